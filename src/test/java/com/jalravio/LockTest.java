/*
 * Drives the verification lock and the update lock through their screens under Robolectric, with
 * users and pushes prepared directly on the server object. The first test logs in an account
 * flagged lockedUntilVerified, uploads a selfie through the camera permission and the image
 * picker, then lets a push message clear the lock and lead to the main screen. The second marks
 * the installed package as just updated, which brings a one-time update notice, then queues a
 * locked update push and follows the update button to a store intent. The third sets each lock
 * flag in Prefs in turn and opens a list of screens, each of which must finish and hand over to
 * that lock's activity.
 */
package com.jalravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.TextView;
import com.google.firebase.messaging.RemoteMessage;
import com.jalravio.activities.login.LoginActivity;
import com.jalravio.activities.ui.ForwardingLinkProfileSiteActivity;
import com.jalravio.activities.ui.LockTillVerifiedActivity;
import com.jalravio.activities.ui.MainActivity;
import com.jalravio.activities.ui.NewUpdateActivity;
import com.jalravio.activities.ui.PickProfileImageActivity;
import com.jalravio.activities.ui.TruthViewingActivity;
import com.jalravio.activities.ui.ViewProfileActivity;
import com.jalravio.activities.ui.ViewTordProfileActivity;
import com.jalravio.activities.ui.group.GroupCreateTordActivity;
import com.jalravio.activities.ui.group.GroupGameOverActivity;
import com.jalravio.activities.ui.group.GroupGameRateActivity;
import com.jalravio.activities.ui.group.GroupSubmitTordActivity;
import com.jalravio.activities.ui.single.SingleAnswerActivity;
import com.jalravio.jobs.FcmListenerService;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.Store;

