/*
 * Robolectric tests of in-app buying and spending. Most buy tests tap buy once without preparation
 * and get "Purchase was cancelled.", then call Purchases.markNextPurchasePaid with a product id
 * and tap again. They then check Prefs, toasts and the user's record on the server. The call must
 * come between the two taps, since the first tap is the cancelled case. Coin-paid boosts and the
 * paid session take longer paths through dialogs, location updates, a push job and a payment row
 * in the local database.
 */
package com.jalravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;
import com.jalravio.activities.ui.AcceptTordActivity;
import com.jalravio.activities.ui.CreditsActivity;
import com.jalravio.activities.ui.DiamondsActivity;
import com.jalravio.activities.ui.MainActivity;
import com.jalravio.fragments.DiscoverNearbyFragment;
import com.jalravio.fragments.dialog.BoostPlusDialog;
import com.jalravio.fragments.dialog.PaymentDialogFragment;
import com.jalravio.fragments.dialog.StoreDialog;
import com.jalravio.activities.ui.PaymentActivity;
import com.jalravio.activities.ui.StartTordActivity;
import com.jalravio.database.SqlHelper;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.activities.ui.SubscriptionActivity;
import com.jalravio.app.DareApp;
import com.jalravio.preferences.Prefs;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.PurchaseParams;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.PurchaseCallback;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback;
import com.revenuecat.purchases.models.StoreTransaction;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.Store;

