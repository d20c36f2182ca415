/*
 * Walks a player through becoming a paid profile, reading the earnings dashboard, and setting the
 * payout method and details. Each result is checked both in the local preferences and in the
 * server's stored user record. Server records are seeded under the server's lock, then the player
 * logs in and the activity starts. Screens are reached by tapping from the own profile; activities
 * opened from the earnings screen are built with next, from the intent their tap recorded. Most
 * saves happen only when a screen is left or closed, so tests drive back presses or the
 * pause-stop-destroy lifecycle, then wait on background work before asserting.
 */
package com.jalravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.jalravio.activities.ui.BankInfoActivity;
import com.jalravio.activities.ui.PaidProfileActivity;
import com.jalravio.activities.ui.PayoutInfoActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;
import com.jalravio.fragments.BalanceFragment;
import com.jalravio.fragments.EarningsFragment;
import com.jalravio.fragments.PayoutsFragment;
import com.jalravio.fragments.TransactionsFragment;
import com.kennyc.view.MultiStateView;
import com.jalravio.preferences.Prefs;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import stubserver.Store;

/** G8–G10: the paid profile, the earnings dashboard and the payout details. */
@RunWith(RobolectricTestRunner.class)
public class EarningsTest extends MoneyTestCase {

    /** A player whose profile the stand-in has verified, signed in. */
    private Store.User verified(String name) {
        // Verification is set on the server record before logIn, so the profile the app loads is
        // already verified.
        Store.User me = player(name);
        synchronized (server) {
            me.f.put("userProfileVerified", 1);
        }
        return logIn(me);
    }

    private static void answer(int button) {
        // Taps a button of the newest dialog, which must be an AlertDialog or the cast fails. The
        // wait's condition is always true, so the call is used for what the wait helper does
        // before its first check, not to wait for a state.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button));
        waitUntil(() -> true);
    }

    /** The earnings screen, opened from the own profile. */
    private View earnings(Activity main) {
        // Returns the fragment's root view, which callers search for the dashboard's rows and
        // values.
        tap(profile(main), R.id.into_earnings);
        return fragment((FragmentActivity) main, EarningsFragment.class).requireView();
    }

    @Test
    public void g8_becomeAPaidProfileAndSetPrices() throws Exception {
        Store.User me = verified("vera");
        Activity main = start();
        PaidProfileActivity paid = open(main, profile(main), R.id.into_premium, PaidProfileActivity.class);
        // The first positive answer confirms the switch and brings the paid-on toast. A second
        // dialog also needs a positive answer before the new type is sent.
        tap(paid, R.id.into_btn_join_holder);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(paid.getString(R.string.into_toast_paid_on), ShadowToast.getTextOfLatestToast());
        answer(DialogInterface.BUTTON_POSITIVE);
        // After the switch, the server holds the default game price 5.0 and random games off (0).
        waitForWork(() -> stored(me, "userProfileType") == 1);
        assertEquals(1, Prefs.getInt("userProfileType", 0));
        assertEquals(5.0, (Double) stored(() -> me.f.get("userPaidTord")), 0);
        assertEquals(0, stored(me, "tordRandomGames"));

        // the game price, set on the earnings screen, is sent when the screen is left
        View screen = earnings(main);
        tap(screen, R.id.into_paid_tord_price_value);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The picker is found by type with find, searching the sheet's decor view, instead of by
        // id.
        NumberPicker picker = find(sheet.getWindow().getDecorView(), NumberPicker.class);
        // With picker value 3 the screen shows $10.00. The view tagged with the Integer -1
        // confirms the choice, and findViewWithTag compares with equals, so the autoboxed -1
        // matches.
        picker.setValue(3);
        tap(sheet.getWindow().getDecorView().findViewWithTag(-1));
        assertEquals("$10.00", ((TextView) screen.findViewById(R.id.into_paid_tord_price_value)).getText().toString());
        // Leaving the screen is what sends the price. The server keeps it as the double 10.0, and
        // the preferences keep it as the string 10.00.
        main.onBackPressed();
        waitForWork(() -> (Double) stored(() -> me.f.get("userPaidTord")) == 10.0);
        assertEquals("10.00", Prefs.getString("userPaidTord", ""));
    }

