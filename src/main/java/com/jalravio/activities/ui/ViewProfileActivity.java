/*
 * Shows another account's profile from a DiscoverObject and lets the viewer start a chat, send a
 * dare, super-like, favorite, block or report that account. onCreate binds the views, then
 * initData renders the passed object, registers NotificationCenter observers and asks MyHandler to
 * fetch a fresh copy from the server; each copy is drawn by initExtraData. Whether the chat and
 * dare buttons look usable comes from two layers: first the viewer's own receive settings in
 * Prefs, then the other account's receive settings, and finally that account's daily limits. The
 * click handlers run the same checks again with toasts before acting. Background work is queued
 * through WorkLauncher, results come back as notifications handled in didReceivedNotification, and
 * delayed MyHandler messages act as 30-second timeouts for block and report requests.
 */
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
import android.util.Log;
import android.view.Gravity;
import com.jalravio.media.imageloader.MediaController;
import com.jalravio.objects.ChatObject;
import com.jalravio.objects.NSFWObject;
import com.jalravio.utils.views.viewpager.FadeOutTransformation;
import java.util.List;
import android.content.Context;
import android.view.Window;
import com.jalravio.app.DareApp;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.likebutton.OnLikeListener;
import java.util.Locale;
import android.annotation.SuppressLint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.appcompat.app.AlertDialog;
import com.jalravio.utils.ViewUtil;
import android.graphics.Color;
import android.os.Build;
import android.os.Message;
import android.os.VibrationEffect;
import android.widget.Button;
import androidx.appcompat.widget.AppCompatImageButton;
import com.jalravio.activities.login.LoginActivity;
import com.jalravio.activities.register.LaunchActivity;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.views.tagview.TagContainerLayout;
import java.util.Collections;
import android.content.DialogInterface;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintSet;
import android.widget.CheckBox;
import com.jalravio.media.imageloader.UserConfig;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.work.WorkManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.objects.FreeActionObject;
import com.jalravio.server.request;
import com.loopj.android.http.RequestParams;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The implemented callbacks are how the report, powers, start-overview and match dialogs hand
 * their outcome back to this screen; each one lands in an overridden method further down, and the
 * notification delegate receives the events registered in initData.
 */
