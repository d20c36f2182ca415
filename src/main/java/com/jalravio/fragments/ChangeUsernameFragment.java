/*
 * Lets the user pick a new username and submit it as a background job. Typed text is stripped of
 * whitespace and, after a one-second pause, checked locally for length and blocked words and then
 * by the server's availability check, which sets the valid, used and error flags. Confirming
 * through a dialog resets the profile and verification preferences, and first tears down paid
 * sessions when the profile type is 1. It then calls onFinishClicked, which re-validates, checks
 * the network and schedules the change job. Results return through NotificationCenter events.
 * MyHandler message codes 0, 1 and 2 carry the debounced check, a 30-second check timeout and a
 * 30-second change timeout.
 */
package com.jalravio.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.work.WorkManager;

import com.google.android.material.snackbar.Snackbar;
import com.jalravio.R;
import com.jalravio.app.DareApp;
import com.jalravio.database.SqlHelper;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.objects.ChatObject;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.views.CustomEditText;
import com.loopj.android.http.RequestParams;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for changing username
 */
public class ChangeUsernameFragment extends BaseBackFragment implements NotificationCenter.NotificationCenterDelegate {
    /**
     * Entries are matched as lowercase substrings anywhere in the username, so an entry blocks
     * every name that contains it, not only exact matches. Both sides are lowercased, so entries
     * written with capitals still match. Array order decides which entry getBadWord reports when
     * several match.
     */
    private static final String[] wordsNotAllowed = new String[]{"allah", "anal", "anus", "arse", "ass", "ballsack", "balls", "bastard", "bitch", "biatch", "bloody", "blowjob", "bollock", "bollok", "boner", "boob", "bugger", "bum", "butt", "buttplug", "clitoris", "cock", "coon", "crap", "cunt", "cum", "damn", "dick", "dildo", "dyke", "fag", "feck", "fellate", "fellatio", "felching", "fuck", "flange", "Goddamn", "hell", "homo", "islam", "jerk", "jizz", "knobend", "labia", "lmfao", "muff", "muslim", "negro", "nigger", "nigga", "omg", "penis", "piss", "poop", "porn", "prick", "pube", "pussy", "queer", "scat", "scrotum", "sex", "shit", "sh1t", "slut", "smegma", "spunk", "tit", "tits", "tosser", "turd", "twat", "vagina", "wank", "whore", "wtf", "jew", "jesus", "slutty", "christianity", "christus", "judaism", "buddhism", "hinduism", "masked", "jalravio", "admin", "moderator"};

    /**
     * Created only when the stored change timeout is still in the future while the views are set
     * up. It is cancelled in onDestroy.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Error is set when the availability request fails or its reply cannot be parsed. Valid
     * becomes true only when the server answers success 1, and every text change clears it. Used
     * is set when the server answers used 1. onFinishClicked reads all three before it submits.
     */
    private boolean mIsUsernameErrorOccurred, mIsUsernameValid, mIsUsernameUsed;
    /**
     * Custom field that shows the availability result through its right-hand drawable
     * (transparent, done or cross).
     */
    private CustomEditText mUsername;
    private TextView mCurrentUsername;
    private ProgressDialog mProgressDialog;
    private ProgressWheel mUsernameProgress;
    /**
     * mHandler is the MyHandler created in initViews and serves the whole screen. mNetworkHandler
     * is rebuilt on each finish attempt to receive the result of NetworkUtils.isNetworkAvailable.
     */
    private Handler mHandler, mNetworkHandler;

