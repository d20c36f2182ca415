package com.jalravio.activities.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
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
import androidx.viewpager.widget.ViewPager;

import com.github.florent37.expansionpanel.ExpansionHeader;
import com.github.florent37.expansionpanel.ExpansionLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.haipq.android.flagkit.FlagImageView;
import com.jalravio.R;
import com.jalravio.activities.base.BaseSupportActivity;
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
import com.kennyc.view.MultiStateView;
import java.util.ArrayList;
import java.util.HashMap;

public class ForwardingLinkProfileSiteActivity extends BaseSupportActivity implements NotificationCenter.NotificationCenterDelegate,
        ReportDialog.OnCompleteListener,
        PowersDialog.OnCompleteListener,
        StartOverviewDialog.onStartCompleteListener,
        CardsMatchDialog.OnCompleteListener {

    public static final String TAG = ViewProfileActivity.class.getSimpleName();

    public static int lastImageId = -1;

    private final ArrayList mProfileObjectsNSFW = new ArrayList<>();
    private final ArrayList mProfileObjects = new ArrayList<>();

    private int mRecipientAccountId;
    private String mRecipientUsername;

    private Vibrator mVibrator;
    private DiscoverObject mDiscoverObject;

    private MultiStateView mMultiState;
    private Button mErrorButton;
    private TextView mErrorDescription;
    private Handler mHandler;
    private Handler mNetworkHandler1;
    private Handler mNetworkHandler2;
    private Handler mNetworkHandler3;
    private Handler mNetworkHandler4;
    private Handler mNetworkHandler5;
    private Handler mNetworkHandler6;
    private ProgressDialog mProgressDialog;

    private ConstraintLayout mExpandHeader;
    private ExpansionHeader mExpansionHeader;
    private ExpansionLayout mProfileExpand;
    private ConstraintLayout mProfileExpandHolder;
    private AppCompatImageView mHeaderIndicator;

    private AdView mAdView;

    private TextView mBodyHeightTitle;
    private TextView mBodyHeightValue;
    private TextView mBodyTypeTitle;
    private TextView mBodyTypeValue;
    private TextView mPlatformGoalTitle;
    private TextView mPlatformGoalValue;
    private TextView mRelationShipTitle;
    private TextView mRelationShipValue;
    private TextView mSexualOrientationTitle;
    private TextView mSexualOrientationValue;
    private TextView mWorkTitle;
    private TextView mWorkValue;

    private View mChatBtn;
    private TextView mChatText;
    private View mDareBtn;
    private TextView mDareText;
    private TextView mSpotsChatsLeft;
    private TextView mSpotsDaresLeft;
    private TextView mNewChatMessages;
    private ViewFlipper mTextFlipper;
    private TextView mTordActivityStatus;
    private boolean mHasChatWithYou;

    private LinearLayout mCountryHolder;
    private FlagImageView mFlagView;
    private ImageButton mExtra;
    private ImageView mFavorite;
    private LikeButton mSuperLike;
    private TextView mInfoText;
    private ImageView mStatusIcon;
    private TextView mStatusText;
    private View mStrike;
    private ImageView mThumbBg;
    private ImageView mThumbIcon;
    private TextView mThumbPercentage;
    private TextView mUsername;
    private ImageView mVerified;

    private ViewPager mPager;
    private CirclePageIndicatorProfile mIndicator;
    private ProfilePager mProfilePager;

    // registration
    private BottomSheet mRegisterSheet;

    private boolean mFontSizeLarge;

    /**
     * The button label decides what a tap does. The "okay" and "intro" labels close the screen and
     * any other label retries loading, so the second argument given to onError sets the retry
     * behaviour.
     */
    private final View.OnClickListener onRetry = view -> {
        if (mErrorButton.getText().toString().equals(getString(R.string.into_btn_okay))) {
            finish();
        } else if (mErrorButton.getText().toString().equals(getString(R.string.into_btn_intro))) {
            finish();
        } else {
            initLinkData();
        }
    };

    /**
     * This provider configures a read-only viewer. Swiping away is allowed. Selection, group
     * photos and capture are off, every selection query answers zero, false or null, and every
     * callback does nothing.
     */
    private final WatchMediaViewer.PhotoViewerProvider provider = new WatchMediaViewer.PhotoViewerProvider() {
        @Override
        public boolean allowGroupPhotos() {
            return false;
        }

        @Override
        public boolean canCaptureMorePhotos() {
            return false;
        }

        @Override
        public boolean canScrollAway() {
            return true;
        }

        @Override
        public boolean cancelButtonPressed() {
            return false;
        }

        @Override
        public WatchMediaViewer.PlaceProviderObject getPlaceForPhoto(MessageObject messageObject, ImageLocation fileLocation, int index, boolean needPreview) {
            return null;
        }

        @Override
        public int getSelectedCount() {
            return 0;
        }

        @Override
        public HashMap getSelectedPhotos() {
            return null;
        }

        @Override
        public ArrayList getSelectedPhotosOrder() {
            return null;
        }

        @Override
        public ImageReceiver.BitmapHolder getThumbForPhoto(MessageObject messageObject, ImageLocation fileLocation, int index) {
            return null;
        }

        @Override
        public boolean isPhotoChecked(int index) {
            return false;
        }

        @Override
        public void needAddMorePhotos() {
        }

        @Override
        public boolean scaleToFill() {
            return false;
        }

        @Override
        public void sendButtonPressed(int index, VideoEditedInfo videoEditedInfo) {
        }

        @Override
        public int setPhotoChecked(int index, VideoEditedInfo videoEditedInfo) {
            return 0;
        }

        @Override
        public int setPhotoUnchecked(Object photoEntry) {
            return 0;
        }

        @Override
        public void toggleGroupPhotosEnabled() {
        }

        @Override
        public void updatePhotoAtIndex(int index) {
        }

        @Override
        public void willHidePhotoViewer() {
        }

        @Override
        public void willSwitchFromPhoto(MessageObject messageObject, ImageLocation fileLocation, int index) {
        }
    };

    /**
     * The dismiss is posted to the UI thread so this can be called from any thread. It does
     * nothing if no dialog was created.
     */
    private void hideProgressBar() {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        });
    }

    private void initDrawables() {
        // This is a circular 56 dp selector. It is transparent in its normal state and uses the
        // fashion_black_15 colour as its second state.
        Drawable drawActionsBg = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(56), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_black_15));
        mExtra.setBackground(drawActionsBg);
    }

    private void initData(Bundle savedInstanceState) {
        try {
            // A restored state skips intent parsing, and initLinkData runs on both paths. With no
            // saved state and no extras, neither branch runs and initLinkData still runs with the
            // fields at their defaults: id 0 and a null username.
            if (savedInstanceState != null) {
                onRestoreInstanceState(savedInstanceState);
            } else if (getIntent() != null && getIntent().getExtras() != null) {
                // The link arrives as an Intent wrapped in EXTRA_INTENT. A missing wrapper or a
                // missing data Uri closes the screen at once, without showing an error.
                Intent intentGet = getIntent().getParcelableExtra(Intent.EXTRA_INTENT);
                if (intentGet == null) {
                    finish();
                    return;
                }
                Uri uri = intentGet.getData();
                if (uri == null) {
                    finish();
                    return;
                }
                String key = Prefs.getString("userKey", null);
                // An empty or missing user key stops here with the sign-in message. It uses the
                // intro label, so the button closes the screen instead of retrying.
                if (TextUtils.isEmpty(key)) {
                    onError(getString(R.string.into_layout_msg_sign_in_chat), getString(R.string.into_btn_intro));
                    return;
                }
                String link = uri.getPath();
                if (link == null) {
                    onError(getString(R.string.into_layout_msg_error), getString(R.string.into_btn_okay));
                    return;
                }
                // the link path ends with ".../<username>/<accountId>"
                mRecipientAccountId = Integer.parseInt(link.substring(link.lastIndexOf('/') + 1));
                // The account id is the last path segment, and the username is the segment before
                // it. For the path "/u/alice/42" the id is 42, so "42" plus its slash (3
                // characters) is cut to leave "/u/alice", and the username is "alice". A
                // non-numeric or empty last segment makes parseInt throw, which the catch below
                // turns into the error state.
                String idOmitted = String.valueOf(mRecipientAccountId);
                int length = (idOmitted).length() + 1;
                String link2 = link.substring(0, link.length() - length);
                mRecipientUsername = link2.substring(link2.lastIndexOf('/') + 1);
            }
            initLinkData();
        } catch (final Exception e) {
            // Every failure in parsing or loading is recorded and shown with the "okay" label, so
            // the button then closes the screen.
            FirebaseCrashlytics.getInstance().recordException(e);
            onError(getString(R.string.into_layout_msg_error), getString(R.string.into_btn_okay));
        }
    }

    /**
     * This checks the other side's accepted genders, given as a comma-separated list of ints,
     * against this user's own gender, which defaults to 0. An empty value or the literal "null"
     * counts as not accepted. An entry that is not a number throws. Source 1 styles the chat
     * controls, source 2 the dare controls, and any other source changes no alpha but picks the
     * third message.
     */
    private boolean checkOnlyPreferredGender(String type, String gender, boolean chat, int source) {

        int sentGender = Prefs.getInt("userGender", 0);

        if (!TextUtils.isEmpty(gender) && !gender.equals("null")) {
            String[] itemStrings = gender.split(",");
            for (String value : itemStrings) {
                int valueInt = Integer.parseInt(value);
                if (valueInt == sentGender) {
                    if (source == 1) {
                        mChatBtn.setAlpha(1.0f);
                        mChatText.setAlpha(1.0f);
                    } else if (source == 2) {
                        mDareBtn.setAlpha(1.0f);
                        mDareText.setAlpha(1.0f);
                    }
                    return true;
                }
            }
        }

        if (source == 1) {
            mChatBtn.setAlpha(0.6f);
            mChatText.setAlpha(0.6f);
        } else if (source == 2) {
            mDareBtn.setAlpha(0.6f);
            mDareText.setAlpha(0.6f);
        }

        if (chat) {
            // This capitalises the first letter, so "male" becomes "Male". An empty type throws
            // here.
            String random = type.substring(0, 1).toUpperCase() + type.substring(1);
            String text;
            if (source == 1) {
                text = getString(R.string.into_toast_receiving_genders_chat_only, random);
            } else if (source == 2) {
                text = getString(R.string.into_toast_receiving_genders_dares_only, random);
            } else {
                text = getString(R.string.into_toast_receiving_genders_chat_no_like_only, random);
            }
            Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }

        return false;
    }

    /**
     * This is the reverse check: the other account's gender against this user's own show-genders
     * preference. The preference defaults to "1,2,3,4,5,6" only when unset, so a stored empty
     * value or "null" rejects everyone.
     */
    private boolean checkOnlyPreferredGenderYourSide(String type, int gender, boolean chat, int source) {

        String preferenceGenders = Prefs.getString("preferenceShowGenders", "1,2,3,4,5,6");

        if (!TextUtils.isEmpty(preferenceGenders) && !preferenceGenders.equals("null")) {
            String[] itemStrings = preferenceGenders.split(",");
            for (String value : itemStrings) {
                int valueInt = Integer.parseInt(value);
                if (valueInt == gender) {
                    if (source == 1) {
                        mChatBtn.setAlpha(1.0f);
                        mChatText.setAlpha(1.0f);
                    } else if (source == 2) {
                        mDareBtn.setAlpha(1.0f);
                        mDareText.setAlpha(1.0f);
                    }
                    return true;
                }
            }
        }

        if (source == 1) {
            mChatBtn.setAlpha(0.6f);
            mChatText.setAlpha(0.6f);
        } else if (source == 2) {
            mDareBtn.setAlpha(0.6f);
            mDareText.setAlpha(0.6f);
        }

        if (chat) {
            String random = type.substring(0, 1).toUpperCase() + type.substring(1);
            String text;
            if (source == 1) {
                text = getString(R.string.into_toast_receiving_genders_your_side_chat_only, random);
            } else if (source == 2) {
                text = getString(R.string.into_toast_receiving_genders_your_side_dares_only, random);
            } else {
                text = getString(R.string.into_toast_receiving_genders_your_side_chat_no_like_only, random);
            }
            Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * The checks run in a fixed order: gender, then personality, then inclusive age range. The
     * first step that fails picks the message set. An empty or "null" personality counts as a
     * personality mismatch.
     */
    private boolean checkOnlyPreferredFilter(String type, String gender, String personality, int ageMin, int ageMax, boolean chat, int source) {

        int sentGender = Prefs.getInt("userGender", 0);
        int sentPersonality = Prefs.getInt("infoPersonality", 0);
        int userAge = Prefs.getInt("userAge", 0);

        int one;
        int two;
        int three;

        // check the gender first
        if (!TextUtils.isEmpty(gender) && !gender.equals("null")) {
            if (checkPreference(gender, sentGender)) {
                // check the personality first
                if (!TextUtils.isEmpty(personality) && !personality.equals("null")) {
                    if (checkPreference(personality, sentPersonality)) {
                        // check the age
                        if (userAge >= ageMin && userAge <= ageMax) {
                            setAlphaValues(source, 1.0f);
                            return true;
                        } else {
                            setAlphaValues(source, 0.6f);
                            one = R.string.into_toast_receiving_age_range_chat_only;
                            two = R.string.into_toast_receiving_age_range_dares_only;
                            three = R.string.into_toast_receiving_age_range_chat_no_like_only;
                        }
                    } else {
                        setAlphaValues(source, 0.6f);
                        one = R.string.into_toast_receiving_personality_chat_only;
                        two = R.string.into_toast_receiving_personality_dares_only;
                        three = R.string.into_toast_receiving_personality_chat_no_like_only;
                    }
                } else {
                    setAlphaValues(source, 0.6f);
                    one = R.string.into_toast_receiving_personality_chat_only;
                    two = R.string.into_toast_receiving_personality_dares_only;
                    three = R.string.into_toast_receiving_personality_chat_no_like_only;
                }
            } else {
                setAlphaValues(source, 0.6f);
                one = R.string.into_toast_receiving_genders_chat_only;
                two = R.string.into_toast_receiving_genders_dares_only;
                three = R.string.into_toast_receiving_genders_chat_no_like_only;
            }
        } else {
            setAlphaValues(source, 0.6f);
            one = R.string.into_toast_receiving_genders_chat_only;
            two = R.string.into_toast_receiving_genders_dares_only;
            three = R.string.into_toast_receiving_genders_chat_no_like_only;
        }
        // The three ids are the chat, dares and no-like variants of the chosen message, and source
        // and chat are passed along to choose between them.
        showMessage(type, source, one, two, three, chat);
        return false;
    }

    /**
     * This is the same order as checkOnlyPreferredFilter but uses this user's preferences. If both
     * age preferences are unset they default to 0, so only age 0 passes.
     */
    private boolean checkOnlyPreferredFilterYourSide(String type, int gender, int personality, int age, boolean chat, int source) {

        String preferenceGenders = Prefs.getString("preferenceShowGenders", "1,2,3,4,5,6");
        String preferencePersonalities = Prefs.getString("preferenceShowPersonalities", "0,1,2,3,4");

        int ageMin = Prefs.getInt("preferenceMinimumAge", 0);
        int ageMax = Prefs.getInt("preferenceMaximumAge", 0);

        int one;
        int two;
        int three;

        // check the gender first
        if (checkPreference(gender, preferenceGenders)) {
            // check the personality first
            if (checkPreference(personality, preferencePersonalities)) {
                // check the age
                if (age >= ageMin && age <= ageMax) {
                    setAlphaValues(source, 1.0f);
                    return true;
                } else {
                    setAlphaValues(source, 0.6f);
                    one = R.string.into_toast_receiving_age_range_your_side_chat_only;
                    two = R.string.into_toast_receiving_age_range_your_side_dares_only;
                    three = R.string.into_toast_receiving_age_range_your_side_chat_no_like_only;
                }
            } else {
                setAlphaValues(source, 0.6f);
                one = R.string.into_toast_receiving_personality_your_side_chat_only;
                two = R.string.into_toast_receiving_personality_your_side_dares_only;
                three = R.string.into_toast_receiving_personality_your_side_chat_no_like_only;
            }
        } else {
            setAlphaValues(source, 0.6f);
            one = R.string.into_toast_receiving_genders_your_side_chat_only;
            two = R.string.into_toast_receiving_genders_your_side_dares_only;
            three = R.string.into_toast_receiving_genders_your_side_chat_no_like_only;
        }
        showMessage(type, source, one, two, three, chat);
        return false;
    }

    /**
     * This overload has no empty or "null" guard. An empty string splits into a single "" and
     * parseInt throws, so callers must check the string before calling.
     */
    private boolean checkPreference(String preference, int type) {
        String[] itemStrings = preference.split(",");
        for (String value : itemStrings) {
            int valueInt = Integer.parseInt(value);
            if (valueInt == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * The parameter order is the reverse of the other overload. This one guards against empty and
     * "null" and returns false for them.
     */
    private boolean checkPreference(int gender, String type) {
        if (!TextUtils.isEmpty(type) && !type.equals("null")) {
            String[] itemStrings = type.split(",");
            for (String value : itemStrings) {
                int valueInt = Integer.parseInt(value);
                if (valueInt == gender) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The text size is 12 or 13 dp on phones and 15 or 16 dp when the tablet option is 1 or 2,
     * with the larger size when the large-text preference is set. Genders 2 and 4, genders 5 and
     * 6, and every other value each get their own colour.
     */
    private CharSequence getSubTitle(int accountGender, String age, int snapsTotal, int highscore) {
        SpannableBuilder spannableBuilder = new SpannableBuilder(getApplicationContext());

        int lastTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 13 : 12);
        if (AndroidUtilities.getTabletOption() == 1) {
            lastTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 16 : 15);
        }
        if (AndroidUtilities.getTabletOption() == 2) {
            lastTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 16 : 15);
        }

        SpannableBuilder.Style style = spannableBuilder.createStyle();
        style.setDpSize(lastTextSize)
                .setFont("fonts/Poppins-Bold.ttf")
                .setColor(ContextCompat.getColor(getApplicationContext(), accountGender == 2 || accountGender == 4 ? R.color.into_destroy_info_gender_w : (accountGender == 5 || accountGender == 6 ? R.color.into_destroy_info_text : R.color.into_destroy_info_gender_m)))
                .apply();
        spannableBuilder.append(age);
        spannableBuilder.clearStyle();

        // The separator and the snaps count appear only when both snapsTotal and highscore are
        // non-zero. highscore only gates this and is never printed, and both conditions must stay
        // identical.
        if (snapsTotal != 0 && highscore != 0) {
            spannableBuilder.append("  ");
        }

        if (snapsTotal != 0 && highscore != 0) {

            SpannableBuilder.Style style2 = spannableBuilder.createStyle();
            style2.setDpSize(lastTextSize)
                    .setFont("fonts/Poppins-Bold.ttf")
                    .setColor(ContextCompat.getColor(getApplicationContext(), R.color.into_destroy_info_text))
                    .apply();
            spannableBuilder.append(String.valueOf(snapsTotal));
            spannableBuilder.clearStyle();
        }

        return spannableBuilder.build();
    }

    /**
     * Source is a tier index into the spots table and must be 0 to 7, or the array lookup throws.
     * Tier 0 has no limit. For example, tier 2 allows 5 dares, and with 3 sent, 2 are left.
     * Reaching the limit only dims the button unless set is true, so the method returns false only
     * when set is true.
     */
    private boolean checkDailyTordLimits(final String gender, int source, int dares, boolean set) {

        final String random = gender.substring(0, 1).toUpperCase() + gender.substring(1);

        if (source == 0) {
            setAlphaValues(mDareBtn, mDareText, 1.0f);
            showReputation(true, false);
            return true;
        } else {

            // This table is repeated in checkDailyChatsLimits, and both copies must stay in step.
            Integer spots[] = new Integer[]{0, 3, 5, 10, 25, 50, 75, 100};
            int spotsLeft = spots[source] - dares;

            if (dares >= spots[source]) {
                setAlphaValues(mDareBtn, mDareText, 0.6f);
                mSpotsDaresLeft.setText(getString(R.string.into_spots_left_0));

                mTextFlipper.setVisibility(View.VISIBLE);
                mTextFlipper.setDisplayedChild(0);
                showReputation(false, true);

                if (set) {
                    showDailyTordLimitToast(random);
                    return false;
                }
            } else {
                setAlphaValues(mDareBtn, mDareText, 1.0f);
                setSpotsLeftText(spotsLeft);

                mTextFlipper.setVisibility(View.VISIBLE);
                mTextFlipper.setDisplayedChild(0);
                showReputation(true, true);
            }
            return true;
        }
    }

    /**
     * This mirrors checkDailyTordLimits for chats, with one difference. Once the limit is reached,
     * an existing chat record for this account or mHasChatWithYou still allows chatting and hides
     * the counter.
     */
    private boolean checkDailyChatsLimits(final String gender, int source, int spotsTotal, boolean set) {

        final String random = gender.substring(0, 1).toUpperCase() + gender.substring(1);

        if (source == 0) {
            setAlphaValues(mChatBtn, mChatText, 1.0f);
            return true;
        } else {

            Integer spots[] = new Integer[]{0, 3, 5, 10, 25, 50, 75, 100};
            int spotsLeft = spots[source] - spotsTotal;

            if (spotsTotal >= spots[source]) {

                // check if we can continue this conversation
                if (helper.getChatObjectByAccountId(mDiscoverObject.getAccountId()) != null || mHasChatWithYou) {
                    setAlphaValues(mChatBtn, mChatText, 1.0f);
                    updateButtonText();

                    mSpotsChatsLeft.setVisibility(View.GONE);
                    return true;
                } else {
                    setAlphaValues(mChatBtn, mChatText, 0.6f);
                    mSpotsChatsLeft.setText(getString(R.string.into_spots_left_0));

                    mSpotsChatsLeft.setVisibility(View.VISIBLE);

                    if (set) {
                        showDailyChatLimitToast(random);
                        return false;
                    }
                }
            } else {
                setAlphaValues(mChatBtn, mChatText, 1.0f);
                setSpotsLeftText(mSpotsChatsLeft, spotsLeft);

                mSpotsChatsLeft.setVisibility(View.VISIBLE);
            }
            return true;
        }
    }

    /**
     * Ads load only without an active subscription and with both approval flags set. In every
     * other case the ad view is hidden.
     */
    private void initAds() {
        if (!Prefs.getBoolean("userSubscriptionActive", false)) {
            if (Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false)) {
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            } else {
                mAdView.setVisibility(View.GONE);
            }
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }
}
