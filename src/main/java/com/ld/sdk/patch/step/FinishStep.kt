/*
 * Ends the patch flow. It stores the session's target version under the key CheckLastUseStep
 * reads, then deletes the files of every patch version outside a keep list. It proceeds to the
 * next step whether or not this work throws.
 */
package com.ld.sdk.patch.step

import com.ld.sdk.patch.HotfixManager
import com.ld.sdk.patch.PatchFileManager
import com.ld.sdk.util.LDLog
import com.ld.sdk.util.LDSp

/**
 * 记录本次使用的补丁版本并清理未使用的补丁文件
 *
 * 在补丁加载流程结束后删除不再需要的旧版本补丁文件。
 */
internal class FinishStep(
    private val hotfixManager: HotfixManager,
) : BaseStep(hotfixManager) {
    override fun start() {
        LDLog.e("LDHotfixManager -> step finish enter")
        executor.execute { finishPatch(this) }
    }

    /**
     * 删除不再需要的旧补丁文件
     *
     * 保留当前使用的目标补丁版本和（如果不同）配置中的补丁版本，删除其他所有旧补丁。
     *
     * @param step 当前的 FinishStep 实例
     */
    private fun finishPatch(step: FinishStep) {
        try {
            val targetPatchVersion = step.session.targetPatchVersion
            // The version is written before cleanup, so the record is kept even if deleting files
            // fails.
            LDSp.getInstance(step.hotfixManager.context).put("ld_sdk_last_use_patch", targetPatchVersion)
            // 确定需要保留的补丁版本
            val versions: IntArray =
                if (step.session.targetPatchVersion == step.session.patchInfo?.patchVersion ?: 0) {
                    intArrayOf(step.session.targetPatchVersion)
                } else {
                    intArrayOf(
                        step.session.targetPatchVersion,
                        step.session.patchInfo?.patchVersion ?: 0,
                    )
                }
            // Both the version in use and the configured version are kept, so the configured
            // patch's files stay on disk next to the loaded one.
            PatchFileManager.deleteOldPatches(versions)
            LDLog.e("LDHotfixManager -> step finish! use patch:[$targetPatchVersion]")
            step.proceedToNext()
        } catch (e: Exception) {
            LDLog.e("LDHotfixManager -> step finish exception ${e.message}")
            // 清理失败也不影响正常使用，继续执行后续步骤
            step.proceedToNext()
        }
    }
}
