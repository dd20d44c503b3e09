// Stand-in for the Play licensing library (LVL), as the expansion downloader's stand-in calls it.
// The licence server can't be had: this check always refuses, whatever key, salt or setting it is
// given. There is no way to make it allow.
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
    public static final int NOT_LICENSED = 0x0231;

    public LicenseChecker(Context context, byte[] salt, String encodedPublicKey) {
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow(NOT_LICENSED);
    }
}
