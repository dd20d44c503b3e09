/*
 * Google Cloud Messaging backend for the shared push flow. It is a lazily created singleton whose
 * support check requires Google Play services plus both the GCMRegistrar device and manifest
 * checks. The token comes from a blocking GCM register call with the SDK's sender id, which the
 * base class runs on its background thread. Teardown closes the GCM client, and reregistration
 * calls initialize with the current session's id.
 */
package com.syvitia.sdk.push;

import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.account.IGGSession;

public class IGGGCMPushNotification extends IGGBasePushNotification {

    private static final String TAG = "GCMPush";
    private static IGGGCMPushNotification instance;

    public static synchronized IGGGCMPushNotification sharedInstance() {
        if (instance == null) {
            instance = new IGGGCMPushNotification();
        }
        return instance;
    }

    private GoogleCloudMessaging gcm;

    private IGGGCMPushNotification() {
    }

    @Override
    public boolean isSupported() {
        boolean isSupport = false;

        // Without Play services neither registrar check runs and support stays false.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
            Log.i(TAG, "This device GCM is not supported. No valid Google Play Services APK found");
        } else {
            // both checks always run so that each failure gets logged
            boolean checksPassed = true;
            try {
                GCMRegistrar.checkDevice(context);
            } catch (UnsupportedOperationException e) {
                Log.e(TAG, "GCM does not been supported by this device, package com.google.android.gsf not found");
                checksPassed = false;
            } catch (Exception e) {
                Log.e(TAG, "GCMRegistrar checkDevice Exception:" + e.getMessage());
                checksPassed = false;
            }

            try {
                GCMRegistrar.checkManifest(context);
            } catch (IllegalStateException e) {
                Log.e(TAG, "GCMRegistrar checkManifest IllegalStateException:" + e.getMessage());
                checksPassed = false;
            } catch (Exception e) {
                Log.e(TAG, "GCMRegistrar checkManifest Exception:" + e.getMessage());
                checksPassed = false;
            }

            // Support needs both registrar checks to pass; a failure in either one yields false.
            isSupport = checksPassed;
        }

        return isSupport;
    }

    @Override
    public void initialize(String userId) {
        super.initialize(userId);
    }

    @Override
    protected String getPushToken() {
        String regId = "";

        try {
            // The gcm client is created only here, so onUninitialized depends on a token fetch
            // having run on this instance first.
            gcm = GoogleCloudMessaging.getInstance(context);
            // Any failure, including a network error, leaves the empty string, which the base
            // class treats as no token, and the server registration is skipped.
            regId = gcm.register(IGGSDK.sharedInstance().getGCMSenderId());
        } catch (Exception e) {
            Log.e(TAG, "gcmRegisterDevice Error :" + e.getMessage());
        }

        return regId;
    }

    @Override
    protected String getPushType() {
        return IGGPushType.GCM.toString();
    }

    // uninitialize something if needed
    @Override
    public void onUninitialized() {
        gcm.close();
    }

    @Override
    protected void onNeedReregister() {
        this.initialize(IGGSession.currentSession.getIGGId());
    }

}
