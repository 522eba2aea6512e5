package com.ralmerix.ld;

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

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.Session;
import com.norneto.qianxi.QianxiApplication;
import com.norneto.qianxi.QianxiSdk;
import com.unity3d.player.AndroidToUnity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.sdk.AccountSession;
import app.sdk.SdkManager;
import app.sdk.api.ExtendedStoreSdk;
import server.StandInServer;
import util.ChannelUtil;

/** The launcher as Unity drives it: each command goes in through fromUnity, and what Unity receives is read back. */
@RunWith(RobolectricTestRunner.class)
public class XStartActivityTest {

    private static final String CAMERA = "android.permission.CAMERA";
    private static final String IMAGES = "android.permission.READ_MEDIA_IMAGES";

    private static long count(String method) {
        return AndroidToUnity.messages.stream().filter(m -> m[0].equals(method)).count();
    }

    /** The view under root that shows that text, or null. */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void launcherComesUpUnderTheQianxiApplicationAndInitsOnce() throws Exception {
        XStartActivity game = start();

        assertTrue(RuntimeEnvironment.getApplication() instanceof QianxiApplication);
        assertSame(game, GameSdkImpl.getInstance().mActivity);
        assertArrayEquals(new String[]{"OnInitResult", "true", "0"}, unity("OnInitResult"));
        assertEquals(1, count("OnInitResult"));
    }

    @Test
    public void checkSdkInitAnswersPendingRefusedAndDone() throws Exception {
        Bundle settings = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData;
        StandInServer.start(settings.getString("SDK_URL"));
        Field isInit = QianxiSdk.class.getDeclaredField("_isInit");
        isInit.setAccessible(true);
        isInit.set(QianxiSdk.getInstance(), false); // as in a new process
        Bundle saved = new Bundle(settings);
        settings.remove("APP_ID"); // the server refuses an unknown game
        AndroidToUnity.messages.clear();
        XStartActivity game = Robolectric.buildActivity(XStartActivity.class).create().get();

        game.fromUnity(false, "CheckSdkInit"); // init/index has not answered yet
        assertArrayEquals(new String[]{"OnInitResult", "false", "0"}, unity("OnInitResult"));
        waitFor(() -> count("OnInitResult") == 2);
        assertArrayEquals(new String[]{"OnInitResult", "false", "-1"}, unity("OnInitResult"));
        game.fromUnity(false, "CheckSdkInit");
        assertArrayEquals(new String[]{"OnInitResult", "false", "-1"}, unity("OnInitResult"));

        settings.putAll(saved);
        game.fromUnity(false, "Init");
        waitFor(() -> count("OnInitResult") == 4);
        assertArrayEquals(new String[]{"OnInitResult", "true", "0"}, unity("OnInitResult"));
        game.fromUnity(false, "CheckSdkInit");
        assertArrayEquals(new String[]{"OnInitResult", "true", "0"}, unity("OnInitResult"));
    }

    @Test
    public void shareFansHomeAndAppStoreAnswerUnityAndUnsupportedCodesDoNot() throws Exception {
        XStartActivity game = start();

        for (String code : new String[]{"101", "102", "103"}) {
            AndroidToUnity.messages.clear();
            game.fromUnity(false, "Share", code);
            waitFor(() -> unity("OnShareResult") != null);
            assertArrayEquals(code, new String[]{"OnShareResult", "false"}, unity("OnShareResult")); // no share SDK on this channel
        }
        game.fromUnity(false, "Share", "105");
        waitFor(() -> "true".equals(unity("OnShareResult")[1]));
        game.fromUnity(false, "GotoFansHome");
        waitFor(() -> unity("OnGotoFansHomeResult") != null);
        assertEquals("false", unity("OnGotoFansHomeResult")[1]);
        game.fromUnity(false, "GotoAppStore");
        waitFor(() -> unity("OnGotoAppStoreResult") != null);
        assertEquals("true", unity("OnGotoAppStoreResult")[1]);

        AndroidToUnity.messages.clear();
        game.fromUnity(false, "Share", "104");
        assertTrue(AndroidToUnity.messages.isEmpty());
        assertEquals("true", game.fromUnity(true, "IsFunctionSupported", "105"));
        assertEquals("false", game.fromUnity(true, "IsFunctionSupported", "104"));
    }

