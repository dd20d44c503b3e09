package com.syvitia.clashoflords2tw;

import android.app.Application;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.syvitia.crm.ext.message.monitor.IGGMqttMessageNotification;
import com.syvitia.sdk.push.IGGGcmBroadcastReceiver;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The push networks' side, for the start and the tests: each method delivers a message to the
 * app as the network's library on the device does, to the component the manifest declares.
 */
public class PushNetwork {
    /** FCM: the app's MESSAGING_EVENT service is started with the message's data. */
    public static void fcm(String msg, String qid) {
        Intent intent = message(FirebaseMessagingService.ACTION_MESSAGING_EVENT, msg, qid);
        run(RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(intent, 0).get(0).serviceInfo.name, intent);
    }

    /** GCM: the RECEIVE broadcast; then the job scheduler runs the job it queued. */
    public static void gcm(String msg, String qid) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = message(IGGGcmBroadcastReceiver.ACTION_RECEIVE, msg, qid);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        for (JobInfo job : ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs()) {
            Service service = Robolectric.buildService(Class.forName(job.getService().getClassName()).asSubclass(Service.class)).create().get();
            ReflectionHelpers.callInstanceMethod(service, "onHandleWork", ReflectionHelpers.ClassParameter.from(Intent.class, intent));
        }
    }

    /** GeTui: its push core starts the declared push service. */
    public static void getui() {
        run(GeTuiDemoPushService.class.getName(), new Intent());
    }

    /** CRM: its MQTT client broadcasts the arrived message. */
    public static void crm(String payload) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(IGGMqttMessageNotification.ACTION_MESSAGE_ARRIVED)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra(IGGMqttMessageNotification.EXTRA_PAYLOAD, payload));
    }

    private static Intent message(String action, String msg, String qid) {
        return new Intent(action).setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("from", "sender").putExtra("msg", msg).putExtra("m_qid", qid);
    }

    private static void run(String name, Intent intent) {
        try {
            Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
