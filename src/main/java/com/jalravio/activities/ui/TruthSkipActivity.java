package com.jalravio.activities.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.work.WorkManager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.adapters.GameSettingsAdapter;
import com.jalravio.app.DareApp;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.media.camera.components.widget.LinearLayoutManager;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.media.imageloader.UserConfig;
import com.jalravio.objects.AcceptTordObject;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.typeface.SpannableBuilder;
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.tagview.TagContainerLayout;
import com.kennyc.view.MultiStateView;
import com.whinc.widget.ratingbar.RatingBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TruthSkipActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate {

    public static final String TAG = "TruthSkipActivity";
    private ConstraintLayout mBtnSkipHolder;
    private boolean mFinishing;
    private TextView mIntoLivesText;
    private BackupImageView mProfilePhoto;
    private ImageView mVerified;
    private ImageView mFavorite;
    private ImageButton mBack;
    private ImageButton mMore;
    private TextView mUsername;
    private TextView mRoundProgress;
    private TextView mTotalSkipsUsed;
    private TextView mTruthText;
    private ImageView mPaidProfile;
    private ProgressDialog mProgressDialog;
    private TordObject mTordObject;
    private AdView mAdView;
    private int mHistoryPosition = 0;
    private Handler mNetworkHandler1;
    private Handler mNetworkHandler2;
    private boolean isInFront;
    private Handler mHandler;

    private void checkActivityStatus() {
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObject == null) {
            mFinishing = true;
            finish();
            return;
        }
        if (mTordObject.getTordAction() != tordObject.getTordAction()) {
            mFinishing = true;
            Intent intent = null;
            if (tordObject.getTordAction() == 0) {
                intent = new Intent(getApplicationContext(), WaitTordActivity.class);
            } else if (tordObject.getTordAction() == 1) {
                if (tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(getApplicationContext(), AcceptTordActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if (tordObject.getTordAction() == 2) {
                if (tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(getApplicationContext(), CreateTordActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if (tordObject.getTordAction() == 3) {
                if (tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(getApplicationContext(), SubmitTordActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if (tordObject.getTordAction() == 4) {
                if (tordObject.getRecipientsTurn() == 0) {
                    boolean skippingThisQuestion = tordObject.getAcctIdSkipsUsedThisQuestion() == 1;
                    boolean skippingIsFirst = tordObject.getGameSkipping() == 1;
                    if (skippingIsFirst && skippingThisQuestion) {
                        intent = new Intent(getApplicationContext(), TruthAnswerActivity.class);
                    } else {
                        if (skippingIsFirst) {
                            intent = new Intent(getApplicationContext(), TruthSkipActivity.class);
                        } else {
                            intent = new Intent(getApplicationContext(), TruthAnswerActivity.class);
                        }
                    }
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if (tordObject.getTordAction() == 5) {
                if (tordObject.getRecipientsTurn() == 0) {
                    boolean skippingThisQuestion = tordObject.getAcctIdSkipsUsedThisQuestion() == 1;
                    boolean skippingIsFirst = tordObject.getGameSkipping() == 1;
                    if (skippingIsFirst && skippingThisQuestion) {
                        intent = new Intent(getApplicationContext(), DareAnswerActivity.class);
                    } else {
                        if (skippingIsFirst) {
                            intent = new Intent(getApplicationContext(), DareSkipActivity.class);
                        } else {
                            intent = new Intent(getApplicationContext(), DareAnswerActivity.class);
                        }
                    }
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if (tordObject.getTordAction() == 6) {
                if (tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(getApplicationContext(), SubmitTordActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if (tordObject.getTordAction() == 7) {
                intent = new Intent(getApplicationContext(), GameEndedActivity.class);
            } else if (tordObject.getTordAction() == 8) {
                if (tordObject.getGameMirroredRecipientWaiting() == 1) {
                    intent = new Intent(getApplicationContext(), TruthAnswerActivity.class);
                } else {
                    if (tordObject.getRecipientsTurn() == 0) {
                        intent = new Intent(getApplicationContext(), TruthViewingActivity.class);
                    } else {
                        intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                    }
                }
            } else if (tordObject.getTordAction() == 9) {
                if (tordObject.getGameMirroredRecipientWaiting() == 1) {
                    intent = new Intent(getApplicationContext(), DareAnswerActivity.class);
                } else {
                    if (tordObject.getRecipientsTurn() == 0) {
                        intent = new Intent(getApplicationContext(), DareViewingActivity.class);
                    } else {
                        intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                    }
                }
            } else if (tordObject.getTordAction() == 10) {
                if (tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(getApplicationContext(), TordRateActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if (tordObject.getTordAction() == 11) {
                if (tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(getApplicationContext(), RoundCompletedActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if (tordObject.getTordAction() == 12) {
                if (tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(getApplicationContext(), SkipRequestedActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            }
            // Unknown actions just close this screen
            if (intent != null) {
                intent.putExtra("tordObject", tordObject);
                startActivity(intent);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            }
            finish();
        }
    }

    private void completeTordSession() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            view = inflater.inflate(R.layout.into_alert_view_dark_paid_large, null);
        } else {
            view = inflater.inflate(R.layout.into_alert_view_dark_paid, null);
        }

        String username = mTordObject.getRecipientUsername();
        String firstLetter = username.substring(0, 1).toUpperCase();
        String rightPart = username.substring(1);
        String capitalUsername = firstLetter + rightPart;

        TextView title = ViewUtil.findById(view, R.id.into_title_error);
        title.setText(getString(R.string.into_tord_session_complete_title));
        TextView desc1 = ViewUtil.findById(view, R.id.into_desc_error1);
        TextView desc2 = ViewUtil.findById(view, R.id.into_desc_error2);
        TextView desc3 = ViewUtil.findById(view, R.id.into_desc_error3);
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/Poppins-SemiBold.ttf");
        desc3.setTypeface(type);
        desc1.setText(getString(R.string.into_tord_session_complete_desc1, capitalUsername));
        desc2.setText(getString(R.string.into_tord_session_complete_desc2));
        desc3.setText(getString(R.string.into_tord_session_complete_desc3));
        builder.setView(view);
        builder.setPositiveButton(R.string.into_btn_yes,
                (dialog, which) -> {
                    showRateDialog();
                });
        builder.setNegativeButton(R.string.into_btn_cancel,
                null);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
        float fontSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? AndroidUtilities.dp(15) : AndroidUtilities.dp(14);
        int tabletOption = AndroidUtilities.getTabletOption();
        if (tabletOption == 1) {
            fontSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? AndroidUtilities.dp(18) : AndroidUtilities.dp(17);
        } else if (tabletOption == 2) {
            fontSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? AndroidUtilities.dp(18) : AndroidUtilities.dp(17);
        }
        //noinspection ConstantConditions
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
    }

    private void deleteTordSession() {
        if (mTordObject == null) {
            return;
        }
        notificationManager.cancel(mTordObject.getGiftPurchaseCompletedNotificationId());
        notificationManager.cancel(mTordObject.getInviteNotification());
        notificationManager.cancel(mTordObject.getChoiceResponseNotification());
        notificationManager.cancel(mTordObject.getGameTordRequestSkipSubmitNotification());
        notificationManager.cancel(mTordObject.getInviteResponseNotification());
        notificationManager.cancel(mTordObject.getPingNotification1());
        notificationManager.cancel(mTordObject.getPingNotification2());
        notificationManager.cancel(mTordObject.getPingNotification3());
        notificationManager.cancel(mTordObject.getGameAnswerRateNotification());
        notificationManager.cancel(mTordObject.getGameMirroredAnswerBgNotification());
        notificationManager.cancel(mTordObject.getGameTordAskTruthNotification());
        notificationManager.cancel(mTordObject.getGameTordAnswerTruthNotification());
        notificationManager.cancel(mTordObject.getGameTordGiveDareNotification());
        notificationManager.cancel(mTordObject.getGameTordPerformDareNotification());
        notificationManager.cancel(mTordObject.getGameTordSkipNotification());
        notificationManager.cancel(mTordObject.getGameTordRequestSkipNotification());
        notificationManager.cancel(mTordObject.getGameTordRequestSkipResultNotification());
        notificationManager.cancel(mTordObject.getGameTordForceSkipNotification());
        notificationManager.cancel(mTordObject.getGameTordChoiceNotification());
        notificationManager.cancel(mTordObject.getGameNextRoundNotification());
        notificationManager.cancel(mTordObject.getGameEndedNotification());
        notificationManager.cancel(mTordObject.getTordRefundingNotification());
        notificationManager.cancel(mTordObject.getTordRefundedNotification());
        helper.updateTordSessionStatus(mTordObject.getGameId(), 3);
        helper.updateAddNewEndedGame(mTordObject.getGameId(), 1);
        helper.updateAddNewTordGame(mTordObject.getGameId(), 0);
        helper.updateAddNewEndedGameViewed(2, 0);
        helper.updateInviteResponseStatus(mTordObject.getGameId(), 1);
        helper.updateTordLastUpdatedTime(mTordObject.getGameId(), AndroidUtilities.getCurrentTime());
        helper.updateTordAction(mTordObject.getGameId(), 7);
        helper.updateGameEndedReason(mTordObject.getGameId(), 11);
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListDeletedByGameId, mTordObject.getGameId());
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentUpdateEndedGames);
        finish();
    }

    private void hideProgressBar() {
        AndroidUtilities.runOnUIThread(
                () -> {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                }
        );
    }

    private void initAds() {
        mAdView.setVisibility(View.GONE);
    }

    private void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            mTordObject = getIntent().getExtras().getParcelable("tordObject");
            if (getIntent().hasExtra("notification")) {
                isInFront = true;
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityUpdateTabDareFragment);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordFinishActivity);
            }
        }
        if (mTordObject == null) {
            return;
        }
        notificationManager.cancel(mTordObject.getPingNotification1());
        notificationManager.cancel(mTordObject.getPingNotification2());
        notificationManager.cancel(mTordObject.getPingNotification3());
        notificationManager.cancel(mTordObject.getGameTordAskTruthNotification());
        notificationManager.cancel(mTordObject.getGameTordAnswerTruthNotification());
        notificationManager.cancel(mTordObject.getGameTordGiveDareNotification());
        notificationManager.cancel(mTordObject.getGameTordPerformDareNotification());
        notificationManager.cancel(mTordObject.getGameTordSkipNotification());
        notificationManager.cancel(mTordObject.getGameTordRequestSkipNotification());
        notificationManager.cancel(mTordObject.getGameTordRequestSkipResultNotification());
        notificationManager.cancel(mTordObject.getGameTordForceSkipNotification());
        notificationManager.cancel(mTordObject.getGameTordChoiceNotification());
        notificationManager.cancel(mTordObject.getGameNextRoundNotification());
        notificationManager.cancel(mTordObject.getGameEndedNotification());
        checkActivityStatus();
        String username = mTordObject.getRecipientUsername();
        String firstLetter = username.substring(0, 1).toUpperCase();
        String rightPart = username.substring(1);
        String capitalUsername = firstLetter + rightPart;
        mUsername.setText(capitalUsername);
        int radius = AndroidUtilities.dp(20);
        String size = "48_48";
        if (AndroidUtilities.getTabletOption() > 0) {
            radius = AndroidUtilities.dp(22.5f);
            size = "60_60";
        }
        mProfilePhoto.setRoundRadius(radius);
        mProfilePhoto.setPivotX(0);
        mProfilePhoto.setPivotY(0);

        String profileSmallThumb = mTordObject.getRecipientProfileSmall();
        if (Prefs.getInt("alwaysShowNSFW", 1) != 1
                && mTordObject.getRecipientProfileIsNSFW() == 1) {
            profileSmallThumb = mTordObject.getRecipientProfileNSFW();
        }
        mProfilePhoto.setImage(profileSmallThumb, size, ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_avatar_placeholder_small));
        if (mTordObject.getGameLives() == 1) {
            mIntoLivesText.setVisibility(View.VISIBLE);
            mIntoLivesText.setText(String.valueOf(mTordObject.getAcctIdLivesLeft()));
        }

        mTruthText.setText(mTordObject.getGameAskTruthText());
        if (mTordObject.getRecipientVerified() == 1) {
            mVerified.setVisibility(View.VISIBLE);
            if (mTordObject.getRecipientProfileType() == 1) {
                mPaidProfile.setVisibility(View.VISIBLE);
            }
        }
        if (helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId())) {
            mFavorite.setVisibility(View.VISIBLE);
        }
        int totalMirroredTurns = mTordObject.getGameTraditionalTotalCompletedTurns();
        if (mTordObject.getGameMode() == 2 && mTordObject.getGamePlayStyle() == 2) {
            totalMirroredTurns = mTordObject.getGameMirroredTotalCompletedTurns();
        }
        String currentRound = String.valueOf(totalMirroredTurns);
        setRoundProgress(currentRound);
        setSkipProgress(mTordObject.getAcctIdSkipsUsed());
        if (AndroidUtilities.getCurrentTime() < mTordObject.getGameSkipStatusTime()) {
            if (mTordObject.getGameSkipStatus() == 0) {
                Message message = Message.obtain();
                message.what = 0;
                message.obj = mTordObject.getGameId();
                mHandler.sendMessageDelayed(message, 60000L);
                showProgressBar(getString(R.string.into_progress_dialog_skipping_truth), false);
            }
        }
    }

    private void initDrawables() {
        Drawable backSelectorDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.fashion_white_85));
        Drawable moreSelectorDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.fashion_white_85));
        mBack.setBackground(backSelectorDrawable);
        mMore.setBackground(moreSelectorDrawable);
    }

    private void initProgressDialog() {
        int progressBarTheme = R.style.into_progress_style_tord;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            progressBarTheme = R.style.into_progress_style_tord_large;
        }

        // Tord tablets
        if (AndroidUtilities.getTabletOption() == 1) {
            if (!Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                progressBarTheme = R.style.into_progress_style_tablet_1_tord;
            } else {
                progressBarTheme = R.style.into_progress_style_tablet_1_tord_large;
            }
        } else if (AndroidUtilities.getTabletOption() == 2) {
            if (!Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                progressBarTheme = R.style.into_progress_style_tablet_1_tord;
            } else {
                progressBarTheme = R.style.into_progress_style_tablet_1_tord_large;
            }
        }
        mProgressDialog = new ProgressDialog(TruthSkipActivity.this, progressBarTheme);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_blocking));
        mProgressDialog.setCancelable(false);
    }

    private void initViews() {
        mHandler = new MyHandler(this);
        mAdView = findViewById(R.id.adView);
        mBack = findViewById(R.id.into_back);
        mBack.setOnClickListener(v -> {
            onBackPressed();
        });
        mUsername = findViewById(R.id.into_username);
        View toolbar = findViewById(R.id.into_toolbar);
        toolbar.setOnClickListener(v -> {
            onToolbarClicked();
        });
        mProfilePhoto = findViewById(R.id.into_image);
        mProfilePhoto.setOnClickListener(v -> {
            onToolbarClicked();
        });
        mIntoLivesText = findViewById(R.id.into_lives_text);
        mRoundProgress = findViewById(R.id.into_round_progress);
        ConstraintLayout btnAnswerHolder = findViewById(R.id.into_btn_answer_holder);
        btnAnswerHolder.setOnClickListener(v -> onAnswerHolderClicked());
        mBtnSkipHolder = findViewById(R.id.into_btn_skip_holder);
        mBtnSkipHolder.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onSkipHolderClicked();
            }
        });
        mTotalSkipsUsed = findViewById(R.id.into_total_skips_used);
        mTruthText = findViewById(R.id.into_truth_text);
        mVerified = findViewById(R.id.verified_indicator);
        mFavorite = findViewById(R.id.favorite_indicator);
        mPaidProfile = findViewById(R.id.into_profile_verified);
        mMore = findViewById(R.id.into_more);
        mMore.setOnClickListener(v -> {
            onMoreClicked();
        });
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.emojiDidLoad);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordPinged);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordPingReceived);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordAskTruthReceived);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordSkipTruthSentSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordSkipTruthSentFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordAskRequestedSkipSentSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordAskRequestedSkipSentFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordForceSkipSentSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordForceSkipSentFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordUpdateFavorite);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordGameEnded);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localSubscriptionSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordFinishActivity);
    }

    private void loadReceivedHistory(View view) {
        if (mTordObject.getGameAnswerChoiceReceived1() > 0) {
            ImageView itemMessage = ViewUtil.findById(view, R.id.into_message_1);
            Drawable historyMessage1ItemSelector = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
            itemMessage.setBackground(historyMessage1ItemSelector);
            itemMessage.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(1, true);
                }
            });
            ImageView itemReaction = ViewUtil.findById(view, R.id.into_reaction_1);
            itemReaction.setVisibility(View.VISIBLE);
            ImageView itemThumb = ViewUtil.findById(view, R.id.into_rate_1);
            itemThumb.setVisibility(View.VISIBLE);
            ImageView itemIcon = ViewUtil.findById(view, R.id.into_choice_1);
            itemIcon.setVisibility(View.VISIBLE);
            itemIcon.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceReceived1() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView itemChoiceCount = ViewUtil.findById(view, R.id.into_choice_1_count);
            itemChoiceCount.setVisibility(View.VISIBLE);
            TextView itemChoiceText = ViewUtil.findById(view, R.id.into_choice_1_text);
            itemChoiceText.setVisibility(View.VISIBLE);
            String text = mTordObject.getGameAnswerChoiceTextReceived1();

            if (mTordObject.getGameAnswerReactionReceived1() > 0) {
                itemReaction.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived1()));
            } else {
                itemReaction.setVisibility(View.GONE);
            }

            itemMessage.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived1()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateReceived1() > -1) {
                itemThumb.setImageResource(mTordObject.getGameAnswerRateReceived1() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                itemThumb.setImageDrawable(null);
            }
            itemChoiceText.setText(text);
            ImageView itemDareIcon = ViewUtil.findById(view, R.id.into_choice_1_icon);
            itemDareIcon.setVisibility(View.VISIBLE);
        } else {
            TextView itemChoiceText = ViewUtil.findById(view, R.id.into_choice_1_text);
            itemChoiceText.setVisibility(View.VISIBLE);
            itemChoiceText.setText(getString(R.string.no_received_history));

            ImageView itemMessage = ViewUtil.findById(view, R.id.into_message_1);
            itemMessage.setVisibility(View.GONE);

            ImageView itemReaction = ViewUtil.findById(view, R.id.into_reaction_1);
            itemReaction.setVisibility(View.GONE);

            ImageView itemThumb = ViewUtil.findById(view, R.id.into_rate_1);
            itemThumb.setVisibility(View.GONE);

            TextView itemChoiceCount = ViewUtil.findById(view, R.id.into_choice_1_count);
            itemChoiceCount.setVisibility(View.INVISIBLE);

            ImageView itemIcon = ViewUtil.findById(view, R.id.into_choice_1);
            itemIcon.setVisibility(View.INVISIBLE);

            ImageView itemDareIcon = ViewUtil.findById(view, R.id.into_choice_1_icon);
            itemDareIcon.setVisibility(View.INVISIBLE);
        }

        if (mTordObject.getGameAnswerChoiceReceived2() > 0) {
            ImageView itemMessage = ViewUtil.findById(view, R.id.into_message_2);
            Drawable historyMessage2ItemSelector = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
            itemMessage.setBackground(historyMessage2ItemSelector);
            itemMessage.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(2, true);
                }
            });

            ImageView itemReaction = ViewUtil.findById(view, R.id.into_reaction_2);
            itemReaction.setVisibility(View.VISIBLE);

            ImageView itemThumb = ViewUtil.findById(view, R.id.into_rate_2);
            itemThumb.setVisibility(View.VISIBLE);

            ImageView itemIcon = ViewUtil.findById(view, R.id.into_choice_2);
            itemIcon.setVisibility(View.VISIBLE);
            itemIcon.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceReceived2() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView itemChoiceCount = ViewUtil.findById(view, R.id.into_choice_2_count);
            itemChoiceCount.setVisibility(View.VISIBLE);
            TextView itemChoiceText = ViewUtil.findById(view, R.id.into_choice_2_text);
            itemChoiceText.setVisibility(View.VISIBLE);
            String text = mTordObject.getGameAnswerChoiceTextReceived2();

            Log.d(TAG, "getGameAnswerReactionReceived2 == " + mTordObject.getGameAnswerReactionReceived2());
            Log.d(TAG, "getGameAnswerRateReceived2 == " + mTordObject.getGameAnswerRateReceived2());

            if (mTordObject.getGameAnswerReactionReceived2() > 0) {
                itemReaction.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived2()));
            } else {
                itemReaction.setVisibility(View.GONE);
            }

            itemMessage.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived2()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateReceived2() > -1) {
                itemThumb.setImageResource(mTordObject.getGameAnswerRateReceived2() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                itemThumb.setImageDrawable(null);
            }
            itemChoiceText.setText(text);
            ImageView itemDareIcon = ViewUtil.findById(view, R.id.into_choice_2_icon);
            itemDareIcon.setVisibility(View.VISIBLE);
        } else {
            TextView itemChoiceText = ViewUtil.findById(view, R.id.into_choice_2_text);
            itemChoiceText.setVisibility(View.GONE);

            ImageView itemMessage = ViewUtil.findById(view, R.id.into_message_2);
            itemMessage.setVisibility(View.GONE);

            ImageView itemReaction = ViewUtil.findById(view, R.id.into_reaction_2);
            itemReaction.setVisibility(View.GONE);

            ImageView itemThumb = ViewUtil.findById(view, R.id.into_rate_2);
            itemThumb.setVisibility(View.GONE);

            TextView itemChoiceCount = ViewUtil.findById(view, R.id.into_choice_2_count);
            itemChoiceCount.setVisibility(View.GONE);

            ImageView itemIcon = ViewUtil.findById(view, R.id.into_choice_2);
            itemIcon.setVisibility(View.GONE);

            ImageView itemDareIcon = ViewUtil.findById(view, R.id.into_choice_2_icon);
            itemDareIcon.setVisibility(View.GONE);
        }

        if (mTordObject.getGameAnswerChoiceReceived3() > 0) {
            ImageView itemMessage = ViewUtil.findById(view, R.id.into_message_3);
            Drawable historyMessage3ItemSelector = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
            itemMessage.setBackground(historyMessage3ItemSelector);
            itemMessage.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(3, true);
                }
            });

            ImageView itemReaction = ViewUtil.findById(view, R.id.into_reaction_3);
            itemReaction.setVisibility(View.VISIBLE);

            ImageView itemThumb = ViewUtil.findById(view, R.id.into_rate_3);
            itemThumb.setVisibility(View.VISIBLE);

            ImageView itemIcon = ViewUtil.findById(view, R.id.into_choice_3);
            itemIcon.setVisibility(View.VISIBLE);
            itemIcon.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceReceived3() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView itemChoiceCount = ViewUtil.findById(view, R.id.into_choice_3_count);
            itemChoiceCount.setVisibility(View.VISIBLE);
            TextView itemChoiceText = ViewUtil.findById(view, R.id.into_choice_3_text);
            itemChoiceText.setVisibility(View.VISIBLE);
            String text = mTordObject.getGameAnswerChoiceTextReceived3();

            if (mTordObject.getGameAnswerReactionReceived3() > 0) {
                itemReaction.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived3()));
            } else {
                itemReaction.setVisibility(View.GONE);
            }

            itemMessage.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived3()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateReceived3() > -1) {
                itemThumb.setImageResource(mTordObject.getGameAnswerRateReceived3() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                itemThumb.setImageDrawable(null);
            }
            itemChoiceText.setText(text);
            ImageView itemDareIcon = ViewUtil.findById(view, R.id.into_choice_3_icon);
            itemDareIcon.setVisibility(View.VISIBLE);
        } else {
            TextView itemChoiceText = ViewUtil.findById(view, R.id.into_choice_3_text);
            itemChoiceText.setVisibility(View.GONE);

            ImageView itemMessage = ViewUtil.findById(view, R.id.into_message_3);
            itemMessage.setVisibility(View.GONE);

            ImageView itemReaction = ViewUtil.findById(view, R.id.into_reaction_3);
            itemReaction.setVisibility(View.GONE);

            ImageView itemThumb = ViewUtil.findById(view, R.id.into_rate_3);
            itemThumb.setVisibility(View.GONE);

            TextView itemChoiceCount = ViewUtil.findById(view, R.id.into_choice_3_count);
            itemChoiceCount.setVisibility(View.GONE);

            ImageView itemIcon = ViewUtil.findById(view, R.id.into_choice_3);
            itemIcon.setVisibility(View.GONE);

            ImageView itemDareIcon = ViewUtil.findById(view, R.id.into_choice_3_icon);
            itemDareIcon.setVisibility(View.GONE);
        }

        if (mTordObject.getGameAnswerChoiceReceived4() > 0) {
            ImageView itemMessage = ViewUtil.findById(view, R.id.into_message_4);
            Drawable historyMessage4ItemSelector = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
            itemMessage.setBackground(historyMessage4ItemSelector);
            itemMessage.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(4, true);
                }
            });

            ImageView itemReaction = ViewUtil.findById(view, R.id.into_reaction_4);
            itemReaction.setVisibility(View.VISIBLE);

            ImageView itemThumb = ViewUtil.findById(view, R.id.into_rate_4);
            itemThumb.setVisibility(View.VISIBLE);

            ImageView itemIcon = ViewUtil.findById(view, R.id.into_choice_4);
            itemIcon.setVisibility(View.VISIBLE);
            itemIcon.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceReceived4() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView itemChoiceCount = ViewUtil.findById(view, R.id.into_choice_4_count);
            itemChoiceCount.setVisibility(View.VISIBLE);
            TextView itemChoiceText = ViewUtil.findById(view, R.id.into_choice_4_text);
            itemChoiceText.setVisibility(View.VISIBLE);
            String text = mTordObject.getGameAnswerChoiceTextReceived4();

            if (mTordObject.getGameAnswerReactionReceived4() > 0) {
                itemReaction.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived4()));
            } else {
                itemReaction.setVisibility(View.GONE);
            }

            itemMessage.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived4()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateReceived4() > -1) {
                itemThumb.setImageResource(mTordObject.getGameAnswerRateReceived4() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                itemThumb.setImageDrawable(null);
            }
            itemChoiceText.setText(text);
            ImageView itemDareIcon = ViewUtil.findById(view, R.id.into_choice_4_icon);
            itemDareIcon.setVisibility(View.VISIBLE);
        } else {
            TextView itemChoiceText = ViewUtil.findById(view, R.id.into_choice_4_text);
            itemChoiceText.setVisibility(View.GONE);

            ImageView itemMessage = ViewUtil.findById(view, R.id.into_message_4);
            itemMessage.setVisibility(View.GONE);

            ImageView itemReaction = ViewUtil.findById(view, R.id.into_reaction_4);
            itemReaction.setVisibility(View.GONE);

            ImageView itemThumb = ViewUtil.findById(view, R.id.into_rate_4);
            itemThumb.setVisibility(View.GONE);

            TextView itemChoiceCount = ViewUtil.findById(view, R.id.into_choice_4_count);
            itemChoiceCount.setVisibility(View.GONE);

            ImageView itemIcon = ViewUtil.findById(view, R.id.into_choice_4);
            itemIcon.setVisibility(View.GONE);

            ImageView itemDareIcon = ViewUtil.findById(view, R.id.into_choice_4_icon);
            itemDareIcon.setVisibility(View.GONE);
        }

        if (mTordObject.getGameAnswerChoiceReceived5() > 0) {
            ImageView itemMessage = ViewUtil.findById(view, R.id.into_message_5);
            Drawable historyMessage5ItemSelector = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
            itemMessage.setBackground(historyMessage5ItemSelector);
            itemMessage.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(5, true);
                }
            });

            ImageView itemReaction = ViewUtil.findById(view, R.id.into_reaction_5);
            itemReaction.setVisibility(View.VISIBLE);

            ImageView itemThumb = ViewUtil.findById(view, R.id.into_rate_5);
            itemThumb.setVisibility(View.VISIBLE);

            ImageView itemIcon = ViewUtil.findById(view, R.id.into_choice_5);
            itemIcon.setVisibility(View.VISIBLE);
            itemIcon.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceReceived5() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView itemChoiceCount = ViewUtil.findById(view, R.id.into_choice_5_count);
            itemChoiceCount.setVisibility(View.VISIBLE);
            TextView itemChoiceText = ViewUtil.findById(view, R.id.into_choice_5_text);
            itemChoiceText.setVisibility(View.VISIBLE);
            String text = mTordObject.getGameAnswerChoiceTextReceived5();

            if (mTordObject.getGameAnswerReactionReceived5() > 0) {
                itemReaction.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived5()));
            } else {
                itemReaction.setVisibility(View.GONE);
            }

            itemMessage.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived5()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateReceived5() > -1) {
                itemThumb.setImageResource(mTordObject.getGameAnswerRateReceived5() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                itemThumb.setImageDrawable(null);
            }
            itemChoiceText.setText(text);
        } else {
            ImageView itemMessage = ViewUtil.findById(view, R.id.into_message_5);
            itemMessage.setVisibility(View.GONE);

            ImageView itemReaction = ViewUtil.findById(view, R.id.into_reaction_5);
            itemReaction.setVisibility(View.GONE);

            ImageView itemThumb = ViewUtil.findById(view, R.id.into_rate_5);
            itemThumb.setVisibility(View.GONE);

            TextView itemChoiceCount = ViewUtil.findById(view, R.id.into_choice_5_count);
            itemChoiceCount.setVisibility(View.GONE);

            ImageView itemIcon = ViewUtil.findById(view, R.id.into_choice_5);
            itemIcon.setVisibility(View.GONE);

            TextView itemChoiceText = ViewUtil.findById(view, R.id.into_choice_5_text);
            itemChoiceText.setVisibility(View.GONE);
        }
    }

    private void loadSentHistory(View view) {
        if (mTordObject.getGameAnswerChoiceSent1() > 0) {
            ImageView itemMessage = ViewUtil.findById(view, R.id.into_message_1);
            Drawable historyMessage1ItemSelector = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
            itemMessage.setBackground(historyMessage1ItemSelector);
            itemMessage.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(1, false);
                }
            });

            ImageView itemReaction = ViewUtil.findById(view, R.id.into_reaction_1);
            itemReaction.setVisibility(View.VISIBLE);

            ImageView itemThumb = ViewUtil.findById(view, R.id.into_rate_1);
            itemThumb.setVisibility(View.VISIBLE);

            ImageView itemIcon = ViewUtil.findById(view, R.id.into_choice_1);
            itemIcon.setVisibility(View.VISIBLE);
            itemIcon.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceSent1() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView itemChoiceCount = ViewUtil.findById(view, R.id.into_choice_1_count);
            itemChoiceCount.setVisibility(View.VISIBLE);
            TextView itemChoiceText = ViewUtil.findById(view, R.id.into_choice_1_text);
            itemChoiceText.setVisibility(View.VISIBLE);
            String text = mTordObject.getGameAnswerChoiceTextSent1();

            if (mTordObject.getGameAnswerReactionSent1() > 0) {
                itemReaction.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent1()));
            } else {
                itemReaction.setVisibility(View.GONE);
            }

            itemMessage.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage1()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateSent1() > -1) {
                itemThumb.setImageResource(mTordObject.getGameAnswerRateSent1() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                itemThumb.setImageDrawable(null);
            }
            itemChoiceText.setText(text);
            ImageView itemDareIcon = ViewUtil.findById(view, R.id.into_choice_1_icon);
            itemDareIcon.setVisibility(View.VISIBLE);
        } else {
            TextView itemChoiceText = ViewUtil.findById(view, R.id.into_choice_1_text);
            itemChoiceText.setVisibility(View.VISIBLE);
            itemChoiceText.setText(getString(R.string.no_sent_history));

            ImageView itemMessage = ViewUtil.findById(view, R.id.into_message_1);
            itemMessage.setVisibility(View.GONE);

            ImageView itemReaction = ViewUtil.findById(view, R.id.into_reaction_1);
            itemReaction.setVisibility(View.GONE);

            ImageView itemThumb = ViewUtil.findById(view, R.id.into_rate_1);
            itemThumb.setVisibility(View.GONE);

            TextView itemChoiceCount = ViewUtil.findById(view, R.id.into_choice_1_count);
            itemChoiceCount.setVisibility(View.INVISIBLE);

            ImageView itemIcon = ViewUtil.findById(view, R.id.into_choice_1);
            itemIcon.setVisibility(View.INVISIBLE);

            ImageView itemDareIcon = ViewUtil.findById(view, R.id.into_choice_1_icon);
            itemDareIcon.setVisibility(View.INVISIBLE);
        }

        if (mTordObject.getGameAnswerChoiceSent2() > 0) {
            ImageView itemMessage = ViewUtil.findById(view, R.id.into_message_2);
            Drawable historyMessage2ItemSelector = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
            itemMessage.setBackground(historyMessage2ItemSelector);
            itemMessage.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(2, false);
                }
            });

            ImageView itemReaction = ViewUtil.findById(view, R.id.into_reaction_2);
            itemReaction.setVisibility(View.VISIBLE);

            ImageView itemThumb = ViewUtil.findById(view, R.id.into_rate_2);
            itemThumb.setVisibility(View.VISIBLE);

            ImageView itemIcon = ViewUtil.findById(view, R.id.into_choice_2);
            itemIcon.setVisibility(View.VISIBLE);
            itemIcon.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceSent2() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView itemChoiceCount = ViewUtil.findById(view, R.id.into_choice_2_count);
            itemChoiceCount.setVisibility(View.VISIBLE);
            TextView itemChoiceText = ViewUtil.findById(view, R.id.into_choice_2_text);
            itemChoiceText.setVisibility(View.VISIBLE);
            String text = mTordObject.getGameAnswerChoiceTextSent2();

            Log.d(TAG, "getGameAnswerReactionSent2 == " + mTordObject.getGameAnswerReactionSent2());
            Log.d(TAG, "getGameAnswerRateSent2 == " + mTordObject.getGameAnswerRateSent2());

            if (mTordObject.getGameAnswerReactionSent2() > 0) {
                itemReaction.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent2()));
            } else {
                itemReaction.setVisibility(View.GONE);
            }

            itemMessage.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage2()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateSent2() > -1) {
                itemThumb.setImageResource(mTordObject.getGameAnswerRateSent2() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                itemThumb.setImageDrawable(null);
            }
            itemChoiceText.setText(text);
            ImageView itemDareIcon = ViewUtil.findById(view, R.id.into_choice_2_icon);
            itemDareIcon.setVisibility(View.VISIBLE);
        } else {
            TextView itemChoiceText = ViewUtil.findById(view, R.id.into_choice_2_text);
            itemChoiceText.setVisibility(View.GONE);

            ImageView itemMessage = ViewUtil.findById(view, R.id.into_message_2);
            itemMessage.setVisibility(View.GONE);

            ImageView itemReaction = ViewUtil.findById(view, R.id.into_reaction_2);
            itemReaction.setVisibility(View.GONE);

            ImageView itemThumb = ViewUtil.findById(view, R.id.into_rate_2);
            itemThumb.setVisibility(View.GONE);

            TextView itemChoiceCount = ViewUtil.findById(view, R.id.into_choice_2_count);
            itemChoiceCount.setVisibility(View.GONE);

            ImageView itemIcon = ViewUtil.findById(view, R.id.into_choice_2);
            itemIcon.setVisibility(View.GONE);

            ImageView itemDareIcon = ViewUtil.findById(view, R.id.into_choice_2_icon);
            itemDareIcon.setVisibility(View.GONE);
        }

        if (mTordObject.getGameAnswerChoiceSent3() > 0) {
            ImageView itemMessage = ViewUtil.findById(view, R.id.into_message_3);
            Drawable historyMessage3ItemSelector = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
            itemMessage.setBackground(historyMessage3ItemSelector);
            itemMessage.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(3, false);
                }
            });

            ImageView itemReaction = ViewUtil.findById(view, R.id.into_reaction_3);
            itemReaction.setVisibility(View.VISIBLE);

            ImageView itemThumb = ViewUtil.findById(view, R.id.into_rate_3);
            itemThumb.setVisibility(View.VISIBLE);

            ImageView itemIcon = ViewUtil.findById(view, R.id.into_choice_3);
            itemIcon.setVisibility(View.VISIBLE);
            itemIcon.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceSent3() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView itemChoiceCount = ViewUtil.findById(view, R.id.into_choice_3_count);
            itemChoiceCount.setVisibility(View.VISIBLE);
            TextView itemChoiceText = ViewUtil.findById(view, R.id.into_choice_3_text);
            itemChoiceText.setVisibility(View.VISIBLE);
            String text = mTordObject.getGameAnswerChoiceTextSent3();

            if (mTordObject.getGameAnswerReactionSent3() > 0) {
                itemReaction.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent3()));
            } else {
                itemReaction.setVisibility(View.GONE);
            }

            itemMessage.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage3()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateSent3() > -1) {
                itemThumb.setImageResource(mTordObject.getGameAnswerRateSent3() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                itemThumb.setImageDrawable(null);
            }
            itemChoiceText.setText(text);
            ImageView itemDareIcon = ViewUtil.findById(view, R.id.into_choice_3_icon);
            itemDareIcon.setVisibility(View.VISIBLE);
        } else {
            TextView itemChoiceText = ViewUtil.findById(view, R.id.into_choice_3_text);
            itemChoiceText.setVisibility(View.GONE);

            ImageView itemMessage = ViewUtil.findById(view, R.id.into_message_3);
            itemMessage.setVisibility(View.GONE);

            ImageView itemReaction = ViewUtil.findById(view, R.id.into_reaction_3);
            itemReaction.setVisibility(View.GONE);

            ImageView itemThumb = ViewUtil.findById(view, R.id.into_rate_3);
            itemThumb.setVisibility(View.GONE);

            TextView itemChoiceCount = ViewUtil.findById(view, R.id.into_choice_3_count);
            itemChoiceCount.setVisibility(View.GONE);

            ImageView itemIcon = ViewUtil.findById(view, R.id.into_choice_3);
            itemIcon.setVisibility(View.GONE);

            ImageView itemDareIcon = ViewUtil.findById(view, R.id.into_choice_3_icon);
            itemDareIcon.setVisibility(View.GONE);
        }

        if (mTordObject.getGameAnswerChoiceSent4() > 0) {
            ImageView itemMessage = ViewUtil.findById(view, R.id.into_message_4);
            Drawable historyMessage4ItemSelector = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
            itemMessage.setBackground(historyMessage4ItemSelector);
            itemMessage.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(4, false);
                }
            });

            ImageView itemReaction = ViewUtil.findById(view, R.id.into_reaction_4);
            itemReaction.setVisibility(View.VISIBLE);

            ImageView itemThumb = ViewUtil.findById(view, R.id.into_rate_4);
            itemThumb.setVisibility(View.VISIBLE);

            ImageView itemIcon = ViewUtil.findById(view, R.id.into_choice_4);
            itemIcon.setVisibility(View.VISIBLE);
            itemIcon.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceSent4() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView itemChoiceCount = ViewUtil.findById(view, R.id.into_choice_4_count);
            itemChoiceCount.setVisibility(View.VISIBLE);
            TextView itemChoiceText = ViewUtil.findById(view, R.id.into_choice_4_text);
            itemChoiceText.setVisibility(View.VISIBLE);
            String text = mTordObject.getGameAnswerChoiceTextSent4();

            if (mTordObject.getGameAnswerReactionSent4() > 0) {
                itemReaction.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent4()));
            } else {
                itemReaction.setVisibility(View.GONE);
            }

            itemMessage.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage4()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateSent4() > -1) {
                itemThumb.setImageResource(mTordObject.getGameAnswerRateSent4() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                itemThumb.setImageDrawable(null);
            }
            itemChoiceText.setText(text);
            ImageView itemDareIcon = ViewUtil.findById(view, R.id.into_choice_4_icon);
            itemDareIcon.setVisibility(View.VISIBLE);
        } else {
            TextView itemChoiceText = ViewUtil.findById(view, R.id.into_choice_4_text);
            itemChoiceText.setVisibility(View.GONE);

            ImageView itemMessage = ViewUtil.findById(view, R.id.into_message_4);
            itemMessage.setVisibility(View.GONE);

            ImageView itemReaction = ViewUtil.findById(view, R.id.into_reaction_4);
            itemReaction.setVisibility(View.GONE);

            ImageView itemThumb = ViewUtil.findById(view, R.id.into_rate_4);
            itemThumb.setVisibility(View.GONE);

            TextView itemChoiceCount = ViewUtil.findById(view, R.id.into_choice_4_count);
            itemChoiceCount.setVisibility(View.GONE);

            ImageView itemIcon = ViewUtil.findById(view, R.id.into_choice_4);
            itemIcon.setVisibility(View.GONE);

            ImageView itemDareIcon = ViewUtil.findById(view, R.id.into_choice_4_icon);
            itemDareIcon.setVisibility(View.GONE);
        }

        if (mTordObject.getGameAnswerChoiceSent5() > 0) {
            ImageView itemMessage = ViewUtil.findById(view, R.id.into_message_5);
            Drawable historyMessage5ItemSelector = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
            itemMessage.setBackground(historyMessage5ItemSelector);
            itemMessage.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(5, false);
                }
            });

            ImageView itemReaction = ViewUtil.findById(view, R.id.into_reaction_5);
            itemReaction.setVisibility(View.VISIBLE);

            ImageView itemThumb = ViewUtil.findById(view, R.id.into_rate_5);
            itemThumb.setVisibility(View.VISIBLE);

            ImageView itemIcon = ViewUtil.findById(view, R.id.into_choice_5);
            itemIcon.setVisibility(View.VISIBLE);
            itemIcon.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceSent5() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView itemChoiceCount = ViewUtil.findById(view, R.id.into_choice_5_count);
            itemChoiceCount.setVisibility(View.VISIBLE);
            TextView itemChoiceText = ViewUtil.findById(view, R.id.into_choice_5_text);
            itemChoiceText.setVisibility(View.VISIBLE);
            String text = mTordObject.getGameAnswerChoiceTextSent5();

            if (mTordObject.getGameAnswerReactionSent5() > 0) {
                itemReaction.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent5()));
            } else {
                itemReaction.setVisibility(View.GONE);
            }

            itemMessage.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage5()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateSent5() > -1) {
                itemThumb.setImageResource(mTordObject.getGameAnswerRateSent5() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                itemThumb.setImageDrawable(null);
            }
            itemChoiceText.setText(text);
        } else {
            ImageView itemMessage = ViewUtil.findById(view, R.id.into_message_5);
            itemMessage.setVisibility(View.GONE);

            ImageView itemReaction = ViewUtil.findById(view, R.id.into_reaction_5);
            itemReaction.setVisibility(View.GONE);

            ImageView itemThumb = ViewUtil.findById(view, R.id.into_rate_5);
            itemThumb.setVisibility(View.GONE);

            TextView itemChoiceCount = ViewUtil.findById(view, R.id.into_choice_5_count);
            itemChoiceCount.setVisibility(View.GONE);

            ImageView itemIcon = ViewUtil.findById(view, R.id.into_choice_5);
            itemIcon.setVisibility(View.GONE);

            TextView itemChoiceText = ViewUtil.findById(view, R.id.into_choice_5_text);
            itemChoiceText.setVisibility(View.GONE);
        }
    }

    private void onAnswerHolderClicked() {
        if (mTordObject == null) {
            return;
        }
        if (helper.hasUserBeenDeleted(mTordObject.getRecipientAcctId())) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.into_toast_deleted, mTordObject.getRecipientUsername()),
                    Toast.LENGTH_SHORT
            ).show();
            return;
        }
        if (helper.isUserBlocked(mTordObject.getRecipientAcctId())) {
            onBlockDialog(mTordObject.getRecipientUsername(), mTordObject.getRecipientAcctId());
            return;
        }
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObject == null) {
            return;
        }
        mFinishing = true;
        Intent intent = new Intent(getApplicationContext(), TruthAnswerActivity.class);
        intent.putExtra("tordObject", tordObject);
        startActivity(intent);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
        finish();
    }

    public void onBlockDialog(String username, int acctId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            view = inflater.inflate(R.layout.into_alert_view_dark_large, null);
        } else {
            view = inflater.inflate(R.layout.into_alert_view_dark, null);
        }
        builder.setView(view);
        boolean blockedYou = helper.hasUserBlockedYou(acctId);
        boolean blocked = helper.hasUserBeenBlockedByYou(acctId);
        String firstLetter = username.substring(0, 1).toUpperCase();
        String rightPart = username.substring(1);
        String capitalUsername = firstLetter + rightPart;
        String title = getString(R.string.into_alert_block_user_name, capitalUsername);
        String desc = getString(R.string.into_alert_user_blocked_user_desc, capitalUsername);
        int buttonText = R.string.into_btn_block;
        if (blockedYou) {
            title = getString(R.string.into_alert_user_blocked_not_by_you_title);
            desc = getString(R.string.into_alert_user_blocked_not_by_you_desc);
            buttonText = R.string.into_btn_ok;
        }
        if (blocked) {
            title = getString(R.string.into_alert_unblock_user_name, capitalUsername);
            desc = getString(R.string.into_alert_user_un_blocked_user_desc, capitalUsername);
            buttonText = R.string.into_btn_unblock;
        }
        TextView titleTextView = ViewUtil.findById(view, R.id.into_title_error);
        titleTextView.setText(title);
        TextView descTextView = ViewUtil.findById(view, R.id.into_desc_error);
        descTextView.setText(desc);
        boolean finalBlockedYou = blockedYou;
        boolean finalBlocked = blocked;
        builder.setPositiveButton(buttonText,
                (dialog, which) -> {
                    if (finalBlockedYou && !finalBlocked) {
                        dialog.cancel();
                    } else {
                        int progressStringId = finalBlocked ? R.string.into_progress_dialog_unblocking : R.string.into_progress_dialog_blocking;
                        showProgressBar(getString(progressStringId, capitalUsername), true);
                        mNetworkHandler2 = new Handler(msg -> {
                            if (msg.what == 1) {
                                Message message = Message.obtain();
                                message.what = 1;
                                mHandler.sendMessageDelayed(message, 60000L);
                                WorkLauncher.scheduleBlockUser(acctId, finalBlocked ? 0 : 1, capitalUsername);
                            } else {
                                hideProgressBar();
                                int errorId = finalBlocked ? R.string.into_toast_no_internet_unblock : R.string.into_toast_no_internet_block;
                                Toast.makeText(getApplicationContext(),
                                        getString(errorId, capitalUsername),
                                        Toast.LENGTH_SHORT
                                ).show();
                            }
                            return true;
                        });
                        NetworkUtils.isNetworkAvailable(mNetworkHandler2);

                    }
                });
        if (!blockedYou || blocked) {
            builder.setNegativeButton(R.string.into_btn_cancel,
                    null);
        }
        float fontSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? AndroidUtilities.dp(15) : AndroidUtilities.dp(14);
        int tabletOption = AndroidUtilities.getTabletOption();
        if (tabletOption == 1) {
            fontSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? AndroidUtilities.dp(18) : AndroidUtilities.dp(17);
        } else if (tabletOption == 2) {
            fontSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? AndroidUtilities.dp(18) : AndroidUtilities.dp(17);
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
    }

    private void onMoreClicked() {
        BottomSheet.Builder builder1 = new BottomSheet.Builder(this);
        builder1.setUseHardwareLayer(false);
        builder1.setApplyBottomPadding(false);
        builder1.setApplyTopPadding(true);
        builder1.setDimBehind(true);
        View view;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            view = getLayoutInflater().inflate(R.layout.bottom_sheet_more_large, null);
        } else {
            view = getLayoutInflater().inflate(R.layout.bottom_sheet_more, null);
        }
        builder1.setCustomView(view);
        BottomSheet sheetDialog = builder1.create();
        sheetDialog.show();
        sheetDialog.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObject == null) {
            return;
        }
        ConstraintLayout status = view.findViewById(R.id.fragment_history_bottom_sheet_status);
        status.setEnabled(false);
        status.setOnClickListener(v -> {
            onRefundDialog();
        });
        if (!TextUtils.isEmpty(tordObject.getTordSessionId())) {
            TextView statusText = status.findViewById(R.id.statusText);
            ImageView statusBgImage = status.findViewById(R.id.statusBg);
            AppCompatImageView statusHelp = status.findViewById(R.id.statusHelp);
            if (tordObject.getTordSessionStatus() == 1 ||
                    tordObject.getTordSessionStatus() == 2) {
                status.setEnabled(true);
                statusHelp.setVisibility(View.VISIBLE);
            }
            String statusTitleText = getString(R.string.chatSession1);
            Drawable pinBackground = statusBgImage.getBackground();
            AndroidUtilities.setActivationColor(pinBackground, R.color.chatSession1);
            statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession1));
            if (tordObject.getTordSessionStatus() == 2 ||
                    (Prefs.getInt("userProfileType", 0) == 1
                            && tordObject.getTordSessionStatus() == -1)) {
                statusTitleText = getString(Prefs.getInt("userProfileType", 0) == 1
                        && tordObject.getTordSessionStatus() != -1
                        ? R.string.chatSessionPaid2 : R.string.chatSession2);
                pinBackground = statusBgImage.getBackground();
                AndroidUtilities.setActivationColor(pinBackground, R.color.chatSession2);
                statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession2));
            } else if (tordObject.getTordSessionStatus() == 3) {
                statusTitleText = getString(R.string.chatSession3);
                pinBackground = statusBgImage.getBackground();
                AndroidUtilities.setActivationColor(pinBackground, R.color.chatSession3);
                statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession3));
            } else if (tordObject.getTordSessionStatus() == 4 ||
                    tordObject.getTordSessionStatus() == 5) {
                statusTitleText = getString(tordObject.getTordSessionStatus() == 4
                        ? R.string.chatSession4 : R.string.chatSession5);
                pinBackground = statusBgImage.getBackground();
                AndroidUtilities.setActivationColor(pinBackground, R.color.chatSession4);
                statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession4));
            }
            statusText.setText(statusTitleText);
            status.setVisibility(View.VISIBLE);
        }
        String username = mTordObject.getRecipientUsername();
        String nickname = username.substring(0, 1).toUpperCase();
        String rightPart = username.substring(1);
        String capitalNickname = nickname + rightPart;
        TextView limitsText = ViewUtil.findById(view, R.id.limitsText);
        TextView likesText = ViewUtil.findById(view, R.id.likesText);
        LinearLayout limits = ViewUtil.findById(view, R.id.fragment_history_bottom_sheet_limits);
        LinearLayout likes = ViewUtil.findById(view, R.id.fragment_history_bottom_sheet_likes);
        if (!TextUtils.isEmpty(mTordObject.getRecipientLimits())) {
            limitsText.setText(getString(R.string.chatLimits, capitalNickname));
            limits.setVisibility(View.VISIBLE);
        } else {
            limits.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mTordObject.getRecipientLikes())) {
            likesText.setText(getString(R.string.chatLikes, capitalNickname));
            likes.setVisibility(View.VISIBLE);
        } else {
            likes.setVisibility(View.GONE);
        }
        limits.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showLimits();
                sheetDialog.dismiss();
            }
        });
        likes.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showLikes();
                sheetDialog.dismiss();
            }
        });
        LinearLayout history = ViewUtil.findById(view, R.id.fragment_history_bottom_sheet_history);
        history.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mTordObject.getGameAnswerChoiceSent1() == 0
                        && mTordObject.getGameAnswerChoiceReceived1() == 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.into_toast_no_history), Toast.LENGTH_SHORT).show();
                } else {
                    showHistory();
                    sheetDialog.dismiss();
                }
            }
        });
        LinearLayout settings = ViewUtil.findById(view, R.id.fragment_history_bottom_sheet_settings);
        settings.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                sheetDialog.dismiss();
                showGameSettings();
            }
        });
        LinearLayout fav = ViewUtil.findById(view, R.id.fragment_history_bottom_sheet_favourite);
        TextView favText = ViewUtil.findById(view, R.id.favText);
        ImageView favIcon = ViewUtil.findById(view, R.id.favIcon);
        boolean hasFavorited = helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId());
        favIcon.setImageResource(hasFavorited ? R.drawable.msg_unfave : R.drawable.msg_fave);
        String favTitle = hasFavorited ? getString(R.string.chatUnFavorite, capitalNickname) : getString(R.string.chatFavorite, capitalNickname);
        favText.setText(favTitle);
        boolean finalHasFavorited = hasFavorited;
        fav.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (finalHasFavorited) {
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
                            mTordObject.getRecipientInfoPersonality()
                    );
                }
                mFavorite.setVisibility(helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId())
                        ? View.VISIBLE : View.GONE);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByAccountId,
                        mTordObject.getRecipientAcctId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId,
                        mTordObject.getRecipientAcctId());
                sheetDialog.dismiss();
            }
        });
        LinearLayout delete = view.findViewById(R.id.fragment_history_bottom_sheet_delete);
        TextView endText = delete.findViewById(R.id.endText);
        if (!TextUtils.isEmpty(mTordObject.getTordSessionId())) {
            if (Prefs.getInt("userProfileType", 0) == 1) {
                delete.setVisibility(View.GONE);
            } else {
                endText.setText(getString(R.string.completeSession));
            }
        }
        delete.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(mTordObject.getTordSessionId()) &&
                    mTordObject.getRecipientProfileType() == 1) {
                completeTordSession();
            } else {
                notificationManager.cancel(tordObject.getGiftPurchaseCompletedNotificationId());
                notificationManager.cancel(tordObject.getInviteNotification());
                notificationManager.cancel(tordObject.getChoiceResponseNotification());
                notificationManager.cancel(tordObject.getGameTordRequestSkipSubmitNotification());
                notificationManager.cancel(tordObject.getInviteResponseNotification());
                notificationManager.cancel(tordObject.getPingNotification1());
                notificationManager.cancel(tordObject.getPingNotification2());
                notificationManager.cancel(tordObject.getPingNotification3());
                notificationManager.cancel(tordObject.getGameAnswerRateNotification());
                notificationManager.cancel(tordObject.getGameMirroredAnswerBgNotification());
                notificationManager.cancel(tordObject.getGameTordAskTruthNotification());
                notificationManager.cancel(tordObject.getGameTordAnswerTruthNotification());
                notificationManager.cancel(tordObject.getGameTordGiveDareNotification());
                notificationManager.cancel(tordObject.getGameTordPerformDareNotification());
                notificationManager.cancel(tordObject.getGameTordSkipNotification());
                notificationManager.cancel(tordObject.getGameTordRequestSkipNotification());
                notificationManager.cancel(tordObject.getGameTordRequestSkipResultNotification());
                notificationManager.cancel(tordObject.getGameTordForceSkipNotification());
                notificationManager.cancel(tordObject.getGameTordChoiceNotification());
                notificationManager.cancel(tordObject.getGameNextRoundNotification());
                notificationManager.cancel(tordObject.getGameEndedNotification());
                notificationManager.cancel(tordObject.getTordRefundingNotification());
                notificationManager.cancel(tordObject.getTordRefundedNotification());
                helper.updateAddNewEndedGame(tordObject.getGameId(), 1);
                helper.updateAddNewTordGame(tordObject.getGameId(), 0);
                helper.updateAddNewEndedGameViewed(2, 0);
                helper.updateInviteResponseStatus(tordObject.getGameId(), 1);
                helper.updateTordLastUpdatedTime(tordObject.getGameId(), AndroidUtilities.getCurrentTime());
                helper.updateTordAction(tordObject.getGameId(), 7);
                helper.updateGameEndedReason(tordObject.getGameId(), 12);
                WorkLauncher.scheduleTordDeleteGame(tordObject.getGameId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListDeletedByGameId, tordObject.getGameId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentUpdateEndedGames);
                finish();
                sheetDialog.dismiss();
            }
        });
    }

    private void onSkipHolderClicked() {
        if (helper.hasUserBeenDeleted(mTordObject.getRecipientAcctId())) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.into_toast_deleted, mTordObject.getRecipientUsername()),
                    Toast.LENGTH_SHORT
            ).show();
            return;
        }
        if (helper.isUserBlocked(mTordObject.getRecipientAcctId())) {
            onBlockDialog(mTordObject.getRecipientUsername(), mTordObject.getRecipientAcctId());
            return;
        }
        int callbackChoiceResponse = mTordObject.getAcctIdSkipsUsed();
        if (callbackChoiceResponse > 0 && !Prefs.getBoolean("userSubscriptionActive", false)) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.into_toast_skip_unlimited),
                    Toast.LENGTH_SHORT
            ).show();
            showMaskedPlus();
            return;
        }
        showProgressBar(getString(R.string.into_progress_dialog_skipping_truth), false);
        mNetworkHandler1 = new Handler(msg -> {
            if (msg.what == 1) {
                Message message = Message.obtain();
                message.what = 0;
                message.obj = mTordObject.getGameId();
                mHandler.sendMessageDelayed(message, 90000L);
                helper.updateGameSkipStatus(mTordObject.getGameId(), 0);
                helper.updateGameSkipStatusTime(mTordObject.getGameId(), AndroidUtilities.getCurrentTime() + 90000L);
                WorkLauncher.scheduleTordSkipService(mTordObject.getGameId(), callbackChoiceResponse);
            } else {
                hideProgressBar();
                Toast.makeText(getApplicationContext(),
                        R.string.into_toast_dare_answer_skip_truth_failed_connection,
                        Toast.LENGTH_SHORT
                ).show();
            }
            return true;
        });
        NetworkUtils.isNetworkAvailable(mNetworkHandler1);
    }

    private void onToolbarClicked() {
        if (mTordObject == null) {
            return;
        }
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObject == null) {
            return;
        }
        mTordObject = tordObject;
        Intent intent = new Intent(TruthSkipActivity.this, ViewTordProfileActivity.class);
        intent.putExtra("tordObject", mTordObject);
        startActivityForResult(intent, 200);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    private void showGameSettings() {
        BottomSheet.Builder builder1 = new BottomSheet.Builder(this);
        builder1.setUseHardwareLayer(false);
        builder1.setApplyBottomPadding(false);
        builder1.setApplyTopPadding(true);
        builder1.setDimBehind(true);
        View view;
        view = getLayoutInflater().inflate(R.layout.bottom_sheet_tord_game_settings, null);
        builder1.setCustomView(view);

        MultiStateView recyclerViewMultiState = ViewUtil.findById(view, R.id.into_multi_state);
        RecyclerView recyclerView = ViewUtil.findById(view, R.id.into_recycler_view);

        int gameMode = mTordObject.getGameMode();
        int gamePlayStyle = mTordObject.getGamePlayStyle();
        int gameContent = mTordObject.getGameContent();
        int gameLives = mTordObject.getGameLives();
        int gameSkipping = mTordObject.getGameSkipping();
        int gameTimeLimit = mTordObject.getGameTimeLimit();
        // 1 = vertical orientation
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), 1, false));
        recyclerView.setHasFixedSize(true);
        List<AcceptTordObject> items = new ArrayList<>();
        items.add(new AcceptTordObject(1, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));
        items.add(new AcceptTordObject(2, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));
        items.add(new AcceptTordObject(3, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));
        items.add(new AcceptTordObject(4, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));
        items.add(new AcceptTordObject(5, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));
        items.add(new AcceptTordObject(6, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));
        GameSettingsAdapter gameSettingsAdapter = new GameSettingsAdapter(this, items);
        recyclerView.setAdapter(gameSettingsAdapter);
        recyclerViewMultiState.setViewState(MultiStateView.ViewState.CONTENT);

        BottomSheet sheetDialog = builder1.create();
        sheetDialog.setAllowNestedScroll(true);
        sheetDialog.show();
        sheetDialog.setBackgroundColor(ContextCompat.getColor(this, R.color.into_dare_bg_dark));
    }

    private void showHistory() {
        if (mTordObject == null) {
            return;
        }
        BottomSheet.Builder builder1 = new BottomSheet.Builder(this);
        builder1.setUseHardwareLayer(false);
        builder1.setApplyBottomPadding(false);
        builder1.setApplyTopPadding(true);
        builder1.setDimBehind(true);
        View view;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            view = getLayoutInflater().inflate(R.layout.bottom_sheet_history_large, null);
        } else {
            view = getLayoutInflater().inflate(R.layout.bottom_sheet_history, null);
        }
        builder1.setCustomView(view);

        TabLayout tabLayout = ViewUtil.findById(view, R.id.into_tab_layout);
        if (mTordObject.getGameMode() == 2 && mTordObject.getGamePlayStyle() == 2) {
            tabLayout.setVisibility(View.GONE);
            loadReceivedHistory(view);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    mHistoryPosition = tab.getPosition();
                    if (mHistoryPosition == 0) {
                        loadSentHistory(view);
                    } else {
                        loadReceivedHistory(view);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            loadSentHistory(view);
        }

        BottomSheet sheetDialog = builder1.create();
        sheetDialog.show();
        sheetDialog.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));
    }

    private void showLikes() {
        BottomSheet.Builder builder1 = new BottomSheet.Builder(this);
        builder1.setUseHardwareLayer(false);
        builder1.setApplyBottomPadding(false);
        builder1.setApplyTopPadding(true);
        builder1.setDimBehind(true);
        View view;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            view = getLayoutInflater().inflate(R.layout.bottom_sheet_hashtag_large, null);
        } else {
            view = getLayoutInflater().inflate(R.layout.bottom_sheet_hashtag, null);
        }
        builder1.setCustomView(view);
        TagContainerLayout mTagsContainerLayout = ViewUtil.findById(view, R.id.into_tags);
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObject == null) {
            return;
        }
        String[] list = tordObject.getRecipientLikes().split(",");
        List likes = new ArrayList<String>();
        Collections.addAll(likes, list);
        mTagsContainerLayout.setTags(likes);
        BottomSheet sheetDialog = builder1.create();
        sheetDialog.show();
        sheetDialog.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg_view));
    }

    private void showLimits() {
        BottomSheet.Builder builder1 = new BottomSheet.Builder(this);
        builder1.setUseHardwareLayer(false);
        builder1.setApplyBottomPadding(false);
        builder1.setApplyTopPadding(true);
        builder1.setDimBehind(true);
        View view;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            view = getLayoutInflater().inflate(R.layout.bottom_sheet_hashtag_large, null);
        } else {
            view = getLayoutInflater().inflate(R.layout.bottom_sheet_hashtag, null);
        }
        builder1.setCustomView(view);
        TagContainerLayout mTagsContainerLayout = ViewUtil.findById(view, R.id.into_tags);
        mTagsContainerLayout.setTagBackgroundColor(ContextCompat.getColor(this, R.color.into_limits_dark));
        mTagsContainerLayout.setTagBorderColor(ContextCompat.getColor(this, R.color.into_limits_dark));
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObject == null) {
            return;
        }
        String[] list = tordObject.getRecipientLimits().split(",");
        List likes = new ArrayList<String>();
        Collections.addAll(likes, list);
        mTagsContainerLayout.setTags(likes);
        BottomSheet sheetDialog = builder1.create();
        sheetDialog.show();
        sheetDialog.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg_view));
    }

    private void showMessageHistory(int position, boolean isReceived) {
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObject == null) {
            return;
        }
        String message = "";
        if (position == 1) {
            message = isReceived ? tordObject.getGameReactionMessageReceived1() : tordObject.getGameReactionMessage1();
        } else if (position == 2) {
            message = isReceived ? tordObject.getGameReactionMessageReceived2() : tordObject.getGameReactionMessage2();
        } else if (position == 3) {
            message = isReceived ? tordObject.getGameReactionMessageReceived3() : tordObject.getGameReactionMessage3();
        } else if (position == 4) {
            message = isReceived ? tordObject.getGameReactionMessageReceived4() : tordObject.getGameReactionMessage4();
        } else if (position == 5) {
            message = isReceived ? tordObject.getGameReactionMessageReceived5() : tordObject.getGameReactionMessage5();
        }
        BottomSheet.Builder builder1 = new BottomSheet.Builder(this);
        builder1.setUseHardwareLayer(false);
        builder1.setApplyBottomPadding(false);
        builder1.setApplyTopPadding(true);
        builder1.setDimBehind(true);
        builder1.setDimAmount(80);
        View view;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            view = getLayoutInflater().inflate(R.layout.bottom_sheet_message_large, null);
        } else {
            view = getLayoutInflater().inflate(R.layout.bottom_sheet_message, null);
        }
        builder1.setCustomView(view);

        TextView expectationDescText = ViewUtil.findById(view, R.id.into_expectation_desc);
        expectationDescText.setText(message);

        BottomSheet sheetDialog = builder1.create();
        sheetDialog.show();
        sheetDialog.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.into_dare_bg));
    }

    private void showProgressBar(final String message, boolean isTord) {
        AndroidUtilities.runOnUIThread(
                () -> {
                    if (mProgressDialog != null) {
                        int progressBarTheme;
                        if (isTord) {
                            progressBarTheme = R.style.into_progress_style_tord;
                            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                                progressBarTheme = R.style.into_progress_style_tord_large;
                            }
                            // Tord tablets
                            if (AndroidUtilities.getTabletOption() == 1) {
                                if (!Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                                    progressBarTheme = R.style.into_progress_style_tablet_1_tord;
                                } else {
                                    progressBarTheme = R.style.into_progress_style_tablet_1_tord_large;
                                }
                            } else if (AndroidUtilities.getTabletOption() == 2) {
                                if (!Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                                    progressBarTheme = R.style.into_progress_style_tablet_1_tord;
                                } else {
                                    progressBarTheme = R.style.into_progress_style_tablet_1_tord_large;
                                }
                            }
                        } else {
                            progressBarTheme = R.style.into_progress_style_truth;
                            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                                progressBarTheme = R.style.into_progress_style_truth_large;
                            }

                            // Truth tablets
                            if (AndroidUtilities.getTabletOption() == 1) {
                                if (!Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                                    progressBarTheme = R.style.into_progress_style_tablet_1_truth;
                                } else {
                                    progressBarTheme = R.style.into_progress_style_tablet_1_truth_large;
                                }
                            } else if (AndroidUtilities.getTabletOption() == 2) {
                                if (!Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                                    progressBarTheme = R.style.into_progress_style_tablet_1_truth;
                                } else {
                                    progressBarTheme = R.style.into_progress_style_tablet_1_truth_large;
                                }
                            }
                        }
                        mProgressDialog.dismiss();
                        mProgressDialog = new ProgressDialog(TruthSkipActivity.this, progressBarTheme);
                        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_blocking));
                        mProgressDialog.setCancelable(false);
                        mProgressDialog.setMessage(message);
                        mProgressDialog.show();
                    }
                }
        );
    }

    private void showRateDialog() {
        BottomSheet.Builder builder1 = new BottomSheet.Builder(this);
        builder1.setUseHardwareLayer(false);
        builder1.setApplyBottomPadding(false);
        builder1.setApplyTopPadding(true);
        builder1.setDimBehind(true);
        View view;
        view = getLayoutInflater().inflate(
                Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                        R.layout.into_view_rate_paid_profile_large : R.layout.into_view_rate_paid_profile,
                null
        );
        builder1.setCustomView(view);
        BottomSheet sheetDialog = builder1.create();
        sheetDialog.show();
        sheetDialog.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));
        RatingBar mRate = ViewUtil.findById(view, R.id.into_rate);
        sheetDialog.setOnDismissListener(dialog -> {
            int rating = mRate.getCount() > 0 ? mRate.getCount() : 5;
            WorkLauncher.schedulePaidCompleteTordService(mTordObject.getTordSessionId(), rating, 0);
            deleteTordSession();
        });
        mRate.setOnRatingChangeListener((ratingBar1, rating, fromUser) -> {
            mTordObject.setTordSessionRated(1);
            helper.updateTordSessionRated(mTordObject.getGameId(), 1);
            AndroidUtilities.runOnUIThread(
                    sheetDialog::dismiss,
                    200
            );
        });

        String username = mTordObject.getRecipientUsername();
        String nickname = username.substring(0, 1).toUpperCase();
        String rightPart = username.substring(1);
        String capitalNickname = nickname + rightPart;
        TextView title = ViewUtil.findById(view, R.id.into_title);
        title.setText(capitalNickname);
        TextView desc = ViewUtil.findById(view, R.id.into_desc);
        desc.setText(getString(R.string.into_rate_paid_tord_profile, capitalNickname));
        int radius;
        String profileSmall;
        String tabletImageSize;
        if (AndroidUtilities.getTabletOption() == 0) {
            radius = AndroidUtilities.dp(50);
            profileSmall = mTordObject.getRecipientProfileMedium();
            tabletImageSize = "100_100";
        } else if (AndroidUtilities.getTabletOption() == 1) {
            radius = AndroidUtilities.dp(70);
            profileSmall = mTordObject.getRecipientProfileMedium();
            tabletImageSize = "140_140";
        } else {
            radius = AndroidUtilities.dp(90);
            profileSmall = mTordObject.getRecipientProfileLarge();
            tabletImageSize = "200_200";
        }
        BackupImageView profilePhoto = ViewUtil.findById(view, R.id.into_profile_image);
        profilePhoto.setRoundRadius(radius);
        profilePhoto.setPivotX(0);
        profilePhoto.setPivotY(0);
        profilePhoto.setImage(profileSmall, tabletImageSize, ContextCompat.getDrawable(this, R.drawable.into_avatar_placeholder_big));
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.localTordPingReceived) {
            int gameId = (int) args[0];
            if (mTordObject == null) {
                return;
            }
            if (gameId != mTordObject.getGameId()) {
                return;
            }
            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            if (tordObject == null) {
                return;
            }
            notificationManager.cancel(tordObject.getPingNotification1());
            notificationManager.cancel(tordObject.getPingNotification2());
            notificationManager.cancel(tordObject.getPingNotification3());
        } else if (id == NotificationCenter.localTordAskTruthReceived) {
            int gameId = (int) args[0];
            if (mTordObject == null) {
                return;
            }
            if (gameId != mTordObject.getGameId()) {
                return;
            }
            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            if (tordObject == null) {
                return;
            }
            notificationManager.cancel(tordObject.getGameTordAskTruthNotification());
        } else if (id == NotificationCenter.localTordSkipTruthSentSuccess) {
            int gameId = (int) args[0];
            if (mTordObject == null) {
                return;
            }
            if (gameId != mTordObject.getGameId()) {
                return;
            }
            if (mHandler != null) {
                mHandler.removeMessages(0);
            }
            hideProgressBar();
            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            if (tordObject != null && isInFront) {
                mFinishing = true;
                Intent intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                intent.putExtra("tordObject", tordObject);
                startActivity(intent);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
                finish();
            } else {
                mFinishing = true;
                finish();
            }
        } else if (id == NotificationCenter.localTordSkipTruthSentFailed) {
            int gameId = (int) args[0];
            if (mTordObject == null) {
                return;
            }
            if (gameId != mTordObject.getGameId()) {
                return;
            }
            if (mHandler != null) {
                mHandler.removeMessages(0);
            }
            hideProgressBar();
        } else if (id == NotificationCenter.localTordGameEnded) {
            int gameId = (int) args[0];
            if (mTordObject == null) {
                return;
            }
            if (gameId != mTordObject.getGameId()) {
                return;
            }

            String username = mTordObject.getRecipientUsername();
            String firstLetter = username.substring(0, 1).toUpperCase();
            String rightPart = username.substring(1);
            String capitalUsername = firstLetter + rightPart;

            Toast.makeText(getApplicationContext(),
                    getString(R.string.into_toast_game_ended, capitalUsername),
                    Toast.LENGTH_SHORT).show();
            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            if (tordObject != null && isInFront) {
                mFinishing = true;
                Intent intent = new Intent(getApplicationContext(), GameEndedActivity.class);
                intent.putExtra("tordObject", tordObject);
                startActivity(intent);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
                finish();
            } else {
                mFinishing = true;
                finish();
            }
        } else if (id == NotificationCenter.localUpdateBlockedSuccess) {
            if (mHandler != null) {
                mHandler.removeMessages(1);
            }
            hideProgressBar();
        } else if (id == NotificationCenter.localUpdateBlockedFailed) {
            if (mHandler != null) {
                mHandler.removeMessages(1);
            }
            hideProgressBar();
        } else if (id == NotificationCenter.localTordUpdateFavorite) {
            if (mTordObject == null) {
                return;
            }
            int acctId = (int) args[0];
            if (acctId != mTordObject.getRecipientAcctId()) {
                return;
            }
            mFavorite.setVisibility(helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId())
                    ? View.VISIBLE : View.GONE);
        } else if (id == NotificationCenter.localSubscriptionSuccess) {
            setSkipProgress(mTordObject.getAcctIdSkipsUsed());
        } else if (id == NotificationCenter.localTordFinishActivity) {
            if (!isInFront) {
                mFinishing = true;
                finish();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (mFinishing) {
            return;
        }
        overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            mFinishing = true;
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (isTaskRoot()) {
            mFinishing = true;
            startActivity(new Intent(TruthSkipActivity.this, MainActivity.class));
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            setContentView(R.layout.activity_truth_skip_large);
        } else {
            setContentView(R.layout.activity_truth_skip);
        }
        if (Prefs.getBoolean("lockedUntilVerified", false)) {
            startActivity(new Intent(getApplicationContext(), LockTillVerifiedActivity.class));
            finish();
            return;
        }
        if (Prefs.getBoolean("lockedUntilUpdated", false)) {
            startActivity(new Intent(getApplicationContext(), NewUpdateActivity.class));
            finish();
            return;
        }
        initViews();
        initProgressDialog();
        initDrawables();
        initData(savedInstanceState);
        initAds();
    }

    @Override
    protected void onDestroy() {
        if (mAdView != null && !Prefs.getBoolean("userSubscriptionActive", false)
                && Prefs.getBoolean("userAdsApproved", false)
                && Prefs.getBoolean("userAdsConsentApproved", false)) {
            mAdView.destroy();
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mNetworkHandler1 != null) {
            mNetworkHandler1.removeCallbacksAndMessages(null);
        }
        if (mNetworkHandler2 != null) {
            mNetworkHandler2.removeCallbacksAndMessages(null);
        }
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.emojiDidLoad);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordPinged);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordPingReceived);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordAskTruthReceived);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordSkipTruthSentSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordSkipTruthSentFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordAskRequestedSkipSentSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordAskRequestedSkipSentFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordForceSkipSentSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordForceSkipSentFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordUpdateFavorite);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordGameEnded);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localSubscriptionSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordFinishActivity);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (mAdView != null && !Prefs.getBoolean("userSubscriptionActive", false)
                && Prefs.getBoolean("userAdsApproved", false)
                && Prefs.getBoolean("userAdsConsentApproved", false)) {
            mAdView.pause();
        }
        super.onPause();
        isInFront = false;
        if (UserConfig.appLocked) {
            finish();
        }
    }

    public void onRefundDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            view = inflater.inflate(R.layout.into_alert_view_dark_large, null);
        } else {
            view = inflater.inflate(R.layout.into_alert_view_dark, null);
        }
        builder.setView(view);
        TextView title = ViewUtil.findById(view, R.id.into_title_error);
        title.setText(getString(R.string.into_tord_session_refund_title));
        TextView desc = ViewUtil.findById(view, R.id.into_desc_error);
        String name = mTordObject.getRecipientUsername();
        String nameTemp = name.substring(0, 1).toUpperCase();
        String remaining = name.substring(1);
        String modifiedName = nameTemp + remaining;
        String descText = "";
        if (mTordObject.getRecipientProfileType() == 1) {
            long time = mTordObject.getTordRefundTimeOut() - AndroidUtilities.getCurrentTime();
            descText = mTordObject.getRecipientsTurn() == 1 ? getString(R.string.into_tord_session_refund_desc, modifiedName, AndroidUtilities.formatTimeLeft(time)) : getString(R.string.into_tord_session_refund_desc2, AndroidUtilities.formatTimeLeft(time));
        } else {
            long time = mTordObject.getTordReplyTimeOut() - AndroidUtilities.getCurrentTime();
            descText = mTordObject.getRecipientsTurn() == 0 ? getString(R.string.into_tord_session_reply_desc, AndroidUtilities.formatTimeLeft(time), modifiedName) : getString(R.string.into_tord_session_reply_desc2, modifiedName, modifiedName, AndroidUtilities.formatTimeLeft(time), modifiedName);
        }
        desc.setText(descText);
        builder.setPositiveButton(R.string.into_btn_okay,
                null);
        float fontSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? AndroidUtilities.dp(15) : AndroidUtilities.dp(14);
        int tabletOption = AndroidUtilities.getTabletOption();
        if (tabletOption == 1) {
            fontSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? AndroidUtilities.dp(18) : AndroidUtilities.dp(17);
        } else if (tabletOption == 2) {
            fontSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? AndroidUtilities.dp(18) : AndroidUtilities.dp(17);
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        mTordObject = savedInstanceState.getParcelable("tordObject");
        if (getIntent().hasExtra("notification")) {
            isInFront = true;
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityUpdateTabDareFragment);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordFinishActivity);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null && !Prefs.getBoolean("userSubscriptionActive", false)
                && Prefs.getBoolean("userAdsApproved", false)
                && Prefs.getBoolean("userAdsConsentApproved", false)) {
            mAdView.resume();
        }
        isInFront = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("tordObject", mTordObject);
        outState.putBoolean("notification", true);
        super.onSaveInstanceState(outState);
    }

    public void setRoundProgress(String progress) {
        int textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 14 : 13);
        if (AndroidUtilities.getTabletOption() == 1) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17 : 16);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17 : 16);
        }
        SpannableBuilder builder = new SpannableBuilder(this);
        builder.createStyle()
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.white))
                .setDpSize(textSize)
                .setFont("fonts/Poppins-Bold.ttf")
                .apply()
                .append(progress);
        builder.clearStyle();
        builder.createStyle()
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.into_dare_round))
                .setDpSize(textSize)
                .setFont("fonts/Poppins-Medium.ttf")
                .apply()
                .append((mTordObject.getGameMode() == 2 && mTordObject.getGamePlayStyle() == 2) ? " / 5" : " / 3");
        mRoundProgress.setText(builder.build());
    }

    public void setSkipProgress(int count) {
        if (Prefs.getBoolean("userSubscriptionActive", false)) {
            mTotalSkipsUsed.setVisibility(View.GONE);
        } else {
            int textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 14 : 13);
            if (AndroidUtilities.getTabletOption() == 1) {
                textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 16 : 15);
            } else if (AndroidUtilities.getTabletOption() == 2) {
                textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 16 : 15);
            }
            SpannableBuilder builder = new SpannableBuilder(this);
            builder.createStyle()
                    .setColor(ContextCompat.getColor(getApplicationContext(), R.color.into_dare_btn_tord_total_skips_used_text))
                    .setDpSize(textSize)
                    .setFont("fonts/Poppins-SemiBold.ttf")
                    .apply()
                    .append(String.valueOf(count));
            builder.clearStyle();
            builder.createStyle()
                    .setColor(ContextCompat.getColor(getApplicationContext(), R.color.into_dare_btn_tord_total_skips_text))
                    .setDpSize(textSize)
                    .setFont("fonts/Poppins-SemiBold.ttf")
                    .apply()
                    .append(" / 1");
            mTotalSkipsUsed.setText(builder.build());
        }
    }

    public void showMaskedPlus() {
        startActivity(new Intent(TruthSkipActivity.this, SubscriptionActivity.class));
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    private static class MyHandler extends Handler {

        private final WeakReference mActivity;

        MyHandler(TruthSkipActivity activity) {
            mActivity = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TruthSkipActivity activity = (TruthSkipActivity) mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case 0: {
                        activity.helper.updateGameSkipStatus((int) msg.obj, -1);
                        activity.helper.updateGameSkipStatusTime((int) msg.obj, 0L);
                        WorkManager.getInstance(DareApp.getInstance()).cancelUniqueWork(String.valueOf(msg.obj));
                        NotificationCenter.getInstance().postNotificationName(
                                NotificationCenter.localTordSkipTruthSentFailed,
                                msg.obj
                        );
                        Toast.makeText(activity,
                                activity.getString(R.string.into_toast_dare_skipped_failed),
                                Toast.LENGTH_SHORT
                        ).show();
                        break;
                    }
                    case 1: {
                        WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("blockUserService");
                        activity.hideProgressBar();
                        Toast.makeText(activity,
                                activity.getString(R.string.into_toast_block_general_failed),
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                }
            }
        }
    }
}
