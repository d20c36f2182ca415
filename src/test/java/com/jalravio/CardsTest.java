/*
 * Drives the main screen's card deck under Robolectric against a stub server. Each test seeds
 * players and server-side likes or fields, opens the deck, and taps action or dialog buttons. It
 * then checks the top card's name, toasts, dialogs, Prefs, the local database and the server
 * store. The helpers share the launched activity in the main field, so openCards must run before
 * topCard, click or dialog are used. Server records are changed inside a lock on server, and click
 * and clickInDialog idle a second after each tap.
 */
package com.jalravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.jalravio.activities.ui.CreditsActivity;
import com.jalravio.activities.ui.MainActivity;
import com.jalravio.activities.ui.ViewCardActivity;
import com.jalravio.database.SqlHelper;
import com.jalravio.fragments.dialog.CardsMatchDialog;
import com.jalravio.fragments.dialog.PowersDialog;
import com.jalravio.preferences.Prefs;
import com.yuyakaido.android.cardstackview.CardStackLayoutManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.Store;

/** B1–B3: the cards tab, its powers and the super like. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest extends PeopleTestCase {

    /**
     * Set by openCards and null until then, so every view helper below needs openCards to have run
     * first.
     */
    private MainActivity main;

    /**
     * Finds the deck's recycler view and asks its card-stack layout manager for the view at the
     * top position. The result is null when no layout manager is set, or when the top card is not
     * laid out yet.
     */
    private View topCard() {
        RecyclerView deck = main.findViewById(R.id.into_card_view);
        CardStackLayoutManager cards = (CardStackLayoutManager) deck.getLayoutManager();
        return cards == null ? null : cards.findViewByPosition(cards.getTopPosition());
    }

    /**
     * Reads the name text on the top card, or null when there is no top card, which lets openCards
     * poll it to know the deck has loaded.
     */
    private String topName() {
        View card = topCard();
        return card == null ? null : ((TextView) card.findViewById(R.id.into_username)).getText().toString();
    }

    /** Opens the app on the cards tab and waits for the first card. */
    private void openCards() throws Exception {
        main = (MainActivity) launchSettled();
        // Polls until a card is on top, so the first name assertion sees loaded data rather than
        // an empty deck.
        waitUntil(() -> topName() != null);
        idle(1000); // the card buttons take one tap a second
    }

    /**
     * Taps a main-activity view by id and then idles a second, so the next button tap is not
     * dropped by the one-tap-a-second limit.
     */
    private void click(int id) {
        tap(main.findViewById(id));
        idle(1000);
    }

    /**
     * Null means no fragment with that tag is attached, either because it was never shown or
     * because it was dismissed.
     */
    private Fragment dialog(String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void clickInDialog(String tag, int id) {
        // requireView throws when the fragment has no view, so the dialog must already be open
        // before this is called.
        tap(((DialogFragment) dialog(tag)).requireView().findViewById(id));
        idle(1000);
    }

    @Test
    public void b1_likingSomeoneWhoLikedMeShowsTheMatchDialogAndPassingShowsTheNextCard() throws Exception {
        Store.User me = signInVerified("b1me");
        Store.User bob = player("b1bob");
        Store.User carl = player("b1carl");
        // Bob's like of me is planted on the server before the deck loads, so liking him back is a
        // mutual like.
        synchronized (server) {
            bob.likes.put(me.id, System.currentTimeMillis());
        }
        openCards();
        assertEquals("B1bob", topName());

        click(R.id.into_action_like);
        // The match dialog appears only after the like has been processed by the app's work, hence
        // waitForWork rather than a plain check.
        waitForWork(() -> dialog(CardsMatchDialog.TAG) != null);
        View match = ((DialogFragment) dialog(CardsMatchDialog.TAG)).requireView();
        assertTrue(((TextView) match.findViewById(R.id.into_desc_text)).getText().toString()
                .startsWith("B1bob " + main.getString(R.string.into_cards_match_desc)));
        // The like is checked on both sides: on the server's record of me, and in the local
        // database, which marks Bob as swiped and reports a free action for him.
        assertTrue(stored(() -> me.likes.containsKey(bob.id)));
        SqlHelper db = SqlHelper.getInstance(app);
        assertTrue(db.isCardAlreadySwiped(bob.id));
        assertTrue(db.hasUserFreeAction(bob.id));

        // Closing the match dialog with its swiping button returns to the deck, whose next card is
        // Carl.
        clickInDialog(CardsMatchDialog.TAG, R.id.into_swiping);
        assertNull(dialog(CardsMatchDialog.TAG));
        assertEquals("B1carl", topName());
        click(R.id.into_action_dislike);
        // Passing Carl records a pass on the server but no like.
        waitForWork(() -> stored(() -> me.passes.contains(carl.id)));
        assertFalse(stored(() -> me.likes.containsKey(carl.id)));
    }

    @Test
    public void b1_swipesNeedAVerifiedEmailAndStopAfterAHundredWithoutPlus() throws Exception {
        // The user is not verified, so the like is refused with the verify-email toast and the
        // card stays on top.
        Store.User me = signIn("b1unverified");
        Store.User dan = player("b1dan");
        openCards();
        click(R.id.into_action_like);
        assertEquals(main.getString(R.string.into_toast_verify_email), ShadowToast.getTextOfLatestToast());
        assertEquals("B1dan", topName());

        // With the email marked verified but the swipe count at 100, the like opens the powers
        // dialog instead of going through. Dan stays on top and the server has no like for him.
        Prefs.putBoolean("userVerifiedEmail", true);
        Prefs.putInt("preferencesSwipeCount", 100);
        click(R.id.into_action_like);
        assertNotNull(dialog(PowersDialog.TAG));
        assertEquals("B1dan", topName());
        assertFalse(stored(() -> me.likes.containsKey(dan.id)));
    }

    @Test
    public void b2_undoAndRevealUseTheFreeCountersThenRefillSwipesCostsCoins() throws Exception {
        Store.User me = player("b2me");
        synchronized (server) {
            // Twenty coins on the server before login make the later 5-coin refill leave exactly
            // 15.
            me.f.put("userCoins", 20);
        }
        logIn(me);
        Store.User eve = player("b2eve");
        synchronized (server) {
            // Eve's infoPersonality of 3 is the value the reveal later shows as the third
            // personality explanation.
            eve.f.put("infoPersonality", 3);
        }
        player("b2fay");
        openCards();
        // The rewind badge starts at 3 free undos.
        assertEquals("3", ((TextView) main.findViewById(R.id.into_rewind_badge)).getText().toString());

        // undo: pass eve, then take her back with one of the three free undos
        click(R.id.into_action_dislike);
        waitForWork(() -> stored(() -> me.passes.contains(eve.id)));
        assertEquals("B2fay", topName());
        // Rewind opens the powers dialog, and its coin button spends a free undo. The counter and
        // badge go from 3 to 2, the pass is removed on the server, and the local swipe mark is
        // cleared, so Eve is back on top.
        click(R.id.into_action_rewind);
        clickInDialog(PowersDialog.TAG, R.id.into_btn_coin);
        waitForWork(() -> stored(() -> !me.passes.contains(eve.id)));
        assertEquals("B2eve", topName());
        assertEquals(2, Prefs.getInt("userFreeUndoSwipesCounter", 0));
        assertEquals("2", ((TextView) main.findViewById(R.id.into_rewind_badge)).getText().toString());
        assertFalse(SqlHelper.getInstance(app).isCardAlreadySwiped(eve.id));

        // reveal her personality: the first tap explains the mask, the next offers it for a free vibe
        tap(topCard().findViewById(R.id.into_mask_bg));
        // Each mask tap is followed by half a second of idle, so the second tap lands after the
        // first one's explanation.
        idle(500);
        tap(topCard().findViewById(R.id.into_mask_bg));
        idle(500);
        clickInDialog(PowersDialog.TAG, R.id.into_btn_coin);
        assertEquals(main.getString(R.string.into_personality_explain_3), ShadowToast.getTextOfLatestToast());
        // The reveal costs a free vibe, leaving the counter at 4 and the card's mask icon shown.
        assertEquals(4, Prefs.getInt("userFreeVibesCounter", 0));
        assertEquals(View.VISIBLE, topCard().findViewById(R.id.into_mask_icon).getVisibility());

        // refill: out of swipes after the third limit of the day, 5 coins swipe on
        Prefs.putInt("preferencesSwipeCount", 100);
        Prefs.putInt("preferencesSwipeTypeCount2", 3);
        click(R.id.into_action_like);
        assertEquals(View.VISIBLE, main.findViewById(R.id.into_like_anim).getVisibility());
        clickInDialog(PowersDialog.TAG, R.id.into_btn_coin);
        // Five coins are charged, 20 minus 5 leaves 15 on the server and in Prefs, and the held
        // like's animation is then hidden.
        waitForWork(() -> stored(() -> me.i("userCoins") == 15));
        assertEquals(15, Prefs.getInt("userCoins", 0));
        assertEquals(View.GONE, main.findViewById(R.id.into_like_anim).getVisibility());
        // With swipes refilled, the next like reaches the server for Eve.
        click(R.id.into_action_like);
        waitForWork(() -> stored(() -> me.likes.containsKey(eve.id)));
    }

    @Test
    public void b2_withNoFreeUndoAndNoCoinsTheStoreOpensAndAnAdRefillsTheSwipes() throws Exception {
        Store.User me = signInVerified("b2poor");
        Store.User gil = player("b2gil");
        player("b2hal");
        openCards();
        // No free undos are left, and this user has no coins, as the final check of 0 coins shows.
        Prefs.putInt("userFreeUndoSwipesCounter", 0);
        click(R.id.into_action_dislike);
        click(R.id.into_action_rewind);
        // Paying with no coins shows the not-enough-coins toast and starts the credits screen. The
        // pass is not undone, so Hal stays on top and the pass of Gil still reaches the server.
        clickInDialog(PowersDialog.TAG, R.id.into_btn_coin);
        assertEquals(main.getString(R.string.into_toast_not_enough_coins), ShadowToast.getTextOfLatestToast());
        assertEquals(CreditsActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("B2hal", topName());
        waitForWork(() -> stored(() -> me.passes.contains(gil.id)));
        ((DialogFragment) dialog(PowersDialog.TAG)).requireDialog().onBackPressed();
        // Half a second lets the back-pressed powers dialog go away before the next like.
        idle(500);

        // the first refills of the day come with a rewarded video, which swipes on without coins
        Prefs.putInt("preferencesSwipeCount", 100);
        click(R.id.into_action_like);
        assertEquals(View.VISIBLE, main.findViewById(R.id.into_like_anim).getVisibility());
        clickInDialog(PowersDialog.TAG, R.id.into_btn_coin);
        waitUntil(() -> main.findViewById(R.id.into_like_anim).getVisibility() == View.GONE);
        assertEquals(0, Prefs.getInt("userCoins", 0));
    }

    @Test
    public void b2_outOfSwipesAgainInTheSameWindowWithNoWaitLeftSaysTheSwipesAreBack() throws Exception {
        signInVerified("b2again");
        player("b2ida");
        openCards();
        // what a coin refill on the full-screen card leaves: the window is still marked, no wait is stored
        Prefs.putBoolean("preferencesSwipeType2", true);
        Prefs.putInt("preferencesSwipeCount", 100);
        click(R.id.into_action_like);
        View limit = ((DialogFragment) dialog(PowersDialog.TAG)).requireView();
        assertEquals(main.getString(R.string.into_fragment_profile_no_more_swipes_desc_ad_2),
                ((TextView) limit.findViewById(R.id.into_desc)).getText().toString());
    }

    @Test
    public void b3_superLikeSpendsAFreeLikeThenCoinsAndMatchesWhoLikedMe() throws Exception {
        Store.User me = player("b3me");
        synchronized (server) {
            // Six coins allow one 5-coin super like, leaving 1, which is too few for another.
            me.f.put("userCoins", 6);
        }
        logIn(me);
        Store.User ivy = player("b3ivy");
        Store.User jon = player("b3jon");
        synchronized (server) {
            // Jon's earlier like of me turns the second super like into a match.
            jon.likes.put(me.id, System.currentTimeMillis());
        }
        player("b3kim");
        openCards();
        // The like badge starts at 2 free likes.
        assertEquals("2", ((TextView) main.findViewById(R.id.into_like_badge)).getText().toString());

        // the first super like asks first, then spends one of the two free likes
        click(R.id.into_action_heart);
        // Confirming in the powers dialog sends the super like to Ivy and ends her push list with
        // a superLike push. The free likes drop from 2 to 1.
        clickInDialog(PowersDialog.TAG, R.id.into_btn_coin);
        assertEquals(main.getString(R.string.into_super_like_sent), ShadowToast.getTextOfLatestToast());
        waitForWork(() -> stored(() -> me.superLikes.contains(ivy.id)));
        assertTrue(stored(() -> "superLike".equals(ivy.pushes.get(ivy.pushes.size() - 1).get("type"))));
        assertEquals(1, Prefs.getInt("userFreeLikeCounter", 0));
        assertEquals("B3jon", topName());

        // later ones go at once; jon liked me already, so it is a match
        Prefs.putInt("userFreeLikeCounter", 0);
        click(R.id.into_action_heart);
        waitForWork(() -> dialog(CardsMatchDialog.TAG) != null);
        assertTrue(stored(() -> me.superLikes.contains(jon.id) && me.i("userCoins") == 1));
        assertEquals(1, Prefs.getInt("userCoins", 0));

        // with neither free likes nor 5 coins it asks again and says why
        clickInDialog(CardsMatchDialog.TAG, R.id.into_swiping);
        // With 0 free likes and 1 coin, the heart shows the not-enough-coins toast and leaves the
        // powers dialog open.
        click(R.id.into_action_heart);
        assertEquals(main.getString(R.string.into_toast_not_enough_coins), ShadowToast.getTextOfLatestToast());
        assertNotNull(dialog(PowersDialog.TAG));
    }

    @Test
    public void b4_boostForTenCoinsRunsADayAndTheDialogCountsDown() throws Exception {
        Store.User me = player("b4me");
        synchronized (server) {
            // Twelve coins minus the 10-coin boost leaves 2.
            me.f.put("userCoins", 12);
        }
        logIn(me);
        player("b4lea");
        openCards();
        click(R.id.into_action_boost);
        clickInDialog(PowersDialog.TAG, R.id.into_btn_coin);
        assertEquals(main.getString(R.string.into_boost_activated), ShadowToast.getTextOfLatestToast());
        // The server's userBoostTimeOut is compared in seconds, hence the division by 1000. Prefs
        // holds it in milliseconds, checked to be more than 23 hours ahead.
        waitForWork(() -> stored(() -> me.i("userCoins") == 2 && me.i("userBoostTimeOut") > System.currentTimeMillis() / 1000));
        assertEquals(2, Prefs.getInt("userCoins", 0));
        assertTrue(Prefs.getLong("userBoostTimeOut", 0) > System.currentTimeMillis() + 23 * 3600 * 1000L);

        // opened again while it runs, the dialog counts down instead of selling another
        click(R.id.into_action_boost);
        View boost = ((DialogFragment) dialog(PowersDialog.TAG)).requireView();
        assertEquals(main.getString(R.string.into_boost_already_activated), ((TextView) boost.findViewById(R.id.into_title)).getText().toString());
        assertFalse(boost.findViewById(R.id.into_btn_coin).isEnabled());
    }

    @Test
    public void b5_theFullScreenCardLikesAndPassesForTheDeck() throws Exception {
        Store.User me = signInVerified("b5me");
        Store.User max = player("b5max");
        Store.User ned = player("b5ned");
        openCards();
        tap(topCard().findViewById(R.id.into_bg_color));
        // Robolectric only records the started intent, so the test builds ViewCardActivity from it
        // by hand.
        Intent open = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(ViewCardActivity.class.getName(), open.getComponent().getClassName());
        ViewCardActivity card = Robolectric.buildActivity(ViewCardActivity.class, open).setup().get();
        assertEquals("B5max", ((TextView) card.findViewById(R.id.into_username)).getText().toString());

        // Dislike on the full-screen card finishes it and passes Max through the deck, whose top
        // becomes Ned.
        tap(card.findViewById(R.id.into_action_dislike));
        assertTrue(card.isFinishing());
        idle(1000);
        waitForWork(() -> stored(() -> me.passes.contains(max.id)));
        assertEquals("B5ned", topName());

        tap(topCard().findViewById(R.id.into_bg_color));
        card = Robolectric.buildActivity(ViewCardActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        // Like on the full-screen card likewise finishes it and records the like of Ned on the
        // server.
        tap(card.findViewById(R.id.into_action_like));
        assertTrue(card.isFinishing());
        waitForWork(() -> stored(() -> me.likes.containsKey(ned.id)));
    }

    @Test
    public void b5_declinedNsfwPicturesStepOnePictureOnTheFullScreenCard() throws Exception {
        signInVerified("b5shy");
        Store.User kim = player("b5kim");
        synchronized (server) {
            // Kim has three pictures; the main one and the second extra are flagged NSFW, while
            // the first extra is not.
            kim.f.put("userProfilePicture", "b5main");
            kim.f.put("userProfilePictureIsNSFW", 1);
            kim.f.put("userProfilePictureExtra1", "b5beach");
            kim.f.put("userProfilePictureExtra2", "b5party");
            kim.f.put("userProfilePictureExtra2IsNSFW", 1);
        }
        openCards();
        // With alwaysShowNSFW at 0, the covered main picture shows the NSFW view when the card
        // opens.
        Prefs.putInt("alwaysShowNSFW", 0);
        // With several pictures the card's stories bar takes the height the info row would have
        // in this layout, so the row is clicked rather than tapped.
        topCard().findViewById(R.id.into_bg_color).performClick();
        ViewCardActivity card = Robolectric.buildActivity(ViewCardActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        View nsfw = card.findViewById(R.id.into_nsfw);
        assertEquals(View.VISIBLE, nsfw.getVisibility());

        // Declining the hidden first picture shows the second, clean one.
        tap(card.findViewById(R.id.into_click_right));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(View.GONE, nsfw.getVisibility());

        // Declining the hidden last picture keeps it hidden and closes the alert.
        tap(card.findViewById(R.id.into_click_right));
        assertEquals(View.VISIBLE, nsfw.getVisibility());
        tap(card.findViewById(R.id.into_click_right));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, nsfw.getVisibility());
    }
}
