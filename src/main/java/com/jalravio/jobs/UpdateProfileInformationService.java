/*
 * Refreshes locally stored profile data for every account the user has a chat, game or send-object
 * record with, using one synchronous server request. doWork gathers distinct account ids from the
 * three database lists and joins them into a comma-separated string. It sends that string with the
 * user key, then reads one JSON object per id from the response. Each object's fields are copied
 * into the matching chat row, every game row for that recipient and the favorite entry, and a
 * refresh notification is posted for each kind of row touched. Failures are logged or recorded,
 * and the worker still reports success.
 */
package com.jalravio.jobs;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.objects.ChatObject;
import com.jalravio.objects.SendObject;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.loopj.android.http.RequestParams;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//worker, fetches the profiles of all known accounts and refreshes the stored chat, game and favorite data, then notifies the UI

public class UpdateProfileInformationService extends Worker {

    public UpdateProfileInformationService(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        // The three lists are read once up front and are the only source of account ids; rows
        // added after this point wait for the next run.
        SqlHelper mSqlHelper = SqlHelper.getInstance(getApplicationContext());
        List<ChatObject> chatObjectList = mSqlHelper.getAllChatObjects(true);
        List<TordObject> tordObjectList = mSqlHelper.getAllTordObjects();
        List<SendObject> sendObjects = mSqlHelper.getSendObjects(true);

        // Holds each account id once, in first-seen order: chats first, then games, then send
        // objects. The response loop walks this same list, so its order is the order rows get
        // updated.
        List<Integer> integerList = new ArrayList<>();
        StringBuilder accountIds = new StringBuilder();
        int count;
        int count2;
        int count3;

        // Chats add their account id unless it is zero or the server chat id is one of the two
        // fixed values tested below; those chats are never refreshed here.
        for (count = 0; count < chatObjectList.size(); count++) {
            ChatObject chatObject = chatObjectList.get(count);
            if (chatObject != null && chatObject.getAccountId() != 0 && !chatObject.getServerChatId().equals("12321") && !chatObject.getServerChatId().equals("23432")) {
                if (!integerList.contains(chatObject.getAccountId())) {
                    integerList.add(chatObject.getAccountId());
                }
            }
        }

        // Games add the recipient's account id when it is non-zero, so accounts seen only in games
        // are still fetched.
        for (count2 = 0; count2 < tordObjectList.size(); count2++) {
            TordObject tordObject = tordObjectList.get(count2);
            if (tordObject != null && tordObject.getRecipientAcctId() != 0) {
                if (!integerList.contains(tordObject.getRecipientAcctId())) {
                    integerList.add(tordObject.getRecipientAcctId());
                }
            }
        }

        // Send objects add their account id with only a null check and no zero check, unlike the
        // two loops above.
        for (count3 = 0; count3 < sendObjects.size(); count3++) {
            SendObject sendObject = sendObjects.get(count3);
            if (sendObject != null) {
                if (!integerList.contains(sendObject.getAccountId())) {
                    integerList.add(sendObject.getAccountId());
                }
            }
        }

        // With no ids there is nothing to request, so the worker ends before any network call.
        if (integerList.size() == 0) {
            return Result.success();
        }

        // Puts a comma after every id except the last. For ids [5, 9, 12] the string becomes
        // "5,9,12", and a single id 7 gives "7" with no trailing comma.
        for (int count4 = 0; count4 < integerList.size(); count4++) {
            int accountId = integerList.get(count4);
            if (count4 == 0 && integerList.size() == 1 || count4 != 0 && count4 == integerList.size() - 1) {
                accountIds.append(accountId);
            } else {
                accountIds.append(accountId).append(",");
            }
        }

        // Catches anything thrown while building or sending the request; this is separate from the
        // JSON handling inside the listener.
        try {
            RequestParams params = new RequestParams();
            params.add("action", "getProfiles");
            params.add("appKey", "YOUR_APP_KEY");
            // The stored user key is sent as is and is null when none is saved.
            params.add("userKey", Prefs.getString("userKey", null));
            params.add("accountIds", accountIds.toString());

            // The whole refresh happens inside the listener callbacks; doWork ignores their
            // outcome and reports success either way.
            request.executeSync(params, new request.getResponseListener() {
                @Override
                public void onFailure(final String response) {
                    // A failed request is only logged, and because doWork still returns success,
                    // WorkManager does not retry it.
                    FirebaseCrashlytics.getInstance().log(response);
                }

                @Override
                public void onSuccess(final JSONObject response) {

                    try {
                        // Only success == 1 leads to updates; any other value leaves the database
                        // as it was and posts no notification.
                        if (response.getInt("success") == 1) {

                            // Walks the requested ids rather than the response keys, so keys the
                            // server adds are ignored and ids it leaves out are skipped.
                            for (int i = 0; i < integerList.size(); i++) {
                                int accountId = integerList.get(i);

                                if (response.has(String.valueOf(accountId))) {
                                    JSONObject jsonObject = response.getJSONObject(String.valueOf(accountId));
                                    // All database lookups below use the id from inside the
                                    // object, not the key it was found under.
                                    final int accountIdConfirm = jsonObject.getInt("accountId");
                                    final String username = jsonObject.getString("username");

                                    String userProfilePicture = jsonObject.getString("userProfilePicture");

                                    String userLikes = jsonObject.getString("userLikes");

                                    // Default to empty strings, so an account without a main
                                    // picture is stored with empty URLs and a zero NSFW flag.
                                    String userProfilePictureSmall = "";
                                    String userProfilePictureMedium = "";
                                    String userProfilePictureFull = "";
                                    String userProfilePictureBlurred = "";
                                    String userProfilePictureNSFW = "";

                                    int isNSFWPhoto = 0;

                                    // For a picture value "abc" the URLs are the fixed avatar base
                                    // followed by "abc_small.jpg", "abc_medium.jpg",
                                    // "abc_blurred.jpg" and "abc.jpg". The NSFW flag is read only
                                    // inside this branch, and the "_nsfw" URL is built only when
                                    // it equals 1.
                                    if (!TextUtils.isEmpty(userProfilePicture)) {
                                        userProfilePictureSmall = "https://cdn.avatar-host.example/file/avatars/" + userProfilePicture + "_small.jpg";
                                        userProfilePictureMedium = "https://cdn.avatar-host.example/file/avatars/" + userProfilePicture + "_medium.jpg";
                                        userProfilePictureBlurred = "https://cdn.avatar-host.example/file/avatars/" + userProfilePicture + "_blurred.jpg";

                                        isNSFWPhoto = jsonObject.getInt("userProfilePictureIsNSFW");
                                        if (isNSFWPhoto == 1) { //is an NSFW picture
                                            userProfilePictureNSFW = "https://cdn.avatar-host.example/file/avatars/" + userProfilePicture + "_nsfw.jpg";
                                        }

                                        userProfilePictureFull = "https://cdn.avatar-host.example/file/avatars/" + userProfilePicture + ".jpg";
                                    }

                                    String infoCountry = jsonObject.getString("infoCountry");

                                    // Extra pictures have three stored states: all null when the
                                    // key is absent, only the full value set to the empty string
                                    // when it is empty, or built URLs as for the main picture,
                                    // minus the small and blurred sizes.
                                    String userProfilePictureExtra1Medium = null;
                                    String userProfilePictureExtra1Full = null;
                                    String userProfilePictureExtra1NSFW = null;
                                    int isNSFWPhotoExtra1 = 0;

                                    if (jsonObject.has("userProfilePictureExtra1")) {
                                        String userProfilePictureExtra1 = jsonObject.getString("userProfilePictureExtra1");
                                        if (!TextUtils.isEmpty(userProfilePictureExtra1)) {
                                            userProfilePictureExtra1Medium = "https://cdn.avatar-host.example/file/avatars/" + userProfilePictureExtra1 + "_medium.jpg";

                                            isNSFWPhotoExtra1 = jsonObject.getInt("userProfilePictureExtra1IsNSFW");
                                            if (isNSFWPhotoExtra1 == 1) { //is an NSFW picture
                                                userProfilePictureExtra1NSFW = "https://cdn.avatar-host.example/file/avatars/" + userProfilePictureExtra1 + "_nsfw.jpg";
                                            }

                                            userProfilePictureExtra1Full = "https://cdn.avatar-host.example/file/avatars/" + userProfilePictureExtra1 + ".jpg";
                                        } else {
                                            //an empty value is stored as it came
                                            userProfilePictureExtra1Full = userProfilePictureExtra1;
                                        }
                                    }

                                    // The second extra picture follows the same three-state rule
                                    // as the first.
                                    String userProfilePictureExtra2Medium = null;
                                    String userProfilePictureExtra2Full = null;
                                    String userProfilePictureExtra2NSFW = null;
                                    int isNSFWPhotoExtra2 = 0;

                                    if (jsonObject.has("userProfilePictureExtra2")) {
                                        String userProfilePictureExtra2 = jsonObject.getString("userProfilePictureExtra2");
                                        if (!TextUtils.isEmpty(userProfilePictureExtra2)) {
                                            userProfilePictureExtra2Medium = "https://cdn.avatar-host.example/file/avatars/" + userProfilePictureExtra2 + "_medium.jpg";

                                            isNSFWPhotoExtra2 = jsonObject.getInt("userProfilePictureExtra2IsNSFW");
                                            if (isNSFWPhotoExtra2 == 1) { //is an NSFW picture
                                                userProfilePictureExtra2NSFW = "https://cdn.avatar-host.example/file/avatars/" + userProfilePictureExtra2 + "_nsfw.jpg";
                                            }

                                            userProfilePictureExtra2Full = "https://cdn.avatar-host.example/file/avatars/" + userProfilePictureExtra2 + ".jpg";
                                        } else {
                                            // Same as the first extra: an empty value is kept
                                            // unchanged as the full value.
                                            userProfilePictureExtra2Full = userProfilePictureExtra2;
                                        }
                                    }


                                    // The third extra picture follows the same three-state rule.
                                    String userProfilePictureExtra3Medium = null;
                                    String userProfilePictureExtra3Full = null;
                                    String userProfilePictureExtra3NSFW = null;
                                    int isNSFWPhotoExtra3 = 0;

                                    if (jsonObject.has("userProfilePictureExtra3")) {
                                        String userProfilePictureExtra3 = jsonObject.getString("userProfilePictureExtra3");
                                        if (!TextUtils.isEmpty(userProfilePictureExtra3)) {
                                            userProfilePictureExtra3Medium = "https://cdn.avatar-host.example/file/avatars/" + userProfilePictureExtra3 + "_medium.jpg";

                                            isNSFWPhotoExtra3 = jsonObject.getInt("userProfilePictureExtra3IsNSFW");
                                            if (isNSFWPhotoExtra3 == 1) { //is an NSFW picture
                                                userProfilePictureExtra3NSFW = "https://cdn.avatar-host.example/file/avatars/" + userProfilePictureExtra3 + "_nsfw.jpg";
                                            }

                                            userProfilePictureExtra3Full = "https://cdn.avatar-host.example/file/avatars/" + userProfilePictureExtra3 + ".jpg";
                                        } else {
                                            userProfilePictureExtra3Full = userProfilePictureExtra3;
                                        }
                                    }

                                    // These fields are required; if any is missing, getInt or
                                    // getString throws JSONException, which ends processing of
                                    // this and all later accounts.
                                    String infoWork = jsonObject.getString("infoWork");
                                    int userProfileType = jsonObject.getInt("userProfileType");
                                    int userAge = jsonObject.getInt("userAge");
                                    int userGender = jsonObject.getInt("userGender");
                                    int infoBodyType = jsonObject.getInt("infoBodyType");
                                    int infoBodyHeight = jsonObject.getInt("infoBodyHeight");
                                    int infoPersonality = jsonObject.getInt("infoPersonality");
                                    int infoSexuality = jsonObject.getInt("infoSexuality");
                                    int infoRelationship = jsonObject.getInt("infoRelationship");
                                    int userProfileVerified = jsonObject.getInt("userProfileVerified");
                                    int infoShowAge = jsonObject.getInt("infoShowAge");
                                    int preferenceReceiveChats = jsonObject.getInt("preferenceReceiveChats");
                                    int preferenceReceiveDares = jsonObject.getInt("preferenceReceiveDares");

                                    int timeLastActive = jsonObject.getInt("timeLastActive");
                                    int preferenceMinimumAge = jsonObject.getInt("preferenceMinimumAge");
                                    int preferenceMaximumAge = jsonObject.getInt("preferenceMaximumAge");
                                    int dailyChatsLimit = jsonObject.getInt("dailyChatsLimit");
                                    int dailyChats = jsonObject.getInt("dailyChats");

                                    int dailyTordLimit = jsonObject.getInt("dailyTordLimit");
                                    int dailyTord = jsonObject.getInt("dailyTord");

                                    String preferenceShowGenders = jsonObject.getString("preferenceShowGenders");
                                    String preferenceShowPersonalities = jsonObject.getString("preferenceShowPersonalities");
                                    String userLimits = jsonObject.getString("userLimits");
                                    int tordReputation = jsonObject.getInt("tordReputation");
                                    int tordActivityStatus = jsonObject.getInt("tordActivityStatus");
                                    int infoShowCountry = jsonObject.getInt("infoShowCountry");
                                    int userPaidChatDuration = jsonObject.getInt("userPaidChatDuration");
                                    // The double is passed through BigDecimal.valueOf before being
                                    // narrowed, because the helper methods below take float.
                                    float userPaidChat = BigDecimal.valueOf(jsonObject.getDouble("userPaidChat")).floatValue();
                                    float userPaidTord = BigDecimal.valueOf(jsonObject.getDouble("userPaidTord")).floatValue();
                                    float userPaidMedia = BigDecimal.valueOf(jsonObject.getDouble("userPaidMedia")).floatValue();
                                    int userPaidReputation = jsonObject.getInt("userPaidReputation");
                                    int platformGoal = jsonObject.getInt("platformGoal");
                                    // A chat row is updated only when one exists for this account.
                                    // Each helper below takes its fields in a different order, so
                                    // arguments must match each signature exactly.
                                    ChatObject updateChatObject = mSqlHelper.getChatObjectByAccountId(accountIdConfirm);
                                    if (updateChatObject != null) {
                                        mSqlHelper.updateChatObject(updateChatObject.getAccountId(), username, userProfileType, userProfilePictureFull, userProfilePictureSmall, userProfilePictureMedium, userProfilePictureBlurred, userProfilePictureNSFW, isNSFWPhoto, userProfilePictureExtra1Medium, userProfilePictureExtra1Full, userProfilePictureExtra1NSFW, isNSFWPhotoExtra1, userProfilePictureExtra2Medium, userProfilePictureExtra2Full, userProfilePictureExtra2NSFW, isNSFWPhotoExtra2, userProfilePictureExtra3Medium, userProfilePictureExtra3Full, userProfilePictureExtra3NSFW, isNSFWPhotoExtra3, infoCountry, infoWork, userAge, userGender, infoBodyType, infoBodyHeight, infoPersonality, infoRelationship, userProfileVerified, infoShowAge, preferenceReceiveChats, preferenceReceiveDares, preferenceShowGenders, preferenceShowPersonalities, timeLastActive, infoSexuality, preferenceMinimumAge, preferenceMaximumAge, dailyChatsLimit, dailyChats, dailyTordLimit, dailyTord, infoShowCountry, tordReputation, tordActivityStatus, userPaidChatDuration, userPaidChat, userPaidTord, userPaidMedia, userPaidReputation, userLimits, userLikes, platformGoal);
                                        // Posts the chat list refresh with the account id, and
                                        // only after the row has been written.
                                        AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, updateChatObject.getAccountId()));
                                    }

                                    //get game objects by account id
                                    List<TordObject> tordObjectList = mSqlHelper.getTordObjectsByRecipientAcctId(accountIdConfirm);

                                    // Every game with this recipient is updated first, and then
                                    // one notification is posted for the whole batch rather than
                                    // one per game.
                                    if (tordObjectList.size() > 0) {
                                        for (int j = 0; j < tordObjectList.size(); j++) {
                                            TordObject tordObject = tordObjectList.get(j);
                                            if (tordObject != null) {
                                                mSqlHelper.updateTordProfileInformation(tordObject.getGameId(), username, userProfilePictureSmall, userProfilePictureMedium, userProfilePictureFull, userProfilePictureBlurred, userProfilePictureNSFW, isNSFWPhoto, userProfilePictureExtra1Medium, userProfilePictureExtra1Full, userProfilePictureExtra1NSFW, isNSFWPhotoExtra1, userProfilePictureExtra2Medium, userProfilePictureExtra2Full, userProfilePictureExtra2NSFW, isNSFWPhotoExtra2, userProfilePictureExtra3Medium, userProfilePictureExtra3Full, userProfilePictureExtra3NSFW, isNSFWPhotoExtra3, userGender, infoPersonality, infoSexuality, infoBodyType, infoBodyHeight, infoCountry, userAge, infoShowAge, infoRelationship, infoWork, userLimits, userProfileVerified, preferenceShowGenders, preferenceShowPersonalities, preferenceReceiveDares, preferenceReceiveChats, preferenceMinimumAge, preferenceMaximumAge, dailyChatsLimit, dailyChats, dailyTordLimit, dailyTord, userLikes, infoShowCountry, tordReputation, tordActivityStatus, userPaidChatDuration, userPaidChat, userPaidTord, userPaidMedia, userPaidReputation, platformGoal);
                                            }
                                        }
                                        AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByAccountId, accountIdConfirm));
                                    }

                                    // Favorites receive only a subset of the fields: the small
                                    // picture, NSFW data, country, verification, type, age, gender
                                    // and personality.
                                    SendObject sendObject = mSqlHelper.getSendObject(accountIdConfirm);
                                    if (sendObject != null) { //send object was found, update this data and refresh the favorites list
                                        //update favorite data as well
                                        mSqlHelper.updateFavoriteObject(accountIdConfirm, userProfilePictureSmall, userProfilePictureNSFW, isNSFWPhoto, infoCountry, infoShowCountry, userProfileVerified, userProfileType, userAge, infoShowAge, userGender, infoPersonality);
                                        // This notification carries no account id, so the
                                        // favorites list is refreshed as a whole each time a
                                        // matching account is updated.
                                        AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.favoriteFragmentRefreshList));
                                    }
                                }
                            }
                        }

                    } catch (JSONException e) {
                        // Accounts already written stay updated; the rest of the response is
                        // skipped until the next run.
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // Success is returned in all cases, including request failures and parse errors.
        return Result.success();
    }
}
