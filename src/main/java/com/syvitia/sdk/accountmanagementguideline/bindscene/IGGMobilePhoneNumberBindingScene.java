/*
 * Binds a mobile phone number through a MobilePhoneNumberAuthentication that the scene creates for
 * itself. sendVerificationCode passes the number to the authenticator's binding-code request and
 * relays the error and countdown unchanged to the caller's listener.
 */
package com.syvitia.sdk.accountmanagementguideline.bindscene;

import com.syvitia.sdk.account.mobilephonenumberauthentication.bean.VerificationCountdown;
import com.syvitia.sdk.account.mobilephonenumberauthentication.MobilePhoneNumberAuthentication;
import com.syvitia.sdk.error.IGGException;

/**
 * 手机号绑定（TODO待实现）
 */
class IGGMobilePhoneNumberBindingScene {
    /**
     * Each scene instance gets its own authenticator, created in the constructor.
     */
    private MobilePhoneNumberAuthentication authenticator;

    public IGGMobilePhoneNumberBindingScene() {
        authenticator = new MobilePhoneNumberAuthentication();
    }

    public void checkCandidate(String mobilePhoneNumber, IGGMobilePhoneNumberCheckCandidateListener listener) {

    }

    public void sendVerificationCode(String mobilePhoneNumber, final IGGSendVerificationCodeListener listener) {
        // The callback only relays its arguments and changes no state in this scene.
        authenticator.sendBindingVerificationCode(mobilePhoneNumber, new MobilePhoneNumberAuthentication.SendCodeListener() {
            @Override
            public void onComplete(IGGException globalError, VerificationCountdown result) {
                listener.onComplete(globalError, result);
            }
        });
    }

    public void bindPhoneNumber(String mobilePhoneNumber, String verificationCode, IGGBindMobilePhoneNumberListener listener) {

    }

    public interface IGGMobilePhoneNumberCheckCandidateListener {
        void onComplete(IGGException globalError, boolean avaiable, String bindingMobilePhoneNumber);
    }

    /**
     * Receives the VerificationCountdown reported by the authenticator, together with the error.
     */
    public interface IGGSendVerificationCodeListener {
        void onComplete(IGGException globalError, VerificationCountdown result);
    }

    public interface IGGBindMobilePhoneNumberListener {
        void onComplete(IGGException globalError, String bindingMobilePhoneNumber);
    }
}
