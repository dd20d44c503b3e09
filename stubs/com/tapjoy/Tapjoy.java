package com.tapjoy;

import android.util.Log;

/**
 * Stand-in for the Tapjoy SDK (its offer service can't be had here): it keeps the user id the game
 * gives it and logs it.
 */
public class Tapjoy {
    private static String userID;

    public static void setUserID(String id) {
        Log.d("Tapjoy", "setUserID " + id);
        userID = id;
    }

    public static String getUserID() {
        return userID;
    }
}
