package auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AuthHelperTest {

    private static void refused(boolean result, String message) {
        assertFalse(result);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    /** Each input check refuses with its own message (the pages' tests pass valid input and an empty password). */
    @Test
    public void inputChecksRefuseWithTheirMessage() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        AuthHelper h = new AuthHelper();
        refused(h.verifyLogin(2, a, "abc", "secret1"), "The account needs at least 6 characters");
        refused(h.verifyLogin(1, a, "player1", "12345"), "The password needs 6 to 20 characters");
        refused(h.checkLoginState(a, "2380013800", "123456"), "Please enter a valid phone number");
        refused(h.checkLoginState(a, "13800138000", " "), "Please enter the code");
        refused(h.checkCredentials(a, " ", "11010519491231002X"), "Please enter your real name");
        refused(h.checkConfig(a, "mail.test"), "Please enter a valid email address");
        CheckBox box = new CheckBox(a);
        refused(h.checkPrivacy(a, box), "Please read and accept the Privacy Policy");
    }
}
