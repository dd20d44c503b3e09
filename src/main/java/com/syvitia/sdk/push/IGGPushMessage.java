package com.syvitia.sdk.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

/**
 * A received push message: its text ("msg") and id ("m_qid").
 */
public class IGGPushMessage {
    /**
     * Action of the broadcast, within the app, that hands a message to the game's own handling.
     */
    public static final String ACTION_MESSAGE_CENTER = "com.syvitia.sdk.push.MESSAGE";
    private static final String CHANNEL_ID = "igg_push";

    private String msg;
    private String messageId;

    /**
     * Null when the bundle holds no text.
     */
    public static IGGPushMessage create(Bundle bundle) {
        if (bundle == null || TextUtils.isEmpty(bundle.getString("msg"))) {
            return null;
        }
        IGGPushMessage message = new IGGPushMessage();
        message.msg = bundle.getString("msg");
        message.messageId = bundle.getString("m_qid");
        return message;
    }

    public String getMsg() {
        return msg;
    }

    public String getMessageId() {
        return messageId;
    }

    /**
     * The app's launcher activity, null when it has none.
     */
    public Class<?> getLaunchActivity(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        try {
            return launch == null ? null : Class.forName(launch.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Posts the message as a notification that opens the launcher activity with the message id,
     * or, when the game handles messages itself, hands it to the message center instead.
     */
    public void notify(Context context, boolean customHandle, int icon, String title) {
        if (customHandle) {
            sendToMessageCenter(context);
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_HIGH));
        }
        Intent open = new Intent(context, getLaunchActivity(context));
        open.putExtra("m_qid", messageId);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent content = PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID).setSmallIcon(icon)
                .setContentTitle(title).setContentText(msg).setTicker(msg).setContentIntent(content).setAutoCancel(true).build();
        manager.notify(TextUtils.isEmpty(messageId) ? msg.hashCode() : messageId.hashCode(), notification);
    }

    /**
     * Broadcasts the message within the app, for the game to handle.
     */
    public void sendToMessageCenter(Context context) {
        context.sendBroadcast(new Intent(ACTION_MESSAGE_CENTER).setPackage(context.getPackageName())
                .putExtra("msg", msg).putExtra("m_qid", messageId));
    }
}
