/*
 * Drives account login and binding through the IGG account management guideline and reports
 * results to native code through col.m_jniCallback. onOpenIGGAccountLogin checks the passport
 * candidate. Depending on whether it is bound and to which id, it stores the login context in
 * _IGGPassportLoginContext and asks the native side to confirm. onConfirmCreateAndLoginIGGAccount
 * and onConfirmLoginIGGAccount then use that stored context and do nothing if none was stored.
 * onBindIGGAccount and onLodUser refresh the native list of bound accounts through
 * SetAccountBindInfo. The guideline object is created lazily once and shared by every call.
 */
package com.syvitia.clashoflords2tw;

import android.util.Log;

import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.account.IGGLogin;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.iggpassport.bean.IGGPassportLoginBehavior;
import com.syvitia.sdk.accountmanagementguideline.IGGAccountManagementGuideline;
import com.syvitia.sdk.accountmanagementguideline.bindscene.IGGPassportBindingScene;
import com.syvitia.sdk.accountmanagementguideline.loginscene.IGGPassportLoginContext;
import com.syvitia.sdk.accountmanagementguideline.loginscene.IGGPassportLoginResult;
import com.syvitia.sdk.accountmanagementguideline.loginscene.IGGPassportLoginScene;
import com.syvitia.sdk.accountmanagementguideline.valueobject.IGGUserBindingProfile;
import com.syvitia.sdk.accountmanagementguideline.valueobject.IGGUserProfile;
import com.syvitia.sdk.error.IGGException;

import java.util.List;

public class IGGPassport {

    /**
     * Created on first use by GetIGGAccountManagementGuideline and reused afterwards, so the user
     * profile read by later calls is the one loaded through it.
     */
    private static IGGAccountManagementGuideline _iGGAccountManagementGuideline;
    /**
     * Set only when a candidate check leads to account creation or a switch. The confirm methods
     * read it later, and nothing here clears it after use.
     */
    public static IGGPassportLoginContext _IGGPassportLoginContext;

    static public IGGAccountManagementGuideline GetIGGAccountManagementGuideline() {

        if(_iGGAccountManagementGuideline==null)
        {
            IGGLogin iggLogin = new IGGLogin(col.getContext());
            _iGGAccountManagementGuideline = new IGGAccountManagementGuideline(iggLogin);
        }
        return _iGGAccountManagementGuideline;
    }
    static public void onLodUser()
    {
        // The proxy is set before loadUser. If loading fails, nothing is reported to native code.
        GetIGGAccountManagementGuideline().setCompatProxy(col.s_Instance);
        GetIGGAccountManagementGuideline().loadUser(new IGGAccountManagementGuideline.IGGAccountManagementGuidelineListener() {
            @Override
            public void onComplete(IGGException iggException, IGGUserProfile iggUserProfile) {
                if (iggException.isNone()) {
                    SetAccountBindInfo();
                }
            }
        });
    }

