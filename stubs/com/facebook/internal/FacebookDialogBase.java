package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

/**
 * Stand-in for the Facebook SDK's dialog base: show starts the host's dialog screen for result with
 * the dialog's request code and the content as extras; its answer comes back through the
 * activity's onActivityResult: RESULT_OK is a success (an error extra makes it an error), any
 * other code a cancel.
 */
public abstract class FacebookDialogBase<CONTENT, RESULT> {
    private final Activity activity;
    private final int requestCode;
    private final String action;

    protected FacebookDialogBase(Activity activity, int requestCode, String action) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.action = action;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<RESULT> callback) {
        callbackManager.register(requestCode, (resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
            } else if (data != null && data.hasExtra("error")) {
                callback.onError(new FacebookException(data.getStringExtra("error")));
            } else {
                callback.onSuccess(result(data == null ? new Intent() : data));
            }
        });
    }

    public void show(CONTENT content) {
        activity.startActivityForResult(new Intent(action).putExtras(extras(content)), requestCode);
    }

    /** The content as the screen's extras. */
    protected abstract Bundle extras(CONTENT content);

    /** The result the screen's answer holds. */
    protected abstract RESULT result(Intent data);
}
