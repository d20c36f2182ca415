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
import java.util.List;

/**
 * Activity that fills five sent-history rows from mTordObject and up to thirty reaction icons from
 * mReactionList.
 */
public class RoundCompletedActivity extends BaseActivity implements StartOverviewDialog.onStartCompleteListener, NotificationCenter.NotificationCenterDelegate {
	public static final String TAG;
	/**
	 * Static, so it is shared by every instance of this activity. Its elements are read as Integer
	 * reaction codes by methodSize0 and methodSize1.
	 */
	private static final List mReactionList;
	/**
	 * Every row in loadSentHistory reads this object, so it must be set before that method runs.
	 */
	private TordObject mTordObject;
	/**
	 * Slots are filled in index order. Any field left unassigned is skipped by the reaction
	 * loaders instead of failing.
	 */
	private ImageView mReaction1, mReaction2, mReaction3, mReaction4, mReaction5, mReaction6, mReaction7, mReaction8, mReaction9, mReaction10, mReaction11, mReaction12, mReaction13, mReaction14, mReaction15, mReaction16,
			mReaction17, mReaction18, mReaction19, mReaction20, mReaction21, mReaction22, mReaction23, mReaction24, mReaction25, mReaction26, mReaction27, mReaction28, mReaction29, mReaction30;

