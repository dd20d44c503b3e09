package com.syvitia.sdk.push;

/**
 * The push service a device registers with; its name is the device type sent on registration.
 */
public enum IGGPushType {
    FCM
}
