/*
 * Shows the screen reached when a group game turn or the whole game ends. It shows the current
 * recipient's name and avatar, a composite of the group's avatars, a lives or game-over message,
 * and one button that either moves the game on or deletes it. onCreate runs the lock checks and
 * view binding in initViews, then initDrawables, then initData, which loads the game object from
 * saved state or the intent and fills the screen through initToolbarData, then initAds. The
 * continue button goes through onContinueClicked, which writes turn state through helper and opens
 * the round-complete or spin screen with a freshly read game object, or cancels the game's
 * notifications and deletes it. The mFinishing flag tells finish() to skip the back-slide
 * animation, and isInFront decides whether a localTordFinishActivity notification closes this
 * screen.
 */
package com.jalravio.activities.ui.group;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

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
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.multiview.SmartImageViewLayout2;
import com.kennyc.view.MultiStateView;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as a NotificationCenter observer for localTordFinishActivity at the end of initViews
 * and removed in onDestroy; didReceivedNotification reacts to that id only.
 */
public class GroupGameOverActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate {
    public static final String TAG = GroupGameOverActivity.class.getSimpleName();
    /**
     * True between onResume and onPause; while true, the finish notification is ignored, so the
     * screen stays open while visible.
     */
    private boolean isInFront;
    /**
     * When true, finish() skips the back-slide transition. It is set before leaving for the next
     * screen, after the continue button deletes the game, and when the finish notification closes
     * a background screen.
     */
    private boolean mFinishing;
    /**
     * Game state for this screen, read once from the "tordObject" extra or from saved state and
     * not refreshed afterwards, so reads in this class see the values from when the screen opened
     * unless helper.getTordObjectByGameId is called.
     */
    private TordObject mTordObject;
    private RelativeLayout mAdTop;
    private ImageButton mBack;
    private TextView mUsername;
    private SmartImageViewLayout2 mProfileImages;
    private ImageView mProfileImageLarge;
    private ImageView mNextIcon;
    private ImageButton mMore;

    /**
     * 1 when the launching intent carried a "gameOver" extra, otherwise 0. It is not written in
     * onSaveInstanceState, so only a fresh launch sets it.
     */
    private int mGameOver;
    private TextView mTitle;
    private TextView mDesc;
    private TextView mBtnText;

    /**
     * Counts players whose lives value is below 3, walking slots 0 to getTordGroupTotalPlayers() -
     * 1 and mapping slot i to player i + 1. Example: four players with lives values 0, 3, 1, 3
     * give 3, 0, 2, 0 after subtracting from 3, so the count is 2. The loop bound comes from
     * mTordObject while the lives come from the argument; the one caller passes mTordObject for
     * both.
     */
    private int getTotalCount(TordObject tordObject) {
        int count = 0;

        for (int i = 0; i < mTordObject.getTordGroupTotalPlayers(); i++) {
            if (i == 0) {
                if (3 - tordObject.getTordGroupLivesPlayer1() > 0) {
                    count++;
                }
            } else if (i == 1) {
                if (3 - tordObject.getTordGroupLivesPlayer2() > 0) {
                    count++;
                }
            } else if (i == 2) {
                if (3 - tordObject.getTordGroupLivesPlayer3() > 0) {
                    count++;
                }
            } else if (i == 3) {
                if (3 - tordObject.getTordGroupLivesPlayer4() > 0) {
                    count++;
                }
            } else if (i == 4) {
                if (3 - tordObject.getTordGroupLivesPlayer5() > 0) {
                    count++;
                }
            } else if (i == 5) {
                if (3 - tordObject.getTordGroupLivesPlayer6() > 0) {
                    count++;
                }
            } else if (i == 6) {
                if (3 - tordObject.getTordGroupLivesPlayer7() > 0) {
                    count++;
                }
            } else if (i == 7) {
                if (3 - tordObject.getTordGroupLivesPlayer8() > 0) {
                    count++;
                }
            } else if (i == 8) {
                if (3 - tordObject.getTordGroupLivesPlayer9() > 0) {
                    count++;
                }
            } else {
                if (3 - tordObject.getTordGroupLivesPlayer10() > 0) {
                    count++;
                }
            }
        }

        Log.d(TAG, "GAME OVER TOTAL COUNT == " + count);

        return count;
    }

