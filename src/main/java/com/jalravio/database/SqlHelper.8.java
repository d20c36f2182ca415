package com.jalravio.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.jalravio.utils.AndroidUtilities;

/**
 * Handles and improves database interactions
 */
public class SqlHelper extends SQLiteOpenHelper {

    /**
     * Every TordContract setter in this class matches the acctId argument against the gameId
     * column, so callers must pass the row's gameId. An account id that is not a gameId changes
     * nothing. db.update only changes existing rows and its affected-row count is dropped. A
     * missing row is a silent no-op, and every row sharing the id is changed.
     */
    public void updateAcctIdCompletedTurns(int acctId, int completedTurns){
        // getWritableDatabase opens the database on first use, running onCreate or onUpgrade if
        // needed, and throws SQLiteException if it cannot be opened. The helper keeps the handle
        // open, so it is not closed here. Each setter is one UPDATE run on the calling thread. Two
        // setters called one after another are not atomic together, and a reader can see the first
        // change without the second.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("acctIdCompletedTurns", completedTurns);
        db.update("TordContract",
                cv,
                "gameId= ?", new String[] {String.valueOf(acctId)});
    }

    public void updateAcctIdLivesLeft(int acctId, int livesLeft){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("acctIdLivesLeft", livesLeft);
        db.update("TordContract",
                cv,
                "gameId= ?", new String[] {String.valueOf(acctId)});
    }

    public void updateAddNewArchivedSessionViewed(int acctId, int newArchivedSessionViewed){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("tordAddArchivedSessionViewed", newArchivedSessionViewed);
        db.update("TordContract",
                cv,
                "gameId= ?", new String[] {String.valueOf(acctId)});
    }

    public void updateAddNewChatViewed(int acctId, int newChatViewed){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("newChatViewed", newChatViewed);
        // chatContract rows are matched on chatAccountId, unlike the TordContract setters, which
        // match gameId.
        db.update("chatContract",
                cv,
                "chatAccountId= ?", new String[] {String.valueOf(acctId)});
    }

    public void updateAddNewEndedGame(int acctId, int newEndedGame){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("gameTordAddEndedGame", newEndedGame);
        db.update("TordContract",
                cv,
                "gameId= ?", new String[] {String.valueOf(acctId)});
    }

    public void updateAddNewEndedGameViewed(int acctId, int newEndedGameViewed){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("gameTordAddEndedGameViewed", newEndedGameViewed);
        db.update("TordContract",
                cv,
                "gameId= ?", new String[] {String.valueOf(acctId)});
    }

    public void updateAddNewPaidGameViewed(int acctId, int newPaidSessionViewed){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("tordAddPaidGameViewed", newPaidSessionViewed);
        db.update("TordContract",
                cv,
                "gameId= ?", new String[] {String.valueOf(acctId)});
    }

    public void updateAddNewTordGame(int acctId, int newTordGame){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("gameTordAddNewGame", newTordGame);
        db.update("TordContract",
                cv,
                "gameId= ?", new String[] {String.valueOf(acctId)});
    }

    public void updateAddNewTordGameViewed(int acctId, int newTordGameViewed){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("gameTordAddNewGameViewed", newTordGameViewed);
        db.update("TordContract",
                cv,
                "gameId= ?", new String[] {String.valueOf(acctId)});
    }

    public void updateAddPublicTordGameViewed(int acctId, int newPublicTordGameViewed){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("gameTordPublicGameViewed", newPublicTordGameViewed);
        db.update("TordContract",
                cv,
                "gameId= ?", new String[] {String.valueOf(acctId)});
    }

