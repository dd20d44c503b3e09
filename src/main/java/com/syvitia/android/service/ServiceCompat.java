/*
 * Lets a client deliver Intents to a service over the IIntentService binder instead of a plain
 * start. The static startService keeps one IntentServiceConnection per target component class name
 * in a shared map. It binds with BIND_AUTO_CREATE on first use and sends the Intent once
 * connected, while stopService unbinds and drops that entry. On the service side, onBind returns a
 * stub whose onNewIntent goes through onHandleIntent into onStartCommand, so subclasses handle
 * these Intents in onStartCommand. Registered remote callbacks live in a static list shared by all
 * instances.
 */
package com.syvitia.android.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.syvitia.android.client.aidl.IRemoteCallback;
import com.syvitia.android.service.aidl.IIntentService;
import com.syvitia.android.util.MLog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServiceCompat extends Service implements IIntentServiceBinder {

    private static final String TAG = ServiceCompat.class.getSimpleName();
    /**
     * Keyed by the target component's class name. Entries are added by startService and removed
     * only when stopService unbinds without an exception.
     */
    private static final Map<String, IntentServiceConnection> sServiceConnectionMap = new ConcurrentHashMap<String, IntentServiceConnection>();
    /**
     * A copy-on-write list, so callbacks can be added while other code iterates it.
     * unregisterRemote empties the whole list, whichever client calls it.
     */
    protected static List<IRemoteCallback> callbacks = new CopyOnWriteArrayList<>();

    @Nullable
    @Override
    public final IBinder onBind(Intent intent) {
        // A new stub is built on each onBind call, and every stub shares the static callbacks
        // list.
        return new IIntentService.Stub() {
            @Override
            public void onNewIntent(Intent intent) throws RemoteException {
                ServiceCompat.this.onHandleIntent(intent);
            }

            @Override
            public void registerRemote(IRemoteCallback remoteCallback) throws RemoteException {
                if (remoteCallback != null) {
                    callbacks.add(remoteCallback);
                }
            }

            @Override
            public void unregisterRemote() throws RemoteException {
                callbacks.clear();
            }
        };
    }

    @Override
    public void onHandleIntent(Intent intent) throws RemoteException {
        // Passes 0 for flags and start id; the Intent is the only data handed on.
        onStartCommand(intent, 0, 0);
    }

    public static void stopService(Context context, Intent i) {
        context = context.getApplicationContext();
        if (context == null || i == null || i.getComponent() == null) {
            return;
        }
        // The class name is the map key, so two Intents for the same component share one
        // connection.
        String key = i.getComponent().getClassName();
        if (TextUtils.isEmpty(key)) {
            return;
        }

        IntentServiceConnection sc = sServiceConnectionMap.get(key);
        if (sc != null) {
            try {
                context.unbindService(sc);
                sServiceConnectionMap.remove(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void startService(Context context, IntentServiceConnection sc, Intent i) {
        context = context.getApplicationContext();
        if (context == null || i == null || i.getComponent() == null) {
            return;
        }
        String key = i.getComponent().getClassName();
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // A passed-in connection replaces any stored one for this component, which is unbound
        // first. With none passed, the stored one is reused, or a new one is created and stored.
        if (sc == null) {
            sc = sServiceConnectionMap.get(key);
        } else {
            if (sServiceConnectionMap.get(key) != sc) {
                stopService(context, i);
            }
            sServiceConnectionMap.put(key, sc);
        }
        if (sc == null) {
            sc = new IntentServiceConnection();
            sServiceConnectionMap.put(key, sc);
        }
        sc.sendIntent(context, i);
    }

    public static void startService(Context context, Intent i) {
        startService(context, null, i);
    }


    public static class IntentServiceConnection implements ServiceConnection {
        protected IIntentService mIntentService;
        /**
         * Only the latest Intent is kept, so several sends made before the bind completes deliver
         * just the last one.
         */
        Intent mIntent;

        public void sendIntent(Context context, Intent i) {
            this.mIntent = i;
            if (i != null) {
                if (isConnected()) {
                    sendIntent();
                } else {
                    try {
                        // Delivery waits for onServiceConnected, which calls sendIntent once the
                        // binder arrives.
                        context.bindService(i, this, Context.BIND_AUTO_CREATE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        private void sendIntent() {
            if (mIntent != null && mIntentService != null) {
                try {
                    mIntentService.onNewIntent(mIntent);
                } catch (Exception e) {
                    MLog.e(TAG, e.getMessage());
                }
            }
        }

        public boolean isConnected() {
            // pingBinder returns false for a dead binder, so sendIntent binds again instead of
            // calling into it.
            return mIntentService != null && mIntentService.asBinder().pingBinder();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mIntentService = IIntentService.Stub.asInterface(service);
            sendIntent();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the service makes isConnected false, so the next sendIntent binds again.
            mIntentService = null;
        }
    }

}
