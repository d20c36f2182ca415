package com.jalravio.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.jalravio.utils.AndroidUtilities;

/**
 * Write-only helper over the app's local SQLite tables. Each method opens the writable database,
 * fills one ContentValues row and writes it in its own implicit transaction, so a group of calls
 * is never atomic. Any table or column not in the schema makes the write fail rather than be
 * added.
 */
public class SqlHelper extends SQLiteOpenHelper {

    /**
     * Plain text message row. Media, reply, pay and tipping columns are not set, so they take
     * their column defaults.
     */
    public void insertChatMessageObject(int chatId, String message, int messageType, int messageLayoutType,
                                        int messageStatus, String messageStatusId, int accountId, int messageTime,
                                        int messageTimeExpired, String messageDate) {
        // SQLiteOpenHelper caches the opened database, so repeated calls reuse one connection and
        // none of these methods close it. The first call can run onCreate or onUpgrade, and it
        // throws SQLiteException if the file cannot be opened.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("chatId", chatId);
        values.put("message", message);
        values.put("messageType", messageType);
        values.put("messageLayoutType", messageLayoutType);
        values.put("messageStatus", messageStatus);
        values.put("messageStatusId", messageStatusId);
        values.put("accountId", accountId);
        values.put("messageTime", messageTime);
        values.put("messageTimeExpired", messageTimeExpired);
        values.put("messageDate", messageDate);
        // The last-seen stamp is always the local clock at insert time, never a caller value. Rows
        // re-inserted later get a newer stamp than the original message.
        values.put("messageLastSeen", AndroidUtilities.getCurrentTime());

        // insert returns the new row id, or -1 when a constraint or schema error stops it, instead
        // of throwing. Every method here drops that result, so callers cannot tell whether the row
        // was written.
        db.insert("ChatMessageContract", null, values);
    }

    /**
     * Media message row that stores videoThumb in messageMediaVideoThumb. The overload taking file
     * names writes messageMediaVideoThumbFileName and messageMediaFileName instead, so readers
     * must check both column sets.
     */
    public void insertChatMessageObject(int chatId, String mediaFile, String message, String videoThumb, int messageType,
                                        int messageLayoutType, String mediaCaption, int isVideoEvent, int videoDuration, int isVideoMuted,
                                        int isDare, int isCamera, int isLocked, int messageOrientation,int mediaTimer, int messageStatus,
                                        String messageStatusId, int accountId, int messageTime, int messageTimeExpired, String messageDate) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("chatId", chatId);
        values.put("messageMediaId", mediaFile);
        values.put("message", message);
        values.put("messageType", messageType);
        values.put("messageMediaCaption", mediaCaption);
        values.put("messageMediaTimer", mediaTimer);
        values.put("messageMediaIsVideo", isVideoEvent);
        values.put("messageMediaVideoThumb", videoThumb);
        values.put("messageMediaVideoDuration", videoDuration);
        values.put("messageMediaIsMuted", isVideoMuted);
        values.put("messageMediaIsDare", isDare);
        values.put("messageMediaIsCamera", isCamera);
        values.put("messageMediaLocked", isLocked);
        values.put("messageMediaOrientation", messageOrientation);
        values.put("messageLayoutType", messageLayoutType);

        values.put("messageStatus", messageStatus);
        values.put("messageStatusId", messageStatusId);
        values.put("accountId", accountId);
        values.put("messageTime", messageTime);
        values.put("messageTimeExpired", messageTimeExpired);
        values.put("messageDate", messageDate);
        values.put("messageLastSeen", AndroidUtilities.getCurrentTime());

