/*
 * Holds the SDK's Application, its manifest meta-data and a weak reference to the last resumed
 * activity, all set up by init. init must run first: until then getApp throws and every setting
 * reads as empty. The lifecycle callback replaces top on each resume, and the weak reference lets
 * a finished activity be garbage-collected.
 */
package com.ld.sdk

import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * The SDK's application and ids. The ids are <meta-data> settings of the manifest.
 */
object LDSdk {
    private var app: Application? = null
    private var settings: Bundle? = null
    private var top: WeakReference<Activity>? = null

    fun init(app: Application) {
        // A repeat call with the same Application returns here, so the lifecycle callback is
        // registered only once for that app.
        if (this.app === app) return
        this.app = app
        // metaData is null when the manifest declares none; settings then stays null and setting
        // returns an empty string for every name.
        settings = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA).metaData
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                // Only resumes are tracked, so a paused activity stays reported until another one
                // resumes or it is collected.
                top = WeakReference(activity)
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    fun getApp(): Application = app ?: throw IllegalStateException("LDSdk is not initialised")

    /** The last resumed activity, if it still lives. */
    fun topActivity(): Activity? = top?.get()

    /** The <meta-data> setting of that name, "" when absent. */
    @Suppress("DEPRECATION")
    fun setting(name: String): String = settings?.get(name)?.toString() ?: ""

    /**
     * Each id comes back as text whatever type the meta-data value has; an integer value 42 is
     * returned as "42".
     */
    fun getAppId(): String = setting("LD_APP_ID")

    fun getChannelId(): String = setting("LD_CHANNEL_ID")

    fun getSunChannelId(): String = setting("LD_SUB_CHANNEL_ID")

    fun getSdkVersionCode(): String = setting("LD_SDK_VERSION")
}
