/*
 * Shows one turn of a group game stored as a TordObject: the name of the player whose turn it is,
 * a collage of player avatars and, in lives mode, a lives count. The object comes from the
 * "tordObject" intent extra, or from saved state under the same key, and the screen closes if
 * neither yields one. Picking either choice holder writes the choice and action to the local
 * database through helper, posts a list refresh, re-reads the row and hands it to
 * GroupPassTordActivity. The more button opens a bottom sheet with a players list, a settings list
 * and a delete action. Two flags link the lifecycle to the notification and animation logic:
 * isInFront controls whether a finish broadcast closes the screen, and mFinishing controls whether
 * finish() plays the slide-back transition.
 */
package com.jalravio.activities.ui.group;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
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
 * Acts as a NotificationCenter delegate only for localTordFinishActivity. It registers at the end
 * of initViews and removes itself in onDestroy, so an instance that was redirected to a lock
 * screen never registers.
 */
public class GroupCreateTordActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate {

    /* Views */
    private ImageButton mBack;
    /**
     * Opens the more bottom sheet built by onMoreClicked, and gets the same circular selector
     * background as the back button.
     */
    private ImageButton mMore;
    private TextView mUsername;
    /**
     * Shows the current player's lives. It is made visible only when the game's lives setting is
     * 1; otherwise it keeps whatever visibility the layout gives it.
     */
    private TextView mIntoLivesText;
    /**
     * Holds the avatar collage built in initToolbarData, and routes its clicks to onToolbarClicked
     * just as the toolbar does.
     */
    private SmartImageViewLayout2 mProfileImages;
    /**
     * Bound in initViews and hidden by initAds. Its pause, resume and destroy calls are still
     * made, but only when the three ad preferences allow it, and only after a null check, because
     * a redirected instance never binds it.
     */
    private AdView mAdView;

    /**
     * The game record this screen works on. Every method below reads it, so initData finishes the
     * activity before any of them can run with it null.
     */
    private TordObject mTordObject;
    /**
     * True between onResume and onPause. While it is true, didReceivedNotification ignores the
     * finish broadcast, so a screen the user is looking at is not closed under them.
     */
    private boolean isInFront;
    /**
     * Set to true just before a forward navigation or a broadcast-driven close. finish() then
     * leaves the current transition in place instead of replacing it with the slide-back
     * animation.
     */
    private boolean mFinishing;

    /**
     * Runs last in onCreate and hides the banner without checking any preference. The lifecycle
     * calls further down still act on the hidden view.
     */
    private void initAds() {
        mAdView.setVisibility(View.GONE);
    }

