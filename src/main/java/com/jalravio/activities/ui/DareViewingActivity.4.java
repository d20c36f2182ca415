package com.jalravio.activities.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.adapters.ReactionAdapter;
import com.jalravio.fragments.dialog.PowersDialog;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.objects.ReactionBannerObject;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.animations.ExplosionField;
import com.jalravio.utils.views.OnSingleClickListener;

/**
 * Shows the sent history of one game. On continue it charges for a priced reaction, updates the
 * game through the helper and passes it on to TordRateActivity.
 */
public class DareViewingActivity extends BaseActivity implements
        NotificationCenter.NotificationCenterDelegate,
        ReactionAdapter.clickListener, ExplosionField.animationListener,
        PowersDialog.OnCompleteListener {

    public static final String TAG;

    /**
     * This is the game shown by this screen. loadSentHistory reads it without a null check, so it
     * has to be set before that call. onContinueClicked returns early while it is null.
     */
    private TordObject mTordObject;
    /**
     * Its banner adapter holds the reaction options and their prices that onContinueClicked looks
     * up.
     */
    private ReactionAdapter mReactionAdapter;
    /**
     * Set to true just before this screen finishes itself from onContinueClicked, on both the
     * missing-game exit and the normal exit.
     */
    private boolean mFinishing;

    /**
     * Fills five history slots from the sent fields of mTordObject, with slot n taken from the
     * getters ending in n. A slot is filled when its choice is above 0. A choice of 1 draws the
     * truth background and any other positive value draws the dare background. view has to contain
     * every slot view looked up here.
     */
    private void loadSentHistory(View view) {
        if (mTordObject.getGameAnswerChoiceSent1() > 0) {

            ImageView into_message_1 = ViewUtil.findById(view, R.id.into_message_1);
            // The message button gets a 42dp circle selector built from the transparent and
            // fashion_white_85 colours.
            into_message_1.setBackground(Theme.createSimpleSelectorCircleDrawable(
                    AndroidUtilities.dp(42f),
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85)));

            into_message_1.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // The number passed is the slot number, so each button opens the history of
                    // its own slot.
                    showMessageHistory(1, false);
                }
            });

            ImageView into_reaction_1 = ViewUtil.findById(view, R.id.into_reaction_1);
            into_reaction_1.setVisibility(View.VISIBLE);

            ImageView into_rate_1 = ViewUtil.findById(view, R.id.into_rate_1);
            into_rate_1.setVisibility(View.VISIBLE);

            ImageView into_choice_1 = ViewUtil.findById(view, R.id.into_choice_1);
            into_choice_1.setVisibility(View.VISIBLE);

            into_choice_1.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                    (mTordObject.getGameAnswerChoiceSent1() == 1) ?
                            R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            TextView into_choice_1_count = ViewUtil.findById(view, R.id.into_choice_1_count);
            into_choice_1_count.setVisibility(View.VISIBLE);

            TextView into_choice_1_text = ViewUtil.findById(view, R.id.into_choice_1_text);
            into_choice_1_text.setVisibility(View.VISIBLE);

            String choiceTextSent1 = mTordObject.getGameAnswerChoiceTextSent1();

            // Reaction codes above 0 map to a drawable through getReactionDrawable. A code of 0 or
            // below hides the reaction icon.
            if (mTordObject.getGameAnswerReactionSent1() > 0) {
                into_reaction_1.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent1()));
            } else {
                into_reaction_1.setVisibility(View.GONE);
            }

            // The message button is shown only when a reaction message exists. With an empty or
            // null message its visibility is left as it was.
            if (!TextUtils.isEmpty(mTordObject.getGameReactionMessage1())) {
                into_message_1.setVisibility(View.VISIBLE);
            }

            // A rate above -1 counts as given. A value of 1 shows thumb up and any other value
            // shows thumb down.
            if (mTordObject.getGameAnswerRateSent1() > -1) {
                into_rate_1.setImageResource((mTordObject.getGameAnswerRateSent1() == 1) ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            }

            // A null choice text shows as empty.
            into_choice_1_text.setText(choiceTextSent1);

            ImageView into_choice_1_icon = ViewUtil.findById(view, R.id.into_choice_1_icon);
            into_choice_1_icon.setVisibility(View.VISIBLE);
        } else {
            // Only slot 1 shows a placeholder text when nothing was sent. Its choice, count and
            // icon use INVISIBLE so they keep their space, while empty slots 2 to 5 use GONE and
            // collapse.
            TextView into_choice_1_text = ViewUtil.findById(view, R.id.into_choice_1_text);
            into_choice_1_text.setVisibility(View.VISIBLE);
            into_choice_1_text.setText(getString(R.string.no_sent_history));

            ImageView into_message_1 = ViewUtil.findById(view, R.id.into_message_1);
            into_message_1.setVisibility(View.GONE);

            ImageView into_reaction_1 = ViewUtil.findById(view, R.id.into_reaction_1);
            into_reaction_1.setVisibility(View.GONE);

            ImageView into_rate_1 = ViewUtil.findById(view, R.id.into_rate_1);
            into_rate_1.setVisibility(View.GONE);

            TextView into_choice_1_count = ViewUtil.findById(view, R.id.into_choice_1_count);
            into_choice_1_count.setVisibility(View.INVISIBLE);

            ImageView into_choice_1 = ViewUtil.findById(view, R.id.into_choice_1);
            into_choice_1.setVisibility(View.INVISIBLE);

            ImageView into_choice_1_icon = ViewUtil.findById(view, R.id.into_choice_1_icon);
            into_choice_1_icon.setVisibility(View.INVISIBLE);
        }

        // Slots 2 to 5 follow the slot 1 rules with their own getters and view ids.
        if (mTordObject.getGameAnswerChoiceSent2() > 0) {

            ImageView into_message_2 = ViewUtil.findById(view, R.id.into_message_2);
            into_message_2.setBackground(Theme.createSimpleSelectorCircleDrawable(
                    AndroidUtilities.dp(42f), ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85)));

            into_message_2.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    showMessageHistory(2, false);
                }
            });

            ImageView into_reaction_2 = ViewUtil.findById(view, R.id.into_reaction_2);
            into_reaction_2.setVisibility(View.VISIBLE);

            ImageView into_rate_2 = ViewUtil.findById(view, R.id.into_rate_2);
            into_rate_2.setVisibility(View.VISIBLE);

            ImageView into_choice_2 = ViewUtil.findById(view, R.id.into_choice_2);
            into_choice_2.setVisibility(View.VISIBLE);

            into_choice_2.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                    (mTordObject.getGameAnswerChoiceSent2() == 1) ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            TextView into_choice_2_count = ViewUtil.findById(view, R.id.into_choice_2_count);
            into_choice_2_count.setVisibility(View.VISIBLE);

            TextView into_choice_2_text = ViewUtil.findById(view, R.id.into_choice_2_text);
            into_choice_2_text.setVisibility(View.VISIBLE);

            String choiceTextSent2 = mTordObject.getGameAnswerChoiceTextSent2();

            Log.d(TAG, "getGameAnswerReactionSent2 == " + mTordObject.getGameAnswerReactionSent2());
            Log.d(TAG, "getGameAnswerRateSent2 == " + mTordObject.getGameAnswerRateSent2());

            if (mTordObject.getGameAnswerReactionSent2() > 0) {
                into_reaction_2.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent2()));
            } else {
                into_reaction_2.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(mTordObject.getGameReactionMessage2())) {
                into_message_2.setVisibility(View.VISIBLE);
            }

            if (mTordObject.getGameAnswerRateSent2() > -1) {
                into_rate_2.setImageResource((mTordObject.getGameAnswerRateSent2() == 1) ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            }

            into_choice_2_text.setText(choiceTextSent2);

            ImageView into_choice_2_icon = ViewUtil.findById(view, R.id.into_choice_2_icon);
            into_choice_2_icon.setVisibility(View.VISIBLE);

        } else {
            TextView into_choice_2_text = ViewUtil.findById(view, R.id.into_choice_2_text);
            into_choice_2_text.setVisibility(View.GONE);

            ImageView into_message_2 = ViewUtil.findById(view, R.id.into_message_2);
            into_message_2.setVisibility(View.GONE);

            ImageView into_reaction_2 = ViewUtil.findById(view, R.id.into_reaction_2);
            into_reaction_2.setVisibility(View.GONE);

            ImageView into_rate_2 = ViewUtil.findById(view, R.id.into_rate_2);
            into_rate_2.setVisibility(View.GONE);

            TextView into_choice_2_count = ViewUtil.findById(view, R.id.into_choice_2_count);
            into_choice_2_count.setVisibility(View.GONE);

            ImageView into_choice_2 = ViewUtil.findById(view, R.id.into_choice_2);
            into_choice_2.setVisibility(View.GONE);

            ImageView into_choice_2_icon = ViewUtil.findById(view, R.id.into_choice_2_icon);
            into_choice_2_icon.setVisibility(View.GONE);
        }

        if (mTordObject.getGameAnswerChoiceSent3()> 0) {

            ImageView into_message_3 = ViewUtil.findById(view, R.id.into_message_3);
            into_message_3.setBackground(Theme.createSimpleSelectorCircleDrawable(
                    AndroidUtilities.dp(42f), ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85)));

            into_message_3.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    showMessageHistory(3, false);
                }
            });

            ImageView into_reaction_3 = ViewUtil.findById(view, R.id.into_reaction_3);
            into_reaction_3.setVisibility(View.VISIBLE);

            ImageView into_rate_3 = ViewUtil.findById(view, R.id.into_rate_3);
            into_rate_3.setVisibility(View.VISIBLE);

            ImageView into_choice_3 = ViewUtil.findById(view, R.id.into_choice_3);
            into_choice_3.setVisibility(View.VISIBLE);

            into_choice_3.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                    (mTordObject.getGameAnswerChoiceSent3() == 1) ?
                            R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            TextView into_choice_3_count = ViewUtil.findById(view, R.id.into_choice_3_count);
            into_choice_3_count.setVisibility(View.VISIBLE);

            TextView into_choice_3_text = ViewUtil.findById(view, R.id.into_choice_3_text);
            into_choice_3_text.setVisibility(View.VISIBLE);

            String choiceTextSent3 = mTordObject.getGameAnswerChoiceTextSent3();

            if (mTordObject.getGameAnswerReactionSent3() > 0) {
                into_reaction_3.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent3()));
            } else {
                into_reaction_3.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(mTordObject.getGameReactionMessage3())) {
                into_message_3.setVisibility(View.VISIBLE);
            }

            if (mTordObject.getGameAnswerRateSent3() > -1) {
                into_rate_3.setImageResource((mTordObject.getGameAnswerRateSent3() == 1) ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            }

            into_choice_3_text.setText(choiceTextSent3);

            ImageView into_choice_3_icon = ViewUtil.findById(view, R.id.into_choice_3_icon);
            into_choice_3_icon.setVisibility(View.VISIBLE);

        } else {

            TextView into_choice_3_text = ViewUtil.findById(view, R.id.into_choice_3_text);
            into_choice_3_text.setVisibility(View.GONE);

            ImageView into_message_3 = ViewUtil.findById(view, R.id.into_message_3);
            into_message_3.setVisibility(View.GONE);

            ImageView into_reaction_3 = ViewUtil.findById(view, R.id.into_reaction_3);
            into_reaction_3.setVisibility(View.GONE);

            ImageView into_rate_3 = ViewUtil.findById(view, R.id.into_rate_3);
            into_rate_3.setVisibility(View.GONE);

            TextView into_choice_3_count = ViewUtil.findById(view, R.id.into_choice_3_count);
            into_choice_3_count.setVisibility(View.GONE);

            ImageView into_choice_3 = ViewUtil.findById(view, R.id.into_choice_3);
            into_choice_3.setVisibility(View.GONE);

            ImageView into_choice_3_icon = ViewUtil.findById(view, R.id.into_choice_3_icon);
            into_choice_3_icon.setVisibility(View.GONE);
        }

        if (mTordObject.getGameAnswerChoiceSent4() > 0) {

            ImageView into_message_4 = ViewUtil.findById(view, R.id.into_message_4);
            into_message_4.setBackground(Theme.createSimpleSelectorCircleDrawable(
                    AndroidUtilities.dp(42f), ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85)));

            into_message_4.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    showMessageHistory(4, false);
                }
            });

            ImageView into_reaction_4 = ViewUtil.findById(view, R.id.into_reaction_4);
            into_reaction_4.setVisibility(View.VISIBLE);

            ImageView into_rate_4 = ViewUtil.findById(view, R.id.into_rate_4);
            into_rate_4.setVisibility(View.VISIBLE);

            ImageView into_choice_4 = ViewUtil.findById(view, R.id.into_choice_4);
            into_choice_4.setVisibility(View.VISIBLE);

            into_choice_4.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                    (mTordObject.getGameAnswerChoiceSent4() == 1) ?
                            R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            TextView into_choice_4_count = ViewUtil.findById(view, R.id.into_choice_4_count);
            into_choice_4_count.setVisibility(View.VISIBLE);

            TextView into_choice_4_text = ViewUtil.findById(view, R.id.into_choice_4_text);
            into_choice_4_text.setVisibility(View.VISIBLE);

            String choiceTextSent4 = mTordObject.getGameAnswerChoiceTextSent4();

            if (mTordObject.getGameAnswerReactionSent4() > 0) {
                into_reaction_4.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent4()));
            } else {
                into_reaction_4.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(mTordObject.getGameReactionMessage4())) {
                into_message_4.setVisibility(View.VISIBLE);
            }

            if (mTordObject.getGameAnswerRateSent4() > -1) {
                into_rate_4.setImageResource((mTordObject.getGameAnswerRateSent4() == 1) ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            }

            into_choice_4_text.setText(choiceTextSent4);

            ImageView into_choice_4_icon = ViewUtil.findById(view, R.id.into_choice_4_icon);
            into_choice_4_icon.setVisibility(View.VISIBLE);

        } else {

            TextView into_choice_4_text = ViewUtil.findById(view, R.id.into_choice_4_text);
            into_choice_4_text.setVisibility(View.GONE);

            ImageView into_message_4 = ViewUtil.findById(view, R.id.into_message_4);
            into_message_4.setVisibility(View.GONE);

            ImageView into_reaction_4 = ViewUtil.findById(view, R.id.into_reaction_4);
            into_reaction_4.setVisibility(View.GONE);

            ImageView into_rate_4 = ViewUtil.findById(view, R.id.into_rate_4);
            into_rate_4.setVisibility(View.GONE);

            TextView into_choice_4_count = ViewUtil.findById(view, R.id.into_choice_4_count);
            into_choice_4_count.setVisibility(View.GONE);

            ImageView into_choice_4 = ViewUtil.findById(view, R.id.into_choice_4);
            into_choice_4.setVisibility(View.GONE);

            ImageView into_choice_4_icon = ViewUtil.findById(view, R.id.into_choice_4_icon);
            into_choice_4_icon.setVisibility(View.GONE);
        }

        if (mTordObject.getGameAnswerChoiceSent5() > 0) {

            ImageView into_message_5 = ViewUtil.findById(view, R.id.into_message_5);
            into_message_5.setBackground(Theme.createSimpleSelectorCircleDrawable(
                    AndroidUtilities.dp(42f), ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85)));

            into_message_5.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    showMessageHistory(5, false);
                }
            });

            ImageView into_reaction_5 = ViewUtil.findById(view, R.id.into_reaction_5);
            into_reaction_5.setVisibility(View.VISIBLE);

            ImageView into_rate_5 = ViewUtil.findById(view, R.id.into_rate_5);
            into_rate_5.setVisibility(View.VISIBLE);

            ImageView into_choice_5 = ViewUtil.findById(view, R.id.into_choice_5);
            into_choice_5.setVisibility(View.VISIBLE);

            into_choice_5.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                    (mTordObject.getGameAnswerChoiceSent5() == 1) ?
                            R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            TextView into_choice_5_count = ViewUtil.findById(view, R.id.into_choice_5_count);
            into_choice_5_count.setVisibility(View.VISIBLE);

            TextView into_choice_5_text = ViewUtil.findById(view, R.id.into_choice_5_text);
            into_choice_5_text.setVisibility(View.VISIBLE);

            String choiceTextSent5 = mTordObject.getGameAnswerChoiceTextSent5();

            if (mTordObject.getGameAnswerReactionSent5() > 0) {
                into_reaction_5.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent5()));
            } else {
                into_reaction_5.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(mTordObject.getGameReactionMessage5())) {
                into_message_5.setVisibility(View.VISIBLE);
            }

            if (mTordObject.getGameAnswerRateSent5() > -1) {
                into_rate_5.setImageResource((mTordObject.getGameAnswerRateSent5() == 1) ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            }

            into_choice_5_text.setText(choiceTextSent5);

        } else {

            ImageView into_message_5 = ViewUtil.findById(view, R.id.into_message_5);
            into_message_5.setVisibility(View.GONE);

            ImageView into_reaction_5 = ViewUtil.findById(view, R.id.into_reaction_5);
            into_reaction_5.setVisibility(View.GONE);

            ImageView into_rate_5 = ViewUtil.findById(view, R.id.into_rate_5);
            into_rate_5.setVisibility(View.GONE);

            TextView into_choice_5_count = ViewUtil.findById(view, R.id.into_choice_5_count);
            into_choice_5_count.setVisibility(View.GONE);

            ImageView into_choice_5 = ViewUtil.findById(view, R.id.into_choice_5);
            into_choice_5.setVisibility(View.GONE);

            TextView into_choice_5_text = ViewUtil.findById(view, R.id.into_choice_5_text);
            into_choice_5_text.setVisibility(View.GONE);
        }
    }

    private void onContinueClicked() {

        // Nothing happens until a game has been set.
        if (mTordObject == null) {
            return;
        }

        // Ensure user hasn't been deleted
        if (helper.hasUserBeenDeleted(mTordObject.getRecipientAcctId())) {
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_deleted, mTordObject.getRecipientUsername()), Toast.LENGTH_SHORT).show();
            return;
        }

        // Deletion is checked before blocking, so a user who is both deleted and blocked only gets
        // the toast. Both of these exits return with mFinishing still false and the screen left
        // open.
        if (helper.isUserBlocked(mTordObject.getRecipientAcctId())) {
            onBlockDialog(mTordObject.getRecipientUsername(), mTordObject.getRecipientAcctId());
            return;
        }

        // The game is reloaded from the helper by id rather than taken from mTordObject, so the
        // reaction priced below is the one stored for this game. A null result means the game no
        // longer exists, and the screen closes without charging or writing anything.
        TordObject passingTordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (passingTordObject == null) {
            mFinishing = true;
            finish();
            return;
        }

        // Only reaction options above 30 are looked up for a price. Values of 30 and below go on
        // without any charge.
        if (passingTordObject.getGameReactionPlaced() > 30) {

            for (int i = 0; i < mReactionAdapter.getBannerAdapter().getItemCount(); i++) {
                ReactionBannerObject object = (ReactionBannerObject) mReactionAdapter.getBannerAdapter().getItem(i);

                // Null items are skipped instead of ending the search.
                if (object == null) {
                    continue;
                }

                // The first banner item whose option matches sets the price. If no item matches,
                // nothing is charged and the flow continues to the updates.
                if (object.getOption() == passingTordObject.getGameReactionPlaced()) {

                    // A missing balance reads as 0, so any priced reaction then opens the store.
                    int userCoins = Prefs.getInt("userCoins", 0);

                    int reactionPrice = object.getCredits();
                    if (reactionPrice == 0) {
                        break; // Free reaction.
                    }

                    // A short balance returns before any helper update, so the game keeps its
                    // current state and continuing can be retried after buying coins.
                    if (userCoins < reactionPrice) {
                        showStore();
                        Toast.makeText(getApplicationContext(), R.string.into_snack_error_not_enough_coins, Toast.LENGTH_SHORT).show();
                        return;  // Prevent taking coins.
                    }

                    // The local balance drops at once, and the scheduled job carries the same
                    // amount. Example: 50 coins and a price of 20 leave 30 in Prefs and schedule a
                    // deduction of 20.
                    Prefs.putInt("userCoins", (userCoins - reactionPrice));

                    // Run in background.
                    WorkLauncher.scheduleDeductCredits(reactionPrice);
                    break;
                }
            }
        }

        // Refresh timestamp
        helper.updateTordLastUpdatedTime(mTordObject.getGameId(), AndroidUtilities.getCurrentTime());
        // Set as not-rewinded
        helper.updateAnswerDareMediaRewinded(mTordObject.getGameId(), 0);
        // Update action
        helper.updateTordAction(mTordObject.getGameId(), 10);
        // Update recipients turn to 0
        helper.updateRecipientsTurn(mTordObject.getGameId(), 0);
        // Update game viewing status
        helper.updateGameViewingStatus(mTordObject.getGameId(), 1);

        mFinishing = true;

        Intent intent = new Intent(getApplicationContext(), TordRateActivity.class);
        // passingTordObject was read before the five helper updates above, so the object handed on
        // still carries the values from before those writes.
        intent.putExtra("tordObject", passingTordObject);
        startActivity(intent);
        // This is called after startActivity and before finish so that the slide applies to this
        // switch.
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
        finish();
    }

}
