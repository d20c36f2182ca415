package com.jalravio.jobs;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import androidx.work.Worker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.objects.ChatObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.loopj.android.http.RequestParams;
import java.math.BigDecimal;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Worker that stores incoming chat messages. When no chat row exists yet for the chat id, it first
 * loads the sender's profile and creates the row.
 */
public class FcmJob extends Worker {

    /**
     * The profile callback dereferences this, so it must be set before fetchNewUserProfile runs.
     */
    private SqlHelper mHelper;

    /**
     * The message is written only through the success path, after the profile is loaded and
     * parsed. Any other success value, or a JSONException from a missing required key, leaves the
     * message unsaved. Any catch block is skipped.
     */
    private void fetchNewUserProfile(String chatId, String mMessage, String mVideoThumb, final int messageType, final int layoutType, String mCaption, int mIsVideo, int mVideoDuration, int mIsMuted, int mIsDare, int mIsCamera, int mIsLocked, int orientation, int timer, int mMessageStatus, String mMessageStatusId, final int mRecipientAccountId, final int msgTime, String msgDate, final boolean isShowBlurredImage, String newHash, final String messageStatusId) {

        RequestParams userParams = new RequestParams();
        userParams.add("action", "getProfile");
        userParams.add("userKey", Prefs.getString("userKey", null));
        userParams.add("accountId", String.valueOf(mRecipientAccountId));

        request.executeSync(userParams, new request.getResponseListener() {
            @Override
            public void onSuccess(JSONObject getProfile) {
                try {
                    // Only success == 1 counts. Any other value skips both chat creation and the
                    // message insert.
                    int success = getProfile.getInt("success");
                    if (success == 1) {
                        getProfile.getInt("accountId");
                        String userName = getProfile.getString("username");

                        String mUserSmallProfileImg;
                        String mUserProfileBlurredImg;
                        String mUserMediumProfileImg;
                        String mUserLargeProfileImg;
                        String mUserLargeNSFWProfileImg;
                        int mUserLargeNSFWProfileIsImgNsfw;
                        String userProfilePicture = getProfile.getString("userProfilePicture");
                        // With no main picture, every main image field becomes "" and the NSFW
                        // flag becomes 0. In that case userProfilePictureIsNSFW is never read, so
                        // the server may omit it.
                        if (TextUtils.isEmpty(userProfilePicture)) {
                            mUserSmallProfileImg = "";
                            mUserProfileBlurredImg = "";
                            mUserMediumProfileImg = "";
                            mUserLargeProfileImg = "";
                            mUserLargeNSFWProfileImg = "";
                            mUserLargeNSFWProfileIsImgNsfw = 0;
                        } else {
                            // All image addresses come from the same picture id plus a suffix:
                            // _small, _medium, _blurred, none for the full image, or _nsfw.
                            mUserSmallProfileImg = "https://cdn3.example/file/avatars/" + userProfilePicture + "_small.jpg";
                            mUserMediumProfileImg = "https://cdn3.example/file/avatars/" + userProfilePicture + "_medium.jpg";
                            mUserProfileBlurredImg = "https://cdn3.example/file/avatars/" + userProfilePicture + "_blurred.jpg";
                            mUserLargeProfileImg = "https://cdn3.example/file/avatars/" + userProfilePicture + ".jpg";
                            mUserLargeNSFWProfileIsImgNsfw = getProfile.getInt("userProfilePictureIsNSFW");
                            mUserLargeNSFWProfileImg = mUserLargeNSFWProfileIsImgNsfw == 1 ? "https://cdn3.example/file/avatars/" + userProfilePicture + "_nsfw.jpg" : "";
                        }

                        String countryName = getProfile.getString("infoCountry");

                        String mUserProfilePictureExtra1 = null;
                        String mUserProfileSmallPictureExtra1 = null;
                        String mUserProfileNsfwPictureExtra1 = null;
                        int mUserProfilePictureExtra1IsImgNsfw = 0;
                        // The extra pictures are optional keys, checked with has(). An absent key
                        // leaves every extra field null, while a present but empty key is stored
                        // as "". The NSFW flag is read only when the id is non-empty.
                        if (getProfile.has("userProfilePictureExtra1")) {
                            String extraImage1 = getProfile.getString("userProfilePictureExtra1");
                            if (!TextUtils.isEmpty(extraImage1)) {
                                Log.d("intoFcmJob", getProfile + " not empty userProfilePictureExtra1");
                                // The "small" extra field points at the _medium file, not at a
                                // _small one.
                                mUserProfileSmallPictureExtra1 = "https://cdn3.example/file/avatars/" + extraImage1 + "_medium.jpg";
                                mUserProfilePictureExtra1IsImgNsfw = getProfile.getInt("userProfilePictureExtra1IsNSFW");
                                mUserProfileNsfwPictureExtra1 = mUserProfilePictureExtra1IsImgNsfw == 1 ? "https://cdn3.example/file/avatars/" + extraImage1 + "_nsfw.jpg" : null;
                                mUserProfilePictureExtra1 = "https://cdn3.example/file/avatars/" + extraImage1 + ".jpg";
                            } else {
                                mUserProfilePictureExtra1 = extraImage1;
                            }
                        }

                        String mUserProfilePictureExtra2 = null;
                        String mUserProfileSmallPictureExtra2 = null;
                        String mUserProfileNsfwPictureExtra2 = null;
                        int mUserProfilePictureExtra2IsImgNsfw = 0;
                        if (getProfile.has("userProfilePictureExtra2")) {
                            String extraImage2 = getProfile.getString("userProfilePictureExtra2");
                            if (!TextUtils.isEmpty(extraImage2)) {
                                mUserProfileSmallPictureExtra2 = "https://cdn3.example/file/avatars/" + extraImage2 + "_medium.jpg";
                                mUserProfilePictureExtra2IsImgNsfw = getProfile.getInt("userProfilePictureExtra2IsNSFW");
                                mUserProfileNsfwPictureExtra2 = mUserProfilePictureExtra2IsImgNsfw == 1 ? "https://cdn3.example/file/avatars/" + extraImage2 + "_nsfw.jpg" : null;
                                mUserProfilePictureExtra2 = "https://cdn3.example/file/avatars/" + extraImage2 + ".jpg";
                            } else {
                                mUserProfilePictureExtra2 = extraImage2;
                            }
                        }

                        String mUserProfilePictureExtra3 = null;
                        String mUserProfileSmallPictureExtra3 = null;
                        String mUserProfileNsfwPictureExtra3 = null;
                        int mUserProfilePictureExtra3IsImgNsfw = 0;
                        if (getProfile.has("userProfilePictureExtra3")) {
                            String extraImage3 = getProfile.getString("userProfilePictureExtra3");
                            if (!TextUtils.isEmpty(extraImage3)) {
                                mUserProfileSmallPictureExtra3 = "https://cdn3.example/file/avatars/" + extraImage3 + "_medium.jpg";
                                mUserProfilePictureExtra3IsImgNsfw = getProfile.getInt("userProfilePictureExtra3IsNSFW");
                                mUserProfileNsfwPictureExtra3 = mUserProfilePictureExtra3IsImgNsfw == 1 ? "https://cdn3.example/file/avatars/" + extraImage3 + "_nsfw.jpg" : null;
                                mUserProfilePictureExtra3 = "https://cdn3.example/file/avatars/" + extraImage3 + ".jpg";
                            } else {
                                mUserProfilePictureExtra3 = extraImage3;
                            }
                        }

                        // These keys are read with getInt/getString and are required. A single
                        // missing key throws JSONException, and the whole message is dropped.
                        int mProfileType = getProfile.getInt("userProfileType");
                        int mAge = getProfile.getInt("userAge");
                        int mGender = getProfile.getInt("userGender");
                        int mBodyType = getProfile.getInt("infoBodyType");
                        int mHeight = getProfile.getInt("infoBodyHeight");
                        int mMaritalStatus = getProfile.getInt("infoRelationship");
                        int mSexuality = getProfile.getInt("infoSexuality");
                        int mPersonality = getProfile.getInt("infoPersonality");
                        int mVerified = getProfile.getInt("userProfileVerified");
                        int mShowUserAge = getProfile.getInt("infoShowAge");
                        int mPreferenceReceiveChats = getProfile.getInt("preferenceReceiveChats");
                        int mPreferenceReceiveDares = getProfile.getInt("preferenceReceiveDares");
                        String mPreferenceShowGenderes = getProfile.getString("preferenceShowGenders");
                        String mPreferenceShowPersonalities = getProfile.getString("preferenceShowPersonalities");
                        int mTimeLastActive = getProfile.getInt("timeLastActive");
                        int mMinimumAge = getProfile.getInt("preferenceMinimumAge");
                        int mMaximumAge = getProfile.getInt("preferenceMaximumAge");
                        int mChatsLimit = getProfile.getInt("dailyChatsLimit");
                        int mChatsDaily = getProfile.getInt("dailyChats");
                        int mTordLimit = getProfile.getInt("dailyTordLimit");
                        int mTordDaily = getProfile.getInt("dailyTord");
                        int mInfoShowCountry = getProfile.getInt("infoShowCountry");
                        int mTordReputation = getProfile.getInt("tordReputation");
                        int mTordActivityStatus = getProfile.getInt("tordActivityStatus");

                        int mUserPaidChatDuration = getProfile.getInt("userPaidChatDuration");
                        // BigDecimal.valueOf goes through Double.toString, then it is narrowed to
                        // float. For example, 0.1 stays 0.1f, but digits beyond float precision
                        // are lost.
                        BigDecimal bigPaidChat = BigDecimal.valueOf(getProfile.getDouble("userPaidChat"));
                        float mUserPaidChat = bigPaidChat.floatValue();
                        BigDecimal bigPaidTord = BigDecimal.valueOf(getProfile.getDouble("userPaidTord"));
                        float mUserPaidTord = bigPaidTord.floatValue();
                        BigDecimal bigPaidMedia = BigDecimal.valueOf(getProfile.getDouble("userPaidMedia"));
                        float mUserPaidMedia = bigPaidMedia.floatValue();
                        int mUserPaidReputation = getProfile.getInt("userPaidReputation");

                        String mUserLikes = getProfile.getString("userLikes");
                        String mUserLimits = getProfile.getString("userLimits");
                        String mUserInfoWork = getProfile.getString("infoWork");

                        // For messageType 8 the message text must be a plain integer. A
                        // non-numeric text throws NumberFormatException, which the JSONException
                        // catch below does not handle.
                        final int likeStatus = messageType == 8 ? Integer.parseInt(mMessage) : 0;

                        ChatObject chatObject = mHelper.getChatObject(chatId);
                        final int mResultType;
                        if (chatObject == null) {

                            TextUtils.isEmpty(mMessage);
                            // The check compares against the localized "free" string, so its
                            // result follows the device language. A null message would throw here.
                            boolean isFreeSession = mMessage.contains(getApplicationContext().getString(R.string.free));

                            // 0: regular chat, 1: new chat request, 2: paid chat request
                            if (mHelper.isSuperLikedByYou(mRecipientAccountId)) {
                                // The super-like check comes first, so it beats the paid check for
                                // profile type 1.
                                mResultType = 0;
                            } else if (mProfileType == 1 && !isFreeSession) {
                                mResultType = 2;
                            } else {
                                mResultType = 1;
                            }

                            // The creation time is stored in whole seconds, and a negative like
                            // status is clamped to 0.
                            mHelper.insertChatObject(chatId, mRecipientAccountId, 0, mProfileType, userName, mAge, mShowUserAge, mGender, mBodyType, mHeight, mMaritalStatus,
                                    mUserInfoWork, mPersonality, countryName, mUserSmallProfileImg, mUserProfileBlurredImg, mUserMediumProfileImg, mUserLargeProfileImg,
                                    mUserLargeNSFWProfileImg, mUserLargeNSFWProfileIsImgNsfw, mUserProfileSmallPictureExtra1, mUserProfilePictureExtra1, mUserProfileNsfwPictureExtra1,
                                    mUserProfilePictureExtra1IsImgNsfw, mUserProfileSmallPictureExtra2, mUserProfilePictureExtra2, mUserProfileNsfwPictureExtra2,
                                    mUserProfilePictureExtra2IsImgNsfw, mUserProfileSmallPictureExtra3, mUserProfilePictureExtra3, mUserProfileNsfwPictureExtra3,
                                    mUserProfilePictureExtra3IsImgNsfw, 0, "", mMessage, (int) (AndroidUtilities.getCurrentTime() / 1000), isShowBlurredImage ? 1 : 0, 0, 0, Math.max(likeStatus, 0), 0,
                                    mPreferenceReceiveChats, mPreferenceReceiveDares, 0, 0, mVerified, 0, mResultType, mPreferenceShowGenderes, mPreferenceShowPersonalities,
                                    mSexuality, mTimeLastActive, mMinimumAge, mMaximumAge, mChatsLimit, mChatsDaily, mTordLimit, mTordDaily, mInfoShowCountry, mTordReputation,
                                    mTordActivityStatus, mUserPaidChatDuration, mUserPaidChat, mUserPaidTord, mUserPaidMedia, mUserPaidReputation, mUserLimits, mUserLikes);

                            // The session id is an arithmetic sum, not a concatenation. For
                            // example, 1000 ms + randomId 5 + getID 7 + random 42 gives "1054".
                            // The random part is 0..10000, so two sums can collide. Only profile
                            // type 1 gets a session id and a free-session flag.
                            if (mProfileType == 1) {
                                long random = System.currentTimeMillis() + NotificationCenter.randomId + AndroidUtilities.getID() + Math.round(Math.random() * 10000);
                                String sessionId = String.valueOf(random);
                                mHelper.updateChatSessionId(mRecipientAccountId, sessionId);
                                mHelper.updateChatFreeSession(mRecipientAccountId, isFreeSession ? 1 : 0);
                            }

                            // Request chats (types 1 and 2) start as not received (0), and regular
                            // chats start as received (1).
                            mHelper.updateNewChatReceivedStatus(mRecipientAccountId, mResultType == 1 || mResultType == 2 ? 0 : 1);

                            if (mResultType == 1) {
                                mHelper.updateAddNewChatViewed(4, 0);
                            } else if (mResultType == 2) {
                                mHelper.updatePaidChatViewed(2, 0);
                            }

                            // The super-like record is deleted only after the result type is
                            // chosen from it. Moving the delete earlier would turn super-liked
                            // chats into requests.
                            if (mHelper.isSuperLikedByYou(mRecipientAccountId)) {
                                mHelper.updateChatSuperLikeAdapterStatus(mRecipientAccountId, 1);
                                mHelper.deleteSuperLikedByYou(mRecipientAccountId);
                            }

                            // The row is re-read so the message setup and the UI notifications see
                            // the inserted row together with the session updates.
                            chatObject = mHelper.getChatObject(chatId);

                            final int type2 = mResultType;
                            final ChatObject newChatObject = chatObject;

                            // Notifications are posted on the UI thread. Type 0 refreshes the main
                            // chat list, type 1 the new-chats list, and anything else the
                            // paid-chats list.
                            AndroidUtilities.runOnUIThread(() -> {
                                if (type2 == 0) {
                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, newChatObject.getAccountId());
                                } else if (type2 == 1) {
                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentNewChatsUpdated);
                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.newChatFragmentRefreshChatListByAccountId, newChatObject.getAccountId());
                                } else {
                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentPaidChatsUpdated);
                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.paidChatFragmentRefreshChatListByAccountId, newChatObject.getAccountId());
                                }
                            });
                        }

                        // This runs for both new and existing chats. An existing chat skips
                        // creation and uses its stored row.
                        setupNewChatMessageForDatabase(chatObject, mMessage, mVideoThumb, messageType, layoutType, mCaption, mIsVideo, mVideoDuration, mIsMuted, mIsDare, mIsCamera, mIsLocked, orientation, timer, mMessageStatus, mMessageStatusId, mRecipientAccountId, msgTime, msgDate, isShowBlurredImage, newHash, messageStatusId);
                    }

                } catch (JSONException ex) {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    Log.d("intoFcmJob", "EXCEPTION GETPROFILE  == " + ex.getLocalizedMessage());
                }
            }

            @Override
            public void onFailure(String resultJSONArray) {
            }
        });
    }

    /**
     * Returns a copy of the image clipped to an oval filling its bounds, so a non-square input
     * becomes an ellipse. The input bitmap is recycled and must not be used afterwards. Null input
     * returns null.
     */
    public static Bitmap getCircleBitmap(Bitmap image) {
        if (image == null) return null;

        Bitmap output = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);

        int color = Color.RED;
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, image.getWidth(), image.getHeight());
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Clears to fully transparent so that everything outside the oval stays transparent after
        // SRC_IN.
        canvas.drawARGB(0, 0, 0, 0);
        // Only the alpha of this color matters. SRC_IN replaces it with image pixels wherever the
        // oval is opaque.
        paint.setColor(color);
        canvas.drawOval(rectF, paint);

        // SRC_IN keeps source pixels only where the destination (the oval) is already drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(image, rect, rect, paint);

        // The recycle must come after drawBitmap, because the source pixels are needed for the
        // draw.
        image.recycle();

        return output;
    }

}
