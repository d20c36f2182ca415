/*
 * Shows the truth question for the group player whose turn it is, and records how that turn ends.
 * The activity takes a TordObject from the intent or saved state and fills the toolbar with that
 * player's name, avatars and remaining lives. It then either reads the question aloud at once or,
 * when the time limit setting is 1, waits for a reveal button that starts a 30-second countdown
 * drawn by the inner SecretDeleteTimer view. Pressing Done marks the round as played and opens the
 * rating screen. A timeout runs gameOver(), then an explosion animation, then onGameOver(), which
 * chooses between the game over and round complete screens, reading stored values back from helper
 * after its writes.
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
import android.util.Log;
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
import java.util.Objects;
import java.util.Random;

/**
 * Acts as its own NotificationCenter observer, so a broadcast can close it, and as the
 * ExplosionField listener, so the end of an explosion can drive the move to the outcome screen.
 */
public class GroupTruthAnswerActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate, ExplosionField.animationListener {
    
    public static final String TAG = "GroupTruthAnswerActivity";
    
    /**
     * Attached to the window in initViews; it explodes both the lives counter and the timer badge,
     * and because this activity is its listener, each explosion ends in onAnimationEnd().
     */
    private ExplosionField mExplosionField;
    /**
     * The EMPTY state holds the reveal button used by timed games; switching to CONTENT shows the
     * question text.
     */
    private MultiStateView mMultiStateView;
    /**
     * Root of the layout; the timer badge is added to it at reveal time and placed with a
     * ConstraintSet.
     */
    private ConstraintLayout mRoot;
    /**
     * Used only to delay speech by 150 ms; onDestroy drops every pending callback on it.
     */
    private Handler mHandler;
    /**
     * Speaks the question and the hurry-up warning; it is built on the application instance and
     * shut down in onDestroy.
     */
    private Speakerbox mSpeakerBox;
    /**
     * Hidden by initAds(); the lifecycle methods still resume, pause and destroy it when the
     * subscription and consent preferences allow ads.
     */
    private AdView mAdView;
    
    private ImageButton
            mBack,
            mSpeak,
            mMore;
    
    private ConstraintLayout
            mBtnDone;
    
    private TextView
            mIntoLivesText,
            mUsername,
            mTruthText;
    
    private SmartImageViewLayout2
            mProfileImages;
    
    /**
     * mFinishing is set just before leaving for another screen, so the finish() override keeps the
     * forward transition. isInFront is true between onResume and onPause and decides whether the
     * finish broadcast closes this screen.
     */
    private boolean
            mFinishing,
            isInFront;
    
    /**
     * Game snapshot delivered by the intent or the saved state; it is not refreshed after database
     * writes, so methods that need current values read the game again through helper.
     */
    private TordObject
            mTordObject;
    
    /**
     * Keeps onAnimationEnd() from handling the game over more than once.
     */
    private boolean explodeCalled = false;
    
    /**
     * Created on reveal. Its destroyTime also serves as a flag: above zero means the countdown is
     * still running unanswered. onDoneClicked and gameOver set it to zero so that onPause and
     * onDestroy do not apply the penalty again.
     */
    private SecretDeleteTimer secretDeleteTimer;
    private CountDownTimer countDownTimer;
    /**
     * Countdown length in seconds; multiplied by 1000 it gives the 30000 ms used both for the
     * CountDownTimer and for the badge's progress ratio.
     */
    private final int mDestroyTimer = 30;
    /**
     * Ensures the hurry-up warning is spoken at most once for each instance of the activity.
     */
    private boolean alreadyPlayed = false;
    
    /**
     * Setup order matters: initViews finds the views and may finish at once, initDrawables styles
     * the buttons it found, initData loads the game and fills the screen, and initAds hides the ad
     * view.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        // Both layouts are inflated under the same ids, so each one has to contain every view that
        // initViews looks up; a missing id would give a null view and fail at the first
        // setOnClickListener.
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            setContentView(R.layout.activity_group_truth_answer_large);
        } else {
            setContentView(R.layout.activity_group_truth_answer);
        }
        
        initViews();
        
        // initViews() finishes early when the app is locked; the views are not set up then
        if (isFinishing()) {
            return;
        }
        
        // Runs before initData, because it needs only the button views. initData can still finish
        // the activity when no game object is found.
        initDrawables();
        initData(savedInstanceState);
        initAds();
    }
    
    private void initViews() {
        
        // Returns before any view lookup, so every view field stays null. A finish() during
        // onCreate leads straight to onDestroy without onResume or onPause, and onDestroy's null
        // checks cover this path.
        if (Prefs.getBoolean("lockedUntilVerified", false)) {
            startActivity(new Intent(getApplicationContext(), LockTillVerifiedActivity.class));
            finish();
            return;
        }
        
        if (Prefs.getBoolean("lockedUntilUpdated", false)) {
            startActivity(new Intent(getApplicationContext(), NewUpdateActivity.class));
            finish();
            return;
        }
        
        mHandler = new Handler();
        mSpeakerBox = new Speakerbox(DareApp.getInstance());
        mAdView = findViewById(R.id.adView);
        
        mRoot = findViewById(R.id.into_root);
        
        mMultiStateView = findViewById(R.id.into_multi_state);
        // The reveal button lives inside the EMPTY state view, so it is looked up through that
        // view rather than the activity; requireNonNull throws right here if the layout lacks that
        // state view.
        View mMultiStateViewEmpty = mMultiStateView.getView(MultiStateView.ViewState.EMPTY);
        Objects.requireNonNull(mMultiStateViewEmpty);
        ConstraintLayout mBtnReveal = mMultiStateViewEmpty.findViewById(R.id.into_btn_reveal_holder);
        mBtnReveal.setOnClickListener(v -> onRevealClicked());
        
        // Toolbar
        mBack = findViewById(R.id.into_back);
        mBack.setOnClickListener(v -> onBackPressed());
        
        mUsername = findViewById(R.id.into_username);
        
        final View mToolbar = findViewById(R.id.into_toolbar);
        // The toolbar and the avatar view both call onToolbarClicked(), so a tap on either one
        // behaves the same.
        mToolbar.setOnClickListener(v -> onToolbarClicked());
        
        mProfileImages = findViewById(R.id.into_image);
        mProfileImages.setOnClickListener(v -> onToolbarClicked());
        
        mIntoLivesText = findViewById(R.id.into_lives_text);
        
        mTruthText = findViewById(R.id.into_truth_text);
        mSpeak = findViewById(R.id.into_speak);
        mSpeak.setOnClickListener(v -> onSpeakCLicked());
        
        mMore = findViewById(R.id.into_more);
        mMore.setOnClickListener(v -> onMoreClicked());
        
        mBtnDone = findViewById(R.id.into_btn_ping_holder);
        mBtnDone.setOnClickListener(v -> onDoneClicked());
        
        // The field covers the whole window so that explosion particles can spread past the bounds
        // of the view that explodes; registering the listener routes its animation ends to
        // onAnimationEnd().
        mExplosionField = ExplosionField.attach2Window(this);
        mExplosionField.setmListener(this);
        // Registered here and removed in onDestroy; didReceivedNotification closes this screen
        // when the notification arrives while it is in the background.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordFinishActivity);
    }
    
    /**
     * Marks the current player's round as played and moves on to the rating screen.
     */
    private void onDoneClicked() {

        // Answered in time: the countdown stops, so leaving the screen is no timeout.
        if (countDownTimer != null) countDownTimer.cancel();
        // Zeroing the badge time tells onPause and onDestroy, which run after the finish() below,
        // that this turn ended by answer and no timeout penalty applies.
        if (secretDeleteTimer != null) secretDeleteTimer.destroyTime = 0;

        // Selects one of ten player slots. A value outside 1 to 10 writes no round-played flag,
        // but the action update and the screen change below still run.
        final int turnKingdom = mTordObject.getRecipientsTurn();

        if (turnKingdom == 1) {
            helper.updateGroupPlayer1RoundPlayed(mTordObject.getGameId(), 1);
        } else if (turnKingdom == 2) {
            helper.updateGroupPlayer2RoundPlayed(mTordObject.getGameId(), 1);
        } else if (turnKingdom == 3) {
            helper.updateGroupPlayer3RoundPlayed(mTordObject.getGameId(), 1);
        } else if (turnKingdom == 4) {
            helper.updateGroupPlayer4RoundPlayed(mTordObject.getGameId(), 1);
        } else if (turnKingdom == 5) {
            helper.updateGroupPlayer5RoundPlayed(mTordObject.getGameId(), 1);
        } else if (turnKingdom == 6) {
            helper.updateGroupPlayer6RoundPlayed(mTordObject.getGameId(), 1);
        } else if (turnKingdom == 7) {
            helper.updateGroupPlayer7RoundPlayed(mTordObject.getGameId(), 1);
        } else if (turnKingdom == 8) {
            helper.updateGroupPlayer8RoundPlayed(mTordObject.getGameId(), 1);
        } else if (turnKingdom == 9) {
            helper.updateGroupPlayer9RoundPlayed(mTordObject.getGameId(), 1);
        } else if (turnKingdom == 10) {
            helper.updateGroupPlayer10RoundPlayed(mTordObject.getGameId(), 1);
        }

        // Action 8 is written after the round flag, so anything that reacts to the action already
        // sees the player as done.
        helper.updateTordAction(mTordObject.getGameId(), 8);

        // Read back after the writes so the rating screen receives the stored round flag and
        // action, not the snapshot in mTordObject.
        final TordObject updated = helper.getTordObjectByGameId(mTordObject.getGameId());

        // Lets any screen that lists games refresh this one entry by its game id.
        NotificationCenter.getInstance().postNotificationName(
                NotificationCenter.tordFragmentRefreshTordListByGameId,
                mTordObject.getGameId());

        // Set before finish() so the override keeps the slide-to-left transition chosen just
        // below, instead of the back transition.
        mFinishing = true;
        final Intent intent = new Intent(GroupTruthAnswerActivity.this, GroupGameRateActivity.class);
        intent.putExtra("tordObject", updated);
        startActivity(intent);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
        finish();
    }
    
