package com.valvovio.interfaceclass;

/**
 * Single-method callback through which an implementer receives one string value.
 */
public interface OnBackStringListener {
	public void onBackString(String stringID);
}
