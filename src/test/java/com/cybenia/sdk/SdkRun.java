package com.cybenia.sdk;

import static com.ld.sdk.WaitKt.waitUntil;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ralmerix.ld.XStartActivity;
import com.unity3d.player.AndroidToUnity;

import java.util.List;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import server.StandInServer;

/** Starts the app against the server stand-in; reads what Unity and the ad reporters got. */
final class SdkRun {

    private SdkRun() {
    }

    /** Starts the server from the SDK_URL setting, then the app, and waits until Unity hears of init. */
    static XStartActivity start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StandInServer.start(app.getPackageManager().getApplicationInfo(app.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("SDK_URL"));
        AndroidToUnity.messages.clear();
        XStartActivity activity = Robolectric.buildActivity(XStartActivity.class).setup().get();
        waitUntil(() -> !unity("OnInitResult").isEmpty());
        return activity;
    }

    /** The messages Unity got for this method, each as {method, args...}. */
    static List<String[]> unity(String method) {
        return AndroidToUnity.messages.stream().filter(m -> m[0].equals(method)).collect(Collectors.toList());
    }

    /** How many reports the ad reporter (EventReporter) got that begin with this text. */
    static long reported(String text) {
        return ShadowLog.getLogsForTag("EventReporter").stream().filter(l -> l.msg.startsWith(text)).count();
    }
}
