package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Stand-in for GeTui's push service base, the service an app declares for GeTui's push core. The
 * core and its connection can't be had: started, the service stays up (sticky) and logs that it
 * runs.
 */
public class PushService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("PushService", getClass().getName() + " running");
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
