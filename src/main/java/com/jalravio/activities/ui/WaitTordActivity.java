/*
 * Keeps a waiting screen open for one game with a recipient, showing their name, photo, badges,
 * lives and round progress, and moves the user to the next game screen when the game state
 * changes. onCreate runs initViews, initProgressDialog, initDrawables, initData and initAds in
 * that order, and initViews registers the NotificationCenter observers that onDestroy removes.
 * Game events reach didReceivedNotification, are matched by game id against mTordObject, and
 * usually reload the record through helper before the next activity starts with it as the
 * "tordObject" extra. The isInFront, mFinishing, mHasAnimation and mAnimationFinished flags, with
 * MyHandler's message codes, coordinate rating animations, the reaction sheet and delayed screen
 * switches.
 */
package com.jalravio.activities.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.work.WorkManager;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.adapters.GameSettingsAdapter;
import com.jalravio.app.DareApp;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.media.camera.components.widget.LinearLayoutManager;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.media.imageloader.UserConfig;
import com.jalravio.objects.AcceptTordObject;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.ads.TemplateView;
import com.jalravio.utils.animations.ExplosionField;
import com.jalravio.utils.typeface.SpannableBuilder;
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.tagview.TagContainerLayout;
import com.kennyc.view.MultiStateView;
import com.whinc.widget.ratingbar.RatingBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * As a NotificationCenterDelegate it receives every event registered in initViews through
 * didReceivedNotification. As an ExplosionField.animationListener it gets onAnimationEnd after the
 * lives counter has been exploded in slideRateRight, which is where the counter's scale and alpha
 * are restored.
 */
public class WaitTordActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate, ExplosionField.animationListener {

    /**
     * Log tag used by the debug lines in the two history loaders.
     */
    public static final String TAG = "WaitTordActivity";

