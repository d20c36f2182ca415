package com.jalravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.jalravio.activities.ui.MainActivity;
import com.jalravio.activities.ui.ViewProfileActivity;
import com.jalravio.fragments.SearchFragment;
import com.jalravio.objects.DiscoverObject;
import com.jalravio.utils.views.searchview.MaterialSearchView;
import com.kennyc.view.MultiStateView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import stubserver.Store;

/** B9, B10, B13: search by name, someone's profile, favourites. */
@RunWith(RobolectricTestRunner.class)
public class ProfilesTest extends PeopleTestCase {

    /** Opens Discover's search and submits a name, as typing it and pressing search does. */
    private View search(MainActivity main, String name) {
        DiscoverTest.openTab(main, 1);
        main.findViewById(R.id.into_search).performClick();
        settle(500);
        View screen = shown(main, SearchFragment.class).requireView();
        EditText field = ((MaterialSearchView) screen.findViewById(R.id.into_search_view)).getSearchSrcTextView();
        field.setText(name);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return screen;
    }

    @Test
    public void b9_searchFindsOnePersonByNameAndOpensTheProfile() throws Exception {
        signInVerified("b9me");
        Store.User zoe = player("b9zoe");
        MainActivity main = (MainActivity) launch();
        View screen = search(main, "B9ZOE");
        RecyclerView list = screen.findViewById(R.id.into_recycler_view);
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("B9zoe", ((TextView) list.getChildAt(0).findViewById(R.id.into_username)).getText().toString());
        list.getChildAt(0).performClick();
        waitUntil(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
        Intent open = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(ViewProfileActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(zoe.id, ((DiscoverObject) open.getParcelableExtra("discoverObject")).getAccountId());
    }

    @Test
    public void b9_searchingMyselfOrAnUnknownNameFindsNobody() throws Exception {
        signInVerified("b9self");
        MainActivity main = (MainActivity) launch();
        View screen = search(main, "b9self");
        MultiStateView state = screen.findViewById(R.id.into_multi_state);
        waitUntil(() -> state.getViewState() == MultiStateView.ViewState.EMPTY);
        assertEquals(main.getString(R.string.into_fragment_search_yourself_empty_desc),
                ((TextView) state.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.into_desc_error)).getText().toString());

        EditText field = ((MaterialSearchView) screen.findViewById(R.id.into_search_view)).getSearchSrcTextView();
        field.setText("b9nobody");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(MultiStateView.ViewState.LOADING, state.getViewState());
        waitUntil(() -> state.getViewState() == MultiStateView.ViewState.EMPTY);
    }
}
