/*
 * Drives the login screen end to end under Robolectric. Each test starts the game through
 * TestGame, sends Unity's Login, taps views by resource name, and checks toasts, started
 * activities and the messages AndroidToUnity recorded. Tests override StandInServer routes to make
 * requests fail or to hold replies. UserEndpoints.register() puts the normal handlers back, inside
 * finally blocks where a failure would otherwise carry over into later tests. Names, emails and
 * phones carry System.nanoTime() so each run creates fresh accounts.
 */
package ald.login;

import static com.ralmerix.ld.TestGame.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import com.cybenia.user.view.activity.LoginActivity;
import com.cybenia.user.view.activity.PrivacyPolicyActivity;
import com.cybenia.user.view.activity.WebviewPageActivity;
import com.ralmerix.ld.XStartActivity;
import com.unity3d.player.AndroidToUnity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.SdkProtocol;
import server.StandInServer;
import server.UserEndpoints;
import util.LoginInfoStore;
import util.PrefsUtil;
import util.ResourceUtil;

/** The login screen's jobs, from Unity's "Login" command through taps on its pages. */
@RunWith(RobolectricTestRunner.class)
public class LoginPagesTest {

    /**
     * Resolves the string by resource name through ResourceUtil, so expected texts follow the
     * app's own resources.
     */
    private static String string(LoginActivity screen, String name) {
        return screen.getString(ResourceUtil.getId(screen, "string", name));
    }

    /**
     * Only the newest toast is readable, so each check must come right after the action that
     * raised it.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(LoginActivity screen, String id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    /** The game heard of a login: {OnLoginResult, "true", id, name, sign, timestamp}. */
    private static String[] loggedIn(LoginActivity screen) throws InterruptedException {
        // Waits for both the result and the screen finishing, so the next step starts with the
        // login screen closed.
        waitFor(() -> unity("OnLoginResult") != null && screen.isFinishing());
        String[] result = unity("OnLoginResult");
        assertEquals("true", result[1]);
        // Rejects empty fields and the text "null", which a null value turned into a string would
        // produce.
        for (String field : result) {
            assertFalse(field.isEmpty() || field.equals("null"));
        }
        // Clearing lets later null checks of OnLoginResult see only messages sent after this
        // login.
        AndroidToUnity.messages.clear();
        return result;
    }

    /** Login again while signed in: the auto-login page, left at once by "change account". */
    private static LoginActivity changeAccount(XStartActivity game) throws InterruptedException {
        // Relies on an account already being signed in, so that Login opens the auto-login page.
        LoginActivity screen = login(game);
        click(screen, "gowan_login_auto_change_account");
        return screen;
    }

    /** Taps "get code" and returns the code the stand-in sent, once the page kept its sign. */
    private static String getCode(LoginActivity screen, String id, String target) throws InterruptedException {
        // Cleared first so the wait sees the sign from this tap, not one left by an earlier
        // request.
        BasePage.codeSign = null;
        click(screen, id);
        waitFor(() -> BasePage.codeSign != null);
        return UserEndpoints.code(target);
    }

