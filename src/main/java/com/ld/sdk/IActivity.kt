/*
 * Lists the Activity callbacks that a hosted screen receives, each named after the Activity method
 * it mirrors. Only onCreate passes the host activity, so an implementation has to keep that
 * reference for any later callback that needs it.
 */
package com.ld.sdk

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent

/**
 * A screen of the SDK hosted by ProxyActivity; the implementations come with the patch APK.
 */
interface IActivity {
    /**
     * Called before the other callbacks; as with Activity.onCreate, savedInstanceState is null on
     * a fresh start.
     */
    fun onCreate(activity: Activity, savedInstanceState: Bundle?)
    fun onSaveInstanceState(outState: Bundle)
    fun onRestoreInstanceState(savedInstanceState: Bundle)
    fun onStart()
    fun onRestart()
    fun onResume()
    fun onPause()
    fun onStop()
    fun onDestroy()
    fun onNewIntent(intent: Intent)
    /**
     * data is declared non-null, so callers must pass an Intent; a Kotlin implementation rejects
     * null when the method is entered.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent)
    fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean
    fun finish()

    /** True lets ProxyActivity go back. */
    fun onBackPressed(): Boolean
    fun onWindowFocusChanged(hasFocus: Boolean)
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray)
    fun dispatchTouchEvent(ev: MotionEvent): Boolean
    fun onTouchEvent(event: MotionEvent): Boolean

    /** A replacement configuration, or null to keep the given one. */
    fun onConfigurationChanged(newConfig: Configuration): Configuration?
}
