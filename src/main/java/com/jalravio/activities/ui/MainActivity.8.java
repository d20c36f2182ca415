package com.jalravio.activities.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.jalravio.R;
import com.jalravio.activities.base.BaseMainFragment;
import com.jalravio.activities.base.BaseSupportActivity;
import com.jalravio.fragments.dialog.CardsMatchDialog;
import com.jalravio.fragments.dialog.DiscoverFilterDialog;
import com.jalravio.fragments.dialog.PowersDialog;
import com.jalravio.fragments.dialog.ReportDialog;
import com.jalravio.fragments.dialog.StartOverviewDialog;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.imageloader.UserConfig;
import com.jalravio.objects.ChatObject;
import com.jalravio.objects.DiscoverObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.views.BottomBar;

public class MainActivity extends BaseSupportActivity implements NotificationCenter.NotificationCenterDelegate,
										 			   			 DiscoverFilterDialog.onDiscoverFilterListener,
										 			   			 BaseMainFragment.OnBackToFirstListener,
																 ReportDialog.OnCompleteListener,
																 PowersDialog.OnCompleteListener,
																 CardsMatchDialog.OnCompleteListener,
																 StartOverviewDialog.onStartCompleteListener {

	protected static final String TAG = MainActivity.class.getSimpleName();

	private boolean mChatDeleteOptionOpen;
	private boolean mMatchDeleteOptionOpen;
	private boolean mTordDeleteOptionOpen;

	private boolean mTordExpandButtonOpen;

	private BottomBar mBottomBar;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		AndroidUtilities.setNavigationBarColor(this, R.color.black);
		setContentView(R.layout.activity_main);		
		
		// When Play Services are unavailable the layout is still set, but every later setup step
		// in this method is skipped.
		if(!checkPlayServices()){
			return;
		}
		
	    initViews();
	    
	    initCheckForDevices();	    
	    initProgressDialog();
	    initializeReactionObjects();
	    initializeReactionBannerObjects();
	    
	    initPlayServices();
	    
	    initRate();
	    
	    fixAllPowerProblems();
	    initUpdateFavoritesInformation();
	    checkForAppUpdate();
	    checkNewUpdateOldChats();
	    
	    checkAgeField();
	    
	    checkNotificationPriority();
		
		onlyGooglePlayPayments();

		initCompletedGone();
	    
	    checkNotificationPermission();
	    
	    initSubscriptionAppId();
	    checkSubscriptionStatus();
	    checkAndChangeGender();
	    noLongPaidProfiles();
	    
	    updatePlatformGoal();
	    
	    updateGamesToNewRoundsCount();
	    
	    updateParams();
	    
	    approveAds();
	    
	    initConsent();
	    
	    firstTimeMask();
	    
	    checkSocialMedia();
	    
	    initPrefLanguage();
	}
	
	/**
	 * True once the package has been updated at least once, because the first install and last
	 * update times then differ; false if the package lookup fails.
	 */
	public boolean isInstallFromUpdate() {
	    try {
	        return getPackageManager().getPackageInfo(getPackageName(), 0).firstInstallTime
	                != getPackageManager().getPackageInfo(getPackageName(), 0).lastUpdateTime;
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	        return false;
	    }
	}

	public void onCreditDialogAlert(int alertType) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);	 

		View dialogView = LayoutInflater.from(MainActivity.this).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
		builder.setView(dialogView);
		    
		String title = getString(R.string.into_alert_auto_credit);
		// alertType selects the description: 0 personality, 1 undo swipe, 2 rewind, 3 like; any
		// other value falls through to boost.
		String description = getString(alertType == 0 ? R.string.into_alert_auto_credit_desc_personality : alertType == 1 ? R.string.into_alert_auto_credit_desc_undoswipe : alertType == 2 ? R.string.into_alert_auto_credit_desc_rewind : alertType == 3 ? R.string.into_alert_auto_credit_desc_like : R.string.into_alert_auto_credit_desc_boost);

		TextView titleTV = ViewUtil.findById(dialogView, R.id.into_title_error);
		titleTV.setText(title);

		TextView descTV = ViewUtil.findById(dialogView, R.id.into_desc_error);
		descTV.setText(description);

		builder.setPositiveButton(R.string.into_btn_okay, null);

		builder.setCancelable(true);

		// Size is in pixels, converted from dp. Phones use 14dp, or 15dp with large text; tablet
		// options 1 and 2 both use 17dp, or 18dp.
		float size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
		if (AndroidUtilities.getTabletOption() == 1) {
			size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
		} else if (AndroidUtilities.getTabletOption() == 2) {
			size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
		}

		AlertDialog dialog = builder.create();
		// Dialog buttons are only available after show(), so the styling below has to come after
		// this call.
		dialog.show();
		TextView button2 = (TextView) dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		button2.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

		Button button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
		button.setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	@Override
	public void onBackToFirstFragment() {
		// Back is ignored while the first-time chat or tord help has started but not completed.
		if(Prefs.getBoolean("userHelpChatFirstTime", false) && !Prefs.getBoolean("userHelpChatFirstTimeCompleted", false)
			|| Prefs.getBoolean("userHelpTordFirstTime", false) && !Prefs.getBoolean("userHelpTordFirstTimeCompleted", false)) {
			return;
		}
		
		Log.d(TAG, "mChatDeleteOptionOpen CALLED == " + mChatDeleteOptionOpen);
		
		// Only one open overlay is closed per back press, checked in this order: chat delete,
		// match delete, tord delete, tord expand button. Chat delete is closed in all four chat
		// list fragments at once.
		if(mChatDeleteOptionOpen) {
			NotificationCenter.getInstance().postNotificationName(NotificationCenter.paidChatFragmentCloseDeleteOption);
			NotificationCenter.getInstance().postNotificationName(NotificationCenter.completedChatFragmentCloseDeleteOption);
			NotificationCenter.getInstance().postNotificationName(NotificationCenter.newChatFragmentCloseDeleteOption);
			NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentCloseDeleteOption);
			return;
		}else if(mMatchDeleteOptionOpen) {
			NotificationCenter.getInstance().postNotificationName(NotificationCenter.matchFragmentCloseDeleteOption);
			return;
		}else if(mTordDeleteOptionOpen) {
			NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentCloseDeleteOption);
			return;
		}else if(mTordExpandButtonOpen){
			NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentCloseExpandButton);
			return;
		}
				
		Log.d(TAG, "MainActivity onBackToFirstFragment CALLED");

		// With nothing left to close, back returns to the first tab.
		mBottomBar.setCurrentItem(0);
	}

	@Override
	public void onChatClicked(DiscoverObject userObject) {
		dismissDialogFragmentSupport(CardsMatchDialog.TAG);

		// chat key is built from both account ids, smaller one first
		final String forUserKey;
		// Falls back to 0 when no account id is stored. Example: own id 42 and other id 7 give
		// "7:42"; equal ids such as 5 and 5 give "5:5".
		int accountId = Prefs.getInt("accountId", 0);
		int userAccountId = userObject.getAccountId();
		
		if (userAccountId > accountId) {
			forUserKey = accountId + ":" + userAccountId;
		} else {
			forUserKey = userAccountId + ":" + accountId;
		}
		
		// The new chat starts with an empty last message, the chatEmpty placeholder text and a
		// creation time divided by 1000 before the int cast.
		helper.insertChatObject(forUserKey, userObject.getAccountId(), 0,
				userObject.getProfileType(),
				userObject.getUsername(),
				userObject.getAge(),
				userObject.getShowAge(),
				userObject.getGender(),
				userObject.getBodyType(),
				userObject.getHeight(),
				userObject.getRelationShip(),
				userObject.getWork(),
				userObject.getPersonality(),
				userObject.getCountry(),
				userObject.getProfilePictureSmall(),
				userObject.getProfilePictureBlurred(),
				userObject.getProfilePictureMedium(),
				userObject.getProfilePicture(),
				userObject.getProfilePictureNSFW(),
				userObject.getProfilePictureIsNSFW(),
				userObject.getUserProfilePictureExtra1Medium(),
				userObject.getUserProfilePictureExtra1(),
				userObject.getUserProfilePictureExtra1NSFW(),
				userObject.getUserProfilePictureExtra1IsNSFW(),
				userObject.getUserProfilePictureExtra2Medium(),
				userObject.getUserProfilePictureExtra2(),
				userObject.getUserProfilePictureExtra2NSFW(),
				userObject.getUserProfilePictureExtra2IsNSFW(),
				userObject.getUserProfilePictureExtra3Medium(),
				userObject.getUserProfilePictureExtra3(),
				userObject.getUserProfilePictureExtra3NSFW(),
				userObject.getUserProfilePictureExtra3IsNSFW(),
				0,
				"",
				getString(R.string.chatEmpty),
				(int) (AndroidUtilities.getCurrentTime() / 1000),
				0,
				0,
				0,
				0,
				0,
				userObject.getReceiveChats(),
				userObject.getReceiveDares(),
				0,
				0,
				userObject.getVerified(),
				0,
				0,
				userObject.getShowGenders(),
				userObject.getShowPersonalities(),
				userObject.getSexuality(),
				userObject.getTimeLastActive(),
				userObject.getPreferenceMinimumAge(),
				userObject.getPreferenceMaximumAge(),
				userObject.getDailyChatsLimit(),
				userObject.getDailyChats(),
				userObject.getDailyTordLimit(),
				userObject.getDailyTord(),
				userObject.getShowCountry(),
				userObject.getTordReputation(),
				userObject.getTordActivityStatus(),
				userObject.getUserPaidChatDuration(),
				userObject.getUserPaidChat(),
				userObject.getUserPaidTord(),
				userObject.getUserPaidMedia(),
				userObject.getUserPaidReputation(),
				userObject.getUserLimits(),
				userObject.getUserLikes()
		);
		
		helper.updateNewChatStartedStatus(userObject.getAccountId(), 0);

		int userProfileType = Prefs.getInt("userProfileType", 0);

		// A pending chat entry is added only for profile type 0, and only once per account id.
		if(userProfileType == 0 && helper.getPendingChatObject(userObject.getAccountId()) == null) {
			helper.insertPendingChatsObject(userObject.getAccountId(), 0);
		}
		
		
		// Reads the row back by key so the intent and the refresh notification carry the stored
		// object; the lambda captures this same instance.
		ChatObject chatObject = helper.getChatObject(forUserKey);
		
		AndroidUtilities.runOnUIThread(()-> {
			NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshSuperLikeList);
			NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, chatObject.getAccountId());
		});

		Intent chatIntent = new Intent(MainActivity.this, ChatActivity.class);
		chatIntent.putExtra("chatObject", chatObject);

		startActivity(chatIntent);

		overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// app update flow not completed
		if (requestCode == 530) {
			// Only a result other than RESULT_OK unregisters the install state listener.
			if (resultCode != RESULT_OK) {
				unregisterInstallStateUpdListener();
			}
		}

		// location settings result
		if(requestCode == 1001){
			if(resultCode == RESULT_OK) {
				NotificationCenter.getInstance().postNotificationName(NotificationCenter.discoverNearbyFragmentLocationEnabled);
			}else if(resultCode == RESULT_CANCELED) {
				NotificationCenter.getInstance().postNotificationName(NotificationCenter.discoverNearbyFragmentLocationDisabled);
			}
		}

		Log.d(TAG, "resultCode == " + resultCode);
		Log.d(TAG, "requestCode == " + requestCode);

		// Every attached fragment receives every result, so each one has to filter by requestCode
		// itself.
		for (Fragment fragment : getSupportFragmentManager().getFragments()) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}

		// The pause time is reset and saved only when a passcode is set and a pause has been
		// recorded.
		if (UserConfig.passcodeHash.length() != 0 && UserConfig.lastPauseTime != 0) {
			UserConfig.lastPauseTime = 0;
			UserConfig.saveConfig(false);
		}
	}

	@Override
	public void onBackPressedSupport() {
		Log.d(TAG, "MainActivity onBackPressedSupport CALLED");
		
		// The root fragment is never popped; back from the root finishes the activity with its
		// exit transition.
		if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
			pop();
		} else {
			ActivityCompat.finishAfterTransition(this);
		}
	}

	@Override
	public void onDailyOverview() {
		Intent dailyOverviewIntent = new Intent(MainActivity.this, DailyActivity.class);
		startActivity(dailyOverviewIntent);

		overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
	}

	@Override
	public void onCreditsClicked() {
		showStore();
	}
	
}
