/*
 * Exercises LDTrack end to end against StandInServer; TrackEndpoints supplies the event config and
 * records each uploaded event as JSON. start offers a config and initialises LDTrack. When events
 * are given, it also waits until CoreHelper has loaded exactly that config, because the tests'
 * expectations depend on which events and attributes it lists. setUp empties
 * AbstractTrackData.instances so that each test begins with the empty tracker.
 */
package com.ld.track.task

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import com.ld.sdk.waitUntil
import com.ld.track.LDEventConfig
import com.ld.track.LDTrack
import com.ld.track.LDTrackConfig
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.StandInServer
import server.TrackEndpoints

@RunWith(RobolectricTestRunner::class)
class LDTrackDataTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AbstractTrackData.instances.clear() // as in a new process: the SDK is not started yet
        // The base URL comes from the app's manifest meta-data, so the server starts at the
        // address the SDK sends to.
        val settings = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA).metaData
        StandInServer.start(settings.getString("LD_BASE_URL"))
    }

    /** Starts tracking with the given config once the server offers these events (key to attributes). */
    private fun start(config: LDTrackConfig, vararg events: Pair<String, List<String>>) {
        TrackEndpoints.offerConfig(configJson(events))
        LDTrack.init(app, config)
        val expected = events.map { LDEventConfig(it.first, it.second) }
        // An empty event list has no config to wait for, so the wait is skipped.
        if (events.isNotEmpty()) waitUntil { CoreHelper.getInstance().loadCurrentConfig() == expected }
    }

    private fun configJson(events: Array<out Pair<String, List<String>>>) =
        events.joinToString(",", "[", "]") { (k, a) -> JSONObject(mapOf("eventKey" to k, "eventAttributes" to a)).toString() }

    /**
     * The events uploaded so far under that key, in the order they arrived.
     */
    private fun sent(key: String) = TrackEndpoints.received().filter { it["eventKey"].asString == key }

    @Test
    fun initFillsDefaultsAndFetchesAndCachesTheConfig() {
        // Before init, the tracker is an EmptyTrackData.
        assertTrue(LDTrack.getTrackInstance() is EmptyTrackData)
        start(LDTrackConfig(), "init_ev" to listOf("a"))
        val live = LDTrack.getTrackInstance()
        assertTrue(live !is EmptyTrackData)
        // Later calls return the same live instance.
        assertSame(live, LDTrack.getTrackInstance())
        // An empty LDTrackConfig leaves these defaults: an interval of 3000, 100 events per bulk
        // and a 32 MiB cache.
        assertEquals(3000, live.flushInterval)
        assertEquals(100, live.flushBulkSize)
        assertEquals(32L * 1024 * 1024, live.maxCacheSize)
    }

    @Test
    fun configuredEventsReachTheServerWithTheirAttributesAfterTheIntervalOrAtTheBulkSizeOnce() {
        start(LDTrackConfig().apply { setFlushInterval(300) }, "level_up" to listOf("level"), "pay" to listOf("amount"))
        // This key is not in the config, so it is never sent.
        LDTrack.track("not_configured", JSONObject("{\"level\":1}"))
        LDTrack.track("level_up", JSONObject("{\"level\":5,\"secret\":\"x\"}"))
        waitUntil { sent("level_up").isNotEmpty() }
        // Only the attributes listed for the event survive, so "secret" is dropped.
        assertEquals("{\"level\":5}", sent("level_up").single()["properties"].toString())
        assertEquals(listOf<Any>(), sent("not_configured"))

        // A long interval: only reaching the bulk size uploads now.
        LDTrack.getTrackInstance().apply { flushInterval = 60_000; flushBulkSize = 2 }
        LDTrack.trackBundle("pay", Bundle().apply { putInt("amount", 7) })
        LDTrack.trackBundle("pay", Bundle().apply { putInt("amount", 8) })
        // Two events reach the bulk size of 2, so they upload without waiting for the one-minute
        // interval.
        waitUntil { sent("pay").size == 2 }
        assertEquals(listOf("7", "8"), sent("pay").map { it["properties"].asJsonObject["amount"].asString })
        // level_up was sent once and not again by later flushes.
        assertEquals(1, sent("level_up").size)
    }

    @Test
    fun aRefusedUploadKeepsTheEventsForTheNextFlush() {
        start(LDTrackConfig().apply { setFlushInterval(60_000) }, "retried" to listOf())
        // The server refuses only the next upload.
        TrackEndpoints.refuseNext.set(1)
        LDTrack.track("retried", null)
        // The first flush is refused and keeps the event, so the second flush delivers it exactly
        // once.
        LDTrack.getTrackInstance().apply { flush(); flush() }
        waitUntil { sent("retried").isNotEmpty() }
        assertEquals(0, TrackEndpoints.refuseNext.get())
        assertEquals(1, sent("retried").size)
    }

    @Test
    fun loginKeepsTheIdsAndLogoutClearsThem() {
        start(LDTrackConfig())
        val track = LDTrack.getTrackInstance()
        LDTrack.login("u1", "ch1")
        LDTrack.login("u1", "ch2")
        // A second login for the same app user keeps the first platform id, ch1.
        assertEquals("u1" to "ch1", track.appUserId to track.platformUserId)
        LDTrack.login("u2", "ch2")
        // A different app user takes the new platform id as well.
        assertEquals("u2" to "ch2", track.appUserId to track.platformUserId)
        LDTrack.logout()
        assertEquals("" to "", track.appUserId to track.platformUserId)
    }

    @Test
    fun deleteAllDropsPendingEventsAndTheOldestGoPastTheMaxCacheSize() {
        // A 300-byte cache can hold only some of the three events tracked below.
        val config = LDTrackConfig().apply { setFlushInterval(60_000); setMaxCacheSize(300) }
        start(config, "dropped" to listOf(), "kept" to listOf("n"))
        LDTrack.track("dropped", null)
        // deleteAll drops the pending "dropped" event before it is ever uploaded.
        LDTrack.deleteAll()
        for (n in 1..3) LDTrack.track("kept", JSONObject().put("n", n))
        LDTrack.getTrackInstance().flush()
        waitUntil { sent("kept").isNotEmpty() }
        // The three events exceed 300 bytes, so the oldest (n=1) is discarded and n=2 and n=3
        // remain.
        assertEquals(listOf("2", "3"), sent("kept").map { it["properties"].asJsonObject["n"].asString })
        assertEquals(listOf<Any>(), sent("dropped"))
    }

    @Test
    fun foregroundStartIsTrackedAsAppActive() {
        start(LDTrackConfig().apply { setFlushInterval(200) })
        val before = sent("app_active").size
        // Bringing a new activity to the foreground makes the tracker send app_active. The count
        // taken before excludes any earlier app_active event.
        Robolectric.buildActivity(Activity::class.java).setup()
        waitUntil { sent("app_active").size > before }
    }
}
