/*
 * Combines triggers with OR. The first trigger whose shouldFlush is true stops the scan, and then
 * every registered trigger gets markFlushed, so they all reset together.
 */
package com.syvitia.sdk.eventcollection.internal.trigger

import com.syvitia.sdk.eventcollection.EventPacket

class TriggerManager {

    private val triggers = ArrayList<EventTrigger>()

    fun addTrigger(trigger: EventTrigger) {
        triggers.add(trigger)
    }

    fun removeTrigger(trigger: EventTrigger) {
        triggers.remove(trigger)
    }

    fun triggerFlush(packet: EventPacket): Boolean {
        var trigger = false
        for (t in triggers) {
            // Triggers after the first true one are not asked, so their shouldFlush side effects,
            // such as counting, do not run for this packet.
            if (t.shouldFlush(packet)) {
                trigger = true
                break
            }
        }

        if (trigger) {
            for (t in triggers) {
                t.markFlushed(packet)
            }
        }

        return trigger
    }
}
