/*
 * Checks AuthHelper directly, without the login pages. Each validator must return false and raise
 * its own toast, and performLogin must accept a reply that has no user id. refused pairs the false
 * result with the newest toast's text.
 */
package auth;

import static com.ralmerix.ld.TestGame.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import app.sdk.AccountSession;
import server.SdkProtocol;

@RunWith(RobolectricTestRunner.class)
public class AuthHelperTest {

    private static void refused(boolean result, String message) {
        assertFalse(result);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    /** Each input check refuses with its own message (the pages' tests pass valid input and an empty password). */
    @Test
    public void inputChecksRefuseWithTheirMessage() {
        // A bare Activity built by Robolectric serves as the context for the toasts.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        AuthHelper h = new AuthHelper();
        refused(h.verifyLogin(2, a, "abc", "secret1"), "The account needs at least 6 characters");
        refused(h.verifyLogin(1, a, "player1", "12345"), "The password needs 6 to 20 characters");
        // A ten-digit number is refused as a phone number.
        refused(h.checkPhoneAndCode(a, "2380013800", "123456"), "Please enter a valid phone number");
        // A code made only of a space counts as empty.
        refused(h.checkPhoneAndCode(a, "13800138000", " "), "Please enter the code");
        refused(h.checkRealNameAndId(a, " ", "11010519491231002X"), "Please enter your real name");
        refused(h.checkEmail(a, "mail.test"), "Please enter a valid email address");
        CheckBox box = new CheckBox(a);
        // A new CheckBox starts unchecked, so the privacy check refuses.
        refused(h.checkPrivacy(a, box), "Please read and accept the Privacy Policy");
    }

    /** A login reply without a user id still logs in (id 0) instead of crashing. */
    @Test
    public void loginReplyWithoutUserIdStillLogsIn() throws Exception {
        // start() brings the game up before the login reply is handled.
        start();
        // Builds a success reply through SdkProtocol.ok whose data has only user_name, then
        // decodes its bytes as UTF-8 to get the reply text.
        String reply = new String(SdkProtocol.ok(new JSONObject().put("user_name", "player1")).body, StandardCharsets.UTF_8);
        assertTrue(new AuthHelper().performLogin(1, true, "player1", "secret1", reply, null));
        // The session takes its name from the reply.
        assertEquals("player1", AccountSession.getInstance().session.userName);
    }
}
