/*
 * Holds a passport token obtained earlier and wraps it as an "iggaccount" third-party
 * authorization. The caller can then either log in to an existing account or create a new account
 * and log in, both through IGGLogin. IGGPassportLoginScene creates one context per candidate
 * check, so the caller picks the path after seeing the bind state.
 */
package com.syvitia.sdk.accountmanagementguideline.loginscene;

import com.syvitia.sdk.account.IGGLogin;
import com.syvitia.sdk.account.IGGLoginListener;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.bean.IGGThirdPartyAuthorizationProfile;
import com.syvitia.sdk.error.IGGException;

public class IGGPassportLoginContext {

    /**
     * Set once at construction; both login methods build a fresh authorization profile from it on
     * each call.
     */
    private String token;

    public IGGPassportLoginContext(String token) {
        this.token = token;
    }

    public void login(final IGGPassportLoginListener listener) {
        IGGThirdPartyAuthorizationProfile sdkAuth = new IGGThirdPartyAuthorizationProfile();
        sdkAuth.setPlatform("iggaccount");
        sdkAuth.setToken(token);

        IGGLogin.sharedInstance().loginWithThirdPartyAccount(sdkAuth, new IGGLoginListener() {
            @Override
            public void onLoginFinished(IGGException error, IGGSession session) {
                // A null listener is allowed here, and the result is then dropped.
                if (listener != null) {
                    listener.onComplete(error, session);
                }
            }
        });
    }

    public void createAndLogin(final IGGPassportCreateAndLoginListener listener) {
        IGGThirdPartyAuthorizationProfile sdkAuth = new IGGThirdPartyAuthorizationProfile();
        sdkAuth.setPlatform("iggaccount");
        sdkAuth.setToken(token);

        // Creates a new account for the passport token and logs in to it in one call.
        IGGLogin.sharedInstance().createAndLoginWithThirdPartyAuthorization(sdkAuth, new IGGLoginListener() {
            @Override
            public void onLoginFinished(IGGException error, IGGSession session) {
                listener.onComplete(error, session);
            }
        });
    }

    public interface IGGPassportLoginListener {
        void onComplete(IGGException error, IGGSession session);
    }

    public interface IGGPassportCreateAndLoginListener {
        void onComplete(IGGException error, IGGSession session);
    }
}
