package com.syvitia.sdk.service.request;

/**
 * The account (CGI) servers: metadata key "ums".
 */
public class IGGCGIRuleParse extends IGGRuleParse {
    public IGGCGIRuleParse() {
        super("ums");
    }
}
