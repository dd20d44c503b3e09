/*
 * Robolectric tests, run on GameTest's activity, of the device and UI helpers that the engine
 * calls. They cover the collected device string, the id rules and the cached UUID, time zone
 * rounding, a one-time shortcut, web view show, load and remove, and how links are opened by
 * scheme.
 */
package com.syvitia.clashoflords2tw;

import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BridgeTest extends GameTest {
    @Test
    public void deviceInfoForTheEngine() {
        // The device string holds seven "@"-separated fields: the phone id first and the network
        // type last.
        String[] fields = activity.m_AppHelp.getCollectDeviceInfo().split("@");
        assertEquals(7, fields.length);
        assertEquals(DeviceUuidFactory.getPhoneID(), fields[0]);
        assertEquals("1", fields[1]);
        assertEquals("WIFI", fields[6]);
        assertEquals(android.os.Build.MODEL, AppHelp.getDeviceInfo());

        // The Wi-Fi MAC reads as the fixed 02:00:00:00:00:00 here, as on any Android 6+ device.
        assertEquals(Start.ANDROID_ID, DeviceUuidFactory.getPhoneID());
        // The UUID is name-based on the bytes of the Android id. Once made it is cached, so
        // deviceUuid returns the same value.
        UUID first = DeviceUuidFactory.getDeviceUuid();
        assertEquals(UUID.nameUUIDFromBytes(Start.ANDROID_ID.getBytes()), first);
        assertTrue(DeviceUuidFactory.haveIDCache());
        assertEquals(first, DeviceUuidFactory.deviceUuid());
    }

    @Test
    public void androidIdRules() {
        // The first two ids written here must both be rejected and read back as null. A
        // sixteen-character hex id is returned unchanged.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertNull(DeviceUuidFactory.getAndroidID());
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "12345678");
        assertNull(DeviceUuidFactory.getAndroidID());
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        assertEquals("0123456789abcdef", DeviceUuidFactory.getAndroidID());
    }

    @Test
    public void timeZoneIsWholeHoursTowardZero() {
        TimeZone before = TimeZone.getDefault();
        try {
            // The expected values show that the extra half hour is dropped toward zero: +05:30
            // gives "5" and -03:30 gives "-3", not "-4".
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
            assertEquals("5", CommonUtility.getTimeZone());
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-03:30"));
            assertEquals("-3", CommonUtility.getTimeZone());
        } finally {
            // The default time zone is JVM-wide, so it is put back to keep other tests unaffected.
            TimeZone.setDefault(before);
        }
    }

    @Test
    public void shortcutIsCreatedOnce() {
        // Called twice, yet only one install broadcast is expected. The "hasShortcut" flag checked
        // below records that it was made.
        activity.m_AppHelp.createShortCut();
        activity.m_AppHelp.createShortCut();
        int shortcuts = 0;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) {
                shortcuts++;
                Intent main = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
                // The shortcut's launch intent must start the col activity.
                assertEquals(col.class.getName(), main.getComponent().getClassName());
            }
        }
        assertEquals(1, shortcuts);
        assertTrue(activity.getSharedPreferences("MYAPPHELP", 0).getBoolean("hasShortcut", false));
    }

    @Test
    public void webViewIsShownLoadsAndGoes() throws Exception {
        gem_webview.setWebView(10, 20, 300, 200);
        settle(0);
        // The view is held on to so that, after removeWebView, the test can check it no longer has
        // a parent.
        WebView view = gem_webview.m_webView;
        assertNotNull(view);
        gem_webview.updateURL("http://collect.example/page");
        settle(0);
        assertEquals("http://collect.example/page", shadowOf(view).getLastLoadedUrl());
        gem_webview.removeWebView();
        settle(0);
        assertNull(view.getParent());
    }

    @Test
    public void linksOpenByKind() {
        // A market link starts its activity with NEW_TASK set.
        url.openUrl("market://details?id=x");
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertTrue((market.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // A mail link uses SENDTO rather than VIEW.
        url.openUrl("mailto:help@example.com");
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());

        // A web link is opened with VIEW, carries the URL as its data, and does not set NEW_TASK.
        url.openUrl("http://example.com/");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://example.com/", web.getDataString());
        assertEquals(0, web.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
