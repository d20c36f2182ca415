/*
 * Shows the rating step of a group game turn, where the recipient player's turn gets a thumbs up
 * or a thumbs down and the game then moves on. The game arrives as a parcelable "tordObject" extra
 * or from saved state, and initToolbarData and initFieldData render the recipient, the lives
 * counter and up to three avatars from that snapshot. Each rating writes points, the submitted
 * flag, reset turns, an action code and cleared texts through the inherited helper. It then reads
 * the game again by id, posts a list refresh and opens the spin screen, the round-complete screen
 * or, after a lost last life, the game-over screen. With lives enabled, a thumbs down first
 * explodes the lives counter and onAnimationEnd makes the navigation choice, while mFinishing and
 * isInFront steer how and when finish() runs.
 */
package com.jalravio.activities.ui.group;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdView;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.activities.ui.LockTillVerifiedActivity;
import com.jalravio.activities.ui.NewUpdateActivity;
import com.jalravio.adapters.GameSettingsAdapter;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.widget.LinearLayoutManager;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.media.imageloader.UserConfig;
import com.jalravio.objects.AcceptTordObject;
import com.jalravio.objects.GroupObject;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.animations.ExplosionField;
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.multiview.SmartImageViewLayout2;
import com.kennyc.view.MultiStateView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Registers as a NotificationCenter delegate so a localTordFinishActivity post can close a
 * backgrounded instance. It also acts as the ExplosionField listener, so a thumbs-down with lives
 * enabled can carry on in onAnimationEnd once the lives counter has exploded.
 */
public class GroupGameRateActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate, ExplosionField.animationListener {

    /**
     * Used only as the tag of the debug log in getTotalCount.
     */
    public static final String TAG = "GroupGameRateActivity";

    /**
     * Bound in initViews and hidden in initAds. It stays null when initViews redirects to a lock
     * screen and returns early, which is why onPause, onResume and onDestroy check for null before
     * using it.
     */
    private AdView mAdView;
    /**
     * Attached to the window in initViews with this activity as its animation listener. explode()
     * runs it on the lives counter, and onAnimationEnd then receives the callback.
     */
    private ExplosionField mExplosionField;

    private TextView mUsername;
    /**
     * Holds the recipient's remaining lives as 3 minus the stored lives-used count. It is made
     * visible only when the game has lives enabled, and explode() rewrites it after a life is
     * lost.
     */
    private TextView mIntoLivesText;
    private TextView mRateText;
    /**
     * Avatar slot 1 always shows the player in the submit-turn slot. Slots 2 and 3 show random
     * picks from groupList, or are hidden when too few players remain.
     */
    private TextView mAvatarUsername1;
    private TextView mAvatarUsername2;
    private TextView mAvatarUsername3;

    private ImageView mAvatar1;
    private ImageView mAvatar2;
    private ImageView mAvatar3;

    /**
     * Composite toolbar image filled by initToolbarData with one to three avatar drawables, or
     * with the group icon when no player has an icon.
     */
    private SmartImageViewLayout2 mProfileImages;

    private ImageButton mBack;
    private ImageButton mMore;

    private ImageButton mThumbsUp;
    private ImageButton mThumbsDown;

    /**
     * Created in initViews and used only by initFieldData to choose which remaining players fill
     * avatar slots 2 and 3.
     */
    private Random mRandom;

    /**
     * Raw list whose elements are GroupObject and are cast back on read. initToolbarData fills it
     * with named players that have not used all three lives, then removes the recipient, and
     * initFieldData removes the submitter and any player it picks.
     */
    private final List groupList = new ArrayList();

    /**
     * Game snapshot taken from the intent or saved state. Points, round-played flags and turns are
     * read from it, while state after the helper writes is fetched again with
     * getTordObjectByGameId.
     */
    private TordObject mTordObject;

    /**
     * Recipient turn recorded by onThumbsDownClicked before it writes 0 as the stored recipients
     * turn. onAnimationEnd writes it back when the game ends, so the game-over screen still knows
     * whose turn ended it.
     */
    private int mHistoryTordTurn;

    /**
     * True between onResume and onPause. didReceivedNotification reads it so that only an instance
     * that is not in front closes itself.
     */
    private boolean isInFront;
    /**
     * Set before every forward navigation and before a broadcast-driven close, so the overridden
     * finish() skips the backward slide animation.
     */
    private boolean mFinishing;

