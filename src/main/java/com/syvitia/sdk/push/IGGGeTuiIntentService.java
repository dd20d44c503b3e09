/*
 * Receives GeTui push service callbacks. Most callbacks only log. The client-id callback stores
 * the id and registers it with the server, reading the user and game ids from GeTui storage and
 * passing them through the five-argument register of the GeTui singleton. Transmitted payloads are
 * parsed as JSON and either shown as notifications or handed to a subclass. Subclasses supply the
 * icon and title and may take over display by overriding generateNotification.
 */
package com.syvitia.sdk.push;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class IGGGeTuiIntentService extends GTIntentService {
    private static final String TAG = "GeTuiIntentService";

    public void onReceiveServicePid(Context context, int pid) {
        Log.d(TAG, "onReceiveServicePid -> " + pid);
    }

    public void onReceiveClientId(Context context, String clientid) {
        Log.e(TAG, "onReceiveClientId -> " + "clientid = " + clientid);

        // The client id is saved to GeTui storage first, and the user and game ids are then read
        // back from the same storage.
        IGGGeTuiPushStorageService pushStorage = new IGGGeTuiPushStorageService(context);
        pushStorage.setRegId(clientid);

        Log.d(TAG, "current registrationId: " + clientid);

        String iggid = pushStorage.currentIGGId();
        String gameId = pushStorage.currentGameId();

        Log.d(TAG, "current iggId: " + iggid);
        Log.d(TAG, "current gameId: " + gameId);

        // This reaches the server only when the GeTui singleton is initialized; the advertising id
        // is sent as an empty string.
        IGGGeTuiPushNotification.sharedInstance().register(context, clientid, iggid, gameId, "");
    }

    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));

    }

    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d(TAG, "onReceiveCommandResult -> " + cmdMessage);

        cmdMessage.getAction();
    }

    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        Log.d(TAG, "onNotificationMessageArrived -> "
                + "appid = " + msg.getAppid()
                + "\ntaskid = " + msg.getTaskId()
                + "\nmessageid = " + msg.getMessageId()
                + "\npkg = " + msg.getPkgName()
                + "\ncid = " + msg.getClientId()
                + "\ntitle = " + msg.getTitle()
                + "\ncontent = " + msg.getContent());
    }

    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        Log.d(TAG, "onNotificationMessageClicked -> "
                + "appid = " + msg.getAppid()
                + "\ntaskid = " + msg.getTaskId()
                + "\nmessageid = " + msg.getMessageId()
                + "\npkg = " + msg.getPkgName()
                + "\ncid = " + msg.getClientId()
                + "\ntitle = " + msg.getTitle()
                + "\ncontent = " + msg.getContent());
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        Log.d(TAG, "onReceiveMessageData");

        byte[] payload = msg.getPayload();
        if (payload != null) {
            // The bytes are decoded with the platform default charset, which is UTF-8 on Android.
            String payloadText = new String(payload);
            Log.d(TAG, "Get payload data:" + payloadText);

            if (payloadText != null) {
                try {
                    // A payload that is not a JSON object throws JSONException, and the message is
                    // logged and dropped.
                    JSONObject jsonObject = new JSONObject(payloadText);

                    // A null result from create means the message is skipped.
                    IGGPushMessage pushMessage = IGGPushMessage.create(jsonObject);

                    if (pushMessage != null) {
                        // When the override returns true the message is only passed to the message
                        // center; false posts the default notification using the subclass icon and
                        // title and the configured custom-handle setting.
                        if (!generateNotification(context, pushMessage.getMsg(), pushMessage.getMessageId(), IGGMessageMarker.getAPPState(context), pushMessage.getLaunchActivity(context))) {
                            pushMessage.notify(context, IGGNotificationMessageCenter.sharedInstance().getConfig().isCustomHandle(context), notificationIcon(context), notificationTitle(context));
                        }else {
                            pushMessage.sendToMessageCenter(context);
                        }
                    }

                } catch (JSONException e) {
                    Log.w(TAG, "Data format error:" + payloadText);
                    Log.w(TAG, "Data format error:" + e.getMessage());
                }

            }
        }
    }

    /**
     * Generate a user custom notification
     *
     * @param context the context of this activity
     * @param msg the message to display which contains in the 'msg' parameter of the bundle
     * @return false means do the default notification work
     */
    protected boolean generateNotification(Context context, String msg, String messageId, String messageState, Class<?> launchActivity) {
        return false;
    }

    protected abstract int notificationIcon(Context context);

    protected abstract String notificationTitle(Context context);
}