    /**
     * Passing null stores SQL NULL in the column rather than leaving the old URL in place. The
     * same applies to the other two URL slots below.
     */
    public void updateAddPublicTordSmallProfileUrl1(int acctId, String newPublicTordSmallProfileUrl1){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("gameTordPublicSmallProfileUrl1", newPublicTordSmallProfileUrl1);
        db.update("TordContract",
                cv,
                "gameId= ?", new String[] {String.valueOf(acctId)});
    }
    public void updateAddPublicTordSmallProfileUrl2(int acctId, String newPublicTordSmallProfileUrl2){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("gameTordPublicSmallProfileUrl2", newPublicTordSmallProfileUrl2);
        db.update("TordContract",
                cv,
                "gameId= ?", new String[] {String.valueOf(acctId)});
    }
    public void updateAddPublicTordSmallProfileUrl3(int acctId, String newPublicTordSmallProfileUrl3){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("gameTordPublicSmallProfileUrl3", newPublicTordSmallProfileUrl3);
        db.update("TordContract",
                cv,
                "gameId= ?", new String[] {String.valueOf(acctId)});
    }

    /**
     * Passing null clears the stored caption to SQL NULL. The same holds for every String setter
     * in this class.
     */
    public void updateAnswerDareMediaCaption(int acctId, String gameAnswerDareMediaCaption){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("gameAnswerDareMediaCaption", gameAnswerDareMediaCaption);
        db.update("TordContract",
                cv,
                "gameId= ?", new String[] {String.valueOf(acctId)});
    }

    /**
     * This replaces the stored count rather than incrementing it. Two callers that each read the
     * count, add one and write back can both store the same number.
     */
    public void updateAnswerDareMediaDownloadRetries(int acctId, int gameAnswerDareMediaDownloadRetries){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("gameAnswerDareMediaDownloadRetries", gameAnswerDareMediaDownloadRetries);
        db.update("TordContract",
                cv,
                "gameId= ?", new String[] {String.valueOf(acctId)});
    }

    /**
     * The status is stored as any int, and nothing here limits it to known states.
     */
    public void updateAnswerDareMediaDownloadStatus(int acctId, int gameAnswerDareMediaDownloadStatus){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("gameAnswerDareMediaDownloadStatus", gameAnswerDareMediaDownloadStatus);
        db.update("TordContract",
                cv,
                "gameId= ?", new String[] {String.valueOf(acctId)});
    }

    public void updateAnswerDareMediaFileName(int acctId, String gameAnswerDareMediaFileName){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("gameAnswerDareMediaFileName", gameAnswerDareMediaFileName);
        db.update("TordContract",
                cv,
                "gameId= ?", new String[] {String.valueOf(acctId)});
    }

    /**
     * Any int is stored, and nothing here limits the flag to 0 or 1. The same holds for IsMuted,
     * IsVideo and Rewinded below.
     */
    public void updateAnswerDareMediaIsCamera(int acctId, int gameAnswerDareMediaIsCamera){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("gameAnswerDareMediaIsCamera", gameAnswerDareMediaIsCamera);
        db.update("TordContract",
                cv,
                "gameId= ?", new String[] {String.valueOf(acctId)});
    }

    public void updateAnswerDareMediaIsMuted(int acctId, int gameAnswerDareMediaIsMuted){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("gameAnswerDareMediaIsMuted", gameAnswerDareMediaIsMuted);
        db.update("TordContract",
                cv,
                "gameId= ?", new String[] {String.valueOf(acctId)});
    }
    public void updateAnswerDareMediaIsVideo(int acctId, int gameAnswerDareMediaIsVideo){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("gameAnswerDareMediaIsVideo", gameAnswerDareMediaIsVideo);
        db.update("TordContract",
                cv,
                "gameId= ?", new String[] {String.valueOf(acctId)});
    }

    public void updateAnswerDareMediaOrientation(int acctId, int gameAnswerDareMediaOrientation){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("gameAnswerDareMediaOrientation", gameAnswerDareMediaOrientation);
        db.update("TordContract",
                cv,
                "gameId= ?", new String[] {String.valueOf(acctId)});
    }

