/*
 * Wraps email binding for the current session in three steps: a candidate check against the shared
 * login service, a verification-code request, and a bind done either with a code or with a
 * password alone. When the address is free, the check stores the email as the history email on the
 * scene's authentication object. sendBindingVerificationCode reads that stored email back, so a
 * successful check on the same scene must come first for the code to reach the address just
 * checked. Both bind methods register the resulting profile with the guideline singleton before
 * they call the caller's listener.
 */
package com.syvitia.sdk.accountmanagementguideline.bindscene;

import android.content.Context;
import android.text.TextUtils;

import com.syvitia.sdk.account.IGGLogin;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.emailauthentication.IGGAccountEmailAuthentication;
import com.syvitia.sdk.account.emailauthentication.IGGEmailVerficationCodeSenderListener;
import com.syvitia.sdk.account.emailauthentication.IGGEmailVerficationCodeSenderResult;
import com.syvitia.sdk.accountmanagementguideline.IGGAccountManagementGuideline;
import com.syvitia.sdk.accountmanagementguideline.valueobject.IGGUserBindingProfile;
import com.syvitia.sdk.error.IGGException;

/**
 * 邮箱绑定（废弃接口）
 */
@Deprecated
class IGGEmailBindingScene {
    /**
     * Carries the history email from checkEmailBinding to sendBindingVerificationCode, so both
     * calls must go through the same scene instance.
     */
    private IGGAccountEmailAuthentication authentication;

    public IGGEmailBindingScene(Context context) {
        authentication = new IGGAccountEmailAuthentication(context);
    }

    public void checkEmailBinding(String email, final IGGEmailBindingCheckingListener listener) {
        IGGLogin.sharedInstance().checkEmailHasBind(email, new IGGLogin.IGGCheckAccountBindStateListener() {
            @Override
            public void onComplete(IGGException error, String IGGId, boolean hasBound, boolean isAssigned) {
                // The mapping runs in this order. An error gives UNAVAIABLE with a null id.
                // hasBound gives UNAVAIABLE with the existing id. isAssigned alone gives
                // AVALIABLE_BOUND_IN_OTHER_GAME. Neither flag gives AVALIABLE. Because hasBound is
                // tested first, hasBound true with isAssigned true still yields UNAVAIABLE.
                if (error.isNone()) {
                    if (hasBound) {
                        // The email is not stored on this path, so a later code request goes to
                        // whatever email was stored before.
                        listener.onComplete(error, IGGAccountEmailAuthentication.IGGCandidateState.UNAVAIABLE, IGGId);
                    } else if (isAssigned) {
                        authentication.setHistoryEmail(email);
                        listener.onComplete(error, IGGAccountEmailAuthentication.IGGCandidateState.AVALIABLE_BOUND_IN_OTHER_GAME, IGGId);
                    } else {
                        authentication.setHistoryEmail(email);
                        listener.onComplete(error, IGGAccountEmailAuthentication.IGGCandidateState.AVALIABLE, IGGId);
                    }
                } else {
                    listener.onComplete(error, IGGAccountEmailAuthentication.IGGCandidateState.UNAVAIABLE, null);
                }
            }
        });
    }

    public void sendBindingVerificationCode(final IGGSendEmailVerificationCodeListener listener) {
        // The recipient is the stored history email, not a parameter.
        authentication.sendVerificationCodeForBinding(authentication.getHistoryEmail(), new IGGEmailVerficationCodeSenderListener() {
            @Override
            public void onSend(IGGException error, IGGEmailVerficationCodeSenderResult result) {
                listener.onComplete(error, result);
            }
        });
    }

    public void bindEmailWithVerificationCode(String email, String password, String verificationCode, final IGGEmailVerificationCodeBindingListener listener) {
        IGGAccountManagementGuideline.sharedInstance().getProxy().getIGGSession().bindToEmail(email, password, verificationCode, new IGGSession.IGGBindEmailListener() {
            @Override
            public void onBind(IGGException error, boolean isSuccess, String emailMosaicked) {
                // Whether a profile is built depends only on emailMosaicked. An empty or null
                // value gives a null profile, and that null is still passed to
                // addUserBindingProfile before the listener runs.
                IGGAccountManagementGuideline.sharedInstance().addUserBindingProfile(createBindingProfile(emailMosaicked));
                listener.onComplete(error, emailMosaicked);
            }
        });
    }

    /**
     * This is the same flow as the code-based bind, but it uses the bindToEmail overload that
     * takes only the email and the password.
     */
    public void bindEmailWithPassword(String email, String password, final IGGEmailPasswordBindingListener listener) {
        IGGAccountManagementGuideline.sharedInstance().getProxy().getIGGSession().bindToEmail(email, password, new IGGSession.IGGBindEmailListener() {
            @Override
            public void onBind(IGGException error, boolean isSuccess, String emailMosaicked) {
                IGGAccountManagementGuideline.sharedInstance().addUserBindingProfile(createBindingProfile(emailMosaicked));
                listener.onComplete(error, emailMosaicked);
            }
        });
    }

    /**
     * Builds an "email" profile that is marked bound and shows the masked address.
     * TextUtils.isEmpty covers both null and "", so either input returns null.
     */
    private IGGUserBindingProfile createBindingProfile(String emailMosaicked) {
        IGGUserBindingProfile profile = null;
        if (!TextUtils.isEmpty(emailMosaicked)) {
            profile = new IGGUserBindingProfile();
            profile.setType("email");
            profile.setHasBound(true);
            profile.setDisplayName(emailMosaicked);
        }
        return profile;
    }

    /**
     * The IGG id is null when the check itself failed.
     */
    public interface IGGEmailBindingCheckingListener {
        void onComplete(IGGException error, IGGAccountEmailAuthentication.IGGCandidateState result, String IGGId);
    }

    public interface IGGSendEmailVerificationCodeListener {
        void onComplete(IGGException error, IGGEmailVerficationCodeSenderResult result);
    }

    public interface IGGEmailVerificationCodeBindingListener {
        void onComplete(IGGException error, String emailMosaicked);
    }

    public interface IGGEmailPasswordBindingListener {
        void onComplete(IGGException error, String emailMosaicked);
    }
}
