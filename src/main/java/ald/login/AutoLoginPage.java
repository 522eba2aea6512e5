/*
 * Shows the auto-login screen, which greets the saved user and then signs them back in without any
 * input. The constructor hides the title after 1500 ms and posts an AutoLoginCheck after 2000 ms.
 * That check calls back into autoLogin, loginWithoutPassword or loginThirdParty, whose HTTP
 * callbacks all read the shared cancelled flag and report through loginCallback. cancelAutoLogin
 * and switchAccount set that flag so that late replies are dropped. switchAccount also clears the
 * saved session and fakes a click on the shared listener to move to another login screen.
 */
package ald.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybenia.api.ApiClient;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.sdk.AldTempData;
import com.cybenia.thirdsdk.Ald338SDK;
import com.cybenia.user.view.activity.LoginActivity;

import http.HttpCallback;
import app.sdk.AccountSession;
import util.ChannelUtil;
import util.ResourceUtil;

// 自动登录
public class AutoLoginPage extends BasePage {

    private AsyncTask<Integer, Void, String> autoLoginTask;
    /**
     * Set once the user leaves this page and never reset. AutoLoginCheck and every login callback
     * read it, so a reply that arrives afterwards does nothing.
     */
    boolean cancelled;
    private LinearLayout titleLayout;
    private TextView usernameView;
    /**
     * Shared with the login activity, and passed to performLogin and to the throwaway view in
     * switchAccount.
     */
    View.OnClickListener clickListener;
    LoginActivity.LoginResultListener loginCallback;
    Activity activity;

