package com.jalravio.activities.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.fragments.dialog.StartOverviewDialog;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.views.OnSingleClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import nl.dionsegijn.konfetti.KonfettiView;

/**
 * Round-completed screen: routing to the next screen for the current tord action,
 * checking chat and preference filters, the completion dialog, and clearing a
 * finished session.
 */
public class RoundCompletedActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate, StartOverviewDialog.onStartCompleteListener {
    public static final String TAG = RoundCompletedActivity.class.getSimpleName();

    private TordObject mTordObject;
    private Handler mHandler;
    private int mNewContent;
    private boolean isInFront;
    private Handler mNetworkHandler1;
    private Handler mNetworkHandler2;
    private ProgressDialog mProgressDialog;
    /**
     * Set right before this screen closes itself after a state change.
     */
    private boolean mFinishing;
    private File tempFile;
    /**
     * Filled once with the values 1 to 30 in the static initializer below and shared by every
     * instance. It is a raw List holding boxed Integers.
     */
    private static final List mReactionList;

    /**
     * Re-reads the session from the database. If its action has moved on since this screen opened,
     * it hands the fresh object to the screen for the new action and closes this one. If the
     * session row is gone, this screen only closes. When the action is unchanged nothing happens,
     * so the check can run repeatedly.
     */
    private void checkActivityStatus() {
        TordObject updatedTordObject = helper.getTordObjectByGameId(mTordObject.getGameId());

        if (updatedTordObject == null) {
            mFinishing = true;
            finish();
        } else if (mTordObject.getTordAction() != updatedTordObject.getTordAction()) {
            mFinishing = true;
            Intent intent;
            switch (updatedTordObject.getTordAction()) {
                case 0:
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                    break;
                case 1:
                    if (updatedTordObject.getRecipientsTurn() == 0) {
                        intent = new Intent(getApplicationContext(), AcceptTordActivity.class);
                    } else {
                        intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                    }
                    break;
                case 2:
                    if (updatedTordObject.getRecipientsTurn() == 0) {
                        intent = new Intent(getApplicationContext(), CreateTordActivity.class);
                    } else {
                        intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                    }
                    break;
                case 3:
                    if (updatedTordObject.getRecipientsTurn() == 0) {
                        intent = new Intent(getApplicationContext(), SubmitTordActivity.class);
                    } else {
                        intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                    }
                    break;
                case 4:
                    if (updatedTordObject.getRecipientsTurn() == 0) {
                        boolean mCanSkip = updatedTordObject.getAcctIdSkipsUsedThisQuestion() == 1;
                        boolean mGameSkipping = updatedTordObject.getGameSkipping() == 1;

                        // With game skipping on, the skip screen opens only when mCanSkip is
                        // false. With skipping off, the answer screen always opens.
                        if (mGameSkipping && mCanSkip) {
                            intent = new Intent(getApplicationContext(), TruthAnswerActivity.class);
                        } else if (mGameSkipping) {
                            intent = new Intent(getApplicationContext(), TruthSkipActivity.class);
                        } else {
                            intent = new Intent(getApplicationContext(), TruthAnswerActivity.class);
                        }
                    } else {
                        intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                    }
                    break;
                case 5:
                    if (updatedTordObject.getRecipientsTurn() == 0) {
                        boolean mCanSkip = updatedTordObject.getAcctIdSkipsUsedThisQuestion() == 1;
                        boolean mGameSkipping = updatedTordObject.getGameSkipping() == 1;

                        if (mGameSkipping && mCanSkip) {
                            intent = new Intent(getApplicationContext(), DareAnswerActivity.class);
                        } else if (mGameSkipping) {
                            intent = new Intent(getApplicationContext(), DareSkipActivity.class);
                        } else {
                            intent = new Intent(getApplicationContext(), DareAnswerActivity.class);
                        }
                    } else {
                        intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                    }
                    break;
                case 6:
                    if (updatedTordObject.getRecipientsTurn() == 0) {
                        intent = new Intent(getApplicationContext(), SubmitTordActivity.class);
                    } else {
                        intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                    }
                    break;
                case 7:
                    // Action 7 is the value deleteTordSession writes, so an ended session lands on
                    // the game-ended screen regardless of turn.
                    intent = new Intent(getApplicationContext(), GameEndedActivity.class);
                    break;
                case 8:
                    // The mirrored-waiting flag is tested before the turn, so when it is 1 the
                    // answer screen opens whichever side's turn it is.
                    if (updatedTordObject.getGameMirroredRecipientWaiting() == 1) {
                        intent = new Intent(getApplicationContext(), TruthAnswerActivity.class);
                    } else if (updatedTordObject.getRecipientsTurn() == 0) {
                        intent = new Intent(getApplicationContext(), TruthViewingActivity.class);
                    } else {
                        intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                    }
                    break;
                case 9:
                    if (updatedTordObject.getGameMirroredRecipientWaiting() == 1) {
                        intent = new Intent(getApplicationContext(), DareAnswerActivity.class);
                    } else if (updatedTordObject.getRecipientsTurn() == 0) {
                        intent = new Intent(getApplicationContext(), DareViewingActivity.class);
                    } else {
                        intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                    }
                    break;
                case 10:
                    if (updatedTordObject.getRecipientsTurn() == 0) {
                        intent = new Intent(getApplicationContext(), TordRateActivity.class);
                    } else {
                        intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                    }
                    break;
                case 11:
                    if (updatedTordObject.getRecipientsTurn() == 0) {
                        // Action 11 reopens this same screen with the updated object, so the new
                        // instance starts from the current state.
                        intent = new Intent(getApplicationContext(), RoundCompletedActivity.class);
                    } else {
                        intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                    }
                    break;
                case 12:
                    if (updatedTordObject.getRecipientsTurn() == 0) {
                        intent = new Intent(getApplicationContext(), SkipRequestedActivity.class);
                    } else {
                        intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                    }
                    break;
                // An unknown action opens nothing. The finish below still runs, so this screen
                // just closes.
                default:
                    intent = null;
            }

            if (intent != null) {
                // The next screen receives the updated object under the "tordObject" extra, not
                // the one this screen was started with.
                intent.putExtra("tordObject", updatedTordObject);
                startActivity(intent);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            }
            finish();
        }
    }

