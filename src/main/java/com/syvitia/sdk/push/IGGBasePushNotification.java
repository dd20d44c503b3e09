/*
 * Shared push-registration lifecycle that each backend subclass plugs into by supplying a token, a
 * type name, a teardown hook and a reregister hook. initialize records the user id, fetches the
 * token on a background thread and registers the device with the server; the registration callback
 * broadcasts a state code and, on success, saves the user, token, game id and app version to the
 * profile. uninitialize unregisters the stored id and clears the initialized flag. An SDK value
 * change tears down without server unregistration and then asks the subclass to reregister.
 * Listeners get state broadcasts through registerReceiver and are removed in onDestroy.
 */
package com.syvitia.sdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKObservior;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.service.IGGMobileDeviceService;
import com.syvitia.util.DeviceUtil;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implement a basic push notification class.
 *
 */
public abstract class IGGBasePushNotification implements IGGSDKObservior, IIGGPushNotification, IGGMobileDeviceService.DeviceRegistrationListener, IGGMobileDeviceService.DeviceUnregistrationListener {

    private static final String TAG = "IGGBasePushNotification";

    public static final String IGG_PUSH_SERVICE_STATE_ACTION = "com.syvitia.sdk.push.PUSH_SERVICE_STATE_ACTION";
    public static final String IGG_PUSH_SERVICE_STATE_EXTRA_KEY = "com.syvitia.sdk.push.PUSH_SERVICE_STATE";
    /**
     * Receivers added through registerReceiver, kept so onDestroy can unregister each of them.
     */
    private ArrayList<BroadcastReceiver> registeredMessageReceivers;

    private String IGGID;
    private String registrationId;
    private String gameId;
    protected Context context;
    /**
     * Gates register and unRegister, and its compareAndSet calls make initialize and teardown each
     * take effect once per transition.
     */
    protected AtomicBoolean isInitialized = new AtomicBoolean(false);

    private IGGMobileDeviceService mobileDeviceService;
    private IGGPushNotificationProfile pushNotificationProfile;

    public static class IGG_PUSH_SERVICE_STATE {
        public static final int PUSH_SERVICE_INIT_SUCCESS = 1;
        public static final int PUSH_SERVICE_INIT_FAIL = -1;
        public static final int PUSH_SERVICE_UNINIT_SUCCESS = 2;
        public static final int PUSH_SERVICE_UNINIT_FAIL = -2;
    }

    protected abstract String getPushToken();
    protected abstract String getPushType();
    protected abstract void onUninitialized();
    protected abstract void onNeedReregister();

    public IGGBasePushNotification() {
        gameId = "";

        // The singleton subscribes to SDK value changes on construction; uninitialize removes the
        // subscription again.
        IGGSDK.sharedInstance().addValueObservor(this);
        context = IGGSDK.sharedInstance().getApplication();

        mobileDeviceService = new IGGMobileDeviceService();
        pushNotificationProfile = new IGGPushNotificationProfile(context);

        registeredMessageReceivers = new ArrayList<>();
    }

    @Override
    public void SDKValueChanged(String userId, String filedId) {
        // Passing false keeps the server registration but clears the flag, so the initialize call
        // made by onNeedReregister passes its compareAndSet and fetches a fresh token.
        this.uninitializePushService(false);
        this.onNeedReregister();
    }

    /**
     * Initializes push service for a specific user
     *
     * @param userId to be associated with the notifications
     */
    @Override
    public void initialize(String userId) {
        this.IGGID = userId;
        // Only the first caller after construction or teardown proceeds, though the user id is
        // updated on every call. If the backend is unsupported the flag stays true, so later calls
        // do nothing until teardown.
        if (isInitialized.compareAndSet(false, true)) {
            if (isSupported() == true) {
                register();
            }
        }
    }

