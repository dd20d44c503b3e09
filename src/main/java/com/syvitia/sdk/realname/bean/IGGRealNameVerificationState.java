package com.syvitia.sdk.realname.bean;

/**
 * Where a user's real-name verification stands.
 */
public enum IGGRealNameVerificationState {
    IGGRealNameVerificationUnknow,
    IGGRealNameVerificationUnauthorized,
    IGGRealNameVerificationSumbitted,
    IGGRealNameVerificationAuthorized,
    IGGRealNameVerificationDenied
}
