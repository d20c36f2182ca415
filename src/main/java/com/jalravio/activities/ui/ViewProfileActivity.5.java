package com.jalravio.activities.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import com.jalravio.R;
import com.jalravio.activities.base.BaseSupportActivity;
import com.jalravio.activities.login.LoginActivity;
import com.jalravio.activities.register.LaunchActivity;
import com.jalravio.fragments.dialog.CardsMatchDialog;
import com.jalravio.fragments.dialog.PowersDialog;
import com.jalravio.fragments.dialog.ReportDialog;
import com.jalravio.fragments.dialog.StartOverviewDialog;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.objects.ChatObject;
import com.jalravio.objects.DiscoverObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.typeface.SpannableBuilder;
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.tagview.TagContainerLayout;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Screen that shows the profile held in mDiscoverObject; most actions act on its account id and
 * read local state through helper.
 */
public class ViewProfileActivity extends BaseSupportActivity
        implements NotificationCenter.NotificationCenterDelegate,
        ReportDialog.OnCompleteListener, PowersDialog.OnCompleteListener,
        StartOverviewDialog.onStartCompleteListener, CardsMatchDialog.OnCompleteListener {
    public static final String TAG = ViewProfileActivity.class.getSimpleName();
    private ProgressDialog mProgressDialog;

    private Vibrator mVibrator;
    private BottomSheet mRegisterSheet;

    private boolean mFontSizeLarge;

    private ImageView mFavorite;
    private ViewFlipper mTextFlipper;

    private ImageView mThumbIcon;
    private ImageView mThumbBg;
    private TextView mThumbPercentage;
    private TextView mTordActivityStatus;
    private DiscoverObject mDiscoverObject;

    private TextView mNewChatMessages;
    private TextView mChatText;

    /**
     * Replaced with a fresh Handler on every block or unblock click.
     */
    private Handler mNetworkHandler5;

    private Handler mHandler;

    private void showExtraDialog()  {
        final String userName = mDiscoverObject.getUsername();

        final BottomSheet.Builder builder = new BottomSheet.Builder(this);

        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View view = getLayoutInflater().inflate(mFontSizeLarge ? R.layout.into_view_items_large : R.layout.into_view_items, null);

        builder.setCustomView(view);
        final BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg_view));

        final LinearLayout limitsContainer = (LinearLayout) view.findViewById(R.id.fragment_history_bottom_sheet_limits);
        final LinearLayout likesContainer = (LinearLayout) view.findViewById(R.id.fragment_history_bottom_sheet_likes);
        final LinearLayout favContainer = (LinearLayout) view.findViewById(R.id.fragment_history_bottom_sheet_favourite);
        final LinearLayout reportContainer = (LinearLayout) view.findViewById(R.id.fragment_report_bottom_sheet_pin);
        final LinearLayout blockContainer = (LinearLayout) view.findViewById(R.id.fragment_block_bottom_sheet_pin);

        final TextView limitsText = (TextView) ViewUtil.findById(view, R.id.limitsText);
        final TextView likesText = (TextView) ViewUtil.findById(view, R.id.likesText);

        // The limits and likes rows are shown only for non-empty values, which also keeps
        // showLimits and showLikes from splitting an empty string.
        if (!TextUtils.isEmpty(mDiscoverObject.getUserLimits())) {
            limitsText.setText(getString(R.string.chatLimits, userName));
            limitsContainer.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(mDiscoverObject.getUserLikes())) {
            likesText.setText(getString(R.string.chatLikes, userName));
            likesContainer.setVisibility(View.VISIBLE);
        }

        limitsContainer.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showLimits();
                bottomSheet.dismiss();
            }
        });

        likesContainer.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showLikes();
                bottomSheet.dismiss();
            }
        });

        // Both block flags and the favourite flag below are read once when the sheet opens. Every
        // action dismisses the sheet, so each opening handles at most one change.
        final boolean blockedYouUser = helper.hasUserBlockedYou(mDiscoverObject.getAccountId());
        final boolean hasBeenChatBlockedByYou = helper.hasUserBeenBlockedByYou(mDiscoverObject.getAccountId());

        String finalUserName = userName;
        // Capitalises only the first character, e.g. "anna" becomes "Anna". The empty check
        // matters because substring(0, 1) throws on an empty string.
        if (!TextUtils.isEmpty(finalUserName)) {
            finalUserName = finalUserName.substring(0, 1).toUpperCase() + finalUserName.substring(1);
        }

        String blockUserTitle = getString(R.string.into_alert_block_user_name, finalUserName);
        String unblockUserTitle = getString(R.string.into_alert_unblock_user_name, finalUserName);

        String finalBlockUserTitle =  hasBeenChatBlockedByYou == true ? unblockUserTitle : blockUserTitle;

        boolean hasBeenFavoritedByYou = helper.hasBeenFavoritedByYou(mDiscoverObject.getAccountId());

        TextView favTextView = (TextView) ViewUtil.findById(view, R.id.favText);
        favTextView.setText(hasBeenFavoritedByYou ? getString(R.string.chatUnFavorite, finalUserName) : getString(R.string.chatFavorite, finalUserName));

        TextView blockText = (TextView) ViewUtil.findById(view, R.id.blockText);
        // Hidden when the other user blocked you, matching the early return in the click listener.
        blockText.setVisibility(blockedYouUser ? View.GONE : View.VISIBLE);
        blockText.setText(finalBlockUserTitle);

        TextView reportText = (TextView) ViewUtil.findById(view, R.id.reportText);
        reportText.setText(getString(R.string.into_alert_report_name, finalUserName));

        favContainer.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // Toggle based on the state when the sheet opened: a favourited user is removed,
                // any other user is added with their profile fields.
                if (hasBeenFavoritedByYou) {
                    WorkLauncher.scheduleUnFavoriteJob(mDiscoverObject.getAccountId());

                    helper.deleteFavoriteByYou(mDiscoverObject.getAccountId());
                    AndroidUtilities.updateFavoriteObject(mDiscoverObject.getAccountId());
                } else {
                    WorkLauncher.scheduleFavoriteJob(mDiscoverObject.getAccountId());

                    helper.insertFavoritedByYou(mDiscoverObject.getAccountId());
                    AndroidUtilities.updateYourFavoriteList(
                            mDiscoverObject.getAccountId(),
                            mDiscoverObject.getUsername(),
                            mDiscoverObject.getProfilePictureSmall(),
                            mDiscoverObject.getProfilePictureNSFW(),
                            mDiscoverObject.getProfilePictureIsNSFW(),
                            mDiscoverObject.getCountry(),
                            mDiscoverObject.getShowCountry(),
                            mDiscoverObject.getVerified(),
                            mDiscoverObject.getProfileType(),
                            mDiscoverObject.getAge(),
                            mDiscoverObject.getShowAge(),
                            mDiscoverObject.getGender(),
                            mDiscoverObject.getPersonality()
                    );
                }

                // The old flag was true means the user is now unfavourited, so the marker is
                // hidden; otherwise it is shown.
                mFavorite.setVisibility(hasBeenFavoritedByYou ? View.GONE : View.VISIBLE);
                updateLayout();

                // Both lists are refreshed by account id so they reflect the new favourite state.
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mDiscoverObject.getAccountId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByAccountId, mDiscoverObject.getAccountId());
                bottomSheet.dismiss();

            }
        });

        final String blockUserName = finalUserName;
        blockContainer.setOnClickListener(clickView -> {
            // A user who blocked you cannot be blocked or unblocked from here; the block row is
            // hidden in that case too.
            if (blockedYouUser) {
                return;
            }

            showProgressBar(getString(hasBeenChatBlockedByYou ? R.string.into_progress_dialog_unblocking : R.string.into_progress_dialog_blocking, blockUserName));

            // NetworkUtils.isNetworkAvailable reports back through this handler; what == 1 is
            // treated as online and any other value as offline.
            mNetworkHandler5 = new Handler(msg -> {

                if (msg.what == 1) {

                    Message message = Message.obtain();
                    message.what = 0;
                    // Queues a what = 0 message on mHandler 30000 ms (30 s) ahead, so mHandler
                    // must already exist before the block option can be clicked.
                    mHandler.sendMessageDelayed(message, 30000);

                    // The flag is 1 when the user was not yet blocked by you (block) and 0 when
                    // they were (unblock), based on state read when the sheet was built.
                    WorkLauncher.scheduleBlockUser(mDiscoverObject.getAccountId(), !hasBeenChatBlockedByYou ? 1 : 0, blockUserName);
                } else {
                    hideProgressBar();
                    // Offline path: the progress dialog is hidden here because no job is
                    // scheduled.
                    Toast.makeText(this, getString(hasBeenChatBlockedByYou ? R.string.into_toast_no_internet_unblock : R.string.into_toast_no_internet_block, blockUserName), Toast.LENGTH_SHORT).show();
                }

                return true;
            });

            NetworkUtils.isNetworkAvailable(mNetworkHandler5);
            bottomSheet.dismiss();
        });

        reportContainer.setOnClickListener(clickView -> {
            // A user already reported only gets a toast; the sheet stays open.
            if (helper.getReportedUser(mDiscoverObject.getAccountId())) {
                Toast.makeText(this, getString(R.string.into_toast_already_reported, mDiscoverObject.getUsername()), Toast.LENGTH_SHORT).show();
            } else {
                // Profile type 1 uses the three-argument ReportDialog factory; all other types use
                // the two-argument one.
                showDialogFragmentSupport(mDiscoverObject.getProfileType() == 1 ? ReportDialog.newInstance(mDiscoverObject.getAccountId(), mDiscoverObject.getUsername(), true) : ReportDialog.newInstance(mDiscoverObject.getAccountId(), mDiscoverObject.getUsername()), ReportDialog.TAG);
                bottomSheet.dismiss();
            }
        });
    }

    /**
     * Unlike showLimits, this has no null check on mDiscoverObject. It is reached only from the
     * likes row, which is shown only when likes are non-empty.
     */
    private void showLikes() {
        final BottomSheet.Builder builder = new BottomSheet.Builder(this);

        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View view = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.bottom_sheet_hashtag_large : R.layout.bottom_sheet_hashtag, null);
        builder.setCustomView(view);
        TagContainerLayout mLikesView = (TagContainerLayout) ViewUtil.findById(view, R.id.into_tags);
        // The comma-separated value becomes one tag per item, e.g. "music,art" gives two tags. An
        // empty item between commas becomes an empty tag, and trailing empty items are dropped by
        // split.
        String[] users2 = mDiscoverObject.getUserLikes().split(",");
        ArrayList<String> tagsLike = new ArrayList<>();
        Collections.addAll(tagsLike, users2);
        mLikesView.setTags(tagsLike);

        BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg_view));
    }

    private void showLimits() {
        if (mDiscoverObject == null) {
            return;
        }
        final BottomSheet.Builder builder = new BottomSheet.Builder(this);

        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View view = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.bottom_sheet_hashtag_large : R.layout.bottom_sheet_hashtag, null);
        builder.setCustomView(view);
        TagContainerLayout mLimitsView = (TagContainerLayout) ViewUtil.findById(view, R.id.into_tags);
        mLimitsView.setTagBackgroundColor(ContextCompat.getColor(this, R.color.into_limits_dark));
        mLimitsView.setTagBorderColor(ContextCompat.getColor(this, R.color.into_limits_dark));

        // Same splitting as the likes list; only the tag colours differ.
        String[] users = mDiscoverObject.getUserLimits().split(",");
        ArrayList<String> tagsLimit = new ArrayList<>();
        Collections.addAll(tagsLimit, users);
        mLimitsView.setTags(tagsLimit);

        BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg_view));
    }

    private void showMatched(DiscoverObject overviewObject) {
        if (Prefs.getBoolean("preferenceVibrateMatch", true)) {
            // VibrationEffect needs API 26; older devices use the long overload with the same 175
            // ms.
            if (Build.VERSION.SDK_INT >= 26) {
                mVibrator.vibrate(VibrationEffect.createOneShot(175, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                mVibrator.vibrate(175);
            }
        }

        // Any match dialog already showing is dismissed first, so only one exists under
        // CardsMatchDialog.TAG.
        if (getSupportFragmentManager().findFragmentByTag(CardsMatchDialog.TAG) != null) {
            dismissDialogFragmentSupport(CardsMatchDialog.TAG);
        }

        showDialogFragmentSupport(CardsMatchDialog.newInstance(overviewObject, true), CardsMatchDialog.TAG);
    }

    private void showMessage(String userName, int type, int textId, int errorId, int offlineId, boolean refresh) {
        // userName must be non-null and non-empty, or substring(0, 1) throws.
        userName = userName.substring(0, 1).toUpperCase() + userName.substring(1);

        String message;
        // Type 1 uses textId, type 2 uses errorId, and any other value falls back to offlineId.
        if (type == 1) {
            message = getString(textId, userName);
        } else if (type == 2) {
            message = getString(errorId, userName);
        } else {
            message = getString(offlineId, userName);
        }

        // The message is always built but shown only when refresh is true.
        if (refresh) {
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    private void showProgressBar(String message) {
        // Posted to the UI thread so callers on other threads can use it. It does nothing while
        // mProgressDialog is null.
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.setMessage(message);
                mProgressDialog.show();
            }
        });
    }

    private void showRegisterDialog() {
        final BottomSheet.Builder builder = new BottomSheet.Builder(this);

        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        builder.setDimAmount(80);

        View customView = getLayoutInflater().inflate(R.layout.into_bottom_sheet_register, null);
        builder.setCustomView(customView);

        mRegisterSheet = builder.create();

        final AppCompatImageButton helpIconBtn = (AppCompatImageButton) customView.findViewById(R.id.into_help);

        helpIconBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent i = new Intent(getApplicationContext(), HelpActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.into_anim_slide_from_right,
                        R.anim.into_anim_slide_to_left);
            }
        });

        Button noBtn = (Button) customView.findViewById(R.id.into_btn_register);

        noBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent i = new Intent(getApplicationContext(), LaunchActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            }
        });

        TextView loginText = (TextView) customView.findViewById(R.id.into_login);

        loginText.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);

            }
        });

        Drawable drawable10 = Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(10), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
        Drawable drawable26 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(25), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));

        loginText.setBackground(drawable10);
        helpIconBtn.setBackground(drawable26);

        SpannableBuilder mLoginText = new SpannableBuilder(this);

        // Base size is 12 dp, or 13 with large text. Tablet option 1 adds 1 dp and option 2 adds 2
        // dp, e.g. large text on option 2 gives 15 dp.
        int iTagSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 13 : 12);
        if (AndroidUtilities.getTabletOption() == 1) {
            iTagSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 14 : 13);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            iTagSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        }

        mLoginText.createStyle().setColor(ContextCompat.getColor(this, R.color.white)).setFont("fonts/Poppins-Regular.ttf").setDpSize(iTagSize).apply().append(getString(R.string.into_register_login1));
        // Cleared so the space and second segment start from no inherited style.
        mLoginText.clearStyle();

        mLoginText.append(" ");

        mLoginText.createStyle().setColor(ContextCompat.getColor(this, R.color.white)).setFont("fonts/Poppins-SemiBold.ttf").setDpSize(iTagSize).apply().append(getString(R.string.into_register_login2));

        loginText.setText(mLoginText.build());

        mRegisterSheet.show();
        // Set after show(), once the sheet has been created and displayed.
        mRegisterSheet.setBackgroundColor(Color.TRANSPARENT);
    }

    private void showReputation(boolean refresh, boolean flipMessages) {
        // Without refresh only the thumb panel is hidden. Activity status and the flipper are left
        // unchanged.
        if (!refresh) {
            mThumbBg.setVisibility(View.GONE);
            mThumbIcon.setVisibility(View.GONE);
            mThumbPercentage.setVisibility(View.GONE);
            return;
        }

        int reputation = mDiscoverObject.getTordReputation();

        // A reputation of exactly 1 hides the panel the same way as no refresh.
        if (reputation == 1) {
            mThumbBg.setVisibility(View.GONE);
            mThumbIcon.setVisibility(View.GONE);
            mThumbPercentage.setVisibility(View.GONE);
            return;
        } else if (reputation <= 33) {
            mThumbIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.thumb_red));
            mThumbPercentage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.thumb_red));
        } else if (reputation <= 66) {
            mThumbIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.thumb_yellow));
            mThumbPercentage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.thumb_yellow));
        } else {
            mThumbIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.thumb_green));
            mThumbPercentage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.thumb_green));
        }

        String percentageText = mDiscoverObject.getTordReputation() + "%";
        mThumbPercentage.setText(percentageText);

        // Show Panel
        mThumbBg.setVisibility(View.VISIBLE);
        mThumbIcon.setVisibility(View.VISIBLE);
        mThumbPercentage.setVisibility(View.VISIBLE);

        // Update text for activity status
        int activityStatus = mDiscoverObject.getTordActivityStatus();

        // Status 0 and 1 have their own strings; every other value uses status 2.
        if (activityStatus == 0) {
            mTordActivityStatus.setText(getString(R.string.into_activity_status_0));
        } else if (activityStatus == 1) {
            mTordActivityStatus.setText(getString(R.string.into_activity_status_1));
        } else {
            mTordActivityStatus.setText(getString(R.string.into_activity_status_2));
        }

        // Show flipper
        mTextFlipper.setVisibility(View.VISIBLE);

        // When not flipping, the flipper is held on its second child (index 1).
        if (!flipMessages) {
            // Stop animation
            mTextFlipper.stopFlipping();
            mTextFlipper.setDisplayedChild(1);
        } else {
            mTextFlipper.startFlipping();
        }
    }

    private void updateButtonText() {
        // Both guards are needed because this can run before the views or the profile are set.
        if (mChatText == null || mDiscoverObject == null) {
            return;
        }

        // See if we have chat items
        ChatObject chatObject = helper.getChatObjectByAccountId(mDiscoverObject.getAccountId());
        if (chatObject == null) {
            return;
        }

        // Hide new message button
        if (helper.getPushObjects(chatObject.getAccountId()).size() == 0) {
            mNewChatMessages.setVisibility(View.GONE);
        }

        // Reached only when a chat with this account already exists.
        mChatText.setText(getString(R.string.into_btn_continue_chat));
    }
}