    @Test
    public void mainPageEntriesOpenTheirPagesAndNeedThePrivacyBox() throws Exception {
        LoginActivity screen = login(start());
        // Without the privacy box ticked, the guest entry refuses with a toast joining the two
        // strings.
        click(screen, "ald_login_account_fast_guest");
        assertEquals(string(screen, "lp_pleas_check") + string(screen, "lp_privacy_policy"), toast());
        click(screen, "ald_privacy_policy");
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        click(screen, "ald_login_account_fast_register");
        click(screen, "ald_register_account_register");
        assertEquals(string(screen, "lp_pleas_check") + string(screen, "lp_privacy_policy"), toast());
        click(screen, "ald_existing_account");
        // The password page is reached when its confirm button can be looked up.
        view(screen, "ald_login_pwd_confirm");
        click(screen, "ald_toher_login");
        view(screen, "ald_login_account_fast_guest");
        // None of the taps so far logged anyone in.
        assertNull(unity("OnLoginResult"));

        // Google, Facebook and 336 are absent on this channel (NullSdk) and the LD entry has no handler:
        // their entries stay hidden; Qoo and Landie answer with NullSdk's message.
        for (String id : new String[]{"ald_login_account_fast_google", "ald_login_account_fast_facebook", "ald_login_account_336",
                "ald_login_account_fast_leidian"}) {
            assertEquals(View.GONE, view(screen, id).getVisibility());
        }
        // This entry answers with its message even before the privacy box is ticked.
        click(screen, "ald_login_account_fast_qoo");
        assertEquals("345sdk null , please check", toast());
        click(screen, "ald_privacy_policy_checkbox");
        click(screen, "ald_login_account_fast_landie");
        assertEquals("351sdk null , please check", toast());
        // Failed entries leave the login screen open.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void guestLoginTellsTheGameLogoutGivesItsIdAndTheNextLoginLetsAnotherAccountIn() throws Exception {
        XStartActivity game = start();
        LoginActivity screen = login(game);
        click(screen, "ald_privacy_policy_checkbox");
        click(screen, "ald_login_account_fast_guest");
        String[] user = loggedIn(screen);

        game.fromUnity(false, "Logout");
        waitFor(() -> unity("OnLogoutResult") != null);
        // Index 2 of the login result is the account id, and logout reports that same id.
        assertArrayEquals(new String[]{"OnLogoutResult", "true", user[2]}, unity("OnLogoutResult"));
        // After a logout, Login opens the main page instead of logging the same account in again.
        LoginActivity next = login(game);
        assertTrue(shown(next, "ald_login_account_fast_guest"));
        assertFalse(shown(next, "gowan_login_auto_username"));
        // Runs five seconds of main-looper time, so a delayed auto-login would have fired by now;
        // the null check below proves none did.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS); // past the auto-login page's delay
        assertNull(unity("OnLoginResult"));
        click(next, "ald_login_account_fast_register");
        String name = text(next, "ald_login_account_username");
        // A MediaStore provider whose insert returns null, so saving the new account's picture
        // fails and the storage-permission toast is shown.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() { // an album that refuses the image
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        click(next, "ald_privacy_policy_checkbox");
        click(next, "ald_register_account_register");
        String[] other = loggedIn(next);
        assertEquals(string(next, "ald_storage_permissions_missing"), toast());
        // Index 3 is the account name: it matches the prefilled name, and the id differs from the
        // guest's.
        assertEquals(name, other[3]);
        assertNotEquals(user[2], other[2]);
    }

    @Test
    public void guestLoginGetsThroughAServerThatDoesNotAnswer() throws Exception {
        // Leaves a guest saved on the device, so the next Login tries to auto-login that guest.
        guest(start());
        try {
            // The saved guest's auto-login fails and opens the main page; a guest tap there shows the error.
            StandInServer.route("/user/oauth", r -> StandInServer.Reply.status(502));
            LoginActivity screen = login(start());
            // The failed auto-login reaches the main page asynchronously, hence the wait.
            waitFor(() -> shown(screen, "ald_login_account_fast_guest"));
            click(screen, "ald_privacy_policy_checkbox");
            click(screen, "ald_login_account_fast_guest");
            waitFor(() -> string(screen, "ald_network_error_try").equals(toast()));
            assertNull(unity("OnLoginResult"));
            // With only the binds fetch failing, the guest gets in from the main page and by itself.
            UserEndpoints.register();
            StandInServer.route("/user/get_binds", r -> StandInServer.Reply.status(502));
            click(screen, "ald_login_account_fast_guest");
            loggedIn(screen);
            // A fresh start auto-logs the saved guest in even though the binds fetch still fails.
            loggedIn(login(start()));
        } finally {
            // Runs even when an assertion fails, so later tests get normal server replies.
            UserEndpoints.register();
        }
    }

    @Test
    public void quickRegisterWithThePrefilledAccountThenTheNextStartLogsInByItself() throws Exception {
        LoginActivity screen = login(start());
        click(screen, "ald_login_account_fast_register");
        String name = text(screen, "ald_login_account_username");
        // Quick register fills in a password as well as a name.
        assertFalse(text(screen, "ald_register_account_password").isEmpty());
        click(screen, "ald_privacy_policy_checkbox");
        click(screen, "ald_register_account_register");
        String[] user = loggedIn(screen);
        // With the default MediaStore the picture save succeeds, unlike the refusing provider in
        // the logout test.
        assertEquals(string(screen, "ald_you_account_pwd_success_save_album"), toast());
        assertEquals(name, user[3]);

        LoginActivity next = login(start());
        assertTrue(text(next, "gowan_login_auto_username").contains(name));
        // The auto-login on the next start logs in the same account id.
        assertEquals(user[2], loggedIn(next)[2]);

        // "Change account" while the auto-login request is in flight: its reply logs nobody in.
        CountDownLatch held = new CountDownLatch(1);
        // A one-element array lets the lambda record the call while the local variable stays
        // effectively final.
        boolean[] asked = new boolean[1];
        StandInServer.route("/user/login", r -> {
            asked[0] = true;
            held.await();
            return UserEndpoints.login(SdkProtocol.params(r));
        });
        try {
            LoginActivity third = login(start());
            // Waits until the request has reached the server before tapping.
            waitFor(() -> asked[0]);
            click(third, "gowan_login_auto_change_account");
            held.countDown();
            // The sleep lets the released reply come back on its own thread, and idling then runs
            // whatever it posted to the main thread.
            Thread.sleep(1000);
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            assertNull(unity("OnLoginResult"));
            assertTrue(shown(third, "ald_login_pwd_confirm"));
        } finally {
            // Puts the normal login handler back even if the checks fail.
            UserEndpoints.register();
        }
    }

