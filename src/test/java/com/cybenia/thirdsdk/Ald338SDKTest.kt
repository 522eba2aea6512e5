package com.cybenia.thirdsdk

import android.app.Activity
import app.model.ResultInfo
import app.sdk.SdkManager
import com.cybenia.sdk.GameSdkImpl
import com.cybenia.sdk.model.AldUserData
import com.cybenia.sdk.model.RoleData
import com.ld.sdk.waitUntil
import com.norneto.qianxi.QianxiApplication
import com.ralmerix.ld.XStartActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import server.StandInServer
import util.ChannelUtil

/** The app as installed for channel 338: the CHANNEL_ID setting is 338 before QianxiApplication reads it. */
class App338 : QianxiApplication() {
    override fun onCreate() {
        shadowOf(packageManager).getInternalMutablePackageInfo(packageName).applicationInfo!!.metaData.putString("CHANNEL_ID", "338")
        super.onCreate()
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = App338::class)
class Ald338SDKTest {
    private val app = RuntimeEnvironment.getApplication()
    private val sdk = Ald338SDK.getInstance()

    private fun log(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    @Before
    fun setUp() {
        StandInServer.start(ChannelUtil.getMetaData(app, "SDK_URL", null))
    }

    @Test
    fun initFromTheStartRunsTheHotfixFlowWhoseFailureClearsTheFlagsThatGateOnPauseAndOnResume() {
        sdk.inited = true
        sdk.isLogin = true
        Robolectric.buildActivity(XStartActivity::class.java).setup()
        waitUntil { log("leidian").any { it.startsWith("init-") } }

        assertSame(sdk, SdkManager.getInstance().sdkManager2.sdk338)
        assertEquals(listOf("init-onError: hotfix failed: no patch loaded : -1 "), log("leidian"))
        assertFalse(sdk.inited || sdk.isLogin)
    }

    @Test
    fun roleLoginReportsTheFirstUserIdAndLogoutAnswersCode2() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        for (id in listOf("7", "8")) {
            AldUserData.getInstance().userId = id
            GameSdkImpl.getInstance().submitExtendDataRoleLogin(activity, RoleData())
        }
        assertEquals(listOf("reportCpLogin:7", "reportCpLogin:7"), log("ald").filter { it.startsWith("reportCpLogin") })

        var result: ResultInfo? = null
        sdk.logout(activity) { result = it }
        assertEquals(2, result!!.code)
    }
}
