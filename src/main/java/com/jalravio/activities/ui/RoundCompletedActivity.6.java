package com.jalravio.activities.ui;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.fragments.dialog.StartOverviewDialog;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.objects.ChatObject;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.ViewUtil;
import java.util.List;

/**
 * Shows the end of a round. It fills the reaction views and, through onChatClicked, decides
 * whether the recipient can be chatted with.
 */
public class RoundCompletedActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate, StartOverviewDialog.onStartCompleteListener {

    public static final String TAG;

    /**
     * Static, so all instances of this activity share one list. It is raw, so its element type is
     * only checked by the casts in the methodSize loops.
     */
    private static final List mReactionList;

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
    private ImageView mReaction3;
    private ImageView mReaction30;
    private ImageView mReaction4;
    private ImageView mReaction5;
    private ImageView mReaction6;
    private ImageView mReaction7;
    private ImageView mReaction8;
    private ImageView mReaction9;

    /**
     * Read throughout the favorite and chat flows without null checks, so it must be set before
     * either can run.
     */
    private TordObject mTordObject;

    // Fills the reaction views starting at mReaction3
    private void methodSize2() {
        // Entry i goes to view mReaction(3 + i), so indexes 0 to 27 fill mReaction3 to
        // mReaction30; any entry past index 27 has no view and is skipped without an error.
        for (int i = 0; i < mReactionList.size(); i++) {
            // The raw list is unboxed here, so every element must be an Integer. A null element
            // throws NullPointerException, and any other type throws ClassCastException.
            int option = (int) mReactionList.get(i);

            Log.d(TAG, "option == " + option);
            Log.d(TAG, "i == " + i);

            if (i == 0) {
                mReaction3.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 1) {
                mReaction4.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 2) {
                mReaction5.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 3) {
                mReaction6.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 4) {
                mReaction7.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 5) {
                mReaction8.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 6) {
                mReaction9.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 7) {
                mReaction10.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 8) {
                mReaction11.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 9) {
                mReaction12.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 10) {
                mReaction13.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 11) {
                mReaction14.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 12) {
                mReaction15.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 13) {
                mReaction16.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 14) {
                mReaction17.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 15) {
                mReaction18.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 16) {
                mReaction19.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 17) {
                mReaction20.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 18) {
                mReaction21.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 19) {
                mReaction22.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 20) {
                mReaction23.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 21) {
                mReaction24.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 22) {
                mReaction25.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 23) {
                mReaction26.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 24) {
                mReaction27.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 25) {
                mReaction28.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 26) {
                mReaction29.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 27) {
                mReaction30.setImageResource(AndroidUtilities.getReactionDrawable(option));
            }
        }
    }

    // Fills the reaction views starting at mReaction4
    private void methodSize3() {
        // Entry i goes to mReaction(4 + i); only indexes 0 to 26 have a view, and later entries
        // are dropped.
        for (int i = 0; i < mReactionList.size(); i++) {
            int option = (int) mReactionList.get(i);

            Log.d(TAG, "option == " + option);
            Log.d(TAG, "i == " + i);

            if (i == 0) {
                mReaction4.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 1) {
                mReaction5.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 2) {
                mReaction6.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 3) {
                mReaction7.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 4) {
                mReaction8.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 5) {
                mReaction9.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 6) {
                mReaction10.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 7) {
                mReaction11.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 8) {
                mReaction12.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 9) {
                mReaction13.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 10) {
                mReaction14.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 11) {
                mReaction15.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 12) {
                mReaction16.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 13) {
                mReaction17.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 14) {
                mReaction18.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 15) {
                mReaction19.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 16) {
                mReaction20.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 17) {
                mReaction21.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 18) {
                mReaction22.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 19) {
                mReaction23.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 20) {
                mReaction24.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 21) {
                mReaction25.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 22) {
                mReaction26.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 23) {
                mReaction27.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 24) {
                mReaction28.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 25) {
                mReaction29.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 26) {
                mReaction30.setImageResource(AndroidUtilities.getReactionDrawable(option));
            }
        }
    }

