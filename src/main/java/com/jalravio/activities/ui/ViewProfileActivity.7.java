package com.jalravio.activities.ui;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import com.google.android.gms.ads.AdView;
import com.jalravio.R$anim;
import com.jalravio.R$color;
import com.jalravio.R$id;
import com.jalravio.R$layout;
import com.jalravio.R$string;
import com.jalravio.R$style;
import com.jalravio.activities.base.BaseSupportActivity;
import com.jalravio.fragments.dialog.CardsMatchDialog;
import com.jalravio.fragments.dialog.PowersDialog;
import com.jalravio.fragments.dialog.ReportDialog;
import com.jalravio.fragments.dialog.StartOverviewDialog;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.imageloader.UserConfig;
import com.jalravio.objects.DiscoverObject;
import com.jalravio.objects.NSFWObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.views.likebutton.LikeButton;
import com.jalravio.utils.views.viewpager.CirclePageIndicatorProfile;
import com.jalravio.utils.views.viewpager.FadeOutTransformation;
import java.util.ArrayList;

/**
 * Profile screen for one DiscoverObject. It handles the report, power, start-overview and match
 * dialog callbacks and listens to NotificationCenter events.
 */
public class ViewProfileActivity extends BaseSupportActivity implements NotificationCenter.NotificationCenterDelegate, ReportDialog.OnCompleteListener, PowersDialog.OnCompleteListener, StartOverviewDialog.onStartCompleteListener, CardsMatchDialog.OnCompleteListener {

    /**
     * Holds NSFWObject entries, one per profile page; onNsfwAlert rewrites them in place.
     */
    private final ArrayList mProfileObjectsNSFW = new ArrayList();
    private DiscoverObject mDiscoverObject;

    private boolean mHasChatWithYou;
    private ViewPager mPager;
    private ProfilePager mProfilePager;
    private CirclePageIndicatorProfile mIndicator;
    private Handler mHandler;
    private Handler mNetworkHandler1;
    private Handler mNetworkHandler2;
    private Handler mNetworkHandler3;
    private Handler mNetworkHandler4;
    private Handler mNetworkHandler5;
    private Handler mNetworkHandler6;
    private AdView mAdView;
    private LikeButton mSuperLike;
    private boolean mFontSizeLarge;

