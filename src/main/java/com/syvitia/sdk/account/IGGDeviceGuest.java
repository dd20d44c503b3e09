/*
 * Guest whose identifier is IGGSDK's device register ID, read fresh on each call instead of
 * cached. setIdentifier only logs a warning, so the inherited identifier field stays unused.
 */
package com.syvitia.sdk.account;

import android.util.Log;

import com.syvitia.sdk.IGGSDK;

public class IGGDeviceGuest extends IGGGuest {
    public static final String TAG = "IGGDeviceGuest";

    public IGGDeviceGuest() {
        super();
    }

    /**
     * Returns "" instead of propagating when getIdentifier throws.
     */
    public String getReadableIdentifier() {
        String readableIdentifier = "";
        try {
            readableIdentifier = this.getIdentifier();
        } catch (Exception exp) {
        }

        return readableIdentifier;
    }

    public String getIdentifier() throws Exception {
        String deviceId = IGGSDK.sharedInstance().getDeviceRegisterId().toGuestDeviceId();
        if (deviceId == null) {
            throw new Exception("IGGSDK.sharedInstance().getDeviceRegisterId() return NULL");
        }

        return deviceId;
    }

    /**
     * The argument is discarded; the ID always comes from IGGSDK.
     */
    public void setIdentifier(String newIdentifier) throws Exception {
        Log.w(TAG, "setIdentifier is not supported in IGGDeviceGuest");
    }

}
