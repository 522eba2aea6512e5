/*
 * Hosts the Unity player for the Qianxi build and connects it to the QianxiSdk singleton.
 * Lifecycle, window, permission, activity-result and key callbacks are forwarded to QianxiSdk.
 * String commands arriving through OnAldCpHandlerCall are mapped to SDK calls, and GetNativeData
 * answers the one synchronous query it knows. QianxiSdk.onCreate must run before any other
 * forwarded call, because it stores the activity and the manager those calls use. Commands and
 * queries this class does not recognise fall through to the base player activity.
 */
package com.norneto.qianxi;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.aldcp.baselib.XAldCpPlayerActivity;

public class QianxiActivity extends XAldCpPlayerActivity {
    static final String[] _INIT_METHOD = {"Init"};

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Runs before super.onCreate so QianxiSdk already holds this activity and its
        // AldGameManger reference; onStart and the other forwarding methods dereference that
        // manager and would fail on a null one.
        QianxiSdk.getInstance().onCreate(this, savedInstanceState);
        SetFullScreen();

        super.onCreate(savedInstanceState);

        // Starts SDK initialisation after the base activity is created, using the activity stored
        // above; the result arrives later as OnInitResult. The Init command below repeats this
        // call, which resets the stored init code to 0 until the new result comes back.
        QianxiSdk.getInstance().initSdk();

        Log.i(QianxiSdk.TAG, ">>> qianxi activity onCreate!");
    }

    @Override
    public void InitAldCpSplash()
    {
        super.InitAldCpSplash();
        // The same index 2 is also stored in _initSplashIdx and passed to ShowAldCpSplash in
        // AfterCreate.
        _splash.InitAldCpSplashIdx(2);
        _initSplashIdx = 2;
        // Both splash colours are black, rgb(0, 0, 0).
        _splash.InitAldCpSplashColor(Color.rgb(0, 0, 0), Color.rgb(0, 0, 0));
        _splash.InitAldCpSplashScaleType(3, 6);
    }

    @Override
    protected void AfterCreate()
    {
        startUnity();
        ShowAldCpSplash(2, true);
    }

    @Override
    protected String GetNativeData(String sMethod, String[] sParams)
    {
        Log.i("yygx", "get native data method = " + sMethod);
        // Only IsFunctionSupported is answered here; it returns the string "true" or "false" from
        // Extend for the int code in sParams[1], and any other method name is left to the base
        // class.
        switch (sMethod)
        {
            case "IsFunctionSupported":
                return QianxiSdk.getInstance().isFunctionSupported(sParams);
            default:
                return super.GetNativeData(sMethod, sParams);
        }
    }


    @Override
    protected void OnAldCpHandlerCall(String sCmd, String[] values)
    {
        Log.i("yygx", "handler method = " + sCmd);
        // processed starts true and only the default branch clears it, so a named command is
        // handled here alone and never also reaches the base handler. Handlers that take arguments
        // read values from index 1 onward; index 0 is not read by them.
        boolean processed = true;
        switch (sCmd)
        {
            case "Init":
                Log.i(QianxiSdk.TAG, ">>> qianxi init!");
                QianxiSdk.getInstance().initSdk();
                break;
            case "Login":
                QianxiSdk.getInstance().sdkLogin();
                break;
            case "Logout":
                QianxiSdk.getInstance().sdkLogout();
                break;
            case "Pay":
                QianxiSdk.getInstance().sdkPay(values);
                break;
            case "UploadRole":
                QianxiSdk.getInstance().uploadRole(values);
                break;
            case "Share":
                QianxiSdk.getInstance().sdkShare(values);
                break;
            case "GotoFansHome":
                QianxiSdk.getInstance().gotoFansHome();
                break;
            case "GotoAppStore":
                QianxiSdk.getInstance().gotoAppStore();
                break;
            case "Exit":
                QianxiSdk.getInstance().sdkExit();
                break;
            case "TrackEvent":
                QianxiSdk.getInstance().trackEvent(values);
                break;
            case "RateUsInApp":
                QianxiSdk.getInstance().rateUsInApp();
                break;
            case "RateUs":
                QianxiSdk.getInstance().rateUs();
                break;
            case "HeadPortrait":
                QianxiSdk.getInstance().headPortrait();
                break;
            case "ProductDetails":
                QianxiSdk.getInstance().productDetails();
                break;
            case "CheckSdkInit":
                QianxiSdk.getInstance().checkSdkInit();
                break;
            case "RequestPermissionByX":
                QianxiSdk.getInstance().RequestPermissionByX(values);
                break;
            default:
                processed = false;
        }
        if (!processed)
            super.OnAldCpHandlerCall(sCmd, values);

    }

    @Override
    protected void onStart() {
        super.onStart();
        QianxiSdk.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        // Unlike onStart, onStop and onDestroy, resume and pause reach the SDK before super runs;
        // onPause below keeps this same order.
        QianxiSdk.getInstance().onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        QianxiSdk.getInstance().onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        QianxiSdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        QianxiSdk.getInstance().onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QianxiSdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        QianxiSdk.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        QianxiSdk.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        QianxiSdk.getInstance().onAttachedToWindow(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        QianxiSdk.getInstance().onDetachedFromWindow(this);
    }

    @Override
    public void OnUnityAwakeExecute() {
        QianxiSdk.getInstance().OnUnityAwakeExecute();
    }

    @Override
    public void OnUnityStartExecute() {
        QianxiSdk.getInstance().OnUnityStartExecute();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // QianxiSdk.onKeyUp returns false, so the event goes on to super.onKeyUp; a true return
        // would consume it here. onKeyDown below follows the same rule.
        final boolean keyUp = QianxiSdk.getInstance().onKeyUp(keyCode, event);
        if (keyUp) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        final boolean keyDown = QianxiSdk.getInstance().onKeyDown(keyCode, event);
        if (keyDown) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
