/*
 * Click handler for the 345 channel entry: it starts that SDK's login with a QooLoginCallback and
 * reports the SDK_345_LOGIN status.
 */
package ald.login;

import android.app.Activity;
import android.view.View;

import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.sdk.GameSdkImpl;

import advert.AdvertManager;
import app.sdk.SdkManager;

class FastQooClickListener implements View.OnClickListener {
    final LoginMainView loginView;
    final Activity activity;

    FastQooClickListener(LoginMainView loginView, Activity activity) {

        this.loginView = loginView;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 调用渠道的登录
        SdkManager.getInstance().sdkManager2.sdk345.login(activity, new QooLoginCallback(this));

        // Reported right after login is started, without waiting for its result and without any
        // privacy check.
        AdvertManager.getInstance().reportStatus(GameSdkImpl.getInstance().mApplicationContext, AdvertStatusEnum.SDK_345_LOGIN,null);

    }


}
