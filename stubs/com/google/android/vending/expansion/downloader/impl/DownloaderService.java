// Stand-in for the Play APK expansion downloader library's service. Started for a download, it
// waits for a network (an alarm to the subclass's receiver retries), then asks the licence check
// for the files' locations with the subclass's public key and salt. The licence check's stand-in
// always refuses, so no file is fetched: the clients are told STATE_FAILED_UNLICENSED.
package com.google.android.vending.expansion.downloader.impl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class DownloaderService extends Service {
    public static final String EXTRA_PENDING_INTENT = "EPI";
    static final long RETRY_MS = 60 * 1000;

    private static final Map<String, List<Messenger>> sClients = new HashMap<>();
    private static final Map<String, Integer> sStates = new HashMap<>();

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    /**
     * Always starts the service and answers LVL_CHECK_REQUIRED, whereas the library first checks
     * its stored download state and answers NO_DOWNLOAD_REQUIRED when the files are already
     * complete.
     */
    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
            Class<?> serviceClass) {
        synchronized (DownloaderService.class) {
            sStates.remove(serviceClass.getName());
        }
        Intent intent = new Intent(context, serviceClass);
        intent.putExtra(EXTRA_PENDING_INTENT, notificationClient);
        context.startService(intent);
        return DownloaderClientMarshaller.LVL_CHECK_REQUIRED;
    }

    public static synchronized void addClient(Class<?> serviceClass, Messenger client) {
        List<Messenger> clients = sClients.get(serviceClass.getName());
        if (clients == null) {
            sClients.put(serviceClass.getName(), clients = new ArrayList<>());
        }
        clients.add(client);
        Integer state = sStates.get(serviceClass.getName());
        if (state != null) {
            send(client, state);
        }
    }

    public static synchronized void removeClient(Class<?> serviceClass, Messenger client) {
        List<Messenger> clients = sClients.get(serviceClass.getName());
        if (clients != null) {
            clients.remove(client);
        }
    }

    private static void send(Messenger client, int state) {
        try {
            client.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, state, 0));
        } catch (RemoteException e) {
            // the client is gone
        }
    }

    private void report(int state) {
        synchronized (DownloaderService.class) {
            sStates.put(getClass().getName(), state);
            List<Messenger> clients = sClients.get(getClass().getName());
            for (Messenger client : clients == null ? new ArrayList<Messenger>() : clients) {
                send(client, state);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binder is returned because clients link through addClient, unlike the library's
        // service, which hands clients a Messenger binder.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            report(IDownloaderClient.STATE_PAUSED_NETWORK_UNAVAILABLE);
            Intent alarm = new Intent().setComponent(new ComponentName(getPackageName(), getAlarmReceiverClassName()));
            alarm.putExtra(EXTRA_PENDING_INTENT, (PendingIntent) intent.getParcelableExtra(EXTRA_PENDING_INTENT));
            ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + RETRY_MS,
                    PendingIntent.getBroadcast(this, 0, alarm, PendingIntent.FLAG_UPDATE_CURRENT));
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        report(IDownloaderClient.STATE_FETCHING_URL);
        // The library goes on to fetch and download the files once the licence check allows; this
        // stub only handles a refusal, which its licence check always gives.
        new LicenseChecker(this, getSALT(), getPublicKey()).checkAccess(new LicenseCheckerCallback() {
            @Override
            public void dontAllow(int reason) {
                report(IDownloaderClient.STATE_FAILED_UNLICENSED);
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }
}
