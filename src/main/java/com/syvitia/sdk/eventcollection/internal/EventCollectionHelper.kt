package com.syvitia.sdk.eventcollection.internal

import android.content.Context
import com.syvitia.util.LocalStorage

/**
 * The event collection's hold on the game: the game id its events are sent under, kept in the
 * "event_collection" storage.
 */
class EventCollectionHelper private constructor(context: Context) {

    companion object {
        private var instance: EventCollectionHelper? = null

        @Synchronized
        fun getInstance(context: Context): EventCollectionHelper {
            if (instance == null) {
                instance = EventCollectionHelper(context.applicationContext)
            }
            return instance!!
        }
    }

    private val storage = LocalStorage(context, "event_collection")

    fun setGameId(gameId: String?) {
        storage.writeString("game_id", gameId ?: "")
    }
}