    @Test
    public void g8_switchingNeedsAVerifiedProfileAndWaitsADay() throws Exception {
        Store.User me = signInVerified("ursa");
        Activity main = start();
        PaidProfileActivity paid = open(main, profile(main), R.id.into_premium, PaidProfileActivity.class);
        tap(paid, R.id.into_btn_join_holder);
        // The first tap is refused with the verify-first toast and the type stays 0, because the
        // app does not yet see the profile as verified.
        assertEquals(paid.getString(R.string.into_toast_verify_first), ShadowToast.getTextOfLatestToast());
        assertEquals(0, Prefs.getInt("userProfileType", 0));

        Prefs.putInt("userProfileVerified", 1); // the verification check answered
        tap(paid, R.id.into_btn_join_holder);
        answer(DialogInterface.BUTTON_POSITIVE);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Reopening and tapping join again right after the switch brings the switch-again toast.
        // That message formatted with an empty argument supplies the expected start, so the check
        // passes whatever wait time is filled in, and the type stays 1.
        paid = open(main, profile(main), R.id.into_premium, PaidProfileActivity.class);
        tap(paid, R.id.into_btn_join_holder);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(paid.getString(R.string.into_switch_profile_type_again_in, "")));
        assertEquals(1, Prefs.getInt("userProfileType", 0));
        waitForWork(() -> stored(me, "userProfileType") == 1);
    }

    @Test
    public void g9_theEarningsDashboard() throws Exception {
        Store.User payer = player("ida");
        Store.User me = player("ella");
        synchronized (server) {
            me.f.put("userProfileVerified", 1);
            server.transaction(payer, me, 2, 2, 1250); // ida paid ella's game price earlier
        }
        logIn(me);
        Activity main = start();
        View screen = earnings(main);
        // The seeded amount of 1250 shows as $12.50 on the dashboard total.
        assertEquals("$12.50", ((TextView) screen.findViewById(R.id.into_balance_total)).getText().toString());

        tap(screen, R.id.into_balance_overview);
        View balance = fragment((FragmentActivity) main, BalanceFragment.class).requireView();
        // The balance rows fill asynchronously. Waiting on row 9 first, then reading row 1, checks
        // that both carry the full amount.
        waitUntil(() -> "$12.50".equals(((TextView) balance.findViewById(R.id.into_balance_9_desc)).getText().toString()));
        assertEquals("$12.50", ((TextView) balance.findViewById(R.id.into_balance_1_desc)).getText().toString());
        main.onBackPressed();

        tap(screen, R.id.into_payment_history);
        RecyclerView history = fragment((FragmentActivity) main, TransactionsFragment.class).requireView().findViewById(R.id.into_recycler_view);
        // One transaction was seeded, so one history row is expected. No payouts were seeded, so
        // the payout list must settle in its empty state.
        waitUntil(() -> history.getAdapter() != null && history.getAdapter().getItemCount() == 1);
        main.onBackPressed();

        tap(screen, R.id.into_payout_history);
        MultiStateView payouts = fragment((FragmentActivity) main, PayoutsFragment.class).requireView().findViewById(R.id.into_multi_state);
        waitUntil(() -> payouts.getViewState() == MultiStateView.ViewState.EMPTY);
    }

    /** G9: a payout row whose time is not a number yet (null) shows the error screen instead of closing the app. */
    @Test
    public void g9_aPayoutRowWithANullTimeShowsTheErrorScreen() throws Exception {
        Store.User me = player("penny");
        synchronized (server) {
            me.f.put("userProfileVerified", 1);
            // Map.of neither accepts null values nor allows changes, so the row is copied into a
            // HashMap before time_updated is set to null.
            Map<String, Object> payout = new HashMap<>(Map.of("transaction_id", "1", "acctid",
                    String.valueOf(me.id), "amount", "1250", "payment_method", "1", "status", "0", "time_initiated", "1700000000"));
            payout.put("time_updated", null);
            me.payouts.add(payout);
        }
        logIn(me);
        Activity main = start();
        tap(earnings(main), R.id.into_payout_history);
        MultiStateView payouts = fragment((FragmentActivity) main, PayoutsFragment.class).requireView().findViewById(R.id.into_multi_state);
        waitUntil(() -> payouts.getViewState() == MultiStateView.ViewState.ERROR);
    }

    @Test
    public void g10_setThePayoutMethodAndDetails() throws Exception {
        Store.User me = verified("nora");
        Activity main = start();
        becomePaid(main);
        View screen = earnings(main);

        // PayPal: an address that is none is refused, a real one is kept and chosen
        tap(screen, R.id.into_payout_option_1);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.into_work)).setText("nora at home");
        // A text without an at sign gets the invalid-email toast, so the option is tapped again to
        // open a fresh dialog for the valid address.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.into_toast_enter_valid_email_address), ShadowToast.getTextOfLatestToast());
        tap(screen, R.id.into_payout_option_1);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.into_work)).setText("nora@pay.example");
        answer(DialogInterface.BUTTON_POSITIVE);
        tap(screen, R.id.into_payout_expansion_header); // the header opens the methods to choose from
        // Selecting option 1 makes the dashboard's from-text show that option's label.
        tap(screen, R.id.into_payout_option_select_1);
        assertEquals(main.getString(R.string.into_earnings_payout_option_1),
                ((TextView) screen.findViewById(R.id.into_payout_from_text)).getText().toString());

        // wire details, saved when the screen closes
        ActivityController<BankInfoActivity> bank = Robolectric.buildActivity(BankInfoActivity.class,
                next(main, screen, R.id.into_payout_option_2)).setup();
        // Fields and values are paired by index, so both arrays must keep the same order and
        // length.
        int[] wire = {R.id.into_wire_bank_account_name, R.id.into_wire_bank_account_number, R.id.into_wire_bank_name,
                R.id.into_wire_bank_routing_number, R.id.into_wire_bank_country, R.id.into_wire_bank_swift};
        String[] values = {"Nora North", "NL00BANK0123456789", "North Bank", "021000021", "NL", "NBNKNL2A"};
        for (int n = 0; n < wire.length; n++) {
            ((EditText) bank.get().findViewById(wire[n])).setText(values[n]);
        }
        // The bank screen saves in its closing lifecycle, so pause, stop and destroy are driven
        // before the flag is read.
        bank.pause().stop().destroy();
        assertEquals(1, Prefs.getInt("internationalBankTransfer", 0));

        // who is paid: name, address, birth date, tax id, email
        ActivityController<PayoutInfoActivity> details = Robolectric.buildActivity(PayoutInfoActivity.class,
                next(main, screen, R.id.into_payout_information)).setup();
        int[] fields = {R.id.into_payout_full_name, R.id.into_payout_address, R.id.into_payout_city, R.id.into_payout_state,
                R.id.into_payout_zip, R.id.into_payout_birth, R.id.into_payout_snn, R.id.into_payout_email};
        // The birth date is typed as 04071990 and reaches the server as 1990-07-04, as the later
        // check shows.
        String[] info = {"Nora North", "1 Canal Street", "Amsterdam", "NH", "1011AB", "04071990", "123-45-6789", "nora@pay.example"};
        for (int n = 0; n < fields.length; n++) {
            ((EditText) details.get().findViewById(fields[n])).setText(info[n]);
        }
        details.pause().stop().destroy();
        assertEquals(1, Prefs.getInt("payoutInformationComplete", 0));

        // away: no paid sessions while away
        tap(screen, R.id.into_paid_away_title);
        // Confirming the away dialog sets the away flag. It, the payout method and the details are
        // sent when the earnings screen is left.
        answer(DialogInterface.BUTTON_POSITIVE);
        main.onBackPressed();
        // Waiting on away, details and the email address together keeps the later reads of method,
        // bank name, birth date and name from running ahead of any of them.
        waitForWork(() -> stored(me, "userAway") == 1 && stored(me, "userPaymentDetails") == 1
                && "nora@pay.example".equals(stored(() -> me.paymentMethod.get("paypalEmail"))));
        assertEquals(1, stored(me, "userPaymentMethod"));
        assertEquals("North Bank", stored(() -> me.paymentMethod.get("wireBankName")));
        assertEquals("1990-07-04", stored(() -> me.paymentDetails.get("dateOfBirth")));
        assertEquals("Nora North", stored(() -> me.paymentDetails.get("name")));
    }

    /** G10: the payout method chosen before (on this account, elsewhere) stays chosen after a new sign-in and a visit to earnings. */
    @Test
    public void g10_aPayoutMethodChosenBeforeIsKept() throws Exception {
        Store.User me = player("olga");
        synchronized (server) {
            me.f.put("userProfileVerified", 1);
            me.f.put("userPaymentMethod", 1);
            me.paymentMethod.put("paypalEmail", "olga@pay.example");
        }
        logIn(me);
        Activity main = start();
        View screen = earnings(main);
        TextView method = screen.findViewById(R.id.into_payout_from_text);
        // The method label appears once the server's saved choice has been loaded. contentEquals
        // compares the shown CharSequence without converting it first.
        waitUntil(() -> main.getString(R.string.into_earnings_payout_option_1).contentEquals(method.getText()));
        main.onBackPressed();
        waitUntil(() -> true);
        assertEquals(1, Prefs.getInt("userPaymentMethod", 0));
        // Waits until every queued or running job is either periodic or delayed, so no one-off
        // upload is still pending. Only then is the server value read, so a late upload that
        // replaced the method with another value would show.
        waitForWork(() -> {
            try {
                return WorkManager.getInstance(app).getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING))
                        .get().stream().allMatch(w -> w.getPeriodicityInfo() != null || w.getInitialDelayMillis() > 0);
            } catch (Exception e) {
                // A failure of the WorkManager query future is rethrown as an AssertionError, so
                // the wait's lambda needs no checked exception.
                throw new AssertionError(e);
            }
        });
        assertEquals(1, stored(me, "userPaymentMethod"));
    }

    /** G10: the payout details and the PayPal address a player types stay out of the system log when the screens close. */
    @Test
    public void g10_payoutDetailsStayOutOfTheLog() throws Exception {
        Store.User me = verified("tess");
        Activity main = start();
        View screen = earnings(main);
        tap(screen, R.id.into_payout_option_1);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.into_work)).setText("tess@pay.example");
        answer(DialogInterface.BUTTON_POSITIVE);
        ActivityController<PayoutInfoActivity> details = Robolectric.buildActivity(PayoutInfoActivity.class,
                next(main, screen, R.id.into_payout_information)).setup();
        ((EditText) details.get().findViewById(R.id.into_payout_full_name)).setText("Tess Tide");
        ((EditText) details.get().findViewById(R.id.into_payout_birth)).setText("04071990");
        ((EditText) details.get().findViewById(R.id.into_payout_snn)).setText("123-45-6789");
        details.pause().stop().destroy();
        main.onBackPressed();
        // Waiting for the tax id on the server means the details upload has run, so any logging it
        // does is already captured.
        waitForWork(() -> "123-45-6789".equals(stored(() -> me.paymentDetails.get("tax"))));
        // Every captured log entry is checked against each typed value and the converted birth
        // date. String.valueOf turns a null message into the text null instead of throwing.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            for (String typed : new String[]{"tess@pay.example", "Tess Tide", "04071990", "1990-07-04", "123-45-6789"}) {
                assertFalse(item.tag + ": " + item.msg, String.valueOf(item.msg).contains(typed));
            }
        }
    }

    /** G10: payout details saved before, on this account, come back filled in when the screen opens, the birth date too. */
    @Test
    public void g10_aSavedBirthDateIsShown() throws Exception {
        Store.User me = player("rosa");
        synchronized (server) {
            me.f.put("userProfileVerified", 1);
            me.f.put("userPaymentDetails", 1);
            me.paymentDetails.put("name", "Rosa Reed");
            me.paymentDetails.put("dateOfBirth", "1990-07-04");
        }
        logIn(me);
        Activity main = start();
        View screen = earnings(main);
        // The saved details reach the preferences when the earnings screen loads them, with the
        // birth date in the server's 1990-07-04 form.
        waitUntil(() -> "1990-07-04".equals(Prefs.getString("dateOfBirth", null)));
        PayoutInfoActivity details = Robolectric.buildActivity(PayoutInfoActivity.class,
                next(main, screen, R.id.into_payout_information)).setup().get();
        assertEquals("Rosa Reed", ((EditText) details.findViewById(R.id.into_payout_full_name)).getText().toString());
        // The details screen turns the stored 1990-07-04 back into the typed form 04071990.
        assertEquals("04071990", ((EditText) details.findViewById(R.id.into_payout_birth)).getText().toString());
    }

    /** Taps a view and hands back the intent of the activity that tap starts. */
    private static Intent next(Activity from, View screen, int viewId) {
        // Gives null when the tap started no activity. Callers pass the intent straight to
        // Robolectric.buildActivity.
        tap(screen, viewId);
        return Shadows.shadowOf(from).getNextStartedActivity();
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first search in child order: the root itself counts, the first match found wins,
        // and null means there is no view of that type.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof android.view.ViewGroup group) {
            for (int n = 0; n < group.getChildCount(); n++) {
                T found = find(group.getChildAt(n), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
