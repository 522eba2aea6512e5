/*
 * Base for hotfix steps that share the manager's executor and the LDHotfixSession object. Steps
 * finish by calling proceedToNext or abortFlow, which hand control back to the manager's
 * scheduleStep or scheduleFallback. Once cancel has been called, both calls become no-ops.
 */
package com.ld.sdk.patch.step

import com.ld.sdk.patch.HotfixManager
import com.ld.sdk.patch.LDHotfixSession
import java.util.concurrent.ExecutorService

/**
 * 热修复步骤基类。
 */
abstract class BaseStep(private val manager: HotfixManager) : HotfixStep {

    protected val executor: ExecutorService = manager.executor
    protected val session = LDHotfixSession
    /**
     * Volatile so that a cancel issued on one thread is seen by step work running on the executor.
     */
    @Volatile
    private var cancelled = false

    protected fun isCancelled(): Boolean = cancelled
    protected val executorService: ExecutorService get() = executor
    protected val hotfixSession: LDHotfixSession get() = session

    override fun cancel() {
        cancelled = true
    }

    fun proceedToNext() {
        if (!cancelled) manager.scheduleStep()
    }

    fun abortFlow() {
        if (!cancelled) manager.scheduleFallback()
    }
}
