/*
 * Shows what follows a completed round of a tord game: both profile pictures, a 30-slot reaction
 * grid led by this round's received reactions with their counts, and buttons for chat, sharing,
 * more options, content settings and continuing. onCreate runs initViews, initProgressDialog,
 * initDrawables, initData and initAds in that order, since initData fills the views and uses the
 * handler made earlier. initData reloads the game by id, forwards to another screen if its tord
 * action changed, and otherwise clears the round's media and stored per-round fields. Continue
 * ends a session or game locally, or requests the next round with MyHandler timeouts that
 * NotificationCenter result events cancel.
 */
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
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import com.jalravio.utils.FileUtil;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import android.graphics.drawable.Drawable;
import android.view.Window;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.jalravio.media.camera.actionbar.Theme;
import android.content.DialogInterface;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.objects.ChatObject;
import android.widget.LinearLayout;
import androidx.appcompat.widget.AppCompatImageView;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.utils.NetworkUtils;
import com.google.android.material.tabs.TabLayout;
import com.jalravio.adapters.GameSettingsAdapter;
import com.jalravio.media.camera.components.widget.LinearLayoutManager;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.objects.AcceptTordObject;
import com.jalravio.utils.HiddenShot;
import com.jalravio.utils.views.rate.AppRate;
import com.jalravio.utils.views.rate.PreferenceHelper;
import com.jalravio.utils.views.tagview.TagContainerLayout;
import com.kennyc.view.MultiStateView;
import com.whinc.widget.ratingbar.RatingBar;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;
import androidx.work.WorkManager;
import com.jalravio.app.DareApp;
import com.jalravio.media.imageloader.UserConfig;
import com.jalravio.objects.FreeActionObject;
import java.lang.ref.WeakReference;

/**
 * Round-completed screen: routing to the next screen for the current tord action,
 * checking chat and preference filters, the completion dialog, and clearing a
 * finished session.
 */
public class RoundCompletedActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate, StartOverviewDialog.onStartCompleteListener {
    /**
     * Log tag for the debug lines written by init, the two history loaders and the
     * fillReactionIcons methods.
     */
    public static final String TAG = RoundCompletedActivity.class.getSimpleName();

    /**
     * The game this screen works from, taken from the "tordObject" intent extra or the saved-state
     * bundle; onToolbarClicked replaces it with a fresh read from storage. Many methods reload the
     * stored row by its id before acting, so they see values written after this copy was taken. If
     * neither source supplied a game, initData skips all setup.
     */
    private TordObject mTordObject;
    /**
     * MyHandler instance built in initViews that delivers the delayed timeouts: what 0 after a
     * block or unblock request, and what 2 after a next-round request with the game id in obj.
     * MyHandler also handles what 1 for reports. Pending messages are removed in onDestroy and,
     * kind by kind, when the matching result event arrives in didReceivedNotification.
     */
    private Handler mHandler;
    /**
     * Content level for the next round. initData copies the game's current content into it when
     * the game has started, the settings sheet sets it to 1 to 4, and onContinueClicked sends 0
     * instead when it still equals the game's content. It stays 0 when the game had not started
     * and no option was picked, so no option appears checked in the settings sheet.
     */
    private int mNewContent;
    /**
     * True while the activity is resumed, and also set at launch from a notification. When false,
     * the next-round success and game-ended events only finish this screen instead of opening the
     * next one; when true, localTordFinishActivity is ignored.
     */
    private boolean isInFront;
    /**
     * Receives the network check result for a next-round request; kept in a field so onDestroy can
     * drop its pending messages.
     */
    private Handler mNetworkHandler1;
    /**
     * Same role for the block or unblock request started from onBlockDialog.
     */
    private Handler mNetworkHandler2;
    /**
     * Built once in initProgressDialog and shared by every progress message; showProgressBar and
     * hideProgressBar reach it on the UI thread and tolerate null, which is its value when
     * onCreate took a lock path.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Set before finish() by the redirect in checkActivityStatus, the event handlers,
     * onActivityResult and the task-root back path, so finish() skips the backward slide for them.
     * initData also reads it right after checkActivityStatus to stop setup when a redirect
     * happened.
     */
    private boolean mFinishing;
    /**
     * Picture path made by onShareClicked for the screenshot that gets shared; onActivityResult
     * with request 100 and onDestroy delete the file. Null until the share button is used.
     */
    private File tempFile;
    /*
     * Static, and refilled with 1 to 30 at the start of each init call before the received
     * reactions are removed from it.
     */
    /*
     * Static, so it is shared by every instance of this activity. Its elements are read as Integer
     * reaction codes by fillReactionIconsForSize0 and fillReactionIconsForSize1.
     */
    /**
     * Filled with the values 1 to 30 in the static initializer below, refilled by init, and shared
     * by every instance. It is a raw List holding boxed Integers.
     */
    private static final List mReactionList;

    /**
     * Reloads the game by id and compares its tord action with the one this screen was opened
     * with. A missing row finishes the screen; an equal action does nothing, so the round screen
     * stays. A different action picks the screen for the new action, passes it the fresh object
     * and finishes this one. Both leaving paths set mFinishing, which initData checks right after
     * the call to stop the rest of its setup.
     */
    private void checkActivityStatus() {
        TordObject updatedTordObject = helper.getTordObjectByGameId(mTordObject.getGameId());

        // A deleted game row ends the screen without opening any other one.
        if (updatedTordObject == null) {
            mFinishing = true;
            finish();
        } else if (mTordObject.getTordAction() != updatedTordObject.getTordAction()) {
            // Set before the switch so both the finish at the end and initData's check see the
            // redirect.
            mFinishing = true;
            Intent intent;
            // Each action code maps to a screen. For most codes getRecipientsTurn() equal to 0
            // selects the acting screen and any other value WaitTordActivity; codes 0 and 7 ignore
            // the turn flag, and 8 and 9 test the mirrored waiting flag first. Example: action 3
            // with turn 0 opens SubmitTordActivity, with turn 1 WaitTordActivity.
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
                        // Both flags count as set only when exactly 1; any other stored value
                        // reads as false.
                        boolean hasSkipped = updatedTordObject.getAcctIdSkipsUsedThisQuestion() == 1;
                        boolean mGameSkipping = updatedTordObject.getGameSkipping() == 1;

                        // With game skipping on, the skip screen opens only when hasSkipped is
                        // false. With skipping off, the answer screen always opens.
                        if (mGameSkipping && hasSkipped) {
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
                        // For action 5 the same three-way choice uses the dare screens: skipping
                        // on with the skip used opens DareAnswerActivity, skipping on without it
                        // DareSkipActivity, and skipping off DareAnswerActivity.
                        boolean hasSkipped = updatedTordObject.getAcctIdSkipsUsedThisQuestion() == 1;
                        boolean mGameSkipping = updatedTordObject.getGameSkipping() == 1;

                        if (mGameSkipping && hasSkipped) {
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
                        // Action 6 routes like action 3, to SubmitTordActivity when the turn flag
                        // is 0.
                        intent = new Intent(getApplicationContext(), SubmitTordActivity.class);
                    } else {
                        intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                    }
                    break;
                case 7:
                    // Action 7 opens the ended screen whatever the turn flag holds.
                    intent = new Intent(getApplicationContext(), GameEndedActivity.class);
                    break;
                case 8:
                    // The mirrored waiting flag wins over the turn flag: at 1 the answer screen
                    // opens even when the turn flag is non-zero.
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
                        // With turn 0, action 11 reopens this same activity with the fresh object.
                        // This branch runs only when the held action differed from 11, since equal
                        // actions skip the whole switch.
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
                default:
                    // Codes outside 0 to 12 choose no screen; the activity still finishes below.
                    intent = null;
            }

            if (intent != null) {
                // The fresh object travels under the same "tordObject" key that initData reads, so
                // the next screen gets the stored values rather than this screen's copy.
                intent.putExtra("tordObject", updatedTordObject);
                startActivity(intent);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            }
            // finish() runs on every action change, including the unknown-code case where nothing
            // was started.
            finish();
        }
    }

    /**
     * Decides whether a chat may start under the recipient's daily limit. The first number selects
     * a limit tier: tier 0 always passes; other tiers index the table below, and a count at or
     * above that limit passes only when a local chat with this recipient already exists, otherwise
     * a toast refuses. Example: tier 2 gives limit 5, so count 4 passes and count 5 needs an
     * existing chat. A tier below 0 or above 7 falls outside the table and throws.
     */
    private boolean checkDailyChatsLimits(String recipientUsername, int recipientAccountType, int userDailyChatsCurrent) {
        boolean mReadyForMessageSending;

        // Built before the tier check, so an empty username throws StringIndexOutOfBoundsException
        // here even for tier 0.
        String recipientUsernameFirstLetterCapital = recipientUsername.substring(0, 1).toUpperCase() + recipientUsername.substring(1);

        if (recipientAccountType == 0) {
            return true;
        } else {
            // The index equals the tier; entry 0 is never read because tier 0 returned above.
            Integer[] dailyChatsLimit = {0, 3, 5, 10, 25, 50, 75, 100};

            if (userDailyChatsCurrent >= dailyChatsLimit[recipientAccountType]) {
                // An existing chat object with the recipient lets the user through even at the
                // limit.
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
     * Checks the local user against the recipient's chat filter. The recipient's gender and
     * personality lists, comma-separated integers, are searched for the user's stored gender and
     * personality; a match in either sets isReady. The check passes when the user's age lies in
     * the recipient's range or either list matched, so any single criterion is enough. Example:
     * genders "1,2", personalities "3", user gender 2, age 40, range 18 to 30: passes through the
     * gender match.
     */
    private boolean checkOnlyPreferredFilter(String recipientUsername, String recipientShowGenders, String recipientShowPersonalities,
                                             int recipientChatPreferenceMinimumAge, int recipientChatPreferenceMaximumAge) {
        boolean isReady = false;
        int userGender = Prefs.getInt("userGender", 0);
        int userPersonality = Prefs.getInt("infoPersonality", 0);
        int userAge = Prefs.getInt("userAge", 0);

        // A null, empty or literal "null" list is skipped and counts as no match. Items go to
        // Integer.parseInt unchanged, so a space or any non-digit inside an item throws
        // NumberFormatException.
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

        // The personality loop can only set isReady to true, never reset it, so a gender match
        // stands even when no personality matches.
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

        // Both bounds are inclusive: with range 18 to 30, ages 18 and 30 pass. The stored age
        // defaults to 0 when unset, which passes only a minimum of 0 or below.
        if ((userAge >= recipientChatPreferenceMinimumAge && userAge <= recipientChatPreferenceMaximumAge) || isReady) {
            return true;
        } else {
            String recipientUsernameFirstLetterCapital = recipientUsername.substring(0, 1).toUpperCase() + recipientUsername.substring(1);
            final String toast_message;
            // The toast depends only on which lists are present, not on which criterion failed:
            // both lists give the age-range text, a gender list alone the genders text, and no
            // gender list the personality text.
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
     * Same test turned around: the recipient's gender, personality and age are checked against the
     * local user's own preferences. Defaults are genders 1 to 6, personalities 0 to 4 and an age
     * range of 0 to 0, so with untouched preferences a recipient with gender 1 to 6 or personality
     * 0 to 4 passes through the lists, while the age test alone passes only age 0.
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

        // Example with defaults: recipient gender 7, personality 5 and age 25 matches neither list
        // and fails the 0 to 0 range, so the your-side toast appears.
        if ((recipientAge >= preferenceMinimumAge && recipientAge <= preferenceMaximumAge) || isReady) {
            return true;
        } else {
            String recipientUsernameFirstLetterCapital = recipientUsername.substring(0, 1).toUpperCase() + recipientUsername.substring(1);
            final String toast_message;
            // The toast follows the same presence rule as the recipient-side check, using the
            // your-side texts.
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
     * Passes only when the user's stored gender, default 0, appears in the recipient's gender
     * list. Unlike the combined filter there is no age or personality fallback, and an absent,
     * empty or "null" list always refuses. Both refusals show the same genders toast with the
     * capitalised name passed in. Example: list "1,3" with gender 3 passes; gender 0 never matches
     * a list without 0.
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
     * Passes when the recipient's gender appears in the user's own gender preference, default
     * "1,2,3,4,5,6". An empty or "null" stored preference refuses every recipient with the
     * your-side genders toast.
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
     * Confirmation dialog for completing a session. Yes opens showRateDialog, whose sheet deletes
     * the session when it is dismissed; Cancel only closes. The dialog is not cancelable, so back
     * and taps outside do nothing and one of the two buttons must be used.
     */
    private void completeTordSession() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater layoutInflater = LayoutInflater.from(this);

        // The large-text preference picks both the layout variant here and the button text size
        // below.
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

        // Only the first line is formatted with the capitalised recipient name; the other two are
        // fixed strings.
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

        // Button text size in pixels: 14dp, or 15dp with large text; tablet options 1 and 2 both
        // raise it to 17dp or 18dp. dp() has already converted the value, so it is applied with
        // COMPLEX_UNIT_PX.
        float bodyTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);

        if (AndroidUtilities.getTabletOption() == 1) {
            bodyTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            bodyTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }

        // The buttons are styled after show(), once the dialog has created them.
        Button negativeButton = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, bodyTextSize);
        negativeButton.setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));

        Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, bodyTextSize);
    }