    private void register() {
        // Token lookup can block, as with the GCM register network call, so it runs off the
        // calling thread; a null or empty token skips the server call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                registrationId = getPushToken();
                Log.i(TAG, "registrationId :" + registrationId);
                Log.e(TAG, "IGGID:" + IGGID);
                if (!TextUtils.isEmpty(registrationId)) {
                    register(registrationId, DeviceUtil.getAdvertisingId(IGGSDK.sharedInstance().getApplication()));
                }
            }
        }).start();
    }

    public void register(String regId, String adId) {
        // Calls made while not initialized, including late token callbacks from a backend, are
        // dropped.
        if (isInitialized.get() == true) {
            registrationId = regId;
            gameId = IGGSDK.sharedInstance().getGameId();
            Log.i(TAG, "retry  register:" + regId);
            // The previously stored id is sent along with the new one only when they differ; this
            // object receives the registration result.
            mobileDeviceService.registerDevice(getPushType(), regId, getCommitOldRegId(regId, pushNotificationProfile.currentRegId()), IGGID, adId, this);
        }
    }

    /**
     * Variant for callers that bring their own context, user id and game id, such as the GeTui
     * client-id callback; the profile is rebuilt so the stored id is read through the given
     * context.
     */
    public void register(Context context, String regId, String IGGID, String gameId, String adId) {
        if (isInitialized.get() == true) {
            this.context = context;
            this.pushNotificationProfile = new IGGPushNotificationProfile(context);

            this.registrationId = regId;
            this.IGGID = IGGID;
            this.gameId = gameId;

            Log.i(TAG, "retry  register:" + this.registrationId);
            mobileDeviceService.registerDevice(this.context, this.gameId, getPushType(), this.registrationId, getCommitOldRegId(this.registrationId, pushNotificationProfile.currentRegId()), this.IGGID, adId, this);
        }
    }

    /**
     * Example: current "b" with stored "a" returns "a"; equal ids return an empty string, and a
     * null stored id also ends as an empty string.
     */
    private String getCommitOldRegId(String currentRegId, String storedRegId) {
        String result = "";
        if (TextUtils.equals(currentRegId, storedRegId) == false) {
            result = storedRegId;
        }
        if (result == null) {
            result = "";
        }

        return result;
    }

    /**
     * callback for device registration
     */
    @Override
    public void onDeviceRegistrationFinished(IGGException e) {
        // On success the profile records what was just registered, which becomes the stored id
        // that the next registration compares against and that uninitialize unregisters.
        if (e.isNone()) {
            notifyState(IGG_PUSH_SERVICE_STATE.PUSH_SERVICE_INIT_SUCCESS);
            storePushNotificationInfos(IGGID, registrationId, gameId, DeviceUtil.getAppVersionCode(context));
        } else {
            notifyState(IGG_PUSH_SERVICE_STATE.PUSH_SERVICE_INIT_FAIL);
        }
    }

    //Uninitialize push service for this session
    @Override
    public void uninitialize() {
        // The observer is removed first so that teardown is not followed by an automatic
        // reregistration.
        IGGSDK.sharedInstance().removeValueObservor(this);
        this.uninitializePushService(true);
    }

    private void uninitializePushService(boolean unregisterDevice) {
        // unRegister only calls the server while initialized, so it runs before the flag is cleared.
        if (unregisterDevice) {
            unRegister(getRegistrationId());
        }
        //uninitialize push if available
        if (isInitialized.compareAndSet(true, false)) {
            if (isSupported()) {
                onUninitialized();
            }
        }
    }

    @Override
    public void onDestroy() {
        unregisterMessageReceivers();
    }

    private String getRegistrationId() {
        // Read from the profile rather than the field, so it reflects the last successful
        // registration rather than a token still being registered.
        return pushNotificationProfile.currentRegId();
    }

	/*************************************** mobileDevice ********************************************/

    public void unRegister(String regId) {
        // Null or empty ids, and calls made after the flag is cleared, never reach the server.
        if ((isInitialized.get() == true) && (TextUtils.isEmpty(regId) == false)) {
            mobileDeviceService.unregisterDevice(regId, this);
        }
    }

    /**
     * Callback for device unregistration
     */
    @Override
    public void onDeviceUnregistrationFinished(IGGException e) {
        if (e.isNone()) {
            notifyState(IGG_PUSH_SERVICE_STATE.PUSH_SERVICE_UNINIT_SUCCESS);
            // Clearing stores empty strings and version 0, so the next registration finds no
            // stored id to replace.
            storePushNotificationInfos("", "", "", 0);
        } else {
            notifyState(IGG_PUSH_SERVICE_STATE.PUSH_SERVICE_UNINIT_FAIL);
        }
    }

	/*************************************** push notification profile ********************************************/

    public void storePushNotificationInfos(String userId, String regId, String gameId, int appVersion) {
        if (pushNotificationProfile == null) {
            Log.w(TAG, "storePushNotificationInfos:pushNotificationProfile == null");
            return;
        }

        pushNotificationProfile.storePushNotificationInfos(userId, regId, gameId, appVersion);
    }

    private void notifyState(int state) {
        Log.i(TAG, "notifyState:" + state);
        if (context == null) {
            Log.w(TAG, "notifyState:context == null");
            return;
        }

        // Listeners filter on this action and read the state code from the extra key: positive
        // codes mean success, negative codes mean failure.
        Intent intent = new Intent(IGG_PUSH_SERVICE_STATE_ACTION);
        intent.putExtra(IGG_PUSH_SERVICE_STATE_EXTRA_KEY, state);
        context.sendBroadcast(intent);
    }

    /*************************************** message receiver ********************************************/

    private void unregisterMessageReceivers() {
        for (BroadcastReceiver receiver : registeredMessageReceivers) {
            if (receiver != null) {
                // A failure for one receiver is printed and the loop continues, so the list is
                // cleared in every case.
                try {
                    context.unregisterReceiver(receiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        registeredMessageReceivers.clear();
    }

    public void registerReceiver(BroadcastReceiver messageReceiver) {
        // Each receiver hears only push state broadcasts and is remembered for removal in
        // onDestroy; adding the same receiver twice lists it twice.
        context.registerReceiver(messageReceiver, new IntentFilter(IGG_PUSH_SERVICE_STATE_ACTION));
        registeredMessageReceivers.add(messageReceiver);
    }
}
