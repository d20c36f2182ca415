package com.jalravio;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.jalravio.activities.login.LoginActivity;
import com.jalravio.activities.ui.AcceptTordActivity;
import com.jalravio.activities.ui.CreateTordActivity;
import com.jalravio.activities.ui.FindPlayerActivity;
import com.jalravio.activities.ui.MainActivity;
import com.jalravio.activities.ui.StartTordActivity;
import com.jalravio.adapters.BaseRecyclerAdapter;
import com.jalravio.database.SqlHelper;
import com.jalravio.fragments.InvitesFragment;
import com.jalravio.fragments.TordFragment;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import android.content.Context;
import android.content.SharedPreferences;
import java.io.File;
import com.jalravio.media.camera.Utilities;
import java.util.concurrent.CountDownLatch;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import stubserver.Store;

/**
 * What the one-to-one game tests share: several players, each with a "phone" of their own (the
 * app's database and preferences are swapped when the device changes hands), the screens the app
 * opens, and the first steps of a game (invite, push, accept).
 */
public abstract class TordGameTestCase extends AppTestCase {

    private final List<ActivityController<?>> mScreens = new ArrayList<>();
    /** The preferences of the players whose "phone" is put aside, by account id. */
    private final Map<Integer, Map<String, ?>> mPhones = new HashMap<>();

    /**
     * Lets the work the app has enqueued run, and waits until the requests it sent have been
     * answered (they run one after another on Utilities.globalQueue), as on a device that is
     * online.
     */
    protected void settle() {
        for (int round = 0; round < 5; round++) {
            runEnqueuedWork();
            CountDownLatch sent = new CountDownLatch(1);
            Utilities.globalQueue.postRunnable(sent::countDown);
            waitUntil(() -> sent.getCount() == 0);
        }
    }

    /** Opens the app from its launcher, signed in, and lets its start-up work finish. */
    protected MainActivity openMain() throws Exception {
        MainActivity main = (MainActivity) launch();
        settle();
        return main;
    }

    /** Starts a screen with the intent it is given; it is destroyed once it has finished, as Android does. */
    protected <T extends Activity> T show(Class<T> screen, Intent intent) {
        destroyFinished();
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        mScreens.add(controller);
        return controller.get();
    }

    private void destroyFinished() {
        for (ActivityController<?> controller : new ArrayList<>(mScreens)) {
            if (controller.get().isFinishing()) {
                controller.pause().stop().destroy();
                mScreens.remove(controller);
            }
        }
    }

