/*
 * Exercises the signup, login and password-reset screens under Robolectric, with the store started
 * once for the class. Each helper builds a fresh activity, fills its fields, clicks its button,
 * and then idles the main looper until another activity starts or a toast appears. A started
 * activity is the success path: home after login, and login after signup or reset. A null answer
 * together with a toast text means the request was refused. Field checks are shown by errors set
 * on the EditTexts, and assertNoRequest confirms that no reply of either kind arrived.
 */
package com.lorritor.paulinemusic;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.lorritor.paulinemusic.utils.SharedPreference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @BeforeClass
    public static void startStore() throws Exception {
        // Runs once before the first test of the class, so the store is started before any form is
        // sent.
        StoreServer.start();
    }

    /** Idles the main looper until the activity starts another one or a toast shows (at most ~10 s). */
    private static Intent waitForAnswer(Activity activity) throws InterruptedException {
        // Each round idles first so replies posted to the main thread run, and then sleeps 50 ms
        // for background work. A toast with no started activity returns null, which callers read
        // as a refused request.
        for (int i = 0; i < 200; i++) {
            shadowOf(getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null || ShadowToast.getLatestToast() != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static EditText fill(Activity activity, int id, String text) {
        EditText editText = activity.findViewById(id);
        editText.setText(text);
        return editText;
    }

    /**
     * Builds a new LoginActivity for each call, so no typed text or dialog carries over from an
     * earlier login.
     */
    private static Intent login(String email, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fill(login, R.id.email_txt, email);
        fill(login, R.id.password_txt, password);
        login.findViewById(R.id.login_btn).performClick();
        return waitForAnswer(login);
    }

    /**
     * Every field except the email gets a value the form accepts, as the successful signup in
     * newAccountLogsInAndOpensHome shows, so the email alone decides the outcome.
     */
    private static Intent signup(String email) throws InterruptedException {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        fill(signup, R.id.name_txt, "New User");
        fill(signup, R.id.email_txt, email);
        fill(signup, R.id.phone_txt, "+919800000000");
        fill(signup, R.id.password_txt, "secret123");
        fill(signup, R.id.confirm_password_txt, "secret123");
        signup.findViewById(R.id.signup_btn).performClick();
        return waitForAnswer(signup);
    }

    @Test
    public void newAccountLogsInAndOpensHome() throws Exception {
        // nanoTime gives an address not yet registered on each run; an address that already exists
        // is refused, as existingEmailIsRefused shows.
        String email = "new" + System.nanoTime() + "@example.com";
        // A successful signup goes back to LoginActivity rather than straight to the home.
        assertEquals(LoginActivity.class.getName(), signup(email).getComponent().getClassName());

        // Clears any toast left from signup; otherwise waitForAnswer would stop on it at once and
        // return null before the login reply arrives.
        ShadowToast.reset();
        assertEquals(DMPlayerBaseActivity.class.getName(), login(email, "secret123").getComponent().getClassName());
    }

    @Test
    public void loginShowsProgressUntilTheAnswerAndSavesNoPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fill(login, R.id.email_txt, "asha@example.com");
        fill(login, R.id.password_txt, "secret123");
        login.findViewById(R.id.login_btn).performClick();
        // This is checked right after the click with no idling, so the progress dialog must
        // already be showing during the click itself.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(DMPlayerBaseActivity.class.getName(), waitForAnswer(login).getComponent().getClassName());
        // The dialog has been dismissed by the time the home activity is started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The stored user record must contain the email typed at login but not the password.
        String saved = login.getSharedPreferences(SharedPreference.PRIVATE_PREFERENCE_NAME, Context.MODE_PRIVATE)
                .getString(SharedPreference.KEY_USER, "");
        assertTrue(saved.contains("asha@example.com"));
        assertFalse(saved.contains("secret123"));
    }

    @Test
    public void existingEmailIsRefused() throws Exception {
        assertNull(signup("asha@example.com"));
        assertEquals("Email already exists", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordIsInvalidUser() throws Exception {
        assertNull(login("asha@example.com", "wrong-password"));
        assertEquals("Invalid user", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgotPasswordReachesStoreAndReturnsToLogin() throws Exception {
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        fill(forgot, R.id.email_txt, "asha@example.com");
        forgot.findViewById(R.id.reset_password_btn).performClick();
        assertEquals(LoginActivity.class.getName(), waitForAnswer(forgot).getComponent().getClassName());
        assertEquals("Password reset mail sent", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signupFieldErrorsSendNothing() throws Exception {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        // Each value fails a different check: a blank name, an address with no @, a five-digit
        // phone, a three-letter password, and a confirmation that does not match it.
        EditText name = fill(signup, R.id.name_txt, " ");
        EditText email = fill(signup, R.id.email_txt, "not-an-email");
        EditText phone = fill(signup, R.id.phone_txt, "12345");
        EditText password = fill(signup, R.id.password_txt, "abc");
        EditText confirm = fill(signup, R.id.confirm_password_txt, "abcd");
        signup.findViewById(R.id.signup_btn).performClick();
        // All five fields must carry an error, not just the first invalid one.
        for (EditText field : new EditText[]{name, email, phone, password, confirm}) {
            assertNotNull(field.getError());
        }
        assertNoRequest(signup);
    }

    @Test
    public void forgotPasswordFieldErrorSendsNothing() throws Exception {
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        EditText email = fill(forgot, R.id.email_txt, "");
        forgot.findViewById(R.id.reset_password_btn).performClick();
        assertEquals("Email is not valid", email.getError().toString());
        assertNoRequest(forgot);
    }

    @Test
    public void loginFieldErrorSendsNothing() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fill(login, R.id.email_txt, "asha@example.com");
        // A five-letter password falls short of the six-letter rule named in the error, while the
        // email itself is well formed.
        EditText password = fill(login, R.id.password_txt, "short");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("Password should be in 6 letters", password.getError().toString());
        assertNoRequest(login);
    }

    /**
     * Waits half a second so that a sent request would have had time to answer. After idling,
     * finding no started activity and no toast means no reply came back.
     */
    private static void assertNoRequest(Activity activity) throws InterruptedException {
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
    }
}
