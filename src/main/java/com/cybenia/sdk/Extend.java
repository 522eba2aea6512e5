/*
 * Maps numeric function codes to share, customer-service and store actions. isFunctionSupported
 * lists the same codes that the switch handles.
 */
package com.cybenia.sdk;

import android.app.Activity;

import com.cybenia.common.callback.ExtendCallBack;

import app.sdk.SdkManager;

/**
 * Extra functions by code: 101 share a link, 102 share an image, 103 fans home, 105 app store.
 */
public class Extend {
    private static final Extend instance = new Extend();

    public static Extend getInstance() {
        return instance;
    }

    /**
     * Must stay in step with the switch below: a code added to only one of them is either refused
     * or accepted but never run.
     */
    public boolean isFunctionSupported(int code) {
        return code == 101 || code == 102 || code == 103 || code == 105;
    }

    public void callFunctionWithParamsCallBack(Activity activity, int code, ExtendCallBack callBack) {
        switch (code) {
            case 101:
                GameSdkImpl.getInstance().facebookShareUrl(activity, callBack);
                break;
            case 102:
                GameSdkImpl.getInstance().facebookShareImage(activity, callBack);
                break;
            case 103:
                GameSdkImpl.getInstance().skipCustomerService(activity, callBack);
                break;
            case 105:
                SdkManager.getInstance().transferAllChannels(activity, callBack);
                break;
            // An unknown code does nothing and never calls the callback.
            default:
        }
    }
}
