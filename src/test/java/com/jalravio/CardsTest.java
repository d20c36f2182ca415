package com.jalravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.jalravio.activities.ui.MainActivity;
import com.jalravio.database.SqlHelper;
import com.jalravio.fragments.dialog.CardsMatchDialog;
import com.jalravio.fragments.dialog.PowersDialog;
import com.jalravio.preferences.Prefs;
import com.yuyakaido.android.cardstackview.CardStackLayoutManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stubserver.Store;

/** B1–B3: the cards tab, its powers and the super like. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest extends PeopleTestCase {

    private MainActivity main;

    private View topCard() {
        RecyclerView deck = main.findViewById(R.id.into_card_view);
        CardStackLayoutManager cards = (CardStackLayoutManager) deck.getLayoutManager();
        return cards == null ? null : cards.findViewByPosition(cards.getTopPosition());
    }

    private String topName() {
        View card = topCard();
        return card == null ? null : ((TextView) card.findViewById(R.id.into_username)).getText().toString();
    }

    /** Opens the app on the cards tab and waits for the first card. */
    private void openCards() throws Exception {
        main = (MainActivity) launch();
        waitUntil(() -> topName() != null);
        settle(1000); // the card buttons take one tap a second
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        settle(1000);
    }

    private Fragment dialog(String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void clickInDialog(String tag, int id) {
        ((DialogFragment) dialog(tag)).requireView().findViewById(id).performClick();
        settle(1000);
    }

    private boolean stored(java.util.function.BooleanSupplier check) {
        synchronized (server) {
            return check.getAsBoolean();
        }
    }

    @Test
    public void b1_likingSomeoneWhoLikedMeShowsTheMatchDialogAndPassingShowsTheNextCard() throws Exception {
        Store.User me = signInVerified("b1me");
        Store.User bob = player("b1bob");
        Store.User carl = player("b1carl");
        synchronized (server) {
            bob.likes.put(me.id, System.currentTimeMillis());
        }
        openCards();
        assertEquals("B1bob", topName());

        click(R.id.into_action_like);
        waitForWork(() -> dialog(CardsMatchDialog.TAG) != null);
        View match = ((DialogFragment) dialog(CardsMatchDialog.TAG)).requireView();
        assertTrue(((TextView) match.findViewById(R.id.into_desc_text)).getText().toString()
                .startsWith("B1bob " + main.getString(R.string.into_cards_match_desc)));
        assertTrue(stored(() -> me.likes.containsKey(bob.id)));
        SqlHelper db = SqlHelper.getInstance(app);
        assertTrue(db.isCardAlreadySwiped(bob.id));
        assertTrue(db.hasUserFreeAction(bob.id));

        clickInDialog(CardsMatchDialog.TAG, R.id.into_swiping);
        assertNull(dialog(CardsMatchDialog.TAG));
        assertEquals("B1carl", topName());
        click(R.id.into_action_dislike);
        waitForWork(() -> stored(() -> me.passes.contains(carl.id)));
        assertFalse(stored(() -> me.likes.containsKey(carl.id)));
    }

    @Test
    public void b1_swipesNeedAVerifiedEmailAndStopAfterAHundredWithoutPlus() throws Exception {
        Store.User me = signIn("b1unverified");
        Store.User bob = player("b1dan");
        openCards();
        click(R.id.into_action_like);
        assertEquals(main.getString(R.string.into_toast_verify_email), ShadowToast.getTextOfLatestToast());
        assertEquals("B1dan", topName());

        Prefs.putBoolean("userVerifiedEmail", true);
        Prefs.putInt("preferencesSwipeCount", 100);
        click(R.id.into_action_like);
        assertNotNull(dialog(PowersDialog.TAG));
        assertEquals("B1dan", topName());
        assertFalse(stored(() -> me.likes.containsKey(bob.id)));
    }

    @Test
    public void b2_undoAndRevealUseTheFreeCountersThenRefillSwipesCostsCoins() throws Exception {
        Store.User me = player("b2me");
        synchronized (server) {
            me.f.put("userCoins", 20);
        }
        logIn(me);
        Store.User eve = player("b2eve");
        synchronized (server) {
            eve.f.put("infoPersonality", 3);
        }
        player("b2fay");
        openCards();
        assertEquals("3", ((TextView) main.findViewById(R.id.into_rewind_badge)).getText().toString());

        // undo: pass eve, then take her back with one of the three free undos
        click(R.id.into_action_dislike);
        waitForWork(() -> stored(() -> me.passes.contains(eve.id)));
        assertEquals("B2fay", topName());
        click(R.id.into_action_rewind);
        clickInDialog(PowersDialog.TAG, R.id.into_btn_coin);
        waitForWork(() -> stored(() -> !me.passes.contains(eve.id)));
        assertEquals("B2eve", topName());
        assertEquals(2, Prefs.getInt("userFreeUndoSwipesCounter", 0));
        assertEquals("2", ((TextView) main.findViewById(R.id.into_rewind_badge)).getText().toString());
        assertFalse(SqlHelper.getInstance(app).isCardAlreadySwiped(eve.id));

        // reveal her personality: the first tap explains the mask, the next offers it for a free vibe
        topCard().findViewById(R.id.into_mask_bg).performClick();
        settle(500);
        topCard().findViewById(R.id.into_mask_bg).performClick();
        settle(500);
        clickInDialog(PowersDialog.TAG, R.id.into_btn_coin);
        assertEquals(main.getString(R.string.into_personality_explain_3), ShadowToast.getTextOfLatestToast());
        assertEquals(4, Prefs.getInt("userFreeVibesCounter", 0));
        assertEquals(View.VISIBLE, topCard().findViewById(R.id.into_mask_icon).getVisibility());

        // refill: out of swipes after the third limit of the day, 5 coins swipe on
        Prefs.putInt("preferencesSwipeCount", 100);
        Prefs.putInt("preferencesSwipeTypeCount2", 3);
        click(R.id.into_action_like);
        assertEquals(View.VISIBLE, main.findViewById(R.id.into_like_anim).getVisibility());
        clickInDialog(PowersDialog.TAG, R.id.into_btn_coin);
        waitForWork(() -> stored(() -> me.i("userCoins") == 15));
        assertEquals(15, Prefs.getInt("userCoins", 0));
        assertEquals(View.GONE, main.findViewById(R.id.into_like_anim).getVisibility());
        click(R.id.into_action_like);
        waitForWork(() -> stored(() -> me.likes.containsKey(eve.id)));
    }
}
