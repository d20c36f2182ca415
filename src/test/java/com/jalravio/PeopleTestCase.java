package com.jalravio;

import android.app.Activity;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import com.jalravio.activities.login.LoginActivity;
import com.jalravio.activities.ui.PaymentActivity;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;
import com.jalravio.utils.views.OnSingleCardsClickListener;
import java.lang.reflect.Field;
import com.revenuecat.purchases.Purchases;
import org.junit.Before;
import org.robolectric.Robolectric;
import stubserver.Store;

/** What the tests of the people jobs (B1–B15) share: other players, and work that needs the network. */
public abstract class PeopleTestCase extends AppTestCase {

    /** Players from earlier tests leave the lists, so each test meets only its own. */
    @Before
    public void hideEarlierPlayers() throws Exception {
        // The card buttons' shared last-tap time outlives a test (the clock starts again in each).
        Field last = OnSingleCardsClickListener.class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
        synchronized (server) {
            for (Store.User u : server.users.values()) {
                u.f.put("preferenceShowMeOnJalraVio", 0);
            }
        }
    }

    /**
     * The player has been through the tabs' help tours, which cover the whole window the first
     * time a tab opens (GuestTest's first start taps through them: passHelpTours).
     */
    @Before
    public void helpToursSeen() {
        for (String tab : new String[]{"Cards", "Discover", "Matches", "Chat", "Tord"}) {
            Prefs.putBoolean("userHelp" + tab + "FirstTime", true);
            Prefs.putBoolean("userHelp" + tab + "FirstTimeCompleted", true);
        }
    }

    /** A player with the profile registration leaves: birthday, gender, body type, goal. */
    protected Store.User player(String name) {
        Store.User u = server.addUser(name, "x");
        synchronized (server) {
            u.f.put("userDateOfBirth", "1995-05-05");
            u.f.put("userGender", 1);
            u.f.put("infoBodyType", 2);
            u.f.put("platformGoal", 1);
        }
        return u;
    }

    /** A player with a verified email, signed in here through LoginActivity as signIn does. */
    protected Store.User signInVerified(String name) {
        return logIn(player(name));
    }

    /** Logs the given player in through LoginActivity, with a verified email and the password "secret1". */
    protected Store.User logIn(Store.User u) {
        synchronized (server) {
            u.hash = AndroidUtilities.getHash("secret1");
            u.f.put("userEmailVerified", "1");
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.into_username)).setText(u.name());
        ((TextView) login.findViewById(R.id.into_password)).setText("secret1");
        tap(login.findViewById(R.id.into_finish));
        waitUntil(() -> Prefs.getInt("accountId", 0) == u.id);
        return u;
    }

    /** The shown fragment of the given class, searched through the activity's fragments and theirs. */
    protected static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        return shown(activity.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T shown(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.isVisible()) return type.cast(f);
            T child = shown(f.getChildFragmentManager(), type);
            if (child != null) return child;
        }
        return null;
    }

    /** Subscribes to Plus on the plans screen (PaymentActivity), the store stand-in told to let it be paid. */
    protected void buyPlus() {
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        idle(1000);
        tap(pay.findViewById(R.id.into_option_3));
        Purchases.markNextPurchasePaid("subscription_3_months");
        idle(1000);
        tap(pay.findViewById(R.id.into_btn_upgrade));
        waitForWork(() -> Prefs.getBoolean("userSubscriptionActive", false));
    }

    /** Opens the app as launch() does and lets the work its start enqueues (the power fix) finish, as on a phone. */
    protected Activity launchSettled() throws Exception {
        Activity main = launch();
        waitForWork(() -> {
            try {
                return Prefs.getInt("fixedPowerProblems", 0) == 1 && WorkManager.getInstance(app)
                        .getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING)).get()
                        .stream().allMatch(w -> w.getPeriodicityInfo() != null || w.getInitialDelayMillis() > 0);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        return main;
    }
}
