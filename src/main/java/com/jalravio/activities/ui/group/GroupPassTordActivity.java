/*
 * Shows the hand-over screen of a group game: the player who is asked next, the player who
 * submits, and up to two other players, and then passes the game on to GroupSubmitTordActivity.
 * onCreate binds the views, styles the two toolbar buttons, loads the TordObject from saved state
 * or the launching intent, and then sets up ads. initToolbarData reads the recipient and sorts the
 * other eligible players into two shared lists, groupList and groupListAlreadySubmitted.
 * initFieldData then drains those lists to fill three avatar slots, so the two methods must run in
 * that order. The stored game record is written and re-read through helper when a submitter is
 * drawn, when the game is passed on and when it is deleted, and NotificationCenter posts tell
 * other screens to refresh.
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
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jalravio.R;
import com.jalravio.activities.base.BaseSupportActivity;
import com.jalravio.adapters.GameSettingsAdapter;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.widget.LinearLayoutManager;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.objects.AcceptTordObject;
import com.jalravio.objects.GroupObject;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.multiview.SmartImageViewLayout2;
import com.kennyc.view.MultiStateView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Registers as a NotificationCenter observer for localTordFinishActivity in initViews and
 * unregisters in onDestroy, so another screen can close this one while it sits in the background.
 */
