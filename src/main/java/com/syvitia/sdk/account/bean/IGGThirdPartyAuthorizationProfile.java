package com.syvitia.sdk.account.bean;

/**
 * What a third-party platform gave on sign-in: the platform's name (e.g. "iggaccount") and its token.
 */
public class IGGThirdPartyAuthorizationProfile {
    private String platform;
    private String token;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
