package com.jalravio.activities.ui;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.work.WorkManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.base.BaseSupportActivity;
import com.jalravio.app.DareApp;
import com.jalravio.fragments.dialog.CardsMatchDialog;
import com.jalravio.fragments.dialog.PowersDialog;
import com.jalravio.fragments.dialog.ReportDialog;
import com.jalravio.fragments.dialog.StartOverviewDialog;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.objects.ChatObject;
import com.jalravio.objects.DiscoverObject;
import com.jalravio.objects.FreeActionObject;
import com.jalravio.objects.NSFWObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.ViewUtil;
import com.loopj.android.http.RequestParams;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewProfileActivity extends BaseSupportActivity implements NotificationCenter.NotificationCenterDelegate, ReportDialog.OnCompleteListener, PowersDialog.OnCompleteListener, StartOverviewDialog.onStartCompleteListener, CardsMatchDialog.OnCompleteListener {

    public static final String TAG;

    private ViewPager mPager;

    private final ArrayList mProfileObjectsNSFW = new ArrayList<>();
    private final ArrayList mProfileObjects = new ArrayList<>();

    private DiscoverObject mDiscoverObject;

    private TextView mNewChatMessages;

    private boolean mHasChatWithYou;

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
                        WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("blockUserService");
                        activity.hideProgressBar();
                        Toast.makeText(activity, activity.getString(R.string.into_toast_block_general_failed), Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("reportUserService");
                        activity.hideProgressBar();
                        Toast.makeText(activity, activity.getString(R.string.into_toast_report_general_failed), Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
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
                                        if (response.getInt("success") == 1) {
                                            int accountId = response.getInt("accountId");
                                            String username = response.getString("username");

                                            String profilePictureSmall = "";
                                            String profilePictureMedium = "";
                                            String profilePictureBlurred = "";
                                            String profilePictureNSFW = "";
                                            int profilePictureIsNSFW = 0;
                                            String profilePicture = response.getString("userProfilePicture");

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

                                            activity.mHasChatWithYou = response.getBoolean("hasChatWithYou");

                                            Log.d(TAG, "online in search == " + online);

                                            int platformGoal = response.getInt("platformGoal");

                                            activity.mDiscoverObject = new DiscoverObject(accountId, username, profileType, profilePicture, profilePictureSmall, profilePictureMedium, profilePictureBlurred, profilePictureNSFW, profilePictureIsNSFW, profilePictureExtra1, profilePictureExtra1Medium, profilePictureExtra1NSFW, profilePictureExtra1IsNSFW, profilePictureExtra2, profilePictureExtra2Medium, profilePictureExtra2NSFW, profilePictureExtra2IsNSFW, profilePictureExtra3, profilePictureExtra3Medium, profilePictureExtra3NSFW, profilePictureExtra3IsNSFW, gender, sexuality, personality, bodyType, country, age, verified, showAge, bodyHeight, receiveChats, receiveDares, relationship, work, "", 0, 0, 0, online, preferenceShowGenders, preferenceShowPersonalities, timeLastActive, matchMinimumAge, matchMaximumAge, dailyChatsLimit, dailyChats, dailyTordLimit, dailyTord, tordReputation, tordActivityStatus, showCountry, userPaidChatDuration, userPaidChat, userPaidTord, userPaidMedia, userPaidReputation, 0);
                                            activity.mDiscoverObject.setPlatformGoal(platformGoal);
                                            activity.mDiscoverObject.setUserLimits(userLimits);
                                            activity.mDiscoverObject.setUserLikes(userLikes);

                                            // Load all information after retrieving discover object
                                            activity.initExtraData(true);
                                        }
                                    } catch (JSONException e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                        break;
                }
            }
        }
    }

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
            return POSITION_NONE;
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = View.inflate(container.getContext(), R.layout.item_profile_view, null);
            BackupImageView imageView = ViewUtil.findById(view, R.id.into_profile_image);
            ImageView nsfwBadge = ViewUtil.findById(view, R.id.into_nsfw);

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

            imageView.setAlpha(helper.isUserBlocked(mDiscoverObject.getAccountId()) ? 0.2f : 1.0f);

            NSFWObject nsfwObject = (NSFWObject) mProfileObjectsNSFW.get(position);
            Log.d(TAG, "NSFW URL == " + nsfwObject.getProfileUrlNSFW() + " POS == " + position);
            Log.d(TAG, "NSFW NOT == " + nsfwObject.getProfileUrl() + " POS == " + position);

            int showNsfw = 1;

            if (Prefs.getInt("alwaysShowNSFW", 1) != showNsfw && nsfwObject.getProfileUrlIsNSFW() == showNsfw) {
                nsfwBadge.setVisibility(View.VISIBLE);
            } else {
                nsfwBadge.setVisibility(View.GONE);
            }

            imageView.setImage(Prefs.getInt("alwaysShowNSFW", 1) == showNsfw || nsfwObject.getProfileUrlIsNSFW() != showNsfw ? nsfwObject.getProfileUrl() : nsfwObject.getProfileUrlNSFW(), null, ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_avatar_placeholder_big));
            imageView.setOnClickListener(v -> {

                if (helper.isUserBlocked(mDiscoverObject.getAccountId())) {
                    onBlockDialog(mDiscoverObject.getUsername(), mDiscoverObject.getAccountId());
                } else {
                    boolean nsfw = ((NSFWObject) mProfileObjectsNSFW.get(mPager.getCurrentItem())).getProfileUrlIsNSFW() == 1 && Prefs.getInt("alwaysShowNSFW", 1) == 0;

                    if (nsfw) {
                        onNsfwAlert(mPager.getCurrentItem());
                    } else {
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

            if (userAccountId > loggedInAccountId) {
                chatKey = loggedInAccountId + ":" + userAccountId;
            } else {
                chatKey = userAccountId + ":" + loggedInAccountId;
            }

            helper.insertChatObject(chatKey, mDiscoverObject.getAccountId(), 0, mDiscoverObject.getProfileType(), mDiscoverObject.getUsername(), mDiscoverObject.getAge(), mDiscoverObject.getShowAge(), mDiscoverObject.getGender(), mDiscoverObject.getBodyType(), mDiscoverObject.getHeight(), mDiscoverObject.getRelationShip(), mDiscoverObject.getWork(), mDiscoverObject.getPersonality(), mDiscoverObject.getCountry(), mDiscoverObject.getProfilePictureSmall(), mDiscoverObject.getProfilePictureBlurred(), mDiscoverObject.getProfilePictureMedium(), mDiscoverObject.getProfilePicture(), mDiscoverObject.getProfilePictureNSFW(), mDiscoverObject.getProfilePictureIsNSFW(), mDiscoverObject.getUserProfilePictureExtra1Medium(), mDiscoverObject.getUserProfilePictureExtra1(), mDiscoverObject.getUserProfilePictureExtra1NSFW(), mDiscoverObject.getUserProfilePictureExtra1IsNSFW(), mDiscoverObject.getUserProfilePictureExtra2Medium(), mDiscoverObject.getUserProfilePictureExtra2(), mDiscoverObject.getUserProfilePictureExtra2NSFW(), mDiscoverObject.getUserProfilePictureExtra2IsNSFW(), mDiscoverObject.getUserProfilePictureExtra3Medium(), mDiscoverObject.getUserProfilePictureExtra3(), mDiscoverObject.getUserProfilePictureExtra3NSFW(), mDiscoverObject.getUserProfilePictureExtra3IsNSFW(), 0, "", getString(R.string.chatEmpty), (int) (AndroidUtilities.getCurrentTime() / 1000), 0, 0, 0, 0, 0, mDiscoverObject.getReceiveChats(), mDiscoverObject.getReceiveDares(), 0, 0, mDiscoverObject.getVerified(), 0, 0, mDiscoverObject.getShowGenders(), mDiscoverObject.getShowPersonalities(), mDiscoverObject.getSexuality(), mDiscoverObject.getTimeLastActive(), mDiscoverObject.getPreferenceMinimumAge(), mDiscoverObject.getPreferenceMaximumAge(), mDiscoverObject.getDailyChatsLimit(), mDiscoverObject.getDailyChats(), mDiscoverObject.getDailyTordLimit(), mDiscoverObject.getDailyTord(), mDiscoverObject.getShowCountry(), mDiscoverObject.getTordReputation(), mDiscoverObject.getTordActivityStatus(), mDiscoverObject.getUserPaidChatDuration(), mDiscoverObject.getUserPaidChat(), mDiscoverObject.getUserPaidTord(), mDiscoverObject.getUserPaidMedia(), mDiscoverObject.getUserPaidReputation(), mDiscoverObject.getUserLimits(), mDiscoverObject.getUserLikes());

            helper.updateNewChatStartedStatus(mDiscoverObject.getAccountId(), 0);

            helper.updateChatPlatformGoal(mDiscoverObject.getAccountId(), mDiscoverObject.getPlatformGoal());

            if (mDiscoverObject.getUserIsMatch() == 1) {
                helper.updateChatFree(mDiscoverObject.getAccountId(), 1);
            }

            if (mDiscoverObject.getUserIsNearby() == 1) {
                helper.updateChatFree(mDiscoverObject.getAccountId(), 2);
            }

            // Add the new chat as pending when the own profile type is 0
            if (Prefs.getInt("userProfileType", 0) == 0 && helper.getPendingChatObject(mDiscoverObject.getAccountId()) == null) {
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

        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    public void showStore() {
        Intent intent = new Intent(this, CreditsActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }
}
