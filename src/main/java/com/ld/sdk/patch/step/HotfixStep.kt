/*
 * A step that can be started and cancelled; neither call returns a result.
 */
package com.ld.sdk.patch.step

interface HotfixStep {
    fun start()

    fun cancel()
}
