package com.jalravio.activities.ui;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.objects.TordObject;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.views.OnSingleClickListener;

public class SubmitTordActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate {

    public static final String TAG;

    private TordObject mTordObject;

    /**
     * Fills five fixed result rows from the received-answer fields of mTordObject, row N reading
     * the ...ReceivedN getters and the view ids ending in _N. The view passed in must hold every
     * one of those ids, and mTordObject must already be set, since neither is null-checked.
     */
    private void loadReceivedHistory(View view) {
        // A choice above zero means row 1 holds a received answer. Zero or a negative value takes
        // the placeholder branch below.
        boolean choice1 = mTordObject.getGameAnswerChoiceReceived1() > 0;
        if (choice1) {
            final ImageView messageIcon1 = (ImageView) ViewUtil.findById(view, R.id.into_message_1);
            // Each icon gets its own new drawable rather than one shared instance, because a
            // Drawable keeps its pressed state and callback for a single view. The circle is 42dp
            // across and switches between the two colors.
            Drawable ripple = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42.0F), ContextCompat.getColor(SubmitTordActivity.this, R.color.transparent), ContextCompat.getColor(SubmitTordActivity.this, R.color.fashion_white_85));
            messageIcon1.setBackground(ripple);
            messageIcon1.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Rows are numbered from 1 here, matching the ...Received1 to ...Received5
                    // getters.
                    showMessageHistory(1, true);
                }
            });
            final ImageView reactionIcon1 = (ImageView) ViewUtil.findById(view, R.id.into_reaction_1);
            reactionIcon1.setVisibility(View.VISIBLE);
            final ImageView rateIcon1 = (ImageView) ViewUtil.findById(view, R.id.into_rate_1);
            rateIcon1.setVisibility(View.VISIBLE);
            final ImageView bgChoice1 = (ImageView) ViewUtil.findById(view, R.id.into_choice_1);
            bgChoice1.setVisibility(View.VISIBLE);
            // Only the value 1 picks the truth background. Any other positive choice falls through
            // to the dare background.
            bgChoice1.setBackground(ContextCompat.getDrawable(getApplicationContext(), (mTordObject.getGameAnswerChoiceReceived1() == 1) ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            final TextView choice1Count = (TextView) ViewUtil.findById(view, R.id.into_choice_1_count);
            choice1Count.setVisibility(View.VISIBLE);
            final TextView text1 = (TextView) ViewUtil.findById(view, R.id.into_choice_1_text);
            text1.setVisibility(View.VISIBLE);
            String notice1 = mTordObject.getGameAnswerChoiceTextReceived1();
            // The reaction icon was made visible above and is hidden again when no reaction code
            // above zero exists. This keeps it from holding space with an empty image.
            if (mTordObject.getGameAnswerReactionReceived1() > 0) {
                reactionIcon1.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived1()));
            } else {
                reactionIcon1.setVisibility(View.GONE);
            }
            // TextUtils.isEmpty is true for both null and "", so either leaves the message icon at
            // whatever visibility it already had. The click listener above is attached either way.
            if (!TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived1())) {
                messageIcon1.setVisibility(View.VISIBLE);
            }
            // -1 marks an unrated answer and leaves the icon's image untouched. For 0 and above, 1
            // selects thumb up and every other value selects thumb down.
            if (mTordObject.getGameAnswerRateReceived1() > -1) {
                rateIcon1.setImageResource((mTordObject.getGameAnswerRateReceived1() == 1) ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            }
            text1.setText(notice1);
            ((ImageView) ViewUtil.findById(view, R.id.into_choice_1_icon)).setVisibility(View.VISIBLE);
        } else {
            // Row 1 stays visible with a placeholder line when nothing was received, so the list
            // never appears blank.
            final TextView text1 = (TextView) ViewUtil.findById(view, R.id.into_choice_1_text);
            // Its count, background and icon are set INVISIBLE rather than GONE, so the text keeps
            // the same position it has when the row is filled. Rows 2 to 5 drop their views
            // entirely with GONE instead.
            text1.setVisibility(View.VISIBLE);
            text1.setText(getString(R.string.no_received_history));

            ((ImageView) ViewUtil.findById(view, R.id.into_message_1)).setVisibility(View.GONE);
            ((ImageView) ViewUtil.findById(view, R.id.into_reaction_1)).setVisibility(View.GONE);
            ((ImageView) ViewUtil.findById(view, R.id.into_rate_1)).setVisibility(View.GONE);
            ((TextView) ViewUtil.findById(view, R.id.into_choice_1_count)).setVisibility(View.INVISIBLE);
            ((ImageView) ViewUtil.findById(view, R.id.into_choice_1)).setVisibility(View.INVISIBLE);
            ((ImageView) ViewUtil.findById(view, R.id.into_choice_1_icon)).setVisibility(View.INVISIBLE);
        }

        // Row 2 follows the same rules as row 1, but when empty it shows no placeholder and
        // collapses every view with GONE.
        boolean choice2 = mTordObject.getGameAnswerChoiceReceived2() > 0;
        if (choice2) {
            final ImageView messageIcon2 = (ImageView) ViewUtil.findById(view, R.id.into_message_2);
            Drawable ripple = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42.0F), ContextCompat.getColor(SubmitTordActivity.this, R.color.transparent), ContextCompat.getColor(SubmitTordActivity.this, R.color.fashion_white_85));
            messageIcon2.setBackground(ripple);
            messageIcon2.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(2, true);
                }
            });
            final ImageView reactionIcon2 = (ImageView) ViewUtil.findById(view, R.id.into_reaction_2);
            reactionIcon2.setVisibility(View.VISIBLE);
            final ImageView rateIcon2 = (ImageView) ViewUtil.findById(view, R.id.into_rate_2);
            rateIcon2.setVisibility(View.VISIBLE);
            final ImageView bgChoice2 = (ImageView) ViewUtil.findById(view, R.id.into_choice_2);
            bgChoice2.setVisibility(View.VISIBLE);
            // As in row 1, a choice of 1 means truth and any other positive value means dare.
            bgChoice2.setBackground(ContextCompat.getDrawable(getApplicationContext(), (mTordObject.getGameAnswerChoiceReceived2() == 1) ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            final TextView choice2Count = (TextView) ViewUtil.findById(view, R.id.into_choice_2_count);
            choice2Count.setVisibility(View.VISIBLE);
            final TextView text2 = (TextView) ViewUtil.findById(view, R.id.into_choice_2_text);
            text2.setVisibility(View.VISIBLE);
            String notice2 = mTordObject.getGameAnswerChoiceTextReceived2();
            // These debug lines print the raw reaction and rate values for row 2 only, before they
            // are mapped to icons.
            Log.d(TAG, "getGameAnswerReactionReceived2 == " + mTordObject.getGameAnswerReactionReceived2());
            Log.d(TAG, "getGameAnswerRateReceived2 == " + mTordObject.getGameAnswerRateReceived2());
            if (mTordObject.getGameAnswerReactionReceived2() > 0) {
                reactionIcon2.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived2()));
            } else {
                reactionIcon2.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived2())) {
                messageIcon2.setVisibility(View.VISIBLE);
            }
            // -1 means unrated here too. 1 shows thumb up and any other value from 0 upward shows
            // thumb down.
            if (mTordObject.getGameAnswerRateReceived2() > -1) {
                rateIcon2.setImageResource((mTordObject.getGameAnswerRateReceived2() == 1) ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            }

            text2.setText(notice2);
            ((ImageView) ViewUtil.findById(view, R.id.into_choice_2_icon)).setVisibility(View.VISIBLE);
        } else {
            ((TextView) ViewUtil.findById(view, R.id.into_choice_2_text)).setVisibility(View.GONE);

            ((ImageView) ViewUtil.findById(view, R.id.into_message_2)).setVisibility(View.GONE);
            ((ImageView) ViewUtil.findById(view, R.id.into_reaction_2)).setVisibility(View.GONE);
            ((ImageView) ViewUtil.findById(view, R.id.into_rate_2)).setVisibility(View.GONE);
            ((TextView) ViewUtil.findById(view, R.id.into_choice_2_count)).setVisibility(View.GONE);
            ((ImageView) ViewUtil.findById(view, R.id.into_choice_2)).setVisibility(View.GONE);
            ((ImageView) ViewUtil.findById(view, R.id.into_choice_2_icon)).setVisibility(View.GONE);
        }

        // Row 3 repeats the row 2 rules: it is filled when the choice is above zero and fully
        // collapsed otherwise.
        boolean choice3 = mTordObject.getGameAnswerChoiceReceived3() > 0;
        if (choice3) {
            final ImageView messageIcon3 = (ImageView) ViewUtil.findById(view, R.id.into_message_3);
            Drawable ripple = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42.0F), ContextCompat.getColor(SubmitTordActivity.this, R.color.transparent), ContextCompat.getColor(SubmitTordActivity.this, R.color.fashion_white_85));
            messageIcon3.setBackground(ripple);
            messageIcon3.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(3, true);
                }
            });
            final ImageView reactionIcon3 = (ImageView) ViewUtil.findById(view, R.id.into_reaction_3);
            reactionIcon3.setVisibility(View.VISIBLE);
            final ImageView rateIcon3 = (ImageView) ViewUtil.findById(view, R.id.into_rate_3);
            rateIcon3.setVisibility(View.VISIBLE);
            final ImageView bgChoice3 = (ImageView) ViewUtil.findById(view, R.id.into_choice_3);
            bgChoice3.setVisibility(View.VISIBLE);
            // A choice of 1 selects the truth background and any other positive value selects
            // dare.
            bgChoice3.setBackground(ContextCompat.getDrawable(getApplicationContext(), (mTordObject.getGameAnswerChoiceReceived3() == 1) ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            final TextView choice3Count = (TextView) ViewUtil.findById(view, R.id.into_choice_3_count);
            choice3Count.setVisibility(View.VISIBLE);
            final TextView text3 = (TextView) ViewUtil.findById(view, R.id.into_choice_3_text);
            text3.setVisibility(View.VISIBLE);
            String notice3 = mTordObject.getGameAnswerChoiceTextReceived3();
            if (mTordObject.getGameAnswerReactionReceived3() > 0) {
                reactionIcon3.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived3()));
            } else {
                reactionIcon3.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived3())) {
                messageIcon3.setVisibility(View.VISIBLE);
            }
            if (mTordObject.getGameAnswerRateReceived3() > -1) {
                rateIcon3.setImageResource((mTordObject.getGameAnswerRateReceived3() == 1) ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            }
            text3.setText(notice3);
            ((ImageView) ViewUtil.findById(view, R.id.into_choice_3_icon)).setVisibility(View.VISIBLE);
        } else {
            ((TextView) ViewUtil.findById(view, R.id.into_choice_3_text)).setVisibility(View.GONE);

            ((ImageView) ViewUtil.findById(view, R.id.into_message_3)).setVisibility(View.GONE);
            ((ImageView) ViewUtil.findById(view, R.id.into_reaction_3)).setVisibility(View.GONE);
            ((ImageView) ViewUtil.findById(view, R.id.into_rate_3)).setVisibility(View.GONE);
            ((TextView) ViewUtil.findById(view, R.id.into_choice_3_count)).setVisibility(View.GONE);
            ((ImageView) ViewUtil.findById(view, R.id.into_choice_3)).setVisibility(View.GONE);
            ((ImageView) ViewUtil.findById(view, R.id.into_choice_3_icon)).setVisibility(View.GONE);
        }

        // Row 4 repeats the row 2 rules: it is filled when the choice is above zero and fully
        // collapsed otherwise.
        boolean choice4 = mTordObject.getGameAnswerChoiceReceived4() > 0;
        if (choice4) {
            final ImageView messageIcon4 = (ImageView) ViewUtil.findById(view, R.id.into_message_4);
            Drawable ripple = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42.0F), ContextCompat.getColor(SubmitTordActivity.this, R.color.transparent), ContextCompat.getColor(SubmitTordActivity.this, R.color.fashion_white_85));
            messageIcon4.setBackground(ripple);
            messageIcon4.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(4, true);
                }
            });
            final ImageView reactionIcon4 = (ImageView) ViewUtil.findById(view, R.id.into_reaction_4);
            reactionIcon4.setVisibility(View.VISIBLE);
            final ImageView rateIcon4 = (ImageView) ViewUtil.findById(view, R.id.into_rate_4);
            rateIcon4.setVisibility(View.VISIBLE);
            final ImageView bgChoice4 = (ImageView) ViewUtil.findById(view, R.id.into_choice_4);
            bgChoice4.setVisibility(View.VISIBLE);
            // A choice of 1 selects the truth background and any other positive value selects
            // dare.
            bgChoice4.setBackground(ContextCompat.getDrawable(getApplicationContext(), (mTordObject.getGameAnswerChoiceReceived4() == 1) ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            final TextView choice4Count = (TextView) ViewUtil.findById(view, R.id.into_choice_4_count);
            choice4Count.setVisibility(View.VISIBLE);
            final TextView text4 = (TextView) ViewUtil.findById(view, R.id.into_choice_4_text);
            text4.setVisibility(View.VISIBLE);
            String notice4 = mTordObject.getGameAnswerChoiceTextReceived4();
            if (mTordObject.getGameAnswerReactionReceived4() > 0) {
                reactionIcon4.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived4()));
            } else {
                reactionIcon4.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived4())) {
                messageIcon4.setVisibility(View.VISIBLE);
            }
            if (mTordObject.getGameAnswerRateReceived4() > -1) {
                rateIcon4.setImageResource((mTordObject.getGameAnswerRateReceived4() == 1) ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            }
            text4.setText(notice4);
            ((ImageView) ViewUtil.findById(view, R.id.into_choice_4_icon)).setVisibility(View.VISIBLE);
        } else {
            ((TextView) ViewUtil.findById(view, R.id.into_choice_4_text)).setVisibility(View.GONE);

            ((ImageView) ViewUtil.findById(view, R.id.into_message_4)).setVisibility(View.GONE);
            ((ImageView) ViewUtil.findById(view, R.id.into_reaction_4)).setVisibility(View.GONE);
            ((ImageView) ViewUtil.findById(view, R.id.into_rate_4)).setVisibility(View.GONE);
            ((TextView) ViewUtil.findById(view, R.id.into_choice_4_count)).setVisibility(View.GONE);
            ((ImageView) ViewUtil.findById(view, R.id.into_choice_4)).setVisibility(View.GONE);
            ((ImageView) ViewUtil.findById(view, R.id.into_choice_4_icon)).setVisibility(View.GONE);
        }

        // Row 5 differs from rows 1 to 4 because into_choice_5_icon is never touched in either
        // branch. That view keeps whatever visibility the layout gives it.
        boolean choice5 = mTordObject.getGameAnswerChoiceReceived5() > 0;
        if (choice5) {
            final ImageView messageIcon5 = (ImageView) ViewUtil.findById(view, R.id.into_message_5);
            Drawable ripple = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42.0F), ContextCompat.getColor(SubmitTordActivity.this, R.color.transparent), ContextCompat.getColor(SubmitTordActivity.this, R.color.fashion_white_85));
            messageIcon5.setBackground(ripple);
            messageIcon5.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(5, true);
                }
            });

            // The reaction and rate icons are shown first and then narrowed by the checks below.
            // Because of that, a later branch that only hides a view is enough.
            final ImageView reactionIcon5 = (ImageView) ViewUtil.findById(view, R.id.into_reaction_5);
            reactionIcon5.setVisibility(View.VISIBLE);
            final ImageView rateIcon5 = (ImageView) ViewUtil.findById(view, R.id.into_rate_5);
            rateIcon5.setVisibility(View.VISIBLE);
            final ImageView bgChoice5 = (ImageView) ViewUtil.findById(view, R.id.into_choice_5);
            bgChoice5.setVisibility(View.VISIBLE);
            // A choice of 1 selects the truth background and any other positive value selects
            // dare.
            bgChoice5.setBackground(ContextCompat.getDrawable(getApplicationContext(), (mTordObject.getGameAnswerChoiceReceived5() == 1) ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            final TextView choice5Count = (TextView) ViewUtil.findById(view, R.id.into_choice_5_count);
            choice5Count.setVisibility(View.VISIBLE);
            final TextView text5 = (TextView) ViewUtil.findById(view, R.id.into_choice_5_text);
            text5.setVisibility(View.VISIBLE);
            String notice5 = mTordObject.getGameAnswerChoiceTextReceived5();
            if (mTordObject.getGameAnswerReactionReceived5() > 0) {
                reactionIcon5.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived5()));
            } else {
                reactionIcon5.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived5())) {
                messageIcon5.setVisibility(View.VISIBLE);
            }
            // -1 leaves the rate icon visible with its existing image. 1 shows thumb up and any
            // other value from 0 upward shows thumb down.
            if (mTordObject.getGameAnswerRateReceived5() > -1) {
                rateIcon5.setImageResource((mTordObject.getGameAnswerRateReceived5() == 1) ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            }
            text5.setText(notice5);
        } else {
            ((ImageView) ViewUtil.findById(view, R.id.into_message_5)).setVisibility(View.GONE);
            ((ImageView) ViewUtil.findById(view, R.id.into_reaction_5)).setVisibility(View.GONE);
            ((ImageView) ViewUtil.findById(view, R.id.into_rate_5)).setVisibility(View.GONE);
            ((TextView) ViewUtil.findById(view, R.id.into_choice_5_count)).setVisibility(View.GONE);
            ((ImageView) ViewUtil.findById(view, R.id.into_choice_5)).setVisibility(View.GONE);
            ((TextView) ViewUtil.findById(view, R.id.into_choice_5_text)).setVisibility(View.GONE);
        }
    }

}
