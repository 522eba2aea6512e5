/*
 * Turns Retrofit callbacks for LDResult responses into a single done(success, error) outcome.
 * onResponse counts success only when a successful HTTP response has a body whose isSuccess is
 * true. Every other response becomes an LDException that is reported through ApiErrorHandler
 * before done runs. onFailure converts the throwable first. LDExceptions from the primary or
 * backup host that carry an SDK error code go to handleSdkException, which may show a captcha
 * dialog or call ErrorListenerHolder listeners before failing. Exceptions thrown by done are
 * logged, not propagated.
 */
package com.ld.sdk.internal

import com.ld.sdk.LDSdkManager
import com.ld.sdk.bean.LDResult
import com.ld.sdk.net.ApiErrorHandler
import com.ld.sdk.net.ErrorListenerHolder
import com.ld.sdk.net.LDApiCode
import com.ld.sdk.net.LDApiModel
import com.ld.sdk.util.LDLog
import com.ld.sdk.util.LDSdkUtils
import com.ld.sdk.util.LDUtil
import java.net.URLDecoder
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

abstract class LDApiOkCallback<T> : Callback<LDResult<T>> {

    abstract fun done(success: Boolean, e: LDException?)

    /**
     * Calls done without reporting to ApiErrorHandler; used for success and for the failures in
     * onFailure.
     */
    private fun wrapDone(success: Boolean, e: LDException?) {
        try {
            done(success, e)
        } catch (e1: Exception) {
            e1.printStackTrace()
            LDLog.logThrowable2Local(e1)
        }
    }

    /**
     * Reports the error for this call before passing it to done as a failure.
     */
    private fun wrapDone(call: Call<LDResult<T>>, e: LDException) {
        try {
            ApiErrorHandler.reportError(call, e)
            done(false, e)
        } catch (e1: Exception) {
            e1.printStackTrace()
            LDLog.logThrowable2Local(e1)
        }
    }

    override fun onResponse(call: Call<LDResult<T>>, response: Response<LDResult<T>>) {
        if (response.isSuccessful) {
            val ok = response.body()
            if (ok != null) {
                if (ok.isSuccess) {
                    wrapDone(true, null)
                } else {
                    // A missing code becomes -1, and the text falls back from message to msg to an
                    // empty string.
                    val code = ok.code ?: -1
                    var errorMessage = ok.message
                    if (errorMessage == null) {
                        errorMessage = ok.msg
                        if (errorMessage == null) {
                            errorMessage = ""
                        }
                    }
                    wrapDone(call, LDException(code, errorMessage))
                }
            } else {
                wrapDone(call, LDException("body is null"))
            }
        } else {
            wrapDone(call, LDException(HttpException(response)))
        }
    }

    override fun onFailure(call: Call<LDResult<T>>, t: Throwable) {
        val ex = ApiErrorHandler.convertError(call, t)
        if (t is HttpException) {
            // HTTP 错误直接返回
            wrapDone(false, ex)
        } else if (t is LDException) {
            val errorCode = t.getErrorCode()
            // Decodes the request URL so it can be matched as plain text against the primary and
            // backup base URLs.
            val url = URLDecoder.decode(call.request().url.toString(), "UTF-8")
            if ((url.contains(LDApiModel.primaryUrl()) || url.contains(LDApiModel.backupUrl())) &&
                LDApiCode.isSdkError(errorCode)
            ) {
                // handleSdkException is responsible for delivering the outcome, and any exception
                // it throws is only logged here.
                try {
                    handleSdkException(this, call, t)
                } catch (e: Exception) {
                    e.printStackTrace()
                    LDLog.logThrowable2Local(e)
                }
            } else {
                wrapDone(false, t)
            }
        } else {
            wrapDone(false, ex)
        }
    }

    private fun handleSdkException(
        callback: Callback<LDResult<T>>,
        call: Call<LDResult<T>>,
        e: LDException,
    ) {
        val code = e.getErrorCode()
        val msg = e.message ?: ""
        if (code == LDApiCode.ERROR_CAPTCHA.code) {
            // The cast relies on captcha-coded errors being LDCaptchaException. The dialog gets
            // the call and this callback, and its lambda fails with the same code and message.
            val bean = (e as LDCaptchaException).captchaBean
            val act = LDUtil.getTopActivity()
            if (LDSdkUtils.isLDSdkActivity(act)) {
                ApiErrorHandler.showCaptchaDialog(act!!, bean, call, callback, false) {
                    wrapDone(false, LDException(code, msg))
                }
            } else {
                // Outside an SDK activity, a bridge activity is fetched first and the dialog is
                // shown with the flag set to true.
                LDSdkManager.getInstance().getBridgeActivity(act) { ba ->
                    ApiErrorHandler.showCaptchaDialog(ba, bean, call, callback, true) {
                        wrapDone(false, LDException(code, msg))
                    }
                }
            }
        } else if (code == LDApiCode.ERROR_FREEZING.code) {
            // Freezing errors pass their url to onMessage, if one is configured, then fail.
            val url = (e as LDFreezingException).url
            ErrorListenerHolder.config?.onMessage?.invoke(url)
            wrapDone(false, LDException(code, msg))
        } else if (code == LDApiCode.ERROR_TOKEN.code) {
            // Token errors invoke onComplete, if set, before failing.
            ErrorListenerHolder.config?.onComplete?.invoke()
            wrapDone(false, LDException(code, msg))
        } else if (code == LDApiCode.ERROR_IN_COOLING_OFF_PERIOD.code) {
            val bean = (e as LDCoolingOffException).coolingBean
            ErrorListenerHolder.config?.onCoolingOff?.invoke(bean)
            wrapDone(false, LDException(code, msg))
        } else {
            // Every branch ends with a plain LDException holding only the code and message, so
            // subclass data is dropped.
            wrapDone(false, LDException(code, msg))
        }
    }
}
