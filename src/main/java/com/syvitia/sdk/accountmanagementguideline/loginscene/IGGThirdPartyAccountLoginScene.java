/*
 * Thin adapter over the IGGLogin singleton for a third-party sign-in flow. checkCandidate asks
 * whether a third-party authorization is already bound to an IGG ID. The caller can then use login
 * for a bound account, or createAndLogin with the same authorization. Each method forwards the
 * authorization unchanged and passes the singleton's asynchronous result to a listener specific to
 * this scene. The class holds no state of its own, so the order of calls is left to the caller.
 */
package com.syvitia.sdk.accountmanagementguideline.loginscene;

import com.syvitia.sdk.account.IGGLogin;
import com.syvitia.sdk.account.IGGLoginListener;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.bean.IGGThirdPartyAuthorizationProfile;
import com.syvitia.sdk.error.IGGException;

/**
 * 第三方账号登录场景
 */
public class IGGThirdPartyAccountLoginScene {

    /**
     * 第三方账号登录检查监听器
     */
    public interface IGGThirdPartyAccountLoginCheckListener {
        /**
         * 第三方账号登录检查完成回调
         *
         * @param e         异常
         * @param hasBound  是否已绑定
         * @param iggId     绑定的IGG ID
         */
        void onComplete(IGGException e, boolean hasBound, String iggId);
    }
    /**
     * 第三方账号登录监听器
     */
    public interface IGGThirdPartyAccountLoginListener {
        /**
         * 第三方账号登录完成回调
         *
         * @param e         异常
         * @param session   登录会话信息
         */
        void onComplete(IGGException e, IGGSession session);
    }

    /**
     * 第三方账号创建并登录监听器
     */
    public interface IGGThirdPartyAccountCreateAndLoginListener {
        /**
         * 第三方账号创建并登录完成回调
         *
         * @param e         异常
         * @param session   登录会话信息
         */
        void onComplete(IGGException e, IGGSession session);
    }

    /**
     * 检查第三方授权账号是否有绑定的IGG ID
     *
     * @param authorization 第三方平台登录后返回的认证内容。
     * @param listener     第三方账号登录检查监听器
     */
    public void checkCandidate(IGGThirdPartyAuthorizationProfile authorization, final IGGThirdPartyAccountLoginCheckListener listener){
        // The binding result arrives asynchronously through this callback, not as a return value.
        IGGLogin.sharedInstance().checkThirdPartyAccountHasBind(authorization, new IGGLogin.IGGCheckAccountBindStateListener() {
            @Override
            public void onComplete(IGGException e, String iggId, boolean hasBound, boolean isAssigned) {
                // Reorders the arguments to (e, hasBound, iggId) and drops isAssigned, so callers
                // of this scene never see it; the error is passed through as is.
                listener.onComplete(e, hasBound, iggId);
            }
        });
    }

    /**
     * 使用第三方账号登录到这个游戏。
     *
     * @param authorization 第三方平台登录后返回的认证内容。
     * @param listener      第三方账号登录监听器
     */
    public void login(IGGThirdPartyAuthorizationProfile authorization, final IGGThirdPartyAccountLoginListener listener){
        IGGLogin.sharedInstance().loginWithThirdPartyAccount(authorization, new IGGLoginListener() {
            @Override
            public void onLoginFinished(IGGException e, IGGSession session) {
                // Session and error are passed straight through; no check of e is made here, so
                // the listener must inspect it.
                listener.onComplete(e, session);
            }
        });
    }

    /**
     * 使用第三方授权创建账号并登录
     *
     * @param authorization 第三方平台登录后返回的认证内容。
     * @param listener      第三方账号创建并登录监听器
     */
    public void createAndLogin(IGGThirdPartyAuthorizationProfile authorization, final IGGThirdPartyAccountCreateAndLoginListener listener){
        IGGLogin.sharedInstance().createAndLoginWithThirdPartyAuthorization(authorization, new IGGLoginListener() {
            @Override
            public void onLoginFinished(IGGException e, IGGSession session) {
                // Forwarded exactly as in login; only the IGGLogin method called differs.
                listener.onComplete(e, session);
            }
        });
    }
}
