package com.jalravio.activities.ui;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.objects.TordObject;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.views.OnSingleClickListener;

public class SubmitTordActivity extends BaseActivity implements
        NotificationCenter.NotificationCenterDelegate {

    public static final String TAG;

    private SwitchCompat mSwitchSubmit;
    private ImageView mCheckBox0;
    private ImageView mCheckBox1;
    private ImageView mCheckBox2;
    private ImageView mCheckBox3;
    private EditText mRandomText0;
    /**
     * Used only together with mDisableOption and mDisableOptionHistory. On its own it blocks
     * nothing.
     */
    private boolean mSkipUsed;
    private TordObject mTordObject;
    /**
     * Compared with the option numbers 1 and 2 in the click handlers. When mSkipUsed is set, a
     * match stops that option from being selected.
     */
    private int mDisableOption;
    /**
     * Checked the same way as mDisableOption. A match in either field is enough to block the
     * option.
     */
    private int mDisableOptionHistory;
    /**
     * Shown exactly when one of the options is selected, with mBtnSubmitDisabledHolder hidden at
     * the same time.
     */
    private ConstraintLayout mBtnSubmitHolder;
    private ConstraintLayout mBtnSubmitDisabledHolder;

    // Fills the five sent-answer history rows from mTordObject.
    private void loadSentHistory(final View view) {

        // Row 1 of five. Any choice above 0 counts as a sent answer. Rows 2 to 5 repeat this block
        // with their own ids and getters, so keep any change in step across all five.
        if (mTordObject.getGameAnswerChoiceSent1() > 0) {
            final ImageView chatImage1 = (ImageView) ViewUtil.findById(view, R.id.into_message_1);
            // The circular selector is sized with AndroidUtilities.dp(42f). Its first colour is
            // transparent and its second is fashion_white_85. This background and the click
            // listener are set whether or not the chat icon ends up visible.
            chatImage1.setBackground(Theme.createSimpleSelectorCircleDrawable(
                    AndroidUtilities.dp(42f), ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85)));
            chatImage1.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // The first argument is the 1-based row number, matching this block. Rows 2 to
                    // 5 pass 2 to 5.
                    showMessageHistory(1,false);
                }
            });
            final ImageView reactionImage1 = (ImageView) ViewUtil
                    .findById(view, R.id.into_reaction_1);
            // The reaction and thumb views are made visible first. The checks below may hide the
            // reaction again or leave the thumb's image unchanged.
            reactionImage1.setVisibility(View.VISIBLE);
            final ImageView thumbImage1 = (ImageView) ViewUtil.findById(view, R.id.into_rate_1);
            thumbImage1.setVisibility(View.VISIBLE);
            final ImageView choiceImage1 = (ImageView) ViewUtil.findById(view, R.id.into_choice_1);
            choiceImage1.setVisibility(View.VISIBLE);
            // A choice of 1 gets the truth background. Any other positive choice gets the dare
            // background.
            choiceImage1.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                    mTordObject.getGameAnswerChoiceSent1() == 1 ?
                            R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            final TextView choiceText1 = (TextView) ViewUtil
                    .findById(view, R.id.into_choice_1_count);
            choiceText1.setVisibility(View.VISIBLE);
            final TextView answer1 = (TextView) ViewUtil.findById(view, R.id.into_choice_1_text);
            answer1.setVisibility(View.VISIBLE);

            String answerText1 = mTordObject.getGameAnswerChoiceTextSent1();

            // Only reaction codes above 0 are looked up through
            // AndroidUtilities.getReactionDrawable. Zero or a negative value hides the reaction
            // icon.
            if (mTordObject.getGameAnswerReactionSent1() > 0) {
                reactionImage1.setImageResource(
                        AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent1()));
            } else {
                reactionImage1.setVisibility(View.GONE);
            }
            // The chat icon is only made visible here, never hidden. With an empty or null
            // reaction message it keeps whatever visibility it already had.
            if (!TextUtils.isEmpty(mTordObject.getGameReactionMessage1())) {
                chatImage1.setVisibility(View.VISIBLE);
            }
            // For a rate above -1, a value of 1 shows thumbs up and every other value, including
            // 0, shows thumbs down. At -1 or below the thumb stays visible with the image it
            // already holds.
            if (mTordObject.getGameAnswerRateSent1() > (-1)) {
                thumbImage1.setImageResource(mTordObject.getGameAnswerRateSent1() == 1 ?
                        R.drawable.into_ic_dares_thumb_up_small :R.drawable.into_ic_dares_thumb_down_small );
            }
            answer1.setText(answerText1);
            final ImageView answerIcon1 = (ImageView) ViewUtil.findById(view, R.id.into_choice_1_icon);
            answerIcon1.setVisibility(View.VISIBLE);
        } else {
            // Only row 1 shows a placeholder text when nothing was sent. Rows 2 to 5 hide their
            // text entirely.
            final TextView answer1 = (TextView) ViewUtil.findById(view, R.id.into_choice_1_text);
            answer1.setVisibility(View.VISIBLE);
            answer1.setText(getString(R.string.no_sent_history));
            final ImageView chatImage1 = (ImageView) ViewUtil.findById(view, R.id.into_message_1);
            chatImage1.setVisibility(View.GONE);
            final ImageView reactionImage1 = (ImageView) ViewUtil
                    .findById(view, R.id.into_reaction_1);
            reactionImage1.setVisibility(View.GONE);
            final ImageView thumbImage1 = (ImageView) ViewUtil.findById(view, R.id.into_rate_1);
            thumbImage1.setVisibility(View.GONE);
            final TextView choiceText1 = (TextView) ViewUtil
                    .findById(view, R.id.into_choice_1_count);
            // Row 1 uses INVISIBLE for the count, choice and icon so they still take up layout
            // space. Rows 2 to 5 use GONE for the same views.
            choiceText1.setVisibility(View.INVISIBLE);
            final ImageView choiceImage1 = (ImageView) ViewUtil.findById(view, R.id.into_choice_1);
            choiceImage1.setVisibility(View.INVISIBLE);
            final ImageView answerIcon1 = (ImageView) ViewUtil.findById(view, R.id.into_choice_1_icon);
            answerIcon1.setVisibility(View.INVISIBLE);
        }


        if (mTordObject.getGameAnswerChoiceSent2() > 0) {
            final ImageView chatImage2 = (ImageView) ViewUtil.findById(view, R.id.into_message_2);
            chatImage2.setBackground(Theme.createSimpleSelectorCircleDrawable(
                    AndroidUtilities.dp(42f), ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85)));
            chatImage2.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(2,false);
                }
            });
            final ImageView reactionImage2 = (ImageView) ViewUtil
                    .findById(view, R.id.into_reaction_2);
            reactionImage2.setVisibility(View.VISIBLE);
            final ImageView thumbImage2 = (ImageView) ViewUtil.findById(view, R.id.into_rate_2);
            thumbImage2.setVisibility(View.VISIBLE);
            final ImageView choiceImage2 = (ImageView) ViewUtil.findById(view, R.id.into_choice_2);
            choiceImage2.setVisibility(View.VISIBLE);
            choiceImage2.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                    mTordObject.getGameAnswerChoiceSent2() == 1 ?
                            R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            final TextView choiceText2 = (TextView) ViewUtil
                    .findById(view, R.id.into_choice_2_count);
            choiceText2.setVisibility(View.VISIBLE);
            final TextView answer2 = (TextView) ViewUtil.findById(view, R.id.into_choice_2_text);
            answer2.setVisibility(View.VISIBLE);

            String answerText2 = mTordObject.getGameAnswerChoiceTextSent2();

            // These two debug logs exist for row 2 only.
            Log.d(TAG, "getGameAnswerReactionSent2 == " + mTordObject.getGameAnswerReactionSent2());
            Log.d(TAG, "getGameAnswerRateSent2 == " + mTordObject.getGameAnswerRateSent2());

            if (mTordObject.getGameAnswerReactionSent2() > 0) {
                reactionImage2.setImageResource(
                        AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent2()));
            } else {
                reactionImage2.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mTordObject.getGameReactionMessage2())) {
                chatImage2.setVisibility(View.VISIBLE);
            }
            if (mTordObject.getGameAnswerRateSent2() > (-1)) {
                thumbImage2.setImageResource(mTordObject.getGameAnswerRateSent2() == 1 ?
                        R.drawable.into_ic_dares_thumb_up_small :R.drawable.into_ic_dares_thumb_down_small );
            }
            answer2.setText(answerText2);
            final ImageView answerIcon2 = (ImageView) ViewUtil.findById(view, R.id.into_choice_2_icon);
            answerIcon2.setVisibility(View.VISIBLE);
        } else {
            final TextView answer2 = (TextView) ViewUtil.findById(view, R.id.into_choice_2_text);
            // For rows 2 to 5 the whole row collapses with GONE, including the answer text.
            answer2.setVisibility(View.GONE);
            final ImageView chatImage2 = (ImageView) ViewUtil.findById(view, R.id.into_message_2);
            chatImage2.setVisibility(View.GONE);
            final ImageView reactionImage2 = (ImageView) ViewUtil
                    .findById(view, R.id.into_reaction_2);
            reactionImage2.setVisibility(View.GONE);
            final ImageView thumbImage2 = (ImageView) ViewUtil.findById(view, R.id.into_rate_2);
            thumbImage2.setVisibility(View.GONE);
            final TextView choiceText2 = (TextView) ViewUtil
                    .findById(view, R.id.into_choice_2_count);
            choiceText2.setVisibility(View.GONE);
            final ImageView choiceImage2 = (ImageView) ViewUtil.findById(view, R.id.into_choice_2);
            choiceImage2.setVisibility(View.GONE);
            final ImageView answerIcon2 = (ImageView) ViewUtil.findById(view, R.id.into_choice_2_icon);
            answerIcon2.setVisibility(View.GONE);
        }


        if (mTordObject.getGameAnswerChoiceSent3() > 0) {
            final ImageView chatImage3 = (ImageView) ViewUtil.findById(view, R.id.into_message_3);
            chatImage3.setBackground(Theme.createSimpleSelectorCircleDrawable(
                    AndroidUtilities.dp(42f), ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85)));
            chatImage3.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(3,false);
                }
            });
            final ImageView reactionImage3 = (ImageView) ViewUtil
                    .findById(view, R.id.into_reaction_3);
            reactionImage3.setVisibility(View.VISIBLE);
            final ImageView thumbImage3 = (ImageView) ViewUtil.findById(view, R.id.into_rate_3);
            thumbImage3.setVisibility(View.VISIBLE);
            final ImageView choiceImage3 = (ImageView) ViewUtil.findById(view, R.id.into_choice_3);
            choiceImage3.setVisibility(View.VISIBLE);
            choiceImage3.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                    mTordObject.getGameAnswerChoiceSent3() == 1 ?
                            R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            final TextView choiceText3 = (TextView) ViewUtil
                    .findById(view, R.id.into_choice_3_count);
            choiceText3.setVisibility(View.VISIBLE);
            final TextView answer3 = (TextView) ViewUtil.findById(view, R.id.into_choice_3_text);
            answer3.setVisibility(View.VISIBLE);

            String answerText3 = mTordObject.getGameAnswerChoiceTextSent3();

            if (mTordObject.getGameAnswerReactionSent3() > 0) {
                reactionImage3.setImageResource(
                        AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent3()));
            } else {
                reactionImage3.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mTordObject.getGameReactionMessage3())) {
                chatImage3.setVisibility(View.VISIBLE);
            }
            if (mTordObject.getGameAnswerRateSent3() > (-1)) {
                thumbImage3.setImageResource(mTordObject.getGameAnswerRateSent3() == 1 ?
                        R.drawable.into_ic_dares_thumb_up_small :R.drawable.into_ic_dares_thumb_down_small );
            }
            answer3.setText(answerText3);
            final ImageView answerIcon3 = (ImageView) ViewUtil.findById(view, R.id.into_choice_3_icon);
            answerIcon3.setVisibility(View.VISIBLE);
        } else {
            final TextView answer3 = (TextView) ViewUtil.findById(view, R.id.into_choice_3_text);
            answer3.setVisibility(View.GONE);
            final ImageView chatImage3 = (ImageView) ViewUtil.findById(view, R.id.into_message_3);
            chatImage3.setVisibility(View.GONE);
            final ImageView reactionImage3 = (ImageView) ViewUtil
                    .findById(view, R.id.into_reaction_3);
            reactionImage3.setVisibility(View.GONE);
            final ImageView thumbImage3 = (ImageView) ViewUtil.findById(view, R.id.into_rate_3);
            thumbImage3.setVisibility(View.GONE);
            final TextView choiceText3 = (TextView) ViewUtil
                    .findById(view, R.id.into_choice_3_count);
            choiceText3.setVisibility(View.GONE);
            final ImageView choiceImage3 = (ImageView) ViewUtil.findById(view, R.id.into_choice_3);
            choiceImage3.setVisibility(View.GONE);
            final ImageView answerIcon3 = (ImageView) ViewUtil.findById(view, R.id.into_choice_3_icon);
            answerIcon3.setVisibility(View.GONE);
        }


        if (mTordObject.getGameAnswerChoiceSent4() > 0) {
            final ImageView chatImage4 = (ImageView) ViewUtil.findById(view, R.id.into_message_4);
            chatImage4.setBackground(Theme.createSimpleSelectorCircleDrawable(
                    AndroidUtilities.dp(42f), ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85)));
            chatImage4.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(4,false);
                }
            });
            final ImageView reactionImage4 = (ImageView) ViewUtil
                    .findById(view, R.id.into_reaction_4);
            reactionImage4.setVisibility(View.VISIBLE);
            final ImageView thumbImage4 = (ImageView) ViewUtil.findById(view, R.id.into_rate_4);
            thumbImage4.setVisibility(View.VISIBLE);
            final ImageView choiceImage4 = (ImageView) ViewUtil.findById(view, R.id.into_choice_4);
            choiceImage4.setVisibility(View.VISIBLE);
            choiceImage4.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                    mTordObject.getGameAnswerChoiceSent4() == 1 ?
                            R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            final TextView choiceText4 = (TextView) ViewUtil
                    .findById(view, R.id.into_choice_4_count);
            choiceText4.setVisibility(View.VISIBLE);
            final TextView answer4 = (TextView) ViewUtil.findById(view, R.id.into_choice_4_text);
            answer4.setVisibility(View.VISIBLE);

            String answerText4 = mTordObject.getGameAnswerChoiceTextSent4();

            if (mTordObject.getGameAnswerReactionSent4() > 0) {
                reactionImage4.setImageResource(
                        AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent4()));
            } else {
                reactionImage4.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mTordObject.getGameReactionMessage4())) {
                chatImage4.setVisibility(View.VISIBLE);
            }
            if (mTordObject.getGameAnswerRateSent4() > (-1)) {
                thumbImage4.setImageResource(mTordObject.getGameAnswerRateSent4() == 1 ?
                        R.drawable.into_ic_dares_thumb_up_small :R.drawable.into_ic_dares_thumb_down_small );
            }
            answer4.setText(answerText4);
            final ImageView answerIcon4 = (ImageView) ViewUtil.findById(view, R.id.into_choice_4_icon);
            answerIcon4.setVisibility(View.VISIBLE);
        } else {
            final TextView answer4 = (TextView) ViewUtil.findById(view, R.id.into_choice_4_text);
            answer4.setVisibility(View.GONE);
            final ImageView chatImage4 = (ImageView) ViewUtil.findById(view, R.id.into_message_4);
            chatImage4.setVisibility(View.GONE);
            final ImageView reactionImage4 = (ImageView) ViewUtil
                    .findById(view, R.id.into_reaction_4);
            reactionImage4.setVisibility(View.GONE);
            final ImageView thumbImage4 = (ImageView) ViewUtil.findById(view, R.id.into_rate_4);
            thumbImage4.setVisibility(View.GONE);
            final TextView choiceText4 = (TextView) ViewUtil
                    .findById(view, R.id.into_choice_4_count);
            choiceText4.setVisibility(View.GONE);
            final ImageView choiceImage4 = (ImageView) ViewUtil.findById(view, R.id.into_choice_4);
            choiceImage4.setVisibility(View.GONE);
            final ImageView answerIcon4 = (ImageView) ViewUtil.findById(view, R.id.into_choice_4_icon);
            answerIcon4.setVisibility(View.GONE);
        }


        // Unlike rows 1 to 4, row 5 never touches an into_choice_5_icon view in either branch.
        if (mTordObject.getGameAnswerChoiceSent5() > 0) {
            final ImageView chatImage5 = (ImageView) ViewUtil.findById(view, R.id.into_message_5);
            chatImage5.setBackground(Theme.createSimpleSelectorCircleDrawable(
                    AndroidUtilities.dp(42f), ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85)));
            chatImage5.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(5,false);
                }
            });
            final ImageView reactionImage5 = (ImageView) ViewUtil
                    .findById(view, R.id.into_reaction_5);
            reactionImage5.setVisibility(View.VISIBLE);
            final ImageView thumbImage5 = (ImageView) ViewUtil.findById(view, R.id.into_rate_5);
            thumbImage5.setVisibility(View.VISIBLE);
            final ImageView choiceImage5 = (ImageView) ViewUtil.findById(view, R.id.into_choice_5);
            choiceImage5.setVisibility(View.VISIBLE);
            choiceImage5.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                    mTordObject.getGameAnswerChoiceSent5() == 1 ?
                            R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            final TextView choiceText5 = (TextView) ViewUtil
                    .findById(view, R.id.into_choice_5_count);
            choiceText5.setVisibility(View.VISIBLE);
            final TextView answer5 = (TextView) ViewUtil.findById(view, R.id.into_choice_5_text);
            answer5.setVisibility(View.VISIBLE);

            String answerText5 = mTordObject.getGameAnswerChoiceTextSent5();

            if (mTordObject.getGameAnswerReactionSent5() > 0) {
                reactionImage5.setImageResource(
                        AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent5()));
            } else {
                reactionImage5.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mTordObject.getGameReactionMessage5())) {
                chatImage5.setVisibility(View.VISIBLE);
            }
            if (mTordObject.getGameAnswerRateSent5() > (-1)) {
                thumbImage5.setImageResource(mTordObject.getGameAnswerRateSent5() == 1 ?
                        R.drawable.into_ic_dares_thumb_up_small :R.drawable.into_ic_dares_thumb_down_small );
            }
            answer5.setText(answerText5);
        } else {
            final TextView answer5 = (TextView) ViewUtil.findById(view, R.id.into_choice_5_text);
            answer5.setVisibility(View.GONE);
            final ImageView chatImage5 = (ImageView) ViewUtil.findById(view, R.id.into_message_5);
            chatImage5.setVisibility(View.GONE);
            final ImageView reactionImage5 = (ImageView) ViewUtil
                    .findById(view, R.id.into_reaction_5);
            reactionImage5.setVisibility(View.GONE);
            final ImageView thumbImage5 = (ImageView) ViewUtil.findById(view, R.id.into_rate_5);
            thumbImage5.setVisibility(View.GONE);
            final TextView choiceText5 = (TextView) ViewUtil
                    .findById(view, R.id.into_choice_5_count);
            choiceText5.setVisibility(View.GONE);
            final ImageView choiceImage5 = (ImageView) ViewUtil.findById(view, R.id.into_choice_5);
            choiceImage5.setVisibility(View.GONE);
        }
    }

    /**
     * Selects the entered-text option. The text field must be non-empty first, and a second tap
     * toggles the option off.
     */
    private void onCheckBox0Clicked() {
        final int length = mRandomText0.getText().length();

        // An empty field blocks selection. The toast text depends on getTordChoice(): 1 picks the
        // truth prompt, anything else the dare prompt.
        if (length == 0) {
            Toast.makeText(getApplicationContext(), mTordObject.getTordChoice() == 1 ?
                    R.string.into_toast_dare_enter_truth : R.string.into_toast_dare_enter_dare,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // The options behave as a single-choice group. The tapped box flips and the other three
        // are cleared.
        mCheckBox0.setSelected(!mCheckBox0.isSelected());
        mCheckBox1.setSelected(false);
        mCheckBox2.setSelected(false);
        mCheckBox3.setSelected(false);
        // The two submit holders are kept mutually exclusive. The enabled one is visible exactly
        // when this box ends up selected, and the disabled one otherwise.
        mBtnSubmitDisabledHolder.setVisibility(mCheckBox0.isSelected() ? View.GONE : View.VISIBLE);
        mBtnSubmitHolder.setVisibility(!mCheckBox0.isSelected() ? View.GONE : View.VISIBLE);
    }

    /**
     * Toggles option 1, unless the skip has been used and option 1 is the disabled option.
     */
    private void onCheckBox1Clicked() {
        // && binds tighter than ||, so this reads as (skip used and current option is 1) or (skip
        // used and history option is 1). Without mSkipUsed this never blocks.
        if ((mSkipUsed) && (mDisableOption == 1) ||
                (mSkipUsed) && (mDisableOptionHistory == 1)) {
            Toast.makeText(getApplicationContext(), R.string.into_toast_dare_select_skip_used_error,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Selecting or deselecting option 1 always turns mSwitchSubmit off. Option 0 leaves the
        // switch as it is.
        mSwitchSubmit.setChecked(false);
        mCheckBox1.setSelected(!mCheckBox1.isSelected());
        mCheckBox0.setSelected(false);
        mCheckBox2.setSelected(false);
        mCheckBox3.setSelected(false);
        // As with option 0, exactly one of the two submit holders is visible afterwards.
        mBtnSubmitDisabledHolder.setVisibility(mCheckBox1.isSelected() ? View.GONE : View.VISIBLE);
        mBtnSubmitHolder.setVisibility(!mCheckBox1.isSelected() ? View.GONE : View.VISIBLE);
    }

    /**
     * Same rules as option 1, checked against the value 2.
     */
    private void onCheckBox2Clicked() {
        // Blocked only when mSkipUsed is set and either disable field equals 2.
        if ((mSkipUsed) && (mDisableOption == 2) ||
                (mSkipUsed) && (mDisableOptionHistory == 2)) {
            Toast.makeText(getApplicationContext(), R.string.into_toast_dare_select_skip_used_error,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // The switch is reset before the toggle, as it is for option 1.
        mSwitchSubmit.setChecked(false);
        mCheckBox2.setSelected(!mCheckBox2.isSelected());
        mCheckBox0.setSelected(false);
        mCheckBox1.setSelected(false);
        mCheckBox3.setSelected(false);
        mBtnSubmitDisabledHolder.setVisibility(mCheckBox2.isSelected() ? View.GONE : View.VISIBLE);
        mBtnSubmitHolder.setVisibility(!mCheckBox2.isSelected() ? View.GONE : View.VISIBLE);
    }


}
