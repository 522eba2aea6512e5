/*
 * Logs failed calls, turns any throwable into an LDException and answers captcha requests.
 * convertError returns an LDException unchanged and wraps anything else, so callers always receive
 * one exception type. showCaptchaDialog logs and then calls onFail at once, without touching call
 * or callback.
 */
package com.ld.sdk.net

import android.app.Activity
import com.ld.sdk.bean.CaptchaBean
import com.ld.sdk.bean.LDResult
import com.ld.sdk.internal.LDException
import com.ld.sdk.util.LDLog
import retrofit2.Call
import retrofit2.Callback

object ApiErrorHandler {

    fun reportError(call: Call<*>, e: LDException) {
        // call.request() returns the call's request without running it, so the URL can be read for
        // calls that have finished or failed.
        LDLog.e("api error: ${call.request().url} -> $e")
    }

    /** The LDException a failed call ends in; any other throwable becomes its cause. */
    fun convertError(call: Call<*>, t: Throwable): LDException = t as? LDException ?: LDException(t)

    /**
     * Stand-in: the captcha dialog is a screen of the patch APK, which is not in the tree, so the
     * captcha cannot be answered and the call fails through onFail.
     */
    fun <T> showCaptchaDialog(
        activity: Activity,
        bean: CaptchaBean,
        call: Call<LDResult<T>>,
        callback: Callback<LDResult<T>>,
        fromBridge: Boolean,
        onFail: () -> Unit,
    ) {
        LDLog.e("captcha asked on $activity, no captcha screen here")
        onFail()
    }
}
