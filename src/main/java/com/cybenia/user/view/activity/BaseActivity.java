/*
 * Makes every subclass fix its orientation before it shows any content: onCreate calls super first
 * and then applies the value the subclass returns.
 */
package com.cybenia.user.view.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * An SDK screen, turned the way the game is.
 */
public abstract class BaseActivity extends Activity {

    /**
     * Must return an ActivityInfo SCREEN_ORIENTATION constant; onCreate reads it once each time
     * the activity is created.
     */
    public abstract int getScreenOrientation();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(getScreenOrientation());
    }
}
