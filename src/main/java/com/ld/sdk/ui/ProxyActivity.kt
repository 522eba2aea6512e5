/*
 * Hosts a screen whose behaviour is supplied by an IActivity delegate named by the "act_impl"
 * intent extra, creating it on first use and caching it in mActivityImpl. Each lifecycle, result,
 * permission, key and touch callback is passed to that delegate, and the delegate's return value
 * decides whether the default Activity handling still runs. Resources, assets and the class loader
 * come from LDHotfixSession when it has them, otherwise from the platform. The font scale is
 * forced back to 1.0, so system font size settings do not change the layout.
 */
package com.ld.sdk.ui

import android.app.Activity
import android.content.Intent
import android.content.res.AssetManager
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.WindowManager
import com.ld.sdk.IActivity
import com.ld.sdk.patch.LDHotfixSession
import com.ld.sdk.util.LdMgUtil

@Suppress("DEPRECATION")
class ProxyActivity : Activity() {
    /**
     * Cached delegate; it stays null when creation fails, and it is set back to null in onDestroy.
     */
    private var mActivityImpl: IActivity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        window.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
        
        // The first getActivityImpl call creates the delegate, so it receives onCreate after the
        // platform's own onCreate has run.
        getActivityImpl()?.onCreate(this, savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        getActivityImpl()?.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        getActivityImpl()?.onRestoreInstanceState(savedInstanceState)
    }

    override fun onStart() {
        // The start, restart, resume, pause and stop callbacks reach the delegate before super,
        // unlike onCreate, which reaches it after super.
        getActivityImpl()?.onStart()
        super.onStart()
    }

    override fun onRestart() {
        getActivityImpl()?.onRestart()
        super.onRestart()
    }

    override fun onResume() {
        getActivityImpl()?.onResume()
        super.onResume()
    }

    override fun onPause() {
        getActivityImpl()?.onPause()
        super.onPause()
    }

    override fun onStop() {
        getActivityImpl()?.onStop()
        super.onStop()
    }

    override fun onDestroy() {
        getActivityImpl()?.onDestroy()
        // Once this is cleared, any later callback such as finish() creates a new delegate from
        // the intent extra.
        mActivityImpl = null
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        getActivityImpl()?.onNewIntent(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with null data are never forwarded, so the delegate does not see them.
        if (data != null) {
            getActivityImpl()?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        val impl = getActivityImpl()
        // If the delegate returns true it has consumed the key, so super is skipped; false or no
        // delegate falls through to the default handling.
        if (impl?.onKeyDown(keyCode, event) == true) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun finish() {
        getActivityImpl()?.finish()
        super.finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val impl = getActivityImpl()
        // The default back handling runs only when the delegate returns true; with no delegate,
        // back presses are ignored.
        if (impl?.onBackPressed() == true) {
            super.onBackPressed()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        getActivityImpl()?.onWindowFocusChanged(hasFocus)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        getActivityImpl()?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val impl = getActivityImpl()
        if (impl?.dispatchTouchEvent(ev) == true) {
            return true
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val impl = getActivityImpl()
        if (impl?.onTouchEvent(event) == true) {
            return true
        }
        return super.onTouchEvent(event)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        var config = newConfig
        // A non-null Configuration returned by the delegate replaces the one passed on to super.
        getActivityImpl()?.onConfigurationChanged(newConfig)?.let {
            config = it
        }

        // Accessing resources resets a non-default font scale
        if (config.fontScale != 1f) {
            resources
        }
        super.onConfigurationChanged(config)
    }

    override fun getResources(): Resources {
        // Resources loaded by LDHotfixSession take priority over the app's own resources.
        val res = LDHotfixSession.resources ?: super.getResources()
        // 避免系统字体变更
        if (res.configuration.fontScale != 1f) {
            // For example, a font scale of 1.3 is reset to the default 1.0, and the other fields
            // are also taken from a default Configuration.
            val newConfig = Configuration()
            newConfig.setToDefaults()
            res.updateConfiguration(newConfig, res.displayMetrics)
        }
        return res
    }

    override fun getAssets(): AssetManager {
        // Assets and classes use the same fallback as getResources, so they stay consistent with
        // the hotfix resources.
        return LDHotfixSession.assetManager ?: super.getAssets()
    }

    override fun getClassLoader(): ClassLoader {
        return LDHotfixSession.dexClassLoader ?: super.getClassLoader()
    }

    // Lazily creates the implementation named by the "act_impl" intent extra
    private fun getActivityImpl(): IActivity? {
        // Any exception, including a failed cast, returns null without caching anything, so the
        // next callback tries to create the delegate again.
        try {
            if (mActivityImpl != null) {
                return mActivityImpl
            }
            if (intent == null) {
                return null
            }
            val className = intent.getStringExtra("act_impl")
            // A missing or empty extra leaves every delegated call a no-op, while the super calls
            // still run.
            if (className.isNullOrEmpty()) {
                return null
            }
            mActivityImpl = LdMgUtil.getInstance().getClassInstance(className) as IActivity
            return mActivityImpl
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }
}
