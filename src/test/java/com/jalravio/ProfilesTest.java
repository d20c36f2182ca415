/*
 * Tests searching for a player by name, opening another player's profile from Discover, from a
 * profile link and from a game, and favouriting from the profile and unfavouriting from the
 * favourites list. search, openFromDiscover and sheetRow are the shared routes through the
 * screens, built on DiscoverTest's tab and tile helpers and on the inherited signInVerified,
 * player, shown and wait helpers. Each test puts its accounts on the server before or right after
 * it launches an activity, walks the screens, and then checks up to three places: what the screen
 * shows, the local SqlHelper database, and the server's stored user. Every change the test makes
 * to the server's store is made under the server's lock, the same lock that
 * b10_aProfileLinkTakesANewMessageCountWhileItLoads holds to keep requests waiting.
 */
package com.jalravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import org.robolectric.shadows.ShadowDialog;
import com.jalravio.fragments.FavoritesFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.jalravio.activities.ui.ForwardingLinkProfileSiteActivity;
import com.jalravio.activities.ui.MainActivity;
import com.jalravio.activities.ui.StartTordActivity;
import com.jalravio.activities.ui.ViewProfileActivity;
import com.jalravio.activities.ui.ViewTordProfileActivity;
import com.jalravio.activities.ui.WaitTordActivity;
import com.jalravio.database.SqlHelper;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.fragments.SearchFragment;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.objects.DiscoverObject;
import com.jalravio.objects.TordObject;
import com.jalravio.objects.UpdateViewsObject;
import com.jalravio.utils.views.searchview.MaterialSearchView;
import com.kennyc.view.MultiStateView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import stubserver.Store;

/** B9, B10, B13: search by name, someone's profile, favourites. */
@RunWith(RobolectricTestRunner.class)
public class ProfilesTest extends PeopleTestCase {

    /** Opens Discover's search and submits a name, as typing it and pressing search does. */
    static View search(MainActivity main, String name) {
        // Index 1 is the Discover tab, whose search button is tapped next.
        DiscoverTest.openTab(main, 1);
        tap(main.findViewById(R.id.into_search));
        // The pause lets the tap's posted main-thread work run before the fragment is looked up;
        // shown then waits until the fragment is visible.
        idle(500);
        View screen = shown(main, SearchFragment.class).requireView();
        EditText field = ((MaterialSearchView) screen.findViewById(R.id.into_search_view)).getSearchSrcTextView();
        field.setText(name);
        // Calling onEditorAction with IME_ACTION_SEARCH runs the field's editor listener just as
        // the keyboard's search key would, so the query is sent without a keyboard.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The fragment's root view is returned so that callers can find the list and the state
        // view inside it.
        return screen;
    }

    @Test
    public void b9_searchFindsOnePersonByNameAndOpensTheProfile() throws Exception {
        signInVerified("b9me");
        Store.User zoe = player("b9zoe");
        MainActivity main = (MainActivity) launch();
        // The query is in capitals while the account was created in lower case, so finding it
        // shows that the search ignores case; the row shows the name with a capital first letter.
        View screen = search(main, "B9ZOE");
        RecyclerView list = screen.findViewById(R.id.into_recycler_view);
        // The wait is for exactly one row, so any extra result, such as the signed-in account
        // itself, would keep the test waiting.
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("B9zoe", ((TextView) list.getChildAt(0).findViewById(R.id.into_username)).getText().toString());
        tap(list.getChildAt(0));
        // peek only looks and does not take the intent, so getNextStartedActivity can still return
        // it afterwards.
        waitUntil(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
        Intent open = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(ViewProfileActivity.class.getName(), open.getComponent().getClassName());
        // The profile is opened with a DiscoverObject whose account id must be the server's id for
        // the player that was found.
        assertEquals(zoe.id, ((DiscoverObject) open.getParcelableExtra("discoverObject")).getAccountId());
    }

    @Test
    public void b9_searchingMyselfOrAnUnknownNameFindsNobody() throws Exception {
        signInVerified("b9self");
        MainActivity main = (MainActivity) launch();
        // A search for your own name does not list you; it ends in the empty state with a message
        // of its own.
        View screen = search(main, "b9self");
        MultiStateView state = screen.findViewById(R.id.into_multi_state);
        waitUntil(() -> state.getViewState() == MultiStateView.ViewState.EMPTY);
        assertEquals(main.getString(R.string.into_fragment_search_yourself_empty_desc),
                ((TextView) state.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.into_desc_error)).getText().toString());

        EditText field = ((MaterialSearchView) screen.findViewById(R.id.into_search_view)).getSearchSrcTextView();
        field.setText("b9nobody");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The state turns to LOADING at once, as soon as the search is submitted, before the
        // server has answered.
        assertEquals(MultiStateView.ViewState.LOADING, state.getViewState());
        waitUntil(() -> state.getViewState() == MultiStateView.ViewState.EMPTY);
    }

