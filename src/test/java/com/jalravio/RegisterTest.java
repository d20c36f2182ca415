/*
 * Drives the sign-up flow under Robolectric with native graphics, so that the pager's scrolling
 * can be drawn frame by frame. The wizard helper steps a LaunchActivity through the gender,
 * birthday, interest, goal and photo pages, checking each refusal along the way, and returns the
 * intent that its last page starts. The email and phone tests build their screens from that intent
 * and fill in the fields. They then wait in checked for the availability answers, confirm the
 * dialogs, and read back both the server's user record and the values saved in Prefs. The page and
 * pickDate helpers carry out the individual wizard steps, and the launch field keeps the wizard's
 * activity for later asserts.
 */
package com.jalravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;
import androidx.viewpager.widget.ViewPager;
import com.jalravio.activities.register.LaunchActivity;
import com.jalravio.activities.register.RegisterActivityEmail;
import com.jalravio.activities.register.RegisterActivityPhone;
import com.jalravio.activities.register.RegisterActivityVerify;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.PhoneAuthProvider;
import com.hbb20.CountryCodePicker;
import com.jalravio.activities.ui.MainActivity;
import com.jalravio.activities.ui.PickProfileImageActivity;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.views.numberpicker.NumberPicker;
import java.io.File;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.Store;

