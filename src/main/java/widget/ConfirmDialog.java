/*
 * Builds its layout in code: a white vertical panel with three text views, followed by a row of
 * two equal-width buttons. The listener fields are read when a button is clicked, so listeners may
 * be set before or after show.
 */
package widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title, a text, a tip (HTML allowed in each) and one or two buttons. Cancel closes the dialog
 * before its listener runs; confirm runs its listener, which closes the dialog when it means to,
 * and closes it when there is none.
 */
public class ConfirmDialog extends Dialog {

    public interface ConfirmPositiveListener {
        void onPositiveClick();
    }

    public interface ConfirmNegativeListener {
        void onNegativeClick();
    }

    /**
     * The three text views start GONE and appear only once their setter is called, so unused parts
     * take no space.
     */
    private final TextView title;
    private final TextView content;
    private final TextView tip;
    private final Button positive;
    private final Button negative;
    /**
     * The interface-based setters wrap their listeners into these fields.
     */
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    public ConfirmDialog(Activity activity, boolean cancelable, boolean withNegative) {
        super(activity);
        // When cancelable is false, back and taps outside do not close the dialog; only the
        // buttons do.
        setCancelable(cancelable);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 30, 40, 20);
        root.setBackgroundColor(Color.WHITE);
        title = text(activity, root, 18);
        content = text(activity, root, 15);
        tip = text(activity, root, 13);
        LinearLayout buttons = new LinearLayout(activity);
        root.addView(buttons);
        negative = new Button(activity);
        negative.setText(android.R.string.cancel);
        // With the negative button GONE, the positive button's weight gives it the whole row.
        negative.setVisibility(withNegative ? View.VISIBLE : View.GONE);
        // Dismisses before the listener runs, so the listener may open another dialog without this
        // one still showing.
        negative.setOnClickListener(v -> {
            dismiss();
            if (negativeListener != null) {
                negativeListener.onClick(v);
            }
        });
        positive = new Button(activity);
        positive.setText(android.R.string.ok);
        // With a listener set, the dialog stays open until that listener dismisses it, for example
        // after a request finishes. Without one, OK only closes it.
        positive.setOnClickListener(v -> {
            if (positiveListener != null) {
                positiveListener.onClick(v);
            } else {
                dismiss();
            }
        });
        // A width of 0 with weight 1 on each button splits the row evenly between them.
        buttons.addView(negative, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(positive, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        setContentView(root);
        // Replaces the window's own background, so only the root's white fill is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Views are added in call order, which fixes the title, content and tip order on screen.
     */
    private static TextView text(Activity activity, LinearLayout root, int size) {
        TextView view = new TextView(activity);
        view.setTextSize(size);
        view.setTextColor(Color.BLACK);
        view.setVisibility(View.GONE);
        root.addView(view);
        return view;
    }

    private static void html(TextView view, String text) {
        // This fromHtml overload with flags needs API 24 or higher.
        view.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
        view.setVisibility(View.VISIBLE);
    }

    public void setTitle(String text) {
        html(title, text);
    }

    public void setContent(String text) {
        html(content, text);
    }

    public void setTip(String text) {
        html(tip, text);
    }

    public void setPositiveText(String text) {
        positive.setText(text);
    }

    public void setNegativeText(String text) {
        negative.setText(text);
    }

    public void setPositiveListener(View.OnClickListener listener) {
        positiveListener = listener;
    }

    public void setPositiveListener(ConfirmPositiveListener listener) {
        // Stores a wrapper, so the positive click path treats it like any other listener and
        // leaves dismissing to it.
        positiveListener = v -> listener.onPositiveClick();
    }

    public void setNegativeListener(ConfirmNegativeListener listener) {
        // Wrapped like the positive listener; the negative button dismisses before calling it.
        negativeListener = v -> listener.onNegativeClick();
    }
}
