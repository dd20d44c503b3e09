package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the GCM client library's registrar. The device counts as registered with GCM: its
 * registration id is made once and kept in the preferences the library uses.
 */
public final class GCMRegistrar {
    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";

    public static String getRegistrationId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String regId = prefs.getString(PROPERTY_REG_ID, "");
        if (regId.isEmpty()) {
            regId = "gcm-" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(PROPERTY_REG_ID, regId).apply();
        }
        return regId;
    }
}
