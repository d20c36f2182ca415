package com.jalravio.activities.ui;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import com.jalravio.R;
import com.jalravio.activities.base.BaseMainFragment;
import com.jalravio.activities.base.BaseSupportActivity;
import com.jalravio.fragments.dialog.CardsMatchDialog;
import com.jalravio.fragments.dialog.DiscoverFilterDialog;
import com.jalravio.fragments.dialog.PowersDialog;
import com.jalravio.fragments.dialog.ReportDialog;
import com.jalravio.fragments.dialog.StartOverviewDialog;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.objects.DiscoverObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.typeface.SpannableBuilder;
import com.jalravio.utils.views.OnSingleClickListener;

/**
 * Main screen that opens the bottom sheets and dialogs on this page and receives their completion
 * callbacks through the implemented listeners.
 */
public class MainActivity extends BaseSupportActivity implements
        NotificationCenter.NotificationCenterDelegate, DiscoverFilterDialog.onDiscoverFilterListener,
        BaseMainFragment.OnBackToFirstListener, ReportDialog.OnCompleteListener,
        PowersDialog.OnCompleteListener, CardsMatchDialog.OnCompleteListener,
        StartOverviewDialog.onStartCompleteListener {

    /**
     * Shared by both showProgressBar overloads; while it is null they do nothing.
     */
    private ProgressDialog mProgressDialog;
    private Vibrator mVibrator;

    /**
     * Posts to the UI thread, so it may be called from any thread; it does nothing while
     * mProgressDialog is null.
     */
    private void showProgressBar() {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.show();
            }
        });
    }

    /**
     * Writes a regular white phrase, a space, then a semibold hashtag in the mask's colour. Size
     * is in dp: 13 normally or 14 with large text; tablet option 1 gives 16 or 17, option 2 gives
     * 17 or 18.
     */
    private void setVibeText(TextView textView, int mask){
        int normal_font = 13;
        int tablet_font = 0;
        int big_font = 0;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            normal_font = 14;
            tablet_font = 17;
            big_font = 18;
        } else {
            tablet_font = 16;
            big_font = 17;
        }
        SpannableBuilder builder = new SpannableBuilder(this);
        int textSize = AndroidUtilities.dp(normal_font);
        if (AndroidUtilities.getTabletOption() == 1) {
            textSize = AndroidUtilities.dp(tablet_font);
        }
        if (AndroidUtilities.getTabletOption() == 2) {
            textSize = AndroidUtilities.dp(big_font);
        }
        builder.createStyle().setDpSize(textSize).setFont("fonts/Poppins-Regular.ttf").setColor(ContextCompat.getColor(getApplicationContext(), R.color.white)).apply();
        // Only masks 1 to 3 are matched explicitly; 4 and any other value, such as 0 or 5, fall
        // through to phrase 4, and the same holds for the colour and hashtag below.
        builder.append(getString(mask == 1 ? R.string.into_mask_phrase_1 : (mask == 2 ? R.string.into_mask_phrase_2 : (mask == 3 ? R.string.into_mask_phrase_3 : R.string.into_mask_phrase_4))));
        builder.append(" ");
        builder.clearStyle();
        builder.createStyle().setDpSize(textSize).setFont("fonts/Poppins-SemiBold.ttf").setColor(ContextCompat.getColor(getApplicationContext(), (mask == 1 ? R.color.into_mask_color_1 : (mask == 2 ? R.color.into_mask_color_2 : (mask == 3 ? R.color.into_mask_color_3 : R.color.into_mask_color_4))))).apply();
        builder.append(getString(mask == 1 ? R.string.into_mask_hashtag_1 : (mask == 2 ? R.string.into_mask_hashtag_2 : (mask == 3 ? R.string.into_mask_hashtag_3 : R.string.into_mask_hashtag_4))));
        textView.setText(builder.build());
    }

    private void showMaskedDialog(){
        // Shown at most once: the flag is checked here and set below as soon as the listeners are
        // wired, before any tap, so dismissing the sheet without choosing still counts as seen.
        if (Prefs.getBoolean("firstTimeSelectVibeStartDialog1", false)) return;
        final BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        View v = getLayoutInflater().inflate(R.layout.bottom_sheet_mask, null);
        builder.setCustomView(v);
        final BottomSheet sheet = builder.create();
        sheet.show();
        sheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));
        TextView tv_title = (TextView) ViewUtil.findById(v, R.id.into_title);
        TextView tv_desc = (TextView) ViewUtil.findById(v, R.id.into_desc);
        tv_title.setText(getString(R.string.into_mask_tend));
        tv_desc.setText(getString(R.string.into_mask_tend_desc3));
        // item_7 gets no goal text from setVibeText, unlike the four items below.
        ConstraintLayout item_7                             = (ConstraintLayout) ViewUtil.findById(v, R.id.into_item_7);

        ConstraintLayout item_1                             = (ConstraintLayout) ViewUtil.findById(v, R.id.into_item_1);
        ConstraintLayout item_3                             = (ConstraintLayout) ViewUtil.findById(v, R.id.into_item_3);
        ConstraintLayout item_4                             = (ConstraintLayout) ViewUtil.findById(v, R.id.into_item_4);
        ConstraintLayout item_6                             = (ConstraintLayout) ViewUtil.findById(v, R.id.into_item_6);

        TextView item_1_goal_text                             = (TextView) ViewUtil.findById(v, R.id.into_item_1_goal_text);
        TextView item_3_goal_text                             = (TextView) ViewUtil.findById(v, R.id.into_item_3_goal_text);
        TextView item_4_goal_text                             = (TextView) ViewUtil.findById(v, R.id.into_item_4_goal_text);
        TextView item_6_goal_text                             = (TextView) ViewUtil.findById(v, R.id.into_item_6_goal_text);

        setVibeText(item_1_goal_text, 1);
        setVibeText(item_3_goal_text, 2);
        setVibeText(item_4_goal_text, 3);
        setVibeText(item_6_goal_text, 4);

        item_7.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
        item_1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
        item_3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
        item_4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
        item_6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));

        // Item ids do not match vibe numbers: item_1→1, item_3→2, item_4→3, item_6→4, item_7→5.
        // Each handler resets all five backgrounds and then highlights only its own, so exactly
        // one item looks selected.
        item_7.setOnClickListener((view) -> {
            item_1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item_3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item_4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item_6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item_7.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask_5));
            WorkLauncher.scheduleUpdateMaskedVibe(5);
            // Dismissal waits 300 ms so the new highlight is visible before the sheet closes; the
            // vibe update is scheduled right away, not after the delay.
            AndroidUtilities.runOnUIThread(sheet::dismiss, 300);
        });
        item_1.setOnClickListener((view) -> {
            item_1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask_1));
            item_3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item_4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item_6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item_7.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            WorkLauncher.scheduleUpdateMaskedVibe(1);
            AndroidUtilities.runOnUIThread(sheet::dismiss, 300);
        });
        item_3.setOnClickListener((view) -> {
            item_1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item_3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask_2));
            item_4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item_6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item_7.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            WorkLauncher.scheduleUpdateMaskedVibe(2);
            AndroidUtilities.runOnUIThread(sheet::dismiss, 300);
        });
        item_4.setOnClickListener((view) -> {
            item_1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item_3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item_4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask_3));
            item_6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item_7.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            WorkLauncher.scheduleUpdateMaskedVibe(3);
            AndroidUtilities.runOnUIThread(sheet::dismiss, 300);
        });
        item_6.setOnClickListener((view) -> {
            item_1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item_3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item_4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item_6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask_4));
            item_7.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            WorkLauncher.scheduleUpdateMaskedVibe(4);
            AndroidUtilities.runOnUIThread(sheet::dismiss, 300);
        });
        // Written when the sheet opens, not when a choice is made; moving it into the click
        // handlers would bring the sheet back after a dismiss without a choice.
        Prefs.putBoolean("firstTimeSelectVibeStartDialog1", true);
    }

    private void showFollowInstagram() {
        final BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View v = getLayoutInflater().inflate(R.layout.bottom_sheet_social, null);
        builder.setCustomView(v);
        final BottomSheet bottomSheet = builder.create();

        Button learnButton = v.findViewById(R.id.into_btn_learn);
        // OnSingleClickListener is used so the sheet is opened and dismissed once per tap
        // sequence, not once per rapid repeated tap.
        learnButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                openInstagram();
                bottomSheet.dismiss();
            }
        });

        TextView tv_terms = v.findViewById(R.id.into_desc);
        // Every clickable span in this text calls openInstagram(), whichever part is tapped.
        SpannableBuilder builder1 = new SpannableBuilder(this, text -> openInstagram());
        // Base size is 15 dp, or 17 dp on either tablet option; with large text it is 16 and 18.
        int normal_font = 15;
        int tablet_font = 17;
        int big_font = 17;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            normal_font = 16;
            tablet_font = 18;
            big_font = 18;
        }
        int textSize = AndroidUtilities.dp(normal_font);
        if (AndroidUtilities.getTabletOption() == 1) {
            textSize = AndroidUtilities.dp(tablet_font);
        }
        if (AndroidUtilities.getTabletOption() == 2) {
            textSize = AndroidUtilities.dp(big_font);
        }

        // Parts 0, 2 and 4 use the general item colour and parts 1 and 3 the accent colour. A
        // space follows parts 0, 1 and 2, but none is added between parts 3 and 4.
        builder1.createStyle().setDpSize(textSize).setColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items)).setFont("fonts/Poppins-Regular.ttf").apply();
        builder1.append(getString(R.string.into_new_social_desc_1_part_0));
        builder1.append(" ");
        builder1.clearStyle();
        builder1.createStyle().setDpSize(textSize).setFont("fonts/Poppins-Regular.ttf").setColor(ContextCompat.getColor(this, R.color.into_color_insta)).apply();
        builder1.append(getString(R.string.into_new_social_desc_1_part_1));
        builder1.append(" ");
        builder1.clearStyle();
        builder1.createStyle().setDpSize(textSize).setColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items)).setFont("fonts/Poppins-Regular.ttf").apply();
        builder1.append(getString(R.string.into_new_social_desc_1_part_2));
        builder1.append(" ");
        builder1.clearStyle();
        builder1.createStyle().setDpSize(textSize).setFont("fonts/Poppins-Regular.ttf").setColor(ContextCompat.getColor(this, R.color.into_color_insta)).apply();
        builder1.append(getString(R.string.into_new_social_desc_1_part_3));
        builder1.clearStyle();
        builder1.createStyle().setDpSize(textSize).setColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items)).setFont("fonts/Poppins-Regular.ttf").apply();
        builder1.append(getString(R.string.into_new_social_desc_1_part_4));
        tv_terms.setText(builder1.build());
        // LinkMovementMethod is what makes the clickable spans react to taps; highlight colour 0
        // hides the tap highlight.
        tv_terms.setMovementMethod(LinkMovementMethod.getInstance());
        tv_terms.setHighlightColor(0);
        Drawable pressedDrawable;
        // Circular 40 dp press selector, transparent normally and 85% white when pressed, used as
        // the close button background.
        pressedDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
        ImageButton cancelButton = v.findViewById(R.id.into_cancel);
        cancelButton.setBackground(pressedDrawable);
        cancelButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                bottomSheet.dismiss();
            }
        });
        // Unlike the vibe sheet, this one is shown only after every view is wired. The background
        // colour is always applied after show().
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));
    }

    private void showFollowTwitter() {
        final BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View v = getLayoutInflater().inflate(R.layout.bottom_sheet_twitter, null);
        builder.setCustomView(v);
        final BottomSheet bottomSheet = builder.create();

        Button learnButton = v.findViewById(R.id.into_btn_learn);
        learnButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                openTwitter();
                bottomSheet.dismiss();
            }
        });

        TextView tv_terms = v.findViewById(R.id.into_desc);
        // Same layout of text as showFollowInstagram, but the first part is part_0a and the spans
        // call openTwitter(). The accent colour is the same one used there.
        SpannableBuilder builder1 = new SpannableBuilder(this, text -> openTwitter());
        int normal_font = 15;
        int tablet_font = 17;
        int big_font = 17;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            normal_font = 16;
            tablet_font = 18;
            big_font = 18;
        }
        int textSize = AndroidUtilities.dp(normal_font);
        if (AndroidUtilities.getTabletOption() == 1) {
            textSize = AndroidUtilities.dp(tablet_font);
        }
        if (AndroidUtilities.getTabletOption() == 2) {
            textSize = AndroidUtilities.dp(big_font);
        }

        builder1.createStyle().setDpSize(textSize).setColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items)).setFont("fonts/Poppins-Regular.ttf").apply();
        builder1.append(getString(R.string.into_new_social_desc_1_part_0a));
        builder1.append(" ");
        builder1.clearStyle();
        builder1.createStyle().setDpSize(textSize).setFont("fonts/Poppins-Regular.ttf").setColor(ContextCompat.getColor(this, R.color.into_color_insta)).apply();
        builder1.append(getString(R.string.into_new_social_desc_1_part_1));
        builder1.append(" ");
        builder1.clearStyle();
        builder1.createStyle().setDpSize(textSize).setColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items)).setFont("fonts/Poppins-Regular.ttf").apply();
        builder1.append(getString(R.string.into_new_social_desc_1_part_2));
        builder1.append(" ");
        builder1.clearStyle();
        builder1.createStyle().setDpSize(textSize).setFont("fonts/Poppins-Regular.ttf").setColor(ContextCompat.getColor(this, R.color.into_color_insta)).apply();
        builder1.append(getString(R.string.into_new_social_desc_1_part_3));
        builder1.clearStyle();
        builder1.createStyle().setDpSize(textSize).setColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items)).setFont("fonts/Poppins-Regular.ttf").apply();
        builder1.append(getString(R.string.into_new_social_desc_1_part_4));
        tv_terms.setText(builder1.build());
        tv_terms.setMovementMethod(LinkMovementMethod.getInstance());
        tv_terms.setHighlightColor(0);
        Drawable pressedDrawable;
        pressedDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
        ImageButton cancelButton = v.findViewById(R.id.into_cancel);
        cancelButton.setBackground(pressedDrawable);
        cancelButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                bottomSheet.dismiss();
            }
        });
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));
    }

    private void showCardsMatched(DiscoverObject object, boolean showAd){
        // Vibration is on unless the user turned it off, since the default is true; mVibrator must
        // be set whenever this preference is on.
        if (Prefs.getBoolean("preferenceVibrateMatch", true)) {
            // VibrationEffect exists from API 26; older devices take the plain duration overload.
            // Both vibrate for 175 ms.
            if (Build.VERSION.SDK_INT >= 26) {
                mVibrator.vibrate(VibrationEffect.createOneShot(175, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                mVibrator.vibrate(175);
            }
        }

        final FragmentManager fragmentManager = getSupportFragmentManager();

        // Any open match dialog is dismissed first, so a new match replaces it and only one dialog
        // with this tag is shown.
        if (fragmentManager.findFragmentByTag(CardsMatchDialog.TAG) != null) {
            dismissDialogFragmentSupport(CardsMatchDialog.TAG);
        }

        showDialogFragmentSupport(CardsMatchDialog.newInstance(object, showAd), CardsMatchDialog.TAG);
    }

    private void showPaidBottomQuestion(){
        final BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        // The large-text preference picks a different layout here instead of scaling the text
        // sizes in code.
        View v = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_question_paid_profile_large : R.layout.into_view_question_paid_profile, null);
        builder.setCustomView(v);
        final BottomSheet sheet = builder.create();
        sheet.show();
        sheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));

        Button closeButton = v.findViewById(R.id.into_learn_more);
        // The only button here just closes the sheet; this sheet has no action of its own.
        closeButton.setOnClickListener((View view) -> {
            sheet.dismiss();
        });

        TextView title = v.findViewById(R.id.into_title);
        String username = Prefs.getString("username", null);
        // Expects a stored "username" of at least one character; only the first character is
        // upper-cased, so "sam" becomes "Sam" and "sAM" becomes "SAM".
        String new_string = username.substring(0, 1).toUpperCase() + username.substring(1);
        title.setText(new_string);

        int imageSize;
        String profilePhotoPicture;
        String size;

        // Option 0 uses 50 dp with the medium picture at "100_100", option 1 uses 70 dp with the
        // medium picture at "140_140", and every other value uses 90 dp with the full picture at
        // "200_200".
        if (AndroidUtilities.getTabletOption() == 0) {
            imageSize = AndroidUtilities.dp(50);
            profilePhotoPicture = Prefs.getString("userProfilePictureMedium", null);
            size = "100_100";
        } else if (AndroidUtilities.getTabletOption() == 1) {
            imageSize = AndroidUtilities.dp(70);
            profilePhotoPicture = Prefs.getString("userProfilePictureMedium", null);
            size = "140_140";
        } else {
            imageSize = AndroidUtilities.dp(90);
            profilePhotoPicture = Prefs.getString("userProfilePicture", null);
            size = "200_200";
        }

        BackupImageView iv_profile = v.findViewById(R.id.into_profile_image);
        // The round radius is the full image size, not half of it.
        iv_profile.setRoundRadius(imageSize);
        // Pivot at the top-left corner, so any scale applied later grows the image from that
        // corner.
        iv_profile.setPivotX(0);
        iv_profile.setPivotY(0);

        iv_profile.setImage(profilePhotoPicture, size, ContextCompat.getDrawable(this, R.drawable.into_avatar_placeholder_big));
    }

    /**
     * Same as showProgressBar(), but sets the message before showing the dialog; the null check
     * also skips the message update.
     */
    private void showProgressBar(String message) {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.setMessage(message);
                mProgressDialog.show();
            }
        });
    }

}
