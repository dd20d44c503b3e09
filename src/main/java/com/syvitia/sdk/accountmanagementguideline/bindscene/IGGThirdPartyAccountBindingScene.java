/*
 * Binds a caller-supplied third-party authorization to the current session through the guideline's
 * session, registers the returned binding profile with the guideline singleton, then reports the
 * error and IGG id.
 */
package com.syvitia.sdk.accountmanagementguideline.bindscene;

import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.bean.IGGThirdPartyAuthorizationProfile;
import com.syvitia.sdk.accountmanagementguideline.IGGAccountManagementGuideline;
import com.syvitia.sdk.accountmanagementguideline.valueobject.IGGUserBindingProfile;
import com.syvitia.sdk.error.IGGException;

public class IGGThirdPartyAccountBindingScene {
    /**
     * The callback's profile parameter shadows this method's argument. The profile added to the
     * guideline is the session's binding result, not the authorization passed in.
     */
    public void bind(IGGThirdPartyAuthorizationProfile profile, final IGGThirdPartyAccountBindListener listener) {
        IGGAccountManagementGuideline.sharedInstance().getProxy().getIGGSession()
                .bindToThirdPartyAccount(profile, new IGGSession.IGGBindThirdPartyAccountListener() {
                    @Override
                    public void onComplete(IGGException error, String IGGId, IGGUserBindingProfile profile) {
                        IGGAccountManagementGuideline.sharedInstance().addUserBindingProfile(profile);
                        listener.onComplete(error, IGGId);
                    }
                });
    }

    public interface IGGThirdPartyAccountBindListener {
        public void onComplete(IGGException error, String IGGId);
    }
}
