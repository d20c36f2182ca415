/*
 * A settings screen that mirrors six stored preferences in switches, keeps the user's edits in
 * fields, and writes only the changed values back to Prefs when the screen becomes invisible.
 * initViews runs once the view exists: it reads each preference into its field and switch, and
 * wires each row's title to toggle the matching switch. The incognito icon switch is the
 * exception: it never holds an unconfirmed value, and its confirmation dialog stores the
 * preference and swaps the launcher alias at once. Visibility and font changes are broadcast
 * through NotificationCenter, and the fragment observes an outside visibility update between
 * initViews and onDestroy.
 */
package com.jalravio.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.AppIconNameChanger;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class GeneralSettingsFragment extends BaseBackFragment
		implements NotificationCenter.NotificationCenterDelegate {
	
	private SwitchCompat mSwitchVibrate;
	
	private SwitchCompat mSwitchSwipe;
	
	private SwitchCompat mSwitchVisible;
	
	private SwitchCompat mSwitchIncognito;
	
	private SwitchCompat mSwitchEnter;
	
	private SwitchCompat mSwitchTextSize;
	
	private TextView mVibrateText, mVibrateInfo, mSwipeText, mSwipeInfo,
			mVisibleText, mVisibleInfo, mIncognitoText, mIncognitoInfo, mSendEnterText, mSendEnterInfo, mTextSizeText, mTextSizeInfo;
	
	/**
	 * Pending value, kept in step with its switch and written to Prefs only by
	 * onUpdateInformation; the same holds for the other boolean fields below.
	 */
	private boolean mSwipeToDelete;
	
	private boolean mVibrateMatch;
	
	private boolean mSendMessagesWithEnter;
	
	private boolean mFontSizeLarge;
	
	/**
	 * Stored as an int rather than a boolean: 1 means the visibility switch is checked, 0 means it
	 * is not.
	 */
	private int mShowMeOnJalraVio;
	
	/**
	 * Shows a confirmation dialog for flipping the incognito icon preference; nothing is stored or
	 * changed unless the positive button is pressed.
	 */
	private void changeAppIcon() {
		// The target value is the inverse of what is stored, so the message, image and confirm
		// action all describe that flip.
		final boolean show = !Prefs.getBoolean("preferenceShowIncognitoIcon", false);
		AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);
		View dialogView =
				LayoutInflater.from(_mActivity).inflate(mFontSizeLarge ? R.layout.into_alert_view_incognito_large :
						R.layout.into_alert_view_incognito, null);
		builder.setView(dialogView);
		
		RoundedImageView into_image = dialogView.findViewById(R.id.into_image);
		TextView message = dialogView.findViewById(R.id.into_desc_error);
		
		message.setText(getString(show ? R.string.into_alert_change_app_icon_desc : R.string.into_alert_change_app_icon_desc1));
		
		into_image.setImageResource(show ? R.drawable.into_ic_change_app_icon_2 : R.drawable.into_ic_change_app_icon_1);
		
		builder.setPositiveButton(R.string.into_btn_confirm, (dialog, which) -> {
			// Saving before setChecked matters: the incognito switch listener then sees the new
			// checked state equal to the stored value and returns without reopening this dialog.
			Prefs.putBoolean("preferenceShowIncognitoIcon", show);
			mSwitchIncognito.setChecked(Prefs.getBoolean("preferenceShowIncognitoIcon", false));
			
			// Switch the launcher entry between the default and the calculator alias
			String disabledName = show ? ".IntroActivityDefault" : ".IntroActivityCalculator";
			// With show true, .IntroActivityCalculator becomes active and .IntroActivityDefault is
			// disabled; with show false the two swap.
			String activeName = !show ? ".IntroActivityDefault" : ".IntroActivityCalculator";
			List<String> names = new ArrayList<>();
			names.add(disabledName);
			new AppIconNameChanger.Builder(_mActivity)
					.activeName(activeName)
					.disableNames(names)
					.packageName("com.jalravio")
					.build()
					.setNow();
		});
		
		// Cancel only dismisses, leaving both the preference and the switch as they were.
		builder.setNegativeButton(R.string.into_btn_cancel, null);
		
		AlertDialog alert = builder.create();
		alert.show();
		// Button sizes are set after show(), because AlertDialog.getButton returns null until the
		// dialog has been created. Tablet options 1 and 2 use 17 or 18 dp; any other value uses 14
		// or 15.
		float textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15f : 14f);
		if (AndroidUtilities.getTabletOption() == 1) {
			textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18f : 17f);
		} else if (AndroidUtilities.getTabletOption() == 2) {
			textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18f : 17f);
		}
		
		alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}
	
	/**
	 * Needs the fragment's view, since requireView throws without one; it also registers this
	 * fragment as an observer.
	 */
	private void initViews() {
		NotificationCenter.getInstance().addObserver(this, NotificationCenter.settingsFragmentUpdateShowMeOnJalraVio);
		
		mSwitchVibrate = requireView().findViewById(R.id.into_switch_vibrate);
		mSwitchSwipe = requireView().findViewById(R.id.into_switch_swipe);
		mSwitchVisible = requireView().findViewById(R.id.into_switch_visible);
		mSwitchIncognito = requireView().findViewById(R.id.into_switch_incognito);
		mSwitchEnter = requireView().findViewById(R.id.into_switch_enter);
		mSwitchTextSize = requireView().findViewById(R.id.into_switch_text_size);
		
		mVibrateText = requireView().findViewById(R.id.into_discovery_vibrate_text);
		mVibrateText.setOnClickListener(view -> onDiscoveryVibrateTextClicked());
		mVibrateInfo = requireView().findViewById(R.id.into_vibrate_info);
		
		mSwipeText = requireView().findViewById(R.id.into_discovery_swipe_text);
		mSwipeText.setOnClickListener(view -> onDiscoverySwipedTextClicked());
		mSwipeInfo = requireView().findViewById(R.id.into_swipe_info);
		
		mVisibleText = requireView().findViewById(R.id.into_discovery_visible_text);
		mVisibleText.setOnClickListener(view -> onDiscoveryVisibleTextClicked());
		mVisibleInfo = requireView().findViewById(R.id.into_visible_info);
		
		mIncognitoText = requireView().findViewById(R.id.into_discovery_incognito_text);
		mIncognitoText.setOnClickListener(view -> onDiscoveryIncognitoTextClicked());
		mIncognitoInfo = requireView().findViewById(R.id.into_incognito_info);
		
		mSendEnterText = requireView().findViewById(R.id.into_discovery_enter_text);
		mSendEnterText.setOnClickListener(view -> onDiscoveryEnterTextClicked());
		mSendEnterInfo = requireView().findViewById(R.id.into_enter_info);
		
		mTextSizeText = requireView().findViewById(R.id.into_text_size_text);
		mTextSizeText.setOnClickListener(view -> onTextSizeClicked());
		mTextSizeInfo = requireView().findViewById(R.id.into_text_size_info);
		
		// These defaults must match the ones in onUpdateInformation, so that an unset key with an
		// untouched switch compares equal and is not written.
		mSwipeToDelete = Prefs.getBoolean("preferenceSwipeToDelete", true);
		mSwitchSwipe.setChecked(mSwipeToDelete);
		
		// A missing key counts as visible, 1.
		mShowMeOnJalraVio = Prefs.getInt("preferenceShowMeOnJalraVio", 1);
		mSwitchVisible.setChecked(mShowMeOnJalraVio == 1);
		
		mSwitchIncognito.setChecked(Prefs.getBoolean("preferenceShowIncognitoIcon", false));
		
		mSendMessagesWithEnter = Prefs.getBoolean("preferenceSendWithEnter", false);
		mSwitchEnter.setChecked(mSendMessagesWithEnter);
		// Set here once because the listener below only updates the text on a change.
		mSendEnterInfo.setText(getString(mSendMessagesWithEnter ? R.string.into_settings_category_discovery_enter_info_enabled : R.string.into_settings_category_discovery_enter_info_disabled));
		
		mFontSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
		mSwitchTextSize.setChecked(mFontSizeLarge);
		mTextSizeInfo.setText(getString(mFontSizeLarge ? R.string.into_settings_category_text_size_large : R.string.into_settings_category_text_size_normal));
		
		mVibrateMatch = Prefs.getBoolean("preferenceVibrateMatch", true);
		mSwitchVibrate.setChecked(mVibrateMatch);
		// The vibrate, swipe and visibility listeners only update fields; nothing is saved until
		// the screen becomes invisible.
		mSwitchVibrate.setOnCheckedChangeListener((buttonView, isChecked) -> mVibrateMatch = buttonView.isChecked());
		
		mSwitchSwipe.setOnCheckedChangeListener((buttonView, isChecked) -> mSwipeToDelete = buttonView.isChecked());
		
		mSwitchVisible.setOnCheckedChangeListener((buttonView, isChecked) -> mShowMeOnJalraVio = buttonView.isChecked() ? 1 : 0);
		
		// The switch only reflects the stored value; the change itself goes through the confirmation dialog
		mSwitchIncognito.setOnCheckedChangeListener((buttonView, isChecked) -> {
			// Setting it back to the stored value (here or on confirming) is no request
			if (isChecked == Prefs.getBoolean("preferenceShowIncognitoIcon", false)) return;
			// Reverts the user's flip to the stored value; the listener runs again for this change
			// and returns early because the values match.
			mSwitchIncognito.setChecked(Prefs.getBoolean("preferenceShowIncognitoIcon", false));
			changeAppIcon();
		});
		
		mSwitchEnter.setOnCheckedChangeListener((buttonView, isChecked) -> {
			mSendMessagesWithEnter = buttonView.isChecked();
			mSendEnterInfo.setText(getString(buttonView.isChecked() ? R.string.into_settings_category_discovery_enter_info_enabled : R.string.into_settings_category_discovery_enter_info_disabled));
		});
		
		mSwitchTextSize.setOnCheckedChangeListener((buttonView, isChecked) -> {
			mFontSizeLarge = buttonView.isChecked();
			mTextSizeInfo.setText(getString(mFontSizeLarge ? R.string.into_settings_category_text_size_large : R.string.into_settings_category_text_size_normal));
			// Resizes the rows at once, because the layout chosen in onCreateView follows the
			// stored value, not this unsaved one.
			updateSettingsTextSize();
		});
	}
	
	/**
	 * Arguments are an empty bundle; the fragment reads all its state from Prefs.
	 */
	public static GeneralSettingsFragment newInstance() {
		Bundle args = new Bundle();
		GeneralSettingsFragment fragment = new GeneralSettingsFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	private void onDiscoveryEnterTextClicked() {
		mSwitchEnter.toggle();
	}
	
	/**
	 * Opens the dialog directly, since toggling the switch would only route through its listener
	 * to the same call.
	 */
	private void onDiscoveryIncognitoTextClicked() {
		changeAppIcon();
	}
	
	private void onDiscoverySwipedTextClicked() {
		mSwitchSwipe.toggle();
	}
	
	private void onDiscoveryVibrateTextClicked() {
		mSwitchVibrate.toggle();
	}
	
	private void onDiscoveryVisibleTextClicked() {
		mSwitchVisible.toggle();
	}
	
	private void onTextSizeClicked() {
		mSwitchTextSize.toggle();
	}
	
	/**
	 * Compares each pending field with its stored value and writes only the differences. For
	 * example, turning visibility off stores 0, posts the local update and schedules background
	 * work with 0.
	 */
	private void onUpdateInformation() {
		
		try {
			boolean update = false;
			
			if (mSwipeToDelete != Prefs.getBoolean("preferenceSwipeToDelete", true)) {
				Prefs.putBoolean("preferenceSwipeToDelete", mSwipeToDelete);
			}
			
			if (mVibrateMatch != Prefs.getBoolean("preferenceVibrateMatch", true)) {
				Prefs.putBoolean("preferenceVibrateMatch", mVibrateMatch);
			}
			
			// Only a visibility change sets update, so the scheduled work runs only when that
			// value was actually written.
			if (mShowMeOnJalraVio != Prefs.getInt("preferenceShowMeOnJalraVio", 1)) {
				update = true;
				Prefs.putInt("preferenceShowMeOnJalraVio", mShowMeOnJalraVio);
				NotificationCenter.getInstance().postNotificationName(NotificationCenter.localUpdateShowMeOnJalraVio);
			}
			
			if (mSendMessagesWithEnter != Prefs.getBoolean("preferenceSendWithEnter", false)) {
				Prefs.putBoolean("preferenceSendWithEnter", mSendMessagesWithEnter);
			}
			
			if (mFontSizeLarge != Prefs.getBoolean("preferenceTextSizeLarge", false)) {
				Prefs.putBoolean("preferenceTextSizeLarge", mFontSizeLarge);
				// Posted after the write so observers reading Prefs see the new font size.
				NotificationCenter.getInstance().postNotificationName(NotificationCenter.localUpdateFontSize);
			}
			
			if (update) {
				WorkLauncher.scheduleUpdateSettings(mShowMeOnJalraVio, true);
			}
			
		} catch (Exception e) {
			// Any exception is recorded and swallowed; writes made before it remain stored.
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}
	
	/**
	 * Screen type 0 uses 13 or 14 dp for titles and 12 or 13 dp for info lines; any other type
	 * uses 15 or 16 and 14 or 15, the larger of each pair when mFontSizeLarge is set. A phone with
	 * large font gives titles of dp(14) and info of dp(13) pixels. The null checks let it run
	 * before every view is bound.
	 */
	private void updateSettingsTextSize() {
		int screenType = AndroidUtilities.getTabletOption();
		if (mSwipeText != null) {
			mSwipeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(screenType == 0 ? mFontSizeLarge ? 14f : 13f : mFontSizeLarge ? 16f : 15f));
		}
		if (mSwipeInfo != null) {
			mSwipeInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(screenType == 0 ? mFontSizeLarge ? 13f : 12f : mFontSizeLarge ? 15f : 14f));
		}
		if (mVibrateText != null) {
			mVibrateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(screenType == 0 ? mFontSizeLarge ? 14f : 13f : mFontSizeLarge ? 16f : 15f));
		}
		if (mVibrateInfo != null) {
			mVibrateInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(screenType == 0 ? mFontSizeLarge ? 13f : 12f : mFontSizeLarge ? 15f : 14f));
		}
		if (mVisibleText != null) {
			mVisibleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(screenType == 0 ? mFontSizeLarge ? 14f : 13f : mFontSizeLarge ? 16f : 15f));
		}
		if (mVisibleInfo != null) {
			mVisibleInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(screenType == 0 ? mFontSizeLarge ? 13f : 12f : mFontSizeLarge ? 15f : 14f));
		}
		if (mIncognitoText != null) {
			mIncognitoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(screenType == 0 ? mFontSizeLarge ? 14f : 13f : mFontSizeLarge ? 16f : 15f));
		}
		if (mIncognitoInfo != null) {
			mIncognitoInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(screenType == 0 ? mFontSizeLarge ? 13f : 12f : mFontSizeLarge ? 15f : 14f));
		}
		if (mSendEnterText != null) {
			mSendEnterText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(screenType == 0 ? mFontSizeLarge ? 14f : 13f : mFontSizeLarge ? 16f : 15f));
		}
		if (mSendEnterInfo != null) {
			mSendEnterInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(screenType == 0 ? mFontSizeLarge ? 13f : 12f : mFontSizeLarge ? 15f : 14f));
		}
		if (mTextSizeText != null) {
			mTextSizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(screenType == 0 ? mFontSizeLarge ? 14f : 13f : mFontSizeLarge ? 16f : 15f));
		}
		if (mTextSizeInfo != null) {
			if (screenType == 0) {
				mTextSizeInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(mFontSizeLarge ? 13f : 12f));
			} else {
				mTextSizeInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(mFontSizeLarge ? 15f : 14f));
			}
		}
	}
	
	@Override
	public void didReceivedNotification(int id, Object... args) {
		// Reloads visibility from Prefs; setChecked fires the visibility listener, which sets the
		// field to the same value again.
		if (id == NotificationCenter.settingsFragmentUpdateShowMeOnJalraVio) {
			mShowMeOnJalraVio = Prefs.getInt("preferenceShowMeOnJalraVio", 1);
			mSwitchVisible.setChecked(mShowMeOnJalraVio == 1);
		}
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// Sets the navigation bar color before the base class runs its own onCreate.
		AndroidUtilities.setNavigationBarColor(_mActivity, R.color.black);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout follows the stored preference, so an unsaved text size switch takes effect
		// only through updateSettingsTextSize until the view is recreated.
		return inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ?
				R.layout.fragment_general_settings_large : R.layout.fragment_general_settings, container, false);
	}
	
	@Override
	public void onDestroy() {
		// Matches the registration in initViews so the shared NotificationCenter no longer calls
		// this fragment.
		NotificationCenter.getInstance().removeObserver(this, NotificationCenter.settingsFragmentUpdateShowMeOnJalraVio);
		super.onDestroy();
	}
	
	@Override
	public void onInvisible() {
		// Saves pending edits each time the screen is hidden, before the base class handles
		// invisibility.
		onUpdateInformation();
		super.onInvisible();
	}
	
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Called after super so the view is attached and requireView succeeds in initViews.
		initViews();
	}
}
