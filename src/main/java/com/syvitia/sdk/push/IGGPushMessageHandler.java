package com.syvitia.sdk.push;

import android.content.Intent;

/**
 * Takes a received push message, its fields as the intent's extras ("msg", "m_qid", "m_display",
 * "m_crm").
 */
public interface IGGPushMessageHandler {
    void handle(Intent intent);
}