        db.insert("ChatMessageContract", null, values);
    }

    /**
     * Media message row built from file names rather than a thumb value.
     */
    public void insertChatMessageObject(int chatId, String mediaFile, String message,
                                        int messageType, int messageLayoutType, String mediaFileName, String videoThumbFileName, String mediaCaption, int isVideoEvent, int videoDuration, int isVideoMuted,
                                        int isDare, int isCamera, int isLocked, int messageOrientation,int mediaTimer, int messageStatus,
                                        String messageStatusId, int accountId, int messageTime, int messageTimeExpired, String messageDate) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("chatId", chatId);
        values.put("messageMediaId", mediaFile);
        values.put("message", message);
        values.put("messageType", messageType);
        values.put("messageMediaFileName", mediaFileName);
        values.put("messageMediaCaption", mediaCaption);
        values.put("messageMediaTimer", mediaTimer);
        values.put("messageMediaIsVideo", isVideoEvent);
        values.put("messageMediaVideoThumbFileName", videoThumbFileName);
        values.put("messageMediaVideoDuration", videoDuration);
        values.put("messageMediaIsMuted", isVideoMuted);
        values.put("messageMediaIsDare", isDare);
        values.put("messageMediaIsCamera", isCamera);
        values.put("messageMediaLocked", isLocked);
        values.put("messageMediaOrientation", messageOrientation);
        values.put("messageLayoutType", messageLayoutType);
        // Only this overload sets messageDownloadStatus, to 1. Every other message insert leaves
        // that column at its default.
        values.put("messageDownloadStatus",1);

        values.put("messageStatus", messageStatus);
        values.put("messageStatusId", messageStatusId);
        values.put("accountId", accountId);
        values.put("messageTime", messageTime);
        values.put("messageTimeExpired", messageTimeExpired);
        values.put("messageDate", messageDate);
        values.put("messageLastSeen", AndroidUtilities.getCurrentTime());

        db.insert("ChatMessageContract", null, values);
    }



    /**
     * Reply message. messageId is a String here and lands in messageReplyId, not in any id column
     * of the new row.
     */
    public void insertChatMessageObject(int chatId, String message, String replyName, String replyText, String messageId,
                                        int messageType, int messageLayoutType, int messageStatus, String messageStatusId, int accountId,
                                        int messageTime, int messageTimeExpired, String messageDate) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("chatId", chatId);
        values.put("message", message);
        values.put("messageReplyName", replyName);
        values.put("messageReplyText", replyText);
        values.put("messageReplyId", messageId);
        values.put("messageType", messageType);
        values.put("messageLayoutType", messageLayoutType);
        values.put("messageStatus", messageStatus);
        values.put("messageStatusId", messageStatusId);
        values.put("accountId", accountId);
        values.put("messageTime", messageTime);
        values.put("messageTimeExpired", messageTimeExpired);
        values.put("messageDate", messageDate);
        values.put("messageLastSeen", AndroidUtilities.getCurrentTime());

        db.insert("ChatMessageContract", null, values);
    }





    /**
     * Profile snapshot. timeUpdated is always the local time of this call. url goes to
     * profileUrlNSFW and nsfw to profileUrlIsNSFW.
     */
    public void insertFavoriteObject(int accountId, String profileUsername, String profileUrl, String url, int nsfw,
                                     int favorite, String country, int showCountry, int verified, int type, int age,
                                     int showAge, int gender, int personality) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("accountId", accountId);
        values.put("username", profileUsername);
        values.put("profileUrl", profileUrl);
        values.put("profileUrlNSFW", url);
        values.put("profileUrlIsNSFW",  nsfw);
        values.put("isFavorite",  favorite);
        values.put("profileCountry",  country);
        values.put("profileShowCountry",  showCountry);
        values.put("profileVerified",  verified);
        values.put("profileType",  type);
        values.put("profileAge",  age);
        values.put("profileShowAge",  showAge);
        values.put("profileGender",  gender);
        values.put("profilePersonality",  personality);
        values.put("timeUpdated",  AndroidUtilities.getCurrentTime());


        // replace is SQLite INSERT OR REPLACE. It overwrites only when the row clashes with a
        // unique or primary key; otherwise it adds a new row. A replaced row is deleted and
        // re-inserted, so any column not set here falls back to its default.
        db.replace("sendMediaObjects", null, values);
    }


    /**
     * Each call restamps fcmIdInsertTime with the current time, even when the same fcmId is stored
     * again.
     */
    public void insertFcmId(String fcmId) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("fcmId", fcmId);
        values.put("fcmIdInsertTime", AndroidUtilities.getCurrentTime());

        db.replace("FcmContract", null, values);
    }



    /**
     * Same columns as insertChatMessageObjectTipping except tippingStatus, which this method
     * leaves at its default.
     */
    public void insertChatMessageObjectGift(int chatId,  String message,
                                            int messageType, int messagePayAmount, int messageLayoutType,
                                            int messageStatus, String messageStatusId, int accountId, int messageTime, int messageTimeExpired,
                                            String messageDate) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("chatId", chatId);

        values.put("message", message);
        values.put("messageType", messageType);
        values.put("messagePayAmount", messagePayAmount);
        values.put("messageLayoutType", messageLayoutType);

        values.put("messageStatus", messageStatus);
        values.put("messageStatusId", messageStatusId);

        values.put("accountId", accountId);
        values.put("messageTime", messageTime);
        values.put("messageTimeExpired", messageTimeExpired);
        values.put("messageDate", messageDate);
        values.put("messageLastSeen", AndroidUtilities.getCurrentTime());

        db.insert("ChatMessageContract", null, values);
    }

    public void insertChatMessageObjectTipping(int chatId,  String message,
                                            int messageType, int messagePayAmount, int messageLayoutType,
                                            int messageStatus, String messageStatusId, int accountId, int messageTime, int messageTimeExpired,
                                            String messageDate) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("chatId", chatId);

        values.put("message", message);
        values.put("messageType", messageType);
        values.put("messagePayAmount", messagePayAmount);
        values.put("messageLayoutType", messageLayoutType);

        values.put("messageStatus", messageStatus);
        // The tipping row always starts with tippingStatus 1, whatever messageStatus is.
        values.put("tippingStatus", 1);
        values.put("messageStatusId", messageStatusId);

        values.put("accountId", accountId);
        values.put("messageTime", messageTime);
        values.put("messageTimeExpired", messageTimeExpired);
        values.put("messageDate", messageDate);
        values.put("messageLastSeen", AndroidUtilities.getCurrentTime());

        db.insert("ChatMessageContract", null, values);
    }

    /**
     * Minimal chat row with only the account id and header type. If chatAccountId clashes with a
     * unique key, replace drops every other column of the existing chat row back to its default.
     */
    public void insertChatObject(int accountId, int chatHeaderType) {

        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("chatAccountId", accountId);
        values.put("chatHeaderType", chatHeaderType);
        db.replace("chatContract", null, values);
    }
    /**
     * Full chat row written with replace. All columns are supplied, so a replace here does not
     * lose data the way the two-argument overload can. Several parameters map to columns with
     * different names; the notes below list the less obvious ones.
     */
    public void insertChatObject(String fcmMessageId, int accountId, int chatType, int chatProfile, String username,
                                 int age, int showAge, int gender, int body, int height, int relationship, String work,
                                 int personality, String country, String iconStandard, String iconBlur, String iconMin,
                                 String iconMax, String iconNSFW, int iconSFW, String iconStandardMedia, String iconMedia,
                                 String iconPrivacy, int iconSFWMedia, String iconStandardMedia2, String iconMedia2,
                                 String iconPrivacy2, int iconSFW2, String iconStandardMedia3, String iconMedia3,
                                 String iconPrivacy3, int iconSFW3, int chatPrivacy, String chatDescription,
                                 String lastMessageText, long lastMessageTime, int lastMessageType, int lastMessageStatus,
                                 int unreadMessages, int timerCounter, int muted, int receiveChats, int receiveDares,
                                 int superLike, int superLikeCount, int verified, int pinned, int status,
                                 String  likePreference, String  likePersonalities, int likeOrientation,
                                 int likeLastActive, int likeAgeMin, int likeAgeMax, int likeChatLimits,
                                 int likeChatDaily, int likeTordLimits, int likeTordDaily, int likeCountry, int tordReputation,
                                 int tordActivityStatus, int userPayDuration, float userPayChat, float userPayTord, float userPayMedia,
                                 int userPaidReputation,String userRequestsAvailable,String userRequestsSent) {

        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        // fcmMessageId is stored as serverChatId.
        values.put("serverChatId", fcmMessageId);
        values.put("chatAccountId", accountId);
        values.put("chatType", chatType);
        values.put("chatProfileType", chatProfile);
        values.put("chatVerified", verified);
        values.put("chatName", username);
        values.put("chatAge", age);
        values.put("chatShowAge", showAge);
        values.put("chatGender", gender);
        values.put("chatBodyType", body);
        values.put("chatBodyHeight", height);
        values.put("chatRelationShip", relationship);
        values.put("chatWork", work);
        values.put("chatPersonality", personality);
        values.put("chatCountry", country);
        values.put("chatIconSmall", iconStandard);
        values.put("chatIconBlur", iconBlur);
        values.put("chatIconMedium", iconMin);
        values.put("chatIconLarge", iconMax);
        values.put("chatIconNSFW", iconNSFW);
        // iconSFW fills chatIconIsNSFW, and likewise for the Extra1 to Extra3 flags. iconMin goes
        // to Medium and iconMax goes to Large.
        values.put("chatIconIsNSFW", iconSFW);
        values.put("chatIconExtra1Medium", iconStandardMedia);
        values.put("chatIconExtra1", iconMedia);
        values.put("chatIconExtra1NSFW", iconPrivacy);
        values.put("chatIconExtra1IsNSFW", iconSFWMedia);
        values.put("chatIconExtra2Medium", iconStandardMedia2);
        values.put("chatIconExtra2", iconMedia2);
        values.put("chatIconExtra2NSFW", iconPrivacy2);
        values.put("chatIconExtra2IsNSFW", iconSFW2);
        values.put("chatIconExtra3Medium", iconStandardMedia3);
        values.put("chatIconExtra3", iconMedia3);
        values.put("chatIconExtra3NSFW", iconPrivacy3);
        values.put("chatIconExtra3IsNSFW", iconSFW3);
        values.put("chatPrivacy", chatPrivacy);
        values.put("chatDescription", chatDescription);
        values.put("lastMessage", lastMessageText);
        values.put("lastMessageTime", lastMessageTime);
        values.put("lastMessageType", lastMessageType);
        values.put("lastMessageStatus", lastMessageStatus);
        values.put("unreadMessages", unreadMessages);
        values.put("selfDestructTimer", timerCounter);
        values.put("notificationsMuted", muted);
        values.put("receiveChats", receiveChats);
        values.put("receiveDares", receiveDares);
        values.put("superLike", superLike);
        values.put("superLikeCount", superLikeCount);
        values.put("chatPinned", pinned);
        // messageUpdateDate is always the local time of this write, not lastMessageTime.
        values.put("messageUpdateDate", AndroidUtilities.getCurrentTime());
        // status is stored as newChatAdded.
        values.put("newChatAdded", status);
        values.put("chatGenderPreference", likePreference);
        values.put("chatPersonalitiesPreference", likePersonalities);
        values.put("chatSexualOrientation", likeOrientation);
        values.put("chatTimeLastActive", likeLastActive);
        values.put("chatPreferenceMinimumAge", likeAgeMin);
        values.put("chatPreferenceMaximumAge", likeAgeMax);
        values.put("chatDailyChatLimits", likeChatLimits);
        values.put("chatDailyChats", likeChatDaily);
        values.put("chatDailyTordsLimit", likeTordLimits);
        values.put("chatDailyTords", likeTordDaily);
        // likeCountry fills chatShowCountry, not a preference column.
        values.put("chatShowCountry", likeCountry);
        values.put("chatTordReputation", tordReputation);
        values.put("chatTordActivityStatus", tordActivityStatus);
        values.put("userPaidChatDuration", userPayDuration);
        values.put("userPaidChat", userPayChat);
        values.put("userPaidTord", userPayTord);
        values.put("userPaidMedia", userPayMedia);
        values.put("userPaidReputation", userPaidReputation);
        values.put("userChatLimits", userRequestsAvailable);
        values.put("userChatLikes", userRequestsSent);

        db.replace("chatContract", null, values);

    }

    /**
     * userDate holds an expiry, not the time of declining. 1000L keeps the arithmetic in long: 72
     * h = 259,200,000 ms added to the current time.
     */
    public void insertDeclineChatsObject(int accountId) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("userAccountId", accountId);
        // declined until 72 hours from now
        values.put("userDate", AndroidUtilities.getCurrentTime() + 1000L * 60 * 60 * 72);
        db.replace("declinedChatsContract", null, values);
    }

    public void insertDeleteUser(int accountId) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("userAccountId", accountId);
        db.replace("DeleteUserContract", null, values);
    }

    public void insertFavoritedByYou(int accountId) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("userAccountId", accountId);
        db.replace("FavoriteByYouContract", null, values);
    }

    public void insertFavoriteUser(int accountId) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("userAccountId", accountId);
        db.replace("FavoriteUserContract", null, values);
    }

    /**
     * One row per account and type, replaced on a key clash. Any other columns of a replaced row
     * reset to their defaults.
     */
    public void insertFreeAction(int accountId, int type) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("userAccountId", accountId);
        values.put("userType", type);
        db.replace("freeActionContract", null, values);
    }


    /**
     * Each GooglePlayContract overload fills a different subset of columns, and unset columns keep
     * their defaults. Readers tell the purchase kinds apart by which columns are non-null. If
     * orderId is unique in the schema, a repeated order makes insert return -1 and the row is
     * silently not written.
     */
    public void insertGooglePlayPayment(String orderId, String purchaseToken, String purchaseSku,
                                        int paymentGameId, String payPrice, int recipientId, int payAmount) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("orderId", orderId);
        values.put("purchaseToken", purchaseToken);
        values.put("purchaseSku", purchaseSku);
        values.put("paymentGameId", paymentGameId);
        values.put("payPrice", payPrice);
        values.put("recipientAccountId", recipientId);
        values.put("payAmount", payAmount);
        // The expiry is now plus 432,000,000. In the milliseconds that the 72-hour offset in
        // insertDeclineChatsObject assumes, that is 432,000,000 / 86,400,000 = 5 days. The same
        // offset is repeated in every payment overload.
        values.put("paymentExpireTime", AndroidUtilities.getCurrentTime()+432000000);
        db.insert("GooglePlayContract", null, values);
    }

    public void insertGooglePlayPayment(String orderId, String purchaseToken, String purchaseSku,
                                        String payPrice,int purchaseCoins, int payAmount) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("orderId", orderId);
        values.put("purchaseToken", purchaseToken);
        values.put("purchaseSku", purchaseSku);
        values.put("payPrice", payPrice);
        values.put("payAmount", payAmount);
        values.put("purchaseCoins", purchaseCoins);
        values.put("paymentExpireTime", AndroidUtilities.getCurrentTime()+432000000);
        db.insert("GooglePlayContract", null, values);
    }

    public void insertGooglePlayPayment(String orderId, String purchaseToken, String purchaseSku,
                                        String payPrice, int payAmount, int subEndTime,int subMonths) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("orderId", orderId);
        values.put("purchaseSku", purchaseSku);
        values.put("purchaseToken", purchaseToken);
        values.put("payPrice", payPrice);
        values.put("payAmount", payAmount);
        // subEndTime and subMonths are stored as given, and the expiry is still the fixed 5-day
        // offset, not the subscription end.
        values.put("subscriptionEndTime", subEndTime);
        values.put("subscriptionMonths", subMonths);
        values.put("paymentExpireTime", AndroidUtilities.getCurrentTime()+432000000);
        db.insert("GooglePlayContract", null, values);
    }

    public void insertGooglePlayPayment(String orderId, String purchaseToken, String purchaseSku,
                                        String payPrice, String accessToken, int recipientId,
                                        int payAmount) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("orderId", orderId);
        values.put("purchaseToken", purchaseToken);
        values.put("purchaseSku", purchaseSku);
        values.put("payPrice", payPrice);
        // The accessToken parameter is stored in the messageStatusId column.
        values.put("messageStatusId", accessToken);
        values.put("recipientAccountId", recipientId);
        values.put("payAmount", payAmount);
        values.put("paymentExpireTime", AndroidUtilities.getCurrentTime()+432000000);
        db.insert("GooglePlayContract", null, values);
    }

    public void insertGooglePlayPayment(String orderId, String purchaseToken, String purchaseSku,
                                        String purchaseOrderPrice, String accessToken, int recipientId,
                                        int payAmount, int reactionPlaced) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("orderId", orderId);
        values.put("purchaseToken", purchaseToken);
        values.put("purchaseSku", purchaseSku);
        values.put("payPrice", purchaseOrderPrice);
        values.put("messageStatusId", accessToken);
        values.put("recipientAccountId", recipientId);
        // reactionPlaced is set only by this overload.
        values.put("reactionPlaced", reactionPlaced);
        values.put("payAmount", payAmount);
        values.put("paymentExpireTime", AndroidUtilities.getCurrentTime()+432000000);

        db.insert("GooglePlayContract", null, values);
    }

    /**
     * Paid media purchase. file and thumbFileName go to downloadUrl and downloadUrlThumb, and
     * timerCounter goes to selfDestructTimer. messageId is an int here, unlike the String reply id
     * used for messages.
     */
    public void insertGooglePlayPayment(String orderId, String purchaseToken, String purchaseSku, String purchaseOrderPrice,
                                        String accessToken, String file, String thumbFileName, int fileType,
                                        int timerCounter, int recipientId, int messageId, int payAmount) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("orderId", orderId);
        values.put("purchaseToken", purchaseToken);
        values.put("purchaseSku", purchaseSku);
        values.put("payPrice", purchaseOrderPrice);
        values.put("messageStatusId", accessToken);
        values.put("downloadUrl", file);
        values.put("downloadUrlThumb", thumbFileName);
        values.put("downloadUrlType", fileType);
        values.put("selfDestructTimer", timerCounter);
        values.put("recipientAccountId", recipientId);
        values.put("messageId", messageId);
        values.put("payAmount", payAmount);
        values.put("paymentExpireTime", AndroidUtilities.getCurrentTime()+432000000);

        db.insert("GooglePlayContract", null, values);
    }

}
