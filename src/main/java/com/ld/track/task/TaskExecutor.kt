/*
 * Tasks given to execute wait in TaskQueue's shared queue and run only once a TaskQueue is
 * running. Scheduled tasks run on a separate timer thread.
 */
package com.ld.track.task

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Hands tasks to the TaskQueue thread, now or after a delay.
 */
class TaskExecutor private constructor() {
    /**
     * A single thread runs scheduled tasks one after another. It is a daemon, so it never keeps
     * the process alive.
     */
    private val timer = Executors.newSingleThreadScheduledExecutor { r ->
        Thread(r, "LD.TaskTimer").apply { isDaemon = true }
    }

    fun execute(task: Runnable) {
        // The queue is unbounded, so put never blocks the caller.
        TaskQueue.tasks.put(task)
    }

    /** Runs the task on the timer thread after delayMs milliseconds. */
    fun schedule(task: Runnable, delayMs: Long) {
        timer.schedule(task, delayMs, TimeUnit.MILLISECONDS)
    }

    companion object {
        private val instance = TaskExecutor()

        @JvmStatic
        fun getInstance(): TaskExecutor = instance
    }
}
