/*
 * Single shared entry point reached through getInstance; its lazily built instance owns one
 * HotfixManager. init stores the Application in LDSdk, sets up FileDownloader and starts the
 * hotfix flow, then turns the flow's true or false into an LDCallback result. The account and
 * billing methods answer at once on the caller's thread: sign-in and charge report that nobody is
 * signed in, getLoginInfo returns null and logout reports success.
 */
package com.ld.sdk

import android.app.Activity
import com.ld.sdk.core.bean.LDLoginResult
import com.ld.sdk.core.bean.LDProductInfo
import com.ld.sdk.core.bean.LDProductQueryParam
import com.ld.sdk.core.bean.LdGamePayInfo
import com.ld.sdk.internal.LDCallback
import com.ld.sdk.internal.LDCallback1
import com.ld.sdk.internal.LDException
import com.ld.sdk.internal.LDLoginCallback
import com.ld.sdk.internal.LDNotLoginException
import com.ld.sdk.internal.LDPayCallback
import com.ld.sdk.patch.HotfixManager
import com.liulishuo.filedownloader.FileDownloader

/**
 * The LD SDK's entry point. init runs the real hotfix flow. Sign-in, billing and the float view
 * are stand-ins: their implementation lives in the patch APK, which is not in the tree, so here
 * nobody is signed in and nothing is paid.
 */
class LDSdkManager private constructor() {
    private val hotfixManager = HotfixManager()

    /**
     * Reads the settings, then loads the patch; cb gets done(true, null) when a patch was loaded.
     */
    fun init(activity: Activity, cb: LDCallback<Boolean>) {
        // LDSdk receives the app before the downloader and the hotfix start, so any LDSdk.getApp
        // call made during them finds it instead of throwing.
        LDSdk.init(activity.application)
        FileDownloader.setup(activity.application)
        // Both outcomes arrive as done(ok, e); e is non-null only when ok is false.
        hotfixManager.start(activity, LDCallback1 { ok ->
            cb.done(ok, if (ok) null else LDException("hotfix failed: no patch loaded"))
        })
    }

    /**
     * unInit, onPause and onResume have empty bodies, so the order in which they are called makes
     * no difference.
     */
    fun unInit(activity: Activity) {}

    fun onPause(activity: Activity) {}

    fun onResume(activity: Activity) {}

    /** Hands an activity that can host a dialog to cb; the given one when there is one. */
    fun getBridgeActivity(activity: Activity?, cb: (Activity) -> Unit) {
        // With a null activity, cb is never called, so a caller waiting on it gets no answer.
        activity?.let(cb)
    }

    // Stand-ins for the channel's sign-in and billing (see the class comment).

    fun getLoginInfo(): LDLoginResult? = null

    /**
     * Fails at once with LDNotLoginException's default message, "not signed in"; onSuccess and
     * onLogout are never called.
     */
    fun showLoginView(activity: Activity, cb: LDLoginCallback) {
        cb.onError(LDNotLoginException().message)
    }

    fun silentLogin(activity: Activity?, cb: LDLoginCallback) {
        cb.onError(LDNotLoginException().message)
    }

    /** Afterwards nobody is signed in, which is always so here: it succeeds. */
    fun logout(activity: Activity, cb: LDCallback<Boolean>) {
        // Always reports done(true, null), whether or not anyone was signed in.
        cb.done(true, null)
    }

    fun reportCpLogin(uid: String?, cb: LDCallback<Boolean>) {
        // uid is not read; the report is always refused with LDNotLoginException.
        cb.done(false, LDNotLoginException())
    }

    fun queryProducts(param: LDProductQueryParam, cb: LDCallback<List<LDProductInfo>>) {
        // param is not read; the list is always null and comes with an LDNotLoginException.
        cb.done(null, LDNotLoginException())
    }

    fun showChargeView(activity: Activity, info: LdGamePayInfo, cb: LDPayCallback) {
        // Reports through onError without looking at info, so checkError is not run on the order.
        cb.onError(LDNotLoginException("unpaid: not signed in"))
    }

    fun showFloatView(activity: Activity?) {}

    fun hideFlowView(activity: Activity) {}

    companion object {
        /**
         * by lazy builds the manager on the first getInstance call and is synchronized by default,
         * so every thread gets the same instance.
         */
        private val manager by lazy { LDSdkManager() }

        @JvmStatic
        fun getInstance(): LDSdkManager = manager
    }
}
