package com.jalravio.activities.ui;
import android.content.Intent;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.github.florent37.expansionpanel.ExpansionHeader;
import com.github.florent37.expansionpanel.ExpansionLayout;
import com.google.android.gms.ads.AdView;
import com.haipq.android.flagkit.FlagImageView;
import com.jalravio.R;
import com.jalravio.activities.base.BaseSupportActivity;
import com.jalravio.app.DareApp;
import com.jalravio.fragments.dialog.CardsMatchDialog;
import com.jalravio.fragments.dialog.PowersDialog;
import com.jalravio.fragments.dialog.ReportDialog;
import com.jalravio.fragments.dialog.StartOverviewDialog;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.objects.DiscoverObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.likebutton.LikeButton;
import com.jalravio.utils.views.likebutton.OnLikeListener;
import com.jalravio.utils.views.viewpager.CirclePageIndicatorProfile;
import com.kennyc.view.MultiStateView;
import java.util.Locale;
import java.util.Objects;

public class ForwardingLinkProfileSiteActivity extends BaseSupportActivity implements NotificationCenter.NotificationCenterDelegate,
        ReportDialog.OnCompleteListener, PowersDialog.OnCompleteListener, StartOverviewDialog.onStartCompleteListener,
        CardsMatchDialog.OnCompleteListener {

    public static final String TAG = ViewProfileActivity.class.getSimpleName();

    private AdView mAdView;
    private Vibrator mVibrator;

    private DiscoverObject mDiscoverObject;

    private Handler mHandler;

    private MultiStateView mMultiState;
    private TextView mErrorDescription;
    private Button mErrorButton;

    private ViewPager mPager;
    private CirclePageIndicatorProfile mIndicator;
    private ImageButton mExtra;
    private ImageView mFavorite;
    private ImageView mVerified;
    private TextView mUsername, mInfoText;

    private LinearLayout mCountryHolder;
    private FlagImageView mFlagView;

    private ExpansionLayout mProfileExpand;
    private ConstraintLayout mProfileExpandHolder, mExpandHeader;
    private ExpansionHeader mExpansionHeader;
    private AppCompatImageView mHeaderIndicator;
    private TextView mPlatformGoalTitle, mPlatformGoalValue;
    private TextView mBodyTypeTitle, mBodyHeightTitle, mRelationShipTitle;
    private TextView mSexualOrientationTitle, mWorkTitle;
    private TextView mBodyTypeValue, mBodyHeightValue, mRelationShipValue;
    private TextView mSexualOrientationValue, mWorkValue;
    private View mStrike;
    private View mDareBtn;
    private View mChatBtn;
    private TextView mDareText;
    private TextView mChatText;
    private TextView mNewChatMessages;
    private ImageView mStatusIcon;
    private TextView mStatusText;
    private TextView mSpotsDaresLeft;
    private TextView mSpotsChatsLeft;
    private ImageView mThumbIcon;
    private ImageView mThumbBg;
    private TextView mThumbPercentage;
    private TextView mTordActivityStatus;
    private ViewFlipper mTextFlipper;
    private LikeButton mSuperLike;

    //Error button: close when it offers okay/intro, otherwise reload the link data
    private final View.OnClickListener onRetry = view -> {
        // The label currently on the error button decides the action. The okay and intro labels
        // close the screen, and any other label retries loading the link data.
        if (mErrorButton.getText().toString().equals(getString(R.string.into_btn_okay))) {
            finish();
            return;
        }
        if (mErrorButton.getText().toString().equals(getString(R.string.into_btn_intro))) {
            finish();
            return;
        }
        initLinkData();
    };

    private void initViews() {
        // Both lock checks run before any view lookup or observer registration, so an activity
        // that is about to finish never registers with NotificationCenter or touches the layout.
        // The verification lock is checked first and wins when both flags are set.
        if (Prefs.getBoolean("lockedUntilVerified", false)) {
            startActivity(new Intent(getApplicationContext(),
                    LockTillVerifiedActivity.class));
            finish();
            return;
        }
        if (Prefs.getBoolean("lockedUntilUpdated", false)) {
            startActivity(new Intent(getApplicationContext(),
                    NewUpdateActivity.class));
            finish();
            return;
        }
        // The handler is created only after the lock checks, so it exists only for an activity
        // that stays open.
        mHandler = new MyHandler(ForwardingLinkProfileSiteActivity.this);
        WatchMediaViewer.getInstance().setParentActivity(ForwardingLinkProfileSiteActivity.this, false);

        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        //Ad view.
        mAdView = findViewById(R.id.adView);

        //Set up multi-state view
        mMultiState = findViewById(R.id.into_multi_state);
        // requireNonNull makes a layout without an ERROR state view fail here at setup, instead of
        // later when the error text or button is first used.
        mErrorDescription = Objects.requireNonNull(mMultiState.getView(MultiStateView.ViewState.ERROR))
                .findViewById(R.id.into_desc_error);
        mErrorButton = Objects.requireNonNull(mMultiState.getView(MultiStateView.ViewState.ERROR))
                .findViewById(R.id.into_btn_error);
        mErrorButton.setOnClickListener(onRetry);

        //Set back button
        ImageButton mBack = findViewById(R.id.into_back);
        mBack.setOnClickListener(view -> onBackPressed());

        mProfileExpand = findViewById(R.id.expansionLayout);
        mProfileExpandHolder = findViewById(R.id.expansionLayoutHolder);

        mExpansionHeader = findViewById(R.id.expansionHeader);
        mExpandHeader = findViewById(R.id.into_expand_header);

        //Set up viewPager.
        mPager = findViewById(R.id.into_pager);

        //verified and favorite icon
        mVerified = findViewById(R.id.into_verified);
        mFavorite = findViewById(R.id.into_favorite);

        //Username and info text.
        mUsername = findViewById(R.id.into_username);
        mInfoText = findViewById(R.id.into_info);

        //Set up extra option icon and buttons
        mExtra = findViewById(R.id.into_extra);
        mExtra.setOnClickListener(view -> {
            onExtraClicked();
        });
        // initSuperLike
        mSuperLike = findViewById(R.id.into_action_heart);
        mSuperLike.setExplodingDotColorsInt(
                ContextCompat.getColor(getApplicationContext(), R.color.into_super_like_primary2),
                ContextCompat.getColor(getApplicationContext(), R.color.into_super_like_secondary2));
        mSuperLike.setCircleStartColorRes(R.color.into_super_like_primary2);
        mSuperLike.setCircleEndColorRes(R.color.into_super_like_secondary2);
        mSuperLike.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                // Check to ensure only registered users
                String userKey = Prefs.getString("userKey", null);
                // Both null and "" count as unregistered, since either default lands here.
                if (TextUtils.isEmpty(userKey)) {
                    // Every rejection path resets the heart, because the LikeButton has already
                    // switched itself to liked before this callback runs.
                    mSuperLike.setLiked(false);
                    //dialog
                    showRegisterDialog();
                    return;
                }

                //Check to verify email(if active)
                String userEmail = Prefs.getString("userEmail", null);
                // The email gate applies only when all three hold: verification is active, an
                // email is stored, and it is not yet verified. If the email is unknown, the like
                // is let through.
                if (Prefs.getBoolean("userReadyToVerifyEmail", false)
                        && !TextUtils.isEmpty(userEmail)
                        && !Prefs.getBoolean("userVerifiedEmail", false)) {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.into_toast_verify_email), Toast.LENGTH_SHORT).show();
                    mSuperLike.setLiked(false);
                    return;
                }

                // The event is tracked only after the registration and email gates pass. Clicks
                // that then fail the shop, coin or preference checks are still counted.
                DareApp.getAmplitude().track("card_super_like_clicked");

                //Check if superlikesInstantly1 = 0, if so then go to shop.
                int superLikesInstantly1 = Prefs.getInt("superLikesInstantly1", 0);
                // With no instant super likes available, the shop dialog opens instead of spending
                // coins.
                if (superLikesInstantly1 == 0) {
                    mSuperLike.setLiked(false);

                    FragmentManager fm = getSupportFragmentManager();
                    // The tag lookup keeps repeated taps from stacking several PowersDialog
                    // instances.
                    if (fm.findFragmentByTag(PowersDialog.TAG) == null) {
                        PowersDialog dialog = PowersDialog.newInstance(3);
                        showDialogFragmentSupport(dialog, PowersDialog.TAG);
                    }
                    return;
                }

                //Check number of coins, if less than 5. Toast error and show dialog.
                int userCoins = Prefs.getInt("userCoins", 0);
                // A super like costs 5 coins. With 4 coins the user gets both the shop dialog and
                // a toast, and nothing is sent.
                if (userCoins < 5) {
                    mSuperLike.setLiked(false);

                    FragmentManager fm = getSupportFragmentManager();
                    if (fm.findFragmentByTag(PowersDialog.TAG) == null) {
                        PowersDialog dialog = PowersDialog.newInstance(3);
                        showDialogFragmentSupport(dialog, PowersDialog.TAG);
                    }
                    Toast.makeText(getApplicationContext(),
                            R.string.into_toast_not_enough_coins, Toast.LENGTH_SHORT).show();
                    return;
                }

                //Check if this user has been deleted.
                if (helper.hasUserBeenDeleted(mDiscoverObject.getAccountId())) {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.into_toast_deleted, mDiscoverObject.getUsername()),
                            Toast.LENGTH_SHORT).show();
                    mSuperLike.setLiked(false);
                    return;
                }

                //Check if user has been blocked, if so don't allow.
                if (helper.isUserBlocked(mDiscoverObject.getAccountId())) {
                    // The heart is reset after the block dialog is shown, the reverse of the order
                    // used on the other rejection paths.
                    onBlockDialog(mDiscoverObject.getUsername(), mDiscoverObject.getAccountId());
                    mSuperLike.setLiked(false);
                    return;
                }

                //Check what the users preference is. Then act according.
                int preferenceFilter = Prefs.getInt("preferenceReceiveChats", 3);
                if (preferenceFilter == 0) {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.into_toast_receiving_likes), Toast.LENGTH_SHORT).show();
                    mSuperLike.setLiked(false);
                    return;
                }
                //Here we check if preference is favorites only and this user has not been favorited, if so return.
                else if (preferenceFilter == 2 && !helper.hasBeenFavoritedByYou(mDiscoverObject.getAccountId())) {
                    //Capitalize the username
                    String name = mDiscoverObject.getUsername();
                    // This capitalizes only the first character, for example "alex" becomes
                    // "Alex". It assumes a non-empty username, because substring(0, 1) throws on
                    // an empty string.
                    String editedName = name.substring(0, 1).toUpperCase() + name.substring(1);
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.into_toast_receiving_favorites_likes, editedName),
                            Toast.LENGTH_SHORT).show();
                    mSuperLike.setLiked(false);
                    return;
                }
                // Check preference for just your preferred gender
                else if (preferenceFilter == 3) {
                    // Your own side is checked first. Only if it allows the like is the other
                    // user's setting checked below.
                    if (!checkOnlyPreferredGenderYourSide(mDiscoverObject.getUsername(),
                            mDiscoverObject.getGender(), true, 3)) {
                        mSuperLike.setLiked(false);
                        return;
                    }
                }
                // check for specific filter you have set
                else if (preferenceFilter == 4) {
                    if (!checkOnlyPreferredFilterYourSide(mDiscoverObject.getUsername(),
                            mDiscoverObject.getGender(), mDiscoverObject.getPersonality(),
                            mDiscoverObject.getAge(), true, 3)) {
                        mSuperLike.setLiked(false);
                        return;
                    }
                }

                //Check what this user's preference is. Then act according.
                if (mDiscoverObject.getReceiveChats() == 0 || mDiscoverObject.getReceiveChats() == 2
                        && !helper.hasUserFavoriteYou(mDiscoverObject.getAccountId())) {
                    String name = mDiscoverObject.getUsername();
                    String editedName = name.substring(0, 1).toUpperCase() + name.substring(1);
                    Toast.makeText(getApplicationContext(),
                            mDiscoverObject.getReceiveChats() == 0 ?
                                    getString(R.string.into_toast_receiving_chats_likes, editedName) :
                                    getString(R.string.into_toast_receiving_favorites_likes, editedName),
                            Toast.LENGTH_SHORT).show();
                    mSuperLike.setLiked(false);
                    return;
                }
                // Check preference of just what gender they prefer
                else if (mDiscoverObject.getReceiveChats() == 3) {
                    if (!checkOnlyPreferredGender(mDiscoverObject.getUsername(),
                            mDiscoverObject.getShowGenders(), true, 1)) {
                        mSuperLike.setLiked(false);
                        return;
                    }
                }
                else if (mDiscoverObject.getReceiveChats() == 4) {
                    if (!checkOnlyPreferredFilter(mDiscoverObject.getUsername(),
                            mDiscoverObject.getShowGenders(), mDiscoverObject.getShowPersonalities(),
                            mDiscoverObject.getPreferenceMinimumAge(),
                            mDiscoverObject.getPreferenceMaximumAge(), true, 1)) {
                        mSuperLike.setLiked(false);
                        return;
                    }
                }

                //Check if superlikesInstantly1 = 0, if so then go to shop.
                superLikesInstantly1 = Prefs.getInt("superLikesInstantly1", 0);
                if (superLikesInstantly1 == 0) {
                    FragmentManager fm = getSupportFragmentManager();
                    if (fm.findFragmentByTag(PowersDialog.TAG) == null) {
                        PowersDialog dialog = PowersDialog.newInstance(3);
                        showDialogFragmentSupport(dialog, PowersDialog.TAG);
                    }
                    return;
                }

                //Here use an instant, upload right away and use coin.
                Prefs.putInt("userCoins", (userCoins - 5));
                WorkLauncher.scheduleDeductCredits(5);
                mSuperLike.setLiked(true);
                // The button is disabled once sent, so a second tap cannot send another super like
                // and charge 5 more coins.
                mSuperLike.setEnabled(false);
                WorkLauncher.scheduleSuperLike(mDiscoverObject.getAccountId(), true);
                Toast.makeText(getApplicationContext(), R.string.into_super_like_sent,
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void unLiked(LikeButton likeButton) {

            }
        });

        mIndicator = findViewById(R.id.into_circle);

        mCountryHolder = findViewById(R.id.into_country_holder);
        // mFlagView is assigned further down. That is fine because the listener reads it only when
        // clicked, after initViews has finished.
        mCountryHolder.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                //We want to show a little toast with the country name of this card.
                String code = mFlagView.getCountryCode();
                // Nothing is shown when the flag has no country code.
                if (!TextUtils.isEmpty(code)) {
                    // A country-only Locale turns the flag's code into a display name in the
                    // device language, for example "de" becomes "DE" and shows as "Germany" in
                    // English. Upper-casing keeps lower-case codes from the flag view matching.
                    Locale local = new Locale("", code.toUpperCase());
                    Toast.makeText(getApplicationContext(),
                            local.getDisplayCountry(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        mFlagView = findViewById(R.id.into_country);

        mDareBtn = findViewById(R.id.into_play_dare);
        mDareBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onDareClicked();
            }
        });
        mChatBtn = findViewById(R.id.into_chat);
        mChatBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onChatClicked();
            }
        });

        mStrike = findViewById(R.id.into_strike);
        mDareText = findViewById(R.id.into_play_dare_text);
        mChatText = findViewById(R.id.into_chat_text);

        //Expandable profile
        mPlatformGoalTitle = findViewById(R.id.into_profile_goal);
        mPlatformGoalValue = findViewById(R.id.into_profile_goal_value);
        mBodyTypeTitle = findViewById(R.id.into_profile_body_type);
        mBodyHeightTitle = findViewById(R.id.into_profile_body_height);
        mRelationShipTitle = findViewById(R.id.into_profile_relationship);
        mSexualOrientationTitle = findViewById(R.id.into_profile_sexual_orientation);
        mWorkTitle = findViewById(R.id.into_profile_work);
        mBodyTypeValue = findViewById(R.id.into_profile_body_type_value);
        mBodyHeightValue = findViewById(R.id.into_profile_body_height_value);
        mRelationShipValue = findViewById(R.id.into_profile_relationship_value);
        mSexualOrientationValue = findViewById(R.id.into_profile_sexual_orientation_value);
        mWorkValue = findViewById(R.id.into_profile_work_value);

        mHeaderIndicator = findViewById(R.id.headerIndicator);

        mNewChatMessages = findViewById(R.id.into_new_chat_messages);
        mStatusIcon = findViewById(R.id.into_profile_status_icon);
        mStatusText = findViewById(R.id.into_profile_status);
        mSpotsDaresLeft = findViewById(R.id.into_play_dare_sub_text);
        mSpotsChatsLeft = findViewById(R.id.into_chat_sub_text);
        mThumbBg = findViewById(R.id.into_thumb_bg);
        mThumbIcon = findViewById(R.id.into_thumb);
        mThumbPercentage = findViewById(R.id.into_thumb_percentage);
        mTordActivityStatus = findViewById(R.id.into_play_dare_sub_text2);
        mTextFlipper = findViewById(R.id.into_text_flipper);

        // Observers are registered last, only after both lock checks passed. Each event named here
        // is delivered to this activity as a NotificationCenterDelegate.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUserKeyChanged);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.paidStartChatRequestSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.paidStartChatRequestFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localSubscriptionSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.updateReportUserSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.updateReportUserFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.updateNewChatMessagesCount);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateProfileInformationDiscover);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateProfileFavoriteStatus);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordInviteSentSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localSuperLikeMatched);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localChatSpotTaken);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordSpotTaken);
    }
}
