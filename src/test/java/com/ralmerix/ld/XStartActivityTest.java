/*
 * Tests the launcher as Unity uses it: each test starts the game through TestGame, sends commands
 * with fromUnity and checks what follows. The checks read AndroidToUnity.messages, requests
 * recorded by SdkEndpoints, EventReporter and qianxi logs, toasts and dialogs. fromUnity with
 * false answers through messages; with true it returns the answer directly. Most tests begin with
 * start, which already waits for OnInitResult, so later lookups see what the command caused.
 */
package com.ralmerix.ld;

import static android.os.Looper.getMainLooper;
import static com.ralmerix.ld.TestGame.guest;
import static com.ralmerix.ld.TestGame.launch;
import static com.ralmerix.ld.TestGame.login;
import static com.ralmerix.ld.TestGame.reported;
import static com.ralmerix.ld.TestGame.start;
import static com.ralmerix.ld.TestGame.unity;
import static com.ralmerix.ld.TestGame.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybenia.sdk.ApiSpace;
import com.cybenia.sdk.GameSdkImpl;
import com.norneto.qianxi.QianxiApplication;
import com.norneto.qianxi.QianxiSdk;
import com.unity3d.player.AndroidToUnity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.model.AppConfig;
import app.sdk.AccountSession;
import app.sdk.SdkManager;
import app.sdk.api.ExtendedStoreSdk;
import server.SdkEndpoints;
import server.StandInServer;

/** The launcher as Unity drives it: each command goes in through fromUnity, and what Unity receives is read back. */
@RunWith(RobolectricTestRunner.class)
public class XStartActivityTest {

    private static final String CAMERA = "android.permission.CAMERA";
    private static final String IMAGES = "android.permission.READ_MEDIA_IMAGES";

    /**
     * Counts every message with that name, unlike TestGame.unity, which keeps only the last one.
     */
    private static long count(String method) {
        return AndroidToUnity.messages.stream().filter(m -> m[0].equals(method)).count();
    }

    /** The view under root that shows that text, or null. */
    private static View find(View root, String text) {
        // contentEquals compares the CharSequence text without converting it to a String.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // The search is depth-first with children in order, and the first match wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void launcherComesUpUnderTheQianxiApplicationAndInitFillsTheConfigAndTellsTheGameOnce() throws Exception {
        // Cleared so the last assertion shows that init filled it in.
        AppConfig.getInstance().webPayBaseUrl = null;
        XStartActivity game = start(); // returns once Unity has heard of init
        // Two more seconds of looper time would surface a second OnInitResult if init answered
        // twice.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(RuntimeEnvironment.getApplication() instanceof QianxiApplication);
        assertSame(game, GameSdkImpl.getInstance().mActivity);
        assertEquals(1, count("OnInitResult"));
        assertArrayEquals(new String[]{"OnInitResult", "true", "0"}, unity("OnInitResult"));
        assertTrue(ApiSpace.getInstance().isInit);
        assertEquals(ApiSpace.getInstance().apiUrl + "webpay/", AppConfig.getInstance().webPayBaseUrl);
    }

    @Test
    public void payFromUnitysFormReachesTheServerAndAPlatformCurrencyOrderAnswersUnity() throws Exception {
        XStartActivity game = start();
        // The user id is element 2 of guest's OnLoginResult, and it is checked against the order
        // below.
        String uid = guest(game)[2];
        List<JSONObject> orders = SdkEndpoints.received("/pay/make_order");
        // The recorded list is live: clearing it drops orders from earlier steps, and the new
        // order is added to it as it arrives.
        orders.clear();

        // The product id, the fifth argument, is empty here, so only a toast follows and no order
        // is recorded.
        game.fromUnity(false, "Pay", "cp-9", "https://game.example/notify", "att", "6.00", "", "60gems", "s1", "North", "r1", "Hero", "12");
        assertEquals("product id is null", ShadowToast.getTextOfLatestToast());
        SdkEndpoints.setPlatformCurrency(true);
        // The finally resets the currency flag, so a failure here cannot carry it into other
        // tests.
        try {
            game.fromUnity(false, "Pay", "cp-9", "https://game.example/notify", "att", "6.00", "gems_600", "60gems", "s1", "North", "r1", "Hero", "12");
            waitFor(() -> unity("OnPayResult") != null);
        } finally {
            SdkEndpoints.setPlatformCurrency(false);
        }
        assertEquals(1, orders.size());
        JSONObject sent = orders.get(0);
        // Each name=value pair must appear as that field of the order; role_level 12 comes from
        // the last argument.
        String fields = "user_id=" + uid + " cp_order_id=cp-9 notify_url=https://game.example/notify callback_info=att"
                + " cp_product_id=gems_600 body=60gems server_id=s1 server_name=North role_id=r1 role_name=Hero role_level=12";
        for (String field : fields.split(" ")) {
            String[] value = field.split("=");
            // The field name is the failure message, so a mismatch reports which field it was.
            assertEquals(value[0], value[1], sent.getString(value[0]));
        }
        String[] paid = unity("OnPayResult");
        assertEquals("true", paid[1]);
        assertEquals("cp-9", new JSONObject(paid[2]).getString("cp_order_id"));
        // Waited for, because the report can come after OnPayResult, and exactly one is expected.
        waitFor(() -> reported("status SDK_PAY_FINISH") == 1); // paid with platform currency: only a status check follows
    }

