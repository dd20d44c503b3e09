package com.syvitia.sdk.push;

import android.content.Context;

import com.syvitia.util.LocalStorage;

/**
 * Keeps what the GeTui push registration needs between starts, in the "IGGGeTuiPush" storage.
 */
public class IGGGeTuiPushStorageService {
    private LocalStorage storage;

    public IGGGeTuiPushStorageService(Context context) {
        storage = new LocalStorage(context, "IGGGeTuiPush");
    }

    public void setGameId(String gameId) {
        storage.writeString("gameId", gameId == null ? "" : gameId);
    }
}
