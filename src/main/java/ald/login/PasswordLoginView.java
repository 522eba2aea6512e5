/*
 * Builds the username-and-password login page. It looks up every widget by resource name, prefills
 * the fields from the current account session, and wires taps to login, account deletion, a
 * saved-account drop-down and a show-password toggle. Login runs as a chain: validate, report,
 * request, then performLogin, and the outer result listener hears only of success. Both text
 * fields strip spaces as they are typed, and any change to the username clears the password, so
 * code that fills both fields must set the username first. The saved-account popup is built once
 * during construction; after that togglePulldown only shows or dismisses it.
 */
package ald.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cybenia.api.ApiClient;
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.sdk.AldTempData;
import com.cybenia.sdk.ApiSpace;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.GameProject;
import com.cybenia.user.Session;
import com.cybenia.user.view.activity.LoginActivity;

import java.util.ArrayList;

import app.sdk.AccountSession;
import app.sdk.LoginInfo;
import advert.AdvertManager;
import app.model.AppConfig;
import dialog.DialogFactory;
import util.ChannelUtil;
import util.LoginInfoStore;
import util.ToastUtil;
import util.UsernameTransformationMethod;
import widget.ConfirmDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordLoginView extends BasePage {

    /**
     * Shared handler for the register, forgot-password and other-login entries. It tells them
     * apart by the integer tag set on each view, and it is also passed on to performLogin.
     */
    private View.OnClickListener clickListener;
    public EditText usernameInput;
    public EditText passwordInput;
    private ImageView eyeIcon;
    /**
     * Built once by showAccountSelector at the end of bindViews; togglePulldown shows or hides
     * this same instance.
     */
    private PopupWindow accountPopup;
    private ImageView pulldownIcon;
    private LinearLayout usernameLayout;
    private int requestCode = 4324235;
    /**
     * Told only when performLogin reports success after a password login; failed attempts are not
     * passed to it here.
     */
    private LoginActivity.LoginResultListener loginCallback;


    public PasswordLoginView(Activity activity, View.OnClickListener listener, LoginActivity.LoginResultListener loginResultListener) {
        // bindViews below reads contentView, which the BasePage constructor must have set; Java
        // runs super first, so this order is fixed.
        super(activity, "ald_pwd_login");
        this.clickListener = listener;

        this.loginCallback = loginResultListener;


        //获取布局中的控件

        bindViews(activity, listener);
    }

    /**
     * Validates the typed credentials, then sends them to the server. The loading dialog is
     * dismissed either when the check fails or when the response arrives, whatever the response
     * holds.
     */
    private void submitLogin(Activity activity) {
        Dialog dialog = DialogFactory.createLoadingDialog(activity, activity.getResources().getString(util.ResourceUtil.getResourceId(activity, "string", "ald_request")), false);

        // verifyLogin is handed mode 2 and both raw field texts; a false result ends the attempt
        // with no request sent.
        if (!verifyLogin(2, activity, usernameInput.getText().toString(), passwordInput.getText().toString())) {
            dialog.dismiss();
            return;
        }
        // Reported only after validation passes, so on a confirm tap it goes out before the click
        // report that follows the submitLogin call.
        AdvertManager.getInstance().reportStatus( activity.getApplicationContext(),AdvertStatusEnum.SDK_SERVER_TO_LOGIN,null);
        ApiClient.getInstance().loginByUsername(usernameInput.getText().toString(), passwordInput.getText().toString(), new http.HttpCallback() {
            @Override
            public void onFinish(String responseInfo) {
                dialog.dismiss();
                // The field texts are read again here, when the response arrives, so an edit made
                // while the request was pending is what performLogin receives.
                if (performLogin(1, true, usernameInput.getText().toString(), passwordInput.getText().toString(), responseInfo, clickListener)) {
                    loginCallback.onLoginSuccess();
                }
            }
        });
    }

    /**
     * Fills a list view with the saved accounts and wraps it in a focusable popup; the popup is
     * not shown here, only prepared for togglePulldown.
     */
    private void showAccountSelector(Activity activity) {
        // The click handler below looks up tapped rows in this same list object, so an adapter
        // position maps straight to a list index.
        ArrayList<LoginInfo> accounts = LoginInfoStore.getInstance(activity).getAccounts();

        View popupView = LayoutInflater.from(activity).inflate(util.ResourceUtil.getResourceId(activity, "layout", "ald_login_select"), null);
        ListView listView = popupView.findViewById(util.ResourceUtil.getResourceId(activity, "id", "gowan_login_select_list_view"));

        listView.setAdapter(new adapter.AccountListAdapter(activity, accounts));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LoginInfo loginInfo = accounts.get(position);
                String username = loginInfo.getUserName();
                String password = loginInfo.getUserPassword();
                // The username must be set before the password, because the username watcher
                // clears the password on every change; swapping these two lines would leave the
                // password empty.
                usernameInput.setText(username);
                passwordInput.setText(password);

                accountPopup.dismiss();
            }
        });


        // It is focusable and has a background drawable set, so a touch outside the popup closes
        // it.
        accountPopup =
                new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
        accountPopup.setBackgroundDrawable(activity.getResources().getDrawable(util.ResourceUtil.getResourceId(activity, "drawable", "gowan_login_select_bg")));

        // Runs on every dismissal, including outside touches that never go through togglePulldown,
        // so the arrow icon returns to the pull-down state in each case.
        accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                pulldownIcon.setImageResource(util.ResourceUtil.getResourceId(activity, "drawable", "ald_center_personal_pulldown_icon"));
            }
        });
    }

    /**
     * Looks up each widget by resource name from contentView, attaches the handlers, prefills the
     * fields from the session and, last, prepares the account popup.
     */
    private void bindViews(Activity activity, View.OnClickListener listener) {
        usernameLayout = this.contentView.findViewById(util.ResourceUtil.getResourceId(activity, "id", "gowan_login_account_username_layout"));
        LinearLayout registerBtn = this.contentView.findViewById(util.ResourceUtil.getResourceId(activity, "id", "ald_login_account_fast_register"));
        usernameInput = this.contentView.findViewById(util.ResourceUtil.getResourceId(activity, "id", "ald_login_account_username"));
        passwordInput = this.contentView.findViewById(util.ResourceUtil.getResourceId(activity, "id", "ald_login_account_password"));
        eyeIcon = this.contentView.findViewById(util.ResourceUtil.getResourceId(activity, "id", "ald_login_pwd_isshow_iv"));
        Button confirmBtn = this.contentView.findViewById(util.ResourceUtil.getResourceId(activity, "id", "ald_login_pwd_confirm"));
        TextView forgetPasswordBtn = this.contentView.findViewById(util.ResourceUtil.getResourceId(activity, "id", "gowan_login_account_forget_password"));
        pulldownIcon = this.contentView.findViewById(util.ResourceUtil.getResourceId(activity, "id", "ald_login_pwd_account_select"));
        TextView deleteAccount = this.contentView.findViewById(util.ResourceUtil.getResourceId(activity, "id", "ald_delete_account"));
        LinearLayout otherLogin = this.contentView.findViewById(util.ResourceUtil.getResourceId(activity, "id", "ald_toher_login"));
        // Tags 6, 4 and 105 are what the shared listener receives to tell register, forgot
        // password and other login apart.
        registerBtn.setTag(6);
        registerBtn.setOnClickListener(listener);
        forgetPasswordBtn.setTag(4);
        forgetPasswordBtn.setOnClickListener(listener);

        otherLogin.setTag(105);
        otherLogin.setOnClickListener(listener);
        // Deletion needs a logged-in user in AldTempData; without one, only a notice dialog is
        // shown and no request is made.
        deleteAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断用户是否登陆成功

                if (AldTempData.getInstance().user == null) {
                    //未登陆成功
                    ConfirmDialog confirmDialog = new ConfirmDialog(activity, false, false);
                    confirmDialog.setTitle(activity.getResources().getString(util.ResourceUtil.getResourceId(activity.getApplicationContext(), "string", "ald_tip")));
                    confirmDialog.setPositiveText(activity.getResources().getString(util.ResourceUtil.getResourceId(activity.getApplicationContext(), "string", "ald_enter")));
                    confirmDialog.setContent(activity.getResources().getString(util.ResourceUtil.getResourceId(activity.getApplicationContext(), "string", "ald_pleas_login")));
                    confirmDialog.show();
                } else {
                    // This session object supplies the fields sent on confirmation; they are read
                    // at the moment the positive button is tapped.
                    Session user = AldTempData.getInstance().user;
                    final ConfirmDialog deleteDialog = new ConfirmDialog(activity, false, true);
                    deleteDialog.setNegativeText(activity.getResources().getString(util.ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_cancel")));
                    deleteDialog.setPositiveText(activity.getResources().getString(util.ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_enter")));
                    deleteDialog.setPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // timestamp must parse as a decimal int here; otherwise
                            // Integer.parseInt throws NumberFormatException inside this click
                            // handler.
                            ApiClient.getInstance().deleteLoginUser(user.userName, user.userId, user.loginType, Integer.parseInt(user.timestamp), user.sign, new http.HttpCallback() {
                                @Override
                                public void onFinish(String responseInfo) {
                                    // A null response is treated as a network failure, and the
                                    // confirm dialog stays open.
                                    if (responseInfo == null) {
                                        ToastUtil.show(activity, util.ResourceUtil.getResourceId(activity, "string", "ald_network_error_try"));
                                        return;
                                    }
                                    try {
                                        JSONObject jsonObject = new JSONObject(responseInfo);
                                        // Code 0 means success, and only then is the confirm
                                        // dialog closed; any other code leaves it open and shows
                                        // the server's msg when there is one.
                                        if (jsonObject.optInt("code") == 0) {
                                            deleteDialog.dismiss();
                                            String msg = activity.getResources().getString(util.ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_account_delete_success"));
                                            ToastUtil.showToast(activity, msg);
                                            return;
                                        }
                                        // A missing or JSON-null msg becomes the empty string,
                                        // which skips the toast.
                                        String msg = jsonObject.isNull("msg") ? "" : jsonObject.optString("msg");
                                        if (!msg.equals("")) {
                                            ToastUtil.showToast(activity, msg);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                    // The title, content and tip are passed as HTML-like markup strings carrying
                    // font size and colour attributes; the content adds the account name after the
                    // prompt text.
                    String title = "<b><font size='12'>" + activity.getResources().getString(util.ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_tip")) + "</font></b>";
                    deleteDialog.setTitle(title);
                    String content = activity.getResources().getString(util.ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_you_sure_delete_account")) + user.userName + "<br>";
                    deleteDialog.setContent("<font  size='10'>" + content + "</font>");
                    String tips = "<font color='#F44336' size='10'>" + activity.getResources().getString(util.ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_delete_user_tips")) + "</font>";
                    deleteDialog.setTip(tips);
                    deleteDialog.show();
                }
            }
        });

        pulldownIcon.setOnClickListener((e -> {
            togglePulldown(activity);
        }));
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

        eyeIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Compares against the exact visible-password type. The prefill sets
                // TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD, which never equals it, so the
                // first tap takes the else branch and reveals the password. From then on each
                // branch stores a plain variation value, and taps alternate.
                if (passwordInput.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    eyeIcon.setImageDrawable(activity.getDrawable(util.ResourceUtil.getResourceId(activity, "drawable", "lp_register_close_eye")));
                    // 设置EditText文本为不可见的
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    //密码设置为不可见（显示为圆点）
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    eyeIcon.setImageDrawable(activity.getDrawable(util.ResourceUtil.getResourceId(activity, "drawable", "lp_open_eye")));
                    // 设置EditText文本为可见的
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    // HideReturnsTransformationMethod shows the characters as typed, undoing the
                    // dot masking.
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });


        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitLogin(activity);
                AdvertManager.getInstance().reportStatus(activity.getApplicationContext(),AdvertStatusEnum.SDK_CLICK_LOGIN_BUTTON,null);
            }
        });

        // The username transformation is applied on every channel except the one whose id equals
        // the value of GameProject.ddgatxm; the channel id string must parse as an int, or
        // Integer.valueOf throws.
        if (Integer.valueOf(ChannelUtil.getChannelId(activity.getApplicationContext())) != GameProject.ddgatxm.getValue()) {
            usernameInput.setTransformationMethod(new UsernameTransformationMethod());
        }
        // Username edits go through UsernameWatcher, which also clears the password.
        usernameInput.addTextChangedListener(new UsernameWatcher(activity));
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Removes every space from the password as it is typed. For example, typing a
                // space at index 3 of "abc" gives "abc " with start 3, which becomes "abc" with
                // the cursor back at 3. setText re-enters this watcher, but the new text holds no
                // space, so the nesting stops after one pass.
                if (s.toString().contains(" ")) {
                    String[] res = s.toString().split(" ");
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < res.length; i++) {
                        buffer.append(res[i]);
                    }
                    passwordInput.setText(buffer.toString());
                    passwordInput.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // The hint gets an absolute size of 14 dp over its whole length, and setHint receives an
        // unmodifiable SpannedString copy of it.
        SpannableString spannableString = new SpannableString(activity.getResources().getString(util.ResourceUtil.getResourceId(activity, "string", "ald_input_pwd")));
        spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        passwordInput.setHint(new SpannedString(spannableString));
        // Login types 1, 2 and 6 prefill both fields from the stored session, username first for
        // the watcher reason above; any other type leaves the fields empty.
        switch (AccountSession.getInstance().session.loginType) {
            case 1:
                usernameInput.setText(AccountSession.getInstance().session.userName);
                passwordInput.setText(AccountSession.getInstance().session.password);

                break;
            case 2:

                usernameInput.setText(AccountSession.getInstance().session.userName);
                passwordInput.setText(AccountSession.getInstance().session.password);
                break;
            case 6:
                usernameInput.setText(AccountSession.getInstance().session.userName);
                passwordInput.setText(AccountSession.getInstance().session.password);
                break;
        }

        // Applied after the prefill; this combined value is the starting state that the eye
        // toggle's first comparison sees.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // Built last, after all views are bound, so accountPopup is non-null once construction
        // finishes.
        showAccountSelector(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    /**
     * Strips spaces from the username as it is typed, and clears the password after every username
     * change, including programmatic setText calls.
     */
    class UsernameWatcher implements TextWatcher {
        private Activity activity;
        private CharSequence lastString;

        UsernameWatcher(Activity activity) {
            this.activity = activity;
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastString = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().contains(" ")) {
                String[] res = s.toString().split(" ");
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < res.length; i++) {
                    buffer.append(res[i]);
                }
                // setText re-enters this watcher. The rebuilt text has no spaces, so the nested
                // pass only reaches afterTextChanged, which clears the password again.
                usernameInput.setText(buffer.toString());
                usernameInput.setSelection(start);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any username edit throws the password away, which is why code that fills both fields
            // sets the username first.
            passwordInput.setText("");
            AppConfig appConfig = ApiSpace.getInstance().initResultInfo;
        }
    }

    /**
     * Does nothing if the popup was never built. Otherwise it flips between showing the popup
     * under the username row with an up arrow and dismissing it with a down arrow; the dismiss
     * listener also sets the down arrow.
     */
    public void togglePulldown(Context context) {
        if (accountPopup != null) {
            if (!accountPopup.isShowing()) {
                pulldownIcon.setImageResource(util.ResourceUtil.getResourceId(context, "drawable", "ald_center_personal_pullup_icon"));
                accountPopup.showAsDropDown(usernameLayout);
            } else {
                pulldownIcon.setImageResource(util.ResourceUtil.getResourceId(context, "drawable", "ald_center_personal_pulldown_icon"));
                accountPopup.dismiss();
            }
        }
    }
}
