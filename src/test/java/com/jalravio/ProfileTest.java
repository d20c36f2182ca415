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
}
