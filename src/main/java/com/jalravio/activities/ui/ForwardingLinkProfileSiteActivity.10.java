package com.jalravio.activities.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.work.WorkManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.base.BaseSupportActivity;
import com.jalravio.app.DareApp;
import com.jalravio.fragments.dialog.CardsMatchDialog;
import com.jalravio.fragments.dialog.PowersDialog;
import com.jalravio.fragments.dialog.ReportDialog;
import com.jalravio.fragments.dialog.StartOverviewDialog;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.objects.DiscoverObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.loopj.android.http.RequestParams;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile screen that loads a user by name through MyHandler and acts as the listener for the
 * report, powers, start-overview and card-match dialogs.
 */
public class ForwardingLinkProfileSiteActivity extends BaseSupportActivity implements NotificationCenter.NotificationCenterDelegate, ReportDialog.OnCompleteListener, PowersDialog.OnCompleteListener, StartOverviewDialog.onStartCompleteListener, CardsMatchDialog.OnCompleteListener {

    public final static String TAG = ViewProfileActivity.class.getSimpleName();

    /**
     * Null until a getProfile response with success 1 has been parsed.
     */
    private DiscoverObject mDiscoverObject;
    /**
     * Taken from "hasChatWithYou" on each successful load and false before one arrives.
     */
    private boolean mHasChatWithYou;

    /**
     * Static so queued messages never hold the activity through an implicit outer reference; the
     * weak reference lets a destroyed activity be collected while messages are still pending.
     */
    private static class MyHandler extends Handler {

        private final WeakReference mActivity;

