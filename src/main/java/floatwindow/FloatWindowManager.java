/*
 * One shared instance holds the host activity, the click listener, the button view and the
 * visibility flag. Every public call changes that state and then calls update, which decides
 * whether to build, move or just restyle the button.
 */
package floatwindow;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cybenia.sdk.GameSdkImpl;

/**
 * The floating account button over the game. show() makes it visible on the game activity,
 * hide() hides it, release() takes it away until the next show(); show(activity, listener) moves
 * it to that activity with that click, keeping whether it is visible.
 */
public class FloatWindowManager {
    private static final FloatWindowManager instance = new FloatWindowManager();
    /**
     * When null, update falls back to GameSdkImpl's mActivity.
     */
    private Activity activity;
    private View.OnClickListener listener;
    private TextView button;
    private boolean shown;

    public static FloatWindowManager getInstance() {
        return instance;
    }

    public void show(Activity activity, View.OnClickListener listener) {
        this.activity = activity;
        this.listener = listener;
        update();
    }

    public void show() {
        shown = true;
        update();
    }

    public void hide() {
        shown = false;
        update();
    }

    public void release() {
        remove();
        activity = null;
        // The listener is kept, so the next show reuses it.
        shown = false;
    }

    private void remove() {
        if (button != null && button.getParent() != null) {
            ((ViewGroup) button.getParent()).removeView(button);
        }
        button = null;
    }

    private void update() {
        Activity host = activity != null ? activity : GameSdkImpl.getInstance().mActivity;
        // Nothing is built while hidden. Calling hide, or show(activity, listener), before any
        // show() only records state and creates no view.
        if (host == null || (button == null && !shown)) {
            return;
        }
        // A host change builds a new button. remove first detaches the old one from the previous
        // activity's view tree.
        if (button == null || button.getContext() != host) {
            remove();
            // The chosen host is stored, so later updates keep using it even after GameSdkImpl's
            // activity changes.
            activity = host;
            button = new TextView(host);
            button.setText("ALD");
            button.setTextColor(Color.WHITE);
            button.setBackgroundColor(Color.rgb(0x1e, 0x88, 0xe5));
            button.setPadding(24, 16, 24, 16);
            // The button is laid over the game's content at the middle of its start edge.
            host.addContentView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        }
        // The listener is set on every update, so show(activity, listener) takes effect on a
        // button that already exists.
        button.setOnClickListener(listener);
        button.setVisibility(shown ? View.VISIBLE : View.GONE);
    }
}
