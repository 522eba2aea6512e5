/*
 * Builds a subclass's Retrofit service once, on the first getMiddleDataApiService call, from the
 * LD_BASE_URL setting and the shared client and Gson. Trailing slashes are trimmed and exactly one
 * is added back, because Retrofit needs a base URL that ends in "/".
 */
package com.ld.sdk.net

import com.ld.sdk.LDSdk
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * A Retrofit service of the LD server, whose address is the LD_BASE_URL setting.
 */
abstract class LDApiModel<T> {
    abstract fun getApiClass(): Class<T>

    /**
     * lazy fixes the URL at first use, so later changes to the settings do not reach this service.
     * When the setting is absent the base becomes "/", which Retrofit rejects with
     * IllegalArgumentException.
     */
    private val service: T by lazy {
        Retrofit.Builder()
            .baseUrl(getBaseUrl() + "/")
            .client(HttpClientHolder.getInstance().okHttpClient())
            .addConverterFactory(GsonConverterFactory.create(HttpClientHolder.getInstance().gson()))
            .build()
            .create(getApiClass())
    }

    fun getMiddleDataApiService(): T = service

    companion object {
        /** The LD server's address, without a trailing "/". */
        @JvmStatic
        fun getBaseUrl(): String = LDSdk.setting("LD_BASE_URL").trimEnd('/')

        @JvmStatic
        fun primaryUrl(): String = getBaseUrl()

        @JvmStatic
        fun backupUrl(): String = LDSdk.setting("LD_BACKUP_URL").trimEnd('/')
    }
}
