/*
 * Builds and runs a notification settings screen: on/off switches for notices, sounds and in-chat
 * sounds, single-choice groups for vibration level, LED colour and priority, and a list of
 * notification tones that can be previewed and picked. Saved values are read into int fields and
 * switch states when the view is created, and each choice row restyles its group, stores the new
 * value and flips its expansion panel. Most settings are written at once, but the notices flag is
 * kept in a field and only saved, with a job scheduled, when the screen becomes invisible. Tone
 * previews share one MediaPlayer, which is stopped and released before each new preview and when
 * the view is destroyed.
 */
package com.jalravio.fragments;

import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.github.florent37.expansionpanel.ExpansionLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.adapters.NotificationSoundAdapter;
import com.jalravio.app.DareApp;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.widget.LinearLayoutManager;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.objects.NotificationSoundObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;

import java.util.Collections;
import java.util.List;

/**
 * Also receives the tone list's callbacks: picking a tone selects it, and the play action previews
 * it.
 */
public class NotificationSettingsFragment extends BaseBackFragment implements NotificationSoundAdapter.clickListener {
    /**
     * Attaches an empty argument bundle; the screen reads nothing from its arguments and loads all
     * of its state from Prefs.
     */
    public static NotificationSettingsFragment newInstance() {
        Bundle args = new Bundle();
        NotificationSettingsFragment fragment = new NotificationSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The player for the current tone preview, or null when nothing is playing; stopPlay releases
     * it and startPlay replaces it.
     */
    private MediaPlayer mPlayer;

    /**
     * 1 when notices are on and 0 when off. The notices switch only updates this field;
     * onUpdateInformation compares it with the stored value and writes it when the screen becomes
     * invisible.
     */
    private int mNotificationNotices;
    /**
     * 1 or 0 mirror of the sounds switch; unlike the notices flag, the switch listener writes it
     * to Prefs on every change.
     */
    private int mNotificationSound;
    /**
     * 1 to 4, one value per LED row in order mLed1 to mLed4; the default is 1.
     */
    private int mLedChoice;
    /**
     * 1 = off, 2 = short, 3 = middle (shown with the standard label), 4 = long; the default is 1,
     * so vibration starts as off.
     */
    private int mVibrationChoice;
    /**
     * 1 = standard and 2 = high; the default is 2, so priority starts as high.
     */
    private int mPriorityChoice;

    private SwitchCompat mSwitchNotices;
    private SwitchCompat mSwitchSounds;
    private SwitchCompat mSwitchInChatSounds;

    /**
     * A clickable label whose text reads sound on or sound off. Clicking it toggles mSwitchSounds.
     */
    private TextView mNotificationSoundEnabled;
    private TextView mVibrationsOff;
    private TextView mVibrationsShort;
    private TextView mVibrationsMiddle;
    private TextView mVibrationsLong;
    /**
     * The *Option labels show the current choice of each group as text, so the summary can still
     * be read while its panel is collapsed.
     */
    private TextView mVibrationOption;
    private TextView mSoundOption;
    private TextView mLed1;
    private TextView mLed2;
    private TextView mLed3;
    private TextView mLed4;
    private TextView mLedOption;
    private TextView mPriorityStandard;
    private TextView mPriorityHigh;
    private TextView mPriorityOption;
    private RecyclerView mSoundRecyclerView;
    /**
     * Each group's panel is flipped with toggle(true) after a row in it is chosen.
     */
    private ExpansionLayout mVibrateExpandLayout;
    private ExpansionLayout mLedExpandLayout;
    private ExpansionLayout mSoundExpandLayout;
    private ExpansionLayout mPriorityExpandLayout;

    /**
     * Built in initSounds; onItemClicked walks its items to change which tone is selected.
     */
    private NotificationSoundAdapter mSoundAdapter;

    /**
     * Needs the switches and label that initViews looks up. It runs before setListeners, so these
     * setChecked calls do not trigger the write-through listeners.
     */
    private void initData() {
        mNotificationNotices = Prefs.getInt("preferenceReceiveNotificationsNotices", 1);
        mNotificationSound = Prefs.getInt("preferenceReceiveNotificationsSound", 1);
        // Any stored value other than 1 leaves a switch unchecked; for example, a stored 0 or 2
        // both show as off.
        mSwitchNotices.setChecked(mNotificationNotices == 1);
        mSwitchSounds.setChecked(mNotificationSound == 1);
        // The label follows the switch's checked state, not the raw int, so it stays consistent
        // with whatever setChecked produced.
        mNotificationSoundEnabled.setText(getString(mSwitchSounds.isChecked() ? R.string.into_settings_category_general_sound_on : R.string.into_settings_category_general_sound_off));
    }

    /**
     * Must run after initViews, which assigns mSoundRecyclerView, or the layout manager call fails
     * on a null field.
     */
    private void initSounds() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false);
        mSoundRecyclerView.setLayoutManager(layoutManager);
        // Tells the list that its own size does not depend on adapter contents; the list is
        // rebuilt with notifyDataSetChanged when a tone is picked.
        mSoundRecyclerView.setHasFixedSize(true);

