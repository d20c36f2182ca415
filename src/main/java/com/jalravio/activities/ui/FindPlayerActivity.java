/*
 * Lets the user find an opponent for the game carried in the "tordObject" extra, by sharing an
 * invite link, requesting a random match, or opening SearchPlayerActivity. A random request first
 * checks the network, then schedules background work and arms a 90-second timeout on MyHandler.
 * The outcome arrives through NotificationCenter: success or failure cancels the timeout and
 * either moves on to WaitTordActivity or restores the button. Observers are registered in
 * initViews and removed in onDestroy. mFinishing marks forward exits so finish() skips the back
 * slide, and isInFront (set in onResume, cleared in onPause) decides whether a background copy
 * closes itself on some notifications.
 */
package com.jalravio.activities.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;
import androidx.work.WorkManager;

import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.app.DareApp;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.imageloader.UserConfig;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.views.OnSingleClickListener;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class FindPlayerActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate {
    public static final String TAG = FindPlayerActivity.class.getSimpleName();
    /**
     * The game being matched, taken from saved state or the intent extra "tordObject";
     * onBtnLinkClicked and onBtnRandomClicked read it without a null check, so they rely on it
     * having been set.
     */
    private TordObject mTordObject;
    /**
     * Holds the delayed timeout message (what 0); success and failure notifications remove it, and
     * onDestroy clears everything queued on it.
     */
    private Handler mHandler;
    /**
     * Receives the network-check result for the random request; reassigned on every random click
     * and cleared in onDestroy.
     */
    private Handler mNetworkHandler;
    private Handler mNetworkHandler1;
    /**
     * Set to true just before a forward exit (to WaitTordActivity, after a successful search, or
     * on a closing notification) so the overridden finish() skips the back-slide animation.
     */
    private boolean mFinishing;
    /**
     * True between onResume and onPause; the link-accepted and finish-activity notifications close
     * this screen only while it is false.
     */
    private boolean isInFront;

    /**
     * Container of the random button; disabled while a random request is pending so it cannot be
     * sent twice.
     */
    private ConstraintLayout mBtnRandomHolder;
    private TextView mRandomTitle;
    private ImageView mRandomIcon;
    private ProgressWheel mRandomProgress;
    private TextView mLinkTitle;
    private TextView mRandomInfo;
    private TextView mLinkInfo;

    private ImageButton mBack;
    private ImageButton mSearch;
    private ImageButton mPrivacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.activity_find_player_large : R.layout.activity_find_player);
        // initViews must run first because initDrawable and initData use the view fields it
        // assigns.
        initViews();
        initDrawable();
        initData(savedInstanceState);
    }

    /**
     * Static with a WeakReference so the 90-second delayed message does not keep a destroyed
     * activity alive; if the activity has been collected the message is dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference mActivity;

        MyHandler(FindPlayerActivity activity) {
            mActivity = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message message) {
            FindPlayerActivity activity = (FindPlayerActivity) mActivity.get();
            if (activity == null) {
                return;
            }
            // Only what 0 is handled; obj carries the game id, which is also the unique work name
            // used when the request was scheduled.
            switch (message.what) {
                case 0: {
                    // The random match timed out: cancel the pending work and report failure
                    WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("intoSendTordPlayRandomService");
                    WorkManager.getInstance(DareApp.getInstance()).cancelUniqueWork(String.valueOf(message.obj));
                    // Reason 0 makes didReceivedNotification restore the random button without the
                    // filters dialog, which only reason 1 shows.
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordPlayRandomSentFailed, 0);
                    Toast.makeText(activity, activity.getString(R.string.into_toast_play_random_failed), Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }
    }

    /**
     * Shown when a random request fails with reason 1; offers only an OK button.
     */
    private void checkYourFiltersDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        View view = LayoutInflater.from(this).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        builder.setView(view);
        ((TextView) ViewUtil.findById(view, R.id.into_title_error)).setText(getString(R.string.into_alert_play_random_check_filters_title));
        ((TextView) ViewUtil.findById(view, R.id.into_desc_error)).setText(getString(R.string.into_alert_play_random_check_filters_desc));
        builder.setPositiveButton(R.string.into_btn_ok, null);
        AlertDialog alert = builder.create();
        alert.show();
        // Phones (tablet option 0) get 14 dp, or 15 with large text; other options get 17 dp, or
        // 18 with large text; dp() returns pixels, hence COMPLEX_UNIT_PX below.
        float size = AndroidUtilities.getTabletOption() == 0 ? AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14) :
                AndroidUtilities.dp((AndroidUtilities.getTabletOption() == 1 ? Prefs.getBoolean("preferenceTextSizeLarge", false) : Prefs.getBoolean("preferenceTextSizeLarge", false)) ? 18 : 17);
        // Dialog buttons exist only after show(), so styling has to follow alert.show().
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    private void initData(Bundle savedInstanceState) {
        // Saved state wins over the intent, so a recreated screen keeps the object it saved rather
        // than rereading the extras.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            mTordObject = getIntent().getExtras().getParcelable("tordObject");
        }
        if (mTordObject != null) {
            long currentTime = AndroidUtilities.getCurrentTime();
            // Milliseconds left on the link; for example 3.5 days ahead gives toDays = 3
            // (truncated), while any past expiry gives a negative value and the expired texts.
            long timeInv = mTordObject.getTordLinkExpiryTime() - currentTime;
            final long days = TimeUnit.MILLISECONDS.toDays(timeInv);
            if (timeInv < 0) {
                mLinkInfo.setText(getString(R.string.into_link_info_expired));
                mLinkTitle.setText(getString(R.string.into_share_link_expired_layout));
            } else {
                mLinkInfo.setText(getString(R.string.into_link_info, days));
                mLinkTitle.setText(getString(R.string.into_share_link_layout, mTordObject.getTordLink()));
            }

            // Subscribers see a fixed text; others see the random-play count stored in
            // preferences.
            boolean subscriptionActive = Prefs.getBoolean("userSubscriptionActive", false);
            int playedRandomCount = Prefs.getInt("userRandomTordCount", 0);
            if (subscriptionActive) {
                mRandomInfo.setText(getString(R.string.into_random_info_subscribed));
            } else {
                mRandomInfo.setText(getString(R.string.into_random_info, playedRandomCount));
            }
            Log.d(TAG, "publicGame == " + mTordObject.getGameTordPublicGame());
            // The privacy icon comes from the stored copy looked up by game id, not the passed
            // object, so it reflects the latest saved flag; if none is found the layout's icon
            // stays.
            TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
            if (tordObject != null) {
                mPrivacy.setImageResource(tordObject.getGameTordPublicGame() == 1 ? R.drawable.into_ic_public_world : R.drawable.into_ic_lock_closed);
            }
        }
    }

    /**
     * Each button gets its own drawable instance because a drawable's pressed state is per
     * instance and sharing one would mix the buttons' states.
     */
    private void initDrawable() {
        Drawable defaultRipple = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(getApplicationContext(), R.color.transparent), ContextCompat.getColor(getApplicationContext(), R.color.fashion_white_85));
        Drawable searchRipple = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(getApplicationContext(), R.color.transparent), ContextCompat.getColor(getApplicationContext(), R.color.fashion_white_85));
        Drawable privacyRipple = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(getApplicationContext(), R.color.transparent), ContextCompat.getColor(getApplicationContext(), R.color.fashion_white_85));
        mBack.setBackground(defaultRipple);
        mSearch.setBackground(searchRipple);
        mPrivacy.setBackground(privacyRipple);
    }

    private void initViews() {
        mHandler = new MyHandler(this);
        mBack = findViewById(R.id.into_back);
        mBack.setOnClickListener(v -> finish());
        mSearch = findViewById(R.id.into_search);
        mSearch.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onFindPlayer();
            }
        });
        mPrivacy = findViewById(R.id.into_privacy);
        mPrivacy.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onChangePrivacy();
            }
        });

        mRandomTitle = findViewById(R.id.into_btn_random_title);
        mBtnRandomHolder = findViewById(R.id.into_btn_random_holder);
        mBtnRandomHolder.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBtnRandomClicked();
            }
        });
        mRandomIcon = findViewById(R.id.into_btn_random_icon);
        mRandomProgress = findViewById(R.id.into_progress);
        mLinkTitle = findViewById(R.id.into_btn_link_title);
        mRandomInfo = findViewById(R.id.into_random_info);
        mLinkInfo = findViewById(R.id.into_link_info);

        ConstraintLayout btnLinkHolder = findViewById(R.id.into_btn_link_holder);
        btnLinkHolder.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBtnLinkClicked();
            }
        });
        // Five observers registered here; onDestroy removes the same five.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordPlayRandomSentSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordPlayRandomSentFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordAcceptTordReceived);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordLinkInviteAccepted);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordFinishActivity);
    }

    /**
     * Expiry is checked again at click time because the screen can stay open past the moment
     * initData measured.
     */
    private void onBtnLinkClicked() {
        long currentTime = AndroidUtilities.getCurrentTime();
        long timeInv = mTordObject.getTordLinkExpiryTime() - currentTime;
        if (timeInv < 0) {
            Toast.makeText(getApplicationContext(), R.string.into_toast_link_expired, Toast.LENGTH_SHORT).show();
            return;
        }
        // The share text is copied to the clipboard before the chooser opens, so the link stays
        // available even if the chooser is dismissed.
        setClipboard(getString(R.string.into_share_me, mTordObject.getTordLink()));
        ShareCompat.IntentBuilder.from(this)
                .setType("text/plain")
                .setChooserTitle("Share with")
                .setText("https://share.example/" + mTordObject.getTordLink())
                .startChooser();
    }
    /**
     * Switches the button to its loading state and disables it before the network check, so
     * repeated taps cannot start parallel requests.
     */
    private void onBtnRandomClicked() {
        mRandomProgress.setVisibility(View.VISIBLE);
        mRandomTitle.setVisibility(View.GONE);
        mRandomIcon.setVisibility(View.GONE);
        mBtnRandomHolder.setEnabled(false);
        NetworkUtils.isNetworkAvailable(mNetworkHandler = new Handler(msg -> {
            // msg.what 1 means the network is available; anything else restores the button and
            // shows the no-internet toast.
            if (msg.what == 1) {
                // Time out the random match request if no answer arrives in 90 seconds
                Message message = Message.obtain();
                message.what = 0;
                message.obj = mTordObject.getGameId();
                mHandler.sendMessageDelayed(message, 90 * 1000);
                WorkLauncher.schedulePlayRandomTord(mTordObject.getGameMode(), mTordObject.getGamePlayStyle(), mTordObject.getGameContent(), mTordObject.getGameLives(), mTordObject.getGameSkipping(), mTordObject.getGameTimeLimit(), mTordObject.getGameId(), mTordObject.getTordLink());
            } else {
                mRandomTitle.setText(getString(R.string.into_btn_random));
                mRandomProgress.setVisibility(View.GONE);
                mRandomTitle.setVisibility(View.VISIBLE);
                mRandomIcon.setVisibility(View.VISIBLE);
                mBtnRandomHolder.setEnabled(true);
                Toast.makeText(getApplicationContext(), R.string.into_toast_play_random_no_internet, Toast.LENGTH_SHORT).show();
            }
            // Returning true marks the callback message as handled.
            return true;
        }));
    }
    private void onFindPlayer() {
        Intent intent = new Intent(getApplicationContext(), SearchPlayerActivity.class);
        intent.putExtra("tordObject", mTordObject);
        // Request code 200 is matched in onActivityResult, where RESULT_OK closes this screen as
        // well.
        startActivityForResult(intent, 200);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    private void setClipboard(String link) {
        final ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Copied Text", link);

        // If the clipboard service is unavailable nothing is copied and no toast is shown.
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(clipData);
            Toast.makeText(getApplicationContext(), R.string.into_toast_link_success, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.localTordPlayRandomSentSuccess) {
            if (mHandler != null) {
                mHandler.removeMessages(0);
            }
            // The success notification supplies its own TordObject, and that object, not
            // mTordObject, is passed to WaitTordActivity.
            TordObject tordObject = (TordObject) args[0];
            mRandomTitle.setText(getString(R.string.into_dare_invite_sent));
            mRandomProgress.setVisibility(View.GONE);
            mRandomIcon.setVisibility(View.GONE);
            mRandomTitle.setVisibility(View.VISIBLE);
            mBtnRandomHolder.setEnabled(false);
            mFinishing = true;
            Intent intent = new Intent(getApplicationContext(), WaitTordActivity.class);
            intent.putExtra("tordObject", tordObject);
            startActivity(intent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
        } else if (id == NotificationCenter.localTordPlayRandomSentFailed) {
            // Reason 0 comes from the timeout in MyHandler; 1 opens the filters dialog; both
            // restore the random button.
            final int reason = (int) args[0];
            if (mHandler != null) {
                mHandler.removeMessages(0);
            }
            mRandomProgress.setVisibility(View.GONE);
            mRandomTitle.setVisibility(View.VISIBLE);
            mRandomIcon.setVisibility(View.VISIBLE);
            mBtnRandomHolder.setEnabled(true);
            if (reason == 1) {
                checkYourFiltersDialog();
            }
        } else if (id == NotificationCenter.localTordAcceptTordReceived) {
            int gameId = (int) args[0];
            if (mTordObject == null) return;
            // Acceptances for other games are ignored; for this game the stored invite-response
            // system notification is cancelled by its id.
            if (gameId != mTordObject.getGameId()) return;
            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            if (tordObject != null) {
                notificationManager.cancel(tordObject.getInviteResponseNotification());
            }
        } else if (id == NotificationCenter.localTordLinkInviteAccepted) {
            final int gameId = (int) args[0];
            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            // An unknown game or a screen not in front simply closes, with mFinishing suppressing
            // the back animation.
            if (tordObject == null || !isInFront) {
                mFinishing = true;
                finish();
                return;
            }
            // Only an acceptance of this screen's own link moves on to the waiting screen.
            if (!tordObject.getTordLink().equals(mTordObject.getTordLink())) return;
            String recipientUsername = tordObject.getRecipientUsername();
            // Upper-cases only the first character, e.g. "sam" becomes "Sam".
            recipientUsername = recipientUsername.substring(0, 1).toUpperCase() + recipientUsername.substring(1);
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_response_accepted, recipientUsername), Toast.LENGTH_SHORT).show();
            mFinishing = true;
            Intent intent = new Intent(getApplicationContext(), WaitTordActivity.class);
            intent.putExtra("tordObject", tordObject);
            startActivity(intent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
        } else if (id == NotificationCenter.localTordFinishActivity) {
            // While the screen is in front the request is ignored and the user stays here.
            if (!isInFront) {
                mFinishing = true;
                finish();
            }
        }
    }
    @Override
    public void finish() {
        super.finish();
        // The back-slide animation plays only for user exits such as the back button, where
        // mFinishing is still false.
        if (!mFinishing) {
            overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == RESULT_OK) {
            mFinishing = true;
            finish();
        }
    }

    /**
     * Works on the stored copy looked up by game id; dialog text and button label depend on its
     * current flag, 1 meaning public and 0 private.
     */
    public void onChangePrivacy() {
        if (mTordObject == null) return;
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObject == null) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        View view = LayoutInflater.from(this).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        builder.setView(view);
        ((TextView) ViewUtil.findById(view, R.id.into_title_error)).setText(getString(R.string.into_alert_play_change_privacy_title));
        ((TextView) ViewUtil.findById(view, R.id.into_desc_error)).setText(getString(tordObject.getGameTordPublicGame() == 1 ? R.string.into_alert_play_change_privacy_desc1 : R.string.into_alert_play_change_privacy_desc));
        builder.setPositiveButton(tordObject.getGameTordPublicGame() == 1 ? R.string.into_btn_make_private : R.string.into_btn_make_public, (dialogInterface, i) -> {
            // Each of these first two calls derives the new value from the still-unchanged flag,
            // so setGameTordPublicGame must come after them; for example flag 1 writes 0 to the
            // store, schedules 0, then sets the object to 0 and shows the lock icon.
            helper.updateTordPublicGame(tordObject.getGameId(), tordObject.getGameTordPublicGame() == 1 ? 0 : 1);
            WorkLauncher.scheduleChangeTordPrivacy(tordObject.getTordLink(), tordObject.getGameTordPublicGame() == 1 ? 0 : 1);
            tordObject.setGameTordPublicGame(tordObject.getGameTordPublicGame() == 1 ? 0 : 1);
            mPrivacy.setImageResource(tordObject.getGameTordPublicGame() == 1 ? R.drawable.into_ic_public_world : R.drawable.into_ic_lock_closed);
            // Tells the list screen to refresh this game so it shows the new privacy.
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, tordObject.getGameId());
        });
        builder.setNegativeButton(R.string.into_btn_cancel, null);
        AlertDialog alert = builder.create();
        alert.show();
        float size = AndroidUtilities.getTabletOption() == 0 ? AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14) :
                AndroidUtilities.dp((AndroidUtilities.getTabletOption() == 1 ? Prefs.getBoolean("preferenceTextSizeLarge", false) : Prefs.getBoolean("preferenceTextSizeLarge", false)) ? 18 : 17);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
    @Override
    protected void onDestroy() {
        // Clearing queued messages stops the timeout from firing after destruction.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mNetworkHandler != null) {
            mNetworkHandler.removeCallbacksAndMessages(null);
        }
        if (mNetworkHandler1 != null) {
            mNetworkHandler1.removeCallbacksAndMessages(null);
        }
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordPlayRandomSentSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordPlayRandomSentFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordAcceptTordReceived);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordLinkInviteAccepted);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordFinishActivity);
        super.onDestroy();
    }
    @Override
    protected void onPause() {
        super.onPause();
        isInFront = false;
        // When the app lock is on, leaving the foreground closes this screen.
        if (UserConfig.appLocked) {
            finish();
        }
    }
    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        // Called directly from initData during onCreate and again by the framework after onStart;
        // both calls set the same value.
        mTordObject = savedInstanceState.getParcelable("tordObject");
    }
    @Override
    protected void onResume() {
        super.onResume();
        isInFront = true;
    }
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Saved under the same key that initData and onRestoreInstanceState read back.
        outState.putParcelable("tordObject", mTordObject);
        super.onSaveInstanceState(outState);
    }
}
