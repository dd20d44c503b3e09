package com.syvitia.sdk.push;

import android.app.ActivityManager;
import android.content.Context;

import com.syvitia.sdk.service.IGGMobileDeviceService;

import java.util.List;

/**
 * The state a push message arrives in, as the device API names it.
 */
public class IGGMessageMarker {
    /**
     * Online arrival ("5") while the app's process is in the foreground, else offline arrival ("2").
     */
    public static String getAPPState(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName())
                        && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return IGGMobileDeviceService.MESSAGE_STATE_ONLINE_ARRIVAL;
                }
            }
        }
        return IGGMobileDeviceService.MESSAGE_STATE_OFFLINE_ARRIVAL;
    }
}
