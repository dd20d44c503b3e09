/*
 * Amazon Device Messaging backend for the shared push flow. It is a lazily created singleton that
 * reports ADM support and supplies the ADM registration id as the push token. On teardown it
 * starts ADM unregistration. After an SDK value change it reregisters by calling initialize with
 * the current session's id.
 */
package com.syvitia.sdk.push;

import android.text.TextUtils;

import com.amazon.device.messaging.ADM;
import com.syvitia.sdk.account.IGGSession;

public class IGGADMPushNotification extends IGGBasePushNotification {
    private static final String TAG = "ADMPush";
    private static IGGADMPushNotification instance;

    public static synchronized IGGADMPushNotification sharedInstance() {
        if (instance == null) {
            instance = new IGGADMPushNotification();
        }

        return instance;
    }

    private ADM adm;

    private IGGADMPushNotification() {
    }

    @Override
    public boolean isSupported() {

        boolean result = true;
        // Reflection to check if Amazon ADM lib exists
        Class<?> clazz = null;
        try {
            clazz = Class.forName("com.amazon.device.messaging.ADM");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        if (clazz != null) {
            // The adm field is assigned only here, so getPushToken and onUninitialized depend on
            // isSupported having run first and returned true, as the base initialize and teardown
            // arrange.
            adm = new ADM(context);
            if (!adm.isSupported()) {
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    @Override
    protected String getPushToken() {
        String regId = adm.getRegistrationId();
        if (TextUtils.isEmpty(regId)) {
            // With no id yet, ADM registration is started asynchronously and the empty id is
            // returned, so the base class skips the server call; the id arrives later through the
            // message handler's onRegistered callback.
            adm.startRegister();
        }

        return regId;
    }

    @Override
    protected String getPushType() {
        return IGGPushType.ADM.toString();
    }

    // uninitialize something if needed
    @Override
    public void onUninitialized() {
        if (adm.getRegistrationId() != null) {
            adm.startUnregister();
        }
    }

    @Override
    protected void onNeedReregister() {
        this.initialize(IGGSession.currentSession.getIGGId());
    }

}
