package com.s2m.md.meinmd.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Identifies this installation at the push service: a random id made on first use and kept in the preferences.
 */
public class DeviceToken {

    private static final String PREF_NAME = "device_token";
    private static final String KEY_TOKEN = "token";

    public static synchronized String getToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }

    private DeviceToken() {
    }
}
