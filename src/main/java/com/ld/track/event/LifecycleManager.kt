/*
 * Bridges Android's lifecycle events to ActivityMonitor through one shared instance. The callbacks
 * do nothing until they are registered with the Application. Only activity starts and stops are
 * passed on; the other lifecycle events are ignored.
 */
package com.ld.track.event

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.ld.track.utils.ActivityMonitor

/**
 * The app's activity lifecycle callbacks: activity starts and stops go to the ActivityMonitor.
 */
class LifecycleManager private constructor() {
    /**
     * Volatile so a monitor set on one thread is seen by the callbacks, which Android runs on the
     * main thread.
     */
    @Volatile
    private var monitor: ActivityMonitor? = null

    private val callbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityStarted(activity: Activity) {
            // Until setActivityMonitor is called, monitor is null and starts and stops are
            // dropped, so the foreground and background counting begins from that point.
            monitor?.onActivityStarted()
        }

        override fun onActivityStopped(activity: Activity) {
            monitor?.onActivityStopped()
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    fun setActivityMonitor(monitor: ActivityMonitor) {
        this.monitor = monitor
    }

    fun getCallbacks(): Application.ActivityLifecycleCallbacks = callbacks

    companion object {
        private val instance = LifecycleManager()

        @JvmStatic
        fun getInstance(): LifecycleManager = instance
    }
}
