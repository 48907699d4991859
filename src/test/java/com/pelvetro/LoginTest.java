/*
 * Drives the account screens and dialogs through their views and checks four things: the field
 * errors, the screen started next, the values kept in Prefs and what the backend records for the
 * account. Each test builds a fresh LoginActivity or RegistrationActivity and fills fields with
 * type. It clicks a button, then follows the started intent into MainActivity through nextStarted
 * and main. Answers that arrive later are awaited with waitFor rather than checked at once. Social
 * logins are set up beforehand through the host sign-in classes, and their results are handed back
 * to the login screen by hand. Addresses from newEmail keep each registration apart from accounts
 * made by other tests or earlier runs.
 */
package com.pelvetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvetro.activity.LoginActivity;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.activity.RegistrationActivity;
import com.pelvetro.activity.social.LoginFacebookActivity;
import com.pelvetro.dialog.DisclaimerDialog;
import com.pelvetro.dialog.MessageDialog;
import com.pelvetro.dialog.StartTutorialDialog;
import com.pelvetro.dialog.VerificationPinDialog;
import com.pelvetro.host.ShadowFirebaseInstanceId;
import com.pelvetro.host.ShadowGoogleSignIn;
import com.pelvetro.host.ShadowLoginManager;
import com.pelvetro.network.AppLoginManager;
import com.pelvetro.util.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The account jobs before the main screen: the stored-token check, e-mail login, forgotten
 * password, registration with the PIN and the terms, Facebook and Google login, logout.
 */
public class LoginTest extends AppTest {

    /**
     * setup() takes the activity through create, start and resume, so its views exist and can be
     * clicked straight away.
     */
    private static LoginActivity login() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Accepts either a Dialog or an Activity because each has its own findViewById. Any other
     * screen type throws ClassCastException at the cast, and so does a view that is not an
     * EditText.
     */
    private static void type(Object screen, int id, String text) {
        View field = screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((Activity) screen).findViewById(id);
        ((EditText) field).setText(text);
    }

