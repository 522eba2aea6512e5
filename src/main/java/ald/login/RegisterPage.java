/*
 * Runs the account registration screen. It fills in a suggested username and password, keeps
 * spaces out of both fields, and sends the pair to the server when register is called. A
 * successful reply is logged in at once through performLogin. The page then saves a screenshot to
 * the gallery if storage permission is held, toasts whether that worked, and reports success
 * through loginCallback. Advert status is reported when the page opens, when the register button
 * is pressed and before the server call.
 */
package ald.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybenia.api.ApiClient;
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.view.activity.LoginActivity;
import com.cybenia.user.view.activity.PrivacyPolicyActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

import advert.AdvertManager;
import dialog.DialogFactory;
import http.HttpCallback;
import util.UsernameTransformationMethod;
import util.PermissionUtil;
import util.RegisterAccountUtil;
import util.ResourceUtil;
import util.ToastUtil;

public class RegisterPage extends BasePage {

    private CheckBox privacyCheckBox;
    private EditText usernameInput;
    private EditText passwordInput;

    private View.OnClickListener clickListener;
    private LoginActivity.LoginResultListener loginCallback;

    /**
     * clickListener and loginCallback must be assigned before initViews, which attaches
     * clickListener to the buttons.
     */
    public RegisterPage(Activity context, View.OnClickListener listener, LoginActivity.LoginResultListener login) {
        super(context, "ald_register");
        clickListener = listener;
        loginCallback = login;
        initViews(context);
        AdvertManager.getInstance().reportStatus(context.getApplicationContext(), AdvertStatusEnum.SDK_LOGIN_PAGE, null);
    }

