package com.syvitia.util;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Facts about the app and the device.
 */
public class DeviceUtil {
    private static final String TAG = "DeviceUtil";

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Asks Google Play services for the advertising id. Blocks; returns null when the services
     * are missing or the lookup fails.
     */
    public static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (Exception e) {
            Log.w(TAG, "advertising id unavailable: " + e);
            return null;
        }
    }
}
