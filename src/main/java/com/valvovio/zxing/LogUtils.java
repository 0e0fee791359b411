package com.valvovio.zxing;

import android.util.Log;

/**
 * Every method here drops the message without logging when the tag is null or empty.
 */
public class LogUtils {
    public static final void d(String tag, String msg) {
        if (tag != null && !tag.isEmpty()) {
            Log.d(tag, msg);
        }
    }
     public static final void i(String tag, String msg) {
        if (tag != null && !tag.isEmpty()) {
            Log.i(tag, msg);
        }
    }

    public static final void e(String tag, String msg) {
        if (tag != null && !tag.isEmpty()) {
            Log.e(tag, msg);
        }
    }
    /**
     * Only the exception's class and message are logged; the stack trace is not passed on.
     */
    public static final void e(String tag, Exception e) {
        if (tag != null && !tag.isEmpty()) {
            Log.e(tag, e.toString());
        }
    }
}
