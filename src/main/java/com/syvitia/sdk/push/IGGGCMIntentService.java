package com.syvitia.sdk.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.JobIntentService;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Set;

public abstract class IGGGCMIntentService extends JobIntentService {

    protected static final String TAG = "GCMIntentService";

    @Override
    protected void onHandleWork(Intent intent) {
        Log.e("GCMIntentService","--------onHandleWork------");
        // A missing intent or missing extras returns at once, before the wake lock release at the
        // end.
        if (intent==null||intent.getExtras()==null){
            return;
        }

        Bundle extras = intent.getExtras();
        if (extras != null) {
            Set<String> keys = extras.keySet();
            for (String key : keys) {
                Object value = extras.get(key);
                Log.d(TAG, String.format("%s %s (%s)", key, value.toString(), value.getClass().getName()));
            }
        }

        Context context = getApplicationContext();
        Bundle bundle = intent.getExtras();
        // The instance is needed to read the message type from the intent.
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // An empty bundle skips dispatch but still reaches the wake lock release below.
        if (!bundle.isEmpty()) {
            // has effect of unparcelling Bundle
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                Log.e(TAG, "Send error: " + bundle.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                Log.e(TAG, "Deleted messages on server: " + bundle.toString());
                // If it's a regular GCM message despatch it to the notification bar
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {


                // A null result from create means nothing is shown or forwarded.
                IGGPushMessage msg = IGGPushMessage.create(bundle);
                if (msg != null) {
                    // When generateNotification returns false, the SDK posts its own notification.
                    // Otherwise the message only goes to the message center.
                    if (!generateNotification(context, msg.getMsg(), msg.getMessageId(), IGGMessageMarker.getAPPState(context), msg.getLaunchActivity(context))) {
                        msg.notify(context, IGGNotificationMessageCenter.sharedInstance().getConfig().isCustomHandle(context), notificationIcon(context), notificationTitle(context));
                    }else {
                        msg.sendToMessageCenter(context);
                    }
                }
            }

        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        IGGGcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Generate a user custom notification
     *
     * @param context the context of this activity
     * @param msg the message to display which contains in the 'msg' parameter of the bundle
     * @return false means do the default notification work
     */
    protected boolean generateNotification(Context context, String msg, String messageId, String messageState, Class<?> launchActivity) {
        // Returning false keeps the built-in notification path.
        return false;
    }

    /**
     * Icon and title are used only by the built-in notification.
     */
    protected abstract int notificationIcon(Context context);

    protected abstract String notificationTitle(Context context);

}
