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
        ProfileFragment profile = openProfile("ann");
        FragmentActivity main = profile.requireActivity();
        Shadows.shadowOf((android.app.Application) app)
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        profile.requireView().findViewById(R.id.into_profile_holder).performClick();
        androidx.appcompat.app.AlertDialog consent = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) consent.findViewById(R.id.check_box)).setChecked(true);
        consent.getButton(-1).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.into_sheet_take_picture).performClick();

        Intent pick = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(PickProfileImageActivity.class.getName(), pick.getComponent().getClassName());
        PickProfileImageActivity picker = Robolectric.buildActivity(PickProfileImageActivity.class, pick).setup().get();
        Intent capture = Shadows.shadowOf(picker).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(40, 90, 200));
        try (OutputStream os = app.getContentResolver().openOutputStream(out)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        Shadows.shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, null);
        Dialog viewer = ShadowDialog.getLatestDialog();
        clickText(viewer.getWindow().getDecorView(), "Confirm");
        assertTrue(picker.isFinishing());
        Shadows.shadowOf(main).receiveResult(pick, Activity.RESULT_OK, Shadows.shadowOf(picker).getResultIntent());
        waitForWork(() -> !Prefs.getString("userProfilePictureMedium", "").isEmpty());
        String key = (String) server.byName("ann").f.get("userProfilePicture");
        assertEquals("https://cdn.example/file/media/avatars/" + key + "_medium.jpg", Prefs.getString("userProfilePictureMedium", ""));
        for (String suffix : new String[]{"", "_medium", "_small", "_blurred"}) {
            assertNotNull(suffix, server.files.get("avatars/" + key + suffix + ".jpg"));
        }
        assertEquals(50, Prefs.getInt("userCoins", 0));
        assertEquals("Profile credits title: 50", ((TextView) profile.requireView().findViewById(R.id.into_credits_title)).getText().toString());
    }

    @Test
    public void f5_verifyTheProfileWithASelfie() throws Exception {
        ProfileFragment profile = openProfile("bob");
        profile.requireView().findViewById(R.id.into_verify).performClick();
        Intent open = started(profile.requireActivity(), VerifyActivity.class);
        VerifyActivity verify = Robolectric.buildActivity(VerifyActivity.class, open).setup().get();
        Button take = verify.findViewById(R.id.into_picture);
        take.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(-1).performClick();
        waitUntil(() -> Shadows.shadowOf(verify).getLastRequestedPermission() != null);
        // the camera is refused once: the screen says why, and nothing opens
        assertEquals(Manifest.permission.CAMERA, Shadows.shadowOf(verify).getLastRequestedPermission().requestedPermissions[0]);
        verify.onRequestPermissionsResult(Shadows.shadowOf(verify).getLastRequestedPermission().requestCode, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Alert camera permission never description", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.into_desc_error)).getText().toString());
        assertNull(started(verify, PickProfileImageActivity.class));

        Shadows.shadowOf((Application) app).grantPermissions(Manifest.permission.CAMERA);
        take.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(-1).performClick();
        waitUntil(() -> Shadows.shadowOf(verify).peekNextStartedActivity() != null);
        Intent pick = started(verify, PickProfileImageActivity.class);
        Shadows.shadowOf(verify).receiveResult(pick, Activity.RESULT_OK, takePhoto(pick, Color.rgb(40, 90, 200)));
        waitForWork(() -> "Upload success".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Verify pending", take.getText().toString());
        assertEquals(2, server.byName("bob").i("userProfileVerified"));

        verify.findViewById(R.id.into_refresh).performClick();
        waitForWork(() -> "Verify".equals(take.getText().toString()));
        assertEquals("User verified 1", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Prefs.getInt("userProfileVerified", 0));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        verify.findViewById(R.id.into_refresh).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Check verification again in: 59 minutes"));
    }

    @Test
    public void f6_askForTheEmailVerificationMail() throws Exception {
        ProfileFragment profile = openProfile("cat");
        assertEquals(View.VISIBLE, profile.requireView().findViewById(R.id.into_general_holder).getVisibility());
        profile.requireView().findViewById(R.id.into_resend_text).performClick();
        waitForWork(() -> server.outbox.stream().anyMatch(m -> "cat@mail.example".equals(m.get("to"))));
        assertEquals("Email sent", ShadowToast.getTextOfLatestToast());
        // a second mail waits a minute
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        profile.requireView().findViewById(R.id.into_resend_text).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Dare sent verification email again: 5"));
    }

    @Test
    public void f7_shareTheProfileLink() throws Exception {
        ProfileFragment profile = openProfile("dan");
        profile.requireView().findViewById(R.id.into_username).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(link, link.contains("dan"));
        Intent chooser = Shadows.shadowOf(profile.requireActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(link, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }
}
