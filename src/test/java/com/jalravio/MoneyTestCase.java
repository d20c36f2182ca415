package com.jalravio;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import androidx.fragment.app.FragmentActivity;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;
import com.jalravio.fragments.CardsFragment;
import com.jalravio.fragments.ProfileFragment;
import com.jalravio.utils.views.BottomBar;
import com.jalravio.preferences.Prefs;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import stubserver.Store;

/** What the store, earnings and rewards tests share: taps, opening screens, the own profile. */
public abstract class MoneyTestCase extends PeopleTestCase {

    /**
     * Opens the app as launch() does and lets the work its start enqueues finish: the power fix
     * (its last step stores fixedPowerProblems) would otherwise overwrite a purchase made meanwhile.
     */
    protected Activity start() throws Exception {
        Activity main = launch();
        waitForWork(() -> {
            try {
                return Prefs.getInt("fixedPowerProblems", 0) == 1 && WorkManager.getInstance(app).getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING))
                        .get().stream().allMatch(w -> w.getPeriodicityInfo() != null || w.getInitialDelayMillis() > 0);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        return main;
    }

    /** A number the stand-in stored for the account (read under its lock: its server thread writes it). */
    protected int stored(Store.User user, String key) {
        synchronized (server) {
            return user.i(key);
        }
    }

    /** A tap as a person makes it: a second apart, so the screens' double-tap guard lets it through. */
    protected static void tap(View screen, int viewId) {
        idle(1000);
        tap(screen.findViewById(viewId));
        waitUntil(() -> true);
    }

    protected static void tap(Activity screen, int viewId) {
        tap(screen.getWindow().getDecorView(), viewId);
    }

    /** Taps a view and opens the activity that tap starts, with the intent the app gives it. */
    protected static <T extends Activity> T open(Activity from, int viewId, Class<T> expected) {
        return open(from, from.getWindow().getDecorView(), viewId, expected);
    }

    protected static <T extends Activity> T open(Activity from, View screen, int viewId, Class<T> expected) {
        tap(screen, viewId);
        return next(from, expected);
    }

    /** Opens the activity the screen started last, with the intent the app gave it. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        T opened = Robolectric.buildActivity(expected, next).setup().get();
        waitUntil(() -> true);
        return opened;
    }

    /**
     * The signed-in player's own profile: the avatar at the top of the cards tab opens it. A person
     * first taps away a help tour that covers the window, and goes to the cards tab, or back, until
     * the avatar is in sight.
     */
    protected static View profile(Activity main) {
        FragmentActivity screen = (FragmentActivity) main;
        View avatar = fragment(screen, CardsFragment.class).requireView().findViewById(R.id.into_profile_holder);
        idle(1000);
        passHelpTours(main.getWindow().getDecorView());
        BottomBar tabs = main.findViewById(R.id.into_bottom_tabs);
        if (tabs.getCurrentItemPosition() != 0) {
            tap(tabs.getItem(0));
            passHelpTours(main.getWindow().getDecorView());
        }
        for (int n = 0; n < 5 && !avatar.isShown(); n++) {
            main.onBackPressed();
            idle(1000);
            passHelpTours(main.getWindow().getDecorView());
        }
        tap(avatar);
        waitUntil(() -> true);
        return fragment(screen, ProfileFragment.class).requireView();
    }
}