        MyHandler(ForwardingLinkProfileSiteActivity activity) {
            mActivity = new WeakReference(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {

            // Null once the activity has been collected, and then every message is dropped without
            // any effect.
            final ForwardingLinkProfileSiteActivity activity = (ForwardingLinkProfileSiteActivity) mActivity.get();

            if (activity != null) {

                // Codes are 0 for a failed block, 1 for a failed report, 2 to load the profile for
                // the username in obj, and 3 to show the error screen with a retry button.
                switch (msg.what) {
                    case 0 -> {
                        // Cancels all WorkManager work tagged "blockUserService" before the
                        // failure toast, so the failed block is not left queued while the user is
                        // told it failed.
                        WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("blockUserService");
                        activity.hideProgressBar();
                        Toast.makeText(activity, activity.getString(R.string.into_toast_block_general_failed), Toast.LENGTH_SHORT).show();
                    }
                    case 1 -> {
                        // Same as code 0, but for the work tagged "reportUserService".
                        WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("reportUserService");
                        activity.hideProgressBar();
                        Toast.makeText(activity, activity.getString(R.string.into_toast_report_general_failed), Toast.LENGTH_SHORT).show();
                    }

                    case 2 -> {

                        // obj must be a String. The cast sits before the try, so another type
                        // throws here rather than reaching the catch below.
                        final String username = (String) msg.obj;

                        try {
                            final RequestParams rp = new RequestParams();
                            rp.add("action", "getProfile");
                            rp.add("username", username);
                            // Sends null as the key when none has been stored.
                            rp.add("userKey", Prefs.getString("userKey", null));

                            request.execute(rp, new request.getResponseListener() {
                                @Override
                                public void onFailure(String failureResponse) {
                                    // A failure is only logged. Any queued message 3 stays in
                                    // place, so it can still show the error screen.
                                    FirebaseCrashlytics.getInstance().log(failureResponse);
                                }

                                @Override
                                public void onSuccess(JSONObject jsonObject) {
                                    try {
                                        // Any value other than 1 is ignored, which also leaves a
                                        // queued message 3 pending.
                                        if (jsonObject.getInt("success") == 1) {
                                            // Drops a queued message 3 so the error screen cannot
                                            // replace a profile that did load.
                                            removeMessages(3);

                                            final int accountId = jsonObject.getInt("accountId");

                                            // Shadows the requested username with the value the
                                            // server returns.
                                            final String username = jsonObject.getString("username");

                                            final String previewUserAvatar;
                                            final String tinyUserAvatar;
                                            final String normalUserAvatar;
                                            final String blurredUserAvatar;
                                            final String nsfwUserAvatar;
                                            final int isNSFW;

                                            final String userAvatar = jsonObject.getString("userProfilePicture");

                                            // An empty key gives empty strings for every variant
                                            // and isNSFW 0. A key "abc" gives ".../abc_small.jpg",
                                            // "_medium.jpg", "_blurred.jpg" and ".../abc.jpg".
                                            if (!TextUtils.isEmpty(userAvatar)) {
                                                previewUserAvatar = "https://cdn.example/file/avatars/" + userAvatar + "_small.jpg";
                                                tinyUserAvatar = "https://cdn.example/file/avatars/" + userAvatar + "_medium.jpg";
                                                blurredUserAvatar = "https://cdn.example/file/avatars/" + userAvatar + "_blurred.jpg";
                                                // The flag is read only when a picture exists. If it
                                                // is absent, a JSONException abandons the whole
                                                // profile.
                                                isNSFW = jsonObject.getInt("userProfilePictureIsNSFW");

                                                if (isNSFW == 1) {
                                                    nsfwUserAvatar = "https://cdn.example/file/avatars/" + userAvatar + "_nsfw.jpg";
                                                } else {
                                                    // The main avatar uses "" for a missing variant,
                                                    // while the extra photos below use null. Consumers
                                                    // must handle both.
                                                    nsfwUserAvatar = "";

                                                }

                                                normalUserAvatar = "https://cdn.example/file/avatars/" + userAvatar + ".jpg";
                                            } else {
                                                // No Pic exists.
                                                previewUserAvatar = "";
                                                tinyUserAvatar = "";
                                                normalUserAvatar = "";
                                                blurredUserAvatar = "";
                                                nsfwUserAvatar = "";
                                                isNSFW = 0;

                                            }

                                            final String infoCountry = jsonObject.getString("infoCountry");

                                            final String extra1Photo;
                                            final String tinyextra1Photo;
                                            final String normalextra1Photo;
                                            final String nsfwextra1Photo;
                                            final int isNSFWextra1Photo;

                                            // Each extra photo key is optional. Extras get only
                                            // medium, full and NSFW variants, with no small or
                                            // blurred one.
                                            if (jsonObject.has("userProfilePictureExtra1")) {
                                                extra1Photo = jsonObject.getString("userProfilePictureExtra1");
                                                if (!TextUtils.isEmpty(extra1Photo)) {
                                                    Log.d(TAG, jsonObject + " not empty userProfilePictureExtra1");
                                                    tinyextra1Photo = "https://cdn.example/file/avatars/" + extra1Photo + "_medium.jpg";
                                                    isNSFWextra1Photo = jsonObject.getInt("userProfilePictureExtra1IsNSFW");
                                                    if (isNSFWextra1Photo == 1) {
                                                        nsfwextra1Photo = "https://cdn.example/file/avatars/" + extra1Photo + "_nsfw.jpg";
                                                    } else {
                                                        nsfwextra1Photo = null;

                                                    }

                                                    normalextra1Photo = "https://cdn.example/file/avatars/" + extra1Photo + ".jpg";
                                                } else {
                                                    tinyextra1Photo = null;
                                                    // When the key is present but empty, normal keeps
                                                    // the empty string, while tiny and nsfw are null.
                                                    normalextra1Photo = extra1Photo;
                                                    nsfwextra1Photo = null;
                                                    isNSFWextra1Photo = 0;

                                                }
                                            } else {
                                                // When the key is absent, every variant is null and
                                                // the flag is 0.
                                                extra1Photo = null;
                                                tinyextra1Photo = null;
                                                normalextra1Photo = null;
                                                nsfwextra1Photo = null;
                                                isNSFWextra1Photo = 0;

                                            }

                                            final String extra2Photo;
                                            final String tinyextra2Photo;
                                            final String normalextra2Photo;
                                            final String nsfwextra2Photo;
                                            final int isNSFWextra2Photo;

                                            if (jsonObject.has("userProfilePictureExtra2")) {
                                                extra2Photo = jsonObject.getString("userProfilePictureExtra2");
                                                if (!TextUtils.isEmpty(extra2Photo)) {
                                                    tinyextra2Photo = "https://cdn.example/file/avatars/" + extra2Photo + "_medium.jpg";
                                                    isNSFWextra2Photo = jsonObject.getInt("userProfilePictureExtra2IsNSFW");

                                                    if (isNSFWextra2Photo == 1) {
                                                        nsfwextra2Photo = "https://cdn.example/file/avatars/" + extra2Photo + "_nsfw.jpg";
                                                    } else {
                                                        nsfwextra2Photo = null;

                                                    }

                                                    normalextra2Photo = "https://cdn.example/file/avatars/" + extra2Photo + ".jpg";
                                                } else {
                                                    tinyextra2Photo = null;
                                                    normalextra2Photo = extra2Photo;
                                                    nsfwextra2Photo = null;
                                                    isNSFWextra2Photo = 0;

                                                }
                                            } else {
                                                extra2Photo = null;
                                                tinyextra2Photo = null;
                                                normalextra2Photo = null;
                                                nsfwextra2Photo = null;
                                                isNSFWextra2Photo = 0;

                                            }

                                            final String extra3Photo;
                                            final String tinyextra3Photo;
                                            final String normalextra3Photo;
                                            final String nsfwextra3Photo;
                                            final int isNSFWextra3Photo;

                                            if (jsonObject.has("userProfilePictureExtra3")) {
                                                extra3Photo = jsonObject.getString("userProfilePictureExtra3");
                                                if (!TextUtils.isEmpty(extra3Photo)) {
                                                    tinyextra3Photo = "https://cdn.example/file/avatars/" + extra3Photo + "_medium.jpg";
                                                    isNSFWextra3Photo = jsonObject.getInt("userProfilePictureExtra3IsNSFW");

                                                    if (isNSFWextra3Photo == 1) {
                                                        nsfwextra3Photo = "https://cdn.example/file/avatars/" + extra3Photo + "_nsfw.jpg";
                                                    } else {
                                                        nsfwextra3Photo = null;

                                                    }

                                                    normalextra3Photo = "https://cdn.example/file/avatars/" + extra3Photo + ".jpg";
                                                } else {
                                                    tinyextra3Photo = null;
                                                    normalextra3Photo = extra3Photo;
                                                    nsfwextra3Photo = null;
                                                    isNSFWextra3Photo = 0;

                                                }
                                            } else {
                                                extra3Photo = null;
                                                tinyextra3Photo = null;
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
                                            final int isAgeHidden = jsonObject.getInt("infoShowAge");
                                            final int isDaresAllowed = jsonObject.getInt("preferenceReceiveChats");

                                            final int isChatMessagesAllowed = jsonObject.getInt("preferenceReceiveDares");
                                            // These three values are fixed at 0 and are not read
                                            // from the response.
                                            final int isPassive = 0;
                                            final int isPassword = 0;
                                            final int VideoCallPrice = 0;
                                            final int lastActive = jsonObject.getInt("timeLastActive");
                                            // Mirrors the "online" field directly.
                                            final int isOnlineInSearch = isOnline;
                                            final int minAge = jsonObject.getInt("preferenceMinimumAge");
                                            final int maxAge = jsonObject.getInt("preferenceMaximumAge");
                                            final int myDareIndexMyChatsSent = jsonObject.getInt("dailyChatsLimit");
                                            final int myDareIndexMyChatsMessagesSent = jsonObject.getInt("dailyChats");
                                            final int UserGamePLayed = jsonObject.getInt("dailyTordLimit");
                                            final int numberOfDaresCompleted = jsonObject.getInt("dailyTord");
                                            final String showGenders = jsonObject.getString("preferenceShowGenders");
                                            final String showPersonalities = jsonObject.getString("preferenceShowPersonalities");
                                            final int userTordReputation = jsonObject.getInt("tordReputation");
                                            final int dareIndexTord = jsonObject.getInt("tordActivityStatus");
                                            final int showCountry = jsonObject.getInt("infoShowCountry");


                                            final int paidVideoDuration = jsonObject.getInt("userPaidChatDuration");
                                            // BigDecimal.valueOf goes through Double.toString and
                                            // is then narrowed to float. For example, 2.5 becomes
                                            // 2.5f, but values with more digits than a float holds
                                            // lose precision.
                                            final float paidChat = BigDecimal.valueOf(jsonObject.getDouble("userPaidChat")).floatValue();
                                            final float paidTord = BigDecimal.valueOf(jsonObject.getDouble("userPaidTord")).floatValue();
                                            final float paidMedia = BigDecimal.valueOf(jsonObject.getDouble("userPaidMedia")).floatValue();
                                            final int paidRepPoints = jsonObject.getInt("userPaidReputation");

                                            final String userLimits = jsonObject.getString("userLimits");
                                            final String userLikes = jsonObject.getString("userLikes");
                                            // Set before the remaining reads. If "platformGoal" or
                                            // a later key fails, this flag is updated but
                                            // mDiscoverObject keeps its previous value.
                                            activity.mHasChatWithYou = jsonObject.getBoolean("hasChatWithYou");

                                            Log.d(TAG, "online in search == " + isOnline);

                                            final int platformGoal = jsonObject.getInt("platformGoal");


                                            // Arguments are positional and many share a type, so
                                            // reordering fields swaps values silently. The "" and
                                            // trailing 0 are fixed, not taken from the response.
                                            activity.mDiscoverObject = new DiscoverObject(accountId, username, type, normalUserAvatar, previewUserAvatar, tinyUserAvatar, blurredUserAvatar, nsfwUserAvatar, isNSFW, normalextra1Photo, tinyextra1Photo, nsfwextra1Photo, isNSFWextra1Photo, normalextra2Photo, tinyextra2Photo, nsfwextra2Photo, isNSFWextra2Photo, normalextra3Photo, tinyextra3Photo, nsfwextra3Photo, isNSFWextra3Photo, sex, sexuality, personality, bodyType, infoCountry, age, isVerified, isAgeHidden, bodyHeight, isDaresAllowed, isChatMessagesAllowed, relationship, infoWork, "", isPassive, isPassword, VideoCallPrice, isOnlineInSearch, showGenders, showPersonalities, lastActive, minAge, maxAge, myDareIndexMyChatsSent, myDareIndexMyChatsMessagesSent, UserGamePLayed, numberOfDaresCompleted, userTordReputation, dareIndexTord, showCountry, paidVideoDuration, paidChat, paidTord, paidMedia, paidRepPoints, 0);

                                            // Records the view as soon as the object exists,
                                            // before the goal, limits and likes are attached.
                                            activity.helper.insertViewsObject(activity.mDiscoverObject.getAccountId());

                                            activity.mDiscoverObject.setPlatformGoal(platformGoal);
                                            activity.mDiscoverObject.setUserLimits(userLimits);
                                            activity.mDiscoverObject.setUserLikes(userLikes);

                                            // Runs last, so the extra data sees platform goal,
                                            // limits and likes already set.
                                            activity.initExtraData();
                                        }

                                    } catch (JSONException e) {
                                        // Any missing or mistyped key ends up here. The screen is
                                        // not updated and no error message is queued.
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                    }
                                }

                            });


                        } catch (Exception e) {
                            // Covers only building the params and starting the request. Exceptions
                            // thrown later inside the callback are handled by its own catch.
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                    // Also the message that a successful load removes, so it shows only if no
                    // successful load removed it first.
                    case 3 -> activity.onError(activity.getString(R.string.into_layout_msg_error), activity.getString(R.string.into_btn_try_again));

                }
            }
        }
    }

}
