package com.jalravio.activities.ui;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.fragments.dialog.StartOverviewDialog;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.objects.TordObject;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.views.OnSingleClickListener;

/**
 * This screen shows the answers received for a completed round, one row per slot. It also acts as
 * a NotificationCenter delegate and as the start-complete callback for StartOverviewDialog.
 */
public class RoundCompletedActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate,
        StartOverviewDialog.onStartCompleteListener {

    /**
     * This is used as the log tag, including for the slot 2 debug lines.
     */
    public static final String TAG = RoundCompletedActivity.class.getSimpleName();
    private TordObject mTordObject;

    /**
     * Fills five received-answer slots from mTordObject, each gated only on its own
     * getGameAnswerChoiceReceivedN() > 0. Slots are independent, so slot 3 can be filled while
     * slot 2 is hidden. mTordObject must be set before this runs, and every slot view is looked up
     * under the passed view rather than the activity's content.
     */
    private void loadReceivedHistory(View view) {
        if (mTordObject.getGameAnswerChoiceReceived1() > 0) {
            ImageView imgMessage1 = ViewUtil.findById(view, R.id.into_message_1);
            // The circular selector is sized at AndroidUtilities.dp(42) and uses the transparent
            // and fashion_white_85 colors. It is applied only to filled slots.
            imgMessage1.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42),
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85)));

            // The click listener is attached whether or not a message exists. It opens history for
            // slot 1, and each slot passes its own number (1 to 5).
            imgMessage1.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(1, true);
                }
            });
            ImageView imgReaction1 = ViewUtil.findById(view, R.id.into_reaction_1);
            imgReaction1.setVisibility(View.VISIBLE);

            ImageView imgLike1 = ViewUtil.findById(view, R.id.into_rate_1);
            imgLike1.setVisibility(View.VISIBLE);

            ImageView imgChoice1 = ViewUtil.findById(view, R.id.into_choice_1);
            imgChoice1.setVisibility(View.VISIBLE);
            // A choice value of 1 selects the truth background, and any other positive value
            // selects the dare background. For example, 2 renders as dare.
            imgChoice1.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                    mTordObject.getGameAnswerChoiceReceived1() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            // The count view is made visible, but its text is never set here.
            TextView txtPercentage1 = ViewUtil.findById(view, R.id.into_choice_1_count);
            txtPercentage1.setVisibility(View.VISIBLE);

            TextView txtText1 = ViewUtil.findById(view, R.id.into_choice_1_text);
            txtText1.setVisibility(View.VISIBLE);
            String choiceText1 = mTordObject.getGameAnswerChoiceTextReceived1();

            // The reaction view was made visible just above, and this else branch hides it again
            // when no reaction was received (value 0 or below). Keep the VISIBLE call before this
            // check, or a reaction hidden on an earlier bind would never reappear.
            if (mTordObject.getGameAnswerReactionReceived1() > 0) {
                imgReaction1.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived1()));
            } else {
                imgReaction1.setVisibility(View.GONE);
            }

            // Visibility is only raised here, never lowered. With an empty or null message the
            // icon keeps whatever visibility it already had, so its layout default decides whether
            // it shows.
            if (!TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived1())) {
                imgMessage1.setVisibility(View.VISIBLE);
            }

            // Any rate of -1 or below leaves the thumb image unchanged while the view stays
            // visible. A rate of 1 gives thumb up, and every other value from 0 upward gives thumb
            // down.
            if (mTordObject.getGameAnswerRateReceived1() > -1) {
                imgLike1.setImageResource(mTordObject.getGameAnswerRateReceived1() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            }

            // The text is set after the visibility change. A null choice text shows as an empty
            // line through TextView.setText.
            txtText1.setText(choiceText1);

            ImageView imgChoiceIcon1 = ViewUtil.findById(view, R.id.into_choice_1_icon);
            imgChoiceIcon1.setVisibility(View.VISIBLE);
        } else {
            // An empty first slot stays in place and shows the "no received history" text. Slots 2
            // to 5 hide their text instead, so this text is the only line shown when nothing has
            // been received at all.
            TextView txtText1 = ViewUtil.findById(view, R.id.into_choice_1_text);
            txtText1.setVisibility(View.VISIBLE);
            txtText1.setText(getString(R.string.no_received_history));

            ImageView imgMessage1 = ViewUtil.findById(view, R.id.into_message_1);
            imgMessage1.setVisibility(View.GONE);

            ImageView imgReaction1 = ViewUtil.findById(view, R.id.into_reaction_1);
            imgReaction1.setVisibility(View.GONE);

            ImageView imgLike1 = ViewUtil.findById(view, R.id.into_rate_1);
            imgLike1.setVisibility(View.GONE);

            TextView txtPercentage1 = ViewUtil.findById(view, R.id.into_choice_1_count);
            // INVISIBLE rather than GONE keeps the first row's count, badge and icon taking up
            // space, so the placeholder text sits where a real answer would. The other slots use
            // GONE and collapse completely.
            txtPercentage1.setVisibility(View.INVISIBLE);

            ImageView imgChoice1 = ViewUtil.findById(view, R.id.into_choice_1);
            imgChoice1.setVisibility(View.INVISIBLE);

            ImageView imgChoiceIcon1 = ViewUtil.findById(view, R.id.into_choice_1_icon);
            imgChoiceIcon1.setVisibility(View.INVISIBLE);
        }

        // This block matches slot 1, except that an empty slot 2 collapses all of its views with
        // GONE and shows no placeholder.
        if (mTordObject.getGameAnswerChoiceReceived2() > 0) {
            ImageView imgMessage2 = ViewUtil.findById(view, R.id.into_message_2);
            imgMessage2.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42),
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85)));

            imgMessage2.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(2, true);
                }
            });

            ImageView imgReaction2 = ViewUtil.findById(view, R.id.into_reaction_2);
            imgReaction2.setVisibility(View.VISIBLE);

            ImageView imgLike2 = ViewUtil.findById(view, R.id.into_rate_2);
            imgLike2.setVisibility(View.VISIBLE);

            ImageView imgChoice2 = ViewUtil.findById(view, R.id.into_choice_2);
            imgChoice2.setVisibility(View.VISIBLE);
            imgChoice2.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                    mTordObject.getGameAnswerChoiceReceived2() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            TextView txtPercentage2 = ViewUtil.findById(view, R.id.into_choice_2_count);
            txtPercentage2.setVisibility(View.VISIBLE);

            TextView txtText2 = ViewUtil.findById(view, R.id.into_choice_2_text);
            txtText2.setVisibility(View.VISIBLE);
            String choiceText2 = mTordObject.getGameAnswerChoiceTextReceived2();
            // These debug lines log slot 2's reaction and rate values before they are read for
            // display.
            Log.d(TAG, "getGameAnswerReactionReceived2 == " + mTordObject.getGameAnswerReactionReceived2());
            Log.d(TAG, "getGameAnswerRateReceived2 == " + mTordObject.getGameAnswerRateReceived2());
            if (mTordObject.getGameAnswerReactionReceived2() > 0) {
                imgReaction2.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived2()));
            } else {
                imgReaction2.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived2())) {
                imgMessage2.setVisibility(View.VISIBLE);
            }

            // The same rate rule applies here: 1 means up, 0 or more otherwise means down, and -1
            // or below leaves the image unchanged.
            if (mTordObject.getGameAnswerRateReceived2() > -1) {
                imgLike2.setImageResource(mTordObject.getGameAnswerRateReceived2() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            }

            txtText2.setText(choiceText2);

            ImageView imgChoiceIcon2 = ViewUtil.findById(view, R.id.into_choice_2_icon);
            imgChoiceIcon2.setVisibility(View.VISIBLE);

        } else {
            TextView txtText2 = ViewUtil.findById(view, R.id.into_choice_2_text);
            txtText2.setVisibility(View.GONE);

            ImageView imgMessage2 = ViewUtil.findById(view, R.id.into_message_2);
            imgMessage2.setVisibility(View.GONE);

            ImageView imgReaction2 = ViewUtil.findById(view, R.id.into_reaction_2);
            imgReaction2.setVisibility(View.GONE);

            ImageView imgLike2 = ViewUtil.findById(view, R.id.into_rate_2);
            imgLike2.setVisibility(View.GONE);

            TextView txtPercentage2 = ViewUtil.findById(view, R.id.into_choice_2_count);
            txtPercentage2.setVisibility(View.GONE);

            ImageView imgChoice2 = ViewUtil.findById(view, R.id.into_choice_2);
            imgChoice2.setVisibility(View.GONE);

            ImageView imgChoiceIcon2 = ViewUtil.findById(view, R.id.into_choice_2_icon);
            imgChoiceIcon2.setVisibility(View.GONE);

        }

        // The third slot follows the same visibility rules as slot 2. Its click listener passes 3.
        if (mTordObject.getGameAnswerChoiceReceived3() > 0) {
            ImageView imgMessage3 = ViewUtil.findById(view, R.id.into_message_3);
            imgMessage3.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42),
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85)));

            imgMessage3.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(3, true);
                }
            });

            ImageView imgReaction3 = ViewUtil.findById(view, R.id.into_reaction_3);
            imgReaction3.setVisibility(View.VISIBLE);

            ImageView imgLike3 = ViewUtil.findById(view, R.id.into_rate_3);
            imgLike3.setVisibility(View.VISIBLE);

            ImageView imgChoice3 = ViewUtil.findById(view, R.id.into_choice_3);
            imgChoice3.setVisibility(View.VISIBLE);
            imgChoice3.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                    mTordObject.getGameAnswerChoiceReceived3() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            TextView txtPercentage3 = ViewUtil.findById(view, R.id.into_choice_3_count);
            txtPercentage3.setVisibility(View.VISIBLE);

            TextView txtText3 = ViewUtil.findById(view, R.id.into_choice_3_text);
            txtText3.setVisibility(View.VISIBLE);
            String choiceText3 = mTordObject.getGameAnswerChoiceTextReceived3();

            if (mTordObject.getGameAnswerReactionReceived3() > 0) {
                imgReaction3.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived3()));
            } else {
                imgReaction3.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived3())) {
                imgMessage3.setVisibility(View.VISIBLE);
            }

            if (mTordObject.getGameAnswerRateReceived3() > -1) {
                imgLike3.setImageResource(mTordObject.getGameAnswerRateReceived3() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            }

            txtText3.setText(choiceText3);

            ImageView imgChoiceIcon3 = ViewUtil.findById(view, R.id.into_choice_3_icon);
            imgChoiceIcon3.setVisibility(View.VISIBLE);

        } else {
            TextView txtText3 = ViewUtil.findById(view, R.id.into_choice_3_text);
            txtText3.setVisibility(View.GONE);

            ImageView imgMessage3 = ViewUtil.findById(view, R.id.into_message_3);
            imgMessage3.setVisibility(View.GONE);

            ImageView imgReaction3 = ViewUtil.findById(view, R.id.into_reaction_3);
            imgReaction3.setVisibility(View.GONE);

            ImageView imgLike3 = ViewUtil.findById(view, R.id.into_rate_3);
            imgLike3.setVisibility(View.GONE);

            TextView txtPercentage3 = ViewUtil.findById(view, R.id.into_choice_3_count);
            txtPercentage3.setVisibility(View.GONE);

            ImageView imgChoice3 = ViewUtil.findById(view, R.id.into_choice_3);
            imgChoice3.setVisibility(View.GONE);

            ImageView imgChoiceIcon3 = ViewUtil.findById(view, R.id.into_choice_3_icon);
            imgChoiceIcon3.setVisibility(View.GONE);

        }

        // The fourth slot follows the same visibility rules as slot 2. Its click listener passes
        // 4.
        if (mTordObject.getGameAnswerChoiceReceived4() > 0) {
            ImageView imgMessage4 = ViewUtil.findById(view, R.id.into_message_4);
            imgMessage4.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42),
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85)));

            imgMessage4.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(4, true);
                }
            });

            ImageView imgReaction4 = ViewUtil.findById(view, R.id.into_reaction_4);
            imgReaction4.setVisibility(View.VISIBLE);

            ImageView imgLike4 = ViewUtil.findById(view, R.id.into_rate_4);
            imgLike4.setVisibility(View.VISIBLE);

            ImageView imgChoice4 = ViewUtil.findById(view, R.id.into_choice_4);
            imgChoice4.setVisibility(View.VISIBLE);
            imgChoice4.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                    mTordObject.getGameAnswerChoiceReceived4() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            TextView txtPercentage4 = ViewUtil.findById(view, R.id.into_choice_4_count);
            txtPercentage4.setVisibility(View.VISIBLE);

            TextView txtText4 = ViewUtil.findById(view, R.id.into_choice_4_text);
            txtText4.setVisibility(View.VISIBLE);
            String choiceText4 = mTordObject.getGameAnswerChoiceTextReceived4();
            if (mTordObject.getGameAnswerReactionReceived4() > 0) {
                imgReaction4.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived4()));
            } else {
                imgReaction4.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived4())) {
                imgMessage4.setVisibility(View.VISIBLE);
            }

            if (mTordObject.getGameAnswerRateReceived4() > -1) {
                imgLike4.setImageResource(mTordObject.getGameAnswerRateReceived4() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            }

            txtText4.setText(choiceText4);

            ImageView imgChoiceIcon4 = ViewUtil.findById(view, R.id.into_choice_4_icon);
            imgChoiceIcon4.setVisibility(View.VISIBLE);

        } else {
            TextView txtText4 = ViewUtil.findById(view, R.id.into_choice_4_text);
            txtText4.setVisibility(View.GONE);

            ImageView imgMessage4 = ViewUtil.findById(view, R.id.into_message_4);
            imgMessage4.setVisibility(View.GONE);

            ImageView imgReaction4 = ViewUtil.findById(view, R.id.into_reaction_4);
            imgReaction4.setVisibility(View.GONE);

            ImageView imgLike4 = ViewUtil.findById(view, R.id.into_rate_4);
            imgLike4.setVisibility(View.GONE);

            TextView txtPercentage4 = ViewUtil.findById(view, R.id.into_choice_4_count);
            txtPercentage4.setVisibility(View.GONE);

            ImageView imgChoice4 = ViewUtil.findById(view, R.id.into_choice_4);
            imgChoice4.setVisibility(View.GONE);

            ImageView imgChoiceIcon4 = ViewUtil.findById(view, R.id.into_choice_4_icon);
            imgChoiceIcon4.setVisibility(View.GONE);

        }

        // Slot 5 never touches an into_choice_5_icon view in either branch, so that view keeps its
        // layout-defined visibility.
        if (mTordObject.getGameAnswerChoiceReceived5() > 0) {
            ImageView imgMessage5 = ViewUtil.findById(view, R.id.into_message_5);
            imgMessage5.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42),
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85)));

            imgMessage5.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(5, true);
                }
            });

            ImageView imgReaction5 = ViewUtil.findById(view, R.id.into_reaction_5);
            imgReaction5.setVisibility(View.VISIBLE);

            ImageView imgLike5 = ViewUtil.findById(view, R.id.into_rate_5);
            imgLike5.setVisibility(View.VISIBLE);

            ImageView imgChoice5 = ViewUtil.findById(view, R.id.into_choice_5);
            imgChoice5.setVisibility(View.VISIBLE);
            imgChoice5.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                    mTordObject.getGameAnswerChoiceReceived5() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            TextView txtPercentage5 = ViewUtil.findById(view, R.id.into_choice_5_count);
            txtPercentage5.setVisibility(View.VISIBLE);

            TextView txtText5 = ViewUtil.findById(view, R.id.into_choice_5_text);
            txtText5.setVisibility(View.VISIBLE);
            String choiceText5 = mTordObject.getGameAnswerChoiceTextReceived5();

            if (mTordObject.getGameAnswerReactionReceived5() > 0) {
                imgReaction5.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived5()));
            } else {
                imgReaction5.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived5())) {
                imgMessage5.setVisibility(View.VISIBLE);
            }

            if (mTordObject.getGameAnswerRateReceived5() > -1) {
                imgLike5.setImageResource(mTordObject.getGameAnswerRateReceived5() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            }

            txtText5.setText(choiceText5);
        } else {
            ImageView imgMessage5 = ViewUtil.findById(view, R.id.into_message_5);
            imgMessage5.setVisibility(View.GONE);

            ImageView imgReaction5 = ViewUtil.findById(view, R.id.into_reaction_5);
            imgReaction5.setVisibility(View.GONE);

            ImageView imgLike5 = ViewUtil.findById(view, R.id.into_rate_5);
            imgLike5.setVisibility(View.GONE);

            TextView txtPercentage5 = ViewUtil.findById(view, R.id.into_choice_5_count);
            txtPercentage5.setVisibility(View.GONE);

            ImageView imgChoice5 = ViewUtil.findById(view, R.id.into_choice_5);
            imgChoice5.setVisibility(View.GONE);

            TextView txtText5 = ViewUtil.findById(view, R.id.into_choice_5_text);
            txtText5.setVisibility(View.GONE);
        }
    }
}
