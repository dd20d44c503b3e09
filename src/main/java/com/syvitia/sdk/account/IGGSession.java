package com.syvitia.sdk.account;

import android.text.TextUtils;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.account.bean.IGGThirdPartyAuthorizationProfile;
import com.syvitia.sdk.accountmanagementguideline.valueobject.IGGUserBindingProfile;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.util.LocalStorage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in account: its IGG id and access key, kept in the "IGGSession" storage so a later
 * start restores it. A session is valid while both are present.
 */
public class IGGSession {
    private static final String STORAGE_NAME = "IGGSession";

    public static IGGSession currentSession;

    private LocalStorage storage;
    private String iggId;
    private String accesskey;

    private IGGSession(LocalStorage storage) {
        this.storage = storage;
        iggId = storage.readString("iggid");
        accesskey = storage.readString("access_key");
    }

    /**
     * Reads the stored session (empty when none was stored) and makes it the current one.
     */
    public static IGGSession restoreAsCurrent() {
        currentSession = new IGGSession(new LocalStorage(IGGSDK.sharedInstance().getApplication(), STORAGE_NAME));
        return currentSession;
    }

    public String getIGGId() {
        return iggId;
    }

    public void setAccesskey(String accesskey) {
        this.accesskey = accesskey;
        storage.writeString("access_key", accesskey);
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(iggId) && !TextUtils.isEmpty(accesskey);
    }

    public String getAccesskey() {
        return accesskey;
    }

    /** How this session signed in, kept in the storage as its platform type name. */
    public IGGSDKConstant.IGGLoginType getLoginType() {
        return IGGSDKConstant.IGGLoginType.getInstanceFromTypeName(storage.readString("login_type"));
    }

    /**
     * Stores a session the account service signed in and makes it the current one (IGGLogin).
     */
    static IGGSession signIn(IGGSDKConstant.IGGLoginType loginType, String iggId, String accesskey) {
        LocalStorage storage = new LocalStorage(IGGSDK.sharedInstance().getApplication(), STORAGE_NAME);
        storage.writeString("iggid", iggId);
        storage.writeString("access_key", accesskey);
        storage.writeString("login_type", IGGSDKConstant.IGGLoginType.getLoginTypeValue(loginType));
        currentSession = new IGGSession(storage);
        return currentSession;
    }

    /**
     * Binds a third-party account to this session's IGG ID through the account service. The
     * listener gets the IGG ID and the new binding, or an error and a null binding.
     */
    public void bindToThirdPartyAccount(IGGThirdPartyAuthorizationProfile authorization, final IGGBindThirdPartyAccountListener listener) {
        IGGLogin.sharedInstance().bind(this, authorization, new IGGLogin.Reply("1131") {
            @Override
            protected void succeeded(JSONObject data) throws JSONException {
                listener.onComplete(IGGException.noneException(), data.getString("iggid"), binding(data.getJSONObject("binding")));
            }

            @Override
            protected void failed(IGGException error) {
                listener.onComplete(error, iggId, null);
            }
        });
    }

    public interface IGGBindThirdPartyAccountListener {
        void onComplete(IGGException error, String IGGId, IGGUserBindingProfile profile);
    }
}
