/*
 * Edits the discovery filter that other screens read from shared preferences: genders, age range,
 * distance, country, new and verified switches, body types, orientations, masks, platform goals,
 * and subscriber-only interest and like tags. initData loads each setting from a
 * "preferenceDiscoverTemp..." key, or, when preferenceDiscoverFilterObject is 0 or 2, from a
 * default source, and keeps the values in fields that tag, switch, seek and bottom-sheet listeners
 * flip. onApplyFilterClicked rebuilds comma strings from those fields, writes only what differs,
 * marks the filter object as 1, clears load timeouts and posts a NotificationCenter event picked
 * by filterType. onResetFilterClicked removes the temp keys and marks the object as 2.
 */
package com.jalravio.activities.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.app.DareApp;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.EditTextTint;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.typeface.SpannableBuilder;
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.hashtag.HashtagView;
import com.jalravio.utils.views.hashtag.Transformers;
import com.jalravio.utils.views.rangeseekbar.widgets.CrystalRangeSeekbar;
import com.jalravio.utils.views.tagview.TagContainerLayout;
import com.jalravio.utils.views.tagview.TagView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Acts as a NotificationCenter delegate so that a localSubscriptionSuccess event can raise the
 * interest and like rows to full opacity while the screen is open; the observer is added in
 * initData and removed in onDestroy.
 */
public class DiscoverFilterActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate {

    public static final String TAG = "DiscoverFilterActivity";

    private ImageButton mBack;
    private TextView mToolbarText;

    private View mDistanceBg;
    private AppCompatSeekBar mDistanceSeek;
    private TextView mDistanceText;
    private TextView mDistanceTitle;
    private Button mBtnMeasureKm;
    private Button mBtnMeasureMiles;

    private View mPreferenceMeasureBg;
    private TextView mPreferenceMeasureTitle;
    private TextView mPreferenceMeasureSize;

    private CrystalRangeSeekbar mAgeSeek;
    private TextView mAgeText;

    private TagContainerLayout mMeetTags;

    /**
     * Raw progress of mDistanceSeek, stored unchanged under preferenceDiscoverTempMaximumDistance;
     * only the labels map it to buckets, so progress 30 reads as 100 and anything above 90 reads
     * as unlimited.
     */
    private int mMaximumDistance;

    /**
     * Chooses the toolbar title, whether the distance section is hidden and which event is posted
     * after apply or reset: 1 posts filterDiscoverOverall, 2 posts filterCards, 3 posts
     * filterNearby, and any other value posts nothing.
     */
    private int mFilterType;

    /**
     * Mirror the selection of mMeetTags positions 0 to 4; on apply they turn into the codes 1, 2,
     * 3, 4 and 6.
     */
    private boolean mShowMen;
    private boolean mShowWomen;
    private boolean mShowTransMen;
    private boolean mShowTransWomen;
    private boolean mShowOther;

    /**
     * Whole years taken from mAgeSeek, whose range is set to 18–90 in initData; each is compared
     * with its temp key on apply.
     */
    private int mAgeMinimum;
    private int mAgeMaximum;
    /**
     * Comma string of gender codes exactly as loaded; apply compares the rebuilt string with it to
     * decide whether the gender filter changed. It stays null when the filter object is 1 and the
     * temp key is empty, and then any rebuilt string counts as a change.
     */
    private String mShowGenders;
    /**
     * Comma string of mask indices as loaded, compared with the rebuilt string on apply.
     */
    private String mShowMasks;
    /**
     * Comma string of goal codes 1–6 as loaded, compared with the rebuilt string on apply.
     */
    private String mShowPlatformGoal;
    /**
     * Each of these three holds 0 or 1, driven by its SwitchCompat listener and compared with its
     * temp key on apply.
     */
    private int mShowCountryUsers;
    private int mShowNewUsers;
    private int mShowVerifiedUsers;
    /**
     * 0 means kilometres; any other value formats labels in miles. Initialised from
     * preferenceMeasurement with a fallback of 1, then changed only by the unit buttons.
     */
    private int mShowDistanceIn;

    private TextView mOnlyMyCountry;
    private SwitchCompat mSwitchCountry;

    private AppCompatImageView mMaskIcon;
    private TextView mMaskSelect;

    private TextView mOnlyNewUsers;
    private SwitchCompat mSwitchNew;

    private TextView mOnlyVerifiedUsers;
    private SwitchCompat mSwitchVerified;

    private TagContainerLayout mBodyTags;
    private TagContainerLayout mOrientationTags;
    private TagContainerLayout mInterestsTags;
    private TagContainerLayout mLikesTags;

    private TextView mBodyTextTags;
    private TextView mOrientationTextTags;
    private TextView mInterestsTextTags;
    private TextView mLikesTextTags;

    /**
     * Mask indices 0–4; apply writes each set flag as its own digit, and updateMaskedText turns
     * all five back on when the last one is cleared.
     */
    private boolean mShowMask0;
    private boolean mShowMask1;
    private boolean mShowMask2;
    private boolean mShowMask3;
    private boolean mShowMask4;

    /**
     * Body-type tags at positions 0–5, stored as codes 1–6.
     */
    private boolean mShowSlim;
    private boolean mShowAverage;
    private boolean mShowAthletic;
    private boolean mShowMuscular;
    private boolean mShowExtraPounds;
    private boolean mShowBigAndBold;

    /**
     * Comma string of body-type codes as loaded, compared with the rebuilt string on apply.
     */
    private String mShowBodyType;

    /**
     * Orientation tags at positions 0–9, stored as the same digits 0–9.
     */
    private boolean mShowSexualUndecided;
    private boolean mShowSexualStraight;
    private boolean mShowSexualBicurious;
    private boolean mShowSexualBisexual;
    private boolean mShowSexualGay;
    private boolean mShowSexualLesbian;
    private boolean mShowAsexual;
    private boolean mShowDemiSexual;
    private boolean mShowPanSexual;
    private boolean mShowQueer;

    /**
     * Comma string of orientation codes as loaded, compared with the rebuilt string on apply.
     */
    private String mShowSexualOrientation;

    /**
     * Raw lists of strings mirroring userInterestsFilter and userLikesFilter; the tag rows are
     * filled from them, and the add dialogs and cross clicks rewrite those preferences from these
     * lists.
     */
    private final List mGlobalFilterInterestList = new ArrayList<>();
    private final List mGlobalFilterLikesList = new ArrayList<>();

    private TextView mGoalSelect;
    private AppCompatImageView mGoalIcon;

    /**
     * Goal codes 1–6; at least one stays set, since updateGoalText turns all six on when the last
     * is cleared.
     */
    private boolean mPlatformGoal1;
    private boolean mPlatformGoal2;
    private boolean mPlatformGoal3;
    private boolean mPlatformGoal4;
    private boolean mPlatformGoal5;
    private boolean mPlatformGoal6;

    private View mVerifiedBg;
    private View mGoalBg;
    private View mMasksBg;
    private TextView mGoalTitle;
    private TextView mMasksTitle;

