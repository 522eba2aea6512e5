/*
 * Checks the privacy-policy pager and the splash redirect. The policy text comes from the English
 * asset file and is shown a page at a time: the arrows move between pages and enter closes the
 * page. The splash starts XStartActivity as soon as it is created, then finishes.
 */
package com.cybenia.user.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.cybenia.sdk.R;
import com.ralmerix.ld.XStartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class PrivacySplashTest {

    @Test
    public void privacyPolicyShowsTheLanguagesTextPageByPageAndEnterCloses() throws Exception {
        PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().windowFocusChanged(true).get();
        String[] lines;
        try (InputStream in = activity.getAssets().open("privacy_policy_en.txt")) {
            // Splitting on either line ending lets the asset's lines compare with the page
            // whatever endings the file uses.
            lines = new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\r?\\n");
        }
        TextView text = activity.findViewById(R.id.ald_privacy_policy_txt);
        String first = text.getText().toString();
        assertTrue(first.startsWith(lines[0] + System.lineSeparator() + lines[1]));

        activity.findViewById(R.id.ald_privacy_policy_right_arrow).performClick();
        String second = text.getText().toString();
        // The second page starts where the first stopped: if the first page holds 12 lines,
        // lines[12] is on the second page and lines[0] is not.
        assertTrue(second.contains(lines[first.split("\\R").length]));
        assertFalse(second.contains(lines[0]));
        activity.findViewById(R.id.ald_privacy_policy_left_arrow).performClick();
        assertEquals(first, text.getText().toString());

        activity.findViewById(R.id.ald_privacy_policy_enter).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void splashStartsTheConfiguredMainActivityAndCloses() {
        AldSplashActivity splash = Robolectric.buildActivity(AldSplashActivity.class).create().get();

        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(XStartActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
