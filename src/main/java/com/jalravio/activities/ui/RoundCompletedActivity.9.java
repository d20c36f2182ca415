package com.jalravio.activities.ui;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.fragments.dialog.StartOverviewDialog;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.FileUtil;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ViewUtil;
import com.whinc.widget.ratingbar.RatingBar;

import java.io.File;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

public class RoundCompletedActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate, StartOverviewDialog.onStartCompleteListener {

    private TordObject mTordObject;
    private boolean mFinishing, isInFront;
    private Handler mHandler, mNetworkHandler2;
    private ImageView mFavorite;
    private File tempFile;
    private ProgressDialog mProgressDialog;
    private KonfettiView mConfettiView;

    /**
     * @description Show rules for paid tord
     */
    private void showPaidRules() {
        // An activity that is finishing gets no sheet.
        if (this.isFinishing()) return;

        final BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        View rootView = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.bottom_sheet_explained_large : R.layout.bottom_sheet_explained, null);
        builder.setCustomView(rootView);

        final TabLayout tabLayout = ViewUtil.findById(rootView, R.id.into_tab_layout);
        final TextView feature1 = ViewUtil.findById(rootView, R.id.into_feature_1);
        final TextView feature2 = ViewUtil.findById(rootView, R.id.into_feature_2);
        final TextView feature3 = ViewUtil.findById(rootView, R.id.into_feature_3);
        final TextView feature4 = ViewUtil.findById(rootView, R.id.into_feature_4);
        final TextView feature5 = ViewUtil.findById(rootView, R.id.into_feature_5);
        final TextView feature6 = ViewUtil.findById(rootView, R.id.into_feature_6);
        final View dot1 = ViewUtil.findById(rootView, R.id.into_dot_1);
        final View dot2 = ViewUtil.findById(rootView, R.id.into_dot_2);
        final View dot3 = ViewUtil.findById(rootView, R.id.into_dot_3);
        final View dot4 = ViewUtil.findById(rootView, R.id.into_dot_4);
        final View dot5 = ViewUtil.findById(rootView, R.id.into_dot_5);
        final View dot6 = ViewUtil.findById(rootView, R.id.into_dot_6);
        final View tabUnderLineView = ViewUtil.findById(rootView, R.id.into_fill);
        final View tabUnderLineView2 = ViewUtil.findById(rootView, R.id.into_fill2);

