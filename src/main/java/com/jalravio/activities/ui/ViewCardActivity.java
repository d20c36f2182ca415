/*
 * Shows one discovery card full screen and lets the user like, dislike or super like it, reveal
 * the masked personality, report the profile, and page through up to four profile pictures.
 * onCreate picks a layout, binds views and listeners in initViews, then fills them from the
 * DiscoverObject in initData, so every view must be bound before data is applied. State is shared
 * through Prefs keys (subscription flag, coin balance, free-use counters, swipe count and timeout,
 * NSFW preference) and through NotificationCenter posts that tell the card list what changed on
 * this card. Paid actions spend a free counter or deduct coins locally, schedule the matching job
 * through WorkLauncher, and PowersDialog choices come back through onPowerComplete.
 */
package com.jalravio.activities.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Fade;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.haipq.android.flagkit.FlagImageView;
import com.jalravio.R;
import com.jalravio.activities.base.BaseSupportActivity;
import com.jalravio.activities.login.LoginActivity;
import com.jalravio.activities.register.LaunchActivity;
import com.jalravio.app.DareApp;
import com.jalravio.fragments.dialog.MaskVibesDialog;
import com.jalravio.fragments.dialog.PowersDialog;
import com.jalravio.fragments.dialog.ReportDialog;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.objects.DiscoverObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.ads.TemplateView;
import com.jalravio.utils.typeface.SpannableBuilder;
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.likebutton.LikeButton;
import com.jalravio.utils.views.likebutton.OnLikeListener;
import com.jalravio.utils.views.story.StoriesProgressView;
import com.jalravio.utils.views.tagview.TagContainerLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Registers as a NotificationCenter delegate for interest and user-key updates, and receives the
 * completion callbacks of ReportDialog and PowersDialog.
 */
public class ViewCardActivity extends BaseSupportActivity implements NotificationCenter.NotificationCenterDelegate, ReportDialog.OnCompleteListener, PowersDialog.OnCompleteListener {

    /**
     * Log tag, used by onPowerComplete.
     */
    public static final String TAG = "ViewCardActivity";

    private AppCompatImageButton mBack, mLike, mDisLike;
    /**
     * The visibility of these Lottie views doubles as the "out of swipes" flag: onSwipesEmpty
     * shows them, onSwipesFilled hides them, and the like and dislike handlers read it to decide
     * which of the two to call.
     */
    private LottieAnimationView mLikeAnimation, mDisLikeAnimation;
    /**
     * mMaskBadge shows the remaining free personality reveals from "userFreeVibesCounter";
     * mLikeBadge shows the remaining free super likes from "userFreeLikeCounter".
     */
    private TextView mMaskBadge, mLikeBadge;
    private LikeButton mSuperLike;
    /**
     * Made a square as wide as the screen in initData, with square corners and a top-left pivot
     * set at the end of initViews.
     */
    private BackupImageView mProfileImage;
    private TextView mGender;
    private TextView mComma;
    private TextView mUsername;
    private TextView mAge;
    private ImageView mVerified;
    private FlagImageView mCountry;
    private LinearLayout mCountryHolder;
    private AppCompatImageView mCountryIcon;
    private TextView mCountryText;
    private TextView mPlatformGoal;
    private AppCompatImageView mPlatformGoalIcon;
    private TextView mInterestsTitle;
    private AppCompatImageView mWorkIcon;
    private TextView mWorkText;
    private TextView mAboutMeTitle;
    private TextView mBioText;
    private AppCompatImageView mMaskPersonality;
    private ImageView mNsfw;
    private TextView mReportText;
    private TagContainerLayout mTagContainerLayout;
    private TagContainerLayout mTagContainerLayoutAboutMe;
    /**
     * mLeft and mRight are tap zones that page the picture backward and forward; mMaskBg is the
     * circular button behind the personality icon that starts a reveal.
     */
    private View mLeft, mRight, mMaskBg;
    /**
     * Segmented page indicator, shown only when the card has more than one picture.
     */
    private StoriesProgressView mProgressView;
    private TemplateView mTemplate;
    /**
     * Kept so that a localUserKeyChanged notification can dismiss the sheet while it is showing.
     */
    private BottomSheet mRegisterSheet;

    /**
     * Screen width in pixels, used for both the width and the height of the picture.
     */
    private int mWidth;
    /**
     * Picture count from getStoryLength; paging keeps mCurrentPage between 0 and mStoryLength - 1,
     * and a count of 1 disables paging.
     */
    private int mStoryLength;
    /**
     * Index of the shown picture: 0 is the main picture and 1 to 3 the extra pictures. Saved in
     * instance state and written back to the card in onStop.
     */
    private int mCurrentPage;

    /**
     * Own interests split from the "userInterests" pref; rebuilt whenever localInterestsUpdated
     * arrives.
     */
    private ArrayList mOwnInterestList;
    /**
     * The card being shown. It is changed in place (personality status, NSFW flags, current page)
     * and then reposted so the list can pick up the change.
     */
    private DiscoverObject mDiscoverObject;

    /**
     * Failed load attempts for the current rewarded-ad request; reset to 0 on success or after the
     * second failure.
     */
    private int isVideoRetries = 0;
    /**
     * True while a rewarded ad is loading, so a second tap shows a toast instead of starting
     * another load.
     */
    private boolean isVideoAdLoading = false;

    /**
     * True when the card was opened from the admirers list; it routes like and dislike to the
     * admirer jobs and notifications and locks the super like button.
     */
    private boolean fromAdmirers = false;

    /**
     * Builds the screen in a fixed order: window setup, layout, views and listeners, card data,
     * then ads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Colors the navigation bar black before the activity is created.
        AndroidUtilities.setNavigationBarColor(this, R.color.black);

        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView; requesting them after content
        // is added makes the platform throw.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        // Enter and exit both use a 50 ms fade.
        getWindow().setEnterTransition(new Fade().setDuration(50));
        getWindow().setExitTransition(new Fade().setDuration(50));

        int contentView;
        // The large-text preference selects the larger layout. Both layouts must contain the same
        // view ids, because initViews looks every view up by id.
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            contentView = R.layout.activity_view_card_large;
        } else {
            contentView = R.layout.activity_view_card;
        }
        // Content is set before initViews, which relies on findViewById finding the inflated
        // views.
        setContentView(contentView);

        // Setup views.
        initViews();

        // Init data.
        initData(savedInstanceState);

        // Init ads.
        initAds();
    }

    /**
     * Keeps the native ad template hidden; the rewarded ads in showRewardedAd are loaded on their
     * own and do not use this view.
     */
    private void initAds() {
        mTemplate.setVisibility(View.GONE);
    }

