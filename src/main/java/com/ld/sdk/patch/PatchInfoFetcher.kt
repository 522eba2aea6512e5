/*
 * Asks the backend whether a hotfix applies by POSTing to the checkHotUpdate endpoint, with app,
 * channel, SDK and device details sent as headers, and maps the reply to LDPatchInfo. The call is
 * synchronous through OkHttp's execute, so it blocks the calling thread until the server answers
 * or fails. The method never throws: every failure path ends in a null result.
 */
package com.ld.sdk.patch

import com.ld.sdk.LDSdk
import com.ld.sdk.core.bean.LDPatchInfo
import com.ld.sdk.net.HttpClientHolder
import com.ld.sdk.net.LDApiModel
import com.ld.sdk.util.LDDeviceUtils
import com.ld.sdk.util.LDSdkUtils
import com.ld.sdk.util.LDUtil
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 补丁信息获取器：负责从服务器拉取补丁信息。
 */
class PatchInfoFetcher {

    /**
     * 从服务器查询补丁信息。网络异常时返回 null。
     *
     * @return 补丁信息，null 表示查询失败
     */
    fun fetchPatchInfo(): LDPatchInfo? {
        // Stays null unless the HTTP status is 200, the body is non-empty and the parsed result
        // code is also 200.
        var result: LDPatchInfo? = null

        val requestBody = "".toRequestBody("application/json".toMediaTypeOrNull())
        // The request parameters travel as headers rather than in the body; nullable values are
        // replaced with "" because addHeader needs a non-null String.
        val request = Request.Builder()
            .url(LDApiModel.getBaseUrl() + "/member/pay/config/checkHotUpdate")
            .post(requestBody)
            .addHeader("sdkAppId", "6666")
            .addHeader("appId", LDSdk.getAppId())
            .addHeader("channelId", LDSdk.getChannelId())
            .addHeader("subChannelId", LDSdk.getSunChannelId())
            .addHeader("sdkVersion", LDSdk.getSdkVersionCode())
            .addHeader("clientVersion", LDDeviceUtils.getAppVersionCode())
            .addHeader("androidVersion", LDDeviceUtils.getSDKVersionCode().toString())
            .addHeader("model", LDDeviceUtils.getModel())
            .addHeader("brand", LDDeviceUtils.getBrand())
            .addHeader("isLdPlayer", LDSdkUtils.isLdPlayer().toString())
            .addHeader("mnqVersion", LDSdkUtils.getMnqVersion() ?: "")
            .addHeader("openId", LDSdkUtils.getOpenId() ?: "")
            .build()

        var jsonBody = ""
        return try {
            // The blocking call throws on network errors, and the catch below turns that into a
            // null result.
            val response = HttpClientHolder.getInstance().okHttpClient()
                .newCall(request).execute()
            // use closes the response on every path, including a parse failure.
            response.use { resp ->
                if (resp.code == 200 && resp.body != null) {
                    // An OkHttp body can be read only once, so its text is kept in jsonBody.
                    jsonBody = resp.body!!.string()
                }
                if (jsonBody.isNotEmpty()) {
                    val ldResult = LDUtil.toLDResult(jsonBody, LDPatchInfo::class.java)
                    if (ldResult != null && ldResult.code == 200) {
                        // A success reply with no data becomes an empty LDPatchInfo rather than
                        // null, so callers can tell "server had nothing" apart from "request
                        // failed".
                        result = ldResult.data ?: LDPatchInfo()
                    }
                }
                result
            }
        } catch (e: Exception) {
            // Any exception, including a parse error, yields null.
            e.printStackTrace()
            null
        }
    }
}
