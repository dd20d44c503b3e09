package com.syvitia.sdk.account;

import android.content.Context;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.account.bean.IGGThirdPartyAuthorizationProfile;
import com.syvitia.sdk.accountmanagementguideline.valueobject.IGGUserBindingProfile;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.service.request.IGGServiceClient;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in to the account service (IGGURLHelper's third-party account service) with a third-party
 * authorization: checks whether it is bound to an IGG ID, logs in with it, or creates an account
 * bound to it and logs in. A successful login becomes IGGSession.currentSession. The last one
 * created is the shared instance. Listeners are called on the service's background thread.
 */
public class IGGLogin extends IGGServiceClient {

    private static IGGLogin instance;

    public IGGLogin(Context context) {
        super(IGGSDK.sharedInstance().getGameId(), IGGSDK.sharedInstance().getSecretKey());
        instance = this;
    }

    public static IGGLogin sharedInstance() {
        return instance;
    }

    @Override
    protected String getServiceName() {
        return "account";
    }

    @Override
    protected String getRestDomain() {
        return IGGURLHelper.getThirdAccoutServiceAPI("");
    }

    /**
     * Asks whether the authorization is bound to an IGG ID. The listener gets that ID (or null)
     * and the bound flag; the assigned flag is always false here.
     */
    public void checkThirdPartyAccountHasBind(IGGThirdPartyAuthorizationProfile authorization, final IGGCheckAccountBindStateListener listener) {
        listResource("client/third_party/binding", authorizationParameters(authorization), new HashMap<String, String>(), new Reply("1115") {
            @Override
            protected void succeeded(JSONObject data) throws JSONException {
                boolean bound = data.getBoolean("has_bound");
                listener.onComplete(IGGException.noneException(), bound ? data.getString("iggid") : null, bound, false);
            }

            @Override
            protected void failed(IGGException error) {
                listener.onComplete(error, null, false, false);
            }
        });
    }

    /**
     * Logs in to the IGG ID the authorization is bound to.
     */
    public void loginWithThirdPartyAccount(IGGThirdPartyAuthorizationProfile authorization, IGGLoginListener listener) {
        createResource("client/access_token/third_party", authorizationParameters(authorization), new HashMap<String, String>(), new LoginReply("1114", listener));
    }

    /**
     * Creates a new IGG ID bound to the authorization and logs in to it.
     */
    public void createAndLoginWithThirdPartyAuthorization(IGGThirdPartyAuthorizationProfile authorization, IGGLoginListener listener) {
        createResource("client/member/third_party", authorizationParameters(authorization), new HashMap<String, String>(), new LoginReply("1113", listener));
    }

    /** Binds the authorization to the session's IGG ID (IGGSession.bindToThirdPartyAccount). */
    void bind(IGGSession session, IGGThirdPartyAuthorizationProfile authorization, Reply reply) {
        HashMap<String, String> parameters = sessionParameters(session);
        parameters.putAll(authorizationParameters(authorization));
        createResource("client/binding/third_party", parameters, new HashMap<String, String>(), reply);
    }

    /** Loads the profile of the session's user: IGG ID, login type and bindings. */
    public void loadUserProfile(IGGSession session, Reply reply) {
        listResource("client/user/profile", sessionParameters(session), new HashMap<String, String>(), reply);
    }

    private static HashMap<String, String> authorizationParameters(IGGThirdPartyAuthorizationProfile authorization) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("platform", authorization.getPlatform());
        parameters.put("token", authorization.getToken());
        return parameters;
    }

    private static HashMap<String, String> sessionParameters(IGGSession session) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("iggid", session == null ? "" : session.getIGGId());
        parameters.put("access_key", session == null ? "" : session.getAccesskey());
        return parameters;
    }

    /**
     * An answer of the service as success (its data) or an error: codes + "01" when the call
     * failed, + "04" with the service's code, + "05" when the answer can't be read.
     */
    public abstract static class Reply implements IGGServiceClient.ResponseListener {
        private final String codes;

        public Reply(String codes) {
            this.codes = codes;
        }

        protected abstract void succeeded(JSONObject data) throws JSONException;

        /** A binding as the service sends it: type, key and display name. */
        protected static IGGUserBindingProfile binding(JSONObject json) throws JSONException {
            IGGUserBindingProfile profile = new IGGUserBindingProfile();
            profile.setType(json.getString("type"));
            profile.setKey(json.getString("key"));
            profile.setDisplayName(json.getString("display_name"));
            profile.setHasBound(true);
            return profile;
        }

        protected abstract void failed(IGGException error);

        @Override
        public void onSuccess(JSONObject response) {
            try {
                succeeded(response.getJSONObject("data"));
            } catch (JSONException e) {
                failed(IGGExceptionUtils.instantiatedIGGException(codes + "05", "10", 5001));
            }
        }

        @Override
        public void onBusinessError(int errorCode, JSONObject response) {
            failed(IGGExceptionUtils.instantiatedIGGException(codes + "04", "20", errorCode));
        }

        @Override
        public void onFail(int errorCode) {
            failed(IGGExceptionUtils.instantiatedIGGException(codes + "01", "10", errorCode));
        }
    }

    /** A login's answer: the session it signed in, made current. */
    private static class LoginReply extends Reply {
        private final IGGLoginListener listener;

        LoginReply(String codes, IGGLoginListener listener) {
            super(codes);
            this.listener = listener;
        }

        @Override
        protected void succeeded(JSONObject data) throws JSONException {
            IGGSession session = IGGSession.signIn(IGGSDKConstant.IGGLoginType.getInstanceFromTypeName(data.getString("login_type")),
                    data.getString("iggid"), data.getString("access_key"));
            listener.onLoginFinished(IGGException.noneException(), session);
        }

        @Override
        protected void failed(IGGException error) {
            listener.onLoginFinished(error, null);
        }
    }

    public interface IGGCheckAccountBindStateListener {
        void onComplete(IGGException exception, String IGGId, boolean hasBound, boolean isAssigned);
    }
}
