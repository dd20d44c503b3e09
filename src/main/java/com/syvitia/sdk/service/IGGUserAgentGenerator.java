package com.syvitia.sdk.service;

import android.os.Build;

import com.syvitia.util.VersionUtil;

/**
 * The User-Agent the SDK's calls carry: SDK version, Android release and device model.
 */
public class IGGUserAgentGenerator {
    public String generate() {
        return "IGGSDK/" + VersionUtil.getIGGSDKVersion() + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
