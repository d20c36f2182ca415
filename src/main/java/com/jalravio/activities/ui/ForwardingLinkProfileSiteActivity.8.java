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
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import com.google.android.gms.ads.AdView;
import com.jalravio.R;
import com.jalravio.activities.base.BaseSupportActivity;
import com.jalravio.fragments.dialog.CardsMatchDialog;
import com.jalravio.fragments.dialog.PowersDialog;
import com.jalravio.fragments.dialog.ReportDialog;
import com.jalravio.fragments.dialog.StartOverviewDialog;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.imageloader.UserConfig;
import com.jalravio.objects.ChatObject;
import com.jalravio.objects.DiscoverObject;
import com.jalravio.objects.NSFWObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.views.likebutton.LikeButton;
import com.jalravio.utils.views.viewpager.CirclePageIndicatorProfile;
import com.jalravio.utils.views.viewpager.FadeOutTransformation;
import com.kennyc.view.MultiStateView;
import java.util.ArrayList;

/**
 * Profile screen opened from a forwarded link. It handles the report, power, overview and match
 * dialog callbacks, and listens on NotificationCenter, so onDestroy must undo every observer and
 * handler it leaves behind.
 */
public class ForwardingLinkProfileSiteActivity extends BaseSupportActivity implements NotificationCenter.NotificationCenterDelegate,
        ReportDialog.OnCompleteListener, PowersDialog.OnCompleteListener, StartOverviewDialog.onStartCompleteListener, CardsMatchDialog.OnCompleteListener {

    private Handler mHandler;
    private Handler mNetworkHandler1;
    private Handler mNetworkHandler2;
    private Handler mNetworkHandler3;
    private Handler mNetworkHandler4;
    private Handler mNetworkHandler5;
    private Handler mNetworkHandler6;

    private MultiStateView mMultiState;
    private Button mErrorButton;
    private TextView mErrorDescription;

    private DiscoverObject mDiscoverObject;

    private int mRecipientAccountId;
    private String mRecipientUsername;
    private LikeButton mSuperLike;

    //NSFW Profiles
    private ProfilePager mProfilePager;
    private CirclePageIndicatorProfile mIndicator;
    private final ArrayList<NSFWObject> mProfileObjectsNSFW = new ArrayList<>();
    private ViewPager mPager;
    private AdView mAdView;

    private boolean mFontSizeLarge;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The text size preference is read once here and reused by onNsfwAlert.
        // onCreditDialogAlert reads it again on each call, so a change made while the screen is
        // open only reaches that dialog.
        mFontSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
        setContentView(R.layout.activity_forward_chat_link);

        // Views are set up before initData runs, so the loaded data has views to fill.
        initViews();
        initDrawables();
        initProgressDialog();
        initData(savedInstanceState);
        initAds();
    }

    @Override
    public void onPowerComplete(int powerType, int cancel, int powersObject) {
        dismissDialogFragmentSupport(PowersDialog.TAG);
        // cancel == 1 means the user chose to spend coins. Any other value opens the store.
        if (cancel == 1) {
            int userCoins = Prefs.getInt("userCoins", 0);
            int coinsToDeduct = 0;
            // power type 3 is the instant super like
            if (powerType == 3) {
                // Only power type 3 costs coins. Every other type deducts 0, so the balance check
                // below passes for any non-negative balance.
                coinsToDeduct = 5;
            }
            if (userCoins >= coinsToDeduct) {
                // The local balance drops at once, and the server deduction is queued as work. A
                // second tap therefore sees the reduced balance. For example, 12 coins becomes 7.
                Prefs.putInt("userCoins", userCoins - coinsToDeduct);
                WorkLauncher.scheduleDeductCredits(coinsToDeduct);
                if (powerType == 3) {
                    mSuperLike.setLiked(true);
                    // Disabled after sending so the same profile cannot get a second instant super
                    // like from this screen.
                    mSuperLike.setEnabled(false);
                    WorkLauncher.scheduleSuperLike(mDiscoverObject.getAccountId(), true);
                    Toast.makeText(getApplicationContext(), R.string.into_super_like_sent, Toast.LENGTH_LONG).show();
                    boolean likeFirstTimeDialog = Prefs.getBoolean("superLikesInstantlyFirstTime1", false);
                    // The explanation dialog shows only the first time. The flag is stored after
                    // the dialog is shown, so later sends skip it.
                    if (!likeFirstTimeDialog) {
                        Prefs.putInt("superLikesInstantly1", 1);
                        onCreditDialogAlert(3);
                        Prefs.putBoolean("superLikesInstantlyFirstTime1", true);
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.into_toast_not_enough_coins, Toast.LENGTH_SHORT).show();
            }
        } else {
            showStore();
        }
    }

    @Override
    public void onDailyOverview() {
        startActivity(new Intent(this, DailyActivity.class));
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    @Override
    public void onOpenStore() {
        showStore();
    }

    @Override
    public void onCreditsClicked() {
        startActivity(new Intent(this, CreditsActivity.class));
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        mRecipientUsername = outState.getString("recipientUsername");
        mRecipientAccountId = outState.getInt("recipientAccountId");
    }

    @Override
    protected void onPause() {

        if (mAdView != null && !Prefs.getBoolean("userSubscriptionActive", false) && Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false)) {
            mAdView.pause();
        }

        // finish() runs after super.onPause(), so a locked app never comes back to this screen.
        super.onPause();

        if (UserConfig.appLocked) {
            finish();
        }
        WatchMediaViewer.getInstance().onPause();
    }

    @Override
    public void onDestroy() {
        // The ad is only touched when all three preferences allow ads: no active subscription, ads
        // approved and consent approved. This is the same check onPause uses.
        if (mAdView != null && !Prefs.getBoolean("userSubscriptionActive", false) && Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false)) {
            mAdView.destroy();
        }
        // NotificationCenter is a singleton. Every key this activity listens on is removed so it
        // stops receiving posts after it is destroyed.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUserKeyChanged);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localSubscriptionSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.paidStartChatRequestSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.paidStartChatRequestFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.updateReportUserSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.updateReportUserFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.updateNewChatMessagesCount);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateProfileInformationDiscover);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateProfileFavoriteStatus);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localSuperLikeMatched);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordInviteSentSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localChatSpotTaken);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordSpotTaken);

        // removeCallbacksAndMessages(null) drops every pending message, including the 30 s delayed
        // message queued by the report callbacks. Without it, that message would reach a destroyed
        // activity.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mNetworkHandler1 != null) {
            mNetworkHandler1.removeCallbacksAndMessages(null);
        }

        if (mNetworkHandler2 != null) {
            mNetworkHandler2.removeCallbacksAndMessages(null);
        }

        if (mNetworkHandler3 != null) {
            mNetworkHandler3.removeCallbacksAndMessages(null);
        }

        if (mNetworkHandler4 != null) {
            mNetworkHandler4.removeCallbacksAndMessages(null);
        }

        if (mNetworkHandler5 != null) {
            mNetworkHandler5.removeCallbacksAndMessages(null);
        }

        if (mNetworkHandler6 != null) {
            mNetworkHandler6.removeCallbacksAndMessages(null);
        }
        // Released before super.onDestroy() because the viewer is a shared instance.
        WatchMediaViewer.getInstance().destroyPhotoViewer();
        super.onDestroy();
    }

    public void onError(String errorDescription, String buttonText) {
        // Message 3 is removed from mHandler first, so it cannot act after the error state is
        // shown.
        mHandler.removeMessages(3);
        getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.into_splash_bg));

        mErrorDescription.setText(errorDescription);
        mErrorButton.setText(buttonText);

        mMultiState.setViewState(MultiStateView.ViewState.ERROR);
    }

    /**
     * type: 0 personality, 1 undo swipe, 2 rewind, 3 like. Any other value shows the boost text.
     */
    public void onCreditDialogAlert(int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(this);
        View errorView;
        boolean largeTextSize = Prefs.getBoolean("preferenceTextSizeLarge", false);
        if (largeTextSize) {
            errorView = inflater.inflate(R.layout.into_alert_view_dark_large, null);
        } else {
            errorView = inflater.inflate(R.layout.into_alert_view_dark, null);
        }
        builder.setView(errorView);
        String title = getString(R.string.into_alert_auto_credit);
        String message;
        if (type == 0) {
            message = getString(R.string.into_alert_auto_credit_desc_personality);
        } else if (type == 1) {
            message = getString(R.string.into_alert_auto_credit_desc_undoswipe);
        } else if (type == 2) {
            message = getString(R.string.into_alert_auto_credit_desc_rewind);
        } else if (type == 3) {
            message = getString(R.string.into_alert_auto_credit_desc_like);
        } else {
            message = getString(R.string.into_alert_auto_credit_desc_boost);
        }
        ((TextView) ViewUtil.findById(errorView, R.id.into_title_error)).setText(title);
        ((TextView) ViewUtil.findById(errorView, R.id.into_desc_error)).setText(message);

        builder.setPositiveButton(R.string.into_btn_okay, null);
        builder.setCancelable(true);
        float textSize;
        // Phones use 14 dp, or 15 dp with large text. Tablet options 1 and 2 use 17 dp, or 18 dp.
        // The value is already converted to pixels, hence COMPLEX_UNIT_PX below.
        float smallerText = AndroidUtilities.dp(14.0f);
        float largeText = AndroidUtilities.dp(15.0f);

        if (largeTextSize) {
            textSize = largeText;
        } else {
            textSize = smallerText;
        }

        float mediumText;
        float smallerText2 = AndroidUtilities.dp(17.0f);
        float largeText2 = AndroidUtilities.dp(18.0f);

        if (AndroidUtilities.getTabletOption() == 1) {
            if (largeTextSize) {
                mediumText = largeText2;
            } else {
                mediumText = smallerText2;
            }
            textSize = mediumText;
        } else if (AndroidUtilities.getTabletOption() == 2) {
            if (largeTextSize) {
                mediumText = largeText2;
            } else {
                mediumText = smallerText2;
            }
            textSize = mediumText;
        }

        final AlertDialog alert = builder.create();
        // The dialog buttons can only be styled after show(), because that is when the buttons are
        // built.
        alert.show();

        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * position is the pager page to return to once NSFW images are revealed.
     */
    public void onNsfwAlert(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(this);

        View errorView;

        if (mFontSizeLarge) {
            errorView = inflater.inflate(R.layout.into_alert_view_dark_nsfw_large, null);
        } else {
            errorView = inflater.inflate(R.layout.into_alert_view_dark_nsfw, null);
        }
        builder.setView(errorView);
        String title = getString(R.string.into_alert_nsfw);
        String message = getString(R.string.into_alert_nsfw_desc);

        final CheckBox checkBox = (CheckBox) ViewUtil.findById(errorView, R.id.check_box);
        // The checked state is copied to the selected state so the box's selector drawables follow
        // it.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> checkBox.setSelected(isChecked));

        ((TextView) ViewUtil.findById(errorView, R.id.into_title_error)).setText(title);
        ((TextView) ViewUtil.findById(errorView, R.id.into_desc_error1)).setText(message);

        builder.setPositiveButton(R.string.into_btn_view_nsfw, (dialog, which) -> {
            if (checkBox.isChecked()) {
                // Stored as 1 so this prompt can be skipped later. Leaving the box unticked only
                // reveals images this time.
                Prefs.putInt("alwaysShowNSFW", 1);
            }
            // Each entry is replaced with a new NSFWObject keeping both URLs and a flag of 0. The
            // list holds the same number of items afterwards.
            for (int i = 0; i < mProfileObjectsNSFW.size(); i++) {
                mProfileObjectsNSFW.set(i, new NSFWObject(mProfileObjectsNSFW.get(i).getProfileUrl(),
                        mProfileObjectsNSFW.get(i).getProfileUrlNSFW(),
                        0));
            }
            // A new adapter forces the pager to rebuild its pages, so the now-revealed images are
            // drawn. The indicator is re-bound to that adapter.
            mProfilePager = new ProfilePager();
            mPager.setAdapter(mProfilePager);
            mPager.setPageMargin(0);
            mPager.setOffscreenPageLimit(3);
            mPager.setPageTransformer(false, new FadeOutTransformation());
            mIndicator.setViewPager(mPager);
            // setAdapter resets the pager to page 0, so this puts the user back on the page they
            // tapped.
            mPager.setCurrentItem(position);
        });
        builder.setNegativeButton(R.string.into_btn_cancel, null);

        boolean largeTextSize = Prefs.getBoolean("preferenceTextSizeLarge", false);
        float textSize;
        float smallerText = AndroidUtilities.dp(14.0f);
        float largeText = AndroidUtilities.dp(15.0f);

        if (largeTextSize) {
            textSize = largeText;
        } else {
            textSize = smallerText;
        }

        float mediumText;
        float smallerText2 = AndroidUtilities.dp(17.0f);
        float largeText2 = AndroidUtilities.dp(18.0f);

        if (AndroidUtilities.getTabletOption() == 1) {
            if (largeTextSize) {
                mediumText = largeText2;
            } else {
                mediumText = smallerText2;
            }
            textSize = mediumText;
        } else if (AndroidUtilities.getTabletOption() == 2) {
            if (largeTextSize) {
                mediumText = largeText2;
            } else {
                mediumText = smallerText2;
            }
            textSize = mediumText;
        }

        final AlertDialog alert = builder.create();
        alert.show();

        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    public void onReportGeneral(int bad, String message, int accountId, String username) {
        showProgressBar(getString(R.string.into_progress_dialog_reporting));
        dismissDialogFragmentSupport(ReportDialog.TAG);
        // NetworkUtils.isNetworkAvailable answers on this handler. what == 1 means a connection is
        // available. Anything else hides the progress bar and shows the offline toast.
        mNetworkHandler3 = new Handler(message1 -> {
            if (message1.what == 1) {
                Message res = Message.obtain();
                res.what = 1;
                // mHandler receives message 1 after 30 s (30 * 1000 ms) unless it is removed
                // first. onDestroy clears it.
                mHandler.sendMessageDelayed(res, 30 * 1000L);
                // bad == 1 reports with type 1 and no text. Otherwise the user's message is sent
                // with type 2.
                if (bad == 1) {
                    WorkLauncher.scheduleReportUser(accountId, 1);
                } else {
                    WorkLauncher.scheduleReportUserMessage(accountId, 2, message);
                }
            } else {
                hideProgressBar();
                Toast.makeText(ForwardingLinkProfileSiteActivity.this, getString(R.string.into_toast_no_internet_report, username), Toast.LENGTH_SHORT).show();
            }
            return true;
        });
        NetworkUtils.isNetworkAvailable(mNetworkHandler3);
    }

    @Override
    public void onReportMedia(int position, String message, int accountId, String username, String media) {
        showProgressBar(getString(R.string.into_progress_dialog_reporting));
        dismissDialogFragmentSupport(ReportDialog.TAG);
        mNetworkHandler2 = new Handler(message1 -> {
            if (message1.what == 1) {
                Message res = Message.obtain();
                res.what = 1;
                mHandler.sendMessageDelayed(res, 30 * 1000L);
                // Media reports always send type 0 with a fixed string, not the message argument.
                WorkLauncher.scheduleReportUserMedia(accountId, 0, getString(R.string.into_dialog_report_media));
            } else {
                hideProgressBar();
                Toast.makeText(ForwardingLinkProfileSiteActivity.this, getString(R.string.into_toast_no_internet_report, username), Toast.LENGTH_SHORT).show();
            }
            return true;
        });
        NetworkUtils.isNetworkAvailable(mNetworkHandler2);
    }

    @Override
    public void onReportPaid(int cancel, int discoverObject, String toUser) {
        showProgressBar(getString(R.string.into_progress_dialog_reporting));
        dismissDialogFragmentSupport(ReportDialog.TAG);
        mNetworkHandler1 = new Handler(message -> {
            if (message.what == 1) {
                Message res = Message.obtain();
                res.what = 1;
                mHandler.sendMessageDelayed(res, 30 * 1000L);
                // Paid reports use type 3. Here discoverObject is the reported account id.
                WorkLauncher.scheduleReportUser(discoverObject, 3);
            } else {
                hideProgressBar();
                Toast.makeText(ForwardingLinkProfileSiteActivity.this, getString(R.string.into_toast_no_internet_report, toUser), Toast.LENGTH_SHORT).show();
            }
            return true;
        });
        NetworkUtils.isNetworkAvailable(mNetworkHandler1);
    }

    @Override
    public void onKeepSwipingClicked() {
        dismissDialogFragmentSupport(CardsMatchDialog.TAG);
    }

    @Override
    public void onChatClicked(DiscoverObject discoverObject) {
        dismissDialogFragmentSupport(CardsMatchDialog.TAG);
        int recipientId = Prefs.getInt("accountId", 0);
        // chat key is "<lower id>:<higher id>"
        String chatKey;
        if (mDiscoverObject.getAccountId() > recipientId) {
            chatKey = recipientId + ":" + mDiscoverObject.getAccountId();
        } else {
            chatKey = mDiscoverObject.getAccountId() + ":" + recipientId;
        }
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
                mDiscoverObject.getUserLikes()
        );
        helper.updateNewChatStartedStatus(mDiscoverObject.getAccountId(), 0);
        // The pending-chat row is only added for profile type 0, and only if none exists yet, so a
        // repeat tap does not add a duplicate.
        if (Prefs.getInt("userProfileType", 0) == 0) {
            if ((helper.getPendingChatObject(mDiscoverObject.getAccountId()) == null)) {
                helper.insertPendingChatsObject(mDiscoverObject.getAccountId(), 0);
            }
        }
        // The chat is read back after the insert so the Intent carries the stored row.
        ChatObject chatObject = helper.getChatObject(chatKey);
        // Both list refreshes are posted on the UI thread because their observers update views.
        AndroidUtilities.runOnUIThread(() -> {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshSuperLikeList);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, chatObject.getAccountId());
        });
        Intent startChat = new Intent(ForwardingLinkProfileSiteActivity.this, ChatActivity.class);
        startChat.putExtra("chatObject", chatObject);
        startActivity(startChat);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    @Override
    public void onGamesClicked(DiscoverObject discoverObject) {
        dismissDialogFragmentSupport(CardsMatchDialog.TAG);
        Intent startTord = new Intent(getApplicationContext(), StartTordActivity.class);
        // Both the whole object and its id and username are passed, under the extras keys
        // StartTordActivity reads.
        startTord.putExtra("discoverObject", discoverObject);
        startTord.putExtra("recipientAccountId", discoverObject.getAccountId());
        startTord.putExtra("recipientUsername", discoverObject.getUsername());
        startActivity(startTord);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }
}