    // Fills the reaction views starting at mReaction5
    private void methodSize4() {
        // Entry i goes to mReaction(5 + i); only indexes 0 to 25 have a view, and later entries
        // are dropped.
        for (int i = 0; i < mReactionList.size(); i++) {
            int option = (int) mReactionList.get(i);

            Log.d(TAG, "option == " + option);
            Log.d(TAG, "i == " + i);

            if (i == 0) {
                mReaction5.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 1) {
                mReaction6.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 2) {
                mReaction7.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 3) {
                mReaction8.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 4) {
                mReaction9.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 5) {
                mReaction10.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 6) {
                mReaction11.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 7) {
                mReaction12.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 8) {
                mReaction13.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 9) {
                mReaction14.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 10) {
                mReaction15.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 11) {
                mReaction16.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 12) {
                mReaction17.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 13) {
                mReaction18.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 14) {
                mReaction19.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 15) {
                mReaction20.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 16) {
                mReaction21.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 17) {
                mReaction22.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 18) {
                mReaction23.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 19) {
                mReaction24.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 20) {
                mReaction25.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 21) {
                mReaction26.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 22) {
                mReaction27.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 23) {
                mReaction28.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 24) {
                mReaction29.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 25) {
                mReaction30.setImageResource(AndroidUtilities.getReactionDrawable(option));
            }
        }
    }


    // Fills the reaction views starting at mReaction6
    private void methodSize5() {
        // Entry i goes to mReaction(6 + i); only indexes 0 to 24 have a view, and later entries
        // are dropped.
        for (int i = 0; i < mReactionList.size(); i++) {
            int option = (int) mReactionList.get(i);

            Log.d(TAG, "option == " + option);
            Log.d(TAG, "i == " + i);

            if (i == 0) {
                mReaction6.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 1) {
                mReaction7.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 2) {
                mReaction8.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 3) {
                mReaction9.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 4) {
                mReaction10.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 5) {
                mReaction11.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 6) {
                mReaction12.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 7) {
                mReaction13.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 8) {
                mReaction14.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 9) {
                mReaction15.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 10) {
                mReaction16.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 11) {
                mReaction17.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 12) {
                mReaction18.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 13) {
                mReaction19.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 14) {
                mReaction20.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 15) {
                mReaction21.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 16) {
                mReaction22.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 17) {
                mReaction23.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 18) {
                mReaction24.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 19) {
                mReaction25.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 20) {
                mReaction26.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 21) {
                mReaction27.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 22) {
                mReaction28.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 23) {
                mReaction29.setImageResource(AndroidUtilities.getReactionDrawable(option));
            } else if (i == 24) {
                mReaction30.setImageResource(AndroidUtilities.getReactionDrawable(option));
            }
        }
    }

    private void onAddToFavorites(String recipientUsername) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(RoundCompletedActivity.this, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The view is inflated with no parent, so layout params on the XML root are not applied.
        // The large-text preference picks the layout.
        View dialogView = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);

        TextView title = ViewUtil.findById(dialogView, R.id.into_title_error);
        TextView desc = ViewUtil.findById(dialogView, R.id.into_desc_error);

        title.setText(getString(R.string.into_alert_favorites));
        desc.setText(getString(R.string.into_toast_receiving_favorites_own2, recipientUsername));

        dialogBuilder.setView(dialogView);

        dialogBuilder.setPositiveButton(R.string.into_btn_add, (dialog, id) -> {
            WorkLauncher.scheduleFavoriteJob(mTordObject.getRecipientAcctId());

            // The local favorite is recorded before onChatClicked runs below. onChatClicked
            // repeats its favorites-only check against helper.hasBeenFavoritedByYou, so the new
            // entry has to exist by then.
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

            // This re-enters the full onChatClicked gate sequence from the top, not just the step
            // that opened this dialog.
            onChatClicked();
            Toast.makeText(getApplicationContext(), R.string.into_new_update_added, Toast.LENGTH_SHORT).show();
        });

        // With a null listener the cancel button only dismisses the dialog.
        dialogBuilder.setNegativeButton(R.string.into_btn_cancel, null);

