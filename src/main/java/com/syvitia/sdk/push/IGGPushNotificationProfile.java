package com.syvitia.sdk.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last successful push registration (user, registration id, game, app version), kept in the
 * "IGGPushNotificationProfile" preferences.
 */
public class IGGPushNotificationProfile {
    private SharedPreferences preferences;

    public IGGPushNotificationProfile(Context context) {
        preferences = context.getSharedPreferences("IGGPushNotificationProfile", Context.MODE_PRIVATE);
    }

    public void storePushNotificationInfos(String userId, String regId, String gameId, int appVersion) {
        preferences.edit().putString("iggid", userId).putString("reg_id", regId).putString("game_id", gameId)
                .putInt("app_version", appVersion).commit();
    }

    /**
     * Null when none was stored.
     */
    public String currentRegId() {
        return preferences.getString("reg_id", null);
    }
}