    @Test
    public void b9_anUnknownNameAfterMyOwnNoLongerSaysItIsMe() throws Exception {
        signInVerified("b9own");
        MainActivity main = (MainActivity) launch();
        View screen = search(main, "b9own");
        MultiStateView state = screen.findViewById(R.id.into_multi_state);
        waitUntil(() -> state.getViewState() == MultiStateView.ViewState.EMPTY);
        EditText field = ((MaterialSearchView) screen.findViewById(R.id.into_search_view)).getSearchSrcTextView();
        field.setText("b9noone");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> state.getViewState() == MultiStateView.ViewState.EMPTY);
        // After a search for your own name, the empty message for an unknown name must not be the
        // self message, so the earlier text is not kept.
        assertNotEquals(main.getString(R.string.into_fragment_search_yourself_empty_desc),
                ((TextView) state.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.into_desc_error)).getText().toString());
    }

    /** Opens the profile of the one player on Discover's All page, as tapping the tile does. */
    private ViewProfileActivity openFromDiscover(MainActivity main) {
        DiscoverTest.openTab(main, 1);
        // The page is polled until exactly one name is shown, the single player the test created,
        // before its tile is tapped.
        waitUntil(() -> DiscoverTest.names(DiscoverTest.page(main)).size() == 1);
        return DiscoverTest.openTile(main, 1);
    }

    @Test
    public void b10_aProfileShowsWhatTheStandInHoldsAndTheVisitIsCounted() throws Exception {
        // The signed-in account is kept because the visit is checked from the visited player's
        // side.
        Store.User me = signInVerified("b10me");
        Store.User una = player("b10una");
        MainActivity main = (MainActivity) launch();
        synchronized (server) {
            una.f.put("infoWork", "Baker"); // changed after the Discover list was loaded
        }
        // The profile fetches its data again when it opens, so the work field ends up showing
        // Baker even though the Discover list was loaded earlier.
        ViewProfileActivity profile = openFromDiscover(main);
        assertEquals("B10una", ((TextView) profile.findViewById(R.id.into_username)).getText().toString());
        TextView work = profile.findViewById(R.id.into_profile_work_value);
        waitUntil(() -> "Baker".equals(work.getText().toString()));
        // Opening the profile puts a visit for that account id into the local database, where it
        // waits to be sent.
        assertTrue(SqlHelper.getInstance(app).getAllViewObjects().stream().anyMatch(v -> ((UpdateViewsObject) v).getAccountId() == una.id));

        // the visits queued go out with the daily work the app schedules at its start
        WorkLauncher.scheduleDailyJob();
        // Only once the daily work has run does the visited player's visitors map hold the
        // signed-in account and its newest push have the type visitor.
        waitForWork(() -> stored(() -> una.visitors.containsKey(me.id)));
        assertTrue(stored(() -> "visitor".equals(una.pushes.get(una.pushes.size() - 1).get("type"))));
    }

    @Test
    public void b10_aProfileLinkTakesANewMessageCountWhileItLoads() throws Exception {
        signInVerified("b10lou");
        Store.User pia = player("b10pia");
        // The web link carries the player's name and id in its path, and it is handed to the
        // forwarding activity wrapped in EXTRA_INTENT.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.service.example/b10pia/" + pia.id));
        ForwardingLinkProfileSiteActivity profile;
        synchronized (server) { // the stand-in answers no request yet: the profile is still loading
            // Creating the activity and posting the count while the lock is held keeps the
            // profile's requests waiting, so the count update arrives in the middle of loading.
            profile = Robolectric.buildActivity(ForwardingLinkProfileSiteActivity.class,
                    new Intent(app, ForwardingLinkProfileSiteActivity.class).putExtra(Intent.EXTRA_INTENT, link)).setup().get();
            // as FcmJob posts it when a chat message from pia arrives
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.updateNewChatMessagesCount, 1, pia.id);
        }
        TextView name = profile.findViewById(R.id.into_username);
        // Once the lock is released the load finishes, and the name must still appear,
        // capitalised, after the update that came in meanwhile.
        waitUntil(() -> "B10pia".equals(name.getText().toString()));
    }

    @Test
    public void b10_theInGameProfileOpensFromTheGameScreen() throws Exception {
        signInVerified("b10host");
        Store.User vera = player("b10vera");
        Intent play = new Intent(app, StartTordActivity.class)
                .putExtra("recipientAccountId", vera.id).putExtra("recipientUsername", vera.name());
        StartTordActivity start = Robolectric.buildActivity(StartTordActivity.class, play).setup().get();
        tap(start.findViewById(R.id.into_btn_dare_holder));
        // The tap's background work creates the game before WaitTordActivity is started, so the
        // test runs work until that start has been recorded.
        waitForWork(() -> Shadows.shadowOf(start).peekNextStartedActivity() != null);
        WaitTordActivity game = Robolectric.buildActivity(WaitTordActivity.class, Shadows.shadowOf(start).getNextStartedActivity()).setup().get();
        // Tapping the game screen's toolbar opens the opponent's in-game profile.
        tap(game.findViewById(R.id.into_toolbar));
        Intent open = Shadows.shadowOf(game).getNextStartedActivity();
        assertEquals(ViewTordProfileActivity.class.getName(), open.getComponent().getClassName());
        ViewTordProfileActivity profile = Robolectric.buildActivity(ViewTordProfileActivity.class, open).setup().get();
        assertEquals("B10vera", ((TextView) profile.findViewById(R.id.into_username)).getText().toString());
    }

    /** Opens the profile's sheet (the "more" button) and taps one of its rows. */
    static void sheetRow(ViewProfileActivity profile, int row) {
        tap(profile.findViewById(R.id.into_extra));
        // The pauses let the sheet appear, and then let the tapped row's work run, before the
        // caller checks the screen.
        idle(500);
        tap(ShadowDialog.getLatestDialog().findViewById(row));
        idle(500);
    }

    @Test
    public void b13_favouriteFromTheProfileAndUnfavouriteFromTheFavouritesList() throws Exception {
        Store.User me = signInVerified("b13me");
        Store.User ben = player("b13ben");
        MainActivity main = (MainActivity) launch();
        ViewProfileActivity profile = openFromDiscover(main);
        // The favourite mark stays hidden until the player has been favourited.
        assertEquals(View.GONE, profile.findViewById(R.id.into_favorite).getVisibility());
        sheetRow(profile, R.id.fragment_history_bottom_sheet_favourite);
        // The mark is shown straight after the tap, before the server has answered; the server and
        // the local database are checked afterwards.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.into_favorite).getVisibility());
        waitForWork(() -> stored(() -> me.favorites.contains(ben.id)));
        assertTrue(SqlHelper.getInstance(app).hasBeenFavoritedByYou(ben.id));

        // Chats tab, its settings, the favourites: tapping one asks, then removes
        profile.finish();
        DiscoverTest.openTab(main, 3);
        tap(main.findViewById(R.id.into_chat_settings));
        idle(500);
        tap(main.findViewById(R.id.into_discover_favorites_bg));
        idle(500);
        View favourites = shown(main, FavoritesFragment.class).requireView();
        RecyclerView list = favourites.findViewById(R.id.into_recycler_view);
        // The favourites list holds the one player favourited above, shown with a capital first
        // letter.
        assertEquals("B13ben", ((TextView) list.getChildAt(0).findViewById(R.id.into_username)).getText().toString());
        tap(list.getChildAt(0));
        idle(500);
        // Tapping a favourite opens a confirmation dialog, and only its positive button removes
        // the player.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        waitForWork(() -> stored(() -> !me.favorites.contains(ben.id)));
        // The list turns to its empty state once its only entry is gone, while the local database
        // no longer marks the player as favourited.
        assertEquals(MultiStateView.ViewState.EMPTY, ((MultiStateView) favourites.findViewById(R.id.into_multi_state)).getViewState());
        assertFalse(SqlHelper.getInstance(app).hasBeenFavoritedByYou(ben.id));
    }

    @Test
    public void b10_theInGameProfileShowsWhatTheStandInHoldsNow() throws Exception {
        signInVerified("b10host2");
        Store.User wes = player("b10wes");
        Intent play = new Intent(app, StartTordActivity.class)
                .putExtra("recipientAccountId", wes.id).putExtra("recipientUsername", wes.name());
        StartTordActivity start = Robolectric.buildActivity(StartTordActivity.class, play).setup().get();
        tap(start.findViewById(R.id.into_btn_dare_holder));
        waitForWork(() -> Shadows.shadowOf(start).peekNextStartedActivity() != null);
        WaitTordActivity game = Robolectric.buildActivity(WaitTordActivity.class, Shadows.shadowOf(start).getNextStartedActivity()).setup().get();
        synchronized (server) {
            // These changes are made after the game was created, so the profile can only show them
            // by fetching them from the server again.
            wes.f.put("infoWork", "Baker"); // changed after the game was made
            wes.f.put("userProfilePictureExtra3", "wes3");
        }
        tap(game.findViewById(R.id.into_toolbar));
        ViewTordProfileActivity profile = Robolectric.buildActivity(ViewTordProfileActivity.class, Shadows.shadowOf(game).getNextStartedActivity()).setup().get();
        TextView work = profile.findViewById(R.id.into_profile_work_value);
        waitUntil(() -> "Baker".equals(work.getText().toString()));
        // Opening the profile also updates the local game row for this opponent; the extra
        // picture's addresses are built from the key wes3, ending in /wes3.jpg and
        // /wes3_medium.jpg.
        TordObject row = (TordObject) SqlHelper.getInstance(app).getTordObjectsByRecipientAcctId(wes.id).get(0);
        assertTrue(row.getRecipientProfileExtra3().endsWith("/wes3.jpg"));
        assertTrue(row.getRecipientProfileExtra3Medium().endsWith("/wes3_medium.jpg"));
    }
}
