/*
 * Volume-based flush trigger: a flush is due when the persisted count of packets since the last
 * flush reaches the active maximum, or when the files directly in cacheDir plus this packet's
 * UTF-8 size would exceed the active limit in megabytes. Each shouldFlush call counts one packet,
 * and markFlushed zeroes the count. A matching IGGID from the proxy switches both limits to the
 * currentIGGID values for the rest of the object's life.
 */
package com.syvitia.sdk.eventcollection.internal.trigger

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.syvitia.sdk.eventcollection.EventPacket
import com.syvitia.sdk.eventcollection.IGGEventCollectionCompatProxy
import com.syvitia.util.LocalStorage
import java.io.File

class VolumeTrigger(val context: Context, val cacheDir: String,
                    val proxy: IGGEventCollectionCompatProxy, val iggIds: Array<String>?,
                    val maxRecordCount: Int, val maxCacheSize: Int, val currentIGGIDMaxRecordCount: Int, val currentIGGIDMaxCacheSize: Int) : EventTrigger {

    companion object {

        private const val TAG = "VolumeTrigger"

        private const val RECORD_COUNT_KEY = "record_count"
    }

    private val storage = LocalStorage(context, "event_collection_volume.profile")

    /**
     * Read once at construction; each increment and markFlushed's zero are written back.
     */
    private var recordCount = storage.readInt(RECORD_COUNT_KEY)

    private var activeMaxRecordCount: Int = maxRecordCount
    private var activeMaxCacheSize: Int = maxCacheSize

    override fun shouldFlush(packet: EventPacket): Boolean {
        if (null != iggIds) {
            for (id in iggIds) {
                if (TextUtils.equals(id, proxy.getIGGID())) {
                    activeMaxRecordCount = currentIGGIDMaxRecordCount
                    activeMaxCacheSize = currentIGGIDMaxCacheSize
                    break
                }
            }
        }

        // The count goes up before the comparison, so with a maximum of 100 the 100th call returns
        // true.
        ++recordCount
        storage.writeInt(RECORD_COUNT_KEY, recordCount)

        Log.i(TAG, "cache:$cacheDir")
        Log.i(TAG, "maxRecordCountUse:$activeMaxRecordCount")
        // The cache-size check runs only when the count is still below the maximum.
        val ret = recordCount >= activeMaxRecordCount || wouldExceedCacheSize(packet)
        Log.i(TAG, "recordCount:$recordCount")

        return ret
    }

    override fun markFlushed(packet: EventPacket) {
        recordCount = 0
        storage.writeInt(RECORD_COUNT_KEY, recordCount)
    }

    private fun wouldExceedCacheSize(packet: EventPacket): Boolean {
        val payload = packet.stringify()
        val pkgLength = payload.toByteArray(charset("UTF-8")).size
        val dir = File(cacheDir)
        var fileSize: Long = 0

        // A missing cacheDir, a path that is not a directory, or a null listing all count as zero
        // bytes cached.
        if (dir.exists() && dir.isDirectory) {
            val files = dir.listFiles()
            if (files != null) {
                // Only the entries directly inside cacheDir are summed; nested directories are not
                // walked.
                for (file in files) {
                    Log.i(TAG, "cache:" + file.absolutePath)
                    Log.i(TAG, "cache calc.")
                    Log.i(TAG, "cache totalSpace." + file.totalSpace)
                    Log.i(TAG, "cache usableSpace." + file.usableSpace)
                    Log.i(TAG, "cache length." + file.length())
                    fileSize += file.length()
                }
            }
        }

        Log.i(TAG, "fileSize:$fileSize")
        // Example: a limit of 5 becomes 5242880 bytes; with 5242000 bytes cached, a 1000-byte
        // packet gives 5243000 and triggers a flush.
        return fileSize + pkgLength > activeMaxCacheSize * 1024 * 1024
    }
}