        AlertDialog dialog = dialogBuilder.create();
        dialog.show();

        // dp() returns pixels, which is why setTextSize uses COMPLEX_UNIT_PX. Phones get 14 dp, or
        // 15 dp with large text.
        float f = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15f : 14f);
        // Tablet options 1 and 2 both use 17 dp, or 18 dp with large text. Any other option keeps
        // the phone size.
        if (AndroidUtilities.getTabletOption() == 1) {
            f = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18f : 17f);
        } else if (AndroidUtilities.getTabletOption() == 2){
            f = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18f : 17f);
        }

        // The dialog's buttons are only available after show(), so this styling has to stay below
        // dialog.show().
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, f);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, f);
    }

    /**
     * Gates run in a fixed order, and the first one that fails shows its message and returns. The
     * order is: email verification, deleted user, blocked user, the paid-profile session, both
     * profiles being type 1, your own receive setting, the recipient's receive setting, then the
     * daily limit. Only after all of them does a chat open or start.
     */
    private void onChatClicked() {
        String userEmail = Prefs.getString("userEmail", null);
        // This only blocks when verification is pending, an email is stored and it is not yet
        // verified. A null or empty email skips the gate.
        if (Prefs.getBoolean("userReadyToVerifyEmail", false) && !TextUtils.isEmpty(userEmail)
                && !Prefs.getBoolean("userVerifiedEmail", false)) {
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_verify_email), Toast.LENGTH_SHORT).show();
            return;
        }

        if (helper.hasUserBeenDeleted(mTordObject.getRecipientAcctId())) {
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_deleted, mTordObject.getRecipientUsername()), Toast.LENGTH_SHORT).show();
            return;
        }

        if (helper.isUserBlocked(mTordObject.getRecipientAcctId())) {
            onBlockDialog(mTordObject.getRecipientUsername(), mTordObject.getRecipientAcctId());
            return;
        }

        // Only an exact 0f counts as unpaid. For that case an existing chat is required, and it
        // must have a session id unless its new-chat flag is 0.
        if (mTordObject.getRecipientProfileType() == 1 && mTordObject.getUserPaidChat() == 0f) {
            ChatObject chatObject = helper.getChatObjectByAccountId(mTordObject.getRecipientAcctId());
            if (chatObject == null) {
                Toast.makeText(getApplicationContext(), getString(R.string.into_toast_session_disabled, mTordObject.getRecipientUsername()), Toast.LENGTH_SHORT).show();
                return;
            } else {
                if (TextUtils.isEmpty(chatObject.getChatSessionId()) && (chatObject.getNewChatAdded() != 0)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.into_toast_session_disabled, mTordObject.getRecipientUsername()), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }

        // When both your profile and the recipient's are type 1, the chat is refused before either
        // receive-chats setting is checked.
        if (mTordObject.getRecipientProfileType() == 1 && Prefs.getInt("userProfileType", 0) == 1) {
            String name = mTordObject.getRecipientUsername();
            // The first letter is upper-cased, so "alex" becomes "Alex". The username must be
            // non-null and non-empty, because an empty name makes substring(0, 1) throw.
            String recipientUsername = name.substring(0, 1).toUpperCase() + name.substring(1);

            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_paid_profile_only, recipientUsername, recipientUsername), Toast.LENGTH_LONG).show();
            return;
        }

        // The default is 3 when the preference has never been set, so a fresh install applies the
        // preferred-gender rule.
        int option = Prefs.getInt("preferenceReceiveChats", 3);

        // 0 -> no one, 1 -> everyone, 2 -> favorites only, 3 -> preferred gender only, 4 -> preferred only

        if (option == 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_receiving_chats_own), Toast.LENGTH_SHORT).show();
            return;
        }

        // Under favorites-only, a recipient you have not favorited gets the add-to-favorites
        // dialog instead of a refusal. Its add button calls back into onChatClicked.
        if (option == 2 && !helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId())) {
            String name = mTordObject.getRecipientUsername();
            String recipientUsername = name.substring(0, 1).toUpperCase() + name.substring(1);

            onAddToFavorites(recipientUsername);

            return;
        }

        // These checks use your own filters against the recipient's gender, personality and age.
        // The recipient's filters are checked further down.
        if (option == 3) {
            if (!checkOnlyPreferredGenderYourSide(mTordObject.getRecipientUsername(), mTordObject.getRecipientInfoGender()))
                return;
        } else if (option == 4) {
            if (!checkOnlyPreferredFilterYourSide(mTordObject.getRecipientUsername(),
                    mTordObject.getRecipientInfoGender(), mTordObject.getRecipientInfoPersonality(), mTordObject.getRecipientInfoAge()))
                return;
        }

        // These values are the recipient's own setting. 0 refuses everyone, and 2 only lets you
        // through if the recipient has favorited you.
        if (mTordObject.getRecipientReceiveChats() == 0 ||
                (mTordObject.getRecipientReceiveChats() == 2 && !helper.hasUserFavoriteYou(mTordObject.getRecipientAcctId()))) {
            String name = mTordObject.getRecipientUsername();
            String recipientUsername = name.substring(0, 1).toUpperCase() + name.substring(1);

            String msg;
            if (mTordObject.getRecipientReceiveChats() == 0)
                msg = getString(R.string.into_toast_receiving_chats, recipientUsername);
            else
                msg = getString(R.string.into_toast_receiving_favorites, recipientUsername);

            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            return;
        }

        // Values 3 and 4 compare you against the game's stored gender, personality and age
        // preferences rather than anything read from Prefs.
        if (mTordObject.getRecipientReceiveChats() == 3) {
            if (!checkOnlyPreferredGender(mTordObject.getRecipientUsername(), mTordObject.getGameTordGenderPreference()))
                return;
        } else if(mTordObject.getRecipientReceiveChats() == 4) {
            if(!checkOnlyPreferredFilter(mTordObject.getRecipientUsername(),
                    mTordObject.getGameTordGenderPreference(), mTordObject.getGameTordPersonalitiesPreference(),
                    mTordObject.getPreferenceMinimumAge(), mTordObject.getPreferenceMaximumAge()))
                return;
        }

        // check daily chats limits
        if (!checkDailyChatsLimits(mTordObject.getRecipientUsername(), mTordObject.getDailyChatsLimit(), mTordObject.getDailyChats()))
            return;

        // If no local chat exists for the account, StartOverviewDialog is shown instead and this
        // method returns without opening ChatActivity.
        int accountId = mTordObject.getRecipientAcctId();
        ChatObject chatObject = helper.getChatObjectByAccountId(accountId);

        if (chatObject == null) {
            StartOverviewDialog dialog = StartOverviewDialog.startChat(mTordObject.getRecipientAcctId());
            dialog.show(RoundCompletedActivity.this.getSupportFragmentManager(), StartOverviewDialog.TAG);
            return;
        }

        // Pending push messages for this account are removed before the chat opens.
        helper.deletePushMessages(chatObject.getAccountId());

        // reset any pending super likes
        helper.updateSuperLikeState(chatObject.getAccountId(), 0);
        helper.updateSuperLikesCount(chatObject.getAccountId(), 0);
        // The in-memory object is reset as well as the stored rows. The same instance goes into
        // the intent below, so ChatActivity receives zero super-like values.
        chatObject.setSuperLikeState(0);
        chatObject.setSuperLikeCount(0);
        // The chat fragments are told to refresh their super-like list and this account's row. The
        // lambda captures chatObject, which must stay effectively final.
        AndroidUtilities.runOnUIThread(() -> {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshSuperLikeList);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, chatObject.getAccountId());
        });

        Intent chatIntent = new Intent(this, ChatActivity.class);
        // The object is passed as an extra, so ChatObject must remain Parcelable or Serializable
        // for this call to compile.
        chatIntent.putExtra("chatObject", chatObject);
        startActivity(chatIntent);
        // This goes straight after startActivity so the slide animation applies to this
        // transition.
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

}
