/*
 * Tests push registration and delivery by reading what Server received and what
 * NotificationManager shows. ColNotify and the SDK's IGGFCMPushNotification register and
 * unregister device tokens with two hosts, and IGGMobileDeviceService posts device and user
 * updates. PushNetwork hands in messages the way FCM, GCM, GeTui and CRM deliver them. Requests
 * are compared as the path plus chosen parameters, flattened by params(), and notifications as
 * ticker texts from shown(). sdkPush() clears the SDK singleton before use, and after each test
 * the instance is removed from IGGSDK's value observers.
 */
package com.syvitia.clashoflords2tw;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.bean.IGGMobileDeviceInfo;
import com.syvitia.sdk.push.IGGBasePushNotification;
import com.syvitia.sdk.push.IGGFCMPushNotification;
import com.syvitia.sdk.push.IGGPushNotificationProfile;
import com.syvitia.sdk.service.IGGMobileDeviceService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import standin.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends GameTest {
    private List<String> shown() {
        List<String> texts = new ArrayList<>();
        // Lists every notification posted through the shadow manager. String.valueOf turns a
        // missing ticker into "null" instead of failing.
        for (Notification n : shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            texts.add(String.valueOf(n.tickerText));
        }
        return texts;
    }

    private String opened() {
        // Exactly one request to this host is allowed. The result reads, for example,
        // "/api/set_msg_opened.php 42 2": the path, then qid and q_status.
        List<Server.Request> requests = Server.requests("push.example");
        assertEquals(1, requests.size());
        return params(requests.get(0), "qid", "q_status");
    }

    private static String params(Server.Request request, String... names) {
        // Builds the path, then for each name a space and that parameter's value. An absent
        // parameter appends "null", which is how the first register request in
        // sdkPushRegistersAndUnregistersTheDevice shows that no old reg id was sent.
        StringBuilder text = new StringBuilder(request.path);
        for (String name : names) {
            text.append(' ').append(request.params.get(name));
        }
        return text.toString();
    }

    /** The SDK's push instance, made anew for this test's application. */
    private static IGGFCMPushNotification sdkPush() {
        // Nulling the cached field makes sharedInstance construct a new object instead of
        // returning one a previous test left behind.
        ReflectionHelpers.setStaticField(IGGFCMPushNotification.class, "instance", null);
        return IGGFCMPushNotification.sharedInstance();
    }

    @After
    public void dropSdkPush() {
        // Reads the field rather than calling sharedInstance, so cleanup does not create an
        // instance in a test that never used one.
        IGGBasePushNotification push = ReflectionHelpers.getStaticField(IGGFCMPushNotification.class, "instance");
        IGGSDK.sharedInstance().removeValueObservor(push);
    }

    @Test
    public void gamePushServerRegistersAndUnregisters() throws Exception {
        ColNotify.registerNotify("1001", "1034019902");
        settle(1000);
        ColNotify.unRegisterNotify("1001");
        settle(1000);
        List<Server.Request> requests = Server.requests("push.example");
        // The ID must be non-empty, so the comparisons below cannot pass with an empty token.
        assertFalse(activity.m_regId.isEmpty());
        assertEquals("/api/register_device.php 1001 1034019902 3 " + activity.m_regId, params(requests.get(0), "iggid", "g_id", "d_type", "d_regid"));
        assertEquals("/api/unregister_device.php 1001 " + activity.m_regId, params(requests.get(1), "iggid", "d_regid"));
    }

    @Test
    public void sdkPushRegistersAndUnregistersTheDevice() throws Exception {
        String token = FirebaseInstanceId.getInstance().getToken();
        IGGPushNotificationProfile profile = new IGGPushNotificationProfile(activity);
        IGGFCMPushNotification push = sdkPush();
        push.initialize("1001");
        settle(1500);
        // The profile must hold the Firebase token once registration has gone through; after
        // uninitialize it must read as empty.
        assertEquals(token, profile.currentRegId());
        push.uninitialize();
        settle(1000);
        List<Server.Request> requests = Server.requests("push.studio.example");
        assertEquals(2, requests.size());
        assertEquals("/api/register_device.php FCM 1001 1034019902 " + token + " null", params(requests.get(0), "d_type", "iggid", "g_id", "d_regid", "d_old_regid"));
        assertEquals("/api/unregister_device.php 1034019902 " + token, params(requests.get(1), "g_id", "d_regid"));
        assertEquals("", profile.currentRegId());
    }

    @Test
    public void reRegistrationOnNewIggIdSendsTheOldIdOnlyWhenItChanged() throws Exception {
        String token = FirebaseInstanceId.getInstance().getToken();
        // A prior registration is stored under a different token. The first initialize must
        // therefore send "fcm-old" as d_old_regid, while the re-registration for 1002, with the
        // stored and current tokens now equal, sends none.
        new IGGPushNotificationProfile(activity).storePushNotificationInfos("1000", "fcm-old", "1034019902", 1);
        IGGFCMPushNotification push = sdkPush();
        push.initialize("1001");
        settle(1500);
        push.uninitialize();
        push.initialize("1002");
        settle(1500);
        List<Server.Request> requests = Server.requests("push.studio.example");
        assertEquals(3, requests.size());
        assertEquals("/api/register_device.php 1001 fcm-old", params(requests.get(0), "iggid", "d_old_regid"));
        assertEquals("/api/unregister_device.php " + token, params(requests.get(1), "d_regid"));
        assertEquals("/api/register_device.php 1002 null", params(requests.get(2), "iggid", "d_old_regid"));
        // The server's device map must end with just the current token, owned by the last IGG ID.
        assertEquals("{" + token + "=1002}", Server.pushDevices("push.studio.example").toString());
    }

    @Test
    public void deviceServiceSendsTheGivenStatusAndTheIggIdAsNickname() throws Exception {
        // The session is restored from these preferences, so set_user sends 1001 both as iggid and
        // as nickname.
        activity.getSharedPreferences("IGGSession", Context.MODE_PRIVATE).edit().putString("iggid", "1001").commit();
        IGGSession.restoreAsCurrent();
        IGGMobileDeviceInfo info = new IGGMobileDeviceInfo();
        info.setRegId("fcm-old");
        IGGMobileDeviceService service = new IGGMobileDeviceService();
        service.updateRegisterDevice(info, "fcm-new", "1", ex -> { });
        service.updateUser("[]", ex -> { });
        settle(1000);
        List<Server.Request> requests = Server.requests("push.studio.example");
        assertEquals(2, requests.size());
        assertEquals("/api/set_device.php fcm-old fcm-new 1", params(requests.get(0), "d_regid", "new_regid", "d_status"));
        assertEquals("/api/set_user.php 1001 1001", params(requests.get(1), "iggid", "nickname"));
    }

    @Test
    public void messageTypesThatFailToLoadReachTheListener() throws Exception {
        List<String> results = new ArrayList<>();
        // The listener must be called once, with the exception's code and null types; the expected
        // code is 210902.
        new IGGMobileDeviceService().loadMessageTypes((ex, types) -> results.add(ex.getCode() + " " + types));
        settle(1000);
        assertEquals("[210902 null]", results.toString());
    }

    @Test
    public void gcmIntentIsShownByTheDemoService() throws Exception {
        PushNetwork.gcm("Harvest ready", "77");
        assertEquals("[Harvest ready]", shown().toString());
    }

    @Test
    public void fcmMessageIsReportedOpenedAndShown() throws Exception {
        // With s_Time at 0 the opened report carries status 2; after resetLineTime the next test
        // expects 5.
        ReflectionHelpers.setStaticField(GCMIntentService.class, "s_Time", 0L);
        PushNetwork.fcm("Castle attacked", "42");
        settle(1000);
        assertEquals("/api/set_msg_opened.php 42 2", opened());
        assertEquals("[Castle attacked]", shown().toString());
    }

    @Test
    public void messageIsOnlineWithinThreeMinutesOfLineTime() throws Exception {
        GCMIntentService.resetLineTime();
        PushNetwork.fcm("Back online", "43");
        settle(1000);
        assertEquals("/api/set_msg_opened.php 43 5", opened());
    }

    @Test
    public void messageWithoutExtrasIsDropped() throws Exception {
        // A message with no msg or qid goes through FCM, GCM, and onHandleWork given an empty
        // Intent. None may reach the server or show a notification.
        PushNetwork.fcm(null, null);
        PushNetwork.gcm(null, null);
        Service service = Robolectric.buildService(GCMIntentService.class).create().get();
        ReflectionHelpers.callInstanceMethod(service, "onHandleWork", ReflectionHelpers.ClassParameter.from(Intent.class, new Intent()));
        settle(500);
        assertTrue(Server.requests("push.example").isEmpty());
        assertTrue(shown().isEmpty());
    }

    @Test
    public void geTuiPushServiceRuns() {
        // The manifest must declare the service, and onStartCommand must ask to be restarted
        // (START_STICKY).
        assertNotNull(activity.getPackageManager().resolveService(new Intent(activity, GeTuiDemoPushService.class), 0));
        GeTuiDemoPushService service = Robolectric.buildService(GeTuiDemoPushService.class).create().get();
        assertEquals(Service.START_STICKY, service.onStartCommand(new Intent(), 0, 1));
    }

    @Test
    public void crmMessageIsShown() throws Exception {
        PushNetwork.crm("{\"content\":\"Guild war tonight\"}");
        // The unparsable payload must add nothing; only the JSON content is shown.
        PushNetwork.crm("not json");
        settle(200);
        assertEquals("[Guild war tonight]", shown().toString());
    }
}
