/*
 * Customizes MQTT message notifications with the app's name as title and its icon. The override a
 * parses the payload as JSON and hands its content string to CommonUtility.putNotification2.
 * Invalid JSON or a missing content key is swallowed, so nothing is posted.
 */
package com.syvitia.clashoflords2tw;

import android.content.Context;

import com.syvitia.crm.ext.message.monitor.IGGMqttMessageNotification;

import org.json.JSONObject;

public class COL2MqttMessageNotification extends IGGMqttMessageNotification {
    @Override
    protected String notificationTitle(Context context) {
        return context.getString(R.string.app_name);
    }

    @Override
    protected int notificationIcon(Context context) {
        return R.drawable.icon;
    }

    @Override
    protected void a(Context context, String payload, Class<?> aClass) {
        try {
            JSONObject obj = new JSONObject(payload);
            String content = obj.getString("content");
            CommonUtility.putNotification2(context, 0, content, "1", "0");
        } catch (Exception e) {
        }
    }
}
