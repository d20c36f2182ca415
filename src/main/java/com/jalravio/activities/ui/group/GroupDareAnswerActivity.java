/*
 * Shows one dare to the group player whose turn it is, optionally behind a reveal button and a
 * 30-second countdown, and moves to the next screen once the dare is over. The tord object comes
 * from the intent extras or from saved state and is held in mTordObject; all changes go through
 * helper, and the stored game is read again with getTordObjectByGameId wherever fresh lives or
 * action values are needed. Pressing Done marks the round played and opens the rating screen. A
 * timeout, or leaving a revealed dare before Done, runs gameOver, which takes a point and, with
 * lives on, a life; onGameOver then picks the round-complete or game-over screen. The inner
 * SecretDeleteTimer view draws the shrinking countdown ring, and the activity's CountDownTimer
 * feeds it the remaining time.
 */
package com.jalravio.activities.ui.group;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdView;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.activities.ui.LockTillVerifiedActivity;
import com.jalravio.activities.ui.NewUpdateActivity;
import com.jalravio.adapters.GameSettingsAdapter;
import com.jalravio.app.DareApp;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.Utilities;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.widget.LinearLayoutManager;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.media.imageloader.UserConfig;
import com.jalravio.objects.AcceptTordObject;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.animations.ExplosionField;
import com.jalravio.utils.speech.Speakerbox;
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.multiview.SmartImageViewLayout2;
import com.kennyc.view.MultiStateView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Registers as a NotificationCenter delegate for localTordFinishActivity and as the ExplosionField
 * listener, so the end of the timeout explosion continues into onGameOver through onAnimationEnd.
 */
public class GroupDareAnswerActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate, ExplosionField.animationListener {

    private final int mDestroyTimer = 30;

    /**
     * Hidden in initAds, but pause, resume and destroy are still forwarded to it, each only when
     * no subscription is active and both ad approval flags are set.
     */
    private AdView mAdView;

    /**
     * Used to delay reading the dare aloud by 150 ms; onDestroy clears every callback still
     * pending, so no queued speech runs after the speaker is shut down.
     */
    private Handler mHandler;
    /**
     * Created only when the dare is revealed. It is cancelled in onPause, onDone and onDestroy,
     * and nothing starts it again after a pause.
     */
    private CountDownTimer countDownTimer;

    private MultiStateView mMultiStateView;

    private ImageButton mBack;
    private TextView mUsername;
    private SmartImageViewLayout2 mProfileImages;
    private TextView mIntoLivesText;
    private TextView mDareText;
    private ImageButton mSpeak;
    private ImageButton mMore;
    private ConstraintLayout mBtnDone;
    private ConstraintLayout mRoot;
    /**
     * Stays null until the reveal. Its destroyTime doubles as the flag for a running, not yet
     * penalised countdown: any value above zero means gameOver is still owed on leaving.
     */
    private SecretDeleteTimer secretDeleteTimer;
    private ExplosionField mExplosionField;

    /**
     * Snapshot taken from the intent or saved state and never replaced by the re-reads, so its
     * getters return the values the screen was opened with, for example the lives and points that
     * gameOver starts from.
     */
    private TordObject mTordObject;

    /**
     * True from a successful onResume until onPause; didReceivedNotification only closes the
     * screen while it is false.
     */
    private boolean isInFront;
    /**
     * Set just before any forward navigation so the overridden finish leaves the slide-forward
     * transition in place instead of adding the back-slide animation.
     */
    private boolean mFinishing;

