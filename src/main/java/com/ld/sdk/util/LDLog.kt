/*
 * Logs under the tag LDSdk, and appends stack traces to a file on the log thread instead of the
 * caller's.
 */
package com.ld.sdk.util

import android.util.Log
import com.ld.sdk.LDSdk
import java.io.File

object LDLog {
    private const val TAG = "LDSdk"

    @JvmStatic
    fun e(msg: Any?) {
        // A Throwable is logged with its stack trace; anything else is logged through toString, so
        // null logs "null".
        if (msg is Throwable) Log.e(TAG, msg.message, msg) else Log.e(TAG, msg.toString())
    }

    @JvmStatic
    fun i(msg: Any?) {
        Log.i(TAG, msg.toString())
    }

    /** Appends the stack trace to ldsdk/ld_error.log in the app's files, on the log thread. */
    @JvmStatic
    fun logThrowable2Local(t: Throwable) {
        // The trace text is built on the calling thread, before the task is queued.
        val text = Log.getStackTraceString(t)
        LogThreadManager.newInstance()!!.addExecuteTask {
            try {
                val file = File(LDSdk.getApp().filesDir, "ldsdk/ld_error.log")
                file.parentFile?.mkdirs()
                // Each entry is one append: the epoch milliseconds, a space, then the multi-line
                // trace.
                file.appendText("${System.currentTimeMillis()} $text\n")
            } catch (e: Exception) {
                // Write failures are only logged and never rethrown from the log thread.
                e(e)
            }
        }
    }
}
