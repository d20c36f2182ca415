/*
 * Robolectric tests for the support and information screens of a signed-in or guest user. The
 * contact form is checked for validation order, for attaching a screenshot through
 * PickProfileImageActivity, and for the mail it stores on the stub server. It is also checked for
 * a resend limit. The help pager is walked page by page. Development status is checked to be
 * fetched once and then reused. Locale and stored install dates and launch counts decide which
 * prompts the main screen shows on later launches.
 */
package com.jalravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import com.jalravio.activities.ui.ContactUsActivity;
import com.jalravio.activities.ui.HelpActivity;
import com.jalravio.activities.ui.PickProfileImageActivity;
import com.jalravio.fragments.AboutSettings;
import com.jalravio.fragments.SettingsFragment;
import com.jalravio.fragments.UpdateFragment;
import com.jalravio.preferences.Prefs;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.Store;

/** L1–L4: contact us, the help pages, the development status, and the prompts of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest extends MoneyTestCase {

    /**
     * Opens settings from the profile tab and returns the root view of the SettingsFragment that
     * appears.
     */
    private static View settings(Activity main) {
        tap(profile(main), R.id.into_settings);
        return fragment((FragmentActivity) main, SettingsFragment.class).requireView();
    }

    /**
     * Validation errors arrive as a dialog whose text view carries the message; this reads it from
     * the most recent dialog.
     */
    private static String alertText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.into_desc_error)).getText().toString();
    }

    /** Picks a picture with the system picker that PickProfileImageActivity opens for a bug report; returns its result. */
    private Intent pickScreenshot(Intent pick) throws Exception {
        // Writes a 360×640 solid-colour PNG into the cache directory so the picker has a real file
        // to hand back.
        File shot = new File(app.getCacheDir(), "screen.png");
        Bitmap bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PickProfileImageActivity picker = Robolectric.buildActivity(PickProfileImageActivity.class, pick).setup().get();
        ShadowActivity shadow = Shadows.shadowOf(picker);
        // The picker must delegate to the system content picker; its result is faked with the
        // file's URI.
        Intent system = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, system.getAction());
        shadow.receiveResult(system, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        // Once it has a picture, the picker must finish itself, and its result intent is what
        // ContactUsActivity receives.
        assertTrue(picker.isFinishing());
        return shadow.getResultIntent();
    }

    @Test
    public void l1_reportAProblemWithAScreenshot() throws Exception {
        Store.User me = signIn("l1_lou");
        Activity main = start();
        tap(settings(main), R.id.into_extra_settings_text_5);
        View about = fragment((FragmentActivity) main, AboutSettings.class).requireView();
        ContactUsActivity contact = open(main, about, R.id.into_report_bug, ContactUsActivity.class);

        // Sending with empty fields must fail on the email first; the next two sends check an
        // invalid address, then a missing message.
        tap(contact, R.id.into_send);
        assertEquals(contact.getString(R.string.into_alert_error_register_email), alertText());
        ((EditText) contact.findViewById(R.id.into_email)).setText("lou.mail.example");
        tap(contact, R.id.into_send);
        assertEquals(contact.getString(R.string.into_alert_error_register_email_invalid), alertText());
        ((EditText) contact.findViewById(R.id.into_email)).setText("lou@mail.example");
        ((EditText) contact.findViewById(R.id.into_subject)).setText("Chat freezes");
        tap(contact, R.id.into_send);
        assertEquals(contact.getString(R.string.into_alert_error_message_desc), alertText());
        ((EditText) contact.findViewById(R.id.into_message)).setText("The chat stops after a photo.");

        // Storage permissions are granted up front so the screenshot tap starts the picker.
        Shadows.shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(contact, R.id.into_screen_1);
        ShadowActivity shadow = Shadows.shadowOf(contact);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(pick, Activity.RESULT_OK, pickScreenshot(pick));
        // With one screenshot attached, the slot's add icon is hidden.
        assertEquals(View.GONE, contact.findViewById(R.id.into_screen_1_add).getVisibility());

        tap(contact, R.id.into_send);
        waitForWork(() -> contact.isFinishing());
        assertEquals(contact.getString(R.string.into_snack_contact_us_send), ShadowToast.getTextOfLatestToast());
        Map<String, Object> mail = stored(() -> server.outbox.get(server.outbox.size() - 1));
        assertEquals("Chat freezes", mail.get("subject"));
        // The stored mail text puts together the email, the username, an account type of 2, the
        // message and the screenshot count, here 1.
        assertEquals("lou@mail.example (l1_lou, type 2): The chat stops after a photo. [1 screenshots]", mail.get("text"));

        // one message a minute
        ContactUsActivity again = open(main, about, R.id.into_contact_us, ContactUsActivity.class);
        ((EditText) again.findViewById(R.id.into_email)).setText("lou@mail.example");
        ((EditText) again.findViewById(R.id.into_subject)).setText("Also");
        ((EditText) again.findViewById(R.id.into_message)).setText("One more thing.");
        tap(again, R.id.into_send);
        // The error text is formatted with an empty argument and only its first ten characters are
        // compared, so whatever is filled in later in the sentence does not matter.
        assertTrue(alertText().startsWith(contact.getString(R.string.into_alert_error_contact_us_again_desc, "").substring(0, 10)));
        // The limit leaves the user signed in as the same account.
        assertEquals(me.id, Prefs.getInt("accountId", 0));
    }

    @Test
    public void l2_theHelpPagesFromTheRegisterSheet() throws Exception {
        Activity main = launch();
        // Index 4 of the bottom tabs is the tab that holds the gated settings button.
        tap(((android.view.ViewGroup) ((android.view.ViewGroup) main.findViewById(R.id.into_bottom_tabs)).getChildAt(0)).getChildAt(4));
        waitUntil(() -> true);
        tap(main, R.id.into_tord_settings); // a guest's gated tap
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The help button lives in the sheet's own view tree, so the tap is resolved from that
        // root.
        tap(sheet.findViewById(R.id.into_help).getRootView(), R.id.into_help);
        HelpActivity help = next(main, HelpActivity.class);
        ViewPager pages = help.findViewById(R.id.onboarder_pager);
        // Eight pages mean seven taps on next move from item 0 to item 7 without closing the
        // screen.
        assertEquals(8, pages.getAdapter().getCount());
        for (int page = 1; page < 8; page++) {
            tap(help.findViewById(R.id.onboarder_next));
            waitUntil(() -> true);
        }
        assertEquals(7, pages.getCurrentItem());
        assertFalse(help.isFinishing());
        tap(help.findViewById(R.id.onboarder_next)); // done on the last page
        assertTrue(help.isFinishing());
    }

    @Test
    public void l3_theDevelopmentStatusIsFetchedAtMostHourly() throws Exception {
        signIn("l3_lia");
        Activity main = start();
        // The status entries are edited while holding the server's monitor.
        synchronized (server) {
            server.devStatus.put("feature3", "Voice messages");
            server.devStatus.put("issue1", "Videos may stop on some phones");
        }
        tap(settings(main), R.id.into_dev_state);
        View page = fragment((FragmentActivity) main, UpdateFragment.class).requireView();
        TextView issue = page.findViewById(R.id.into_issue_1);
        // The fetched values arrive asynchronously; the issue line turns visible once they are
        // bound.
        waitUntil(() -> issue.getVisibility() == View.VISIBLE);
        assertEquals("Videos may stop on some phones", issue.getText().toString());
        assertEquals("Voice messages", ((TextView) page.findViewById(R.id.into_desc3)).getText().toString());
        // Going back returns to the settings page so the status page can be opened a second time.
        main.onBackPressed();
        waitUntil(() -> true);

        // within the hour the page shows what it fetched last, without asking again
        synchronized (server) {
            // A second fetch would now return "Group chats".
            server.devStatus.put("feature3", "Group chats");
        }
        tap(fragment((FragmentActivity) main, SettingsFragment.class).requireView(), R.id.into_dev_state);
        page = fragment((FragmentActivity) main, UpdateFragment.class).requireView();
        idle(1000);
        // After a second of idling the page still shows "Voice messages", so the earlier result
        // was reused.
        assertEquals("Voice messages", ((TextView) page.findViewById(R.id.into_desc3)).getText().toString());
        assertEquals("Videos may stop on some phones", ((TextView) page.findViewById(R.id.into_issue_1)).getText().toString());
    }

    /** The shown dialog holding that view, or null. */
    private static Dialog dialogWith(int viewId) {
        // Only dialogs still showing count, so dismissed prompts from earlier launches are
        // skipped.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(viewId) != null) return d;
        return null;
    }

    @Test
    public void l4_adsLanguageRatingAndSocialPrompts() throws Exception {
        // The default locale is swapped for Germany and restored in the finally block so later
        // tests see the original one.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            signIn("l4_lena");
            Activity main = start();
            // no consent form is needed here: a player without Plus gets the banner
            assertTrue(Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false));
            assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
            // Under this locale the stored language preference is expected to be 4.
            assertEquals(4, Prefs.getInt("preferenceLanguage", 0));
            // On the first start no follow prompt is shown.
            assertTrue(dialogWith(R.id.into_btn_learn) == null);
        } finally {
            Locale.setDefault(before);
        }

        // Four days and nine starts later: the follow prompt; eleven days since installing: the rating
        long now = System.currentTimeMillis();
        // Four days back is 4 × 86 400 000 = 345 600 000 ms before now.
        Prefs.putLong("installationDateKey3", now - 4 * 24 * 3600 * 1000L);
        // The rating library's own preference file gets an install date eleven days back and nine
        // launches.
        app.getSharedPreferences("android_rate_pref_file", 0).edit()
                .putLong("android_rate_install_date", now - 11 * 24 * 3600 * 1000L).putInt("android_rate_launch_times", 9).commit();
        Activity again = launch();
        Dialog follow = dialogWith(R.id.into_btn_learn);
        // The follow prompt's button must open an Instagram page and record that this prompt has
        // been shown.
        tap(follow.findViewById(R.id.into_btn_learn));
        Intent instagram = Shadows.shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, instagram.getAction());
        assertTrue(instagram.getDataString().contains("instagram.com"));
        assertTrue(Prefs.getBoolean("firstTimeFollowInstagram3", false));

        AlertDialog rate = null;
        // The last showing AlertDialog found is taken as the rating dialog.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof AlertDialog && d.isShowing()) rate = (AlertDialog) d;
        assertEquals(again.getString(R.string.into_rate_dialog_message),
                ((TextView) rate.findViewById(android.R.id.message)).getText().toString());
        tap(rate.getButton(AlertDialog.BUTTON_POSITIVE));
        idle(0);
        Intent store = Shadows.shadowOf(again).getNextStartedActivity();
        // The positive button must open the Play Store page for this package.
        assertEquals("https://play.google.com/store/apps/details?id=com.jalravio", store.getDataString());

        // ten days since installing: the other prompt; the rating is not asked again
        Prefs.putLong("installationDateKey3", now - 10 * 24 * 3600 * 1000L);
        // Old dialogs are cleared so that dialogWith and the final check see only this launch's
        // dialogs.
        ShadowDialog.reset();
        Activity later = launch();
        tap(dialogWith(R.id.into_btn_learn).findViewById(R.id.into_btn_learn));
        assertTrue(Shadows.shadowOf(later).getNextStartedActivity().getDataString().contains("twitter.com"));
        assertTrue(Prefs.getBoolean("firstTimeFollowTwitter3", false));
        // No AlertDialog appears on this launch, so the rating is not offered again after being
        // accepted.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof AlertDialog));
    }
}
