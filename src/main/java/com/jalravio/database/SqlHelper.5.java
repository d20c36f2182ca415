package com.jalravio.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.jalravio.utils.AndroidUtilities;

public class SqlHelper extends SQLiteOpenHelper {

    /**
     * This is the short chat-payment overload: only purchase data, the recipient and the paid
     * duration are written. The chat profile columns filled by the long overload are left at their
     * table defaults. Any getWritableDatabase() call in this class may run onCreate or onUpgrade
     * on first use. It throws SQLiteException when the database cannot be opened for writing.
     */
    public void insertGooglePlayPaymentChat(String orderId, String purchaseToken, String purchaseSku, String payPrice,
                                            int payAmount, int recipientAccountId, int userPaidChatDuration, int selfStarted) {


        // Gets the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();

        values.put("orderId", orderId);
        values.put("purchaseToken", purchaseToken);
        values.put("purchaseSku", purchaseSku);
        values.put("payPrice", payPrice);
        values.put("payAmount", payAmount);
        values.put("userPaidChatDuration", userPaidChatDuration);
        // The offset is computed in int arithmetic before it is added. Here 1000*60*60*24*5 =
        // 432,000,000, which is under the int limit of 2,147,483,647. A window longer than about
        // 24.8 days would wrap to a negative number.
        values.put("paymentExpireTime", AndroidUtilities.getCurrentTime() + 1000 * 60 * 60 * 24 * 5);//time limit 5 days
        values.put("recipientAccountId", recipientAccountId);
        // Every GooglePlayContract write in this class stores paymentType 1, whatever the purchase
        // kind.
        values.put("paymentType", 1);
        // This reads AndroidUtilities.getCurrentTime() again, separately from paymentExpireTime.
        // The two deadlines may rest on base times a tick apart. The offset is 1000*60*30 =
        // 1,800,000, well within int range.
        values.put("chatPaymentTimeOut", AndroidUtilities.getCurrentTime() + 1000 * 60 * 30);//time-out 30 minutes
        values.put("selfStarted", selfStarted);
        // insert() reports a constraint failure by returning -1 instead of throwing. The result is
        // dropped here, so the caller cannot tell whether the row was stored.
        db.insert("GooglePlayContract", null, values);

    }

