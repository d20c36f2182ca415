package com.jalravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.jalravio.activities.ui.MainActivity;
import com.jalravio.activities.ui.ViewProfileActivity;
import com.jalravio.database.SqlHelper;
import com.jalravio.fragments.BlockedUsersFragment;
import com.jalravio.fragments.ProfileFragment;
import com.kennyc.view.MultiStateView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.Store;

/** B14, B15: block and unblock, the blocked list, reports. */
@RunWith(RobolectricTestRunner.class)
public class BlockReportTest extends PeopleTestCase {

    /** The profile of the one player on Discover, as tapping its tile opens it. */
    private ViewProfileActivity profileOf(MainActivity main) {
        // With a single other player on Discover, tile 1 is that player.
        return profileOf(main, 1);
    }

    /** The profile behind the n-th tile of Discover's All page (tile 0 is my boost tile). */
    private ViewProfileActivity profileOf(MainActivity main, int tile) {
        // Tab index 1 is Discover, which shows the All page.
        DiscoverTest.openTab(main, 1);
        // Waits until at least tile names are listed, so the requested tile exists before it is
        // opened.
        waitUntil(() -> DiscoverTest.names(DiscoverTest.page(main)).size() >= tile);
        return DiscoverTest.openTile(main, tile);
    }

    @Test
    public void b14_blockFromTheProfileThenUnblockFromTheBlockedList() throws Exception {
        Store.User me = signInVerified("b14me");
        Store.User cal = player("b14cal");
        MainActivity main = (MainActivity) launch();
        ViewProfileActivity profile = profileOf(main);
        ProfilesTest.sheetRow(profile, R.id.fragment_block_bottom_sheet_pin);
        waitForWork(() -> stored(() -> me.blocked.contains(cal.id)));
        idle(500);
        // The blocked toast expects the name with its first letter capitalised; the unblocked
        // toast below uses it as registered.
        assertEquals(main.getString(R.string.into_toast_blocked_success, "B14cal"), ShadowToast.getTextOfLatestToast());
        assertTrue(SqlHelper.getInstance(app).hasUserBeenBlockedByYou(cal.id));
        // Closes the profile so the main screen receives the next taps.
        profile.finish();

        // Cards tab, my profile, settings, blocked people
        DiscoverTest.openTab(main, 0);
        tap(main.findViewById(R.id.into_profile_holder));
        idle(500);
        tap(shown(main, ProfileFragment.class).requireView().findViewById(R.id.into_settings));
        idle(500);
        tap(main.findViewById(R.id.into_extra_settings_text_2));
        idle(500);
        View blocked = shown(main, BlockedUsersFragment.class).requireView();
        RecyclerView list = blocked.findViewById(R.id.into_recycler_view);
        // Exactly one row: the player just blocked.
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("B14cal", ((TextView) list.getChildAt(0).findViewById(R.id.into_username)).getText().toString());
        tap(list.getChildAt(0));
        idle(500);
        // Confirms the unblock in the dialog opened by tapping the row.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        waitForWork(() -> stored(() -> !me.blocked.contains(cal.id)));
        idle(500);
        assertFalse(SqlHelper.getInstance(app).hasUserBeenBlockedByYou(cal.id));
        assertEquals(main.getString(R.string.into_toast_unblocked_success, "b14cal"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void b14_blockWhileTheEmptyBlockedListStaysOpenInAnotherTab() throws Exception {
        Store.User me = signInVerified("b14eva");
        Store.User fin = player("b14fin");
        MainActivity main = (MainActivity) launch();
        DiscoverTest.openTab(main, 0);
        tap(main.findViewById(R.id.into_profile_holder));
        idle(500);
        tap(shown(main, ProfileFragment.class).requireView().findViewById(R.id.into_settings));
        idle(500);
        tap(main.findViewById(R.id.into_extra_settings_text_2));
        idle(500);
        MultiStateView state = shown(main, BlockedUsersFragment.class).requireView().findViewById(R.id.into_multi_state);
        // The blocked list is left open in its empty state, then a block is made from Discover;
        // the test passes when the block still completes with its toast.
        waitUntil(() -> state.getViewState() == MultiStateView.ViewState.EMPTY);

        ViewProfileActivity profile = profileOf(main);
        ProfilesTest.sheetRow(profile, R.id.fragment_block_bottom_sheet_pin);
        waitForWork(() -> stored(() -> me.blocked.contains(fin.id)));
        idle(500);
        assertEquals(main.getString(R.string.into_toast_blocked_success, "B14fin"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void b14_searchingTheBlockedListAfterAnUnblockShowsOnlyTheOneSought() throws Exception {
        Store.User me = signInVerified("b14sue");
        for (String name : new String[]{"b14ava", "b14ben", "b14cid"}) {
            Store.User u = player(name);
            synchronized (server) {
                me.blocked.add(u.id);
            }
        }
        MainActivity main = (MainActivity) launch();
        tap(main.findViewById(R.id.into_profile_holder));
        idle(500);
        tap(shown(main, ProfileFragment.class).requireView().findViewById(R.id.into_settings));
        idle(500);
        tap(main.findViewById(R.id.into_extra_settings_text_2));
        idle(500);
        View blocked = shown(main, BlockedUsersFragment.class).requireView();
        RecyclerView list = blocked.findViewById(R.id.into_recycler_view);
        waitUntil(() -> list.getChildCount() == 3);
        // The name of the last row is read from the screen, whatever order the list uses.
        String last = ((TextView) list.getChildAt(2).findViewById(R.id.into_username)).getText().toString();

        // unblock the first, then search for the last by name
        tap(list.getChildAt(0));
        idle(500);
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        waitForWork(() -> stored(() -> me.blocked.size() == 2));
        // Both the server and the on-screen list must drop to two before searching, or the search
        // would run over stale rows.
        waitUntil(() -> list.getChildCount() == 2);
        tap(blocked.findViewById(R.id.into_search));
        ((com.jalravio.utils.views.searchview.MaterialSearchView2) blocked.findViewById(R.id.into_search_view))
                .getSearchSrcTextView().setText(last.toLowerCase());
        idle(500);
        assertEquals(1, list.getChildCount());
        assertEquals(last, ((TextView) list.getChildAt(0).findViewById(R.id.into_username)).getText().toString());
    }

    @Test
    public void b14_whoBlockedMeIsNeitherFoundNorOnTheCards() throws Exception {
        Store.User me = signInVerified("b14shy");
        Store.User dot = player("b14dot");
        synchronized (server) {
            // Dot blocks me, not the other way round; neither the cards nor a search by name may
            // show Dot.
            dot.blocked.add(me.id);
        }
        MainActivity main = (MainActivity) launch();
        MultiStateView cards = main.findViewById(R.id.into_multi_state);
        waitUntil(() -> cards.getViewState() == MultiStateView.ViewState.EMPTY);
        View search = ProfilesTest.search(main, "b14dot");
        MultiStateView state = search.findViewById(R.id.into_multi_state);
        waitUntil(() -> state.getViewState() == MultiStateView.ViewState.EMPTY);
    }

    /** Reports from the profile's sheet: picks the reason at {@code reason}, types {@code text} if given, sends. */
    private void report(ViewProfileActivity profile, int reason, String text) {
        ProfilesTest.sheetRow(profile, R.id.fragment_report_bottom_sheet_pin);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView reasons = dialog.getListView();
        // Clicks the list row at that index, with the index passed as both position and id.
        reasons.performItemClick(reasons.getChildAt(reason), reason, reason);
        if (text != null) {
            // The reason's text box is found by searching the dialog's whole view tree.
            field((ViewGroup) dialog.getWindow().getDecorView()).setText(text);
        }
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /**
     * Depth-first search that returns the first EditText under group, or null when there is none.
     */
    private static EditText field(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof EditText) return (EditText) v;
            if (v instanceof ViewGroup && field((ViewGroup) v) != null) return field((ViewGroup) v);
        }
        return null;
    }

    /** The last report the stand-in received (its text: type, media, message). */
    private String lastReport() {
        synchronized (server) {
            for (int i = server.outbox.size() - 1; i >= 0; i--) {
                if ("reports".equals(server.outbox.get(i).get("to"))) return (String) server.outbox.get(i).get("text");
            }
            return null;
        }
    }

    @Test
    public void b15_reportAUserOnceFromTheProfile() throws Exception {
        signInVerified("b15me");
        Store.User eli = player("b15eli");
        MainActivity main = (MainActivity) launch();
        ViewProfileActivity profile = profileOf(main);
        report(profile, 0, null);
        waitForWork(() -> lastReport() != null);
        idle(500);
        // Reason row 0 is sent as type 1; row 1 is sent as type 0 with the media label, and row 2
        // as type 2, as the other test checks.
        assertTrue(lastReport().startsWith("type 1,"));
        assertEquals(main.getString(R.string.into_toast_report_success), ShadowToast.getTextOfLatestToast());
        assertTrue(SqlHelper.getInstance(app).getReportedUser(eli.id));

        // a second report of the same person is refused with a word
        ProfilesTest.sheetRow(profile, R.id.fragment_report_bottom_sheet_pin);
        // Opening the report row again shows a refusal naming the player, and sends nothing.
        assertEquals(main.getString(R.string.into_toast_already_reported, "b15eli"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void b15_reportAPhotoAndAMessage() throws Exception {
        signInVerified("b15you");
        // Two players, so that tiles 1 and 2 both exist.
        player("b15fin");
        player("b15gus");
        MainActivity main = (MainActivity) launch();
        report(profileOf(main, 1), 1, null);
        waitForWork(() -> lastReport() != null);
        assertTrue(lastReport(), lastReport().startsWith("type 0, media " + main.getString(R.string.into_dialog_report_media)));

        report(profileOf(main, 2), 2, "Sends insults");
        // Waits for the type 2 prefix, because the earlier report is already in the outbox and a
        // non-null check would pass at once.
        waitForWork(() -> lastReport().startsWith("type 2"));
        // The typed text ends the report, after a colon.
        assertTrue(lastReport(), lastReport().endsWith(": Sends insults"));
    }
}
