package com.syvitia.sdk.service.request;

import java.util.ArrayList;
import java.util.List;

/**
 * A service URL: the path of the call, and the server prefixes it may go to, in order.
 */
public abstract class IGGServiceURLBuilder {
    protected List<String> prefixes = new ArrayList<>();
    protected String path;

    public void setPrefixes(List<String> prefixes) {
        this.prefixes = prefixes;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