    /**
     * This overload writes the same purchase fields as the short one plus the full chat profile,
     * in one row.
     */
    public void insertGooglePlayPaymentChat(String orderId, String purchaseToken, String purchaseSku, String payPrice,
                                            int payAmount, int recipientAccountId, int chatProfileType, String chatName,
                                            int chatAge, int chatShowAge, int chatGender, int chatBodyType, int chatBodyHeight, int chatRelationShip,
                                            String chatWork, int chatPersonality, String chatCountry, String chatIconSmall, String chatIconSmallBlur,
                                            String chatIconMedium, String chatIconLarge, String chatIconNSFW, int chatIconIsNSFW,
                                            String chatIconExtra1Medium, String chatIconExtra1, String chatIconExtra1NSFW, int chatIconExtra1IsNSFW,
                                            String chatIconExtra2Medium, String chatIconExtra2, String chatIconExtra2NSFW, int chatIconExtra2IsNSFW,
                                            String chatIconExtra3Medium, String chatIconExtra3, String chatIconExtra3NSFW, int chatIconExtra3IsNSFW,
                                            int receiveChats, int receiveTords, int isVerified, String preferenceGender, String preferencePersonalities,
                                            int chatSexualOrientation, int chatTimeLastActive, int preferenceMinimumAge, int preferenceMaximumAge,
                                            int dailyChatLimit, int dailyChats, int dailyTordLimit, int dailyTord, int showCountry, int tordReputation,
                                            int tordActivityStatus, String userChatLimits, String userChatLikes, int userPaidChatDuration,
                                            float userPaidChat, float userPaidTord, float userPaidMedia, int userPaidReputation, int selfStarted) {


        // Gets the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();

        values.put("orderId", orderId);
        values.put("purchaseToken", purchaseToken);
        values.put("purchaseSku", purchaseSku);
        values.put("payPrice", payPrice);
        values.put("payAmount", payAmount);
        values.put("paymentExpireTime", AndroidUtilities.getCurrentTime() + 1000 * 60 * 60 * 24 * 5);//time limit 5 days
        values.put("recipientAccountId", recipientAccountId);
        values.put("chatProfileType", chatProfileType);
        values.put("chatName", chatName);
        values.put("chatAge", chatAge);
        values.put("chatShowAge", chatShowAge);
        values.put("chatGender", chatGender);
        values.put("chatBodyType", chatBodyType);
        values.put("chatBodyHeight", chatBodyHeight);
        values.put("chatRelationShip", chatRelationShip);
        values.put("chatWork", chatWork);
        values.put("chatPersonality", chatPersonality);
        values.put("chatCountry", chatCountry);
        values.put("chatIconSmall", chatIconSmall);
        values.put("chatIconSmallBlur", chatIconSmallBlur);
        values.put("chatIconMedium", chatIconMedium);
        values.put("chatIconLarge", chatIconLarge);
        values.put("chatIconNSFW", chatIconNSFW);
        values.put("chatIconIsNSFW", chatIconIsNSFW);
        values.put("chatIconExtra1Medium", chatIconExtra1Medium);
        values.put("chatIconExtra1", chatIconExtra1);
        values.put("chatIconExtra1NSFW", chatIconExtra1NSFW);
        values.put("chatIconExtra1IsNSFW", chatIconExtra1IsNSFW);
        values.put("chatIconExtra2Medium", chatIconExtra2Medium);
        values.put("chatIconExtra2", chatIconExtra2);
        values.put("chatIconExtra2NSFW", chatIconExtra2NSFW);
        values.put("chatIconExtra2IsNSFW", chatIconExtra2IsNSFW);
        values.put("chatIconExtra3Medium", chatIconExtra3Medium);
        values.put("chatIconExtra3", chatIconExtra3);
        values.put("chatIconExtra3NSFW", chatIconExtra3NSFW);
        values.put("chatIconExtra3IsNSFW", chatIconExtra3IsNSFW);
        values.put("receiveChats", receiveChats);
        values.put("receiveTords", receiveTords);
        values.put("isVerified", isVerified);
        values.put("preferenceGender", preferenceGender);
        values.put("preferencePersonalities", preferencePersonalities);
        values.put("chatSexualOrientation", chatSexualOrientation);
        values.put("chatTimeLastActive", chatTimeLastActive);
        values.put("preferenceMinimumAge", preferenceMinimumAge);
        values.put("preferenceMaximumAge", preferenceMaximumAge);
        values.put("dailyChatLimit", dailyChatLimit);
        values.put("dailyChats", dailyChats);
        values.put("dailyTordLimit", dailyTordLimit);
        values.put("dailyTord", dailyTord);
        values.put("showCountry", showCountry);
        values.put("tordReputation", tordReputation);
        values.put("tordActivityStatus", tordActivityStatus);
        values.put("userChatLimits", userChatLimits);
        values.put("userChatLikes", userChatLikes);
        values.put("userPaidChatDuration", userPaidChatDuration);
        // These three are floats and are stored as REAL. The other paid values in this row are
        // stored as integers.
        values.put("userPaidChat", userPaidChat);
        values.put("userPaidTord", userPaidTord);
        values.put("userPaidMedia", userPaidMedia);
        values.put("userPaidReputation", userPaidReputation);
        values.put("paymentType", 1);
        // This sets chatPaymentTimeOut, the chat deadline; the dare-game inserts set
        // tordPaymentTimeOut instead.
        values.put("chatPaymentTimeOut", AndroidUtilities.getCurrentTime() + 1000 * 60 * 30);//time-out 30 minutes
        values.put("selfStarted", selfStarted);

        db.insert("GooglePlayContract", null, values);

    }

    /**
     * A promotion row gets no recipientAccountId and no selfStarted. Those columns keep their
     * table defaults.
     */
    public void insertGooglePlayPaymentPromotion(String orderId, String purchaseToken, String purchaseSku, String payPrice,
                                                 int payAmount) {


        // Gets the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();

        values.put("orderId", orderId);
        values.put("purchaseToken", purchaseToken);
        values.put("purchaseSku", purchaseSku);
        values.put("payPrice", payPrice);
        values.put("payAmount", payAmount);
        values.put("paymentExpireTime", AndroidUtilities.getCurrentTime() + 1000 * 60 * 60 * 24 * 5);//time limit 5 days
        values.put("paymentType", 1);
        // This writes tordPaymentTimeOut, not chatPaymentTimeOut, on the promotion row.
        values.put("tordPaymentTimeOut", AndroidUtilities.getCurrentTime() + 1000 * 60 * 30);//time-out 30 minutes

        db.insert("GooglePlayContract", null, values);

    }

