package com.jalravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.core.content.FileProvider;
import com.jalravio.activities.ui.PickProfileImageActivity;
import com.jalravio.database.SqlHelper;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** What the start, registration and login tests (A1–A9) share besides AppTestCase. */
public abstract class AccountTestCase extends AppTestCase {

    /**
     * Each test is a fresh install, but Robolectric keeps static fields between the tests of a
     * sandbox: SqlHelper would go on with an earlier test's database (its blocked, swiped rows).
     */
    @Before
    public void freshDatabase() throws Exception {
        Field instance = SqlHelper.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ((SqlHelper) instance.get(null)).close();
            instance.set(null, null);
        }
    }

    /**
     * Waits, online, until the app starts the given screen, and returns its intent. (Robolectric
     * keeps one queue of started screens for the whole app; the others are passed over.)
     */
    protected Intent started(Class<? extends Activity> screen) {
        Intent[] found = new Intent[1];
        waitForWork(() -> {
            for (Intent next; (next = Shadows.shadowOf((Application) app).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Taps a button of the latest alert; the dialog hands the tap on through the looper. */
    protected static void tap(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(which));
        idle(0);
    }

    /** The text of a view in the latest dialog. */
    protected static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** The camera app: PickProfileImageActivity asks it for a photo, which it writes where asked; returns the picker's result. */
    protected Intent takePhoto(Intent pickIntent) throws Exception {
        clearFileProviderPaths();
        PickProfileImageActivity pick = Robolectric.buildActivity(PickProfileImageActivity.class, pickIntent).setup().get();
        ShadowActivity shadow = Shadows.shadowOf(pick);
        Intent camera = nextForResult(shadow);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(40, 90, 160));
        try (OutputStream out = app.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        if (!pick.isFinishing()) { // a profile photo is shown to confirm first
            ViewGroup viewer = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
            tap(((ViewGroup) viewer.getChildAt(viewer.getChildCount() - 1)).getChildAt(1));
        }
        assertTrue(pick.isFinishing());
        return shadow.getResultIntent();
    }

    /** The next screen started for a result, past the system's permission prompts (answered by the test). */
    protected static Intent nextForResult(ShadowActivity shadow) {
        Intent next = shadow.getNextStartedActivityForResult().intent;
        return "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()) ? nextForResult(shadow) : next;
    }

    /** FileProvider keeps the roots of the first test's files dirs in a static cache; each test has new ones. */
    private static void clearFileProviderPaths() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
