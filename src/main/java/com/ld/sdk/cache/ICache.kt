/*
 * Stores JSON strings by key and applies an age limit when they are loaded; clear removes one key
 * and clearAll removes all of them.
 */
package com.ld.sdk.cache

interface ICache {
    fun saveJson(key: String, json: String)

    /** The JSON saved under key, or null when missing or older than maxAge milliseconds. */
    fun loadJson(key: String, maxAge: Long): String?

    fun clear(key: String)

    fun clearAll()
}
