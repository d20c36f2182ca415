/*
 * Shows another user's profile beside a chat and runs the actions on it: photo paging,
 * notification muting, favoriting, blocking, reporting, clearing the chat and starting a dare
 * game. onCreate takes a ChatObject from the intent or saved state. init() binds the views, draws
 * that cached object at once through initExtraData(false) and sends MyHandler message 2, whose
 * server reply stores fresh profile data through helper and redraws with initExtraData(true). The
 * dare button's alpha is recomputed from both users' receive-dare settings, filters and daily
 * limit whenever the profile or favorite status changes. Block and report actions check the
 * network through a one-shot Handler, schedule a WorkLauncher job, arm a timeout on mHandler and
 * wait for a NotificationCenter result that cancels it.
 */
package com.jalravio.activities.ui;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.work.WorkManager;

import com.github.florent37.expansionpanel.ExpansionHeader;
import com.github.florent37.expansionpanel.ExpansionLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.haipq.android.flagkit.FlagImageView;
import com.jalravio.R;
import com.jalravio.activities.base.BaseSupportActivity;
import com.jalravio.app.DareApp;
import com.jalravio.chat.components.MuteDialog;
import com.jalravio.fragments.dialog.ReportDialog;
import com.jalravio.fragments.dialog.StartOverviewDialog;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.media.camera.components.VideoEditedInfo;
import com.jalravio.media.imageloader.ImageLoader;
import com.jalravio.media.imageloader.ImageLocation;
import com.jalravio.media.imageloader.ImageReceiver;
import com.jalravio.media.imageloader.MediaController;
import com.jalravio.media.imageloader.MessageObject;
import com.jalravio.media.imageloader.UserConfig;
import com.jalravio.objects.ChatMessageObject;
import com.jalravio.objects.ChatObject;
import com.jalravio.objects.FreeActionObject;
import com.jalravio.objects.NSFWObject;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.FileUtil;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.typeface.SpannableBuilder;
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.tagview.TagContainerLayout;
import com.jalravio.utils.views.viewpager.CirclePageIndicatorProfile;
import com.jalravio.utils.views.viewpager.FadeOutTransformation;
import com.loopj.android.http.RequestParams;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the NotificationCenter observer for block, report, message-count, profile and
 * dare-spot events, the ReportDialog listener for the three report kinds, and the
 * StartOverviewDialog listener that opens the game or the store. mChatObject is the shared state
 * that nearly every method reads, so most paths assume it is non-null once onCreate has run.
 */
public class ChatSettingsActivity extends BaseSupportActivity implements NotificationCenter.NotificationCenterDelegate, ReportDialog.OnCompleteListener, StartOverviewDialog.onStartCompleteListener {

    /**
     * Shared by every instance of this screen and only ever decremented, so each PhotoEntry built
     * in initExtraData gets a negative id not used before in the process. The first entry ever
     * made gets -1, the next -2, and so on.
     */
    public static int lastImageId = -1;
    /**
     * Runs three kinds of delayed or posted work for the activity, chosen by Message.what: 0 is
     * the block timeout, 1 is the report timeout and 2 is the profile refresh. The activity is
     * held through a WeakReference so a message still queued, such as a 60 second timeout, does
     * not keep a finished activity reachable.
     */
    private static class MyHandler extends Handler {
        private final WeakReference mActivity;