    @Test
    public void passwordLoginChecksItsInputAndTheAccountCanBeDeleted() throws Exception {
        String name = "pw" + System.nanoTime();
        // The quote in the password checks that it survives being saved as JSON and read back.
        register(name, "se\"cret1");
        XStartActivity game = start();
        LoginActivity screen = login(game);
        click(screen, "ald_login_account_fast_register");
        click(screen, "ald_existing_account");
        assertTrue(((TextView) view(screen, "ald_login_account_password")).getTransformationMethod() instanceof PasswordTransformationMethod);
        type(screen, "ald_login_account_username", name);
        // The password is still empty, so the check refuses locally with an immediate toast.
        click(screen, "ald_login_pwd_confirm");
        assertEquals("Please enter the account and the password", toast());
        type(screen, "ald_login_account_password", "secret2");
        click(screen, "ald_login_pwd_confirm");
        // A wrong password needs a server reply, so the toast is awaited.
        waitFor(() -> "Wrong password".equals(toast()));
        type(screen, "ald_login_account_password", "se\"cret1");
        click(screen, "ald_login_pwd_confirm");
        String[] user = loggedIn(screen);
        assertEquals(name, user[3]);
        // A new process reads the saved account list back, the quote in the password included.
        waitFor(() -> PrefsUtil.prefs(game).contains("ald_login_accounts"));
        // Clearing the singleton makes getInstance build a new store, which parses the saved JSON
        // as a fresh process would.
        Field store = LoginInfoStore.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
        // Index 0 is the newest account, the one just saved.
        assertEquals("se\"cret1", LoginInfoStore.getInstance(game).getAccounts().get(0).getUserPassword());

        // Signed in, "change account" on the auto-login page returns to the password page.
        LoginActivity pages = changeAccount(game);
        assertEquals(name, text(pages, "ald_login_account_username"));
        assertEquals("", text(pages, "ald_login_account_password"));

        click(pages, "ald_delete_account");
        ArrayList<View> ok = new ArrayList<>();
        // Finds the confirm button of the newest dialog by its text.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(ok, string(pages, "ald_enter"), View.FIND_VIEWS_WITH_TEXT);
        StandInServer.route("/user/del_login_account", r -> StandInServer.Reply.status(502));
        // The first delete gets a 502 and shows the network toast. The same button is tapped again
        // after the routes are restored, so the failure leaves it usable.
        ok.get(0).performClick();
        waitFor(() -> string(pages, "ald_network_error_try").equals(toast()));
        UserEndpoints.register();
        ok.get(0).performClick();
        waitFor(() -> string(pages, "ald_account_delete_success").equals(toast()));
    }

    @Test
    public void forgottenPasswordIsResetWithTheEmailedCode() throws Exception {
        String email = "f" + System.nanoTime() + "@mail.test";
        register(email, "oldpass1");
        LoginActivity screen = login(start());
        click(screen, "ald_login_account_fast_register");
        click(screen, "ald_existing_account");
        click(screen, "gowan_login_account_forget_password");
        type(screen, "ald_forget_1_account_edt", email);
        click(screen, "ald_forget_account_btn");
        // The send route fails first; the sleep and idle let that failed request finish before the
        // retry.
        StandInServer.route("/email/send", r -> StandInServer.Reply.status(502));
        click(screen, "ald_forget_2_get_code");
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        UserEndpoints.register();
        click(screen, "ald_forget_2_get_code");
        // After a successful send, the code is stored for the email and the get-code button is
        // disabled.
        waitFor(() -> UserEndpoints.code(email) != null && !view(screen, "ald_forget_2_get_code").isEnabled());
        type(screen, "ald_forget_2_verity_code_edt", "000000");
        click(screen, "ald_forget_2_verity_confirm");
        waitFor(() -> "Wrong or expired code".equals(toast()));
        type(screen, "ald_forget_2_verity_code_edt", UserEndpoints.code(email));
        click(screen, "ald_forget_2_verity_confirm");
        waitFor(() -> shown(screen, "ald_forget_3_confirm_btn"));

        type(screen, "ald_forget_3_updatepwd_pwd1", "newpass1");
        // The mismatched passwords are refused locally, so the toast is checked at once without
        // waiting.
        type(screen, "ald_forget_3_updatepwd_pwd2", "newpass2");
        click(screen, "ald_forget_3_confirm_btn");
        assertEquals(string(screen, "ald_two_passwords_do_not_correspond_please_try_again"), toast());
        type(screen, "ald_forget_3_updatepwd_pwd2", "newpass1");
        click(screen, "ald_forget_3_confirm_btn");
        // After the reset, the password page opens with the email and new password already filled
        // in.
        waitFor(() -> shown(screen, "ald_login_pwd_confirm"));
        assertEquals(email, text(screen, "ald_login_account_username"));
        assertEquals("newpass1", text(screen, "ald_login_account_password"));
        click(screen, "ald_login_pwd_confirm");
        assertEquals(email, loggedIn(screen)[3]);
    }