    /**
     * The game is referenced by paymentGameId only. The settings columns written by the longer
     * overload stay at their defaults.
     */
    public void insertGooglePlayPaymentTord(String orderId, String purchaseToken, String purchaseSku, String payPrice,
                                            int payAmount, int recipientAccountId, int paymentGameId, int selfStarted) {


        // Gets the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();

        values.put("orderId", orderId);
        values.put("purchaseToken", purchaseToken);
        values.put("purchaseSku", purchaseSku);
        values.put("payPrice", payPrice);
        values.put("payAmount", payAmount);
        values.put("paymentExpireTime", AndroidUtilities.getCurrentTime() + 1000 * 60 * 60 * 24 * 5);//time limit 5 days
        values.put("recipientAccountId", recipientAccountId);
        values.put("paymentType", 1);
        values.put("tordPaymentTimeOut", AndroidUtilities.getCurrentTime() + 1000 * 60 * 30);//time-out 30 minutes
        values.put("paymentGameId", paymentGameId);
        values.put("selfStarted", selfStarted);

        db.insert("GooglePlayContract", null, values);

    }

    /**
     * The signature order (privacy, mode, play style, content, lives, skipping, time limit)
     * differs from the put order below. All of these are ints, so a positional mix-up still
     * compiles.
     */
    public void insertGooglePlayPaymentTord(String orderId, String purchaseToken, String purchaseSku, String payPrice,
                                            int payAmount, int recipientAccountId, int tordGamePrivacy, int tordGameMode,
                                            int tordGamePlayStyle, int tordGameContent, int tordGameLives, int tordGameSkipping,
                                            int tordGameTimeLimit, int selfStarted) {


        // Gets the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();

        values.put("orderId", orderId);
        values.put("purchaseToken", purchaseToken);
        values.put("purchaseSku", purchaseSku);
        values.put("payPrice", payPrice);
        values.put("payAmount", payAmount);
        values.put("paymentExpireTime", AndroidUtilities.getCurrentTime() + 1000 * 60 * 60 * 24 * 5);//time limit 5 days
        values.put("recipientAccountId", recipientAccountId);
        values.put("paymentType", 1);
        values.put("tordPaymentTimeOut", AndroidUtilities.getCurrentTime() + 1000 * 60 * 30);//time-out 30 minutes
        values.put("tordGameLives", tordGameLives);
        values.put("tordGameSkipping", tordGameSkipping);
        values.put("tordGameTimeLimit", tordGameTimeLimit);
        values.put("tordGamePrivacy", tordGamePrivacy);
        values.put("tordGameContent", tordGameContent);
        values.put("tordGameMode", tordGameMode);
        values.put("tordGamePlayStyle", tordGamePlayStyle);
        values.put("selfStarted", selfStarted);
        db.insert("GooglePlayContract", null, values);

    }


    /**
     * The row is always appended with insert(), so repeated calls with the same title or sound add
     * more rows.
     */
    public void insertNotificationSoundObject(String title, int sound, int selected) {


        // Gets the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();

        values.put("title", title);
        values.put("selected", selected);
        values.put("sound", sound);
        // This is stamped from System.currentTimeMillis(), the device wall clock in milliseconds,
        // not from AndroidUtilities.getCurrentTime() as the payment and game rows are.
        values.put("date", System.currentTimeMillis());

        db.insert("notificationSoundContract", null, values);

    }

    public void insertPendingChatsObject(int userAccountId, int userStatus) {


        // Gets the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("userAccountId", userAccountId);
        values.put("userStatus", userStatus);
        // replace() runs SQLite INSERT OR REPLACE. If userAccountId hits a unique or primary key,
        // the old row is deleted and this one is inserted. Columns not set here, such as userDate
        // in this overload, then fall back to their defaults instead of keeping the earlier value.
        db.replace("pendingChatsContract", null, values);

    }

