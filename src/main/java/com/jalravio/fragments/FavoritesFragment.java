/*
 * Shows the user's favorites in a recycler view inside a multi-state container, switching between
 * empty and content states as the list read from helper changes. onViewCreated finds the views,
 * sets ripple backgrounds and loads the first list, in that order. From then until onDestroy the
 * fragment listens for favoriteFragmentRefreshList and reloads the list whenever it is posted.
 * Tapping a favorite opens a confirmation dialog that removes it locally, schedules a background
 * job, notifies other lists and drops the row. The search button leads to registration, a
 * visibility prompt or the search screen, depending on stored preferences.
 */
package com.jalravio.fragments;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.jalravio.R;
import com.jalravio.adapters.FavoriteAdapter;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.widget.LinearLayoutManager;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.objects.SendObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.views.OnSingleClickListener;
import com.kennyc.view.MultiStateView;

import java.util.List;

public class FavoritesFragment extends BaseBackFragment implements FavoriteAdapter.clickListener, NotificationCenter.NotificationCenterDelegate {
    private ImageButton mBack, mSearch;
    private MultiStateView mMultiState;
    private RecyclerView mRecyclerView;
    /**
     * Created only when a non-empty list is loaded, so it stays null while the favorites are
     * empty. onUserClicked can use it directly because only this adapter's listener calls that
     * method.
     */
    private FavoriteAdapter mFavoritesAdapter;
    private RelativeLayout mAdTop;

    /**
     * The top ad container is always hidden; no ad is loaded here.
     */
    private void initAds() {
        mAdTop.setVisibility(View.GONE);
    }

    /**
     * On an empty list no adapter is built and only the EMPTY state is shown. The refresh handler
     * creates the adapter later if favorites appear.
     */
    private void initData() {
        List<SendObject> favoritesList = helper.getFavoriteObjects();
        if (favoritesList.size() == 0) {
            mMultiState.setViewState(MultiStateView.ViewState.EMPTY);
        } else {
            mFavoritesAdapter = new FavoriteAdapter(getActivity(), favoritesList);
            mFavoritesAdapter.setListener(this);
            mRecyclerView.setAdapter(mFavoritesAdapter);
            mMultiState.setViewState(MultiStateView.ViewState.CONTENT);
        }
    }

