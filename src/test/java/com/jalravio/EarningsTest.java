package com.jalravio;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.jalravio.activities.ui.PaidProfileActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.jalravio.fragments.BalanceFragment;
import com.jalravio.fragments.EarningsFragment;
import com.jalravio.fragments.PayoutsFragment;
import com.jalravio.fragments.TransactionsFragment;
import com.kennyc.view.MultiStateView;
import com.jalravio.preferences.Prefs;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.Store;

/** G8–G10: the paid profile, the earnings dashboard and the payout details. */
@RunWith(RobolectricTestRunner.class)
public class EarningsTest extends MoneyTestCase {

    /** A player whose profile the stand-in has verified, signed in. */
    private Store.User verified(String name) {
        Store.User me = player(name);
        synchronized (server) {
            me.f.put("userProfileVerified", 1);
        }
        return logIn(me);
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        waitUntil(() -> true);
    }

    /** The earnings screen, opened from the own profile. */
    private View earnings(Activity main) {
        tap(profile(main), R.id.into_earnings);
        return fragment((FragmentActivity) main, EarningsFragment.class).requireView();
    }

    @Test
    public void g8_becomeAPaidProfileAndSetPrices() throws Exception {
        Store.User me = verified("vera");
        Activity main = start();
        PaidProfileActivity paid = open(main, profile(main), R.id.into_premium, PaidProfileActivity.class);
        tap(paid, R.id.into_btn_join_holder);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(paid.getString(R.string.into_toast_paid_on), ShadowToast.getTextOfLatestToast());
        answer(DialogInterface.BUTTON_POSITIVE);
        waitForWork(() -> stored(me, "userProfileType") == 1);
        assertEquals(1, Prefs.getInt("userProfileType", 0));
        assertEquals(5.0, (Double) stored(() -> me.f.get("userPaidTord")), 0);
        assertEquals(0, stored(me, "tordRandomGames"));

        // the game price, set on the earnings screen, is sent when the screen is left
        View screen = earnings(main);
        tap(screen, R.id.into_paid_tord_price_value);
        Dialog sheet = ShadowDialog.getLatestDialog();
        NumberPicker picker = find(sheet.getWindow().getDecorView(), NumberPicker.class);
        picker.setValue(3);
        sheet.getWindow().getDecorView().findViewWithTag(-1).performClick();
        assertEquals("$10.00", ((TextView) screen.findViewById(R.id.into_paid_tord_price_value)).getText().toString());
        main.onBackPressed();
        waitForWork(() -> (Double) stored(() -> me.f.get("userPaidTord")) == 10.0);
        assertEquals("10.00", Prefs.getString("userPaidTord", ""));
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
        assertEquals("$12.50", ((TextView) screen.findViewById(R.id.into_balance_total)).getText().toString());

        tap(screen, R.id.into_balance_overview);
        View balance = fragment((FragmentActivity) main, BalanceFragment.class).requireView();
        waitUntil(() -> "$12.50".equals(((TextView) balance.findViewById(R.id.into_balance_9_desc)).getText().toString()));
        assertEquals("$12.50", ((TextView) balance.findViewById(R.id.into_balance_1_desc)).getText().toString());
        main.onBackPressed();

        tap(screen, R.id.into_payment_history);
        RecyclerView history = fragment((FragmentActivity) main, TransactionsFragment.class).requireView().findViewById(R.id.into_recycler_view);
        waitUntil(() -> history.getAdapter() != null && history.getAdapter().getItemCount() == 1);
        main.onBackPressed();

        tap(screen, R.id.into_payout_history);
        MultiStateView payouts = fragment((FragmentActivity) main, PayoutsFragment.class).requireView().findViewById(R.id.into_multi_state);
        waitUntil(() -> payouts.getViewState() == MultiStateView.ViewState.EMPTY);
    }

    private static <T extends View> T find(View root, Class<T> type) {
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
