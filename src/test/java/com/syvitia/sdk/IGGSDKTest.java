/*
 * Runs IGGSDK.initialize under Robolectric and checks the device register id it produces and
 * stores: on a plain device, under an emulator fingerprint, under the legacy strategy, on a first
 * install with Google services, with a valid old session and on the first start after the
 * device-id update. Before each test, setup waits for the start's own initialize to log its
 * finish. Tests then call initialize again through a latch, so the id is read only after the
 * finish callback. Tests that change the shared SDK's game id or strategy reset them in a finally
 * block.
 */
package com.syvitia.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvitia.clashoflords2tw.GameTest;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.eventcollection.internal.bean.EventCollectionConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The SDK's start: IGGSDK.initialize and the device id it sets. */
public class IGGSDKTest extends GameTest {
    private IGGSDK sdk;
    private IGGDeviceStorage storage;

    /** Waits for the start's own initialize to finish (col logs it from the finish callback). */
    @Before
    public void started() throws Exception {
        sdk = IGGSDK.sharedInstance();
        storage = new IGGDeviceStorage(activity);
        // Polls at most 100 times at 50 ms, about 5 seconds, and does not fail on timeout; the
        // first test's assertion is what catches a start that never logged its finish.
        for (int i = 0; i < 100 && !finishLogged(); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void startOnADeviceFinishesWithADeviceId() {
        assertTrue(finishLogged());
        IGGSDK.IGGDeviceIdInfo id = sdk.getDeviceRegisterId();
        assertFalse(id.isEmulator);
        assertEquals(storage.getUUID(), id.uuid);
        // The stored device UID must be the JSON form of the id held in memory.
        assertEquals(id.toJson(), storage.currentDeviceUID());
    }

    @Test
    public void anEmulatorGetsTheStoredUuidAtOnce() throws Exception {
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11");
        IGGSDK.IGGDeviceIdInfo id = initialize();
        assertTrue(id.isEmulator);
        assertEquals(storage.getUUID(), id.uuid);
        assertEquals(id.toJson(), storage.currentDeviceUID());
        assertTrue(storage.getEmulatorFlag());
    }

    @Test
    public void legacyStrategyTakesAPlainEmulatorForADeviceButNotAnEmulatorProduct() throws Exception {
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11");
        // The test expects this game id to select the LEGACY strategy, under which the generic
        // fingerprint alone is not an emulator and only an installed emulator package makes
        // isEmulator true.
        sdk.setGameId("1051029902");
        try {
            assertEquals(IGGSDKConstant.DeviceIdStrategy.LEGACY, sdk.getDeviceIdStrategy());
            assertFalse(initialize().isEmulator);
            installPackage("com.bluestacks");
            assertTrue(initialize().isEmulator);
        } finally {
            // Reset by reflection, since the SDK is one shared instance and would otherwise carry
            // LEGACY into later tests.
            ReflectionHelpers.setField(sdk, "deviceIdStrategy", IGGSDKConstant.DeviceIdStrategy.STANDARD);
            sdk.setGameId("1034019902");
        }
    }

    @Test
    public void firstInstallTakesTheAdvertisingIdAndLaterStartsKeepTheStoredId() throws Exception {
        // Empty device storage makes this a first install; the id gets a gaid and no uuid, and a
        // second initialize must return the same JSON because the stored id is kept.
        prefs(IGGDeviceStorage.storageName).edit().clear().commit();
        installPackage("com.google.android.gms");
        IGGSDK.IGGDeviceIdInfo first = initialize();
        assertNotNull(first.gaid);
        assertNull(first.uuid);
        assertEquals(first.toJson(), initialize().toJson());
    }

    @Test
    public void aValidSessionConvertsTheOldIdWithoutDetection() throws Exception {
        // A stored iggid and access key make the session valid, so the old key=value id is only
        // rewritten as JSON and the emulator fingerprint is not applied: is_emulator stays false.
        prefs("IGGSession").edit().putString("iggid", "1001").putString("access_key", "k").commit();
        storage.setDeviceUID("uuid=abc,gaid=xyz");
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11");
        initialize();
        assertEquals("{\"is_emulator\":false,\"uuid\":\"abc\",\"gaid\":\"xyz\"}", storage.currentDeviceUID());
    }

    @Test
    public void theFirstStartAfterTheUpdateDropsTheStoredSessionOnce() throws Exception {
        // With this update flag set, initialize must drop the stored session, blank its access key
        // and clear the flag, so the drop happens only once.
        prefs("update_device_id.tmp").edit().putBoolean("20180511", true).commit();
        prefs("IGGSession").edit().putString("iggid", "1001").putString("access_key", "k").commit();
        initialize();
        assertFalse(IGGSession.currentSession.isValid());
        assertEquals("", prefs("IGGSession").getString("access_key", null));
        assertFalse(prefs("update_device_id.tmp").getBoolean("20180511", true));
    }

    @Test
    public void oldFormatIds() {
        // Unknown keys such as x are skipped; an empty gaid gives a null gaid and the storage's
        // UUID, a JSON id passes through unchanged, and an empty string yields a null uuid.
        IGGSDK.IGGDeviceIdInfo both = IGGSDK.IGGUpdateDeviceIdHelper.createNewFormatDeviceId(activity, "uuid=abc,x=1,gaid=xyz");
        assertEquals("abc", both.uuid);
        assertEquals("xyz", both.gaid);
        IGGSDK.IGGDeviceIdInfo noGaid = IGGSDK.IGGUpdateDeviceIdHelper.createNewFormatDeviceId(activity, "uuid=abc,gaid=");
        assertNull(noGaid.gaid);
        assertEquals(storage.getUUID(), noGaid.uuid);
        String json = "{\"is_emulator\":true,\"uuid\":\"u\"}";
        assertEquals(json, IGGSDK.IGGUpdateDeviceIdHelper.createNewFormatDeviceId(activity, json).toJson());
        assertNull(IGGSDK.IGGUpdateDeviceIdHelper.createNewFormatDeviceId(activity, "").uuid);

        installPackage("com.google.android.gms");
        IGGSDK.IGGDeviceIdInfo adid = IGGSDK.IGGUpdateDeviceIdHelper.createNewFormatDeviceId(activity, "uuid=abc");
        assertEquals("abc", adid.uuid);
        assertEquals(new IdsManager(activity).getADID(), adid.gaid);
    }

    @Test
    public void aManifestWithoutMetaDataKeepsTheBuiltInHosts() {
        // Read before initMaps, so equality shows that a manifest without meta-data leaves the
        // built-in host in place.
        String crm = IGGURLHelper.getCRMApiURL();
        IGGURLHelper.initMaps(activity);
        assertEquals(crm, IGGURLHelper.getCRMApiURL());
    }

    @Test
    public void eventsDiscardedInTheSdkOrGameSectionAreFiltered() throws Exception {
        // Only the sdk and game discarded lists become name filters; the global list appears in
        // neither.
        EventCollectionConfig config = EventCollectionConfig.create("{\"ec\":{\"v1\":{\"streams\":[\"s\"],"
                + "\"global\":{\"discarded\":[\"all\"]},\"sdk\":{\"discarded\":[\"login\"]},\"game\":{\"discarded\":[\"battle\"]}}}}", "1.0");
        assertEquals("[login]", Arrays.toString(config.getSdkVersionEventNameFilters()));
        assertEquals("[battle]", Arrays.toString(config.getGameVersionEventNameFilters()));
    }

    private static boolean finishLogged() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("col")) {
            if (item.msg.startsWith("IGGSDK initialized, device id {")) {
                return true;
            }
        }
        return false;
    }

    private IGGSDK.IGGDeviceIdInfo initialize() throws InterruptedException {
        CountDownLatch finished = new CountDownLatch(1);
        sdk.initialize(finished::countDown);
        // Fails the test instead of hanging when the finish callback does not fire within 5
        // seconds.
        assertTrue(finished.await(5, TimeUnit.SECONDS));
        return sdk.getDeviceRegisterId();
    }

    private SharedPreferences prefs(String name) {
        return activity.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
