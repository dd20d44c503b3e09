package com.syvitia.sdk.service.request;

import com.syvitia.sdk.service.IGGUserAgentGenerator;

import java.util.HashMap;

/**
 * The headers every SDK call carries by default: the SDK's User-Agent.
 */
public class IGGDefaultRequestHeaders {
    public HashMap<String, String> getHeaders() {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", new IGGUserAgentGenerator().generate());
        return headers;
    }
}