    /** Actions 1 to 3 report the role once each with its fields (a name in Chinese too); 4, the logout, only logs. */
    @Test
    public void uploadRoleActionsReachTheServerFromUnitysForm() throws Exception {
        XStartActivity game = start();
        String uid = guest(game)[2];
        String[] paths = {"/role/add", "/role/login", "/role/level"};
        for (String path : paths) {
            SdkEndpoints.received(path).clear();
        }
        // Cleared so that the end of the test can show UploadRole sends Unity nothing.
        AndroidToUnity.messages.clear();

        for (String action : new String[]{"1", "2", "3", "4"}) {
            // After the action come the role id, name, level, VIP level, server id, server name
            // and balance, matching the fields checked below.
            game.fromUnity(false, "UploadRole", action, "r1", "勇者", "12", "3", "s1", "North", "250");
        }
        for (String path : paths) {
            waitFor(() -> !SdkEndpoints.received(path).isEmpty());
            JSONObject sent = SdkEndpoints.received(path).get(0);
            assertEquals(uid + " r1 勇者 12 3 s1 North 250", String.join(" ", sent.getString("user_id"), sent.getString("role_id"),
                    sent.getString("role_name"), sent.getString("role_level"), sent.getString("vip_level"),
                    sent.getString("server_id"), sent.getString("server_name"), sent.getString("balance")));
        }
        // Three seconds of looper time, so any late duplicate report would show in the counts
        // below.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (String path : paths) {
            assertEquals(path, 1, SdkEndpoints.received(path).size());
        }
        assertTrue(AndroidToUnity.messages.isEmpty());
    }

    @Test
    public void checkSdkInitAnswersPendingRefusedAndDone() throws Exception {
        // The mutable package info lets the test change the manifest meta-data while the app is
        // running.
        Bundle settings = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData;
        StandInServer.start(settings.getString("SDK_URL"));
        // QianxiSdk's private init flag outlives tests, so reflection resets it.
        Field isInit = QianxiSdk.class.getDeclaredField("_isInit");
        isInit.setAccessible(true);
        isInit.set(QianxiSdk.getInstance(), false); // as in a new process
        // A copy taken so APP_ID can be restored later.
        Bundle saved = new Bundle(settings);
        settings.remove("APP_ID"); // the server refuses an unknown game
        AndroidToUnity.messages.clear();
        // The activity is only created, not taken through setup, and the test checks before the
        // server has answered.
        XStartActivity game = Robolectric.buildActivity(XStartActivity.class).create().get();

        game.fromUnity(false, "CheckSdkInit"); // init/index has not answered yet
        // Before the server answers, CheckSdkInit reports false with 0.
        assertArrayEquals(new String[]{"OnInitResult", "false", "0"}, unity("OnInitResult"));
        // The refusal then arrives as a second OnInitResult, with -1.
        waitFor(() -> count("OnInitResult") == 2);
        assertArrayEquals(new String[]{"OnInitResult", "false", "-1"}, unity("OnInitResult"));
        game.fromUnity(false, "CheckSdkInit");
        // After a refusal, CheckSdkInit keeps answering -1.
        assertArrayEquals(new String[]{"OnInitResult", "false", "-1"}, unity("OnInitResult"));

        settings.putAll(saved);
        // The CheckSdkInit above made the third message, and Init's success is the fourth.
        game.fromUnity(false, "Init");
        waitFor(() -> count("OnInitResult") == 4);
        assertArrayEquals(new String[]{"OnInitResult", "true", "0"}, unity("OnInitResult"));
        game.fromUnity(false, "CheckSdkInit");
        assertArrayEquals(new String[]{"OnInitResult", "true", "0"}, unity("OnInitResult"));
    }

    @Test
    public void shareFansHomeAndAppStoreAnswerUnityAndUnsupportedCodesDoNot() throws Exception {
        XStartActivity game = start();

        // Cleared on each round, so the wait sees the reply to this code.
        for (String code : new String[]{"101", "102"}) {
            AndroidToUnity.messages.clear();
            game.fromUnity(false, "Share", code);
            waitFor(() -> unity("OnShareResult") != null);
            assertArrayEquals(code, new String[]{"OnShareResult", "false"}, unity("OnShareResult")); // no share SDK on this channel
        }
        game.fromUnity(false, "GotoFansHome");
        waitFor(() -> unity("OnGotoFansHomeResult") != null);
        assertEquals("false", unity("OnGotoFansHomeResult")[1]);
        game.fromUnity(false, "GotoAppStore");
        waitFor(() -> unity("OnGotoAppStoreResult") != null);
        assertEquals("true", unity("OnGotoAppStoreResult")[1]);

        AndroidToUnity.messages.clear();
        // Share with 104 sends nothing to Unity.
        game.fromUnity(false, "Share", "104");
        assertTrue(AndroidToUnity.messages.isEmpty());
        // Through the true flag, IsFunctionSupported answers directly: 105 is supported and 104 is
        // not.
        assertEquals("true", game.fromUnity(true, "IsFunctionSupported", "105"));
        assertEquals("false", game.fromUnity(true, "IsFunctionSupported", "104"));
    }

    @Test
    public void exitAsksAndOnlyConfirmFinishes() throws Exception {
        XStartActivity game = start();

        game.fromUnity(false, "Exit");
        // The dialog's buttons are found by their text in its window's view tree.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Stay").performClick();
        assertFalse(game.isFinishing());
        game.fromUnity(false, "Exit");
        // After Stay, a second Exit shows a new dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Quit").performClick();
        assertTrue(game.isFinishing());
    }

    /** A TrackEvent without revenue reaches the reporters once per name, one with revenue every time. */
    @Test
    public void trackEventReachesTheReportersAndRatingAsksTheStoreSdk() throws Exception {
        XStartActivity game = start();
        List<String> asked = new ArrayList<>();
        // A dynamic proxy replaces the store SDK and records each method called. exist answers
        // true and every other method returns null.
        SdkManager.getInstance().sdkManager2.googleSdk = (ExtendedStoreSdk) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ExtendedStoreSdk.class}, (proxy, method, args) -> {
                    // review's first argument is recorded as well.
                    asked.add(method.getName() + (method.getName().equals("review") ? " " + args[0] : ""));
                    return method.getName().equals("exist") ? true : null;
                });

        for (int i = 0; i < 2; i++) {
            game.fromUnity(false, "TrackEvent", "tutorial_done", "1", "0");
            game.fromUnity(false, "TrackEvent", "level_5", "{\"lv\":5}", "1");
        }
        game.fromUnity(false, "RateUsInApp");

        // The report text carries the event's data after its name.
        assertEquals(1, reported("event tutorial_done 1"));
        assertEquals(2, ShadowLog.getLogsForTag("EventReporter").stream().filter(l -> l.msg.equals("event level_5 {\"lv\":5}")).count());
        assertEquals(List.of("exist", "review true"), asked); // review_status 0 from init
    }

    @Test
    public void requestPermissionByXLogsGrantedAndDenied() throws Exception {
        XStartActivity game = start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);

        // Neither call names a permission, so nothing is requested.
        game.fromUnity(false, "RequestPermissionByX", "", "OK", "No", "");
        game.fromUnity(false, "RequestPermissionByX", "", "OK", "No", "", "", "");
        assertNull(shadowOf(game).getLastRequestedPermission());

        // CAMERA is already granted, so only IMAGES is requested; the empty slot between them asks
        // for nothing.
        game.fromUnity(false, "RequestPermissionByX", "", "OK", "No", "", CAMERA, "", IMAGES);
        assertArrayEquals(new String[]{IMAGES}, shadowOf(game).getLastRequestedPermission().requestedPermissions);
        // Answers the request as denied.
        game.onRequestPermissionsResult(shadowOf(game).getLastRequestedPermission().requestCode, new String[]{IMAGES}, new int[]{PackageManager.PERMISSION_DENIED});
        List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("qianxi");
        // The last two qianxi log lines end with CAMERA, which was already granted, and IMAGES,
        // which was denied.
        assertTrue(log.get(log.size() - 2).msg.endsWith(":" + CAMERA));
        assertTrue(log.get(log.size() - 1).msg.endsWith(":" + IMAGES));
    }

    @Test
    public void floatWindowFollowsLoginLifecycleAndLogoutAndDestroyEndsTheSession() throws Exception {
        ActivityController<XStartActivity> controller = launch();
        XStartActivity game = controller.get();
        View content = game.findViewById(android.R.id.content);
        // The float button is found by its text, ALD.
        assertNull(find(content, "ALD")); // nobody is signed in

        guest(game);
        View button = find(content, "ALD");
        assertEquals(View.VISIBLE, button.getVisibility());
        // The button hides while the game is in the background, and shows again once the game is
        // resumed and has window focus.
        controller.pause().stop();
        assertEquals(View.GONE, button.getVisibility());
        controller.restart().resume().windowFocusChanged(true);
        assertEquals(View.VISIBLE, button.getVisibility());
        game.fromUnity(false, "Logout");
        // Logout hides it at once.
        assertEquals(View.GONE, button.getVisibility());

        guest(game); // from the main page: a logout asks for an account again
        // It shows again only after the new login's background work, hence the wait.
        waitFor(() -> button.getVisibility() == View.VISIBLE);
        controller.pause().stop().destroy();
        // Destroy removes the button and ends the session.
        assertNull(find(content, "ALD"));
        assertNull(AccountSession.getInstance().session);
        // Cleared so that the OnInitResult from the next start can be waited on.
        AndroidToUnity.messages.clear();
        View next = Robolectric.buildActivity(XStartActivity.class).setup().windowFocusChanged(true).get().findViewById(android.R.id.content);
        waitFor(() -> unity("OnInitResult") != null); // its init ends within this test
        assertNull(find(next, "ALD")); // signed out: no button on the next start
    }
}