    private Speakerbox mSpeakerBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The large-text preference swaps in a second layout; both must define the same view ids,
        // since initViews looks them up without checking for null.
        super.onCreate(savedInstanceState);
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            setContentView(R.layout.activity_group_dare_answer_large);
        } else {
            setContentView(R.layout.activity_group_dare_answer);
        }
        initViews();
        // initViews may already have redirected and finished this activity
        if (isFinishing()) {
            return;
        }
        // These steps read the views and the game, so they must wait until initViews has run and
        // the lock checks have passed.
        initDrawables();
        initData(savedInstanceState);
        initAds();
    }

    @Override
    protected void onPause() {
        // Pause, resume and destroy all test the same three preferences, so the ad view gets a
        // matching set of calls.
        if (mAdView != null && !Prefs.getBoolean("userSubscriptionActive", false)) {
            if (Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false)) {
                mAdView.pause();
            }
        }
        super.onPause();
        isInFront = false;
        // A locked app closes this screen when it leaves the foreground; the penalty check below
        // still runs during this pause.
        if (UserConfig.appLocked) {
            finish();
        }
        // Stopping the countdown here means the timer cannot fire onFinish while the screen is
        // hidden.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // destroyTime is only set after the reveal: first to 30000, then to the remaining time
        // plus 30 on each tick; Done and the penalty in gameOver set it back to zero. So leaving a
        // revealed dare before Done applies the penalty once.
        if (secretDeleteTimer != null && secretDeleteTimer.destroyTime > 0) {
            gameOver();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Called by initData and again by the framework after onStart when state was saved; both
        // times it only reloads mTordObject from the bundle.
        mTordObject = savedInstanceState.getParcelable("tordObject");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null && !Prefs.getBoolean("userSubscriptionActive", false)) {
            if (Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false)) {
                mAdView.resume();
            }
        }
        // Reads the stored game again because it may have changed while the screen was hidden.
        // Action 12 is the value gameOver writes, so leaving a revealed dare (which runs gameOver
        // in onPause) and coming back sends the player straight on through onGameOver. If the game
        // is no longer stored, this returns before isInFront is set.
        TordObject tordObject = helper.getTordObjectByGameId( mTordObject.getGameId() );
        if(tordObject == null) {
            return;
        }
        if (tordObject.getTordAction() == 12) {
            onGameOver();
        }
        isInFront = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the whole tord object so that a recreated activity can rebuild the screen without
        // the original intent.
        outState.putParcelable("tordObject", mTordObject);
        super.onSaveInstanceState(outState);
    }

    private void initAds() {
        // The banner is always hidden here; the preference checks elsewhere only decide whether
        // lifecycle calls reach it.
        mAdView.setVisibility(View.GONE);
    }

    private void initData(Bundle savedInstanceState) {
        // Saved state wins over the intent extras. Without a tord object from either source the
        // screen closes before any view is filled, because every later step reads mTordObject.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            mTordObject = getIntent().getExtras().getParcelable("tordObject");
        }
        if (mTordObject == null) {
            finish();
            return;
        }
        initToolbarData();
        initFieldData();
    }

    private void initDrawables() {
        // Three separate drawables are created from identical arguments because a Drawable keeps
        // per-view state such as bounds and pressed state, so one instance cannot back three
        // buttons.
        Drawable selectorDrawable1 = Theme.createSimpleSelectorCircleDrawable(
                AndroidUtilities.dp(42),
                ContextCompat.getColor(GroupDareAnswerActivity.this, R.color.colorPrimary),
                ContextCompat.getColor(GroupDareAnswerActivity.this, R.color.fashion_white_85));
        Drawable selectorDrawable2 = Theme.createSimpleSelectorCircleDrawable(
                AndroidUtilities.dp(42),
                ContextCompat.getColor(GroupDareAnswerActivity.this, R.color.colorPrimary),
                ContextCompat.getColor(GroupDareAnswerActivity.this, R.color.fashion_white_85));
        Drawable selectorDrawable3 = Theme.createSimpleSelectorCircleDrawable(
                AndroidUtilities.dp(42),
                ContextCompat.getColor(GroupDareAnswerActivity.this, R.color.colorPrimary),
                ContextCompat.getColor(GroupDareAnswerActivity.this, R.color.fashion_white_85));

        mBack.setBackground(selectorDrawable1);
        mSpeak.setBackground(selectorDrawable2);
        mMore.setBackground(selectorDrawable3);
    }

    private void initFieldData() {
        // The text is set even in the timer challenge, where it stays behind the reveal button
        // held in the EMPTY state until onRevealClicked switches to CONTENT.
        mDareText.setText( mTordObject.getGameAskDareText() );
        if (mTordObject.getGameTimeLimit() == 1) { // Timer Challenge
            getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.into_dare_bg));
            mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
        } else {
            // Without the timer challenge the dare is shown at once and read aloud after 150 ms
            // when the speaker preference, true by default, is on.
            if (Prefs.getBoolean("speaker", true)) {
                mHandler.postDelayed(() -> mSpeakerBox.play(
                        mTordObject.getGameAskDareText()
                ), 150);
            }
        }
    }

    private void initToolbarData() {
        // Turns 1 to 9 pick their own player; any other value, including 0 or more than 10, falls
        // through to player 10. The same mapping is repeated throughout this class.
        int recipientsTurn = mTordObject.getRecipientsTurn();
        String username;
        if (recipientsTurn == 1) {
            username = mTordObject.getTordGroupUsernamePlayer1();
        } else if (recipientsTurn == 2) {
            username = mTordObject.getTordGroupUsernamePlayer2();
        } else if (recipientsTurn == 3) {
            username = mTordObject.getTordGroupUsernamePlayer3();
        } else if (recipientsTurn == 4) {
            username = mTordObject.getTordGroupUsernamePlayer4();
        } else if (recipientsTurn == 5) {
            username = mTordObject.getTordGroupUsernamePlayer5();
        } else if (recipientsTurn == 6) {
            username = mTordObject.getTordGroupUsernamePlayer6();
        } else if (recipientsTurn == 7) {
            username = mTordObject.getTordGroupUsernamePlayer7();
        } else if (recipientsTurn == 8) {
            username = mTordObject.getTordGroupUsernamePlayer8();
        } else if (recipientsTurn == 9) {
            username = mTordObject.getTordGroupUsernamePlayer9();
        } else {
            username = mTordObject.getTordGroupUsernamePlayer10();
        }
        // Capitalises only the first letter, for example "sam" becomes "Sam". substring(0, 1)
        // needs at least one character, so the chosen username must be non-empty.
        username = username.substring(0, 1).toUpperCase() + username.substring(1);
        mUsername.setText(String.valueOf(username));
        int recipientAvatar1 = mTordObject.getTordGroupIconPlayer1();
        int recipientAvatar2 = mTordObject.getTordGroupIconPlayer2();
        int recipientAvatar3 = mTordObject.getTordGroupIconPlayer3();
        int recipientAvatar4 = mTordObject.getTordGroupIconPlayer4();
        int recipientAvatar5 = mTordObject.getTordGroupIconPlayer5();
        int recipientAvatar6 = mTordObject.getTordGroupIconPlayer6();
        int recipientAvatar7 = mTordObject.getTordGroupIconPlayer7();
        int recipientAvatar8 = mTordObject.getTordGroupIconPlayer8();
        int recipientAvatar9 = mTordObject.getTordGroupIconPlayer9();
        int recipientAvatar10 = mTordObject.getTordGroupIconPlayer10();
        int defaultAvatar = R.drawable.into_ic_group_game;
        int resAvatar1 = AndroidUtilities.getSquareAvatarDrawable(recipientAvatar1);
        int resAvatar2 = AndroidUtilities.getSquareAvatarDrawable(recipientAvatar2);
        int resAvatar3 = AndroidUtilities.getSquareAvatarDrawable(recipientAvatar3);
        int resAvatar4 = AndroidUtilities.getSquareAvatarDrawable(recipientAvatar4);
        int resAvatar5 = AndroidUtilities.getSquareAvatarDrawable(recipientAvatar5);
        int resAvatar6 = AndroidUtilities.getSquareAvatarDrawable(recipientAvatar6);
        int resAvatar7 = AndroidUtilities.getSquareAvatarDrawable(recipientAvatar7);
        int resAvatar8 = AndroidUtilities.getSquareAvatarDrawable(recipientAvatar8);
        int resAvatar9 = AndroidUtilities.getSquareAvatarDrawable(recipientAvatar9);
        int resAvatar10 = AndroidUtilities.getSquareAvatarDrawable(recipientAvatar10);
        // The group icon is set as the base drawable before the player avatars are put on top of
        // it.
        mProfileImages.setDrawable(R.drawable.into_ic_group_game);
        // An icon value of 0 means no avatar. Three avatars show only when players 1 to 3 all have
        // one, two when players 1 and 2 do; otherwise the first single non-zero icon in player
        // order is shown. For example, icons {0, 5, 7, ...} show only player 2's avatar even
        // though player 3 also has one. If all ten are 0, the group icon is used.
        if (recipientAvatar1 != 0 && recipientAvatar2 != 0 && recipientAvatar3 != 0) {
            mProfileImages.putDrawables(
                    resAvatar1, resAvatar2, resAvatar3
            );
        } else if (recipientAvatar1 != 0 && recipientAvatar2 != 0) {
            mProfileImages.putDrawables(
                    resAvatar1, resAvatar2
            );
        } else if (recipientAvatar1 != 0) {
            mProfileImages.putDrawables(
                    resAvatar1
            );
        } else if (recipientAvatar2 != 0) {
            mProfileImages.putDrawables(
                    resAvatar2
            );
        } else if (recipientAvatar3 != 0) {
            mProfileImages.putDrawables(
                    resAvatar3
            );
        } else if (recipientAvatar4 != 0) {
            mProfileImages.putDrawables(
                    resAvatar4
            );
        } else if (recipientAvatar5 != 0) {
            mProfileImages.putDrawables(
                    resAvatar5
            );
        } else if (recipientAvatar6 != 0) {
            mProfileImages.putDrawables(
                    resAvatar6
            );
        } else if (recipientAvatar7 != 0) {
            mProfileImages.putDrawables(
                    resAvatar7
            );
        } else if (recipientAvatar8 != 0) {
            mProfileImages.putDrawables(
                    resAvatar8
            );
        } else if (recipientAvatar9 != 0) {
            mProfileImages.putDrawables(
                    resAvatar9
            );
        } else if (recipientAvatar10 != 0) {
            mProfileImages.putDrawables(
                    resAvatar10
            );
        } else {
            mProfileImages.putDrawables(
                    defaultAvatar
            );
        }
        // With lives on, the stored value is the number of lives used, out of 3, so the label
        // shows 3 minus it: 1 used shows 2. With lives off the label keeps its layout visibility.
        if (mTordObject.getGameLives() == 1) {
            int recipientLives;
            if (recipientsTurn == 1) {
                recipientLives = mTordObject.getTordGroupLivesPlayer1();
            } else if (recipientsTurn == 2) {
                recipientLives = mTordObject.getTordGroupLivesPlayer2();
            } else if (recipientsTurn == 3) {
                recipientLives = mTordObject.getTordGroupLivesPlayer3();
            } else if (recipientsTurn == 4) {
                recipientLives = mTordObject.getTordGroupLivesPlayer4();
            } else if (recipientsTurn == 5) {
                recipientLives = mTordObject.getTordGroupLivesPlayer5();
            } else if (recipientsTurn == 6) {
                recipientLives = mTordObject.getTordGroupLivesPlayer6();
            } else if (recipientsTurn == 7) {
                recipientLives = mTordObject.getTordGroupLivesPlayer7();
            } else if (recipientsTurn == 8) {
                recipientLives = mTordObject.getTordGroupLivesPlayer8();
            } else if (recipientsTurn == 9) {
                recipientLives = mTordObject.getTordGroupLivesPlayer9();
            } else {
                recipientLives = mTordObject.getTordGroupLivesPlayer10();
            }
            mIntoLivesText.setVisibility(View.VISIBLE);
            mIntoLivesText.setText(String.valueOf(3 - recipientLives));
        }
    }

    private void initViews() {
        // A pending verification or update replaces this screen before any view is looked up; all
        // view fields stay null, which is why onCreate checks isFinishing before going on.
        if (Prefs.getBoolean("lockedUntilVerified", false)) {
            Intent intent = new Intent(getApplicationContext(), LockTillVerifiedActivity.class);
            startActivity(intent);
            finish();
            return;
        } else if (Prefs.getBoolean("lockedUntilUpdated", false)) {
            Intent intent = new Intent(getApplicationContext(), NewUpdateActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        mHandler = new Handler();
        mSpeakerBox = new Speakerbox(DareApp.getInstance());
        mAdView = findViewById(R.id.adView);
        mRoot = findViewById(R.id.into_root);
        mMultiStateView = findViewById(R.id.into_multi_state);
        // The reveal button sits inside the MultiStateView's EMPTY view, so it is found through
        // getView for that state rather than through the activity.
        ConstraintLayout revealLayout = (ConstraintLayout) mMultiStateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.into_btn_reveal_holder);
        revealLayout.setOnClickListener(v -> onRevealClicked());
        mBack = findViewById(R.id.into_back);
        mBack.setOnClickListener(v -> onBackPressed());
        mUsername = findViewById(R.id.into_username);
        findViewById(R.id.into_toolbar).setOnClickListener(v -> onToolbarClicked());
        mProfileImages = findViewById(R.id.into_image);
        mProfileImages.setOnClickListener(v -> onToolbarClicked());
        mIntoLivesText = findViewById(R.id.into_lives_text);
        mDareText = findViewById(R.id.into_truth_text);
        mSpeak = findViewById(R.id.into_speak);
        mSpeak.setOnClickListener(v -> onSpeakCLicked());
        mMore = findViewById(R.id.into_more);
        mMore.setOnClickListener(v -> onMoreClicked());
        mBtnDone = findViewById(R.id.into_btn_ping_holder);
        mBtnDone.setOnClickListener(v -> onDoneClicked());
        // The explosion field is attached to the window so explosions can be drawn over all views;
        // setting this activity as its listener is what leads from the timeout animation to
        // onGameOver.
        mExplosionField = ExplosionField.attach2Window(this);
        mExplosionField.setmListener(this);
        // Removed again in onDestroy; without that, the NotificationCenter would keep calling back
        // into a destroyed activity.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordFinishActivity);
    }

    /**
     * Ends the dare successfully: the countdown is disarmed, the round is marked played for the
     * current player, the action becomes 8 and the rating screen opens with the game as now
     * stored.
     */
    private void onDoneClicked() {
        // Done in time: the countdown stops, so leaving the screen is no timeout.
        if (countDownTimer != null) countDownTimer.cancel();
        if (secretDeleteTimer != null) secretDeleteTimer.destroyTime = 0;
        // The round-played flag is written for the player whose turn it is, using the same 1 to 10
        // mapping with player 10 as the fallback.
        int recipientTurn = mTordObject.getRecipientsTurn();
        if (recipientTurn == 1) {
            helper.updateGroupPlayer1RoundPlayed(mTordObject.getGameId(), 1);
        } else if (recipientTurn == 2) {
            helper.updateGroupPlayer2RoundPlayed(mTordObject.getGameId(), 1);
        } else if (recipientTurn == 3) {
            helper.updateGroupPlayer3RoundPlayed(mTordObject.getGameId(), 1);
        } else if (recipientTurn == 4) {
            helper.updateGroupPlayer4RoundPlayed(mTordObject.getGameId(), 1);
        } else if (recipientTurn == 5) {
            helper.updateGroupPlayer5RoundPlayed(mTordObject.getGameId(), 1);
        } else if (recipientTurn == 6) {
            helper.updateGroupPlayer6RoundPlayed(mTordObject.getGameId(), 1);
        } else if (recipientTurn == 7) {
            helper.updateGroupPlayer7RoundPlayed(mTordObject.getGameId(), 1);
        } else if (recipientTurn == 8) {
            helper.updateGroupPlayer8RoundPlayed(mTordObject.getGameId(), 1);
        } else if (recipientTurn == 9) {
            helper.updateGroupPlayer9RoundPlayed(mTordObject.getGameId(), 1);
        } else {
            helper.updateGroupPlayer10RoundPlayed(mTordObject.getGameId(), 1);
        }
        helper.updateTordAction(mTordObject.getGameId(), 8);
        // Re-read after the updates, so the rating screen receives the action and round flags just
        // written rather than the opening snapshot.
        TordObject tordObject = helper.getTordObjectByGameId( mTordObject.getGameId() );
        // Lets the list screens refresh this game's row; the game id is passed as the only
        // argument.
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, mTordObject.getGameId());
        // Set before finish so the overridden finish keeps the forward slide set just below.
        mFinishing = true;
        Intent intent = new Intent(GroupDareAnswerActivity.this, GroupGameRateActivity.class);
        intent.putExtra("tordObject", tordObject);
        startActivity(intent);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
        finish();
    }

    /**
     * Decides where a timed-out or penalised player goes next. It marks the submit turn's player
     * as submitted, then sends them to the round-complete screen when every player has played this
     * round, or to a game-over screen otherwise, with its own branch for a player who has just
     * used their last life.
     */
    private void onGameOver() {
        // The submitted flag follows getTordGroupSubmitTurn, not the recipient's turn; other
        // values than 1 to 9 again map to player 10.
        int recipientSubmit = mTordObject.getTordGroupSubmitTurn();
        if (recipientSubmit == 1) {
            helper.updateGroupPlayer1Submitted(mTordObject.getGameId(), 1);
        } else if (recipientSubmit == 2) {
            helper.updateGroupPlayer2Submitted(mTordObject.getGameId(), 1);
        } else if (recipientSubmit == 3) {
            helper.updateGroupPlayer3Submitted(mTordObject.getGameId(), 1);
        } else if (recipientSubmit == 4) {
            helper.updateGroupPlayer4Submitted(mTordObject.getGameId(), 1);
        } else if (recipientSubmit == 5) {
            helper.updateGroupPlayer5Submitted(mTordObject.getGameId(), 1);
        } else if (recipientSubmit == 6) {
            helper.updateGroupPlayer6Submitted(mTordObject.getGameId(), 1);
        } else if (recipientSubmit == 7) {
            helper.updateGroupPlayer7Submitted(mTordObject.getGameId(), 1);
        } else if (recipientSubmit == 8) {
            helper.updateGroupPlayer8Submitted(mTordObject.getGameId(), 1);
        } else if (recipientSubmit == 9) {
            helper.updateGroupPlayer9Submitted(mTordObject.getGameId(), 1);
        } else {
            helper.updateGroupPlayer10Submitted(mTordObject.getGameId(), 1);
        }
        // Counts players whose round-played flag is 1 in mTordObject as it was received, so flags
        // written since opening, including the current player's own flag from gameOver or Done,
        // are not counted. With 4 players and all 4 flags set, the count equals
        // getTordGroupTotalPlayers and the round is complete.
        int countRemainingPlayers = 0;
        if (mTordObject.getTordGroupRoundPlayedPlayer1() == 1) {
            countRemainingPlayers++;
        }
        if (mTordObject.getTordGroupRoundPlayedPlayer2() == 1) {
            countRemainingPlayers++;
        }
        if (mTordObject.getTordGroupRoundPlayedPlayer3() == 1) {
            countRemainingPlayers++;
        }
        if (mTordObject.getTordGroupRoundPlayedPlayer4() == 1) {
            countRemainingPlayers++;
        }
        if (mTordObject.getTordGroupRoundPlayedPlayer5() == 1) {
            countRemainingPlayers++;
        }
        if (mTordObject.getTordGroupRoundPlayedPlayer6() == 1) {
            countRemainingPlayers++;
        }
        if (mTordObject.getTordGroupRoundPlayedPlayer7() == 1) {
            countRemainingPlayers++;
        }
        if (mTordObject.getTordGroupRoundPlayedPlayer8() == 1) {
            countRemainingPlayers++;
        }
        if (mTordObject.getTordGroupRoundPlayedPlayer9() == 1) {
            countRemainingPlayers++;
        }
        if (mTordObject.getTordGroupRoundPlayedPlayer10() == 1) {
            countRemainingPlayers++;
        }
        // The lives check needs the values gameOver has just written, so it reads the stored game
        // again; if it is gone, nothing is navigated and the screen stays open.
        TordObject tordObject = helper.getTordObjectByGameId( mTordObject.getGameId() );
        if(tordObject == null) {
            return;
        }
        // Lives used are read from the fresh object while the turn still comes from the snapshot,
        // so the count includes the life gameOver has just taken.
        if (tordObject.getGameLives() == 1) {
            int recipientsTurn = mTordObject.getRecipientsTurn();
            int recipientLives;
            if (recipientsTurn == 1) {
                recipientLives = tordObject.getTordGroupLivesPlayer1();
            } else if (recipientsTurn == 2) {
                recipientLives = tordObject.getTordGroupLivesPlayer2();
            } else if (recipientsTurn == 3) {
                recipientLives = tordObject.getTordGroupLivesPlayer3();
            } else if (recipientsTurn == 4) {
                recipientLives = tordObject.getTordGroupLivesPlayer4();
            } else if (recipientsTurn == 5) {
                recipientLives = tordObject.getTordGroupLivesPlayer5();
            } else if (recipientsTurn == 6) {
                recipientLives = tordObject.getTordGroupLivesPlayer6();
            } else if (recipientsTurn == 7) {
                recipientLives = tordObject.getTordGroupLivesPlayer7();
            } else if (recipientsTurn == 8) {
                recipientLives = tordObject.getTordGroupLivesPlayer8();
            } else if (recipientsTurn == 9) {
                recipientLives = tordObject.getTordGroupLivesPlayer9();
            } else {
                recipientLives = tordObject.getTordGroupLivesPlayer10();
            }
            // Three lives used means none left. total is the number of other players and count is
            // the number of players, this one included, who still have lives.
            if (3 - recipientLives == 0) {
                // For example, in a 4-player group where only this player is out, total is 3 and
                // count is 3, so play goes on. In a 2-player group total is 1, so the game ends
                // through the final branch below whatever count says.
                int total = mTordObject.getTordGroupTotalPlayers() - 1;
                int count = getTotalCount(tordObject);
                if (total >= 2 && count > 1) {
                    // Uses the same stale round-played count as the normal path. A complete round
                    // resets turn, submit turn and all texts, sets action 9 and opens the
                    // round-complete screen with the reset game.
                    if (countRemainingPlayers == mTordObject.getTordGroupTotalPlayers()) {
                        helper.updateRecipientsTurn(mTordObject.getGameId(), 0);
                        helper.updateGroupSubmitTurn(mTordObject.getGameId(), 0);
                        helper.updateTordAction(mTordObject.getGameId(), 9);
                        helper.updateAskTruthText(mTordObject.getGameId(), "");
                        helper.updateAskDareText(mTordObject.getGameId(), "");
                        helper.updateGameRandomText1(mTordObject.getGameId(), "");
                        helper.updateGameRandomText2(mTordObject.getGameId(), "");
                        helper.updateGameRandomText3(mTordObject.getGameId(), "");
                        TordObject tObject = helper.getTordObjectByGameId( mTordObject.getGameId() );
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, mTordObject.getGameId());
                        mFinishing = true;
                        Intent intent = new Intent(GroupDareAnswerActivity.this, GroupRoundCompleteActivity.class);
                        intent.putExtra("tordObject", tObject);
                        startActivity(intent);
                        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
                        finish();
                        return;
                    }
                    // Other players still have lives but the round is not over, so the game-over
                    // screen opens without the gameOver extra.
                    mFinishing = true;
                    Intent intent = new Intent(GroupDareAnswerActivity.this, GroupGameOverActivity.class);
                    intent.putExtra("tordObject", tordObject);
                    startActivity(intent);
                    overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
                    finish();
                    return;
                }
                // No one else can go on: action 12 and the recipient turn are stored, and the
                // game-over screen gets the gameOver extra set to 1 to mark the final end of the
                // game.
                helper.updateTordAction(mTordObject.getGameId(), 12);
                helper.updateRecipientsTurn(mTordObject.getGameId(), recipientsTurn);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, mTordObject.getGameId());
                mFinishing = true;
                TordObject tObject = helper.getTordObjectByGameId( mTordObject.getGameId() );
                Intent intent = new Intent(GroupDareAnswerActivity.this, GroupGameOverActivity.class);
                intent.putExtra("tordObject", tObject);
                intent.putExtra("gameOver", 1);
                startActivity(intent);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
                finish();
                return;
            }
        }
        // Reached with lives off, or when the player still has lives left; same round-complete
        // test as in the lives branch.
        if (countRemainingPlayers == mTordObject.getTordGroupTotalPlayers()) {
            helper.updateRecipientsTurn(mTordObject.getGameId(), 0);
            helper.updateGroupSubmitTurn(mTordObject.getGameId(), 0);
            helper.updateTordAction(mTordObject.getGameId(), 9);
            helper.updateAskTruthText(mTordObject.getGameId(), "");
            helper.updateAskDareText(mTordObject.getGameId(), "");
            helper.updateGameRandomText1(mTordObject.getGameId(), "");
            helper.updateGameRandomText2(mTordObject.getGameId(), "");
            helper.updateGameRandomText3(mTordObject.getGameId(), "");
            TordObject tObject = helper.getTordObjectByGameId( mTordObject.getGameId() );
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, mTordObject.getGameId());
            mFinishing = true;
            Intent intent = new Intent(GroupDareAnswerActivity.this, GroupRoundCompleteActivity.class);
            intent.putExtra("tordObject", tObject);
            startActivity(intent);
        } else {
            mFinishing = true;
            Intent intent = new Intent(GroupDareAnswerActivity.this, GroupGameOverActivity.class);
            intent.putExtra("tordObject", tordObject);
            startActivity(intent);
        }
        // Both remaining paths share this transition and finish; mFinishing is already set, so
        // finish does not add the back-slide.
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
        finish();
    }

    @Override
    public void onAnimationEnd() {
        if (explodeCalled) {
            return;
        }
        explodeCalled = true;
        mIntoLivesText.setScaleX(1);
        mIntoLivesText.setScaleY(1);
        mIntoLivesText.setAlpha(1);
        onGameOver();
    }

    /**
     * Counts players in the fresh object who still have at least one life, looping over
     * getTordGroupTotalPlayers from the snapshot.
     */
    private int getTotalCount(TordObject tordObject) {
        int total = mTordObject.getTordGroupTotalPlayers();
        int count = 0;
        // Index i stands for player i + 1; indices 9 and above all read player 10, so a count
        // above 10 would count player 10 several times.
        for (int i = 0; i < total; i++) {
            int recipient = i;
            int lives = 0;
            if (recipient == 0) {
                lives = tordObject.getTordGroupLivesPlayer1();
            } else if (recipient == 1) {
                lives = tordObject.getTordGroupLivesPlayer2();
            } else if (recipient == 2) {
                lives = tordObject.getTordGroupLivesPlayer3();
            } else if (recipient == 3) {
                lives = tordObject.getTordGroupLivesPlayer4();
            } else if (recipient == 4) {
                lives = tordObject.getTordGroupLivesPlayer5();
            } else if (recipient == 5) {
                lives = tordObject.getTordGroupLivesPlayer6();
            } else if (recipient == 6) {
                lives = tordObject.getTordGroupLivesPlayer7();
            } else if (recipient == 7) {
                lives = tordObject.getTordGroupLivesPlayer8();
            } else if (recipient == 8) {
                lives = tordObject.getTordGroupLivesPlayer9();
            } else {
                lives = tordObject.getTordGroupLivesPlayer10();
            }
            // A player counts while fewer than 3 lives are used. For example, lives used {3, 1, 0}
            // in a 3-player group give a count of 2.
            if (3 - lives > 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * Makes sure the hurry-up phrase is spoken once per reveal and not on every tick below 15
     * seconds.
     */
    private boolean alreadyPlayed = false;

    /**
     * Starts the 30-second dare: adds the countdown view to the root, starts the timer that drives
     * it, switches to the CONTENT state and reads the dare aloud.
     */
    private void onRevealClicked() {
        // The view needs a generated id because ConstraintSet refers to children only by id.
        secretDeleteTimer = new SecretDeleteTimer(this);
        secretDeleteTimer.setId(View.generateViewId());
        ConstraintSet constraintSet = new ConstraintSet();
        // The set is cloned before addView, so it holds the existing children's constraints and
        // the new view's constraints are added on top before applyTo.
        constraintSet.clone(mRoot);
        mRoot.addView(secretDeleteTimer);
        // The countdown sits 2 dp from the right and 68 dp from the top of the root, with a size
        // of 119 by 48 dp.
        constraintSet.connect(secretDeleteTimer.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AndroidUtilities.dp(2));
        constraintSet.connect(secretDeleteTimer.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AndroidUtilities.dp(68));
        constraintSet.constrainHeight(secretDeleteTimer.getId(), AndroidUtilities.dp(48));
        constraintSet.constrainWidth(secretDeleteTimer.getId(), AndroidUtilities.dp(119));
        constraintSet.applyTo(mRoot);
        long millis = TimeUnit.SECONDS.toMillis(30);
        // destroyTime and destroyTtl both start at 30000 ms, so the ring starts full; a value
        // above zero also arms the leave penalty in onPause and onDestroy.
        secretDeleteTimer.setDestroyTime(millis, millis);
        // A 1 ms interval asks for ticks as often as the main thread can deliver them, so the ring
        // value is refreshed every chance it gets; the ring itself redraws on every frame in
        // onDraw.
        countDownTimer = new CountDownTimer(30000, 1) {
            @Override
            public void onFinish() {
                // gameOver runs first so that explode, which reads the stored game, already sees
                // the life just taken. Done is disabled to stop a late tap from also marking the
                // round played.
                gameOver();
                if (mTordObject.getGameLives() == 1) {
                    mBtnDone.setAlpha(0.5f);
                    mBtnDone.setEnabled(false);
                    explode();
                }
                // The countdown view explodes in every case, so onAnimationEnd and onGameOver run
                // even when lives are off.
                mExplosionField.explode(secretDeleteTimer);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Speaks the hurry-up phrase once, at the first tick with less than 15000 ms left.
                if (millisUntilFinished < 15000 && !alreadyPlayed) {
                    mSpeakerBox.play(getString(R.string.into_timer_hurry_up));
                    alreadyPlayed = true;
                }
                // The 30 ms added keeps destroyTime above zero right up to the last tick, so the
                // leave penalty stays armed until gameOver clears it. It also makes progress a
                // little over 1 at first, for example (29990 + 30) / 30000 ≈ 1.0007.
                secretDeleteTimer.destroyTime = millisUntilFinished + 30;
                secretDeleteTimer.invalidate();
            }
        }.start();
        // The status bar changes back from the challenge colour to the primary dark colour when
        // the dare is shown.
        getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        if (Prefs.getBoolean("speaker", true)) {
            mHandler.postDelayed(() -> mSpeakerBox.play(
                    mTordObject.getGameAskDareText()
            ), 150);
        }
    }

    /**
     * Guards onAnimationEnd so that onGameOver runs only once.
     */
    private boolean explodeCalled;

    /**
     * Explodes the lives label and tells the player, with a short toast, that a life was lost,
     * then sets the label to the lives left.
     */
    private void explode() {
        if(mTordObject == null) {
            return;
        }

        mExplosionField.explode(mIntoLivesText);

        String username;
        int lives;
        // Read again so the label shows the lives value gameOver has just written, not the opening
        // snapshot.
        TordObject tordObject = helper.getTordObjectByGameId( mTordObject.getGameId() );
        if (tordObject == null) {
            return;
        }

        int recipient = mTordObject.getRecipientsTurn();
        if (recipient == 1) {
            username = tordObject.getTordGroupUsernamePlayer1();
            lives = tordObject.getTordGroupLivesPlayer1();
        } else if (recipient == 2) {
            username = tordObject.getTordGroupUsernamePlayer2();
            lives = tordObject.getTordGroupLivesPlayer2();
        } else if (recipient == 3) {
            username = tordObject.getTordGroupUsernamePlayer3();
            lives = tordObject.getTordGroupLivesPlayer3();
        } else if (recipient == 4) {
            username = tordObject.getTordGroupUsernamePlayer4();
            lives = tordObject.getTordGroupLivesPlayer4();
        } else if (recipient == 5) {
            username = tordObject.getTordGroupUsernamePlayer5();
            lives = tordObject.getTordGroupLivesPlayer5();
        } else if (recipient == 6) {
            username = tordObject.getTordGroupUsernamePlayer6();
            lives = tordObject.getTordGroupLivesPlayer6();
        } else if (recipient == 7) {
            username = tordObject.getTordGroupUsernamePlayer7();
            lives = tordObject.getTordGroupLivesPlayer7();
        } else if (recipient == 8) {
            username = tordObject.getTordGroupUsernamePlayer8();
            lives = tordObject.getTordGroupLivesPlayer8();
        } else if (recipient == 9) {
            username = tordObject.getTordGroupUsernamePlayer9();
            lives = tordObject.getTordGroupLivesPlayer9();
        } else {
            username = tordObject.getTordGroupUsernamePlayer10();
            lives = tordObject.getTordGroupLivesPlayer10();
        }

        // The toast is skipped for an empty or null username, so the substring below only runs on
        // a name with at least one character.
        if (!TextUtils.isEmpty(username)) {
            username = username.substring(0, 1).toUpperCase() + username.substring(1);
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_dare_lost_life_group, username), Toast.LENGTH_SHORT).show();
        }

        // For example, after gameOver raised lives used from 1 to 2, the label shows 1.
        int livesLeft = 3 - lives;
        mIntoLivesText.setText(String.valueOf(livesLeft));
    }

    // Penalises the current player: one point less, one more life used when lives are on
    private void gameOver() {
        // Lives and points come from the opening snapshot, so the new values are one step from
        // what the screen was opened with, whatever was stored in between.
        int recipientsTurn = mTordObject.getRecipientsTurn();
        int recipientLives;
        int recipientPoints;
        if (recipientsTurn == 1) {
            recipientLives = mTordObject.getTordGroupLivesPlayer1();
            recipientPoints = mTordObject.getTordGroupPointsPlayer1();
        } else if (recipientsTurn == 2) {
            recipientLives = mTordObject.getTordGroupLivesPlayer2();
            recipientPoints = mTordObject.getTordGroupPointsPlayer2();
        } else if (recipientsTurn == 3) {
            recipientLives = mTordObject.getTordGroupLivesPlayer3();
            recipientPoints = mTordObject.getTordGroupPointsPlayer3();
        } else if (recipientsTurn == 4) {
            recipientLives = mTordObject.getTordGroupLivesPlayer4();
            recipientPoints = mTordObject.getTordGroupPointsPlayer4();
        } else if (recipientsTurn == 5) {
            recipientLives = mTordObject.getTordGroupLivesPlayer5();
            recipientPoints = mTordObject.getTordGroupPointsPlayer5();
        } else if (recipientsTurn == 6) {
            recipientLives = mTordObject.getTordGroupLivesPlayer6();
            recipientPoints = mTordObject.getTordGroupPointsPlayer6();
        } else if (recipientsTurn == 7) {
            recipientLives = mTordObject.getTordGroupLivesPlayer7();
            recipientPoints = mTordObject.getTordGroupPointsPlayer7();
        } else if (recipientsTurn == 8) {
            recipientLives = mTordObject.getTordGroupLivesPlayer8();
            recipientPoints = mTordObject.getTordGroupPointsPlayer8();
        } else if (recipientsTurn == 9) {
            recipientLives = mTordObject.getTordGroupLivesPlayer9();
            recipientPoints = mTordObject.getTordGroupPointsPlayer9();
        } else {
            recipientLives = mTordObject.getTordGroupLivesPlayer10();
            recipientPoints = mTordObject.getTordGroupPointsPlayer10();
        }
        // For example, 1 life used and 4 points become 2 lives used and 3 points. Points drop by
        // one even with lives off, and may go below zero.
        int livesUsed = recipientLives + 1;
        recipientPoints--;
        if (recipientsTurn == 1) {
            // Lives used are written only when the game plays with lives; points and the
            // round-played flag are written in every case.
            if (mTordObject.getGameLives() == 1) {
                helper.updateGroupPlayer1LivesUsed(mTordObject.getGameId(), livesUsed);
            }
            helper.updateGroupPlayer1Points(mTordObject.getGameId(), recipientPoints);
            helper.updateGroupPlayer1RoundPlayed(mTordObject.getGameId(), 1);
        } else if (recipientsTurn == 2) {
            if (mTordObject.getGameLives() == 1) {
                helper.updateGroupPlayer2LivesUsed(mTordObject.getGameId(), livesUsed);
            }
            helper.updateGroupPlayer2Points(mTordObject.getGameId(), recipientPoints);
            helper.updateGroupPlayer2RoundPlayed(mTordObject.getGameId(), 1);
        } else if (recipientsTurn == 3) {
            if (mTordObject.getGameLives() == 1) {
                helper.updateGroupPlayer3LivesUsed(mTordObject.getGameId(), livesUsed);
            }
            helper.updateGroupPlayer3Points(mTordObject.getGameId(), recipientPoints);
            helper.updateGroupPlayer3RoundPlayed(mTordObject.getGameId(), 1);
        } else if (recipientsTurn == 4) {
            if (mTordObject.getGameLives() == 1) {
                helper.updateGroupPlayer4LivesUsed(mTordObject.getGameId(), livesUsed);
            }
            helper.updateGroupPlayer4Points(mTordObject.getGameId(), recipientPoints);
            helper.updateGroupPlayer4RoundPlayed(mTordObject.getGameId(), 1);
        } else if (recipientsTurn == 5) {
            if (mTordObject.getGameLives() == 1) {
                helper.updateGroupPlayer5LivesUsed(mTordObject.getGameId(), livesUsed);
            }
            helper.updateGroupPlayer5Points(mTordObject.getGameId(), recipientPoints);
            helper.updateGroupPlayer5RoundPlayed(mTordObject.getGameId(), 1);
        } else if (recipientsTurn == 6) {
            if (mTordObject.getGameLives() == 1) {
                helper.updateGroupPlayer6LivesUsed(mTordObject.getGameId(), livesUsed);
            }
            helper.updateGroupPlayer6Points(mTordObject.getGameId(), recipientPoints);
            helper.updateGroupPlayer6RoundPlayed(mTordObject.getGameId(), 1);
        } else if (recipientsTurn == 7) {
            if (mTordObject.getGameLives() == 1) {
                helper.updateGroupPlayer7LivesUsed(mTordObject.getGameId(), livesUsed);
            }
            helper.updateGroupPlayer7Points(mTordObject.getGameId(), recipientPoints);
            helper.updateGroupPlayer7RoundPlayed(mTordObject.getGameId(), 1);
        } else if (recipientsTurn == 8) {
            if (mTordObject.getGameLives() == 1) {
                helper.updateGroupPlayer8LivesUsed(mTordObject.getGameId(), livesUsed);
            }
            helper.updateGroupPlayer8Points(mTordObject.getGameId(), recipientPoints);
            helper.updateGroupPlayer8RoundPlayed(mTordObject.getGameId(), 1);
        } else if (recipientsTurn == 9) {
            if (mTordObject.getGameLives() == 1) {
                helper.updateGroupPlayer9LivesUsed(mTordObject.getGameId(), livesUsed);
            }
            helper.updateGroupPlayer9Points(mTordObject.getGameId(), recipientPoints);
            helper.updateGroupPlayer9RoundPlayed(mTordObject.getGameId(), 1);
        } else {
            if (mTordObject.getGameLives() == 1) {
                helper.updateGroupPlayer10LivesUsed(mTordObject.getGameId(), livesUsed);
            }
            helper.updateGroupPlayer10Points(mTordObject.getGameId(), recipientPoints);
            helper.updateGroupPlayer10RoundPlayed(mTordObject.getGameId(), 1);
        }
        // Clearing destroyTime disarms the checks in onPause and onDestroy, so the same player is
        // not penalised twice.
        if (secretDeleteTimer != null) {
            secretDeleteTimer.destroyTime = 0;
        }
        // Action 12 is what onResume looks for to send a returning player to onGameOver.
        helper.updateTordAction(mTordObject.getGameId(), 12);
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, mTordObject.getGameId());
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs even when initViews redirected early, so every field is checked for null
        // first.
        if (mAdView != null && !Prefs.getBoolean("userSubscriptionActive", false)) {
            if (Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false)) {
                mAdView.destroy();
            }
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (mSpeakerBox != null) {
            mSpeakerBox.shutdown();
        }
        // Removes the delayed speech runnables, so none runs on a speaker that has just been shut
        // down.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // Same check as in onPause; because gameOver clears destroyTime, the penalty is applied at
        // most once across the two.
        if (secretDeleteTimer != null && secretDeleteTimer.destroyTime > 0) {
            gameOver();
        }
        // Matches the addObserver in initViews.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordFinishActivity);
        super.onDestroy();
    }

    private void onSpeakCLicked() {
        // Reads the dare again on demand; this does not check the speaker preference.
        if (mSpeakerBox != null) {
            mSpeakerBox.play(mTordObject.getGameAskDareText());
        }
    }

    /**
     * Builds the More sheet, reusing the history layout's rows: the likes row becomes a Players
     * entry, the favourite row becomes a speaker toggle, and the settings and delete rows keep
     * their places.
     */
    private void onMoreClicked() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        View sheetView;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_more_large, null);
        } else {
            sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_more, null);
        }
        builder.setCustomView(sheetView);
        BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));

        // The sheet is already shown, so if the stored game is gone the rows keep their layout
        // defaults and get no listeners.
        TordObject tordObject = helper.getTordObjectByGameId( mTordObject.getGameId() );
        if(tordObject == null) {
            return;
        }

        // History and limits do not apply on this screen, so their rows are hidden.
        LinearLayout historyLayout = (LinearLayout) ViewUtil.findById(sheetView, R.id.fragment_history_bottom_sheet_history);
        historyLayout.setVisibility(View.GONE);
        LinearLayout limitsLayout = (LinearLayout) ViewUtil.findById(sheetView, R.id.fragment_history_bottom_sheet_limits);
        limitsLayout.setVisibility(View.GONE);
        // The likes row is relabelled and given a new icon so it opens the player list.
        LinearLayout likes = (LinearLayout) ViewUtil.findById(sheetView, R.id.fragment_history_bottom_sheet_likes);
        likes.setVisibility(View.VISIBLE);
        AppCompatImageView likesIcon = (AppCompatImageView) ViewUtil.findById(sheetView, R.id.likesIcon);
        TextView likesText = (TextView) ViewUtil.findById(sheetView, R.id.likesText);
        likesText.setText(getString(R.string.into_btn_players));
        likesIcon.setImageResource(R.drawable.menu_private);
        likes.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                bottomSheet.dismiss();
                showPlayers();
            }
        });

        // A one-element array lets the anonymous listener change a value captured from this
        // method, since captured locals must be effectively final.
        final boolean[] isSpeakerOn = {Prefs.getBoolean("speaker", true)};

        LinearLayout muteLayout = (LinearLayout) ViewUtil.findById(sheetView, R.id.fragment_history_bottom_sheet_favourite);
        muteLayout.setVisibility(View.VISIBLE);
        AppCompatImageView favIcon = (AppCompatImageView) ViewUtil.findById(sheetView, R.id.favIcon);
        TextView favText = (TextView) ViewUtil.findById(sheetView, R.id.favText);
        // The icon and text describe the action a tap will take: with the speaker on they offer to
        // turn it off.
        favIcon.setImageResource(isSpeakerOn[0] ? R.drawable.msg_mute : R.drawable.msg_unmute);
        favText.setText(getString(isSpeakerOn[0] ? R.string.into_speaker_off : R.string.into_speaker_on));
        muteLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Flips the flag and stores the new value in one step. The change affects later
                // speech only; anything already queued still plays.
                Prefs.putBoolean("speaker", isSpeakerOn[0] = !isSpeakerOn[0]);
                favIcon.setImageResource(isSpeakerOn[0] ? R.drawable.msg_mute : R.drawable.msg_unmute);
                favText.setText(getString(isSpeakerOn[0] ? R.string.into_speaker_off : R.string.into_speaker_on));
                bottomSheet.dismiss();
            }
        });
        LinearLayout settingsLayout = ViewUtil.findById(sheetView, R.id.fragment_history_bottom_sheet_settings);
        settingsLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                bottomSheet.dismiss();
                showGameSettings();
            }
        });
        // Delete cancels every notification id the game holds, removes the game through helper and
        // broadcasts the deletion before closing.
        LinearLayout deleteLayout = (LinearLayout) sheetView.findViewById(R.id.fragment_history_bottom_sheet_delete);
        deleteLayout.setOnClickListener(v -> {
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
            helper.deleteTordObject(tordObject.getGameId());
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListDeletedByGameId,
                    tordObject.getGameId());
            // mFinishing is false here, so finish adds the back-slide transition.
            finish();
            bottomSheet.dismiss();
        });
    }

    /**
     * Shows the game's settings in a sheet, one row per setting, each built from the same six
     * values of mTordObject.
     */
    private void showGameSettings() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_tord_game_settings, null);
        builder.setCustomView(sheetView);

        MultiStateView multiStateView = ViewUtil.findById(sheetView, R.id.into_multi_state);

        RecyclerView recyclerView = ViewUtil.findById(sheetView, R.id.into_recycler_view);
        int mode = mTordObject.getGameMode();
        int playStyle = mTordObject.getGamePlayStyle();
        int content = mTordObject.getGameContent();
        int lives = mTordObject.getGameLives();
        int skipping = mTordObject.getGameSkipping();
        int timeLimit = mTordObject.getGameTimeLimit();
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        List<AcceptTordObject> items = new ArrayList<>();
        // The rows use ids 1, 2, 3, 4 and 6 in that order; the adapter renders each from that id
        // and the shared values.
        items.add(new AcceptTordObject(1, mode, playStyle, content, lives, skipping, timeLimit));
        items.add(new AcceptTordObject(2, mode, playStyle, content, lives, skipping, timeLimit));
        items.add(new AcceptTordObject(3, mode, playStyle, content, lives, skipping, timeLimit));
        items.add(new AcceptTordObject(4, mode, playStyle, content, lives, skipping, timeLimit));
        items.add(new AcceptTordObject(6, mode, playStyle, content, lives, skipping, timeLimit));
        GameSettingsAdapter adapter = new GameSettingsAdapter(GroupDareAnswerActivity.this, items);
        recyclerView.setAdapter(adapter);
        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);

        BottomSheet sheet = builder.create();
        sheet.setAllowNestedScroll(true);
        sheet.show();
        sheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_dare_bg_dark));
    }

    /**
     * Shows the group's players in a sheet with the current player's name in the accent colour.
     */
    private void showPlayers() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_players, null);
        builder.setCustomView(sheetView);

        // Players 1 and 2 are always filled; rows 3 to 10 are made visible only when their
        // username is non-empty.
        AppCompatImageView try1Icon = ViewUtil.findById(sheetView, R.id.into_sheet_player_1_icon);
        TextView try1Text = ViewUtil.findById(sheetView, R.id.into_sheet_player_1_text);
        try1Icon.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer1(), false));
        try1Text.setText(mTordObject.getTordGroupUsernamePlayer1());
        AppCompatImageView try2Icon = ViewUtil.findById(sheetView, R.id.into_sheet_player_2_icon);
        TextView try2Text = ViewUtil.findById(sheetView, R.id.into_sheet_player_2_text);
        try2Icon.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer2(), false));
        try2Text.setText(mTordObject.getTordGroupUsernamePlayer2());
        LinearLayout try3Layout = ViewUtil.findById(sheetView, R.id.into_sheet_player_3);
        AppCompatImageView try3Icon = ViewUtil.findById(sheetView, R.id.into_sheet_player_3_icon);
        TextView try3Text = ViewUtil.findById(sheetView, R.id.into_sheet_player_3_text);
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer3())) {
            try3Layout.setVisibility(View.VISIBLE);
            try3Icon.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer3(), false));
            try3Text.setText(mTordObject.getTordGroupUsernamePlayer3());
        }
        LinearLayout try4Layout = ViewUtil.findById(sheetView, R.id.into_sheet_player_4);
        AppCompatImageView try4Icon = ViewUtil.findById(sheetView, R.id.into_sheet_player_4_icon);
        TextView try4Text = ViewUtil.findById(sheetView, R.id.into_sheet_player_4_text);
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer4())) {
            try4Layout.setVisibility(View.VISIBLE);
            try4Icon.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer4(), false));
            try4Text.setText(mTordObject.getTordGroupUsernamePlayer4());
        }
        LinearLayout try5Layout = ViewUtil.findById(sheetView, R.id.into_sheet_player_5);
        AppCompatImageView try5Icon = ViewUtil.findById(sheetView, R.id.into_sheet_player_5_icon);
        TextView try5Text = ViewUtil.findById(sheetView, R.id.into_sheet_player_5_text);
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer5())) {
            try5Layout.setVisibility(View.VISIBLE);
            try5Icon.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer5(), false));
            try5Text.setText(mTordObject.getTordGroupUsernamePlayer5());
        }
        LinearLayout try6Layout = ViewUtil.findById(sheetView, R.id.into_sheet_player_6);
        AppCompatImageView try6Icon = ViewUtil.findById(sheetView, R.id.into_sheet_player_6_icon);
        TextView try6Text = ViewUtil.findById(sheetView, R.id.into_sheet_player_6_text);
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer6())) {
            try6Layout.setVisibility(View.VISIBLE);
            try6Icon.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer6(), false));
            try6Text.setText(mTordObject.getTordGroupUsernamePlayer6());
        }
        LinearLayout try7Layout = ViewUtil.findById(sheetView, R.id.into_sheet_player_7);
        AppCompatImageView try7Icon = ViewUtil.findById(sheetView, R.id.into_sheet_player_7_icon);
        TextView try7Text = ViewUtil.findById(sheetView, R.id.into_sheet_player_7_text);
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer7())) {
            try7Layout.setVisibility(View.VISIBLE);
            try7Icon.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer7(), false));
            try7Text.setText(mTordObject.getTordGroupUsernamePlayer7());
        }
        LinearLayout try8Layout = ViewUtil.findById(sheetView, R.id.into_sheet_player_8);
        AppCompatImageView try8Icon = ViewUtil.findById(sheetView, R.id.into_sheet_player_8_icon);
        TextView try8Text = ViewUtil.findById(sheetView, R.id.into_sheet_player_8_text);
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer8())) {
            try8Layout.setVisibility(View.VISIBLE);
            try8Icon.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer8(), false));
            try8Text.setText(mTordObject.getTordGroupUsernamePlayer8());
        }
        LinearLayout try9Layout = ViewUtil.findById(sheetView, R.id.into_sheet_player_9);
        AppCompatImageView try9Icon = ViewUtil.findById(sheetView, R.id.into_sheet_player_9_icon);
        TextView try9Text = ViewUtil.findById(sheetView, R.id.into_sheet_player_9_text);
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer9())) {
            try9Layout.setVisibility(View.VISIBLE);
            try9Icon.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer9(), false));
            try9Text.setText(mTordObject.getTordGroupUsernamePlayer9());
        }
        LinearLayout try10Layout = ViewUtil.findById(sheetView, R.id.into_sheet_player_10);
        AppCompatImageView try10Icon = ViewUtil.findById(sheetView, R.id.into_sheet_player_10_icon);
        TextView try10Text = ViewUtil.findById(sheetView, R.id.into_sheet_player_10_text);
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer10())) {
            try10Layout.setVisibility(View.VISIBLE);
            try10Icon.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer10(), false));
            try10Text.setText(mTordObject.getTordGroupUsernamePlayer10());
        }
        // The same turn mapping as elsewhere, so any value other than 1 to 9 highlights player 10.
        int recipientTurn = mTordObject.getRecipientsTurn();
        if (recipientTurn == 1) {
            try1Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else if (recipientTurn == 2) {
            try2Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else if (recipientTurn == 3) {
            try3Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else if (recipientTurn == 4) {
            try4Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else if (recipientTurn == 5) {
            try5Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else if (recipientTurn == 6) {
            try6Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else if (recipientTurn == 7) {
            try7Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else if (recipientTurn == 8) {
            try8Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else if (recipientTurn == 9) {
            try9Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else {
            try10Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        }

        BottomSheet sheet = builder.create();
        sheet.setAllowNestedScroll(true);
        sheet.show();
        sheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_dare_bg_dark));
    }

    private void onToolbarClicked() {

    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.localTordFinishActivity) {
            if (!isInFront) {
                mFinishing = true;
                finish();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (mFinishing) {
            return;
        }
        overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
    }

    /**
     * Countdown badge drawn in code: a dark circle with a bomb icon, a ring that shrinks with
     * destroyTime / destroyTtl, and particles thrown from the ring's moving end. It redraws itself
     * on every frame while attached.
     */
    private class SecretDeleteTimer extends FrameLayout {

        /**
         * The 28 dp square the ring is drawn in, set in onMeasure.
         */
        private final RectF deleteProgressRect = new RectF();
        /**
         * Remaining time and total time in milliseconds; their ratio is the share of the ring
         * still drawn.
         */
        private long destroyTime;
        private long destroyTtl;
        /**
         * particles holds the live ones; freeParticles is a pool of up to 40 for reuse, so drawing
         * needs no new objects in the common case.
         */
        private final ArrayList<Particle> particles = new ArrayList<>();
        private final ArrayList<Particle> freeParticles = new ArrayList<>();
        /**
         * Time of the previous frame, used to step particles by the real time that has passed.
         */
        private long lastAnimationTime;
        private final Paint afterDeleteProgressPaint;
        private final Paint circlePaint;
        private final Paint particlePaint;
        private final Drawable bombDrawable;

        public SecretDeleteTimer(Context context) {
            super(context);
            // A FrameLayout skips onDraw by default; this flag makes the view call onDraw so the
            // ring is drawn.
            setWillNotDraw(false);
            particlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            particlePaint.setStrokeWidth(AndroidUtilities.dp(1.5f));
            particlePaint.setColor(0xffe6e6e6);
            particlePaint.setStrokeCap(Paint.Cap.ROUND);
            particlePaint.setStyle(Paint.Style.STROKE);

            Paint particleDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            particleDotPaint.setColor(0xffe6e6e6);

            afterDeleteProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            afterDeleteProgressPaint.setStyle(Paint.Style.STROKE);
            afterDeleteProgressPaint.setStrokeCap(Paint.Cap.ROUND);
            afterDeleteProgressPaint.setColor(0xffe6e6e6);
            afterDeleteProgressPaint.setStrokeWidth(AndroidUtilities.dp(2));

            circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            circlePaint.setColor(0x7f000000);

            bombDrawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_ic_bomb);

            // Fills the pool with 40 particles; at one new particle per frame and a lifetime of
            // 400 to 499 ms, the pool covers the usual number alive at once.
            for (int i = 0; i < 40; i++) {
                freeParticles.add(new Particle());
            }
        }

        /**
         * Also resets lastAnimationTime, so the first frame after arming steps particles by a
         * small delta instead of the time since creation.
         */
        private void setDestroyTime(long time, long ttl) {
            destroyTime = time;
            destroyTtl = ttl;
            lastAnimationTime = AndroidUtilities.getCurrentTime();
            invalidate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int s = AndroidUtilities.dp(28);
            int top = getMeasuredHeight() / 2 - s / 2;
            deleteProgressRect.set(getMeasuredWidth() - AndroidUtilities.dp(40), top, getMeasuredWidth() - AndroidUtilities.dp(12), top + s);
        }

        /**
         * Ages every live particle by deltaTime milliseconds, moving it and fading it, and returns
         * expired ones to the pool.
         */
        private void updateParticles(long deltaTime) {
            int count = particles.size();
            for (int i = 0; i < count; i++) {
                Particle particle = particles.get(i);
                // An expired particle goes back to the pool only while it holds fewer than 40.
                // Removing it shifts the list, so the index and count step back to visit the next
                // element.
                if (particle.currentTime >= particle.lifeTime) {
                    if (freeParticles.size() < 40) {
                        freeParticles.add(particle);
                    }
                    particles.remove(i);
                    i--;
                    count--;
                    continue;
                }
                // Alpha falls from 1 towards 0 over the lifetime with a decelerating curve, fading
                // fast at first.
                particle.alpha = 1.0f - AndroidUtilities.decelerateInterpolator.getInterpolation(particle.currentTime / particle.lifeTime);
                // Moves by direction times velocity per 500 ms. For example, velocity 22 and vx 1
                // over a 16 ms frame move 22 * 16 / 500 ≈ 0.7 px.
                particle.x += particle.vx * particle.velocity * deltaTime / 500.0f;
                particle.y += particle.vy * particle.velocity * deltaTime / 500.0f;
                particle.currentTime += deltaTime;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float progress;
            // -Long.MAX_VALUE in either value means no countdown, and the ring is drawn full.
            if (destroyTime != -Long.MAX_VALUE && destroyTtl != -Long.MAX_VALUE) {
                progress = destroyTime / (float) destroyTtl;
            } else {
                progress = 1.0f;
            }

            // The dark backing circle has a 16 dp radius, centred 26 dp in from the right edge,
            // the same centre as the ring rect.
            canvas.drawCircle(getMeasuredWidth() - AndroidUtilities.dp(26), getMeasuredHeight() / 2f, AndroidUtilities.dp(16), circlePaint);

            // The 14 dp bomb icon sits in the circle, nudged 0.75 dp up from the centre.
            int x = getMeasuredWidth() - AndroidUtilities.dp(32.5f);
            int y = (getMeasuredHeight() - AndroidUtilities.dp(14)) / 2 - AndroidUtilities.dp(0.75f);
            bombDrawable.setBounds(x, y,
                    x + AndroidUtilities.dp(14),
                    y + AndroidUtilities.dp(14));
            bombDrawable.draw(canvas);

            // The negative sweep draws the ring counter-clockwise from 12 o'clock. For example,
            // 15000 ms left gives progress (15000 + 30) / 30000 ≈ 0.501 and a sweep of about -180
            // degrees, half a ring.
            float angle = -360 * progress;
            canvas.drawArc(deleteProgressRect, -90, angle, false, afterDeleteProgressPaint);

            int count = particles.size();
            for (int i = 0; i < count; i++) {
                Particle particle = particles.get(i);
                particlePaint.setAlpha((int) (particle.alpha * 255));
                // In roughly the last 1.5 seconds (progress at or below 0.05, that is 1470 ms or
                // less) each particle gets a random colour from the colour array at half alpha.
                // The paint keeps that colour in later frames, since nothing sets it back.
                if (progress <= 0.05) {
                    int[] mColors = getResources().getIntArray(R.array.androidcolors);
                    int randomColor = mColors[new Random().nextInt(mColors.length)];
                    particlePaint.setColor(randomColor);
                    particlePaint.setAlpha(127);
                }
                canvas.drawPoint(particle.x, particle.y, particlePaint);
            }

            // The spawn point is the free end of the arc on a circle of 14 dp, half the ring rect.
            // At progress 0.75 the angle is -270, so rad is -2π, sin 0 and cos -1, which puts the
            // particle on the ring's right side, exactly where a 270 degree counter-clockwise
            // sweep from the top ends.
            double rad = (angle - 90) * (Math.PI / 180);
            double sin = Math.sin(rad);
            double cos = -Math.cos(rad);
            double radius = AndroidUtilities.dp(14);

            float particleX = (float) (-cos * radius + deleteProgressRect.centerX());
            float particleY = (float) (radius * sin + deleteProgressRect.centerY());

            Particle particle;
            if (!freeParticles.isEmpty()) {
                particle = freeParticles.get(0);
                freeParticles.remove(0);
            } else {
                particle = new Particle();
            }
            particle.x = particleX;
            particle.y = particleY;
            // The direction is the radial vector (-cos, sin) turned by a random angle from -70 to
            // 69 degrees. Negative angles are moved into 0 to 2π, which leaves the sine and cosine
            // unchanged.
            double a = (Utilities.random.nextInt(140) - 70) * (Math.PI / 180);
            if (a < 0) {
                a = Math.PI * 2 + a;
            }
            particle.vx = (float) (Math.cos(a) * sin - Math.sin(a) * cos);
            particle.vy = (float) (sin * Math.sin(a) + cos * Math.cos(a));
            particle.alpha = 1.0f;
            particle.currentTime = 0;
            // Lifetime is 400 to 499 ms and speed 20 to 24, in the units updateParticles uses.
            particle.lifeTime = Utilities.random.nextInt(100) + 400;
            particle.velocity = 20.0f + Utilities.random.nextFloat() * 4.0f;
            particles.add(particle);

            // Particles are stepped by the real time since the last frame, and invalidate
            // schedules the next frame, so the badge keeps animating until it is removed with its
            // window.
            long newTime = AndroidUtilities.getCurrentTime();
            updateParticles(newTime - lastAnimationTime);

            lastAnimationTime = newTime;
            invalidate();
        }

        /**
         * Mutable state of one particle: position in px, direction (vx, vy), alpha from 0 to 1,
         * lifetime and age in milliseconds, and speed.
         */
        private class Particle {
            float vx;
            float vy;
            float x;
            float y;
            float alpha;
            float lifeTime;
            float currentTime;
            float velocity;
        }
    }
}
