package com.jalravio.activities.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.haipq.android.flagkit.FlagImageView;
import com.jalravio.R;
import com.jalravio.activities.base.BaseSupportActivity;
import com.jalravio.database.SqlHelper;
import com.jalravio.fragments.dialog.CardsMatchDialog;
import com.jalravio.fragments.dialog.PowersDialog;
import com.jalravio.fragments.dialog.ReportDialog;
import com.jalravio.fragments.dialog.StartOverviewDialog;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.VideoEditedInfo;
import com.jalravio.media.imageloader.ImageLocation;
import com.jalravio.media.imageloader.ImageReceiver;
import com.jalravio.media.imageloader.MessageObject;
import com.jalravio.objects.DiscoverObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.typeface.SpannableBuilder;
import com.jalravio.utils.views.likebutton.LikeButton;
import com.jalravio.utils.views.viewpager.CirclePageIndicatorProfile;
import java.util.ArrayList;
import java.util.HashMap;

public class ViewProfileActivity extends BaseSupportActivity implements NotificationCenter.NotificationCenterDelegate,
        ReportDialog.OnCompleteListener,
        PowersDialog.OnCompleteListener, StartOverviewDialog.onStartCompleteListener,
        CardsMatchDialog.OnCompleteListener{

    public static final String TAG = ViewProfileActivity.class.getSimpleName();

    private final ArrayList<Object> mProfileObjectsNSFW = new ArrayList<>();

    private final ArrayList<Object> mProfileObjects = new ArrayList<>();

    private ProgressDialog mProgressDialog;

    private ViewPager mPager;
    private ProfilePager mProfilePager;
    private CirclePageIndicatorProfile mIndicator;

    private AppCompatImageView mHeaderIndicator;

    private Handler mNetworkHandler1;

    private Handler mNetworkHandler2;

    private Handler mNetworkHandler3;

    private Handler mNetworkHandler4;

    private Handler mNetworkHandler5;

    private Handler mNetworkHandler6;

    private BottomSheet mRegisterSheet;

    private DiscoverObject mDiscoverObject;

    private Vibrator mVibrator;

    private TextView mNewChatMessages;

    private View mChatBtn;
    private TextView mChatText;

    private View mDareBtn;
    private TextView mDareText;

    private Handler mHandler;

    private boolean mHasChatWithYou;

    private ImageButton mExtra;

    private ExpansionLayout mProfileExpand;

    private ExpansionHeader mExpansionHeader;

    private ConstraintLayout mProfileExpandHolder;

    private ConstraintLayout mExpandHeader;

    private TextView mUsername;

    private TextView mStatusText;
    
    private TextView mLikeBadge;

    private ImageView mVerified;

    private ImageView mFavorite;

    private FlagImageView mFlagView;
    private ImageView mInfoVibe;

    private View mStrike;

    private ImageView mStatusIcon;
    private ImageView mThumbIcon;

    private TextView mThumbPercentage;

    private ImageView mThumbBg;

    private TextView mInfoText;

    private TextView mWorkTitle;
    private TextView mSexualOrientationTitle;
    private TextView mRelationShipTitle;

    private LinearLayout mCountryHolder;

    private TextView mWorkValue;
    private TextView mSexualOrientationValue;
    private TextView mRelationShipValue;

    private TextView mBodyTypeTitle;
    private TextView mBodyHeightTitle;

    private TextView mBodyTypeValue;

    private TextView mBodyHeightValue;
    private TextView mMaskedVibeTitle;
    private TextView mPlatformGoalTitle;

    private TextView mMaskedVibeValue;
    private TextView mPlatformGoalValue;

    private TextView mTordActivityStatus;
    private ViewFlipper mTextFlipper;
    private TextView mSpotsChatsLeft;
    private TextView mSpotsDaresLeft;

    private boolean mFontSizeLarge;

    private LikeButton mSuperLike;
    private AdView mAdView;

    /**
     * Ads load only when no subscription is active and both ad approval flags are set. Otherwise
     * the banner is removed from layout with GONE.
     */
    private void initAds() {
        if (Prefs.getBoolean("userSubscriptionActive", false) || !Prefs.getBoolean("userAdsApproved", false)
                || !Prefs.getBoolean("userAdsConsentApproved", false)) {
            mAdView.setVisibility(View.GONE);
            return;
        }

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
    }

    private boolean checkDailyChatsLimits(String username, int startSettingChatBtn, int dailyChatsCount, boolean showA){
        // Precondition: username must be non-empty, since substring(0, 1) throws on an empty
        // string. Only the first character is upper-cased; the rest is kept as is.
        username = username.substring(0, 1).toUpperCase() + username.substring(1);
        // A setting of 0 means no daily chat limit, so the button stays fully enabled and no
        // spots-left count is shown.
        if(startSettingChatBtn == 0){
            setAlphaValues(mChatBtn, mChatText, 1.0f);
            return true;
        } else {
            // daily limits indexed by the chat button setting
            Integer[] arrayOfChats = {0, 3, 5, 10, 25, 50, 75, 100};
            // startSettingChatBtn must be between 1 and 7 here, or the array index throws. For
            // example, setting 2 gives a limit of 5, and with 3 chats used today, 2 spots are
            // left.
            int spotsLeftChats =  arrayOfChats[startSettingChatBtn] - dailyChatsCount;
            // The limit counts as reached when the count equals the cap as well, so exactly 5 of 5
            // already dims the button.
            if(dailyChatsCount >= (arrayOfChats[startSettingChatBtn])) {
                // An existing chat with this account, or mHasChatWithYou, keeps the button usable
                // even after the daily cap, because no new chat slot is needed.
                if(helper.getChatObjectByAccountId(mDiscoverObject.getAccountId()) == null && !mHasChatWithYou) {
                    setAlphaValues(mChatBtn, mChatText, 0.6f);
                    mSpotsChatsLeft.setText(getString(R.string.into_spots_left_0));
                    mSpotsChatsLeft.setVisibility(View.VISIBLE);
                    // The result is false only in the branch that also shows the limit toast.
                    if(showA) {
                        showDailyChatLimitToast(username);
                        return false;
                    }
                } else {
                    setAlphaValues(mChatBtn, mChatText, 1f);
                    updateButtonText();
                    mSpotsChatsLeft.setVisibility(View.GONE);
                    return true;
                }
            } else {
                setAlphaValues(mChatBtn, mChatText, 1f);
                setSpotsLeftText(mSpotsChatsLeft, spotsLeftChats);
                mSpotsChatsLeft.setVisibility(View.VISIBLE);
            }
            return true;
        }
    }

    /**
     * Same rules as checkDailyChatsLimits, applied to the dare button. Username must be non-empty.
     */
    private boolean checkDailyTordLimits(String username, int startSettingTordBtn, int dailyTordsCount, boolean showA) {
        username = username.substring(0, 1).toUpperCase() + username.substring(1);
        if (startSettingTordBtn == 0) {
            setAlphaValues(mDareBtn, mDareText, 1f);
            showReputation(true, false);
            return true;
        } else {
            // daily limits indexed by the dare button setting
            Integer[] arrayOfDares = {0, 3, 5, 10, 25, 50, 75, 100};
            // For example, setting 3 gives a cap of 10, and with 4 dares used, 6 are left.
            int spotsLeftDares = arrayOfDares[startSettingTordBtn] - dailyTordsCount;
            if (dailyTordsCount >= (arrayOfDares[startSettingTordBtn])) {
                setAlphaValues(mDareBtn, mDareText, 0.6f);
                mSpotsDaresLeft.setText(getString(R.string.into_spots_left_0));
                mTextFlipper.setVisibility(View.VISIBLE);
                // Child 0 of the flipper holds the spots-left text, and it is reset to 0 on both
                // branches.
                mTextFlipper.setDisplayedChild(0);
                showReputation(false, true);
                if (showA) {
                    showDailyTordLimitToast(username);
                    return false;
                }
            } else {
                setAlphaValues(mDareBtn, mDareText, 1f);
                setSpotsLeftText(spotsLeftDares);
                mTextFlipper.setVisibility(View.VISIBLE);
                mTextFlipper.setDisplayedChild(0);
                showReputation(true, true);
            }
            return true;
        }
    }

    /**
     * Checks the viewed profile's receiving preferences against the local user's own stored
     * gender, personality and age. Returns true only when all three pass. mode 1 drives the chat
     * button, mode 2 the dare button, and any other value picks the third message variant.
     */
    private boolean checkOnlyPreferredFilter(String username, String preferenceShowGenders, String preferenceShowPersonalities, int minAge, int maxAge, boolean showA, int mode){

        int userGender = Prefs.getInt("userGender", 0);
        int userPersonality = Prefs.getInt("infoPersonality", 0);
        int userAge = Prefs.getInt("userAge", 0);

        // An empty or literal "null" gender list counts as a rejection, not as accepting everyone.
        if(!TextUtils.isEmpty(preferenceShowGenders) && !preferenceShowGenders.equals("null")) {
            boolean hasGender =  checkPreference(preferenceShowGenders, userGender);
                if (hasGender){
                    // A missing personality list gives the same personality message as a
                    // non-matching one.
                    if(!TextUtils.isEmpty(preferenceShowPersonalities) && !preferenceShowPersonalities.equals("null")) {
                        boolean hasPersonality =  checkPreference(preferenceShowPersonalities, userPersonality);
                            if (hasPersonality){
                                // The age range is inclusive at both ends. For example, with 18 to
                                // 30, ages 18 and 30 both pass.
                                if(userAge >= minAge && userAge <= maxAge) {
                                    setAlphaValues(mode, 1f);
                                    return true;
                                } else {
                                    setAlphaValues(mode, 0.6f);
                                    showMessage(username, mode, R.string.into_toast_receiving_age_range_chat_only,
                                            R.string.into_toast_receiving_age_range_dares_only,
                                            R.string.into_toast_receiving_age_range_chat_no_like_only, showA);
                                }
                            } else {
                                setAlphaValues(mode, 0.6f);
                                showMessage(username, mode, R.string.into_toast_receiving_personality_chat_only,
                                        R.string.into_toast_receiving_personality_dares_only,
                                        R.string.into_toast_receiving_personality_chat_no_like_only, showA);
                            }
                    } else {
                        setAlphaValues(mode, 0.6f);
                        showMessage(username, mode, R.string.into_toast_receiving_personality_chat_only,
                                R.string.into_toast_receiving_personality_dares_only,
                                R.string.into_toast_receiving_personality_chat_no_like_only, showA);
                    }
                } else {
                    setAlphaValues(mode, 0.6f);
                    showMessage(username, mode, R.string.into_toast_receiving_genders_chat_only,
                            R.string.into_toast_receiving_genders_dares_only,
                            R.string.into_toast_receiving_genders_chat_no_like_only, showA);
                }
        } else {
            setAlphaValues(mode, 0.6f);
            showMessage(username, mode, R.string.into_toast_receiving_genders_chat_only,
                    R.string.into_toast_receiving_genders_dares_only,
                    R.string.into_toast_receiving_genders_chat_no_like_only, showA);
        }
        return false;
    }

    /**
     * Checks in the other direction: the local user's own preferences against the viewed account's
     * gender, personality and age. Checks run in the order gender, personality, age, and only the
     * first failure produces a message.
     */
    private boolean checkOnlyPreferredFilterYourSide(String username, int userGender, int personality, int age, boolean showA, int mode){

        // When unset, the gender list defaults to 1 through 6 and the personality list to 0
        // through 4.
        String preferenceShowGenders = Prefs.getString("preferenceShowGenders", "1,2,3,4,5,6");
        String preferenceShowPersonalities = Prefs.getString("preferenceShowPersonalities", "0,1,2,3,4");
        // Both age bounds default to 0 when unset.
        int preferenceMinimumAge = Prefs.getInt("preferenceMinimumAge", 0);
        int preferenceMaximumAge = Prefs.getInt("preferenceMaximumAge", 0);

        boolean hasGender =  checkPreference(userGender, preferenceShowGenders);
            if (hasGender){
                boolean hasPersonality =  checkPreference(personality, preferenceShowPersonalities);
                    if (hasPersonality){
                        if(age >= preferenceMinimumAge && age <= preferenceMaximumAge) {
                            setAlphaValues(mode, 1f);
                            return true;
                        } else {
                            setAlphaValues(mode, 0.6f);
                            showMessage(username, mode, R.string.into_toast_receiving_age_range_your_side_chat_only,
                                    R.string.into_toast_receiving_age_range_your_side_dares_only,
                                    R.string.into_toast_receiving_age_range_your_side_chat_no_like_only, showA);
                        }
                    } else {
                        setAlphaValues(mode, 0.6f);
                        showMessage(username, mode, R.string.into_toast_receiving_personality_your_side_chat_only,
                                R.string.into_toast_receiving_personality_your_side_dares_only,
                                R.string.into_toast_receiving_personality_your_side_chat_no_like_only, showA);
                    }
            } else {
                setAlphaValues(mode, 0.6f);
                showMessage(username, mode, R.string.into_toast_receiving_genders_your_side_chat_only,
                        R.string.into_toast_receiving_genders_your_side_dares_only,
                        R.string.into_toast_receiving_genders_your_side_chat_no_like_only, showA);
            }

        return false;
    }

    /**
     * Gender-only variant of checkOnlyPreferredFilter. It compares the local user's gender with
     * the viewed account's comma-separated list. Modes other than 1 and 2 change no alpha but
     * still show the third toast.
     */
    private boolean checkOnlyPreferredGender(String username, String preferenceShowGenders, boolean showA, int mode){

        int userGender = Prefs.getInt("userGender", 0);

        if(!TextUtils.isEmpty(preferenceShowGenders) && !preferenceShowGenders.equals("null")) {
            String[] array = preferenceShowGenders.split(",");
            boolean hasGender = false;
            for (String s : array) {
                // Entries are parsed strictly. "1, 2" throws NumberFormatException because of the
                // space before 2.
                int entry = Integer.parseInt(s);
                if (entry == userGender) {
                    hasGender = true;
                    break;
                }
            }
            if (hasGender) {
                if(mode == 1){
                    mChatBtn.setAlpha(1.0f);
                    mChatText.setAlpha(1.0f);
                } else if(mode == 2) {
                    mDareBtn.setAlpha(1.0f);
                    mDareText.setAlpha(1.0f);
                }
                return true;
            } else {
                if(mode == 1){
                    mChatBtn.setAlpha(0.6f);
                    mChatText.setAlpha(0.6f);
                } else if(mode == 2) {
                    mDareBtn.setAlpha(0.6f);
                    mDareText.setAlpha(0.6f);
                }

                if(showA){
                    // Username must be non-empty for this capitalisation.
                    username = username.substring(0, 1).toUpperCase() + username.substring(1);
                    String text = null;
                    if(mode == 1) {
                        text = getString(R.string.into_toast_receiving_genders_chat_only, username);
                    } else if(mode == 2) {
                        text = getString(R.string.into_toast_receiving_genders_dares_only, username);
                    } else {
                        text = getString(R.string.into_toast_receiving_genders_chat_no_like_only, username);
                    }
                    Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if(mode == 1){
                mChatBtn.setAlpha(0.6f);
                mChatText.setAlpha(0.6f);
            } else if(mode == 2) {
                mDareBtn.setAlpha(0.6f);
                mDareText.setAlpha(0.6f);
            }
            if(showA){
                username = username.substring(0, 1).toUpperCase() + username.substring(1);
                String text = null;
                if(mode == 1) {
                    text = getString(R.string.into_toast_receiving_genders_chat_only, username);
                } else if(mode == 2) {
                    text = getString(R.string.into_toast_receiving_genders_dares_only, username);
                } else {
                    text = getString(R.string.into_toast_receiving_genders_chat_no_like_only, username);
                }

                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        }
        return false;
    }

    /**
     * Gender-only variant of checkOnlyPreferredFilterYourSide. It tests the viewed account's
     * gender against the local user's stored list, which defaults to 1 through 6.
     */
    private boolean checkOnlyPreferredGenderYourSide(String username, int userGender, boolean showA, int mode){

        String userPreferenceShowGenders = Prefs.getString("preferenceShowGenders", "1,2,3,4,5,6");

        if (!TextUtils.isEmpty(userPreferenceShowGenders) && !userPreferenceShowGenders.equals("null")) {
            String[] preferences = userPreferenceShowGenders.split(",");
            boolean gender = false;
            for (String preference : preferences) {
                int entry = Integer.parseInt(preference);
                if (entry == userGender) {
                    gender = true;
                    break;
                }
            }
            if (gender) {
                if(mode == 1){
                    mChatBtn.setAlpha(1.0f);
                    mChatText.setAlpha(1.0f);
                } else if(mode == 2) {
                    mDareBtn.setAlpha(1.0f);
                    mDareText.setAlpha(1.0f);
                }
                return true;
            } else {
                if(mode == 1){
                    mChatBtn.setAlpha(0.6f);
                    mChatText.setAlpha(0.6f);
                } else if(mode == 2) {
                    mDareBtn.setAlpha(0.6f);
                    mDareText.setAlpha(0.6f);
                }
                if(showA){
                    username = username.substring(0, 1).toUpperCase() + username.substring(1);
                    String text = null;
                    if(mode == 1) {
                        text = getString(R.string.into_toast_receiving_genders_your_side_chat_only, username);
                    } else if(mode == 2) {
                        text = getString(R.string.into_toast_receiving_genders_your_side_dares_only, username);
                    } else {
                        text = getString(R.string.into_toast_receiving_genders_your_side_chat_no_like_only, username);
                    }
                    Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if(mode == 1){
                mChatBtn.setAlpha(0.6f);
                mChatText.setAlpha(0.6f);
            } else if(mode == 2) {
                mDareBtn.setAlpha(0.6f);
                mDareText.setAlpha(0.6f);
            }
            if(showA){
                username = username.substring(0, 1).toUpperCase() + username.substring(1);
                String text = null;
                if(mode == 1) {
                    text = getString(R.string.into_toast_receiving_genders_your_side_chat_only, username);
                } else if(mode == 2) {
                    text = getString(R.string.into_toast_receiving_genders_your_side_dares_only, username);
                } else {
                    text = getString(R.string.into_toast_receiving_genders_your_side_chat_no_like_only, username);
                }
                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        }
        return false;
    }

    /**
     * Returns true if the int appears in the comma-separated list. An empty or literal "null" list
     * returns false.
     */
    private boolean checkPreference(int userGender, String userPreferenceShowGenders) {
        if (!TextUtils.isEmpty(userPreferenceShowGenders) && !userPreferenceShowGenders.equals("null")) {
            String[] preferences = userPreferenceShowGenders.split(",");
            for (String preference : preferences) {
                int entry = Integer.parseInt(preference);
                if (entry == userGender) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same test with the arguments swapped by type: the String is the comma list and the int is
     * the value. Unlike the other overload it does not guard empty or "null" input, so callers
     * check that first. "null" here would throw NumberFormatException.
     */
    private boolean checkPreference(String userGender, int userPreferenceShowGenders) {

        String[] preferences = userGender.split(",");
        for (String preference : preferences) {
            int entry = Integer.parseInt(preference);
            if (entry == userPreferenceShowGenders) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a bold title coloured by vibeNumber: 2 or 4 use into_destroy_info_gender_w, 5 or 6
     * use into_destroy_info_text, and anything else uses into_destroy_info_gender_m. The remaining
     * count is appended only when both totalAccounts and remaining are non-zero. For example,
     * title "Goal" with remaining 3 gives "Goal  3", while remaining 0 gives just "Goal".
     */
    private CharSequence getSubTitle(int vibeNumber, String title, int remaining, int totalAccounts){
        SpannableBuilder builder = new SpannableBuilder(getApplicationContext());

        int normalSpSize =  15;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false))
            normalSpSize =  16;
        else
            normalSpSize =  15;

        // On phones the size is 12 dp, or 13 dp with large text. normalSpSize (15 or 16) applies
        // only when the tablet option is 1 or 2.
        int normalSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 13 : 12);
        if (AndroidUtilities.getTabletOption() == 1)
            normalSize = AndroidUtilities.dp(normalSpSize);
        if (AndroidUtilities.getTabletOption() == 2)
            normalSize = AndroidUtilities.dp(normalSpSize);

        String goalTitle =  title;

        SpannableBuilder.Style styleBuilder = builder.createStyle();
        styleBuilder.setDpSize(normalSize).setFont("fonts/Poppins-Bold.ttf").setColor(
                ContextCompat.getColor(getApplicationContext(), vibeNumber == 2 || vibeNumber == 4 ? R.color.into_destroy_info_gender_w :
                vibeNumber == 5 || vibeNumber == 6 ? R.color.into_destroy_info_text : R.color.into_destroy_info_gender_m)).apply();
        builder.append(goalTitle);

        builder.clearStyle();

        // The two-space separator uses the same condition as the count, so it never trails a title
        // that has no number after it.
        if(totalAccounts != 0 && remaining != 0) {
            builder.append("  ");
        }

        if(totalAccounts != 0 && remaining != 0) {
            styleBuilder = builder.createStyle();
            styleBuilder.setDpSize(normalSize).setFont("fonts/Poppins-Bold.ttf").setColor(
                    ContextCompat.getColor(getApplicationContext(), R.color.into_destroy_info_text)
            ).apply();

            String chatsDares = String.valueOf(remaining);
            builder.append(chatsDares);

            builder.clearStyle();
        }

        return builder.build();
    }

    /**
     * The null check runs inside the posted runnable, so it sees the dialog field as it is when
     * the runnable executes on the UI thread.
     */
    private void hideProgressBar() {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null)
                mProgressDialog.dismiss();
        });
    }

    private void initDrawables() {
        Drawable back = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(56),
                ContextCompat.getColor(this, R.color.transparent),
                ContextCompat.getColor(this, R.color.fashion_black_15));
        mExtra.setBackground(back);
    }

    /**
     * Loads the profile to show, then starts the handler, records a view and registers observers.
     * On any early return no observer is registered and no view is recorded.
     */
    private void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mDiscoverObject = savedInstanceState.getParcelable("discoverObject");
            mHasChatWithYou = savedInstanceState.getBoolean("hasChatWithYou");
        } else {
            Intent intent = getIntent();
            if(intent == null){
                Toast.makeText(this, R.string.into_layout_register_error_intent_null, Toast.LENGTH_SHORT).show();
                // Finishing is delayed by 2000 ms, so the toast appears before the activity
                // closes.
                AndroidUtilities.runOnUIThread(this::finish, 2000);
                return;
            }
        }
        // This runs after a state restore as well, so the intent extra replaces any restored
        // mDiscoverObject whenever an intent is present.
        Intent intent = getIntent();
        if(intent != null){
            mDiscoverObject = intent.getParcelableExtra("discoverObject");
        }

        if (mDiscoverObject == null) {
            Toast.makeText(this, R.string.into_layout_register_error_intent_null, Toast.LENGTH_SHORT).show();
            AndroidUtilities.runOnUIThread(this::finish, 2000);
            return;
        }

        // The handler must exist before initExtraData and before message 2 is sent with the
        // username.
        mHandler = new MyHandler(this);
        initExtraData(false);
        mHandler.obtainMessage(2, mDiscoverObject.getUsername()).sendToTarget();
        // Runs on every pass through initData that gets past the null check, including
        // re-creation.
        SqlHelper.getInstance(this).insertViewsObject(mDiscoverObject.getAccountId());

        // Every notification listed here reaches this activity through NotificationCenterDelegate
        // for as long as it stays registered.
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

    /**
     * Provider with no behaviour of its own. Every query returns null, 0 or false, except
     * canScrollAway, which returns true.
     */
    private final WatchMediaViewer.PhotoViewerProvider provider = new WatchMediaViewer.PhotoViewerProvider() {
        @Override
        public WatchMediaViewer.PlaceProviderObject getPlaceForPhoto(MessageObject messageObject, ImageLocation fileLocation, int index, boolean needPreview) { return null; }
        @Override
        public void updatePhotoAtIndex(int index) {}
        @Override
        public void willSwitchFromPhoto(MessageObject messageObject, ImageLocation fileLocation, int index){}
        @Override
        public boolean cancelButtonPressed() { return false; }
        @Override
        public void sendButtonPressed(int index, VideoEditedInfo videoEditedInfo) {}
        @Override
        public int setPhotoUnchecked(Object o) {
            return 0;
        }
        @Override
        public void toggleGroupPhotosEnabled() {}
        @Override
        public void willHidePhotoViewer() {}
        @Override
        public boolean scaleToFill() { return false; }
        @Override
        public int setPhotoChecked(int index, VideoEditedInfo videoEditedInfo) { return 0; }
        @Override
        public boolean isPhotoChecked(int index) { return false; }
        @Override
        public ArrayList getSelectedPhotosOrder() { return null; }
        @Override
        public HashMap getSelectedPhotos() { return null; }
        @Override
        public int getSelectedCount() { return 0; }
        @Override
        public boolean allowGroupPhotos() {
            return false;
        }
        @Override
        public boolean canScrollAway() { return true; }
        @Override
        public void needAddMorePhotos() {}
        @Override
        public ImageReceiver.BitmapHolder getThumbForPhoto(MessageObject messageObject, ImageLocation fileLocation, int index) { return null;}
        @Override
        public boolean canCaptureMorePhotos() { return false; }
    };

    /**
     * Static, so shared by all instances of this activity. Holds -1 until something assigns it.
     */
    public static int lastImageId = -1;
}
