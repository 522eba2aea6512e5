package com.cybenia.user.view;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import server.StandInServer;
import util.ChannelUtil;

/** Shared by the SDK screens' tests. */
public final class Screens {

    /** Starts the server stand-in where the SDK_URL setting points. */
    public static void startServer() throws Exception {
        StandInServer.start(ChannelUtil.getMetaData(RuntimeEnvironment.getApplication(), "SDK_URL", ""));
    }

    /** Runs the main looper until cond holds; fails after 15 s. */
    public static void waitUntil(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