    /**
     * Penalises the current player when the timer runs out: a life is used (if lives are on),
     * a point is taken and the round is marked as played.
     */
    private void gameOver() {

        // Zeroed first, so a later onPause or onDestroy sees no running countdown and does not
        // call gameOver a second time. This covers the countdown ending and then the activity
        // pausing.
        if (secretDeleteTimer != null) secretDeleteTimer.destroyTime = 0;
        // The stored lives figure counts lives used; screens show 3 minus it. So here +1 spends a
        // life and -1 takes a point. Example: player 4 with 1 life used and 5 points yields
        // livesNumber 2 and pointsNumber 4. Any turn value other than 1 to 9 falls to the player
        // 10 slot.
        final int turnKingdom = mTordObject.getRecipientsTurn();
        int livesNumber;
        int pointsNumber;

        if (turnKingdom == 1) {
            livesNumber = mTordObject.getTordGroupLivesPlayer1() + 1;
            pointsNumber = mTordObject.getTordGroupPointsPlayer1() - 1;
        } else if (turnKingdom == 2) {
            livesNumber = mTordObject.getTordGroupLivesPlayer2() + 1;
            pointsNumber = mTordObject.getTordGroupPointsPlayer2() - 1;
        } else if (turnKingdom == 3) {
            livesNumber = mTordObject.getTordGroupLivesPlayer3() + 1;
            pointsNumber = mTordObject.getTordGroupPointsPlayer3() - 1;
        } else if (turnKingdom == 4) {
            livesNumber = mTordObject.getTordGroupLivesPlayer4() + 1;
            pointsNumber = mTordObject.getTordGroupPointsPlayer4() - 1;
        } else if (turnKingdom == 5) {
            livesNumber = mTordObject.getTordGroupLivesPlayer5() + 1;
            pointsNumber = mTordObject.getTordGroupPointsPlayer5() - 1;
        } else if (turnKingdom == 6) {
            livesNumber = mTordObject.getTordGroupLivesPlayer6() + 1;
            pointsNumber = mTordObject.getTordGroupPointsPlayer6() - 1;
        } else if (turnKingdom == 7) {
            livesNumber = mTordObject.getTordGroupLivesPlayer7() + 1;
            pointsNumber = mTordObject.getTordGroupPointsPlayer7() - 1;
        } else if (turnKingdom == 8) {
            livesNumber = mTordObject.getTordGroupLivesPlayer8() + 1;
            pointsNumber = mTordObject.getTordGroupPointsPlayer8() - 1;
        } else if (turnKingdom == 9) {
            livesNumber = mTordObject.getTordGroupLivesPlayer9() + 1;
            pointsNumber = mTordObject.getTordGroupPointsPlayer9() - 1;
        } else {
            livesNumber = mTordObject.getTordGroupLivesPlayer10() + 1;
            pointsNumber = mTordObject.getTordGroupPointsPlayer10() - 1;
        }

        // Lives used are written only when the lives setting is 1; the point loss and the
        // round-played flag are written in every mode.
        if (turnKingdom == 1) {

            if (mTordObject.getGameLives() == 1) {
                helper.updateGroupPlayer1LivesUsed(mTordObject.getGameId(), livesNumber);
            }

            helper.updateGroupPlayer1Points(mTordObject.getGameId(), pointsNumber);
            helper.updateGroupPlayer1RoundPlayed(mTordObject.getGameId(), 1);

        } else if (turnKingdom == 2) {

            if (mTordObject.getGameLives() == 1) {
                helper.updateGroupPlayer2LivesUsed(mTordObject.getGameId(), livesNumber);
            }

            helper.updateGroupPlayer2Points(mTordObject.getGameId(), pointsNumber);
            helper.updateGroupPlayer2RoundPlayed(mTordObject.getGameId(), 1);

        } else if (turnKingdom == 3) {

            if (mTordObject.getGameLives() == 1) {
                helper.updateGroupPlayer3LivesUsed(mTordObject.getGameId(), livesNumber);
            }

            helper.updateGroupPlayer3Points(mTordObject.getGameId(), pointsNumber);
            helper.updateGroupPlayer3RoundPlayed(mTordObject.getGameId(), 1);

        } else if (turnKingdom == 4) {

            if (mTordObject.getGameLives() == 1) {
                helper.updateGroupPlayer4LivesUsed(mTordObject.getGameId(), livesNumber);
            }

            helper.updateGroupPlayer4Points(mTordObject.getGameId(), pointsNumber);
            helper.updateGroupPlayer4RoundPlayed(mTordObject.getGameId(), 1);

        } else if (turnKingdom == 5) {

            if (mTordObject.getGameLives() == 1) {
                helper.updateGroupPlayer5LivesUsed(mTordObject.getGameId(), livesNumber);
            }

            helper.updateGroupPlayer5Points(mTordObject.getGameId(), pointsNumber);
            helper.updateGroupPlayer5RoundPlayed(mTordObject.getGameId(), 1);

        } else if (turnKingdom == 6) {

            if (mTordObject.getGameLives() == 1) {
                helper.updateGroupPlayer6LivesUsed(mTordObject.getGameId(), livesNumber);
            }

            helper.updateGroupPlayer6Points(mTordObject.getGameId(), pointsNumber);
            helper.updateGroupPlayer6RoundPlayed(mTordObject.getGameId(), 1);

        } else if (turnKingdom == 7) {

            if (mTordObject.getGameLives() == 1) {
                helper.updateGroupPlayer7LivesUsed(mTordObject.getGameId(), livesNumber);
            }

            helper.updateGroupPlayer7Points(mTordObject.getGameId(), pointsNumber);
            helper.updateGroupPlayer7RoundPlayed(mTordObject.getGameId(), 1);

        } else if (turnKingdom == 8) {

            if (mTordObject.getGameLives() == 1) {
                helper.updateGroupPlayer8LivesUsed(mTordObject.getGameId(), livesNumber);
            }

            helper.updateGroupPlayer8Points(mTordObject.getGameId(), pointsNumber);
            helper.updateGroupPlayer8RoundPlayed(mTordObject.getGameId(), 1);

        } else if (turnKingdom == 9) {

            if (mTordObject.getGameLives() == 1) {
                helper.updateGroupPlayer9LivesUsed(mTordObject.getGameId(), livesNumber);
            }

            helper.updateGroupPlayer9Points(mTordObject.getGameId(), pointsNumber);
            helper.updateGroupPlayer9RoundPlayed(mTordObject.getGameId(), 1);

        } else {

            if (mTordObject.getGameLives() == 1) {
                helper.updateGroupPlayer10LivesUsed(mTordObject.getGameId(), livesNumber);
            }

            helper.updateGroupPlayer10Points(mTordObject.getGameId(), pointsNumber);
            helper.updateGroupPlayer10RoundPlayed(mTordObject.getGameId(), 1);
        }

        // Action 12 is the value onResume checks before calling onGameOver. The penalty is written
        // here, but moving to another screen happens only through onAnimationEnd or onResume.
        helper.updateTordAction(mTordObject.getGameId(), 12);

        // Lets lists of games refresh this entry once the penalty is stored.
        NotificationCenter.getInstance().postNotificationName(
                NotificationCenter.tordFragmentRefreshTordListByGameId,
                mTordObject.getGameId());
    }
    
