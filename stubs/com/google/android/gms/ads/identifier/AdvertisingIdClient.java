package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Play services' advertising-id client. Where the services' package
 * (com.google.android.gms) is installed on the device, the device's advertising id is the one the
 * services keep: made once, at random, and kept in their own preferences file. Without the
 * package it throws GooglePlayServicesNotAvailableException, as the real client does.
 */
public class AdvertisingIdClient {
    public static final String SERVICES_PACKAGE = "com.google.android.gms";

    public static final class Info {
        private final String id;

        public Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public static Info getAdvertisingIdInfo(Context context) throws IOException, IllegalStateException,
            GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        try {
            context.getPackageManager().getPackageInfo(SERVICES_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new GooglePlayServicesNotAvailableException(1);
        }
        SharedPreferences store = context.getSharedPreferences("adid_settings", Context.MODE_PRIVATE);
        String id = store.getString("adid_key", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            store.edit().putString("adid_key", id).commit();
        }
        return new Info(id);
    }
}
