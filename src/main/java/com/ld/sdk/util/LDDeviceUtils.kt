/*
 * Reads app and device facts: the app's versionCode as text, the OS API level, and the model and
 * brand with null turned into an empty string. getAppVersionCode needs LDSdk.init first.
 */
package com.ld.sdk.util

import android.os.Build
import com.ld.sdk.LDSdk

object LDDeviceUtils {
    @Suppress("DEPRECATION")
    fun getAppVersionCode(): String =
        LDSdk.getApp().let { it.packageManager.getPackageInfo(it.packageName, 0).versionCode.toString() }

    fun getSDKVersionCode(): Int = Build.VERSION.SDK_INT

    fun getModel(): String = Build.MODEL ?: ""

    fun getBrand(): String = Build.BRAND ?: ""
}
