/*
 * Deletes a folder and everything inside it; returns false if any part could not be removed.
 */
package com.ld.sdk.util

import java.io.File

object LDFileUtils {
    fun deleteDirectory(dir: File): Boolean = dir.deleteRecursively()
}
