package com.syvitia.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.TimeZone;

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

    /**
     * The advertising id, "" when it can't be had.
     */
    public static String getAdvertisingId(Context context) {
        AdvertisingIdClient.Info info = getAdvertisingIdInfo(context);
        return info == null || info.getId() == null ? "" : info.getId();
    }

    /**
     * The app's version code, 0 when the package can't be read.
     */
    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The default time zone's raw offset in whole hours, e.g. 8 for GMT+08:00.
     */
    public static int getTimeZoneOffset() {
        return TimeZone.getDefault().getRawOffset() / 3600000;
    }

    public static String getCountryCode(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static String getDeviceSerial() {
        return Build.SERIAL;
    }
}
