/*
 * Runs the account-bind centre against the test server for a newly signed-in user. An account is
 * first bound through ApiClient. The centre that GameSdkImpl.bindAccount opens must then mark that
 * account, refuse binding while the privacy box is unticked, and hand an email bind to
 * EmailBindFragment, whose mailed link binds the address once. The send helper asks the server
 * about an address through sendEmail, so each step's effect shows in the server's answer: the
 * address is unknown, bound to this account, or bound to another.
 */
package com.cybenia.user.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybenia.api.ApiClient;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.sdk.R;
import com.cybenia.user.Session;
import com.cybenia.user.view.activity.AccountBindActivity;
import com.ralmerix.ld.TestGame;
import com.ralmerix.ld.XStartActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.sdk.SdkManager;
import server.UserEndpoints;

@RunWith(RobolectricTestRunner.class)
public class AccountBindTest {

    /** What the server answers ApiClient.sendEmail, as EmailBindFragment and the forgot-password page send it. */
    private static String send(String email, ApiClient.SendEmailType type, Session session) throws Exception {
        // A one-element array lets the callback hand its reply out of the lambda, and the wait
        // blocks until the reply arrives.
        String[] reply = new String[1];
        ApiClient.getInstance().sendEmail(email, type, String.valueOf(session.userId), r -> reply[0] = r);
        TestGame.waitFor(() -> reply[0] != null);
        // Only the reply's "msg" is compared, since it names what the server knows of the address.
        return new JSONObject(reply[0]).getString("msg");
    }

    @Test
    public void bindCentreMarksWhatTheServerHasBoundRefusesAnUntickedBoxAndBindsAnEmailThroughItsLink() throws Exception {
        XStartActivity game = TestGame.start();
        Session session = TestGame.signIn("binder");
        String[] bound = new String[1];
        // Binds an account of type 3 before the centre opens; the Google row below then ends with
        // the lp_bind_google label in full-width brackets.
        ApiClient.getInstance().bindAccount(String.valueOf(session.userId), 3, "google-7", "token", r -> bound[0] = r);
        TestGame.waitFor(() -> bound[0] != null);

        GameSdkImpl.getInstance().bindAccount();
        AccountBindActivity centre = TestGame.next(game, AccountBindActivity.class);
        TextView google = centre.findViewById(R.id.ald_user_google_bind_txt);
        TestGame.waitFor(() -> google.getText().toString().endsWith("（" + centre.getString(R.string.lp_bind_google) + "）"));
        // The email row still offers binding, and its button is enabled.
        assertEquals(centre.getString(R.string.ald_ui_bind_email), ((TextView) centre.findViewById(R.id.ald_user_email_bind_txt)).getText().toString());
        assertTrue(centre.findViewById(R.id.ald_user_email_bind).isEnabled());
        // This channel has no Google, Facebook or 336 SDK: their entries stay hidden and a bind answers through NullSdk.
        for (int id : new int[]{R.id.ald_user_google_bind, R.id.ald_user_facebook_bind, R.id.ald_user_336_bind}) {
            assertEquals(View.GONE, centre.findViewById(id).getVisibility());
        }
        AccountBindMainFragment main = (AccountBindMainFragment) centre.getFragmentManager().findFragmentByTag("AccountBindMainFragment");
        // The hidden Google entry's listener is built by hand so that its click can still be
        // tried.
        View.OnClickListener bindGoogle = new BindOptionClickListener(main, centre, SdkManager.getInstance().sdkManager2.googleSdk);
        bindGoogle.onClick(null);
        String refusal = centre.getString(R.string.lp_pleas_check) + centre.getString(R.string.lp_privacy_policy);
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
        centre.findViewById(R.id.ald_user_email_bind).performClick();
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
        // Both refusals came from the unticked box, and no other toast was shown.
        assertEquals(2, ShadowToast.shownToastCount());

        ((CheckBox) centre.findViewById(R.id.ald_user_bind_check)).setChecked(true);
        bindGoogle.onClick(null);
        // With the box ticked, the click reaches the absent SDK and toasts its error instead of
        // refusing.
        assertEquals("331sdk null , please check", ShadowToast.getTextOfLatestToast());
        centre.findViewById(R.id.ald_user_email_bind).performClick();
        centre.getFragmentManager().executePendingTransactions();
        EmailBindFragment email = (EmailBindFragment) centre.getFragmentManager().findFragmentByTag("EmailBindFragment");
        // The form's first child is the address field and its second is the send button.
        LinearLayout form = (LinearLayout) email.getView();
        // nanoTime keeps the address unused on the server across runs and tests.
        String address = "binder" + System.nanoTime() + "@example.com";
        ((EditText) form.getChildAt(0)).setText(address);
        form.getChildAt(1).performClick();
        TestGame.waitFor(() -> ("A link was sent to " + address).equals(ShadowToast.getTextOfLatestToast()));
        // Sending the link binds nothing yet: a password reset still finds no account for the
        // address.
        assertEquals("No account uses this email", send(address, ApiClient.SendEmailType.forgot_pwd, session));

        // The player follows the mailed link: a wrong code binds nothing, the right one binds once.
        String link = UserEndpoints.code(address);
        // Inserting 9 after "code=" spoils the code, so the page says wrong and the address stays
        // unbound.
        assertTrue(TestGame.fetch(link.replace("code=", "code=9")).contains("wrong"));
        assertEquals("No account uses this email", send(address, ApiClient.SendEmailType.forgot_pwd, session));
        assertTrue(TestGame.fetch(link).contains("is now bound"));
        // The link works only once; reused, it answers wrong.
        assertTrue(TestGame.fetch(link).contains("wrong"));
        centre.finish();
        GameSdkImpl.getInstance().bindAccount();
        AccountBindActivity reopened = TestGame.next(game, AccountBindActivity.class);
        TextView emailRow = reopened.findViewById(R.id.ald_user_email_bind_txt);
        TestGame.waitFor(() -> emailRow.getText().toString().endsWith("（" + reopened.getString(R.string.lp_bind) + "）"));
        // Reopened, the centre reads the bound email from the server and disables its button.
        assertFalse(reopened.findViewById(R.id.ald_user_email_bind).isEnabled());
        assertEquals("A code was sent to " + address, send(address, ApiClient.SendEmailType.forgot_pwd, session));

        // A second account binds its own address; the first one's is refused to it.
        Session other = TestGame.signIn("binder");
        // signIn gives a new account here, and an address bound to the first account is refused to
        // it.
        assertEquals("This email is already bound", send(address, ApiClient.SendEmailType.bind_mail, other));
        String second = "2" + address;
        assertEquals("A link was sent to " + second, send(second, ApiClient.SendEmailType.bind_mail, other));
        assertTrue(TestGame.fetch(UserEndpoints.code(second)).contains("is now bound"));
        assertEquals("A code was sent to " + second, send(second, ApiClient.SendEmailType.forgot_pwd, other));
    }
}
