/*
 * Two JSON helpers: one converts a Bundle, and one copies an event's properties.
 */
package com.ld.track.utils

import android.os.Bundle
import org.json.JSONObject

object JSONUtils {
    /** The bundle's entries as a JSON object; empty for null. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun convert2JSON(bundle: Bundle?): JSONObject {
        val json = JSONObject()
        // JSONObject.wrap turns arrays, collections and maps into JSON values. It returns null for
        // what it cannot wrap, and put with null leaves that key out.
        bundle?.keySet()?.forEach { json.put(it, JSONObject.wrap(bundle.get(it))) }
        return json
    }

    /** A copy of the event's properties that later changes to them do not reach; null for null. */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun cloneJsonObject(eventName: String, properties: JSONObject?): JSONObject? =
        properties?.let { JSONObject(it.toString()) }
}