public class ViewProfileActivity extends BaseSupportActivity implements NotificationCenter.NotificationCenterDelegate,
        ReportDialog.OnCompleteListener,
        PowersDialog.OnCompleteListener, StartOverviewDialog.onStartCompleteListener,
        CardsMatchDialog.OnCompleteListener{

    //Tag
    public static final String TAG = ViewProfileActivity.class.getSimpleName();

    /**
     * Pager source with one NSFWObject per picture: the main picture first, then each non-empty
     * extra in the order 1, 2, 3. It is rebuilt in step with mProfileObjects, so the same index
     * refers to the same picture in both lists, and the pager's current item can be passed
     * straight to the photo viewer.
     */
    private final ArrayList<Object> mProfileObjectsNSFW = new ArrayList<>();

    /**
     * PhotoEntry list given to the full-screen photo viewer. It holds the normal URLs only and is
     * built in the same order as mProfileObjectsNSFW, so the viewer opens on the picture the pager
     * is showing.
     */
    private final ArrayList<Object> mProfileObjects = new ArrayList<>();

    /**
     * Created once in initProgressDialog and shared by every block and report flow; only its
     * message text changes between uses, and it is not cancelable, so it stays until
     * hideProgressBar runs.
     */
    private ProgressDialog mProgressDialog;

    private ViewPager mPager;
    /**
     * Adapter created on the first render and again when the NSFW warning is accepted; later
     * refreshes keep it and only call notifyDataSetChanged.
     */
    private ProfilePager mProfilePager;
    private CirclePageIndicatorProfile mIndicator;

    /**
     * Made visible only when initExtraData finds at least one detail for the expandable panel.
     */
    private AppCompatImageView mHeaderIndicator;

    /**
     * Receives the connectivity result for a paid report started in onReportPaid.
     */
    private Handler mNetworkHandler1;

    /**
     * Receives the connectivity result for a media report started in onReportMedia.
     */
    private Handler mNetworkHandler2;

    /**
     * Receives the connectivity result for a general report started in onReportGeneral.
     */
    private Handler mNetworkHandler3;

    private Handler mNetworkHandler4;

    /**
     * Receives the connectivity result for a block or unblock started from the extra bottom sheet.
     */
    private Handler mNetworkHandler5;

    /**
     * Receives the connectivity result for a block or unblock confirmed in onBlockDialog.
     */
    private Handler mNetworkHandler6;

    /**
     * Kept after showRegisterDialog so that a localUserKeyChanged notification can dismiss the
     * sheet once the viewer's key changes.
     */
    private BottomSheet mRegisterSheet;

    /**
     * Profile on screen. It comes from the intent or saved state, is replaced by the server copy
     * in MyHandler and by localUpdateProfileInformationDiscover notifications for the same
     * account, and is saved again in onSaveInstanceState.
     */
    private DiscoverObject mDiscoverObject;

    private Vibrator mVibrator;

    /**
     * Unread-message badge on the chat button; it shows at most "9+" and is hidden once no push
     * objects remain for the chat.
     */
    private TextView mNewChatMessages;

    /**
     * The chat button and its label are always dimmed or restored as a pair: alpha 0.6 marks the
     * action unavailable and 1 marks it available.
     */
    private View mChatBtn;
    private TextView mChatText;

    private View mDareBtn;
    private TextView mDareText;

    /**
     * MyHandler instance; message what 0 is the block timeout, 1 the report timeout and 2 the
     * profile fetch by username.
     */
    private Handler mHandler;

    /**
     * True when the server reports an existing chat with the viewer; together with a local chat
     * row it keeps the chat button usable after the other account's daily chat limit is reached.
     */
    private boolean mHasChatWithYou;

    private ImageButton mExtra;

    /**
     * Panel holding the profile details. It starts disabled on every render, is enabled only when
     * a detail exists, and is disabled again while the account is blocked or deleted.
     */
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
    /**
     * The limit checks show child 0 while the dare spots are displayed; showReputation fixes child
     * 1 when messages should not flip.
     */
    private ViewFlipper mTextFlipper;
    private TextView mSpotsChatsLeft;
    private TextView mSpotsDaresLeft;

    /**
     * Read once in onCreate from preferenceTextSizeLarge and used to pick large layouts and
     * progress styles; several dialogs read the preference again directly instead of using this
     * field.
     */
    private boolean mFontSizeLarge;

    private LikeButton mSuperLike;
    private AdView mAdView;

    /**
     * Ads load only when there is no active subscription and both ad approval flags are set;
     * otherwise the view is hidden and never loaded. onPause, onResume and onDestroy test the same
     * three flags before touching mAdView, so an unloaded view is never paused, resumed or
     * destroyed.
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

    /**
     * Applies the other account's daily chat limit to the chat button and returns whether a chat
     * may start. Setting 0 means no limit. Otherwise the setting indexes the table below; for
     * example setting 2 gives a limit of 5, and with 3 chats used the label reads two spots left.
     * At or above the limit the button stays usable when a local chat exists or mHasChatWithYou is
     * set; otherwise it is dimmed with the zero-spots label. Settings outside 0 to 7 exceed the
     * table and throw ArrayIndexOutOfBoundsException.
     */
    private boolean checkDailyChatsLimits(String username, int startSettingChatBtn, int dailyChatsCount, boolean showToast){
        // Capitalizes the first letter for the toast text; the username must be non-empty for
        // substring(0, 1).
        username = username.substring(0, 1).toUpperCase() + username.substring(1);
        if(startSettingChatBtn == 0){
            setAlphaValues(mChatBtn, mChatText, 1.0f);
            return true;
        } else {
            // daily limits indexed by the chat button setting
            Integer[] arrayOfChats = {0, 3, 5, 10, 25, 50, 75, 100};
            // Negative when more chats were used than allowed; that case takes the limit branch,
            // so the value is only displayed when it is positive.
            int spotsLeftChats =  arrayOfChats[startSettingChatBtn] - dailyChatsCount;
            if(dailyChatsCount >= (arrayOfChats[startSettingChatBtn])) {
                // An existing local chat, or a chat the other side already has with the viewer, is
                // exempt from the limit so the conversation can continue.
                if(helper.getChatObjectByAccountId(mDiscoverObject.getAccountId()) == null && !mHasChatWithYou) {
                    setAlphaValues(mChatBtn, mChatText, 0.6f);
                    mSpotsChatsLeft.setText(getString(R.string.into_spots_left_0));
                    mSpotsChatsLeft.setVisibility(View.VISIBLE);
                    if(showToast) {
                        showDailyChatLimitToast(username);
                        return false;
                    }
                } else {
                    setAlphaValues(mChatBtn, mChatText, 1f);
                    // Switches the label to the continue-chat text when the local chat row exists,
                    // and hides the unread badge if no push objects are stored.
                    updateButtonText();
                    mSpotsChatsLeft.setVisibility(View.GONE);
                    return true;
                }
            } else {
                setAlphaValues(mChatBtn, mChatText, 1f);
                setSpotsLeftText(mSpotsChatsLeft, spotsLeftChats);
                mSpotsChatsLeft.setVisibility(View.VISIBLE);
            }
            // Also reached on the limit branch when showToast is false, so only the click path,
            // which passes true, ever gets false back.
            return true;
        }
    }

    /**
     * Dare counterpart of checkDailyChatsLimits using the same table, but with no exemption for
     * existing chats; it also drives the reputation panel and the text flipper. At the limit the
     * thumb panel is hidden and the flipper shows child 0 with the zero-spots text; below it the
     * spots text is set, the panel is shown and messages flip. Example: setting 1 gives a limit of
     * 3, so 3 dares used reaches it and 1 used shows two spots left.
     */
    private boolean checkDailyTordLimits(String username, int startSettingTordBtn, int dailyTordsCount, boolean showToast) {
        username = username.substring(0, 1).toUpperCase() + username.substring(1);
        // Setting 0 means unlimited: full alpha, and the reputation panel is shown with the
        // flipper stopped on child 1.
        if (startSettingTordBtn == 0) {
            setAlphaValues(mDareBtn, mDareText, 1f);
            showReputation(true, false);
            return true;
        } else {
            // daily limits indexed by the dare button setting
            Integer[] arrayOfDares = {0, 3, 5, 10, 25, 50, 75, 100};
            int spotsLeftDares = arrayOfDares[startSettingTordBtn] - dailyTordsCount;
            if (dailyTordsCount >= (arrayOfDares[startSettingTordBtn])) {
                setAlphaValues(mDareBtn, mDareText, 0.6f);
                mSpotsDaresLeft.setText(getString(R.string.into_spots_left_0));
                mTextFlipper.setVisibility(View.VISIBLE);
                mTextFlipper.setDisplayedChild(0);
                showReputation(false, true);
                if (showToast) {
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
     * Checks the viewer's own profile against the other account's filter in three steps: gender
     * list, personality list, then inclusive age range. The first failing step dims the button for
     * mode and shows its message; a missing list or the string "null" counts as a failure.
     * Example: genders "1,2" with viewer gender 2, personalities "0,3" with viewer personality 3,
     * range 18 to 30 with viewer age 30 — every step passes and the button goes to full alpha.
     */
    private boolean checkOnlyPreferredFilter(String username, String preferenceShowGenders, String preferenceShowPersonalities, int minAge, int maxAge, boolean showToast, int mode){

        // The viewer's own values are read from Prefs and default to 0 when unset.
        int userGender = Prefs.getInt("userGender", 0);
        int userPersonality = Prefs.getInt("infoPersonality", 0);
        int userAge = Prefs.getInt("userAge", 0);

        if(!TextUtils.isEmpty(preferenceShowGenders) && !preferenceShowGenders.equals("null")) {
            boolean hasGender =  checkPreference(preferenceShowGenders, userGender);
                if (hasGender){
                    // An empty personality list fails even after a gender match, giving the
                    // personality message rather than the gender one.
                    if(!TextUtils.isEmpty(preferenceShowPersonalities) && !preferenceShowPersonalities.equals("null")) {
                        boolean hasPersonality =  checkPreference(preferenceShowPersonalities, userPersonality);
                            if (hasPersonality){
                                if(userAge >= minAge && userAge <= maxAge) {
                                    setAlphaValues(mode, 1f);
                                    return true;
                                } else {
                                    setAlphaValues(mode, 0.6f);
                                    showMessage(username, mode, R.string.into_toast_receiving_age_range_chat_only,
                                            R.string.into_toast_receiving_age_range_dares_only,
                                            R.string.into_toast_receiving_age_range_chat_no_like_only, showToast);
                                }
                            } else {
                                setAlphaValues(mode, 0.6f);
                                showMessage(username, mode, R.string.into_toast_receiving_personality_chat_only,
                                        R.string.into_toast_receiving_personality_dares_only,
                                        R.string.into_toast_receiving_personality_chat_no_like_only, showToast);
                            }
                    } else {
                        setAlphaValues(mode, 0.6f);
                        showMessage(username, mode, R.string.into_toast_receiving_personality_chat_only,
                                R.string.into_toast_receiving_personality_dares_only,
                                R.string.into_toast_receiving_personality_chat_no_like_only, showToast);
                    }
                } else {
                    setAlphaValues(mode, 0.6f);
                    showMessage(username, mode, R.string.into_toast_receiving_genders_chat_only,
                            R.string.into_toast_receiving_genders_dares_only,
                            R.string.into_toast_receiving_genders_chat_no_like_only, showToast);
                }
        } else {
            setAlphaValues(mode, 0.6f);
            showMessage(username, mode, R.string.into_toast_receiving_genders_chat_only,
                    R.string.into_toast_receiving_genders_dares_only,
                    R.string.into_toast_receiving_genders_chat_no_like_only, showToast);
        }
        return false;
    }

    /**
     * Mirror of checkOnlyPreferredFilter: the viewer's own preferences from Prefs are tested
     * against the other account's gender, personality and age, in that order. Mode 1 targets the
     * chat button, 2 the dare button, and any other mode changes no alpha and only picks the third
     * message variant. True means the viewer's settings allow contact with this account.
     */
    private boolean checkOnlyPreferredFilterYourSide(String username, int userGender, int personality, int age, boolean showToast, int mode){

        // The default lists apply when the viewer never saved a preference; both age bounds
        // default to 0, and the range test is inclusive at both ends.
        String preferenceShowGenders = Prefs.getString("preferenceShowGenders", "1,2,3,4,5,6");
        String preferenceShowPersonalities = Prefs.getString("preferenceShowPersonalities", "0,1,2,3,4");
        int preferenceMinimumAge = Prefs.getInt("preferenceMinimumAge", 0);
        int preferenceMaximumAge = Prefs.getInt("preferenceMaximumAge", 0);

        // Uses the null-safe overload, so an empty or "null" list simply fails the check instead
        // of throwing.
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
                                    R.string.into_toast_receiving_age_range_your_side_chat_no_like_only, showToast);
                        }
                    } else {
                        setAlphaValues(mode, 0.6f);
                        showMessage(username, mode, R.string.into_toast_receiving_personality_your_side_chat_only,
                                R.string.into_toast_receiving_personality_your_side_dares_only,
                                R.string.into_toast_receiving_personality_your_side_chat_no_like_only, showToast);
                    }
            } else {
                setAlphaValues(mode, 0.6f);
                showMessage(username, mode, R.string.into_toast_receiving_genders_your_side_chat_only,
                        R.string.into_toast_receiving_genders_your_side_dares_only,
                        R.string.into_toast_receiving_genders_your_side_chat_no_like_only, showToast);
            }

        return false;
    }

    /**
     * Gender-only check used when the other account's setting is 3: true when the viewer's gender
     * appears in that account's comma list. It sets alpha directly rather than through
     * setAlphaValues, and the message is built only when showToast is set. Example: list "1,3"
     * with viewer gender 3 passes and restores full alpha; the same list with gender 2 dims the
     * button.
     */
    private boolean checkOnlyPreferredGender(String username, String preferenceShowGenders, boolean showToast, int mode){

        int userGender = Prefs.getInt("userGender", 0);

        if(!TextUtils.isEmpty(preferenceShowGenders) && !preferenceShowGenders.equals("null")) {
            String[] array = preferenceShowGenders.split(",");
            boolean hasGender = false;
            for (String s : array) {
                // Each entry must be a plain integer; spaces or other text make parseInt throw
                // NumberFormatException.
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

                if(showToast){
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
            // An empty or "null" list is treated the same as a gender that is not listed.
            if(mode == 1){
                mChatBtn.setAlpha(0.6f);
                mChatText.setAlpha(0.6f);
            } else if(mode == 2) {
                mDareBtn.setAlpha(0.6f);
                mDareText.setAlpha(0.6f);
            }
            if(showToast){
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
     * Own-side gender check used when the viewer's receive setting is 3: the other account's
     * gender must be in the viewer's preferenceShowGenders list, which defaults to "1,2,3,4,5,6"
     * when never saved. Mode and toast handling follow checkOnlyPreferredGender, with the
     * your-side message resources.
     */
    private boolean checkOnlyPreferredGenderYourSide(String username, int userGender, boolean showToast, int mode){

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
                if(showToast){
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
            if(showToast){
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
     * Null-safe membership test: returns false for an empty or "null" list, otherwise scans the
     * comma-separated integers and stops at the first match. Example: value 4 in "1,4,6" returns
     * true at the second entry; value 5 returns false after all three.
     */
    private boolean checkPreference(int value, String preferenceList) {
        if (!TextUtils.isEmpty(preferenceList) && !preferenceList.equals("null")) {
            String[] preferences = preferenceList.split(",");
            for (String preference : preferences) {
                int entry = Integer.parseInt(preference);
                if (entry == value) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same test with the arguments swapped and no empty check, so callers must check the list
     * first; an empty string splits into one empty entry, on which parseInt throws.
     */
    private boolean checkPreference(String preferenceList, int value) {

        String[] preferences = preferenceList.split(",");
        for (String preference : preferences) {
            int entry = Integer.parseInt(preference);
            if (entry == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the line under the name: the gender label in bold, colored by gender code, then two
     * spaces and the age in the info-text color. The age part is added only when both remaining
     * (the age is passed here) and totalAccounts (showAge is passed here) are non-zero, so a
     * hidden or missing age leaves just the label.
     */
    private CharSequence getSubTitle(int vibeNumber, String title, int remaining, int totalAccounts){
        SpannableBuilder builder = new SpannableBuilder(getApplicationContext());

        // Size used on tablets: 16 with large text, 15 otherwise.
        int normalSpSize =  15;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false))
            normalSpSize =  16;
        else
            normalSpSize =  15;

        // Phones use 12 dp, or 13 with large text; tablet options 1 and 2 replace it with the
        // tablet value above. Example: large text on a tablet gives dp(16).
        int normalSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 13 : 12);
        if (AndroidUtilities.getTabletOption() == 1)
            normalSize = AndroidUtilities.dp(normalSpSize);
        if (AndroidUtilities.getTabletOption() == 2)
            normalSize = AndroidUtilities.dp(normalSpSize);

        SpannableBuilder.Style styleBuilder = builder.createStyle();
        // Codes 2 and 4 take the _w color, 5 and 6 the info-text color, and every other code the
        // _m color.
        styleBuilder.setDpSize(normalSize).setFont("fonts/Poppins-Bold.ttf").setColor(
                ContextCompat.getColor(getApplicationContext(), vibeNumber == 2 || vibeNumber == 4 ? R.color.into_destroy_info_gender_w :
                vibeNumber == 5 || vibeNumber == 6 ? R.color.into_destroy_info_text : R.color.into_destroy_info_gender_m)).apply();
        builder.append(title);

        // Clearing the style keeps the separator spaces and the age from inheriting the label's
        // color.
        builder.clearStyle();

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
     * Posted to the UI thread so it can be called from network handlers and notifications alike;
     * the null check covers any call before initProgressDialog has run.
     */
    private void hideProgressBar() {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null)
                mProgressDialog.dismiss();
        });
    }

    /**
     * Gives the extra-menu button a circular 56 dp selector background built from the transparent
     * and fashion_black_15 colors.
     */
    private void initDrawables() {
        Drawable back = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(56),
                ContextCompat.getColor(this, R.color.transparent),
                ContextCompat.getColor(this, R.color.fashion_black_15));
        mExtra.setBackground(back);
    }

    /**
     * Loads the profile, starts rendering and registers observers. With no profile object the
     * activity shows a toast and finishes after 2 seconds. Otherwise it renders the passed object
     * at once, queues MyHandler message 2 to fetch the latest copy by username, records the view
     * in SqlHelper and subscribes to the notifications handled in didReceivedNotification;
     * onDestroy removes the same set.
     */
    private void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mDiscoverObject = savedInstanceState.getParcelable("discoverObject");
            mHasChatWithYou = savedInstanceState.getBoolean("hasChatWithYou");
        } else {
            Intent intent = getIntent();
            if(intent == null){
                Toast.makeText(this, R.string.into_layout_register_error_intent_null, Toast.LENGTH_SHORT).show();
                AndroidUtilities.runOnUIThread(this::finish, 2000);
                return;
            }
        }
        // The intent extra is read after a restore too, so whenever the intent still carries an
        // object it replaces the saved one.
        Intent intent = getIntent();
        if(intent != null){
            mDiscoverObject = intent.getParcelableExtra("discoverObject");
        }

        if (mDiscoverObject == null) {
            Toast.makeText(this, R.string.into_layout_register_error_intent_null, Toast.LENGTH_SHORT).show();
            AndroidUtilities.runOnUIThread(this::finish, 2000);
            return;
        }

        // Created before initExtraData and before the fetch message, so timeout and profile
        // messages always have a target.
        mHandler = new MyHandler(this);
        initExtraData(false);
        // The reply replaces mDiscoverObject and renders it with initExtraData(true); failures
        // leave the passed object on screen.
        mHandler.obtainMessage(2, mDiscoverObject.getUsername()).sendToTarget();
        SqlHelper.getInstance(this).insertViewsObject(mDiscoverObject.getAccountId());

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
     * Minimal viewer callback: canScrollAway is the only method that returns true, and every other
     * method returns null, false or 0 or does nothing, so the viewer gets no placement animation,
     * selection or send actions.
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
     * Shared counter for PhotoEntry ids: each picture takes the current value and then decrements
     * it, so ids stay negative and distinct across refreshes and across instances of this class.
     */
    public static int lastImageId = -1;

    /**
     * Renders mDiscoverObject into the views. With needRefresh false (first render) it creates the
     * pager and attaches the header, expand and collapse listeners; with true (server reply or
     * update notification) it only notifies the existing adapter and returns before the listeners,
     * so they are never added twice. It also sets the chat and dare buttons from both sides'
     * settings and the daily limits, and dims every action for blocked or deleted accounts.
     */
    private void initExtraData(boolean needRefresh) {

        // Profile type 0 uses the plain dare label; any other type uses the paid label.
        mDareText.setText(getString(Prefs.getInt("userProfileType", 0) == 0 ? R.string.into_btn_start_dare : R.string.into_btn_start_dare_paid));
        updateButtonText();

        // Online codes 1 and 2 each choose their own status drawable and every other code the
        // offline one; the icon is made visible in all three cases.
        if (mDiscoverObject.getOnline() == 1) {
            mStatusIcon.setVisibility(View.VISIBLE);
            mStatusIcon.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_status_online_2));
        } else if (mDiscoverObject.getOnline() == 2) {
            mStatusIcon.setVisibility(View.VISIBLE);
            mStatusIcon.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_status_recently_2));
        } else {
            mStatusIcon.setVisibility(View.VISIBLE);
            mStatusIcon.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_status_offline_2));
        }
        mStatusText.setVisibility(View.VISIBLE);
        // The status text always shows the time since last activity, whatever the online code.
        mStatusText.setText(getString(R.string.into_status_offline, AndroidUtilities.getProfileTimeAgo(mDiscoverObject.getTimeLastActive())));

        // Both lists are cleared first so a refresh never stacks duplicate pages.
        if (mProfileObjectsNSFW.size() > 0) {
            mProfileObjectsNSFW.clear();
        }

        if (mProfileObjects.size() > 0) {
            mProfileObjects.clear();
        }

        // Add to the profile picture array
        mProfileObjectsNSFW.add(new NSFWObject(mDiscoverObject.getProfilePicture(), mDiscoverObject.getProfilePictureNSFW(), mDiscoverObject.getProfilePictureIsNSFW()));
        // The main picture is added unconditionally, even when its URL is empty, so the pager
        // always has at least one page.
        mProfileObjects.add(new MediaController.PhotoEntry(0, lastImageId--, 0, mDiscoverObject.getProfilePicture(), 0, false));

        String image1 = mDiscoverObject.getUserProfilePictureExtra1();
        String image2 = mDiscoverObject.getUserProfilePictureExtra2();
        String image3 = mDiscoverObject.getUserProfilePictureExtra3();

        // Empty extras are skipped. Example: extras 1 and 3 set and 2 empty give three entries in
        // the order main, extra 1, extra 3.
        if (!TextUtils.isEmpty(image1)) {
            mProfileObjectsNSFW.add(new NSFWObject(image1, mDiscoverObject.getUserProfilePictureExtra1NSFW(), mDiscoverObject.getUserProfilePictureExtra1IsNSFW()));
            mProfileObjects.add(new MediaController.PhotoEntry(0, lastImageId--, 0, image1, 0, false));
        }

        if (!TextUtils.isEmpty(image2)) {
            mProfileObjectsNSFW.add(new NSFWObject(image2, mDiscoverObject.getUserProfilePictureExtra2NSFW(), mDiscoverObject.getUserProfilePictureExtra2IsNSFW()));
            mProfileObjects.add(new MediaController.PhotoEntry(0, lastImageId--, 0, image2, 0, false));
        }

        if (!TextUtils.isEmpty(image3)) {
            mProfileObjectsNSFW.add(new NSFWObject(image3, mDiscoverObject.getUserProfilePictureExtra3NSFW(), mDiscoverObject.getUserProfilePictureExtra3IsNSFW()));
            mProfileObjects.add(new MediaController.PhotoEntry(0, lastImageId--, 0, image3, 0, false));
        }

        // Starts disabled on every render; it is enabled further down only when a detail exists.
        mProfileExpand.setEnabled(false);

        if (!needRefresh) {
            mProfilePager = new ProfilePager();
            mPager.setAdapter(mProfilePager);
            mPager.setPageMargin(0);
            // Keeps up to 3 pages on each side alive, which covers all four possible pictures at
            // once.
            mPager.setOffscreenPageLimit(3);
            mPager.setPageTransformer(false, new FadeOutTransformation());
            mIndicator.setViewPager(mPager);
        } else {
            // POSITION_NONE in ProfilePager makes this recreate every page from the rebuilt lists.
            if (mProfilePager != null) {
                mProfilePager.notifyDataSetChanged();
            }
        }
        mIndicator.setStrokeWidth(0);

        // One picture needs no page dots. The indicator is only hidden here, never shown again on
        // a later refresh.
        if (mProfileObjectsNSFW.size() <= 1) {
            mIndicator.setVisibility(View.GONE);
        }

        String countryCode = mDiscoverObject.getCountry();

        // With an empty country code the flag and holder keep whatever visibility they had.
        if (!TextUtils.isEmpty(countryCode)) {
            if (mDiscoverObject.getShowCountry() == 1) {
                mFlagView.setCountryCode(countryCode);
                mFlagView.setVisibility(View.VISIBLE);
                mCountryHolder.setVisibility(View.VISIBLE);
                // Hides the holder again when FlagImageView produced no drawable for the code.
                if(mFlagView.getDrawable() == null) {
                    mCountryHolder.setVisibility(View.GONE);
                    mFlagView.setVisibility(View.GONE);
                }
            } else {
                mCountryHolder.setVisibility(View.GONE);
                mFlagView.setVisibility(View.GONE);
            }

        }

        // The badge shows the free super-like counter from Prefs and is hidden when the counter is
        // 0 or below.
        if (Prefs.getInt("userFreeLikeCounter", 0) > 0) {
            mLikeBadge.setVisibility(View.VISIBLE);
            mLikeBadge.setText(String.valueOf(Prefs.getInt("userFreeLikeCounter", 0)));
        } else {
            mLikeBadge.setVisibility(View.GONE);
        }

        // True once there is at least one detail to show in the expandable panel
        boolean hasDetailsToShow = false;

        final int age = mDiscoverObject.getAge();
        final int showAge = mDiscoverObject.getShowAge();
        final int preferenceOrientation = mDiscoverObject.getSexuality(); // Sexuality
        final int personality = mDiscoverObject.getPersonality(); // Personality
        final int gender = mDiscoverObject.getGender(); // Gender
        final int relationship = mDiscoverObject.getRelationShip(); // Relationship status
        final int bodyType = mDiscoverObject.getBodyType(); // Body type
        final int bodyHeight = mDiscoverObject.getHeight(); // Body height
        final int platformGoal = mDiscoverObject.getPlatformGoal(); // Platform goal

        // Set data if the user has an active subscription
        if (Prefs.getBoolean("userSubscriptionActive", false)) {
            // Subscribers see the personality icon and value rows. Personality 0 hides both rows,
            // and every value outside 1 to 4, including 0, gets the fifth hashtag and icon.
            mInfoVibe.setVisibility(View.VISIBLE);

            mMaskedVibeTitle.setVisibility(personality == 0 ? View.GONE : View.VISIBLE);
            mMaskedVibeValue.setVisibility(personality == 0 ? View.GONE : View.VISIBLE);

            if (personality == 1) {
                mMaskedVibeValue.setText(getString(R.string.into_mask_hashtag_1));
                mMaskedVibeValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_vibe_1_small, 0);
                mInfoVibe.setImageResource(R.drawable.into_ic_vibe_1_small);
            } else if (personality == 2) {
                mMaskedVibeValue.setText(getString(R.string.into_mask_hashtag_2));
                mMaskedVibeValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_vibe_2_small, 0);
                mInfoVibe.setImageResource(R.drawable.into_ic_vibe_2_small);
            } else if (personality == 3) {
                mMaskedVibeValue.setText(getString(R.string.into_mask_hashtag_3));
                mMaskedVibeValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_vibe_3_small, 0);
                mInfoVibe.setImageResource(R.drawable.into_ic_vibe_3_small);
            } else if (personality == 4) {
                mMaskedVibeValue.setText(getString(R.string.into_mask_hashtag_4));
                mMaskedVibeValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_vibe_4_small, 0);
                mInfoVibe.setImageResource(R.drawable.into_ic_vibe_4_small);
            } else {
                mMaskedVibeValue.setText(getString(R.string.into_mask_hashtag_5));
                mMaskedVibeValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_vibe_5_small, 0);
                mInfoVibe.setImageResource(R.drawable.into_ic_vibe_5_small);
            }

            // The icon margin is changed only when an age exists and is shown, since only then
            // does the age text sit next to it.
            if (age != 0 && showAge != 0) {
                setMarginVibe(mInfoVibe);
            }
        }

        // Platform goal
        mPlatformGoalTitle.setVisibility(platformGoal == 0 || platformGoal == 6 ? View.GONE : View.VISIBLE);
        // Goals 0 and 6 hide both rows; goals 1 to 5 get their own text and icon and count as a
        // detail, and any other value shows the rows with no text set.
        mPlatformGoalValue.setVisibility(platformGoal == 0 || platformGoal == 6 ? View.GONE : View.VISIBLE);

        if (platformGoal > 0 && platformGoal < 6) {
            hasDetailsToShow = true;
        }

        if (platformGoal == 1) {
            mPlatformGoalValue.setText(getString(R.string.into_platform_goal_1));
            mPlatformGoalValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_goal_1_small, 0);
        } else if (platformGoal == 2) {
            mPlatformGoalValue.setText(getString(R.string.into_platform_goal_2));
            mPlatformGoalValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_goal_2_small, 0);
        } else if (platformGoal == 3) {
            mPlatformGoalValue.setText(getString(R.string.into_platform_goal_3));
            mPlatformGoalValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_goal_3_small, 0);
        } else if (platformGoal == 4) {
            mPlatformGoalValue.setText(getString(R.string.into_platform_goal_4));
            mPlatformGoalValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_goal_4_small, 0);
        } else if (platformGoal == 5) {
            mPlatformGoalValue.setText(getString(R.string.into_platform_goal_5));
            mPlatformGoalValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_goal_5_small, 0);
        }

        // Body type
        String bodyTypeText = null;
        // Body types 1 to 6 map to strings; any other value leaves the text null, so the rows keep
        // their layout visibility and do not count as a detail.
        if (bodyType == 1) {
            bodyTypeText = getString(R.string.into_edit_info_body_type_slim);
        } else if (bodyType == 2) {
            bodyTypeText = getString(R.string.into_edit_info_body_type_average);
        } else if (bodyType == 3) {
            bodyTypeText = getString(R.string.into_edit_info_body_type_athletic);
        } else if (bodyType == 4) {
            bodyTypeText = getString(R.string.into_edit_info_body_type_muscular);
        } else if (bodyType == 5) {
            bodyTypeText = getString(R.string.into_edit_info_body_type_a_few_extra_pounds);
        } else if (bodyType == 6) {
            bodyTypeText = getString(R.string.into_edit_info_body_type_big_and_bold);
        }

        if (!TextUtils.isEmpty(bodyTypeText)) {
            hasDetailsToShow = true;
            mBodyTypeTitle.setVisibility(View.VISIBLE);
            mBodyTypeValue.setVisibility(View.VISIBLE);
            mBodyTypeValue.setText(bodyTypeText);
        }

        // Relationship status
        String relationshipText = null;
        if (relationship == 1) {
            relationshipText = getString(R.string.into_edit_info_relationship_1);
        } else if (relationship == 2) {
            relationshipText = getString(R.string.into_edit_info_relationship_2);
        } else if (relationship == 3) {
            relationshipText = getString(R.string.into_edit_info_relationship_3);
        } else if (relationship == 4) {
            relationshipText = getString(R.string.into_edit_info_relationship_4);
        } else if (relationship == 5) {
            relationshipText = getString(R.string.into_edit_info_relationship_5);
        }

        if (!TextUtils.isEmpty(relationshipText)) {
            hasDetailsToShow = true;
            mRelationShipTitle.setVisibility(View.VISIBLE);
            mRelationShipValue.setVisibility(View.VISIBLE);
            mRelationShipValue.setText(relationshipText);
        }

        // Sexual orientation
        String preferenceName = null;
        // Orientation 0 also has a string, so every value from 0 to 9 shows the rows and counts as
        // a detail.
        if (preferenceOrientation == 0) {
            preferenceName = getString(R.string.into_settings_sexual_orientation_0);
        } else if (preferenceOrientation == 1) {
            preferenceName = getString(R.string.into_settings_sexual_orientation_1);
        } else if (preferenceOrientation == 2) {
            preferenceName = getString(R.string.into_settings_sexual_orientation_2);
        } else if (preferenceOrientation == 3) {
            preferenceName = getString(R.string.into_settings_sexual_orientation_3);
        } else if (preferenceOrientation == 4) {
            preferenceName = getString(R.string.into_settings_sexual_orientation_4);
        } else if (preferenceOrientation == 5) {
            preferenceName = getString(R.string.into_settings_sexual_orientation_5);
        } else if (preferenceOrientation == 6) {
            preferenceName = getString(R.string.into_settings_sexual_orientation_6);
        } else if (preferenceOrientation == 7) {
            preferenceName = getString(R.string.into_settings_sexual_orientation_7);
        } else if (preferenceOrientation == 8) {
            preferenceName = getString(R.string.into_settings_sexual_orientation_8);
        } else if (preferenceOrientation == 9) {
            preferenceName = getString(R.string.into_settings_sexual_orientation_9);
        }

        if (!TextUtils.isEmpty(preferenceName)) {
            hasDetailsToShow = true;
            mSexualOrientationTitle.setVisibility(View.VISIBLE);
            mSexualOrientationValue.setVisibility(View.VISIBLE);
            mSexualOrientationValue.setText(preferenceName);
        }

        // Body height
        if (bodyHeight > 0) {
            hasDetailsToShow = true;
            mBodyHeightTitle.setVisibility(View.VISIBLE);
            mBodyHeightValue.setVisibility(View.VISIBLE);

            // Values inside the height array index it directly; larger values are formatted with
            // the cm string instead. Example: with a 100-entry array, 50 shows entry 50 and 180
            // shows the formatted 180.
            String[] mHeightArray = getResources().getStringArray(R.array.height);

            if (bodyHeight <= mHeightArray.length - 1) {
                mBodyHeightValue.setText(mHeightArray[bodyHeight]);
            } else {
                mBodyHeightValue.setText(String.format(getString(R.string.into_edit_info_measure_cm), bodyHeight));
            }
        }

        // Work
        final String workText = mDiscoverObject.getWork();

        if (!TextUtils.isEmpty(workText)) {
            hasDetailsToShow = true;
            mWorkTitle.setVisibility(View.VISIBLE);
            mWorkValue.setVisibility(View.VISIBLE);
            mWorkValue.setText(workText);
        }

        // Without any detail the header indicator stays hidden, the panel stays disabled, and the
        // header click below returns without expanding.
        if (hasDetailsToShow) {
            mHeaderIndicator.setVisibility(View.VISIBLE);
            mProfileExpand.setEnabled(true);
        }

        // Set gender profile text
        mIndicator.setFillColor(ContextCompat.getColor(this, gender == 2 || gender == 4 ? R.color.into_destroy_info_gender_w : R.color.into_destroy_info_gender_m));
        mIndicator.setPageColor(ContextCompat.getColor(this, R.color.fashion_white_50));

        // Codes 1 to 4 have their own labels; every other code uses the generic label.
        String genderText = getString(gender == 1 ? R.string.into_gender_male : gender == 2 ? R.string.into_gender_female : gender == 3 ? R.string.into_gender_trans_male : gender == 4 ? R.string.into_gender_trans_female : R.string.into_gender_other);
        // Passes age and showAge so the age is appended only when both are non-zero.
        mInfoText.setText(getSubTitle(gender, genderText, age, showAge));

        String username = mDiscoverObject.getUsername();

        // Capitalized only when non-empty; the toast helpers elsewhere assume a non-empty name.
        if (!TextUtils.isEmpty(username)) {
            username = username.substring(0, 1).toUpperCase() + username.substring(1);
        }

        mUsername.setText(username);


        if (mDiscoverObject.getVerified() == 1) {
            mVerified.setVisibility(View.VISIBLE);
            mVerified.setImageResource(R.drawable.into_ic_verified);
        }

        mSuperLike.setVisibility(View.VISIBLE);

        // Should the "Hook" chat and "Send Dare" buttons be disabled?
        boolean isChatButtonDisabled = false;
        // Each flag is set by the viewer's own setting first and then by the other account's
        // setting; a button that ends enabled then goes through the daily limit check.
        boolean isDareButtonDisabled = false;

        // Check your own chat preferences against this user
        String name = username;
        // Default 3 means the gender check applies when the viewer never chose a setting; setting
        // 1 has no branch and leaves the button as the layout set it.
        int preferenceReceiveChats = Prefs.getInt("preferenceReceiveChats", 3);

        if (preferenceReceiveChats == 0) {
            // No
            mChatBtn.setAlpha(0.6f);
            mChatText.setAlpha(0.6f);
            isChatButtonDisabled = true;
        } else if (preferenceReceiveChats == 2) {
            // Only from friends
            if (!helper.hasBeenFavoritedByYou(mDiscoverObject.getAccountId())) {
                mChatBtn.setAlpha(0.6f);
                mChatText.setAlpha(0.6f);
                isChatButtonDisabled = true;
            }
        } else if (preferenceReceiveChats == 3) {
            // showToast is false here, so this render only dims the button and never shows a
            // message.
            if (!checkOnlyPreferredGenderYourSide(name, mDiscoverObject.getGender(), false, 1)) {
                isChatButtonDisabled = true;
            }
        } else if (preferenceReceiveChats == 4) {
            if (!checkOnlyPreferredFilterYourSide(name, mDiscoverObject.getGender(), mDiscoverObject.getPersonality(), mDiscoverObject.getAge(), false, 1)) {
                isChatButtonDisabled = true;
            }
        }

        Log.d(TAG, "isChatButtonDisabled part 1 = " + isChatButtonDisabled);

        // Chat
        if (mDiscoverObject.getReceiveChats() == 0) {
            // No
            mChatBtn.setAlpha(0.6f);
            mChatText.setAlpha(0.6f);
            isChatButtonDisabled = true;
        } else if (mDiscoverObject.getReceiveChats() == 2) {
            // Only from friends
            if (!helper.hasUserFavoriteYou(mDiscoverObject.getAccountId())) {
                mChatBtn.setAlpha(0.6f);
                mChatText.setAlpha(0.6f);
                isChatButtonDisabled = true;
            }
        } else if (mDiscoverObject.getReceiveChats() == 3) {
            // Settings 3 and 4 assign the flag outright, so their result replaces the value from
            // the viewer's side, while settings 0 and 2 can only set it to true.
            isChatButtonDisabled = !checkOnlyPreferredGender(name, mDiscoverObject.getShowGenders(), false, 1);
        } else if (mDiscoverObject.getReceiveChats() == 4) {
            isChatButtonDisabled = !checkOnlyPreferredFilter(name, mDiscoverObject.getShowGenders(), mDiscoverObject.getShowPersonalities(), mDiscoverObject.getPreferenceMinimumAge(), mDiscoverObject.getPreferenceMaximumAge(), false, 1);
        }

        Log.d(TAG, "isChatButtonDisabled part 2 = " + isChatButtonDisabled);

        // The daily limit is applied only when neither side has already disabled the chat.
        if (!isChatButtonDisabled) {
            checkDailyChatsLimits(mDiscoverObject.getUsername(), mDiscoverObject.getDailyChatsLimit(), mDiscoverObject.getDailyChats(), false);
        }

        int preferenceReceiveDares = Prefs.getInt("preferenceReceiveDares", 3);

        if (preferenceReceiveDares == 0) {
            // No
            mDareBtn.setAlpha(0.6f);
            mDareText.setAlpha(0.6f);
            isDareButtonDisabled = true;
        } else if (preferenceReceiveDares == 2) {
            // Only from friends
            if (!helper.hasBeenFavoritedByYou(mDiscoverObject.getAccountId())) {
                mDareBtn.setAlpha(0.6f);
                mDareText.setAlpha(0.6f);
                isDareButtonDisabled = true;
            }
        } else if (preferenceReceiveDares == 3) {
            if (!checkOnlyPreferredGenderYourSide(name, mDiscoverObject.getGender(), false, 2)) {
                isDareButtonDisabled = true;
            }
        } else if (preferenceReceiveDares == 4) {
            if (!checkOnlyPreferredFilterYourSide(name, mDiscoverObject.getGender(), mDiscoverObject.getPersonality(), mDiscoverObject.getAge(), false, 2)) {
                isDareButtonDisabled = true;
            }
        }

        // Dares
        if (mDiscoverObject.getReceiveDares() == 0) {
            // No
            mDareBtn.setAlpha(0.6f);
            mDareText.setAlpha(0.6f);
            isDareButtonDisabled = true;
        } else if (mDiscoverObject.getReceiveDares() == 2) {
            // Only from friends
            if (!helper.hasUserFavoriteYou(mDiscoverObject.getAccountId())) {
                mDareBtn.setAlpha(0.6f);
                mDareText.setAlpha(0.6f);
                isDareButtonDisabled = true;
            }
        } else if (mDiscoverObject.getReceiveDares() == 3) {
            isDareButtonDisabled = !checkOnlyPreferredGender(name, mDiscoverObject.getShowGenders(), false, 2);
        } else if (mDiscoverObject.getReceiveDares() == 4) {
            isDareButtonDisabled = !checkOnlyPreferredFilter(name, mDiscoverObject.getShowGenders(), mDiscoverObject.getShowPersonalities(), mDiscoverObject.getPreferenceMinimumAge(), mDiscoverObject.getPreferenceMaximumAge(), false, 2);
        }

        if (!isDareButtonDisabled) {
            checkDailyTordLimits(mDiscoverObject.getUsername(), mDiscoverObject.getDailyTordLimit(), mDiscoverObject.getDailyTord(), false);
        }

        // Has the user been blocked?
        if (helper.isUserBlocked(mDiscoverObject.getAccountId()) || helper.hasUserBeenDeleted(mDiscoverObject.getAccountId())) {
            // Blocked or deleted accounts dim all three actions, show the strike view and lock the
            // panel, overriding the states set above.
            mChatBtn.setAlpha(0.6f);
            mChatText.setAlpha(0.6f);
            mDareBtn.setAlpha(0.6f);
            mDareText.setAlpha(0.6f);
            mSuperLike.setAlpha(0.6f);
            mStrike.setVisibility(View.VISIBLE);
            mProfileExpand.setEnabled(false);
        }

        // Is this user favorited by you?
        if (helper.hasBeenFavoritedByYou(mDiscoverObject.getAccountId())) {
            mFavorite.setVisibility(View.VISIBLE);
        } else {
            mFavorite.setVisibility(View.GONE);
        }

        // A refresh stops here; the listeners and the unread badge were set up on the first
        // render.
        if (needRefresh) {
            return;
        }

        // Copied into a final so the click listener uses the detail state from the first render.
        final boolean hasDetails = hasDetailsToShow;

        // Header click: for profile type 0 a logged-out viewer gets the register sheet, and a
        // logged-in viewer must have filled their own profile before details open, since
        // isProfileFilled sends them to the editor otherwise. Without details the click does
        // nothing; with them the panel toggles with animation.
        mExpandHeader.setOnClickListener(view -> {

            if (mDiscoverObject.getProfileType() == 0) {
                if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
                    showRegisterDialog();
                    return;
                } else if (hasDetails) {
                    if (!isProfileFilled()) {
                        return;
                    }
                }
            }

            if (!hasDetails) {
                return;
            }

            // The ExpansionHeader is made non-clickable and non-focusable so only this container
            // handles the tap.
            mExpansionHeader.setToggleOnClick(true);
            mExpansionHeader.setClickable(false);
            mExpansionHeader.setFocusable(false);

            if (mProfileExpand.isExpanded()) {
                mProfileExpand.collapse(true);
            } else {
                mProfileExpand.expand(true);
            }

        });

        // On expand the header stretches to full width and both parts take the expanded
        // backgrounds; requestLayout and invalidate apply the new params immediately.
        mProfileExpand.addIndicatorListener((expansionLayout, expanded) -> {
            if (expanded) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                mExpansionHeader.setLayoutParams(params);
                mExpandHeader.setBackground(ContextCompat.getDrawable(this, R.drawable.into_bg_profile_expand));
                mProfileExpandHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.into_bg_profile_expand_content));
                mExpansionHeader.requestLayout();
                mExpansionHeader.invalidate();
            }
        });

        // On collapse the header wraps its content, centered, and both parts return to the
        // collapsed background.
        mProfileExpand.addListener((expansionLayout, expanded) -> {
            if (!expanded) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                mExpansionHeader.setLayoutParams(params);
                mExpandHeader.setBackground(ContextCompat.getDrawable(this, R.drawable.into_bg_profile_collapsed));
                mProfileExpandHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.into_bg_profile_collapsed));
                mExpansionHeader.requestLayout();
                mExpansionHeader.invalidate();
            }
        });

        // Get the number of new messages after opening chat
        final ChatObject chatObject = helper.getChatObject(mDiscoverObject.getAccountId());

        // Each stored push object counts as one unread message; counts above 9 are clamped and 9
        // is shown as "9+". Example: 12 pushes show "9+", 4 pushes show "4".
        if (chatObject != null) {
            List pushObjects = helper.getPushObjects(chatObject.getAccountId());

            if (pushObjects.size() > 0) {
                int unreadMessages = pushObjects.size();

                if (unreadMessages > 9) {
                    unreadMessages = 9;
                }

                if (mNewChatMessages != null) {
                    mNewChatMessages.setText(String.valueOf(unreadMessages == 9 ? unreadMessages + "+" : unreadMessages));
                    mNewChatMessages.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Tablet options 1 and 2 use the same pair of tablet styles, while phones choose between the
     * white styles by text size. The dialog is not cancelable, so only hideProgressBar closes it.
     */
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

        mProgressDialog = new ProgressDialog(this, style);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_blocking));
        mProgressDialog.setCancelable(false);
    }

    /**
     * Binds every view and attaches the click listeners. Accounts locked until verification or
     * until an update are sent to the matching screen and the activity finishes before any view is
     * bound, which onCreate detects with isFinishing.
     */
    private void initViews() {
        if (Prefs.getBoolean("lockedUntilVerified", false)) {
            startActivity(new Intent(getApplicationContext(), LockTillVerifiedActivity.class));
            finish();
            return;
        } else if (Prefs.getBoolean("lockedUntilUpdated", false)) {
            startActivity(new Intent(getApplicationContext(), NewUpdateActivity.class));
            finish();
            return;
        }
        // Registers this activity as the photo viewer's parent before any picture can be tapped;
        // onDestroy releases it.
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
        // Super-like gate. In order: login, pending email verification, deleted or blocked
        // account, the viewer's own receive-chats setting, then the other account's setting.
        // Passing all of these, the like still needs the instant flag, else a PowersDialog asks
        // first; then it spends a free super like or 5 coins. Every rejection resets the button to
        // unliked.
        mSuperLike.setOnLikeListener(new OnLikeListener() {

            @Override
            public void liked(LikeButton likeButton) {
                if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
                    mSuperLike.setLiked(false);
                    showRegisterDialog();
                    return;
                }

                String userEmail = Prefs.getString("userEmail", null);
                // Applies only while userReadyToVerifyEmail is set, an email is stored and it is
                // not yet verified.
                if (Prefs.getBoolean("userReadyToVerifyEmail", false)
                        && !TextUtils.isEmpty(userEmail) && !Prefs.getBoolean("userVerifiedEmail", false)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.into_toast_verify_email), Toast.LENGTH_SHORT).show();
                    mSuperLike.setLiked(false);
                    return;
                }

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

                // Super likes follow the chat receive settings, not the dare ones.
                int preferenceReceiveChats = Prefs.getInt("preferenceReceiveChats", 3);
                if (preferenceReceiveChats == 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.into_toast_receiving_likes), Toast.LENGTH_SHORT).show();
                    mSuperLike.setLiked(false);
                    return;
                } else if (preferenceReceiveChats == 2) {
                    if (!helper.hasBeenFavoritedByYou(mDiscoverObject.getAccountId())) {
                        String username = mDiscoverObject.getUsername();
                        username = username.substring(0, 1).toUpperCase() + username.substring(1);
                        Toast.makeText(getApplicationContext(), getString(R.string.into_toast_receiving_favorites_likes, username), Toast.LENGTH_SHORT).show();
                        mSuperLike.setLiked(false);
                        return;
                    }
                }

                // Mode 3 selects the like-specific message variant and leaves both button alphas
                // unchanged.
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

                    // Settings 3 and 4 also run the other account's filters, here with mode 1, so
                    // the chat button alpha changes and chat messages are shown.
                    if (mDiscoverObject.getReceiveChats() == 3) {
                        String receiver = mDiscoverObject.getUsername();
                        String receiverShowGenders = mDiscoverObject.getShowGenders();
                        if (!checkOnlyPreferredGender(receiver, receiverShowGenders, true, 1)) {
                            mSuperLike.setLiked(false);
                            return;
                        }
                    } else if (mDiscoverObject.getReceiveChats() == 4) {
                        String receiver = mDiscoverObject.getUsername();
                        String receiverShowGenders = mDiscoverObject.getShowGenders();
                        String receiverShowPersonalities = mDiscoverObject.getShowPersonalities();
                        int receiverMinAge = mDiscoverObject.getPreferenceMinimumAge();
                        int receiverMaxAge = mDiscoverObject.getPreferenceMaximumAge();
                        if (!checkOnlyPreferredFilter(receiver, receiverShowGenders, receiverShowPersonalities,
                                receiverMinAge, receiverMaxAge, true, 1)) {
                            mSuperLike.setLiked(false);
                            return;
                        }
                    }

                    // Until the instant flag is set, the like is undone and the PowersDialog asks
                    // first; onPowerComplete completes the like and sets the flag on its first
                    // success.
                    if (Prefs.getInt("superLikesInstantly1", 0) == 0) {
                        mSuperLike.setLiked(false);
                        // Avoids stacking a second PowersDialog when one is already showing.
                        if (getSupportFragmentManager().findFragmentByTag(PowersDialog.TAG) == null) {
                            PowersDialog dialog = PowersDialog.newInstance(3);
                            showDialogFragmentSupport(dialog, PowersDialog.TAG);
                        }
                        return;
                    }

                    // Free super likes are spent before coins. Example: counter 2 becomes 1 and
                    // the badge shows 1; counter 1 becomes 0 and the badge is hidden.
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
                        // With no free likes it costs 5 coins, deducted from Prefs at once and
                        // remotely through scheduled work; with fewer than 5 the PowersDialog
                        // opens with a not-enough-coins toast and nothing is spent.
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

                    // Disabling the button stops a second super like from this screen.
                    mSuperLike.setLiked(true);
                    mSuperLike.setEnabled(false);
                    WorkLauncher.scheduleSuperLike(mDiscoverObject.getAccountId(), true);
                    Toast.makeText(getApplicationContext(), R.string.into_super_like_sent, Toast.LENGTH_LONG).show();
                    return;
                } else {
                    // Reached when the other account receives nothing (0) or only from favorites
                    // (2) without having favorited the viewer; the toast text follows those two
                    // cases.
                    String username = mDiscoverObject.getUsername();
                    username = username.substring(0, 1).toUpperCase() + username.substring(1);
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
        // Shows the country name for the flag's code, in the device's default locale.
        mCountryHolder.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                String iso = mFlagView.getCountryCode();
                if (!TextUtils.isEmpty(iso)) {
                    Locale locale = new Locale("", iso.toUpperCase());
                    Toast.makeText(getApplicationContext(), locale.getDisplayCountry(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Assigned after the holder's listener is created; that listener reads mFlagView only when
        // clicked, by which time it is set.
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
     * Checks that the viewer has filled eight own-profile fields. If any are missing it shows a
     * toast, opens EditInfoActivity and returns false. One missing field gets a field-specific
     * message; two or more get the generic one. Example: only work empty gives count 1 and type 6,
     * the work message; work and height empty give count 2, the generic message.
     */
    private boolean isProfileFilled() {
        if (mDiscoverObject == null) {
            return false;
        }
        int yourGenderPref = Prefs.getInt("userGender", 0);
        int persPref = Prefs.getInt("infoPersonality", 0);
        int sexPref = Prefs.getInt("infoSexuality", 0);
        int bodyTypePref = Prefs.getInt("infoBodyType", 0);
        int relationshipPref = Prefs.getInt("infoRelationship", 0);
        int bodyHeightPref = Prefs.getInt("infoBodyHeight", 0);
        int goalPref = Prefs.getInt("platformGoal", 0);
        String workPref = Prefs.getString("infoWork", null);
        String username = mDiscoverObject.getUsername();
        username = username.substring(0, 1).toUpperCase() + username.substring(1);
        int countTotalSelect = 0;
        // Later checks overwrite it, which is harmless because it is read only when exactly one
        // field is missing.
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

  // startGame: 0 resumes the chat flow, 1 resumes the dare flow after adding to favorites
  private void onAddToFavorites(String username, int startGame) {
    // Asks to add the account to favorites. On Add it schedules the favorite job, records it
    // locally, updates the favorites list and the layout, then restarts the chat or dare click
    // flow from the top, so the own favorites-only check runs again after the insert. Any
    // startGame other than 0 or 1 shows a third text and restarts nothing.
    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
    int id = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark;
    @SuppressLint("InflateParams") View view = LayoutInflater.from(this).inflate(id, null);

    TextView headerMessage = (TextView) ViewUtil.findById(view, R.id.into_title_error);
    TextView descriptionMessage = (TextView) ViewUtil.findById(view, R.id.into_desc_error);
    headerMessage.setText(getString(R.string.into_alert_favorites));

    String description;
    if(startGame == 0) {
      description = getString(R.string.into_toast_receiving_favorites_own2, username);
    } else if(startGame == 1) {
      description = getString(R.string.into_toast_receiving_favorites_dares_own2, username);
    } else {
      description = getString(R.string.into_toast_receiving_favorites_own3, username);
    }
    descriptionMessage.setText(description);
    builder.setView(view);
    builder.setPositiveButton(R.string.into_btn_add, (dialog, which) -> {
      WorkLauncher.scheduleFavoriteJob(mDiscoverObject.getAccountId());
      helper.insertFavoritedByYou(mDiscoverObject.getAccountId());
      AndroidUtilities.updateYourFavoriteList(mDiscoverObject.getAccountId(), mDiscoverObject.getUsername(), mDiscoverObject.getProfilePictureSmall(), mDiscoverObject.getProfilePictureNSFW(), mDiscoverObject.getProfilePictureIsNSFW(), mDiscoverObject.getCountry(), mDiscoverObject.getShowCountry(), mDiscoverObject.getVerified(), mDiscoverObject.getProfileType(), mDiscoverObject.getAge(), mDiscoverObject.getShowAge(), mDiscoverObject.getGender(), mDiscoverObject.getPersonality());
      updateLayout();
      Toast.makeText(getApplicationContext(), R.string.into_new_update_added, Toast.LENGTH_SHORT).show();
      if(startGame == 0) {
        onChatClicked();
      } else if(startGame == 1) {
        onDareClicked();
      }
    });
    builder.setNegativeButton(R.string.into_btn_cancel, null);
    AlertDialog alert = builder.create();
    alert.show();
    // Button text is 14 dp, or 15 with large text, on phones, and 17 or 18 on either tablet
    // option.
    float txtSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
    if(AndroidUtilities.getTabletOption() == 1) {
      txtSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
    } else if(AndroidUtilities.getTabletOption() == 2) {
      txtSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
    }
    alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
    alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
    alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
  }

  /**
   * Chat button flow: every failed check returns with a message or dialog, so a chat opens only
   * when every gate passes. The viewer's own setting 2 without a favorite leads to
   * onAddToFavorites instead of a refusal; after the gates come the other account's settings and
   * its daily chat limit, where true is passed so a reached limit returns false with a toast.
   */
  private void onChatClicked() {
    String key = Prefs.getString("userKey", null);
    if(TextUtils.isEmpty(key)) {
      showRegisterDialog();
    } else {
      String userEmail = Prefs.getString("userEmail", null);
      if(Prefs.getBoolean("userReadyToVerifyEmail", false) && !TextUtils.isEmpty(userEmail) && !Prefs.getBoolean("userVerifiedEmail", false)) {
        Toast.makeText(getApplicationContext(), getString(R.string.into_toast_verify_email), Toast.LENGTH_SHORT).show();
        return;
      }

      if(helper.hasUserBeenDeleted(mDiscoverObject.getAccountId())) {
        Toast.makeText(getApplicationContext(), getString(R.string.into_toast_deleted, mDiscoverObject.getUsername()), Toast.LENGTH_SHORT).show();
        return;
      }

      if(helper.isUserBlocked(mDiscoverObject.getAccountId())) {
        onBlockDialog(mDiscoverObject.getUsername(), mDiscoverObject.getAccountId());
        return;
      }

      int receiveChats = Prefs.getInt("preferenceReceiveChats", 3);
      if(receiveChats == 0) {
        Toast.makeText(getApplicationContext(), getString(R.string.into_toast_receiving_chats_own), Toast.LENGTH_SHORT).show();
        return;
      } else if(receiveChats == 2 && !helper.hasBeenFavoritedByYou(mDiscoverObject.getAccountId())) {
        String name = mDiscoverObject.getUsername();
        name = name.substring(0, 1).toUpperCase() + name.substring(1);
        onAddToFavorites(name, 0);
        return;
      } else if(receiveChats == 3) {
        if(!checkOnlyPreferredGenderYourSide(mDiscoverObject.getUsername(), mDiscoverObject.getGender(), true, 1)) {
          return;
        }
      } else if(receiveChats == 4) {
        if(!checkOnlyPreferredFilterYourSide(mDiscoverObject.getUsername(), mDiscoverObject.getGender(), mDiscoverObject.getPersonality(), mDiscoverObject.getAge(), true, 1)) {
          return;
        }
      }

      if(mDiscoverObject.getReceiveChats() == 0 || (mDiscoverObject.getReceiveChats() == 2 && !helper.hasUserFavoriteYou(mDiscoverObject.getAccountId()))) {
        String name = mDiscoverObject.getUsername();
        name = name.substring(0, 1).toUpperCase() + name.substring(1);
        Toast.makeText(getApplicationContext(), mDiscoverObject.getReceiveChats() == 0 ? getString(R.string.into_toast_receiving_chats, name) : getString(R.string.into_toast_receiving_favorites, name), Toast.LENGTH_SHORT).show();
        return;
      } else if(mDiscoverObject.getReceiveChats() == 3) {
        if(!checkOnlyPreferredGender(mDiscoverObject.getUsername(), mDiscoverObject.getShowGenders(), true, 1)) {
          return;
        }
      } else if(mDiscoverObject.getReceiveChats() == 4) {
        if(!checkOnlyPreferredFilter(mDiscoverObject.getUsername(), mDiscoverObject.getShowGenders(), mDiscoverObject.getShowPersonalities(), mDiscoverObject.getPreferenceMinimumAge(), mDiscoverObject.getPreferenceMaximumAge(), true, 1)) {
          return;
        }
      }

      if(!checkDailyChatsLimits(mDiscoverObject.getUsername(), mDiscoverObject.getDailyChatsLimit(), mDiscoverObject.getDailyChats(), true)) {
        return;
      }

      int accountId = mDiscoverObject.getAccountId();
      // Without a local chat the start dialog decides payment and reports back through
      // onStartComplete; an existing chat opens directly after its push messages and super-like
      // state are cleared.
      ChatObject chat = helper.getChatObjectByAccountId(accountId);
      if(chat == null) {
        StartOverviewDialog.startChat(mDiscoverObject.getAccountId()).show(getSupportFragmentManager(), StartOverviewDialog.TAG);
      } else {
        helper.deletePushMessages(chat.getAccountId());
        helper.updateSuperLikeState(chat.getAccountId(), 0);
        helper.updateSuperLikesCount(chat.getAccountId(), 0);
        chat.setSuperLikeState(0);
        chat.setSuperLikeCount(0);
        // Both refresh notifications are posted on the UI thread after the local reset, so chat
        // lists redraw this account's row with the cleared state.
        AndroidUtilities.runOnUIThread(() -> {
          NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshSuperLikeList);
          NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, chat.getAccountId());
        });
        mNewChatMessages.setText("");
        mNewChatMessages.setVisibility(View.GONE);
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("chatObject", chat);
        startActivity(intent);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
      }
    }
  }

  /**
   * Dare flow with the same gates as onChatClicked, using the dare settings and the dare daily
   * limit, and ending in the start dialog's game mode rather than a chat.
   */
  private void onDareClicked() {
    String key = Prefs.getString("userKey", null);
    if(TextUtils.isEmpty(key)) {
      showRegisterDialog();
    } else {
      String userEmail = Prefs.getString("userEmail", null);
      if(Prefs.getBoolean("userReadyToVerifyEmail", false) && !TextUtils.isEmpty(userEmail) && !Prefs.getBoolean("userVerifiedEmail", false)) {
        Toast.makeText(getApplicationContext(), getString(R.string.into_toast_verify_email), Toast.LENGTH_SHORT).show();
        return;
      }

      if(helper.hasUserBeenDeleted(mDiscoverObject.getAccountId())) {
        Toast.makeText(getApplicationContext(), getString(R.string.into_toast_deleted, mDiscoverObject.getUsername()), Toast.LENGTH_SHORT).show();
        return;
      }

      if(helper.isUserBlocked(mDiscoverObject.getAccountId())) {
        onBlockDialog(mDiscoverObject.getUsername(), mDiscoverObject.getAccountId());
        return;
      }

      int receiveDares = Prefs.getInt("preferenceReceiveDares", 3);
      if(receiveDares == 0) {
        Toast.makeText(getApplicationContext(), getString(R.string.into_toast_receiving_dares_own), Toast.LENGTH_SHORT).show();
        return;
      } else if(receiveDares == 2 && !helper.hasBeenFavoritedByYou(mDiscoverObject.getAccountId())) {
        String name = mDiscoverObject.getUsername();
        name = name.substring(0, 1).toUpperCase() + name.substring(1);
        onAddToFavorites(name, 1);
        return;
      } else if(receiveDares == 3) {
        if(!checkOnlyPreferredGenderYourSide(mDiscoverObject.getUsername(), mDiscoverObject.getGender(), true, 2)) {
          return;
        }
      } else if(receiveDares == 4) {
        if(!checkOnlyPreferredFilterYourSide(mDiscoverObject.getUsername(), mDiscoverObject.getGender(), mDiscoverObject.getPersonality(), mDiscoverObject.getAge(), true, 2)) {
          return;
        }
      }

      if(mDiscoverObject.getReceiveDares() == 0 || (mDiscoverObject.getReceiveDares() == 2 && !helper.hasUserFavoriteYou(mDiscoverObject.getAccountId()))) {
        String name = mDiscoverObject.getUsername();
        name = name.substring(0, 1).toUpperCase() + name.substring(1);
        Toast.makeText(getApplicationContext(), mDiscoverObject.getReceiveDares() == 0 ? getString(R.string.into_toast_receiving_dares, name) : getString(R.string.into_toast_receiving_favorites, name), Toast.LENGTH_SHORT).show();
        return;
      } else if(mDiscoverObject.getReceiveDares() == 3) {
        if(!checkOnlyPreferredGender(mDiscoverObject.getUsername(), mDiscoverObject.getShowGenders(), true, 2)) {
          return;
        }
      } else if(mDiscoverObject.getReceiveDares() == 4) {
        if(!checkOnlyPreferredFilter(mDiscoverObject.getUsername(), mDiscoverObject.getShowGenders(), mDiscoverObject.getShowPersonalities(), mDiscoverObject.getPreferenceMinimumAge(), mDiscoverObject.getPreferenceMaximumAge(), true, 2)) {
          return;
        }
      }

      if(!checkDailyTordLimits(mDiscoverObject.getUsername(), mDiscoverObject.getDailyTordLimit(), mDiscoverObject.getDailyTord(), true)) {
        return;
      }

      StartOverviewDialog.startGame(mDiscoverObject.getAccountId()).show(getSupportFragmentManager(), StartOverviewDialog.TAG);
    }
  }

  /**
   * The extra menu needs a login; logged-out viewers get the register sheet instead.
   */
  private void onExtraClicked() {
    String key = Prefs.getString("userKey", null);
    if(TextUtils.isEmpty(key)) {
      showRegisterDialog();
    } else {
      showExtraDialog();
    }
  }

  /**
   * Type 1 is the chat pair and 2 the dare pair; any other value changes nothing, which is how the
   * super-like checks with mode 3 leave the buttons alone.
   */
  private void setAlphaValues(int type, float alpha) {
    if(type == 1) {
      mChatBtn.setAlpha(alpha);
      mChatText.setAlpha(alpha);
    } else if(type == 2) {
      mDareBtn.setAlpha(alpha);
      mDareText.setAlpha(alpha);
    }
  }

  private void setAlphaValues(View view, TextView textView, float alpha) {
    view.setAlpha(alpha);
    textView.setAlpha(alpha);
  }

  /**
   * Only views whose layout params carry margins are changed: 2 dp top, 8 dp right, and 0
   * elsewhere.
   */
  private void setMarginVibe(View vibes) {
    if(vibes.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
      ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) vibes.getLayoutParams();
      marginParams.setMargins(0, AndroidUtilities.dp(2), AndroidUtilities.dp(8), 0);
      vibes.requestLayout();
    }
  }

  /**
   * Dare variant that always writes to mSpotsDaresLeft. Counts 1 to 3 have their own strings;
   * every other count, including 0, goes through the formatted string.
   */
  private void setSpotsLeftText(int spotsLeft) {
    if(spotsLeft == 1) {
      mSpotsDaresLeft.setText(getString(R.string.into_spots_left_1));
    } else if(spotsLeft == 2) {
      mSpotsDaresLeft.setText(getString(R.string.into_spots_left_2));
    } else if(spotsLeft == 3) {
      mSpotsDaresLeft.setText(getString(R.string.into_spots_left_3));
    } else {
      mSpotsDaresLeft.setText(getString(R.string.into_spots_left, spotsLeft));
    }
  }

  /**
   * Same wording rules as the dare variant but for any target view; the chat limit check passes
   * mSpotsChatsLeft.
   */
  private void setSpotsLeftText(TextView spotsDaresLeft, int spotsLeft) {
    String spotsText;
    if(spotsLeft == 1) {
      spotsText = getString(R.string.into_spots_left_1);
    } else if(spotsLeft == 2) {
      spotsText = getString(R.string.into_spots_left_2);
    } else if(spotsLeft == 3) {
      spotsText = getString(R.string.into_spots_left_3);
    } else {
      spotsText = getString(R.string.into_spots_left, spotsLeft);
    }
    spotsDaresLeft.setText(spotsText);
  }

  /**
   * Capitalizing again is harmless when the limit check already capitalized the name.
   */
  private void showDailyChatLimitToast(String name) {
    name = name.substring(0, 1).toUpperCase() + name.substring(1);
    String str = getString(R.string.into_toast_receiving_daily_chat_limit, name);
    Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
  }

  private void showDailyTordLimitToast(String name) {
    name = name.substring(0, 1).toUpperCase() + name.substring(1);
    String str = getString(R.string.into_toast_receiving_daily_tord_limit, name);
    Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
  }


    /**
     * Bottom sheet with limits, likes, favorite, block and report rows for this account. The
     * favorite and block labels come from the state when the sheet opens, and the click handlers
     * act on those captured values.
     */
    private void showExtraDialog()  {
        final String userName = mDiscoverObject.getUsername();

        final BottomSheet.Builder builder = new BottomSheet.Builder(this);

        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View view = getLayoutInflater().inflate(mFontSizeLarge ? R.layout.into_view_items_large : R.layout.into_view_items, null);

        builder.setCustomView(view);
        final BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg_view));

        final LinearLayout limitsContainer = (LinearLayout) view.findViewById(R.id.fragment_history_bottom_sheet_limits);
        final LinearLayout likesContainer = (LinearLayout) view.findViewById(R.id.fragment_history_bottom_sheet_likes);
        final LinearLayout favContainer = (LinearLayout) view.findViewById(R.id.fragment_history_bottom_sheet_favourite);
        final LinearLayout reportContainer = (LinearLayout) view.findViewById(R.id.fragment_report_bottom_sheet_pin);
        final LinearLayout blockContainer = (LinearLayout) view.findViewById(R.id.fragment_block_bottom_sheet_pin);

        final TextView limitsText = (TextView) ViewUtil.findById(view, R.id.limitsText);
        final TextView likesText = (TextView) ViewUtil.findById(view, R.id.likesText);

        // The limits and likes rows appear only when the server sent a non-empty list for them.
        if (!TextUtils.isEmpty(mDiscoverObject.getUserLimits())) {
            limitsText.setText(getString(R.string.chatLimits, userName));
            limitsContainer.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(mDiscoverObject.getUserLikes())) {
            likesText.setText(getString(R.string.chatLikes, userName));
            likesContainer.setVisibility(View.VISIBLE);
        }

        limitsContainer.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showLimits();
                bottomSheet.dismiss();
            }
        });

        likesContainer.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showLikes();
                bottomSheet.dismiss();
            }
        });

        // When the other side has blocked the viewer, the block row is hidden and its click
        // returns early.
        final boolean blockedYouUser = helper.hasUserBlockedYou(mDiscoverObject.getAccountId());
        final boolean hasBeenChatBlockedByYou = helper.hasUserBeenBlockedByYou(mDiscoverObject.getAccountId());

        String finalUserName = userName;
        if (!TextUtils.isEmpty(finalUserName)) {
            finalUserName = finalUserName.substring(0, 1).toUpperCase() + finalUserName.substring(1);
        }

        String blockUserTitle = getString(R.string.into_alert_block_user_name, finalUserName);
        String unblockUserTitle = getString(R.string.into_alert_unblock_user_name, finalUserName);

        // The unblock title is used when the viewer has already blocked this account.
        String finalBlockUserTitle =  hasBeenChatBlockedByYou == true ? unblockUserTitle : blockUserTitle;

        boolean hasBeenFavoritedByYou = helper.hasBeenFavoritedByYou(mDiscoverObject.getAccountId());

        TextView favTextView = (TextView) ViewUtil.findById(view, R.id.favText);
        favTextView.setText(hasBeenFavoritedByYou ? getString(R.string.chatUnFavorite, finalUserName) : getString(R.string.chatFavorite, finalUserName));

        TextView blockText = (TextView) ViewUtil.findById(view, R.id.blockText);
        blockText.setVisibility(blockedYouUser ? View.GONE : View.VISIBLE);
        blockText.setText(finalBlockUserTitle);

        TextView reportText = (TextView) ViewUtil.findById(view, R.id.reportText);
        reportText.setText(getString(R.string.into_alert_report_name, finalUserName));

        favContainer.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // Toggles against the state captured when the sheet opened, so the sheet must be
                // reopened to toggle back.
                if (hasBeenFavoritedByYou) {
                    WorkLauncher.scheduleUnFavoriteJob(mDiscoverObject.getAccountId());

                    helper.deleteFavoriteByYou(mDiscoverObject.getAccountId());
                    AndroidUtilities.updateFavoriteObject(mDiscoverObject.getAccountId());
                } else {
                    WorkLauncher.scheduleFavoriteJob(mDiscoverObject.getAccountId());

                    helper.insertFavoritedByYou(mDiscoverObject.getAccountId());
                    AndroidUtilities.updateYourFavoriteList(
                            mDiscoverObject.getAccountId(),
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
                            mDiscoverObject.getPersonality()
                    );
                }

                mFavorite.setVisibility(hasBeenFavoritedByYou ? View.GONE : View.VISIBLE);
                updateLayout();

                // Both list screens are told to refresh this account's row.
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mDiscoverObject.getAccountId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByAccountId, mDiscoverObject.getAccountId());
                bottomSheet.dismiss();

            }
        });

        final String blockUserName = finalUserName;
        blockContainer.setOnClickListener(clickView -> {
            if (blockedYouUser) {
                return;
            }

            // The progress dialog stays until a block notification, the offline toast or the
            // 30-second MyHandler timeout hides it.
            showProgressBar(getString(hasBeenChatBlockedByYou ? R.string.into_progress_dialog_unblocking : R.string.into_progress_dialog_blocking, blockUserName));

            mNetworkHandler5 = new Handler(msg -> {

                if (msg.what == 1) {

                    Message message = Message.obtain();
                    message.what = 0;
                    // Timeout: MyHandler case 0 cancels the block work and shows a failure unless
                    // localUpdateBlockedSuccess or localUpdateBlockedFailed removes the message
                    // first.
                    mHandler.sendMessageDelayed(message, 30000);

                    // Sends 1 to block when the viewer has not blocked the account yet, and 0 to
                    // unblock.
                    WorkLauncher.scheduleBlockUser(mDiscoverObject.getAccountId(), !hasBeenChatBlockedByYou ? 1 : 0, blockUserName);
                } else {
                    hideProgressBar();
                    Toast.makeText(this, getString(hasBeenChatBlockedByYou ? R.string.into_toast_no_internet_unblock : R.string.into_toast_no_internet_block, blockUserName), Toast.LENGTH_SHORT).show();
                }

                return true;
            });

            NetworkUtils.isNetworkAvailable(mNetworkHandler5);
            bottomSheet.dismiss();
        });

        reportContainer.setOnClickListener(clickView -> {
            // A stored report for this account prevents a second one and leaves the sheet open.
            if (helper.getReportedUser(mDiscoverObject.getAccountId())) {
                Toast.makeText(this, getString(R.string.into_toast_already_reported, mDiscoverObject.getUsername()), Toast.LENGTH_SHORT).show();
            } else {
                // Profile type 1 uses the factory with the extra true argument; every other type
                // uses the two-argument one.
                showDialogFragmentSupport(mDiscoverObject.getProfileType() == 1 ? ReportDialog.newInstance(mDiscoverObject.getAccountId(), mDiscoverObject.getUsername(), true) : ReportDialog.newInstance(mDiscoverObject.getAccountId(), mDiscoverObject.getUsername()), ReportDialog.TAG);
                bottomSheet.dismiss();
            }
        });
    }

    /**
     * Shows the other account's likes as tags from its comma-separated list; each piece, blanks
     * included, becomes one tag. The extra sheet shows this row only when the list is non-empty.
     */
    private void showLikes() {
        final BottomSheet.Builder builder = new BottomSheet.Builder(this);

        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View view = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.bottom_sheet_hashtag_large : R.layout.bottom_sheet_hashtag, null);
        builder.setCustomView(view);
        TagContainerLayout mLikesView = (TagContainerLayout) ViewUtil.findById(view, R.id.into_tags);
        String[] users2 = mDiscoverObject.getUserLikes().split(",");
        ArrayList<String> tagsLike = new ArrayList<>();
        Collections.addAll(tagsLike, users2);
        mLikesView.setTags(tagsLike);

        BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg_view));
    }

    /**
     * Same sheet as showLikes but for the limits list, with dark tag background and border.
     */
    private void showLimits() {
        if (mDiscoverObject == null) {
            return;
        }
        final BottomSheet.Builder builder = new BottomSheet.Builder(this);

        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View view = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.bottom_sheet_hashtag_large : R.layout.bottom_sheet_hashtag, null);
        builder.setCustomView(view);
        TagContainerLayout mLimitsView = (TagContainerLayout) ViewUtil.findById(view, R.id.into_tags);
        mLimitsView.setTagBackgroundColor(ContextCompat.getColor(this, R.color.into_limits_dark));
        mLimitsView.setTagBorderColor(ContextCompat.getColor(this, R.color.into_limits_dark));

        String[] users = mDiscoverObject.getUserLimits().split(",");
        ArrayList<String> tagsLimit = new ArrayList<>();
        Collections.addAll(tagsLimit, users);
        mLimitsView.setTags(tagsLimit);

        BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg_view));
    }

    /**
     * Vibrates for 175 ms when allowed, through VibrationEffect on API 26 and above and the older
     * call below it, then replaces any showing match dialog so only one is visible.
     */
    private void showMatched(DiscoverObject overviewObject) {
        if (Prefs.getBoolean("preferenceVibrateMatch", true)) {
            if (Build.VERSION.SDK_INT >= 26) {
                mVibrator.vibrate(VibrationEffect.createOneShot(175, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                mVibrator.vibrate(175);
            }
        }

        if (getSupportFragmentManager().findFragmentByTag(CardsMatchDialog.TAG) != null) {
            dismissDialogFragmentSupport(CardsMatchDialog.TAG);
        }

        showDialogFragmentSupport(CardsMatchDialog.newInstance(overviewObject, true), CardsMatchDialog.TAG);
    }

    /**
     * Picks the first, second or third resource by type (1 chat, 2 dare, anything else the like
     * variant) and formats it with the capitalized name.
     */
    private void showMessage(String userName, int type, int textId, int errorId, int offlineId, boolean showToast) {
        userName = userName.substring(0, 1).toUpperCase() + userName.substring(1);

        String message;
        if (type == 1) {
            message = getString(textId, userName);
        } else if (type == 2) {
            message = getString(errorId, userName);
        } else {
            message = getString(offlineId, userName);
        }

        // The message is always built but shown only when showToast is true.
        if (showToast) {
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets the message before showing, so the shared dialog never shows a previous flow's text.
     */
    private void showProgressBar(String message) {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.setMessage(message);
                mProgressDialog.show();
            }
        });
    }

    /**
     * Sign-up prompt for logged-out viewers with help, register and login entries. The sheet is
     * stored in mRegisterSheet so a user-key change can close it.
     */
    private void showRegisterDialog() {
        final BottomSheet.Builder builder = new BottomSheet.Builder(this);

        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        builder.setDimAmount(80);

        View customView = getLayoutInflater().inflate(R.layout.into_bottom_sheet_register, null);
        builder.setCustomView(customView);

        mRegisterSheet = builder.create();

        final AppCompatImageButton helpIconBtn = (AppCompatImageButton) customView.findViewById(R.id.into_help);

        helpIconBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent i = new Intent(getApplicationContext(), HelpActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.into_anim_slide_from_right,
                        R.anim.into_anim_slide_to_left);
            }
        });

        Button noBtn = (Button) customView.findViewById(R.id.into_btn_register);

        noBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent i = new Intent(getApplicationContext(), LaunchActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            }
        });

        TextView loginText = (TextView) customView.findViewById(R.id.into_login);

        loginText.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);

            }
        });

        Drawable drawable10 = Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(10), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
        Drawable drawable26 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(25), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));

        loginText.setBackground(drawable10);
        helpIconBtn.setBackground(drawable26);

        SpannableBuilder mLoginText = new SpannableBuilder(this);

        // Login text is 12 or 13 dp on phones, 13 or 14 on tablet option 1, and 14 or 15 on option
        // 2, the larger value with large text.
        int iTagSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 13 : 12);
        if (AndroidUtilities.getTabletOption() == 1) {
            iTagSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 14 : 13);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            iTagSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        }

        // Two styled runs in one line: regular first text, a plain space, then semi-bold second
        // text.
        mLoginText.createStyle().setColor(ContextCompat.getColor(this, R.color.white)).setFont("fonts/Poppins-Regular.ttf").setDpSize(iTagSize).apply().append(getString(R.string.into_register_login1));
        mLoginText.clearStyle();

        mLoginText.append(" ");

        mLoginText.createStyle().setColor(ContextCompat.getColor(this, R.color.white)).setFont("fonts/Poppins-SemiBold.ttf").setDpSize(iTagSize).apply().append(getString(R.string.into_register_login2));

        loginText.setText(mLoginText.build());

        mRegisterSheet.show();
        mRegisterSheet.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Drives the reputation panel and the text flipper. Reputations up to 33 are red, up to 66
     * yellow and above that green; for example 50 gives a yellow "50%". With flipMessages the
     * flipper cycles; without it, it stops on child 1.
     */
    private void showReputation(boolean showPanel, boolean flipMessages) {
        // Without showPanel only the thumb panel is hidden. Activity status and the flipper are left
        // unchanged.
        if (!showPanel) {
            mThumbBg.setVisibility(View.GONE);
            mThumbIcon.setVisibility(View.GONE);
            mThumbPercentage.setVisibility(View.GONE);
            return;
        }

        int reputation = mDiscoverObject.getTordReputation();

        // A reputation of exactly 1 hides the panel the same way as showPanel false.
        if (reputation == 1) {
            mThumbBg.setVisibility(View.GONE);
            mThumbIcon.setVisibility(View.GONE);
            mThumbPercentage.setVisibility(View.GONE);
            return;
        } else if (reputation <= 33) {
            mThumbIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.thumb_red));
            mThumbPercentage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.thumb_red));
        } else if (reputation <= 66) {
            mThumbIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.thumb_yellow));
            mThumbPercentage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.thumb_yellow));
        } else {
            mThumbIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.thumb_green));
            mThumbPercentage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.thumb_green));
        }

        String percentageText = mDiscoverObject.getTordReputation() + "%";
        mThumbPercentage.setText(percentageText);

        // Show Panel
        mThumbBg.setVisibility(View.VISIBLE);
        mThumbIcon.setVisibility(View.VISIBLE);
        mThumbPercentage.setVisibility(View.VISIBLE);

        // Update text for activity status
        int activityStatus = mDiscoverObject.getTordActivityStatus();

        // Activity status 0 and 1 have their own texts; every other value uses the third.
        if (activityStatus == 0) {
            mTordActivityStatus.setText(getString(R.string.into_activity_status_0));
        } else if (activityStatus == 1) {
            mTordActivityStatus.setText(getString(R.string.into_activity_status_1));
        } else {
            mTordActivityStatus.setText(getString(R.string.into_activity_status_2));
        }

        // Show flipper
        mTextFlipper.setVisibility(View.VISIBLE);

        if (!flipMessages) {
            // Stop animation
            mTextFlipper.stopFlipping();
            mTextFlipper.setDisplayedChild(1);
        } else {
            mTextFlipper.startFlipping();
        }
    }

    /**
     * Switches the chat label to the continue text when a local chat exists and hides the unread
     * badge if no push objects remain; with no chat both stay unchanged. onResume calls it, so the
     * label is updated each time the screen returns.
     */
    private void updateButtonText() {
        if (mChatText == null || mDiscoverObject == null) {
            return;
        }

        // See if we have chat items
        ChatObject chatObject = helper.getChatObjectByAccountId(mDiscoverObject.getAccountId());
        if (chatObject == null) {
            return;
        }

        // Hide new message button
        if (helper.getPushObjects(chatObject.getAccountId()).size() == 0) {
            mNewChatMessages.setVisibility(View.GONE);
        }

        mChatText.setText(getString(R.string.into_btn_continue_chat));
    }

    /**
     * Handles the notifications registered in initData. Account-specific ones are ignored unless
     * their first argument matches the shown account.
     */
    @Override
    public  void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.localSubscriptionSuccess) {
            mExpansionHeader.setToggleOnClick(true);
            mExpansionHeader.setClickable(false);
            mExpansionHeader.setFocusable(false);
            // The ad view is shown again only when no subscription is active.
            mAdView.setVisibility(!Prefs.getBoolean("userSubscriptionActive", false) ? View.VISIBLE : View.GONE);
        } else if (id == NotificationCenter.localUserKeyChanged) {
            if (mRegisterSheet != null && mRegisterSheet.isShowing()) {
                mRegisterSheet.dismiss();
            }
        } else if (id == NotificationCenter.localSuperLikeMatched) {
            int accountId = (int) args[0];
            // Only a match for this profile opens the match dialog.
            if (accountId != mDiscoverObject.getAccountId()) return;
            showMatched(mDiscoverObject);
        } else if (id == NotificationCenter.paidStartChatRequestSuccess) {
            int accountId = (Integer) args[0];
            if (accountId != mDiscoverObject.getAccountId()) return;
            // The chat opens only when the local chat row for this account already exists.
            ChatObject chatObject = helper.getChatObject(accountId);
            if (chatObject == null) return;
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("chatObject", chatObject);
            startActivity(intent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
        } else if (id == NotificationCenter.paidStartChatRequestFailed) {
            ((Integer) args[0]).intValue();
            mDiscoverObject.getAccountId();
        } else if (id == NotificationCenter.localUpdateBlockedSuccess) {
            // Type 1 means the account is now blocked; any other value restores the enabled state.
            // The MyHandler block timeout is removed first so it cannot report a failure
            // afterwards.
            int type = (Integer) args[0];
            if (mHandler != null) {
                mHandler.removeMessages(0);
            }
            hideProgressBar();

            if (type == 1) {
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
                mSuperLike.setAlpha(1f);
                mStrike.setVisibility(View.GONE);
            }

            // Setting the adapter again recreates the pages, which reapply the faded or full image
            // alpha from the new block state.
            mPager.setAdapter(mProfilePager);
        } else if (id == NotificationCenter.localUpdateBlockedFailed) {
            if (mHandler != null) {
                mHandler.removeMessages(0);
            }
            hideProgressBar();
        } else if (id == NotificationCenter.updateReportUserSuccess || id == NotificationCenter.updateReportUserFailed) {
            // Removes only the report timeout; a pending block timeout stays queued.
            if (mHandler != null) {
                mHandler.removeMessages(1);
            }
            hideProgressBar();
        } else if (id == NotificationCenter.updateNewChatMessagesCount) {
            int chatsCount = (Integer) args[0];
            int accountId = (Integer) args[1];

            if (accountId != mDiscoverObject.getAccountId()) {
                return;
            }

            if (helper.getChatObjectByAccountId(mDiscoverObject.getAccountId()) == null) {
                return;
            }

            if (mNewChatMessages != null) {
                // Exactly 9 is shown as "9+"; larger counts are shown as given.
                String newChatsMessagesCount = chatsCount == 9
                        ? chatsCount + "+"
                        : String.valueOf(chatsCount);
                mNewChatMessages.setText(newChatsMessagesCount);
                mNewChatMessages.setVisibility(chatsCount > 0 ? View.VISIBLE : View.GONE);
            }
        } else if (id == NotificationCenter.localUpdateProfileInformationDiscover) {
            DiscoverObject discoverObject = (DiscoverObject) args[0];

            if (discoverObject.getAccountId() != mDiscoverObject.getAccountId()) {
                return;
            }

            // Takes the updated object, clears both lists and renders it again;
            // initExtraData(true) keeps the listeners from the first render, and updateLayout
            // re-applies the button states.
            mDiscoverObject = discoverObject;

            if (mProfileObjectsNSFW.size() > 0) {
                mProfileObjectsNSFW.clear();
            }

            if (mProfileObjects.size() > 0) {
                mProfileObjects.clear();
            }

            initExtraData(true);
            updateLayout();
        } else if (id == NotificationCenter.localUpdateProfileFavoriteStatus) {
            int accountId = (int) args[0];
            if (accountId != mDiscoverObject.getAccountId()) {
                return;
            }

            updateLayout();
        } else if (id == NotificationCenter.localTordInviteSentSuccess) {

        } else if (id == NotificationCenter.localTordSpotTaken) {
            int accountId = (int) args[0];
            int tordCount = (int) args[1];
            if (accountId != mDiscoverObject.getAccountId()) {
                return;
            }
            // Stores the new daily count from the notification and reruns the limit check without
            // a toast.
            mDiscoverObject.setDailyTord(tordCount);
            checkDailyTordLimits(
                    mDiscoverObject.getUsername(),
                    mDiscoverObject.getDailyTordLimit(),
                    mDiscoverObject.getDailyTord(), false);
        } else if (id == NotificationCenter.localChatSpotTaken) {
            int accountId = (int) args[0];
            int chatCount = (int) args[1];
            if (accountId != mDiscoverObject.getAccountId()) {
                return;
            }
            mDiscoverObject.setDailyChats(chatCount);
            checkDailyChatsLimits(
                    mDiscoverObject.getUsername(),
                    mDiscoverObject.getDailyChatsLimit(),
                    mDiscoverObject.getDailyChats(), false);
        }
    }

    /**
     * Recomputes the chat and dare buttons after a favorite or profile change, using the same
     * two-sided rules as initExtraData. chat and dare hold true when the button is disabled;
     * enabled buttons then go through the daily limits, disabled ones hide the spot labels.
     * Finally the details holder is pinned above the dare button.
     */
    private void updateLayout() {
        boolean chat, dare;

        switch(Prefs.getInt("preferenceReceiveChats", 3)) {
            case 0: {
                chat = true;
                mChatBtn.setAlpha(0.6f);
                mChatText.setAlpha(0.6f);
            } break;
            // Setting 1 enables the button with no further check.
            case 1: {
                chat = false;
                mChatBtn.setAlpha(1f);
                mChatText.setAlpha(1f);
            } break;
            case 2: {
                if (!helper.hasBeenFavoritedByYou(mDiscoverObject.getAccountId())) {
                    mChatBtn.setAlpha(0.6f);
                    mChatText.setAlpha(0.6f);
                    chat = true;
                } else {
                    chat = false;
                    mChatBtn.setAlpha(1f);
                    mChatText.setAlpha(1f);
                }
            } break;
            case 3: {
                chat = !checkOnlyPreferredGenderYourSide(mDiscoverObject.getUsername(),
                        mDiscoverObject.getGender(), false, 1);
            } break;
            case 4: {
                chat = !checkOnlyPreferredFilterYourSide(mDiscoverObject.getUsername(),
                        mDiscoverObject.getGender(),
                        mDiscoverObject.getPersonality(), mDiscoverObject.getAge(), false, 1);
            } break;
            // Unknown own settings leave the button enabled.
            default: {
                chat = false;
                mChatBtn.setAlpha(1f);
                mChatText.setAlpha(1f);
            } break;
        }

        // The other user's setting can only block further; an open setting keeps the previous state
        switch(mDiscoverObject.getReceiveChats()) {
            case 0: {
                chat = true;
                mChatBtn.setAlpha(0.6f);
                mChatText.setAlpha(0.6f);
            } break;
            case 1: {
                mChatBtn.setAlpha(1f);
                mChatText.setAlpha(1f);
            } break;
            case 2: {
                if (helper.hasUserFavoriteYou(mDiscoverObject.getAccountId())) {
                    mChatBtn.setAlpha(1f);
                    mChatText.setAlpha(1f);
                } else {
                    mChatBtn.setAlpha(0.6f);
                    mChatText.setAlpha(0.6f);
                    chat = true;
                }
            } break;
            case 3: {
                chat = !checkOnlyPreferredGender(mDiscoverObject.getUsername(),
                        mDiscoverObject.getShowGenders(), false, 1);
            } break;
            case 4: {
                chat = !checkOnlyPreferredFilter(mDiscoverObject.getUsername(),
                        mDiscoverObject.getShowGenders(),
                        mDiscoverObject.getShowPersonalities(),
                        mDiscoverObject.getPreferenceMinimumAge(),
                        mDiscoverObject.getPreferenceMaximumAge(),
                        false, 1);
            } break;
            default: {
                mChatBtn.setAlpha(1f);
                mChatText.setAlpha(1f);
            } break;
        }

        switch(Prefs.getInt("preferenceReceiveDares", 3)) {
            case 0: {
                dare = true;
                mDareBtn.setAlpha(0.6f);
                mDareText.setAlpha(0.6f);
            } break;
            case 1: {
                dare = false;
                mDareBtn.setAlpha(1f);
                mDareText.setAlpha(1f);
            } break;
            case 2: {
                if (!helper.hasBeenFavoritedByYou(mDiscoverObject.getAccountId())) {
                    dare = true;
                    mDareBtn.setAlpha(0.6f);
                    mDareText.setAlpha(0.6f);
                } else {
                    dare = false;
                    mDareBtn.setAlpha(1f);
                    mDareText.setAlpha(1f);
                }
            } break;
            case 3: {
                dare = !checkOnlyPreferredGenderYourSide(mDiscoverObject.getUsername(),
                        mDiscoverObject.getGender(), false, 2);
            } break;
            case 4: {
                dare = !checkOnlyPreferredFilterYourSide(mDiscoverObject.getUsername(),
                        mDiscoverObject.getGender(),
                        mDiscoverObject.getPersonality(),
                        mDiscoverObject.getAge(), false, 2);
            } break;

            default: {
                dare = false;
                mDareBtn.setAlpha(1f);
                mDareText.setAlpha(1f);
            } break;
        }

        switch(mDiscoverObject.getReceiveDares()) {
            case 0: {
                dare = true;
                mDareBtn.setAlpha(0.6f);
                mDareText.setAlpha(0.6f);
            } break;
            case 1: {
                mDareBtn.setAlpha(1f);
                mDareText.setAlpha(1f);
            } break;
            case 2: {
                if (helper.hasUserFavoriteYou(mDiscoverObject.getAccountId())) {
                    mDareBtn.setAlpha(1f);
                    mDareText.setAlpha(1f);
                } else {
                    dare = true;
                    mDareBtn.setAlpha(0.6f);
                    mDareText.setAlpha(0.6f);
                }
            } break;
            case 3: {
                dare = !checkOnlyPreferredGender(mDiscoverObject.getUsername(),
                        mDiscoverObject.getShowGenders(), false, 2);
            } break;
            case 4: {
                dare = !checkOnlyPreferredFilter(mDiscoverObject.getUsername(),
                        mDiscoverObject.getShowGenders(),
                        mDiscoverObject.getShowPersonalities(),
                        mDiscoverObject.getPreferenceMinimumAge(),
                        mDiscoverObject.getPreferenceMaximumAge(),
                        false, 2);

            } break;
            default: {
                mDareBtn.setAlpha(1f);
                mDareText.setAlpha(1f);
            } break;
        }

        // A disabled dare hides the flipper and the thumb panel instead of showing spots.
        if (!dare) {
            checkDailyTordLimits(
                    mDiscoverObject.getUsername(),
                    mDiscoverObject.getDailyTordLimit(),
                    mDiscoverObject.getDailyTord(), false);
        } else {
            mTextFlipper.setVisibility(View.GONE);
            showReputation(false, false);
        }

        if (!chat) {
            checkDailyChatsLimits(
                    mDiscoverObject.getUsername(),
                    mDiscoverObject.getDailyChatsLimit(),
                    mDiscoverObject.getDailyChats(), false);
        } else {
            mSpotsChatsLeft.setVisibility(View.GONE);
        }

        mChatBtn.setVisibility(View.VISIBLE);
        mChatText.setVisibility(View.VISIBLE);
        mDareBtn.setVisibility(View.VISIBLE);
        mDareText.setVisibility(View.VISIBLE);

        // Pins the holder's bottom 10 dp above the dare button once all four button views are
        // visible.
        ConstraintLayout constraintLayout = findViewById(R.id.into_root);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(constraintLayout);
        constraintSet.connect(R.id.into_expand_holder, ConstraintSet.BOTTOM,
                R.id.into_play_dare, ConstraintSet.TOP, AndroidUtilities.dp(10));
        constraintSet.applyTo(constraintLayout);
    }

    /**
     * Every finish uses the reverse slide, the opposite of the slide used when this screen starts
     * others.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
    }

    /**
     * Block confirmation for a blocked account. The default texts offer blocking; if the other
     * side blocked the viewer an OK-only notice is shown; if the viewer blocked this account the
     * unblock texts win, even when both hold. A confirmed block or unblock follows the same
     * network-check and timeout steps as the extra sheet.
     */
    public void onBlockDialog(String userName, int accountId) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, theme.getAlertDialogRegisterTheme());
        View blockDialogView = LayoutInflater.from(this).inflate(mFontSizeLarge ? R.layout.into_alert_view_large : R.layout.into_alert_view, null);
        alertDialogBuilder.setView(blockDialogView);
        boolean isUserBlocked = helper.hasUserBlockedYou(accountId);
        boolean isUserToBeUnblock = helper.hasUserBeenBlockedByYou(accountId);
        String userNameCaptial = userName.substring(0, 1).toUpperCase() + userName.substring(1);
        String titleMessage = getString(R.string.into_alert_block_user_name, userNameCaptial);
        String descMessage = getString(R.string.into_alert_user_blocked_user_desc, userNameCaptial);
        int buttonMessage = R.string.into_btn_block;
        if (isUserBlocked) {
            titleMessage = getString(R.string.into_alert_user_blocked_not_by_you_title);
            descMessage = getString(R.string.into_alert_user_blocked_not_by_you_desc);
            buttonMessage = R.string.into_btn_ok;
        }
        if (isUserToBeUnblock) {
            titleMessage = getString(R.string.into_alert_unblock_user_name, userNameCaptial);
            descMessage = getString(R.string.into_alert_user_un_blocked_user_desc, userNameCaptial);
            buttonMessage = R.string.into_btn_unblock;
        }

        ((TextView) ViewUtil.findById(blockDialogView, R.id.into_title_error)).setText(titleMessage);
        ((TextView) ViewUtil.findById(blockDialogView, R.id.into_desc_error)).setText(descMessage);
        alertDialogBuilder.setPositiveButton(buttonMessage, (dialogInterface, i) -> {
            // When the other user blocked you, the button is only an OK that closes the dialog,
            // unless the unblock texts and button are shown.
            if (isUserBlocked && !isUserToBeUnblock) {
                dialogInterface.cancel();
                return;
            }

            int messageRes = isUserToBeUnblock ? R.string.into_progress_dialog_unblocking : R.string.into_progress_dialog_blocking;

            showProgressBar(getString(messageRes, userNameCaptial));

            // what == 1 means the network is available
            mNetworkHandler6 = new Handler(message -> {
               if (message.what == 1) {
                    Message timeOutMessage = Message.obtain();
                    timeOutMessage.what = 0;
                    // Same 30-second MyHandler block timeout as the extra sheet.
                    mHandler.sendMessageDelayed(timeOutMessage, 30000);

                    // 0 unblocks and 1 blocks.
                    WorkLauncher.scheduleBlockUser(accountId, isUserToBeUnblock ? 0 : 1, userNameCaptial);
               } else {
                   hideProgressBar();
                   int res = isUserToBeUnblock ? R.string.into_toast_no_internet_unblock : R.string.into_toast_no_internet_block;
                   Toast.makeText(getApplicationContext(), getString(res, userNameCaptial), Toast.LENGTH_SHORT).show();
               }
               return true;
            });
            NetworkUtils.isNetworkAvailable(mNetworkHandler6);
        });

        // The OK-only notice gets no cancel button.
        if (!isUserBlocked || isUserToBeUnblock) {
            alertDialogBuilder.setNegativeButton(R.string.into_btn_cancel, null);
        }

        float fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);

        if (AndroidUtilities.getTabletOption() == 1) {
            fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        Button button2 = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        button2.setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        button2.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
    }

    /**
     * Chat from the match dialog: stores a local chat row for the shown account with an empty last
     * message and the current time in seconds, marks it pending for profile type 0, refreshes the
     * chat lists and opens the chat.
     */
    @Override
    public void onChatClicked(DiscoverObject discoverObject) {
        dismissDialogFragmentSupport(CardsMatchDialog.TAG);

        int userID = Prefs.getInt("accountId", 0);
        int accountId = mDiscoverObject.getAccountId();
        // Chat key puts the smaller account id first
        String chatKey = accountId > userID ? userID + ":" + accountId : accountId + ":" + userID;

        // Zeros and empty strings fill the counters and message fields of a new chat; the rest
        // copies the profile fields.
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
                mDiscoverObject.getUserLikes());

        helper.updateNewChatStartedStatus(mDiscoverObject.getAccountId(), 0);

        // A pending row is added only when none exists for this account yet.
        if (Prefs.getInt("userProfileType", 0) == 0) {
            if (helper.getPendingChatObject(mDiscoverObject.getAccountId()) == null) {
                helper.insertPendingChatsObject(
                        mDiscoverObject.getAccountId(),
                        0);
            }
        }

        // Read back by the same key so the chat screen receives the stored row.
        ChatObject chatObject = helper.getChatObject(chatKey);
        AndroidUtilities.runOnUIThread(() -> {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshSuperLikeList);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, chatObject.getAccountId());
        });

        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("chatObject", chatObject);
        startActivity(intent);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    /**
     * Status bar styling runs before super.onCreate, and the layout variant follows the large-text
     * preference. The order after initViews matters: initDrawables needs mExtra, initData needs
     * the bound views and the progress dialog, and initAds needs mAdView.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        AndroidUtilities.setStatusBarGradiant(this);
        super.onCreate(savedInstanceState);
        mFontSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
        setContentView(mFontSizeLarge ? R.layout.activity_view_profile_large : R.layout.activity_view_profile);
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
     * Explains an automatic credit use; i selects the text, and any value above 3 uses the boost
     * text. The super-like flow passes 3 after the first instant super like.
     */
    public void onCreditDialogAlert(int i) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        builder.setView(dialogView);

        String title = getString(R.string.into_alert_auto_credit);
        String desc;
        if (i == 0)
            desc = getString(R.string.into_alert_auto_credit_desc_personality);
        else if (i == 1)
            desc = getString(R.string.into_alert_auto_credit_desc_undoswipe);
        else if (i == 2)
            desc = getString(R.string.into_alert_auto_credit_desc_rewind);
        else if (i == 3)
            desc = getString(R.string.into_alert_auto_credit_desc_like);
        else
            desc = getString(R.string.into_alert_auto_credit_desc_boost);

        TextView tvTitle = (TextView) ViewUtil.findById(dialogView, R.id.into_title_error);
        tvTitle.setText(title);
        TextView tvDesc = (TextView) ViewUtil.findById(dialogView, R.id.into_desc_error);
        tvDesc.setText(desc);

        builder.setPositiveButton(R.string.into_btn_okay, null);
        builder.setCancelable(true);
        float fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15.0F : 14.0F);
        if (AndroidUtilities.getTabletOption() == 1)
            fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18.0F : 17.0F);
        else if (AndroidUtilities.getTabletOption() == 2)
            fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18.0F : 17.0F);
        AlertDialog alert = builder.create();
        alert.show();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
    }

    @Override
    public void onCreditsClicked() {
        startActivity(new Intent(this, CreditsActivity.class));
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    @Override
    public void onDailyOverview() {
        startActivity(new Intent(this, DailyActivity.class));
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    /**
     * Ads are destroyed under the same condition used to load them. Observers are removed and
     * every handler's queue is cleared, so pending timeouts or network results do not reach a
     * destroyed activity.
     */
    @Override
    public void onDestroy() {
        if (mAdView != null && !Prefs.getBoolean("userSubscriptionActive", false) && Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false))
            mAdView.destroy();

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

        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        if (mNetworkHandler1 != null)
            mNetworkHandler1.removeCallbacksAndMessages(null);
        if (mNetworkHandler2 != null)
            mNetworkHandler2.removeCallbacksAndMessages(null);
        if (mNetworkHandler3 != null)
            mNetworkHandler3.removeCallbacksAndMessages(null);
        if (mNetworkHandler4 != null)
            mNetworkHandler4.removeCallbacksAndMessages(null);
        if (mNetworkHandler5 != null)
            mNetworkHandler5.removeCallbacksAndMessages(null);
        if (mNetworkHandler6 != null)
            mNetworkHandler6.removeCallbacksAndMessages(null);

        // Releases the photo viewer this activity registered as parent in initViews.
        WatchMediaViewer.getInstance().destroyPhotoViewer();
        super.onDestroy();
    }

    /**
     * Dare from the match dialog: opens StartTordActivity for the dialog's object.
     */
    @Override
    public void onGamesClicked(DiscoverObject discoverObject) {
        dismissDialogFragmentSupport(CardsMatchDialog.TAG);
        Intent intent = new Intent(getApplicationContext(), StartTordActivity.class);
        intent.putExtra("discoverObject", discoverObject);
        intent.putExtra("recipientAccountId", discoverObject.getAccountId());
        intent.putExtra("recipientUsername", discoverObject.getUsername());
        startActivity(intent);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    @Override
    public void onKeepSwipingClicked() {
        dismissDialogFragmentSupport(CardsMatchDialog.TAG);
    }

    /**
     * Warns before showing NSFW pictures. On confirm, a checked box stores alwaysShowNSFW 1; every
     * picture is then marked non-NSFW for this screen, the adapter is rebuilt and the pager
     * returns to the tapped position.
     */
    public void onNsfwAlert(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(mFontSizeLarge ? R.layout.into_alert_view_dark_nsfw_large : R.layout.into_alert_view_dark_nsfw, null);
        builder.setView(dialogView);

        String title = getString(R.string.into_alert_nsfw);
        String desc = getString(R.string.into_alert_nsfw_desc);

        CheckBox checkBox = (CheckBox) ViewUtil.findById(dialogView, R.id.check_box);
        // Keeps the view's selected state in step with its checked state.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> checkBox.setSelected(isChecked));

        TextView tvTitle = (TextView) ViewUtil.findById(dialogView, R.id.into_title_error);
        tvTitle.setText(title);
        TextView tvDesc1 = (TextView) ViewUtil.findById(dialogView, R.id.into_desc_error1);
        tvDesc1.setText(desc);

        builder.setPositiveButton(R.string.into_btn_view_nsfw, (dialog, which) -> {
            if (checkBox.isChecked())
                Prefs.putInt("alwaysShowNSFW", 1);

            // Replaces each entry with flag 0 and both URLs kept, so instantiateItem loads the
            // normal URL and hides the badge.
            for (int i = 0; i < mProfileObjectsNSFW.size(); i++)
                mProfileObjectsNSFW.set(i, new NSFWObject(((NSFWObject) mProfileObjectsNSFW.get(i)).getProfileUrl(), ((NSFWObject) mProfileObjectsNSFW.get(i)).getProfileUrlNSFW(), 0));

            mProfilePager = new ProfilePager();
            mPager.setAdapter(mProfilePager);
            mPager.setPageMargin(0);
            mPager.setOffscreenPageLimit(3);
            mPager.setPageTransformer(false, new FadeOutTransformation());
            mIndicator.setViewPager(mPager);
            mPager.setCurrentItem(position);
        });

        builder.setNegativeButton(R.string.into_btn_cancel, null);
        float fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15.0F : 14.0F);
        if (AndroidUtilities.getTabletOption() == 1)
            fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18.0F : 17.0F);
        else if (AndroidUtilities.getTabletOption() == 2)
            fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18.0F : 17.0F);
        AlertDialog alert = builder.create();
        alert.show();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
    }

    @Override
    public void onOpenStore() {
        showStore();
    }

    /**
     * Ads pause under the same condition used to load them; when the app is locked this screen
     * closes on pause.
     */
    @Override
    protected void onPause() {
        if (mAdView != null && !Prefs.getBoolean("userSubscriptionActive", false) && Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false))
            mAdView.pause();
        super.onPause();
        if (UserConfig.appLocked)
            finish();
        WatchMediaViewer.getInstance().onPause();
    }

    /**
     * Result of the PowersDialog. Status 1 with type 3 completes a super like: the free counter
     * first, else 5 coins, else the store. The first completion turns on instant super likes and
     * explains it once. Status 1 with another type does nothing after the dismiss; any other
     * status opens the store.
     */
    @Override
    public void onPowerComplete(int type, int status, int id) {
        dismissDialogFragmentSupport(PowersDialog.TAG);
        if (status == 1) {
            if (type == 3) {
                if (Prefs.getInt("userFreeLikeCounter", 0) > 0)
                    Prefs.putInt("userFreeLikeCounter", (Prefs.getInt("userFreeLikeCounter", 0) - 1));
                else {
                    int value = Prefs.getInt("userCoins", 0);
                    if (value < 5) { // a super like costs 5 coins
                        showStore();
                        Toast.makeText(getApplicationContext(), R.string.into_toast_not_enough_coins, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        Prefs.putInt("userCoins", value - 5);
                        WorkLauncher.scheduleDeductCredits(5);
                    }
                }
                mSuperLike.setLiked(true);
                mSuperLike.setEnabled(false);
                WorkLauncher.scheduleSuperLike(mDiscoverObject.getAccountId(), true);
                Toast.makeText(getApplicationContext(), R.string.into_super_like_sent, Toast.LENGTH_LONG).show();

                // Only the first time: later super likes skip the PowersDialog because
                // superLikesInstantly1 is no longer 0.
                if (!Prefs.getBoolean("superLikesInstantlyFirstTime1", false)) {
                    Prefs.putInt("superLikesInstantly1", 1);
                    onCreditDialogAlert(3);
                    Prefs.putBoolean("superLikesInstantlyFirstTime1", true);
                }
            }
        } else // user goes to the store
            showStore();
    }

    /**
     * General report: after a network check it queues either a user report or a message report,
     * with the 30-second MyHandler case 1 timeout; offline, the progress hides and a toast names
     * the user.
     */
    @Override
    public void onReportGeneral(int type, String reason, int accountId, String username) {
        showProgressBar(getString(R.string.into_progress_dialog_reporting));
        dismissDialogFragmentSupport(ReportDialog.TAG);
        mNetworkHandler3 = new Handler(msg -> {
            if (msg.what == 1) {
                Message message = Message.obtain();
                message.what = 1;
                mHandler.sendMessageDelayed(message, 30000);

                // Type 1 reports the user with code 1; every other type is sent as a message
                // report with code 2 and the reason.
                if (type == 1)
                    WorkLauncher.scheduleReportUser(accountId, 1);
                else
                    WorkLauncher.scheduleReportUserMessage(accountId, 2, reason);
            } else {
                hideProgressBar();
                Toast.makeText(this, getString(R.string.into_toast_no_internet_report, username), Toast.LENGTH_SHORT).show();
            }
            return true;
        });
        NetworkUtils.isNetworkAvailable(mNetworkHandler3);
    }

    /**
     * Same network-check, progress and timeout steps as onReportGeneral.
     */
    @Override
    public void onReportMedia(int type, String reason, int accountId, String username, String mediaType) {
        showProgressBar(getString(R.string.into_progress_dialog_reporting));
        dismissDialogFragmentSupport(ReportDialog.TAG);
        // Media reports always send code 0 with the report-media string, whatever the type or
        // reason.
        mNetworkHandler2 = new Handler(msg -> {
            if (msg.what == 1) {
                Message message = Message.obtain();
                message.what = 1;
                mHandler.sendMessageDelayed(message, 30000);
                WorkLauncher.scheduleReportUserMedia(accountId, 0, getString(R.string.into_dialog_report_media));
            } else {
                hideProgressBar();
                Toast.makeText(this, getString(R.string.into_toast_no_internet_report, username), Toast.LENGTH_SHORT).show();
            }
            return true;
        });
        NetworkUtils.isNetworkAvailable(mNetworkHandler2);
    }

    /**
     * Same network-check, progress and timeout steps as onReportGeneral.
     */
    @Override
    public void onReportPaid(int reasonId, int accountId, String username) {
        showProgressBar(getString(R.string.into_progress_dialog_reporting));
        dismissDialogFragmentSupport(ReportDialog.TAG);
        mNetworkHandler1 = new Handler(msg -> {
            if (msg.what == 1) {
                Message message = Message.obtain();
                message.what = 1;
                mHandler.sendMessageDelayed(message, 30000);
                // Paid reports always use code 3, whatever the reasonId.
                WorkLauncher.scheduleReportUser(accountId, 3);
            } else {
                hideProgressBar();
                Toast.makeText(this, getString(R.string.into_toast_no_internet_report, username), Toast.LENGTH_SHORT).show();
            }
            return true;
        });
        NetworkUtils.isNetworkAvailable(mNetworkHandler1);
    }

    /**
     * Resumes ads under the load condition, then refreshes the chat label and the photo viewer.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null && !Prefs.getBoolean("userSubscriptionActive", false) && Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false))
            mAdView.resume();
        updateButtonText();
        WatchMediaViewer.getInstance().onResume();
    }

    /**
     * Saves the profile and the chat flag that initData restores.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("discoverObject", mDiscoverObject);
        outState.putBoolean("hasChatWithYou", mHasChatWithYou);
        super.onSaveInstanceState(outState);
    }

    /**
     * Static and holding only a weak reference, so delayed timeout messages do not keep a finished
     * activity alive; messages arriving after it is collected are dropped.
     */
    private static class MyHandler extends Handler
    {
        private final WeakReference mActivity;
        MyHandler(ViewProfileActivity activity)
        {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            ViewProfileActivity activity = (ViewProfileActivity)mActivity.get();
            if (activity != null)
            {
                switch (msg.what)
                {
                    case 0:
                        // Block timeout: cancels queued work tagged blockUserService, hides the
                        // progress and shows a general failure toast.
                        WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("blockUserService");
                        activity.hideProgressBar();
                        Toast.makeText(activity, activity.getString(R.string.into_toast_block_general_failed), Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        // Report timeout: the same steps for work tagged reportUserService.
                        WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("reportUserService");
                        activity.hideProgressBar();
                        Toast.makeText(activity, activity.getString(R.string.into_toast_report_general_failed), Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        // Fetches the profile by username with the viewer's key; transport
                        // failures are only logged to Crashlytics.
                        String username = (String) msg.obj;
                        try {
                            RequestParams params = new RequestParams();
                            params.add("action", "getProfile");
                            params.add("username", username);
                            params.add("userKey", Prefs.getString("userKey", null));

                            request.execute(params, new request.getResponseListener()
                            {
                                @Override
                                public void onFailure(String e)
                                {
                                    FirebaseCrashlytics.getInstance().log(e);
                                }

                                @Override
                                public void onSuccess(JSONObject response)
                                {
                                    try {
                                        // Any success value other than 1 is ignored and the shown
                                        // object stays.
                                        if (response.getInt("success") == 1) {
                                            int accountId = response.getInt("accountId");
                                            String username = response.getString("username");

                                            String profilePictureSmall = "";
                                            String profilePictureMedium = "";
                                            String profilePictureBlurred = "";
                                            String profilePictureNSFW = "";
                                            int profilePictureIsNSFW = 0;
                                            String profilePicture = response.getString("userProfilePicture");

                                            // Picture names become full URLs with _small, _medium,
                                            // _blurred and plain suffixes; the _nsfw variant
                                            // exists only when the flag is 1. An empty name leaves
                                            // every URL empty and the flag 0.
                                            if (!TextUtils.isEmpty(profilePicture)) {
                                                profilePictureSmall = "https://cdn.photostore.example/file/media/avatars/" + profilePicture + "_small.jpg";
                                                profilePictureMedium = "https://cdn.photostore.example/file/media/avatars/" + profilePicture + "_medium.jpg";
                                                profilePictureBlurred = "https://cdn.photostore.example/file/media/avatars/" + profilePicture + "_blurred.jpg";
                                                profilePictureIsNSFW = response.getInt("userProfilePictureIsNSFW");
                                                if (profilePictureIsNSFW == 1) {
                                                    profilePictureNSFW = "https://cdn.photostore.example/file/media/avatars/" + profilePicture + "_nsfw.jpg";
                                                }
                                                profilePicture = "https://cdn.photostore.example/file/media/avatars/" + profilePicture + ".jpg";
                                            }

                                            String country = response.getString("infoCountry");

                                            String profilePictureExtra1 = null;
                                            String profilePictureExtra1Medium = null;
                                            String profilePictureExtra1NSFW = null;
                                            int profilePictureExtra1IsNSFW = 0;

                                            // Extra pictures are optional keys; a missing or empty
                                            // one leaves its four values null or 0, and
                                            // initExtraData then skips it.
                                            if (response.has("userProfilePictureExtra1")) {
                                                profilePictureExtra1 = response.getString("userProfilePictureExtra1");

                                                if (!TextUtils.isEmpty(profilePictureExtra1)) {

                                                    Log.d(TAG, response + " not empty userProfilePictureExtra1");

                                                    profilePictureExtra1Medium = "https://cdn.photostore.example/file/media/avatars/" + profilePictureExtra1 + "_medium.jpg";
                                                    profilePictureExtra1IsNSFW = response.getInt("userProfilePictureExtra1IsNSFW");

                                                    if (profilePictureExtra1IsNSFW == 1) {
                                                        profilePictureExtra1NSFW = "https://cdn.photostore.example/file/media/avatars/" + profilePictureExtra1 + "_nsfw.jpg";
                                                    }

                                                    profilePictureExtra1 = "https://cdn.photostore.example/file/media/avatars/" + profilePictureExtra1 + ".jpg";

                                                }
                                            }

                                            String profilePictureExtra2 = null;
                                            String profilePictureExtra2Medium = null;
                                            String profilePictureExtra2NSFW = null;
                                            int profilePictureExtra2IsNSFW = 0;

                                            if (response.has("userProfilePictureExtra2")) {
                                                profilePictureExtra2 = response.getString("userProfilePictureExtra2");

                                                if (!TextUtils.isEmpty(profilePictureExtra2)) {
                                                    profilePictureExtra2Medium = "https://cdn.photostore.example/file/media/avatars/" + profilePictureExtra2 + "_medium.jpg";
                                                    profilePictureExtra2IsNSFW = response.getInt("userProfilePictureExtra2IsNSFW");

                                                    if (profilePictureExtra2IsNSFW == 1) {
                                                        profilePictureExtra2NSFW = "https://cdn.photostore.example/file/media/avatars/" + profilePictureExtra2 + "_nsfw.jpg";
                                                    }

                                                    profilePictureExtra2 = "https://cdn.photostore.example/file/media/avatars/" + profilePictureExtra2 + ".jpg";
                                                }
                                            }

                                            String profilePictureExtra3 = null;
                                            String profilePictureExtra3Medium = null;
                                            String profilePictureExtra3NSFW = null;
                                            int profilePictureExtra3IsNSFW = 0;

                                            if (response.has("userProfilePictureExtra3")) {
                                                profilePictureExtra3 = response.getString("userProfilePictureExtra3");

                                                if (!TextUtils.isEmpty(profilePictureExtra3)) {
                                                    profilePictureExtra3Medium = "https://cdn.photostore.example/file/media/avatars/" + profilePictureExtra3 + "_medium.jpg";
                                                    profilePictureExtra3IsNSFW = response.getInt("userProfilePictureExtra3IsNSFW");

                                                    if (profilePictureExtra3IsNSFW == 1) {
                                                        profilePictureExtra3NSFW = "https://cdn.photostore.example/file/media/avatars/" + profilePictureExtra3 + "_nsfw.jpg";
                                                    }

                                                    profilePictureExtra3 = "https://cdn.photostore.example/file/media/avatars/" + profilePictureExtra3 + ".jpg";
                                                }
                                            }

                                            String work = response.getString("infoWork");
                                            int profileType = response.getInt("userProfileType");
                                            int online = response.getInt("online");

                                            int age = response.getInt("userAge");
                                            int gender = response.getInt("userGender");
                                            int bodyType = response.getInt("infoBodyType");
                                            int bodyHeight = response.getInt("infoBodyHeight");
                                            int personality = response.getInt("infoPersonality");
                                            int sexuality = response.getInt("infoSexuality");
                                            int relationship = response.getInt("infoRelationship");
                                            int verified = response.getInt("userProfileVerified");
                                            int showAge = response.getInt("infoShowAge");
                                            int receiveChats = response.getInt("preferenceReceiveChats");
                                            int receiveDares = response.getInt("preferenceReceiveDares");
                                            int timeLastActive = response.getInt("timeLastActive");
                                            int matchMinimumAge = response.getInt("preferenceMinimumAge");
                                            int matchMaximumAge = response.getInt("preferenceMaximumAge");
                                            int dailyChatsLimit = response.getInt("dailyChatsLimit");
                                            int dailyChats = response.getInt("dailyChats");
                                            int dailyTordLimit = response.getInt("dailyTordLimit");
                                            int dailyTord = response.getInt("dailyTord");
                                            String preferenceShowGenders = response.getString("preferenceShowGenders");
                                            String preferenceShowPersonalities = response.getString("preferenceShowPersonalities");
                                            int tordReputation = response.getInt("tordReputation");
                                            int tordActivityStatus = response.getInt("tordActivityStatus");
                                            int showCountry = response.getInt("infoShowCountry");

                                            // Paid
                                            int userPaidChatDuration = response.getInt("userPaidChatDuration");
                                            BigDecimal bigDecimal;
                                            // Prices go through BigDecimal.valueOf, which uses the
                                            // double's shortest decimal string, before being
                                            // narrowed to float.
                                            bigDecimal = BigDecimal.valueOf(response.getDouble("userPaidChat"));
                                            float userPaidChat = bigDecimal.floatValue();
                                            bigDecimal = BigDecimal.valueOf(response.getDouble("userPaidTord"));
                                            float userPaidTord = bigDecimal.floatValue();
                                            bigDecimal = BigDecimal.valueOf(response.getDouble("userPaidMedia"));
                                            float userPaidMedia = bigDecimal.floatValue();
                                            int userPaidReputation = response.getInt("userPaidReputation");

                                            // Limit lists
                                            String userLimits = response.getString("userLimits");
                                            String userLikes = response.getString("userLikes");

                                            // Read straight from the reply; it lets the chat
                                            // button stay usable past the daily chat limit.
                                            activity.mHasChatWithYou = response.getBoolean("hasChatWithYou");

                                            Log.d(TAG, "online in search == " + online);

                                            int platformGoal = response.getInt("platformGoal");

                                            // Values the reply does not carry are passed as empty
                                            // text or 0.
                                            activity.mDiscoverObject = new DiscoverObject(accountId, username, profileType, profilePicture, profilePictureSmall, profilePictureMedium, profilePictureBlurred, profilePictureNSFW, profilePictureIsNSFW, profilePictureExtra1, profilePictureExtra1Medium, profilePictureExtra1NSFW, profilePictureExtra1IsNSFW, profilePictureExtra2, profilePictureExtra2Medium, profilePictureExtra2NSFW, profilePictureExtra2IsNSFW, profilePictureExtra3, profilePictureExtra3Medium, profilePictureExtra3NSFW, profilePictureExtra3IsNSFW, gender, sexuality, personality, bodyType, country, age, verified, showAge, bodyHeight, receiveChats, receiveDares, relationship, work, "", 0, 0, 0, online, preferenceShowGenders, preferenceShowPersonalities, timeLastActive, matchMinimumAge, matchMaximumAge, dailyChatsLimit, dailyChats, dailyTordLimit, dailyTord, tordReputation, tordActivityStatus, showCountry, userPaidChatDuration, userPaidChat, userPaidTord, userPaidMedia, userPaidReputation, 0);
                                            activity.mDiscoverObject.setPlatformGoal(platformGoal);
                                            activity.mDiscoverObject.setUserLimits(userLimits);
                                            activity.mDiscoverObject.setUserLikes(userLikes);

                                            // Load all information after retrieving discover object
                                            activity.initExtraData(true);
                                        }
                                    } catch (JSONException e) {
                                        // A missing key or wrong type aborts the whole update and
                                        // is recorded, leaving the previous object on screen.
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            // Errors while building or sending the request are recorded rather
                            // than thrown from the handler.
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Pager over mProfileObjectsNSFW; each page is inflated for its position and removed again in
     * destroyItem.
     */
    @SuppressLint("InflateParams")
    private class ProfilePager extends PagerAdapter
    {
        @Override
        public int getCount()
        {
            return mProfileObjectsNSFW.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o)
        {
            return view.equals(o);
        }

        @Override
        public int getItemPosition(@NonNull Object object)
        {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping stale
            // ones.
            return POSITION_NONE;
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = View.inflate(container.getContext(), R.layout.item_profile_view, null);
            BackupImageView imageView = ViewUtil.findById(view, R.id.into_profile_image);
            ImageView nsfwBadge = ViewUtil.findById(view, R.id.into_nsfw);

            // Corner radius is 81 dp on phones, 91 dp on tablet option 1 and 101 dp on option 2.
            int radius;
            if (AndroidUtilities.getTabletOption() == 1) {
                radius = AndroidUtilities.dp(91);
            } else if (AndroidUtilities.getTabletOption() == 2) {
                radius = AndroidUtilities.dp(101);
            } else {
                radius = AndroidUtilities.dp(81);
            }
            imageView.setRoundRadius(radius);
            imageView.setPivotX(0);
            imageView.setPivotY(0);

            // Blocked accounts show faded pictures at alpha 0.2.
            imageView.setAlpha(helper.isUserBlocked(mDiscoverObject.getAccountId()) ? 0.2f : 1.0f);

            NSFWObject nsfwObject = (NSFWObject) mProfileObjectsNSFW.get(position);
            Log.d(TAG, "NSFW URL == " + nsfwObject.getProfileUrlNSFW() + " POS == " + position);
            Log.d(TAG, "NSFW NOT == " + nsfwObject.getProfileUrl() + " POS == " + position);

            int showNsfw = 1;

            // The badge shows only when alwaysShowNSFW is not 1 and this picture is flagged.
            if (Prefs.getInt("alwaysShowNSFW", 1) != showNsfw && nsfwObject.getProfileUrlIsNSFW() == showNsfw) {
                nsfwBadge.setVisibility(View.VISIBLE);
            } else {
                nsfwBadge.setVisibility(View.GONE);
            }

            // Loads the normal URL when always-show is on or the picture is not flagged, otherwise
            // the NSFW variant. Example: flag 1 with alwaysShowNSFW 0 loads the NSFW URL and shows
            // the badge.
            imageView.setImage(Prefs.getInt("alwaysShowNSFW", 1) == showNsfw || nsfwObject.getProfileUrlIsNSFW() != showNsfw ? nsfwObject.getProfileUrl() : nsfwObject.getProfileUrlNSFW(), null, ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_avatar_placeholder_big));
            imageView.setOnClickListener(v -> {

                if (helper.isUserBlocked(mDiscoverObject.getAccountId())) {
                    onBlockDialog(mDiscoverObject.getUsername(), mDiscoverObject.getAccountId());
                } else {
                    // Uses the pager's current item rather than this page's position, and only
                    // alwaysShowNSFW exactly 0 triggers the warning.
                    boolean nsfw = ((NSFWObject) mProfileObjectsNSFW.get(mPager.getCurrentItem())).getProfileUrlIsNSFW() == 1 && Prefs.getInt("alwaysShowNSFW", 1) == 0;

                    if (nsfw) {
                        onNsfwAlert(mPager.getCurrentItem());
                    } else {
                        // Opens mProfileObjects at the same index, since both lists share their
                        // order.
                        WatchMediaViewer.getInstance().openPhotoForSelect(mProfileObjects, mPager.getCurrentItem(), 2, provider, ViewProfileActivity.this, null, false, false);
                    }

                }
            });

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View)object);
        }
    }

    /**
     * Result of the start dialog: state 0 starts a chat, 1 a game, anything else does nothing.
     * Without a subscription or a type-1 free action the daily free allowance is used first, then
     * 2 coins; with too few coins the viewer is sent to the store and the dialog stays open.
     */
    @Override
    public void onStartComplete(int state) {
        boolean nonSubscription = !Prefs.getBoolean("userSubscriptionActive", false);

        if (state == 0) { // CHAT
            boolean hasFreeChat = false;
            int userDaily = 0;

            if (helper.hasUserFreeAction(mDiscoverObject.getAccountId())) {
                FreeActionObject action = helper.getUserFreeAction(mDiscoverObject.getAccountId());
                if (action != null && action.getType() == 1) {
                    hasFreeChat = true;
                }
            }

            // Cost to chat
            if (!hasFreeChat && nonSubscription) {
                // Example: 3 free chats left becomes 2; at 0 with 7 coins the total becomes 5 and
                // a 2-credit deduction is scheduled.
                userDaily = Prefs.getInt("userFreeDailyChatsLeft", 5);
                if (userDaily <= 0) {
                    int costToChat = 2;

                    int userCoins = Prefs.getInt("userCoins", 0);
                    if (userCoins >= costToChat) {
                        int newCoinTotal = userCoins - costToChat;

                        // Update coins in preferences
                        Prefs.putInt("userCoins", newCoinTotal);

                        // Remote deduction
                        WorkLauncher.scheduleDeductCredits(costToChat);
                    } else {
                        showStore();
                        Toast.makeText(getApplicationContext(), R.string.into_toast_not_enough_coins, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    userDaily--;
                    Prefs.putInt("userFreeDailyChatsLeft", userDaily);
                }
            }

            dismissDialogFragmentSupport(StartOverviewDialog.TAG);

            String chatKey;
            int userAccountId = mDiscoverObject.getAccountId();
            int loggedInAccountId = Prefs.getInt("accountId", 0);

            // Same key order as onChatClicked(DiscoverObject), smaller id first: accounts 17 and
            // 42 give "17:42".
            if (userAccountId > loggedInAccountId) {
                chatKey = loggedInAccountId + ":" + userAccountId;
            } else {
                chatKey = userAccountId + ":" + loggedInAccountId;
            }

            helper.insertChatObject(chatKey, mDiscoverObject.getAccountId(), 0, mDiscoverObject.getProfileType(), mDiscoverObject.getUsername(), mDiscoverObject.getAge(), mDiscoverObject.getShowAge(), mDiscoverObject.getGender(), mDiscoverObject.getBodyType(), mDiscoverObject.getHeight(), mDiscoverObject.getRelationShip(), mDiscoverObject.getWork(), mDiscoverObject.getPersonality(), mDiscoverObject.getCountry(), mDiscoverObject.getProfilePictureSmall(), mDiscoverObject.getProfilePictureBlurred(), mDiscoverObject.getProfilePictureMedium(), mDiscoverObject.getProfilePicture(), mDiscoverObject.getProfilePictureNSFW(), mDiscoverObject.getProfilePictureIsNSFW(), mDiscoverObject.getUserProfilePictureExtra1Medium(), mDiscoverObject.getUserProfilePictureExtra1(), mDiscoverObject.getUserProfilePictureExtra1NSFW(), mDiscoverObject.getUserProfilePictureExtra1IsNSFW(), mDiscoverObject.getUserProfilePictureExtra2Medium(), mDiscoverObject.getUserProfilePictureExtra2(), mDiscoverObject.getUserProfilePictureExtra2NSFW(), mDiscoverObject.getUserProfilePictureExtra2IsNSFW(), mDiscoverObject.getUserProfilePictureExtra3Medium(), mDiscoverObject.getUserProfilePictureExtra3(), mDiscoverObject.getUserProfilePictureExtra3NSFW(), mDiscoverObject.getUserProfilePictureExtra3IsNSFW(), 0, "", getString(R.string.chatEmpty), (int) (AndroidUtilities.getCurrentTime() / 1000), 0, 0, 0, 0, 0, mDiscoverObject.getReceiveChats(), mDiscoverObject.getReceiveDares(), 0, 0, mDiscoverObject.getVerified(), 0, 0, mDiscoverObject.getShowGenders(), mDiscoverObject.getShowPersonalities(), mDiscoverObject.getSexuality(), mDiscoverObject.getTimeLastActive(), mDiscoverObject.getPreferenceMinimumAge(), mDiscoverObject.getPreferenceMaximumAge(), mDiscoverObject.getDailyChatsLimit(), mDiscoverObject.getDailyChats(), mDiscoverObject.getDailyTordLimit(), mDiscoverObject.getDailyTord(), mDiscoverObject.getShowCountry(), mDiscoverObject.getTordReputation(), mDiscoverObject.getTordActivityStatus(), mDiscoverObject.getUserPaidChatDuration(), mDiscoverObject.getUserPaidChat(), mDiscoverObject.getUserPaidTord(), mDiscoverObject.getUserPaidMedia(), mDiscoverObject.getUserPaidReputation(), mDiscoverObject.getUserLimits(), mDiscoverObject.getUserLikes());

            helper.updateNewChatStartedStatus(mDiscoverObject.getAccountId(), 0);

            helper.updateChatPlatformGoal(mDiscoverObject.getAccountId(), mDiscoverObject.getPlatformGoal());

            // Match and nearby flags mark the chat free with codes 1 and 2; when both hold, the
            // nearby call runs last.
            if (mDiscoverObject.getUserIsMatch() == 1) {
                helper.updateChatFree(mDiscoverObject.getAccountId(), 1);
            }

            if (mDiscoverObject.getUserIsNearby() == 1) {
                helper.updateChatFree(mDiscoverObject.getAccountId(), 2);
            }

            // Add the new chat as pending when the own profile type is 0
            if (Prefs.getInt("userProfileType", 0) == 0 && helper.getPendingChatObject(mDiscoverObject.getAccountId()) == null) {
                // Same pending-row rule as the match-dialog chat: added only for own profile type
                // 0 and only once per account.
                helper.insertPendingChatsObject(mDiscoverObject.getAccountId(), 0);
            }

            ChatObject chatObject = helper.getChatObject(chatKey);

            AndroidUtilities.runOnUIThread(() -> {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshSuperLikeList);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, chatObject.getAccountId());
            });

            mNewChatMessages.setText("");
            mNewChatMessages.setVisibility(View.GONE);

            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("chatObject", chatObject);
            startActivity(intent);
        } else if (state == 1) { // GAME

            boolean hasFreeGame = false;
            int userDaily;

            if (helper.hasUserFreeAction(mDiscoverObject.getAccountId())) {
                FreeActionObject action = helper.getUserFreeAction(mDiscoverObject.getAccountId());
                if (action != null && action.getType() == 1) {
                    hasFreeGame = true;
                }
            }

            // Cost to game
            if (!hasFreeGame && nonSubscription) {
                // Games allow 10 free a day by default; at 0 the coin total is only compared with
                // the cost before the dare screen opens.
                userDaily = Prefs.getInt("userFreeDailyGamesLeft", 10);
                if (userDaily <= 0) {
                    int costToGame = 2;

                    int userCoins = Prefs.getInt("userCoins", 0);
                    if (userCoins < costToGame) {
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

        // Shared slide animation for both started screens.
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    /**
     * Opens CreditsActivity; every not-enough-coins path in this class ends here.
     */
    public void showStore() {
        Intent intent = new Intent(this, CreditsActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }
}
