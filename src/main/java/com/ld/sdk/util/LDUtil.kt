/*
 * Shared helpers: the top activity from LDSdk, running a block on the main thread, MD5 hex
 * digests, and JSON through the shared Gson.
 */
package com.ld.sdk.util

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.google.gson.reflect.TypeToken
import com.ld.sdk.LDSdk
import com.ld.sdk.bean.LDResult
import com.ld.sdk.net.HttpClientHolder
import java.io.File
import java.security.MessageDigest

object LDUtil {

    fun getTopActivity(): Activity? = LDSdk.topActivity()

    fun runMain(block: () -> Unit) {
        // On the main thread the block runs at once, before runMain returns; on any other thread
        // it is posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
    }

    /** Lowercase hex MD5. */
    fun md5(bytes: ByteArray): String = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }

    /**
     * Reads the whole file into memory; a path that is missing or is a folder gives null.
     */
    fun md5(file: File): String? = if (file.isFile) md5(file.readBytes()) else null

    fun toJson(o: Any?): String = HttpClientHolder.getInstance().gson().toJson(o)

    /**
     * TypeToken builds the type LDResult of cls at runtime, so Gson fills data as cls instead of
     * as a map.
     */
    fun <T> toLDResult(json: String, cls: Class<T>): LDResult<T>? =
        HttpClientHolder.getInstance().gson().fromJson(json, TypeToken.getParameterized(LDResult::class.java, cls).type)

    /**
     * The reified T supplies the element class; the JSON text null gives an empty list.
     */
    inline fun <reified T> toBeanList(json: String): List<T> =
        HttpClientHolder.getInstance().gson().fromJson<List<T>>(json, TypeToken.getParameterized(List::class.java, T::class.java).type)
            ?: emptyList()
}