    /**
     * This is the same as the two-argument overload but also writes userDate. Under replace() it
     * overwrites the date on a key clash.
     */
    public void insertPendingChatsObject(int userAccountId, int userStatus, long userDate) {


        // Gets the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("userAccountId", userAccountId);
        values.put("userStatus", userStatus);
        values.put("userDate", userDate);
        db.replace("pendingChatsContract", null, values);

    }

    /**
     * messageTime is a long while messageTimeExpired is an int. Values past 2,147,483,647 cannot
     * be passed as messageTimeExpired.
     */
    public void insertPushMessageObject(int chatAccountId, String message, int messageType, int messageLayoutType,
                                        int messageStatus, String messageStatusId, int accountId, long messageTime,
                                        int messageTimeExpired, String messageDate) {


        // Gets the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();

        values.put("chatAccountId", chatAccountId);
        values.put("message", message);
        values.put("messageType", messageType);
        values.put("messageLayoutType", messageLayoutType);
        values.put("messageStatus", messageStatus);
        values.put("messageStatusId", messageStatusId);
        values.put("accountId", accountId);
        values.put("messageTime", messageTime);
        values.put("messageTimeExpired", messageTimeExpired);
        values.put("messageDate", messageDate);

        // Insert the new row
        db.insert("PushNotificationsContract", null, values);

    }

    /**
     * purchaseType always starts at 0 here; this method never writes any other value.
     */
    public void insertReactionBannerObject(int type, int option, int coins) {


        // Gets the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("option", option);
        values.put("coins", coins);
        values.put("purchaseType", 0);
        // timeUpdated comes from the device clock via System.currentTimeMillis().
        values.put("timeUpdated", System.currentTimeMillis());
        db.insert("reactionBannerObjects", null, values);

    }

    /**
     * insert() is used, so each call adds a new row even for an option and type already present.
     */
    public void insertReactionObject(int option, int type) {


        // Gets the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("option", option);
        values.put("type", type);
        values.put("timeUpdated", System.currentTimeMillis());
        db.insert("reactionObjects", null, values);

    }


    /**
     * If userReportAccountId is a unique key, reporting the same account again leaves one row
     * through replace() rather than failing.
     */
    public void insertReportedContract(int userReportAccountId) {

        // Gets the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("userReportAccountId", userReportAccountId);

        db.replace("ReportedContract", null, values);

    }

    /**
     * With replace(), a repeated userAccountId is absorbed into one row when that column is a
     * unique key, instead of raising a constraint error.
     */
    public void insertSwipeCard(int userAccountId) {


        // Gets the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("userAccountId", userAccountId);

        db.replace("swipeCardsContract", null, values);

    }

    /**
     * This starts a game row with fixed values for tordIsGroup, gameMode, tordAction and
     * gameContent. No other values are chosen by the caller.
     */
    public void insertTordContract(int gameId) {


        // Gets the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("gameId", gameId);
        values.put("tordIsGroup", 2);
        values.put("gameMode", 1);
        values.put("tordAction", 1);
        values.put("gameContent", 1);
        // timeStarted and timeUpdated each call getCurrentTime() separately, so they may differ by
        // a tick.
        values.put("timeStarted", AndroidUtilities.getCurrentTime());
        values.put("timeUpdated", AndroidUtilities.getCurrentTime());

        // Under replace(), a game already stored under this gameId loses all other columns. The
        // fixed values and both timestamps written here become the whole row.
        db.replace("TordContract", null, values);

    }

    /**
     * recipientsTurn is always written as 1 by this overload.
     */
    public void insertTordContract(int gameId, int gameTordHeaderType) {


        // Gets the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("gameId", gameId);
        values.put("gameTordHeaderType", gameTordHeaderType);
        values.put("recipientsTurn", 1);

        // If gameId collides with an existing row's key, replace() deletes that whole row first.
        // Every game and recipient column not put above is reset, not merged, and only
        // gameTordHeaderType and recipientsTurn survive.
        db.replace("TordContract", null, values);

    }