    /**
     * Saved state wins over the intent. A restored instance reads the object from the bundle
     * written by onSaveInstanceState, and a fresh one reads the extra that the caller put under
     * the same key. The framework later calls onRestoreInstanceState again with the same bundle,
     * which assigns the same value a second time.
     */
    private void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        } else {
            if (getIntent() != null) {
                if (getIntent().getExtras() != null) {
                    mTordObject = getIntent().getExtras().getParcelable("tordObject");
                }
            }
        }
        // Whether the intent had no extras or the extra or saved value was missing, the screen
        // ends here, because initToolbarData and the click handlers dereference mTordObject.
        if (mTordObject == null) {
            finish();
            return;
        }
        initToolbarData();
    }

    /**
     * Builds two separate drawable objects from the same 42dp circle and colours, rather than one
     * shared instance. A Drawable shared between two views also shares its state, so a press on
     * one button could show on the other.
     */
    private void initDrawables() {
        // Toolbar back button.
        Drawable toolbarIconSimpleSelectorCircleDrawableBack =
                Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.fashion_white_85));
        // More button.
        Drawable moreIconSimpleSelectorCircleDrawable =
                Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.fashion_white_85));
        // Set.
        mBack.setBackground(toolbarIconSimpleSelectorCircleDrawableBack);
        mMore.setBackground(moreIconSimpleSelectorCircleDrawable);
    }

    /**
     * Fills the toolbar from mTordObject, so it must run after initViews has bound the views and
     * after initData has set the object. The name, the avatars and the lives all follow
     * recipientsTurn. Any turn value other than 1 to 9, including 0 or 11, falls through to player
     * 10.
     */
    private void initToolbarData() {
        String actualName = "";
        int recipientsTurn = mTordObject.getRecipientsTurn();
        if (recipientsTurn == 1) {
            actualName = mTordObject.getTordGroupUsernamePlayer1();
        } else if (recipientsTurn == 2) {
            actualName = mTordObject.getTordGroupUsernamePlayer2();
        } else if (recipientsTurn == 3) {
            actualName = mTordObject.getTordGroupUsernamePlayer3();
        } else if (recipientsTurn == 4) {
            actualName = mTordObject.getTordGroupUsernamePlayer4();
        } else if (recipientsTurn == 5) {
            actualName = mTordObject.getTordGroupUsernamePlayer5();
        } else if (recipientsTurn == 6) {
            actualName = mTordObject.getTordGroupUsernamePlayer6();
        } else if (recipientsTurn == 7) {
            actualName = mTordObject.getTordGroupUsernamePlayer7();
        } else if (recipientsTurn == 8) {
            actualName = mTordObject.getTordGroupUsernamePlayer8();
        } else if (recipientsTurn == 9) {
            actualName = mTordObject.getTordGroupUsernamePlayer9();
        } else {
            actualName = mTordObject.getTordGroupUsernamePlayer10();
        }
        // Upper-cases only the first character, so "sam" is shown as "Sam" and the rest is left as
        // it is. The name must be non-empty, because substring(0, 1) throws on an empty string and
        // a null name would throw as well.
        String actualStyledName = actualName.substring(0, 1).toUpperCase() + actualName.substring(1);
        mUsername.setText(actualStyledName);

        // A zero icon value means that slot has no avatar, as the chain of checks below shows.
        // Non-zero values are turned into square avatar resources by getSquareAvatarDrawable.
        int gameGroupPlayerIcon1 = mTordObject.getTordGroupIconPlayer1();
        int gameGroupPlayerIcon2 = mTordObject.getTordGroupIconPlayer2();
        int gameGroupPlayerIcon3 = mTordObject.getTordGroupIconPlayer3();
        int gameGroupPlayerIcon4 = mTordObject.getTordGroupIconPlayer4();
        int gameGroupPlayerIcon5 = mTordObject.getTordGroupIconPlayer5();
        int gameGroupPlayerIcon6 = mTordObject.getTordGroupIconPlayer6();
        int gameGroupPlayerIcon7 = mTordObject.getTordGroupIconPlayer7();
        int gameGroupPlayerIcon8 = mTordObject.getTordGroupIconPlayer8();
        int gameGroupPlayerIcon9 = mTordObject.getTordGroupIconPlayer9();
        int gameGroupPlayerIcon10 = mTordObject.getTordGroupIconPlayer10();

        // The generic group icon, used in the collage only when all ten icon values are zero.
        int gameGroupPlayerIconDrawable = R.drawable.into_ic_group_game;
        int gameGroupPlayerIconDrawable1 = AndroidUtilities.getSquareAvatarDrawable(gameGroupPlayerIcon1);
        int gameGroupPlayerIconDrawable2 = AndroidUtilities.getSquareAvatarDrawable(gameGroupPlayerIcon2);
        int gameGroupPlayerIconDrawable3 = AndroidUtilities.getSquareAvatarDrawable(gameGroupPlayerIcon3);
        int gameGroupPlayerIconDrawable4 = AndroidUtilities.getSquareAvatarDrawable(gameGroupPlayerIcon4);
        int gameGroupPlayerIconDrawable5 = AndroidUtilities.getSquareAvatarDrawable(gameGroupPlayerIcon5);
        int gameGroupPlayerIconDrawable6 = AndroidUtilities.getSquareAvatarDrawable(gameGroupPlayerIcon6);
        int gameGroupPlayerIconDrawable7 = AndroidUtilities.getSquareAvatarDrawable(gameGroupPlayerIcon7);
        int gameGroupPlayerIconDrawable8 = AndroidUtilities.getSquareAvatarDrawable(gameGroupPlayerIcon8);
        int gameGroupPlayerIconDrawable9 = AndroidUtilities.getSquareAvatarDrawable(gameGroupPlayerIcon9);
        int gameGroupPlayerIconDrawable10 = AndroidUtilities.getSquareAvatarDrawable(gameGroupPlayerIcon10);

        mProfileImages.setDrawable(R.drawable.into_ic_group_game);

        // Only players 1 to 3, taken as a leading run, can share the collage. Icons 1, 2 and 3 set
        // gives three avatars. Icons 1 and 3 set with 2 zero reaches the single-avatar branch for
        // player 1. If icon 1 is zero, only the first non-zero slot from 2 to 10 is shown, alone,
        // even when later slots are set too.
        if (gameGroupPlayerIcon1 != 0 && gameGroupPlayerIcon2 != 0 && gameGroupPlayerIcon3 != 0) {
            mProfileImages.putDrawables(gameGroupPlayerIconDrawable1, gameGroupPlayerIconDrawable2, gameGroupPlayerIconDrawable3);
        } else if (gameGroupPlayerIcon1 != 0 && gameGroupPlayerIcon2 != 0) {
            mProfileImages.putDrawables(gameGroupPlayerIconDrawable1, gameGroupPlayerIconDrawable2);
        } else if (gameGroupPlayerIcon1 != 0) {
            mProfileImages.putDrawables(gameGroupPlayerIconDrawable1);
        } else if (gameGroupPlayerIcon2 != 0) {
            mProfileImages.putDrawables(gameGroupPlayerIconDrawable2);
        } else if (gameGroupPlayerIcon3 != 0) {
            mProfileImages.putDrawables(gameGroupPlayerIconDrawable3);
        } else if (gameGroupPlayerIcon4 != 0) {
            mProfileImages.putDrawables(gameGroupPlayerIconDrawable4);
        } else if (gameGroupPlayerIcon5 != 0) {
            mProfileImages.putDrawables(gameGroupPlayerIconDrawable5);
        } else if (gameGroupPlayerIcon6 != 0) {
            mProfileImages.putDrawables(gameGroupPlayerIconDrawable6);
        } else if (gameGroupPlayerIcon7 != 0) {
            mProfileImages.putDrawables(gameGroupPlayerIconDrawable7);
        } else if (gameGroupPlayerIcon8 != 0) {
            mProfileImages.putDrawables(gameGroupPlayerIconDrawable8);
        } else if (gameGroupPlayerIcon9 != 0) {
            mProfileImages.putDrawables(gameGroupPlayerIconDrawable9);
        } else if (gameGroupPlayerIcon10 != 0) {
            mProfileImages.putDrawables(gameGroupPlayerIconDrawable10);
        } else {
            mProfileImages.putDrawables(gameGroupPlayerIconDrawable);
        }

        // Only the lives setting 1 shows the count. For any other value the lookup and the text
        // update below are skipped entirely.
        if (mTordObject.getGameLives() == 1) {
            // 1: Get lives for the current user.
            int livesToDisplay = 0;
            if (recipientsTurn == 1) {
                livesToDisplay = mTordObject.getTordGroupLivesPlayer1();
            } else if (recipientsTurn == 2) {
                livesToDisplay = mTordObject.getTordGroupLivesPlayer2();
            } else if (recipientsTurn == 3) {
                livesToDisplay = mTordObject.getTordGroupLivesPlayer3();
            } else if (recipientsTurn == 4) {
                livesToDisplay = mTordObject.getTordGroupLivesPlayer4();
            } else if (recipientsTurn == 5) {
                livesToDisplay = mTordObject.getTordGroupLivesPlayer5();
            } else if (recipientsTurn == 6) {
                livesToDisplay = mTordObject.getTordGroupLivesPlayer6();
            } else if (recipientsTurn == 7) {
                livesToDisplay = mTordObject.getTordGroupLivesPlayer7();
            } else if (recipientsTurn == 8) {
                livesToDisplay = mTordObject.getTordGroupLivesPlayer8();
            } else if (recipientsTurn == 9) {
                livesToDisplay = mTordObject.getTordGroupLivesPlayer9();
            } else {
                livesToDisplay = mTordObject.getTordGroupLivesPlayer10();
            }
            // 2: Set the value.
            mIntoLivesText.setVisibility(View.VISIBLE);
            // The label shows 3 minus the stored value, so a stored 0 shows "3" and a stored 1
            // shows "2". A stored value above 3 would produce a negative number.
            int livesCorrected = 3 - livesToDisplay;
            mIntoLivesText.setText(String.valueOf(livesCorrected));
        }
    }

    /**
     * Checks the two lock preferences before binding anything. A redirect starts the lock or
     * update screen, finishes and returns early, leaving every view field null; onCreate relies on
     * isFinishing() to stop there. The verification lock is checked first, so it wins when both
     * preferences are set.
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
        // Views.
        mAdView = findViewById(R.id.adView);
        mBack = findViewById(R.id.into_back);
        // Back goes through onBackPressed, which ends in finish() with mFinishing still false, so
        // the slide-back transition is applied.
        mBack.setOnClickListener(v -> onBackPressed());
        mUsername = findViewById(R.id.into_username);
        // Both the toolbar and the avatar collage route to onToolbarClicked, which has an empty
        // body, so clicks on them currently have no effect.
        findViewById(R.id.into_toolbar).setOnClickListener(v -> onToolbarClicked());
        mProfileImages = findViewById(R.id.into_image);
        mProfileImages.setOnClickListener(v -> onToolbarClicked());
        mIntoLivesText = findViewById(R.id.into_lives_text);
        ConstraintLayout mTruthHolder = findViewById(R.id.into_btn_truth_holder);
        mTruthHolder.setOnClickListener(v -> onTruthHolderClicked());
        ConstraintLayout mDareHolder = findViewById(R.id.into_btn_dare_holder);
        mDareHolder.setOnClickListener(v -> onDareHolderClicked());
        mMore = findViewById(R.id.into_more);
        mMore.setOnClickListener(v -> onMoreClicked());

        // Registered only after both lock checks pass. A redirected instance therefore never
        // listens for the finish broadcast.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordFinishActivity);
    }

    /**
     * Stores choice 2 for the game; the truth holder stores 1. The steps run in a fixed order:
     * write the database, tell the list to refresh that game, then re-read the row, so the next
     * screen receives the updated choice and action instead of the stale object from the intent.
     */
    private void onDareHolderClicked() {
        // Store the choice.
        helper.updateTordChoice(mTordObject.getGameId(), 2L);
        // Both choice handlers write the same action value 3. Only the choice value tells them
        // apart.
        helper.updateTordAction(mTordObject.getGameId(), 3);
        // Refresh that "Tord" in the list.
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, mTordObject.getGameId());
        // Refresh object.
        TordObject updatedTordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        // Start a new activity.
        mFinishing = true;
        // mFinishing is already true at this point. When finish() runs below it keeps the forward
        // slide set here, instead of overriding it with the slide-back pair.
        Intent groupPassTordActivityIntent = new Intent(this, GroupPassTordActivity.class);
        // Passes the freshly read row rather than mTordObject, under the same "tordObject" key
        // that this screen itself reads.
        groupPassTordActivityIntent.putExtra("tordObject", updatedTordObject);
        startActivity(groupPassTordActivityIntent);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
        // Finish this one.
        finish();
    }

    /**
     * Picks the large or normal sheet layout from the text-size preference, then builds and shows
     * the sheet. The row is re-read after the sheet is already visible, so if the game no longer
     * exists the sheet stays open with the layout's defaults and no click handlers attached.
     */
    private void onMoreClicked() {
        final BottomSheet.Builder bottomSheet = new BottomSheet.Builder(this);
        bottomSheet.setUseHardwareLayer(false);
        bottomSheet.setApplyBottomPadding(false);
        bottomSheet.setApplyTopPadding(true);
        bottomSheet.setDimBehind(true);
        View sheetView;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_more_large, null);
        } else {
            sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_more, null);
        }
        bottomSheet.setCustomView(sheetView);
        final BottomSheet sheet = bottomSheet.create();
        sheet.show();
        sheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));
        // The delete action reads its notification ids and game id from this fresh row, not from
        // the object this screen was started with.
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObject == null) {
            return;
        }

        // History.
        LinearLayout favouriteHistory = ViewUtil.findById(sheetView, R.id.fragment_history_bottom_sheet_history);
        // Of the shared sheet's optional rows, history, limits and likes are hidden. The favourite
        // row is reused below as the players entry.
        favouriteHistory.setVisibility(View.GONE);
        // Limits.
        LinearLayout favouriteLimits = ViewUtil.findById(sheetView, R.id.fragment_history_bottom_sheet_limits);
        favouriteLimits.setVisibility(View.GONE);
        // Likes.
        LinearLayout favouriteLikes = ViewUtil.findById(sheetView, R.id.fragment_history_bottom_sheet_likes);
        favouriteLikes.setVisibility(View.GONE);
        // Players.
        LinearLayout favourite = ViewUtil.findById(sheetView, R.id.fragment_history_bottom_sheet_favourite);
        // Repurposes the favourite row with the players label and icon. Its click dismisses the
        // sheet before opening the players sheet, so the two sheets are never stacked.
        favourite.setVisibility(View.VISIBLE);
        AppCompatImageView mImageFav = ViewUtil.findById(sheetView, R.id.favIcon);
        TextView mTextFav = ViewUtil.findById(sheetView, R.id.favText);
        mTextFav.setText(getString(R.string.into_btn_players));
        mImageFav.setImageResource(R.drawable.menu_private);
        favourite.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                sheet.dismiss();
                showPlayers();
            }
        });

        // Tord settings.
        LinearLayout tordSettings = ViewUtil.findById(sheetView, R.id.fragment_history_bottom_sheet_settings);
        // Dismisses this sheet first, then opens a separate settings sheet built from mTordObject.
        tordSettings.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                sheet.dismiss();
                showGameSettings();
            }
        });

        // Delete.
        ((LinearLayout) sheetView.findViewById(R.id.fragment_history_bottom_sheet_delete)).setOnClickListener(v -> {
            // Clean up notifications.
            notificationManager.cancel(tordObject.getGiftPurchaseCompletedNotificationId());
            // The notifications tied to this game are cancelled before the local row is deleted
            // and the list is told to drop it. All the ids come from the row captured when the
            // sheet opened, so deleting the row does not affect them.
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
            // Delete entry from local db.
            helper.deleteTordObject(tordObject.getGameId());
            // Now send the broadcast.
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListDeletedByGameId, tordObject.getGameId());
            // Finish this one.
            finish();
            // finish() only schedules the activity's end, so dismissing the sheet after it still
            // runs while the window is attached.
            sheet.dismiss();
        });
    }

    private void onToolbarClicked() {
    }

    /**
     * Same flow as onDareHolderClicked, but stores choice 1. It also writes action 3, posts the
     * list refresh, re-reads the row and moves forward with mFinishing set.
     */
    private void onTruthHolderClicked() {
        // Store the choice.
        helper.updateTordChoice(mTordObject.getGameId(), 1L);
        helper.updateTordAction(mTordObject.getGameId(), 3);
        // Refresh that "Tord" in the list.
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, mTordObject.getGameId());
        // Refresh object.
        TordObject updatedTordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        // Start a new activity.
        mFinishing = true;
        Intent groupPassTordActivityIntent = new Intent(this, GroupPassTordActivity.class);
        groupPassTordActivityIntent.putExtra("tordObject", updatedTordObject);
        startActivity(groupPassTordActivityIntent);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
        // Finish this one.
        finish();
    }

    /**
     * Builds a local list of five AcceptTordObject entries with type values 1, 2, 3, 4 and 6;
     * there is no 5. Each entry carries the same six settings read from mTordObject, and
     * GameSettingsAdapter decides how to render each type. The data comes from the object the
     * screen was opened with, not from a fresh database read.
     */
    private void showGameSettings() {
        final BottomSheet.Builder bottomSheet = new BottomSheet.Builder(this);
        bottomSheet.setUseHardwareLayer(false);
        bottomSheet.setApplyBottomPadding(false);
        bottomSheet.setApplyTopPadding(true);
        bottomSheet.setDimBehind(true);
        View currentSheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_tord_game_settings, null);
        bottomSheet.setCustomView(currentSheetView);

        MultiStateView mMultiStateView = ViewUtil.findById(currentSheetView, R.id.into_multi_state);
        RecyclerView mRecyclerView = ViewUtil.findById(currentSheetView, R.id.into_recycler_view);

        int typeGameMode = mTordObject.getGameMode();
        int typePlayStyle = mTordObject.getGamePlayStyle();
        int typeGameContent = mTordObject.getGameContent();
        int typeGameLives = mTordObject.getGameLives();
        int typeGameSkipping = mTordObject.getGameSkipping();
        int typeGameTimeLimit = mTordObject.getGameTimeLimit();

        // A vertical, non-reversed list. setHasFixedSize holds because the list is built once and
        // never changes while the sheet is open.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setHasFixedSize(true);
        List<AcceptTordObject> mAcceptTordObjectList = new ArrayList<>();
        mAcceptTordObjectList.add(new AcceptTordObject(1, typeGameMode, typePlayStyle, typeGameContent, typeGameLives, typeGameSkipping, typeGameTimeLimit));
        mAcceptTordObjectList.add(new AcceptTordObject(2, typeGameMode, typePlayStyle, typeGameContent, typeGameLives, typeGameSkipping, typeGameTimeLimit));
        mAcceptTordObjectList.add(new AcceptTordObject(3, typeGameMode, typePlayStyle, typeGameContent, typeGameLives, typeGameSkipping, typeGameTimeLimit));
        mAcceptTordObjectList.add(new AcceptTordObject(4, typeGameMode, typePlayStyle, typeGameContent, typeGameLives, typeGameSkipping, typeGameTimeLimit));
        mAcceptTordObjectList.add(new AcceptTordObject(6, typeGameMode, typePlayStyle, typeGameContent, typeGameLives, typeGameSkipping, typeGameTimeLimit));
        GameSettingsAdapter mAdapter = new GameSettingsAdapter(this, mAcceptTordObjectList);
        mRecyclerView.setAdapter(mAdapter);

        // The data is already in memory, so the content state is set directly and no loading state
        // is shown.
        mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);

        // Nested scrolling is allowed so the list can scroll inside the sheet. The background
        // colour is applied after show(), in the same order as the more sheet uses.
        BottomSheet theBottomSheet = bottomSheet.create();
        theBottomSheet.setAllowNestedScroll(true);
        theBottomSheet.show();
        theBottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_dare_bg_dark));
    }

    /**
     * Players 1 and 2 are always filled in. Players 3 to 10 have their row made visible only when
     * their username is non-empty; otherwise the row keeps the layout's default visibility.
     * Avatars come from getAvatarDrawable with false as its second argument, which differs from
     * the square collage icons.
     */
    private void showPlayers() {
        final BottomSheet.Builder bottomSheet = new BottomSheet.Builder(this);
        bottomSheet.setUseHardwareLayer(false);
        bottomSheet.setApplyBottomPadding(false);
        bottomSheet.setApplyTopPadding(true);
        bottomSheet.setDimBehind(true);
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_players, null);
        bottomSheet.setCustomView(sheetView);

        AppCompatImageView mPlayer1Icon = ViewUtil.findById(sheetView, R.id.into_sheet_player_1_icon);
        TextView mPlayer1Text = ViewUtil.findById(sheetView, R.id.into_sheet_player_1_text);
        mPlayer1Icon.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer1(), false));
        mPlayer1Text.setText(mTordObject.getTordGroupUsernamePlayer1());

        AppCompatImageView mPlayer2Icon = ViewUtil.findById(sheetView, R.id.into_sheet_player_2_icon);
        TextView mPlayer2Text = ViewUtil.findById(sheetView, R.id.into_sheet_player_2_text);
        mPlayer2Icon.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer2(), false));
        mPlayer2Text.setText(mTordObject.getTordGroupUsernamePlayer2());

        LinearLayout mPlayer3 = ViewUtil.findById(sheetView, R.id.into_sheet_player_3);
        AppCompatImageView mPlayer3Icon = ViewUtil.findById(sheetView, R.id.into_sheet_player_3_icon);
        TextView mPlayer3Text = ViewUtil.findById(sheetView, R.id.into_sheet_player_3_text);
        // TextUtils.isEmpty treats both null and "" as empty, so a missing name and a blank name
        // both leave the row untouched.
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer3())) {
            mPlayer3.setVisibility(View.VISIBLE);
            mPlayer3Icon.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer3(), false));
            mPlayer3Text.setText(mTordObject.getTordGroupUsernamePlayer3());
        }

        LinearLayout mPlayer4 = ViewUtil.findById(sheetView, R.id.into_sheet_player_4);
        AppCompatImageView mPlayer4Icon = ViewUtil.findById(sheetView, R.id.into_sheet_player_4_icon);
        TextView mPlayer4Text = ViewUtil.findById(sheetView, R.id.into_sheet_player_4_text);
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer4())) {
            mPlayer4.setVisibility(View.VISIBLE);
            mPlayer4Icon.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer4(), false));
            mPlayer4Text.setText(mTordObject.getTordGroupUsernamePlayer4());
        }

        LinearLayout mPlayer5 = ViewUtil.findById(sheetView, R.id.into_sheet_player_5);
        AppCompatImageView mPlayer5Icon = ViewUtil.findById(sheetView, R.id.into_sheet_player_5_icon);
        TextView mPlayer5Text = ViewUtil.findById(sheetView, R.id.into_sheet_player_5_text);
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer5())) {
            mPlayer5.setVisibility(View.VISIBLE);
            mPlayer5Icon.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer5(), false));
            mPlayer5Text.setText(mTordObject.getTordGroupUsernamePlayer5());
        }

        LinearLayout mPlayer6 = ViewUtil.findById(sheetView, R.id.into_sheet_player_6);
        AppCompatImageView mPlayer6Icon = ViewUtil.findById(sheetView, R.id.into_sheet_player_6_icon);
        TextView mPlayer6Text = ViewUtil.findById(sheetView, R.id.into_sheet_player_6_text);
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer6())) {
            mPlayer6.setVisibility(View.VISIBLE);
            mPlayer6Icon.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer6(), false));
            mPlayer6Text.setText(mTordObject.getTordGroupUsernamePlayer6());
        }

        LinearLayout mPlayer7 = ViewUtil.findById(sheetView, R.id.into_sheet_player_7);
        AppCompatImageView mPlayer7Icon = ViewUtil.findById(sheetView, R.id.into_sheet_player_7_icon);
        TextView mPlayer7Text = ViewUtil.findById(sheetView, R.id.into_sheet_player_7_text);
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer7())) {
            mPlayer7.setVisibility(View.VISIBLE);
            mPlayer7Icon.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer7(), false));
            mPlayer7Text.setText(mTordObject.getTordGroupUsernamePlayer7());
        }

        LinearLayout mPlayer8 = ViewUtil.findById(sheetView, R.id.into_sheet_player_8);
        AppCompatImageView mPlayer8Icon = ViewUtil.findById(sheetView, R.id.into_sheet_player_8_icon);
        TextView mPlayer8Text = ViewUtil.findById(sheetView, R.id.into_sheet_player_8_text);
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer8())) {
            mPlayer8.setVisibility(View.VISIBLE);
            mPlayer8Icon.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer8(), false));
            mPlayer8Text.setText(mTordObject.getTordGroupUsernamePlayer8());
        }

        LinearLayout mPlayer9 = ViewUtil.findById(sheetView, R.id.into_sheet_player_9);
        AppCompatImageView mPlayer9Icon = ViewUtil.findById(sheetView, R.id.into_sheet_player_9_icon);
        TextView mPlayer9Text = ViewUtil.findById(sheetView, R.id.into_sheet_player_9_text);
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer9())) {
            mPlayer9.setVisibility(View.VISIBLE);
            mPlayer9Icon.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer9(), false));
            mPlayer9Text.setText(mTordObject.getTordGroupUsernamePlayer9());
        }

        LinearLayout mPlayer10 = ViewUtil.findById(sheetView, R.id.into_sheet_player_10);
        AppCompatImageView mPlayer10Icon = ViewUtil.findById(sheetView, R.id.into_sheet_player_10_icon);
        TextView mPlayer10Text = ViewUtil.findById(sheetView, R.id.into_sheet_player_10_text);
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer10())) {
            mPlayer10.setVisibility(View.VISIBLE);
            mPlayer10Icon.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer10(), false));
            mPlayer10Text.setText(mTordObject.getTordGroupUsernamePlayer10());
        }

        // Highlights the current player with the accent colour, using the same turn mapping as
        // initToolbarData. Any value outside 1 to 9 colours player 10, whether or not that row was
        // made visible.
        int recipientsTurn = mTordObject.getRecipientsTurn();
        if (recipientsTurn == 1) {
            mPlayer1Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else if (recipientsTurn == 2) {
            mPlayer2Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else if (recipientsTurn == 3) {
            mPlayer3Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else if (recipientsTurn == 4) {
            mPlayer4Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else if (recipientsTurn == 5) {
            mPlayer5Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else if (recipientsTurn == 6) {
            mPlayer6Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else if (recipientsTurn == 7) {
            mPlayer7Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else if (recipientsTurn == 8) {
            mPlayer8Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else if (recipientsTurn == 9) {
            mPlayer9Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else {
            mPlayer10Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        }

        BottomSheet theBottomSheet = bottomSheet.create();
        theBottomSheet.setAllowNestedScroll(true);
        theBottomSheet.show();
        theBottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_dare_bg_dark));
    }

    // region: Notifications.

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Closes the screen only while it is in the background, as set by onPause. mFinishing is
        // set first so that finish() skips the slide-back animation for a screen the user cannot
        // see.
        if (id == NotificationCenter.localTordFinishActivity) {
            if (!isInFront) {
                mFinishing = true;
                finish();
            }
        }
    }

    // endregion: Notifications.

    // region: Activity lifecycle.

    @Override
    public void finish() {
        // super.finish() runs first, then the back transition is applied only for a user-driven
        // close. Callers that set mFinishing keep the transition they chose, or none.
        super.finish();
        if (!mFinishing) {
            overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both layouts must contain every id that initViews and initToolbarData look up, because
        // the same binding code runs against whichever one is inflated.
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            setContentView(R.layout.activity_group_create_tord_large);
        } else {
            setContentView(R.layout.activity_group_create_tord);
        }

        initViews();
        // initViews may redirect to a lock screen and finish before the views are bound
        if (isFinishing()) {
            return;
        }
        // Reached only when no lock redirect happened, so mBack and mMore are bound. initData may
        // still finish the activity below, and initAds then only hides the banner that initViews
        // already bound.
        initDrawables();
        initData(savedInstanceState);

        initAds();
    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed only under the same three preference conditions used in onPause
        // and onResume. The null check covers instances that were redirected before the banner was
        // bound.
        if (mAdView != null) {
            if (!Prefs.getBoolean("userSubscriptionActive", false) &&
                    Prefs.getBoolean("userAdsApproved", false) &&
                    Prefs.getBoolean("userAdsConsentApproved", false)) {
                mAdView.destroy();
            }
        }
        // Matches the addObserver call in initViews, so a destroyed activity is no longer called
        // back.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordFinishActivity);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (mAdView != null) {
            if (!Prefs.getBoolean("userSubscriptionActive", false) &&
                    Prefs.getBoolean("userAdsApproved", false) &&
                    Prefs.getBoolean("userAdsConsentApproved", false)) {
                mAdView.pause();
            }
        }
        super.onPause();
        // Marks the screen as backgrounded so the finish broadcast can close it. When the app is
        // locked, the screen also closes on pause; mFinishing is false in that case, so the
        // slide-back transition is set.
        isInFront = false;
        if (UserConfig.appLocked) {
            finish();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads the key written by onSaveInstanceState. This runs both from initData during
        // onCreate and again through the framework's own restore call, which assigns the same
        // object each time.
        mTordObject = savedInstanceState.getParcelable("tordObject");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            if (!Prefs.getBoolean("userSubscriptionActive", false) &&
                    Prefs.getBoolean("userAdsApproved", false) &&
                    Prefs.getBoolean("userAdsConsentApproved", false)) {
                mAdView.resume();
            }
        }
        // Set after the banner is resumed. From here until onPause, didReceivedNotification
        // ignores the finish broadcast.
        isInFront = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the object under the same "tordObject" key that initData and
        // onRestoreInstanceState read back, before the superclass saves view state.
        outState.putParcelable("tordObject", mTordObject);

        super.onSaveInstanceState(outState);
    }

    // endregion: Activity lifecycle.

}
