package com.jalravio.activities.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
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
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.likebutton.LikeButton;
import com.jalravio.utils.views.likebutton.OnLikeListener;
import com.jalravio.utils.views.viewpager.CirclePageIndicatorProfile;
import java.util.Locale;

public class ViewProfileActivity extends BaseSupportActivity
        implements NotificationCenter.NotificationCenterDelegate,

        ReportDialog.OnCompleteListener, PowersDialog.OnCompleteListener,
        StartOverviewDialog.onStartCompleteListener, CardsMatchDialog.OnCompleteListener {
    public static final String TAG = ViewProfileActivity.class.getSimpleName();


    private DiscoverObject mDiscoverObject;
    private ProgressDialog mProgressDialog;
    private ExpansionLayout mProfileExpand;
    private ConstraintLayout mProfileExpandHolder;
    private ExpansionHeader mExpansionHeader;
    private ConstraintLayout mExpandHeader;
    private ViewPager mPager;
    private ImageView mVerified, mFavorite, mInfoVibe;
    private ImageButton mExtra;
    private LikeButton mSuperLike;
    private CirclePageIndicatorProfile mIndicator;
    private LinearLayout mCountryHolder;
    private View mDareBtn, mChatBtn, mStrike;
    private TextView mUsername, mInfoText, mDareText, mChatText, mBodyTypeTitle, mBodyTypeValue,
            mBodyHeightTitle, mBodyHeightValue, mRelationShipTitle,
            mRelationShipValue, mSexualOrientationTitle, mSexualOrientationValue, mWorkTitle,
            mWorkValue, mMaskedVibeTitle, mMaskedVibeValue, mPlatformGoalTitle, mPlatformGoalValue,
            mStatusText, mSpotsDaresLeft, mSpotsChatsLeft, mThumbPercentage, mLikeBadge,
            mTordActivityStatus;
    private ImageView mThumbBg, mThumbIcon, mStatusIcon;
    private ViewFlipper mTextFlipper;
    private AppCompatImageView mHeaderIndicator;
    private FlagImageView mFlagView;
    private TextView mNewChatMessages;

    private boolean mFontSizeLarge;
    private Vibrator mVibrator;
    private AdView mAdView;

    private void initProgressDialog() {
        int style = mFontSizeLarge ? R.style.into_progress_style_white_large : R.style.into_progress_style_white;
        if (AndroidUtilities.getTabletOption() == 1) {
            if (!mFontSizeLarge) {
                style = R.style.into_progress_style_tablet_1_white;
            } else {
                style = R.style.into_progress_style_tablet_1_white_large;
            }
        } else if (AndroidUtilities.getTabletOption() == 2) {
            if (!mFontSizeLarge) {
                style = R.style.into_progress_style_tablet_1_white;
            } else {
                style = R.style.into_progress_style_tablet_1_white_large;
            }
        }

        // Tablet options 1 and 2 both pick the tablet_1 styles, and any other value keeps the
        // phone style chosen above. The dialog cannot be cancelled with back, so whoever shows it
        // must dismiss it.
        mProgressDialog = new ProgressDialog(this, style);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_blocking));
        mProgressDialog.setCancelable(false);
    }

    private void initViews() {
        // These lock checks run before any view lookup. On an early return every view field stays
        // null and the activity is already finishing.
        if (Prefs.getBoolean("lockedUntilVerified", false)) {
            startActivity(new Intent(getApplicationContext(), LockTillVerifiedActivity.class));
            finish();
            return;
        } else if (Prefs.getBoolean("lockedUntilUpdated", false)) {
            startActivity(new Intent(getApplicationContext(), NewUpdateActivity.class));
            finish();
            return;
        }
        WatchMediaViewer.getInstance().setParentActivity(this, false);

        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        mAdView = (AdView) findViewById(R.id.adView);

        ((ImageButton) findViewById(R.id.into_back)).setOnClickListener(v -> onBackPressed());

        mProfileExpand = (ExpansionLayout) findViewById(R.id.expansionLayout);
        mProfileExpandHolder = (ConstraintLayout) findViewById(R.id.expansionLayoutHolder);
        mExpansionHeader = (ExpansionHeader) findViewById(R.id.expansionHeader);
        mExpandHeader = (ConstraintLayout) findViewById(R.id.into_expand_header);

        mPager = (ViewPager) findViewById(R.id.into_pager);
        mVerified = (ImageView) findViewById(R.id.into_verified);
        mFavorite = (ImageView) findViewById(R.id.into_favorite);
        mUsername = (TextView) findViewById(R.id.into_username);

        mInfoText = (TextView) findViewById(R.id.into_info);
        mInfoVibe = (ImageView) findViewById(R.id.into_info_vibe);

        mExtra = (ImageButton) findViewById(R.id.into_extra);
        mExtra.setOnClickListener(v -> onExtraClicked());

        mSuperLike = (LikeButton) findViewById(R.id.into_action_heart);
        mSuperLike.setExplodingDotColorsInt(ContextCompat.getColor(getApplicationContext(), R.color.into_super_like_primary2), ContextCompat.getColor(getApplicationContext(), R.color.into_super_like_secondary2));
        mSuperLike.setCircleStartColorRes(R.color.into_super_like_primary2);
        mSuperLike.setCircleEndColorRes(R.color.into_super_like_secondary2);
        mSuperLike.setOnLikeListener(new OnLikeListener() {

            @Override
            public void liked(LikeButton likeButton) {
                // Every rejection path below calls setLiked(false) before returning, so the heart
                // never stays filled for a super like that was not sent.
                if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
                    mSuperLike.setLiked(false);
                    showRegisterDialog();
                    return;
                }

                String userEmail = Prefs.getString("userEmail", null);
                if (Prefs.getBoolean("userReadyToVerifyEmail", false)
                        && !TextUtils.isEmpty(userEmail) && !Prefs.getBoolean("userVerifiedEmail", false)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.into_toast_verify_email), Toast.LENGTH_SHORT).show();
                    mSuperLike.setLiked(false);
                    return;
                }

                // Tracked only once the user is registered and past the email check. Later
                // rejections (deleted, blocked, preferences, no coins) are still counted as
                // clicks.
                DareApp.getAmplitude().track("card_super_like_clicked");

                if (helper.hasUserBeenDeleted(mDiscoverObject.getAccountId())) {
                    Toast.makeText(getApplicationContext(), getString(R.string.into_toast_deleted, mDiscoverObject.getUsername()), Toast.LENGTH_SHORT).show();
                    mSuperLike.setLiked(false);
                    return;
                } else if (helper.isUserBlocked(mDiscoverObject.getAccountId())) {
                    onBlockDialog(mDiscoverObject.getUsername(), mDiscoverObject.getAccountId());
                    mSuperLike.setLiked(false);
                    return;
                }

                // This is the viewer's own setting, which defaults to 3 when unset. 0 blocks all
                // likes and 2 allows only favorited profiles. 3 and 4 add a gender or full filter
                // check on the viewer's side. 1 passes with no extra check.
                int preferenceReceiveChats = Prefs.getInt("preferenceReceiveChats", 3);
                if (preferenceReceiveChats == 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.into_toast_receiving_likes), Toast.LENGTH_SHORT).show();
                    mSuperLike.setLiked(false);
                    return;
                } else if (preferenceReceiveChats == 2) {
                    if (!helper.hasBeenFavoritedByYou(mDiscoverObject.getAccountId())) {
                        String username = mDiscoverObject.getUsername();
                        // Capitalises the first letter, for example "alex" becomes "Alex". The
                        // username must be non-empty, or substring throws
                        // StringIndexOutOfBoundsException.
                        username = username.substring(0, 1).toUpperCase() + username.substring(1);
                        Toast.makeText(getApplicationContext(), getString(R.string.into_toast_receiving_favorites_likes, username), Toast.LENGTH_SHORT).show();
                        mSuperLike.setLiked(false);
                        return;
                    }
                }

                if (preferenceReceiveChats == 3) {
                    if (!checkOnlyPreferredGenderYourSide(mDiscoverObject.getUsername(),
                            mDiscoverObject.getGender(), true, 3)) {
                        mSuperLike.setLiked(false);
                        return;
                    }
                } else if (preferenceReceiveChats == 4) {
                    if (!checkOnlyPreferredFilterYourSide(mDiscoverObject.getUsername(),
                            mDiscoverObject.getGender(), mDiscoverObject.getPersonality(), mDiscoverObject.getAge(),
                            true, 3)) {
                        mSuperLike.setLiked(false);
                        return;
                    }
                }

                // 0 = receives nothing, 2 = only from favorites
                if (mDiscoverObject.getReceiveChats() != 0
                        && (mDiscoverObject.getReceiveChats() != 2 || helper.hasUserFavoriteYou(mDiscoverObject.getAccountId()))) {

                    if (mDiscoverObject.getReceiveChats() == 3) {
                        String receiver = mDiscoverObject.getUsername();
                        String receiverGender = mDiscoverObject.getShowGenders();
                        if (!checkOnlyPreferredGender(receiver, receiverGender, true, 1)) {
                            mSuperLike.setLiked(false);
                            return;
                        }
                    } else if (mDiscoverObject.getReceiveChats() == 4) {
                        String receiver = mDiscoverObject.getUsername();
                        String receiverGender = mDiscoverObject.getShowGenders();
                        String receiverPersonality = mDiscoverObject.getShowPersonalities();
                        int receiverMinAge = mDiscoverObject.getPreferenceMinimumAge();
                        int receiverMaxAge = mDiscoverObject.getPreferenceMaximumAge();
                        if (!checkOnlyPreferredFilter(receiver, receiverGender, receiverPersonality,
                                receiverMinAge, receiverMaxAge, true, 1)) {
                            mSuperLike.setLiked(false);
                            return;
                        }
                    }

                    // When this value is 0, super likes are gated behind the powers dialog and no
                    // counter or coins are spent.
                    if (Prefs.getInt("superLikesInstantly1", 0) == 0) {
                        mSuperLike.setLiked(false);
                        // The tag lookup stops a second PowersDialog from stacking when the heart
                        // is tapped again while one is open.
                        if (getSupportFragmentManager().findFragmentByTag(PowersDialog.TAG) == null) {
                            PowersDialog dialog = PowersDialog.newInstance(3);
                            showDialogFragmentSupport(dialog, PowersDialog.TAG);
                        }
                        return;
                    }

                    // Free super likes are used before coins. For example, a counter of 3 becomes
                    // 2 and the badge shows "2", while 1 becomes 0 and the badge is hidden.
                    int superLikeCounter = Prefs.getInt("userFreeLikeCounter", 0);
                    if (superLikeCounter > 0) {
                        superLikeCounter -= 1;
                        Prefs.putInt("userFreeLikeCounter", superLikeCounter);
                        if (superLikeCounter <= 0) {
                            mLikeBadge.setVisibility(View.GONE);
                        } else {
                            mLikeBadge.setText(String.valueOf(superLikeCounter));
                        }
                    } else {
                        // A paid super like costs 5 coins. The balance is lowered locally first
                        // and the same amount is queued for deduction in the background, so 7
                        // coins leave 2.
                        int coins = Prefs.getInt("userCoins", 0);
                        if (coins < 5) {
                            mSuperLike.setLiked(false);
                            if (getSupportFragmentManager().findFragmentByTag(PowersDialog.TAG) == null) {
                                PowersDialog dialog = PowersDialog.newInstance(3);
                                showDialogFragmentSupport(dialog, PowersDialog.TAG);
                            }
                            Toast.makeText(getApplicationContext(), R.string.into_toast_not_enough_coins, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        coins -= 5;
                        Prefs.putInt("userCoins", coins);
                        WorkLauncher.scheduleDeductCredits(5);
                    }

                    // Disabling the button prevents a second super like, and a second charge, for
                    // this profile while the screen is open.
                    mSuperLike.setLiked(true);
                    mSuperLike.setEnabled(false);
                    WorkLauncher.scheduleSuperLike(mDiscoverObject.getAccountId(), true);
                    Toast.makeText(getApplicationContext(), R.string.into_super_like_sent, Toast.LENGTH_LONG).show();
                    return;
                } else {
                    String username = mDiscoverObject.getUsername();
                    username = username.substring(0, 1).toUpperCase() + username.substring(1);
                    // Only 0 or 2 reach this branch, so any value other than 0 shows the favorites
                    // message.
                    Toast.makeText(getApplicationContext(), mDiscoverObject.getReceiveChats() == 0
                            ? getString(R.string.into_toast_receiving_chats_likes, username)
                            : getString(R.string.into_toast_receiving_favorites_likes, username), Toast.LENGTH_SHORT).show();
                }
                mSuperLike.setLiked(false);
            }

            @Override
            public void unLiked(LikeButton likeButton) {
            }
        });

        mIndicator = (CirclePageIndicatorProfile) findViewById(R.id.into_circle);
        mCountryHolder = (LinearLayout) findViewById(R.id.into_country_holder);
        mCountryHolder.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // mFlagView is assigned further down in initViews. This still works because the
                // click can only happen after initViews has finished.
                String iso = mFlagView.getCountryCode();
                if (!TextUtils.isEmpty(iso)) {
                    // An empty language with an upper-cased ISO country code gives a locale whose
                    // getDisplayCountry() returns the country name in the device's default
                    // language, for example "de" giving "Germany" in English.
                    Locale locale = new Locale("", iso.toUpperCase());
                    Toast.makeText(getApplicationContext(), locale.getDisplayCountry(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        mFlagView = (FlagImageView) findViewById(R.id.into_country);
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
        mDareText = (TextView) findViewById(R.id.into_play_dare_text);
        mChatText = (TextView) findViewById(R.id.into_chat_text);

        mMaskedVibeTitle = (TextView) findViewById(R.id.into_profile_vibe);
        mMaskedVibeValue = (TextView) findViewById(R.id.into_profile_vibe_value);
        mPlatformGoalTitle = (TextView) findViewById(R.id.into_profile_goal);
        mPlatformGoalValue = (TextView) findViewById(R.id.into_profile_goal_value);
        mBodyTypeTitle = (TextView) findViewById(R.id.into_profile_body_type);
        mBodyHeightTitle = (TextView) findViewById(R.id.into_profile_body_height);
        mRelationShipTitle = (TextView) findViewById(R.id.into_profile_relationship);
        mSexualOrientationTitle = (TextView) findViewById(R.id.into_profile_sexual_orientation);
        mWorkTitle = (TextView) findViewById(R.id.into_profile_work);
        mBodyTypeValue = (TextView) findViewById(R.id.into_profile_body_type_value);
        mBodyHeightValue = (TextView) findViewById(R.id.into_profile_body_height_value);
        mRelationShipValue = (TextView) findViewById(R.id.into_profile_relationship_value);
        mSexualOrientationValue = (TextView) findViewById(R.id.into_profile_sexual_orientation_value);
        mWorkValue = (TextView) findViewById(R.id.into_profile_work_value);
        mHeaderIndicator = (AppCompatImageView) findViewById(R.id.headerIndicator);
        mNewChatMessages = (TextView) findViewById(R.id.into_new_chat_messages);

        mStatusIcon = (ImageView) findViewById(R.id.into_profile_status_icon);
        mStatusText = (TextView) findViewById(R.id.into_profile_status);

        mSpotsDaresLeft = (TextView) findViewById(R.id.into_play_dare_sub_text);
        mSpotsChatsLeft = (TextView) findViewById(R.id.into_chat_sub_text);

        mThumbBg = (ImageView) findViewById(R.id.into_thumb_bg);
        mThumbIcon = (ImageView) findViewById(R.id.into_thumb);
        mThumbPercentage = (TextView) findViewById(R.id.into_thumb_percentage);

        mTordActivityStatus = (TextView) findViewById(R.id.into_play_dare_sub_text2);
        mTextFlipper = (ViewFlipper) findViewById(R.id.into_text_flipper);

        mLikeBadge = (TextView) findViewById(R.id.into_like_badge);
    }

    /**
     * Returns true only when the viewer has filled in every listed profile field. Otherwise it
     * shows a toast naming the gap, opens EditInfoActivity and returns false. A null
     * mDiscoverObject returns false with no toast.
     */
    private boolean isProfileFilled() {
        if (mDiscoverObject == null) {
            return false;
        }
        // For each of these integer settings, 0 means the field was never filled in. Work counts
        // as missing when it is null or empty.
        int yourGenderPref = Prefs.getInt("userGender", 0);
        int persPref = Prefs.getInt("infoPersonality", 0);
        int sexPref = Prefs.getInt("infoSexuality", 0);
        int bodyTypePref = Prefs.getInt("infoBodyType", 0);
        int relationshipPref = Prefs.getInt("infoRelationship", 0);
        int bodyHeightPref = Prefs.getInt("infoBodyHeight", 0);
        int goalPref = Prefs.getInt("platformGoal", 0);
        String workPref = Prefs.getString("infoWork", null);
        String username = mDiscoverObject.getUsername();
        // The name shown in the toast is the viewed profile's username, not the viewer's. It must
        // be non-empty for substring to work.
        username = username.substring(0, 1).toUpperCase() + username.substring(1);
        int countTotalSelect = 0;
        // selectType ends up holding the last missing field in check order. It is only read when
        // exactly one field is missing, so its final value is then that field.
        int selectType = 0;
        if (persPref == 0) {
            countTotalSelect += 1;
            selectType = 1;
        }
        if (sexPref == 0) {
            countTotalSelect += 1;
            selectType = 2;
        }
        if (yourGenderPref == 0) {
            countTotalSelect += 1;
            selectType = 3;
        }
        if (bodyTypePref == 0) {
            countTotalSelect += 1;
            selectType = 4;
        }
        if (relationshipPref == 0) {
            countTotalSelect += 1;
            selectType = 5;
        }
        if (TextUtils.isEmpty(workPref)) {
            countTotalSelect += 1;
            selectType = 6;
        }
        if (bodyHeightPref == 0) {
            countTotalSelect += 1;
            selectType = 7;
        }
        if (goalPref == 0) {
            countTotalSelect += 1;
            selectType = 8;
        }
        if (countTotalSelect > 0) {
            // With exactly one gap the toast names that field, so a missing work entry alone gives
            // count 1 and type 6, which shows the work message. Two or more gaps show the generic
            // fill_info_more message.
            String msg = countTotalSelect == 1
                    ? selectType == 1 ? getString(R.string.into_fill_info_personality, username)
                    : selectType == 2 ? getString(R.string.into_fill_info_orientation, username)
                    : selectType == 3 ? getString(R.string.into_fill_info_gender, username)
                    : selectType == 4 ? getString(R.string.into_fill_info_body_type, username)
                    : selectType == 5 ? getString(R.string.into_fill_info_relationship, username)
                    : selectType == 6 ? getString(R.string.into_fill_info_work, username)
                    : selectType == 7 ? getString(R.string.into_fill_info_height, username)
                    : getString(R.string.into_fill_info_platform, username)
                    : getString(R.string.into_fill_info_more, username);
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), EditInfoActivity.class));
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            return false;
        }
        return true;
    }
}
