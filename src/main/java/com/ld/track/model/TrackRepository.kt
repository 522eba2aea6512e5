/*
 * Wraps one shared TrackApiModel behind a process-wide instance that obtain builds lazily; the
 * query and upload methods pass straight through to the model.
 */
package com.ld.track.model

import com.ld.sdk.internal.LDQueryCallback
import com.ld.track.LDEventConfig

class TrackRepository(private val mModel: TrackApiModel) {

    companion object {
        @Volatile
        private lateinit var instance: TrackRepository

        @JvmStatic
        @Synchronized
        fun obtain(): TrackRepository {
            // Synchronized obtain makes the check and creation one step, so concurrent first calls
            // still share one instance.
            if (!::instance.isInitialized) {
                instance = TrackRepository(TrackApiModel())
            }
            return instance
        }
    }

    /**
     * 查询配置表
     */
    fun queryEventConfigs(callback: LDQueryCallback<List<LDEventConfig>>?) {
        mModel.fetchConfig(callback)
    }

    /**
     * 上传事件上报数据
     */
    fun uploadEvents(eventJson: String): Boolean {
        // Blocks until the upload ends; true only when the server reports success.
        return mModel.uploadEvents(eventJson)
    }
}
