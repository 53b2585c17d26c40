package com.s2m.md.meinmd.util;

import android.util.Log;

import com.s2m.md.meinmd.CustomerServiceApp;

/**
 * App log. Debug and info lines are written only in debuggable builds (after initialize); errors always.
 */
public class MdLog {

    private static boolean enabled = false;

    public static void initialize() {
        enabled = CustomerServiceApp.isDebuggable();
    }

    public static void d(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    public static void i(String tag, String message) {
        if (enabled) {
            Log.i(tag, message);
        }
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message, Exception e) {
        Log.e(tag, message, e);
    }

    private MdLog() {
    }
}
