/*
 * Acts as a pass-through launcher. onCreate at once starts the activity whose class name is stored
 * under the config key ALD_GAME_MAIN_ACTIVITY, then finishes itself. A delayed second launch is
 * posted from onWindowFocusChanged only when splashView is a LinearLayout. onDestroy clears every
 * pending callback on the handler, so no delayed launch outlives the activity.
 */
package com.cybenia.user.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cybenia.common.util.futils.FLogger;

import config.ConfigUtil;

public class AldSplashActivity extends Activity {
    /**
     * Delay in milliseconds before the focus-triggered launch; 1500 means 1.5 seconds.
     */
    private int delayMillis = 1500;
    private Handler handler;
    private View splashView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, and no content view is ever set, so nothing of this activity
        // is drawn before it hands off.
        launchMainActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // A null token removes every pending runnable and message, so the delayed launch
            // cannot fire after destruction.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        FLogger.d("AldSplashActivity onDestroy");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (splashView instanceof LinearLayout) {
            handler.postDelayed(() -> {
                FLogger.d("AldSplashActivity onWindowFocusChanged()");
                launchMainActivity();
            }, delayMillis);
        }
    }

    /**
     * RelativeLayout that carries its own Handler, created on the thread that builds the view.
     */
    public static class SplashVideoView extends RelativeLayout {
        Handler handler = new Handler();

        public SplashVideoView(Context context) {
            super(context);
        }
    }

    private void launchMainActivity() {
        FLogger.d("SplashView launcherActivity");

        Intent intent = new Intent();

        // The target class is resolved inside this app's own package, using the name read from
        // config.
        intent.setClassName(getPackageName(), ConfigUtil.getString(this, "ALD_GAME_MAIN_ACTIVITY"));
        startActivity(intent);
        // Finishing removes this activity from the back stack, so Back from the game does not
        // return here.
        finish();
    }
}
