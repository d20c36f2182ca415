package com.jalravio.jobs;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import androidx.work.Worker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R$string;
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

public class FcmPeriodicJob extends Worker {
    private SqlHelper mHelper;

    /**
     * Fetches the sender's profile through request.executeSync and creates a chat row from it if
     * none exists for mChatId. Then it stores the message. All message fields pass through
     * unchanged to setupNewChatMessageForDatabase.
     */
    private void fetchNewUserProfile(final String mChatId, String message, String videoThumb, int messageType, int messageLayoutType, String caption, int isVideo, int videoDuration, int isMuted, int isDare, int isCamera, int isLocked, int orientation, int timer, int messageStatus, String messageStatusId, int recipientAccountId, int messageTime, String messageDate, boolean isMedia, String messageHash, String replyMessageStatusId) {
        RequestParams getProfileParams = new RequestParams();
        getProfileParams.add("action", "getProfile");
        getProfileParams.add("userKey", Prefs.getString("userKey", null));
        getProfileParams.add("accountId", String.valueOf(recipientAccountId));
        request.executeSync(getProfileParams, new request.getResponseListener() {
            @Override
            public void onFailure(String message) {

            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Any other success value stores nothing. A missing key makes getInt or
                    // getString throw JSONException, which drops the whole message at the catch
                    // below.
                    if (response.getInt("success") == 1) {

                        // read but not used; the chat is stored under the recipient's account id
                        response.getInt("accountId");

                        final String userName = response.getString("username");
                        final String userProfilePicture = response.getString("userProfilePicture");
                        final String userProfilePictureSmall;
                        final String userProfilePictureBlurred;
                        final String userProfilePictureMedium;
                        final String userProfilePictureFull;
                        final String userProfilePictureNsfw;
                        final int userProfilePictureIsNsfw;

                        final String userProfilePictureExtra1Medium;
                        final String userProfilePictureExtra1Full;
                        final String userProfilePictureExtra1Nsfw;
                        final int userProfilePictureExtra1IsNsfw;

                        final String userProfilePictureExtra2Medium;
                        final String userProfilePictureExtra2Full;
                        final String userProfilePictureExtra2Nsfw;
                        final int userProfilePictureExtra2IsNsfw;

                        final String userProfilePictureExtra3Medium;
                        final String userProfilePictureExtra3Full;
                        final String userProfilePictureExtra3Nsfw;
                        final int userProfilePictureExtra3IsNsfw;


                        // An empty main picture yields "" for every URL and flag 0, while the
                        // extra pictures below use null. Readers of the chat row must accept both.
                        if (!TextUtils.isEmpty(userProfilePicture)) {
                            userProfilePictureSmall = "https://cdn3.avatars.example/file/app/avatars/" + userProfilePicture + "_small.jpg";
                            userProfilePictureMedium = "https://cdn3.avatars.example/file/app/avatars/" + userProfilePicture + "_medium.jpg";
                            userProfilePictureBlurred = "https://cdn3.avatars.example/file/app/avatars/" + userProfilePicture + "_blurred.jpg";

                            userProfilePictureIsNsfw = response.getInt("userProfilePictureIsNSFW");
                            // Only a flag of exactly 1 builds the NSFW URL. Any other value leaves
                            // it empty.
                            if (userProfilePictureIsNsfw == 1) {
                                userProfilePictureNsfw = "https://cdn3.avatars.example/file/app/avatars/" + userProfilePicture + "_nsfw.jpg";
                            } else {
                                userProfilePictureNsfw = "";
                            }
                            userProfilePictureFull = "https://cdn3.avatars.example/file/app/avatars/" + userProfilePicture + ".jpg";
                        } else {
                            userProfilePictureSmall = "";
                            userProfilePictureMedium = "";
                            userProfilePictureBlurred = "";
                            userProfilePictureNsfw = "";
                            userProfilePictureFull = "";
                            userProfilePictureIsNsfw = 0;
                        }

                        final String infoCountry = response.getString("infoCountry");

                        // A missing or empty extra picture key gives null URLs and flag 0. The
                        // matching IsNSFW key is read only when the picture name is non-empty.
                        if (response.has("userProfilePictureExtra1")) {
                            String userProfilePictureExtra1 = response.getString("userProfilePictureExtra1");
                            if (!TextUtils.isEmpty(userProfilePictureExtra1)) {
                                Log.d("intoFcmPeriodicJob", response + " not empty userProfilePictureExtra1");
                                userProfilePictureExtra1Medium = "https://cdn3.avatars.example/file/app/avatars/" + userProfilePictureExtra1 + "_medium.jpg";

                                userProfilePictureExtra1IsNsfw = response.getInt("userProfilePictureExtra1IsNSFW");
                                if (userProfilePictureExtra1IsNsfw == 1) {
                                    userProfilePictureExtra1Nsfw = "https://cdn3.avatars.example/file/app/avatars/" + userProfilePictureExtra1 + "_nsfw.jpg";
                                } else {
                                    userProfilePictureExtra1Nsfw = null;
                                }
                                userProfilePictureExtra1Full = "https://cdn3.avatars.example/file/app/avatars/" + userProfilePictureExtra1 + ".jpg";
                            } else {
                                userProfilePictureExtra1Medium = null;
                                userProfilePictureExtra1Full = null;
                                userProfilePictureExtra1Nsfw = null;
                                userProfilePictureExtra1IsNsfw = 0;
                            }
                        } else {
                            userProfilePictureExtra1Medium = null;
                            userProfilePictureExtra1Full = null;
                            userProfilePictureExtra1Nsfw = null;
                            userProfilePictureExtra1IsNsfw = 0;
                        }

                        if (response.has("userProfilePictureExtra2")) {
                            String userProfilePictureExtra2 = response.getString("userProfilePictureExtra2");
                            if (!TextUtils.isEmpty(userProfilePictureExtra2)) {
                                userProfilePictureExtra2Medium = "https://cdn3.avatars.example/file/app/avatars/" + userProfilePictureExtra2 + "_medium.jpg";

                                userProfilePictureExtra2IsNsfw = response.getInt("userProfilePictureExtra2IsNSFW");
                                if (userProfilePictureExtra2IsNsfw == 1) {
                                    userProfilePictureExtra2Nsfw = "https://cdn3.avatars.example/file/app/avatars/" + userProfilePictureExtra2 + "_nsfw.jpg";
                                } else {
                                    userProfilePictureExtra2Nsfw = null;
                                }
                                userProfilePictureExtra2Full = "https://cdn3.avatars.example/file/app/avatars/" + userProfilePictureExtra2 + ".jpg";
                            } else {
                                userProfilePictureExtra2Medium = null;
                                userProfilePictureExtra2Full = null;
                                userProfilePictureExtra2Nsfw = null;
                                userProfilePictureExtra2IsNsfw = 0;
                            }
                        } else {
                            userProfilePictureExtra2Medium = null;
                            userProfilePictureExtra2Full = null;
                            userProfilePictureExtra2Nsfw = null;
                            userProfilePictureExtra2IsNsfw = 0;
                        }

                        if (response.has("userProfilePictureExtra3")) {
                            String userProfilePictureExtra3 = response.getString("userProfilePictureExtra3");
                            if (!TextUtils.isEmpty(userProfilePictureExtra3)) {
                                userProfilePictureExtra3Medium = "https://cdn3.avatars.example/file/app/avatars/" + userProfilePictureExtra3 + "_medium.jpg";

                                userProfilePictureExtra3IsNsfw = response.getInt("userProfilePictureExtra3IsNSFW");
                                if (userProfilePictureExtra3IsNsfw == 1) {
                                    userProfilePictureExtra3Nsfw = "https://cdn3.avatars.example/file/app/avatars/" + userProfilePictureExtra3 + "_nsfw.jpg";
                                } else {
                                    userProfilePictureExtra3Nsfw = null;
                                }
                                userProfilePictureExtra3Full = "https://cdn3.avatars.example/file/app/avatars/" + userProfilePictureExtra3 + ".jpg";
                            } else {
                                userProfilePictureExtra3Medium = null;
                                userProfilePictureExtra3Full = null;
                                userProfilePictureExtra3Nsfw = null;
                                userProfilePictureExtra3IsNsfw = 0;
                            }
                        } else {
                            userProfilePictureExtra3Medium = null;
                            userProfilePictureExtra3Full = null;
                            userProfilePictureExtra3Nsfw = null;
                            userProfilePictureExtra3IsNsfw = 0;
                        }

                        int user_profile_type = response.getInt("userProfileType");
                        int user_age = response.getInt("userAge");
                        int user_gender = response.getInt("userGender");

                        int info_body_type = response.getInt("infoBodyType");
                        int info_body_height = response.getInt("infoBodyHeight");
                        int info_relationship = response.getInt("infoRelationship");
                        int info_sexuality = response.getInt("infoSexuality");
                        int info_personality = response.getInt("infoPersonality");
                        int user_profile_verified = response.getInt("userProfileVerified");
                        int show_age = response.getInt("infoShowAge");

                        int preference_receive_chats = response.getInt("preferenceReceiveChats");
                        int preference_receive_dares = response.getInt("preferenceReceiveDares");
                        String showGenders = response.getString("preferenceShowGenders");
                        String showPersonalities = response.getString("preferenceShowPersonalities");
                        int timeLastActive = response.getInt("timeLastActive");
                        int minimumAge = response.getInt("preferenceMinimumAge");
                        int maximumAge = response.getInt("preferenceMaximumAge");
                        int dailyChatsLimit = response.getInt("dailyChatsLimit");
                        int dailyChats = response.getInt("dailyChats");
                        int dailyTordLimit = response.getInt("dailyTordLimit");
                        int dailyTord = response.getInt("dailyTord");
                        int showCountry = response.getInt("infoShowCountry");
                        int tordReputation = response.getInt("tordReputation");
                        int tordActivityStatus = response.getInt("tordActivityStatus");
                        int userPaidChatDuration = response.getInt("userPaidChatDuration");
                        // BigDecimal.valueOf uses the double's shortest decimal form before
                        // narrowing, e.g. 0.1 becomes 0.1f.
                        float userPaidChat = BigDecimal.valueOf(response.getDouble("userPaidChat")).floatValue();
                        float userPaidTord = BigDecimal.valueOf(response.getDouble("userPaidTord")).floatValue();
                        float userPaidMedia = BigDecimal.valueOf(response.getDouble("userPaidMedia")).floatValue();
                        int userPaidReputation = response.getInt("userPaidReputation");
                        String userLikes = response.getString("userLikes");
                        String userLimits = response.getString("userLimits");
                        String infoWork = response.getString("infoWork");

                        int giftId = 0;

                        // message type 8 carries the gift id as its text
                        if (messageType == 8) {
                            // Integer.parseInt throws NumberFormatException on non-numeric text,
                            // and only JSONException is caught below.
                            giftId = Integer.parseInt(message);
                        }

                        ChatObject chatObject = mHelper.getChatObject(mChatId);

                        // A chat row is built from the profile only when none exists for mChatId.
                        // An existing row is left unchanged and only the message is stored.
                        if (chatObject == null) {
                            // 0: regular chat, 1: new chat, 2: paid chat
                            int deliveryType;
                            int freeSession = 0;
                            // The free string resource is read in the device's current locale, so
                            // a match depends on that exact text appearing in the message.
                            if (message.contains(getApplicationContext().getString(R$string.free))) {
                                freeSession = 1;
                            }
                            // Super-liked by you gives delivery type 0 whatever the profile type.
                            // Otherwise profile type 1 without a free session gives 2, and
                            // everything else gives 1. For example, profile type 1 with the free
                            // text in the message gives 1.
                            if (mHelper.isSuperLikedByYou(recipientAccountId)) {
                                deliveryType = 0;
                            } else {
                                if (user_profile_type == 1 && freeSession == 0) {
                                    deliveryType = 2;
                                } else {
                                    deliveryType = 1;
                                }
                            }

                            // The gift id is stored as at least 0. The current time is divided by
                            // 1000 and cast to int, e.g. 1234567 becomes 1234.
                            mHelper.insertChatObject(mChatId, recipientAccountId, 0, user_profile_type, userName, user_age, show_age, user_gender, info_body_type, info_body_height, info_relationship, infoWork, info_personality, infoCountry, userProfilePictureSmall, userProfilePictureBlurred, userProfilePictureMedium, userProfilePictureFull, userProfilePictureNsfw, userProfilePictureIsNsfw, userProfilePictureExtra1Medium, userProfilePictureExtra1Full, userProfilePictureExtra1Nsfw, userProfilePictureExtra1IsNsfw, userProfilePictureExtra2Medium, userProfilePictureExtra2Full, userProfilePictureExtra2Nsfw, userProfilePictureExtra2IsNsfw, userProfilePictureExtra3Medium, userProfilePictureExtra3Full, userProfilePictureExtra3Nsfw, userProfilePictureExtra3IsNsfw, 0, "", message, (int) (AndroidUtilities.getCurrentTime() / 1000), isMedia ? 1 : 0, 0, 0, Math.max(giftId, 0), 0, preference_receive_chats, preference_receive_dares, 0, 0, user_profile_verified, 0, deliveryType, showGenders, showPersonalities, info_sexuality, timeLastActive, minimumAge, maximumAge, dailyChatsLimit, dailyChats, dailyTordLimit, dailyTord, showCountry, tordReputation, tordActivityStatus, userPaidChatDuration, userPaidChat, userPaidTord, userPaidMedia, userPaidReputation, userLimits, userLikes);

                            // Session id and free-session flag are set only for profile type 1
                            // chats. The flag is the one that decided paid delivery above.
                            if (user_profile_type == 1) {
                                String newSessionId = String.valueOf(System.currentTimeMillis() + NotificationCenter.randomId + AndroidUtilities.getID() + Math.round(Math.random() * 10000));
                                mHelper.updateChatSessionId(recipientAccountId, newSessionId);
                                mHelper.updateChatFreeSession(recipientAccountId, freeSession);
                            }

                            // Types 1 and 2 store received status 0, and type 0 stores 1.
                            mHelper.updateNewChatReceivedStatus(recipientAccountId, (deliveryType == 1 || deliveryType == 2) ? 0 : 1);
                            if (deliveryType == 1) {
                                mHelper.updateAddNewChatViewed(4, 0);
                            } else if (deliveryType == 2) {
                                mHelper.updatePaidChatViewed(2, 0);
                            }
                            // This second check clears the super-like record only for chats that
                            // took delivery type 0. It runs after the insert, which used the same
                            // check to pick that type.
                            if (mHelper.isSuperLikedByYou(recipientAccountId)) {
                                mHelper.updateChatSuperLikeAdapterStatus(recipientAccountId, 1);
                                mHelper.deleteSuperLikedByYou(recipientAccountId);
                            }
                            // Re-read so the UI listeners get the row as stored, including its
                            // account id.
                            chatObject = mHelper.getChatObject(mChatId);
                            int finalDeliveryType = deliveryType;
                            ChatObject finalChatObject = chatObject;
                            // Only the notifications move to the UI thread. All database writes
                            // above finish first, so listeners already see the new row.
                            AndroidUtilities.runOnUIThread(() -> {
                                if (finalDeliveryType == 0) {
                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, finalChatObject.getAccountId());
                                } else if (finalDeliveryType == 1) {
                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentNewChatsUpdated);
                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.newChatFragmentRefreshChatListByAccountId, finalChatObject.getAccountId());
                                } else {
                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentPaidChatsUpdated);
                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.paidChatFragmentRefreshChatListByAccountId, finalChatObject.getAccountId());
                                }
                            });
                        }

