/*
 * Stand-in for androidx.appcompat's AlertDialog (the served AAR needs Android's resource merging):
 * its Builder is the framework's android.app.AlertDialog.Builder.
 */
package androidx.appcompat.app;

import android.content.Context;

public class AlertDialog {

    /**
     * Builds framework dialogs, unlike AppCompat's own Builder.
     */
    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
