/*
 * Posts 100 tasks, each through a new newInstance() call, and expects all of them to run in
 * submission order on the thread named ld-sdk-thread, as one queue.
 */
package com.ld.sdk.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class LogThreadManagerTest {
    @Test
    fun runsTasksInOrderOnOneThread() {
        // The tasks run off the test thread, so the list is synchronized and the latch waits for
        // all 100.
        val seen = Collections.synchronizedList(mutableListOf<String>())
        val latch = CountDownLatch(100)
        repeat(100) { i ->
            LogThreadManager.newInstance()!!.addExecuteTask {
                seen += "$i ${Thread.currentThread().name}"
                latch.countDown()
            }
        }
        assertTrue(latch.await(10, TimeUnit.SECONDS))
        assertEquals((0 until 100).map { "$it ld-sdk-thread" }, seen)
    }
}
