/*
 * Shows and edits a set of game privacy and notification settings held in Prefs. initViews runs
 * from onViewCreated. It binds the layout, loads the stored values into the int fields and paints
 * the current selection. After that, click handlers, switch listeners and the daily-limit bottom
 * sheet change only those fields and the widgets. Nothing is written back until onInvisible calls
 * onUpdateInformation, which stores each field that differs from Prefs and schedules WorkLauncher
 * jobs for changed random-game, privacy or limit values. From initViews until onDestroy the
 * fragment also observes localUpdateProfileTypeChanged, and it swaps texts and row visibility when
 * userProfileType changes.
 */
package com.jalravio.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.github.florent37.expansionpanel.ExpansionLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.LayoutHelper;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.NumberPicker2;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.views.OnSingleClickListener;

public class TordFragmentSettings extends BaseBackFragment implements NotificationCenter.NotificationCenterDelegate {
    /**
     * The dare option views (everybody, favorites, nobody, preferred gender, and preferred filter
     * with its result text) form one single-choice list. The selected option gets the yellow text
     * color, its full icon on the left and a check drawable on the right. All the others get the
     * normal color and their "_normal" icon. Every selection path repaints all of them, so a new
     * option needs an update in each branch.
     */
    private TextView mDaresOnlyPreferredFilter;
    private TextView mDaresOnlyPreferredFilterResult;
    private TextView mDaresOnlyPreferredGender;
    private TextView mReceiveDaresTitle;
    private TextView mReceiveDaresFromTitle;
    /**
     * Summary text for the selected receive mode; each selection path updates it together with
     * mReceiveDares.
     */
    private TextView mReceiveDaresFrom;
    private TextView mReceiveDaresInfo;
    private TextView mNotificationsInfo;
    private TextView mDailyLimitInfo;
    private TextView mDaresEveryBody;
    private TextView mDaresFavorites;
    private TextView mDaresNoBody;
    /**
     * Shows the label for mDailyTordLimit, taken from the same label list the picker displays.
     */
    private TextView mLimitDaresValue;
    /**
     * Pending receive mode, kept in memory until onInvisible. The codes are 0 nobody, 1 everybody,
     * 2 favorites, 3 preferred gender and 4 preferred filter, matching the branches in initViews
     * and the click handlers. It is loaded from preferenceReceiveDares with default 3 and compared
     * against that key in onUpdateInformation.
     */
    private int mReceiveDares;
    /**
     * Pending switch states as 1 for on and 0 for off. The switch listeners keep them in step, and
     * they are written to Prefs only when the fragment becomes invisible.
     */
    private int mTordRandomGames;
    private int mTordInvites;
    private int mTordInGame;
    /**
     * Index 0..7 into the daily-limit label arrays, where 0 is "Unlimited". Only the select button
     * of the bottom sheet changes it. A stored value outside 0..7 would make the array lookups in
     * initViews and selectDailyLimit throw.
     */
    private int mDailyTordLimit;
    private ImageButton mBack;
    private SwitchCompat mSwitchInvites;
    private SwitchCompat mSwitchInGame;
    private SwitchCompat mSwitchRandomGames;
    /**
     * Expansion panel holding the dare options; every selection path ends by calling toggle(true)
     * on it.
     */
    private ExpansionLayout mDaresExpansionLayout;
    private TextView mRandomText;
    private TextView mInviteText;
    private TextView mRandomInfo;
    private View mRandomBg;

    /**
     * Creates the fragment with an empty argument bundle; the fragment reads no arguments.
     */
    public static TordFragmentSettings newInstance() {
        Bundle args = new Bundle();
        TordFragmentSettings fragment = new TordFragmentSettings();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The navigation bar color is applied before the base class onCreate runs.
        AndroidUtilities.setNavigationBarColor(_mActivity, R.color.black);

        super.onCreate(savedInstanceState);
    }

