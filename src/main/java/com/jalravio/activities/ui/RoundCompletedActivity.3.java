package com.jalravio.activities.ui;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.fragments.dialog.StartOverviewDialog;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.views.OnSingleClickListener;

import nl.dionsegijn.konfetti.KonfettiView;

public class RoundCompletedActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate,
        StartOverviewDialog.onStartCompleteListener {

    private Handler mHandler;

    private RelativeLayout mAdTop;
    private ImageButton mChat;
    private ImageButton mBack;
    private ImageButton mShare;
    private ImageButton mMore;
    private TextView mUsername;
    private ImageView mVerified;
    private ImageView mFavorite;
    private ImageView mPaidProfile;
    private TextView mTitleText;
    private BackupImageView mProfilePhoto;
    private BackupImageView mProfileImage1;
    private BackupImageView mProfileImage2;
    private TextView mBtnContinueText;
    private ImageView mBtnContinueIcon;
    private TextView mReactionCount1Text;
    private TextView mReactionCount2Text;
    private TextView mReactionCount3Text;
    private TextView mReactionCount4Text;
    private TextView mReactionCount5Text;

    private ProgressDialog mProgressDialog;
    private ImageButton mSettings;
    private KonfettiView mConfettiView;

    private ImageView mReaction1;
    private ImageView mReaction2;
    private ImageView mReaction3;
    private ImageView mReaction4;
    private ImageView mReaction5;
    private ImageView mReaction6;
    private ImageView mReaction7;
    private ImageView mReaction8;
    private ImageView mReaction9;
    private ImageView mReaction10;
    private ImageView mReaction11;
    private ImageView mReaction12;
    private ImageView mReaction13;
    private ImageView mReaction14;
    private ImageView mReaction15;
    private ImageView mReaction16;
    private ImageView mReaction17;
    private ImageView mReaction18;
    private ImageView mReaction19;
    private ImageView mReaction20;
    private ImageView mReaction21;
    private ImageView mReaction22;
    private ImageView mReaction23;
    private ImageView mReaction24;
    private ImageView mReaction25;
    private ImageView mReaction26;
    private ImageView mReaction27;
    private ImageView mReaction28;
    private ImageView mReaction29;
    private ImageView mReaction30;
    private ImageView mReactionCount1;
    private ImageView mReactionCount2;
    private ImageView mReactionCount3;
    private ImageView mReactionCount4;
    private ImageView mReactionCount5;

    /**
     * Must run after initViews, because every button styled here is looked up there and mSettings
     * is only assigned near the end of it. Calling it earlier throws a NullPointerException on the
     * first setBackground.
     */
    private void initDrawables() {
        Drawable btnTransparent = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42),
                ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.fashion_white_85));
        // Each button gets its own Drawable instance rather than sharing one. A Drawable keeps
        // bounds and pressed state for a single host view, so a shared instance would show one
        // button's press on the others.
        Drawable btnTransparentRegular = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.fashion_white_85));
        Drawable btnTransparentRegularMore = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.fashion_white_85));
        Drawable btnTransparentRegularShare = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.fashion_white_85));
        // Settings differs from the other buttons only in its resting color, which is transparent
        // instead of colorPrimary. The pressed color is the same for all of them.
        Drawable btnTransparentBgRegular = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
        mChat.setBackground(btnTransparentRegular);
        mBack.setBackground(btnTransparentRegularMore);
        mShare.setBackground(btnTransparentRegularShare);
        mMore.setBackground(btnTransparent);
        mSettings.setBackground(btnTransparentBgRegular);
    }

    @SuppressWarnings("unused")
    private void initProgressDialog() {
        // Picks the phone style first. On tablets the branches below replace it whatever the
        // large-text choice was.
        int style = R.style.into_progress_style_tord;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) style = R.style.into_progress_style_tord_large;
        // Tablet options 1 and 2 map to the same tablet_1 styles. Any other value keeps the phone
        // style.
        if (AndroidUtilities.getTabletOption() == 1) {
            // The preference is read with a default of false, so a missing key gives the
            // regular-size style.
            if (!Prefs.getBoolean("preferenceTextSizeLarge", false)) style = R.style.into_progress_style_tablet_1_tord;
            else style = R.style.into_progress_style_tablet_1_tord_large;
        } else if (AndroidUtilities.getTabletOption() == 2) {
            if (!Prefs.getBoolean("preferenceTextSizeLarge", false)) style = R.style.into_progress_style_tablet_1_tord;
            else style = R.style.into_progress_style_tablet_1_tord_large;
        }
        mProgressDialog = new ProgressDialog(this, style);
        // requestWindowFeature only takes effect before the dialog's content is created, so it has
        // to come before the dialog is first shown.
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_blocking));
        // Cannot be cancelled with back or an outside touch, so it stays up until code dismisses
        // it.
        mProgressDialog.setCancelable(false);
    }

    private void initViews() {
        // Created before any click handler is wired, so a callback that posts to mHandler never
        // finds it null.
        mHandler = new MyHandler(this);
        mAdTop = findViewById(R.id.into_ad_top);
        mChat = findViewById(R.id.into_chat);
        // Chat and continue use OnSingleClickListener, while the other buttons use plain lambdas.
        mChat.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onChatClicked();
            }
        });
        mBack = findViewById(R.id.into_back);
        // Back goes through onBackPressed, so any override of it also applies to this button.
        mBack.setOnClickListener(v -> onBackPressed());
        mShare = findViewById(R.id.into_share);
        mShare.setOnClickListener(v -> onShareClicked());
        mMore = findViewById(R.id.into_more);
        mMore.setOnClickListener(v -> onMoreClicked());
        mUsername = findViewById(R.id.into_username);
        View mToolbar = findViewById(R.id.into_toolbar);
        // The toolbar and the profile photo both open the same action through onToolbarClicked.
        mToolbar.setOnClickListener(v -> onToolbarClicked());
        mProfilePhoto = findViewById(R.id.into_image);
        mProfilePhoto.setOnClickListener(v -> onToolbarClicked());
        mProfileImage1 = findViewById(R.id.into_profile_image_1);
        mProfileImage2 = findViewById(R.id.into_profile_image_2);
        mVerified = findViewById(R.id.verified_indicator);
        mFavorite = findViewById(R.id.favorite_indicator);
        mPaidProfile = findViewById(R.id.into_profile_verified);
        mTitleText = findViewById(R.id.into_title_text);
        mBtnContinueText = findViewById(R.id.into_btn_continue_text);
        mBtnContinueIcon = findViewById(R.id.into_continue_icon);
        // The click is set on the holder layout rather than on the continue text or icon. The
        // whole area responds, and the inner views need no listeners of their own.
        ConstraintLayout btnContinueLayout = findViewById(R.id.into_btn_continue_holder);
        btnContinueLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onContinueClicked();
            }
        });
        mConfettiView = findViewById(R.id.into_confetti_view);
        // Thirty reaction views, bound one by one. Adding a reaction means a new field, a new
        // layout id and a new line here.
        mReaction1 = findViewById(R.id.into_reaction_1);
        mReaction2 = findViewById(R.id.into_reaction_2);
        mReaction3 = findViewById(R.id.into_reaction_3);
        mReaction4 = findViewById(R.id.into_reaction_4);
        mReaction5 = findViewById(R.id.into_reaction_5);
        mReaction6 = findViewById(R.id.into_reaction_6);
        mReaction7 = findViewById(R.id.into_reaction_7);
        mReaction8 = findViewById(R.id.into_reaction_8);
        mReaction9 = findViewById(R.id.into_reaction_9);
        mReaction10 = findViewById(R.id.into_reaction_10);
        mReaction11 = findViewById(R.id.into_reaction_11);
        mReaction12 = findViewById(R.id.into_reaction_12);
        mReaction13 = findViewById(R.id.into_reaction_13);
        mReaction14 = findViewById(R.id.into_reaction_14);
        mReaction15 = findViewById(R.id.into_reaction_15);
        mReaction16 = findViewById(R.id.into_reaction_16);
        mReaction17 = findViewById(R.id.into_reaction_17);
        mReaction18 = findViewById(R.id.into_reaction_18);
        mReaction19 = findViewById(R.id.into_reaction_19);
        mReaction20 = findViewById(R.id.into_reaction_20);
        mReaction21 = findViewById(R.id.into_reaction_21);
        mReaction22 = findViewById(R.id.into_reaction_22);
        mReaction23 = findViewById(R.id.into_reaction_23);
        mReaction24 = findViewById(R.id.into_reaction_24);
        mReaction25 = findViewById(R.id.into_reaction_25);
        mReaction26 = findViewById(R.id.into_reaction_26);
        mReaction27 = findViewById(R.id.into_reaction_27);
        mReaction28 = findViewById(R.id.into_reaction_28);
        mReaction29 = findViewById(R.id.into_reaction_29);
        mReaction30 = findViewById(R.id.into_reaction_30);
        // Each of the five counters pairs an icon with a text view carrying the same number.
        mReactionCount1 = findViewById(R.id.into_reaction_count_1);
        mReactionCount1Text = findViewById(R.id.into_reaction_count_1_text);
        mReactionCount2 = findViewById(R.id.into_reaction_count_2);
        mReactionCount2Text = findViewById(R.id.into_reaction_count_2_text);
        mReactionCount3 = findViewById(R.id.into_reaction_count_3);
        mReactionCount3Text = findViewById(R.id.into_reaction_count_3_text);
        mReactionCount4 = findViewById(R.id.into_reaction_count_4);
        mReactionCount4Text = findViewById(R.id.into_reaction_count_4_text);
        mReactionCount5 = findViewById(R.id.into_reaction_count_5);
        mReactionCount5Text = findViewById(R.id.into_reaction_count_5_text);
        mSettings = findViewById(R.id.into_settings);
        mSettings.setOnClickListener(v -> onSettingClicked());
        // Registers on the process-wide singleton. The activity stays referenced under these ids
        // until they are removed with the same ids. Running initViews again would repeat every
        // registration.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.emojiDidLoad);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.updateReportUserSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.updateReportUserFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordRateReceived);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordGameEnded);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordGameEndedReceived);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordNextRoundSentSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordNextRoundSentFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordUpdateFavorite);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordFinishActivity);
    }

}