    public void updateAnswerDareMediaRewinded(int acctId, int gameAnswerDareMediaRewinded){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("gameAnswerDareMediaRewinded", gameAnswerDareMediaRewinded);
        db.update("TordContract",
                cv,
                "gameId= ?", new String[] {String.valueOf(acctId)});
    }

    public void updateAnswerDareMediaUrl(int acctId, String gameAnswerDareMediaUrl){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("gameAnswerDareMediaUrl", gameAnswerDareMediaUrl);
        db.update("TordContract",
                cv,
                "gameId= ?", new String[] {String.valueOf(acctId)});
    }

    public void updateAnswerDareMediaVideoDuration(int acctId, int gameAnswerDareMediaVideoDuration){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("gameAnswerDareMediaVideoDuration", gameAnswerDareMediaVideoDuration);
        db.update("TordContract",
                cv,
                "gameId= ?", new String[] {String.valueOf(acctId)});
    }

    /**
     * This replaces the thumbnail retry count and is separate from the media retry count above.
     * Each must be set through its own setter.
     */
    public void updateAnswerDareVideoThumbDownloadRetries(int acctId, int gameAnswerDareVideoThumbDownloadRetries){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("gameAnswerDareVideoThumbDownloadRetries", gameAnswerDareVideoThumbDownloadRetries);
        db.update("TordContract",
                cv,
                "gameId= ?", new String[] {String.valueOf(acctId)});
    }

    public void updateAnswerDareVideoThumbDownloadStatus(int acctId, int gameAnswerDareVideoThumbDownloadStatus){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("gameAnswerDareVideoThumbDownloadStatus", gameAnswerDareVideoThumbDownloadStatus);
        db.update("TordContract",
                cv,
                "gameId= ?", new String[] {String.valueOf(acctId)});
    }

    public void updateAnswerDareVideoThumbFileName(int acctId, String gameAnswerDareVideoThumbFileName){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("gameAnswerDareVideoThumbFileName", gameAnswerDareVideoThumbFileName);
        db.update("TordContract",
                cv,
                "gameId= ?", new String[] {String.valueOf(acctId)});
    }

    public void updateAnswerDareVideoThumbUrl(int acctId, String gameAnswerDareVideoThumbUrl){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("gameAnswerDareVideoThumbUrl", gameAnswerDareVideoThumbUrl);
        db.update("TordContract",
                cv,
                "gameId= ?", new String[] {String.valueOf(acctId)});
    }

    public void updateAnswerTruthText(int acctId, String gameAnswerTruthText){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("gameAnswerTruthText", gameAnswerTruthText);
        db.update("TordContract",
                cv,
                "gameId= ?", new String[] {String.valueOf(acctId)});
    }

    public void updateAskDareText(int acctId, String gameAskDareText){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("gameAskDareText", gameAskDareText);
        db.update("TordContract",
                cv,
                "gameId= ?", new String[] {String.valueOf(acctId)});
    }

    public void updateAskTruthText(int acctId, String gameAskTruthText){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("gameAskTruthText", gameAskTruthText);
        db.update("TordContract",
                cv,
                "gameId= ?", new String[] {String.valueOf(acctId)});
    }

    /**
     * Any int is stored, and nothing here limits the flag to 0 or 1.
     */
    public void updateChatFree(int acctId, int userChatFree){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("userChatFree", userChatFree);
        db.update("chatContract",
                cv,
                "chatAccountId= ?", new String[] {String.valueOf(acctId)});
    }

    public void updateChatFreeSession(int acctId, int userChatIsFreeSession){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("userChatIsFreeSession", userChatIsFreeSession);
        db.update("chatContract",
                cv,
                "chatAccountId= ?", new String[] {String.valueOf(acctId)});
    }

    public void updateChatHeaderType(int acctId, int chatHeaderType){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("chatHeaderType", chatHeaderType);
        db.update("chatContract",
                cv,
                "chatAccountId= ?", new String[] {String.valueOf(acctId)});
    }

