package com.jalravio.activities.ui;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.adapters.ReactionAdapter;
import com.jalravio.fragments.dialog.PowersDialog;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.objects.ReactionBannerObject;
import com.jalravio.objects.ReactionObject;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.animations.ExplosionField;
import com.jalravio.utils.views.OnSingleClickListener;
import java.util.List;

/**
 * Screen for viewing one dare. It seeds the local reaction table and fills up to five
 * received-answer history slots from mTordObject.
 */
public class DareViewingActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate, ReactionAdapter.clickListener, ExplosionField.animationListener, PowersDialog.OnCompleteListener {

    public static final String TAG;
    private TordObject mTordObject;

    // Seeds the reaction table on first run, or replaces its contents once when the reaction set was updated.
    private void initializeReactionObjects() {
        List<ReactionObject> models = helper.getReactionObjects();
        // An empty list means there is nothing to replace, so the rows are inserted directly
        // without a delete pass.
        if (models.size() == 0) {
            helper.insertReactionObject(0, 0);
            helper.insertReactionObject(1, 0);
            helper.insertReactionObject(2, 1);
            helper.insertReactionObject(3, 2);
            helper.insertReactionObject(4, 0);
            helper.insertReactionObject(5, 1);
            helper.insertReactionObject(6, 2);
            helper.insertReactionObject(7, 0);
            helper.insertReactionObject(8, 1);
            helper.insertReactionObject(9, 2);
            helper.insertReactionObject(10, 0);
            helper.insertReactionObject(11, 1);
            helper.insertReactionObject(12, 2);
            helper.insertReactionObject(13, 0);
            helper.insertReactionObject(14, 1);
            helper.insertReactionObject(15, 2);
            helper.insertReactionObject(16, 0);
            helper.insertReactionObject(17, 1);
            helper.insertReactionObject(18, 2);
            helper.insertReactionObject(19, 0);
            helper.insertReactionObject(20, 1);
            helper.insertReactionObject(21, 2);
            helper.insertReactionObject(22, 0);
            helper.insertReactionObject(23, 1);
            helper.insertReactionObject(24, 2);
            helper.insertReactionObject(25, 0);
            helper.insertReactionObject(26, 1);
            helper.insertReactionObject(27, 2);
            helper.insertReactionObject(28, 0);
            helper.insertReactionObject(29, 1);
            helper.insertReactionObject(30, 2);
        } else {
            // Once this flag is true the replacement never runs again. Reading a new key name
            // makes every install replace its rows one more time.
            boolean update = Prefs.getBoolean("userUpdateNewReactions2", false);
            if (!update) {
                for (int i = 0; i < models.size(); i++) {
                    ReactionObject tord = models.get(i);
                    // Null entries are skipped, so a null in the list never stops the deletes.
                    if (tord != null) {
                        helper.deleleReactionObject(tord.getId());
                    }
                }
                // Inserts happen only after every existing row is deleted, so the table never
                // holds old and new rows together.
                helper.insertReactionObject(0, 0);
                helper.insertReactionObject(1, 0);
                helper.insertReactionObject(2, 1);
                helper.insertReactionObject(3, 2);
                helper.insertReactionObject(4, 0);
                helper.insertReactionObject(5, 1);
                helper.insertReactionObject(6, 2);
                helper.insertReactionObject(7, 0);
                helper.insertReactionObject(8, 1);
                helper.insertReactionObject(9, 2);
                helper.insertReactionObject(10, 0);
                helper.insertReactionObject(11, 1);
                helper.insertReactionObject(12, 2);
                helper.insertReactionObject(13, 0);
                helper.insertReactionObject(14, 1);
                helper.insertReactionObject(15, 2);
                helper.insertReactionObject(16, 0);
                helper.insertReactionObject(17, 1);
                helper.insertReactionObject(18, 2);
                helper.insertReactionObject(19, 0);
                helper.insertReactionObject(20, 1);
                helper.insertReactionObject(21, 2);
                helper.insertReactionObject(22, 0);
                helper.insertReactionObject(23, 1);
                helper.insertReactionObject(24, 2);
                helper.insertReactionObject(25, 0);
                helper.insertReactionObject(26, 1);
                helper.insertReactionObject(27, 2);
                helper.insertReactionObject(28, 0);
                helper.insertReactionObject(29, 1);
                helper.insertReactionObject(30, 2);
                // The flag is written after the last insert. If the process stops earlier, the
                // flag stays false and the next call deletes and reinserts the full set again.
                Prefs.putBoolean("userUpdateNewReactions2", true);
            }
        }

    }

