/*
 * Finds the app's folders as absolute paths and checks or creates directories.
 */
package com.ld.sdk.util

import android.content.Context
import com.ld.sdk.LDSdk
import java.io.File

object LDPathUtils {

    /** The app's external files folder, "" when there is none. */
    fun getExternalAppFilesPath(): String = LDSdk.getApp().getExternalFilesDir(null)?.absolutePath ?: ""

    fun getInternalAppDataPath(context: Context): String = context.filesDir.parentFile!!.absolutePath

    /**
     * Creates the folder only when it is not already a directory, then requires write access; a
     * path that is a regular file fails.
     */
    fun dirWritableAfterMkdirs(dir: File): Boolean = (dir.isDirectory || dir.mkdirs()) && dir.canWrite()

    /**
     * True when the directory already exists or mkdirs creates it, parent folders included.
     */
    fun createOrExistsDir(path: String): Boolean = File(path).let { it.isDirectory || it.mkdirs() }

    fun isFileExists(path: String): Boolean = File(path).exists()
}