    public void updateChatIconBlurredFileName(int acctId, String chatIconBlurFileName){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("chatIconBlurFileName", chatIconBlurFileName);
        db.update("chatContract",
                cv,
                "chatAccountId= ?", new String[] {String.valueOf(acctId)});
    }

    public void updateChatIconFileName(int acctId, String chatIconFileName){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("chatIconFileName", chatIconFileName);
        db.update("chatContract",
                cv,
                "chatAccountId= ?", new String[] {String.valueOf(acctId)});
    }

    public void updateChatInviteNotificationShown(int acctId, int chatInviteNotificationShown){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("chatInviteNotificationShown", chatInviteNotificationShown);
        db.update("chatContract",
                cv,
                "chatAccountId= ?", new String[] {String.valueOf(acctId)});
    }

    /**
     * A long is stored as a 64-bit INTEGER, so values beyond the int range are kept whole.
     */
    public void updateChatLastSeen(int acctId, long messageLastSeen){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("messageLastSeen", messageLastSeen);
        db.update("chatContract",
                cv,
                "chatAccountId= ?", new String[] {String.valueOf(acctId)});
    }

    public void updateChatMediaDescription(int acctId, String userChatMediaDescription){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("userChatMediaDescription", userChatMediaDescription);
        db.update("chatContract",
                cv,
                "chatAccountId= ?", new String[] {String.valueOf(acctId)});
    }

    /**
     * messageStatusId is already a String, so String.valueOf changes only null. A null id becomes
     * the text "null", which matches rows holding that literal text and never rows whose
     * messageStatusId is SQL NULL.
     */
    public void updateChatMessage(String messageStatusId, String message){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("message", message);
        db.update("ChatMessageContract",
                cv,
                "messageStatusId= ?", new String[] {String.valueOf(messageStatusId)});
    }

    /**
     * Matches on messageId. The String overload below matches messageStatusId instead.
     */
    public void updateChatMessageFileName(int messageId, String messageMediaFileName){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("messageMediaFileName", messageMediaFileName);
        db.update("ChatMessageContract",
                cv,
                "messageId= ?", new String[] {String.valueOf(messageId)});
    }

    /**
     * This overload matches on messageStatusId, and the int overload above matches on messageId.
     * The compile-time type of the first argument decides which column is searched, so passing a
     * numeric id as a String targets the wrong column. A null id is matched as the text "null".
     */
    public void updateChatMessageFileName(String messageStatusId, String messageMediaFileName){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("messageMediaFileName", messageMediaFileName);
        db.update("ChatMessageContract",
                cv,
                "messageStatusId= ?", new String[] {String.valueOf(messageStatusId)});
    }

    /**
     * Matches on messageId. The value is stored as given, with no check against a set of known
     * statuses.
     */
    public void updateChatMessagePaymentStatus(int messageId, int messageLockedPaymentStatus){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("messageLockedPaymentStatus", messageLockedPaymentStatus);
        db.update("ChatMessageContract",
                cv,
                "messageId= ?", new String[] {String.valueOf(messageId)});
    }

    /**
     * Matches on messageId. The String overload below matches messageStatusId.
     */
    public void updateChatMessageReactionPlaced(int messageId, int messageMediaReactionPlaced){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("messageMediaReactionPlaced", messageMediaReactionPlaced);
        db.update("ChatMessageContract",
                cv,
                "messageId= ?", new String[] {String.valueOf(messageId)});
    }

    /**
     * Like the String file-name overload, this matches on messageStatusId rather than messageId. A
     * null id turns into the text "null" and never matches a NULL column.
     */
    public void updateChatMessageReactionPlaced(String messageStatusId, int messageMediaReactionPlaced){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("messageMediaReactionPlaced", messageMediaReactionPlaced);
        db.update("ChatMessageContract",
                cv,
                "messageStatusId= ?", new String[] {String.valueOf(messageStatusId)});

    }