    /**
     * Method to delete paid sessions and clear their notifications
     */
    private void deleteSessions() {
        // delete tord sessions
        SqlHelper sqlHelper = SqlHelper.getInstance(requireContext());
        // Each tord game requested by the premium profile is deleted locally, and a cancel job is
        // scheduled for the same game id. Null entries in the list are skipped.
        List<TordObject> tordObjectList = SqlHelper.getInstance(requireContext()).getTordObjectsRequestedByPremiumProfile();
        for (int i = 0; i < tordObjectList.size(); i++) {
            TordObject tordObject = tordObjectList.get(i);
            if (tordObject != null) {
                sqlHelper.deleteTordObject(tordObject.getGameId());
                WorkLauncher.scheduleCancelPaidTordSession(tordObject.getGameId());
            }
        }
        // delete chat sessions
        List<ChatObject> chatObjectList = SqlHelper.getInstance(requireContext()).getChatObjectsRequestedByPremiumProfile();
        // Same teardown for premium-requested chats, keyed by account id instead of game id.
        for (int i = 0; i < chatObjectList.size(); i++) {
            ChatObject chatObject = chatObjectList.get(i);
            if (chatObject != null) {
                sqlHelper.deleteChatObject(chatObject.getAccountId());
                WorkLauncher.scheduleCancelPaidChatSession(chatObject.getAccountId());
            }
        }

        // delete current chat sessions
        List<ChatObject> chatObjects = SqlHelper.getInstance(requireContext()).getChatObjects(true);
        // Walks the current chat list from getChatObjects(true). Every non-null chat loses its
        // notification, gets a delete job and has its notification channels removed.
        for (int i = 0; i < chatObjects.size(); i++) {
            ChatObject chatObject = chatObjects.get(i);
            if (chatObject != null) {
                // Only chats with newChatAdded 2, a non-empty session id and chat profile type 1
                // get the accept job, scheduled with first argument 0. It is queued before the
                // delete job for the same account.
                if (chatObject.getNewChatAdded() == 2 && !TextUtils.isEmpty(chatObject.getChatSessionId())) {
                    if (chatObject.getChatProfileType() == 1)
                        WorkLauncher.scheduleAcceptNewChat(0, chatObject.getAccountId());
                }
                // The notification id is the chat's account id, so the same value keys the
                // notification, the delete job and the channel removal.
                notificationManager.cancel(chatObject.getAccountId());
                WorkLauncher.scheduleDeleteChat(chatObject.getAccountId());
                //delete all notification channel
                AndroidUtilities.deleteAllNotificationChannel(chatObject.getAccountId());
            }
        }
        // decline pending tord sessions and clear their notifications
        List<TordObject> tordObjects = SqlHelper.getInstance(requireContext()).getAllTordObjects();
        for (int i = 0; i < tordObjects.size(); i++) {
            TordObject tordObject = tordObjects.get(i);
            if (tordObject != null) {
                // The decline job is queued only for games whose add-new-game value is 2 while the
                // stored profile type is 1. requestChangeUsername calls this method before it
                // writes profile type 0, so that preference still reads 1 here.
                if (tordObject.getGameTordAddNewGame() == 2) {
                    if (Prefs.getInt("userProfileType", 0) == 1)
                        WorkLauncher.schedulePaidDeclineTordService(tordObject.getTordSessionId());
                }
                //clear all Tord notifications
                if (notificationManager != null) {
                    // Every notification id stored on the tord object is cancelled, so no game
                    // alert for a removed session stays visible.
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
                }
            }
        }
    }

    /**
     * The arguments bundle is empty because the fragment takes its data from Prefs, not from
     * arguments.
     */
    @NonNull
    public static ChangeUsernameFragment newInstance() {
        Bundle args = new Bundle();
        ChangeUsernameFragment fragment = new ChangeUsernameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Method to check if {@code username} contains wrong words
     */
    private static boolean containsWrongWord(@NonNull final String username) {
        // Lowercasing with Locale.ROOT keeps matching independent of the device language, such as
        // the Turkish dotted i. Example: "Assassin" becomes "assassin", which contains "ass", so
        // the method returns true.
        for (String aWordsNotAllowed : wordsNotAllowed) {
            if (username.toLowerCase(Locale.ROOT).contains(aWordsNotAllowed.toLowerCase(Locale.ROOT)))
                return true;
        }
        return false;
    }

    /**
     * Runs the same scan as containsWrongWord but returns the first matching entry as written in
     * the array, or null when none matches. Example: "hello" returns "hell". Callers use it only
     * after containsWrongWord has returned true.
     */
    private static String getBadWord(@NonNull final String username) {
        for (String aWordsNotAllowed : wordsNotAllowed) {
            if (username.toLowerCase(Locale.ROOT).contains(aWordsNotAllowed.toLowerCase(Locale.ROOT))) {
                return aWordsNotAllowed;
            }
        }
        return null;
    }

    /**
     * Method to hide progress
     */
    private void hideProgress() {
        // Posted to the UI thread because it is also reached from notification callbacks and
        // handler messages. The null check covers calls made before initProgressBar has run.
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Method to init dialog
     */
    private void initProgressBar() {
        // The large-text preference picks the large variant. Tablet options 1 and 2 both switch to
        // the tablet_1 styles, and any other value keeps the phone style.
        int styleProgress = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_large : R.style.into_progress_style;
        if (AndroidUtilities.getTabletOption() == 1) {
            styleProgress = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_large_tablet_1 : R.style.into_progress_style_tablet_1;
        } else if(AndroidUtilities.getTabletOption() == 2) {
            styleProgress = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_large_tablet_1 : R.style.into_progress_style_tablet_1;
        }
        mProgressDialog = new ProgressDialog(_mActivity, styleProgress);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_username_changing));
        // Not cancelable, so the user cannot dismiss it while a request is pending. Only
        // hideProgress closes it.
        mProgressDialog.setCancelable(false);
    }

