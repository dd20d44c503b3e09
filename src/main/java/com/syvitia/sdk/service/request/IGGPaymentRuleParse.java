package com.syvitia.sdk.service.request;

/**
 * The payment servers: metadata key "pms".
 */
public class IGGPaymentRuleParse extends IGGRuleParse {
    public IGGPaymentRuleParse() {
        super("pms");
    }
}
