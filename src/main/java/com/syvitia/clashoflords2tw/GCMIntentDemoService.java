/*
 * Gives the IGGGCMIntentService base class the app icon and app name as notification icon and
 * title, and queues intents for this service under job id 10111.
 */
package com.syvitia.clashoflords2tw;

import android.content.Context;
import android.content.Intent;

import com.syvitia.sdk.push.IGGGCMIntentService;

public class GCMIntentDemoService extends IGGGCMIntentService {
    @Override
    protected int notificationIcon(Context context) {
        return R.drawable.icon;
    }

    @Override
    protected String notificationTitle(Context context) {
        return context.getString(R.string.app_name);
    }

    static final int JOB_ID = 10111;

     static void enqueueWork(Context context, Intent work) {
        enqueueWork(context,GCMIntentDemoService.class, JOB_ID, work);
    }

}