    /** Drops the screens started so far (the started-activity queue is the whole app's). */
    protected void forgetStartedScreens() {
        destroyFinished();
        while (Shadows.shadowOf((android.app.Application) app).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /**
     * Waits (running the app's work) until the app starts {@code screen}, then starts it with the
     * intent it was given. Other started intents (e.g. a permission request) are passed over.
     */
    protected <T extends Activity> T openedScreen(Class<T> screen) {
        Intent[] found = new Intent[1];
        waitForWork(() -> {
            for (Intent i; found[0] == null && (i = Shadows.shadowOf((android.app.Application) app).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return show(screen, found[0]);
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
        user.f.put("userDateOfBirth", "1999-05-05");
        user.f.put("infoBodyType", 2);
        return user;
    }

    /** A verified player, logged in here. */
    protected Store.User signInPlayer(String username) {
        Store.User user = player(username);
        switchTo(user);
        return user;
    }

    /**
     * Hands the device to {@code user}, as if each player had a phone of their own: the current
     * player's database and preferences are put aside, and the other player's are brought back
     * (signed in as they left it), or a player new to this device logs in through LoginActivity.
     * {@code null}: a phone nobody has signed in on.
     */
    protected void switchTo(Store.User user) {
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        int current = Prefs.getInt("accountId", 0);
        // the helper is made once per class loader: its file may sit under an earlier test's app
        File db = new File(SqlHelper.getInstance(app).getReadableDatabase().getPath());
        SqlHelper.getInstance(app).close();
        if (current != 0) {
            mPhones.put(current, new HashMap<>(prefs.getAll()));
            db.renameTo(new File(db.getParentFile(), "phone-" + current));
        } else {
            db.delete();
        }
        SharedPreferences.Editor editor = prefs.edit().clear();
        if (user == null) { // a guest's phone
            editor.commit();
            return;
        }
        Map<String, ?> saved = mPhones.remove(user.id);
        if (saved != null) {
            new File(db.getParentFile(), "phone-" + user.id).renameTo(db);
            for (Map.Entry<String, ?> e : saved.entrySet()) {
                Object v = e.getValue();
                if (v instanceof String) editor.putString(e.getKey(), (String) v);
                else if (v instanceof Integer) editor.putInt(e.getKey(), (Integer) v);
                else if (v instanceof Long) editor.putLong(e.getKey(), (Long) v);
                else if (v instanceof Boolean) editor.putBoolean(e.getKey(), (Boolean) v);
                else if (v instanceof Float) editor.putFloat(e.getKey(), (Float) v);
                else editor.putStringSet(e.getKey(), (java.util.Set<String>) v);
            }
            editor.commit();
            return;
        }
        editor.commit();
        LoginActivity login = show(LoginActivity.class, new Intent(app, LoginActivity.class));
        ((TextView) login.findViewById(R.id.into_username)).setText(user.name());
        ((TextView) login.findViewById(R.id.into_password)).setText("secret1");
        tap(login.findViewById(R.id.into_finish));
        waitUntil(() -> Prefs.getInt("accountId", 0) == user.id);
        forgetStartedScreens();
    }

    /**
     * What FcmListenerService does when a push arrives: FcmJob fetches the signed-in player's
     * pending pushes; returns when the app has handled each of them.
     */
    protected void receivePushes() {
        Store.User me = server.users.get(Prefs.getInt("accountId", 0));
        List<String> ids = new ArrayList<>();
        synchronized (server) {
            for (Map<String, Object> push : me.pushes) ids.add((String) push.get("fcmId"));
        }
        WorkLauncher.scheduleFcmJob();
        waitForWork(() -> ids.stream().allMatch(id -> SqlHelper.getInstance(app).getFcmObject(id) != null));
    }

    /**
     * The signed-in player opens a game with no opponent from the Dares tab's "+" (new online
     * game, the overview sheet's start, StartTordActivity's start): the link game is made and
     * FindPlayerActivity opens.
     */
    protected FindPlayerActivity openLinkGame() throws Exception {
        MainActivity main = openMain();
        TordFragment tord = openDaresTab(main);
        openNewGameMenu(tord);
        tap(tord.requireView().findViewById(R.id.into_option_3));
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("StartOverviewDialog") != null);
        tap(((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("StartOverviewDialog")).requireView()
                .findViewById(R.id.btn_pay));
        tap(openedScreen(StartTordActivity.class).findViewById(R.id.into_btn_dare_holder));
        return openedScreen(FindPlayerActivity.class);
    }

    /** The stand-in's game behind the link game a FindPlayerActivity shows. */
    protected Store.Game linkGameOf(FindPlayerActivity find) {
        String link = ((TordObject) find.getIntent().getParcelableExtra("tordObject")).getTordLink();
        return server.games.values().stream().filter(g -> link.equals(g.link)).findFirst().orElseThrow();
    }

    /** The stand-in's newest game. */
    protected Store.Game lastGame() {
        Store.Game last = null;
        for (Store.Game g : server.games.values()) last = g;
        return last;
    }

    /** The signed-in player invites {@code with} from their profile's Play (StartTordActivity); returns the game. */
    protected Store.Game invite(Store.User with) {
        int before = server.games.size();
        StartTordActivity start = show(StartTordActivity.class, new Intent(app, StartTordActivity.class)
                .putExtra("recipientAccountId", with.id).putExtra("recipientUsername", with.name()));
        tap(start.findViewById(R.id.into_btn_dare_holder));
        waitForWork(start::isFinishing);
        forgetStartedScreens();
        return server.games.values().stream().skip(before).findFirst().orElseThrow();
    }

    /**
     * The invitee takes the invite as a person does: signs in, receives the push, opens the Dares
     * tab's invites, taps the game and accepts. Returns the screen that opens (CreateTordActivity:
     * the invitee chooses truth or dare first).
     */
    protected CreateTordActivity acceptInvite(Store.Game game, Store.User invitee) throws Exception {
        AcceptTordActivity accept = openInvite(game, invitee);
        tap(accept.findViewById(R.id.into_btn_accept_holder));
        return openedScreen(CreateTordActivity.class);
    }

    /** The invitee signs in, receives the push and opens the invite from the Dares tab's invites. */
    protected AcceptTordActivity openInvite(Store.Game game, Store.User invitee) throws Exception {
        switchTo(invitee);
        receivePushes();
        MainActivity main = openMain();
        TordFragment tord = openDaresTab(main);
        clickGameRow(tord.requireView(), 1); // the invites header
        InvitesFragment invites = (InvitesFragment) shownFragment(main, InvitesFragment.class);
        clickGameRow(invites.requireView(), game.id);
        return openedScreen(AcceptTordActivity.class);
    }

    /** Taps the row of a game (or header: its id) in a games list. */
    protected static void clickGameRow(View screen, int gameId) {
        clickRow(screen, item -> item instanceof TordObject && ((TordObject) item).getGameId() == gameId);
    }

    /**
     * Taps the first row of the screen's list whose item passes {@code which}, as the screen lays
     * it out: the list is scrolled to the row first, as a user scrolls to it.
     */
    protected static void clickRow(View screen, Predicate<Object> which) {
        tap(shownRow(screen, which).itemView);
    }

    /** The row of the screen's list whose item passes {@code which}, scrolled into the list's view. */
    protected static RecyclerView.ViewHolder shownRow(View screen, Predicate<Object> which) {
        RecyclerView list = screen.findViewById(R.id.into_recycler_view);
        RecyclerView.ViewHolder[] found = new RecyclerView.ViewHolder[1];
        waitUntil(() -> {
            passHelpTours(screen);
            BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) list.getAdapter();
            for (int p = 0; adapter != null && p < adapter.getItemCount(); p++) {
                if (which.test(adapter.<Object>getItem(p))) {
                    list.scrollToPosition(p);
                    idle(0);
                    found[0] = list.findViewHolderForAdapterPosition(p);
                    return found[0] != null;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The fragment of this type that a tab has started. */
    protected static Fragment shownFragment(MainActivity main, Class<? extends Fragment> type) {
        Fragment[] found = new Fragment[1];
        waitUntil(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(c) && c.getView() != null) found[0] = c;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Opens the Dares tab's new-game menu (its floating button), whose options lie hidden till then. */
    protected static void openNewGameMenu(TordFragment tord) {
        passHelpTours(tord.requireView());
        waitUntil(() -> tord.requireView().findViewById(R.id.into_floating).isShown());
        tap(tord.requireView().findViewById(R.id.into_floating));
        waitUntil(() -> tord.requireView().findViewById(R.id.into_option_3).isShown());
    }

    /** Taps the bottom bar's Dares tab. */
    protected static TordFragment openDaresTab(MainActivity main) {
        ViewGroup tabs = main.findViewById(R.id.into_bottom_tabs);
        passHelpTours(tabs);
        tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(4));
        return (TordFragment) shownFragment(main, TordFragment.class);
    }
}
