/*
 * Checks the three buttons of SwitchAccountActivity: each one finishes the page, and only account
 * login opens another page, LoginActivity in its account-login view.
 */
package com.cybenia.user.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cybenia.sdk.AldTempData;
import com.cybenia.sdk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwitchAccountActivityTest {

    /**
     * isSwitchAccountLogin lives on the AldTempData singleton, which outlives each test, so it is
     * reset afterwards.
     */
    @After
    public void tearDown() {
        AldTempData.getInstance().isSwitchAccountLogin = false;
    }

    /**
     * Builds a fresh activity for each button, since every click is expected to finish the page it
     * was made on.
     */
    private SwitchAccountActivity click(int id) {
        SwitchAccountActivity activity = Robolectric.buildActivity(SwitchAccountActivity.class).setup().get();
        activity.findViewById(id).performClick();
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void accountLoginReopensTheAccountLoginPageAndGuestAndBackClose() {
        Intent next = shadowOf(click(R.id.ald_switch_account_account_login)).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(LoginActivity.LoginViewEnum.ACCOUNT_LOGIN_VIEW.toString(), next.getStringExtra("type"));

        // Guest mode and back close the page without starting anything.
        assertEquals(null, shadowOf(click(R.id.ald_switch_account_guest_mode)).getNextStartedActivity());
        assertEquals(null, shadowOf(click(R.id.ald_switch_account_back)).getNextStartedActivity());
    }
}
