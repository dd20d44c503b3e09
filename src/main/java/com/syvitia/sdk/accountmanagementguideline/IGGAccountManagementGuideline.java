package com.syvitia.sdk.accountmanagementguideline;

import android.app.Activity;

import com.syvitia.sdk.account.IGGLogin;
import com.syvitia.sdk.accountmanagementguideline.bindscene.IGGPassportBindingScene;
import com.syvitia.sdk.accountmanagementguideline.loginscene.IGGPassportLoginScene;
import com.syvitia.sdk.accountmanagementguideline.valueobject.IGGUserBindingProfile;
import com.syvitia.sdk.accountmanagementguideline.valueobject.IGGUserProfile;
import com.syvitia.sdk.error.IGGException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account screens' model: the signed-in user's profile (loaded from the account service for
 * the proxy's session, then kept up to date with new bindings) and the login and bind scenes. The
 * last one created is the shared instance the scenes use.
 */
public class IGGAccountManagementGuideline {

    private static IGGAccountManagementGuideline instance;

    private final IGGLogin login;
    private IGGAccountManagementGuidelineCompatProxy proxy;
    private IGGUserProfile userProfile = new IGGUserProfile();
    private final IGGAccountLoginScene loginScene = new IGGAccountLoginScene();
    private final IGGAccountBindScene bindScene = new IGGAccountBindScene();

    public IGGAccountManagementGuideline(IGGLogin login) {
        this.login = login;
        userProfile.setBindingProfiles(new ArrayList<IGGUserBindingProfile>());
        instance = this;
    }

    public static IGGAccountManagementGuideline sharedInstance() {
        return instance;
    }

    public void setCompatProxy(IGGAccountManagementGuidelineCompatProxy proxy) {
        this.proxy = proxy;
    }

    public IGGAccountManagementGuidelineCompatProxy getProxy() {
        return proxy;
    }

    /**
     * Loads the profile of the proxy's session; on success it becomes getUserProfile(). The
     * listener gets the error (none on success) and the profile, or null.
     */
    public void loadUser(final IGGAccountManagementGuidelineListener listener) {
        login.loadUserProfile(proxy.getIGGSession(), new IGGLogin.Reply("1132") {
            @Override
            protected void succeeded(JSONObject data) throws JSONException {
                IGGUserProfile profile = new IGGUserProfile();
                profile.setIGGID(data.getString("iggid"));
                profile.setLoginType(data.getString("login_type"));
                List<IGGUserBindingProfile> bindings = new ArrayList<>();
                JSONArray list = data.getJSONArray("bindings");
                for (int i = 0; i < list.length(); i++) {
                    bindings.add(binding(list.getJSONObject(i)));
                }
                profile.setBindingProfiles(bindings);
                userProfile = profile;
                listener.onComplete(IGGException.noneException(), profile);
            }

            @Override
            protected void failed(IGGException error) {
                listener.onComplete(error, null);
            }
        });
    }

    public IGGUserProfile getUserProfile() {
        return userProfile;
    }

    /**
     * Puts a new binding in the profile's list, in place of the one of its type; null (a failed
     * bind) changes nothing.
     */
    public void addUserBindingProfile(IGGUserBindingProfile profile) {
        if (profile == null) {
            return;
        }
        Iterator<IGGUserBindingProfile> bindings = userProfile.getBindingProfiles().iterator();
        while (bindings.hasNext()) {
            if (profile.getType().equals(bindings.next().getType())) {
                bindings.remove();
            }
        }
        userProfile.getBindingProfiles().add(profile);
    }

    public IGGAccountBindScene getAccountBindScene(Activity activity) {
        return bindScene;
    }

    public IGGAccountLoginScene getAccountLoginScene(Activity activity) {
        return loginScene;
    }

    /** The bind scenes; the same ones each time, so an activity's result reaches the one waiting. */
    public static class IGGAccountBindScene {
        private final IGGPassportBindingScene passportBindingScene = new IGGPassportBindingScene();

        public IGGPassportBindingScene getIGGPassportBindingScene() {
            return passportBindingScene;
        }
    }

    /** The login scenes; the same ones each time, so an activity's result reaches the one waiting. */
    public static class IGGAccountLoginScene {
        private final IGGPassportLoginScene passportLoginScene = new IGGPassportLoginScene();

        public IGGPassportLoginScene getIGGPassportLoginScene() {
            return passportLoginScene;
        }
    }

    public interface IGGAccountManagementGuidelineListener {
        void onComplete(IGGException exception, IGGUserProfile profile);
    }
}
