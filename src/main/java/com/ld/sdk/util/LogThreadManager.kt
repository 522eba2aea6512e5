/*
 * Runs submitted log tasks on a single named worker thread with a 500-slot work queue. When that
 * queue is full, the rejection handler parks the task in a 200-slot cache instead of throwing.
 * After each task finishes, the oldest cached task is resubmitted to the pool. The cache is the
 * only state shared across threads and is guarded by its own monitor.
 */
package com.ld.sdk.util

import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class LogThreadManager private constructor() {

    companion object {

        private const val SIZE_CORE_POOL = 1                        // 核心线程数
        private const val SIZE_MAX_POOL = 1                         // 最大线程数
        private const val SIZE_WORK_QUEUE = 500                     // 缓冲队列大小
        private const val TIME_KEEP_ALIVE = 5 * 1000                // 线程生命周期
        private const val SIZE_CACHE_QUEUE = 200                    // 缓存队列大小

        private var sThreadPoolManager: LogThreadManager? = LogThreadManager()

        /**
         * Returns the one shared instance built when the companion initializes.
         */
        fun newInstance(): LogThreadManager? {
            if (sThreadPoolManager == null) {
                sThreadPoolManager = LogThreadManager()
            }
            return sThreadPoolManager
        }

    }

    /**缓存队列*/
    private val mTaskQueue: Queue<Runnable> = LinkedList<Runnable>()


    /**缓存队列策略：缓存队列满了后，丢弃队首序列*/
    private val mHandler = RejectedExecutionHandler { r, _ ->
        // Runs on each submitting thread, so the cache is changed under its own lock.
        synchronized(mTaskQueue) {
            // Once the cache holds 200 tasks, the oldest is dropped. For example, a burst of 702
            // tasks keeps one running, 500 queued and the newest 200 cached, so one task is lost.
            if (mTaskQueue.size >= SIZE_CACHE_QUEUE) {
                mTaskQueue.poll()
            }
            mTaskQueue.offer((r))
        }
    }

    /**线程池*/
    private val mThreadPool = object : ThreadPoolExecutor(
        SIZE_CORE_POOL,
        SIZE_MAX_POOL,
        TIME_KEEP_ALIVE.toLong(),
        TimeUnit.MILLISECONDS,
        ArrayBlockingQueue(SIZE_WORK_QUEUE),
        { r -> Thread(r, "ld-sdk-thread") },
        mHandler
    ) {
        // Each finished task hands the oldest cached task back to the pool.
        override fun afterExecute(r: Runnable?, t: Throwable?) {
            // If the work queue is still full, execute rejects again and the task goes back to the
            // cache tail.
            synchronized(mTaskQueue) { mTaskQueue.poll() }?.let { execute(it) }
        }
    }


    /**
     * 添加运行任务
     */
    fun addExecuteTask(runnable: Runnable?) {
        // Null tasks are ignored.
        if (runnable != null) {
            mThreadPool.execute(runnable)
        }
    }

}
