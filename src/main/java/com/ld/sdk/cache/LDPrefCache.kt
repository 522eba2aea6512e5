/*
 * Keeps JSON strings in the "ldsdk_pref_file" preferences store, the same file name LDPreference
 * uses, under keys passed through LDNative.encrypt.
 */
package com.ld.sdk.cache

import android.content.Context
import com.ld.sdk.LDSdk
import com.ld.sdk.internal.LDNative
import com.ld.sdk.util.LDSp

class LDPrefCache : LDCacheWrapper() {
    private val preferences = LDSp.getInstance(
        LDSdk.getApp(),
        "ldsdk_pref_file", Context.MODE_PRIVATE
    )

    override fun saveJson(key: String, json: String) {
        if (key.isBlank() || json.isBlank()) {
            return
        }
        preferences.put(LDNative.encrypt(key), json)
    }

    override fun loadJson(key: String, maxAge: Long): String? {
        // maxAge is not used here; a blank key gives an empty string, which is read upstream as a
        // miss.
        if (key.isBlank()) return ""
        return preferences.getString(LDNative.encrypt(key), null)
    }

    override fun clear(key: String) {
        preferences.remove(LDNative.encrypt(key))
    }

    override fun clearAll() {
        preferences.clear()
    }
}
