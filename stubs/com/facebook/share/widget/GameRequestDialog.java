package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.GameRequestContent;

/**
 * Stand-in for the Facebook SDK's game request dialog (screen com.facebook.GAME_REQUEST, extras
 * message and to, the recipients joined by commas); a success answer carries the request id as
 * request.
 */
public class GameRequestDialog extends FacebookDialogBase<GameRequestContent, GameRequestDialog.Result> {
    /**
     * The SDK result also lists the request's recipients; this stub keeps only the request id.
     */
    public static final class Result {
        private final String requestId;

        Result(String requestId) {
            this.requestId = requestId;
        }

        public String getRequestId() {
            return requestId;
        }
    }

    public GameRequestDialog(Activity activity) {
        super(activity, CallbackManager.GAME_REQUEST, "com.facebook.GAME_REQUEST");
    }

    public static boolean canShow() {
        return true;
    }

    public static void show(Activity activity, GameRequestContent content) {
        new GameRequestDialog(activity).show(content);
    }

    @Override
    protected Bundle extras(GameRequestContent content) {
        Bundle extras = new Bundle();
        extras.putString("message", content.message);
        extras.putString("to", content.recipients == null ? null : TextUtils.join(",", content.recipients));
        return extras;
    }

    @Override
    protected Result result(Intent data) {
        return new Result(data.getStringExtra("request"));
    }
}