    /**
     * This overload sets no tordIsGroup, tordAction or recipient columns. Under replace() those
     * columns go back to defaults for an existing gameId.
     */
    public void insertTordContract(int gameId, int acctId, int recipientsTurn, long timeInvited,
                                   long timeStarted, long timeUpdated, int gameMode, int gamePlayStyle, int gameContent,
                                   int gameLives, int gameSkipping, int gameTimeLimit, String gameTordCreateLink, long gameTordCreateLinkExpiryTime, int gameTordStarted) {
        // Gets the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("gameId", gameId);
        values.put("acctId", acctId);
        values.put("recipientsTurn", recipientsTurn);
        values.put("timeInvited", timeInvited);
        values.put("timeStarted", timeStarted);
        values.put("timeUpdated", timeUpdated);
        values.put("gameMode", gameMode);
        values.put("gamePlayStyle", gamePlayStyle);
        values.put("gameContent", gameContent);
        values.put("gameLives", gameLives);
        values.put("gameSkipping", gameSkipping);
        values.put("gameTimeLimit", gameTimeLimit);
        values.put("gameTordCreateLink", gameTordCreateLink);
        // The link expiry is a long, stored next to the link so both are replaced together.
        values.put("gameTordCreateLinkExpiryTime", gameTordCreateLinkExpiryTime);
        values.put("gameTordStarted", gameTordStarted);

        db.replace("TordContract", null, values);

    }

