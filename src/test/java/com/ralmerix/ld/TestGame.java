/*
 * Shared helpers for the launcher tests. launch resets the state a previous test left in
 * singletons, starts StandInServer at the manifest's SDK_URL, builds XStartActivity and returns
 * once Unity has an OnInitResult. guest builds on login, which uses next to pick up the started
 * LoginActivity and then clicks its views by resource name. waitFor advances the main looper's
 * clock by 50 ms per round, so delayed posts fire while a test waits.
 */
package com.ralmerix.ld;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cybenia.api.ApiClient;
import com.cybenia.sdk.AldTempData;
import com.cybenia.user.Session;
import com.cybenia.user.view.activity.LoginActivity;
import com.unity3d.player.AndroidToUnity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.sdk.AccountSession;
import floatwindow.FloatWindowManager;
import http.HttpClient;
import server.StandInServer;
import util.ChannelUtil;
import util.ResourceUtil;

/** Starts the game against the server stand-in, drives its screens, waits on its background work and reads what it sent. */
public final class TestGame {

    private TestGame() {
    }

    /** A fresh start of the game (no session in memory, as in a new process), once its SDK is initialised. */
    public static XStartActivity start() throws Exception {
        return launch().get();
    }

    /** The same start, keeping the controller that drives the game's lifecycle. */
    public static ActivityController<XStartActivity> launch() throws Exception {
        StandInServer.start(ChannelUtil.getMetaData(RuntimeEnvironment.getApplication(), "SDK_URL", null));
        // These singletons outlive a test within the same JVM, so they are reset here; otherwise a
        // start could begin signed in or with an old float window.
        AccountSession.getInstance().session = null;
        AldTempData.getInstance().user = null;
        AldTempData.getInstance().isLogout = false;
        FloatWindowManager.getInstance().release();
        // Cleared before the build, so the OnInitResult awaited below comes from this start.
        AndroidToUnity.messages.clear();
        ActivityController<XStartActivity> game = Robolectric.buildActivity(XStartActivity.class).setup();
        waitFor(() -> unity("OnInitResult") != null);
        return game;
    }

    /** Runs the main looper, moving its clock on, until cond holds; fails after 15 s. */
    public static void waitFor(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Unlike a plain idle, this moves the looper clock forward 50 ms, so delayed messages
            // come due.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    /** The last message Unity got under that name, as {method, args...}, or null. */
    public static String[] unity(String method) {
        String[] last = null;
        for (String[] m : AndroidToUnity.messages) {
            // The scan keeps going, so the latest of several messages with the same name wins.
            last = m[0].equals(method) ? m : last;
        }
        return last;
    }

    /** How many reports the ad reporter (EventReporter) got of this text, alone or followed by its data. */
    public static long reported(String text) {
        // The space after the text is required, so "status X" does not also count "status XY".
        return ShadowLog.getLogsForTag("EventReporter").stream().filter(l -> l.msg.equals(text) || l.msg.startsWith(text + " ")).count();
    }

    /** Registers a new account through ApiClient, as another device would; returns the server's reply. */
    public static String register(String name, String password) throws InterruptedException {
        String[] reply = new String[1];
        // The reply arrives through a callback, which waitFor lets run by idling the main looper.
        ApiClient.getInstance().registerAccount(name, password, r -> reply[0] = r);
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** A new account, signed in on this device as the register page does; returns its session. */
    public static Session signIn(String name) throws InterruptedException {
        // The nanoTime suffix gives a name that has not been registered yet, so repeated calls do
        // not clash.
        String user = name + System.nanoTime();
        // The register reply is decrypted and fed to onLoginResult, which sets the AccountSession
        // session read back on the next line.
        ApiClient.getInstance().onLoginResult(1, user, "secret1", ApiClient.getInstance().decryptResponse(register(user, "secret1")));
        return AccountSession.getInstance().session;
    }

    /** The page at url, as a web view would get it. */
    public static String fetch(String url) throws IOException {
        try (InputStream in = HttpClient.fetchStream(url)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The activity that `from` started last, built and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        Intent[] intent = new Intent[1];
        // The assignment inside the condition keeps the intent once one has been started.
        waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Robolectric only records the intent, so the activity is built from it here.
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }

    /** Unity's "Login" command, and the login screen it opens. */
    public static LoginActivity login(XStartActivity game) throws InterruptedException {
        game.fromUnity(false, "Login");
        return next(game, LoginActivity.class);
    }

    /** Unity's "Login", then this device's guest from the login screen's main page; returns OnLoginResult. */
    public static String[] guest(XStartActivity game) throws InterruptedException {
        LoginActivity screen = login(game);
        click(screen, "ald_privacy_policy_checkbox");
        click(screen, "ald_login_account_fast_guest");
        // Waits for the login screen to finish as well as for Unity's answer.
        waitFor(() -> unity("OnLoginResult") != null && screen.isFinishing());
        return unity("OnLoginResult");
    }

    public static <T extends View> T view(Activity activity, String id) {
        // Looks the id up by name at run time; a name with no view fails the assertion, which
        // reports the id.
        T view = activity.findViewById(ResourceUtil.getId(activity, "id", id));
        assertNotNull(id, view);
        return view;
    }

    public static boolean shown(Activity activity, String id) {
        View view = activity.findViewById(ResourceUtil.getId(activity, "id", id));
        // Unlike view, a missing view gives false here instead of failing.
        return view != null && view.isShown();
    }

    public static void click(Activity activity, String id) {
        view(activity, id).performClick();
    }

    public static void type(Activity activity, String id, String text) {
        TextView view = view(activity, id);
        view.setText(text);
    }

    /** Delivers a click with that tag to the login screen, as its pages do. */
    public static void tag(LoginActivity screen, int tag) {
        // A throwaway view carries the tag, since onClick is given only a view.
        View v = new View(screen);
        v.setTag(tag);
        screen.onClick(v);
    }
}