    @Override
    public void finish() {
        // super.finish() runs on every call; the transition override after it applies only when
        // mFinishing is false, for example on an app lock in onPause or the delete row of the more
        // sheet, giving the slide back to the left.
        super.finish();
        if (mFinishing) {
            return;
        }
        overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout depends on the "preferenceTextSizeLarge" preference; both layouts need the
        // same view ids, since initViews and the later steps look them up without null checks.
        setContentView(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.activity_group_game_over_large : R.layout.activity_group_game_over);
        Log.d(TAG, "onCreate Called");
        initViews();
        // initViews may redirect to a lock screen and finish before the views are bound
        if (isFinishing()) {
            return;
        }
        // These steps must follow initViews: initDrawables styles mBack and mMore, initData fills
        // the text and image views, and initAds hides mAdTop.
        initDrawables();
        initData(savedInstanceState);
        initAds();
    }

    @Override
    protected void onDestroy() {
        // Paired with the addObserver call at the end of initViews; when initViews redirected
        // early no observer was added, and this call still runs.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordFinishActivity);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing isInFront lets a finish notification close the screen while it is in the
        // background.
        isInFront = false;
        // When UserConfig.appLocked is set, the screen closes as soon as it leaves the foreground;
        // mFinishing is false here, so the back-slide transition applies.
        if (UserConfig.appLocked) {
            finish();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores only the game object and does not call super, so the framework does not restore
        // view state; initToolbarData rebuilds the views from this object instead. initData calls
        // this directly for a non-null bundle, and the framework may call it again after onStart,
        // reading the same key.
        mTordObject = savedInstanceState.getParcelable("tordObject");
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInFront = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored under "tordObject", the same key both branches of initData read and the key
        // passed on to the next screen.
        outState.putParcelable("tordObject", mTordObject);
        super.onSaveInstanceState(outState);
    }

    private void initAds() {
        // The top ad container is always hidden and no ad is loaded.
        mAdTop.setVisibility(View.GONE);
    }

    private void initData(Bundle savedInstanceState) {
        // A non-null bundle means the activity is being recreated, so the saved game object takes
        // precedence over the intent. "gameOver" is tested by presence only: any value under that
        // key sets mGameOver to 1.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            mTordObject = getIntent().getExtras().getParcelable("tordObject");
            if (getIntent().hasExtra("gameOver")) {
                mGameOver = 1;
            }
        }
        // Without a game object nothing can be drawn, so the screen closes before initToolbarData
        // would dereference it; mFinishing is false, so the back-slide transition runs.
        if (mTordObject == null) {
            finish();
            return;
        }
        initToolbarData();
    }

