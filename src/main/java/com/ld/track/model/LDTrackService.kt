/*
 * Describes the two Retrofit endpoints. A returned Call sends nothing until the caller executes or
 * enqueues it.
 */
package com.ld.track.model

import com.ld.sdk.bean.LDResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.POST

/**
 * The track server, on the LD server's address: the event config and the upload of events.
 */
interface LDTrackService {
    /**
     * The app id travels in the sdkAppId header rather than in the path or query.
     */
    @GET("track/config")
    fun getConfig(@Header("sdkAppId") sdkAppId: String): Call<LDResult<Any>>

    /**
     * The headers are given per call.
     */
    @POST("track/upload")
    fun uploadData(@HeaderMap headers: MutableMap<String, String>, @Body events: List<LDTrackEntity>): Call<LDResult<Any>>
}
