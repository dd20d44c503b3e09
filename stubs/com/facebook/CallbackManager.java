package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Facebook SDK's callback manager: login and each dialog register a handler for
 * their request code, and the activity's onActivityResult hands the screen's answer to it.
 */
public class CallbackManager {
    public static final int LOGIN = 0xface;
    public static final int SHARE = LOGIN + 1;
    public static final int MESSAGE = LOGIN + 2;
    public static final int APP_INVITE = LOGIN + 3;
    public static final int GAME_REQUEST = LOGIN + 4;

    /** Takes the answer of the screen started with one request code. */
    public interface Handler {
        void onActivityResult(int resultCode, Intent data);
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private final Map<Integer, Handler> handlers = new HashMap<>();

    public void register(int requestCode, Handler handler) {
        handlers.put(requestCode, handler);
    }

    /** False when the request code is none of Facebook's. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Handler handler = handlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        handler.onActivityResult(resultCode, data);
        return true;
    }
}