    /**
     * For non-subscribers, the masked view is shown and the switches keep their current state. For
     * subscribers, only the first switch is left on.
     */
    private void applySubscriptionSwitches(SwitchCompat sw1, SwitchCompat sw2, SwitchCompat sw3, SwitchCompat sw4,  ReactionBannerObject banner) {
        boolean isSubscribedUser = Prefs.getBoolean("userSubscriptionActive", false);
        // The missing preference counts as not subscribed, because the default is false.
        if (!isSubscribedUser) {
            showMaskedPlus();
            return;
        }
        sw1.setChecked(true);
        sw2.setChecked(false);
        sw3.setChecked(false);
        sw4.setChecked(false);
    }

    /**
     * Fills five history slots, one per received answer. A slot is filled when its
     * getGameAnswerChoiceReceivedN is above 0 and is hidden otherwise. Views are looked up by
     * slot-specific ids, so each block must use its own ids, not slot 1's.
     */
    private void loadReceivedHistory(View container) {
        // A choice value of 1 gets the truth background. Any other positive value gets the dare
        // background.
        if (mTordObject.getGameAnswerChoiceReceived1() > 0) {
            ImageView imageViewReactionReceived1 = ViewUtil.findById(container, R.id.into_message_1);
            imageViewReactionReceived1.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85)));
            imageViewReactionReceived1.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    showMessageHistory(1, true);
                }
            });
            ImageView intoReactionView = ViewUtil.findById(container, R.id.into_reaction_1);
            intoReactionView.setVisibility(View.VISIBLE);
            ImageView intoRateView = ViewUtil.findById(container, R.id.into_rate_1);
            intoRateView.setVisibility(View.VISIBLE);
            ImageView into_choice_1 = ViewUtil.findById(container, R.id.into_choice_1);
            into_choice_1.setVisibility(View.VISIBLE);

            into_choice_1.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceReceived1() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView textView = ViewUtil.findById(container, R.id.into_choice_1_count);
            textView.setVisibility(View.VISIBLE);
            TextView textViewChoice = ViewUtil.findById(container, R.id.into_choice_1_text);
            textViewChoice.setVisibility(View.VISIBLE);
            String choice = mTordObject.getGameAnswerChoiceTextReceived1();
            // getReactionDrawable is called only with a positive reaction. At 0 or below, the
            // reaction icon is removed from the layout instead.
            if (mTordObject.getGameAnswerReactionReceived1() > 0) {
                intoReactionView.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived1()));
            } else {
                intoReactionView.setVisibility(View.GONE);
            }
            // This only turns the message button on. With an empty or null message, the button
            // keeps whatever visibility it already had.
            if (!TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived1())) {
                imageViewReactionReceived1.setVisibility(View.VISIBLE);
            }
            // A rate of -1 or lower means no rating, and the image is left unchanged. A rate of 1
            // shows thumb up, and any other value from 0 upward shows thumb down.
            if (mTordObject.getGameAnswerRateReceived1() > -1)
                intoRateView.setImageResource(mTordObject.getGameAnswerRateReceived1() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            textViewChoice.setText(choice);
            ImageView into_choice_1_icon = ViewUtil.findById(container, R.id.into_choice_1_icon);
            into_choice_1_icon.setVisibility(View.VISIBLE);

        } else {
            TextView textViewChoice = ViewUtil.findById(container, R.id.into_choice_1_text);
            textViewChoice.setVisibility(View.VISIBLE);
            textViewChoice.setText(getString(R.string.no_received_history));
            ImageView imageViewReactionReceived1 = ViewUtil.findById(container, R.id.into_message_1);
            imageViewReactionReceived1.setVisibility(View.GONE);
            ImageView intoReactionView = ViewUtil.findById(container, R.id.into_reaction_1);
            intoReactionView.setVisibility(View.GONE);
            ImageView intoRateView = ViewUtil.findById(container, R.id.into_rate_1);
            intoRateView.setVisibility(View.GONE);
            TextView textView = ViewUtil.findById(container, R.id.into_choice_1_count);
            // INVISIBLE rather than GONE keeps slot 1's space in the layout, so the placeholder
            // text stays in place. Slots 2 to 5 use GONE and collapse.
            textView.setVisibility(View.INVISIBLE);

            ImageView into_choice_1 = ViewUtil.findById(container, R.id.into_choice_1);
            into_choice_1.setVisibility(View.INVISIBLE);
            ImageView into_choice_1_icon = ViewUtil.findById(container, R.id.into_choice_1_icon);
            into_choice_1_icon.setVisibility(View.INVISIBLE);
        }

        // Slot 2 follows the same rules as slot 1, with the _2 ids and the Received2 getters.
        if (mTordObject.getGameAnswerChoiceReceived2() > 0) {
            ImageView imageViewReactionReceived1 = ViewUtil.findById(container, R.id.into_message_2);
            imageViewReactionReceived1.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85)));
            imageViewReactionReceived1.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    showMessageHistory(2, true);
                }
            });
            ImageView intoReactionView = ViewUtil.findById(container, R.id.into_reaction_2);
            intoReactionView.setVisibility(View.VISIBLE);
            ImageView intoRateView = ViewUtil.findById(container, R.id.into_rate_2);
            intoRateView.setVisibility(View.VISIBLE);
            ImageView into_choice_1 = ViewUtil.findById(container, R.id.into_choice_2);
            into_choice_1.setVisibility(View.VISIBLE);
            into_choice_1.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceReceived2() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView textViewCount = ViewUtil.findById(container, R.id.into_choice_2_count);
            textViewCount.setVisibility(View.VISIBLE);
            TextView textViewChoice = ViewUtil.findById(container, R.id.into_choice_2_text);
            textViewChoice.setVisibility(View.VISIBLE);
            String choice = mTordObject.getGameAnswerChoiceTextReceived2();
            Log.d(TAG, "getGameAnswerReactionReceived2 == " + mTordObject.getGameAnswerReactionReceived2());
            Log.d(TAG, "getGameAnswerRateReceived2 == " + mTordObject.getGameAnswerRateReceived2());
            if (mTordObject.getGameAnswerReactionReceived2() > 0) {
                intoReactionView.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived2()));
            } else {
                intoReactionView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived2())) {
                imageViewReactionReceived1.setVisibility(View.VISIBLE);
            }
            // As in slot 1, a rate of -1 leaves the image untouched, and 1 means thumb up.
            if (mTordObject.getGameAnswerRateReceived2() > -1)
                intoRateView.setImageResource(mTordObject.getGameAnswerRateReceived2() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            textViewChoice.setText(choice);
            ImageView into_choice_2_icon = ViewUtil.findById(container, R.id.into_choice_2_icon);
            into_choice_2_icon.setVisibility(View.VISIBLE);

        } else {
            TextView textViewChoice = ViewUtil.findById(container, R.id.into_choice_2_text);
            textViewChoice.setVisibility(View.GONE);
            ImageView imageViewReactionReceived1 = ViewUtil.findById(container, R.id.into_message_2);
            imageViewReactionReceived1.setVisibility(View.GONE);
            ImageView intoReactionView = ViewUtil.findById(container, R.id.into_reaction_2);
            intoReactionView.setVisibility(View.GONE);
            ImageView intoRateView = ViewUtil.findById(container, R.id.into_rate_2);
            intoRateView.setVisibility(View.GONE);
            TextView textView = ViewUtil.findById(container, R.id.into_choice_2_count);
            textView.setVisibility(View.GONE);
            ImageView into_choice_1 = ViewUtil.findById(container, R.id.into_choice_2);
            into_choice_1.setVisibility(View.GONE);
            ImageView into_choice_2_icon = ViewUtil.findById(container, R.id.into_choice_2_icon);
            into_choice_2_icon.setVisibility(View.GONE);
        }

        // Slot 3 follows the same rules, with the _3 ids and the Received3 getters.
        if (mTordObject.getGameAnswerChoiceReceived3() > 0) {
            ImageView imageViewReactionReceived1 = ViewUtil.findById(container, R.id.into_message_3);
            imageViewReactionReceived1.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85)));
            imageViewReactionReceived1.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    showMessageHistory(3, true);
                }
            });
            ImageView intoReactionView = ViewUtil.findById(container, R.id.into_reaction_3);
            intoReactionView.setVisibility(View.VISIBLE);
            ImageView intoRateView = ViewUtil.findById(container, R.id.into_rate_3);
            intoRateView.setVisibility(View.VISIBLE);
            ImageView into_choice_1 = ViewUtil.findById(container, R.id.into_choice_3);
            into_choice_1.setVisibility(View.VISIBLE);
            into_choice_1.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceReceived3() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView textView = ViewUtil.findById(container, R.id.into_choice_3_count);
            textView.setVisibility(View.VISIBLE);
            TextView textViewChoice = ViewUtil.findById(container, R.id.into_choice_3_text);
            textViewChoice.setVisibility(View.VISIBLE);
            String choice = mTordObject.getGameAnswerChoiceTextReceived3();
            if (mTordObject.getGameAnswerReactionReceived3() > 0) {
                intoReactionView.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived3()));
            } else {
                intoReactionView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived3())) {
                imageViewReactionReceived1.setVisibility(View.VISIBLE);
            }
            if (mTordObject.getGameAnswerRateReceived3() > -1)
                intoRateView.setImageResource(mTordObject.getGameAnswerRateReceived3() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            textViewChoice.setText(choice);
            ImageView into_choice_3_icon = ViewUtil.findById(container, R.id.into_choice_3_icon);
            into_choice_3_icon.setVisibility(View.VISIBLE);

        } else {
            TextView textViewChoice = ViewUtil.findById(container, R.id.into_choice_3_text);
            textViewChoice.setVisibility(View.GONE);
            ImageView imageViewReactionReceived1 = ViewUtil.findById(container, R.id.into_message_3);
            imageViewReactionReceived1.setVisibility(View.GONE);
            ImageView intoReactionView = ViewUtil.findById(container, R.id.into_reaction_3);
            intoReactionView.setVisibility(View.GONE);
            ImageView intoRateView = ViewUtil.findById(container, R.id.into_rate_3);
            intoRateView.setVisibility(View.GONE);
            TextView textView = ViewUtil.findById(container, R.id.into_choice_3_count);
            textView.setVisibility(View.GONE);
            ImageView into_choice_3 = ViewUtil.findById(container, R.id.into_choice_3);
            into_choice_3.setVisibility(View.GONE);
            ImageView into_choice_3_icon = ViewUtil.findById(container, R.id.into_choice_3_icon);
            into_choice_3_icon.setVisibility(View.GONE);
        }

        // Slot 4 follows the same rules, with the _4 ids and the Received4 getters.
        if (mTordObject.getGameAnswerChoiceReceived4() > 0) {
            ImageView imageViewReactionReceived1 = ViewUtil.findById(container, R.id.into_message_4);
            imageViewReactionReceived1.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85)));
            imageViewReactionReceived1.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    showMessageHistory(4, true);
                }
            });
            ImageView intoReactionView = ViewUtil.findById(container, R.id.into_reaction_4);
            intoReactionView.setVisibility(View.VISIBLE);
            ImageView intoRateView = ViewUtil.findById(container, R.id.into_rate_4);
            intoRateView.setVisibility(View.VISIBLE);
            ImageView into_choice_1 = ViewUtil.findById(container, R.id.into_choice_4);
            into_choice_1.setVisibility(View.VISIBLE);
            into_choice_1.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceReceived4() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView textView = ViewUtil.findById(container, R.id.into_choice_4_count);
            textView.setVisibility(View.VISIBLE);
            TextView textViewChoice = ViewUtil.findById(container, R.id.into_choice_4_text);
            textViewChoice.setVisibility(View.VISIBLE);
            String choice = mTordObject.getGameAnswerChoiceTextReceived4();
            if (mTordObject.getGameAnswerReactionReceived4() > 0) {
                intoReactionView.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived4()));
            } else {
                intoReactionView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived4())) {
                imageViewReactionReceived1.setVisibility(View.VISIBLE);
            }
            if (mTordObject.getGameAnswerRateReceived4() > -1)
                intoRateView.setImageResource(mTordObject.getGameAnswerRateReceived4() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            textViewChoice.setText(choice);
            ImageView into_choice_4_icon = ViewUtil.findById(container, R.id.into_choice_4_icon);
            into_choice_4_icon.setVisibility(View.VISIBLE);

        } else {
            TextView textViewChoice = ViewUtil.findById(container, R.id.into_choice_4_text);
            textViewChoice.setVisibility(View.GONE);
            ImageView imageViewReactionReceived1 = ViewUtil.findById(container, R.id.into_message_4);
            imageViewReactionReceived1.setVisibility(View.GONE);
            ImageView intoReactionView = ViewUtil.findById(container, R.id.into_reaction_4);
            intoReactionView.setVisibility(View.GONE);
            ImageView intoRateView = ViewUtil.findById(container, R.id.into_rate_4);
            intoRateView.setVisibility(View.GONE);
            TextView textView = ViewUtil.findById(container, R.id.into_choice_4_count);
            textView.setVisibility(View.GONE);
            ImageView into_choice_4 = ViewUtil.findById(container, R.id.into_choice_4);
            into_choice_4.setVisibility(View.GONE);
            ImageView into_choice_4_icon = ViewUtil.findById(container, R.id.into_choice_4_icon);
            into_choice_4_icon.setVisibility(View.GONE);
        }

        // Slot 5 follows the same rules, but it sets no into_choice_5_icon view in either branch,
        // unlike slots 1 to 4.
        if (mTordObject.getGameAnswerChoiceReceived5() > 0) {
            ImageView imageViewReactionReceived1 = ViewUtil.findById(container, R.id.into_message_5);
            imageViewReactionReceived1.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85)));
            imageViewReactionReceived1.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    showMessageHistory(5, true);
                }
            });
            ImageView intoReactionView = ViewUtil.findById(container, R.id.into_reaction_5);
            intoReactionView.setVisibility(View.VISIBLE);
            ImageView intoRateView = ViewUtil.findById(container, R.id.into_rate_5);
            intoRateView.setVisibility(View.VISIBLE);
            ImageView into_choice_5 = ViewUtil.findById(container, R.id.into_choice_5);
            into_choice_5.setVisibility(View.VISIBLE);
            into_choice_5.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceReceived5() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView textView = ViewUtil.findById(container, R.id.into_choice_5_count);
            textView.setVisibility(View.VISIBLE);
            TextView textViewChoice = ViewUtil.findById(container, R.id.into_choice_5_text);
            textViewChoice.setVisibility(View.VISIBLE);
            String choice = mTordObject.getGameAnswerChoiceTextReceived5();
            if (mTordObject.getGameAnswerReactionReceived5() > 0) {
                intoReactionView.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived5()));
            } else {
                intoReactionView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived5())) {
                imageViewReactionReceived1.setVisibility(View.VISIBLE);
            }
            if (mTordObject.getGameAnswerRateReceived5() > -1)
                intoRateView.setImageResource(mTordObject.getGameAnswerRateReceived5() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            textViewChoice.setText(choice);
        } else {
            ImageView imageViewReactionReceived1 = ViewUtil.findById(container, R.id.into_message_5);
            imageViewReactionReceived1.setVisibility(View.GONE);
            ImageView intoReactionView = ViewUtil.findById(container, R.id.into_reaction_5);
            intoReactionView.setVisibility(View.GONE);
            ImageView intoRateView = ViewUtil.findById(container, R.id.into_rate_5);
            intoRateView.setVisibility(View.GONE);
            TextView textView = ViewUtil.findById(container, R.id.into_choice_5_count);
            textView.setVisibility(View.GONE);
            ImageView into_choice_1 = ViewUtil.findById(container, R.id.into_choice_5);
            into_choice_1.setVisibility(View.GONE);
            TextView textViewChoice = ViewUtil.findById(container, R.id.into_choice_5_text);
            textViewChoice.setVisibility(View.GONE);
        }
    }

}
