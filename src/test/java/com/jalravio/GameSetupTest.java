/*
 * Drives the one-to-one game screens against the stub server's Store. Each step is checked on
 * three sides: the server's game and user records, the local SqlHelper rows and Prefs, and what
 * screens, toasts, dialogs and notifications show. Tests set up players by changing a Store user's
 * field map and switch the signed-in account. They then open screens, tap views, and wait with
 * waitUntil or waitForWork before asserting. The server's game count is captured before an action,
 * so an unchanged count proves no game was stored.
 */
package com.jalravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import com.kennyc.view.MultiStateView;
import com.jalravio.activities.ui.AcceptTordLinkActivity;
import com.jalravio.activities.ui.ForwardingLinkActivity;
import com.jalravio.activities.ui.ForwardingLinkTordSiteActivity;
import com.jalravio.activities.ui.StartTordLinkActivity;
import org.robolectric.shadows.ShadowNotificationManager;
import android.content.Intent;
import java.time.LocalDate;
import java.time.ZoneOffset;
import android.view.View;
import android.widget.TextView;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.jalravio.activities.ui.AcceptTordActivity;
import com.jalravio.activities.ui.CreditsActivity;
import com.jalravio.activities.ui.CreateTordActivity;
import com.jalravio.activities.ui.FindPlayerActivity;
import com.jalravio.adapters.TordAdapter;
import com.jalravio.activities.ui.MainActivity;
import com.jalravio.activities.ui.SearchPlayerActivity;
import com.jalravio.activities.ui.StartTordActivity;
import com.jalravio.fragments.DaresBaseFragment;
import com.jalravio.fragments.InvitesFragment;
import com.jalravio.fragments.EndedFragment;
import com.jalravio.fragments.ArchivedFragment;
import com.jalravio.activities.ui.GameEndedActivity;
import com.jalravio.fragments.PublicGameFragment;
import com.jalravio.activities.ui.PublicGameProfileActivity;
import com.jalravio.activities.ui.GameFilterActivity;
import com.jalravio.adapters.BaseRecyclerAdapter;
import com.jalravio.objects.DiscoverObject;
import com.jalravio.fragments.TordFragment;
import com.jalravio.utils.views.searchview.MaterialSearchView;
import com.jalravio.utils.views.tagview.TagContainerLayout;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import androidx.appcompat.app.AlertDialog;
import com.jalravio.activities.ui.WaitTordActivity;
import com.jalravio.database.SqlHelper;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.Store;

/** C1–C6, C17, C18: starting, joining and managing one-to-one games. */
@RunWith(RobolectricTestRunner.class)
public class GameSetupTest extends TordGameTestCase {

    @Test
    public void c1_startAGameWithAChosenPlayer() {
        Store.User bob = player("bob");
        Store.User ann = signInPlayer("ann");
        Store.Game game = invite(bob);
        assertEquals(ann.id, game.from);
        assertEquals(bob.id, game.to);
        // The inviter's local database gets a row keyed by the server's game id, with the invitee
        // as recipient.
        TordObject row = SqlHelper.getInstance(app).getTordObjectByGameId(game.id);
        assertNotNull(row);
        assertEquals("bob", row.getRecipientUsername());
        // One invite uses one free daily game. The default 10 only applies when the key is absent,
        // and in that case this check fails.
        assertEquals(9, Prefs.getInt("userFreeDailyGamesLeft", 10));
    }

    @Test
    public void c1_startAGameFromAPlayersLink() {
        Store.User bob = player("bob");
        Store.User ann = signInPlayer("ann");
        // A player link carries the username and the account id in its path; the forwarder is
        // shown first to check that it accepts the link.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.app.example/bob/" + bob.id));
        show(ForwardingLinkTordSiteActivity.class, view);
        // Robolectric does not record TaskStackBuilder's start: the top of that stack, as the forwarder builds it
        StartTordLinkActivity start = show(StartTordLinkActivity.class,
                new Intent(app, StartTordLinkActivity.class).putExtra(Intent.EXTRA_INTENT, view));
        View play = start.findViewById(R.id.into_btn_dare_holder);
        // The play button only becomes visible once the screen has loaded bob, so the test waits
        // before tapping it.
        waitUntil(() -> play.getVisibility() == View.VISIBLE);
        tap(play);
        openedScreen(WaitTordActivity.class);
        Store.Game game = lastGame();
        assertEquals(ann.id, game.from);
        assertEquals(bob.id, game.to);
        assertEquals("bob", SqlHelper.getInstance(app).getTordObjectByGameId(game.id).getRecipientUsername());
    }

