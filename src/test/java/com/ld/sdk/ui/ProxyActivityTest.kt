/*
 * Checks that ProxyActivity creates the IActivity class named by the act_impl extra and forwards
 * its lifecycle and input calls to it. RecordingScreen logs each forwarded call into a shared
 * list. The test clears that list first and compares the whole order at the end. Without act_impl,
 * ProxyActivity runs as an ordinary activity and reports the key as unhandled.
 */
package com.ld.sdk.ui

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import com.ld.sdk.IActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Records what ProxyActivity forwards; the real implementations come from the patch APK. */
class RecordingScreen : IActivity {
    /**
     * Kept in the companion so the test can read what the instance built inside ProxyActivity
     * recorded. It persists across tests, which is why each test clears it.
     */
    companion object {
        val calls = mutableListOf<String>()
    }

    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) { calls += "create" }
    override fun onSaveInstanceState(outState: Bundle) { calls += "save" }
    override fun onRestoreInstanceState(savedInstanceState: Bundle) { calls += "restore" }
    override fun onStart() { calls += "start" }
    override fun onRestart() { calls += "restart" }
    override fun onResume() { calls += "resume" }
    override fun onPause() { calls += "pause" }
    override fun onStop() { calls += "stop" }
    override fun onDestroy() { calls += "destroy" }
    override fun onNewIntent(intent: Intent) { calls += "newIntent" }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) { calls += "result $requestCode" }
    /**
     * Returning true marks the key as handled, and the test checks that ProxyActivity passes this
     * true back.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean = true.also { calls += "key $keyCode" }
    override fun finish() { calls += "finish" }
    override fun onBackPressed(): Boolean = true.also { calls += "back" }
    /**
     * The test does not track these calls; they return false or null, so nothing is claimed as
     * handled.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {}
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {}
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean = false
    override fun onTouchEvent(event: MotionEvent): Boolean = false
    override fun onConfigurationChanged(newConfig: Configuration): Configuration? = null
}

@RunWith(RobolectricTestRunner::class)
class ProxyActivityTest {
    private fun intent() = Intent(RuntimeEnvironment.getApplication(), ProxyActivity::class.java)

    @Test
    fun forwardsToTheScreenNamedByActImpl() {
        RecordingScreen.calls.clear()
        val controller = Robolectric.buildActivity(ProxyActivity::class.java,
            intent().putExtra("act_impl", RecordingScreen::class.java.name)).setup()
        val activity = controller.get()
        // KEYCODE_A is 29, which is why the record reads "key 29".
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_A, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)))
        @Suppress("DEPRECATION") activity.onBackPressed()
        // finish is recorded before pause because it is called here directly, ahead of the
        // controller's lifecycle steps.
        activity.finish()
        controller.pause().stop().destroy()
        // setup runs only create, start and resume, so the list must show exactly those, then the
        // key, back and finish, then the teardown steps.
        assertEquals(listOf("create", "start", "resume", "key 29", "back", "finish", "pause", "stop", "destroy"),
            RecordingScreen.calls)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutAScreenItRunsAsAPlainActivity() {
        val controller = Robolectric.buildActivity(ProxyActivity::class.java, intent()).setup()
        // With no screen to ask, the key goes to Activity's default handling, which returns false.
        assertFalse(controller.get().onKeyDown(KeyEvent.KEYCODE_A, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)))
        // Also takes the activity through teardown with no screen attached.
        controller.pause().stop().destroy()
    }
}