    public static void onConfirmCreateAndLoginIGGAccount() {
        if (_IGGPassportLoginContext == null) {
            return;
        }
        _IGGPassportLoginContext.createAndLogin(new IGGPassportLoginContext.IGGPassportCreateAndLoginListener() {
            public void onComplete(IGGException e, IGGSession iggSession) {
                // Success is reported only when there is no error and the session is valid. Any
                // other outcome makes no callback, unlike onConfirmLoginIGGAccount, which reports
                // false with empty strings.
                if (e.isNone() && iggSession.isValid()) {
                    col.m_jniCallback.iggAccountLoginCallback(true, iggSession.getAccesskey(), iggSession.getIGGId());
                }
            }
        });
    }
    public static void onConfirmLoginIGGAccount() {
        if (_IGGPassportLoginContext == null) {
            return;
        }
        _IGGPassportLoginContext.login(new IGGPassportLoginContext.IGGPassportLoginListener() {
            @Override
            public void onComplete(IGGException e, IGGSession session) {
                // An error and an invalid session both end in a false callback with an empty
                // access key and id.
                if (e.isNone()) {
                    if (session.isValid()) {
                        Log.d("IGGAccountForCOL", session.getIGGId() + "===>" + session.getLoginType());
                        col.m_jniCallback.iggAccountLoginCallback(true, session.getAccesskey(), session.getIGGId());
                    } else {
                        col.m_jniCallback.iggAccountLoginCallback(false, "", "");
                    }
                } else
                {
                    col.m_jniCallback.iggAccountLoginCallback(false, "", "");
                }
            }
        });
    }
    public static void onSwitchLoginByIGGPassportBind(String iggId) {

    }
    public static void onBindIGGAccount() {
        // The binding scene opens in the browser, and an error reports false.
        GetIGGAccountManagementGuideline().getAccountBindScene(col.s_Instance).getIGGPassportBindingScene()
                .setBehavior(IGGPassportLoginBehavior.IGGPassportLoginBehaviorBrowser)
                .bind(col.s_Instance, new IGGPassportBindingScene.IGGPassportBindingListener() {
                    public void onComplete(IGGException e, String iggID) {
                        if (e.isOccurred()) {
                            col.m_jniCallback.iggAccountBingCallback(false);
                        } else {
                            // The native bind list is rebuilt before the true callback is sent.
                            SetAccountBindInfo();
                            //bind success go here
                            col.m_jniCallback.iggAccountBingCallback(true);
                            Log.e("vng IGGAccountForCOL", "bindIGGAccount true");
                        }
                    }
                });
    }
    public static void onOpenIGGAccountLogin(){
        GetIGGAccountManagementGuideline()
                .getAccountLoginScene(col.s_Instance)
                .getIGGPassportLoginScene()
                .setBehavior(IGGPassportLoginBehavior.IGGPassportLoginBehaviorBrowser)
                .checkCandidate(col.s_Instance, new IGGPassportLoginScene.IGGPassportLoginCheckListener() {
                    public void onComplete(IGGException e, IGGPassportLoginResult result) {
                        // A failed check returns without any callback to native code.
                        if (e.isOccurred()) {
                            return;
                        }
                        // An unbound passport leads to account creation. A bound one is compared
                        // with the IGG id of the current profile.
                        boolean hasBound = result.isHasBound();
                        IGGUserProfile iggUserProfile = GetIGGAccountManagementGuideline().getUserProfile();
                        if (!hasBound) {
                            IGGPassport.createAndLoginWithIGGPassport(result.getContext());
                        } else {
                            String igg_id = result.getIGGId();
                            // A passport bound to a different id switches accounts through the
                            // confirm-login path.
                            if (!igg_id.equals(iggUserProfile.getIGGID())) {
                                onSwitchLoginByIGGPassportBindDifIGGID(result.getContext(), igg_id);
                            } else {
                                if (igg_id.equals(iggUserProfile.getIGGID())) {
                                    // With the same id, a session already logged in by IGG
                                    // passport goes to onSwitchLoginByIGGPassportBind, which does
                                    // nothing. Any other login type takes the same confirm-login
                                    // path as a different id.
                                    if(iggUserProfile.getLoginType().equals(IGGSDKConstant.IGGLoginType.getLoginTypeValue(IGGSDKConstant.IGGLoginType.IGG_PASSPORT))){
                                        onSwitchLoginByIGGPassportBind(igg_id);
                                    }
                                    else
                                    {
                                        onSwitchLoginByIGGPassportBindDifIGGID(result.getContext(), igg_id);
                                    }
                                } else if (igg_id.equals(iggUserProfile.getIGGID()) && !iggUserProfile.getLoginType().equals(IGGSDKConstant.IGGLoginType.getLoginTypeValue(IGGSDKConstant.IGGLoginType.IGG_PASSPORT))) {
                                    onSwitchLoginByIGGPassportBindDifIGGID(result.getContext(), igg_id);
                                }
                            }
                        }
                    }
                });
    }
    public static void createAndLoginWithIGGPassport(IGGPassportLoginContext loginContext) {
        // A null context is logged and dropped, leaving any earlier stored context in place.
        if (loginContext == null) {
            Log.e("IGGAccountForCOL", "IGGPassportLoginContext is null!");
            return;
        }
        _IGGPassportLoginContext = loginContext;
        col.m_jniCallback.onConfirmCreateAndLoginIGGAccount();
    }
    public static void onSwitchLoginByIGGPassportBindDifIGGID(IGGPassportLoginContext loginContext, String iggID) {
        // The bound id goes to native code, and onConfirmLoginIGGAccount later logs in with the
        // context stored here.
        _IGGPassportLoginContext = loginContext;
        col.m_jniCallback.onConfirmLoginIGGAccount(iggID);
    }

    private static void SetAccountBindInfo() {
        IGGUserProfile iggUserProfile = GetIGGAccountManagementGuideline().getUserProfile();
        // Clearing first makes each call replace the native list rather than append to it.
        col.m_jniCallback.clearBindInfo();
        List<IGGUserBindingProfile> bindingProfiles = iggUserProfile.getBindingProfiles();
        for (int i = 0; i < bindingProfiles.size(); i++) {
            IGGUserBindingProfile iggUserBindingProfile = bindingProfiles.get(i);
            // Unbound profiles are skipped. Bound "iggaccount" sends 3 with the display name,
            // "facebook" sends 2 with the key, and any other type sends 1 with an empty string.
            // For example, bound facebook then iggaccount profiles produce (2, key) then (3,
            // name).
            if (iggUserBindingProfile.isHasBound()) {
                if (iggUserBindingProfile.getType().equals("iggaccount")) {
                    col.m_jniCallback.addAccountBindInfo(3,iggUserBindingProfile.getDisplayName());
                } else if (iggUserBindingProfile.getType().equals("facebook")) {
                    col.m_jniCallback.addAccountBindInfo(2,iggUserBindingProfile.getKey());
                }
                else
                {
                    col.m_jniCallback.addAccountBindInfo(1,"");
                }
                Log.e("IGGAccountForCOL", "-----IGGSDKConstant.IGGLoginType.IGG_PASSPORT.name():" + IGGSDKConstant.IGGLoginType.IGG_PASSPORT.name());
                Log.e("IGGAccountForCOL", "-----iggUserProfile.getLoginType():" + iggUserBindingProfile.getType() + ", " + iggUserBindingProfile.getDisplayName());
            }
        }
    }

}
