package com.jalravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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

    private MainActivity main;

    /** Opens the Matches tab at the given page: 0 matches, 1 admirers, 2 visitors. */
    private RecyclerView page(int index, Class<? extends Fragment> type) {
        DiscoverTest.openTab(main, 2);
        ((ViewPager) shown(main, MatchOverviewFragment.class).requireView().findViewById(R.id.into_pager)).setCurrentItem(index, false);
        settle(500);
        return shown(main, type).requireView().findViewById(R.id.into_recycler_view);
    }

    /** The row of the list that shows a profile (not the Plus header). */
    private static View row(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.into_overlay) != null) return list.getChildAt(i);
        }
        return null;
    }

    private boolean stored(java.util.function.BooleanSupplier check) {
        synchronized (server) {
            return check.getAsBoolean();
        }
    }

    @Test
    public void b11_visitorsAndAdmirersAreHiddenWithoutPlusAndOpenWithIt() throws Exception {
        Store.User me = signInVerified("b11me");
        Store.User wes = player("b11wes");
        Store.User xan = player("b11xan");
        synchronized (server) {
            me.visitors.put(wes.id, System.currentTimeMillis());
            me.visits.put(wes.id, 1);
            xan.likes.put(me.id, System.currentTimeMillis());
        }
        main = (MainActivity) launch();
        RecyclerView visitors = page(2, VisitorsFragment.class);
        waitUntil(() -> row(visitors) != null);
        assertEquals(View.GONE, row(visitors).findViewById(R.id.into_title).getVisibility());
        row(visitors).findViewById(R.id.into_overlay).performClick();
        assertEquals(SubscriptionActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        RecyclerView admirers = page(1, AdmirersFragment.class);
        waitUntil(() -> row(admirers) != null);
        assertEquals(View.GONE, row(admirers).findViewById(R.id.into_title).getVisibility());

        buyPlus();
        settle(1000);
        RecyclerView visitorsNow = page(2, VisitorsFragment.class);
        waitUntil(() -> row(visitorsNow) != null && row(visitorsNow).findViewById(R.id.into_title).getVisibility() == View.VISIBLE);
        assertEquals("B11wes", ((TextView) row(visitorsNow).findViewById(R.id.into_title)).getText().toString());
        row(visitorsNow).findViewById(R.id.into_overlay).performClick();
        settle(1000);
        assertEquals(ViewProfileActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // B5 from the admirers: the full-screen card, liked back, makes a match
        RecyclerView admirersNow = page(1, AdmirersFragment.class);
        waitUntil(() -> row(admirersNow) != null && row(admirersNow).findViewById(R.id.into_title).getVisibility() == View.VISIBLE);
        row(admirersNow).findViewById(R.id.into_overlay).performClick();
        settle(1000);
        Intent open = Shadows.shadowOf(main).getNextStartedActivity();
        assertTrue(open.getBooleanExtra("fromAdmirers", false));
        ViewCardActivity card = Robolectric.buildActivity(ViewCardActivity.class, open).setup().get();
        card.findViewById(R.id.into_action_like).performClick();
        waitForWork(() -> stored(() -> me.likes.containsKey(xan.id)));
        settle(500);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(CardsMatchDialog.TAG));
    }
}