    /**
     * Comma-joined text of the selected interest and like tags; they start empty so the equals
     * checks in onApplyFilterClicked can run even when nothing was loaded.
     */
    private String mSelectedInterest = "";
    private String mSelectedLikes = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE marks the window as secure, which keeps its content out of screenshots and
        // non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // The large layout is picked from the same preferenceTextSizeLarge flag that the add
        // dialogs and setVibeText use.
        setContentView(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.activity_discover_filter_large : R.layout.activity_discover_filter);
        // lockedUntilVerified is checked before lockedUntilUpdated; on either lock the screen is
        // closed without binding views or registering the observer.
        if (Prefs.getBoolean("lockedUntilVerified", false)) {
            startActivity(new Intent(getApplicationContext(), LockTillVerifiedActivity.class));
            finish();
        } else if (Prefs.getBoolean("lockedUntilUpdated", false)) {
            startActivity(new Intent(getApplicationContext(), NewUpdateActivity.class));
            finish();
        } else {
            // Order matters: initViews binds the fields that initData reads and writes, and
            // initDrawables needs mBack.
            initViews(savedInstanceState);
            initData();
            initDrawables();
        }
    }

    private void initDrawables() {
        // Circular 42dp selector built from the primary and white-85 colours, used as the back
        // button's pressed background.
        Drawable background = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.fashion_white_85));
        mBack.setBackground(background);
    }

    private void initViews(Bundle savedInstanceState) {
        // The saved bundle is read only when getIntent() returns null; an intent without the extra
        // yields filter type 0, for which no title is set and no event is posted.
        if (getIntent() != null) {
            mFilterType = getIntent().getIntExtra("filterType", 0);
        } else if (savedInstanceState != null) {
            mFilterType = savedInstanceState.getInt("filterType");
        }

        mBack = findViewById(R.id.into_back);
        // Back closes without writing anything, so edits held in the fields are dropped; only the
        // apply button persists them.
        mBack.setOnClickListener(v -> finish());

        mVerifiedBg = findViewById(R.id.into_discover_verified_bg);
        mMeetTags = findViewById(R.id.into_tags);
        mToolbarText = findViewById(R.id.into_toolbar_title);

        mBtnMeasureKm = findViewById(R.id.into_btn_measure_km);
        // The unit buttons change only the displayed unit and labels, through onMeasureKmClicked
        // and onMeasureMilesClicked.
        mBtnMeasureKm.setOnClickListener(view -> onMeasureKmClicked());

        mBtnMeasureMiles = findViewById(R.id.into_btn_measure_miles);
        mBtnMeasureMiles.setOnClickListener(view -> onMeasureMilesClicked());

        mPreferenceMeasureBg = findViewById(R.id.into_distance_measure_bg);
        mPreferenceMeasureTitle = findViewById(R.id.into_category_distance_measure_title);
        mPreferenceMeasureSize = findViewById(R.id.into_category_distance_measure_size);

        mAgeSeek = findViewById(R.id.into_age_seek);
        mAgeText = findViewById(R.id.into_into_age_range_size);
        mDistanceSeek = findViewById(R.id.into_distance_seek);
        mDistanceText = findViewById(R.id.into_category_distance_size);
        mDistanceBg = findViewById(R.id.into_distance_bg);
        mDistanceTitle = findViewById(R.id.into_category_distance_title);

        mOnlyMyCountry = findViewById(R.id.into_discover_country);
        mSwitchCountry = findViewById(R.id.into_discover_country_switch);

        mMasksBg = findViewById(R.id.into_mask_bg);
        mMasksTitle = findViewById(R.id.into_mask_title);

        mMaskSelect = findViewById(R.id.into_mask_select);
        // Both the mask text and its icon open the same mask bottom sheet.
        mMaskSelect.setOnClickListener(v -> showMaskedDialog());

        mMaskIcon = findViewById(R.id.into_mask_icon);
        mMaskIcon.setOnClickListener(v -> showMaskedDialog());

        mGoalBg = findViewById(R.id.into_goal_bg);
        mGoalTitle = findViewById(R.id.into_goal_title);

        mGoalSelect = findViewById(R.id.into_goal_select);
        // Both the goal text and its icon open the same goal bottom sheet.
        mGoalSelect.setOnClickListener(v -> showGoalDialog());

        mGoalIcon = findViewById(R.id.into_goal_icon);
        mGoalIcon.setOnClickListener(v -> showGoalDialog());

        mSwitchNew = findViewById(R.id.into_discover_new_switch);
        mOnlyNewUsers = findViewById(R.id.into_discover_new);

        mSwitchVerified = findViewById(R.id.into_discover_verified_switch);
        mOnlyVerifiedUsers = findViewById(R.id.into_discover_verified);

        mBodyTags = findViewById(R.id.into_body_tags);
        mOrientationTags = findViewById(R.id.into_orientation_tags);
        mInterestsTags = findViewById(R.id.into_interests_tags);
        mLikesTags = findViewById(R.id.into_likes_tags);

        mBodyTextTags = findViewById(R.id.into_body_title);
        mOrientationTextTags = findViewById(R.id.into_orientation_title);
        mInterestsTextTags = findViewById(R.id.into_interests_title);
        mLikesTextTags = findViewById(R.id.into_likes_title);

        AppCompatImageView unlock = findViewById(R.id.into_unlock_icon);
        // Both the unlock icon and the plus title open the subscription screen through
        // showMaskedPlus.
        unlock.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showMaskedPlus();
            }
        });

        TextView vibeTitle = findViewById(R.id.into_plus_title);
        vibeTitle.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showMaskedPlus();
            }
        });

        ConstraintLayout applyHolder = findViewById(R.id.into_btn_accept_holder);
        // Accept and decline holders run apply and reset; both paths end by closing the screen.
        applyHolder.setOnClickListener(view -> onApplyFilterClicked());

        ConstraintLayout restHolder = findViewById(R.id.into_btn_decline_holder);
        restHolder.setOnClickListener(view -> onResetFilterClicked());
    }

    private void initData() {

        // Paired with removeObserver in onDestroy.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localSubscriptionSuccess);

        // Only types 1 and 3 get a title here; type 2 keeps whatever the layout shows.
        if (mFilterType == 1) {
            mToolbarText.setText(getString(R.string.into_discover_filter));
        } else if (mFilterType == 3) {
            mToolbarText.setText(getString(R.string.into_nearby_filter));
        }
        // Types 1 and 2 hide the whole distance and unit section, yet the distance value is still
        // loaded and compared on apply.
        if (mFilterType == 1 || mFilterType == 2) {
            mDistanceSeek.setVisibility(View.GONE);
            mDistanceText.setVisibility(View.GONE);
            mDistanceBg.setVisibility(View.GONE);
            mDistanceTitle.setVisibility(View.GONE);
            mBtnMeasureKm.setVisibility(View.GONE);
            mBtnMeasureMiles.setVisibility(View.GONE);
            mPreferenceMeasureBg.setVisibility(View.GONE);
            mPreferenceMeasureTitle.setVisibility(View.GONE);
            mPreferenceMeasureSize.setVisibility(View.GONE);
        }

        // Subscribers get full opacity on the interest and like rows here; didReceivedNotification
        // does the same after a subscription succeeds while the screen is open.
        if (Prefs.getBoolean("userSubscriptionActive", false)) {
            mInterestsTags.setAlpha(1f);
            mLikesTags.setAlpha(1f);
            mInterestsTextTags.setAlpha(1f);
            mLikesTextTags.setAlpha(1f);
        }

        // Read again further down, where it also sets the unit buttons.
        mShowDistanceIn = Prefs.getInt("preferenceMeasurement", 1);

        // gender tags shown in the filter
        mMeetTags.addTag(getString(R.string.into_settings_category_discovery_men), false);
        // Tag order fixes the positions 0–4 that the selection code and the click listener map to
        // gender flags.
        mMeetTags.addTag(getString(R.string.into_settings_category_discovery_women), false);
        mMeetTags.addTag(getString(R.string.into_settings_category_discovery_trans_men), false);
        mMeetTags.addTag(getString(R.string.into_settings_category_discovery_trans_women), false);
        mMeetTags.addTag(getString(R.string.into_settings_category_discovery_other), false);

        // preferenceDiscoverFilterObject is 1 after an apply that changed something, 2 after a
        // reset, and 0 while neither has been written. The loaders below fall back to defaults
        // only for 0 and 2; with 1 and an empty temp key a field keeps its initial value, null or
        // 0.
        int fTemp = Prefs.getInt("preferenceDiscoverFilterObject", 0);
        // An empty temp key means nothing has been applied since the last reset; the base
        // preference is then copied into the temp key so later opens read it directly.
        if (!TextUtils.isEmpty(Prefs.getString("preferenceDiscoverTempShowGenders", ""))) {
            mShowGenders = Prefs.getString("preferenceDiscoverTempShowGenders", "");
        } else if (fTemp == 0 || fTemp == 2) {
            mShowGenders = Prefs.getString("preferenceShowGenders", "1,2,3,4,5,6");
            Prefs.putString("preferenceDiscoverTempShowGenders", mShowGenders);
        }
        // The literal string "null" is treated like an empty value. Every entry must be an
        // integer, as Integer.parseInt throws on text such as the empty piece in "1,,2".
        if (!TextUtils.isEmpty(mShowGenders) && !mShowGenders.equals("null")) {
            String[] genders = mShowGenders.split(",");
            for (String gender : genders) {
                int genderNumber = Integer.parseInt(gender);
                if (genderNumber == 1) {
                    mShowMen = true;
                    mMeetTags.selectTagView(0);
                } else if (genderNumber == 2) {
                    mShowWomen = true;
                    mMeetTags.selectTagView(1);
                } else if (genderNumber == 3) {
                    mShowTransMen = true;
                    mMeetTags.selectTagView(2);
                } else if (genderNumber == 4) {
                    mShowTransWomen = true;
                    mMeetTags.selectTagView(3);
                } else if (genderNumber == 5 || genderNumber == 6) {
                    mShowOther = true;
                    mMeetTags.selectTagView(4);
                }
            }
        }

        // Unlike the body and orientation rows this listener has no last-tag guard, so every
        // gender can be cleared and apply then writes an empty string.
        mMeetTags.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                // The tag view is toggled before the flag so the view and the field flip together
                // for the same position.
                mMeetTags.toggleSelectTagView(position);
                if (position == 0) {
                    mShowMen = !mShowMen;
                } else if (position == 1) {
                    mShowWomen = !mShowWomen;
                } else if (position == 2) {
                    mShowTransMen = !mShowTransMen;
                } else if (position == 3) {
                    mShowTransWomen = !mShowTransWomen;
                } else if (position == 4) {
                    mShowOther = !mShowOther;
                }
            }

            @Override
            public void onTagLongClick(int position, String text) {

            }

            @Override
            public void onSelectedTagDrag(int position, String text) {

            }

            @Override
            public void onTagCrossClick(int position) {

            }
        });

        // With the non-empty fallback, the default branch runs only when the temp key holds an
        // empty string.
        if (!TextUtils.isEmpty(Prefs.getString("preferenceDiscoverTempShowPersonality", "0,1,2,3,4"))) {
            mShowMasks = Prefs.getString("preferenceDiscoverTempShowPersonality", "0,1,2,3,4");
        } else if (fTemp == 0 || fTemp == 2) {
            mShowMasks = Prefs.getString("preferenceShowPersonalities", "0,1,2,3,4");
            // Writes the value back to preferenceShowPersonalities, the base key, not to the temp
            // key.
            Prefs.putString("preferenceShowPersonalities", mShowMasks);
        }

        // Counts every parsed entry, including unknown or repeated numbers; the count picks the
        // label below.
        int selected = 0;
        if (!TextUtils.isEmpty(mShowMasks) && !mShowMasks.equals("null")) {
            String[] masks = mShowMasks.split(",");
            for (String mask : masks) {
                selected++;
                int intentNumber = Integer.parseInt(mask);
                if (intentNumber == 0) {
                    mShowMask0 = true;
                } else if (intentNumber == 1) {
                    mShowMask1 = true;
                } else if (intentNumber == 2) {
                    mShowMask2 = true;
                } else if (intentNumber == 3) {
                    mShowMask3 = true;
                } else if (intentNumber == 4) {
                    mShowMask4 = true;
                }
            }
        } else {
            // An empty or "null" mask string selects all five masks and counts them as five.
            mShowMask0 = true;
            mShowMask1 = true;
            mShowMask2 = true;
            mShowMask3 = true;
            mShowMask4 = true;
            selected = 5;
        }

        // More than one mask shows the multiple icon with the count, so "0,3" shows 2; a single
        // mask shows its own icon and name.
        if (selected > 1) {
            mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_multiple);
            mMaskSelect.setText(getString(R.string.into_platform_goal_multiple, selected));
        } else {
            // Mask 0 uses icon standard_4 and hashtag_5, while mask n from 1 to 4 uses icon
            // standard_(n-1) and hashtag_n; updateMaskedText repeats this table.
            if (mShowMask0) {
                mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_4);
                mMaskSelect.setText(getString(R.string.into_mask_hashtag_5));
            } else if (mShowMask1) {
                mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_0);
                mMaskSelect.setText(getString(R.string.into_mask_hashtag_1));
            } else if (mShowMask2) {
                mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_1);
                mMaskSelect.setText(getString(R.string.into_mask_hashtag_2));
            } else if (mShowMask3) {
                mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_2);
                mMaskSelect.setText(getString(R.string.into_mask_hashtag_3));
            } else if (mShowMask4) {
                mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_3);
                mMaskSelect.setText(getString(R.string.into_mask_hashtag_4));
            }
        }

        // As with masks, the non-empty fallback sends an unset key straight to the first branch;
        // the default branch runs only on a stored empty string.
        if (!TextUtils.isEmpty(Prefs.getString("preferenceDiscoverTempPlatformGoal", "1,2,3,4,5,6"))) {
            mShowPlatformGoal = Prefs.getString("preferenceDiscoverTempPlatformGoal", "1,2,3,4,5,6");
        } else if (fTemp == 0 || fTemp == 2) {
            mShowPlatformGoal = Prefs.getString("preferenceDiscoverPlatformGoal", "1,2,3,4,5,6");
            Prefs.putString("preferenceDiscoverPlatformGoal", mShowPlatformGoal);
        }

        // The counter from the mask section is reused for goals.
        selected = 0;
        // initialise values
        if (!TextUtils.isEmpty(mShowPlatformGoal) && !mShowPlatformGoal.equals("null")) {
            String[] goals = mShowPlatformGoal.split(",");
            for (String goal : goals) {
                selected++;
                int goalNumber = Integer.parseInt(goal);
                if (goalNumber == 1) {
                    mPlatformGoal1 = true;
                } else if (goalNumber == 2) {
                    mPlatformGoal2 = true;
                } else if (goalNumber == 3) {
                    mPlatformGoal3 = true;
                } else if (goalNumber == 4) {
                    mPlatformGoal4 = true;
                } else if (goalNumber == 5) {
                    mPlatformGoal5 = true;
                } else if (goalNumber == 6) {
                    mPlatformGoal6 = true;
                }
            }
        } else {
            mPlatformGoal1 = true;
            mPlatformGoal2 = true;
            mPlatformGoal3 = true;
            mPlatformGoal4 = true;
            mPlatformGoal5 = true;
            mPlatformGoal6 = true;
            selected = 6;
        }

        // Same labelling rule as masks: a count above one shows the multiple icon, otherwise the
        // single selected goal; updateGoalText repeats this table.
        if (selected > 1) {
            mGoalIcon.setImageResource(R.drawable.into_ic_goal_multiple);
            mGoalSelect.setText(getString(R.string.into_platform_goal_multiple, selected));
        } else {
            if (mPlatformGoal1) {
                mGoalIcon.setImageResource(R.drawable.into_ic_goal_1);
                mGoalSelect.setText(getString(R.string.into_platform_goal_1));
            } else if (mPlatformGoal2) {
                mGoalIcon.setImageResource(R.drawable.into_ic_goal_2);
                mGoalSelect.setText(getString(R.string.into_platform_goal_2));
            } else if (mPlatformGoal3) {
                mGoalIcon.setImageResource(R.drawable.into_ic_goal_3);
                mGoalSelect.setText(getString(R.string.into_platform_goal_3));
            } else if (mPlatformGoal4) {
                mGoalIcon.setImageResource(R.drawable.into_ic_goal_4);
                mGoalSelect.setText(getString(R.string.into_platform_goal_4));
            } else if (mPlatformGoal5) {
                mGoalIcon.setImageResource(R.drawable.into_ic_goal_5);
                mGoalSelect.setText(getString(R.string.into_platform_goal_5));
            } else if (mPlatformGoal6) {
                mGoalIcon.setImageResource(R.drawable.into_ic_goal_6);
                mGoalSelect.setText(getString(R.string.into_platform_goal_6));
            }
        }

        // Zero stands for no stored age; for filter objects 0 and 2 the base age, with fallback
        // 20, is used and copied into the temp key.
        if (Prefs.getInt("preferenceDiscoverTempMinimumAge", 0) != 0) {
            mAgeMinimum = Prefs.getInt("preferenceDiscoverTempMinimumAge", 0);
        } else if (fTemp == 0 || fTemp == 2) {
            mAgeMinimum = Prefs.getInt("preferenceMinimumAge", 20);
            Prefs.putInt("preferenceDiscoverTempMinimumAge", mAgeMinimum);
        }

        // Same rule for the upper bound, with a base fallback of 35.
        if (Prefs.getInt("preferenceDiscoverTempMaximumAge", 0) != 0) {
            mAgeMaximum = Prefs.getInt("preferenceDiscoverTempMaximumAge", 0);
        } else if (fTemp == 0 || fTemp == 2) {
            mAgeMaximum = Prefs.getInt("preferenceMaximumAge", 35);
            Prefs.putInt("preferenceDiscoverTempMaximumAge", mAgeMaximum);
        }

        // Bounds and start values must be set before apply() for the range bar to take them.
        mAgeSeek.setMinValue(18f);
        mAgeSeek.setMaxValue(90f);
        mAgeSeek.setMinStartValue(mAgeMinimum);
        mAgeSeek.setMaxStartValue(mAgeMaximum);
        mAgeSeek.apply();
        // mAgeText is set only inside this listener, which writes both ends as whole years into
        // the age format string.
        mAgeSeek.setOnRangeSeekbarChangeListener((minValue, maxValue) -> {
            mAgeMinimum = minValue.intValue();
            mAgeMaximum = maxValue.intValue();
            mAgeText.setText(String.format(getString(R.string.into_layout_settings_age), mAgeMinimum, mAgeMaximum));
        });

        // Nonzero temp distance is used as is; otherwise, for filter objects 0 and 2, the same key
        // is read again with the 100 fallback and written back, so a first open stores 100, which
        // labels as unlimited.
        if (Prefs.getInt("preferenceDiscoverTempMaximumDistance", 0) != 0) {
            mMaximumDistance = Prefs.getInt("preferenceDiscoverTempMaximumDistance", 100);
        } else if (fTemp == 0 || fTemp == 2) {
            mMaximumDistance = Prefs.getInt("preferenceDiscoverTempMaximumDistance", 100);
            Prefs.putInt("preferenceDiscoverTempMaximumDistance", mMaximumDistance);
        }

        // Value 1 selects the miles button and any other value selects kilometres, matching the
        // label choice below.
        mShowDistanceIn = Prefs.getInt("preferenceMeasurement", 1);
        if (mShowDistanceIn == 1) {
            mBtnMeasureKm.setSelected(false);
            mBtnMeasureMiles.setSelected(true);
        } else {
            mBtnMeasureKm.setSelected(true);
            mBtnMeasureMiles.setSelected(false);
        }

        // Bucket table shared with the seek listener and getDistanceLabel: up to 5 shows 10, 6–10
        // shows 25, 11–25 shows 50, 26–50 shows 100, 51–65 shows 250, 66–80 shows 500, 81–90 shows
        // 1000, and above 90 is unlimited, marked here by -1.
        int meas = mMaximumDistance;
        if (meas <= 5) {
            meas = 10;
        } else if (meas > 5 && meas <= 10) {
            meas = 25;
        } else if (meas > 10 && meas <= 25) {
            meas = 50;
        } else if (meas > 25 && meas <= 50) {
            meas = 100;
        } else if (meas > 50 && meas <= 65) {
            meas = 250;
        } else if (meas > 65 && meas <= 80) {
            meas = 500;
        } else if (meas > 80 && meas <= 90) {
            meas = 1000;
        } else {
            meas = -1;
        }

        String measCustom;
        if (meas == -1) {
            measCustom = getString(R.string.into_settings_category_discovery_distance_unlimited);
        } else {
            // The unit string is a format with one integer slot, filled with the bucket value, so
            // a progress of 70 in kilometres formats 500.
            String measure = mShowDistanceIn == 0 ? getString(R.string.into_settings_category_discovery_distance_km) : getString(R.string.into_settings_category_discovery_distance_miles);
            measCustom = String.format(measure, meas);
        }

        mDistanceText.setText(measCustom);
        // Shows the unit name under the measure title, kept in step by the unit buttons.
        mPreferenceMeasureSize.setText(mShowDistanceIn == 0 ? getString(R.string.into_settings_category_discovery_distance_measure_size_km) : getString(R.string.into_settings_category_discovery_distance_measure_size_mi));

        // The progress is set before the listener is attached, so this call does not run it; the
        // label above was already set.
        mDistanceSeek.setProgress(mMaximumDistance);
        // Every progress change, from the user or not, stores the raw progress and relabels it
        // with the bucket table.
        mDistanceSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mMaximumDistance = progress;

                int meas = progress;
                if (meas <= 5) {
                    meas = 10;
                } else if (meas > 5 && meas <= 10) {
                    meas = 25;
                } else if (meas > 10 && meas <= 25) {
                    meas = 50;
                } else if (meas > 25 && meas <= 50) {
                    meas = 100;
                } else if (meas > 50 && meas <= 65) {
                    meas = 250;
                } else if (meas > 65 && meas <= 80) {
                    meas = 500;
                } else if (meas > 80 && meas <= 90) {
                    meas = 1000;
                } else {
                    meas = -1;
                }

                String measCustom;
                if (meas == -1) {
                    measCustom = getString(R.string.into_settings_category_discovery_distance_unlimited);
                } else {
                    String measure = mShowDistanceIn == 0 ? getString(R.string.into_settings_category_discovery_distance_km) : getString(R.string.into_settings_category_discovery_distance_miles);
                    measCustom = String.format(measure, meas);
                }

                mDistanceText.setText(measCustom);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The field starts at 0, so a stored 1 is loaded here; a stored 0 instead, for filter
        // objects 0 and 2, has 0 written back to the temp key.
        if (mShowCountryUsers != Prefs.getInt("preferenceDiscoverTempShowYourCountryUsers", 0)) {
            mShowCountryUsers = Prefs.getInt("preferenceDiscoverTempShowYourCountryUsers", 0);
        } else if (fTemp == 0 || fTemp == 2) {
            Prefs.putInt("preferenceDiscoverTempShowYourCountryUsers", 0);
        }

        // Tapping the label toggles the switch, and the switch listener keeps the 0/1 field in
        // step; setChecked runs after the listener is attached and sets the field to the value it
        // already holds.
        mOnlyMyCountry.setOnClickListener(v -> mSwitchCountry.toggle());
        mSwitchCountry.setOnCheckedChangeListener((buttonView, isChecked) -> mShowCountryUsers = isChecked ? 1 : 0);
        mSwitchCountry.setChecked(mShowCountryUsers == 1);

        // Same load rule as the country switch, for the new-users flag.
        if (mShowNewUsers != Prefs.getInt("preferenceDiscoverTempShowYourNewUsers", 0)) {
            mShowNewUsers = Prefs.getInt("preferenceDiscoverTempShowYourNewUsers", 0);
        } else if (fTemp == 0 || fTemp == 2) {
            Prefs.putInt("preferenceDiscoverTempShowYourNewUsers", 0);
        }

        mOnlyNewUsers.setOnClickListener(v -> mSwitchNew.toggle());
        mSwitchNew.setOnCheckedChangeListener((buttonView, isChecked) -> mShowNewUsers = isChecked ? 1 : 0);
        mSwitchNew.setChecked(mShowNewUsers == 1);

        // Same load rule as the country switch, for the verified-users flag.
        if (mShowVerifiedUsers != Prefs.getInt("preferenceDiscoverTempShowOnlyVerifiedUsers", 0)) {
            mShowVerifiedUsers = Prefs.getInt("preferenceDiscoverTempShowOnlyVerifiedUsers", 0);
        } else if (fTemp == 0 || fTemp == 2) {
            Prefs.putInt("preferenceDiscoverTempShowOnlyVerifiedUsers", 0);
        }

        mOnlyVerifiedUsers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwitchVerified.toggle();
            }
        });

        mSwitchVerified.setOnCheckedChangeListener((buttonView, isChecked) -> mShowVerifiedUsers = isChecked ? 1 : 0);
        mSwitchVerified.setChecked(mShowVerifiedUsers == 1);

        // Tag order fixes positions 0–5, which map to codes 1–6 when loading and applying.
        mBodyTags.addTag(getString(R.string.into_edit_info_body_type_slim), false);
        mBodyTags.addTag(getString(R.string.into_edit_info_body_type_average), false);
        mBodyTags.addTag(getString(R.string.into_edit_info_body_type_athletic), false);
        mBodyTags.addTag(getString(R.string.into_edit_info_body_type_muscular), false);
        mBodyTags.addTag(getString(R.string.into_edit_info_body_type_a_few_extra_pounds), false);
        mBodyTags.addTag(getString(R.string.into_edit_info_body_type_big_and_bold), false);
        // Temp body types win; otherwise, for filter objects 0 and 2, the base preference with
        // fallback "1,2,3,4,5,6" is copied into the temp key.
        if (!TextUtils.isEmpty(Prefs.getString("preferenceDiscoverTempShowBodyType", ""))) {
            mShowBodyType = Prefs.getString("preferenceDiscoverTempShowBodyType", "");
        } else if (fTemp == 0 || fTemp == 2) {
            mShowBodyType = Prefs.getString("preferenceShowBodyTypes", "1,2,3,4,5,6");
            Prefs.putString("preferenceDiscoverTempShowBodyType", mShowBodyType);
        }

        // Each code selects its tag at position code minus one; codes outside 1–6 are skipped.
        if (!TextUtils.isEmpty(mShowBodyType) && !mShowBodyType.equals("null")) {
            String[] bodyTypes = mShowBodyType.split(",");
            for (String bodyType : bodyTypes) {
                int personalityType = Integer.parseInt(bodyType);
                if (personalityType == 1) {
                    mShowSlim = true;
                    mBodyTags.selectTagView(0);
                } else if (personalityType == 2) {
                    mShowAverage = true;
                    mBodyTags.selectTagView(1);
                } else if (personalityType == 3) {
                    mShowAthletic = true;
                    mBodyTags.selectTagView(2);
                } else if (personalityType == 4) {
                    mShowMuscular = true;
                    mBodyTags.selectTagView(3);
                } else if (personalityType == 5) {
                    mShowExtraPounds = true;
                    mBodyTags.selectTagView(4);
                } else if (personalityType == 6) {
                    mShowBigAndBold = true;
                    mBodyTags.selectTagView(5);
                }
            }
        } else {
            // No stored body types selects all six tags and flags.
            mShowSlim = true;
            mBodyTags.selectTagView(0);

            mShowAverage = true;
            mBodyTags.selectTagView(1);

            mShowAthletic = true;
            mBodyTags.selectTagView(2);

            mShowMuscular = true;
            mBodyTags.selectTagView(3);

            mShowExtraPounds = true;
            mBodyTags.selectTagView(4);

            mShowBigAndBold = true;
            mBodyTags.selectTagView(5);
        }

        // Keeps at least one body type selected: tapping the only selected tag shows a toast and
        // leaves it on, so with only Slim on, a tap on Slim changes nothing.
        mBodyTags.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                int selected = mBodyTags.getSelectedTagViewPositions().size();
                if (selected == 1 && mBodyTags.getSelectedTagViewPositions().contains(position)) {
                    Toast.makeText(getApplicationContext(), R.string.into_toast_enter_masks, Toast.LENGTH_SHORT).show();
                } else {
                    mBodyTags.toggleSelectTagView(position);
                    if (position == 0) {
                        mShowSlim = !mShowSlim;
                    } else if (position == 1) {
                        mShowAverage = !mShowAverage;
                    } else if (position == 2) {
                        mShowAthletic = !mShowAthletic;
                    } else if (position == 3) {
                        mShowMuscular = !mShowMuscular;
                    } else if (position == 4) {
                        mShowExtraPounds = !mShowExtraPounds;
                    } else if (position == 5) {
                        mShowBigAndBold = !mShowBigAndBold;
                    }
                }
            }

            @Override
            public void onTagLongClick(int position, String text) {

            }

            @Override
            public void onSelectedTagDrag(int position, String text) {

            }

            @Override
            public void onTagCrossClick(int position) {

            }
        });

        // Tag order fixes positions 0–9, which equal the stored orientation codes.
        mOrientationTags.addTag(getString(R.string.into_settings_sexual_orientation_0), false);
        mOrientationTags.addTag(getString(R.string.into_settings_sexual_orientation_1), false);
        mOrientationTags.addTag(getString(R.string.into_settings_sexual_orientation_2), false);
        mOrientationTags.addTag(getString(R.string.into_settings_sexual_orientation_3), false);
        mOrientationTags.addTag(getString(R.string.into_settings_sexual_orientation_4), false);
        mOrientationTags.addTag(getString(R.string.into_settings_sexual_orientation_5), false);
        mOrientationTags.addTag(getString(R.string.into_settings_sexual_orientation_6), false);
        mOrientationTags.addTag(getString(R.string.into_settings_sexual_orientation_7), false);
        mOrientationTags.addTag(getString(R.string.into_settings_sexual_orientation_8), false);
        mOrientationTags.addTag(getString(R.string.into_settings_sexual_orientation_9), false);

        // Runs once per install of this flag: the temp orientation key is removed a single time,
        // so the first open reloads orientation from the defaults.
        if (!Prefs.getBoolean("preferenceDiscoverTempShowSexualOrientationFirstTime", false)) {
            Prefs.remove("preferenceDiscoverTempShowSexualOrientation");
            Prefs.putBoolean("preferenceDiscoverTempShowSexualOrientationFirstTime", true);
        }

        if (!TextUtils.isEmpty(Prefs.getString("preferenceDiscoverTempShowSexualOrientation", ""))) {
            mShowSexualOrientation = Prefs.getString("preferenceDiscoverTempShowSexualOrientation", "");
        } else if (fTemp == 0 || fTemp == 2) {
            // The base value with fallback "0,1,2,3,4,5,6,7,8,9" is written back to
            // preferenceShowSexualOrientation, not to the temp key.
            mShowSexualOrientation = Prefs.getString("preferenceShowSexualOrientation", "0,1,2,3,4,5,6,7,8,9");
            Prefs.putString("preferenceShowSexualOrientation", mShowSexualOrientation);
        }

        // Each code 0–9 selects the tag at the same position; other numbers are skipped.
        if (!TextUtils.isEmpty(mShowSexualOrientation) && !mShowSexualOrientation.equals("null")) {
            String[] personalityTypes = mShowSexualOrientation.split(",");
            for (String personalityType : personalityTypes) {
                int personality = Integer.parseInt(personalityType);
                if (personality == 0) {
                    mShowSexualUndecided = true;
                    mOrientationTags.selectTagView(0);
                } else if (personality == 1) {
                    mShowSexualStraight = true;
                    mOrientationTags.selectTagView(1);
                } else if (personality == 2) {
                    mShowSexualBicurious = true;
                    mOrientationTags.selectTagView(2);
                } else if (personality == 3) {
                    mShowSexualBisexual = true;
                    mOrientationTags.selectTagView(3);
                } else if (personality == 4) {
                    mShowSexualGay = true;
                    mOrientationTags.selectTagView(4);
                } else if (personality == 5) {
                    mShowSexualLesbian = true;
                    mOrientationTags.selectTagView(5);
                } else if (personality == 6) {
                    mShowAsexual = true;
                    mOrientationTags.selectTagView(6);
                } else if (personality == 7) {
                    mShowDemiSexual = true;
                    mOrientationTags.selectTagView(7);
                } else if (personality == 8) {
                    mShowPanSexual = true;
                    mOrientationTags.selectTagView(8);
                } else if (personality == 9) {
                    mShowQueer = true;
                    mOrientationTags.selectTagView(9);
                }
            }
        } else {
            // No stored orientation selects all ten tags and flags.
            mShowSexualUndecided = true;
            mOrientationTags.selectTagView(0);

            mShowSexualStraight = true;
            mOrientationTags.selectTagView(1);

            mShowSexualBicurious = true;
            mOrientationTags.selectTagView(2);

            mShowSexualBisexual = true;
            mOrientationTags.selectTagView(3);

            mShowSexualGay = true;
            mOrientationTags.selectTagView(4);

            mShowSexualLesbian = true;
            mOrientationTags.selectTagView(5);

            mShowAsexual = true;
            mOrientationTags.selectTagView(6);

            mShowDemiSexual = true;
            mOrientationTags.selectTagView(7);

            mShowPanSexual = true;
            mOrientationTags.selectTagView(8);

            mShowQueer = true;
            mOrientationTags.selectTagView(9);
        }

        // Same last-tag guard as the body row: the only selected orientation cannot be cleared.
        mOrientationTags.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                Log.d(TAG, "clicked");
                int selected = mOrientationTags.getSelectedTagViewPositions().size();
                if (selected == 1 && mOrientationTags.getSelectedTagViewPositions().contains(position)) {
                    Toast.makeText(getApplicationContext(), R.string.into_toast_enter_masks, Toast.LENGTH_SHORT).show();
                } else {
                    mOrientationTags.toggleSelectTagView(position);
                    if (position == 0) {
                        mShowSexualUndecided = !mShowSexualUndecided;
                    } else if (position == 1) {
                        mShowSexualStraight = !mShowSexualStraight;
                    } else if (position == 2) {
                        mShowSexualBicurious = !mShowSexualBicurious;
                    } else if (position == 3) {
                        mShowSexualBisexual = !mShowSexualBisexual;
                    } else if (position == 4) {
                        mShowSexualGay = !mShowSexualGay;
                    } else if (position == 5) {
                        mShowSexualLesbian = !mShowSexualLesbian;
                    } else if (position == 6) {
                        mShowAsexual = !mShowAsexual;
                    } else if (position == 7) {
                        mShowDemiSexual = !mShowDemiSexual;
                    } else if (position == 8) {
                        mShowPanSexual = !mShowPanSexual;
                    } else if (position == 9) {
                        mShowQueer = !mShowQueer;
                    }
                }
            }

            @Override
            public void onTagLongClick(int position, String text) {

            }

            @Override
            public void onSelectedTagDrag(int position, String text) {

            }

            @Override
            public void onTagCrossClick(int position) {

            }
        });

        // load interests
        String interests = Prefs.getString("userInterestsFilter", null);
        // userInterestsFilter holds every interest tag ever added to the filter; each comma piece
        // becomes one tag.
        if (!TextUtils.isEmpty(interests)) {
            String[] array = interests.split(",");
            Collections.addAll(mGlobalFilterInterestList, array);
        }

        mInterestsTags.setTags(mGlobalFilterInterestList);

        // Reselects tags whose text matches an entry of the temp selection; matching is by exact
        // text, and entries with no tag are ignored.
        if (!TextUtils.isEmpty(Prefs.getString("preferenceDiscoverTempUserSelectedInterests", ""))) {
            mSelectedInterest = Prefs.getString("preferenceDiscoverTempUserSelectedInterests", "");
            String[] array2 = mSelectedInterest.split(",");
            List<String> selectedTags = new ArrayList<>();
            Collections.addAll(selectedTags, array2);
            for (int i = 0; i < mInterestsTags.getTags().size(); i++) {
                String filterTag = mInterestsTags.getTagText(i);
                if (filterTag != null) {
                    for (int z = 0; z < selectedTags.size(); z++) {
                        String selectedTag = selectedTags.get(z);
                        if (selectedTag != null && selectedTag.equals(filterTag)) {
                            mInterestsTags.selectTagView(i);
                        }
                    }
                }
            }
        }

        // The add button is inserted at position 0 after the selection pass, so the loop's indices
        // lined up with the list; afterwards user tags sit at 1 and up.
        mInterestsTags.addTag(getString(R.string.into_btn_add_interests), 0, true);
        mInterestsTags.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                // Every interaction is gated on an active subscription, otherwise the subscription
                // screen opens.
                if (Prefs.getBoolean("userSubscriptionActive", false)) {
                    // The add button is recognised by its text rather than by position.
                    if (text.equals(getString(R.string.into_btn_add_interests))) {
                        showAddInterestsDialog(mInterestsTags);
                    } else {
                        mInterestsTags.toggleSelectTagView(position);

                        // Rebuilds the selection from the tag views: ["a","b","c"] joins to
                        // "a,b,c", one item gives "a", and none gives the empty string.
                        List<String> interests = mInterestsTags.getSelectedTagViewText();
                        StringBuilder text2 = new StringBuilder();
                        for (int i = 0; i < interests.size(); i++) {
                            String vn = interests.get(i);
                            if ((i == 0 && interests.size() == 1) || (i != 0 && i == interests.size() - 1)) {
                                text2.append(vn);
                            } else {
                                text2.append(vn);
                                text2.append(",");
                            }
                        }
                        mSelectedInterest = interests.size() > 0 ? text2.toString() : "";
                    }
                } else {
                    showMaskedPlus();
                }
            }

            @Override
            public void onTagLongClick(int position, String text) {

            }

            @Override
            public void onSelectedTagDrag(int position, String text) {

            }

            // The cross removes the tag itself, not just its selection, and also drops it from the
            // stored list of filter interests.
            @Override
            public void onTagCrossClick(int position) {
                if (Prefs.getBoolean("userSubscriptionActive", false)) {
                    String tagTextCross = mInterestsTags.getTagText(position);
                    if (tagTextCross.equals(getString(R.string.into_btn_add_interests))) {
                        showAddInterestsDialog(mInterestsTags);
                    } else {
                        // After removal the selection is rebuilt from the remaining tags so
                        // mSelectedInterest no longer names the removed one.
                        mInterestsTags.removeTag(position);

                        List<String> interests = mInterestsTags.getSelectedTagViewText();
                        StringBuilder text = new StringBuilder();
                        for (int i = 0; i < interests.size(); i++) {
                            String vn = interests.get(i);
                            if ((i == 0 && interests.size() == 1) || (i != 0 && i == interests.size() - 1)) {
                                text.append(vn);
                            } else {
                                text.append(vn);
                                text.append(",");
                            }
                        }
                        mSelectedInterest = interests.size() > 0 ? text.toString() : "";
                        // Removes the first matching entry and rewrites userInterestsFilter with
                        // the same comma join.
                        if (mGlobalFilterInterestList.contains(tagTextCross)) {
                            mGlobalFilterInterestList.remove(tagTextCross);
                            StringBuilder globalText = new StringBuilder();
                            for (int i = 0; i < mGlobalFilterInterestList.size(); i++) {
                                String vn = (String) mGlobalFilterInterestList.get(i);
                                if ((i == 0 && mGlobalFilterInterestList.size() == 1) || (i != 0 && i == mGlobalFilterInterestList.size() - 1)) {
                                    globalText.append(vn);
                                } else {
                                    globalText.append(vn);
                                    globalText.append(",");
                                }
                            }
                            Prefs.putString("userInterestsFilter", globalText.toString());
                        }
                    }
                } else {
                    showMaskedPlus();
                }
            }
        });


        // load likes
        String favourites = Prefs.getString("userLikesFilter", null);
        // userLikesFilter is handled exactly like the interests: every stored like becomes a tag.
        if (!TextUtils.isEmpty(favourites)) {
            String[] array = favourites.split(",");
            Collections.addAll(mGlobalFilterLikesList, array);
        }

        mLikesTags.setTags(mGlobalFilterLikesList);

        // Reselects likes whose text matches an entry of the temp selection.
        if (!TextUtils.isEmpty(Prefs.getString("preferenceDiscoverTempUserSelectedLikes", ""))) {
            mSelectedLikes = Prefs.getString("preferenceDiscoverTempUserSelectedLikes", "");
            String[] array2 = mSelectedLikes.split(",");
            List<String> selectedTags = new ArrayList<String>();
            Collections.addAll(selectedTags, array2);
            for (int i = 0; i < mLikesTags.getTags().size(); i++) {
                String filterTag = mLikesTags.getTagText(i);
                if (filterTag != null) {
                    for (int z = 0; z < selectedTags.size(); z++) {
                        String selectedTag = selectedTags.get(z);
                        if (selectedTag != null && selectedTag.equals(filterTag)) {
                            mLikesTags.selectTagView(i);
                        }
                    }
                }
            }
        }

        // The add-likes button goes to position 0 after the selection pass, as with interests.
        mLikesTags.addTag(getString(R.string.into_btn_add_likes), 0, true);
        // Same subscription gate and text-based add-button check as the interest row.
        mLikesTags.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                if (Prefs.getBoolean("userSubscriptionActive", false)) {
                    if (text.equals(getString(R.string.into_btn_add_likes))) {
                        showAddLikesDialog(mLikesTags);
                    } else {
                        mLikesTags.toggleSelectTagView(position);

                        List<String> likes = mLikesTags.getSelectedTagViewText();
                        StringBuilder text2 = new StringBuilder();
                        for (int i = 0; i < likes.size(); i++) {
                            String vn = likes.get(i);
                            if ((i == 0 && likes.size() == 1) || (i != 0 && i == likes.size() - 1)) {
                                text2.append(vn);
                            } else {
                                text2.append(vn);
                                text2.append(",");
                            }
                        }
                        mSelectedLikes = likes.size() > 0 ? text2.toString() : "";
                    }
                } else {
                    showMaskedPlus();
                }
            }

            @Override
            public void onTagLongClick(int position, String text) {

            }

            @Override
            public void onSelectedTagDrag(int position, String text) {

            }

            // The cross removes the like tag, rebuilds the selection and drops the like from
            // userLikesFilter.
            @Override
            public void onTagCrossClick(int position) {
                if (Prefs.getBoolean("userSubscriptionActive", false)) {
                    String tagTextCross = mLikesTags.getTagText(position);
                    if (tagTextCross.equals(getString(R.string.into_btn_add_likes))) {
                        showAddLikesDialog(mLikesTags);
                    } else {
                        mLikesTags.removeTag(position);

                        List<String> likes = mLikesTags.getSelectedTagViewText();
                        StringBuilder text = new StringBuilder();
                        for (int i = 0; i < likes.size(); i++) {
                            String vn = likes.get(i);
                            if ((i == 0 && likes.size() == 1) || (i != 0 && i == likes.size() - 1)) {
                                text.append(vn);
                            } else {
                                text.append(vn);
                                text.append(",");
                            }
                        }
                        mSelectedLikes = likes.size() > 0 ? text.toString() : "";
                        if (mGlobalFilterLikesList.contains(tagTextCross)) {
                            mGlobalFilterLikesList.remove(tagTextCross);
                            StringBuilder globalText = new StringBuilder();
                            for (int i = 0; i < mGlobalFilterLikesList.size(); i++) {
                                String vn = (String) mGlobalFilterLikesList.get(i);
                                if ((i == 0 && mGlobalFilterLikesList.size() == 1) || (i != 0 && i == mGlobalFilterLikesList.size() - 1)) {
                                    globalText.append(vn);
                                } else {
                                    globalText.append(vn);
                                    globalText.append(",");
                                }
                            }
                            Prefs.putString("userLikesFilter", globalText.toString());
                        }
                    }
                } else {
                    showMaskedPlus();
                }
            }
        });
    }

    /**
     * Each section rebuilds a comma string or int from the fields, writes its temp key only when
     * it differs, and raises a flag; any flag marks the filter as applied and notifies the screen
     * that opened this one.
     */
    private void onApplyFilterClicked() {

        boolean filterChanged = false;
        boolean goalFilterChanged = false;
        boolean genderFilterChanged = false;
        boolean minFilterChanged = false;
        boolean maxFilterChanged = false;
        boolean distanceFilterChanged = false;
        boolean country = false;
        boolean newUsers = false;
        boolean newVerified = false;
        boolean bodyFilterChanged = false;
        boolean maskFilterChanged = false;
        boolean orientationFilterChanged = false;
        boolean interestFilterChanged = false;
        boolean likesIntentFilterChanged = false;

        // Codes are appended in fixed order with a trailing comma, so goals 1 and 3 give "1,3,"
        // before trimming.
        StringBuilder selectedGoalBuilder = new StringBuilder();
        if (mPlatformGoal1) {
            selectedGoalBuilder.append("1");
            selectedGoalBuilder.append(",");
        }

        if (mPlatformGoal2) {
            selectedGoalBuilder.append("2");
            selectedGoalBuilder.append(",");
        }

        if (mPlatformGoal3) {
            selectedGoalBuilder.append("3");
            selectedGoalBuilder.append(",");
        }

        if (mPlatformGoal4) {
            selectedGoalBuilder.append("4");
            selectedGoalBuilder.append(",");
        }

        if (mPlatformGoal5) {
            selectedGoalBuilder.append("5");
            selectedGoalBuilder.append(",");
        }

        if (mPlatformGoal6) {
            selectedGoalBuilder.append("6");
            selectedGoalBuilder.append(",");
        }

        String selectedGoal = selectedGoalBuilder.toString();
        // Drops the trailing comma; with nothing selected the string stays empty.
        if (!TextUtils.isEmpty(selectedGoal)) {
            System.out.println(selectedGoal);
            selectedGoal = selectedGoal.substring(0, selectedGoal.length() - 1);
        }
        // Compared with the string loaded in initData, not with the stored value, so a loaded
        // "3,1" rebuilt as "1,3" counts as a change.
        if (!selectedGoal.equals(mShowPlatformGoal)) {
            Prefs.putString("preferenceDiscoverTempPlatformGoal", selectedGoal);
            goalFilterChanged = true;
        }

        // Other is written as 6, whether it was loaded from 5 or 6.
        StringBuilder selectedBuilder = new StringBuilder();
        if (mShowMen) {
            selectedBuilder.append("1");
            selectedBuilder.append(",");
        }
        if (mShowWomen) {
            selectedBuilder.append("2");
            selectedBuilder.append(",");
        }
        if (mShowTransMen) {
            selectedBuilder.append("3");
            selectedBuilder.append(",");
        }
        if (mShowTransWomen) {
            selectedBuilder.append("4");
            selectedBuilder.append(",");
        }
        if (mShowOther) {
            selectedBuilder.append("6");
            selectedBuilder.append(",");
        }

        String selected = selectedBuilder.toString();
        if (!TextUtils.isEmpty(selected)) {
            System.out.println(selected);
            selected = selected.substring(0, selected.length() - 1);
        }

        if (!selected.equals(mShowGenders)) {
            Prefs.putString("preferenceDiscoverTempShowGenders", selected);
            genderFilterChanged = true;
        }

        // Age, distance and switch values are compared with the stored temp keys rather than with
        // loaded fields.
        if (mAgeMinimum != Prefs.getInt("preferenceDiscoverTempMinimumAge", 0)) {
            Prefs.putInt("preferenceDiscoverTempMinimumAge", mAgeMinimum);
            minFilterChanged = true;
        }

        if (mAgeMaximum != Prefs.getInt("preferenceDiscoverTempMaximumAge", 0)) {
            Prefs.putInt("preferenceDiscoverTempMaximumAge", mAgeMaximum);
            maxFilterChanged = true;
        }

        // Stores the raw seek progress, not the bucketed distance shown in the label.
        if (mMaximumDistance != Prefs.getInt("preferenceDiscoverTempMaximumDistance", 0)) {
            Prefs.putInt("preferenceDiscoverTempMaximumDistance", mMaximumDistance);
            distanceFilterChanged = true;
        }

        if (mShowCountryUsers != Prefs.getInt("preferenceDiscoverTempShowYourCountryUsers", 0)) {
            Prefs.putInt("preferenceDiscoverTempShowYourCountryUsers", mShowCountryUsers);
            country = true;
        }

        if (mShowNewUsers != Prefs.getInt("preferenceDiscoverTempShowYourNewUsers", 0)) {
            Prefs.putInt("preferenceDiscoverTempShowYourNewUsers", mShowNewUsers);
            newUsers = true;
        }

        if (mShowVerifiedUsers != Prefs.getInt("preferenceDiscoverTempShowOnlyVerifiedUsers", 0)) {
            Prefs.putInt("preferenceDiscoverTempShowOnlyVerifiedUsers", mShowVerifiedUsers);
            newVerified = true;
        }

        // Body-type codes 1–6 in fixed order, same trailing-comma trimming.
        StringBuilder selectedBodyBuilder = new StringBuilder();
        if (mShowSlim) {
            selectedBodyBuilder.append("1");
            selectedBodyBuilder.append(",");
        }
        if (mShowAverage) {
            selectedBodyBuilder.append("2");
            selectedBodyBuilder.append(",");
        }
        if (mShowAthletic) {
            selectedBodyBuilder.append("3");
            selectedBodyBuilder.append(",");
        }
        if (mShowMuscular) {
            selectedBodyBuilder.append("4");
            selectedBodyBuilder.append(",");
        }
        if (mShowExtraPounds) {
            selectedBodyBuilder.append("5");
            selectedBodyBuilder.append(",");
        }
        if (mShowBigAndBold) {
            selectedBodyBuilder.append("6");
            selectedBodyBuilder.append(",");
        }

        String selectedBody = selectedBodyBuilder.toString();
        if (!TextUtils.isEmpty(selectedBody)) {
            System.out.println(selectedBody);
            selectedBody = selectedBody.substring(0, selectedBody.length() - 1);
        }

        if (!selectedBody.equals(mShowBodyType)) {
            Prefs.putString("preferenceDiscoverTempShowBodyType", selectedBody);
            bodyFilterChanged = true;
        }

        // Mask indices 0–4 in fixed order.
        StringBuilder selectedMaskBuilder = new StringBuilder();
        if (mShowMask0) {
            selectedMaskBuilder.append("0");
            selectedMaskBuilder.append(",");
        }
        if (mShowMask1) {
            selectedMaskBuilder.append("1");
            selectedMaskBuilder.append(",");
        }
        if (mShowMask2) {
            selectedMaskBuilder.append("2");
            selectedMaskBuilder.append(",");
        }
        if (mShowMask3) {
            selectedMaskBuilder.append("3");
            selectedMaskBuilder.append(",");
        }
        if (mShowMask4) {
            selectedMaskBuilder.append("4");
            selectedMaskBuilder.append(",");
        }

        String selectedMasks = selectedMaskBuilder.toString();
        if (!TextUtils.isEmpty(selectedMasks)) {
            System.out.println(selectedMasks);
            selectedMasks = selectedMasks.substring(0, selectedMasks.length() - 1);
        }

        if (!selectedMasks.equals(mShowMasks)) {
            Prefs.putString("preferenceDiscoverTempShowPersonality", selectedMasks);
            maskFilterChanged = true;
        }

        // Orientation codes 0–9 in fixed order.
        StringBuilder selectedOrientationBuilder = new StringBuilder();
        if (mShowSexualUndecided) {
            selectedOrientationBuilder.append("0");
            selectedOrientationBuilder.append(",");
        }
        if (mShowSexualStraight) {
            selectedOrientationBuilder.append("1");
            selectedOrientationBuilder.append(",");
        }
        if (mShowSexualBicurious) {
            selectedOrientationBuilder.append("2");
            selectedOrientationBuilder.append(",");
        }
        if (mShowSexualBisexual) {
            selectedOrientationBuilder.append("3");
            selectedOrientationBuilder.append(",");
        }
        if (mShowSexualGay) {
            selectedOrientationBuilder.append("4");
            selectedOrientationBuilder.append(",");
        }
        if (mShowSexualLesbian) {
            selectedOrientationBuilder.append("5");
            selectedOrientationBuilder.append(",");
        }
        if (mShowAsexual) {
            selectedOrientationBuilder.append("6");
            selectedOrientationBuilder.append(",");
        }
        if (mShowDemiSexual) {
            selectedOrientationBuilder.append("7");
            selectedOrientationBuilder.append(",");
        }
        if (mShowPanSexual) {
            selectedOrientationBuilder.append("8");
            selectedOrientationBuilder.append(",");
        }
        if (mShowQueer) {
            selectedOrientationBuilder.append("9");
            selectedOrientationBuilder.append(",");
        }

        String selectedOrientation = selectedOrientationBuilder.toString();
        if (!TextUtils.isEmpty(selectedOrientation)) {
            System.out.println(selectedOrientation);
            selectedOrientation = selectedOrientation.substring(0, selectedOrientation.length() - 1);
        }

        if (!selectedOrientation.equals(mShowSexualOrientation)) {
            Prefs.putString("preferenceDiscoverTempShowSexualOrientation", selectedOrientation);
            orientationFilterChanged = true;
        }

        // The interest and like selections are compared with the stored temp keys; the empty
        // string is a valid value meaning none selected.
        String userSelectedInterests = Prefs.getString("preferenceDiscoverTempUserSelectedInterests", "");
        Log.d(TAG, "AA currentInterests == " + userSelectedInterests);
        Log.d(TAG, "AA mSelectedInterest == " + mSelectedInterest);
        if (!mSelectedInterest.equals(userSelectedInterests)) {
            Prefs.putString("preferenceDiscoverTempUserSelectedInterests", mSelectedInterest);
            interestFilterChanged = true;
        }

        String userSelectedLikes = Prefs.getString("preferenceDiscoverTempUserSelectedLikes", "");
        Log.d(TAG, "AA currentLikes == " + userSelectedLikes);
        Log.d(TAG, "AA mSelectedLikes == " + mSelectedLikes);

        if (!mSelectedLikes.equals(userSelectedLikes)) {
            Prefs.putString("preferenceDiscoverTempUserSelectedLikes", mSelectedLikes);
            likesIntentFilterChanged = true;
        }

        // Any single changed section marks the whole filter as changed.
        if (genderFilterChanged || minFilterChanged || maxFilterChanged || distanceFilterChanged
                || country || newUsers || newVerified || bodyFilterChanged ||
                maskFilterChanged || orientationFilterChanged || interestFilterChanged || likesIntentFilterChanged
                || goalFilterChanged) {
            filterChanged = true;
        }

        if (filterChanged) {
            // Filter object 1 tells the next initData to read temp keys without falling back to
            // defaults.
            Prefs.putInt("preferenceDiscoverFilterObject", 1);

            // Clearing the load timeouts and raising all four apply flags is done for every filter
            // type, not only the one that opened this screen.
            Prefs.remove("userDiscoverNearbyLoadedTimeOut");
            Prefs.remove("userDiscoverAllLoadedTimeOut");
            Prefs.remove("userDiscoverPopularLoadedTimeOut");


            Prefs.putBoolean("preferenceDiscoverApplyFilterNearbyFragment", true);
            Prefs.putBoolean("preferenceDiscoverApplyFilterPopularFragment", true);
            Prefs.putBoolean("preferenceDiscoverApplyFilterAllFragment", true);
            Prefs.putBoolean("preferenceCardsApplyFilterFragment", true);

            // Type 0 or any other value posts no event; preferences are still written.
            if (mFilterType == 1) {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.filterDiscoverOverall);
            } else if (mFilterType == 2) {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.filterCards);
            } else if (mFilterType == 3) {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.filterNearby);
            }
        }

        // Closes whether or not anything changed; an unchanged apply writes nothing.
        finish();
    }

    /**
     * Builds the distance label for a seek position, using the same bucket table as initData and
     * the seek listener, in the current unit.
     */
    private String getDistanceLabel(int progress) {
        int meas;
        if (progress <= 5) {
            meas = 10;
        } else if (progress <= 10) {
            meas = 25;
        } else if (progress <= 25) {
            meas = 50;
        } else if (progress <= 50) {
            meas = 100;
        } else if (progress <= 65) {
            meas = 250;
        } else if (progress <= 80) {
            meas = 500;
        } else if (progress <= 90) {
            meas = 1000;
        } else {
            // Values above 90 return the unlimited text, which takes no unit.
            return getString(R.string.into_settings_category_discovery_distance_unlimited);
        }
        String measure = mShowDistanceIn == 0 ? getString(R.string.into_settings_category_discovery_distance_km) : getString(R.string.into_settings_category_discovery_distance_miles);
        return String.format(measure, meas);
    }

    /**
     * Sets the unit to km for this session and relabels the distance with the bucketed value of
     * the current progress.
     */
    private void onMeasureKmClicked() {
        mShowDistanceIn = 0;
        // Only the label changes; the stored progress stays, so progress 30 switches from 100 km
        // to 100 miles.
        mDistanceText.setText(getDistanceLabel(mMaximumDistance));
        mBtnMeasureMiles.setSelected(false);
        mBtnMeasureKm.setSelected(true);
        mPreferenceMeasureSize.setText(getString(R.string.into_settings_category_discovery_distance_measure_size_km));
    }

    /**
     * Sets the unit to miles for this session and relabels the distance with the bucketed value
     * of the current progress.
     */
    private void onMeasureMilesClicked() {
        mShowDistanceIn = 1;
        mDistanceText.setText(getDistanceLabel(mMaximumDistance));
        mBtnMeasureKm.setSelected(false);
        mBtnMeasureMiles.setSelected(true);
        mPreferenceMeasureSize.setText(getString(R.string.into_settings_category_discovery_distance_measure_size_mi));
    }

    /**
     * Removes all temp filter keys and notifies the caller, but only when a filter was applied or
     * reset before.
     */
    private void onResetFilterClicked() {

        int fTemp = Prefs.getInt("preferenceDiscoverFilterObject", 0);
        // Filter object 0 means nothing was stored, so the screen just closes with no toast or
        // event.
        if (fTemp == 0) {
            finish();
        } else {
            // Filter object 2 makes the next initData copy the defaults into the temp keys again.
            Prefs.putInt("preferenceDiscoverFilterObject", 2);

            // The orientation first-time flag and the stored interest and like lists are kept;
            // only the temp selections are removed.
            Prefs.remove("preferenceDiscoverTempMinimumAge");
            Prefs.remove("preferenceDiscoverTempMaximumAge");
            Prefs.remove("preferenceDiscoverTempMaximumDistance");
            Prefs.remove("preferenceDiscoverTempShowGenders");
            Prefs.remove("preferenceDiscoverTempShowPersonality");
            Prefs.remove("preferenceDiscoverTempShowOnlyVerifiedUsers");
            Prefs.remove("preferenceDiscoverTempShowYourCountryUsers");
            Prefs.remove("preferenceDiscoverTempShowYourNewUsers");
            Prefs.remove("preferenceDiscoverTempShowBodyType");
            Prefs.remove("preferenceDiscoverTempShowSexualOrientation");
            Prefs.remove("preferenceDiscoverTempUserSelectedInterests");
            Prefs.remove("preferenceDiscoverTempUserSelectedLikes");
            Prefs.remove("preferenceDiscoverTempPlatformGoal");

            // Same cache clearing and fragment flags as a changed apply.
            Prefs.remove("userDiscoverNearbyLoadedTimeOut");
            Prefs.remove("userDiscoverAllLoadedTimeOut");
            Prefs.remove("userDiscoverPopularLoadedTimeOut");

            Prefs.putBoolean("preferenceDiscoverApplyFilterNearbyFragment", true);
            Prefs.putBoolean("preferenceDiscoverApplyFilterPopularFragment", true);
            Prefs.putBoolean("preferenceDiscoverApplyFilterAllFragment", true);
            Prefs.putBoolean("preferenceCardsApplyFilterFragment", true);

            if (mFilterType == 1) {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.filterDiscoverOverall);
            } else if (mFilterType == 2) {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.filterCards);
            } else if (mFilterType == 3) {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.filterNearby);
            }

            Toast.makeText(getApplicationContext(), R.string.into_toast_filter_reset, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localSubscriptionSuccess);
        super.onDestroy();
    }

    /**
     * Builds a two-part spannable: the phrase in regular white, then the mask name in semibold
     * with that mask's colour; vibeType 1–3 pick their own strings and colours, and any other
     * value uses set 4.
     */
    private void setVibeText(TextView vibeText, int vibeType) {
        SpannableBuilder spanBuilder = new SpannableBuilder(this);

        // Size is 13 or 14dp by the text-size flag, raised to 16 or 17 for tablet option 1 and 17
        // or 18 for option 2.
        int vsize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 14 : 13);
        if (AndroidUtilities.getTabletOption() == 1) {
            vsize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17 : 16);
        }
        if (AndroidUtilities.getTabletOption() == 2) {
            vsize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }

        SpannableBuilder.Style style = spanBuilder.createStyle();
        style.setDpSize(vsize).setFont("fonts/Poppins-Regular.ttf").setColor(ContextCompat.getColor(getApplicationContext(), R.color.white)).apply();

        String vibeSmall = getString(vibeType == 1 ? R.string.into_mask_phrase_1 : vibeType == 2 ? R.string.into_mask_phrase_2 : vibeType == 3 ? R.string.into_mask_phrase_3 : R.string.into_mask_phrase_4);
        spanBuilder.append(vibeSmall);
        spanBuilder.append(" ");
        spanBuilder.clearStyle();
        int vibeColor = vibeType == 1 ? R.color.into_mask_color_1 : vibeType == 2 ? R.color.into_mask_color_2 : vibeType == 3 ? R.color.into_mask_color_3 : R.color.into_mask_color_4;
        SpannableBuilder.Style vibeStyle = spanBuilder.createStyle();
        vibeStyle.setDpSize(vsize).setFont("fonts/Poppins-SemiBold.ttf").setColor(ContextCompat.getColor(getApplicationContext(), vibeColor)).apply();

        String vibeName = getString(vibeType == 1 ? R.string.into_mask_hashtag_1 : vibeType == 2 ? R.string.into_mask_hashtag_2 : vibeType == 3 ? R.string.into_mask_hashtag_3 : R.string.into_mask_hashtag_4);
        spanBuilder.append(vibeName);
        vibeText.setText(spanBuilder.build());
    }

    /**
     * Dialog that adds typed interests as filter tags and may append them to the profile's
     * interests too.
     */
    private void showAddInterestsDialog(final TagContainerLayout tags) {

        if (!Prefs.getBoolean("userSubscriptionActive", false)) {
            showMaskedPlus();
            return;
        } else if (tags.getTags().size() >= 9) {
            Toast.makeText(getApplicationContext(), R.string.into_toast_max_filter_interests_reached, Toast.LENGTH_SHORT).show();
            return;
        }
        View v = LayoutInflater.from(this).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.item_view_enter_interests_large : R.layout.item_view_enter_interests, null);
        AlertDialog.Builder builder2 = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder2.setView(v);

        TextView title = ViewUtil.findById(v, R.id.into_title);
        title.setVisibility(View.VISIBLE);

        // Checked means the new interests are also appended to the userInterests profile
        // preference when the dialog is accepted.
        AppCompatCheckBox fillType = ViewUtil.findById(v, R.id.check_box);
        fillType.setVisibility(View.VISIBLE);

        View fillLabel = ViewUtil.findById(v, R.id.into_fill);
        fillLabel.setVisibility(View.VISIBLE);
        fillType.setOnCheckedChangeListener((buttonView, isChecked) -> fillType.setSelected(isChecked));

        HashtagView hash = v.findViewById(R.id.into_hashtag);

        // Suggestions come from the profile's interests, or otherwise from a new copy of
        // DareApp.mInterestsExamples, so removing suggestions below leaves the shared list
        // untouched.
        String interests = Prefs.getString("userInterests", null);
        List<String> data = new ArrayList<>();

        if (!TextUtils.isEmpty(interests)) {
            title.setText(getString(R.string.into_your_interests));
            String[] array = interests.split(",");
            Collections.addAll(data, array);
        } else {
            title.setText(getString(R.string.into_general_interests));
            data = new ArrayList<>(DareApp.mInterestsExamples);
        }

        hash.setData(data, Transformers.HASH);
        EditText tagsText = v.findViewById(R.id.into_limit);

        TextView limitsInfo = v.findViewById(R.id.into_limits_info);
        limitsInfo.setText(getString(R.string.into_edit_info_interests_hash_tag_info2));
        tagsText.setHint(getString(R.string.into_toast_enter_interests));
        List<String> finalData = data;
        // Tapping a suggestion appends it to the input, separated by ", ", moves the cursor to the
        // end and removes it from the suggestions.
        hash.addOnTagClickListener(o -> {
            String t = tagsText.getText().toString();
            tagsText.setText(TextUtils.isEmpty(t) ? (String) o : t + ", " + o);
            tagsText.setSelection(tagsText.length());
            finalData.remove((String) o);
            hash.setData(finalData, Transformers.HASH);
        });

        // A tint failure is recorded to Crashlytics and the dialog still opens.
        try {
            EditTextTint.applyColor(tagsText, ContextCompat.getColor(this, R.color.into_settings_location), ContextCompat.getColor(this, R.color.into_settings_location));
        } catch (EditTextTint.EditTextTintError e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        tagsText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The placeholder positive handler is replaced after show(), which keeps the dialog open
        // when validation fails.
        builder2.setCancelable(false).setPositiveButton(R.string.into_btn_add, (dialog12, id) -> {

        }).setNegativeButton(R.string.into_btn_cancel, (dialog1, id) -> {
            hideKeyboard(tagsText);
            dialog1.cancel();
        });
        AlertDialog dialog = builder2.create();
        // The window can be null here, hence the check before setting the rounded background.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.into_dialog_work));
        }

        dialog.show();

        // Validates the input and adds tags only when valid; on any failure a toast shows and the
        // dialog stays open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v1 -> {
            boolean valid = true;
            List tempList = new ArrayList();
            if (TextUtils.isEmpty(tagsText.getText())) {
                valid = false;
                Toast.makeText(this, R.string.into_toast_enter_interests, Toast.LENGTH_SHORT).show();
            } else {
                // tempList starts as the current profile interests so the profile write below
                // appends rather than replaces.
                String tagsTexts = Prefs.getString("userInterests", "");
                if (!TextUtils.isEmpty(tagsTexts)) {
                    String[] array = tagsTexts.split(",");
                    Collections.addAll(tempList, array);
                }

                String tagText = tagsText.getText().toString();
                // Splits on commas with any following spaces: "a, b,c" gives "a", "b" and "c".
                if (tagText.contains(",")) {
                    String[] array = tagText.split(",[ ]*");
                    ArrayList<String> list = new ArrayList<String>(Arrays.asList(array));
                    for (String words : list) {
                        // Any piece longer than 60 characters rejects the whole input.
                        if (words.length() > 60) {
                            valid = false;
                            Toast.makeText(this, R.string.into_toast_enter_interest_length, Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                    if (valid) {
                        int currentSize = mGlobalFilterInterestList.size();
                        int newSize = list.size();
                        int total = currentSize + newSize;
                        Log.d(TAG, "currentSize == " + currentSize);
                        Log.d(TAG, "newSize == " + newSize);
                        Log.d(TAG, "total == " + total);
                        // Caps the stored list at eight: with 6 stored and "a, b, c" entered,
                        // total is 9 and the toast reports 1 over.
                        if (total > 8) {
                            int left = total - 8;
                            Log.d(TAG, "left == " + left);
                            valid = false;
                            Toast.makeText(this, getString(R.string.into_toast_max_interests_reached3, left), Toast.LENGTH_SHORT).show();
                        } else {
                            mGlobalFilterInterestList.addAll(list);
                            tempList.addAll(list);
                            for (int i = 0; i < list.size(); i++) {
                                tags.addTag(list.get(i), 1);
                            }
                        }
                    }
                } else {
                    // A single entry checks only the length, not the eight-item cap; the nine-tag
                    // check at dialog open bounds it.
                    if (tagText.length() > 60) {
                        valid = false;
                        Toast.makeText(this, R.string.into_toast_enter_interest_length, Toast.LENGTH_SHORT).show();
                    } else {
                        mGlobalFilterInterestList.add(tagText);
                        tempList.add(tagText);
                        tags.addTag(tagText, 1);
                    }
                }
            }
            if (valid) {

                // Selects every tag except the add button at position 0, including ones selected
                // or not before.
                for (int i = 0; i < tags.getTags().size(); i++) {
                    if (i != 0) {
                        tags.selectTagView(i);
                    }
                }

                // add to global filter
                StringBuilder builder = new StringBuilder();
                // Joins the whole filter list, with the same comma rule, into userInterestsFilter.
                for (int i = 0; i < mGlobalFilterInterestList.size(); i++) {
                    String vn = (String) mGlobalFilterInterestList.get(i);
                    if ((i == 0 && mGlobalFilterInterestList.size() == 1) || (i != 0 && i == mGlobalFilterInterestList.size() - 1)) {
                        builder.append(vn);
                    } else {
                        builder.append(vn);
                        builder.append(",");
                    }
                }
                Prefs.putString("userInterestsFilter", builder.toString());

                // add to profile interests
                if (fillType.isChecked()) {
                    // Joins the seeded profile interests and the new ones, so "x,y" plus "z" gives
                    // "x,y,z".
                    StringBuilder text2 = new StringBuilder();
                    for (int i = 0; i < tempList.size(); i++) {
                        String vn = (String) tempList.get(i);
                        if ((i == 0 && tempList.size() == 1) || (i != 0 && i == tempList.size() - 1)) {
                            text2.append(vn);
                        } else {
                            text2.append(vn);
                            text2.append(",");
                        }
                    }
                    Prefs.putString("userInterests", text2.toString());
                }

                // The keyboard is hidden before dismissing so it does not stay up over the screen.
                hideKeyboard(tagsText);
                dialog.dismiss();
            }
        });
    }

    /**
     * Same flow as the interest dialog with likes keys, a 30-character limit per like, and no
     * fallback suggestions.
     */
    private void showAddLikesDialog(final TagContainerLayout tags) {

        if (!Prefs.getBoolean("userSubscriptionActive", false)) {
            showMaskedPlus();
            return;
        } else if (tags.getTags().size() >= 9) {
            Toast.makeText(getApplicationContext(), R.string.into_toast_max_filter_interests_reached, Toast.LENGTH_SHORT).show();
            return;
        }

        View v = LayoutInflater.from(this).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.item_view_enter_interests_large : R.layout.item_view_enter_interests, null);
        AlertDialog.Builder builder2 = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder2.setView(v);

        TextView title = ViewUtil.findById(v, R.id.into_title);

        AppCompatCheckBox fillType = ViewUtil.findById(v, R.id.check_box);
        fillType.setVisibility(View.VISIBLE);
        fillType.setText(getString(R.string.into_add_to_likes));

        View fillLabel = ViewUtil.findById(v, R.id.into_fill);
        fillLabel.setVisibility(View.VISIBLE);
        fillType.setOnCheckedChangeListener((buttonView, isChecked) -> fillType.setSelected(isChecked));

        HashtagView hash = v.findViewById(R.id.into_hashtag);

        String likes = Prefs.getString("userLikes", null);
        List<String> data = new ArrayList<>();

        // The title is shown only when the profile has likes; otherwise the suggestion view is
        // hidden.
        if (!TextUtils.isEmpty(likes)) {
            title.setVisibility(View.VISIBLE);
            title.setText(getString(R.string.into_your_likes2));
            String[] array = likes.split(",");
            Collections.addAll(data, array);

            hash.setData(data, Transformers.HASH);
        } else {
            hash.setVisibility(View.GONE);
        }

        EditText tagsText = v.findViewById(R.id.into_limit);

        TextView limitsInfo = v.findViewById(R.id.into_limits_info);
        limitsInfo.setText(getString(R.string.into_edit_info_likes_hash_tag_info2));
        tagsText.setHint(getString(R.string.into_toast_enter_likes_eg));
        List<String> finalData = data;
        hash.addOnTagClickListener(o -> {
            String t = tagsText.getText().toString();
            tagsText.setText(TextUtils.isEmpty(t) ? (String) o : t + ", " + o);
            tagsText.setSelection(tagsText.length());
            finalData.remove((String) o);
            hash.setData(finalData, Transformers.HASH);
        });

        try {
            EditTextTint.applyColor(tagsText, ContextCompat.getColor(getApplicationContext(), R.color.into_settings_location), ContextCompat.getColor(getApplicationContext(), R.color.into_settings_location));
        } catch (EditTextTint.EditTextTintError e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        tagsText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        builder2.setCancelable(false).setPositiveButton(R.string.into_btn_add, (dialog12, id) -> {

        }).setNegativeButton(R.string.into_btn_cancel, (dialog1, id) -> {
            hideKeyboard(tagsText);
            dialog1.cancel();
        });
        AlertDialog dialog = builder2.create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_dialog_work));
        }
        dialog.show();

        // Focuses the input and forces the soft keyboard open once the dialog is shown.
        tagsText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }

        // Same validation as interests: empty input, per-like length and the eight-item cap keep
        // the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v1 -> {
            boolean valid = true;
            List tempList = new ArrayList();
            if (TextUtils.isEmpty(tagsText.getText())) {
                valid = false;
                Toast.makeText(getApplicationContext(), R.string.into_toast_enter_likes, Toast.LENGTH_SHORT).show();
            } else {
                String tagsTexts = Prefs.getString("userLikes", "");
                if (!TextUtils.isEmpty(tagsTexts)) {
                    String[] array = tagsTexts.split(",");
                    Collections.addAll(tempList, array);
                }

                String tagText = tagsText.getText().toString();
                if (tagText.contains(",")) {
                    String[] array = tagText.split(",[ ]*");
                    ArrayList<String> list = new ArrayList<>(Arrays.asList(array));
                    for (String words : list) {
                        // Any piece longer than 30 characters rejects the whole input.
                        if (words.length() > 30) {
                            valid = false;
                            Toast.makeText(getApplicationContext(), R.string.into_toast_enter_limit_length, Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                    if (valid) {
                        int currentSize = mGlobalFilterLikesList.size();
                        int newSize = list.size();
                        int total = currentSize + newSize;
                        Log.d(TAG, "currentSize == " + currentSize);
                        Log.d(TAG, "newSize == " + newSize);
                        Log.d(TAG, "total == " + total);
                        // Caps stored likes at eight, reporting how many over the cap the input
                        // is.
                        if (total > 8) {
                            int left = total - 8;
                            Log.d(TAG, "left == " + left);
                            valid = false;
                            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_max_likes_reached2, left), Toast.LENGTH_SHORT).show();
                        } else {
                            mGlobalFilterLikesList.addAll(list);
                            tempList.addAll(list);
                            for (int i = 0; i < list.size(); i++) {
                                tags.addTag(list.get(i), 1);
                            }
                        }
                    }
                } else {
                    // A single like checks only the length; the nine-tag check at dialog open
                    // bounds the count.
                    if (tagText.length() > 30) {
                        valid = false;
                        Toast.makeText(getApplicationContext(), R.string.into_toast_enter_limit_length, Toast.LENGTH_SHORT).show();
                    } else {
                        mGlobalFilterLikesList.add(tagText);
                        tempList.add(tagText);
                        tags.addTag(tagText, 1);
                    }
                }
            }
            if (valid) {
                // Selects all like tags after the add button at position 0.
                for (int i = 0; i < tags.getTags().size(); i++) {
                    if (i != 0) {
                        tags.selectTagView(i);
                    }
                }

                // add to global filter
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < mGlobalFilterLikesList.size(); i++) {
                    String vn = (String) mGlobalFilterLikesList.get(i);
                    if ((i == 0 && mGlobalFilterLikesList.size() == 1) || (i != 0 && i == mGlobalFilterLikesList.size() - 1)) {
                        builder.append(vn);
                    } else {
                        builder.append(vn);
                        builder.append(",");
                    }
                }
                // Rewrites userLikesFilter from the whole in-memory list.
                Prefs.putString("userLikesFilter", builder.toString());

                // add to profile
                if (fillType.isChecked()) {
                    StringBuilder text2 = new StringBuilder();
                    for (int i = 0; i < tempList.size(); i++) {
                        String vn = (String) tempList.get(i);
                        if ((i == 0 && tempList.size() == 1) || (i != 0 && i == tempList.size() - 1)) {
                            text2.append(vn);
                        } else {
                            text2.append(vn);
                            text2.append(",");
                        }
                    }
                    // Profile likes become the old ones plus those just added.
                    Prefs.putString("userLikes", text2.toString());
                }

                hideKeyboard(tagsText);
                dialog.dismiss();
            }
        });
    }

    /**
     * Bottom sheet with six goal items; each tap flips its goal flag, repaints that item and
     * refreshes the summary, and the flags reach preferences only on apply.
     */
    private void showGoalDialog() {

        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_goal, null);
        builder.setCustomView(sheetView);
        BottomSheet sheet = builder.create();
        sheet.show();
        // The background colour is set after show(), once the sheet exists on screen.
        sheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));

        // find views
        ConstraintLayout item1 = ViewUtil.findById(sheetView, R.id.into_item_1);
        ConstraintLayout item2 = ViewUtil.findById(sheetView, R.id.into_item_2);
        ConstraintLayout item3 = ViewUtil.findById(sheetView, R.id.into_item_3);
        ConstraintLayout item4 = ViewUtil.findById(sheetView, R.id.into_item_4);
        ConstraintLayout item5 = ViewUtil.findById(sheetView, R.id.into_item_5);
        ConstraintLayout item6 = ViewUtil.findById(sheetView, R.id.into_item_6);

        // Selected goals get the selected background, others the reward background.
        item1.setBackground(ContextCompat.getDrawable(getApplicationContext(), mPlatformGoal1 ? R.drawable.bg_goal_selected : R.drawable.bg_reward));
        item2.setBackground(ContextCompat.getDrawable(getApplicationContext(), mPlatformGoal2 ? R.drawable.bg_goal_selected : R.drawable.bg_reward));
        item3.setBackground(ContextCompat.getDrawable(getApplicationContext(), mPlatformGoal3 ? R.drawable.bg_goal_selected : R.drawable.bg_reward));
        item4.setBackground(ContextCompat.getDrawable(getApplicationContext(), mPlatformGoal4 ? R.drawable.bg_goal_selected : R.drawable.bg_reward));
        item5.setBackground(ContextCompat.getDrawable(getApplicationContext(), mPlatformGoal5 ? R.drawable.bg_goal_selected : R.drawable.bg_reward));
        item6.setBackground(ContextCompat.getDrawable(getApplicationContext(), mPlatformGoal6 ? R.drawable.bg_goal_selected : R.drawable.bg_reward));

        // Each item flips its flag, repaints and refreshes; clearing the last goal reselects all
        // six in updateGoalText.
        item1.setOnClickListener(v -> {
            // set bg helper
            mPlatformGoal1 = !mPlatformGoal1;
            item1.setBackground(ContextCompat.getDrawable(getApplicationContext(), mPlatformGoal1 ? R.drawable.bg_goal_selected : R.drawable.bg_reward));
            updateGoalText(item1, item2, item3, item4, item5, item6);
        });
        item2.setOnClickListener(v -> {
            mPlatformGoal2 = !mPlatformGoal2;
            item2.setBackground(ContextCompat.getDrawable(getApplicationContext(), mPlatformGoal2 ? R.drawable.bg_goal_selected : R.drawable.bg_reward));

            // update goal text here
            updateGoalText(item1, item2, item3, item4, item5, item6);
        });
        item3.setOnClickListener(v -> {
            mPlatformGoal3 = !mPlatformGoal3;
            item3.setBackground(ContextCompat.getDrawable(getApplicationContext(), mPlatformGoal3 ? R.drawable.bg_goal_selected : R.drawable.bg_reward));

            // update goal text here
            updateGoalText(item1, item2, item3, item4, item5, item6);
        });
        item4.setOnClickListener(v -> {
            mPlatformGoal4 = !mPlatformGoal4;
            item4.setBackground(ContextCompat.getDrawable(getApplicationContext(), mPlatformGoal4 ? R.drawable.bg_goal_selected : R.drawable.bg_reward));

            // update goal text here
            updateGoalText(item1, item2, item3, item4, item5, item6);
        });
        item5.setOnClickListener(v -> {
            mPlatformGoal5 = !mPlatformGoal5;
            item5.setBackground(ContextCompat.getDrawable(getApplicationContext(), mPlatformGoal5 ? R.drawable.bg_goal_selected : R.drawable.bg_reward));

            // update goal text here
            updateGoalText(item1, item2, item3, item4, item5, item6);
        });
        item6.setOnClickListener(v -> {
            mPlatformGoal6 = !mPlatformGoal6;
            item6.setBackground(ContextCompat.getDrawable(getApplicationContext(), mPlatformGoal6 ? R.drawable.bg_goal_selected : R.drawable.bg_reward));

            // update goal text here
            updateGoalText(item1, item2, item3, item4, item5, item6);
        });
    }

    /**
     * Bottom sheet with five mask items that flip mShowMask0–4; the summary is refreshed after
     * each tap and the flags reach preferences only on apply.
     */
    private void showMaskedDialog() {

        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_mask, null);
        builder.setCustomView(sheetView);
        BottomSheet sheet = builder.create();
        sheet.show();
        sheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));

        TextView title = ViewUtil.findById(sheetView, R.id.into_title);
        TextView desc = ViewUtil.findById(sheetView, R.id.into_desc);
        title.setText(getString(R.string.into_mask_tend2));
        desc.setText(getString(R.string.into_mask_tend_desc2));

        // Item order maps to masks 0–4: into_item_7 is mask 0, into_item_1 mask 1, into_item_3
        // mask 2, into_item_4 mask 3 and into_item_6 mask 4.
        ConstraintLayout item1 = ViewUtil.findById(sheetView, R.id.into_item_7);
        ConstraintLayout item2 = ViewUtil.findById(sheetView, R.id.into_item_1);
        ConstraintLayout item3 = ViewUtil.findById(sheetView, R.id.into_item_3);
        ConstraintLayout item4 = ViewUtil.findById(sheetView, R.id.into_item_4);
        ConstraintLayout item5 = ViewUtil.findById(sheetView, R.id.into_item_6);

        TextView mask1 = ViewUtil.findById(sheetView, R.id.into_item_1_goal_text);
        TextView mask2 = ViewUtil.findById(sheetView, R.id.into_item_3_goal_text);
        TextView mask3 = ViewUtil.findById(sheetView, R.id.into_item_4_goal_text);
        TextView mask4 = ViewUtil.findById(sheetView, R.id.into_item_6_goal_text);

        // Only masks 1–4 get a styled phrase; the mask 0 item keeps its layout text.
        setVibeText(mask1, 1);
        setVibeText(mask2, 2);
        setVibeText(mask3, 3);
        setVibeText(mask4, 4);


        // Selected masks use the general background, unselected ones the plain mask background.
        item1.setBackground(ContextCompat.getDrawable(getApplicationContext(), mShowMask0 ? R.drawable.bg_mask_general : R.drawable.bg_mask));
        item2.setBackground(ContextCompat.getDrawable(getApplicationContext(), mShowMask1 ? R.drawable.bg_mask_general : R.drawable.bg_mask));
        item3.setBackground(ContextCompat.getDrawable(getApplicationContext(), mShowMask2 ? R.drawable.bg_mask_general : R.drawable.bg_mask));
        item4.setBackground(ContextCompat.getDrawable(getApplicationContext(), mShowMask3 ? R.drawable.bg_mask_general : R.drawable.bg_mask));
        item5.setBackground(ContextCompat.getDrawable(getApplicationContext(), mShowMask4 ? R.drawable.bg_mask_general : R.drawable.bg_mask));

        // Clearing the last selected mask makes updateMaskedText turn all five back on.
        item1.setOnClickListener(v -> {
            // set bg helper
            mShowMask0 = !mShowMask0;
            item1.setBackground(ContextCompat.getDrawable(getApplicationContext(), mShowMask0 ? R.drawable.bg_mask_general : R.drawable.bg_mask));
            updateMaskedText(item1, item2, item3, item4, item5);
        });
        item2.setOnClickListener(v -> {
            mShowMask1 = !mShowMask1;
            item2.setBackground(ContextCompat.getDrawable(getApplicationContext(), mShowMask1 ? R.drawable.bg_mask_general : R.drawable.bg_mask));

            // update vibe text here
            updateMaskedText(item1, item2, item3, item4, item5);
        });
        item3.setOnClickListener(v -> {
            mShowMask2 = !mShowMask2;
            item3.setBackground(ContextCompat.getDrawable(getApplicationContext(), mShowMask2 ? R.drawable.bg_mask_general : R.drawable.bg_mask));

            // update vibe text here
            updateMaskedText(item1, item2, item3, item4, item5);
        });
        item4.setOnClickListener(v -> {
            mShowMask3 = !mShowMask3;
            item4.setBackground(ContextCompat.getDrawable(getApplicationContext(), mShowMask3 ? R.drawable.bg_mask_general : R.drawable.bg_mask));

            // update vibe text here
            updateMaskedText(item1, item2, item3, item4, item5);
        });
        item5.setOnClickListener(v -> {
            mShowMask4 = !mShowMask4;
            item5.setBackground(ContextCompat.getDrawable(getApplicationContext(), mShowMask4 ? R.drawable.bg_mask_general : R.drawable.bg_mask));

            // update vibe text here
            updateMaskedText(item1, item2, item3, item4, item5);
        });
    }

    /**
     * Counts the selected goals and refreshes the goal icon and text; when none is left it turns
     * all six back on, repaints any passed items and shows a toast.
     */
    private void updateGoalText(ConstraintLayout item1, ConstraintLayout item2, ConstraintLayout item3, ConstraintLayout item4, ConstraintLayout item5, ConstraintLayout item6) {

        // Each set flag adds one, so goals 2 and 5 give a count of 2 and the multiple label.
        int selected = mPlatformGoal1 ? 1 : 0;
        if (mPlatformGoal2) {
            selected++;
        }
        if (mPlatformGoal3) {
            selected++;
        }
        if (mPlatformGoal4) {
            selected++;
        }
        if (mPlatformGoal5) {
            selected++;
        }
        if (mPlatformGoal6) {
            selected++;
        }

        if (selected > 1) {
            mGoalIcon.setImageResource(R.drawable.into_ic_goal_multiple);
            mGoalSelect.setText(getString(R.string.into_platform_goal_multiple, selected));
        } else {
            if (mPlatformGoal1) {
                mGoalIcon.setImageResource(R.drawable.into_ic_goal_1);
                mGoalSelect.setText(getString(R.string.into_platform_goal_1));
            } else if (mPlatformGoal2) {
                mGoalIcon.setImageResource(R.drawable.into_ic_goal_2);
                mGoalSelect.setText(getString(R.string.into_platform_goal_2));
            } else if (mPlatformGoal3) {
                mGoalIcon.setImageResource(R.drawable.into_ic_goal_3);
                mGoalSelect.setText(getString(R.string.into_platform_goal_3));
            } else if (mPlatformGoal4) {
                mGoalIcon.setImageResource(R.drawable.into_ic_goal_4);
                mGoalSelect.setText(getString(R.string.into_platform_goal_4));
            } else if (mPlatformGoal5) {
                mGoalIcon.setImageResource(R.drawable.into_ic_goal_5);
                mGoalSelect.setText(getString(R.string.into_platform_goal_5));
            } else if (mPlatformGoal6) {
                mGoalIcon.setImageResource(R.drawable.into_ic_goal_6);
                mGoalSelect.setText(getString(R.string.into_platform_goal_6));
            } else {
                mPlatformGoal1 = true;
                mPlatformGoal2 = true;
                mPlatformGoal3 = true;
                mPlatformGoal4 = true;
                mPlatformGoal5 = true;
                mPlatformGoal6 = true;
                mGoalIcon.setImageResource(R.drawable.into_ic_goal_multiple);
                mGoalSelect.setText(getString(R.string.into_platform_goal_multiple, 6));
                // Items are null-checked so the method also works with no sheet views passed.
                if (item1 != null)
                    item1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_goal_selected));
                if (item2 != null)
                    item2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_goal_selected));
                if (item3 != null)
                    item3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_goal_selected));
                if (item4 != null)
                    item4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_goal_selected));
                if (item5 != null)
                    item5.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_goal_selected));
                if (item6 != null)
                    item6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_goal_selected));


                Toast.makeText(getApplicationContext(), R.string.into_toast_enter_masks, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same scheme as updateGoalText for the five masks, restoring all five and showing 5 when none
     * is selected.
     */
    private void updateMaskedText(ConstraintLayout item1, ConstraintLayout item2, ConstraintLayout item3, ConstraintLayout item4, ConstraintLayout item5) {

        // Each set mask flag adds one to the count.
        int selected = mShowMask0 ? 1 : 0;
        if (mShowMask1) {
            selected++;
        }
        if (mShowMask2) {
            selected++;
        }
        if (mShowMask3) {
            selected++;
        }
        if (mShowMask4) {
            selected++;
        }

        // change vibe text
        if (selected > 1) {
            mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_multiple);
            mMaskSelect.setText(getString(R.string.into_platform_goal_multiple, selected));
        } else {
            if (mShowMask0) {
                mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_4);
                mMaskSelect.setText(getString(R.string.into_mask_hashtag_5));
            } else if (mShowMask1) {
                mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_0);
                mMaskSelect.setText(getString(R.string.into_mask_hashtag_1));
            } else if (mShowMask2) {
                mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_1);
                mMaskSelect.setText(getString(R.string.into_mask_hashtag_2));
            } else if (mShowMask3) {
                mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_2);
                mMaskSelect.setText(getString(R.string.into_mask_hashtag_3));
            } else if (mShowMask4) {
                mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_3);
                mMaskSelect.setText(getString(R.string.into_mask_hashtag_4));
            } else {
                // Zero selected: all five masks come back and each passed item is repainted as
                // selected.
                mShowMask0 = true;
                mShowMask1 = true;
                mShowMask2 = true;
                mShowMask3 = true;
                mShowMask4 = true;

                mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_multiple);
                mMaskSelect.setText(getString(R.string.into_platform_goal_multiple, 5));

                if (item1 != null)
                    item1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask_general));
                if (item2 != null)
                    item2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask_general));
                if (item3 != null)
                    item3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask_general));
                if (item4 != null)
                    item4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask_general));
                if (item5 != null)
                    item5.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask_general));

                Toast.makeText(getApplicationContext(), R.string.into_toast_enter_masks, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Every close of this screen plays the slide-out transition, including lock redirects, apply,
     * reset and back.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the filter type so initViews can restore it when no intent is present.
        outState.putInt("filterType", mFilterType);
        super.onSaveInstanceState(outState);
    }

    /**
     * Only localSubscriptionSuccess is handled, and the rows are raised only if the subscription
     * flag is now set.
     */
    @Override
    public void didReceivedNotification(int eventType, Object... args) {
        if (eventType == NotificationCenter.localSubscriptionSuccess) {
            if (Prefs.getBoolean("userSubscriptionActive", false)) {
                mInterestsTags.setAlpha(1f);
                mLikesTags.setAlpha(1f);
                mInterestsTextTags.setAlpha(1f);
                mLikesTextTags.setAlpha(1f);
            }
        }
    }

    /**
     * Opens the subscription screen on top of this one with the slide-in transition; the filter
     * stays open underneath.
     */
    public void showMaskedPlus() {
        Intent vibePlus = new Intent(this, SubscriptionActivity.class);
        startActivity(vibePlus);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }
}
