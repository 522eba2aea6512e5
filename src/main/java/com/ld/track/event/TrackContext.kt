/*
 * One instance is filled in and then read by TrackCore for its context, limits and interceptor.
 * Reading context or config before it is assigned throws UninitializedPropertyAccessException.
 */
package com.ld.track.event

import android.content.Context
import com.ld.track.LDTrackConfig
import com.ld.track.task.TrackEventInterceptor

/**
 * The state one LDTrackData shares with its TrackCore.
 */
class TrackContext {
    lateinit var context: Context
    lateinit var config: LDTrackConfig

    /**
     * Stays null unless an interceptor is set, and TrackCore then stores events without that step.
     */
    @JvmField
    var interceptor: TrackEventInterceptor? = null
}
