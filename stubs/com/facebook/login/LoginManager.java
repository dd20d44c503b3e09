package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.Collection;
import java.util.Date;

/**
 * Stand-in for the Facebook SDK's login: logInWithReadPermissions starts the host's login screen
 * (action com.facebook.LOGIN, request code CallbackManager.LOGIN, the permissions as an extra), and
 * its answer comes back through the activity's onActivityResult: RESULT_OK with the extras
 * access_token, user_id and optionally expires_in (seconds) signs the user in; RESULT_OK with an
 * error extra, or without a token, is an error; RESULT_CANCELED is a cancel.
 */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.register(CallbackManager.LOGIN, (resultCode, data) -> {
            String token = data == null ? null : data.getStringExtra("access_token");
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (resultCode != Activity.RESULT_OK || token == null) {
                String error = data == null ? null : data.getStringExtra("error");
                callback.onError(new FacebookException(error == null ? "login gave no access token" : error));
            } else {
                String expiresIn = data.getStringExtra("expires_in");
                long seconds = expiresIn == null ? 60L * 24 * 3600 : Long.parseLong(expiresIn);
                AccessToken accessToken = new AccessToken(token, data.getStringExtra("user_id"),
                        new Date(System.currentTimeMillis() + seconds * 1000));
                AccessToken.setCurrentAccessToken(accessToken);
                Profile.setCurrentProfile(new Profile(accessToken.getUserId()));
                callback.onSuccess(new LoginResult(accessToken));
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.LOGIN").putExtra("permissions", TextUtils.join(",", permissions));
        activity.startActivityForResult(intent, CallbackManager.LOGIN);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