    /**
     * Matches on messageId. Passing null stores SQL NULL rather than keeping the old name.
     */
    public void updateChatMessageThumbFileName(int messageId, String messageMediaVideoThumbFileName){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("messageMediaVideoThumbFileName", messageMediaVideoThumbFileName);
        db.update("ChatMessageContract",
                cv,
                "messageId= ?", new String[] {String.valueOf(messageId)});
    }


    /**
     * Updates the chat contract row of the given account with the passed profile values
     * and stamps it with the current time as update date.
     * @param currentAcctId acct id for the user chat to be updated
     */
    public void updateChatObject(int currentAcctId,
                                 String chatName,
                                 int chatProfileType,
                                 String chatIconLarge,
                                 String chatIconSmall,
                                 String chatIconMedium,
                                 String chatIconBlur,
                                 String chatIconNSFW,
                                 int chatIconIsNSFW,
                                 String chatIconExtra1Medium,
                                 String chatIconExtra1,
                                 String chatIconExtra1NSFW,
                                 int chatIconExtra1IsNSFW,
                                 String chatIconExtra2Medium,
                                 String chatIconExtra2,
                                 String chatIconExtra2NSFW,
                                 int chatIconExtra2IsNSFW,
                                 String chatIconExtra3Medium,
                                 String chatIconExtra3,
                                 String chatIconExtra3NSFW,
                                 int chatIconExtra3IsNSFW,
                                 String chatCountry,
                                 String chatWork,
                                 int chatAge,
                                 int chatGender,
                                 int chatBodyType,
                                 int chatBodyHeight,
                                 int chatPersonality,
                                 int chatRelationShip,
                                 int chatVerified,
                                 int chatShowAge,
                                 int receiveChats,
                                 int receiveDares,
                                 String chatGenderPreference,
                                 String chatPersonalitiesPreference,
                                 int chatTimeLastActive,
                                 int chatSexualOrientation,
                                 int chatPreferenceMinimumAge,
                                 int chatPreferenceMaximumAge,
                                 int chatDailyChatLimits,
                                 int chatDailyChats,
                                 int chatDailyTordsLimit,
                                 int chatDailyTords,
                                 int chatShowCountry,
                                 int chatTordReputation,
                                 int chatTordActivityStatus,
                                 int userPaidChatDuration,
                                 float userPaidChat,
                                 float userPaidTord,
                                 float userPaidMedia,
                                 int userPaidReputation,
                                 String userChatLimits,
                                 String userChatLikes,
                                 int userChatPlatformGoal){
        // All listed columns are overwritten in one UPDATE. A null String argument clears the
        // stored value instead of keeping it. Columns not listed here, such as chatPinned,
        // newChatViewed or messageLastSeen, keep their values. If no row has this chatAccountId,
        // nothing is written and no row is created.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("chatName", chatName);
        cv.put("chatProfileType", chatProfileType);
        cv.put("chatIconLarge", chatIconLarge);
        cv.put("chatIconSmall", chatIconSmall);
        cv.put("chatIconMedium", chatIconMedium);
        cv.put("chatIconBlur", chatIconBlur);
        cv.put("chatIconNSFW", chatIconNSFW);
        cv.put("chatIconIsNSFW", chatIconIsNSFW);
        cv.put("chatIconExtra1Medium", chatIconExtra1Medium);
        cv.put("chatIconExtra1", chatIconExtra1);
        cv.put("chatIconExtra1NSFW", chatIconExtra1NSFW);
        cv.put("chatIconExtra1IsNSFW", chatIconExtra1IsNSFW);
        cv.put("chatIconExtra2Medium", chatIconExtra2Medium);
        cv.put("chatIconExtra2", chatIconExtra2);
        cv.put("chatIconExtra2NSFW", chatIconExtra2NSFW);
        cv.put("chatIconExtra2IsNSFW", chatIconExtra2IsNSFW);
        cv.put("chatIconExtra3Medium", chatIconExtra3Medium);
        cv.put("chatIconExtra3", chatIconExtra3);
        cv.put("chatIconExtra3NSFW", chatIconExtra3NSFW);
        cv.put("chatIconExtra3IsNSFW", chatIconExtra3IsNSFW);
        cv.put("chatCountry", chatCountry);
        cv.put("chatWork", chatWork);
        cv.put("chatAge", chatAge);
        cv.put("chatGender", chatGender);
        cv.put("chatBodyType", chatBodyType);
        cv.put("chatBodyHeight", chatBodyHeight);
        cv.put("chatPersonality", chatPersonality);
        cv.put("chatRelationShip", chatRelationShip);
        cv.put("chatVerified", chatVerified);
        cv.put("chatShowAge", chatShowAge);
        cv.put("receiveChats", receiveChats);
        cv.put("receiveDares", receiveDares);
        cv.put("chatGenderPreference", chatGenderPreference);
        cv.put("chatPersonalitiesPreference", chatPersonalitiesPreference);
        cv.put("chatTimeLastActive", chatTimeLastActive);
        cv.put("chatSexualOrientation", chatSexualOrientation);
        // Minimum and maximum age are written as given, and nothing here checks that the minimum
        // is at most the maximum.
        cv.put("chatPreferenceMinimumAge", chatPreferenceMinimumAge);
        cv.put("chatPreferenceMaximumAge", chatPreferenceMaximumAge);
        // Limits and current counts are stored independently, so a count above its limit is
        // accepted.
        cv.put("chatDailyChatLimits", chatDailyChatLimits);
        cv.put("chatDailyChats", chatDailyChats);
        cv.put("chatDailyTordsLimit", chatDailyTordsLimit);
        cv.put("chatDailyTords", chatDailyTords);
        cv.put("chatShowCountry", chatShowCountry);
        cv.put("chatTordReputation", chatTordReputation);
        cv.put("chatTordActivityStatus", chatTordActivityStatus);
        cv.put("userPaidChatDuration", userPaidChatDuration);
        // Floats are widened to double and stored as REAL, so 0.1f reads back as
        // 0.10000000149011612, not 0.1. Read them back as float, or compare with a tolerance.
        cv.put("userPaidChat", userPaidChat);
        cv.put("userPaidTord", userPaidTord);
        cv.put("userPaidMedia", userPaidMedia);
        cv.put("userPaidReputation", userPaidReputation);
        cv.put("userChatLimits", userChatLimits);
        cv.put("userChatLikes", userChatLikes);
        cv.put("userChatPlatformGoal", userChatPlatformGoal);
        // The update date goes in the same statement as the profile values, so it changes only
        // when a matching row exists.
        cv.put("messageUpdateDate", AndroidUtilities.getCurrentTime());


        db.update("chatContract",
                cv,
                "chatAccountId= ?", new String[] {String.valueOf(currentAcctId)});

    }

    /**
     * Any int is stored, and nothing here limits the pin flag to 0 or 1.
     */
    public void updateChatPinned(int acctId, int chatPinned){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("chatPinned", chatPinned);
        db.update("chatContract",
                cv,
                "chatAccountId= ?", new String[] {String.valueOf(acctId)});
    }

    public void updateChatPlatformGoal(int acctId, int userChatPlatformGoal){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("userChatPlatformGoal", userChatPlatformGoal);
        db.update("chatContract",
                cv,
                "chatAccountId= ?", new String[] {String.valueOf(acctId)});
    }

    public void updateChatProfileTypeStatus(int acctId, int userChatProfileTypeStatus){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("userChatProfileTypeStatus", userChatProfileTypeStatus);
        db.update("chatContract",
                cv,
                "chatAccountId= ?", new String[] {String.valueOf(acctId)});
    }
}
