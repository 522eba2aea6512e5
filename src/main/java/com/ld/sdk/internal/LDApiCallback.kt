/*
 * Turns every Retrofit outcome into a single done(data, error) call with exactly one side set.
 * HTTP errors, a missing body and server codes other than 200 become LDExceptions; transport
 * failures go through ApiErrorHandler.convertError.
 */
package com.ld.sdk.internal

import com.ld.sdk.bean.LDResult
import com.ld.sdk.net.ApiErrorHandler
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * A Retrofit callback that hands on the result's data, or the error.
 */
abstract class LDApiCallback : Callback<LDResult<Any>> {

    abstract fun done(o: Any?, e: LDException?)

    override fun onResponse(call: Call<LDResult<Any>>, response: Response<LDResult<Any>>) {
        val body = response.body()
        when {
            // The HTTP status is checked before the body, so a reply outside 2xx never reaches the
            // body checks.
            !response.isSuccessful -> done(null, LDException(HttpException(response)))
            body == null -> done(null, LDException("body is null"))
            // On code 200, data is passed on even when it is null. For any other code, the error
            // carries that code and message, or msg when message is null.
            body.isSuccess -> done(body.data, null)
            else -> done(null, LDException(body.code, body.message ?: body.msg))
        }
    }

    override fun onFailure(call: Call<LDResult<Any>>, t: Throwable) {
        done(null, ApiErrorHandler.convertError(call, t))
    }
}
