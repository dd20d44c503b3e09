/*
 * Changes the bound mobile phone number through two code requests. The first request takes no
 * number and sends a code to the phone currently bound. The second sends a confirmation code to
 * the new number the caller supplies. Both requests go through one MobilePhoneNumberAuthentication
 * created with the scene, and both relay the error and countdown unchanged. The scene keeps no
 * state between the steps, so the caller carries the new number forward.
 */
package com.syvitia.sdk.accountmanagementguideline.bindscene;

import com.syvitia.sdk.account.mobilephonenumberauthentication.bean.VerificationCountdown;
import com.syvitia.sdk.account.mobilephonenumberauthentication.MobilePhoneNumberAuthentication;
import com.syvitia.sdk.error.IGGException;

/**
 * 手机号码换绑（TODO待实现）
 */
class IGGMobilePhoneNumberRebindingScene {
    /**
     * Shared by both code requests of this scene.
     */
    private MobilePhoneNumberAuthentication authenticator;

    public IGGMobilePhoneNumberRebindingScene() {
        authenticator = new MobilePhoneNumberAuthentication();
    }

    public void checkRebindingCandidate(IGGRebindingcheckCandidateListener listener) {

    }

    public void sendVerificationCodeToCurrentPhone(final IGGSendVerificationCodeToCurrenPhoneListener listener) {
        // No number is passed, so the authenticator decides which phone counts as the current one.
        authenticator.sendChangingVerificationCode(new MobilePhoneNumberAuthentication.SendCodeListener() {
            @Override
            public void onComplete(IGGException error, VerificationCountdown result) {
                listener.onComplete(error, result);
            }
        });
    }

    public void identifyOldNumber(String mobilePhoneNumber, IGGIdentifyingOldNumberForRebindingListener listener) {

    }

    public void sendVerificationCodeToNewPhone(String mobilePhoneNumber, final IGGSendVerificationCodeToNewPhoneListener listener) {
        // The new number goes straight into the confirmation-code request without any check in
        // this scene.
        authenticator.sendChangingConfirmVerificationCode(mobilePhoneNumber, new MobilePhoneNumberAuthentication.SendCodeListener() {
            @Override
            public void onComplete(IGGException globalError, VerificationCountdown result) {
                listener.onComplete(globalError, result);
            }
        });
    }

    public void rebindWithPhoneNumber(String mobilePhoneNumber, String verificationCode, IGGRebindWithPhoneNumberListener listener) {

    }

    /**
     * Reports availability together with a countdown held as a long.
     */
    public interface IGGRebindingcheckCandidateListener {
        void onComplete(IGGException globalError, boolean avaiable, long countdown);
    }

    public interface IGGSendVerificationCodeToCurrenPhoneListener {
        void onComplete(IGGException globalError, VerificationCountdown result);
    }

    /**
     * Carries only the error and no data.
     */
    public interface IGGIdentifyingOldNumberForRebindingListener {
        void onComplete(IGGException globalError);
    }

    public interface IGGSendVerificationCodeToNewPhoneListener {
        void onComplete(IGGException globalError, VerificationCountdown result);
    }

    public interface IGGRebindWithPhoneNumberListener {
        void onComplete(IGGException globalError, String bindPhoneNumber);
    }
}
