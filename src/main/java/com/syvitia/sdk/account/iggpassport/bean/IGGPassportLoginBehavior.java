package com.syvitia.sdk.account.iggpassport.bean;

/**
 * How the passport is shown: in the SDK's own web screen, or in the passport app.
 */
public enum IGGPassportLoginBehavior {
    IGGPassportLoginBehaviorBrowser,
    IGGPassportLoginBehaviorNative
}