    private void initDrawables() {

        // Circular 42dp selector built from two colors for the back button. initDrawables needs
        // mBack to be bound, so it must run after initViews, which is the order used in
        // onViewCreated.
        Drawable backDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42),
                ContextCompat.getColor(_mActivity, R.color.colorPrimary),
                ContextCompat.getColor(_mActivity, R.color.fashion_white_85));
        mBack.setBackground(backDrawable);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The large-text preference chooses between two layouts. Both must contain every id looked
        // up in initViews, because the found views are used directly.
        return inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false)
                ? R.layout.fragment_settings_tord_large : R.layout.fragment_settings_tord, container, false);
    }

    private void initViews() {

        // Toolbar
        mBack = this.requireView().findViewById(R.id.into_back);
        // The back button delegates to the activity's own back handling, which takes the normal
        // path out of this screen.
        mBack.setOnClickListener(view -> _mActivity.onBackPressed());

        // Favorites
        View mDiscoverFavoritesBg = this.requireView().findViewById(R.id.into_discover_favorites_bg);
        // Single-click listeners guard the rows that push a new fragment, so a fast double tap
        // does not start it twice.
        mDiscoverFavoritesBg.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(final View v) {
                start(FavoritesFragment.newInstance());
            }
        });

        // Gender
        View mDiscoverFilterBg = this.requireView().findViewById(R.id.into_discover_gender_bg);
        mDiscoverFilterBg.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(final View v) {
                // The gender row opens PersonalSettingsFragment with argument 1 and the filter row
                // with argument 2; that fragment decides what each number shows.
                start(PersonalSettingsFragment.newInstance(1));
            }
        });

        // Filter
        View mDiscoverSearchBg = this.requireView().findViewById(R.id.into_discover_filter_bg);
        mDiscoverSearchBg.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(final View v) {
                start(PersonalSettingsFragment.newInstance(2));
            }
        });

        // Invites
        mInviteText = this.requireView().findViewById(R.id.into_notification_invites);
        // The row labels toggle their switch. That runs the same onCheckedChange listener as
        // tapping the switch, so the fields stay in sync either way.
        mInviteText.setOnClickListener((v) -> onInvitesClicked());

        // In Game
        TextView mInGameText = this.requireView().findViewById(R.id.into_notification_in_game);
        mInGameText.setOnClickListener((v) -> onInGameClicked());

        // Receive Invites
        mReceiveDaresTitle = this.requireView().findViewById(R.id.into_receive_privacy);

        mReceiveDaresFromTitle = this.requireView().findViewById(R.id.into_receive_dares_from);

        mReceiveDaresInfo = this.requireView().findViewById(R.id.into_receive_invites_info);
        // Notifications
        mNotificationsInfo = this.requireView().findViewById(R.id.into_notifications_info);
        // Daily Dare Limit
        mDailyLimitInfo = this.requireView().findViewById(R.id.into_daily_limit_info);
        // Random Text
        mRandomBg = this.requireView().findViewById(R.id.into_discover_random_bg);
        // The random-games row text also toggles its switch. mRandomBg and mRandomInfo are kept
        // only so their visibility can follow the profile type.
        mRandomText = this.requireView().findViewById(R.id.into_discovery_random_text);
        mRandomText.setOnClickListener((v) -> onRandomTextClicked());
        // Random Info
        mRandomInfo = this.requireView().findViewById(R.id.into_random_bg_info);


        mDaresExpansionLayout = this.requireView().findViewById(R.id.into_dares_expand_layout);

        mDaresEveryBody = this.requireView().findViewById(R.id.into_dares_every_body);
        mDaresEveryBody.setOnClickListener((v) -> onDaresEverybodyClicked());

        mDaresFavorites = this.requireView().findViewById(R.id.into_dares_favorites);
        mDaresFavorites.setOnClickListener((v) -> onDaresFavoritesClicked());

        mDaresNoBody = this.requireView().findViewById(R.id.into_dares_nobody);
        mDaresNoBody.setOnClickListener((v) -> onDaresNobodyClicked());

        mDaresOnlyPreferredGender = this.requireView().findViewById(R.id.into_dares_only_preferred_gender);
        mDaresOnlyPreferredGender.setOnClickListener((v) -> onDaresOnlyPreferredGenderClicked());

        mDaresOnlyPreferredFilter = this.requireView().findViewById(R.id.into_dares_only_preferred_filter);
        mDaresOnlyPreferredFilterResult = this.requireView().findViewById(R.id.into_dares_only_preferred_filter_result);

        // Unlike the other options, the filter option is selected by clicking its holder layout
        // rather than the text view.
        mReceiveDaresFrom = this.requireView().findViewById(R.id.into_receive_dares_from_text);

        mLimitDaresValue = this.requireView().findViewById(R.id.into_queue_dares_select_value);

        ConstraintLayout holder = this.requireView().findViewById(R.id.into_dares_only_preferred_filter_holder);
        holder.setOnClickListener((v) -> onDaresOnlyPreferredFilterClicked());

        TextView mSelectQueue = this.requireView().findViewById(R.id.into_queue_dares_select);
        mSelectQueue.setOnClickListener((v) -> onSelectDailyDareLimit());

        // Invites
        mSwitchInvites = this.requireView().findViewById(R.id.into_switch_invite);
        // In Game
        mSwitchInGame = this.requireView().findViewById(R.id.into_switch_in_game);

        // Both switches are set from the stored values before their listeners are attached below.
        // The initial setChecked calls therefore run no listener; the fields already hold the
        // stored values.
        mTordInvites = Prefs.getInt("preferenceTordReceiveInvitesNotifications", 1);
        mTordInGame = Prefs.getInt("preferenceTordReceiveInGameNotifications", 1);
        // Invites
        mSwitchInvites.setChecked(mTordInvites == 1);
        // In Game
        mSwitchInGame.setChecked(mTordInGame == 1);

        // mTordRandomGames
        mSwitchRandomGames = this.requireView().findViewById(R.id.into_switch_random);
        // Random games default to 1 (on) when nothing is stored.
        mTordRandomGames = Prefs.getInt("preferenceTordReceiveRandomGames", 1);
        mSwitchRandomGames.setChecked(mTordRandomGames == 1);

        // The listeners only mirror the switch state into the int fields; persisting happens in
        // onUpdateInformation.
        mSwitchRandomGames.setOnCheckedChangeListener((v, isChecked) ->
                mTordRandomGames = isChecked ? 1 : 0);

        // Invites
        mSwitchInvites.setOnCheckedChangeListener((v, isChecked) ->
                mTordInvites = isChecked ? 1 : 0);
        // In Game
        mSwitchInGame.setOnCheckedChangeListener((v, isChecked) ->
                mTordInGame = isChecked ? 1 : 0);

        // One-time flag. On the first build of this screen the flag is stored as true and
        // tordFragmentClearSettingsAnimation is posted. Later visits skip both steps.
        boolean firstEnter = Prefs.getBoolean("manageNotificationsTordFirstTime", false);
        if (!firstEnter) {
            Prefs.putBoolean("manageNotificationsTordFirstTime", true);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentClearSettingsAnimation);
        }

        // Defaults when nothing is stored: mode 3 (preferred gender) and limit index 0
        // (Unlimited).
        this.mReceiveDares = Prefs.getInt("preferenceReceiveDares", 3);
        mDailyTordLimit = Prefs.getInt("dailyTordLimit", 0);

        // Labels indexed by mDailyTordLimit. They repeat the entries array in selectDailyLimit, so
        // both must change together. For example, a stored index of 3 shows "10 people".
        String[] fruits = { "Unlimited", "3 people" , "5 people", "10 people", "25 people", "50 people", "75 people", "100 people" };

        mLimitDaresValue.setText(fruits[mDailyTordLimit]);

        // Paints the stored mode. A value other than 0..4 matches no branch and leaves every
        // option as the layout inflated it.
        if (this.mReceiveDares == 0) {
            mDaresNoBody.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
            mDaresEveryBody.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mDaresFavorites.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mDaresOnlyPreferredGender.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mDaresOnlyPreferredFilter.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mDaresOnlyPreferredFilterResult.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mReceiveDaresFrom.setText(getString(R.string.into_settings_category_general_receive_nobody));

            mDaresEveryBody.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_everybody_normal, 0, 0, 0);
            mDaresFavorites.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_favorites_normal, 0, 0, 0);
            mDaresOnlyPreferredGender.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_gender_normal, 0, 0, 0);
            mDaresOnlyPreferredFilter.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_preferences_normal, 0, 0, 0);
            mDaresNoBody.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_nobody, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        } else if (this.mReceiveDares == 1) {
            mDaresEveryBody.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
            mDaresFavorites.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mDaresNoBody.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mDaresOnlyPreferredGender.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mDaresOnlyPreferredFilter.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mDaresOnlyPreferredFilterResult.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mReceiveDaresFrom.setText(getString(R.string.into_settings_category_general_receive_everybody));

            mDaresFavorites.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_favorites_normal, 0, 0, 0);
            mDaresNoBody.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_nobody_normal, 0, 0, 0);
            mDaresOnlyPreferredGender.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_gender_normal, 0, 0, 0);
            mDaresOnlyPreferredFilter.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_preferences_normal, 0, 0, 0);
            mDaresEveryBody.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_everybody, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        } else if (this.mReceiveDares == 2) {
            mDaresFavorites.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
            mDaresEveryBody.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mDaresNoBody.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mDaresOnlyPreferredGender.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mDaresOnlyPreferredFilter.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mDaresOnlyPreferredFilterResult.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mReceiveDaresFrom.setText(getString(R.string.into_settings_category_general_receive_favorites));

            mDaresEveryBody.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_everybody_normal, 0, 0, 0);
            mDaresNoBody.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_nobody_normal, 0, 0, 0);
            mDaresOnlyPreferredGender.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_gender_normal, 0, 0, 0);
            mDaresOnlyPreferredFilter.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_preferences_normal, 0, 0, 0);
            mDaresFavorites.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_favorites, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        } else if (this.mReceiveDares == 3) {
            mDaresOnlyPreferredGender.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
            mDaresEveryBody.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mDaresFavorites.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mDaresNoBody.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mDaresOnlyPreferredFilter.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mDaresOnlyPreferredFilterResult.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mReceiveDaresFrom.setText(getString(R.string.into_settings_category_general_receive_preferences));

            mDaresFavorites.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_favorites_normal, 0, 0, 0);
            mDaresEveryBody.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_everybody_normal, 0, 0, 0);
            mDaresNoBody.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_nobody_normal, 0, 0, 0);
            mDaresOnlyPreferredFilter.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_preferences_normal, 0, 0, 0);
            mDaresOnlyPreferredGender.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_gender, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        } else if (this.mReceiveDares == 4) {
            // Filter mode is the only mode that also colors the filter result text yellow.
            mDaresOnlyPreferredFilter.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
            mDaresOnlyPreferredFilterResult.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
            mDaresOnlyPreferredGender.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mDaresEveryBody.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mDaresFavorites.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mDaresNoBody.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mReceiveDaresFrom.setText(getString(R.string.into_settings_category_general_receive_filter));


            mDaresFavorites.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_favorites_normal, 0, 0, 0);
            mDaresEveryBody.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_everybody_normal, 0, 0, 0);
            mDaresNoBody.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_nobody_normal, 0, 0, 0);
            mDaresOnlyPreferredGender.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_gender_normal, 0, 0, 0);
            mDaresOnlyPreferredFilter.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_preferences, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        }

        // A userProfileType of 1 takes the paid branch. Paid strings replace the info texts, and
        // the random-games row and the invites row are hidden. For any other value the layout's
        // own texts and visibility stay.
        int isUserPaid = Prefs.getInt("userProfileType", 0);
        if (isUserPaid == 1) {
            mReceiveDaresTitle.setText(getString(R.string.into_settings_category_general_receive_privacy_tord_paid));
            mReceiveDaresFromTitle.setText(getString(R.string.into_settings_category_general_receive_dares_paid));
            mReceiveDaresInfo.setText(getString(R.string.into_settings_tord_receive_invites_info_paid));
            mNotificationsInfo.setText(getString(R.string.into_settings_notifications_info_paid));
            mDailyLimitInfo.setText(getString(R.string.into_settings_tord_daily_limit_info_paid));
            mRandomBg.setVisibility(View.GONE);
            mRandomText.setVisibility(View.GONE);
            mRandomInfo.setVisibility(View.GONE);
            mSwitchRandomGames.setVisibility(View.GONE);
            mInviteText.setVisibility(View.GONE);
            mSwitchInvites.setVisibility(View.GONE);
        }
        // Later profile type changes arrive through didReceivedNotification. This registration is
        // paired with removeObserver in onDestroy.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateProfileTypeChanged);

    }

    private void onRandomTextClicked() {

        mSwitchRandomGames.toggle();
    }

    private void onInvitesClicked() { mSwitchInvites.toggle(); }

    private void onInGameClicked() { mSwitchInGame.toggle(); }

    /**
     * Each handler sets mReceiveDares to its code (everybody is 1), repaints the whole option list
     * and toggles the panel. The choice stays in memory only until onInvisible saves it.
     */
    private void onDaresEverybodyClicked() {
        mDaresEveryBody.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mDaresFavorites.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mDaresNoBody.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mDaresOnlyPreferredGender.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mDaresOnlyPreferredFilter.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mDaresOnlyPreferredFilterResult.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mReceiveDaresFrom.setText(getString(R.string.into_settings_category_general_receive_everybody));
        this.mReceiveDares = 1;

        mDaresFavorites.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_favorites_normal, 0, 0, 0);
        mDaresNoBody.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_nobody_normal, 0, 0, 0);
        mDaresOnlyPreferredGender.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_gender_normal, 0, 0, 0);
        mDaresOnlyPreferredFilter.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_preferences_normal, 0, 0, 0);
        mDaresEveryBody.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_everybody, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        mDaresExpansionLayout.toggle(true);
    }

    /**
     * Favorites selection sets code 2 and otherwise follows the same repaint pattern.
     */
    private void onDaresFavoritesClicked() {
        mDaresFavorites.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mDaresEveryBody.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mDaresNoBody.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mDaresOnlyPreferredGender.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mDaresOnlyPreferredFilter.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mDaresOnlyPreferredFilterResult.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mReceiveDaresFrom.setText(getString(R.string.into_settings_category_general_receive_favorites));
        this.mReceiveDares = 2;


        mDaresEveryBody.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_everybody_normal, 0, 0, 0);
        mDaresNoBody.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_nobody_normal, 0, 0, 0);
        mDaresOnlyPreferredGender.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_gender_normal, 0, 0, 0);
        mDaresOnlyPreferredFilter.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_preferences_normal, 0, 0, 0);
        mDaresFavorites.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_favorites, 0, R.drawable.into_ic_settings_done_checked_small, 0);

        mDaresExpansionLayout.toggle(true);
    }

    /**
     * Choosing nobody is blocked while preferenceReceiveChats is 0 and preferenceShowMeOnJalraVio
     * is 1. In that case a dialog asks first, and only its positive button applies the nobody
     * mode.
     */
    private void onDaresNobodyClicked() {

        // When the keys are absent the defaults are 3 and 1. With nothing stored the condition is
        // false, no dialog appears, and nobody mode is applied at once.
        int receiveChatsFrom = Prefs.getInt("preferenceReceiveChats", 3);
        int canSeeMe = Prefs.getInt("preferenceShowMeOnJalraVio", 1);

        if (receiveChatsFrom == 0 && canSeeMe == 1){
            showDialog(getString(R.string.into_alert_not_visible_title), getString(R.string.into_alert_not_visible_desc));
            return;
        }

        // This repaint matches the positive button in showDialog, and the two must stay identical.
        mDaresNoBody.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mDaresEveryBody.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mDaresFavorites.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mDaresOnlyPreferredGender.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mDaresOnlyPreferredFilter.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mDaresOnlyPreferredFilterResult.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mReceiveDaresFrom.setText(getString(R.string.into_settings_category_general_receive_nobody));
        this.mReceiveDares = 0;


        mDaresEveryBody.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_everybody_normal, 0, 0, 0);
        mDaresFavorites.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_favorites_normal, 0, 0, 0);
        mDaresOnlyPreferredGender.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_gender_normal, 0, 0, 0);
        mDaresOnlyPreferredFilter.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_preferences_normal, 0, 0, 0);
        mDaresNoBody.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_nobody, 0, R.drawable.into_ic_settings_done_checked_small, 0);

        mDaresExpansionLayout.toggle(true);
    }

    /**
     * Filter selection sets code 4 and colors both the filter text and its result text.
     */
    private void onDaresOnlyPreferredFilterClicked() {
        this.mDaresOnlyPreferredFilter.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        this.mDaresOnlyPreferredFilterResult.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        this.mDaresOnlyPreferredGender.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        this.mDaresEveryBody.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        this.mDaresFavorites.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        this.mDaresNoBody.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        this.mReceiveDaresFrom.setText(getString(R.string.into_settings_category_general_receive_filter));
        this.mReceiveDares = 4;

        this.mDaresEveryBody.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_everybody_normal, 0, 0, 0);
        this.mDaresFavorites.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_favorites_normal, 0, 0, 0);
        this.mDaresNoBody.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_nobody_normal, 0, 0, 0);
        this.mDaresOnlyPreferredGender.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_gender_normal, 0, 0, 0);
        this.mDaresOnlyPreferredFilter.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_preferences, 0, R.drawable.into_ic_settings_done_checked_small, 0);

        mDaresExpansionLayout.toggle(true);
    }

    /**
     * Preferred-gender selection sets code 3, the same value used as the stored default.
     */
    private void onDaresOnlyPreferredGenderClicked() {
        this.mDaresOnlyPreferredGender.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        this.mDaresOnlyPreferredFilter.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        this.mDaresOnlyPreferredFilterResult.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        this.mDaresEveryBody.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        this.mDaresFavorites.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        this.mDaresNoBody.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        this.mReceiveDaresFrom.setText(getString(R.string.into_settings_category_general_receive_preferences));
        this.mReceiveDares = 3;

        this.mDaresEveryBody.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_everybody_normal, 0, 0, 0);
        this.mDaresFavorites.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_favorites_normal, 0, 0, 0);
        this.mDaresNoBody.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_nobody_normal, 0, 0, 0);
        this.mDaresOnlyPreferredFilter.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_preferences_normal, 0, 0, 0);
        this.mDaresOnlyPreferredGender.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_gender, 0, R.drawable.into_ic_settings_done_checked_small, 0);

        mDaresExpansionLayout.toggle(true);
    }

    private void onSelectDailyDareLimit() {
        // Thin wrapper so the click listener in initViews points at a named handler.
        selectDailyLimit();
    }

    /**
     * Compares each pending field with its stored value, using the same defaults as initViews, and
     * writes only the values that differ. Two flags record whether the receive mode or the daily
     * limit changed, so notifications and jobs run only for real changes.
     */
    private void onUpdateInformation() {
        try {
            // Changes to the notification switches are only stored; no job or notification follows
            // them.
            if (this.mTordInvites != Prefs.getInt("preferenceTordReceiveInvitesNotifications", 1)) {
                Prefs.putInt("preferenceTordReceiveInvitesNotifications", this.mTordInvites);
            }
            if (this.mTordInGame != Prefs.getInt("preferenceTordReceiveInGameNotifications", 1)) {
                Prefs.putInt("preferenceTordReceiveInGameNotifications", this.mTordInGame);
            }
            boolean tordPrivacy = false;
            if (this.mReceiveDares != Prefs.getInt("preferenceReceiveDares", 3)) {
                Prefs.putInt("preferenceReceiveDares", this.mReceiveDares);
                tordPrivacy = true;
            }

            boolean dailyLimit = false;
            if (this.mDailyTordLimit != Prefs.getInt("dailyTordLimit", 0)){
                Prefs.putInt("dailyTordLimit", this.mDailyTordLimit);
                dailyLimit = true;
            }

            // A random-games change is stored and then scheduled as its own job with the new
            // value.
            if (this.mTordRandomGames != Prefs.getInt("preferenceTordReceiveRandomGames", 1)) {
                Prefs.putInt("preferenceTordReceiveRandomGames", this.mTordRandomGames);
                WorkLauncher.scheduleUpdateRandomGamesSetting(this.mTordRandomGames);
            }

            if(tordPrivacy){
                // Observers of privacy updates are told only when the receive mode changed, not
                // when only the limit changed.
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.settingsFragmentPrivacySettingsUpdated);
            }

            if(tordPrivacy || dailyLimit) {
                // One call carries both flags. For example, if only the limit moved from index 0
                // to 2, it receives (mReceiveDares, 2, false, true).
                WorkLauncher.schedulePrivacySettingsJobs(this.mReceiveDares, mDailyTordLimit, tordPrivacy, dailyLimit);
            }

        } catch (Exception e) {
            // Any exception is recorded and a toast is shown. Writes made before the failure stay
            // stored, so Prefs can end up partly updated.
            FirebaseCrashlytics.getInstance().recordException(e);
            Toast.makeText(_mActivity, R.string.into_layout_settings_update_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a bottom sheet from a vertical linearLayout with a title, a description, a picker
     * over indices 0..7, and select and cancel buttons. Moving the picker only rewrites the
     * description. Select commits the index to mDailyTordLimit and the label. Cancel keeps the old
     * value. Either way nothing is stored until onInvisible.
     */
    private void selectDailyLimit(){
        BottomSheet.Builder builder = new BottomSheet.Builder(_mActivity);
        builder.setUseHardwareLayer(false);

        LinearLayout linearLayout = new LinearLayout(_mActivity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        builder.setCustomView(linearLayout);

        String title = getString(R.string.DailyDareLimit);

        TextView titleTextView = new TextView(_mActivity);

        titleTextView.setLines(1);
        titleTextView.setSingleLine(true);
        titleTextView.setText(title);
        titleTextView.setTextColor(Color.WHITE);
        int textSize = 16;
        // Title is 16dp, or 17dp when the large-text preference is on; the description uses 14 or
        // 15 the same way.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Prefs.getBoolean("preferenceTextSizeLarge", false) ? (textSize + 1) : textSize);
        Typeface font = AndroidUtilities.getTypeface("fonts/Poppins-Bold.ttf");
        titleTextView.setTypeface(font);
        titleTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        titleTextView.setPadding(AndroidUtilities.dp(21), AndroidUtilities.dp(8), AndroidUtilities.dp(21), AndroidUtilities.dp(4));
        titleTextView.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.addView(titleTextView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));


        TextView desc = new TextView(_mActivity);
        int padding = 3;
        // Adds 3dp of extra line spacing, converted to pixels with the display metrics.
        desc.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding, getResources().getDisplayMetrics()), 1.0f);
        desc.setTextColor(0xFF808080);

        textSize = 14;
        desc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Prefs.getBoolean("preferenceTextSizeLarge", false) ? (textSize + 1) : textSize);
        desc.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        font = AndroidUtilities.getTypeface("fonts/Poppins-Medium.ttf");
        desc.setTypeface(font);
        desc.setLetterSpacing(0.08f);
        desc.setPadding(AndroidUtilities.dp(21), 0, AndroidUtilities.dp(21), AndroidUtilities.dp(8));
        desc.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.addView(desc, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        // The sheet is created before the picker and buttons are added. They still go into the
        // same linearLayout passed to setCustomView. The button lambdas need bottomSheet so they
        // can dismiss it.
        BottomSheet bottomSheet = builder.create();

        final NumberPicker2 numberPicker = new NumberPicker2(_mActivity);

        // values supplies the short form for the description and entries supplies the picker and
        // row labels. Both share the index range 0..7 set on the picker. For example, picker
        // position 4 gives "25" in the description and "25 people" on the row.
        String[] values = { "Unlimited", "3" , "5", "10", "25", "50", "75", "100" };
        String[] entries = { "Unlimited", "3 people" , "5 people", "10 people", "25 people", "50 people", "75 people", "100 people" };

        numberPicker.setDisplayedValues(entries);
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(7);
        numberPicker.setValue(mDailyTordLimit);
        numberPicker.setTextColor(Color.WHITE);
        numberPicker.setSelectorColor(0xFF4D4D4D);

        // Profile type 0 selects the free format string and any other type the paid one. The
        // listener re-reads the type, so a change while the sheet is open shows up on the next
        // scroll.
        String text = (Prefs.getInt("userProfileType", 0) == 0) ? getString(R.string.DailyLimitDareSelected, values[mDailyTordLimit]) : getString(R.string.DailyLimitDareSelectedPaid, values[mDailyTordLimit]);
        desc.setText(text);

        numberPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            String text1 = (Prefs.getInt("userProfileType", 0) == 0) ? getString(R.string.DailyLimitDareSelected, values[newVal]) : getString(R.string.DailyLimitDareSelectedPaid, values[newVal]);
            desc.setText(text1);
        });
        numberPicker.setFormatter(String::valueOf);

        linearLayout.addView(numberPicker, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        // Custom layout for the button row. The child tagged -1 is pinned to the right inside the
        // padding. The child tagged -2 sits left of it with an 8dp gap, but only if the -1 child
        // came earlier in child order, which the addView order below ensures. Any other child goes
        // to the left edge.
        FrameLayout buttonsLayout = new FrameLayout(_mActivity) {

            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                final int count = getChildCount();

                int width = r - l;
                View positiveButton = null;
                for (int a = 0; a < count; a++) {
                    View child = getChildAt(a);
                    if ((int) child.getTag() == -1) {
                        // Worked example: width 400px, right padding 16px, ok button 100px wide
                        // gives ok at 284..384. A cancel button 120px wide then starts at
                        // 400-16-120 = 264, minus 100+16, which is 148, so it spans 148..268.
                        child.layout(width - getPaddingRight() - child.getMeasuredWidth(), getPaddingTop(), width - getPaddingRight(), getPaddingTop() + child.getMeasuredHeight());
                        positiveButton = child;
                    } else if ((int) child.getTag() == -2) {
                        int x = width - getPaddingRight() - child.getMeasuredWidth();
                        if (positiveButton != null) {
                            x -= positiveButton.getMeasuredWidth() + AndroidUtilities.dp(8);
                        }
                        child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
                    } else {
                        child.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
                    }
                }
            }
        };
        buttonsLayout.setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8));
        linearLayout.addView(buttonsLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 52));

        String s = getString(R.string.into_btn_select);
        @SuppressLint("DefaultLocale") TextView okButton = new TextView(_mActivity);
        okButton.setMinWidth(AndroidUtilities.dp(64));
        // Tag -1 marks this as the right-most button for the custom onLayout; changing the tag
        // moves it.
        okButton.setTag(-1);
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Prefs.getBoolean("preferenceTextSizeLarge", false) ? 16 : 15);
        okButton.setTextColor(ContextCompat.getColor(_mActivity, R.color.colorAccent));
        okButton.setGravity(Gravity.CENTER);
        okButton.setTypeface(AndroidUtilities.getTypeface("fonts/Poppins-SemiBold.ttf"));
        okButton.setText(s.toUpperCase());
        okButton.setBackgroundDrawable(Theme.getRoundRectSelectorDrawable());
        okButton.setPadding(AndroidUtilities.dp(10), 0, AndroidUtilities.dp(10), 0);
        buttonsLayout.addView(okButton, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, 36, Gravity.TOP | Gravity.RIGHT));
        okButton.setOnClickListener(view -> {
            // Confirm copies the picker index into the field and updates the row label, then
            // closes. The value is saved only by onUpdateInformation.
            mDailyTordLimit = numberPicker.getValue();
            mLimitDaresValue.setText(entries[mDailyTordLimit]);
            bottomSheet.dismiss();
        });


        TextView cancelButton = new TextView(_mActivity);
        cancelButton.setMinWidth(AndroidUtilities.dp(64));
        // Tag -2 places cancel to the left of the select button.
        cancelButton.setTag(-2);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Prefs.getBoolean("preferenceTextSizeLarge", false) ? 16 : 15);
        cancelButton.setTextColor(ContextCompat.getColor(_mActivity, R.color.white));
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setTypeface(AndroidUtilities.getTypeface("fonts/Poppins-SemiBold.ttf"));
        cancelButton.setText(getString(R.string.into_btn_cancel).toUpperCase());
        cancelButton.setBackgroundDrawable(Theme.getRoundRectSelectorDrawable());
        cancelButton.setPadding(AndroidUtilities.dp(10), 0, AndroidUtilities.dp(10), 0);
        buttonsLayout.addView(cancelButton, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, 36, Gravity.TOP | Gravity.RIGHT));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes the sheet, so mDailyTordLimit keeps its earlier value.
                bottomSheet.dismiss();
            }
        });

        bottomSheet.show();
        // The black background is set after show().
        bottomSheet.setBackgroundColor(Color.BLACK);
    }

    /**
     * Confirmation dialog for choosing nobody. The title is replaced only when non-empty;
     * otherwise the layout's own title stays.
     */
    private void showDialog(String title, String message) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);
        View alertLayout = LayoutInflater.from(_mActivity).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        TextView textTitle = ViewUtil.findById(alertLayout, R.id.into_title_error);
        if (!TextUtils.isEmpty(title)) {
            textTitle.setText(title);
        }
        TextView textMessage = ViewUtil.findById(alertLayout, R.id.into_desc_error);
        textMessage.setText(message);

        builder.setView(alertLayout);
        // Positive button applies nobody mode with the same repaint as onDaresNobodyClicked and
        // sets mReceiveDares to 0.
        builder.setPositiveButton(R.string.into_btn_yes, (dialog, which) -> {
            this.mDaresNoBody.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
            this.mDaresEveryBody.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            this.mDaresFavorites.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            this.mDaresOnlyPreferredGender.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            this.mDaresOnlyPreferredFilter.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            this.mDaresOnlyPreferredFilterResult.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            this.mReceiveDaresFrom.setText(getString(R.string.into_settings_category_general_receive_nobody));
            this.mReceiveDares = 0;


            this.mDaresEveryBody.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_everybody_normal, 0, 0, 0);
            this.mDaresFavorites.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_favorites_normal, 0, 0, 0);
            this.mDaresOnlyPreferredGender.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_gender_normal, 0, 0, 0);
            this.mDaresOnlyPreferredFilter.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_preferences_normal, 0, 0, 0);
            this.mDaresNoBody.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_nobody, 0, R.drawable.into_ic_settings_done_checked_small, 0);
            mDaresExpansionLayout.toggle(true);
        });
        // The negative button has no listener, so it just closes and leaves the mode unchanged.
        // setCancelable(false) means back or an outside tap does not close the dialog, so one of
        // the two buttons must be pressed.
        builder.setNegativeButton(R.string.into_btn_cancel, null);
        builder.setCancelable(false);
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
        float textSize = 14;
        // Button text is 14dp, or 17dp for tablet option 1 or 2, plus 1 with large text.
        // AndroidUtilities.dp turns it into pixels, which is why it is applied with
        // COMPLEX_UNIT_PX. For example, tablet option 2 with large text uses dp(18).
        float small = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? textSize + 1 : textSize);
        if (AndroidUtilities.getTabletOption() == 1) {
            textSize = 17;
            small = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? textSize + 1 : textSize);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            textSize = 17;
            small = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? textSize + 1 : textSize);
        }
        // AlertDialog buttons exist only once the dialog is shown, so this styling must follow
        // show(). Only the negative button gets a custom color.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, small);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, small);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must come first because initDrawables uses mBack.
        initViews();
        initDrawables();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // Every change made on this screen reaches Prefs only through this call.
        onUpdateInformation();
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {

        // Re-reads userProfileType. Unlike initViews, this also restores the non-paid texts and
        // visibility when the type is not 1.
        if (id == NotificationCenter.localUpdateProfileTypeChanged) {
            int isUserPaid = Prefs.getInt("userProfileType", 0);
            if (isUserPaid == 1) {
                mReceiveDaresTitle.setText(getString(R.string.into_settings_category_general_receive_privacy_tord_paid));
                mReceiveDaresFromTitle.setText(getString(R.string.into_settings_category_general_receive_dares_paid));
                mReceiveDaresInfo.setText(getString(R.string.into_settings_tord_receive_invites_info_paid));
                mNotificationsInfo.setText(getString(R.string.into_settings_notifications_info_paid));
                mDailyLimitInfo.setText(getString(R.string.into_settings_tord_daily_limit_info_paid));
                mRandomBg.setVisibility(View.GONE);
                mRandomText.setVisibility(View.GONE);
                mRandomInfo.setVisibility(View.GONE);
                mSwitchRandomGames.setVisibility(View.GONE);
            }
            else{
                mReceiveDaresTitle.setText(getString(R.string.into_settings_category_general_receive_privacy_tord));
                mReceiveDaresFromTitle.setText(getString(R.string.into_settings_category_general_receive_dares));
                mReceiveDaresInfo.setText(getString(R.string.into_settings_tord_receive_invites_info));
                mNotificationsInfo.setText(getString(R.string.into_settings_notifications_info));
                mDailyLimitInfo.setText(getString(R.string.into_settings_tord_daily_limit_info));
                mRandomBg.setVisibility(View.VISIBLE);
                mRandomText.setVisibility(View.VISIBLE);
                mRandomInfo.setVisibility(View.VISIBLE);
                mSwitchRandomGames.setVisibility(View.VISIBLE);
                // Turning the switch on runs its listener, which sets mTordRandomGames to 1. If
                // the stored value was 0, it is saved on the next onInvisible.
                mSwitchRandomGames.setChecked(true);
            }
            // Invites row visibility is set here for both profile types rather than inside the two
            // branches.
            mInviteText.setVisibility(isUserPaid == 1 ? View.GONE : View.VISIBLE);
            mSwitchInvites.setVisibility(isUserPaid == 1 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // Removes the observer registered in initViews before the base class tears down.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateProfileTypeChanged);
        super.onDestroy();
    }
}
