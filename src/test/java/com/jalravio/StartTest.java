package com.jalravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import com.jalravio.activities.ui.LockTillVerifiedActivity;
import com.jalravio.activities.ui.MainActivity;
import com.jalravio.preferences.Prefs;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A1: the launcher opens IntroActivity, which routes to the main screen or the verification lock. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestCase {

    @Test
    public void guestLandsOnTheMainScreenWithFiveTabs() throws Exception {
        Activity activity = launch();
        assertTrue(activity instanceof MainActivity);
        ViewGroup tabs = activity.findViewById(R.id.into_bottom_tabs);
        assertEquals(5, ((ViewGroup) tabs.getChildAt(0)).getChildCount());
    }

    @Test
    public void lockedAccountLandsOnTheVerificationLock() throws Exception {
        Prefs.putBoolean("lockedUntilVerified", true);
        assertTrue(launch() instanceof LockTillVerifiedActivity);
    }

    @Test
    public void signedInPlayerLandsOnTheMainScreen() throws Exception {
        signIn("ann");
        assertTrue(launch() instanceof MainActivity);
    }
}