        tabLayout.setVisibility(View.VISIBLE);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 shows features 1–4 with their dots and the second underline. Any other tab
                // shows features 5–6 with the first underline. The colours follow the same split
                // between paid and refund.
                int pos = tab.getPosition();
                tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getApplicationContext(), pos == 0 ? R.color.into_color_paid : R.color.into_color_refund));
                tabLayout.setTabTextColors(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items), ContextCompat.getColor(getApplicationContext(), pos == 0 ? R.color.into_color_paid : R.color.into_color_refund));
                feature1.setVisibility(pos == 0 ? View.VISIBLE : View.GONE);
                feature2.setVisibility(pos == 0 ? View.VISIBLE : View.GONE);
                feature3.setVisibility(pos == 0 ? View.VISIBLE : View.GONE);
                feature4.setVisibility(pos == 0 ? View.VISIBLE : View.GONE);
                feature5.setVisibility(pos == 0 ? View.GONE : View.VISIBLE);
                feature6.setVisibility(pos == 0 ? View.GONE : View.VISIBLE);
                dot1.setVisibility(pos == 0 ? View.VISIBLE : View.GONE);
                dot2.setVisibility(pos == 0 ? View.VISIBLE : View.GONE);
                dot3.setVisibility(pos == 0 ? View.VISIBLE : View.GONE);
                dot4.setVisibility(pos == 0 ? View.VISIBLE : View.GONE);
                dot5.setVisibility(pos == 0 ? View.GONE : View.VISIBLE);
                dot6.setVisibility(pos == 0 ? View.GONE : View.VISIBLE);
                tabUnderLineView2.setVisibility(pos == 0 ? View.VISIBLE : View.GONE);
                tabUnderLineView.setVisibility(pos == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


        final BottomSheet sheet = builder.create();
        sheet.setAllowNestedScroll(true);
        sheet.show();
        // The background colour is set after show().
        sheet.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_bg_view));
        // This records that the paid rules have been shown once.
        Prefs.putBoolean("userPaidProfileRulesFirstTimes2", true);
    }

    /**
     * @description Show the progress bar
     */
    private void showProgressBar(final String message) {
        // The dialog is posted to the UI thread because callers may run on other threads. Nothing
        // happens if the dialog was never created.
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.setMessage(message);
                mProgressDialog.show();
            }
        });
    }
    /**
     * @description Show rate dialog
     */
    private void showRateDialog() {
        final BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        View view = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_rate_paid_profile_large : R.layout.into_view_rate_paid_profile, null);
        builder.setCustomView(view);

        final BottomSheet sheet = builder.create();
        sheet.show();
        sheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));


        final RatingBar bSizeFieldVal = view.findViewById(R.id.into_rate);
        sheet.setOnDismissListener(dialog -> {
            // The rating is sent when the sheet closes, however it closes. A count of 0 (never
            // touched) is sent as 5.
            WorkLauncher.schedulePaidCompleteTordService(mTordObject.getTordSessionId(), bSizeFieldVal.getCount() > 0 ? bSizeFieldVal.getCount() :5, 0);
            deleteTordSession();
        });

        // Any rating change marks the session rated, both in memory and in the database. The sheet
        // then closes after 200 ms, which triggers the dismiss listener above.
        bSizeFieldVal.setOnRatingChangeListener((ratingBar, previousCount, currentCount) -> {
            mTordObject.setTordSessionRated(1);
            helper.updateTordSessionRated(mTordObject.getGameId(), 1);
            AndroidUtilities.runOnUIThread(sheet::dismiss, 200);
        });

        // This capitalises only the first letter, for example "alex" becomes "Alex". The username
        // must be non-empty, or substring(0, 1) throws.
        String name = mTordObject.getRecipientUsername().substring(0, 1).toUpperCase() + mTordObject.getRecipientUsername().substring(1);
        ((TextView) view.findViewById(R.id.into_title)).setText(name);
        ((TextView) view.findViewById(R.id.into_desc)).setText(getString(R.string.into_rate_paid_tord_profile, name));


        final int avatarSize;
        final String avatarImage;
        // Tablet option 0 uses 50dp with the medium image, option 1 uses 70dp with the medium
        // image, and any other value uses 90dp with the large image. The filter strings below
        // follow the same three cases.
        if (AndroidUtilities.getTabletOption() == 0) {
            avatarSize = AndroidUtilities.dp(50);
            avatarImage = mTordObject.getRecipientProfileMedium();
        } else if (AndroidUtilities.getTabletOption() == 1) {
            avatarSize = AndroidUtilities.dp(70);
            avatarImage = mTordObject.getRecipientProfileMedium();
        } else {
            avatarSize = AndroidUtilities.dp(90);
            avatarImage = mTordObject.getRecipientProfileLarge();
        }

        final BackupImageView profileImage = view.findViewById(R.id.into_profile_image);
        // The round radius equals the full avatar size, so the image is clipped to a circle.
        profileImage.setRoundRadius(avatarSize);
        profileImage.setPivotX(0);
        profileImage.setPivotY(0);
        profileImage.setImage(avatarImage, AndroidUtilities.getTabletOption() == 0 ?
                "100_100" :
                AndroidUtilities.getTabletOption() == 1 ?
                        "140_140" :
                        "200_200", ContextCompat.getDrawable(this, R.drawable.into_avatar_placeholder_big));
    }

    /**
     * @description Start confetti
     */
    private void startConfetti() {
        // The flag is stored per game, so the confetti plays at most once for each round-completed
        // game.
        if (mTordObject != null && mTordObject.getGameNextRoundCompletedConfettiShown() == 1) return; // Dont spam confetti

        // The emitter spans from 50 px left of the screen to 50 px past its right edge, at y -50,
        // so pieces fall in from just above the top. At 300 per second for 1500 ms, about 450
        // pieces are emitted.
        mConfettiView.build()
                .addColors(ContextCompat.getColor(getApplicationContext(), R.color.into_round_complete_confetti_1), ContextCompat.getColor(getApplicationContext(), R.color.into_round_complete_confetti_2), ContextCompat.getColor(getApplicationContext(), R.color.into_round_complete_confetti_3), ContextCompat.getColor(getApplicationContext(), R.color.into_round_complete_confetti_4), ContextCompat.getColor(getApplicationContext(), R.color.into_round_complete_confetti_5), ContextCompat.getColor(getApplicationContext(), R.color.into_round_complete_confetti_6))
                .setDirection(0.0, 359.0)
                .setSpeed(2f, 6f)
                .setFadeOutEnabled(true)
                .setTimeToLive(3000L)
                .addShapes(Shape.RECT, Shape.CIRCLE)
                .addSizes(new Size(AndroidUtilities.dp(2), AndroidUtilities.dp(5)))
                .setPosition(-50f, AndroidUtilities.displaySize.x + 50f, -50f, -50f)
                .stream(300, 1500L);

        // The shown flag is written both to memory and to the database, so the guard above also
        // holds after the activity is recreated.
        mTordObject.setConfettiShown(1);
        helper.updateNextRoundCompletedConfettiShown(mTordObject.getGameId(), 1);
        // The reward dialog waits 2000 ms so the confetti can play first. It is only reached when
        // confetti actually plays.
        AndroidUtilities.runOnUIThread(this::rewardUserDialog, 2000);
    }

    @Override
    public void didReceivedNotification(int id, final Object... args) {
        // Each game-specific event is ignored unless it carries this screen's game id. Only then
        // is the matching system notification cancelled.
        if (id == NotificationCenter.localTordGameEndedReceived) {
            final int gameId = (int) args[0];
            if (mTordObject == null) return;
            if (gameId != mTordObject.getGameId()) return; // Not the same game
            TordObject tordObject_ = helper.getTordObjectByGameId(gameId);
            if (tordObject_ == null) return;
            notificationManager.cancel(tordObject_.getGameEndedNotification());
        } else if (id == NotificationCenter.localTordRateReceived) {
            final int gameId = (int) args[0];
            if (mTordObject == null) return;
            if (gameId != mTordObject.getGameId()) return; // Not the same game
            TordObject tordObject_ = helper.getTordObjectByGameId(gameId);
            if (tordObject_ == null) return;
            notificationManager.cancel(tordObject_.getGameAnswerRateNotification());
        } else if (id == NotificationCenter.localUpdateBlockedSuccess || id == NotificationCenter.localUpdateBlockedFailed) {
            // Handler message codes are timeouts: 0 waits on block or unblock, 1 on report, 2 on
            // next-round sending. Removing the pending one stops its timeout from firing after the
            // result has already arrived.
            if (mHandler != null) mHandler.removeMessages(0);
            hideProgressBar();
        } else if (id == NotificationCenter.updateReportUserSuccess || id == NotificationCenter.updateReportUserFailed) {
            if (mHandler != null) mHandler.removeMessages(1);
            hideProgressBar();
        } else if (id == NotificationCenter.localTordNextRoundSentSuccess) {
            final int gameId = (int) args[0];
            if (mTordObject == null) return;
            if (gameId != mTordObject.getGameId()) return; // Not the same game
            if (mHandler != null) mHandler.removeMessages(2);

            hideProgressBar();
            TordObject tordObject_ = helper.getTordObjectByGameId(gameId);
            // Without a stored game, or while the screen is in the background, the activity only
            // closes and opens no follow-up screen.
            if (tordObject_ == null || !isInFront) {
                mFinishing = true;
                finish();
                return;
            }
            mFinishing = true;

            Intent intent;
            // Mirrored mode needs both game mode 2 and play style 2, and it reads the mirrored
            // turn flag. Every other combination uses the traditional turn flag. Only turn 0 with
            // the recipient ready (1) opens CreateTordActivity; anything else waits.
            if (tordObject_.getGameMode() == 2 && tordObject_.getGamePlayStyle() == 2) {
                if (tordObject_.getGameMirroredRecipientCreateTordTurn() == 0) {
                    if (tordObject_.getGameRecipientReadyForNextRound() == 1)
                    // Recipient is ready for the next round, send to create-tord view
                        intent = new Intent(getApplicationContext(), CreateTordActivity.class);
                    else
                        intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                } else
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
            } else {
                if (tordObject_.getGameTraditionalRecipientCreateTordTurn() == 0) {
                    if (tordObject_.getGameRecipientReadyForNextRound() == 1)
                    // Recipient is ready for the next round, send to create-tord view
                        intent = new Intent(getApplicationContext(), CreateTordActivity.class);
                    else
                        intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                } else
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
            }
            intent.putExtra("tordObject", tordObject_);
            startActivity(intent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
        } else if (id == NotificationCenter.localTordNextRoundSentFailed) {
            final int gameId = (int) args[0];
            if (mTordObject == null) return;
            if (gameId != mTordObject.getGameId()) return; // Not the same game
            if (mHandler != null) mHandler.removeMessages(2);
            hideProgressBar();
        } else if (id == NotificationCenter.localTordGameEnded) {
            final int gameId = (int) args[0];
            if (mTordObject == null) return;
            if (gameId != mTordObject.getGameId()) return; // Not the same game
            // The name is built the same way as in the rate dialog, so an empty username throws
            // here too.
            final String name = mTordObject.getRecipientUsername().substring(0, 1).toUpperCase() + mTordObject.getRecipientUsername().substring(1);
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_game_ended, name), Toast.LENGTH_SHORT).show();
            TordObject tordObject_ = helper.getTordObjectByGameId(gameId);
            if (tordObject_ == null || !isInFront) {
                mFinishing = true;
                finish();
                return;
            }
            mFinishing = true;
            final Intent intent = new Intent(getApplicationContext(), GameEndedActivity.class);
            intent.putExtra("tordObject", tordObject_);
            startActivity(intent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
        } else if (id == NotificationCenter.localTordUpdateFavorite) {
            if (mTordObject == null) return;
            final int accountId = (int) args[0];
            // This event only matters for the recipient shown on this screen. Favouriting anyone
            // else leaves the star unchanged.
            if (accountId != mTordObject.getRecipientAcctId()) return;
            mFavorite.setVisibility(helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId()) ? View.VISIBLE : View.GONE);
        } else if (id == NotificationCenter.localTordFinishActivity) {
            // This only closes copies that are in the background, so the visible screen is never
            // pulled away from the user.
            if (isInFront) return;
            mFinishing = true;
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // When mFinishing is set, the caller has already chosen a forward transition, so the
        // back-slide animation is skipped. Every path that opens another screen sets the flag
        // before calling finish().
        if (mFinishing) return;
        overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 deletes tempFile whatever the result code. Code 200 closes this screen
        // only on RESULT_OK.
        if (requestCode == 100) {
            FileUtil.deleteFile(tempFile.getAbsolutePath());
        }

        if (requestCode == 200 && resultCode == RESULT_OK) {
            mFinishing = true;
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Send user back to MainActivity()
        if (isTaskRoot()) {
            mFinishing = true;
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * @description Show options to block users
     */
    public void onBlockDialog(final String mUsername_, final int mAccountId_) {
        // Initialize the building of the dialog
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        View view = LayoutInflater.from(this).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        builder.setView(view);

        final boolean isBlockedByUser, hasUserBeenBlocked;

        isBlockedByUser = helper.hasUserBlockedYou(mAccountId_);
        hasUserBeenBlocked = helper.hasUserBeenBlockedByYou(mAccountId_);

        final String username = mUsername_.substring(0, 1).toUpperCase() + mUsername_.substring(1);
        String title = getString(R.string.into_alert_block_user_name, username);
        String desc = getString(R.string.into_alert_user_blocked_user_desc, username);
        int btnLabel = R.string.into_btn_block;

        if (isBlockedByUser) {
            title = getString(R.string.into_alert_user_blocked_not_by_you_title);
            desc = getString(R.string.into_alert_user_blocked_not_by_you_desc);
            btnLabel = R.string.into_btn_ok;
        }

        // This check runs after the blocked-by-user check, so the unblock texts replace those
        // texts when both are true. canDoAction still follows isBlockedByUser alone.
        if (hasUserBeenBlocked) {
            title = getString(R.string.into_alert_unblock_user_name, username);
            desc = getString(R.string.into_alert_user_un_blocked_user_desc, username);
            btnLabel = R.string.into_btn_unblock;
        }

        ((TextView) ViewUtil.findById(view, R.id.into_title_error)).setText(title);
        ((TextView) ViewUtil.findById(view, R.id.into_desc_error)).setText(desc);

        // When the other user has blocked you, the positive button only closes the dialog and no
        // cancel button is added.
        final boolean canDoAction = !isBlockedByUser;

        builder.setPositiveButton(btnLabel, (dialog, which) -> {
            if (!canDoAction) {
                dialog.cancel();
            } else {
                // User has not blocked you, attempt to block or unblock

                showProgressBar(getString(hasUserBeenBlocked ? R.string.into_progress_dialog_unblocking : R.string.into_progress_dialog_blocking, username));
                // NetworkUtils reports back through this handler. What 1 means a connection is
                // available; any other value is treated as offline.
                mNetworkHandler2 = new Handler(msg -> {
                    if (msg.what == 1) {
                        Message msg_ = Message.obtain();
                        msg_.what = 0;
                        // This arms the code-0 timeout for 60000 ms (one minute). A block result
                        // notification removes it early.
                        mHandler.sendMessageDelayed(msg_, 60000);
                        // The flag sent is 1 to block and 0 to unblock, the opposite of the
                        // current blocked-by-you state.
                        WorkLauncher.scheduleBlockUser(mAccountId_, !hasUserBeenBlocked ? 1 : 0, username);
                    } else {
                        // No internet
                        hideProgressBar();
                        Toast.makeText(getApplicationContext(), getString(hasUserBeenBlocked ? R.string.into_toast_no_internet_unblock : R.string.into_toast_no_internet_block, username), Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    return true;
                });
                NetworkUtils.isNetworkAvailable(mNetworkHandler2);
            }
        });

        if (!isBlockedByUser) builder.setNegativeButton(R.string.into_btn_cancel, null);

        // dp() yields pixels, so the sizes below are applied with COMPLEX_UNIT_PX. A phone uses
        // 14dp (15 with large text); both tablet options use 17dp (18 with large text).
        int textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1)
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        else if (AndroidUtilities.getTabletOption() == 2)
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);

        // Create the dialog
        final AlertDialog dialog = builder.create();
        dialog.show();

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.activity_round_complete_large : R.layout.activity_round_complete);

        // The lock checks run after setContentView, and a locked state skips every init step. The
        // activity then closes with no game data loaded.
        if (Prefs.getBoolean("lockedUntilVerified", false)) {
            startActivity(new Intent(getApplicationContext(), LockTillVerifiedActivity.class));
            finish();
        } else if (Prefs.getBoolean("lockedUntilUpdated", false)) {
            startActivity(new Intent(getApplicationContext(), NewUpdateActivity.class));
            finish();
        } else {
            // initViews runs before the other init steps, so they can reach the views it sets up.
            initViews();
            initProgressDialog();
            initDrawables();
            initData(savedInstanceState);
            initAds();
        }
    }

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
}
