/*
 * Holds a user ID and token string with no checks; both stay null until set.
 */
package com.syvitia.sdk.account;

public class IGGFaceBookPlatformAccessToken {
    private String userId = null;
    private String tokenString = null;

    public String getUserID() {
        return this.userId;
    }
    public void setUserID(String userID) {
        this.userId = userID;
    }
    public String getTokenString() {
        return this.tokenString;
    }
    public void setTokenString(String tokenString) {
        this.tokenString = tokenString;
    }
}