    /**
     * Returns whether a message may be sent to the recipient, showing a toast when it may not.
     * Account type 0 has no limit. Any other type indexes the limit table, so it must lie between
     * 0 and 7. For example, type 2 allows 5: a current count of 4 passes, while a count of 5
     * passes only if a chat with the recipient already exists.
     */
    private boolean checkDailyChatsLimits(String recipientUsername, int recipientAccountType, int userDailyChatsCurrent) {
        boolean mReadyForMessageSending;

        // recipientUsername must be non-empty, since substring(0, 1) throws on an empty string.
        // This runs even for account type 0.
        String recipientUsernameFirstLetterCapital = recipientUsername.substring(0, 1).toUpperCase() + recipientUsername.substring(1);

        if (recipientAccountType == 0) {
            return true;
        } else {
            Integer[] dailyChatsLimit = {0, 3, 5, 10, 25, 50, 75, 100};

            if (userDailyChatsCurrent >= dailyChatsLimit[recipientAccountType]) {
                // The existing-chat lookup uses the session's recipient account id, not a
                // parameter of this method.
                if (helper.getChatObjectByAccountId(mTordObject.getRecipientAcctId()) != null) {
                    mReadyForMessageSending = true;
                } else {
                    String toast_message_receiving_daily_chat_limit = getString(R.string.into_toast_receiving_daily_chat_limit, recipientUsernameFirstLetterCapital);
                    Toast.makeText(getApplicationContext(), toast_message_receiving_daily_chat_limit, Toast.LENGTH_SHORT).show();
                    mReadyForMessageSending = false;
                }
            } else {
                mReadyForMessageSending = true;
            }
            return mReadyForMessageSending;
        }
    }

