/*
 * Keeps each entry as a text file under ldsdk_cache in the app's cache folder, which Android may
 * clear on its own.
 */
package com.ld.sdk.util

import com.ld.sdk.LDSdk
import java.io.File

/**
 * One file per entry in the app's cache folder; an entry's age is its file's.
 */
object LDFileCacheUtils {
    private fun dir() = File(LDSdk.getApp().cacheDir, "ldsdk_cache")

    fun saveToCache(name: String, json: String) {
        // mkdirs runs on every save, so the folder is recreated after clearCacheDir.
        dir().mkdirs()
        File(dir(), name).writeText(json)
    }

    /** The entry, or null when it is missing or older than maxAge milliseconds. */
    fun loadJsonFromCache(name: String, maxAge: Long): String? {
        val file = File(dir(), name)
        // With maxAge 60000, an entry last written 61 seconds ago returns null. A missing file is
        // caught by isFile before its lastModified, which would be 0, is read.
        if (!file.isFile || System.currentTimeMillis() - file.lastModified() > maxAge) return null
        return file.readText()
    }

    fun clearCache(name: String) {
        File(dir(), name).delete()
    }

    fun clearCacheDir() {
        dir().deleteRecursively()
    }
}
