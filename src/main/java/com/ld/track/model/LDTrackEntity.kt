package com.ld.track.model

import com.google.gson.JsonObject

/**
 * One tracked event as it is stored and uploaded.
 */
data class LDTrackEntity(
    val appId: String,
    val eventId: String,
    val eventKey: String,
    val properties: JsonObject,
    val timestamp: Long
)
