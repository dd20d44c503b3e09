/*
 * Turns Firebase data messages into intents for a handler supplied by the app. Only messages with
 * a non-empty data payload are forwarded, with four known keys copied into the intent's extras.
 * Subclasses provide the handler, and a null handler drops the message.
 */
package com.syvitia.sdk.push;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public abstract class IGGFCMMessagingService extends FirebaseMessagingService {
    
    private static final String TAG = "FirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {

            Map<String, String> data = remoteMessage.getData();
            Log.d(TAG, "Message data payload: " + data);

            Intent intent = new Intent();

            // Only these four keys are copied and any other payload keys are discarded; a missing
            // key is stored as a null string in the bundle.
            Bundle bundle = new Bundle();
            bundle.putString("msg", data.get("msg"));
            bundle.putString("m_qid", data.get("m_qid"));
            bundle.putString("m_display", data.get("m_display"));
            bundle.putString("m_crm", data.get("m_crm"));

            
            intent.putExtras(bundle);

            IGGPushMessageHandler handler = getIGGPushMessageHandler();
            if (handler!=null){
                handler.handle(intent);
            }
        }

    }

    protected abstract IGGPushMessageHandler getIGGPushMessageHandler();
}
