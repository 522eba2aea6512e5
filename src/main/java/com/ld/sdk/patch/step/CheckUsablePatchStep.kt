/*
 * Chooses which patch version the session will target, on the executor. The server's new patch
 * wins if its info is valid and its local zip's MD5 matches; otherwise the pre-usable patch is
 * checked under the same rules; otherwise the flow aborts to fallback. Checking the new patch also
 * starts a download when its zip is missing or mismatched. This lets the pre-usable version serve
 * in the same run while the new one is fetched. Valid versions must lie in 28001..28999.
 */
package com.ld.sdk.patch.step

import com.ld.sdk.patch.HotfixManager
import com.ld.sdk.patch.PatchFileManager
import com.ld.sdk.util.LDLog
import com.ld.sdk.util.LDUtil

/**
 * 补丁可用性检测步骤。
 *
 * 检查新补丁或备用补丁的 ZIP 包是否存在且 MD5 匹配，并确定要使用的补丁版本。
 */
class CheckUsablePatchStep(manager: HotfixManager) : BaseStep(manager) {

    override fun start() {
        LDLog.e("LDHotfixManager -> step checkUsablePatch enter")
        executorService.execute { runCheck() }
    }

    private fun runCheck() {
        try {
            when {
                // Branches are tried in order, and && short-circuits, so tryNewPatch and its
                // download side effect run only when the new patch info is valid.
                isNewPatchInfoValid() && tryNewPatch() -> {
                    // patchInfo is non-null here because isNewPatchInfoValid just checked it.
                    hotfixSession.targetPatchVersion = hotfixSession.patchInfo!!.patchVersion
                    LDLog.e("LDHotfixManager -> step checkUsablePatch use new ${hotfixSession.targetPatchVersion}")
                    proceedToNext()
                }
                isPreUsableInfoValid() && isPreUsableReady() -> {
                    hotfixSession.targetPatchVersion = hotfixSession.patchInfo!!.preUsablePatchVersion
                    LDLog.e("LDHotfixManager -> step checkUsablePatch use other ${hotfixSession.targetPatchVersion}")
                    proceedToNext()
                }
                else -> {
                    LDLog.e("LDHotfixManager -> step checkUsablePatch don't need hotfix")
                    abortFlow()
                }
            }
        } catch (t: Exception) {
            LDLog.e("LDHotfixManager -> step checkUsablePatch exception ${t.message}")
            abortFlow()
        }
    }

    /** 检测新补丁 ZIP 是否可用，不可用时触发下载 */
    private fun tryNewPatch(): Boolean {
        val version = hotfixSession.patchInfo?.patchVersion ?: 0
        val zipFile = PatchFileManager.getZipFile(version)
        val zipExist = zipFile.exists()
        LDLog.e("LDHotfixManager -> step checkUsablePatch new zip exist: $zipExist")
        return if (zipExist) {
            val localMd5 = LDUtil.md5(zipFile)
            // Compares the server's md5 against the zip's computed digest, ignoring case.
            val isSame = PatchFileManager.equalsIgnoreCase(hotfixSession.patchInfo?.md5, localMd5)
            LDLog.e("LDHotfixManager -> step checkUsablePatch new sign is same: $isSame")
            if (isSame) true
            else {
                // A mismatched zip has its folder wiped and is downloaded again; returning false
                // lets this run fall through to the pre-usable patch.
                PatchFileManager.downloadPatch(hotfixSession.patchInfo, true)
                false
            }
        } else {
            // A missing zip is downloaded without wiping the folder first.
            PatchFileManager.downloadPatch(hotfixSession.patchInfo, false)
            false
        }
    }

    /** 检测备用补丁 ZIP 是否可用 */
    private fun isPreUsableReady(): Boolean {
        // Unlike tryNewPatch, this never starts a download; a missing or mismatched zip simply
        // means the version is not ready.
        val preVersion = hotfixSession.patchInfo?.preUsablePatchVersion ?: 0
        val zipFile = PatchFileManager.getZipFile(preVersion)
        val zipExist = zipFile.exists()
        LDLog.e("LDHotfixManager -> step checkUsablePatch other zip exist: $zipExist")
        return if (zipExist) {
            val localMd5 = LDUtil.md5(zipFile)
            val isSame = PatchFileManager.equalsIgnoreCase(hotfixSession.patchInfo?.preUsablePatchMd5, localMd5)
            LDLog.e("LDHotfixManager -> step checkUsablePatch other sign is same: $isSame")
            isSame
        } else false
    }

    /** 判断新补丁信息是否有效 */
    private fun isNewPatchInfoValid(): Boolean {
        // Range check example: 28005 passes (greater than 28000, and 28005 / 1000 = 28); 28000
        // fails the greater-than test; 29001 fails because 29001 / 1000 = 29.
        val info = hotfixSession.patchInfo
        return info != null
                && info.patchVersion > 0
                && !info.md5.isNullOrEmpty()
                && !info.downloadUrl.isNullOrEmpty()
                && info.patchVersion > 28000
                && info.patchVersion / 1000 == 28000 / 1000
    }

    /** 判断备用补丁信息是否有效 */
    private fun isPreUsableInfoValid(): Boolean {
        // Same version range as the new patch, but no download URL is needed because this path
        // never downloads.
        val info = hotfixSession.patchInfo
        return info != null
                && info.preUsablePatchVersion > 0
                && !info.preUsablePatchMd5.isNullOrEmpty()
                && info.preUsablePatchVersion > 28000
                && info.preUsablePatchVersion / 1000 == 28000 / 1000
    }
}
