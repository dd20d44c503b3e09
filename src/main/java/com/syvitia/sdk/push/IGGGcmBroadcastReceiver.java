package com.syvitia.sdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Receives the GCM intent and hands it to the app's GCM job service: the service this package
 * declares for the RECEIVE action, through that service's static enqueueWork(Context, Intent),
 * which queues the work under the service's own job id.
 */
public class IGGGcmBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "IGGGcmBroadcastReceiver";
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(new Intent(ACTION_RECEIVE).setPackage(context.getPackageName()), 0);
        if (services == null || services.isEmpty()) {
            Log.w(TAG, "no GCM job service declared");
            return;
        }
        try {
            Method enqueueWork = Class.forName(services.get(0).serviceInfo.name).getDeclaredMethod("enqueueWork", Context.class, Intent.class);
            enqueueWork.setAccessible(true);
            enqueueWork.invoke(null, context, intent);
        } catch (Exception e) {
            Log.e(TAG, "enqueueWork", e);
        }
    }

    /**
     * The job scheduler holds the wake lock while the job runs, so there is none left to release
     * here; answers false, as for an intent that holds none.
     */
    public static boolean completeWakefulIntent(Intent intent) {
        return false;
    }
}