    /**
     * Method to init views
     */
    private void initViews() {
        ImageButton btnBack = requireView().findViewById(R.id.into_back);
        btnBack.setOnClickListener(v -> onBackClicked());

        mUsername = requireView().findViewById(R.id.into_username);
        mUsernameProgress = requireView().findViewById(R.id.into_username_progress);
        mCurrentUsername = requireView().findViewById(R.id.into_username_current);
        Button btnFinish = requireView().findViewById(R.id.into_finish);
        // Finish opens the confirmation dialog first. onFinishClicked runs only from that dialog's
        // positive button or from a retry button.
        btnFinish.setOnClickListener(v -> requestChangeUsername());

        btnBack.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(_mActivity, R.color.transparent), ContextCompat.getColor(_mActivity, R.color.fashion_white_85)));

        // The label is hidden when no username is stored. It shows a live countdown while the
        // change timeout lies in the future, and the plain current name otherwise.
        String username = Prefs.getString("username", null);
        if (!TextUtils.isEmpty(username)) {
            long timeOut = Prefs.getLong("changeUsernameTimeOut", 0);
            if (AndroidUtilities.getCurrentTime() < timeOut)
                startCountDownTimer();
            else
                mCurrentUsername.setText(getString(R.string.into_layout_msg_current_username, username));
        } else {
            mCurrentUsername.setVisibility(View.GONE);
        }

        mHandler = new MyHandler(this);
        mUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke queues another message 1 for 30 seconds later. Pending ones are
                // removed only when a check finishes or fails in MyHandler, so message 1 fires
                // only if no check result arrives in that time.
                Message netMessage = new Message();
                netMessage.what = 1;
                mHandler.sendMessageDelayed(netMessage, 30000);
                mUsername.setShowCross(true);
                mUsername.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_transparent, 0);
                mUsernameProgress.setVisibility(View.VISIBLE);
                // The name counts as unchecked until the server confirms the newest text, so a
                // quick tap on Finish after typing is rejected.
                mIsUsernameValid = false;
                // Debounce: dropping the pending message 0 and posting a new one after one second
                // means only text left unchanged for a second is checked. Example: typing "abc"
                // quickly posts three messages, and only the one carrying "abc" is delivered.
                mHandler.removeMessages(0);
                String newUsername = s.toString().replaceAll("\\s", "");
                mHandler.sendMessageDelayed(mHandler.obtainMessage(0, newUsername), 1000);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String newUsername = s.toString().replaceAll("\\s", "");
                // Whitespace is removed here so the field never keeps spaces. setText fires the
                // watcher again with the cleaned text, which equals itself, so the cycle stops.
                // The selection is moved to the end so the cursor does not jump.
                if (!s.toString().equals(newUsername)) {
                    mUsername.setText(newUsername);
                    mUsername.setSelection(newUsername.length());
                    Toast.makeText(_mActivity, R.string.into_toast_no_spaces_allowed, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Registered here and removed in onDestroy. The change job reports its result through
        // these two events.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.changeUsernameFragmentRequestSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.changeUsernameFragmentRequestFailed);
    }

    private void onBackClicked() {
        // The keyboard is hidden before leaving so it does not stay open over the previous screen.
        hideKeyboard(mUsername);
        _mActivity.onBackPressed();
    }

    /**
     * Method to show alert with error info
     */
    private void onError(String title, String message, boolean showRetryBtn) {
        // Builds an alert with a custom title and message view. With showRetryBtn, the positive
        // button re-runs onFinishClicked directly and skips the confirmation dialog, and a second
        // button just closes the alert.
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, theme.getAlertDialogRegisterTheme());
        View view = LayoutInflater.from(_mActivity).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_large : R.layout.into_alert_view, null);
        TextView tvTitle = ViewUtil.findById(view, R.id.into_title_error);
        tvTitle.setText(title);
        TextView tvMessage = ViewUtil.findById(view, R.id.into_desc_error);
        tvMessage.setText(message);
        builder.setView(view);
        if (showRetryBtn) {
            builder.setPositiveButton(R.string.into_btn_retry, (dialog, which) -> onFinishClicked());
            builder.setNegativeButton(R.string.into_btn_ok, null);
        } else {
            builder.setPositiveButton(R.string.into_btn_ok, null);
        }
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        // Button styling comes after show() because AlertDialog creates its buttons only when the
        // dialog is shown.
        alertDialog.show();
        // Phones get 15 or 14 dp and tablets 18 or 17 dp, depending on the large-text preference.
        // Both tablet branches read the same preference. The dp value is already in pixels, hence
        // COMPLEX_UNIT_PX.
        float textSize = AndroidUtilities.getTabletOption() == 0 ? AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14) : AndroidUtilities.dp((AndroidUtilities.getTabletOption() == 1 ? Prefs.getBoolean("preferenceTextSizeLarge", false) : Prefs.getBoolean("preferenceTextSizeLarge", false)) ? 18 : 17);
        if (showRetryBtn) {
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));
        }
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Method to handle validation of current username and trying to change
     */
    private void onFinishClicked() {
        // Blocks a change while the stored timeout is in the future and reports the remaining
        // time. Example: diff 3,723,000 ms gives 1 hour, 2 minutes and 3 seconds, shown as
        // "01:02:03".
        long timeOut = Prefs.getLong("changeUsernameTimeOut", 0);
        long currentTime = AndroidUtilities.getCurrentTime();
        if (currentTime < timeOut) {
            long diff = timeOut - currentTime;
            long hours = (diff / (1000 * 60 * 60));
            long minutes = (diff % (1000 * 60 * 60)) / (1000 * 60);
            long seconds = ((diff % (1000 * 60 * 60)) % (1000 * 60) / 1000);
            String time = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
            Toast.makeText(requireContext(), getString(R.string.into_change_username_again_in, time), Toast.LENGTH_SHORT).show();
            return;
        }
        // Local checks run in this order: empty, shorter than 3, longer than 30, blocked word,
        // digits only. Then the server flags are checked. The first failing check shows its alert
        // and stops.
        final String username = mUsername.getText() != null ? mUsername.getText().toString() : null;
        if (TextUtils.isEmpty(username)) {
            onError(getString(R.string.into_alert_error_username_title), getString(R.string.into_alert_error_register_username), false);
            return;
        }

        // The bounds are inclusive: a 3-character or a 30-character name passes both length
        // checks.
        if (username.length() < 3) {
            onError(getString(R.string.into_alert_error_username_title), getString(R.string.into_alert_error_register_username_short), false);
            return;
        }

        if (username.length() > 30) {
            onError(getString(R.string.into_alert_error_username_title), getString(R.string.into_alert_error_register_username_length), false);
            return;
        }

        if (containsWrongWord(username)) {
            final String badWord = getBadWord(username);
            onError(getString(R.string.into_alert_error_username_title), getString(R.string.into_alert_error_register_username_bad_word, badWord), false);
            return;
        }

        // Rejects names made only of digits. Example: "12345" fails, while "a123" passes.
        if (TextUtils.isDigitsOnly(username.toLowerCase())) {
            onError(getString(R.string.into_alert_error_username_title), getString(R.string.into_alert_error_register_username_letter), false);
            return;
        }

        // A failed availability check outranks the used and valid flags, because their values are
        // then unknown.
        if (mIsUsernameErrorOccurred) {
            onError(getString(R.string.into_alert_default_error_username_title), getString(R.string.into_alert_default_error_username_desc), false);
            return;
        }

        // A taken name also clears mIsUsernameValid, so it is checked first.
        if (mIsUsernameUsed) {
            onError(getString(R.string.into_alert_error_username_title), getString(R.string.into_alert_error_username_used_desc), false);
            return;
        }

        if (!mIsUsernameValid) {
            onError(getString(R.string.into_alert_error_username_title), getString(R.string.into_alert_error_username_regex_desc), false);
            return;
        }

        // The progress dialog stays up until the network branch fails, a change result event
        // arrives, or timeout message 2 posts the failed event.
        showProgress();

        // msg.what 1 means the network is reachable. The change job is scheduled and timeout
        // message 2 is armed on mHandler for 30 seconds. Any other value hides the progress and
        // offers a retry, unless the fragment is already detached from its context.
        mNetworkHandler = new Handler(msg -> {
            if (msg.what == 1) {
                Message netMessage = new Message();
                netMessage.what = 2;
                mHandler.sendMessageDelayed(netMessage, 30000);
                WorkLauncher.scheduleChangeUsername(username);
            } else {
                if (getContext() == null)
                    return true;
                hideProgress();
                onError(getString(R.string.into_alert_error_network_title), getString(R.string.into_alert_error_network_desc), true);
            }
            return true;
        });

        // The result arrives asynchronously in mNetworkHandler, so this method returns with the
        // dialog still showing.
        NetworkUtils.isNetworkAvailable(mNetworkHandler);
    }

    /**
     * Method to handle user for changing username
     */
    private void requestChangeUsername() {
        // Confirmation step before any change. Profile type 1 sees a different description text.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);
        View view = LayoutInflater.from(_mActivity).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        builder.setView(view);
        TextView tvTitle = ViewUtil.findById(view, R.id.into_title_error);
        tvTitle.setText(getString(R.string.into_alert_change_username_title));
        TextView tvMessage = ViewUtil.findById(view, R.id.into_desc_error);
        int title = Prefs.getInt("userProfileType", 0) == 1 ? R.string.into_alert_change_username_desc2 : R.string.into_alert_change_username_desc;
        tvMessage.setText(getString(title));
        // The profile reset runs before onFinishClicked, so it takes effect whether or not
        // validation then goes on to submit the name.
        builder.setPositiveButton(R.string.into_btn_check_change, (dialog, which) -> {
            if (Prefs.getInt("userProfileType", 0) == 1)
                deleteSessions();
            Prefs.putInt("userProfileType", 0);
            Prefs.putInt("userProfileVerified", 0);
            Prefs.putBoolean("infoVerifyProgress", false);
            // These events let other observers refresh their verify status (posted with 0) and
            // their paid-profile state after the preferences change.
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localVerifyStatusUpdate, 0);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.profileFragmentUpdatePaidProfile);
            onFinishClicked();
        });
        builder.setNegativeButton(R.string.into_btn_cancel, null);
        androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
        float textSize = AndroidUtilities.getTabletOption() == 0 ? AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14) : AndroidUtilities.dp((AndroidUtilities.getTabletOption() == 1 ? Prefs.getBoolean("preferenceTextSizeLarge", false) : Prefs.getBoolean("preferenceTextSizeLarge", false)) ? 18 : 17);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Method to show dialog
     */
    private void showProgress() {
        // Posted to the UI thread, and skipped when the dialog was never created.
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.show();
            }
        });
    }

    /**
     * Method to start count down
     */
    private void startCountDownTimer() {
        // The duration is the stored timeout minus the current time. The timer ticks each second
        // and formats the remainder the same way as onFinishClicked. The username is read once, so
        // the label keeps the name stored when the timer started.
        long millisInFuture = Prefs.getLong("changeUsernameTimeOut", 0) - AndroidUtilities.getCurrentTime();
        String username = Prefs.getString("username", null);
        mCountDownTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long hours = (millisUntilFinished / (1000 * 60 * 60));
                long minutes = (millisUntilFinished % (1000 * 60 * 60)) / (1000 * 60);
                long seconds = ((millisUntilFinished % (1000 * 60 * 60)) % (1000 * 60) / 1000);
                String time = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
                mCurrentUsername.setText(getString(R.string.into_layout_msg_current_username2, username, time));
            }

            @Override
            public void onFinish() {
                mCurrentUsername.setText(getString(R.string.into_layout_msg_current_username, username));
            }
        }.start();
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // args[0] is an Integer result code. 1 closes the screen, and any other value shows an
        // error alert. Message 2 is removed first so the timeout does not fire after a result has
        // arrived.
        if (id == NotificationCenter.changeUsernameFragmentRequestSuccess) {
            final int error = (Integer) args[0];
            if (mHandler != null)
                mHandler.removeMessages(2);
            hideProgress();
            hideKeyboard(mUsername);
            if (error == 1)
                _mActivity.onBackPressed();
            else {
                onError(getString(R.string.into_alert_error_password_title), getString(R.string.into_alert_error_email_password_current_not_valid), false);
            }
        } else if (id == NotificationCenter.changeUsernameFragmentRequestFailed) {
            // This event is also posted by MyHandler case 2 on timeout, so that path also closes
            // the progress dialog here.
            if (mHandler != null)
                mHandler.removeMessages(2);
            hideProgress();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The navigation bar colour is set before super.onCreate runs.
        AndroidUtilities.setNavigationBarColor(_mActivity, R.color.black);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout variant follows the same large-text preference as the dialogs.
        return inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.fragment_change_username_large : R.layout.fragment_change_username, container, false);
    }

    @Override
    public void onDestroy() {
        // Clears every queued message, up to the 30-second timeouts, so no handler runs after the
        // fragment is gone. It also stops the timer and unregisters both observers.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        if (mNetworkHandler != null)
            mNetworkHandler.removeCallbacksAndMessages(null);
        if (mCountDownTimer != null)
            mCountDownTimer.cancel();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.changeUsernameFragmentRequestSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.changeUsernameFragmentRequestFailed);
        super.onDestroy();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // Restores the app's status bar colour when the fragment is hidden; onVisible sets it
        // back.
        _mActivity.getWindow().setStatusBarColor(ContextCompat.getColor(_mActivity, R.color.colorPrimaryDark));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs before initProgressBar. showProgress and hideProgress null-check the
        // dialog to cover that window.
        initViews();
        initProgressBar();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Status bar colour used while this screen is showing.
        _mActivity.getWindow().setStatusBarColor(ContextCompat.getColor(_mActivity, R.color.into_bg_normal));
    }

    /**
     * Holds the fragment only through a WeakReference, so delayed messages do not keep it alive. A
     * message is dropped if the fragment has been collected.
     */
    private static class MyHandler extends Handler {
        private final WeakReference mFragment;

        MyHandler(ChangeUsernameFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            ChangeUsernameFragment f = (ChangeUsernameFragment) mFragment.get();
            if (f == null)
                return;
            switch (msg.what) {
                case 0: {
                    final String username = (String) msg.obj;

                    // Empty text quietly resets the icon. Fewer than 3 characters, or a blocked
                    // word, shows a cross and a toast. Only a name that passes both local checks
                    // goes to the server. Each local outcome removes message 1, since no request
                    // is pending.
                    if (!TextUtils.isEmpty(username)) {
                        if (username.length() >= 3) {
                            if (!containsWrongWord(username)) {
                                //check is username Available
                                RequestParams params = new RequestParams();
                                // The availability request sends the action, the candidate name
                                // and the app key as form parameters.
                                params.add("action", "checkAvailable");
                                params.add("username", username);
                                params.add("appKey", "YOUR_APP_KEY");
                                request.execute(params, new request.getResponseListener() {
                                    @Override
                                    public void onFailure(String error) {
                                        // A request failure marks the check as errored so
                                        // onFinishClicked refuses to submit. It also clears the
                                        // check timeout and resets the icon to transparent.
                                        removeMessages(1);
                                        f.mIsUsernameErrorOccurred = true;
                                        f.mUsernameProgress.setVisibility(View.GONE);
                                        f.mUsername.disableIcon(false);
                                        f.mUsername.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_transparent, 0);
                                        Snackbar.make(f._mActivity.findViewById(android.R.id.content), R.string.into_snack_error_general, Snackbar.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onSuccess(@NonNull JSONObject response) {
                                        // Ignores replies that arrive after the fragment has lost
                                        // its context or view.
                                        if (f.getContext() == null || f.getView() == null)
                                            return;
                                        try {
                                            // The reply is expected to hold a "username" object
                                            // with an int "success". With 1 the name is valid.
                                            // With 0 the reply must also carry "used" and "error".
                                            // Any other success value changes only the error flag.
                                            JSONObject jsonObject = response.getJSONObject("username");
                                            final int success = jsonObject.getInt("success");
                                            f.mIsUsernameErrorOccurred = false;
                                            if (success == 1) {
                                                removeMessages(1);
                                                f.mUsernameProgress.setVisibility(View.GONE);
                                                f.mIsUsernameValid = true;
                                                f.mIsUsernameUsed = false;
                                                f.mUsername.disableIcon(true);
                                                f.mUsername.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_done, 0);
                                            } else if (success == 0) {
                                                removeMessages(1);
                                                int used = jsonObject.getInt("used");
                                                if (used == 1) {
                                                    f.mIsUsernameUsed = true;
                                                    // A taken name sets used and clears valid, so
                                                    // onFinishClicked shows the used message instead of
                                                    // the generic invalid one.
                                                    f.mIsUsernameValid = false;
                                                } else {
                                                    f.mIsUsernameValid = false;
                                                    f.mIsUsernameUsed = false;
                                                }
                                                f.mUsernameProgress.setVisibility(View.GONE);
                                                String error = jsonObject.getString("error");
                                                f.mUsername.disableIcon(false);
                                                f.mUsername.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_cross, 0);
                                                // With an empty field, the clear icon is hidden even
                                                // though the cross drawable is set.
                                                if (f.mUsername.length() == 0) {
                                                    f.mUsername.setClearIconVisible(false);
                                                }
                                                Snackbar.make(f._mActivity.findViewById(android.R.id.content), error, Snackbar.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                            // A missing key or wrong type lands here and is
                                            // treated like a failed request: the error flag is set
                                            // and the timeout is cleared.
                                            removeMessages(1);
                                            f.mIsUsernameErrorOccurred = true;
                                            f.mUsernameProgress.setVisibility(View.GONE);
                                            f.mUsername.disableIcon(false);
                                            f.mUsername.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_transparent, 0);
                                            Snackbar.make(f._mActivity.findViewById(android.R.id.content), R.string.into_layout_register_error, Snackbar.LENGTH_LONG).show();
                                        }
                                    }
                                });
                            } else {
                                removeMessages(1);
                                f.mUsernameProgress.setVisibility(View.GONE);
                                f.mUsername.disableIcon(false);
                                f.mUsername.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_cross, 0);
                                String badWord = getBadWord(username);
                                Toast.makeText(f._mActivity, f._mActivity.getString(R.string.into_snack_register_username_bad_word, badWord), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            removeMessages(1);
                            f.mUsernameProgress.setVisibility(View.GONE);
                            f.mUsername.disableIcon(false);
                            f.mUsername.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_cross, 0);
                            Toast.makeText(f._mActivity, R.string.into_snack_register_username_too_long, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        removeMessages(1);
                        f.mUsernameProgress.setVisibility(View.GONE);
                        f.mUsername.disableIcon(false);
                        f.mUsername.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_transparent, 0);
                    }
                }
                break;
                case 1:
                    // No check result came within 30 seconds. The pending debounced check is
                    // dropped and the indicator reset, and the flags stay as the last text change
                    // left them, with valid false.
                    removeMessages(0);
                    f.mUsernameProgress.setVisibility(View.GONE);
                    f.mUsername.disableIcon(false);
                    f.mUsername.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_transparent, 0);
                    Snackbar.make(f.requireActivity().findViewById(android.R.id.content), R.string.into_snack_general_error, Snackbar.LENGTH_SHORT).show();
                    break;
                case 2:
                    // The change request timed out. Work tagged for the change job is cancelled,
                    // and the failed event is posted so didReceivedNotification closes the
                    // progress dialog.
                    WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("intoSendChangeUsernameService");
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.changeUsernameFragmentRequestFailed);
                    Toast.makeText(f.getActivity(), R.string.into_toast_change_username_failed, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
}
