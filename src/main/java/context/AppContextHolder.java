/*
 * Keeps an application Context in a static field, set through the lazily loaded singleton's
 * setContext, so other code can read appContext directly afterwards.
 */
package context;

import android.content.Context;

public class AppContextHolder {
    public static Context appContext;
    private boolean initialized = false;

    public void setContext(Context context) {
        this.appContext = context;
    }

    public static AppContextHolder getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static AppContextHolder instance = new AppContextHolder();
    }

}
