package com.syvitia.sdk.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.device.messaging.ADMMessageHandlerBase;

/**
 * This is a handle message service for Amazon push
 */
public abstract class IGGADMIntentService extends ADMMessageHandlerBase {
    private static final String TAG = "ADMIntentService";

    public IGGADMIntentService() {
        // The parameter string passed to the constructor is used to name
        // the worker thread, which is important if you have multiple tasks
        // running in the background and you want to debug them.
        super("ADMMessageHandleService");
    }

    public IGGADMIntentService(String jobName) {
        super(jobName);
    }

    @Override
    protected void onMessage(Intent intent) {
        Log.d(TAG, "IGGADMIntentService:onMessage");

        Context context = getApplicationContext();
        // A null result from create means nothing is shown or forwarded.
        IGGPushMessage message = IGGPushMessage.create(intent.getExtras());
        if (message != null) {
            // When generateNotification returns false, which is the default, the SDK posts its own
            // notification. When a subclass handles it, the message is only forwarded to the
            // message center.
            if (!generateNotification(context, message.getMsg(), message.getMessageId(), IGGMessageMarker.getAPPState(context), message.getLaunchActivity(context))) {
                message.notify(context, IGGNotificationMessageCenter.sharedInstance().getConfig().isCustomHandle(context), notificationIcon(context), notificationTitle(context));
            }else{
                message.sendToMessageCenter(context);
            }
        }
    }

    /**
     * Generate a user custom notification
     *
     * @param context the context of this activity
     * @param msg     the message to display which contains in the 'msg' parameter of the bundle
     * @return false means do the default notification work
     */
    protected boolean generateNotification(Context context, String msg, String messageId, String messageState, Class<?> launchActivity) {
        // Returning false keeps the built-in notification path in onMessage.
        return false;
    }

    // override this to notify the push registration error
    protected void onRegistrationError(String error) {
        Log.e(TAG, "IGGADMIntentService:onRegistrationError:" + error);
    }

    // unregisters the given regId from the push service
    protected void onUnregistered(String regId) {
        Log.d(TAG, "IGGADMIntentService:onUnregistered:" + regId);
        // This does nothing unless the shared instance is initialized and regId is non-empty.
        IGGADMPushNotification.sharedInstance().unRegister(regId);
    }

    // registers the regId when registration succeeds
    protected void onRegistered(String regId) {
        Log.d(TAG, "IGGADMIntentService:onRegistered:" + regId);
        // Registration sends an empty advertising id, and it is ignored while the shared instance
        // is not initialized.
        IGGADMPushNotification.sharedInstance().register(regId, "");
    }

    protected abstract int notificationIcon(Context context);
    protected abstract String notificationTitle(Context context);
}
