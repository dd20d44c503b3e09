/*
 * Checks the device ids that identifier and ColIGGIdsManager give the engine: a GUID kept once
 * made when Play services is absent, the advertising id when the com.google.android.gms package is
 * installed, and how a stored value wins over a new one while empty ones are not stored. The last
 * test turns on external storage and clears the preferences file behind ColIGGDeviceStorage to see
 * which ids survive.
 */
package com.syvitia.clashoflords2tw;

import android.Manifest;
import android.content.Context;
import android.os.Environment;

import com.syvitia.sdk.IGGSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Device ids for the engine: identifier and ColIGGIdsManager. */
public class IdentifierTest extends GameTest {

    @Test
    public void phoneIdIsAKeptGuidWithoutPlayServices() {
        ColIGGIdsManager.deviceStorage.setHasShowPermissionsFlag(true);
        String id = identifier.getPhoneIDNew();
        // guid= plus 36 lowercase hex digits and dashes, the usual UUID text; asking twice gives
        // the same id, and substring(5) drops the prefix to compare with the stored UUID.
        assertTrue(id, id.matches("guid=[0-9a-f-]{36}"));
        assertEquals(id, identifier.getPhoneIDNew());
        assertEquals(id.substring(5), ColIGGIdsManager.getUUID());
        // The standard MD5 digest of abc in lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", identifier.getMD5("abc"));
    }

    @Test
    public void phoneIdIsTheAdvertisingIdWithPlayServicesAndIsStored() {
        ColIGGIdsManager.deviceStorage.setHasShowPermissionsFlag(true);
        // With the Play services package installed, getPhoneIDNew gives the advertising id with an
        // adid= prefix and stores it.
        installPackage("com.google.android.gms");
        String adid = identifier.getAdvertisingId();
        assertFalse(adid.isEmpty());
        assertEquals("adid=" + adid, identifier.getPhoneIDNew());
        assertEquals(adid, ColIGGIdsManager.getADID());
    }

    @Test
    public void storedAdidWinsAndEmptyValuesAreNotStored() {
        // A stored ADID is returned by syncCreateADID even with Play services present, and
        // alterADID with an empty string or alterUUID with null changes nothing stored.
        ColIGGIdsManager.alterADID("stored");
        installPackage("com.google.android.gms");
        assertEquals("stored", ColIGGIdsManager.syncCreateADID());
        ColIGGIdsManager.alterADID("");
        ColIGGIdsManager.alterUUID(null);
        assertEquals("stored", ColIGGIdsManager.getADID());
        assertEquals("", ColIGGIdsManager.getUUID());
    }

    @Test
    public void idsOnExternalStorageOutliveClearedAppData() {
        IGGSDK.sharedInstance().setUseExternalStorage(true);
        try {
            String uuid = ColIGGIdsManager.createUUID();
            ColIGGIdsManager.alterADID("ad-1");
            // Without WRITE_EXTERNAL_STORAGE the ids live only in the preferences, so clearing
            // them loses the ADID.
            clear(activity);
            assertEquals("without the permission nothing was written", "", ColIGGIdsManager.getADID());

            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // With the permission and mounted storage, both ids also go outside the preferences,
            // so after clearing they are read back and createUUID returns the existing UUID
            // instead of making one.
            uuid = ColIGGIdsManager.createUUID();
            ColIGGIdsManager.alterADID("ad-1");
            clear(activity);
            assertEquals(uuid, ColIGGIdsManager.getUUID());
            assertEquals(uuid, ColIGGIdsManager.createUUID());
            assertEquals("ad-1", ColIGGIdsManager.getADID());
        } finally {
            // Switched off even on failure, since IGGSDK.sharedInstance is shared with later
            // tests.
            IGGSDK.sharedInstance().setUseExternalStorage(false);
        }
    }

    private static void clear(Context context) {
        context.getSharedPreferences(ColIGGDeviceStorage.storageName, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