/** G1–G7: the store, powers and single payments, against the billing and backend stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest extends MoneyTestCase {

    /**
     * Option 1 is chosen and 150_credits is marked paid; the 150 coins are awaited on the server,
     * then checked in Prefs.
     */
    @Test
    public void g1_buyCoinsFromTheCardsStore() throws Exception {
        Store.User me = signIn("cora");
        Activity main = start();
        CreditsActivity store = open(main, R.id.into_store, CreditsActivity.class);
        tap(store.findViewById(R.id.into_option_1));

        tap(store, R.id.into_btn_upgrade);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Purchase was cancelled.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Prefs.getInt("userCoins", 0));

        Purchases.markNextPurchasePaid("150_credits");
        // Clears the cancelled toast, so the toast check at the end sees the one from the paid
        // purchase.
        ShadowToast.reset();
        tap(store, R.id.into_btn_upgrade);
        waitForWork(() -> stored(me, "userCoins") == 150);
        assertEquals(150, Prefs.getInt("userCoins", 0));
        assertEquals(store.getString(R.string.into_credits_received), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void g2_buyDiamondsFromTheProfile() throws Exception {
        signIn("dina");
        Activity main = start();
        DiamondsActivity store = open(main, profile(main), R.id.into_diamonds, DiamondsActivity.class);
        tap(store, R.id.into_option_2);

        tap(store, R.id.into_btn_upgrade);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Purchase was cancelled.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Prefs.getInt("userDiamonds", 0));

        Purchases.markNextPurchasePaid("300_diamonds");
        tap(store, R.id.into_btn_upgrade);
        // With no toast reset here, the test waits on the diamond balance in Prefs instead, then
        // checks the label and the toast.
        waitUntil(() -> Prefs.getInt("userDiamonds", 0) == 300);
        assertEquals("300", ((TextView) store.findViewById(R.id.into_coins_number)).getText().toString());
        assertEquals(store.getString(R.string.into_diamonds_received), ShadowToast.getTextOfLatestToast());
    }

    /** The profile's Plus tile, the Plus screen, then the plans; returns the plans screen. */
    private PaymentActivity plans(Activity main) {
        // Requires the profile view to have a Plus tile; next then returns the
        // SubscriptionActivity it started.
        tap(profile(main), R.id.into_plus);
        SubscriptionActivity plus = next(main, SubscriptionActivity.class);
        return open(plus, R.id.into_btn_unlock, PaymentActivity.class);
    }

    @Test
    public void g3_subscribeToPlus() throws Exception {
        Store.User me = signIn("pia");
        Activity main = start();
        PaymentActivity pay = plans(main);
        tap(pay, R.id.into_option_3);

        tap(pay, R.id.into_btn_upgrade);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Purchase was cancelled.", ShadowToast.getTextOfLatestToast());
        assertFalse(Prefs.getBoolean("userSubscriptionActive", false));

        Purchases.markNextPurchasePaid("subscription_3_months");
        tap(pay, R.id.into_btn_upgrade);
        // Waits for the server's subscription flag, then checks the Prefs flag and the daily chat
        // and game allowances that came with it.
        waitForWork(() -> stored(me, "userSubscriptionActive") == 1);
        assertTrue(Prefs.getBoolean("userSubscriptionActive", false));
        assertEquals(12, stored(me, "userSubscriptionMonths"));
        assertEquals(30, Prefs.getInt("userFreeDailyChats", 0));
        assertEquals(50, Prefs.getInt("userFreeDailyGames", 0));
        assertEquals(pay.getString(R.string.into_subscription_received), ShadowToast.getTextOfLatestToast());
    }

    /**
     * With nothing bought, restoring shows the restore_0 text and leaves the subscription off.
     * After a weekly plan is bought outside the screens, restoring turns it on.
     */
    @Test
    public void g4_restorePurchasesFromTheSettings() throws Exception {
        Store.User me = signIn("rea");
        final Activity main = start();
        tap(profile(main), R.id.into_settings);
        tap(main, R.id.into_restore_purchases);
        waitForWork(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.into_subscription_restore_0), ShadowToast.getTextOfLatestToast());
        assertFalse(Prefs.getBoolean("userSubscriptionActive", false));

        // The same store account buys the weekly plan on another device (granted by this test).
        Purchases.markNextPurchasePaid("subscription_weekly");
        // Buys the first package of the current offering directly through the app's Purchases
        // instance. Both callbacks are empty because the result is checked only through the next
        // restore.
        DareApp.getPurchases().getOfferings(new ReceiveOfferingsCallback() {
            @Override
            public void onReceived(Offerings offerings) {
                DareApp.getPurchases().purchase(new PurchaseParams.Builder(main,
                        offerings.getCurrent().getAvailablePackages().get(0)).build(), new PurchaseCallback() {
                    @Override
                    public void onCompleted(StoreTransaction transaction, CustomerInfo info) {
                    }

                    @Override
                    public void onError(PurchasesError error, boolean cancelled) {
                    }
                });
            }

            @Override
            public void onError(PurchasesError error) {
            }
        });
        ShadowToast.reset();
        tap(main, R.id.into_restore_purchases);
        waitForWork(() -> stored(me, "userSubscriptionActive") == 1);
        assertEquals(main.getString(R.string.into_subscription_restore), ShadowToast.getTextOfLatestToast());
        assertTrue(Prefs.getBoolean("userSubscriptionActive", false));
        // The weekly plan is recorded on the server as 1 month.
        assertEquals(1, stored(me, "userSubscriptionMonths"));
    }

    /**
     * Gus is created first so the verified player has someone in the deck. waitForWork polls until
     * the deck adapter holds 2 items.
     */
    @Test
    public void g6_earnCoinsByAnAdFromTheCardsDeck() throws Exception {
        player("gus");
        Store.User me = signInVerified("gia");
        Activity main = start();
        RecyclerView deck = main.findViewById(R.id.into_card_view);
        waitForWork(() -> deck.getAdapter() != null && deck.getAdapter().getItemCount() == 2);
        // One dislike makes the watch-ad button visible.
        tap(main, R.id.into_action_dislike);
        waitForWork(() -> main.findViewById(R.id.into_ads).getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.into_btn_watch_ad), ((TextView) main.findViewById(R.id.into_ads)).getText().toString());

        tap(main, R.id.into_ads);
        waitUntil(() -> main.getString(R.string.into_video_ads_sub_title_reward).equals(ShadowToast.getTextOfLatestToast()));
        // The ad pays 5 coins: Prefs holds them by the time the reward toast shows, and the server
        // copy is polled for after.
        assertEquals(5, Prefs.getInt("userCoins", 0));
        waitForWork(() -> stored(me, "userCoins") == 5);
    }

    /**
     * The player starts with 50 coins on the server record, written under the server lock before
     * logIn.
     */
    @Test
    public void g5_buyBoostsWithCoinsFromTheOwnNearbyTile() throws Exception {
        Store.User me = player("bo");
        synchronized (server) {
            me.f.put("userCoins", 50);
        }
        logIn(me);
        // Location permissions are granted and the network provider enabled before start, so the
        // nearby tab can get a position.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager places = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(places).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        MainActivity main = (MainActivity) start();
        tap(main, R.id.into_location);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(52.37);
        here.setLongitude(4.89);
        View nearby = fragment(main, DiscoverNearbyFragment.class).requireView();
        RecyclerView grid = nearby.findViewById(R.id.into_recycler_view);
        // Each poll sends a copy of the same fixed position through every provider, idles 100 ms
        // and checks whether the nearby grid has items. Sending on every poll reaches the app
        // whichever provider it listens on and whenever it starts listening.
        waitForWork(() -> {
            for (String provider : places.getAllProviders()) {
                Location at = new Location(here);
                at.setProvider(provider);
                Shadows.shadowOf(places).simulateLocation(at);
            }
            idle(100);
            return grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0;
                });

        // Tapping the player's own tile opens the no-boost dialog, whose upgrade button opens the
        // store dialog found by its tag.
        tap(grid.getChildAt(0), R.id.into_overlay);
        DialogFragment noBoost = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(BoostPlusDialog.TAG);
        tap(noBoost.requireView(), R.id.into_btn_upgrade);
        View store = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(StoreDialog.TAG)).requireView();
        tap(store, R.id.into_plus);
        tap(store, R.id.into_plus);
        // After two plus taps the order shows 5 boosts for 75 coins. That is more than the 50
        // held, so paying gives the not-enough-coins toast.
        assertEquals("5", ((TextView) store.findViewById(R.id.into_total_count)).getText().toString());
        assertEquals("75", ((TextView) store.findViewById(R.id.into_pay_text)).getText().toString());
        tap(store, R.id.into_btn_pay);
        assertEquals(main.getString(R.string.into_snack_error_not_enough_coins), ShadowToast.getTextOfLatestToast());

        // One minus tap brings the price within the balance. After paying, 3 boosts and 5 coins
        // are left on the server and in Prefs.
        tap(store, R.id.into_min);
        tap(store, R.id.into_btn_pay);
        // the stand-in stores first; the app updates its own balance when the answer comes back
        waitForWork(() -> stored(me, "userBoosts") == 3 && Prefs.getInt("userBoosts", 0) == 3);
        assertEquals(5, stored(me, "userCoins"));
        assertEquals(5, Prefs.getInt("userCoins", 0));
        assertEquals(3, Prefs.getInt("userBoosts", 0));
        idle(2000);
        // By the end of the 2000 ms idle the store dialog has closed.
        assertNull(main.getSupportFragmentManager().findFragmentByTag(StoreDialog.TAG));
    }

    @Test
    public void g7_payForASessionWithAPaidProfile() throws Exception {
        // Pat has userProfileType 1 and a session fee of 2.5, set under the server lock before
        // anyone logs in.
        Store.User me = player("gwen");
        Store.User pat = player("pat");
        synchronized (server) {
            pat.f.put("userProfileType", 1);
            pat.f.put("userPaidTord", 2.5);
        }
        // the paid profile invites gwen from her profile's Play, then leaves this device to her
        logIn(pat);
        // Opens StartTordActivity as Pat, with Gwen as recipient. The tap sends the invite, and
        // the test polls the server's games until one is addressed to Gwen and records its id.
        Activity invite = Robolectric.buildActivity(StartTordActivity.class, new Intent(app, StartTordActivity.class)
                .putExtra("recipientAccountId", me.id).putExtra("recipientUsername", me.name())).setup().get();
        tap(invite, R.id.into_btn_dare_holder);
        waitForWork(() -> stored(() -> server.games.values().stream().anyMatch(g -> g.to == me.id)));
        int gameId = stored(() -> server.games.values().stream().filter(g -> g.to == me.id).findFirst().get().id);
        // Schedules a logout and waits for userKey to be cleared before Gwen logs in on the same
        // device.
        WorkLauncher.scheduleLogOut(false);
        waitForWork(() -> Prefs.getString("userKey", null) == null);
        logIn(me);
        start();
        // the invite's push: FcmJob stores the game and notifies; the notification opens AcceptTordActivity
        WorkLauncher.scheduleFcmJob();
        waitForWork(() -> SqlHelper.getInstance(app).getTordObjectByGameId(gameId) != null
                && !Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        // The first notification's content intent is replayed to build the AcceptTordActivity it
        // opens.
        Notification notice = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        AcceptTordActivity accept = Robolectric.buildActivity(AcceptTordActivity.class,
                Shadows.shadowOf(notice.contentIntent).getSavedIntent()).setup().get();

        tap(accept, R.id.into_btn_accept_holder);
        View pay = ((DialogFragment) accept.getSupportFragmentManager().findFragmentByTag(PaymentDialogFragment.TAG)).requireView();
        // The dialog shows $ 2.88, more than the 2.5 fee.
        assertEquals("$ 2.88", ((TextView) pay.findViewById(R.id.into_pay_subject_value)).getText().toString());
        tap(pay, R.id.into_btn_pay); // the first tap explains the surcharge
        // Dismissing the explanation lets the second tap start the purchase, which ends as
        // cancelled. The pay button is then enabled again.
        ShadowDialog.getLatestDialog().dismiss();
        tap(pay, R.id.into_btn_pay);
        waitUntil(() -> "Purchase was cancelled.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pay.findViewById(R.id.into_btn_pay).isEnabled());

        Purchases.markNextPurchasePaid("tord_session_2.50");
        tap(pay, R.id.into_btn_pay);
        // The paid purchase leaves a row in GooglePlayContract: payAmount 250 is the 2.5 fee in
        // cents, and paymentGameId is the invited game. Its purchase token is then marked paid on
        // the server.
        Cursor stored = SqlHelper.getInstance(app).getReadableDatabase().rawQuery(
                "SELECT purchaseToken, payAmount, paymentGameId FROM GooglePlayContract", null);
        assertTrue(stored.moveToFirst());
        assertEquals(250, stored.getInt(1));
        assertEquals(gameId, stored.getInt(2));
        server.markPaid(stored.getString(0));
        stored.close();
        // Polls until the locally stored game's session status becomes 1, then checks that Pat's
        // first transaction is 250.
        waitForWork(() -> SqlHelper.getInstance(app).getTordObjectByGameId(gameId).getTordSessionStatus() == 1);
        assertEquals("250", stored(() -> pat.transactions.get(0).get("amount")));
        idle(2000);
        // By the end of the 2000 ms idle the payment dialog has closed.
        assertNull(accept.getSupportFragmentManager().findFragmentByTag(PaymentDialogFragment.TAG));
    }
}
