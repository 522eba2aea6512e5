/*
 * Persists the floating ball's x and y position as plain integer entries in the "ldsdk_pref_file"
 * preferences store.
 */
package com.ld.sdk.cache

import android.content.Context
import com.ld.sdk.LDSdk
import com.ld.sdk.util.LDSp

object LDPreference {
    /**
     * Keys here are stored as written and are not passed through LDNative.encrypt.
     */
    private val preferences = LDSp.getInstance(LDSdk.getApp(), "ldsdk_pref_file", Context.MODE_PRIVATE)

    var floatXPosition: Int
        get() = preferences.getInt("flying_ball_index_x")
        set(value) {
            preferences.put("flying_ball_index_x", value)
        }

    var floatYPosition: Int
        get() = preferences.getInt("flying_ball_index_y")
        set(value) {
            preferences.put("flying_ball_index_y", value)
        }

}