	/**
	 * Fills the five sent-history rows from the current game object.
	 */
	private void loadSentHistory(final View root) {
		// A positive choice value means row 1 has a sent entry. Zero or negative shows the empty
		// state instead.
		if (mTordObject.getGameAnswerChoiceSent1() > 0) {
			final ImageView message = ViewUtil.findById(root, R.id.into_message_1);
			// The circle is 42 dp across, scaled by AndroidUtilities.dp, and built from the
			// transparent and fashion_white_85 colours.
			message.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85)));
			message.setOnClickListener(new OnSingleClickListener() {
				@Override
				public void onSingleClick(View v) {
					// The row number is passed 1-based, matching the N in the
					// getGameAnswer...SentN getters.
					showMessageHistory(1, false);
				}
			});
			final ImageView reaction = ViewUtil.findById(root, R.id.into_reaction_1);
			reaction.setVisibility(View.VISIBLE);
			final ImageView rate = ViewUtil.findById(root, R.id.into_rate_1);
			rate.setVisibility(View.VISIBLE);
			final ImageView choice = ViewUtil.findById(root, R.id.into_choice_1);
			choice.setVisibility(View.VISIBLE);
			// Only a choice of exactly 1 uses the truth background. Every other positive value
			// falls through to the dare background.
			choice.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceSent1() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
			final TextView votesTextView = ViewUtil.findById(root, R.id.into_choice_1_count);
			votesTextView.setVisibility(View.VISIBLE);

			final TextView choiceTextView = ViewUtil.findById(root, R.id.into_choice_1_text);
			choiceTextView.setVisibility(View.VISIBLE);
			final String choiceText = mTordObject.getGameAnswerChoiceTextSent1();
			// A reaction code of 0 or less hides the icon. Only positive codes are passed to
			// getReactionDrawable.
			if (mTordObject.getGameAnswerReactionSent1() > 0) {
				reaction.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent1()));
			} else {
				reaction.setVisibility(View.GONE);
			}
			// The message icon is only ever made visible here and never hidden in this branch, so
			// with an empty reaction message it keeps whatever visibility the layout or an earlier
			// call gave it.
			if (!TextUtils.isEmpty(mTordObject.getGameReactionMessage1())) {
				message.setVisibility(View.VISIBLE);
			}
			// A rate of 1 shows thumb up and any other value from 0 upward shows thumb down. At -1
			// or below the view stays visible with whatever image it already held.
			if (mTordObject.getGameAnswerRateSent1() > -1) {
				rate.setImageResource(mTordObject.getGameAnswerRateSent1() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
			}
			choiceTextView.setText(choiceText);
			final ImageView choiceIcon = ViewUtil.findById(root, R.id.into_choice_1_icon);
			choiceIcon.setVisibility(View.VISIBLE);
		} else {
			// Row 1's empty state keeps its text visible with the no_sent_history placeholder and
			// hides the other views with INVISIBLE rather than GONE, so the row keeps its height.
			final TextView choiceTextView = ViewUtil.findById(root, R.id.into_choice_1_text);
			choiceTextView.setVisibility(View.VISIBLE);
			choiceTextView.setText(getString(R.string.no_sent_history));

			final ImageView message = ViewUtil.findById(root, R.id.into_message_1);
			message.setVisibility(View.GONE);
			final ImageView reaction = ViewUtil.findById(root, R.id.into_reaction_1);
			reaction.setVisibility(View.GONE);
			final ImageView rate = ViewUtil.findById(root, R.id.into_rate_1);
			rate.setVisibility(View.GONE);
			final TextView votesTextView = ViewUtil.findById(root, R.id.into_choice_1_count);
			votesTextView.setVisibility(View.INVISIBLE);
			final ImageView choice = ViewUtil.findById(root, R.id.into_choice_1);
			choice.setVisibility(View.INVISIBLE);
			final ImageView choiceIcon = ViewUtil.findById(root, R.id.into_choice_1_icon);
			choiceIcon.setVisibility(View.INVISIBLE);
		}
		// Row 2 follows the same rules as row 1 while it has an entry. Only its empty state
		// differs.
		if (mTordObject.getGameAnswerChoiceSent2() > 0) {
			final ImageView message = ViewUtil.findById(root, R.id.into_message_2);
			message.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85)));
			message.setOnClickListener(new OnSingleClickListener() {
				@Override
				public void onSingleClick(View v) {
					showMessageHistory(2, false);
				}
			});
			final ImageView reaction = ViewUtil.findById(root, R.id.into_reaction_2);
			reaction.setVisibility(View.VISIBLE);
			final ImageView rate = ViewUtil.findById(root, R.id.into_rate_2);
			rate.setVisibility(View.VISIBLE);
			final ImageView choice = ViewUtil.findById(root, R.id.into_choice_2);
			choice.setVisibility(View.VISIBLE);
			// As in row 1, a choice of 1 selects truth and any other positive value selects dare.
			choice.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceSent2() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
			final TextView votesTextView = ViewUtil.findById(root, R.id.into_choice_2_count);
			votesTextView.setVisibility(View.VISIBLE);

			final TextView choiceTextView = ViewUtil.findById(root, R.id.into_choice_2_text);
			choiceTextView.setVisibility(View.VISIBLE);
			final String choiceText = mTordObject.getGameAnswerChoiceTextSent2();
			Log.d(TAG, "getGameAnswerReactionSent2 == " + mTordObject.getGameAnswerReactionSent2());
			Log.d(TAG, "getGameAnswerRateSent2 == " + mTordObject.getGameAnswerRateSent2());
			if (mTordObject.getGameAnswerReactionSent2() > 0) {
				reaction.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent2()));
			} else {
				reaction.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(mTordObject.getGameReactionMessage2())) {
				message.setVisibility(View.VISIBLE);
			}
			// Same rate rule as row 1: 1 shows up, 0 or more otherwise shows down, and a negative
			// value leaves the image untouched.
			if (mTordObject.getGameAnswerRateSent2() > -1) {
				rate.setImageResource(mTordObject.getGameAnswerRateSent2() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
			}
			choiceTextView.setText(choiceText);
			final ImageView choiceIcon = ViewUtil.findById(root, R.id.into_choice_2_icon);
			choiceIcon.setVisibility(View.VISIBLE);
		} else {
			// Rows 2 to 5 collapse fully with GONE and show no placeholder, unlike row 1.
			final TextView choiceTextView = ViewUtil.findById(root, R.id.into_choice_2_text);
			choiceTextView.setVisibility(View.GONE);

			final ImageView message = ViewUtil.findById(root, R.id.into_message_2);
			message.setVisibility(View.GONE);
			final ImageView reaction = ViewUtil.findById(root, R.id.into_reaction_2);
			reaction.setVisibility(View.GONE);
			final ImageView rate = ViewUtil.findById(root, R.id.into_rate_2);
			rate.setVisibility(View.GONE);
			final TextView votesTextView = ViewUtil.findById(root, R.id.into_choice_2_count);
			votesTextView.setVisibility(View.GONE);
			final ImageView choice = ViewUtil.findById(root, R.id.into_choice_2);
			choice.setVisibility(View.GONE);
			final ImageView choiceIcon = ViewUtil.findById(root, R.id.into_choice_2_icon);
			choiceIcon.setVisibility(View.GONE);
		}
		// Row 3 mirrors row 2: filled when the choice is positive, collapsed with GONE otherwise.
		if (mTordObject.getGameAnswerChoiceSent3() > 0) {
			final ImageView message = ViewUtil.findById(root, R.id.into_message_3);
			message.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85)));
			message.setOnClickListener(new OnSingleClickListener() {
				@Override
				public void onSingleClick(View v) {
					showMessageHistory(3, false);
				}
			});
			final ImageView reaction = ViewUtil.findById(root, R.id.into_reaction_3);
			reaction.setVisibility(View.VISIBLE);
			final ImageView rate = ViewUtil.findById(root, R.id.into_rate_3);
			rate.setVisibility(View.VISIBLE);

			final ImageView choice = ViewUtil.findById(root, R.id.into_choice_3);
			choice.setVisibility(View.VISIBLE);
			choice.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceSent3() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
			final TextView votesTextView = ViewUtil.findById(root, R.id.into_choice_3_count);
			votesTextView.setVisibility(View.VISIBLE);

			final TextView choiceTextView = ViewUtil.findById(root, R.id.into_choice_3_text);
			choiceTextView.setVisibility(View.VISIBLE);
			final String choiceText = mTordObject.getGameAnswerChoiceTextSent3();
			if (mTordObject.getGameAnswerReactionSent3() > 0) {
				reaction.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent3()));
			} else {
				reaction.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(mTordObject.getGameReactionMessage3())) {
				message.setVisibility(View.VISIBLE);
			}
			if (mTordObject.getGameAnswerRateSent3() > -1) {
				rate.setImageResource(mTordObject.getGameAnswerRateSent3() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
			}
			choiceTextView.setText(choiceText);
			final ImageView choiceIcon = ViewUtil.findById(root, R.id.into_choice_3_icon);
			choiceIcon.setVisibility(View.VISIBLE);
		} else {
			final TextView choiceTextView = ViewUtil.findById(root, R.id.into_choice_3_text);
			choiceTextView.setVisibility(View.GONE);

			final ImageView message = ViewUtil.findById(root, R.id.into_message_3);
			message.setVisibility(View.GONE);
			final ImageView reaction = ViewUtil.findById(root, R.id.into_reaction_3);
			reaction.setVisibility(View.GONE);
			final ImageView rate = ViewUtil.findById(root, R.id.into_rate_3);
			rate.setVisibility(View.GONE);
			final TextView votesTextView = ViewUtil.findById(root, R.id.into_choice_3_count);
			votesTextView.setVisibility(View.GONE);
			final ImageView choice = ViewUtil.findById(root, R.id.into_choice_3);
			choice.setVisibility(View.GONE);
			final ImageView choiceIcon = ViewUtil.findById(root, R.id.into_choice_3_icon);
			choiceIcon.setVisibility(View.GONE);
		}
		// Row 4 mirrors row 2: filled when the choice is positive, collapsed with GONE otherwise.
		if (mTordObject.getGameAnswerChoiceSent4() > 0) {
			final ImageView message = ViewUtil.findById(root, R.id.into_message_4);
			message.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85)));
			message.setOnClickListener(new OnSingleClickListener() {
				@Override
				public void onSingleClick(View v) {
					showMessageHistory(4, false);
				}
			});
			final ImageView reaction = ViewUtil.findById(root, R.id.into_reaction_4);
			reaction.setVisibility(View.VISIBLE);
			final ImageView rate = ViewUtil.findById(root, R.id.into_rate_4);
			rate.setVisibility(View.VISIBLE);

			final ImageView choice = ViewUtil.findById(root, R.id.into_choice_4);
			choice.setVisibility(View.VISIBLE);
			choice.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceSent4() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
			final TextView votesTextView = ViewUtil.findById(root, R.id.into_choice_4_count);
			votesTextView.setVisibility(View.VISIBLE);

			final TextView choiceTextView = ViewUtil.findById(root, R.id.into_choice_4_text);
			choiceTextView.setVisibility(View.VISIBLE);
			final String choiceText = mTordObject.getGameAnswerChoiceTextSent4();
			if (mTordObject.getGameAnswerReactionSent4() > 0) {
				reaction.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent4()));
			} else {
				reaction.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(mTordObject.getGameReactionMessage4())) {
				message.setVisibility(View.VISIBLE);
			}
			if (mTordObject.getGameAnswerRateSent4() > -1) {
				rate.setImageResource(mTordObject.getGameAnswerRateSent4() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
			}
			choiceTextView.setText(choiceText);
			final ImageView choiceIcon = ViewUtil.findById(root, R.id.into_choice_4_icon);
			choiceIcon.setVisibility(View.VISIBLE);
		} else {
			final TextView choiceTextView = ViewUtil.findById(root, R.id.into_choice_4_text);
			choiceTextView.setVisibility(View.GONE);

			final ImageView message = ViewUtil.findById(root, R.id.into_message_4);
			message.setVisibility(View.GONE);
			final ImageView reaction = ViewUtil.findById(root, R.id.into_reaction_4);
			reaction.setVisibility(View.GONE);
			final ImageView rate = ViewUtil.findById(root, R.id.into_rate_4);
			rate.setVisibility(View.GONE);
			final TextView votesTextView = ViewUtil.findById(root, R.id.into_choice_4_count);
			votesTextView.setVisibility(View.GONE);
			final ImageView choice = ViewUtil.findById(root, R.id.into_choice_4);
			choice.setVisibility(View.GONE);
			final ImageView choiceIcon = ViewUtil.findById(root, R.id.into_choice_4_icon);
			choiceIcon.setVisibility(View.GONE);
		}
		// Row 5 is filled the same way but never looks up or changes an icon view in either
		// branch.
		if (mTordObject.getGameAnswerChoiceSent5() > 0) {
			final ImageView message = ViewUtil.findById(root, R.id.into_message_5);
			message.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85)));
			message.setOnClickListener(new OnSingleClickListener() {
				@Override
				public void onSingleClick(View v) {
					showMessageHistory(5, false);
				}
			});
			final ImageView reaction = ViewUtil.findById(root, R.id.into_reaction_5);
			reaction.setVisibility(View.VISIBLE);
			final ImageView rate = ViewUtil.findById(root, R.id.into_rate_5);
			rate.setVisibility(View.VISIBLE);
			final ImageView choice = ViewUtil.findById(root, R.id.into_choice_5);
			choice.setVisibility(View.VISIBLE);
			choice.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceSent5() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
			final TextView votesTextView = ViewUtil.findById(root, R.id.into_choice_5_count);
			votesTextView.setVisibility(View.VISIBLE);

			final TextView choiceTextView = ViewUtil.findById(root, R.id.into_choice_5_text);
			choiceTextView.setVisibility(View.VISIBLE);
			final String choiceText = mTordObject.getGameAnswerChoiceTextSent5();
			if (mTordObject.getGameAnswerReactionSent5() > 0) {
				reaction.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent5()));
			} else {
				reaction.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(mTordObject.getGameReactionMessage5())) {
				message.setVisibility(View.VISIBLE);
			}
			if (mTordObject.getGameAnswerRateSent5() > -1) {
				rate.setImageResource(mTordObject.getGameAnswerRateSent5() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
			}
			choiceTextView.setText(choiceText);
		} else {
			final ImageView message = ViewUtil.findById(root, R.id.into_message_5);
			message.setVisibility(View.GONE);
			final ImageView reaction = ViewUtil.findById(root, R.id.into_reaction_5);
			reaction.setVisibility(View.GONE);
			final ImageView rate = ViewUtil.findById(root, R.id.into_rate_5);
			rate.setVisibility(View.GONE);
			final TextView votesTextView = ViewUtil.findById(root, R.id.into_choice_5_count);
			votesTextView.setVisibility(View.GONE);
			final ImageView choice = ViewUtil.findById(root, R.id.into_choice_5);
			choice.setVisibility(View.GONE);
			final TextView choiceTextView = ViewUtil.findById(root, R.id.into_choice_5_text);
			choiceTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * Puts the reaction icons of mReactionList onto mReaction1..mReaction30; entries beyond the views are skipped.
	 */
	private void methodSize0() {
		// Only views with a matching list index are touched. A list of 5 leaves mReaction6 through
		// mReaction30 showing their previous images.
		for (int i = 0; i < mReactionList.size(); i++) {
			// The raw list is unboxed by cast, so every element must be an Integer. Any other type
			// throws ClassCastException, and null throws NullPointerException.
			final int option = (int) mReactionList.get(i);
			Log.d(TAG, "option == " + option);
			Log.d(TAG, "i == " + i);
			ImageView imageView = null;
			// Index i maps to mReaction(i + 1). For example, i = 0 gives mReaction1 and i = 29
			// gives mReaction30.
			if (i == 0) {
				imageView = mReaction1;
			} else if (i == 1) {
				imageView = mReaction2;
			} else if (i == 2) {
				imageView = mReaction3;
			} else if (i == 3) {
				imageView = mReaction4;
			} else if (i == 4) {
				imageView = mReaction5;
			} else if (i == 5) {
				imageView = mReaction6;
			} else if (i == 6) {
				imageView = mReaction7;
			} else if (i == 7) {
				imageView = mReaction8;
			} else if (i == 8) {
				imageView = mReaction9;
			} else if (i == 9) {
				imageView = mReaction10;
			} else if (i == 10) {
				imageView = mReaction11;
			} else if (i == 11) {
				imageView = mReaction12;
			} else if (i == 12) {
				imageView = mReaction13;
			} else if (i == 13) {
				imageView = mReaction14;
			} else if (i == 14) {
				imageView = mReaction15;
			} else if (i == 15) {
				imageView = mReaction16;
			} else if (i == 16) {
				imageView = mReaction17;
			} else if (i == 17) {
				imageView = mReaction18;
			} else if (i == 18) {
				imageView = mReaction19;
			} else if (i == 19) {
				imageView = mReaction20;
			} else if (i == 20) {
				imageView = mReaction21;
			} else if (i == 21) {
				imageView = mReaction22;
			} else if (i == 22) {
				imageView = mReaction23;
			} else if (i == 23) {
				imageView = mReaction24;
			} else if (i == 24) {
				imageView = mReaction25;
			} else if (i == 25) {
				imageView = mReaction26;
			} else if (i == 26) {
				imageView = mReaction27;
			} else if (i == 27) {
				imageView = mReaction28;
			} else if (i == 28) {
				imageView = mReaction29;
			} else if (i == 29) {
				imageView = mReaction30;
			}
			// imageView stays null for i of 30 or more, and also when the matching field was never
			// assigned, so both cases are skipped rather than throwing.
			if (imageView != null) {
				imageView.setImageResource(AndroidUtilities.getReactionDrawable(option));
			}
		}
	}

	/**
	 * Same as methodSize0, but starts at mReaction2.
	 */
	private void methodSize1() {
		for (int i = 0; i < mReactionList.size(); i++) {
			final int option = (int) mReactionList.get(i);
			Log.d(TAG, "option == " + option);
			Log.d(TAG, "i == " + i);
			ImageView imageView = null;
			// Index i maps to mReaction(i + 2). For example, a list of 3 fills mReaction2,
			// mReaction3 and mReaction4.
			if (i == 0) {
				imageView = mReaction2;
			} else if (i == 1) {
				imageView = mReaction3;
			} else if (i == 2) {
				imageView = mReaction4;
			} else if (i == 3) {
				imageView = mReaction5;
			} else if (i == 4) {
				imageView = mReaction6;
			} else if (i == 5) {
				imageView = mReaction7;
			} else if (i == 6) {
				imageView = mReaction8;
			} else if (i == 7) {
				imageView = mReaction9;
			} else if (i == 8) {
				imageView = mReaction10;
			} else if (i == 9) {
				imageView = mReaction11;
			} else if (i == 10) {
				imageView = mReaction12;
			} else if (i == 11) {
				imageView = mReaction13;
			} else if (i == 12) {
				imageView = mReaction14;
			} else if (i == 13) {
				imageView = mReaction15;
			} else if (i == 14) {
				imageView = mReaction16;
			} else if (i == 15) {
				imageView = mReaction17;
			} else if (i == 16) {
				imageView = mReaction18;
			} else if (i == 17) {
				imageView = mReaction19;
			} else if (i == 18) {
				imageView = mReaction20;
			} else if (i == 19) {
				imageView = mReaction21;
			} else if (i == 20) {
				imageView = mReaction22;
			} else if (i == 21) {
				imageView = mReaction23;
			} else if (i == 22) {
				imageView = mReaction24;
			} else if (i == 23) {
				imageView = mReaction25;
			} else if (i == 24) {
				imageView = mReaction26;
			} else if (i == 25) {
				imageView = mReaction27;
			} else if (i == 26) {
				imageView = mReaction28;
			} else if (i == 27) {
				imageView = mReaction29;
			} else if (i == 28) {
				// The last mapped index is 28, so at most 29 entries are shown. In a 30-entry list
				// the final entry is dropped, and mReaction1 is never written by this method.
				imageView = mReaction30;
			}
			if (imageView != null) {
				imageView.setImageResource(AndroidUtilities.getReactionDrawable(option));
			}
		}
	}

}
