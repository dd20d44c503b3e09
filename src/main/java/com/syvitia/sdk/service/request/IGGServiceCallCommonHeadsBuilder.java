package com.syvitia.sdk.service.request;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the heads every call of a service carries.
 */
public interface IGGServiceCallCommonHeadsBuilder {
    Map<String, String> build(String resourceName, HashMap<String, String> fliters);
}
