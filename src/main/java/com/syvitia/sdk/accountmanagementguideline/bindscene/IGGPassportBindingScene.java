/*
 * Binds an IGG passport to the current session in two asynchronous steps. First the passport login
 * manager obtains an authorization token through a flow started on the activity with
 * BINDING_REQUEST_CODE. Then the token is wrapped as an "iggaccount" third-party profile and bound
 * through the guideline's session. The host activity forwards its activity results through
 * onActivityResult, which hands them to the manager. On completion the binding profile returned by
 * the session is registered with the guideline singleton, and then the listener receives the error
 * and IGG id.
 */
package com.syvitia.sdk.accountmanagementguideline.bindscene;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.bean.IGGThirdPartyAuthorizationProfile;
import com.syvitia.sdk.account.iggpassport.IGGPassportLoginManager;
import com.syvitia.sdk.account.iggpassport.callback.IGGPassportLoginCallback;
import com.syvitia.sdk.account.iggpassport.bean.IGGPassportLoginBehavior;
import com.syvitia.sdk.account.iggpassport.bean.IGGPassportLoginResult;
import com.syvitia.sdk.accountmanagementguideline.IGGAccountManagementGuideline;
import com.syvitia.sdk.accountmanagementguideline.valueobject.IGGUserBindingProfile;
import com.syvitia.sdk.error.IGGException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 通行证绑定
 */
public class IGGPassportBindingScene {

    private static final String TAG = "IGGPassportBindingScene";
    /**
     * One manager per scene; a behavior set through setBehavior applies to later bind calls on
     * this scene.
     */
    private IGGPassportLoginManager passportAuthenticator;

    public IGGPassportBindingScene() {
        passportAuthenticator = new IGGPassportLoginManager();
    }

    /**
     * Returns this so the call can be chained, for example new
     * IGGPassportBindingScene().setBehavior(b).bind(activity, listener).
     */
    public IGGPassportBindingScene setBehavior(IGGPassportLoginBehavior behavior) {
        passportAuthenticator.setLoginBehavior(behavior);
        return this;
    }

    public void bind(Activity activity, final IGGPassportBindingListener listener) {
        //先获取用户的authorization，成功后再进行绑定操作
        passportAuthenticator.startLogin(IGGPassportLoginManager.BINDING_REQUEST_CODE, activity
                , new IGGPassportLoginCallback() {
                    @Override
                    public void onComplete(@NotNull IGGException globalError, @Nullable IGGPassportLoginResult authorization) {
                        // A passport error ends the flow with a null IGG id, and the bind step is
                        // never reached. The null check on listener exists only on this path.
                        if (globalError.isOccurred()) {
                            if (listener != null) {
                                listener.onComplete(globalError, null);
                            }
                            return;
                        }
                        // A success that carries no authorization is reported as error "114101",
                        // wrapping an underlying "114101", with a null IGG id.
                        if (authorization == null) {
                            //数据异常！
                            Log.e(TAG, "数据异常！");
                            listener.onComplete(IGGException.exception("114101").underlyingException(IGGException.exception("114101")), null);
                        } else {
                            // The platform string "iggaccount" marks the token as a passport token
                            // for bindToThirdPartyAccount; IGGPassportLoginContext uses the same
                            // string for login.
                            IGGThirdPartyAuthorizationProfile sdkAuth = new IGGThirdPartyAuthorizationProfile();
                            sdkAuth.setPlatform("iggaccount");
                            sdkAuth.setToken(authorization.getToken());

                            //绑定
                            IGGAccountManagementGuideline.sharedInstance().getProxy().getIGGSession().bindToThirdPartyAccount(sdkAuth, new IGGSession.IGGBindThirdPartyAccountListener() {
                                @Override
                                public void onComplete(IGGException error, String IGGId, IGGUserBindingProfile profile) {
                                    // The profile from the session is added before the listener is
                                    // called, whatever the error is.
                                    IGGAccountManagementGuideline.sharedInstance().addUserBindingProfile(profile);
                                    listener.onComplete(error, IGGId);
                                }
                            });

                        }
                    }
                }
        );
    }

    //必须加这个
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands activity results to the manager, which receives them with their request code; the
        // passport step started by bind is fed through this call.
        passportAuthenticator.onActivityResult(requestCode, resultCode, data);
    }

    public interface IGGPassportBindingListener {
        void onComplete(IGGException error, String IGGId);
    }
}
