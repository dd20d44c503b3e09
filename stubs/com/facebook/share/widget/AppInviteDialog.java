package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.internal.FacebookDialogBase;

/** Stand-in for the Facebook SDK's app invite dialog (screen com.facebook.APP_INVITE). */
public class AppInviteDialog extends FacebookDialogBase<Bundle, AppInviteDialog.Result> {
    public static final class Result {
        final Bundle data;

        Result(Bundle data) {
            this.data = data;
        }
    }

    public AppInviteDialog(Activity activity) {
        super(activity, CallbackManager.APP_INVITE, "com.facebook.APP_INVITE");
    }

    /**
     * Content is a plain Bundle passed straight through as extras; the SDK dialog takes
     * AppInviteContent instead.
     */
    @Override
    protected Bundle extras(Bundle content) {
        return content;
    }

    @Override
    protected Result result(Intent data) {
        return new Result(data.getExtras());
    }
}
