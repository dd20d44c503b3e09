/*
 * Wraps email login and account creation on the shared IGGLogin instance. The scene offers a
 * registration check that maps the bind state to a candidate state, a request for an
 * account-creation verification code, two creation paths (with and without a code), and password
 * login. The check and the code request both record the email as the history email on the scene's
 * authentication object. The creation and login calls take the email explicitly and pass the
 * session from IGGLogin through unchanged.
 */
package com.syvitia.sdk.accountmanagementguideline.loginscene;

import android.content.Context;

import com.syvitia.sdk.account.IGGLogin;
import com.syvitia.sdk.account.IGGLoginListener;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.emailauthentication.IGGAccountEmailAuthentication;
import com.syvitia.sdk.account.emailauthentication.IGGEmailVerficationCodeSenderListener;
import com.syvitia.sdk.account.emailauthentication.IGGEmailVerficationCodeSenderResult;
import com.syvitia.sdk.error.IGGException;

/**
 * 邮箱登录（废弃接口）
 */
@Deprecated
class IGGEmailLoginScene {
    /**
     * Records the email last seen by a free-address check or a creation-code request.
     */
    private IGGAccountEmailAuthentication authentication;

    public IGGEmailLoginScene(Context context) {
        authentication = new IGGAccountEmailAuthentication(context);
    }

    public void checkEmailRegistration(final String email, final IGGEmailLoginCheckListener listener) {
        IGGLogin.sharedInstance().checkEmailHasBind(email, new IGGLogin.IGGCheckAccountBindStateListener() {
            @Override
            public void onComplete(IGGException error, String IGGId, boolean hasBound, boolean isAssigned) {
                // Same mapping as the binding check, in order: an error gives UNAVAIABLE with a
                // null id, hasBound gives UNAVAIABLE with the existing id, isAssigned alone gives
                // AVALIABLE_BOUND_IN_OTHER_GAME, and neither flag gives AVALIABLE.
                if (error.isNone()) {
                    if (hasBound) {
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

    public void sendCreatingVerificationCode(final String email, final IGGSendEmailVerificationCodeListener listener) {
        // Requests the verification code used for creating a new account.
        authentication.sendVerificationCodeForCreating(email, new IGGEmailVerficationCodeSenderListener() {
            @Override
            public void onSend(IGGException error, IGGEmailVerficationCodeSenderResult result) {
                // The email is stored in the reply, before the error is looked at, so even a
                // failed send updates the history email; until the reply arrives the old value
                // stays.
                authentication.setHistoryEmail(email);
                listener.onComplete(error, result);
            }
        });
    }

    public void createEmailAccountAndLogin(String email, String password, String verificationCode, final IGGEmailCreateAndLoginListener listener) {
        // This creation path sends the verification code along with the email and password.
        IGGLogin.sharedInstance().createAndLoginWithNewEmail(email, password, verificationCode, new IGGLoginListener() {
            @Override
            public void onLoginFinished(IGGException error, IGGSession session) {
                listener.onComplete(error, session);
            }
        });
    }

    /**
     * This creation path takes no verification code.
     */
    public void createAndLoginWithEmail(String email, String password, final IGGEmailCreateAndLoginListener listener) {
        IGGLogin.sharedInstance().createAndLoginWithEmail(email, password, new IGGLoginListener() {
            @Override
            public void onLoginFinished(IGGException error, IGGSession session) {
                listener.onComplete(error, session);
            }
        });
    }

    /**
     * Logs in to an existing account; the error and session come from IGGLogin as they are.
     */
    public void emailLogin(String email, String password, final IGGEmailPasswodLoginListener listener) {
        IGGLogin.sharedInstance().loginWithEmail(email, password, new IGGLoginListener() {
            @Override
            public void onLoginFinished(IGGException error, IGGSession session) {
                listener.onComplete(error, session);
            }
        });
    }

    public interface IGGSendEmailVerificationCodeListener {
        void onComplete(IGGException error, IGGEmailVerficationCodeSenderResult result);
    }

    public interface IGGEmailLoginCheckListener {
        void onComplete(IGGException error, IGGAccountEmailAuthentication.IGGCandidateState result, String IGGId);
    }

    /**
     * Both creation methods use this listener type.
     */
    public interface IGGEmailCreateAndLoginListener {
        void onComplete(IGGException error, IGGSession value);
    }

    public interface IGGEmailPasswodLoginListener {
        void onComplete(IGGException error, IGGSession value);
    }
}
