package com.valvovio;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
