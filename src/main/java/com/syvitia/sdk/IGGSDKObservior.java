package com.syvitia.sdk;

/**
 * Told of each change of an observed IGGSDK value (see IGGSDK.addValueObservor).
 */
public interface IGGSDKObservior {
    void SDKValueChanged(String key, String value);
}
