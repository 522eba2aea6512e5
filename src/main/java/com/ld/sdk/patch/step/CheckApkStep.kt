/*
 * Verifies the apk for the session's target patch version on the executor, reading
 * hotfixSession.targetPatchVersion, which must be set before start. If the apk is missing, it
 * first unzips that version's sdk_patch.zip into the same folder. It then requires the apk's first
 * signing certificate to hash to a fixed MD5. A pass calls proceedToNext. A failed check asks for
 * a fresh download when the target is the server's current version, then aborts to fallback, and
 * any exception also aborts.
 */
package com.ld.sdk.patch.step

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import com.ld.sdk.patch.HotfixManager
import com.ld.sdk.patch.PatchFileManager
import com.ld.sdk.util.LDLog
import com.ld.sdk.util.LDUtil
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Enumeration
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

/**
 * APK 检测步骤。
 *
 * 检查目标补丁 APK 是否存在（不存在时尝试解压 zip）以及签名是否匹配。
 */
class CheckApkStep(private val manager: HotfixManager) : BaseStep(manager) {

    /**
     * Returns immediately; the check runs on the manager's executor.
     */
    override fun start() {
        LDLog.e("LDHotfixManager -> step checkApkFile enter")
        executorService.execute { runCheck() }
    }

    private fun runCheck() {
        try {
            if (isPatchReady()) {
                LDLog.e("LDHotfixManager -> step checkApkFile success")
                proceedToNext()
            } else {
                LDLog.e("LDHotfixManager -> step checkApkFile fail")
                // The re-download is only requested, not awaited, before control moves to the
                // fallback.
                clearStalePatch()
                abortFlow()
            }
        } catch (t: Exception) {
            LDLog.e("LDHotfixManager -> step checkApkFile exception ${t.message}")
            abortFlow()
        }
    }

    /** 验证 APK 是否准备就绪（存在、可解压、签名匹配） */
    private fun isPatchReady(): Boolean {
        val apk = PatchFileManager.getApkFile(hotfixSession.targetPatchVersion)
        // An existing apk is not re-extracted; only its signature decides the result.
        if (!apk.exists()) {
            // APK 不存在时尝试解压 zip
            val versionDir = PatchFileManager.getVersionDir(hotfixSession.targetPatchVersion)
            unzipPatch("${versionDir}sdk_patch.zip", versionDir)
        }
        // Queried again after extraction, since the zip only produces this file if it contains a
        // root entry named sdk_patch.apk.
        return if (apk.exists()) {
            verifySignature(manager.context, apk)
        } else {
            false
        }
    }

    /**
     * 校验 APK 签名的 MD5 是否与预置值一致。
     */
    private fun verifySignature(ctx: Context?, apk: File): Boolean {
        if (ctx == null) return false
        return try {
            // A null PackageInfo or an empty signature array falls through to false; only
            // signatures[0] is hashed, so an apk with several certificates is judged by its first.
            val packageInfo: PackageInfo? = ctx.packageManager.getPackageArchiveInfo(apk.absolutePath, PackageManager.GET_SIGNATURES)
            packageInfo?.signatures?.takeIf { it.isNotEmpty() }?.let { signatures ->
                val md5 = LDUtil.md5(signatures[0].toByteArray())
                // The hex digest is compared case-insensitively against a fixed value.
                val isSame = PatchFileManager.equalsIgnoreCase(md5, "e3d8c246fb52b77d756b0ace8997d232")
                LDLog.e("LDHotfixManager -> step checkApkFile sign is same: $isSame")
                isSame
            }
                ?: run { false }
        } catch (t: Exception) {
            t.printStackTrace()
            false
        }
    }

    /** 解压补丁 zip 包 */
    private fun unzipPatch(zipPath: String, outputPath: String) {
        try {
            LDLog.e("LDHotfixManager -> step checkApkFile start unZip patch...")
            val outputDir = File(outputPath)
            if (!outputDir.exists()) {
                outputDir.mkdirs()
            }
            val zipFile = ZipFile(zipPath)
            val entries: Enumeration<out ZipEntry?> = zipFile.entries()
            while (entries.hasMoreElements()) {
                val entry = entries.nextElement()
                // extractEntry catches its own exceptions, so one bad entry does not stop the
                // remaining entries.
                extractEntry(zipFile, entry!!, outputPath)
            }
            zipFile.close()
            LDLog.e("LDHotfixManager -> step checkApkFile unZip end")
        } catch (ioe: IOException) {
            ioe.printStackTrace()
            LDLog.e("LDHotfixManager -> step checkApkFile unZip exception: ${ioe.message}")
        }
    }

    /** 解压单个条目到指定目录 */
    private fun extractEntry(zipFile: ZipFile, entry: ZipEntry, outputPath: String) {
        try {
            // Entries whose path resolves outside the output folder are skipped rather than
            // written.
            val target = resolveEntryFile(outputPath, entry.name)
            if (target == null) {
                LDLog.e("LDHotfixManager -> step checkApkFile skip entry: ${entry.name}")
                return
            }
            // File entries overwrite any existing target; directory entries are only created.
            if (!entry.isDirectory) {
                zipFile.getInputStream(entry).use { inputStream ->
                    FileOutputStream(target).use { outputStream ->
                        val buffer = ByteArray(1024)
                        var length: Int
                        // read returns -1 at end of stream, which ends the loop.
                        while (inputStream.read(buffer).also { length = it } > 0) {
                            outputStream.write(buffer, 0, length)
                        }
                    }
                }
            } else {
                target.mkdirs()
            }
        } catch (t: Exception) {
            t.printStackTrace()
        }
    }

    /** 解析条目的目标文件，条目路径不在输出目录内时返回 null */
    private fun resolveEntryFile(outputPath: String, entryName: String): File? {
        // Canonical paths resolve ".." and symlinks; e.g. base /x/28005 with entry "../a" resolves
        // to /x/a, which lacks the prefix "/x/28005/" and is rejected. The added separator stops
        // /x/280051 from matching /x/28005.
        val base = File(outputPath).canonicalFile
        val target = File(base, entryName).canonicalFile
        val prefix = if (base.path.endsWith(File.separator)) base.path else base.path + File.separator
        return if (target.path.startsWith(prefix)) target else null
    }

    /** 删除过期的补丁数据并触发新的下载 */
    private fun clearStalePatch() {
        // Only the server's current patchVersion is re-downloaded, with its folder wiped first; a
        // failing pre-usable version is left as is.
        hotfixSession.patchInfo?.let { info ->
            if (hotfixSession.targetPatchVersion == info.patchVersion) {
                PatchFileManager.downloadPatch(hotfixSession.patchInfo, true)
            }
        }
    }
}
