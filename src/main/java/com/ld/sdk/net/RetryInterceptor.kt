/*
 * OkHttp interceptor that sends a request once and, while there is no response or the response is
 * unsuccessful, resends it up to three more times with a growing pause. RetryState holds the
 * latest response and the retry count. intercept builds it with a first attempt, then loops on
 * shouldRetry and retry, and retry sleeps before calling attempt again.
 */
package com.ld.sdk.net

import com.ld.sdk.util.LDLog
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.net.SocketException
import java.net.SocketTimeoutException

/**
 * RetryInterceptor 重试机制拦截器
 */
class RetryInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val retryState = newRetryState(chain)
        while (retryState.shouldRetry()) {
            retryState.retry(chain)
        }
        // Returns the last response even if it is unsuccessful. If every attempt ended in a caught
        // socket error, it proceeds once more without catching, so that error reaches the caller.
        return retryState.getResponse() ?: chain.proceed(chain.request())
    }

    private fun newRetryState(chain: Interceptor.Chain): RetryState {
        val request = chain.request()
        return RetryState(request).apply {
            this.attempt(chain, request, this)
        }
    }

    class RetryState(private var request: Request) {

        private var retryCount = 0
        private var response: Response? = null
        /**
         * Counts retries after the first attempt, so there are up to four calls in all.
         */
        private val maxRetries = 3
        private val initialDelayMs: Long = 3000
        private val delayStepMs: Long = 5000

        fun getResponse(): Response? {
            return response
        }

        private fun isSuccessful(): Boolean {
            return response?.isSuccessful == true
        }

        fun shouldRetry(): Boolean {
            return !isSuccessful() && retryCount < maxRetries
        }

        fun retry(chain: Interceptor.Chain) {
            retryCount++
            //记录日志
            LDLog.e("RetryInterceptor 重试第${retryCount}次")
            //延迟一段时间开启重连
            try {
                // Blocks the calling thread for 3000 ms before retry 1, 8000 ms before retry 2 and
                // 13000 ms before retry 3.
                Thread.sleep(initialDelayMs + delayStepMs * (retryCount - 1))
            } catch (e: InterruptedException) {
                LDLog.e(e)
            }
            //开启重连
            attempt(chain, request, this)
        }

        fun attempt(chain: Interceptor.Chain, request: Request, retryWrapper: RetryState) {
            var realUrl = request.url.toUrl().path
            var response: Response? = null
            try {
                //执行请求
                retryWrapper.response?.close()
                response = chain.proceed(request)
                retryWrapper.response = response
            } catch (e: SocketException) {
                logRequestError(e, realUrl, response?.code, response?.message)
            } catch (e: SocketTimeoutException) {
                logRequestError(e, realUrl, response?.code, response?.message)
            }
        }

        private fun logRequestError(e: Exception, url: String?, code: Int?, message: String?) {
            LDLog.e("onRequestError: url = $url, code = $code , message  = $message , e = $e")
        }
    }
}
