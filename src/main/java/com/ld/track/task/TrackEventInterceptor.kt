package com.ld.track.task

import org.json.JSONObject

/**
 * Sees each valid event before it is stored.
 */
fun interface TrackEventInterceptor {
    /** The properties to store the event with (changed if need be), or null to drop the event. */
    fun intercept(eventName: String, properties: JSONObject): JSONObject?
}