    @SuppressLint("ClickableViewAccessibility")
    private void initDrawables() {

        // Both buttons get a 42dp circle selector built from the same two colors. mBack and mMore
        // must already be bound, so onCreate calls this only after initViews has completed without
        // redirecting.
        final Drawable backDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.fashion_white_85));
        final Drawable moreDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.fashion_white_85));

        mBack.setBackground(backDrawable);
        mMore.setBackground(moreDrawable);

    }

    private void initViews() {

        // The verification lock is checked before the update lock, so the verification screen wins
        // when both flags are set. Returning before any view is bound makes onCreate's isFinishing
        // check necessary, because the later init steps touch these views.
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

        // Created here rather than at declaration, so it exists only once initViews gets past both
        // lock checks, which is also the only path that reaches initFieldData.
        mRandom = new Random();
        mAdView = findViewById(R.id.adView);
        // Attached before any click handler can call explode(), because the thumbs-down path uses
        // the field without a null check.
        mExplosionField = ExplosionField.attach2Window(this);
        mExplosionField.setmListener(this);
        mBack = findViewById(R.id.into_back);
        // Leaving through the back button does not set mFinishing, so any finish() that follows
        // applies the backward slide animation.
        mBack.setOnClickListener(v -> onBackPressed());
        mIntoLivesText = findViewById(R.id.into_lives_text);
        mUsername = findViewById(R.id.into_username);
        final View toolbarLayout = findViewById(R.id.into_toolbar);
        toolbarLayout.setOnClickListener(v -> onToolbarClicked());
        mProfileImages = findViewById(R.id.into_image);
        mProfileImages.setOnClickListener(v -> onToolbarClicked());
        mMore = findViewById(R.id.into_more);
        mMore.setOnClickListener(v -> onMoreClicked());
        mAvatar1 = findViewById(R.id.into_avatar1);
        mAvatar2 = findViewById(R.id.into_avatar2);
        mAvatar3 = findViewById(R.id.into_avatar3);
        mRateText = findViewById(R.id.into_rate_text);
        mAvatarUsername1 = findViewById(R.id.into_avatar_username1);
        mAvatarUsername2 = findViewById(R.id.into_avatar_username2);
        mAvatarUsername3 = findViewById(R.id.into_avatar_username3);
        mThumbsUp = findViewById(R.id.into_thumbs_up);
        mThumbsDown = findViewById(R.id.into_thumbs_down);

        mThumbsUp.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                onThumbsUpClicked();
            }
        });
        mThumbsDown.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                onThumbsDownClicked();
            }
        });

        // Registered here and removed in onDestroy. It lets another screen close this one with
        // localTordFinishActivity while it sits in the background.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordFinishActivity);

    }

    private void initData(Bundle savedInstanceState) {

        // After recreation the game comes from the saved Bundle through the same restore method
        // the framework calls. Otherwise it comes from the launching intent's extras, and a
        // missing intent or missing extras simply leave mTordObject null.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        } else {
            if (getIntent() != null) {
                if (getIntent().getExtras() != null) {
                    mTordObject = getIntent().getExtras().getParcelable("tordObject");
                }
            }
        }

        // Every later step dereferences mTordObject, so a missing game closes the screen before
        // the toolbar is built. onCreate still goes on to initAds, which touches only mAdView.
        if (mTordObject == null) {
            finish();
            return;
        }

        // Builds the toolbar and then, through initFieldData, the avatar row. Both read only the
        // snapshot, so nothing here waits on the helper.
        initToolbarData();

    }

    private void initAds() {

        // Hides the banner every time. The ad pause, resume and destroy calls elsewhere are still
        // gated on the three ad preferences.
        mAdView.setVisibility(View.GONE);

    }

    /**
     * Thumbs-down handler. It lowers the recipient's points, adds one used life when lives are on,
     * marks the submitter as submitted, resets turns and texts, and picks round-complete or spin
     * by comparing round-played flags with the player count. With lives on, navigation moves to
     * onAnimationEnd through explode().
     */
    private void onThumbsDownClicked() {

        // Becomes 1 only when the game has lives enabled. It decides between exploding the lives
        // counter and navigating straight away.
        int withHistory = 0;
        final int recipientTurn = mTordObject.getRecipientsTurn();

        // Kept before the stored recipients turn is overwritten with 0 below, so onAnimationEnd
        // can restore it if this loss ends the game.
        mHistoryTordTurn = recipientTurn;
        mThumbsDown.setSelected(true);

        // Points are written as the snapshot value minus one, not as the stored value minus one.
        // For example, snapshot points of 4 write 3. Any turn value other than 1 to 9, including
        // 10, falls to player 10.
        if (recipientTurn == 1) {
            helper.updateGroupPlayer1Points(mTordObject.getGameId(), mTordObject.getTordGroupPointsPlayer1() - 1);
        } else if (recipientTurn == 2) {
            helper.updateGroupPlayer2Points(mTordObject.getGameId(), mTordObject.getTordGroupPointsPlayer2() - 1);
        } else if (recipientTurn == 3) {
            helper.updateGroupPlayer3Points(mTordObject.getGameId(), mTordObject.getTordGroupPointsPlayer3() - 1);
        } else if (recipientTurn == 4) {
            helper.updateGroupPlayer4Points(mTordObject.getGameId(), mTordObject.getTordGroupPointsPlayer4() - 1);
        } else if (recipientTurn == 5) {
            helper.updateGroupPlayer5Points(mTordObject.getGameId(), mTordObject.getTordGroupPointsPlayer5() - 1);
        } else if (recipientTurn == 6) {
            helper.updateGroupPlayer6Points(mTordObject.getGameId(), mTordObject.getTordGroupPointsPlayer6() - 1);
        } else if (recipientTurn == 7) {
            helper.updateGroupPlayer7Points(mTordObject.getGameId(), mTordObject.getTordGroupPointsPlayer7() - 1);
        } else if (recipientTurn == 8) {
            helper.updateGroupPlayer8Points(mTordObject.getGameId(), mTordObject.getTordGroupPointsPlayer8() - 1);
        } else if (recipientTurn == 9) {
            helper.updateGroupPlayer9Points(mTordObject.getGameId(), mTordObject.getTordGroupPointsPlayer9() - 1);
        } else {
            helper.updateGroupPlayer10Points(mTordObject.getGameId(), mTordObject.getTordGroupPointsPlayer10() - 1);
        }

        // A game lives value of 1 acts as the on switch for lives here, and in initToolbarData and
        // showGameSettings. The used count rises by one from the snapshot, so 1 used becomes 2 and
        // the counter later shows 3 − 2 = 1.
        if (mTordObject.getGameLives() == 1) {

            withHistory = 1;

            if (recipientTurn == 1) {
                helper.updateGroupPlayer1LivesUsed(mTordObject.getGameId(), mTordObject.getTordGroupLivesPlayer1() + 1);
            } else if (recipientTurn == 2) {
                helper.updateGroupPlayer2LivesUsed(mTordObject.getGameId(), mTordObject.getTordGroupLivesPlayer2() + 1);
            } else if (recipientTurn == 3) {
                helper.updateGroupPlayer3LivesUsed(mTordObject.getGameId(), mTordObject.getTordGroupLivesPlayer3() + 1);
            } else if (recipientTurn == 4) {
                helper.updateGroupPlayer4LivesUsed(mTordObject.getGameId(), mTordObject.getTordGroupLivesPlayer4() + 1);
            } else if (recipientTurn == 5) {
                helper.updateGroupPlayer5LivesUsed(mTordObject.getGameId(), mTordObject.getTordGroupLivesPlayer5() + 1);
            } else if (recipientTurn == 6) {
                helper.updateGroupPlayer6LivesUsed(mTordObject.getGameId(), mTordObject.getTordGroupLivesPlayer6() + 1);
            } else if (recipientTurn == 7) {
                helper.updateGroupPlayer7LivesUsed(mTordObject.getGameId(), mTordObject.getTordGroupLivesPlayer7() + 1);
            } else if (recipientTurn == 8) {
                helper.updateGroupPlayer8LivesUsed(mTordObject.getGameId(), mTordObject.getTordGroupLivesPlayer8() + 1);
            } else if (recipientTurn == 9) {
                helper.updateGroupPlayer9LivesUsed(mTordObject.getGameId(), mTordObject.getTordGroupLivesPlayer9() + 1);
            } else {
                helper.updateGroupPlayer10LivesUsed(mTordObject.getGameId(), mTordObject.getTordGroupLivesPlayer10() + 1);
            }

        }

        // The submitter slot is marked submitted with 1 whichever way the rating went. Turn values
        // outside 1 to 9 fall to player 10, as with the recipient.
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

        // Counts the snapshot's round-played flags that equal 1 across all ten slots. For example,
        // with four players and four flags at 1 the count is 4, which matches the total and
        // completes the round.
        int playersPlayed = 0;

        if (mTordObject.getTordGroupRoundPlayedPlayer1() == 1) {
            playersPlayed += 1;
        }
        if (mTordObject.getTordGroupRoundPlayedPlayer2() == 1) {
            playersPlayed += 1;
        }
        if (mTordObject.getTordGroupRoundPlayedPlayer3() == 1) {
            playersPlayed += 1;
        }
        if (mTordObject.getTordGroupRoundPlayedPlayer4() == 1) {
            playersPlayed += 1;
        }
        if (mTordObject.getTordGroupRoundPlayedPlayer5() == 1) {
            playersPlayed += 1;
        }
        if (mTordObject.getTordGroupRoundPlayedPlayer6() == 1) {
            playersPlayed += 1;
        }
        if (mTordObject.getTordGroupRoundPlayedPlayer7() == 1) {
            playersPlayed += 1;
        }
        if (mTordObject.getTordGroupRoundPlayedPlayer8() == 1) {
            playersPlayed += 1;
        }
        if (mTordObject.getTordGroupRoundPlayedPlayer9() == 1) {
            playersPlayed += 1;
        }
        if (mTordObject.getTordGroupRoundPlayedPlayer10() == 1) {
            playersPlayed += 1;
        }

        // Both branches write the same resets and clears and differ only in the action code they
        // write (9 when every player has played the round, 1 otherwise) and in the screen they
        // open.
        if (playersPlayed == mTordObject.getTordGroupTotalPlayers()) {

            // Recipients turn and submit turn both go back to 0 before the next screen opens.
            // explode() and onAnimationEnd therefore read the turn from the snapshot rather than
            // from the stored game.
            helper.updateRecipientsTurn(mTordObject.getGameId(), 0);
            helper.updateGroupSubmitTurn(mTordObject.getGameId(), 0);
            helper.updateTordAction(mTordObject.getGameId(), 9);

            helper.updateAskTruthText(mTordObject.getGameId(), "");
            helper.updateAskDareText(mTordObject.getGameId(), "");

            helper.updateGameRandomText1(mTordObject.getGameId(), "");
            helper.updateGameRandomText2(mTordObject.getGameId(), "");
            helper.updateGameRandomText3(mTordObject.getGameId(), "");

            // Read back after every write above, so the round-complete screen receives the new
            // points, lives, flags and action rather than the stale snapshot.
            final TordObject roundCompleteObject = helper.getTordObjectByGameId(mTordObject.getGameId());

            // Tells any listener for tordFragmentRefreshTordListByGameId to reload this game's row
            // by id now that its stored state has changed.
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, mTordObject.getGameId());

            // with lives enabled, navigation continues in onAnimationEnd after the explosion
            if (withHistory == 1) {
                explode();
            } else {
                // Set before finish() so the overridden finish() keeps the forward slide set by
                // overridePendingTransition below instead of replacing it with the backward one.
                mFinishing = true;

                final Intent spinIntent = new Intent(GroupGameRateActivity.this, GroupRoundCompleteActivity.class);
                spinIntent.putExtra("tordObject", roundCompleteObject);
                startActivity(spinIntent);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
                finish();
            }
        } else {

            helper.updateRecipientsTurn(mTordObject.getGameId(), 0);
            helper.updateGroupSubmitTurn(mTordObject.getGameId(), 0);
            helper.updateTordAction(mTordObject.getGameId(), 1);

            helper.updateAskTruthText(mTordObject.getGameId(), "");
            helper.updateAskDareText(mTordObject.getGameId(), "");

            helper.updateGameRandomText1(mTordObject.getGameId(), "");
            helper.updateGameRandomText2(mTordObject.getGameId(), "");
            helper.updateGameRandomText3(mTordObject.getGameId(), "");

            final TordObject spinObject = helper.getTordObjectByGameId(mTordObject.getGameId());

            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, mTordObject.getGameId());

            // onAnimationEnd later decides between spin, round complete and game over by looking
            // at the lives now stored, so no spin screen is opened here in this case.
            if (withHistory == 1) {
                explode();
            } else {
                mFinishing = true;

                final Intent spinIntent = new Intent(GroupGameRateActivity.this, GroupTordSpinActivity.class);
                spinIntent.putExtra("tordObject", spinObject);
                startActivity(spinIntent);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
                finish();
            }
        }
    }

    /**
     * Starts the explosion on the lives counter first, then reads the game again. A game that can
     * no longer be read still gets the animation, but no toast and no counter update.
     */
    private void explode() {

        if (mTordObject == null) {
            return;
        }

        mExplosionField.explode(mIntoLivesText);

        // Fetched after onThumbsDownClicked wrote the increased lives-used count, so the lives and
        // the toast reflect the life just lost.
        final TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());

        if (tordObject == null) {
            return;
        }

        String username = null;
        int lives = 0;

        // Taken from the snapshot because the stored recipients turn was already reset to 0. The
        // same fallback sends any value outside 1 to 9 to player 10.
        final int turn = mTordObject.getRecipientsTurn();

        if (turn == 1) {
            username = tordObject.getTordGroupUsernamePlayer1();
            lives = tordObject.getTordGroupLivesPlayer1();
        } else if (turn == 2) {
            username = tordObject.getTordGroupUsernamePlayer2();
            lives = tordObject.getTordGroupLivesPlayer2();
        } else if (turn == 3) {
            username = tordObject.getTordGroupUsernamePlayer3();
            lives = tordObject.getTordGroupLivesPlayer3();
        } else if (turn == 4) {
            username = tordObject.getTordGroupUsernamePlayer4();
            lives = tordObject.getTordGroupLivesPlayer4();
        } else if (turn == 5) {
            username = tordObject.getTordGroupUsernamePlayer5();
            lives = tordObject.getTordGroupLivesPlayer5();
        } else if (turn == 6) {
            username = tordObject.getTordGroupUsernamePlayer6();
            lives = tordObject.getTordGroupLivesPlayer6();
        } else if (turn == 7) {
            username = tordObject.getTordGroupUsernamePlayer7();
            lives = tordObject.getTordGroupLivesPlayer7();
        } else if (turn == 8) {
            username = tordObject.getTordGroupUsernamePlayer8();
            lives = tordObject.getTordGroupLivesPlayer8();
        } else if (turn == 9) {
            username = tordObject.getTordGroupUsernamePlayer9();
            lives = tordObject.getTordGroupLivesPlayer9();
        } else {
            username = tordObject.getTordGroupUsernamePlayer10();
            lives = tordObject.getTordGroupLivesPlayer10();
        }

        // stored value is lives used out of three
        lives = 3 - lives;

        // The toast is shown only for a non-empty name, whose first letter is upper-cased, for
        // example "abc" becoming "Abc". The counter below is updated either way.
        if (!TextUtils.isEmpty(username)) {
            username = username.substring(0, 1).toUpperCase() + username.substring(1);
            String lostLife = getString(R.string.into_toast_dare_lost_life_group, username);

            // At 0 remaining lives the second message string replaces the usual lost-life text.
            if (lives == 0) {
                lostLife = getString(R.string.into_toast_dare_lost_life_group2, username);
            }

            Toast.makeText(getApplicationContext(), lostLife, Toast.LENGTH_SHORT).show();
        }

        // For example, 2 used lives leave "1" on the counter, and 3 used lives leave "0".
        mIntoLivesText.setText(String.valueOf(lives));

    }

    /**
     * Thumbs-up handler. It raises the recipient's points by one from the snapshot value, marks
     * the submitter as submitted, writes the same resets and clears as a thumbs-down, and always
     * navigates at once, since lives are never touched on this path.
     */
    private void onThumbsUpClicked() {

        // Marks the button selected as visual feedback before the writes and the navigation that
        // close this screen.
        mThumbsUp.setSelected(true);

        final int recipientTurn = mTordObject.getRecipientsTurn();

        if (recipientTurn == 1) {
            helper.updateGroupPlayer1Points(mTordObject.getGameId(), mTordObject.getTordGroupPointsPlayer1() + 1);
        } else if (recipientTurn == 2) {
            helper.updateGroupPlayer2Points(mTordObject.getGameId(), mTordObject.getTordGroupPointsPlayer2() + 1);
        } else if (recipientTurn == 3) {
            helper.updateGroupPlayer3Points(mTordObject.getGameId(), mTordObject.getTordGroupPointsPlayer3() + 1);
        } else if (recipientTurn == 4) {
            helper.updateGroupPlayer4Points(mTordObject.getGameId(), mTordObject.getTordGroupPointsPlayer4() + 1);
        } else if (recipientTurn == 5) {
            helper.updateGroupPlayer5Points(mTordObject.getGameId(), mTordObject.getTordGroupPointsPlayer5() + 1);
        } else if (recipientTurn == 6) {
            helper.updateGroupPlayer6Points(mTordObject.getGameId(), mTordObject.getTordGroupPointsPlayer6() + 1);
        } else if (recipientTurn == 7) {
            helper.updateGroupPlayer7Points(mTordObject.getGameId(), mTordObject.getTordGroupPointsPlayer7() + 1);
        } else if (recipientTurn == 8) {
            helper.updateGroupPlayer8Points(mTordObject.getGameId(), mTordObject.getTordGroupPointsPlayer8() + 1);
        } else if (recipientTurn == 9) {
            helper.updateGroupPlayer9Points(mTordObject.getGameId(), mTordObject.getTordGroupPointsPlayer9() + 1);
        } else {
            helper.updateGroupPlayer10Points(mTordObject.getGameId(), mTordObject.getTordGroupPointsPlayer10() + 1);
        }

        // Marks the submit-turn player as submitted, with the same fallback of any value outside 1
        // to 9 to player 10.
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

        // Same snapshot count as the thumbs-down path. A round is complete when the number of
        // flags at 1 equals the total player count.
        int playersPlayed = 0;

        if (mTordObject.getTordGroupRoundPlayedPlayer1() == 1) {
            playersPlayed += 1;
        }
        if (mTordObject.getTordGroupRoundPlayedPlayer2() == 1) {
            playersPlayed += 1;
        }
        if (mTordObject.getTordGroupRoundPlayedPlayer3() == 1) {
            playersPlayed += 1;
        }
        if (mTordObject.getTordGroupRoundPlayedPlayer4() == 1) {
            playersPlayed += 1;
        }
        if (mTordObject.getTordGroupRoundPlayedPlayer5() == 1) {
            playersPlayed += 1;
        }
        if (mTordObject.getTordGroupRoundPlayedPlayer6() == 1) {
            playersPlayed += 1;
        }
        if (mTordObject.getTordGroupRoundPlayedPlayer7() == 1) {
            playersPlayed += 1;
        }
        if (mTordObject.getTordGroupRoundPlayedPlayer8() == 1) {
            playersPlayed += 1;
        }
        if (mTordObject.getTordGroupRoundPlayedPlayer9() == 1) {
            playersPlayed += 1;
        }
        if (mTordObject.getTordGroupRoundPlayedPlayer10() == 1) {
            playersPlayed += 1;
        }

        if (playersPlayed == mTordObject.getTordGroupTotalPlayers()) {

            helper.updateRecipientsTurn(mTordObject.getGameId(), 0);
            helper.updateGroupSubmitTurn(mTordObject.getGameId(), 0);
            helper.updateTordAction(mTordObject.getGameId(), 9);

            helper.updateAskTruthText(mTordObject.getGameId(), "");
            helper.updateAskDareText(mTordObject.getGameId(), "");

            helper.updateGameRandomText1(mTordObject.getGameId(), "");
            helper.updateGameRandomText2(mTordObject.getGameId(), "");
            helper.updateGameRandomText3(mTordObject.getGameId(), "");

            // Read back after the writes so the round-complete screen gets the stored state with
            // action 9 and both turns reset to 0.
            final TordObject roundCompleteObject = helper.getTordObjectByGameId(mTordObject.getGameId());

            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, mTordObject.getGameId());

            mFinishing = true;

            final Intent spinIntent = new Intent(GroupGameRateActivity.this, GroupRoundCompleteActivity.class);
            spinIntent.putExtra("tordObject", roundCompleteObject);
            startActivity(spinIntent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
        } else {

            helper.updateRecipientsTurn(mTordObject.getGameId(), 0);
            helper.updateGroupSubmitTurn(mTordObject.getGameId(), 0);
            helper.updateTordAction(mTordObject.getGameId(), 1);

            helper.updateAskTruthText(mTordObject.getGameId(), "");
            helper.updateAskDareText(mTordObject.getGameId(), "");

            helper.updateGameRandomText1(mTordObject.getGameId(), "");
            helper.updateGameRandomText2(mTordObject.getGameId(), "");
            helper.updateGameRandomText3(mTordObject.getGameId(), "");

            final TordObject spinObject = helper.getTordObjectByGameId(mTordObject.getGameId());

            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, mTordObject.getGameId());

            // Both branches set mFinishing before finish() so the forward slide set just below
            // stays in effect.
            mFinishing = true;

            final Intent spinIntent = new Intent(GroupGameRateActivity.this, GroupTordSpinActivity.class);
            spinIntent.putExtra("tordObject", spinObject);
            startActivity(spinIntent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
        }
    }

    private void onToolbarClicked() {

    }

    /**
     * Opens the overflow bottom sheet. History, limits and likes rows are hidden, and the
     * favourite row opens the player list instead. The settings row opens showGameSettings, and
     * the delete row clears this game's notifications and stored data.
     */
    private void onMoreClicked() {

        final BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        // The large-text preference picks the alternate sheet layout, the same switch onCreate
        // uses for the activity layout.
        int layout = R.layout.bottom_sheet_more;

        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            layout = R.layout.bottom_sheet_more_large;
        }

        final View view = getLayoutInflater().inflate(layout, null);
        builder.setCustomView(view);
        final BottomSheet bottomSheet = builder.create();
        // Shown before the game is read back. If the read returns null the sheet stays open with
        // its rows as the layout defines them, and none of the listeners below are attached.
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));

        // The stored game, not the snapshot, supplies the notification ids and the id used for
        // deletion below.
        final TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());

        if (tordObject == null) {
            return;
        }

        final LinearLayout bottomSheetHistory = ViewUtil.findById(view, R.id.fragment_history_bottom_sheet_history);
        bottomSheetHistory.setVisibility(View.GONE);

        final LinearLayout bottomSheetLimits = ViewUtil.findById(view, R.id.fragment_history_bottom_sheet_limits);
        bottomSheetLimits.setVisibility(View.GONE);

        final LinearLayout bottomSheetLikes = ViewUtil.findById(view, R.id.fragment_history_bottom_sheet_likes);
        bottomSheetLikes.setVisibility(View.GONE);

        // the favourite row is reused as the players entry
        final LinearLayout bottomSheetFavourite = ViewUtil.findById(view, R.id.fragment_history_bottom_sheet_favourite);
        bottomSheetFavourite.setVisibility(View.VISIBLE);

        final AppCompatImageView bottomSheetFavouriteIcon = ViewUtil.findById(view, R.id.favIcon);
        final TextView bottomSheetFavouriteText = ViewUtil.findById(view, R.id.favText);

        bottomSheetFavouriteText.setText(getString(R.string.into_btn_players));
        bottomSheetFavouriteIcon.setImageResource(R.drawable.menu_private);

        // Dismisses the sheet before opening the players sheet, so two sheets are never stacked.
        bottomSheetFavourite.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                bottomSheet.dismiss();
                showPlayers();
            }
        });

        final LinearLayout bottomSheetSettings = ViewUtil.findById(view, R.id.fragment_history_bottom_sheet_settings);
        bottomSheetSettings.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                bottomSheet.dismiss();
                showGameSettings();
            }
        });

        // Cancels every notification id kept on the stored game, deletes the game through the
        // helper and posts a deletion event with its id. It then closes the screen. mFinishing
        // stays false here, so finish() applies the backward slide.
        final LinearLayout bottomSheetDelete = view.findViewById(R.id.fragment_history_bottom_sheet_delete);
        bottomSheetDelete.setOnClickListener(v -> {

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

            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListDeletedByGameId, tordObject.getGameId());

            finish();

            bottomSheet.dismiss();
        });

    }

    /**
     * Shows the game's settings in a bottom sheet backed by a RecyclerView. All values come from
     * the snapshot, so settings changed elsewhere after this screen opened do not show here.
     */
    private void showGameSettings() {

        final BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        final View view = getLayoutInflater().inflate(R.layout.bottom_sheet_tord_game_settings, null);
        builder.setCustomView(view);

        final MultiStateView stateView = ViewUtil.findById(view, R.id.into_multi_state);
        final RecyclerView recyclerView = ViewUtil.findById(view, R.id.into_recycler_view);

        final int mode = mTordObject.getGameMode();
        final int playStyle = mTordObject.getGamePlayStyle();
        final int content = mTordObject.getGameContent();
        final int lives = mTordObject.getGameLives();
        final int skipping = mTordObject.getGameSkipping();
        final int timeLimit = mTordObject.getGameTimeLimit();

        // Vertical and not reversed, so entries appear in the order they are added to settingsList
        // below.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        // Holds one entry for each of the first-argument values 1, 2, 3, 4 and 6. Every entry
        // carries the same six setting values, and GameSettingsAdapter receives the list as built.
        final List settingsList = new ArrayList<>();
        settingsList.add(new AcceptTordObject(1, mode, playStyle, content, lives, skipping, timeLimit));
        settingsList.add(new AcceptTordObject(2, mode, playStyle, content, lives, skipping, timeLimit));
        settingsList.add(new AcceptTordObject(3, mode, playStyle, content, lives, skipping, timeLimit));
        settingsList.add(new AcceptTordObject(4, mode, playStyle, content, lives, skipping, timeLimit));
        settingsList.add(new AcceptTordObject(6, mode, playStyle, content, lives, skipping, timeLimit));

        recyclerView.setAdapter(new GameSettingsAdapter(this, settingsList));

        // The list is filled synchronously before the sheet opens, so the state view is switched
        // straight to content.
        stateView.setViewState(MultiStateView.ViewState.CONTENT);

        final BottomSheet bottomSheet = builder.create();
        bottomSheet.setAllowNestedScroll(true);
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_dare_bg_dark));

    }

    /**
     * Renders the recipient's name, the rate prompt, the toolbar images and, when lives are on,
     * the remaining-lives counter. It then builds groupList and calls initFieldData, which depends
     * on that list.
     */
    @SuppressLint("SetTextI18n")
    private void initToolbarData() {

        // The recipient comes from the snapshot's recipients turn. Any value outside 1 to 9
        // selects player 10, so groupObject is never null after this chain.
        int turn = mTordObject.getRecipientsTurn();

        GroupObject groupObject = null;

        if (turn == 1) {
            String username = mTordObject.getTordGroupUsernamePlayer1();
            int icon = mTordObject.getTordGroupIconPlayer1();
            groupObject = new GroupObject(username, icon, 1);
        } else if (turn == 2) {
            String username = mTordObject.getTordGroupUsernamePlayer2();
            int icon = mTordObject.getTordGroupIconPlayer2();
            groupObject = new GroupObject(username, icon, 2);
        } else if (turn == 3) {
            String username = mTordObject.getTordGroupUsernamePlayer3();
            int icon = mTordObject.getTordGroupIconPlayer3();
            groupObject = new GroupObject(username, icon, 3);
        } else if (turn == 4) {
            String username = mTordObject.getTordGroupUsernamePlayer4();
            int icon = mTordObject.getTordGroupIconPlayer4();
            groupObject = new GroupObject(username, icon, 4);
        } else if (turn == 5) {
            String username = mTordObject.getTordGroupUsernamePlayer5();
            int icon = mTordObject.getTordGroupIconPlayer5();
            groupObject = new GroupObject(username, icon, 5);
        } else if (turn == 6) {
            String username = mTordObject.getTordGroupUsernamePlayer6();
            int icon = mTordObject.getTordGroupIconPlayer6();
            groupObject = new GroupObject(username, icon, 6);
        } else if (turn == 7) {
            String username = mTordObject.getTordGroupUsernamePlayer7();
            int icon = mTordObject.getTordGroupIconPlayer7();
            groupObject = new GroupObject(username, icon, 7);
        } else if (turn == 8) {
            String username = mTordObject.getTordGroupUsernamePlayer8();
            int icon = mTordObject.getTordGroupIconPlayer8();
            groupObject = new GroupObject(username, icon, 8);
        } else if (turn == 9) {
            String username = mTordObject.getTordGroupUsernamePlayer9();
            int icon = mTordObject.getTordGroupIconPlayer9();
            groupObject = new GroupObject(username, icon, 9);
        } else {
            String username = mTordObject.getTordGroupUsernamePlayer10();
            int icon = mTordObject.getTordGroupIconPlayer10();
            groupObject = new GroupObject(username, icon, 10);
        }

        String username = groupObject.getUsername();

        // Requires a non-empty recipient username, because substring(0, 1) on an empty string
        // throws and there is no emptiness check before it here.
        username = username.substring(0, 1).toUpperCase() + username.substring(1);

        mUsername.setText(username);
        mRateText.setText(getString(R.string.into_dare_rate_desc2, username));

        final int icon1 = mTordObject.getTordGroupIconPlayer1();
        final int icon2 = mTordObject.getTordGroupIconPlayer2();
        final int icon3 = mTordObject.getTordGroupIconPlayer3();
        final int icon4 = mTordObject.getTordGroupIconPlayer4();
        final int icon5 = mTordObject.getTordGroupIconPlayer5();
        final int icon6 = mTordObject.getTordGroupIconPlayer6();
        final int icon7 = mTordObject.getTordGroupIconPlayer7();
        final int icon8 = mTordObject.getTordGroupIconPlayer8();
        final int icon9 = mTordObject.getTordGroupIconPlayer9();
        final int icon10 = mTordObject.getTordGroupIconPlayer10();

        final int drawable = AndroidUtilities.getSquareAvatarDrawable(icon1);
        final int drawable2 = AndroidUtilities.getSquareAvatarDrawable(icon2);
        final int drawable3 = AndroidUtilities.getSquareAvatarDrawable(icon3);
        final int drawable4 = AndroidUtilities.getSquareAvatarDrawable(icon4);
        final int drawable5 = AndroidUtilities.getSquareAvatarDrawable(icon5);
        final int drawable6 = AndroidUtilities.getSquareAvatarDrawable(icon6);
        final int drawable7 = AndroidUtilities.getSquareAvatarDrawable(icon7);
        final int drawable8 = AndroidUtilities.getSquareAvatarDrawable(icon8);
        final int drawable9 = AndroidUtilities.getSquareAvatarDrawable(icon9);
        final int drawable10 = AndroidUtilities.getSquareAvatarDrawable(icon10);

        // Sets the group icon as the base drawable before putDrawables supplies the avatar images.
        mProfileImages.setDrawable(R.drawable.into_ic_group_game);

        // Uses three avatars only when players 1, 2 and 3 all have icons, and two when players 1
        // and 2 do. Otherwise it uses a single icon: player 1's if set, else the first non-zero
        // icon from player 2 to 10. For example, icons (0, 5, 7) show only player 2's drawable,
        // and all zeros fall back to the group icon.
        if (icon1 != 0 && icon2 != 0 && icon3 != 0) {
            mProfileImages.putDrawables(drawable, drawable2, drawable3);
        } else if (icon1 != 0 && icon2 != 0) {
            mProfileImages.putDrawables(drawable, drawable2);
        } else if (icon1 != 0) {
            mProfileImages.putDrawables(drawable);
        } else if (icon2 != 0) {
            mProfileImages.putDrawables(drawable2);
        } else if (icon3 != 0) {
            mProfileImages.putDrawables(drawable3);
        } else if (icon4 != 0) {
            mProfileImages.putDrawables(drawable4);
        } else if (icon5 != 0) {
            mProfileImages.putDrawables(drawable5);
        } else if (icon6 != 0) {
            mProfileImages.putDrawables(drawable6);
        } else if (icon7 != 0) {
            mProfileImages.putDrawables(drawable7);
        } else if (icon8 != 0) {
            mProfileImages.putDrawables(drawable8);
        } else if (icon9 != 0) {
            mProfileImages.putDrawables(drawable9);
        } else if (icon10 != 0) {
            mProfileImages.putDrawables(drawable10);
        } else {
            mProfileImages.putDrawables(R.drawable.into_ic_group_game);
        }

        // Shown only when lives are enabled, and otherwise the counter keeps the visibility the
        // layout gives it. Remaining lives are 3 minus the recipient's used count, so 0 used shows
        // 3.
        if (mTordObject.getGameLives() == 1) {

            int lives = 0;

            if (turn == 1) {
                lives = mTordObject.getTordGroupLivesPlayer1();
            } else if (turn == 2) {
                lives = mTordObject.getTordGroupLivesPlayer2();
            } else if (turn == 3) {
                lives = mTordObject.getTordGroupLivesPlayer3();
            } else if (turn == 4) {
                lives = mTordObject.getTordGroupLivesPlayer4();
            } else if (turn == 5) {
                lives = mTordObject.getTordGroupLivesPlayer5();
            } else if (turn == 6) {
                lives = mTordObject.getTordGroupLivesPlayer6();
            } else if (turn == 7) {
                lives = mTordObject.getTordGroupLivesPlayer7();
            } else if (turn == 8) {
                lives = mTordObject.getTordGroupLivesPlayer8();
            } else if (turn == 9) {
                lives = mTordObject.getTordGroupLivesPlayer9();
            } else {
                lives = mTordObject.getTordGroupLivesPlayer10();
            }

            lives = 3 - lives;

            mIntoLivesText.setVisibility(View.VISIBLE);
            mIntoLivesText.setText(String.valueOf(lives));
        }

        // collect named players that still have lives left
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer1()) && mTordObject.getTordGroupLivesPlayer1() != 3) {
            groupList.add(new GroupObject(mTordObject.getTordGroupUsernamePlayer1(), mTordObject.getTordGroupIconPlayer1(), 1));
        }
        // The same rule holds for every slot: an empty name skips the seat, and a used-lives count
        // of exactly 3 excludes the player, so only players still in the game can fill avatar
        // slots.
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer2()) && mTordObject.getTordGroupLivesPlayer2() != 3) {
            groupList.add(new GroupObject(mTordObject.getTordGroupUsernamePlayer2(), mTordObject.getTordGroupIconPlayer2(), 2));
        }
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer3()) && mTordObject.getTordGroupLivesPlayer3() != 3) {
            groupList.add(new GroupObject(mTordObject.getTordGroupUsernamePlayer3(), mTordObject.getTordGroupIconPlayer3(), 3));
        }
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer4()) && mTordObject.getTordGroupLivesPlayer4() != 3) {
            groupList.add(new GroupObject(mTordObject.getTordGroupUsernamePlayer4(), mTordObject.getTordGroupIconPlayer4(), 4));
        }
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer5()) && mTordObject.getTordGroupLivesPlayer5() != 3) {
            groupList.add(new GroupObject(mTordObject.getTordGroupUsernamePlayer5(), mTordObject.getTordGroupIconPlayer5(), 5));
        }
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer6()) && mTordObject.getTordGroupLivesPlayer6() != 3) {
            groupList.add(new GroupObject(mTordObject.getTordGroupUsernamePlayer6(), mTordObject.getTordGroupIconPlayer6(), 6));
        }
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer7()) && mTordObject.getTordGroupLivesPlayer7() != 3) {
            groupList.add(new GroupObject(mTordObject.getTordGroupUsernamePlayer7(), mTordObject.getTordGroupIconPlayer7(), 7));
        }
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer8()) && mTordObject.getTordGroupLivesPlayer8() != 3) {
            groupList.add(new GroupObject(mTordObject.getTordGroupUsernamePlayer8(), mTordObject.getTordGroupIconPlayer8(), 8));
        }
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer9()) && mTordObject.getTordGroupLivesPlayer9() != 3) {
            groupList.add(new GroupObject(mTordObject.getTordGroupUsernamePlayer9(), mTordObject.getTordGroupIconPlayer9(), 9));
        }
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer10()) && mTordObject.getTordGroupLivesPlayer10() != 3) {
            groupList.add(new GroupObject(mTordObject.getTordGroupUsernamePlayer10(), mTordObject.getTordGroupIconPlayer10(), 10));
        }

        // Drops the recipient from the candidates so they never appear in the avatar row. One
        // removal is enough because each player number is added at most once above.
        for (int i = 0; i < groupList.size(); i++) {
            GroupObject object = (GroupObject) groupList.get(i);
            if (object != null && object.getPlayerNumber() == groupObject.getPlayerNumber()) {
                groupList.remove(i);
                break;
            }
        }

        // Must run after groupList is filled, because it removes the submitter from that list and
        // draws avatar slots 2 and 3 from what is left.
        initFieldData();

    }

    /**
     * Fills the avatar row: slot 1 shows the submit-turn player, and slots 2 and 3 show up to two
     * other remaining players chosen at random from groupList.
     */
    private void initFieldData() {

        // Any submit turn outside 1 to 9 selects player 10, as in the other slot lookups.
        final int turn = mTordObject.getTordGroupSubmitTurn();

        GroupObject groupObject = null;

        if (turn == 1) {
            String username = mTordObject.getTordGroupUsernamePlayer1();
            int icon = mTordObject.getTordGroupIconPlayer1();
            groupObject = new GroupObject(username, icon, 1);
        } else if (turn == 2) {
            String username = mTordObject.getTordGroupUsernamePlayer2();
            int icon = mTordObject.getTordGroupIconPlayer2();
            groupObject = new GroupObject(username, icon, 2);
        } else if (turn == 3) {
            String username = mTordObject.getTordGroupUsernamePlayer3();
            int icon = mTordObject.getTordGroupIconPlayer3();
            groupObject = new GroupObject(username, icon, 3);
        } else if (turn == 4) {
            String username = mTordObject.getTordGroupUsernamePlayer4();
            int icon = mTordObject.getTordGroupIconPlayer4();
            groupObject = new GroupObject(username, icon, 4);
        } else if (turn == 5) {
            String username = mTordObject.getTordGroupUsernamePlayer5();
            int icon = mTordObject.getTordGroupIconPlayer5();
            groupObject = new GroupObject(username, icon, 5);
        } else if (turn == 6) {
            String username = mTordObject.getTordGroupUsernamePlayer6();
            int icon = mTordObject.getTordGroupIconPlayer6();
            groupObject = new GroupObject(username, icon, 6);
        } else if (turn == 7) {
            String username = mTordObject.getTordGroupUsernamePlayer7();
            int icon = mTordObject.getTordGroupIconPlayer7();
            groupObject = new GroupObject(username, icon, 7);
        } else if (turn == 8) {
            String username = mTordObject.getTordGroupUsernamePlayer8();
            int icon = mTordObject.getTordGroupIconPlayer8();
            groupObject = new GroupObject(username, icon, 8);
        } else if (turn == 9) {
            String username = mTordObject.getTordGroupUsernamePlayer9();
            int icon = mTordObject.getTordGroupIconPlayer9();
            groupObject = new GroupObject(username, icon, 9);
        } else {
            String username = mTordObject.getTordGroupUsernamePlayer10();
            int icon = mTordObject.getTordGroupIconPlayer10();
            groupObject = new GroupObject(username, icon, 10);
        }

        String opponentUsername = groupObject.getUsername();
        int opponentIconID = groupObject.getIcon();

        // Removing the submitter here keeps slot 1's player from also turning up in slot 2 or 3.
        for (int i = 0; i < groupList.size(); i++) {
            GroupObject object = (GroupObject) groupList.get(i);
            if (object != null && object.getPlayerNumber() == groupObject.getPlayerNumber()) {
                groupList.remove(i);
                break;
            }
        }

        final int avatarResource = AndroidUtilities.getAvatarDrawable(opponentIconID, true);

        // Unlike the toolbar name, an empty username is allowed here and is left as it is.
        if (!TextUtils.isEmpty(opponentUsername)) {
            opponentUsername = opponentUsername.substring(0, 1).toUpperCase() + opponentUsername.substring(1);
        }

        mAvatar1.setImageResource(avatarResource);
        mAvatarUsername1.setText(opponentUsername);

        // With no other candidates both extra slots are hidden, and with exactly one, only slot 3
        // is hidden. For example, in a three-player game where nobody is out, the list ends with
        // one player after removing the recipient and the submitter.
        if (groupList.size() == 0) {
            mAvatar2.setVisibility(View.GONE);
            mAvatarUsername2.setVisibility(View.GONE);
            mAvatar3.setVisibility(View.GONE);
            mAvatarUsername3.setVisibility(View.GONE);
        } else if (groupList.size() == 1) {
            groupObject = (GroupObject) groupList.get(0);
            opponentUsername = groupObject.getUsername();
            opponentIconID = groupObject.getIcon();

            final int avatarResource2 = AndroidUtilities.getAvatarDrawable(opponentIconID, true);

            if (!TextUtils.isEmpty(opponentUsername)) {
                opponentUsername = opponentUsername.substring(0, 1).toUpperCase() + opponentUsername.substring(1);
            }

            mAvatar2.setImageResource(avatarResource2);
            mAvatarUsername2.setText(opponentUsername);
            mAvatar3.setVisibility(View.GONE);
            mAvatarUsername3.setVisibility(View.GONE);

        } else {
            // pick two distinct random players for the remaining avatars
            final int index1 = mRandom.nextInt(groupList.size());
            // nextInt(size) gives an index from 0 to size − 1. This branch runs only when size is
            // at least 2.
            groupObject = (GroupObject) groupList.get(index1);

            opponentUsername = groupObject.getUsername();
            opponentIconID = groupObject.getIcon();

            int avatarResource2 = AndroidUtilities.getAvatarDrawable(opponentIconID, true);

            if (!TextUtils.isEmpty(opponentUsername)) {
                opponentUsername = opponentUsername.substring(0, 1).toUpperCase() + opponentUsername.substring(1);
            }

            mAvatar2.setImageResource(avatarResource2);
            mAvatarUsername2.setText(opponentUsername);

            // Removing the first pick before drawing again keeps the two picks distinct. For
            // example, with 4 candidates the first index lies in 0 to 3 and the second in 0 to 2
            // of the 3 left.
            groupList.remove(index1);

            final int index2 = mRandom.nextInt(groupList.size());

            groupObject = (GroupObject) groupList.get(index2);

            opponentUsername = groupObject.getUsername();
            opponentIconID = groupObject.getIcon();

            avatarResource2 = AndroidUtilities.getAvatarDrawable(opponentIconID, true);

            if (!TextUtils.isEmpty(opponentUsername)) {
                opponentUsername = opponentUsername.substring(0, 1).toUpperCase() + opponentUsername.substring(1);
            }

            mAvatar3.setImageResource(avatarResource2);
            mAvatarUsername3.setText(opponentUsername);

        }

    }

    /**
     * Reacts only to localTordFinishActivity, and only while this instance is not in front.
     * mFinishing is set first, so closing from the background skips the backward slide.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {

        if (id == NotificationCenter.localTordFinishActivity) {
            if (!isInFront) {
                mFinishing = true;
                finish();
            }
        }

    }

    /**
     * super.finish() always runs. Only a plain close (back button, delete, app lock or missing
     * game) adds the backward slide, while forward navigation has already set its own transition
     * and has set mFinishing.
     */
    @Override
    public void finish() {

        super.finish();

        if (mFinishing) {
            return;
        }

        overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);

    }

    /**
     * Continues a thumbs-down with lives enabled once the explosion ends. It ends the game if the
     * recipient's loss leaves too few players, otherwise it opens round complete when everyone has
     * played or the spin screen when more than one player still has lives.
     */
    @Override
    public void onAnimationEnd() {

        // Restores full scale and opacity on the lives counter before the screen transition
        // begins.
        mIntoLivesText.setScaleX(1.0f);
        mIntoLivesText.setScaleY(1.0f);
        mIntoLivesText.setAlpha(1.0f);

        // Counts the snapshot's round-played flags, as onThumbsDownClicked did, so both make the
        // same round-complete decision.
        int playersPlayed = 0;

        if (mTordObject.getTordGroupRoundPlayedPlayer1() == 1) {
            playersPlayed += 1;
        }
        if (mTordObject.getTordGroupRoundPlayedPlayer2() == 1) {
            playersPlayed += 1;
        }
        if (mTordObject.getTordGroupRoundPlayedPlayer3() == 1) {
            playersPlayed += 1;
        }
        if (mTordObject.getTordGroupRoundPlayedPlayer4() == 1) {
            playersPlayed += 1;
        }
        if (mTordObject.getTordGroupRoundPlayedPlayer5() == 1) {
            playersPlayed += 1;
        }
        if (mTordObject.getTordGroupRoundPlayedPlayer6() == 1) {
            playersPlayed += 1;
        }
        if (mTordObject.getTordGroupRoundPlayedPlayer7() == 1) {
            playersPlayed += 1;
        }
        if (mTordObject.getTordGroupRoundPlayedPlayer8() == 1) {
            playersPlayed += 1;
        }
        if (mTordObject.getTordGroupRoundPlayedPlayer9() == 1) {
            playersPlayed += 1;
        }
        if (mTordObject.getTordGroupRoundPlayedPlayer10() == 1) {
            playersPlayed += 1;
        }

        // Returns without navigating if the game can no longer be read, which leaves this screen
        // open.
        final TordObject loseObject = helper.getTordObjectByGameId(mTordObject.getGameId());

        if (loseObject == null) {
            return;
        }

        int lives = 0;

        // The snapshot's turn is used because the stored recipients turn is 0 by now.
        final int turn = mTordObject.getRecipientsTurn();

        if (turn == 1) {
            lives = loseObject.getTordGroupLivesPlayer1();
        } else if (turn == 2) {
            lives = loseObject.getTordGroupLivesPlayer2();
        } else if (turn == 3) {
            lives = loseObject.getTordGroupLivesPlayer3();
        } else if (turn == 4) {
            lives = loseObject.getTordGroupLivesPlayer4();
        } else if (turn == 5) {
            lives = loseObject.getTordGroupLivesPlayer5();
        } else if (turn == 6) {
            lives = loseObject.getTordGroupLivesPlayer6();
        } else if (turn == 7) {
            lives = loseObject.getTordGroupLivesPlayer7();
        } else if (turn == 8) {
            lives = loseObject.getTordGroupLivesPlayer8();
        } else if (turn == 9) {
            lives = loseObject.getTordGroupLivesPlayer9();
        } else {
            lives = loseObject.getTordGroupLivesPlayer10();
        }

        // True only when the recipient has now used all three lives.
        if (3 - lives == 0) {

            // The count of players left without the recipient is taken from the total, not from
            // the lives data. For example, with 3 players this is 2, which passes, while
            // totalCount still ends the game if another player is already out (1 player with lives
            // left).
            final int remainingPlayers = mTordObject.getTordGroupTotalPlayers() - 1;
            final int totalCount = getTotalCount(loseObject);

            if (remainingPlayers < 2 || totalCount <= 1) {
                // Writes action 12 and puts the saved recipient turn back, replacing the 0 that
                // onThumbsDownClicked wrote. This path does its own transition and finish() and
                // returns before the shared ones below.
                helper.updateTordAction(mTordObject.getGameId(), 12);
                helper.updateRecipientsTurn(mTordObject.getGameId(), mHistoryTordTurn);

                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, mTordObject.getGameId());

                mFinishing = true;

                final TordObject overObject = helper.getTordObjectByGameId(mTordObject.getGameId());
                final Intent intent = new Intent(GroupGameRateActivity.this, GroupGameOverActivity.class);
                intent.putExtra("tordObject", overObject);
                // The game-over screen receives the re-read game and a gameOver extra of 1.
                intent.putExtra("gameOver", 1);
                startActivity(intent);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
                finish();
                return;
            }
        }

        // When every player has played, action 9 is already stored from onThumbsDownClicked, so
        // this only re-reads the game and opens round complete.
        if (playersPlayed == mTordObject.getTordGroupTotalPlayers()) {

            final TordObject roundCompleteObject = helper.getTordObjectByGameId(mTordObject.getGameId());

            mFinishing = true;
            final Intent completeIntent = new Intent(GroupGameRateActivity.this, GroupRoundCompleteActivity.class);
            completeIntent.putExtra("tordObject", roundCompleteObject);
            startActivity(completeIntent);
        } else {

            // At least two players with lives left means play continues at the spin screen with
            // the already re-read game. One or none ends the game the same way as the branch
            // above.
            final int total = getTotalCount(loseObject);

            if (total > 1) {

                mFinishing = true;
                final Intent spinIntent = new Intent(GroupGameRateActivity.this, GroupTordSpinActivity.class);
                spinIntent.putExtra("tordObject", loseObject);
                startActivity(spinIntent);

            } else {
                helper.updateTordAction(mTordObject.getGameId(), 12);
                helper.updateRecipientsTurn(mTordObject.getGameId(), mHistoryTordTurn);

                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, mTordObject.getGameId());

                mFinishing = true;

                final TordObject overObject = helper.getTordObjectByGameId(mTordObject.getGameId());
                final Intent intent = new Intent(GroupGameRateActivity.this, GroupGameOverActivity.class);
                intent.putExtra("tordObject", overObject);
                intent.putExtra("gameOver", 1);
                startActivity(intent);
            }

        }

        // Shared forward slide and finish for the round-complete, spin and game-over branches.
        // mFinishing is already true, so finish() leaves this transition in place.
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
        finish();

    }

    // counts players that still have at least one life left
    private int getTotalCount(TordObject object) {
        // Maps loop index i to player i + 1 and checks only the first getTordGroupTotalPlayers
        // slots, with any index from 9 up read as player 10. For example, 4 players with used
        // lives (3, 1, 0, 3) give a total of 2.
        int total = 0;
        // The player count comes from the snapshot, while the lives come from the object passed
        // in, which the callers have just read back from the helper.
        for (int i = 0; i < mTordObject.getTordGroupTotalPlayers(); i++) {
            if (i == 0) {
                if (3 - object.getTordGroupLivesPlayer1() > 0) {
                    total += 1;
                }
            } else if (i == 1) {
                if (3 - object.getTordGroupLivesPlayer2() > 0) {
                    total += 1;
                }
            } else if (i == 2) {
                if (3 - object.getTordGroupLivesPlayer3() > 0) {
                    total += 1;
                }
            } else if (i == 3) {
                if (3 - object.getTordGroupLivesPlayer4() > 0) {
                    total += 1;
                }
            } else if (i == 4) {
                if (3 - object.getTordGroupLivesPlayer5() > 0) {
                    total += 1;
                }
            } else if (i == 5) {
                if (3 - object.getTordGroupLivesPlayer6() > 0) {
                    total += 1;
                }
            } else if (i == 6) {
                if (3 - object.getTordGroupLivesPlayer7() > 0) {
                    total += 1;
                }
            } else if (i == 7) {
                if (3 - object.getTordGroupLivesPlayer8() > 0) {
                    total += 1;
                }
            } else if (i == 8) {
                if (3 - object.getTordGroupLivesPlayer9() > 0) {
                    total += 1;
                }
            } else {
                if (3 - object.getTordGroupLivesPlayer10() > 0) {
                    total += 1;
                }
            }
        }
        // Debug log of the computed count under TAG.
        Log.d(TAG, "RATE TOTAL COUNT == " + total);
        return total;
    }

    /**
     * Chooses the layout, then runs initViews, initDrawables, initData and initAds in that order.
     * Each step needs the views or data set up by the one before it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        int layout = R.layout.activity_group_game_rate;

        // The large-text preference selects the alternate layout. Both layouts must define every
        // id that initViews looks up.
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            layout = R.layout.activity_group_game_rate_large;
        }

        setContentView(layout);

        initViews();
        // initViews may redirect to a lock screen and finish before the views are bound
        if (isFinishing()) {
            return;
        }
        initDrawables();
        // Receives the Bundle so a recreated screen restores mTordObject before the toolbar is
        // built.
        initData(savedInstanceState);
        initAds();

    }

    @Override
    protected void onDestroy() {

        // Destroys the ad only when there is no active subscription and both ad approval and ad
        // consent are set. The same three-way check guards pause and resume.
        if (mAdView != null) {
            if (!Prefs.getBoolean("userSubscriptionActive", false) && Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false)) {
                mAdView.destroy();
            }
        }

        // Removes the observer added in initViews, so a later localTordFinishActivity post cannot
        // reach a destroyed instance.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordFinishActivity);

        super.onDestroy();
    }

    @Override
    protected void onPause() {

        if (mAdView != null && !Prefs.getBoolean("userSubscriptionActive", false) && Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false)) {
            mAdView.pause();
        }

        super.onPause();

        // Cleared after super.onPause, so while paused this instance closes itself on a
        // localTordFinishActivity post.
        isInFront = false;

        // When the app-wide lock flag is set, leaving the foreground closes this screen with the
        // backward slide, since mFinishing is not set here.
        if (UserConfig.appLocked) {
            finish();
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        // initData calls this directly during onCreate, and the framework calls it again after
        // onStart. Both calls read the same key that onSaveInstanceState writes.
        mTordObject = savedInstanceState.getParcelable("tordObject");

    }

    @Override
    protected void onResume() {

        super.onResume();

        if (mAdView != null && !Prefs.getBoolean("userSubscriptionActive", false) && Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false)) {
            mAdView.resume();
        }

        // Set after super.onResume, so broadcast-driven closes are ignored from here until the
        // next onPause.
        isInFront = true;

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Saves the current snapshot under the same key as the intent extra, so initData and
        // onRestoreInstanceState can read either source the same way.
        outState.putParcelable("tordObject", mTordObject);

        super.onSaveInstanceState(outState);

    }

    /**
     * Lists the players in a bottom sheet and colors the recipient's name in the accent color.
     * Data comes from the snapshot, not from a fresh read.
     */
    private void showPlayers() {

        final BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        final View view = getLayoutInflater().inflate(R.layout.bottom_sheet_players, null);
        builder.setCustomView(view);

        // Players 1 and 2 are always filled in, with no check for an empty name.
        final AppCompatImageView playerIcon1 = ViewUtil.findById(view, R.id.into_sheet_player_1_icon);
        final TextView playerText1 = ViewUtil.findById(view, R.id.into_sheet_player_1_text);
        playerIcon1.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer1(), false));
        playerText1.setText(mTordObject.getTordGroupUsernamePlayer1());

        final AppCompatImageView playerIcon2 = ViewUtil.findById(view, R.id.into_sheet_player_2_icon);
        final TextView playerText2 = ViewUtil.findById(view, R.id.into_sheet_player_2_text);
        playerIcon2.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer2(), false));
        playerText2.setText(mTordObject.getTordGroupUsernamePlayer2());

        final LinearLayout playerLayout3 = ViewUtil.findById(view, R.id.into_sheet_player_3);
        final AppCompatImageView playerIcon3 = ViewUtil.findById(view, R.id.into_sheet_player_3_icon);
        final TextView playerText3 = ViewUtil.findById(view, R.id.into_sheet_player_3_text);

        // Seats 3 to 10 are made visible and filled only when their username is non-empty.
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer3())) {
            playerLayout3.setVisibility(View.VISIBLE);
            playerIcon3.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer3(), false));
            playerText3.setText(mTordObject.getTordGroupUsernamePlayer3());
        }

        final LinearLayout playerLayout4 = ViewUtil.findById(view, R.id.into_sheet_player_4);
        final AppCompatImageView playerIcon4 = ViewUtil.findById(view, R.id.into_sheet_player_4_icon);
        final TextView playerText4 = ViewUtil.findById(view, R.id.into_sheet_player_4_text);

        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer4())) {
            playerLayout4.setVisibility(View.VISIBLE);
            playerIcon4.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer4(), false));
            playerText4.setText(mTordObject.getTordGroupUsernamePlayer4());
        }

        final LinearLayout playerLayout5 = ViewUtil.findById(view, R.id.into_sheet_player_5);
        final AppCompatImageView playerIcon5 = ViewUtil.findById(view, R.id.into_sheet_player_5_icon);
        final TextView playerText5 = ViewUtil.findById(view, R.id.into_sheet_player_5_text);

        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer5())) {
            playerLayout5.setVisibility(View.VISIBLE);
            playerIcon5.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer5(), false));
            playerText5.setText(mTordObject.getTordGroupUsernamePlayer5());
        }

        final LinearLayout playerLayout6 = ViewUtil.findById(view, R.id.into_sheet_player_6);
        final AppCompatImageView playerIcon6 = ViewUtil.findById(view, R.id.into_sheet_player_6_icon);
        final TextView playerText6 = ViewUtil.findById(view, R.id.into_sheet_player_6_text);

        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer6())) {
            playerLayout6.setVisibility(View.VISIBLE);
            playerIcon6.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer6(), false));
            playerText6.setText(mTordObject.getTordGroupUsernamePlayer6());
        }

        final LinearLayout playerLayout7 = ViewUtil.findById(view, R.id.into_sheet_player_7);
        final AppCompatImageView playerIcon7 = ViewUtil.findById(view, R.id.into_sheet_player_7_icon);
        final TextView playerText7 = ViewUtil.findById(view, R.id.into_sheet_player_7_text);

        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer7())) {
            playerLayout7.setVisibility(View.VISIBLE);
            playerIcon7.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer7(), false));
            playerText7.setText(mTordObject.getTordGroupUsernamePlayer7());
        }

        final LinearLayout playerLayout8 = ViewUtil.findById(view, R.id.into_sheet_player_8);
        final AppCompatImageView playerIcon8 = ViewUtil.findById(view, R.id.into_sheet_player_8_icon);
        final TextView playerText8 = ViewUtil.findById(view, R.id.into_sheet_player_8_text);

        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer8())) {
            playerLayout8.setVisibility(View.VISIBLE);
            playerIcon8.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer8(), false));
            playerText8.setText(mTordObject.getTordGroupUsernamePlayer8());
        }

        final LinearLayout playerLayout9 = ViewUtil.findById(view, R.id.into_sheet_player_9);
        final AppCompatImageView playerIcon9 = ViewUtil.findById(view, R.id.into_sheet_player_9_icon);
        final TextView playerText9 = ViewUtil.findById(view, R.id.into_sheet_player_9_text);

        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer9())) {
            playerLayout9.setVisibility(View.VISIBLE);
            playerIcon9.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer9(), false));
            playerText9.setText(mTordObject.getTordGroupUsernamePlayer9());
        }

        final LinearLayout playerLayout10 = ViewUtil.findById(view, R.id.into_sheet_player_10);
        final AppCompatImageView playerIcon10 = ViewUtil.findById(view, R.id.into_sheet_player_10_icon);
        final TextView playerText10 = ViewUtil.findById(view, R.id.into_sheet_player_10_text);

        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer10())) {
            playerLayout10.setVisibility(View.VISIBLE);
            playerIcon10.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer10(), false));
            playerText10.setText(mTordObject.getTordGroupUsernamePlayer10());
        }

        // Any recipients turn outside 1 to 9, including 10, colors player 10's text, matching the
        // fallback used elsewhere in this activity.
        final int recipientsTurn = mTordObject.getRecipientsTurn();

        if (recipientsTurn == 1) {
            playerText1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else if (recipientsTurn == 2) {
            playerText2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else if (recipientsTurn == 3) {
            playerText3.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else if (recipientsTurn == 4) {
            playerText4.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else if (recipientsTurn == 5) {
            playerText5.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else if (recipientsTurn == 6) {
            playerText6.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else if (recipientsTurn == 7) {
            playerText7.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else if (recipientsTurn == 8) {
            playerText8.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else if (recipientsTurn == 9) {
            playerText9.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else {
            playerText10.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        }

        // The sheet is created only after every row is filled, then shown with nested scrolling
        // enabled and a dark background.
        final BottomSheet bottomSheet = builder.create();
        bottomSheet.setAllowNestedScroll(true);
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_dare_bg_dark));

    }

}