    /**
     * Reads the card, start page and admirer flag, then fills every section from mDiscoverObject
     * and Prefs. It writes into fields bound by initViews, so it must run after that method.
     */
    private void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            // The "object" extra carries the parcelable card; "page" is the picture to open on and
            // defaults to 0. The saved-state keys in onSaveInstanceState use the same names.
            mDiscoverObject = getIntent().getParcelableExtra("object");
            // fromAdmirers keeps its default false unless the extra is present.
            if (getIntent().hasExtra("fromAdmirers")) {
                fromAdmirers = getIntent().getBooleanExtra("fromAdmirers", false);
            }
            mCurrentPage = getIntent().getIntExtra("page", 0);
        } else if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }

        // Profile Image.
        mWidth = AndroidUtilities.displaySize.x;
        // Both sides are set to the screen width, so on a 1080 px wide screen the picture is 1080
        // × 1080 px.
        mProfileImage.getLayoutParams().width = mWidth;
        mProfileImage.getLayoutParams().height = mWidth;
        mProfileImage.requestLayout();

        // Stories.
        mStoryLength = mDiscoverObject.getStoryLength();
        // With two or more pictures the indicator gets the count and marks the start page; with
        // one or none it is hidden.
        if (mStoryLength > 1) {
            mProgressView.setStoriesCount(mStoryLength);
            mProgressView.setVisibility(View.VISIBLE);
            mProgressView.setProfilePicturePage(mCurrentPage);
        } else {
            mProgressView.setVisibility(View.GONE);
        }

        // NSFW rule used throughout the class: when the "alwaysShowNSFW" pref is anything other
        // than 1 (the default is 1) and the picture's flag is 1, the NSFW variant URL is loaded
        // and the overlay is shown. For example, pref 0 with flag 1 gives the NSFW URL and a
        // visible overlay, while pref 1 always gives the plain URL.
        String url = mDiscoverObject.getProfilePicture();
        if (Prefs.getInt("alwaysShowNSFW", 1) != 1 && mDiscoverObject.getProfilePictureIsNSFW() == 1) {
            url = mDiscoverObject.getProfilePictureNSFW();
        }
        boolean isNSFW = Prefs.getInt("alwaysShowNSFW", 1) != 1 && mDiscoverObject.getProfilePictureIsNSFW() == 1;
        // Pages 1 to 3 replace the page-0 choice with the matching extra picture under the same
        // rule; any other page keeps the main picture.
        if (mCurrentPage == 1) {
            url = mDiscoverObject.getUserProfilePictureExtra1();
            if (Prefs.getInt("alwaysShowNSFW", 1) != 1 && mDiscoverObject.getUserProfilePictureExtra1IsNSFW() == 1) {
                url = mDiscoverObject.getUserProfilePictureExtra1NSFW();
            }
            isNSFW = Prefs.getInt("alwaysShowNSFW", 1) != 1 && mDiscoverObject.getUserProfilePictureExtra1IsNSFW() == 1;
        } else if (mCurrentPage == 2) {
            url = mDiscoverObject.getUserProfilePictureExtra2();
            if (Prefs.getInt("alwaysShowNSFW", 1) != 1 && mDiscoverObject.getUserProfilePictureExtra2IsNSFW() == 1) {
                url = mDiscoverObject.getUserProfilePictureExtra2NSFW();
            }
            isNSFW = Prefs.getInt("alwaysShowNSFW", 1) != 1 && mDiscoverObject.getUserProfilePictureExtra2IsNSFW() == 1;
        } else if (mCurrentPage == 3) {
            url = mDiscoverObject.getUserProfilePictureExtra3();
            if (Prefs.getInt("alwaysShowNSFW", 1) != 1 && mDiscoverObject.getUserProfilePictureExtra3IsNSFW() == 1) {
                url = mDiscoverObject.getUserProfilePictureExtra3NSFW();
            }
            isNSFW = Prefs.getInt("alwaysShowNSFW", 1) != 1 && mDiscoverObject.getUserProfilePictureExtra3IsNSFW() == 1;
        }

        // Loads the URL with the "640_640" size string and shows the square avatar drawable as the
        // placeholder.
        mProfileImage.setImage(url, "640_640", ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_ic_square_avatar));

        // The overlay follows the same NSFW decision that chose the URL.
        mNsfw.setVisibility(isNSFW ? (View.VISIBLE) : (View.GONE));

        // A super like already sent is shown as liked and the button is disabled, so it cannot be
        // sent twice.
        mSuperLike.setLiked(mDiscoverObject.getCardsSuperLikeSent() == 1);
        mSuperLike.setEnabled(mDiscoverObject.getCardsSuperLikeSent() != 1);

        // Cards opened from the admirers list always show the super like as liked and disabled.
        if (fromAdmirers) {
            mSuperLike.setLiked(true);
            mSuperLike.setEnabled(false);
        }

        // Personality.
        int personality = mDiscoverObject.getPersonality();
        // Subscribers see the personality icon for codes 1 to 4. The gender label is moved to make
        // room: 40 dp left and 50 dp top on tablets, 20 dp and 30 dp on phones.
        if (Prefs.getBoolean("userSubscriptionActive", false)) {
            setMargin(mGender, AndroidUtilities.getTabletOption() > 0 ? AndroidUtilities.dp(40) : AndroidUtilities.dp(20), AndroidUtilities.getTabletOption() > 0 ? AndroidUtilities.dp(50) : AndroidUtilities.dp(30));
            // Codes 1 to 4 map to masked_standard_0 through masked_standard_3; any other code
            // hides the mask button, the icon and the badge.
            switch (personality) {
                case 1:
                    mMaskBg.setVisibility(View.VISIBLE);
                    mMaskPersonality.setVisibility(View.VISIBLE);
                    mMaskPersonality.setImageResource(R.drawable.into_ic_masked_standard_0);
                    break;
                case 2:
                    mMaskBg.setVisibility(View.VISIBLE);
                    mMaskPersonality.setVisibility(View.VISIBLE);
                    mMaskPersonality.setImageResource(R.drawable.into_ic_masked_standard_1);
                    break;
                case 3:
                    mMaskBg.setVisibility(View.VISIBLE);
                    mMaskPersonality.setVisibility(View.VISIBLE);
                    mMaskPersonality.setImageResource(R.drawable.into_ic_masked_standard_2);
                    break;
                case 4:
                    mMaskBg.setVisibility(View.VISIBLE);
                    mMaskPersonality.setVisibility(View.VISIBLE);
                    mMaskPersonality.setImageResource(R.drawable.into_ic_masked_standard_3);
                    break;
                default:
                    mMaskBg.setVisibility(View.GONE);
                    mMaskPersonality.setVisibility(View.GONE);
                    mMaskBadge.setVisibility(View.GONE);
                    break;
            }
        } else {
            // Non-subscribers: code 0 hides the mask entirely; status 2 means the personality was
            // already revealed and uses the same mapping as subscribers; any other status shows
            // the question-mark mask as the reveal button.
            if (mDiscoverObject.getPersonality() == 0) {
                mMaskBg.setVisibility(View.GONE);
                mMaskPersonality.setVisibility(View.GONE);
                mMaskBadge.setVisibility(View.GONE);
            } else {
                if (mDiscoverObject.getPersonalityStatus() == 2) {
                    // Everything is hidden first, and the switch below shows it again only for
                    // codes 1 to 4.
                    mMaskBg.setVisibility(View.GONE);
                    mMaskPersonality.setVisibility(View.GONE);
                    mMaskBadge.setVisibility(View.GONE);
                    setMargin(mGender, AndroidUtilities.getTabletOption() > 0 ? AndroidUtilities.dp(40) : AndroidUtilities.dp(20), AndroidUtilities.getTabletOption() > 0 ? AndroidUtilities.dp(50) : AndroidUtilities.dp(30));
                    switch (personality) {
                        case 1:
                            mMaskBg.setVisibility(View.VISIBLE);
                            mMaskPersonality.setVisibility(View.VISIBLE);
                            mMaskPersonality.setImageResource(R.drawable.into_ic_masked_standard_0);
                            break;
                        case 2:
                            mMaskBg.setVisibility(View.VISIBLE);
                            mMaskPersonality.setVisibility(View.VISIBLE);
                            mMaskPersonality.setImageResource(R.drawable.into_ic_masked_standard_1);
                            break;
                        case 3:
                            mMaskBg.setVisibility(View.VISIBLE);
                            mMaskPersonality.setVisibility(View.VISIBLE);
                            mMaskPersonality.setImageResource(R.drawable.into_ic_masked_standard_2);
                            break;
                        case 4:
                            mMaskBg.setVisibility(View.VISIBLE);
                            mMaskPersonality.setVisibility(View.VISIBLE);
                            mMaskPersonality.setImageResource(R.drawable.into_ic_masked_standard_3);
                            break;
                        default:
                            mMaskBg.setVisibility(View.GONE);
                            mMaskPersonality.setVisibility(View.GONE);
                            mMaskBadge.setVisibility(View.GONE);
                            break;
                    }
                } else {
                    mMaskBg.setVisibility(View.VISIBLE);
                    // Removes any tint, so the question-mark drawable is drawn in its own colors.
                    mMaskPersonality.clearColorFilter();
                    mMaskPersonality.setVisibility(View.VISIBLE);
                    mMaskPersonality.setImageResource(R.drawable.into_ic_masked_question);
                    // The question-mark state uses a slightly larger top margin: 56 dp on tablets,
                    // 36 dp on phones.
                    setMargin(mGender, AndroidUtilities.getTabletOption() > 0 ? AndroidUtilities.dp(40) : AndroidUtilities.dp(20), AndroidUtilities.getTabletOption() > 0 ? AndroidUtilities.dp(56) : AndroidUtilities.dp(36));
                }
            }
        }

        // Platform mode.
        int platformGoal = mDiscoverObject.getPlatformGoal();
        // Goals 0 and 6 hide the goal row. Goals 1 to 5 set their own text and icon, and any other
        // value leaves the row visible with whatever the layout sets.
        mPlatformGoal.setVisibility(platformGoal == 0 || platformGoal == 6 ? View.GONE : View.VISIBLE);
        mPlatformGoalIcon.setVisibility(platformGoal == 0 || platformGoal == 6 ? View.GONE : View.VISIBLE);
        if (platformGoal == 1) {
            mPlatformGoal.setText(getString(R.string.into_platform_goal_looking_for_1));
            mPlatformGoalIcon.setImageResource(R.drawable.into_ic_goal_1);
        } else if (platformGoal == 2) {
            mPlatformGoal.setText(getString(R.string.into_platform_goal_looking_for_2));
            mPlatformGoalIcon.setImageResource(R.drawable.into_ic_goal_2);
        } else if (platformGoal == 3) {
            mPlatformGoal.setText(getString(R.string.into_platform_goal_looking_for_3));
            mPlatformGoalIcon.setImageResource(R.drawable.into_ic_goal_3);
        } else if (platformGoal == 4) {
            mPlatformGoal.setText(getString(R.string.into_platform_goal_looking_for_4));
            mPlatformGoalIcon.setImageResource(R.drawable.into_ic_goal_4);
        } else if (platformGoal == 5) {
            mPlatformGoal.setText(getString(R.string.into_platform_goal_looking_for_5));
            mPlatformGoalIcon.setImageResource(R.drawable.into_ic_goal_5);
        }

        // Basic information.
        int gender = mDiscoverObject.getGender();
        int color;
        // Gender sets the label color: 2 and 4 share one color, 5 and 6 use the info text color,
        // and every other value, including 1 and 3, uses the remaining color.
        if (gender == 2 || gender == 4) {
            color = ContextCompat.getColor(getApplicationContext(), R.color.into_destroy_info_gender_w);
        } else if (gender == 5 || gender == 6) {
            color = ContextCompat.getColor(getApplicationContext(), R.color.into_destroy_info_text);
        } else {
            color = ContextCompat.getColor(getApplicationContext(), R.color.into_destroy_info_gender_m);
        }
        String genderString;
        // Codes 1 to 4 have their own labels; every other code shows the "other" label.
        if (gender == 1) {
            genderString = getString(R.string.into_gender_male);
        } else if (gender == 2) {
            genderString = getString(R.string.into_gender_female);
        } else if (gender == 3) {
            genderString = getString(R.string.into_gender_trans_male);
        } else if (gender == 4) {
            genderString = getString(R.string.into_gender_trans_female);
        } else {
            genderString = getString(R.string.into_gender_other);
        }
        mGender.setTextColor(color);
        mGender.setText(genderString);
        mComma.setText(", ");
        String username = mDiscoverObject.getUsername();
        // Upper-cases only the first character, so "anna" becomes "Anna". Null or empty names are
        // set unchanged, because TextUtils.isEmpty covers both before substring is called.
        if (!TextUtils.isEmpty(username)) {
            username = username.substring(0, 1).toUpperCase() + username.substring(1);
        }
        mUsername.setText(username);
        // Age is shown only when getShowAge() is 1, prefixed with a comma, for example ", 29".
        if (mDiscoverObject.getShowAge() == 1) {
            int age = mDiscoverObject.getAge();
            mAge.setVisibility(View.VISIBLE);
            mAge.setText(", " + age);
        } else {
            mAge.setVisibility(View.GONE);
        }
        // Verified profiles show a badge; profile type 1 gets the alternate large icon instead of
        // the standard one.
        if (mDiscoverObject.getVerified() == 1) {
            mVerified.setVisibility(View.VISIBLE);
            mVerified.setImageResource(mDiscoverObject.getProfileType() == 1 ? R.drawable.into_ic_paid_dom_large : R.drawable.into_ic_verified);
        } else {
            mVerified.setVisibility(View.GONE);
        }

        String country = mDiscoverObject.getCountry();
        // Country is shown only when a code exists, showCountry is 1 and the distance is empty, so
        // a distance value always suppresses the country row.
        if (!TextUtils.isEmpty(country) && mDiscoverObject.getShowCountry() == 1 && TextUtils.isEmpty(mDiscoverObject.getDistance())) {
            mCountry.setCountryCode(country);
            mCountry.setVisibility(View.VISIBLE);

            mCountryHolder.setVisibility(View.VISIBLE);
            mCountryIcon.setVisibility(View.VISIBLE);
            mCountryText.setVisibility(View.VISIBLE);

            // A Locale with an empty language and the upper-cased code as region gives the country
            // name in the device language, for example "de" becomes region DE and displays as
            // "Germany" on an English device.
            Locale locale = new Locale("", country.toUpperCase());
            mCountryText.setText(getString(R.string.into_cards_country, locale.getDisplayCountry()));
            // If the flag view has no drawable for this code, the whole country row is hidden
            // again.
            if (mCountry.getDrawable() == null) {
                mCountryHolder.setVisibility(View.GONE);
                mCountry.setVisibility(View.GONE);
                mCountryIcon.setVisibility(View.GONE);
                mCountryText.setVisibility(View.GONE);
            }
        } else {
            mCountryHolder.setVisibility(View.GONE);
            mCountry.setVisibility(View.GONE);
            mCountryIcon.setVisibility(View.GONE);
            mCountryText.setVisibility(View.GONE);
        }

        // Work and bio are only made visible when non-empty; otherwise their views keep the
        // visibility set in the layout.
        String work = mDiscoverObject.getWork();
        if (!TextUtils.isEmpty(work)) {
            mWorkIcon.setVisibility(View.VISIBLE);
            mWorkText.setVisibility(View.VISIBLE);

            mWorkText.setText(work);
        }
        if (!TextUtils.isEmpty(mDiscoverObject.getUserBio())) {
            mAboutMeTitle.setVisibility(View.VISIBLE);
            mBioText.setVisibility(View.VISIBLE);

            mBioText.setText(mDiscoverObject.getUserBio());
        }

        // Short gender tag for the About me section; codes 1 to 4 have their own strings and every
        // other code uses the "other" string.
        String genderAboutMe;
        if (gender == 1) {
            genderAboutMe = getString(R.string.into_register_gender_male);
        } else if (gender == 2) {
            genderAboutMe = getString(R.string.into_register_gender_woman);
        } else if (gender == 3) {
            genderAboutMe = getString(R.string.into_register_gender_trans_male_short);
        } else if (gender == 4) {
            genderAboutMe = getString(R.string.into_register_gender_trans_female_short);
        } else {
            genderAboutMe = getString(R.string.into_register_gender_other);
        }

        // The tag is added only when the chosen string resource is non-empty; adding it also
        // reveals the section title and its tag container.
        if (!TextUtils.isEmpty(genderAboutMe)) {
            mAboutMeTitle.setVisibility(View.VISIBLE);
            mTagContainerLayoutAboutMe.setVisibility(View.VISIBLE);
            mTagContainerLayoutAboutMe.addTag(genderAboutMe, false);
        }

        // Height.
        int height = mDiscoverObject.getHeight();
        // Positive heights either index R.array.height or are formatted as centimetres. For
        // example, if the array had 40 entries, height 39 would show entry 39, and height 180
        // would be formatted with into_edit_info_measure_cm.
        if (height > 0) {
            mAboutMeTitle.setVisibility(View.VISIBLE);
            mTagContainerLayoutAboutMe.setVisibility(View.VISIBLE);
            String[] measures = getResources().getStringArray(R.array.height);
            if (height <= measures.length - 1) {
                mTagContainerLayoutAboutMe.addTag(measures[height], false);
            } else {
                mTagContainerLayoutAboutMe.addTag(String.format(getString(R.string.into_edit_info_measure_cm), height), false);
            }
        }

        // Body type.
        String bodyType = null;
        // Body types 1 to 6 map to strings; any other value leaves bodyType null, so no tag is
        // added.
        int type = mDiscoverObject.getBodyType();
        if (type == 1) {
            bodyType = getString(R.string.into_edit_info_body_type_slim);
        } else if (type == 2) {
            bodyType = getString(R.string.into_edit_info_body_type_average);
        } else if (type == 3) {
            bodyType = getString(R.string.into_edit_info_body_type_athletic);
        } else if (type == 4) {
            bodyType = getString(R.string.into_edit_info_body_type_muscular);
        } else if (type == 5) {
            bodyType = getString(R.string.into_edit_info_body_type_a_few_extra_pounds);
        } else if (type == 6) {
            bodyType = getString(R.string.into_edit_info_body_type_big_and_bold);
        }

        if (!TextUtils.isEmpty(bodyType)) {
            mAboutMeTitle.setVisibility(View.VISIBLE);
            mTagContainerLayoutAboutMe.setVisibility(View.VISIBLE);
            mTagContainerLayoutAboutMe.addTag(bodyType, false);
        }

        // Personality.
        String maskedPersonality = "";
        // The personality hashtag is added only for subscribers or already revealed cards, and
        // only for codes 1 to 4; otherwise the string stays empty and no tag is added.
        if (Prefs.getBoolean("userSubscriptionActive", false) || mDiscoverObject.getPersonalityStatus() == 2) {
            switch (personality) {
                case 1:
                    maskedPersonality = getString(R.string.into_mask_hashtag_1);
                    break;
                case 2:
                    maskedPersonality = getString(R.string.into_mask_hashtag_2);
                    break;
                case 3:
                    maskedPersonality = getString(R.string.into_mask_hashtag_3);
                    break;
                case 4:
                    maskedPersonality = getString(R.string.into_mask_hashtag_4);
                    break;
            }
        }

        if (!TextUtils.isEmpty(maskedPersonality)) {
            mAboutMeTitle.setVisibility(View.VISIBLE);
            mTagContainerLayoutAboutMe.setVisibility(View.VISIBLE);
            mTagContainerLayoutAboutMe.addTag(maskedPersonality, false);
        }

        // Interest.
        ArrayList<String> interestLists = new ArrayList<>();
        // Interests arrive comma separated, so "music,travel" becomes two tags. Matching later
        // compares the split pieces exactly, so spacing and case must agree with the own list.
        String interests = mDiscoverObject.getUserInterests();
        if (!TextUtils.isEmpty(interests)) {
            String[] interestArray = interests.split(",");
            Collections.addAll(interestLists, interestArray);
        }

        if (interestLists.size() > 0) {
            mInterestsTitle.setVisibility(View.VISIBLE);
            mTagContainerLayout.setTagsCards(interestLists);
            mTagContainerLayout.setVisibility(View.VISIBLE);

            // With no stored interests, the split yields a single empty string, which can only
            // match an empty tag.
            String[] ownInterestArray = Prefs.getString("userInterests", "").split(",");
            mOwnInterestList = new ArrayList<>();
            Collections.addAll(mOwnInterestList, ownInterestArray);
            if (mOwnInterestList.size() > 0) {
                // Highlight the interests shared with the own profile.
                for (int i = 0; i < mTagContainerLayout.getTags().size(); i++) {
                    String ownInterest;
                    String cardsInterest = mTagContainerLayout.getTagText(i);
                    if (cardsInterest == null) continue;
                    for (int j = 0; j < mOwnInterestList.size(); j++) {
                        ownInterest = (String) mOwnInterestList.get(j);
                        if (ownInterest == null) continue;
                        if (ownInterest.equals(cardsInterest)) {
                            mTagContainerLayout.selectTagView(i);
                        }
                    }
                }
            }
        }
    }

    /**
     * Binds every view, attaches all click handlers and registers observers. The handlers read
     * mDiscoverObject and mCurrentPage when tapped, so they depend on initData having run by then.
     */
    private void initViews() {
        // Without an intent the activity finishes before anything is bound or registered.
        if (getIntent() == null) {
            finish();
            return;
        }

        // Both observers are removed in onDestroy; registrations here and removals there must stay
        // paired.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localInterestsUpdated);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUserKeyChanged);

        // Circular 40 dp selector drawable with a normal and a pressed color.
        Drawable drawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(DareApp.getInstance(), R.color.into_settings_bg_view), ContextCompat.getColor(DareApp.getInstance(), R.color.into_settings_bg_view_pressed));
        mMaskBg = findViewById(R.id.into_mask_bg);
        mMaskBg.setBackground(drawable);
        // Mask button flow. The first tap ever only shows the explanation dialog and sets
        // "firstTimeShowMasksExplainDialog9", so later taps reach the reveal logic.
        mMaskBg.setOnClickListener(v -> {
            if (!Prefs.getBoolean("firstTimeShowMasksExplainDialog9", false)) {
                // The tag lookup keeps a second copy of the dialog from being stacked on quick
                // repeated taps.
                if (getSupportFragmentManager().findFragmentByTag(MaskVibesDialog.TAG) == null) {
                    MaskVibesDialog dialog = MaskVibesDialog.newInstance(mDiscoverObject.getProfilePictureSmall());
                    dialog.show(getSupportFragmentManager(), MaskVibesDialog.TAG);
                }
                Prefs.putBoolean("firstTimeShowMasksExplainDialog9", true);
                return;
            }

            // The paid reveal path runs only for unrevealed cards and non-subscribers; otherwise
            // the tap just shows the explanatory toast in the else branch.
            if (mDiscoverObject.getPersonalityStatus() != 2 && !Prefs.getBoolean("userSubscriptionActive", false)) {
                int seePersonalityInstantlySetting = Prefs.getInt("seePersonalityInstantly1", 0);
                int coins = Prefs.getInt("userCoins", 0);

                // "seePersonalityInstantly1" at its default 0 opens PowersDialog type 0 with the
                // small picture; the user's choice comes back through onPowerComplete.
                if (seePersonalityInstantlySetting == 0) {
                    showPowerDialog(0, mDiscoverObject.getProfilePictureSmall());
                    DareApp.getAmplitude().track("card_reveal_personality_clicked");
                    return;
                }

                // Once instant reveal is on, a free reveal is spent first. A counter of 2 becomes
                // 1 and the badge shows "1"; a counter of 1 becomes 0 and the badge is hidden.
                int freeVibes = Prefs.getInt("userFreeVibesCounter", 0);
                if (freeVibes > 0 && !Prefs.getBoolean("userSubscriptionActive", false)) {
                    freeVibes--;
                    Prefs.putInt("userFreeVibesCounter", freeVibes);
                    if (freeVibes > 0) {
                        mMaskBadge.setText(String.valueOf(freeVibes));
                    } else {
                        mMaskBadge.setVisibility(View.GONE);
                    }
                } else {
                    // With setting 1, a zero balance opens the dialog instead; a positive balance
                    // spends 2 coins locally, for example 10 becomes 8, and schedules the same
                    // deduction through WorkLauncher.
                    if (seePersonalityInstantlySetting == 1 && coins == 0) {
                        showPowerDialog(0, mDiscoverObject.getProfilePictureSmall());
                        DareApp.getAmplitude().track("card_reveal_personality_clicked");
                        return;
                    } else if (seePersonalityInstantlySetting == 1 && coins > 0) {
                        coins -= 2;
                        Prefs.putInt("userCoins", coins);
                        WorkLauncher.scheduleDeductCredits(2);
                    }
                }

                DareApp.getAmplitude().track("card_reveal_personality_done");
                // Status 2 marks the card as revealed, so later taps only toast and a rebuilt
                // screen shows the real icon.
                mDiscoverObject.setPersonalityStatus(2);
                mMaskPersonality.setVisibility(View.GONE);
                mMaskBadge.setVisibility(View.GONE);
                // Each code swaps in its icon and pops it in by animating alpha and scale from 0
                // to 1 over 300 ms.
                if (mDiscoverObject.getPersonality() == 1) {
                    mMaskPersonality.setAlpha(0.0f);
                    mMaskPersonality.setScaleX(0.0f);
                    mMaskPersonality.setScaleY(0.0f);
                    mMaskBg.setVisibility(View.VISIBLE);
                    mMaskPersonality.setVisibility(View.VISIBLE);
                    mMaskPersonality.setImageResource(R.drawable.into_ic_masked_standard_0);
                    mMaskPersonality.animate().setDuration(300).alpha(1.0f).scaleX(1.0f).scaleY(1.0f).start();
                } else if (mDiscoverObject.getPersonality() == 2) {
                    mMaskPersonality.setAlpha(0.0f);
                    mMaskPersonality.setScaleX(0.0f);
                    mMaskPersonality.setScaleY(0.0f);
                    mMaskBg.setVisibility(View.VISIBLE);
                    mMaskPersonality.setVisibility(View.VISIBLE);
                    mMaskPersonality.setImageResource(R.drawable.into_ic_masked_standard_1);
                    mMaskPersonality.animate().setDuration(300).alpha(1.0f).scaleX(1.0f).scaleY(1.0f).start();
                } else if (mDiscoverObject.getPersonality() == 3) {
                    mMaskPersonality.setAlpha(0.0f);
                    mMaskPersonality.setScaleX(0.0f);
                    mMaskPersonality.setScaleY(0.0f);
                    mMaskBg.setVisibility(View.VISIBLE);
                    mMaskPersonality.setVisibility(View.VISIBLE);
                    mMaskPersonality.setImageResource(R.drawable.into_ic_masked_standard_2);
                    mMaskPersonality.animate().setDuration(300).alpha(1.0f).scaleX(1.0f).scaleY(1.0f).start();
                } else if (mDiscoverObject.getPersonality() == 4) {
                    mMaskPersonality.setAlpha(0.0f);
                    mMaskPersonality.setScaleX(0.0f);
                    mMaskPersonality.setScaleY(0.0f);
                    mMaskBg.setVisibility(View.VISIBLE);
                    mMaskPersonality.setVisibility(View.VISIBLE);
                    mMaskPersonality.setImageResource(R.drawable.into_ic_masked_standard_3);
                    mMaskPersonality.animate().setDuration(300).alpha(1.0f).scaleX(1.0f).scaleY(1.0f).start();
                }

                // A long toast explains the revealed personality, one string per code from 1 to 4.
                if (mDiscoverObject.getPersonality() == 1) {
                    Toast.makeText(getApplicationContext(), R.string.into_personality_explain_1, Toast.LENGTH_LONG).show();
                } else if (mDiscoverObject.getPersonality() == 2) {
                    Toast.makeText(getApplicationContext(), R.string.into_personality_explain_2, Toast.LENGTH_LONG).show();
                } else if (mDiscoverObject.getPersonality() == 3) {
                    Toast.makeText(getApplicationContext(), R.string.into_personality_explain_3, Toast.LENGTH_LONG).show();
                } else if (mDiscoverObject.getPersonality() == 4) {
                    Toast.makeText(getApplicationContext(), R.string.into_personality_explain_4, Toast.LENGTH_LONG).show();
                }

                // Reposts the changed card under cardsFragmentUpdateCardByAccountId so the list
                // can show the new status.
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.cardsFragmentUpdateCardByAccountId, mDiscoverObject);
            } else {
                if (mDiscoverObject.getPersonality() == 1) {
                    Toast.makeText(getApplicationContext(), R.string.into_personality_explain_1, Toast.LENGTH_LONG).show();
                } else if (mDiscoverObject.getPersonality() == 2) {
                    Toast.makeText(getApplicationContext(), R.string.into_personality_explain_2, Toast.LENGTH_LONG).show();
                } else if (mDiscoverObject.getPersonality() == 3) {
                    Toast.makeText(getApplicationContext(), R.string.into_personality_explain_3, Toast.LENGTH_LONG).show();
                } else if (mDiscoverObject.getPersonality() == 4) {
                    Toast.makeText(getApplicationContext(), R.string.into_personality_explain_4, Toast.LENGTH_LONG).show();
                }
            }
        });
        // Assigned after the mask listener above; that listener only reads the field when tapped,
        // by which time it is bound.
        mMaskPersonality = findViewById(R.id.into_mask_icon);

        mTemplate = findViewById(R.id.my_template);

        mLike = findViewById(R.id.into_action_like);
        // Like handler. It needs a stored "userKey" (otherwise the register sheet opens), blocks
        // while email verification is pending, and applies the swipe limit to non-subscribers
        // before acting.
        mLike.setOnClickListener(v -> {
            if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
                showRegisterDialog();
                return;
            }

            String email = Prefs.getString("userEmail", null);
            // Verification is pending when the ready flag is set, an email is stored, and
            // "userVerifiedEmail" is still false.
            if (Prefs.getBoolean("userReadyToVerifyEmail", false) && !TextUtils.isEmpty(email) && !Prefs.getBoolean("userVerifiedEmail", false)) {
                Toast.makeText(getApplicationContext(), getString(R.string.into_toast_verify_email), Toast.LENGTH_SHORT).show();
                return;
            }

            if (!Prefs.getBoolean("userSubscriptionActive", false)) {
                // Every like by a non-subscriber is counted. It is blocked when the count passes
                // 100 and the current time is before "preferencesSwipeTimeOut": a stored 100
                // becomes 101, and a timeout still in the future opens PowersDialog type 9. A
                // timeout of 0 never blocks.
                int swipe = Prefs.getInt("preferencesSwipeCount", 0) + 1;
                Prefs.putInt("preferencesSwipeCount", swipe);

                long swipeRetryTo = Prefs.getLong("preferencesSwipeTimeOut", 0L);
                long currentTime = AndroidUtilities.getCurrentTime();

                if (swipe > 100 && currentTime < swipeRetryTo) {
                    // Hidden animations mean the empty state is not yet shown, so onSwipesEmpty
                    // runs only on the first blocked tap.
                    if (mLikeAnimation.getVisibility() == View.GONE) {
                        onSwipesEmpty();
                    }
                    showPowerDialog(9);
                    return;
                } else {
                    // When not blocked but the empty state is still on screen, onSwipesFilled
                    // clears the counter and timeout and restores the buttons.
                    if (mLikeAnimation.getVisibility() == View.VISIBLE) {
                        onSwipesFilled();
                    }
                }
            }

            // An admirer like schedules the admirer job, records it through
            // helper.insertFreeAction, sets "matchStatusNotificationTab" and posts three
            // notifications. A normal like posts only the account id to the card list. Both close
            // the card.
            if (fromAdmirers) {
                WorkLauncher.scheduleCardsSwipeRightAdmirer(mDiscoverObject.getAccountId());
                helper.insertFreeAction(mDiscoverObject.getAccountId(), 1);
                Prefs.putBoolean("matchStatusNotificationTab", true);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.matchFragmentShowStatus, 0);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.matchFragmentNewMatchesDetected);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.admirersFragmentLikeButtonClicked, mDiscoverObject);
            } else {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.cardsFragmentLikeButtonClicked, mDiscoverObject.getAccountId());
            }
            finish();
        });

        mDisLike = findViewById(R.id.into_action_dislike);
        // Dislike follows the same key, email and swipe-limit gates as like, and counts toward the
        // same "preferencesSwipeCount".
        mDisLike.setOnClickListener(v -> {
            if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
                showRegisterDialog();
                return;
            }

            String email = Prefs.getString("userEmail", null);
            if (Prefs.getBoolean("userReadyToVerifyEmail", false) && !TextUtils.isEmpty(email) && !Prefs.getBoolean("userVerifiedEmail", false)) {
                Toast.makeText(getApplicationContext(), getString(R.string.into_toast_verify_email), Toast.LENGTH_SHORT).show();
                return;
            }

            if (!Prefs.getBoolean("userSubscriptionActive", false)) {
                int swipe = Prefs.getInt("preferencesSwipeCount", 0) + 1;
                Prefs.putInt("preferencesSwipeCount", swipe);

                long swipeRetryTo = Prefs.getLong("preferencesSwipeTimeOut", 0L);
                long currentTime = AndroidUtilities.getCurrentTime();

                if (swipe > 100 && currentTime < swipeRetryTo) {
                    if (mDisLikeAnimation.getVisibility() == View.GONE) {
                        onSwipesEmpty();
                    }
                    showPowerDialog(9);
                    return;
                } else {
                    if (mDisLikeAnimation.getVisibility() == View.VISIBLE) {
                        onSwipesFilled();
                    }
                }
            }

            // Admirer dislikes schedule the admirer job and post the card. Normal dislikes post
            // the account id together with the profile type.
            if (fromAdmirers) {
                WorkLauncher.scheduleCardsSwipeLeftAdmirer(mDiscoverObject.getAccountId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.admirersFragmentDisLikeButtonClicked, mDiscoverObject);
            } else {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.cardsFragmentDisLikeButtonClicked, mDiscoverObject.getAccountId(), mDiscoverObject.getProfileType());
            }
            finish();
        });

        mLikeAnimation = findViewById(R.id.into_like_anim);
        mDisLikeAnimation = findViewById(R.id.into_dislike_anim);

        mMaskBadge = findViewById(R.id.tab_icon_badge);
        // The reveal badge is shown only to non-subscribers who still have free reveals.
        if (!Prefs.getBoolean("userSubscriptionActive", false) && Prefs.getInt("userFreeVibesCounter", 0) > 0) {
            mMaskBadge.setVisibility(View.VISIBLE);
            mMaskBadge.setText(String.valueOf(Prefs.getInt("userFreeVibesCounter", 0)));
        } else {
            mMaskBadge.setVisibility(View.GONE);
        }

        mLikeBadge = findViewById(R.id.into_like_badge);
        // The super like badge depends only on the free counter, not on subscription.
        if (Prefs.getInt("userFreeLikeCounter", 0) > 0) {
            mLikeBadge.setVisibility(View.VISIBLE);
            mLikeBadge.setText(String.valueOf(Prefs.getInt("userFreeLikeCounter", 0)));
        } else {
            mLikeBadge.setVisibility(View.GONE);
        }

        mSuperLike = findViewById(R.id.into_action_heart);
        mSuperLike.setExplodingDotColorsInt(ContextCompat.getColor(getApplicationContext(), R.color.into_super_like_primary),
                ContextCompat.getColor(getApplicationContext(), R.color.into_super_like_secondary));
        mSuperLike.setCircleStartColorRes(R.color.into_super_like_primary);
        mSuperLike.setCircleEndColorRes(R.color.into_super_like_secondary);
        // Super like flow: register check, instant-use setting, then a free super like or 5 coins,
        // and finally a scheduled job and a delayed close.
        mSuperLike.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                // Without a user key, the liked state set by the tap is undone before the register
                // sheet opens.
                if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
                    mSuperLike.setLiked(false);
                    showRegisterDialog();
                    return;
                }

                DareApp.getAmplitude().track("card_super_like_clicked");

                // "superLikesInstantly1" at its default 0 opens PowersDialog type 3 and undoes the
                // liked state; the choice returns through onPowerComplete.
                int seeSuperLikeInstantlySetting = Prefs.getInt("superLikesInstantly1", 0);
                if (seeSuperLikeInstantlySetting == 0) {
                    if (getSupportFragmentManager().findFragmentByTag(PowersDialog.TAG) == null) {
                        PowersDialog dialog = PowersDialog.newInstance(3);
                        showDialogFragmentSupport(dialog, PowersDialog.TAG);
                    }
                    mSuperLike.setLiked(false);
                    return;
                }

                // A free super like is spent first and updates or hides the badge. Otherwise 5
                // coins are needed: 7 coins leave 2, while 4 coins undo the like, open the dialog
                // and show a toast.
                int freeVibes = Prefs.getInt("userFreeLikeCounter", 0);
                if (freeVibes > 0) {
                    freeVibes--;
                    Prefs.putInt("userFreeLikeCounter", freeVibes);
                    if (freeVibes > 0) {
                        mLikeBadge.setText(String.valueOf(freeVibes));
                    } else {
                        mLikeBadge.setVisibility(View.GONE);
                    }
                } else {
                    int coins = Prefs.getInt("userCoins", 0);
                    if (coins < 5) {
                        mSuperLike.setLiked(false);
                        if (getSupportFragmentManager().findFragmentByTag(PowersDialog.TAG) == null) {
                            PowersDialog dialog = PowersDialog.newInstance(3);
                            showDialogFragmentSupport(dialog, PowersDialog.TAG);
                        }
                        Toast.makeText(getApplicationContext(), R.string.into_toast_not_enough_coins, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // The button is locked as liked before the delayed close, so it cannot be
                        // tapped again meanwhile.
                        mSuperLike.setLiked(true);
                        mSuperLike.setEnabled(false);

                        coins -= 5;
                        Prefs.putInt("userCoins", coins);
                        WorkLauncher.scheduleDeductCredits(5);
                    }
                }

                // After the job is scheduled, the continue notification and finish run on the UI
                // thread 300 ms later, so the liked state stays on screen that long.
                WorkLauncher.scheduleSuperLike(mDiscoverObject.getAccountId());

                AndroidUtilities.runOnUIThread(() -> {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.cardsFragmentSuperLikeContinue);
                    finish();
                }, 300);
            }

            @Override
            public void unLiked(LikeButton likeButton) {
            }
        });

        // Start-up check for an exhausted swipe quota. It runs after the like, dislike and
        // animation views are bound, because onSwipesEmpty changes all of them.
        long swipeRetryTo = Prefs.getLong("preferencesSwipeTimeOut", 0L);
        long currentTime = AndroidUtilities.getCurrentTime();
        if (Prefs.getInt("preferencesSwipeCount", 0) > 100 && currentTime < swipeRetryTo) {
            onSwipesEmpty();
        }

        mProfileImage = findViewById(R.id.into_profile_image);

        mProgressView = findViewById(R.id.into_stories);

        mBack = findViewById(R.id.into_back);
        // Back only closes the card; nothing is posted.
        mBack.setOnClickListener(v -> finish());

        mGender = findViewById(R.id.into_gender);
        mComma = findViewById(R.id.into_comma);
        mUsername = findViewById(R.id.into_username);
        mAge = findViewById(R.id.into_age);
        mVerified = findViewById(R.id.into_verified);

        mCountryHolder = findViewById(R.id.into_country_holder);
        mCountry = findViewById(R.id.into_country);

        mCountryHolder = findViewById(R.id.into_country_holder);
        mCountry = findViewById(R.id.into_country);

        mCountryIcon = findViewById(R.id.into_country_icon);
        mCountryText = findViewById(R.id.into_profile_country_text);
        mPlatformGoal = findViewById(R.id.into_profile_location_text);
        mPlatformGoalIcon = findViewById(R.id.into_goal_icon);
        mBioText = findViewById(R.id.into_profile_bio);
        mAboutMeTitle = findViewById(R.id.into_about_me);

        mWorkIcon = findViewById(R.id.into_work_icon);
        mWorkText = findViewById(R.id.into_profile_work_text);

        mInterestsTitle = findViewById(R.id.into_interests);
        mTagContainerLayout = findViewById(R.id.into_tags);
        mTagContainerLayoutAboutMe = findViewById(R.id.into_tags_about_me);

        mNsfw = findViewById(R.id.into_nsfw);
        mReportText = findViewById(R.id.into_report);
        // Opens the report dialog for this account; its completion callbacks arrive in the
        // onReport methods.
        mReportText.setOnClickListener((v) -> {
            ReportDialog reportDialog = ReportDialog.newInstance(mDiscoverObject.getAccountId(), mDiscoverObject.getUsername());
            showDialogFragmentSupport(reportDialog, ReportDialog.TAG);
        });

        mLeft = findViewById(R.id.into_click_left);
        // Backward paging. If the current picture is still hidden as NSFW, the alert opens with
        // click 1 and the alert's buttons decide the page. Single-picture cards do not page.
        mLeft.setOnClickListener(v -> {
            // The initial value is replaced by the per-page checks below for pages 0 to 3.
            boolean isNSFW = mCurrentPage == 0 && Prefs.getInt("alwaysShowNSFW", 1) != 1 && mDiscoverObject.getProfilePictureIsNSFW() == 1;
            if (mCurrentPage == 0) {
                isNSFW = Prefs.getInt("alwaysShowNSFW", 1) != 1 && mDiscoverObject.getProfilePictureIsNSFW() == 1;
            } else if (mCurrentPage == 1) {
                isNSFW = Prefs.getInt("alwaysShowNSFW", 1) != 1 && mDiscoverObject.getUserProfilePictureExtra1IsNSFW() == 1;
            } else if (mCurrentPage == 2) {
                isNSFW = Prefs.getInt("alwaysShowNSFW", 1) != 1 && mDiscoverObject.getUserProfilePictureExtra2IsNSFW() == 1;
            } else if (mCurrentPage == 3) {
                isNSFW = Prefs.getInt("alwaysShowNSFW", 1) != 1 && mDiscoverObject.getUserProfilePictureExtra3IsNSFW() == 1;
            }

            if (isNSFW) {
                onNsfwAlert(1);
                return;
            }
            if (mStoryLength == 1) return;
            // The decrement is clamped at 0, so tapping left on page 0 stays on page 0.
            mCurrentPage--;
            if (mCurrentPage <= 0) {
                mCurrentPage = 0;
            }
            mProgressView.setProfilePicturePage(mCurrentPage);
            // Backward paging lands on pages 0 to 2, and each is resolved with the same NSFW rule
            // as initData.
            String url = null;
            if (mCurrentPage == 0) {
                url = mDiscoverObject.getProfilePicture();
                if (Prefs.getInt("alwaysShowNSFW", 1) != 1 && mDiscoverObject.getProfilePictureIsNSFW() == 1) {
                    url = mDiscoverObject.getProfilePictureNSFW();
                }
                isNSFW = Prefs.getInt("alwaysShowNSFW", 1) != 1 && mDiscoverObject.getProfilePictureIsNSFW() == 1;
            } else if (mCurrentPage == 1) {
                url = mDiscoverObject.getUserProfilePictureExtra1();
                if (Prefs.getInt("alwaysShowNSFW", 1) != 1 && mDiscoverObject.getUserProfilePictureExtra1IsNSFW() == 1) {
                    url = mDiscoverObject.getUserProfilePictureExtra1NSFW();
                }
                isNSFW = Prefs.getInt("alwaysShowNSFW", 1) != 1 && mDiscoverObject.getUserProfilePictureExtra1IsNSFW() == 1;
            } else if (mCurrentPage == 2) {
                url = mDiscoverObject.getUserProfilePictureExtra2();
                if (Prefs.getInt("alwaysShowNSFW", 1) != 1 && mDiscoverObject.getUserProfilePictureExtra2IsNSFW() == 1) {
                    url = mDiscoverObject.getUserProfilePictureExtra2NSFW();
                }
                isNSFW = Prefs.getInt("alwaysShowNSFW", 1) != 1 && mDiscoverObject.getUserProfilePictureExtra2IsNSFW() == 1;
            }

            mNsfw.setVisibility(isNSFW ? (View.VISIBLE) : (View.GONE));

            mProfileImage.setImage(url, "640_640", ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_ic_square_avatar));
        });

        mRight = findViewById(R.id.into_click_right);
        // Forward paging, mirroring the left handler but opening the alert with click 2.
        mRight.setOnClickListener(v -> {
            boolean isNSFW = mCurrentPage == 0 && Prefs.getInt("alwaysShowNSFW", 1) != 1 && mDiscoverObject.getProfilePictureIsNSFW() == 1;
            if (mCurrentPage == 0) {
                isNSFW = Prefs.getInt("alwaysShowNSFW", 1) != 1 && mDiscoverObject.getProfilePictureIsNSFW() == 1;
            } else if (mCurrentPage == 1) {
                isNSFW = Prefs.getInt("alwaysShowNSFW", 1) != 1 && mDiscoverObject.getUserProfilePictureExtra1IsNSFW() == 1;
            } else if (mCurrentPage == 2) {
                isNSFW = Prefs.getInt("alwaysShowNSFW", 1) != 1 && mDiscoverObject.getUserProfilePictureExtra2IsNSFW() == 1;
            } else if (mCurrentPage == 3) {
                isNSFW = Prefs.getInt("alwaysShowNSFW", 1) != 1 && mDiscoverObject.getUserProfilePictureExtra3IsNSFW() == 1;
            }

            if (isNSFW) {
                onNsfwAlert(2);
                return;
            }
            if (mStoryLength == 1) return;
            mCurrentPage++;
            // The increment is clamped to the last picture: with 3 pictures, page 2 becomes 3 and
            // is clamped back to 2.
            if (mCurrentPage >= mStoryLength - 1) {
                mCurrentPage = mStoryLength - 1;
            }
            mProgressView.setProfilePicturePage(mCurrentPage);
            String url = null;
            // Forward paging lands on pages 1 to 3, resolved with the same NSFW rule.
            if (mCurrentPage == 1) {
                url = mDiscoverObject.getUserProfilePictureExtra1();
                if (Prefs.getInt("alwaysShowNSFW", 1) != 1 && mDiscoverObject.getUserProfilePictureExtra1IsNSFW() == 1) {
                    url = mDiscoverObject.getUserProfilePictureExtra1NSFW();
                }
                isNSFW = Prefs.getInt("alwaysShowNSFW", 1) != 1 && mDiscoverObject.getUserProfilePictureExtra1IsNSFW() == 1;
            } else if (mCurrentPage == 2) {
                url = mDiscoverObject.getUserProfilePictureExtra2();
                if (Prefs.getInt("alwaysShowNSFW", 1) != 1 && mDiscoverObject.getUserProfilePictureExtra2IsNSFW() == 1) {
                    url = mDiscoverObject.getUserProfilePictureExtra2NSFW();
                }
                isNSFW = Prefs.getInt("alwaysShowNSFW", 1) != 1 && mDiscoverObject.getUserProfilePictureExtra2IsNSFW() == 1;
            } else if (mCurrentPage == 3) {
                url = mDiscoverObject.getUserProfilePictureExtra3();
                if (Prefs.getInt("alwaysShowNSFW", 1) != 1 && mDiscoverObject.getUserProfilePictureExtra3IsNSFW() == 1) {
                    url = mDiscoverObject.getUserProfilePictureExtra3NSFW();
                }
                isNSFW = Prefs.getInt("alwaysShowNSFW", 1) != 1 && mDiscoverObject.getUserProfilePictureExtra3IsNSFW() == 1;
            }

            mNsfw.setVisibility(isNSFW ? (View.VISIBLE) : (View.GONE));

            mProfileImage.setImage(url, "640_640", ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_ic_square_avatar));
        });

        // No corner rounding, and a top-left pivot for any scale applied to the picture.
        mProfileImage.setRoundRadius(0);
        mProfileImage.setPivotX(0.0f);
        mProfileImage.setPivotY(0.0f);

        // The report text is transparent normally and white at 85 percent while pressed, with no
        // corner radius.
        Drawable background = Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(0), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
        mReportText.setBackground(background);
    }

    /**
     * Switches both action buttons to the out-of-swipes look and posts
     * cardsFragmentUpdateSwipesEmpty. Subscribers are never shown this state and are sent to
     * onSwipesFilled instead.
     */
    private void onSwipesEmpty() {
        if (Prefs.getBoolean("userSubscriptionActive", false)) {
            onSwipesFilled();
            return;
        }

        mLikeAnimation.setVisibility(View.VISIBLE);

        // Empty backgrounds plus the half-strength tint colors mark the buttons as unavailable.
        mLike.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_action_like_empty));
        mLike.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.action_like_normal_50));

        mDisLikeAnimation.setVisibility(View.VISIBLE);

        mDisLike.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_action_dislike_empty));
        mDisLike.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.action_dislike_normal_50));

        NotificationCenter.getInstance().postNotificationName(NotificationCenter.cardsFragmentUpdateSwipesEmpty);
    }

    /**
     * Ends the out-of-swipes state: both prefs are removed so counting restarts from 0 with no
     * timeout, the animations are hidden, the normal backgrounds return, and
     * cardsFragmentUpdateSwipesFilled is posted.
     */
    private void onSwipesFilled() {
        Prefs.remove("preferencesSwipeCount");
        Prefs.remove("preferencesSwipeTimeOut");

        mLikeAnimation.setVisibility(View.GONE);

        mLike.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_action_like));
        mLike.clearColorFilter();

        mDisLikeAnimation.setVisibility(View.GONE);

        mDisLike.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_action_dislike));
        mDisLike.clearColorFilter();

        NotificationCenter.getInstance().postNotificationName(NotificationCenter.cardsFragmentUpdateSwipesFilled);
    }

    /**
     * Writes the shown page back to the card only when it changed, and reposts the card so the
     * list can reopen it on the same picture. This runs before super.onStop.
     */
    @Override
    protected void onStop() {
        int currentPage = mDiscoverObject.getCardCurrentPage();
        if (currentPage != mCurrentPage) {
            mDiscoverObject.setCardCurrentPage(mCurrentPage);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.cardsFragmentUpdateCardByAccountId, mDiscoverObject);
        }
        super.onStop();
    }

    /**
     * Asks whether to show a hidden NSFW picture; click is 1 for a left tap and 2 for a right tap.
     * Cancelling still moves the page in the tapped direction, so the hidden picture is skipped.
     */
    public void onNsfwAlert(int click) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.MyDialogTheme);

        LayoutInflater inflater = LayoutInflater.from(this);
        int layoutId;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            layoutId = R.layout.into_alert_view_dark_nsfw_large;
        } else {
            layoutId = R.layout.into_alert_view_dark_nsfw;
        }
        View view = inflater.inflate(layoutId, null);
        alert.setView(view);

        String track = getString(R.string.into_alert_nsfw);
        String description1 = getString(R.string.into_alert_nsfw_desc);

        CheckBox box = ViewUtil.findById(view, R.id.check_box);
        // Mirrors the checked state into the selected state, for drawables that use the selected
        // state.
        box.setOnCheckedChangeListener((buttonView, isChecked) -> {
            box.setSelected(isChecked);
        });

        TextView track2 = ViewUtil.findById(view, R.id.into_title_error);
        track2.setText(track);

        TextView description2 = ViewUtil.findById(view, R.id.into_desc_error1);
        description2.setText(description1);

        // Viewing clears the current page's NSFW flag on the card. A ticked box also sets
        // "alwaysShowNSFW" to 1, which shows every later NSFW picture without asking.
        alert.setPositiveButton(R.string.into_btn_view_nsfw, (dialogInterface, i) -> {
            if (box.isChecked()) {
                Prefs.putInt("alwaysShowNSFW", 1);
            }

            if (mCurrentPage == 0) {
                mDiscoverObject.setProfilePictureIsNSFW(0);
            } else if (mCurrentPage == 1) {
                mDiscoverObject.setUserProfilePictureExtra1IsNSFW(0);
            } else if (mCurrentPage == 2) {
                mDiscoverObject.setUserProfilePictureExtra2IsNSFW(0);
            } else if (mCurrentPage == 3) {
                mDiscoverObject.setUserProfilePictureExtra3IsNSFW(0);
            }

            // With the flag just cleared, the page resolves to its plain URL and the overlay is
            // hidden, the same way initData resolves pages.
            String url = mDiscoverObject.getProfilePicture();
            if (Prefs.getInt("alwaysShowNSFW", 1) != 1 && mDiscoverObject.getProfilePictureIsNSFW() == 1) {
                url = mDiscoverObject.getProfilePictureNSFW();
            }
            boolean isNSFW = Prefs.getInt("alwaysShowNSFW", 1) != 1 && mDiscoverObject.getProfilePictureIsNSFW() == 1;
            if (mCurrentPage == 1) {
                url = mDiscoverObject.getUserProfilePictureExtra1();
                if (Prefs.getInt("alwaysShowNSFW", 1) != 1 && mDiscoverObject.getUserProfilePictureExtra1IsNSFW() == 1) {
                    url = mDiscoverObject.getUserProfilePictureExtra1NSFW();
                }
                isNSFW = Prefs.getInt("alwaysShowNSFW", 1) != 1 && mDiscoverObject.getUserProfilePictureExtra1IsNSFW() == 1;
            } else if (mCurrentPage == 2) {
                url = mDiscoverObject.getUserProfilePictureExtra2();
                if (Prefs.getInt("alwaysShowNSFW", 1) != 1 && mDiscoverObject.getUserProfilePictureExtra2IsNSFW() == 1) {
                    url = mDiscoverObject.getUserProfilePictureExtra2NSFW();
                }
                isNSFW = Prefs.getInt("alwaysShowNSFW", 1) != 1 && mDiscoverObject.getUserProfilePictureExtra2IsNSFW() == 1;
            } else if (mCurrentPage == 3) {
                url = mDiscoverObject.getUserProfilePictureExtra3();
                if (Prefs.getInt("alwaysShowNSFW", 1) != 1 && mDiscoverObject.getUserProfilePictureExtra3IsNSFW() == 1) {
                    url = mDiscoverObject.getUserProfilePictureExtra3NSFW();
                }
                isNSFW = Prefs.getInt("alwaysShowNSFW", 1) != 1 && mDiscoverObject.getUserProfilePictureExtra3IsNSFW() == 1;
            }

            mProfileImage.setImage(url, "640_640", ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_ic_square_avatar));

            mNsfw.setVisibility(isNSFW ? (View.VISIBLE) : (View.GONE));

            // Update in list.
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.cardsFragmentUpdateCardByAccountId, mDiscoverObject);
        });
        // Cancel moves one page in the tapped direction with the same clamping as the paging
        // handlers, stores the page on the card and shows the new picture. For example, on page 1
        // of 3 with click 2, the page becomes 2.
        alert.setNegativeButton(R.string.into_btn_cancel, (dialogInterface, i) -> {
            int storyLength = mDiscoverObject.getStoryLength();
            if (click == 2) {
                mCurrentPage++;
                if (mCurrentPage >= storyLength - 1) {
                    mCurrentPage = storyLength - 1;
                }
            } else {
                mCurrentPage--;
                if (mCurrentPage <= 0) {
                    mCurrentPage = 0;
                }
            }

            mDiscoverObject.setCardCurrentPage(mCurrentPage);
            // The new page is shown here directly, the same way the paging handlers show it.
            boolean hideNsfw = Prefs.getInt("alwaysShowNSFW", 1) != 1;
            boolean isNSFW = hideNsfw && mDiscoverObject.getProfilePictureIsNSFW() == 1;
            String url = isNSFW ? mDiscoverObject.getProfilePictureNSFW() : mDiscoverObject.getProfilePicture();
            if (mCurrentPage == 1) {
                isNSFW = hideNsfw && mDiscoverObject.getUserProfilePictureExtra1IsNSFW() == 1;
                url = isNSFW ? mDiscoverObject.getUserProfilePictureExtra1NSFW() : mDiscoverObject.getUserProfilePictureExtra1();
            } else if (mCurrentPage == 2) {
                isNSFW = hideNsfw && mDiscoverObject.getUserProfilePictureExtra2IsNSFW() == 1;
                url = isNSFW ? mDiscoverObject.getUserProfilePictureExtra2NSFW() : mDiscoverObject.getUserProfilePictureExtra2();
            } else if (mCurrentPage == 3) {
                isNSFW = hideNsfw && mDiscoverObject.getUserProfilePictureExtra3IsNSFW() == 1;
                url = isNSFW ? mDiscoverObject.getUserProfilePictureExtra3NSFW() : mDiscoverObject.getUserProfilePictureExtra3();
            }
            // The indicator is updated only when it is in use, that is, with more than one
            // picture.
            if (storyLength > 1) {
                mProgressView.setProfilePicturePage(mCurrentPage);
            }
            mNsfw.setVisibility(isNSFW ? (View.VISIBLE) : (View.GONE));
            mProfileImage.setImage(url, "640_640", ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_ic_square_avatar));

            // Update in list.
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.cardsFragmentUpdateCardByAccountId, mDiscoverObject);
        });
        // Not cancelable, so only one of the two buttons can close the alert.
        alert.setCancelable(false);

        // Button text size: 14 dp by default, 15 dp with large text, and 17 dp or 18 dp on tablet
        // options 1 and 2. dp() returns pixels, so the sizes are applied in pixel units.
        float btnTextSize = AndroidUtilities.dp(14);
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            btnTextSize = AndroidUtilities.dp(15);
        }
        if (AndroidUtilities.getTabletOption() == 1) {
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                btnTextSize = AndroidUtilities.dp(18);
            } else {
                btnTextSize = AndroidUtilities.dp(17);
            }
        } else if (AndroidUtilities.getTabletOption() == 2) {
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                btnTextSize = AndroidUtilities.dp(18);
            } else {
                btnTextSize = AndroidUtilities.dp(17);
            }
        }

        AlertDialog alertDialog = alert.create();
        // getButton returns the buttons only after show() has created the dialog, so styling
        // follows show().
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
    }

    /**
     * Explains automatic crediting for a feature: type 0 personality, 1 undo swipe, 2 rewind, 3
     * like, and any other value the boost text. Here it is opened from onPowerComplete with type
     * 0.
     */
    public void onCreditDialogAlert(int type) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.MyDialogTheme);

        LayoutInflater inflater = LayoutInflater.from(this);
        int layoutId;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            layoutId = R.layout.into_alert_view_dark_large;
        } else {
            layoutId = R.layout.into_alert_view_dark;
        }
        View view = inflater.inflate(layoutId, null);
        alert.setView(view);

        String track = getString(R.string.into_alert_auto_credit);
        String description = getString(R.string.into_alert_auto_credit_desc_boost);
        if (type == 0) {
            description = getString(R.string.into_alert_auto_credit_desc_personality);
        } else if (type == 1) {
            description = getString(R.string.into_alert_auto_credit_desc_undoswipe);
        } else if (type == 2) {
            description = getString(R.string.into_alert_auto_credit_desc_rewind);
        } else if (type == 3) {
            description = getString(R.string.into_alert_auto_credit_desc_like);
        }

        TextView track2 = ViewUtil.findById(view, R.id.into_title_error);
        track2.setText(track);

        TextView description2 = ViewUtil.findById(view, R.id.into_desc_error);
        description2.setText(description);

        // The single OK button just closes the dialog; tapping outside closes it as well.
        alert.setPositiveButton(R.string.into_btn_okay, null);
        alert.setCancelable(true);

        float btnTextSize = AndroidUtilities.dp(14);
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            btnTextSize = AndroidUtilities.dp(15);
        }
        if (AndroidUtilities.getTabletOption() == 1) {
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                btnTextSize = AndroidUtilities.dp(18);
            } else {
                btnTextSize = AndroidUtilities.dp(17);
            }
        } else if (AndroidUtilities.getTabletOption() == 2) {
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                btnTextSize = AndroidUtilities.dp(18);
            } else {
                btnTextSize = AndroidUtilities.dp(17);
            }
        }

        AlertDialog alertDialog = alert.create();
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
    }

    /**
     * Removes the two observers added in initViews before the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localInterestsUpdated);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUserKeyChanged);
        super.onDestroy();
    }

    /**
     * Sets only the left and top margins and zeroes the right and bottom ones; views whose layout
     * params have no margins are left unchanged.
     */
    private void setMargin(View view, int marginStart, int marginTop) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(marginStart, marginTop, 0, 0);
            view.requestLayout();
        }
    }

    /**
     * Opens PowersDialog for the given type unless one is already showing under its tag.
     */
    private void showPowerDialog(int type) {
        if (getSupportFragmentManager().findFragmentByTag(PowersDialog.TAG) == null) {
            PowersDialog dialog = PowersDialog.newInstance(type);
            showDialogFragmentSupport(dialog, PowersDialog.TAG);
        }
    }

    /**
     * Same as above but passes the card picture and true to newInstance; used by the personality
     * reveal.
     */
    private void showPowerDialog(int type, String picture) {
        if (getSupportFragmentManager().findFragmentByTag(PowersDialog.TAG) == null) {
            PowersDialog dialog = PowersDialog.newInstance(type, picture, true);
            showDialogFragmentSupport(dialog, PowersDialog.TAG);
        }
    }

    /**
     * Bottom sheet asking a guest to register or log in. Each of its buttons opens an activity
     * with a slide-in transition, and the sheet is kept in mRegisterSheet so a user-key change can
     * dismiss it.
     */
    private void showRegisterDialog() {
        BottomSheet.Builder sheet = new BottomSheet.Builder(this);
        sheet.setUseHardwareLayer(false);
        sheet.setApplyBottomPadding(false);
        sheet.setApplyTopPadding(true);
        sheet.setDimBehind(true);
        // Dims the screen behind the sheet with a dim amount of 80.
        sheet.setDimAmount(80);

        View view = getLayoutInflater().inflate(R.layout.into_bottom_sheet_register, null);
        sheet.setCustomView(view);

        mRegisterSheet = sheet.create();

        AppCompatImageButton help = view.findViewById(R.id.into_help);
        // OnSingleClickListener is used for all three buttons in this sheet.
        help.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intentRegister = new Intent(getApplicationContext(), HelpActivity.class);
                startActivity(intentRegister);

                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            }
        });

        Button register = view.findViewById(R.id.into_btn_register);
        register.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intentRegister = new Intent(getApplicationContext(), LaunchActivity.class);
                startActivity(intentRegister);

                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            }
        });

        TextView login = view.findViewById(R.id.into_login);
        login.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intentLogin = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intentLogin);

                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            }
        });

        // Login uses a rounded 10 dp selector and help a 25 dp circle, both transparent until
        // pressed.
        Drawable loginBg = Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(10), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
        Drawable helpBg = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(25), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));

        login.setBackground(loginBg);
        help.setBackground(helpBg);

        SpannableBuilder loginBuilder = new SpannableBuilder(this);
        // Login text size: 12 dp on phones (13 with large text), 13 or 14 dp on tablet option 1,
        // and 14 or 15 dp on option 2.
        int dp = AndroidUtilities.dp(12);
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            dp = AndroidUtilities.dp(13);
        }

        if (AndroidUtilities.getTabletOption() == 1) {
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                dp = AndroidUtilities.dp(14);
            } else {
                dp = AndroidUtilities.dp(13);
            }
        } else if (AndroidUtilities.getTabletOption() == 2) {
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                dp = AndroidUtilities.dp(15);
            } else {
                dp = AndroidUtilities.dp(14);
            }
        }

        // Builds the login text from two white parts, regular then semibold, separated by a plain
        // space.
        loginBuilder.createStyle().setColor(ContextCompat.getColor(this, R.color.white)).setFont("fonts/Poppins-Regular.ttf").setDpSize(dp).apply().append(getString(R.string.into_register_login1));
        loginBuilder.clearStyle();
        loginBuilder.append(" ");
        loginBuilder.createStyle().setColor(ContextCompat.getColor(this, R.color.white)).setFont("fonts/Poppins-SemiBold.ttf").setDpSize(dp).apply().append(getString(R.string.into_register_login2));

        login.setText(loginBuilder.build());

        mRegisterSheet.show();
        // The transparent background is set after show(), on the created sheet.
        mRegisterSheet.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Loads and shows a rewarded ad. isMaskAd true buys back the swipe quota; false grants 5 coins
     * and is blocked until "earnCreditsTimeOut2" has passed.
     */
    private void showRewardedAd(boolean isMaskAd) {
        long timeAdsLeft = Prefs.getLong("earnCreditsTimeOut2", 0);
        long currentTime = AndroidUtilities.getCurrentTime();
        if (currentTime < timeAdsLeft && !isMaskAd) {
            Toast.makeText(getApplicationContext(), R.string.into_video_ads_sub_title_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // Only one load may run at a time; a repeated tap just gets the loading toast.
        if (isVideoAdLoading) {
            Toast.makeText(getApplicationContext(), R.string.into_video_ads_sub_title_loading, Toast.LENGTH_SHORT).show();
            return;
        }

        // The loading toast is shown on the first attempt only, not on the automatic retry.
        if (isVideoRetries == 0) {
            Toast.makeText(getApplicationContext(), R.string.into_video_ads_sub_title_loading2, Toast.LENGTH_SHORT).show();
        }

        isVideoAdLoading = true;

        RewardedAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                isVideoAdLoading = false;
                // Each call makes at most two load attempts: the first failure sets retries to 1
                // and calls this method again, and the second failure resets it to 0 and shows the
                // error toast.
                if (isVideoRetries == 1) {
                    isVideoRetries = 0;
                    Toast.makeText(getApplicationContext(), R.string.into_video_ads_sub_title_error, Toast.LENGTH_SHORT).show();
                } else {
                    isVideoRetries++;
                    showRewardedAd(isMaskAd);
                }
            }

            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                // Success clears both the loading flag and the retry count before the ad is shown.
                isVideoAdLoading = false;
                isVideoRetries = 0;
                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        // Closing the ad posts cardsFragmentSkipButtonClicked, whether or not a
                        // reward was earned.
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.cardsFragmentSkipButtonClicked);
                    }
                });
                rewardedAd.show(ViewCardActivity.this, rewardItem -> {
                    // The reward for a mask ad ends the out-of-swipes state; a coin ad adds 5
                    // coins locally, for example 3 becomes 8, and schedules the same amount
                    // through WorkLauncher.
                    if (isMaskAd) {
                        onSwipesFilled();
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.cardsFragmentUpdateSwipesFilled);
                        DareApp.getAmplitude().track("cards_no_more_swipes_video_done");
                    } else {
                        int coins = Prefs.getInt("userCoins", 0);
                        coins = coins + 5;
                        Prefs.putInt("userCoins", coins);
                        WorkLauncher.scheduleUpdatePowersAll(5);
                        Toast.makeText(getApplicationContext(), R.string.into_video_ads_sub_title_reward, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Handles the two notifications registered in initViews.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Rebuilds the own interest list and highlights matching tags again. It only adds
        // highlights; tags selected earlier stay selected.
        if (id == NotificationCenter.localInterestsUpdated) {
            String[] ownInterestArray = Prefs.getString("userInterests", "").split(",");
            mOwnInterestList = new ArrayList<>();
            Collections.addAll(mOwnInterestList, ownInterestArray);
            if (mTagContainerLayout == null) return;
            // Highlight the interests shared with the own profile.
            for (int i = 0; i < mTagContainerLayout.getTags().size(); i++) {
                String ownInterest;
                String cardsInterest = mTagContainerLayout.getTagText(i);
                if (cardsInterest == null) continue;
                for (int j = 0; j < mOwnInterestList.size(); j++) {
                    ownInterest = (String) mOwnInterestList.get(j);
                    if (ownInterest == null) continue;
                    if (ownInterest.equals(cardsInterest)) {
                        mTagContainerLayout.selectTagView(i);
                    }
                }
            }
        } else if (id == NotificationCenter.localUserKeyChanged) {
            // A user-key change closes the register sheet if it is showing.
            if (mRegisterSheet != null && mRegisterSheet.isShowing()) {
                mRegisterSheet.dismiss();
            }
        }
    }

    @Override
    public void onReportGeneral(int type, String reason, int accountId, String username) {

    }

    @Override
    public void onReportMedia(int type, String reason, int accountId, String username, String mediaType) {

    }

    @Override
    public void onReportPaid(int reasonId, int accountId, String username) {

    }

    /**
     * Opens the credits screen with the same slide transition as other screens.
     */
    @Override
    public void onOpenStore() {
        startActivity(new Intent(this, CreditsActivity.class));
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    /**
     * Handles a PowersDialog choice after first dismissing it: type 0 is the personality reveal, 3
     * the super like and 9 the swipe quota. Kind 1 means use or pay; any other kind opens a store
     * screen.
     */
    @Override
    public void onPowerComplete(int type, int kind, int value) {
        dismissDialogFragmentSupport(PowersDialog.TAG);

        Log.d(TAG, "onPowerComplete == " + type);

        Intent intent;
        if (type == 0) {
            if (kind == 1) {
                // Use a free reveal or pay with coins.
                int freeVibes = Prefs.getInt("userFreeVibesCounter", 0);
                if (freeVibes > 0 && !Prefs.getBoolean("userSubscriptionActive", false)) {
                    freeVibes--;
                    Prefs.putInt("userFreeVibesCounter", freeVibes);
                    if (freeVibes > 0) {
                        mMaskBadge.setText(String.valueOf(freeVibes));
                    } else {
                        mMaskBadge.setVisibility(View.GONE);
                    }
                } else {
                    int coins = Prefs.getInt("userCoins", 0);
                    if (coins < 2) {
                        Toast.makeText(getApplicationContext(), R.string.into_toast_not_enough_coins, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    coins -= 2;
                    Prefs.putInt("userCoins", coins);
                    WorkLauncher.scheduleDeductCredits(2);
                }

                DareApp.getAmplitude().track("card_reveal_personality_done");
                // Same reveal steps as the mask button: mark the card revealed, pop in the icon,
                // toast the explanation and repost the card.
                mDiscoverObject.setPersonalityStatus(2);
                mMaskPersonality.setVisibility(View.GONE);
                mMaskBadge.setVisibility(View.GONE);
                if (mDiscoverObject.getPersonality() == 1) {
                    mMaskPersonality.setAlpha(0.0f);
                    mMaskPersonality.setScaleX(0.0f);
                    mMaskPersonality.setScaleY(0.0f);
                    mMaskBg.setVisibility(View.VISIBLE);
                    mMaskPersonality.setVisibility(View.VISIBLE);
                    mMaskPersonality.setImageResource(R.drawable.into_ic_masked_standard_0);
                    mMaskPersonality.animate().setDuration(300).alpha(1.0f).scaleX(1.0f).scaleY(1.0f).start();
                } else if (mDiscoverObject.getPersonality() == 2) {
                    mMaskPersonality.setAlpha(0.0f);
                    mMaskPersonality.setScaleX(0.0f);
                    mMaskPersonality.setScaleY(0.0f);
                    mMaskBg.setVisibility(View.VISIBLE);
                    mMaskPersonality.setVisibility(View.VISIBLE);
                    mMaskPersonality.setImageResource(R.drawable.into_ic_masked_standard_1);
                    mMaskPersonality.animate().setDuration(300).alpha(1.0f).scaleX(1.0f).scaleY(1.0f).start();
                } else if (mDiscoverObject.getPersonality() == 3) {
                    mMaskPersonality.setAlpha(0.0f);
                    mMaskPersonality.setScaleX(0.0f);
                    mMaskPersonality.setScaleY(0.0f);
                    mMaskBg.setVisibility(View.VISIBLE);
                    mMaskPersonality.setVisibility(View.VISIBLE);
                    mMaskPersonality.setImageResource(R.drawable.into_ic_masked_standard_2);
                    mMaskPersonality.animate().setDuration(300).alpha(1.0f).scaleX(1.0f).scaleY(1.0f).start();
                } else if (mDiscoverObject.getPersonality() == 4) {
                    mMaskPersonality.setAlpha(0.0f);
                    mMaskPersonality.setScaleX(0.0f);
                    mMaskPersonality.setScaleY(0.0f);
                    mMaskBg.setVisibility(View.VISIBLE);
                    mMaskPersonality.setVisibility(View.VISIBLE);
                    mMaskPersonality.setImageResource(R.drawable.into_ic_masked_standard_3);
                    mMaskPersonality.animate().setDuration(300).alpha(1.0f).scaleX(1.0f).scaleY(1.0f).start();
                }

                if (mDiscoverObject.getPersonality() == 1) {
                    Toast.makeText(getApplicationContext(), R.string.into_personality_explain_1, Toast.LENGTH_LONG).show();
                } else if (mDiscoverObject.getPersonality() == 2) {
                    Toast.makeText(getApplicationContext(), R.string.into_personality_explain_2, Toast.LENGTH_LONG).show();
                } else if (mDiscoverObject.getPersonality() == 3) {
                    Toast.makeText(getApplicationContext(), R.string.into_personality_explain_3, Toast.LENGTH_LONG).show();
                } else if (mDiscoverObject.getPersonality() == 4) {
                    Toast.makeText(getApplicationContext(), R.string.into_personality_explain_4, Toast.LENGTH_LONG).show();
                }

                NotificationCenter.getInstance().postNotificationName(NotificationCenter.cardsFragmentUpdateCardByAccountId, mDiscoverObject);

                // The first paid reveal switches on instant reveal, so later mask taps skip the
                // dialog, and shows the auto-credit explanation once.
                if (!Prefs.getBoolean("seePersonalityInstantlyFirstTime1", false)) {
                    Prefs.putInt("seePersonalityInstantly1", 1);
                    onCreditDialogAlert(0);
                    Prefs.putBoolean("seePersonalityInstantlyFirstTime1", true);
                }
            } else {
                // Any other kind opens the subscription screen.
                DareApp.getAmplitude().track("card_reveal_personality_masked_plus");
                intent = new Intent(ViewCardActivity.this, SubscriptionActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            }
        } else if (type == 3) {
            if (kind == 1) {
                // Use a free super like or pay with coins.
                int freeVibes = Prefs.getInt("userFreeLikeCounter", 0);
                if (freeVibes > 0 && !Prefs.getBoolean("userSubscriptionActive", false)) {
                    freeVibes--;
                    Prefs.putInt("userFreeLikeCounter", freeVibes);
                    if (freeVibes > 0) {
                        mLikeBadge.setText(String.valueOf(freeVibes));
                    } else {
                        mLikeBadge.setVisibility(View.GONE);
                    }
                } else {
                    int coins = Prefs.getInt("userCoins", 0);
                    if (coins < 5) {
                        Toast.makeText(getApplicationContext(), R.string.into_toast_not_enough_coins, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    coins -= 5;
                    Prefs.putInt("userCoins", coins);
                    WorkLauncher.scheduleDeductCredits(5);
                }

                DareApp.getAmplitude().track("card_super_like_done");

                WorkLauncher.scheduleSuperLike(mDiscoverObject.getAccountId());

                // As in the button flow, the continue notification and finish run 300 ms later on
                // the UI thread.
                AndroidUtilities.runOnUIThread(() -> {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.cardsFragmentSuperLikeContinue);
                    finish();
                }, 300);
            } else {
                DareApp.getAmplitude().track("card_super_like_done");
                // Any other kind opens the credits screen.
                intent = new Intent(ViewCardActivity.this, CreditsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            }
        } else if (type == 9) {
            if (kind == 1) {
                // While "preferencesSwipeTypeCount2" is below 3, the quota is bought back by
                // watching a rewarded ad. From 3 on it costs 5 coins, and the buttons are restored
                // only when the balance covers it.
                if (Prefs.getInt("preferencesSwipeTypeCount2", 0) < 3) {
                    showRewardedAd(true);
                } else {
                    //Pay with coins.
                    int coins = Prefs.getInt("userCoins", 0);
                    if (coins >= 5) {
                        coins -= 5;
                        Prefs.putInt("userCoins", coins);
                        WorkLauncher.scheduleDeductCredits(5);
                        DareApp.getAmplitude().track("cards_no_more_swipes_done");
                        onSwipesFilled();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.into_toast_not_enough_coins, Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                DareApp.getAmplitude().track("cards_no_more_swipe_masked_plus");
                // Any other kind opens the subscription screen.
                intent = new Intent(ViewCardActivity.this, SubscriptionActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            }
        }
    }

    /**
     * Saves the card, page and admirer flag under the same keys the intent uses, so both sources
     * are read the same way.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("fromAdmirers", fromAdmirers);
        outState.putParcelable("object", mDiscoverObject);
        outState.putInt("page", mCurrentPage);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the three saved values; a null bundle leaves the fields as they are.
        if (savedInstanceState != null) {
            mDiscoverObject = savedInstanceState.getParcelable("object");
            mCurrentPage = savedInstanceState.getInt("page");
            fromAdmirers = savedInstanceState.getBoolean("fromAdmirers");
        }
    }

}
