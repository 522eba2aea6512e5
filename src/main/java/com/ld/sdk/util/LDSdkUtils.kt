/*
 * Answers questions about the current host: whether an activity is ProxyActivity, whether the
 * device's brand or model contains "ldplayer" (case ignored), and the signed-in user's id taken
 * from LDSdkManager's login info.
 */
package com.ld.sdk.util

import android.app.Activity
import android.os.Build
import com.ld.sdk.LDSdkManager
import com.ld.sdk.ui.ProxyActivity

object LDSdkUtils {

    fun isLDSdkActivity(activity: Activity?): Boolean = activity is ProxyActivity

    /** Whether the game runs in the LD player emulator, known by its build's brand or model. */
    fun isLdPlayer(): Boolean = "ldplayer".let { Build.BRAND.contains(it, true) || Build.MODEL.contains(it, true) }

    /** The emulator's version; null outside it. */
    fun getMnqVersion(): String? = if (isLdPlayer()) Build.DISPLAY else null

    /** The signed-in user's id; null when nobody is signed in. */
    fun getOpenId(): String? = LDSdkManager.getInstance().getLoginInfo()?.userId
}