    @Test
    public void c1_aPlayersLinkKeepsToTheirAgeRange() {
        Store.User bob = player("bob");
        bob.f.put("preferenceReceiveDares", 4); // games only from players who fit his filters
        bob.f.put("preferenceMinimumAge", 40);
        bob.f.put("preferenceMaximumAge", 50);
        signInPlayer("ann"); // born 1999: outside bob's range
        // The game count is taken before the link is opened; an equal count at the end proves the
        // refusal stored no game.
        int games = server.games.size();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.app.example/bob/" + bob.id));
        show(ForwardingLinkTordSiteActivity.class, view);
        StartTordLinkActivity start = show(StartTordLinkActivity.class,
                new Intent(app, StartTordLinkActivity.class).putExtra(Intent.EXTRA_INTENT, view));
        MultiStateView state = start.findViewById(R.id.into_multi_state);
        // The screen must switch to its ERROR state, whose text names bob's age-range rule,
        // instead of offering a play button.
        waitUntil(() -> state.getViewState() == MultiStateView.ViewState.ERROR);
        assertEquals(app.getString(R.string.into_toast_receiving_age_range_dares_only, "Bob"),
                ((TextView) state.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.into_desc_error)).getText().toString());
        assertEquals(games, server.games.size());
    }

    @Test
    public void c1_gamesBeyondTheFreeOnesCostCoinsAndInviteesMayRefuse() throws Exception {
        Store.User ann = player("ann");
        ann.f.put("userCoins", 3);
        switchTo(ann);
        MainActivity main = openMain(); // the day's free games are counted from here
        Prefs.putInt("userFreeDailyGamesLeft", 0); // ... and are used up

        // two coins for the game, here and on the server
        invite(player("bob"));
        // Three coins minus this game's two leaves one: locally at once, and on the server after
        // the queued work runs.
        assertEquals(1, Prefs.getInt("userCoins", 0));
        waitForWork(() -> ann.i("userCoins") == 1);

        // one coin left: the Dares tab's new game sends to the store
        TordFragment tord = openDaresTab(main);
        openNewGameMenu(tord);
        tap(tord.requireView().findViewById(R.id.into_option_3));
        // The new-game option opens the StartOverviewDialog fragment, found by its tag; its pay
        // button is what checks the coin balance.
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("StartOverviewDialog") != null);
        tap(((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("StartOverviewDialog")).requireView()
                .findViewById(R.id.btn_pay));
        // With one coin, the pay button shows the not-enough-coins toast and opens
        // CreditsActivity.
        assertEquals(app.getString(R.string.into_toast_not_enough_coins), ShadowToast.getTextOfLatestToast());
        openedScreen(CreditsActivity.class);

        // an invitee who takes no more games today: the server's refusal is shown, nothing is stored
        Store.User carl = player("carl");
        carl.f.put("dailyTordLimit", 1); // three games a day
        carl.f.put("dailyTord", 3);
        // dailyDay is today's epoch day in UTC, so carl's count of three games counts as today's
        // and the invite is turned down.
        carl.f.put("dailyDay", (int) LocalDate.now(ZoneOffset.UTC).toEpochDay());
        int games = server.games.size();
        StartTordActivity start = show(StartTordActivity.class, new Intent(app, StartTordActivity.class)
                .putExtra("recipientAccountId", carl.id).putExtra("recipientUsername", "carl"));
        tap(start.findViewById(R.id.into_btn_dare_holder));
        // The refusal text is the server's own message shown as a toast; waitForWork lets the send
        // request finish first.
        waitForWork(() -> "carl takes no more games today".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(games, server.games.size());
        // The start screen stays open and the balance is still one coin, so a refused invite is
        // not charged.
        assertTrue(!start.isFinishing());
        assertEquals(1, Prefs.getInt("userCoins", 0));
    }

    @Test
    public void c1_aRefusedInviteLeavesTheGameSettingsChangeable() {
        Store.User carl = player("carl");
        carl.f.put("dailyTordLimit", 1); // three games a day
        carl.f.put("dailyTord", 3);
        carl.f.put("dailyDay", (int) LocalDate.now(ZoneOffset.UTC).toEpochDay());
        signInPlayer("ann");
        StartTordActivity start = show(StartTordActivity.class, new Intent(app, StartTordActivity.class)
                .putExtra("recipientAccountId", carl.id).putExtra("recipientUsername", "carl"));
        tap(start.findViewById(R.id.into_btn_dare_holder));
        waitForWork(() -> "carl takes no more games today".equals(ShadowToast.getTextOfLatestToast()));
        // the player picks another content for the next try
        RecyclerView options = start.findViewById(R.id.into_recycler_view);
        tap(options.findViewById(R.id.into_sexy_bg));
        // After the refusal, the content options still answer taps: the chosen option's stroke
        // becomes fully opaque.
        waitUntil(() -> options.findViewById(R.id.into_sexy_stroke).getAlpha() == 1);
    }

    @Test
    public void c1_anUnverifiedEmailCannotStartOrAcceptGames() throws Exception {
        Store.User ann = player("ann");
        // The flag is stored as the string "0", not as a number.
        ann.f.put("userEmailVerified", "0"); // as an account starts
        switchTo(ann);
        TordFragment tord = openDaresTab(openMain());
        openNewGameMenu(tord);
        tap(tord.requireView().findViewById(R.id.into_option_3));
        // The new-game option stops before any dialog and shows the verify-email toast.
        assertEquals(app.getString(R.string.into_toast_verify_email), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void c2_openAGameWithoutOpponentThenFindOneByUsername() throws Exception {
        Store.User bob = player("bob");
        Store.User ann = signInPlayer("ann");
        FindPlayerActivity find = openLinkGame();
        Store.Game link = linkGameOf(find);
        assertEquals(ann.id, link.from);
        // The link game's local id is kept from the intent, so its row can be checked after the
        // search sends the real invite.
        int tempGameId = ((TordObject) find.getIntent().getParcelableExtra("tordObject")).getGameId();

        tap(find.findViewById(R.id.into_search));
        SearchPlayerActivity search = openedScreen(SearchPlayerActivity.class);
        MaterialSearchView searchView = search.findViewById(R.id.into_search_view);
        searchView.getSearchSrcTextView().setText("bob");
        // Setting the text alone does not search; the IME search action on the field starts it.
        searchView.getSearchSrcTextView().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.into_recycler_view);
        // The adapter count and the laid-out child count are waited for separately, because a
        // result can be in the adapter before its view exists to be tapped.
        waitUntil(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 1);
        waitUntil(() -> results.getChildCount() == 1);
        tap(results.getChildAt(0));
        tap(search.findViewById(R.id.into_send));
        openedScreen(WaitTordActivity.class);
        Store.Game game = lastGame();
        assertEquals(bob.id, game.to);
        assertEquals(bob.id, SqlHelper.getInstance(app).getTordObjectByGameId(game.id).getRecipientAcctId());
        assertNull(SqlHelper.getInstance(app).getTordObjectByGameId(tempGameId)); // the link game's row gives way
    }

    @Test
    public void c2_sendAfterASearchThatFindsNobodyAsksForAPlayer() throws Exception {
        player("bob");
        signInPlayer("ann");
        FindPlayerActivity find = openLinkGame();
        tap(find.findViewById(R.id.into_search));
        SearchPlayerActivity search = openedScreen(SearchPlayerActivity.class);
        MaterialSearchView searchView = search.findViewById(R.id.into_search_view);
        searchView.getSearchSrcTextView().setText("bob");
        searchView.getSearchSrcTextView().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.into_recycler_view);
        waitUntil(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 1);
        waitUntil(() -> results.getChildCount() == 1);
        // Bob is selected here, before the second search.
        tap(results.getChildAt(0));
        // a second search finds nobody; the Send button is still shown
        MultiStateView state = search.findViewById(R.id.into_multi_state);
        searchView.getSearchSrcTextView().setText("nobody");
        searchView.getSearchSrcTextView().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The empty result for "nobody" must be shown before Send is tapped; Send then asks for a
        // player instead of inviting the bob picked earlier.
        waitForWork(() -> state.getViewState() == MultiStateView.ViewState.EMPTY);
        tap(search.findViewById(R.id.into_send));
        assertEquals(app.getString(R.string.into_toast_select_user), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void c2_playWithARandomPlayer() throws Exception {
        signInPlayer("ann");
        FindPlayerActivity find = openLinkGame(); // the Dares tab hands out the day's three random games
        // Opening the Dares tab has set three random games for the day; the count drops to 2 after
        // the random invite below.
        assertEquals(3, Prefs.getInt("userRandomTordCount", 0));
        Store.Game link = linkGameOf(find);

        // nobody has random games switched on
        tap(find.findViewById(R.id.into_btn_random_holder));
        // With no player open to random games, the tap ends in a dialog with the check-filters
        // title. The button stays enabled for another try.
        waitForWork(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.into_alert_play_random_check_filters_title),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.into_title_error)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(find.findViewById(R.id.into_btn_random_holder).isEnabled());

        Store.User carl = player("carl");
        // Carl switches random games on at the server, which makes him the only candidate, so the
        // game must go to him.
        carl.f.put("tordRandomGames", 1);
        idle(2000); // a while later (taps within 0.6 s are dropped)
        tap(find.findViewById(R.id.into_btn_random_holder));
        openedScreen(WaitTordActivity.class);
        Store.Game game = lastGame();
        assertEquals(carl.id, game.to);
        // The server marks the game as random with fromRandom set to 1.
        assertEquals(1, game.f.get("fromRandom"));
        assertEquals(2, Prefs.getInt("userRandomTordCount", 0));
        // the link game is given up for the invite
        assertNull(SqlHelper.getInstance(app).getTordObjectByLink(link.link));
        // Status 2 is the same server value that the games deleted in the c17 test reach.
        assertEquals(2, link.status);
    }

    @Test
    public void c3_shareTheInviteLinkAndMakeTheGamePublic() throws Exception {
        signInPlayer("ann");
        FindPlayerActivity find = openLinkGame();
        Store.Game game = linkGameOf(find);

        tap(find.findViewById(R.id.into_btn_link_holder));
        // Sharing starts a chooser whose inner intent carries the share URL built from the game's
        // link, and a success toast is shown.
        Intent chooser = Shadows.shadowOf(find).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://share.example/" + game.link, share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(app.getString(R.string.into_toast_link_success), ShadowToast.getTextOfLatestToast());

        // a new link game is public; the privacy button makes it private
        assertEquals(1, game.f.get("public"));
        assertEquals(1, SqlHelper.getInstance(app).getTordObjectByLink(game.link).getGameTordPublicGame());
        tap(find.findViewById(R.id.into_privacy));
        // The privacy button asks first; the positive button must read make-private before it is
        // tapped.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.into_btn_make_private), confirm.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        tap(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        // game.f holds boxed values, so it is compared with Integer.valueOf(0).equals, which also
        // stays false while the key is missing.
        waitForWork(() -> Integer.valueOf(0).equals(game.f.get("public")));
        TordObject row = SqlHelper.getInstance(app).getTordObjectByLink(game.link);
        assertEquals(0, row.getGameTordPublicGame());

        // the game waits on the Dares tab, where it opens the same screen again
        clickGameRow(openDaresTab(openMain()).requireView(), row.getGameId());
        // The row opens FindPlayerActivity again, with the same link in its tordObject extra.
        assertEquals(game.link, ((TordObject) openedScreen(FindPlayerActivity.class).getIntent()
                .getParcelableExtra("tordObject")).getTordLink());
    }

    @Test
    public void c4_acceptAnInviteFromTheDaresTab() throws Exception {
        Store.User ann = signInPlayer("ann");
        Store.User bob = player("bob");
        Store.Game game = invite(bob);
        acceptInvite(game, bob);
        assertEquals(1, game.status);
        // Accepting leaves the server game at status 1 with bob's turn.
        assertEquals(bob.id, game.turn);
        TordObject row = SqlHelper.getInstance(app).getTordObjectByGameId(game.id);
        // The local row now names ann as the recipient, as seen from bob's side.
        assertEquals("ann", row.getRecipientUsername());
        assertEquals(2, row.getTordAction());
        // the inviter is told
        assertEquals("tordInviteAccepted", ann.pushes.get(ann.pushes.size() - 1).get("type"));
    }

    @Test
    public void c4_declineOnScreenAndAnswerInvitesFromTheNotificationButtons() throws Exception {
        Store.User ann = signInPlayer("ann");
        Store.User bob = player("bob");
                // Three invites to bob, one for each way of answering: on screen, and by each
                // notification button.
                Store.Game declined = invite(bob);
        Store.Game byNotification = invite(bob);
        Store.Game declinedByNotification = invite(bob);

        // on the invite screen
        AcceptTordActivity screen = openInvite(declined, bob);
        tap(screen.findViewById(R.id.into_btn_decline_holder));
        // Status -1 is the declined state; the c17 ended-games test waits for the same value.
        waitForWork(() -> declined.status == -1);
        assertNull(SqlHelper.getInstance(app).getTordObjectByGameId(declined.id));
        assertEquals("tordInviteDeclined", ann.pushes.get(ann.pushes.size() - 1).get("type"));

        // the other two invites' notifications carry Accept and Decline
        Notification accept = inviteNotification(byNotification.id);
        Notification decline = inviteNotification(declinedByNotification.id);
        // Action 0 is Accept, checked by its upper-cased title; action 1 is used as Decline
        // without a title check.
        assertEquals(app.getString(R.string.into_dare_pending_intent_accept).toUpperCase(), accept.actions[0].title.toString());
        // Sending the action's PendingIntent does what a tap on that notification button does.
        accept.actions[0].actionIntent.send();
        // The accept counts as done only once the server has status 1 and the local row has action
        // 2, as with an on-screen accept.
        waitForWork(() -> byNotification.status == 1
                && SqlHelper.getInstance(app).getTordObjectByGameId(byNotification.id).getTordAction() == 2);
        decline.actions[1].actionIntent.send();
        waitForWork(() -> declinedByNotification.status == -1);
        assertNull(SqlHelper.getInstance(app).getTordObjectByGameId(declinedByNotification.id));
    }

    @Test
    public void c4_aPaidProfileAnswersPaidInvites() throws Exception {
        Store.User vera = player("vera");
        vera.f.put("userProfileVerified", 1);
        Store.User ann = signInPlayer("ann");
        // Two games are paid for from ann's side with separate purchase tokens, one to accept and
        // one to decline.
        Store.Game accepted = payForAGameWith(vera, "tord-1"), declined = payForAGameWith(vera, "tord-2");
        switchTo(vera);
        MainActivity main = openMain();
        // vera is made a paid profile before the invites are opened, and receivePushes brings in
        // the paid requests made earlier.
        becomePaid(main);
        receivePushes();

        // the paid requests wait among the invites; accepting one starts the game
        clickGameRow(openDaresTab(main).requireView(), 1);
        View invites = shownFragment(main, InvitesFragment.class).requireView();
        clickGameRow(invites, accepted.id);
        AcceptTordActivity accept = openedScreen(AcceptTordActivity.class);
        // The accept screen explains the paid invite using the payer's name, capitalised as Ann.
        assertEquals(app.getString(R.string.into_dare_tord_invite_accept_info2, "Ann"),
                ((TextView) accept.findViewById(R.id.into_paid_info)).getText().toString());
        tap(accept.findViewById(R.id.into_btn_accept_holder));
        openedScreen(CreateTordActivity.class);
        assertEquals(1, accepted.status);
        assertEquals(vera.id, accepted.turn);
        TordObject row = SqlHelper.getInstance(app).getTordObjectByGameId(accepted.id);
        assertEquals(1, row.getTordSessionStatus());
        assertEquals(2, row.getTordAction());
        assertEquals("accepted", ann.pushes.get(ann.pushes.size() - 1).get("status")); // the payer is told (paidAcceptTord)

        // declining the other ends it on the server and removes it here
        clickGameRow(invites, declined.id);
        tap(openedScreen(AcceptTordActivity.class).findViewById(R.id.into_btn_decline_holder));
        waitForWork(() -> declined.status == -1);
        assertNull(SqlHelper.getInstance(app).getTordObjectByGameId(declined.id));
        assertEquals("declined", ann.pushes.get(ann.pushes.size() - 1).get("status")); // paidDeclineTord
    }

    @Test
    public void c4_anInviteeWhoBlockedTheInviterAndWasBlockedBackCanUnblockThem() throws Exception {
        Store.User ann = signInPlayer("ann");
        Store.User bob = player("bob");
        Store.Game game = invite(bob);
        synchronized (server) { // then each blocks the other
            ann.blocked.add(bob.id);
            bob.blocked.add(ann.id);
        }
        AcceptTordActivity accept = openInvite(game, bob);
        tap(accept.findViewById(R.id.into_btn_accept_holder));
        // Accepting while each player blocks the other shows an unblock dialog titled with ann's
        // name, instead of starting the game.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.into_alert_unblock_user_name, "Ann"),
                ((TextView) dialog.findViewById(R.id.into_title_error)).getText().toString());
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        // Unblocking is checked on the server inside stored, then in the local database, which
        // catches up afterwards.
        waitForWork(() -> stored(() -> !bob.blocked.contains(ann.id)));
        waitUntil(() -> !SqlHelper.getInstance(app).hasUserBeenBlockedByYou(ann.id));
    }

    /**
     * The signed-in payer's store purchase of a game with the paid profile {@code paid}, reported
     * as the app reports it (chargeCreditcard, then paidStartTord); returns the game the server makes.
     */
    private Store.Game payForAGameWith(Store.User paid, String purchaseToken) {
        // The game count is read first, so the wait ends only when the purchase work has made a
        // new game.
        int games = server.games.size();
        // The token is marked as paid on the stub server before the work reports the purchase.
        server.markPaid(purchaseToken);
        // Schedules the transaction work with the paid profile's id, so the server makes the game
        // with that profile.
        WorkLauncher.scheduleUpdateTransactionDetails("order-" + purchaseToken, purchaseToken, "tord_session_5.00", 2, "",
                "$5.00", paid.id, 500, 15, 0);
        waitForWork(() -> server.games.size() > games);
        // The newest server game is returned as this purchase's game, so callers pay for one game
        // at a time.
        return lastGame();
    }

    @Test
    public void c5_joinAGameThroughItsLink() throws Exception {
        Store.User ann = signInPlayer("ann");
        // ann's gender is set to 1 so the joined row can be told apart from bob's own gender, 0.
        ann.f.put("userGender", 1);
        Store.Game game = linkGameOf(openLinkGame());
        Store.User bob = player("bob");
        switchTo(bob);

        // the link opens in the app (a browser's VIEW intent), which stacks the main screen under the game
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example/" + game.link))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // The manifest must route a browsable VIEW of the share URL to ForwardingLinkActivity.
        ResolveInfo handler = app.getPackageManager().resolveActivity(view, 0);
        assertEquals(ForwardingLinkActivity.class.getName(), handler.activityInfo.name);
        show(ForwardingLinkActivity.class, view);
        // Robolectric does not record TaskStackBuilder's start: the top of that stack, as the forwarder builds it
        AcceptTordLinkActivity join = show(AcceptTordLinkActivity.class,
                new Intent(app, AcceptTordLinkActivity.class).putExtra(Intent.EXTRA_INTENT, view));
        MultiStateView state = join.findViewById(R.id.into_multi_state);
        // The join screen loads the game first; the accept button is tapped only once it is in
        // CONTENT.
        waitUntil(() -> state.getViewState() == MultiStateView.ViewState.CONTENT);
        tap(join.findViewById(R.id.into_btn_accept_holder));
        openedScreen(CreateTordActivity.class);

        assertEquals(bob.id, game.to);
        assertEquals(1, game.status);
        TordObject row = SqlHelper.getInstance(app).getTordObjectByGameId(game.id);
        assertEquals(ann.id, row.getRecipientAcctId());
        assertEquals(1, row.getRecipientInfoGender()); // ann's, not bob's (0)
        assertEquals(2, row.getTordAction());
        assertEquals("tordInviteAccepted", ann.pushes.get(ann.pushes.size() - 1).get("type"));
    }

    @Test
    public void c5_theLinkGamesPlayerShowsTheirLimitsBeforeJoining() throws Exception {
        Store.User ann = signInPlayer("ann");
        // Limits are stored as one comma-separated string and must come out as two tags in the
        // sheet.
        ann.f.put("userLimits", "no videos,no strangers");
        Store.Game game = linkGameOf(openLinkGame());
        switchTo(player("bob"));
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example/" + game.link));
        AcceptTordLinkActivity join = show(AcceptTordLinkActivity.class,
                new Intent(app, AcceptTordLinkActivity.class).putExtra(Intent.EXTRA_INTENT, view));
        MultiStateView state = join.findViewById(R.id.into_multi_state);
        waitUntil(() -> state.getViewState() == MultiStateView.ViewState.CONTENT);
        tap(join.findViewById(R.id.into_extra));
        // The pauses let the extra sheet, and then the limits view, appear before they are
        // searched.
        idle(500);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.fragment_history_bottom_sheet_limits));
        idle(500);
        TagContainerLayout tags = ShadowDialog.getLatestDialog().findViewById(R.id.into_tags);
        assertNotNull(tags);
        assertEquals(java.util.List.of("no videos", "no strangers"), tags.getTags());
    }

    @Test
    public void c5_aLinkNeedsAnAccountAndAnOpenGame() throws Exception {
        signInPlayer("ann");
        Store.Game game = linkGameOf(openLinkGame());
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example/" + game.link));

        // one's own link
        assertEquals(app.getString(R.string.into_layout_msg_error_no_match_yourself), linkScreenError(view));

        // a game someone else has taken
        switchTo(player("bob"));
        AcceptTordLinkActivity join = show(AcceptTordLinkActivity.class,
                new Intent(app, AcceptTordLinkActivity.class).putExtra(Intent.EXTRA_INTENT, view));
        MultiStateView state = join.findViewById(R.id.into_multi_state);
        waitUntil(() -> state.getViewState() == MultiStateView.ViewState.CONTENT);
        tap(join.findViewById(R.id.into_btn_accept_holder));
        // bob takes the game, and status 1 makes the link no longer open for carl.
        waitForWork(() -> game.status == 1);
        switchTo(player("carl"));
        assertEquals(app.getString(R.string.into_layout_msg_error_no_match_expired), linkScreenError(view));

        // a guest is asked to sign in
        switchTo(null);
        assertEquals(app.getString(R.string.into_layout_msg_sign_in), linkScreenError(view));
    }

    /** Opens a game link as the forwarder hands it on, and returns the error the screen shows. */
    private String linkScreenError(Intent view) {
        // Opens the join screen with the link as its EXTRA_INTENT and waits for ERROR, so callers
        // use it only where an error is expected.
        AcceptTordLinkActivity join = show(AcceptTordLinkActivity.class,
                new Intent(app, AcceptTordLinkActivity.class).putExtra(Intent.EXTRA_INTENT, view));
        MultiStateView state = join.findViewById(R.id.into_multi_state);
        waitUntil(() -> state.getViewState() == MultiStateView.ViewState.ERROR);
        return ((TextView) state.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.into_desc_error)).getText().toString();
    }

    @Test
    public void c6_browseAndJoinAPublicGame() throws Exception {
        Store.User ann = signInPlayer("ann");
        Store.Game game = linkGameOf(openLinkGame());
        Store.User bob = player("bob");
        switchTo(bob);

        MainActivity main = openMain();
        clickGameRow(openDaresTab(main).requireView(), -1); // the public games header
        PublicGameFragment games = (PublicGameFragment) shownFragment(main, PublicGameFragment.class);
        // Picks the list item whose DiscoverObject account is ann's, the owner of the public link
        // game.
        clickRow(games.requireView(), item -> item instanceof DiscoverObject && ((DiscoverObject) item).getAccountId() == ann.id);
        PublicGameProfileActivity profile = openedScreen(PublicGameProfileActivity.class);
        tap(profile.findViewById(R.id.into_btn_accept_holder));
        openedScreen(CreateTordActivity.class);

        assertEquals(bob.id, game.to);
        assertEquals(1, game.status);
        // Joining a public game ends in the same state as joining by link: bob as invitee, status
        // 1 and action 2.
        assertEquals(2, SqlHelper.getInstance(app).getTordObjectByGameId(game.id).getTordAction());
    }

    @Test
    public void c6_theFilterNarrowsThePublicGames() throws Exception {
        Store.User ann = signInPlayer("ann");
        openLinkGame(); // content 1 ("introduction")
        switchTo(player("bob"));
        MainActivity main = openMain();
        clickGameRow(openDaresTab(main).requireView(), -1);
        PublicGameFragment games = (PublicGameFragment) shownFragment(main, PublicGameFragment.class);
        RecyclerView list = games.requireView().findViewById(R.id.into_recycler_view);
        // ann's game must be listed before filtering, so its later absence comes from the filter.
        waitUntil(() -> listsGameOf(list, ann));

        // only "extreme" games: ann's game leaves the list, and the filter is kept
        tap(games.requireView().findViewById(R.id.into_floating));
        GameFilterActivity filter = openedScreen(GameFilterActivity.class);
        RecyclerView rows = filter.findViewById(R.id.into_recycler_view);
        // The content row at position 1 may not be laid out yet, so the list is scrolled and its
        // holder is waited for before the tap.
        rows.scrollToPosition(1);
        waitUntil(() -> rows.findViewHolderForAdapterPosition(1) != null);
        tap(rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.into_extreme_bg));
        tap(filter.findViewById(R.id.into_btn_accept_holder));
        // Accepting stores the extreme choice as 4; the default of -1 would fail the check if
        // nothing were stored.
        assertEquals(4, Prefs.getInt("preferencePublicTempGameContent", -1));
        MultiStateView state = games.requireView().findViewById(R.id.into_multi_state);
        // With no extreme game left, the list shows its ERROR state.
        waitUntil(() -> state.getViewState() == MultiStateView.ViewState.ERROR);

        // reset: every game again
        tap(games.requireView().findViewById(R.id.into_floating));
        tap(openedScreen(GameFilterActivity.class).findViewById(R.id.into_btn_decline_holder));
        waitUntil(() -> listsGameOf(list, ann));
    }

    private static boolean listsGameOf(RecyclerView publicGames, Store.User owner) {
        // A missing adapter makes the loop condition false at once, giving false; otherwise each
        // item is checked in order until one belongs to the owner.
        BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) publicGames.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof DiscoverObject && ((DiscoverObject) item).getAccountId() == owner.id) return true;
        }
        return false;
    }

    @Test
    public void c17_selectSeveralGamesToPinAndDelete() throws Exception {
        signInPlayer("ann");
        Store.User bob = player("bob"), carl = player("carl");
        Store.Game withBob = invite(bob), withCarl = invite(carl);
        MainActivity main = openMain();
        TordFragment tord = openDaresTab(main);
        View screen = tord.requireView();
        RecyclerView list = screen.findViewById(R.id.into_recycler_view);

        // search by the other player's name
        tap(screen.findViewById(R.id.into_search));
        MaterialSearchView search = screen.findViewById(R.id.into_search_view);
        search.getSearchSrcTextView().setText("car");
        // The search matches the other player's name: "car" leaves only the game with carl.
        waitUntil(() -> list.getAdapter().getItemCount() == 1
                && ((TordObject) ((BaseRecyclerAdapter) list.getAdapter()).getItem(0)).getGameId() == withCarl.id);
        search.getSearchSrcTextView().setText("");
        // Clearing the text brings the full list back, with more than two items.
        waitUntil(() -> list.getAdapter().getItemCount() > 2);
        tap(((ViewGroup) search.getChildAt(0)).getChildAt(0)); // the search bar's back arrow closes it, uncovering the bar's buttons

        // a long press starts the selection; pin moves the game up and keeps it pinned
        longPressGameRow(screen, withBob.id);
        // One long press selects one game, so the options title shows a count of 1.
        assertEquals(app.getString(R.string.into_fragment_options_title, 1), ((TextView) screen.findViewById(R.id.into_options_count)).getText().toString());
        tap(screen.findViewById(R.id.into_pin));
        assertEquals(1, SqlHelper.getInstance(app).getTordObjectByGameId(withBob.id).getGameTordPinned());
        // Pinning ends the selection and hides the count.
        assertEquals(View.GONE, screen.findViewById(R.id.into_options_count).getVisibility());

        // select both, delete, confirm: gone here and ended on the server, the others told
        longPressGameRow(screen, withBob.id);
        // After a one-second pause, the tap on carl's row adds it to the selection, making the
        // count 2.
        idle(1000);
        clickGameRow(screen, withCarl.id);
        assertEquals(app.getString(R.string.into_fragment_options_title, 2), ((TextView) screen.findViewById(R.id.into_options_count)).getText().toString());
        tap(screen.findViewById(R.id.into_delete));
        // Delete asks for confirmation; the positive button confirms it.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // Both games reach status 2 only after the queued work runs, so waitForWork is used.
        waitForWork(() -> withBob.status == 2 && withCarl.status == 2);
        assertNull(SqlHelper.getInstance(app).getTordObjectByGameId(withBob.id));
        assertNull(SqlHelper.getInstance(app).getTordObjectByGameId(withCarl.id));
        assertEquals("tordEnded", bob.pushes.get(bob.pushes.size() - 1).get("type"));
    }

    @Test
    public void c17_endedGamesAreListedApartWithTheirOutcome() throws Exception {
        Store.User ann = signInPlayer("ann");
        Store.User bob = player("bob");
        Store.Game game = invite(bob);
        // bob declines ann's invite on his screen, so the game ends with status -1.
        tap(openInvite(game, bob).findViewById(R.id.into_btn_decline_holder));
        waitForWork(() -> game.status == -1);

        switchTo(ann);
        // Back as ann, receivePushes brings in the decline so the game shows among the ended ones.
        receivePushes();
        MainActivity main = openMain();
        TordFragment tord = openDaresTab(main);
        tap(tord.requireView().findViewById(R.id.into_completed));
        EndedFragment ended = (EndedFragment) shownFragment(main, EndedFragment.class);
        clickGameRow(ended.requireView(), game.id);
        GameEndedActivity outcome = openedScreen(GameEndedActivity.class);
        assertEquals("Bob", ((TextView) outcome.findViewById(R.id.into_username)).getText().toString());
        // The outcome text for this declined game is the desc0 string with bob's name.
        assertEquals(app.getString(R.string.into_dare_game_ended_notification_desc0, "Bob"),
                ((TextView) outcome.findViewById(R.id.into_desc_text)).getText().toString());

        // deleting the ended game removes it for good
        tap(outcome.findViewById(R.id.into_btn_decline_holder));
        assertNull(SqlHelper.getInstance(app).getTordObjectByGameId(game.id));
        assertTrue(outcome.isFinishing());
    }

    @Test
    public void c17_aPaidProfileArchivesAGame() throws Exception {
        Store.User vera = player("vera");
        vera.f.put("userProfileVerified", 1);
        switchTo(vera);
        MainActivity main = openMain();
        becomePaid(main);
        Store.Game game = invite(player("bob"));
        TordFragment tord = openDaresTab(main);
        View screen = tord.requireView();
        TordAdapter list = (TordAdapter) ((RecyclerView) screen.findViewById(R.id.into_recycler_view)).getAdapter();
        assertEquals(-2, list.<TordObject>getItem(0).getGameId()); // the archived header heads the list

        // the game's sheet (a long press selects it, "more" opens its sheet) archives it
        longPressGameRow(screen, game.id);
        tap(screen.findViewById(R.id.into_more));
        View archive = ShadowDialog.getLatestDialog().findViewById(R.id.fragment_history_bottom_sheet_archive);
        // The sheet's archive entry is visible and labelled with the archive text for this paid
        // profile.
        assertEquals(View.VISIBLE, archive.getVisibility());
        assertEquals(app.getString(R.string.chatArchive), ((TextView) archive.findViewById(R.id.archiveText)).getText().toString());
        tap(archive);
        // An archived game carries addNewGame 3 and leaves the Dares list.
        assertEquals(3, SqlHelper.getInstance(app).getTordObjectByGameId(game.id).getGameTordAddNewGame());
        assertTrue(!listed(list, game.id));

        // the archived header opens the archive, whose sheet takes the game back
        clickGameRow(screen, -2);
        ArchivedFragment archived = (ArchivedFragment) shownFragment(main, ArchivedFragment.class);
        // In the archive, a long press alone opens the game's sheet, without the more button.
        longPressGameRow(archived.requireView(), game.id);
        View unarchive = ShadowDialog.getLatestDialog().findViewById(R.id.fragment_history_bottom_sheet_archive);
        assertEquals(app.getString(R.string.chatUnArchive), ((TextView) unarchive.findViewById(R.id.archiveText)).getText().toString());
        tap(unarchive);
        // With its one game taken back, the archive shows EMPTY, and addNewGame returns to 0 so
        // the game is listed on the Dares tab again.
        assertEquals(MultiStateView.ViewState.EMPTY, ((MultiStateView) archived.requireView().findViewById(R.id.into_multi_state)).getViewState());
        assertEquals(0, SqlHelper.getInstance(app).getTordObjectByGameId(game.id).getGameTordAddNewGame());
        assertTrue(listed(list, game.id));
    }

    private static boolean listed(BaseRecyclerAdapter list, int gameId) {
        // Scans every item, reading each as a TordObject, for the given game id.
        for (Object item : list.getAllItems()) if (((TordObject) item).getGameId() == gameId) return true;
        return false;
    }

    /** Long-presses the row of a game in a games list, as the screen lays the list out. */
    private static void longPressGameRow(View screen, int gameId) {
        // shownRow finds the view holder whose item is this game; a row that is not shown, or has
        // no height, fails the test at once.
        View row = shownRow(screen, item -> item instanceof TordObject && ((TordObject) item).getGameId() == gameId).itemView;
        if (!row.isShown() || row.getHeight() == 0) throw new AssertionError("the game's row is not shown");
        row.performLongClick();
        // idle(0) follows the long press so its effects settle before the caller reads the screen.
        idle(0);
    }

    /** The notification the app shows for a game's invite (found by its stored notification id). */
    private Notification inviteNotification(int gameId) {
        ShadowNotificationManager notifications = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // A one-element array lets the polling lambda hand the notification out, because a lambda
        // can only capture effectively final locals.
        Notification[] found = new Notification[1];
        waitUntil(() -> {
            TordObject row = SqlHelper.getInstance(app).getTordObjectByGameId(gameId);
            // The notification id comes from the game's local row. Until that row exists and the
            // notification is posted, the check returns false and the wait goes on.
            found[0] = row == null ? null : notifications.getNotification(row.getInviteNotification());
            return found[0] != null;
        });
        return found[0];
    }
}
