/*
 * Passes the game activity's lifecycle and window callbacks on to a channel. The window attach and
 * detach calls carry no Activity reference.
 */
package channel;

import android.app.Activity;
import android.content.Intent;

/**
 * A channel that follows the game activity's lifecycle.
 */
public interface ReviewListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onWindowFocusChanged(boolean hasFocus, Activity activity);

    void onAttachedToWindow();

    void onDetachedFromWindow();
}
