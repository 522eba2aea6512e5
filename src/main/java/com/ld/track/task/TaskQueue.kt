/*
 * A started queue never returns: take blocks while the queue is empty, and the loop has no exit.
 */
package com.ld.track.task

import com.ld.sdk.util.LDLog
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The worker thread's loop: runs the tasks that TaskExecutor queues, one at a time and in order.
 * Only the first queue started works; a later one returns at once, so tasks never run side by side.
 */
class TaskQueue : Runnable {
    override fun run() {
        if (!working.compareAndSet(false, true)) return
        while (true) {
            // A task's exception or error is logged and the loop goes on, so one failing task does
            // not stop the ones behind it.
            try {
                tasks.take().run()
            } catch (e: Throwable) {
                LDLog.e(e)
            }
        }
    }

    companion object {
        internal val tasks = LinkedBlockingQueue<Runnable>()
        private val working = AtomicBoolean()
    }
}
