/*
 * The count is shared through one instance, fed by LifecycleManager, and its changes go out to the
 * registered callbacks.
 */
package com.ld.track.utils

import android.content.Context
import com.ld.track.event.ActivityCallback
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Counts the started activities: the first start brings the app to the foreground, the last stop
 * sends it to the background.
 */
class ActivityMonitor private constructor() {
    /**
     * Copy-on-write, so a callback can be added while another thread is iterating the list.
     */
    private val callbacks = CopyOnWriteArrayList<ActivityCallback>()
    private var started = 0

    fun addCallback(callback: ActivityCallback) {
        callbacks.add(callback)
    }

    @Suppress("UNUSED_PARAMETER")
    fun start(context: Context) {
        // Starts counting afresh from zero. The context is not read.
        started = 0
    }

    fun onActivityStarted() {
        // Going from 0 to 1 fires the foreground callbacks. A second activity starting while the
        // first is still started does not fire them.
        if (started++ == 0) callbacks.forEach { it.onForeground() }
    }

    fun onActivityStopped() {
        // The guard keeps an unmatched stop, such as one arriving after start reset the count,
        // from driving the count below zero.
        if (started > 0 && --started == 0) callbacks.forEach { it.onBackground() }
    }

    companion object {
        private val instance = ActivityMonitor()

        @JvmStatic
        fun getInstance(): ActivityMonitor = instance
    }
}
