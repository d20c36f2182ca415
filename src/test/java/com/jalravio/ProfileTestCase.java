package com.jalravio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.jalravio.activities.ui.PickProfileImageActivity;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.Utilities;
import java.util.concurrent.CountDownLatch;
import com.jalravio.fragments.ProfileFragment;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import androidx.core.content.FileProvider;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** What the profile and account tests share: the way to the profile, and work held for its network. */
public abstract class ProfileTestCase extends AppTestCase {

    /**
     * FileProvider's cache of roots and SqlHelper's instance are static: they outlive a test (its
     * folders, its database) when the next test runs in the same sandbox, so each test starts
     * without them (AppTestCase forgets NotificationCenter's observers).
     */
    @Before
    public void forgetEarlierTests() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Field helper = SqlHelper.class.getDeclaredField("sInstance");
        helper.setAccessible(true);
        helper.set(null, null);
    }

    /**
     * The stand-in's store lives as long as the sandbox: the accounts these tests made (all named
     * pf_…) leave it, so other tests' card and discover lists do not meet them.
     */
    @After
    public void removeOwnAccounts() {
        // What the app still sends on its static background queue (e.g. a log-out after a
        // deletion) is answered and handled before the next test starts.
        CountDownLatch sent = new CountDownLatch(1);
        Utilities.globalQueue.postRunnable(sent::countDown);
        waitUntil(() -> sent.getCount() == 0);
        synchronized (server) {
            server.users.values().removeIf(u -> String.valueOf(u.name()).startsWith("pf_"));
        }
    }

    /** Signs in, starts the app and opens the profile from the cards tab's avatar. */
    protected ProfileFragment openProfile(String name) throws Exception {
        signIn(name);
        FragmentActivity main = (FragmentActivity) launch();
        tap(main.findViewById(R.id.into_profile_holder));
        return shown(main, ProfileFragment.class);
    }

    /** Waits until a fragment of this class is on screen, and returns it. */
    protected static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        waitUntil(() -> find(activity.getSupportFragmentManager().getFragments(), type) != null);
        return find(activity.getSupportFragmentManager().getFragments(), type);
    }

    private static <T extends Fragment> T find(java.util.List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f) && f.isVisible()) return type.cast(f);
            T child = find(f.getChildFragmentManager().getFragments(), type);
            if (child != null) return child;
        }
        return null;
    }

    /**
     * Opens PickProfileImageActivity as the screen asked, takes a photo of one colour with the
     * camera it starts, confirms it, and returns the picker's result.
     */
    protected Intent takePhoto(Intent pick, int colour) throws Exception {
        PickProfileImageActivity picker = Robolectric.buildActivity(PickProfileImageActivity.class, pick).setup().get();
        Intent capture = Shadows.shadowOf(picker).getNextStartedActivity();
        while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.getAction())) {
            capture = Shadows.shadowOf(picker).getNextStartedActivity(); // past the notification permission request
        }
        Bitmap photo = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(colour);
        try (OutputStream out = app.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Shadows.shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, null);
        if (!picker.isFinishing()) {
            clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Confirm");
        }
        return Shadows.shadowOf(picker).getResultIntent();
    }

    /** The next screen of this class the activity started (skipping others, e.g. permission requests), or null. */
    protected static Intent started(Activity activity, Class<? extends Activity> screen) {
        for (Intent next; (next = Shadows.shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) return next;
        }
        return null;
    }
}