/** A8 the verification lock, A9 the update lock and the in-app update check. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockTest extends AccountTestCase {

    @Test
    public void a8_lockedAccountSendsASelfieAndIsLetInOnceVerified() throws Exception {
        // The stored hash is getHash of "secret1", so typing that password matches it; the
        // lockedUntilVerified field on the server user is expected to reach Prefs through the
        // login answer, as the assertion after login checks.
        Store.User jo = server.addUser("jo", AndroidUtilities.getHash("secret1"));
        jo.f.put("lockedUntilVerified", 1);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.into_username)).setText("jo");
        ((TextView) login.findViewById(R.id.into_password)).setText("secret1");
        tap(login.findViewById(R.id.into_finish));
        // Robolectric records started activities but does not run them, so the intent the login
        // started for LockTillVerifiedActivity is taken and built here by hand, which keeps its
        // extras.
        LockTillVerifiedActivity lock = Robolectric.buildActivity(LockTillVerifiedActivity.class, started(LockTillVerifiedActivity.class)).setup().get();
        assertTrue(Prefs.getBoolean("lockedUntilVerified", false));
        TextView button = lock.findViewById(R.id.into_picture);
        assertEquals(lock.getString(R.string.into_btn_take), button.getText().toString());

        // The tap asks for the camera permission; the grant is set on the application shadow and
        // the result is fed back with the request code the activity itself used.
        tap(button);
        ShadowActivity shadow = Shadows.shadowOf(lock);
        Shadows.shadowOf(lock.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        lock.onRequestPermissionsResult(shadow.getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent pick = started(PickProfileImageActivity.class);
        // The picker's intent is answered as if it returned RESULT_OK with the photo from
        // takePhoto, which starts the upload.
        shadow.receiveResult(pick, Activity.RESULT_OK, takePhoto(pick));
        // The upload runs off the main thread, so the test waits until the button text becomes the
        // pending label; by then the server user's userProfileVerified is 2.
        waitForWork(() -> lock.getString(R.string.into_btn_verify_pending).equals(button.getText().toString()));
        assertEquals(lock.getString(R.string.into_toast_upload_success), ShadowToast.getTextOfLatestToast());
        assertEquals(2, jo.i("userProfileVerified"));
        // While verification is pending, a second tap only shows a toast and starts nothing.
        tap(button);
        assertEquals(lock.getString(R.string.into_toast_verification_pending), ShadowToast.getTextOfLatestToast());

        // The review is done; the push system tells the phone that something waits for it.
        Robolectric.buildService(FcmListenerService.class).create().get().onMessageReceived(new RemoteMessage());
        // The RemoteMessage carries no data, so the change comes from what the service does on any
        // message; the wait ends once the lock screen finishes, after which Prefs must hold
        // verified 1 and the lock cleared.
        waitForWork(lock::isFinishing);
        assertEquals(1, Prefs.getInt("userProfileVerified", 0));
        assertFalse(Prefs.getBoolean("lockedUntilVerified", true));
        // The lock screen must have started MainActivity, and a fresh launch now goes there too
        // because the flag is false.
        started(MainActivity.class);
        assertTrue(launch() instanceof MainActivity);
    }

    @Test
    public void a9_updateNoticeOnceThenTheUpdateLockOpensTheStorePage() throws Exception {
        // getInternalMutablePackageInfo returns the record the package manager serves, so moving
        // lastUpdateTime one day past firstInstallTime is what the app sees.
        PackageInfo installed = Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        installed.lastUpdateTime = installed.firstInstallTime + 86_400_000L; // the app has just been updated
        Store.User kim = signIn("kim");
        Activity main = launch();
        assertTrue(main instanceof MainActivity);
        // The notice shows the version name "1.2.2" and sets updateNotice77, which is why the
        // second launch below leaves the latest dialog not showing.
        assertEquals(main.getString(R.string.into_new_update_version, "1.2.2"), dialogText(R.id.into_version));
        assertTrue(Prefs.getBoolean("updateNotice77", false));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.into_btn_plus));
        assertTrue(launch() instanceof MainActivity); // the in-app update check finds no update: nothing opens
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The operator requires this version to be updated; the push system tells the phone.
        kim.pushes.add(new HashMap<>(Map.of("fcmId", "u1", "type", "appUpdate", "title", "Update",
                "body", "Please update", "time", System.currentTimeMillis() / 1000, "locked", 1)));
        // The update push was queued on kim's pushes list before the message arrives; with locked
        // set to 1 the app must end by setting lockedUntilUpdated in Prefs, which the next line
        // waits for.
        Robolectric.buildService(FcmListenerService.class).create().get().onMessageReceived(new RemoteMessage());
        waitForWork(() -> Prefs.getBoolean("lockedUntilUpdated", false));
        // With lockedUntilUpdated set, launching the app lands on NewUpdateActivity instead of the
        // main screen.
        Activity update = launch();
        assertTrue(update instanceof NewUpdateActivity);
        tap(update.findViewById(R.id.into_update));
        // The update button starts an ACTION_VIEW intent whose data ends with the package name.
        Intent store = Shadows.shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("com.jalravio"));
    }

    @Test
    public void a8_a9_aScreenOpenedWhileLockedHandsOverToTheLockScreen() throws Exception {
        signIn("lee");
        List<Class<? extends Activity>> screens = List.of(ForwardingLinkProfileSiteActivity.class, TruthViewingActivity.class,
                ViewProfileActivity.class, ViewTordProfileActivity.class, GroupCreateTordActivity.class, GroupGameOverActivity.class,
                GroupGameRateActivity.class, GroupSubmitTordActivity.class, SingleAnswerActivity.class);
        // Map.of has no fixed iteration order, so each flag is cleared at the end of its loop and
        // only one lock is ever set while the screens are opened.
        Map<String, Class<? extends Activity>> locks = Map.of("lockedUntilVerified", LockTillVerifiedActivity.class,
                "lockedUntilUpdated", NewUpdateActivity.class);
        for (Map.Entry<String, Class<? extends Activity>> lock : locks.entrySet()) {
            Prefs.putBoolean(lock.getKey(), true);
            for (Class<? extends Activity> screen : screens) {
                // Each screen is built with no extras and must already be finishing, which shows
                // it checked the lock flag during setup rather than waiting for user input.
                Activity opened = Robolectric.buildActivity(screen).setup().destroy().get();
                assertTrue(screen.getSimpleName(), opened.isFinishing());
                // Each screen must have started the activity of the lock that is set, once per
                // screen.
                started(lock.getValue());
            }
            Prefs.putBoolean(lock.getKey(), false);
        }
    }
}
