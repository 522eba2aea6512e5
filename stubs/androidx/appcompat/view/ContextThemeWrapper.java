/*
 * Stand-in for androidx.appcompat's ContextThemeWrapper (the served AAR needs Android's resource
 * merging): the framework's android.view.ContextThemeWrapper.
 */
package androidx.appcompat.view;

import android.content.Context;

/**
 * Framework subclass here; androidx's version extends ContextWrapper.
 */
public class ContextThemeWrapper extends android.view.ContextThemeWrapper {
    public ContextThemeWrapper(Context base, int themeResId) {
        super(base, themeResId);
    }
}
