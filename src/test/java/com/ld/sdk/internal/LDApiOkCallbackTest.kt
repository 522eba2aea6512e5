/*
 * Checks that LDApiOkCallback turns each kind of Retrofit reply into a single done(success,
 * exception) call. The three cases are an accepted result, a result the server refuses with its
 * own code and message, and an HTTP error status. outcome enqueues the call and then idles the
 * main looper until done has set the pair.
 */
package com.ld.sdk.internal

import com.ld.sdk.LDSdk
import com.ld.sdk.bean.LDResult
import com.ld.sdk.net.LDApiModel
import com.ld.sdk.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import server.StandInServer

@RunWith(RobolectricTestRunner::class)
class LDApiOkCallbackTest {
    /**
     * Only the two routes these cases need; the test expects the missing path to answer 404.
     */
    interface Api {
        @POST("member/pay/config/checkHotUpdate")
        fun check(@Header("sdkAppId") sdkAppId: String): Call<LDResult<Any>>

        @GET("no/such/path")
        fun missing(): Call<LDResult<Any>>
    }

    private fun outcome(call: Call<LDResult<Any>>): Pair<Boolean, LDException?> {
        var result: Pair<Boolean, LDException?>? = null
        call.enqueue(object : LDApiOkCallback<Any>() {
            override fun done(success: Boolean, e: LDException?) {
                result = success to e
            }
        })
        waitUntil { result != null }
        return result!!
    }

    @Test
    fun callsEndInDone() {
        LDSdk.init(RuntimeEnvironment.getApplication())
        StandInServer.start(LDApiModel.getBaseUrl())
        // A plain client: the SDK's own client retries a non-2xx reply for 24 s.
        val api = Retrofit.Builder().baseUrl(LDApiModel.getBaseUrl() + "/")
            .addConverterFactory(GsonConverterFactory.create()).build().create(Api::class.java)

        // sdkAppId 6666 is accepted, giving success with no exception.
        assertEquals(true to null, outcome(api.check("6666")))

        val (ok, e) = outcome(api.check("1"))
        assertEquals(false, ok)
        // An unknown id ends as a failure whose exception carries code 400 and the server's
        // message.
        assertEquals(400, e!!.getErrorCode())
        assertEquals("unknown sdkAppId", e.message)

        val (ok404, e404) = outcome(api.missing())
        assertEquals(false, ok404)
        // An HTTP error status reaches done as a failure whose cause is Retrofit's HttpException,
        // holding the status.
        assertEquals(404, (e404!!.cause as HttpException).code())
    }
}