    /**
     * Passes when the user's age lies in the recipient's inclusive age range, or when the user's
     * gender or personality appears in the recipient's comma-separated lists. One match is enough.
     * An empty list or the text "null" counts as no match. Every list item must parse as an int,
     * or parseInt throws NumberFormatException. The user's age, gender and personality default to
     * 0 when unset.
     */
    private boolean checkOnlyPreferredFilter(String recipientUsername, String recipientShowGenders, String recipientShowPersonalities,
                                             int recipientChatPreferenceMinimumAge, int recipientChatPreferenceMaximumAge) {
        boolean isReady = false;
        int userGender = Prefs.getInt("userGender", 0);
        int userPersonality = Prefs.getInt("infoPersonality", 0);
        int userAge = Prefs.getInt("userAge", 0);

        if (!TextUtils.isEmpty(recipientShowGenders) && !recipientShowGenders.equals("null")) {
            String[] recipientShowGendersArray = recipientShowGenders.split(",");
            for (String recipientShowGenderItem : recipientShowGendersArray) {
                int recipientGenderInt = Integer.parseInt(recipientShowGenderItem);
                if (recipientGenderInt == userGender) {
                    isReady = true;
                    break;
                }
            }
        }

        if (!TextUtils.isEmpty(recipientShowPersonalities) && !recipientShowPersonalities.equals("null")) {
            String[] recipientShowPersonalitiesArray = recipientShowPersonalities.split(",");
            for (String recipientShowPersonalityItem : recipientShowPersonalitiesArray) {
                int recipientPersonalityInt = Integer.parseInt(recipientShowPersonalityItem);
                if (recipientPersonalityInt == userPersonality) {
                    isReady = true;
                    break;
                }
            }
        }

        // Example: a user aged 25 against a range of 18 to 30 passes whatever the lists hold.
        if ((userAge >= recipientChatPreferenceMinimumAge && userAge <= recipientChatPreferenceMaximumAge) || isReady) {
            return true;
        } else {
            String recipientUsernameFirstLetterCapital = recipientUsername.substring(0, 1).toUpperCase() + recipientUsername.substring(1);
            final String toast_message;
            // The toast names only one reason. It names the age range when both lists are present,
            // genders when only the gender list is present, and personality whenever the gender
            // list is missing.
            if (!TextUtils.isEmpty(recipientShowGenders) && !recipientShowGenders.equals("null")) {
                if (!TextUtils.isEmpty(recipientShowPersonalities) && !recipientShowPersonalities.equals("null")) {
                    toast_message = getString(R.string.into_toast_receiving_age_range_chat_only, recipientUsernameFirstLetterCapital);
                } else {
                    toast_message = getString(R.string.into_toast_receiving_genders_chat_only, recipientUsernameFirstLetterCapital);
                }
            } else {
                toast_message = getString(R.string.into_toast_receiving_personality_chat_only, recipientUsernameFirstLetterCapital);
            }
            Toast.makeText(getApplicationContext(), toast_message, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Mirror of checkOnlyPreferredFilter, testing this user's own stored preferences against the
     * recipient's values. With nothing stored, every gender from 1 to 6 and every personality from
     * 0 to 4 matches, and the age range is 0 to 0.
     */
    private boolean checkOnlyPreferredFilterYourSide(String recipientUsername, int recipientGender, int recipientPersonality, int recipientAge) {
        boolean isReady = false;
        String preferenceShowGenders = Prefs.getString("preferenceShowGenders", "1,2,3,4,5,6");
        String preferenceShowPersonalities = Prefs.getString("preferenceShowPersonalities", "0,1,2,3,4");
        int preferenceMinimumAge = Prefs.getInt("preferenceMinimumAge", 0);
        int preferenceMaximumAge = Prefs.getInt("preferenceMaximumAge", 0);

        if (!TextUtils.isEmpty(preferenceShowGenders) && !preferenceShowGenders.equals("null")) {
            String[] recipientGenderArray = preferenceShowGenders.split(",");
            for (String recipientGenderItem : recipientGenderArray) {
                int recipientGenderInt = Integer.parseInt(recipientGenderItem);
                if (recipientGenderInt == recipientGender) {
                    isReady = true;
                    break;
                }
            }
        }

        if (!TextUtils.isEmpty(preferenceShowPersonalities) && !preferenceShowPersonalities.equals("null")) {
            String[] recipientPersonalityArray = preferenceShowPersonalities.split(",");
            for (String re : recipientPersonalityArray) {
                int recipientPersonalityInt = Integer.parseInt(re);
                if (recipientPersonalityInt == recipientPersonality) {
                    isReady = true;
                    break;
                }
            }
        }

        if ((recipientAge >= preferenceMinimumAge && recipientAge <= preferenceMaximumAge) || isReady) {
            return true;
        } else {
            String recipientUsernameFirstLetterCapital = recipientUsername.substring(0, 1).toUpperCase() + recipientUsername.substring(1);
            final String toast_message;
            if (!TextUtils.isEmpty(preferenceShowGenders) && !preferenceShowGenders.equals("null")) {
                if (!TextUtils.isEmpty(preferenceShowPersonalities) && !preferenceShowPersonalities.equals("null")) {
                    toast_message = getString(R.string.into_toast_receiving_age_range_your_side_chat_only, recipientUsernameFirstLetterCapital);
                } else {
                    toast_message = getString(R.string.into_toast_receiving_genders_your_side_chat_only, recipientUsernameFirstLetterCapital);
                }
            } else {
                toast_message = getString(R.string.into_toast_receiving_personality_your_side_chat_only, recipientUsernameFirstLetterCapital);
            }
            Toast.makeText(getApplicationContext(), toast_message, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Passes only when the user's gender appears in the recipient's gender list. An empty or
     * "null" list always fails, with the same toast as a non-matching one.
     */
    private boolean checkOnlyPreferredGender(String userUsername, String recipientShowGenders) {
        int userGender = Prefs.getInt("userGender", 0);

        String userUsernameFirstLetterCapital = userUsername.substring(0, 1).toUpperCase() + userUsername.substring(1);

        if (!TextUtils.isEmpty(recipientShowGenders) && !recipientShowGenders.equals("null")) {
            String[] recipientShowGendersArray = recipientShowGenders.split(",");

            for (String recipientShowGenderItem : recipientShowGendersArray) {
                int recipientGenderInt = Integer.parseInt(recipientShowGenderItem);
                if (recipientGenderInt == userGender) {
                    return true;
                }
            }
            String toast_message = getString(R.string.into_toast_receiving_genders_chat_only, userUsernameFirstLetterCapital);
            Toast.makeText(getApplicationContext(), toast_message, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            String toast_message = getString(R.string.into_toast_receiving_genders_chat_only, userUsernameFirstLetterCapital);
            Toast.makeText(getApplicationContext(), toast_message, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Same rule from this user's side: the recipient's gender must appear in the stored preference
     * list, which defaults to genders 1 to 6.
     */
    private boolean checkOnlyPreferredGenderYourSide(String recipientUsername, int recipientGender) {
        String preferenceShowGenders = Prefs.getString("preferenceShowGenders", "1,2,3,4,5,6");

        String recipientUsernameFirstLetterCapital = recipientUsername.substring(0, 1).toUpperCase() + recipientUsername.substring(1);

        if (!TextUtils.isEmpty(preferenceShowGenders) && !preferenceShowGenders.equals("null")) {
            String[] preferenceShowGendersArray = preferenceShowGenders.split(",");
            for (String re : preferenceShowGendersArray) {
                int recipientGenderInt = Integer.parseInt(re);
                if (recipientGenderInt == recipientGender) {
                    return true;
                }
            }
            String toast_message = getString(R.string.into_toast_receiving_genders_your_side_chat_only, recipientUsernameFirstLetterCapital);
            Toast.makeText(getApplicationContext(), toast_message, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            String toast_message = getString(R.string.into_toast_receiving_genders_your_side_chat_only, recipientUsernameFirstLetterCapital);
            Toast.makeText(getApplicationContext(), toast_message, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Asks whether to end the session. Yes leads to the rating dialog and Cancel only dismisses.
     * The dialog is not cancelable, so back and outside taps do not close it and one of the two
     * buttons must be pressed.
     */
    private void completeTordSession() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater layoutInflater = LayoutInflater.from(this);

        // The large-text preference picks both this layout and the button text size below, so both
        // must read the same key.
        View alertView = Prefs.getBoolean("preferenceTextSizeLarge", false)
                ? layoutInflater.inflate(R.layout.into_alert_view_dark_paid_large, null)
                : layoutInflater.inflate(R.layout.into_alert_view_dark_paid, null);

        String recipientUsername = mTordObject.getRecipientUsername();
        String recipientUsernameFirstLetterCap = recipientUsername.substring(0, 1).toUpperCase() + recipientUsername.substring(1);

        TextView textTitlePopup = ViewUtil.findById(alertView, R.id.into_title_error);
        TextView textDescriptionPopup1 = ViewUtil.findById(alertView, R.id.into_desc_error1);
        TextView textDescriptionPopup2 = ViewUtil.findById(alertView, R.id.into_desc_error2);
        TextView textDescriptionPopup3 = ViewUtil.findById(alertView, R.id.into_desc_error3);

        // Apply a custom font
        Typeface myFont = Typeface.createFromAsset(getAssets(), "fonts/Poppins-SemiBold.ttf");
        textDescriptionPopup3.setTypeface(myFont);

        String message1 = getString(R.string.into_tord_session_complete_desc1, recipientUsernameFirstLetterCap);
        String message2 = getString(R.string.into_tord_session_complete_desc2);
        String message3 = getString(R.string.into_tord_session_complete_desc3);

        textTitlePopup.setText(getString(R.string.into_tord_session_complete_title));
        textDescriptionPopup1.setText(message1);
        textDescriptionPopup2.setText(message2);
        textDescriptionPopup3.setText(message3);

        alertDialog.setView(alertView);
        alertDialog.setPositiveButton(
                R.string.into_btn_yes,
                (dialog, id) -> showRateDialog()
        );
        alertDialog.setNegativeButton(
                R.string.into_btn_cancel,
                null
        );
        alertDialog.setCancelable(false);
        AlertDialog alert = alertDialog.create();
        alert.show();

        // AndroidUtilities.dp returns pixels, which is why the sizes below are applied with
        // COMPLEX_UNIT_PX. Phones use 14 dp, or 15 with large text. Tablet options 1 and 2 use 17,
        // or 18 with large text.
        float bodyTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);

        if (AndroidUtilities.getTabletOption() == 1) {
            bodyTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            bodyTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }

        // Buttons are fetched only after the dialog has been built and shown, because getButton
        // returns null before the dialog is created.
        Button negativeButton = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, bodyTextSize);
        negativeButton.setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));

        Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, bodyTextSize);
    }

    /**
     * Ends the session locally: it clears every notification tied to the session, marks the
     * session ended in the database, tells listeners and closes the screen. It does nothing when
     * no session is loaded.
     */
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
        // Action 7 is the value checkActivityStatus routes to the game-ended screen.
        helper.updateTordAction(mTordObject.getGameId(), 7);
        helper.updateGameEndedReason(mTordObject.getGameId(), 14);
        helper.updateSessionShowHistory(mTordObject.getGameId(), 1);

        // Posted after the database writes, so listeners that reload the list see the session as
        // ended.
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListDeletedByGameId, mTordObject.getGameId());
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentUpdateEndedGames);

        finish();
    }

    /**
     * Posts to the UI thread so it can be called from any thread. The null check covers a dialog
     * that was never created.
     */
    private void hideProgressBar() {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        });
    }

    private int mHistoryPosition = 1;
    private ImageButton mBack;
    private TextView mTitleText;
    private ImageButton mSettings;
    private ImageButton mChat;
    private BackupImageView mProfileImage1;
    private BackupImageView mProfileImage2;
    private TextView mUsername;
    private ImageView mVerified;
    private ImageView mPaidProfile;
    private ImageView mFavorite;
    private ImageView mReactionCount1;
    private ImageView mReactionCount2;
    private ImageView mReactionCount3;
    private ImageView mReactionCount4;
    private ImageView mReactionCount5;
    private TextView mReactionCount1Text;
    private TextView mReactionCount2Text;
    private TextView mReactionCount3Text;
    private TextView mReactionCount4Text;
    private TextView mReactionCount5Text;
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
    private BackupImageView mProfilePhoto;
    private ImageView mBtnContinueIcon;
    private TextView mBtnContinueText;
    private RelativeLayout mAdTop;
    private KonfettiView mConfettiView;
    private ImageButton mShare;
    private ImageButton mMore;
    /**
     * A click on a view using this listener opens the history through showHistory.
     */
    private final View.OnClickListener listener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            showHistory();
        }
    };

    static {
        // Thirty values, the same count as the mReaction1 to mReaction30 views.
        mReactionList = new ArrayList<>();
        mReactionList.add(1);
        mReactionList.add(2);
        mReactionList.add(3);
        mReactionList.add(4);
        mReactionList.add(5);
        mReactionList.add(6);
        mReactionList.add(7);
        mReactionList.add(8);
        mReactionList.add(9);
        mReactionList.add(10);
        mReactionList.add(11);
        mReactionList.add(12);
        mReactionList.add(13);
        mReactionList.add(14);
        mReactionList.add(15);
        mReactionList.add(16);
        mReactionList.add(17);
        mReactionList.add(18);
        mReactionList.add(19);
        mReactionList.add(20);
        mReactionList.add(21);
        mReactionList.add(22);
        mReactionList.add(23);
        mReactionList.add(24);
        mReactionList.add(25);
        mReactionList.add(26);
        mReactionList.add(27);
        mReactionList.add(28);
        mReactionList.add(29);
        mReactionList.add(30);
    }

}
