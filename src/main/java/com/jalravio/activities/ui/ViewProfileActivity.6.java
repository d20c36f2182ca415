package com.jalravio.activities.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;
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

public class ViewProfileActivity extends BaseSupportActivity
        implements NotificationCenter.NotificationCenterDelegate,
        ReportDialog.OnCompleteListener,
        PowersDialog.OnCompleteListener,
        StartOverviewDialog.onStartCompleteListener,
        CardsMatchDialog.OnCompleteListener {

    /**
     * Carries the timeout messages: what 0 for block/unblock and what 1 for reporting. The
     * matching success and failure notifications remove them.
     */
    private Handler mHandler;
    private Handler mNetworkHandler6;

    private BottomSheet mRegisterSheet;

    private DiscoverObject mDiscoverObject;

    /**
     * Both lists are emptied when a newer profile for the same account arrives and are then
     * refilled by initExtraData(true).
     */
    private final ArrayList mProfileObjectsNSFW = new ArrayList<>();
    private final ArrayList mProfileObjects = new ArrayList<>();

    private ViewPager mPager;
    private ProfilePager mProfilePager;
    private LikeButton mSuperLike;
    private ExpansionLayout mProfileExpand;
    private ExpansionHeader mExpansionHeader;
    private View mChatBtn;
    private View mDareBtn;
    private View mStrike;
    private TextView mDareText;
    private TextView mChatText;
    private TextView mSpotsChatsLeft;
    private TextView mNewChatMessages;
    private ViewFlipper mTextFlipper;

    private boolean mFontSizeLarge;

    private AdView mAdView;

    /**
     * Every profile-specific branch first checks that the account id in args matches the shown
     * profile, so events for other users are ignored.
     */
    @Override
    public  void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.localSubscriptionSuccess) {
            mExpansionHeader.setToggleOnClick(true);
            mExpansionHeader.setClickable(false);
            mExpansionHeader.setFocusable(false);
            // Reads the stored subscription flag rather than assuming it is active, so the ad
            // shows again if the flag is still false.
            mAdView.setVisibility(!Prefs.getBoolean("userSubscriptionActive", false) ? View.VISIBLE : View.GONE);
        } else if (id == NotificationCenter.localUserKeyChanged) {
            // A change of user key makes the registration sheet stale, so it is closed if open.
            if (mRegisterSheet != null && mRegisterSheet.isShowing()) {
                mRegisterSheet.dismiss();
            }
        } else if (id == NotificationCenter.localSuperLikeMatched) {
            int accountId = (int) args[0];
            if (accountId != mDiscoverObject.getAccountId()) return;
            showMatched(mDiscoverObject);
        } else if (id == NotificationCenter.paidStartChatRequestSuccess) {
            int accountId = (Integer) args[0];
            if (accountId != mDiscoverObject.getAccountId()) return;
            // Opens the chat only when a local chat object already exists for this account.
            ChatObject chatObject = helper.getChatObject(accountId);
            if (chatObject == null) return;
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("chatObject", chatObject);
            startActivity(intent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
        } else if (id == NotificationCenter.paidStartChatRequestFailed) {
            ((Integer) args[0]).intValue();
            mDiscoverObject.getAccountId();
        } else if (id == NotificationCenter.localUpdateBlockedSuccess) {
            int type = (Integer) args[0];
            if (mHandler != null) {
                // Cancels the 30 s block timeout posted in onBlockDialog, so it cannot fire after
                // the result is in.
                mHandler.removeMessages(0);
            }
            hideProgressBar();

            // Type 1 dims the actions and shows the strike. Any other type restores full opacity.
            if (type == 1) {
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
                mSuperLike.setAlpha(1f);
                mStrike.setVisibility(View.GONE);
            }

            // Setting the adapter again rebuilds the pager pages so they reflect the new blocked
            // state.
            mPager.setAdapter(mProfilePager);
        } else if (id == NotificationCenter.localUpdateBlockedFailed) {
            if (mHandler != null) {
                mHandler.removeMessages(0);
            }
            hideProgressBar();
        } else if (id == NotificationCenter.updateReportUserSuccess || id == NotificationCenter.updateReportUserFailed) {
            if (mHandler != null) {
                // Cancels the report timeout (what 1) on either result.
                mHandler.removeMessages(1);
            }
            hideProgressBar();
        } else if (id == NotificationCenter.updateNewChatMessagesCount) {
            int chatsCount = (Integer) args[0];
            int accountId = (Integer) args[1];

            if (accountId != mDiscoverObject.getAccountId()) {
                return;
            }

            // The unread badge is shown only once a chat with this user exists locally.
            if (helper.getChatObjectByAccountId(mDiscoverObject.getAccountId()) == null) {
                return;
            }

            if (mNewChatMessages != null) {
                // Only a count of exactly 9 gets a plus: 9 shows "9+", 4 shows "4", and 0 hides
                // the badge.
                String newChatsMessagesCount = chatsCount == 9
                        ? chatsCount + "+"
                        : String.valueOf(chatsCount);
                mNewChatMessages.setText(newChatsMessagesCount);
                mNewChatMessages.setVisibility(chatsCount > 0 ? View.VISIBLE : View.GONE);
            }
        } else if (id == NotificationCenter.localUpdateProfileInformationDiscover) {
            DiscoverObject discoverObject = (DiscoverObject) args[0];

            if (discoverObject.getAccountId() != mDiscoverObject.getAccountId()) {
                return;
            }

            // Replaces the whole object. The lists are then cleared so initExtraData(true) does
            // not append to the old entries.
            mDiscoverObject = discoverObject;

            if (mProfileObjectsNSFW.size() > 0) {
                mProfileObjectsNSFW.clear();
            }

            if (mProfileObjects.size() > 0) {
                mProfileObjects.clear();
            }

            initExtraData(true);
            updateLayout();
        } else if (id == NotificationCenter.localUpdateProfileFavoriteStatus) {
            int accountId = (int) args[0];
            if (accountId != mDiscoverObject.getAccountId()) {
                return;
            }

            updateLayout();
        } else if (id == NotificationCenter.localTordInviteSentSuccess) {

        } else if (id == NotificationCenter.localTordSpotTaken) {
            int accountId = (int) args[0];
            int tordCount = (int) args[1];
            if (accountId != mDiscoverObject.getAccountId()) {
                return;
            }
            // Stores the new count before rechecking, because checkDailyTordLimits reads it from
            // the object.
            mDiscoverObject.setDailyTord(tordCount);
            checkDailyTordLimits(
                    mDiscoverObject.getUsername(),
                    mDiscoverObject.getDailyTordLimit(),
                    mDiscoverObject.getDailyTord(), false);
        } else if (id == NotificationCenter.localChatSpotTaken) {
            int accountId = (int) args[0];
            int chatCount = (int) args[1];
            if (accountId != mDiscoverObject.getAccountId()) {
                return;
            }
            mDiscoverObject.setDailyChats(chatCount);
            checkDailyChatsLimits(
                    mDiscoverObject.getUsername(),
                    mDiscoverObject.getDailyChatsLimit(),
                    mDiscoverObject.getDailyChats(), false);
        }
    }

    /**
     * Works out for chat and for dare whether the action is blocked (true means blocked, shown at
     * 0.6 alpha). Your own preference is applied first, then the other user's setting. In both, 0
     * blocks, 1 allows, 2 depends on the favorite relation, and 3 and 4 defer to the gender or
     * filter checks. The stored preference defaults to 3.
     */
    private void updateLayout() {
        boolean chat, dare;

        switch(Prefs.getInt("preferenceReceiveChats", 3)) {
            case 0: {
                chat = true;
                mChatBtn.setAlpha(0.6f);
                mChatText.setAlpha(0.6f);
            } break;
            case 1: {
                chat = false;
                mChatBtn.setAlpha(1f);
                mChatText.setAlpha(1f);
            } break;
            case 2: {
                // Your own setting 2 allows the action only for users you have favorited.
                if (!helper.hasBeenFavoritedByYou(mDiscoverObject.getAccountId())) {
                    mChatBtn.setAlpha(0.6f);
                    mChatText.setAlpha(0.6f);
                    chat = true;
                } else {
                    chat = false;
                    mChatBtn.setAlpha(1f);
                    mChatText.setAlpha(1f);
                }
            } break;
            case 3: {
                chat = !checkOnlyPreferredGenderYourSide(mDiscoverObject.getUsername(),
                        mDiscoverObject.getGender(), false, 1);
            } break;
            case 4: {
                chat = !checkOnlyPreferredFilterYourSide(mDiscoverObject.getUsername(),
                        mDiscoverObject.getGender(),
                        mDiscoverObject.getPersonality(), mDiscoverObject.getAge(), false, 1);
            } break;
            default: {
                chat = false;
                mChatBtn.setAlpha(1f);
                mChatText.setAlpha(1f);
            } break;
        }

        // The other user's setting can only block further; an open setting keeps the previous state
        switch(mDiscoverObject.getReceiveChats()) {
            case 0: {
                chat = true;
                mChatBtn.setAlpha(0.6f);
                mChatText.setAlpha(0.6f);
            } break;
            case 1: {
                mChatBtn.setAlpha(1f);
                mChatText.setAlpha(1f);
            } break;
            case 2: {
                // Their setting 2 allows the action only if they have favorited you.
                if (helper.hasUserFavoriteYou(mDiscoverObject.getAccountId())) {
                    mChatBtn.setAlpha(1f);
                    mChatText.setAlpha(1f);
                } else {
                    mChatBtn.setAlpha(0.6f);
                    mChatText.setAlpha(0.6f);
                    chat = true;
                }
            } break;
            case 3: {
                chat = !checkOnlyPreferredGender(mDiscoverObject.getUsername(),
                        mDiscoverObject.getShowGenders(), false, 1);
            } break;
            case 4: {
                chat = !checkOnlyPreferredFilter(mDiscoverObject.getUsername(),
                        mDiscoverObject.getShowGenders(),
                        mDiscoverObject.getShowPersonalities(),
                        mDiscoverObject.getPreferenceMinimumAge(),
                        mDiscoverObject.getPreferenceMaximumAge(),
                        false, 1);
            } break;
            default: {
                mChatBtn.setAlpha(1f);
                mChatText.setAlpha(1f);
            } break;
        }

        switch(Prefs.getInt("preferenceReceiveDares", 3)) {
            case 0: {
                dare = true;
                mDareBtn.setAlpha(0.6f);
                mDareText.setAlpha(0.6f);
            } break;
            case 1: {
                dare = false;
                mDareBtn.setAlpha(1f);
                mDareText.setAlpha(1f);
            } break;
            case 2: {
                if (!helper.hasBeenFavoritedByYou(mDiscoverObject.getAccountId())) {
                    dare = true;
                    mDareBtn.setAlpha(0.6f);
                    mDareText.setAlpha(0.6f);
                } else {
                    dare = false;
                    mDareBtn.setAlpha(1f);
                    mDareText.setAlpha(1f);
                }
            } break;
            case 3: {
                dare = !checkOnlyPreferredGenderYourSide(mDiscoverObject.getUsername(),
                        mDiscoverObject.getGender(), false, 2);
            } break;
            case 4: {
                dare = !checkOnlyPreferredFilterYourSide(mDiscoverObject.getUsername(),
                        mDiscoverObject.getGender(),
                        mDiscoverObject.getPersonality(),
                        mDiscoverObject.getAge(), false, 2);
            } break;

            default: {
                dare = false;
                mDareBtn.setAlpha(1f);
                mDareText.setAlpha(1f);
            } break;
        }

        switch(mDiscoverObject.getReceiveDares()) {
            case 0: {
                dare = true;
                mDareBtn.setAlpha(0.6f);
                mDareText.setAlpha(0.6f);
            } break;
            case 1: {
                mDareBtn.setAlpha(1f);
                mDareText.setAlpha(1f);
            } break;
            case 2: {
                if (helper.hasUserFavoriteYou(mDiscoverObject.getAccountId())) {
                    mDareBtn.setAlpha(1f);
                    mDareText.setAlpha(1f);
                } else {
                    dare = true;
                    mDareBtn.setAlpha(0.6f);
                    mDareText.setAlpha(0.6f);
                }
            } break;
            case 3: {
                dare = !checkOnlyPreferredGender(mDiscoverObject.getUsername(),
                        mDiscoverObject.getShowGenders(), false, 2);
            } break;
            case 4: {
                dare = !checkOnlyPreferredFilter(mDiscoverObject.getUsername(),
                        mDiscoverObject.getShowGenders(),
                        mDiscoverObject.getShowPersonalities(),
                        mDiscoverObject.getPreferenceMinimumAge(),
                        mDiscoverObject.getPreferenceMaximumAge(),
                        false, 2);

            } break;
            default: {
                mDareBtn.setAlpha(1f);
                mDareText.setAlpha(1f);
            } break;
        }

        // Daily dare limits are checked only when dares are allowed. Otherwise the flipper and
        // reputation are hidden.
        if (!dare) {
            checkDailyTordLimits(
                    mDiscoverObject.getUsername(),
                    mDiscoverObject.getDailyTordLimit(),
                    mDiscoverObject.getDailyTord(), false);
        } else {
            mTextFlipper.setVisibility(View.GONE);
            showReputation(false, false);
        }

        // Daily chat limits are checked only when chats are allowed. Otherwise the spots-left text
        // is hidden.
        if (!chat) {
            checkDailyChatsLimits(
                    mDiscoverObject.getUsername(),
                    mDiscoverObject.getDailyChatsLimit(),
                    mDiscoverObject.getDailyChats(), false);
        } else {
            mSpotsChatsLeft.setVisibility(View.GONE);
        }

        // Both actions stay visible even when blocked; the blocked state is shown only by the
        // dimming.
        mChatBtn.setVisibility(View.VISIBLE);
        mChatText.setVisibility(View.VISIBLE);
        mDareBtn.setVisibility(View.VISIBLE);
        mDareText.setVisibility(View.VISIBLE);

        // Anchors the expand holder 10 dp above the play dare button. This runs on every layout
        // update.
        ConstraintLayout constraintLayout = findViewById(R.id.into_root);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(constraintLayout);
        constraintSet.connect(R.id.into_expand_holder, ConstraintSet.BOTTOM,
                R.id.into_play_dare, ConstraintSet.TOP, AndroidUtilities.dp(10));
        constraintSet.applyTo(constraintLayout);
    }

    @Override
    public void finish() {
        super.finish();
        // Must come after super.finish() so the closing slide mirrors the opening slide used when
        // chats are started.
        overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
    }

    /**
     * Builds one dialog for three cases: blocking, unblocking, and being blocked by the other
     * user.
     */
    public void onBlockDialog(String userName, int accountId) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, theme.getAlertDialogRegisterTheme());
        View blockDialogView = LayoutInflater.from(this).inflate(mFontSizeLarge ? R.layout.into_alert_view_large : R.layout.into_alert_view, null);
        alertDialogBuilder.setView(blockDialogView);
        boolean isUserBlocked = helper.hasUserBlockedYou(accountId);
        boolean isUserToBeUnblock = helper.hasUserBeenBlockedByYou(accountId);
        // userName must have at least one character, or substring(0, 1) throws. "anna" becomes
        // "Anna".
        String userNameCaptial = userName.substring(0, 1).toUpperCase() + userName.substring(1);
        String titleMessage = getString(R.string.into_alert_block_user_name, userNameCaptial);
        String descMessage = getString(R.string.into_alert_user_blocked_user_desc, userNameCaptial);
        int buttonMessage = R.string.into_btn_block;
        if (isUserBlocked) {
            titleMessage = getString(R.string.into_alert_user_blocked_not_by_you_title);
            descMessage = getString(R.string.into_alert_user_blocked_not_by_you_desc);
            buttonMessage = R.string.into_btn_ok;
        }
        // Checked after the blocked-by-them case, so if both hold, the unblock texts and button
        // win.
        if (isUserToBeUnblock) {
            titleMessage = getString(R.string.into_alert_unblock_user_name, userNameCaptial);
            descMessage = getString(R.string.into_alert_user_un_blocked_user_desc, userNameCaptial);
            buttonMessage = R.string.into_btn_unblock;
        }

        ((TextView) ViewUtil.findById(blockDialogView, R.id.into_title_error)).setText(titleMessage);
        ((TextView) ViewUtil.findById(blockDialogView, R.id.into_desc_error)).setText(descMessage);
        alertDialogBuilder.setPositiveButton(buttonMessage, (dialogInterface, i) -> {
            // When the other user blocked you, the button is only an OK that closes the dialog.
            if (isUserBlocked) {
                dialogInterface.cancel();
                return;
            }

            int messageRes = isUserToBeUnblock ? R.string.into_progress_dialog_unblocking : R.string.into_progress_dialog_blocking;

            showProgressBar(getString(messageRes, userNameCaptial));

            // what == 1 means the network is available
            mNetworkHandler6 = new Handler(message -> {
               if (message.what == 1) {
                    Message timeOutMessage = Message.obtain();
                    timeOutMessage.what = 0;
                    // Starts a 30000 ms (30 s) timeout on mHandler. The block result notifications
                    // remove it.
                    mHandler.sendMessageDelayed(timeOutMessage, 30000);

                    // Passes 0 to unblock and 1 to block.
                    WorkLauncher.scheduleBlockUser(accountId, isUserToBeUnblock ? 0 : 1, userNameCaptial);
               } else {
                   // With no network nothing is scheduled; the progress bar is closed and a toast
                   // names the user.
                   hideProgressBar();
                   int res = isUserToBeUnblock ? R.string.into_toast_no_internet_unblock : R.string.into_toast_no_internet_block;
                   Toast.makeText(getApplicationContext(), getString(res, userNameCaptial), Toast.LENGTH_SHORT).show();
               }
               return true;
            });
            NetworkUtils.isNetworkAvailable(mNetworkHandler6);
        });

        if (!isUserBlocked) {
            alertDialogBuilder.setNegativeButton(R.string.into_btn_cancel, null);
        }

        // dp() already converts to pixels, so the sizes below are applied with COMPLEX_UNIT_PX.
        // Tablet options 1 and 2 both use 17 or 18 instead of 14 or 15.
        float fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);

        if (AndroidUtilities.getTabletOption() == 1) {
            fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }

        AlertDialog alertDialog = alertDialogBuilder.create();
        // The buttons are styled only after show(), since the dialog's buttons exist only once it
        // is shown.
        alertDialog.show();
        Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        Button button2 = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        button2.setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        button2.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
    }

    @Override
    public void onChatClicked(DiscoverObject discoverObject) {
        // Closes the match dialog before the chat opens on top.
        dismissDialogFragmentSupport(CardsMatchDialog.TAG);

        // The key is the same from both sides: ids 7 and 42 give "7:42" whichever is the current
        // user.
        int userID = Prefs.getInt("accountId", 0);
        int accountId = mDiscoverObject.getAccountId();
        // Chat key puts the smaller account id first
        String chatKey = accountId > userID ? userID + ":" + accountId : accountId + ":" + userID;

        // Creates the local chat row under chatKey, seeded with the profile's current fields, the
        // empty-chat text, and the current time in seconds (for example 1,500,000 ms becomes
        // 1,500).
        helper.insertChatObject(
                chatKey,
                mDiscoverObject.getAccountId(),
                0,
                mDiscoverObject.getProfileType(),
                mDiscoverObject.getUsername(),
                mDiscoverObject.getAge(),
                mDiscoverObject.getShowAge(),
                mDiscoverObject.getGender(),
                mDiscoverObject.getBodyType(),
                mDiscoverObject.getHeight(),
                mDiscoverObject.getRelationShip(),
                mDiscoverObject.getWork(),
                mDiscoverObject.getPersonality(),
                mDiscoverObject.getCountry(),
                mDiscoverObject.getProfilePictureSmall(),
                mDiscoverObject.getProfilePictureBlurred(),
                mDiscoverObject.getProfilePictureMedium(),
                mDiscoverObject.getProfilePicture(),
                mDiscoverObject.getProfilePictureNSFW(),
                mDiscoverObject.getProfilePictureIsNSFW(),
                mDiscoverObject.getUserProfilePictureExtra1Medium(),
                mDiscoverObject.getUserProfilePictureExtra1(),
                mDiscoverObject.getUserProfilePictureExtra1NSFW(),
                mDiscoverObject.getUserProfilePictureExtra1IsNSFW(),
                mDiscoverObject.getUserProfilePictureExtra2Medium(),
                mDiscoverObject.getUserProfilePictureExtra2(),
                mDiscoverObject.getUserProfilePictureExtra2NSFW(),
                mDiscoverObject.getUserProfilePictureExtra2IsNSFW(),
                mDiscoverObject.getUserProfilePictureExtra3Medium(),
                mDiscoverObject.getUserProfilePictureExtra3(),
                mDiscoverObject.getUserProfilePictureExtra3NSFW(),
                mDiscoverObject.getUserProfilePictureExtra3IsNSFW(),
                0,
                "",
                getString(R.string.chatEmpty),
                (int) (AndroidUtilities.getCurrentTime() / 1000),
                0,
                0,
                0,
                0,
                0,
                mDiscoverObject.getReceiveChats(),
                mDiscoverObject.getReceiveDares(),
                0,
                0,
                mDiscoverObject.getVerified(),
                0,
                0,
                mDiscoverObject.getShowGenders(),
                mDiscoverObject.getShowPersonalities(),
                mDiscoverObject.getSexuality(),
                mDiscoverObject.getTimeLastActive(),
                mDiscoverObject.getPreferenceMinimumAge(),
                mDiscoverObject.getPreferenceMaximumAge(),
                mDiscoverObject.getDailyChatsLimit(),
                mDiscoverObject.getDailyChats(),
                mDiscoverObject.getDailyTordLimit(),
                mDiscoverObject.getDailyTord(),
                mDiscoverObject.getShowCountry(),
                mDiscoverObject.getTordReputation(),
                mDiscoverObject.getTordActivityStatus(),
                mDiscoverObject.getUserPaidChatDuration(),
                mDiscoverObject.getUserPaidChat(),
                mDiscoverObject.getUserPaidTord(),
                mDiscoverObject.getUserPaidMedia(),
                mDiscoverObject.getUserPaidReputation(),
                mDiscoverObject.getUserLimits(),
                mDiscoverObject.getUserLikes());

        // Marks the new chat as started with status 0.
        helper.updateNewChatStartedStatus(mDiscoverObject.getAccountId(), 0);

        // A pending chat record is added only for profile type 0, and only if none exists for this
        // account, so repeated taps do not duplicate it.
        if (Prefs.getInt("userProfileType", 0) == 0) {
            if (helper.getPendingChatObject(mDiscoverObject.getAccountId()) == null) {
                helper.insertPendingChatsObject(
                        mDiscoverObject.getAccountId(),
                        0);
            }
        }

        // Reads the row back by the same key so the chat screen receives the stored object.
        ChatObject chatObject = helper.getChatObject(chatKey);
        // The chat list refreshes are posted on the UI thread.
        AndroidUtilities.runOnUIThread(() -> {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshSuperLikeList);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, chatObject.getAccountId());
        });

        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("chatObject", chatObject);
        startActivity(intent);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate so the gradient is set before the window content is created.
        AndroidUtilities.setStatusBarGradiant(this);
        super.onCreate(savedInstanceState);
        // Read before setContentView because it picks the layout. onBlockDialog later reuses it
        // for the dialog layout.
        mFontSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
        setContentView(mFontSizeLarge ? R.layout.activity_view_profile_large : R.layout.activity_view_profile);
        initViews();
        initDrawables();
        initProgressDialog();
        initData(savedInstanceState);
        initAds();
    }
}