/** A3–A5: the registration wizard, then an account by email or by phone and SMS code. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterTest extends AccountTestCase {

    /**
     * Set by each call to wizard. The register tests assert that it is finishing once an account
     * exists, and the rotation test looks up the recreated instance instead of using it.
     */
    private LaunchActivity launch;

    @Test
    public void a3_wizardRefusesAMinorThenCollectsAnswersAndPhoto() throws Exception {
        // Option 1 on the wizard's last page leads to the email screen, and the extras carry every
        // answer given on the way, in the encoding the app uses.
        Intent email = wizard(R.id.into_option_1);
        assertEquals(RegisterActivityEmail.class.getName(), email.getComponent().getClassName());
        assertEquals(2, email.getIntExtra("gender", 0));
        assertEquals("2000-03-15", email.getStringExtra("birthday"));
        assertEquals(4, email.getIntExtra("sexuality", 0));
        assertEquals("2,4", email.getStringExtra("showGenders"));
        assertEquals(2, email.getIntExtra("platFormGoal", 0));
        // Each of the four sizes of the camera photo must already exist as a file when the email
        // screen receives the intent.
        for (String variant : new String[]{"profilePath", "profilePathMedium", "profilePathSmall", "profilePathBlurred"}) {
            assertTrue(variant, new File(email.getStringExtra(variant)).isFile());
        }
        assertTrue(Prefs.getLong("authorizationTokenTimeOut4", 0) > System.currentTimeMillis()); // upload tokens fetched
    }

    @Test
    public void a4_registerWithEmailUploadsThePictureAndLogsIn() throws Exception {
        // A user already named "taken" makes the server report that first username as in use.
        server.addUser("taken", "x");
        RegisterActivityEmail screen = Robolectric.buildActivity(RegisterActivityEmail.class, wizard(R.id.into_option_1)).setup().get();
        TextView username = screen.findViewById(R.id.into_username);
        ((TextView) screen.findViewById(R.id.into_email)).setText("dana@mail.example");
        username.setText("taken");
        ((TextView) screen.findViewById(R.id.into_password)).setText("pw1234");
        // Both the email check and the username check must have answered before Finish is tapped;
        // with a used name, Finish only shows the error dialog.
        checked(screen, R.id.into_email_progress, R.id.into_username_progress);
        tap(screen.findViewById(R.id.into_finish));
        assertEquals(screen.getString(R.string.into_alert_error_username_used_desc), dialogText(R.id.into_desc_error));
        tap(DialogInterface.BUTTON_POSITIVE);

        // Changing the name starts a fresh check, so only the username spinner is waited on.
        username.setText("dana");
        checked(screen, R.id.into_username_progress);
        tap(screen.findViewById(R.id.into_finish));
        // The confirm dialog shows the email address back to the person, and its positive button
        // starts the registration.
        assertEquals(screen.getString(R.string.into_alert_email_check_desc, "dana@mail.example"), dialogText(R.id.into_desc_error));
        tap(DialogInterface.BUTTON_POSITIVE);
        // Registration runs as background work, so the test waits until the screen closes itself.
        waitForWork(screen::isFinishing);

        assertEquals(screen.getString(R.string.into_layout_register_success), ShadowToast.getTextOfLatestToast());
        assertTrue(launch.isFinishing());
        Store.User dana = server.byName("dana");
        assertEquals(dana.id, Prefs.getInt("accountId", 0));
        assertEquals("dana", Prefs.getString("username", null));
        assertEquals("dana@mail.example", Prefs.getString("userEmail", null));
        // The server keeps the hash of the password as computed by AndroidUtilities.getHash, not
        // the plain text.
        assertEquals(AndroidUtilities.getHash("pw1234"), dana.hash);
        assertEquals("2000-03-15", dana.f.get("userDateOfBirth"));
        assertEquals(2, dana.i("userGender"));
        // The picture name comes from what the server recorded; the four uploads are keyed on it,
        // with no suffix, _medium, _small and _blurred.
        String picture = (String) dana.f.get("userProfilePicture");
        // Uploads can finish after the screen has closed, so the test polls the server's files
        // instead of asserting them at once.
        waitUntil(() -> server.files.keySet().containsAll(List.of("avatars/" + picture + ".jpg",
                "avatars/" + picture + "_medium.jpg", "avatars/" + picture + "_small.jpg", "avatars/" + picture + "_blurred.jpg")));
        // Prefs keeps the full address of the small copy, built from the bucket's avatars path and
        // the picture name.
        assertEquals("https://cdn3.app.example/file/bucket/avatars/" + picture + "_small.jpg", Prefs.getString("userProfilePictureSmall", null));
        // With an account saved, starting the app again opens the main screen instead of the
        // wizard.
        assertTrue(launch() instanceof MainActivity);
    }

    @Test
    public void a4_aPictureTheStorageRefusesMakesNoAccount() throws Exception {
        RegisterActivityEmail screen = Robolectric.buildActivity(RegisterActivityEmail.class, wizard(R.id.into_option_1)).setup().get();
        ((TextView) screen.findViewById(R.id.into_email)).setText("fay@mail.example");
        ((TextView) screen.findViewById(R.id.into_username)).setText("fay");
        ((TextView) screen.findViewById(R.id.into_password)).setText("pw1234");
        checked(screen, R.id.into_email_progress, R.id.into_username_progress);
        // The storage refuses the picture's four copies and the worker's own retry of them.
        server.failUploads(8);
        // Finish, followed by the confirm dialog's positive button, starts the registration that
        // then meets the refused uploads.
        tap(screen.findViewById(R.id.into_finish));
        tap(DialogInterface.BUTTON_POSITIVE);
        String failed = screen.getString(R.string.into_alert_error_register_failed_desc);
        // The failure arrives as a new error dialog once the background work gives up; the null
        // check skips a latest dialog that lacks that text view.
        waitForWork(() -> ShadowDialog.getLatestDialog().findViewById(R.id.into_desc_error) != null
                && failed.equals(dialogText(R.id.into_desc_error)));
        // A picture that cannot be stored leaves no user behind on the server.
        assertEquals(null, server.byName("fay"));
    }

    @Test
    public void a5_registerWithPhoneAndTheSmsCode() throws Exception {
        RegisterActivityPhone screen = Robolectric.buildActivity(RegisterActivityPhone.class, wizard(R.id.into_option_2)).setup().get();
        ((TextView) screen.findViewById(R.id.into_username)).setText("eve");
        ((TextView) screen.findViewById(R.id.into_password)).setText("pw1234");
        TextView phone = screen.findViewById(R.id.into_phone);
        // Two digits are rejected as a phone number and produce the invalid-phone dialog.
        phone.setText("12");
        // The phone screen has no email field, so only the username spinner is waited on.
        checked(screen, R.id.into_username_progress);
        tap(screen.findViewById(R.id.into_finish));
        assertEquals(screen.getString(R.string.into_alert_error_register_phone_invalid), dialogText(R.id.into_desc_error));
        tap(DialogInterface.BUTTON_POSITIVE);
        ((CountryCodePicker) screen.findViewById(R.id.into_country_picker)).setCountryForNameCode("US");
        // With the country set to US, the number is turned into its international form,
        // +16502530000, which the confirm dialog shows.
        phone.setText("650 253 0000");
        tap(screen.findViewById(R.id.into_finish));
        assertEquals(screen.getString(R.string.into_alert_phone_check_desc, "+16502530000"), dialogText(R.id.into_desc_error));
        tap(DialogInterface.BUTTON_POSITIVE);

        // Confirming starts RegisterActivityVerify, and the test builds that activity from the
        // started intent.
        RegisterActivityVerify verify = Robolectric.buildActivity(RegisterActivityVerify.class,
                Shadows.shadowOf(screen).getNextStartedActivity()).setup().get();
        // Running the queued work sends the code and shows the code-sent toast.
        idle(0);
        assertEquals(screen.getString(R.string.into_snack_verify_code_send), ShadowToast.getTextOfLatestToast());
        TextView code = verify.findViewById(R.id.into_verify);
        String sent = PhoneAuthProvider.getLastSentCode();
        // The typed code always differs from the sent one (000000 becomes 111111, anything else
        // becomes 000000), so the first try fails on purpose.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        tap(verify.findViewById(R.id.into_finish));
        idle(0);
        assertEquals(screen.getString(R.string.into_alert_error_sms_verify_failed_desc2), dialogText(R.id.into_desc_error));
        tap(DialogInterface.BUTTON_POSITIVE);
        // The second try uses the code that was actually sent.
        code.setText(sent);
        tap(verify.findViewById(R.id.into_finish));
        waitForWork(verify::isFinishing);

        // Both the phone screen and the wizard close once the account is made.
        assertTrue(screen.isFinishing() && launch.isFinishing());
        Store.User eve = server.byName("eve");
        assertEquals("+16502530000", eve.f.get("userPhone"));
        assertEquals(AndroidUtilities.getHash("pw1234"), eve.hash);
        assertEquals(eve.id, Prefs.getInt("accountId", 0));
        assertEquals("eve", Prefs.getString("username", null));
        assertTrue(launch() instanceof MainActivity);
    }

    /**
     * Lets the screen's debounced availability checks reach the stand-in and answer (their spinners
     * go), then waits, as a person does, for the note they show at the bottom (over the Finish
     * button) to go away.
     */
    private void checked(Activity screen, int... spinners) {
        // Advances the looper by 400 ms so the debounced checks fire.
        idle(400);
        // Every given spinner must be hidden; one that is still visible means its answer has not
        // arrived yet.
        waitUntil(() -> {
            for (int spinner : spinners) {
                if (screen.findViewById(spinner).getVisibility() == View.VISIBLE) {
                    return false;
                }
            }
            return true;
        });
        ViewGroup content = screen.findViewById(android.R.id.content);
        // A Snackbar shows up as the last child of the content view; up to 100 steps of 100 ms,
        // ten seconds in all, let it time out and leave.
        for (int n = 0; n < 100 && content.getChildAt(content.getChildCount() - 1) instanceof Snackbar.SnackbarLayout; n++) {
            idle(100);
        }
    }

    /**
     * Goes through LaunchActivity as a woman born 2000-03-15 (after a refused birthday in 2015)
     * who looks for women and trans women, goal 2, photo from the camera (after the no-photo error
     * and the consent box), then taps the last page's option; returns the intent it starts.
     */
    private Intent wizard(int lastPageOption) throws Exception {
        // Every call builds a fresh LaunchActivity and stores it in launch.
        launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ViewPager pager = launch.findViewById(R.id.into_pager);
        TextView progress = launch.findViewById(R.id.into_register_progress);
        idle(0);

        // The gender page is the one that holds into_option_4.
        tap(page(pager, R.id.into_option_4).findViewById(R.id.into_option_2)); // a woman
        idle(200);
        assertEquals(1, pager.getCurrentItem());
        // The progress label is the page index plus one, out of six pages, so item 1 shows 2 / 6.
        assertEquals("2 / 6", progress.getText().toString());

        View birthday = page(pager, R.id.into_birthday_text).findViewById(R.id.into_option_2);
        tap(birthday);
        // A birthday in 2015 is refused with the error dialog, and the pager stays on page 1.
        pickDate(2015, 6, 1);
        assertEquals(launch.getString(R.string.into_alert_error_birthday_desc), dialogText(R.id.into_desc_error));
        idle(500);
        assertEquals(1, pager.getCurrentItem());
        tap(birthday);
        pickDate(2000, 3, 15);
        idle(500);
        // The accepted birthday moves the pager to page 2.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(26, Prefs.getInt("userCurrentAge", 0));

        // The interests page holds option 3 but not option 4, which tells it apart from the gender
        // page, which holds both.
        tap(page(pager, R.id.into_option_3, R.id.into_option_4).findViewById(R.id.into_option_1)); // women
        // Choosing women opens a dialog of further preferences; into_prefence_3 adds trans women,
        // and the pager then moves on.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.into_prefence_3)); // and trans women
        idle(200);
        assertEquals(3, pager.getCurrentItem());

        tap(page(pager, R.id.into_item_2).findViewById(R.id.into_item_2)); // goal 2
        idle(300);
        assertEquals(4, pager.getCurrentItem());
        assertEquals("5 / 6", progress.getText().toString());

        View photoPage = page(pager, R.id.into_continue);
        tap(photoPage.findViewById(R.id.into_continue));
        // Continuing without a photo gives the no-photo error.
        assertEquals(launch.getString(R.string.into_alert_error_no_profile_image_desc), dialogText(R.id.into_desc_error));
        // The neutral button leads to the consent dialog, where positive with the box unticked
        // only shows the not-agreed toast.
        tap(DialogInterface.BUTTON_NEUTRAL);
        tap(DialogInterface.BUTTON_POSITIVE);
        assertEquals(launch.getString(R.string.into_toast_not_agreed), ShadowToast.getTextOfLatestToast());
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.check_box)).setChecked(true);
        // Once the box is ticked, positive opens the picture sheet.
        tap(DialogInterface.BUTTON_POSITIVE);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.into_sheet_take_picture));
        ShadowActivity shadow = Shadows.shadowOf(launch);
        assertEquals(Manifest.permission.CAMERA, shadow.getLastRequestedPermission().requestedPermissions[0]);
        Shadows.shadowOf(launch.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The grant is handed to the activity directly, with the request code it used when asking.
        launch.onRequestPermissionsResult(shadow.getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});

        // The picker is started for a result, and takePhoto supplies the data returned with
        // RESULT_OK.
        Intent pick = nextForResult(shadow);
        assertEquals(PickProfileImageActivity.class.getName(), pick.getComponent().getClassName());
        shadow.receiveResult(pick, Activity.RESULT_OK, takePhoto(pick));
        View stroke = photoPage.findViewById(R.id.into_stroke);
        // The stroke around the photo appears only after the picked picture has been processed as
        // work.
        waitForWork(() -> stroke.getVisibility() == View.VISIBLE);

        tap(photoPage.findViewById(R.id.into_continue));
        // Continue now advances to page 5, the last page.
        assertEquals(5, pager.getCurrentItem());
        tap(page(pager, R.id.into_email_text).findViewById(lastPageOption));
        return shadow.getNextStartedActivity();
    }

    /**
     * The page of the wizard that holds the first view and none of the others, once the pager has
     * come to rest on the page it turned to (as a person waits for it before tapping). The screen
     * is drawn frame by frame meanwhile, as a phone's display does: the pager scrolls as it is drawn.
     */
    private static View page(ViewPager pager, int id, int... notIds) {
        View screen = pager.getRootView();
        // A bitmap the size of the whole window to draw into; drawing is what moves the pager's
        // scroll on.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // Frames of 16 ms run until the scroll offset equals the page index times the width (page
        // 2 at a width of 1080 rests at 2160), capped at 300 frames, about 4.8 s.
        for (int n = 0; n < 300 && pager.getScrollX() != pager.getCurrentItem() * pager.getWidth(); n++) {
            idle(16);
            screen.draw(canvas);
        }
        // Several pages stay attached as children of the pager, so the ids are what select one.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            boolean match = child.findViewById(id) != null;
            for (int not : notIds) {
                match &= child.findViewById(not) == null;
            }
            if (match) {
                return child;
            }
        }
        throw new AssertionError("no page with that view");
    }

    private static void pickDate(int year, int month, int day) {
        idle(0); // the dialog's show listener sets up its buttons
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.into_year)).setValue(year);
        ((NumberPicker) dialog.findViewById(R.id.into_month)).setValue(month);
        ((NumberPicker) dialog.findViewById(R.id.into_day)).setValue(day);
        // The positive button applies the chosen date.
        tap(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void a3_aRotationKeepsThePickedPhoto() throws Exception {
        wizard(R.id.into_option_1);
        // Recreating replaces the activity object, so launch still points to the old instance.
        launch.recreate();
        idle(0);
        // The new instance is found as the resumed LaunchActivity.
        LaunchActivity turned = (LaunchActivity) ActivityLifecycleMonitorRegistry.getInstance()
                .getActivitiesInStage(Stage.RESUMED).stream().filter(LaunchActivity.class::isInstance).findFirst().get();
        // Its last page still offers option 1, and the intent it starts must still point to four
        // existing files.
        tap(page(turned.findViewById(R.id.into_pager), R.id.into_email_text).findViewById(R.id.into_option_1));
        Intent email = Shadows.shadowOf(turned).getNextStartedActivity();
        for (String variant : new String[]{"profilePath", "profilePathMedium", "profilePathSmall", "profilePathBlurred"}) {
            assertTrue(variant, new File(email.getStringExtra(variant)).isFile());
        }
    }

    @Test
    public void a3_theBirthdayPickerReopensOnThePickedMonth() throws Exception {
        // The controller is kept so that recreate can be called on it later.
        ActivityController<LaunchActivity> screen = Robolectric.buildActivity(LaunchActivity.class).setup();
        ViewPager pager = screen.get().findViewById(R.id.into_pager);
        idle(0);
        tap(page(pager, R.id.into_option_4).findViewById(R.id.into_option_2)); // a woman
        idle(200);
        tap(page(pager, R.id.into_birthday_text).findViewById(R.id.into_option_2));
        pickDate(2000, 3, 15);
        idle(500);
        // Back returns to the birthday page.
        tap(screen.get().findViewById(R.id.into_back));
        tap(page(pager, R.id.into_birthday_text).findViewById(R.id.into_option_2));
        idle(0);
        // The picker reopens on March, the month picked before.
        assertEquals(3, ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.into_month)).getValue());
        // January is picked now.
        pickDate(2000, 1, 15);
        idle(500);
        tap(screen.get().findViewById(R.id.into_back));

        // After a rotation, January too.
        screen.recreate();
        // After recreate the pager is a new view, so it is looked up again.
        pager = screen.get().findViewById(R.id.into_pager);
        tap(page(pager, R.id.into_birthday_text).findViewById(R.id.into_option_2));
        idle(0);
        assertEquals(1, ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.into_month)).getValue());
        tap(DialogInterface.BUTTON_POSITIVE);
        // Accepting the untouched picker keeps the earlier date, shown as day-month-year.
        assertEquals("15-01-2000", ((TextView) pager.findViewById(R.id.into_birthday_text)).getText().toString());
    }
}