    /**
     * Gives the error text a field shows, or null when it shows none, so assertions can compare
     * plain strings.
     */
    private static String error(Activity screen, int id) {
        CharSequence error = ((EditText) screen.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Robolectric's getNextStartedActivity takes the intent off the queue, so the condition keeps
     * the one it found. The one-element array lets the lambda store it, since a lambda cannot
     * assign a local variable.
     */
    private static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        waitFor("the next screen", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * The intent that was started is handed to the new MainActivity, so its extras reach it.
     * Idling afterwards runs whatever the activity posted while it started.
     */
    private static MainActivity main(Activity from) {
        Intent next = nextStarted(from);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static MainActivity emailLogin(String email, String password) {
        LoginActivity login = login();
        type(login, R.id.edtx_user_name, email);
        type(login, R.id.edtx_password, password);
        login.findViewById(R.id.btn_login).performClick();
        return main(login);
    }

    private static String newEmail(String name) {
        return name + System.nanoTime() + "@example.com";
    }

    /**
     * Removing the stored access level shows that launching with a valid token fetches it again,
     * here as 1. A token the backend does not know must send the launch to login instead.
     */
    @Test
    public void launchValidatesStoredToken() throws Exception {
        storeSession("ben@example.com", "secret2");
        Prefs.remove("SAVED_USER_ACCESS_LEVEL");
        assertEquals(MainActivity.class.getName(), launchAndFollow().getComponent().getClassName());
        assertEquals(1, Prefs.getInt("SAVED_USER_ACCESS_LEVEL"));

        Prefs.save("PREFS_APP_TOKEN", "no-such-token");
        assertEquals(LoginActivity.class.getName(), launchAndFollow().getComponent().getClassName());
    }

    @Test
    public void emailLoginChecksFormThenLogsIn() {
        LoginActivity login = login();
        // With both fields empty, a single click marks each of them as required.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("This field is required", error(login, R.id.edtx_user_name));
        assertEquals("This field is required", error(login, R.id.edtx_password));

        type(login, R.id.edtx_user_name, "anna@example");
        type(login, R.id.edtx_password, "secret1");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Not a valid email address", error(login, R.id.edtx_user_name));

        // The spaces around the address are accepted. The backend user id checked below is the one
        // for the trimmed address.
        type(login, R.id.edtx_user_name, " anna@example.com ");
        login.findViewById(R.id.btn_login).performClick();
        main(login);
        assertTrue(backend.isTokenValid(AppLoginManager.getToken()));
        assertEquals(backend.userIdOf("anna@example.com").longValue(), AppLoginManager.getUserId());
        // A successful login also stores the push token that ShadowFirebaseInstanceId supplies.
        assertEquals(ShadowFirebaseInstanceId.token(), Prefs.getString("fcm_token"));
    }

    @Test
    public void wrongPasswordOffersForgotPassword() throws Exception {
        String email = newEmail("forgot");
        registerAccount(email, "secret9", "email", "disclaimer");
        LoginActivity login = login();
        TextView error = login.findViewById(R.id.login_activity_error_title);
        View forgot = login.findViewById(R.id.login_activity_forget_password);
        type(login, R.id.edtx_user_name, email);
        type(login, R.id.edtx_password, "wrong1");
        login.findViewById(R.id.btn_login).performClick();
        // The error appears only after the backend answers, so it is awaited instead of being read
        // straight away.
        waitFor("the error", () -> error.getVisibility() == View.VISIBLE);
        assertEquals("Wrong e-mail or password", error.getText().toString());
        assertEquals(View.VISIBLE, forgot.getVisibility());
        assertFalse(AppLoginManager.isAuthorized());

        forgot.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.forgot_pwd_edit_text, email);
        dialog.findViewById(R.id.forgot_pwd_button_submit).performClick();
        // The reset dialog closes only when the reset succeeds. After that the forgot link is
        // hidden again, and the new password the backend made must log in.
        waitFor("the reset", () -> !dialog.isShowing());
        assertEquals("A new password was sent to " + email, ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, forgot.getVisibility());
        emailLogin(email, backend.resetPasswordFor(email));
    }

    /**
     * With no instance id available, both the login and the registration must still close the
     * dialog their tap opened, and must not leave it spinning.
     */
    @Test
    public void unavailableInstanceIdClosesProgress() {
        ShadowFirebaseInstanceId.setUnavailable();
        LoginActivity login = login();
        type(login, R.id.edtx_user_name, "anna@example.com");
        type(login, R.id.edtx_password, "secret1");
        login.findViewById(R.id.btn_login).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        type(registration, R.id.registration_edit_text_email, newEmail("noiid"));
        type(registration, R.id.registration_edit_text_first_name, "Nina");
        type(registration, R.id.registration_edit_text_last_name, "New");
        type(registration, R.id.registration_edit_text_password, "secret9");
        type(registration, R.id.registration_edit_text_confirm_password, "secret9");
        registration.findViewById(R.id.registration_button_submit).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void registrationChecksFormThenAsksForPin() {
        LoginActivity login = login();
        login.findViewById(R.id.btn_create_account).performClick();
        RegistrationActivity registration = follow(login, RegistrationActivity.class);
        type(registration, R.id.registration_edit_text_email, newEmail("reg"));
        type(registration, R.id.registration_edit_text_first_name, " Nina ");
        type(registration, R.id.registration_edit_text_last_name, "New");
        // "abc" has 3 characters, one short of the 4 that the error asks for. The confirmation is
        // checked only once the length passes.
        type(registration, R.id.registration_edit_text_password, "abc");
        type(registration, R.id.registration_edit_text_confirm_password, "secret8");
        registration.findViewById(R.id.registration_button_submit).performClick();
        assertEquals("At least 4 characters", error(registration, R.id.registration_edit_text_password));

        type(registration, R.id.registration_edit_text_password, "wine5");
        registration.findViewById(R.id.registration_button_submit).performClick();
        assertEquals("The passwords do not match", error(registration, R.id.registration_edit_text_confirm_password));
        // While the form is invalid, no screen may be started.
        assertNull(shadowOf(registration).getNextStartedActivity());

        type(registration, R.id.registration_edit_text_confirm_password, "wine5");
        registration.findViewById(R.id.registration_button_submit).performClick();
        main(registration);
        assertTrue(backend.isTokenValid(AppLoginManager.getToken()));
        // A new account gets access level -1 and is asked for its PIN on the main screen.
        assertEquals(-1, Prefs.getInt("SAVED_USER_ACCESS_LEVEL"));
        assertNotNull(dialog(VerificationPinDialog.class));
    }

    @Test
    public void pinThenTermsActivateNewAccount() throws Exception {
        String email = newEmail("pin");
        registerAccount(email, "secret9");
        // The first PIN is read before the resend, so it becomes the wrong PIN once the backend
        // issues a new one.
        String firstPin = backend.pinFor(email);
        startLoggedIn(email, "secret9");
        Dialog pin = dialog(VerificationPinDialog.class);

        pin.findViewById(R.id.verification_pin_button_resend).performClick();
        waitFor("the resend notice", () -> dialog(MessageDialog.class) != null);
        assertTrue(visibleTexts(dialog(MessageDialog.class).getWindow().getDecorView())
                .contains("A new PIN was sent to your email."));
        // Dismissing the notice means the next MessageDialog found is the answer to the verify
        // tap, not this leftover.
        dialog(MessageDialog.class).dismiss();
        type(pin, R.id.verification_pin_edit_text, firstPin);
        pin.findViewById(R.id.verification_pin_button_verify).performClick();
        waitFor("the PIN error", () -> dialog(MessageDialog.class) != null);
        assertTrue(visibleTexts(dialog(MessageDialog.class).getWindow().getDecorView())
                .contains("The PIN is not correct"));

        type(pin, R.id.verification_pin_edit_text, backend.pinFor(email));
        pin.findViewById(R.id.verification_pin_button_verify).performClick();
        // A correct PIN closes the PIN dialog and leads to the terms. Agreeing to them raises the
        // access level to 1, both locally and on the backend, and the tutorial offer follows.
        waitFor("the terms", () -> dialog(DisclaimerDialog.class) != null);
        assertFalse(pin.isShowing());
        dialog(DisclaimerDialog.class).findViewById(R.id.dialog_disclaimer_agree_button).performClick();
        waitFor("the tutorial", () -> dialog(StartTutorialDialog.class) != null);
        assertEquals(1, Prefs.getInt("SAVED_USER_ACCESS_LEVEL"));
        assertEquals(1, backend.accessLevelOf(email).intValue());
    }

    @Test
    public void facebookLoginAsksForEmailThenLogsIn() {
        // The Facebook account is set up in advance, so the Facebook screen finishes by itself as
        // soon as the looper runs.
        ShadowLoginManager.signIn("7001", "dora.fb@example.com", "Dora Fb");
        LoginActivity login = login();
        login.findViewById(R.id.btn_fb_login).performClick();
        Intent asked = shadowOf(login).getNextStartedActivity();
        LoginFacebookActivity facebook = Robolectric.buildActivity(LoginFacebookActivity.class, asked).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(facebook.isFinishing());
        // The Facebook screen's result is delivered to the login screen by hand, which is how the
        // login screen receives it.
        shadowOf(login).receiveResult(asked, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
        main(login);
        // The stored Facebook token combines the provider, id, e-mail and name that were given to
        // signIn above.
        assertEquals("fb:7001:dora.fb@example.com:Dora Fb", Prefs.getString("PREF_FB_TOKEN"));
        assertTrue(backend.isTokenValid(AppLoginManager.getToken()));
        assertEquals(backend.userIdOf("dora.fb@example.com").longValue(), AppLoginManager.getUserId());
        // An account created through Facebook is shown the terms first.
        assertNotNull(dialog(DisclaimerDialog.class));
    }

    @Test
    public void googleLoginLogsIn() {
        ShadowGoogleSignIn.signIn("8001", "gil.g@example.com", "Gil Google");
        LoginActivity login = login();
        login.findViewById(R.id.btn_gp_login).performClick();
        Intent asked = shadowOf(login).getNextStartedActivity();
        // The result intent is empty, so the account that reaches the login is the one set through
        // ShadowGoogleSignIn.
        shadowOf(login).receiveResult(asked, Activity.RESULT_OK, new Intent());
        main(login);
        assertEquals("google:8001:gil.g@example.com:Gil Google", Prefs.getString("PREF_GP_TOKEN"));
        assertEquals(backend.userIdOf("gil.g@example.com").longValue(), AppLoginManager.getUserId());
    }

    /**
     * Checks three ways out: the drawer's logout, the PIN dialog's logout for an account not yet
     * verified, and discarding the terms for an account that has not yet agreed to them.
     */
    @Test
    public void logoutEndsSession() throws Exception {
        MainActivity main = emailLogin("ben@example.com", "secret2");
        String token = AppLoginManager.getToken();
        main.findViewById(R.id.main_drawer_logout).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertFalse(AppLoginManager.isAuthorized());
        // The local session ends at once, but the server drops the token later, so that is
        // awaited.
        waitFor("the server logout", () -> !backend.isTokenValid(token));

        String email = newEmail("out");
        registerAccount(email, "secret9");
        main = emailLogin(email, "secret9");
        dialog(VerificationPinDialog.class).findViewById(R.id.verification_pin_button_logout).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        registerAccount(email = newEmail("terms"), "secret9", "email");
        main = emailLogin(email, "secret9");
        dialog(DisclaimerDialog.class).findViewById(R.id.dialog_disclaimer_discard_button).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertFalse(AppLoginManager.isAuthorized());
    }
}