                        // Runs for both new and existing chats. chatObject is either the existing
                        // row or the one re-read after the insert.
                        setupNewChatMessageForDatabase(chatObject, message, videoThumb, messageType, messageLayoutType, caption, isVideo, videoDuration, isMuted, isDare, isCamera, isLocked, orientation, timer, messageStatus, messageStatusId, recipientAccountId, messageTime, messageDate, isMedia, messageHash, replyMessageStatusId);
                    }
                } catch (JSONException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.d("intoFcmPeriodicJob", "EXCEPTION GETPROFILE  == " + e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size, masked to the largest oval that fits its
     * bounds.
     */
    public static Bitmap getCircleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final int color = 0xffff0000;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        // Starts from fully transparent pixels so everything outside the oval stays transparent in
        // the result.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // On a non-square bitmap this draws an ellipse, not a circle. Only the paint colour's full
        // alpha matters, because SRC_IN takes its colours from the bitmap.
        canvas.drawOval(rectF, paint);
        // SRC_IN makes the next draw keep bitmap pixels only where the oval is opaque. Order
        // matters: drawing the bitmap before the oval would leave nothing to mask.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        // The input bitmap is recycled here, so callers must not draw or read it after this call.
        // Only the returned copy can be used.
        bitmap.recycle();
        return output;
    }
}