        MyHandler(ChatSettingsActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            // Null once the activity has been collected. The message is then dropped without side
            // effects.
            ChatSettingsActivity activity = (ChatSettingsActivity) mActivity.get();
            if (activity != null) {
                switch (message.what) {
                    // Reached only if no localUpdateBlockedSuccess or localUpdateBlockedFailed
                    // notification removed message 0 first. The pending block job is cancelled by
                    // its tag, so a late server answer cannot still act after the user has been
                    // told the block failed.
                    case 0:
                        WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("blockUserService");
                        activity.hideProgressBar();
                        Toast.makeText(activity, activity.getString(R.string.into_toast_block_general_failed), Toast.LENGTH_SHORT).show();
                        break;
                    // Same pattern as case 0 for reports. Any of the three report paths arms this
                    // message, and the updateReportUser notifications remove it when an answer
                    // arrives in time.
                    case 1:
                        WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("reportUserService");
                        activity.hideProgressBar();
                        Toast.makeText(activity, activity.getString(R.string.into_toast_report_general_failed), Toast.LENGTH_SHORT).show();
                        break;
                    // Sent once from init() with the username as message.obj. It asks the server
                    // for that user's current profile so the screen can redraw with data newer
                    // than what the intent carried.
                    case 2:
                        String username = (String) message.obj;
                        RequestParams params;
                        try {
                            params = new RequestParams();
                            params.add("action", "getProfile");
                            params.add("username", username);
                            // The session key comes from preferences. If none is stored, null is
                            // passed on to the request as it stands.
                            params.add("userKey", Prefs.getString("userKey", null));
                            request.execute(params, new request.getResponseListener() {
                                @Override
                                public void onFailure(String error) {
                                    // A network failure is only logged. The screen keeps showing
                                    // the cached ChatObject it was drawn with.
                                    FirebaseCrashlytics.getInstance().log(error);
                                }

                                @Override
                                public void onSuccess(JSONObject response) {
                                    try {
                                        // Any other success value leaves the stored chat object
                                        // and the screen untouched.
                                        if (response.getInt("success") == 1) {
                                            String userProfilePicture;
                                            // The main picture variants start as empty strings,
                                            // while the extra-picture variants start as null.
                                            // Whatever the server omits reaches updateChatObject
                                            // in that form.
                                            String userProfilePictureSmall = "";
                                            String userProfilePictureMedium = "";
                                            String userProfilePictureBlurred = "";
                                            String userProfilePictureNSFW = "";
                                            String userProfilePictureExtra1 = null;
                                            String userProfilePictureExtra1Medium = null;
                                            String userProfilePictureExtra1NSFW = null;
                                            String userProfilePictureExtra2 = null;
                                            String userProfilePictureExtra2Medium = null;
                                            String userProfilePictureExtra2NSFW = null;
                                            String userProfilePictureExtra3 = null;
                                            String userProfilePictureExtra3Medium = null;
                                            String userProfilePictureExtra3NSFW = null;
                                            int userProfilePictureIsNSFW = 0;
                                            int userProfilePictureExtra1IsNSFW = 0;
                                            int userProfilePictureExtra2IsNSFW = 0;
                                            int userProfilePictureExtra3IsNSFW = 0;
                                            int accountId = response.getInt("accountId");
                                            String username = response.getString("username");
                                            userProfilePicture = response.getString("userProfilePicture");
                                            // The server sends a bare file name, and every URL is
                                            // built from it by suffix. For a name "p1" this yields
                                            // p1_small.jpg, p1_medium.jpg, p1_blurred.jpg and
                                            // p1.jpg under the avatar base path, plus p1_nsfw.jpg
                                            // when the flag is 1. With an empty name, all variants
                                            // stay empty and the NSFW flag is not read.
                                            if (!TextUtils.isEmpty(userProfilePicture)) {
                                                userProfilePictureSmall = "https://cdn.avatars.example/file/media/avatars/" + userProfilePicture + "_small.jpg";
                                                userProfilePictureMedium = "https://cdn.avatars.example/file/media/avatars/" + userProfilePicture + "_medium.jpg";
                                                userProfilePictureBlurred = "https://cdn.avatars.example/file/media/avatars/" + userProfilePicture + "_blurred.jpg";
                                                // The flag is read only when a picture exists, so a
                                                // profile without a picture needs no NSFW key in the
                                                // response.
                                                userProfilePictureIsNSFW = response.getInt("userProfilePictureIsNSFW");
                                                if (userProfilePictureIsNSFW == 1) {
                                                    userProfilePictureNSFW = "https://cdn.avatars.example/file/media/avatars/" + userProfilePicture + "_nsfw.jpg";
                                                }
                                                // Overwritten last because every line above needs
                                                // the bare file name, not the full URL.
                                                userProfilePicture = "https://cdn.avatars.example/file/media/avatars/" + userProfilePicture + ".jpg";
                                            }
                                            String infoCountry = response.getString("infoCountry");

                                            // Extra pictures are optional keys, unlike the main
                                            // one. When a key is missing all three variants stay
                                            // null. When it is present but empty, the plain
                                            // variant keeps the empty string and the medium and
                                            // NSFW variants stay null.
                                            if (response.has("userProfilePictureExtra1")) {
                                                userProfilePictureExtra1 = response.getString("userProfilePictureExtra1");
                                                if (!TextUtils.isEmpty(userProfilePictureExtra1)) {
                                                    userProfilePictureExtra1Medium = "https://cdn.avatars.example/file/media/avatars/" + userProfilePictureExtra1 + "_medium.jpg";
                                                    userProfilePictureExtra1IsNSFW = response.getInt("userProfilePictureExtra1IsNSFW");
                                                    if (userProfilePictureExtra1IsNSFW == 1) {
                                                        userProfilePictureExtra1NSFW = "https://cdn.avatars.example/file/media/avatars/" + userProfilePictureExtra1 + "_nsfw.jpg";
                                                    }
                                                    userProfilePictureExtra1 = "https://cdn.avatars.example/file/media/avatars/" + userProfilePictureExtra1 + ".jpg";
                                                }
                                            }

                                            // Same derivation as the first extra picture, for the
                                            // second slot.
                                            if (response.has("userProfilePictureExtra2")) {
                                                userProfilePictureExtra2 = response.getString("userProfilePictureExtra2");
                                                if (!TextUtils.isEmpty(userProfilePictureExtra2)) {
                                                    userProfilePictureExtra2Medium = "https://cdn.avatars.example/file/media/avatars/" + userProfilePictureExtra2 + "_medium.jpg";
                                                    userProfilePictureExtra2IsNSFW = response.getInt("userProfilePictureExtra2IsNSFW");
                                                    if (userProfilePictureExtra2IsNSFW == 1) {
                                                        userProfilePictureExtra2NSFW = "https://cdn.avatars.example/file/media/avatars/" + userProfilePictureExtra2 + "_nsfw.jpg";
                                                    }
                                                    userProfilePictureExtra2 = "https://cdn.avatars.example/file/media/avatars/" + userProfilePictureExtra2 + ".jpg";
                                                }
                                            }

                                            // Same derivation as the first extra picture, for the
                                            // third slot.
                                            if (response.has("userProfilePictureExtra3")) {
                                                userProfilePictureExtra3 = response.getString("userProfilePictureExtra3");
                                                if (!TextUtils.isEmpty(userProfilePictureExtra3)) {
                                                    userProfilePictureExtra3Medium = "https://cdn.avatars.example/file/media/avatars/" + userProfilePictureExtra3 + "_medium.jpg";
                                                    userProfilePictureExtra3IsNSFW = response.getInt("userProfilePictureExtra3IsNSFW");
                                                    if (userProfilePictureExtra3IsNSFW == 1) {
                                                        userProfilePictureExtra3NSFW = "https://cdn.avatars.example/file/media/avatars/" + userProfilePictureExtra3 + "_nsfw.jpg";
                                                    }
                                                    userProfilePictureExtra3 = "https://cdn.avatars.example/file/media/avatars/" + userProfilePictureExtra3 + ".jpg";
                                                }
                                            }

                                            // From here on every key is read with getString,
                                            // getInt or getDouble, which throw JSONException when
                                            // the key is absent. One missing field therefore skips
                                            // the whole store update below.
                                            String infoWork = response.getString("infoWork");
                                            int userProfileType = response.getInt("userProfileType");
                                            int infoAge = response.getInt("userAge");
                                            int infoGender = response.getInt("userGender");
                                            int infoBodyType = response.getInt("infoBodyType");
                                            int infoBodyHeight = response.getInt("infoBodyHeight");
                                            int infoPersonality = response.getInt("infoPersonality");
                                            int infoSexuality = response.getInt("infoSexuality");
                                            int infoRelationship = response.getInt("infoRelationship");
                                            int userProfileVerified = response.getInt("userProfileVerified");
                                            int infoShowAge = response.getInt("infoShowAge");
                                            int preferenceReceiveChats = response.getInt("preferenceReceiveChats");
                                            int preferenceReceiveDares = response.getInt("preferenceReceiveDares");
                                            int timeLastActive = response.getInt("timeLastActive");
                                            int preferenceMinimumAge = response.getInt("preferenceMinimumAge");
                                            int preferenceMaximumAge = response.getInt("preferenceMaximumAge");
                                            int dailyChatsLimit = response.getInt("dailyChatsLimit");
                                            int dailyChats = response.getInt("dailyChats");
                                            int dailyTordLimit = response.getInt("dailyTordLimit");
                                            int dailyTord = response.getInt("dailyTord");
                                            String preferenceShowGenders = response.getString("preferenceShowGenders");
                                            String preferenceShowPersonalities = response.getString("preferenceShowPersonalities");
                                            int infoShowCountry = response.getInt("infoShowCountry");
                                            int tordReputation = response.getInt("tordReputation");
                                            int tordActivityStatus = response.getInt("tordActivityStatus");
                                            int userPaidChatDuration = response.getInt("userPaidChatDuration");
                                            // The prices arrive as doubles and are narrowed to
                                            // float through BigDecimal.floatValue before they are
                                            // stored.
                                            float userPaidChat = BigDecimal.valueOf(response.getDouble("userPaidChat")).floatValue();
                                            float userPaidTord = BigDecimal.valueOf(response.getDouble("userPaidTord")).floatValue();
                                            float userPaidMedia = BigDecimal.valueOf(response.getDouble("userPaidMedia")).floatValue();
                                            int userPaidReputation = response.getInt("userPaidReputation");
                                            String userLimits = response.getString("userLimits");
                                            String userLikes = response.getString("userLikes");
                                            int platformGoal = response.getInt("platformGoal");

                                            // Writes every parsed field for this accountId through
                                            // helper. The screen is redrawn from a fresh read
                                            // below, not from these locals.
                                            activity.helper.updateChatObject(accountId,
                                                    username,
                                                    userProfileType,
                                                    userProfilePicture,
                                                    userProfilePictureSmall,
                                                    userProfilePictureMedium,
                                                    userProfilePictureBlurred,
                                                    userProfilePictureNSFW,
                                                    userProfilePictureIsNSFW,
                                                    userProfilePictureExtra1Medium,
                                                    userProfilePictureExtra1,
                                                    userProfilePictureExtra1NSFW,
                                                    userProfilePictureExtra1IsNSFW,
                                                    userProfilePictureExtra2Medium,
                                                    userProfilePictureExtra2,
                                                    userProfilePictureExtra2NSFW,
                                                    userProfilePictureExtra2IsNSFW,
                                                    userProfilePictureExtra3Medium,
                                                    userProfilePictureExtra3,
                                                    userProfilePictureExtra3NSFW,
                                                    userProfilePictureExtra3IsNSFW,
                                                    infoCountry,
                                                    infoWork,
                                                    infoAge,
                                                    infoGender,
                                                    infoBodyType,
                                                    infoBodyHeight,
                                                    infoPersonality,
                                                    infoRelationship,
                                                    userProfileVerified,
                                                    infoShowAge,
                                                    preferenceReceiveChats,
                                                    preferenceReceiveDares,
                                                    preferenceShowGenders,
                                                    preferenceShowPersonalities,
                                                    timeLastActive,
                                                    infoSexuality,
                                                    preferenceMinimumAge,
                                                    preferenceMaximumAge,
                                                    dailyChatsLimit,
                                                    dailyChats,
                                                    dailyTordLimit,
                                                    dailyTord,
                                                    infoShowCountry,
                                                    tordReputation,
                                                    tordActivityStatus,
                                                    userPaidChatDuration,
                                                    userPaidChat,
                                                    userPaidTord,
                                                    userPaidMedia,
                                                    userPaidReputation,
                                                    userLimits,
                                                    userLikes,
                                                    platformGoal
                                            );
                                            
                                            // Reloads the stored object so mChatObject matches
                                            // what helper now holds. initExtraData(true) then
                                            // rebuilds the photo lists and notifies the existing
                                            // pager instead of creating a new adapter or adding
                                            // click listeners again.
                                            activity.mChatObject = activity.helper.getChatObjectByAccountId(accountId);
                                            activity.initExtraData(true);
                                        }
                                    } catch (JSONException je) {
                                        FirebaseCrashlytics.getInstance().recordException(je);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            // Covers failures while building or sending the request itself, as
                            // opposed to errors in the response.
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                        break;
                }

            }
        }
    }

    /**
     * Collapsible panel that holds the detail rows such as body type, height and work. It is
     * enabled in initExtraData only when at least one detail exists, and disabled for blocked or
     * deleted users.
     */
    private ExpansionLayout mProfileExpand;
    private ConstraintLayout mProfileExpandHolder;
    /**
     * MyHandler for the timeout and refresh messages. Its queue is cleared in updateChatObject
     * when the activity is destroyed.
     */
    private Handler mHandler;
    /**
     * One-shot handlers passed to NetworkUtils.isNetworkAvailable. Each is recreated per action: 1
     * for media reports, 2 for general reports, 3 for paid reports, 4 for blocking from the bottom
     * sheet and 5 for blocking from the dialog. They are kept in fields so updateChatObject can
     * clear their queues.
     */
    private Handler mNetworkHandler1;
    private Handler mNetworkHandler2;
    private Handler mNetworkHandler3;
    private Handler mNetworkHandler4;
    private Handler mNetworkHandler5;
    private Handler mNetworkHandler6;
    private ExpansionHeader mExpansionHeader;
    private ConstraintLayout mExpandHeader;
    private ViewPager mPager;
    private CirclePageIndicatorProfile mIndicator;
    private ImageButton mExtra;
    private ImageView mFavorite;
    private ImageButton mNotification;
    private ImageView mVerified;
    private TextView mUsername;
    private TextView mDescription;
    private ImageView mInfoVibe;
    private TextView mChatText;
    private TextView mDareText;
    private View mStrike;
    private View mDareBtn;
    private View mClearChatView;
    private TextView mNewChatMessages;
    private TextView mPaidNewChatMessages;
    private ImageView mThumbBg;
    private ImageView mThumbIcon;
    private TextView mThumbPercentage;
    private TextView mSpotsDaresLeft;
    private TextView mTordActivityStatus;
    /**
     * Alternates between the spots-left line and the activity-status line under the dare button.
     * checkDailyTordLimits and showReputation decide which child shows and whether it flips.
     */
    private ViewFlipper mTextFlipper;
    /**
     * Profile of the other user. It is set in onCreate from the intent or saved state, replaced
     * after each server refresh or profile notification, and read by nearly every method and
     * listener below.
     */
    private ChatObject mChatObject;
    /**
     * Set when the mute state changes here and saved across recreation. When true,
     * updateChatObject broadcasts mChatObject as the activity is destroyed so other screens can
     * pick up the change.
     */
    private boolean mUpdateChatObject = false;
    /**
     * Taken from the intent. When true, the notification button only shows a toast instead of
     * toggling mute.
     */
    private boolean mUserLoggedOut;
    /**
     * Raw list of MediaController.PhotoEntry kept parallel to mProfileObjectsNSFW: same order and
     * same size, so a pager position indexes both. The photo viewer receives this list.
     */
    private final ArrayList mProfileObjects = new ArrayList();
    /**
     * Per-photo plain URL, NSFW URL and flag. It backs the pager count and pages, and onNsfwAlert
     * rewrites its entries to reveal flagged photos.
     */
    private final ArrayList<NSFWObject> mProfileObjectsNSFW = new ArrayList<>();
    private TextView mBodyHeightTitle;
    private TextView mPlatformGoalTitle;
    private TextView mPlatformGoalValue;
    private TextView mRelationShipTitle;
    private TextView mWorkTitle;
    private TextView mBodyTypeTitle;
    private TextView mMaskedVibeTitle;
    private TextView mMaskedVibeValue;
    private TextView mBodyTypeValue;
    private TextView mBodyHeightValue;
    private TextView mRelationShipValue;
    private TextView mSexualOrientationTitle;
    private TextView mSexualOrientationValue;
    private TextView mWorkValue;
    private AppCompatImageView mHeaderIndicator;
    private FlagImageView mFlagView;
    private LinearLayout mCountryHolder;
    private AdView mAdView;
    /**
     * Adapter over mProfileObjectsNSFW. It is replaced in initExtraData(false) and onNsfwAlert,
     * and only notified on later refreshes.
     */
    private ProfilePager mProfilePager;
    /**
     * Built once in initProgressDialog and shared by the block and report flows. Its message is
     * replaced for each action in showProgressBar.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Read once in onCreate from the large-text preference. It picks the large layout variants for
     * this screen and for most of its dialogs.
     */
    private boolean mFontSizeLarge;

    /**
     * Upper-cases the first character only, so "sam" becomes "Sam". An empty username would throw
     * StringIndexOutOfBoundsException, so callers rely on usernames being non-empty.
     */
    private String capitalizeUsername(String username) {
        return username.substring(0, 1).toUpperCase() + username.substring(1);
    }

    /**
     * Applies the other user's daily dare limit to the dare button, spots text and reputation
     * badge, and returns false only when the limit is reached and showToast is true. With
     * showToast false it returns true even at the limit after greying the button; the layout
     * callers ignore the result and rely on the view changes.
     */
    private boolean checkDailyTordLimits(String username, int dailyTordLimit, int dailyTord, boolean showToast) {
        username = capitalizeUsername(username);

        int spotsLeft;
        // A limit index of 0 means no daily limit. The spots text is left as it was, and the
        // reputation badge shows without flipping.
        if (dailyTordLimit == 0) {
            // No Daily Limit
            setDareButtonEnabled(true);
            showReputation(true, false);
            return true;
        } else {
            // dailyTordLimit is an index into this table, not a count. For example, index 2 gives
            // a limit of 5; with dailyTord 3 there are 2 spots left, and with dailyTord 5 the
            // limit is reached and 0 is shown.
            int[] dailyChatOptions = {0, 3, 5, 10, 25, 50, 75, 100};
            int chatLimit = dailyChatOptions[dailyTordLimit];
            spotsLeft = chatLimit - dailyTord;
            // Check daily counts
            if (dailyTord >= chatLimit) {
                // Limit reached: the button is greyed, the flipper is pinned to the spots text
                // showing 0, and the badge is allowed to flip.
                setDareButtonEnabled(false);
                setSpotsLeftText(0);
                mTextFlipper.setVisibility(View.VISIBLE);
                mTextFlipper.setDisplayedChild(0);
                showReputation(false, true);
                // The false return sits inside this block, so only the onDareClicked path, which
                // passes true, can be stopped here.
                if (showToast) {
                    String message = getString(R.string.into_toast_receiving_daily_tord_limit, username);
                    showToastMessage(message);
                    return false;
                }
            } else {
                // Under the limit: the remaining count goes into the flipper's first child, and
                // the badge flips with the activity status.
                setDareButtonEnabled(true);
                setSpotsLeftText(spotsLeft);
                mTextFlipper.setVisibility(View.VISIBLE);
                mTextFlipper.setDisplayedChild(0);
                showReputation(true, true);
            }
            return true;
        }
    }

    /**
     * Checks whether you fit the other user's filter. Your gender, personality and age come from
     * preferences and are tested against the recipient's accepted gender list, personality list
     * and age range, in that order. The first failure greys the dare button and, with showToast,
     * names the failed criterion. Returns true only if all three pass.
     */
    private boolean checkOnlyPreferredFilter(String username, String preferenceShowGenders, String preferenceShowPersonalities, int preferenceMinimumAge, int preferenceMaximumAge, boolean showToast) {
        int userGender = Prefs.getInt("userGender", 0);
        int userPersonality = Prefs.getInt("infoPersonality", 0);
        int userAge = Prefs.getInt("userAge", 0);

        // Each nested pass re-enables the button. The final state is therefore set by the deepest
        // check reached, whichever it is.
        if (isRecipientGenderValid(userGender, preferenceShowGenders)) {
            setDareButtonEnabled(true);
            if (isRecipientPersonalityValid(userPersonality, preferenceShowPersonalities)) {
                setDareButtonEnabled(true);
                if (isRecipientAgeValid(userAge, preferenceMinimumAge , preferenceMaximumAge)) {
                    setDareButtonEnabled(true);
                    return true;
                } else {
                    setDareButtonEnabled(false);
                    if (showToast) {
                        username = capitalizeUsername(username);
                        String message = getString(R.string.into_toast_receiving_age_range_dares_only, username);
                        showToastMessage(message);
                    }
                    return false;
                }
            } else {
                setDareButtonEnabled(false);
                if (showToast) {
                    username = capitalizeUsername(username);
                    String message = getString(R.string.into_toast_receiving_personality_dares_only, username);
                    showToastMessage(message);
                }
                return false;
            }
        } else {
            setDareButtonEnabled(false);
            if (showToast) {
                username = capitalizeUsername(username);
                String message = getString(R.string.into_toast_receiving_genders_dares_only, username);
                showToastMessage(message);
            }
            return false;
        }
    }

    /**
     * The mirror of checkOnlyPreferredFilter: the recipient's gender, personality and age are
     * tested against your own stored filter. The age check runs against the preferenceMinimumAge
     * and preferenceMaximumAge preferences, whose defaults are both 0. The toasts use the "your
     * side" strings so the user knows the block comes from their own settings.
     */
    private boolean checkOnlyPreferredFilterYourSide(String username, int infoGender, int infoPersonality, int userAge, boolean showToast) {
        // Defaults used when you never saved a filter: genders 1 to 6 and personalities 0 to 4.
        String preferenceShowGenders = Prefs.getString("preferenceShowGenders", "1,2,3,4,5,6");
        String preferenceShowPersonalities = Prefs.getString("preferenceShowPersonalities", "0,1,2,3,4");
        int preferenceMinimumAge = Prefs.getInt("preferenceMinimumAge", 0);
        int preferenceMaximumAge = Prefs.getInt("preferenceMaximumAge", 0);

        if (isRecipientGenderValid(infoGender, preferenceShowGenders)) {
            setDareButtonEnabled(true);
            if (isRecipientPersonalityValid(infoPersonality, preferenceShowPersonalities)) {
                setDareButtonEnabled(true);
                if (isRecipientAgeValid(userAge, preferenceMinimumAge , preferenceMaximumAge)) {
                    setDareButtonEnabled(true);
                    return true;
                } else {
                    setDareButtonEnabled(false);
                    if (showToast) {
                        username = capitalizeUsername(username);
                        String message = getString(R.string.into_toast_receiving_age_range_your_side_dares_only, username);
                        showToastMessage(message);
                    }
                    return false;
                }
            } else {
                setDareButtonEnabled(false);
                if (showToast) {
                    username = capitalizeUsername(username);
                    String message = getString(R.string.into_toast_receiving_personality_your_side_dares_only, username);
                    showToastMessage(message);
                }
                return false;
            }
        } else {
            setDareButtonEnabled(false);
            if (showToast) {
                username = capitalizeUsername(username);
                String message = getString(R.string.into_toast_receiving_genders_your_side_dares_only, username);
                showToastMessage(message);
            }
            return false;
        }
    }

    /**
     * Checks your gender against the recipient's accepted gender list. An empty list, or the
     * literal text "null" as stored when the server had no value, counts as a refusal. The button
     * is greyed and false is returned.
     */
    private boolean checkOnlyPreferredGender(String username, String preferenceShowGenders, boolean showToast) {
        int userGender = Prefs.getInt("userGender", 0);

        // The emptiness test has to come first because isUserGenderValid splits and parses the
        // string without checking it.
        if (!TextUtils.isEmpty(preferenceShowGenders) && !preferenceShowGenders.equals("null")) {
            boolean validGender = isUserGenderValid(userGender, preferenceShowGenders);
            if (validGender) {
                setDareButtonEnabled(true);
                return true;
            } else {
                setDareButtonEnabled(false);
                if (showToast) {
                    showGenderToastMessage(username);
                }
                return false;
            }
        } else {
            setDareButtonEnabled(false);
            if (showToast) {
                showGenderToastMessage(username);
            }
            return false;
        }
    }

    /**
     * Checks the recipient's gender against your own saved gender list. Here the preference has no
     * default, so a user who never saved one is treated as accepting nobody, and the dare button
     * stays greyed.
     */
    private boolean checkOnlyPreferredGenderYourSide(String username, int infoGender, boolean showToast) {
        String preferenceShowGenders = Prefs.getString("preferenceShowGenders", null);

        if (!TextUtils.isEmpty(preferenceShowGenders) && !preferenceShowGenders.equals("null")) {
            boolean validGender = isRecipientGenderValid(infoGender, preferenceShowGenders);
            if (validGender) {
                setDareButtonEnabled(true);
                return true;
            } else {
                setDareButtonEnabled(false);
                if (showToast) {
                    showGenderToastMessage(username);
                }
                return false;
            }
        } else {
            setDareButtonEnabled(false);
            if (showToast) {
                showGenderToastMessage(username);
            }
            return false;
        }
    }

    /**
     * Removes everything kept locally about this conversation, then closes with RESULT_OK. In
     * order, it deletes media files, push rows, messages, the chat object and the super-like
     * marker, cancels notifications, schedules the server-side delete, and tells the matching chat
     * list to drop the entry.
     */
    private void deleteChat() {
        List<ChatMessageObject> chatMediaObjects = helper.getRecipientMediaObjects(mChatObject.getAccountId());
        // Media files are deleted before the message rows because their file names are read from
        // those rows. Once deleteAllChatMessages has run, the names are gone.
        if (chatMediaObjects.size() > 0) {
            for (int i = 0; i < chatMediaObjects.size(); i++) {
                ChatMessageObject chatMessageObject = chatMediaObjects.get(i);
                if (chatMessageObject != null) {
                    FileUtil.deleteFile(chatMessageObject.getMessageMediaFileName());
                    FileUtil.deleteFile(chatMessageObject.getMessageMediaVideoThumbFileName());
                }
            }
            // Clears the in-memory image cache so removed media cannot be shown again from memory.
            ImageLoader.getInstance().clearMemory();
        }

        helper.deletePushMessages(mChatObject.getAccountId());
        helper.deleteAllChatMessages(mChatObject.getAccountId());
        helper.deleteChatObject(mChatObject.getAccountId());
        helper.deleteSuperLikedByYou(mChatObject.getAccountId());

        // Notifications for this chat are posted with the account id as their id, which is why the
        // same value cancels them here and names the channels removed next.
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(mChatObject.getAccountId());
        }
        AndroidUtilities.deleteAllNotificationChannel(mChatObject.getAccountId());

        WorkLauncher.scheduleDeleteChat(mChatObject.getAccountId());
        // The contact entry is removed on the server only when no dare games with this user remain
        // locally, so an ongoing game keeps its contact.
        if (helper.getTordObjectsByRecipientAcctId(mChatObject.getAccountId()).size() == 0) {
            WorkLauncher.scheduleDeleteUserFromContacts(mChatObject.getAccountId());
        }
        Toast.makeText(getApplicationContext(), getString(R.string.into_toast_chat_deleted), Toast.LENGTH_LONG).show();

        // getNewChatAdded picks the list that shows this chat: 0 for the main list, 1 for new
        // chats and 2 for paid chats. Any other value posts no removal.
        if (mChatObject.getNewChatAdded() == 0) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListRemoveByAccountId, mChatObject.getAccountId());
        } else if (mChatObject.getNewChatAdded() == 1) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.newChatFragmentRemoveChatFromList, mChatObject.getAccountId());
        } else if (mChatObject.getNewChatAdded() == 2) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.paidChatFragmentRemoveChatFromList, mChatObject.getAccountId());
        }
        // RESULT_OK tells the caller the chat is gone, so it can close its own screen as well.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Builds the line under the username: the gender name in bold, coloured by genderId, followed
     * by two spaces and the age when an age exists and may be shown. For example, genderId 2,
     * "Female", age 24 and showAge 1 give "Female  24", with the first part in the women's gender
     * colour.
     */
    private CharSequence getSubTitle(int genderId, String genderName, int userAge, int userShowAge) {
        SpannableBuilder spannableBuilder = new SpannableBuilder(getApplicationContext());
        // Phones use 12 dp text, or 13 dp with large text. Tablet options 1 and 2 both switch to
        // 15 dp or 16 dp.
        int mTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 13 : 12);
        int mSubTextSize = mTextSize;
        if (AndroidUtilities.getTabletOption() == 1) {
            mSubTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 16 : 15);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            mSubTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 16 : 15);
        }
        SpannableBuilder.Style boldStyle = spannableBuilder.createStyle();
        // Genders 2 and 4 take the women's colour, 5 and 6 the neutral text colour, and every
        // other value the men's colour.
        boldStyle.setDpSize(mSubTextSize).setFont("fonts/Poppins-Bold.ttf").setColor(ContextCompat.getColor(getApplicationContext(), genderId == 2 || genderId == 4 ? R.color.into_destroy_info_gender_w : (genderId == 5 || genderId == 6) ? R.color.into_destroy_info_text : R.color.into_destroy_info_gender_m)).apply();
        spannableBuilder.append(genderName);
        spannableBuilder.clearStyle();

        // A zero age means unknown and a zero showAge means hidden. Either one leaves out both the
        // separator and the age.
        if (userAge != 0 && userShowAge != 0) {
            spannableBuilder.append("  ");
        }

        if (userAge != 0 && userShowAge != 0) {
            SpannableBuilder.Style boldStyle2 = spannableBuilder.createStyle();
            boldStyle2.setDpSize(mSubTextSize).setFont("fonts/Poppins-Bold.ttf").setColor(ContextCompat.getColor(getApplicationContext(), R.color.into_destroy_info_text)).apply();
            spannableBuilder.append(String.valueOf(userAge));
            spannableBuilder.clearStyle();
        }
        return spannableBuilder.build();
    }

    /**
     * The dialog returns when the mute ends, in milliseconds, and the store keeps seconds, as the
     * chat list's mute does. Setting mUpdateChatObject makes onDestroy broadcast the changed object.
     */
    private void handleMuteNotifications() {
        MuteDialog.show(this, duration -> {
            helper.updateNotificationsMuted(mChatObject.getAccountId(), 1, (int) (duration / 1000));
            mChatObject.setMuted(true);
            mNotification.setImageResource(R.drawable.ic_chat_notifications_off);
            mUpdateChatObject = true;
        });
    }

    /**
     * Unlike muting, unmuting needs no dialog. The stored flag and duration are both reset to 0,
     * and mUpdateChatObject makes onDestroy broadcast the change.
     */
    private void handleUnMuteNotifications() {
        helper.updateNotificationsMuted(mChatObject.getAccountId(), 0, 0);
        mChatObject.setMuted(false);
        mNotification.setImageResource(R.drawable.ic_chat_notifications_on);
        mUpdateChatObject = true;
    }

    /**
     * Posted to the UI thread because the network-check handlers and notifications that call it do
     * not promise to run there. It skips dismissing while the activity is finishing.
     */
    private void hideProgressBar() {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null && !isFinishing()) {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Must run after setContentView and once mChatObject is known. It wires every view and click
     * handler, starts the server refresh, draws the cached profile and then registers the
     * observers that updateChatObject removes again.
     */
    private void init() {
        mHandler = new MyHandler(this);
        // The photo viewer is attached to this activity here and released in onDestroy through
        // destroyPhotoViewer.
        WatchMediaViewer.getInstance().setParentActivity(this, false);
        mAdView = findViewById(R.id.adView);

        mProfileExpand = findViewById(R.id.expansionLayout);
        mProfileExpandHolder = findViewById(R.id.expansionLayoutHolder);
        mCountryHolder = findViewById(R.id.into_country_holder);
        // Tapping the flag shows the country name in the device language, built from the
        // two-letter code the flag view holds. An empty code shows nothing.
        mCountryHolder.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                String country = mFlagView.getCountryCode();
                if (!TextUtils.isEmpty(country)) {
                    Locale loc = new Locale("", country.toUpperCase());
                    Toast.makeText(getApplicationContext(), loc.getDisplayCountry(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        mPlatformGoalTitle = findViewById(R.id.into_profile_goal);
        mPlatformGoalValue = findViewById(R.id.into_profile_goal_value);
        mMaskedVibeTitle = findViewById(R.id.into_profile_vibe);
        mMaskedVibeValue = findViewById(R.id.into_profile_vibe_value);
        mFlagView = findViewById(R.id.into_country);
        mExpansionHeader = findViewById(R.id.expansionHeader);
        mExpandHeader = findViewById(R.id.into_expand_header);
        mPager = findViewById(R.id.into_pager);
        mIndicator = findViewById(R.id.into_circle);
        ImageButton mBack = findViewById(R.id.into_back);
        mBack.setOnClickListener(v -> onBackClicked());
        mExtra = findViewById(R.id.into_extra);
        mExtra.setOnClickListener(v -> onExtraClicked());
        mFavorite = findViewById(R.id.into_favorite);
        mNotification = findViewById(R.id.into_notification);
        mNotification.setOnClickListener(v -> onNotificationClicked());
        mVerified = findViewById(R.id.into_verified);
        mUsername = findViewById(R.id.into_username);
        mDescription = findViewById(R.id.into_info);
        mInfoVibe = findViewById(R.id.into_info_vibe);
        mDareBtn = findViewById(R.id.into_play_dare);
        mDareBtn.setOnClickListener(v -> onDareClicked());
        mDareText = findViewById(R.id.into_play_dare_text);
        mBodyTypeTitle = findViewById(R.id.into_profile_body_type);
        mBodyHeightTitle = findViewById(R.id.into_profile_body_height);
        mRelationShipTitle = findViewById(R.id.into_profile_relationship);
        mWorkTitle = findViewById(R.id.into_profile_work);
        mBodyTypeValue = findViewById(R.id.into_profile_body_type_value);
        mBodyHeightValue = findViewById(R.id.into_profile_body_height_value);
        mRelationShipValue = findViewById(R.id.into_profile_relationship_value);
        mSexualOrientationTitle = findViewById(R.id.into_profile_sexual_orientation);
        mSexualOrientationValue = findViewById(R.id.into_profile_sexual_orientation_value);
        mWorkValue = findViewById(R.id.into_profile_work_value);
        mHeaderIndicator = findViewById(R.id.headerIndicator);
        mStrike = findViewById(R.id.into_strike);
        mNewChatMessages = findViewById(R.id.into_new_chat_messages);
        mPaidNewChatMessages = findViewById(R.id.into_paid_chat_new_messages);
        mSpotsDaresLeft = findViewById(R.id.into_play_dare_sub_text);
        mThumbBg = findViewById(R.id.into_thumb_bg);
        mThumbIcon = findViewById(R.id.into_thumb);
        mThumbPercentage = findViewById(R.id.into_thumb_percentage);
        mTordActivityStatus = findViewById(R.id.into_play_dare_sub_text2);
        mTextFlipper = findViewById(R.id.into_text_flipper);
        mClearChatView = findViewById(R.id.into_clear_chat);
        mChatText = findViewById(R.id.into_clear_chat_text);
        mClearChatView.setOnClickListener(v -> onClearChat());

        // The refresh is only queued, so the initExtraData call just below draws the cached object
        // first, and the server reply redraws it later.
        if (mChatObject != null) {
            mHandler.obtainMessage(2, mChatObject.getUsername()).sendToTarget();
        }

        // The false argument creates the pager adapter and attaches the expand listeners, which
        // must happen exactly once.
        initExtraData(false);

        // Observers are added only after the first draw, so events arriving later always find the
        // views bound and mChatObject set.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localSubscriptionSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.updateReportUserSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.updateReportUserFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.updateNewChatMessagesCount);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateProfileInformation);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateProfileFavoriteStatus);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordSpotTaken);
    }

    /**
     * Ads load only for users without a subscription who have approved both ads and ad consent.
     * Everyone else gets the banner hidden. onPause, onResume and onDestroy repeat the same three
     * checks before touching the ad view.
     */
    private void initAds() {
        if (!Prefs.getBoolean("userSubscriptionActive", false) && Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }

    /**
     * Gives the extra-menu button a circular pressed-state background 56 dp wide: transparent at
     * rest, with the 15 percent dark colour while pressed.
     */
    private void initDrawable() {
        Drawable backgroundDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(56), ContextCompat.getColor(getApplicationContext(), R.color.transparent), ContextCompat.getColor(getApplicationContext(), R.color.fashion_black_15));
        mExtra.setBackground(backgroundDrawable);
    }

    /**
     * Draws the whole profile from mChatObject. It rebuilds the photo lists, username, mute and
     * verified icons, vibe and detail rows, subtitle and dare button state. With updateLayout
     * false it also creates the pager adapter and the expand listeners. With true, as after a
     * server refresh, it notifies the existing adapter and returns before any listener is added,
     * so listeners are never doubled.
     */
    private void initExtraData(boolean updateLayout) {
        if (mChatObject == null) {
            return;
        }
        String mainPhoto = mChatObject.getChatIconLarge();

        // Both lists are cleared together because the pager and the photo viewer index them in
        // parallel.
        if (mProfileObjectsNSFW.size() > 0) {
            mProfileObjectsNSFW.clear();
        }

        if (mProfileObjects.size() > 0) {
            mProfileObjects.clear();
        }

        // The main photo is always added, even when its URL is empty, so the pager always has at
        // least one page.
        NSFWObject nsfwObject = new NSFWObject(mainPhoto, mChatObject.getChatIconNSFW(), mChatObject.getChatIconIsNSFW());
        mProfileObjectsNSFW.add(nsfwObject);
        // Post-decrement: the entry takes the current lastImageId and the next entry gets one
        // less.
        mProfileObjects.add(new MediaController.PhotoEntry(0, lastImageId--, 0, mainPhoto, 0, false));
        String profileExtra1 = mChatObject.getChatIconExtra1();
        String profileExtra2 = mChatObject.getChatIconExtra2();
        String profileExtra3 = mChatObject.getChatIconExtra3();
        // Extra pictures are appended only when non-empty. The page count is therefore one plus
        // the number of extras present, from 1 to 4.
        if (!TextUtils.isEmpty(profileExtra1)) {
            nsfwObject = new NSFWObject(profileExtra1, mChatObject.getChatIconExtra1NSFW(), mChatObject.getChatIconExtra1IsNSFW());
            mProfileObjectsNSFW.add(nsfwObject);
            mProfileObjects.add(new MediaController.PhotoEntry(0, lastImageId--, 0, profileExtra1, 0, false));
        }
        if (!TextUtils.isEmpty(profileExtra2)) {
            nsfwObject = new NSFWObject(profileExtra2, mChatObject.getChatIconExtra2NSFW(), mChatObject.getChatIconExtra2IsNSFW());
            mProfileObjectsNSFW.add(nsfwObject);
            mProfileObjects.add(new MediaController.PhotoEntry(0, lastImageId--, 0, profileExtra2, 0, false));
        }
        if (!TextUtils.isEmpty(profileExtra3)) {
            nsfwObject = new NSFWObject(profileExtra3, mChatObject.getChatIconExtra3NSFW(), mChatObject.getChatIconExtra3IsNSFW());
            mProfileObjectsNSFW.add(nsfwObject);
            mProfileObjects.add(new MediaController.PhotoEntry(0, lastImageId--, 0, profileExtra3, 0, false));
        }

        // Three offscreen pages are kept so all four possible photos stay loaded while paging.
        if (!updateLayout) {
            mProfilePager = new ProfilePager();
            mPager.setAdapter(mProfilePager);
            mPager.setPageMargin(0);
            mPager.setOffscreenPageLimit(3);
            mPager.setPageTransformer(false, new FadeOutTransformation());
            mIndicator.setViewPager(mPager);
            mIndicator.setStrokeWidth(0);
        } else {
            // notifyDataSetChanged rebuilds every page here because ProfilePager returns
            // POSITION_NONE from getItemPosition.
            if (mProfilePager != null) {
                mProfilePager.notifyDataSetChanged();
            }
        }

        // The page dots are hidden when there is just one photo, since there is nothing to page
        // through.
        if (mProfileObjectsNSFW.size() <= 1){
            mIndicator.setVisibility(View.GONE);
        }

        String username = mChatObject.getUsername();
        username = username.substring(0, 1).toUpperCase() + username.substring(1);
        mUsername.setText(username);

        boolean isPushMuted = mChatObject.isMuted();

        mNotification.setImageResource(isPushMuted ? R.drawable.ic_chat_notifications_off : R.drawable.ic_chat_notifications_on);

        // A verified user of profile type 1 gets the paid-chat button background. Every other case
        // gets the plain background.
        if (mChatObject.isVerified()) {
            mVerified.setVisibility(View.VISIBLE);
            mVerified.setImageResource(R.drawable.into_ic_verified);
            mClearChatView.setBackground(ContextCompat.getDrawable(getApplicationContext(), mChatObject.getChatProfileType() == 1 ? R.drawable.into_btn_paid_chat : R.drawable.into_btn_watch_again));
        } else {
            mClearChatView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_btn_watch_again));
        }

        int infoAge = mChatObject.getChatAge();
        int infoShowAge = mChatObject.getChatShowAge();
        int infoGender = mChatObject.getChatGender();
        int infoPersonality = mChatObject.getChatPersonality();
        int infoSexuality = mChatObject.getSexualOrientation();
        int infoRelationship = mChatObject.getChatRelationship();
        int infoBodyType = mChatObject.getChatBodyType();
        int infoBodyHeight = mChatObject.getChatBodyHeight();
        int platformGoal = mChatObject.getChatPlatformGoal();

        Log.d(TAG, "platformGoal == " + platformGoal);
        boolean hasInfo = false;

        // The personality badge and the masked vibe row appear only for subscribers. Personality 0
        // hides the row, while values outside 1 to 4 fall through to the fifth hashtag and icon.
        if (Prefs.getBoolean("userSubscriptionActive", false)) {
            mInfoVibe.setVisibility(View.VISIBLE);
            // Mask
            mMaskedVibeTitle.setVisibility(infoPersonality == 0 ? View.GONE : View.VISIBLE);
            mMaskedVibeValue.setVisibility(infoPersonality == 0 ? View.GONE : View.VISIBLE);

            if (infoPersonality == 1) {
                mMaskedVibeValue.setText(getString(R.string.into_mask_hashtag_1));
                mMaskedVibeValue.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.into_ic_vibe_1_small, 0);
                mInfoVibe.setImageResource(R.drawable.into_ic_vibe_1_small);
            } else if (infoPersonality == 2) {
                mMaskedVibeValue.setText(getString(R.string.into_mask_hashtag_2));
                mMaskedVibeValue.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.into_ic_vibe_2_small, 0);
                mInfoVibe.setImageResource(R.drawable.into_ic_vibe_2_small);
            } else if (infoPersonality == 3) {
                mMaskedVibeValue.setText(getString(R.string.into_mask_hashtag_3));
                mMaskedVibeValue.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.into_ic_vibe_3_small, 0);
                mInfoVibe.setImageResource(R.drawable.into_ic_vibe_3_small);
            } else if (infoPersonality == 4) {
                mMaskedVibeValue.setText(getString(R.string.into_mask_hashtag_4));
                mMaskedVibeValue.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.into_ic_vibe_4_small, 0);
                mInfoVibe.setImageResource(R.drawable.into_ic_vibe_4_small);
            } else {
                mMaskedVibeValue.setText(getString(R.string.into_mask_hashtag_5));
                mMaskedVibeValue.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.into_ic_vibe_5_small, 0);
                mInfoVibe.setImageResource(R.drawable.into_ic_vibe_5_small);
            }

            // The extra margin is only needed when the age text sits next to the vibe icon.
            if (infoAge != 0 && infoShowAge != 0) {
                setMarginVibe(mInfoVibe);
            }
        }

        // Platform Goal
        mPlatformGoalTitle.setVisibility(platformGoal == 0 || platformGoal == 6 ? View.GONE : View.VISIBLE);
        // Goals 0 and 6 hide the goal row. Only goals 1 to 5 count as showable detail for the
        // expand panel.
        mPlatformGoalValue.setVisibility(platformGoal == 0 || platformGoal == 6 ? View.GONE : View.VISIBLE);

        // This is a plain assignment, not an OR, so it resets hasInfo. Every later section can
        // only set it to true.
        hasInfo = platformGoal > 0 && platformGoal < 6;

        if (platformGoal == 1) {
            mPlatformGoalValue.setText(getString(R.string.into_platform_goal_1));
            mPlatformGoalValue.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.into_ic_goal_1_small, 0);
        } else if (platformGoal == 2) {
            mPlatformGoalValue.setText(getString(R.string.into_platform_goal_2));
            mPlatformGoalValue.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.into_ic_goal_2_small, 0);
        } else if (platformGoal == 3) {
            mPlatformGoalValue.setText(getString(R.string.into_platform_goal_3));
            mPlatformGoalValue.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.into_ic_goal_3_small, 0);
        } else if (platformGoal == 4) {
            mPlatformGoalValue.setText(getString(R.string.into_platform_goal_4));
            mPlatformGoalValue.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.into_ic_goal_4_small, 0);
        } else if (platformGoal == 5) {
            mPlatformGoalValue.setText(getString(R.string.into_platform_goal_5));
            mPlatformGoalValue.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.into_ic_goal_5_small, 0);
        }


        // Country
        String country = mChatObject.getChatCountry();
        // An empty country leaves the holder and flag visibility as they were. A country with
        // showCountry not equal to 1 hides both.
        if (!TextUtils.isEmpty(country)) {
            if (mChatObject.getShowCountry() == 1) {
                mFlagView.setCountryCode(country);
                mFlagView.setVisibility(View.VISIBLE);
                mCountryHolder.setVisibility(View.VISIBLE);
                // A null drawable after setCountryCode means the flag library has no image for
                // that code, so the holder is hidden rather than shown empty.
                if (mFlagView.getDrawable() == null) {
                    mCountryHolder.setVisibility(View.GONE);
                    mFlagView.setVisibility(View.GONE);
                }
            } else {
                mCountryHolder.setVisibility(View.GONE);
                mFlagView.setVisibility(View.GONE);
            }
        }

        // Body type
        String bodyDesc = null;
        if (infoBodyType == 1) {
            bodyDesc = getString(R.string.into_edit_info_body_type_slim);
        } else if (infoBodyType == 2) {
            bodyDesc = getString(R.string.into_edit_info_body_type_average);
        } else if (infoBodyType == 3) {
            bodyDesc = getString(R.string.into_edit_info_body_type_athletic);
        } else if (infoBodyType == 4) {
            bodyDesc = getString(R.string.into_edit_info_body_type_muscular);
        } else if (infoBodyType == 5) {
            bodyDesc = getString(R.string.into_edit_info_body_type_a_few_extra_pounds);
        } else if (infoBodyType == 6) {
            bodyDesc = getString(R.string.into_edit_info_body_type_big_and_bold);
        }

        // The title and value rows are only made visible here, never hidden. Values outside 1 to 6
        // leave them in whatever state they were in.
        if (!TextUtils.isEmpty(bodyDesc)) {
            mBodyTypeTitle.setVisibility(View.VISIBLE);
            mBodyTypeValue.setVisibility(View.VISIBLE);
            mBodyTypeValue.setText(bodyDesc);
            hasInfo = true;
        }

        // Relationship
        String relationshipDesc = null;
        if (infoRelationship == 1) {
            relationshipDesc = getString(R.string.into_edit_info_relationship_1);
        } else if (infoRelationship == 2) {
            relationshipDesc = getString(R.string.into_edit_info_relationship_2);
        } else if (infoRelationship == 3) {
            relationshipDesc = getString(R.string.into_edit_info_relationship_3);
        } else if (infoRelationship == 4) {
            relationshipDesc = getString(R.string.into_edit_info_relationship_4);
        } else if (infoRelationship == 5) {
            relationshipDesc = getString(R.string.into_edit_info_relationship_5);
        }

        if (!TextUtils.isEmpty(relationshipDesc)) {
            mRelationShipTitle.setVisibility(View.VISIBLE);
            mRelationShipValue.setVisibility(View.VISIBLE);
            mRelationShipValue.setText(relationshipDesc);
            hasInfo = true;
        }

        // Sexual Orientation
        String sexualOrientationDesc = null;
        // Every orientation from 0 to 9 has a label, 0 included. Any stored value in that range
        // therefore shows this row and sets hasInfo.
        if (infoSexuality == 0) {
            sexualOrientationDesc = getString(R.string.into_settings_sexual_orientation_0);
        } else if (infoSexuality == 1) {
            sexualOrientationDesc = getString(R.string.into_settings_sexual_orientation_1);
        } else if (infoSexuality == 2) {
            sexualOrientationDesc = getString(R.string.into_settings_sexual_orientation_2);
        } else if (infoSexuality == 3) {
            sexualOrientationDesc = getString(R.string.into_settings_sexual_orientation_3);
        } else if (infoSexuality == 4) {
            sexualOrientationDesc = getString(R.string.into_settings_sexual_orientation_4);
        } else if (infoSexuality == 5) {
            sexualOrientationDesc = getString(R.string.into_settings_sexual_orientation_5);
        } else if (infoSexuality == 6) {
            sexualOrientationDesc = getString(R.string.into_settings_sexual_orientation_6);
        } else if (infoSexuality == 7) {
            sexualOrientationDesc = getString(R.string.into_settings_sexual_orientation_7);
        } else if (infoSexuality == 8) {
            sexualOrientationDesc = getString(R.string.into_settings_sexual_orientation_8);
        } else if (infoSexuality == 9) {
            sexualOrientationDesc = getString(R.string.into_settings_sexual_orientation_9);
        }

        if (!TextUtils.isEmpty(sexualOrientationDesc)) {
            mSexualOrientationTitle.setVisibility(View.VISIBLE);
            mSexualOrientationValue.setVisibility(View.VISIBLE);
            mSexualOrientationValue.setText(sexualOrientationDesc);
            hasInfo = true;
        }

        // Height
        if (infoBodyHeight > 0) {
            // Height values up to the last index of the height array are shown from that array.
            // Larger values are taken to be centimetres and formatted with the cm string.
            mBodyHeightTitle.setVisibility(View.VISIBLE);
            mBodyHeightValue.setVisibility(View.VISIBLE);
            String[] splitHeightArray = getResources().getStringArray(R.array.height);
            if (infoBodyHeight <= splitHeightArray.length - 1) {
                mBodyHeightValue.setText(splitHeightArray[infoBodyHeight]);
            }  else {
                mBodyHeightValue.setText(String.format(getString(R.string.into_edit_info_measure_cm),infoBodyHeight));
            }
            hasInfo = true;
        }

        // Work
        String work = mChatObject.getChatWork();
        if (!TextUtils.isEmpty(work)) {
            mWorkTitle.setVisibility(View.VISIBLE);
            mWorkValue.setVisibility(View.VISIBLE);
            mWorkValue.setText(work);
            hasInfo = true;
        }

        // Without any detail the header indicator stays hidden and the panel is not enabled, so it
        // cannot be expanded.
        if (hasInfo) {
            mHeaderIndicator.setVisibility(View.VISIBLE);
            mProfileExpand.setEnabled(true);
        }

        // The page dots use the women's colour for genders 2 and 4 and the men's colour for all
        // others. Unlike the subtitle, genders 5 and 6 get no neutral colour here.
        mIndicator.setFillColor(ContextCompat.getColor(this,infoGender == 2 || infoGender == 4 ? R.color.into_destroy_info_gender_w  :  R.color.into_destroy_info_gender_m ));
        mIndicator.setPageColor(ContextCompat.getColor(this, R.color.fashion_white_50));

        String genderName;
        if (infoGender == 1) {
            genderName = getString(R.string.into_gender_male);
        } else if (infoGender == 2) {
            genderName = getString(R.string.into_gender_female);
        } else if (infoGender == 3) {
            genderName = getString(R.string.into_gender_trans_male);
        } else if (infoGender == 4) {
            genderName = getString(R.string.into_gender_trans_female);
        } else {
            genderName = getString(R.string.into_gender_other);
        }

        mDescription.setText(getSubTitle(infoGender, genderName, infoAge, infoShowAge));

        // Starts as true, so when your setting is 0, or 2 without a favorite, the checks on the
        // other user's side below do not re-enable the button. Setting 1 and unknown values clear
        // it.
        boolean receiveDaresError = true;
        // Your own receive-dares setting, default 3: 0 means off, 2 means favorites only, 3 means
        // only your listed genders and 4 means your full filter.
        int preferenceReceiveDaresUser = Prefs.getInt("preferenceReceiveDares", 3);
        if (preferenceReceiveDaresUser == 0) {
            // Error
            mDareBtn.setAlpha(0.6f);
            mDareText.setAlpha(0.6f);
        } else if (preferenceReceiveDaresUser == 2 && !helper.hasBeenFavoritedByYou(mChatObject.getAccountId())) {
            // Error
            mDareBtn.setAlpha(0.6f);
            mDareText.setAlpha(0.6f);
        } else if (preferenceReceiveDaresUser == 3) {
            // Error check gender in the list
            receiveDaresError = !checkOnlyPreferredGenderYourSide(mChatObject.getUsername(), mChatObject.getChatGender(), false);

        } else if (preferenceReceiveDaresUser == 4) {
            // Error check filter
            receiveDaresError = !checkOnlyPreferredFilterYourSide(mChatObject.getUsername(), mChatObject.getChatGender(), mChatObject.getChatPersonality(), mChatObject.getChatAge(), false);
        } else {
            receiveDaresError = false;
        }

        // Receive Dares
        int receiveDares = mChatObject.getReceiveDares();
        // The other user's setting uses the same codes. Codes 0, and 2 without that user
        // favoriting you, grey the button and skip the daily limit.
        if (receiveDares == 0) {
            // Error
            mDareBtn.setAlpha(0.6f);
            mDareText.setAlpha(0.6f);
        } else if (receiveDares == 2 && !helper.hasUserFavoriteYou(mChatObject.getAccountId())) {
            // Error
            mDareBtn.setAlpha(0.6f);
            mDareText.setAlpha(0.6f);
        } else {
            if (receiveDares == 3) {
                // Error check gender in the list
                receiveDaresError = !checkOnlyPreferredGender(mChatObject.getUsername(), mChatObject.getShowGenders(), false);
            } else if (receiveDares == 4) {
                // Error check filter
                receiveDaresError = !checkOnlyPreferredFilter(mChatObject.getUsername(), mChatObject.getShowGenders(), mChatObject.getShowPersonalities(), mChatObject.getPreferenceMinimumAge(), mChatObject.getPreferenceMaximumAge(), false);
            }
            // The daily-limit check also re-enables the button when spots remain, so it runs only
            // when no earlier rule refused the dare.
            if (!receiveDaresError) {
                checkDailyTordLimits(mChatObject.getUsername(), mChatObject.getDailyTordLimit(), mChatObject.getDailyTord(), false);
            }
        }

        // Block + User Deleted
        if (helper.isUserBlocked(mChatObject.getAccountId()) || helper.hasUserBeenDeleted(mChatObject.getAccountId())) {
            // Blocked or deleted users always end with the greyed button, the strike line and a
            // disabled panel, whatever the checks above set.
            mDareBtn.setAlpha(0.6f);
            mDareText.setAlpha(0.6f);
            mStrike.setVisibility(View.VISIBLE);
            mProfileExpand.setEnabled(false);
        }

        // The star marks users you favorited. showExtraDialog flips it directly when you toggle
        // the favorite.
        boolean hasFavoritedByYou = helper.hasBeenFavoritedByYou(mChatObject.getAccountId());
        mFavorite.setVisibility(hasFavoritedByYou ? View.VISIBLE : View.GONE);

        // The steps below only attach listeners. Repeating them on refresh would stack duplicate
        // listeners.
        if (updateLayout) {
            return;
        }

        // Copied to an effectively final local so the lambda can read it. A later refresh does not
        // change what this listener sees.
        boolean finalHasInfo = hasInfo;
        mExpandHeader.setOnClickListener(view -> {
            // For free profiles (type 0) the details open only once your own profile is complete.
            // isProfileFilled sends you to edit it otherwise.
            if ( mChatObject.getChatProfileType() == 0 && finalHasInfo && !isProfileFilled()) {
                return;
            }
            if (finalHasInfo) {
                mExpansionHeader.setToggleOnClick(true);
                mExpansionHeader.setClickable(false);
                mExpansionHeader.setFocusable(false);
                if (mProfileExpand.isExpanded()) {
                    mProfileExpand.collapse(true);
                } else {
                    mProfileExpand.expand(true);
                }
            }
        });

        // When expansion starts, the header is widened to full width and both backgrounds switch
        // to the expanded shapes.
        mProfileExpand.addIndicatorListener((expansionLayout, expanding) -> {
            if (expanding) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                mExpansionHeader.setLayoutParams(params);
                mExpandHeader.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_bg_profile_expand));
                mProfileExpandHolder.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_bg_profile_expand_content));
                mExpansionHeader.requestLayout();
                mExpansionHeader.invalidate();
            }
        });

        // After collapsing, the header shrinks back to its centred wrap-content size and both
        // parts return to the collapsed background.
        mProfileExpand.addListener((expansionLayout, expanded) -> {
            if (!expanded) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                mExpansionHeader.setLayoutParams(params);
                mExpandHeader.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_bg_profile_collapsed));
                mProfileExpandHolder.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_bg_profile_collapsed));
                mExpansionHeader.requestLayout();
                mExpansionHeader.invalidate();
            }
        });
    }

    /**
     * Built once in onCreate and reused for block and report progress. It cannot be cancelled by
     * the user, so it goes away only through hideProgressBar, onDestroy or the timeouts.
     */
    private void initProgressDialog() {
        int dialogTheme = mFontSizeLarge ? R.style.into_progress_style_white_large :R.style.into_progress_style_white;
        if (AndroidUtilities.getTabletOption() == 1) {
            dialogTheme = mFontSizeLarge ? R.style.into_progress_style_tablet_1_white_large : R.style.into_progress_style_tablet_1_white;
        } else if (AndroidUtilities.getTabletOption() == 2) {
            dialogTheme = mFontSizeLarge ? R.style.into_progress_style_tablet_1_white_large : R.style.into_progress_style_tablet_1_white;
        }

        mProgressDialog = new ProgressDialog(this, dialogTheme);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_blocking));
        mProgressDialog.setCancelable(false);
    }

    /**
     * Returns true only when every detail of your own profile is set: personality, orientation,
     * gender, body type, relationship, work, height and goal. Otherwise it shows a toast and opens
     * EditInfoActivity. Returns false at once when mChatObject is null.
     */
    private boolean isProfileFilled() {
        if (mChatObject == null) {
            return false;
        }

        int gender = Prefs.getInt("userGender", 0);
        int personality = Prefs.getInt("infoPersonality", 0);
        int sexuality = Prefs.getInt("infoSexuality", 0);
        int bodyType = Prefs.getInt("infoBodyType", 0);
        int relationship = Prefs.getInt("infoRelationship", 0);
        int height = Prefs.getInt("infoBodyHeight", 0);
        int platformGoal = Prefs.getInt("platformGoal", 0);
        String work = Prefs.getString("infoWork", null);
        String username = mChatObject.getUsername();
        username = username.substring(0, 1).toUpperCase() + username.substring(1);
        // extra counts the missing fields and gotIt remembers the last one found. For example,
        // only height missing gives extra 1 and gotIt 7, so the height message shows; personality
        // and work both missing gives extra 2 and the general "fill in more" message.
        int extra = 0;
        int gotIt = 0;
        if (personality == 0) {
            gotIt = 1;
            extra++;
        }
        if (sexuality == 0) {
            gotIt = 2;
            extra++;
        }
        if (gender == 0) {
            gotIt = 3;
            extra++;
        }
        if (bodyType == 0) {
            gotIt = 4;
            extra++;
        }
        if (relationship == 0) {
            gotIt = 5;
            extra++;
        }
        if (TextUtils.isEmpty(work)) {
            gotIt = 6;
            extra++;
        }
        if (height == 0) {
            gotIt = 7;
            extra++;
        }
        if (platformGoal == 0) {
            gotIt = 8;
            extra++;
        }
        // The opened screen is only a suggestion. The caller gets false either way and does not
        // expand the panel.
        if (extra > 0) {
            String message = "";
            if (extra == 1) {
                if (gotIt == 1) {
                    message = getString(R.string.into_fill_info_personality, username);
                } else if (gotIt == 2) {
                    message = getString(R.string.into_fill_info_orientation, username);
                } else if (gotIt == 3) {
                    message = getString(R.string.into_fill_info_gender, username);
                } else if (gotIt == 4) {
                    message = getString(R.string.into_fill_info_body_type, username);
                } else if (gotIt == 5) {
                    message = getString(R.string.into_fill_info_relationship, username);
                } else if (gotIt == 6) {
                    message = getString(R.string.into_fill_info_work, username);
                } else if (gotIt == 7) {
                    message = getString(R.string.into_fill_info_height, username);
                } else {
                    message = getString(R.string.into_fill_info_platform, username);
                }
            } else {
                message = getString(R.string.into_fill_info_more, username);
            }
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), EditInfoActivity.class));
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            return false;
        }
        return true;
    }

    /**
     * Both ends are inclusive: with a range of 18 to 30, ages 18 and 30 pass and 31 fails.
     */
    private boolean isRecipientAgeValid(int userAge, int preferenceMinimumAge, int preferenceMaximumAge) {
        return userAge >= preferenceMinimumAge && userAge <= preferenceMaximumAge;
    }

    /**
     * True when userGender appears in the comma-separated list. For "1,3" and gender 3 it returns
     * true. An empty list or the literal "null" returns false. Tokens must be bare integers,
     * because a value such as " 2" makes Integer.parseInt throw.
     */
    private boolean isRecipientGenderValid(int userGender, String preferenceShowGenders) {
        if (TextUtils.isEmpty(preferenceShowGenders) || preferenceShowGenders.equals("null")) {
            return false;
        }

        boolean validGender = false;

        String[] genderArray = preferenceShowGenders.split(",");
        for (String gender : genderArray) {
            int aInt = Integer.parseInt(gender);
            if (aInt == userGender) {
                validGender = true;
                break;
            }
        }

        return validGender;
    }

    /**
     * Same list match as isRecipientGenderValid, applied to the personality code and the accepted
     * personality list.
     */
    private boolean isRecipientPersonalityValid(int infoPersonality, String preferenceShowPersonalities) {
        if (TextUtils.isEmpty(preferenceShowPersonalities) || preferenceShowPersonalities.equals("null")) {
            return false;
        }

        boolean validPersonality = false;

        String[] genderArray = preferenceShowPersonalities.split(",");
        for (String gender : genderArray) {
            int aInt = Integer.parseInt(gender);
            if (aInt == infoPersonality) {
                validPersonality = true;
                break;
            }
        }

        return validPersonality;
    }

    /**
     * Same match without the empty and "null" guard. Callers must test those first, as
     * checkOnlyPreferredGender does.
     */
    private boolean isUserGenderValid(int userGender, String preferenceShowGenders) {
        String[] genderArray = preferenceShowGenders.split(",");

        boolean validGender = false;

        for (String gender : genderArray) {
            int aInt = Integer.parseInt(gender);
            if (aInt == userGender) {
                validGender = true;
                break;
            }
        }

        return validGender;
    }

    /**
     * Shown when your own setting only allows dares with favorites. Confirming adds the favorite
     * on the server and locally, refreshes the button and retries the dare, which now gets past
     * the favorites rule.
     */
    private void onAddToFavorites(String originalUsername) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        View v = LayoutInflater.from(this).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        TextView mTitle = ViewUtil.findById(v, R.id.into_title_error);
        TextView mDesc = ViewUtil.findById(v, R.id.into_desc_error);
        String mTitleText = getString(R.string.into_alert_favorites);
        String mDescText = getString(R.string.into_toast_receiving_favorites_dares_own2, originalUsername);

        mTitle.setText(mTitleText);
        mDesc.setText(mDescText);

        builder.setView(v);
        // The server job, the local row and the shared favorite list are all updated here, so
        // other screens see the favorite before the job finishes.
        builder.setPositiveButton(R.string.into_btn_add, (dialog, id) -> {
            WorkLauncher.scheduleFavoriteJob(mChatObject.getAccountId());
            helper.insertFavoritedByYou(mChatObject.getAccountId());
            AndroidUtilities.updateYourFavoriteList(mChatObject.getAccountId(), mChatObject.getUsername(), mChatObject.getChatIconSmall(), mChatObject.getChatIconNSFW(), mChatObject.getChatIconIsNSFW(), mChatObject.getChatCountry(), mChatObject.getShowCountry(), mChatObject.isVerified() ? 1 : 0, mChatObject.getChatProfileType(), mChatObject.getChatAge(), mChatObject.getChatShowAge(), mChatObject.getChatGender(), mChatObject.getChatPersonality());
            // updateLayout runs before onDareClicked so the button alpha already reflects the new
            // favorite when the dare checks run again.
            updateLayout();
            onDareClicked();
            Toast.makeText(getApplicationContext(), R.string.into_new_update_added, Toast.LENGTH_SHORT).show();
        });
        builder.setNegativeButton(R.string.into_btn_cancel, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // Button text is 14 dp, or 15 with large text, and 17 or 18 on both tablet options. The
        // same sizing repeats in every dialog of this screen.
        float btnSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            btnSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            btnSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }

        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, btnSize);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, btnSize);
    }

    private void onBackClicked() {
        finish();
    }

    /**
     * If both flags are true, the unblock texts win and the positive button unblocks. The negative
     * button is left out when only the other user blocked you.
     */
    private void onBlockDialog(String originalUsername, int accountId) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        View v = LayoutInflater.from(this).inflate(mFontSizeLarge ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        builder.setView(v);
        // Both flags are read once when the dialog is built, and the button lambda uses these
        // snapshots.
        boolean blockedByOther = helper.hasUserBlockedYou(accountId);
        boolean blockedByYou = helper.hasUserBeenBlockedByYou(accountId);
        originalUsername = originalUsername.substring(0, 1).toUpperCase() + originalUsername.substring(1);
        String mTitleText = getString(R.string.into_alert_block_user_name, originalUsername);
        String mDescText = getString(R.string.into_alert_user_blocked_user_desc, originalUsername);
        int btnTextId = R.string.into_btn_block;

        if (blockedByOther) {
            mTitleText = getString(R.string.into_alert_user_blocked_not_by_you_title);
            mDescText = getString(R.string.into_alert_user_blocked_not_by_you_desc);
            btnTextId = R.string.into_btn_ok;
        }

        if (blockedByYou) {
            mTitleText = getString(R.string.into_alert_unblock_user_name, originalUsername);
            mDescText = getString(R.string.into_alert_user_un_blocked_user_desc, originalUsername);
            btnTextId = R.string.into_btn_unblock;
        }

        TextView mTitle = ViewUtil.findById(v, R.id.into_title_error);
        TextView mDesc = ViewUtil.findById(v, R.id.into_desc_error);
        mTitle.setText(mTitleText);
        mDesc.setText(mDescText);
        String finalOriginalUsername = originalUsername;
        builder.setPositiveButton(btnTextId, (dialog, id) -> {
            // When only the other user blocked you there is nothing to change, and the single OK
            // button just closes the dialog.
            if (blockedByOther && !blockedByYou) {
                dialog.cancel();
            } else {
                String message = getString(blockedByYou ? R.string.into_progress_dialog_unblocking : R.string.into_progress_dialog_blocking, finalOriginalUsername);
                showProgressBar(message);
                // The handler treats what == 1 as a reachable network and any other value as
                // offline.
                mNetworkHandler5 = new Handler(msg -> {
                    if (msg.what == 1) {
                        Message timeOut = Message.obtain();
                        timeOut.what = 0;
                        // The timeout is armed before the job is scheduled. A block result
                        // notification removes message 0. Otherwise MyHandler case 0 cancels the
                        // job after 60 seconds.
                        mHandler.sendMessageDelayed(timeOut, 60000);

                        // The second argument selects the operation: 0 to unblock when you already
                        // blocked, 1 to block.
                        WorkLauncher.scheduleBlockUser(accountId,  blockedByYou ? 0 : 1, finalOriginalUsername);
                    } else {
                        hideProgressBar();
                        String onFailedMessage = getString(blockedByYou ? R.string.into_toast_no_internet_unblock : R.string.into_toast_no_internet_block, finalOriginalUsername);
                        Toast.makeText(this, onFailedMessage, Toast.LENGTH_SHORT).show();
                    }
                    return true;
                });

                NetworkUtils.isNetworkAvailable(mNetworkHandler5);
            }
        });

        // Cancel is offered whenever there is an actual choice, which is every case except being
        // blocked only by the other user.
        if (!blockedByOther || blockedByYou) {
            builder.setNegativeButton(R.string.into_btn_cancel, null);
        }

        float btnSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            btnSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            btnSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, btnSize);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, btnSize);

    }

    /**
     * Clearing the history uses the full deleteChat path after the warning, so messages, media and
     * the chat entry are all removed.
     */
    private void onClearChat() {
        String message = getString(R.string.chatClearHistoryDesc2, mChatObject.getUsername());
        onDeleteChatWarning(getString(R.string.chatClearHistory2), message);
    }

    /**
     * Runs every rule that can stop a dare, in order, and opens StartOverviewDialog only if all of
     * them pass. The order is email verification, deleted user, block, paid session, paid-to-paid,
     * your receive setting, their receive setting, then the daily limit. Each failure shows its
     * own toast or dialog, and the next step continues in onStartComplete.
     */
    private void onDareClicked() {
        String userEmail = Prefs.getString("userEmail", null);
        // Only applies to users who started email verification, have an email stored and are not
        // yet verified.
        if (Prefs.getBoolean("userReadyToVerifyEmail", false) && !TextUtils.isEmpty(userEmail) && !Prefs.getBoolean("userVerifiedEmail", false)) {
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_verify_email), Toast.LENGTH_SHORT).show();
        } else {
            if (helper.hasUserBeenDeleted(mChatObject.getAccountId())) {
                // User can't receive dares / paid chats. User no longer exists
                Toast.makeText(getApplicationContext(), getString(R.string.into_toast_deleted, mChatObject.getUsername()), Toast.LENGTH_SHORT).show();
            } else if (helper.isUserBlocked(mChatObject.getAccountId())) {
                // User can't receive dares / paid chats. User is blocked. Needs to be unblocked
                onBlockDialog(mChatObject.getUsername(), mChatObject.getAccountId());
            } else {
                // For a paid profile with status 1 and no paid dare price, a dare needs a stored
                // session. It is refused when no session exists, or when the session id is empty
                // and both the add-new and add-ended flags are nonzero.
                if (mChatObject.getChatProfileTypeStatus() == 1 && mChatObject.getUserPaidTord() == 0) {
                    TordObject mTordObject = helper.getTordSessionByRecipientAcctId(mChatObject.getAccountId());
                    if (mTordObject == null) {
                        Toast.makeText(getApplicationContext(), getString(R.string.into_toast_session_disabled, mChatObject.getUsername()), Toast.LENGTH_SHORT).show();
                        return;
                    } else if (TextUtils.isEmpty(mTordObject.getTordSessionId()) && mTordObject.getGameTordAddNewGame() != 0 && mTordObject.getGameTordAddEndedGame() != 0) {
                        Toast.makeText(getApplicationContext(), getString(R.string.into_toast_session_disabled, mChatObject.getUsername()), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // Two paid profiles (type 1) cannot dare each other. The name appears twice in
                // that message.
                if (mChatObject.getChatProfileType() == 1 && Prefs.getInt("userProfileType", 0) == 1) {
                    String username = mChatObject.getUsername();
                    username = username.substring(0, 1).toUpperCase() + username.substring(1);
                    Toast.makeText(getApplicationContext(), getString(R.string.into_toast_paid_profile_only, username, username), Toast.LENGTH_LONG).show();
                } else {
                    // Same codes as in initExtraData, but here each refusal shows its toast or
                    // favorites dialog. Setting 1 and unknown values pass.
                    boolean receiveDaresError = false;
                    int preferenceReceiveDaresUser = Prefs.getInt("preferenceReceiveDares", 3);
                    if (preferenceReceiveDaresUser == 0) {
                        // Error
                        Toast.makeText(getApplicationContext(), getString(R.string.into_toast_receiving_dares_own), Toast.LENGTH_SHORT).show();
                        receiveDaresError = true;
                    } else if (preferenceReceiveDaresUser == 2 && !helper.hasBeenFavoritedByYou(mChatObject.getAccountId())) {
                        // Error
                        onAddToFavorites(capitalizeUsername(mChatObject.getUsername()));
                        // The favorites dialog can retry the dare itself through onAddToFavorites,
                        // so this attempt stops here.
                        receiveDaresError = true;
                    } else if (preferenceReceiveDaresUser == 3) {
                        // Error check gender in the list
                        receiveDaresError = !checkOnlyPreferredGenderYourSide(mChatObject.getUsername(), mChatObject.getChatGender(), true);
                    } else if (preferenceReceiveDaresUser == 4) {
                        // Error check filter
                        receiveDaresError = !checkOnlyPreferredFilterYourSide(mChatObject.getUsername(), mChatObject.getChatGender(), mChatObject.getChatPersonality(), mChatObject.getChatAge(),true);
                    }
                    if (!receiveDaresError) {
                        if (mChatObject.getReceiveDares() == 0) {
                            // Error
                            String username = mChatObject.getUsername();
                            username = username.substring(0, 1).toUpperCase() + username.substring(1);
                            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_receiving_dares, username), Toast.LENGTH_SHORT).show();
                        } else if (mChatObject.getReceiveDares() == 2 && !helper.hasUserFavoriteYou(mChatObject.getAccountId())) {
                            // Error
                            String username = mChatObject.getUsername();
                            username = username.substring(0, 1).toUpperCase() + username.substring(1);
                            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_receiving_favorites, username), Toast.LENGTH_SHORT).show();
                        } else {
                            // Gender-list failures are stored in receiveDaresError and filter
                            // failures in receiveDaresError2. Both must be false before the daily
                            // limit is checked.
                            boolean receiveDaresError2 = false;
                            if (mChatObject.getReceiveDares() == 3) {
                                // Error check gender in the list
                               receiveDaresError  = !checkOnlyPreferredGender(mChatObject.getUsername(), mChatObject.getShowGenders(), true);
                            } else if (mChatObject.getReceiveDares() == 4) {
                                // Error check filter
                                receiveDaresError2  = !checkOnlyPreferredFilter(mChatObject.getUsername(), mChatObject.getShowGenders(), mChatObject.getShowPersonalities(), mChatObject.getPreferenceMinimumAge(), mChatObject.getPreferenceMaximumAge(),true);
                            }
                            // With showToast true, checkDailyTordLimits returns false at the
                            // limit, which stops the dialog from opening.
                            if (!receiveDaresError2 && !receiveDaresError) {
                                receiveDaresError = !checkDailyTordLimits(mChatObject.getUsername(), mChatObject.getDailyTordLimit(), mChatObject.getDailyTord(), true);
                                if (!receiveDaresError) {
                                    // The dialog reports its choice back through onStartComplete.
                                    StartOverviewDialog dialog = StartOverviewDialog.startGame(mChatObject.getAccountId());
                                    dialog.show(getSupportFragmentManager(), StartOverviewDialog.TAG);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside, so deleting needs an explicit press on
     * Delete or Cancel. An empty title keeps the layout's default title.
     */
    private void onDeleteChatWarning(String warningTitle, String warningDesc) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        View v = LayoutInflater.from(this).inflate(mFontSizeLarge ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        TextView mTitle = ViewUtil.findById(v, R.id.into_title_error);
        if (!TextUtils.isEmpty(warningTitle)) {
            mTitle.setText(warningTitle);
        }
        TextView mDesc = ViewUtil.findById(v, R.id.into_desc_error);
        mDesc.setText(warningDesc);
        builder.setView(v);
        builder.setPositiveButton(R.string.into_btn_delete, (dialog, id) -> deleteChat());
        builder.setNegativeButton(R.string.into_btn_cancel, null);
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        float btnSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            btnSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            btnSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }

        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, btnSize);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, btnSize);
    }

    private void onExtraClicked() {
        showExtraDialog();
    }

    /**
     * Deleted users, blocked users and logged-out sessions cannot change mute. The block case
     * opens the block dialog instead, so the user can unblock first.
     */
    private void onNotificationClicked() {
        if (helper.hasUserBeenDeleted(mChatObject.getAccountId())) {
            // User can't receive dares / paid chats. User no longer exists
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_deleted, mChatObject.getUsername()), Toast.LENGTH_SHORT).show();
        } else if (helper.isUserBlocked(mChatObject.getAccountId())) {
            // User can't receive dares / paid chats. User is blocked. Needs to be unblocked
            onBlockDialog(mChatObject.getUsername(), mChatObject.getAccountId());
        } else if (mUserLoggedOut) {
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_logged_out, mChatObject.getUsername()), Toast.LENGTH_SHORT).show();
        } else {
            if (!mChatObject.isMuted()) {
                handleMuteNotifications();
            } else {
                handleUnMuteNotifications();
            }
        }
    }

    /**
     * Alpha is the only enabled signal: 1.0 for enabled and 0.6 for greyed. The button stays
     * clickable, and onDareClicked repeats the checks itself.
     */
    private void setDareButtonEnabled(boolean enabled) {
        float enabledFloat = enabled ? 1.0f : 0.6f;
        mDareBtn.setAlpha(enabledFloat);
        mDareText.setAlpha(enabledFloat);
    }

    /**
     * Only views whose layout params support margins are changed. The icon gets 2 dp top and 8 dp
     * end spacing from the age text.
     */
    private void setMarginVibe(@NonNull View view) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            final ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(0, AndroidUtilities.dp(2), AndroidUtilities.dp(8), 0);
            view.requestLayout();
        }
    }

    /**
     * Counts 1, 2 and 3 have their own strings. Every other count, 0 included, uses the formatted
     * "%d spots left" style string.
     */
    private void setSpotsLeftText(int dailyChatLeft) {
        String spotsLeftText = getString(R.string.into_spots_left, dailyChatLeft);
        if (dailyChatLeft == 1) {
            spotsLeftText = getString(R.string.into_spots_left_1);
        } else if (dailyChatLeft == 2) {
            spotsLeftText = getString(R.string.into_spots_left_2);
        } else if (dailyChatLeft == 3) {
            spotsLeftText = getString(R.string.into_spots_left_3);
        }
        mSpotsDaresLeft.setText(spotsLeftText);
    }

    /**
     * Opens the bottom sheet of profile actions: limits, likes, favorite toggle, block or unblock,
     * and report. The block, favorite and title texts are decided from state read once when the
     * sheet opens.
     */
    private void showExtraDialog() {
        if (mChatObject == null) {
            return;
        }

        // Snapshots used by the block row and its listener. The block row is hidden entirely when
        // the other user blocked you.
        boolean blockedByOther = helper.hasUserBlockedYou(mChatObject.getAccountId());
        boolean blockedByYou = helper.hasUserBeenBlockedByYou(mChatObject.getAccountId());
        String username = mChatObject.getUsername();

        BottomSheet.Builder bottomSheetBuilder = new BottomSheet.Builder(this);
        bottomSheetBuilder.setUseHardwareLayer(false);
        bottomSheetBuilder.setApplyBottomPadding(false);
        bottomSheetBuilder.setApplyTopPadding(true);
        bottomSheetBuilder.setDimBehind(true);
        View sheetView = getLayoutInflater().inflate(mFontSizeLarge ? R.layout.into_view_items_large : R.layout.into_view_items, null);
        bottomSheetBuilder.setCustomView(sheetView);
        BottomSheet bottomSheet = bottomSheetBuilder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg_view));

        LinearLayout limits = sheetView.findViewById(R.id.fragment_history_bottom_sheet_limits);
        LinearLayout likes = sheetView.findViewById(R.id.fragment_history_bottom_sheet_likes);
        LinearLayout mFav = sheetView.findViewById(R.id.fragment_history_bottom_sheet_favourite);
        LinearLayout mReport = sheetView.findViewById(R.id.fragment_report_bottom_sheet_pin);
        LinearLayout mBlock = sheetView.findViewById(R.id.fragment_block_bottom_sheet_pin);
        TextView limitsText =  ViewUtil.findById(sheetView, R.id.limitsText);
        TextView likesText =  ViewUtil.findById(sheetView, R.id.likesText);

        // The limits and likes rows are shown only when that data is non-empty, which is what lets
        // showLimits and showLikes split the strings without a check.
        if (!TextUtils.isEmpty(mChatObject.getChatLimits())) {
            limitsText.setText(getString(R.string.chatLimits, username));
            limits.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(mChatObject.getChatLikes())) {
            likesText.setText(getString(R.string.chatLikes, username));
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

        boolean hasFavoritedByYou = helper.hasBeenFavoritedByYou(mChatObject.getAccountId());
        String originalUsername = mChatObject.getUsername();
        originalUsername = originalUsername.substring(0, 1).toUpperCase() + originalUsername.substring(1);
        String mTitleText = getString(R.string.into_alert_block_user_name, originalUsername);
        mTitleText = blockedByYou ? getString(R.string.into_alert_unblock_user_name, originalUsername) : mTitleText;

        TextView blockText = ViewUtil.findById(sheetView, R.id.blockText);
        mBlock.setVisibility(blockedByOther ? View.GONE : View.VISIBLE);
        blockText.setText(mTitleText);

        TextView reportText = ViewUtil.findById(sheetView, R.id.reportText);
        String mReportText = getString(R.string.into_alert_report_name, originalUsername);
        reportText.setText(mReportText);

        TextView mFavText = ViewUtil.findById(sheetView, R.id.favText);
        mFavText.setText(hasFavoritedByYou ? getString(R.string.chatUnFavorite, originalUsername) : getString(R.string.chatFavorite, originalUsername));

        // hasFavoritedByYou is fixed from when the sheet opened, so each press toggles relative to
        // that moment. The star is set to the opposite of that snapshot.
        mFav.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (hasFavoritedByYou) {
                    WorkLauncher.scheduleUnFavoriteJob(mChatObject.getAccountId());
                    helper.deleteFavoriteByYou(mChatObject.getAccountId());
                    AndroidUtilities.updateFavoriteObject(mChatObject.getAccountId());
                } else {
                    WorkLauncher.scheduleFavoriteJob(mChatObject.getAccountId());
                    helper.insertFavoritedByYou(mChatObject.getAccountId());
                    AndroidUtilities.updateYourFavoriteList(mChatObject.getAccountId(), mChatObject.getUsername(), mChatObject.getChatIconSmall(), mChatObject.getChatIconNSFW(), mChatObject.getChatIconIsNSFW(), mChatObject.getChatCountry(), mChatObject.getShowCountry(), mChatObject.isVerified() ? 1 : 0, mChatObject.getChatProfileType(), mChatObject.getChatAge(), mChatObject.getChatShowAge(), mChatObject.getChatGender(),mChatObject.getChatPersonality());
                }
                mFavorite.setVisibility(hasFavoritedByYou ? View.GONE : View.VISIBLE);
                // After the local change the dare button is recomputed, and both the chat list and
                // the dare list are asked to refresh this user's row.
                updateLayout();
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mChatObject.getAccountId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByAccountId, mChatObject.getAccountId());
                bottomSheet.dismiss();
            }
        });

        String finalOriginalUsername = originalUsername;
        // This row is hidden when the other user blocked you, so the empty branch is not reached
        // from the sheet.
        mBlock.setOnClickListener(v -> {
            if (blockedByOther) {
                // Can't Block / Unblock
            } else {
                String message = getString(blockedByYou ? R.string.into_progress_dialog_unblocking : R.string.into_progress_dialog_blocking, finalOriginalUsername);
                showProgressBar(message);
                mNetworkHandler4 = new Handler(msg -> {
                    if (msg.what == 1) {
                        Message timeOut = Message.obtain();
                        timeOut.what = 0;
                        // Same block flow as onBlockDialog, with a 30 second timeout instead of
                        // 60.
                        mHandler.sendMessageDelayed(timeOut, 30000);
                        WorkLauncher.scheduleBlockUser(mChatObject.getAccountId(),  blockedByYou ? 0 : 1, finalOriginalUsername);
                    } else {
                        hideProgressBar();
                        String onFailedMessage = getString(blockedByYou ? R.string.into_toast_no_internet_unblock : R.string.into_toast_no_internet_block, finalOriginalUsername);
                        Toast.makeText(this, onFailedMessage, Toast.LENGTH_SHORT).show();
                    }
                    return true;
                });

                // The sheet closes right away while the network check and the job continue in the
                // background.
                NetworkUtils.isNetworkAvailable(mNetworkHandler4);
                bottomSheet.dismiss();
            }
        });

        mReport.setOnClickListener(v -> {
            // A user already reported from this device cannot be reported again. A toast names
            // them instead.
            if (helper.getReportedUser(mChatObject.getAccountId())) {
                Toast.makeText(this, getString(R.string.into_toast_already_reported, mChatObject.getUsername()), Toast.LENGTH_SHORT).show();
            } else {
                // Paid profiles (type 1) open ReportDialog through the overload with the extra
                // true argument. Its choice returns through the onReport methods below.
                showDialogFragmentSupport(mChatObject.getChatProfileType() == 1 ? ReportDialog.newInstance(mChatObject.getAccountId(), mChatObject.getUsername(), true) : ReportDialog.newInstance(mChatObject.getAccountId(), mChatObject.getUsername()), ReportDialog.TAG);
                bottomSheet.dismiss();
            }
        });
    }

    /**
     * Both gender checks use this one message, the "your side" text, whichever side's list failed.
     */
    private void showGenderToastMessage(String username) {
        username = capitalizeUsername(username);

        String message = getString(R.string.into_toast_receiving_genders_your_side_dares_only, username);
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the other user's likes as tags, split on commas. "music,travel" gives two tags.
     * Reached only from the sheet row, which is visible only when the likes string is non-empty.
     */
    private void showLikes() {
        BottomSheet.Builder bottomSheetBuilder = new BottomSheet.Builder(this);
        bottomSheetBuilder.setUseHardwareLayer(false);
        bottomSheetBuilder.setApplyBottomPadding(false);
        bottomSheetBuilder.setApplyTopPadding(true);
        bottomSheetBuilder.setDimBehind(true);
        View sheetView = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.bottom_sheet_hashtag_large : R.layout.bottom_sheet_hashtag, null);
        bottomSheetBuilder.setCustomView(sheetView);

        TagContainerLayout mTagContainerLayout = ViewUtil.findById(sheetView, R.id.into_tags);
        String preferenceUserLikes = mChatObject.getChatLikes();
        String[] likesArray = preferenceUserLikes.split(",");
        List<String> tags = new ArrayList<>();
        Collections.addAll(tags, likesArray);
        mTagContainerLayout.setTags(tags);

        BottomSheet bottomSheet = bottomSheetBuilder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg_view));
    }

    /**
     * Same tag sheet as showLikes, for the limits string, with the tag background and border set
     * to the dark limits colour.
     */
    private void showLimits() {
        BottomSheet.Builder bottomSheetBuilder = new BottomSheet.Builder(this);
        bottomSheetBuilder.setUseHardwareLayer(false);
        bottomSheetBuilder.setApplyBottomPadding(false);
        bottomSheetBuilder.setApplyTopPadding(true);
        bottomSheetBuilder.setDimBehind(true);
        View sheetView = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.bottom_sheet_hashtag_large : R.layout.bottom_sheet_hashtag, null);
        bottomSheetBuilder.setCustomView(sheetView);

        TagContainerLayout mTagContainerLayout = ViewUtil.findById(sheetView, R.id.into_tags);
        mTagContainerLayout.setTagBackgroundColor(ContextCompat.getColor(this,R.color.into_limits_dark));
        mTagContainerLayout.setTagBorderColor(ContextCompat.getColor(this,R.color.into_limits_dark));
        String preferenceUserLimits = mChatObject.getChatLimits();
        String[] limitsArray = preferenceUserLimits.split(",");
        List<String> tags = new ArrayList<>();
        Collections.addAll(tags, limitsArray);
        mTagContainerLayout.setTags(tags);

        BottomSheet bottomSheet = bottomSheetBuilder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg_view));
    }

    /**
     * Does nothing if initProgressDialog has not run. The message is replaced each time, so one
     * dialog serves both blocking and reporting.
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
     * showReputation false hides the thumb badge. When true, the reputation percentage and
     * activity status are shown, and flipStatus decides whether the flipper alternates with the
     * spots text or stays on the status.
     */
    private void showReputation(boolean showReputation, boolean flipStatus) {
        if (showReputation) {
            int reputation = mChatObject.getTordReputation();
            // A reputation of exactly 1 hides the badge as well, and the activity status is not
            // set in that case.
            if (reputation == 1) {
                mThumbBg.setVisibility(View.GONE);
                mThumbIcon.setVisibility(View.GONE);
                mThumbPercentage.setVisibility(View.GONE);
            } else {
                // Colours by band: up to 33 red, up to 66 yellow, above that green. For example,
                // 20 is red, 50 yellow and 80 green, each shown as "N%".
                if (reputation <= 33) {
                    mThumbIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.thumb_red));
                    mThumbPercentage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.thumb_red));
                } else if (reputation <= 66) {
                    mThumbIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.thumb_yellow));
                    mThumbPercentage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.thumb_yellow));
                } else {
                    mThumbIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.thumb_green));
                    mThumbPercentage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.thumb_green));
                }
                mThumbPercentage.setText(mChatObject.getTordReputation() + "%");
                mThumbBg.setVisibility(View.VISIBLE);
                mThumbIcon.setVisibility(View.VISIBLE);
                mThumbPercentage.setVisibility(View.VISIBLE);
                int preferenceTordActivityStatus = mChatObject.getTordActivityStatus();
                if (preferenceTordActivityStatus == 0) {
                    mTordActivityStatus.setText(getString(R.string.into_activity_status_0));
                } else if (preferenceTordActivityStatus == 1) {
                    mTordActivityStatus.setText(getString(R.string.into_activity_status_1));
                } else {
                    mTordActivityStatus.setText(getString(R.string.into_activity_status_2));
                }
                mTextFlipper.setVisibility(View.VISIBLE);
                // Without flipping, the flipper is pinned to child 1, the activity status, since
                // there is no spots line to alternate with.
                if (!flipStatus) {
                    mTextFlipper.stopFlipping();
                    mTextFlipper.setDisplayedChild(1);
                } else {
                    mTextFlipper.startFlipping();
                }
            }
        } else {
            mThumbBg.setVisibility(View.GONE);
            mThumbIcon.setVisibility(View.GONE);
            mThumbPercentage.setVisibility(View.GONE);
        }
    }

    private void showToastMessage(String text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Called from onDestroy. It clears the queues of all handlers so no pending timeout or network
     * result reaches a destroyed activity, removes every observer added in init, and broadcasts
     * the changed chat object if a mute change happened.
     */
    private void updateChatObject() {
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
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localSubscriptionSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.updateReportUserSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.updateReportUserFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.updateNewChatMessagesCount);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateProfileInformation);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateProfileFavoriteStatus);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordSpotTaken);

        // Other screens receive the same mChatObject instance, with the mute flag already set on
        // it.
        if (mUpdateChatObject) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatActivityUpdateChatObject, mChatObject);
        }
    }

    /**
     * Recomputes the dare button, status flipper and reputation badge from current preferences and
     * mChatObject, then makes the button visible. Called after favorite changes, profile updates
     * and favorite-status notifications.
     */
    private void updateLayout() {
        // Starts as true, so when your own setting refuses dares, the other user's checks cannot
        // make the daily limit run.
        boolean mDareError = true;
        int preferenceReceiveDaresUser = Prefs.getInt("preferenceReceiveDares", 3);
        if (preferenceReceiveDaresUser == 0) {
            // Error
            mDareBtn.setAlpha(0.6f);
            mDareText.setAlpha(0.6f);
        } else if (preferenceReceiveDaresUser == 2 && !helper.hasBeenFavoritedByYou(mChatObject.getAccountId())) {
            // Error
            mDareBtn.setAlpha(0.6f);
            mDareText.setAlpha(0.6f);
        } else if (preferenceReceiveDaresUser == 3) {
            // Error check gender in the list
            mDareError = !checkOnlyPreferredGenderYourSide(mChatObject.getUsername(), mChatObject.getChatGender(), false);
        } else if (preferenceReceiveDaresUser == 4) {
            // Error check filter
            mDareError = !checkOnlyPreferredFilterYourSide(mChatObject.getUsername(), mChatObject.getChatGender(), mChatObject.getChatPersonality(), mChatObject.getChatAge(), false);
        } else {
            // Settings 1 and unknown values allow dares and reset the alpha to full.
            mDareBtn.setAlpha(1.0f);
            mDareText.setAlpha(1.0f);
            mDareError = false;
        }


        int receiveDares = mChatObject.getReceiveDares();
        // When the other user refuses dares entirely, or allows only favorites and has not
        // favorited you, the status and reputation are hidden, not just the button dimmed.
        if (receiveDares == 0) {
            // Error
            mDareBtn.setAlpha(0.6f);
            mDareText.setAlpha(0.6f);
            mTextFlipper.setVisibility(View.GONE);
            showReputation(false, false);
        } else if (receiveDares == 2 && !helper.hasUserFavoriteYou(mChatObject.getAccountId())) {
            // Error
            mDareBtn.setAlpha(0.6f);
            mDareText.setAlpha(0.6f);
            mTextFlipper.setVisibility(View.GONE);
            showReputation(false, false);
        } else {
            // Codes 3 and 4 run the gender or filter checks. Codes 1, and 2 with you favorited,
            // restore full alpha.
            if (receiveDares == 3) {
                // Error check gender in the list
                mDareError = !checkOnlyPreferredGender(mChatObject.getUsername(), mChatObject.getShowGenders(), false);
            } else if (receiveDares == 4) {
                // Error check filter
                mDareError = !checkOnlyPreferredFilter(mChatObject.getUsername(), mChatObject.getShowGenders(), mChatObject.getShowPersonalities(), mChatObject.getPreferenceMinimumAge(), mChatObject.getPreferenceMaximumAge(),false);
            } else {
                mDareBtn.setAlpha(1.0f);
                mDareText.setAlpha(1.0f);
            }

            // A passing state hands the button and flipper over to the daily limit. A failing one
            // hides the status area.
            if (!mDareError) {
                checkDailyTordLimits(mChatObject.getUsername(), mChatObject.getDailyTordLimit(), mChatObject.getDailyTord(), false);
            } else {
                mTextFlipper.setVisibility(View.GONE);
                showReputation(false, false);
            }
        }

        mDareBtn.setVisibility(View.VISIBLE);
        mDareText.setVisibility(View.VISIBLE);

        // Pins the bottom of the expand holder to the top of the dare button with a 10 dp gap, now
        // that the button is visible.
        ConstraintLayout layout = findViewById(R.id.into_root);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(layout);

        constraintSet.connect(
                R.id.into_expand_holder, ConstraintSet.BOTTOM,
                R.id.into_play_dare, ConstraintSet.TOP,
                AndroidUtilities.dp(10));
        constraintSet.applyTo(layout);
    }

    /**
     * Handles the events registered in init(). Block and report results remove the matching
     * timeout message (0 or 1) and hide the progress dialog. Events about other accounts are
     * ignored.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.localSubscriptionSuccess) {
            // Subscription changes can happen elsewhere while this screen is open. Subscribers
            // lose the banner and others see it again.
            mAdView.setVisibility(Prefs.getBoolean("userSubscriptionActive", false) ? View.GONE : View.VISIBLE);
        } else if (id == NotificationCenter.localUpdateBlockedSuccess) {
            if (mHandler != null) {
                mHandler.removeMessages(0);
            }
            hideProgressBar();
            // A completed block or unblock ends this screen with RESULT_OK, so the caller can
            // refresh.
            setResult(RESULT_OK);
            finish();
        } else if (id == NotificationCenter.localUpdateBlockedFailed) {
            if (mHandler != null) {
                mHandler.removeMessages(0);
            }
            hideProgressBar();
        } else if (id == NotificationCenter.updateReportUserSuccess) {
            if (mHandler != null) {
                mHandler.removeMessages(1);
            }
            hideProgressBar();
        } else if (id == NotificationCenter.updateReportUserFailed) {
            if (mHandler != null) {
                mHandler.removeMessages(1);
            }
            hideProgressBar();
        } else if (id == NotificationCenter.updateNewChatMessagesCount) {
            // args carry the unread count first and the account id second.
            int count = (int)args[0];
            int updateAccountId = (int)args[1];
            if (updateAccountId != mChatObject.getAccountId()) {
                return;
            }
            if (mNewChatMessages != null) {
                // Counts above 9 are capped and shown as "9+". For example, 12 becomes "9+" and 4
                // stays "4". A count of exactly 9 also reads "9+".
                int setCount = count > 9 ? 9 : count;
                mNewChatMessages.setText(String.valueOf(setCount == 9 ? setCount + "+" : setCount));
                // Only one badge is ever visible: the paid-chat badge for profile type 1, the
                // normal one for other types. Zero or fewer unread messages hide both.
                mNewChatMessages.setVisibility(mChatObject.getChatProfileType() == 1 || count <= 0 ? View.GONE : View.VISIBLE);
            }
            if (mPaidNewChatMessages != null) {
                int setCount = count > 9 ? 9 : count;
                mPaidNewChatMessages.setText(String.valueOf(setCount == 9 ? setCount + "+" : setCount));
                mPaidNewChatMessages.setVisibility(mChatObject.getChatProfileType() == 1 && count >  0 ? View.VISIBLE : View.GONE);
            }
        } else if (id == NotificationCenter.localUpdateProfileInformation) {
            int updateAccountId = (int)args[0];
            if (mChatObject == null) {
                return;
            }

            if (updateAccountId != mChatObject.getAccountId()) {
                return;
            }
            // Reloads from helper before redrawing. The lists are also cleared again inside
            // initExtraData.
            mChatObject = helper.getChatObject(mChatObject.getAccountId());
            if (mProfileObjectsNSFW.size() > 0) {
                mProfileObjectsNSFW.clear();
            }

            if (mProfileObjects.size() > 0) {
                mProfileObjects.clear();
            }
            // initExtraData(true) redraws without adding listeners, and updateLayout then
            // recomputes the dare button on top of it.
            initExtraData(true);
            updateLayout();
        } else if (id == NotificationCenter.localUpdateProfileFavoriteStatus) {
            int updateAccountId = (int)args[0];
            if (updateAccountId != mChatObject.getAccountId()) {
                return;
            }
            updateLayout();
        } else if (id == NotificationCenter.localTordSpotTaken) {
            // A dare spot was used elsewhere. args give the account id and the new daily count,
            // which is stored on mChatObject before the limit is checked again.
            int recipientAcctId = (int)args[0];
            int dailyTord = (int)args[1];
            if (recipientAcctId != mChatObject.getAccountId()) {
                return;
            }
            mChatObject.setDailyTord(dailyTord);
            checkDailyTordLimits(mChatObject.getUsername(), mChatObject.getDailyTordLimit(), mChatObject.getDailyTord(), false);
        }
    }

    /**
     * Every close of this screen, including the ones from back, block and delete, uses the
     * slide-to-right exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
    }

    /**
     * Reads the text-size preference, sets the layout, restores or reads mChatObject and the
     * logged-out flag, and then runs the four setup steps in their needed order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the status bar styling is in place before the window is
        // set up.
        AndroidUtilities.setStatusBarGradiant(this);
        super.onCreate(savedInstanceState);
        mFontSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
        setContentView(mFontSizeLarge ? R.layout.activity_chat_settings_large : R.layout.activity_chat_settings);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            if (savedInstanceState != null) {
                // The framework calls onRestoreInstanceState only after onStart, which is too late
                // for init(). It is called here directly so mChatObject exists before the views
                // are drawn.
                onRestoreInstanceState(savedInstanceState);
            } else {
                mChatObject = intent.getParcelableExtra("mChatObject");
                mUserLoggedOut = intent.getBooleanExtra("mUserLoggedOut", false);
            }
        }

        // init must come before initDrawable, which styles the mExtra view that init binds.
        // initProgressDialog must come before any block or report flow can show progress.
        init();
        initDrawable();
        initProgressDialog();
        initAds();
    }

    /**
     * Callback from StartOverviewDialog that opens the credits store.
     */
    @Override
    public void onCreditsClicked() {
        startActivity(new Intent(this, CreditsActivity.class));
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    /**
     * Callback from StartOverviewDialog that opens the daily overview screen.
     */
    @Override
    public void onDailyOverview() {
        startActivity(new Intent(this, DailyActivity.class));
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    @Override
    protected void onDestroy() {
        // The ad view is destroyed only under the same conditions that loaded an ad in initAds.
        if (mAdView != null && !Prefs.getBoolean("userSubscriptionActive", false) && Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false)) {
            mAdView.destroy();
        }
        // Releases the photo viewer attached to this activity in init.
        WatchMediaViewer.getInstance().destroyPhotoViewer();
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Runs before super.onDestroy so observers and handler messages are gone while the
        // activity is still valid.
        updateChatObject();
        super.onDestroy();
    }

    /**
     * Asks before revealing flagged photos. Confirming reveals every flagged photo in this pager
     * for the rest of the screen's life, and ticking the box stores alwaysShowNSFW = 1 so later
     * screens skip the prompt.
     */
    public void onNsfwAlert(int position) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        View v = LayoutInflater.from(this).inflate(mFontSizeLarge ? R.layout.into_alert_view_dark_nsfw_large : R.layout.into_alert_view_dark_nsfw, null);
        builder.setView(v);
        String mTitleText = getString(R.string.into_alert_nsfw);
        String mDescText = getString(R.string.into_alert_nsfw_desc);

        final CheckBox mCheckBox = ViewUtil.findById(v, R.id.check_box);
        // Mirrors the checked state into the selected state, which the checkbox styling in the
        // layout can use.
        mCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> mCheckBox.setSelected(isChecked));
        TextView mTitle = ViewUtil.findById(v, R.id.into_title_error);
        TextView mDesc = ViewUtil.findById(v, R.id.into_desc_error1);
        mTitle.setText(mTitleText);
        mDesc.setText(mDescText);
        builder.setPositiveButton(R.string.into_btn_view_nsfw, (dialog, id) -> {
            if (mCheckBox.isChecked()) {
                Prefs.putInt("alwaysShowNSFW", 1);
            }

            // Each entry is replaced with a copy whose flag is 0, so instantiateItem loads the
            // plain URL and hides the overlay. The stored chat object keeps its flags.
            for (int i = 0; i < mProfileObjectsNSFW.size(); i++) {
                mProfileObjectsNSFW.set(i, new NSFWObject(mProfileObjectsNSFW.get(i).getProfileUrl(), mProfileObjectsNSFW.get(i).getProfileUrlNSFW(), 0));
            }

            // A fresh adapter forces every page to be rebuilt with the cleared flags, and the
            // pager is then returned to the photo the user tapped.
            mProfilePager = new ProfilePager();
            mPager.setAdapter(mProfilePager);
            mPager.setPageMargin(0);
            mPager.setOffscreenPageLimit(3);
            mPager.setPageTransformer(false, new FadeOutTransformation());
            mIndicator.setViewPager(mPager);
            mPager.setCurrentItem(position);
        });
        builder.setNegativeButton(R.string.into_btn_cancel, null);

        float btnSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            btnSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            btnSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, btnSize);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, btnSize);
    }

    @Override
    protected void onPause() {
        // Pauses the ad only in the cases where initAds loaded one.
        if (mAdView != null && !Prefs.getBoolean("userSubscriptionActive", false) && Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false)) {
            mAdView.pause();
        }
        super.onPause();
        WatchMediaViewer.getInstance().onPause();
        // When the app lock is active, the screen closes with result code 200 so the caller can
        // react to the lock.
        if (UserConfig.appLocked) {
            setResult(200);
            finish();
        }
    }

    /**
     * Timeout code 1 is shared with the other report paths. Type 1 schedules a plain report of
     * type 1. Any other type schedules a message report of type 2 with the reason.
     */
    @Override
    public void onReportGeneral(int type, String reason, int accountId, String username) {
        showProgressBar(getString(R.string.into_progress_dialog_reporting));
        // The report dialog is closed before the network check, so the progress dialog is the only
        // thing left on screen.
        dismissDialogFragmentSupport(ReportDialog.TAG);
        mNetworkHandler2 = new Handler(msg -> {
            if (msg.what == 1) {
                Message timeOut = Message.obtain();
                timeOut.what = 1;
                // Timeout code 1 is the one MyHandler uses for reports. updateReportUserSuccess or
                // updateReportUserFailed removes it when the server answers within 30 seconds.
                mHandler.sendMessageDelayed(timeOut, 30000);
                if (type == 1) {
                    WorkLauncher.scheduleReportUser(accountId, 1);
                } else {
                    WorkLauncher.scheduleReportUserMessage(accountId,2, reason);
                }
            } else {
                hideProgressBar();
                String onFailedMessage = getString(R.string.into_toast_no_internet_report, username);
                Toast.makeText(getApplicationContext(), onFailedMessage, Toast.LENGTH_SHORT).show();
            }
            return true;
        });

        NetworkUtils.isNetworkAvailable(mNetworkHandler2);
    }

    /**
     * Called from ReportDialog for a media report. The type and reason passed in are not
     * forwarded: the job always gets type 0 and the fixed media-report text. The network check, 30
     * second timeout and offline toast match the other report paths.
     */
    @Override
    public void onReportMedia(int type, String reason, int accountId, String username, String mediaType) {
        showProgressBar(getString(R.string.into_progress_dialog_reporting));
        dismissDialogFragmentSupport(ReportDialog.TAG);
        mNetworkHandler1 = new Handler(msg -> {
            if (msg.what == 1) {
                Message timeOut = Message.obtain();
                timeOut.what = 1;
                mHandler.sendMessageDelayed(timeOut, 30000);
                WorkLauncher.scheduleReportUserMedia(accountId, 0, getString(R.string.into_dialog_report_media));
            } else {
                hideProgressBar();
                String onFailedMessage = getString(R.string.into_toast_no_internet_report, username);
                Toast.makeText(getApplicationContext(), onFailedMessage, Toast.LENGTH_SHORT).show();
            }
            return true;
        });

        NetworkUtils.isNetworkAvailable(mNetworkHandler1);
    }

    /**
     * Called from ReportDialog for paid profiles. reasonId is not forwarded; the report is
     * scheduled as type 3 with the same timeout and offline handling as the other report paths.
     */
    @Override
    public void onReportPaid(int reasonId, int accountId, String username) {
        showProgressBar(getString(R.string.into_progress_dialog_reporting));
        dismissDialogFragmentSupport(ReportDialog.TAG);
        mNetworkHandler3 = new Handler(msg -> {
            if (msg.what == 1) {
                Message timeOut = Message.obtain();
                timeOut.what = 1;
                mHandler.sendMessageDelayed(timeOut, 30000);
                WorkLauncher.scheduleReportUser(accountId,3);
            } else {
                hideProgressBar();
                String onFailedMessage = getString(R.string.into_toast_no_internet_report, username);
                Toast.makeText(getApplicationContext(), onFailedMessage, Toast.LENGTH_SHORT).show();
            }
            return true;
        });

        NetworkUtils.isNetworkAvailable(mNetworkHandler3);
    }

    /**
     * Restores the two values that onSaveInstanceState writes. onCreate also calls it directly so
     * the object is ready before init().
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        mUpdateChatObject = savedInstanceState.getBoolean("chatActivityUpdateChatObject");
        mChatObject = savedInstanceState.getParcelable("mChatObject");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null && !Prefs.getBoolean("userSubscriptionActive", false) && Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false)) {
            mAdView.resume();
        }
        WatchMediaViewer.getInstance().onResume();
    }

    /**
     * mChatObject is saved as a Parcelable, so a recreated screen redraws from the last loaded
     * profile, including a mute change, without re-reading the intent.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("chatActivityUpdateChatObject", mUpdateChatObject);
        outState.putParcelable("mChatObject", mChatObject);
        super.onSaveInstanceState(outState);
    }

    /**
     * Continues onDareClicked after StartOverviewDialog. Only actionId 1 starts a game.
     * Subscribers always get through, and others need a free action of type 1, a free daily game,
     * or at least 2 coins.
     */
    @Override
    public void onStartComplete(int actionId) {
        if (actionId == 1) {
            // Start TORD
            boolean enoughCoins = true;

            boolean doneFreeCoin = false;
            if (!Prefs.getBoolean("userSubscriptionActive", false)) {
                if (helper.hasUserFreeAction(mChatObject.getAccountId())) {
                    FreeActionObject freeActionObject = helper.getUserFreeAction(mChatObject.getAccountId());
                    if (freeActionObject != null && freeActionObject.getType() == 1) {
                        doneFreeCoin = true;
                    }
                }

                // Free daily games default to 10 when never stored. For example, with 0 games left
                // and 1 coin and no free action, the store opens; with 0 games and 2 coins the
                // game starts.
                if (Prefs.getInt("userFreeDailyGamesLeft", 10) <= 0 && Prefs.getInt("userCoins", 0) < 2) {
                    enoughCoins = false;
                }
            }

            if (!doneFreeCoin && !enoughCoins) {
                showStore();
                Toast.makeText(getApplicationContext(), R.string.into_toast_not_enough_coins, Toast.LENGTH_SHORT).show();
            } else {
                // The overview dialog is closed only on the success path. When the store opens
                // instead, the dialog stays for when the user comes back.
                dismissDialogFragmentSupport(StartOverviewDialog.TAG);
                Intent intent = new Intent(getApplicationContext(), StartTordActivity.class);
                // The full chat object and its id and username are passed, so the game screen can
                // start without reloading this user.
                intent.putExtra("chatObject", mChatObject);
                intent.putExtra("recipientAccountId", mChatObject.getAccountId());
                intent.putExtra("recipientUsername", mChatObject.getUsername());
                startActivity(intent);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            }
        }
    }

    /**
     * Opens the same credits screen as onCreditsClicked. It is public so it can also be reached
     * from outside this class.
     */
    public void showStore() {
        startActivity(new Intent(this, CreditsActivity.class));
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    /**
     * Builds one page per entry in mProfileObjectsNSFW. The page shows either the plain or the
     * NSFW variant of the photo and handles the tap that opens the viewer, the NSFW prompt or the
     * block dialog.
     */
    private class ProfilePager extends PagerAdapter {
        private ProfilePager() {
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // The count follows mProfileObjectsNSFW only, and mProfileObjects must have the same
            // size because the viewer is opened at the same index.
            return mProfileObjectsNSFW.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, so a refresh
            // that changes URLs or flags is always redrawn.
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View layout = View.inflate(container.getContext(), R.layout.item_profile_view, null);
            BackupImageView image = ViewUtil.findById(layout, R.id.into_profile_image);
            ImageView nsfw = ViewUtil.findById(layout, R.id.into_nsfw);
            // The corner radius grows with the tablet option: 81 dp on phones, 91 dp for option 1
            // and 101 dp for option 2.
            int radius = AndroidUtilities.dp(81);
            if (AndroidUtilities.getTabletOption() == 1) {
                radius = AndroidUtilities.dp(91);
            } else if (AndroidUtilities.getTabletOption() == 2) {
                radius = AndroidUtilities.dp(101);
            }
            image.setRoundRadius(radius);
            image.setPivotX(0);
            image.setPivotY(0);
            // Photos of blocked users are drawn faded at 0.2 alpha.
            image.setAlpha(helper.isUserBlocked(mChatObject.getAccountId()) ? 0.2f : 1.0f);
            NSFWObject nsfwObject = mProfileObjectsNSFW.get(position);
            Log.d(TAG, "NSFW URL == " + nsfwObject.getProfileUrlNSFW() + " POS == " + position);
            Log.d(TAG, "NSFW NOT == " + nsfwObject.getProfileUrl() + " POS == " + position);
            // With alwaysShowNSFW at 1, which is also the default, or for an unflagged photo, the
            // plain URL is loaded and the overlay hidden. Only a flagged photo with the preference
            // at 0 shows the NSFW variant and the overlay.
            nsfw.setVisibility(Prefs.getInt("alwaysShowNSFW", 1) == 1 || nsfwObject.getProfileUrlIsNSFW() != 1 ? View.GONE : View.VISIBLE);
            image.setImage(Prefs.getInt("alwaysShowNSFW", 1) == 1 || nsfwObject.getProfileUrlIsNSFW() != 1 ? nsfwObject.getProfileUrl() : nsfwObject.getProfileUrlNSFW(), null, ContextCompat.getDrawable(getApplicationContext(),R.drawable.into_avatar_placeholder_big));
            image.setOnClickListener(v -> {
                if (helper.isUserBlocked(mChatObject.getAccountId())) {
                    onBlockDialog(mChatObject.getUsername(), mChatObject.getAccountId());
                } else {
                    // The tap reads the pager's current item rather than this page's position, so
                    // the viewer opens on the photo that is showing.
                    if (mProfileObjectsNSFW.get(mPager.getCurrentItem()).getProfileUrlIsNSFW() == 1 && Prefs.getInt("alwaysShowNSFW", 1) == 0) {
                        onNsfwAlert(mPager.getCurrentItem());
                    } else {
                        // The photo viewer gets the parallel PhotoEntry list and the no-op
                        // provider below, so it can only show photos, not select or send them.
                        WatchMediaViewer.getInstance().openPhotoForSelect(mProfileObjects, mPager.getCurrentItem(), 2, provider, ChatSettingsActivity.this, null, false, false);
                    }
                }
            });
            container.addView(layout);
            return layout;
        }

        @Override
        public boolean isViewFromObject(View view, @NonNull Object object) {
            // Pages are the inflated views themselves, as returned from instantiateItem.
            return view.equals(object);
        }

    }

    /**
     * Answers the photo viewer with empty values: no selection, no checked photos, no thumbnails,
     * no position for the open animation and no added photos. The viewer is used here only to look
     * at profile pictures.
     */
    private final WatchMediaViewer.PhotoViewerProvider provider = new WatchMediaViewer.PhotoViewerProvider() {
        @Override
        public void toggleGroupPhotosEnabled() {

        }

        @Override
        public void sendButtonPressed(int index, VideoEditedInfo videoEditedInfo) {

        }

        @Override
        public int getSelectedCount() {
            return 0;
        }

        @Override
        public boolean allowGroupPhotos() {
            return false;
        }

        @Override
        public WatchMediaViewer.PlaceProviderObject getPlaceForPhoto(MessageObject messageObject, ImageLocation fileLocation, int index, boolean needPreview) {
            return null;
        }

        @Override
        public ImageReceiver.BitmapHolder getThumbForPhoto(MessageObject messageObject, ImageLocation fileLocation, int index) {
            return null;
        }

        @Override
        public boolean cancelButtonPressed() {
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
        public boolean canScrollAway() {
            // The one callback that is not a no-op: it allows the viewer to be closed by scrolling
            // it away.
            return true;
        }

        @Override
        public boolean canCaptureMorePhotos() {
            return false;
        }

        @Override
        public void willHidePhotoViewer() {

        }

        @Override
        public boolean isPhotoChecked(int index) {
            return false;
        }

        @Override
        public int setPhotoChecked(int index, VideoEditedInfo videoEditedInfo) {
            return 0;
        }

        @Override
        public int setPhotoUnchecked(Object o) {
            return 0;
        }

        @Override
        public ArrayList getSelectedPhotosOrder() {
            return null;
        }

        @Override
        public HashMap getSelectedPhotos() {
            return null;
        }

        @Override
        public void updatePhotoAtIndex(int index) {

        }

        @Override
        public void willSwitchFromPhoto(MessageObject messageObject, ImageLocation fileLocation, int index) {

        }
    };

}
