/*
 * Wraps mobile phone number login around a MobilePhoneNumberAuthentication created with the scene.
 * It offers two code requests, one for logging in and one for registering, and both relay the
 * error and countdown unchanged through the same listener type. quickCreateSession rebuilds a
 * session from the fields of an existing one through the static IGGSession.quickCreate.
 */
package com.syvitia.sdk.accountmanagementguideline.loginscene;

import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.mobilephonenumberauthentication.bean.VerificationCountdown;
import com.syvitia.sdk.account.mobilephonenumberauthentication.MobilePhoneNumberAuthentication;
import com.syvitia.sdk.error.IGGException;

/**
 * 手机号登录（待实现）
 */
class IGGMobilePhoneNumberLoginScene {
    private MobilePhoneNumberAuthentication authenticator;

    public IGGMobilePhoneNumberLoginScene() {
        authenticator = new MobilePhoneNumberAuthentication();
    }

    public void checkCandidate(String mobilePhoneNumber, IGGMobilePhoneNumberCheckCandidateListener listener) {

    }

    public void sendLoginVerificationCode(String mobilePhoneNumber, final IGGSendVerificationCodeListener listener) {
        // Requests the login code for the given number.
        authenticator.sendLoginVerificationCode(mobilePhoneNumber, new MobilePhoneNumberAuthentication.SendCodeListener() {
            @Override
            public void onComplete(IGGException globalError, VerificationCountdown result) {
                listener.onComplete(globalError, result);
            }
        });
    }

    public void sendCreatingVerificationCode(String mobilePhoneNumber, final IGGSendVerificationCodeListener listener) {
        // Requests the registration code. It shares its listener type with the login request, so
        // the caller knows which code was sent only by which method it called.
        authenticator.sendRegistrationVerificationCode(mobilePhoneNumber, new MobilePhoneNumberAuthentication.SendCodeListener() {
            @Override
            public void onComplete(IGGException globalError, VerificationCountdown result) {
                listener.onComplete(globalError, result);
            }
        });
    }

    public void loginWithPhoneNumber(String mobilePhoneNumber, String verificationCode, IGGMobilePhoneNumberLoginListener listener) {

    }

    /**
     * Passes seven fields of the given session to IGGSession.quickCreate: login type, IGG id,
     * access key, bind flag, time to verify, and the third-party platform key and id. The getters
     * are called directly, so session must not be null.
     */
    public void quickCreateSession(IGGSession session) {
        IGGSession.quickCreate(session.getLoginType(), session.getIGGId(), session.getAccesskey(), session.isHasBind(), session.getTimeToVerify(), session.getThirdPlatformAccessKey(), session.getThirdPlatformId());
    }

    public void createAndLoginWithPhoneNumber(String mobilePhoneNumber, String verificationCode, IGGMobilePhoneNumberLoginListener listener) {

    }

    public interface IGGMobilePhoneNumberCheckCandidateListener {
        void onComplete(IGGException globalError, boolean avaiable, String bindingMobilePhoneNumber);
    }

    public interface IGGSendVerificationCodeListener {
        void onComplete(IGGException globalError, VerificationCountdown result);
    }

    /**
     * Receives the session produced by the login or creation, together with the error.
     */
    public interface IGGMobilePhoneNumberLoginListener {
        void onComplete(IGGException globalError, IGGSession fromSession);
    }
}
