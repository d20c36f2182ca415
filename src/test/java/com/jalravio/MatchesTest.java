/*
 * Checks the Matches tab of the main screen: the visitors and admirers pages hide names until Plus
 * is bought, an admirer liked back from the full-screen card becomes a match, and the matches list
 * orders, deletes and pages its rows. Each test seeds visits and likes on server users inside a
 * block synchronized on the server, launches the app and calls page, which switches the tab's
 * ViewPager and returns the list of the shown fragment. Loading is asynchronous, so assertions
 * wait through row or names until the list holds the rows expected. The main field holds the
 * activity the current test launched and must be set before page is called.
 */
package com.jalravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import androidx.appcompat.app.AlertDialog;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.jalravio.activities.ui.MainActivity;
import com.jalravio.activities.ui.SubscriptionActivity;
import com.jalravio.activities.ui.ViewCardActivity;
import com.jalravio.activities.ui.ViewProfileActivity;
import com.jalravio.fragments.AdmirersFragment;
import com.jalravio.fragments.MatchFragment;
import com.jalravio.fragments.MatchOverviewFragment;
import com.jalravio.fragments.VisitorsFragment;
import com.jalravio.fragments.dialog.CardsMatchDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import stubserver.Store;

/** B11, B12 (and B5 from the admirers): who viewed and who liked me, the matches. */
@RunWith(RobolectricTestRunner.class)
public class MatchesTest extends PeopleTestCase {

    /**
     * Set by each test right after launch; page and the taps read it.
     */
    private MainActivity main;

    /** Opens the Matches tab at the given page: 0 matches, 1 admirers, 2 visitors. */
    private RecyclerView page(int index, Class<? extends Fragment> type) {
        // setCurrentItem with smoothScroll false jumps straight to the page, and the idle lets the
        // fragment create its view before its list is looked up.
        DiscoverTest.openTab(main, 2);
        ((ViewPager) shown(main, MatchOverviewFragment.class).requireView().findViewById(R.id.into_pager)).setCurrentItem(index, false);
        idle(500);
        return shown(main, type).requireView().findViewById(R.id.into_recycler_view);
    }

