/*
 * Runs the channel-338 build, in which Ald338SDK talks to the LD SDK, and reads what happened from
 * the "leidian" and "ald" log tags. The first "leidian" entry is the init answer that start waits
 * for, which is why later assertions drop or count it. Tests cover the failed init, a pay that
 * needs an LD login first, the LD silent login after an auto-login, role-login reporting and
 * logout. Ald338SDK is a singleton, so its flags carry over between tests unless a test sets them.
 */
package com.cybenia.thirdsdk

import app.model.ResultInfo
import app.sdk.SdkManager
import com.cybenia.sdk.AldGameManger
import com.cybenia.sdk.GameSdkImpl
import com.cybenia.sdk.model.AldUserData
import com.cybenia.sdk.model.OrderInfo
import com.cybenia.sdk.model.RoleData
import com.ld.sdk.waitUntil
import com.norneto.qianxi.QianxiApplication
import com.ralmerix.ld.TestGame
import com.ralmerix.ld.XStartActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import server.SdkEndpoints

/** The app as installed for channel 338: the CHANNEL_ID setting is 338 before QianxiApplication reads it. */
class App338 : QianxiApplication() {
    override fun onCreate() {
        // Edits the meta-data in the package info served by Robolectric's package manager; it only
        // takes effect because it runs before super.onCreate.
        shadowOf(packageManager).getInternalMutablePackageInfo(packageName).applicationInfo!!.metaData.putString("CHANNEL_ID", "338")
        super.onCreate()
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = App338::class)
class Ald338SDKTest {
    private val sdk = Ald338SDK.getInstance()

    /**
     * Messages logged under the tag, in logging order.
     */
    private fun log(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    /** Starts the app and waits until the LD SDK's init has answered Ald338SDK. */
    private fun start(): XStartActivity {
        val game = TestGame.start()
        waitUntil { log("leidian").any { it.startsWith("init-") } }
        return game
    }

    @Test
    fun initFromTheStartRunsTheHotfixFlowWhoseFailureClearsTheFlagsThatGateOnPauseAndOnResume() {
        // Set to true first so the test can see the hotfix failure clear both flags.
        sdk.inited = true
        sdk.isLogin = true
        start()

        assertSame(sdk, SdkManager.getInstance().sdkManager2.sdk338)
        assertEquals(listOf("init-onError: hotfix failed: no patch loaded : -1 "), log("leidian"))
        assertFalse(sdk.inited || sdk.isLogin)
    }

    @Test
    fun payIsNotSignedInSoLdLoginComesFirstAndTheChargeSendsTheOrdersCentsAndAnswersUnpaid() {
        SdkEndpoints.setCutPay(0)
        SdkEndpoints.setPlatformCurrency(false)
        val activity = start()
        AldUserData.getInstance().userId = "7"
        // The stand-in server prices the product at its number in cents: 19.99, which is 1998.99.. times 100.
        val order = OrderInfo().apply { producId = "gems_1999"; cpOrderId = "cp-1" }
        AldGameManger.getInstance().pay(activity, order)
        waitUntil { log("leidian").size > 1 }
        // drop(1) skips the init entry. An LD user who is not signed in makes pay call LD login
        // first; that login fails, so no charge follows.
        assertEquals(listOf("ldLogin", "isLeidianInfo:false", "login-onError:not signed in"), log("leidian").drop(1))

        // What a signed-in LD user gets: the charge.
        sdk.goLeidianPay(activity, "leidian", order.toString()) {}
        val orderId = JSONObject(order.toString()).getString("order_id")
        // The charge logs amount 1999, gems_1999's price in cents, and the product id with the
        // channel prefix "338.". It then logs the order id and user id 7, and the LD pay fails as
        // unpaid.
        assertEquals(listOf("雷电支付参数check：null金额：1999商品id：338.gems_1999", "雷电支付参数check：$orderId",
            "雷电支付参数check：7", "pay---onError： unpaid: not signed in : -1 "), log("ald").takeLast(4))
    }

    @Test
    fun autoLoginOnTheLoginPageIsFollowedByTheLdSilentLogin() {
        val game = start()
        val screen = TestGame.login(game)
        TestGame.click(screen, "ald_privacy_policy_checkbox")
        TestGame.click(screen, "ald_login_account_fast_guest")
        TestGame.waitFor { TestGame.unity("OnLoginResult") != null && screen.isFinishing }
        // A guest login on the SDK's own page leaves the LD log at its single init entry.
        assertEquals(1, log("leidian").size)

        // Signed in: the next login is the auto-login page.
        TestGame.login(game)
        TestGame.waitFor { log("leidian").size > 2 }
        // The auto-login page triggers the LD silent login, which fails because no LD user is
        // signed in.
        assertEquals(listOf("silentLogin:null", "login-onError:not signed in"), log("leidian").drop(1))
    }

    @Test
    fun roleLoginReportsTheFirstUserIdAndLogoutAnswersCode2() {
        val activity = start()
        for (id in listOf("7", "8")) {
            AldUserData.getInstance().userId = id
            GameSdkImpl.getInstance().submitExtendDataRoleLogin(activity, RoleData())
        }
        // Both role logins report user 7: the first role login's id is reported again even though
        // the current user became 8.
        assertEquals(listOf("reportCpLogin:7", "reportCpLogin:7"), log("ald").filter { it.startsWith("reportCpLogin") })

        var result: ResultInfo? = null
        // The callback has run by the time logout returns, since result is read straight after.
        sdk.logout(activity) { result = it }
        assertEquals(2, result!!.code)
    }
}
