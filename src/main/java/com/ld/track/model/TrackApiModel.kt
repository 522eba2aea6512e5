/*
 * Talks to the remote tracking service through the LDTrackService class supplied by getApiClass.
 * fetchConfig queues an asynchronous config query whose result ConfigCallback converts and
 * forwards. uploadEvents parses a JSON array into LDTrackEntity objects, sends them synchronously
 * with a timestamp and short signature, and returns the server's success flag.
 */
package com.ld.track.model

import com.ld.sdk.internal.LDNative
import com.ld.sdk.internal.LDQueryCallback
import com.ld.sdk.net.LDApiModel
import com.ld.sdk.util.LDLog
import com.ld.sdk.util.LDUtil
import com.ld.track.LDEventConfig

/**
 * 远程数据采集
 */
class TrackApiModel : LDApiModel<LDTrackService>() {

    override fun getApiClass(): Class<LDTrackService> {
        return LDTrackService::class.java
    }

    /**
     * 拉取远程配置
     */
    fun fetchConfig(callback: LDQueryCallback<List<LDEventConfig>>?) {
        getMiddleDataApiService()
            .getConfig("6666")
            .enqueue(ConfigCallback(callback))
    }

    /**
     * 上传本地采集数据
     * @return Boolean 成功true, 失败false
     */
    fun uploadEvents(eventJson: String): Boolean {
        // Parsing sits outside the try, so malformed JSON throws to the caller instead of
        // returning false.
        val list = LDUtil.toBeanList<LDTrackEntity>(eventJson)
        val number = list.size
        LDLog.i("uploadCollectData ($number) json： $eventJson")
        val head: MutableMap<String, String> = buildSignedParams(number)
        var res = false
        try {
            // execute() runs the request synchronously on the calling thread; any exception is
            // caught below, leaving res false.
            val result = getMiddleDataApiService()
                .uploadData(head, list)
                .execute()
                .body()
            // A null body also counts as failure.
            if (result != null) res = result.isSuccess()
        } catch (e: Exception) {
            e.printStackTrace()
            LDLog.e(e)
        }
        return res
    }

    private fun buildSignedParams(eventCount: Int?): MutableMap<String, String> {
        val timestamp = System.currentTimeMillis()
        // Scales the count by 1024, e.g. 3 events give 3072; a null count counts as 1.
        val num = (eventCount ?: 1) * 1024.toLong()
        val salt = LDNative.genSalt() + timestamp + num
        // The salt string is the generated salt, then the millis, then the scaled count; only its
        // last eight lowercase characters are sent.
        val signature = LDNative.encrypt(salt).lowercase()
        return hashMapOf(
            "timestamp" to "$timestamp",
            "signature" to signature.takeLast(8)
        )
    }
}
