/*
 * Thin wrappers over android.util.Log that drop any null or empty message. The two-argument forms
 * take a caller tag. The one-argument forms and eNow log under the fixed TAG, and eNow behaves the
 * same as e(String).
 */
package com.syvitia.android.util;

import android.text.TextUtils;
import android.util.Log;

public class MLog {
    public static final String TAG = "WeGamers SDK";

    public static void i(String tag, String content) {
        // TextUtils.isEmpty is true for null as well as an empty string, so neither is logged; the
        // tag is not checked.
        if (!TextUtils.isEmpty(content)) {
            Log.i(tag, content);
        }
    }

    public static void d(String tag, String content) {
        if (!TextUtils.isEmpty(content)) {
            Log.d(tag, content);
        }
    }

    public static void e(String tag, String content) {
        if (!TextUtils.isEmpty(content)) {
            Log.e(tag, content);
        }
    }

    public static void eNow(String content) {
        if (!TextUtils.isEmpty(content)) {
            Log.e(TAG, content);
        }
    }

    public static void i(String content) {
        if (!TextUtils.isEmpty(content)) {
            Log.i(TAG, content);
        }
    }

    public static void d(String content) {
        if (!TextUtils.isEmpty(content)) {
            Log.d(TAG, content);
        }
    }

    public static void e(String content) {
        if (!TextUtils.isEmpty(content)) {
            Log.e(TAG, content);
        }
    }
}
