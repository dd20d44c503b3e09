package com.syvitia.clashoflords2tw;

import android.content.Intent;

import com.syvitia.sdk.push.IGGFCMMessagingService;
import com.syvitia.sdk.push.IGGPushMessageHandler;

/**
 * The game's FCM service: each message goes to GCMIntentService.onFCNMessageReceive, which
 * reports it opened and posts the notification.
 */
public class FCMIntentService extends IGGFCMMessagingService {
    @Override
    protected IGGPushMessageHandler getIGGPushMessageHandler() {
        return new IGGPushMessageHandler() {
            @Override
            public void handle(Intent intent) {
                GCMIntentService.onFCNMessageReceive(getApplicationContext(), intent.getStringExtra("msg"), intent.getStringExtra("m_qid"));
            }
        };
    }
}
