/*
 * Converts objects to JSON and back with the shared Gson instance, and leaves raw string storage
 * to subclasses through saveJson and loadJson.
 */
package com.ld.sdk.cache

import com.ld.sdk.net.HttpClientHolder
import java.lang.reflect.Type

abstract class LDCacheWrapper : LDCache() {

    private val mGson = HttpClientHolder.provider.get().gson()

    override fun <T> save(key: String, o: T) {
        // A null value is not written, so any earlier entry under the key stays.
        o ?: return
        val s = mGson.toJson(o)
        saveJson(key, s)
    }

    override fun <T : Any> load(key: String, maxAge: Long, cls: Class<T>): T? {
        try {
            val s = loadJson(key, maxAge)
            // A blank or missing string and any parse or storage error all come back as null.
            return if (s.isNullOrBlank()) {
                null
            } else mGson.fromJson(s, cls)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    override fun <T> saveList(key: String, entity: List<T>) {
        // An empty list is not written, so an older entry stays in place.
        if (entity.isEmpty()) return
        val s = mGson.toJson(entity)
        saveJson(key, s)
    }

    override fun <T> loadList(key: String, maxAge: Long, typeOfT: Type): T? {
        try {
            val s = loadJson(key, maxAge)
            return if (s.isNullOrBlank()) {
                null
            } else mGson.fromJson(s, typeOfT)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
