package com.jalravio.activities.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.ViewUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Toast;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.views.OnSingleClickListener;
import android.util.Log;
import androidx.appcompat.widget.AppCompatImageView;
import com.jalravio.media.camera.actionbar.BottomSheet;
import android.view.ViewGroup;
import com.google.android.material.tabs.TabLayout;
import com.jalravio.adapters.GameSettingsAdapter;
import com.jalravio.media.camera.components.widget.LinearLayoutManager;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.objects.AcceptTordObject;
import com.jalravio.utils.views.tagview.TagContainerLayout;
import com.kennyc.view.MultiStateView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import com.whinc.widget.ratingbar.RatingBar;
import android.view.WindowManager;
import androidx.work.WorkManager;
import com.jalravio.app.DareApp;
import com.jalravio.media.imageloader.UserConfig;
import com.jalravio.utils.typeface.SpannableBuilder;
import java.lang.ref.WeakReference;

public class SubmitTordActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Tag for the Log.d calls that print reaction and rate values while the history rows are
     * filled.
     */
    public static final String TAG = "SubmitTordActivity";

    /**
     * Title over the input area; initData switches its text and colour between truth and dare, and
     * enlarges it for the free-text-only layout.
     */
    private TextView mTitleText;
    /**
     * Separator under the title, tinted to match the choice; hidden when only the free-text field
     * is shown and made visible in both preset layouts.
     */
    private ImageView mSeparator;

    /**
     * Subtitle telling the user whether a truth or a dare is wanted, chosen from the tord choice
     * in initData.
     */
    private TextView mSubTitle;


    /**
     * Preset texts 1 to 3, filled from the game's random texts and replaced after a successful
     * shuffle. Tapping one behaves like tapping its checkbox.
     */
    private TextView mRandomText1;
    private TextView mRandomText2;
    private TextView mRandomText3;

    /**
     * Content title and subtitle; the subtitle names the game content level picked in initData,
     * and both are tinted for truth or dare.
     */
    private TextView mContentTitle;
    private TextView mContentSubTitle;

    /**
     * Submit button image; initData gives it the blue drawable for a truth and the purple one for
     * a dare.
     */
    private RoundedImageView mBtnSubmit;
    /**
     * When checked, the typed text is also passed to scheduleSubmitTordToJalraVioService. The
     * checked-change listener in initViews keeps it off unless checkbox 0 alone is selected.
     */
    private SwitchCompat mSwitchSubmit;
    /**
     * Row holding the switch; a tap on it toggles the switch, and it is hidden or made invisible
     * in the layouts that have no custom text.
     */
    private LinearLayout mSwitchHolder;
    /**
     * Label of the disabled submit button. Its text changes per layout, and its font and size are
     * only changed for the free-text-only layout.
     */
    private TextView mBtnSubmitDisabledText;
    /**
     * Enabled submit holder. It is shown only while an option is selected and is always set to the
     * opposite visibility of mBtnSubmitDisabledHolder.
     */
    private ConstraintLayout mBtnSubmitHolder;
    /**
     * Disabled submit holder; a tap shows a hint toast from onSubmitDisabledHolder instead of
     * submitting.
     */
    private ConstraintLayout mBtnSubmitDisabledHolder;

    //data
    private TordObject mTordObject;

    /**
     * Receives the result of the network check made for a submit; its pending messages are cleared
     * in onDestroy.
     */
    private Handler mNetworkHandler;
    //shuffle
    private Handler mNetworkHandler1;

    /**
     * Progress dialog, first built by initProgressDialog and then replaced on every
     * showProgressBar call. While it is null, showProgressBar shows nothing and hideProgressBar
     * does nothing.
     */
    private ProgressDialog mProgressDialog;

    /**
     * True between onResume and onPause, and also set when the screen was opened with the
     * notification extra. Game events use it to choose between updating or navigating onward and
     * simply finishing.
     */
    private boolean isInFront;
    /**
     * MyHandler instance whose delayed messages act as timeouts: what 0 for a submit, 1 for a
     * block update and 2 for a shuffle. Success and failure events remove the matching message.
     */
    private Handler mHandler;

    /**
     * Set before each finish() that follows starting another screen, so the overridden finish()
     * does not replace the forward slide with the back slide.
     */
    private boolean mFinishing;

    /**
     * Shuffle button that asks for new preset texts; hidden for play style 1, where the presets
     * are not shown.
     */
    private ImageButton mShuffle;

    /**
     * Shows completed turns over the round total; the text is built by setRoundProgress.
     */
    private TextView mRoundProgress;


    /**
     * Lives counter, made visible only when the game has lives turned on.
     */
    private TextView mIntoLivesText;


    /**
     * Which preset (1 to 3) equals the previously asked text when the recipient used a skip; 0
     * means none. That preset is dimmed and its click handlers refuse it.
     */
    private int mDisableOption;
    /**
     * Last selected history tab in showHistory: 0 loads sent history, any other value loads
     * received history.
     */
    private int mHistoryPosition = 0;

    /**
     * Second preset index that the option handlers refuse while mSkipUsed is true, checked next to
     * mDisableOption.
     */
    private int mDisableOptionHistory;

    /**
     * True when the recipient used a skip on this question. It turns on the preset guards in the
     * click handlers and the repeated-text check in onSubmitHolderClicked.
     */
    private boolean mSkipUsed;

    /**
     * The selected state of these four images is the user's choice: 0 for the typed text, 1 to 3
     * for the presets. Every click handler clears the other three, so at most one is selected at a
     * time.
     */
    private ImageView mCheckBox0;
    private ImageView mCheckBox1;
    private ImageView mCheckBox2;
    private ImageView mCheckBox3;

    /**
     * Underlines below the input rows, shown or hidden together with their rows in initData.
     */
    private ImageView mWaitLine0;
    private ImageView mWaitLine1;
    private ImageView mWaitLine2;

    /**
     * Background image behind the submit area, switched between the truth and dare drawables.
     */
    private ImageView mSubmitBg;
    /**
     * Help icon beside the switch; a tap opens onHelp, which explains the switch.
     */
    private ImageButton mSubmitIcon;

    /**
     * Custom text field. Typing selects checkbox 0 and clears the presets, and a toast warns once
     * the text passes 120 characters.
     */
    private EditText mRandomText0;
    /**
     * Recipient avatar; a tap opens the recipient profile exactly as the toolbar does.
     */
    private BackupImageView mProfilePhoto;

    /**
     * Recipient name, shown with its first letter upper-cased.
     */
    private TextView mUsername;
    /**
     * Opens the bottom-sheet menu built in onMoreClicked.
     */
    private ImageButton mMore;

    /**
     * Back button; it goes through onBackPressed so the task-root case is handled there.
     */
    private ImageButton mBack;

    //views
    private RelativeLayout mAdTop;

    /**
     * Verified badge; the paid-profile badge is only shown from inside the same check.
     */
    private ImageView mVerified;

    /**
     * Paid-profile badge, shown only for a verified recipient whose profile type is 1.
     */
    private ImageView mPaidProfile;
    /**
     * Favorite marker; shown when the user has favorited the recipient and updated after favorite
     * changes.
     */
    private ImageView mFavorite;

    /**
     * Title icon, switched between truth and dare artwork, with a larger version in the
     * free-text-only layout.
     */
    private ImageView mTitleIcon;


    // Finishes this screen and opens the one that matches the game's current action, if it changed
    private void checkActivityStatus() {
        // Reads the stored game again, because mTordObject came from an intent or saved state that
        // may be older than the database.
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        // A game that is no longer stored ends this screen without opening another one.
        if (tordObject == null) {
            mFinishing = true;
            finish();
            return;
        }
        // Equal actions leave the screen as it is. Otherwise the new action and whose turn it is
        // pick the next screen; recipientsTurn 0 marks the user's own turn, and any other value
        // sends the user to WaitTordActivity.
        if (mTordObject.getTordAction() != tordObject.getTordAction()) {
            mFinishing = true;
            Intent intent = null;
            // Action 0 always opens the waiting screen, whatever the turn value is.
            if (tordObject.getTordAction() == 0) {
                intent = new Intent(getApplicationContext(), WaitTordActivity.class);
            } else if (tordObject.getTordAction() == 1) {
                if (tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(getApplicationContext(), AcceptTordActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if (tordObject.getTordAction() == 2) {
                if (tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(getApplicationContext(), CreateTordActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if (tordObject.getTordAction() == 3) {
                if (tordObject.getRecipientsTurn() == 0) {
                    // Action 3, and action 6 below, on the user's own turn reopen this same
                    // activity with the fresh object, which then lays itself out from the new
                    // values.
                    intent = new Intent(getApplicationContext(), SubmitTordActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if (tordObject.getTordAction() == 4) {
                if (tordObject.getRecipientsTurn() == 0) {
                    // With skipping on and the skip already used on this question, the answer
                    // screen opens so no second skip is offered; skipping on and unused opens the
                    // skip screen; skipping off opens the answer screen. Example: skipping 1 and
                    // used 0 gives TruthSkipActivity.
                    boolean skipUsedInLastRound = tordObject.getAcctIdSkipsUsedThisQuestion() == 1;
                    boolean skipOn = tordObject.getGameSkipping() == 1;
                    if (skipOn && skipUsedInLastRound) {
                        intent = new Intent(getApplicationContext(), TruthAnswerActivity.class);
                    } else {
                        if (skipOn) {
                            intent = new Intent(getApplicationContext(), TruthSkipActivity.class);
                        } else {
                            intent = new Intent(getApplicationContext(), TruthAnswerActivity.class);
                        }
                    }
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if (tordObject.getTordAction() == 5) {
                if (tordObject.getRecipientsTurn() == 0) {
                    // Same choice as for truths, with the dare screens: skipping on and already
                    // used gives DareAnswerActivity, skipping on and unused gives
                    // DareSkipActivity, skipping off gives DareAnswerActivity.
                    boolean skipUsedInLastRound = tordObject.getAcctIdSkipsUsedThisQuestion() == 1;
                    boolean skipOn = tordObject.getGameSkipping() == 1;
                    if (skipOn && skipUsedInLastRound) {
                        intent = new Intent(getApplicationContext(), DareAnswerActivity.class);
                    } else {
                        if (skipOn) {
                            intent = new Intent(getApplicationContext(), DareSkipActivity.class);
                        } else {
                            intent = new Intent(getApplicationContext(), DareAnswerActivity.class);
                        }
                    }
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if (tordObject.getTordAction() == 6) {
                if (tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(getApplicationContext(), SubmitTordActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if (tordObject.getTordAction() == 7) {
                // Action 7 opens GameEndedActivity for either player; the turn is not looked at.
                intent = new Intent(getApplicationContext(), GameEndedActivity.class);
            } else if (tordObject.getTordAction() == 8) {
                // A waiting mirrored recipient goes straight to the answer screen before the turn
                // is checked; otherwise the usual turn rule picks the viewing or waiting screen.
                if (tordObject.getGameMirroredRecipientWaiting() == 1) {
                    intent = new Intent(getApplicationContext(), TruthAnswerActivity.class);
                } else if (tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(getApplicationContext(), TruthViewingActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if (tordObject.getTordAction() == 9) {
                if (tordObject.getGameMirroredRecipientWaiting() == 1) {
                    intent = new Intent(getApplicationContext(), DareAnswerActivity.class);
                } else if (tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(getApplicationContext(), DareViewingActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if (tordObject.getTordAction() == 10) {
                if (tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(getApplicationContext(), TordRateActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if (tordObject.getTordAction() == 11) {
                if (tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(getApplicationContext(), RoundCompletedActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if (tordObject.getTordAction() == 12) {
                if (tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(getApplicationContext(), SkipRequestedActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            }
            // Action values outside 0 to 12 leave intent null, so the screen only finishes without
            // opening anything.
            if (intent != null) {
                // The next screen gets the freshly read object, not the possibly stale
                // mTordObject.
                intent.putExtra("tordObject", tordObject);
                startActivity(intent);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            }
            // mFinishing was set above, so the overridden finish() keeps the forward slide set
            // just before.
            finish();
        }
    }
    
    /**
     * Asks the user to confirm completing a session. Yes opens showRateDialog, whose dismissal
     * schedules the paid completion and then runs deleteTordSession; Cancel closes the dialog and
     * changes nothing.
     */
    private void completeTordSession() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SubmitTordActivity.this, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(SubmitTordActivity.this);
        // The large-text preference picks the larger layout variant; the same preference drives
        // the button sizes below.
        View view = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_paid_large : R.layout.into_alert_view_dark_paid, null);
        String username = mTordObject.getRecipientUsername();
        // Upper-cases the first character, so "sam" becomes "Sam". The name must hold at least one
        // character for substring(0, 1).
        username = username.substring(0, 1).toUpperCase() + username.substring(1);
        TextView errorTitle = ViewUtil.findById(view, R.id.into_title_error);
        errorTitle.setText(getString(R.string.into_tord_session_complete_title));
        TextView errorMessage = ViewUtil.findById(view, R.id.into_desc_error1);
        TextView errorMessage2 = ViewUtil.findById(view, R.id.into_desc_error2);
        TextView errorMessage3 = ViewUtil.findById(view, R.id.into_desc_error3);
        // The third description line uses the semibold font loaded from assets, the other lines
        // keep the layout's font.
        errorMessage3.setTypeface(Typeface.createFromAsset(SubmitTordActivity.this.getAssets(), "fonts/Poppins-SemiBold.ttf"));
        errorMessage.setText(getString(R.string.into_tord_session_complete_desc1, username));
        errorMessage2.setText(getString(R.string.into_tord_session_complete_desc2));
        errorMessage3.setText(getString(R.string.into_tord_session_complete_desc3));
        builder.setView(view);
        builder.setPositiveButton(R.string.into_btn_yes, (dialogInterface, i) -> {
                showRateDialog();
        });
        builder.setNegativeButton(R.string.into_btn_cancel, null);
        // Not cancelable, so only the two buttons close the dialog.
        builder.setCancelable(false);
        AlertDialog alert = builder.create();
        alert.show();
        // Button text is 14 dp on phones, 15 with large text; both tablet options use 17 or 18.
        // The value is already converted to pixels, hence COMPLEX_UNIT_PX below.
        float textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }
        // The buttons are styled after show(), since the dialog creates them when it is shown.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE) .setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this,R.color.into_btn_alert_cancel));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

    }

    /**
     * Ends the game locally after a completed session: cancels its notifications, marks it ended,
     * refreshes the game lists and closes this screen. Unlike the end path in onMoreClicked, it
     * schedules no deletion job.
     */
    private void deleteTordSession() {
        if (mTordObject == null) {
            return;
        }

        // Every notification id the game holds is cancelled, so no leftover alert can point at the
        // ended game.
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

        // Writes session status 3, action 7 and ended reason 11. Action 7 is the value
        // checkActivityStatus maps to GameEndedActivity; the end path in onMoreClicked writes
        // reason 12 instead.
        helper.updateTordSessionStatus(mTordObject.getGameId(), 3);
        helper.updateAddNewEndedGame(mTordObject.getGameId(), 1);
        helper.updateAddNewTordGame(mTordObject.getGameId(), 0);
        helper.updateAddNewEndedGameViewed(2, 0);
        helper.updateInviteResponseStatus(mTordObject.getGameId(), 1);
        // The last-updated time is stamped with the current time along with the other ended-game
        // fields.
        helper.updateTordLastUpdatedTime(mTordObject.getGameId(), AndroidUtilities.getCurrentTime());
        helper.updateTordAction(mTordObject.getGameId(), 7);
        helper.updateGameEndedReason(mTordObject.getGameId(), 11);
        // Lets the game list drop this game by id and the ended-games list refresh.
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListDeletedByGameId, mTordObject.getGameId());
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentUpdateEndedGames);
        // mFinishing stays false here, so finish() plays the back slide.
        finish();
    }

    /**
     * Posts to the UI thread so it can be called from handler and event callbacks; it dismisses
     * whichever dialog the field holds when the posted task runs.
     */
    private void hideProgressBar() {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * The ad container is always hidden; nothing else in the screen touches it.
     */
    private void initAds() {
        mAdTop.setVisibility(View.GONE);
    }


    private void initData(Bundle savedInstanceState) {
        // The saved-state path calls onRestoreInstanceState directly so mTordObject is set before
        // the views below are filled. The framework also calls it later, after onStart, reading
        // the same parcel.
        if (savedInstanceState != null) {
            // Restore value of members from saved state
            SubmitTordActivity.this.onRestoreInstanceState(savedInstanceState);
        } else {
            if (getIntent() != null) {
                if (getIntent().getExtras() != null) {
                    // The game object travels as a Parcelable extra under "tordObject", the same
                    // key every screen in checkActivityStatus receives.
                    mTordObject = getIntent().getExtras().getParcelable("tordObject");
                    // Opened from a notification: the screen counts as in front at once, and
                    // localTordFinishActivity asks other instances not in front to close. This
                    // instance registered for that event in initViews, but its isInFront is
                    // already true, so it stays.
                    if (getIntent().hasExtra("notification")) {
                        isInFront = true;
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityUpdateTabDareFragment);
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordFinishActivity);
                    }
                }
            }
        }

        // Without a game object none of the views below are configured and the layout defaults
        // stay.
        if (mTordObject != null) {
            // Cancels the notifications this screen stands in for; deleteTordSession cancels a
            // wider set.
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

            // checkActivityStatus may call finish(), which only schedules closing, so the setup
            // below still runs on this instance.
            checkActivityStatus();

            String username = mTordObject.getRecipientUsername();
            username = username.substring(0, 1).toUpperCase() + username.substring(1);

            mUsername.setText(username);

            // Phones load the 48_48 filter with a 20 dp corner radius; any tablet option above 0
            // uses 60_60 and 22.5 dp.
            String profilePhoto = "48_48";
            int radius = AndroidUtilities.dp(20);
            if (AndroidUtilities.getTabletOption() > 0) {
                radius = AndroidUtilities.dp(22.5f);
                profilePhoto = "60_60";
            }

            mProfilePhoto.setRoundRadius(radius);
            // Pivots at the top-left corner, so any scaling of the avatar grows from that corner.
            mProfilePhoto.setPivotX(0);
            mProfilePhoto.setPivotY(0);
            // The preference defaults to 1, which always loads the normal small photo. With any
            // other value, a recipient whose profile is flagged 1 gets the NSFW image path
            // instead.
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

            // Lives only show when the game has lives set to 1; the count is the user's own
            // remaining lives.
            if (mTordObject.getGameLives() == 1) {
                mIntoLivesText.setVisibility(View.VISIBLE);
                mIntoLivesText.setText(String.valueOf(mTordObject.getAcctIdLivesLeft()));
            }

            // The paid badge is nested in the verified check, so an unverified paid profile shows
            // neither badge.
            if (mTordObject.getRecipientVerified() == 1) {
                mVerified.setVisibility(View.VISIBLE);
                if (mTordObject.getRecipientProfileType() == 1) {
                    mPaidProfile.setVisibility(View.VISIBLE);
                }
            }

            if (helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId())) {
                mFavorite.setVisibility(View.VISIBLE);
            }

            // Mode 2 with play style 2 counts mirrored turns, every other pair counts traditional
            // turns. setRoundProgress uses the same test for its total, so mode 2, style 2 with 3
            // turns reads "3 / 5", and any other pair with 2 turns reads "2 / 3".
            int round = mTordObject.getGameMode() == 2 && mTordObject.getGamePlayStyle() == 2 ? mTordObject.getGameMirroredTotalCompletedTurns() : mTordObject.getGameTraditionalTotalCompletedTurns();
            setRoundProgress(String.valueOf(round));

            int game_mode = mTordObject.getGameMode();
            int game_play_style = mTordObject.getGamePlayStyle();
            int tord_choice = mTordObject.getTordChoice();

            // Play style 1 shows no presets to replace, so the shuffle button is hidden.
            if (game_play_style == 1) {
                mShuffle.setVisibility(View.GONE);
            }

            // Choice 1 selects every truth resource in the lines below; any other value selects
            // the dare resource.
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
            // Content 1, 2 and 3 map to their own subtitles; every other value, 0 included, falls
            // to the last one.
            int gameContent = mTordObject.getGameContent();
            if (gameContent == 1) {
                mContentSubTitle.setText(getString(R.string.into_dare_style_content_introduction));
            } else if (gameContent == 2) {
                mContentSubTitle.setText(getString(R.string.into_dare_style_content_playing));
            } else if (gameContent == 3) {
                mContentSubTitle.setText(getString(R.string.into_dare_style_content_sexy));
            } else {
                mContentSubTitle.setText(getString(R.string.into_dare_style_content_extreme));
            }

            // Mode 1 with play style 1 shows only the typed text. The top margins grow with the
            // tablet option, 40 and 50 dp on phones, 55 and 65 on option 1, 70 and 80 above, and
            // the separator is hidden in all three.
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
                // The title grows to 55 dp on phones and 57 dp on tablets in this layout.
                mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(AndroidUtilities.getTabletOption() == 0 ? 55 : 57));
                mRandomText0.setVisibility(View.VISIBLE);
                mSwitchHolder.setVisibility(View.VISIBLE);
                // Field text: 21 dp on phones, 20 with large text; both tablet options use 24, or
                // 25 with large text.
                if (AndroidUtilities.getTabletOption() == 0) {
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
                // Disabled label size: 29 dp on phones, 30 with large text, and 32 dp on tablets,
                // 33 with large text.
                int size = AndroidUtilities.getTabletOption() == 0 ? AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 30 : 29) : AndroidUtilities.dp(AndroidUtilities.getTabletOption() == 1 ? Prefs.getBoolean("preferenceTextSizeLarge", false) ? 33 : 32 : Prefs.getBoolean("preferenceTextSizeLarge", false) ? 33 : 32);
                // Only this layout switches the disabled label to the script font from assets.
                mBtnSubmitDisabledText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/SIGNATRA.TTF"));
                mBtnSubmitDisabledText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                mBtnSubmitDisabledText.setText(getString(R.string.into_btn_submit));

                // The preset rows and their checkboxes are hidden, and checkbox 0 too, since
                // typing alone drives the submit holders here.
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
                // Mode 1 with play style 2 offers only the three presets. The switch row becomes
                // INVISIBLE and keeps its space, while the typed text row is GONE.
                if (game_mode == 1 && game_play_style == 2) {
                    mBtnSubmitDisabledText.setText(getString(R.string.into_btn_submit_choose));
                    mTitleIcon.setVisibility(View.VISIBLE);
                    mTitleText.setVisibility(View.VISIBLE);
                    // When the recipient used a skip, the preset equal to the earlier asked text
                    // is looked for. Checks run in order and a later match overwrites an earlier
                    // one, so if texts 1 and 3 both match, option 3 is disabled. An empty asked
                    // text disables nothing.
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
                        // The disabled preset is dimmed to 20% opacity; its click handlers refuse
                        // it with a toast.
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

                // Preset rows 1 to 3 are visible in both preset layouts.
                mCheckBox1.setVisibility(View.VISIBLE);
                mRandomText1.setVisibility(View.VISIBLE);
                mWaitLine1.setVisibility(View.VISIBLE);
                mCheckBox2.setVisibility(View.VISIBLE);
                mRandomText2.setVisibility(View.VISIBLE);
                mWaitLine2.setVisibility(View.VISIBLE);
                mCheckBox3.setVisibility(View.VISIBLE);
                mRandomText3.setVisibility(View.VISIBLE);
            }

            // A submit recorded as pending (status 0) whose deadline has not passed is resumed:
            // the timeout is re-armed and the progress dialog shown again. The timeout is 60 s
            // from now whatever is left; with a 90 s deadline, reopening 50 s after submit arms a
            // timeout at 110 s.
            if (AndroidUtilities.getCurrentTime() < mTordObject.getGameSubmitStatusTime() && mTordObject.getGameSubmitStatus() == 0) {
                // The message carries the game id and choice, which MyHandler case 0 reads to
                // clear the record and pick its toast.
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = mTordObject.getGameId();
                msg.arg1 = mTordObject.getTordChoice();
                mHandler.sendMessageDelayed(msg, 60000);

                showProgressBar(getString(mTordObject.getTordChoice() == 1 ? R.string.into_progress_dialog_submitting_truth : R.string.into_progress_dialog_submitting_dare), mTordObject.getTordChoice());
            }

            // Passes false so the reaction message only appears if it has not been viewed yet.
            showMessage(false);
        }
    }

    /**
     * Sets circular pressed-state backgrounds: 42 dp selectors for the toolbar buttons and 10 dp
     * transparent ones for the help icon and checkboxes. It uses the views found in initViews, so
     * it must run after that method.
     */
    private void initDrawables() {
        Drawable shuffle = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42),
                ContextCompat.getColor(this, R.color.colorPrimary),
                ContextCompat.getColor(this, R.color.fashion_white_85));

        Drawable back = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42),
                ContextCompat.getColor(this, R.color.colorPrimary),
                ContextCompat.getColor(this, R.color.fashion_white_85));

        Drawable more = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42),
                ContextCompat.getColor(this, R.color.colorPrimary),
                ContextCompat.getColor(this, R.color.fashion_white_85));

        Drawable shuffleIcon = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(10), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));

        Drawable checkbox0 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(10), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
        Drawable checkbox1 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(10), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
        Drawable checkbox2 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(10), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
        Drawable checkbox3 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(10), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));

        //shuffle
        mShuffle.setBackground(shuffle);

        //back
        mBack.setBackground(back);

        //more
        mMore.setBackground(more);

        mSubmitIcon.setBackground(shuffleIcon);
        mCheckBox0.setBackground(checkbox0);
        mCheckBox1.setBackground(checkbox1);
        mCheckBox2.setBackground(checkbox2);
        mCheckBox3.setBackground(checkbox3);
    }

    /**
     * Picks the dialog style from the large-text preference and tablet option, then builds a
     * non-cancelable dialog without a title. Both tablet options share the tablet_1 styles. The
     * dialog is not shown here; showProgressBar replaces it before each use.
     */
    private void initProgressDialog() {
        int tmp = R.style.into_progress_style_tord;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            tmp = R.style.into_progress_style_tord_large;
        }
        if (AndroidUtilities.getTabletOption() == 1) { //large
            tmp = R.style.into_progress_style_tablet_1_tord;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                tmp = R.style.into_progress_style_tablet_1_tord_large;
            }
        } else if (AndroidUtilities.getTabletOption() == 2) { //xlarge
            tmp = R.style.into_progress_style_tablet_1_tord;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                tmp = R.style.into_progress_style_tablet_1_tord_large;
            }
        }
        mProgressDialog = new ProgressDialog(this, tmp);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_blocking));
        mProgressDialog.setCancelable(false);
    }

    private void initViews() {
        // mHandler is created first because the listeners below and initData both send delayed
        // messages through it.
        mHandler = new MyHandler(this);

        mAdTop = findViewById(R.id.into_ad_top);

        mShuffle = findViewById(R.id.into_shuffle);
        mShuffle.setOnClickListener(v -> {
            // At most three shuffles per question: with a count of 2 the test is 3 > 3, false, so
            // it proceeds; with 3 it is 4 > 3 and only a toast shows. The count comes from
            // mTordObject, refreshed after each successful shuffle.
            int shuffleCount = mTordObject.getGameShuffleCount();
            if (shuffleCount + 1 > 3) {
                Toast.makeText(getApplicationContext(), R.string.into_dare_shuffle, Toast.LENGTH_SHORT).show();
                return;
            }

            // The progress dialog opens before the network check; it is hidden by an offline
            // result, the shuffle events or the timeout.
            showProgressBar(getString(R.string.into_dare_shuffling), mTordObject.getTordChoice());

            mNetworkHandler1 = new Handler(msg -> {
                // what 1 means the network is available; any other value is treated as offline.
                if (msg.what == 1) { //connected
                    // timeout for the shuffle request
                    Message taskMessage = Message.obtain();
                    // A 30 s timeout under message 2. The shuffle success and failure events
                    // remove it; if neither arrives, MyHandler cancels the shuffle work and shows
                    // a failure toast.
                    taskMessage.what = 2;
                    mHandler.sendMessageDelayed(taskMessage, 30000);

                    //make a call add to queue
                    WorkLauncher.scheduleGetTordTruthOrDares(mTordObject.getGameId(), mTordObject.getGameContent(), mTordObject.getTordChoice());
                } else { //disconnected
                    hideProgressBar();
                    Toast.makeText(getApplicationContext(), R.string.into_toast_no_internet, Toast.LENGTH_SHORT).show();
                }
                return true;
            });

            // The check answers later through the handler above, not by a return value.
            NetworkUtils.isNetworkAvailable(mNetworkHandler1);
        });

        mBack = findViewById(R.id.into_back);
        mBack.setOnClickListener(v -> {
            onBackPressed();
        });

        mBtnSubmitDisabledHolder = findViewById(R.id.into_btn_submit_disabled_holder);
        // A tap on the disabled holder explains what the user must do before submitting.
        mBtnSubmitDisabledHolder.setOnClickListener(v -> {
            onSubmitDisabledHolder();
        });
        mBtnSubmitDisabledText = findViewById(R.id.into_btn_submit_disabled_text);
        mBtnSubmitHolder = findViewById(R.id.into_btn_submit_holder);
        mBtnSubmitHolder.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onSubmitHolderClicked();
            }
        });
        mBtnSubmit = findViewById(R.id.into_btn_submit);

        mUsername = findViewById(R.id.into_username);
        // The toolbar and the avatar both open the recipient profile through onToolbarClicked.
        findViewById(R.id.into_toolbar).setOnClickListener(v -> onToolbarClicked());

        mProfilePhoto = findViewById(R.id.into_image);
        mProfilePhoto.setOnClickListener(v -> onToolbarClicked());

        mIntoLivesText = findViewById(R.id.into_lives_text);

        mRoundProgress = findViewById(R.id.into_round_progress);

        mRandomText0 = findViewById(R.id.into_random_text_0);

        mWaitLine0 = findViewById(R.id.into_waiting_line_0);

        mRandomText1 = findViewById(R.id.into_random_text_1);
        // Preset text 1 is tappable like its checkbox; the handler applies the same skip guard.
        mRandomText1.setOnClickListener(v -> {
            onRandomText1Clicked();
        });

        mWaitLine1 = findViewById(R.id.into_waiting_line_1);

        mRandomText2 = findViewById(R.id.into_random_text_2);
        mRandomText2.setOnClickListener(v -> {
            onRandomText2Clicked();
        });
        mWaitLine2 = findViewById(R.id.into_waiting_line_2);

        mRandomText3 = findViewById(R.id.into_random_text_3);
        mRandomText3.setOnClickListener(v -> {
            onRandomText3Clicked();
        });

        mCheckBox0 = findViewById(R.id.into_checkbox_0);
        mCheckBox0.setOnClickListener(v -> {
            onCheckBox0Clicked();
        });

        mCheckBox1 = findViewById(R.id.into_checkbox_1);
        mCheckBox1.setOnClickListener(v -> {
            onCheckBox1Clicked();
        });

        mCheckBox2 = findViewById(R.id.into_checkbox_2);
        mCheckBox2.setOnClickListener(v -> {
            onCheckBox2Clicked();
        });

        mCheckBox3 = findViewById(R.id.into_checkbox_3);
        mCheckBox3.setOnClickListener(v -> {
            onCheckBox3Clicked();
        });

        mTitleText = findViewById(R.id.into_title_text);
        mTitleIcon = findViewById(R.id.into_title_icon);
        mSeparator = findViewById(R.id.into_separator);
        mSubmitBg = findViewById(R.id.into_submit_bg);

        mSubTitle = findViewById(R.id.subtitle);
        mVerified = findViewById(R.id.verified_indicator);
        mFavorite = findViewById(R.id.favorite_indicator);

        //switch
        mSwitchHolder = findViewById(R.id.into_switch_holder);
        // The whole switch row toggles the switch, not only the switch itself.
        mSwitchHolder.setOnClickListener(v -> {
            onSwitchHolderClicked();
        });
        mSubmitIcon = findViewById(R.id.into_submit_switch_icon);
        mSubmitIcon.setOnClickListener(v -> {
            onSwitchHelpClicked();
        });
        mSwitchSubmit = findViewById(R.id.into_submit_switch);
        mContentTitle = findViewById(R.id.into_submit_content_title);
        mContentSubTitle = findViewById(R.id.into_submit_content_sub_title);

        mPaidProfile = findViewById(R.id.into_profile_verified);

        mMore = findViewById(R.id.into_more);
        mMore.setOnClickListener(v -> {
            onMoreClicked();
        });

        // Keeps the switch off unless the typed text is the chosen option: it is forced off when
        // checkbox 0 is not selected or any preset is. With preset 2 selected, turning it on flips
        // it straight back; the nested setChecked(false) calls change nothing more since the state
        // is already off.
        mSwitchSubmit.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!mCheckBox0.isSelected()) mSwitchSubmit.setChecked(false);
            if (mCheckBox1.isSelected()) mSwitchSubmit.setChecked(false);
            if (mCheckBox2.isSelected()) mSwitchSubmit.setChecked(false);
            if (mCheckBox3.isSelected()) mSwitchSubmit.setChecked(false);
        });

        //edittext
        mRandomText0.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The field takes plain single-class text input, and the keyboard action is Done.
        mRandomText0.setRawInputType(InputType.TYPE_CLASS_TEXT);
        // Done hides the cursor and the action is reported as handled; any other action is left to
        // the default handling.
        mRandomText0.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                mRandomText0.setCursorVisible(false);
                return true;
            }

            return false;
        });
        mRandomText0.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // s is the text before the edit, so the warning appears once it already holds more
                // than 120 characters. The edit itself still goes through.
                if (s.length() > 120) {
                    Toast.makeText(getApplicationContext(), getString(R.string.into_toast_dare_custom_limit, getString(mTordObject.getTordChoice() == 1 ? R.string.into_dare_choice_truth : R.string.into_dare_choice_dare)), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text selects the typed option and clears the presets; emptying the field
                // deselects it. The submit holders follow the length: one character shows the
                // enabled holder, zero shows the disabled one.
                mCheckBox0.setSelected(s.length() > 0);
                if (mCheckBox1.isSelected() && s.length() > 0)
                    mCheckBox1.setSelected(false);
                if (mCheckBox2.isSelected() && s.length() > 0)
                    mCheckBox2.setSelected(false);
                if (mCheckBox3.isSelected() && s.length() > 0)
                    mCheckBox3.setSelected(false);

                mBtnSubmitDisabledHolder.setVisibility(s.length() > 0 ? View.GONE : View.VISIBLE);
                mBtnSubmitHolder.setVisibility(s.length() <= 0 ? View.GONE : View.VISIBLE);
            }
        });
        // A tap brings the cursor back and moves it to the end of the text.
        mRandomText0.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mRandomText0.setCursorVisible(true);
                mRandomText0.setSelection(mRandomText0.length());
            }
        });

        // Each observer added here is removed again in onDestroy; the two lists need to stay in
        // step.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.emojiDidLoad);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordShuffleContentSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordShuffleContentFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordUpdateFavorite);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordSkipSubmitReceived);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordSubmitTordSentSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordSubmitTordSentFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordSubmitTordReceived);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordSkipTordReceived);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordForceSkipReceived);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordPinged);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordPingReceived);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordGameEnded);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordFinishActivity);
    }

    /**
     * Fills the five received-answer rows of the history sheet from mTordObject. A slot counts as
     * filled when its choice value is above 0; 1 gives the truth background and any other positive
     * value the dare one. Each filled row shows its answer text, a reaction icon for reactions
     * above 0, a message icon opening showMessageHistory(n, true), and a rate icon.
     */
    private void loadReceivedHistory(View view) {
        boolean choice1 = mTordObject.getGameAnswerChoiceReceived1() > 0;
        if (choice1) {
            final ImageView messageIcon1 = (ImageView) ViewUtil.findById(view, R.id.into_message_1);
            Drawable ripple = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42.0F), ContextCompat.getColor(SubmitTordActivity.this, R.color.transparent), ContextCompat.getColor(SubmitTordActivity.this, R.color.fashion_white_85));
            messageIcon1.setBackground(ripple);
            messageIcon1.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(1, true);
                }
            });
            final ImageView reactionIcon1 = (ImageView) ViewUtil.findById(view, R.id.into_reaction_1);
            reactionIcon1.setVisibility(View.VISIBLE);
            final ImageView rateIcon1 = (ImageView) ViewUtil.findById(view, R.id.into_rate_1);
            rateIcon1.setVisibility(View.VISIBLE);
            final ImageView bgChoice1 = (ImageView) ViewUtil.findById(view, R.id.into_choice_1);
            bgChoice1.setVisibility(View.VISIBLE);
            // The row background follows what was answered in this slot, truth for 1 and dare
            // otherwise.
            bgChoice1.setBackground(ContextCompat.getDrawable(getApplicationContext(), (mTordObject.getGameAnswerChoiceReceived1() == 1) ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            final TextView choice1Count = (TextView) ViewUtil.findById(view, R.id.into_choice_1_count);
            choice1Count.setVisibility(View.VISIBLE);
            final TextView text1 = (TextView) ViewUtil.findById(view, R.id.into_choice_1_text);
            text1.setVisibility(View.VISIBLE);
            String notice1 = mTordObject.getGameAnswerChoiceTextReceived1();
            // A reaction above 0 is turned into its drawable; 0 or below hides the reaction icon.
            if (mTordObject.getGameAnswerReactionReceived1() > 0) {
                reactionIcon1.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived1()));
            } else {
                reactionIcon1.setVisibility(View.GONE);
            }
            // TextUtils.isEmpty is true for both null and "", so either hides the message icon.
            // The click listener above is attached either way.
            messageIcon1.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived1()) ? View.GONE : View.VISIBLE);
            // -1 marks an unrated answer and clears the icon's image. For 0 and above, 1
            // selects thumb up and every other value selects thumb down.
            if (mTordObject.getGameAnswerRateReceived1() > -1) {
                rateIcon1.setImageResource((mTordObject.getGameAnswerRateReceived1() == 1) ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                rateIcon1.setImageDrawable(null);
            }
            text1.setText(notice1);
            ((ImageView) ViewUtil.findById(view, R.id.into_choice_1_icon)).setVisibility(View.VISIBLE);
        } else {
            // An empty first row keeps its space: the text shows a placeholder and the other views
            // become INVISIBLE. Empty rows 2 to 5 use GONE and collapse.
            final TextView text1 = (TextView) ViewUtil.findById(view, R.id.into_choice_1_text);
            text1.setVisibility(View.VISIBLE);
            text1.setText(getString(R.string.no_received_history));

            ((ImageView) ViewUtil.findById(view, R.id.into_message_1)).setVisibility(View.GONE);
            ((ImageView) ViewUtil.findById(view, R.id.into_reaction_1)).setVisibility(View.GONE);
            ((ImageView) ViewUtil.findById(view, R.id.into_rate_1)).setVisibility(View.GONE);
            ((TextView) ViewUtil.findById(view, R.id.into_choice_1_count)).setVisibility(View.INVISIBLE);
            ((ImageView) ViewUtil.findById(view, R.id.into_choice_1)).setVisibility(View.INVISIBLE);
            ((ImageView) ViewUtil.findById(view, R.id.into_choice_1_icon)).setVisibility(View.INVISIBLE);
        }

        // Row 2 follows the same rules as row 1, reading the second received slot.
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
            bgChoice2.setBackground(ContextCompat.getDrawable(getApplicationContext(), (mTordObject.getGameAnswerChoiceReceived2() == 1) ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            final TextView choice2Count = (TextView) ViewUtil.findById(view, R.id.into_choice_2_count);
            choice2Count.setVisibility(View.VISIBLE);
            final TextView text2 = (TextView) ViewUtil.findById(view, R.id.into_choice_2_text);
            text2.setVisibility(View.VISIBLE);
            String notice2 = mTordObject.getGameAnswerChoiceTextReceived2();
            // Debug output of the raw reaction and rate values for slot 2.
            Log.d(TAG, "getGameAnswerReactionReceived2 == " + mTordObject.getGameAnswerReactionReceived2());
            Log.d(TAG, "getGameAnswerRateReceived2 == " + mTordObject.getGameAnswerRateReceived2());
            if (mTordObject.getGameAnswerReactionReceived2() > 0) {
                reactionIcon2.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived2()));
            } else {
                reactionIcon2.setVisibility(View.GONE);
            }
            messageIcon2.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived2()) ? View.GONE : View.VISIBLE);
            if (mTordObject.getGameAnswerRateReceived2() > -1) {
                rateIcon2.setImageResource((mTordObject.getGameAnswerRateReceived2() == 1) ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                rateIcon2.setImageDrawable(null);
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

        // Row 3, same rules, reading the third received slot.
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
            messageIcon3.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived3()) ? View.GONE : View.VISIBLE);
            if (mTordObject.getGameAnswerRateReceived3() > -1) {
                rateIcon3.setImageResource((mTordObject.getGameAnswerRateReceived3() == 1) ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                rateIcon3.setImageDrawable(null);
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

        // Row 4, same rules, reading the fourth received slot.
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
            messageIcon4.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived4()) ? View.GONE : View.VISIBLE);
            if (mTordObject.getGameAnswerRateReceived4() > -1) {
                rateIcon4.setImageResource((mTordObject.getGameAnswerRateReceived4() == 1) ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                rateIcon4.setImageDrawable(null);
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

        // Row 5 has no choice icon handled here, and its empty branch also hides the row's text.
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

            final ImageView reactionIcon5 = (ImageView) ViewUtil.findById(view, R.id.into_reaction_5);
            reactionIcon5.setVisibility(View.VISIBLE);
            final ImageView rateIcon5 = (ImageView) ViewUtil.findById(view, R.id.into_rate_5);
            rateIcon5.setVisibility(View.VISIBLE);
            final ImageView bgChoice5 = (ImageView) ViewUtil.findById(view, R.id.into_choice_5);
            bgChoice5.setVisibility(View.VISIBLE);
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
            messageIcon5.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived5()) ? View.GONE : View.VISIBLE);
            // -1 leaves the rate icon visible with its image cleared. 1 shows thumb up and any
            // other value from 0 upward shows thumb down.
            if (mTordObject.getGameAnswerRateReceived5() > -1) {
                rateIcon5.setImageResource((mTordObject.getGameAnswerRateReceived5() == 1) ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                rateIcon5.setImageDrawable(null);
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

    // Fills the five sent-answer history rows from mTordObject.
    private void loadSentHistory(final View view) {

        // Row 1 of the sent history. Its message icon opens showMessageHistory(1, false), which
        // reads the sent-side message for slot 1.
        if (mTordObject.getGameAnswerChoiceSent1() > 0) {
            final ImageView chatImage1 = (ImageView) ViewUtil.findById(view, R.id.into_message_1);
            chatImage1.setBackground(Theme.createSimpleSelectorCircleDrawable(
                    AndroidUtilities.dp(42f), ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85)));
            chatImage1.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(1,false);
                }
            });
            final ImageView reactionImage1 = (ImageView) ViewUtil
                    .findById(view, R.id.into_reaction_1);
            // The reaction and thumb views are made visible first. The checks below may hide the
            // reaction again or clear the thumb's image.
            reactionImage1.setVisibility(View.VISIBLE);
            final ImageView thumbImage1 = (ImageView) ViewUtil.findById(view, R.id.into_rate_1);
            thumbImage1.setVisibility(View.VISIBLE);
            final ImageView choiceImage1 = (ImageView) ViewUtil.findById(view, R.id.into_choice_1);
            choiceImage1.setVisibility(View.VISIBLE);
            // The background follows the first sent choice: truth for 1, dare for any other
            // positive value.
            choiceImage1.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                    mTordObject.getGameAnswerChoiceSent1() == 1 ?
                            R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            final TextView choiceText1 = (TextView) ViewUtil
                    .findById(view, R.id.into_choice_1_count);
            choiceText1.setVisibility(View.VISIBLE);
            final TextView answer1 = (TextView) ViewUtil.findById(view, R.id.into_choice_1_text);
            answer1.setVisibility(View.VISIBLE);

            String answerText1 = mTordObject.getGameAnswerChoiceTextSent1();

            // A reaction above 0 picks its drawable; 0 or below hides the reaction icon shown just
            // before.
            if (mTordObject.getGameAnswerReactionSent1() > 0) {
                reactionImage1.setImageResource(
                        AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent1()));
            } else {
                reactionImage1.setVisibility(View.GONE);
            }
            // The chat icon is shown only when a reaction message exists, and hidden for an
            // empty or null one.
            chatImage1.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage1()) ? View.GONE : View.VISIBLE);
            // For a rate above -1, a value of 1 shows thumbs up and every other value, including
            // 0, shows thumbs down. At -1 or below the thumb stays visible with its image
            // cleared.
            if (mTordObject.getGameAnswerRateSent1() > (-1)) {
                thumbImage1.setImageResource(mTordObject.getGameAnswerRateSent1() == 1 ?
                        R.drawable.into_ic_dares_thumb_up_small :R.drawable.into_ic_dares_thumb_down_small );
            } else {
                thumbImage1.setImageDrawable(null);
            }
            answer1.setText(answerText1);
            final ImageView answerIcon1 = (ImageView) ViewUtil.findById(view, R.id.into_choice_1_icon);
            answerIcon1.setVisibility(View.VISIBLE);
        } else {
            // With nothing sent in slot 1, the text shows the sent-history placeholder and the
            // other views become INVISIBLE so the row keeps its height.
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
            choiceText1.setVisibility(View.INVISIBLE);
            final ImageView choiceImage1 = (ImageView) ViewUtil.findById(view, R.id.into_choice_1);
            choiceImage1.setVisibility(View.INVISIBLE);
            final ImageView answerIcon1 = (ImageView) ViewUtil.findById(view, R.id.into_choice_1_icon);
            answerIcon1.setVisibility(View.INVISIBLE);
        }


        // Row 2 of the sent history; the chat icon depends on getGameReactionMessage2 and opens
        // the sent message for slot 2.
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

            // Debug output of the raw reaction and rate values sent for slot 2.
            Log.d(TAG, "getGameAnswerReactionSent2 == " + mTordObject.getGameAnswerReactionSent2());
            Log.d(TAG, "getGameAnswerRateSent2 == " + mTordObject.getGameAnswerRateSent2());

            if (mTordObject.getGameAnswerReactionSent2() > 0) {
                reactionImage2.setImageResource(
                        AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent2()));
            } else {
                reactionImage2.setVisibility(View.GONE);
            }
            chatImage2.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage2()) ? View.GONE : View.VISIBLE);
            if (mTordObject.getGameAnswerRateSent2() > (-1)) {
                thumbImage2.setImageResource(mTordObject.getGameAnswerRateSent2() == 1 ?
                        R.drawable.into_ic_dares_thumb_up_small :R.drawable.into_ic_dares_thumb_down_small );
            } else {
                thumbImage2.setImageDrawable(null);
            }
            answer2.setText(answerText2);
            final ImageView answerIcon2 = (ImageView) ViewUtil.findById(view, R.id.into_choice_2_icon);
            answerIcon2.setVisibility(View.VISIBLE);
        } else {
            // An empty sent row 2 collapses: every view in it becomes GONE.
            final TextView answer2 = (TextView) ViewUtil.findById(view, R.id.into_choice_2_text);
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


        // Row 3 of the sent history, same rules as rows 1 and 2.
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
            chatImage3.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage3()) ? View.GONE : View.VISIBLE);
            if (mTordObject.getGameAnswerRateSent3() > (-1)) {
                thumbImage3.setImageResource(mTordObject.getGameAnswerRateSent3() == 1 ?
                        R.drawable.into_ic_dares_thumb_up_small :R.drawable.into_ic_dares_thumb_down_small );
            } else {
                thumbImage3.setImageDrawable(null);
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


        // Row 4 of the sent history, same rules as the rows above.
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
            chatImage4.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage4()) ? View.GONE : View.VISIBLE);
            if (mTordObject.getGameAnswerRateSent4() > (-1)) {
                thumbImage4.setImageResource(mTordObject.getGameAnswerRateSent4() == 1 ?
                        R.drawable.into_ic_dares_thumb_up_small :R.drawable.into_ic_dares_thumb_down_small );
            } else {
                thumbImage4.setImageDrawable(null);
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


        // Row 5 of the sent history; like the received row 5 it has no choice icon, and its empty
        // branch hides the text too.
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
            chatImage5.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage5()) ? View.GONE : View.VISIBLE);
            if (mTordObject.getGameAnswerRateSent5() > (-1)) {
                thumbImage5.setImageResource(mTordObject.getGameAnswerRateSent5() == 1 ?
                        R.drawable.into_ic_dares_thumb_up_small :R.drawable.into_ic_dares_thumb_down_small );
            } else {
                thumbImage5.setImageDrawable(null);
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

    private void onCheckBox0Clicked() {
        // The typed option needs text: with an empty field only a toast naming truth or dare
        // shows.
        final int length = mRandomText0.getText().length();

        if (length == 0) {
            Toast.makeText(getApplicationContext(), mTordObject.getTordChoice() == 1 ?
                    R.string.into_toast_dare_enter_truth : R.string.into_toast_dare_enter_dare,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Toggles the typed option and clears the presets, so tapping twice deselects it and
        // brings the disabled holder back. The switch is left alone, since it only applies to the
        // typed text.
        mCheckBox0.setSelected(!mCheckBox0.isSelected());
        mCheckBox1.setSelected(false);
        mCheckBox2.setSelected(false);
        mCheckBox3.setSelected(false);
        mBtnSubmitDisabledHolder.setVisibility(mCheckBox0.isSelected() ? View.GONE : View.VISIBLE);
        mBtnSubmitHolder.setVisibility(!mCheckBox0.isSelected() ? View.GONE : View.VISIBLE);
    }

    private void onCheckBox1Clicked() {
        // && binds tighter than ||, so the guard reads (skip used and option 1 disabled) or (skip
        // used and history option 1). Either way a toast replaces the selection.
        if ((mSkipUsed) && (mDisableOption == 1) ||
                (mSkipUsed) && (mDisableOptionHistory == 1)) {
            Toast.makeText(getApplicationContext(), R.string.into_toast_dare_select_skip_used_error,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // The switch is turned off because a preset is never sent to
        // scheduleSubmitTordToJalraVioService.
        mSwitchSubmit.setChecked(false);
        // Toggles preset 1 and clears the others; the submit holders then follow whether it ended
        // up selected.
        mCheckBox1.setSelected(!mCheckBox1.isSelected());
        mCheckBox0.setSelected(false);
        mCheckBox2.setSelected(false);
        mCheckBox3.setSelected(false);
        mBtnSubmitDisabledHolder.setVisibility(mCheckBox1.isSelected() ? View.GONE : View.VISIBLE);
        mBtnSubmitHolder.setVisibility(!mCheckBox1.isSelected() ? View.GONE : View.VISIBLE);
    }

    private void onCheckBox2Clicked() {
        // Same guard as for option 1, applied to option 2.
        if ((mSkipUsed) && (mDisableOption == 2) ||
                (mSkipUsed) && (mDisableOptionHistory == 2)) {
            Toast.makeText(getApplicationContext(), R.string.into_toast_dare_select_skip_used_error,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        mSwitchSubmit.setChecked(false);
        mCheckBox2.setSelected(!mCheckBox2.isSelected());
        mCheckBox0.setSelected(false);
        mCheckBox1.setSelected(false);
        mCheckBox3.setSelected(false);
        mBtnSubmitDisabledHolder.setVisibility(mCheckBox2.isSelected() ? View.GONE : View.VISIBLE);
        mBtnSubmitHolder.setVisibility(!mCheckBox2.isSelected() ? View.GONE : View.VISIBLE);
    }

    /**
     * Explains the submit switch in a dialog with only an OK button; the layout follows the
     * large-text preference.
     */
    private void onHelp() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.MyDialogTheme);

        LayoutInflater inflater = LayoutInflater.from(this);
        View view;

        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            view = inflater.inflate(R.layout.into_alert_view_dark_large, null);
        } else {
            view = inflater.inflate(R.layout.into_alert_view_dark, null);
        }

        TextView alertTitle = ViewUtil.findById(view, R.id.into_title_error);
        alertTitle.setText(getString(R.string.into_submit_help_title));

        TextView alertDesc = ViewUtil.findById(view, R.id.into_desc_error);
        alertDesc.setText(getString(R.string.into_submit_help_desc));

        alertDialog.setView(view);
        alertDialog.setPositiveButton(R.string.into_btn_ok, null);

        AlertDialog dialog = alertDialog.create();

        dialog.show();

        // Button text is 14 dp, 15 with large text, on phones and 17 or 18 dp on both tablet
        // options, converted to pixels before setTextSize with COMPLEX_UNIT_PX.
        float size = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14;

        if (AndroidUtilities.getTabletOption() == 1) {
            size = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17;
            size = AndroidUtilities.dp(size);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            size = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17;
            size = AndroidUtilities.dp(size);
        } else {
            size = AndroidUtilities.dp(size);
        }

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_btn_alert_cancel));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

    }

    /**
     * Shown once by showMessage(false) when an already viewed reaction message is met before the
     * help flag is set; it uses the two-line layout.
     */
    private void onHelpMessage() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.MyDialogTheme);

        LayoutInflater inflater = LayoutInflater.from(this);
        View view;

        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            view = inflater.inflate(R.layout.into_alert_view_dark_payout_large, null);
        } else {
            view = inflater.inflate(R.layout.into_alert_view_dark_payout, null);
        }

        TextView alertTitle = ViewUtil.findById(view, R.id.into_title_error);
        alertTitle.setText(getString(R.string.into_general_message_title));

        TextView alertDesc1 = ViewUtil.findById(view, R.id.into_desc_error1);
        TextView alertDesc2 = ViewUtil.findById(view, R.id.into_desc_error2);
        alertDesc1.setText(getString(R.string.into_general_message_desc1));
        alertDesc2.setText(getString(R.string.into_general_message_desc2));

        alertDialog.setView(view);
        alertDialog.setPositiveButton(R.string.into_btn_okay, null);

        AlertDialog dialog = alertDialog.create();

        dialog.show();

        float size = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14;

        if (AndroidUtilities.getTabletOption() == 1) {
            size = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17;
            size = AndroidUtilities.dp(size);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            size = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17;
            size = AndroidUtilities.dp(size);
        } else {
            size = AndroidUtilities.dp(size);
        }

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_btn_alert_cancel));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

    }
    /**
     * Same rules as the other preset handlers, written as an if/else chain: either disabled case
     * shows the toast, otherwise the switch goes off and option 3 toggles.
     */
    private void onCheckBox3Clicked() {

        if (mSkipUsed && mDisableOption == 3) {

            Toast.makeText(getApplicationContext(), R.string.into_toast_dare_select_skip_used_error, Toast.LENGTH_SHORT).show();

        } else if (mSkipUsed && mDisableOptionHistory == 3) {

            Toast.makeText(getApplicationContext(), R.string.into_toast_dare_select_skip_used_error, Toast.LENGTH_SHORT).show();

        } else {

            mSwitchSubmit.setChecked(false);
            mCheckBox3.setSelected(!mCheckBox3.isSelected());
            mCheckBox0.setSelected(false);
            mCheckBox1.setSelected(false);
            mCheckBox2.setSelected(false);

            mBtnSubmitDisabledHolder.setVisibility(mCheckBox3.isSelected() ? View.GONE : View.VISIBLE);
            mBtnSubmitHolder.setVisibility(mCheckBox3.isSelected() ? View.VISIBLE : View.GONE);

        }

    }

    /**
     * Builds the overflow bottom sheet. Most entries read mTordObject; the message and
     * session-status entries read a fresh copy from the database, and the method stops right after
     * showing the sheet if that copy is missing.
     */
    private void onMoreClicked() {


        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        LayoutInflater lf = getLayoutInflater();
        View mView;

        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            mView = lf.inflate(R.layout.bottom_sheet_more_large, null);
        } else {
            mView = lf.inflate(R.layout.bottom_sheet_more, null);
        }

        builder.setCustomView(mView);

        BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));

        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());

        if (tordObject == null) {
            return;
        }

        LinearLayout fragmentMessage = ViewUtil.findById(mView, R.id.fragment_history_bottom_sheet_message);
        TextView messageText = ViewUtil.findById(mView, R.id.messageText);
        String recipientName = tordObject.getRecipientUsername();
        recipientName = recipientName.substring(0, 1).toUpperCase() + recipientName.substring(1);

        // The message entry appears only when the game holds a reaction message.
        if (!TextUtils.isEmpty(tordObject.getGameReactionMessage())) {
            messageText.setText(getString(R.string.into_tord_message_response, recipientName));
            fragmentMessage.setVisibility(View.VISIBLE);
        }

        // Opens the message with force set, so it shows even when already viewed.
        fragmentMessage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showMessage(true);
                bottomSheet.dismiss();
            }
        });

        ConstraintLayout fragmentStatus = mView.findViewById(R.id.fragment_history_bottom_sheet_status);
        // The status row starts disabled and is enabled only for session status 1 or 2, so only
        // then does a tap open the refund dialog.
        fragmentStatus.setEnabled(false);
        fragmentStatus.setOnClickListener(view -> onRefundDialog());

        // Only games with a session id show the status row at all.
        if (!TextUtils.isEmpty(tordObject.getTordSessionId())) {
            TextView statusText = fragmentStatus.findViewById(R.id.statusText);
            ImageView statusBg = fragmentStatus.findViewById(R.id.statusBg);
            AppCompatImageView statusHelp = fragmentStatus.findViewById(R.id.statusHelp);

            if (tordObject.getTordSessionStatus() == 1 || tordObject.getTordSessionStatus() == 2) {
                fragmentStatus.setEnabled(true);
                statusHelp.setVisibility(View.VISIBLE);
            }

            // Session status 1 is the default label; other known statuses override it below
            String message = getString(R.string.chatSession1);
            AndroidUtilities.setActivationColor(statusBg.getBackground(), R.color.chatSession1);
            statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession1));

            // Status 2, or status -1 for a user whose profile type preference is 1, switches to
            // the second label. The ternary picks the paid label only when the status is not -1: a
            // type 1 user sees chatSessionPaid2 at status 2 and chatSession2 at -1. Statuses 3 to
            // 5 get their own labels, 5 sharing the colour of 4; other values keep the default.
            if (tordObject.getTordSessionStatus() == 2 || Prefs.getInt("userProfileType", 0) == 1 && tordObject.getTordSessionStatus() == -1) {

                message = getString(Prefs.getInt("userProfileType", 0) == 1 && tordObject.getTordSessionStatus() != -1 ? R.string.chatSessionPaid2 : R.string.chatSession2);
                AndroidUtilities.setActivationColor(statusBg.getBackground(), R.color.chatSession2);
                statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession2));

            } else if (tordObject.getTordSessionStatus() == 3) {

                message = getString(R.string.chatSession3);
                AndroidUtilities.setActivationColor(statusBg.getBackground(), R.color.chatSession3);
                statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession3));

            } else if (tordObject.getTordSessionStatus() == 4) {

                message = getString(R.string.chatSession4);
                AndroidUtilities.setActivationColor(statusBg.getBackground(), R.color.chatSession4);
                statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession4));

            } else if (tordObject.getTordSessionStatus() == 5) {

                message = getString(R.string.chatSession5);
                AndroidUtilities.setActivationColor(statusBg.getBackground(), R.color.chatSession4);
                statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession4));

            }

            statusText.setText(message);
            fragmentStatus.setVisibility(View.VISIBLE);
        }
        TextView limitsText = ViewUtil.findById(mView, R.id.limitsText);
        TextView likesText = ViewUtil.findById(mView, R.id.likesText);

        LinearLayout fragmentLimits = ViewUtil.findById(mView, R.id.fragment_history_bottom_sheet_limits);
        LinearLayout fragmentLikes = ViewUtil.findById(mView, R.id.fragment_history_bottom_sheet_likes);

        // Likes and limits entries appear only when the lists on mTordObject are non-empty.
        if (!TextUtils.isEmpty(mTordObject.getRecipientLimits())) {
            limitsText.setText(getString(R.string.chatLimits, recipientName));
            fragmentLimits.setVisibility(View.VISIBLE);
        } else {
            fragmentLimits.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mTordObject.getRecipientLikes())) {
            likesText.setText(getString(R.string.chatLikes, recipientName));
            fragmentLikes.setVisibility(View.VISIBLE);
        } else {
            fragmentLikes.setVisibility(View.GONE);
        }

        fragmentLimits.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showLimits();
                bottomSheet.dismiss();
            }
        });

        fragmentLikes.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showLikes();
                bottomSheet.dismiss();
            }
        });

        ViewUtil.findById(mView, R.id.fragment_history_bottom_sheet_history).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // Slot 1 stands for the whole history: when neither the first sent nor the first
                // received slot is filled, a toast replaces the sheet.
                if (mTordObject.getGameAnswerChoiceSent1() == 0 && mTordObject.getGameAnswerChoiceReceived1() == 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.into_toast_no_history), Toast.LENGTH_SHORT).show();
                    return;
                }

                showHistory();
                bottomSheet.dismiss();
            }
        });

        ViewUtil.findById(mView, R.id.fragment_history_bottom_sheet_settings).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The menu is dismissed before the settings sheet opens, so the two sheets never
                // overlap.
                bottomSheet.dismiss();
                showGameSettings();
            }
        });

        LinearLayout fragmentFavourite = ViewUtil.findById(mView, R.id.fragment_history_bottom_sheet_favourite);
        TextView favText = ViewUtil.findById(mView, R.id.favText);
        ImageView favIcon = ViewUtil.findById(mView, R.id.favIcon);

        // The favorite state is read once when the sheet opens; the click handler acts on that
        // snapshot.
        boolean hasFavoritedByYou = helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId());

        favIcon.setImageResource(hasFavoritedByYou ? R.drawable.msg_unfave : R.drawable.msg_fave);
        favText.setText(hasFavoritedByYou ? getString(R.string.chatUnFavorite, recipientName) : getString(R.string.chatFavorite, recipientName));

        fragmentFavourite.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Unfavoriting schedules the job, deletes the local record and updates the cached
                // favorite entry; favoriting schedules the job, inserts locally and adds the
                // recipient's profile fields to the favorite list.
                if (hasFavoritedByYou) {
                    WorkLauncher.scheduleUnFavoriteJob(mTordObject.getRecipientAcctId());
                    helper.deleteFavoriteByYou(mTordObject.getRecipientAcctId());
                    AndroidUtilities.updateFavoriteObject(mTordObject.getRecipientAcctId());
                } else {
                    WorkLauncher.scheduleFavoriteJob(mTordObject.getRecipientAcctId());
                    helper.insertFavoritedByYou(mTordObject.getRecipientAcctId());
                    //add to your favourites
                    AndroidUtilities.updateYourFavoriteList(mTordObject.getRecipientAcctId(), mTordObject.getRecipientUsername(), mTordObject.getRecipientProfileSmall(), mTordObject.getRecipientProfileNSFW(), mTordObject.getRecipientProfileIsNSFW(), mTordObject.getRecipientInfoCountry(), mTordObject.getGameShowCountry(), mTordObject.getRecipientVerified(), mTordObject.getRecipientProfileType(), mTordObject.getRecipientInfoAge(), mTordObject.getRecipientInfoShowAge(), mTordObject.getRecipientInfoGender(), mTordObject.getRecipientInfoPersonality());
                }

                // The marker is set from the database again rather than from the snapshot, so it
                // shows the state just written.
                mFavorite.setVisibility(helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId()) ? View.VISIBLE : View.GONE);

                // Both the game list and the chat list refresh the rows for this account.
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByAccountId, mTordObject.getRecipientAcctId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mTordObject.getRecipientAcctId());

                bottomSheet.dismiss();
            }

        });

        View fragmentDelete = mView.findViewById(R.id.fragment_history_bottom_sheet_delete);
        TextView endText = fragmentDelete.findViewById(R.id.endText);

        // For a session game, a user whose profile type preference is 1 gets no end entry, and
        // anyone else sees it labelled as completing the session.
        if (!TextUtils.isEmpty(mTordObject.getTordSessionId())) {
            if (Prefs.getInt("userProfileType", 0) == 1) {
                fragmentDelete.setVisibility(View.GONE);
            } else {
                endText.setText(getString(R.string.completeSession));
            }
        }

        fragmentDelete.setOnClickListener(view -> {

            // A session game with a paid recipient goes through completeTordSession and the rating
            // sheet. Any other game ends at once: its notifications are cancelled, action 7 with
            // ended reason 12 is written, and a deletion job is scheduled.
            if (!TextUtils.isEmpty(mTordObject.getTordSessionId()) && mTordObject.getRecipientProfileType() == 1) {
                completeTordSession();
            } else {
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
                helper.updateGameEndedReason(tordObject.getGameId(), 12);

                // The server side deletion is queued as work, so the local state above is already
                // ended when it runs.
                WorkLauncher.scheduleTordDeleteGame(tordObject.getGameId());

                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListDeletedByGameId, tordObject.getGameId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentUpdateEndedGames);

                // The screen finishes before the sheet is dismissed; mFinishing is false, so the
                // back slide plays.
                finish();
                bottomSheet.dismiss();
            }

        });

    }


    private void onRandomText1Clicked() {
        // Tapping preset text 1 works exactly like tapping its checkbox, with the same skip guard
        // and switch reset.
        if ((mSkipUsed && mDisableOption == 1) || (mSkipUsed && mDisableOptionHistory == 1)) {
            Toast.makeText(getApplicationContext(), R.string.into_toast_dare_select_skip_used_error, Toast.LENGTH_SHORT).show();
        } else {

            mSwitchSubmit.setChecked(false);
            mCheckBox1.setSelected(!mCheckBox1.isSelected());

            mCheckBox0.setSelected(false);
            mCheckBox2.setSelected(false);
            mCheckBox3.setSelected(false);

            mBtnSubmitDisabledHolder.setVisibility(mCheckBox1.isSelected() ? View.GONE : View.VISIBLE);
            mBtnSubmitHolder.setVisibility(mCheckBox1.isSelected() ? View.VISIBLE : View.GONE);

        }
    }

    private void onRandomText2Clicked() {

        // Preset text 2, same behaviour as its checkbox.
        if ((mSkipUsed && mDisableOption == 2) || (mSkipUsed && mDisableOptionHistory == 2)) {
            Toast.makeText(getApplicationContext(), R.string.into_toast_dare_select_skip_used_error, Toast.LENGTH_SHORT).show();
        } else {

            mSwitchSubmit.setChecked(false);
            mCheckBox2.setSelected(!mCheckBox2.isSelected());

            mCheckBox0.setSelected(false);
            mCheckBox1.setSelected(false);
            mCheckBox3.setSelected(false);

            mBtnSubmitDisabledHolder.setVisibility(mCheckBox2.isSelected() ? View.GONE : View.VISIBLE);
            mBtnSubmitHolder.setVisibility(mCheckBox2.isSelected() ? View.VISIBLE : View.GONE);

        }
    }

    private void onRandomText3Clicked() {
        // Preset text 3, same behaviour as its checkbox.
        if ((mSkipUsed && mDisableOption == 3) || (mSkipUsed && mDisableOptionHistory == 3)) {
            Toast.makeText(getApplicationContext(), R.string.into_toast_dare_select_skip_used_error, Toast.LENGTH_SHORT).show();
        } else {
            mSwitchSubmit.setChecked(false);
            mCheckBox3.setSelected(!mCheckBox3.isSelected());

            mCheckBox0.setSelected(false);
            mCheckBox1.setSelected(false);
            mCheckBox2.setSelected(false);

            mBtnSubmitDisabledHolder.setVisibility(mCheckBox3.isSelected() ? View.GONE : View.VISIBLE);
            mBtnSubmitHolder.setVisibility(mCheckBox3.isSelected() ? View.VISIBLE : View.GONE);

        }
    }

    /**
     * Explains why submit is not available: play style 1 asks for a typed truth or dare by choice,
     * every other style asks the user to choose an option.
     */
    private void onSubmitDisabledHolder() {

        if (mTordObject == null) {
            return;
        }

        String message;

        int gameStyle = mTordObject.getGamePlayStyle();
        int tordChoice = mTordObject.getTordChoice();
        if (gameStyle == 1) {
            if (tordChoice == 1) {
                message = getString(R.string.into_dare_submit_truth_game_style_1);
            } else {
                message = getString(R.string.into_dare_submit_dare_game_style_1);
            }
        } else {
            message = getString(R.string.into_btn_submit_choose);
        }

        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Checks run in order: deleted recipient, blocked recipient, then, after a skip, a repeat of
     * an earlier question. Only then is the progress dialog shown and the network checked.
     */
    private void onSubmitHolderClicked() {

        if (mTordObject == null) {
            return;
        }

        // check if user is deleted
        if (helper.hasUserBeenDeleted(mTordObject.getRecipientAcctId())) {
            String deleted = getString(R.string.into_toast_deleted, mTordObject.getRecipientUsername());
            Toast.makeText(getApplicationContext(), deleted, Toast.LENGTH_SHORT).show();
            return;
        }

        // check if user is blocked
        if (helper.isUserBlocked(mTordObject.getRecipientAcctId())) {
            // A blocked recipient opens the block dialog instead of submitting.
            onBlockDialog(mTordObject.getRecipientUsername(), mTordObject.getRecipientAcctId());
            return;
        }

        // if the entered text equals the asked text or the skip history, send toast message
        if (mSkipUsed) {
            // Only the typed text is compared with the earlier asked question and the skip
            // history; presets are kept out through mDisableOption. After a skip, typing exactly
            // the earlier question shows the toast and nothing is sent.
            String askedText = mTordObject.getTordChoice() == 1 ? mTordObject.getGameAskTruthText() : mTordObject.getGameAskDareText();
            String historyDare = mTordObject.getGameRequestedSkipHistory();

            if (!TextUtils.isEmpty(askedText) && mRandomText0.getText().toString().equals(askedText) ||
                    !TextUtils.isEmpty(historyDare) && mRandomText0.getText().toString().equals(historyDare)) {

                Toast.makeText(getApplicationContext(),
                        mTordObject.getTordChoice() == 1 ? R.string.into_toast_truth_same_question : R.string.into_toast_dare_same_question,
                        Toast.LENGTH_SHORT).show();

                return;
            }
        }

        // show progress dialog
        showProgressBar(getString(mTordObject.getTordChoice() == 1 ? R.string.into_progress_dialog_submitting_truth : R.string.into_progress_dialog_submitting_dare),
                mTordObject.getTordChoice());

        // handles the result of the network check
        mNetworkHandler = new Handler(msg -> {
            if (msg.what == 1) {


                // Message 0 carries the game id and choice for MyHandler, which after 90 s marks
                // the submit failed unless localTordSubmitTordSentSuccess or Failed removes it
                // first.
                Message message = Message.obtain();
                message.what = 0;
                message.obj = mTordObject.getGameId();
                message.arg1 = mTordObject.getTordChoice();

                // schedule a message after 90 seconds
                mHandler.sendMessageDelayed(message, 1000 * 90);

                // change game submit status to 0
                helper.updateGameSubmitStatus(mTordObject.getGameId(), 0);
                // Status 0 with a deadline 90 s ahead is what initData reads to resume a pending
                // submit after the screen is reopened.
                helper.updateGameSubmitStatusTime(mTordObject.getGameId(), AndroidUtilities.getCurrentTime() + (1000 * 90));

                // Play style 1 always sends the typed text, passing the switch state along.
                if (mTordObject.getGamePlayStyle() == 1) {

                    // schedule submission of the entered text
                    if (mTordObject.getTordChoice() == 1) {
                        WorkLauncher.scheduleTordAskTruthService(mTordObject.getGameId(), mRandomText0.getText().toString(), mSwitchSubmit.isChecked());
                    } else {
                        WorkLauncher.scheduleTordGiveDareService(mTordObject.getGameId(), mRandomText0.getText().toString(), mSwitchSubmit.isChecked());
                    }

                    // The switch only controls whether the typed text is also sent to
                    // scheduleSubmitTordToJalraVioService. The game submission above is scheduled
                    // either way.
                    if (!mSwitchSubmit.isChecked()) {
                        return true;
                    }

                } else {
                    // In the other styles the typed option sends the typed text, and only when the
                    // switch is on does the flow go on to scheduleSubmitTordToJalraVioService
                    // below.
                    if (mCheckBox0.isSelected()) {
                        if (mTordObject.getTordChoice() == 1) {
                            WorkLauncher.scheduleTordAskTruthService(mTordObject.getGameId(), mRandomText0.getText().toString(), mSwitchSubmit.isChecked());
                        } else {
                            WorkLauncher.scheduleTordGiveDareService(mTordObject.getGameId(), mRandomText0.getText().toString(), mSwitchSubmit.isChecked());
                        }

                        if (!mSwitchSubmit.isChecked()) {
                            return true;
                        }
                    } else {
                        // schedule submission of the selected text
                        if (mCheckBox1.isSelected()) {
                            // Presets are sent with false, matching the switch being forced off
                            // whenever a preset is selected.
                            if (mTordObject.getTordChoice() == 1) {
                                WorkLauncher.scheduleTordAskTruthService(mTordObject.getGameId(), mRandomText1.getText().toString(), false);
                            } else {
                                WorkLauncher.scheduleTordGiveDareService(mTordObject.getGameId(), mRandomText1.getText().toString(), false);
                            }
                        } else if (mCheckBox2.isSelected()) {
                            if (mTordObject.getTordChoice() == 1) {
                                WorkLauncher.scheduleTordAskTruthService(mTordObject.getGameId(), mRandomText2.getText().toString(), false);
                            } else {
                                WorkLauncher.scheduleTordGiveDareService(mTordObject.getGameId(), mRandomText2.getText().toString(), false);
                            }
                        } else if (mCheckBox3.isSelected()) {
                            if (mTordObject.getTordChoice() == 1) {
                                WorkLauncher.scheduleTordAskTruthService(mTordObject.getGameId(), mRandomText3.getText().toString(), false);
                            } else {
                                WorkLauncher.scheduleTordGiveDareService(mTordObject.getGameId(), mRandomText3.getText().toString(), false);
                            }
                        }

                        // preset texts are never submitted to into dare
                        return true;
                    }

                }

                // submit the entered text to into dare
                WorkLauncher.scheduleSubmitTordToJalraVioService(
                        mTordObject.getTordChoice(), mTordObject.getGameContent(), mRandomText0.getText().toString());

            } else {

                // hide progress dialog
                hideProgressBar();

                // Offline: the progress dialog closes and a toast names the failed truth or dare;
                // no status is written and no timeout is armed.
                Toast.makeText(getApplicationContext(), mTordObject.getTordChoice() == 1 ?
                                R.string.into_toast_truth_submit_failed_connection :
                                R.string.into_toast_dare_submit_failed_connection,
                        Toast.LENGTH_SHORT).show();
            }

            // The message is reported as handled in every branch.
            return true;
        });

        // check connection
        NetworkUtils.isNetworkAvailable(mNetworkHandler);
    }

    private void onSwitchHelpClicked() {
        onHelp();
    }

    /**
     * Toggles the switch; its checked-change listener may flip it straight back off.
     */
    private void onSwitchHolderClicked() {

        mSwitchSubmit.setChecked(!mSwitchSubmit.isChecked());
    }

    /**
     * Reloads the game before opening the profile, so the profile gets the current object. Request
     * code 200 is matched in onActivityResult, which closes this screen on RESULT_OK.
     */
    private void onToolbarClicked() {

        if (mTordObject == null) {
            return;
        }

        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObject == null) {
            return;
        }
        mTordObject = tordObject;

        Intent intent = new Intent(SubmitTordActivity.this, ViewTordProfileActivity.class);
        intent.putExtra("tordObject", mTordObject);
        startActivityForResult(intent, 200);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    /**
     * Changes only the top margin of the view's current layout params, keeping the other three.
     * The params must be MarginLayoutParams or the cast throws; initData calls it before the first
     * layout, which picks up the change.
     */
    public static void setMarginTop(View v, int marginTop) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        marginLayoutParams.setMargins(marginLayoutParams.leftMargin, marginTop, marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
    }

    /**
     * Lists six settings rows, indices 1 to 6, each carrying the full set of game settings so the
     * adapter can show the setting its index names.
     */
    private void showGameSettings() {

        BottomSheet.Builder bottomSheetBuilder = new BottomSheet.Builder(this);
        bottomSheetBuilder.setUseHardwareLayer(false);
        bottomSheetBuilder.setApplyBottomPadding(false);
        bottomSheetBuilder.setApplyTopPadding(true);
        bottomSheetBuilder.setDimBehind(true);

        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_tord_game_settings, null);
        bottomSheetBuilder.setCustomView(sheetView);

        /*
         * find views
         */
        MultiStateView multiStateView = (MultiStateView) ViewUtil.findById(sheetView, R.id.into_multi_state);
        RecyclerView mRecyclerView = (RecyclerView) ViewUtil.findById(sheetView, R.id.into_recycler_view);

        int gameMode = mTordObject.getGameMode();
        int gamePlayStyle = mTordObject.getGamePlayStyle();
        int gameContent = mTordObject.getGameContent();
        int gameLives = mTordObject.getGameLives();
        int gameSkipping = mTordObject.getGameSkipping();
        int gameTimeLimit = mTordObject.getGameTimeLimit();

        // 获取recycler view实例
        RecyclerView recyclerView = mRecyclerView;
        // 与recycler view添加layout manager
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        recyclerView.setHasFixedSize(true);

        List<AcceptTordObject> gameSettingsObjects = new ArrayList<>();
        gameSettingsObjects.add(new AcceptTordObject(1, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));
        gameSettingsObjects.add(new AcceptTordObject(2, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));
        gameSettingsObjects.add(new AcceptTordObject(3, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));
        gameSettingsObjects.add(new AcceptTordObject(4, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));
        gameSettingsObjects.add(new AcceptTordObject(5, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));
        gameSettingsObjects.add(new AcceptTordObject(6, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));

        // 与recycler view添加adapter
        recyclerView.setAdapter(new GameSettingsAdapter(this, gameSettingsObjects));
        // The state view is switched straight to its content state, since the list is built in
        // memory.
        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);

        final BottomSheet bottomSheet = bottomSheetBuilder.create();
        // Nested scrolling is allowed so the list can scroll inside the sheet.
        bottomSheet.setAllowNestedScroll(true);
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_dare_bg_dark));
    }

    /*
     * show history
     */
    private void showHistory() {
        if (mTordObject == null) {
            return;
        }

        BottomSheet.Builder bottomSheetBuilder = new BottomSheet.Builder(this);
        bottomSheetBuilder.setUseHardwareLayer(false);
        bottomSheetBuilder.setApplyBottomPadding(false);
        bottomSheetBuilder.setApplyTopPadding(true);
        bottomSheetBuilder.setDimBehind(true);

        final View sheetView = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                R.layout.bottom_sheet_history_large : R.layout.bottom_sheet_history, null);
        bottomSheetBuilder.setCustomView(sheetView);

        /*
         * find views
         */
        final TabLayout mTabLayout = (TabLayout) ViewUtil.findById(sheetView, R.id.into_tab_layout);

        // Mode 2 with play style 2 shows only received history, without tabs. Other games get two
        // tabs, start on sent history, and reload the same sheet view whenever a tab is picked.
        if (mTordObject.getGameMode() == 2 && mTordObject.getGamePlayStyle() == 2) {
            mTabLayout.setVisibility(View.GONE);
            loadReceivedHistory(sheetView);
        } else {
            mTabLayout.setVisibility(View.VISIBLE);
            mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    mHistoryPosition = tab.getPosition();

                    if (mHistoryPosition == 0) {
                        loadSentHistory(sheetView);
                    } else {
                        loadReceivedHistory(sheetView);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    // nothing
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    // nothing
                }
            });

            // Adding the listener does not fire it for the tab already selected, so sent history
            // is loaded once here.
            loadSentHistory(sheetView);
        }

        final BottomSheet bottomSheet = bottomSheetBuilder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));
    }

    /**
     * Shows the recipient's likes as tags. The list is split on commas, so "music,travel" gives
     * two tags; String.split drops trailing empty pieces but keeps inner ones. If the game is no
     * longer stored, no sheet is shown.
     */
    private void showLikes() {
        BottomSheet.Builder bottomSheetBuilder = new BottomSheet.Builder(this);
        bottomSheetBuilder.setUseHardwareLayer(false);
        bottomSheetBuilder.setApplyBottomPadding(false);
        bottomSheetBuilder.setApplyTopPadding(true);
        bottomSheetBuilder.setDimBehind(true);

        View sheetView = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                R.layout.bottom_sheet_hashtag_large : R.layout.bottom_sheet_hashtag, null);
        bottomSheetBuilder.setCustomView(sheetView);

        /*
         * find views
         */
        TagContainerLayout mLayout = (TagContainerLayout) ViewUtil.findById(sheetView, R.id.into_tags);

        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObject == null) {
            return;
        }

        String hashTags = tordObject.getRecipientLikes();
        String[] hashTag = hashTags.split(",");

        ArrayList<String> names = new ArrayList<>();
        Collections.addAll(names, hashTag);

        mLayout.setTags(names);

        final BottomSheet bottomSheet = bottomSheetBuilder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg_view));
    }

    /**
     * Same as showLikes for the limits list, with the tag colours set first.
     */
    private void showLimits() {

        // 1. 创建BottomSheet Builder
        BottomSheet.Builder bottomSheetBuilder = new BottomSheet.Builder(this);
        // 2. 是否使用硬件层
        bottomSheetBuilder.setUseHardwareLayer(false);
        // 3. 是否需要底部补白
        bottomSheetBuilder.setApplyBottomPadding(false);
        // 4. 是否需要顶部补白
        bottomSheetBuilder.setApplyTopPadding(true);
        // 5. 是否需要背景
        bottomSheetBuilder.setDimBehind(true);

        // 6. 加载自定义布局
        View sheetView = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                R.layout.bottom_sheet_hashtag_large : R.layout.bottom_sheet_hashtag, null);
        // 7. 在BottomSheet Builder中添加自定义布局
        bottomSheetBuilder.setCustomView(sheetView);
        // 8. TagLayout
        TagContainerLayout mLayout = (TagContainerLayout) ViewUtil.findById(sheetView, R.id.into_tags);

        // 9. set tag background and border color
        mLayout.setTagBackgroundColor(ContextCompat.getColor(this, R.color.into_limits_dark));
        mLayout.setTagBorderColor(ContextCompat.getColor(this, R.color.into_limits_dark));

        // 10. load the game and read the recipient's limits
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObject == null) {
            return;
        }
        String hashTags = tordObject.getRecipientLimits();
        String[] hashTag = hashTags.split(",");

        ArrayList<String> names = new ArrayList<>();
        Collections.addAll(names, hashTag);

        mLayout.setTags(names);


        // 11. 创建BottomSheet对象
        final BottomSheet bottomSheet = bottomSheetBuilder.create();
        // 12. 显示
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg_view));
    }


    //region Override Methods
    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Each game event is ignored unless its first argument equals this game's id; the two
        // block events carry no check, and the favorite event compares an account id instead.
        if (id == NotificationCenter.localTordShuffleContentSuccess) {
            int gameId = (Integer) args[0];
            if(mTordObject == null) return;
            if(gameId != mTordObject.getGameId()) return;
            // In front, a shuffle success cancels the 30 s timeout and loads the new presets from
            // the database; the refreshed object also brings the new shuffle count. Away from the
            // front, the screen just closes.
            if(isInFront) {
                if(mHandler != null) {
                    // message 2 belongs to the pending shuffle request
                    mHandler.removeMessages(2);
                }
                hideProgressBar();
                TordObject tordObject = helper.getTordObjectByGameId(gameId);
                if (tordObject == null) {
                    return;
                }
                mTordObject = tordObject;
                mRandomText1.setText(tordObject.getGameRandomText1());
                mRandomText2.setText(mTordObject.getGameRandomText2());
                mRandomText3.setText(mTordObject.getGameRandomText3());
            } else {
                mFinishing = true;
                finish();
            }
        } else if (id == NotificationCenter.localTordShuffleContentFailed) {
            int gameId = (Integer) args[0];
            if(mTordObject == null) return;
            if(gameId != mTordObject.getGameId()) return;
            // In front, a shuffle failure cancels the timeout, hides the progress dialog and shows
            // a toast; otherwise the screen closes.
            if(isInFront) {
                if(mHandler != null) {
                    // message 2 belongs to the pending shuffle request
                    mHandler.removeMessages(2);
                }
                hideProgressBar();
                Toast.makeText(getApplicationContext(), getString(R.string.into_toast_shuffle_failed), Toast.LENGTH_SHORT).show();
            } else {
                mFinishing = true;
                finish();
            }
        } else if (id == NotificationCenter.localTordPinged) {
            int gameId = (Integer) args[0];
            if(mTordObject == null) return;
            if(gameId != mTordObject.getGameId()) return;
            // A ping sent by the user is confirmed by a toast in front; away from the front the
            // screen closes.
            if(isInFront) {
                String username = mTordObject.getRecipientUsername();
                String name = username.substring(0, 1).toUpperCase() + username.substring(1);
                Toast.makeText(getApplicationContext(), getString(R.string.into_toast_ping, name), Toast.LENGTH_SHORT).show();
            } else {
                mFinishing = true;
                finish();
            }
        } else if (id == NotificationCenter.localTordPingReceived) {
            int gameId = (Integer) args[0];
            if(mTordObject == null) return;
            if(gameId != mTordObject.getGameId()) return;
            // The user is already on this game's screen, so the three ping notifications are
            // cancelled.
            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            if (tordObject == null) {
                return;
            }
            notificationManager.cancel(tordObject.getPingNotification1());
            notificationManager.cancel(tordObject.getPingNotification2());
            notificationManager.cancel(tordObject.getPingNotification3());
        } else if (id == NotificationCenter.localTordSkipSubmitReceived) {
            int gameId = (Integer) args[0];
            if(mTordObject == null) return;
            if(gameId != mTordObject.getGameId()) return;
            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            if (tordObject == null) {
                return;
            }
            notificationManager.cancel(tordObject.getGameTordRequestSkipSubmitNotification());
        } else if (id == NotificationCenter.localTordSubmitTordSentSuccess) {
            int gameId = (Integer) args[0];
            if(mTordObject == null) return;
            if(gameId != mTordObject.getGameId()) return;
            // A sent submit cancels the timeout and, when the screen is in front and the game is
            // still stored, moves on to WaitTordActivity; otherwise the screen just closes.
            if(mHandler != null) {
                // message 0 belongs to the pending submit request
                mHandler.removeMessages(0);
            }
            hideProgressBar();
            TordObject tordObject = helper.getTordObjectByGameId(gameId);

            if(tordObject != null && isInFront) {
                mFinishing = true;
                Intent intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                intent.putExtra("tordObject", tordObject);
                startActivity(intent);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
                finish();
            } else {
                mFinishing = true;
                finish();
            }
        } else if (id == NotificationCenter.localTordSubmitTordSentFailed) {
            int gameId = (Integer) args[0];
            if(mTordObject == null) return;
            if(gameId != mTordObject.getGameId()) return;
            // Failure keeps the screen open so the user can retry. MyHandler case 0 posts this
            // event on timeout too and shows the toast itself.
            if(mHandler != null) {
                // message 0 belongs to the pending submit request
                mHandler.removeMessages(0);
            }
            hideProgressBar();
        } else if (id == NotificationCenter.localTordSubmitTordReceived) {
            int gameId = (Integer) args[0];
            if(mTordObject == null) return;
            if(gameId != mTordObject.getGameId()) return;
            // An incoming submit for this game cancels its choice notification.
            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            if (tordObject == null) {
                return;
            }
            notificationManager.cancel(tordObject.getGameTordChoiceNotification());
        } else if (id == NotificationCenter.localTordSkipTordReceived) {
            int gameId = (Integer) args[0];
            if(mTordObject == null) return;
            if(gameId != mTordObject.getGameId()) return;
            // An incoming skip for this game cancels its skip notification.
            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            if (tordObject == null) {
                return;
            }
            notificationManager.cancel(tordObject.getGameTordSkipNotification());
        } else if (id == NotificationCenter.localTordForceSkipReceived) {
            int gameId = (Integer) args[0];
            if(mTordObject == null) return;
            if(gameId != mTordObject.getGameId()) return;
            // An incoming forced skip for this game cancels the related notification.
            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            if (tordObject == null) {
                return;
            }
            notificationManager.cancel(tordObject.getGameTordForceSkipReceived());
        } else if (id == NotificationCenter.localTordGameEnded) {
            int gameId = (Integer) args[0];
            if(mTordObject == null) return;
            if(gameId != mTordObject.getGameId()) return;

            // The game-ended toast shows whether or not the screen is in front; only the next step
            // depends on it.
            String username = mTordObject.getRecipientUsername();
            String name = username.substring(0, 1).toUpperCase() + username.substring(1);

            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_game_ended, name), Toast.LENGTH_SHORT).show();

            TordObject tordObject = helper.getTordObjectByGameId(gameId);

            if(tordObject != null && isInFront) {
                mFinishing = true;
                Intent intent = new Intent(getApplicationContext(), GameEndedActivity.class);
                intent.putExtra("tordObject", tordObject);
                startActivity(intent);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
                finish();
            } else {
                mFinishing = true;
                finish();
            }
        } else if (id == NotificationCenter.localUpdateBlockedSuccess) {
            // A block result cancels the 60 s timeout armed by onBlockDialog and hides the
            // progress dialog.
            if(mHandler != null) {
                // message 1 belongs to the pending block update
                mHandler.removeMessages(1);
            }
            hideProgressBar();
        } else if (id == NotificationCenter.localUpdateBlockedFailed) {
            if(mHandler != null) {
                // message 1 belongs to the pending block update
                mHandler.removeMessages(1);
            }
            hideProgressBar();
        } else if (id == NotificationCenter.localTordUpdateFavorite) {
            // Only favorite changes for this recipient update the marker, read again from the
            // database.
            if(mTordObject == null) return;
            int acctId = (Integer) args[0];
            if(acctId != mTordObject.getRecipientAcctId()) return;
            mFavorite.setVisibility(helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId())? View.VISIBLE : View.GONE);
        } else if(id == NotificationCenter.localTordFinishActivity) {
            // Sent when another instance opens from a notification; only instances not in front
            // close.
            if (!isInFront) {
                mFinishing = true;
                finish();
            }
        }
    }
    //endregion

    //region Private Methods

    private void showMessage(boolean force) {
        // With force false the sheet shows only a message not yet viewed. First visit with an
        // unviewed message shows it and marks it viewed; the next visit finds it viewed with the
        // help flag unset, so onHelpMessage shows once and sets the flag; later visits show
        // nothing. With force true any non-empty message shows.
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if(tordObject == null) return;

        if (TextUtils.isEmpty(tordObject.getGameReactionMessage())) {
            return;
        }

        if (!force) {
            if (tordObject.isReactionMessageViewed() && !Prefs.getBoolean("firstTimeMessageHelp", false)) {
                onHelpMessage();
                Prefs.putBoolean("firstTimeMessageHelp", true);
                return;
            } else if (tordObject.isReactionMessageViewed()) {
                return;
            }
        }

        // The message is marked viewed and the game row refreshed before the sheet opens.
        helper.updateTordGameReactionmessageViewed(tordObject.getGameId(), 1);
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, tordObject.getGameId());

        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        // A dim amount of 80 is passed to the builder; the other settings match the other sheets.
        builder.setDimAmount(80);

        View customView;
        if(Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            customView = getLayoutInflater().inflate(R.layout.bottom_sheet_message_large, null);
        } else {
            customView = getLayoutInflater().inflate(R.layout.bottom_sheet_message, null);
        }

        builder.setCustomView(customView);

        TextView message = ViewUtil.findById(customView, R.id.into_expectation_desc);
        message.setText(tordObject.getGameReactionMessage());

        BottomSheet sheet = builder.create();
        sheet.show();
        sheet.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.into_dare_bg));
    }

    /**
     * Picks the reaction message for history slot option, from the received or the sent side. An
     * option outside 1 to 5 leaves the text empty and still opens the sheet.
     */
    private void showMessageHistory(int option, boolean received) {
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if(tordObject == null) return;

        String message = "";

        if (option == 1) {
            if (received) {
                message = tordObject.getGameReactionMessageReceived1();
            } else {
                message = tordObject.getGameReactionMessage1();
            }
        } else if (option == 2) {
            if (received) {
                message = tordObject.getGameReactionMessageReceived2();
            } else {
                message = tordObject.getGameReactionMessage2();
            }
        } else if (option == 3) {
            if (received) {
                message = tordObject.getGameReactionMessageReceived3();
            } else {
                message = tordObject.getGameReactionMessage3();
            }
        } else if (option == 4) {
            if (received) {
                message = tordObject.getGameReactionMessageReceived4();
            } else {
                message = tordObject.getGameReactionMessage4();
            }
        } else if (option == 5) {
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

        View customView;
        if(Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            customView = getLayoutInflater().inflate(R.layout.bottom_sheet_message_large, null);
        } else {
            customView = getLayoutInflater().inflate(R.layout.bottom_sheet_message, null);
        }

        builder.setCustomView(customView);

        TextView textView = ViewUtil.findById(customView, R.id.into_expectation_desc);
        textView.setText(message);

        BottomSheet sheet = builder.create();
        sheet.show();
        sheet.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.into_dare_bg));
    }

    /**
     * type 0 uses the neutral styles (the block dialog), 1 the truth styles and any other value
     * the dare ones; callers mostly pass getTordChoice, so a choice of 2 gets dare styles. Within
     * each group the large-text preference and tablet option pick the variant, both tablet options
     * sharing tablet_1.
     */
    private void showProgressBar(String message, int type) {
        AndroidUtilities.runOnUIThread(() -> {
            // Nothing shows while the field is null, that is, before initProgressDialog has run.
            if (mProgressDialog != null) {
                int theme;
                if (type == 0) {
                    theme = Prefs.getBoolean("preferenceTextSizeLarge", false)?
                            R.style.into_progress_style_tord_large : R.style.into_progress_style_tord;
                    if (AndroidUtilities.getTabletOption() == 1) {
                        theme = !Prefs.getBoolean("preferenceTextSizeLarge", false)?
                                R.style.into_progress_style_tablet_1_tord : R.style.into_progress_style_tablet_1_tord_large;
                    } else if (AndroidUtilities.getTabletOption() == 2) {
                        theme = !Prefs.getBoolean(
                                "preferenceTextSizeLarge", false)? R.style.into_progress_style_tablet_1_tord : R.style.into_progress_style_tablet_1_tord_large;
                    }
                } else if (type == 1) {
                    theme = Prefs.getBoolean("preferenceTextSizeLarge", false)?
                            R.style.into_progress_style_truth_large : R.style.into_progress_style_truth;
                    if (AndroidUtilities.getTabletOption() == 1) {
                        theme = !Prefs.getBoolean("preferenceTextSizeLarge", false)?
                                R.style.into_progress_style_tablet_1_truth : R.style.into_progress_style_tablet_1_truth_large;
                    } else if (AndroidUtilities.getTabletOption() == 2) {
                        theme = !Prefs.getBoolean("preferenceTextSizeLarge", false)?
                                R.style.into_progress_style_tablet_1_truth : R.style.into_progress_style_tablet_1_truth_large;
                    }
                } else{
                    theme = Prefs.getBoolean("preferenceTextSizeLarge", false)?
                            R.style.into_progress_style_dare_large : R.style.into_progress_style_dare;
                    if (AndroidUtilities.getTabletOption() == 1) {
                        theme = !Prefs.getBoolean("preferenceTextSizeLarge", false)?
                                R.style.into_progress_style_tablet_1_dare : R.style.into_progress_style_tablet_1_dare_large;
                    } else if (AndroidUtilities.getTabletOption() == 2) {
                        theme = !Prefs.getBoolean("preferenceTextSizeLarge", false)?
                                R.style.into_progress_style_tablet_1_dare : R.style.into_progress_style_tablet_1_dare_large;
                    }
                }
                // Each call dismisses the dialog the field holds, then makes a new one.
                mProgressDialog.dismiss();
                mProgressDialog = new ProgressDialog(SubmitTordActivity.this, theme);
                mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mProgressDialog.setCancelable(false);
                mProgressDialog.setMessage(message);
                mProgressDialog.show();
            }
        });
    }

    /**
     * Asks the user to rate the recipient after a session is completed; its dismissal finishes the
     * session.
     */
    private void showRateDialog() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View customView;
        if(Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            customView = getLayoutInflater().inflate(R.layout.into_view_rate_paid_profile_large, null);
        } else {
            customView = getLayoutInflater().inflate(R.layout.into_view_rate_paid_profile, null);
        }

        builder.setCustomView(customView);

        BottomSheet sheet = builder.create();
        sheet.show();
        sheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));

        RatingBar ratingBar = customView.findViewById(R.id.into_rate);

        // Closing the sheet, by rating or any other way, completes the session: a count of 0 is
        // sent as 5, and deleteTordSession then ends the game and this screen.
        sheet.setOnDismissListener(dialog -> {
            int rate = ratingBar.getCount() > 0? ratingBar.getCount() : 5;
            WorkLauncher.schedulePaidCompleteTordService(mTordObject.getTordSessionId(), rate, 0);
            deleteTordSession();
        });

        // Any rating marks the session rated locally and closes the sheet 200 ms later, which runs
        // the dismiss listener with the chosen count.
        ratingBar.setOnRatingChangeListener((view , previousCount , count)-> {
            mTordObject.setTordSessionRated(1);
            helper.updateTordSessionRated(mTordObject.getGameId(), 1);
            AndroidUtilities.runOnUIThread(sheet::dismiss, 200);
        });

        String username = mTordObject.getRecipientUsername();
        String name = username.substring(0, 1).toUpperCase() + username.substring(1);

        TextView title = customView.findViewById(R.id.into_title);
        title.setText(name);

        TextView description = customView.findViewById(R.id.into_desc);
        description.setText(getString(R.string.into_rate_paid_tord_profile, name));

        String imagePath;
        String filter;
        int size;

        // Phones use 50 dp with the medium photo and 100_100, tablet option 1 uses 70 dp with
        // medium and 140_140, and any other option 90 dp with the large photo and 200_200.
        if (AndroidUtilities.getTabletOption() == 0) {
            size = AndroidUtilities.dp(50.0f);
            imagePath = mTordObject.getRecipientProfileMedium();
            filter = "100_100";
        } else if (AndroidUtilities.getTabletOption() == 1) {
            size = AndroidUtilities.dp(70.0f);
            imagePath = mTordObject.getRecipientProfileMedium();
            filter = "140_140";
        } else {
            size = AndroidUtilities.dp(90.0f);
            imagePath = mTordObject.getRecipientProfileLarge();
            filter = "200_200";
        }

        BackupImageView avatarImage = customView.findViewById(R.id.into_profile_image);
        avatarImage.setRoundRadius(size);

        avatarImage.setPivotX(0.0f);
        avatarImage.setPivotY(0.0f);

        avatarImage.setImage(imagePath, filter, ContextCompat.getDrawable(this, R.drawable.into_avatar_placeholder_big));
    }

    //endregion

    /*
     * Activity that shows the submit screen for a tord, with the block and refund
     * dialogs and the round progress text.
     */

  private static class MyHandler extends Handler {
    /**
     * Weak reference so a pending timeout does not keep a closed screen alive; once the activity
     * has been collected the message is dropped.
     */
    private final WeakReference mActivity;

    MyHandler(SubmitTordActivity activity) {
      mActivity = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      // Holds the toast text chosen by the case below; the toast is shown after the switch.
      int errMsg = 0;
      SubmitTordActivity activity = (SubmitTordActivity) mActivity.get();
      if (activity != null) {
        switch (msg.what) {
          // Submit timeout: status -1 and time 0 clear the pending record initData looks for, the
          // unique work named after the game id (for id 42, "42") is cancelled, and the failure
          // event lets the screen hide its progress dialog.
          case 0:
            activity.helper.updateGameSubmitStatus((Integer) msg.obj, -1);
            activity.helper.updateGameSubmitStatusTime((Integer) msg.obj, 0L);
            WorkManager.getInstance(DareApp.getInstance()).cancelUniqueWork(String.valueOf(msg.obj));
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordSubmitTordSentFailed, msg.obj);
            errMsg = msg.arg1 == 1 ? R.string.into_toast_truth_submit_failed : R.string.into_toast_dare_submit_failed;
            break;
          // Block timeout: cancels the block work by its tag and hides the progress dialog before
          // the failure toast.
          case 1:
            WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("blockUserService");
            activity.hideProgressBar();
            errMsg = R.string.into_toast_block_general_failed;
            break;
          // Shuffle timeout: cancels the shuffle work by its tag and hides the progress dialog
          // before the failure toast.
          case 2:
            WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("intoGetTordTruthOrDaresService");
            activity.hideProgressBar();
            errMsg = R.string.into_toast_shuffle_failed;
            break;
          // Any other what value returns without a toast.
          default:
            return;
        }
        Toast.makeText(activity, activity.getString(errMsg), Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * Offers block, unblock or a plain notice. By default it offers Block; if the user has blocked
   * you it shows OK only; if you have blocked the user it offers Unblock, and that check runs last
   * so it wins when both hold.
   */
  public void onBlockDialog(final String username, final int userId) {
    AlertDialog.Builder builder;
    if (!Prefs.getBoolean("preferenceTextSizeLarge", false)) {
      builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
    } else {
      builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
    }
    View dialogLayout;
    if (!Prefs.getBoolean("preferenceTextSizeLarge", false)) {
      dialogLayout = LayoutInflater.from(this).inflate(R.layout.into_alert_view_dark, null);
    } else {
      dialogLayout = LayoutInflater.from(this).inflate(R.layout.into_alert_view_dark_large, null);
    }
    builder.setView(dialogLayout);
    final boolean hasBlockedYou = this.helper.hasUserBlockedYou(userId);
    final boolean isBlockedByYou = this.helper.hasUserBeenBlockedByYou(userId);
    final String username0 = username.substring(0, 1).toUpperCase() + username.substring(1);
    String title = getString(R.string.into_alert_block_user_name, username0);
    String desc = getString(R.string.into_alert_user_blocked_user_desc, username0);
    int positiveBtnId = R.string.into_btn_block;
    if (hasBlockedYou) {
      title = getString(R.string.into_alert_user_blocked_not_by_you_title);
      desc = getString(R.string.into_alert_user_blocked_not_by_you_desc);
      positiveBtnId = R.string.into_btn_ok;
    }
    if (isBlockedByYou) {
      title = getString(R.string.into_alert_unblock_user_name, username0);
      desc = getString(R.string.into_alert_user_un_blocked_user_desc, username0);
      positiveBtnId = R.string.into_btn_unblock;
    }
    ((TextView) ViewUtil.findById(dialogLayout, R.id.into_title_error)).setText(title);
    ((TextView) ViewUtil.findById(dialogLayout, R.id.into_desc_error)).setText(desc);
    builder.setPositiveButton(positiveBtnId, (dialog, which) -> {
      // OK in the blocked-by-them case only closes the dialog; nothing is scheduled.
      if (hasBlockedYou && !isBlockedByYou) {
        dialog.cancel();
      } else {
        // Type 0 gives the neutral progress style, and the text says blocking or unblocking by the
        // current state.
        String msg = getString(isBlockedByYou ? R.string.into_progress_dialog_unblocking : R.string.into_progress_dialog_blocking, username0);
        showProgressBar(msg, 0);
        mNetworkHandler1 = new Handler(msg1 -> {
          if (msg1.what == 1) {
            // Timeout fallback in case the block request never reports back
            Message message = Message.obtain();
            message.what = 1;
            // A 60 s timeout under message 1; the block success and failure events remove it.
            mHandler.sendMessageDelayed(message, 60000);
            // 1 asks for a block and 0 for an unblock, the opposite of the current blocked-by-you
            // state.
            WorkLauncher.scheduleBlockUser(userId, !isBlockedByYou ? 1 : 0, username0);
          } else {
            hideProgressBar();
            Toast.makeText(getApplicationContext(), getString(isBlockedByYou ? R.string.into_toast_no_internet_unblock : R.string.into_toast_no_internet_block, username0), Toast.LENGTH_SHORT).show();
          }
          return true;
        });
        NetworkUtils.isNetworkAvailable(mNetworkHandler1);
      }
    });
    // When only the other user has blocked you the dialog only offers OK, with no cancel button.
    if (!hasBlockedYou || isBlockedByYou) {
      builder.setNegativeButton(R.string.into_btn_cancel, null);
    }
    // Button text is 14 dp, 15 with large text, on phones and 17 or 18 dp on both tablet options.
    float textSize = AndroidUtilities.dp(!Prefs.getBoolean("preferenceTextSizeLarge", false) ? 14 : 15);
    if (AndroidUtilities.getTabletOption() == 1) {
      textSize = AndroidUtilities.dp(!Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17 : 18);
    } else if (AndroidUtilities.getTabletOption() == 2) {
      textSize = AndroidUtilities.dp(!Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17 : 18);
    }
    AlertDialog dialog2 = builder.create();
    dialog2.show();
    dialog2.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    dialog2.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
    dialog2.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
  }

  /**
   * A RESULT_OK from the profile screen opened with code 200 closes this screen too, without the
   * back slide.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 200 && resultCode == RESULT_OK) {
      this.mFinishing = true;
      finish();
    }
  }

  /**
   * FLAG_SECURE keeps the window out of screenshots and non-secure displays. The lock preferences
   * send the user to their screens before any view is set up; otherwise initViews runs first,
   * since the later steps use the views and mHandler it creates.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    setContentView(!Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.activity_submit_tord : R.layout.activity_submit_tord_large);
    if (Prefs.getBoolean("lockedUntilVerified", false)) {
      startActivity(new Intent(getApplicationContext(), LockTillVerifiedActivity.class));
      finish();
      return;
    } else if (Prefs.getBoolean("lockedUntilUpdated", false)) {
      startActivity(new Intent(getApplicationContext(), NewUpdateActivity.class));
      finish();
      return;
    } else {
      initViews();
      initProgressDialog();
      initDrawables();
      initData(savedInstanceState);
      initAds();
    }
  }

  /**
   * Builds "count / total" in two styles, the count in white bold and the total in the round
   * colour. Size is 13 dp, 14 with large text, on phones and 16 or 17 on tablets. It needs
   * mTordObject set, since the total is " / 5" for mode 2 with style 2 and " / 3" otherwise.
   */
  public void setRoundProgress(String text) {
    int textSize = AndroidUtilities.dp(!Prefs.getBoolean("preferenceTextSizeLarge", false) ? 13 : 14);
    if (AndroidUtilities.getTabletOption() == 1) {
      textSize = AndroidUtilities.dp(!Prefs.getBoolean("preferenceTextSizeLarge", false) ? 16 : 17);
    } else if (AndroidUtilities.getTabletOption() == 2) {
      textSize = AndroidUtilities.dp(!Prefs.getBoolean("preferenceTextSizeLarge", false) ? 16 : 17);
    }
    SpannableBuilder spannableBuilder = new SpannableBuilder(this);
    spannableBuilder.createStyle().setColor(ContextCompat.getColor(getApplicationContext(), R.color.white)).setDpSize(textSize).setFont("fonts/Poppins-Bold.ttf").apply().append(text);
    spannableBuilder.clearStyle();
    spannableBuilder.createStyle().setColor(ContextCompat.getColor(getApplicationContext(), R.color.into_dare_round)).setDpSize(textSize).setFont("fonts/Poppins-Medium.ttf").apply()
            .append((mTordObject.getGameMode() == 2 && mTordObject.getGamePlayStyle() == 2) ? " / 5" : " / 3");
    this.mRoundProgress.setText(spannableBuilder.build());
  }

  /**
   * Reads the game saved by onSaveInstanceState. The notification test reads the launching intent,
   * not the bundle.
   */
  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    this.mTordObject = savedInstanceState.getParcelable("tordObject");
    if (getIntent().hasExtra("notification")) {
      isInFront = true;
      NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityUpdateTabDareFragment);
      NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordFinishActivity);
    }
  }

  /**
   * Dismisses a showing dialog, drops pending timeouts and network callbacks so none run after the
   * screen is gone, and removes every observer added in initViews.
   */
  @Override
  protected void onDestroy() {
    if (this.mProgressDialog != null && this.mProgressDialog.isShowing()) {
      this.mProgressDialog.dismiss();
    }
    if (this.mHandler != null) {
      this.mHandler.removeCallbacksAndMessages(null);
    }
    if (this.mNetworkHandler != null) {
      this.mNetworkHandler.removeCallbacksAndMessages(null);
    }
    if (this.mNetworkHandler1 != null) {
      this.mNetworkHandler1.removeCallbacksAndMessages(null);
    }
    NotificationCenter.getInstance().removeObserver(this, NotificationCenter.emojiDidLoad);
    NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordShuffleContentSuccess);
    NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordShuffleContentFailed);
    NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordUpdateFavorite);
    NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordSkipSubmitReceived);
    NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordSubmitTordSentSuccess);
    NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordSubmitTordSentFailed);
    NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordSubmitTordReceived);
    NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordSkipTordReceived);
    NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordForceSkipReceived);
    NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedSuccess);
    NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedFailed);
    NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordPinged);
    NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordPingReceived);
    NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordGameEnded);
    NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordFinishActivity);
    super.onDestroy();
  }

  /**
   * When this screen is the only activity in its task, as when opened straight from a
   * notification, back opens MainActivity instead of leaving the app.
   */
  @Override
  public void onBackPressed() {
    if (isTaskRoot()) {
      this.mFinishing = true;
      startActivity(new Intent(this, MainActivity.class));
      overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
      finish();
      return;
    }
    super.onBackPressed();
  }

  /**
   * Hides the keyboard for the text field and plays the back slide only when no forward navigation
   * has set mFinishing.
   */
  @Override
  public void finish() {
    super.finish();
    AndroidUtilities.hideKeyboard(this.mRandomText0);
    if (!this.mFinishing) {
      overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
    }
  }

  /**
   * Leaving the front makes game events close this screen instead of updating it; with the app
   * lock on, the screen closes at once.
   */
  @Override
  protected void onPause() {
    super.onPause();
    this.isInFront = false;
    if (UserConfig.appLocked) {
      finish();
    }
  }

  /**
   * Back in front, game events update or navigate from this screen again.
   */
  @Override
  protected void onResume() {
    super.onResume();
    this.isInFront = true;
  }

  /**
   * Stores the game object for onRestoreInstanceState under the same key the intents use.
   */
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    outState.putParcelable("tordObject", this.mTordObject);
    outState.putBoolean("notification", true);
    super.onSaveInstanceState(outState);
  }

  /**
   * Tells how long is left on the session. A paid recipient (profile type 1) counts down to the
   * refund timeout, any other recipient to the reply timeout, and the turn picks the wording. The
   * remaining time is the timeout minus now, so a passed timeout gives formatTimeLeft a negative
   * value.
   */
  public void onRefundDialog() {
    AlertDialog.Builder dialog;
    if (!Prefs.getBoolean("preferenceTextSizeLarge", false)) {
      dialog = new AlertDialog.Builder(this, R.style.MyDialogTheme);
    } else {
      dialog = new AlertDialog.Builder(this, R.style.MyDialogTheme);
    }
    View customView;
    if (!Prefs.getBoolean("preferenceTextSizeLarge", false)) {
      customView = LayoutInflater.from(this).inflate(R.layout.into_alert_view_dark, null);
    } else {
      customView = LayoutInflater.from(this).inflate(R.layout.into_alert_view_dark_large, null);
    }
    dialog.setView(customView);
    ((TextView) ViewUtil.findById(customView, R.id.into_title_error)).setText(getString(R.string.into_tord_session_refund_title));
    String desc;
    final String recipientUsername0 = this.mTordObject.getRecipientUsername().substring(0, 1).toUpperCase() + this.mTordObject.getRecipientUsername().substring(1);
    final long millisLeftUntilExpiration;
    if (this.mTordObject.getRecipientProfileType() == 1) {
      millisLeftUntilExpiration = this.mTordObject.getTordRefundTimeOut() - AndroidUtilities.getCurrentTime();
      if (this.mTordObject.getRecipientsTurn() == 1) {
        desc = getString(R.string.into_tord_session_refund_desc, recipientUsername0, AndroidUtilities.formatTimeLeft(millisLeftUntilExpiration));
      } else {
        desc = getString(R.string.into_tord_session_refund_desc2, AndroidUtilities.formatTimeLeft(millisLeftUntilExpiration));
      }
    } else {
      millisLeftUntilExpiration = this.mTordObject.getTordReplyTimeOut() - AndroidUtilities.getCurrentTime();
      if (this.mTordObject.getRecipientsTurn() == 0) {
        desc = getString(R.string.into_tord_session_reply_desc, AndroidUtilities.formatTimeLeft(millisLeftUntilExpiration), recipientUsername0);
      } else {
        desc = getString(R.string.into_tord_session_reply_desc2, recipientUsername0, recipientUsername0, AndroidUtilities.formatTimeLeft(millisLeftUntilExpiration), recipientUsername0);
      }
    }
    ((TextView) ViewUtil.findById(customView, R.id.into_desc_error)).setText(desc);
    // A single OK button that only closes the dialog.
    dialog.setPositiveButton(R.string.into_btn_okay, null);
    // Button text is 14 dp, 15 with large text, on phones and 17 or 18 dp on both tablet options,
    // applied after show().
    float textSize = AndroidUtilities.dp(!Prefs.getBoolean("preferenceTextSizeLarge", false) ? 14 : 15);
    if (AndroidUtilities.getTabletOption() == 1) {
      textSize = AndroidUtilities.dp(!Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17 : 18);
    } else if (AndroidUtilities.getTabletOption() == 2) {
      textSize = AndroidUtilities.dp(!Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17 : 18);
    }
    AlertDialog alertDialog = dialog.create();
    alertDialog.show();
    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
  }
}
