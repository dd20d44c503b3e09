package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;

/** Stand-in for the Facebook SDK's message dialog (screen com.facebook.MESSAGE): shares as ShareDialog does, in a message. */
public class MessageDialog extends ShareDialog {
    public MessageDialog(Activity activity) {
        super(activity, CallbackManager.MESSAGE, "com.facebook.MESSAGE");
    }
}
