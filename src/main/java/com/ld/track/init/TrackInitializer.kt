/*
 * Puts in place the event config that CoreHelper consults when TrackCore.track decides whether to
 * keep an event.
 */
package com.ld.track.init

import com.ld.sdk.util.LDLog
import com.ld.track.model.TrackRepository
import com.ld.track.task.CoreHelper

object TrackInitializer {
    /** Nothing static needs setting up before the config: the store lives in TrackCore. */
    @JvmStatic
    fun initialize() {
    }

    /** Puts the cached event config in force, then fetches the current one, which replaces it and is cached. */
    @JvmStatic
    fun configure() {
        CoreHelper.getInstance().loadCurrentConfig()
        // If the fetch fails, the error is logged and the cached config loaded just above stays in
        // force.
        TrackRepository.obtain().queryEventConfigs { list, e ->
            if (e == null) CoreHelper.getInstance().setCurrentList(list, true) else LDLog.e(e)
        }
    }
}
