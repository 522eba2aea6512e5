/*
 * Chooses which channel SDKs are live from the app's channel id and gives every other slot a
 * do-nothing NullSdk, so callers can use any field without null checks. initChannel(Application)
 * must run first, since every field is null until it does. initAll then starts the SDKs with an
 * Activity, and onActivityResult and isLogged forward calls to them. Real SDKs are found by class
 * name through reflection, so a build without one still runs; the placeholder shows a toast where
 * a user action would need the missing SDK.
 */
package app.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.config.PrefKeys;
import app.model.ResultInfo;
import app.model.StatusCodes;
import app.sdk.api.AccountSocialSdk;
import app.sdk.api.BaseSdk;
import app.sdk.api.ExtendedStoreSdk;
import app.sdk.api.GameSdk;
import app.sdk.api.PayCallback;
import app.sdk.api.PaymentSdk;
import app.sdk.api.ResultCallback;
import app.sdk.api.SocialSdk;
import app.sdk.api.StoreSdk;
import util.ChannelUtil;
import util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkManager2 {

    public ExtendedStoreSdk googleSdk;
    public AccountSocialSdk facebookSdk;

    public PaymentSdk sdk345;

    public StoreSdk sdk336;

    public SocialSdk sdk338;

    public GameSdk sdk351;


    public BaseSdk sdk331;

    /**
     * Placeholder used when a channel SDK is not available.
     */
    class NullSdk implements BaseSdk ,ExtendedStoreSdk,AccountSocialSdk,StoreSdk,PaymentSdk,SocialSdk,GameSdk{
        /**
         * NullSdk implements every SDK interface, so it can fill any field, and the casts in
         * initChannel succeed when a class is missing. This name prefixes the "sdk null" toast
         * that user-facing calls show.
         */
        private String channelName;

        public NullSdk(String n) {
            this.channelName = n;
        }

        @Override
        public void init(Activity activity) {

        }

        @Override
        public void pay(Activity activity, String payType, String orderJson, ResultCallback callback) {
            ToastUtil.show(activity, channelName + "sdk null , please check");
        }

        @Override
        public String getSDKName() {
            // Returns no name, and exist() reports false, so the placeholder can be told apart
            // from a real SDK.
            return null;
        }

        @Override
        public boolean exist() {
            return false;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data, ResultCallback callback) {

        }

        @Override
        public void goAsodesk(Activity context) {
        }

        @Override
        public void isLogged(Activity activity, ResultCallback listener) {

            // Answers with code -1 and data holding a JSON object whose mode is StatusCodes'
            // current state.
            ResultInfo resultInfo = new ResultInfo();
            resultInfo.code = -1;
            JSONObject json = new JSONObject();
            try {
                json.put("mode", StatusCodes.getInstance().state);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            resultInfo.data = json.toString();
            listener.onResult(resultInfo);

        }

        @Override
        public void review(boolean needGo, Activity context) {
            ToastUtil.show(context, channelName + "sdk null , please check");
        }

        @Override
        public void transferToAppStore(Activity context) {
            ToastUtil.show(context, channelName + "sdk null , please check");

        }

        @Override
        public void payWithCallBack(Activity activity, String orderJson, PayCallback callback) {

        }

        @Override
        public void loginWithData(Activity activity, Object data, String loginId, ResultCallback listener) {
            // Calls back at once with a new ResultInfo, so the caller always hears back.
            listener.onResult(new ResultInfo());
        }

        @Override
        public void payWithData(Activity activity, Object payinfo, ResultCallback listener) {
            ToastUtil.show(activity, channelName + "sdk null , please check");
            listener.onResult(new ResultInfo());
        }

        @Override
        public void attachApplication(Application app) {

        }

        @Override
        public void login(Activity activity, ResultCallback listener) {
            ToastUtil.show(activity, channelName + "sdk null , please check");

        }

        @Override
        public void showMessage(Activity activity, String content) {


        }
    }


    /**
     * Loads an SDK singleton by class name, falling back to a placeholder when it is missing.
     */
    public BaseSdk createSdk(String channel, String className) {
        try {
            // Expects a static, no-argument getInstance on the named class; invoke(null) calls it
            // without a receiver.
            Class<?> sdkClass = Class.forName(className);
            Method getInstance = sdkClass.getDeclaredMethod("getInstance");
            return (BaseSdk) getInstance.invoke(null);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            // Any lookup or invocation failure, including an exception thrown inside getInstance,
            // yields a placeholder tagged with the channel name. A returned object that is not a
            // BaseSdk is not caught here and throws ClassCastException.
            return new NullSdk(channel);
        }
    }

    public void initChannel(Application app) {
        // Each block compares the channel id on its own. For example, id "336" fills only sdk336
        // with a loaded SDK, and every other field gets a placeholder.
        if (ChannelUtil.getChannelId(app).equals("331")) {
            googleSdk = (ExtendedStoreSdk) createSdk("Google", "com.cybenia.thirdsdk.AldGoogleSDK");
            facebookSdk = (AccountSocialSdk) createSdk("FaceBook", "com.cybenia.thirdsdk.AldFaceBookSDK");
            // Only this channel's Facebook SDK receives the Application. If its class is missing,
            // the call lands on the placeholder and does nothing.
            facebookSdk.attachApplication(app);
        } else {
            googleSdk = new NullSdk("331");
            facebookSdk = new NullSdk("331");
        }

        if (ChannelUtil.getChannelId(app).equals("336")) {
            sdk336 = (StoreSdk) createSdk("336", "com.cybenia.thirdsdk.Ald336SDK");
        } else {
            sdk336 = new NullSdk("336");
        }

        if (ChannelUtil.getChannelId(app).equals("345")) {
            sdk345 = (PaymentSdk) createSdk("345", "com.cybenia.thirdsdk.Ald345SDK");
        } else {
            sdk345 = new NullSdk("345");
        }

        if (ChannelUtil.getChannelId(app).equals("338")) {
            sdk338 = (SocialSdk) createSdk("338", "com.cybenia.thirdsdk.Ald338SDK");
        } else {
            sdk338 = new NullSdk("338");
        }

        if (ChannelUtil.getChannelId(app).equals("351")) {
            sdk351 = (GameSdk) createSdk("351", "com.cybenia.thirdsdk.Ald351SDK");
        } else {
            sdk351 = new NullSdk("351");
        }

        // Three ids share the Ald331SDK class, which is stored in the untyped BaseSdk field.
        if (ChannelUtil.getChannelId(app).equals("344") || ChannelUtil.getChannelId(app).equals("348") || ChannelUtil.getChannelId(app).equals("341")) {
            sdk331 = createSdk("331", "com.cybenia.thirdsdk.Ald331SDK");
        } else {
            sdk331 = new NullSdk("331");
        }


    }

    public void initAll(Activity main) {
        // Google gets only showMessage with this setting here, not init; the empty string is the
        // fallback value.
        googleSdk.showMessage(main, ChannelUtil.getString(main, PrefKeys.KEY, ""));
        facebookSdk.init(main);
        sdk336.init(main);
        sdk345.init(main);
        sdk331.init(main);
        sdk338.init(main);
        sdk351.init(main);
    }


    /**
     * Forwards an activity result to the SDKs that handle one.
     **/

    public void onActivityResult(int requestCode, int resultCode, Intent data, ResultCallback callback) {

        // Only these four SDKs receive activity results; googleSdk, sdk331 and sdk351 do not.
        facebookSdk.onActivityResult(requestCode, resultCode, data, callback);
        sdk336.onActivityResult(requestCode, resultCode, data, callback);
        sdk345.onActivityResult(requestCode, resultCode, data, callback);
        sdk338.onActivityResult(requestCode, resultCode, data, callback);

    }

    public void isLogged(Activity activity, int loginType, ResultCallback callback) {

        // Picks the SDK by login type: StatusCodes' codeThree goes to Google, 11 to sdk336, 4 to
        // Facebook, 16 to sdk345 and 19 to sdk351. A placeholder in the chosen slot answers code
        // -1.
        if (loginType == StatusCodes.getInstance().codeThree) {
            googleSdk.isLogged(activity, callback);
        } else if (loginType == 11) {
            sdk336.isLogged(activity, callback);
        } else if (loginType == 4) {
            facebookSdk.isLogged(activity, callback);
        } else if (loginType == 16) {
            sdk345.isLogged(activity, callback);
        } else if (loginType == 19) {
            sdk351.isLogged(activity, callback);
        } else {
            // An unknown type answers code -1 with no data, unlike the placeholder's reply, which
            // carries the mode.
            ResultInfo resultInfo = new ResultInfo();
            resultInfo.code = -1;
            callback.onResult(resultInfo);
        }

    }

}
