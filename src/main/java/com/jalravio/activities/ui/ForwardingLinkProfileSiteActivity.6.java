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
import androidx.fragment.app.DialogFragment;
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

public class ForwardingLinkProfileSiteActivity extends BaseSupportActivity implements NotificationCenter.NotificationCenterDelegate,
        ReportDialog.OnCompleteListener,
        PowersDialog.OnCompleteListener,
        StartOverviewDialog.onStartCompleteListener,
        CardsMatchDialog.OnCompleteListener {
  public static final String TAG = ViewProfileActivity.class.getSimpleName();
  private DiscoverObject mDiscoverObject;
  private ViewFlipper mTextFlipper;
  private ImageView mThumbBg;
  private ImageView mThumbIcon;
  private TextView mThumbPercentage;
  private TextView mTordActivityStatus;
  private ImageView mFavorite;
  private Handler mHandler;
  private Handler mNetworkHandler5;
  private BottomSheet mRegisterSheet;
  private boolean mFontSizeLarge;
  private ProgressDialog mProgressDialog;
  private Vibrator mVibrator;

  private void showExtraDialog() {
    final String displayName = mDiscoverObject.getUsername();
    final BottomSheet.Builder builder = new BottomSheet.Builder(this);
    builder.setUseHardwareLayer(false);
    builder.setApplyBottomPadding(false);
    builder.setApplyTopPadding(true);
    builder.setDimBehind(true);

    final View view = getLayoutInflater().inflate(mFontSizeLarge ? R.layout.into_view_items_large : R.layout.into_view_items, null);
    builder.setCustomView(view);

    final BottomSheet bottomSheet = builder.create();
    bottomSheet.show();
    bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg_view));

    final LinearLayout limits = view.findViewById(R.id.fragment_history_bottom_sheet_limits);
    final LinearLayout likes = view.findViewById(R.id.fragment_history_bottom_sheet_likes);
    final LinearLayout favorite = view.findViewById(R.id.fragment_history_bottom_sheet_favourite);
    final LinearLayout report = view.findViewById(R.id.fragment_report_bottom_sheet_pin);
    final LinearLayout block = view.findViewById(R.id.fragment_block_bottom_sheet_pin);

    final TextView textViewLimits = ViewUtil.findById(view, R.id.limitsText);
    final TextView textViewLikes = ViewUtil.findById(view, R.id.likesText);

    // The limits and likes rows are only made visible when their string is non-empty, so
    // showLimits() and showLikes() are reached only with a non-empty list.
    if (!TextUtils.isEmpty(mDiscoverObject.getUserLimits())) {
      textViewLimits.setText(getString(R.string.chatLimits, displayName));
      limits.setVisibility(View.VISIBLE);
    }
    if (!TextUtils.isEmpty(mDiscoverObject.getUserLikes())) {
      textViewLikes.setText(getString(R.string.chatLikes, displayName));
      likes.setVisibility(View.VISIBLE);
    }

    limits.setOnClickListener(new OnSingleClickListener() {
      @Override
      public void onSingleClick(View v) {
        showLimits();
        bottomSheet.dismiss();
      }
    });
    likes.setOnClickListener(new OnSingleClickListener() {
      @Override
      public void onSingleClick(View v) {
        showLikes();
        bottomSheet.dismiss();
      }
    });
    // Both block flags are read once, when the sheet is built. The labels and the block click
    // handler use these snapshots, so a change made elsewhere while the sheet is open is not seen.
    final boolean userBlocked = helper.hasUserBlockedYou(mDiscoverObject.getAccountId());
    final boolean userBlockedByYou = helper.hasUserBeenBlockedByYou(mDiscoverObject.getAccountId());
    // Only the first character is upper-cased, so "alex" becomes "Alex". A null or empty name
    // passes through unchanged instead of throwing.
    final String user = !TextUtils.isEmpty(displayName) ? displayName.substring(0, 1).toUpperCase() + displayName.substring(1) : displayName;
    final String userTemp = getString(R.string.into_alert_block_user_name, user);
    final String text = userBlockedByYou ? getString(R.string.into_alert_unblock_user_name, user) : userTemp;

    // Like the block flags, the favourite state is captured once. The click handler below toggles
    // based on this snapshot, so a second open of the sheet is needed to toggle back.
    final boolean hasBeenFavorited = helper.hasBeenFavoritedByYou(mDiscoverObject.getAccountId());
    final TextView favText = ViewUtil.findById(view, R.id.favText);
    final String favoriteText = hasBeenFavorited ? getString(R.string.chatUnFavorite, user) : getString(R.string.chatFavorite, user);
    favText.setText(favoriteText);
    final TextView blockText = ViewUtil.findById(view, R.id.blockText);
    blockText.setVisibility(userBlocked ? View.GONE : View.VISIBLE);
    blockText.setText(text);
    final TextView reportText = ViewUtil.findById(view, R.id.reportText);
    reportText.setText(getString(R.string.into_alert_report_name, user));

    favorite.setOnClickListener(new OnSingleClickListener() {
      @Override
      public void onSingleClick(View v) {
        if (hasBeenFavorited) {
          WorkLauncher.scheduleUnFavoriteJob(mDiscoverObject.getAccountId());
          helper.deleteFavoriteByYou(mDiscoverObject.getAccountId());
          AndroidUtilities.updateFavoriteObject(mDiscoverObject.getAccountId());
        } else {
          WorkLauncher.scheduleFavoriteJob(mDiscoverObject.getAccountId());
          helper.insertFavoritedByYou(mDiscoverObject.getAccountId());
          AndroidUtilities.updateYourFavoriteList(mDiscoverObject.getAccountId(),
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
              mDiscoverObject.getPersonality());
        }
        // The heart icon is hidden after an unfavourite and shown after a favourite, mirroring the
        // toggle just performed.
        mFavorite.setVisibility(hasBeenFavorited ? View.GONE : View.VISIBLE);
        updateLayout();
        // Both the chat list and the tord list are told to refresh the entry for this account id.
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mDiscoverObject.getAccountId());
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByAccountId, mDiscoverObject.getAccountId());
        bottomSheet.dismiss();
      }
    });
    block.setOnClickListener(v -> {
      // If the other user has blocked you, the row's text is hidden but the row still receives
      // taps, so the tap is ignored here.
      if (userBlocked) {
        return;
      }
      showProgressBar(getString(userBlockedByYou ? R.string.into_progress_dialog_unblocking
          : R.string.into_progress_dialog_blocking, user));
      // The network check reports back through this handler. A message with what == 1 means a
      // connection is available. Any other value hides the progress dialog and shows the "no
      // internet" toast matching the intended action.
      mNetworkHandler5 = new Handler(message -> {
        if (message.what == 1) {
          Message msg = Message.obtain();
          msg.what = 0;
          // A what = 0 message is queued on mHandler 30000 ms (30 s) from now, and this happens
          // before the block job is scheduled.
          mHandler.sendMessageDelayed(msg, 30000);
          // The job gets 1 to block or 0 to unblock, which is always the opposite of the state
          // captured when the sheet opened.
          WorkLauncher.scheduleBlockUser(mDiscoverObject.getAccountId(), !userBlockedByYou ? 1 : 0, user);
        } else {
          hideProgressBar();
          Toast.makeText(ForwardingLinkProfileSiteActivity.this, getString(userBlockedByYou ?
              R.string.into_toast_no_internet_unblock
              : R.string.into_toast_no_internet_block, user), Toast.LENGTH_SHORT).show();
        }
        return true;
      });
      // The sheet is dismissed right away. The result arrives later on mNetworkHandler5 while the
      // progress dialog stays up.
      NetworkUtils.isNetworkAvailable(mNetworkHandler5);
      bottomSheet.dismiss();
    });

    report.setOnClickListener(v -> {
      // An already reported user gets a toast and the sheet is left open, because the return comes
      // before dismiss().
      final boolean hasBeenReported = helper.getReportedUser(mDiscoverObject.getAccountId());
      if (hasBeenReported) {
        Toast.makeText(this, getString(R.string.into_toast_already_reported, mDiscoverObject.getUsername()), Toast.LENGTH_SHORT).show();
        return;
      }
      // Profile type 1 uses the overload with an extra true argument. Every other type uses the
      // two-argument form.
      DialogFragment dialog = mDiscoverObject.getProfileType() == 1 ?
          ReportDialog.newInstance(mDiscoverObject.getAccountId(), mDiscoverObject.getUsername(), true) :
          ReportDialog.newInstance(mDiscoverObject.getAccountId(), mDiscoverObject.getUsername());
      showDialogFragmentSupport(dialog, ReportDialog.TAG);
      bottomSheet.dismiss();
    });
  }

  private void showLikes() {
    final BottomSheet.Builder builder = new BottomSheet.Builder(this);
    builder.setUseHardwareLayer(false);
    builder.setApplyBottomPadding(false);
    builder.setApplyTopPadding(true);
    builder.setDimBehind(true);

    // The large-text layout is chosen from the stored preference here, not from mFontSizeLarge.
    final View view = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.bottom_sheet_hashtag_large : R.layout.bottom_sheet_hashtag, null);
    builder.setCustomView(view);
    final TagContainerLayout likes = ViewUtil.findById(view, R.id.into_tags);
    // split(",") does not trim and drops trailing empty entries. For example, "a, b," gives ["a",
    // " b"].
    final String[] items = mDiscoverObject.getUserLikes().split(",");
    ArrayList<String> likesList = new ArrayList<String>();
    Collections.addAll(likesList, items);
    likes.setTags(likesList);

    final BottomSheet bottomSheet = builder.create();
    bottomSheet.show();
    bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg_view));
  }

  private void showLimits() {
    final BottomSheet.Builder builder = new BottomSheet.Builder(this);
    builder.setUseHardwareLayer(false);
    builder.setApplyBottomPadding(false);
    builder.setApplyTopPadding(true);
    builder.setDimBehind(true);

    final View view = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.bottom_sheet_hashtag_large : R.layout.bottom_sheet_hashtag, null);
    builder.setCustomView(view);
    final TagContainerLayout limits = ViewUtil.findById(view, R.id.into_tags);
    limits.setTagBackgroundColor(ContextCompat.getColor(this, R.color.into_limits_dark));
    limits.setTagBorderColor(ContextCompat.getColor(this, R.color.into_limits_dark));
    final String[] items = mDiscoverObject.getUserLimits().split(",");
    ArrayList<String> limitsList = new ArrayList<String>();
    Collections.addAll(limitsList, items);
    limits.setTags(limitsList);

    final BottomSheet bottomSheet = builder.create();
    bottomSheet.show();
    bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg_view));
  }

  private void showMatched(DiscoverObject discoverObject) {
    final boolean vibrate = Prefs.getBoolean("preferenceVibrateMatch", true);
    if (vibrate) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // A 175 ms pulse is used. API 26+ takes a VibrationEffect, and older releases use the
        // long-duration overload.
        mVibrator.vibrate(VibrationEffect.createOneShot(175, VibrationEffect.DEFAULT_AMPLITUDE));
      } else {
        mVibrator.vibrate(175);
      }
    }
    // Any match dialog already showing under this tag is dismissed first, so only one is ever
    // shown at a time.
    if (getSupportFragmentManager().findFragmentByTag(CardsMatchDialog.TAG) != null) {
      dismissDialogFragmentSupport(CardsMatchDialog.TAG);
    }
    final DialogFragment dialog = CardsMatchDialog.newInstance(discoverObject, true);
    showDialogFragmentSupport(dialog, CardsMatchDialog.TAG);
  }

  private void showMessage(final String displayName, int type, int userLimits, int userLikes, int userGeneric, boolean showToast) {
    // Unlike showExtraDialog, there is no empty check here. displayName must be non-null and at
    // least one character long, or substring throws.
    final String user = displayName.substring(0, 1).toUpperCase() + displayName.substring(1);
    // Type 1 selects the limits string and type 2 the likes string. Any other type falls back to
    // the generic one. The string is built even when showToast is false.
    final String string = type == 1 ? getString(userLimits, user) : type == 2 ? getString(userLikes, user) : getString(userGeneric, user);
    if (showToast) {
      Toast.makeText(getApplicationContext(), string, Toast.LENGTH_SHORT).show();
    }
  }

  private void showProgressBar(final String string) {
    // The dialog update is posted to the UI thread so this can be called from any thread. It does
    // nothing if mProgressDialog is null.
    AndroidUtilities.runOnUIThread(() -> {
      if (mProgressDialog != null) {
        mProgressDialog.setMessage(string);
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

    final View view = getLayoutInflater().inflate(R.layout.into_bottom_sheet_register, null);
    builder.setCustomView(view);
    // The sheet is kept in a field and is only shown at the end, after the login text has been
    // styled.
    mRegisterSheet = builder.create();

    final AppCompatImageButton help = view.findViewById(R.id.into_help);
    help.setOnClickListener(new OnSingleClickListener() {
      @Override
      public void onSingleClick(View v) {
        final Intent intent = new Intent(getApplicationContext(), HelpActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
      }
    });

    final Button register = view.findViewById(R.id.into_btn_register);
    register.setOnClickListener(new OnSingleClickListener() {
      @Override
      public void onSingleClick(View v) {
        final Intent intent = new Intent(getApplicationContext(), LaunchActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
      }
    });

    final TextView login = view.findViewById(R.id.into_login);
    login.setOnClickListener(new OnSingleClickListener() {
      @Override
      public void onSingleClick(View v) {
        final Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
      }
    });
    final Drawable selector = Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(10),
        ContextCompat.getColor(this, R.color.transparent),
        ContextCompat.getColor(this, R.color.fashion_white_85));
    final Drawable selector1 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(25),
        ContextCompat.getColor(this, R.color.transparent),
        ContextCompat.getColor(this, R.color.fashion_white_85));
    login.setBackground(selector);
    help.setBackground(selector1);

    final SpannableBuilder builder1 = new SpannableBuilder(this);
    // The base size is 12 dp, or 13 dp with large text. Tablet option 1 raises this to 13/14 and
    // option 2 to 14/15. Large text always adds 1.
    int textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 13 : 12);
    if (AndroidUtilities.getTabletOption() == 1) {
      textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 14 : 13);
    } else if (AndroidUtilities.getTabletOption() == 2) {
      textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
    }
    builder1.createStyle()
        .setColor(ContextCompat.getColor(this, R.color.white))
        .setFont("fonts/Poppins-Regular.ttf")
        .setDpSize(textSize)
        .apply()
        .append(getString(R.string.into_register_login1));
    builder1.clearStyle();
    // The separating space is appended after clearStyle(), so it carries neither span's font.
    builder1.append(" ");
    builder1.createStyle()
        .setColor(ContextCompat.getColor(this, R.color.white))
        .setFont("fonts/Poppins-SemiBold.ttf")
        .setDpSize(textSize)
        .apply()
        .append(getString(R.string.into_register_login2));
    login.setText(builder1.build());
    mRegisterSheet.show();
    mRegisterSheet.setBackgroundColor(Color.TRANSPARENT);
  }

  /**
   * Shows or hides the reputation badge. With show false, only the three badge views are hidden,
   * and the status text and flipper are left as they were.
   */
  private void showReputation(boolean show, boolean flipper) {
    if (!show) {
      mThumbBg.setVisibility(View.GONE);
      mThumbIcon.setVisibility(View.GONE);
      mThumbPercentage.setVisibility(View.GONE);
    } else {
      final int reputation = mDiscoverObject.getTordReputation();
      // A reputation of exactly 1 hides the badge, just as show == false does, and skips the
      // status and flipper updates.
      if (reputation == 1) {
        mThumbBg.setVisibility(View.GONE);
        mThumbIcon.setVisibility(View.GONE);
        mThumbPercentage.setVisibility(View.GONE);
      } else {
        // The colour bands are 0–33 red, 34–66 yellow and above 66 green. For example, 50 is shown
        // yellow as "50%".
        if (reputation <= 33) {
          mThumbIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.thumb_red));
          mThumbPercentage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.thumb_red));
        } else if (reputation > 33 && reputation <= 66) {
          mThumbIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.thumb_yellow));
          mThumbPercentage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.thumb_yellow));
        } else {
          mThumbIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.thumb_green));
          mThumbPercentage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.thumb_green));
        }
        final String string = String.valueOf(mDiscoverObject.getTordReputation()) + "%";
        mThumbPercentage.setText(string);
        mThumbBg.setVisibility(View.VISIBLE);
        mThumbIcon.setVisibility(View.VISIBLE);
        mThumbPercentage.setVisibility(View.VISIBLE);
        final int status = mDiscoverObject.getTordActivityStatus();
        // Status 0 and 1 have their own strings. Every other value, including negatives, uses the
        // status 2 string.
        if (status == 0) {
          mTordActivityStatus.setText(getString(R.string.into_activity_status_0));
        } else if (status == 1) {
          mTordActivityStatus.setText(getString(R.string.into_activity_status_1));
        } else {
          mTordActivityStatus.setText(getString(R.string.into_activity_status_2));
        }
        mTextFlipper.setVisibility(View.VISIBLE);
        // When not flipping, the flipper is stopped and pinned to child index 1.
        if (flipper) {
          mTextFlipper.startFlipping();
        } else {
          mTextFlipper.stopFlipping();
          mTextFlipper.setDisplayedChild(1);
        }
      }
    }
  }

}
