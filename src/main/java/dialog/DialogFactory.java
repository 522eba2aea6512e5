/*
 * Builds dialogs in code with no layout files. The caller gets back a dialog that is already shown
 * and must dismiss it.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import widget.ConfirmDialog;

/**
 * The SDK's dialogs, each returned already showing.
 */
public class DialogFactory {

    /** A spinner with an optional message. */
    public static Dialog createLoadingDialog(Context context, String msg, boolean cancelable) {
        Dialog dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        // Padding is in raw pixels, so it looks smaller on dense screens.
        root.setPadding(40, 40, 40, 40);
        root.addView(new ProgressBar(context));
        // A null or empty message shows the spinner alone.
        if (!TextUtils.isEmpty(msg)) {
            TextView text = new TextView(context);
            text.setText(msg);
            root.addView(text);
        }
        dialog.setContentView(root);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    public static Dialog showLoadingDialog(Context context, String msg, boolean cancelable) {
        // Same as createLoadingDialog.
        return createLoadingDialog(context, msg, cancelable);
    }

    /** A confirm dialog with both buttons. */
    public static ConfirmDialog create(Activity activity, String title, String msg, String positive, String negative) {
        // The constructor flags are passed to ConfirmDialog as they stand.
        ConfirmDialog dialog = new ConfirmDialog(activity, false, true);
        dialog.setTitle(title);
        dialog.setContent(msg);
        dialog.setPositiveText(positive);
        dialog.setNegativeText(negative);
        dialog.show();
        return dialog;
    }
}