    /** The row of the list that shows a profile (not the Plus header). */
    private static View row(RecyclerView list) {
        // Returns the first laid-out child holding an into_overlay view, or null while no such row
        // exists, which is what the waits poll for.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.into_overlay) != null) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void b11_visitorsAndAdmirersAreHiddenWithoutPlusAndOpenWithIt() throws Exception {
        Store.User me = signInVerified("b11me");
        Store.User wes = player("b11wes");
        Store.User xan = player("b11xan");
        synchronized (server) {
            // Wes is recorded as my visitor with one visit and xan as liking me, so wes appears on
            // the visitors page and xan on the admirers page.
            me.visitors.put(wes.id, System.currentTimeMillis());
            me.visits.put(wes.id, 1);
            xan.likes.put(me.id, System.currentTimeMillis());
        }
        main = (MainActivity) launch();
        RecyclerView visitors = page(2, VisitorsFragment.class);
        waitUntil(() -> row(visitors) != null);
        // Without Plus the name view is GONE and a tap on the row's overlay starts
        // SubscriptionActivity.
        assertEquals(View.GONE, row(visitors).findViewById(R.id.into_title).getVisibility());
        tap(row(visitors).findViewById(R.id.into_overlay));
        assertEquals(SubscriptionActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        RecyclerView admirers = page(1, AdmirersFragment.class);
        waitUntil(() -> row(admirers) != null);
        assertEquals(View.GONE, row(admirers).findViewById(R.id.into_title).getVisibility());

        // After buyPlus the pages are reopened, and the waits require the name to be VISIBLE, not
        // only a row to exist.
        buyPlus();
        idle(1000);
        RecyclerView visitorsNow = page(2, VisitorsFragment.class);
        waitUntil(() -> row(visitorsNow) != null && row(visitorsNow).findViewById(R.id.into_title).getVisibility() == View.VISIBLE);
        // The name shows with its first letter uppercased: user b11wes appears as "B11wes".
        assertEquals("B11wes", ((TextView) row(visitorsNow).findViewById(R.id.into_title)).getText().toString());
        tap(row(visitorsNow).findViewById(R.id.into_overlay));
        idle(1000);
        assertEquals(ViewProfileActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // B5 from the admirers: the full-screen card, liked back, makes a match
        RecyclerView admirersNow = page(1, AdmirersFragment.class);
        waitUntil(() -> row(admirersNow) != null && row(admirersNow).findViewById(R.id.into_title).getVisibility() == View.VISIBLE);
        tap(row(admirersNow).findViewById(R.id.into_overlay));
        idle(1000);
        // An admirer opens ViewCardActivity with fromAdmirers true; liking there adds xan to my
        // likes on the server, and the main screen then shows CardsMatchDialog under its TAG.
        Intent open = Shadows.shadowOf(main).getNextStartedActivity();
        assertTrue(open.getBooleanExtra("fromAdmirers", false));
        ViewCardActivity card = Robolectric.buildActivity(ViewCardActivity.class, open).setup().get();
        tap(card.findViewById(R.id.into_action_like));
        waitForWork(() -> stored(() -> me.likes.containsKey(xan.id)));
        idle(500);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(CardsMatchDialog.TAG));
    }

    @Test
    public void b11_withPlusAnUnverifiedVisitorOrAdmirerHasNoVerifiedBadge() throws Exception {
        // Jon is both visitor and admirer, and Plus is bought before launch, so both pages show
        // him named at once; his verified badge must stay GONE on each.
        Store.User me = signInVerified("b11ida");
        Store.User jon = player("b11jon");
        synchronized (server) {
            me.visitors.put(jon.id, System.currentTimeMillis());
            me.visits.put(jon.id, 1);
            jon.likes.put(me.id, System.currentTimeMillis());
        }
        buyPlus();
        main = (MainActivity) launch();
        RecyclerView visitors = page(2, VisitorsFragment.class);
        waitUntil(() -> row(visitors) != null && row(visitors).findViewById(R.id.into_title).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(visitors).findViewById(R.id.into_profile_verified).getVisibility());
        RecyclerView admirers = page(1, AdmirersFragment.class);
        waitUntil(() -> row(admirers) != null && row(admirers).findViewById(R.id.into_title).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(admirers).findViewById(R.id.into_profile_verified).getVisibility());
    }

    /** The names of the rows of the matches list, in order. */
    private static List<String> names(RecyclerView list) {
        // Only children laid out at the moment count, and children without an into_username view
        // are skipped.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.into_username);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    @Test
    public void b12_matchesAreListedAndTheSelectedOnesDeleted() throws Exception {
        Store.User me = signInVerified("b12me");
        Store.User yul = player("b12yul");
        Store.User zed = player("b12zed");
        // My own like for amy has no like back, so she must not appear, leaving exactly two rows.
        player("b12amy"); // liked by me only: no match
        synchronized (server) {
            long now = System.currentTimeMillis();
            // Both like me a minute ago, and my like for zed, 1 s ago, is newer than for yul, 2 s
            // ago; the expected order zed then yul follows the newer like first.
            for (Store.User u : new Store.User[]{yul, zed}) {
                u.likes.put(me.id, now - 60_000);
                me.likes.put(u.id, u == zed ? now - 1000 : now - 2000);
            }
        }
        main = (MainActivity) launch();
        RecyclerView matches = page(0, MatchFragment.class);
        waitUntil(() -> names(matches).size() == 2);
        assertEquals(List.of("B12zed", "B12yul"), names(matches));

        // a long press selects, the delete button asks, and the match goes
        matches.getChildAt(1).performLongClick();
        idle(500);
        assertEquals(View.VISIBLE, matches.getChildAt(1).findViewById(R.id.into_check_mark).getVisibility());
        View delete = shown(main, MatchOverviewFragment.class).requireView().findViewById(R.id.into_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        tap(delete);
        idle(500);
        // Confirming removes the match on the server by dropping my like for yul, while my like
        // for zed stays.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        waitForWork(() -> stored(() -> !me.likes.containsKey(yul.id)));
        idle(500);
        assertEquals(List.of("B12zed"), names(matches));
        assertTrue(stored(() -> me.likes.containsKey(zed.id)));

        // a tap opens the profile
        tap(matches.getChildAt(0));
        Intent open = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(ViewProfileActivity.class.getName(), open.getComponent().getClassName());
    }

    /** B12: the end of a full page of matches is reached while offline; back online, the next page comes. */
    @Test
    public void b12_moreMatchesLoadOnceTheNetworkIsBack() throws Exception {
        Store.User me = signInVerified("b12many");
        synchronized (server) {
            long now = System.currentTimeMillis();
            // 31 matches, my like for b12m0 newest and each next one a second older; the first
            // load holds 30 items, so the 31st needs a second page.
            for (int n = 0; n < 31; n++) {
                Store.User u = player("b12m" + n);
                u.likes.put(me.id, now - 60_000);
                me.likes.put(u.id, now - 1000 * (n + 1));
            }
        }
        main = (MainActivity) launch();
        RecyclerView matches = page(0, MatchFragment.class);
        waitUntil(() -> matches.getAdapter() != null && matches.getAdapter().getItemCount() == 30);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = Shadows.shadowOf(connectivity);
        // The active network info is kept so it can be restored; setting null makes the app see no
        // connection.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        // Scrolling far past the end reaches the last row; offline, the request for more is
        // replaced by the no-internet toast.
        matches.scrollBy(0, 100_000);
        idle(500);
        assertEquals(app.getString(R.string.into_toast_no_internet), ShadowToast.getTextOfLatestToast());
        network.setActiveNetworkInfo(online);
        // A small scroll back and another to the end fire the end-of-list check again now that the
        // network is back.
        matches.scrollBy(0, -50);
        matches.scrollBy(0, 100_000);
        // The wait ends when a 31st item exists and position 30 has the same view type as position
        // 0, so it is a match row and not another kind of item.
        waitUntil(() -> matches.getAdapter().getItemCount() == 31 && matches.getAdapter().getItemViewType(30) == matches.getAdapter().getItemViewType(0));
    }
}
