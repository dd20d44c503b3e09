/*
 * Checks the storage-permission step under Robolectric. activity.requestPermissions starts
 * BackGroundActivity, and the test answers that activity's WRITE_EXTERNAL_STORAGE request by
 * calling onRequestPermissionsResult directly. It then checks the shown-permissions flag, the next
 * started activity (col) and identifier's phone ID. Every test except the last begins with open().
 * One test lowers SDK_INT by reflection, so the real level is kept on each instance and put back
 * after each test.
 */
package com.syvitia.clashoflords2tw;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The permission step: col.requestPermissions, BackGroundActivity, back to col. */
public class PermissionTest extends GameTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * JUnit builds a new instance for each test, so this reads SDK_INT before that test can change
     * it.
     */
    private final int sdk = Build.VERSION.SDK_INT;

    @After
    public void restoreSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    @Test
    public void theStepAsksForStorageKeepsTheAdidAndReturnsToCol() {
        // Only this test installs the package, and only it expects an "adid=" phone ID; the denial
        // test expects "guid=".
        installPackage("com.google.android.gms");
        assertEquals("asked first", "", identifier.getPhoneIDNew());
        BackGroundActivity step = open();
        assertEquals(STORAGE, shadowOf(step).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        // The shadow grant comes first, so a permission check made during the callback agrees with
        // the granted result passed in.
        step.onRequestPermissionsResult(1, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});

        assertTrue(ColIGGIdsManager.deviceStorage.getHasShowPermissionsFlag());
        String adid = identifier.getAdvertisingId();
        // The granted path must leave the advertising ID in Coladid.info, inside the package's
        // folder on external storage.
        File kept = new File(Environment.getExternalStorageDirectory(), activity.getPackageName() + "/Coladid.info");
        assertEquals(adid, CommonUtility.getFileText(kept));
        assertEquals(col.class.getName(), shadowOf(step).getNextStartedActivity().getComponent().getClassName());
        assertEquals("adid=" + adid, identifier.getPhoneIDNew());
    }

    @Test
    public void aDenialGoesOnToColAndIsNotAskedAgain() {
        BackGroundActivity step = open();
        step.onRequestPermissionsResult(1, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});

        assertTrue(ColIGGIdsManager.deviceStorage.getHasShowPermissionsFlag());
        assertEquals(col.class.getName(), shadowOf(step).getNextStartedActivity().getComponent().getClassName());
        // The flag set by the denial must make a second request return false and start nothing.
        assertFalse(activity.requestPermissions());
        assertTrue(identifier.getPhoneIDNew().startsWith("guid="));
    }

    @Test
    public void theStepRestoredWithoutColStoresTheAnswerAndOpensCol() {
        BackGroundActivity step = open();
        ColIGGIdsManager.deviceStorage = null; // a new process: col's init has not run
        step.onRequestPermissionsResult(1, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});

        // A fresh storage object is read here, so the flag must have been saved, not only held in
        // the nulled field.
        assertTrue(new ColIGGDeviceStorage(activity).getHasShowPermissionsFlag());
        assertEquals(col.class.getName(), shadowOf(step).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nothingIsAskedWhenGrantedOrBelowApi23() {
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        assertFalse(activity.requestPermissions());
        shadowOf(activity.getApplication()).denyPermissions(STORAGE);
        // The permission is denied again, yet at level 22 no request may be made.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        assertFalse(activity.requestPermissions());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Every caller relies on requestPermissions returning true and starting BackGroundActivity.
     * setup runs that activity through resume with the same intent, which is where the first test
     * finds the storage request.
     */
    private BackGroundActivity open() {
        assertTrue(activity.requestPermissions());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BackGroundActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BackGroundActivity.class, intent).setup().get();
    }
}
