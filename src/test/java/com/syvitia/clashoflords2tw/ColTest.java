/*
 * Tests the game activity's start-up and lifecycle. After launch the activity is the static
 * instance and context, the JNI callback is set, the state is Wi-Fi and a device UUID exists. A
 * pause reaches the engine once, and destroy clears the instance. A second test expects "not
 * connect" when Wi-Fi is off and no mobile info exists.
 */
package com.syvitia.clashoflords2tw;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;

import standin.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class ColTest extends GameTest {
    @Test
    public void startsInitsTheBridgeAndForwardsItsLifecycle() throws Exception {
        assertSame(activity, col.s_Instance);
        assertSame(activity, col.getContext());
        assertNotNull(col.m_jniCallback);
        // getConnectState returns bytes, read here as UTF-8 text.
        assertEquals("wifi", new String(CommonUtility.getConnectState(), "UTF-8"));
        assertNotNull(DeviceUuidFactory.getDeviceUuid());

        controller.pause();
        assertEquals(1, Engine.calls("nativeOnPause").size());
        controller.stop().destroy();
        assertNull(col.s_Instance);
    }

    @Test
    public void aDeviceWithoutMobileRadioIsNotConnectedWhileWifiIsOff() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        Start.network(manager, ConnectivityManager.TYPE_WIFI, "WIFI", NetworkInfo.DetailedState.DISCONNECTED);
        // A null mobile entry models a device with no mobile radio.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        assertEquals("not connect", new String(CommonUtility.getConnectState(), "UTF-8"));
    }
}