    /**
     * Marks the submitting player as done and opens the next screen: game over when the
     * current player is out of lives and too few players remain, round complete when all
     * players have played, otherwise the group game over screen.
     */
    private void onGameOver() {

        // Uses the submit turn, not the recipient's turn, so this flags the player who submitted
        // the question; values other than 1 to 9 flag player 10.
        final int submitTurn = mTordObject.getTordGroupSubmitTurn();

        if (submitTurn == 1) {
            helper.updateGroupPlayer1Submitted(mTordObject.getGameId(), 1);
        } else if (submitTurn == 2) {
            helper.updateGroupPlayer2Submitted(mTordObject.getGameId(), 1);
        } else if (submitTurn == 3) {
            helper.updateGroupPlayer3Submitted(mTordObject.getGameId(), 1);
        } else if (submitTurn == 4) {
            helper.updateGroupPlayer4Submitted(mTordObject.getGameId(), 1);
        } else if (submitTurn == 5) {
            helper.updateGroupPlayer5Submitted(mTordObject.getGameId(), 1);
        } else if (submitTurn == 6) {
            helper.updateGroupPlayer6Submitted(mTordObject.getGameId(), 1);
        } else if (submitTurn == 7) {
            helper.updateGroupPlayer7Submitted(mTordObject.getGameId(), 1);
        } else if (submitTurn == 8) {
            helper.updateGroupPlayer8Submitted(mTordObject.getGameId(), 1);
        } else if (submitTurn == 9) {
            helper.updateGroupPlayer9Submitted(mTordObject.getGameId(), 1);
        } else {
            helper.updateGroupPlayer10Submitted(mTordObject.getGameId(), 1);
        }

        // Counts players whose round-played flag is 1, reading the snapshot passed in. Example:
        // four players with three flags set gives 3, which does not equal the total of 4, so the
        // final else branch opens the game over screen.
        int roundPlayed = 0;

        if (mTordObject.getTordGroupRoundPlayedPlayer1() == 1) { roundPlayed = roundPlayed + 1; }
        if (mTordObject.getTordGroupRoundPlayedPlayer2() == 1) { roundPlayed = roundPlayed + 1; }
        if (mTordObject.getTordGroupRoundPlayedPlayer3() == 1) { roundPlayed = roundPlayed + 1; }
        if (mTordObject.getTordGroupRoundPlayedPlayer4() == 1) { roundPlayed = roundPlayed + 1; }
        if (mTordObject.getTordGroupRoundPlayedPlayer5() == 1) { roundPlayed = roundPlayed + 1; }
        if (mTordObject.getTordGroupRoundPlayedPlayer6() == 1) { roundPlayed = roundPlayed + 1; }
        if (mTordObject.getTordGroupRoundPlayedPlayer7() == 1) { roundPlayed = roundPlayed + 1; }
        if (mTordObject.getTordGroupRoundPlayedPlayer8() == 1) { roundPlayed = roundPlayed + 1; }
        if (mTordObject.getTordGroupRoundPlayedPlayer9() == 1) { roundPlayed = roundPlayed + 1; }
        if (mTordObject.getTordGroupRoundPlayedPlayer10() == 1) { roundPlayed = roundPlayed + 1; }

        // Read after the submitted write above and after gameOver's writes, so the lives checks
        // use stored values; when the game no longer exists the method returns and the activity
        // stays open.
        final TordObject savedTordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (savedTordObject == null) return;

        if (savedTordObject.getGameLives() == 1) {

            final int recipientsTurn = mTordObject.getRecipientsTurn();
            
            // Three is the lives maximum used throughout this class, so this leaves the current
            // player's remaining lives. Example: 3 used gives 0, the only value that can end the
            // whole game here.
            int activeTurnedLives = 3;

            if (recipientsTurn == 1) {
                activeTurnedLives -= savedTordObject.getTordGroupLivesPlayer1();
            } else if (recipientsTurn == 2) {
                activeTurnedLives -= savedTordObject.getTordGroupLivesPlayer2();
            } else if (recipientsTurn == 3) {
                activeTurnedLives -= savedTordObject.getTordGroupLivesPlayer3();
            } else if (recipientsTurn == 4) {
                activeTurnedLives -= savedTordObject.getTordGroupLivesPlayer4();
            } else if (recipientsTurn == 5) {
                activeTurnedLives -= savedTordObject.getTordGroupLivesPlayer5();
            } else if (recipientsTurn == 6) {
                activeTurnedLives -= savedTordObject.getTordGroupLivesPlayer6();
            } else if (recipientsTurn == 7) {
                activeTurnedLives -= savedTordObject.getTordGroupLivesPlayer7();
            } else if (recipientsTurn == 8) {
                activeTurnedLives -= savedTordObject.getTordGroupLivesPlayer8();
            } else if (recipientsTurn == 9) {
                activeTurnedLives -= savedTordObject.getTordGroupLivesPlayer9();
            } else {
                activeTurnedLives -= savedTordObject.getTordGroupLivesPlayer10();
            }

            if (activeTurnedLives == 0) {

                // The player who has just run out is taken off the total. Example: 3 players
                // becomes 2, which is not below 2, so the count from getTotalCount decides.
                int tordGroupTotalPlayers = mTordObject.getTordGroupTotalPlayers();
                tordGroupTotalPlayers = tordGroupTotalPlayers - 1;

                int totalCount = getTotalCount(savedTordObject);

                // The game ends when fewer than two players would remain, or at most one stored
                // player still has a life. Example: 3 players with lives used of 3, 3 and 1 gives
                // a count of 1, so the game ends.
                if (tordGroupTotalPlayers < 2 || totalCount <= 1) {

                    helper.updateTordAction(mTordObject.getGameId(), 12);
                    // Stores the current player's turn again, together with action 12, before the
                    // final state is read for the game over screen.
                    helper.updateRecipientsTurn(mTordObject.getGameId(), recipientsTurn);

                    NotificationCenter.getInstance().postNotificationName(
                            NotificationCenter.tordFragmentRefreshTordListByGameId,
                            mTordObject.getGameId());

                    mFinishing = true;

                    final TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());

                    final Intent intent = new Intent(GroupTruthAnswerActivity.this, GroupGameOverActivity.class);
                    intent.putExtra("tordObject", tordObject);
                    // The extra value 1 is sent only on this path; the plain game over path
                    // further down opens the same screen without it.
                    intent.putExtra("gameOver", 1);

                    startActivity(intent);
                    overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);

                    Log.d("GroupTruthAnswerActivity", "GroupGameOverActivity Called 222222");
                    finish();

                    return;
                }
            }
        }

        // When every player's round flag is set, the recipient and submit turns are reset to 0,
        // the action becomes 9, and the question text and the three random texts are cleared to
        // empty strings for the next round.
        if (roundPlayed == mTordObject.getTordGroupTotalPlayers()) {
            /* Group round complete : ALL PLAYERS FINISHED THEIR ROUND[!] */

            helper.updateRecipientsTurn(mTordObject.getGameId(), 0);
            helper.updateGroupSubmitTurn(mTordObject.getGameId(), 0);

            helper.updateTordAction(mTordObject.getGameId(), 9);
            helper.updateAskTruthText(mTordObject.getGameId(), "");
            helper.updateAskDareText(mTordObject.getGameId(), "");

            helper.updateGameRandomText1(mTordObject.getGameId(), "");
            helper.updateGameRandomText2(mTordObject.getGameId(), "");
            helper.updateGameRandomText3(mTordObject.getGameId(), "");

            // Read after the resets so the round complete screen receives the cleared turns and
            // texts.
            final TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());

            NotificationCenter.getInstance().postNotificationName(
                    NotificationCenter.tordFragmentRefreshTordListByGameId,
                    mTordObject.getGameId());

            mFinishing = true;

            final Intent intent = new Intent(GroupTruthAnswerActivity.this, GroupRoundCompleteActivity.class);
            intent.putExtra("tordObject", tordObject);
            startActivity(intent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);

        } else {

            // A round that is still incomplete, or a lives check that did not end the game, both
            // land here and pass on the state read earlier.
            mFinishing = true;

            final Intent intent = new Intent(GroupTruthAnswerActivity.this, GroupGameOverActivity.class);
            intent.putExtra("tordObject", savedTordObject);

            startActivity(intent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);

            Log.d("GroupTruthAnswerActivity", "GroupGameOverActivity Called 111111");
        }

        // Closes the screen for both branches of the round check; the early game-ended path calls
        // finish() itself before returning.
        finish();
    }
    
    /**
     * Counts players with at least one life left, reading lives from the TordObject argument but
     * the player total from mTordObject. Loop index 0 reads player 1, and every index from 9 up
     * reads player 10. Example: 3 players with lives used of 0, 3 and 2 leave 3, 0 and 1, so the
     * result is 2. A total of 0 returns 0.
     */
    private int getTotalCount(TordObject gameId) {
        
        int mBaseEmo = 0;
        
        for (int i = 0; i < mTordObject.getTordGroupTotalPlayers(); i++) {
            
            int mLifeLeft;
            
            if (i == 0) {
                mLifeLeft = 3 - gameId.getTordGroupLivesPlayer1();
                if (mLifeLeft > 0) {
                    mBaseEmo += 1;
                }
            } else if (i == 1) {
                mLifeLeft = 3 - gameId.getTordGroupLivesPlayer2();
                if (mLifeLeft > 0) {
                    mBaseEmo += 1;
                }
            } else if (i == 2) {
                mLifeLeft = 3 - gameId.getTordGroupLivesPlayer3();
                if (mLifeLeft > 0) {
                    mBaseEmo += 1;
                }
            } else if (i == 3) {
                mLifeLeft = 3 - gameId.getTordGroupLivesPlayer4();
                if (mLifeLeft > 0) {
                    mBaseEmo += 1;
                }
            } else if (i == 4) {
                mLifeLeft = 3 - gameId.getTordGroupLivesPlayer5();
                if (mLifeLeft > 0) {
                    mBaseEmo += 1;
                }
            } else if (i == 5) {
                mLifeLeft = 3 - gameId.getTordGroupLivesPlayer6();
                if (mLifeLeft > 0) {
                    mBaseEmo += 1;
                }
            } else if (i == 6) {
                mLifeLeft = 3 - gameId.getTordGroupLivesPlayer7();
                if (mLifeLeft > 0) {
                    mBaseEmo += 1;
                }
            } else if (i == 7) {
                mLifeLeft = 3 - gameId.getTordGroupLivesPlayer8();
                if (mLifeLeft > 0) {
                    mBaseEmo += 1;
                }
            } else if (i == 8) {
                mLifeLeft = 3 - gameId.getTordGroupLivesPlayer9();
                if (mLifeLeft > 0) {
                    mBaseEmo += 1;
                }
            } else {
                mLifeLeft = 3 - gameId.getTordGroupLivesPlayer10();
                if (mLifeLeft > 0) {
                    mBaseEmo += 1;
                }
            }
        }
        
        Log.d(TAG, "RATE TOTAL COUNT == " + mBaseEmo);
        
        return mBaseEmo;
    }
    
    private void initAds() {
        
        // Hidden for good here; the resume, pause and destroy calls in the lifecycle methods still
        // depend only on the preferences.
        mAdView.setVisibility(View.GONE);
    }
    
    /**
     * With a saved state the game comes from the bundle, by calling onRestoreInstanceState
     * directly; otherwise it comes from the intent's "tordObject" extra.
     */
    private void initData(Bundle state) {
        
        if (state != null) {
            onRestoreInstanceState(state);
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            mTordObject = getIntent().getExtras().getParcelable("tordObject");
        }
        
        // With no game there is nothing to show. finish() from onCreate skips onResume, which
        // reads mTordObject, and the toolbar and field setup below are also skipped.
        if (mTordObject == null) {
            finish();
            return;
        }
        
        initToolbarData();
        initFieldData();
    }
    
    private void initDrawables() {
        
        // A separate drawable is built for each button, because a Drawable tracks the pressed
        // state of the single view it is set on; all three are 42 dp circles in the same colors.
        Drawable mBackDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42),
                ContextCompat.getColor(this, R.color.colorPrimary),
                ContextCompat.getColor(this, R.color.fashion_white_85));
        mBack.setBackground(mBackDrawable);
        
        Drawable mSpeakDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42),
                ContextCompat.getColor(this, R.color.colorPrimary),
                ContextCompat.getColor(this, R.color.fashion_white_85));
        mSpeak.setBackground(mSpeakDrawable);
        
        Drawable mMoreDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42),
                ContextCompat.getColor(this, R.color.colorPrimary),
                ContextCompat.getColor(this, R.color.fashion_white_85));
        mMore.setBackground(mMoreDrawable);
    }
    
    private void initFieldData() {
        
        mTruthText.setText(mTordObject.getGameAskTruthText());
        
        // With the time limit set to 1 the question stays hidden behind the reveal button, and
        // speech waits until onRevealClicked. Without it, the question is read aloud after 150 ms
        // when the "speaker" preference is on, which is the default.
        if (mTordObject.getGameTimeLimit() == 1) {
            
            getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.into_dare_bg));
            mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
            
        } else {
            
            boolean speakerMode = Prefs.getBoolean("speaker", true);
            if (speakerMode) {
                mHandler.postDelayed(() -> mSpeakerBox.play(mTordObject.getGameAskTruthText()), 150);
            }
        }
    }
    
    private void initToolbarData() {

        // Any turn value other than 1 to 9 takes player 10's name.
        final int turnKingdom = mTordObject.getRecipientsTurn();

        String mPlayerOneEmoji;

        if (turnKingdom == 1) {
            mPlayerOneEmoji = mTordObject.getTordGroupUsernamePlayer1();
        } else if (turnKingdom == 2) {
            mPlayerOneEmoji = mTordObject.getTordGroupUsernamePlayer2();
        } else if (turnKingdom == 3) {
            mPlayerOneEmoji = mTordObject.getTordGroupUsernamePlayer3();
        } else if (turnKingdom == 4) {
            mPlayerOneEmoji = mTordObject.getTordGroupUsernamePlayer4();
        } else if (turnKingdom == 5) {
            mPlayerOneEmoji = mTordObject.getTordGroupUsernamePlayer5();
        } else if (turnKingdom == 6) {
            mPlayerOneEmoji = mTordObject.getTordGroupUsernamePlayer6();
        } else if (turnKingdom == 7) {
            mPlayerOneEmoji = mTordObject.getTordGroupUsernamePlayer7();
        } else if (turnKingdom == 8) {
            mPlayerOneEmoji = mTordObject.getTordGroupUsernamePlayer8();
        } else if (turnKingdom == 9) {
            mPlayerOneEmoji = mTordObject.getTordGroupUsernamePlayer9();
        } else {
            mPlayerOneEmoji = mTordObject.getTordGroupUsernamePlayer10();
        }

        // Upper-cases only the first character: "sam" becomes "Sam". The name has to be at least
        // one character long, because an empty string makes substring(0,1) throw and a null name
        // throws as well.
        mPlayerOneEmoji = mPlayerOneEmoji.substring(0,1).toUpperCase() + mPlayerOneEmoji.substring(1);
        mUsername.setText(mPlayerOneEmoji);

        // Icon values of 0 count as no icon in the checks below; each non-zero value is turned
        // into a drawable resource by getSquareAvatarDrawable.
        int icon1 = mTordObject.getTordGroupIconPlayer1();
        int icon2 = mTordObject.getTordGroupIconPlayer2();
        int icon3 = mTordObject.getTordGroupIconPlayer3();
        int icon4 = mTordObject.getTordGroupIconPlayer4();
        int icon5 = mTordObject.getTordGroupIconPlayer5();
        int icon6 = mTordObject.getTordGroupIconPlayer6();
        int icon7 = mTordObject.getTordGroupIconPlayer7();
        int icon8 = mTordObject.getTordGroupIconPlayer8();
        int icon9 = mTordObject.getTordGroupIconPlayer9();
        int icon10 = mTordObject.getTordGroupIconPlayer10();

        int iconDrawable = R.drawable.into_ic_group_game;

        int icon = AndroidUtilities.getSquareAvatarDrawable(icon1);
        int icon_2 = AndroidUtilities.getSquareAvatarDrawable(icon2);
        int icon_3 = AndroidUtilities.getSquareAvatarDrawable(icon3);
        int icon_4 = AndroidUtilities.getSquareAvatarDrawable(icon4);
        int icon_5 = AndroidUtilities.getSquareAvatarDrawable(icon5);
        int icon_6 = AndroidUtilities.getSquareAvatarDrawable(icon6);
        int icon_7 = AndroidUtilities.getSquareAvatarDrawable(icon7);
        int icon_8 = AndroidUtilities.getSquareAvatarDrawable(icon8);
        int icon_9 = AndroidUtilities.getSquareAvatarDrawable(icon9);
        int icon_10 = AndroidUtilities.getSquareAvatarDrawable(icon10);

        // Sets the group drawable first; the putDrawables call below then supplies the avatars
        // that are shown.
        mProfileImages.setDrawable(iconDrawable);

        // Takes the first three icons when all are set, the first two when those are set, or else
        // the first single non-zero slot from 1 to 10, and falls back to the group icon. Example:
        // icons 0, 5 and 7 show only player 2's avatar.
        if (icon1 != 0 && icon2 != 0 && icon3 != 0) {

            mProfileImages.putDrawables(icon, icon_2, icon_3);

        } else if (icon1 != 0 && icon2 != 0) {

            mProfileImages.putDrawables(icon, icon_2);

        } else if (icon1 != 0) {

            mProfileImages.putDrawables(icon);

        } else if (icon2 != 0) {

            mProfileImages.putDrawables(icon_2);

        } else if (icon3 != 0) {

            mProfileImages.putDrawables(icon_3);

        } else if (icon4 != 0) {

            mProfileImages.putDrawables(icon_4);

        } else if (icon5 != 0) {

            mProfileImages.putDrawables(icon_5);

        } else if (icon6 != 0) {

            mProfileImages.putDrawables(icon_6);

        } else if (icon7 != 0) {

            mProfileImages.putDrawables(icon_7);

        } else if (icon8 != 0) {

            mProfileImages.putDrawables(icon_8);

        } else if (icon9 != 0) {

            mProfileImages.putDrawables(icon_9);

        } else if (icon10 != 0) {

            mProfileImages.putDrawables(icon_10);

        } else {

            mProfileImages.putDrawables(iconDrawable);
        }

        // The counter is shown only in lives mode; otherwise it keeps the visibility set in the
        // layout. Example: 1 life used shows "2".
        if (mTordObject.getGameLives() == 1) {

            int mLifeLeft = 3;

            if (turnKingdom == 1) {
                mLifeLeft = mLifeLeft - mTordObject.getTordGroupLivesPlayer1();
            } else if (turnKingdom == 2) {
                mLifeLeft = mLifeLeft - mTordObject.getTordGroupLivesPlayer2();
            } else if (turnKingdom == 3) {
                mLifeLeft = mLifeLeft - mTordObject.getTordGroupLivesPlayer3();
            } else if (turnKingdom == 4) {
                mLifeLeft = mLifeLeft - mTordObject.getTordGroupLivesPlayer4();
            } else if (turnKingdom == 5) {
                mLifeLeft = mLifeLeft - mTordObject.getTordGroupLivesPlayer5();
            } else if (turnKingdom == 6) {
                mLifeLeft = mLifeLeft - mTordObject.getTordGroupLivesPlayer6();
            } else if (turnKingdom == 7) {
                mLifeLeft = mLifeLeft - mTordObject.getTordGroupLivesPlayer7();
            } else if (turnKingdom == 8) {
                mLifeLeft = mLifeLeft - mTordObject.getTordGroupLivesPlayer8();
            } else if (turnKingdom == 9) {
                mLifeLeft = mLifeLeft - mTordObject.getTordGroupLivesPlayer9();
            } else {
                mLifeLeft = mLifeLeft - mTordObject.getTordGroupLivesPlayer10();
            }

            mIntoLivesText.setVisibility(View.VISIBLE);
            mIntoLivesText.setText(String.valueOf(mLifeLeft));
        }
    }
    
    private void onToolbarClicked() {
    }
    
    private void onRevealClicked() {
        
        // A new badge is created on each reveal and replaces the field's previous reference.
        secretDeleteTimer = new SecretDeleteTimer(this);
        // ConstraintSet addresses views only by id, so the badge needs an id before it can be
        // constrained.
        final int viewId = View.generateViewId();
        secretDeleteTimer.setId(viewId);
        
        // Cloning copies the constraints of the existing children; the badge is then added and
        // pinned 2 dp from the parent's end and 68 dp from its top at 119 by 48 dp, and applyTo
        // writes this back to the layout.
        ConstraintSet set = new ConstraintSet();
        set.clone(mRoot);
        mRoot.addView(secretDeleteTimer);
        set.connect(secretDeleteTimer.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID,
                ConstraintSet.END, AndroidUtilities.dp(2));
        set.connect(secretDeleteTimer.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID,
                ConstraintSet.TOP, AndroidUtilities.dp(68));
        set.constrainHeight(secretDeleteTimer.getId(), AndroidUtilities.dp(48));
        set.constrainWidth(secretDeleteTimer.getId(), AndroidUtilities.dp(119));
        set.applyTo(mRoot);
        // Remaining time and total are both 30000 ms, so the ratio starts at 1 and the ring is
        // drawn full.
        secretDeleteTimer.setDestroyTime((long) (mDestroyTimer * 1000), (long) (mDestroyTimer * 1000));
        
        // The 1 ms interval asks for ticks as often as the main thread delivers them, so each tick
        // can move the badge's ring smoothly.
        countDownTimer = new CountDownTimer((long) (mDestroyTimer * 1000), 1) {
            
            @Override
            public void onTick(long millisUntilFinished) {
                
                // Warn once when less than half of the time is left
                if (millisUntilFinished < 15000 && !alreadyPlayed) {
                    mSpeakerBox.play(getString(R.string.into_timer_hurry_up));
                    alreadyPlayed = true;
                }
                
                // Adds 30 ms so the value stays above zero through the last tick; it drops to zero
                // only when gameOver or onDoneClicked clears it. Example: 12000 ms left stores
                // 12030, a ratio of about 0.40.
                secretDeleteTimer.destroyTime = millisUntilFinished + 30;
                secretDeleteTimer.invalidate();
            }
            
            @Override
            public void onFinish() {
                
                // The penalty is written in every case. With lives on, Done is dimmed and disabled
                // and the lives counter explodes. The badge explodes in every case, and the end of
                // the explosion reaches onAnimationEnd, which moves on to onGameOver.
                gameOver();
                if (mTordObject.getGameLives() == 1) {
                    mBtnDone.setAlpha(0.5f);
                    mBtnDone.setEnabled(false);
                    
                    explode();
                }
                
                // With lives on, both the counter and the badge explode, so onAnimationEnd can be
                // reached twice; only the first call gets past its guard to onGameOver.
                mExplosionField.explode(secretDeleteTimer);
            }
        };
        
        countDownTimer.start();
        
        // Switches the status bar from the timed-game color set in initFieldData back to the
        // normal dark color as the question appears.
        getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        
        boolean speakerMode = Prefs.getBoolean("speaker", true);
        
        if (speakerMode) {
            mHandler.postDelayed(() -> mSpeakerBox.play(mTordObject.getGameAskTruthText()), 150);
        }
    }
    
    /**
     * Shows that the player lost a life: explodes the counter, shows a toast with the player's
     * name, and writes the new remaining count.
     */
    private void explode() {

        if (mTordObject == null) return;

        // Runs after gameOver has stored the extra life used, so the read just below already
        // includes it.
        mExplosionField.explode(mIntoLivesText);

        final TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObject == null) return;

        final int turnKingdom = mTordObject.getRecipientsTurn();
        // livesLeft holds lives used until the subtraction at the end; any turn value other than 1
        // to 9 reads player 10.
        String playerName = null;
        int livesLeft = 2;

        if (turnKingdom == 1) {
            playerName = tordObject.getTordGroupUsernamePlayer1();
            livesLeft = tordObject.getTordGroupLivesPlayer1();
        } else if (turnKingdom == 2) {
            playerName = tordObject.getTordGroupUsernamePlayer2();
            livesLeft = tordObject.getTordGroupLivesPlayer2();
        } else if (turnKingdom == 3) {
            playerName = tordObject.getTordGroupUsernamePlayer3();
            livesLeft = tordObject.getTordGroupLivesPlayer3();
        } else if (turnKingdom == 4) {
            playerName = tordObject.getTordGroupUsernamePlayer4();
            livesLeft = tordObject.getTordGroupLivesPlayer4();
        } else if (turnKingdom == 5) {
            playerName = tordObject.getTordGroupUsernamePlayer5();
            livesLeft = tordObject.getTordGroupLivesPlayer5();
        } else if (turnKingdom == 6) {
            playerName = tordObject.getTordGroupUsernamePlayer6();
            livesLeft = tordObject.getTordGroupLivesPlayer6();
        } else if (turnKingdom == 7) {
            playerName = tordObject.getTordGroupUsernamePlayer7();
            livesLeft = tordObject.getTordGroupLivesPlayer7();
        } else if (turnKingdom == 8) {
            playerName = tordObject.getTordGroupUsernamePlayer8();
            livesLeft = tordObject.getTordGroupLivesPlayer8();
        } else if (turnKingdom == 9) {
            playerName = tordObject.getTordGroupUsernamePlayer9();
            livesLeft = tordObject.getTordGroupLivesPlayer9();
        } else {
            playerName = tordObject.getTordGroupUsernamePlayer10();
            livesLeft = tordObject.getTordGroupLivesPlayer10();
        }

        // The toast is shown only for a non-empty name, which also keeps the substring calls below
        // within bounds.
        if (!TextUtils.isEmpty(playerName)) {
            playerName = playerName.substring(0, 1).toUpperCase() + playerName.substring(1);
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_dare_lost_life_group, playerName),
                    Toast.LENGTH_SHORT).show();
        }

        // Lives shown = maximum lives minus lives used
        final int maxLives = 3;
        // Example: 2 lives used leaves 1, the number shown after the explosion.
        livesLeft = maxLives - livesLeft;

        mIntoLivesText.setText(String.valueOf(livesLeft));
    }
    
    private void onSpeakCLicked() {
        
        // mSpeakerBox is null only when initViews returned early, and then this screen is already
        // finishing.
        if (mSpeakerBox != null) {
            mSpeakerBox.play(mTordObject.getGameAskTruthText());
        }
    }
    
    private void onMoreClicked() {
        
        // Hardware layer off, no bottom padding, top padding on, dimmed background; the same
        // settings are used by the other two sheets in this class.
        final BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        final View view;

        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            view = getLayoutInflater().inflate(R.layout.bottom_sheet_more_large, null);
        } else {
            view = getLayoutInflater().inflate(R.layout.bottom_sheet_more, null);
        }

        builder.setCustomView(view);

        final BottomSheet bottomSheet = builder.create();

        // The background color is set after show().
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));

        // If the game is gone from the store, the sheet is already showing but none of the rows
        // below gets a click handler.
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObject == null) return;

        // History and limits rows are hidden, and the likes row is reused as a "players" entry
        // that opens the player list.
        ViewUtil.findById(view, R.id.fragment_history_bottom_sheet_history).setVisibility(View.GONE);

        ViewUtil.findById(view, R.id.fragment_history_bottom_sheet_limits).setVisibility(View.GONE);
        LinearLayout mLikesHolder = ViewUtil.findById(view, R.id.fragment_history_bottom_sheet_likes);
        mLikesHolder.setVisibility(View.VISIBLE);

        final AppCompatImageView mLikesIcon = ViewUtil.findById(view, R.id.likesIcon);
        TextView text = ViewUtil.findById(view, R.id.likesText);
        text.setText(getString(R.string.into_btn_players));
        mLikesIcon.setImageResource(R.drawable.menu_private);

        mLikesHolder.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                bottomSheet.dismiss();
                showPlayers();
            }
        });

        // A one-element array lets the click listener flip a value that the anonymous class
        // captures as final.
        final boolean[] isSpeakerOn = { Prefs.getBoolean("speaker", true) };

        final LinearLayout mFavouriteTwo = ViewUtil.findById(view, R.id.fragment_history_bottom_sheet_favourite);
        mFavouriteTwo.setVisibility(View.VISIBLE);

        final AppCompatImageView favouriteIcon = ViewUtil.findById(view, R.id.favIcon);
        final TextView favouriteText = ViewUtil.findById(view, R.id.favText);
        // Icon and label describe what a tap will do: with the speaker on, they offer to turn it
        // off.
        favouriteIcon.setImageResource(isSpeakerOn[0] ? R.drawable.msg_mute : R.drawable.msg_unmute);
        favouriteText.setText(getString(isSpeakerOn[0] ? R.string.into_speaker_off : R.string.into_speaker_on));

        mFavouriteTwo.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                isSpeakerOn[0] = !isSpeakerOn[0];

                // Saved so later speech checks in initFieldData and onRevealClicked see it; speech
                // already in progress is not stopped here.
                Prefs.putBoolean("speaker", isSpeakerOn[0]);

                favouriteIcon.setImageResource(isSpeakerOn[0] ? R.drawable.msg_mute : R.drawable.msg_unmute);
                favouriteText.setText(getString(isSpeakerOn[0] ? R.string.into_speaker_off : R.string.into_speaker_on));

                bottomSheet.dismiss();
            }
        });

        final LinearLayout mSettings = ViewUtil.findById(view, R.id.fragment_history_bottom_sheet_settings);
        mSettings.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {

                bottomSheet.dismiss();
                showGameSettings();
            }
        });

        final LinearLayout mDelete = view.findViewById(R.id.fragment_history_bottom_sheet_delete);

        final TordObject finalTordObject = tordObject;

        // Cancels the 23 notification ids stored on the game, deletes the game, and broadcasts the
        // deletion so lists remove it. finish() runs without mFinishing, so the back transition is
        // used.
        mDelete.setOnClickListener(view1 -> {

            int oneNotification = finalTordObject.getGiftPurchaseCompletedNotificationId();
            notificationManager.cancel(oneNotification);

            int twoNotification = finalTordObject.getInviteNotification();
            notificationManager.cancel(twoNotification);

            int threeNotification = finalTordObject.getChoiceResponseNotification();
            notificationManager.cancel(threeNotification);

            int fourNotification = finalTordObject.getGameTordRequestSkipSubmitNotification();
            notificationManager.cancel(fourNotification);

            int fiveNotification = finalTordObject.getInviteResponseNotification();
            notificationManager.cancel(fiveNotification);

            int sixNotification = finalTordObject.getPingNotification1();
            notificationManager.cancel(sixNotification);

            int sevenNotification = finalTordObject.getPingNotification2();
            notificationManager.cancel(sevenNotification);

            int eightNotification = finalTordObject.getPingNotification3();
            notificationManager.cancel(eightNotification);

            int nineNotification = finalTordObject.getGameAnswerRateNotification();
            notificationManager.cancel(nineNotification);

            int tenNotification = finalTordObject.getGameMirroredAnswerBgNotification();
            notificationManager.cancel(tenNotification);

            int elevenNotification = finalTordObject.getGameTordAskTruthNotification();
            notificationManager.cancel(elevenNotification);

            int twelveNotification = finalTordObject.getGameTordAnswerTruthNotification();
            notificationManager.cancel(twelveNotification);

            int thirteenNotification = finalTordObject.getGameTordGiveDareNotification();
            notificationManager.cancel(thirteenNotification);

            int fourteenNotification = finalTordObject.getGameTordPerformDareNotification();
            notificationManager.cancel(fourteenNotification);

            int fifteenNotification = finalTordObject.getGameTordSkipNotification();
            notificationManager.cancel(fifteenNotification);

            int sixteenNotification = finalTordObject.getGameTordRequestSkipNotification();
            notificationManager.cancel(sixteenNotification);

            int seventeenNotification = finalTordObject.getGameTordRequestSkipResultNotification();
            notificationManager.cancel(seventeenNotification);

            int eighteenNotification = finalTordObject.getGameTordForceSkipNotification();
            notificationManager.cancel(eighteenNotification);

            int nineteenNotification = finalTordObject.getGameTordChoiceNotification();
            notificationManager.cancel(nineteenNotification);

            int twentyNotification = finalTordObject.getGameNextRoundNotification();
            notificationManager.cancel(twentyNotification);

            int twentyOneNotification = finalTordObject.getGameEndedNotification();
            notificationManager.cancel(twentyOneNotification);

            int twentyTwoNotification = finalTordObject.getTordRefundingNotification();
            notificationManager.cancel(twentyTwoNotification);

            int twentyThreeNotification = finalTordObject.getTordRefundedNotification();
            notificationManager.cancel(twentyThreeNotification);

            helper.deleteTordObject(finalTordObject.getGameId());

            NotificationCenter.getInstance().postNotificationName(
                    NotificationCenter.tordFragmentRefreshTordListDeletedByGameId,
                    finalTordObject.getGameId());

            finish();
            bottomSheet.dismiss();
        });
    }
    
    private void showGameSettings() {
        
        final BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        
        final View view = getLayoutInflater().inflate(R.layout.bottom_sheet_tord_game_settings, null);
        builder.setCustomView(view);
        
        final MultiStateView multiStateView = ViewUtil.findById(view, R.id.into_multi_state);
        
        final RecyclerView recyclerView = ViewUtil.findById(view, R.id.into_recycler_view);
        
        // Settings come from the snapshot passed in, not from a fresh read.
        final int mGameMode = mTordObject.getGameMode();
        final int mGamePlayStyle = mTordObject.getGamePlayStyle();
        final int mGameContent = mTordObject.getGameContent();
        final int mGameLives = mTordObject.getGameLives();
        final int mGameSkipping = mTordObject.getGameSkipping();
        final int mGameTimeLimit = mTordObject.getGameTimeLimit();
        
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        
        final List<AcceptTordObject> models = new ArrayList<>();
        // Each row model gets all six settings; only the first argument differs between rows: 1,
        // 2, 3, 4 and 6.
        models.add(new AcceptTordObject(1, mGameMode, mGamePlayStyle, mGameContent, mGameLives, mGameSkipping, mGameTimeLimit));
        models.add(new AcceptTordObject(2, mGameMode, mGamePlayStyle, mGameContent, mGameLives, mGameSkipping, mGameTimeLimit));
        models.add(new AcceptTordObject(3, mGameMode, mGamePlayStyle, mGameContent, mGameLives, mGameSkipping, mGameTimeLimit));
        models.add(new AcceptTordObject(4, mGameMode, mGamePlayStyle, mGameContent, mGameLives, mGameSkipping, mGameTimeLimit));
        models.add(new AcceptTordObject(6, mGameMode, mGamePlayStyle, mGameContent, mGameLives, mGameSkipping, mGameTimeLimit));
        
        final GameSettingsAdapter gameSettingsAdapter = new GameSettingsAdapter(this, models);
        recyclerView.setAdapter(gameSettingsAdapter);
        
        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        
        final BottomSheet bottomSheet = builder.create();
        // Nested scrolling lets the list scroll inside the sheet instead of the sheet taking every
        // drag.
        bottomSheet.setAllowNestedScroll(true);
        bottomSheet.show();
        
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_dare_bg_dark));
    }
    
    private void showPlayers() {
        
        final BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        final View view = getLayoutInflater().inflate(R.layout.bottom_sheet_players, null);
        builder.setCustomView(view);
        
        // Rows for players 1 and 2 are always filled; rows 3 to 10 are made visible only when that
        // player's username is non-empty, and otherwise keep the visibility set in the layout.
        final AppCompatImageView PlayerOneImage = ViewUtil.findById(view, R.id.into_sheet_player_1_icon);
        final TextView PlayerOneText = ViewUtil.findById(view, R.id.into_sheet_player_1_text);
        PlayerOneImage.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer1(), false));
        PlayerOneText.setText(mTordObject.getTordGroupUsernamePlayer1());
        
        final AppCompatImageView PlayerTwoImage = ViewUtil.findById(view, R.id.into_sheet_player_2_icon);
        final TextView PlayerTwoText = ViewUtil.findById(view, R.id.into_sheet_player_2_text);
        PlayerTwoImage.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer2(), false));
        PlayerTwoText.setText(mTordObject.getTordGroupUsernamePlayer2());
        
        final LinearLayout playerThreeRow = ViewUtil.findById(view, R.id.into_sheet_player_3);
        final AppCompatImageView PlayerThreeImage = ViewUtil.findById(view, R.id.into_sheet_player_3_icon);
        final TextView PlayerThreeText = ViewUtil.findById(view, R.id.into_sheet_player_3_text);
        
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer3())) {
            playerThreeRow.setVisibility(View.VISIBLE);
            PlayerThreeImage.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer3(), false));
            PlayerThreeText.setText(mTordObject.getTordGroupUsernamePlayer3());
        }
        
        final LinearLayout playerFourRow = ViewUtil.findById(view, R.id.into_sheet_player_4);
        final AppCompatImageView PlayerFourImage = ViewUtil.findById(view, R.id.into_sheet_player_4_icon);
        final TextView PlayerFourText = ViewUtil.findById(view, R.id.into_sheet_player_4_text);
        
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer4())) {
            playerFourRow.setVisibility(View.VISIBLE);
            PlayerFourImage.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer4(), false));
            PlayerFourText.setText(mTordObject.getTordGroupUsernamePlayer4());
        }
        
        final LinearLayout playerFiveRow = ViewUtil.findById(view, R.id.into_sheet_player_5);
        final AppCompatImageView PlayerFiveImage = ViewUtil.findById(view, R.id.into_sheet_player_5_icon);
        final TextView PlayerFiveText = ViewUtil.findById(view, R.id.into_sheet_player_5_text);
        
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer5())) {
            playerFiveRow.setVisibility(View.VISIBLE);
            PlayerFiveImage.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer5(), false));
            PlayerFiveText.setText(mTordObject.getTordGroupUsernamePlayer5());
        }
        
        final LinearLayout playerSixRow = ViewUtil.findById(view, R.id.into_sheet_player_6);
        final AppCompatImageView PlayerSixImage = ViewUtil.findById(view, R.id.into_sheet_player_6_icon);
        final TextView PlayerSixText = ViewUtil.findById(view, R.id.into_sheet_player_6_text);
        
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer6())) {
            playerSixRow.setVisibility(View.VISIBLE);
            PlayerSixImage.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer6(), false));
            PlayerSixText.setText(mTordObject.getTordGroupUsernamePlayer6());
        }
        
        final LinearLayout playerSevenRow = ViewUtil.findById(view, R.id.into_sheet_player_7);
        final AppCompatImageView PlayerSevenImage = ViewUtil.findById(view, R.id.into_sheet_player_7_icon);
        final TextView PlayerSevenText = ViewUtil.findById(view, R.id.into_sheet_player_7_text);
        
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer7())) {
            playerSevenRow.setVisibility(View.VISIBLE);
            PlayerSevenImage.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer7(), false));
            PlayerSevenText.setText(mTordObject.getTordGroupUsernamePlayer7());
        }
        
        final LinearLayout playerEightRow = ViewUtil.findById(view, R.id.into_sheet_player_8);
        final AppCompatImageView PlayerEightImage = ViewUtil.findById(view, R.id.into_sheet_player_8_icon);
        final TextView PlayerEightText = ViewUtil.findById(view, R.id.into_sheet_player_8_text);
        
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer8())) {
            playerEightRow.setVisibility(View.VISIBLE);
            PlayerEightImage.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer8(), false));
            PlayerEightText.setText(mTordObject.getTordGroupUsernamePlayer8());
        }
        
        final LinearLayout playerNineRow = ViewUtil.findById(view, R.id.into_sheet_player_9);
        final AppCompatImageView PlayerNineImage = ViewUtil.findById(view, R.id.into_sheet_player_9_icon);
        final TextView PlayerNineText = ViewUtil.findById(view, R.id.into_sheet_player_9_text);
        
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer9())) {
            playerNineRow.setVisibility(View.VISIBLE);
            PlayerNineImage.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer9(), false));
            PlayerNineText.setText(mTordObject.getTordGroupUsernamePlayer9());
        }
        
        final LinearLayout playerTenRow = ViewUtil.findById(view, R.id.into_sheet_player_10);
        final AppCompatImageView PlayerTenImage = ViewUtil.findById(view, R.id.into_sheet_player_10_icon);
        final TextView PlayerTenText = ViewUtil.findById(view, R.id.into_sheet_player_10_text);
        
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer10())) {
            playerTenRow.setVisibility(View.VISIBLE);
            PlayerTenImage.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer10(), false));
            PlayerTenText.setText(mTordObject.getTordGroupUsernamePlayer10());
        }

        // Marks the player whose turn it is in the accent color; any value other than 1 to 9 marks
        // player 10.
        final int turnKingdom = mTordObject.getRecipientsTurn();

        if (turnKingdom == 1) {
            PlayerOneText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else if (turnKingdom == 2) {
            PlayerTwoText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else if (turnKingdom == 3) {
            PlayerThreeText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else if (turnKingdom == 4) {
            PlayerFourText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else if (turnKingdom == 5) {
            PlayerFiveText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else if (turnKingdom == 6) {
            PlayerSixText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else if (turnKingdom == 7) {
            PlayerSevenText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else if (turnKingdom == 8) {
            PlayerEightText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else if (turnKingdom == 9) {
            PlayerNineText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else {
            PlayerTenText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        }

        final BottomSheet bottomSheet = builder.create();
        bottomSheet.setAllowNestedScroll(true);
        bottomSheet.show();
        
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_dare_bg_dark));
    }
    
    /**
     * Called directly by initData in onCreate and by the framework after onStart; both read the
     * key that onSaveInstanceState writes.
     */
    @Override
    protected void onRestoreInstanceState(Bundle state) {
        
        mTordObject = state.getParcelable("tordObject");
    }
    
    @Override
    protected void onResume() {
        
        super.onResume();
        
        // A fresh read, so a penalty written while the screen was away shows up here. Example: the
        // user leaves mid countdown, onPause calls gameOver and action 12 is stored, and on return
        // this opens the outcome screen.
        final TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        // Returning here leaves isInFront false, so a later finish broadcast still closes the
        // screen.
        if (tordObject == null) return;
        
        if (tordObject.getTordAction() == 12) {
            Log.d(TAG, "AA onResume Called");
            onGameOver();
        }
        
        if (mAdView != null) {
            
            boolean subscriptionActive = Prefs.getBoolean("userSubscriptionActive", false);
            
            boolean userAdsApproved = Prefs.getBoolean("userAdsApproved", false);
            
            boolean userAdsConsentApproved = Prefs.getBoolean("userAdsConsentApproved", false);
            
            // Ads run only without an active subscription and with both approval preferences set;
            // onPause and onDestroy use the same three checks.
            if (!subscriptionActive && userAdsApproved && userAdsConsentApproved) {
                mAdView.resume();
            }
        }
        
        isInFront = true;
    }
    
    @Override
    protected void onSaveInstanceState(Bundle state) {
        
        // Stores the snapshot under the key read by onRestoreInstanceState.
        state.putParcelable("tordObject", mTordObject);
        super.onSaveInstanceState(state);
    }
    
    @Override
    public void onAnimationEnd() {

        // Runs once for each instance of the activity, even though the badge and the lives counter
        // can each end an explosion.
        if (explodeCalled) return;
        explodeCalled = true;

        // Puts the lives text back to full size and opacity after its explosion.
        mIntoLivesText.setScaleX(1.0F);
        mIntoLivesText.setScaleY(1.0F);
        mIntoLivesText.setAlpha(1.0F);

        Log.d(TAG, "AA onAnimationEnd Called");

        onGameOver();
    }
    
    @Override
    protected void onPause() {
        
        if (mAdView != null) {
            
            boolean subscriptionActive = Prefs.getBoolean("userSubscriptionActive", false);
            
            boolean userAdsApproved = Prefs.getBoolean("userAdsApproved", false);
            
            boolean userAdsConsentApproved = Prefs.getBoolean("userAdsConsentApproved", false);
            
            if (!subscriptionActive && userAdsApproved && userAdsConsentApproved) {
                mAdView.pause();
            }
        }
        
        super.onPause();
        isInFront = false;
        
        // With the app locked, the screen closes whenever it leaves the foreground.
        if (UserConfig.appLocked) {
            finish();
        }
        
        // Stops the ticks while the activity is away; the countdown is not restarted on resume.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // A countdown still running means the player left without answering, so the timeout
        // penalty is written now; gameOver zeroes the time, so onDestroy will not write it again.
        if (secretDeleteTimer != null) {
            if (secretDeleteTimer.destroyTime > 0) {
                gameOver();
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        
        if (mAdView != null) {
            
            boolean subscriptionActive = Prefs.getBoolean("userSubscriptionActive", false);
            
            boolean userAdsApproved = Prefs.getBoolean("userAdsApproved", false);
            
            boolean userAdsConsentApproved = Prefs.getBoolean("userAdsConsentApproved", false);
            
            if (!subscriptionActive && userAdsApproved && userAdsConsentApproved) {
                mAdView.destroy();
            }
        }
        
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        
        if (mSpeakerBox != null) {
            mSpeakerBox.shutdown();
        }
        
        if (mHandler != null) {
            // A null token removes every pending callback, including delayed speech that would
            // otherwise play after shutdown.
            mHandler.removeCallbacksAndMessages(null);
        }

        // Covers a destroy that happens without a prior onPause penalty, using the same check as
        // onPause.
        if (secretDeleteTimer != null) {
            if (secretDeleteTimer.destroyTime > 0) {
                gameOver();
            }
        }
        
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordFinishActivity);
        
        super.onDestroy();
    }
    
    @Override
    public void didReceivedNotification(int id, Object... args) {
        
        if (id == NotificationCenter.localTordFinishActivity) {
            // Only a screen in the background is closed; setting mFinishing first keeps the back
            // transition from being applied.
            if (!isInFront) {
                mFinishing = true;
                finish();
            }
        }
    }
    
    @Override
    public void finish() {
        
        super.finish();
        
        // Screens that move forward set mFinishing and pick their own transition; every other
        // finish slides back.
        if (mFinishing) {
            return;
        }
        
        overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
    }
    
    /**
     * Countdown badge: a dark circle, a bomb icon, a ring that shrinks as time runs out, and a
     * trail of particles from the ring's moving end. Each onDraw ends with invalidate(), so the
     * badge keeps animating while it is attached.
     */
    private class SecretDeleteTimer extends FrameLayout {
        
        private final Paint particlePaint;
        private final Paint afterDeleteProgressPaint;
        private final Paint circlePaint;

        private final Drawable bombDrawable;

        /**
         * Bounds of the progress ring, set in onMeasure to a 28 dp square 12 dp from the right
         * edge.
         */
        private final RectF deleteProgressRect = new RectF();
        
        /**
         * particles holds live particles; freeParticles is a pool of at most 40 reused objects, so
         * most frames need no new allocation.
         */
        private final ArrayList<Particle> particles = new ArrayList<>();
        private final ArrayList<Particle> freeParticles = new ArrayList<>();
        private long lastAnimationTime;
        
        /**
         * Position in pixels, a unit direction vector, opacity, lifetime and age in milliseconds,
         * and speed.
         */
        private class Particle {
            
            float x;
            float y;
            float vx;
            float vy;
            float alpha;
            float lifeTime;
            float currentTime;
            float velocity;
        }
        
        /**
         * Remaining and total time in milliseconds; onDraw draws the ring as their ratio.
         */
        private long destroyTime;
        private long destroyTtl;
        
        public SecretDeleteTimer(Context context) {
            
            super(context);
            
            // A FrameLayout skips its own onDraw by default, so this is needed for the badge to
            // appear.
            setWillNotDraw(false);

            particlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            particlePaint.setStrokeWidth(AndroidUtilities.dp(1.5f));
            particlePaint.setColor(0xffe6e6e6);
            particlePaint.setStrokeCap(Paint.Cap.ROUND);
            particlePaint.setStyle(Paint.Style.STROKE);
            Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dotPaint.setColor(0xffe6e6e6);

            afterDeleteProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            afterDeleteProgressPaint.setStyle(Paint.Style.STROKE);
            afterDeleteProgressPaint.setStrokeCap(Paint.Cap.ROUND);
            afterDeleteProgressPaint.setColor(0xffe6e6e6);
            afterDeleteProgressPaint.setStrokeWidth(AndroidUtilities.dp(2));

            circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            circlePaint.setColor(0x7f000000);

            bombDrawable = ContextCompat.getDrawable(GroupTruthAnswerActivity.this.getApplicationContext(), R.drawable.into_ic_bomb);

            // Fills the pool with 40 particles up front, which matches the cap used when expired
            // particles are returned.
            for (int i = 0; i < 40; i++) {
                freeParticles.add(new Particle());
            }
        }
        
        private void setDestroyTime(long destroyTime, long destroyTtl) {
            
            this.destroyTime = destroyTime;
            this.destroyTtl = destroyTtl;
            // Restarts the frame clock so the first frame's time step is measured from now, not
            // from zero.
            lastAnimationTime = AndroidUtilities.getCurrentTime();
            invalidate();
        }
        
        /**
         * Expired particles are removed by index, and pid and count step back so the next particle
         * is not skipped. Survivors fade with age and move velocity*dt/500 pixels along their
         * direction. Example: speed 20 over a 16 ms frame moves 0.64 px.
         */
        private void updateParticles(long dt) {
            
            int count = particles.size();
            for (int pid = 0; pid < count; pid++) {
                Particle particle = particles.get(pid);
                if (particle.currentTime >= particle.lifeTime) {
                    if (freeParticles.size() < 40) {
                        freeParticles.add(particle);
                    }
                    particles.remove(pid);
                    pid--;
                    count--;
                    continue;
                }

                particle.alpha = 1.0f - AndroidUtilities.decelerateInterpolator.getInterpolation(particle.currentTime / particle.lifeTime);
                particle.x = particle.x + particle.vx * particle.velocity * dt / 500.0f;
                particle.y = particle.y + particle.vy * particle.velocity * dt / 500.0f;
                particle.currentTime += dt;
            }
        }
        
        @Override
        protected void onDraw(Canvas canvas) {
            
            // Circle centred 26 dp from the right edge, with a radius of 16 dp.
            canvas.drawCircle(getMeasuredWidth() - AndroidUtilities.dp(26), (float) getMeasuredHeight() / 2,
                    AndroidUtilities.dp(16), circlePaint);

            float progress = 1.0f;
            // Long.MIN_VALUE + 1 in either field keeps the ring full instead of using the ratio.
            if (destroyTime != Long.MIN_VALUE + 1 && this.destroyTtl != Long.MIN_VALUE + 1) {
                progress = (float) destroyTime / this.destroyTtl;
            }

            int x = getMeasuredWidth() - AndroidUtilities.dp(32.5f);
            int y = (getMeasuredHeight() - AndroidUtilities.dp(14)) / 2 - AndroidUtilities.dp(.75f);
            bombDrawable.setBounds(x, y, x + AndroidUtilities.dp(14), y + AndroidUtilities.dp(14));
            bombDrawable.draw(canvas);

            // Starts at the top (-90 degrees) and sweeps counter-clockwise. Example: progress 0.5
            // draws half a ring.
            canvas.drawArc(deleteProgressRect, -90, -360 * progress, false, afterDeleteProgressPaint);

            for (int i = 0; i < particles.size(); i++) {
                Particle particle = particles.get(i);
                particlePaint.setAlpha((int) (255 * particle.alpha));
                // In the last 5 percent (1500 ms or less of 30000), particles take random colors
                // from the resource array at half opacity. The color stays on the shared paint
                // afterwards.
                if (progress <= 0.05) {
                    Random rnd = new Random();
                    int[] androidcolors = getResources().getIntArray(R.array.androidcolors);

                    int color = androidcolors[rnd.nextInt(androidcolors.length)];

                    particlePaint.setColor(color);
                    particlePaint.setAlpha(127);
                }
                canvas.drawPoint(particle.x, particle.y, particlePaint);
            }

            // Angle of the ring's moving end in radians, used with the ring's 14 dp radius.
            // Example: progress 1 gives -450 degrees, the top of the ring; progress 0.75 gives
            // -360 degrees, the point to the right of the centre.
            double angle = (-360 * progress - 90) * Math.PI / 180.0f;
            float cx = (float) (Math.cos(angle) * AndroidUtilities.dp(14) + deleteProgressRect.centerX());
            float cy = (float) (Math.sin(angle) * AndroidUtilities.dp(14) + deleteProgressRect.centerY());
            Particle particle;
            // Takes a particle from the pool, or allocates one when the pool is empty.
            if (!freeParticles.isEmpty()) {
                particle = freeParticles.get(0);
                freeParticles.remove(0);
            } else {
                particle = new Particle();
            }
            particle.x = cx;
            particle.y = cy;
            // A random spread of -70 to 69 degrees; adding 2 pi to a negative angle gives the same
            // sine and cosine.
            double dAngle = Utilities.random.nextInt(140) - 70;
            dAngle *= Math.PI / 180.0f;
            if (dAngle < 0.0) {
                dAngle += Math.PI * 2;
            }
            // Rotates the ring's tangent (sin a, -cos a) by the spread angle, so the direction
            // keeps unit length and speed comes only from velocity.
            particle.vx = (float) (Math.cos(dAngle) * Math.sin(angle) - Math.sin(dAngle) * -Math.cos(angle));
            particle.vy = (float) (Math.sin(dAngle) * Math.sin(angle) + -Math.cos(angle) * Math.cos(dAngle));
            particle.alpha = 1.0f;
            particle.currentTime = 0.0f;
            // Each particle lives 400 to 499 ms and moves at a speed factor of 20 to 24.
            particle.lifeTime = Utilities.random.nextInt(100) + 400;
            particle.velocity = 20.0f + Utilities.random.nextFloat() * 4.0f;
            particles.add(particle);

            // The time step comes from the real time between frames, so particle speed does not
            // depend on the frame rate.
            long newTime = AndroidUtilities.getCurrentTime();
            updateParticles(newTime - lastAnimationTime);
            lastAnimationTime = newTime;
            invalidate();
        }
        
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Centres the 28 dp ring vertically. Example: a 48 dp badge gives a top of 10 dp.
            int top = getMeasuredHeight() / 2 - AndroidUtilities.dp(28) / 2;
            deleteProgressRect.set(getMeasuredWidth() - AndroidUtilities.dp(40), top,
                    getMeasuredWidth() - AndroidUtilities.dp(12), top + AndroidUtilities.dp(28));
        }
    }
}
