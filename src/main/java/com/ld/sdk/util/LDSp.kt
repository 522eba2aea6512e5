/*
 * Wraps one SharedPreferences file. Every write uses apply, so it goes to disk asynchronously but
 * is visible to reads at once.
 */
package com.ld.sdk.util

import android.content.Context
import android.content.SharedPreferences
import com.ld.sdk.LDSdk

/**
 * A SharedPreferences file of the SDK.
 */
class LDSp private constructor(private val sp: SharedPreferences) {

    /**
     * Passing a null value to putString is the same as removing the key.
     */
    fun put(key: String, value: String?) = sp.edit().putString(key, value).apply()

    fun put(key: String, value: Int) = sp.edit().putInt(key, value).apply()

    fun getString(key: String, def: String?): String? = sp.getString(key, def)

    /** -1 when absent. */
    fun getInt(key: String): Int = sp.getInt(key, -1)

    fun remove(key: String) = sp.edit().remove(key).apply()

    fun clear() = sp.edit().clear().apply()

    /**
     * Each call makes a new wrapper, but getSharedPreferences returns the same underlying object
     * for a given name, so all wrappers stay in step.
     */
    companion object {
        /** The SDK's default file; a null context means the SDK's application. */
        @JvmStatic
        fun getInstance(context: Context?): LDSp = getInstance(context ?: LDSdk.getApp(), "ld_sdk_sp", Context.MODE_PRIVATE)

        @JvmStatic
        fun getInstance(context: Context, name: String, mode: Int): LDSp = LDSp(context.getSharedPreferences(name, mode))
    }
}