    /**
     * Ends a session locally and closes the screen. Every notification id stored on the game is
     * cancelled, then storage is updated: session status 3, added to ended games and removed from
     * active ones, invite response 1, last-updated time now, tord action 7 with ended reason 14,
     * and history shown. Lists are told to refresh. A null game object makes it a no-op. It does
     * not set mFinishing, so finish() applies the backward slide.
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

        // Status 3 is the value initData and onContinueClicked test to show the delete label and
        // to call this method straight away.
        helper.updateTordSessionStatus(mTordObject.getGameId(), 3);
        helper.updateAddNewEndedGame(mTordObject.getGameId(), 1);
        helper.updateAddNewTordGame(mTordObject.getGameId(), 0);
        helper.updateAddNewEndedGameViewed(2, 0);
        helper.updateInviteResponseStatus(mTordObject.getGameId(), 1);
        helper.updateTordLastUpdatedTime(mTordObject.getGameId(), AndroidUtilities.getCurrentTime());
        // Action 7 is the code checkActivityStatus maps to GameEndedActivity.
        helper.updateTordAction(mTordObject.getGameId(), 7);
        helper.updateGameEndedReason(mTordObject.getGameId(), 14);
        helper.updateSessionShowHistory(mTordObject.getGameId(), 1);

        // The first event carries the game id so lists can drop this game; the second refreshes
        // the ended games.
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListDeletedByGameId, mTordObject.getGameId());
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentUpdateEndedGames);

        finish();
    }

    /**
     * Posts to the UI thread because callers include handler callbacks and NotificationCenter
     * events; the null check covers the lock paths of onCreate, where the dialog was never built.
     */
    private void hideProgressBar() {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Tab last chosen in the history sheet: 0 for sent, any other value for received. Starts at 1.
     */
    private int mHistoryPosition = 1;
    private ImageButton mBack;
    private TextView mTitleText;
    private ImageButton mSettings;
    private ImageButton mChat;
    /**
     * Recipient's large picture, filled in initData with the same radius and size filter as
     * mProfileImage2.
     */
    private BackupImageView mProfileImage1;
    /**
     * The local user's own picture, taken from the userProfilePicture preference.
     */
    private BackupImageView mProfileImage2;
    private TextView mUsername;
    private ImageView mVerified;
    /**
     * Shown only together with mVerified, when the recipient is verified and has profile type 1.
     */
    private ImageView mPaidProfile;
    /**
     * Follows hasBeenFavoritedByYou; refreshed by the favourite toggle and by
     * localTordUpdateFavorite.
     */
    private ImageView mFavorite;
    /**
     * Badges behind the count texts of the first five reaction slots; init shows one badge and
     * text pair per distinct received reaction.
     */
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
    /**
     * The 30-slot reaction grid. init puts received reactions at full alpha in the first slots and
     * fills the following slots with the remaining codes of mReactionList.
     */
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
    /**
     * Small toolbar avatar; a click on it or on the toolbar opens the profile through
     * onToolbarClicked.
     */
    private BackupImageView mProfilePhoto;
    private ImageView mBtnContinueIcon;
    private TextView mBtnContinueText;
    /**
     * Top ad container, hidden by initAds.
     */
    private RelativeLayout mAdTop;
    private KonfettiView mConfettiView;
    private ImageButton mShare;
    private ImageButton mMore;
    /**
     * One listener shared by every slot that holds a received reaction; a click on any of them
     * opens the history sheet. Slots holding codes that were not received get no listener from
     * init.
     */
    private final View.OnClickListener listener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            showHistory();
        }
    };

    static {
        // Fills the static list with 1 to 30 once per class load. init clears and refills it
        // before each use, so what an earlier call removed does not carry over.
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

    /**
     * Fills the reaction slots from a list of reaction keys, with one slot per distinct key and
     * the most frequent first. An empty list calls fillReactionIconsForSize0 only. A list with more than five
     * distinct keys fills no slot and calls no methodSize method.
     */
    private void init(List source) {
        // Refilled on every call because the list is static and an earlier call removed the codes
        // it displayed.
        mReactionList.clear();
        for (int i = 1; i <= 30; i++) {
            mReactionList.add(i);
        }
        // No reactions: fillReactionIconsForSize0 puts codes 1 to 30 into slots 1 to 30 in order,
        // and no count badge appears.
        if(source.size()==0){
            fillReactionIconsForSize0();
            return;
        }
        // count how often each reaction was received
        Map map = new HashMap<Integer, Integer>();
        // Counts each key. Example: source [4, 4, 0, 7] gives {4=2, 0=1, 7=1}, three distinct
        // keys.
        for (int i = 0; i < source.size(); i++) {
            if (map.containsKey(source.get(i))) {
                // key holds the current count here, not a map key; it is never null because
                // containsKey was true and every stored value is a count.
                Integer key = (Integer) map.get(source.get(i));
                if (key != null) {
                    map.put((Integer)source.get(i), key + 1);
                }
            } else {
                map.put((Integer)source.get(i), 1);
            }
        }
        Log.d(TAG, "SIZE HASMAP == " + map.size());
        // size is the number of distinct keys. initData passes at most five non-zero codes and up
        // to five zeros, and the zeros collapse into one key, so size ranges from 1 to 6 here.
        int size = map.size();
        Set set = map.entrySet();
        List<Map.Entry<Integer, Integer>> list = new ArrayList<Map.Entry<Integer, Integer>>(set);
        // most frequent reactions first
        Collections.sort(list, (Map.Entry<Integer, Integer> o1, Map.Entry<Integer, Integer> o2) -> (o2.getValue()).compareTo(o1.getValue()));
        for (Map.Entry<Integer, Integer> entry : list) {
            System.out.println("KEY == " + entry.getKey() + " ||  VALUE == " + entry.getValue());
            // A boxed Integer makes this remove(Object), which deletes the matching value rather
            // than an index. Key 0 is not among 1 to 30 and removes nothing. Example: keys 4 and 7
            // leave 28 codes; key 0 alone leaves all 30.
            mReactionList.remove(entry.getKey());
        }

        // Each branch lights slots 1 to size in sorted order: full alpha, the key's icon, the
        // history listener, and a visible count badge showing how many times that key was
        // received.
        if (size == 1) {
            Map.Entry<Integer, Integer> entry = list.get(0);
            mReaction1.setAlpha(1.0f);
            mReaction1.setImageResource(AndroidUtilities.getReactionDrawable(entry.getKey()));
            mReaction1.setOnClickListener(listener);

            mReactionCount1.setVisibility(View.VISIBLE);
            mReactionCount1Text.setVisibility(View.VISIBLE);
            mReactionCount1Text.setText(String.valueOf(entry.getValue()));
        } else if (size == 2) {
            Map.Entry<Integer, Integer> entry = list.get(0);
            mReaction1.setAlpha(1.0f);
            mReaction1.setImageResource(AndroidUtilities.getReactionDrawable(entry.getKey()));
            mReaction1.setOnClickListener(listener);

            mReactionCount1.setVisibility(View.VISIBLE);
            mReactionCount1Text.setVisibility(View.VISIBLE);
            mReactionCount1Text.setText(String.valueOf(entry.getValue()));

            entry = list.get(1);
            mReaction2.setAlpha(1.0f);
            mReaction2.setImageResource(AndroidUtilities.getReactionDrawable(entry.getKey()));
            mReaction2.setOnClickListener(listener);

            mReactionCount2.setVisibility(View.VISIBLE);
            mReactionCount2Text.setVisibility(View.VISIBLE);
            mReactionCount2Text.setText(String.valueOf(entry.getValue()));

        } else if (size == 3) {
            Map.Entry<Integer, Integer> entry = list.get(0);
            mReaction1.setAlpha(1.0f);
            mReaction1.setImageResource(AndroidUtilities.getReactionDrawable(entry.getKey()));
            mReaction1.setOnClickListener(listener);

            mReactionCount1.setVisibility(View.VISIBLE);
            mReactionCount1Text.setVisibility(View.VISIBLE);
            mReactionCount1Text.setText(String.valueOf(entry.getValue()));

            entry = list.get(1);
            mReaction2.setAlpha(1.0f);
            mReaction2.setImageResource(AndroidUtilities.getReactionDrawable(entry.getKey()));
            mReaction2.setOnClickListener(listener);

            mReactionCount2.setVisibility(View.VISIBLE);
            mReactionCount2Text.setVisibility(View.VISIBLE);
            mReactionCount2Text.setText(String.valueOf(entry.getValue()));

            entry = list.get(2);
            mReaction3.setAlpha(1.0f);
            mReaction3.setImageResource(AndroidUtilities.getReactionDrawable(entry.getKey()));
            mReaction3.setOnClickListener(listener);

            mReactionCount3.setVisibility(View.VISIBLE);
            mReactionCount3Text.setVisibility(View.VISIBLE);
            mReactionCount3Text.setText(String.valueOf(entry.getValue()));

        } else if (size == 4) {
            Map.Entry<Integer, Integer> entry = list.get(0);
            mReaction1.setAlpha(1.0f);
            mReaction1.setImageResource(AndroidUtilities.getReactionDrawable(entry.getKey()));
            mReaction1.setOnClickListener(listener);

            mReactionCount1.setVisibility(View.VISIBLE);
            mReactionCount1Text.setVisibility(View.VISIBLE);
            mReactionCount1Text.setText(String.valueOf(entry.getValue()));

            entry = list.get(1);
            mReaction2.setAlpha(1.0f);
            mReaction2.setImageResource(AndroidUtilities.getReactionDrawable(entry.getKey()));
            mReaction2.setOnClickListener(listener);

            mReactionCount2.setVisibility(View.VISIBLE);
            mReactionCount2Text.setVisibility(View.VISIBLE);
            mReactionCount2Text.setText(String.valueOf(entry.getValue()));

            entry = list.get(2);
            mReaction3.setAlpha(1.0f);
            mReaction3.setImageResource(AndroidUtilities.getReactionDrawable(entry.getKey()));
            mReaction3.setOnClickListener(listener);

            mReactionCount3.setVisibility(View.VISIBLE);
            mReactionCount3Text.setVisibility(View.VISIBLE);
            mReactionCount3Text.setText(String.valueOf(entry.getValue()));

            entry = list.get(3);
            mReaction4.setAlpha(1.0f);
            mReaction4.setImageResource(AndroidUtilities.getReactionDrawable(entry.getKey()));
            mReaction4.setOnClickListener(listener);

            mReactionCount4.setVisibility(View.VISIBLE);
            mReactionCount4Text.setVisibility(View.VISIBLE);
            mReactionCount4Text.setText(String.valueOf(entry.getValue()));

        } else if (size == 5) {
            Map.Entry<Integer, Integer> entry = list.get(0);
            mReaction1.setAlpha(1.0f);
            mReaction1.setImageResource(AndroidUtilities.getReactionDrawable(entry.getKey()));
            mReaction1.setOnClickListener(listener);

            mReactionCount1.setVisibility(View.VISIBLE);
            mReactionCount1Text.setVisibility(View.VISIBLE);
            mReactionCount1Text.setText(String.valueOf(entry.getValue()));

            entry = list.get(1);
            mReaction2.setAlpha(1.0f);
            mReaction2.setImageResource(AndroidUtilities.getReactionDrawable(entry.getKey()));
            mReaction2.setOnClickListener(listener);

            mReactionCount2.setVisibility(View.VISIBLE);
            mReactionCount2Text.setVisibility(View.VISIBLE);
            mReactionCount2Text.setText(String.valueOf(entry.getValue()));

            entry = list.get(2);
            mReaction3.setAlpha(1.0f);
            mReaction3.setImageResource(AndroidUtilities.getReactionDrawable(entry.getKey()));
            mReaction3.setOnClickListener(listener);

            mReactionCount3.setVisibility(View.VISIBLE);
            mReactionCount3Text.setVisibility(View.VISIBLE);
            mReactionCount3Text.setText(String.valueOf(entry.getValue()));

            entry = list.get(3);
            mReaction4.setAlpha(1.0f);
            mReaction4.setImageResource(AndroidUtilities.getReactionDrawable(entry.getKey()));
            mReaction4.setOnClickListener(listener);

            mReactionCount4.setVisibility(View.VISIBLE);
            mReactionCount4Text.setVisibility(View.VISIBLE);
            mReactionCount4Text.setText(String.valueOf(entry.getValue()));

            entry = list.get(4);
            mReaction5.setAlpha(1.0f);
            mReaction5.setImageResource(AndroidUtilities.getReactionDrawable(entry.getKey()));
            mReaction5.setOnClickListener(listener);

            mReactionCount5.setVisibility(View.VISIBLE);
            mReactionCount5Text.setVisibility(View.VISIBLE);
            mReactionCount5Text.setText(String.valueOf(entry.getValue()));

        }

        // The leftover codes start in the slot after the last received one: size n starts at
        // mReaction n+1. Example: size 2 with keys 4 and 7 leaves 28 codes for mReaction3 to
        // mReaction30 exactly. When one key is 0, one more code remains than free slots, and the
        // last code gets no slot.
        if (size == 1) {
            fillReactionIconsForSize1();
        }
        if (size == 2) {
            fillReactionIconsForSize2();
        }
        if (size == 3) {
            fillReactionIconsForSize3();
        }
        if (size == 4) {
            fillReactionIconsForSize4();
        }
        if (size == 5) {
            fillReactionIconsForSize5();
        }
    }

    /**
     * Hides the ad container and starts the confetti. It runs last in onCreate because
     * startConfetti reads the game object that initData set.
     */
    private void initAds() {

        mAdTop.setVisibility(View.GONE);
        startConfetti();
    }

    private void initData(Bundle savedInstanceState) {
        // text reactions are counted under the key 0
        Integer messageReaction = 0;
        // On recreation the saved object wins over the intent. onRestoreInstanceState is called
        // directly here with the same bundle, and Android calls it again after onStart, so its
        // notification handling can run twice.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            mTordObject = (TordObject) getIntent().getExtras().getParcelable("tordObject");
            // A "notification" extra marks a launch from a notification: the screen counts as in
            // front at once, and other instances are told to finish through
            // localTordFinishActivity. This instance is already registered for that event but
            // ignores it while isInFront is true.
            if (getIntent().hasExtra("notification")) {
                isInFront = true;
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityUpdateTabDareFragment);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordFinishActivity);
            }
        }
        if (mTordObject != null) {
            // Clears every system notification tied to this game before the redirect check, so
            // they go away even when this screen forwards elsewhere.
            notificationManager.cancel(mTordObject.getGiftPurchaseCompletedNotificationId());
            notificationManager.cancel(mTordObject.getInviteNotification());
            notificationManager.cancel(mTordObject.getChoiceResponseNotification());
            notificationManager.cancel(mTordObject.getGameTordRequestSkipSubmitNotification());
            notificationManager.cancel(mTordObject.getGameAnswerRateNotification());
            notificationManager.cancel(mTordObject.getInviteResponseNotification());
            notificationManager.cancel(mTordObject.getGameMirroredAnswerBgNotification());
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
            notificationManager.cancel(mTordObject.getTordRefundingNotification());
            notificationManager.cancel(mTordObject.getTordRefundedNotification());
            // A redirect or missing row sets mFinishing; returning here skips the media deletion,
            // the reaction grid and the reset of the stored round fields.
            checkActivityStatus();
            if (mFinishing) {
                return;
            }
            // The answer media file and its video thumbnail are deleted from storage; the matching
            // stored names and URLs are emptied further down.
            FileUtil.deleteFile(mTordObject.getMediaFileName());
            FileUtil.deleteFile(mTordObject.getVideoThumbFileName());

            // Builds init's input: each non-zero reaction code received, then a 0 for each
            // non-empty text reaction. Example: codes 3, 0, 3, 0, 0 with texts on answers 1 and 4
            // give [3, 3, 0, 0].
            List reactions = new ArrayList<Integer>();
            if (mTordObject.getGameAnswerReactionReceived1() != 0) {
                reactions.add(mTordObject.getGameAnswerReactionReceived1());
            }
            if (mTordObject.getGameAnswerReactionReceived2() != 0) {
                reactions.add(mTordObject.getGameAnswerReactionReceived2());
            }
            if (mTordObject.getGameAnswerReactionReceived3() != 0) {
                reactions.add(mTordObject.getGameAnswerReactionReceived3());
            }
            if (mTordObject.getGameAnswerReactionReceived4() != 0) {
                reactions.add(mTordObject.getGameAnswerReactionReceived4());
            }
            if (mTordObject.getGameAnswerReactionReceived5() != 0) {
                reactions.add(mTordObject.getGameAnswerReactionReceived5());
            }
            if (!TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived1())) {
                reactions.add(messageReaction);
            }
            if (!TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived2())) {
                reactions.add(messageReaction);
            }
            if (!TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived3())) {
                reactions.add(messageReaction);
            }
            if (!TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived4())) {
                reactions.add(messageReaction);
            }
            if (!TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived5())) {
                reactions.add(messageReaction);
            }
            init(reactions);

            // Three title layouts. A session id gives a title and button label that switch on
            // session status 3, completed title 2 with the delete label, versus any other status,
            // completed title with the complete-session label. Without a session, when neither
            // side has profile type 1 or the game is a paid request, the round number is shown.
            // The rest, a type 1 side without a paid request, gets completed title 2 and the
            // complete-round label. Settings and the continue icon are hidden in the first and
            // third cases.
            if (!TextUtils.isEmpty(mTordObject.getTordSessionId())) {
                mTitleText.setText(getString(mTordObject.getTordSessionStatus() == 3
                        ? R.string.into_dare_session_completed2 : R.string.into_dare_session_completed));
                mBtnContinueText.setText(getString(mTordObject.getTordSessionStatus() == 3
                        ? R.string.tordDeleteSession : R.string.into_complete_session));
                mSettings.setVisibility(View.GONE);
                mBtnContinueIcon.setVisibility(View.GONE);
            } else if ((mTordObject.getRecipientProfileType() != 1 && Prefs.getInt("userProfileType", 0) != 1)
                    || mTordObject.getTordPaidRequest() != 0) {
                mTitleText.setText(getString(R.string.into_dare_round_completed, mTordObject.getRound()));
            } else {
                mTitleText.setText(getString(R.string.into_dare_session_completed2));
                mBtnContinueText.setText(getString(R.string.into_complete_round));
                mBtnContinueIcon.setVisibility(View.GONE);
                mSettings.setVisibility(View.GONE);
            }

            // Runs only for a user with profile type 1 who has not seen the rules yet, and not for
            // a paid request. showPaidRules stores the seen flag, so the sheet appears once; it is
            // posted 300 ms later on the UI thread.
            if (Prefs.getInt("userProfileType", 0) == 1 && !Prefs.getBoolean("userPaidProfileRulesFirstTimes2", false)
                    && mTordObject.getTordPaidRequest() == 0) {
                AndroidUtilities.runOnUIThread(this::showPaidRules, 300L);
            }

            // reset the game state for the next round
            int gameId = mTordObject.getGameId();
            // Resets the stored round fields for the next round: lives back to 3, pings, turns,
            // skips, question texts and all answer-dare media fields cleared, mirrored and
            // traditional completed turns set to 1, and rate counters 0. It runs on every creation
            // that was not redirected, recreation from saved state included. The in-memory
            // mTordObject keeps its old values.
            helper.updateAcctIdLivesLeft(gameId, 3);
            helper.updateTimePingSent(gameId, 0L);
            helper.updateAcctIdCompletedTurns(gameId, 0);
            helper.updateRecipientCompletedTurns(gameId, 0);
            helper.updateAskDareText(gameId, "");
            helper.updateAskTruthText(gameId, "");
            helper.updateAnswerTruthText(gameId, "");
            helper.updateTotalPingsSent(gameId, 0);
            helper.updateSkipCount(gameId, 0);
            helper.updateAnswerDareMediaUrl(gameId, "");
            helper.updateAnswerDareMediaFileName(gameId, "");
            helper.updateAnswerDareMediaDownloadStatus(gameId, 0);
            helper.updateAnswerDareMediaDownloadRetries(gameId, 0);
            helper.updateAnswerDareVideoThumbUrl(gameId, "");
            helper.updateAnswerDareVideoThumbFileName(gameId, "");
            helper.updateAnswerDareVideoThumbDownloadStatus(gameId, 0);
            helper.updateAnswerDareVideoThumbDownloadRetries(gameId, 0);
            helper.updateAnswerDareMediaRewinded(gameId, 0);
            helper.updateAnswerDareMediaIsMuted(gameId, 0);
            helper.updateAnswerDareMediaIsCamera(gameId, 0);
            helper.updateAnswerDareMediaIsVideo(gameId, 0);
            helper.updateAnswerDareMediaOrientation(gameId, 0);
            helper.updateAnswerDareMediaVideoDuration(gameId, 0);
            helper.updateAnswerDareMediaCaption(gameId, "");
            helper.updateMirroredTotalCompletedTurns(gameId, 1);
            helper.updateTraditionalTotalCompletedTurns(gameId, 1);
            helper.updateGameRateReceivedCounter(gameId, 0);
            helper.updateGameRateSentCounter(gameId, 0);
            // Lists showing this game reload it by id after the reset.
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);

            String recipientUsername = mTordObject.getRecipientUsername();
            // Capitalises the first letter; an empty username throws
            // StringIndexOutOfBoundsException, as in every other place this pattern appears.
            mUsername.setText(recipientUsername.substring(0, 1).toUpperCase() + recipientUsername.substring(1));

            // Toolbar avatar: 20dp radius and size filter "48_48" on phones; any tablet option
            // above 0 uses 22.5dp and "60_60".
            int smallRadius = AndroidUtilities.dp(20.0f);
            String smallFilter;
            if (AndroidUtilities.getTabletOption() > 0) {
                smallRadius = AndroidUtilities.dp(22.5f);
                smallFilter = "60_60";
            } else {
                smallFilter = "48_48";
            }
            mProfilePhoto.setRoundRadius(smallRadius);
            mProfilePhoto.setPivotX(0.0f);
            mProfilePhoto.setPivotY(0.0f);
            // Picks the image URL: the regular small picture when alwaysShowNSFW is 1, its
            // default, or when the profile is not flagged 1; otherwise the value of
            // getRecipientProfileNSFW. The same rule picks the large picture below.
            mProfilePhoto.setImage(Prefs.getInt("alwaysShowNSFW", 1) == 1 || mTordObject.getRecipientProfileIsNSFW() != 1
                            ? mTordObject.getRecipientProfileSmall() : mTordObject.getRecipientProfileNSFW(),
                    smallFilter, ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_avatar_placeholder_small));

            // Large pictures: 52.5dp radius with "100_100" on phones, 70dp with "140_140" on
            // tablet option 1, 100dp with "200_200" on option 2. Both large avatars share these
            // values.
            int bigRadius = AndroidUtilities.dp(52.5f);
            String bigFilter;
            if (AndroidUtilities.getTabletOption() == 1) {
                bigRadius = AndroidUtilities.dp(70.0f);
                bigFilter = "140_140";
            } else if (AndroidUtilities.getTabletOption() == 2) {
                bigRadius = AndroidUtilities.dp(100.0f);
                bigFilter = "200_200";
            } else {
                bigFilter = "100_100";
            }
            mProfileImage1.setRoundRadius(bigRadius);
            mProfileImage1.setPivotX(0.0f);
            mProfileImage1.setPivotY(0.0f);
            mProfileImage1.setImage(Prefs.getInt("alwaysShowNSFW", 1) == 1 || mTordObject.getRecipientProfileIsNSFW() != 1
                            ? mTordObject.getRecipientProfileLarge() : mTordObject.getRecipientProfileNSFW(),
                    bigFilter, ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_avatar_placeholder_big));

            mProfileImage2.setRoundRadius(bigRadius);
            mProfileImage2.setPivotX(0.0f);
            mProfileImage2.setPivotY(0.0f);
            mProfileImage2.setImage(Prefs.getString("userProfilePicture", null), bigFilter,
                    ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_avatar_placeholder_big));

            // The profile-type badge is nested inside the verified check, so an unverified
            // recipient with profile type 1 shows neither badge.
            if (mTordObject.getRecipientVerified() == 1) {
                mVerified.setVisibility(View.VISIBLE);
                if (mTordObject.getRecipientProfileType() == 1) {
                    mPaidProfile.setVisibility(View.VISIBLE);
                }
            }
            if (helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId())) {
                mFavorite.setVisibility(View.VISIBLE);
            }

            // Only for a started game. Settings shows unless there is a session or a type 1 side
            // without a paid request, the same cases where the title block above hid it.
            // mNewContent starts at the game's content so that option appears checked in the
            // settings sheet.
            if (mTordObject.getGameTordStarted() == 1) {
                if (!TextUtils.isEmpty(mTordObject.getTordSessionId())
                        || ((mTordObject.getRecipientProfileType() == 1 || Prefs.getInt("userProfileType", 0) == 1)
                        && mTordObject.getTordPaidRequest() == 0)) {
                    mSettings.setVisibility(View.GONE);
                } else {
                    mSettings.setVisibility(View.VISIBLE);
                }
                mNewContent = mTordObject.getGameContent();
            }

            // The flag is cleared in storage and in memory before the reward, so the 10 coin
            // reward is granted once per game even if this screen is created again.
            if (mTordObject.getGameFromRandom() == 1) {
                helper.updateGameFromRandom(mTordObject.getGameId(), 0);
                mTordObject.setGameFromRandom(0);
                rewardFromRandom();
            }

            // next round is still pending: check its status again in a minute
            if (AndroidUtilities.getCurrentTime() < mTordObject.getGameNextRoundStatusTime()
                    && mTordObject.getGameNextRoundStatus() == 0) {
                // Re-arms the next-round timeout when the screen is created again while a request
                // is pending, shown by status 0 and a stored deadline still in the future. The
                // timer is a full 60 seconds, not the time left until that deadline, and the
                // progress dialog stays up until a result event or the timeout.
                Message message = Message.obtain();
                message.what = 2;
                message.obj = mTordObject.getGameId();
                mHandler.sendMessageDelayed(message, 60000L);
                showProgressBar(getString(R.string.into_progress_dialog_starting_next_round));
            }
        }
    }

    /**
     * Gives each round button a 42dp circular selector built from colorPrimary and
     * fashion_white_85; the settings button uses the transparent colour in place of colorPrimary.
     * Each button gets its own drawable instance.
     */
    private void initDrawables() {
        Drawable btnTransparent = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42),
                ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.fashion_white_85));
        Drawable btnTransparentRegular = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.fashion_white_85));
        Drawable btnTransparentRegularMore = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.fashion_white_85));
        Drawable btnTransparentRegularShare = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.fashion_white_85));
        Drawable btnTransparentBgRegular = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
        mChat.setBackground(btnTransparentRegular);
        mBack.setBackground(btnTransparentRegularMore);
        mShare.setBackground(btnTransparentRegularShare);
        mMore.setBackground(btnTransparent);
        mSettings.setBackground(btnTransparentBgRegular);
    }

    /**
     * Builds the non-cancelable dialog behind showProgressBar. Its style follows the large-text
     * preference, and tablet options 1 and 2 both use the tablet-1 styles. It is dismissed only by
     * hideProgressBar or onDestroy.
     */
    @SuppressWarnings("unused")
    private void initProgressDialog() {
        int style = R.style.into_progress_style_tord;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) style = R.style.into_progress_style_tord_large;
        if (AndroidUtilities.getTabletOption() == 1) {
            if (!Prefs.getBoolean("preferenceTextSizeLarge", false)) style = R.style.into_progress_style_tablet_1_tord;
            else style = R.style.into_progress_style_tablet_1_tord_large;
        } else if (AndroidUtilities.getTabletOption() == 2) {
            if (!Prefs.getBoolean("preferenceTextSizeLarge", false)) style = R.style.into_progress_style_tablet_1_tord;
            else style = R.style.into_progress_style_tablet_1_tord_large;
        }
        mProgressDialog = new ProgressDialog(this, style);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Placeholder message; showProgressBar sets the real text before each show.
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_blocking));
        mProgressDialog.setCancelable(false);
    }

    /**
     * Binds views and listeners and registers this activity for twelve NotificationCenter events,
     * the same twelve onDestroy removes. mHandler is created first so the timeout messages armed
     * later in initData find it set.
     */
    private void initViews() {
        mHandler = new MyHandler(this);
        mAdTop = findViewById(R.id.into_ad_top);
        mChat = findViewById(R.id.into_chat);
        // Chat goes through the gate checks in onChatClicked before anything opens.
        mChat.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onChatClicked();
            }
        });
        mBack = findViewById(R.id.into_back);
        // The back button goes through onBackPressed, so its task-root handling applies.
        mBack.setOnClickListener(v -> onBackPressed());
        mShare = findViewById(R.id.into_share);
        mShare.setOnClickListener(v -> onShareClicked());
        mMore = findViewById(R.id.into_more);
        mMore.setOnClickListener(v -> onMoreClicked());
        mUsername = findViewById(R.id.into_username);
        View mToolbar = findViewById(R.id.into_toolbar);
        // Toolbar and avatar both open the profile screen.
        mToolbar.setOnClickListener(v -> onToolbarClicked());
        mProfilePhoto = findViewById(R.id.into_image);
        mProfilePhoto.setOnClickListener(v -> onToolbarClicked());
        mProfileImage1 = findViewById(R.id.into_profile_image_1);
        mProfileImage2 = findViewById(R.id.into_profile_image_2);
        mVerified = findViewById(R.id.verified_indicator);
        mFavorite = findViewById(R.id.favorite_indicator);
        mPaidProfile = findViewById(R.id.into_profile_verified);
        mTitleText = findViewById(R.id.into_title_text);
        mBtnContinueText = findViewById(R.id.into_btn_continue_text);
        mBtnContinueIcon = findViewById(R.id.into_continue_icon);
        // The continue button is the whole holder layout, whose text and icon initData changes per
        // game type.
        ConstraintLayout btnContinueLayout = findViewById(R.id.into_btn_continue_holder);
        btnContinueLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onContinueClicked();
            }
        });
        mConfettiView = findViewById(R.id.into_confetti_view);
        // Slots 1 to 30 in layout order; the fill methods address them through these fields.
        mReaction1 = findViewById(R.id.into_reaction_1);
        mReaction2 = findViewById(R.id.into_reaction_2);
        mReaction3 = findViewById(R.id.into_reaction_3);
        mReaction4 = findViewById(R.id.into_reaction_4);
        mReaction5 = findViewById(R.id.into_reaction_5);
        mReaction6 = findViewById(R.id.into_reaction_6);
        mReaction7 = findViewById(R.id.into_reaction_7);
        mReaction8 = findViewById(R.id.into_reaction_8);
        mReaction9 = findViewById(R.id.into_reaction_9);
        mReaction10 = findViewById(R.id.into_reaction_10);
        mReaction11 = findViewById(R.id.into_reaction_11);
        mReaction12 = findViewById(R.id.into_reaction_12);
        mReaction13 = findViewById(R.id.into_reaction_13);
        mReaction14 = findViewById(R.id.into_reaction_14);
        mReaction15 = findViewById(R.id.into_reaction_15);
        mReaction16 = findViewById(R.id.into_reaction_16);
        mReaction17 = findViewById(R.id.into_reaction_17);
        mReaction18 = findViewById(R.id.into_reaction_18);
        mReaction19 = findViewById(R.id.into_reaction_19);
        mReaction20 = findViewById(R.id.into_reaction_20);
        mReaction21 = findViewById(R.id.into_reaction_21);
        mReaction22 = findViewById(R.id.into_reaction_22);
        mReaction23 = findViewById(R.id.into_reaction_23);
        mReaction24 = findViewById(R.id.into_reaction_24);
        mReaction25 = findViewById(R.id.into_reaction_25);
        mReaction26 = findViewById(R.id.into_reaction_26);
        mReaction27 = findViewById(R.id.into_reaction_27);
        mReaction28 = findViewById(R.id.into_reaction_28);
        mReaction29 = findViewById(R.id.into_reaction_29);
        mReaction30 = findViewById(R.id.into_reaction_30);
        // Count badge and text pairs for the first five slots, made visible by init.
        mReactionCount1 = findViewById(R.id.into_reaction_count_1);
        mReactionCount1Text = findViewById(R.id.into_reaction_count_1_text);
        mReactionCount2 = findViewById(R.id.into_reaction_count_2);
        mReactionCount2Text = findViewById(R.id.into_reaction_count_2_text);
        mReactionCount3 = findViewById(R.id.into_reaction_count_3);
        mReactionCount3Text = findViewById(R.id.into_reaction_count_3_text);
        mReactionCount4 = findViewById(R.id.into_reaction_count_4);
        mReactionCount4Text = findViewById(R.id.into_reaction_count_4_text);
        mReactionCount5 = findViewById(R.id.into_reaction_count_5);
        mReactionCount5Text = findViewById(R.id.into_reaction_count_5_text);
        mSettings = findViewById(R.id.into_settings);
        mSettings.setOnClickListener(v -> onSettingClicked());
        // Registrations match the removals in onDestroy one for one; the events arrive in
        // didReceivedNotification.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.emojiDidLoad);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.updateReportUserSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.updateReportUserFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordRateReceived);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordGameEnded);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordGameEndedReceived);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordNextRoundSentSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordNextRoundSentFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordUpdateFavorite);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordFinishActivity);
    }


    /**
     * Fills the five history rows with what the user received this game. A row with choice above 0
     * shows the truth background for choice 1 and dare for other values, the choice text, a
     * reaction icon for a code above 0, a message icon when a text exists, and a thumb from the
     * rate. Row 1 with no choice shows the no-received-history text; rows 2 to 5 collapse.
     * loadSentHistory writes the same view ids, so switching tabs rewrites these rows.
     */
    private void loadReceivedHistory(View view) {
        if (mTordObject.getGameAnswerChoiceReceived1() > 0) {
            ImageView imgMessage1 = ViewUtil.findById(view, R.id.into_message_1);
            // Message icon: circular selector background, and a click opens this row's received
            // text through showMessageHistory(1, true).
            imgMessage1.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42),
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85)));

            imgMessage1.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(1, true);
                }
            });
            // Made visible first and hidden below when the code is 0 or less, so a row last filled
            // by the other tab does not keep its old visibility.
            ImageView imgReaction1 = ViewUtil.findById(view, R.id.into_reaction_1);
            imgReaction1.setVisibility(View.VISIBLE);

            ImageView imgLike1 = ViewUtil.findById(view, R.id.into_rate_1);
            imgLike1.setVisibility(View.VISIBLE);

            ImageView imgChoice1 = ViewUtil.findById(view, R.id.into_choice_1);
            imgChoice1.setVisibility(View.VISIBLE);
            // Choice 1 gives the truth background; any other positive value gives dare.
            imgChoice1.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                    mTordObject.getGameAnswerChoiceReceived1() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            TextView txtPercentage1 = ViewUtil.findById(view, R.id.into_choice_1_count);
            txtPercentage1.setVisibility(View.VISIBLE);

            TextView txtText1 = ViewUtil.findById(view, R.id.into_choice_1_text);
            txtText1.setVisibility(View.VISIBLE);
            String choiceText1 = mTordObject.getGameAnswerChoiceTextReceived1();

            if (mTordObject.getGameAnswerReactionReceived1() > 0) {
                imgReaction1.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived1()));
            } else {
                imgReaction1.setVisibility(View.GONE);
            }

            // The message icon shows only when a message exists; an empty or null message hides
            // it.
            imgMessage1.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived1()) ? View.GONE : View.VISIBLE);

            // Any rate of -1 or below clears the thumb image while the view stays
            // visible. A rate of 1 gives thumb up, and every other value from 0 upward gives thumb
            // down.
            if (mTordObject.getGameAnswerRateReceived1() > -1) {
                imgLike1.setImageResource(mTordObject.getGameAnswerRateReceived1() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                imgLike1.setImageDrawable(null);
            }

            txtText1.setText(choiceText1);

            ImageView imgChoiceIcon1 = ViewUtil.findById(view, R.id.into_choice_1_icon);
            imgChoiceIcon1.setVisibility(View.VISIBLE);
        } else {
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
            txtPercentage1.setVisibility(View.INVISIBLE);

            ImageView imgChoice1 = ViewUtil.findById(view, R.id.into_choice_1);
            imgChoice1.setVisibility(View.INVISIBLE);

            ImageView imgChoiceIcon1 = ViewUtil.findById(view, R.id.into_choice_1_icon);
            imgChoiceIcon1.setVisibility(View.INVISIBLE);
        }

        // Rows 2 to 4 repeat row 1, except that an empty row also hides its text instead of
        // showing a placeholder.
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
            // Debug output of the second row's reaction and rate codes only.
            Log.d(TAG, "getGameAnswerReactionReceived2 == " + mTordObject.getGameAnswerReactionReceived2());
            Log.d(TAG, "getGameAnswerRateReceived2 == " + mTordObject.getGameAnswerRateReceived2());
            if (mTordObject.getGameAnswerReactionReceived2() > 0) {
                imgReaction2.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived2()));
            } else {
                imgReaction2.setVisibility(View.GONE);
            }

            imgMessage2.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived2()) ? View.GONE : View.VISIBLE);

            // The same rate rule applies here: 1 means up, 0 or more otherwise means down, and -1
            // or below clears the image.
            if (mTordObject.getGameAnswerRateReceived2() > -1) {
                imgLike2.setImageResource(mTordObject.getGameAnswerRateReceived2() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                imgLike2.setImageDrawable(null);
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

            imgMessage3.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived3()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateReceived3() > -1) {
                imgLike3.setImageResource(mTordObject.getGameAnswerRateReceived3() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                imgLike3.setImageDrawable(null);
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

            imgMessage4.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived4()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateReceived4() > -1) {
                imgLike4.setImageResource(mTordObject.getGameAnswerRateReceived4() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                imgLike4.setImageDrawable(null);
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

        // Row 5 differs from the others: when filled it does not touch any choice icon view, and
        // when empty it hides the text view instead of a choice icon.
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

            imgMessage5.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived5()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateReceived5() > -1) {
                imgLike5.setImageResource(mTordObject.getGameAnswerRateReceived5() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                imgLike5.setImageDrawable(null);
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


	/**
	 * Fills the five sent-history rows from the current game object.
	 */
	private void loadSentHistory(final View root) {
		// Sent rows read the Sent getters and the reaction messages without "Received"; message
		// clicks pass false to showMessageHistory so the sent text is shown. The layout rules
		// match loadReceivedHistory.
		if (mTordObject.getGameAnswerChoiceSent1() > 0) {
			final ImageView message = ViewUtil.findById(root, R.id.into_message_1);
			message.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85)));
			message.setOnClickListener(new OnSingleClickListener() {
				@Override
				public void onSingleClick(View v) {
					showMessageHistory(1, false);
				}
			});
			final ImageView reaction = ViewUtil.findById(root, R.id.into_reaction_1);
			reaction.setVisibility(View.VISIBLE);
			final ImageView rate = ViewUtil.findById(root, R.id.into_rate_1);
			rate.setVisibility(View.VISIBLE);
			final ImageView choice = ViewUtil.findById(root, R.id.into_choice_1);
			choice.setVisibility(View.VISIBLE);
			choice.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceSent1() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
			final TextView votesTextView = ViewUtil.findById(root, R.id.into_choice_1_count);
			votesTextView.setVisibility(View.VISIBLE);

			final TextView choiceTextView = ViewUtil.findById(root, R.id.into_choice_1_text);
			choiceTextView.setVisibility(View.VISIBLE);
			final String choiceText = mTordObject.getGameAnswerChoiceTextSent1();
			if (mTordObject.getGameAnswerReactionSent1() > 0) {
				reaction.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent1()));
			} else {
				reaction.setVisibility(View.GONE);
			}
			// The message icon is shown only when a reaction message exists and hidden otherwise.
			message.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage1()) ? View.GONE : View.VISIBLE);
			// A rate of 1 shows thumb up and any other value from 0 upward shows thumb down. At -1
			// or below the view stays visible with its image cleared.
			if (mTordObject.getGameAnswerRateSent1() > -1) {
				rate.setImageResource(mTordObject.getGameAnswerRateSent1() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
			} else {
				rate.setImageDrawable(null);
			}
			choiceTextView.setText(choiceText);
			final ImageView choiceIcon = ViewUtil.findById(root, R.id.into_choice_1_icon);
			choiceIcon.setVisibility(View.VISIBLE);
		} else {
			// Placeholder row with the no-sent-history text; INVISIBLE keeps the markers' space.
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
		// Rows 2 to 4 collapse completely when empty.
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
			choice.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceSent2() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
			final TextView votesTextView = ViewUtil.findById(root, R.id.into_choice_2_count);
			votesTextView.setVisibility(View.VISIBLE);

			final TextView choiceTextView = ViewUtil.findById(root, R.id.into_choice_2_text);
			choiceTextView.setVisibility(View.VISIBLE);
			final String choiceText = mTordObject.getGameAnswerChoiceTextSent2();
			// Debug output for row 2 only.
			Log.d(TAG, "getGameAnswerReactionSent2 == " + mTordObject.getGameAnswerReactionSent2());
			Log.d(TAG, "getGameAnswerRateSent2 == " + mTordObject.getGameAnswerRateSent2());
			if (mTordObject.getGameAnswerReactionSent2() > 0) {
				reaction.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent2()));
			} else {
				reaction.setVisibility(View.GONE);
			}
			message.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage2()) ? View.GONE : View.VISIBLE);
			// Same rate rule as row 1: 1 shows up, 0 or more otherwise shows down, and a negative
			// value clears the image.
			if (mTordObject.getGameAnswerRateSent2() > -1) {
				rate.setImageResource(mTordObject.getGameAnswerRateSent2() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
			} else {
				rate.setImageDrawable(null);
			}
			choiceTextView.setText(choiceText);
			final ImageView choiceIcon = ViewUtil.findById(root, R.id.into_choice_2_icon);
			choiceIcon.setVisibility(View.VISIBLE);
		} else {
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
			message.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage3()) ? View.GONE : View.VISIBLE);
			if (mTordObject.getGameAnswerRateSent3() > -1) {
				rate.setImageResource(mTordObject.getGameAnswerRateSent3() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
			} else {
				rate.setImageDrawable(null);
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
			message.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage4()) ? View.GONE : View.VISIBLE);
			if (mTordObject.getGameAnswerRateSent4() > -1) {
				rate.setImageResource(mTordObject.getGameAnswerRateSent4() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
			} else {
				rate.setImageDrawable(null);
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
		// As on the received side, row 5 touches no choice icon and hides its text when empty.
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
			message.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage5()) ? View.GONE : View.VISIBLE);
			if (mTordObject.getGameAnswerRateSent5() > -1) {
				rate.setImageResource(mTordObject.getGameAnswerRateSent5() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
			} else {
				rate.setImageDrawable(null);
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
	private void fillReactionIconsForSize0() {
		// Slot index follows list index, so with the list refilled to 1 to 30 and nothing removed,
		// code k lands in mReaction k. Only reached from init's empty case.
		for (int i = 0; i < mReactionList.size(); i++) {
			// The cast unboxes the Integer held in the raw list.
			final int option = (int) mReactionList.get(i);
			Log.d(TAG, "option == " + option);
			Log.d(TAG, "i == " + i);
			ImageView imageView = null;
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
			// imageView stays null only past index 29, which the list of at most 30 entries never
			// reaches.
			if (imageView != null) {
				imageView.setImageResource(AndroidUtilities.getReactionDrawable(option));
			}
		}
	}

	/**
	 * Same as fillReactionIconsForSize0, but starts at mReaction2.
	 */
	private void fillReactionIconsForSize1() {
		// Index i goes to mReaction i+2, giving 29 slots. Example: a single received key 5 leaves
		// 1 to 4 and 6 to 30, so mReaction2 shows 1 and mReaction30 shows 30. When the single key
		// is 0 nothing was removed, and the thirtieth entry finds no slot.
		for (int i = 0; i < mReactionList.size(); i++) {
			final int option = (int) mReactionList.get(i);
			Log.d(TAG, "option == " + option);
			Log.d(TAG, "i == " + i);
			ImageView imageView = null;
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
				imageView = mReaction30;
			}
			if (imageView != null) {
				imageView.setImageResource(AndroidUtilities.getReactionDrawable(option));
			}
		}
	}


    // Fills the reaction views starting at mReaction3
    private void fillReactionIconsForSize2() {
        // Index i goes to mReaction i+3, 28 slots for indices 0 to 27; any later entry matches no
        // branch and is skipped.
        for (int i = 0; i < mReactionList.size(); i++) {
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
    private void fillReactionIconsForSize3() {
        // Index i goes to mReaction i+4, 27 slots for indices 0 to 26. Example: keys 2, 9 and 15
        // leave 27 codes, filling mReaction4 to mReaction30 exactly.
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
    private void fillReactionIconsForSize4() {
        // Index i goes to mReaction i+5, 26 slots for indices 0 to 25.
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
    private void fillReactionIconsForSize5() {
        // Index i goes to mReaction i+6, 25 slots for indices 0 to 24. With five non-zero keys 25
        // codes remain and fill mReaction6 to mReaction30.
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

    /**
     * Offered by onChatClicked when the user accepts chats only from favourites and has not
     * favourited the recipient. Add schedules the favourite job, stores it locally, updates the
     * favourite list from the game's recipient fields, then calls onChatClicked again, whose
     * favourites check now reads the local insert.
     */
    private void onAddToFavorites(String recipientUsername) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(RoundCompletedActivity.this, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);

        TextView title = ViewUtil.findById(dialogView, R.id.into_title_error);
        TextView desc = ViewUtil.findById(dialogView, R.id.into_desc_error);

        title.setText(getString(R.string.into_alert_favorites));
        // The name arrives already capitalised from onChatClicked.
        desc.setText(getString(R.string.into_toast_receiving_favorites_own2, recipientUsername));

        dialogBuilder.setView(dialogView);

        dialogBuilder.setPositiveButton(R.string.into_btn_add, (dialog, id) -> {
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

            onChatClicked();
            Toast.makeText(getApplicationContext(), R.string.into_new_update_added, Toast.LENGTH_SHORT).show();
        });

        dialogBuilder.setNegativeButton(R.string.into_btn_cancel, null);

        AlertDialog dialog = dialogBuilder.create();
        dialog.show();

        // Same size rule as the other dialogs: 14dp or 15dp, 17dp or 18dp on tablet options 1 and
        // 2, applied in pixels after show().
        float f = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15f : 14f);
        if (AndroidUtilities.getTabletOption() == 1) {
            f = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18f : 17f);
        } else if (AndroidUtilities.getTabletOption() == 2){
            f = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18f : 17f);
        }

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, f);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, f);
    }

    /**
     * Runs the chat gates in order and stops at the first failure with a toast or dialog: email
     * verification, deleted recipient, block, type 1 recipient without paid chat, both sides type
     * 1, the user's own receive setting, the recipient's receive setting and filters, then the
     * daily limit. Passing all opens ChatActivity for an existing chat, or StartOverviewDialog
     * when there is none, whose answer arrives in onStartComplete.
     */
    private void onChatClicked() {
        String userEmail = Prefs.getString("userEmail", null);
        // Refuses only while verification is pending for a stored email not yet verified; with no
        // stored email the check is skipped.
        if (Prefs.getBoolean("userReadyToVerifyEmail", false) && !TextUtils.isEmpty(userEmail)
                && !Prefs.getBoolean("userVerifiedEmail", false)) {
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_verify_email), Toast.LENGTH_SHORT).show();
            return;
        }

        if (helper.hasUserBeenDeleted(mTordObject.getRecipientAcctId())) {
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_deleted, mTordObject.getRecipientUsername()), Toast.LENGTH_SHORT).show();
            return;
        }

        // A blocked recipient opens the block dialog, which offers unblocking or explains the
        // other side's block.
        if (helper.isUserBlocked(mTordObject.getRecipientAcctId())) {
            onBlockDialog(mTordObject.getRecipientUsername(), mTordObject.getRecipientAcctId());
            return;
        }

        // A profile type 1 recipient with paid chat exactly 0 needs an existing chat. With one, it
        // still refuses when the chat has no session id and its new-chat-added flag is non-zero.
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

        // Two type 1 profiles cannot chat; the toast names the recipient twice.
        if (mTordObject.getRecipientProfileType() == 1 && Prefs.getInt("userProfileType", 0) == 1) {
            String name = mTordObject.getRecipientUsername();
            String recipientUsername = name.substring(0, 1).toUpperCase() + name.substring(1);

            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_paid_profile_only, recipientUsername, recipientUsername), Toast.LENGTH_LONG).show();
            return;
        }

        // Default 3 applies when the user never chose a setting.
        int option = Prefs.getInt("preferenceReceiveChats", 3);

        // 0 -> no one, 1 -> everyone, 2 -> favorites only, 3 -> preferred gender only, 4 -> preferred only

        if (option == 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_receiving_chats_own), Toast.LENGTH_SHORT).show();
            return;
        }

        // Favourites-only with a recipient not yet favourited opens the add dialog instead of
        // refusing. Option 1, and any value other than 0, 2, 3 and 4, goes straight on to the
        // recipient checks.
        if (option == 2 && !helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId())) {
            String name = mTordObject.getRecipientUsername();
            String recipientUsername = name.substring(0, 1).toUpperCase() + name.substring(1);

            onAddToFavorites(recipientUsername);

            return;
        }

        // Option 3 compares genders only; option 4 runs the combined filter, where one matching
        // criterion suffices.
        if (option == 3) {
            if (!checkOnlyPreferredGenderYourSide(mTordObject.getRecipientUsername(), mTordObject.getRecipientInfoGender()))
                return;
        } else if (option == 4) {
            if (!checkOnlyPreferredFilterYourSide(mTordObject.getRecipientUsername(),
                    mTordObject.getRecipientInfoGender(), mTordObject.getRecipientInfoPersonality(), mTordObject.getRecipientInfoAge()))
                return;
        }

        // Recipient setting 0 refuses outright, and 2 refuses unless the recipient has favourited
        // the user. Values 1, 3 and 4 continue, with 3 and 4 tested next.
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

        // 3 checks the user's gender against the recipient's list; 4 runs the recipient's combined
        // gender, personality and age filter.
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

        // Reached only after every gate passed, including the daily-limit check, which takes
        // getDailyChatsLimit as the tier and getDailyChats as the count. The stored chat decides
        // between opening it and starting a new one.
        int accountId = mTordObject.getRecipientAcctId();
        ChatObject chatObject = helper.getChatObjectByAccountId(accountId);

        if (chatObject == null) {
            // No chat yet: the start dialog takes over, and its result, code 0 to start, comes
            // back to onStartComplete.
            StartOverviewDialog dialog = StartOverviewDialog.startChat(mTordObject.getRecipientAcctId());
            dialog.show(RoundCompletedActivity.this.getSupportFragmentManager(), StartOverviewDialog.TAG);
            return;
        }

        // Pending pushes for the account are deleted, and the super-like state and count are
        // cleared both in storage and on the object handed to ChatActivity, so that screen
        // receives the cleared values.
        helper.deletePushMessages(chatObject.getAccountId());

        // reset any pending super likes
        helper.updateSuperLikeState(chatObject.getAccountId(), 0);
        helper.updateSuperLikesCount(chatObject.getAccountId(), 0);
        chatObject.setSuperLikeState(0);
        chatObject.setSuperLikeCount(0);
        // List refresh events are posted on the UI thread after the storage updates.
        AndroidUtilities.runOnUIThread(() -> {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshSuperLikeList);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, chatObject.getAccountId());
        });

        Intent chatIntent = new Intent(this, ChatActivity.class);
        chatIntent.putExtra("chatObject", chatObject);
        startActivity(chatIntent);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }


    /**
     * The continue button. Without a session it first refuses for a deleted or blocked recipient.
     * Then it reloads the game and takes one path: a session ends at once when its status is 3, is
     * completed and deleted for profile type 1 users, or goes to the rating sheet for others; a
     * game with a type 1 side and no paid request ends locally with server deletion scheduled; any
     * other game requests the next round after a network check.
     */
    private void onContinueClicked() {
        // Both checks need an empty session id, so a session continues even when its recipient was
        // deleted or blocked.
        if (helper.hasUserBeenDeleted(mTordObject.getRecipientAcctId()) & TextUtils.isEmpty(mTordObject.getTordSessionId())) {
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_deleted, mTordObject.getRecipientUsername()), Toast.LENGTH_SHORT).show();
        } else if (helper.isUserBlocked(mTordObject.getRecipientAcctId()) & TextUtils.isEmpty(mTordObject.getTordSessionId())) {
            onBlockDialog(mTordObject.getRecipientUsername(), mTordObject.getRecipientAcctId());
        } else {
            final TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
            // A game gone from storage makes the button do nothing.
            if (tordObject == null) return;
            if (!TextUtils.isEmpty(tordObject.getTordSessionId())) {
                if (tordObject.getTordSessionStatus() == 3) {
                    deleteTordSession();
                } else {
                    // Profile type 1 users skip the rating: completion is scheduled with the
                    // session id alone and the session is deleted at once.
                    if (Prefs.getInt("userProfileType", 0) == 1) {
                        WorkLauncher.schedulePaidCompleteTordService(tordObject.getTordSessionId());
                        deleteTordSession();
                    } else {
                        // Other users rate first; the sheet's dismissal schedules completion with
                        // the rating and deletes the session.
                        showRateDialog();
                    }
                }
            } else if ((mTordObject.getRecipientProfileType() == 1 || Prefs.getInt("userProfileType", 0) == 1)
                    && mTordObject.getTordPaidRequest() == 0) {
                // Cancels every notification id of the reloaded game before ending it.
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

                // Same local ending as deleteTordSession, without its session status and history
                // updates.
                helper.updateAddNewEndedGame(tordObject.getGameId(), 1);
                helper.updateAddNewTordGame(tordObject.getGameId(), 0);
                helper.updateAddNewEndedGameViewed(2, 0);
                helper.updateInviteResponseStatus(tordObject.getGameId(), 1);
                helper.updateTordLastUpdatedTime(tordObject.getGameId(), AndroidUtilities.getCurrentTime());
                helper.updateTordAction(tordObject.getGameId(), 7);

                // Reason 25 when the recipient has profile type 1, else 26, which here means only
                // the local user has it.
                if (mTordObject.getRecipientProfileType() == 1) {
                    helper.updateGameEndedReason(tordObject.getGameId(), 25);
                } else {
                    helper.updateGameEndedReason(tordObject.getGameId(), 26);
                }

                // Unlike deleteTordSession, this path schedules deletion of the game through
                // WorkLauncher. finish() below keeps the backward slide because mFinishing is not
                // set.
                WorkLauncher.scheduleTordDeleteGame(tordObject.getGameId());

                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListDeletedByGameId, tordObject.getGameId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentUpdateEndedGames);

                finish();
            } else {
                // The dialog stays up until the network check fails, a result event arrives, or
                // the what 2 timeout fires.
                showProgressBar(getString(R.string.into_progress_dialog_starting_next_round));

                // Choosing the game's current content sends 0 instead. Example: game content 2
                // with mNewContent 2 sends 0, with mNewContent 3 sends 3.
                if (mNewContent == mTordObject.getGameContent()) {
                    mNewContent = 0;
                }

                // Network check result: what == 1 means a connection is available
                mNetworkHandler1 = new Handler(message -> {

                    if (message.what == 1) {

                        // Timeout for the next round request
                        Message message1 = Message.obtain();
                        message1.what = 2;
                        message1.obj = mTordObject.getGameId();
                        // 90 second timeout for the request. The same deadline goes into storage
                        // with status 0, so initData can re-arm a timer if the screen is created
                        // again while waiting; MyHandler sets status -1 when it fires.
                        mHandler.sendMessageDelayed(message1, 90000L);

                        helper.updateGameNextRoundStatus(mTordObject.getGameId(), 0);
                        helper.updateGameNextRoundStatusTime(mTordObject.getGameId(), AndroidUtilities.getCurrentTime() + 90000L);

                        // Uses the round of the freshly read game; the result arrives as
                        // localTordNextRoundSentSuccess or localTordNextRoundSentFailed for this
                        // game id in didReceivedNotification.
                        WorkLauncher.scheduleTordNextRound(mTordObject.getGameId(), tordObject.getRound(), mNewContent);
                    } else {

                        // No network: the request is not sent, so no timeout is armed either.
                        hideProgressBar();

                        Toast.makeText(getApplicationContext(), R.string.into_toast_dare_continue_connection, Toast.LENGTH_SHORT).show();
                    }

                    // Returning true marks the message as handled by this callback.
                    return true;
                });

                // The result comes back as a message to mNetworkHandler1, which was created on the
                // looper of the thread running this click, the main thread.
                NetworkUtils.isNetworkAvailable(mNetworkHandler1);
            }
        }
    }

    /**
     * Options sheet: session status row for sessions, recipient limits and likes, history, game
     * settings, favourite toggle, and delete for games without a session. The sheet is shown
     * before the game is reloaded, so a missing row leaves it open with the layout's defaults and
     * no listeners attached.
     */
    private void onMoreClicked() {
        final BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        View sheetView = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                R.layout.bottom_sheet_more_large : R.layout.bottom_sheet_more, null);
        builder.setCustomView(sheetView);
        final BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));

        final TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObject == null) return;

        ConstraintLayout status = sheetView.findViewById(R.id.fragment_history_bottom_sheet_status);
        // Disabled by default; only status 1 or 2 makes it clickable, which opens onRefundDialog,
        // and shows the help icon.
        status.setEnabled(false);
        status.setOnClickListener(v -> onRefundDialog());
        if (!TextUtils.isEmpty(tordObject.getTordSessionId())) {
            TextView statusText = status.findViewById(R.id.statusText);
            ImageView statusBg = status.findViewById(R.id.statusBg);
            AppCompatImageView statusHelp = status.findViewById(R.id.statusHelp);

            if (tordObject.getTordSessionStatus() == 1 || tordObject.getTordSessionStatus() == 2) {
                status.setEnabled(true);
                statusHelp.setVisibility(View.VISIBLE);
            }

            // Starts at the chatSession1 text and colour; later branches override. Status 3, 4 and
            // 5 get their own texts, with 5 reusing the chatSession4 colour.
            String text = getString(R.string.chatSession1);

            AndroidUtilities.setActivationColor(statusBg.getBackground(), R.color.chatSession1);

            statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession1));

            // && binds tighter than ||, so this reads status 2, or a type 1 user at status -1. The
            // text is chatSessionPaid2 only for a type 1 user at status 2; the other cases show
            // chatSession2.
            if (tordObject.getTordSessionStatus() == 2 || Prefs.getInt("userProfileType", 0) == 1 && tordObject.getTordSessionStatus() == -1) {
                text = getString(Prefs.getInt("userProfileType", 0) == 1 && tordObject.getTordSessionStatus() != -1 ? R.string.chatSessionPaid2 : R.string.chatSession2);

                AndroidUtilities.setActivationColor(statusBg.getBackground(), R.color.chatSession2);

                statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession2));
            } else if (tordObject.getTordSessionStatus() == 3) {
                text = getString(R.string.chatSession3);

                AndroidUtilities.setActivationColor(statusBg.getBackground(), R.color.chatSession3);

                statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession3));
            } else if (tordObject.getTordSessionStatus() == 4) {
                text = getString(R.string.chatSession4);

                AndroidUtilities.setActivationColor(statusBg.getBackground(), R.color.chatSession4);

                statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession4));
            } else if (tordObject.getTordSessionStatus() == 5) {
                text = getString(R.string.chatSession5);

                AndroidUtilities.setActivationColor(statusBg.getBackground(), R.color.chatSession4);

                statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession4));
            }

            statusText.setText(text);
            status.setVisibility(View.VISIBLE);
        }

        // Capitalised once for the limits, likes and favourite texts.
        String name = mTordObject.getRecipientUsername().substring(0, 1).toUpperCase() + mTordObject.getRecipientUsername().substring(1);

        TextView limitsText = ViewUtil.findById(sheetView, R.id.limitsText);
        TextView likesText = ViewUtil.findById(sheetView, R.id.likesText);

        LinearLayout limitsLayout = ViewUtil.findById(sheetView, R.id.fragment_history_bottom_sheet_limits);
        LinearLayout likesLayout = ViewUtil.findById(sheetView, R.id.fragment_history_bottom_sheet_likes);

        // Limits and likes rows appear only when the recipient has those lists; showLimits and
        // showLikes split them on commas.
        if (!TextUtils.isEmpty(mTordObject.getRecipientLimits())) {
            limitsText.setText(getString(R.string.chatLimits, name));
            limitsLayout.setVisibility(View.VISIBLE);
        } else {
            limitsLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mTordObject.getRecipientLikes())) {
            likesText.setText(getString(R.string.chatLikes, name));
            likesLayout.setVisibility(View.VISIBLE);
        } else {
            likesLayout.setVisibility(View.GONE);
        }

        limitsLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                showLimits();
                bottomSheet.dismiss();
            }
        });

        likesLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                showLikes();
                bottomSheet.dismiss();
            }
        });

        LinearLayout historyLayout = ViewUtil.findById(sheetView, R.id.fragment_history_bottom_sheet_history);
        historyLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // History needs a first sent or received choice; otherwise a toast explains and
                // the sheet stays open.
                if (mTordObject.getGameAnswerChoiceSent1() == 0 && mTordObject.getGameAnswerChoiceReceived1() == 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.into_toast_no_history), Toast.LENGTH_SHORT).show();
                } else {
                    showHistory();
                    bottomSheet.dismiss();
                }
            }
        });

        LinearLayout settingsLayout = ViewUtil.findById(sheetView, R.id.fragment_history_bottom_sheet_settings);
        settingsLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The sheet is dismissed before the settings sheet opens, so two sheets are not
                // shown at once.
                bottomSheet.dismiss();
                showGameSettings();
            }
        });

        LinearLayout favouriteLayout = ViewUtil.findById(sheetView, R.id.fragment_history_bottom_sheet_favourite);
        TextView favouriteText = ViewUtil.findById(sheetView, R.id.favText);
        ImageView favouriteIcon = ViewUtil.findById(sheetView, R.id.favIcon);

        // Read once when the sheet opens. The click acts on this snapshot, so its direction
        // matches the text and icon the sheet showed.
        boolean hasFavoritedByYou = helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId());

        favouriteIcon.setImageResource(hasFavoritedByYou ? R.drawable.msg_unfave : R.drawable.msg_fave);
        favouriteText.setText(hasFavoritedByYou ? getString(R.string.chatUnFavorite, name) : getString(R.string.chatFavorite, name));

        favouriteLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (hasFavoritedByYou) {
                    // Unfavouriting schedules the server job, deletes the local row and updates
                    // the favourite object; favouriting does the reverse with the same recipient
                    // fields as onAddToFavorites.
                    WorkLauncher.scheduleUnFavoriteJob(mTordObject.getRecipientAcctId());

                    helper.deleteFavoriteByYou(mTordObject.getRecipientAcctId());

                    AndroidUtilities.updateFavoriteObject(mTordObject.getRecipientAcctId());
                } else {
                    WorkLauncher.scheduleFavoriteJob(mTordObject.getRecipientAcctId());

                    helper.insertFavoritedByYou(mTordObject.getRecipientAcctId());

                    AndroidUtilities.updateYourFavoriteList(mTordObject.getRecipientAcctId(), mTordObject.getRecipientUsername(),
                            mTordObject.getRecipientProfileSmall(), mTordObject.getRecipientProfileNSFW(), mTordObject.getRecipientProfileIsNSFW(),
                            mTordObject.getRecipientInfoCountry(), mTordObject.getGameShowCountry(), mTordObject.getRecipientVerified(),
                            mTordObject.getRecipientProfileType(), mTordObject.getRecipientInfoAge(), mTordObject.getRecipientInfoShowAge(),
                            mTordObject.getRecipientInfoGender(), mTordObject.getRecipientInfoPersonality());
                }

                // The indicator re-reads storage rather than using the snapshot.
                mFavorite.setVisibility(helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId()) ? View.VISIBLE : View.GONE);

                // Lists keyed by account id refresh, since the favourite mark belongs to the
                // person rather than to one game.
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByAccountId, mTordObject.getRecipientAcctId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mTordObject.getRecipientAcctId());

                bottomSheet.dismiss();
            }
        });

        LinearLayout deleteLayout = sheetView.findViewById(R.id.fragment_history_bottom_sheet_delete);
        // Delete is hidden whenever there is a session id.
        if (!TextUtils.isEmpty(mTordObject.getTordSessionId())) deleteLayout.setVisibility(View.GONE);
        deleteLayout.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(mTordObject.getTordSessionId()) && mTordObject.getRecipientProfileType() == 1) {
                completeTordSession();
            } else {
                // Ends a game without a session locally with reason 15 and schedules its deletion,
                // then finishes the screen and dismisses the sheet.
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
                helper.updateGameEndedReason(tordObject.getGameId(), 15);

                WorkLauncher.scheduleTordDeleteGame(tordObject.getGameId());

                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListDeletedByGameId, tordObject.getGameId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentUpdateEndedGames);

                finish();

                bottomSheet.dismiss();
            }
        });
    }

    /**
     * Content picker for the next round. Its four options set mNewContent to 1 to 4 and mark
     * exactly one by stroke alpha and a checked icon. Nothing is stored here; onContinueClicked
     * sends the value with the next-round request. On opening, the current mNewContent is marked;
     * with 0 none is, and every option keeps the layout's look.
     */
    private void onSettingClicked() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View view;
        boolean largeFont = Prefs.getBoolean("preferenceTextSizeLarge", false);

        if (largeFont) {
            view = getLayoutInflater().inflate(R.layout.bottom_sheet_content_large, null);
        } else {
            view = getLayoutInflater().inflate(R.layout.bottom_sheet_content, null);
        }

        builder.setCustomView(view);

        View introductionBg = ViewUtil.findById(view, R.id.into_introduction_bg);
        View playingBg = ViewUtil.findById(view, R.id.into_playing_bg);
        View sexyBg = ViewUtil.findById(view, R.id.into_sexy_bg);
        View extremeBg = ViewUtil.findById(view, R.id.into_extreme_bg);

        View introductionStroke = ViewUtil.findById(view, R.id.into_introduction_stroke);
        View playingStroke = ViewUtil.findById(view, R.id.into_playing_stroke);
        View sexyStroke = ViewUtil.findById(view, R.id.into_sexy_stroke);
        View extremeStroke = ViewUtil.findById(view, R.id.into_extreme_stroke);

        ImageView introductionIcon = ViewUtil.findById(view, R.id.into_introduction_icon);
        ImageView playingIcon = ViewUtil.findById(view, R.id.into_playing_icon);
        ImageView sexyIcon = ViewUtil.findById(view, R.id.into_sexy_icon);
        ImageView extremeIcon = ViewUtil.findById(view, R.id.into_extreme_icon);

        if (mNewContent == 1) {
            introductionStroke.setAlpha(1f);
            introductionIcon.setImageResource(R.drawable.into_ic_dares_content_checked);
        } else if (mNewContent == 2) {
            playingStroke.setAlpha(1f);
            playingIcon.setImageResource(R.drawable.into_ic_dares_content_checked);
        } else if (mNewContent == 3) {
            sexyStroke.setAlpha(1f);
            sexyIcon.setImageResource(R.drawable.into_ic_dares_content_checked);
        } else if (mNewContent == 4) {
            extremeStroke.setAlpha(1f);
            extremeIcon.setImageResource(R.drawable.into_ic_dares_content_checked);
        }

        // Each listener marks its own option and clears the other three, keeping a single
        // selection.
        introductionBg.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mNewContent = 1;
                introductionStroke.setAlpha(1f);
                introductionIcon.setImageResource(R.drawable.into_ic_dares_content_checked);
                playingStroke.setAlpha(0f);
                playingIcon.setImageResource(R.drawable.into_ic_dares_content_unchecked);
                sexyStroke.setAlpha(0f);
                sexyIcon.setImageResource(R.drawable.into_ic_dares_content_unchecked);
                extremeStroke.setAlpha(0f);
                extremeIcon.setImageResource(R.drawable.into_ic_dares_content_unchecked);
            }
        });

        playingBg.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mNewContent = 2;
                playingStroke.setAlpha(1f);
                playingIcon.setImageResource(R.drawable.into_ic_dares_content_checked);
                introductionStroke.setAlpha(0f);
                introductionIcon.setImageResource(R.drawable.into_ic_dares_content_unchecked);
                sexyStroke.setAlpha(0f);
                sexyIcon.setImageResource(R.drawable.into_ic_dares_content_unchecked);
                extremeStroke.setAlpha(0f);
                extremeIcon.setImageResource(R.drawable.into_ic_dares_content_unchecked);
            }
        });

        sexyBg.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mNewContent = 3;
                sexyStroke.setAlpha(1f);
                sexyIcon.setImageResource(R.drawable.into_ic_dares_content_checked);
                introductionStroke.setAlpha(0f);
                introductionIcon.setImageResource(R.drawable.into_ic_dares_content_unchecked);
                playingStroke.setAlpha(0f);
                playingIcon.setImageResource(R.drawable.into_ic_dares_content_unchecked);
                extremeStroke.setAlpha(0f);
                extremeIcon.setImageResource(R.drawable.into_ic_dares_content_unchecked);
            }
        });

        extremeBg.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mNewContent = 4;
                extremeStroke.setAlpha(1f);
                extremeIcon.setImageResource(R.drawable.into_ic_dares_content_checked);
                introductionStroke.setAlpha(0f);
                introductionIcon.setImageResource(R.drawable.into_ic_dares_content_unchecked);
                playingStroke.setAlpha(0f);
                playingIcon.setImageResource(R.drawable.into_ic_dares_content_unchecked);
                sexyStroke.setAlpha(0f);
                sexyIcon.setImageResource(R.drawable.into_ic_dares_content_unchecked);
            }
        });

        BottomSheet sheet = builder.create();

        sheet.show();

        sheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_dare_bg));
    }

    /**
     * Builds the share message and passes it with a new picture path to
     * HiddenShot.buildShotAndShare. A type 1 user gets the paid2 text; otherwise a type 1
     * recipient gets the paid1 text and others the plain text, both with the into_share_com string
     * built from the user's stored username.
     */
    private void onShareClicked() {
        if (mTordObject == null) {
            return;
        }

        String recipientUsername = mTordObject.getRecipientUsername();

        // Unlike elsewhere, an empty name is left as it is instead of throwing; a null name still
        // goes to getString.
        if (!TextUtils.isEmpty(recipientUsername)) {
            recipientUsername = recipientUsername.substring(0, 1).toUpperCase() + recipientUsername.substring(1);
        }

        // Kept so onActivityResult with request 100 and onDestroy can delete the file.
        tempFile = AndroidUtilities.generatePicturePath();

        String message;

        if (Prefs.getInt("userProfileType", 0) == 1) {
            message = getString(R.string.into_round_complete_share_paid2, recipientUsername);
        } else {
            if (mTordObject.getRecipientProfileType() == 1) {
                message = getString(R.string.into_round_complete_share_paid1, recipientUsername, getString(R.string.into_share_com, Prefs.getString("username", null)));
            } else {
                message = getString(R.string.into_round_complete_share, recipientUsername, getString(R.string.into_share_com, Prefs.getString("username", null)));
            }
        }

        HiddenShot.getInstance().buildShotAndShare(this, message, tempFile);
    }

    /**
     * Refreshes mTordObject from storage before opening the profile screen, so that screen and
     * later actions here see current values. Request code 200 ties the result to onActivityResult,
     * where RESULT_OK also closes this screen.
     */
    private void onToolbarClicked() {
        if (mTordObject == null) {
            return;
        }

        TordObject updatedTordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (updatedTordObject == null) {
            return;
        }
        mTordObject = updatedTordObject;

        Intent intent = new Intent(this, ViewTordProfileActivity.class);
        intent.putExtra("tordObject", mTordObject);
        startActivityForResult(intent, 200);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    /**
     * Reward for a game that came from random matching: 10 coins are added to the stored balance
     * and the matching server update is scheduled, then an OK-only dialog explains it. The dialog
     * is not cancelable, so OK closes it.
     */
    private void rewardFromRandom() {
        WorkLauncher.scheduleUpdatePowersAll(10);

        // Read, add, write: a stored 25 becomes 35.
        Prefs.putInt("userCoins", Prefs.getInt("userCoins", 0) + 10);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);

        LayoutInflater inflater = LayoutInflater.from(this);
        boolean largeFont = Prefs.getBoolean("preferenceTextSizeLarge", false);
        View view;

        if (largeFont) {
            view = inflater.inflate(R.layout.into_alert_view_dark_large, null);
        } else {
            view = inflater.inflate(R.layout.into_alert_view_dark, null);
        }

        builder.setView(view);

        builder.setCancelable(false);

        String username = Prefs.getString("username", null);

        String header = getString(R.string.into_alert_first_round_completed_title, username);
        String description = getString(R.string.into_alert_rewarded_from_random_desc);
        int ok = R.string.into_btn_okay;

        TextView headerTv = ViewUtil.findById(view, R.id.into_title_error);
        TextView descriptionTv = ViewUtil.findById(view, R.id.into_desc_error);

        headerTv.setText(header);
        descriptionTv.setText(description);

        builder.setPositiveButton(ok, null);

        float size;

        // Text size: 14dp or 15dp with large text, 17dp or 18dp on tablet options 1 and 2, applied
        // in pixels after show().
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            size = AndroidUtilities.dp(15);
        } else {
            size = AndroidUtilities.dp(14);
        }


        if (AndroidUtilities.getTabletOption() == 1) {
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                size = AndroidUtilities.dp(18);
            } else {
                size = AndroidUtilities.dp(17);
            }
        } else {
            if (AndroidUtilities.getTabletOption() == 2) {
                if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                    size = AndroidUtilities.dp(18);
                } else {
                    size = AndroidUtilities.dp(17);
                }
            }
        }

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * One-time reward after a completed round. The roundCompletedFirstTime flag is written before
     * anything is shown, so the 10 coins and the scheduled update happen once while that
     * preference stays set, even if the later isFinishing check drops the dialog. startConfetti
     * posts this 2 seconds after the confetti starts.
     */
    private void rewardUserDialog() {
        if (isFinishing()) {
            return;
        }

        if (Prefs.getBoolean("roundCompletedFirstTime", false)) {
            return;
        }

        Prefs.putBoolean("roundCompletedFirstTime", true);

        WorkLauncher.scheduleUpdatePowersAll(10);

        Prefs.putInt("userCoins", Prefs.getInt("userCoins", 0) + 10);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);

        LayoutInflater inflater = LayoutInflater.from(this);
        boolean largeFont = Prefs.getBoolean("preferenceTextSizeLarge", false);
        View view;

        if (largeFont) {
            view = inflater.inflate(R.layout.into_alert_view_dark_large, null);
        } else {
            view = inflater.inflate(R.layout.into_alert_view_dark, null);
        }

        builder.setView(view);

        builder.setCancelable(false);

        String username = Prefs.getString("username", null);

        // roundCompletedFirstTimeCheck only selects between the two descriptions.
        boolean firstTime = Prefs.getBoolean("roundCompletedFirstTimeCheck", false);

        String header = getString(R.string.into_alert_first_round_completed_title, username);
        String description;

        if (firstTime) {
            description = getString(R.string.into_alert_first_round_completed_desc);
        } else {
            description = getString(R.string.into_alert_first_round_completed_desc2);
        }

        int ok = R.string.into_btn_okay;

        TextView headerTv = ViewUtil.findById(view, R.id.into_title_error);
        TextView descriptionTv = ViewUtil.findById(view, R.id.into_desc_error);

        headerTv.setText(header);
        descriptionTv.setText(description);

        // OK can lead to the AppRate rating dialog 200 ms later, only when PreferenceHelper
        // reports that the user agreed to see it.
        builder.setPositiveButton(ok, (dialog, which) -> {
            if (!PreferenceHelper.getIsAgreeShowDialog(getApplicationContext())) {
                return;
            }

            AndroidUtilities.runOnUIThread(() -> AppRate.with(this).showRateDialog(this), 200);
        });

        float size;

        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            size = AndroidUtilities.dp(15);
        } else {
            size = AndroidUtilities.dp(14);
        }


        if (AndroidUtilities.getTabletOption() == 1) {
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                size = AndroidUtilities.dp(18);
            } else {
                size = AndroidUtilities.dp(17);
            }
        } else {
            if (AndroidUtilities.getTabletOption() == 2) {
                if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                    size = AndroidUtilities.dp(18);
                } else {
                    size = AndroidUtilities.dp(17);
                }
            }
        }

        AlertDialog alertDialog = builder.create();

        // Checked again just before show() because this runs from a delayed post and the activity
        // may have begun finishing after the first check.
        if (isFinishing()) {
            return;
        }
        alertDialog.show();

        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Read-only view of the game's settings: six AcceptTordObject rows, types 1 to 6, each
     * carrying the full set of mode, play style, content, lives, skipping and time limit;
     * GameSettingsAdapter decides what each type shows. It reads the in-memory game object, not a
     * fresh copy.
     */
    private void showGameSettings() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_tord_game_settings, null);
        builder.setCustomView(view);

        MultiStateView multiStateView = ViewUtil.findById(view, R.id.into_multi_state);
        RecyclerView recyclerView = ViewUtil.findById(view, R.id.into_recycler_view);

        int gameMode = mTordObject.getGameMode();
        int gamePlayStyle = mTordObject.getGamePlayStyle();
        int gameContent = mTordObject.getGameContent();
        int gameLives = mTordObject.getGameLives();
        int gameSkipping = mTordObject.getGameSkipping();
        int gameTimeLimit = mTordObject.getGameTimeLimit();

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), 1, false));
        recyclerView.setHasFixedSize(true);

        List<AcceptTordObject> acceptTordObjectList = new ArrayList<>();
        acceptTordObjectList.add(new AcceptTordObject(1, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));
        acceptTordObjectList.add(new AcceptTordObject(2, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));
        acceptTordObjectList.add(new AcceptTordObject(3, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));
        acceptTordObjectList.add(new AcceptTordObject(4, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));
        acceptTordObjectList.add(new AcceptTordObject(5, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));
        acceptTordObjectList.add(new AcceptTordObject(6, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));

        GameSettingsAdapter gameSettingsAdapter = new GameSettingsAdapter(this, acceptTordObjectList);
        recyclerView.setAdapter(gameSettingsAdapter);

        // The data is local and ready, so the view goes straight to its content state.
        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);

        BottomSheet sheet = builder.create();
        sheet.setAllowNestedScroll(true);
        sheet.show();

        sheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_dare_bg_dark));
    }

    /**
     * History sheet. In mirrored mode, game mode 2 with play style 2, the tabs are hidden and only
     * received rows appear. Otherwise tab 1 is selected, which fires onTabSelected and loads the
     * received rows when tab 1 was not already selected; loadReceivedHistory then runs once more
     * in every case.
     */
    private void showHistory() {
        if (mTordObject == null) {
            return;
        }

        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View view;

        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            view = getLayoutInflater().inflate(R.layout.bottom_sheet_history_large, null);
        } else {
            view = getLayoutInflater().inflate(R.layout.bottom_sheet_history, null);
        }

        builder.setCustomView(view);

        TabLayout tabLayout = ViewUtil.findById(view, R.id.into_tab_layout);

        if (mTordObject.getGameMode() == 2 && mTordObject.getGamePlayStyle() == 2) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Position 0 loads sent history, any other position received history, into the
                    // same rows.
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

            // Received is the starting tab.
            TabLayout.Tab tab = tabLayout.getTabAt(1);
            if (tab != null) {
                tab.select();
            }

        }

        loadReceivedHistory(view);

        BottomSheet sheet = builder.create();
        sheet.show();

        sheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));
    }

    /**
     * Tag sheet for the recipient's likes, read from a fresh copy of the game. The sheet is built
     * but never shown if the game row is missing.
     */
    private void showLikes() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View view;

        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            view = getLayoutInflater().inflate(R.layout.bottom_sheet_hashtag_large, null);
        } else {
            view = getLayoutInflater().inflate(R.layout.bottom_sheet_hashtag, null);
        }

        builder.setCustomView(view);

        TagContainerLayout mTags = ViewUtil.findById(view, R.id.into_tags);

        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());

        if (tordObject == null) {
            return;
        }

        // Example: "music,travel" gives two tags; String.split drops trailing empty strings, so
        // "music," gives one tag.
        String[] tags = tordObject.getRecipientLikes().split(",");

        ArrayList<String> likeList = new ArrayList<>();
        Collections.addAll(likeList, tags);

        mTags.setTags(likeList);

        BottomSheet sheet = builder.create();
        sheet.show();

        sheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg_view));
    }

    /**
     * Same as showLikes for the recipient's limits list.
     */
    private void showLimits() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View view;

        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            view = getLayoutInflater().inflate(R.layout.bottom_sheet_hashtag_large, null);
        } else {
            view = getLayoutInflater().inflate(R.layout.bottom_sheet_hashtag, null);
        }

        builder.setCustomView(view);

        TagContainerLayout mTags = ViewUtil.findById(view, R.id.into_tags);

        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());

        if (tordObject == null) {
            return;
        }

        // A null limits value throws here; onMoreClicked offers this sheet only when the in-memory
        // list is non-empty.
        String[] tags = tordObject.getRecipientLimits().split(",");

        ArrayList<String> limitList = new ArrayList<>();
        Collections.addAll(limitList, tags);

        mTags.setTags(limitList);

        BottomSheet sheet = builder.create();
        sheet.show();

        sheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg_view));
    }

    /**
     * Shows one history row's text reaction from a fresh copy of the game: pos 1 to 5, with
     * received selecting the received message getter and false the sent one. A pos outside 1 to 5
     * leaves the text empty, and a missing game row shows nothing.
     */
    private void showMessageHistory(int pos, boolean received) {
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());

        if (tordObject == null) {
            return;
        }

        String message = "";

        if (pos == 1) {
            if (received) {
                message = tordObject.getGameReactionMessageReceived1();
            } else {
                message = tordObject.getGameReactionMessage1();
            }
        } else if (pos == 2) {
            if (received) {
                message = tordObject.getGameReactionMessageReceived2();
            } else {
                message = tordObject.getGameReactionMessage2();
            }
        } else if (pos == 3) {
            if (received) {
                message = tordObject.getGameReactionMessageReceived3();
            } else {
                message = tordObject.getGameReactionMessage3();
            }
        } else if (pos == 4) {
            if (received) {
                message = tordObject.getGameReactionMessageReceived4();
            } else {
                message = tordObject.getGameReactionMessage4();
            }
        } else if (pos == 5) {
            if (received) {
                message = tordObject.getGameReactionMessageReceived5();
            } else {
                message = tordObject.getGameReactionMessage5();
            }
        }

        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        builder.setDimAmount(80);

        View view;

        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            view = getLayoutInflater().inflate(R.layout.bottom_sheet_message_large, null);
        } else {
            view = getLayoutInflater().inflate(R.layout.bottom_sheet_message, null);
        }

        builder.setCustomView(view);

        TextView textView = ViewUtil.findById(view, R.id.into_expectation_desc);

        textView.setText(message);

        BottomSheet sheet = builder.create();
        sheet.show();

        sheet.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.into_dare_bg));
    }

    /**
     * @description Show rules for paid tord
     */
    private void showPaidRules() {
        // Rule sheet with two tabs. Position 0 shows features 1 to 4, their dots and the second
        // underline in the paid colour; any other position shows features 5 and 6, their dots and
        // the first underline in the refund colour. The seen flag is stored after showing, which
        // keeps initData from scheduling the sheet again. A finishing activity shows nothing and
        // leaves the flag unset.
        if (this.isFinishing()) return;

        final BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        View rootView = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.bottom_sheet_explained_large : R.layout.bottom_sheet_explained, null);
        builder.setCustomView(rootView);

        final TabLayout tabLayout = ViewUtil.findById(rootView, R.id.into_tab_layout);
        final TextView feature1 = ViewUtil.findById(rootView, R.id.into_feature_1);
        final TextView feature2 = ViewUtil.findById(rootView, R.id.into_feature_2);
        final TextView feature3 = ViewUtil.findById(rootView, R.id.into_feature_3);
        final TextView feature4 = ViewUtil.findById(rootView, R.id.into_feature_4);
        final TextView feature5 = ViewUtil.findById(rootView, R.id.into_feature_5);
        final TextView feature6 = ViewUtil.findById(rootView, R.id.into_feature_6);
        final View dot1 = ViewUtil.findById(rootView, R.id.into_dot_1);
        final View dot2 = ViewUtil.findById(rootView, R.id.into_dot_2);
        final View dot3 = ViewUtil.findById(rootView, R.id.into_dot_3);
        final View dot4 = ViewUtil.findById(rootView, R.id.into_dot_4);
        final View dot5 = ViewUtil.findById(rootView, R.id.into_dot_5);
        final View dot6 = ViewUtil.findById(rootView, R.id.into_dot_6);
        final View tabUnderLineView = ViewUtil.findById(rootView, R.id.into_fill);
        final View tabUnderLineView2 = ViewUtil.findById(rootView, R.id.into_fill2);

        tabLayout.setVisibility(View.VISIBLE);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getApplicationContext(), pos == 0 ? R.color.into_color_paid : R.color.into_color_refund));
                tabLayout.setTabTextColors(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items), ContextCompat.getColor(getApplicationContext(), pos == 0 ? R.color.into_color_paid : R.color.into_color_refund));
                feature1.setVisibility(pos == 0 ? View.VISIBLE : View.GONE);
                feature2.setVisibility(pos == 0 ? View.VISIBLE : View.GONE);
                feature3.setVisibility(pos == 0 ? View.VISIBLE : View.GONE);
                feature4.setVisibility(pos == 0 ? View.VISIBLE : View.GONE);
                feature5.setVisibility(pos == 0 ? View.GONE : View.VISIBLE);
                feature6.setVisibility(pos == 0 ? View.GONE : View.VISIBLE);
                dot1.setVisibility(pos == 0 ? View.VISIBLE : View.GONE);
                dot2.setVisibility(pos == 0 ? View.VISIBLE : View.GONE);
                dot3.setVisibility(pos == 0 ? View.VISIBLE : View.GONE);
                dot4.setVisibility(pos == 0 ? View.VISIBLE : View.GONE);
                dot5.setVisibility(pos == 0 ? View.GONE : View.VISIBLE);
                dot6.setVisibility(pos == 0 ? View.GONE : View.VISIBLE);
                tabUnderLineView2.setVisibility(pos == 0 ? View.VISIBLE : View.GONE);
                tabUnderLineView.setVisibility(pos == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


        final BottomSheet sheet = builder.create();
        sheet.setAllowNestedScroll(true);
        sheet.show();
        sheet.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_bg_view));
        Prefs.putBoolean("userPaidProfileRulesFirstTimes2", true);
    }

    /**
     * @description Show the progress bar
     */
    private void showProgressBar(final String message) {
        // The message is set on each call because the one dialog carries next-round, block and
        // unblock texts.
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.setMessage(message);
                mProgressDialog.show();
            }
        });
    }
    /**
     * @description Show rate dialog
     */
    private void showRateDialog() {
        // Rating sheet for a session. A rating change marks the session rated in memory and
        // storage and dismisses the sheet 200 ms later. Every dismissal, by rating or by the user
        // closing the sheet, schedules completion with the count and deletes the session, which
        // finishes the screen.
        final BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        View view = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_rate_paid_profile_large : R.layout.into_view_rate_paid_profile, null);
        builder.setCustomView(view);

        final BottomSheet sheet = builder.create();
        sheet.show();
        sheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));


        final RatingBar bSizeFieldVal = view.findViewById(R.id.into_rate);
        sheet.setOnDismissListener(dialog -> {
            // A count of 0 means no rating was chosen and is sent as 5. Example: three stars send
            // 3, closing untouched sends 5. The third argument is always 0 here.
            WorkLauncher.schedulePaidCompleteTordService(mTordObject.getTordSessionId(), bSizeFieldVal.getCount() > 0 ? bSizeFieldVal.getCount() :5, 0);
            deleteTordSession();
        });

        bSizeFieldVal.setOnRatingChangeListener((ratingBar, previousCount, currentCount) -> {
            mTordObject.setTordSessionRated(1);
            helper.updateTordSessionRated(mTordObject.getGameId(), 1);
            AndroidUtilities.runOnUIThread(sheet::dismiss, 200);
        });

        String name = mTordObject.getRecipientUsername().substring(0, 1).toUpperCase() + mTordObject.getRecipientUsername().substring(1);
        ((TextView) view.findViewById(R.id.into_title)).setText(name);
        ((TextView) view.findViewById(R.id.into_desc)).setText(getString(R.string.into_rate_paid_tord_profile, name));


        final int avatarSize;
        final String avatarImage;
        // Avatar by tablet option: option 0 uses 50dp with the medium picture and "100_100",
        // option 1 uses 70dp with the medium picture and "140_140", any other option 90dp with the
        // large picture and "200_200". The radius equals the size.
        if (AndroidUtilities.getTabletOption() == 0) {
            avatarSize = AndroidUtilities.dp(50);
            avatarImage = mTordObject.getRecipientProfileMedium();
        } else if (AndroidUtilities.getTabletOption() == 1) {
            avatarSize = AndroidUtilities.dp(70);
            avatarImage = mTordObject.getRecipientProfileMedium();
        } else {
            avatarSize = AndroidUtilities.dp(90);
            avatarImage = mTordObject.getRecipientProfileLarge();
        }

        final BackupImageView profileImage = view.findViewById(R.id.into_profile_image);
        profileImage.setRoundRadius(avatarSize);
        profileImage.setPivotX(0);
        profileImage.setPivotY(0);
        profileImage.setImage(avatarImage, AndroidUtilities.getTabletOption() == 0 ?
                "100_100" :
                AndroidUtilities.getTabletOption() == 1 ?
                        "140_140" :
                        "200_200", ContextCompat.getDrawable(this, R.drawable.into_avatar_placeholder_big));
    }

    /**
     * @description Start confetti
     */
    private void startConfetti() {
        if (mTordObject != null && mTordObject.getGameNextRoundCompletedConfettiShown() == 1) return; // Dont spam confetti

        // Streams 300 particles per second for 1.5 seconds from a strip 50 pixels above the top
        // edge, reaching 50 pixels past each side of the display, in any direction from 0 to 359
        // degrees, each fading out within 3 seconds.
        mConfettiView.build()
                .addColors(ContextCompat.getColor(getApplicationContext(), R.color.into_round_complete_confetti_1), ContextCompat.getColor(getApplicationContext(), R.color.into_round_complete_confetti_2), ContextCompat.getColor(getApplicationContext(), R.color.into_round_complete_confetti_3), ContextCompat.getColor(getApplicationContext(), R.color.into_round_complete_confetti_4), ContextCompat.getColor(getApplicationContext(), R.color.into_round_complete_confetti_5), ContextCompat.getColor(getApplicationContext(), R.color.into_round_complete_confetti_6))
                .setDirection(0.0, 359.0)
                .setSpeed(2f, 6f)
                .setFadeOutEnabled(true)
                .setTimeToLive(3000L)
                .addShapes(Shape.RECT, Shape.CIRCLE)
                .addSizes(new Size(AndroidUtilities.dp(2), AndroidUtilities.dp(5)))
                .setPosition(-50f, AndroidUtilities.displaySize.x + 50f, -50f, -50f)
                .stream(300, 1500L);

        // Marks the confetti as shown in memory and in storage; the guard above skips both the
        // confetti and the reward dialog posted below when the game object carries that flag.
        mTordObject.setConfettiShown(1);
        helper.updateNextRoundCompletedConfettiShown(mTordObject.getGameId(), 1);
        // The first-time reward dialog follows 2 seconds later on the UI thread.
        AndroidUtilities.runOnUIThread(this::rewardUserDialog, 2000);
    }

    /**
     * Handles events only for this screen's game, matched by args[0] as the game id, or the
     * account id for the favourite update. The two received events only clear their system
     * notification. Block and report results cancel their timeout, what 0 or 1, and hide progress.
     * Next-round success cancels what 2 and opens the next screen, failure only hides progress;
     * game ended shows a toast and opens the ended screen. Out of front, those two only finish.
     */
    @Override
    public void didReceivedNotification(int id, final Object... args) {
        if (id == NotificationCenter.localTordGameEndedReceived) {
            // args[0] is unboxed from an Integer; a missing or differently typed argument throws.
            final int gameId = (int) args[0];
            if (mTordObject == null) return;
            if (gameId != mTordObject.getGameId()) return; // Not the same game
            TordObject tordObject_ = helper.getTordObjectByGameId(gameId);
            if (tordObject_ == null) return;
            notificationManager.cancel(tordObject_.getGameEndedNotification());
        } else if (id == NotificationCenter.localTordRateReceived) {
            final int gameId = (int) args[0];
            if (mTordObject == null) return;
            if (gameId != mTordObject.getGameId()) return; // Not the same game
            TordObject tordObject_ = helper.getTordObjectByGameId(gameId);
            if (tordObject_ == null) return;
            notificationManager.cancel(tordObject_.getGameAnswerRateNotification());
        } else if (id == NotificationCenter.localUpdateBlockedSuccess || id == NotificationCenter.localUpdateBlockedFailed) {
            // Removing what 0 keeps the timeout toast from following a result that already
            // arrived.
            if (mHandler != null) mHandler.removeMessages(0);
            hideProgressBar();
        } else if (id == NotificationCenter.updateReportUserSuccess || id == NotificationCenter.updateReportUserFailed) {
            // Likewise what 1 for report results.
            if (mHandler != null) mHandler.removeMessages(1);
            hideProgressBar();
        } else if (id == NotificationCenter.localTordNextRoundSentSuccess) {
            final int gameId = (int) args[0];
            if (mTordObject == null) return;
            if (gameId != mTordObject.getGameId()) return; // Not the same game
            // The request was answered, so its timeout is dropped before anything else.
            if (mHandler != null) mHandler.removeMessages(2);

            hideProgressBar();
            TordObject tordObject_ = helper.getTordObjectByGameId(gameId);
            // When the row is gone or the screen is not in front, it finishes quietly instead of
            // starting another screen.
            if (tordObject_ == null || !isInFront) {
                mFinishing = true;
                finish();
                return;
            }
            mFinishing = true;

            Intent intent;
            // Mirrored mode, game mode 2 with play style 2, and traditional mode read different
            // create-turn flags but choose the same way: turn flag 0 with the ready flag at 1
            // opens CreateTordActivity, and every other combination opens WaitTordActivity.
            if (tordObject_.getGameMode() == 2 && tordObject_.getGamePlayStyle() == 2) {
                if (tordObject_.getGameMirroredRecipientCreateTordTurn() == 0) {
                    if (tordObject_.getGameRecipientReadyForNextRound() == 1)
                    // Recipient is ready for the next round, send to create-tord view
                        intent = new Intent(getApplicationContext(), CreateTordActivity.class);
                    else
                        intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                } else
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
            } else {
                if (tordObject_.getGameTraditionalRecipientCreateTordTurn() == 0) {
                    if (tordObject_.getGameRecipientReadyForNextRound() == 1)
                    // Recipient is ready for the next round, send to create-tord view
                        intent = new Intent(getApplicationContext(), CreateTordActivity.class);
                    else
                        intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                } else
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
            }
            intent.putExtra("tordObject", tordObject_);
            startActivity(intent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
        } else if (id == NotificationCenter.localTordNextRoundSentFailed) {
            final int gameId = (int) args[0];
            if (mTordObject == null) return;
            if (gameId != mTordObject.getGameId()) return; // Not the same game
            // Failure only stops the timeout and the dialog; this screen stays so Continue can be
            // pressed again.
            if (mHandler != null) mHandler.removeMessages(2);
            hideProgressBar();
        } else if (id == NotificationCenter.localTordGameEnded) {
            final int gameId = (int) args[0];
            if (mTordObject == null) return;
            if (gameId != mTordObject.getGameId()) return; // Not the same game
            // The toast comes first, so it appears even when the screen then only finishes.
            final String name = mTordObject.getRecipientUsername().substring(0, 1).toUpperCase() + mTordObject.getRecipientUsername().substring(1);
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_game_ended, name), Toast.LENGTH_SHORT).show();
            TordObject tordObject_ = helper.getTordObjectByGameId(gameId);
            if (tordObject_ == null || !isInFront) {
                mFinishing = true;
                finish();
                return;
            }
            mFinishing = true;
            final Intent intent = new Intent(getApplicationContext(), GameEndedActivity.class);
            intent.putExtra("tordObject", tordObject_);
            startActivity(intent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
        } else if (id == NotificationCenter.localTordUpdateFavorite) {
            if (mTordObject == null) return;
            final int accountId = (int) args[0];
            if (accountId != mTordObject.getRecipientAcctId()) return;
            // Re-reads storage so the indicator follows a change made on another screen.
            mFavorite.setVisibility(helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId()) ? View.VISIBLE : View.GONE);
        } else if (id == NotificationCenter.localTordFinishActivity) {
            // Ignored while this screen is in front or was opened from a notification; a screen in
            // the background closes.
            if (isInFront) return;
            mFinishing = true;
            finish();
        }
    }

    /**
     * Calls through first, then adds the backward slide unless mFinishing is set. Paths that
     * already chose a forward transition set it; others, such as deleteTordSession, the delete
     * sheet and the lock paths of onCreate, get the slide.
     */
    @Override
    public void finish() {
        super.finish();
        if (mFinishing) return;
        overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 deletes the screenshot file at tempFile's path.
        if (requestCode == 100) {
            FileUtil.deleteFile(tempFile.getAbsolutePath());
        }

        // RESULT_OK from the profile screen opened with request 200 closes this screen as well.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            mFinishing = true;
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Send user back to MainActivity()
        if (isTaskRoot()) {
            // As the only activity in its task, back opens MainActivity instead of leaving the
            // app; mFinishing keeps the forward slide set just before.
            mFinishing = true;
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * @description Show options to block users
     */
    public void onBlockDialog(final String name, final int accountId) {
        // Initialize the building of the dialog
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        // Texts follow two flags: blocked by the other user shows an explanation with an OK
        // button, blocked by you shows unblock texts. When both hold, the unblock texts and action
        // win; when neither holds, the block texts and action apply.
        View view = LayoutInflater.from(this).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        builder.setView(view);

        final boolean isBlockedByUser, hasUserBeenBlocked;

        isBlockedByUser = helper.hasUserBlockedYou(accountId);
        hasUserBeenBlocked = helper.hasUserBeenBlockedByYou(accountId);

        final String username = name.substring(0, 1).toUpperCase() + name.substring(1);
        String title = getString(R.string.into_alert_block_user_name, username);
        String desc = getString(R.string.into_alert_user_blocked_user_desc, username);
        int btnLabel = R.string.into_btn_block;

        if (isBlockedByUser) {
            title = getString(R.string.into_alert_user_blocked_not_by_you_title);
            desc = getString(R.string.into_alert_user_blocked_not_by_you_desc);
            btnLabel = R.string.into_btn_ok;
        }

        // This check runs after the blocked-by-user check, so the unblock texts replace those
        // texts when both are true, and canDoAction lets the button unblock.
        if (hasUserBeenBlocked) {
            title = getString(R.string.into_alert_unblock_user_name, username);
            desc = getString(R.string.into_alert_user_un_blocked_user_desc, username);
            btnLabel = R.string.into_btn_unblock;
        }

        ((TextView) ViewUtil.findById(view, R.id.into_title_error)).setText(title);
        ((TextView) ViewUtil.findById(view, R.id.into_desc_error)).setText(desc);

        // When only the other user has blocked you, the positive button only closes the dialog
        // and no cancel button is added.
        final boolean canDoAction = !isBlockedByUser || hasUserBeenBlocked;

        // For block or unblock the button shows progress, checks the network, then schedules the
        // job with 1 to block or 0 to unblock and arms a 60 second timeout as what 0. The
        // localUpdateBlocked events remove it; if it fires, MyHandler cancels the blockUserService
        // work and shows a failure toast.
        builder.setPositiveButton(btnLabel, (dialog, which) -> {
            if (!canDoAction) {
                dialog.cancel();
            } else {
                // User has not blocked you, attempt to block or unblock

                showProgressBar(getString(hasUserBeenBlocked ? R.string.into_progress_dialog_unblocking : R.string.into_progress_dialog_blocking, username));
                mNetworkHandler2 = new Handler(msg -> {
                    if (msg.what == 1) {
                        Message msg_ = Message.obtain();
                        msg_.what = 0;
                        mHandler.sendMessageDelayed(msg_, 60000);
                        WorkLauncher.scheduleBlockUser(accountId, !hasUserBeenBlocked ? 1 : 0, username);
                    } else {
                        // No internet
                        hideProgressBar();
                        // No network: progress hides, a toast names the person, and neither job
                        // nor timeout starts.
                        Toast.makeText(getApplicationContext(), getString(hasUserBeenBlocked ? R.string.into_toast_no_internet_unblock : R.string.into_toast_no_internet_block, username), Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    return true;
                });
                NetworkUtils.isNetworkAvailable(mNetworkHandler2);
            }
        });

        if (canDoAction) builder.setNegativeButton(R.string.into_btn_cancel, null);

        // Same size rule as the other dialogs, applied in pixels after show().
        int textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1)
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        else if (AndroidUtilities.getTabletOption() == 2)
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);

        // Create the dialog
        final AlertDialog dialog = builder.create();
        dialog.show();

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Chooses the layout, then either forwards to a lock screen or sets up. On the lock paths
     * nothing is initialised: no observers are registered, and mHandler and the progress dialog
     * stay null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.activity_round_complete_large : R.layout.activity_round_complete);

        // Locked until verified takes precedence over locked until updated.
        if (Prefs.getBoolean("lockedUntilVerified", false)) {
            startActivity(new Intent(getApplicationContext(), LockTillVerifiedActivity.class));
            finish();
        } else if (Prefs.getBoolean("lockedUntilUpdated", false)) {
            startActivity(new Intent(getApplicationContext(), NewUpdateActivity.class));
            finish();
        } else {
            // Order matters: initViews creates the views and mHandler that initData uses, and
            // initAds must follow initData because startConfetti reads the game object.
            initViews();
            initProgressDialog();
            initDrawables();
            initData(savedInstanceState);
            initAds();
        }
    }

    /**
     * Opens CreditsActivity with the forward slide.
     */
    @Override
    public void onCreditsClicked() {
        startActivity(new Intent(this, CreditsActivity.class));
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    @Override
    public void onDailyOverview() {
        // Opens DailyActivity with the forward slide.
        startActivity(new Intent(this, DailyActivity.class));
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }


    /**
     * Undoes setup: dismisses a showing progress dialog, drops pending messages from all three
     * handlers so no timeout or network result runs after destruction, deletes the share file, and
     * unregisters the twelve events registered in initViews.
     */
    @Override
    protected void onDestroy() {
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

        if (tempFile != null) {
            FileUtil.deleteFile(tempFile.getAbsolutePath());
        }

        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.emojiDidLoad);
        NotificationCenter.getInstance().removeObserver(this,
                NotificationCenter.updateReportUserSuccess);
        NotificationCenter.getInstance().removeObserver(this,
                NotificationCenter.updateReportUserFailed);
        NotificationCenter.getInstance().removeObserver(this,
                NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().removeObserver(this,
                NotificationCenter.localUpdateBlockedFailed);

        NotificationCenter.getInstance().removeObserver(this,
                NotificationCenter.localTordRateReceived);
        NotificationCenter.getInstance().removeObserver(this,
                NotificationCenter.localTordGameEnded);
        NotificationCenter.getInstance().removeObserver(this,
                NotificationCenter.localTordGameEndedReceived);

        NotificationCenter.getInstance().removeObserver(this,
                NotificationCenter.localTordNextRoundSentSuccess);
        NotificationCenter.getInstance().removeObserver(this,
                NotificationCenter.localTordNextRoundSentFailed);

        NotificationCenter.getInstance().removeObserver(this,
                NotificationCenter.localTordUpdateFavorite);
        NotificationCenter.getInstance().removeObserver(this,
                NotificationCenter.localTordFinishActivity);
        super.onDestroy();
    }

    /**
     * While paused, isInFront is false, so next-round and game-ended events only close this
     * screen. With the app lock flag set, the screen finishes as soon as it pauses.
     */
    @Override
    protected void onPause() {
        super.onPause();

        isInFront = false;

        if (UserConfig.appLocked) {
            finish();
        }
    }

    /**
     * Explains the time left for a session. A type 1 recipient uses the refund timeout, others the
     * reply timeout, and the recipient's-turn flag picks between two texts. Time left is the
     * timeout minus now in milliseconds, the unit in which 90000 marks 90 seconds elsewhere, and
     * turns negative once the timeout passed. Example: timeout 5,000,000 and now 1,400,000 pass
     * 3,600,000 to formatTimeLeft.
     */
    public void onRefundDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        builder.setView(dialogView);

        TextView title = (TextView) ViewUtil.findById(dialogView, R.id.into_title_error);
        title.setText(getString(R.string.into_tord_session_refund_title));

        TextView desc = (TextView) ViewUtil.findById(dialogView, R.id.into_desc_error);

        String recipientName = mTordObject.getRecipientUsername();
        String recipientCapName = recipientName.substring(0, 1).toUpperCase() + recipientName.substring(1);

        String text = "";
        if (mTordObject.getRecipientProfileType() == 1) {
            long timeTillRefund = mTordObject.getTordRefundTimeOut() - AndroidUtilities.getCurrentTime();

            if (mTordObject.getRecipientsTurn() == 1) {
                text = getString(R.string.into_tord_session_refund_desc, recipientCapName, AndroidUtilities.formatTimeLeft(timeTillRefund));
            } else {
                text = getString(R.string.into_tord_session_refund_desc2, AndroidUtilities.formatTimeLeft(timeTillRefund));
            }
        } else {
            long timeTillRefund = mTordObject.getTordReplyTimeOut() - AndroidUtilities.getCurrentTime();

            if (mTordObject.getRecipientsTurn() == 0) {
                text = getString(R.string.into_tord_session_reply_desc, AndroidUtilities.formatTimeLeft(timeTillRefund), recipientCapName);
            } else {
                text = getString(R.string.into_tord_session_reply_desc2, recipientCapName, recipientCapName, AndroidUtilities.formatTimeLeft(timeTillRefund), recipientCapName);
            }
        }
        desc.setText(text);

        builder.setPositiveButton(R.string.into_btn_okay, null);

        // Unlike the other dialogs, size holds dp numbers and dp() converts them at setTextSize.
        float size = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15.0f : 14.0f;
        if (AndroidUtilities.getTabletOption() == 1) {
            size = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18.0f : 17.0f;
        } else if (AndroidUtilities.getTabletOption() == 2) {
            size = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18.0f : 17.0f;
        }

        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(size));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(size));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the game object from the bundle. The notification check below reads the current
        // intent rather than the bundle, so a relaunch from a notification still marks the screen
        // as in front.
        mTordObject = savedInstanceState.getParcelable("tordObject");

        // Process if opened via notification
        if (getIntent().hasExtra("notification")) {
            isInFront = true;
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityUpdateTabDareFragment);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordFinishActivity);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set on every resume, so result events arriving while visible open the next screen.
        isInFront = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored under the key that initData and onRestoreInstanceState read back.
        outState.putParcelable("tordObject", mTordObject);
        outState.putBoolean("notification", true);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStartComplete(int code) {
        // Only code 0 acts. Free users without a type 1 free action pay with a free daily chat,
        // default 5, or else 2 coins; with fewer than 2 coins the credits screen opens and nothing
        // is created. Then the chat row is stored, flags applied and ChatActivity opened.
        if (code == 0) {
            boolean isFreeUser = !Prefs.getBoolean("userSubscriptionActive", false);

            // Check if user has custom free action
            boolean hasCustomFreeAccess = false;
            if (helper.hasUserFreeAction(mTordObject.getRecipientAcctId())) {
                FreeActionObject freeActionObject = helper.getUserFreeAction(mTordObject.getRecipientAcctId());
                if (freeActionObject != null && freeActionObject.getType() == 1) {
                    hasCustomFreeAccess = true;
                }
            }

            //  Process free chat or coins
            if (!hasCustomFreeAccess && isFreeUser) {
                // Example: 5 free chats left become 4. At 0 free chats, a balance of 7 coins
                // becomes 5 and a server deduction of 2 is scheduled; at 1 coin the store opens.
                int userFreeDailyChats = Prefs.getInt("userFreeDailyChatsLeft", 5);
                if (userFreeDailyChats > 0) {
                    userFreeDailyChats -= 1;
                    Prefs.putInt("userFreeDailyChatsLeft", userFreeDailyChats);
                } else {
                    int userCoins = Prefs.getInt("userCoins", 0);
                    // Not enough coins
                    if (userCoins < 2) {
                        showStore();
                        Toast.makeText(getApplicationContext(), R.string.into_toast_not_enough_coins, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    userCoins -= 2;
                    // Update user coins
                    Prefs.putInt("userCoins", userCoins);
                    WorkLauncher.scheduleDeductCredits(2);
                }
            }

            // The start dialog closes only after payment succeeded; with too few coins it is left
            // open behind the store.
            dismissDialogFragmentSupport(StartOverviewDialog.TAG);
            // Create chat object
            StringBuilder chatKeyBuilder = new StringBuilder();
            // The key is the smaller account id, a colon, then the larger, so both people derive
            // the same key. Example: user 42 and recipient 17 give "17:42". Equal ids put the
            // recipient first, which reads the same.
            if (mTordObject.getRecipientAcctId() > Prefs.getInt("accountId", 0)) {
                chatKeyBuilder.append(Prefs.getInt("accountId", 0));
                chatKeyBuilder.append(":");
                chatKeyBuilder.append(mTordObject.getRecipientAcctId());
            } else {
                chatKeyBuilder.append(mTordObject.getRecipientAcctId());
                chatKeyBuilder.append(":");
                chatKeyBuilder.append(Prefs.getInt("accountId", 0));
            }
            String chatKey = chatKeyBuilder.toString();
            // Most columns are copied from the game's recipient fields; the literal zeros and
            // empty strings give fresh-chat values, the last message is the chatEmpty text, and
            // its time is now in seconds.
            helper.insertChatObject(chatKey, mTordObject.getRecipientAcctId(), 0, mTordObject.getRecipientProfileType(), mTordObject.getRecipientUsername(), mTordObject.getRecipientInfoAge(), mTordObject.getRecipientInfoShowAge(),
                    mTordObject.getRecipientInfoGender(), mTordObject.getRecipientInfoBodyType(), mTordObject.getRecipientInfoBodyHeight(), mTordObject.getRecipientInfoRelationShip(), mTordObject.getRecipientWork(), mTordObject.getRecipientInfoPersonality(), mTordObject.getRecipientInfoCountry(),
                    mTordObject.getRecipientProfileSmall(), mTordObject.getRecipientProfileBlurred(), mTordObject.getRecipientProfileMedium(), mTordObject.getRecipientProfileLarge(), mTordObject.getRecipientProfileNSFW(), mTordObject.getRecipientProfileIsNSFW(),
                    mTordObject.getRecipientProfileExtra1Medium(), mTordObject.getRecipientProfileExtra1(), mTordObject.getRecipientProfileNSFWExtra1(), mTordObject.getRecipientProfileExtra1IsNSFW(),
                    mTordObject.getRecipientProfileExtra2Medium(), mTordObject.getRecipientProfileExtra2(), mTordObject.getRecipientProfileNSFWExtra2(), mTordObject.getRecipientProfileExtra2IsNSFW(),
                    mTordObject.getRecipientProfileExtra3Medium(), mTordObject.getRecipientProfileExtra3(), mTordObject.getRecipientProfileNSFWExtra3(), mTordObject.getRecipientProfileExtra3IsNSFW(),
                    0, "", getString(R.string.chatEmpty), (int) (AndroidUtilities.getCurrentTime() / 1000), 0, 0, 0, 0, 0, mTordObject.getRecipientReceiveChats(), mTordObject.getRecipientReceiveDares(), 0, 0, mTordObject.getRecipientVerified(), 0, 0,
                    mTordObject.getGameTordGenderPreference(), mTordObject.getGameTordPersonalitiesPreference(), mTordObject.getRecipientInfoSexuality(), mTordObject.getGameTordTimeLastActive(),
                    mTordObject.getPreferenceMinimumAge(), mTordObject.getPreferenceMaximumAge(), mTordObject.getDailyChatsLimit(), mTordObject.getDailyChats(), mTordObject.getDailyTordLimit(), mTordObject.getDailyTord(),
                    mTordObject.getGameShowCountry(), mTordObject.getGameTordReputation(), mTordObject.getGameTordActivityStatus(), mTordObject.getUserPaidChatDuration(), mTordObject.getUserPaidChat(), mTordObject.getUserPaidTord(), mTordObject.getUserPaidMedia(), mTordObject.getUserPaidReputation(), mTordObject.getRecipientLimits(), mTordObject.getRecipientLikes());

            // Update local status that user has started a new chat with this person
            helper.updateNewChatStartedStatus(mTordObject.getRecipientAcctId(), 0);

            // Update platform objective locally
            helper.updateChatPlatformGoal(mTordObject.getRecipientAcctId(), mTordObject.getTordPlatformGoal());

            // check if chat is free
            if (mTordObject.getTordFree() == 1) {
                // Only free values 1 and 2 are copied to the chat; any other value leaves the
                // chat's stored default.
                helper.updateChatFree(mTordObject.getRecipientAcctId(), 1);
            }

            if (mTordObject.getTordFree() == 2) {
                helper.updateChatFree(mTordObject.getRecipientAcctId(), 2);
            }

            // Profile type 0 users get a pending chat row for the recipient unless one exists.
            if (Prefs.getInt("userProfileType", 0) == 0) {
                // No pending chat yet, so add one
                if (helper.getPendingChatObject(mTordObject.getRecipientAcctId()) == null) {
                    helper.insertPendingChatsObject(mTordObject.getRecipientAcctId(), 0);
                }
            }

            // Read back by key so ChatActivity receives the stored row; the refresh lambda below
            // uses its account id.
            ChatObject chatObject = helper.getChatObject(chatKey);

            AndroidUtilities.runOnUIThread(() -> {
                // Refresh super like list
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshSuperLikeList);
                // Update chat list
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, chatObject.getAccountId());
            });

            Intent intent = new Intent(RoundCompletedActivity.this, ChatActivity.class);
            intent.putExtra("chatObject", chatObject);
            startActivity(intent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
        }
    }

    /**
     * Opens the credits screen; onStartComplete calls it when coins run short.
     */
    public void showStore() {
        Intent intent = new Intent(RoundCompletedActivity.this, CreditsActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    /**
     * Static Class
     **/
    private static class MyHandler extends Handler {
        /**
         * Weak reference so a delayed message, pending for up to 90 seconds, does not keep a
         * closed activity in memory; a cleared reference turns the message into a no-op.
         */
        private final WeakReference mActivity;

        /**
         * The no-argument Handler constructor binds it to the looper of the thread running
         * initViews, the main thread.
         */
        MyHandler(RoundCompletedActivity activity) {
            mActivity = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RoundCompletedActivity roundCompletedActivity = (RoundCompletedActivity) mActivity.get();
            if (roundCompletedActivity != null) {
                // what 0 is the block timeout, what 1 the report timeout, what 2 the next-round
                // timeout; other codes are ignored.
                switch (msg.what) {
                    case 0:
                        // Cancels pending block work by its tag before telling the user it failed.
                        WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("blockUserService");
                        roundCompletedActivity.hideProgressBar();
                        Toast.makeText(roundCompletedActivity, roundCompletedActivity.getString(R.string.into_toast_block_general_failed), Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("reportUserService");
                        roundCompletedActivity.hideProgressBar();
                        Toast.makeText(roundCompletedActivity, roundCompletedActivity.getString(R.string.into_toast_report_general_failed), Toast.LENGTH_SHORT).show();
                        break;

                    case 2:
                        // msg.obj holds the boxed game id set when the timeout was armed. Status
                        // -1 and time 0 mark the request failed, so initData does not re-arm a
                        // timer for it.
                        roundCompletedActivity.helper.updateGameNextRoundStatus((Integer) msg.obj, -1);
                        roundCompletedActivity.helper.updateGameNextRoundStatusTime((Integer) msg.obj, 0L);
                        // Unique work is named by the game id as a string; game 314 cancels work
                        // named "314".
                        WorkManager.getInstance(DareApp.getInstance()).cancelUniqueWork(String.valueOf((Integer) msg.obj));
                        // Posting the failure event routes it through didReceivedNotification,
                        // which hides the progress dialog for this game.
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordNextRoundSentFailed, (Integer) msg.obj);
                        Toast.makeText(roundCompletedActivity, roundCompletedActivity.getString(R.string.into_toast_dare_continue_failed), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    }
}
