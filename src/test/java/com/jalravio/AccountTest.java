/*
 * Drives the account screens through Robolectric by tapping real views and reading the fragments,
 * dialogs and toasts that follow. Each test works on its own player and checks up to three places:
 * the stub server's user record, read and changed directly through Store.User; the local Prefs;
 * and the local chat table from SqlHelper. Server-side changes are awaited with waitForWork and
 * local ones with waitUntil. Checks made right after a tap expect the dialog to be there at once.
 */
package com.jalravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.jalravio.fragments.AccountSettings;
import com.jalravio.fragments.ChangeEmailFragment;
import com.jalravio.fragments.ChangePasswordFragment;
import com.jalravio.fragments.ChangeUsernameFragment;
import com.jalravio.fragments.DeleteAccountPart1Fragment;
import com.jalravio.fragments.DeleteAccountPart2Fragment;
import com.jalravio.fragments.DeleteAccountPart3Fragment;
import com.jalravio.fragments.DeleteAccountPart4Fragment;
import java.util.Map;
import com.jalravio.fragments.ProfileFragment;
import com.jalravio.fragments.SettingsFragment;
import com.jalravio.database.SqlHelper;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.Store;

/** F8–F12: the account page of the settings, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ProfileTestCase {

    /** Profile → Settings → Account, for a new signed-in player. */
    private AccountSettings openAccount(String name) throws Exception {
        // Goes from the profile to its settings button, then to the fourth extra-settings entry,
        // which must lead to AccountSettings.
        ProfileFragment profile = openProfile(name);
        FragmentActivity main = profile.requireActivity();
        tap(profile.requireView().findViewById(R.id.into_settings));
        tap(shown(main, SettingsFragment.class).requireView().findViewById(R.id.into_extra_settings_text_4));
        return shown(main, AccountSettings.class);
    }

    /**
     * Taps a view in one screen and returns the fragment of the given class that shown finds on
     * the same activity.
     */
    private static <T extends Fragment> T open(Fragment from, int item, Class<T> screen) {
        tap(from.requireView().findViewById(item));
        return shown(from.requireActivity(), screen);
    }

    /** Types into a field and lets its availability check (sent a second or so after typing) come back. */
    private static void type(Fragment screen, int field, String text) {
        ((EditText) screen.requireView().findViewById(field)).setText(text);
        idle(1600);
        // Only the username and new-email fields have a progress view to wait on. For any other
        // field, such as the current password, the second clause is true, so the condition passes
        // at once.
        waitUntil(() -> screen.requireView().findViewById(field == R.id.into_username ? R.id.into_username_progress
                : field == R.id.into_email_new ? R.id.into_email_new_progress : field).getVisibility() != View.VISIBLE
                || field != R.id.into_username && field != R.id.into_email_new);
    }

    private static String dialogText() {
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.into_desc_error);
        // Gives an empty string when the latest dialog has no error view, so a missing error fails
        // an equality check instead of throwing.
        return text == null ? "" : text.getText().toString();
    }

    @Test
    public void f8_changeTheUsername() throws Exception {
        AccountSettings account = openAccount("pf_eve");
        Store.User eve = server.byName("pf_eve");
        // Marking the server user verified lets the test show at the end that a name change clears
        // the flag.
        eve.f.put("userProfileVerified", 1);
        ChangeUsernameFragment change = open(account, R.id.into_change_username, ChangeUsernameFragment.class);
        type(change, R.id.into_username, "pf_evelyn");
        tap(change.requireView().findViewById(R.id.into_finish));
        // Confirms through the positive button of the dialog shown after Finish.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        waitForWork(() -> "pf_evelyn".equals(eve.name()));
        waitUntil(() -> "pf_evelyn".equals(Prefs.getString("username", "")));
        shown(account.requireActivity(), AccountSettings.class);
        // The stored timeout lies ahead of now, and it is what refuses the second change below.
        assertTrue(Prefs.getLong("changeUsernameTimeOut", 0) > AndroidUtilities.getCurrentTime());
        assertEquals(0, eve.i("userProfileVerified"));

        // one change a day
        ChangeUsernameFragment again = open(account, R.id.into_change_username, ChangeUsernameFragment.class);
        type(again, R.id.into_username, "pf_evie");
        tap(again.requireView().findViewById(R.id.into_finish));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // The toast is expected to begin with the wait text formatted with 23:59. String.valueOf
        // turns a missing toast into the text null rather than throwing.
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(app.getString(R.string.into_change_username_again_in, "23:59")));
        assertEquals("pf_evelyn", eve.name());
    }

    @Test
    public void f8_aListedWordInCapitalsIsRefused() throws Exception {
        AccountSettings account = openAccount("pf_uma");
        ChangeUsernameFragment change = open(account, R.id.into_change_username, ChangeUsernameFragment.class);
        // The listed word appears in capitals inside the name. The test expects the refusal to
        // ignore case and the message to name the word in lower case.
        type(change, R.id.into_username, "pf_ADMINuma");
        tap(change.requireView().findViewById(R.id.into_finish));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(app.getString(R.string.into_alert_error_register_username_bad_word, "admin"), dialogText());
        // The server still holds the old name.
        assertEquals("pf_uma", server.byName("pf_uma").name());
    }

    @Test
    public void f9_changeTheEmail() throws Exception {
        AccountSettings account = openAccount("pf_flo");
        ChangeEmailFragment change = open(account, R.id.into_change_email, ChangeEmailFragment.class);
        // A wrong current password comes first: the error dialog appears and the server email
        // stays as it was.
        type(change, R.id.into_password_current, "wrong1");
        type(change, R.id.into_email_new, "flo@new.example");
        tap(change.requireView().findViewById(R.id.into_finish));
        waitForWork(() -> dialogText().equals(app.getString(R.string.into_alert_error_email_password_current_not_valid)));
        assertEquals("pf_flo@mail.example", server.byName("pf_flo").f.get("userEmail"));

        // Only the password is retyped; the new email text stays from the first try.
        type(change, R.id.into_password_current, "secret1");
        tap(change.requireView().findViewById(R.id.into_finish));
        waitForWork(() -> "flo@new.example".equals(server.byName("pf_flo").f.get("userEmail")));
        waitUntil(() -> "flo@new.example".equals(Prefs.getString("userEmail", "")));
        shown(account.requireActivity(), AccountSettings.class);
    }

    @Test
    public void f10_changeThePassword() throws Exception {
        AccountSettings account = openAccount("pf_gil");
        ChangePasswordFragment change = open(account, R.id.into_change_password, ChangePasswordFragment.class);
        type(change, R.id.into_password_current, "secret1");
        type(change, R.id.into_password_new, "better2");
        type(change, R.id.into_password_repeat, "better3");
        tap(change.requireView().findViewById(R.id.into_finish));
        // A repeat that differs is checked right after the tap, with no wait.
        assertEquals(app.getString(R.string.into_alert_error_new_password_no_match), dialogText());

        type(change, R.id.into_password_repeat, "better2");
        tap(change.requireView().findViewById(R.id.into_finish));
        Store.User gil = server.byName("pf_gil");
        // The server keeps a hash, so success is judged by comparing it with getHash of the new
        // password.
        waitForWork(() -> AndroidUtilities.getHash("better2").equals(gil.hash));
        shown(account.requireActivity(), AccountSettings.class);
    }

    @Test
    public void f12_logOut() throws Exception {
        ProfileFragment profile = openProfile("pf_hana");
        FragmentActivity main = profile.requireActivity();
        int ivy = server.addUser("pf_ivy", "").id;
        // A local chat with a second user, so the test can show that logging out removes it.
        SqlHelper.getInstance(app).insertChatObject(ivy, 0); // a chat on the phone
        tap(profile.requireView().findViewById(R.id.into_settings));
        tap(shown(main, SettingsFragment.class).requireView().findViewById(R.id.into_log_out));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        waitUntil(() -> app.getString(R.string.into_toast_logout_success).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Prefs.getString("userKey", null));
        assertTrue(SqlHelper.getInstance(app).getChatObjects(true).stream().noneMatch(c -> c.getAccountId() == ivy));
        // Logging out must leave the server's last-active time more than 4 × 60 × 1000 = 240,000
        // ms in the past.
        assertTrue(server.byName("pf_hana").lastActive < System.currentTimeMillis() - 4 * 60 * 1000);
        // After logout, the profile's name field shows the register prompt instead of a name.
        assertEquals(app.getString(R.string.into_register_profile), ((TextView) shown(main, ProfileFragment.class).requireView().findViewById(R.id.into_username)).getText().toString());
    }

    @Test
    public void f11_deleteTheAccount() throws Exception {
        AccountSettings account = openAccount("pf_jon");
        FragmentActivity main = account.requireActivity();
        Fragment why = open(account, R.id.into_delete_account, DeleteAccountPart1Fragment.class);
        Fragment reason = open(why, R.id.into_delete_type_2, DeleteAccountPart2Fragment.class);
        // Delete type 2, then reason 3; both numbers come back in the subject of the mail checked
        // below.
        Fragment last = open(reason, R.id.into_reason_3, DeleteAccountPart3Fragment.class);
        ((EditText) last.requireView().findViewById(R.id.into_delete_message)).setText("Too many ads");
        tap(last.requireView().findViewById(R.id.into_delete_account));
        waitUntil(() -> app.getString(R.string.into_toast_logout_success).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.byName("pf_jon"));
        // The newest entry in the stub server's outbox is the deletion mail.
        Map<String, Object> mail = server.outbox.get(server.outbox.size() - 1);
        assertEquals("Account pf_jon deleted (type 2, reason 3)", mail.get("subject"));
        assertEquals("Too many ads", mail.get("text"));
        assertNull(Prefs.getString("userKey", null));
        assertEquals(app.getString(R.string.into_register_profile), ((TextView) shown(main, ProfileFragment.class).requireView().findViewById(R.id.into_username)).getText().toString());
    }

    @Test
    public void f11_hideTheProfileInstead() throws Exception {
        AccountSettings account = openAccount("pf_kim");
        FragmentActivity main = account.requireActivity();
        Fragment why = open(account, R.id.into_delete_account, DeleteAccountPart1Fragment.class);
        // Type 3 leads to the pause step instead of the last deletion step.
        Fragment pause = open(why, R.id.into_delete_type_3, DeleteAccountPart4Fragment.class);
        tap(pause.requireView().findViewById(R.id.into_pause_account));
        Store.User kim = server.byName("pf_kim");
        waitForWork(() -> kim.i("preferenceShowMeOnJalraVio") == 0);
        // With a default of 1, reading 0 proves the setting was written.
        assertEquals(0, Prefs.getInt("preferenceShowMeOnJalraVio", 1));
        // The profile is still shown, with the name's first letter in capitals.
        assertEquals("Pf_kim", ((TextView) shown(main, ProfileFragment.class).requireView().findViewById(R.id.into_username)).getText().toString());
    }

    /** F11's rule: no deletion while a chat session is open, on either way to the last step. */
    @Test
    public void f11_noDeletionWhileASessionIsOpen() throws Exception {
        AccountSettings account = openAccount("pf_lou");
        SqlHelper db = SqlHelper.getInstance(app);
        db.insertChatObject(server.addUser("pf_max", "").id, 0);
        // Status 1 on the chat row is the open session that must block deletion.
        db.getWritableDatabase().execSQL("UPDATE chatContract SET userChatSessionStatus=? WHERE chatAccountId=?",
                new Object[]{1, server.byName("pf_max").id});
        Fragment why = open(account, R.id.into_delete_account, DeleteAccountPart1Fragment.class);
        // Type 1 goes straight to the last step, without the reason step.
        Fragment last = open(why, R.id.into_delete_type_1, DeleteAccountPart3Fragment.class);
        tap(last.requireView().findViewById(R.id.into_delete_account));
        // On this route the warning is the message of a standard dialog. On the pause route below,
        // it is expected in the error view that dialogText reads.
        assertEquals(app.getString(R.string.into_layout_msg_open_sessions_warning2a),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        tap(last.requireView().findViewById(R.id.into_back));
        Fragment breakStep = open(shown(account.requireActivity(), DeleteAccountPart1Fragment.class), R.id.into_delete_type_3, DeleteAccountPart4Fragment.class);
        tap(breakStep.requireView().findViewById(R.id.into_delete_account));
        assertEquals(app.getString(R.string.into_layout_msg_open_sessions_warning2a), dialogText());
        // Waits on a condition that is always true before checking that the server still has the
        // account.
        waitForWork(() -> true);
        assertEquals("pf_lou", server.byName("pf_lou").name());
    }
}
