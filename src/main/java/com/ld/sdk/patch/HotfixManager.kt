/*
 * Runs the hotfix flow as an ordered list of steps on the main looper. start posts a message, and
 * the handler first runs GetConfigStep. That step's result makes initOtherSteps append
 * CheckUsablePatchStep or CheckLastUseStep, then CheckApkStep, LoadDexStep and FinishStep. Each
 * scheduleStep call starts the next listed step, and when none remain the flow finishes with
 * success. postFailure ends the flow with failure, and scheduleFallback ends it through
 * LoadDefaultStep. finish marks the manager done, so any later start only reports failure.
 */
package com.ld.sdk.patch

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.ld.sdk.internal.LDCallback1
import com.ld.sdk.patch.step.CheckApkStep
import com.ld.sdk.patch.step.CheckLastUseStep
import com.ld.sdk.patch.step.CheckUsablePatchStep
import com.ld.sdk.patch.step.FinishStep
import com.ld.sdk.patch.step.GetConfigStep
import com.ld.sdk.patch.step.HotfixStep
import com.ld.sdk.patch.step.LoadDefaultStep
import com.ld.sdk.patch.step.LoadDexStep
import com.ld.sdk.util.LDLog
import com.ld.sdk.util.LDUtil
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 热更新管理
 */
class HotfixManager {

    companion object {
        private const val MSG_START_HOTFIX_FLOW = 1
        private const val MSG_START_STEP = 2
        private const val MSG_CALLBACK_DEFAULT_PATCH = 3
        private const val MSG_ERROR = 4
    }

    val executor: ExecutorService = Executors.newFixedThreadPool(1)
    private val steps = mutableListOf<HotfixStep>()
    /**
     * Handles messages one at a time on the main looper.
     */
    private val handler: Handler = Handler(Looper.getMainLooper()) { msg: Message ->
        when (msg.what) {
            MSG_START_HOTFIX_FLOW -> startSteps()
            MSG_START_STEP -> runNextStep()
            MSG_CALLBACK_DEFAULT_PATCH -> runFallback()
            MSG_ERROR -> failWith(msg.obj as String)
        }
        true
    }

    var context: Context? = null
        private set
    private var callback: LDCallback1<Boolean>? = null
    private var done = false
    /**
     * A value of -1 means no step has started yet. runNextStep pre-increments it before indexing.
     */
    private var stepIndex = -1

    fun start(context: Context, callback: LDCallback1<Boolean>) {
        this.context = context
        this.callback = callback
        // Drops messages left from an earlier run so they cannot fire into this one.
        this.handler.removeCallbacksAndMessages(null)
        when {
            done -> postFailure("skip..")
            !PatchFileManager.isDirWritable() -> postFailure("dir disable..")
            else -> handler.sendEmptyMessage(MSG_START_HOTFIX_FLOW)
        }
    }

    private fun startSteps() {
        clearSteps()
        addInitialStep()
        scheduleStep()
    }

    private fun clearSteps() {
        steps.forEach { it.cancel() }
        steps.clear()
        stepIndex = -1
        LDHotfixSession.reset()
    }

    private fun addInitialStep() {
        // The list holds only this step until its callback appends the rest.
        steps.add(GetConfigStep(this, ::initOtherSteps))
    }

    private fun initOtherSteps(hasConfig: Boolean) {
        if (hasConfig) addPrimaryStep() else addFallbackStep()
        steps.add(CheckApkStep(this))
        steps.add(LoadDexStep(this))
        steps.add(FinishStep(this))
        scheduleStep()
    }

    private fun addPrimaryStep() {
        steps.add(CheckUsablePatchStep(this))
    }

    private fun addFallbackStep() {
        steps.add(CheckLastUseStep(this))
    }

    fun scheduleStep() {
        // Removing the pending message first keeps at most one advance queued, so two quick calls
        // start one step, not two.
        handler.removeMessages(MSG_START_STEP)
        handler.sendEmptyMessage(MSG_START_STEP)
    }

    private fun runNextStep() {
        // For example, with a config there are five steps at indexes 0 to 4. The sixth advance
        // finds stepIndex 4, which equals size minus 1, and finishes with success.
        if (stepIndex < steps.size - 1) {
            steps[++stepIndex].start()
        } else {
            finish(true, "finish !!")
        }
    }

    private fun postFailure(message: String) {
        handler.removeMessages(MSG_ERROR)
        handler.sendMessage(handler.obtainMessage(MSG_ERROR, message))
    }

    private fun failWith(message: String) {
        finish(false, message)
    }

    fun scheduleFallback() {
        handler.removeMessages(MSG_CALLBACK_DEFAULT_PATCH)
        handler.sendEmptyMessage(MSG_CALLBACK_DEFAULT_PATCH)
    }

    private fun runFallback() {
        LoadDefaultStep(this) { success ->
            when {
                success -> finish(true, "use base 28000 patch !!")
                else -> finish(false, "use base patch fail !!")
            }
        }.start()
    }

    private fun finish(success: Boolean, message: String) {
        LDUtil.runMain {
            done = true
            LDLog.e("LDHotfixManager -> [done $success] by $message")
            callback?.done(success)
            // Context and callback are cleared after the callback runs, so a later finish call
            // notifies no one.
            context = null
            callback = null
        }
    }
}
