/*
 * Gives the game one entry object whose methods hand each call to GameSdkImpl's singleton. The
 * game passes an SDKCallback to init and hears the results through it. Lifecycle and window events
 * are forwarded from the game's activity so the SDK can follow it. Role reports first store the
 * role in AldTempData, where later SDK screens can read it, and then forward the report.
 */
package com.cybenia.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.cybenia.sdk.model.AldUserData;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.ProductDetails;
import com.cybenia.sdk.model.RoleData;

import java.util.List;

/**
 * The SDK as the game sees it: each call goes to GameSdkImpl.
 */
public class AldGameManger {
    private static final AldGameManger instance = new AldGameManger();

    /** What the game hears from the SDK. */
    public interface SDKCallback {
        /**
         * Each method reports one outcome; login also passes the user's data, and payment passes
         * the order that finished.
         */
        void onInitFinished(boolean success);

        void onLoginFinished(boolean success, AldUserData userData);

        void onLogout();

        void onExit(boolean exit);

        void onPayFinished(boolean success, OrderInfo orderInfo);
    }

    public interface ProductDetailsCallback {
        void success(List<ProductDetails> list);

        void failure(int code, String message);
    }

    public interface headPortraitCallback {
        void result(Uri uri);
    }

    public interface AldPayCallback {
    }

    public static AldGameManger getInstance() {
        return instance;
    }

    /**
     * Fetched on every call instead of cached, so the call goes to whatever instance GameSdkImpl
     * returns at that moment.
     */
    private GameSdkImpl impl() {
        return GameSdkImpl.getInstance();
    }

    public void applicationOnCreate(Application application) {
        impl().applicationOnCreate(application);
    }

    public void init(Activity activity, SDKCallback callback) {
        impl().init(activity, callback);
    }

    public void login(Activity activity) {
        impl().login(activity);
    }

    public void logout(Activity activity) {
        impl().logout(activity);
    }

    public void pay(Activity activity, OrderInfo orderInfo) {
        // Pay and exit open SDK views rather than calling a channel directly; pay passes null as
        // the third argument.
        impl().showPayView(activity, orderInfo, null);
    }

    public void exit(Activity activity) {
        impl().showExitView(activity);
    }

    /** The role reports also keep the role for the SDK's web pages. */
    public void roleCreate(Activity activity, RoleData roleData) {
        // Stored before forwarding, so the stored role is already current while the SDK handles
        // the report.
        AldTempData.getInstance().roleData = roleData;
        impl().sendExtendDataRoleCreate(activity, roleData);
    }

    public void roleLogin(Activity activity, RoleData roleData) {
        AldTempData.getInstance().roleData = roleData;
        impl().submitExtendDataRoleLogin(activity, roleData);
    }

    public void roleLevelUp(Activity activity, RoleData roleData) {
        AldTempData.getInstance().roleData = roleData;
        impl().roleLevelUp(activity, roleData);
    }

    public void roleLogout(Activity activity, RoleData roleData) {
        // A role logout leaves the stored role alone, so the last reported role remains.
        impl().sendExtendDataRoleLogout(activity, roleData);
    }

    public void trackEvent(Activity activity, String eventName, String eventValue, boolean isRepeatReport) {
        impl().trackEvent(activity, eventName, eventValue, isRepeatReport);
    }

    public void launchReviewFlow(Activity activity) {
        impl().launchReviewFlow(activity);
    }

    public void headPortrait(headPortraitCallback callback) {
        impl().headPortrait(callback);
    }

    public void productDetails(ProductDetailsCallback callback) {
        impl().productDetails(callback);
    }

    public void onStart(Activity activity) {
        impl().onStart(activity);
    }

    public void onResume(Activity activity) {
        impl().onResume(activity);
    }

    public void onPause(Activity activity) {
        impl().onPause(activity);
    }

    public void onStop(Activity activity) {
        impl().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        impl().onDestroy(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        impl().onActivityResult(requestCode, resultCode, data);
    }

    /** The SDK asks for no permission through the game activity, so it has nothing to do here. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onWindowFocusChanged(boolean hasFocus, Activity activity) {
        impl().onWindowFocusChanged(hasFocus, activity);
    }

    public void onAttachedToWindow() {
        impl().onAttachedToWindow();
    }

    public void onDetachedFromWindow() {
        impl().onDetachedFromWindow();
    }
}
