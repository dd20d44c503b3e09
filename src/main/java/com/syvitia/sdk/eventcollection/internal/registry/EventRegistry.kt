/*
 * Holds event names with their importance, loaded from the "iggsdk" raw resource of the app's
 * package, and answers importance lookups by name. One lazily created instance is shared through
 * getInstance. loadEvents must run before getImportance can return anything but UNDEFINED. Entries
 * from EventCollection.events are appended in order and found by linear scan, so a name repeated
 * in the config, or loaded by a second loadEvents call, resolves to its first entry.
 */
package com.syvitia.sdk.eventcollection.internal.registry

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.syvitia.sdk.eventcollection.internal.EventImportance
import com.syvitia.util.DeviceUtil
import org.json.JSONObject

class EventRegistry {

    companion object {
        /**
         * Only getInstance is synchronized; loadEvents and getImportance take no lock on the
         * events list.
         */
        private var instance: EventRegistry? = null

        /**
         * 获取实例
         */
        @Synchronized
        fun getInstance(): EventRegistry {
            if (instance == null) {
                instance = EventRegistry()
            }
            return instance!!
        }

        private const val TAG = "Events"
    }

    private val events = ArrayList<EventDefinition>()

    fun loadEvents(context: Context) {

        try {
            val resources = context.resources
            val stream = resources.openRawResource(resources.getIdentifier("iggsdk", "raw", DeviceUtil.getAppPackageName(context)))
            val buffer = ByteArray(stream.available())
            stream.read(buffer)
            stream.close()
            val json = String(buffer, charset("UTF-8"))
            val joRoot = JSONObject(json)
            val joEventCollection = joRoot.getJSONObject("EventCollection")
            val jaEvents = joEventCollection.getJSONArray("events")
            // With an empty events array the range is 0..-1, so the loop body never runs.
            for (i in 0..(jaEvents.length() - 1)) {
                try {
                    val joEvent = jaEvents.getJSONObject(i)
                    val name = joEvent.getString("name")
                    val importance = parseImportance(joEvent)
                    // An unrecognised importance ends the whole loop, so the entries after it are
                    // not loaded. A malformed entry that throws is skipped on its own, and loading
                    // goes on.
                    if (importance == EventImportance.UNDEFINED) {
                        Log.e(TAG, "$joEvent, Importance 配置异常 ,请检测 /res/raw/IGGSDK.json 配置")
                        break
                    }
                    val event = EventDefinition(name, importance)
                    Log.i(TAG, "event:(" + event.name + "," + event.importance + ")")
                    events.add(event)
                } catch (e: Exception) {
                    Log.e(TAG, "请检测 /res/raw/IGGSDK.json 配置", e)
                }

            }
        } catch (e: Exception) {
            // A missing resource, invalid JSON or a missing EventCollection or events key lands
            // here and keeps whatever entries were already added.
            Log.e(TAG, "请检测 /res/raw/IGGSDK.json 配置", e)
        }

    }

    /**
     * Returns the importance of the first entry with an equal name, or UNDEFINED when none matches
     * or nothing was loaded.
     */
    fun getImportance(name: String): EventImportance {
        for (event in events) {
            if (TextUtils.equals(name, event.name)) {
                Log.i(TAG, "find event:(" + event.name + "," + event.importance + ")")
                return event.importance
            }
        }
        Log.e(TAG, "未找到 event:" + name + " 的相关配置，请检测 /res/raw/IGGSDK.json 配置")
        return EventImportance.UNDEFINED
    }

    /**
     * Only the exact strings "important", "basic" and "crucial" map to a level; any other value,
     * or a missing "importance" key, gives UNDEFINED.
     */
    private fun parseImportance(joEvent: JSONObject): EventImportance {
        var importance = EventImportance.UNDEFINED
        try {
            val strVal = joEvent.getString("importance")
            when (strVal) {
                "important" -> return EventImportance.IMPORTANT
                "basic" -> return EventImportance.BASIC
                "crucial" -> return EventImportance.CRUCIAL
            }
            importance = EventImportance.UNDEFINED
        } catch (e: Exception) {
            Log.e(TAG, "", e)
        }

        return importance
    }
}
