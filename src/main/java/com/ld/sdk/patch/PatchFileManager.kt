/*
 * Keeps the on-disk layout for hotfix patches: one folder per version under a patch root, plus a
 * separate default root that holds one fixed folder named 28000. Each version folder holds
 * sdk_patch.zip and sdk_patch.apk. Both roots sit under the external app files path, or under the
 * internal app data path when that is empty, and are computed once when the object is first used.
 * Writability of the patch root is also checked at that moment and gates getVersionDir. Downloads
 * go through PatchDownloader with a callback that only logs, and the delete methods prune folders
 * while logging errors instead of throwing.
 */
package com.ld.sdk.patch

import com.ld.sdk.LDSdk
import com.ld.sdk.core.bean.LDPatchInfo
import com.ld.sdk.internal.LDDownloadCallback
import com.ld.sdk.util.LDFileUtils
import com.ld.sdk.util.LDLog
import com.ld.sdk.util.LDPathUtils
import java.io.File
import java.io.IOException

/**
 * 补丁文件管理器：负责补丁文件的路径、下载与清理。
 */
object PatchFileManager {

    /**
     * Resolved once, at object initialisation, from LDSdk.getApp() when the external path is
     * empty, so the SDK app must be available before this object is first touched.
     */
    private val patchDirPath: String = "${LDPathUtils.getExternalAppFilesPath().ifEmpty { LDPathUtils.getInternalAppDataPath(LDSdk.getApp()) }}${File.separator}ldsdk${File.separator}ld_patch_file"

    private val defaultPatchDirPath: String = "${LDPathUtils.getExternalAppFilesPath().ifEmpty { LDPathUtils.getInternalAppDataPath(LDSdk.getApp()) }}${File.separator}ldsdk${File.separator}ld_patch_default"

    /**
     * Evaluated once, and creates the directory as a side effect; a later change in storage state
     * is not picked up.
     */
    private val dirWritable: Boolean = LDPathUtils.dirWritableAfterMkdirs(File(patchDirPath))

    fun isDirWritable(): Boolean = dirWritable

    /**
     * Returns the path with a trailing separator so callers can append a file name directly, e.g.
     * version 28005 gives ".../ld_patch_file/28005/"; the folder is created on every call.
     */
    fun getVersionDir(version: Int): String {
        if (!dirWritable) return ""
        val path = "$patchDirPath${File.separator}$version${File.separator}"
        LDPathUtils.createOrExistsDir(path)
        return path
    }

    fun getZipFile(version: Int): File {
        val dir = getVersionDir(version)
        return File("${dir}sdk_patch.zip")
    }

    /**
     * Same folder as the zip, which is where CheckApkStep extracts the archive, so the apk only
     * appears here if the zip has a root entry with this exact name.
     */
    fun getApkFile(version: Int): File {
        val dir = getVersionDir(version)
        return File("${dir}sdk_patch.apk")
    }

    /**
     * Null-tolerant comparison: two nulls are equal, and one null against a string is false.
     */
    fun equalsIgnoreCase(a: String?, b: String?): Boolean =
        a.equals(b, ignoreCase = true)

    /**
     * 下载补丁文件。
     *
     * @param patchInfo 补丁信息
     * @param deleteOld true 表示删除旧文件后再下载
     */
    @Throws(IOException::class)
    fun downloadPatch(patchInfo: LDPatchInfo?, deleteOld: Boolean = false) {
        // With deleteOld the whole version folder, including any extracted apk, is wiped before
        // the download is requested; a null patchInfo skips the wipe but is still passed on.
        if (patchInfo != null && deleteOld) {
            LDFileUtils.deleteDirectory(File(getVersionDir(patchInfo.patchVersion)))
        }
        // The outcome is only logged by the callback; nothing here waits for the download or
        // reports its result to the caller.
        PatchDownloader.downloadPatch(patchInfo, PatchDownloadCallback())
    }

    /**
     * Keeps at most five entries: each excluded version found on disk uses one slot, and the
     * newest of the others by lastModified fill the rest. Example: with 28005 and 28003 excluded
     * and present, remainCount is 3, so of six other folders the three newest stay and three are
     * deleted.
     */
    fun deleteOldPatches(excludedVersions: IntArray) {
        try {
            val dir = File(patchDirPath)
            if (!dir.exists() || !dir.isDirectory) return
            val files = dir.listFiles() ?: return
            if (files.isEmpty()) return

            // 每个被排除的版本都占用一个保留名额
            var remainCount = 5
            // A file lowers remainCount at most once because any stops at its first match;
            // excluded versions with no folder on disk use no slot.
            val eligibleFiles = files.filterNot { file ->
                excludedVersions.any { v ->
                    if (file.name == v.toString()) {
                        remainCount--
                        LDLog.e("LDHotfixManager -> delete oldest patch exclude: $v")
                        return@any true
                    }
                    false
                }
            }

            // drop removes the newest remainCount entries, so forEach only sees older ones; more
            // than five excluded matches make remainCount negative, and coercing to 0 then deletes
            // every non-excluded entry.
            eligibleFiles.sortedWith(NewestFirstComparator()).drop(remainCount.coerceAtLeast(0)).forEach { file ->
                LDLog.e("LDHotfixManager -> delete patch: ${file.name}")
                if (file.isDirectory) {
                    file.deleteRecursively()
                } else {
                    file.delete()
                }
            }
        } catch (t: Exception) {
            LDLog.e("LDHotfixManager -> delete oldest fail: ${t.message}")
        }
    }

    /**
     * Fixed folder name 28000 under the default root, created on each call; this path is not gated
     * by dirWritable.
     */
    fun getDefaultVersionDir(): String {
        val path = "$defaultPatchDirPath${File.separator}28000${File.separator}"
        LDPathUtils.createOrExistsDir(path)
        return path
    }

    /**
     * Unlike deleteOldPatches, nothing is kept by age: every entry in the default root except the
     * 28000 folder is removed.
     */
    fun deleteDefaultPatches() {
        try {
            val dir = File(defaultPatchDirPath)
            if (!dir.exists() || !dir.isDirectory) return
            val files = dir.listFiles() ?: return
            if (files.isEmpty()) return

            val eligibleFiles = files.filterNot {
                it.name == "28000"
            }

            eligibleFiles.forEach { file ->
                LDLog.e("LDHotfixManager -> delete default: ${file.name}")
                if (file.isDirectory) {
                    file.deleteRecursively()
                } else {
                    file.delete()
                }
            }
        } catch (t: Exception) {
            LDLog.e("LDHotfixManager -> delete default fail: ${t.message}")
        }
    }

    private class NewestFirstComparator : Comparator<File> {
        /**
         * Compares f2 to f1, so larger timestamps come first.
         */
        override fun compare(f1: File, f2: File): Int =
            f2.lastModified().compareTo(f1.lastModified())
    }

    private class PatchDownloadCallback : LDDownloadCallback {
        override fun onProgress(current: Long, total: Long) {}

        override fun onSuccess(alreadyExisted: Boolean, filePath: String) {
            LDLog.e("LDHotfixManager -> downloadPatch success: $filePath")
        }

        override fun onError(throwable: Throwable) {
            LDLog.e("LDHotfixManager -> downloadPatch error: $throwable")
        }
    }
}