    /**
     * Both buttons get circular selectors built from the same transparent and white-85 colors. The
     * search circle is a fixed 40dp, while the back circle takes its size from a dimension
     * resource.
     */
    private void initDrawable() {
        Drawable rippleDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(_mActivity, R.color.transparent), ContextCompat.getColor(_mActivity, R.color.fashion_white_85));
        Drawable rippleDrawable2 = Theme.createSimpleSelectorCircleDrawable(getResources().getDimensionPixelSize(R.dimen.into_register_back_drawable_size), ContextCompat.getColor(_mActivity, R.color.transparent), ContextCompat.getColor(_mActivity, R.color.fashion_white_85));
        mBack.setBackground(rippleDrawable2);
        mSearch.setBackground(rippleDrawable);
    }

    /**
     * requireView is valid here only because onViewCreated calls this method after onCreateView
     * has returned the layout. The observer added at the end is paired with the removal in
     * onDestroy.
     */
    private void initViews() {
        mAdTop = requireView().findViewById(R.id.into_ad_top);

        mBack = requireView().findViewById(R.id.into_back);
        mBack.setOnClickListener(view -> _mActivity.onBackPressed());

        mSearch = requireView().findViewById(R.id.into_search);
        mSearch.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                onSearch();
            }
        });

        mMultiState = requireView().findViewById(R.id.into_multi_state);
        mRecyclerView = requireView().findViewById(R.id.into_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);

        NotificationCenter.getInstance().addObserver(this, NotificationCenter.favoriteFragmentRefreshList);
    }

    /**
     * The arguments bundle is empty; nothing reads it.
     */
    public static FavoritesFragment newInstance() {
        Bundle args = new Bundle();
        FavoritesFragment fragment = new FavoritesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A missing or empty userKey asks for registration first. A stored visibility of 0 shows the
     * prompt instead of search. An absent value defaults to 1, which opens search directly.
     */
    private void onSearch() {
        if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
        } else {
            if (Prefs.getInt("preferenceShowMeOnJalraVio", 1) == 0) {
                showNotVisibleDialog();
            } else {
                start(SearchFragment.newInstance());
            }
        }
    }

    /**
     * Only the positive button acts. It turns visibility back on, schedules the privacy job with
     * that value, opens search and broadcasts the change. Cancel just dismisses the dialog.
     */
    private void showNotVisibleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.into_alert_view_dark, null);
        builder.setView(view);

        TextView tvTitle = ViewUtil.findById(view, R.id.into_title_error);
        tvTitle.setText(getString(R.string.into_alert_default_not_visible));

        TextView tvDesc = ViewUtil.findById(view, R.id.into_desc_error);
        tvDesc.setText(getString(R.string.into_alert_default_not_visible_desc));

        builder.setNegativeButton(R.string.into_btn_cancel, null);
        builder.setPositiveButton(R.string.into_btn_enable, (dialog, which) -> {
            Prefs.putInt("preferenceShowMeOnJalraVio", 1);
            WorkLauncher.schedulePrivacySettingsJobs(1);
            start(SearchFragment.newInstance());
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localUpdateShowMeOnJalraVio);
        });
        builder.show();
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Re-reads the whole list rather than applying a change. An existing adapter is refilled
        // with clear and addItems instead of being replaced, and one is created here only if the
        // first load was empty.
        if (id == NotificationCenter.favoriteFragmentRefreshList) {
            List<SendObject> favoritesList = helper.getFavoriteObjects();
            if (favoritesList.size() == 0) {
                // The adapter keeps its old rows in this case; the EMPTY state hides them.
                mMultiState.setViewState(MultiStateView.ViewState.EMPTY);
            } else {
                if (mFavoritesAdapter == null) {
                    mFavoritesAdapter = new FavoriteAdapter(getActivity(), favoritesList);
                    mFavoritesAdapter.setListener(this);
                    mRecyclerView.setAdapter(mFavoritesAdapter);
                } else {
                    mFavoritesAdapter.clear();
                    mFavoritesAdapter.addItems(favoritesList);
                }
                mMultiState.setViewState(MultiStateView.ViewState.CONTENT);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The navigation bar turns black before the superclass onCreate runs.
        AndroidUtilities.setNavigationBarColor(_mActivity, R.color.black);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The same large-text preference picks the larger layout variant here and in the
        // unfavorite dialog.
        int layout = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.fragment_favorite_large : R.layout.fragment_favorite;
        return inflater.inflate(layout, container, false);
    }

    @Override
    public void onDestroy() {
        // Stops refresh callbacks from reaching this fragment once it is destroyed.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.favoriteFragmentRefreshList);
        super.onDestroy();
    }

    @Override
    public void onUserClicked(SendObject object) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(_mActivity);
        int alertLayout = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark;
        View v = inflater.inflate(alertLayout, null);
        // Capitalizes only the first character for the message, for example "mira" becomes "Mira".
        // This requires a non-empty username.
        String fullName = object.getUsername().substring(0, 1).toUpperCase() + object.getUsername().substring(1);

        TextView tvTitle = ViewUtil.findById(v, R.id.into_title_error);
        tvTitle.setText(getString(R.string.chatUnFavoriteOnly));

        TextView tvMessage = ViewUtil.findById(v, R.id.into_desc_error);
        tvMessage.setText(getString(R.string.into_alert_unfavorite_desc, fullName));

        builder.setView(v);
        // Removes both helper records and schedules the server-side job before telling the chat
        // and tord lists which account changed. Only then does it update this screen.
        builder.setPositiveButton(getString(R.string.chatUnFavoriteOnly), (dialog, which) -> {
            helper.deleteFavoriteByYou(object.getAccountId());
            helper.deleteFavoriteObject(object.getAccountId());
            WorkLauncher.scheduleUnFavoriteJob(object.getAccountId());
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, object.getAccountId());
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByAccountId, object.getAccountId());
            // Scans for the first row with the same account id and removes only that row.
            for (int i = 0; i < mFavoritesAdapter.getItemCount(); i++) {
                SendObject item = mFavoritesAdapter.getItem(i);
                if (item.getAccountId() == object.getAccountId()) {
                    mFavoritesAdapter.removeItem(i);
                    break;
                }
            }
            // The last removal switches to the EMPTY state. Otherwise the view would show an empty
            // list under the CONTENT state.
            if (mFavoritesAdapter.getItemCount() == 0) {
                mMultiState.setViewState(MultiStateView.ViewState.EMPTY);
            }
        });
        builder.setNegativeButton(R.string.into_btn_cancel, null);
        AlertDialog dialog = builder.create();
        // The base button size is 14dp, or 15dp with large text. Tablet options 1 and 2 both raise
        // it to 17dp or 18dp. dp returns pixels, which is why the size is applied with
        // COMPLEX_UNIT_PX.
        float fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);

        if (AndroidUtilities.getTabletOption() == 1) {
            fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }

        // The dialog's buttons exist only after show, so restyling them has to follow it.
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first: initData needs the recycler view and state container it finds,
        // and initAds needs the ad container.
        initViews();
        initDrawable();
        initData();
        initAds();
    }
}