        List<NotificationSoundObject> arrayList = getNotificationSounds();
        mSoundAdapter = new NotificationSoundAdapter(_mActivity, arrayList);
        mSoundAdapter.setListener(this);
        mSoundRecyclerView.setAdapter(mSoundAdapter);
    }

    /**
     * Returns the stored tone list. If helper returns an empty list, it inserts four built-in
     * tones and reads the list again, so a first run gets a filled list rather than an empty one.
     */
    private List<NotificationSoundObject> getNotificationSounds() {
        List<NotificationSoundObject> arrayList = helper.getNotificationSoundObjects(true);
        if (arrayList.size() == 0) {
            // The second argument is the number that startPlay maps to a raw resource: 1, 2 and 3
            // pick the three bundled tones, and -1 is only used by Default, which startPlay
            // matches by title instead. The third argument is 1 only for Default.
            helper.insertNotificationSoundObject("Default", -1, 1);
            helper.insertNotificationSoundObject("Intuition", 1, 0);
            helper.insertNotificationSoundObject("Open end", 2, 0);
            helper.insertNotificationSoundObject("Pull out", 3, 0);
            // Reads again instead of building the list locally, so the returned objects carry
            // whatever helper fills in on the stored rows.
            arrayList = helper.getNotificationSoundObjects(true);
        }
        return arrayList;
    }

    /**
     * Looks up every view through requireView(), so it can only run after onCreateView has
     * returned a view. It then restores the vibration, LED and priority groups and the tone label
     * from Prefs and helper.
     */
    private void initViews() {
        mVibrateExpandLayout = requireView().findViewById(R.id.into_vibrate_expand_layout);
        mLedExpandLayout = requireView().findViewById(R.id.into_led_expand_layout);
        mSoundExpandLayout = requireView().findViewById(R.id.into_sound_expand_layout);
        mPriorityExpandLayout = requireView().findViewById(R.id.into_priority_expand_layout);

        ImageButton backButton = requireView().findViewById(R.id.into_back);
        // Goes back through the host activity, which also leads to the onInvisible save, assuming
        // the base class calls it when the fragment leaves the screen.
        backButton.setOnClickListener(v -> _mActivity.onBackPressed());
        mSwitchSounds = requireView().findViewById(R.id.into_switch_sounds);
        mSwitchNotices = requireView().findViewById(R.id.into_switch_notices);
        mSwitchInChatSounds = requireView().findViewById(R.id.into_chat_switch);
        mVibrationsOff = requireView().findViewById(R.id.into_vibrations_off);
        mVibrationsOff.setOnClickListener(v -> onVibrationsOffClicked());
        mVibrationsShort = requireView().findViewById(R.id.into_vibrations_short);
        mVibrationsShort.setOnClickListener(v -> onVibrationsShortClicked());
        mVibrationsMiddle = requireView().findViewById(R.id.into_vibrations_middle);
        mVibrationsMiddle.setOnClickListener(v -> onVibrationsMiddleClicked());
        mVibrationsLong = requireView().findViewById(R.id.into_vibrations_long);
        mVibrationsLong.setOnClickListener(v -> onVibrationsLongClicked());
        mVibrationOption = requireView().findViewById(R.id.into_vibrations_option);
        mNotificationSoundEnabled = requireView().findViewById(R.id.into_notifications_sounds);
        mNotificationSoundEnabled.setOnClickListener(v -> onSoundNotificationClicked());
        mSoundRecyclerView = requireView().findViewById(R.id.into_notification_sound_recycler_view);
        mSoundOption = requireView().findViewById(R.id.into_notification_sound_choice);
        mLed1 = requireView().findViewById(R.id.into_led_1);
        mLed1.setOnClickListener(v -> onLed1Clicked());
        mLed2 = requireView().findViewById(R.id.into_led_2);
        mLed2.setOnClickListener(v -> onLed2Clicked());
        mLed3 = requireView().findViewById(R.id.into_led_3);
        mLed3.setOnClickListener(v -> onLed3Clicked());
        mLed4 = requireView().findViewById(R.id.into_led_4);
        mLed4.setOnClickListener(v -> onLed4Clicked());
        mLedOption = requireView().findViewById(R.id.into_led_option);
        mPriorityStandard = requireView().findViewById(R.id.into_priority_standard);
        mPriorityStandard.setOnClickListener(v -> onPriorityStandard());
        mPriorityHigh = requireView().findViewById(R.id.into_priority_high);
        mPriorityHigh.setOnClickListener(v -> onPriorityHigh());
        mPriorityOption = requireView().findViewById(R.id.into_priority_option);
        TextView notificationView = requireView().findViewById(R.id.into_notification_notices);
        // The label rows toggle their switch. Because toggle goes through setChecked, the switch's
        // checked-change listener still runs and updates the field or Prefs.
        notificationView.setOnClickListener(v -> mSwitchNotices.toggle());
        TextView inChatView = requireView().findViewById(R.id.into_chat_sounds);
        inChatView.setOnClickListener(v -> mSwitchInChatSounds.toggle());

        // Defaults used when nothing is stored: vibration 1 (off), LED 1, priority 2 (high).
        mVibrationChoice = Prefs.getInt("preferenceVibrationChoice", 1);
        mLedChoice = Prefs.getInt("preferenceLedChoice", 1);
        mPriorityChoice = Prefs.getInt("preferencePriorityChoice", 2);

        mSwitchInChatSounds.setChecked(Prefs.getBoolean("preferenceInChatSound", true));

        // Each branch highlights one row in yellow, gives it the check drawable on the right and
        // resets the other three to the normal icon. A stored value outside 1 to 4 matches no
        // branch, so the rows and summary keep their layout defaults.
        if (mVibrationChoice == 1) {
            mVibrationsOff.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
            mVibrationsShort.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mVibrationsMiddle.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mVibrationsLong.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mVibrationOption.setText(getString(R.string.into_settings_category_general_vibration_level_off));
            mVibrationsShort.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_vibration_normal, 0, 0, 0);
            mVibrationsMiddle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_vibration_normal, 0, 0, 0);
            mVibrationsLong.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_vibration_normal, 0, 0, 0);
            mVibrationsOff.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_vibration, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        } else if (mVibrationChoice == 2) {
            mVibrationsShort.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
            mVibrationsOff.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mVibrationsMiddle.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mVibrationsLong.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mVibrationOption.setText(getString(R.string.into_settings_category_general_vibration_level_short));
            mVibrationsOff.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_vibration_normal, 0, 0, 0);
            mVibrationsMiddle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_vibration_normal, 0, 0, 0);
            mVibrationsLong.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_vibration_normal, 0, 0, 0);
            mVibrationsShort.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_vibration, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        } else if (mVibrationChoice == 3) {
            mVibrationsMiddle.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
            mVibrationsOff.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mVibrationsShort.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mVibrationsLong.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mVibrationOption.setText(getString(R.string.into_settings_category_general_vibration_level_standard));
            mVibrationsOff.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_vibration_normal, 0, 0, 0);
            mVibrationsShort.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_vibration_normal, 0, 0, 0);
            mVibrationsLong.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_vibration_normal, 0, 0, 0);
            mVibrationsMiddle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_vibration, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        } else if (mVibrationChoice == 4) {
            mVibrationsOff.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mVibrationsShort.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mVibrationsMiddle.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mVibrationsLong.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
            mVibrationOption.setText(getString(R.string.into_settings_category_general_vibration_level_long));
            mVibrationsOff.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_vibration_normal, 0, 0, 0);
            mVibrationsShort.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_vibration_normal, 0, 0, 0);
            mVibrationsMiddle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_vibration_normal, 0, 0, 0);
            mVibrationsLong.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_vibration, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        }

        // Same pattern for LEDs: for example, with mLedChoice 3 the third row turns yellow with
        // the green icon plus the check, and the other rows keep their own colour icons without a
        // check.
        if (mLedChoice == 1) {
            mLed1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
            mLed2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mLed3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mLed4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mLed2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_led_color_white, 0, 0, 0);
            mLed3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_led_color_green, 0, 0, 0);
            mLed4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_led_color_red, 0, 0, 0);
            mLedOption.setText(getString(R.string.into_settings_category_general_led_color_1));
            mLed1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_led_color_purple, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        } else if (mLedChoice == 2) {
            mLed2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
            mLed1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mLed3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mLed4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mLed1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_led_color_purple, 0, 0, 0);
            mLed3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_led_color_green, 0, 0, 0);
            mLed4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_led_color_red, 0, 0, 0);
            mLedOption.setText(getString(R.string.into_settings_category_general_led_color_2));
            mLed2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_led_color_white, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        } else if (mLedChoice == 3) {
            mLed3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
            mLed1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mLed2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mLed4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mLedOption.setText(getString(R.string.into_settings_category_general_led_color_3));
            mLed1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_led_color_purple, 0, 0, 0);
            mLed2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_led_color_white, 0, 0, 0);
            mLed4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_led_color_red, 0, 0, 0);
            mLed3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_led_color_green, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        } else if (mLedChoice == 4) {
            mLed4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
            mLed1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mLed2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mLed3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mLedOption.setText(getString(R.string.into_settings_category_general_led_color_4));
            mLed1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_led_color_purple, 0, 0, 0);
            mLed2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_led_color_white, 0, 0, 0);
            mLed3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_led_color_green, 0, 0, 0);
            mLed4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_led_color_red, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        }

        // Only 1 and 2 are handled; any other stored priority leaves both rows as the layout
        // defines them.
        if (mPriorityChoice == 1) {
            mPriorityStandard.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
            mPriorityHigh.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mPriorityOption.setText(getString(R.string.into_settings_category_general_priority_standard));
            mPriorityHigh.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_priority_normal, 0, 0, 0);
            mPriorityStandard.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_priority, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        } else if (mPriorityChoice == 2) {
            mPriorityHigh.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
            mPriorityStandard.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mPriorityOption.setText(getString(R.string.into_settings_category_general_priority_high));
            mPriorityStandard.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_priority_normal, 0, 0, 0);
            mPriorityHigh.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_priority, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        }

        // When helper reports no selected tone, the summary label keeps its layout text.
        NotificationSoundObject selectedItem = helper.getSelectedSoundObject();
        if (selectedItem != null) {
            mSoundOption.setText(selectedItem.getTitle());
        }

        // A circular selector sized to 42 dp converted to pixels, using colorPrimary and the 85%
        // white colour.
        backButton.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42.0f), ContextCompat.getColor(_mActivity, R.color.colorPrimary), ContextCompat.getColor(_mActivity, R.color.fashion_white_85)));
    }

    /**
     * The four LED handlers share one shape: highlight the tapped row, reset the others, update
     * the summary, store the choice right away and flip the panel. A change to the row styling has
     * to be made in each handler and in the matching branch of initViews.
     */
    private void onLed1Clicked() {
        mLed1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mLed2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mLed3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mLed4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mLedOption.setText(getString(R.string.into_settings_category_general_led_color_1));
        mLedChoice = 1;
        mLed2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_led_color_white, 0, 0, 0);
        mLed3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_led_color_green, 0, 0, 0);
        mLed4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_led_color_red, 0, 0, 0);
        mLed1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_led_color_purple, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        // Written at once, so leaving the screen by any path keeps the LED choice; this does not
        // wait for onInvisible.
        Prefs.putInt("preferenceLedChoice", mLedChoice);
        // Flips the panel's expanded state with the animated flag, after the new value is already
        // saved.
        mLedExpandLayout.toggle(true);
    }

    private void onLed2Clicked() {
        mLed2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mLed1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mLed3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mLed4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mLedOption.setText(getString(R.string.into_settings_category_general_led_color_2));
        mLedChoice = 2;
        mLed1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_led_color_purple, 0, 0, 0);
        mLed3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_led_color_green, 0, 0, 0);
        mLed4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_led_color_red, 0, 0, 0);
        mLed2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_led_color_white, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        Prefs.putInt("preferenceLedChoice", mLedChoice);
        mLedExpandLayout.toggle(true);
    }

    private void onLed3Clicked() {
        mLed3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mLed1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mLed2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mLed4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mLedOption.setText(getString(R.string.into_settings_category_general_led_color_3));
        mLedChoice = 3;
        mLed1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_led_color_purple, 0, 0, 0);
        mLed2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_led_color_white, 0, 0, 0);
        mLed4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_led_color_red, 0, 0, 0);
        mLed3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_led_color_green, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        Prefs.putInt("preferenceLedChoice", mLedChoice);
        mLedExpandLayout.toggle(true);
    }

    private void onLed4Clicked() {
        mLed4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mLed1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mLed2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mLed3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mLedOption.setText(getString(R.string.into_settings_category_general_led_color_4));
        mLedChoice = 4;
        mLed1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_led_color_purple, 0, 0, 0);
        mLed2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_led_color_white, 0, 0, 0);
        mLed3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_led_color_green, 0, 0, 0);
        mLed4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_led_color_red, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        Prefs.putInt("preferenceLedChoice", mLedChoice);
        mLedExpandLayout.toggle(true);
    }

    /**
     * Stores 2, the same value that initViews reads as high; onPriorityStandard stores 1.
     */
    private void onPriorityHigh() {
        mPriorityHigh.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mPriorityStandard.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mPriorityOption.setText(getString(R.string.into_settings_category_general_priority_high));
        mPriorityChoice = 2;
        mPriorityStandard.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_priority_normal, 0, 0, 0);
        mPriorityHigh.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_priority, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        Prefs.putInt("preferencePriorityChoice", mPriorityChoice);
        mPriorityExpandLayout.toggle(true);
    }

    private void onPriorityStandard() {
        mPriorityStandard.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mPriorityHigh.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mPriorityOption.setText(getString(R.string.into_settings_category_general_priority_standard));
        mPriorityChoice = 1;
        mPriorityHigh.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_priority_normal, 0, 0, 0);
        mPriorityStandard.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_priority, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        Prefs.putInt("preferencePriorityChoice", mPriorityChoice);
        mPriorityExpandLayout.toggle(true);
    }

    /**
     * toggle() triggers the sounds switch listener, which already stores the new 1 or 0 value and
     * updates this label's text.
     */
    private void onSoundNotificationClicked() {
        mSwitchSounds.toggle();
        mNotificationSoundEnabled.setText(getString(mSwitchSounds.isChecked() ? R.string.into_settings_category_general_sound_on : R.string.into_settings_category_general_sound_off));
    }

    /**
     * Saves the notices flag only when it differs from the stored value, then asks WorkLauncher to
     * schedule its notification-settings jobs. For example, stored 1 and switch now off gives
     * field 0, so 0 is written and jobs are scheduled; if nothing changed, no write or scheduling
     * happens.
     */
    private void onUpdateInformation() {
        try {
            boolean needUpdate = false;
            // The default of 1 matches initData's default, so a missing key with the switch left
            // on counts as unchanged.
            if (mNotificationNotices != Prefs.getInt("preferenceReceiveNotificationsNotices", 1)) {
                Prefs.putInt("preferenceReceiveNotificationsNotices", mNotificationNotices);
                needUpdate = true;
            }

            if (needUpdate) {
                // needUpdate is always true whenever this call is reached.
                WorkLauncher.scheduleNotificationSettingsJobs(mNotificationNotices, needUpdate);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Toast.makeText(_mActivity, R.string.into_layout_settings_update_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The vibration handlers follow the LED pattern; long stores 4, which initViews restores with
     * the long label.
     */
    private void onVibrationsLongClicked() {
        mVibrationsLong.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mVibrationsOff.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mVibrationsShort.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mVibrationsMiddle.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mVibrationOption.setText(getString(R.string.into_settings_category_general_vibration_level_long));
        mVibrationChoice = 4;
        mVibrationsOff.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_vibration_normal, 0, 0, 0);
        mVibrationsShort.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_vibration_normal, 0, 0, 0);
        mVibrationsMiddle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_vibration_normal, 0, 0, 0);
        mVibrationsLong.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_vibration, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        Prefs.putInt("preferenceVibrationChoice", mVibrationChoice);
        mVibrateExpandLayout.toggle(true);
    }

    private void onVibrationsMiddleClicked() {
        mVibrationsMiddle.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mVibrationsOff.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mVibrationsShort.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mVibrationsLong.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mVibrationOption.setText(getString(R.string.into_settings_category_general_vibration_level_standard));
        mVibrationChoice = 3;
        mVibrationsOff.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_vibration_normal, 0, 0, 0);
        mVibrationsShort.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_vibration_normal, 0, 0, 0);
        mVibrationsLong.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_vibration_normal, 0, 0, 0);
        mVibrationsMiddle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_vibration, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        Prefs.putInt("preferenceVibrationChoice", mVibrationChoice);
        mVibrateExpandLayout.toggle(true);
    }

    /**
     * Stores 1, the default value, so a saved off choice looks the same as a screen that was never
     * changed.
     */
    private void onVibrationsOffClicked() {
        mVibrationsOff.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mVibrationsShort.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mVibrationsMiddle.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mVibrationsLong.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mVibrationOption.setText(getString(R.string.into_settings_category_general_vibration_level_off));
        mVibrationChoice = 1;
        mVibrationsShort.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_vibration_normal, 0, 0, 0);
        mVibrationsMiddle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_vibration_normal, 0, 0, 0);
        mVibrationsLong.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_vibration_normal, 0, 0, 0);
        Prefs.putInt("preferenceVibrationChoice", mVibrationChoice);
        mVibrationsOff.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_vibration, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        mVibrateExpandLayout.toggle(true);
    }

    private void onVibrationsShortClicked() {
        mVibrationsShort.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mVibrationsOff.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mVibrationsMiddle.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mVibrationsLong.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mVibrationOption.setText(getString(R.string.into_settings_category_general_vibration_level_short));
        mVibrationChoice = 2;
        mVibrationsOff.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_vibration_normal, 0, 0, 0);
        mVibrationsMiddle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_vibration_normal, 0, 0, 0);
        mVibrationsLong.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_vibration_normal, 0, 0, 0);
        mVibrationsShort.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_vibration, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        Prefs.putInt("preferenceVibrationChoice", mVibrationChoice);
        mVibrateExpandLayout.toggle(true);
    }

    /**
     * Attached only after initData has set the initial checked states, so restoring saved values
     * does not write them back.
     */
    private void setListeners() {
        mSwitchSounds.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            mNotificationSound = compoundButton.isChecked() ? 1 : 0;
            mNotificationSoundEnabled.setText(getString(mSwitchSounds.isChecked() ? R.string.into_settings_category_general_sound_on : R.string.into_settings_category_general_sound_off));
            Prefs.putInt("preferenceReceiveNotificationsSound", mNotificationSound);
        });

        // Records the change only in the field; Prefs and the scheduled jobs are updated later by
        // onUpdateInformation.
        mSwitchNotices.setOnCheckedChangeListener((compoundButton, isChecked) -> mNotificationNotices = compoundButton.isChecked() ? 1 : 0);

        // Stored as a boolean at once, unlike the int flags used for the other two switches.
        mSwitchInChatSounds.setOnCheckedChangeListener((compoundButton, isChecked) -> Prefs.putBoolean("preferenceInChatSound", compoundButton.isChecked()));
    }

    /**
     * Picks a sound Uri and starts a new MediaPlayer on it, storing it in mPlayer so that stopPlay
     * can release it. Callers stop the previous player first, as onSoundPlay does.
     */
    private void startPlay(NotificationSoundObject notificationSoundObject) {
        try {
            Uri textTone;
            // Default is matched by title and plays the device's default notification tone instead
            // of a bundled file.
            if (notificationSoundObject.getTitle().equals("Default")) {
                mPlayer = MediaPlayer.create(this._mActivity, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            } else {
                // Tone numbers map to raw resources: 1 is intuition, 2 is open_ended, and any
                // other number, such as 3, falls through to pull_out.
                if (notificationSoundObject.getSound() == 1) {
                    textTone = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.intuition);
                } else if (notificationSoundObject.getSound() == 2) {
                    textTone = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.open_ended);
                } else {
                    textTone = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.pull_out);
                }
                mPlayer = MediaPlayer.create(this._mActivity, textTone);
            }
            // MediaPlayer.create returns null when it cannot prepare the source, so start() then
            // throws; that and any other failure end in the catch and show the play-error toast.
            mPlayer.start();
        } catch (Exception e) {
            Toast.makeText(_mActivity, R.string.into_toast_play_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stops and releases the current preview. Setting the field to null makes a second call a
     * no-op, so onSoundPlay and onDestroyView can both call it safely.
     */
    private void stopPlay() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Sets the navigation bar to black before the base onCreate runs.
        AndroidUtilities.setNavigationBarColor(_mActivity, R.color.black);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Picks the large-text layout when the text size preference is on; both layouts must hold
        // every id that initViews looks up.
        boolean large = Prefs.getBoolean("preferenceTextSizeLarge", false);
        return inflater.inflate(large ? R.layout.fragment_notifications_settings_large : R.layout.fragment_notifications_settings, container, false);
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // The point where the notices flag is saved and its jobs are scheduled, after the base
        // class's own handling.
        onUpdateInformation();
    }

    @Override
    public void onDestroyView() {
        // Releases any playing preview before the views go away, so playback does not continue
        // past this fragment's view.
        stopPlay();
        super.onDestroyView();
    }

    @Override
    public void onItemClicked(NotificationSoundObject notificationSoundObject) {
        // Stays 0 when no title matches, and the swap of index 0 with itself then changes nothing.
        int position = 0;
        for (int startIndex = 0; startIndex < mSoundAdapter.getItemCount(); startIndex++) {
            // Items are matched by title, not id. If two items share a title, both are marked
            // selected and position ends at the later one.
            if (mSoundAdapter.getItem(startIndex) != null && mSoundAdapter.<NotificationSoundObject>getItem(startIndex).getTitle().equals(notificationSoundObject.getTitle())) {
                mSoundAdapter.<NotificationSoundObject>getItem(startIndex).setSelected(1);
                helper.updateSoundSelected(mSoundAdapter.<NotificationSoundObject>getItem(startIndex).getId(), 1);
                // Only the newly selected tone gets its date updated; the deselected ones keep
                // theirs.
                helper.updateSoundDate(mSoundAdapter.<NotificationSoundObject>getItem(startIndex).getId());
                position = startIndex;
            } else if (mSoundAdapter.getItem(startIndex) != null) {
                mSoundAdapter.<NotificationSoundObject>getItem(startIndex).setSelected(0);
                helper.updateSoundSelected(mSoundAdapter.<NotificationSoundObject>getItem(startIndex).getId(), 0);
            }
        }
        // Move the chosen sound to the top of the list
        Collections.swap(mSoundAdapter.getTotalItemCount(), position, 0);
        // Stores the tone number, not its title. Choosing Default stores -1, and choosing the
        // first bundled tone stores 1.
        Prefs.putInt("preferenceSoundChoice", notificationSoundObject.getSound());
        // The whole list is redrawn because both the selection flags and the order changed. For
        // example, picking index 2 swaps it with index 0, so the old first item moves to index 2.
        mSoundAdapter.notifyDataSetChanged();
        mSoundOption.setText(notificationSoundObject.getTitle());
        // Flips the sound panel after the summary text shows the new title.
        mSoundExpandLayout.toggle(true);
    }

    @Override
    public void onSoundPlay(NotificationSoundObject notificationSoundObject) {
        // Stops any current preview first, so rapid taps never leave two players running or an
        // unreleased one behind.
        stopPlay();
        startPlay(notificationSoundObject);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initData();
        initSounds();
        setListeners();
    }
}
