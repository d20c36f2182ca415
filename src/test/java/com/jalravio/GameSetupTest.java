package com.jalravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.jalravio.activities.ui.FindPlayerActivity;
import com.jalravio.activities.ui.MainActivity;
import com.jalravio.activities.ui.SearchPlayerActivity;
import com.jalravio.activities.ui.StartTordActivity;
import com.jalravio.fragments.DaresBaseFragment;
import com.jalravio.fragments.TordFragment;
import com.jalravio.utils.views.searchview.MaterialSearchView;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import androidx.appcompat.app.AlertDialog;
import com.jalravio.activities.ui.WaitTordActivity;
import com.jalravio.database.SqlHelper;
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
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Store.User bob = player("bob");
        Store.User ann = signInPlayer("ann");
        Store.Game game = invite(bob);
        assertEquals(ann.id, game.from);
        assertEquals(bob.id, game.to);
        TordObject row = SqlHelper.getInstance(app).getTordObjectByGameId(game.id);
        assertNotNull(row);
        assertEquals("bob", row.getRecipientUsername());
        assertEquals(9, Prefs.getInt("userFreeDailyGamesLeft", 10));
    }

    @Test
    public void c2_openAGameWithoutOpponentThenFindOneByUsername() throws Exception {
        Store.User bob = player("bob");
        Store.User ann = signInPlayer("ann");
        MainActivity main = (MainActivity) launch();
        TordFragment tord = openDaresTab(main);
        tord.requireView().findViewById(R.id.into_floating).performClick();
        tord.requireView().findViewById(R.id.into_option_3).performClick();
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("StartOverviewDialog") != null);
        DialogFragment overview = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("StartOverviewDialog");
        overview.requireView().findViewById(R.id.btn_pay).performClick();
        Intent startIntent = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(StartTordActivity.class.getName(), startIntent.getComponent().getClassName());

        Activity start = Robolectric.buildActivity(StartTordActivity.class, startIntent).setup().get();
        start.findViewById(R.id.into_btn_dare_holder).performClick();
        FindPlayerActivity find = openedScreen(start, FindPlayerActivity.class);
        Store.Game link = server.games.values().iterator().next();
        assertEquals(ann.id, link.from);
        assertNotNull(link.link);

        find.findViewById(R.id.into_search).performClick();
        SearchPlayerActivity search = openedScreen(find, SearchPlayerActivity.class);
        MaterialSearchView searchView = search.findViewById(R.id.into_search_view);
        searchView.getSearchSrcTextView().setText("bob");
        searchView.getSearchSrcTextView().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.into_recycler_view);
        waitUntil(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 1);
        results.measure(0, 0);
        results.layout(0, 0, 1080, 1920);
        results.getChildAt(0).performClick();
        search.findViewById(R.id.into_send).performClick();
        openedScreen(search, WaitTordActivity.class);
        Store.Game game = server.games.get(link.id + 1);
        assertEquals(bob.id, game.to);
        assertEquals(bob.id, SqlHelper.getInstance(app).getTordObjectByGameId(game.id).getRecipientAcctId());
        assertNull(SqlHelper.getInstance(app).getTordObjectByGameId(startIntent.getIntExtra("tempGameId", 0)));
    }

    @Test
    public void c3_shareTheInviteLinkAndMakeTheGamePublic() {
        signInPlayer("ann");
        FindPlayerActivity find = openLinkGame();
        Store.Game game = server.games.values().iterator().next();

        find.findViewById(R.id.into_btn_link_holder).performClick();
        Intent chooser = Shadows.shadowOf(find).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://share.example/" + game.link, share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(app.getString(R.string.into_toast_link_success), ShadowToast.getTextOfLatestToast());

        // a new link game is public; the privacy button makes it private
        assertEquals(1, game.f.get("public"));
        assertEquals(1, SqlHelper.getInstance(app).getTordObjectByLink(game.link).getGameTordPublicGame());
        find.findViewById(R.id.into_privacy).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.into_btn_make_private), confirm.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForWork(() -> Integer.valueOf(0).equals(game.f.get("public")));
        assertEquals(0, SqlHelper.getInstance(app).getTordObjectByLink(game.link).getGameTordPublicGame());
    }

    private static TordFragment openDaresTab(MainActivity main) {
        ViewGroup tabs = main.findViewById(R.id.into_bottom_tabs);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(4).performClick();
        waitUntil(() -> true);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DaresBaseFragment) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (c instanceof TordFragment) return (TordFragment) c;
                }
            }
        }
        throw new AssertionError("no dares tab");
    }
}
