/*
 * Shows and edits the chat settings: who may start chats, the chat notification switches, the chat
 * dark theme and a daily chat limit. When the view is created, initViews reads every value from
 * Prefs into fields and paints the rows to match. After that, taps, switches and the bottom-sheet
 * picker change only those fields and the row visuals. onUpdateInformation writes back only the
 * values that differ from Prefs, and it runs each time onInvisible fires. A change to who may
 * start chats or to the daily limit also schedules a job through WorkLauncher. While registered as
 * a NotificationCenter observer, the fragment swaps its text set whenever the profile type
 * changes.
 */
package com.jalravio.fragments;

import android.content.DialogInterface;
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

/**
 * Acts as a NotificationCenter delegate so that didReceivedNotification can relabel the screen
 * when localUpdateProfileTypeChanged is posted. It registers in initViews and unregisters in
 * onDestroy.
 */
public class ChatFragmentSettings extends BaseBackFragment implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Back button. initViews assigns it and initDrawables gives it a background, so initViews must
     * run first.
     */
    private ImageButton mBack;
    /**
     * Pending choice of who may start chats, as a code: 0 nobody, 1 everybody, 2 favorites, 3
     * preferred gender, 4 preferred filter. It is loaded from "preferenceReceiveChats" with a
     * default of 3 and saved only by onUpdateInformation.
     */
    private int mReceiveChats;
    /**
     * Index into the eight-entry limit label arrays, not a person count. For example, 3 shows "10
     * people" and 0 shows "Unlimited". It is saved to "dailyChatsLimit" only by
     * onUpdateInformation.
     */
    private int mDailyChatLimit;
    /**
     * Expansion panel that holds the receive-chats options. Every option handler toggles it after
     * applying a choice.
     */
    private ExpansionLayout mChatsExpansionLayout;
    /**
     * Rows of the receive-chats panel, plus the filter result label, the summary of the current
     * choice and the label that shows the selected daily limit.
     */
    private TextView mChatsEveryBody, mChatsFavorites, mChatsNoBody, mChatsOnlyPreferredGender, mChatsOnlyPreferredFilter, mChatsOnlyPreferredFilterResult, mReceiveChatsFrom, mLimitChatsValue;
    /**
     * Notification switches. Their listeners mirror the checked state into mChatInvites and
     * mChatActive.
     */
    private SwitchCompat mSwitchInvites, mSwitchActive;
    /**
     * Notification flags stored as ints, where 1 means on and 0 means off, matching the Prefs
     * format. They default to 1 when nothing is stored.
     */
    private int mChatInvites, mChatActive;
    private SwitchCompat mSwitchDarkTheme;
    private View mDarkThemeBg;
    /**
     * Pending dark-theme flag, kept in step with mSwitchDarkTheme by its listener and saved by
     * onUpdateInformation.
     */
    private boolean mChatDarkTheme;
    /**
     * Labels whose text depends on the profile type. initViews and didReceivedNotification replace
     * their text.
     */
    private TextView mInviteText, mDarkThemeText, mReceiveChatTitle, mReceiveChatFromTitle, mReceiveChatInfo, mNotificationsInfo, mDailyLimitInfo;

    /**
     * Draws a 42dp circular selector behind the back button, using the primary color normally and
     * a translucent white when pressed. mBack must already be set by initViews, or this call
     * throws.
     */
    private void initDrawables() {
        Drawable buttonBackground = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(_mActivity, R.color.colorPrimary), ContextCompat.getColor(_mActivity, R.color.fashion_white_85));
        mBack.setBackground(buttonBackground);
    }

    /**
     * Binds all views, wires their listeners and loads the stored values into the pending fields.
     * It then paints the receive-chats rows for the stored code, fires a one-time
     * NotificationCenter event and applies the profile-type texts. Because it uses requireView, it
     * can only run once the view exists, which is why onViewCreated calls it.
     */
    private void initViews() {
        mBack = requireView().findViewById(R.id.into_back);
        mBack.setOnClickListener(v -> _mActivity.onBackPressed());

        ImageButton mBack = requireView().findViewById(R.id.into_back);
        mBack.setOnClickListener(v -> _mActivity.onBackPressed());

        mInviteText = requireView().findViewById(R.id.into_notification_new_chats);
        // Tapping the invite label toggles its switch, which in turn updates mChatInvites through
        // the switch listener.
        mInviteText.setOnClickListener(v -> onInvitesClicked());

        TextView mActiveText = requireView().findViewById(R.id.into_notification_active_chats);
        mActiveText.setOnClickListener(v -> onActiveClicked());

        mDarkThemeBg = requireView().findViewById(R.id.into_discover_theme_bg);
        mDarkThemeText = requireView().findViewById(R.id.into_discovery_theme_text);
        mDarkThemeText.setOnClickListener(v -> onDarkThemeClicked());
        mSwitchDarkTheme = requireView().findViewById(R.id.into_switch_theme);
        // The theme defaults to on when the key has never been written. onUpdateInformation
        // compares against the same default.
        mChatDarkTheme = Prefs.getBoolean("userChatDarkTheme", true);
        mSwitchDarkTheme.setChecked(mChatDarkTheme);
        // The listener changes only the field. Prefs keeps the old value until onUpdateInformation
        // runs.
        mSwitchDarkTheme.setOnCheckedChangeListener((buttonView, isChecked) -> mChatDarkTheme = isChecked);

        mReceiveChatTitle = requireView().findViewById(R.id.into_receive_privacy);
        mReceiveChatFromTitle = requireView().findViewById(R.id.into_receive_chats_from);
        mReceiveChatInfo = requireView().findViewById(R.id.into_receive_invites_info);
        mNotificationsInfo = requireView().findViewById(R.id.into_notifications_info);
        mDailyLimitInfo = requireView().findViewById(R.id.into_daily_limit_info);

        View mFavoritesBg = requireView().findViewById(R.id.into_discover_favorites_bg);
        // Opens FavoritesFragment through start, which pushes it in front of this fragment.
        mFavoritesBg.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                start(FavoritesFragment.newInstance());
            }
        });
        View mPreferredGenderBg = requireView().findViewById(R.id.into_discover_gender_bg);
        mPreferredGenderBg.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The gender row and the filter row both open PersonalSettingsFragment, but with
                // arguments 1 and 2 respectively.
                start(PersonalSettingsFragment.newInstance(1));
            }
        });
        View mPreferredFilterBg = requireView().findViewById(R.id.into_discover_filter_bg);
        mPreferredFilterBg.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                start(PersonalSettingsFragment.newInstance(2));
            }
        });
        mChatsExpansionLayout = requireView().findViewById(R.id.into_chats_expand_layout);
        mChatsEveryBody = requireView().findViewById(R.id.into_chats_every_body);
        mChatsEveryBody.setOnClickListener(v -> onChatsEverybodyClicked());
        mChatsFavorites = requireView().findViewById(R.id.into_chats_favorites);
        mChatsFavorites.setOnClickListener(v -> onChatsFavoritesClicked());
        mChatsNoBody = requireView().findViewById(R.id.into_chats_nobody);
        mChatsNoBody.setOnClickListener(v -> onChatsNobodyClicked());
        mChatsOnlyPreferredGender = requireView().findViewById(R.id.into_chats_only_preferred_gender);
        mChatsOnlyPreferredGender.setOnClickListener(v -> onChatsOnlyPreferredGenderClicked());
        mChatsOnlyPreferredFilter = requireView().findViewById(R.id.into_chats_only_preferred_filter);
        mChatsOnlyPreferredFilter.setOnClickListener(v -> onChatsOnlyPreferredFilterClicked());
        mChatsOnlyPreferredFilterResult = requireView().findViewById(R.id.into_chats_only_preferred_filter_result);
        mReceiveChatsFrom = requireView().findViewById(R.id.into_receive_chats_from_text);
        mLimitChatsValue = requireView().findViewById(R.id.into_queue_chats_select_value);

        mSwitchInvites = requireView().findViewById(R.id.into_switch_chat);
        mSwitchActive = requireView().findViewById(R.id.into_switch_chat_active);

        // Both notification values default to 1, so the switches start checked when the keys are
        // absent.
        mChatInvites = Prefs.getInt("preferenceChatReceiveInvitesNotifications", 1);
        mChatActive = Prefs.getInt("preferenceChatReceiveActiveNotifications", 1);

        mSwitchInvites.setChecked(mChatInvites == 1);
        mSwitchActive.setChecked(mChatActive == 1);

        // The switch listeners map checked to 1 and unchecked to 0. Calling toggle() from the
        // label handlers goes through the same path.
        mSwitchInvites.setOnCheckedChangeListener((buttonView, isChecked) -> mChatInvites = isChecked ? 1 : 0);
        mSwitchActive.setOnCheckedChangeListener((buttonView, isChecked) -> mChatActive = isChecked ? 1 : 0);

        TextView mSelectLimitChats = requireView().findViewById(R.id.into_queue_chats_select);
        mSelectLimitChats.setOnClickListener(v -> onSelectDailyChatsLimit());

        ConstraintLayout mCustomPreferences = requireView().findViewById(R.id.into_chats_only_preferred_filter_holder);
        // The holder around the filter row selects option 4 as well, so a tap anywhere in that
        // area has the same effect as tapping the row text.
        mCustomPreferences.setOnClickListener(v -> onChatsOnlyPreferredFilterClicked());

        // With no stored value, the screen starts on code 3, the preferred-gender option.
        mReceiveChats = Prefs.getInt("preferenceReceiveChats", 3);
        // The stored limit defaults to index 0, which is "Unlimited".
        mDailyChatLimit = Prefs.getInt("dailyChatsLimit", 0);

        // The stored limit is used directly as an index here, so it must lie between 0 and 7. For
        // example, 5 shows "50 people". These labels must stay in the same order as the arrays in
        // selectDailyLimit.
        String[] limitMessages = {"Unlimited", "3 people", "5 people", "10 people", "25 people", "50 people", "75 people", "100 people"};
        mLimitChatsValue.setText(limitMessages[mDailyChatLimit]);

        // Paints the stored code. The chosen row gets the yellow text color, its highlighted icon
        // on the left and a small check drawable on the right. Every other row gets the normal
        // color and its "_normal" icon. A code outside 0 to 4 matches no branch and leaves the
        // rows as inflated. Each click handler repeats the same painting for its own code.
        if (mReceiveChats == 0) {
            mChatsNoBody.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
            mChatsEveryBody.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mChatsFavorites.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mChatsOnlyPreferredGender.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mChatsOnlyPreferredFilter.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mChatsOnlyPreferredFilterResult.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mReceiveChatsFrom.setText(getString(R.string.into_settings_category_general_receive_nobody));
            mChatsEveryBody.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_everybody_normal, 0, 0, 0);
            mChatsFavorites.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_favorites_normal, 0, 0, 0);
            mChatsOnlyPreferredGender.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_gender_normal, 0, 0, 0);
            mChatsOnlyPreferredFilter.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_preferences_normal, 0, 0, 0);
            mChatsNoBody.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_nobody, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        } else if (mReceiveChats == 1) {
            mChatsEveryBody.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
            mChatsFavorites.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mChatsNoBody.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mChatsOnlyPreferredGender.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mChatsOnlyPreferredFilter.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mChatsOnlyPreferredFilterResult.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mReceiveChatsFrom.setText(getString(R.string.into_settings_category_general_receive_everybody));
            mChatsFavorites.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_favorites_normal, 0, 0, 0);
            mChatsNoBody.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_nobody_normal, 0, 0, 0);
            mChatsOnlyPreferredGender.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_gender_normal, 0, 0, 0);
            mChatsOnlyPreferredFilter.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_preferences_normal, 0, 0, 0);
            mChatsEveryBody.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_everybody, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        } else if (mReceiveChats == 2) {
            mChatsFavorites.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
            mChatsEveryBody.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mChatsNoBody.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mChatsOnlyPreferredGender.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mChatsOnlyPreferredFilter.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mChatsOnlyPreferredFilterResult.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mReceiveChatsFrom.setText(getString(R.string.into_settings_category_general_receive_favorites));
            mChatsEveryBody.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_everybody_normal, 0, 0, 0);
            mChatsNoBody.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_nobody_normal, 0, 0, 0);
            mChatsOnlyPreferredGender.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_gender_normal, 0, 0, 0);
            mChatsOnlyPreferredFilter.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_preferences_normal, 0, 0, 0);
            mChatsFavorites.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_favorites, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        } else if (mReceiveChats == 3) {
            mChatsOnlyPreferredGender.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
            mChatsEveryBody.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mChatsFavorites.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mChatsNoBody.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mChatsOnlyPreferredFilter.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mChatsOnlyPreferredFilterResult.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mReceiveChatsFrom.setText(getString(R.string.into_settings_category_general_receive_preferences));
            mChatsEveryBody.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_everybody_normal, 0, 0, 0);
            mChatsFavorites.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_favorites_normal, 0, 0, 0);
            mChatsNoBody.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_nobody_normal, 0, 0, 0);
            mChatsOnlyPreferredFilter.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_preferences_normal, 0, 0, 0);
            mChatsOnlyPreferredGender.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_gender, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        } else if (mReceiveChats == 4) {
            // Only the filter option also colors mChatsOnlyPreferredFilterResult yellow. In every
            // other code that label is reset to the normal color.
            mChatsOnlyPreferredFilter.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
            mChatsOnlyPreferredFilterResult.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
            mChatsOnlyPreferredGender.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mChatsEveryBody.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mChatsFavorites.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mChatsNoBody.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mReceiveChatsFrom.setText(getString(R.string.into_settings_category_general_receive_filter));
            mChatsEveryBody.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_everybody_normal, 0, 0, 0);
            mChatsFavorites.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_favorites_normal, 0, 0, 0);
            mChatsNoBody.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_nobody_normal, 0, 0, 0);
            mChatsOnlyPreferredGender.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_gender_normal, 0, 0, 0);
            mChatsOnlyPreferredFilter.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_preferences, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        }

        // Runs once per install. The first time these views are set up, the flag is stored as true
        // and chatFragmentClearSettingsAnimation is posted. Later calls see true and skip the
        // post.
        boolean mManageNotificationsFirstTime = Prefs.getBoolean("manageNotificationsChatFirstTime", false);
        if (!mManageNotificationsFirstTime) {
            Prefs.putBoolean("manageNotificationsChatFirstTime", true);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentClearSettingsAnimation);
        }

        // Profile type 1 switches to the alternate texts and hides the invite row. Any other value
        // keeps the texts from the layout. Only didReceivedNotification switches them back.
        int mUserProfileType = Prefs.getInt("userProfileType", 0);
        if (mUserProfileType == 1) {
            mReceiveChatTitle.setText(getString(R.string.into_settings_category_general_receive_privacy_chat_paid));
            mReceiveChatFromTitle.setText(getString(R.string.into_settings_category_general_chats_images_paid));
            mReceiveChatInfo.setText(getString(R.string.into_settings_chat_receive_messages_info_paid));
            mNotificationsInfo.setText(getString(R.string.into_settings_notifications_chat_info_paid));
            mDailyLimitInfo.setText(getString(R.string.into_settings_chat_daily_limit_info_paid));
            mInviteText.setVisibility(View.GONE);
            mSwitchInvites.setVisibility(View.GONE);
        }

        // Registration happens here, once per view creation. The matching removal is in onDestroy.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateProfileTypeChanged);
    }

    /**
     * Creates the fragment with an empty argument Bundle. No arguments are read by the code shown.
     */
    public static ChatFragmentSettings newInstance() {
        Bundle args = new Bundle();
        ChatFragmentSettings fragment = new ChatFragmentSettings();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * toggle() fires the switch listener, so mChatActive flips between 1 and 0 exactly as if the
     * switch itself were tapped.
     */
    private void onActiveClicked() {
        mSwitchActive.toggle();
    }

    /**
     * Selects code 1 (everybody), repaints all rows for that code, updates the summary text and
     * toggles the panel. Nothing is saved until onUpdateInformation.
     */
    private void onChatsEverybodyClicked() {
        mChatsEveryBody.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mChatsFavorites.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mChatsNoBody.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mChatsOnlyPreferredGender.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mChatsOnlyPreferredFilter.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mChatsOnlyPreferredFilterResult.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mReceiveChatsFrom.setText(getString(R.string.into_settings_category_general_receive_everybody));
        mReceiveChats = 1;
        mChatsFavorites.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_favorites_normal, 0, 0, 0);
        mChatsNoBody.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_nobody_normal, 0, 0, 0);
        mChatsOnlyPreferredGender.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_gender_normal, 0, 0, 0);
        mChatsOnlyPreferredFilter.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_preferences_normal, 0, 0, 0);
        mChatsEveryBody.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_everybody, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        mChatsExpansionLayout.toggle(true);
    }

    /**
     * Selects code 2 (favorites) with the same repaint-then-toggle steps as the other options.
     */
    private void onChatsFavoritesClicked() {
        mChatsFavorites.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mChatsEveryBody.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mChatsNoBody.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mChatsOnlyPreferredGender.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mChatsOnlyPreferredFilter.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mChatsOnlyPreferredFilterResult.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mReceiveChatsFrom.setText(getString(R.string.into_settings_category_general_receive_favorites));
        mReceiveChats = 2;
        mChatsEveryBody.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_everybody_normal, 0, 0, 0);
        mChatsNoBody.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_nobody_normal, 0, 0, 0);
        mChatsOnlyPreferredGender.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_gender_normal, 0, 0, 0);
        mChatsOnlyPreferredFilter.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_preferences_normal, 0, 0, 0);
        mChatsFavorites.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_favorites, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        mChatsExpansionLayout.toggle(true);
    }

    /**
     * Choosing nobody is guarded. If "preferenceReceiveDares" is 0 and
     * "preferenceShowMeOnJalraVio" is 1, a confirmation dialog appears, and only its positive
     * button applies code 0. For example, dares 0 and show-me 1 opens the dialog, while dares 3
     * applies code 0 at once. Both keys default to 3 and 1.
     */
    private void onChatsNobodyClicked() {
        int receiveDares = Prefs.getInt("preferenceReceiveDares", 3);
        int mShowMeOnJalraVio = Prefs.getInt("preferenceShowMeOnJalraVio", 1);
        if (receiveDares == 0 && mShowMeOnJalraVio == 1) {
            String title = getString(R.string.into_alert_not_visible_title);
            String desc = getString(R.string.into_alert_not_visible_desc);
            showDialog(title, desc);
        } else {
            mChatsNoBody.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
            mChatsEveryBody.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mChatsFavorites.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mChatsOnlyPreferredGender.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mChatsOnlyPreferredFilter.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mChatsOnlyPreferredFilterResult.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mReceiveChatsFrom.setText(getString(R.string.into_settings_category_general_receive_nobody));
            mReceiveChats = 0;
            mChatsEveryBody.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_everybody_normal, 0, 0, 0);
            mChatsFavorites.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_favorites_normal, 0, 0, 0);
            mChatsOnlyPreferredGender.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_gender_normal, 0, 0, 0);
            mChatsOnlyPreferredFilter.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_preferences_normal, 0, 0, 0);
            mChatsNoBody.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_nobody, 0, R.drawable.into_ic_settings_done_checked_small, 0);
            mChatsExpansionLayout.toggle(true);
        }
    }

    /**
     * Selects code 4 (preferred filter). Besides the row, it colors the filter result label
     * yellow, which no other option does.
     */
    private void onChatsOnlyPreferredFilterClicked() {
        mChatsOnlyPreferredFilter.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mChatsOnlyPreferredFilterResult.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mChatsOnlyPreferredGender.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mChatsEveryBody.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mChatsFavorites.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mChatsNoBody.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mReceiveChatsFrom.setText(getString(R.string.into_settings_category_general_receive_filter));
        mReceiveChats = 4;
        mChatsEveryBody.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_everybody_normal, 0, 0, 0);
        mChatsFavorites.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_favorites_normal, 0, 0, 0);
        mChatsNoBody.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_nobody_normal, 0, 0, 0);
        mChatsOnlyPreferredGender.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_gender_normal, 0, 0, 0);
        mChatsOnlyPreferredFilter.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_preferences, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        mChatsExpansionLayout.toggle(true);
    }

    /**
     * Selects code 3 (preferred gender) and resets the filter result label to the normal color.
     */
    private void onChatsOnlyPreferredGenderClicked() {
        mChatsOnlyPreferredGender.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mChatsOnlyPreferredFilter.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mChatsEveryBody.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mChatsFavorites.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mChatsNoBody.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mChatsOnlyPreferredFilterResult.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mReceiveChatsFrom.setText(getString(R.string.into_settings_category_general_receive_preferences));
        mReceiveChats = 3;
        mChatsEveryBody.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_everybody_normal, 0, 0, 0);
        mChatsFavorites.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_favorites_normal, 0, 0, 0);
        mChatsNoBody.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_nobody_normal, 0, 0, 0);
        mChatsOnlyPreferredFilter.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_preferences_normal, 0, 0, 0);
        mChatsOnlyPreferredGender.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_gender, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        mChatsExpansionLayout.toggle(true);
    }

    private void onDarkThemeClicked() {
        // Goes through the switch listener, so mChatDarkTheme follows the new checked state.
        mSwitchDarkTheme.toggle();
    }

    private void onInvitesClicked() {
        mSwitchInvites.toggle();
    }

    /**
     * Opens the daily-limit bottom sheet.
     */
    private void onSelectDailyChatsLimit() {
        selectDailyLimit();
    }

    /**
     * Saves pending edits. Each field is compared with its stored value using the same defaults
     * that initViews used, and only changed values are written. Changes to the receive-chats code
     * or the limit index set flags. If either flag is set, one WorkLauncher call gets both current
     * values and both flags. On any exception, the error goes to Crashlytics and a short failure
     * toast appears, and writes made before the exception stay in Prefs.
     */
    private void onUpdateInformation() {
        try {
            if (mChatDarkTheme != Prefs.getBoolean("userChatDarkTheme", true)) {
                Prefs.putBoolean("userChatDarkTheme", mChatDarkTheme);
            }

            if (mChatInvites != Prefs.getInt("preferenceChatReceiveInvitesNotifications", 1)) {
                Prefs.putInt("preferenceChatReceiveInvitesNotifications", mChatInvites);
            }

            if (mChatActive != Prefs.getInt("preferenceChatReceiveActiveNotifications", 1)) {
                Prefs.putInt("preferenceChatReceiveActiveNotifications", mChatActive);
            }

            // Records whether the receive-chats code changed, so the job knows which of the two
            // values is new.
            boolean mUpdateChatFilter = false;
            if (mReceiveChats != Prefs.getInt("preferenceReceiveChats", 3)) {
                mUpdateChatFilter = true;
                Prefs.putInt("preferenceReceiveChats", mReceiveChats);
            }

            boolean mUpdateChatLimit = false;
            if (mDailyChatLimit != Prefs.getInt("dailyChatsLimit", 0)) {
                mUpdateChatLimit = true;
                Prefs.putInt("dailyChatsLimit", mDailyChatLimit);
            }

            // For example, if the limit went from 0 to 3 and the receive code stayed at 3, the
            // call is schedulePrivacySettingsJobsChat(3, 3, false, true). If neither value
            // changed, no job is scheduled.
            if (mUpdateChatFilter || mUpdateChatLimit) {
                WorkLauncher.schedulePrivacySettingsJobsChat(mReceiveChats, mDailyChatLimit, mUpdateChatFilter, mUpdateChatLimit);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Toast.makeText(_mActivity, R.string.into_layout_settings_update_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds and shows a bottom sheet containing a title, an info line, a picker of the eight
     * limit labels and a Select/Cancel row. The picker index is the same index stored in
     * mDailyChatLimit. Only Select copies the picked index back. Cancel leaves the field
     * unchanged, and even a selected value is saved only by onUpdateInformation.
     */
    private void selectDailyLimit() {
        BottomSheet.Builder builder = new BottomSheet.Builder(_mActivity);
        builder.setUseHardwareLayer(false);
        LinearLayout linearLayout = new LinearLayout(_mActivity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        builder.setCustomView(linearLayout);

        TextView titleTextView = new TextView(_mActivity);

        String title = getString(R.string.DailyDareLimit);
        titleTextView.setLines(1);
        titleTextView.setSingleLine(true);
        titleTextView.setText(title);
        titleTextView.setTextColor(0xffffffff);
        // The large-text preference adds 1dp to each text size in this sheet. The title is 17dp
        // instead of 16.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17 : 16);
        titleTextView.setTypeface(AndroidUtilities.getTypeface("fonts/Poppins-Bold.ttf"));
        titleTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        titleTextView.setPadding(AndroidUtilities.dp(21), AndroidUtilities.dp(8), AndroidUtilities.dp(21), AndroidUtilities.dp(4));
        titleTextView.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.addView(titleTextView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        TextView titleInfoTextView = new TextView(_mActivity);
        // Converts 3dp to pixels for the extra line spacing of the info text.
        final float dp3 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        titleInfoTextView.setLineSpacing(dp3, 1.0f);
        titleInfoTextView.setTextColor(0xff808080);
        titleInfoTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        titleInfoTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        titleInfoTextView.setTypeface(AndroidUtilities.getTypeface("fonts/Poppins-Medium.ttf"));
        titleInfoTextView.setLetterSpacing(0.08f);
        titleInfoTextView.setPadding(AndroidUtilities.dp(21), 0, AndroidUtilities.dp(21), AndroidUtilities.dp(8));
        titleInfoTextView.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.addView(titleInfoTextView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        BottomSheet dialog = builder.create();
        NumberPicker2 numberPicker = new NumberPicker2(_mActivity);

        // Two parallel arrays indexed by the limit. strings supplies the picker and summary
        // labels, and getStrings supplies the bare number inserted into the info text. For
        // example, index 2 gives "5 people" and "5". Both arrays must keep the same length and
        // order as limitMessages in initViews.
        String[] strings = new String[]{"Unlimited", "3 people", "5 people", "10 people", "25 people", "50 people", "75 people", "100 people"};
        String[] getStrings = new String[]{"Unlimited", "3", "5", "10", "25", "50", "75", "100"};

        numberPicker.setDisplayedValues(strings);
        numberPicker.setMinValue(0);
        // With eight labels, the picker range is 0 to 7, which matches the valid range of
        // mDailyChatLimit.
        numberPicker.setMaxValue(strings.length - 1);
        // The picker starts on the current pending choice, not on the stored value.
        numberPicker.setValue(mDailyChatLimit);
        numberPicker.setTextColor(0xffffffff);
        numberPicker.setSelectorColor(0xff4d4d4d);

        int mUserProfileType = Prefs.getInt("userProfileType", 0);
        // Profile type 0 uses the standard format and any other value uses the paid format. In
        // both cases the bare number for the current index is filled in.
        titleInfoTextView.setText(getString(mUserProfileType == 0 ? R.string.DailyLimitChatSelected : R.string.DailyLimitChatSelectedPaid, getStrings[mDailyChatLimit]));

        // Each scroll rewrites the info line for the new index. The profile type is read from
        // Prefs again on every change.
        numberPicker.setOnValueChangedListener((picker, oldVal, newVal) -> titleInfoTextView.setText(getString(Prefs.getInt("userProfileType", 0) == 0 ? R.string.DailyLimitChatSelected : R.string.DailyLimitChatSelectedPaid, getStrings[newVal])));
        numberPicker.setFormatter(value -> String.valueOf(value));
        linearLayout.addView(numberPicker, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        // Select button (tag -1) sits at the right, cancel (tag -2) to its left, anything else at the left
        FrameLayout frameLayout = new FrameLayout(_mActivity) {
            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                final int count = getChildCount();
                int width = right - left;
                View viewFirst = null;
                for (int a = 0; a < count; a++) {
                    View view = getChildAt(a);
                    // Every child must carry an Integer tag, because the tag is unboxed here.
                    // Select (-1) is placed against the right padding. For example, with width
                    // 400, right padding 16 and a measured width of 120, it spans 264 to 384.
                    if ((int) view.getTag() == -1) {
                        view.layout(width - getPaddingRight() - view.getMeasuredWidth(), getPaddingTop(), width - getPaddingRight(), getPaddingTop() + view.getMeasuredHeight());
                        viewFirst = view;
                    } else if ((int) view.getTag() == -2) {
                        // Cancel (-2) is first placed at the right edge, then shifted left by the
                        // Select button's width plus 8dp. The shift happens only if Select was
                        // laid out earlier in this loop, so Select must be added before Cancel. In
                        // the example above, with Cancel 100 wide and 8dp equal to 16px, Cancel
                        // spans 148 to 248.
                        int l = width - getPaddingRight() - view.getMeasuredWidth();
                        if (viewFirst != null) {
                            l -= viewFirst.getMeasuredWidth() + AndroidUtilities.dp(8);
                        }
                        view.layout(l, getPaddingTop(), l + view.getMeasuredWidth(), getPaddingTop() + view.getMeasuredHeight());
                    } else {
                        // Any other tag is placed against the left padding.
                        view.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + view.getMeasuredWidth(), getPaddingTop() + view.getMeasuredHeight());
                    }
                }
            }
        };

        frameLayout.setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8));
        linearLayout.addView(frameLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 52));

        String mSelect = getString(R.string.into_btn_select);
        TextView textView = new TextView(_mActivity);
        textView.setMinWidth(AndroidUtilities.dp(64));
        // Tag -1 places this button at the right edge in the custom onLayout.
        textView.setTag(-1);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Prefs.getBoolean("preferenceTextSizeLarge", false) ? 16 : 15);
        textView.setTextColor(ContextCompat.getColor(_mActivity, R.color.colorAccent));
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(AndroidUtilities.getTypeface("fonts/Poppins-SemiBold.ttf"));
        textView.setText(mSelect.toUpperCase());
        textView.setBackgroundDrawable(Theme.getRoundRectSelectorDrawable());
        textView.setPadding(AndroidUtilities.dp(10), 0, AndroidUtilities.dp(10), 0);
        frameLayout.addView(textView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, 36, Gravity.RIGHT | Gravity.TOP));
        // Commits the picker's index as the pending limit, shows its label on the screen and
        // closes the sheet.
        textView.setOnClickListener(v -> {
            mDailyChatLimit = numberPicker.getValue();
            mLimitChatsValue.setText(strings[mDailyChatLimit]);
            dialog.dismiss();
        });

        String mCancel = getString(R.string.into_btn_cancel);
        TextView cancelButton = new TextView(_mActivity);
        cancelButton.setMinWidth(AndroidUtilities.dp(64));
        // Tag -2 places this button just left of the Select button.
        cancelButton.setTag(-2);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Prefs.getBoolean("preferenceTextSizeLarge", false) ? 16 : 15);
        cancelButton.setTextColor(ContextCompat.getColor(_mActivity, R.color.white));
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setTypeface(AndroidUtilities.getTypeface("fonts/Poppins-SemiBold.ttf"));
        cancelButton.setText(mCancel.toUpperCase());
        cancelButton.setBackgroundDrawable(Theme.getRoundRectSelectorDrawable());
        cancelButton.setPadding(AndroidUtilities.dp(10), 0, AndroidUtilities.dp(10), 0);
        frameLayout.addView(cancelButton, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, 36, Gravity.RIGHT | Gravity.TOP));
        // Closes the sheet without reading the picker, so mDailyChatLimit keeps its previous
        // value.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
        // The black background is applied after show().
        dialog.setBackgroundColor(0xff000000);
    }

    /**
     * Shows a confirmation dialog built from a custom layout, with the large variant chosen by the
     * text-size preference. An empty or null title keeps the layout's own title text. The positive
     * button applies code 0 (nobody), and the negative button only closes the dialog. Because the
     * dialog is not cancelable, only one of the two buttons can close it.
     */
    private void showDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);
        View alertDialog = LayoutInflater.from(_mActivity).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        TextView mTitle = ViewUtil.findById(alertDialog, R.id.into_title_error);
        if (!TextUtils.isEmpty(title))
            mTitle.setText(title);

        TextView mMessage = ViewUtil.findById(alertDialog, R.id.into_desc_error);
        mMessage.setText(message);

        builder.setView(alertDialog);
        // Applies code 0 with the same repaint and panel toggle as the direct path in
        // onChatsNobodyClicked.
        builder.setPositiveButton(R.string.into_btn_yes, (dialog, which) -> {
            mChatsNoBody.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
            mChatsEveryBody.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mChatsFavorites.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mChatsOnlyPreferredGender.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mChatsOnlyPreferredFilter.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mChatsOnlyPreferredFilterResult.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mReceiveChatsFrom.setText(getString(R.string.into_settings_category_general_receive_nobody));
            mReceiveChats = 0;
            mChatsEveryBody.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_everybody_normal, 0, 0, 0);
            mChatsFavorites.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_favorites_normal, 0, 0, 0);
            mChatsOnlyPreferredGender.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_gender_normal, 0, 0, 0);
            mChatsOnlyPreferredFilter.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_preferences_normal, 0, 0, 0);
            mChatsNoBody.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_nobody, 0, R.drawable.into_ic_settings_done_checked_small, 0);
            mChatsExpansionLayout.toggle(true);
        });
        builder.setNegativeButton(R.string.into_btn_cancel, null);
        builder.setCancelable(false);

        // The dialog's buttons are styled only after show(), because AlertDialog creates its
        // buttons when it is first shown.
        AlertDialog mDialog = builder.create();
        mDialog.show();

        // Button text sizes are in pixels. For example, with large text off, tablet options 1 and
        // 2 get dp(17) and any other value gets dp(14).
        final float dp = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        float mButtonTextSize;
        if (AndroidUtilities.getTabletOption() == 1) {
            mButtonTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            mButtonTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else {
            mButtonTextSize = dp;
        }

        // Only the negative button gets a custom color. Both buttons get the computed size.
        mDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, mButtonTextSize);
        mDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));
        mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, mButtonTextSize);
    }

    /**
     * Re-reads the profile type whenever localUpdateProfileTypeChanged arrives. Type 1 applies the
     * paid texts and hides the invite row. Any other type restores the standard texts and shows
     * the row again. Other notification ids are ignored.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.localUpdateProfileTypeChanged) {
            int mUserProfileType = Prefs.getInt("userProfileType", 0);
            if (mUserProfileType == 1) {
                mReceiveChatTitle.setText(getString(R.string.into_settings_category_general_receive_privacy_chat_paid));
                mReceiveChatFromTitle.setText(getString(R.string.into_settings_category_general_chats_images_paid));
                mReceiveChatInfo.setText(getString(R.string.into_settings_chat_receive_messages_info_paid));
                mNotificationsInfo.setText(getString(R.string.into_settings_notifications_chat_info_paid));
                mDailyLimitInfo.setText(getString(R.string.into_settings_chat_daily_limit_info_paid));
                mInviteText.setVisibility(View.GONE);
                mSwitchInvites.setVisibility(View.GONE);
            } else {
                mReceiveChatTitle.setText(getString(R.string.into_settings_category_general_receive_privacy_chat));
                mReceiveChatFromTitle.setText(getString(R.string.into_settings_category_general_chats_images));
                mReceiveChatInfo.setText(getString(R.string.into_settings_chat_receive_messages_info));
                mNotificationsInfo.setText(getString(R.string.into_settings_notifications_chat_info));
                mDailyLimitInfo.setText(getString(R.string.into_settings_chat_daily_limit_info));
                mInviteText.setVisibility(View.VISIBLE);
                mSwitchInvites.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The navigation bar color is set to black before the base class's onCreate runs.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        AndroidUtilities.setNavigationBarColor(_mActivity, R.color.black);
        super.onCreate(savedInstanceState);
    }

    /**
     * Picks the large or normal layout from the same text-size preference that sizes the dialogs
     * and sheets.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.fragment_chat_settings_large : R.layout.fragment_chat_settings, container, false);
    }

    /**
     * Removes the observer added in initViews, so notifications stop reaching this fragment once
     * it is destroyed.
     */
    @Override
    public void onDestroy() {
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateProfileTypeChanged);
        super.onDestroy();
    }

    /**
     * Saves pending edits each time the base class reports that the fragment has become invisible.
     */
    @Override
    public void onInvisible() {
        super.onInvisible();
        onUpdateInformation();
    }

    /**
     * initViews must run before initDrawables, because initDrawables styles mBack, which initViews
     * assigns.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initDrawables();
    }
}
