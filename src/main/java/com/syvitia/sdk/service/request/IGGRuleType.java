package com.syvitia.sdk.service.request;

/**
 * The kinds of server the app config's metadata lists: accounts (UMS) and payment (PMS).
 */
public enum IGGRuleType {
    UMS, PMS
}
