/*
 * Checks two start-up behaviours of the game activity. The activation log is held back until a
 * network is present and then carries the channel's common parameters. A screen wake lock follows
 * the activity's pause and resume, and a fresh one replaces it when Unity sends Init again.
 */
package com.cybenia.sdk;

import static android.os.Looper.getMainLooper;
import static com.ralmerix.ld.TestGame.start;
import static com.ralmerix.ld.TestGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;

import com.ralmerix.ld.TestGame;
import com.ralmerix.ld.XStartActivity;
import com.unity3d.player.AndroidToUnity;

import java.time.Duration;
import java.util.List;

import util.ChannelUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import server.SdkEndpoints;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    @Test
    public void activationWaitsForANetworkThenSendsTheCommonParameters() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the activation must not be sent; the original network info is
        // kept so it can be restored below.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        List<JSONObject> activations = SdkEndpoints.received("/log/active");
        // The received list is shared across tests, so earlier activations are cleared before
        // counting.
        activations.clear();
        start();
        // Three seconds of main-looper time pass with nothing sent, so the SDK waits rather than
        // giving up.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(activations.isEmpty());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Restoring the network and advancing the looper lets the waiting activation go out.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> !activations.isEmpty());
        JSONObject sent = activations.get(0);
        assertEquals(ChannelUtil.getAppId(app), sent.getString("app_id"));
        assertEquals(ChannelUtil.getGameId(app), sent.getString("game_id"));
        assertEquals(ChannelUtil.getChannelId(app), sent.getString("channel_id"));
        assertEquals(Constants.SDK_Version, sent.getString("sdk_version"));
        assertEquals(1, sent.getInt("os"));
    }

    @Test
    public void theScreenLockIsLetGoWhileTheGameIsPausedAndAnotherInitTakesTheFirstOnesPlace() throws Exception {
        ActivityController<XStartActivity> game = TestGame.launch();
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        assertTrue(first.isHeld());
        game.pause();
        assertFalse(first.isHeld());
        game.resume();
        assertTrue(first.isHeld());

        // Cleared so the wait sees the OnInitResult of this second Init.
        AndroidToUnity.messages.clear();
        game.get().fromUnity(false, "Init");
        waitFor(() -> TestGame.unity("OnInitResult") != null);
        // The second Init releases the first lock and holds a new one in its place.
        assertFalse(first.isHeld());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
