package com.jalravio.activities.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.github.florent37.expansionpanel.ExpansionHeader;
import com.github.florent37.expansionpanel.ExpansionLayout;
import com.google.android.gms.ads.AdView;
import com.jalravio.R;
import com.jalravio.activities.base.BaseSupportActivity;
import com.jalravio.fragments.dialog.CardsMatchDialog;
import com.jalravio.fragments.dialog.PowersDialog;
import com.jalravio.fragments.dialog.ReportDialog;
import com.jalravio.fragments.dialog.StartOverviewDialog;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.objects.ChatObject;
import com.jalravio.objects.DiscoverObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.views.likebutton.LikeButton;
import java.util.ArrayList;

/**
 * Screen to view an external (other people) profile
 */
public class ForwardingLinkProfileSiteActivity extends BaseSupportActivity
		implements
			NotificationCenter.NotificationCenterDelegate,
			ReportDialog.OnCompleteListener,
			PowersDialog.OnCompleteListener,
			StartOverviewDialog.onStartCompleteListener,
			CardsMatchDialog.OnCompleteListener {

	private Handler mHandler;
	private Handler mNetworkHandler6;

	private final ArrayList mProfileObjectsNSFW = new ArrayList();
	private final ArrayList mProfileObjects = new ArrayList();

	private DiscoverObject mDiscoverObject;

	private ViewPager mPager;
	private ProfilePager mProfilePager;

	private View mChatBtn;
	private View mDareBtn;

	private TextView mChatText;
	private TextView mDareText;

	private TextView mSpotsChatsLeft;
	private TextView mNewChatMessages;

	private ViewFlipper mTextFlipper;

	private boolean mFontSizeLarge;

	private LikeButton mSuperLike;

	private ExpansionHeader mExpansionHeader;
	private ExpansionLayout mProfileExpand;

	private View mStrike;

	private AdView mAdView;

	private BottomSheet mRegisterSheet;

	/**
	 * Relabels the chat button to continue once a chat with this user exists, and hides the
	 * new-messages badge when that chat has no pending push objects. It does nothing until
	 * mChatText is set.
	 */
	private void updateButtonText() {
		if (mChatText != null) {
			if (mDiscoverObject != null) {
				ChatObject chatObject = helper.getChatObjectByAccountId(mDiscoverObject.getAccountId());
				if (chatObject != null) {
					if (helper.getPushObjects(chatObject.getAccountId()).size() == 0) {
						mNewChatMessages.setVisibility(View.GONE);
					}
					mChatText.setText(getString(R.string.into_btn_continue_chat));
				}
			}
		}
	}

	/**
	 * Works out whether chats and dares to this user are allowed, first from our settings and then
	 * from theirs. It dims blocked buttons, runs the daily limit checks and places the expand
	 * holder above the dare button. It needs mDiscoverObject and every button view set.
	 */
	private void updateLayout() {
		boolean isBlockedByUserToChat = true;
		boolean isBlockedByUserToTord = true;

		/*
		CHECK USER SETTINGS AND DETERMINE IF THIS USER CAN SEND DARES, AND CHATS
		STEP 1: LOOK AT OVERALL SETTINGS
		STEP 2: LOOK AT USER SETTINGS
		STEP 3: CHECK DAILY LIMITS
		FINALLY: SHOW LAYOUT (!IMPORTANT)
		 */

		int setting = Prefs.getInt("preferenceReceiveChats", 3);
		// Our own chat setting, which defaults to 3 when unset. An alpha of 0.6 dims a blocked
		// button and 1.0 shows it fully.
		switch (setting) {
			case 0:
				isBlockedByUserToChat = true;
				mChatBtn.setAlpha(0.6f);
				mChatText.setAlpha(0.6f);
				break;
			case 1:
				isBlockedByUserToChat = false;
				mChatBtn.setAlpha(1.0f);
				mChatText.setAlpha(1.0f);
				break;
			case 2:
				isBlockedByUserToChat = !helper.hasBeenFavoritedByYou(mDiscoverObject.getAccountId());
				if (isBlockedByUserToChat) {
					mChatBtn.setAlpha(0.6f);
					mChatText.setAlpha(0.6f);
				} else {
					mChatBtn.setAlpha(1.0f);
					mChatText.setAlpha(1.0f);
				}
				break;
			case 3:
				isBlockedByUserToChat = !checkOnlyPreferredGenderYourSide(mDiscoverObject.getUsername(), mDiscoverObject.getGender(), false, 1);
				break;
			case 4:
				isBlockedByUserToChat = !checkOnlyPreferredFilterYourSide(mDiscoverObject.getUsername(), mDiscoverObject.getGender(), mDiscoverObject.getPersonality(), mDiscoverObject.getAge(), false, 1);
				break;
			default:
				isBlockedByUserToChat = false;
				mChatBtn.setAlpha(1.0f);
				mChatText.setAlpha(1.0f);
				break;
		}

		// The other user's chat setting is applied on top of ours. Cases 0 and 2 can only set the
		// flag to blocked, while case 1 and the default keep the result of our own setting. Cases
		// 3 and 4 assign their own result instead.
		setting = mDiscoverObject.getReceiveChats();
		switch (setting) {
			case 0:
				isBlockedByUserToChat = true;
				mChatBtn.setAlpha(0.6f);
				mChatText.setAlpha(0.6f);
				break;
			case 1:
				mChatBtn.setAlpha(1.0f);
				mChatText.setAlpha(1.0f);
				break;
			case 2:
				if (!helper.hasUserFavoriteYou(mDiscoverObject.getAccountId())) {
					isBlockedByUserToChat = true;
					mChatBtn.setAlpha(0.6f);
					mChatText.setAlpha(0.6f);
				} else {
					mChatBtn.setAlpha(1.0f);
					mChatText.setAlpha(1.0f);
				}
				break;
			case 3:
				isBlockedByUserToChat = !checkOnlyPreferredGender(mDiscoverObject.getUsername(), mDiscoverObject.getShowGenders(), false, 1);
				break;
			case 4:
				isBlockedByUserToChat = !checkOnlyPreferredFilter(mDiscoverObject.getUsername(), mDiscoverObject.getShowGenders(), mDiscoverObject.getShowPersonalities(), mDiscoverObject.getPreferenceMinimumAge(), mDiscoverObject.getPreferenceMaximumAge(), false, 1);
				break;
			default:
				mChatBtn.setAlpha(1.0f);
				mChatText.setAlpha(1.0f);
				break;
		}

		setting = Prefs.getInt("preferenceReceiveDares", 3);
		switch (setting) {
			case 0:
				isBlockedByUserToTord = true;
				mDareBtn.setAlpha(0.6f);
				mDareText.setAlpha(0.6f);
				break;
			case 1:
				isBlockedByUserToTord = false;
				mDareBtn.setAlpha(1.0f);
				mDareText.setAlpha(1.0f);
				break;
			case 2:
				isBlockedByUserToTord = !helper.hasBeenFavoritedByYou(mDiscoverObject.getAccountId());
				if (isBlockedByUserToTord) {
					mDareBtn.setAlpha(0.6f);
					mDareText.setAlpha(0.6f);
				} else {
					mDareBtn.setAlpha(1.0f);
					mDareText.setAlpha(1.0f);
				}
				break;
			case 3:
				isBlockedByUserToTord = !checkOnlyPreferredGenderYourSide(mDiscoverObject.getUsername(), mDiscoverObject.getGender(), false, 2);
				break;
			case 4:
				isBlockedByUserToTord = !checkOnlyPreferredFilterYourSide(mDiscoverObject.getUsername(), mDiscoverObject.getGender(), mDiscoverObject.getPersonality(), mDiscoverObject.getAge(), false, 2);
				break;
			default:
				isBlockedByUserToTord = false;
				mDareBtn.setAlpha(1.0f);
				mDareText.setAlpha(1.0f);
				break;
		}

		// The dare settings are layered the same way as chats: ours first, then theirs. Cases 0
		// and 2 here can only block, and case 1 and the default keep our result.
		setting = mDiscoverObject.getReceiveDares();
		switch (setting) {
			case 0:
				isBlockedByUserToTord = true;
				mDareBtn.setAlpha(0.6f);
				mDareText.setAlpha(0.6f);
				break;
			case 1:
				mDareBtn.setAlpha(1.0f);
				mDareText.setAlpha(1.0f);
				break;
			case 2:
				if (!helper.hasUserFavoriteYou(mDiscoverObject.getAccountId())) {
					isBlockedByUserToTord = true;
					mDareBtn.setAlpha(0.6f);
					mDareText.setAlpha(0.6f);
				} else {
					mDareBtn.setAlpha(1.0f);
					mDareText.setAlpha(1.0f);
				}
				break;
			case 3:
				isBlockedByUserToTord = !checkOnlyPreferredGender(mDiscoverObject.getUsername(), mDiscoverObject.getShowGenders(), false, 2);
				break;
			case 4:
				isBlockedByUserToTord = !checkOnlyPreferredFilter(mDiscoverObject.getUsername(), mDiscoverObject.getShowGenders(), mDiscoverObject.getShowPersonalities(), mDiscoverObject.getPreferenceMinimumAge(), mDiscoverObject.getPreferenceMaximumAge(), false, 2);
				break;
			default:
				mDareBtn.setAlpha(1.0f);
				mDareText.setAlpha(1.0f);
				break;
		}

		// Daily limits are only checked for allowed actions. A blocked dare hides the flipper and
		// the reputation, and a blocked chat hides the spots left.
		if (!isBlockedByUserToTord) {
			checkDailyTordLimits(mDiscoverObject.getUsername(), mDiscoverObject.getDailyTordLimit(), mDiscoverObject.getDailyTord(), false);
		} else {
			mTextFlipper.setVisibility(View.GONE);
			showReputation(false, false);
		}

		if (!isBlockedByUserToChat) {
			checkDailyChatsLimits(mDiscoverObject.getUsername(), mDiscoverObject.getDailyChatsLimit(), mDiscoverObject.getDailyChats(), false);
		} else {
			mSpotsChatsLeft.setVisibility(View.GONE);
		}

		mChatBtn.setVisibility(View.VISIBLE);
		mChatText.setVisibility(View.VISIBLE);

		mDareBtn.setVisibility(View.VISIBLE);
		mDareText.setVisibility(View.VISIBLE);

		ConstraintLayout constraintLayout = findViewById(R.id.into_root);
		ConstraintSet set = new ConstraintSet();
		set.clone(constraintLayout);

		// This replaces only the holder's bottom constraint; all other constraints of the root are
		// kept from the clone.
		set.connect(R.id.into_expand_holder, ConstraintSet.BOTTOM, R.id.into_play_dare, ConstraintSet.TOP, AndroidUtilities.dp(10));

		set.applyTo(constraintLayout);
	}

	@Override
	public void didReceivedNotification(int id, Object... args) {
		if (id == NotificationCenter.localSubscriptionSuccess) {
			mExpansionHeader.setToggleOnClick(true);
			mExpansionHeader.setClickable(false);
			mExpansionHeader.setFocusable(false);
			// The ad is hidden only when the stored subscription flag is true.
			mAdView.setVisibility(Prefs.getBoolean("userSubscriptionActive", false) ? View.GONE : View.VISIBLE);
		} else if (id == NotificationCenter.localUserKeyChanged) {
			if (mRegisterSheet != null && mRegisterSheet.isShowing()) {
				mRegisterSheet.dismiss();
			}
		} else if (id == NotificationCenter.localSuperLikeMatched) {
			// Events carry an account id, and ones for any other profile are ignored.
			if ((int) args[0] != mDiscoverObject.getAccountId()) {
				return;
			}

			showMatched(mDiscoverObject);
		} else if (id == NotificationCenter.paidStartChatRequestSuccess) {
			int isFav = (int) args[0];

			if (isFav != mDiscoverObject.getAccountId()) {
				return;
			}

			ChatObject chatObject = helper.getChatObject(isFav);
			if (chatObject == null) {
				return;
			}

			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("chatObject", chatObject);
			startActivity(intent);
			this.overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
		} else if (id == NotificationCenter.paidStartChatRequestFailed) {
			int isFav = (int) args[0];

			if (isFav != mDiscoverObject.getAccountId()) {
				return;
			}
		} else if (id == NotificationCenter.localUpdateBlockedSuccess) {
			int blocked = (int) args[0];

			if (mHandler != null) {
				// Cancels the pending block timeout (message 0) posted when the request went out.
				mHandler.removeMessages(0);
			}

			hideProgressBar();

			if (blocked == 1) {
				mProfileExpand.setEnabled(false);

				mChatBtn.setAlpha(0.6f);
				mChatText.setAlpha(0.6f);

				mDareBtn.setAlpha(0.6f);
				mDareText.setAlpha(0.6f);

				mSuperLike.setAlpha(0.6f);
				mStrike.setVisibility(View.VISIBLE);
			} else {
				mProfileExpand.setEnabled(true);

				mChatBtn.setAlpha(1.0f);
				mChatText.setAlpha(1.0f);

				mDareBtn.setAlpha(1.0f);
				mDareText.setAlpha(1.0f);

				mSuperLike.setAlpha(1.0f);
				mStrike.setVisibility(View.GONE);
			}

			// Setting the adapter again makes the pager rebuild its pages for the new block state.
			mPager.setAdapter(mProfilePager);

		} else if (id == NotificationCenter.localUpdateBlockedFailed) {
			if (mHandler != null) {
				mHandler.removeMessages(0);
			}
			hideProgressBar();
		} else if (id == NotificationCenter.updateReportUserSuccess || id == NotificationCenter.updateReportUserFailed) {
			if (mHandler != null) {
				// Message 1 is cleared on both report success and failure, and the progress always
				// ends.
				mHandler.removeMessages(1);
			}
			hideProgressBar();
		} else if (id == NotificationCenter.updateNewChatMessagesCount) {
			int count = (int) args[0];
			int accountId = (int) args[1];
			ChatObject chat;

			if (accountId != mDiscoverObject.getAccountId()) {
				return;
			}

			chat = helper.getChatObjectByAccountId(mDiscoverObject.getAccountId());

			if (chat == null || mNewChatMessages == null) {
				return;
			}

			// Only a count of exactly 9 gets a plus: 9 shows "9+", 3 shows "3", and 0 hides the
			// badge.
			mNewChatMessages.setText(String.valueOf(count == 9 ? count + "+" : count));
			mNewChatMessages.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		} else if (id == NotificationCenter.localUpdateProfileInformationDiscover) {
			DiscoverObject discoverObject = (DiscoverObject) args[0];

			if (discoverObject.getAccountId() != mDiscoverObject.getAccountId()) {
				return;
			}

			mDiscoverObject = discoverObject;
			// Both lists are emptied before initExtraData and updateLayout run for the replacement
			// object.
			if (mProfileObjectsNSFW.size() > 0) {
				mProfileObjectsNSFW.clear();
			}

			if (mProfileObjects.size() > 0) {
				mProfileObjects.clear();
			}

			initExtraData();
			updateLayout();
		} else if (id == NotificationCenter.localUpdateProfileFavoriteStatus) {
			int accountID = (int) args[0];

			if (accountID != mDiscoverObject.getAccountId()) {
				return;
			}

			updateLayout();
		} else if (id == NotificationCenter.localTordInviteSentSuccess) {
			// Nothing to update for a sent invite
		} else if (id == NotificationCenter.localTordSpotTaken) {
			int userId = (int) args[0];
			int spotsUsed = (int) args[1];

			if (userId != mDiscoverObject.getAccountId()) {
				return;
			}

			// Stores the new used count so the limit check reflects the spot just taken.
			mDiscoverObject.setDailyTord(spotsUsed);

			checkDailyTordLimits(mDiscoverObject.getUsername(), mDiscoverObject.getDailyTordLimit(), mDiscoverObject.getDailyTord(), false);
		} else if (id == NotificationCenter.localChatSpotTaken) {
			int userId = (int) args[0];
			int spotsUsed = (int) args[1];

			if (userId != mDiscoverObject.getAccountId()) {
				return;
			}

			mDiscoverObject.setDailyChats(spotsUsed);
			checkDailyChatsLimits(mDiscoverObject.getUsername(), mDiscoverObject.getDailyChatsLimit(), mDiscoverObject.getDailyChats(), false);
		}

	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so the slide back to the right replaces the default exit
		// animation.
		this.overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
	}

	/**
	 * Shows a block, unblock or blocked-by-them dialog depending on the two block flags read from
	 * helper.
	 */
	public void onBlockDialog(String name, final int accountId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, theme.getAlertDialogRegisterTheme());
		LayoutInflater inflater = LayoutInflater.from(this);
		int resourceView = R.layout.into_alert_view;

		if (mFontSizeLarge) {
			resourceView = R.layout.into_alert_view_large;
		}

		View view = inflater.inflate(resourceView, null);

		builder.setView(view);

		final boolean isBlocked = helper.hasUserBlockedYou(accountId);
		final boolean hasBeenBlocked = helper.hasUserBeenBlockedByYou(accountId);

		// name must have at least one character, because substring(0, 1) throws on an empty
		// string. For example, "alex" becomes "Alex".
		String blocked = name.substring(0, 1).toUpperCase() + name.substring(1);

		String title = getString(R.string.into_alert_block_user_name, blocked);
		String desc = getString(R.string.into_alert_user_blocked_user_desc, blocked);
		int positive = R.string.into_btn_block;
		int negative = R.string.into_btn_cancel;

		if (isBlocked) {
			title = getString(R.string.into_alert_user_blocked_not_by_you_title);
			desc = getString(R.string.into_alert_user_blocked_not_by_you_desc);

			positive = R.string.into_btn_ok;
		}

		// Tested after isBlocked, so when both flags hold, the unblock title, text and button
		// replace the blocked-by-them ones.
		if (hasBeenBlocked) {
			title = getString(R.string.into_alert_unblock_user_name, blocked);
			desc = getString(R.string.into_alert_user_un_blocked_user_desc, blocked);
			positive = R.string.into_btn_unblock;
		}

		((TextView) ViewUtil.findById(view, R.id.into_title_error)).setText(title);
		((TextView) ViewUtil.findById(view, R.id.into_desc_error)).setText(desc);
		builder.setPositiveButton(positive, (dialog, which) -> {

			String progressMessage = "";

			// When the other user has blocked us there is nothing to request, so the positive
			// button only closes the dialog. This check comes first, so it holds even when
			// hasBeenBlocked has switched the texts to unblock.
			if (isBlocked) {
				dialog.cancel();
				return;
			}

			if (hasBeenBlocked) {
				progressMessage = getString(R.string.into_progress_dialog_unblocking, blocked);
			} else {
				progressMessage = getString(R.string.into_progress_dialog_blocking, blocked);
			}

			showProgressBar(progressMessage);

			mNetworkHandler6 = new Handler(message -> {
				// A what of 1 from the network check sends the request. Any other value ends the
				// progress and shows the offline toast for the matching action.
				if (message.what == 1) {
					Message msg = Message.obtain();
					msg.what = 0;
					// Message 0 on mHandler is a 30 second timeout for the block request;
					// localUpdateBlockedSuccess and localUpdateBlockedFailed remove it. mHandler
					// must already be set here.
					mHandler.sendMessageDelayed(msg, 30000);
					// The second argument is 1 to block and 0 to unblock.
					WorkLauncher.scheduleBlockUser(accountId, !hasBeenBlocked ? 1 : 0, blocked);
				} else {
					hideProgressBar();
					Toast.makeText(getApplicationContext(), getString(hasBeenBlocked ? R.string.into_toast_no_internet_unblock : R.string.into_toast_no_internet_block, blocked), Toast.LENGTH_SHORT).show();
				}
				return true;
			});
			NetworkUtils.isNetworkAvailable(mNetworkHandler6);


		});

		// A cancel button is offered only when the other user has not blocked us.
		if (!isBlocked) {
			builder.setNegativeButton(negative, null);
		}

		// Button text is 14 or 15 on phones and 17 or 18 for tablet options 1 and 2, with the
		// larger value when large text is on.
		int buttonSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14;

		if (AndroidUtilities.getTabletOption() == 1) {
			buttonSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17;
		} else if (AndroidUtilities.getTabletOption() == 2) {
			buttonSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17;
		}
		AlertDialog dialog = builder.create();
		dialog.show();

		// The dialog buttons only exist once it is shown, so styling comes after show().
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(buttonSize));
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(buttonSize));
	}
}