    /**
     * Several column names differ from their parameter names. For example,
     * recipientNSFWProfilePicture goes to recipientProfileNSFW, recipientReceiveTords to
     * recipientReceiveDares, age to recipientInfoAge and recipientSexualOrientation to
     * recipientInfoSexuality. Trace a value by its column string, not by the parameter.
     */
    public void insertTordContract(int gameId, int acctId, int recipientAcctId, String recipientUsername,
                                   int recipientProfileType, String recipientProfileSmall, String recipientProfileMedium, String recipientProfileLarge,
                                   String recipientProfilePictureBlurred, String recipientNSFWProfilePicture, int recipientProfileIsNSFW,
                                   String recipientIconExtra1Medium, String recipientProfilePictureExtra1, String recipientProfilePictureExtra1NSFW,
                                   int recipientProfilePictureExtra1IsNSFW, String recipientIconExtra2Medium, String recipientProfilePictureExtra2,
                                   String recipientProfilePictureExtra2NSFW, int recipientProfilePictureExtra2IsNSFW, String recipientProfilePictureExtra3,
                                   String recipientIconExtra3Medium, String recipientProfilePictureExtra3NSFW, int recipientProfilePictureExtra3IsNSFW,
                                   int recipientGender, int recipientPersonality, int recipientSexualOrientation, int recipientBodyType, int recipientBodyHeight, String recipientCountry, int age, int showAge,
                                   int recipientRelationship, int recipientReceiveChats, int recipientReceiveTords, String recipientWork, int recipientVerified,
                                   int recipientsTurn, long timeInvited, long timeStarted, long timeUpdated, long timePingSent, int gameMode, int gamePlayStyle,
                                   int gameContent, int gameLives, int gameSkipping, int gameTimeLimit, String recipientLimits, int gameTordStarted,
                                   String gameTordGenderPreference, String gameTordPersonalitiesPreference, int gameTordTimeLastActive,
                                   int gameTordPreferenceMinimumAge, int gameTordPreferenceMaximumAge, int gameTordDailyChatsLimit,
                                   int gameTordDailyChats, int gameTordDailyTordLimit, int gameTordDailyTord, String recipientLikes,
                                   int gameShowCountry, int gameTordReputation, int gameTordActivityStatus, int userPaidChatDuration,
                                   float userPaidChat, float userPaidTord, float userPaidMedia, int userPaidReputation, int tordPlatformGoal
    ) {
        // Gets the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();


        // The whole game row, including recipient profile and daily limits, is written in one
        // replace(). Any column absent from this list is cleared when gameId matches an existing
        // row.
        values.put("gameId", gameId);
        values.put("acctId", acctId);
        values.put("recipientAcctId", recipientAcctId);
        values.put("recipientUsername", recipientUsername);
        values.put("recipientProfileType", recipientProfileType);
        values.put("recipientProfileSmall", recipientProfileSmall);
        values.put("recipientProfileMedium", recipientProfileMedium);
        values.put("recipientProfileLarge", recipientProfileLarge);
        values.put("recipientProfilePictureBlurred", recipientProfilePictureBlurred);
        values.put("recipientProfileNSFW", recipientNSFWProfilePicture);
        values.put("recipientProfileIsNSFW", recipientProfileIsNSFW);
        values.put("recipientProfilePictureExtra1", recipientProfilePictureExtra1);
        values.put("recipientProfilePictureExtra1Medium", recipientIconExtra1Medium);
        values.put("recipientProfilePictureExtra1NSFW", recipientProfilePictureExtra1NSFW);
        values.put("recipientProfilePictureExtra1IsNSFW", recipientProfilePictureExtra1IsNSFW);
        values.put("recipientProfilePictureExtra2", recipientProfilePictureExtra2);
        values.put("recipientProfilePictureExtra2Medium", recipientIconExtra2Medium);
        values.put("recipientProfilePictureExtra2NSFW", recipientProfilePictureExtra2NSFW);
        values.put("recipientProfilePictureExtra2IsNSFW", recipientProfilePictureExtra2IsNSFW);
        values.put("recipientProfilePictureExtra3", recipientProfilePictureExtra3);
        values.put("recipientProfilePictureExtra3Medium", recipientIconExtra3Medium);
        values.put("recipientProfilePictureExtra3NSFW", recipientProfilePictureExtra3NSFW);
        values.put("recipientProfilePictureExtra3IsNSFW", recipientProfilePictureExtra3IsNSFW);
        values.put("recipientInfoGender", recipientGender);
        values.put("recipientInfoPersonality", recipientPersonality);
        values.put("recipientInfoSexuality", recipientSexualOrientation);
        values.put("recipientInfoBodyType", recipientBodyType);
        values.put("recipientInfoBodyHeight", recipientBodyHeight);
        values.put("recipientInfoCountry", recipientCountry);
        values.put("recipientInfoAge", age);
        values.put("recipientInfoShowAge", showAge);
        values.put("recipientInfoRelationship", recipientRelationship);
        values.put("recipientReceiveChats", recipientReceiveChats);
        values.put("recipientReceiveDares", recipientReceiveTords);
        values.put("recipientInfoWork", recipientWork);
        values.put("recipientVerified", recipientVerified);
        values.put("recipientsTurn", recipientsTurn);
        values.put("timeInvited", timeInvited);
        values.put("timeStarted", timeStarted);
        values.put("timeUpdated", timeUpdated);
        values.put("timePingSent", timePingSent);
        values.put("gameMode", gameMode);
        values.put("gamePlayStyle", gamePlayStyle);
        values.put("gameContent", gameContent);
        values.put("gameLives", gameLives);
        values.put("gameSkipping", gameSkipping);
        values.put("gameTimeLimit", gameTimeLimit);
        values.put("recipientLimits", recipientLimits);
        values.put("gameTordStarted", gameTordStarted);
        values.put("gameTordGenderPreference", gameTordGenderPreference);
        values.put("gameTordPersonalitiesPreference", gameTordPersonalitiesPreference);
        values.put("gameTordTimeLastActive", gameTordTimeLastActive);
        values.put("gameTordPreferenceMinimumAge", gameTordPreferenceMinimumAge);
        values.put("gameTordPreferenceMaximumAge", gameTordPreferenceMaximumAge);
        values.put("gameTordDailyChatsLimit", gameTordDailyChatsLimit);
        values.put("gameTordDailyChats", gameTordDailyChats);
        values.put("gameTordDailyTordLimit", gameTordDailyTordLimit);
        values.put("gameTordDailyTord", gameTordDailyTord);
        values.put("recipientLikes", recipientLikes);
        values.put("gameShowCountry", gameShowCountry);
        values.put("gameTordReputation", gameTordReputation);
        values.put("gameTordActivityStatus", gameTordActivityStatus);
        // These paid fields mirror the ones stored with a chat payment. Here they are written into
        // TordContract against the game.
        values.put("userPaidChatDuration", userPaidChatDuration);
        values.put("userPaidChat", userPaidChat);
        values.put("userPaidTord", userPaidTord);
        values.put("userPaidMedia", userPaidMedia);
        values.put("userPaidReputation", userPaidReputation);
        values.put("tordPlatformGoal", tordPlatformGoal);
        db.replace("TordContract", null, values);

    }

}
