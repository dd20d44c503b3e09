/*
 * Returns a fixed SDK version string, which the SDK's User-Agent carries.
 */
package com.syvitia.util;

/**
 * Versions of the SDK.
 */
public class VersionUtil {
    private static final String IGG_SDK_VERSION = "1.0";

    public static String getIGGSDKVersion() {
        return IGG_SDK_VERSION;
    }
}
