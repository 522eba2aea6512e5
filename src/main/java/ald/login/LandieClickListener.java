/*
 * Click handler for the 351 channel entry: with the privacy box checked it starts that SDK's login
 * with a LandieLoginCallback and reports SDK_351_LOGIN; otherwise it only shows a privacy
 * reminder.
 */
package ald.login;

import android.app.Activity;
import android.view.View;

import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.sdk.GameSdkImpl;

import advert.AdvertManager;
import app.sdk.SdkManager;
import util.ResourceUtil;
import util.ToastUtil;

class LandieClickListener implements View.OnClickListener {
    final LoginMainView loginView;
    final Activity activity;

    LandieClickListener(LoginMainView loginView, Activity activity) {

        this.loginView = loginView;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Same reminder as the other entries: the text is two string resources joined, and no
        // login or status report happens.
        if (!loginView.privacyCheckBox.isChecked()) {
            String privacyString = activity.getResources().getString(ResourceUtil.getIdentifier(activity.getApplicationContext(), "string", "lp_pleas_check"));
            String privacyStringsplit = activity.getResources().getString(ResourceUtil.getIdentifier(activity.getApplicationContext(), "string", "lp_privacy_policy"));
            privacyString += privacyStringsplit;
            ToastUtil.show(activity.getApplicationContext(), privacyString);
        } else {
            // 调用第三方的登录
            SdkManager.getInstance().sdkManager2.sdk351.login(activity, new LandieLoginCallback(this));

            // Sent as soon as the SDK login is started, before any result arrives.
            AdvertManager.getInstance().reportStatus(GameSdkImpl.getInstance().mApplicationContext, AdvertStatusEnum.SDK_351_LOGIN, null);
        }

    }


}
