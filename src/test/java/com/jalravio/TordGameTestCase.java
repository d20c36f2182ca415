package com.jalravio;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;
import com.jalravio.activities.login.LoginActivity;
import com.jalravio.activities.ui.FindPlayerActivity;
import com.jalravio.activities.ui.StartTordActivity;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;
import androidx.work.testing.TestDriver;
import androidx.work.testing.WorkManagerTestInitHelper;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import stubserver.Store;

/**
 * What the one-to-one game tests share: two players on one device (the app's own log-out wipes
 * the first one's data before the second logs in) and the first steps of a game.
 */
public abstract class TordGameTestCase extends AppTestCase {

    /**
     * Runs the main looper until the condition holds, meanwhile letting enqueued work whose only
     * wait is its network constraint run (the test WorkManager holds such work until told).
     */
    protected void waitForWork(BooleanSupplier condition) {
        waitUntil(() -> {
            runEnqueuedWork();
            return condition.getAsBoolean();
        });
    }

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

    /**
     * Waits (running the app's work) until {@code from} starts one of the app's screens and
     * returns its intent; other intents (e.g. a permission request) are passed over.
     */
    protected Intent nextScreen(Activity from) {
        Intent[] found = new Intent[1];
        waitForWork(() -> {
            for (Intent i; found[0] == null && (i = Shadows.shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits for {@code from} to open {@code screen} and starts it with the intent it was given. */
    protected <T extends Activity> T openedScreen(Activity from, Class<T> screen) {
        Intent intent = nextScreen(from);
        if (!intent.getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError("opened " + intent.getComponent().getClassName() + ", not " + screen.getSimpleName());
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** An account on the stand-in with a verified email and the password signIn uses, not logged in here. */
    protected Store.User player(String username) {
        // The stand-in's store lives as long as the test class: an account of an earlier test
        // with this name is renamed out of the way.
        Store.User old = server.byName(username);
        if (old != null) {
            old.f.put("username", username + old.id);
            old.f.put("userEmail", username + old.id + "@mail.example");
        }
        Store.User user = server.addUser(username, AndroidUtilities.getHash("secret1"));
        user.f.put("userEmailVerified", "1");
        return user;
    }

    /** A verified player, logged in here. */
    protected Store.User signInPlayer(String username) {
        Store.User user = player(username);
        switchTo(user);
        return user;
    }

    /** Logs the current account out (LogoutService) and logs {@code user} in through LoginActivity. */
    protected void switchTo(Store.User user) {
        if (!TextUtils.isEmpty(Prefs.getString("userKey", null))) {
            WorkLauncher.scheduleLogOut(false);
            waitUntil(() -> TextUtils.isEmpty(Prefs.getString("userKey", null)));
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.into_username)).setText(user.name());
        ((TextView) login.findViewById(R.id.into_password)).setText("secret1");
        login.findViewById(R.id.into_finish).performClick();
        waitUntil(() -> Prefs.getInt("accountId", 0) == user.id);
    }

    /** What FcmListenerService does when a push arrives: FcmJob fetches the pending moves. */
    protected void receivePushes() {
        WorkLauncher.scheduleFcmJob();
        runEnqueuedWork();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * The signed-in player opens a game with no opponent, as the Dares tab's "+" does
     * (StartTordActivity with a temporary id): the link game is made and FindPlayerActivity opens.
     */
    protected FindPlayerActivity openLinkGame() {
        Intent intent = new Intent(app, StartTordActivity.class).putExtra("tempGameId", AndroidUtilities.getTempID());
        Activity start = Robolectric.buildActivity(StartTordActivity.class, intent).setup().get();
        start.findViewById(R.id.into_btn_dare_holder).performClick();
        return openedScreen(start, FindPlayerActivity.class);
    }

    /** The signed-in player invites {@code with} from their profile's Play (StartTordActivity); returns the game. */
    protected Store.Game invite(Store.User with) {
        int before = server.games.size();
        Intent intent = new Intent(app, StartTordActivity.class)
                .putExtra("recipientAccountId", with.id).putExtra("recipientUsername", with.name());
        Activity start = Robolectric.buildActivity(StartTordActivity.class, intent).setup().get();
        start.findViewById(R.id.into_btn_dare_holder).performClick();
        nextScreen(start);
        return server.games.values().stream().skip(before).findFirst().orElseThrow();
    }
}
