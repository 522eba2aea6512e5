/*
 * An event goes through TrackCore.track, which checks it, filters its properties and passes it
 * through the interceptor, then through DataManager.store, which appends it to the JSON array
 * under "events" in the "ld_track" preferences. Store returns the pending count, and that count
 * either triggers an immediate flush or arms one delayed flush on the timer thread. The flush
 * calls back through trackData. Both DataManager and UserManager share the same preferences store.
 */
package com.ld.track.event

import android.content.Context
import com.google.gson.JsonParser
import com.ld.sdk.LDSdk
import com.ld.sdk.util.LDLog
import com.ld.sdk.util.LDSp
import com.ld.sdk.util.LDUtil
import com.ld.track.model.LDTrackEntity
import com.ld.track.model.TrackRepository
import com.ld.track.task.CoreHelper
import com.ld.track.task.LDTrackData
import com.ld.track.task.TaskExecutor
import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Checks events against the event config, keeps them until they are uploaded, and keeps the user's ids.
 * Its work runs on the TaskQueue thread, one task at a time.
 */
class TrackCore(private val trackData: LDTrackData, private val state: TrackContext) {
    /** The pending events (a JSON array) and the user's ids, in the app's preferences. */
    private val store = LDSp.getInstance(state.context, "ld_track", Context.MODE_PRIVATE)
    val dataManager = DataManager()
    val userManager = UserManager()

    /** Keeps a configured event with its configured properties; uploads once the bulk size is reached. */
    fun track(data: EventData) {
        val name = data.getEventName()
        val config = CoreHelper.getInstance()
        // An event passes if either the downloaded event config lists its name or it is one of the
        // built-in AppEvent codes, such as app_active, which ActivityCallback tracks.
        if (!config.isEventNameValid(name) && !AppEvent.isValidCode(name)) {
            LDLog.i("event $name is not in the event config: dropped")
            return
        }
        var properties = JSONObject()
        // Only the property keys that the config allows for this event are copied. Null properties
        // leave an empty object.
        data.getProperties()?.let { all ->
            all.keys().forEach { if (config.isPropertiesValid(name, it)) properties.put(it, all.get(it)) }
        }
        // An interceptor that returns null ends track here, so the event is never stored.
        state.interceptor?.let { properties = it.intercept(name, properties) ?: return }
        // The org.json properties are turned into a Gson JsonObject by a round trip through their
        // string form. Each event gets a fresh random UUID as its id.
        val entity = LDTrackEntity(
            LDSdk.getAppId(), UUID.randomUUID().toString(), name,
            JsonParser.parseString(properties.toString()).asJsonObject, System.currentTimeMillis()
        )
        // With a bulk size of 3, the first two events arm a delayed flush and the third, making
        // the count 3, uploads at once.
        if (dataManager.store(entity) >= state.config.mFlushBulkSize) dataManager.flush() else dataManager.flushScheduled()
    }

    inner class DataManager {
        /**
         * True while a delayed flush is armed, so a burst of events arms only one timer.
         */
        private val scheduled = AtomicBoolean()

        private fun pending(): List<LDTrackEntity> =
            store.getString(KEY_EVENTS, null)?.let { LDUtil.toBeanList<LDTrackEntity>(it) } ?: emptyList()

        /** Adds the event, dropping the oldest past the max cache size; returns how many are pending. */
        internal fun store(entity: LDTrackEntity): Int {
            val events = pending().toMutableList().apply { add(entity) }
            var json = LDUtil.toJson(events)
            // The oldest events are dropped until the serialized array fits. The newest event is
            // always kept, even when it alone exceeds the limit.
            while (json.length > state.config.mMaxCacheSize && events.size > 1) {
                events.removeAt(0)
                json = LDUtil.toJson(events)
            }
            store.put(KEY_EVENTS, json)
            return events.size
        }

        /** Uploads the pending events in batches of the bulk size; each accepted batch is deleted. */
        fun flush() {
            var events = pending()
            while (events.isNotEmpty()) {
                // At least one event goes in each batch, so a bulk size of zero or below cannot
                // make take return nothing and spin forever.
                val batch = events.take(state.config.mFlushBulkSize.coerceAtLeast(1))
                // A failed upload stops the flush. The failed batch and everything after it stay
                // stored for the next flush. For example, 7 events with a bulk size of 3 go up as
                // 3, 3 and 1.
                if (!TrackRepository.obtain().uploadEvents(LDUtil.toJson(batch))) return
                events = events.drop(batch.size)
                // The store is rewritten after each accepted batch, so a later failure does not
                // resend batches the server already accepted.
                store.put(KEY_EVENTS, LDUtil.toJson(events))
            }
        }

        /** Uploads after the flush interval, unless an upload is already due. */
        fun flushScheduled() {
            if (scheduled.compareAndSet(false, true)) {
                TaskExecutor.getInstance().schedule({
                    // The flag is cleared before flushing, so an event tracked during the flush
                    // can arm the next timer.
                    scheduled.set(false)
                    trackData.flush()
                }, state.config.mFlushInterval.toLong())
            }
        }

        fun deleteAll() {
            store.remove(KEY_EVENTS)
        }
    }

    inner class UserManager {
        /**
         * Returns "" when no login is stored.
         */
        fun getAppUserId(): String = store.getString(KEY_APP_USER_ID, null) ?: ""

        fun getPlatformUserId(): String = store.getString(KEY_PLATFORM_USER_ID, null) ?: ""

        fun login(appUserId: String, platformUserId: String?) {
            store.put(KEY_APP_USER_ID, appUserId)
            store.put(KEY_PLATFORM_USER_ID, platformUserId)
        }

        fun logout() {
            store.remove(KEY_APP_USER_ID)
            store.remove(KEY_PLATFORM_USER_ID)
        }
    }

    private companion object {
        const val KEY_EVENTS = "events"
        const val KEY_APP_USER_ID = "app_user_id"
        const val KEY_PLATFORM_USER_ID = "platform_user_id"
    }
}
