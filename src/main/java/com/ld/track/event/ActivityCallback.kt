/*
 * Built with the LDTrackData to report to, and registered with ActivityMonitor, which calls
 * onForeground and onBackground as the started-activity count leaves and returns to zero.
 */
package com.ld.track.event

import com.ld.track.task.LDTrackData

/**
 * Tracks the app's coming to the foreground as app_active, and uploads what is pending when it goes
 * to the background.
 */
class ActivityCallback(private val trackData: LDTrackData) {
    fun onForeground() {
        trackData.track(AppEvent.APP_ACTIVE.value)
    }

    fun onBackground() {
        trackData.flush()
    }
}
