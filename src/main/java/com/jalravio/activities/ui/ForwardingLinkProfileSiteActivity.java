/*
 * Shows another member's profile opened from a link: the account id and username are cut from the
 * link path, and local checks reject self, deleted or blocking accounts. MyHandler then fetches
 * the profile, builds mDiscoverObject and calls initExtraData to fill the picture pager, info
 * panel and action buttons. Chat, dare and super-like availability combines the stored local
 * preferences with the member's own settings, through check methods that dim buttons and return
 * whether to proceed. Block, report and load requests pair a network-check Handler with a
 * 30-second timeout message on mHandler. NotificationCenter events keep blocking, favourites,
 * unread counts and used spots current.
 */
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
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import com.jalravio.media.imageloader.MediaController;
import com.jalravio.objects.ChatObject;
import com.jalravio.objects.NSFWObject;
import com.jalravio.utils.views.viewpager.FadeOutTransformation;
import java.util.List;
import android.os.Message;
import android.view.Window;
import com.jalravio.utils.NetworkUtils;
import androidx.fragment.app.FragmentManager;
import com.jalravio.app.DareApp;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.likebutton.OnLikeListener;
import java.util.Locale;
import java.util.Objects;
import android.util.TypedValue;
import android.view.LayoutInflater;
import androidx.appcompat.app.AlertDialog;
import com.jalravio.utils.ViewUtil;
import android.graphics.Color;
import android.os.Build;
import android.os.VibrationEffect;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.DialogFragment;
import com.jalravio.activities.login.LoginActivity;
import com.jalravio.activities.register.LaunchActivity;
import com.jalravio.utils.views.tagview.TagContainerLayout;
import java.util.Collections;
import androidx.constraintlayout.widget.ConstraintSet;
import android.content.DialogInterface;
import android.widget.CheckBox;
import com.jalravio.media.imageloader.UserConfig;
import androidx.viewpager.widget.PagerAdapter;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.objects.FreeActionObject;
import androidx.annotation.NonNull;
import androidx.work.WorkManager;
import com.jalravio.server.request;
import com.loopj.android.http.RequestParams;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the NotificationCenter delegate and as the callback target for the report, powers,
 * start-overview and match dialogs. Every dialog result therefore comes back into one of the
 * override methods further down, not through listeners set on the dialogs.
 */
