/*
 * Decides whether an event packet passes a level limit kept as a bitmask: the "sdk.device" event
 * always passes, and any other packet passes only when the bit for its level is set in the active
 * mask. The mask starts as limitLevel and switches to currentIGGIDLimitLevel once the proxy's
 * IGGID matches an entry in iggIds.
 */
package com.syvitia.sdk.eventcollection.internal.filter

import android.text.TextUtils
import android.util.Log
import com.syvitia.sdk.eventcollection.EventPacket
import com.syvitia.sdk.eventcollection.IGGEventCollectionCompatProxy

class EventLevelFilter(limitLevel: Int, val proxy: IGGEventCollectionCompatProxy,
                       val iggIds: Array<String>?, val currentIGGIDLimitLevel: Int) : EventFilter {

    companion object {
        private const val TAG = "EventLevelFilter"
    }

    private var activeLimitLevel: Int = limitLevel

    override fun accept(packet: EventPacket): Boolean {

        if (TextUtils.equals("sdk.device", packet.event.name)) {
            // 收集设备信息不做过滤
            return true
        }

        if (null != iggIds) {
            for (id in iggIds) {
                if (TextUtils.equals(id, proxy.getIGGID())) {
                    // The switch persists in this object; later calls with a non-matching IGGID
                    // keep the new mask.
                    activeLimitLevel = currentIGGIDLimitLevel
                    break
                }
            }
        }

        // 每个级别对应限制掩码中的一位
        val packetLevel = 1 shl (packet.level - 1)
        val limitLevelStr = Integer.toString(activeLimitLevel, 2)
        Log.i(TAG, "limitLevelUse level:$limitLevelStr")
        val packetLevelStr = Integer.toString(packetLevel, 2)
        Log.i(TAG, "packet level:$packetLevelStr")

        // Example: level 3 gives bit 0b100; a mask of 0b101 yields 0b100, so the packet passes,
        // while a mask of 0b011 yields 0 and rejects it.
        val ret = (activeLimitLevel and packetLevel) == packetLevel
        Log.i(TAG, "ret:$ret")
        return ret

    }

}
