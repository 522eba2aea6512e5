/*
 * Stand-in for androidx.browser's CustomTabsIntent (the served AAR needs Android's resource
 * merging): the URL opens in the browser through a plain ACTION_VIEW intent.
 */
package androidx.browser.customtabs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class CustomTabsIntent {

    public void launchUrl(Context context, Uri url) {
        // Unlike androidx, the intent carries no Custom Tabs extras.
        context.startActivity(new Intent(Intent.ACTION_VIEW, url));
    }

    public static class Builder {
        public CustomTabsIntent build() {
            return new CustomTabsIntent();
        }
    }
}
