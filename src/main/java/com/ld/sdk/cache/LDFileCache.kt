/*
 * Stores JSON strings as cache files, and names each entry by LDNative.encrypt of its key rather
 * than by the raw key.
 */
package com.ld.sdk.cache

import com.ld.sdk.internal.LDNative
import com.ld.sdk.util.LDFileCacheUtils

class LDFileCache : LDCacheWrapper() {

    override fun saveJson(key: String, json: String) {
        if (key.isBlank() || json.isBlank()) {
            return
        }
        LDFileCacheUtils.saveToCache(LDNative.encrypt(key), json)
    }

    override fun loadJson(key: String, maxAge: Long): String? {
        // A blank key yields an empty string, which LDCacheWrapper treats as a miss.
        if (key.isBlank()) return ""
        return LDFileCacheUtils.loadJsonFromCache(LDNative.encrypt(key), maxAge)
    }

    override fun clear(key: String) {
        LDFileCacheUtils.clearCache(LDNative.encrypt(key))
    }

    override fun clearAll() {
        LDFileCacheUtils.clearCacheDir()
    }


}
