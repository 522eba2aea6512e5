/*
 * Builds a one-field form in code and sends the typed address to the server as a bind request for
 * the current user. The view is a vertical white layout holding an email box and a button. A click
 * calls ApiClient.sendEmail with the trimmed text, the bind_mail type and the session's userId as
 * a string. The reply appears as a toast: the server's msg field, or a network-error text when the
 * result is null.
 */
package com.cybenia.user.view.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cybenia.api.ApiClient;

import app.sdk.AccountSession;
import util.ResourceUtil;
import util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds an email to the signed-in account: the server mails it a bind link and says what it did.
 */
public class EmailBindFragment extends Fragment {

    public static EmailBindFragment newInstance() {
        return new EmailBindFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 40);
        root.setBackgroundColor(Color.WHITE);
        EditText email = new EditText(getActivity());
        email.setHint(ResourceUtil.getResId(getActivity(), "string", "ald_ui_email"));
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        Button send = new Button(getActivity());
        send.setText(ResourceUtil.getResId(getActivity(), "string", "ald_ui_bind_email"));
        // Surrounding spaces are trimmed and the text is otherwise sent as typed, even when the
        // box is empty.
        send.setOnClickListener(v -> ApiClient.getInstance().sendEmail(email.getText().toString().trim(),
                ApiClient.SendEmailType.bind_mail, String.valueOf(AccountSession.getInstance().session.userId), result -> {
                    try {
                        // A null result counts as a failed request. Otherwise the reply must parse
                        // as a JSON object, and a reply with no msg shows an empty toast because
                        // optString falls back to an empty string.
                        ToastUtil.show(getActivity(), result == null ? getString(ResourceUtil.getResId(getActivity(), "string", "ald_network_error_try")) : new JSONObject(result).optString("msg"));
                    } catch (JSONException e) {
                        // A reply that is not a JSON object shows no toast; only the stack trace
                        // is printed.
                        e.printStackTrace();
                    }
                }));
        root.addView(email);
        root.addView(send);
        return root;
    }
}
