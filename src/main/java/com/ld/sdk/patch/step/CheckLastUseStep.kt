/*
 * Reads the stored last-used patch version on the step's executor. It either records that version
 * as the session's target and moves to the next step, or ends the flow when the value is zero or
 * below or the read throws.
 */
package com.ld.sdk.patch.step

import com.ld.sdk.patch.HotfixManager
import com.ld.sdk.util.LDLog
import com.ld.sdk.util.LDSp

/**
 * 检查上次使用的补丁版本
 *
 * 从本地存储中读取上次成功使用的补丁版本号。如果从未使用过补丁，终止流程。
 */
internal class CheckLastUseStep(private val hotfixManager: HotfixManager) :
    BaseStep(hotfixManager) {

    /**
     * 启动步骤，在后台线程检查上次使用的补丁版本
     */
    override fun start() {
        LDLog.e("LDHotfixManager -> step checkLastUse enter")
        executor.execute {
            checkLastUse(this)
        }
    }

    /**
     * 从 SharedPreferences 读取上次使用的补丁版本
     *
     * @param step 当前的 CheckLastUseStep 实例
     */
    private fun checkLastUse(step: CheckLastUseStep) {
        try {
            // This is the same key that FinishStep writes, so the value here is the target version
            // stored when an earlier run finished.
            val version = LDSp.getInstance(step.hotfixManager.context).getInt("ld_sdk_last_use_patch")
            LDLog.e("LDHotfixManager -> step checkLastUse: $version")
            // Zero and negative values both mean no patch. For example, a stored 0 aborts here,
            // while 3 becomes the target version that LoadDexStep later loads.
            if (version <= 0) {
                // 没有使用过补丁，终止流程
                step.abortFlow()
                return
            }
            // 记录目标补丁版本
            step.session.targetPatchVersion = version
            step.proceedToNext()
        } catch (e: Exception) {
            LDLog.e("LDHotfixManager -> step checkLastUse exception ${e.message}")
            // A failed read is treated like an empty one, so the flow stops instead of going on
            // without a target version.
            step.abortFlow()
        }
    }
}