    /**
     * Shows the automatic-credit alert with a single OK button; its layout follows the large-text
     * preference.
     */
    public void onCreditDialogAlert(int i) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R$style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R$layout.into_alert_view_dark_large : R$layout.into_alert_view_dark, null);
        builder.setView(dialogView);

        String title = getString(R$string.into_alert_auto_credit);
        String desc;
        // Indexes 0 to 3 pick a specific description; any other value falls through to the boost
        // text.
        if (i == 0)
            desc = getString(R$string.into_alert_auto_credit_desc_personality);
        else if (i == 1)
            desc = getString(R$string.into_alert_auto_credit_desc_undoswipe);
        else if (i == 2)
            desc = getString(R$string.into_alert_auto_credit_desc_rewind);
        else if (i == 3)
            desc = getString(R$string.into_alert_auto_credit_desc_like);
        else
            desc = getString(R$string.into_alert_auto_credit_desc_boost);

        TextView tvTitle = (TextView) ViewUtil.findById(dialogView, R$id.into_title_error);
        tvTitle.setText(title);
        TextView tvDesc = (TextView) ViewUtil.findById(dialogView, R$id.into_desc_error);
        tvDesc.setText(desc);

        builder.setPositiveButton(R$string.into_btn_okay, null);
        builder.setCancelable(true);
        float fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15.0F : 14.0F);
        if (AndroidUtilities.getTabletOption() == 1)
            fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18.0F : 17.0F);
        else if (AndroidUtilities.getTabletOption() == 2)
            fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18.0F : 17.0F);
        AlertDialog alert = builder.create();
        alert.show();
        // Runs after show() because AlertDialog has no buttons until it is shown. fontSize is in
        // pixels: dp(14), or dp(15) with large text; dp(17) or dp(18) on tablet options 1 and 2.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R$color.into_btn_alert_cancel));
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
    }

    @Override
    public void onCreditsClicked() {
        startActivity(new Intent(this, CreditsActivity.class));
        overridePendingTransition(R$anim.into_anim_slide_from_right, R$anim.into_anim_slide_to_left);
    }

    @Override
    public void onDailyOverview() {
        startActivity(new Intent(this, DailyActivity.class));
        overridePendingTransition(R$anim.into_anim_slide_from_right, R$anim.into_anim_slide_to_left);
    }

    @Override
    public void onDestroy() {
        // Same three preference checks as in onPause and onResume, so destroy only runs for an ad
        // that those paths would also pause and resume.
        if (mAdView != null && !Prefs.getBoolean("userSubscriptionActive", false) && Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false))
            mAdView.destroy();

        // Removes every notification id this activity listens to; keep this list in step with the
        // observers it adds.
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

        // Clears the 30 s delayed messages and network replies so none reach this activity after
        // it is destroyed.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        if (mNetworkHandler1 != null)
            mNetworkHandler1.removeCallbacksAndMessages(null);
        if (mNetworkHandler2 != null)
            mNetworkHandler2.removeCallbacksAndMessages(null);
        if (mNetworkHandler3 != null)
            mNetworkHandler3.removeCallbacksAndMessages(null);
        if (mNetworkHandler4 != null)
            mNetworkHandler4.removeCallbacksAndMessages(null);
        if (mNetworkHandler5 != null)
            mNetworkHandler5.removeCallbacksAndMessages(null);
        if (mNetworkHandler6 != null)
            mNetworkHandler6.removeCallbacksAndMessages(null);

        // The shared photo viewer is torn down before super.onDestroy().
        WatchMediaViewer.getInstance().destroyPhotoViewer();
        super.onDestroy();
    }

    @Override
    public void onGamesClicked(DiscoverObject discoverObject) {
        // The match dialog is closed before the next screen opens, so it is not left behind on
        // return.
        dismissDialogFragmentSupport(CardsMatchDialog.TAG);
        Intent intent = new Intent(getApplicationContext(), StartTordActivity.class);
        intent.putExtra("discoverObject", discoverObject);
        intent.putExtra("recipientAccountId", discoverObject.getAccountId());
        intent.putExtra("recipientUsername", discoverObject.getUsername());
        startActivity(intent);
        overridePendingTransition(R$anim.into_anim_slide_from_right, R$anim.into_anim_slide_to_left);
    }

    @Override
    public void onKeepSwipingClicked() {
        dismissDialogFragmentSupport(CardsMatchDialog.TAG);
    }

    public void onNsfwAlert(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R$style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(mFontSizeLarge ? R$layout.into_alert_view_dark_nsfw_large : R$layout.into_alert_view_dark_nsfw, null);
        builder.setView(dialogView);

        String title = getString(R$string.into_alert_nsfw);
        String desc = getString(R$string.into_alert_nsfw_desc);

        CheckBox checkBox = (CheckBox) ViewUtil.findById(dialogView, R$id.check_box);
        // The selected state follows the checked state so the box is drawn to match.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> checkBox.setSelected(isChecked));

        TextView tvTitle = (TextView) ViewUtil.findById(dialogView, R$id.into_title_error);
        tvTitle.setText(title);
        TextView tvDesc1 = (TextView) ViewUtil.findById(dialogView, R$id.into_desc_error1);
        tvDesc1.setText(desc);

        builder.setPositiveButton(R$string.into_btn_view_nsfw, (dialog, which) -> {
            // Only a checked box stores alwaysShowNSFW = 1; without it the choice applies to this
            // screen alone.
            if (checkBox.isChecked())
                Prefs.putInt("alwaysShowNSFW", 1);

            // Each entry is rebuilt with the same two URLs and 0 as the last value, so every page
            // is built again with that value.
            for (int i = 0; i < mProfileObjectsNSFW.size(); i++)
                mProfileObjectsNSFW.set(i, new NSFWObject(((NSFWObject) mProfileObjectsNSFW.get(i)).getProfileUrl(), ((NSFWObject) mProfileObjectsNSFW.get(i)).getProfileUrlNSFW(), 0));

            // A new adapter is needed because the items changed in place; the indicator must be
            // attached again and the tapped page selected, or the pager opens on page 0.
            mProfilePager = new ProfilePager();
            mPager.setAdapter(mProfilePager);
            mPager.setPageMargin(0);
            mPager.setOffscreenPageLimit(3);
            mPager.setPageTransformer(false, new FadeOutTransformation());
            mIndicator.setViewPager(mPager);
            mPager.setCurrentItem(position);
        });

        builder.setNegativeButton(R$string.into_btn_cancel, null);
        float fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15.0F : 14.0F);
        if (AndroidUtilities.getTabletOption() == 1)
            fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18.0F : 17.0F);
        else if (AndroidUtilities.getTabletOption() == 2)
            fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18.0F : 17.0F);
        AlertDialog alert = builder.create();
        alert.show();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R$color.into_btn_alert_cancel));
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
    }

    @Override
    public void onOpenStore() {
        showStore();
    }

    @Override
    protected void onPause() {
        // The ad is paused before super.onPause(); the activity closes itself whenever the app is
        // locked.
        if (mAdView != null && !Prefs.getBoolean("userSubscriptionActive", false) && Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false))
            mAdView.pause();
        super.onPause();
        if (UserConfig.appLocked)
            finish();
        WatchMediaViewer.getInstance().onPause();
    }

    @Override
    public void onPowerComplete(int type, int status, int id) {
        dismissDialogFragmentSupport(PowersDialog.TAG);
        if (status == 1) {
            if (type == 3) {
                if (Prefs.getInt("userFreeLikeCounter", 0) > 0)
                    Prefs.putInt("userFreeLikeCounter", (Prefs.getInt("userFreeLikeCounter", 0) - 1));
                else {
                    int value = Prefs.getInt("userCoins", 0);
                    if (value < 5) { // a super like costs 5 coins
                        showStore();
                        Toast.makeText(getApplicationContext(), R$string.into_toast_not_enough_coins, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        Prefs.putInt("userCoins", value - 5);
                        WorkLauncher.scheduleDeductCredits(5);
                    }
                }
                mSuperLike.setLiked(true);
                mSuperLike.setEnabled(false);
                WorkLauncher.scheduleSuperLike(mDiscoverObject.getAccountId(), true);
                Toast.makeText(getApplicationContext(), R$string.into_super_like_sent, Toast.LENGTH_LONG).show();

                // Runs once per install: the flag is set only after the credit alert for index 3
                // (the like text) has been shown.
                if (!Prefs.getBoolean("superLikesInstantlyFirstTime1", false)) {
                    Prefs.putInt("superLikesInstantly1", 1);
                    onCreditDialogAlert(3);
                    Prefs.putBoolean("superLikesInstantlyFirstTime1", true);
                }
            }
        } else // user goes to the store
            showStore();
    }

    @Override
    public void onReportGeneral(int reason, String flag, int userId, String username) {
        showProgressBar(getString(R$string.into_progress_dialog_reporting));
        dismissDialogFragmentSupport(ReportDialog.TAG);
        // Kept in a field so onDestroy can drop its pending messages. what == 1 is treated as
        // network available; then mHandler gets a what = 1 message after 30000 ms (30 s) and the
        // progress bar stays up.
        mNetworkHandler3 = new Handler(msg -> {
            if (msg.what == 1) {
                Message message = Message.obtain();
                message.what = 1;
                mHandler.sendMessageDelayed(message, 30000);

                // Reason 1 reports the user with code 1; every other reason is sent as a message
                // report with code 2 and the flag.
                if (reason == 1)
                    WorkLauncher.scheduleReportUser(userId, 1);
                else
                    WorkLauncher.scheduleReportUserMessage(userId, 2, flag);
            } else {
                hideProgressBar();
                Toast.makeText(this, getString(R$string.into_toast_no_internet_report, username), Toast.LENGTH_SHORT).show();
            }
            return true;
        });
        NetworkUtils.isNetworkAvailable(mNetworkHandler3);
    }

    @Override
    public void onReportMedia(int direction, String id, int userId, String username, String mediaId) {
        showProgressBar(getString(R$string.into_progress_dialog_reporting));
        dismissDialogFragmentSupport(ReportDialog.TAG);
        // Media reports always send code 0 with the report-media string, whatever the direction or
        // id.
        mNetworkHandler2 = new Handler(msg -> {
            if (msg.what == 1) {
                Message message = Message.obtain();
                message.what = 1;
                mHandler.sendMessageDelayed(message, 30000);
                WorkLauncher.scheduleReportUserMedia(userId, 0, getString(R$string.into_dialog_report_media));
            } else {
                hideProgressBar();
                Toast.makeText(this, getString(R$string.into_toast_no_internet_report, username), Toast.LENGTH_SHORT).show();
            }
            return true;
        });
        NetworkUtils.isNetworkAvailable(mNetworkHandler2);
    }

    @Override
    public void onReportPaid(int reason, int userId, String username) {
        showProgressBar(getString(R$string.into_progress_dialog_reporting));
        dismissDialogFragmentSupport(ReportDialog.TAG);
        mNetworkHandler1 = new Handler(msg -> {
            if (msg.what == 1) {
                Message message = Message.obtain();
                message.what = 1;
                mHandler.sendMessageDelayed(message, 30000);
                // Paid reports always use code 3, whatever the reason.
                WorkLauncher.scheduleReportUser(userId, 3);
            } else {
                hideProgressBar();
                Toast.makeText(this, getString(R$string.into_toast_no_internet_report, username), Toast.LENGTH_SHORT).show();
            }
            return true;
        });
        NetworkUtils.isNetworkAvailable(mNetworkHandler1);
    }

    @Override
    protected void onResume() {
        // super.onResume() runs first, then the ad is resumed and the button text refreshed, since
        // state may have changed while paused.
        super.onResume();
        if (mAdView != null && !Prefs.getBoolean("userSubscriptionActive", false) && Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false))
            mAdView.resume();
        updateButtonText();
        WatchMediaViewer.getInstance().onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before super so both values are in the bundle; the keys must match the ones read
        // back on restore.
        outState.putParcelable("discoverObject", mDiscoverObject);
        outState.putBoolean("hasChatWithYou", mHasChatWithYou);
        super.onSaveInstanceState(outState);
    }
}