public class ForwardingLinkProfileSiteActivity extends BaseSupportActivity implements NotificationCenter.NotificationCenterDelegate,
        ReportDialog.OnCompleteListener,
        PowersDialog.OnCompleteListener,
        StartOverviewDialog.onStartCompleteListener,
        CardsMatchDialog.OnCompleteListener {

    // constants
    public static final String TAG = ViewProfileActivity.class.getSimpleName();

    /**
     * Shared by every instance and only ever decremented. Each PhotoEntry built in initExtraData
     * takes the current value and moves it one lower, so ids stay negative and never repeat within
     * the process, even when the picture list is rebuilt.
     */
    public static int lastImageId = -1;

    /**
     * Parallel lists: entry i of both describes the same picture, in the order main picture, then
     * extras 1 to 3. The pager takes its page count from the NSFW list, and the full-screen viewer
     * takes the PhotoEntry list with the pager's index, so both lists must be filled and cleared
     * together.
     */
    private final ArrayList<NSFWObject> mProfileObjectsNSFW = new ArrayList<>();
    private final ArrayList<MediaController.PhotoEntry> mProfileObjects = new ArrayList<>();

    /**
     * Set from the link path in initData or from saved state, then compared with the local account
     * id in initLinkData. It stays 0 when neither source supplied it.
     */
    private int mRecipientAccountId;
    // vars
    private String mRecipientUsername;

    /**
     * Used only by showMatched, for a short buzz when a super like turns into a match.
     */
    private Vibrator mVibrator;
    // ====== END CUSTOM ======
    // objects
    private DiscoverObject mDiscoverObject;

    /**
     * Switches between the loading, content and error layouts. initExtraData moves it to CONTENT
     * and onError moves it to ERROR.
     */
    private MultiStateView mMultiState;
    private Button mErrorButton;
    private TextView mErrorDescription;
    /**
     * A MyHandler whose message codes are 0 for the block timeout, 1 for the report timeout, 2 for
     * the profile request and 3 for the load timeout. Each timeout is removed when the matching
     * result arrives.
     */
    private Handler mHandler;
    /**
     * Each network Handler receives the single result message of NetworkUtils.isNetworkAvailable,
     * where what 1 means a connection. They are kept in fields so onDestroy can clear pending
     * messages. mNetworkHandler1 is reassigned by both initLinkData and onReportPaid.
     */
    private Handler mNetworkHandler1;
    private Handler mNetworkHandler2;
    private Handler mNetworkHandler3;
    private Handler mNetworkHandler4;
    private Handler mNetworkHandler5;
    private Handler mNetworkHandler6;
    /**
     * Created once in onCreate and reused for blocking and reporting. showProgressBar only updates
     * and shows it, so it must exist before any of those flows start.
     */
    private ProgressDialog mProgressDialog;

    private ConstraintLayout mExpandHeader;
    private ExpansionHeader mExpansionHeader;
    /**
     * Starts disabled in initExtraData. It is enabled only when at least one info row has data,
     * and it is disabled again for blocked or deleted accounts.
     */
    private ExpansionLayout mProfileExpand;
    private ConstraintLayout mProfileExpandHolder;
    // Hidden content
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

    /**
     * Each action button is dimmed through its view and its text together. An alpha of 0.6 marks
     * the action unavailable and 1.0 marks it available, and the check helpers rely on that
     * pairing.
     */
    private View mChatBtn;
    private TextView mChatText;
    private View mDareBtn;
    private TextView mDareText;
    /**
     * Sub texts under the two buttons that show the spots left. mNewChatMessages is the unread
     * badge on the chat button.
     */
    private TextView mSpotsChatsLeft;
    private TextView mSpotsDaresLeft;
    private TextView mNewChatMessages;
    /**
     * Holds the dare sub texts. checkDailyTordLimits shows child 0, and showReputation either
     * cycles the children or pins child 1.
     */
    private ViewFlipper mTextFlipper;
    private TextView mTordActivityStatus;
    /**
     * Filled from the hasChatWithYou field of the profile response. When true,
     * checkDailyChatsLimits keeps the chat button usable after the member's daily chat spots run
     * out.
     */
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

    // views
    private ViewPager mPager;
    private CirclePageIndicatorProfile mIndicator;
    // ====== CUSTOM ======
    //NSFW Profiles
    private ProfilePager mProfilePager;

    // registration
    private BottomSheet mRegisterSheet;

    /**
     * Read once in onCreate, so a change to the text-size preference only takes effect the next
     * time this screen opens. It chooses the large layouts and dialog styles.
     */
    private boolean mFontSizeLarge;

    /**
     * The error button's label decides the action, so onError's buttonText argument doubles as a
     * mode. The okay and intro labels close the screen, and any other label, such as try again,
     * repeats initLinkData.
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
     * Minimal viewer callbacks for a read-only gallery: nothing can be selected, sent or captured,
     * and no thumbnail or opening place is supplied. Only canScrollAway returns true.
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
     * Posts to the UI thread, so network callbacks and handler messages may call it from any
     * thread. A missing dialog is skipped.
     */
    private void hideProgressBar() {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Gives the extra-options button a 56dp circular press highlight: transparent at rest, with a
     * light black tint while pressed.
     */
    private void initDrawables() {
        Drawable drawActionsBg = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(56), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_black_15));
        mExtra.setBackground(drawActionsBg);
    }

    /**
     * Restored state wins over the launching intent. Either way initLinkData runs next, unless an
     * early exit has already closed the screen or shown an error. Any exception, such as a
     * non-numeric last path segment, is recorded and shown as a generic error with the okay label.
     */
    private void initData(Bundle savedInstanceState) {
        try {
            if (savedInstanceState != null) {
                onRestoreInstanceState(savedInstanceState);
            } else if (getIntent() != null && getIntent().getExtras() != null) {
                // The link arrives wrapped inside another Intent stored under EXTRA_INTENT.
                // Without that Intent, or without a URI inside it, there is nothing to load and
                // the screen closes.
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
                // A guest with no stored user key gets the error screen with the intro label,
                // which onRetry treats as close.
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
                // Example: for the path /p/user1/42 the id is 42. idOmitted is "42", so length is
                // 3 counting the slash, link2 becomes /p/user1 and the username is user1.
                String idOmitted = String.valueOf(mRecipientAccountId);
                int length = (idOmitted).length() + 1;
                String link2 = link.substring(0, link.length() - length);
                mRecipientUsername = link2.substring(link2.lastIndexOf('/') + 1);
            }
            initLinkData();
        } catch (final Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            onError(getString(R.string.into_layout_msg_error), getString(R.string.into_btn_okay));
        }
    }

    /**
     * Tests whether the local gender, read from Prefs, appears in the member's comma-separated
     * list of accepted genders. Source 1 targets the chat button and source 2 the dare button,
     * setting full or dimmed alpha. Any other source, as used for super likes, changes no alpha
     * and picks the no-like toast. An empty list or the literal string "null" counts as no match.
     */
    private boolean checkOnlyPreferredGender(String username, String showGenders, boolean showToast, int source) {

        int sentGender = Prefs.getInt("userGender", 0);

        // A non-numeric item makes parseInt throw, so the list must hold integers only. Example:
        // the list "1,3" with a local gender of 3 returns true on the second item.
        if (!TextUtils.isEmpty(showGenders) && !showGenders.equals("null")) {
            String[] itemStrings = showGenders.split(",");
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

        // The dimming above happens whatever showToast is. The toast is what the click paths add
        // on top of the silent layout checks.
        if (showToast) {
            // This capitalises the first letter, so "male" becomes "Male". An empty username throws
            // here.
            String capitalizedName = username.substring(0, 1).toUpperCase() + username.substring(1);
            String text;
            if (source == 1) {
                text = getString(R.string.into_toast_receiving_genders_chat_only, capitalizedName);
            } else if (source == 2) {
                text = getString(R.string.into_toast_receiving_genders_dares_only, capitalizedName);
            } else {
                text = getString(R.string.into_toast_receiving_genders_chat_no_like_only, capitalizedName);
            }
            Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }

        return false;
    }

    /**
     * The local-side mirror of checkOnlyPreferredGender. It checks the member's gender against the
     * local list of accepted genders, which defaults to "1,2,3,4,5,6" when nothing is stored, and
     * it uses the your-side toast strings.
     */
    private boolean checkOnlyPreferredGenderYourSide(String username, int gender, boolean showToast, int source) {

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

        if (showToast) {
            String capitalizedName = username.substring(0, 1).toUpperCase() + username.substring(1);
            String text;
            if (source == 1) {
                text = getString(R.string.into_toast_receiving_genders_your_side_chat_only, capitalizedName);
            } else if (source == 2) {
                text = getString(R.string.into_toast_receiving_genders_your_side_dares_only, capitalizedName);
            } else {
                text = getString(R.string.into_toast_receiving_genders_your_side_chat_no_like_only, capitalizedName);
            }
            Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * Runs the member's filter against the local profile in a fixed order: gender, then
     * personality, then age. It stops at the first failure, so the toast names that failure. Age
     * bounds are inclusive: with ageMin 18 and ageMax 30, ages 18 and 30 pass and 31 fails with
     * the age-range message. An empty or "null" personality list fails with the personality
     * message.
     */
    private boolean checkOnlyPreferredFilter(String username, String showGenders, String showPersonalities, int ageMin, int ageMax, boolean showToast, int source) {

        int sentGender = Prefs.getInt("userGender", 0);
        int sentPersonality = Prefs.getInt("infoPersonality", 0);
        int userAge = Prefs.getInt("userAge", 0);

        int one;
        int two;
        int three;

        // check the gender first
        if (!TextUtils.isEmpty(showGenders) && !showGenders.equals("null")) {
            if (checkPreference(showGenders, sentGender)) {
                // check the personality first
                if (!TextUtils.isEmpty(showPersonalities) && !showPersonalities.equals("null")) {
                    if (checkPreference(showPersonalities, sentPersonality)) {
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
        // and showToast are passed along to choose between them.
        showMessage(username, source, one, two, three, showToast);
        return false;
    }

    /**
     * Local-side counterpart of checkOnlyPreferredFilter: the member's gender, personality and age
     * are checked against local preferences. Gender defaults to "1,2,3,4,5,6" and personality to
     * "0,1,2,3,4". When no age bounds are stored both default to 0, so only an age of 0 passes the
     * age step.
     */
    private boolean checkOnlyPreferredFilterYourSide(String username, int gender, int personality, int age, boolean showToast, int source) {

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
        showMessage(username, source, one, two, three, showToast);
        return false;
    }

    /**
     * Unguarded lookup, so callers must rule out empty and "null" lists first: an empty string
     * splits into one empty item and parseInt throws on it. Returns true on the first item equal
     * to id.
     */
    private boolean checkPreference(String preference, int id) {
        String[] itemStrings = preference.split(",");
        for (String value : itemStrings) {
            int valueInt = Integer.parseInt(value);
            if (valueInt == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Guarded variant, told apart from the one above only by argument order. An empty or "null"
     * list returns false instead of being parsed.
     */
    private boolean checkPreference(int id, String preference) {
        if (!TextUtils.isEmpty(preference) && !preference.equals("null")) {
            String[] itemStrings = preference.split(",");
            for (String value : itemStrings) {
                int valueInt = Integer.parseInt(value);
                if (valueInt == id) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds the styled subtitle: the gender name in bold, followed by two spaces and the age in
     * the neutral colour. The gender colour comes from the code: 2 or 4 use one colour, 5 or 6 the
     * neutral text colour, and anything else the other gender colour.
     */
    private CharSequence getSubTitle(int accountGender, String genderName, int userAge, int showAge) {
        SpannableBuilder spannableBuilder = new SpannableBuilder(getApplicationContext());

        // Text is 12dp on phones, or 13dp with large text, and 15 or 16dp on either tablet option.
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
        spannableBuilder.append(genderName);
        spannableBuilder.clearStyle();

        // The separator and the age appear only when both userAge and showAge are
        // non-zero. showAge only gates this and is never printed, and both conditions must stay
        // identical.
        if (userAge != 0 && showAge != 0) {
            spannableBuilder.append("  ");
        }

        if (userAge != 0 && showAge != 0) {

            SpannableBuilder.Style style2 = spannableBuilder.createStyle();
            style2.setDpSize(lastTextSize)
                    .setFont("fonts/Poppins-Bold.ttf")
                    .setColor(ContextCompat.getColor(getApplicationContext(), R.color.into_destroy_info_text))
                    .apply();
            spannableBuilder.append(String.valueOf(userAge));
            spannableBuilder.clearStyle();
        }

        return spannableBuilder.build();
    }

    /**
     * dailyTordLimit is a tier index into the spots table and must be 0 to 7, or the array lookup throws.
     * Tier 0 has no limit. For example, tier 2 allows 5 dares, and with 3 sent, 2 are left.
     * Reaching the limit only dims the button unless showToast is true, so the method returns false only
     * when showToast is true.
     */
    private boolean checkDailyTordLimits(final String username, int dailyTordLimit, int dailyTord, boolean showToast) {

        // Computed up front because both failure paths use it, so an empty username throws before
        // any check runs.
        final String capitalizedName = username.substring(0, 1).toUpperCase() + username.substring(1);

        // Tier 0 means no limit: the dare button is fully enabled and the reputation badge is
        // shown with the flipper held still.
        if (dailyTordLimit == 0) {
            setAlphaValues(mDareBtn, mDareText, 1.0f);
            showReputation(true, false);
            return true;
        } else {

            // Spots per tier: the index is the tier and the value is the daily dare cap. spotsLeft
            // can go negative when more dares were sent than the cap, but it is only displayed in
            // the branch where it is positive.
            Integer spots[] = new Integer[]{0, 3, 5, 10, 25, 50, 75, 100};
            int spotsLeft = spots[dailyTordLimit] - dailyTord;

            // At or over the cap the button dims, the sub text reads zero spots, and the
            // reputation badge is hidden while the flipper shows its first child.
            if (dailyTord >= spots[dailyTordLimit]) {
                setAlphaValues(mDareBtn, mDareText, 0.6f);
                mSpotsDaresLeft.setText(getString(R.string.into_spots_left_0));

                mTextFlipper.setVisibility(View.VISIBLE);
                mTextFlipper.setDisplayedChild(0);
                showReputation(false, true);

                if (showToast) {
                    showDailyTordLimitToast(capitalizedName);
                    return false;
                }
            } else {
                // Under the cap the button has full alpha, the sub text shows the remaining count,
                // and the flipper cycles unless the reputation is exactly 1.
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
     * Uses the same tier table as dares, but for chats. At the cap the button stays usable when a
     * local chat with this member exists or the response reported hasChatWithYou; otherwise it
     * dims and, with showToast, returns false. Example: tier 3 allows 10 chats, so 10 used with no
     * existing chat blocks a new one.
     */
    private boolean checkDailyChatsLimits(final String username, int dailyChatsLimit, int dailyChats, boolean showToast) {

        final String capitalizedName = username.substring(0, 1).toUpperCase() + username.substring(1);

        if (dailyChatsLimit == 0) {
            setAlphaValues(mChatBtn, mChatText, 1.0f);
            return true;
        } else {

            Integer spots[] = new Integer[]{0, 3, 5, 10, 25, 50, 75, 100};
            int spotsLeft = spots[dailyChatsLimit] - dailyChats;

            if (dailyChats >= spots[dailyChatsLimit]) {

                // check if we can continue this conversation
                if (helper.getChatObjectByAccountId(mDiscoverObject.getAccountId()) != null || mHasChatWithYou) {
                    setAlphaValues(mChatBtn, mChatText, 1.0f);
                    // updateButtonText switches the label to continue chat, and the spots text is
                    // hidden because continuing uses no spot.
                    updateButtonText();

                    mSpotsChatsLeft.setVisibility(View.GONE);
                    return true;
                } else {
                    setAlphaValues(mChatBtn, mChatText, 0.6f);
                    mSpotsChatsLeft.setText(getString(R.string.into_spots_left_0));

                    mSpotsChatsLeft.setVisibility(View.VISIBLE);

                    if (showToast) {
                        showDailyChatLimitToast(capitalizedName);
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
     * Loads a banner only for members without an active subscription who have approved both ads
     * and ad consent; every other case hides the view. onPause, onResume and onDestroy repeat the
     * same test before pausing, resuming or destroying the banner.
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

    /**
     * Fills the content view from mDiscoverObject. It runs after each profile load and again after
     * a profile-update notification, so each step either clears old state first or only turns
     * views on. updateLayout later redoes the button availability on favourite and profile
     * changes.
     */
    private void initExtraData() {
        Log.d(TAG, "called");

        AndroidUtilities.setStatusBarGradiant(this);

        mMultiState.setViewState(MultiStateView.ViewState.CONTENT);

        // The dare label depends on the local profile type: 0 uses the plain start text and any
        // other value the paid variant.
        mDareText.setText(getString(Prefs.getInt("userProfileType", 0) == 0 ? R.string.into_btn_start_dare : R.string.into_btn_start_dare_paid));

        // Update texts
        updateButtonText();

        // Status 1 shows the online icon and 2 the recent icon; every other value, 0 included,
        // shows the offline icon. The status line below is always shown, with the time since last
        // activity.
        int status = mDiscoverObject.getOnline();
        if (status == 1) {
            mStatusIcon.setVisibility(View.VISIBLE);
            mStatusIcon.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_status_online_2));
        }
        else if (status == 2) {
            mStatusIcon.setVisibility(View.VISIBLE);
            mStatusIcon.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_status_recently_2));
        }
        else {
            mStatusIcon.setVisibility(View.VISIBLE);
            mStatusIcon.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_status_offline_2));
        }

        mStatusText.setVisibility(View.VISIBLE);
        mStatusText.setText(getString(R.string.into_status_offline, AndroidUtilities.getProfileTimeAgo(mDiscoverObject.getTimeLastActive())));

        // Both lists are emptied before refilling, so a second call does not append duplicates.
        // Each rebuild also draws fresh negative ids from lastImageId.
        if (mProfileObjectsNSFW.size() > 0) {
            mProfileObjectsNSFW.clear();
        }
        if (mProfileObjects.size() > 0) {
            mProfileObjects.clear();
        }
        mProfileObjectsNSFW.add(new NSFWObject(mDiscoverObject.getProfilePicture(), mDiscoverObject.getProfilePictureNSFW(), mDiscoverObject.getProfilePictureIsNSFW()));
        mProfileObjects.add(new MediaController.PhotoEntry(0, lastImageId--, 0, mDiscoverObject.getProfilePicture(), 0, false));

        // Extra photos!
        String extra1 = mDiscoverObject.getUserProfilePictureExtra1();
        String extra2 = mDiscoverObject.getUserProfilePictureExtra2();
        String extra3 = mDiscoverObject.getUserProfilePictureExtra3();
        // An extra picture is added only when its address is non-empty. This skips both extras
        // that are missing (null) and extras sent as empty strings.
        if (!TextUtils.isEmpty(extra1)) {
            mProfileObjectsNSFW.add(new NSFWObject(extra1, mDiscoverObject.getUserProfilePictureExtra1NSFW(), mDiscoverObject.getUserProfilePictureExtra1IsNSFW()));
            mProfileObjects.add(new MediaController.PhotoEntry(0, lastImageId--, 0, extra1, 0, false)); // extra photos
        }
        if (!TextUtils.isEmpty(extra2)) {
            mProfileObjectsNSFW.add(new NSFWObject(extra2, mDiscoverObject.getUserProfilePictureExtra2NSFW(), mDiscoverObject.getUserProfilePictureExtra2IsNSFW()));
            mProfileObjects.add(new MediaController.PhotoEntry(0, lastImageId--, 0, extra2, 0, false)); // extra photos
        }
        if (!TextUtils.isEmpty(extra3)) {
            mProfileObjectsNSFW.add(new NSFWObject(extra3, mDiscoverObject.getUserProfilePictureExtra3NSFW(), mDiscoverObject.getUserProfilePictureExtra3IsNSFW()));
            mProfileObjects.add(new MediaController.PhotoEntry(0, lastImageId--, 0, extra3, 0, false)); // extra photos
        }

        // Stays disabled until the info rows below find at least one value.
        mProfileExpand.setEnabled(false);

        mProfilePager = new ProfilePager();
        mPager.setAdapter(mProfilePager);
        mPager.setPageMargin(0);
        // There are at most four pictures (main plus three extras), so a limit of 3 on each side
        // keeps every page alive once it has been created.
        mPager.setOffscreenPageLimit(3);
        mPager.setPageTransformer(false, new FadeOutTransformation());
        mIndicator.setViewPager(mPager);
        mIndicator.setStrokeWidth(0f);

        // A single picture needs no page dots.
        if (mProfileObjectsNSFW.size() <= 1) {
            mIndicator.setVisibility(View.GONE);
        }

        final String country = mDiscoverObject.getCountry();
        // An empty country leaves the holder and flag views as the layout set them. Otherwise the
        // member's showCountry flag decides.
        if (!TextUtils.isEmpty(country)) {
            boolean showCountry = mDiscoverObject.getShowCountry() == 1;
            if (showCountry) {
                mFlagView.setCountryCode(country);
                mFlagView.setVisibility(View.VISIBLE);
                mCountryHolder.setVisibility(View.VISIBLE);

                // If flag wasn't added, hide total view
                if (mFlagView.getDrawable() == null) {
                    mCountryHolder.setVisibility(View.GONE);
                    mFlagView.setVisibility(View.GONE);
                }
            }
            else {
                mCountryHolder.setVisibility(View.GONE);
                mFlagView.setVisibility(View.GONE);
            }
        }

        int userAge = mDiscoverObject.getAge();
        int showAge = mDiscoverObject.getShowAge();

        int sexualOrientation = mDiscoverObject.getSexuality();
        int userGender = mDiscoverObject.getGender();

        int relationShip = mDiscoverObject.getRelationShip();
        int bodyType = mDiscoverObject.getBodyType();
        int bodyHeight = mDiscoverObject.getHeight();

        int platformGoal = mDiscoverObject.getPlatformGoal();
        Log.d(TAG, "platformGoal == " + platformGoal);
        // Platform goals 0 and 6 hide the goal row. Only goals 1 to 5 have a label and icon and
        // count as data.
        mPlatformGoalTitle.setVisibility(platformGoal == 0 || platformGoal == 6 ? View.GONE : View.VISIBLE);
        mPlatformGoalValue.setVisibility(platformGoal == 0 || platformGoal == 6 ? View.GONE : View.VISIBLE);

        // Collects whether any info row will be shown. It later enables the panel and its
        // indicator and is captured for the header click.
        boolean hasSomeData = platformGoal > 0 && platformGoal < 6;

        if (platformGoal == 1) {
            mPlatformGoalValue.setText(getString(R.string.into_platform_goal_1));
            mPlatformGoalValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_goal_1_small, 0);
        }
        else if (platformGoal == 2) {
            mPlatformGoalValue.setText(getString(R.string.into_platform_goal_2));
            mPlatformGoalValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_goal_2_small, 0);
        }
        else if (platformGoal == 3) {
            mPlatformGoalValue.setText(getString(R.string.into_platform_goal_3));
            mPlatformGoalValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_goal_3_small, 0);
        }
        else if (platformGoal == 4) {
            mPlatformGoalValue.setText(getString(R.string.into_platform_goal_4));
            mPlatformGoalValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_goal_4_small, 0);
        }
        else if (platformGoal == 5) {
            mPlatformGoalValue.setText(getString(R.string.into_platform_goal_5));
            mPlatformGoalValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_goal_5_small, 0);
        }

        // Body Type
        String bodyTypeString = null;
        // Map between bodyType (1 - X) and bodyTypeString
        if (bodyType == 1) {
            bodyTypeString = getString(R.string.into_edit_info_body_type_slim);
        }
        else if (bodyType == 2) {
            bodyTypeString = getString(R.string.into_edit_info_body_type_average);
        }
        else if (bodyType == 3) {
            bodyTypeString = getString(R.string.into_edit_info_body_type_athletic);
        }
        else if (bodyType == 4) {
            bodyTypeString = getString(R.string.into_edit_info_body_type_muscular);
        }
        else if (bodyType == 5) {
            bodyTypeString = getString(R.string.into_edit_info_body_type_a_few_extra_pounds);
        }
        else if (bodyType == 6) {
            bodyTypeString = getString(R.string.into_edit_info_body_type_big_and_bold);
        }

        // Overwrite text
        if (!TextUtils.isEmpty(bodyTypeString)) {
            hasSomeData = true;

            mBodyTypeTitle.setVisibility(View.VISIBLE);
            mBodyTypeValue.setVisibility(View.VISIBLE);

            mBodyTypeValue.setText(bodyTypeString);
        }

        // RelationShips
        String relationShipString = null;
        // Map between relationShip (1 - X) and relationShipString
        if (relationShip == 1) {
            relationShipString = getString(R.string.into_edit_info_relationship_1);
        }
        else if (relationShip == 2) {
            relationShipString = getString(R.string.into_edit_info_relationship_2);
        }
        else if (relationShip == 3) {
            relationShipString = getString(R.string.into_edit_info_relationship_3);
        }
        else if (relationShip == 4) {
            relationShipString = getString(R.string.into_edit_info_relationship_4);
        }
        else if (relationShip == 5) {
            relationShipString = getString(R.string.into_edit_info_relationship_5);
        }


        // Overwrite text
        if (!TextUtils.isEmpty(relationShipString)) {
            hasSomeData = true;

            mRelationShipTitle.setVisibility(View.VISIBLE);
            mRelationShipValue.setVisibility(View.VISIBLE);

            mRelationShipValue.setText(relationShipString);
        }

        // Sexuality (Sexual Orientation)
        String sexualityString = null;
        // Unlike body type and relationship, orientation 0 has its own label. Any value from 0 to
        // 9 therefore shows this row and sets hasSomeData.
        if (sexualOrientation == 0) {
            sexualityString = getString(R.string.into_settings_sexual_orientation_0);
        }
        else if (sexualOrientation == 1) {
            sexualityString = getString(R.string.into_settings_sexual_orientation_1);
        }
        else if (sexualOrientation == 2) {
            sexualityString = getString(R.string.into_settings_sexual_orientation_2);
        }
        else if (sexualOrientation == 3) {
            sexualityString = getString(R.string.into_settings_sexual_orientation_3);
        }
        else if (sexualOrientation == 4) {
            sexualityString = getString(R.string.into_settings_sexual_orientation_4);
        }
        else if (sexualOrientation == 5) {
            sexualityString = getString(R.string.into_settings_sexual_orientation_5);
        }
        else if (sexualOrientation == 6) {
            sexualityString = getString(R.string.into_settings_sexual_orientation_6);
        }
        else if (sexualOrientation == 7) {
            sexualityString = getString(R.string.into_settings_sexual_orientation_7);
        }
        else if (sexualOrientation == 8) {
            sexualityString = getString(R.string.into_settings_sexual_orientation_8);
        }
        else if (sexualOrientation == 9) {
            sexualityString = getString(R.string.into_settings_sexual_orientation_9);
        }

        // Overwrite text
        if (!TextUtils.isEmpty(sexualityString)) {
            hasSomeData = true;

            mSexualOrientationTitle.setVisibility(View.VISIBLE);
            mSexualOrientationValue.setVisibility(View.VISIBLE);

            mSexualOrientationValue.setText(sexualityString);
        }

        // Height 0 means unset. With N entries in the height array, values 1 to N-1 show that
        // entry, and N or more are printed through the centimetre format instead.
        if (bodyHeight > 0) {
            hasSomeData = true;

            mBodyHeightTitle.setVisibility(View.VISIBLE);
            mBodyHeightValue.setVisibility(View.VISIBLE);

            String[] height = getResources().getStringArray(R.array.height);

            // Heights outside the predefined list are shown in cm
            if (bodyHeight <= height.length - 1) {
                mBodyHeightValue.setText(height[bodyHeight]);
            } else {
                mBodyHeightValue.setText(String.format(getString(R.string.into_edit_info_measure_cm), bodyHeight));
            }
        }

        String work = mDiscoverObject.getWork();
        if (!TextUtils.isEmpty(work)) {
            hasSomeData = true;

            mWorkTitle.setVisibility(View.VISIBLE);
            mWorkValue.setVisibility(View.VISIBLE);

            mWorkValue.setText(work);
        }

        // The panel is enabled only at this point, and the blocked or deleted check further down
        // can disable it again.
        if (hasSomeData) {
            mHeaderIndicator.setVisibility(View.VISIBLE);
            mProfileExpand.setEnabled(true);
        }

        // Change indicator color based on gender
        mIndicator.setFillColor(ContextCompat.getColor(this, userGender == 2 || userGender == 4 ? R.color.into_destroy_info_gender_w : R.color.into_destroy_info_gender_m));
        mIndicator.setPageColor(ContextCompat.getColor(this, R.color.fashion_white_50));

        // Set gender name
        String genderString;
        // Genders 1 to 4 have their own names; 0, 5, 6 and any other value use the other label.
        if (userGender == 1 ) {
            genderString = getString(R.string.into_gender_male);
        }
        else if (userGender == 2) {
            genderString = getString(R.string.into_gender_female);
        }
        else if (userGender == 3) {
            genderString = getString(R.string.into_gender_trans_male);
        }
        else if (userGender == 4) {
            genderString = getString(R.string.into_gender_trans_female);
        }
        else {
            genderString = getString(R.string.into_gender_other);
        }

        mInfoText.setText(getSubTitle(userGender, genderString, userAge, showAge));

        String userDisplayName = mDiscoverObject.getUsername();
        if (!TextUtils.isEmpty(userDisplayName)) {
            userDisplayName = userDisplayName.substring(0, 1).toUpperCase() + userDisplayName.substring(1);
        }

        mUsername.setText(userDisplayName);

        if (mDiscoverObject.getVerified() == 1) {
            mVerified.setVisibility(View.VISIBLE);
            mVerified.setImageResource(R.drawable.into_ic_verified);
        }

        mSuperLike.setVisibility(View.VISIBLE);

        // These flags decide whether the daily-limit checks run. The limit checks can set full
        // alpha again, so they run only when nothing has disabled the button.
        boolean isChatButtonDisabled = false;
        boolean isTordButtonDisabled = false;

        // preferenceReceiveChats

        // First preferences
        int preferenceReceiveChats = Prefs.getInt("preferenceReceiveChats", 3);
        // Local chat setting, default 3: 0 refuses all chats, 2 accepts only members favourited by
        // you, 3 checks gender and 4 applies the full filter. 1 and any other value leave the
        // button alone.
        if (preferenceReceiveChats == 0) {
            mChatBtn.setAlpha(0.6f);
            mChatText.setAlpha(0.6f);

            isChatButtonDisabled = true;
        }
        else if (preferenceReceiveChats == 2) {

            // Check favorites
            if (!helper.hasBeenFavoritedByYou(mDiscoverObject.getAccountId())) {

                mChatBtn.setAlpha(0.6f);
                mChatText.setAlpha(0.6f);

                isChatButtonDisabled = true;
            }
        }
        else if (preferenceReceiveChats == 3) { // Gender only
            boolean ok = checkOnlyPreferredGenderYourSide(userDisplayName, mDiscoverObject.getGender(), false, 1);
            if (!ok) {
                isChatButtonDisabled = true;
            }
        }
        else if (preferenceReceiveChats == 4) { // Filter
            boolean ok = checkOnlyPreferredFilterYourSide(userDisplayName, mDiscoverObject.getGender(), mDiscoverObject.getPersonality(), mDiscoverObject.getAge(), false, 1);
            if (!ok) {
                isChatButtonDisabled = true;
            }
        }

        Log.d(TAG, "isChatButtonDisabled part 1 = " + isChatButtonDisabled);

        // Second minimum
        int showReceiveChats = mDiscoverObject.getReceiveChats();
        // The member's own chat setting uses the same codes, but with hasUserFavoriteYou for 2.
        // Codes 0 and 2 only set the flag. Codes 3 and 4 assign the flag from their own check,
        // replacing the value from the local side.
        if (showReceiveChats == 0) {
            mChatBtn.setAlpha(0.6f);
            mChatText.setAlpha(0.6f);

            isChatButtonDisabled = true;
        }
        else if (showReceiveChats == 2) {

            // Check favorites
            if (!helper.hasUserFavoriteYou(mDiscoverObject.getAccountId())) {
                mChatBtn.setAlpha(0.6f);
                mChatText.setAlpha(0.6f);

                isChatButtonDisabled = true;
            }
        }
        else if (showReceiveChats == 3) { // Gender only
            boolean ok = checkOnlyPreferredGender(userDisplayName, mDiscoverObject.getShowGenders(), false, 1);
            isChatButtonDisabled = !ok;
        }
        else if (showReceiveChats == 4) { // Filter
            boolean ok = checkOnlyPreferredFilter(userDisplayName, mDiscoverObject.getShowGenders(), mDiscoverObject.getShowPersonalities(), mDiscoverObject.getPreferenceMinimumAge(), mDiscoverObject.getPreferenceMaximumAge(), false, 1);
            isChatButtonDisabled = !ok;
        }

        Log.d(TAG, "isChatButtonDisabled part 2 = " + isChatButtonDisabled);

        // Runs without a toast, so it only updates alpha, the spots text and visibility.
        if (!isChatButtonDisabled) {
            checkDailyChatsLimits(mDiscoverObject.getUsername(), mDiscoverObject.getDailyChatsLimit(), mDiscoverObject.getDailyChats(), false);
        }

        // preferenceReceiveDares

        // First preferences
        int preferenceReceiveDares = Prefs.getInt("preferenceReceiveDares", 3);
        // Dares repeat the chat logic with the dare settings and source 2, so the dare button is
        // the one dimmed.
        if (preferenceReceiveDares == 0) {
            mDareBtn.setAlpha(0.6f);
            mDareText.setAlpha(0.6f);

            isTordButtonDisabled = true;
        }
        else if (preferenceReceiveDares == 2) {

            // Check favorites
            if (!helper.hasBeenFavoritedByYou(mDiscoverObject.getAccountId())) {

                mDareBtn.setAlpha(0.6f);
                mDareText.setAlpha(0.6f);

                isTordButtonDisabled = true;
            }
        }
        else if (preferenceReceiveDares == 3) { // Gender only
            boolean ok = checkOnlyPreferredGenderYourSide(userDisplayName, mDiscoverObject.getGender(), false, 2);
            if (!ok) {
                isTordButtonDisabled = true;
            }
        }
        else if (preferenceReceiveDares == 4) { // Filter
            boolean ok = checkOnlyPreferredFilterYourSide(userDisplayName, mDiscoverObject.getGender(), mDiscoverObject.getPersonality(), mDiscoverObject.getAge(), false, 2);
            if (!ok) {
                isTordButtonDisabled = true;
            }
        }

        // Second minimum
        int showReceive = mDiscoverObject.getReceiveDares();
        // For the member's dare setting, 0 and the favourites-only case dim the button but leave
        // isTordButtonDisabled unchanged. Because they are separate branches, the gender, filter
        // and daily-limit checks in the else part do not run for them.
        if (showReceive == 0) {
            mDareBtn.setAlpha(0.6f);
            mDareText.setAlpha(0.6f);
        }
        else if (showReceive == 2 && !helper.hasUserFavoriteYou(mDiscoverObject.getAccountId())) {
            // Check favorites
            mDareBtn.setAlpha(0.6f);
            mDareText.setAlpha(0.6f);
        }
        else {
            if (showReceive == 3) { // Gender only
                boolean ok = checkOnlyPreferredGender(userDisplayName, mDiscoverObject.getShowGenders(), false, 2);
                isTordButtonDisabled = !ok;
            }
            else if (showReceive == 4) { // Filter
                boolean ok = checkOnlyPreferredFilter(userDisplayName, mDiscoverObject.getShowGenders(), mDiscoverObject.getShowPersonalities(), mDiscoverObject.getPreferenceMinimumAge(), mDiscoverObject.getPreferenceMaximumAge(), false, 2);
                isTordButtonDisabled = !ok;
            }

            if (!isTordButtonDisabled) {
                checkDailyTordLimits(mDiscoverObject.getUsername(), mDiscoverObject.getDailyTordLimit(), mDiscoverObject.getDailyTord(), false);
            }
        }

        // A blocked or deleted account overrides everything above: all three actions dim, the
        // strike view appears and the panel is locked. The buttons keep their click handlers,
        // which show their own messages for these cases.
        if (helper.isUserBlocked(mDiscoverObject.getAccountId()) || helper.hasUserBeenDeleted(mDiscoverObject.getAccountId())) {
            mChatBtn.setAlpha(0.6f);
            mChatText.setAlpha(0.6f);

            mDareBtn.setAlpha(0.6f);
            mDareText.setAlpha(0.6f);

            mSuperLike.setAlpha(0.6f);

            mStrike.setVisibility(View.VISIBLE);
            mProfileExpand.setEnabled(false);
        }

        boolean isFavorite = helper.hasBeenFavoritedByYou(mDiscoverObject.getAccountId());
        mFavorite.setVisibility(isFavorite ? View.VISIBLE : View.GONE);

        // Copied to a final local so the click lambda can read it.
        final boolean finalHasSomeData = hasSomeData;
        mExpandHeader.setOnClickListener(v -> {

            if (mDiscoverObject.getProfileType() == 0) { // Needs registration

                // Check if user is registered
                String userKey = Prefs.getString("userKey", null);
                if (TextUtils.isEmpty(userKey)) {
                    showRegisterDialog();
                    return;
                }

                // Check if profile is filled
                if (finalHasSomeData && !isProfileFilled()) {
                    return;
                }
            }

            // Check if there is actually something to expand
            if (!finalHasSomeData) {
                return;
            }

            // Clicks are handled on mExpandHeader, so the inner header is made non-clickable and
            // non-focusable, and the panel is toggled by hand below.
            mExpansionHeader.setToggleOnClick(true);
            mExpansionHeader.setClickable(false);
            mExpansionHeader.setFocusable(false);

            if (mProfileExpand.isExpanded()) {
                mProfileExpand.collapse(true);
            }
            else {
                mProfileExpand.expand(true);
            }
        });

        // When expanded, the header stretches to full width and both parts take the expanded
        // backgrounds. requestLayout and invalidate apply the new parameters at once.
        mProfileExpand.addIndicatorListener((panel, expanded) -> {
            if (expanded) {

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mExpansionHeader.setLayoutParams(params);
                mExpandHeader.setBackground(ContextCompat.getDrawable(this, R.drawable.into_bg_profile_expand));
                mProfileExpandHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.into_bg_profile_expand_content));

                mExpansionHeader.requestLayout();
                mExpansionHeader.invalidate();
            }
        });

        // When collapsed, the header shrinks to its content, centred, and both parts share the
        // collapsed background.
        mProfileExpand.addListener((panel, expanded) -> {
            if (!expanded) {

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                mExpansionHeader.setLayoutParams(params);

                mExpandHeader.setBackground(ContextCompat.getDrawable(this, R.drawable.into_bg_profile_collapsed));
                mProfileExpandHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.into_bg_profile_collapsed));

                mExpansionHeader.requestLayout();
                mExpansionHeader.invalidate();
            }
        });

        // Check for new push messages and set to btn
        ChatObject chatObject = helper.getChatObject(mDiscoverObject.getAccountId());
        // For an existing chat, unread messages are counted from stored push objects and capped at
        // 9, and a capped count shows as 9+. Example: 12 stored messages show 9+ and 4 show 4;
        // exactly 9 also shows 9+.
        if (chatObject != null) {
            List<?> matchesObjectList = helper.getPushObjects(chatObject.getAccountId());
            if (matchesObjectList.size() > 0) {

                int messageSize = matchesObjectList.size();
                if (messageSize > 9) {
                    messageSize = 9;
                }

                if (mNewChatMessages != null) {
                    mNewChatMessages.setText(String.valueOf(messageSize == 9 ? messageSize + "+" : messageSize));
                    mNewChatMessages.setVisibility(View.VISIBLE);
                }
            }
        }
    }

	/**
	 * Both tablet options use the tablet_1 styles and phones use the base styles. The dialog
	 * cannot be cancelled by the user, so only hideProgressBar closes it.
	 */
	private void initProgressDialog() {
		int layoutRes = mFontSizeLarge ? R.style.into_progress_style_white_large
				: R.style.into_progress_style_white;
		if (AndroidUtilities.getTabletOption() == 1) {
				layoutRes = mFontSizeLarge ? R.style.into_progress_style_tablet_1_white_large
						: R.style.into_progress_style_tablet_1_white;
		} else if (AndroidUtilities.getTabletOption() == 2) {
				layoutRes = mFontSizeLarge ? R.style.into_progress_style_tablet_1_white_large
						: R.style.into_progress_style_tablet_1_white;
		}
		
		
		mProgressDialog = new ProgressDialog(this, layoutRes);
		mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mProgressDialog.setMessage(getString(R.string.into_progress_dialog_blocking));
		mProgressDialog.setCancelable(false);
	}

	private void initLinkData() {
		// Checks that need no network come first. Your own id, an account deleted locally, or one
		// that has blocked you each end on the error screen with the okay label, which closes the
		// screen.
		int accountId = Prefs.getInt("accountId", 0);
		int recipientAccountId = mRecipientAccountId;
		if (recipientAccountId == accountId) {
			onError(getString(R.string.into_layout_msg_error_no_match_yourself_chat),
					getString(R.string.into_btn_okay));
			return;
		}
		if (helper.hasUserBeenDeleted(recipientAccountId)) {
			onError(getString(R.string.into_toast_deleted), getString(R.string.into_btn_okay));
			return;
		}
		if (helper.hasUserBlockedYou(mRecipientAccountId)) {
			onError(getString(R.string.into_layout_msg_error_user_chat),
					getString(R.string.into_btn_okay));
			return;
		}
		
		// Starts the load only when a connection exists. Without one, the error screen offers try
		// again, which repeats this method through onRetry.
		mNetworkHandler1 = new Handler(message -> {
			// what == 1: network is available
			if (message.what == 1) {
				// post message 3 after 30 seconds, then request with the recipient's username
				Message delayed = Message.obtain();
				delayed.what = 3;
				mHandler.sendMessageDelayed(delayed, 30000L);
				// The timeout is queued before the request so that the response's
				// removeMessages(3) finds it. The username travels in msg.obj for case 2 of
				// MyHandler.
				mHandler.obtainMessage(2, mRecipientUsername).sendToTarget();
			} else {
				onError(getString(R.string.into_layout_msg_no_connection),
						getString(R.string.into_btn_try_again));
			}
			return true;
		});
		NetworkUtils.isNetworkAvailable(mNetworkHandler1);
	}

    /**
     * Redirects to the lock screens before anything else is bound. onCreate then checks
     * isFinishing, so the rest of the setup is skipped.
     */
    private void initViews() {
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
        // Created before any network flow starts, since initLinkData, onError and the timeouts all
        // use it.
        mHandler = new MyHandler(ForwardingLinkProfileSiteActivity.this);
        // Points the shared photo viewer at this activity. onResume, onPause and onDestroy forward
        // their events to the viewer.
        WatchMediaViewer.getInstance().setParentActivity(ForwardingLinkProfileSiteActivity.this, false);

        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        //Ad view.
        mAdView = findViewById(R.id.adView);

        //Set up multi-state view
        mMultiState = findViewById(R.id.into_multi_state);
        // The error widgets live inside the ERROR state view, so requireNonNull fails at once if
        // the layout has no such view.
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
        // A super like must pass every gate before coins are spent. The gates run in this order:
        // registration, email verification, the powers dialog while superLikesInstantly1 is 0, at
        // least 5 coins, a deleted or blocked account, the local chat setting, then the member's
        // chat setting. Most failures unlike the button again so it does not look sent.
        mSuperLike.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                // Check to ensure only registered users
                String userKey = Prefs.getString("userKey", null);
                if (TextUtils.isEmpty(userKey)) {
                    mSuperLike.setLiked(false);
                    //dialog
                    showRegisterDialog();
                    return;
                }

                //Check to verify email(if active)
                String userEmail = Prefs.getString("userEmail", null);
                if (Prefs.getBoolean("userReadyToVerifyEmail", false)
                        && !TextUtils.isEmpty(userEmail)
                        && !Prefs.getBoolean("userVerifiedEmail", false)) {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.into_toast_verify_email), Toast.LENGTH_SHORT).show();
                    mSuperLike.setLiked(false);
                    return;
                }

                DareApp.getAmplitude().track("card_super_like_clicked");

                //Check if superlikesInstantly1 = 0, if so then go to shop.
                int superLikesInstantly1 = Prefs.getInt("superLikesInstantly1", 0);
                // While superLikesInstantly1 is 0, the like goes through PowersDialog type 3. Its
                // onPowerComplete spends the coins and sets the flag to 1 the first time, so later
                // likes are charged here directly.
                if (superLikesInstantly1 == 0) {
                    mSuperLike.setLiked(false);

                    FragmentManager fm = getSupportFragmentManager();
                    if (fm.findFragmentByTag(PowersDialog.TAG) == null) {
                        PowersDialog dialog = PowersDialog.newInstance(3);
                        showDialogFragmentSupport(dialog, PowersDialog.TAG);
                    }
                    return;
                }

                //Check number of coins, if less than 5. Toast error and show dialog.
                int userCoins = Prefs.getInt("userCoins", 0);
                // Each super like costs 5 coins. With fewer coins the powers dialog opens and a
                // toast explains why.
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
                    onBlockDialog(mDiscoverObject.getUsername(), mDiscoverObject.getAccountId());
                    mSuperLike.setLiked(false);
                    return;
                }

                //Check what the users preference is. Then act according.
                int preferenceFilter = Prefs.getInt("preferenceReceiveChats", 3);
                // Likes are gated by the local chat setting, not by a separate like setting.
                // Source 3 is passed below, so the helpers leave both buttons' alpha alone and
                // show the no-like toast.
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
                    String editedName = name.substring(0, 1).toUpperCase() + name.substring(1);
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.into_toast_receiving_favorites_likes, editedName),
                            Toast.LENGTH_SHORT).show();
                    mSuperLike.setLiked(false);
                    return;
                }
                // Check preference for just your preferred gender
                else if (preferenceFilter == 3) {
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
                    // Reached when receiveChats is 0, or is 2 without the member having favourited
                    // you, because && binds tighter than ||. The toast wording follows which of
                    // the two it was.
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
                    // Source 1 is used for the member's side, so these checks may also change the
                    // chat button's alpha and use the chat toast.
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
                // Coins are taken from the local balance first and the server deduction is queued
                // as work. The button is then disabled, so the like cannot be sent twice from this
                // screen.
                WorkLauncher.scheduleDeductCredits(5);
                mSuperLike.setLiked(true);
                mSuperLike.setEnabled(false);
                WorkLauncher.scheduleSuperLike(mDiscoverObject.getAccountId(), true);
                Toast.makeText(getApplicationContext(), R.string.into_super_like_sent,
                        Toast.LENGTH_LONG).show();
            }

            // Left empty: a sent super like is not withdrawn from this screen.
            @Override
            public void unLiked(LikeButton likeButton) {

            }
        });

        mIndicator = findViewById(R.id.into_circle);

        mCountryHolder = findViewById(R.id.into_country_holder);
        // Shows the display name of the stored flag code's country. The Locale is built with an
        // empty language, so it only supplies the region name in the device language.
        mCountryHolder.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                //We want to show a little toast with the country name of this card.
                String code = mFlagView.getCountryCode();
                // mFlagView is assigned a few lines below; the listener reads it only at click
                // time, after initViews has finished.
                if (!TextUtils.isEmpty(code)) {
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

        // Each observer added here has a matching removal in onDestroy, so an event added to one
        // list must be added to the other.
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
     * Returns whether the local profile is complete enough to open the member's info panel. When
     * it is not, the method explains what is missing and opens EditInfoActivity as a side effect,
     * so callers only return afterwards.
     */
    private boolean isProfileFilled(){
        if (mDiscoverObject == null){
            return false;
        }

        int userGender = Prefs.getInt("userGender", 0);
        int infoPersonality = Prefs.getInt("infoPersonality", 0);
        int infoSexuality = Prefs.getInt("infoSexuality", 0);
        int infoBodyType = Prefs.getInt("infoBodyType", 0);
        int infoRelationShip = Prefs.getInt("infoRelationship", 0);
        int infoHeight = Prefs.getInt("infoBodyHeight", 0);
        int infoPlatformGoal = Prefs.getInt("platformGoal", 0);
        String infoWork = Prefs.getString("infoWork", null);
        int options = 0;
        int option = 0;
        // Assumes a non-empty username, since substring(0, 1) throws on an empty one.
        String otherUsername = mDiscoverObject.getUsername();
        otherUsername = otherUsername.substring(0, 1).toUpperCase() + otherUsername.substring(1);

        // Counts the missing profile fields; with exactly one missing, the toast names that field
        if (infoPersonality == 0){
            options++;
            option = 1;
        }
        if (infoSexuality == 0){
            options++;
            option = 2;
        }
        if (userGender == 0){
            options++;
            option = 3;
        }
        if (infoBodyType == 0){
            options++;
            option = 4;
        }
        if (infoRelationShip == 0){
            options++;
            option = 5;
        }
        if (TextUtils.isEmpty(infoWork)){
            options++;
            option = 6;
        }
        if (infoHeight == 0){
            options++;
            option = 7;
        }
        if (infoPlatformGoal == 0){
            options++;
            option = 8;
        }

        if (options > 0){

            String message;
            // Each missing field overwrites option, so option names the last one found; it is used
            // only when exactly one field is missing. Example: only work empty gives options 1 and
            // option 6, the work message. Work and height both empty give options 2 and the
            // generic message.
            if (options == 1){
                if (option == 1){
                    message = getString(R.string.into_fill_info_personality, otherUsername);
                } else if (option == 2){
                    message = getString(R.string.into_fill_info_orientation, otherUsername);
                } else if (option == 3){
                    message = getString(R.string.into_fill_info_gender, otherUsername);
                } else if (option == 4){
                    message = getString(R.string.into_fill_info_body_type, otherUsername);
                } else if (option == 5){
                    message = getString(R.string.into_fill_info_relationship, otherUsername);
                } else if (option == 6){
                    message = getString(R.string.into_fill_info_work, otherUsername);
                } else if (option == 7){
                    message = getString(R.string.into_fill_info_height, otherUsername);
                } else {
                    message = getString(R.string.into_fill_info_platform, otherUsername);
                }
            } else {
                message = getString(R.string.into_fill_info_more, otherUsername);
            }

            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            Intent intent = new Intent(getApplicationContext(), EditInfoActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            
            return false;
        }
        return true;
    }

    /**
     * Asks to favourite the member when your own setting accepts chats or dares only from
     * favourites. Type 0 comes from chat and 1 from dares. On Add, the favourite is stored locally
     * and queued to the server, the layout refreshes, and the original action runs again, now
     * passing the favourites gate. Other types get the generic text and no follow-up.
     */
    private void onAddToFavorites(String username, int type){

        AlertDialog.Builder builder = new AlertDialog.Builder(ForwardingLinkProfileSiteActivity.this, R.style.MyDialogTheme);

        int theme;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)){
            theme = R.layout.into_alert_view_dark_large;
        } else {
            theme = R.layout.into_alert_view_dark;
        }
        View view = LayoutInflater.from(ForwardingLinkProfileSiteActivity.this).inflate(theme, null);

        TextView title = ViewUtil.findById(view, R.id.into_title_error);
        TextView desc = ViewUtil.findById(view, R.id.into_desc_error);

        title.setText(getString(R.string.into_alert_favorites));
        desc.setText(type == 0 ? getString(R.string.into_toast_receiving_favorites_own2, username) : type == 1 ? getString(R.string.into_toast_receiving_favorites_dares_own2, username) :  getString(R.string.into_toast_receiving_favorites_own3, username));

        builder.setView(view);

        builder.setPositiveButton(R.string.into_btn_add, (dialog, which) -> {

            WorkLauncher.scheduleFavoriteJob(mDiscoverObject.getAccountId());
            helper.insertFavoritedByYou(mDiscoverObject.getAccountId());
            AndroidUtilities.updateYourFavoriteList(mDiscoverObject.getAccountId(), mDiscoverObject.getUsername(), mDiscoverObject.getProfilePictureSmall(),
                    mDiscoverObject.getProfilePictureNSFW(), mDiscoverObject.getProfilePictureIsNSFW(), mDiscoverObject.getCountry(), mDiscoverObject.getShowCountry(),
                    mDiscoverObject.getVerified(), mDiscoverObject.getProfileType(), mDiscoverObject.getAge(), mDiscoverObject.getShowAge(),  mDiscoverObject.getGender(),  mDiscoverObject.getPersonality());
            updateLayout();
            Toast.makeText(getApplicationContext(), R.string.into_new_update_added, Toast.LENGTH_SHORT).show();

            if (type == 0){
                onChatClicked();
            } else if (type == 1){
                onDareClicked();
            }

        });

        builder.setNegativeButton(R.string.into_btn_cancel, null);

        AlertDialog dialog = builder.create();
        dialog.show();

        // Button text is 14dp, 15 with large text, and 17 or 18dp on either tablet option. It is
        // applied in pixels after show, because the buttons exist only then.
        int textSize;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)){
            textSize = AndroidUtilities.dp(15);
        } else {
            textSize = AndroidUtilities.dp(14);
        }

        if (AndroidUtilities.getTabletOption() == 1){
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)){
                textSize = AndroidUtilities.dp(18);
            } else {
                textSize = AndroidUtilities.dp(17);
            }
        } else if (AndroidUtilities.getTabletOption() == 2){
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)){
                textSize = AndroidUtilities.dp(18);
            } else {
                textSize = AndroidUtilities.dp(17);
            }
        }
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * The gates run in order: registration, email verification, deleted, blocked, your own chat
     * setting, the member's chat setting, and finally daily spots. An existing chat opens
     * directly. Otherwise StartOverviewDialog asks first, and its choice returns through
     * onStartComplete.
     */
    private void onChatClicked(){
        String userKey = Prefs.getString("userKey", null);

        if (TextUtils.isEmpty(userKey)){
            showRegisterDialog();
            return;
        }

        String email = Prefs.getString("userEmail", null);
        boolean readyToVerifyEmail = Prefs.getBoolean("userReadyToVerifyEmail", false);

        if (readyToVerifyEmail && !TextUtils.isEmpty(email) && !Prefs.getBoolean("userVerifiedEmail", false)){
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_verify_email), Toast.LENGTH_SHORT).show();
            return;
        }

        if (helper.hasUserBeenDeleted(mDiscoverObject.getAccountId())){
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_deleted, mDiscoverObject.getUsername()), Toast.LENGTH_SHORT).show();
            return;
        }

        if (helper.isUserBlocked(mDiscoverObject.getAccountId())){
            onBlockDialog(mDiscoverObject.getUsername(), mDiscoverObject.getAccountId());
            return;
        }

        int preferenceReceiveChats = Prefs.getInt("preferenceReceiveChats", 3);
        if (preferenceReceiveChats == 0){
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_receiving_chats_own), Toast.LENGTH_SHORT).show();
            return;
        } else if (preferenceReceiveChats == 2 && !helper.hasBeenFavoritedByYou(mDiscoverObject.getAccountId())){
            String username = mDiscoverObject.getUsername();
            username = username.substring(0, 1).toUpperCase() + username.substring(1);
            onAddToFavorites(username, 0);
            return;
        } else if (preferenceReceiveChats == 3){
            if(!checkOnlyPreferredGenderYourSide(mDiscoverObject.getUsername(), mDiscoverObject.getGender(), true, 1))return;
        } else if (preferenceReceiveChats == 4){
            if(!checkOnlyPreferredFilterYourSide(mDiscoverObject.getUsername(), mDiscoverObject.getGender(), mDiscoverObject.getPersonality(), mDiscoverObject.getAge(),true, 1))return;
        }

        if (mDiscoverObject.getReceiveChats() == 0 || mDiscoverObject.getReceiveChats() == 2 && !helper.hasUserFavoriteYou(mDiscoverObject.getAccountId())){
            String username = mDiscoverObject.getUsername();
            username = username.substring(0, 1).toUpperCase() + username.substring(1);
            int receiveChats = mDiscoverObject.getReceiveChats();
            Toast.makeText(getApplicationContext(), receiveChats == 0 ? getString(R.string.into_toast_receiving_chats, username) : getString(R.string.into_toast_receiving_favorites, username), Toast.LENGTH_SHORT).show();
            return;
        } else if (mDiscoverObject.getReceiveChats() == 3){
            if(!checkOnlyPreferredGender(mDiscoverObject.getUsername(), mDiscoverObject.getShowGenders(), true, 1))return;
        } else if (mDiscoverObject.getReceiveChats() == 4){
            if(!checkOnlyPreferredFilter(mDiscoverObject.getUsername(), mDiscoverObject.getShowGenders(), mDiscoverObject.getShowPersonalities(),
                    mDiscoverObject.getPreferenceMinimumAge(), mDiscoverObject.getPreferenceMaximumAge(), true, 1))return;
        }

        // With showToast true, this returns false only when the cap is reached and no chat exists
        // yet.
        if (!checkDailyChatsLimits(mDiscoverObject.getUsername(), mDiscoverObject.getDailyChatsLimit(), mDiscoverObject.getDailyChats(), true))return;

        int preferenceAccountId = mDiscoverObject.getAccountId();
        ChatObject match = helper.getChatObjectByAccountId(preferenceAccountId);

        if (match == null){
            StartOverviewDialog dialog = StartOverviewDialog.startChat(mDiscoverObject.getAccountId());
            dialog.show(getSupportFragmentManager(), StartOverviewDialog.TAG);
        } else {
            // Opening the chat clears its pending push messages and super-like state, both in the
            // database and on the object passed along. Both chat lists are then told to refresh.
            helper.deletePushMessages(match.getAccountId());
            helper.updateSuperLikeState(match.getAccountId(), 0);
            helper.updateSuperLikesCount(match.getAccountId(), 0);

            match.setSuperLikeState(0);
            match.setSuperLikeCount(0);

            AndroidUtilities.runOnUIThread(() -> {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshSuperLikeList);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, match.getAccountId());
            });

            // The badge is cleared because the chat is being opened now.
            mNewChatMessages.setText("");
            mNewChatMessages.setVisibility(View.GONE);

            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("chatObject", match);
            startActivity(intent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
        }
    }

    /**
     * Uses the same gates as onChatClicked, with the dare settings and counts. There is no
     * shortcut for an existing game: every pass opens the game overview, whose choice returns
     * through onStartComplete with option 1.
     */
    private void onDareClicked(){
        String userKey = Prefs.getString("userKey", null);

        if (TextUtils.isEmpty(userKey)){
            showRegisterDialog();
            return;
        }

        String email = Prefs.getString("userEmail", null);
        boolean readyToVerifyEmail = Prefs.getBoolean("userReadyToVerifyEmail", false);

        if (readyToVerifyEmail && !TextUtils.isEmpty(email) && !Prefs.getBoolean("userVerifiedEmail", false)){
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_verify_email), Toast.LENGTH_SHORT).show();
            return;
        }

        if (helper.hasUserBeenDeleted(mDiscoverObject.getAccountId())){
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_deleted, mDiscoverObject.getUsername()), Toast.LENGTH_SHORT).show();
            return;
        }

        if (helper.isUserBlocked(mDiscoverObject.getAccountId())){
            onBlockDialog(mDiscoverObject.getUsername(), mDiscoverObject.getAccountId());
            return;
        }

        int preferenceReceiveDares = Prefs.getInt("preferenceReceiveDares", 3);
        if (preferenceReceiveDares == 0){
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_receiving_dares_own), Toast.LENGTH_SHORT).show();
            return;
        } else if (preferenceReceiveDares == 2 && !helper.hasBeenFavoritedByYou(mDiscoverObject.getAccountId())){
            String username = mDiscoverObject.getUsername();
            username = username.substring(0, 1).toUpperCase() + username.substring(1);
            onAddToFavorites(username, 1);
            return;
        } else if (preferenceReceiveDares == 3){
            if(!checkOnlyPreferredGenderYourSide(mDiscoverObject.getUsername(), mDiscoverObject.getGender(),true, 2))return;
        } else if (preferenceReceiveDares == 4){
            if(!checkOnlyPreferredFilterYourSide(mDiscoverObject.getUsername(), mDiscoverObject.getGender(), mDiscoverObject.getPersonality(), mDiscoverObject.getAge(),true, 2))return;
        }

        if (mDiscoverObject.getReceiveDares() == 0 || mDiscoverObject.getReceiveDares() == 2 && !helper.hasUserFavoriteYou(mDiscoverObject.getAccountId())){
            String username = mDiscoverObject.getUsername();
            username = username.substring(0, 1).toUpperCase() + username.substring(1);
            int receiveDares = mDiscoverObject.getReceiveDares();
            Toast.makeText(getApplicationContext(), receiveDares == 0 ? getString(R.string.into_toast_receiving_dares, username) : getString(R.string.into_toast_receiving_favorites, username), Toast.LENGTH_SHORT).show();
            return;
        }  else if (mDiscoverObject.getReceiveDares() == 3){
            if(!checkOnlyPreferredGender(mDiscoverObject.getUsername(), mDiscoverObject.getShowGenders(), true, 2))return;
        } else if (mDiscoverObject.getReceiveDares() == 4){
            if(!checkOnlyPreferredFilter(mDiscoverObject.getUsername(), mDiscoverObject.getShowGenders(), mDiscoverObject.getShowPersonalities(),
                    mDiscoverObject.getPreferenceMinimumAge(), mDiscoverObject.getPreferenceMaximumAge(), true, 2))return;
        }

        if (!checkDailyTordLimits(mDiscoverObject.getUsername(), mDiscoverObject.getDailyTordLimit(), mDiscoverObject.getDailyTord(),true))return;

        StartOverviewDialog dialog = StartOverviewDialog.startGame(mDiscoverObject.getAccountId());
        dialog.show(getSupportFragmentManager(), StartOverviewDialog.TAG);
    }

    /**
     * Guests see the registration sheet instead of the options.
     */
    private void onExtraClicked(){
        String userKey = Prefs.getString("userKey", null);

        if (TextUtils.isEmpty(userKey)){
            showRegisterDialog();
            return;
        }

        showExtraDialog();
    }

    /**
     * Type 1 is the chat button and 2 the dare button. Other values do nothing, which is how
     * source 3 leaves both buttons alone.
     */
    private void setAlphaValues(int type, float value){
        if (type == 1){
            mChatBtn.setAlpha(value);
            mChatText.setAlpha(value);
        } else if (type == 2){
            mDareBtn.setAlpha(value);
            mDareText.setAlpha(value);
        }
    }

    private void setAlphaValues(View button, TextView text, float value){
        button.setAlpha(value);
        text.setAlpha(value);
    }

    /**
     * Writes to the dare sub text. Counts 1, 2 and 3 have their own strings and other counts use
     * the formatted one. It is only called with a positive count.
     */
    private void setSpotsLeftText(int size){
        if (size == 1){
            mSpotsDaresLeft.setText(getString(R.string.into_spots_left_1));
        } else if (size == 2){
            mSpotsDaresLeft.setText(getString(R.string.into_spots_left_2));
        } else if (size == 3) {
            mSpotsDaresLeft.setText(getString(R.string.into_spots_left_3));
        } else {
            mSpotsDaresLeft.setText(getString(R.string.into_spots_left, size));
        }
    }

    /**
     * Uses the same wording for any target view; it serves the chat sub text.
     */
    private void setSpotsLeftText(TextView spot, int size){
        if (size == 1){
            spot.setText(getString(R.string.into_spots_left_1));
        } else if (size == 2){
            spot.setText(getString(R.string.into_spots_left_2));
        } else if (size == 3) {
            spot.setText(getString(R.string.into_spots_left_3));
        } else {
            spot.setText(getString(R.string.into_spots_left, size));
        }
    }

    /**
     * Callers already pass a capitalised name, so capitalising again changes nothing.
     */
    private void showDailyChatLimitToast(String username){
        String tempUserName = username.substring(0, 1).toUpperCase() + username.substring(1);
        String message = getString(R.string.into_toast_receiving_daily_chat_limit, tempUserName);
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    private void showDailyTordLimitToast(String username){
        String tempUserName = username.substring(0, 1).toUpperCase() + username.substring(1);
        String message = getString(R.string.into_toast_receiving_daily_tord_limit, tempUserName);
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

  /**
   * Builds the options sheet. The favourite, block and report texts and actions are fixed from the
   * state read when the sheet opens, so each click acts on that snapshot, and the sheet closes
   * afterwards.
   */
  private void showExtraDialog() {
    final String displayName = mDiscoverObject.getUsername();
    final BottomSheet.Builder builder = new BottomSheet.Builder(this);
    builder.setUseHardwareLayer(false);
    builder.setApplyBottomPadding(false);
    builder.setApplyTopPadding(true);
    builder.setDimBehind(true);

    final View view = getLayoutInflater().inflate(mFontSizeLarge ? R.layout.into_view_items_large : R.layout.into_view_items, null);
    builder.setCustomView(view);

    final BottomSheet bottomSheet = builder.create();
    bottomSheet.show();
    bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg_view));

    final LinearLayout limits = view.findViewById(R.id.fragment_history_bottom_sheet_limits);
    final LinearLayout likes = view.findViewById(R.id.fragment_history_bottom_sheet_likes);
    final LinearLayout favorite = view.findViewById(R.id.fragment_history_bottom_sheet_favourite);
    final LinearLayout report = view.findViewById(R.id.fragment_report_bottom_sheet_pin);
    final LinearLayout block = view.findViewById(R.id.fragment_block_bottom_sheet_pin);

    final TextView textViewLimits = ViewUtil.findById(view, R.id.limitsText);
    final TextView textViewLikes = ViewUtil.findById(view, R.id.likesText);

    // The limits and likes rows are made visible only when the member has such text.
    if (!TextUtils.isEmpty(mDiscoverObject.getUserLimits())) {
      textViewLimits.setText(getString(R.string.chatLimits, displayName));
      limits.setVisibility(View.VISIBLE);
    }
    if (!TextUtils.isEmpty(mDiscoverObject.getUserLikes())) {
      textViewLikes.setText(getString(R.string.chatLikes, displayName));
      likes.setVisibility(View.VISIBLE);
    }

    limits.setOnClickListener(new OnSingleClickListener() {
      @Override
      public void onSingleClick(View v) {
        showLimits();
        bottomSheet.dismiss();
      }
    });
    likes.setOnClickListener(new OnSingleClickListener() {
      @Override
      public void onSingleClick(View v) {
        showLikes();
        bottomSheet.dismiss();
      }
    });
    final boolean userBlocked = helper.hasUserBlockedYou(mDiscoverObject.getAccountId());
    final boolean userBlockedByYou = helper.hasUserBeenBlockedByYou(mDiscoverObject.getAccountId());
    // Capitalised unless empty; it is used in every row label and progress text.
    final String user = !TextUtils.isEmpty(displayName) ? displayName.substring(0, 1).toUpperCase() + displayName.substring(1) : displayName;
    final String userTemp = getString(R.string.into_alert_block_user_name, user);
    final String text = userBlockedByYou ? getString(R.string.into_alert_unblock_user_name, user) : userTemp;

    final boolean hasBeenFavorited = helper.hasBeenFavoritedByYou(mDiscoverObject.getAccountId());
    final TextView favText = ViewUtil.findById(view, R.id.favText);
    final String favoriteText = hasBeenFavorited ? getString(R.string.chatUnFavorite, user) : getString(R.string.chatFavorite, user);
    favText.setText(favoriteText);
    final TextView blockText = ViewUtil.findById(view, R.id.blockText);
    // When the member has blocked you, the block label is hidden and the row's click does nothing.
    blockText.setVisibility(userBlocked ? View.GONE : View.VISIBLE);
    blockText.setText(text);
    final TextView reportText = ViewUtil.findById(view, R.id.reportText);
    reportText.setText(getString(R.string.into_alert_report_name, user));

    favorite.setOnClickListener(new OnSingleClickListener() {
      @Override
      public void onSingleClick(View v) {
        if (hasBeenFavorited) {
          WorkLauncher.scheduleUnFavoriteJob(mDiscoverObject.getAccountId());
          helper.deleteFavoriteByYou(mDiscoverObject.getAccountId());
          AndroidUtilities.updateFavoriteObject(mDiscoverObject.getAccountId());
        } else {
          WorkLauncher.scheduleFavoriteJob(mDiscoverObject.getAccountId());
          helper.insertFavoritedByYou(mDiscoverObject.getAccountId());
          AndroidUtilities.updateYourFavoriteList(mDiscoverObject.getAccountId(),
              mDiscoverObject.getUsername(),
              mDiscoverObject.getProfilePictureSmall(),
              mDiscoverObject.getProfilePictureNSFW(),
              mDiscoverObject.getProfilePictureIsNSFW(),
              mDiscoverObject.getCountry(),
              mDiscoverObject.getShowCountry(),
              mDiscoverObject.getVerified(),
              mDiscoverObject.getProfileType(),
              mDiscoverObject.getAge(),
              mDiscoverObject.getShowAge(),
              mDiscoverObject.getGender(),
              mDiscoverObject.getPersonality());
        }
        // Uses the state from before the toggle: a member who was a favourite gets the icon
        // hidden, and one who was not gets it shown.
        mFavorite.setVisibility(hasBeenFavorited ? View.GONE : View.VISIBLE);
        updateLayout();
        // Chat and dare lists elsewhere are told to refresh this account's entry.
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mDiscoverObject.getAccountId());
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByAccountId, mDiscoverObject.getAccountId());
        bottomSheet.dismiss();
      }
    });
    block.setOnClickListener(v -> {
      if (userBlocked) {
        return;
      }
      // Progress appears before the network check. Without a connection it is hidden again and a
      // toast is shown.
      showProgressBar(getString(userBlockedByYou ? R.string.into_progress_dialog_unblocking
          : R.string.into_progress_dialog_blocking, user));
      mNetworkHandler5 = new Handler(message -> {
        if (message.what == 1) {
          Message msg = Message.obtain();
          msg.what = 0;
          // If no block notification arrives within 30 seconds, message 0 cancels the block work
          // and reports failure. localUpdateBlockedSuccess and localUpdateBlockedFailed remove it.
          mHandler.sendMessageDelayed(msg, 30000);
          // 1 asks to block and 0 to unblock, decided by whether you had blocked the member when
          // the sheet opened.
          WorkLauncher.scheduleBlockUser(mDiscoverObject.getAccountId(), !userBlockedByYou ? 1 : 0, user);
        } else {
          hideProgressBar();
          Toast.makeText(ForwardingLinkProfileSiteActivity.this, getString(userBlockedByYou ?
              R.string.into_toast_no_internet_unblock
              : R.string.into_toast_no_internet_block, user), Toast.LENGTH_SHORT).show();
        }
        return true;
      });
      NetworkUtils.isNetworkAvailable(mNetworkHandler5);
      // The sheet closes at once; the outcome arrives later through notifications or the timeout.
      bottomSheet.dismiss();
    });

    report.setOnClickListener(v -> {
      // A member who has already been reported only gets a toast. Profile type 1 opens the report
      // dialog with its extra flag set. The chosen report comes back through onReportGeneral,
      // onReportMedia or onReportPaid.
      final boolean hasBeenReported = helper.getReportedUser(mDiscoverObject.getAccountId());
      if (hasBeenReported) {
        Toast.makeText(this, getString(R.string.into_toast_already_reported, mDiscoverObject.getUsername()), Toast.LENGTH_SHORT).show();
        return;
      }
      DialogFragment dialog = mDiscoverObject.getProfileType() == 1 ?
          ReportDialog.newInstance(mDiscoverObject.getAccountId(), mDiscoverObject.getUsername(), true) :
          ReportDialog.newInstance(mDiscoverObject.getAccountId(), mDiscoverObject.getUsername());
      showDialogFragmentSupport(dialog, ReportDialog.TAG);
      bottomSheet.dismiss();
    });
  }

  /**
   * Shows the member's likes as tags, one per comma-separated item. It is reached only from a row
   * that is shown when the likes text is non-empty.
   */
  private void showLikes() {
    final BottomSheet.Builder builder = new BottomSheet.Builder(this);
    builder.setUseHardwareLayer(false);
    builder.setApplyBottomPadding(false);
    builder.setApplyTopPadding(true);
    builder.setDimBehind(true);

    final View view = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.bottom_sheet_hashtag_large : R.layout.bottom_sheet_hashtag, null);
    builder.setCustomView(view);
    final TagContainerLayout likes = ViewUtil.findById(view, R.id.into_tags);
    final String[] items = mDiscoverObject.getUserLikes().split(",");
    ArrayList<String> likesList = new ArrayList<String>();
    Collections.addAll(likesList, items);
    likes.setTags(likesList);

    final BottomSheet bottomSheet = builder.create();
    bottomSheet.show();
    bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg_view));
  }

  /**
   * Works like showLikes but for limits, with a darker tag background and border.
   */
  private void showLimits() {
    final BottomSheet.Builder builder = new BottomSheet.Builder(this);
    builder.setUseHardwareLayer(false);
    builder.setApplyBottomPadding(false);
    builder.setApplyTopPadding(true);
    builder.setDimBehind(true);

    final View view = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.bottom_sheet_hashtag_large : R.layout.bottom_sheet_hashtag, null);
    builder.setCustomView(view);
    final TagContainerLayout limits = ViewUtil.findById(view, R.id.into_tags);
    limits.setTagBackgroundColor(ContextCompat.getColor(this, R.color.into_limits_dark));
    limits.setTagBorderColor(ContextCompat.getColor(this, R.color.into_limits_dark));
    final String[] items = mDiscoverObject.getUserLimits().split(",");
    ArrayList<String> limitsList = new ArrayList<String>();
    Collections.addAll(limitsList, items);
    limits.setTags(limitsList);

    final BottomSheet bottomSheet = builder.create();
    bottomSheet.show();
    bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg_view));
  }

  /**
   * If the match-vibration preference is on, vibrates for 175 ms, using VibrationEffect on API 26
   * and later and the older call before that. Then it replaces any open match dialog with a new
   * one.
   */
  private void showMatched(DiscoverObject discoverObject) {
    final boolean vibrate = Prefs.getBoolean("preferenceVibrateMatch", true);
    if (vibrate) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        mVibrator.vibrate(VibrationEffect.createOneShot(175, VibrationEffect.DEFAULT_AMPLITUDE));
      } else {
        mVibrator.vibrate(175);
      }
    }
    if (getSupportFragmentManager().findFragmentByTag(CardsMatchDialog.TAG) != null) {
      dismissDialogFragmentSupport(CardsMatchDialog.TAG);
    }
    final DialogFragment dialog = CardsMatchDialog.newInstance(discoverObject, true);
    showDialogFragmentSupport(dialog, CardsMatchDialog.TAG);
  }

  private void showMessage(final String displayName, int source, int chatMessage, int daresMessage, int noLikeMessage, boolean showToast) {
    final String user = displayName.substring(0, 1).toUpperCase() + displayName.substring(1);
    // Source 1 selects the chat string and source 2 the dares string. Any other source falls back
    // to the no-like one. The string is built even when showToast is false.
    final String string = source == 1 ? getString(chatMessage, user) : source == 2 ? getString(daresMessage, user) : getString(noLikeMessage, user);
    if (showToast) {
      Toast.makeText(getApplicationContext(), string, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Changes the message, then shows the single dialog built in initProgressDialog. Like
   * hideProgressBar, it is posted to the UI thread.
   */
  private void showProgressBar(final String string) {
    AndroidUtilities.runOnUIThread(() -> {
      if (mProgressDialog != null) {
        mProgressDialog.setMessage(string);
        mProgressDialog.show();
      }
    });
  }

  /**
   * Keeps the sheet in mRegisterSheet so the localUserKeyChanged branch of didReceivedNotification
   * can dismiss it.
   */
  private void showRegisterDialog() {
    final BottomSheet.Builder builder = new BottomSheet.Builder(this);
    builder.setUseHardwareLayer(false);
    builder.setApplyBottomPadding(false);
    builder.setApplyTopPadding(true);
    builder.setDimBehind(true);
    builder.setDimAmount(80);

    final View view = getLayoutInflater().inflate(R.layout.into_bottom_sheet_register, null);
    builder.setCustomView(view);
    mRegisterSheet = builder.create();

    final AppCompatImageButton help = view.findViewById(R.id.into_help);
    help.setOnClickListener(new OnSingleClickListener() {
      @Override
      public void onSingleClick(View v) {
        final Intent intent = new Intent(getApplicationContext(), HelpActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
      }
    });

    final Button register = view.findViewById(R.id.into_btn_register);
    register.setOnClickListener(new OnSingleClickListener() {
      @Override
      public void onSingleClick(View v) {
        final Intent intent = new Intent(getApplicationContext(), LaunchActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
      }
    });

    final TextView login = view.findViewById(R.id.into_login);
    login.setOnClickListener(new OnSingleClickListener() {
      @Override
      public void onSingleClick(View v) {
        final Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
      }
    });
    final Drawable selector = Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(10),
        ContextCompat.getColor(this, R.color.transparent),
        ContextCompat.getColor(this, R.color.fashion_white_85));
    final Drawable selector1 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(25),
        ContextCompat.getColor(this, R.color.transparent),
        ContextCompat.getColor(this, R.color.fashion_white_85));
    login.setBackground(selector);
    help.setBackground(selector1);

    final SpannableBuilder builder1 = new SpannableBuilder(this);
    // Login text is 12dp on phones (13 with large text), 13 or 14 on tablet option 1, and 14 or 15
    // on option 2. It has a regular part and a semi-bold part.
    int textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 13 : 12);
    if (AndroidUtilities.getTabletOption() == 1) {
      textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 14 : 13);
    } else if (AndroidUtilities.getTabletOption() == 2) {
      textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
    }
    builder1.createStyle()
        .setColor(ContextCompat.getColor(this, R.color.white))
        .setFont("fonts/Poppins-Regular.ttf")
        .setDpSize(textSize)
        .apply()
        .append(getString(R.string.into_register_login1));
    builder1.clearStyle();
    builder1.append(" ");
    builder1.createStyle()
        .setColor(ContextCompat.getColor(this, R.color.white))
        .setFont("fonts/Poppins-SemiBold.ttf")
        .setDpSize(textSize)
        .apply()
        .append(getString(R.string.into_register_login2));
    login.setText(builder1.build());
    mRegisterSheet.show();
    mRegisterSheet.setBackgroundColor(Color.TRANSPARENT);
  }

  /**
   * show false hides the reputation badge. Otherwise a reputation of exactly 1 also hides it, and
   * any other value shows a percentage: red up to 33, yellow from 34 to 66, and green above.
   * Example: 50 shows 50% in yellow.
   */
  private void showReputation(boolean show, boolean flipper) {
    if (!show) {
      mThumbBg.setVisibility(View.GONE);
      mThumbIcon.setVisibility(View.GONE);
      mThumbPercentage.setVisibility(View.GONE);
    } else {
      final int reputation = mDiscoverObject.getTordReputation();
      if (reputation == 1) {
        mThumbBg.setVisibility(View.GONE);
        mThumbIcon.setVisibility(View.GONE);
        mThumbPercentage.setVisibility(View.GONE);
      } else {
        if (reputation <= 33) {
          mThumbIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.thumb_red));
          mThumbPercentage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.thumb_red));
        } else if (reputation > 33 && reputation <= 66) {
          mThumbIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.thumb_yellow));
          mThumbPercentage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.thumb_yellow));
        } else {
          mThumbIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.thumb_green));
          mThumbPercentage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.thumb_green));
        }
        final String string = String.valueOf(mDiscoverObject.getTordReputation()) + "%";
        mThumbPercentage.setText(string);
        mThumbBg.setVisibility(View.VISIBLE);
        mThumbIcon.setVisibility(View.VISIBLE);
        mThumbPercentage.setVisibility(View.VISIBLE);
        // Activity status 0 and 1 have their own texts; any other value uses the third.
        final int status = mDiscoverObject.getTordActivityStatus();
        if (status == 0) {
          mTordActivityStatus.setText(getString(R.string.into_activity_status_0));
        } else if (status == 1) {
          mTordActivityStatus.setText(getString(R.string.into_activity_status_1));
        } else {
          mTordActivityStatus.setText(getString(R.string.into_activity_status_2));
        }
        mTextFlipper.setVisibility(View.VISIBLE);
        // flipper true cycles the flipper. False stops it and pins child 1, which is what the
        // tier-0 case of checkDailyTordLimits asks for.
        if (flipper) {
          mTextFlipper.startFlipping();
        } else {
          mTextFlipper.stopFlipping();
          mTextFlipper.setDisplayedChild(1);
        }
      }
    }
  }

    /*
     * Screen to view an external (other people) profile
     */

	private void updateButtonText() {
		// Switches the label to continue chat only when a local chat exists, and then hides the
		// unread badge if no push messages remain. It is called from initExtraData, the chat limit
		// check and onResume.
		if (mChatText != null) {
			if (mDiscoverObject != null) {
				ChatObject chatObject = helper.getChatObjectByAccountId(mDiscoverObject.getAccountId());
				if (chatObject != null) {
					if (helper.getPushObjects(chatObject.getAccountId()).size() == 0) {
						mNewChatMessages.setVisibility(View.GONE);
					}
					mChatText.setText(getString(R.string.into_btn_continue_chat));
				}
			}
		}
	}

	/**
	 * Recomputes both buttons in this order: your chat setting, the member's chat setting, your
	 * dare setting, the member's dare setting. Then it checks daily spots for whichever action is
	 * still allowed. Finally it shows both buttons and pins the info holder 10dp above the dare
	 * button.
	 */
	private void updateLayout() {
		boolean isBlockedByUserToChat = true;
		boolean isBlockedByUserToTord = true;

		/*
		CHECK USER SETTINGS AND DETERMINE IF THIS USER CAN SEND DARES, AND CHATS
		STEP 1: LOOK AT OVERALL SETTINGS
		STEP 2: LOOK AT USER SETTINGS
		STEP 3: CHECK DAILY LIMITS
		FINALLY: SHOW LAYOUT (!IMPORTANT)
		 */

		int setting = Prefs.getInt("preferenceReceiveChats", 3);
		// Cases 0 to 2 set alpha directly; cases 3 and 4 let the check helpers set it.
		switch (setting) {
			case 0:
				isBlockedByUserToChat = true;
				mChatBtn.setAlpha(0.6f);
				mChatText.setAlpha(0.6f);
				break;
			case 1:
				isBlockedByUserToChat = false;
				mChatBtn.setAlpha(1.0f);
				mChatText.setAlpha(1.0f);
				break;
			case 2:
				isBlockedByUserToChat = !helper.hasBeenFavoritedByYou(mDiscoverObject.getAccountId());
				if (isBlockedByUserToChat) {
					mChatBtn.setAlpha(0.6f);
					mChatText.setAlpha(0.6f);
				} else {
					mChatBtn.setAlpha(1.0f);
					mChatText.setAlpha(1.0f);
				}
				break;
			case 3:
				isBlockedByUserToChat = !checkOnlyPreferredGenderYourSide(mDiscoverObject.getUsername(), mDiscoverObject.getGender(), false, 1);
				break;
			case 4:
				isBlockedByUserToChat = !checkOnlyPreferredFilterYourSide(mDiscoverObject.getUsername(), mDiscoverObject.getGender(), mDiscoverObject.getPersonality(), mDiscoverObject.getAge(), false, 1);
				break;
			default:
				isBlockedByUserToChat = false;
				mChatBtn.setAlpha(1.0f);
				mChatText.setAlpha(1.0f);
				break;
		}

		setting = mDiscoverObject.getReceiveChats();
		// On the member's side, case 1 and the default keep the flag from your side while
		// restoring full alpha. Cases 3 and 4 replace the flag with their own result.
		switch (setting) {
			case 0:
				isBlockedByUserToChat = true;
				mChatBtn.setAlpha(0.6f);
				mChatText.setAlpha(0.6f);
				break;
			case 1:
				mChatBtn.setAlpha(1.0f);
				mChatText.setAlpha(1.0f);
				break;
			case 2:
				if (!helper.hasUserFavoriteYou(mDiscoverObject.getAccountId())) {
					isBlockedByUserToChat = true;
					mChatBtn.setAlpha(0.6f);
					mChatText.setAlpha(0.6f);
				} else {
					mChatBtn.setAlpha(1.0f);
					mChatText.setAlpha(1.0f);
				}
				break;
			case 3:
				isBlockedByUserToChat = !checkOnlyPreferredGender(mDiscoverObject.getUsername(), mDiscoverObject.getShowGenders(), false, 1);
				break;
			case 4:
				isBlockedByUserToChat = !checkOnlyPreferredFilter(mDiscoverObject.getUsername(), mDiscoverObject.getShowGenders(), mDiscoverObject.getShowPersonalities(), mDiscoverObject.getPreferenceMinimumAge(), mDiscoverObject.getPreferenceMaximumAge(), false, 1);
				break;
			default:
				mChatBtn.setAlpha(1.0f);
				mChatText.setAlpha(1.0f);
				break;
		}

		setting = Prefs.getInt("preferenceReceiveDares", 3);
		switch (setting) {
			case 0:
				isBlockedByUserToTord = true;
				mDareBtn.setAlpha(0.6f);
				mDareText.setAlpha(0.6f);
				break;
			case 1:
				isBlockedByUserToTord = false;
				mDareBtn.setAlpha(1.0f);
				mDareText.setAlpha(1.0f);
				break;
			case 2:
				isBlockedByUserToTord = !helper.hasBeenFavoritedByYou(mDiscoverObject.getAccountId());
				if (isBlockedByUserToTord) {
					mDareBtn.setAlpha(0.6f);
					mDareText.setAlpha(0.6f);
				} else {
					mDareBtn.setAlpha(1.0f);
					mDareText.setAlpha(1.0f);
				}
				break;
			case 3:
				isBlockedByUserToTord = !checkOnlyPreferredGenderYourSide(mDiscoverObject.getUsername(), mDiscoverObject.getGender(), false, 2);
				break;
			case 4:
				isBlockedByUserToTord = !checkOnlyPreferredFilterYourSide(mDiscoverObject.getUsername(), mDiscoverObject.getGender(), mDiscoverObject.getPersonality(), mDiscoverObject.getAge(), false, 2);
				break;
			default:
				isBlockedByUserToTord = false;
				mDareBtn.setAlpha(1.0f);
				mDareText.setAlpha(1.0f);
				break;
		}

		setting = mDiscoverObject.getReceiveDares();
		switch (setting) {
			case 0:
				isBlockedByUserToTord = true;
				mDareBtn.setAlpha(0.6f);
				mDareText.setAlpha(0.6f);
				break;
			case 1:
				mDareBtn.setAlpha(1.0f);
				mDareText.setAlpha(1.0f);
				break;
			case 2:
				if (!helper.hasUserFavoriteYou(mDiscoverObject.getAccountId())) {
					isBlockedByUserToTord = true;
					mDareBtn.setAlpha(0.6f);
					mDareText.setAlpha(0.6f);
				} else {
					mDareBtn.setAlpha(1.0f);
					mDareText.setAlpha(1.0f);
				}
				break;
			case 3:
				isBlockedByUserToTord = !checkOnlyPreferredGender(mDiscoverObject.getUsername(), mDiscoverObject.getShowGenders(), false, 2);
				break;
			case 4:
				isBlockedByUserToTord = !checkOnlyPreferredFilter(mDiscoverObject.getUsername(), mDiscoverObject.getShowGenders(), mDiscoverObject.getShowPersonalities(), mDiscoverObject.getPreferenceMinimumAge(), mDiscoverObject.getPreferenceMaximumAge(), false, 2);
				break;
			default:
				mDareBtn.setAlpha(1.0f);
				mDareText.setAlpha(1.0f);
				break;
		}

		// When dares are off, the flipper and reputation badge are hidden instead of showing
		// spots.
		if (!isBlockedByUserToTord) {
			checkDailyTordLimits(mDiscoverObject.getUsername(), mDiscoverObject.getDailyTordLimit(), mDiscoverObject.getDailyTord(), false);
		} else {
			mTextFlipper.setVisibility(View.GONE);
			showReputation(false, false);
		}

		// When chats are off, only the spots text is hidden; the button itself stays visible
		// below.
		if (!isBlockedByUserToChat) {
			checkDailyChatsLimits(mDiscoverObject.getUsername(), mDiscoverObject.getDailyChatsLimit(), mDiscoverObject.getDailyChats(), false);
		} else {
			mSpotsChatsLeft.setVisibility(View.GONE);
		}

		mChatBtn.setVisibility(View.VISIBLE);
		mChatText.setVisibility(View.VISIBLE);

		mDareBtn.setVisibility(View.VISIBLE);
		mDareText.setVisibility(View.VISIBLE);

		// Cloned from the current constraints on each call, so only the holder's bottom edge
		// changes.
		ConstraintLayout constraintLayout = findViewById(R.id.into_root);
		ConstraintSet set = new ConstraintSet();
		set.clone(constraintLayout);

		set.connect(R.id.into_expand_holder, ConstraintSet.BOTTOM, R.id.into_play_dare, ConstraintSet.TOP, AndroidUtilities.dp(10));

		set.applyTo(constraintLayout);
	}

	@Override
	public void didReceivedNotification(int id, Object... args) {
		// Handles only the events registered in initViews. Account-specific events are ignored
		// unless their id matches mDiscoverObject, which also covers events that arrive before the
		// profile has loaded.
		if (id == NotificationCenter.localSubscriptionSuccess) {
			mExpansionHeader.setToggleOnClick(true);
			mExpansionHeader.setClickable(false);
			mExpansionHeader.setFocusable(false);
			// Banner visibility follows the subscription flag.
			mAdView.setVisibility(Prefs.getBoolean("userSubscriptionActive", false) ? View.GONE : View.VISIBLE);
		} else if (id == NotificationCenter.localUserKeyChanged) {
			if (mRegisterSheet != null && mRegisterSheet.isShowing()) {
				mRegisterSheet.dismiss();
			}
		} else if (id == NotificationCenter.localSuperLikeMatched) {
			// args[0] is the account id of the match; only this member's match opens the dialog.
			if (mDiscoverObject == null || (int) args[0] != mDiscoverObject.getAccountId()) {
				return;
			}

			showMatched(mDiscoverObject);
		} else if (id == NotificationCenter.paidStartChatRequestSuccess) {
			// isFav holds the account id from args[0]. The chat must already be stored locally, or
			// nothing opens.
			int isFav = (int) args[0];

			if (mDiscoverObject == null || isFav != mDiscoverObject.getAccountId()) {
				return;
			}

			ChatObject chatObject = helper.getChatObject(isFav);
			if (chatObject == null) {
				return;
			}

			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("chatObject", chatObject);
			startActivity(intent);
			this.overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
		} else if (id == NotificationCenter.paidStartChatRequestFailed) {
			int isFav = (int) args[0];

			if (mDiscoverObject == null || isFav != mDiscoverObject.getAccountId()) {
				return;
			}
		} else if (id == NotificationCenter.localUpdateBlockedSuccess) {
			// args[0] is 1 after blocking and anything else after unblocking. The block timeout is
			// cancelled first, so its failure toast cannot follow the result.
			int blocked = (int) args[0];

			if (mHandler != null) {
				mHandler.removeMessages(0);
			}

			hideProgressBar();

			if (blocked == 1) {
				mProfileExpand.setEnabled(false);

				mChatBtn.setAlpha(0.6f);
				mChatText.setAlpha(0.6f);

				mDareBtn.setAlpha(0.6f);
				mDareText.setAlpha(0.6f);

				mSuperLike.setAlpha(0.6f);
				mStrike.setVisibility(View.VISIBLE);
			} else {
				mProfileExpand.setEnabled(true);

				mChatBtn.setAlpha(1.0f);
				mChatText.setAlpha(1.0f);

				mDareBtn.setAlpha(1.0f);
				mDareText.setAlpha(1.0f);

				mSuperLike.setAlpha(1.0f);
				mStrike.setVisibility(View.GONE);
			}

			// Setting the adapter again rebuilds the pages, so pictures pick up the blocked alpha
			// of 0.2 or return to full.
			mPager.setAdapter(mProfilePager);

		} else if (id == NotificationCenter.localUpdateBlockedFailed) {
			if (mHandler != null) {
				mHandler.removeMessages(0);
			}
			hideProgressBar();
		} else if (id == NotificationCenter.updateReportUserSuccess || id == NotificationCenter.updateReportUserFailed) {
			// Both report outcomes cancel the report timeout, message 1, and close the progress
			// dialog.
			if (mHandler != null) {
				mHandler.removeMessages(1);
			}
			hideProgressBar();
		} else if (id == NotificationCenter.updateNewChatMessagesCount) {
			// args[0] is the unread count and args[1] the account id. The badge updates only for
			// an existing local chat. Here only a count of exactly 9 gets the plus sign, and 0
			// hides the badge.
			int count = (int) args[0];
			int accountId = (int) args[1];
			ChatObject chat;

			if (mDiscoverObject == null || accountId != mDiscoverObject.getAccountId()) {
				return;
			}

			chat = helper.getChatObjectByAccountId(mDiscoverObject.getAccountId());

			if (chat == null || mNewChatMessages == null) {
				return;
			}

			mNewChatMessages.setText(String.valueOf(count == 9 ? count + "+" : count));
			mNewChatMessages.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		} else if (id == NotificationCenter.localUpdateProfileInformationDiscover) {
			// A fresher copy of the same member replaces mDiscoverObject and the whole screen is
			// rebuilt; then updateLayout recomputes the buttons.
			DiscoverObject discoverObject = (DiscoverObject) args[0];

			if (mDiscoverObject == null || discoverObject.getAccountId() != mDiscoverObject.getAccountId()) {
				return;
			}

			mDiscoverObject = discoverObject;
			if (mProfileObjectsNSFW.size() > 0) {
				mProfileObjectsNSFW.clear();
			}

			if (mProfileObjects.size() > 0) {
				mProfileObjects.clear();
			}

			initExtraData();
			updateLayout();
		} else if (id == NotificationCenter.localUpdateProfileFavoriteStatus) {
			int accountID = (int) args[0];

			if (mDiscoverObject == null || accountID != mDiscoverObject.getAccountId()) {
				return;
			}

			updateLayout();
		} else if (id == NotificationCenter.localTordInviteSentSuccess) {
			// Nothing to update for a sent invite
		} else if (id == NotificationCenter.localTordSpotTaken) {
			// args[0] is the account id and args[1] the dare spots now used. The stored count is
			// updated and the dare limit check is re-run silently.
			int userId = (int) args[0];
			int spotsUsed = (int) args[1];

			if (mDiscoverObject == null || userId != mDiscoverObject.getAccountId()) {
				return;
			}

			mDiscoverObject.setDailyTord(spotsUsed);

			checkDailyTordLimits(mDiscoverObject.getUsername(), mDiscoverObject.getDailyTordLimit(), mDiscoverObject.getDailyTord(), false);
		} else if (id == NotificationCenter.localChatSpotTaken) {
			// Same as the dare case, for chat spots and the chat limit check.
			int userId = (int) args[0];
			int spotsUsed = (int) args[1];

			if (mDiscoverObject == null || userId != mDiscoverObject.getAccountId()) {
				return;
			}

			mDiscoverObject.setDailyChats(spotsUsed);
			checkDailyChatsLimits(mDiscoverObject.getUsername(), mDiscoverObject.getDailyChatsLimit(), mDiscoverObject.getDailyChats(), false);
		}

	}

	/**
	 * Every close, including the early finishes in initData and initViews, uses the slide-back
	 * animation.
	 */
	@Override
	public void finish() {
		super.finish();
		this.overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
	}

	/**
	 * One dialog covers three states. If the member blocked you it only informs, with an OK
	 * button; if you blocked them it offers unblock; otherwise it offers block. When both are
	 * true, the unblock texts win because they are set last.
	 */
	public void onBlockDialog(String name, final int accountId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, theme.getAlertDialogRegisterTheme());
		LayoutInflater inflater = LayoutInflater.from(this);
		int resourceView = R.layout.into_alert_view;

		if (mFontSizeLarge) {
			resourceView = R.layout.into_alert_view_large;
		}

		View view = inflater.inflate(resourceView, null);

		builder.setView(view);

		final boolean isBlocked = helper.hasUserBlockedYou(accountId);
		final boolean hasBeenBlocked = helper.hasUserBeenBlockedByYou(accountId);

		String blocked = name.substring(0, 1).toUpperCase() + name.substring(1);

		String title = getString(R.string.into_alert_block_user_name, blocked);
		String desc = getString(R.string.into_alert_user_blocked_user_desc, blocked);
		int positive = R.string.into_btn_block;
		int negative = R.string.into_btn_cancel;

		if (isBlocked) {
			title = getString(R.string.into_alert_user_blocked_not_by_you_title);
			desc = getString(R.string.into_alert_user_blocked_not_by_you_desc);

			positive = R.string.into_btn_ok;
		}

		if (hasBeenBlocked) {
			title = getString(R.string.into_alert_unblock_user_name, blocked);
			desc = getString(R.string.into_alert_user_un_blocked_user_desc, blocked);
			positive = R.string.into_btn_unblock;
		}

		((TextView) ViewUtil.findById(view, R.id.into_title_error)).setText(title);
		((TextView) ViewUtil.findById(view, R.id.into_desc_error)).setText(desc);
		builder.setPositiveButton(positive, (dialog, which) -> {

			String progressMessage = "";

			// When the other user has blocked us there is nothing to request, so the positive
			// button only closes the dialog. When hasBeenBlocked has switched the texts to
			// unblock, the unblock below runs.
			if (isBlocked && !hasBeenBlocked) {
				dialog.cancel();
				return;
			}

			if (hasBeenBlocked) {
				progressMessage = getString(R.string.into_progress_dialog_unblocking, blocked);
			} else {
				progressMessage = getString(R.string.into_progress_dialog_blocking, blocked);
			}

			showProgressBar(progressMessage);

			// Follows the same network and timeout pattern as the block row in showExtraDialog,
			// with 1 to block and 0 to unblock.
			mNetworkHandler6 = new Handler(message -> {
				if (message.what == 1) {
					Message msg = Message.obtain();
					msg.what = 0;
					mHandler.sendMessageDelayed(msg, 30000);
					WorkLauncher.scheduleBlockUser(accountId, !hasBeenBlocked ? 1 : 0, blocked);
				} else {
					hideProgressBar();
					Toast.makeText(getApplicationContext(), getString(hasBeenBlocked ? R.string.into_toast_no_internet_unblock : R.string.into_toast_no_internet_block, blocked), Toast.LENGTH_SHORT).show();
				}
				return true;
			});
			NetworkUtils.isNetworkAvailable(mNetworkHandler6);


		});

		// A cancel button is offered unless only the other user has blocked us.
		if (!isBlocked || hasBeenBlocked) {
			builder.setNegativeButton(negative, null);
		}

		// Sizes are in dp and are converted to pixels when applied: 14 or 15 on phones, 17 or 18
		// on tablets.
		int buttonSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14;

		if (AndroidUtilities.getTabletOption() == 1) {
			buttonSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17;
		} else if (AndroidUtilities.getTabletOption() == 2) {
			buttonSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17;
		}
		AlertDialog dialog = builder.create();
		dialog.show();

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(buttonSize));
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(buttonSize));
	}


    /**
     * Order matters. The text-size flag is read before views and dialogs are styled. initViews
     * binds the views and creates mHandler before initData can show errors or start the load.
     * initProgressDialog runs before any flow can show progress.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFontSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
        setContentView(R.layout.activity_forward_chat_link);

        initViews();
        // initViews may redirect to a lock screen and finish before the views are bound
        if (isFinishing()) {
            return;
        }
        initDrawables();
        initProgressDialog();
        initData(savedInstanceState);
        initAds();
    }

    /**
     * A cancel value of 1 spends coins; any other value opens the store. Only type 3 costs 5
     * coins; other types deduct 0 and do nothing more. The first paid super like also sets
     * superLikesInstantly1 to 1 and shows a one-time explanation, so later likes are charged
     * directly in the like listener.
     */
    @Override
    public void onPowerComplete(int powerType, int cancel, int powersObject) {
        dismissDialogFragmentSupport(PowersDialog.TAG);
        if (cancel == 1) {
            int userCoins = Prefs.getInt("userCoins", 0);
            int coinsToDeduct = 0;
            // power type 3 is the instant super like
            if (powerType == 3) {
                coinsToDeduct = 5;
            }
            if (userCoins >= coinsToDeduct) {
                Prefs.putInt("userCoins", userCoins - coinsToDeduct);
                WorkLauncher.scheduleDeductCredits(coinsToDeduct);
                if (powerType == 3) {
                    mSuperLike.setLiked(true);
                    mSuperLike.setEnabled(false);
                    WorkLauncher.scheduleSuperLike(mDiscoverObject.getAccountId(), true);
                    Toast.makeText(getApplicationContext(), R.string.into_super_like_sent, Toast.LENGTH_LONG).show();
                    boolean likeFirstTimeDialog = Prefs.getBoolean("superLikesInstantlyFirstTime1", false);
                    if (!likeFirstTimeDialog) {
                        Prefs.putInt("superLikesInstantly1", 1);
                        onCreditDialogAlert(3);
                        Prefs.putBoolean("superLikesInstantlyFirstTime1", true);
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.into_toast_not_enough_coins, Toast.LENGTH_SHORT).show();
            }
        } else {
            showStore();
        }
    }

    @Override
    public void onDailyOverview() {
        startActivity(new Intent(this, DailyActivity.class));
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    @Override
    public void onOpenStore() {
        showStore();
    }

    @Override
    public void onCreditsClicked() {
        startActivity(new Intent(this, CreditsActivity.class));
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    /**
     * Reads the two keys written by onSaveInstanceState. initData also calls it directly with the
     * saved bundle before loading.
     */
    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        mRecipientUsername = outState.getString("recipientUsername");
        mRecipientAccountId = outState.getInt("recipientAccountId");
    }

    /**
     * If UserConfig.appLocked is set when the screen pauses, the screen closes.
     */
    @Override
    protected void onPause() {

        if (mAdView != null && !Prefs.getBoolean("userSubscriptionActive", false) && Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false)) {
            mAdView.pause();
        }

        super.onPause();

        if (UserConfig.appLocked) {
            finish();
        }
        WatchMediaViewer.getInstance().onPause();
    }

    @Override
    public void onDestroy() {
        if (mAdView != null && !Prefs.getBoolean("userSubscriptionActive", false) && Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false)) {
            mAdView.destroy();
        }
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUserKeyChanged);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localSubscriptionSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.paidStartChatRequestSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.paidStartChatRequestFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.updateReportUserSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.updateReportUserFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.updateNewChatMessagesCount);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateProfileInformationDiscover);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateProfileFavoriteStatus);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localSuperLikeMatched);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordInviteSentSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localChatSpotTaken);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordSpotTaken);

        // Pending timeouts and network results are dropped, so none of them runs after the
        // activity is gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mNetworkHandler1 != null) {
            mNetworkHandler1.removeCallbacksAndMessages(null);
        }

        if (mNetworkHandler2 != null) {
            mNetworkHandler2.removeCallbacksAndMessages(null);
        }

        if (mNetworkHandler3 != null) {
            mNetworkHandler3.removeCallbacksAndMessages(null);
        }

        if (mNetworkHandler4 != null) {
            mNetworkHandler4.removeCallbacksAndMessages(null);
        }

        if (mNetworkHandler5 != null) {
            mNetworkHandler5.removeCallbacksAndMessages(null);
        }

        if (mNetworkHandler6 != null) {
            mNetworkHandler6.removeCallbacksAndMessages(null);
        }
        WatchMediaViewer.getInstance().destroyPhotoViewer();
        super.onDestroy();
    }

    /**
     * Removing message 3 stops the load timeout from replacing this error later. buttonText sets
     * the label that onRetry reads to choose between closing and retrying.
     */
    public void onError(String errorDescription, String buttonText) {
        mHandler.removeMessages(3);
        getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.into_splash_bg));

        mErrorDescription.setText(errorDescription);
        mErrorButton.setText(buttonText);

        mMultiState.setViewState(MultiStateView.ViewState.ERROR);
    }

    /**
     * Types 0 to 3 pick the personality, undo-swipe, rewind and like texts; any other value picks
     * the boost text. Only an okay button is added.
     */
    public void onCreditDialogAlert(int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(this);
        View errorView;
        boolean largeTextSize = Prefs.getBoolean("preferenceTextSizeLarge", false);
        if (largeTextSize) {
            errorView = inflater.inflate(R.layout.into_alert_view_dark_large, null);
        } else {
            errorView = inflater.inflate(R.layout.into_alert_view_dark, null);
        }
        builder.setView(errorView);
        String title = getString(R.string.into_alert_auto_credit);
        String message;
        if (type == 0) {
            message = getString(R.string.into_alert_auto_credit_desc_personality);
        } else if (type == 1) {
            message = getString(R.string.into_alert_auto_credit_desc_undoswipe);
        } else if (type == 2) {
            message = getString(R.string.into_alert_auto_credit_desc_rewind);
        } else if (type == 3) {
            message = getString(R.string.into_alert_auto_credit_desc_like);
        } else {
            message = getString(R.string.into_alert_auto_credit_desc_boost);
        }
        ((TextView) ViewUtil.findById(errorView, R.id.into_title_error)).setText(title);
        ((TextView) ViewUtil.findById(errorView, R.id.into_desc_error)).setText(message);

        builder.setPositiveButton(R.string.into_btn_okay, null);
        builder.setCancelable(true);
        float textSize;
        float smallerText = AndroidUtilities.dp(14.0f);
        float largeText = AndroidUtilities.dp(15.0f);

        if (largeTextSize) {
            textSize = largeText;
        } else {
            textSize = smallerText;
        }

        float mediumText;
        float smallerText2 = AndroidUtilities.dp(17.0f);
        float largeText2 = AndroidUtilities.dp(18.0f);

        if (AndroidUtilities.getTabletOption() == 1) {
            if (largeTextSize) {
                mediumText = largeText2;
            } else {
                mediumText = smallerText2;
            }
            textSize = mediumText;
        } else if (AndroidUtilities.getTabletOption() == 2) {
            if (largeTextSize) {
                mediumText = largeText2;
            } else {
                mediumText = smallerText2;
            }
            textSize = mediumText;
        }

        final AlertDialog alert = builder.create();
        alert.show();

        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Confirms showing pictures flagged NSFW. Ticking the box stores alwaysShowNSFW as 1 for later
     * screens. Either way, every entry's flag is set to 0 and the pager is rebuilt at the tapped
     * position, so this screen shows the normal pictures until it is reloaded.
     */
    public void onNsfwAlert(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(this);

        View errorView;

        if (mFontSizeLarge) {
            errorView = inflater.inflate(R.layout.into_alert_view_dark_nsfw_large, null);
        } else {
            errorView = inflater.inflate(R.layout.into_alert_view_dark_nsfw, null);
        }
        builder.setView(errorView);
        String title = getString(R.string.into_alert_nsfw);
        String message = getString(R.string.into_alert_nsfw_desc);

        final CheckBox checkBox = (CheckBox) ViewUtil.findById(errorView, R.id.check_box);
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> checkBox.setSelected(isChecked));

        ((TextView) ViewUtil.findById(errorView, R.id.into_title_error)).setText(title);
        ((TextView) ViewUtil.findById(errorView, R.id.into_desc_error1)).setText(message);

        builder.setPositiveButton(R.string.into_btn_view_nsfw, (dialog, which) -> {
            if (checkBox.isChecked()) {
                Prefs.putInt("alwaysShowNSFW", 1);
            }
            for (int i = 0; i < mProfileObjectsNSFW.size(); i++) {
                mProfileObjectsNSFW.set(i, new NSFWObject(mProfileObjectsNSFW.get(i).getProfileUrl(),
                        mProfileObjectsNSFW.get(i).getProfileUrlNSFW(),
                        0));
            }
            mProfilePager = new ProfilePager();
            mPager.setAdapter(mProfilePager);
            mPager.setPageMargin(0);
            mPager.setOffscreenPageLimit(3);
            mPager.setPageTransformer(false, new FadeOutTransformation());
            mIndicator.setViewPager(mPager);
            mPager.setCurrentItem(position);
        });
        builder.setNegativeButton(R.string.into_btn_cancel, null);

        boolean largeTextSize = Prefs.getBoolean("preferenceTextSizeLarge", false);
        float textSize;
        float smallerText = AndroidUtilities.dp(14.0f);
        float largeText = AndroidUtilities.dp(15.0f);

        if (largeTextSize) {
            textSize = largeText;
        } else {
            textSize = smallerText;
        }

        float mediumText;
        float smallerText2 = AndroidUtilities.dp(17.0f);
        float largeText2 = AndroidUtilities.dp(18.0f);

        if (AndroidUtilities.getTabletOption() == 1) {
            if (largeTextSize) {
                mediumText = largeText2;
            } else {
                mediumText = smallerText2;
            }
            textSize = mediumText;
        } else if (AndroidUtilities.getTabletOption() == 2) {
            if (largeTextSize) {
                mediumText = largeText2;
            } else {
                mediumText = smallerText2;
            }
            textSize = mediumText;
        }

        final AlertDialog alert = builder.create();
        alert.show();

        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Closes the report dialog. After a network check it queues the report and a 30-second timeout
     * as message 1, which either report notification removes.
     */
    @Override
    public void onReportGeneral(int type, String reason, int accountId, String username) {
        showProgressBar(getString(R.string.into_progress_dialog_reporting));
        dismissDialogFragmentSupport(ReportDialog.TAG);
        mNetworkHandler3 = new Handler(message1 -> {
            if (message1.what == 1) {
                Message res = Message.obtain();
                res.what = 1;
                mHandler.sendMessageDelayed(res, 30 * 1000L);
                // type == 1 reports with type 1 and no text. Otherwise the user's reason is sent
                // with type 2.
                if (type == 1) {
                    WorkLauncher.scheduleReportUser(accountId, 1);
                } else {
                    WorkLauncher.scheduleReportUserMessage(accountId, 2, reason);
                }
            } else {
                hideProgressBar();
                Toast.makeText(ForwardingLinkProfileSiteActivity.this, getString(R.string.into_toast_no_internet_report, username), Toast.LENGTH_SHORT).show();
            }
            return true;
        });
        NetworkUtils.isNetworkAvailable(mNetworkHandler3);
    }

    /**
     * Follows the same flow as onReportGeneral, for media reports.
     */
    @Override
    public void onReportMedia(int type, String reason, int accountId, String username, String mediaType) {
        showProgressBar(getString(R.string.into_progress_dialog_reporting));
        dismissDialogFragmentSupport(ReportDialog.TAG);
        mNetworkHandler2 = new Handler(message1 -> {
            if (message1.what == 1) {
                Message res = Message.obtain();
                res.what = 1;
                mHandler.sendMessageDelayed(res, 30 * 1000L);
                // Media reports always send type 0 with a fixed string, not the reason argument.
                WorkLauncher.scheduleReportUserMedia(accountId, 0, getString(R.string.into_dialog_report_media));
            } else {
                hideProgressBar();
                Toast.makeText(ForwardingLinkProfileSiteActivity.this, getString(R.string.into_toast_no_internet_report, username), Toast.LENGTH_SHORT).show();
            }
            return true;
        });
        NetworkUtils.isNetworkAvailable(mNetworkHandler2);
    }

    /**
     * Follows the same flow for paid profiles. It reuses mNetworkHandler1, replacing the reference
     * held for the load check.
     */
    @Override
    public void onReportPaid(int reasonId, int accountId, String username) {
        showProgressBar(getString(R.string.into_progress_dialog_reporting));
        dismissDialogFragmentSupport(ReportDialog.TAG);
        mNetworkHandler1 = new Handler(message -> {
            if (message.what == 1) {
                Message res = Message.obtain();
                res.what = 1;
                mHandler.sendMessageDelayed(res, 30 * 1000L);
                // Paid reports use type 3.
                WorkLauncher.scheduleReportUser(accountId, 3);
            } else {
                hideProgressBar();
                Toast.makeText(ForwardingLinkProfileSiteActivity.this, getString(R.string.into_toast_no_internet_report, username), Toast.LENGTH_SHORT).show();
            }
            return true;
        });
        NetworkUtils.isNetworkAvailable(mNetworkHandler1);
    }

    @Override
    public void onKeepSwipingClicked() {
        dismissDialogFragmentSupport(CardsMatchDialog.TAG);
    }

    /**
     * Called from the match dialog to start chatting at once. It stores a new local chat, marks it
     * as not newly started, adds a pending-chat entry for free profiles, refreshes the chat lists
     * and opens the chat.
     */
    @Override
    public void onChatClicked(DiscoverObject discoverObject) {
        dismissDialogFragmentSupport(CardsMatchDialog.TAG);
        // recipientId holds the local account id. The key always puts the lower id first, so both
        // sides agree. Example: local 42 with member 17 gives 17:42, and local 17 with member 42
        // gives the same key.
        int recipientId = Prefs.getInt("accountId", 0);
        // chat key is "<lower id>:<higher id>"
        String chatKey;
        if (mDiscoverObject.getAccountId() > recipientId) {
            chatKey = recipientId + ":" + mDiscoverObject.getAccountId();
        } else {
            chatKey = mDiscoverObject.getAccountId() + ":" + recipientId;
        }
        helper.insertChatObject(
                chatKey,
                mDiscoverObject.getAccountId(),
                0,
                mDiscoverObject.getProfileType(),
                mDiscoverObject.getUsername(),
                mDiscoverObject.getAge(),
                mDiscoverObject.getShowAge(),
                mDiscoverObject.getGender(),
                mDiscoverObject.getBodyType(),
                mDiscoverObject.getHeight(),
                mDiscoverObject.getRelationShip(),
                mDiscoverObject.getWork(),
                mDiscoverObject.getPersonality(),
                mDiscoverObject.getCountry(),
                mDiscoverObject.getProfilePictureSmall(),
                mDiscoverObject.getProfilePictureBlurred(),
                mDiscoverObject.getProfilePictureMedium(),
                mDiscoverObject.getProfilePicture(),
                mDiscoverObject.getProfilePictureNSFW(),
                mDiscoverObject.getProfilePictureIsNSFW(),
                mDiscoverObject.getUserProfilePictureExtra1Medium(),
                mDiscoverObject.getUserProfilePictureExtra1(),
                mDiscoverObject.getUserProfilePictureExtra1NSFW(),
                mDiscoverObject.getUserProfilePictureExtra1IsNSFW(),
                mDiscoverObject.getUserProfilePictureExtra2Medium(),
                mDiscoverObject.getUserProfilePictureExtra2(),
                mDiscoverObject.getUserProfilePictureExtra2NSFW(),
                mDiscoverObject.getUserProfilePictureExtra2IsNSFW(),
                mDiscoverObject.getUserProfilePictureExtra3Medium(),
                mDiscoverObject.getUserProfilePictureExtra3(),
                mDiscoverObject.getUserProfilePictureExtra3NSFW(),
                mDiscoverObject.getUserProfilePictureExtra3IsNSFW(),
                0,
                "",
                getString(R.string.chatEmpty),
                (int) (AndroidUtilities.getCurrentTime() / 1000),
                0,
                0,
                0,
                0,
                0,
                mDiscoverObject.getReceiveChats(),
                mDiscoverObject.getReceiveDares(),
                0,
                0,
                mDiscoverObject.getVerified(),
                0,
                0,
                mDiscoverObject.getShowGenders(),
                mDiscoverObject.getShowPersonalities(),
                mDiscoverObject.getSexuality(),
                mDiscoverObject.getTimeLastActive(),
                mDiscoverObject.getPreferenceMinimumAge(),
                mDiscoverObject.getPreferenceMaximumAge(),
                mDiscoverObject.getDailyChatsLimit(),
                mDiscoverObject.getDailyChats(),
                mDiscoverObject.getDailyTordLimit(),
                mDiscoverObject.getDailyTord(),
                mDiscoverObject.getShowCountry(),
                mDiscoverObject.getTordReputation(),
                mDiscoverObject.getTordActivityStatus(),
                mDiscoverObject.getUserPaidChatDuration(),
                mDiscoverObject.getUserPaidChat(),
                mDiscoverObject.getUserPaidTord(),
                mDiscoverObject.getUserPaidMedia(),
                mDiscoverObject.getUserPaidReputation(),
                mDiscoverObject.getUserLimits(),
                mDiscoverObject.getUserLikes()
        );
        helper.updateNewChatStartedStatus(mDiscoverObject.getAccountId(), 0);
        // Only free local profiles, type 0, get a pending-chat entry, and only when none exists
        // yet.
        if (Prefs.getInt("userProfileType", 0) == 0) {
            if ((helper.getPendingChatObject(mDiscoverObject.getAccountId()) == null)) {
                helper.insertPendingChatsObject(mDiscoverObject.getAccountId(), 0);
            }
        }
        // Read back by key, so ChatActivity gets the stored row rather than the DiscoverObject.
        ChatObject chatObject = helper.getChatObject(chatKey);
        AndroidUtilities.runOnUIThread(() -> {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshSuperLikeList);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, chatObject.getAccountId());
        });
        Intent startChat = new Intent(ForwardingLinkProfileSiteActivity.this, ChatActivity.class);
        startChat.putExtra("chatObject", chatObject);
        startActivity(startChat);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    @Override
    public void onGamesClicked(DiscoverObject discoverObject) {
        dismissDialogFragmentSupport(CardsMatchDialog.TAG);
        Intent startTord = new Intent(getApplicationContext(), StartTordActivity.class);
        startTord.putExtra("discoverObject", discoverObject);
        startTord.putExtra("recipientAccountId", discoverObject.getAccountId());
        startTord.putExtra("recipientUsername", discoverObject.getUsername());
        startActivity(startTord);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    /**
     * updateButtonText refreshes the chat label and badge after returning from a chat.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (mAdView != null && !Prefs.getBoolean("userSubscriptionActive", false)) {
            if (Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false)) {
                mAdView.resume();
            }
        }

        updateButtonText();

        // forward lifecycle to the photo viewer
        WatchMediaViewer.getInstance().onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Only the link's two values are saved; the profile itself is fetched again after
        // recreation.
        savedInstanceState.putString("recipientUsername", mRecipientUsername);
        savedInstanceState.putInt("recipientAccountId", mRecipientAccountId);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Option 0 starts a chat and 1 a game; other values do nothing. Subscribers, and members with
     * a free action of type 1, pay nothing.
     */
    @Override
    public void onStartComplete(int selectedOption) {
        if (selectedOption == 0) { // start chat
            FreeActionObject freeAction;

            boolean showCost = true;
            if (Prefs.getBoolean("userSubscriptionActive", false)) {
                showCost = false;
            }
            if (helper.hasUserFreeAction(mDiscoverObject.getAccountId())) {
                freeAction = helper.getUserFreeAction(mDiscoverObject.getAccountId());
                if (freeAction != null && freeAction.getType() == 1) { // has freeplay
                    showCost = false;
                }
            }
            if (showCost) {
                // Free daily chats, default 5, are used first, one per chat. After that each chat
                // costs 2 coins, and too few coins open the store. Example: 1 free chat left
                // becomes 0, and the next chat needs 2 coins.
                if (Prefs.getInt("userFreeDailyChatsLeft", 5) <= 0) {
                    // check if user has enough credits
                    int userCoins = Prefs.getInt("userCoins", 0);
                    if (userCoins >= 2) {
                        // decrease coins
                        userCoins = userCoins - 2;
                        Prefs.putInt("userCoins", userCoins);
                        // deduct credits
                        WorkLauncher.scheduleDeductCredits(2);
                    } else {
                        showStore();
                        Toast.makeText(getApplicationContext(), R.string.into_toast_not_enough_coins, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    // decrease
                    Prefs.putInt("userFreeDailyChatsLeft", Prefs.getInt("userFreeDailyChatsLeft", 5) - 1);
                }
            }

            dismissDialogFragmentSupport(StartOverviewDialog.TAG);

            // insert into chatobjects
            int userBId = Prefs.getInt("accountId", 0);
            // Uses the same lower-id-first key as onChatClicked(DiscoverObject).
            int userAId = mDiscoverObject.getAccountId();
            String chatId;
            if (userAId > userBId) {
                chatId = userBId + ":" + userAId;
            } else {
                chatId = userAId + ":" + userBId;
            }

            helper.insertChatObject(
                    chatId,
                    mDiscoverObject.getAccountId(),
                    0,
                    mDiscoverObject.getProfileType(),
                    mDiscoverObject.getUsername(),
                    mDiscoverObject.getAge(),
                    mDiscoverObject.getShowAge(),
                    mDiscoverObject.getGender(),
                    mDiscoverObject.getBodyType(),
                    mDiscoverObject.getHeight(),
                    mDiscoverObject.getRelationShip(),
                    mDiscoverObject.getWork(),
                    mDiscoverObject.getPersonality(),
                    mDiscoverObject.getCountry(),
                    mDiscoverObject.getProfilePictureSmall(),
                    mDiscoverObject.getProfilePictureBlurred(),
                    mDiscoverObject.getProfilePictureMedium(),
                    mDiscoverObject.getProfilePicture(),
                    mDiscoverObject.getProfilePictureNSFW(),
                    mDiscoverObject.getProfilePictureIsNSFW(),
                    mDiscoverObject.getUserProfilePictureExtra1Medium(),
                    mDiscoverObject.getUserProfilePictureExtra1(),
                    mDiscoverObject.getUserProfilePictureExtra1NSFW(),
                    mDiscoverObject.getUserProfilePictureExtra1IsNSFW(),
                    mDiscoverObject.getUserProfilePictureExtra2Medium(),
                    mDiscoverObject.getUserProfilePictureExtra2(),
                    mDiscoverObject.getUserProfilePictureExtra2NSFW(),
                    mDiscoverObject.getUserProfilePictureExtra2IsNSFW(),
                    mDiscoverObject.getUserProfilePictureExtra3Medium(),
                    mDiscoverObject.getUserProfilePictureExtra3(),
                    mDiscoverObject.getUserProfilePictureExtra3NSFW(),
                    mDiscoverObject.getUserProfilePictureExtra3IsNSFW(),
                    0,
                    "",
                    getString(R.string.chatEmpty), // chat can be empty because this will be a new chat an not a restored.
                    (int) (AndroidUtilities.getCurrentTime() / 1000),
                    0,
                    0,
                    0,
                    0,
                    0,
                    mDiscoverObject.getReceiveChats(),
                    mDiscoverObject.getReceiveDares(),
                    0,
                    0,
                    mDiscoverObject.getVerified(),
                    0,
                    0,
                    mDiscoverObject.getShowGenders(),
                    mDiscoverObject.getShowPersonalities(),
                    mDiscoverObject.getSexuality(),
                    mDiscoverObject.getTimeLastActive(),
                    mDiscoverObject.getPreferenceMinimumAge(),
                    mDiscoverObject.getPreferenceMaximumAge(),
                    mDiscoverObject.getDailyChatsLimit(),
                    mDiscoverObject.getDailyChats(),
                    mDiscoverObject.getDailyTordLimit(),
                    mDiscoverObject.getDailyTord(),
                    mDiscoverObject.getShowCountry(),
                    mDiscoverObject.getTordReputation(),
                    mDiscoverObject.getTordActivityStatus(),
                    mDiscoverObject.getUserPaidChatDuration(),
                    mDiscoverObject.getUserPaidChat(),
                    mDiscoverObject.getUserPaidTord(),
                    mDiscoverObject.getUserPaidMedia(),
                    mDiscoverObject.getUserPaidReputation(),
                    mDiscoverObject.getUserLimits(),
                    mDiscoverObject.getUserLikes()
            );
            helper.updateNewChatStartedStatus(mDiscoverObject.getAccountId(), 0);
            // The free-chat marker is 1 for a match and 2 for nearby. Nearby is written last, so
            // it wins when both apply.
            helper.updateChatPlatformGoal(mDiscoverObject.getAccountId(), mDiscoverObject.getPlatformGoal());
            if (mDiscoverObject.getUserIsMatch() == 1) {
                helper.updateChatFree(mDiscoverObject.getAccountId(), 1); // MATCH
            }
            if (mDiscoverObject.getUserIsNearby() == 1) {
                helper.updateChatFree(mDiscoverObject.getAccountId(), 2); // NEARBY
            }
            if (helper.getPendingChatObject(mDiscoverObject.getAccountId()) == null) {
                helper.insertPendingChatsObject(mDiscoverObject.getAccountId(), 0);
            }

            // get chatobject
            ChatObject chatObject = helper.getChatObject(chatId);

            // refresh superlikes list and chats list
            AndroidUtilities.runOnUIThread(() -> {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshSuperLikeList);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, chatObject.getAccountId());
            });

            // The badge is cleared because the new chat opens right away.
            mNewChatMessages.setText("");
            mNewChatMessages.setVisibility(View.GONE);

            Intent intent = new Intent(ForwardingLinkProfileSiteActivity.this, ChatActivity.class);
            intent.putExtra("chatObject", chatObject);
            startActivity(intent);
        } else if (selectedOption == 1) { // start game
            FreeActionObject freeAction;
            boolean showCost = true;
            if (Prefs.getBoolean("userSubscriptionActive", false)) {
                showCost = false;
            }
            if (helper.hasUserFreeAction(mDiscoverObject.getAccountId())) {
                freeAction = helper.getUserFreeAction(mDiscoverObject.getAccountId());
                if (freeAction != null && freeAction.getType() == 1) { // has freeplay
                    showCost = false;
                }
            }
            if (showCost) {
                // Games only check that 2 coins exist once the free daily games, default 10, are
                // used up. No counter or coins change here.
                if (Prefs.getInt("userFreeDailyGamesLeft", 10) <= 0) {
                    // check if user has enough credits
                    int userCoins = Prefs.getInt("userCoins", 0);
                    if (userCoins < 2) {
                        showStore();
                        Toast.makeText(getApplicationContext(), R.string.into_toast_not_enough_coins, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }

            dismissDialogFragmentSupport(StartOverviewDialog.TAG);

            Intent intent = new Intent(getApplicationContext(), StartTordActivity.class);
            intent.putExtra("discoverObject", mDiscoverObject);
            intent.putExtra("recipientAccountId", mDiscoverObject.getAccountId());
            intent.putExtra("recipientUsername", mDiscoverObject.getUsername());
            startActivity(intent);
        } else {
            return;
        }

        // Shared slide transition for both options; any other option has already returned.
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    public void showStore() {
        Intent intent = new Intent(this, CreditsActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    /**
     * Pages come from mProfileObjectsNSFW and are inflated on demand. The adapter keeps no state
     * of its own, so a new instance or a setAdapter call reflects the lists as they are.
     */
    private class ProfilePager extends PagerAdapter {

        @Override
        public int getCount() {
            return mProfileObjectsNSFW.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(container.getContext(), R.layout.item_profile_view, null);

            BackupImageView imgProfile = (BackupImageView) ViewUtil.findById(view, R.id.into_profile_image);
            ImageView imgNSFW = (ImageView) ViewUtil.findById(view, R.id.into_nsfw);

            // Rounded corners are 81dp on phones, and 91 and 101dp on tablet options 1 and 2.
            int radius = AndroidUtilities.dp(81);
            if (AndroidUtilities.getTabletOption() == 1) {
                radius = AndroidUtilities.dp(91);
            } else if (AndroidUtilities.getTabletOption() == 2) {
                radius = AndroidUtilities.dp(101);
            }

            imgProfile.setRoundRadius(radius);
            imgProfile.setPivotX(0f);
            imgProfile.setPivotY(0f);
            // Blocked accounts show their pictures at 0.2 alpha.
            imgProfile.setAlpha(helper.isUserBlocked(mDiscoverObject.getAccountId()) ? 0.20f : 1.0f);

            NSFWObject nsfwObject = mProfileObjectsNSFW.get(position);
            Log.d(TAG, "NSFW URL == " + nsfwObject.getProfileUrlNSFW() + " POS == " + position);
            Log.d(TAG, "NSFW NOT == " + nsfwObject.getProfileUrl() + " POS == " + position);

            // alwaysShowNSFW defaults to 1 when unset. With 1, the overlay is hidden and the
            // normal address is used. With 0, a picture flagged 1 shows its NSFW address and the
            // overlay.
            imgNSFW.setVisibility(Prefs.getInt("alwaysShowNSFW", 1) == 1 || nsfwObject.getProfileUrlIsNSFW() != 1 ? View.GONE : View.VISIBLE);

            String profileUrl = Prefs.getInt("alwaysShowNSFW", 1) == 1 ? nsfwObject.getProfileUrl() : (nsfwObject.getProfileUrlIsNSFW() == 1 ? nsfwObject.getProfileUrlNSFW() : nsfwObject.getProfileUrl());
            imgProfile.setImage(
                    profileUrl,
                    null,
                    ContextCompat.getDrawable(getApplicationContext(),
                    R.drawable.into_avatar_placeholder_big)
            );

            // Uses the pager's current page rather than the position captured at inflation.
            // Blocked accounts get the block dialog and covered NSFW pictures get the warning;
            // otherwise the viewer opens on the matching PhotoEntry.
            imgProfile.setOnClickListener(v -> {
                if (helper.isUserBlocked(mDiscoverObject.getAccountId())) {
                    onBlockDialog(mDiscoverObject.getUsername(), mDiscoverObject.getAccountId());
                    return;
                }

                NSFWObject nsfw = mProfileObjectsNSFW.get(mPager.getCurrentItem());
                if (nsfw.getProfileUrlIsNSFW() == 1 && Prefs.getInt("alwaysShowNSFW", 1) == 0) {
                    onNsfwAlert(mPager.getCurrentItem());
                    return;
                }

                WatchMediaViewer.getInstance().openPhotoForSelect(
                        mProfileObjects,
                        mPager.getCurrentItem(),
                        2,
                        provider,
                        ForwardingLinkProfileSiteActivity.this,
                        null,
                        false,
                        false
                );
            });

            container.addView(view);
            return view;
        }

        /**
         * POSITION_NONE makes the pager discard and rebuild every page whenever its data changes.
         */
        @Override
        public int getItemPosition(Object item) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }


    /**
     * Static, with a weak reference, so delayed timeout messages do not keep a closed activity
     * alive. Messages arriving after the activity has been collected are ignored.
     */
    private static class MyHandler extends Handler {

        private final WeakReference mActivity;

        MyHandler(ForwardingLinkProfileSiteActivity activity) {
            mActivity = new WeakReference(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {

            final ForwardingLinkProfileSiteActivity activity = (ForwardingLinkProfileSiteActivity) mActivity.get();

            if (activity != null) {

                switch (msg.what) {
                    // Block timeout: cancels the queued block work by tag and reports a general
                    // failure.
                    case 0 -> {
                        WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("blockUserService");
                        activity.hideProgressBar();
                        Toast.makeText(activity, activity.getString(R.string.into_toast_block_general_failed), Toast.LENGTH_SHORT).show();
                    }
                    // Report timeout: does the same for the report work.
                    case 1 -> {
                        WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("reportUserService");
                        activity.hideProgressBar();
                        Toast.makeText(activity, activity.getString(R.string.into_toast_report_general_failed), Toast.LENGTH_SHORT).show();
                    }

                    // Profile request: answers arrive in the listener. Failures are only logged,
                    // which leaves message 3 to show the error after 30 seconds.
                    case 2 -> {

                        final String username = (String) msg.obj;

                        try {
                            final RequestParams rp = new RequestParams();
                            rp.add("action", "getProfile");
                            rp.add("username", username);
                            rp.add("userKey", Prefs.getString("userKey", null));

                            request.execute(rp, new request.getResponseListener() {
                                @Override
                                public void onFailure(String failureResponse) {
                                    FirebaseCrashlytics.getInstance().log(failureResponse);
                                }

                                @Override
                                public void onSuccess(JSONObject jsonObject) {
                                    try {
                                        if (jsonObject.getInt("success") == 1) {
                                            // success 1 cancels the load timeout; any other value
                                            // leaves it to fire.
                                            removeMessages(3);

                                            final int accountId = jsonObject.getInt("accountId");

                                            final String username = jsonObject.getString("username");

                                            final String previewUserAvatar;
                                            final String mediumUserAvatar;
                                            final String normalUserAvatar;
                                            final String blurredUserAvatar;
                                            final String nsfwUserAvatar;
                                            final int isNSFW;

                                            // Fixed suffixes turn the picture key into small,
                                            // medium, blurred and full image addresses, plus an
                                            // NSFW address only when the picture is flagged 1. An
                                            // empty key leaves all of them empty and the flag 0.
                                            final String userAvatar = jsonObject.getString("userProfilePicture");

                                            if (!TextUtils.isEmpty(userAvatar)) {
                                                previewUserAvatar = "https://cdn.example/file/avatars/" + userAvatar + "_small.jpg";
                                                mediumUserAvatar = "https://cdn.example/file/avatars/" + userAvatar + "_medium.jpg";
                                                blurredUserAvatar = "https://cdn.example/file/avatars/" + userAvatar + "_blurred.jpg";
                                                isNSFW = jsonObject.getInt("userProfilePictureIsNSFW");

                                                if (isNSFW == 1) {
                                                    nsfwUserAvatar = "https://cdn.example/file/avatars/" + userAvatar + "_nsfw.jpg";
                                                } else {
                                                    nsfwUserAvatar = "";

                                                }

                                                normalUserAvatar = "https://cdn.example/file/avatars/" + userAvatar + ".jpg";
                                            } else {
                                                // No Pic exists.
                                                previewUserAvatar = "";
                                                mediumUserAvatar = "";
                                                normalUserAvatar = "";
                                                blurredUserAvatar = "";
                                                nsfwUserAvatar = "";
                                                isNSFW = 0;

                                            }

                                            final String infoCountry = jsonObject.getString("infoCountry");

                                            final String extra1Photo;
                                            final String mediumextra1Photo;
                                            final String normalextra1Photo;
                                            final String nsfwextra1Photo;
                                            final int isNSFWextra1Photo;

                                            // Extras differ from the main picture. A missing key
                                            // gives null everywhere, and an empty one keeps the
                                            // empty string as the normal address. initExtraData's
                                            // empty check skips both.
                                            if (jsonObject.has("userProfilePictureExtra1")) {
                                                extra1Photo = jsonObject.getString("userProfilePictureExtra1");
                                                if (!TextUtils.isEmpty(extra1Photo)) {
                                                    Log.d(TAG, jsonObject + " not empty userProfilePictureExtra1");
                                                    mediumextra1Photo = "https://cdn.example/file/avatars/" + extra1Photo + "_medium.jpg";
                                                    isNSFWextra1Photo = jsonObject.getInt("userProfilePictureExtra1IsNSFW");
                                                    if (isNSFWextra1Photo == 1) {
                                                        nsfwextra1Photo = "https://cdn.example/file/avatars/" + extra1Photo + "_nsfw.jpg";
                                                    } else {
                                                        nsfwextra1Photo = null;

                                                    }

                                                    normalextra1Photo = "https://cdn.example/file/avatars/" + extra1Photo + ".jpg";
                                                } else {
                                                    mediumextra1Photo = null;
                                                    normalextra1Photo = extra1Photo;
                                                    nsfwextra1Photo = null;
                                                    isNSFWextra1Photo = 0;

                                                }
                                            } else {
                                                extra1Photo = null;
                                                mediumextra1Photo = null;
                                                normalextra1Photo = null;
                                                nsfwextra1Photo = null;
                                                isNSFWextra1Photo = 0;

                                            }

                                            final String extra2Photo;
                                            final String mediumextra2Photo;
                                            final String normalextra2Photo;
                                            final String nsfwextra2Photo;
                                            final int isNSFWextra2Photo;

                                            if (jsonObject.has("userProfilePictureExtra2")) {
                                                extra2Photo = jsonObject.getString("userProfilePictureExtra2");
                                                if (!TextUtils.isEmpty(extra2Photo)) {
                                                    mediumextra2Photo = "https://cdn.example/file/avatars/" + extra2Photo + "_medium.jpg";
                                                    isNSFWextra2Photo = jsonObject.getInt("userProfilePictureExtra2IsNSFW");

                                                    if (isNSFWextra2Photo == 1) {
                                                        nsfwextra2Photo = "https://cdn.example/file/avatars/" + extra2Photo + "_nsfw.jpg";
                                                    } else {
                                                        nsfwextra2Photo = null;

                                                    }

                                                    normalextra2Photo = "https://cdn.example/file/avatars/" + extra2Photo + ".jpg";
                                                } else {
                                                    mediumextra2Photo = null;
                                                    normalextra2Photo = extra2Photo;
                                                    nsfwextra2Photo = null;
                                                    isNSFWextra2Photo = 0;

                                                }
                                            } else {
                                                extra2Photo = null;
                                                mediumextra2Photo = null;
                                                normalextra2Photo = null;
                                                nsfwextra2Photo = null;
                                                isNSFWextra2Photo = 0;

                                            }

                                            final String extra3Photo;
                                            final String mediumextra3Photo;
                                            final String normalextra3Photo;
                                            final String nsfwextra3Photo;
                                            final int isNSFWextra3Photo;

                                            if (jsonObject.has("userProfilePictureExtra3")) {
                                                extra3Photo = jsonObject.getString("userProfilePictureExtra3");
                                                if (!TextUtils.isEmpty(extra3Photo)) {
                                                    mediumextra3Photo = "https://cdn.example/file/avatars/" + extra3Photo + "_medium.jpg";
                                                    isNSFWextra3Photo = jsonObject.getInt("userProfilePictureExtra3IsNSFW");

                                                    if (isNSFWextra3Photo == 1) {
                                                        nsfwextra3Photo = "https://cdn.example/file/avatars/" + extra3Photo + "_nsfw.jpg";
                                                    } else {
                                                        nsfwextra3Photo = null;

                                                    }

                                                    normalextra3Photo = "https://cdn.example/file/avatars/" + extra3Photo + ".jpg";
                                                } else {
                                                    mediumextra3Photo = null;
                                                    normalextra3Photo = extra3Photo;
                                                    nsfwextra3Photo = null;
                                                    isNSFWextra3Photo = 0;

                                                }
                                            } else {
                                                extra3Photo = null;
                                                mediumextra3Photo = null;
                                                normalextra3Photo = null;
                                                nsfwextra3Photo = null;
                                                isNSFWextra3Photo = 0;

                                            }

                                            final String infoWork = jsonObject.getString("infoWork");
                                            final int type = jsonObject.getInt("userProfileType");
                                            final int isOnline = jsonObject.getInt("online");
                                            final int age = jsonObject.getInt("userAge");
                                            final int sex = jsonObject.getInt("userGender");

                                            final int bodyType = jsonObject.getInt("infoBodyType");
                                            final int bodyHeight = jsonObject.getInt("infoBodyHeight");
                                            final int personality = jsonObject.getInt("infoPersonality");

                                            final int sexuality = jsonObject.getInt("infoSexuality");
                                            final int relationship = jsonObject.getInt("infoRelationship");

                                            final int isVerified = jsonObject.getInt("userProfileVerified");
                                            final int showAge = jsonObject.getInt("infoShowAge");
                                            final int receiveChats = jsonObject.getInt("preferenceReceiveChats");

                                            final int receiveDares = jsonObject.getInt("preferenceReceiveDares");
                                            // Not part of this response, so fixed at 0.
                                            final int boostActive = 0;
                                            final int iterType = 0;
                                            final int page = 0;
                                            final int lastActive = jsonObject.getInt("timeLastActive");
                                            final int minAge = jsonObject.getInt("preferenceMinimumAge");
                                            final int maxAge = jsonObject.getInt("preferenceMaximumAge");
                                            final int dailyChatsLimit = jsonObject.getInt("dailyChatsLimit");
                                            final int dailyChats = jsonObject.getInt("dailyChats");
                                            final int dailyTordLimit = jsonObject.getInt("dailyTordLimit");
                                            final int dailyTord = jsonObject.getInt("dailyTord");
                                            final String showGenders = jsonObject.getString("preferenceShowGenders");
                                            final String showPersonalities = jsonObject.getString("preferenceShowPersonalities");
                                            final int userTordReputation = jsonObject.getInt("tordReputation");
                                            final int tordActivityStatus = jsonObject.getInt("tordActivityStatus");
                                            final int showCountry = jsonObject.getInt("infoShowCountry");


                                            final int paidChatDuration = jsonObject.getInt("userPaidChatDuration");
                                            // Paid prices come as doubles and are stored as floats
                                            // by way of BigDecimal.
                                            final float paidChat = BigDecimal.valueOf(jsonObject.getDouble("userPaidChat")).floatValue();
                                            final float paidTord = BigDecimal.valueOf(jsonObject.getDouble("userPaidTord")).floatValue();
                                            final float paidMedia = BigDecimal.valueOf(jsonObject.getDouble("userPaidMedia")).floatValue();
                                            final int paidRepPoints = jsonObject.getInt("userPaidReputation");

                                            final String userLimits = jsonObject.getString("userLimits");
                                            final String userLikes = jsonObject.getString("userLikes");
                                            // Written straight onto the activity so
                                            // checkDailyChatsLimits can read it.
                                            activity.mHasChatWithYou = jsonObject.getBoolean("hasChatWithYou");

                                            Log.d(TAG, "online in search == " + isOnline);

                                            final int platformGoal = jsonObject.getInt("platformGoal");


                                            activity.mDiscoverObject = new DiscoverObject(accountId, username, type, normalUserAvatar, previewUserAvatar, mediumUserAvatar, blurredUserAvatar, nsfwUserAvatar, isNSFW, normalextra1Photo, mediumextra1Photo, nsfwextra1Photo, isNSFWextra1Photo, normalextra2Photo, mediumextra2Photo, nsfwextra2Photo, isNSFWextra2Photo, normalextra3Photo, mediumextra3Photo, nsfwextra3Photo, isNSFWextra3Photo, sex, sexuality, personality, bodyType, infoCountry, age, isVerified, showAge, bodyHeight, receiveChats, receiveDares, relationship, infoWork, "", boostActive, iterType, page, isOnline, showGenders, showPersonalities, lastActive, minAge, maxAge, dailyChatsLimit, dailyChats, dailyTordLimit, dailyTord, userTordReputation, tordActivityStatus, showCountry, paidChatDuration, paidChat, paidTord, paidMedia, paidRepPoints, 0);

                                            activity.helper.insertViewsObject(activity.mDiscoverObject.getAccountId());

                                            // These three values are not constructor arguments, so
                                            // they are set before initExtraData reads them.
                                            activity.mDiscoverObject.setPlatformGoal(platformGoal);
                                            activity.mDiscoverObject.setUserLimits(userLimits);
                                            activity.mDiscoverObject.setUserLikes(userLikes);

                                            activity.initExtraData();
                                        }

                                    } catch (JSONException e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                    }
                                }

                            });


                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                    // Load timeout: shows the generic error with try again, which retries through
                    // onRetry.
                    case 3 -> activity.onError(activity.getString(R.string.into_layout_msg_error), activity.getString(R.string.into_btn_try_again));

                }
            }
        }
    }
}
