/*
 * Shows another player's profile from a game record (TordObject) taken from the launching intent
 * or saved state, and offers chat, super-like, favourite, block and report actions on it. onCreate
 * binds the views. initData then reads the record, renders it through initExtraData, registers for
 * NotificationCenter events and posts a message to MyHandler, which fetches the latest profile
 * from the server; the reply updates the stored records and renders again. Chat and super-like
 * requests pass through ordered gates: email verification, deletion, blocking, your own chat
 * preference, the recipient's preference and, for chat, the daily chat limit. Block and report
 * actions first probe the network through a one-shot Handler, then queue WorkManager jobs and arm
 * a 30-second timeout on mHandler that the matching success or failure notification cancels.
 */
package com.jalravio.activities.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.work.WorkManager;

import com.github.florent37.expansionpanel.ExpansionHeader;
import com.github.florent37.expansionpanel.ExpansionLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.haipq.android.flagkit.FlagImageView;
import com.jalravio.R;
import com.jalravio.activities.base.BaseSupportActivity;
import com.jalravio.app.DareApp;
import com.jalravio.fragments.dialog.CardsMatchDialogTord;
import com.jalravio.fragments.dialog.PowersDialog;
import com.jalravio.fragments.dialog.ReportDialog;
import com.jalravio.fragments.dialog.StartOverviewDialog;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.media.camera.components.VideoEditedInfo;
import com.jalravio.media.imageloader.ImageLocation;
import com.jalravio.media.imageloader.ImageReceiver;
import com.jalravio.media.imageloader.MediaController;
import com.jalravio.media.imageloader.MessageObject;
import com.jalravio.media.imageloader.UserConfig;
import com.jalravio.objects.ChatObject;
import com.jalravio.objects.FreeActionObject;
import com.jalravio.objects.NSFWObject;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.typeface.SpannableBuilder;
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.likebutton.LikeButton;
import com.jalravio.utils.views.likebutton.OnLikeListener;
import com.jalravio.utils.views.tagview.TagContainerLayout;
import com.jalravio.utils.views.viewpager.CirclePageIndicatorProfile;
import com.jalravio.utils.views.viewpager.FadeOutTransformation;
import com.loopj.android.http.RequestParams;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewTordProfileActivity extends BaseSupportActivity
        implements NotificationCenter.NotificationCenterDelegate, ReportDialog.OnCompleteListener, PowersDialog.OnCompleteListener, StartOverviewDialog.onStartCompleteListener, CardsMatchDialogTord.OnCompleteListener {

    public static final String TAG = "ViewTordProfileActivity";

    /**
     * MyHandler instance created in initData. Its message codes are 0 for the block timeout, 1 for
     * the report timeout and 2 for the server profile fetch.
     */
    private Handler mHandler;
    /**
     * One-shot network-probe callbacks, each kept so onDestroy can drop its pending messages. The
     * paid report, media report, general report, block from the bottom sheet and block from the
     * confirmation dialog assign fields 1, 2, 3, 5 and 6.
     */
    private Handler mNetworkHandler1;
    private Handler mNetworkHandler2;
    private Handler mNetworkHandler3;
    private Handler mNetworkHandler4;
    private Handler mNetworkHandler5;
    private Handler mNetworkHandler6;

    /**
     * The record on display. Notification handlers and the server reply replace it, so code that
     * runs later must read the field each time rather than keep a copy.
     */
    private TordObject mTordObject;
    /**
     * True between onResume and onPause. A localTordFinishActivity event closes this screen only
     * while it is in the background.
     */
    private boolean isInFront;

    private AdView mAdView;
    private ConstraintLayout mProfileExpandHolder;
    private ConstraintLayout mExpandHeader;
    private TextView mMaskedVibeTitle;
    private TextView mMaskedVibeValue;
    private TextView mPlatformGoalTitle;
    private TextView mPlatformGoalValue;

    private ImageButton mExtra;
    private LikeButton mSuperLike;
    private TextView mLikeBadge;
    private ViewPager mPager;
    private ProfilePager mProfilePager;
    private CirclePageIndicatorProfile mIndicator;

    private View mChatBtn;
    private TextView mChatText;
    private TextView mNewChatMessages;
    private LinearLayout mCountryHolder;
    private FlagImageView mFlagView;

    private ImageView mVerified;
    private TextView mUsername;
    private TextView mInfoText;
    private ImageView mFavorite;
    private ImageView mInfoVibe;
    private View mDareBtn;
    private View mStrike;
    private TextView mDareText;

    private TextView mBodyTypeTitle;
    private TextView mBodyHeightTitle;
    private TextView mRelationShipTitle;
    private TextView mSexualOrientationTitle;
    private TextView mWorkTitle;

    private TextView mBodyTypeValue;
    private TextView mBodyHeightValue;
    private TextView mRelationShipValue;
    private TextView mSexualOrientationValue;
    private TextView mWorkValue;

    /**
     * Label under the chat button that checkDailyChatsLimits fills with the number of chat spots
     * left today.
     */
    private TextView mSpotsChatsLeft;
    private ExpansionLayout mProfileExpand;
    private ExpansionHeader mExpansionHeader;
    private AppCompatImageView mHeaderIndicator;

    private ImageView mStatusIcon;
    private TextView mStatusText;

    private ProgressDialog mProgressDialog;
    /**
     * PhotoEntry list handed to the media viewer. It parallels mProfileObjectsNSFW entry for
     * entry, so a pager index selects the same photo in both lists.
     */
    private final ArrayList mProfileObjects = new ArrayList();
    /**
     * One NSFWObject per photo: the plain URL, the NSFW URL and the NSFW flag. Its size is the
     * pager's page count.
     */
    private final ArrayList mProfileObjectsNSFW = new ArrayList();
    /**
     * Static and shared by every instance. Each PhotoEntry takes the current value and then
     * decrements it, so ids keep going down across screens: -1, -2, -3 and so on.
     */
    public static int lastImageId = -1;
    /**
     * Read once in onCreate. It selects the large-text layouts and the large progress dialog
     * style.
     */
    private boolean mFontSizeLarge;
    private Vibrator mVibrator;
    /**
     * Set from the server's "hasChatWithYou" field and kept across recreation. When true,
     * checkDailyChatsLimits leaves chat enabled even after the recipient's daily limit is used up.
     */
    private boolean mHasChatWithYou;

    /**
     * Reputation badge views. showReputation colours and shows them.
     */
    private ImageView mThumbBg;
    private ImageView mThumbIcon;
    private TextView mThumbPercentage;

    /**
     * Set only when a finish event closes this screen from the background. finish() then skips the
     * exit slide animation.
     */
    private boolean mFinishing;

    /**
     * Handles the NotificationCenter events registered in initData. Most branches compare the
     * account id in args[0] (args[1] for the message count) with the recipient and return early
     * for other accounts, so events about other profiles are ignored.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        // A paid chat request succeeded. The chat opens only if a local chat row already exists
        // for that account; otherwise nothing happens.
        if (id == NotificationCenter.paidStartChatRequestSuccess) {
            int matchAccountId = (int) args[0];

            if (matchAccountId != mTordObject.getRecipientAcctId()) {
                return;
            }

            ChatObject chatObject = helper.getChatObject(matchAccountId);

            if (chatObject == null) {
                return;
            }

            Intent intent = new Intent(ViewTordProfileActivity.this, ChatActivity.class);
            intent.putExtra("chatObject", chatObject);
            startActivity(intent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
        } else if (id == NotificationCenter.localSuperLikeMatched) {
            int matchedAccountId = (int) args[0];

            if (matchedAccountId != mTordObject.getRecipientAcctId()) {
                return;
            }

            showMatched(mTordObject);
        } else if (id == NotificationCenter.paidStartChatRequestFailed) {
            int startFailedAccountId = (int) args[0];

            if (startFailedAccountId != mTordObject.getRecipientAcctId()) {
                return;
            }
        } else if (id == NotificationCenter.localUpdateBlockedSuccess) {
            int accountId = (int) args[0];
            if (mHandler != null) mHandler.removeMessages(0);
            hideProgressBar();

            // args[0] is compared with 1 to choose between the blocked styling and the normal
            // styling.
            if (accountId == 1) { //blocked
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

            // Setting the same adapter again makes the pager rebuild its pages, so instantiateItem
            // reapplies the photo alpha: 0.2 for a blocked user and 1.0 otherwise.
            mPager.setAdapter(mProfilePager);
        } else if (id == NotificationCenter.localUpdateBlockedFailed) {
            if (mHandler != null) mHandler.removeMessages(0);
            hideProgressBar();
        } else if (id == NotificationCenter.localSubscriptionSuccess) {
            boolean userSubscriptionActive = Prefs.getBoolean("userSubscriptionActive", false);
            mAdView.setVisibility(userSubscriptionActive ? View.GONE : View.VISIBLE);
        } else if (id == NotificationCenter.updateReportUserSuccess || id == NotificationCenter.updateReportUserFailed) {
            if (mHandler != null) mHandler.removeMessages(1);
            hideProgressBar();
        } else if (id == NotificationCenter.updateNewChatMessagesCount) {
            int newChatMessageCount = (int) args[0];
            int newChatMessageAcctId = (int) args[1];

            if (newChatMessageAcctId != mTordObject.getRecipientAcctId()) {
                return;
            }

            ChatObject chatObject = helper.getChatObjectByAccountId(mTordObject.getRecipientAcctId());

            if (chatObject == null) {
                return;
            }

            if (chatObject.getSuperLike() == 1) {
                return;
            }

            if (mNewChatMessages != null) {
                // A count of exactly 9 is shown as "9+", matching the cap initExtraData applies to
                // push counts. For example 4 shows "4", and 0 or less hides the badge.
                String newChatCount = String.valueOf(newChatMessageCount == 9 ? newChatMessageCount + "+" : newChatMessageCount);
                mNewChatMessages.setText(newChatCount);
                mNewChatMessages.setVisibility(newChatMessageCount <= 0 ? View.GONE : View.VISIBLE);
            }
        } else if (id == NotificationCenter.localUpdateProfileInformation) {
            int updatedAccountId = (int) args[0];

            if (mTordObject == null) {
                return;
            }

            if (updatedAccountId != mTordObject.getRecipientAcctId()) {
                return;
            }

            List<TordObject> tordObjects = helper.getTordObjectsByRecipientAcctId(updatedAccountId);

            for (int i = 0; i < tordObjects.size(); i++) {
                TordObject tordObject = tordObjects.get(i);

                if (tordObject == null) continue;

                if (tordObject.getGameId() == mTordObject.getGameId()) {
                    mTordObject = tordObject;
                    if (mProfileObjectsNSFW.size() > 0) mProfileObjectsNSFW.clear();
                    if (mProfileObjects.size() > 0) mProfileObjects.clear();
                    // fromUpdate=true keeps the existing adapter and listeners and only refreshes
                    // content. updateLayout then recomputes the chat button and the layout anchor.
                    initExtraData(true);
                    updateLayout();
                    break;
                }
            }
        } else if (id == NotificationCenter.localUpdateProfileFavoriteStatus) {
            int favoritedAccountId = (int) args[0];

            if (favoritedAccountId != mTordObject.getRecipientAcctId()) {
                return;
            }

            updateLayout();
        } else if (id == NotificationCenter.localTordFinishActivity) {
            if (!isInFront) {
                mFinishing = true;
                finish();
            }
        } else if (id == NotificationCenter.localChatSpotTaken) {
            int updatedAccountId = (int) args[0];

            if (mTordObject == null) {
                return;
            }

            if (updatedAccountId != mTordObject.getRecipientAcctId()) {
                return;
            }

            // The reloaded record replaces mTordObject outright, so the stored row for this game
            // id must exist.
            mTordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
            checkDailyChatsLimits(mTordObject.getRecipientUsername(), mTordObject.getDailyChatsLimit(), mTordObject.getDailyChats(), false);
        }
    }

    /**
     * super.finish() runs first. The slide-out animation follows only for finishes the user
     * triggered, not for the event-driven one.
     */
    @Override
    public void finish() {
        super.finish();
        if (mFinishing) return;
        overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
    }

    /**
     * Builds one of three dialogs from the local block tables: block, unblock, or a notice that
     * the other user blocked you. Confirming a block or unblock probes the network, then queues a
     * block job and arms timeout message 0 on mHandler.
     */
    public void onBlockDialog(String recipientUsername, int recipientAccountId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, theme.getAlertDialogRegisterTheme());

        View view = LayoutInflater.from(this).inflate(mFontSizeLarge ? R.layout.into_alert_view_large : R.layout.into_alert_view, null);
        builder.setView(view);

        boolean hasUserBlockedYou = helper.hasUserBlockedYou(recipientAccountId);
        boolean hasBeenBlockedByYou = helper.hasUserBeenBlockedByYou(recipientAccountId);
        // Capitalises the first letter, for example "sam" becomes "Sam". The username must be
        // non-empty, because substring(0, 1) throws on an empty string.
        String popCap = recipientUsername.substring(0, 1).toUpperCase() + recipientUsername.substring(1);

        String titleError = getString(R.string.into_alert_block_user_name, popCap);
        String descError = getString(R.string.into_alert_user_blocked_user_desc, popCap);
        int positiveText = R.string.into_btn_block;

        // The two checks are applied in order, so unblock wording wins when both are true, and the
        // positive button then unblocks.
        if (hasUserBlockedYou) {
            titleError = getString(R.string.into_alert_user_blocked_not_by_you_title);
            descError = getString(R.string.into_alert_user_blocked_not_by_you_desc);
            positiveText = R.string.into_btn_ok;
        }

        if (hasBeenBlockedByYou) {
            titleError = getString(R.string.into_alert_unblock_user_name, popCap);
            descError = getString(R.string.into_alert_user_un_blocked_user_desc, popCap);
            positiveText = R.string.into_btn_unblock;
        }

        TextView title = ViewUtil.findById(view, R.id.into_title_error);
        title.setText(titleError);

        TextView desc = ViewUtil.findById(view, R.id.into_desc_error);
        desc.setText(descError);

        // When only the other side has blocked, the button only acknowledges and closes the
        // dialog.
        builder.setPositiveButton(positiveText, (dialog, which) -> {
            if (hasUserBlockedYou && !hasBeenBlockedByYou) {
                dialog.cancel();
                return;
            }

            // The progress text states which action is running; the dialog stays up until a
            // notification or the timeout closes it.
            showProgressBar(getString(hasBeenBlockedByYou ? R.string.into_progress_dialog_unblocking : R.string.into_progress_dialog_blocking, popCap));
            // The probe reports back through this handler: what == 1 means a connection is
            // available, and any other value means there is none.
            mNetworkHandler6 = new Handler(new Handler.Callback() {
                public boolean handleMessage(Message msg) {
                    if (msg.what == 1) {
                        Message message = Message.obtain();
                        message.what = 0;
                        // If no localUpdateBlocked* notification removes message 0 within 30 000
                        // ms, MyHandler cancels the "blockUserService" work and shows a failure
                        // toast.
                        mHandler.sendMessageDelayed(message, 30000);
                        // The second argument is 1 to block and 0 to unblock. If you have not
                        // blocked this user yet, the job blocks them.
                        WorkLauncher.scheduleBlockUser(recipientAccountId, !hasBeenBlockedByYou ? 1 : 0, popCap);
                    } else {
                        hideProgressBar();
                        Toast.makeText(getApplicationContext(), getString(hasBeenBlockedByYou ? R.string.into_toast_no_internet_unblock : R.string.into_toast_no_internet_block, popCap), Toast.LENGTH_SHORT).show();
                    }

                    return true;
                }
            });

            NetworkUtils.isNetworkAvailable(mNetworkHandler6);
        });

        // No cancel button is offered when only the other user has blocked you, because the only
        // action left is to acknowledge.
        if (!hasUserBlockedYou || hasBeenBlockedByYou) {
            builder.setNegativeButton(R.string.into_btn_cancel, null);
        }
        // Button text is 14 dp, or 15 dp with large text; both tablet options use 17 or 18 dp.
        // dp() returns pixels, which is why the sizes below are applied in COMPLEX_UNIT_PX.
        int textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);

        if (AndroidUtilities.getTabletOption() == 1) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }

        AlertDialog alertDialog = builder.create();
        // Dialog buttons only exist once the dialog is shown, so the button styling has to come
        // after show().
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Callback from the match dialog's chat button. It creates a fresh local chat row for the
     * recipient from the current record, then opens ChatActivity.
     */
    @Override
    public void onChatClicked(TordObject tData) {
        dismissDialogFragmentSupport(CardsMatchDialogTord.TAG);

        int chatAccountId = mTordObject.getRecipientAcctId();
        int myAccountId = Prefs.getInt("accountId", 0);
        // The chat id puts the lower account id first, so both sides build the same key. For
        // example, your id 42 and their id 17 give "17:42".
        String chatId = chatAccountId > myAccountId ? myAccountId + ":" + chatAccountId : chatAccountId + ":" + myAccountId;

        // Copies the recipient's profile, photos, preferences, limits and paid settings into the
        // chat row. Message fields start as zeros and an empty string, the preview text is the
        // empty-chat string, and the timestamp is in seconds (milliseconds / 1000).
        helper.insertChatObject(
                chatId,
                mTordObject.getRecipientAcctId(),
                0,
                mTordObject.getRecipientProfileType(),
                mTordObject.getRecipientUsername(),
                mTordObject.getRecipientInfoAge(),
                mTordObject.getRecipientInfoShowAge(),
                mTordObject.getRecipientInfoGender(),
                mTordObject.getRecipientInfoBodyType(),
                mTordObject.getRecipientInfoBodyHeight(),
                mTordObject.getRecipientInfoRelationShip(),
                mTordObject.getRecipientWork(),
                mTordObject.getRecipientInfoPersonality(),
                mTordObject.getRecipientInfoCountry(),
                mTordObject.getRecipientProfileSmall(),
                mTordObject.getRecipientProfileBlurred(),
                mTordObject.getRecipientProfileMedium(),
                mTordObject.getRecipientProfileLarge(),
                mTordObject.getRecipientProfileNSFW(),
                mTordObject.getRecipientProfileIsNSFW(),

                mTordObject.getRecipientProfileExtra1Medium(),
                mTordObject.getRecipientProfileExtra1(),
                mTordObject.getRecipientProfileNSFWExtra1(),
                mTordObject.getRecipientProfileExtra1IsNSFW(),

                mTordObject.getRecipientProfileExtra2Medium(),
                mTordObject.getRecipientProfileExtra2(),
                mTordObject.getRecipientProfileNSFWExtra2(),
                mTordObject.getRecipientProfileExtra2IsNSFW(),

                mTordObject.getRecipientProfileExtra3Medium(),
                mTordObject.getRecipientProfileExtra3(),
                mTordObject.getRecipientProfileNSFWExtra3(),
                mTordObject.getRecipientProfileExtra3IsNSFW(),

                0,
                "",
                getString(R.string.chatEmpty),
                (int) (AndroidUtilities.getCurrentTime() / 1000),
                0,
                0,
                0,
                0,
                0,
                mTordObject.getRecipientReceiveChats(),
                mTordObject.getRecipientReceiveDares(),
                0,
                0,
                mTordObject.getRecipientVerified(),
                0,
                0,
                mTordObject.getGameTordGenderPreference(),
                mTordObject.getGameTordPersonalitiesPreference(),
                mTordObject.getRecipientInfoSexuality(),
                mTordObject.getGameTordTimeLastActive(),
                mTordObject.getPreferenceMinimumAge(),
                mTordObject.getPreferenceMaximumAge(),
                mTordObject.getDailyChatsLimit(),
                mTordObject.getDailyChats(),
                mTordObject.getDailyTordLimit(),
                mTordObject.getDailyTord(),
                mTordObject.getGameShowCountry(),
                mTordObject.getGameTordReputation(),
                mTordObject.getGameTordActivityStatus(),
                mTordObject.getUserPaidChatDuration(),
                mTordObject.getUserPaidChat(),
                mTordObject.getUserPaidTord(),
                mTordObject.getUserPaidMedia(),
                mTordObject.getUserPaidReputation(),
                mTordObject.getRecipientLimits(),
                mTordObject.getRecipientLikes()
        );

        // Marks the new chat's started status as 0 and copies the recipient's platform goal onto
        // it.
        helper.updateNewChatStartedStatus(mTordObject.getRecipientAcctId(), 0);
        helper.updateChatPlatformGoal(mTordObject.getRecipientAcctId(), mTordObject.getTordPlatformGoal());

        // The free flag is copied only for values 1 and 2; any other value leaves the row's flag
        // as inserted.
        if (mTordObject.getTordFree() == 1) {
            helper.updateChatFree(mTordObject.getRecipientAcctId(), 1);
        }

        if (mTordObject.getTordFree() == 2) {
            helper.updateChatFree(mTordObject.getRecipientAcctId(), 2);
        }

        // Your own profile type 0 adds a pending-chat entry for this recipient, once only, since
        // an existing entry is checked for first.
        boolean isMasked = Prefs.getInt("userProfileType", 0) == 0;

        if (isMasked && helper.getPendingChatObject(mTordObject.getRecipientAcctId()) == null) {
            helper.insertPendingChatsObject(mTordObject.getRecipientAcctId(), 0);
        }

        // Reads the row back by the same chat id, so the intent carries the stored object and not
        // one built by hand.
        ChatObject chatObject = helper.getChatObject(chatId);

        // Tells the chat list screens to refresh the super-like list and this account's row.
        AndroidUtilities.runOnUIThread(() -> {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshSuperLikeList);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, chatObject.getAccountId());
        });

        // The unread badge is cleared because the chat is about to open.
        mNewChatMessages.setText("");
        mNewChatMessages.setVisibility(View.GONE);
        Intent intent = new Intent(ViewTordProfileActivity.this, ChatActivity.class);
        intent.putExtra("chatObject", chatObject);
        startActivity(intent);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    /**
     * Callback from the match dialog's games button. It opens the game start screen for this
     * recipient, passing the id and username.
     */
    @Override
    public void onGamesClicked(TordObject tData) {
        dismissDialogFragmentSupport(CardsMatchDialogTord.TAG);
        Intent intent = new Intent(getApplicationContext(), StartTordActivity.class);
        intent.putExtra("recipientAccountId", mTordObject.getRecipientAcctId());
        intent.putExtra("recipientUsername", mTordObject.getRecipientUsername());
        startActivity(intent);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    @Override
    public void onKeepSwipingClicked() {
        dismissDialogFragmentSupport(CardsMatchDialogTord.TAG);
    }

    /**
     * The status bar gradient is set before super.onCreate. The layout depends on the text-size
     * preference, and the init steps run in order, because data binding needs the views and the
     * ads need mAdView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AndroidUtilities.setStatusBarGradiant(this);
        super.onCreate(savedInstanceState);
        mFontSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
        setContentView(mFontSizeLarge ? R.layout.activity_view_profile_large : R.layout.activity_view_profile);
        initViews();
        // initViews may redirect to a lock screen and finish before the views are bound
        if (isFinishing()) {
            return;
        }
        initDrawables();
        initProgressDialog();
        initData(savedInstanceState);
        initAds();
    }

    /**
     * Picks the progress dialog style from the text size and tablet option; both tablet options
     * use the same style pair. The dialog cannot be cancelled, so it stays until a result, the
     * no-connection branch or the timeout hides it.
     */
    private void initProgressDialog() {
        int dialogTheme = mFontSizeLarge ? R.style.into_progress_style_white_large : R.style.into_progress_style_white;

        if (AndroidUtilities.getTabletOption() == 1) {
            dialogTheme = !mFontSizeLarge ? R.style.into_progress_style_tablet_1_white : R.style.into_progress_style_tablet_1_white_large;
        } else if (AndroidUtilities.getTabletOption() == 2) {
            dialogTheme = !mFontSizeLarge ? R.style.into_progress_style_tablet_1_white : R.style.into_progress_style_tablet_1_white_large;
        }
        mProgressDialog = new ProgressDialog(ViewTordProfileActivity.this, dialogTheme);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_blocking));
        mProgressDialog.setCancelable(false);
    }

    /**
     * Posts to the UI thread through runOnUIThread, so callbacks can call it from any thread. It
     * does nothing before initProgressDialog has run.
     */
    private void showProgressBar(String message) {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.setMessage(message);
                mProgressDialog.show();
            }
        });
    }

    /**
     * Same threading as showProgressBar. Dismissing a dialog that is not showing is allowed.
     */
    private void hideProgressBar() {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Uses the saved state if there is one. When the intent exists, its "tordObject" extra is read
     * afterwards and replaces the restored record. A missing record shows a toast and finishes
     * after 2000 ms.
     */
    private void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mTordObject = savedInstanceState.getParcelable("tordObject");
            mHasChatWithYou = savedInstanceState.getBoolean("hasChatWithYou");
        } else if (getIntent() == null) {
            Toast.makeText(this, R.string.into_layout_register_error_intent_null, Toast.LENGTH_SHORT).show();
            AndroidUtilities.runOnUIThread(this::finish, 2000);
            return;
        }

        if (getIntent() != null) {
            mTordObject = getIntent().getParcelableExtra("tordObject");
        }

        if (mTordObject == null) {
            Toast.makeText(this, R.string.into_layout_register_error_intent_null, Toast.LENGTH_SHORT).show();
            AndroidUtilities.runOnUIThread(this::finish, 2000);
            return;
        }

        // mHandler is created here, so the profile fetch and later timeouts go to this activity's
        // handler.
        mHandler = new MyHandler(this);

        // Renders the local copy at once; message 2 then asks MyHandler to fetch fresh data for
        // this username.
        initExtraData(false);
        Message message = Message.obtain();
        message.what = 2;
        message.obj = mTordObject.getRecipientUsername();
        mHandler.sendMessage(message);

        // Every observer added here is removed one by one in onDestroy, so the two lists must stay
        // in step.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.updateReportUserSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.updateReportUserFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.updateNewChatMessagesCount);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateProfileInformation);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateProfileFavoriteStatus);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordFinishActivity);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localChatSpotTaken);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localSuperLikeMatched);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.paidStartChatRequestSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.paidStartChatRequestFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localSubscriptionSuccess);
    }

    /**
     * Fills the profile from mTordObject. The first call (fromUpdate false) creates the pager,
     * wires the expand listeners and sets the push badge. Later calls from updates refresh
     * content, notify the existing adapter and return before the one-time wiring.
     */
    private void initExtraData(boolean fromUpdate) {
        // The status icon and status text are hidden on every pass; nothing in this screen shows
        // them.
        mStatusIcon.setVisibility(View.GONE);
        mStatusText.setVisibility(View.GONE);
        updateButtonText();
        mDareText.setText(getString(R.string.into_btn_continue_game));

        String microProfile = mTordObject.getRecipientProfileLarge();

        if (mProfileObjectsNSFW.size() > 0) {
            mProfileObjectsNSFW.clear();
        }

        if (mProfileObjects.size() > 0) {
            mProfileObjects.clear();
        }

        // The main photo is always the first entry, taken from the large URL. The extra photos
        // follow only when their URL is non-empty, so both lists hold 1 to 4 entries in the same
        // order.
        mProfileObjectsNSFW.add(new NSFWObject(microProfile, mTordObject.getRecipientProfileNSFW(), mTordObject.getRecipientProfileIsNSFW()));
        // The post-decrement hands the current id to the entry and then lowers the shared counter
        // for the next one.
        mProfileObjects.add(new MediaController.PhotoEntry(0, lastImageId--, 0, microProfile, 0, false));

        String microProfile1 = mTordObject.getRecipientProfileExtra1();
        String microProfile2 = mTordObject.getRecipientProfileExtra2();
        String microProfile3 = mTordObject.getRecipientProfileExtra3();

        if (!TextUtils.isEmpty(microProfile1)) {
            mProfileObjectsNSFW.add(new NSFWObject(microProfile1, mTordObject.getRecipientProfileNSFWExtra1(), mTordObject.getRecipientProfileExtra1IsNSFW()));
            mProfileObjects.add(new MediaController.PhotoEntry(0, lastImageId--, 0, microProfile1, 0, false));
        }

        if (!TextUtils.isEmpty(microProfile2)) {
            mProfileObjectsNSFW.add(new NSFWObject(microProfile2, mTordObject.getRecipientProfileNSFWExtra2(), mTordObject.getRecipientProfileExtra2IsNSFW()));
            mProfileObjects.add(new MediaController.PhotoEntry(0, lastImageId--, 0, microProfile2, 0, false));
        }

        if (!TextUtils.isEmpty(microProfile3)) {
            mProfileObjectsNSFW.add(new NSFWObject(microProfile3, mTordObject.getRecipientProfileNSFWExtra3(), mTordObject.getRecipientProfileExtra3IsNSFW()));
            mProfileObjects.add(new MediaController.PhotoEntry(0, lastImageId--, 0, microProfile3, 0, false));
        }

        // Starts disabled. Below it is enabled only if at least one detail row was filled and the
        // user is not blocked.
        mProfileExpand.setEnabled(false);

        if (!fromUpdate) {
            mProfilePager = new ProfilePager();
            mPager.setAdapter(mProfilePager);
            mPager.setPageMargin(0);
            // An offscreen limit of 3 keeps all four possible photo pages alive, so paging back
            // does not reload images.
            mPager.setOffscreenPageLimit(3);
            mPager.setPageTransformer(false, new FadeOutTransformation());
            mIndicator.setViewPager(mPager);
        } else {
            if (mProfilePager != null) {
                mProfilePager.notifyDataSetChanged();
            }
        }

        mIndicator.setStrokeWidth(0.0f);
        // One photo gets no dot indicator.
        if (mProfileObjectsNSFW.size() <= 1) mIndicator.setVisibility(View.GONE);

        String userCountry = mTordObject.getRecipientInfoCountry();

        // The flag shows only when a country is stored and getGameShowCountry() is 1. If the flag
        // view finds no drawable for the code, both the flag and its holder are hidden again.
        if (!TextUtils.isEmpty(userCountry)) {
            if (mTordObject.getGameShowCountry() == 1) {
                mFlagView.setCountryCode(userCountry);
                mFlagView.setVisibility(View.VISIBLE);
                mCountryHolder.setVisibility(View.VISIBLE);

                if (mFlagView.getDrawable() == null) {
                    mCountryHolder.setVisibility(View.GONE);
                    mFlagView.setVisibility(View.GONE);
                }
            } else {
                mCountryHolder.setVisibility(View.GONE);
                mFlagView.setVisibility(View.GONE);
            }
        }

        // Badge on the super-like button showing how many free likes are left; at 0 the badge is
        // hidden.
        int freeLikeCount = Prefs.getInt("userFreeLikeCounter", 0);
        if (freeLikeCount > 0) {
            mLikeBadge.setVisibility(View.VISIBLE);
            mLikeBadge.setText(String.valueOf(Prefs.getInt("userFreeLikeCounter", 0)));
        } else {
            mLikeBadge.setVisibility(View.GONE);
        }

        boolean expanded = false;
        int userAge = mTordObject.getRecipientInfoAge();
        int showAge = mTordObject.getRecipientInfoShowAge();
        int personality = mTordObject.getRecipientInfoPersonality();
        int sexuality = mTordObject.getRecipientInfoSexuality();
        int gender = mTordObject.getRecipientInfoGender();
        int relationship = mTordObject.getRecipientInfoRelationShip();
        int bodyType = mTordObject.getRecipientInfoBodyType();
        int bodyHeight = mTordObject.getRecipientInfoBodyHeight();
        int platformGoal = mTordObject.getTordPlatformGoal();

        // The vibe row and icon are shown only to subscribers. Personality 0 hides the row, values
        // 1 to 4 pick their own hashtag and icon, and every other value falls back to the fifth.
        if (Prefs.getBoolean("userSubscriptionActive", false)) {
            mInfoVibe.setVisibility(View.VISIBLE);
            mMaskedVibeTitle.setVisibility(personality == 0 ? View.GONE : View.VISIBLE);
            mMaskedVibeValue.setVisibility(personality == 0 ? View.GONE : View.VISIBLE);

            if (personality == 1) {
                String maskedHash = getString(R.string.into_mask_hashtag_1);
                mMaskedVibeValue.setText(maskedHash);
                mMaskedVibeValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_vibe_1_small, 0);
                mInfoVibe.setImageResource(R.drawable.into_ic_vibe_1_small);
            } else if (personality == 2) {
                String maskedHash = getString(R.string.into_mask_hashtag_2);
                mMaskedVibeValue.setText(maskedHash);
                mMaskedVibeValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_vibe_2_small, 0);
                mInfoVibe.setImageResource(R.drawable.into_ic_vibe_2_small);
            } else if (personality == 3) {
                String maskedHash = getString(R.string.into_mask_hashtag_3);
                mMaskedVibeValue.setText(maskedHash);
                mMaskedVibeValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_vibe_3_small, 0);
                mInfoVibe.setImageResource(R.drawable.into_ic_vibe_3_small);
            } else if (personality == 4) {
                String maskedHash = getString(R.string.into_mask_hashtag_4);
                mMaskedVibeValue.setText(maskedHash);
                mMaskedVibeValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_vibe_4_small, 0);
                mInfoVibe.setImageResource(R.drawable.into_ic_vibe_4_small);
            } else {
                String maskedHash = getString(R.string.into_mask_hashtag_5);
                mMaskedVibeValue.setText(maskedHash);
                mMaskedVibeValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_vibe_5_small, 0);
                mInfoVibe.setImageResource(R.drawable.into_ic_vibe_5_small);
            }

            // The icon gets a top and right margin only when an age is shown beside it.
            if (userAge != 0 && showAge != 0) {
                setMarginVibe(mInfoVibe);
            }
        }

        // Goals 0 and 6 hide the goal row; only 1 to 5 show a text and icon and count towards the
        // expandable section.
        mPlatformGoalTitle.setVisibility(platformGoal == 0 || platformGoal == 6 ? View.GONE : View.VISIBLE);
        mPlatformGoalValue.setVisibility(platformGoal == 0 || platformGoal == 6 ? View.GONE : View.VISIBLE);

        if (platformGoal > 0 && platformGoal < 6) expanded = true;
        String platformGoalText = "";

        if (platformGoal == 1) {
            platformGoalText = getString(R.string.into_platform_goal_1);
            mPlatformGoalValue.setText(platformGoalText);
            mPlatformGoalValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_goal_1_small, 0);
        } else if (platformGoal == 2) {
            platformGoalText = getString(R.string.into_platform_goal_2);
            mPlatformGoalValue.setText(platformGoalText);
            mPlatformGoalValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_goal_2_small, 0);
        } else if (platformGoal == 3) {
            platformGoalText = getString(R.string.into_platform_goal_3);
            mPlatformGoalValue.setText(platformGoalText);
            mPlatformGoalValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_goal_3_small, 0);
        } else if (platformGoal == 4) {
            platformGoalText = getString(R.string.into_platform_goal_4);
            mPlatformGoalValue.setText(platformGoalText);
            mPlatformGoalValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_goal_4_small, 0);
        } else if (platformGoal == 5) {
            platformGoalText = getString(R.string.into_platform_goal_5);
            mPlatformGoalValue.setText(platformGoalText);
            mPlatformGoalValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_goal_5_small, 0);
        }

        String bodyTypeText = null;

        // Body type codes 1 to 6 map to strings. Any other code leaves the text null, so its row
        // is not touched.
        if (bodyType == 1) {
            bodyTypeText = getString(R.string.into_edit_info_body_type_slim);
        } else if (bodyType == 2) {
            bodyTypeText = getString(R.string.into_edit_info_body_type_average);
        } else if (bodyType == 3) {
            bodyTypeText = getString(R.string.into_edit_info_body_type_athletic);
        } else if (bodyType == 4) {
            bodyTypeText = getString(R.string.into_edit_info_body_type_muscular);
        } else if (bodyType == 5) {
            bodyTypeText = getString(R.string.into_edit_info_body_type_a_few_extra_pounds);
        } else if (bodyType == 6) {
            bodyTypeText = getString(R.string.into_edit_info_body_type_big_and_bold);
        }

        if (!TextUtils.isEmpty(bodyTypeText)) {
            expanded = true;
            mBodyTypeTitle.setVisibility(View.VISIBLE);
            mBodyTypeValue.setVisibility(View.VISIBLE);
            mBodyTypeValue.setText(bodyTypeText);
        }

        String relationshipText = null;

        if (relationship == 1) {
            relationshipText = getString(R.string.into_edit_info_relationship_1);
        } else if (relationship == 2) {
            relationshipText = getString(R.string.into_edit_info_relationship_2);
        } else if (relationship == 3) {
            relationshipText = getString(R.string.into_edit_info_relationship_3);
        } else if (relationship == 4) {
            relationshipText = getString(R.string.into_edit_info_relationship_4);
        } else if (relationship == 5) {
            relationshipText = getString(R.string.into_edit_info_relationship_5);
        }

        if (!TextUtils.isEmpty(relationshipText)) {
            expanded = true;
            mRelationShipTitle.setVisibility(View.VISIBLE);
            mRelationShipValue.setVisibility(View.VISIBLE);
            mRelationShipValue.setText(relationshipText);
        }

        String sexualityText = null;

        // Orientation code 0 also maps to a string, so codes 0 to 9 all show the row and enable
        // expansion.
        if (sexuality == 0) {
            sexualityText = getString(R.string.into_settings_sexual_orientation_0);
        } else if (sexuality == 1) {
            sexualityText = getString(R.string.into_settings_sexual_orientation_1);
        } else if (sexuality == 2) {
            sexualityText = getString(R.string.into_settings_sexual_orientation_2);
        } else if (sexuality == 3) {
            sexualityText = getString(R.string.into_settings_sexual_orientation_3);
        } else if (sexuality == 4) {
            sexualityText = getString(R.string.into_settings_sexual_orientation_4);
        } else if (sexuality == 5) {
            sexualityText = getString(R.string.into_settings_sexual_orientation_5);
        } else if (sexuality == 6) {
            sexualityText = getString(R.string.into_settings_sexual_orientation_6);
        } else if (sexuality == 7) {
            sexualityText = getString(R.string.into_settings_sexual_orientation_7);
        } else if (sexuality == 8) {
            sexualityText = getString(R.string.into_settings_sexual_orientation_8);
        } else if (sexuality == 9) {
            sexualityText = getString(R.string.into_settings_sexual_orientation_9);
        }

        if (!TextUtils.isEmpty(sexualityText)) {
            expanded = true;
            mSexualOrientationTitle.setVisibility(View.VISIBLE);
            mSexualOrientationValue.setVisibility(View.VISIBLE);
            mSexualOrientationValue.setText(sexualityText);
        }

        // The height is an index into the height string array when it fits; otherwise it is shown
        // as centimetres. For example, with 50 entries, 40 shows heightStr[40] and 170 is
        // formatted with the cm string.
        if (bodyHeight > 0) {
            expanded = true;
            mBodyHeightTitle.setVisibility(View.VISIBLE);
            mBodyHeightValue.setVisibility(View.VISIBLE);
            String[] heightStr = getResources().getStringArray(R.array.height);

            if (bodyHeight <= heightStr.length - 1) {
                mBodyHeightValue.setText(heightStr[bodyHeight]);
            } else {
                mBodyHeightValue.setText(String.format(getString(R.string.into_edit_info_measure_cm), bodyHeight));
            }
        }

        String work = mTordObject.getRecipientWork();

        if (!TextUtils.isEmpty(work)) {
            expanded = true;
            mWorkTitle.setVisibility(View.VISIBLE);
            mWorkValue.setVisibility(View.VISIBLE);
            mWorkValue.setText(work);
        }

        // The header arrow and expansion are enabled only when at least one detail row was filled.
        if (expanded) {
            mHeaderIndicator.setVisibility(View.VISIBLE);
            mProfileExpand.setEnabled(true);
        }

        // Genders 2 and 4 use the women's colour for the page dots; all others use the men's
        // colour.
        mIndicator.setFillColor(ContextCompat.getColor(this, gender == 2 || gender == 4 ? R.color.into_destroy_info_gender_w : R.color.into_destroy_info_gender_m));
        mIndicator.setPageColor(ContextCompat.getColor(this, R.color.fashion_white_50));

        // Codes 1 to 4 have their own gender names; every other code shows the "other" name.
        String nameGender = getString(gender == 1 ? R.string.into_gender_male : gender == 2 ? R.string.into_gender_female : gender == 3 ? R.string.into_gender_trans_male : gender == 4 ? R.string.into_gender_trans_female : R.string.into_gender_other);
        mInfoText.setText(getSubTitle(gender, nameGender, userAge, showAge));

        String username = mTordObject.getRecipientUsername();
        String usernameCap = username.substring(0, 1).toUpperCase() + username.substring(1);
        mUsername.setText(usernameCap);


        if (mTordObject.getRecipientVerified() == 1) {
            mVerified.setVisibility(View.VISIBLE);
            mVerified.setImageResource(R.drawable.into_ic_verified);
        }

        // Chat button state is worked out in two passes: your own chat preference first, then the
        // recipient's. Each pass can dim the button.
        mSuperLike.setVisibility(View.VISIBLE);
        boolean isRestrictedFromSending = false;
        int userChatPref = Prefs.getInt("preferenceReceiveChats", 3);

        // Your preference 0 means you take no chats, so the button is dimmed.
        if (userChatPref == 0) {
            mChatBtn.setAlpha(0.6f);
            mChatText.setAlpha(0.6f);
            isRestrictedFromSending = true;
        } else if (userChatPref != 2 || helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId())) {
            if (userChatPref == 3) {
                boolean isYourSideFilterApplied = checkOnlyPreferredGenderYourSide(
                        usernameCap,
                        mTordObject.getRecipientInfoGender(),
                        false
                );
                isRestrictedFromSending = !isYourSideFilterApplied;
            } else if (userChatPref == 4) {
                boolean isYourSideFilterApplied = checkOnlyPreferredFilterYourSide(
                        usernameCap,
                        mTordObject.getRecipientInfoGender(),
                        mTordObject.getRecipientInfoPersonality(),
                        mTordObject.getRecipientInfoAge(),
                        false
                );
                isRestrictedFromSending = !isYourSideFilterApplied;
            }
        } else {
            mChatBtn.setAlpha(0.6f);
            mChatText.setAlpha(0.6f);
            isRestrictedFromSending = true;
        }

        // Same structure for the recipient's preference, using whether they have favourited you.
        // For 3 and 4 the result replaces the flag set by your own side.
        int chatPref = mTordObject.getRecipientReceiveChats();

        if (chatPref == 0) {
            mChatBtn.setAlpha(0.6f);
            mChatText.setAlpha(0.6f);
        } else if (chatPref != 2 || helper.hasUserFavoriteYou(mTordObject.getRecipientAcctId())) {
            if (chatPref == 3) {
                boolean isOnlyPreferred = checkOnlyPreferredGender(
                        usernameCap,
                        mTordObject.getGameTordGenderPreference(),
                        false
                );
                isRestrictedFromSending = !isOnlyPreferred;
            } else if (chatPref == 4) {
                boolean isFilterApplied = checkOnlyPreferredFilter(
                        usernameCap,
                        mTordObject.getGameTordGenderPreference(),
                        mTordObject.getGameTordPersonalitiesPreference(),
                        mTordObject.getPreferenceMinimumAge(),
                        mTordObject.getPreferenceMaximumAge(),
                        false
                );
                isRestrictedFromSending = !isFilterApplied;
            }

            // The spots label is updated only when no filter blocked the chat.
            if (!isRestrictedFromSending) {
                checkDailyChatsLimits(mTordObject.getRecipientUsername(), mTordObject.getDailyChatsLimit(), mTordObject.getDailyChats(), false);
            }
        } else {
            mChatBtn.setAlpha(0.6f);
            mChatText.setAlpha(0.6f);
        }

        // A blocked or deleted user dims every action and shows the strike view, whatever the chat
        // checks above decided.
        boolean isBlocked = helper.isUserBlocked(mTordObject.getRecipientAcctId()) || helper.hasUserBeenDeleted(mTordObject.getRecipientAcctId());

        if (isBlocked) {
            mChatBtn.setAlpha(0.6f);
            mChatText.setAlpha(0.6f);
            mDareBtn.setAlpha(0.6f);
            mDareText.setAlpha(0.6f);
            mSuperLike.setAlpha(0.6f);
            mStrike.setVisibility(View.VISIBLE);
            mProfileExpand.setEnabled(false);
        }

        boolean isFavorite = helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId());
        mFavorite.setVisibility(isFavorite ? View.VISIBLE : View.GONE);

        // The reputation badge is shown only for profile type 0.
        if (mTordObject.getRecipientProfileType() == 0) {
            showReputation();
        }

        // Updates stop here; listeners and the push badge are wired only once.
        if (fromUpdate) return;

        // The captured flag stays as it was on the first render, so later updates do not change
        // whether the header can expand.
        final boolean canExpand = expanded;

        mExpandHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a profile of type 0, your own profile must be complete before the details
                // open. isProfileFilled shows a toast and opens the editor if it is not.
                if (mTordObject.getRecipientProfileType() == 0 && canExpand) {
                    if (!isProfileFilled()) {
                        return;
                    }
                }

                if (!canExpand) {
                    return;
                }

                // The toggle is driven by hand here, and the header stops taking clicks itself, so
                // each tap toggles exactly once.
                mExpansionHeader.setToggleOnClick(true);
                mExpansionHeader.setClickable(false);
                mExpansionHeader.setFocusable(false);

                if (mProfileExpand.isExpanded()) {
                    mProfileExpand.collapse(true);
                } else {
                    mProfileExpand.expand(true);
                }
            }
        });

        // On expand, the header stretches to full width and both parts switch to the expanded
        // backgrounds.
        mProfileExpand.addIndicatorListener((expansionLayout, expanded1) -> {
            if (expanded1) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mExpansionHeader.setLayoutParams(params);
                mExpandHeader.setBackground(ContextCompat.getDrawable(ViewTordProfileActivity.this, R.drawable.into_bg_profile_expand));
                mProfileExpandHolder.setBackground(ContextCompat.getDrawable(ViewTordProfileActivity.this, R.drawable.into_bg_profile_expand_content));
                mExpansionHeader.requestLayout();
                mExpansionHeader.invalidate();
            }
        });

        // On collapse, the header shrinks to wrap its content, centred, and both parts switch to
        // the collapsed background.
        mProfileExpand.addListener((expansionLayout, expanded12) -> {
            if (!expanded12) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                mExpansionHeader.setLayoutParams(params);
                mExpandHeader.setBackground(ContextCompat.getDrawable(ViewTordProfileActivity.this, R.drawable.into_bg_profile_collapsed));
                mProfileExpandHolder.setBackground(ContextCompat.getDrawable(ViewTordProfileActivity.this, R.drawable.into_bg_profile_collapsed));
                mExpansionHeader.requestLayout();
                mExpansionHeader.invalidate();
            }
        });

        // Unread pushes for an existing chat set the badge, capped at 9: 12 pushes show "9+" and 3
        // show "3".
        ChatObject chatObject = helper.getChatObject(mTordObject.getRecipientAcctId());

        if (chatObject != null) {
            List pushObjects = helper.getPushObjects(chatObject.getAccountId());

            if (pushObjects.size() > 0) {
                int i = pushObjects.size();

                if (i > 9) {
                    i = 9;
                }

                if (mNewChatMessages != null) {
                    String newChatCount = String.valueOf(i == 9 ? i + "+" : i);
                    mNewChatMessages.setText(newChatCount);
                    mNewChatMessages.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Checks your own profile fields in preferences. It returns true when all eight are set.
     * Otherwise it shows a toast, opens EditInfoActivity and returns false.
     */
    private boolean isProfileFilled() {
        if (mTordObject == null) return false;

        int gender = Prefs.getInt("userGender", 0);
        int personality = Prefs.getInt("infoPersonality", 0);
        int sexuality = Prefs.getInt("infoSexuality", 0);
        int bodyType = Prefs.getInt("infoBodyType", 0);
        int relationship = Prefs.getInt("infoRelationship", 0);
        int height = Prefs.getInt("infoBodyHeight", 0);
        int platformGoal = Prefs.getInt("platformGoal", 0);
        String work = Prefs.getString("infoWork", null);
        // incomplete counts missing fields. field keeps the code of the last missing field
        // checked, and it matters only when exactly one is missing.
        int incomplete = 0;
        int field = 0;

        String recipientUsername = mTordObject.getRecipientUsername();
        String recipientUsernameCap = recipientUsername.substring(0, 1).toUpperCase() + recipientUsername.substring(1);

        if (personality == 0) {//Personality
            incomplete++;
            field = 1;
        }

        if (sexuality == 0) {//Sexuality
            incomplete++;
            field = 2;
        }

        if (gender == 0) {//Gender
            incomplete++;
            field = 3;
        }

        if (bodyType == 0) {//BodyType
            incomplete++;
            field = 4;
        }

        if (relationship == 0) {//Relationship
            incomplete++;
            field = 5;
        }

        if (TextUtils.isEmpty(work)) {//Work
            incomplete++;
            field = 6;
        }

        if (height == 0) {//Height
            incomplete++;
            field = 7;
        }

        if (platformGoal == 0) {//Platform goal
            incomplete++;
            field = 8;
        }

        // Exactly one gap gives a message naming that field; for example, only work empty gives
        // field 6 and the work message. Two or more gaps give the generic message.
        if (incomplete > 0) {
            String message;
            if (incomplete == 1) {
                if (field == 1) {
                    message = getString(R.string.into_fill_info_personality, recipientUsernameCap);
                } else if (field == 2) {
                    message = getString(R.string.into_fill_info_orientation, recipientUsernameCap);
                } else if (field == 3) {
                    message = getString(R.string.into_fill_info_gender, recipientUsernameCap);
                } else if (field == 4) {
                    message = getString(R.string.into_fill_info_body_type, recipientUsernameCap);
                } else if (field == 5) {
                    message = getString(R.string.into_fill_info_relationship, recipientUsernameCap);
                } else if (field == 6) {
                    message = getString(R.string.into_fill_info_work, recipientUsernameCap);
                } else if (field == 7) {
                    message = getString(R.string.into_fill_info_height, recipientUsernameCap);
                } else {
                    message = getString(R.string.into_fill_info_platform, recipientUsernameCap);
                }
            } else {
                message = getString(R.string.into_fill_info_more, recipientUsernameCap);
            }

            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), EditInfoActivity.class));
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            return false;
        } else {
            return true;
        }
    }

    /**
     * The banner loads only for users without a subscription who have given both ad approvals.
     * Otherwise it is hidden, and onPause, onResume and onDestroy apply the same test before
     * touching it.
     */
    private void initAds() {
        if (!Prefs.getBoolean("userSubscriptionActive", false) && Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }

    /**
     * A verification or update lock sends the user to the lock screen and finishes before any view
     * is bound. onCreate checks isFinishing() because of this.
     */
    private void initViews(){
        if (Prefs.getBoolean("lockedUntilVerified", false)) {
            Intent verificationIntent = new Intent(getApplicationContext(), LockTillVerifiedActivity.class);
            startActivity(verificationIntent);
            finish();
            return;
        }

        if (Prefs.getBoolean("lockedUntilUpdated", false)) {
            Intent updateIntent = new Intent(getApplicationContext(), NewUpdateActivity.class);
            startActivity(updateIntent);
            finish();
            return;
        }

        // Registers this activity as the media viewer's parent, so tapped photos open in it.
        WatchMediaViewer.getInstance().setParentActivity(this, false);
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        mAdView = findViewById(R.id.adView);

        ImageButton back = findViewById(R.id.into_back);
        back.setOnClickListener((v) -> onBackPressed());
        mProfileExpand = findViewById(R.id.expansionLayout);

        ConstraintLayout expandHolder = findViewById(R.id.expansionLayoutHolder);
        mProfileExpandHolder = expandHolder;

        ExpansionHeader expansionHeader = findViewById(R.id.expansionHeader);
        mExpansionHeader = expansionHeader;
        mExpandHeader = findViewById(R.id.into_expand_header);

        mMaskedVibeTitle = findViewById(R.id.into_profile_vibe);
        mMaskedVibeValue = findViewById(R.id.into_profile_vibe_value);
        mPlatformGoalTitle = findViewById(R.id.into_profile_goal);
        mPlatformGoalValue = findViewById(R.id.into_profile_goal_value);

        mPager = findViewById(R.id.into_pager);
        mVerified = findViewById(R.id.into_verified);

        mFavorite = findViewById(R.id.into_favorite);
        mUsername = findViewById(R.id.into_username);
        mInfoText = findViewById(R.id.into_info);
        mInfoVibe = findViewById(R.id.into_info_vibe);
        mExtra = findViewById(R.id.into_extra);
        mExtra.setOnClickListener((v) -> onExtraClicked());

        mSuperLike = findViewById(R.id.into_action_heart);
        mSuperLike.setExplodingDotColorsInt(ContextCompat.getColor(getApplicationContext(), R.color.into_super_like_primary2), ContextCompat.getColor(getApplicationContext(), R.color.into_super_like_secondary2));
        mSuperLike.setCircleStartColorRes(R.color.into_super_like_primary2);
        mSuperLike.setCircleEndColorRes(R.color.into_super_like_secondary2);
        // Runs when the heart is tapped. Every refusal resets the button with setLiked(false), so
        // a like is shown only once it has been paid for and queued.
        mSuperLike.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                String userEmail = Prefs.getString("userEmail", null);

                // An email waiting for verification blocks super-likes until it is verified.
                if (Prefs.getBoolean("userReadyToVerifyEmail", false) && !TextUtils.isEmpty(userEmail) && !Prefs.getBoolean("userVerifiedEmail", false)) {
                    mSuperLike.setLiked(false);
                    Toast.makeText(getApplicationContext(), getString(R.string.into_toast_verify_email), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (helper.hasUserBeenDeleted(mTordObject.getRecipientAcctId())) {
                    String toastDeleted = getString(R.string.into_toast_deleted, mTordObject.getRecipientUsername());
                    Toast.makeText(getApplicationContext(), toastDeleted, Toast.LENGTH_SHORT).show();
                    mSuperLike.setLiked(false);
                    return;
                }

                if (helper.isUserBlocked(mTordObject.getRecipientAcctId())) {
                    onBlockDialog(mTordObject.getRecipientUsername(), mTordObject.getRecipientAcctId());
                    mSuperLike.setLiked(false);
                    return;
                }

                // Your own preference: 0 refuses, and 2 requires that you have favourited the
                // recipient.
                int chatPref = Prefs.getInt("preferenceReceiveChats", 3);


                if (chatPref == 0) {
                    String toastSent = getString(R.string.into_toast_receiving_likes);
                    Toast.makeText(getApplicationContext(), toastSent, Toast.LENGTH_SHORT).show();
                    mSuperLike.setLiked(false);
                    return;
                } else if (chatPref == 2 && !helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId())) {
                    String username = mTordObject.getRecipientUsername();
                    String usernameCap = username.substring(0, 1).toUpperCase() + username.substring(1);
                    String toastSent = getString(R.string.into_toast_receiving_favorites_likes, usernameCap);
                    Toast.makeText(getApplicationContext(), toastSent, Toast.LENGTH_SHORT).show();
                    mSuperLike.setLiked(false);
                    return;
                }


                // Preferences 3 and 4 apply your own filters to the recipient, this time with a
                // toast on failure.
                if (chatPref == 3) {
                    boolean isGenderFilterApplied = checkOnlyPreferredGenderYourSide(
                            mTordObject.getRecipientUsername(),
                            mTordObject.getRecipientInfoGender(),
                            true
                    );

                    if (!isGenderFilterApplied) {
                        mSuperLike.setLiked(false);
                        return;
                    }
                } else if (chatPref == 4) {
                    boolean isFilterApplied = checkOnlyPreferredFilterYourSide(
                            mTordObject.getRecipientUsername(),
                            mTordObject.getRecipientInfoGender(),
                            mTordObject.getRecipientInfoPersonality(),
                            mTordObject.getRecipientInfoAge(),
                            true
                    );

                    if (!isFilterApplied) {
                        mSuperLike.setLiked(false);
                        return;
                    }
                }

                // The recipient's preference: 0 refuses, 2 requires that they have favourited you,
                // and 3 and 4 apply their filters to you.
                int recipientChatPref = mTordObject.getRecipientReceiveChats();

                if (recipientChatPref == 0) {
                    String username = mTordObject.getRecipientUsername();
                    String usernameCap = username.substring(0, 1).toUpperCase() + username.substring(1);
                    // Here the preference is 0, so the ternary picks the chats-off wording.
                    String toastSent = mTordObject.getRecipientReceiveChats() == 0 ? getString(R.string.into_toast_receiving_chats_likes, usernameCap) : getString(R.string.into_toast_receiving_favorites_likes, usernameCap);
                    Toast.makeText(getApplicationContext(), toastSent, Toast.LENGTH_SHORT).show();
                    mSuperLike.setLiked(false);
                    return;
                } else if (recipientChatPref != 2 || helper.hasUserFavoriteYou(mTordObject.getRecipientAcctId())) {
                    boolean isOnlyPreferred;

                    if (mTordObject.getRecipientReceiveChats() == 3) {
                        isOnlyPreferred = checkOnlyPreferredGender(
                                mTordObject.getRecipientUsername(),
                                mTordObject.getGameTordGenderPreference(),
                                true
                        );

                        if (!isOnlyPreferred) {
                            mSuperLike.setLiked(false);
                            return;
                        }
                    } else if (mTordObject.getRecipientReceiveChats() == 4) {
                        isOnlyPreferred = checkOnlyPreferredFilter(
                                mTordObject.getRecipientUsername(),
                                mTordObject.getGameTordGenderPreference(),
                                mTordObject.getGameTordPersonalitiesPreference(),
                                mTordObject.getPreferenceMinimumAge(),
                                mTordObject.getPreferenceMaximumAge(),
                                true
                        );

                        if (!isOnlyPreferred) {
                            mSuperLike.setLiked(false);
                            return;
                        }
                    }
                } else {
                    String username = mTordObject.getRecipientUsername();
                    String usernameCap = username.substring(0, 1).toUpperCase() + username.substring(1);
                    String toastSent = mTordObject.getRecipientReceiveChats() == 0 ? getString(R.string.into_toast_receiving_chats_likes, usernameCap) : getString(R.string.into_toast_receiving_favorites_likes, usernameCap);
                    Toast.makeText(getApplicationContext(), toastSent, Toast.LENGTH_SHORT).show();
                    mSuperLike.setLiked(false);
                    return;
                }

                int freeLikesLeft = Prefs.getInt("userFreeLikeCounter", 0);
                boolean isFirstSuperLike = Prefs.getInt("superLikesInstantly1", 0) == 0;

                // While "superLikesInstantly1" is 0, the powers dialog (type 3) is shown instead,
                // and payment moves to onPowerComplete.
                if (isFirstSuperLike) {
                    mSuperLike.setLiked(false);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    boolean isFragmentAdded = fragmentManager.findFragmentByTag(PowersDialog.TAG) != null;
                    if (!isFragmentAdded) showDialogFragmentSupport(PowersDialog.newInstance(3), PowersDialog.TAG);
                    return;
                }

                // A free like is spent first. Otherwise 5 coins are taken locally and a deduction
                // job is queued; for example, 12 coins become 7. Under 5 coins the store dialog
                // opens instead.
                if (freeLikesLeft > 0) {
                    freeLikesLeft -= 1;
                    Prefs.putInt("userFreeLikeCounter", freeLikesLeft);

                    if (freeLikesLeft <= 0) {
                        mLikeBadge.setVisibility(View.GONE);
                    } else {
                        mLikeBadge.setText(String.valueOf(freeLikesLeft));
                    }
                } else {
                    int userCoins = Prefs.getInt("userCoins", 0);

                    if (userCoins < 5) {
                        mSuperLike.setLiked(false);
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        boolean isFragmentAdded = fragmentManager.findFragmentByTag(PowersDialog.TAG) != null;
                        if (!isFragmentAdded) showDialogFragmentSupport(PowersDialog.newInstance(3), PowersDialog.TAG);

                        Toast.makeText(getApplicationContext(), R.string.into_toast_not_enough_coins, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    userCoins -= 5;
                    Prefs.putInt("userCoins", userCoins);

                    WorkLauncher.scheduleDeductCredits(5);
                }

                // Disabling the button after sending stops a second super-like from this screen.
                mSuperLike.setLiked(true);
                mSuperLike.setEnabled(false);
                WorkLauncher.scheduleSuperLike(mTordObject.getRecipientAcctId(), true);
                Toast.makeText(getApplicationContext(), R.string.into_super_like_sent, Toast.LENGTH_LONG).show();
            }

            @Override
            public void unLiked(LikeButton likeButton) {
            }
        });

        mIndicator = findViewById(R.id.into_circle);
        mCountryHolder = findViewById(R.id.into_country_holder);
        // Shows the country name for the flag's code in the device language. The code is
        // upper-cased for Locale, so "de" becomes "DE".
        mCountryHolder.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                String countryCode = mFlagView.getCountryCode();

                if (!TextUtils.isEmpty(countryCode)) {
                    Locale locale = new Locale("", countryCode.toUpperCase());
                    Toast.makeText(getApplicationContext(), locale.getDisplayCountry(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        mFlagView = findViewById(R.id.into_country);
        // The dare button's label is set to the continue-game text, and its action just closes
        // this screen.
        mDareBtn = findViewById(R.id.into_play_dare);
        mDareBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                onDareClicked();
            }
        });

        mChatBtn = findViewById(R.id.into_chat);
        mChatBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                onChatClicked();
            }
        });

        mStrike = findViewById(R.id.into_strike);
        mDareText = findViewById(R.id.into_play_dare_text);
        mChatText = findViewById(R.id.into_chat_text);
        mBodyTypeTitle = findViewById(R.id.into_profile_body_type);
        mBodyHeightTitle = findViewById(R.id.into_profile_body_height);
        mRelationShipTitle = findViewById(R.id.into_profile_relationship);
        mSexualOrientationTitle = findViewById(R.id.into_profile_sexual_orientation);
        mWorkTitle = findViewById(R.id.into_profile_work);

        mBodyTypeValue = findViewById(R.id.into_profile_body_type_value);
        mBodyHeightValue = findViewById(R.id.into_profile_body_height_value);
        mRelationShipValue = findViewById(R.id.into_profile_relationship_value);
        mSexualOrientationValue = findViewById(R.id.into_profile_sexual_orientation_value);
        mWorkValue = findViewById(R.id.into_profile_work_value);

        mHeaderIndicator = findViewById(R.id.headerIndicator);
        mNewChatMessages = findViewById(R.id.into_new_chat_messages);

        mStatusIcon = findViewById(R.id.into_profile_status_icon);
        mStatusText = findViewById(R.id.into_profile_status);

        mSpotsChatsLeft = findViewById(R.id.into_chat_sub_text);

        mThumbBg = findViewById(R.id.into_thumb_bg);
        mThumbIcon = findViewById(R.id.into_thumb);
        mThumbPercentage = findViewById(R.id.into_thumb_percentage);
        mLikeBadge = findViewById(R.id.into_like_badge);
    }

    private void initDrawables() {
        Drawable extraBg = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(56), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_black_15));
        mExtra.setBackground(extraBg);
    }

    /**
     * Returns true when chat may go ahead under the recipient's daily limit, and updates the
     * button alpha and spots label to match. The limit index must lie between 0 and 7, because it
     * indexes the table directly.
     */
    private boolean checkDailyChatsLimits(String recipientUsername, int dailyChatLimitIndex, int dailyChatCount, boolean showToast) {
        boolean isProfileRestricted = true;
        String recipient = recipientUsername.substring(0, 1).toUpperCase() + recipientUsername.substring(1);

        // Index 0 means no daily limit: chat is enabled and the spots label is left as it is.
        if (dailyChatLimitIndex == 0) {
            mChatBtn.setAlpha(1.0f);
            mChatText.setAlpha(1.0f);
            isProfileRestricted = false;
            return !isProfileRestricted;
        }
        // Limits by index: 1 is 3 chats, 2 is 5, 3 is 10, up to 7, which is 100.
        Integer[] dailyChatsLimits = new Integer[]{0, 3, 5, 10, 25, 50, 75, 100};

        // For example, index 2 with 3 chats used leaves 5 - 3 = 2 spots.
        int chatsLeft = dailyChatsLimits[dailyChatLimitIndex] - dailyChatCount;

        if (dailyChatCount >= dailyChatsLimits[dailyChatLimitIndex]) {
            // At or over the limit, chat stays open if a chat with this user already exists or
            // they already chat with you; otherwise the button dims and shows zero spots.
            if (helper.getChatObjectByAccountId(mTordObject.getRecipientAcctId()) == null
                    && !mHasChatWithYou) {
                mChatBtn.setAlpha(0.6f);
                mChatText.setAlpha(0.6f);
                isProfileRestricted = true;
                mSpotsChatsLeft.setText(getString(R.string.into_spots_left_0));
                mSpotsChatsLeft.setVisibility(View.VISIBLE);

                if (showToast) {
                    Toast.makeText(getApplicationContext(), getString(R.string.into_toast_receiving_daily_chat_limit, recipient), Toast.LENGTH_SHORT).show();
                }
            } else {
                mChatBtn.setAlpha(1.0f);
                mChatText.setAlpha(1.0f);
                updateButtonText();
                mSpotsChatsLeft.setVisibility(View.GONE);
                isProfileRestricted = false;
            }
        } else {
            String spotsLeftReadyString;

            // One, two and three spots have their own strings; other counts use the formatted
            // string, for example 22.
            if (chatsLeft == 1) {
                spotsLeftReadyString = getString(R.string.into_spots_left_1);
            } else if (chatsLeft == 2) {
                spotsLeftReadyString = getString(R.string.into_spots_left_2);
            } else if (chatsLeft == 3) {
                spotsLeftReadyString = getString(R.string.into_spots_left_3);
            } else {
                spotsLeftReadyString = getString(R.string.into_spots_left, chatsLeft);
            }

            mSpotsChatsLeft.setText(spotsLeftReadyString);
            mChatBtn.setAlpha(1.0f);
            mChatText.setAlpha(1.0f);
            mSpotsChatsLeft.setVisibility(View.VISIBLE);
            isProfileRestricted = false;
        }

        return !isProfileRestricted;
    }

    /**
     * Checks the recipient's filters against your own gender, personality and age from
     * preferences. You pass if your age is in their range or any listed gender or personality
     * matches. For example, range 18 to 30 and genders "2,4" let a 35-year-old with gender 2 pass.
     * Entries are parsed with Integer.parseInt, so non-numeric entries throw; empty lists and the
     * literal "null" count as no list.
     */
    private boolean checkOnlyPreferredFilter(String recipientUsername, String genders, String personalities, int minimumAge, int maximumAge, boolean showToast) {
        int userGender = Prefs.getInt("userGender", 0);
        int userPersonality = Prefs.getInt("infoPersonality", 0);
        int userAge = Prefs.getInt("userAge", 0);
        boolean isFilteredBy = false;

        if (!TextUtils.isEmpty(genders) && !genders.equals("null")) {
            String[] genderArr = genders.split(",");
            for (String gender : genderArr) {
                int genderToNumber = Integer.parseInt(gender);
                if (genderToNumber == userGender) {
                    isFilteredBy = true;
                    break;
                }
            }
        }

        if (!TextUtils.isEmpty(personalities) && !personalities.equals("null")) {
            String[] personalityArr = personalities.split(",");
            for (String personality : personalityArr) {
                int personalityToNumber = Integer.parseInt(personality);
                if (personalityToNumber == userPersonality) {
                    isFilteredBy = true;
                    break;
                }
            }
        }

        // A pass enables the button and returns at once; a failure dims it before the optional
        // toast.
        if ((userAge >= minimumAge && userAge <= maximumAge) || isFilteredBy) {
            mChatBtn.setAlpha(1.0f);
            mChatText.setAlpha(1.0f);
            return true;
        } else {
            mChatBtn.setAlpha(0.6f);
            mChatText.setAlpha(0.6f);
        }

        if (showToast) {
            String usernameCap = recipientUsername.substring(0, 1).toUpperCase() + recipientUsername.substring(1);
            String toastSent = "";
            // The toast wording depends on which lists are set: both lists give the age-range
            // text, genders alone give the gender text, and no gender list gives the personality
            // text.
            if (!TextUtils.isEmpty(genders) && !genders.equals("null")) {
                if (!TextUtils.isEmpty(personalities) && !personalities.equals("null")) {
                    toastSent = getString(R.string.into_toast_receiving_age_range_chat_only, usernameCap);
                } else {
                    toastSent = getString(R.string.into_toast_receiving_genders_chat_only, usernameCap);
                }
            } else {
                toastSent = getString(R.string.into_toast_receiving_personality_chat_only, usernameCap);
            }
            Toast.makeText(getApplicationContext(), toastSent, Toast.LENGTH_SHORT).show();
        }

        return false;
    }

    /**
     * The same test from your side: your preferred genders, personalities and age range against
     * the recipient's attributes. The defaults list every gender 1 to 6 and personality 0 to 4,
     * and a missing age range defaults to 0 to 0.
     */
    private boolean checkOnlyPreferredFilterYourSide(String recipientUsername, int gender, int personality, int age, boolean showToast) {
        String userPreferredGenders = Prefs.getString("preferenceShowGenders", "1,2,3,4,5,6");
        String userPreferredPersonalities = Prefs.getString("preferenceShowPersonalities", "0,1,2,3,4");
        int minimumAge = Prefs.getInt("preferenceMinimumAge", 0);
        int maximumAge = Prefs.getInt("preferenceMaximumAge", 0);
        boolean isFilteredBy = false;

        if (!TextUtils.isEmpty(userPreferredGenders) && !userPreferredGenders.equals("null")) {
            String[] genderArr = userPreferredGenders.split(",");
            for (String genders : genderArr) {
                int genderToNumber = Integer.parseInt(genders);
                if (genderToNumber == gender) {
                    isFilteredBy = true;
                    break;
                }
            }
        }

        if (!TextUtils.isEmpty(userPreferredPersonalities) && !userPreferredPersonalities.equals("null")) {
            String[] personalityArr = userPreferredPersonalities.split(",");
            for (String personalities : personalityArr) {
                int personalityToNumber = Integer.parseInt(personalities);
                if (personalityToNumber == personality) {
                    isFilteredBy = true;
                    break;
                }
            }
        }

        if ((age >= minimumAge && age <= maximumAge) || isFilteredBy) {
            mChatBtn.setAlpha(1.0f);
            mChatText.setAlpha(1.0f);
            return true;
        } else {
            mChatBtn.setAlpha(0.6f);
            mChatText.setAlpha(0.6f);
        }

        if (showToast) {
            String usernameCap = recipientUsername.substring(0, 1).toUpperCase() + recipientUsername.substring(1);
            String toastSent = "";

            if (!TextUtils.isEmpty(userPreferredGenders) && !userPreferredGenders.equals("null")) {
                if (!TextUtils.isEmpty(userPreferredPersonalities) && !userPreferredPersonalities.equals("null")) {
                    toastSent = getString(R.string.into_toast_receiving_age_range_your_side_chat_only, usernameCap);
                } else {
                    toastSent = getString(R.string.into_toast_receiving_genders_your_side_chat_only, usernameCap);
                }
            } else {
                toastSent = getString(R.string.into_toast_receiving_personality_your_side_chat_only, usernameCap);
            }

            Toast.makeText(getApplicationContext(), toastSent, Toast.LENGTH_SHORT).show();
        }

        return false;
    }

    /**
     * Passes when the recipient's gender appears in your preferred list, default "1,2,3,4,5,6". An
     * empty or "null" list fails. Either failure dims the button, and the toast appears only when
     * showToast is set.
     */
    private boolean checkOnlyPreferredGenderYourSide(String recipientUsername, int gender, boolean showToast) {
        String userPreferredGenders = Prefs.getString("preferenceShowGenders", "1,2,3,4,5,6");
        String recipient = recipientUsername.substring(0, 1).toUpperCase() + recipientUsername.substring(1);
        String toastSent;

        if (!TextUtils.isEmpty(userPreferredGenders) && !userPreferredGenders.equals("null")) {
            String[] genderArr = userPreferredGenders.split(",");
            for (String genders : genderArr) {
                int genderToNumber = Integer.parseInt(genders);
                if (genderToNumber == gender) {
                    mChatBtn.setAlpha(1.0f);
                    mChatText.setAlpha(1.0f);
                    return true;
                }
            }

            mChatBtn.setAlpha(0.6f);
            mChatText.setAlpha(0.6f);

            if (!showToast) {
                return false;
            }

            toastSent = getString(R.string.into_toast_receiving_genders_your_side_chat_only, recipient);
        } else {
            mChatBtn.setAlpha(0.6f);
            mChatText.setAlpha(0.6f);

            if (!showToast) {
                return false;
            }

            toastSent = getString(R.string.into_toast_receiving_genders_your_side_chat_only, recipient);
        }

        Toast.makeText(getApplicationContext(), toastSent, Toast.LENGTH_SHORT).show();

        return false;
    }

    /**
     * Passes when your stored gender appears in the recipient's comma-separated list. An empty or
     * "null" list fails, with the same dimming and optional toast as the from-your-side check.
     */
    private boolean checkOnlyPreferredGender(String recipientUsername, String genders, boolean showToast) {
        String toastSent;
        int userGender = Prefs.getInt("userGender", 0);
        String recipient = recipientUsername.substring(0, 1).toUpperCase() + recipientUsername.substring(1);

        if (!TextUtils.isEmpty(genders) && !genders.equals("null")) {
            String[] genderArr = genders.split(",");
            for (String gender : genderArr) {
                int genderToNumber = Integer.parseInt(gender);
                if (genderToNumber == userGender) {
                    mChatBtn.setAlpha(1.0f);
                    mChatText.setAlpha(1.0f);
                    return true;
                }
            }

            mChatBtn.setAlpha(0.6f);
            mChatText.setAlpha(0.6f);

            if (!showToast) {
                return false;
            }

            toastSent = getString(R.string.into_toast_receiving_genders_chat_only, recipient);
        } else {
            mChatBtn.setAlpha(0.6f);
            mChatText.setAlpha(0.6f);

            if (!showToast) {
                return false;
            }

            toastSent = getString(R.string.into_toast_receiving_genders_chat_only, recipient);
        }

        Toast.makeText(getApplicationContext(), toastSent, Toast.LENGTH_SHORT).show();

        return false;
    }

    /**
     * Vibrates for 175 ms if match vibration is enabled, using VibrationEffect on API 26 and
     * later. Any open match dialog is dismissed before a new one shows, so only one is visible.
     */
    private void showMatched(TordObject tordObject) {
        if (Prefs.getBoolean("preferenceVibrateMatch", true)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mVibrator.vibrate(VibrationEffect.createOneShot(175, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                mVibrator.vibrate(175);
            }
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        boolean isFragmentAdded = fragmentManager.findFragmentByTag(CardsMatchDialogTord.TAG) != null;
        if (isFragmentAdded) dismissDialogFragmentSupport(CardsMatchDialogTord.TAG);
        showDialogFragmentSupport(CardsMatchDialogTord.newInstance(tordObject), CardsMatchDialogTord.TAG);
    }

    /**
     * One page per entry in mProfileObjectsNSFW. Pages are inflated on demand and removed from the
     * container when the pager drops them.
     */
    private class ProfilePager extends PagerAdapter {
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so
            // refreshed URLs, NSFW flags and blocked alpha appear.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return mProfileObjectsNSFW.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The inflated page view itself is the key object returned by instantiateItem.
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = View.inflate(container.getContext(), R.layout.item_profile_view, null);

            final BackupImageView profileImg = ViewUtil.findById(itemView, R.id.into_profile_image);
            final ImageView nsfw = ViewUtil.findById(itemView, R.id.into_nsfw);
            // The corner radius is 81 dp on phones, 91 dp on tablet option 1 and 101 dp on option
            // 2.
            int profilePhotoRadius = AndroidUtilities.dp(81);

            if (AndroidUtilities.getTabletOption() == 1) {
                profilePhotoRadius = AndroidUtilities.dp(91);
            } else if (AndroidUtilities.getTabletOption() == 2) {
                profilePhotoRadius = AndroidUtilities.dp(101);
            }

            profileImg.setRoundRadius(profilePhotoRadius);
            profileImg.setPivotX(0);
            profileImg.setPivotY(0);
            // Blocked users' photos are drawn at 0.2 alpha.
            profileImg.setAlpha(helper.isUserBlocked(mTordObject.getRecipientAcctId()) ? 0.2f : 1.0f);

            NSFWObject urlNSFW = (NSFWObject) mProfileObjectsNSFW.get(position);
            Log.d(TAG, "NSFW URL == " + urlNSFW.getProfileUrlNSFW() + " POS == " + position);
            Log.d(TAG, "NSFW NOT == " + urlNSFW.getProfileUrl() + " POS == " + position);
            // If "alwaysShowNSFW" is 0 and the entry is flagged NSFW, the overlay shows and the
            // NSFW URL loads. Otherwise the overlay is hidden and the plain URL loads. The
            // preference defaults to 1.
            nsfw.setVisibility(Prefs.getInt("alwaysShowNSFW", 1) == 1 || urlNSFW.getProfileUrlIsNSFW() != 1 ? View.GONE : View.VISIBLE);
            profileImg.setImage(Prefs.getInt("alwaysShowNSFW", 1) == 1 || urlNSFW.getProfileUrlIsNSFW() != 1 ? urlNSFW.getProfileUrl() : urlNSFW.getProfileUrlNSFW(), null, ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_avatar_placeholder_big));
            // A tap uses the pager's current item, not the page's own position. Blocked users get
            // the block dialog, hidden NSFW photos get the NSFW alert, and anything else opens the
            // viewer on the parallel PhotoEntry list.
            profileImg.setOnClickListener(view -> {
                if (helper.isUserBlocked(mTordObject.getRecipientAcctId())) {
                    onBlockDialog(mTordObject.getRecipientUsername(), mTordObject.getRecipientAcctId());
                    return;
                }

                if (((NSFWObject) mProfileObjectsNSFW.get(mPager.getCurrentItem())).getProfileUrlIsNSFW() == 1 && Prefs.getInt("alwaysShowNSFW", 1) == 0) {
                    onNsfwAlert(mPager.getCurrentItem());
                    return;
                }

                WatchMediaViewer.getInstance().openPhotoForSelect(mProfileObjects, mPager.getCurrentItem(), 2, provider, ViewTordProfileActivity.this, null, false, false);
            });
            container.addView(itemView);
            return itemView;
        }
    }

    /**
     * Confirms viewing NSFW photos for this profile. The checkbox stores "alwaysShowNSFW" = 1 for
     * later screens. Confirming also rebuilds every entry with its NSFW flag set to 0, recreates
     * the adapter and returns to the same page.
     */
    public void onNsfwAlert(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        View view = LayoutInflater.from(this).inflate(mFontSizeLarge ? R.layout.into_alert_view_dark_nsfw_large : R.layout.into_alert_view_dark_nsfw, null);
        builder.setView(view);
        String titleError = getString(R.string.into_alert_nsfw);
        String descError = getString(R.string.into_alert_nsfw_desc);
        CheckBox becheckbox = ViewUtil.findById(view, R.id.check_box);
        becheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> becheckbox.setSelected(isChecked));

        TextView title = ViewUtil.findById(view, R.id.into_title_error);
        title.setText(titleError);

        TextView desc = ViewUtil.findById(view, R.id.into_desc_error1);
        desc.setText(descError);

        builder.setPositiveButton(R.string.into_btn_view_nsfw, (dialog, which) -> {
            if (becheckbox.isChecked()) Prefs.putInt("alwaysShowNSFW", 1);

            for (int i = 0; i < mProfileObjectsNSFW.size(); i++) {
                // Entries are replaced rather than changed: each new NSFWObject keeps both URLs
                // and takes flag 0.
                mProfileObjectsNSFW.set(i, new NSFWObject(((NSFWObject) mProfileObjectsNSFW.get(i)).getProfileUrl(), ((NSFWObject) mProfileObjectsNSFW.get(i)).getProfileUrlNSFW(), 0));
            }

            mProfilePager = new ProfilePager();
            mPager.setAdapter(mProfilePager);
            mPager.setPageMargin(0);
            mPager.setOffscreenPageLimit(3);
            mPager.setPageTransformer(false, new FadeOutTransformation());
            mIndicator.setViewPager(mPager);
            mPager.setCurrentItem(position);
        });

        builder.setNegativeButton(R.string.into_btn_cancel, null);
        int textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);

        if (AndroidUtilities.getTabletOption() == 1) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Sets a 2 dp top and 8 dp right margin only when the layout params support margins, then
     * requests a new layout.
     */
    private void setMarginVibe(View view) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(0, AndroidUtilities.dp(2), AndroidUtilities.dp(8), 0);
            view.requestLayout();
        }
    }

    /**
     * When a chat with the recipient exists, the chat button reads "continue chat", and the badge
     * is hidden if no push rows remain. The null checks let onResume call this before data is
     * bound.
     */
    private void updateButtonText() {
        if (mChatText != null) {
            if (mTordObject != null) {
                ChatObject chatObject = helper.getChatObjectByAccountId(mTordObject.getRecipientAcctId());

                if (chatObject != null) {
                    List pushObjects = helper.getPushObjects(chatObject.getAccountId());

                    if (pushObjects.size() == 0) {
                        mNewChatMessages.setVisibility(View.GONE);
                    }

                    String text1 = getString(R.string.into_btn_continue_chat);
                    mChatText.setText(text1);
                }
            }
        }
    }

    /**
     * Recomputes the chat button and spots label after the data or the favourite state changes.
     * Unlike initExtraData, it also restores full alpha when no filter applies and hides the spots
     * label whenever chat is off or restricted.
     */
    private void updateLayout() {
        boolean isRestrictedFromSending;
        int userChatPref = Prefs.getInt("preferenceReceiveChats", 3);

        if (userChatPref == 0) {
            mChatBtn.setAlpha(0.6f);
            mChatText.setAlpha(0.6f);
            isRestrictedFromSending = true;
        } else if (userChatPref != 2 || helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId())) {
            if (userChatPref == 3) {
                boolean isYourSideFilterApplied = checkOnlyPreferredGenderYourSide(
                        mTordObject.getRecipientUsername(),
                        mTordObject.getRecipientInfoGender(),
                        false
                );
                isRestrictedFromSending = !isYourSideFilterApplied;
            } else if (userChatPref == 4) {
                boolean isYourSideFilterApplied = checkOnlyPreferredFilterYourSide(
                        mTordObject.getRecipientUsername(),
                        mTordObject.getRecipientInfoGender(),
                        mTordObject.getRecipientInfoPersonality(),
                        mTordObject.getRecipientInfoAge(),
                        false
                );
                isRestrictedFromSending = !isYourSideFilterApplied;
            } else {
                mChatBtn.setAlpha(1.0f);
                mChatText.setAlpha(1.0f);
                isRestrictedFromSending = false;
            }
        } else {
            mChatBtn.setAlpha(0.6f);
            mChatText.setAlpha(0.6f);
            isRestrictedFromSending = true;
        }

        // The recipient's preference is checked the same way; only an unrestricted result runs the
        // daily limit check.
        int chatPref = mTordObject.getRecipientReceiveChats();

        if (chatPref == 0) {
            mChatBtn.setAlpha(0.6f);
            mChatText.setAlpha(0.6f);
            mSpotsChatsLeft.setVisibility(View.GONE);
        } else if (chatPref != 2 || helper.hasUserFavoriteYou(mTordObject.getRecipientAcctId())) {
            if (chatPref == 3) {
                boolean isOnlyPreferred = checkOnlyPreferredGender(
                        mTordObject.getRecipientUsername(),
                        mTordObject.getGameTordGenderPreference(),
                        false
                );
                isRestrictedFromSending = !isOnlyPreferred;
            } else if (chatPref == 4) {
                boolean isFilterApplied = checkOnlyPreferredFilter(
                        mTordObject.getRecipientUsername(),
                        mTordObject.getGameTordGenderPreference(),
                        mTordObject.getGameTordPersonalitiesPreference(),
                        mTordObject.getPreferenceMinimumAge(),
                        mTordObject.getPreferenceMaximumAge(),
                        false
                );
                isRestrictedFromSending = !isFilterApplied;
            } else {
                mChatBtn.setAlpha(1.0f);
                mChatText.setAlpha(1.0f);
            }

            if (!isRestrictedFromSending) {
                checkDailyChatsLimits(mTordObject.getRecipientUsername(), mTordObject.getDailyChatsLimit(), mTordObject.getDailyChats(), false);
            } else {
                mSpotsChatsLeft.setVisibility(View.GONE);
            }
        } else {
            mChatBtn.setAlpha(0.6f);
            mChatText.setAlpha(0.6f);
            mSpotsChatsLeft.setVisibility(View.GONE);
        }

        // All four action views are made visible before the layout anchor is changed.
        mChatBtn.setVisibility(View.VISIBLE);
        mChatText.setVisibility(View.VISIBLE);
        mDareBtn.setVisibility(View.VISIBLE);
        mDareText.setVisibility(View.VISIBLE);

        // Anchor the expand holder above the dare button
        ConstraintLayout rootLayout = findViewById(R.id.into_root);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(rootLayout);
        constraintSet.connect(R.id.into_expand_holder, ConstraintSet.BOTTOM, R.id.into_play_dare, ConstraintSet.TOP, AndroidUtilities.dp(10));
        constraintSet.applyTo(rootLayout);
    }

    /**
     * Builds the line under the name: the gender name in a gender colour, then two spaces and the
     * age when both the age and the show-age flag are non-zero. For example, gender 2 with age 24
     * gives "Female  24" in the women's colour.
     */
    private CharSequence getSubTitle(int gender, String nameGender, int userAge, int showAge) {
        SpannableBuilder builder = new SpannableBuilder(getApplicationContext());
        // Text is 12 dp, or 13 dp with large text; both tablet options use 15 or 16 dp.
        int ts = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 13 : 12);

        if (AndroidUtilities.getTabletOption() == 1) {
            ts = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 16 : 15);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            ts = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 16 : 15);
        }

        SpannableBuilder.Style genderStyle = builder.createStyle();
        // Genders 2 and 4 use the women's colour, 5 and 6 the neutral text colour, and all others
        // the men's colour.
        genderStyle.setDpSize(ts).setFont("fonts/Poppins-Bold.ttf").setColor(ContextCompat.getColor(getApplicationContext(), gender == 2 || gender == 4 ? R.color.into_destroy_info_gender_w : gender == 5 || gender == 6 ? R.color.into_destroy_info_text : R.color.into_destroy_info_gender_m)).apply();
        builder.append(nameGender);
        builder.clearStyle();

        if (userAge != 0 && showAge != 0) {
            builder.append("  ");
        }

        if (userAge != 0 && showAge != 0) {
            SpannableBuilder.Style ageStyle = builder.createStyle();
            ageStyle.setDpSize(ts).setFont("fonts/Poppins-Bold.ttf").setColor(ContextCompat.getColor(getApplicationContext(), R.color.into_dare_bg_profile_info)).apply();
            builder.append(String.valueOf(userAge));
            builder.clearStyle();
        }

        return builder.build();
    }

    private void onDareClicked() {
        finish();
    }

    private void onExtraClicked() {
        showExtraDialog();
    }

    /**
     * Chat button handler. Gates run in order, each showing its own toast or dialog: email
     * verification, deletion, block, paid-session state, paid-to-paid, your preference, your
     * filters, the recipient's preference and filters, then the daily limit. Without a chat row it
     * shows StartOverviewDialog; with one it clears pushes and super-like state and opens the
     * chat.
     */
    private void onChatClicked() {
        String userEmail = Prefs.getString("userEmail", null);

        if (Prefs.getBoolean("userReadyToVerifyEmail", false) && !TextUtils.isEmpty(userEmail) && !Prefs.getBoolean("userVerifiedEmail", false)) {
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_verify_email), Toast.LENGTH_SHORT).show();
            return;
        }

        if (helper.hasUserBeenDeleted(mTordObject.getRecipientAcctId())) {
            String toastDeleted = getString(R.string.into_toast_deleted, mTordObject.getRecipientUsername());
            Toast.makeText(getApplicationContext(), toastDeleted, Toast.LENGTH_SHORT).show();
            return;
        }

        if (helper.isUserBlocked(mTordObject.getRecipientAcctId())) {
            onBlockDialog(mTordObject.getRecipientUsername(), mTordObject.getRecipientAcctId());
            return;
        }

        // A type 1 profile without paid chat needs an existing chat that has a session id, or
        // whose new-chat flag is 0.
        if (mTordObject.getRecipientProfileType() == 1 && mTordObject.getUserPaidChat() == 0) {
            ChatObject chatObject = helper.getChatObjectByAccountId(mTordObject.getRecipientAcctId());

            if (chatObject == null) {
                Toast.makeText(getApplicationContext(), getString(R.string.into_toast_session_disabled, mTordObject.getRecipientUsername()), Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(chatObject.getChatSessionId()) && chatObject.getNewChatAdded() != 0) {
                Toast.makeText(getApplicationContext(), getString(R.string.into_toast_session_disabled, mTordObject.getRecipientUsername()), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        int userProfileType = Prefs.getInt("userProfileType", 0);

        // Two type 1 profiles cannot chat, so a long toast explains why and nothing else happens.
        if (mTordObject.getRecipientProfileType() == 1 && userProfileType == 1) {
            String recipientUsername = mTordObject.getRecipientUsername();
            String recipientUsernameCapitalized = recipientUsername.substring(0, 1).toUpperCase() + recipientUsername.substring(1);
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_paid_profile_only, recipientUsernameCapitalized, recipientUsernameCapitalized), Toast.LENGTH_LONG).show();
            return;
        }

        int userChatPref = Prefs.getInt("preferenceReceiveChats", 3);

        if (userChatPref == 0) {
            String toastSent = getString(R.string.into_toast_receiving_chats_own);
            Toast.makeText(getApplicationContext(), toastSent, Toast.LENGTH_SHORT).show();
            return;
        } else if (userChatPref == 2 && !helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId())) {
            String recipientUsername = mTordObject.getRecipientUsername();
            String usernameCap = recipientUsername.substring(0, 1).toUpperCase() + recipientUsername.substring(1);
            onAddToFavorites(usernameCap);
            return;
        }

        boolean isGenderFilterApplied;

        if (userChatPref == 3) {
            isGenderFilterApplied = checkOnlyPreferredGenderYourSide(
                    mTordObject.getRecipientUsername(),
                    mTordObject.getRecipientInfoGender(),
                    true
            );


            if (!isGenderFilterApplied) {
                return;
            }
        } else if (userChatPref == 4) {
            boolean isFilterApplied = checkOnlyPreferredFilterYourSide(
                    mTordObject.getRecipientUsername(),
                    mTordObject.getRecipientInfoGender(),
                    mTordObject.getRecipientInfoPersonality(),
                    mTordObject.getRecipientInfoAge(),
                    true
            );

            if (!isFilterApplied) {
                return;
            }
        }


        int chatPref = mTordObject.getRecipientReceiveChats();

        if (chatPref == 0) {
            String recipientUsername = mTordObject.getRecipientUsername();
            String username = recipientUsername.substring(0, 1).toUpperCase() + recipientUsername.substring(1);
            String toastSent = mTordObject.getRecipientReceiveChats() == 0 ? getString(R.string.into_toast_receiving_chats, username) : getString(R.string.into_toast_receiving_favorites, username);
            Toast.makeText(getApplicationContext(), toastSent, Toast.LENGTH_SHORT).show();
            return;
        } else if (chatPref != 2 || helper.hasUserFavoriteYou(mTordObject.getRecipientAcctId())) {
            boolean isOnlyPreferred;

            if (mTordObject.getRecipientReceiveChats() == 3) {
                isOnlyPreferred = checkOnlyPreferredGender(
                        mTordObject.getRecipientUsername(),
                        mTordObject.getGameTordGenderPreference(),
                        true
                );

                if (!isOnlyPreferred) {
                    return;
                }
            } else if (mTordObject.getRecipientReceiveChats() == 4) {
                isOnlyPreferred = checkOnlyPreferredFilter(
                        mTordObject.getRecipientUsername(),
                        mTordObject.getGameTordGenderPreference(),
                        mTordObject.getGameTordPersonalitiesPreference(),
                        mTordObject.getPreferenceMinimumAge(),
                        mTordObject.getPreferenceMaximumAge(),
                        true
                );

                if (!isOnlyPreferred) {
                    return;
                }
            }
            // The limit check runs with a toast, so a used-up day explains itself.
            boolean hasChatSpots = checkDailyChatsLimits(mTordObject.getRecipientUsername(), mTordObject.getDailyChatsLimit(), mTordObject.getDailyChats(), true);

            if (!hasChatSpots) {
                return;
            }
        } else {
            String recipientUsername = mTordObject.getRecipientUsername();
            String username = recipientUsername.substring(0, 1).toUpperCase() + recipientUsername.substring(1);
            String toastSent = mTordObject.getRecipientReceiveChats() == 0 ? getString(R.string.into_toast_receiving_chats, username) : getString(R.string.into_toast_receiving_favorites, username);
            Toast.makeText(getApplicationContext(), toastSent, Toast.LENGTH_SHORT).show();
            return;
        }

        int chatAccountId = mTordObject.getRecipientAcctId();
        ChatObject chatObject = helper.getChatObjectByAccountId(chatAccountId);

        // With no chat yet, StartOverviewDialog takes over; onStartComplete finishes the start
        // after payment.
        if (chatObject == null) {
            StartOverviewDialog fragment = StartOverviewDialog.startChat(mTordObject.getRecipientAcctId());
            fragment.show(getSupportFragmentManager(), StartOverviewDialog.TAG);
            return;
        }

        // The database rows and the object handed to ChatActivity both have pushes and super-like
        // state cleared, so they agree.
        helper.deletePushMessages(chatObject.getAccountId());
        helper.updateSuperLikeState(chatObject.getAccountId(), 0);
        helper.updateSuperLikesCount(chatObject.getAccountId(), 0);

        chatObject.setSuperLikeState(0);
        chatObject.setSuperLikeCount(0);

        AndroidUtilities.runOnUIThread(() -> {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshSuperLikeList);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, chatObject.getAccountId());
        });

        mNewChatMessages.setText("");
        mNewChatMessages.setVisibility(View.GONE);
        Intent intent = new Intent(ViewTordProfileActivity.this, ChatActivity.class);
        intent.putExtra("chatObject", chatObject);
        startActivity(intent);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    /**
     * Bottom sheet of profile actions. The variable names do not match their actions: favoriteView
     * shows limits, hideView shows likes, pinView toggles the favourite, deleteView reports and
     * blockView blocks.
     */
    private void showExtraDialog() {
        if (mTordObject == null) {
            return;
        }

        String recipientUsername = mTordObject.getRecipientUsername();

        BottomSheet.Builder builder = new BottomSheet.Builder(ViewTordProfileActivity.this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        View sheetView = getLayoutInflater().inflate(mFontSizeLarge ? R.layout.into_view_items_large : R.layout.into_view_items, null);
        builder.setCustomView(sheetView);
        BottomSheet sheet = builder.create();
        sheet.show();
        sheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg_view));

        LinearLayout favoriteView = sheetView.findViewById(R.id.fragment_history_bottom_sheet_limits);
        LinearLayout hideView = sheetView.findViewById(R.id.fragment_history_bottom_sheet_likes);
        LinearLayout pinView = sheetView.findViewById(R.id.fragment_history_bottom_sheet_favourite);
        LinearLayout deleteView = sheetView.findViewById(R.id.fragment_report_bottom_sheet_pin);
        LinearLayout blockView = sheetView.findViewById(R.id.fragment_block_bottom_sheet_pin);

        TextView pinLimitsText = ViewUtil.findById(sheetView, R.id.limitsText);
        TextView hintsText = ViewUtil.findById(sheetView, R.id.likesText);

        // The limits and likes rows are made visible only when the recipient has the matching
        // comma-separated list.
        if (!TextUtils.isEmpty(mTordObject.getRecipientLimits())) {
            pinLimitsText.setText(getString(R.string.chatLimits, recipientUsername));
            favoriteView.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(mTordObject.getRecipientLikes())) {
            hintsText.setText(getString(R.string.chatLikes, recipientUsername));
            hideView.setVisibility(View.VISIBLE);
        }

        favoriteView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showLimits();
                sheet.dismiss();
            }
        });

        hideView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showLikes();
                sheet.dismiss();
            }
        });

        // The block row is hidden when the other user blocked you. Its title switches to unblock
        // when you blocked them.
        boolean hasUserBlockedYou = helper.hasUserBlockedYou(mTordObject.getRecipientAcctId());
        boolean hasUserBeenBlockedByYou = helper.hasUserBeenBlockedByYou(mTordObject.getRecipientAcctId());
        String pinFavoriteStr = recipientUsername.substring(0, 1).toUpperCase() + recipientUsername.substring(1);
        String popCap = pinFavoriteStr;
        String titleError = getString(R.string.into_alert_block_user_name, popCap);

        if (hasUserBeenBlockedByYou) {
            titleError = getString(R.string.into_alert_unblock_user_name, popCap);
        }

        boolean isFavorite = helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId());

        TextView pinncheckedText = ViewUtil.findById(sheetView, R.id.favText);
        pinncheckedText.setText(isFavorite ? getString(R.string.chatUnFavorite, pinFavoriteStr) : getString(R.string.chatFavorite, pinFavoriteStr));

        TextView blockTitle = ViewUtil.findById(sheetView, R.id.blockText);

        blockView.setVisibility(hasUserBlockedYou ? View.GONE : View.VISIBLE);
        blockTitle.setText(titleError);

        String reportStr = recipientUsername.substring(0, 1).toUpperCase() + recipientUsername.substring(1);
        TextView reportTitle = ViewUtil.findById(sheetView, R.id.reportText);
        reportTitle.setText(getString(R.string.into_alert_report_name, reportStr));

        pinView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // isFavorite was captured when the sheet opened. Each branch queues the server
                // job, updates the local table and updates the favourite list; three refresh
                // notifications then tell other screens.
                if (isFavorite) {
                    WorkLauncher.scheduleUnFavoriteJob(mTordObject.getRecipientAcctId());
                    helper.deleteFavoriteByYou(mTordObject.getRecipientAcctId());
                    AndroidUtilities.updateFavoriteObject(mTordObject.getRecipientAcctId());
                } else {
                    WorkLauncher.scheduleFavoriteJob(mTordObject.getRecipientAcctId());
                    helper.insertFavoritedByYou(mTordObject.getRecipientAcctId());
                    AndroidUtilities.updateYourFavoriteList(
                            mTordObject.getRecipientAcctId(),
                            mTordObject.getRecipientUsername(),
                            mTordObject.getRecipientProfileSmall(),
                            mTordObject.getRecipientProfileNSFW(),
                            mTordObject.getRecipientProfileIsNSFW(),
                            mTordObject.getRecipientInfoCountry(),
                            mTordObject.getGameShowCountry(),
                            mTordObject.getRecipientVerified(),
                            mTordObject.getRecipientProfileType(),
                            mTordObject.getRecipientInfoAge(),
                            mTordObject.getRecipientInfoShowAge(),
                            mTordObject.getRecipientInfoGender(),
                            mTordObject.getRecipientInfoPersonality());
                }

                mFavorite.setVisibility(isFavorite ? View.GONE : View.VISIBLE);
                updateLayout();

                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mTordObject.getRecipientAcctId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByAccountId, mTordObject.getRecipientAcctId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordUpdateFavorite, mTordObject.getRecipientAcctId());
                sheet.dismiss();
            }
        });

        // Mirrors the confirm action in onBlockDialog: probe, then a block job and timeout message
        // 0. The sheet closes at once, before the probe answers.
        blockView.setOnClickListener(v -> {
            if (hasUserBlockedYou) return;

            showProgressBar(getString(hasUserBeenBlockedByYou ? R.string.into_progress_dialog_unblocking : R.string.into_progress_dialog_blocking, popCap));
            mNetworkHandler5 = new Handler(msg -> {
                if (msg.what == 1) {
                    Message message = Message.obtain();
                    message.what = 0;
                    mHandler.sendMessageDelayed(message, 30000);
                    WorkLauncher.scheduleBlockUser(mTordObject.getRecipientAcctId(), !hasUserBeenBlockedByYou ? 1 : 0, popCap);
                } else {
                    hideProgressBar();
                    Toast.makeText(this, getString(hasUserBeenBlockedByYou ? R.string.into_toast_no_internet_unblock : R.string.into_toast_no_internet_block, popCap), Toast.LENGTH_SHORT).show();
                }

                return true;
            });

            NetworkUtils.isNetworkAvailable(mNetworkHandler5);

            sheet.dismiss();
        });

        // A user already reported locally gets a toast; otherwise ReportDialog opens, and its
        // choice comes back through the onReport callbacks.
        deleteView.setOnClickListener(v -> {
            if (helper.getReportedUser(mTordObject.getRecipientAcctId())) {
                String toastReported = getString(R.string.into_toast_already_reported, mTordObject.getRecipientUsername());
                Toast.makeText(this, toastReported, Toast.LENGTH_SHORT).show();
                return;
            }

            ReportDialog fragment = ReportDialog.newInstance(mTordObject.getRecipientAcctId(), mTordObject.getRecipientUsername());
            showDialogFragmentSupport(fragment, ReportDialog.TAG);

            sheet.dismiss();
        });
    }

    /**
     * Offers to favourite the recipient so a favourites-only chat setting lets chat through.
     * Confirming saves the favourite remotely and locally, recomputes the layout and calls
     * onChatClicked again.
     */
    private void onAddToFavorites(String recipientUsername) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        View view = LayoutInflater.from(this).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        TextView title = ViewUtil.findById(view, R.id.into_title_error);
        TextView desc = ViewUtil.findById(view, R.id.into_desc_error);

        String titleError = getString(R.string.into_alert_favorites);
        title.setText(titleError);
        String descError = getString(R.string.into_toast_receiving_favorites_own2, recipientUsername);
        desc.setText(descError);

        builder.setView(view);

        builder.setPositiveButton(R.string.into_btn_add, (dialog, which) -> {
            WorkLauncher.scheduleFavoriteJob(mTordObject.getRecipientAcctId());
            helper.insertFavoritedByYou(mTordObject.getRecipientAcctId());
            AndroidUtilities.updateYourFavoriteList(
                    mTordObject.getRecipientAcctId(),
                    mTordObject.getRecipientUsername(),
                    mTordObject.getRecipientProfileSmall(),
                    mTordObject.getRecipientProfileNSFW(),
                    mTordObject.getRecipientProfileIsNSFW(),
                    mTordObject.getRecipientInfoCountry(),
                    mTordObject.getGameShowCountry(),
                    mTordObject.getRecipientVerified(),
                    mTordObject.getRecipientProfileType(),
                    mTordObject.getRecipientInfoAge(),
                    mTordObject.getRecipientInfoShowAge(),
                    mTordObject.getRecipientInfoGender(),
                    mTordObject.getRecipientInfoPersonality());
            updateLayout();
            onChatClicked();

            Toast.makeText(getApplicationContext(), R.string.into_new_update_added, Toast.LENGTH_SHORT).show();
        });

        builder.setNegativeButton(R.string.into_btn_cancel, null);
        int pxText = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);

        if (AndroidUtilities.getTabletOption() == 1) {
            pxText = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            pxText = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }

        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, pxText);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, pxText);
    }

    /**
     * Shows the recipient's limits as tags, one per comma-separated item: "a,b" gives two tags.
     * The sheet row that leads here is shown only when the list is non-empty.
     */
    private void showLimits() {
        BottomSheet.Builder builder = new BottomSheet.Builder(ViewTordProfileActivity.this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        View sheetView = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.bottom_sheet_hashtag_large : R.layout.bottom_sheet_hashtag, null);
        builder.setCustomView(sheetView);
        TagContainerLayout tagContainerLayout = ViewUtil.findById(sheetView, R.id.into_tags);
        tagContainerLayout.setTagBackgroundColor(ContextCompat.getColor(this, R.color.into_limits_dark));
        tagContainerLayout.setTagBorderColor(ContextCompat.getColor(this, R.color.into_limits_dark));

        String[] separated = mTordObject.getRecipientLimits().split(",");
        ArrayList<String> tagList = new ArrayList<>();
        Collections.addAll(tagList, separated);
        tagContainerLayout.setTags(tagList);

        BottomSheet sheet = builder.create();
        sheet.show();
        sheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg_view));
    }

    /**
     * Same as showLimits, for the likes list, with the tag container's default colours.
     */
    private void showLikes() {
        BottomSheet.Builder builder = new BottomSheet.Builder(ViewTordProfileActivity.this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        View sheetView = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.bottom_sheet_hashtag_large : R.layout.bottom_sheet_hashtag, null);
        builder.setCustomView(sheetView);
        TagContainerLayout tagContainerLayout = ViewUtil.findById(sheetView, R.id.into_tags);

        String[] separated = mTordObject.getRecipientLikes().split(",");
        ArrayList<String> tagList = new ArrayList<>();
        Collections.addAll(tagList, separated);
        tagContainerLayout.setTags(tagList);

        BottomSheet sheet = builder.create();
        sheet.show();
        sheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg_view));
    }

    /**
     * Info dialog with a single OK button. The source picks the text: 0 personality, 1 undo swipe,
     * 2 rewind, 3 like, and any other value boost. onPowerComplete calls it with 3.
     */
    public void onCreditDialogAlert(int source) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        View view = LayoutInflater.from(this).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        builder.setView(view);
        String titleError = getString(R.string.into_alert_auto_credit);
        String descError = getString(
                source == 0 ?
                        R.string.into_alert_auto_credit_desc_personality :
                        source == 1 ?
                                R.string.into_alert_auto_credit_desc_undoswipe :
                                source == 2 ?
                                        R.string.into_alert_auto_credit_desc_rewind :
                                        source == 3 ?
                                                R.string.into_alert_auto_credit_desc_like :
                                                R.string.into_alert_auto_credit_desc_boost
        );

        TextView title = ViewUtil.findById(view, R.id.into_title_error);
        title.setText(titleError);

        TextView desc = ViewUtil.findById(view, R.id.into_desc_error);
        desc.setText(descError);

        builder.setPositiveButton(R.string.into_btn_okay, null);
        builder.setCancelable(true);
        int pxText = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);

        if (AndroidUtilities.getTabletOption() == 1) {
            pxText = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            pxText = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }

        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, pxText);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, pxText);
    }

    /**
     * The ad pauses under the same conditions that loaded it. If the app is locked, the screen
     * finishes as it goes to the background.
     */
    @Override
    protected void onPause() {
        if (mAdView != null) {
            if (!Prefs.getBoolean("userSubscriptionActive", false) && Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false)) {
                mAdView.pause();
            }
        }

        super.onPause();
        WatchMediaViewer.getInstance().onPause();
        isInFront = false;

        if (UserConfig.appLocked) {
            finish();
        }
    }

    /**
     * The chat label is refreshed on return, because a chat may have been created elsewhere.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (mAdView != null) {
            if (!Prefs.getBoolean("userSubscriptionActive", false) && Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false)) {
                mAdView.resume();
            }
        }

        WatchMediaViewer.getInstance().onResume();
        isInFront = true;
        updateButtonText();
    }

    /**
     * Unregisters the same 13 observers added in initData and clears all handler queues, so
     * pending 30-second timeouts and probe replies cannot run after destruction.
     */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            if (!Prefs.getBoolean("userSubscriptionActive", false) && Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false)) {
                mAdView.destroy();
            }
        }

        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.updateReportUserSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.updateReportUserFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.updateNewChatMessagesCount);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateProfileInformation);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordFinishActivity);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateProfileFavoriteStatus);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localChatSpotTaken);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localSuperLikeMatched);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.paidStartChatRequestSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.paidStartChatRequestFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localSubscriptionSuccess);

        WatchMediaViewer.getInstance().destroyPhotoViewer();

        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
        if (mNetworkHandler1 != null) mNetworkHandler1.removeCallbacksAndMessages(null);
        if (mNetworkHandler2 != null) mNetworkHandler2.removeCallbacksAndMessages(null);
        if (mNetworkHandler3 != null) mNetworkHandler3.removeCallbacksAndMessages(null);
        if (mNetworkHandler4 != null) mNetworkHandler4.removeCallbacksAndMessages(null);
        if (mNetworkHandler5 != null) mNetworkHandler5.removeCallbacksAndMessages(null);
        if (mNetworkHandler6 != null) mNetworkHandler6.removeCallbacksAndMessages(null);

        super.onDestroy();
    }


    /**
     * Saves the current record and the chat-with-you flag; initData reads both back.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        bundle.putParcelable("tordObject", mTordObject);
        bundle.putBoolean("hasChatWithYou", mHasChatWithYou);
        super.onSaveInstanceState(bundle);
    }

    /**
     * Reputation 1 hides the badge. Otherwise it is coloured red up to 33, yellow up to 66 and
     * green above that, with the value as a percentage: 50 shows "50%" in yellow.
     */
    private void showReputation() {
        int reputation = mTordObject.getGameTordReputation();

        if (reputation == 1) {
            mThumbBg.setVisibility(View.GONE);
            mThumbIcon.setVisibility(View.GONE);
            mThumbPercentage.setVisibility(View.GONE);
        } else {
            if (reputation <= 33) {
                mThumbIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.thumb_red));
                mThumbPercentage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.thumb_red));
            } else if (reputation <= 66) {
                mThumbIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.thumb_yellow));
                mThumbPercentage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.thumb_yellow));
            } else {
                mThumbIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.thumb_green));
                mThumbPercentage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.thumb_green));
            }

            String percentage = mTordObject.getGameTordReputation() + "%";

            mThumbPercentage.setText(percentage);
            mThumbBg.setVisibility(View.VISIBLE);
            mThumbIcon.setVisibility(View.VISIBLE);
            mThumbPercentage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Minimal viewer provider. Only canScrollAway returns true; every other hook is empty or
     * returns false, zero or null, so the viewer has no selection, thumbnails or placement
     * animation.
     */
    private final WatchMediaViewer.PhotoViewerProvider provider = new WatchMediaViewer.PhotoViewerProvider() {
        @Override
        public boolean allowGroupPhotos() {
            return false;
        }

        @Override
        public ImageReceiver.BitmapHolder getThumbForPhoto(MessageObject messageObject, ImageLocation imageLocation, int index) {
            return null;
        }

        @Override
        public boolean scaleToFill() {
            return false;
        }

        @Override
        public void willSwitchFromPhoto(MessageObject messageObject, ImageLocation imageLocation, int index) {

        }

        @Override
        public void updatePhotoAtIndex(int index) {

        }

        @Override
        public WatchMediaViewer.PlaceProviderObject getPlaceForPhoto(MessageObject messageObject, ImageLocation imageLocation, int index, boolean first) {
            return null;
        }

        @Override
        public boolean cancelButtonPressed() {
            return false;
        }

        @Override
        public void sendButtonPressed(int index, VideoEditedInfo videoEditedInfo) {

        }

        @Override
        public int getSelectedCount() {
            return 0;
        }

        @Override
        public boolean canCaptureMorePhotos() {
            return false;
        }

        @Override
        public HashMap getSelectedPhotos() {
            return null;
        }

        @Override
        public void needAddMorePhotos() {

        }

        @Override
        public int setPhotoChecked(int index, VideoEditedInfo videoEditedInfo) {
            return 0;
        }

        @Override
        public int setPhotoUnchecked(Object object) {
            return 0;
        }

        @Override
        public void willHidePhotoViewer() {

        }

        @Override
        public boolean isPhotoChecked(int index) {
            return false;
        }

        @Override
        public boolean canScrollAway() {
            return true;
        }

        @Override
        public void toggleGroupPhotosEnabled() {

        }

        @Override
        public ArrayList getSelectedPhotosOrder() {
            return null;
        }
    };

    /**
     * Callback from the powers dialog. Action 1 with type 3 pays and sends the super-like; any
     * action other than 1 opens the store.
     */
    @Override
    public void onPowerComplete(int type, int action, int id) {
        dismissDialogFragmentSupport(PowersDialog.TAG);

        if (action == 1) {
            if (type == 3) {
                // A free like is used first, otherwise 5 coins. Under 5 coins the store opens and
                // nothing is sent.
                int freeLikeCount = Prefs.getInt("userFreeLikeCounter", 0);

                if (freeLikeCount > 0) {
                    freeLikeCount -= 1;
                    Prefs.putInt("userFreeLikeCounter", freeLikeCount);
                } else {
                    int userCoins = Prefs.getInt("userCoins", 0);

                    if (userCoins < 5) {
                        showStore();
                        Toast.makeText(getApplicationContext(), R.string.into_toast_not_enough_coins, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    userCoins = userCoins - 5;
                    Prefs.putInt("userCoins", userCoins);
                    WorkLauncher.scheduleDeductCredits(5);
                }

                mSuperLike.setLiked(true);
                mSuperLike.setEnabled(false);
                WorkLauncher.scheduleSuperLike(mTordObject.getRecipientAcctId(), true);
                Toast.makeText(getApplicationContext(), R.string.into_super_like_sent, Toast.LENGTH_LONG).show();

                boolean superLikeValueOlder1 = Prefs.getBoolean("superLikesInstantlyFirstTime1", false);

                // The first completed purchase sets "superLikesInstantly1" so later taps pay
                // directly, and shows the like credit alert once, guarded by
                // "superLikesInstantlyFirstTime1".
                if (!superLikeValueOlder1) {
                    Prefs.putInt("superLikesInstantly1", 1);
                    onCreditDialogAlert(3);
                    Prefs.putBoolean("superLikesInstantlyFirstTime1", true);
                }
            }
        } else {
            showStore();
        }
    }

    @Override
    public void onOpenStore() {
        showStore();
    }

    /**
     * Callback from StartOverviewDialog; only id 0 starts a chat. It charges for the start if
     * needed, creates the chat row the same way as the match callback, and opens ChatActivity.
     */
    @Override
    public void onStartComplete(int id) {
        if (id == 0) {
            boolean isRestricted;

            // A stored free action of type 1, or an active subscription, makes the start free. A
            // free-action entry whose object is missing is treated as no free action.
            if (helper.hasUserFreeAction(mTordObject.getRecipientAcctId())) {
                FreeActionObject freeActionObject = helper.getUserFreeAction(mTordObject.getRecipientAcctId());

                if (freeActionObject != null) {
                    isRestricted = freeActionObject.getType() != 1 && !Prefs.getBoolean("userSubscriptionActive", false);
                } else {
                    isRestricted = !Prefs.getBoolean("userSubscriptionActive", false);
                }
            } else {
                isRestricted = !Prefs.getBoolean("userSubscriptionActive", false);
            }

            if (isRestricted) {
                // Restricted starts use a free daily chat first (default 5), then 2 coins. Under 2
                // coins the store opens and the overview dialog stays open.
                int chatLeftFreeTordChat = Prefs.getInt("userFreeDailyChatsLeft", 5);

                if (chatLeftFreeTordChat > 0) {
                    chatLeftFreeTordChat -= 1;
                    Prefs.putInt("userFreeDailyChatsLeft", chatLeftFreeTordChat);
                } else {
                    int userCoins = Prefs.getInt("userCoins", 0);

                    if (userCoins < 2) {
                        showStore();
                        Toast.makeText(getApplicationContext(), R.string.into_toast_not_enough_coins, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    userCoins = userCoins - 2;
                    Prefs.putInt("userCoins", userCoins);
                    WorkLauncher.scheduleDeductCredits(2);
                }
            }

            dismissDialogFragmentSupport(StartOverviewDialog.TAG);

            int chatAccountId = mTordObject.getRecipientAcctId();
            int myAccountId = Prefs.getInt("accountId", 0);
            // Same chat id rule as the match callback: the lower id comes first.
            String chatId = chatAccountId > myAccountId ? myAccountId + ":" + chatAccountId : chatAccountId + ":" + myAccountId;

            helper.insertChatObject(
                    chatId,
                    mTordObject.getRecipientAcctId(),
                    0,
                    mTordObject.getRecipientProfileType(),
                    mTordObject.getRecipientUsername(),
                    mTordObject.getRecipientInfoAge(),
                    mTordObject.getRecipientInfoShowAge(),
                    mTordObject.getRecipientInfoGender(),
                    mTordObject.getRecipientInfoBodyType(),
                    mTordObject.getRecipientInfoBodyHeight(),
                    mTordObject.getRecipientInfoRelationShip(),
                    mTordObject.getRecipientWork(),
                    mTordObject.getRecipientInfoPersonality(),
                    mTordObject.getRecipientInfoCountry(),
                    mTordObject.getRecipientProfileSmall(),
                    mTordObject.getRecipientProfileBlurred(),
                    mTordObject.getRecipientProfileMedium(),
                    mTordObject.getRecipientProfileLarge(),
                    mTordObject.getRecipientProfileNSFW(),
                    mTordObject.getRecipientProfileIsNSFW(),

                    mTordObject.getRecipientProfileExtra1Medium(),
                    mTordObject.getRecipientProfileExtra1(),
                    mTordObject.getRecipientProfileNSFWExtra1(),
                    mTordObject.getRecipientProfileExtra1IsNSFW(),

                    mTordObject.getRecipientProfileExtra2Medium(),
                    mTordObject.getRecipientProfileExtra2(),
                    mTordObject.getRecipientProfileNSFWExtra2(),
                    mTordObject.getRecipientProfileExtra2IsNSFW(),

                    mTordObject.getRecipientProfileExtra3Medium(),
                    mTordObject.getRecipientProfileExtra3(),
                    mTordObject.getRecipientProfileNSFWExtra3(),
                    mTordObject.getRecipientProfileExtra3IsNSFW(),

                    0,
                    "",
                    getString(R.string.chatEmpty),
                    (int) (AndroidUtilities.getCurrentTime() / 1000),
                    0,
                    0,
                    0,
                    0,
                    0,
                    mTordObject.getRecipientReceiveChats(),
                    mTordObject.getRecipientReceiveDares(),
                    0,
                    0,
                    mTordObject.getRecipientVerified(),
                    0,
                    0,
                    mTordObject.getGameTordGenderPreference(),
                    mTordObject.getGameTordPersonalitiesPreference(),
                    mTordObject.getRecipientInfoSexuality(),
                    mTordObject.getGameTordTimeLastActive(),
                    mTordObject.getPreferenceMinimumAge(),
                    mTordObject.getPreferenceMaximumAge(),
                    mTordObject.getDailyChatsLimit(),
                    mTordObject.getDailyChats(),
                    mTordObject.getDailyTordLimit(),
                    mTordObject.getDailyTord(),
                    mTordObject.getGameShowCountry(),
                    mTordObject.getGameTordReputation(),
                    mTordObject.getGameTordActivityStatus(),
                    mTordObject.getUserPaidChatDuration(),
                    mTordObject.getUserPaidChat(),
                    mTordObject.getUserPaidTord(),
                    mTordObject.getUserPaidMedia(),
                    mTordObject.getUserPaidReputation(),
                    mTordObject.getRecipientLimits(),
                    mTordObject.getRecipientLikes()
            );

            helper.updateNewChatStartedStatus(mTordObject.getRecipientAcctId(), 0);
            helper.updateChatPlatformGoal(mTordObject.getRecipientAcctId(), mTordObject.getTordPlatformGoal());

            if (mTordObject.getTordFree() == 1) {
                helper.updateChatFree(mTordObject.getRecipientAcctId(), 1);
            }

            if (mTordObject.getTordFree() == 2) {
                helper.updateChatFree(mTordObject.getRecipientAcctId(), 2);
            }

            boolean isMasked = Prefs.getInt("userProfileType", 0) == 0;

            if (isMasked && helper.getPendingChatObject(mTordObject.getRecipientAcctId()) == null) {
                helper.insertPendingChatsObject(mTordObject.getRecipientAcctId(), 0);
            }

            ChatObject chatObject = helper.getChatObject(chatId);

            AndroidUtilities.runOnUIThread(() -> {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshSuperLikeList);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, chatObject.getAccountId());
            });

            mNewChatMessages.setText("");
            mNewChatMessages.setVisibility(View.GONE);
            Intent intent = new Intent(ViewTordProfileActivity.this, ChatActivity.class);
            intent.putExtra("chatObject", chatObject);
            startActivity(intent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
        }
    }

    /**
     * Opens the credits store with the forward slide animation.
     */
    public void showStore() {
        startActivity(new Intent(this, CreditsActivity.class));
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    /**
     * Same as showStore, for the credits button inside a dialog.
     */
    @Override
    public void onCreditsClicked() {
        startActivity(new Intent(this, CreditsActivity.class));
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    @Override
    public void onDailyOverview() {
        startActivity(new Intent(this, DailyActivity.class));
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }


    /**
     * type 1 reports the user; any other type reports a message with the reason text.
     * Both use report timeout code 1.
     */
    @Override
    public void onReportGeneral(int type, String reason, int accountId, String username) {
        showProgressBar(getString(R.string.into_progress_dialog_reporting));
        dismissDialogFragmentSupport(ReportDialog.TAG);

        // The probe decides between queueing the report and arming timeout message 1, or closing
        // the progress dialog with a no-connection toast that names the user.
        mNetworkHandler3 = new Handler(msg -> {
            if (msg.what == 1) {
                Message message = Message.obtain();
                message.what = 1;
                mHandler.sendMessageDelayed(message, 30000);

                if (type == 1) {
                    WorkLauncher.scheduleReportUser(accountId, 1);
                } else {
                    WorkLauncher.scheduleReportUserMessage(accountId, 2, reason);
                }
            } else {
                hideProgressBar();
                Toast.makeText(this, getString(R.string.into_toast_no_internet_report, username), Toast.LENGTH_SHORT).show();
            }

            return true;
        });

        NetworkUtils.isNetworkAvailable(mNetworkHandler3);
    }

    /**
     * Media reports always queue a user-media report with the fixed media reason text. type
     * and mediaType are not sent.
     */
    @Override
    public void onReportMedia(int type, String reason, int accountId, String username, String mediaType) {
        showProgressBar(getString(R.string.into_progress_dialog_reporting));
        dismissDialogFragmentSupport(ReportDialog.TAG);

        mNetworkHandler2 = new Handler(msg -> {
            if (msg.what == 1) {
                Message message = Message.obtain();
                message.what = 1;
                mHandler.sendMessageDelayed(message, 30000);
                WorkLauncher.scheduleReportUserMedia(accountId, 0, getString(R.string.into_dialog_report_media));
            } else {
                hideProgressBar();
                Toast.makeText(this, getString(R.string.into_toast_no_internet_report, username), Toast.LENGTH_SHORT).show();
            }

            return true;
        });

        NetworkUtils.isNetworkAvailable(mNetworkHandler2);
    }

    /**
     * Paid-profile report. It always queues scheduleReportUser with code 3; reasonId is not passed
     * on.
     */
    @Override
    public void onReportPaid(int reasonId, int accountId, String username) {
        showProgressBar(getString(R.string.into_progress_dialog_reporting));
        dismissDialogFragmentSupport(ReportDialog.TAG);

        mNetworkHandler1 = new Handler(msg -> {
            if (msg.what == 1) {
                Message message = Message.obtain();
                message.what = 1;
                mHandler.sendMessageDelayed(message, 30000);
                WorkLauncher.scheduleReportUser(accountId, 3);
            } else {
                hideProgressBar();
                Toast.makeText(this, getString(R.string.into_toast_no_internet_report, username), Toast.LENGTH_SHORT).show();
            }

            return true;
        });

        NetworkUtils.isNetworkAvailable(mNetworkHandler1);
    }

    /**
     * Static handler holding the activity through a WeakReference, so a delayed 30-second message
     * does not keep a destroyed screen alive. Messages whose activity is gone are dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference mActivity;

        MyHandler(ViewTordProfileActivity activity) {
            mActivity = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ViewTordProfileActivity activity = (ViewTordProfileActivity) mActivity.get();

            if (activity != null) {
                // Codes: 0 is the block timeout, 1 the report timeout and 2 the profile fetch; any
                // other code is ignored.
                if (msg.what != 0) {
                    if (msg.what != 2) {
                        if (msg.what == 1) {
                            // Report timeout: all queued "reportUserService" work is cancelled
                            // before the failure toast.
                            WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("reportUserService");
                            activity.hideProgressBar();
                            Toast.makeText(activity, activity.getString(R.string.into_toast_report_general_failed), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // msg.obj carries the username posted by initData.
                        String username = (String) msg.obj;

                        try {
                            RequestParams params = new RequestParams();
                            params.add("action", "getProfile");
                            params.add("username", username);
                            params.add("userKey", Prefs.getString("userKey", null));

                            request.execute(params, new request.getResponseListener() {

                                @Override
                                public void onFailure(String response) {
                                    // A failed request is only logged; the screen keeps the local
                                    // data.
                                    FirebaseCrashlytics.getInstance().log(response);
                                }

                                @Override
                                public void onSuccess(JSONObject response) {
                                    try {
                                        int success = response.getInt("success");

                                        // Only success == 1 updates anything. Any other value
                                        // leaves the stored records and the screen untouched.
                                        if (success == 1) {
                                            int recipientAcctId = response.getInt("accountId");
                                            String recipientActualUsername = response.getString("username");
                                            String recipientProfileExtension = response.getString("userProfilePicture");
                                            String imageUrl = "";
                                            String imageUrlNSFW = "";
                                            int isUserProfileNSFW = 0;
                                            String imageUrlMedium = "";
                                            String imageUrlBlurred = "";
                                            String imageUrlSmall = "";

                                            // Every image URL is the fixed avatar host, the stored
                                            // file stem and a size suffix. An empty stem leaves
                                            // every URL empty and the NSFW flag 0.
                                            if (!TextUtils.isEmpty(recipientProfileExtension)) {
                                                imageUrlSmall = "https://cdn.avatars.example/file/avatars/" + recipientProfileExtension + "_small.jpg";
                                                imageUrlMedium = "https://cdn.avatars.example/file/avatars/" + recipientProfileExtension + "_medium.jpg";
                                                imageUrlBlurred = "https://cdn.avatars.example/file/avatars/" + recipientProfileExtension + "_blurred.jpg";
                                                isUserProfileNSFW = response.getInt("userProfilePictureIsNSFW");
                                                // The NSFW variant URL is built only when the
                                                // picture is flagged 1; otherwise it stays empty.
                                                imageUrlNSFW = isUserProfileNSFW == 1 ? "https://cdn.avatars.example/file/avatars/" + recipientProfileExtension + "_nsfw.jpg" : imageUrlNSFW;
                                                imageUrl = "https://cdn.avatars.example/file/avatars/" + recipientProfileExtension + ".jpg";
                                            }

                                            String recipientCountry = response.getString("infoCountry");
                                            int isUserProfileExtra1NSFW = 0;
                                            String imageUrlExtra1 = null;
                                            String imageUrlExtra1Medium = null;
                                            String imageUrlExtra1NSFW = null;

                                            // A missing extra key leaves every extra value null. A
                                            // present but empty key keeps the empty string as the
                                            // photo and null for the medium and NSFW URLs.
                                            if (response.has("userProfilePictureExtra1")) {
                                                String string = response.getString("userProfilePictureExtra1");
                                                imageUrlExtra1 = string;

                                                if (!TextUtils.isEmpty(string)) {
                                                    Log.d(TAG, response + " not empty userProfilePictureExtra1");
                                                    imageUrlExtra1Medium = "https://cdn.avatars.example/file/avatars/" + string + "_medium.jpg";
                                                    isUserProfileExtra1NSFW = response.getInt("userProfilePictureExtra1IsNSFW");
                                                    imageUrlExtra1NSFW = isUserProfileExtra1NSFW == 1 ? "https://cdn.avatars.example/file/avatars/" + string + "_nsfw.jpg" : null;
                                                    imageUrlExtra1 = "https://cdn.avatars.example/file/avatars/" + string + ".jpg";
                                                }
                                            }

                                            int isUserProfileExtra2NSFW = 0;
                                            String imageUrlExtra2 = null;
                                            String imageUrlExtra2Medium = null;
                                            String imageUrlExtra2NSFW = null;

                                            if (response.has("userProfilePictureExtra2")) {
                                                String string = response.getString("userProfilePictureExtra2");
                                                imageUrlExtra2 = string;

                                                if (!TextUtils.isEmpty(string)) {
                                                    imageUrlExtra2Medium = "https://cdn.avatars.example/file/avatars/" + string + "_medium.jpg";
                                                    isUserProfileExtra2NSFW = response.getInt("userProfilePictureExtra2IsNSFW");
                                                    imageUrlExtra2NSFW = isUserProfileExtra2NSFW == 1 ? "https://cdn.avatars.example/file/avatars/" + string + "_nsfw.jpg" : null;
                                                    imageUrlExtra2 = "https://cdn.avatars.example/file/avatars/" + string + ".jpg";
                                                }
                                            }

                                            int isUserProfileExtra3NSFW = 0;
                                            String imageUrlExtra3 = null;
                                            String imageUrlExtra3Medium = null;
                                            String imageUrlExtra3NSFW = null;

                                            if (response.has("userProfilePictureExtra3")) {
                                                String string = response.getString("userProfilePictureExtra3");
                                                imageUrlExtra3 = string;

                                                if (!TextUtils.isEmpty(string)) {
                                                    imageUrlExtra3Medium = "https://cdn.avatars.example/file/avatars/" + string + "_medium.jpg";
                                                    isUserProfileExtra3NSFW = response.getInt("userProfilePictureExtra3IsNSFW");
                                                    imageUrlExtra3NSFW = isUserProfileExtra3NSFW == 1 ? "https://cdn.avatars.example/file/avatars/" + string + "_nsfw.jpg" : null;
                                                    imageUrlExtra3 = "https://cdn.avatars.example/file/avatars/" + string + ".jpg";
                                                }
                                            }

                                            String recipientWork = response.getString("infoWork");
                                            int recipientInfoAge = response.getInt("userAge");
                                            int recipientInfoGender = response.getInt("userGender");
                                            int recipientInfoBodyType = response.getInt("infoBodyType");
                                            int recipientInfoBodyHeight = response.getInt("infoBodyHeight");
                                            int recipientInfoPersonality = response.getInt("infoPersonality");
                                            int recipientInfoGenderSexuality = response.getInt("infoSexuality");
                                            int recipientInfoRelationship = response.getInt("infoRelationship");
                                            int recipientVerified = response.getInt("userProfileVerified");
                                            int recipientInfoShowAge = response.getInt("infoShowAge");
                                            int userProfileReceivePreference = response.getInt("preferenceReceiveChats");
                                            int userDareReceivePreference = response.getInt("preferenceReceiveDares");
                                            // The value is not kept, but getInt still throws
                                            // JSONException if the key is absent, which ends the
                                            // update in the catch below.
                                            response.getInt("timeLastActive");
                                            int minimumAge = response.getInt("preferenceMinimumAge");
                                            int maximumAge = response.getInt("preferenceMaximumAge");
                                            int dailyMatchChats = response.getInt("dailyChatsLimit");
                                            int dailyChatMatchCount = response.getInt("dailyChats");
                                            int dailyMatchPlay = response.getInt("dailyTordLimit");
                                            int dailyMatchPlayCount = response.getInt("dailyTord");
                                            String userLimits = response.getString("userLimits");
                                            String genderPreference = response.getString("preferenceShowGenders");
                                            String personalityPreference = response.getString("preferenceShowPersonalities");
                                            String userLikes = response.getString("userLikes");
                                            int userProfileShowCountry = response.getInt("infoShowCountry");
                                            int reputation = response.getInt("tordReputation");
                                            int activityStatus = response.getInt("tordActivityStatus");
                                            int paidChatDuration = response.getInt("userPaidChatDuration");
                                            // Prices arrive as doubles and become floats through
                                            // BigDecimal.valueOf; for example 1.99 becomes 1.99f.
                                            double paidChatDouble = response.getDouble("userPaidChat");
                                            double paidTordDouble = response.getDouble("userPaidTord");
                                            double paidMediaDouble = response.getDouble("userPaidMedia");
                                            BigDecimal paidChatBigDecimal = BigDecimal.valueOf(paidChatDouble);
                                            BigDecimal paidTordBigDecimal = BigDecimal.valueOf(paidTordDouble);
                                            BigDecimal paidMediaBigDecimal = BigDecimal.valueOf(paidMediaDouble);
                                            float paidChat = paidChatBigDecimal.floatValue();
                                            float paidTord = paidTordBigDecimal.floatValue();
                                            float paidMedia = paidMediaBigDecimal.floatValue();
                                            int paidReputation = response.getInt("userPaidReputation");
                                            int platformGoal = response.getInt("platformGoal");
                                            activity.mHasChatWithYou = response.getBoolean("hasChatWithYou");

                                            // Every stored game record for this account gets the
                                            // new profile data. The on-screen record is reloaded
                                            // when its game id matches one of them.
                                            List<TordObject> recipientTordObjects = activity.helper.getTordObjectsByRecipientAcctId(recipientAcctId);

                                            if (recipientTordObjects.size() > 0) {
                                                for (int j = 0; j < recipientTordObjects.size(); j++) {
                                                    TordObject tordObject = recipientTordObjects.get(j);

                                                    if (tordObject == null) continue;

                                                    activity.helper.updateTordProfileInformation(
                                                            tordObject.getGameId(),
                                                            recipientActualUsername,
                                                            imageUrlSmall,
                                                            imageUrlMedium,
                                                            imageUrl,
                                                            imageUrlBlurred,
                                                            imageUrlNSFW,
                                                            isUserProfileNSFW,
                                                            imageUrlExtra1Medium,
                                                            imageUrlExtra1,
                                                            imageUrlExtra1NSFW,
                                                            isUserProfileExtra1NSFW,
                                                            imageUrlExtra2Medium,
                                                            imageUrlExtra2,
                                                            imageUrlExtra2NSFW,
                                                            isUserProfileExtra2NSFW,
                                                            imageUrlExtra3Medium,
                                                            imageUrlExtra3,
                                                            imageUrlExtra3NSFW,
                                                            isUserProfileExtra3NSFW,
                                                            recipientInfoGender,
                                                            recipientInfoPersonality,
                                                            recipientInfoGenderSexuality,
                                                            recipientInfoBodyType,
                                                            recipientInfoBodyHeight,
                                                            recipientCountry,
                                                            recipientInfoAge,
                                                            recipientInfoShowAge,
                                                            recipientInfoRelationship,
                                                            recipientWork,
                                                            userLimits,
                                                            recipientVerified,
                                                            genderPreference,
                                                            personalityPreference,
                                                            userDareReceivePreference,
                                                            userProfileReceivePreference,
                                                            minimumAge,
                                                            maximumAge,
                                                            dailyMatchChats,
                                                            dailyChatMatchCount,
                                                            dailyMatchPlay,
                                                            dailyMatchPlayCount,
                                                            userLikes,
                                                            userProfileShowCountry,
                                                            reputation,
                                                            activityStatus,
                                                            paidChatDuration,
                                                            paidChat,
                                                            paidTord,
                                                            paidMedia,
                                                            paidReputation,
                                                            platformGoal);

                                                    if (tordObject.getGameId() == activity.mTordObject.getGameId()) {
                                                        activity.mTordObject = activity.helper.getTordObjectByGameId(tordObject.getGameId());
                                                    }
                                                }

                                                // The game list is told to refresh only when stored
                                                // records were updated.
                                                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByAccountId, recipientAcctId));
                                            }

                                            // Redraws the screen from mTordObject even when no
                                            // stored record matched, so the hasChatWithYou value
                                            // just received is still applied.
                                            activity.initExtraData(true);
                                        }
                                    } catch (JSONException e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                    }
                                }
                            });

                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                } else {
                    // Block timeout: all queued "blockUserService" work is cancelled, then the
                    // progress dialog closes with a failure toast.
                    WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("blockUserService");
                    activity.hideProgressBar();
                    Toast.makeText(activity, activity.getString(R.string.into_toast_block_general_failed), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
