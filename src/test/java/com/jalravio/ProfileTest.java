/*
 * Drives the profile screen under Robolectric, one user path per test: each test signs in a pf_
 * account through openProfile, taps through the screen, hands a made-up camera or picker result
 * back to the activity that waits for it, and then checks the screen, the app's Prefs and the test
 * server's stored user. pickFromProfile wraps the tap, consent and take-picture path that three
 * tests share, and dialogDesc reads the error text of the newest dialog so a wait can poll it.
 * Within a test the order matters: the picker's intent must be taken from the activity's started
 * list before its result can be delivered, and the clock is advanced before a second tap so that
 * the rate-limit message is shown.
 */
package com.jalravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.jalravio.activities.ui.PickProfileImageActivity;
import com.jalravio.fragments.ProfileFragment;
import com.jalravio.preferences.Prefs;
import java.io.OutputStream;
import org.junit.Test;
import android.content.ClipboardManager;
import android.content.Context;
import org.robolectric.shadows.ShadowSystemClock;
import java.time.Duration;
import org.robolectric.shadows.ShadowToast;
import com.jalravio.activities.ui.VerifyActivity;
import android.widget.Button;
import android.content.pm.PackageManager;
import android.app.Application;
import androidx.appcompat.app.AlertDialog;
import static org.junit.Assert.assertNull;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends ProfileTestCase {

    @Test
    public void f1_takeAPhotoForTheMainPicture() throws Exception {
        ProfileFragment profile = openProfile("pf_ann");
        // The camera permission is granted first, so the picker can go straight to the capture
        // intent without waiting on a permission request.
        Shadows.shadowOf((Application) app).grantPermissions(Manifest.permission.CAMERA);
        Intent pick = pickFromProfile(profile);
        // The picker intent carries which choice started it; the take-picture row is expected to
        // send 0, and -1 would mean the extra is missing.
        assertEquals(0, pick.getIntExtra("option", -1));
        // The picker's result reaches the profile's activity as if the picker had just finished,
        // and the upload starts from there; photos of this colour are accepted, while the colour
        // used in f1_aSuggestivePhotoIsRefused is refused.
        Shadows.shadowOf(profile.requireActivity()).receiveResult(pick, Activity.RESULT_OK, takePhoto(pick, Color.rgb(40, 90, 200)));
        // The upload runs as background work, and the medium address is written to Prefs only
        // after the server has answered, so it marks the end of the upload.
        waitForWork(() -> !Prefs.getString("userProfilePictureMedium", "").isEmpty());
        // The server stores a key, not an address; the app builds each size's address from that
        // key, so for key k the medium copy is avatars/k_medium.jpg.
        String key = (String) server.byName("pf_ann").f.get("userProfilePicture");
        assertEquals("https://cdn.example/file/media/avatars/" + key + "_medium.jpg", Prefs.getString("userProfilePictureMedium", ""));
        // Each uploaded picture leaves four files on the server, the original and its medium,
        // small and blurred copies, all named from the same key.
        for (String suffix : new String[]{"", "_medium", "_small", "_blurred"}) {
            assertNotNull(suffix, server.files.get("avatars/" + key + suffix + ".jpg"));
        }
        // the first picture earns 50 coins
        assertEquals(50, server.byName("pf_ann").i("userCoins"));
        // The server's coin count alone does not show that the screen was updated, so the title is
        // polled until it has been formatted with 50.
        TextView credits = profile.requireView().findViewById(R.id.into_credits_title);
        waitUntil(() -> app.getString(R.string.into_profile_credits_title, 50).contentEquals(credits.getText()));
    }

    @Test
    public void f5_verifyTheProfileWithASelfie() throws Exception {
        ProfileFragment profile = openProfile("pf_bob");
        // Robolectric only records the activities an app starts, so the test builds VerifyActivity
        // itself from the intent the profile recorded.
        tap(profile.requireView().findViewById(R.id.into_verify));
        Intent open = started(profile.requireActivity(), VerifyActivity.class);
        VerifyActivity verify = Robolectric.buildActivity(VerifyActivity.class, open).setup().get();
        Button take = verify.findViewById(R.id.into_picture);
        tap(take);
        // The dialog shown by the picture button has to be accepted before the camera permission
        // is requested.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // The permission request comes after posted work, so the test waits for it instead of
        // reading it at once.
        waitUntil(() -> Shadows.shadowOf(verify).getLastRequestedPermission() != null);
        // the camera is refused once: the screen says why, and nothing opens
        assertEquals(Manifest.permission.CAMERA, Shadows.shadowOf(verify).getLastRequestedPermission().requestedPermissions[0]);
        // The refusal is delivered with the request code the activity used, so the activity's own
        // handler treats it as the answer to its request.
        verify.onRequestPermissionsResult(Shadows.shadowOf(verify).getLastRequestedPermission().requestCode, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.into_alert_camera_permission_never_desc), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.into_desc_error)).getText().toString());
        // started empties the whole list of started intents and returns null if none of them is
        // the picker, which shows that nothing was opened after the refusal.
        assertNull(started(verify, PickProfileImageActivity.class));

        // With the permission granted, the same two taps now lead to the picker.
        Shadows.shadowOf((Application) app).grantPermissions(Manifest.permission.CAMERA);
        tap(take);
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        waitUntil(() -> Shadows.shadowOf(verify).peekNextStartedActivity() != null);
        Intent pick = started(verify, PickProfileImageActivity.class);
        Shadows.shadowOf(verify).receiveResult(pick, Activity.RESULT_OK, takePhoto(pick, Color.rgb(40, 90, 200)));
        // The success toast marks the moment the selfie upload has finished.
        waitForWork(() -> app.getString(R.string.into_toast_upload_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(R.string.into_btn_verify_pending), take.getText().toString());
        // While the button reads pending, the server holds 2 in userProfileVerified for this
        // account.
        assertEquals(2, server.byName("pf_bob").i("userProfileVerified"));

        // Refresh fetches the status again; after it, the button reads Verify again and Prefs
        // holds 1.
        tap(verify.findViewById(R.id.into_refresh));
        waitForWork(() -> "Verify".equals(take.getText().toString()));
        assertEquals(app.getString(R.string.into_toast_user_verified_1), ShadowToast.getTextOfLatestToast());
        assertEquals(1, Prefs.getInt("userProfileVerified", 0));
        // One simulated second later, a second refresh is turned away, and the toast names 59
        // minutes: a one-hour wait less one second, rounded down to whole minutes, gives 59.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        tap(verify.findViewById(R.id.into_refresh));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.into_toast_check_verification_again_in, "59 minutes")));
    }

    @Test
    public void f6_askForTheEmailVerificationMail() throws Exception {
        ProfileFragment profile = openProfile("pf_cat");
        // The resend link sits inside this holder, so the holder must be visible before the link
        // can be tapped.
        assertEquals(View.VISIBLE, profile.requireView().findViewById(R.id.into_general_holder).getVisibility());
        tap(profile.requireView().findViewById(R.id.into_resend_text));
        // The server records every mail in its outbox, so a mail addressed to this account shows
        // that the request went through.
        waitForWork(() -> server.outbox.stream().anyMatch(m -> "pf_cat@mail.example".equals(m.get("to"))));
        assertEquals(app.getString(R.string.into_toast_email_sent), ShadowToast.getTextOfLatestToast());
        // a second mail waits a minute
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        tap(profile.requireView().findViewById(R.id.into_resend_text));
        // The second tap is answered with a wait message instead of a mail; only the message's
        // formatted prefix is compared, and the actual toast is passed as the failure text so that
        // a mismatch shows it.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.into_dare_sent_verification_email_again, 5)));
    }

    @Test
    public void f7_shareTheProfileLink() throws Exception {
        ProfileFragment profile = openProfile("pf_dan");
        // The same tap both copies the profile link to the clipboard and opens a share chooser,
        // and the test checks both.
        tap(profile.requireView().findViewById(R.id.into_username));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(link, link.contains("pf_dan"));
        // The chooser wraps the real share intent in EXTRA_INTENT; that intent's text must be the
        // same link that was copied.
        Intent chooser = Shadows.shadowOf(profile.requireActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(link, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    /** F1's check: a photo the NSFW check labels explicit is refused and the picture stays as it was. */
    @Test
    public void f1_aSuggestivePhotoIsRefused() throws Exception {
        ProfileFragment profile = openProfile("pf_ray");
        Shadows.shadowOf((Application) app).grantPermissions(Manifest.permission.CAMERA);
        Intent pick = pickFromProfile(profile);
        Shadows.shadowOf(profile.requireActivity()).receiveResult(pick, Activity.RESULT_OK, takePhoto(pick, Color.rgb(220, 160, 130)));
        // The refusal dialog names the category it found; dialogDesc returns "" until a dialog
        // with that text exists, so the wait can poll it without failing.
        waitForWork(() -> app.getString(R.string.into_nsfw_detected_desc, "Nudity").equals(dialogDesc()));
        assertEquals("", server.byName("pf_ray").f.get("userProfilePicture"));
        // A null default shows that the key was never written at all, not merely set to an empty
        // string.
        assertNull(Prefs.getString("userProfilePictureMedium", null));
    }

    @Test
    public void f1_removeTheMainPicture() throws Exception {
        ProfileFragment profile = openProfile("pf_sue");
        Shadows.shadowOf((Application) app).grantPermissions(Manifest.permission.CAMERA);
        Intent pick = pickFromProfile(profile);
        Shadows.shadowOf(profile.requireActivity()).receiveResult(pick, Activity.RESULT_OK, takePhoto(pick, Color.rgb(40, 90, 200)));
        // This wait ends only once the picture has been stored, so the remove row checked below
        // has something to remove.
        waitForWork(() -> !Prefs.getString("userProfilePicture", "").isEmpty());
        tap(profile.requireView().findViewById(R.id.into_profile_holder));
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) consent.findViewById(R.id.check_box)).setChecked(true);
        tap(consent.getButton(AlertDialog.BUTTON_POSITIVE));
        View remove = ShadowDialog.getLatestDialog().findViewById(R.id.into_sheet_remove);
        assertEquals(View.VISIBLE, remove.getVisibility());
        tap(remove);
        // Removing the picture deletes the key from Prefs, so the null default comes back, while
        // the server keeps an empty string for the field.
        waitForWork(() -> Prefs.getString("userProfilePicture", null) == null);
        assertEquals("", server.byName("pf_sue").f.get("userProfilePicture"));
    }

    /** Profile picture → consent → camera: the PickProfileImageActivity the profile starts. */
    private Intent pickFromProfile(ProfileFragment profile) {
        tap(profile.requireView().findViewById(R.id.into_profile_holder));
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) consent.findViewById(R.id.check_box)).setChecked(true);
        tap(consent.getButton(AlertDialog.BUTTON_POSITIVE));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.into_sheet_take_picture));
        // started skips any other intents the activity recorded along the way, such as permission
        // requests.
        return started(profile.requireActivity(), PickProfileImageActivity.class);
    }

    private static String dialogDesc() {
        // If there is no dialog, or the dialog has no such view, the result is "", so a poll can
        // start before the dialog appears.
        TextView text = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.into_desc_error);
        return text == null ? "" : text.getText().toString();
    }
}
