/*
 * Runs the first step of passport login. The manager obtains a passport authorization through a
 * flow started on the activity with LOGIN_REQUEST_CODE, then IGGLogin checks the token for an
 * existing binding. The result bundles the bind flag, the IGG id and an IGGPassportLoginContext
 * that holds the token, which lets the caller choose login or createAndLogin. setBehavior and
 * setGameAudting configure the manager before checkCandidate, and the host activity forwards its
 * results through onActivityResult.
 */
package com.syvitia.sdk.accountmanagementguideline.loginscene;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.syvitia.sdk.account.IGGLogin;
import com.syvitia.sdk.account.bean.IGGThirdPartyAuthorizationProfile;
import com.syvitia.sdk.account.iggpassport.IGGPassportLoginManager;
import com.syvitia.sdk.account.iggpassport.callback.IGGPassportLoginCallback;
import com.syvitia.sdk.account.iggpassport.bean.IGGPassportLoginBehavior;
import com.syvitia.sdk.error.IGGException;

/**
 * 通行证登录
 */
public class IGGPassportLoginScene {
    private static final String TAG = "IGGPassportLoginScene";
    private IGGPassportLoginManager passportAuthenticator;

    public IGGPassportLoginScene() {
        passportAuthenticator = new IGGPassportLoginManager();
    }

    public IGGPassportLoginScene setBehavior(IGGPassportLoginBehavior behavior) {
        passportAuthenticator.setLoginBehavior(behavior);
        return this;
    }

    /**
     * Passes the flag to the manager's setForAuditing and returns this so it can be chained like
     * setBehavior.
     */
    public IGGPassportLoginScene setGameAudting(boolean gameAudting) {
        passportAuthenticator.setForAuditing(gameAudting);
        return this;
    }

    public void checkCandidate(Activity activity, final IGGPassportLoginCheckListener listener) {
        //先获取用户的authorization，成功后再查询绑定状态
        passportAuthenticator.startLogin(IGGPassportLoginManager.LOGIN_REQUEST_CODE, activity
                , new IGGPassportLoginCallback() {
                    @Override
                    public void onComplete(IGGException globalError, com.syvitia.sdk.account.iggpassport.bean.IGGPassportLoginResult authorization) {
                        // A passport error ends the flow with a null result. The null check on
                        // listener exists only on this path.
                        if (globalError.isOccurred()) {
                            if (listener != null) {
                                listener.onComplete(globalError, null);
                            }
                            return;
                        }
                        if (authorization == null) {
                            //数据异常！
                            Log.e(TAG, "数据异常！");
                            // A success that carries no authorization is reported as error
                            // "114101", wrapping an underlying "114101", with a null result.
                            listener.onComplete(IGGException.exception("114101").underlyingException(IGGException.exception("114101")), null);
                        } else {
                            IGGThirdPartyAuthorizationProfile sdkAuth = new IGGThirdPartyAuthorizationProfile();
                            sdkAuth.setPlatform("iggaccount");
                            sdkAuth.setToken(authorization.getToken());

                            //查询候选状态（是否已经被绑定）
                            IGGLogin.sharedInstance().checkThirdPartyAccountHasBind(sdkAuth, new IGGLogin.IGGCheckAccountBindStateListener() {
                                @Override
                                public void onComplete(IGGException error, String IGGId, boolean hasBound, boolean assigned) {
                                    // The result is built even when the bind check reports an
                                    // error. The assigned flag is not kept; only hasBound and the
                                    // IGG id are.
                                    IGGPassportLoginResult result = new IGGPassportLoginResult();
                                    result.setIGGId(IGGId);
                                    result.setHasBound(hasBound);
                                    // The context takes the passport token itself, so a later
                                    // login or createAndLogin resends the same token that was
                                    // checked here.
                                    result.setContext(new IGGPassportLoginContext(authorization.getToken()));
                                    listener.onComplete(error, result);
                                }
                            });
                        }
                    }
                }
        );
    }

    //必须加这个
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands activity results to the manager with their request code; the passport step started
        // by checkCandidate is fed through this call.
        passportAuthenticator.onActivityResult(requestCode, resultCode, data);
    }

    public interface IGGPassportLoginCheckListener {
        void onComplete(IGGException globalError, IGGPassportLoginResult result);
    }
}
