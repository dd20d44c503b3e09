/*
 * Time-based flush trigger: a flush is due once more than the active interval, in minutes, has
 * passed since the last flush time. That time lives in local storage, so it carries over between
 * instances using the same profile file. markFlushed stores the current time, and the next check
 * measures from it.
 */
package com.syvitia.sdk.eventcollection.internal.trigger

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.syvitia.sdk.eventcollection.EventPacket
import com.syvitia.sdk.eventcollection.IGGEventCollectionCompatProxy
import com.syvitia.util.LocalStorage

class FlushingCycleTrigger(val context: Context, val proxy: IGGEventCollectionCompatProxy,
                           val iggIds: Array<String>?, val sendInterval: Int, val currentIGGIDSendInterval: Int) : EventTrigger {

    companion object {
        private const val TAG = "FlushingCycleTrigger"

        private const val LAST_FLUSH_KEY = "last_flush_timestamp"
    }

    private val storage = LocalStorage(context, "event_collection_flushing_cycle.profile")

    private var activeSendInterval: Int = sendInterval

    override fun shouldFlush(packet: EventPacket): Boolean {
        // A matching IGGID switches the interval for good; it is never restored to sendInterval.
        if (null != iggIds) {
            for (id in iggIds) {
                if (TextUtils.equals(id, proxy.getIGGID())) {
                    activeSendInterval = currentIGGIDSendInterval
                    break
                }
            }
        }

        // Read on every call rather than cached, so a timestamp written by markFlushed is seen at
        // once.
        val lastFlush = storage.readLong(LAST_FLUSH_KEY)
        val now = System.currentTimeMillis()
        // Minutes are converted to milliseconds in Int arithmetic: an interval of 5 gives 300000,
        // so the check turns true once more than five minutes have elapsed.
        val flushingCycle = activeSendInterval * 60 * 1000
        var ret = (now - lastFlush) > flushingCycle
        Log.i(TAG, "$ret=$now-$lastFlush>$flushingCycle")
        return ret
    }

    override fun markFlushed(packet: EventPacket) {
        val now = System.currentTimeMillis()
        storage.writeLong(LAST_FLUSH_KEY, now)
    }
}
