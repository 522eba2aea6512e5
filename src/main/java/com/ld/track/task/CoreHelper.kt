/*
 * Holds the event configuration as a process-wide singleton: it loads the configuration from cache
 * or accepts a new list, maps event keys to their allowed attribute keys, and answers validity
 * checks. Tracking, login, logout and deletion are forwarded to LDTrackData, with tracking queued
 * on TaskExecutor. Any exception in these calls is logged, not thrown. loadCurrentConfig or
 * setCurrentList must run first, or every validity check returns false.
 */
package com.ld.track.task

import com.google.gson.reflect.TypeToken
import com.ld.sdk.cache.LDCache
import com.ld.sdk.util.LDLog
import com.ld.track.LDEventConfig
import com.ld.track.event.EventData

class CoreHelper private constructor() {
    private var eventNameList: List<String>? = null

    // Maps each configured event key to its allowed attribute keys
    private var eventKeyMap: MutableMap<String, List<String>?>? = null

    fun loadCurrentConfig(): List<LDEventConfig>? {
        val listType = object : TypeToken<List<LDEventConfig?>?>() {
        }.type
        // The safe cast turns any non-list result into null.
        val currentList =
            LDCache.getInstance().loadList(KEY_CONFIG_INFO, Long.MAX_VALUE, listType) as? List<LDEventConfig>

        // Only a non-empty cached list replaces the in-memory maps, and it is not written back to
        // cache.
        if (!currentList.isNullOrEmpty()) {
            LDLog.i("load local config : $currentList")
            setCurrentList(currentList, false)
        }
        return currentList
    }

    fun setCurrentList(
        eventList: List<LDEventConfig>?, writeToCache: Boolean
    ) {
        // A null or empty list leaves the previous maps intact, yet with writeToCache it still
        // clears the cached copy.
        if (!eventList.isNullOrEmpty()) {
            this.eventNameList = eventList.map { it.eventKey }

            // associate keeps the last entry for a duplicate eventKey, so two configs for "login"
            // keep only the second one's attributes.
            this.eventKeyMap = eventList.associate {
                it.eventKey to it.eventAttributes
            }.toMutableMap()
            LDLog.i("writeToCache: $writeToCache , eventKeyMap = $eventKeyMap")
        }
        if (writeToCache) {
            if (eventList.isNullOrEmpty()) {
                LDCache.getInstance().clear(KEY_CONFIG_INFO)
            } else {
                LDCache.getInstance().saveList(KEY_CONFIG_INFO, eventList)
            }
        }
    }

    fun isEventNameValid(name: String): Boolean {
        return eventKeyMap?.containsKey(name) ?: false
    }

    fun isPropertiesValid(name: String, key: String): Boolean {
        // Returns false when the event is unknown or its attribute list is null.
        return eventKeyMap?.get(name)?.contains(key) ?: false
    }

    fun trackEvent(inputData: EventData) {
        // Tracking runs on the executor, so callers return at once, and failures there are only
        // logged.
        addTask {
            try {
                LDTrackData.getExistingInstance().trackCore.track(inputData)
            } catch (e: Exception) {
                LDLog.e(e)
            }
        }
    }

    fun addTask(runnable: Runnable) {
        try {
            TaskExecutor.getInstance().execute(runnable)
        } catch (e: Exception) {
            LDLog.e(e)
        }
    }

    fun login(appUserId: String, loginId: String?) {
        try {
            LDTrackData.getExistingInstance().login(appUserId, loginId)
        } catch (e: Exception) {
            LDLog.e(e)
        }
    }

    fun logout() {
        try {
            LDTrackData.getExistingInstance().logout()
        } catch (e: Exception) {
            LDLog.e(e)
        }
    }

    fun deleteAll() {
        try {
            LDTrackData.getExistingInstance().deleteAll()
        } catch (e: Exception) {
            LDLog.e(e)
        }
    }

    companion object {

        const val OS: String = "ANDROID"

        const val KEY_CONFIG_INFO = "key_config_info"

        @Volatile
        private var instance: CoreHelper? = null

        @Synchronized
        @JvmStatic
        fun getInstance(): CoreHelper {
            // Creates the instance lazily on the first call, and later calls return the same
            // object.
            return instance ?: synchronized(this) {
                instance ?: CoreHelper().also { instance = it }
            }
        }
    }
}
