/*
 * Shared wait for the Kotlin tests: idling the Robolectric main looper between checks lets
 * callbacks posted to it run while the test waits, with a 10 ms pause per round.
 */
package com.ld.sdk

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until cond holds; fails after 15 s. */
fun waitUntil(cond: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (!cond()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}
