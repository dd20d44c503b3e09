package com.syvitia.wegamers.sns.sdk;

import android.util.Log;

/**
 * Stand-in for the community library (its service can't be had here): it keeps the player the
 * game names to it, by IGG id and player name, and logs them.
 */
public class WeGamers {
    private static String iggId;
    private static String playerName;

    public static void setGameUser(String id, String name) {
        Log.d("WeGamers", "setGameUser " + id + " " + name);
        iggId = id;
        playerName = name;
    }

    public static String getIggId() {
        return iggId;
    }

    public static String getPlayerName() {
        return playerName;
    }
}
