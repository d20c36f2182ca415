package com.jalravio.activities.ui;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.adapters.ReactionAdapter;
import com.jalravio.fragments.dialog.PowersDialog;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.media.camera.components.widget.GridLayoutManager;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.objects.ReactionBannerObject;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.animations.ExplosionField;
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.recyclerview.GridSpacingItemDecoration;
import com.pnikosis.materialishprogress.ProgressWheel;
import java.util.List;

/**
 * Shows a dare round for one recipient, including the header, dare text, reaction grid and answer
 * controls. It reacts to game, payment, download and block events posted through
 * NotificationCenter.
 */
public class DareViewingActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate, ReactionAdapter.clickListener, ExplosionField.animationListener, PowersDialog.OnCompleteListener {

    private TordObject mTordObject;
    private ImageButton mBack, mSwitch, mMore;
    private BackupImageView mProfilePhoto;
    private ImageView mPaidProfile;
    private TextView mUsername, mIntoLivesText, mRoundProgress, mDareText, mDareAnswerText, mBtnDareRewindText, mBtnContinueText;
    private ImageView mVerified, mFavorite, mBtnContinueIcon;
    private AppCompatImageView mEditDone;
    private ConstraintLayout mBtnEditHolder, mBtnDareAnswerHolder, mBtnContinueHolder;
    private ImageButton mBtnDareRewind;
    private ImageView mDareAnswerIcon;
    private ImageView mBtnDareRewindIcon;
    private ProgressWheel mProgressContinue;
    private RecyclerView mRecyclerView;
    private ReactionAdapter mReactionAdapter;
    private ExplosionField mExplosionField;

    private ProgressDialog mProgressDialog;
    private boolean isInFront;

    private Handler mHandler;