    /**
     * Set to true just before a finish() that either starts another screen with its own forward
     * transition or closes without one. The finish override reads it and then skips the back-slide
     * transition, so the forward animation set by the caller is not replaced.
     */
    private boolean mFinishing;
    private AdView mAdView;
    private TemplateView mTemplate;
    private TextView mUsername;
    private BackupImageView mProfilePhoto;
    private BackupImageView mProfilePhotoReaction;
    private BackupImageView mProfilePhotoRate;
    /**
     * MyHandler instance that carries the delayed message codes: 0 is the ping timeout, 1 the
     * block timeout, 2 a deferred switch after a submit event, 3 marks the animation sequence as
     * finished, and 4 polls until the reaction sheet is showing so the countdown can start.
     */
    private Handler mHandler;
    /**
     * Receives the network check result for a ping. It is kept in a field so that onDestroy can
     * drop its pending messages.
     */
    private Handler mNetworkHandler;
    /**
     * Receives the network check result for a block or unblock from onBlockDialog. It is cleared
     * in onDestroy for the same reason as mNetworkHandler.
     */
    private Handler mNetworkHandler1;
    /**
     * True between onResume and onPause, and also forced true when the screen was opened with the
     * "notification" extra. Most event branches check it: when it is false they close this screen
     * silently instead of launching the next one.
     */
    private boolean isInFront;
    /**
     * One shared progress dialog. showProgressBar changes its message before each use, and it
     * stays up until hideProgressBar because it is built as not cancelable.
     */
    private ProgressDialog mProgressDialog;
    private TextView mIntoLivesText;
    private ImageView mVerified;
    private ImageView mFavorite;
    private ImageView mPaidProfile;
    private ExplosionField mExplosionField;
    private ConstraintLayout mReactionRoot;
    private ImageView mEmojiReaction;
    private ConstraintLayout mRateRoot;
    private ImageView mEmojiRate;
    private TextView mRoundProgress;
    private ImageButton mBack;
    private ImageButton mMore;
    /**
     * Set when a rating event starts the reaction and rate animations, or when initData shows an
     * unviewed reaction message. Together with mAnimationFinished it tells localTordSubmitTord
     * whether to defer the screen switch.
     */
    private boolean mHasAnimation;
    /**
     * Set to true by handler code 3 after the reaction sheet closes, or in slideRateLeft when no
     * message is waiting. While it is false and mHasAnimation is true, the submit switch keeps
     * re-posting code 2.
     */
    private boolean mAnimationFinished;
    /**
     * Six-second countdown that fills the reaction sheet's timer and closes the sheet when it
     * ends. It is started only while bottomSheet is showing.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * The reaction message sheet created by showMessage. It is the only sheet kept in a field; the
     * other sheets are local, so the timer, handler code 2 and onDestroy can reach only this one.
     */
    private BottomSheet bottomSheet;
    /**
     * Index of the selected tab in the history sheet: 0 loads sent history and any other index
     * loads received history.
     */
    private int mHistoryPosition = 0;
    /**
     * Timer background and text inside the reaction sheet. Both stay null until showMessage
     * inflates the sheet, which is why the countdown and handler code 4 check them for null.
     */
    private View mTimerBg;
    private TextView mTimerText;
    private AdLoader mAdLoader;
    /**
     * Snapshot of the game record, taken from the intent extra or the saved state. Handlers that
     * need current values reload a fresh copy by game id, while display code often reads this
     * snapshot directly.
     */
    private TordObject mTordObject;

    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // FLAG_SECURE stops screenshots and screen recording of this window and blanks it in the
        // recent apps view.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // The large text layout is picked from the same "preferenceTextSizeLarge" preference that
        // the dialogs and sheets below also check.
        setContentView(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.activity_wait_tord_large : R.layout.activity_wait_tord);
        // Both lock redirects return before any init step runs, so no views are bound, no
        // observers are registered and mTordObject stays null on these paths.
        if(Prefs.getBoolean("lockedUntilVerified", false)){
            startActivity(new Intent(getApplicationContext(), LockTillVerifiedActivity.class));
            finish();
            return;
        }
        if(Prefs.getBoolean("lockedUntilUpdated", false)){
            startActivity(new Intent(getApplicationContext(), NewUpdateActivity.class));
            finish();
            return;
        }
        // initViews has to come first: initDrawables styles mBack and mMore, initData fills the
        // bound views and may open the reaction sheet, whose dismiss listener posts to mHandler,
        // and initAds uses mAdView and mTemplate.
        initViews();
        initProgressDialog();
        initDrawables();
        initData(savedInstanceState);
        initAds();
    }

    /**
     * Slides in the rate panel showing the recipient's photo and a thumb icon for the rating
     * received this turn; the slide-in's end handles lost lives and schedules the slide-out.
     */
    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    private void initRate(TordObject tordObject, boolean hasAnimation){
        // Avatar size and image suffix depend on the tablet option: 0 gives 42.5dp and "90_90", 1
        // gives 50dp and "100_100", 2 gives 60dp and "120_120". Any other value keeps the phone
        // size.
        int imgSize = AndroidUtilities.dp(42.5f);
        String imgExt = "90_90";
        if(AndroidUtilities.getTabletOption() == 1){
            imgSize = AndroidUtilities.dp(50f);
            imgExt = "100_100";
        }else if(AndroidUtilities.getTabletOption() == 2){
            imgSize = AndroidUtilities.dp(60f);
            imgExt = "120_120";
        }
        mProfilePhotoRate.setRoundRadius(imgSize);
        // A pivot at the top-left corner makes any scaling of the photo grow from that corner.
        mProfilePhotoRate.setPivotX(0);
        mProfilePhotoRate.setPivotY(0);
        // The normal small photo is used unless "alwaysShowNSFW" is set to something other than
        // its default 1 and the profile is flagged 1, in which case the NSFW image is loaded
        // instead. The photo comes from mTordObject, while the rating comes from the tordObject
        // argument.
        mProfilePhotoRate.setImage((Prefs.getInt("alwaysShowNSFW", 1) == 1 || mTordObject.getRecipientProfileIsNSFW() != 1) ? mTordObject.getRecipientProfileSmall() : mTordObject.getRecipientProfileNSFW(), imgExt, ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_avatar_placeholder_small));

        // The received-rate counter picks which of the three rate fields applies: a nonzero rate
        // shows thumb up and zero shows thumb down. A counter outside 1 to 3 leaves whatever image
        // the view already had.
        if(tordObject.getGameRateReceivedCounter() == 1){
            mEmojiRate.setImageResource((tordObject.getGameAnswerRateReceived1() != 0) ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
        }else if(tordObject.getGameRateReceivedCounter() == 2){
            mEmojiRate.setImageResource((tordObject.getGameAnswerRateReceived2() != 0) ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
        }else if(tordObject.getGameRateReceivedCounter() == 3){
            mEmojiRate.setImageResource((tordObject.getGameAnswerRateReceived3() != 0) ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
        }
        // hasAnimation is passed through to decide whether the panel stays up for 6 or 4 seconds
        // after sliding in.
        slideRateRight(mRateRoot, tordObject, hasAnimation);
    }

    @SuppressLint("SetTextI18n")
    private void initReaction(TordObject tordObject){
        // Same size table as initRate: tablet option 0 gives 42.5dp and "90_90", 1 gives 50dp and
        // "100_100", 2 gives 60dp and "120_120".
        int imgSize = AndroidUtilities.dp(42.5f);
        String imgExt = "90_90";
        if(AndroidUtilities.getTabletOption() == 1){
            imgSize = AndroidUtilities.dp(50f);
            imgExt = "100_100";
        }else if(AndroidUtilities.getTabletOption() == 2){
            imgSize = AndroidUtilities.dp(60f);
            imgExt = "120_120";
        }
        mProfilePhotoReaction.setRoundRadius(imgSize);
        mProfilePhotoReaction.setPivotX(0);
        mProfilePhotoReaction.setPivotY(0);
        mProfilePhotoReaction.setImage((Prefs.getInt("alwaysShowNSFW", 1) == 1 || mTordObject.getRecipientProfileIsNSFW() != 1) ? mTordObject.getRecipientProfileSmall() : mTordObject.getRecipientProfileNSFW(), imgExt, ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_avatar_placeholder_small));

        // The counter value 1, 2 or 3 selects the received reaction field, and AndroidUtilities
        // maps that reaction code to a drawable. Any other counter value keeps the previous image.
        if(tordObject.getGameRateReceivedCounter() == 1){
            mEmojiReaction.setImageResource(AndroidUtilities.getReactionDrawable(tordObject.getGameAnswerReactionReceived1()));
        }else if(tordObject.getGameRateReceivedCounter() == 2){
            mEmojiReaction.setImageResource(AndroidUtilities.getReactionDrawable(tordObject.getGameAnswerReactionReceived2()));
        }else if(tordObject.getGameRateReceivedCounter() == 3){
            mEmojiReaction.setImageResource(AndroidUtilities.getReactionDrawable(tordObject.getGameAnswerReactionReceived3()));
        }
        slideRight(mReactionRoot);
    }

    @SuppressLint("SetTextI18n")
    private void initViews(){
        // MyHandler holds the activity only through a WeakReference, so its delayed messages do
        // not keep a destroyed screen in memory.
        mHandler = new MyHandler(this);
        mBack = findViewById(R.id.into_back);
        // Routed through onBackPressed so the task-root check there also applies to the toolbar
        // back button.
        mBack.setOnClickListener(v -> onBackPressed());
        ConstraintLayout pingHolder = findViewById(R.id.into_btn_ping_holder);
        pingHolder.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onPingHolderClicked();
            }
        });
        mUsername = findViewById(R.id.into_username);
        View mToolbar = findViewById(R.id.into_toolbar);
        // Both the toolbar and the small profile photo open the recipient profile through
        // onToolbarClicked.
        mToolbar.setOnClickListener(v -> onToolbarClicked());
        mTemplate = findViewById(R.id.my_template);
        mAdView = findViewById(R.id.adView);
        mProfilePhoto = findViewById(R.id.into_image);
        mProfilePhoto.setOnClickListener(v -> onToolbarClicked());
        mIntoLivesText = findViewById(R.id.into_lives_text);
        mRoundProgress = findViewById(R.id.into_round_progress);
        mVerified = findViewById(R.id.verified_indicator);
        mFavorite = findViewById(R.id.favorite_indicator);
        mPaidProfile = findViewById(R.id.into_profile_verified);
        mReactionRoot = findViewById(R.id.into_reaction_root);
        mEmojiReaction = findViewById(R.id.into_reaction);
        mRateRoot = findViewById(R.id.into_rate_root);
        mProfilePhotoReaction = findViewById(R.id.into_profile_image);
        mProfilePhotoRate = findViewById(R.id.into_profile_image_rate);
        mEmojiRate = findViewById(R.id.into_rate);
        mMore = findViewById(R.id.into_more);
        mMore.setOnClickListener(v -> onMoreClicked());
        // Countdown of 6000 ms with 1000 ms ticks. The seconds shown are truncated, so 5999 ms
        // left shows "5". The timer views are null-checked because they belong to the sheet
        // created later in showMessage.
        mCountDownTimer = new CountDownTimer(6000, 1000) {
            public void onTick(long millisUntilFinished) {
                if(mTimerBg != null && mTimerText != null){
                    mTimerBg.setVisibility(View.VISIBLE);
                    mTimerText.setVisibility(View.VISIBLE);
                    int seconds = (int) (millisUntilFinished / 1000);
                    mTimerText.setText(String.valueOf(seconds));
                }
            }
            // Closing the sheet also fires its dismiss listener, which cancels this timer and
            // posts code 3. The code 3 sent here does the same single thing, setting
            // mAnimationFinished, so the second message has no further effect.
            public void onFinish() {
                if(bottomSheet != null){
                    bottomSheet.dismiss();
                }
                Message message = Message.obtain();
                message.what = 3;
                mHandler.sendMessageDelayed(message, 300);
            }
        };
        // The explosion overlay is attached to this window once and reused for every lost-life
        // animation. Registering this activity as its listener lets onAnimationEnd restore the
        // lives counter afterwards.
        mExplosionField = ExplosionField.attach2Window(this);
        mExplosionField.setmListener(this);
        // Each observer added here has a matching removeObserver in onDestroy; adding an event to
        // one list means adding it to the other as well.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.emojiDidLoad);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordUpdateFavorite);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordAcceptTordReceived);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordPingSentSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordPingSentFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordInviteAccepted);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordInviteDeclined);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordPinged);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordPingReceived);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordRequestedSkipResult);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordRequestedSkipResultReceived);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordSubmitTord);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordAskTruth);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordAskDare);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordSkipTord);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordForceSkip);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordRequestedSkip);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordAnswerTruth);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordAnswerDare);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordRate);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordRateReceived);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordNextRound);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordNextRoundReceived);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordSubmitTordReceived);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordGameEnded);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordFinishActivity);
    }

    /**
     * Compares the stored action of mTordObject with the action in a freshly loaded record. If
     * they differ the game has moved on, so the screen for the new action is started with the
     * fresh record and this one closes. If the record is gone, the screen just closes.
     */
    private void checkActivityStatus(){
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if(tordObject == null){
            mFinishing = true;
            finish();
            return;
        }
        // When the two actions are equal nothing happens and the waiting screen stays. finish()
        // does not return from the calling method, so initData goes on filling views even after
        // this method has closed the screen.
        if(mTordObject.getTordAction() != tordObject.getTordAction()){
            mFinishing = true;
            Intent intent;
            // For most actions a recipientsTurn of 0 leads to the action screen and any other
            // value to a fresh WaitTordActivity with the new record. Action 7 always leads to
            // GameEndedActivity, and an unknown action closes the screen without starting
            // anything.
            switch (tordObject.getTordAction()){
                case 0: {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                    break;
                }
                case 1: {
                    intent = (tordObject.getRecipientsTurn() == 0) ? new Intent(getApplicationContext(), AcceptTordActivity.class) : new Intent(getApplicationContext(), WaitTordActivity.class);
                    break;
                }
                case 12: {
                    intent = (tordObject.getRecipientsTurn() == 0) ? new Intent(getApplicationContext(), SkipRequestedActivity.class) : new Intent(getApplicationContext(), WaitTordActivity.class);
                    break;
                }
                case 2: {
                    intent = (tordObject.getRecipientsTurn() == 0) ?  new Intent(getApplicationContext(), CreateTordActivity.class) : new Intent(getApplicationContext(), WaitTordActivity.class);
                    break;
                }
                case 3: {
                    intent = (tordObject.getRecipientsTurn() == 0) ? new Intent(getApplicationContext(), SubmitTordActivity.class) : new Intent(getApplicationContext(), WaitTordActivity.class);
                    break;
                }
                // Skip routing: with skipping on and the one skip for this question already used,
                // the answer screen opens; with skipping on and no skip used, the skip screen
                // opens; with skipping off, the answer screen opens. Example: skipping 1 and skips
                // used 0 leads to TruthSkipActivity.
                case 4: {
                    if(tordObject.getRecipientsTurn() == 0){
                        boolean hasUsedSkip = (tordObject.getAcctIdSkipsUsedThisQuestion() == 1);
                        boolean gameSkipping = (tordObject.getGameSkipping() == 1);
                        if(gameSkipping && hasUsedSkip){
                            intent = new Intent(getApplicationContext(), TruthAnswerActivity.class);
                        }else if(gameSkipping){
                            intent = new Intent(getApplicationContext(), TruthSkipActivity.class);
                        }else{
                            intent = new Intent(getApplicationContext(), TruthAnswerActivity.class);
                        }
                    }else{
                        intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                    }
                    break;
                }
                case 5: {
                    if(tordObject.getRecipientsTurn() == 0){
                        boolean hasUsedSkip = (tordObject.getAcctIdSkipsUsedThisQuestion() == 1);
                        boolean gameSkipping = (tordObject.getGameSkipping() == 1);
                        if(gameSkipping && hasUsedSkip){
                            intent = new Intent(getApplicationContext(), DareAnswerActivity.class);
                        }else if(gameSkipping){
                            intent = new Intent(getApplicationContext(), DareSkipActivity.class);
                        }else{
                            intent = new Intent(getApplicationContext(), DareAnswerActivity.class);
                        }
                    }else{
                        intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                    }
                    break;
                }
                case 6: {
                    intent = (tordObject.getRecipientsTurn() == 0) ? new Intent(getApplicationContext(), SubmitTordActivity.class) : new Intent(getApplicationContext(), WaitTordActivity.class);
                    break;
                }
                case 7: {
                    intent = new Intent(getApplicationContext(), GameEndedActivity.class);
                    break;
                }
                // When the mirrored waiting flag is 1, the answer screen opens whatever the turn
                // value is. Otherwise the turn value picks between the viewing screen and another
                // wait screen.
                case 8: {
                    if(tordObject.getGameMirroredRecipientWaiting() == 1){
                        intent = new Intent(getApplicationContext(), TruthAnswerActivity.class);
                    }else{
                        intent = (tordObject.getRecipientsTurn() == 0) ? new Intent(getApplicationContext(), TruthViewingActivity.class) : new Intent(getApplicationContext(), WaitTordActivity.class);
                    }
                    break;
                }
                case 9: {
                    if(tordObject.getGameMirroredRecipientWaiting() == 1){
                        intent = new Intent(getApplicationContext(), DareAnswerActivity.class);
                    }else {
                        intent = (tordObject.getRecipientsTurn() == 0) ? new Intent(getApplicationContext(), DareViewingActivity.class) : new Intent(getApplicationContext(), WaitTordActivity.class);
                    }
                    break;
                }
                case 10: {
                    intent = (tordObject.getRecipientsTurn() == 0) ? new Intent(getApplicationContext(), TordRateActivity.class) : new Intent(getApplicationContext(), WaitTordActivity.class);
                    break;
                }
                case 11: {
                    intent = (tordObject.getRecipientsTurn() == 0) ? new Intent(getApplicationContext(), RoundCompletedActivity.class) : new Intent(getApplicationContext(), WaitTordActivity.class);
                    break;
                }
                default: {
                    finish();
                    return;
                }
            }
            // Every target screen gets the freshly loaded record rather than mTordObject, so it
            // starts from the latest stored state.
            intent.putExtra("tordObject", tordObject);
            startActivity(intent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
        }
    }

    /**
     * Reloads the record by game id before opening the profile, so the profile screen and this
     * screen keep the latest values. It waits for result code 200, and onActivityResult closes
     * this screen when that result is RESULT_OK.
     */
    private void onToolbarClicked(){
        if(mTordObject == null){
            return;
        }
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if(tordObject == null){
            return;
        }
        mTordObject = tordObject;
        Intent intent = new Intent(WaitTordActivity.this, ViewTordProfileActivity.class);
        intent.putExtra("tordObject", mTordObject);
        startActivityForResult(intent, 200);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    /**
     * Checks run in this order: recipient deleted (toast), recipient blocked either way (block
     * dialog), record missing (nothing happens), cooldown still running (toast with the time
     * left), too many pings (toast). Only after all of these does it send the ping.
     */
    private void onPingHolderClicked() {
        if (helper.hasUserBeenDeleted(mTordObject.getRecipientAcctId())) {
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_deleted, mTordObject.getRecipientUsername()), Toast.LENGTH_SHORT).show();
            return;
        }
        if(helper.isUserBlocked(mTordObject.getRecipientAcctId())) {
            onBlockDialog(mTordObject.getRecipientUsername(), mTordObject.getRecipientAcctId());
            return;
        }
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if(tordObject == null){
            return;
        }
        // getTimePingSent is compared as the earliest time the next ping is allowed.
        long now = AndroidUtilities.getCurrentTime();
        long delay = tordObject.getTimePingSent();
        if (now < delay) {
            long waitTime = delay - now;
            // Example: 125000 ms left gives 125 % 60 = 5 seconds and 2 % 60 = 2 minutes, formatted
            // as "02 minutes and 05 seconds".
            int seconds = (int) (waitTime / 1000) % 60 ;
            int minutes = (int) ((waitTime / (1000*60)) % 60);
            String time = String.format("%02d minutes and %02d seconds", minutes, seconds);
            Toast.makeText(getApplicationContext(), getString(R.string.into_dare_ping_again_in, time), Toast.LENGTH_SHORT).show();
            return;
        }
        // A count of 0 to 3 may ping again; 4 or more gets the maximum-reached toast.
        if (tordObject.getTotalPingsSent() > 3) {
            Toast.makeText(getApplicationContext(), getString(R.string.into_dare_ping_max), Toast.LENGTH_SHORT).show();
            return;
        }
        // The progress dialog stays up until a ping success or failure event, the network-failure
        // branch, or the 90-second timeout.
        showProgressBar(getString(R.string.into_progress_dialog_sending_ping));
        mNetworkHandler = new Handler(msg -> {
            // what == 1: network is available
            if (msg.what == 1) {
                // Code 0 with the game id acts as a 90-second timeout. The ping success and
                // failure events remove it, and if it fires, MyHandler cancels the unique work
                // named by the game id string and reports failure.
                Message timer = Message.obtain();
                timer.what = 0;
                timer.obj = mTordObject.getGameId();
                mHandler.sendMessageDelayed(timer, 90000);
                WorkLauncher.scheduleTordPingService(mTordObject.getGameId());
            } else {
                hideProgressBar();
                Toast.makeText(getApplicationContext(), R.string.into_toast_dare_ping_failed_connection, Toast.LENGTH_SHORT).show();
            }
            return true;
        });
        NetworkUtils.isNetworkAvailable(mNetworkHandler);
    }

    /**
     * A saved state takes priority over the intent, and both paths go through
     * onRestoreInstanceState or the extras to set mTordObject. If neither gives a record, every
     * view keeps its layout default.
     */
    private void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        } else {
            if (getIntent() != null && getIntent().getExtras() != null) {
                mTordObject = getIntent().getExtras().getParcelable("tordObject");
                // Opening from a notification forces isInFront to true before
                // localTordFinishActivity is posted. Since this screen is already registered as an
                // observer, it ignores that event, while other instances that are not in front
                // finish.
                if (getIntent().hasExtra("notification")) {
                    isInFront = true;
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityUpdateTabDareFragment);
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordFinishActivity);
                }
            }
        }
        if(mTordObject != null){

            // Removes any notifications still shown for this game, because the user is now looking
            // at it.
            notificationManager.cancel(mTordObject.getGameAnswerRateNotification());
            notificationManager.cancel(mTordObject.getInviteResponseNotification());
            notificationManager.cancel(mTordObject.getGameMirroredAnswerBgNotification());
            notificationManager.cancel(mTordObject.getPingNotification1());
            notificationManager.cancel(mTordObject.getPingNotification2());
            notificationManager.cancel(mTordObject.getPingNotification3());
            notificationManager.cancel(mTordObject.getGameTordRequestSkipNotification());
            notificationManager.cancel(mTordObject.getGameTordRequestSkipResultNotification());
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
            // Runs before the header is filled. If the game has moved on, the next screen is
            // already starting while the code below fills views of a screen that is closing.
            checkActivityStatus();
            String emayUsername = mTordObject.getRecipientUsername();
            // Capitalises only the first character, for example "sam" becomes "Sam". It expects a
            // non-empty username, because substring(0, 1) throws on an empty string.
            emayUsername = emayUsername.substring(0, 1).toUpperCase() + emayUsername.substring(1);
            mUsername.setText(emayUsername);
            // The header avatar is 20dp with "48_48" on phones and 22.5dp with "60_60" for any
            // tablet option above 0.
            int imgSize = AndroidUtilities.dp(20);
            String imgExt = "48_48";
            if(AndroidUtilities.getTabletOption() > 0){
                imgSize = AndroidUtilities.dp(22.5f);
                imgExt = "60_60";
            }
            mProfilePhoto.setRoundRadius(imgSize);
            mProfilePhoto.setPivotX(0);
            mProfilePhoto.setPivotY(0);
            mProfilePhoto.setImage((Prefs.getInt("alwaysShowNSFW", 1) == 1 || mTordObject.getRecipientProfileIsNSFW() != 1) ? mTordObject.getRecipientProfileSmall() : mTordObject.getRecipientProfileNSFW(), imgExt, ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_avatar_placeholder_small));
            // The lives counter appears only when the game's lives setting is 1, and it shows this
            // account's remaining lives.
            if(mTordObject.getGameLives() == 1){
                mIntoLivesText.setVisibility(View.VISIBLE);
                mIntoLivesText.setText(String.valueOf(mTordObject.getAcctIdLivesLeft()));
            }
            // The paid-profile badge is checked only inside the verified branch, so an unverified
            // paid profile shows neither badge.
            if(mTordObject.getRecipientVerified() == 1){
                mVerified.setVisibility(View.VISIBLE);
                if(mTordObject.getRecipientProfileType() == 1){
                    mPaidProfile.setVisibility(View.VISIBLE);
                }
            }
            if (helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId())) {
                mFavorite.setVisibility(View.VISIBLE);
            }
            // Mirrored games, with mode 2 and play style 2, count mirrored completed turns out of
            // 5; every other game counts traditional turns out of 3. Example: 2 traditional turns
            // reads "2 / 3".
            String progress = String.valueOf(mTordObject.getGameMode() == 2 && mTordObject.getGamePlayStyle() == 2 ? mTordObject.getGameMirroredTotalCompletedTurns() : mTordObject.getGameTraditionalTotalCompletedTurns());
            setRoundProgress(progress);
            // Passing true sets mHasAnimation when an unviewed reaction message is shown, so a
            // submit event that arrives while the sheet is open waits until the sheet is closed.
            showMessage(true);
        }
    }

    private void initDrawables() {
        // Two separate selector drawables are built because one Drawable instance shared by two
        // views would share its bounds and pressed state between them.
        Drawable btnBackground = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.fashion_white_85));
        Drawable btnBackground1 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.fashion_white_85));
        mBack.setBackground(btnBackground);
        mMore.setBackground(btnBackground1);
    }

    /**
     * The theme depends on text size and tablet option; tablet options 1 and 2 both use the
     * tablet_1 styles. The starting message is replaced on every showProgressBar call.
     */
    private void initProgressDialog() {
        int theme = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tord_large : R.style.into_progress_style_tord;
        if(AndroidUtilities.getTabletOption() == 1){
            theme = !Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tablet_1_tord : R.style.into_progress_style_tablet_1_tord_large;
        }else if(AndroidUtilities.getTabletOption() == 2){
            theme = !Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tablet_1_tord : R.style.into_progress_style_tablet_1_tord_large;
        }
        mProgressDialog = new ProgressDialog(this, theme);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_blocking));
        mProgressDialog.setCancelable(false);
    }

    private void initAds() {
        // The native template ad loads only when there is no active subscription and both ad
        // approvals are set; the banner AdView stays hidden in both branches. onPause, onResume
        // and onDestroy repeat the same three-preference test before touching mAdView.
        if (!Prefs.getBoolean("userSubscriptionActive", false) && Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false)) {
            mAdLoader = new AdLoader.Builder(DareApp.getInstance(), "YOUR_AD_UNIT_ID")
                    .forNativeAd(nativeAd -> {
                        // The template becomes visible only once an ad has actually loaded, so a
                        // failed load leaves it at its layout state.
                        mTemplate.setNativeAd(nativeAd);
                        mTemplate.setVisibility(View.VISIBLE);
                    }).build();
            mAdLoader.loadAd(new AdRequest.Builder().build());
            mAdView.setVisibility(View.GONE);
        }else{
            mAdView.setVisibility(View.GONE);
            mTemplate.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a read-only sheet listing the game's settings, built from the mTordObject snapshot
     * rather than a reloaded record.
     */
    private void showGameSettings() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        View contentView = getLayoutInflater().inflate(R.layout.bottom_sheet_tord_game_settings, null);
        builder.setCustomView(contentView);

        MultiStateView multiStateView = ViewUtil.findById(contentView, R.id.into_multi_state);
        RecyclerView recyclerView = ViewUtil.findById(contentView, R.id.into_recycler_view);
        int gameMode = mTordObject.getGameMode();
        int gamePlayStyle = mTordObject.getGamePlayStyle();
        int gameContent = mTordObject.getGameContent();
        int lives = mTordObject.getGameLives();
        int skipping = mTordObject.getGameSkipping();
        int timeLimit = mTordObject.getGameTimeLimit();


        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        // The six entries differ only in their first argument, 1 to 6; the remaining setting
        // values are the same for every entry and come from mTordObject.
        List<AcceptTordObject> list = new ArrayList<>();
        list.add(new AcceptTordObject(1, gameMode, gamePlayStyle, gameContent, lives, skipping, timeLimit));
        list.add(new AcceptTordObject(2, gameMode, gamePlayStyle, gameContent, lives, skipping, timeLimit));
        list.add(new AcceptTordObject(3, gameMode, gamePlayStyle, gameContent, lives, skipping, timeLimit));
        list.add(new AcceptTordObject(4, gameMode, gamePlayStyle, gameContent, lives, skipping, timeLimit));
        list.add(new AcceptTordObject(5, gameMode, gamePlayStyle, gameContent, lives, skipping, timeLimit));
        list.add(new AcceptTordObject(6, gameMode, gamePlayStyle, gameContent, lives, skipping, timeLimit));
        RecyclerView.Adapter adapter = new GameSettingsAdapter(this, list);
        recyclerView.setAdapter(adapter);
        // The state is switched straight to CONTENT because the list is built in memory and has
        // nothing to load.
        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        BottomSheet sheet = builder.create();
        sheet.setAllowNestedScroll(true);
        sheet.show();
        sheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_dare_bg_dark));
    }

    @SuppressLint("SetTextI18n")
    private void onMoreClicked() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        View contentView = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.bottom_sheet_more_large : R.layout.bottom_sheet_more, null);
        builder.setCustomView(contentView);
        BottomSheet sheet = builder.create();
        sheet.show();
        sheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));

        if(mTordObject == null){
            return;
        }
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if(tordObject == null){
            return;
        }

        LinearLayout broken = ViewUtil.findById(contentView, R.id.fragment_history_bottom_sheet_broken);
        ConstraintLayout statusDialog = contentView.findViewById(R.id.fragment_history_bottom_sheet_status);
        // The status row starts disabled and becomes tappable, opening the refund dialog, only for
        // session status 1 or 2.
        statusDialog.setEnabled(false);
        statusDialog.setOnClickListener(v -> onRefundDialog());

        // The session status row appears only for games with a session id.
        if(!TextUtils.isEmpty(tordObject.getTordSessionId())){

            TextView statusText = statusDialog.findViewById(R.id.statusText);
            View statusBg = statusDialog.findViewById(R.id.statusBg);
            View statusHelp = statusDialog.findViewById(R.id.statusHelp);
            // The default text and colour are those of status 1. Statuses 2, 3, 4 and 5 override
            // them, and status 5 reuses the colour of status 4.
            String status = getString(R.string.chatSession1);
            if(tordObject.getTordSessionStatus() == 1 || tordObject.getTordSessionStatus() == 2){
                statusDialog.setEnabled(true);
                statusHelp.setVisibility(View.VISIBLE);
            }
            AndroidUtilities.setActivationColor(statusBg.getBackground(), R.color.chatSession1);
            statusText.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.chatSession1));
            // Status 2 takes this branch, and so does status -1 when the user's own profile type
            // is 1. Examples: user type 1 and status 2 gives chatSessionPaid2; user type 1 and
            // status -1 gives chatSession2; user type 0 and status 2 gives chatSession2.
            if(tordObject.getTordSessionStatus() == 2 || (Prefs.getInt("userProfileType", 0) == 1 && tordObject.getTordSessionStatus() == -1)){
                status = getString((Prefs.getInt("userProfileType", 0) == 1 && tordObject.getTordSessionStatus() != -1) ? R.string.chatSessionPaid2 : R.string.chatSession2);
                statusText.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.chatSession2));
                AndroidUtilities.setActivationColor(statusBg.getBackground(), R.color.chatSession2);
            }else if(tordObject.getTordSessionStatus() == 3){
                status = getString(R.string.chatSession3);
                statusText.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.chatSession3));
                AndroidUtilities.setActivationColor(statusBg.getBackground(), R.color.chatSession3);
            }else if(tordObject.getTordSessionStatus() == 4){
                status = getString(R.string.chatSession4);
                statusText.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.chatSession4));
                AndroidUtilities.setActivationColor(statusBg.getBackground(), R.color.chatSession4);
            }else if(tordObject.getTordSessionStatus() == 5){
                status = getString(R.string.chatSession5);
                statusText.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.chatSession4));
                AndroidUtilities.setActivationColor(statusBg.getBackground(), R.color.chatSession4);
            }
            statusText.setText(status);
            statusDialog.setVisibility(View.VISIBLE);
        }

        // The limits, likes, favourite and end rows below read the mTordObject snapshot, while the
        // status row above used the reloaded record.
        String emayUsername = mTordObject.getRecipientUsername();
        emayUsername = emayUsername.substring(0, 1).toUpperCase() + emayUsername.substring(1);
        TextView limitsText = ViewUtil.findById(contentView, R.id.limitsText);
        TextView likesText = ViewUtil.findById(contentView, R.id.likesText);
        LinearLayout limits = ViewUtil.findById(contentView, R.id.fragment_history_bottom_sheet_limits);
        LinearLayout likes = ViewUtil.findById(contentView, R.id.fragment_history_bottom_sheet_likes);

        // Each of the limits and likes rows is shown only when the recipient has a non-empty value
        // for it.
        if(!TextUtils.isEmpty(mTordObject.getRecipientLimits())){
            limitsText.setText(getString(R.string.chatLimits, emayUsername));
            limits.setVisibility(View.VISIBLE);
        }else{
            limits.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(mTordObject.getRecipientLikes())){
            likesText.setText(getString(R.string.chatLikes, emayUsername));
            likes.setVisibility(View.VISIBLE);
        }else{
            likes.setVisibility(View.GONE);
        }

        // The new sheet is shown before this one is dismissed; showLimits and showLikes reload the
        // record themselves.
        limits.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showLimits();
                sheet.dismiss();
            }
        });

        likes.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showLikes();
                sheet.dismiss();
            }
        });

        LinearLayout history = ViewUtil.findById(contentView, R.id.fragment_history_bottom_sheet_history);
        history.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // History counts as empty when neither the first sent nor the first received
                // choice is set, and then a toast is shown instead of the sheet.
                if(mTordObject.getGameAnswerChoiceSent1() == 0 && mTordObject.getGameAnswerChoiceReceived1() == 0){
                    Toast.makeText(getApplicationContext(), getString(R.string.into_toast_no_history), Toast.LENGTH_SHORT).show();
                }else{
                    showHistory();
                    sheet.dismiss();
                }
            }
        });

        LinearLayout settings = ViewUtil.findById(contentView, R.id.fragment_history_bottom_sheet_settings);
        settings.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The sheet is dismissed first, then the settings sheet opens.
                sheet.dismiss();
                showGameSettings();
            }
        });

        LinearLayout favourite = ViewUtil.findById(contentView, R.id.fragment_history_bottom_sheet_favourite);
        TextView favText = ViewUtil.findById(contentView, R.id.favText);
        ImageView favIcon = ViewUtil.findById(contentView, R.id.favIcon);
        // The favourite state is read once when the sheet opens. The label, the icon and the click
        // action all use this snapshot, so a tap always flips the state that was displayed.
        boolean hasFavoritedByYou = helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId());
        favIcon.setImageResource(hasFavoritedByYou ? R.drawable.msg_unfave : R.drawable.msg_fave);
        favText.setText(hasFavoritedByYou ? getString(R.string.chatUnFavorite, emayUsername) : getString(R.string.chatFavorite, emayUsername));
        favourite.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Each direction schedules the server work, updates the local table and updates
                // the cached list. The header star is then recomputed from helper rather than from
                // the snapshot.
                if (hasFavoritedByYou) {
                    WorkLauncher.scheduleUnFavoriteJob(mTordObject.getRecipientAcctId());
                    helper.deleteFavoriteByYou(mTordObject.getRecipientAcctId());
                    AndroidUtilities.updateFavoriteObject(mTordObject.getRecipientAcctId());
                } else {
                    WorkLauncher.scheduleFavoriteJob(mTordObject.getRecipientAcctId());
                    helper.insertFavoritedByYou(mTordObject.getRecipientAcctId());
                    AndroidUtilities.updateYourFavoriteList(mTordObject.getRecipientAcctId(), mTordObject.getRecipientUsername(), mTordObject.getRecipientProfileSmall(), mTordObject.getRecipientProfileNSFW(), mTordObject.getRecipientProfileIsNSFW(), mTordObject.getRecipientInfoCountry(), mTordObject.getGameShowCountry(), mTordObject.getRecipientVerified(), mTordObject.getRecipientProfileType(), mTordObject.getRecipientInfoAge(), mTordObject.getRecipientInfoShowAge(), mTordObject.getRecipientInfoGender(), mTordObject.getRecipientInfoPersonality());
                }
                mFavorite.setVisibility(helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId()) ? View.VISIBLE : View.GONE);
                // Both list screens are told to refresh the entries of this account.
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByAccountId, mTordObject.getRecipientAcctId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mTordObject.getRecipientAcctId());
                sheet.dismiss();
            }
        });

        LinearLayout completeChat = contentView.findViewById(R.id.fragment_history_bottom_sheet_delete);
        TextView completeText = completeChat.findViewById(R.id.endText);
        // For a session game, a user whose own profile type is 1 gets no end button at all; other
        // users see it relabelled as completing the session.
        if(!TextUtils.isEmpty(mTordObject.getTordSessionId())){
            if(Prefs.getInt("userProfileType", 0) == 1){
                completeChat.setVisibility(View.GONE);
            }else{
                completeText.setText(getString(R.string.completeSession));
            }
        }
        completeChat.setOnClickListener(v -> {
            // A session with a paid recipient goes through the completion dialog and rating. Every
            // other case ends the game locally at once: notifications cancelled, the game marked
            // ended with action 7 and reason 12, deletion work scheduled, lists refreshed and the
            // screen closed.
            if(!TextUtils.isEmpty(mTordObject.getTordSessionId()) && mTordObject.getRecipientProfileType() == 1){
                completeTordSession();
            }else{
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
                // These updates use the tordObject loaded when the sheet opened, not a reload at
                // the moment of the tap.
                helper.updateAddNewEndedGame(tordObject.getGameId(), 1);
                helper.updateAddNewTordGame(tordObject.getGameId(), 0);
                helper.updateAddNewEndedGameViewed(2, 0);
                helper.updateInviteResponseStatus(tordObject.getGameId(), 1);
                helper.updateTordLastUpdatedTime(tordObject.getGameId(), AndroidUtilities.getCurrentTime());
                helper.updateTordAction(tordObject.getGameId(), 7);
                helper.updateGameEndedReason(tordObject.getGameId(), 12);
                WorkLauncher.scheduleTordDeleteGame(tordObject.getGameId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListDeletedByGameId, tordObject.getGameId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentUpdateEndedGames);
                // mFinishing is not set on this path, so the finish override plays the back-slide
                // transition.
                finish();
                sheet.dismiss();
            }
        });
    }

    /**
     * Mirrored games show only received history without tabs. Other games show tabs, load the sent
     * tab first, and reload the same rows each time the tab changes.
     */
    private void showHistory() {
        if(mTordObject == null){
            return;
        }
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        View contentView = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.bottom_sheet_history_large : R.layout.bottom_sheet_history, null);
        builder.setCustomView(contentView);
        TabLayout tabLayout = ViewUtil.findById(contentView, R.id.into_tab_layout);
        if(mTordObject.getGameMode() == 2 && mTordObject.getGamePlayStyle() == 2){
            tabLayout.setVisibility(View.GONE);
            loadReceivedHistory(contentView);
        }else{
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Both loaders write into the same five rows, so each of them has to set the
                    // visibility of every view it touches, or values from the other tab would stay
                    // visible.
                    mHistoryPosition = tab.getPosition();
                    if(mHistoryPosition == 0){
                        loadSentHistory(contentView);
                    }else{
                        loadReceivedHistory(contentView);
                    }

                }
                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
            loadSentHistory(contentView);
        }
        BottomSheet sheet = builder.create();
        sheet.show();
        sheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));
    }

    @SuppressLint("SetTextI18n")
    private void loadSentHistory(View rootView) {
        if(mTordObject.getGameAnswerChoiceSent1() > 0){
            ImageView message1 = ViewUtil.findById(rootView, R.id.into_message_1);
            Drawable btnBackground1 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
            message1.setBackground(btnBackground1);
            // The message icon opens the reaction message of this slot, with false meaning the
            // sent side.
            message1.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(1, false);
                }
            });
            ImageView reaction1 = ViewUtil.findById(rootView, R.id.into_reaction_1);
            reaction1.setVisibility(View.VISIBLE);
            ImageView rate1 = ViewUtil.findById(rootView, R.id.into_rate_1);
            rate1.setVisibility(View.VISIBLE);
            ImageView choice1 = ViewUtil.findById(rootView, R.id.into_choice_1);
            choice1.setVisibility(View.VISIBLE);
            choice1.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceSent1() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView choiceName1 = ViewUtil.findById(rootView, R.id.into_choice_1_count);
            choiceName1.setVisibility(View.VISIBLE);
            TextView choiceText1 = ViewUtil.findById(rootView, R.id.into_choice_1_text);
            choiceText1.setVisibility(View.VISIBLE);
            String choiceSent1 = mTordObject.getGameAnswerChoiceTextSent1();
            // The reaction icon is shown only for a positive reaction code, and AndroidUtilities
            // maps that code to the drawable.
            if(mTordObject.getGameAnswerReactionSent1() > 0){
                reaction1.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent1()));
            }else{
                reaction1.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(mTordObject.getGameReactionMessage1())){
                message1.setVisibility(View.VISIBLE);
            }else{
                message1.setVisibility(View.GONE);
            }
            // -1 means no rate yet and clears the image. 1 shows thumbs up; any other
            // value shows thumbs down.
            if(mTordObject.getGameAnswerRateSent1() > -1){
                rate1.setImageResource(mTordObject.getGameAnswerRateSent1() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            }else{
                rate1.setImageDrawable(null);
            }
            choiceText1.setText(choiceSent1);
            ImageView arrow1 = ViewUtil.findById(rootView, R.id.into_choice_1_icon);
            arrow1.setVisibility(View.VISIBLE);
        }else {
            // An empty first slot shows the "no sent history" text and makes its icons INVISIBLE,
            // which keeps the row height. Empty later slots use GONE instead.
            TextView choiceText1 = ViewUtil.findById(rootView, R.id.into_choice_1_text);
            choiceText1.setVisibility(View.VISIBLE);
            choiceText1.setText(getString(R.string.no_sent_history));
            ImageView message1 = ViewUtil.findById(rootView, R.id.into_message_1);
            message1.setVisibility(View.GONE);
            ImageView reaction1 = ViewUtil.findById(rootView, R.id.into_reaction_1);
            reaction1.setVisibility(View.GONE);
            ImageView rate1 = ViewUtil.findById(rootView, R.id.into_rate_1);
            rate1.setVisibility(View.GONE);
            TextView choiceName1 = ViewUtil.findById(rootView, R.id.into_choice_1_count);
            choiceName1.setVisibility(View.INVISIBLE);
            ImageView choice1 = ViewUtil.findById(rootView, R.id.into_choice_1);
            choice1.setVisibility(View.INVISIBLE);
            ImageView arrow1 = ViewUtil.findById(rootView, R.id.into_choice_1_icon);
            arrow1.setVisibility(View.INVISIBLE);
        }
        // Slots 2 to 4 follow slot 1, but an empty slot collapses every view of its row with GONE
        // and shows no placeholder text.
        if(mTordObject.getGameAnswerChoiceSent2() > 0){
            ImageView message2 = ViewUtil.findById(rootView, R.id.into_message_2);
            Drawable btnBackground2 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
            message2.setBackground(btnBackground2);
            message2.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(2, false);
                }
            });
            ImageView reaction2 = ViewUtil.findById(rootView, R.id.into_reaction_2);
            reaction2.setVisibility(View.VISIBLE);
            ImageView rate2 = ViewUtil.findById(rootView, R.id.into_rate_2);
            ImageView choice2 = ViewUtil.findById(rootView, R.id.into_choice_2);
            rate2.setVisibility(View.VISIBLE);
            choice2.setVisibility(View.VISIBLE);
            choice2.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceSent2() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView choiceName2 = ViewUtil.findById(rootView, R.id.into_choice_2_count);
            choiceName2.setVisibility(View.VISIBLE);
            TextView choiceText2 = ViewUtil.findById(rootView, R.id.into_choice_2_text);
            choiceText2.setVisibility(View.VISIBLE);
            String choiceSent2 = mTordObject.getGameAnswerChoiceTextSent2();
            // Debug logging of the second slot's reaction and rate values.
            Log.d(TAG, "getGameAnswerReactionSent2 == " + mTordObject.getGameAnswerReactionSent2());
            Log.d(TAG, "getGameAnswerRateSent2 == " + mTordObject.getGameAnswerRateSent2());
            if(mTordObject.getGameAnswerReactionSent2() > 0){
                reaction2.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent2()));
            }else{
                reaction2.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(mTordObject.getGameReactionMessage2())){
                message2.setVisibility(View.VISIBLE);
            }else{
                message2.setVisibility(View.GONE);
            }
            if(mTordObject.getGameAnswerRateSent2() > -1){
                rate2.setImageResource(mTordObject.getGameAnswerRateSent2() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            }else{
                rate2.setImageDrawable(null);
            }
            choiceText2.setText(choiceSent2);
            ImageView arrow2 = ViewUtil.findById(rootView, R.id.into_choice_2_icon);
            arrow2.setVisibility(View.VISIBLE);
        }else {
            TextView choiceText2 = ViewUtil.findById(rootView, R.id.into_choice_2_text);
            choiceText2.setVisibility(View.GONE);
            ImageView message2 = ViewUtil.findById(rootView, R.id.into_message_2);
            message2.setVisibility(View.GONE);
            ImageView reaction2 = ViewUtil.findById(rootView, R.id.into_reaction_2);
            reaction2.setVisibility(View.GONE);
            ImageView rate2 = ViewUtil.findById(rootView, R.id.into_rate_2);
            rate2.setVisibility(View.GONE);
            TextView choiceName2 = ViewUtil.findById(rootView, R.id.into_choice_2_count);
            choiceName2.setVisibility(View.GONE);
            ImageView choice2 = ViewUtil.findById(rootView, R.id.into_choice_2);
            choice2.setVisibility(View.GONE);
            ImageView arrow2 = ViewUtil.findById(rootView, R.id.into_choice_2_icon);
            arrow2.setVisibility(View.GONE);
        }
        if(mTordObject.getGameAnswerChoiceSent3() > 0){
            ImageView message3 = ViewUtil.findById(rootView, R.id.into_message_3);
            Drawable btnBackground3 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
            message3.setBackground(btnBackground3);
            message3.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(3, false);
                }
            });
            ImageView reaction3 = ViewUtil.findById(rootView, R.id.into_reaction_3);
            reaction3.setVisibility(View.VISIBLE);
            ImageView rate3 = ViewUtil.findById(rootView, R.id.into_rate_3);
            ImageView choice3 = ViewUtil.findById(rootView, R.id.into_choice_3);
            rate3.setVisibility(View.VISIBLE);
            choice3.setVisibility(View.VISIBLE);
            choice3.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceSent3() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView choiceName3 = ViewUtil.findById(rootView, R.id.into_choice_3_count);
            choiceName3.setVisibility(View.VISIBLE);
            TextView choiceText3 = ViewUtil.findById(rootView, R.id.into_choice_3_text);
            choiceText3.setVisibility(View.VISIBLE);
            String choiceSent3 = mTordObject.getGameAnswerChoiceTextSent3();
            if(mTordObject.getGameAnswerReactionSent3() > 0){
                reaction3.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent3()));
            }else{
                reaction3.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(mTordObject.getGameReactionMessage3())){
                message3.setVisibility(View.VISIBLE);
            }else{
                message3.setVisibility(View.GONE);
            }
            if(mTordObject.getGameAnswerRateSent3() > -1){
                rate3.setImageResource(mTordObject.getGameAnswerRateSent3() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            }else{
                rate3.setImageDrawable(null);
            }
            choiceText3.setText(choiceSent3);
            ImageView arrow3 = ViewUtil.findById(rootView, R.id.into_choice_3_icon);
            arrow3.setVisibility(View.VISIBLE);
        }else {
            TextView choiceText3 = ViewUtil.findById(rootView, R.id.into_choice_3_text);
            choiceText3.setVisibility(View.GONE);
            ImageView message3 = ViewUtil.findById(rootView, R.id.into_message_3);
            message3.setVisibility(View.GONE);
            ImageView reaction3 = ViewUtil.findById(rootView, R.id.into_reaction_3);
            reaction3.setVisibility(View.GONE);
            ImageView rate3 = ViewUtil.findById(rootView, R.id.into_rate_3);
            rate3.setVisibility(View.GONE);
            TextView choiceName3 = ViewUtil.findById(rootView, R.id.into_choice_3_count);
            choiceName3.setVisibility(View.GONE);
            ImageView choice3 = ViewUtil.findById(rootView, R.id.into_choice_3);
            choice3.setVisibility(View.GONE);
            ImageView arrow3 = ViewUtil.findById(rootView, R.id.into_choice_3_icon);
            arrow3.setVisibility(View.GONE);
        }
        if(mTordObject.getGameAnswerChoiceSent4() > 0){
            ImageView message4 = ViewUtil.findById(rootView, R.id.into_message_4);
            Drawable btnBackground4 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
            message4.setBackground(btnBackground4);
            message4.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(4, false);
                }
            });
            ImageView reaction4 = ViewUtil.findById(rootView, R.id.into_reaction_4);
            reaction4.setVisibility(View.VISIBLE);
            ImageView rate4 = ViewUtil.findById(rootView, R.id.into_rate_4);
            ImageView choice4 = ViewUtil.findById(rootView, R.id.into_choice_4);
            rate4.setVisibility(View.VISIBLE);
            choice4.setVisibility(View.VISIBLE);
            choice4.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceSent4() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView choiceName4 = ViewUtil.findById(rootView, R.id.into_choice_4_count);
            choiceName4.setVisibility(View.VISIBLE);
            TextView choiceText4 = ViewUtil.findById(rootView, R.id.into_choice_4_text);
            choiceText4.setVisibility(View.VISIBLE);
            String choiceSent4 = mTordObject.getGameAnswerChoiceTextSent4();
            if(mTordObject.getGameAnswerReactionSent4() > 0){
                reaction4.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent4()));
            }else{
                reaction4.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(mTordObject.getGameReactionMessage4())){
                message4.setVisibility(View.VISIBLE);
            }else{
                message4.setVisibility(View.GONE);
            }
            if(mTordObject.getGameAnswerRateSent4() > -1){
                rate4.setImageResource(mTordObject.getGameAnswerRateSent4() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            }else{
                rate4.setImageDrawable(null);
            }
            choiceText4.setText(choiceSent4);
            ImageView arrow4 = ViewUtil.findById(rootView, R.id.into_choice_4_icon);
            arrow4.setVisibility(View.VISIBLE);
        }else {
            TextView choiceText4 = ViewUtil.findById(rootView, R.id.into_choice_4_text);
            choiceText4.setVisibility(View.GONE);
            ImageView message4 = ViewUtil.findById(rootView, R.id.into_message_4);
            message4.setVisibility(View.GONE);
            ImageView reaction4 = ViewUtil.findById(rootView, R.id.into_reaction_4);
            reaction4.setVisibility(View.GONE);
            ImageView rate4 = ViewUtil.findById(rootView, R.id.into_rate_4);
            rate4.setVisibility(View.GONE);
            TextView choiceName4 = ViewUtil.findById(rootView, R.id.into_choice_4_count);
            choiceName4.setVisibility(View.GONE);
            ImageView choice4 = ViewUtil.findById(rootView, R.id.into_choice_4);
            choice4.setVisibility(View.GONE);
            ImageView arrow4 = ViewUtil.findById(rootView, R.id.into_choice_4_icon);
            arrow4.setVisibility(View.GONE);
        }
        // Slot 5 fills the same views as the earlier slots except the arrow icon, which this
        // method never changes.
        if(mTordObject.getGameAnswerChoiceSent5() > 0){
            ImageView message5 = ViewUtil.findById(rootView, R.id.into_message_5);
            Drawable btnBackground5 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
            message5.setBackground(btnBackground5);
            message5.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(5, false);
                }
            });
            ImageView reaction5 = ViewUtil.findById(rootView, R.id.into_reaction_5);
            reaction5.setVisibility(View.VISIBLE);
            ImageView rate5 = ViewUtil.findById(rootView, R.id.into_rate_5);
            ImageView choice5 = ViewUtil.findById(rootView, R.id.into_choice_5);
            rate5.setVisibility(View.VISIBLE);
            choice5.setVisibility(View.VISIBLE);
            choice5.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceSent5() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView choiceName5 = ViewUtil.findById(rootView, R.id.into_choice_5_count);
            choiceName5.setVisibility(View.VISIBLE);
            TextView choiceText5 = ViewUtil.findById(rootView, R.id.into_choice_5_text);
            choiceText5.setVisibility(View.VISIBLE);
            String choiceSent5 = mTordObject.getGameAnswerChoiceTextSent5();
            if(mTordObject.getGameAnswerReactionSent5() > 0){
                reaction5.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent5()));
            }else{
                reaction5.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(mTordObject.getGameReactionMessage5())){
                message5.setVisibility(View.VISIBLE);
            }else{
                message5.setVisibility(View.GONE);
            }
            if(mTordObject.getGameAnswerRateSent5() > -1){
                rate5.setImageResource(mTordObject.getGameAnswerRateSent5() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            }else{
                rate5.setImageDrawable(null);
            }
            choiceText5.setText(choiceSent5);
        }else {
            ImageView message5 = ViewUtil.findById(rootView, R.id.into_message_5);
            message5.setVisibility(View.GONE);
            ImageView reaction5 = ViewUtil.findById(rootView, R.id.into_reaction_5);
            reaction5.setVisibility(View.GONE);
            ImageView rate5 = ViewUtil.findById(rootView, R.id.into_rate_5);
            rate5.setVisibility(View.GONE);
            TextView choiceName5 = ViewUtil.findById(rootView, R.id.into_choice_5_count);
            choiceName5.setVisibility(View.GONE);
            ImageView choice5 = ViewUtil.findById(rootView, R.id.into_choice_5);
            choice5.setVisibility(View.GONE);
            TextView choiceText5 = ViewUtil.findById(rootView, R.id.into_choice_5_text);
            choiceText5.setVisibility(View.GONE);
        }
    }

    @SuppressLint("SetTextI18n")
    private void loadReceivedHistory(View rootView) {
        if(mTordObject.getGameAnswerChoiceReceived1() > 0){
            ImageView message1 = ViewUtil.findById(rootView, R.id.into_message_1);
            Drawable btnBackground1 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
            message1.setBackground(btnBackground1);
            message1.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(1, true);
                }
            });
            ImageView reaction1 = ViewUtil.findById(rootView, R.id.into_reaction_1);
            reaction1.setVisibility(View.VISIBLE);
            ImageView rate1 = ViewUtil.findById(rootView, R.id.into_rate_1);
            rate1.setVisibility(View.VISIBLE);
            ImageView choice1 = ViewUtil.findById(rootView, R.id.into_choice_1);
            choice1.setVisibility(View.VISIBLE);
            choice1.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceReceived1() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView choiceName1 = ViewUtil.findById(rootView, R.id.into_choice_1_count);
            choiceName1.setVisibility(View.VISIBLE);
            TextView choiceText1 = ViewUtil.findById(rootView, R.id.into_choice_1_text);
            choiceText1.setVisibility(View.VISIBLE);
            // The variable keeps the name choiceSent1 but holds the received choice text.
            String choiceSent1 = mTordObject.getGameAnswerChoiceTextReceived1();
            if(mTordObject.getGameAnswerReactionReceived1() > 0){
                reaction1.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived1()));
            }else{
                reaction1.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived1())){
                message1.setVisibility(View.VISIBLE);
            }else{
                message1.setVisibility(View.GONE);
            }
            if(mTordObject.getGameAnswerRateReceived1() > -1){
                rate1.setImageResource(mTordObject.getGameAnswerRateReceived1() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            }else{
                rate1.setImageDrawable(null);
            }
            choiceText1.setText(choiceSent1);
            ImageView arrow1 = ViewUtil.findById(rootView, R.id.into_choice_1_icon);
            arrow1.setVisibility(View.VISIBLE);
        }else {
            TextView choiceText1 = ViewUtil.findById(rootView, R.id.into_choice_1_text);
            choiceText1.setVisibility(View.VISIBLE);
            choiceText1.setText(getString(R.string.no_received_history));
            ImageView message1 = ViewUtil.findById(rootView, R.id.into_message_1);
            message1.setVisibility(View.GONE);
            ImageView reaction1 = ViewUtil.findById(rootView, R.id.into_reaction_1);
            reaction1.setVisibility(View.GONE);
            ImageView rate1 = ViewUtil.findById(rootView, R.id.into_rate_1);
            rate1.setVisibility(View.GONE);
            TextView choiceName1 = ViewUtil.findById(rootView, R.id.into_choice_1_count);
            choiceName1.setVisibility(View.INVISIBLE);
            ImageView choice1 = ViewUtil.findById(rootView, R.id.into_choice_1);
            choice1.setVisibility(View.INVISIBLE);
            ImageView arrow1 = ViewUtil.findById(rootView, R.id.into_choice_1_icon);
            arrow1.setVisibility(View.INVISIBLE);
        }
        if(mTordObject.getGameAnswerChoiceReceived2() > 0){
            ImageView message2 = ViewUtil.findById(rootView, R.id.into_message_2);
            Drawable btnBackground2 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
            message2.setBackground(btnBackground2);
            message2.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(2, true);
                }
            });
            ImageView reaction2 = ViewUtil.findById(rootView, R.id.into_reaction_2);
            reaction2.setVisibility(View.VISIBLE);
            ImageView rate2 = ViewUtil.findById(rootView, R.id.into_rate_2);
            ImageView choice2 = ViewUtil.findById(rootView, R.id.into_choice_2);
            rate2.setVisibility(View.VISIBLE);
            choice2.setVisibility(View.VISIBLE);
            choice2.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceReceived2() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView choiceName2 = ViewUtil.findById(rootView, R.id.into_choice_2_count);
            choiceName2.setVisibility(View.VISIBLE);
            TextView choiceText2 = ViewUtil.findById(rootView, R.id.into_choice_2_text);
            choiceText2.setVisibility(View.VISIBLE);
            String choiceSent2 = mTordObject.getGameAnswerChoiceTextReceived2();
            // Debug logging of the second slot's received reaction and rate values.
            Log.d(TAG, "getGameAnswerReactionReceived2 == " + mTordObject.getGameAnswerReactionReceived2());
            Log.d(TAG, "getGameAnswerRateReceived2 == " + mTordObject.getGameAnswerRateReceived2());
            if(mTordObject.getGameAnswerReactionReceived2() > 0){
                reaction2.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived2()));
            }else{
                reaction2.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived2())){
                message2.setVisibility(View.VISIBLE);
            }else{
                message2.setVisibility(View.GONE);
            }
            if(mTordObject.getGameAnswerRateReceived2() > -1){
                rate2.setImageResource(mTordObject.getGameAnswerRateReceived2() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            }else{
                rate2.setImageDrawable(null);
            }
            choiceText2.setText(choiceSent2);
            ImageView arrow2 = ViewUtil.findById(rootView, R.id.into_choice_2_icon);
            arrow2.setVisibility(View.VISIBLE);
        }else {
            TextView choiceText2 = ViewUtil.findById(rootView, R.id.into_choice_2_text);
            choiceText2.setVisibility(View.GONE);
            ImageView message2 = ViewUtil.findById(rootView, R.id.into_message_2);
            message2.setVisibility(View.GONE);
            ImageView reaction2 = ViewUtil.findById(rootView, R.id.into_reaction_2);
            reaction2.setVisibility(View.GONE);
            ImageView rate2 = ViewUtil.findById(rootView, R.id.into_rate_2);
            rate2.setVisibility(View.GONE);
            TextView choiceName2 = ViewUtil.findById(rootView, R.id.into_choice_2_count);
            choiceName2.setVisibility(View.GONE);
            ImageView choice2 = ViewUtil.findById(rootView, R.id.into_choice_2);
            choice2.setVisibility(View.GONE);
            ImageView arrow2 = ViewUtil.findById(rootView, R.id.into_choice_2_icon);
            arrow2.setVisibility(View.GONE);
        }
        if(mTordObject.getGameAnswerChoiceReceived3() > 0){
            ImageView message3 = ViewUtil.findById(rootView, R.id.into_message_3);
            Drawable btnBackground3 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
            message3.setBackground(btnBackground3);
            message3.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(3, true);
                }
            });
            ImageView reaction3 = ViewUtil.findById(rootView, R.id.into_reaction_3);
            reaction3.setVisibility(View.VISIBLE);
            ImageView rate3 = ViewUtil.findById(rootView, R.id.into_rate_3);
            ImageView choice3 = ViewUtil.findById(rootView, R.id.into_choice_3);
            rate3.setVisibility(View.VISIBLE);
            choice3.setVisibility(View.VISIBLE);
            choice3.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceReceived3() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView choiceName3 = ViewUtil.findById(rootView, R.id.into_choice_3_count);
            choiceName3.setVisibility(View.VISIBLE);
            TextView choiceText3 = ViewUtil.findById(rootView, R.id.into_choice_3_text);
            choiceText3.setVisibility(View.VISIBLE);
            String choiceSent3 = mTordObject.getGameAnswerChoiceTextReceived3();
            if(mTordObject.getGameAnswerReactionReceived3() > 0){
                reaction3.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived3()));
            }else{
                reaction3.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived3())){
                message3.setVisibility(View.VISIBLE);
            }else{
                message3.setVisibility(View.GONE);
            }
            if(mTordObject.getGameAnswerRateReceived3() > -1){
                rate3.setImageResource(mTordObject.getGameAnswerRateReceived3() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            }else{
                rate3.setImageDrawable(null);
            }
            choiceText3.setText(choiceSent3);
            ImageView arrow3 = ViewUtil.findById(rootView, R.id.into_choice_3_icon);
            arrow3.setVisibility(View.VISIBLE);
        }else {
            TextView choiceText3 = ViewUtil.findById(rootView, R.id.into_choice_3_text);
            choiceText3.setVisibility(View.GONE);
            ImageView message3 = ViewUtil.findById(rootView, R.id.into_message_3);
            message3.setVisibility(View.GONE);
            ImageView reaction3 = ViewUtil.findById(rootView, R.id.into_reaction_3);
            reaction3.setVisibility(View.GONE);
            ImageView rate3 = ViewUtil.findById(rootView, R.id.into_rate_3);
            rate3.setVisibility(View.GONE);
            TextView choiceName3 = ViewUtil.findById(rootView, R.id.into_choice_3_count);
            choiceName3.setVisibility(View.GONE);
            ImageView choice3 = ViewUtil.findById(rootView, R.id.into_choice_3);
            choice3.setVisibility(View.GONE);
            ImageView arrow3 = ViewUtil.findById(rootView, R.id.into_choice_3_icon);
            arrow3.setVisibility(View.GONE);
        }
        if(mTordObject.getGameAnswerChoiceReceived4() > 0){
            ImageView message4 = ViewUtil.findById(rootView, R.id.into_message_4);
            Drawable btnBackground4 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
            message4.setBackground(btnBackground4);
            message4.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(4, true);
                }
            });
            ImageView reaction4 = ViewUtil.findById(rootView, R.id.into_reaction_4);
            reaction4.setVisibility(View.VISIBLE);
            ImageView rate4 = ViewUtil.findById(rootView, R.id.into_rate_4);
            ImageView choice4 = ViewUtil.findById(rootView, R.id.into_choice_4);
            rate4.setVisibility(View.VISIBLE);
            choice4.setVisibility(View.VISIBLE);
            choice4.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceReceived4() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView choiceName4 = ViewUtil.findById(rootView, R.id.into_choice_4_count);
            choiceName4.setVisibility(View.VISIBLE);
            TextView choiceText4 = ViewUtil.findById(rootView, R.id.into_choice_4_text);
            choiceText4.setVisibility(View.VISIBLE);
            String choiceSent4 = mTordObject.getGameAnswerChoiceTextReceived4();
            if(mTordObject.getGameAnswerReactionReceived4() > 0){
                reaction4.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived4()));
            }else{
                reaction4.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived4())){
                message4.setVisibility(View.VISIBLE);
            }else{
                message4.setVisibility(View.GONE);
            }
            if(mTordObject.getGameAnswerRateReceived4() > -1){
                rate4.setImageResource(mTordObject.getGameAnswerRateReceived4() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            }else{
                rate4.setImageDrawable(null);
            }
            choiceText4.setText(choiceSent4);
            ImageView arrow4 = ViewUtil.findById(rootView, R.id.into_choice_4_icon);
            arrow4.setVisibility(View.VISIBLE);
        }else {
            TextView choiceText4 = ViewUtil.findById(rootView, R.id.into_choice_4_text);
            choiceText4.setVisibility(View.GONE);
            ImageView message4 = ViewUtil.findById(rootView, R.id.into_message_4);
            message4.setVisibility(View.GONE);
            ImageView reaction4 = ViewUtil.findById(rootView, R.id.into_reaction_4);
            reaction4.setVisibility(View.GONE);
            ImageView rate4 = ViewUtil.findById(rootView, R.id.into_rate_4);
            rate4.setVisibility(View.GONE);
            TextView choiceName4 = ViewUtil.findById(rootView, R.id.into_choice_4_count);
            choiceName4.setVisibility(View.GONE);
            ImageView choice4 = ViewUtil.findById(rootView, R.id.into_choice_4);
            choice4.setVisibility(View.GONE);
            ImageView arrow4 = ViewUtil.findById(rootView, R.id.into_choice_4_icon);
            arrow4.setVisibility(View.GONE);
        }
        // Like the sent loader, slot 5 here sets every view of its row except the arrow icon.
        if(mTordObject.getGameAnswerChoiceReceived5() > 0){
            ImageView message5 = ViewUtil.findById(rootView, R.id.into_message_5);
            Drawable btnBackground5 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
            message5.setBackground(btnBackground5);
            message5.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(5, true);
                }
            });
            ImageView reaction5 = ViewUtil.findById(rootView, R.id.into_reaction_5);
            reaction5.setVisibility(View.VISIBLE);
            ImageView rate5 = ViewUtil.findById(rootView, R.id.into_rate_5);
            ImageView choice5 = ViewUtil.findById(rootView, R.id.into_choice_5);
            rate5.setVisibility(View.VISIBLE);
            choice5.setVisibility(View.VISIBLE);
            choice5.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceReceived5() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView choiceName5 = ViewUtil.findById(rootView, R.id.into_choice_5_count);
            choiceName5.setVisibility(View.VISIBLE);
            TextView choiceText5 = ViewUtil.findById(rootView, R.id.into_choice_5_text);
            choiceText5.setVisibility(View.VISIBLE);
            String choiceSent5 = mTordObject.getGameAnswerChoiceTextReceived5();
            if(mTordObject.getGameAnswerReactionReceived5() > 0){
                reaction5.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived5()));
            }else{
                reaction5.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived5())){
                message5.setVisibility(View.VISIBLE);
            }else{
                message5.setVisibility(View.GONE);
            }
            if(mTordObject.getGameAnswerRateReceived5() > -1){
                rate5.setImageResource(mTordObject.getGameAnswerRateReceived5() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            }else{
                rate5.setImageDrawable(null);
            }
            choiceText5.setText(choiceSent5);
        }else {
            ImageView message5 = ViewUtil.findById(rootView, R.id.into_message_5);
            message5.setVisibility(View.GONE);
            ImageView reaction5 = ViewUtil.findById(rootView, R.id.into_reaction_5);
            reaction5.setVisibility(View.GONE);
            ImageView rate5 = ViewUtil.findById(rootView, R.id.into_rate_5);
            rate5.setVisibility(View.GONE);
            TextView choiceName5 = ViewUtil.findById(rootView, R.id.into_choice_5_count);
            choiceName5.setVisibility(View.GONE);
            ImageView choice5 = ViewUtil.findById(rootView, R.id.into_choice_5);
            choice5.setVisibility(View.GONE);
            TextView choiceText5 = ViewUtil.findById(rootView, R.id.into_choice_5_text);
            choiceText5.setVisibility(View.GONE);
        }
    }

    /**
     * Both the message update and the show are posted to the UI thread, so the method can be
     * called from handler callbacks and observer code alike. The null check covers calls made
     * after onDestroy.
     */
    private void showProgressBar(String message) {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.setMessage(message);
                mProgressDialog.show();
            }
        });

    }

    /**
     * Also posted to the UI thread; dismissing a dialog that is not showing has no effect.
     */
    private void hideProgressBar() {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        });
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        Context context;
        String message;
        if (id == NotificationCenter.localTordPinged) {
            int gameId = (int) args[0];
            if(mTordObject == null){
                return;
            }
            if (gameId != mTordObject.getGameId()) {
                return;
            }
            // A ping for this game while the screen is in the background closes it quietly. In the
            // foreground it only shows a toast with the capitalised name.
            if(!isInFront){
                mFinishing = true;
                finish();
                return;
            }
            context = getApplicationContext();
            String emayUsername = mTordObject.getRecipientUsername();
            emayUsername = emayUsername.substring(0, 1).toUpperCase() + emayUsername.substring(1);
            message = getString(R.string.into_toast_ping, emayUsername);
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else if (id == NotificationCenter.localTordUpdateFavorite) {
            if(mTordObject == null){
                return;
            }
            // Here args[0] is an account id, not a game id; only the recipient's favourite star is
            // recomputed.
            int acctId = (int) args[0];
            if (acctId != mTordObject.getRecipientAcctId()) {
                return;
            }
            mFavorite.setVisibility(helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId()) ? View.VISIBLE : View.GONE);
        } else if (id == NotificationCenter.localTordPingSentSuccess){
            int gameId = (int) args[0];
            if(mTordObject == null){
                return;
            }
            if (gameId != mTordObject.getGameId()) {
                return;
            }
            // Removing code 0 cancels the 90-second ping timeout. MyHandler's own timeout also
            // posts this failure event, so that path ends here as well.
            if (mHandler != null) {
                mHandler.removeMessages(0);
            }
            hideProgressBar();
        } else if (id == NotificationCenter.localTordPingSentFailed) {
            int gameId = (int) args[0];
            if(mTordObject == null){
                return;
            }
            if (gameId != mTordObject.getGameId()) {
                return;
            }
            if (mHandler != null) {
                mHandler.removeMessages(0);
            }
            hideProgressBar();
        } else if (id == NotificationCenter.localUpdateBlockedSuccess) {
            if (mHandler == null) {
                hideProgressBar();
                return;
            }
            mHandler.removeMessages(1);
            hideProgressBar();
        } else if (id == NotificationCenter.localUpdateBlockedFailed) {
            if (mHandler == null) {
                hideProgressBar();
                return;
            }
            mHandler.removeMessages(1);
            hideProgressBar();
        } else if(id == NotificationCenter.localTordInviteAccepted){
            int gameId = (int) args[0];
            if (gameId != mTordObject.getGameId()) {
                return;
            }
            context = getApplicationContext();
            String emayUsername = mTordObject.getRecipientUsername();
            emayUsername = emayUsername.substring(0, 1).toUpperCase() + emayUsername.substring(1);
            message = getString(R.string.into_toast_response_accepted, emayUsername);
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else if(id == NotificationCenter.localTordInviteDeclined){
            int gameId = (int) args[0];
            if (gameId != mTordObject.getGameId()) {
                return;
            }
            context = getApplicationContext();
            String emayUsername = mTordObject.getRecipientUsername();
            emayUsername = emayUsername.substring(0, 1).toUpperCase() + emayUsername.substring(1);
            message = getString(R.string.into_toast_response_declined, emayUsername);
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            if(tordObject == null || !isInFront){
                mFinishing = true;
                finish();
                return;
            }
            mFinishing = true;
            Intent intent = new Intent(getApplicationContext(), GameEndedActivity.class);
            intent.putExtra("tordObject", tordObject);
            startActivity(intent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
        }else if(id == NotificationCenter.localTordGameEnded){
            int gameId = (int) args[0];
            if(mTordObject == null){
                return;
            }
            if (gameId != mTordObject.getGameId()) {
                return;
            }
            String emayUsername = mTordObject.getRecipientUsername();
            emayUsername = emayUsername.substring(0, 1).toUpperCase() + emayUsername.substring(1);
            context = getApplicationContext();
            message = getString(R.string.into_toast_game_ended, emayUsername);
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            if(tordObject == null || !isInFront){
                mFinishing = true;
                finish();
                return;
            }
            mFinishing = true;
            Intent intent = new Intent(getApplicationContext(), GameEndedActivity.class);
            intent.putExtra("tordObject", tordObject);
            startActivity(intent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
        }else if (id == NotificationCenter.localTordNextRoundReceived){
            int gameId = (int) args[0];
            if(mTordObject == null){
                return;
            }
            if (gameId != mTordObject.getGameId()) {
                return;
            }
            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            if(tordObject == null){
                return;
            }
            notificationManager.cancel(tordObject.getGameNextRoundNotification());
        }else if (id == NotificationCenter.localTordPingReceived){
            int gameId = (int) args[0];
            if(mTordObject == null){
                return;
            }
            if (gameId != mTordObject.getGameId()) {
                return;
            }
            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            if(tordObject == null){
                return;
            }
            notificationManager.cancel(tordObject.getPingNotification1());
            notificationManager.cancel(tordObject.getPingNotification2());
            notificationManager.cancel(tordObject.getPingNotification3());
        }else if (id == NotificationCenter.localTordRequestedSkipResult){
            int gameId = (int) args[0];
            if(mTordObject == null){
                return;
            }
            if (gameId != mTordObject.getGameId()) {
                return;
            }
            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            if(tordObject == null || !isInFront){
                mFinishing = true;
                finish();
                return;
            }
            Intent intent;
            // recipientsTurn 1 means the skip was granted: a toast is shown and the screen stays.
            // Otherwise the denial toast is shown and the answer screen opens, truth for choice 1
            // and dare for anything else.
            if(tordObject.getRecipientsTurn() == 1){
                String emayUsername = tordObject.getRecipientUsername();
                emayUsername = emayUsername.substring(0, 1).toUpperCase() + emayUsername.substring(1);
                message = getString(tordObject.getTordChoice() == 1 ? R.string.into_request_skip_desc_truth_accepted : R.string.into_request_skip_desc_dare_accepted, emayUsername);
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }else{
                String emayUsername = tordObject.getRecipientUsername();
                emayUsername = emayUsername.substring(0, 1).toUpperCase() + emayUsername.substring(1);
                message = getString(tordObject.getTordChoice() == 1 ? R.string.into_request_skip_desc_truth_denied : R.string.into_request_skip_desc_dare_denied, emayUsername);
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                mFinishing = true;
                intent = new Intent(getApplicationContext(), tordObject.getTordChoice() == 1 ? TruthAnswerActivity.class : DareAnswerActivity.class);
                intent.putExtra("tordObject", tordObject);
                startActivity(intent);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
                finish();
            }
        }else if (id == NotificationCenter.localTordRequestedSkipResultReceived){
            int gameId = (int) args[0];
            if(mTordObject == null){
                return;
            }
            if (gameId != mTordObject.getGameId()) {
                return;
            }
            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            if(tordObject == null){
                return;
            }
            notificationManager.cancel(tordObject.getGameTordRequestSkipResultNotification());
        }else if (id == NotificationCenter.localTordAskTruth){
            int gameId = (int) args[0];
            if(mTordObject == null){
                return;
            }
            if (gameId != mTordObject.getGameId()) {
                return;
            }
            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            if(tordObject == null || !isInFront){
                mFinishing = true;
                finish();
                return;
            }
            mFinishing = true;
            boolean hasUsedSkip = (tordObject.getAcctIdSkipsUsedThisQuestion() == 1);
            boolean gameSkipping = (tordObject.getGameSkipping() == 1);
            Intent intent;
            if(gameSkipping && hasUsedSkip){
                intent = new Intent(getApplicationContext(), TruthAnswerActivity.class);
            }else if(gameSkipping){
                intent = new Intent(getApplicationContext(), TruthSkipActivity.class);
            }else{
                intent = new Intent(getApplicationContext(), TruthAnswerActivity.class);
            }
            intent.putExtra("tordObject", tordObject);
            startActivity(intent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
        }else if (id == NotificationCenter.localTordAskDare){
            int gameId = (int) args[0];
            if(mTordObject == null){
                return;
            }
            if (gameId != mTordObject.getGameId()) {
                return;
            }
            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            if(tordObject == null || !isInFront){
                mFinishing = true;
                finish();
                return;
            }
            mFinishing = true;
            boolean hasUsedSkip = (tordObject.getAcctIdSkipsUsedThisQuestion() == 1);
            boolean gameSkipping = (tordObject.getGameSkipping() == 1);
            Intent intent;
            if(gameSkipping && hasUsedSkip){
                intent = new Intent(getApplicationContext(), DareAnswerActivity.class);
            }else if(gameSkipping){
                intent = new Intent(getApplicationContext(), DareSkipActivity.class);
            }else{
                intent = new Intent(getApplicationContext(), DareAnswerActivity.class);
            }
            intent.putExtra("tordObject", tordObject);
            startActivity(intent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
        }else if (id == NotificationCenter.localTordSkipTord){
            int gameId = (int) args[0];
            if(mTordObject == null){
                return;
            }
            if (gameId != mTordObject.getGameId()) {
                return;
            }
            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            if(tordObject == null || !isInFront){
                mFinishing = true;
                finish();
                return;
            }
            mFinishing = true;
            Context applicationContext = getApplicationContext();
            int gamePlayStyle = tordObject.getGamePlayStyle();
            int tordChoice = tordObject.getTordChoice();
            String emayUsername = tordObject.getRecipientUsername();
            emayUsername = emayUsername.substring(0, 1).toUpperCase() + emayUsername.substring(1);
            String skipMessage;
            // The toast text depends on play style 0, 1 or any other value, and on choice 1
            // meaning truth; in every case the next screen is SubmitTordActivity.
            if (gamePlayStyle == 0) {
                skipMessage = getString(tordChoice == 1 ? R.string.into_dare_skipped_truth_desc_game_style_1 : R.string.into_dare_skipped_dare_desc_game_style_1, emayUsername);
            } else if (gamePlayStyle == 1) {
                skipMessage = getString(tordChoice == 1 ? R.string.into_dare_skipped_truth_desc_game_style_2 : R.string.into_dare_skipped_dare_desc_game_style_2, emayUsername);
            } else {
                skipMessage = getString(tordChoice == 1 ? R.string.into_dare_skipped_truth_desc_game_style_3 : R.string.into_dare_skipped_dare_desc_game_style_3, emayUsername);
            }
            Toast.makeText(applicationContext, skipMessage, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(getApplicationContext(), SubmitTordActivity.class);
            intent.putExtra("tordObject", tordObject);
            startActivity(intent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
        }else if (id == NotificationCenter.localTordForceSkip){
            int gameId = (int) args[0];
            if(mTordObject == null){
                return;
            }
            if (gameId != mTordObject.getGameId()) {
                return;
            }
            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            if(tordObject == null || !isInFront){
                mFinishing = true;
                finish();
                return;
            }
            mFinishing = true;
            Context applicationContext = getApplicationContext();
            int gamePlayStyle = tordObject.getGamePlayStyle();
            int tordChoice = tordObject.getTordChoice();
            String emayUsername = tordObject.getRecipientUsername();
            emayUsername = emayUsername.substring(0, 1).toUpperCase() + emayUsername.substring(1);
            String skipMessage;
            // Same table as the skip branch, but with the forced-skip strings.
            if (gamePlayStyle == 0) {
                skipMessage = getString(tordChoice == 1 ? R.string.into_dare_skipped_force_truth_desc_game_style_1 : R.string.into_dare_skipped_force_dare_desc_game_style_1, emayUsername);
            } else if (gamePlayStyle == 1) {
                skipMessage = getString(tordChoice == 1 ? R.string.into_dare_skipped_force_truth_desc_game_style_2 : R.string.into_dare_skipped_force_dare_desc_game_style_2, emayUsername);
            } else {
                skipMessage = getString(tordChoice == 1 ? R.string.into_dare_skipped_force_truth_desc_game_style_3 : R.string.into_dare_skipped_force_dare_desc_game_style_3, emayUsername);
            }
            Toast.makeText(applicationContext, skipMessage, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(getApplicationContext(), SubmitTordActivity.class);
            intent.putExtra("tordObject", tordObject);
            startActivity(intent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
        }else if (id == NotificationCenter.localTordRequestedSkip){
            int gameId = (int) args[0];
            if(mTordObject == null){
                return;
            }
            if (gameId != mTordObject.getGameId()) {
                return;
            }
            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            if(tordObject == null || !isInFront){
                mFinishing = true;
                finish();
                return;
            }
            mFinishing = true;
            Context applicationContext = getApplicationContext();
            int tordChoice = tordObject.getTordChoice();
            String emayUsername = tordObject.getRecipientUsername();
            emayUsername = emayUsername.substring(0, 1).toUpperCase() + emayUsername.substring(1);
            // The toast wording follows the choice, truth for 1 and dare otherwise, before the
            // skip-requested screen opens.
            String skipMessage = getString(tordChoice == 1 ? R.string.into_request_skip_desc_truth2 : R.string.into_request_skip_desc_dare2, emayUsername);
            Toast.makeText(applicationContext, skipMessage, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(getApplicationContext(), SkipRequestedActivity.class);
            intent.putExtra("tordObject", tordObject);
            startActivity(intent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
        }else if(id == NotificationCenter.localTordSubmitTord){
            int gameId = (int) args[0];
            if(mTordObject == null){
                return;
            }
            if (gameId != mTordObject.getGameId()) {
                return;
            }
            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            if(tordObject == null || !isInFront){
                mFinishing = true;
                finish();
                return;
            }
            // While the rate/reaction animation is still running, defer the switch to the handler
            if(mHasAnimation && !mAnimationFinished){
                // Code 2 carries the fresh record; MyHandler re-posts it every 500 ms until the
                // animation sequence has finished.
                Message submitMessage = Message.obtain();
                submitMessage.what = 2;
                submitMessage.obj = tordObject;
                mHandler.sendMessageDelayed(submitMessage, 200);
                // If there is a reaction message, its countdown starts now when the sheet is
                // already open; otherwise code 4 checks every 200 ms until the sheet shows and
                // then starts it.
                if(!TextUtils.isEmpty(tordObject.getGameReactionMessage())){
                    if(bottomSheet != null && bottomSheet.isShowing()){
                        if(mTimerBg != null){
                            mTimerBg.setVisibility(View.VISIBLE);
                        }
                        if(mTimerText != null){
                            mTimerText.setVisibility(View.VISIBLE);
                        }
                        mCountDownTimer.start();
                    }else{
                        Message timerMessage = Message.obtain();
                        timerMessage.what = 4;
                        mHandler.sendMessageDelayed(timerMessage, 200);
                    }
                }
                return;
            }
            mFinishing = true;
            Intent intent;
            // Without a running animation the switch happens at once: mirrored games go straight
            // to the answer screen for the choice, and all others go to SubmitTordActivity.
            if(tordObject.getGameMode() == 2 && tordObject.getGamePlayStyle() == 2){
                intent = new Intent(getApplicationContext(), tordObject.getTordChoice() == 1 ? TruthAnswerActivity.class : DareAnswerActivity.class);
            }else{
                intent = new Intent(getApplicationContext(), SubmitTordActivity.class);
            }
            intent.putExtra("tordObject", tordObject);
            startActivity(intent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
        }else if(id == NotificationCenter.localTordAcceptTordReceived) {
            int gameId = (int) args[0];
            if(mTordObject == null){
                return;
            }
            if (gameId != mTordObject.getGameId()) {
                return;
            }
            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            if(tordObject == null){
                return;
            }
            notificationManager.cancel(tordObject.getInviteResponseNotification());
        }else if(id == NotificationCenter.localTordSubmitTordReceived) {
            int gameId = (int) args[0];
            if(mTordObject == null){
                return;
            }
            if (gameId != mTordObject.getGameId()) {
                return;
            }
            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            if(tordObject == null){
                return;
            }
            notificationManager.cancel(tordObject.getGameTordChoiceNotification());
        }else if(id == NotificationCenter.localTordNextRound) {
            int gameId = (int) args[0];
            if(mTordObject == null){
                return;
            }
            if (gameId != mTordObject.getGameId()) {
                return;
            }
            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            if(tordObject == null || !isInFront){
                mFinishing = true;
                finish();
                return;
            }
            Intent intent;
            // The screen switches only when the create-turn flag for this game's mode is 0;
            // otherwise the screen stays open. Both modes open CreateTordActivity.
            if(tordObject.getGameMode() == 2 && tordObject.getGamePlayStyle() == 2){
                if(tordObject.getGameMirroredRecipientCreateTordTurn() != 0){
                    return;
                }
                mFinishing = true;
                intent = new Intent(getApplicationContext(), CreateTordActivity.class);
            }else{
                if(tordObject.getGameTraditionalRecipientCreateTordTurn() != 0){
                    return;
                }
                mFinishing = true;
                intent = new Intent(getApplicationContext(), CreateTordActivity.class);
            }
            intent.putExtra("tordObject", tordObject);
            startActivity(intent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
        }else if(id == NotificationCenter.localTordAnswerTruth) {
            int gameId = (int) args[0];
            if(mTordObject == null){
                return;
            }
            if (gameId != mTordObject.getGameId()) {
                return;
            }
            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            if(tordObject == null || !isInFront){
                mFinishing = true;
                finish();
                return;
            }
            mFinishing = true;
            Intent intent = new Intent(getApplicationContext(), TruthViewingActivity.class);
            intent.putExtra("tordObject", tordObject);
            startActivity(intent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
        }else if(id == NotificationCenter.localTordAnswerDare) {
            int gameId = (int) args[0];
            if(mTordObject == null){
                return;
            }
            if (gameId != mTordObject.getGameId()) {
                return;
            }
            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            if(tordObject == null || !isInFront){
                mFinishing = true;
                finish();
                return;
            }
            mFinishing = true;
            Intent intent = new Intent(getApplicationContext(), DareViewingActivity.class);
            intent.putExtra("tordObject", tordObject);
            startActivity(intent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
        }else if(id == NotificationCenter.localTordRate) {
            int gameId = (int) args[0];
            if(mTordObject == null){
                return;
            }
            if (gameId != mTordObject.getGameId()) {
                return;
            }
            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            if(tordObject == null || !isInFront){
                mFinishing = true;
                finish();
                return;
            }
            // Starts the rating sequence, which makes a following submit event wait. args[1] is
            // read as a String and shown as a long toast when it is not empty.
            mHasAnimation = true;
            mAnimationFinished = false;
            message = (String) args[1];
            if(!TextUtils.isEmpty(message)){
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
            String progress = String.valueOf(tordObject.getGameMode() == 2 && tordObject.getGamePlayStyle() == 2 ? tordObject.getGameMirroredTotalCompletedTurns() : tordObject.getGameTraditionalTotalCompletedTurns());
            setRoundProgress(progress);
            boolean hasAnimation;
            // hasAnimation is true when the reaction for the current counter is nonzero, and also
            // for a counter outside 1 to 3. Example: counter 2 with reaction 3 slides the reaction
            // in now and the rate at 2.2 s, which then stays 6 s; reaction 0 shows the rate at
            // once for 4 s.
            if(tordObject.getGameRateReceivedCounter() == 1){
                hasAnimation = (tordObject.getGameAnswerReactionReceived1() != 0);
            }else if(tordObject.getGameRateReceivedCounter() == 2){
                hasAnimation = (tordObject.getGameAnswerReactionReceived2() != 0);
            }else if(tordObject.getGameRateReceivedCounter() == 3){
                hasAnimation = (tordObject.getGameAnswerReactionReceived3() != 0);
            }else{
                hasAnimation = true;
            }
            if(hasAnimation){
                initReaction(tordObject);
            }
            boolean finalHasAnimation = hasAnimation;
            // The local copy is needed because the lambda can only capture a variable that is
            // effectively final.
            AndroidUtilities.runOnUIThread(() -> initRate(tordObject, finalHasAnimation), hasAnimation ? 2200 : 0);
        }else if(id == NotificationCenter.localTordRateReceived) {
            int gameId = (int) args[0];
            if(mTordObject == null){
                return;
            }
            if (gameId != mTordObject.getGameId()) {
                return;
            }
            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            if(tordObject == null){
                return;
            }
            notificationManager.cancel(tordObject.getGameAnswerRateNotification());
        }else if(id == NotificationCenter.localTordFinishActivity) {
            // Posted when another instance is opened from a notification; only instances not in
            // front close.
            if(!isInFront){
                mFinishing = true;
                finish();
            }
        }
    }

    /**
     * Slides the view left by its own width over 500 ms. fillAfter keeps it at the end position
     * because its visibility is not changed. The width is read at call time.
     */
    public void slideLeft(View view){
        Animation animate = new TranslateAnimation(0, -view.getWidth(), 0, 0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    /**
     * Slides the rate panel out, then decides the next step from a freshly loaded record.
     */
    public void slideRateLeft(View view){
        Animation animate = new TranslateAnimation(0, -view.getWidth(), 0, 0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) { }
            @Override
            public void onAnimationRepeat(Animation arg0) { }
            @Override
            public void onAnimationEnd(Animation arg0) {
                TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
                if(tordObject == null){
                    return;
                }
                // Example: 3 completed turns and a received counter of 3 end the round and open
                // RoundCompletedActivity.
                if (tordObject.getAcctIdCompletedTurns() >= 3 && tordObject.getGameRateReceivedCounter() >= 3) {
                    mFinishing = true;
                    Intent intent = new Intent(getApplicationContext(), RoundCompletedActivity.class);
                    intent.putExtra("tordObject", tordObject);
                    startActivity(intent);
                    overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
                    finish();
                } else {
                    // In a mirrored game the create screen opens only when the create-turn flag is
                    // 0 and the received counter equals the completed turns, for 1, 2 or 3.
                    // Example: 2 turns with counter 2 opens it; 2 turns with counter 1 stays.
                    if (tordObject.getGameMode() == 2 && tordObject.getGamePlayStyle() == 2) {
                        if(tordObject.getGameMirroredRecipientCreateTordTurn() == 0 && (tordObject.getAcctIdCompletedTurns() == 1 ? tordObject.getGameRateReceivedCounter() == 1 : tordObject.getAcctIdCompletedTurns() == 2 ? tordObject.getGameRateReceivedCounter() == 2 : tordObject.getAcctIdCompletedTurns() == 3 && tordObject.getGameRateReceivedCounter() == 3)){
                            mFinishing = true;
                            Intent intent = new Intent(getApplicationContext(), CreateTordActivity.class);
                            intent.putExtra("tordObject", tordObject);
                            startActivity(intent);
                            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
                            finish();
                        }
                    }
                }
                // With no unviewed reaction message the sequence ends here. Otherwise the message sheet
                // opens, and its dismissal, by the user or by the countdown, sets the flag through
                // handler code 3. finish() above does not return from this listener, so these
                // lines run in both cases.
                if(TextUtils.isEmpty(tordObject.getGameReactionMessage()) || tordObject.isReactionMessageViewed()){
                    mAnimationFinished = true;
                }else{
                    showMessage(false);
                }
            }
        });
        view.startAnimation(animate);
    }


    public void slideRateRight(View view, TordObject tordObject, boolean hasAnimation) {

        // Enters from one width to the left; the panel becomes visible when the animation starts
        // so it is not seen before sliding.
        Animation animate = new TranslateAnimation(-view.getWidth(), 0, 0, 0);
        animate.setDuration(500);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                mRateRoot.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation arg0) { }
            @Override
            public void onAnimationEnd(Animation arg0) {
                try {
                    // A received rate of 0 for the current counter costs a life, but only in games
                    // with lives turned on: the counter explodes, shows the new count and a toast
                    // is shown.
                    if (tordObject.getGameRateReceivedCounter() == 1) {
                        if (tordObject.getGameAnswerRateReceived1() == 0) {
                            if (tordObject.getGameLives() == 1) {
                                mExplosionField.explode(mIntoLivesText);
                                mIntoLivesText.setText(String.valueOf(tordObject.getAcctIdLivesLeft()));
                                Toast toast = Toast.makeText(getApplicationContext(), R.string.into_toast_dare_lost_life, Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        }
                    } else if (tordObject.getGameRateReceivedCounter() == 2) {
                        if (tordObject.getGameAnswerRateReceived2() == 0) {
                            if (tordObject.getGameLives() == 1) {
                                mExplosionField.explode(mIntoLivesText);
                                mIntoLivesText.setText(String.valueOf(tordObject.getAcctIdLivesLeft()));
                                Toast toast = Toast.makeText(getApplicationContext(), R.string.into_toast_dare_lost_life, Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        }
                    } else if (tordObject.getGameRateReceivedCounter() == 3) {
                        if (tordObject.getGameAnswerRateReceived3() == 0) {
                            if (tordObject.getGameLives() == 1) {
                                mExplosionField.explode(mIntoLivesText);
                                mIntoLivesText.setText(String.valueOf(tordObject.getAcctIdLivesLeft()));
                                Toast toast = Toast.makeText(getApplicationContext(), R.string.into_toast_dare_lost_life, Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        }
                    }
                }catch (IllegalArgumentException e){
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                // The rate panel stays 6 s when a reaction was shown and 4 s otherwise before
                // slideRateLeft continues the sequence.
                AndroidUtilities.runOnUIThread(() -> {
                    slideRateLeft(mRateRoot);
                }, hasAnimation ? 6000 : 4000);
            }
        });
        view.startAnimation(animate);
    }

    /**
     * Slides the reaction panel in from the left, keeps it six seconds after the slide ends, then
     * slides it out with slideLeft.
     */
    public void slideRight(View view) {
        Animation animate = new TranslateAnimation(-view.getWidth(), 0, 0, 0);
        animate.setDuration(500);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                mReactionRoot.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation arg0) { }
            @Override
            public void onAnimationEnd(Animation arg0) {
                AndroidUtilities.runOnUIThread(() -> slideLeft(mReactionRoot), 6000);
            }
        });
        view.startAnimation(animate);
    }

    /**
     * Builds the round label from two styled parts: the count in white bold, then " / 5" for
     * mirrored games or " / 3" otherwise, in the round colour. The total is decided from
     * mTordObject, not from the count passed in.
     */
    public void setRoundProgress(String progress){
        // Phones use 13, or 14 with large text; tablet options 1 and 2 use 16, or 17 with large
        // text.
        int textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 14f :13f);
        if(AndroidUtilities.getTabletOption() == 1){
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17f :16f);
        }else if(AndroidUtilities.getTabletOption() == 2){
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17f :16f);
        }
        SpannableBuilder builder = new SpannableBuilder(this);
        builder.createStyle()
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.white))
                .setDpSize(textSize)
                .setFont("fonts/Poppins-Bold.ttf")
                .apply()
                .append(progress);

        // Clearing the style first keeps the white bold style of the count from carrying over to
        // the total.
        builder.clearStyle();
        builder.createStyle()
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.into_dare_round))
                .setDpSize(textSize)
                .setFont("fonts/Poppins-Medium.ttf")
                .apply()
                .append((mTordObject.getGameMode() == 2 && mTordObject.getGamePlayStyle() == 2) ? " / 5" : " / 3");
        mRoundProgress.setText(builder.build());
    }

    @Override
    public void finish() {
        // super.finish runs first; the back-slide transition is applied only when no caller has
        // set mFinishing.
        super.finish();
        if(mFinishing){
            return;
        }
        overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
    }

    @Override
    public void onBackPressed() {
        if (isTaskRoot()) {
            mFinishing = true;
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        mTordObject = savedInstanceState.getParcelable("tordObject");
        if (getIntent().hasExtra("notification")) {
            isInFront = true;
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityUpdateTabDareFragment);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordFinishActivity);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 200 && resultCode == RESULT_OK){
            mFinishing = true;
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (mAdView != null && !Prefs.getBoolean("userSubscriptionActive", false) && Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false)) {
            mAdView.destroy();
        }
        if(mProgressDialog != null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
        if(mNetworkHandler != null){
            mNetworkHandler.removeCallbacksAndMessages(null);
        }
        if(mNetworkHandler1 != null){
            mNetworkHandler1.removeCallbacksAndMessages(null);
        }
        if(mCountDownTimer != null){
            mCountDownTimer.cancel();
        }
        if(bottomSheet != null){
            bottomSheet.dismiss();
        }
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.emojiDidLoad);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordUpdateFavorite);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordAcceptTordReceived);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordPingSentSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordPingSentFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordInviteAccepted);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordInviteDeclined);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordPinged);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordPingReceived);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordRequestedSkipResult);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordRequestedSkipResultReceived);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordAskTruth);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordAskDare);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordSkipTord);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordForceSkip);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordRequestedSkip);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordSubmitTord);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordAnswerTruth);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordAnswerDare);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordRate);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordRateReceived);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordNextRound);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordNextRoundReceived);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordSubmitTordReceived);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordGameEnded);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordFinishActivity);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (mAdView != null && !Prefs.getBoolean("userSubscriptionActive", false) && Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false)) {
            mAdView.pause();
        }
        super.onPause();
        isInFront = false;
        if(UserConfig.appLocked){
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null && !Prefs.getBoolean("userSubscriptionActive", false) && Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false)) {
            mAdView.resume();
        }
        // Set after super.onResume, so events that arrive from now on may start the next screen.
        isInFront = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the "tordObject" entry is read back; onRestoreInstanceState checks the notification
        // flag on the intent, not on this bundle.
        outState.putParcelable("tordObject", mTordObject);
        outState.putBoolean("notification", true);
        super.onSaveInstanceState(outState);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onAnimationEnd() {
        mIntoLivesText.setScaleX(1f);
        mIntoLivesText.setScaleY(1f);
        mIntoLivesText.setAlpha(1f);
    }

    /**
     * Static, so it holds no hidden reference to the activity. The raw WeakReference needs the
     * cast in handleMessage, and every message is dropped once the activity has been collected.
     */
    private static class MyHandler extends Handler {
        private final WeakReference mActivity;

        MyHandler(WaitTordActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WaitTordActivity activity = (WaitTordActivity) mActivity.get();
            if (activity != null) {
                String message;
                // Code 4 re-posts itself every 200 ms until the reaction sheet is showing, then
                // reveals the timer and starts the countdown.
                if(msg.what == 4){
                    if(activity.bottomSheet != null && activity.bottomSheet.isShowing()) {
                        if (activity.mTimerBg != null) {
                            activity.mTimerBg.setVisibility(View.VISIBLE);
                        }
                        if (activity.mTimerText != null) {
                            activity.mTimerText.setVisibility(View.VISIBLE);
                        }
                        if(activity.mCountDownTimer != null){
                            activity.mCountDownTimer.start();
                        }
                    }else{
                        Message message1 = Message.obtain();
                        message1.what = 4;
                        sendMessageDelayed(message1, 200);
                    }
                    return;
                }else if(msg.what == 3){
                    activity.mAnimationFinished = true;
                    return;
                }else if(msg.what == 0){
                    WorkManager.getInstance(DareApp.getInstance()).cancelUniqueWork(String.valueOf(msg.obj));
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordPingSentFailed, msg.obj);
                    message = activity.getString(R.string.into_toast_dare_ping_failed);
                }else{
                    if(msg.what == 1){
                        // Block timeout: cancels all work tagged "blockUserService", hides the
                        // dialog and falls through to the toast.
                        WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("blockUserService");
                        activity.hideProgressBar();
                        message = activity.getString(R.string.into_toast_block_general_failed);
                    }else if(msg.what == 2){
                        TordObject tordObject = (TordObject) msg.obj;
                        // The switch goes ahead only after the animation is marked finished; until
                        // then the record is re-posted every 500 ms. The open reaction sheet is
                        // closed first.
                        if(activity.mHasAnimation && activity.mAnimationFinished){
                            if(activity.bottomSheet != null){
                                activity.bottomSheet.dismiss();
                            }
                            activity.mFinishing = true;
                            Intent intent;
                            if(tordObject.getGameMode() == 2  && tordObject.getGamePlayStyle() == 2){
                                intent = new Intent(activity, tordObject.getTordChoice() == 1 ? TruthAnswerActivity.class : DareAnswerActivity.class);
                            }else {
                                intent = new Intent(activity, SubmitTordActivity.class);
                            }
                            intent.putExtra("tordObject", tordObject);
                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
                            activity.finish();
                        }else{
                            Message message1 = Message.obtain();
                            message1.what = 2;
                            message1.obj = tordObject;
                            sendMessageDelayed(message1, 500);
                        }
                        return;
                    }else{
                        return;
                    }
                }
                // Only codes 0 and 1 reach this toast; every other code has already returned.
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Dialog for a recipient with a block between you. notAvailable (they blocked you) gives an
     * OK-only dialog that just closes. unBlock (you blocked them) offers to unblock; otherwise the
     * dialog offers to block. When both hold, the unblock texts show and the button unblocks.
     */
    public void onBlockDialog(String username, int acctId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(this);
        final View dialogView = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        builder.setView(dialogView);
        boolean notAvailable = helper.hasUserBlockedYou(acctId);
        boolean unBlock = helper.hasUserBeenBlockedByYou(acctId);
        // Expects a non-empty username, like the other capitalisations in this class.
        String emayUsername = username.substring(0, 1).toUpperCase() + username.substring(1);
        int postiveButton = R.string.into_btn_block;
        String alertTitleText = getString(R.string.into_alert_block_user_name, emayUsername);
        String alertMessageText = getString(R.string.into_alert_user_blocked_user_desc, emayUsername);
        if (notAvailable) {
            postiveButton = R.string.into_btn_ok;
            alertTitleText = getString(R.string.into_alert_user_blocked_not_by_you_title);
            alertMessageText = getString(R.string.into_alert_user_blocked_not_by_you_desc);
        }
        if (unBlock) {
            postiveButton = R.string.into_btn_unblock;
            alertTitleText = getString(R.string.into_alert_unblock_user_name, emayUsername);
            alertMessageText = getString(R.string.into_alert_user_un_blocked_user_desc, emayUsername);
        }
        ((TextView) ViewUtil.findById(dialogView, R.id.into_title_error)).setText(alertTitleText);
        ((TextView) ViewUtil.findById(dialogView, R.id.into_desc_error)).setText(alertMessageText);
        builder.setPositiveButton(postiveButton, (dialog, which) -> {
            // When only the recipient has blocked the user, the OK button just closes the dialog.
            // In every other case it blocks or unblocks after a network check.
            if (notAvailable && !unBlock) {
                dialog.cancel();
                return;
            }
            String progressText = getString(unBlock ? R.string.into_progress_dialog_unblocking : R.string.into_progress_dialog_blocking, emayUsername);
            showProgressBar(progressText);
            mNetworkHandler1 = new Handler(msg -> {
                // what == 1: network is available
                if (msg.what == 1) {
                    Message timer = Message.obtain();
                    timer.what = 1;
                    // Code 1 is a 30-second timeout that the blocked-success and blocked-failed
                    // events remove.
                    mHandler.sendMessageDelayed(timer, 30000);
                    // The second argument is 1 to block and 0 to unblock.
                    WorkLauncher.scheduleBlockUser(acctId, !unBlock ? 1 : 0, emayUsername);
                } else {
                    hideProgressBar();
                    Toast.makeText(getApplicationContext(), getString(unBlock ? R.string.into_toast_no_internet_unblock : R.string.into_toast_no_internet_block, emayUsername), Toast.LENGTH_SHORT).show();
                }
                return true;
            });
            NetworkUtils.isNetworkAvailable(mNetworkHandler1);
        });
        // The cancel button is added only when an action is on offer, that is, not for the OK-only
        // case.
        if(!notAvailable || unBlock){
            builder.setNegativeButton(R.string.into_btn_cancel, null);
        }
        float dialogBtnTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15f : 14f);
        if(AndroidUtilities.getTabletOption() == 1){
            dialogBtnTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18f : 17f);
        }else if(AndroidUtilities.getTabletOption() == 2){
            dialogBtnTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18f : 17f);
        }
        // Button sizes are applied after show() because AlertDialog creates its buttons only when
        // shown. The size is already in pixels from dp(), hence COMPLEX_UNIT_PX.
        AlertDialog closeDialog = builder.create();
        closeDialog.show();
        closeDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogBtnTextSize);
        closeDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        closeDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogBtnTextSize);
    }

    @SuppressLint("SetTextI18n")
    private void completeTordSession(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(this);
        final View dialogView = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_paid_large : R.layout.into_alert_view_dark_paid, null);
        String emayUsername = mTordObject.getRecipientUsername();
        emayUsername = emayUsername.substring(0, 1).toUpperCase() + emayUsername.substring(1);
        ((TextView) ViewUtil.findById(dialogView, R.id.into_title_error)).setText(getString(R.string.into_tord_session_complete_title));
        TextView desc1 = ViewUtil.findById(dialogView, R.id.into_desc_error1);
        TextView desc2 = ViewUtil.findById(dialogView, R.id.into_desc_error2);
        TextView desc3 = ViewUtil.findById(dialogView, R.id.into_desc_error3);
        // Only the third description line gets the semibold font.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Poppins-SemiBold.ttf");
        desc3.setTypeface(font);

        desc1.setText(getString(R.string.into_tord_session_complete_desc1, emayUsername));
        desc2.setText(getString(R.string.into_tord_session_complete_desc2));
        desc3.setText(getString(R.string.into_tord_session_complete_desc3));


        builder.setView(dialogView);
        builder.setPositiveButton(R.string.into_btn_yes, (dialog, which) -> {
            showRateDialog();
        });
        builder.setNegativeButton(R.string.into_btn_cancel, null);
        builder.setCancelable(false);
        float dialogBtnTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15f : 14f);
        if(AndroidUtilities.getTabletOption() == 1){
            dialogBtnTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18f : 17f);
        }else if(AndroidUtilities.getTabletOption() == 2){
            dialogBtnTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18f : 17f);
        }
        AlertDialog closeDialog = builder.create();
        closeDialog.show();
        closeDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogBtnTextSize);
        closeDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        closeDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogBtnTextSize);
    }

    /**
     * Ends the session locally: cancels all game notifications, sets session status 3, marks the
     * game ended with action 7 and reason 11, refreshes the lists and closes without mFinishing,
     * so the back transition plays.
     */
    private void deleteTordSession(){
        if(mTordObject == null){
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
        helper.updateTordAction(mTordObject.getGameId(), 7);
        helper.updateGameEndedReason(mTordObject.getGameId(), 11);
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListDeletedByGameId, mTordObject.getGameId());
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentUpdateEndedGames);
        finish();
    }

    /**
     * Rating sheet for a paid session. Any dismissal, whether after a rating, by the back key or
     * by an outside tap, schedules the completion work and then calls deleteTordSession.
     */
    private void showRateDialog(){
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        View view = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_rate_paid_profile_large : R.layout.into_view_rate_paid_profile, null);
        builder.setCustomView(view);
        BottomSheet dialog = builder.create();
        dialog.show();
        dialog.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));
        RatingBar ratingFive = view.findViewById(R.id.into_rate);
        dialog.setOnDismissListener(bdialog -> {
            // A count of 0 means no rating was given and is sent as 5. Example: tapping 3 stars
            // sends 3.
            WorkLauncher.schedulePaidCompleteTordService(mTordObject.getTordSessionId(), ratingFive.getCount() > 0 ? ratingFive.getCount() : 5, 0);
            deleteTordSession();
        });
        // Any rating change marks the session as rated in both the snapshot and the stored record,
        // then closes the sheet after 200 ms, which triggers the completion above.
        ratingFive.setOnRatingChangeListener((ratingBar, rating, fromUser) -> {
            mTordObject.setTordSessionRated(1);
            helper.updateTordSessionRated(mTordObject.getGameId(), 1);
            AndroidUtilities.runOnUIThread(dialog::dismiss, 200);
        });
        String username = mTordObject.getRecipientUsername();
        username = username.substring(0, 1).toUpperCase() + username.substring(1);
        TextView title = view.findViewById(R.id.into_title);
        title.setText(username);
        TextView desc = view.findViewById(R.id.into_desc);
        desc.setText(getString(R.string.into_rate_paid_tord_profile, username));
        int imgSize;
        String imgUrl;
        String imgExt;
        // Tablet option 0 uses 50dp with the medium image and "100_100", option 1 uses 70dp with
        // medium and "140_140", and any other value uses 90dp with the large image and "200_200".
        if(AndroidUtilities.getTabletOption() == 0){
            imgSize = AndroidUtilities.dp(50);
            imgUrl = mTordObject.getRecipientProfileMedium();
            imgExt = "100_100";
        }else if(AndroidUtilities.getTabletOption() == 1){
            imgSize = AndroidUtilities.dp(70);
            imgUrl = mTordObject.getRecipientProfileMedium();
            imgExt = "140_140";
        }else{
            imgSize = AndroidUtilities.dp(90);
            imgUrl = mTordObject.getRecipientProfileLarge();
            imgExt = "200_200";
        }
        BackupImageView mProfilePhoto = view.findViewById(R.id.into_profile_image);
        mProfilePhoto.setRoundRadius(imgSize);
        mProfilePhoto.setPivotX(0);
        mProfilePhoto.setPivotY(0);
        mProfilePhoto.setImage(imgUrl, imgExt, ContextCompat.getDrawable(this, R.drawable.into_avatar_placeholder_big));
    }

    /**
     * Explains the time left in a session. For a paid recipient it uses the refund timeout, for
     * others the reply timeout, and the turn value picks which of the two texts is shown.
     */
    public void onRefundDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(this);
        final View dialogView = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        builder.setView(dialogView);
        ((TextView) ViewUtil.findById(dialogView, R.id.into_title_error)).setText(getString(R.string.into_tord_session_refund_title));
        TextView desc = ViewUtil.findById(dialogView, R.id.into_desc_error);
        long timeNow = AndroidUtilities.getCurrentTime();
        String username = mTordObject.getRecipientUsername();
        username = username.substring(0, 1).toUpperCase() + username.substring(1);
        String description = "";
        if(mTordObject.getRecipientProfileType() == 1){
            // The time left is the stored timeout minus now, formatted by AndroidUtilities.
            long expiringTime = mTordObject.getTordRefundTimeOut() - timeNow;
            if(mTordObject.getRecipientsTurn() == 1){
                description = getString(R.string.into_tord_session_refund_desc, username, AndroidUtilities.formatTimeLeft(expiringTime));
            }else{
                description = getString(R.string.into_tord_session_refund_desc2, AndroidUtilities.formatTimeLeft(expiringTime));
            }
        }else {
            long accTime = mTordObject.getTordReplyTimeOut() - timeNow;
            if(mTordObject.getRecipientsTurn() == 0){
                description = getString(R.string.into_tord_session_reply_desc, AndroidUtilities.formatTimeLeft(accTime), username);
            }else {
                description = getString(R.string.into_tord_session_reply_desc2, username, username, AndroidUtilities.formatTimeLeft(accTime), username);
            }
        }
        desc.setText(description);
        // Only an OK button is added, which simply closes the dialog.
        builder.setPositiveButton(R.string.into_btn_okay, null);
        float dialogBtnTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15f : 14f);
        if(AndroidUtilities.getTabletOption() == 1){
            dialogBtnTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18f : 17f);
        }else if(AndroidUtilities.getTabletOption() == 2){
            dialogBtnTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18f : 17f);
        }
        AlertDialog closeDialog = builder.create();
        closeDialog.show();
        closeDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogBtnTextSize);
        closeDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        closeDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogBtnTextSize);
    }

    /**
     * Shows the recipient's limits as tags. The record is reloaded; if it is missing, nothing is
     * shown.
     */
    private void showLimits() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        View view = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.bottom_sheet_hashtag_large : R.layout.bottom_sheet_hashtag, null);
        builder.setCustomView(view);

        TagContainerLayout hashtags = ViewUtil.findById(view, R.id.into_tags);
        hashtags.setTagBackgroundColor(ContextCompat.getColor(this, R.color.into_limits_dark));
        hashtags.setTagBorderColor(ContextCompat.getColor(this, R.color.into_limits_dark));
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if(tordObject == null){
            return;
        }
        // Splitting on commas keeps any spaces, so "a, b" becomes the tags "a" and " b"; a value
        // without commas gives a single tag.
        String[] split = tordObject.getRecipientLimits().split(",");
        List<String> tags = new ArrayList<>();
        Collections.addAll(tags, split);
        hashtags.setTags(tags);
        BottomSheet dialog = builder.create();
        dialog.show();
        dialog.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg_view));
    }

    /**
     * Same as showLimits but for likes, and without the dark tag colours, so the layout defaults
     * apply.
     */
    private void showLikes() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        View view = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.bottom_sheet_hashtag_large : R.layout.bottom_sheet_hashtag, null);
        builder.setCustomView(view);

        TagContainerLayout hashtags = ViewUtil.findById(view, R.id.into_tags);
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if(tordObject == null){
            return;
        }
        String[] split = tordObject.getRecipientLikes().split(",");
        List<String> tags = new ArrayList<>();
        Collections.addAll(tags, split);
        hashtags.setTags(tags);
        BottomSheet dialog = builder.create();
        dialog.show();
        dialog.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg_view));
    }

    @SuppressLint("SetTextI18n")
    private void showMessageHistory(int position, boolean hasReceived){
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if(tordObject == null){
            return;
        }
        // Positions 1 to 5 pick the received or sent message field; any other position shows an
        // empty text.
        String reaction = (position == 1) ? hasReceived ? tordObject.getGameReactionMessageReceived1() : tordObject.getGameReactionMessage1() : (position == 2) ? hasReceived ? tordObject.getGameReactionMessageReceived2() : tordObject.getGameReactionMessage2() : (position == 3) ? hasReceived ? tordObject.getGameReactionMessageReceived3() : tordObject.getGameReactionMessage3() : (position == 4) ? hasReceived ? tordObject.getGameReactionMessageReceived4() : tordObject.getGameReactionMessage4() : (position == 5) ? hasReceived ? tordObject.getGameReactionMessageReceived5() : tordObject.getGameReactionMessage5() : "";

        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        builder.setDimAmount(80);
        View contentView = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.bottom_sheet_message_large : R.layout.bottom_sheet_message, null);
        builder.setCustomView(contentView);

        TextView desc = ViewUtil.findById(contentView, R.id.into_expectation_desc);
        desc.setText(reaction);
        BottomSheet sheet = builder.create();
        sheet.show();
        sheet.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.into_dare_bg));
    }

    @SuppressLint("SetTextI18n")
    private void showMessage(boolean hasAnimation) {
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if(tordObject == null){
            return;
        }
        if(TextUtils.isEmpty(tordObject.getGameReactionMessage())){
            return;
        }
        if(tordObject.isReactionMessageViewed()){
            return;
        }
        if(hasAnimation){
            mHasAnimation = true;
        }
        // The message is marked as viewed before the sheet appears, so reopening the screen will
        // not show it again, and the list is told to refresh this game.
        helper.updateTordGameReactionmessageViewed(tordObject.getGameId(), 1);
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, tordObject.getGameId());
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        builder.setDimAmount(80);
        View contentView = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.bottom_sheet_message_large : R.layout.bottom_sheet_message, null);
        builder.setCustomView(contentView);
        // The timer views are kept in fields so the countdown and handler code 4 can reach them
        // while this sheet is showing.
        mTimerBg = ViewUtil.findById(contentView, R.id.into_bg_timer);
        mTimerText = ViewUtil.findById(contentView, R.id.into_timer_text);
        TextView desc = ViewUtil.findById(contentView, R.id.into_expectation_desc);
        desc.setText(tordObject.getGameReactionMessage());
        bottomSheet = builder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.into_dare_bg));
        // Closing the sheet by any means stops the countdown and posts code 3 after 200 ms, which
        // lets a deferred submit switch proceed.
        bottomSheet.setOnDismissListener(dialog -> {
            if(mCountDownTimer != null){
                mCountDownTimer.cancel();
            }
            Message message = Message.obtain();
            message.what = 3;
            mHandler.sendMessageDelayed(message, 200);
        });
    }
}