    @Test
    public void phoneAndRealNamePagesRegisterAndLogInWithTheIssuedCode() throws Exception {
        // "13" plus the first nine digits of nanoTime makes eleven digits; for example,
        // 123456789012345 gives "13123456789". nanoTime must have at least nine digits, or
        // substring throws.
        String phone = "13" + String.valueOf(System.nanoTime()).substring(0, 9);
        XStartActivity game = start();
        LoginActivity screen = login(game);
        tag(screen, 16);
        type(screen, "gowan_register_real_name_phone_number", phone);
        type(screen, "gowan_register_real_name_phone_code", getCode(screen, "gowan_register_real_name_phone_get_code", phone));
        type(screen, "gowan_register_real_name", "Li Lei");
        type(screen, "gowan_register_real_name_id_number", "11010519491231002X");
        click(screen, "gowan_register_acceptAgreement");
        click(screen, "gowan_register_real_name_phone_register");
        String[] user = loggedIn(screen);
        assertEquals(phone, user[3]);

        // Phone login: help opens the customer-service page; a wrong code is refused.
        screen = changeAccount(game);
        tag(screen, 2);
        click(screen, "gowan_login_phone_help");
        Intent help = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebviewPageActivity.class.getName(), help.getComponent().getClassName());
        assertNotNull(help.getStringExtra("CUSTOMER_SERVICE_URL"));
        type(screen, "gowan_login_phone_number", phone);
        String code = getCode(screen, "gowan_login_phone_get_code", phone);
        type(screen, "gowan_login_phone_code", "000000");
        click(screen, "gowan_login_phone_game_login");
        waitFor(() -> "Wrong or expired code".equals(toast()));
        type(screen, "gowan_login_phone_code", code);
        click(screen, "gowan_login_phone_game_login");
        // Logging in by phone gives the same id the real-name registration created.
        assertEquals(user[2], loggedIn(screen)[2]);

        // Phone register: the agreement opens the agreement URL.
        String phone2 = "15" + phone.substring(2);
        screen = changeAccount(game);
        tag(screen, 8);
        click(screen, "gowan_register_phone_agreement");
        assertTrue(shadowOf(screen).getNextStartedActivity().getStringExtra("webview_url").endsWith("/page/agreement"));
        type(screen, "gowan_register_phone_number", phone2);
        type(screen, "gowan_register_phone_code", getCode(screen, "gowan_register_phone_get_code", phone2));
        click(screen, "gowan_register_acceptAgreement");
        click(screen, "gowan_register_phone_register");
        assertEquals(phone2, loggedIn(screen)[3]);

        // Real-name account register: a bad id number is refused before any request.
        screen = changeAccount(game);
        tag(screen, 15);
        // Built from the phone so that the account name is also new each run.
        String name = "rn" + phone;
        type(screen, "gowan_register_real_account_name_username", name);
        type(screen, "gowan_register_real_name_account_password", "secret1");
        type(screen, "gowan_register_real_name", "Han Meimei");
        type(screen, "gowan_register_real_name_id_number", "123");
        click(screen, "gowan_register_acceptAgreement");
        click(screen, "gowan_register_real_name_account_register");
        // The bad id number is refused locally, so the toast is there without waiting for a
        // request.
        assertEquals("Please enter a valid id number", toast());
        type(screen, "gowan_register_real_name_id_number", "110105194912310029");
        click(screen, "gowan_register_real_name_account_register");
        assertEquals(name, loggedIn(screen)[3]);
    }
}
