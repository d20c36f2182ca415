/*
 * Shows the waiting screen of a group truth-or-dare game for the player whose turn it is, and lets
 * the user start that player's answer screen. onCreate runs initViews first, and initViews may
 * finish the activity at once, so the drawables, data and ads steps run only when it returns
 * normally. initData loads the TordObject from saved state or intent extras, then initToolbarData
 * fills the toolbar, builds groupList from the other players and hands it to initFieldData for the
 * avatar slots. The overflow menu opens bottom sheets for players, game settings or deleting the
 * game. The finish override and the mFinishing flag decide which exit animation plays.
 */
package com.jalravio.activities.ui.group;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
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
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.multiview.SmartImageViewLayout2;
import com.kennyc.view.MultiStateView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GroupOwnTordActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Holds GroupObject entries for every player slot with a non-empty username and a lives value
     * other than 3, minus the player whose turn it is. It is filled once in initToolbarData, never
     * cleared, and initFieldData removes entries from it while picking random avatars.
     */
    private final List groupList = new ArrayList<GroupObject>();
    /**
     * Created in initViews and used only by initFieldData to pick which players fill avatar slots
     * 2 and 3.
     */
    private Random mRandom;
    private AdView mAdView;
    private ImageButton mBack;
    private TextView mIntoLivesText;
    private ImageButton mMore;
    private TextView mUsername;
    private SmartImageViewLayout2 mProfileImages;
    private ImageView mAvatar1;
    private ImageView mAvatar2;
    private ImageView mAvatar3;
    private TextView mAvatarUsername1;
    private TextView mAvatarUsername2;
    private TextView mAvatarUsername3;
    private TextView mStartTextView;
    /**
     * The game being shown. Saved and restored under the key "tordObject", the same key read from
     * the launching intent, so the screen keeps its game across recreation.
     */
    private TordObject mTordObject;
    /**
     * True between onResume and onPause. didReceivedNotification uses it so that a finish
     * broadcast closes this screen only while it is in the background.
     */
    private boolean isInFront;
    /**
     * When true, the finish override skips the slide-back animation, so a transition already set
     * by the caller, or none, is kept.
     */
    private boolean mFinishing;

    /**
     * Picks one of two layouts from the large-text preference. Both layouts must define every id
     * looked up in initViews, because the results are used without null checks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The preference is read once here, so changing it takes effect only when the activity is
        // recreated.
        setContentView(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.activity_group_pass_to_large : R.layout.activity_group_pass_to);

        // INIT VIEWS
        initViews();

        // VIEWS ARE NOT SET UP WHEN THE ACTIVITY IS LOCKED
        if (isFinishing()) return;

        // INIT DRAWABLES
        initDrawables();

        // INIT DATA
        initData(savedInstanceState);

        // INIT ADS
        initAds();
    }

    /**
     * Destroys the ad view only under the same three-preference condition used in onPause and
     * onResume: no active subscription, ads approved, and ad consent approved. It also unregisters
     * the finish observer added at the end of initViews.
     */
    @Override
    protected void onDestroy() {

        if (mAdView != null && !Prefs.getBoolean("userSubscriptionActive", false) && Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false))
            mAdView.destroy();

        // Removal runs even when initViews returned early and never registered this observer.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordFinishActivity);

        super.onDestroy();
    }

    /**
     * Pauses the ad under the shared preference condition, then marks the screen as not in front.
     */
    @Override
    protected void onPause() {

        if (mAdView != null && !Prefs.getBoolean("userSubscriptionActive", false) && Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false))
            mAdView.pause();

        super.onPause();

        // Cleared after super.onPause so that a localTordFinishActivity broadcast from now on can
        // finish this screen.
        isInFront = false;

        // When the app lock flag is set, leaving the foreground closes the screen. mFinishing is
        // false at this point, so the slide-back animation plays.
        if (UserConfig.appLocked)
            finish();
    }

    /**
     * Only reassigns mTordObject from the bundle. The framework also calls this after onStart when
     * state was saved, but the views built in onCreate are not refreshed by it.
     */
    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {

        mTordObject = savedInstanceState.getParcelable("tordObject");
    }

    /**
     * Marks the screen as in front and resumes the ad under the same preference condition as
     * onPause.
     */
    @Override
    protected void onResume() {

        super.onResume();

        isInFront = true;

        if (mAdView != null && !Prefs.getBoolean("userSubscriptionActive", false) && Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false))
            mAdView.resume();
    }

    /**
     * Stores the current game so initData can restore it after the process or configuration
     * recreates the activity.
     */
    @Override
    protected void onSaveInstanceState(final Bundle outState) {

        outState.putParcelable("tordObject", mTordObject);

        super.onSaveInstanceState(outState);
    }

    /**
     * Hides the banner regardless of the ad preferences. The pause, resume and destroy calls still
     * run on it when those preferences allow.
     */
    private void initAds() {

        mAdView.setVisibility(View.GONE);
    }

    /**
     * Saved state takes priority over the intent extras, so a recreated screen shows the game as
     * it was saved, not as it was first launched. If neither source yields a TordObject, the
     * method stops and the toolbar, avatars and lives text keep their layout defaults.
     */
    private void initData(final Bundle savedInstanceState) {

        if (savedInstanceState != null)
            onRestoreInstanceState(savedInstanceState);
        else if (getIntent() != null && getIntent().getExtras() != null)
            mTordObject = getIntent().getExtras().getParcelable("tordObject");

        // Every later step dereferences mTordObject, so nothing is filled in without it.
        if (mTordObject == null) return;

        // INIT TOOLBAR DATA
        initToolbarData();
    }

    /**
     * Gives the back and more buttons a 42dp circular selector background. Two separate drawables
     * are created because a Drawable keeps its own bounds and state, and sharing one instance
     * between two views would make them interfere.
     */
    private void initDrawables() {

        final Drawable backgroundDrawableSettings = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.fashion_white_85));
        final Drawable backgroundDrawableMore = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.fashion_white_85));

        mBack.setBackground(backgroundDrawableSettings);
        mMore.setBackground(backgroundDrawableMore);
    }

    /**
     * Fills the three avatar slots. Slot 1 is the player whose turn it is; slots 2 and 3 come from
     * groupList, which the caller has already stripped of that player. With zero entries, slots 2
     * and 3 are hidden. With one entry, that player goes into slot 2 and slot 3 is hidden. With
     * two or more, two different players are drawn at random.
     */
    private void initFieldData(final String username, final int avatarInt) {

        mAvatar1.setImageResource(avatarInt);
        mAvatarUsername1.setText(username);

        // An empty list means no other eligible player exists. Execution falls through to the end
        // of the method, which also hides slot 3.
        if (groupList.size() == 0) {

            mAvatar2.setVisibility(View.GONE);
            mAvatarUsername2.setVisibility(View.GONE);
        } else if (groupList.size() == 1) {

            // PLAYER 2
            final GroupObject object = (GroupObject) groupList.get(0);

            // With exactly one other player there is no random draw; that player always takes slot
            // 2.
            final int avatarInt2 = AndroidUtilities.getAvatarDrawable(object.getIcon(), true);

            String friendlyUsername2 = object.getUsername();

            // Capitalises only the first character, for example "sam" becomes "Sam". The empty
            // check keeps substring(0, 1) from failing on an empty name.
            if (!TextUtils.isEmpty(friendlyUsername2)) {

                friendlyUsername2 = friendlyUsername2.substring(0, 1).toUpperCase() + friendlyUsername2.substring(1);
            }
            mAvatar2.setImageResource(avatarInt2);
            mAvatarUsername2.setText(friendlyUsername2);
        } else {

            groupList.size();

            // RANDOM PLAYER 2
            final int randomInt2 = mRandom.nextInt(groupList.size());

            // Worked example: with groupList [P2, P5, P7], nextInt(3) returning 1 puts P5 in slot
            // 2.
            final GroupObject object2 = (GroupObject) groupList.get(randomInt2);

            final int avatarInt2 = AndroidUtilities.getAvatarDrawable(object2.getIcon(), true);

            String friendlyUsername2 = object2.getUsername();

            if (!TextUtils.isEmpty(friendlyUsername2)) {

                friendlyUsername2 = friendlyUsername2.substring(0, 1).toUpperCase() + friendlyUsername2.substring(1);
            }
            mAvatar2.setImageResource(avatarInt2);
            mAvatarUsername2.setText(friendlyUsername2);

            // REMOVE GROUP OBJECT
            groupList.remove(randomInt2);

            // RANDOM PLAYER 3
            final int randomInt3 = mRandom.nextInt(groupList.size());

            // Because the slot-2 pick was removed first, this draw cannot repeat it. Continuing
            // the example, the list is now [P2, P7], and nextInt(2) returning 0 puts P2 in slot 3.
            // At least one entry always remains here, since this branch needs two or more.
            final GroupObject object3 = (GroupObject) groupList.get(randomInt3);

            final int avatarInt3 = AndroidUtilities.getAvatarDrawable(object3.getIcon(), true);

            String friendlyUsername3 = object3.getUsername();

            if (!TextUtils.isEmpty(friendlyUsername3)) {

                friendlyUsername3 = friendlyUsername3.substring(0, 1).toUpperCase() + friendlyUsername3.substring(1);
            }
            mAvatar3.setImageResource(avatarInt3);
            mAvatarUsername3.setText(friendlyUsername3);
            // Returning here keeps slot 3 visible. Only the zero- and one-player cases reach the
            // hiding code below.
            return;
        }

        // Reached only when groupList had zero or one entries, where there is no third player to
        // show.
        mAvatar3.setVisibility(View.GONE);
        mAvatarUsername3.setVisibility(View.GONE);
    }

    /**
     * Builds the toolbar for the player whose turn it is, chooses the stacked profile image, shows
     * that player's lives if lives are on, then builds groupList and passes it to initFieldData.
     * The list must be built here and not before, because the current player's number is needed to
     * remove them from it.
     */
    private void initToolbarData() {

        // Turn values 1 to 9 select that player slot. Any other value, including 0 or anything
        // above 10, falls through to player 10.
        int recipientsTurn = mTordObject.getRecipientsTurn();

        GroupObject object = null;

        if (recipientsTurn == 1) {

            final String username = mTordObject.getTordGroupUsernamePlayer1();
            final int icon = mTordObject.getTordGroupIconPlayer1();
            object = new GroupObject(username, icon, 1);
        } else if (recipientsTurn == 2) {

            final String username = mTordObject.getTordGroupUsernamePlayer2();
            final int icon = mTordObject.getTordGroupIconPlayer2();
            object = new GroupObject(username, icon, 2);
        } else if (recipientsTurn == 3) {

            final String username = mTordObject.getTordGroupUsernamePlayer3();
            final int icon = mTordObject.getTordGroupIconPlayer3();
            object = new GroupObject(username, icon, 3);
        } else if (recipientsTurn == 4) {

            final String username = mTordObject.getTordGroupUsernamePlayer4();
            final int icon = mTordObject.getTordGroupIconPlayer4();
            object = new GroupObject(username, icon, 4);
        } else if (recipientsTurn == 5) {

            final String username = mTordObject.getTordGroupUsernamePlayer5();
            final int icon = mTordObject.getTordGroupIconPlayer5();
            object = new GroupObject(username, icon, 5);
        } else if (recipientsTurn == 6) {

            final String username = mTordObject.getTordGroupUsernamePlayer6();
            final int icon = mTordObject.getTordGroupIconPlayer6();
            object = new GroupObject(username, icon, 6);
        } else if (recipientsTurn == 7) {

            final String username = mTordObject.getTordGroupUsernamePlayer7();
            final int icon = mTordObject.getTordGroupIconPlayer7();
            object = new GroupObject(username, icon, 7);
        } else if (recipientsTurn == 8) {

            final String username = mTordObject.getTordGroupUsernamePlayer8();
            final int icon = mTordObject.getTordGroupIconPlayer8();
            object = new GroupObject(username, icon, 8);
        } else if (recipientsTurn == 9) {

            final String username = mTordObject.getTordGroupUsernamePlayer9();
            final int icon = mTordObject.getTordGroupIconPlayer9();
            object = new GroupObject(username, icon, 9);
        } else {

            final String username = mTordObject.getTordGroupUsernamePlayer10();
            final int icon = mTordObject.getTordGroupIconPlayer10();
            object = new GroupObject(username, icon, 10);
        }

        // The name is shown both in the toolbar and on the start button text.
        String friendlyUsername = object.getUsername();

        // Same first-letter capitalisation as in initFieldData, for example "mia" becomes "Mia".
        friendlyUsername = friendlyUsername.substring(0, 1).toUpperCase() + friendlyUsername.substring(1);

        mUsername.setText(friendlyUsername);

        mStartTextView.setText(friendlyUsername);

        // SET PROFILE IMAGE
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

        // DEFAULT
        final int defaultProfileIdImage = R.drawable.into_ic_group_game;
        // Each icon id is converted to a square avatar resource up front. Only the branch chosen
        // below uses them.
        final int profileIdImage1 = AndroidUtilities.getSquareAvatarDrawable(icon1);
        final int profileIdImage2 = AndroidUtilities.getSquareAvatarDrawable(icon2);
        final int profileIdImage3 = AndroidUtilities.getSquareAvatarDrawable(icon3);
        final int profileIdImage4 = AndroidUtilities.getSquareAvatarDrawable(icon4);
        final int profileIdImage5 = AndroidUtilities.getSquareAvatarDrawable(icon5);
        final int profileIdImage6 = AndroidUtilities.getSquareAvatarDrawable(icon6);
        final int profileIdImage7 = AndroidUtilities.getSquareAvatarDrawable(icon7);
        final int profileIdImage8 = AndroidUtilities.getSquareAvatarDrawable(icon8);
        final int profileIdImage9 = AndroidUtilities.getSquareAvatarDrawable(icon9);
        final int profileIdImage10 = AndroidUtilities.getSquareAvatarDrawable(icon10);

        // Sets the group game image as the base drawable before any player avatars are added.
        mProfileImages.setDrawable(R.drawable.into_ic_group_game);

        // A zero icon is treated as absent. Three avatars appear only when players 1, 2 and 3 all
        // have icons; two only when players 1 and 2 do. Otherwise the first non-zero icon from 1
        // to 10 is used alone; for example, icon1 = 0 and icon2 = 4 shows only player 2. If all
        // are zero, the default group image is used.
        if (icon1 != 0 && icon2 != 0 && icon3 != 0)
            mProfileImages.putDrawables(profileIdImage1, profileIdImage2, profileIdImage3);
        else if (icon1 != 0 && icon2 != 0)
            mProfileImages.putDrawables(profileIdImage1, profileIdImage2);
        else if (icon1 != 0)
            mProfileImages.putDrawables(profileIdImage1);
        else if (icon2 != 0)
            mProfileImages.putDrawables(profileIdImage2);
        else if (icon3 != 0)
            mProfileImages.putDrawables(profileIdImage3);
        else if (icon4 != 0)
            mProfileImages.putDrawables(profileIdImage4);
        else if (icon5 != 0)
            mProfileImages.putDrawables(profileIdImage5);
        else if (icon6 != 0)
            mProfileImages.putDrawables(profileIdImage6);
        else if (icon7 != 0)
            mProfileImages.putDrawables(profileIdImage7);
        else if (icon8 != 0)
            mProfileImages.putDrawables(profileIdImage8);
        else if (icon9 != 0)
            mProfileImages.putDrawables(profileIdImage9);
        else if (icon10 != 0)
            mProfileImages.putDrawables(profileIdImage10);
        else
            mProfileImages.putDrawables(defaultProfileIdImage);

        // LIVES
        if (mTordObject.getGameLives() == 1) {

            // Lives are shown only when the game's lives setting equals 1. The current player's
            // lives value is chosen with the same turn mapping as above, so any turn outside 1 to
            // 9 reads player 10.
            final int lives;

            if (recipientsTurn == 1)
                lives = mTordObject.getTordGroupLivesPlayer1();
            else if (recipientsTurn == 2)
                lives = mTordObject.getTordGroupLivesPlayer2();
            else if (recipientsTurn == 3)
                lives = mTordObject.getTordGroupLivesPlayer3();
            else if (recipientsTurn == 4)
                lives = mTordObject.getTordGroupLivesPlayer4();
            else if (recipientsTurn == 5)
                lives = mTordObject.getTordGroupLivesPlayer5();
            else if (recipientsTurn == 6)
                lives = mTordObject.getTordGroupLivesPlayer6();
            else if (recipientsTurn == 7)
                lives = mTordObject.getTordGroupLivesPlayer7();
            else if (recipientsTurn == 8)
                lives = mTordObject.getTordGroupLivesPlayer8();
            else if (recipientsTurn == 9)
                lives = mTordObject.getTordGroupLivesPlayer9();
            else lives = mTordObject.getTordGroupLivesPlayer10();

            mIntoLivesText.setVisibility(View.VISIBLE);
            // Displays 3 minus the stored value, so a stored 1 shows "2" and a stored 3 shows "0".
            // Players with a stored 3 are also the ones left out of groupList below.
            mIntoLivesText.setText(String.valueOf(3 - lives));
        }

        // INIT LIST
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer1()) && mTordObject.getTordGroupLivesPlayer1() != 3) {

            // Slots are checked in order from 1 to 10, so groupList stays sorted by player number.
            // Each GroupObject records its slot number, and the removal loop below relies on that.
            final String playerName = mTordObject.getTordGroupUsernamePlayer1();
            final int playerIcon = mTordObject.getTordGroupIconPlayer1();
            final GroupObject groupObject = new GroupObject(playerName, playerIcon, 1);

            groupList.add(groupObject);
        }

        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer2()) && mTordObject.getTordGroupLivesPlayer2() != 3) {

            final String playerName = mTordObject.getTordGroupUsernamePlayer2();
            final int playerIcon = mTordObject.getTordGroupIconPlayer2();
            final GroupObject groupObject = new GroupObject(playerName, playerIcon, 2);

            groupList.add(groupObject);
        }

        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer3()) && mTordObject.getTordGroupLivesPlayer3() != 3) {

            final String playerName = mTordObject.getTordGroupUsernamePlayer3();
            final int playerIcon = mTordObject.getTordGroupIconPlayer3();
            final GroupObject groupObject = new GroupObject(playerName, playerIcon, 3);

            groupList.add(groupObject);
        }

        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer4()) && mTordObject.getTordGroupLivesPlayer4() != 3) {

            final String playerName = mTordObject.getTordGroupUsernamePlayer4();
            final int playerIcon = mTordObject.getTordGroupIconPlayer4();
            final GroupObject groupObject = new GroupObject(playerName, playerIcon, 4);

            groupList.add(groupObject);
        }

        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer5()) && mTordObject.getTordGroupLivesPlayer5() != 3) {

            final String playerName = mTordObject.getTordGroupUsernamePlayer5();
            final int playerIcon = mTordObject.getTordGroupIconPlayer5();
            final GroupObject groupObject = new GroupObject(playerName, playerIcon, 5);

            groupList.add(groupObject);
        }

        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer6()) && mTordObject.getTordGroupLivesPlayer6() != 3) {

            final String playerName = mTordObject.getTordGroupUsernamePlayer6();
            final int playerIcon = mTordObject.getTordGroupIconPlayer6();
            final GroupObject groupObject = new GroupObject(playerName, playerIcon, 6);

            groupList.add(groupObject);
        }

        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer7()) && mTordObject.getTordGroupLivesPlayer7() != 3) {

            final String playerName = mTordObject.getTordGroupUsernamePlayer7();
            final int playerIcon = mTordObject.getTordGroupIconPlayer7();
            final GroupObject groupObject = new GroupObject(playerName, playerIcon, 7);

            groupList.add(groupObject);
        }

        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer8()) && mTordObject.getTordGroupLivesPlayer8() != 3) {

            final String playerName = mTordObject.getTordGroupUsernamePlayer8();
            final int playerIcon = mTordObject.getTordGroupIconPlayer8();
            final GroupObject groupObject = new GroupObject(playerName, playerIcon, 8);

            groupList.add(groupObject);
        }

        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer9()) && mTordObject.getTordGroupLivesPlayer9() != 3) {

            final String playerName = mTordObject.getTordGroupUsernamePlayer9();
            final int playerIcon = mTordObject.getTordGroupIconPlayer9();
            final GroupObject groupObject = new GroupObject(playerName, playerIcon, 9);

            groupList.add(groupObject);

        }

        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer10()) && mTordObject.getTordGroupLivesPlayer10() != 3) {

            final String playerName = mTordObject.getTordGroupUsernamePlayer10();
            final int playerIcon = mTordObject.getTordGroupIconPlayer10();
            final GroupObject groupObject = new GroupObject(playerName, playerIcon, 10);

            groupList.add(groupObject);
        }

        // The current player's avatar is resolved with the flag set to true, the same form
        // initFieldData uses for slots 2 and 3.
        final int avatarInt = AndroidUtilities.getAvatarDrawable(object.getIcon(), true);

        // Removes the current player by slot number so they cannot also appear in slot 2 or 3. The
        // break right after the removal keeps the loop index from running past the shifted list.
        // If the current player was never added because of an empty name or a lives value of 3,
        // nothing is removed.
        for (int i = 0; i < groupList.size(); i++) {
            final GroupObject objectLoop = (GroupObject) groupList.get(i);

            if (objectLoop != null && objectLoop.getPlayerNumber() == object.getPlayerNumber()) {

                groupList.remove(i);
                break;
            }
        }
        // Runs last, after groupList holds only the other eligible players.
        initFieldData(friendlyUsername, avatarInt);
    }

    /**
     * Two lock preferences take priority. Either one opens its own screen and finishes this one
     * before any view field is assigned, and onCreate then stops on isFinishing(). The
     * verification lock is checked first, so it wins when both are set.
     */
    private void initViews() {

        // LOCKED ACTIVITY
        if (Prefs.getBoolean("lockedUntilVerified", false)) {

            startActivity(new Intent(getApplicationContext(), LockTillVerifiedActivity.class));
            finish();
            return;
        }

        // LOCKED ACTIVITY
        if (Prefs.getBoolean("lockedUntilUpdated", false)) {

            startActivity(new Intent(getApplicationContext(), NewUpdateActivity.class));
            finish();
            return;
        }

        // Created here and not at declaration, so a locked launch never allocates it.
        // initFieldData assumes this has already run.
        mRandom = new Random();
        mBack = findViewById(R.id.into_back);

        // The on-screen back button behaves exactly like the system back action.
        mBack.setOnClickListener(view -> onBackPressed());

        mAdView = findViewById(R.id.adView);
        mIntoLivesText = findViewById(R.id.into_lives_text);

        mUsername = findViewById(R.id.into_username);

        final View toolbarHolder = findViewById(R.id.into_toolbar);

        toolbarHolder.setOnClickListener(view -> onToolbarClicked());

        mProfileImages = findViewById(R.id.into_image);

        mProfileImages.setOnClickListener(view -> onToolbarClicked());

        mMore = findViewById(R.id.into_more);

        mMore.setOnClickListener(view -> onMoreClicked());

        mAvatar1 = findViewById(R.id.into_avatar1);
        mAvatar2 = findViewById(R.id.into_avatar2);
        mAvatar3 = findViewById(R.id.into_avatar3);

        mAvatarUsername1 = findViewById(R.id.into_avatar_username1);
        mAvatarUsername2 = findViewById(R.id.into_avatar_username2);
        mAvatarUsername3 = findViewById(R.id.into_avatar_username3);

        mStartTextView = findViewById(R.id.into_btn_ping_text);

        final TextView waitingText = findViewById(R.id.into_waiting_text);
        waitingText.setText(getString(R.string.into_dare_waiting_group_own));

        final ConstraintLayout holderStart = findViewById(R.id.into_btn_ping_holder);
        holderStart.setOnClickListener(view -> {

            // Records the start action for this game: 6 when the truth choice value is 1, and 7
            // for any other choice value.
            helper.updateTordAction(mTordObject.getGameId(), mTordObject.getTordChoice() == 1 ? 6 : 7);
            // The game is read back from helper after the update, so the next screen receives the
            // stored state that includes the new action and not the older in-memory mTordObject.
            final TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());

            // Tells listeners to refresh the entry for this game id, so lists shown elsewhere pick
            // up the changed action.
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, mTordObject.getGameId());

            // Set before finish() so the override skips its slide-back animation and keeps the
            // forward slide set just below.
            mFinishing = true;

            // A choice value of 1 opens the truth answer screen; any other value opens the dare
            // answer screen.
            final Intent intentStart = new Intent(GroupOwnTordActivity.this, mTordObject.getTordChoice() == 1 ? GroupTruthAnswerActivity.class : GroupDareAnswerActivity.class);
            intentStart.putExtra("tordObject", tordObject);
            startActivity(intentStart);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
        });
        // Registered only on the unlocked path, after all views exist, so a finish broadcast can
        // close this screen from the background.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordFinishActivity);
    }

    /**
     * Shows the overflow sheet before loading data. If helper no longer has this game, the method
     * returns with the sheet already open and none of the handlers below attached.
     */
    private void onMoreClicked() {

        final BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        final View fragmentBottomSheet = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.bottom_sheet_more_large : R.layout.bottom_sheet_more, null);
        builder.setCustomView(fragmentBottomSheet);
        final BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));

        // The game is reloaded by id so the notification ids cancelled on delete come from stored
        // data.
        final TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());

        if (tordObject == null) return;

        // The history, limits and likes rows are hidden. The favourite row is reused as a players
        // entry with its own text and icon.
        final LinearLayout historyFav = ViewUtil.findById(fragmentBottomSheet, R.id.fragment_history_bottom_sheet_history);
        historyFav.setVisibility(View.GONE);

        final LinearLayout limitsFav = ViewUtil.findById(fragmentBottomSheet, R.id.fragment_history_bottom_sheet_limits);
        limitsFav.setVisibility(View.GONE);

        final LinearLayout likesFav = ViewUtil.findById(fragmentBottomSheet, R.id.fragment_history_bottom_sheet_likes);
        likesFav.setVisibility(View.GONE);

        final LinearLayout favourite = ViewUtil.findById(fragmentBottomSheet, R.id.fragment_history_bottom_sheet_favourite);
        favourite.setVisibility(View.VISIBLE);

        final AppCompatImageView favIcon = ViewUtil.findById(fragmentBottomSheet, R.id.favIcon);

        final TextView favText = ViewUtil.findById(fragmentBottomSheet, R.id.favText);
        favText.setText(getString(R.string.into_btn_players));

        favIcon.setImageResource(R.drawable.menu_private);

        // OnSingleClickListener is used for these rows. The sheet is dismissed before the next
        // sheet opens, so two sheets are never stacked.
        favourite.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(final View v) {

                bottomSheet.dismiss();

                showPlayers();
            }
        });

        final LinearLayout settingsFav = ViewUtil.findById(fragmentBottomSheet, R.id.fragment_history_bottom_sheet_settings);
        settingsFav.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(final View v) {

                bottomSheet.dismiss();

                showGameSettings();
            }
        });

        // Delete cancels every notification id recorded on the reloaded game, removes the game
        // through helper, and announces the deletion by game id. All of these must run before
        // finish, because afterwards nothing on this screen remains to dismiss leftover
        // notifications.
        final LinearLayout delete = fragmentBottomSheet.findViewById(R.id.fragment_history_bottom_sheet_delete);
        delete.setOnClickListener(view -> {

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

            // The row is deleted after the notifications are cancelled, while the ids can still be
            // read from tordObject.
            helper.deleteTordObject(tordObject.getGameId());

            // Lets other lists drop the deleted game by id. This is a different notification from
            // the refresh posted when the game starts.
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListDeletedByGameId, tordObject.getGameId());
            // finish runs before dismiss, and mFinishing is false here, so the slide-back
            // animation plays.
            finish();

            bottomSheet.dismiss();
        });
    }

    /**
     * Both the toolbar container and the stacked profile image send their clicks here. The body is
     * empty, so those taps do nothing.
     */
    private void onToolbarClicked() {

    }

    /**
     * Shows the game settings in a list inside a bottom sheet. Every row is built from the same
     * six settings of mTordObject; only the first constructor argument differs, with the values 1,
     * 2, 3, 4 and 6, and GameSettingsAdapter decides how each row is shown.
     */
    private void showGameSettings() {

        final BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        final View fragmentBottomSheet = getLayoutInflater().inflate(R.layout.bottom_sheet_tord_game_settings, null);
        builder.setCustomView(fragmentBottomSheet);
        final MultiStateView mMultiState = ViewUtil.findById(fragmentBottomSheet, R.id.into_multi_state);
        final RecyclerView mRecyclerView = ViewUtil.findById(fragmentBottomSheet, R.id.into_recycler_view);

        // Read from the in-memory mTordObject, not reloaded from helper as the overflow and start
        // paths do.
        final int mode = mTordObject.getGameMode();
        final int playStyle = mTordObject.getGamePlayStyle();
        final int content = mTordObject.getGameContent();
        final int lives = mTordObject.getGameLives();
        final int skipping = mTordObject.getGameSkipping();
        final int timeLimit = mTordObject.getGameTimeLimit();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        mRecyclerView.setHasFixedSize(true);

        // The list is raw-typed and holds only AcceptTordObject entries, which the adapter
        // receives in this order.
        final List list = new ArrayList<>();
        list.add(new AcceptTordObject(1, mode, playStyle, content, lives, skipping, timeLimit));
        list.add(new AcceptTordObject(2, mode, playStyle, content, lives, skipping, timeLimit));
        list.add(new AcceptTordObject(3, mode, playStyle, content, lives, skipping, timeLimit));
        list.add(new AcceptTordObject(4, mode, playStyle, content, lives, skipping, timeLimit));
        list.add(new AcceptTordObject(6, mode, playStyle, content, lives, skipping, timeLimit));

        mRecyclerView.setAdapter(new GameSettingsAdapter(this, list));
        // The data is local and complete at this point, so the multi-state view switches straight
        // to content with no loading or empty state.
        mMultiState.setViewState(MultiStateView.ViewState.CONTENT);

        final BottomSheet bottomSheet = builder.create();
        // Nested scrolling is allowed so the inner RecyclerView can scroll inside the sheet.
        bottomSheet.setAllowNestedScroll(true);
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_dare_bg_dark));
    }

    /**
     * Lists players in a bottom sheet and highlights the one whose turn it is. Slots 1 and 2 are
     * always filled. Slots 3 to 10 are made visible and filled only when their username is
     * non-empty; otherwise they keep the visibility set in the layout.
     */
    private void showPlayers() {

        final BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        final View fragmentBottomSheet = getLayoutInflater().inflate(R.layout.bottom_sheet_players, null);
        builder.setCustomView(fragmentBottomSheet);

        // The flag passed to getAvatarDrawable is false in this sheet, unlike the true used for
        // the avatar slots on the main screen.
        final AppCompatImageView iconSheet1 = ViewUtil.findById(fragmentBottomSheet, R.id.into_sheet_player_1_icon);
        final TextView textSheet1 = ViewUtil.findById(fragmentBottomSheet, R.id.into_sheet_player_1_text);
        iconSheet1.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer1(), false));
        textSheet1.setText(mTordObject.getTordGroupUsernamePlayer1());

        final AppCompatImageView iconSheet2 = ViewUtil.findById(fragmentBottomSheet, R.id.into_sheet_player_2_icon);
        final TextView textSheet2 = ViewUtil.findById(fragmentBottomSheet, R.id.into_sheet_player_2_text);
        iconSheet2.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer2(), false));
        textSheet2.setText(mTordObject.getTordGroupUsernamePlayer2());

        final LinearLayout holderSheet3 = ViewUtil.findById(fragmentBottomSheet, R.id.into_sheet_player_3);
        final AppCompatImageView iconSheet3 = ViewUtil.findById(fragmentBottomSheet, R.id.into_sheet_player_3_icon);
        final TextView textSheet3 = ViewUtil.findById(fragmentBottomSheet, R.id.into_sheet_player_3_text);

        // The same non-empty username check is repeated for each slot from 3 to 10.
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer3())) {

            holderSheet3.setVisibility(View.VISIBLE);

            iconSheet3.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer3(), false));
            textSheet3.setText(mTordObject.getTordGroupUsernamePlayer3());
        }

        final LinearLayout holderSheet4 = ViewUtil.findById(fragmentBottomSheet, R.id.into_sheet_player_4);
        final AppCompatImageView iconSheet4 = ViewUtil.findById(fragmentBottomSheet, R.id.into_sheet_player_4_icon);
        final TextView textSheet4 = ViewUtil.findById(fragmentBottomSheet, R.id.into_sheet_player_4_text);

        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer4())) {

            holderSheet4.setVisibility(View.VISIBLE);

            iconSheet4.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer4(), false));
            textSheet4.setText(mTordObject.getTordGroupUsernamePlayer4());
        }

        final LinearLayout holderSheet5 = ViewUtil.findById(fragmentBottomSheet, R.id.into_sheet_player_5);
        final AppCompatImageView iconSheet5 = ViewUtil.findById(fragmentBottomSheet, R.id.into_sheet_player_5_icon);
        final TextView textSheet5 = ViewUtil.findById(fragmentBottomSheet, R.id.into_sheet_player_5_text);

        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer5())) {

            holderSheet5.setVisibility(View.VISIBLE);

            iconSheet5.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer5(), false));
            textSheet5.setText(mTordObject.getTordGroupUsernamePlayer5());
        }

        final LinearLayout holderSheet6 = ViewUtil.findById(fragmentBottomSheet, R.id.into_sheet_player_6);
        final AppCompatImageView iconSheet6 = ViewUtil.findById(fragmentBottomSheet, R.id.into_sheet_player_6_icon);
        final TextView textSheet6 = ViewUtil.findById(fragmentBottomSheet, R.id.into_sheet_player_6_text);

        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer6())) {

            holderSheet6.setVisibility(View.VISIBLE);

            iconSheet6.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer6(), false));
            textSheet6.setText(mTordObject.getTordGroupUsernamePlayer6());
        }

        final LinearLayout holderSheet7 = ViewUtil.findById(fragmentBottomSheet, R.id.into_sheet_player_7);
        final AppCompatImageView iconSheet7 = ViewUtil.findById(fragmentBottomSheet, R.id.into_sheet_player_7_icon);
        final TextView textSheet7 = ViewUtil.findById(fragmentBottomSheet, R.id.into_sheet_player_7_text);

        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer7())) {

            holderSheet7.setVisibility(View.VISIBLE);

            iconSheet7.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer7(), false));
            textSheet7.setText(mTordObject.getTordGroupUsernamePlayer7());
        }
        final LinearLayout holderSheet8 = ViewUtil.findById(fragmentBottomSheet, R.id.into_sheet_player_8);
        final AppCompatImageView iconSheet8 = ViewUtil.findById(fragmentBottomSheet, R.id.into_sheet_player_8_icon);
        final TextView textSheet8 = ViewUtil.findById(fragmentBottomSheet, R.id.into_sheet_player_8_text);

        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer8())) {

            holderSheet8.setVisibility(View.VISIBLE);

            iconSheet8.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer8(), false));
            textSheet8.setText(mTordObject.getTordGroupUsernamePlayer8());
        }
        final LinearLayout holderSheet9 = ViewUtil.findById(fragmentBottomSheet, R.id.into_sheet_player_9);
        final AppCompatImageView iconSheet9 = ViewUtil.findById(fragmentBottomSheet, R.id.into_sheet_player_9_icon);
        final TextView textSheet9 = ViewUtil.findById(fragmentBottomSheet, R.id.into_sheet_player_9_text);

        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer9())) {

            holderSheet9.setVisibility(View.VISIBLE);

            iconSheet9.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer9(), false));
            textSheet9.setText(mTordObject.getTordGroupUsernamePlayer9());
        }
        final LinearLayout holderSheet10 = ViewUtil.findById(fragmentBottomSheet, R.id.into_sheet_player_10);
        final AppCompatImageView iconSheet10 = ViewUtil.findById(fragmentBottomSheet, R.id.into_sheet_player_10_icon);
        final TextView textSheet10 = ViewUtil.findById(fragmentBottomSheet, R.id.into_sheet_player_10_text);

        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer10())) {

            holderSheet10.setVisibility(View.VISIBLE);

            iconSheet10.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer10(), false));
            textSheet10.setText(mTordObject.getTordGroupUsernamePlayer10());
        }

        // Uses the same turn mapping as initToolbarData: values 1 to 9 select that row, and any
        // other value highlights row 10.
        final int recipientsTurn = mTordObject.getRecipientsTurn();

        // Only one row's text is recoloured; every other row keeps the layout's color.
        if (recipientsTurn == 1)
            textSheet1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        else if (recipientsTurn == 2)
            textSheet2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        else if (recipientsTurn == 3)
            textSheet3.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        else if (recipientsTurn == 4)
            textSheet4.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        else if (recipientsTurn == 5)
            textSheet5.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        else if (recipientsTurn == 6)
            textSheet6.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        else if (recipientsTurn == 7)
            textSheet7.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        else if (recipientsTurn == 8)
            textSheet8.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        else if (recipientsTurn == 9)
            textSheet9.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        else textSheet10.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));

        final BottomSheet bottomSheet = builder.create();
        bottomSheet.setAllowNestedScroll(true);
        bottomSheet.show();

        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_dare_bg_dark));
    }

    /**
     * Responds only to localTordFinishActivity, the one notification this screen registers for.
     */
    @Override
    public void didReceivedNotification(final int id, final Object... args) {

        if (id == NotificationCenter.localTordFinishActivity) {

            // A screen that is still in front ignores the broadcast. One that has been paused
            // finishes with mFinishing set, so no slide-back animation plays for a screen that is
            // not visible.
            if (!isInFront) {

                mFinishing = true;
                finish();
            }
        }
    }

    /**
     * Calls super.finish first, then plays the left-to-right slide unless mFinishing is set. That
     * flag is set on the start path and by the finish broadcast. The delete path, the back button
     * and the app lock in onPause leave it false, so they get the slide.
     */
    @Override
    public void finish() {

        super.finish();

        // Returning here leaves in place any transition set before finish, such as the forward
        // slide chosen on the start path.
        if (mFinishing) return;

        overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
    }
}
