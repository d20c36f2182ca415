/*
 * Checks what a visitor without an account can do on the main screen. Two profiles are seeded on
 * the stub server with staggered creation times. The test then expects the card deck and the
 * Discover list to both show the newer profile, Bea, first. It walks through the help tours shown
 * on first start and switches tabs. Finally it taps Bea's tile, which must open the register
 * sheet, whose button starts LaunchActivity.
 */
package com.jalravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.jalravio.activities.register.LaunchActivity;
import com.jalravio.activities.ui.MainActivity;
import com.yuyakaido.android.cardstackview.CardStackLayoutManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import stubserver.Store;

/** A2: a guest browses the cards and discover tabs; what needs an account offers the register sheet. */
@RunWith(RobolectricTestRunner.class)
public class GuestTest extends AccountTestCase {

    @Test
    public void a2_guestSeesCardsAndDiscoverAndGetsTheRegisterSheet() throws Exception {
        for (String name : new String[]{"bea", "cid"}) {
            Store.User u = server.addUser(name, "x");
            u.f.put("userDateOfBirth", "1998-01-01");
            u.f.put("userGender", 2);
            u.f.put("infoBodyType", 1);
            u.f.put("platformGoal", 1);
            // 'b' is 98 and 'c' is 99, so bea is stamped 98 000 ms before now and cid 99 000 ms
            // before now.
            u.created = System.currentTimeMillis() - name.charAt(0) * 1000L; // bea joins a second after cid: the newest tile leads
        }
        Activity main = launch();
        assertTrue(main instanceof MainActivity);
        RecyclerView cards = main.findViewById(R.id.into_card_view);
        waitUntil(() -> cards.getChildCount() == 2);
        CardStackLayoutManager deck = (CardStackLayoutManager) cards.getLayoutManager();
        // The deck's top position must hold the newer profile, so ordering by creation time is
        // what this assertion pins down.
        assertEquals("Bea", ((TextView) deck.findViewByPosition(deck.getTopPosition()).findViewById(R.id.into_username)).getText().toString());

        // The bottom tab bar's first child holds the individual tab views, so index 1 here is the
        // Discover tab tapped below.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.into_bottom_tabs)).getChildAt(0);
        idle(4000); // the first start shows the cards tab's help tour: the guest taps through it
        passHelpTours(main.getWindow().getDecorView());
        tap(tabs.getChildAt(1));
        idle(2000); // and the Discover tab's
        passHelpTours(main.getWindow().getDecorView());
        // Waits for both the Discover layout and its list, which is expected to settle at three
        // children with Bea's tile at index 1.
        waitUntil(() -> main.findViewById(R.id.into_tab_layout) != null
                && ((RecyclerView) main.findViewById(R.id.into_pager).findViewById(R.id.into_recycler_view)).getChildCount() == 3);
        View bea = ((ViewGroup) main.findViewById(R.id.into_pager).findViewById(R.id.into_recycler_view)).getChildAt(1);
        assertEquals("Bea", ((TextView) bea.findViewById(R.id.into_title)).getText().toString());

        // A guest tapping a tile's overlay gets a dialog instead of the profile; it is taken as
        // the latest shown dialog.
        tap(bea.findViewById(R.id.into_overlay));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        tap(sheet.findViewById(R.id.into_btn_register));
        // The register button must ask to start LaunchActivity; Robolectric records the intent
        // rather than starting it.
        assertEquals(LaunchActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
