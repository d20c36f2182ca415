/*
 * Checks that the card deck's and the Discover tab's filters change what is listed, using
 * stub-server players whose stored fields are set before the main screen is launched. Each test
 * opens DiscoverFilterActivity, either from the intent the main screen starts or with an explicit
 * filterType extra. It then taps the screen's controls, accepts or declines, and checks the stored
 * Prefs, the next started activity, or the names shown once the list reloads.
 */
package com.jalravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.jalravio.activities.ui.DiscoverFilterActivity;
import com.jalravio.adapters.CardsAdapter;
import com.jalravio.objects.DiscoverObject;
import com.jalravio.activities.ui.MainActivity;
import com.jalravio.activities.ui.SubscriptionActivity;
import com.jalravio.preferences.Prefs;
import com.yuyakaido.android.cardstackview.CardStackLayoutManager;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import stubserver.Store;

/** B6: the filters of the cards and of Discover. */
@RunWith(RobolectricTestRunner.class)
public class FiltersTest extends PeopleTestCase {

    /**
     * Reads the username on the card at the deck's top position. It returns null while the layout
     * manager is missing or that card has no view yet, so waitUntil can poll it until a given name
     * is on top.
     */
    private static String topName(MainActivity main) {
        RecyclerView deck = main.findViewById(R.id.into_card_view);
        CardStackLayoutManager cards = (CardStackLayoutManager) deck.getLayoutManager();
        View card = cards == null ? null : cards.findViewByPosition(cards.getTopPosition());
        return card == null ? null : ((TextView) card.findViewById(R.id.into_username)).getText().toString();
    }

    @Test
    public void b6_onlyVerifiedPeopleLeaveOnlyThemOnTheCards() throws Exception {
        signInVerified("b6me");
        player("b6ora");
        Store.User pia = player("b6pia");
        // Marks pia as verified on the stub server while holding its lock; ora stays as created,
        // so the filter must drop ora and keep pia.
        synchronized (server) {
            pia.f.put("userProfileVerified", 1);
        }
        MainActivity main = (MainActivity) launch();
        waitUntil(() -> "B6ora".equals(topName(main)));

        tap(main.findViewById(R.id.into_filter));
        Intent open = Shadows.shadowOf(main).getNextStartedActivity();
        // The cards' filter button opens the filter screen with filterType 2; the other tests open
        // it directly with 1.
        assertEquals(2, open.getIntExtra("filterType", 0));
        DiscoverFilterActivity filter = Robolectric.buildActivity(DiscoverFilterActivity.class, open).setup().get();
        tap(filter.findViewById(R.id.into_discover_verified));
        tap(filter.findViewById(R.id.into_btn_accept_holder));
        assertTrue(filter.isFinishing());
        // Accepting saves both the verified-only choice and the filter object flag as 1 in Prefs.
        assertEquals(1, Prefs.getInt("preferenceDiscoverTempShowOnlyVerifiedUsers", 0));
        assertEquals(1, Prefs.getInt("preferenceDiscoverFilterObject", 0));
        waitUntil(() -> "B6pia".equals(topName(main)));
        CardsAdapter deck = (CardsAdapter) ((RecyclerView) main.findViewById(R.id.into_card_view)).getAdapter();
        // Index 0 is skipped, and each later item must have a negative account id, so no other
        // real player is left in the deck.
        for (int i = 1; i < deck.getItemCount(); i++) {
            assertTrue(((DiscoverObject) deck.getItem(i)).getAccountId() < 0); // after pia, only the earn-coins card
        }
    }

    @Test
    public void b6_aBodyTypeFilterOnDiscoverAllListsThePlayersOfThatBody() throws Exception {
        signInVerified("b6you");
        player("b6ned"); // average
        Store.User ola = player("b6ola");
        synchronized (server) {
            ola.f.put("infoBodyType", 1); // slim
        }
        MainActivity main = (MainActivity) launch();
        DiscoverTest.openTab(main, 1);
        // Both players are listed before filtering, so the single name at the end comes from the
        // body filter and not from a short list.
        waitUntil(() -> DiscoverTest.names(DiscoverTest.page(main)).size() == 2);

        tap(DiscoverTest.page(main).getChildAt(1).findViewById(R.id.into_filter));
        DiscoverFilterActivity filter = Robolectric.buildActivity(DiscoverFilterActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        // Taps children 1 to 5 of the body tags, five taps in all, and leaves child 0 alone.
        for (int i = 1; i < 6; i++) {
            tap(((ViewGroup) filter.findViewById(R.id.into_body_tags)).getChildAt(i)); // only slim stays
        }
        tap(filter.findViewById(R.id.into_btn_accept_holder));
        waitUntil(() -> List.of("B6ola").equals(DiscoverTest.names(DiscoverTest.page(main))));
    }

    @Test
    public void b6_interestFiltersArePlusOnly() throws Exception {
        signInVerified("b6free");
        DiscoverFilterActivity filter = Robolectric.buildActivity(DiscoverFilterActivity.class,
                new Intent(app, DiscoverFilterActivity.class).putExtra("filterType", 1)).setup().get();
        // On this free account, tapping the first interest tag must start SubscriptionActivity
        // instead of selecting it.
        tap(((ViewGroup) filter.findViewById(R.id.into_interests_tags)).getChildAt(0));
        assertEquals(SubscriptionActivity.class.getName(),
                Shadows.shadowOf(filter).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds a fresh filter screen on each call, so the goal label is read from what is stored
     * now.
     */
    private String goalLabel() {
        DiscoverFilterActivity filter = Robolectric.buildActivity(DiscoverFilterActivity.class,
                new Intent(app, DiscoverFilterActivity.class).putExtra("filterType", 1)).setup().get();
        return ((TextView) filter.findViewById(R.id.into_goal_select)).getText().toString();
    }

    @Test
    public void b6_resetAlsoClearsThePlatformGoalFilter() throws Exception {
        signInVerified("b6goal");
        // The label with every goal, taken before any change, is the value the reset must restore.
        String all = goalLabel();
        DiscoverFilterActivity filter = Robolectric.buildActivity(DiscoverFilterActivity.class,
                new Intent(app, DiscoverFilterActivity.class).putExtra("filterType", 1)).setup().get();
        tap(filter.findViewById(R.id.into_goal_select));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.into_item_1)); // one goal less
        ShadowDialog.getLatestDialog().dismiss();
        tap(filter.findViewById(R.id.into_btn_accept_holder));
        assertNotEquals(all, goalLabel());

        DiscoverFilterActivity again = Robolectric.buildActivity(DiscoverFilterActivity.class,
                new Intent(app, DiscoverFilterActivity.class).putExtra("filterType", 1)).setup().get();
        // A new screen is opened from the saved filter; its decline button must bring the label
        // back to the all-goals text.
        tap(again.findViewById(R.id.into_btn_decline_holder));
        assertEquals(all, goalLabel());
    }
}
