/*
 * The setters return the same instance so calls chain. A null properties object stands for an
 * event with no properties, and TrackCore.track then stores an empty object.
 */
package com.ld.track.event

import org.json.JSONObject

/**
 * An event to track: its name and properties.
 */
open class EventData {
    private var name = ""
    private var props: JSONObject? = null

    fun setEventName(eventName: String): EventData = apply { name = eventName }

    fun setProperties(properties: JSONObject?): EventData = apply { props = properties }

    fun getEventName(): String = name

    fun getProperties(): JSONObject? = props
}
