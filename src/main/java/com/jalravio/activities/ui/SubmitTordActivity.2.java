package com.jalravio.activities.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Screen where the player enters or picks the truth or dare to send to the recipient. It is also
 * registered as a NotificationCenter delegate.
 */
public class SubmitTordActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Set only when the screen is opened from a notification intent that carries the
     * "notification" extra.
     */
    private boolean isInFront;
    /**
     * True when the recipient already used a skip on the current question. In that case one of the
     * three preset options may be dimmed.
     */
    private boolean mSkipUsed;

    private TordObject mTordObject;

    private LinearLayout mSwitchHolder;
    private BackupImageView mProfilePhoto;
    private TextView mUsername;
    private ImageView mVerified;
    private ImageView mPaidProfile;
    private TextView mIntoLivesText;
    private ImageView mFavorite;

    private ImageView mSubmitBg;
    private TextView mContentTitle;
    private TextView mContentSubTitle;
    private TextView mSubTitle;
    private ImageView mTitleIcon;
    private TextView mTitleText;
    private ImageView mSeparator;

    private EditText mRandomText0;
    private ImageView mCheckBox0;
    private ImageView mWaitLine0;

    private TextView mRandomText1;
    private ImageView mCheckBox1;
    private ImageView mWaitLine1;

    private TextView mRandomText2;
    private ImageView mCheckBox2;
    private ImageView mWaitLine2;

    private TextView mRandomText3;
    private ImageView mCheckBox3;

    private RoundedImageView mBtnSubmit;
    private TextView mBtnSubmitDisabledText;

    private Handler mHandler;

    private ImageButton  mShuffle;

    /**
     * Index of the dimmed preset option, 1 to 3. It stays 0 when no skip was used or no option
     * matched the text already asked.
     */
    private int mDisableOption;

    /**
     * Fills every view from mTordObject, which comes from the saved state or from the intent's
     * "tordObject" extra. When no object is available, nothing is populated, including the final
     * showMessage(false).
     */
    private void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restore value of members from saved state
            SubmitTordActivity.this.onRestoreInstanceState(savedInstanceState);
        } else {
            if (getIntent() != null) {
                if (getIntent().getExtras() != null) {
                    mTordObject = getIntent().getExtras().getParcelable("tordObject");
                    // Opening from a notification posts two events: one refreshes the main
                    // activity's dare tab, the other finishes the local tord activity.
                    if (getIntent().hasExtra("notification")) {
                        isInFront = true;
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityUpdateTabDareFragment);
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordFinishActivity);
                    }
                }
            }
        }

        if (mTordObject != null) {
            // Clears every game notification tied to this game so that none stays in the tray once
            // the screen is open.
            notificationManager.cancel(mTordObject.getGameAnswerRateNotification());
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
            // Needs a username of at least one character. For example, "sam" becomes "Sam".
            username = username.substring(0, 1).toUpperCase() + username.substring(1);

            mUsername.setText(username);

            // The size key and the corner radius go together. Phones use "48_48" with a 20dp
            // radius, and any tablet option above 0 uses "60_60" with 22.5dp.
            String profilePhoto = "48_48";
            int radius = AndroidUtilities.dp(20);
            if (AndroidUtilities.getTabletOption() > 0) {
                radius = AndroidUtilities.dp(22.5f);
                profilePhoto = "60_60";
            }

            mProfilePhoto.setRoundRadius(radius);
            mProfilePhoto.setPivotX(0);
            mProfilePhoto.setPivotY(0);
            // The preference defaults to 1, so the regular small photo is shown unless the user
            // changed it. When it is off and the profile is flagged NSFW, the NSFW variant is
            // loaded instead.
            boolean alwaysAllowNSFW = Prefs.getInt("alwaysShowNSFW", 1) == 1;
            if (alwaysAllowNSFW) {
                mProfilePhoto.setImage(mTordObject.getRecipientProfileSmall(), profilePhoto,
                        ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_avatar_placeholder_small));
            } else {
                if (mTordObject.getRecipientProfileIsNSFW() == 1) {
                    mProfilePhoto.setImage(mTordObject.getRecipientProfileNSFW(), profilePhoto,
                            ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_avatar_placeholder_small));
                } else {
                    mProfilePhoto.setImage(mTordObject.getRecipientProfileSmall(), profilePhoto,
                            ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_avatar_placeholder_small));
                }
            }

            if (mTordObject.getGameLives() == 1) {
                mIntoLivesText.setVisibility(View.VISIBLE);
                mIntoLivesText.setText(String.valueOf(mTordObject.getAcctIdLivesLeft()));
            }

            if (mTordObject.getRecipientVerified() == 1) {
                mVerified.setVisibility(View.VISIBLE);
                if (mTordObject.getRecipientProfileType() == 1) {
                    mPaidProfile.setVisibility(View.VISIBLE);
                }
            }

            if (helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId())) {
                mFavorite.setVisibility(View.VISIBLE);
            }

            // The mirrored turn count is used only for mode 2 with play style 2. Every other
            // combination shows the traditional count.
            int round = mTordObject.getGameMode() == 2 && mTordObject.getGamePlayStyle() == 2 ? mTordObject.getGameMirroredTotalCompletedTurns() : mTordObject.getGameTraditionalTotalCompletedTurns();
            setRoundProgress(String.valueOf(round));

            int game_mode = mTordObject.getGameMode();
            int game_play_style = mTordObject.getGamePlayStyle();
            int tord_choice = mTordObject.getTordChoice();

            // Play style 1 has no shuffle control.
            if (game_play_style == 1) {
                mShuffle.setVisibility(View.GONE);
            }

            // A tord_choice of 1 selects truth styling. Any other value gets dare styling.
            mContentTitle.setTextColor(ContextCompat.getColor(getApplicationContext(), tord_choice == 1 ? R.color.into_submit_truth_content_title : R.color.into_submit_dare_content_title));
            mContentSubTitle.setTextColor(ContextCompat.getColor(getApplicationContext(), tord_choice == 1 ? R.color.into_submit_truth_content_sub_title : R.color.into_submit_dare_content_sub_title));
            mSubTitle.setText(tord_choice == 1 ? getString(R.string.into_dare_wants_truth) : getString(R.string.into_dare_wants_dare));
            mTitleText.setTextColor(ContextCompat.getColor(getApplicationContext(), tord_choice == 1 ? R.color.into_dare_btn_tord_truth_title_text : R.color.into_dare_btn_tord_dare_title_text));
            mSeparator.setColorFilter(ContextCompat.getColor(getApplicationContext(), tord_choice == 1 ? R.color.into_dare_btn_tord_truth_title_text : R.color.into_dare_btn_tord_dare_title_text));
            mTitleText.setText(tord_choice == 1 ? getString(R.string.into_dare_submit_truth) : getString(R.string.into_dare_submit_dare));
            mTitleIcon.setImageResource(tord_choice == 1 ? R.drawable.into_ic_dares_submit_truth_title_icon : R.drawable.into_ic_dares_submit_dare_title_icon);
            mBtnSubmit.setImageResource(tord_choice == 1 ? R.drawable.into_ic_dares_btn_blue : R.drawable.into_ic_dares_btn_purple);
            mRandomText0.setHint(tord_choice == 1 ? getString(R.string.into_dare_ask_truth) : getString(R.string.into_dare_enter_dare));
            mCheckBox0.setImageResource(tord_choice == 1 ? R.drawable.into_submit_truth_checkbox : R.drawable.into_submit_dare_checkbox);
            mCheckBox1.setImageResource(tord_choice == 1 ? R.drawable.into_submit_truth_checkbox : R.drawable.into_submit_dare_checkbox);
            mCheckBox2.setImageResource(tord_choice == 1 ? R.drawable.into_submit_truth_checkbox : R.drawable.into_submit_dare_checkbox);
            mCheckBox3.setImageResource(tord_choice == 1 ? R.drawable.into_submit_truth_checkbox : R.drawable.into_submit_dare_checkbox);
            mSubmitBg.setImageResource(tord_choice == 1 ? R.drawable.into_ic_dares_submit_truth_bg : R.drawable.into_ic_dares_submit_dare_bg);
            int gameContent = mTordObject.getGameContent();
            // Content levels 1 to 3 have their own subtitles. Any other value, including 0, falls
            // through to the extreme subtitle.
            if (gameContent == 1) {
                mContentSubTitle.setText(getString(R.string.into_dare_style_content_introduction));
            } else if (gameContent == 2) {
                mContentSubTitle.setText(getString(R.string.into_dare_style_content_playing));
            } else if (gameContent == 3) {
                mContentSubTitle.setText(getString(R.string.into_dare_style_content_sexy));
            } else {
                mContentSubTitle.setText(getString(R.string.into_dare_style_content_extreme));
            }

            // Mode 1 with play style 1 allows free text entry only. The margins grow with the
            // tablet option: 40/50dp on phones, 55/65dp at option 1 and 70/80dp otherwise. The
            // three preset options are hidden further down.
            if (game_mode == 1 && game_play_style == 1) {
                if (AndroidUtilities.getTabletOption() == 0) {
                    setMarginTop(mRandomText0, AndroidUtilities.dp(40));
                    setMarginTop(mWaitLine0, AndroidUtilities.dp(50));
                    mSeparator.setVisibility(View.GONE);
                } else if (AndroidUtilities.getTabletOption() == 1) {
                    setMarginTop(mRandomText0, AndroidUtilities.dp(55));
                    setMarginTop(mWaitLine0, AndroidUtilities.dp(65));
                    mSeparator.setVisibility(View.GONE);
                } else {
                    setMarginTop(mRandomText0, AndroidUtilities.dp(70));
                    setMarginTop(mWaitLine0, AndroidUtilities.dp(80));
                    mSeparator.setVisibility(View.GONE);
                }

                mTitleIcon.setVisibility(View.VISIBLE);
                mTitleText.setVisibility(View.VISIBLE);
                mTitleIcon.setImageResource(tord_choice == 1 ? R.drawable.into_ic_dares_submit_icon_title_truth_large : R.drawable.into_ic_dares_submit_icon_title_large);
                // dp() returns pixels, so the size is passed as COMPLEX_UNIT_PX to avoid scaling
                // it a second time.
                mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(AndroidUtilities.getTabletOption() == 0 ? 55 : 57));
                mRandomText0.setVisibility(View.VISIBLE);
                mSwitchHolder.setVisibility(View.VISIBLE);
                if (AndroidUtilities.getTabletOption() == 0) {
                    // With the large-text preference, phones get 20dp instead of 21dp, and tablets
                    // get 25dp instead of 24dp.
                    mRandomText0.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 20 : 21));
                } else {
                    if (AndroidUtilities.getTabletOption() == 1) {
                        mRandomText0.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 25 : 24));
                    } else {
                        mRandomText0.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 25 : 24));
                    }
                }
                mWaitLine0.setVisibility(View.VISIBLE);
                mWaitLine0.setColorFilter(ContextCompat.getColor(getApplicationContext(), tord_choice == 1 ? R.color.into_dare_btn_tord_truth_title_text : R.color.into_dare_btn_tord_dare_title_text));
                // The disabled submit label is sized 30/29dp on phones and 33/32dp on both tablet
                // options. The first value applies when large text is on.
                int size = AndroidUtilities.getTabletOption() == 0 ? AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 30 : 29) : AndroidUtilities.dp(AndroidUtilities.getTabletOption() == 1 ? Prefs.getBoolean("preferenceTextSizeLarge", false) ? 33 : 32 : Prefs.getBoolean("preferenceTextSizeLarge", false) ? 33 : 32);
                mBtnSubmitDisabledText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/SIGNATRA.TTF"));
                mBtnSubmitDisabledText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                mBtnSubmitDisabledText.setText(getString(R.string.into_btn_submit));

                mCheckBox0.setVisibility(View.GONE);
                mCheckBox1.setVisibility(View.GONE);
                mRandomText1.setVisibility(View.GONE);
                mWaitLine1.setVisibility(View.GONE);
                mCheckBox2.setVisibility(View.GONE);
                mRandomText2.setVisibility(View.GONE);
                mWaitLine2.setVisibility(View.GONE);
                mCheckBox3.setVisibility(View.GONE);
                mRandomText3.setVisibility(View.GONE);
            } else {
                // Mode 1 with play style 2 means picking one of the three preset texts. The
                // free-text field, its checkbox and its line are removed.
                if (game_mode == 1 && game_play_style == 2) {
                    mBtnSubmitDisabledText.setText(getString(R.string.into_btn_submit_choose));
                    mTitleIcon.setVisibility(View.VISIBLE);
                    mTitleText.setVisibility(View.VISIBLE);
                    // After a skip, the option equal to the text already asked is dimmed to 0.2
                    // alpha. The question text is the truth text for choice 1 and the dare text
                    // otherwise.
                    if (mTordObject.getRecipientSkipsUsedThisQuestion() == 1) {
                        mSkipUsed = true;
                        String random_text;
                        if (mTordObject.getTordChoice() == 1) {
                            random_text = mTordObject.getGameAskTruthText();
                        } else {
                            random_text = mTordObject.getGameAskDareText();
                        }
                        if (!TextUtils.isEmpty(random_text)) {
                            // These are separate ifs, not else-ifs. If several options equal the
                            // asked text, the highest index wins, e.g. options 1 and 3 both
                            // matching gives mDisableOption = 3.
                            if (!TextUtils.isEmpty(mTordObject.getGameRandomText1()) && random_text.equals(mTordObject.getGameRandomText1())) {
                                mDisableOption = 1;
                            }
                            if (!TextUtils.isEmpty(mTordObject.getGameRandomText2()) && random_text.equals(mTordObject.getGameRandomText2())) {
                                mDisableOption = 2;
                            }
                            if (!TextUtils.isEmpty(mTordObject.getGameRandomText3()) && random_text.equals(mTordObject.getGameRandomText3())) {
                                mDisableOption = 3;
                            }
                        }
                        if (mDisableOption == 1) {
                            mRandomText1.setAlpha(0.2f);
                            mCheckBox1.setAlpha(0.2f);
                        } else if (mDisableOption == 2) {
                            mRandomText2.setAlpha(0.2f);
                            mCheckBox2.setAlpha(0.2f);
                        } else if (mDisableOption == 3) {
                            mRandomText3.setAlpha(0.2f);
                            mCheckBox3.setAlpha(0.2f);
                        }
                    }
                    // INVISIBLE rather than GONE, so the switch holder still takes up its space in
                    // the layout.
                    mSwitchHolder.setVisibility(View.INVISIBLE);
                    mRandomText0.setVisibility(View.GONE);
                    mCheckBox0.setVisibility(View.GONE);
                    mWaitLine0.setVisibility(View.GONE);

                    mRandomText1.setText(mTordObject.getGameRandomText1());
                    mRandomText2.setText(mTordObject.getGameRandomText2());
                    mRandomText3.setText(mTordObject.getGameRandomText3());
                    mSeparator.setVisibility(View.VISIBLE);
                } else {
                    mBtnSubmitDisabledText.setText(getString(R.string.into_btn_submit_choose));
                    mTitleIcon.setVisibility(View.VISIBLE);
                    mTitleText.setVisibility(View.VISIBLE);
                    if (mTordObject.getRecipientSkipsUsedThisQuestion() == 1) {
                        mSkipUsed = true;
                        String random_text;
                        if (mTordObject.getTordChoice() == 1) {
                            random_text = mTordObject.getGameAskTruthText();
                        } else {
                            random_text = mTordObject.getGameAskDareText();
                        }
                        if (!TextUtils.isEmpty(random_text)) {
                            if (!TextUtils.isEmpty(mTordObject.getGameRandomText1()) && random_text.equals(mTordObject.getGameRandomText1())) {
                                mDisableOption = 1;
                            }
                            if (!TextUtils.isEmpty(mTordObject.getGameRandomText2()) && random_text.equals(mTordObject.getGameRandomText2())) {
                                mDisableOption = 2;
                            }
                            if (!TextUtils.isEmpty(mTordObject.getGameRandomText3()) && random_text.equals(mTordObject.getGameRandomText3())) {
                                mDisableOption = 3;
                            }
                        }
                        if (mDisableOption == 1) {
                            mRandomText1.setAlpha(0.2f);
                            mCheckBox1.setAlpha(0.2f);
                        } else if (mDisableOption == 2) {
                            mRandomText2.setAlpha(0.2f);
                            mCheckBox2.setAlpha(0.2f);
                        } else if (mDisableOption == 3) {
                            mRandomText3.setAlpha(0.2f);
                            mCheckBox3.setAlpha(0.2f);
                        }
                    }

                    mRandomText1.setText(mTordObject.getGameRandomText1());
                    mRandomText2.setText(mTordObject.getGameRandomText2());
                    mRandomText3.setText(mTordObject.getGameRandomText3());
                    mSeparator.setVisibility(View.VISIBLE);
                    mCheckBox0.setVisibility(View.VISIBLE);
                    mRandomText0.setVisibility(View.VISIBLE);
                    mSwitchHolder.setVisibility(View.VISIBLE);
                    mWaitLine0.setVisibility(View.VISIBLE);
                }

                // The three preset rows are shown in every layout except free-text-only mode.
                mCheckBox1.setVisibility(View.VISIBLE);
                mRandomText1.setVisibility(View.VISIBLE);
                mWaitLine1.setVisibility(View.VISIBLE);
                mCheckBox2.setVisibility(View.VISIBLE);
                mRandomText2.setVisibility(View.VISIBLE);
                mWaitLine2.setVisibility(View.VISIBLE);
                mCheckBox3.setVisibility(View.VISIBLE);
                mRandomText3.setVisibility(View.VISIBLE);
            }

            // A submission is still in progress when its status is 0 and the current time has not
            // yet reached the stored submit status time. In that case the progress bar is shown
            // again and a message is queued.
            if (AndroidUtilities.getCurrentTime() < mTordObject.getGameSubmitStatusTime() && mTordObject.getGameSubmitStatus() == 0) {
                // The message fires after 60000 ms, which is one minute. It carries what = 0, the
                // game id in obj and the tord choice in arg1, so the handler can tell which game
                // and which kind it belongs to.
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = mTordObject.getGameId();
                msg.arg1 = mTordObject.getTordChoice();
                mHandler.sendMessageDelayed(msg, 60000);

                showProgressBar(getString(mTordObject.getTordChoice() == 1 ? R.string.into_progress_dialog_submitting_truth : R.string.into_progress_dialog_submitting_dare), mTordObject.getTordChoice());
            }

            // Runs after all views are set up, on every path that had a tord object.
            showMessage(false);
        }
    }
}