    private void initViews(Context context) {
        // The shared listener receives these two views with tags 5 and 105; the register button
        // carries 10.
        LinearLayout switchToPassBtn = contentView.findViewById(ResourceUtil.getId(context, "id", "ald_existing_account"));
        switchToPassBtn.setTag(5);
        switchToPassBtn.setOnClickListener(clickListener);

        LinearLayout switchToOtherBtn = contentView.findViewById(ResourceUtil.getId(context, "id", "ald_other_login"));
        switchToOtherBtn.setTag(105);
        switchToOtherBtn.setOnClickListener(clickListener);

        privacyCheckBox = contentView.findViewById(ResourceUtil.getId(context, "id", "ald_privacy_policy_checkbox"));

        TextView privacyLinkText = contentView.findViewById(ResourceUtil.getId(context, "id", "ald_privacy_policy"));
        privacyLinkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens PrivacyPolicyActivity directly instead of going through the shared
                // listener.
                context.startActivity(new Intent(context, PrivacyPolicyActivity.class));
            }
        });

        // 注册
        usernameInput = contentView.findViewById(ResourceUtil.getId(context, "id", "ald_login_account_username"));
        // The transformation changes only how the text is shown, not what getText returns.
        usernameInput.setTransformationMethod(new UsernameTransformationMethod());
        // 去掉用户名中的空格
        usernameInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Removes every space: "ab c" splits into "ab" and "c" and is set back as "abc".
                // setText fires this watcher again, but the new text has no space, so the second
                // call does nothing. start stays within the new text because the part before it
                // already had no spaces.
                if (s.toString().contains(" ")) {
                    FLogger.d("userName:" + s);
                    String[] res = s.toString().split(" ");
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < res.length; i++) {
                        buffer.append(res[i]);
                    }
                    usernameInput.setText(buffer.toString());
                    usernameInput.setSelection(start);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        passwordInput = contentView.findViewById(ResourceUtil.getId(context, "id", "ald_register_account_password"));
        passwordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same space removal as the username field.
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The watchers are added before the fields are prefilled, so spaces in the suggested
        // values are removed too.
        String username = RegisterAccountUtil.getDefaultUsername();
        usernameInput.setText(username);
        String password = RegisterAccountUtil.getDefaultPassword();
        passwordInput.setText(password);


        // 注册按钮
        Button registButton = contentView.findViewById(ResourceUtil.getId(context, "id", "ald_register_account_register"));
        // The press is reported to AdvertManager before the view is passed on with tag 10.
        registButton.setTag(10);
        registButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdvertManager.getInstance().reportStatus(AdvertStatusEnum.SDK_CLICK_REGISTER_BUTTON, null);
                clickListener.onClick(v);
            }
        });
    }

    /**
     * Nothing is sent unless the privacy box is ticked; otherwise a toast built from two string
     * resources is shown. verifyLogin with flag 1 then checks the typed username and password.
     */
    public void register(Activity act) {
        if (!privacyCheckBox.isChecked()) {
            String tip = act.getResources().getString(ResourceUtil.getId(act.getApplicationContext(), "string", "lp_pleas_check"))
                    + act.getResources().getString(ResourceUtil.getId(act.getApplicationContext(), "string", "lp_privacy_policy"));
            ToastUtil.show(act.getApplicationContext(), tip);
            return;
        }
        boolean inputValid = verifyLogin(1, act, usernameInput.getText().toString(), passwordInput.getText().toString());
        if (inputValid) {
            // The dialog stays up until the reply arrives and is dismissed first in onFinish,
            // whatever the result.
            final Dialog dialog = DialogFactory.createLoadingDialog(act, GameSdkImpl.getInstance().mApplicationContext.getResources()
                            .getString((ResourceUtil.getId(GameSdkImpl.getInstance().mApplicationContext, "string",
                                    "ald_account_registration"))),
                    false);

            dialog.show();

            AdvertManager.getInstance().reportStatus(act.getApplicationContext(), AdvertStatusEnum.SDK_SERVER_TO_LOGIN, null);

            ApiClient.getInstance().registerAccount(usernameInput.getText().toString(), passwordInput.getText().toString(), new HttpCallback() {
                @Override
                public void onFinish(String response) {
                    dialog.dismiss();
                    boolean isLoginSuccess = performLogin(1, true, usernameInput.getText().toString(), passwordInput.getText().toString(), response, clickListener);
                    if (isLoginSuccess) {
                        // saveScreenshot runs only when storage permission is held. The
                        // permission-missing toast is shown both when permission is absent and
                        // when saving returns false.
                        if (PermissionUtil.hasStoragePermission(act) && saveScreenshot(act)) {
                            // Toasts are posted through runOnUiThread, so they show on the UI
                            // thread whichever thread runs onFinish.
                            act.runOnUiThread(() -> Toast.makeText(act,
                                  GameSdkImpl.getInstance().mApplicationContext.getResources()
                                            .getString((ResourceUtil.getId(GameSdkImpl.getInstance().mApplicationContext, "string",
                                                    "ald_you_account_pwd_success_save_album"))),
                                    Toast.LENGTH_LONG).show());

                        } else {
                            act.runOnUiThread(() -> Toast.makeText(act,
                                   GameSdkImpl.getInstance().mApplicationContext.getResources()
                                                    .getString(ResourceUtil.getId(GameSdkImpl.getInstance().mApplicationContext, "string",
                                                            "ald_storage_permissions_missing")),
                                    Toast.LENGTH_LONG).show());

                        }
                        loginCallback.onLoginSuccess();
                    } else {
                        // Registration reports failure code 1, while the auto-login paths report
                        // 0.
                        loginCallback.onLoginFailure(1);
                    }
                }
            });
        }
    }

    /**
     * Captures the window's decor view through its drawing cache and writes it as a PNG named by a
     * random UUID. On API 30 (VERSION_CODES.R) and later it inserts a MediaStore row under
     * DCIM/Camera and writes through the resolver. Earlier versions write a file into the public
     * DCIM folder and ask the media scanner to index it. Returns false when no URI or output
     * stream can be had, or when flushing or closing fails.
     */
    public boolean saveScreenshot(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache();
        Bitmap bitmapCurrentPage = Bitmap.createBitmap(decorView.getDrawingCache());
        if (null == bitmapCurrentPage) {
            return false;
        }
        // A random UUID gives a new name on each call, so earlier screenshots are kept.
        String fileName = UUID.randomUUID().toString().trim();
        FLogger.d("保存截屏！");
        OutputStream output = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");

            ContentResolver resolver = activity.getContentResolver();
            // insert returns null when the row cannot be created, and then nothing is written.
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            try {
                FLogger.d("保存路径为=" + uri);

                // If opening the stream fails, the exception is only printed; output stays null
                // and the method returns false below.
                output = resolver.openOutputStream(uri);

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/" + fileName + ".png";
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }

            try {
                FLogger.d("保存路径为=" + filePath);

                output = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // Asks the media scanner to index the file so gallery apps can list it.
            MediaScannerConnection.scanFile(activity, new String[]{filePath}, null, null);
        }
        if (null == output) {
            return false;
        }
        // Quality 100 is ignored because PNG is lossless.
        bitmapCurrentPage.compress(Bitmap.CompressFormat.PNG, 100, output);
        try {
            // A failure here makes the method return false even though compress has already run.
            output.flush();
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
