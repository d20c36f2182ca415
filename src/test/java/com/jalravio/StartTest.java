/*
 * Robolectric tests of start-up routing: each sets up Prefs or a signed-in user, launches the app
 * through launch() and checks which activity came up and what it did.
 */
package com.jalravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import com.jalravio.activities.ui.IntroActivity;
import com.jalravio.activities.ui.LockTillVerifiedActivity;
import com.jalravio.activities.ui.MainActivity;
import com.jalravio.preferences.Prefs;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** A1: the launcher opens IntroActivity, which routes to the main screen or the verification lock. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AccountTestCase {

    @Test
    public void a1_guestLandsOnTheMainScreenWithFiveTabs() throws Exception {
        Activity activity = launch();
        assertTrue(activity instanceof MainActivity);
        ViewGroup tabs = activity.findViewById(R.id.into_bottom_tabs);
        // The tab bar's first child holds one view per tab, five for a guest.
        assertEquals(5, ((ViewGroup) tabs.getChildAt(0)).getChildCount());
    }

    @Test
    public void a1_lockedAccountLandsOnTheVerificationLock() throws Exception {
        Prefs.putBoolean("lockedUntilVerified", true);
        assertTrue(launch() instanceof LockTillVerifiedActivity);
    }

    @Test
    public void a1_signedInPlayerLandsOnTheMainScreen() throws Exception {
        signIn("ann");
        assertTrue(launch() instanceof MainActivity);
    }

    @Test
    public void a1_suspendedAccountGetsOnlyTheTimeLeft() throws Exception {
        // 3 725 000 ms is 1 h 2 min 5 s, which the toast shows as 01:02:05. The extra 500 ms keeps
        // the time left above that while launch runs.
        Prefs.putLong("userSuspensionTimeOut", System.currentTimeMillis() + 3_725_000L + 500);
        Activity activity = launch();
        assertTrue(activity instanceof IntroActivity);
        // A suspended account stays on IntroActivity, which finishes without starting another
        // activity and only shows the time left.
        assertTrue(activity.isFinishing());
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        assertEquals(app.getString(R.string.into_toast_suspension_time_out, "01:02:05"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void a1_incognitoIconSwitchesTheLauncherAlias() throws Exception {
        PackageManager pm = app.getPackageManager();
        ComponentName calculator = new ComponentName(app, "com.jalravio.IntroActivityCalculator");
        ComponentName standard = new ComponentName(app, "com.jalravio.IntroActivityDefault");
        // With the incognito preference set before launch, the app still routes to MainActivity
        // and switches the launcher aliases.
        Prefs.putBoolean("preferenceShowIncognitoIcon", true);
        assertTrue(launch() instanceof MainActivity);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(calculator));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(standard));
        // The package's launch intent now resolves to the calculator alias.
        assertEquals(calculator.getClassName(), pm.resolveActivity(pm.getLaunchIntentForPackage(app.getPackageName()), 0).activityInfo.name);
    }
}