    public AutoLoginPage(Activity context, View.OnClickListener listener, LoginActivity.LoginResultListener loginListener) {
        super(context, "ald_login_auto");
        clickListener = listener;
        loginCallback = loginListener;
        // activity must be assigned before initAutoLoginView, which reads this.activity for its
        // string and colour resources.
        activity = context;
        initAutoLoginView(context, listener);

        // Hides the title bar 1.5 s in, half a second before the login attempt starts.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                titleLayout.setVisibility(View.GONE);
            }
        }, 1500);

        // Delays the login attempt by 2 s; if cancelled is set before then, the check returns
        // without sending a request.
        contentView.postDelayed(new AutoLoginCheck(this, context), 2000);
    }

    /**
     * Used for login type 9. Sends a guest login with three empty fields and lets LoginCallback
     * finish the sign-in.
     */
    final void loginWithoutPassword(Activity activity) {
        ApiClient.getInstance().guestLogin("", "", "", new LoginCallback(this, activity));
    }

    /**
     * Runs an extra silent login through Ald338SDK only when the channel id is exactly "338".
     * Every successful login path calls it after reporting success.
     */
    public void loginWith338Sdk(Activity activity) {
        if (ChannelUtil.getChannelId(activity).equals("338")) {
            Ald338SDK.getInstance().silentLogin(activity);
        }
    }

    /**
     * Marks the page cancelled and clears the login flag and the saved session before anything
     * else, so no pending reply can log the user in afterwards.
     */
    public void switchAccount(Activity activity) {
        FLogger.d("切换帐号");
        cancelled = true;
        if (autoLoginTask != null) {
            autoLoginTask.cancel(true);
        }
        AldTempData.getInstance().isLogin = false;
        AccountSession.getInstance().clear(activity);
        // A detached View carries the shared listener and a tag chosen from loginType: 1, 2 and 6
        // give tag 11, everything else 105. performClick then hands control to that listener as if
        // a button had been pressed.
        View virtualView = new View(activity);
        virtualView.setOnClickListener(clickListener);
        if (AccountSession.getInstance().session.loginType == 1 || AccountSession.getInstance().session.loginType == 2) {
            virtualView.setTag(11);
        } else if (AccountSession.getInstance().session.loginType == 6) {
            virtualView.setTag(11);
        } else {
            virtualView.setTag(105);
        }

        virtualView.performClick();
    }

    private void initAutoLoginView(Activity context, View.OnClickListener listener) {
        // Views are looked up by resource name through ResourceUtil rather than by generated R
        // ids.
        titleLayout = contentView.findViewById(ResourceUtil.getId(context, "id", "ald_auto_title_layout"));
        usernameView = contentView.findViewById(ResourceUtil.getId(context, "id", "gowan_login_auto_username"));
        ImageView userIconView = contentView.findViewById(ResourceUtil.getId(context, "id", "gowan_login_auto_usericon"));

        String hello = this.activity.getResources().getString(ResourceUtil.getId(context, "string", "ald_hello"));
        String welcome = "  " + (this.activity.getResources().getString(ResourceUtil.getId(context, "string", "ald_welcome_back")));

        if (AccountSession.getInstance().session != null) {
            String userName = AccountSession.getInstance().session.userName;
            // The span runs from hello.length() to hello.length() + userName.length(), so only the
            // name is coloured. For example, a 5-character greeting and the name "tom" colour
            // characters 5 to 8.
            SpannableStringBuilder builder = new SpannableStringBuilder(hello + userName + welcome);
            int color = this.activity.getResources().getColor(ResourceUtil.getId(context, "color", "ald_theme_color"));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            builder.setSpan(colorSpan, hello.length(), hello.length() + AccountSession.getInstance().session.userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            usernameView.setText(builder);
        } else {
            // Without a session the greeting has no name and no coloured span.
            usernameView.setText(hello + welcome);
        }
        final ImageView loadingImage = contentView.findViewById(ResourceUtil.getId(context, "id", "gowan_loading_img"));
        // The loading image's drawable must be an AnimationDrawable, or this cast throws.
        AnimationDrawable loadingAnim = (AnimationDrawable) loadingImage.getDrawable();
        loadingAnim.start();

        TextView changeAccountBtn = contentView.findViewById(ResourceUtil.getId(context, "id", "gowan_login_auto_change_account"));
        // The shared listener receives the change-account button with tag 1.
        changeAccountBtn.setTag(1);
        changeAccountBtn.setOnClickListener(listener);

        // On channel "345" the title is hidden at once instead of after 1.5 s.
        if (ChannelUtil.getChannelId(context).equals("345")) {
            titleLayout.setVisibility(View.GONE);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void cancelAutoLogin() {
        cancelled = true;
        if (autoLoginTask != null) {
            autoLoginTask.cancel(true);
        }
    }

    /**
     * Replays the saved username and password. Unless the page is cancelled by the time the reply
     * comes, performLogin (type 1, save on) decides the outcome. On failure the page switches
     * account and reports failure code 0. On success it waits 1 s on contentView before reporting
     * success and trying the silent login.
     */
    public void autoLogin() {
        if (AccountSession.getInstance().session == null) {
            return;
        }
        FLogger.d("自动登录");
        ApiClient.getInstance().loginByUsername(AccountSession.getInstance().session.userName,
                AccountSession.getInstance().session.password, new HttpCallback() {
                    @Override
                    public void onFinish(String result) {
                        if (cancelled) {
                            return;
                        }
                        boolean isLoginSuccess = performLogin(1, true, AccountSession.getInstance().session.userName,
                                AccountSession.getInstance().session.password, result, clickListener);

                        if (!isLoginSuccess) {
                            Logger.d("onPostExecute");
                            switchAccount(activity);
                            loginCallback.onLoginFailure(0);
                        } else {
                            contentView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loginCallback.onLoginSuccess();
                                    loginWith338Sdk(activity);
                                }
                            }, 1000);
                        }
                    }
                });
    }

    /**
     * Second step of an SDK login. ModeCallback passes the mode, open id and token, and
     * ThirdPartyCallback reuses the same mode as the login type.
     */
    public void loginThirdParty(Activity activity, int mode, String id, String token) {
        ApiClient.getInstance().loginWithMode(mode, id, token, new ThirdPartyCallback(this, activity, mode));
    }
}
