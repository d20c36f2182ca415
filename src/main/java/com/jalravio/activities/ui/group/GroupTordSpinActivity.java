/*
 * Shows whose turn it is in a group game held in a TordObject, and lets the user go on to
 * GroupCreateTordActivity through the dare button. onCreate binds views in initViews, then
 * initData loads the TordObject from saved state or the launching intent. initToolbarData sorts
 * the players into groupList and groupListAlreadyPlayed and sets the title and slot visibility,
 * and initFieldData then picks players for the three avatar slots from those lists. When no player
 * holds the turn, one is picked at random and written back through helper, and a refresh
 * notification carries the game id to listeners.
 */
package com.jalravio.activities.ui.group;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdView;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.activities.ui.LockTillVerifiedActivity;
import com.jalravio.activities.ui.NewUpdateActivity;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.imageloader.UserConfig;
import com.jalravio.objects.GroupObject;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.views.multiview.SmartImageViewLayout2;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Implements NotificationCenterDelegate so that didReceivedNotification is called for
 * localTordFinishActivity, which initViews registers and onDestroy removes.
 */
public class GroupTordSpinActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Players with a non-empty username who have not played this round and whose lives value is
     * not 3. initToolbarData adds them in player order 1 to 10, and initFieldData removes entries
     * as it assigns the turn holder and slots 2 and 3.
     */
    private final List groupList = new ArrayList();
    /**
     * Players with a non-empty username whose round-played value is 1 and whose lives value is not
     * 3. initFieldData draws slots 2 and 3 from here only when groupList is empty after the turn
     * holder is removed.
     */
    private final List groupListAlreadyPlayed = new ArrayList();

    /**
     * Created in initViews, and initFieldData uses it for every random pick, so initViews has to
     * run before initData.
     */
    private Random mRandom;
    /**
     * The game shown on this screen, read from the "tordObject" extra or from saved state, and
     * replaced by the stored copy after a turn is written back.
     */
    private TordObject mTordObject;

    private AdView mAdView;
    private RelativeLayout mAdTop;
    private RelativeLayout mAdBottom;

    private ImageView mBack;
    private TextView mToolbarText;
    private TextView mStartTextView;

    private SmartImageViewLayout2 mProfileImages;
    private ImageView mAvatar1;
    private ImageView mAvatar2;
    private ImageView mAvatar3;

    private TextView mAvatarUsername1;
    private TextView mAvatarUsername2;
    private TextView mAvatarUsername3;

    /**
     * True between onResume and onPause. initData also sets it early when the activity is started
     * with the "notification" extra, so that didReceivedNotification leaves this instance open.
     */
    private boolean isInFront;

    /**
     * When true, finish skips the slide-back transition. It is set when closing on a notification,
     * or when leaving forward to GroupCreateTordActivity, which sets its own transition.
     */
    private boolean mFinishing;

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.localTordFinishActivity) {
            // Only an instance that is not in front closes, so the visible screen, including one
            // just opened from a notification, ignores this event.
            if (!isInFront) {
                mFinishing = true;
                finish();
            }
        }
    }

    /**
     * Keeps the banner hidden, while the pause, resume and destroy calls on mAdView in the
     * lifecycle methods stay guarded by their preference checks.
     */
    private void initAds() {
        mAdView.setVisibility(View.GONE);
    }

    private void initData(Bundle savedInstanceState) {
        // A saved bundle takes priority over the intent, so after recreation the extra is not read
        // again and the two notifications are not posted again.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        } else {
            if (getIntent() != null && getIntent().getExtras() != null) {
                mTordObject = getIntent().getExtras().getParcelable("tordObject");
                if (getIntent().hasExtra("notification")) {
                    // Set before posting, so that if this instance, already registered in
                    // initViews, receives its own localTordFinishActivity, the !isInFront check
                    // keeps it open while older background instances close.
                    isInFront = true;
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityUpdateTabDareFragment);
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordFinishActivity);
                }
            }
        }
        // Both fill methods read mTordObject, so without a game object the activity closes before
        // touching it.
        if (mTordObject == null) {
            finish();
            return;
        }
        // Order matters: initToolbarData fills groupList and groupListAlreadyPlayed, which
        // initFieldData then reads and shrinks.
        initToolbarData();
        initFieldData();
    }

    /**
     * Gives the back button a 42dp circular selector built from the primary color and the
     * fashion_white_85 color. AndroidUtilities.dp converts the size for the screen density.
     */
    private void initDrawables() {
        Drawable backDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42),
                ContextCompat.getColor(this, R.color.colorPrimary),
                ContextCompat.getColor(this, R.color.fashion_white_85));
        mBack.setBackground(backDrawable);
    }

    /**
     * Slot 1 and mStartTextView get the turn holder, and slots 2 and 3 get random other players.
     * For example, with recipientsTurn 2 and players 1, 2 and 4 in groupList, player 2 goes to
     * slot 1, and players 1 and 4 fill slots 2 and 3 in random order.
     */
    private void initFieldData() {

        // Values 1 to 10 name a player. Any other value leaves startingGroupObject null and leads
        // to the random choice below.
        int recipientsTurn = mTordObject.getRecipientsTurn();
        GroupObject startingGroupObject = null;

        if (recipientsTurn == 1) {
            startingGroupObject = new GroupObject(mTordObject.getTordGroupUsernamePlayer1(),
                    mTordObject.getTordGroupIconPlayer1(),
                    1);
        } else if (recipientsTurn == 2) {
            startingGroupObject = new GroupObject(mTordObject.getTordGroupUsernamePlayer2(),
                    mTordObject.getTordGroupIconPlayer2(),
                    2);
        } else if (recipientsTurn == 3) {
            startingGroupObject = new GroupObject(mTordObject.getTordGroupUsernamePlayer3(),
                    mTordObject.getTordGroupIconPlayer3(),
                    3);
        } else if (recipientsTurn == 4) {
            startingGroupObject = new GroupObject(mTordObject.getTordGroupUsernamePlayer4(),
                    mTordObject.getTordGroupIconPlayer4(),
                    4);
        } else if (recipientsTurn == 5) {
            startingGroupObject = new GroupObject(mTordObject.getTordGroupUsernamePlayer5(),
                    mTordObject.getTordGroupIconPlayer5(),
                    5);
        } else if (recipientsTurn == 6) {
            startingGroupObject = new GroupObject(mTordObject.getTordGroupUsernamePlayer6(),
                    mTordObject.getTordGroupIconPlayer6(),
                    6);
        } else if (recipientsTurn == 7) {
            startingGroupObject = new GroupObject(mTordObject.getTordGroupUsernamePlayer7(),
                    mTordObject.getTordGroupIconPlayer7(),
                    7);
        } else if (recipientsTurn == 8) {
            startingGroupObject = new GroupObject(mTordObject.getTordGroupUsernamePlayer8(),
                    mTordObject.getTordGroupIconPlayer8(),
                    8);
        } else if (recipientsTurn == 9) {
            startingGroupObject = new GroupObject(mTordObject.getTordGroupUsernamePlayer9(),
                    mTordObject.getTordGroupIconPlayer9(),
                    9);
        } else if (recipientsTurn == 10) {
            startingGroupObject = new GroupObject(mTordObject.getTordGroupUsernamePlayer10(),
                    mTordObject.getTordGroupIconPlayer10(),
                    10);
        }

        // Removes the turn holder from groupList by player number, so it cannot appear again in
        // slot 2 or 3. If that player is not in groupList, for instance because they already
        // played, nothing is removed.
        if (startingGroupObject != null) {
            for (int i = 0; i < groupList.size(); i++) {
                GroupObject groupObject = (GroupObject) groupList.get(i);
                if (groupObject != null) {
                    if (groupObject.getPlayerNumber() == startingGroupObject.getPlayerNumber()) {
                        // The break ends the loop right after the removal, so the shifted indices
                        // are never visited.
                        groupList.remove(i);
                        break;
                    }
                }
            }
        } else {
            // No player has the turn yet: pick one at random and store it
            int recipientIndex = mRandom.nextInt(groupList.size());
            startingGroupObject = (GroupObject) groupList.get(recipientIndex);

            // Stores the chosen player number as the turn for this game id, then reloads the row
            // so mTordObject holds the stored turn. If the reload returns null, the old object is
            // kept.
            helper.updateRecipientsTurn(mTordObject.getGameId(), startingGroupObject.getPlayerNumber());
            TordObject storedTordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
            if (storedTordObject != null) {
                mTordObject = storedTordObject;
            }
            // List screens refresh the entry for this game id, because its turn just changed.
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, mTordObject.getGameId());
            // Removed so that slots 2 and 3 cannot repeat the turn holder.
            groupList.remove(recipientIndex);

        }

        // Capitalizes only the first character. For example, "anna" becomes "Anna", "b" becomes
        // "B" because substring(1) is empty, and an empty or null name is left as it is.
        String startUserUsername = startingGroupObject.getUsername();
        int startUserIcon = startingGroupObject.getIcon();
        if (!TextUtils.isEmpty(startUserUsername)) {
            startUserUsername = startUserUsername.substring(0, 1).toUpperCase() + startUserUsername.substring(1);
        }

        int drawable = AndroidUtilities.getAvatarDrawable(startUserIcon, true);
        mAvatar1.setImageResource(drawable);
        mAvatarUsername1.setText(startUserUsername);
        mStartTextView.setText(startUserUsername);


        // Slots 2 and 3 draw first from players who have not played yet. Only when none are left
        // does the code fall back to players who already played this round.
        if (groupList.size() == 0) {

            // With both lists empty, slot 3 is hidden and slot 2 keeps the visibility set in
            // initToolbarData.
            if (groupListAlreadyPlayed.size() == 0) {
                mAvatar3.setVisibility(View.GONE);
                mAvatarUsername3.setVisibility(View.GONE);
                return;
            }

            int recipientIndex2 = mRandom.nextInt(groupListAlreadyPlayed.size());
            startingGroupObject = (GroupObject) groupListAlreadyPlayed.get(recipientIndex2);
            String startUserUsername2 = startingGroupObject.getUsername();
            int startUserIcon2 = startingGroupObject.getIcon();
            if (!TextUtils.isEmpty(startUserUsername2)) {
                startUserUsername2 = startUserUsername2.substring(0, 1).toUpperCase() + startUserUsername2.substring(1);
            }
            int drawable2 = AndroidUtilities.getAvatarDrawable(startUserIcon2, true);
            mAvatar2.setImageResource(drawable2);
            mAvatarUsername2.setText(startUserUsername2);

            // Removing the slot 2 player before drawing slot 3 keeps the two slots on different
            // players. When no entry is left, slot 3 is hidden instead.
            groupListAlreadyPlayed.remove(recipientIndex2);

            if (groupListAlreadyPlayed.size() == 0) {
                mAvatar3.setVisibility(View.GONE);
                mAvatarUsername3.setVisibility(View.GONE);
                return;
            }

            int recipientIndex3;
            recipientIndex3 = mRandom.nextInt(groupListAlreadyPlayed.size());
            GroupObject groupObjects3 = (GroupObject) groupListAlreadyPlayed.get(recipientIndex3);
            String startUserUsername3 = groupObjects3.getUsername();
            int startUserIcon3 = groupObjects3.getIcon();
            if (!TextUtils.isEmpty(startUserUsername3)) {
                startUserUsername3 = startUserUsername3.substring(0, 1).toUpperCase() + startUserUsername3.substring(1);
            }

            int drawableMain3 = AndroidUtilities.getAvatarDrawable(startUserIcon3, true);
            mAvatar3.setImageResource(drawableMain3);
            mAvatarUsername3.setText(startUserUsername3);

        } else {

            // Same picking as the branch above, but from groupList. For example, with two players
            // left, slot 2 takes one at random and slot 3 gets the other.
            int recipientIndex2 = mRandom.nextInt(groupList.size());
            startingGroupObject = (GroupObject) groupList.get(recipientIndex2);
            String startUserUsername2 = startingGroupObject.getUsername();
            int startUserIcon2 = startingGroupObject.getIcon();
            if (!TextUtils.isEmpty(startUserUsername2)) {
                startUserUsername2 = startUserUsername2.substring(0, 1).toUpperCase() + startUserUsername2.substring(1);
            }
            int drawable2 = AndroidUtilities.getAvatarDrawable(startUserIcon2, true);
            mAvatar2.setImageResource(drawable2);
            mAvatarUsername2.setText(startUserUsername2);

            groupList.remove(recipientIndex2);

            if (groupList.size() == 0) {
                mAvatar3.setVisibility(View.GONE);
                mAvatarUsername3.setVisibility(View.GONE);
                return;
            }

            int recipientIndex3;
            recipientIndex3 = mRandom.nextInt(groupList.size());
            GroupObject groupObjects3 = (GroupObject) groupList.get(recipientIndex3);
            String startUserUsername3 = groupObjects3.getUsername();
            int startUserIcon3 = groupObjects3.getIcon();
            if (!TextUtils.isEmpty(startUserUsername3)) {
                startUserUsername3 = startUserUsername3.substring(0, 1).toUpperCase() + startUserUsername3.substring(1);
            }

            int drawableMain3 = AndroidUtilities.getAvatarDrawable(startUserIcon3, true);
            mAvatar3.setImageResource(drawableMain3);
            mAvatarUsername3.setText(startUserUsername3);
        }
    }

    /**
     * Sets the header image and title, sorts the players into the two lists, and sets which avatar
     * slots are visible from how many players have not played yet.
     */
    private void initToolbarData() {

        int tordGroupIconPlayer1 = mTordObject.getTordGroupIconPlayer1();
        int tordGroupIconPlayer2 = mTordObject.getTordGroupIconPlayer2();
        int tordGroupIconPlayer3 = mTordObject.getTordGroupIconPlayer3();
        int tordGroupIconPlayer4 = mTordObject.getTordGroupIconPlayer4();
        int tordGroupIconPlayer5 = mTordObject.getTordGroupIconPlayer5();
        int tordGroupIconPlayer6 = mTordObject.getTordGroupIconPlayer6();
        int tordGroupIconPlayer7 = mTordObject.getTordGroupIconPlayer7();
        int tordGroupIconPlayer8 = mTordObject.getTordGroupIconPlayer8();
        int tordGroupIconPlayer9 = mTordObject.getTordGroupIconPlayer9();
        int tordGroupIconPlayer10 = mTordObject.getTordGroupIconPlayer10();
        // Base image for mProfileImages, also shown alone when no player has an icon.
        int defaultLeft = R.drawable.into_ic_group_game;

        int playerLeft1Drawable = AndroidUtilities.getSquareAvatarDrawable(tordGroupIconPlayer1);
        int playerLeft2Drawable = AndroidUtilities.getSquareAvatarDrawable(tordGroupIconPlayer2);
        int playerLeft3Drawable = AndroidUtilities.getSquareAvatarDrawable(tordGroupIconPlayer3);
        int playerLeft4Drawable = AndroidUtilities.getSquareAvatarDrawable(tordGroupIconPlayer4);
        int playerLeft5Drawable = AndroidUtilities.getSquareAvatarDrawable(tordGroupIconPlayer5);
        int playerLeft6Drawable = AndroidUtilities.getSquareAvatarDrawable(tordGroupIconPlayer6);
        int playerLeft7Drawable = AndroidUtilities.getSquareAvatarDrawable(tordGroupIconPlayer7);
        int playerLeft8Drawable = AndroidUtilities.getSquareAvatarDrawable(tordGroupIconPlayer8);
        int playerLeft9Drawable = AndroidUtilities.getSquareAvatarDrawable(tordGroupIconPlayer9);
        int playerLeft10Drawable = AndroidUtilities.getSquareAvatarDrawable(tordGroupIconPlayer10);

        mProfileImages.setDrawable(defaultLeft);

        // An icon value of 0 counts as no icon. Three images are shown only when players 1, 2 and
        // 3 all have icons, and two when players 1 and 2 do. Otherwise the first player from 1 to
        // 10 with an icon is shown alone, so icons for only players 2 and 5 show just player 2.
        if (tordGroupIconPlayer1 != 0 && tordGroupIconPlayer2 != 0 && tordGroupIconPlayer3 != 0) {
            mProfileImages.putDrawables(playerLeft1Drawable, playerLeft2Drawable, playerLeft3Drawable);
        } else if (tordGroupIconPlayer1 != 0 && tordGroupIconPlayer2 != 0) {
            mProfileImages.putDrawables(playerLeft1Drawable, playerLeft2Drawable);
        } else if (tordGroupIconPlayer1 != 0) {
            mProfileImages.putDrawables(playerLeft1Drawable);
        } else if (tordGroupIconPlayer2 != 0) {
            mProfileImages.putDrawables(playerLeft2Drawable);
        } else if (tordGroupIconPlayer3 != 0) {
            mProfileImages.putDrawables(playerLeft3Drawable);
        } else if (tordGroupIconPlayer4 != 0) {
            mProfileImages.putDrawables(playerLeft4Drawable);
        } else if (tordGroupIconPlayer5 != 0) {
            mProfileImages.putDrawables(playerLeft5Drawable);
        } else if (tordGroupIconPlayer6 != 0) {
            mProfileImages.putDrawables(playerLeft6Drawable);
        } else if (tordGroupIconPlayer7 != 0) {
            mProfileImages.putDrawables(playerLeft7Drawable);
        } else if (tordGroupIconPlayer8 != 0) {
            mProfileImages.putDrawables(playerLeft8Drawable);
        } else if (tordGroupIconPlayer9 != 0) {
            mProfileImages.putDrawables(playerLeft9Drawable);
        } else if (tordGroupIconPlayer10 != 0) {
            mProfileImages.putDrawables(playerLeft10Drawable);
        } else {
            mProfileImages.putDrawables(defaultLeft);
        }

        // Parallel arrays indexed 0 to 9 for players 1 to 10, so index i becomes player number i +
        // 1 in each GroupObject built below.
        int[] iconPlayers = new int[]{mTordObject.getTordGroupIconPlayer1(),
                mTordObject.getTordGroupIconPlayer2(),
                mTordObject.getTordGroupIconPlayer3(),
                mTordObject.getTordGroupIconPlayer4(),
                mTordObject.getTordGroupIconPlayer5(),
                mTordObject.getTordGroupIconPlayer6(),
                mTordObject.getTordGroupIconPlayer7(),
                mTordObject.getTordGroupIconPlayer8(),
                mTordObject.getTordGroupIconPlayer9(),
                mTordObject.getTordGroupIconPlayer10()};

        int[] livesPlayers = new int[]{mTordObject.getTordGroupLivesPlayer1(),
                mTordObject.getTordGroupLivesPlayer2(),
                mTordObject.getTordGroupLivesPlayer3(),
                mTordObject.getTordGroupLivesPlayer4(),
                mTordObject.getTordGroupLivesPlayer5(),
                mTordObject.getTordGroupLivesPlayer6(),
                mTordObject.getTordGroupLivesPlayer7(),
                mTordObject.getTordGroupLivesPlayer8(),
                mTordObject.getTordGroupLivesPlayer9(),
                mTordObject.getTordGroupLivesPlayer10()};

        int[] roundPlayed = new int[]{mTordObject.getTordGroupRoundPlayedPlayer1(),
                mTordObject.getTordGroupRoundPlayedPlayer2(),
                mTordObject.getTordGroupRoundPlayedPlayer3(),
                mTordObject.getTordGroupRoundPlayedPlayer4(),
                mTordObject.getTordGroupRoundPlayedPlayer5(),
                mTordObject.getTordGroupRoundPlayedPlayer6(),
                mTordObject.getTordGroupRoundPlayedPlayer7(),
                mTordObject.getTordGroupRoundPlayedPlayer8(),
                mTordObject.getTordGroupRoundPlayedPlayer9(),
                mTordObject.getTordGroupRoundPlayedPlayer10()};

        String[] usernamePlayers = new String[]{mTordObject.getTordGroupUsernamePlayer1(),
                mTordObject.getTordGroupUsernamePlayer2(),
                mTordObject.getTordGroupUsernamePlayer3(),
                mTordObject.getTordGroupUsernamePlayer4(),
                mTordObject.getTordGroupUsernamePlayer5(),
                mTordObject.getTordGroupUsernamePlayer6(),
                mTordObject.getTordGroupUsernamePlayer7(),
                mTordObject.getTordGroupUsernamePlayer8(),
                mTordObject.getTordGroupUsernamePlayer9(),
                mTordObject.getTordGroupUsernamePlayer10()};

        // Stays true while no player has played a round yet
        boolean populateMix = true;

        // Players with an empty or null username are skipped, and a lives value of 3 keeps a named
        // player out of both lists.
        for (int i = 0; i < usernamePlayers.length; i++) {
            String usernamePlayer = usernamePlayers[i];
            if (!TextUtils.isEmpty(usernamePlayer)) {
                boolean hasLifeLeft = livesPlayers[i] != 3;
                // A round-played value of 1 clears populateMix even when the player's lives value
                // is 3 and the player is added to neither list.
                if (roundPlayed[i] == 1) {
                    if (hasLifeLeft) {
                        groupListAlreadyPlayed.add(new GroupObject(usernamePlayers[i], iconPlayers[i], i + 1));
                    }
                    populateMix = false;
                } else {
                    if (hasLifeLeft) {
                        groupList.add(new GroupObject(usernamePlayers[i], iconPlayers[i], i + 1));
                    }
                }
            }
        }

        // The title says who goes first while no one has played a round, and who goes next after
        // that.
        if (populateMix) {
            mToolbarText.setText(getString(R.string.into_whos_first));
        } else {
            mToolbarText.setText(getString(R.string.into_whos_next));
        }

        // The count still includes the player who will take slot 1. For example, 3 or more players
        // show slots 1 to 3, 2 players show slots 1 and 2, and any other count shows slot 1 only.
        switch (Math.min(groupList.size(), 3)) {
            case 3: {
                setAvatarVisibility(View.VISIBLE, View.VISIBLE);
                setAvatarUsernameVisibility(View.VISIBLE, View.VISIBLE);
                break;
            }
            case 2: {
                setAvatarVisibility(View.VISIBLE, View.GONE);
                setAvatarUsernameVisibility(View.VISIBLE, View.GONE);
                break;
            }
            default: {
                setAvatarVisibility(View.GONE, View.GONE);
                setAvatarUsernameVisibility(View.GONE, View.GONE);
            }
        }

        if (populateMix) {
            groupList.addAll(groupListAlreadyPlayed);
        }
    }

    /**
     * Redirects to a lock screen and finishes when a lock preference is set. Otherwise it binds
     * the views, wires the back and dare buttons, and registers for localTordFinishActivity.
     */
    private void initViews() {

        // The verification lock is checked first, so when both flags are set, the early return
        // opens only LockTillVerifiedActivity.
        if (Prefs.getBoolean("lockedUntilVerified", false)) {
            Intent newUpdateIntent = new Intent(getApplicationContext(), LockTillVerifiedActivity.class);
            startActivity(newUpdateIntent);
            finish();
            return;
        }

        if (Prefs.getBoolean("lockedUntilUpdated", false)) {
            Intent newUpdateIntent = new Intent(getApplicationContext(), NewUpdateActivity.class);
            startActivity(newUpdateIntent);
            finish();
            return;
        }

        mRandom = new Random();

        mAdView = findViewById(R.id.adView);

        mBack = findViewById(R.id.into_back);
        // Back takes the ordinary finish path, so the slide-back transition in finish runs.
        mBack.setOnClickListener(view -> {
            finish();
        });

        mStartTextView = findViewById(R.id.into_start);

        mToolbarText = findViewById(R.id.into_username);

        mProfileImages = findViewById(R.id.into_image);
        mAvatar1 = findViewById(R.id.into_avatar1);
        mAvatar2 = findViewById(R.id.into_avatar2);
        mAvatar3 = findViewById(R.id.into_avatar3);
        mAvatarUsername1 = findViewById(R.id.into_avatar_username1);
        mAvatarUsername2 = findViewById(R.id.into_avatar_username2);
        mAvatarUsername3 = findViewById(R.id.into_avatar_username3);

        mAdTop = findViewById(R.id.into_ad_top);
        mAdBottom = findViewById(R.id.into_ad_bottom);

        ConstraintLayout dare = findViewById(R.id.into_btn_dare_holder);

        // Records the action for this game, reloads the stored game, and passes the reloaded
        // object to GroupCreateTordActivity so the next screen sees the update.
        dare.setOnClickListener(view -> {
            helper.updateTordAction(mTordObject.getGameId(), 2);

            TordObject tordObjectLocal = helper.getTordObjectByGameId(mTordObject.getGameId());

            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, mTordObject.getGameId());

            // Set before finish so that the slide-back transition is skipped and the forward slide
            // set after startActivity is kept.
            mFinishing = true;

            Intent localTordIntent = new Intent(this, GroupCreateTordActivity.class);
            localTordIntent.putExtra("tordObject", tordObjectLocal);
            startActivity(localTordIntent);

            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
        });

        // Paired with the removeObserver call in onDestroy.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordFinishActivity);

    }

    /**
     * Slot 1's name is always shown, and callers choose only slots 2 and 3, for example VISIBLE
     * and GONE when two players remain.
     */
    private void setAvatarUsernameVisibility(int visibility2, int visibility3) {
        mAvatarUsername1.setVisibility(View.VISIBLE);
        mAvatarUsername2.setVisibility(visibility2);
        mAvatarUsername3.setVisibility(visibility3);
    }

    /**
     * Same rule for the avatar images: slot 1 is always visible, and callers choose only slots 2
     * and 3.
     */
    private void setAvatarVisibility(int visibility2, int visibility3) {

        mAvatar1.setVisibility(View.VISIBLE);
        mAvatar2.setVisibility(visibility2);
        mAvatar3.setVisibility(visibility3);
    }

    /**
     * super.finish runs first in every case. The slide-back animation is added only for ordinary
     * closes such as back, app lock or a missing game, and not when mFinishing is set.
     */
    @Override
    public void finish() {
        super.finish();
        if (mFinishing) {
            return;
        }
        overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout follows the large-text preference, and both layouts have to provide every
        // view id bound in initViews.
        setContentView(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.activity_group_tord_spin_large : R.layout.activity_group_tord_spin);
        initViews();
        // The views are not bound when initViews redirected to a lock screen
        if (isFinishing()) {
            return;
        }
        // initDrawables needs mBack, which is bound in initViews, so it runs after the isFinishing
        // check.
        initDrawables();
        initData(savedInstanceState);
        initAds();
    }

    @Override
    protected void onDestroy() {
        // The ad view is destroyed only when a banner may run: no active subscription and both ad
        // approvals granted. The same three checks guard onPause and onResume.
        if (mAdView != null && !Prefs.getBoolean("userSubscriptionActive", false) && Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false)) {
            mAdView.destroy();
        }
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordFinishActivity);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (mAdView != null && !Prefs.getBoolean("userSubscriptionActive", false) && Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false)) {
            mAdView.pause();
        }
        super.onPause();
        // Cleared after super.onPause, so that a localTordFinishActivity posted while this screen
        // is in the background closes it.
        isInFront = false;
        // When the app lock flag is set, the screen closes on pause and takes the ordinary finish
        // path with the slide-back animation.
        if (UserConfig.appLocked) {
            finish();
        }
    }

    /**
     * Also called directly from initData during onCreate. The system's own later call reads the
     * same key from the same bundle again.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        mTordObject = savedInstanceState.getParcelable("tordObject");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null && !Prefs.getBoolean("userSubscriptionActive", false) && Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false)) {
            mAdView.resume();
        }
        // From here until onPause, a localTordFinishActivity event leaves this screen open.
        isInFront = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves only mTordObject. On recreation the lists are rebuilt from it and slots 2 and 3
        // are drawn again, so they may show different players, while the stored turn holder stays
        // in slot 1.
        outState.putParcelable("tordObject", mTordObject);
        super.onSaveInstanceState(outState);
    }
}
