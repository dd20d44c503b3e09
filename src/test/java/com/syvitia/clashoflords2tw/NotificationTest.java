/*
 * Covers local notifications: localPush reads a queue file of seconds&text lines and schedules one
 * AlarmManager alarm per future line, and AlarmReceiver turns a fired alarm into a notification.
 * Other tests check that ColService, started when col goes to the background, posts what is due
 * except during local hour 10, and that a custom notification's click goes through MyReceiver back
 * to col with its extras. The local hour is steered by changing the default time zone, which each
 * such test restores in finally.
 */
package com.syvitia.clashoflords2tw;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.syvitia.localService.AlarmReceiver;
import com.syvitia.localService.localPush;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationTest extends GameTest {
    /**
     * The queue file localPush reads; queue overwrites it each time.
     */
    private static final String QUEUE = "/mnt/sdcard/external-sd/col2notifyFileTw.txt";

    private static void queue(String text) throws Exception {
        new File(QUEUE).getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(QUEUE)) {
            out.write(text);
        }
    }

    private static long now() {
        // Unix time in seconds, the unit of the queue's timestamps.
        return System.currentTimeMillis() / 1000;
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void queuedPushesBecomeAlarmsThatPostNotifications() throws Exception {
        // One line due in a minute and one a minute past: only the future one becomes an alarm.
        queue((now() + 60) + "&come back\n" + (now() - 60) + "&too late");
        localPush.pushBeg();
        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarms();
        assertEquals(1, alarms.size());
        // The alarm's PendingIntent holds the intent AlarmReceiver gets, with the text under
        // m_sTid.
        Intent fired = shadowOf(alarms.get(0).operation).getSavedIntent();
        assertEquals("come back", fired.getStringExtra(localPush.m_sTid));

        new AlarmReceiver().onReceive(activity, fired);
        assertEquals("come back", notifications().get(0).tickerText);

        // pushClear cancels the scheduled alarms.
        localPush.pushClear();
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void aBadQueueLineDropsTheQueueAndEmptyTextPostsNothing() throws Exception {
        // One time that does not parse makes pushBeg drop the whole queue, the valid line
        // included.
        queue((now() + 60) + "&fine\nnot a time&bad");
        localPush.pushBeg();
        assertTrue(alarms().isEmpty());

        // An empty text under m_sTid posts no notification.
        new AlarmReceiver().onReceive(activity, new Intent().putExtra(localPush.m_sTid, ""));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void theServicePostsWhatIsDueWhileTheGameIsInTheBackground() throws Exception {
        TimeZone before = TimeZone.getDefault();
        // Half past 11 rather than 10, because hour 10 holds notifications back, as the next test
        // shows.
        at(11); // hour 10 holds notifications back
        try {
            queue((now() + 1) + "&your troops are ready");
            ShadowApplication host = shadowOf(activity.getApplication());
            // Dropping the launch's starts and its stop makes the next start and stop read below
            // the ones caused by this trip to the background and back.
            host.clearStartedServices(); // the launch's
            host.getNextStoppedService(); // col's launch resumed it, which stops the service too
            controller.pause().stop();
            Intent started = host.getNextStartedService();
            assertEquals(ColService.class.getName(), started.getComponent().getClassName());
            // Robolectric only records the start, so the service is built and started by hand with
            // that intent.
            Robolectric.buildService(ColService.class, started).create().startCommand(0, 1);
            // 3.5 seconds of settling lets the service reach the line due one second after now.
            settle(3500);
            assertEquals("your troops are ready", notifications().get(0).tickerText);

            controller.restart().resume();
            // Returning to the foreground stops the service again.
            assertEquals(started.getComponent(), host.getNextStoppedService().getComponent());
        } finally {
            TimeZone.setDefault(before);
        }
    }

    @Test
    public void hourTenHoldsADueNotificationBackUntilItEnds() throws Exception {
        TimeZone before = TimeZone.getDefault();
        try {
            at(10);
            queue((now() + 1) + "&your troops are ready");
            ShadowApplication host = shadowOf(activity.getApplication());
            host.clearStartedServices(); // the launch's
            controller.pause().stop();
            ColService service = Robolectric.buildService(ColService.class, host.getNextStartedService()).create().startCommand(0, 1).get();
            settle(3500);
            // At half past ten the due line stays unposted.
            assertTrue(notifications().isEmpty());

            at(11);
            // Moving the clock to 11:30 and calling notifyDo by reflection runs the service's
            // check again, which now posts the held line.
            ReflectionHelpers.callInstanceMethod(service, "notifyDo");
            assertEquals("your troops are ready", notifications().get(0).tickerText);
        } finally {
            TimeZone.setDefault(before);
        }
    }

    /** Makes the local time half past the given hour. */
    private static void at(int hour) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        // Minutes from UTC that make the local time hour:30, wrapped into -720..719 to stay a
        // valid offset; e.g. for hour 11 at 14:10 UTC: 690 - 850 + 720 = 560, floorMod 1440 keeps
        // 560, minus 720 gives -160, so GMT-02:40 shows 11:30.
        int offset = Math.floorMod(hour * 60 + 30 - utc.get(Calendar.HOUR_OF_DAY) * 60 - utc.get(Calendar.MINUTE) + 720, 1440) - 720;
        // GMT+hh:mm or GMT-hh:mm is the custom id form TimeZone accepts.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
    }

    @Test
    public void customNotificationAndItsClickOpenTheGame() {
        // Posts under id 7; the last two strings come back as the m_qid and m_line extras on
        // click.
        CommonUtility.putNotification2(activity, 7, "a gift", "42", "3");
        Notification notification = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(7);
        assertEquals(R.layout.custom_notification, notification.contentView.getLayoutId());
        // Equality means FLAG_AUTO_CANCEL is the only flag set.
        assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags);

        Intent click = shadowOf(notification.contentIntent).getSavedIntent();
        // The click intent is handed to MyReceiver by hand, which must then start col.
        new MyReceiver().onReceive(activity, click);
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(col.class.getName(), opened.getComponent().getClassName());
        assertEquals("42", opened.getStringExtra("m_qid"));
        assertEquals("3", opened.getStringExtra("m_line"));
    }
}
