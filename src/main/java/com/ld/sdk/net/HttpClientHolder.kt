/*
 * Builds one Gson and one OkHttpClient per holder, with RetryInterceptor on every request.
 * provider is an AtomicReference, so the holder can be swapped; getInstance returns the current
 * one, and code that took the old holder's client keeps using it.
 */
package com.ld.sdk.net

import com.google.gson.Gson
import okhttp3.OkHttpClient
import java.util.concurrent.atomic.AtomicReference

/**
 * The SDK's one Gson and one OkHttp client; failed requests are retried by RetryInterceptor.
 */
class HttpClientHolder private constructor() {
    private val gson = Gson()
    private val client = OkHttpClient.Builder().addInterceptor(RetryInterceptor()).build()

    fun gson(): Gson = gson

    fun okHttpClient(): OkHttpClient = client

    companion object {
        @JvmField
        val provider = AtomicReference(HttpClientHolder())

        @JvmStatic
        fun getInstance(): HttpClientHolder = provider.get()
    }
}