    @Test
    public void exitAsksAndOnlyConfirmFinishes() throws Exception {
        XStartActivity game = start();

        game.fromUnity(false, "Exit");
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Stay").performClick();
        assertFalse(game.isFinishing());
        game.fromUnity(false, "Exit");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Quit").performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void trackEventReachesTheReportersAndRatingAsksTheStoreSdk() throws Exception {
        XStartActivity game = start();
        List<String> asked = new ArrayList<>();
        SdkManager.getInstance().sdkManager2.googleSdk = (ExtendedStoreSdk) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ExtendedStoreSdk.class}, (proxy, method, args) -> {
                    asked.add(method.getName() + (method.getName().equals("review") ? " " + args[0] : ""));
                    return method.getName().equals("exist") ? true : null;
                });

        game.fromUnity(false, "TrackEvent", "level_5", "{\"lv\":5}", "1");
        game.fromUnity(false, "RateUsInApp");

        assertTrue(ShadowLog.getLogsForTag("EventReporter").stream().anyMatch(l -> l.msg.equals("event level_5 {\"lv\":5}")));
        assertEquals(List.of("exist", "review true"), asked); // review_status 0 from init
    }

    @Test
    public void requestPermissionByXLogsGrantedAndDenied() throws Exception {
        XStartActivity game = start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);

        game.fromUnity(false, "RequestPermissionByX", "", "OK", "No", "");
        game.fromUnity(false, "RequestPermissionByX", "", "OK", "No", "", "", "");
        assertNull(shadowOf(game).getLastRequestedPermission());

        game.fromUnity(false, "RequestPermissionByX", "", "OK", "No", "", CAMERA, "", IMAGES);
        assertArrayEquals(new String[]{IMAGES}, shadowOf(game).getLastRequestedPermission().requestedPermissions);
        game.onRequestPermissionsResult(shadowOf(game).getLastRequestedPermission().requestCode, new String[]{IMAGES}, new int[]{-1});
        List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("qianxi");
        assertTrue(log.get(log.size() - 2).msg.endsWith(":" + CAMERA));
        assertTrue(log.get(log.size() - 1).msg.endsWith(":" + IMAGES));
    }

    @Test
    public void lifecycleShowsAndHidesTheFloatWindowAndDestroyEndsTheSession() throws Exception {
        StandInServer.start(ChannelUtil.getMetaData(RuntimeEnvironment.getApplication(), "SDK_URL", null));
        AndroidToUnity.messages.clear();
        ActivityController<XStartActivity> controller = Robolectric.buildActivity(XStartActivity.class).setup();
        waitFor(() -> unity("OnInitResult") != null);
        View content = controller.get().findViewById(android.R.id.content);
        assertNull(find(content, "ALD")); // nobody is signed in
        AccountSession.getInstance().session = new Session();

        controller.pause().stop().restart();
        View button = find(content, "ALD");
        assertEquals(View.VISIBLE, button.getVisibility());
        controller.stop();
        assertEquals(View.GONE, button.getVisibility());
        controller.restart().resume().windowFocusChanged(true);
        assertEquals(View.VISIBLE, button.getVisibility());
        controller.pause().stop().destroy();
        assertNull(find(content, "ALD"));
        assertNull(AccountSession.getInstance().session);
        View next = Robolectric.buildActivity(XStartActivity.class).setup().windowFocusChanged(true).get().findViewById(android.R.id.content);
        assertNull(find(next, "ALD")); // signed out: no button on the next start
    }
}
