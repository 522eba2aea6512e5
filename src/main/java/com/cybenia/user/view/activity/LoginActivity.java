/*
 * Hosts every login and registration page in one FrameLayout. Each page is a BasePage subclass
 * created lazily on first use and then reused, and switchView puts it on screen. onCreate builds
 * the LoginResultListener first, then startLoginFlow picks the first page from the intent's "type"
 * extra or from the stored session. Pages register this activity as their click listener. onClick
 * dispatches on the Integer tag of the clicked view to change pages or trigger page actions.
 * Activity results are forwarded to whichever account, main and auto login pages already exist.
 */
package com.cybenia.user.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.cybenia.common.callback.ObjCallBack;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.Session;

import ald.login.AutoLoginPage;
import ald.login.BasePage;
import ald.login.ForgetPasswordPanel;
import ald.login.LoginMainView;
import ald.login.PasswordLoginView;
import ald.login.PhoneLoginView;
import ald.login.PhoneRegisterPanel;
import ald.login.PhoneRegisterView;
import ald.login.RealNameRegisterView;
import ald.login.RegisterPage;

import app.model.AppConfig;
import app.model.ResultInfo;
import app.model.StatusCodes;
import app.sdk.AccountSession;
import app.sdk.SdkManager;
import app.sdk.api.ResultCallback;