    /**
     * Writes to views bound in initViews, so that method must run first. A saved state takes
     * precedence over the intent extras. Intent extras are read only on a fresh start.
     */
    private void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            // Without extras, or without a "tordObject" entry, mTordObject stays null and the
            // header setup below is skipped.
            mTordObject = getIntent().getExtras().getParcelable("tordObject");
            // isInFront becomes true only when the activity is opened from a notification. The two
            // posts make the dare tab refresh and ask listeners of localTordFinishActivity to
            // close.
            if(getIntent().hasExtra("notification")) {
                isInFront = true;
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityUpdateTabDareFragment);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordFinishActivity);
            }
        }
        if(mTordObject != null) {

            notificationManager.cancel(mTordObject.getGameAnswerRateNotification());

            // clear any notifications of this game that may still be visible
            notificationManager.cancel(mTordObject.getInviteResponseNotification());
            notificationManager.cancel(mTordObject.getGameMirroredAnswerBgNotification());
            notificationManager.cancel(mTordObject.getPingNotification1());
            notificationManager.cancel(mTordObject.getPingNotification2());
            notificationManager.cancel(mTordObject.getPingNotification3());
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

            checkActivityStatus();

            String username = mTordObject.getRecipientUsername();
            // Assumes a non-empty recipient username, because substring(0,1) throws on an empty
            // string. Only the first character is upper-cased and the rest is kept as is, so
            // "alex" becomes "Alex".
            username = username.substring(0,1).toUpperCase() + username.substring(1);
            mUsername.setText(username);

            int round = AndroidUtilities.dp(20);
            String resolution = "48_48";
            // Any tablet option above 0 gets the larger avatar radius and image size. The list
            // spacing below distinguishes only options 1 and 2.
            if(AndroidUtilities.getTabletOption() > 0) {
                round = AndroidUtilities.dp(22.5f);
                resolution = "60_60";
            }

            mProfilePhoto.setRoundRadius(round);

            // A top-left pivot makes any scaling of the avatar grow from its corner rather than
            // from its centre.
            mProfilePhoto.setPivotX(0.0f);
            mProfilePhoto.setPivotY(0.0f);

            // When the preference is 1, which is its default, or the profile is not flagged 1, the
            // regular small image is used. The NSFW field is used only for a flagged profile with
            // the preference set to something other than 1.
            String profile = Prefs.getInt("alwaysShowNSFW", 1) == 1 || mTordObject.getRecipientProfileIsNSFW() != 1 ? mTordObject.getRecipientProfileSmall() : mTordObject.getRecipientProfileNSFW();
            mProfilePhoto.setImage(profile, resolution, ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_avatar_placeholder_small));

            // The lives counter is shown only when the lives flag is exactly 1. Otherwise it keeps
            // its layout visibility.
            if(mTordObject.getGameLives() == 1) {
                mIntoLivesText.setVisibility(View.VISIBLE);
                mIntoLivesText.setText(String.valueOf(mTordObject.getAcctIdLivesLeft()));
            }

            mDareText.setText(mTordObject.getGameAskDareText());

            // The paid-profile badge can appear only together with the verified badge.
            if(mTordObject.getRecipientVerified() == 1){
                mVerified.setVisibility(View.VISIBLE);

                if (mTordObject.getRecipientProfileType() == 1) {
                    mPaidProfile.setVisibility(View.VISIBLE);
                }
            }

            if(helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId()))
                mFavorite.setVisibility(View.VISIBLE);

            // The mirrored turn count is used only when both mode and play style are 2. Every
            // other combination shows the traditional count.
            int totalCompletedTurns = (mTordObject.getGameMode() == 2 && mTordObject.getGamePlayStyle() == 2)
                    ? mTordObject.getGameMirroredTotalCompletedTurns()
                    : mTordObject.getGameTraditionalTotalCompletedTurns();
            setRoundProgress(String.valueOf(totalCompletedTurns));

            // Continue stays disabled, with only the spinner visible, while the current time is
            // before the viewing status time and the status is 0. Both times must use the units of
            // AndroidUtilities.getCurrentTime. Nothing in this method turns the button back on.
            if(AndroidUtilities.getCurrentTime() < mTordObject.getGameViewingStatusTime() && mTordObject.getGameViewingStatus() == 0) {
                mProgressContinue.setVisibility(View.VISIBLE);
                mBtnContinueText.setVisibility(View.GONE);
                mBtnContinueIcon.setVisibility(View.GONE);
                mBtnContinueHolder.setEnabled(false);
            }

            if(!TextUtils.isEmpty(mTordObject.getGameReactionMessage()))
                mEditDone.setVisibility(View.VISIBLE);
        }

        // View type 0 fills a whole row of three spans, and view type 1 takes one cell.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // mReactionAdapter is only assigned below. The grid asks for span sizes only once
                // an adapter is attached, so this lookup never runs while the field is still null.
                int viewType = mReactionAdapter.getItemViewType(position);
                switch (viewType) {
                    case 0:
                        return 3;
                    case 1:
                        return 1;
                    default:
                        return -1;
                }
            }
        });
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // The list's own size does not depend on adapter changes. Nested scrolling is off, so the
        // list scrolls with its parent rather than by itself.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);

        // Cell spacing is 45dp on phones, 50dp for tablet option 1 and 65dp for option 2. Any
        // other option value keeps 45dp.
        int space = AndroidUtilities.dp(45);
        if(AndroidUtilities.getTabletOption() == 1) {
            space = AndroidUtilities.dp(50);
        } else if(AndroidUtilities.getTabletOption() == 2) {
            space = AndroidUtilities.dp(65);
        }
        // The first argument is the span count and has to match the 3 spans of the layout manager.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 0, space, true));

        // Reactions and banners are seeded together when no reactions are stored. The list is then
        // fetched again so the adapter sees the new rows.
        List reactionObjects = helper.getReactionObjects();
        if(reactionObjects.size() == 0) {
            initializeReactionObjects();
            initializeReactionBannerObjects();
            reactionObjects = helper.getReactionObjects();
        }

        // This return comes after the layout manager, spacing and any reaction seeding are set up.
        // Without a TordObject the list gets a layout but no adapter, and media loading and the
        // first-run help are skipped.
        if(mTordObject == null) {
            return;
        }

        mReactionAdapter = new ReactionAdapter(this, reactionObjects, false, false, mTordObject.getGameId());
        mReactionAdapter.setListener(this);
        mRecyclerView.setAdapter(mReactionAdapter);

        updateMedia();

        // The general help opens once. The flag is stored after it is shown, so it will not open
        // again on later visits.
        if(!Prefs.getBoolean("userHelpGeneralTordGameFirstTime", false)) {
            onHelpGeneral();
            Prefs.putBoolean("userHelpGeneralTordGameFirstTime", true);
        }

    }

    private void initDrawables() {
        // Create the rounded backgrounds
        Drawable btnCircleDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.fashion_white_85));
        // This is a second instance rather than a reuse of the first, because a Drawable holds
        // state and bounds that would otherwise be shared between mBack and mMore.
        Drawable btnCircleDrawable2 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.fashion_white_85));
        Drawable btnRoundRectDrawable1 = Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(5), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
        Drawable btnRoundRectDrawable2 = Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(8), ContextCompat.getColor(getApplicationContext(), R.color.into_dare_rewind_bg), ContextCompat.getColor(getApplicationContext(), R.color.into_dare_rewind_bg_90));

        // add the drawables to the buttons
        mBack.setBackground(btnCircleDrawable);
        mMore.setBackground(btnCircleDrawable2);
        mSwitch.setBackground(btnRoundRectDrawable1);
        mBtnDareRewind.setBackground(btnRoundRectDrawable2);

    }

    /**
     * The theme depends on the large-text preference and the tablet option. Tablet options 1 and 2
     * resolve to the same tablet_1 styles. Note that the ternaries for tablets test the negated
     * preference.
     */
    private void initProgressDialog() {
        int theme = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tord_large : R.style.into_progress_style_tord;

        if(AndroidUtilities.getTabletOption() == 1) {
            theme = !Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tablet_1_tord : R.style.into_progress_style_tablet_1_tord_large;
        } else if(AndroidUtilities.getTabletOption() == 2) {
            theme = !Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tablet_1_tord : R.style.into_progress_style_tablet_1_tord_large;
        }
        mProgressDialog = new ProgressDialog(this, theme);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_blocking));
        // Not cancellable, so the user cannot dismiss the blocking dialog while it is showing.
        mProgressDialog.setCancelable(false);
    }

    private void initViews() {

        WatchMediaViewer.getInstance().setParentActivity(DareViewingActivity.this, false);

        mHandler = new MyHandler(this);

        mBack = findViewById(R.id.into_back);
        mBack.setOnClickListener((view) -> onBackPressed());
        mSwitch = findViewById(R.id.into_switch);
        mSwitch.setOnClickListener((view) -> showPackages());
        mUsername = findViewById(R.id.into_username);
        findViewById(R.id.into_toolbar).setOnClickListener((view) -> onToolbarClicked());
        mProfilePhoto = findViewById(R.id.into_image);
        mProfilePhoto.setOnClickListener((view) -> onToolbarClicked());
        mIntoLivesText = findViewById(R.id.into_lives_text);
        mRoundProgress = findViewById(R.id.into_round_progress);
        mDareText = findViewById(R.id.into_dare_text);
        mVerified = findViewById(R.id.verified_indicator);
        mFavorite = findViewById(R.id.favorite_indicator);
        mRecyclerView = findViewById(R.id.into_recycler_view);
        mBtnEditHolder = findViewById(R.id.into_btn_edit_holder);
        mBtnEditHolder.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onEditHolderClicked();
            }
        });
        mBtnDareAnswerHolder = findViewById(R.id.into_btn_answer_holder);
        mBtnDareAnswerHolder.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onViewDareClicked();
            }
        });
        mDareAnswerText = findViewById(R.id.into_btn_answer_text);
        mDareAnswerIcon = findViewById(R.id.into_btn_answer_icon);
        mBtnDareRewind = findViewById(R.id.into_btn_rewind);
        mBtnDareRewind.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onRewindClicked();
            }
        });
        mBtnDareRewindText = findViewById(R.id.into_btn_rewind_text);
        mBtnDareRewindIcon = findViewById(R.id.into_btn_rewind_icon);
        mBtnContinueHolder = findViewById(R.id.into_btn_continue_holder);
        mBtnContinueHolder.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onContinueClicked();
            }
        });
        mBtnContinueText = findViewById(R.id.into_btn_continue_text);
        mBtnContinueIcon = findViewById(R.id.into_continue_icon);
        mProgressContinue = findViewById(R.id.into_progress_continue);
        mPaidProfile = findViewById(R.id.into_profile_verified);
        mEditDone = findViewById(R.id.into_edit_done);

        mMore = findViewById(R.id.into_more);
        mMore.setOnClickListener((view) -> onMoreClicked());

        // The explosion overlay is attached to the window of this activity and reports its
        // animation events back here.
        mExplosionField = ExplosionField.attach2Window(this);
        mExplosionField.setmListener(this);

        addDownloadWatcher();

        // Every id registered here stays registered with the shared NotificationCenter until it is
        // removed. Any id added to this list needs a matching removal.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localSubscriptionSuccess);

        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordPinged);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordPingReceived);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordAnswerDareReceived);

        NotificationCenter.getInstance().addObserver(this, NotificationCenter.httpFileDidLoadedDare);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.httpFileDidFailedLoadDare);

        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localDareAnswerViewingPlayed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localDareAnswerViewingRewindFinished);

        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordPaymentCompleted);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordPaymentCompletedReceived);

        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedFailed);

        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordUpdateFavorite);

        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordGameEnded);
        // initData posts this same id when the activity is opened from a notification.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordFinishActivity);

    }

    /**
     * The banner table is filled only when it is empty. The result is four groups of 25 rows with
     * contiguous ids: group 0 is 31–55, group 1 is 56–80, group 2 is 81–105 and group 3 is
     * 106–130, which makes 100 rows in total.
     */
    private void initializeReactionBannerObjects() {

        List<ReactionBannerObject> reactionBannerObjects = helper.getReactionBannerObjects();

        // one-time reset of the stored banners
        if (!Prefs.getBoolean("userUpdateNewPackagesReadyNewPrices13", false)) {
            for (int i = 0; i < reactionBannerObjects.size(); i++) {
                ReactionBannerObject reactionBannerObject = reactionBannerObjects.get(i);
                // Null entries are skipped, so only non-null rows are deleted.
                if(reactionBannerObject != null)
                    helper.deleleReactionBannerObject(reactionBannerObject.getId());
            }
            // The flag is set only after the deletion loop finishes, so if the loop throws, the
            // wipe is tried again on the next call.
            Prefs.putBoolean("userUpdateNewPackagesReadyNewPrices13", true);
        }

        // The count is read again after any wipe rather than reusing the list fetched above. That
        // lets a full wipe lead straight into reseeding.
        if(helper.getReactionBannerObjects().size() == 0) {
            helper.insertReactionBannerObject(0, 31, 0);
            helper.insertReactionBannerObject(0, 32, 0);
            helper.insertReactionBannerObject(0, 33, 0);
            helper.insertReactionBannerObject(0, 34, 0);
            helper.insertReactionBannerObject(0, 35, 0);
            helper.insertReactionBannerObject(0, 36, 0);
            helper.insertReactionBannerObject(0, 37, 0);
            helper.insertReactionBannerObject(0, 38, 0);
            helper.insertReactionBannerObject(0, 39, 0);
            helper.insertReactionBannerObject(0, 40, 0);
            helper.insertReactionBannerObject(0, 41, 0);
            helper.insertReactionBannerObject(0, 42, 0);
            helper.insertReactionBannerObject(0, 43, 0);
            helper.insertReactionBannerObject(0, 44, 0);
            helper.insertReactionBannerObject(0, 45, 0);
            helper.insertReactionBannerObject(0, 46, 0);
            helper.insertReactionBannerObject(0, 47, 0);
            helper.insertReactionBannerObject(0, 48, 0);
            helper.insertReactionBannerObject(0, 49, 0);
            helper.insertReactionBannerObject(0, 50, 0);
            helper.insertReactionBannerObject(0, 51, 0);
            helper.insertReactionBannerObject(0, 52, 0);
            helper.insertReactionBannerObject(0, 53, 0);
            helper.insertReactionBannerObject(0, 54, 0);
            helper.insertReactionBannerObject(0, 55, 0);

            helper.insertReactionBannerObject(1, 56, 0);
            helper.insertReactionBannerObject(1, 57, 0);
            helper.insertReactionBannerObject(1, 58, 0);
            helper.insertReactionBannerObject(1, 59, 0);
            helper.insertReactionBannerObject(1, 60, 0);
            helper.insertReactionBannerObject(1, 61, 0);
            helper.insertReactionBannerObject(1, 62, 0);
            helper.insertReactionBannerObject(1, 63, 0);
            helper.insertReactionBannerObject(1, 64, 0);
            helper.insertReactionBannerObject(1, 65, 0);
            helper.insertReactionBannerObject(1, 66, 0);
            helper.insertReactionBannerObject(1, 67, 0);
            helper.insertReactionBannerObject(1, 68, 0);
            helper.insertReactionBannerObject(1, 69, 0);
            helper.insertReactionBannerObject(1, 70, 0);
            helper.insertReactionBannerObject(1, 71, 0);
            helper.insertReactionBannerObject(1, 72, 0);
            helper.insertReactionBannerObject(1, 73, 0);
            helper.insertReactionBannerObject(1, 74, 0);
            helper.insertReactionBannerObject(1, 75, 0);
            helper.insertReactionBannerObject(1, 76, 0);
            helper.insertReactionBannerObject(1, 77, 0);
            helper.insertReactionBannerObject(1, 78, 0);
            helper.insertReactionBannerObject(1, 79, 0);
            helper.insertReactionBannerObject(1, 80, 0);

            helper.insertReactionBannerObject(2, 81, 0);
            helper.insertReactionBannerObject(2, 82, 0);
            helper.insertReactionBannerObject(2, 83, 0);
            helper.insertReactionBannerObject(2, 84, 0);
            helper.insertReactionBannerObject(2, 85, 0);
            helper.insertReactionBannerObject(2, 86, 0);
            helper.insertReactionBannerObject(2, 87, 0);
            helper.insertReactionBannerObject(2, 88, 0);
            helper.insertReactionBannerObject(2, 89, 0);
            helper.insertReactionBannerObject(2, 90, 0);
            helper.insertReactionBannerObject(2, 91, 0);
            helper.insertReactionBannerObject(2, 92, 0);
            helper.insertReactionBannerObject(2, 93, 0);
            helper.insertReactionBannerObject(2, 94, 0);
            helper.insertReactionBannerObject(2, 95, 0);
            helper.insertReactionBannerObject(2, 96, 0);
            helper.insertReactionBannerObject(2, 97, 0);
            helper.insertReactionBannerObject(2, 98, 0);
            helper.insertReactionBannerObject(2, 99, 0);
            helper.insertReactionBannerObject(2, 100, 0);
            helper.insertReactionBannerObject(2, 101, 0);
            helper.insertReactionBannerObject(2, 102, 0);
            helper.insertReactionBannerObject(2, 103, 0);
            helper.insertReactionBannerObject(2, 104, 0);
            helper.insertReactionBannerObject(2, 105, 0);

            helper.insertReactionBannerObject(3, 106, 0);
            helper.insertReactionBannerObject(3, 107, 0);
            helper.insertReactionBannerObject(3, 108, 0);
            helper.insertReactionBannerObject(3, 109, 0);
            helper.insertReactionBannerObject(3, 110, 0);
            helper.insertReactionBannerObject(3, 111, 0);
            helper.insertReactionBannerObject(3, 112, 0);
            helper.insertReactionBannerObject(3, 113, 0);
            helper.insertReactionBannerObject(3, 114, 0);
            helper.insertReactionBannerObject(3, 115, 0);
            helper.insertReactionBannerObject(3, 116, 0);
            helper.insertReactionBannerObject(3, 117, 0);
            helper.insertReactionBannerObject(3, 118, 0);
            helper.insertReactionBannerObject(3, 119, 0);
            helper.insertReactionBannerObject(3, 120, 0);
            helper.insertReactionBannerObject(3, 121, 0);
            helper.insertReactionBannerObject(3, 122, 0);
            helper.insertReactionBannerObject(3, 123, 0);
            helper.insertReactionBannerObject(3, 124, 0);
            helper.insertReactionBannerObject(3, 125, 0);
            helper.insertReactionBannerObject(3, 126, 0);
            helper.insertReactionBannerObject(3, 127, 0);
            helper.insertReactionBannerObject(3, 128, 0);
            helper.insertReactionBannerObject(3, 129, 0);
            helper.insertReactionBannerObject(3, 130, 0);
        }
    }
}
