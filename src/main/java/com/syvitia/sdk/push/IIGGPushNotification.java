package com.syvitia.sdk.push;

/**
 * A push service registered for a user: initialize with the user's id, uninitialize when done.
 */
public interface IIGGPushNotification {
    void initialize(String userId);

    void uninitialize();

    boolean isSupported();

    void onDestroy();
}