import util.ResourceUtil;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The page now on screen. switchView sets it, and onBackPressed reads it.
     */
    private BasePage currentView;
    private AutoLoginPage autoLoginView;
    private PasswordLoginView accountLoginView;
    private LoginMainView mainLoginView;
    private PhoneLoginView phoneLoginView;


    private PhoneRegisterView realNameRegisterView;
    private PhoneRegisterPanel phoneRegisterView;
    private FrameLayout container;
    private RegisterPage registerView;

    private BasePage quickLoginView;
    private RealNameRegisterView realNameAccountRegisterView;
    private ForgetPasswordPanel forgetPasswordView;
    /**
     * Created in onCreate before startLoginFlow runs, so every page built later receives this
     * listener.
     */
    private LoginResultListener loginResultListener;

    /**
     * Builds the password login page on first use and reuses it afterwards. showAutoLogin and
     * showMainLogin follow the same pattern.
     */
    private void showAccountLogin() {
        if (accountLoginView == null) {
            accountLoginView =
                    new PasswordLoginView(this, this, loginResultListener);
        }
        switchView(accountLoginView);
    }

    private void showAutoLogin() {
        if (autoLoginView == null) {
            autoLoginView = new AutoLoginPage(this, this, loginResultListener);
        }
        switchView(autoLoginView);
    }

    private void showMainLogin() {
        if (mainLoginView == null) {
            mainLoginView = new LoginMainView(this, this, loginResultListener);
        }
        switchView(mainLoginView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each page that has been created gets the result, whichever page is shown.
        if (accountLoginView != null) {
            accountLoginView.onActivityResult(this, requestCode, resultCode, data);
        }
        if (mainLoginView != null) {
            mainLoginView.onActivityResult(this, requestCode, resultCode, data);
        }
        if (autoLoginView != null) {
            autoLoginView.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back only cancels auto login when the auto login page is showing. super.onBackPressed is
        // never called, so Back does not close this activity.
        if (currentView != null) {
            if (autoLoginView != null && currentView == autoLoginView) {
                autoLoginView.cancelAutoLogin();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every view that sends clicks here must carry an Integer tag, because the tag is cast and
        // unboxed to pick the action.
        int op_code = (Integer) v.getTag();
        switch (op_code) {
            case 1:
                if (autoLoginView != null) {
                    autoLoginView.switchAccount(this); // 切换账号
                }
                break;
            case 2:
                // Tag 2 opens phone-code login.
                if (this.phoneLoginView == null) {
                    phoneLoginView = new PhoneLoginView(this, this);
                }
                switchView(phoneLoginView);
                break;
            // Tags 5 and 11 both show the password login page.
            case 5:
                if (accountLoginView == null) {
                    accountLoginView =
                            new PasswordLoginView(this, this, loginResultListener);
                }
                switchView(accountLoginView);
                break;
            case 91:
                new Intent(this, WebviewPageActivity.class);
                AccountSession.getInstance().getClass();
                throw null;
            case 6:
                if (registerView == null) {
                    registerView = new RegisterPage(this, this, loginResultListener);
                }
                switchView(registerView);
                break;
            case 7:
                // The customer-service web page is opened with the extra set to "1".
                startActivity(new Intent(this, WebviewPageActivity.class).putExtra("CUSTOMER_SERVICE_URL", "1"));
                break;
            case 10:
                if (registerView != null) {
                    registerView.register(this);
                }
                break;
            case 11:
                if (accountLoginView == null) {
                    accountLoginView =
                            new PasswordLoginView(this, this, loginResultListener);
                }
                switchView(accountLoginView);
                break;
            case 8:
                if (phoneRegisterView == null) {
                    phoneRegisterView = new PhoneRegisterPanel(this, this);
                }
                switchView(phoneRegisterView);
                break;
            case 9:
                startActivity(new Intent(this, WebviewPageActivity.class).putExtra("webview_url", AppConfig.getInstance().agreementUrl));
                break;
            case 14:
                if (phoneRegisterView != null) {
                    phoneRegisterView.register(this);
                }
                break;
            case 12:
                // Tag 12 is shared by several "get code" buttons, so the view id decides which
                // page sends the code.
                int id = v.getId();
                if (id == ResourceUtil.getId(this, "id", "gowan_login_phone_get_code")) {
                    phoneLoginView.onGetCodeClick(this);
                } else if (id == ResourceUtil.getId(this, "id", "gowan_register_phone_get_code")) {
                    phoneRegisterView.requestCode(this);
                } else if (id == ResourceUtil.getId(this, "id", "gowan_register_real_name_phone_get_code")) {
                    realNameRegisterView.onGetCodeClick(this);
                } else if (id == ResourceUtil.getId(this, "id", "ald_forget_2_get_code")) {
                    forgetPasswordView.sendVerifyCode(this);
                }
                break;
            case 13:
                if (phoneLoginView != null) {
                    phoneLoginView.onLoginClick(this);
                }
                break;
            case 15:
                if (realNameAccountRegisterView == null) {
                    realNameAccountRegisterView = new RealNameRegisterView(this, this);
                }
                switchView(realNameAccountRegisterView);
                break;
            case 16:
                if (realNameRegisterView == null) {
                    realNameRegisterView = new PhoneRegisterView(this, this);
                }
                switchView(realNameRegisterView);
                break;
            case 17:
                if (realNameAccountRegisterView != null) {
                    realNameAccountRegisterView.submitRegister(this);
                }
                break;
            case 18:
                if (realNameRegisterView != null) {
                    realNameRegisterView.onRegisterClick(this);
                }
                break;
            case 4:
                if (forgetPasswordView == null) {
                    forgetPasswordView = new ForgetPasswordPanel(this, this);
                }
                // The panel's steps are refreshed every time it is shown, including when the page
                // is reused.
                forgetPasswordView.refreshSteps();
                switchView(forgetPasswordView);
                break;
            case 22:
                if (quickLoginView == null) {
                    quickLoginView = new BasePage(this);
                }
                switchView(quickLoginView);
                // Attached after the switch, so the page is already the current content when it
                // receives the activity.
                quickLoginView.attachActivity(this);
                break;
            case 25:
                if (forgetPasswordView != null) {
                    forgetPasswordView.resetPassword(this, new ObjCallBack() {
                        @Override
                        public void onFinish(Object obj) {
                            // The callback acts only on a String array. Element 0 fills the
                            // username field and element 1 the password, then the password login
                            // page is shown.
                            if (obj instanceof String[]) {
                                String[] credentials = ((String[]) obj);
                                accountLoginView.usernameInput.setText(credentials[0]);
                                accountLoginView.passwordInput.setText(credentials[1]);
                                switchView(accountLoginView);
                            }
                        }
                    });
                }
                break;
            case 105:
                if (mainLoginView == null) {
                    mainLoginView = new LoginMainView(this, this, loginResultListener);
                }
                switchView(mainLoginView);
                break;
            default:

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fullscreen system UI flags are applied to the decor view before super.onCreate.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        this.loginResultListener = new LoginResultListener() {

            @Override
            public void onLoginSuccess() {
                // finish is posted to the UI thread, whichever thread reports success.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("LoginActivity.class--onCreate()--loginResultListener: success");
                        finish();
                    }
                });
            }

            @Override
            public void onLoginFailure(int code) {
                Logger.d("LoginActivity.class--onCreate()--loginResultListener: failure " + code);
                // Failure code 1 leaves the current page in place; any other code returns to the
                // main login page.
                if (code != 1) {
                    showMainLogin();
                }
            }
        };
        startLoginFlow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        FLogger.d("onRestoreInstanceState");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FLogger.d("onSaveInstanceState");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    private void startLoginFlow() {
        // The session is attached to this activity before any page is chosen.
        AccountSession.getInstance().attach(this);

        if (getIntent() != null && getIntent().getStringExtra("type") != null) {
            // The "type" extra must match a LoginViewEnum constant name exactly; valueOf throws
            // IllegalArgumentException for any other string.
            LoginViewEnum loginViewEnum = LoginViewEnum.valueOf(getIntent().getStringExtra("type"));
            switch (loginViewEnum) {
                case MAIN_LOGIN_VIEW:
                    showMainLogin();
                    return;
                case ACCOUNT_LOGIN_VIEW:
                    showAccountLogin();
                    return;
                case AUTO_LOGIN_VIEW:
                    showAutoLogin();
                    return;
            }
        }
        Session session = AccountSession.getInstance().session;
        // For a login type that StatusCodes recognises, the page choice waits on an asynchronous
        // isLogged check: result code 0 shows auto login, and anything else shows the main page.
        if (StatusCodes.getInstance().isKnownCode(session.loginType)) {
            SdkManager.getInstance().sdkManager2.isLogged(this, session.loginType,
                    new ResultCallback() {
                        @Override
                        public void onResult(ResultInfo result) {
                            if (result.code == 0) {
                                Logger.d("第三方自动登录");
                                showAutoLogin();
                            } else {
                                showMainLogin();
                            }
                        }
                    });
        } else {
            // login type 9 logs in automatically even without a stored password
            if (TextUtils.isEmpty(session.password) && session.loginType != 9) {
                Logger.d("登录主页");
                showMainLogin();
            } else {
                FLogger.d("游客或账号密码"+" 自动登录");
                showAutoLogin();
            }
        }
    }

    @Override
    public int getScreenOrientation() {
        return GameSdkImpl.getInstance().screenOrientation;
    }

    /**
     * Names matched by valueOf against the "type" intent extra in startLoginFlow.
     */
    public static enum LoginViewEnum {
        MAIN_LOGIN_VIEW,
        ACCOUNT_LOGIN_VIEW,
        AUTO_LOGIN_VIEW
    }

    /**
     * Replaces the container's children with the page's contentView and sets the container as the
     * content view again on each switch.
     */
    private void switchView(BasePage page) {
        container.removeAllViews();
        container.addView(page.contentView);
        setContentView(container);
        container.requestFocus();
        currentView = page;
        // The auto and quick login pages are drawn over a fully transparent (#00000000, ARGB)
        // container.
        if (currentView == autoLoginView || currentView == quickLoginView) {
            container.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    /**
     * Pages report outcomes to the activity through this interface. The implementation in onCreate
     * finishes on success and, for failure codes other than 1, shows the main page.
     */
    public interface LoginResultListener {
        void onLoginSuccess();

        void onLoginFailure(int code);
    }

}
