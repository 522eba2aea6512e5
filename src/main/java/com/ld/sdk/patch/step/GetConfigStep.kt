/*
 * Fetches the patch configuration on the step's executor and stores it in the session even when it
 * is null. It then tells the callback whether a configuration arrived. A cancelled step still
 * writes the session but skips the callback.
 */
package com.ld.sdk.patch.step

import com.ld.sdk.patch.HotfixManager
import com.ld.sdk.patch.PatchInfoFetcher
import com.ld.sdk.util.LDLog
import com.ld.sdk.util.LDUtil

/**
 * 获取补丁配置信息
 *
 * 获取补丁配置信息并保存到 session，未取消时回调结果。
 */
internal class GetConfigStep(
    private val hotfixManager: HotfixManager,
    private val callback: (Boolean) -> Unit,
) : BaseStep(hotfixManager) {
    private val configReader = PatchInfoFetcher()

    override fun start() {
        LDLog.e("LDHotfixManager -> step getConfig enter")
        executor.execute { getConfig(this) }
    }

    companion object {
        /**
         * 执行获取补丁配置的核心逻辑
         *
         * 获取 LDPatchInfo，将结果保存到 session，取消时不回调。
         */
        private fun getConfig(step: GetConfigStep) {
            try {
                val patchInfo = step.configReader.fetchPatchInfo()
                LDLog.e("LDHotfixManager -> step getConfig result: ${LDUtil.toJson(patchInfo)}")
                step.session.patchInfo = patchInfo
                // This passes true only when the fetch returned non-null, so an empty result and
                // an exception both reach the caller as false.
                if (!step.isCancelled()) { step.callback.invoke(patchInfo != null) }
            } catch (e: Exception) {
                // On an exception the session keeps whatever patchInfo it held before, because the
                // assignment above never ran.
                if (!step.isCancelled()) {
                    LDLog.e("LDHotfixManager -> step getConfig exception ${e.message}")
                    step.callback.invoke(false)
                }
            }
        }
    }
}
