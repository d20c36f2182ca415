/*
 * Exercises login and password reset against the server object, creating users with known hashes
 * and reading the outcome from Prefs, SqlHelper, toasts and dialogs. Login is checked for a
 * malformed phone number, a wrong password, a success by email that copies profile data into Prefs
 * and the local database, text size and decimal format under a German locale, and a session the
 * server expires. Reset is started from the link in the login help text, first by email and then
 * by SMS code, and two more tests cover a refused new password and a code check whose answer
 * arrives too late. Helpers find the reset link, request a code for a US number and wait for a
 * real alert.
 */
package com.jalravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;
import com.hbb20.CountryCodePicker;
import com.jalravio.activities.login.LoginActivity;
import com.jalravio.activities.login.LoginActivityPassword;
import com.jalravio.activities.login.LoginActivityReset;
import com.jalravio.activities.login.LoginActivityVerify;
import com.jalravio.activities.ui.MainActivity;
import com.jalravio.database.SqlHelper;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.Store;

/** A6, A7: log in, and reset a forgotten password by email or by phone code. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AccountTestCase {

    @Test
    public void a6_logInByPhoneOrEmailStoresProfileSettingsAndPowers() throws Exception {
        // Fay's phone, coins, boosts and distance are set on the server so each can be checked in
        // Prefs after login; gus blocking fay and fay favoriting hal let the test check that both
        // lists reach SqlHelper.
        Store.User fay = server.addUser("fay", AndroidUtilities.getHash("secret1"));
        fay.f.put("userPhone", "+16502530001");
        fay.f.put("userCoins", 40);
        fay.f.put("userBoosts", 2);
        fay.f.put("preferenceMaximumDistance", 50);
        Store.User gus = server.addUser("gus", "x");
        gus.blocked.add(fay.id);
        Store.User hal = server.addUser("hal", "x");
        fay.favorites.add(hal.id);

        // The login screen is reached as a guest reaches it: the boost button on the main screen
        // opens a dialog whose login button starts LoginActivity.
        Activity main = launch();
        tap(main.findViewById(R.id.into_action_boost)); // a guest's tap on boost
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.into_login));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class)).setup().get();
        TextView user = login.findViewById(R.id.into_username);
        TextView password = login.findViewById(R.id.into_password);

        // Two digits are rejected before any request is sent, so the error dialog is already up
        // and no wait is needed.
        user.setText("12");
        password.setText("secret1");
        tap(login.findViewById(R.id.into_finish));
        assertEquals(login.getString(R.string.into_alert_error_login_phone), dialogText(R.id.into_desc_error));
        tap(DialogInterface.BUTTON_POSITIVE);
        // Eleven digits pass the local check, so the request goes out and the wrong-password text
        // comes back from the server; hence the wait for the alert.
        user.setText("16502530001");
        password.setText("secret2");
        tap(login.findViewById(R.id.into_finish));
        waitForAlert();
        assertEquals("The username or password is wrong", dialogText(R.id.into_desc_error));
        tap(DialogInterface.BUTTON_POSITIVE);

        // An email address works as the user name too; logging in finishes the login screen but
        // leaves the main screen that started it running.
        user.setText("fay@mail.example");
        password.setText("secret1");
        tap(login.findViewById(R.id.into_finish));
        waitForWork(login::isFinishing);
        assertEquals(login.getString(R.string.into_login_welcome_title), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        assertEquals(fay.id, Prefs.getInt("accountId", 0));
        assertEquals("fay", Prefs.getString("username", null));
        assertEquals("+16502530001", Prefs.getString("userPhone", null));
        assertEquals(40, Prefs.getInt("userCoins", 0));
        assertEquals(2, Prefs.getInt("userBoosts", 0));
        assertEquals(50, Prefs.getInt("preferenceMaximumDistance", 0));
        assertFalse(Prefs.getBoolean("lockedUntilVerified", true));
        // hasUserBlockedYou(gus.id) holds because gus blocked fay, and
        // hasBeenFavoritedByYou(hal.id) because fay favorited hal.
        SqlHelper sql = SqlHelper.getInstance(app);
        assertTrue(sql.hasUserBlockedYou(gus.id));
        assertTrue(sql.hasBeenFavoritedByYou(hal.id));
        // After the idle, fay's gcmId on the server must equal the pushString token held in Prefs.
        idle(1000); // then the main screen registers the push token for the account
        waitForWork(() -> fay.f.get("gcmId").equals(Prefs.getString("pushString", null)));
    }

    @Test
    public void a6_aWrongPasswordKeepsTheTextSizeAndPricesAreStoredWithADot() throws Exception {
        Store.User joy = server.addUser("joy", AndroidUtilities.getHash("secret1"));
        joy.f.put("userPaidChat", 2.5);
        // Set before the failed login so the test can check the error path leaves this setting as
        // it was.
        Prefs.putBoolean("preferenceTextSizeLarge", true); // large text, chosen in the settings
        // The default locale is kept and restored in finally, so later tests do not run with
        // German number formats.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY); // a comma for the decimal separator
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            TextView user = login.findViewById(R.id.into_username);
            TextView password = login.findViewById(R.id.into_password);
            user.setText("joy");
            password.setText("secret2");
            tap(login.findViewById(R.id.into_finish));
            waitForAlert();
            tap(DialogInterface.BUTTON_POSITIVE);
            assertTrue(Prefs.getBoolean("preferenceTextSizeLarge", false));

            password.setText("secret1");
            tap(login.findViewById(R.id.into_finish));
            waitForWork(login::isFinishing);
            // The server's 2.5 is stored as "2.50": two decimals and a dot, even though the German
            // default would print a comma.
            assertEquals("2.50", Prefs.getString("userPaidChat", null));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void a6_anExpiredSessionLogsThePlayerOut() throws Exception {
        signIn("lee");
        // The server drops the session key held in Prefs; on the next launch the app must clear
        // userKey, show the logout toast and set accountId back to 0.
        server.expire(Prefs.getString("userKey", null));
        assertTrue(launch() instanceof MainActivity);
        waitForWork(() -> Prefs.getString("userKey", null) == null);
        assertEquals(app.getString(R.string.into_toast_logout_success), ShadowToast.getTextOfLatestToast());
        assertEquals(0, Prefs.getInt("accountId", 0));
    }

    @Test
    public void a7_resetThePasswordByEmailThenByPhoneCode() throws Exception {
        Store.User ida = server.addUser("ida", AndroidUtilities.getHash("old1"));
        ida.f.put("userPhone", "+16502530002");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // resetLink clicks the link in the login help text and returns the intent that opens the
        // reset screen.
        LoginActivityReset reset = Robolectric.buildActivity(LoginActivityReset.class, resetLink(login)).setup().get();
        // Submitting with nothing entered fails locally, so the error dialog is up at once.
        tap(reset.findViewById(R.id.into_finish));
        assertEquals(login.getString(R.string.into_alert_error_reset_desc), dialogText(R.id.into_desc_error));
        tap(DialogInterface.BUTTON_POSITIVE);
        TextView email = reset.findViewById(R.id.into_email);
        // An unknown address is only detected by the server, so its error arrives asynchronously
        // and needs the wait.
        email.setText("nobody@mail.example");
        tap(reset.findViewById(R.id.into_finish));
        waitForAlert();
        assertEquals("No account uses this email address", dialogText(R.id.into_desc_error));
        tap(DialogInterface.BUTTON_POSITIVE);
        email.setText("ida@mail.example");
        tap(reset.findViewById(R.id.into_finish));
        waitForWork(reset::isFinishing);
        assertEquals(login.getString(R.string.into_toast_reset_email_sent), ShadowToast.getTextOfLatestToast());
        // The newest outbox entry is the reset mail, addressed to ida.
        assertEquals("ida@mail.example", server.outbox.get(server.outbox.size() - 1).get("to"));

        // A second reset screen from the same link is used for the phone path; with US chosen,
        // "650 253 0002" becomes +16502530002, which the confirmation dialog repeats.
        reset = Robolectric.buildActivity(LoginActivityReset.class, resetLink(login)).setup().get();
        ((CountryCodePicker) reset.findViewById(R.id.into_country_picker)).setCountryForNameCode("US");
        ((TextView) reset.findViewById(R.id.into_phone)).setText("650 253 0002");
        tap(reset.findViewById(R.id.into_finish));
        assertEquals(login.getString(R.string.into_alert_phone_check_desc, "+16502530002"), dialogText(R.id.into_desc_error));
        // Confirming the number sends the SMS code and starts LoginActivityVerify, built next from
        // that intent.
        tap(DialogInterface.BUTTON_POSITIVE);
        LoginActivityVerify verify = Robolectric.buildActivity(LoginActivityVerify.class, started(LoginActivityVerify.class)).setup().get();
        String sms = (String) server.outbox.get(server.outbox.size() - 1).get("text");
        // The code is the last six characters of the SMS text.
        String code = sms.substring(sms.length() - 6);
        TextView codeField = verify.findViewById(R.id.into_verify);
        // 654321 is used only when the real code is 123456, so the entered code never equals the
        // one sent.
        codeField.setText(code.equals("123456") ? "654321" : "123456"); // a mistyped code sends itself too
        idle(400);
        waitForAlert();
        assertEquals("The code is wrong or has expired", dialogText(R.id.into_desc_error));
        tap(DialogInterface.BUTTON_POSITIVE);
        codeField.setText(code);
        idle(400);
        // The right code leads the verify screen to start LoginActivityPassword.
        LoginActivityPassword password = Robolectric.buildActivity(LoginActivityPassword.class, started(LoginActivityPassword.class)).setup().get();
        ((TextView) password.findViewById(R.id.into_password)).setText("new123");
        tap(password.findViewById(R.id.into_finish));
        waitForWork(password::isFinishing);
        // Saving the new password finishes the whole chain of screens, stores the hash of new123
        // on the server and signs ida in.
        assertTrue(verify.isFinishing() && reset.isFinishing() && login.isFinishing());
        assertEquals(AndroidUtilities.getHash("new123"), ida.hash);
        assertEquals(ida.id, Prefs.getInt("accountId", 0));
        assertEquals("ida", Prefs.getString("username", null));
    }

    /** Taps "reset it here." in the login screen's help text; returns the screen it opens. */
    private Intent resetLink(LoginActivity login) {
        TextView text = login.findViewById(R.id.into_login_text);
        Spanned spanned = (Spanned) text.getText();
        // Each clickable span is checked and only the one covering exactly "reset it here." is
        // clicked; if none matches, nothing is clicked.
        for (ClickableSpan link : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            if (spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)).toString().equals("reset it here.")) {
                link.onClick(text);
            }
        }
        return started(LoginActivityReset.class);
    }

    /** Asks, as the player does, for a reset code for this US number; returns the screen that takes the code. */
    private ActivityController<LoginActivityVerify> resetCodeSent(String phone) {
        // A fresh reset screen, with US chosen and the number submitted; the positive button of
        // the confirmation sends the code.
        LoginActivityReset reset = Robolectric.buildActivity(LoginActivityReset.class).setup().get();
        ((CountryCodePicker) reset.findViewById(R.id.into_country_picker)).setCountryForNameCode("US");
        ((TextView) reset.findViewById(R.id.into_phone)).setText(phone);
        tap(reset.findViewById(R.id.into_finish));
        tap(DialogInterface.BUTTON_POSITIVE);
        // The controller is returned rather than the activity so a caller can drive the lifecycle,
        // as the late-check test does with pause, stop and destroy.
        return Robolectric.buildActivity(LoginActivityVerify.class, started(LoginActivityVerify.class)).setup();
    }

    /** Waits, online, for an alert other than a progress dialog to come up. */
    private void waitForAlert() {
        // The latest dialog is taken first, so only a dialog that comes up after this call ends
        // the wait, and a ProgressDialog shown while the request runs does not.
        Dialog before = ShadowDialog.getLatestDialog();
        waitForWork(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
    }

    /** A7: a new password the stand-in refuses (the code was used up on another phone meanwhile) shows why and leaves the screen free. */
    @Test
    public void a7_aRefusedNewPasswordLeavesTheScreenFree() throws Exception {
        Store.User una = server.addUser("una", AndroidUtilities.getHash("old1"));
        una.f.put("userPhone", "+16502530004");
        LoginActivityVerify verify = resetCodeSent("650 253 0004").get();
        String sms = (String) server.outbox.get(server.outbox.size() - 1).get("text");
        ((TextView) verify.findViewById(R.id.into_verify)).setText(sms.substring(sms.length() - 6));
        idle(400);
        Intent next = started(LoginActivityPassword.class);
        // OtherApp.post sends setNewPasswordWithPhone with the verifyId and verifyCode read from
        // the intent, so they are spent before this screen submits new123.
        OtherApp.post(una, "action", "setNewPasswordWithPhone", "id", next.getIntExtra("verifyId", 0),
                "code", next.getStringExtra("verifyCode"), "hash", AndroidUtilities.getHash("other1"));
        LoginActivityPassword password = Robolectric.buildActivity(LoginActivityPassword.class, next).setup().get();
        ((TextView) password.findViewById(R.id.into_password)).setText("new123");
        tap(password.findViewById(R.id.into_finish));
        waitForAlert();
        assertEquals("The code is wrong or has expired", dialogText(R.id.into_desc_error));
        tap(DialogInterface.BUTTON_POSITIVE);
        // After the error is dismissed no shown dialog may still be up, the progress dialog
        // included.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /** A7: a code check that answers only after its 30 s have run out, or after the player has left the screen, opens no password screen. */
    @Test
    public void a7_aLateCodeCheckOpensNothing() throws Exception {
        Store.User vic = server.addUser("vic", AndroidUtilities.getHash("old1"));
        vic.f.put("userPhone", "+16502530005");
        ActivityController<LoginActivityVerify> verify = resetCodeSent("650 253 0005");
        String sms = (String) server.outbox.get(server.outbox.size() - 1).get("text");
        TextView codeField = verify.get().findViewById(R.id.into_verify);
        // While this block holds the server's monitor the answer is held back; idle(30_400) passes
        // the 30 s limit, so the SMS-failed alert must already show.
        synchronized (server) { // the stand-in answers the check only after the timeout
            codeField.setText(sms.substring(sms.length() - 6));
            idle(30_400);
            assertEquals(app.getString(R.string.into_alert_error_sms_failed_desc), dialogText(R.id.into_desc_error));
        }
        // Two seconds of real time after the lock is released let the held answer arrive; no
        // activity may have been started by it.
        long late = System.currentTimeMillis() + 2000;
        waitUntil(() -> System.currentTimeMillis() > late); // its answer comes in
        assertEquals(null, Shadows.shadowOf((Application) app).getNextStartedActivity());
        tap(DialogInterface.BUTTON_POSITIVE);
        // The same hold, but this time the player taps back and the controller destroys the screen
        // before the answer is let through.
        synchronized (server) { // the stand-in answers the check only after the player has gone back
            codeField.setText(sms.substring(sms.length() - 6));
            idle(400);
            tap(verify.get().findViewById(R.id.into_back));
            verify.pause().stop().destroy();
        }
        long gone = System.currentTimeMillis() + 2000;
        waitUntil(() -> System.currentTimeMillis() > gone); // its answer comes in
        assertEquals(null, Shadows.shadowOf((Application) app).getNextStartedActivity());
    }
}
