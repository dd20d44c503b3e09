package com.syvitia.clashoflords2tw;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import standin.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends GameTest {
    private List<String> shown() {
        List<String> texts = new ArrayList<>();
        for (Notification n : shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            texts.add(String.valueOf(n.tickerText));
        }
        return texts;
    }

    private String opened() {
        List<Server.Request> requests = Server.requests("push.example");
        assertEquals(1, requests.size());
        assertEquals("/api/set_msg_opened.php", requests.get(0).path);
        return requests.get(0).params.get("qid") + " " + requests.get(0).params.get("q_status");
    }

    @Test
    public void fcmMessageIsReportedOpenedAndShown() throws Exception {
        ReflectionHelpers.setStaticField(GCMIntentService.class, "s_Time", 0L);
        PushNetwork.fcm("Castle attacked", "42");
        settle(1000);
        assertEquals("42 2", opened());
        assertEquals("[Castle attacked]", shown().toString());
    }

    @Test
    public void messageIsOnlineWithinThreeMinutesOfLineTime() throws Exception {
        GCMIntentService.resetLineTime();
        PushNetwork.fcm("Back online", "43");
        settle(1000);
        assertEquals("43 5", opened());
    }

    @Test
    public void messageWithoutExtrasIsDropped() throws Exception {
        PushNetwork.fcm(null, null);
        Service service = Robolectric.buildService(GCMIntentService.class).create().get();
        ReflectionHelpers.callInstanceMethod(service, "onHandleWork", ReflectionHelpers.ClassParameter.from(Intent.class, new Intent()));
        settle(500);
        assertTrue(Server.requests("push.example").isEmpty());
        assertTrue(shown().isEmpty());
    }

    @Test
    public void geTuiPushServiceRuns() {
        assertNotNull(activity.getPackageManager().resolveService(new Intent(activity, GeTuiDemoPushService.class), 0));
        GeTuiDemoPushService service = Robolectric.buildService(GeTuiDemoPushService.class).create().get();
        assertEquals(Service.START_STICKY, service.onStartCommand(new Intent(), 0, 1));
    }

    @Test
    public void crmMessageIsShown() throws Exception {
        PushNetwork.crm("{\"content\":\"Guild war tonight\"}");
        PushNetwork.crm("not json");
        settle(200);
        assertEquals("[Guild war tonight]", shown().toString());
    }
}
