/*
 * Before any activity exists, this application forwards attachBaseContext to QianxiSdk. In
 * onCreate it gives the Unity bridge the application context and runs QianxiSdk.initApplication,
 * which starts the channel SDK's application-level setup.
 */
package com.norneto.qianxi;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.unity3d.player.AndroidToUnity;

public class QianxiApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        QianxiSdk.getInstance().attachBaseContent(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(QianxiSdk.TAG, ">>> qianxi application onCreate!");
        AndroidToUnity.SetApplicationContent(getApplicationContext());
        QianxiSdk.getInstance().initApplication(this);
    }


}
