package com.jalravio;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.jalravio.activities.login.LoginActivity;
import com.jalravio.activities.ui.PaidProfileActivity;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.TestDriver;
import androidx.work.testing.WorkManagerTestInitHelper;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import stubserver.Store;
import stubserver.StubServer;

/**
 * What the jobs' tests share: the backend stand-in, WorkManager running enqueued work at once on
 * the enqueuing thread, and waiting for the stand-in's replies, which reach the app on the main
 * looper.
 */
public abstract class AppTestCase {

    protected Store server;
    protected Context app;

    @Before
    public void setUpApp() throws Exception {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        // NotificationCenter's observers are static: an earlier test's screens, still registered
        // in the same sandbox, would answer this test's events too (a rewarded ad paying once per
        // screen), so each test starts without them.
        Field center = NotificationCenter.class.getDeclaredField("Instance");
        center.setAccessible(true);
        center.set(null, null);
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 20 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits as {@link #waitUntil} does, with the phone online: work the app enqueued with a network
     * constraint runs (the test WorkManager holds it until told the constraint is met).
     */
    protected void waitForWork(BooleanSupplier condition) {
        waitUntil(() -> {
            runEnqueuedWork();
            return condition.getAsBoolean();
        });
    }

    /** Lets the enqueued work that waits only for a network run, as on a connected phone. */
    protected void runEnqueuedWork() {
        TestDriver driver = WorkManagerTestInitHelper.getTestDriver(app);
        try {
            for (WorkInfo work : WorkManager.getInstance(app).getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED)).get()) {
                if (work.getPeriodicityInfo() == null && work.getInitialDelayMillis() == 0) {
                    driver.setAllConstraintsMet(work.getId());
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Something the stand-in stored, read under its lock (its server thread writes it). */
    protected <T> T stored(Supplier<T> read) {
        synchronized (server) {
            return read.get();
        }
    }

    /**
     * A player who signs in through LoginActivity, as a person does: the account exists on the
     * stand-in (password "secret1"), and the app stores what userLogin answers. Returns the account.
     */
    protected Store.User signIn(String username) {
        Store.User user = server.addUser(username, AndroidUtilities.getHash("secret1"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.into_username)).setText(username);
        ((TextView) login.findViewById(R.id.into_password)).setText("secret1");
        tap(login.findViewById(R.id.into_finish));
        waitUntil(() -> Prefs.getInt("accountId", 0) == user.id);
        return user;
    }

    /** Opens the app as a person does: the launcher alias, then each screen it starts, to the one that stays. */
    protected static Activity launch() throws ClassNotFoundException {
        return LaunchApp.launchLauncherActivity();
    }

    /** Lets the main looper's clock run on, for the screens' delayed steps and their double-tap guards. */
    protected static void idle(long ms) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Taps a view as a finger does: fails unless it is shown and has a width and a height (scrolled
     * into view when it sits in a scrolling parent), then sends a touch down and up at its centre
     * through its window's root view and lets the main looper run. A tap whose spot holds no control
     * that takes touches fails as well.
     */
    protected static void tap(View view) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        String name = view.getId() == View.NO_ID ? view.getClass().getSimpleName() : view.getResources().getResourceEntryName(view.getId());
        if (!view.isShown()) throw new AssertionError(name + " is not shown");
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError(name + " has no size: " + view.getWidth() + "x" + view.getHeight());
        }
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long time = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0);
        boolean taken = root.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        if (!taken) throw new AssertionError("a tap on " + name + " at " + x + "," + y + " reaches no control");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the first view under {@code root} that shows this text; false when there is none. */
    protected static boolean clickText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            tap(root);
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickText(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Taps through the help tour that covers the window of {@code anyView}, if one has come up (the
     * app starts one a while after a tab is first opened), as a user does: each tap shows the next
     * tip, and the last one ends the tour.
     */
    protected static void passHelpTours(View anyView) {
        for (int n = 0; n < 20; n++) {
            ViewGroup window = (ViewGroup) anyView.getRootView();
            View tour = null;
            for (int i = 0; i < window.getChildCount(); i++) {
                if (window.getChildAt(i).getClass().getName().startsWith(com.jalravio.utils.views.spotlight.Spotlight.class.getName())) tour = window.getChildAt(i);
            }
            if (tour == null) return;
            tap(tour);
        }
        throw new AssertionError("the help tour does not end");
    }

    /** The fragment of that class the activity shows (searched through the child fragments). */
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        List<Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int n = 0; n < all.size(); n++) {
            if (type.isInstance(all.get(n))) return type.cast(all.get(n));
            all.addAll(all.get(n).getChildFragmentManager().getFragments());
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /**
     * The signed-in, verified player turns paid from the profile's Earn tile (join, then two
     * confirmations), then goes back from the profile; the type holds until the main screen is made again (noLongPaidProfiles).
     */
    protected static void becomePaid(Activity main) {
        tap(main.findViewById(R.id.into_profile_holder));
        waitUntil(() -> main.findViewById(R.id.into_premium) != null);
        idle(1000); // taps within 0.6 s are dropped
        tap(main.findViewById(R.id.into_premium));
        PaidProfileActivity paid = Robolectric.buildActivity(PaidProfileActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        idle(1000);
        tap(paid.findViewById(R.id.into_btn_join_holder));
        for (int n = 0; n < 2; n++) {
            tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
            waitUntil(() -> true); // the button's answer is posted
        }
        if (Prefs.getInt("userProfileType", 0) != 1) throw new AssertionError("not switched to a paid profile");
        main.onBackPressed();
    }
}
