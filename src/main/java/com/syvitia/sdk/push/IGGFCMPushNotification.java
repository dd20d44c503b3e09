/*
 * Firebase Cloud Messaging backend for the shared push flow: a lazily created singleton that
 * reports support from Google Play services availability and hands the Firebase instance token to
 * the base registration. Teardown needs no backend work, and reregistration calls initialize with
 * the current session's id.
 */
package com.syvitia.sdk.push;

import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.iid.FirebaseInstanceId;
import com.syvitia.sdk.account.IGGSession;

public class IGGFCMPushNotification extends IGGBasePushNotification {

    private static final String TAG = "FCMPush";
    private static IGGFCMPushNotification instance;

    public static synchronized IGGFCMPushNotification sharedInstance() {
        if (instance == null) {
            instance = new IGGFCMPushNotification();
        }
        return instance;
    }

    private IGGFCMPushNotification() {
    }

    @Override
    public boolean isSupported() {

        boolean result = true;

        // Check FCM supported

        int errorCode = 0;
        try {
            // Any exception from the availability check is treated as an invalid service, so the
            // backend reports itself unsupported instead of failing initialization.
            errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        } catch (Exception e) {
            errorCode = ConnectionResult.SERVICE_INVALID;
            Log.e(TAG, "", e);
        }
        if (errorCode != ConnectionResult.SUCCESS) {
            Log.w(TAG, "This device FCM is not supported. No valid Google Play Services APK found");

            result = false;
        }

        return result;
    }

    @Override
    protected String getPushToken() {
        String token = null;
        try{
            // getToken can return null when no token has been issued yet; a null token, or an
            // exception, makes the base class skip the server registration.
            token = FirebaseInstanceId.getInstance().getToken();
        }catch (Exception e){
            Log.e(TAG, "", e);
        }
        return token;
    }

    @Override
    protected String getPushType() {
        return IGGPushType.FCM.toString();
    }

    // uninitialize something if needed
    @Override
    public void onUninitialized() {
    }

    @Override
    protected void onNeedReregister() {
        this.initialize(IGGSession.currentSession.getIGGId());
    }

}