public class GroupPassTordActivity extends BaseSupportActivity implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Log tag for the list-size traces written at the end of initToolbarData.
     */
    public static final String TAG = "GroupPassTordActivity";

    /**
     * Set just before finish() on the submit and notification paths, so finish() skips its
     * slide-back animation; once set it is never cleared.
     */
    private boolean mFinishing;
    /**
     * Game record behind every screen element; it comes from saved state or the intent extra
     * "tordObject", and initFieldData replaces it with the stored copy when it draws a submitter.
     * If it is null, initData stops before filling any data.
     */
    private TordObject mTordObject;

    /**
     * Created in initViews, which runs before initData, so both list-building methods can draw
     * from it.
     */
    private Random mRandom;

    /**
     * Eligible players, minus the recipient, whose round-played value is not 1; initToolbarData
     * fills it and initFieldData drains it. It is a raw List of GroupObject entries, so every read
     * casts.
     */
    private final List groupList = new ArrayList();

    /**
     * Eligible players, minus the recipient, whose round-played value is 1. It is used only as a
     * fallback, for the third avatar or to replace a sole groupList entry that is the recipient.
     */
    private final List groupListAlreadySubmitted = new ArrayList();

    /**
     * Banner view; it is loaded, paused, resumed and destroyed only while the subscription and
     * approval preferences allow ads.
     */
    private AdView mAdView;

    private ImageButton mBack;
    /**
     * Made visible only when the game's lives setting is 1, and then holds 3 minus the recipient's
     * stored lives value.
     */
    private TextView mIntoLivesText;

    private TextView mUsername;
    /**
     * Toolbar image strip; initToolbarData sets a base group icon and then one to three avatars.
     */
    private SmartImageViewLayout2 mProfileImages;
    private ImageButton mMore;

    /**
     * Slot one shows the submitter; slots two and three show other players drawn from the two
     * lists.
     */
    private ImageView mAvatar1;
    private ImageView mAvatar2;
    private ImageView mAvatar3;

    private TextView mAvatarUsername1;
    private TextView mAvatarUsername2;
    private TextView mAvatarUsername3;

    /**
     * Start button label; initFieldData writes the submitter's name here as well.
     */
    private TextView mStartTextView;
    /**
     * True between onResume and onPause; while it is true, a finish notification is ignored.
     */
    private boolean isInFront;

    /**
     * Precondition: the list is non-empty, because Random.nextInt(0) throws
     * IllegalArgumentException. The chosen entry is removed, so repeated calls on one list never
     * return the same entry twice. Example: with three entries, nextInt(3) yields 0, 1 or 2, and
     * the list shrinks to two.
     */
    private GroupObject getRandomGroupObjectAndRemove(List groupList) {
        int randomPosition = mRandom.nextInt(groupList.size());
        return (GroupObject) groupList.remove(randomPosition);
    }

    /**
     * Ads load only when there is no active subscription and both approval flags are set. onPause,
     * onResume and onDestroy re-read the same three preferences and touch the AdView only when
     * this condition holds at that moment.
     */
    private void initAds() {
        boolean userSubscriptionActive = Prefs.getBoolean("userSubscriptionActive", false);
        boolean adsApproved = Prefs.getBoolean("userAdsApproved", false);
        boolean adsConsentApproved = Prefs.getBoolean("userAdsConsentApproved", false);

        if (!userSubscriptionActive && adsApproved && adsConsentApproved) {

            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            mAdView.loadAd(adRequest);
        } else {
            // GONE rather than INVISIBLE, so the hidden banner takes no space in the layout.
            mAdView.setVisibility(View.GONE);
        }
    }

    /**
     * Order matters here: mTordObject must be set before initToolbarData, and initToolbarData must
     * fill both player lists before initFieldData reads them. Saved state takes priority, and the
     * intent extra is read only when there is no saved bundle.
     */
    private void initData(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            // Called directly because initData runs inside onCreate, before the framework delivers
            // its own onRestoreInstanceState callback.
            onRestoreInstanceState(savedInstanceState);
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            mTordObject = getIntent().getExtras().getParcelable("tordObject");
        }

        // Without a record nothing is filled, and the views keep their layout defaults; listeners
        // from initViews and the ad setup in onCreate still apply.
        if (mTordObject == null) {
            return;
        }

        initToolbarData();

        initFieldData();
    }

    /**
     * Initialize Drawables
     */
    private void initDrawables() {
        // Both buttons get a 42dp circle selector built from colorPrimary and fashion_white_85.
        // Each view gets its own instance because a Drawable keeps its own state and a single
        // callback for the view that holds it.
        final int textSize = AndroidUtilities.dp(42.0f);
        int colorPrimary = ContextCompat.getColor(this, R.color.colorPrimary);
        int colorWhite85 = ContextCompat.getColor(this, R.color.fashion_white_85);

        Drawable drawable1 = Theme.createSimpleSelectorCircleDrawable(
                textSize,
                colorPrimary,
                colorWhite85
        );

        final int textSize2 = AndroidUtilities.dp(42.0f);
        int colorPrimary2 = ContextCompat.getColor(this, R.color.colorPrimary);
        int colorWhite852 = ContextCompat.getColor(this, R.color.fashion_white_85);

        Drawable drawable2 = Theme.createSimpleSelectorCircleDrawable(
                textSize2,
                colorPrimary2,
                colorWhite852
        );

        mBack.setBackground(drawable1);
        mMore.setBackground(drawable2);
    }

    /**
     * Chooses the player who submits and fills the three avatar slots. It relies on
     * initToolbarData having already filled groupList and groupListAlreadySubmitted and removed
     * the recipient from both.
     */
    private void initFieldData() {

        // Turns 1 to 10 map to the matching player fields; any other value, such as 0, leaves the
        // current player null, so one is drawn at random below.
        int submitTurn = mTordObject.getTordGroupSubmitTurn();

        GroupObject currentPlayerGroupObject = null;

        if (submitTurn == 1) {
            String username = mTordObject.getTordGroupUsernamePlayer1();
            int icon = mTordObject.getTordGroupIconPlayer1();
            currentPlayerGroupObject = new GroupObject(username, icon, 1);
        } else if (submitTurn == 2) {
            String username = mTordObject.getTordGroupUsernamePlayer2();
            int icon = mTordObject.getTordGroupIconPlayer2();
            currentPlayerGroupObject = new GroupObject(username, icon, 2);
        } else if (submitTurn == 3) {
            String username = mTordObject.getTordGroupUsernamePlayer3();
            int icon = mTordObject.getTordGroupIconPlayer3();
            currentPlayerGroupObject = new GroupObject(username, icon, 3);
        } else if (submitTurn == 4) {
            String username = mTordObject.getTordGroupUsernamePlayer4();
            int icon = mTordObject.getTordGroupIconPlayer4();
            currentPlayerGroupObject = new GroupObject(username, icon, 4);
        } else if (submitTurn == 5) {
            String username = mTordObject.getTordGroupUsernamePlayer5();
            int icon = mTordObject.getTordGroupIconPlayer5();
            currentPlayerGroupObject = new GroupObject(username, icon, 5);
        } else if (submitTurn == 6) {
            String username = mTordObject.getTordGroupUsernamePlayer6();
            int icon = mTordObject.getTordGroupIconPlayer6();
            currentPlayerGroupObject = new GroupObject(username, icon, 6);
        } else if (submitTurn == 7) {
            String username = mTordObject.getTordGroupUsernamePlayer7();
            int icon = mTordObject.getTordGroupIconPlayer7();
            currentPlayerGroupObject = new GroupObject(username, icon, 7);
        } else if (submitTurn == 8) {
            String username = mTordObject.getTordGroupUsernamePlayer8();
            int icon = mTordObject.getTordGroupIconPlayer8();
            currentPlayerGroupObject = new GroupObject(username, icon, 8);
        } else if (submitTurn == 9) {
            String username = mTordObject.getTordGroupUsernamePlayer9();
            int icon = mTordObject.getTordGroupIconPlayer9();
            currentPlayerGroupObject = new GroupObject(username, icon, 9);
        } else if (submitTurn == 10) {
            String username = mTordObject.getTordGroupUsernamePlayer10();
            int icon = mTordObject.getTordGroupIconPlayer10();
            currentPlayerGroupObject = new GroupObject(username, icon, 10);
        }

        // With no valid submit turn, a random groupList entry becomes the submitter. The choice is
        // saved through helper, and mTordObject is swapped for the stored record so later reads
        // and saved state see the new turn. Example: groupList holds players 2, 4 and 5 and
        // nextInt(3) returns 1, so player 4 is saved as the submit turn and removed.
        if (currentPlayerGroupObject == null && !groupList.isEmpty()) {
            int randomPosition = mRandom.nextInt(groupList.size());
            currentPlayerGroupObject = (GroupObject) groupList.get(randomPosition);
            helper.updateGroupSubmitTurn(mTordObject.getGameId(), currentPlayerGroupObject.getPlayerNumber());
            TordObject storedTordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
            if (storedTordObject != null) {
                mTordObject = storedTordObject;
            }
            // The index still points at the chosen entry, because nothing touched the list between
            // the draw and this removal.
            groupList.remove(randomPosition);
        } else if (currentPlayerGroupObject != null) {
            Iterator iterator = groupList.iterator();
            while (iterator.hasNext()) {
                GroupObject groupObject = (GroupObject) iterator.next();
                if (groupObject != null && groupObject.getPlayerNumber() == currentPlayerGroupObject.getPlayerNumber()) {
                    iterator.remove();
                    break;
                }
            }
        }

        // Slot one and the start button label both show the submitter; a null submitter leaves
        // them unchanged.
        updateUIWithGroupObject(currentPlayerGroupObject, mAvatar1, mAvatarUsername1, mStartTextView);

        if (!groupList.isEmpty()) {

            // With one candidate left, slot two gets that player and slot three falls back to a
            // random already-submitted player. If that list is empty, slot three keeps whatever
            // the layout shows.
            if (groupList.size() == 1) {
                GroupObject groupObject = (GroupObject) groupList.get(0);
                updateUIWithGroupObject(groupObject, mAvatar2, mAvatarUsername2, null);

                if (groupListAlreadySubmitted.isEmpty()) {
                    return;
                }

                updateUIWithGroupObject(
                        getRandomGroupObjectAndRemove(groupListAlreadySubmitted),
                        mAvatar3, mAvatarUsername3, null
                );

            } else {
                // With two or more candidates, both slots are drawn at random without replacement,
                // so they always show two different players.
                updateUIWithGroupObject(getRandomGroupObjectAndRemove(groupList), mAvatar2, mAvatarUsername2, null);
                updateUIWithGroupObject(getRandomGroupObjectAndRemove(groupList), mAvatar3, mAvatarUsername3, null);
            }
        } else {
            // With no candidates left, slots two and three and their names are hidden; the
            // already-submitted list is not used in this case.
            updateUIForEmptyGroupList();
        }
    }

    /**
     * Sets the toolbar to the recipient and builds the two lists that initFieldData uses. It adds
     * to both lists without clearing them, so it must run exactly once and before initFieldData.
     */
    private void initToolbarData() {

        GroupObject nextRecipient = null;

        // Turns 1 to 9 pick that player; any other value, including 0 or a value above 10, falls
        // through to player 10 in the final else.
        int recipientTurn = mTordObject.getRecipientsTurn();

        if (recipientTurn == 1) {
            String username = mTordObject.getTordGroupUsernamePlayer1();
            int icon = mTordObject.getTordGroupIconPlayer1();
            nextRecipient = new GroupObject(username, icon, 1);
        } else if (recipientTurn == 2) {
            String username = mTordObject.getTordGroupUsernamePlayer2();
            int icon = mTordObject.getTordGroupIconPlayer2();
            nextRecipient = new GroupObject(username, icon, 2);
        } else if (recipientTurn == 3) {
            String username = mTordObject.getTordGroupUsernamePlayer3();
            int icon = mTordObject.getTordGroupIconPlayer3();
            nextRecipient = new GroupObject(username, icon, 3);
        } else if (recipientTurn == 4) {
            String username = mTordObject.getTordGroupUsernamePlayer4();
            int icon = mTordObject.getTordGroupIconPlayer4();
            nextRecipient = new GroupObject(username, icon, 4);
        } else if (recipientTurn == 5) {
            String username = mTordObject.getTordGroupUsernamePlayer5();
            int icon = mTordObject.getTordGroupIconPlayer5();
            nextRecipient = new GroupObject(username, icon, 5);
        } else if (recipientTurn == 6) {
            String username = mTordObject.getTordGroupUsernamePlayer6();
            int icon = mTordObject.getTordGroupIconPlayer6();
            nextRecipient = new GroupObject(username, icon, 6);
        } else if (recipientTurn == 7) {
            String username = mTordObject.getTordGroupUsernamePlayer7();
            int icon = mTordObject.getTordGroupIconPlayer7();
            nextRecipient = new GroupObject(username, icon, 7);
        } else if (recipientTurn == 8) {
            String username = mTordObject.getTordGroupUsernamePlayer8();
            int icon = mTordObject.getTordGroupIconPlayer8();
            nextRecipient = new GroupObject(username, icon, 8);
        } else if (recipientTurn == 9) {
            String username = mTordObject.getTordGroupUsernamePlayer9();
            int icon = mTordObject.getTordGroupIconPlayer9();
            nextRecipient = new GroupObject(username, icon, 9);
        } else {
            String username = mTordObject.getTordGroupUsernamePlayer10();
            int icon = mTordObject.getTordGroupIconPlayer10();
            nextRecipient = new GroupObject(username, icon, 10);
        }

        String username = nextRecipient.getUsername();
        // Capitalizes only the first character and keeps the rest as stored; for example, "player"
        // becomes "Player".
        username = username.substring(0, 1).toUpperCase() + username.substring(1);
        mUsername.setText(username);

        // Square avatar resources are resolved for all ten players up front, although at most
        // three reach the image strip below.
        int player1Icon = AndroidUtilities.getSquareAvatarDrawable(mTordObject.getTordGroupIconPlayer1());
        int player2Icon = AndroidUtilities.getSquareAvatarDrawable(mTordObject.getTordGroupIconPlayer2());
        int player3Icon = AndroidUtilities.getSquareAvatarDrawable(mTordObject.getTordGroupIconPlayer3());
        int player4Icon = AndroidUtilities.getSquareAvatarDrawable(mTordObject.getTordGroupIconPlayer4());
        int player5Icon = AndroidUtilities.getSquareAvatarDrawable(mTordObject.getTordGroupIconPlayer5());
        int player6Icon = AndroidUtilities.getSquareAvatarDrawable(mTordObject.getTordGroupIconPlayer6());
        int player7Icon = AndroidUtilities.getSquareAvatarDrawable(mTordObject.getTordGroupIconPlayer7());
        int player8Icon = AndroidUtilities.getSquareAvatarDrawable(mTordObject.getTordGroupIconPlayer8());
        int player9Icon = AndroidUtilities.getSquareAvatarDrawable(mTordObject.getTordGroupIconPlayer9());
        int player10Icon = AndroidUtilities.getSquareAvatarDrawable(mTordObject.getTordGroupIconPlayer10());

        int groupIcon = R.drawable.into_ic_group_game;

        // The group icon is the base image, and it is also the strip's content when no player has
        // an icon.
        mProfileImages.setDrawable(groupIcon);

        int iconPlayer1 = mTordObject.getTordGroupIconPlayer1();
        int iconPlayer2 = mTordObject.getTordGroupIconPlayer2();
        int iconPlayer3 = mTordObject.getTordGroupIconPlayer3();
        int iconPlayer4 = mTordObject.getTordGroupIconPlayer4();
        int iconPlayer5 = mTordObject.getTordGroupIconPlayer5();
        int iconPlayer6 = mTordObject.getTordGroupIconPlayer6();
        int iconPlayer7 = mTordObject.getTordGroupIconPlayer7();
        int iconPlayer8 = mTordObject.getTordGroupIconPlayer8();
        int iconPlayer9 = mTordObject.getTordGroupIconPlayer9();
        int iconPlayer10 = mTordObject.getTordGroupIconPlayer10();

        // An icon value of 0 means no icon. Three images appear only when players 1, 2 and 3 all
        // have one, and two when players 1 and 2 do; otherwise the first player from 1 to 10 with
        // an icon is shown alone. Example: icons for players 1 and 3 but not player 2 fail the
        // first two tests and show player 1 only.
        if (iconPlayer1 != 0 && iconPlayer2 != 0 && iconPlayer3 != 0) {
            mProfileImages.putDrawables(player1Icon, player2Icon, player3Icon);
        } else if (iconPlayer1 != 0 && iconPlayer2 != 0) {
            mProfileImages.putDrawables(player1Icon, player2Icon);
        } else if (iconPlayer1 != 0) {
            mProfileImages.putDrawables(player1Icon);
        } else if (iconPlayer2 != 0) {
            mProfileImages.putDrawables(player2Icon);
        } else if (iconPlayer3 != 0) {
            mProfileImages.putDrawables(player3Icon);
        } else if (iconPlayer4 != 0) {
            mProfileImages.putDrawables(player4Icon);
        } else if (iconPlayer5 != 0) {
            mProfileImages.putDrawables(player5Icon);
        } else if (iconPlayer6 != 0) {
            mProfileImages.putDrawables(player6Icon);
        } else if (iconPlayer7 != 0) {
            mProfileImages.putDrawables(player7Icon);
        } else if (iconPlayer8 != 0) {
            mProfileImages.putDrawables(player8Icon);
        } else if (iconPlayer9 != 0) {
            mProfileImages.putDrawables(player9Icon);
        } else if (iconPlayer10 != 0) {
            mProfileImages.putDrawables(player10Icon);
        } else {
            mProfileImages.putDrawables(groupIcon);
        }

        // When the game's lives setting is 1, the label shows 3 minus the recipient's stored lives
        // value; for example, a stored 1 shows 2 and a stored 3 shows 0.
        boolean gameOverConditionsLives = mTordObject.getGameLives() == 1;

        if (gameOverConditionsLives) {

            final int roundsLeft = 3;

            int playerRounds = 0;

            // Same mapping as the recipient lookup: any turn outside 1 to 9 reads player 10.
            if (recipientTurn==1) {
                playerRounds = mTordObject.getTordGroupLivesPlayer1();
            } else if (recipientTurn==2) {
                playerRounds = mTordObject.getTordGroupLivesPlayer2();
            } else if (recipientTurn==3) {
                playerRounds = mTordObject.getTordGroupLivesPlayer3();
            } else if (recipientTurn==4) {
                playerRounds = mTordObject.getTordGroupLivesPlayer4();
            } else if (recipientTurn==5) {
                playerRounds = mTordObject.getTordGroupLivesPlayer5();
            } else if (recipientTurn==6) {
                playerRounds = mTordObject.getTordGroupLivesPlayer6();
            } else if (recipientTurn==7) {
                playerRounds = mTordObject.getTordGroupLivesPlayer7();
            } else if (recipientTurn==8) {
                playerRounds = mTordObject.getTordGroupLivesPlayer8();
            } else if (recipientTurn==9) {
                playerRounds = mTordObject.getTordGroupLivesPlayer9();
            } else {
                playerRounds = mTordObject.getTordGroupLivesPlayer10();
            }

            mIntoLivesText.setVisibility(View.VISIBLE);
            mIntoLivesText.setText(String.valueOf(roundsLeft - playerRounds));
        }

        // Every player with a non-empty username is sorted by the same rule. A lives value of 3
        // excludes the player entirely; otherwise a round-played value of 1 sends them to
        // groupListAlreadySubmitted and any other value to groupList. The recipient is added here
        // too and removed afterwards, matched by player number.
        String tordGroupUsernamePlayer1 = mTordObject.getTordGroupUsernamePlayer1();
        if (!TextUtils.isEmpty(tordGroupUsernamePlayer1)) {
            // Despite its name, onlyCount is true for every lives value except 3, and players at 3
            // appear in neither list.
            boolean onlyCount = mTordObject.getTordGroupLivesPlayer1() != 3;
            if (mTordObject.getTordGroupRoundPlayedPlayer1() == 1) {
                if (onlyCount) {
                    groupListAlreadySubmitted.add(
                            new GroupObject(
                                    tordGroupUsernamePlayer1,
                                    mTordObject.getTordGroupIconPlayer1(), 1)
                    );
                }
            } else {
                if (onlyCount) {
                    groupList.add(
                            new GroupObject(
                                    tordGroupUsernamePlayer1,
                                    mTordObject.getTordGroupIconPlayer1(), 1)
                    );
                }
            }
        }

        String tordGroupUsernamePlayer2 = mTordObject.getTordGroupUsernamePlayer2();
        if (!TextUtils.isEmpty(tordGroupUsernamePlayer2)) {

            boolean onlyCount = mTordObject.getTordGroupLivesPlayer2() != 3;
            if (mTordObject.getTordGroupRoundPlayedPlayer2() == 1) {
                if (onlyCount) {
                    groupListAlreadySubmitted.add(
                            new GroupObject(
                                    tordGroupUsernamePlayer2,
                                    mTordObject.getTordGroupIconPlayer2(), 2)
                    );
                }
            } else {
                if (onlyCount) {
                    groupList.add(
                            new GroupObject(
                                    tordGroupUsernamePlayer2,
                                    mTordObject.getTordGroupIconPlayer2(), 2)
                    );
                }
            }

        }

        String tordGroupUsernamePlayer3 = mTordObject.getTordGroupUsernamePlayer3();
        if (!TextUtils.isEmpty(tordGroupUsernamePlayer3)) {
            boolean onlyCount = mTordObject.getTordGroupLivesPlayer3() != 3;
            if (mTordObject.getTordGroupRoundPlayedPlayer3() == 1) {
                if (onlyCount) {
                    groupListAlreadySubmitted.add(
                            new GroupObject(
                                    tordGroupUsernamePlayer3,
                                    mTordObject.getTordGroupIconPlayer3(), 3)
                    );
                }
            } else {
                if (onlyCount) {
                    groupList.add(
                            new GroupObject(
                                    tordGroupUsernamePlayer3,
                                    mTordObject.getTordGroupIconPlayer3(), 3)
                    );
                }
            }
        }

        String tordGroupUsernamePlayer4 = mTordObject.getTordGroupUsernamePlayer4();
        if (!TextUtils.isEmpty(tordGroupUsernamePlayer4)) {
            boolean onlyCount = mTordObject.getTordGroupLivesPlayer4() != 3;
            if (mTordObject.getTordGroupRoundPlayedPlayer4() == 1) {
                if (onlyCount) {
                    groupListAlreadySubmitted.add(
                            new GroupObject(
                                    tordGroupUsernamePlayer4,
                                    mTordObject.getTordGroupIconPlayer4(), 4)
                    );
                }
            } else {
                if (onlyCount) {
                    groupList.add(
                            new GroupObject(
                                    tordGroupUsernamePlayer4,
                                    mTordObject.getTordGroupIconPlayer4(), 4)
                    );
                }
            }
        }

        String tordGroupUsernamePlayer5 = mTordObject.getTordGroupUsernamePlayer5();
        if (!TextUtils.isEmpty(tordGroupUsernamePlayer5)) {
            boolean onlyCount = mTordObject.getTordGroupLivesPlayer5() != 3;
            if (mTordObject.getTordGroupRoundPlayedPlayer5() == 1) {
                if (onlyCount) {
                    groupListAlreadySubmitted.add(
                            new GroupObject(
                                    tordGroupUsernamePlayer5,
                                    mTordObject.getTordGroupIconPlayer5(), 5)
                    );
                }
            } else {
                if (onlyCount) {
                    groupList.add(
                            new GroupObject(
                                    tordGroupUsernamePlayer5,
                                    mTordObject.getTordGroupIconPlayer5(), 5)
                    );
                }
            }
        }

        String tordGroupUsernamePlayer6 = mTordObject.getTordGroupUsernamePlayer6();
        if (!TextUtils.isEmpty(tordGroupUsernamePlayer6)) {
            boolean onlyCount = mTordObject.getTordGroupLivesPlayer6() != 3;
            if (mTordObject.getTordGroupRoundPlayedPlayer6() == 1) {
                if (onlyCount) {
                    groupListAlreadySubmitted.add(
                            new GroupObject(
                                    tordGroupUsernamePlayer6,
                                    mTordObject.getTordGroupIconPlayer6(), 6)
                    );
                }
            } else {
                if (onlyCount) {
                    groupList.add(
                            new GroupObject(
                                    tordGroupUsernamePlayer6,
                                    mTordObject.getTordGroupIconPlayer6(), 6)
                    );
                }
            }
        }

        String tordGroupUsernamePlayer7 = mTordObject.getTordGroupUsernamePlayer7();
        if (!TextUtils.isEmpty(tordGroupUsernamePlayer7)) {
            boolean onlyCount = mTordObject.getTordGroupLivesPlayer7() != 3;
            if (mTordObject.getTordGroupRoundPlayedPlayer7() == 1) {
                if (onlyCount) {
                    groupListAlreadySubmitted.add(
                            new GroupObject(
                                    tordGroupUsernamePlayer7,
                                    mTordObject.getTordGroupIconPlayer7(), 7)
                    );
                }
            } else {
                if (onlyCount) {
                    groupList.add(
                            new GroupObject(
                                    tordGroupUsernamePlayer7,
                                    mTordObject.getTordGroupIconPlayer7(), 7)
                    );
                }
            }
        }

        String tordGroupUsernamePlayer8 = mTordObject.getTordGroupUsernamePlayer8();
        if (!TextUtils.isEmpty(tordGroupUsernamePlayer8)) {
            boolean onlyCount = mTordObject.getTordGroupLivesPlayer8() != 3;
            if (mTordObject.getTordGroupRoundPlayedPlayer8() == 1) {
                if (onlyCount) {
                    groupListAlreadySubmitted.add(
                            new GroupObject(
                                    tordGroupUsernamePlayer8,
                                    mTordObject.getTordGroupIconPlayer8(), 8)
                    );
                }
            } else {
                if (onlyCount) {
                    groupList.add(
                            new GroupObject(
                                    tordGroupUsernamePlayer8,
                                    mTordObject.getTordGroupIconPlayer8(), 8)
                    );
                }
            }
        }

        String tordGroupUsernamePlayer9 = mTordObject.getTordGroupUsernamePlayer9();
        if (!TextUtils.isEmpty(tordGroupUsernamePlayer9)) {
            boolean onlyCount = mTordObject.getTordGroupLivesPlayer9() != 3;
            if (mTordObject.getTordGroupRoundPlayedPlayer9() == 1) {
                if (onlyCount) {
                    groupListAlreadySubmitted.add(
                            new GroupObject(
                                    tordGroupUsernamePlayer9,
                                    mTordObject.getTordGroupIconPlayer9(), 9)
                    );
                }
            } else {
                if (onlyCount) {
                    groupList.add(
                            new GroupObject(
                                    tordGroupUsernamePlayer9,
                                    mTordObject.getTordGroupIconPlayer9(), 9)
                    );
                }
            }
        }

        // Player 10 is the last slot read, so before any random draw both lists are ordered by
        // player number.
        String tordGroupUsernamePlayer10 = mTordObject.getTordGroupUsernamePlayer10();
        if (!TextUtils.isEmpty(tordGroupUsernamePlayer10)) {
            boolean onlyCount = mTordObject.getTordGroupLivesPlayer10() != 3;
            if (mTordObject.getTordGroupRoundPlayedPlayer10() == 1) {
                if (onlyCount) {
                    groupListAlreadySubmitted.add(
                            new GroupObject(
                                    tordGroupUsernamePlayer10,
                                    mTordObject.getTordGroupIconPlayer10(), 10)
                    );
                }
            } else {
                if (onlyCount) {
                    groupList.add(
                            new GroupObject(
                                    tordGroupUsernamePlayer10,
                                    mTordObject.getTordGroupIconPlayer10(), 10)
                    );
                }
            }
        }

        // If the only fresh candidate is the recipient, removing them below would leave groupList
        // empty and hide slots two and three. Instead, that entry is overwritten by a random
        // already-submitted player, who is also taken out of its own list. Example: groupList
        // holds only recipient 3 and the other list holds 1 and 5, so 1 or 5 replaces 3.
        if (groupList.size() == 1) {
            GroupObject groupObject = (GroupObject) groupList.get(0);
            if (groupObject.getPlayerNumber() == nextRecipient.getPlayerNumber() && groupListAlreadySubmitted.size() > 0) {
                int randomPosition = mRandom.nextInt(groupListAlreadySubmitted.size());
                GroupObject remove = (GroupObject) groupListAlreadySubmitted.get(randomPosition);
                groupListAlreadySubmitted.remove(randomPosition);
                groupList.set(0, remove);
            }
        }

        // Traces both list sizes under TAG, before and after the recipient is removed.
        Log.d(TAG, " SUBMITTED GROUP SIZE == " + groupList.size());
        Log.d(TAG, " SUBMITTED GROUP ALREADY SUBMITTED SIZE == " + groupListAlreadySubmitted.size());

        // Drops the recipient from both lists so they are never drawn as submitter or shown in
        // slots two and three. One removal per list is enough, because each player number is added
        // at most once per call.
        for (int i = 0; i < groupList.size(); i ++) {
            GroupObject groupObject = (GroupObject) groupList.get(i);
            if (groupObject != null && groupObject.getPlayerNumber() == nextRecipient.getPlayerNumber()) {
                groupList.remove(i);
                break;
            }
        }

        for (int i = 0; i < groupListAlreadySubmitted.size(); i ++) {
            GroupObject groupObject = (GroupObject) groupListAlreadySubmitted.get(i);
            if (groupObject != null && groupObject.getPlayerNumber() == nextRecipient.getPlayerNumber()) {
                groupListAlreadySubmitted.remove(i);
                break;
            }
        }

        Log.d(TAG, " SUBMITTED GROUP SIZE AFTER== " + groupList.size());
        Log.d(TAG, " SUBMITTED GROUP ALREADY SUBMITTED SIZE AFTER== " + groupListAlreadySubmitted.size());
    }

    /**
     * Binds the views and listeners. mRandom is created here because initData, which runs later in
     * onCreate, draws from it.
     */
    private void initViews() {

        mRandom = new Random();

        mAdView = findViewById(R.id.adView);

        mBack = findViewById(R.id.into_back);
        mBack.setOnClickListener((v) -> onBackPressed());

        mIntoLivesText = findViewById(R.id.into_lives_text);

        mUsername = findViewById(R.id.into_username);

        View toolbar = findViewById(R.id.into_toolbar);
        toolbar.setOnClickListener((v) -> onToolbarClicked());

        mProfileImages = findViewById(R.id.into_image);
        mProfileImages.setOnClickListener((v) -> onToolbarClicked());

        mMore = findViewById(R.id.into_more);
        mMore.setOnClickListener((v) -> onMoreClicked());

        mAvatar1 = (ImageView) findViewById(R.id.into_avatar1);
        mAvatar2 = (ImageView) findViewById(R.id.into_avatar2);
        mAvatar3 = (ImageView) findViewById(R.id.into_avatar3);

        mAvatarUsername1 = (TextView) findViewById(R.id.into_avatar_username1);
        mAvatarUsername2 = (TextView) findViewById(R.id.into_avatar_username2);
        mAvatarUsername3 = (TextView) findViewById(R.id.into_avatar_username3);

        mStartTextView = (TextView) findViewById(R.id.into_btn_ping_text);
        final ConstraintLayout submit = (ConstraintLayout) findViewById(R.id.into_btn_ping_holder);
        submit.setOnClickListener((v) -> {

            // Saves action value 4 for this game, re-reads the stored record so the next screen
            // receives the updated copy, and posts a refresh for this game id.
            helper.updateTordAction(mTordObject.getGameId(), 4);
            TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, mTordObject.getGameId());

            // Set before finish() so that method skips its slide-back animation, leaving the
            // forward slide requested below in effect.
            mFinishing = true;
            Intent intent = new Intent(GroupPassTordActivity.this, GroupSubmitTordActivity.class);
            intent.putExtra("tordObject", tordObject);
            startActivity(intent);

            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
        });

        // Paired with removeObserver in onDestroy; it lets didReceivedNotification close this
        // screen on request.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordFinishActivity);
    }

    /**
     * Builds the overflow sheet and wires three rows: players, game settings and delete.
     */
    private void onMoreClicked() {

        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View menu = getLayoutInflater().inflate(R.layout.bottom_sheet_more, null);
        builder.setCustomView(menu);

        final BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));

        // The sheet is already showing when this lookup runs; if the game is no longer stored, the
        // method returns and none of the rows below are configured.
        final TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());

        if (tordObject == null) {
            return;
        }

        // The history, limits and likes rows are hidden, and the favourite row is reused as a
        // players entry with its own label and icon.
        LinearLayout history = (LinearLayout) ViewUtil.findById(menu, R.id.fragment_history_bottom_sheet_history);
        history.setVisibility(View.GONE);

        LinearLayout limits = (LinearLayout) ViewUtil.findById(menu, R.id.fragment_history_bottom_sheet_limits);
        limits.setVisibility(View.GONE);

        LinearLayout like = (LinearLayout) ViewUtil.findById(menu, R.id.fragment_history_bottom_sheet_likes);
        like.setVisibility(View.GONE);

        LinearLayout fav = (LinearLayout) ViewUtil.findById(menu, R.id.fragment_history_bottom_sheet_favourite);
        fav.setVisibility(View.VISIBLE);
        AppCompatImageView favIcon = (AppCompatImageView) ViewUtil.findById(menu, R.id.favIcon);
        TextView favText = (TextView) ViewUtil.findById(menu, R.id.favText);

        favText.setText(getString(R.string.into_btn_players));
        favIcon.setImageResource(R.drawable.menu_private);

        // Dismisses this sheet before opening the players sheet, so the two are not stacked.
        fav.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                bottomSheet.dismiss();
                showPlayers();
            }
        });


        LinearLayout settings = (LinearLayout) ViewUtil.findById(menu, R.id.fragment_history_bottom_sheet_settings);
        settings.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                bottomSheet.dismiss();
                showGameSettings();
            }
        });

        LinearLayout delete = (LinearLayout) menu.findViewById(R.id.fragment_history_bottom_sheet_delete);
        // Deletes the stored game, posts the deletion so lists can drop it, then closes this
        // screen. mFinishing is not set on this path, so finish() plays the slide-back animation.
        delete.setOnClickListener((vv) -> {

            helper.deleteTordObject(tordObject.getGameId());
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListDeletedByGameId, tordObject.getGameId());

            finish();

            bottomSheet.dismiss();
        });
    }

    private void onToolbarClicked() {

    }

    /**
     * Shows the current game's settings in a bottom sheet; it reads mTordObject rather than a
     * freshly stored copy.
     */
    private void showGameSettings() {

        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View menu = getLayoutInflater().inflate(R.layout.bottom_sheet_tord_game_settings, null);
        builder.setCustomView(menu);

        MultiStateView multiStateView = (MultiStateView) ViewUtil.findById(menu, R.id.into_multi_state);
        RecyclerView mMarksRecyclerView = (RecyclerView) ViewUtil.findById(menu, R.id.into_recycler_view);

        int mode = mTordObject.getGameMode();
        int playStyle = mTordObject.getGamePlayStyle();
        int content = mTordObject.getGameContent();
        int lives = mTordObject.getGameLives();
        int skipping = mTordObject.getGameSkipping();
        int timeLimit = mTordObject.getGameTimeLimit();

        // A vertical, non-reversed list; setHasFixedSize tells the RecyclerView that its own size
        // does not depend on adapter content.
        mMarksRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        mMarksRecyclerView.setHasFixedSize(true);

        List localObjects = new ArrayList();
        // The five rows carry identical settings and differ only in their first argument, 1, 2, 3,
        // 4 and 6; GameSettingsAdapter decides what each row shows.
        localObjects.add(new AcceptTordObject(1, mode, playStyle, content, lives, skipping, timeLimit));
        localObjects.add(new AcceptTordObject(2, mode, playStyle, content, lives, skipping, timeLimit));
        localObjects.add(new AcceptTordObject(3, mode, playStyle, content, lives, skipping, timeLimit));
        localObjects.add(new AcceptTordObject(4, mode, playStyle, content, lives, skipping, timeLimit));
        localObjects.add(new AcceptTordObject(6, mode, playStyle, content, lives, skipping, timeLimit));

        mMarksRecyclerView.setAdapter(new GameSettingsAdapter(this, localObjects));
        // Switches the state view to its content state so the list is visible.
        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);

        final BottomSheet bottomSheet = builder.create();
        bottomSheet.setAllowNestedScroll(true);
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_dare_bg_dark));
    }

    /**
     * Lists the game's players in a bottom sheet and colors the recipient's name with colorAccent.
     */
    private void showPlayers() {

        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View menu = getLayoutInflater().inflate(R.layout.bottom_sheet_players, null);
        builder.setCustomView(menu);

        // Players 1 and 2 are filled unconditionally; slots 3 to 10 are made visible and filled
        // only when that player has a non-empty username.
        AppCompatImageView player1Icon = (AppCompatImageView) ViewUtil.findById(menu, R.id.into_sheet_player_1_icon);
        TextView player1Text = (TextView) ViewUtil.findById(menu, R.id.into_sheet_player_1_text);

        int avatarIcon1 = AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer1(), false);
        player1Icon.setImageResource(avatarIcon1);
        player1Text.setText(mTordObject.getTordGroupUsernamePlayer1());

        AppCompatImageView player2Icon = (AppCompatImageView) ViewUtil.findById(menu, R.id.into_sheet_player_2_icon);
        TextView player2Text = (TextView) ViewUtil.findById(menu, R.id.into_sheet_player_2_text);

        int avatarIcon2 = AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer2(), false);
        player2Icon.setImageResource(avatarIcon2);
        player2Text.setText(mTordObject.getTordGroupUsernamePlayer2());

        LinearLayout player3Layout = (LinearLayout) ViewUtil.findById(menu, R.id.into_sheet_player_3);
        AppCompatImageView player3Icon = (AppCompatImageView) ViewUtil.findById(menu, R.id.into_sheet_player_3_icon);
        TextView player3Text = (TextView) ViewUtil.findById(menu, R.id.into_sheet_player_3_text);

        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer3())) {
            player3Layout.setVisibility(View.VISIBLE);
            int avatarIcon3 = AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer3(), false);
            player3Icon.setImageResource(avatarIcon3);
            player3Text.setText(mTordObject.getTordGroupUsernamePlayer3());
        }

        LinearLayout player4Layout = (LinearLayout) ViewUtil.findById(menu, R.id.into_sheet_player_4);
        AppCompatImageView player4Icon = (AppCompatImageView) ViewUtil.findById(menu, R.id.into_sheet_player_4_icon);
        TextView player4Text = (TextView) ViewUtil.findById(menu, R.id.into_sheet_player_4_text);

        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer4())) {
            player4Layout.setVisibility(View.VISIBLE);
            int avatarIcon4 = AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer4(), false);
            player4Icon.setImageResource(avatarIcon4);
            player4Text.setText(mTordObject.getTordGroupUsernamePlayer4());
        }

        LinearLayout player5Layout = (LinearLayout) ViewUtil.findById(menu, R.id.into_sheet_player_5);
        AppCompatImageView player5Icon = (AppCompatImageView) ViewUtil.findById(menu, R.id.into_sheet_player_5_icon);
        TextView player5Text = (TextView) ViewUtil.findById(menu, R.id.into_sheet_player_5_text);

        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer5())) {
            player5Layout.setVisibility(View.VISIBLE);
            int avatarIcon5 = AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer5(), false);
            player5Icon.setImageResource(avatarIcon5);
            player5Text.setText(mTordObject.getTordGroupUsernamePlayer5());
        }

        LinearLayout player6Layout = (LinearLayout) ViewUtil.findById(menu, R.id.into_sheet_player_6);
        AppCompatImageView player6Icon = (AppCompatImageView) ViewUtil.findById(menu, R.id.into_sheet_player_6_icon);
        TextView player6Text = (TextView) ViewUtil.findById(menu, R.id.into_sheet_player_6_text);

        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer6())) {
            player6Layout.setVisibility(View.VISIBLE);
            int avatarIcon6 = AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer6(), false);
            player6Icon.setImageResource(avatarIcon6);
            player6Text.setText(mTordObject.getTordGroupUsernamePlayer6());
        }

        LinearLayout player7Layout = (LinearLayout) ViewUtil.findById(menu, R.id.into_sheet_player_7);
        AppCompatImageView player7Icon = (AppCompatImageView) ViewUtil.findById(menu, R.id.into_sheet_player_7_icon);
        TextView player7Text = (TextView) ViewUtil.findById(menu, R.id.into_sheet_player_7_text);

        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer7())) {
            player7Layout.setVisibility(View.VISIBLE);
            int avatarIcon7 = AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer7(), false);
            player7Icon.setImageResource(avatarIcon7);
            player7Text.setText(mTordObject.getTordGroupUsernamePlayer7());
        }

        LinearLayout player8Layout = (LinearLayout) ViewUtil.findById(menu, R.id.into_sheet_player_8);
        AppCompatImageView player8Icon = (AppCompatImageView) ViewUtil.findById(menu, R.id.into_sheet_player_8_icon);
        TextView player8Text = (TextView) ViewUtil.findById(menu, R.id.into_sheet_player_8_text);

        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer8())) {
            player8Layout.setVisibility(View.VISIBLE);
            int avatarIcon8 = AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer8(), false);
            player8Icon.setImageResource(avatarIcon8);
            player8Text.setText(mTordObject.getTordGroupUsernamePlayer8());
        }

        LinearLayout player9Layout = (LinearLayout) ViewUtil.findById(menu, R.id.into_sheet_player_9);
        AppCompatImageView player9Icon = (AppCompatImageView) ViewUtil.findById(menu, R.id.into_sheet_player_9_icon);
        TextView player9Text = (TextView) ViewUtil.findById(menu, R.id.into_sheet_player_9_text);

        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer9())) {
            player9Layout.setVisibility(View.VISIBLE);
            int avatarIcon9 = AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer9(), false);
            player9Icon.setImageResource(avatarIcon9);
            player9Text.setText(mTordObject.getTordGroupUsernamePlayer9());
        }

        LinearLayout player10Layout = (LinearLayout) ViewUtil.findById(menu, R.id.into_sheet_player_10);
        AppCompatImageView player10Icon = (AppCompatImageView) ViewUtil.findById(menu, R.id.into_sheet_player_10_icon);
        TextView player10Text = (TextView) ViewUtil.findById(menu, R.id.into_sheet_player_10_text);

        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer10())) {
            player10Layout.setVisibility(View.VISIBLE);
            int avatarIcon10 = AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer10(), false);
            player10Icon.setImageResource(avatarIcon10);
            player10Text.setText(mTordObject.getTordGroupUsernamePlayer10());
        }

        // Same mapping as in initToolbarData: any turn outside 1 to 9 highlights player 10.
        int recipientTurn = mTordObject.getRecipientsTurn();

        if (recipientTurn==1) {
            player1Text.setTextColor(ContextCompat.getColor(getApplicationContext(),  R.color.colorAccent));
        } else if (recipientTurn==2) {
            player2Text.setTextColor(ContextCompat.getColor(getApplicationContext(),  R.color.colorAccent));
        } else if (recipientTurn==3) {
            player3Text.setTextColor(ContextCompat.getColor(getApplicationContext(),  R.color.colorAccent));
        } else if (recipientTurn==4) {
            player4Text.setTextColor(ContextCompat.getColor(getApplicationContext(),  R.color.colorAccent));
        } else if (recipientTurn==5) {
            player5Text.setTextColor(ContextCompat.getColor(getApplicationContext(),  R.color.colorAccent));
        } else if (recipientTurn==6) {
            player6Text.setTextColor(ContextCompat.getColor(getApplicationContext(),  R.color.colorAccent));
        } else if (recipientTurn==7) {
            player7Text.setTextColor(ContextCompat.getColor(getApplicationContext(),  R.color.colorAccent));
        } else if (recipientTurn==8) {
            player8Text.setTextColor(ContextCompat.getColor(getApplicationContext(),  R.color.colorAccent));
        } else if (recipientTurn==9) {
            player9Text.setTextColor(ContextCompat.getColor(getApplicationContext(),  R.color.colorAccent));
        } else {
            player10Text.setTextColor(ContextCompat.getColor(getApplicationContext(),  R.color.colorAccent));
        }

        final BottomSheet bottomSheet = builder.create();
        bottomSheet.setAllowNestedScroll(true);
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_dare_bg_dark));
    }

    /**
     * Hides slots two and three with their names; slot one keeps what initFieldData set.
     */
    private void updateUIForEmptyGroupList() {
        mAvatar2.setVisibility(View.GONE);
        mAvatarUsername2.setVisibility(View.GONE);
        mAvatar3.setVisibility(View.GONE);
        mAvatarUsername3.setVisibility(View.GONE);
    }

    /**
     * Fills one avatar slot, and a null object leaves the views unchanged. startTextView is
     * optional, and only slot one passes one.
     */
    private void updateUIWithGroupObject(GroupObject object, ImageView avatar, TextView username, TextView startTextView) {

        if (object != null) {

            int icon = object.getIcon();
            // Passes true as the second argument, whereas showPlayers passes false for the same
            // icon values.
            icon = AndroidUtilities.getAvatarDrawable(icon, true);

            String itemUsername = object.getUsername();
            // The empty check keeps substring from failing on an empty name; for example, "blue"
            // becomes "Blue".
            if (!TextUtils.isEmpty(itemUsername)) {
                itemUsername = itemUsername.substring(0, 1).toUpperCase() + itemUsername.substring(1);
            }

            avatar.setImageResource(icon);
            username.setText(itemUsername);

            if (startTextView != null) {
                startTextView.setText(itemUsername);
            }
        }
    }

    /**
     * Closes the screen on localTordFinishActivity only while it is not in front, and ignores the
     * request while visible. mFinishing is set so finish() skips its slide-back animation.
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
     * Every finish plays the slide-back transition unless mFinishing was set first;
     * overridePendingTransition is called right after super.finish(), where the platform applies
     * it to the closing transition.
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
     * Views must exist before initDrawables styles the buttons and before initData fills them.
     * initAds runs last and loads or hides the banner whether or not a record was found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_pass_to);
        initViews();
        initDrawables();
        initData(savedInstanceState);
        initAds();
    }

    /**
     * Destroys the AdView only under the same preference condition initAds used, read again now;
     * the observer is always removed before super.onDestroy().
     */
    @Override
    protected void onDestroy() {
        if (mAdView != null && !Prefs.getBoolean("userSubscriptionActive", false) && Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false)) {
            mAdView.destroy();
        }
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordFinishActivity);
        super.onDestroy();
    }

    /**
     * Clears isInFront after super.onPause(); from then on, a finish notification is acted on.
     */
    @Override
    protected void onPause() {
        if (mAdView != null && !Prefs.getBoolean("userSubscriptionActive", false) && Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false)) {
            mAdView.pause();
        }
        super.onPause();
        isInFront = false;
    }

    /**
     * Reads only the saved game record. It is called both by initData and later by the framework
     * after onStart, which assigns the record again.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        mTordObject = savedInstanceState.getParcelable("tordObject");
    }

    /**
     * Sets isInFront after super.onResume(), and resumes the ad under the same preference
     * condition as initAds.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isInFront = true;

        if (mAdView != null && !Prefs.getBoolean("userSubscriptionActive", false) && Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false)) {
            mAdView.resume();
        }
    }

    /**
     * Stores the current record under "tordObject", the key that initData and
     * onRestoreInstanceState read; if initFieldData reloaded the record, the reloaded copy is the
     * one saved.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("tordObject", mTordObject);
        super.onSaveInstanceState(outState);
    }
}
