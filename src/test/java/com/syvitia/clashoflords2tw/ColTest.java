package com.syvitia.clashoflords2tw;

import org.junit.Test;

import standin.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class ColTest extends GameTest {
    @Test
    public void startsInitsTheBridgeAndForwardsItsLifecycle() throws Exception {
        assertSame(activity, col.s_Instance);
        assertSame(activity, col.getContext());
        assertNotNull(col.m_jniCallback);
        assertEquals("wifi", new String(CommonUtility.getConnectState(), "UTF-8"));
        assertNotNull(DeviceUuidFactory.getDeviceUuid());

        controller.pause();
        assertEquals(1, Engine.calls("nativeOnPause").size());
        controller.stop().destroy();
        assertNull(col.s_Instance);
    }
}
