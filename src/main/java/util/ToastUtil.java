/*
 * show runs the toast directly on the main thread and posts it there from any other thread.
 * show(String) uses the context kept by init, so init must run first.
 */
package util;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows short toasts, from any thread.
 */
public class ToastUtil {
    /**
     * Null until init is called.
     */
    private static Context appContext;

    public static void init(Application application) {
        appContext = application;
    }

    public static void show(Context context, String msg) {
        Runnable toast = () -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        // A toast must be created on a thread with a Looper, so off the main thread the work is
        // posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.run();
        } else {
            // Posting returns at once, and the toast appears once the main thread runs the
            // runnable.
            new Handler(Looper.getMainLooper()).post(toast);
        }
    }

    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public static void show(String msg) {
        show(appContext, msg);
    }

    public static void showToast(Context context, String msg) {
        show(context, msg);
    }
}
