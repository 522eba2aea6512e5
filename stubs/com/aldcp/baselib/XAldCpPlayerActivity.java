/*
 * Stand-in for the Unity player base activity (the Unity engine and its player are the host's part
 * and are not rebuilt). onCreate runs InitAldCpSplash() and then AfterCreate(); the splash keeps the
 * values set on it; fromUnity() is how a host delivers Unity's commands and queries.
 */
package com.aldcp.baselib;

import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

public class XAldCpPlayerActivity extends AppCompatActivity {

    private static final String TAG = "XAldCpPlayer";

    /** The splash settings, kept as they are set. */
    public static class AldCpSplash {
        public int idx;
        public int backgroundColor;
        public int foregroundColor;
        public int scaleType;
        public int secondScaleType;

        public void InitAldCpSplashIdx(int idx) {
            this.idx = idx;
        }

        public void InitAldCpSplashColor(int backgroundColor, int foregroundColor) {
            this.backgroundColor = backgroundColor;
            this.foregroundColor = foregroundColor;
        }

        public void InitAldCpSplashScaleType(int scaleType, int secondScaleType) {
            this.scaleType = scaleType;
            this.secondScaleType = secondScaleType;
        }
    }

    protected AldCpSplash _splash;
    protected int _initSplashIdx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InitAldCpSplash();
        AfterCreate();
    }

    public void InitAldCpSplash() {
        _splash = new AldCpSplash();
    }

    protected void AfterCreate() {
        startUnity();
    }

    protected void startUnity() {
        Log.i(TAG, "startUnity");
    }

    protected void ShowAldCpSplash(int idx, boolean show) {
        Log.i(TAG, "ShowAldCpSplash " + idx + " " + show);
    }

    protected void SetFullScreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** Unity's synchronous query; an unknown one answers "". */
    protected String GetNativeData(String method, String[] params) {
        Log.i(TAG, "unknown query " + method);
        return "";
    }

    /** Unity's command channel; an unknown command is only logged. */
    protected void OnAldCpHandlerCall(String cmd, String[] values) {
        Log.i(TAG, "unknown command " + cmd);
    }

    public void OnUnityAwakeExecute() {
    }

    public void OnUnityStartExecute() {
    }

    /**
     * The host's entry: a query returns GetNativeData's answer at once; a command runs
     * OnAldCpHandlerCall on the UI thread and returns null. values[0] carries the name, the data
     * starts at index 1, as the handlers expect.
     */
    public String fromUnity(boolean query, String name, String... data) {
        String[] values = new String[data.length + 1];
        values[0] = name;
        System.arraycopy(data, 0, values, 1, data.length);
        if (query) {
            return GetNativeData(name, values);
        }
        runOnUiThread(() -> OnAldCpHandlerCall(name, values));
        return null;
    }
}
