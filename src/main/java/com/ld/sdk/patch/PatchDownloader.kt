/*
 * Downloads a patch zip into its version directory with FileDownloader and reports through
 * LDDownloadCallback. Checks run first, and any failed check posts onError through LDUtil.runMain
 * and returns -1. An existing file is reported as success with true and returns -2. Otherwise the
 * method returns the new task's id.
 */
package com.ld.sdk.patch

import com.ld.sdk.core.bean.LDPatchInfo
import com.ld.sdk.internal.LDDownloadCallback
import com.ld.sdk.internal.LDException
import com.ld.sdk.util.LDLog
import com.ld.sdk.util.LDPathUtils
import com.ld.sdk.util.LDUtil
import com.ld.sdk.util.encodeUrl
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.liulishuo.filedownloader.FileDownloader
import java.io.File

object PatchDownloader {

    /**
     * 下载补丁
     */
    @JvmStatic
    fun downloadPatch(
            patch: LDPatchInfo?, callback: LDDownloadCallback?
    ): Int {
        if (patch == null) {
            LDUtil.runMain { callback?.onError(LDException("patch is null")) }
            return -1
        }
        if (patch.patchVersion <= 0) {
            LDUtil.runMain { callback?.onError(LDException("patch is invalid")) }
            return -1
        }
        val dirPath = PatchFileManager.getVersionDir(patch.patchVersion)
        if (dirPath.isEmpty()) {
            LDUtil.runMain { callback?.onError(LDException("patch dirPath is disabled")) }
            return -1
        }
        val downloadUrl = patch.downloadUrl
        if (downloadUrl.isNullOrEmpty()) {
            LDUtil.runMain { callback?.onError(LDException("patch downloadUrl is null")) }
            return -1
        }
        val encodedUrl = encodeUrl(downloadUrl)
        val dir = File(dirPath)
        if (!LDPathUtils.dirWritableAfterMkdirs(dir)) {
            LDUtil.runMain { callback?.onError(LDException("patch dir path is null")) }
            return -1
        }
        // The directory string is joined directly to the file name, so it must end with a
        // separator for the zip to land inside it.
        val localPatchFilePath = dirPath + "sdk_patch.zip"
        LDLog.e("LDHotfixManager -> downloadPatch url = $encodedUrl , localPath = $localPatchFilePath")
        // An existing zip is reused without checking its contents. onSuccess gets true here,
        // against false after a real download.
        if (LDPathUtils.isFileExists(localPatchFilePath)) {
            //文件存在->回调下载完成
            LDUtil.runMain {
                callback?.onSuccess(true, localPatchFilePath)
            }
            return -2
        }
        val task = FileDownloader.getImpl().create(encodedUrl)
                .setPath(localPatchFilePath)    //下载保存路径
                .setCallbackProgressIgnored()   //忽略进度回调
                .setForceReDownload(true)   //强制重新下载
                .setAutoRetryTimes(1)   //自动重试
        task.setListener(object : FileDownloadSampleListener() {
            override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                callback?.onProgress(soFarBytes.toLong(), totalBytes.toLong())
            }

            // The listener calls the callback directly, unlike the early errors above, which go
            // through LDUtil.runMain.
            override fun completed(task: BaseDownloadTask) {
                callback?.onSuccess(false, task.path)
            }

            override fun error(task: BaseDownloadTask, e: Throwable?) {
                callback?.onError(e)
            }
        })
        // The task is tagged with the encoded URL it downloads.
        task.setTag(encodedUrl)
        task.start()
        return task.id
    }
}