    private void initDrawables() {
        // Two separate drawables with the same size and colours, because a Drawable keeps its own
        // bounds and pressed state, so each button gets its own instance.
        Drawable drawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.fashion_white_85));
        Drawable drawable2 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.fashion_white_85));

        mBack.setBackground(drawable);
        mMore.setBackground(drawable2);
    }

    /**
     * Picks the player whose number equals getRecipientsTurn(): values 1 to 9 map directly, and
     * any other value, including 0, falls to player 10. That player's name and large avatar fill
     * the toolbar. Then it builds the group image and chooses the description, title and button
     * text from the lives setting and mGameOver.
     */
    private void initToolbarData() {
        String toolbarText;
        int profileImageLarge;

        int recipients = mTordObject.getRecipientsTurn();

        if (recipients == 1) {
            toolbarText = mTordObject.getTordGroupUsernamePlayer1();
            profileImageLarge = mTordObject.getTordGroupIconPlayer1();
        } else if (recipients == 2) {
            toolbarText = mTordObject.getTordGroupUsernamePlayer2();
            profileImageLarge = mTordObject.getTordGroupIconPlayer2();
        } else if (recipients == 3) {
            toolbarText = mTordObject.getTordGroupUsernamePlayer3();
            profileImageLarge = mTordObject.getTordGroupIconPlayer3();
        } else if (recipients == 4) {
            toolbarText = mTordObject.getTordGroupUsernamePlayer4();
            profileImageLarge = mTordObject.getTordGroupIconPlayer4();
        } else if (recipients == 5) {
            toolbarText = mTordObject.getTordGroupUsernamePlayer5();
            profileImageLarge = mTordObject.getTordGroupIconPlayer5();
        } else if (recipients == 6) {
            toolbarText = mTordObject.getTordGroupUsernamePlayer6();
            profileImageLarge = mTordObject.getTordGroupIconPlayer6();
        } else if (recipients == 7) {
            toolbarText = mTordObject.getTordGroupUsernamePlayer7();
            profileImageLarge = mTordObject.getTordGroupIconPlayer7();
        } else if (recipients == 8) {
            toolbarText = mTordObject.getTordGroupUsernamePlayer8();
            profileImageLarge = mTordObject.getTordGroupIconPlayer8();
        } else if (recipients == 9) {
            toolbarText = mTordObject.getTordGroupUsernamePlayer9();
            profileImageLarge = mTordObject.getTordGroupIconPlayer9();
        } else {
            toolbarText = mTordObject.getTordGroupUsernamePlayer10();
            profileImageLarge = mTordObject.getTordGroupIconPlayer10();
        }

        // Capitalises only the first character, so "sam" becomes "Sam". An empty username makes
        // substring(0, 1) throw, and a null one fails as well.
        String upperString = toolbarText.substring(0, 1).toUpperCase() + toolbarText.substring(1);

        mUsername.setText(upperString);

        // The stored icon value is replaced by the drawable resource id that getAvatarDrawable
        // returns for it, which setImageResource then uses.
        profileImageLarge = AndroidUtilities.getAvatarDrawable(profileImageLarge, true);

        mProfileImageLarge.setImageResource(profileImageLarge);

        // Set Group Images
        // Get Icons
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

        // Set to default
        int defaultImage = R.drawable.into_ic_group_game;

        // Load Correct Icons
        int squareIcon1 = AndroidUtilities.getSquareAvatarDrawable(icon1);
        int squareIcon2 = AndroidUtilities.getSquareAvatarDrawable(icon2);
        int squareIcon3 = AndroidUtilities.getSquareAvatarDrawable(icon3);
        int squareIcon4 = AndroidUtilities.getSquareAvatarDrawable(icon4);
        int squareIcon5 = AndroidUtilities.getSquareAvatarDrawable(icon5);
        int squareIcon6 = AndroidUtilities.getSquareAvatarDrawable(icon6);
        int squareIcon7 = AndroidUtilities.getSquareAvatarDrawable(icon7);
        int squareIcon8 = AndroidUtilities.getSquareAvatarDrawable(icon8);
        int squareIcon9 = AndroidUtilities.getSquareAvatarDrawable(icon9);
        int squareIcon10 = AndroidUtilities.getSquareAvatarDrawable(icon10);

        // The group image starts from the default group drawable before the chosen avatars are put
        // in.
        mProfileImages.setDrawable(R.drawable.into_ic_group_game);

        // A zero icon counts as absent. Two or three avatars appear only when players 1 and 2, or
        // 1, 2 and 3, all have one. Otherwise the first player in order 1 to 10 with a non-zero
        // icon is shown alone, or the default image when none has one. Example: icons 5, 0, 7 show
        // only player 1; icons 0, 0, 4 show only player 3.
        if (icon1 != 0 && icon2 != 0 && icon3 != 0) {
            mProfileImages.putDrawables(squareIcon1, squareIcon2, squareIcon3);
        } else if (icon1 != 0 && icon2 != 0) {
            mProfileImages.putDrawables(squareIcon1, squareIcon2);
        } else if (icon1 != 0) {
            mProfileImages.putDrawables(squareIcon1);
        } else if (icon2 != 0) {
            mProfileImages.putDrawables(squareIcon2);
        } else if (icon3 != 0) {
            mProfileImages.putDrawables(squareIcon3);
        } else if (icon4 != 0) {
            mProfileImages.putDrawables(squareIcon4);
        } else if (icon5 != 0) {
            mProfileImages.putDrawables(squareIcon5);
        } else if (icon6 != 0) {
            mProfileImages.putDrawables(squareIcon6);
        } else if (icon7 != 0) {
            mProfileImages.putDrawables(squareIcon7);
        } else if (icon8 != 0) {
            mProfileImages.putDrawables(squareIcon8);
        } else if (icon9 != 0) {
            mProfileImages.putDrawables(squareIcon9);
        } else if (icon10 != 0) {
            mProfileImages.putDrawables(squareIcon10);
        } else {
            mProfileImages.putDrawables(defaultImage);
        }

        // getGameLives() == 1 turns on the lives message. Lives is 3 minus the recipient's stored
        // lives value, with the same 1-to-9 or else player 10 mapping as above. Example: a stored
        // value of 1 gives 2 and the description with the count 2; a stored value of 3 gives 0 and
        // the zero-lives text.
        if (mTordObject.getGameLives() == 1) {
            int lives;

            if (recipients == 1) {
                lives = 3 - mTordObject.getTordGroupLivesPlayer1();
            } else if (recipients == 2){
                lives = 3 - mTordObject.getTordGroupLivesPlayer2();
            } else if (recipients == 3){
                lives = 3 - mTordObject.getTordGroupLivesPlayer3();
            } else if (recipients == 4){
                lives = 3 - mTordObject.getTordGroupLivesPlayer4();
            } else if (recipients == 5){
                lives = 3 - mTordObject.getTordGroupLivesPlayer5();
            } else if (recipients == 6){
                lives = 3 - mTordObject.getTordGroupLivesPlayer6();
            } else if (recipients == 7){
                lives = 3 - mTordObject.getTordGroupLivesPlayer7();
            } else if (recipients == 8){
                lives = 3 - mTordObject.getTordGroupLivesPlayer8();
            } else if (recipients == 9){
                lives = 3 - mTordObject.getTordGroupLivesPlayer9();
            } else {
                lives = 3 - mTordObject.getTordGroupLivesPlayer10();
            }

            // For a turn that did not end the game, only the description changes and the method
            // returns, leaving title, button text and next arrow as the layout defines them.
            if (mGameOver != 1) {
                if (lives > 0) {
                    mDesc.setText(getString(R.string.into_dare_game_over_group_desc, lives));
                } else {
                    mDesc.setText(getString(R.string.into_dare_game_over_group_desc_0));
                }
                return;
            }
        } else {

            if (mGameOver != 1) {
                mDesc.setText(getString(R.string.into_dare_game_over_group_desc_1));
                return;
            }
        }

        // Reached only when mGameOver is 1, with or without lives: the title, button text and
        // description switch to their game-over forms and the next arrow is hidden.
        mTitle.setText(getString(R.string.into_dare_game_over));
        mBtnText.setText(getString(R.string.into_btn_finish));
        mDesc.setText(getString(R.string.into_dare_game_over_group_desc_2));
        mNextIcon.setVisibility(View.GONE);
    }

    /**
     * The game continues only when mGameOver is not 1 and getTotalCount reports more than one
     * player with a lives value below 3; otherwise the game ends. Example: three players with
     * lives values 3, 3, 1 give a count of 1, so the game ends even without the "gameOver" extra.
     * Every path except the missing-row return ends with finish().
     */
    private void onContinueClicked() {

        int totalCount = getTotalCount(mTordObject);

        if (mGameOver != 1 && totalCount > 1) {
            // Marks the player whose number equals getTordGroupSubmitTurn() as submitted in the
            // database; turn values outside 1 to 9 mark player 10.
            int turn = mTordObject.getTordGroupSubmitTurn();

            if (turn == 1) {
                helper.updateGroupPlayer1Submitted(mTordObject.getGameId(), 1);
            } else if (turn == 2) {
                helper.updateGroupPlayer2Submitted(mTordObject.getGameId(), 1);
            } else if (turn == 3) {
                helper.updateGroupPlayer3Submitted(mTordObject.getGameId(), 1);
            } else if (turn == 4) {
                helper.updateGroupPlayer4Submitted(mTordObject.getGameId(), 1);
            } else if (turn == 5) {
                helper.updateGroupPlayer5Submitted(mTordObject.getGameId(), 1);
            } else if (turn == 6) {
                helper.updateGroupPlayer6Submitted(mTordObject.getGameId(), 1);
            } else if (turn == 7) {
                helper.updateGroupPlayer7Submitted(mTordObject.getGameId(), 1);
            } else if (turn == 8) {
                helper.updateGroupPlayer8Submitted(mTordObject.getGameId(), 1);
            } else if (turn == 9) {
                helper.updateGroupPlayer9Submitted(mTordObject.getGameId(), 1);
            } else {
                helper.updateGroupPlayer10Submitted(mTordObject.getGameId(), 1);
            }

            // Counts players whose round-played flag is 1; the first check assigns 1 because total
            // is still 0. The flags come from mTordObject as loaded, not from the row just
            // updated. Example: flags 1, 0, 1 for three players give total 2.
            int total = 0;

            if (mTordObject.getTordGroupRoundPlayedPlayer1() == 1) {
                total = 1;
            }
            if (mTordObject.getTordGroupRoundPlayedPlayer2() == 1) {
                total++;
            }
            if (mTordObject.getTordGroupRoundPlayedPlayer3() == 1) {
                total++;
            }
            if (mTordObject.getTordGroupRoundPlayedPlayer4() == 1) {
                total++;
            }
            if (mTordObject.getTordGroupRoundPlayedPlayer5() == 1) {
                total++;
            }
            if (mTordObject.getTordGroupRoundPlayedPlayer6() == 1) {
                total++;
            }
            if (mTordObject.getTordGroupRoundPlayedPlayer7() == 1) {
                total++;
            }
            if (mTordObject.getTordGroupRoundPlayedPlayer8() == 1) {
                total++;
            }
            if (mTordObject.getTordGroupRoundPlayedPlayer9() == 1) {
                total++;
            }
            if (mTordObject.getTordGroupRoundPlayedPlayer10() == 1) {
                total++;
            }

            // If the game row is gone, no next screen opens and the method returns before
            // finish(), leaving this screen open.
            if (helper.getTordObjectByGameId(mTordObject.getGameId()) == null) {
                return;
            }

            TordObject obj;
            Intent intent;

            // When every player has played the round, the turn state is reset: recipient and
            // submit turn become 0, action becomes 9, and all ask and random texts are cleared.
            // The round-complete screen then follows. Otherwise only the recipient is reset,
            // action becomes 1, and the spin screen follows. Both branches re-read the row after
            // writing, so the next screen receives the updated object, and both post a refresh for
            // the game list.
            if (total == mTordObject.getTordGroupTotalPlayers()) {
                helper.updateRecipientsTurn(mTordObject.getGameId(), 0);
                helper.updateGroupSubmitTurn(mTordObject.getGameId(), 0);
                helper.updateTordAction(mTordObject.getGameId(), 9);
                helper.updateAskTruthText(mTordObject.getGameId(), "");
                helper.updateAskDareText(mTordObject.getGameId(), "");
                helper.updateGameRandomText1(mTordObject.getGameId(), "");
                helper.updateGameRandomText2(mTordObject.getGameId(), "");
                helper.updateGameRandomText3(mTordObject.getGameId(), "");
                obj = helper.getTordObjectByGameId(mTordObject.getGameId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, mTordObject.getGameId());
                // Set before the finish() at the end of the method, so the forward slide chosen
                // after startActivity is not replaced by the back-slide transition.
                mFinishing = true;
                intent = new Intent(this, GroupRoundCompleteActivity.class);
            } else {
                helper.updateRecipientsTurn(mTordObject.getGameId(), 0);
                helper.updateTordAction(mTordObject.getGameId(), 1);
                obj = helper.getTordObjectByGameId(mTordObject.getGameId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, mTordObject.getGameId());
                mFinishing = true;
                intent = new Intent(this, GroupTordSpinActivity.class);
            }

            // Passed under "tordObject", the key the next screen's object is read from in this
            // class as well.
            intent.putExtra("tordObject", obj);
            startActivity(intent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);

        } else {
            // Ending path: cancels every notification id stored on the game object, deletes the
            // game row and posts the deleted-game refresh. mFinishing then keeps finish() from
            // adding the back-slide transition.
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
            helper.deleteTordObject(mTordObject.getGameId());
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListDeletedByGameId, mTordObject.getGameId());
            mFinishing = true;
        }

        finish();
    }

    /**
     * Shows a bottom sheet whose layout depends on the text-size preference. The sheet is shown
     * before the game row is re-read, so when the row is missing the sheet stays visible with no
     * row listeners attached.
     */
    private void onMoreClicked() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View sheetView = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.bottom_sheet_more_large : R.layout.bottom_sheet_more, null);
        builder.setCustomView(sheetView);

        final BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));

        final TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());

        if (tordObject == null) {
            return;
        }

        LinearLayout historyLayout = ViewUtil.findById(sheetView, R.id.fragment_history_bottom_sheet_history);
        LinearLayout limitsLayout = ViewUtil.findById(sheetView, R.id.fragment_history_bottom_sheet_limits);
        LinearLayout likesLayout = ViewUtil.findById(sheetView, R.id.fragment_history_bottom_sheet_likes);
        LinearLayout favouriteLayout = ViewUtil.findById(sheetView, R.id.fragment_history_bottom_sheet_favourite);
        // Only the favourite row is forced visible, and it is relabelled as the players entry with
        // its own icon; the settings and delete rows keep the visibility their layout gives them.
        historyLayout.setVisibility(View.GONE);
        limitsLayout.setVisibility(View.GONE);
        likesLayout.setVisibility(View.GONE);
        favouriteLayout.setVisibility(View.VISIBLE);

        AppCompatImageView favIcon = ViewUtil.findById(sheetView, R.id.favIcon);
        TextView favText = ViewUtil.findById(sheetView, R.id.favText);

        favText.setText(getString(R.string.into_btn_players));
        favIcon.setImageResource(R.drawable.menu_private);

        favouriteLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                bottomSheet.dismiss();
                showPlayers();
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


        LinearLayout deleteLayout = sheetView.findViewById(R.id.fragment_history_bottom_sheet_delete);

        // Uses the freshly read tordObject rather than mTordObject, so the notification ids come
        // from the stored row. It mirrors the ending path of onContinueClicked, but mFinishing
        // stays false, so finish() applies the back-slide transition.
        deleteLayout.setOnClickListener(view -> {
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
     * Toolbar and group-image taps both route here; with an empty body they have no effect.
     */
    private void onToolbarClicked() {
    }

    /**
     * Runs two lock checks first, verification before update. When a flag is set, its screen
     * opens, this one finishes and no view is bound, which onCreate detects through isFinishing().
     * Otherwise it binds the views, wires the back, more and continue actions, and registers for
     * localTordFinishActivity last.
     */
    private void initViews() {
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
        mAdTop = findViewById(R.id.into_ad_top);
        mBack = findViewById(R.id.into_back);
        mBack.setOnClickListener(view -> onBackPressed());
        mUsername = findViewById(R.id.into_username);
        findViewById(R.id.into_toolbar).setOnClickListener(view -> GroupGameOverActivity.this.onToolbarClicked());
        mProfileImages = findViewById(R.id.into_image);
        mProfileImages.setOnClickListener(view -> onToolbarClicked());
        mProfileImageLarge = findViewById(R.id.into_profile_image);
        mNextIcon = findViewById(R.id.into_next);
        mMore = findViewById(R.id.into_more);
        mMore.setOnClickListener(view -> onMoreClicked());
        mTitle = findViewById(R.id.into_title_text);
        mDesc = findViewById(R.id.into_desc_text);
        mBtnText = findViewById(R.id.into_btn_ended_text);
        ConstraintLayout btnTextHolder = findViewById(R.id.into_btn_ended_holder);
        btnTextHolder.setOnClickListener(view -> onContinueClicked());
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordFinishActivity);
    }

    /**
     * Lists five rows that all carry the same six game settings from mTordObject as loaded,
     * differing only in the first constructor argument (1, 2, 3, 4 and 6); GameSettingsAdapter
     * decides how each row renders.
     */
    private void showGameSettings() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_tord_game_settings, null);
        builder.setCustomView(sheetView);

        MultiStateView recyclerMulti = ViewUtil.findById(sheetView, R.id.into_multi_state);
        RecyclerView recyclerView = ViewUtil.findById(sheetView, R.id.into_recycler_view);

        int gameMode = mTordObject.getGameMode();
        int gamePlayStyle = mTordObject.getGamePlayStyle();
        int gameContent = mTordObject.getGameContent();
        int gameLives = mTordObject.getGameLives();
        int gameSkipping = mTordObject.getGameSkipping();
        int gameTimeLimit = mTordObject.getGameTimeLimit();

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), 1, false));
        recyclerView.setHasFixedSize(true);

        List<AcceptTordObject> list = new ArrayList<>();
        list.add(new AcceptTordObject(1, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));
        list.add(new AcceptTordObject(2, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));
        list.add(new AcceptTordObject(3, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));
        list.add(new AcceptTordObject(4, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));
        list.add(new AcceptTordObject(6, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));

        GameSettingsAdapter mAdapter = new GameSettingsAdapter(this, list);
        recyclerView.setAdapter(mAdapter);

        // The list is built synchronously before this point, so the multi-state view goes straight
        // to its content state.
        recyclerMulti.setViewState(MultiStateView.ViewState.CONTENT);

        BottomSheet bottomSheet = builder.create();
        bottomSheet.setAllowNestedScroll(true);
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_dare_bg_dark));
    }

    /**
     * Players 1 and 2 are always filled. Rows 3 to 10 are made visible and filled only when that
     * player's username is non-empty, so a null or empty name leaves the row as the layout defines
     * it. Avatars here use getAvatarDrawable with false, unlike the toolbar's true.
     */
    private void showPlayers() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_players, null);
        builder.setCustomView(sheetView);

        final AppCompatImageView mIcon1 = ViewUtil.findById(sheetView, R.id.into_sheet_player_1_icon);
        final TextView mUsername1 = ViewUtil.findById(sheetView, R.id.into_sheet_player_1_text);
        mIcon1.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer1(), false));
        mUsername1.setText(mTordObject.getTordGroupUsernamePlayer1());
        final AppCompatImageView mIcon2 = ViewUtil.findById(sheetView, R.id.into_sheet_player_2_icon);
        final TextView mUsername2 = ViewUtil.findById(sheetView, R.id.into_sheet_player_2_text);
        mIcon2.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer2(), false));
        mUsername2.setText(mTordObject.getTordGroupUsernamePlayer2());
        final LinearLayout view3 = ViewUtil.findById(sheetView, R.id.into_sheet_player_3);
        final AppCompatImageView mIcon3 = ViewUtil.findById(sheetView, R.id.into_sheet_player_3_icon);
        final TextView mUsername3 = ViewUtil.findById(sheetView, R.id.into_sheet_player_3_text);
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer3())) {
            view3.setVisibility(View.VISIBLE);
            mIcon3.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer3(), false));
            mUsername3.setText(mTordObject.getTordGroupUsernamePlayer3());
        }
        final LinearLayout view4 = ViewUtil.findById(sheetView, R.id.into_sheet_player_4);
        final AppCompatImageView mIcon4 = ViewUtil.findById(sheetView, R.id.into_sheet_player_4_icon);
        final TextView mUsername4 = ViewUtil.findById(sheetView, R.id.into_sheet_player_4_text);
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer4())) {
            view4.setVisibility(View.VISIBLE);
            mIcon4.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer4(), false));
            mUsername4.setText(mTordObject.getTordGroupUsernamePlayer4());
        }
        final LinearLayout view5 = ViewUtil.findById(sheetView, R.id.into_sheet_player_5);
        final AppCompatImageView mIcon5 = ViewUtil.findById(sheetView, R.id.into_sheet_player_5_icon);
        final TextView mUsername5 = ViewUtil.findById(sheetView, R.id.into_sheet_player_5_text);
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer5())) {
            view5.setVisibility(View.VISIBLE);
            mIcon5.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer5(), false));
            mUsername5.setText(mTordObject.getTordGroupUsernamePlayer5());
        }
        final LinearLayout view6 = ViewUtil.findById(sheetView, R.id.into_sheet_player_6);
        final AppCompatImageView mIcon6 = ViewUtil.findById(sheetView, R.id.into_sheet_player_6_icon);
        final TextView mUsername6 = ViewUtil.findById(sheetView, R.id.into_sheet_player_6_text);
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer6())) {
            view6.setVisibility(View.VISIBLE);
            mIcon6.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer6(), false));
            mUsername6.setText(mTordObject.getTordGroupUsernamePlayer6());
        }
        final LinearLayout view7 = ViewUtil.findById(sheetView, R.id.into_sheet_player_7);
        final AppCompatImageView mIcon7 = ViewUtil.findById(sheetView, R.id.into_sheet_player_7_icon);
        final TextView mUsername7 = ViewUtil.findById(sheetView, R.id.into_sheet_player_7_text);
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer7())) {
            view7.setVisibility(View.VISIBLE);
            mIcon7.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer7(), false));
            mUsername7.setText(mTordObject.getTordGroupUsernamePlayer7());
        }
        final LinearLayout view8 = ViewUtil.findById(sheetView, R.id.into_sheet_player_8);
        final AppCompatImageView mIcon8 = ViewUtil.findById(sheetView, R.id.into_sheet_player_8_icon);
        final TextView mUsername8 = ViewUtil.findById(sheetView, R.id.into_sheet_player_8_text);
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer8())) {
            view8.setVisibility(View.VISIBLE);
            mIcon8.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer8(), false));
            mUsername8.setText(mTordObject.getTordGroupUsernamePlayer8());
        }
        final LinearLayout view9 = ViewUtil.findById(sheetView, R.id.into_sheet_player_9);
        final AppCompatImageView mIcon9 = ViewUtil.findById(sheetView, R.id.into_sheet_player_9_icon);
        final TextView mUsername9 = ViewUtil.findById(sheetView, R.id.into_sheet_player_9_text);
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer9())) {
            view9.setVisibility(View.VISIBLE);
            mIcon9.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer9(), false));
            mUsername9.setText(mTordObject.getTordGroupUsernamePlayer9());
        }
        final LinearLayout view10 = ViewUtil.findById(sheetView, R.id.into_sheet_player_10);
        final AppCompatImageView mIcon10 = ViewUtil.findById(sheetView, R.id.into_sheet_player_10_icon);
        final TextView mUsername10 = ViewUtil.findById(sheetView, R.id.into_sheet_player_10_text);
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer10())) {
            view10.setVisibility(View.VISIBLE);
            mIcon10.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer10(), false));
            mUsername10.setText(mTordObject.getTordGroupUsernamePlayer10());
        }

        // Same mapping as initToolbarData: recipients 1 to 9 highlight that player, and any other
        // value highlights player 10, even when row 10 was not made visible.
        int recipients = mTordObject.getRecipientsTurn();

        if (recipients == 1) {
            mUsername1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else if (recipients == 2) {
            mUsername2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else if (recipients == 3) {
            mUsername3.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else if (recipients == 4) {
            mUsername4.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else if (recipients == 5) {
            mUsername5.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else if (recipients == 6) {
            mUsername6.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else if (recipients == 7) {
            mUsername7.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else if (recipients == 8) {
            mUsername8.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else if (recipients == 9) {
            mUsername9.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else {
            mUsername10.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        }

        BottomSheet bottomSheet = builder.create();
        bottomSheet.setAllowNestedScroll(true);
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_dare_bg_dark));
    }

    /**
     * Handles localTordFinishActivity only. While this screen is in front the notification is
     * ignored; otherwise mFinishing is set, so the background screen closes without the back-slide
     * transition.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.localTordFinishActivity) {
            if (isInFront) {
                return;
            }
            mFinishing = true;
            finish();
        }
    }
}
