package com.jalravio.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Writes fields of rows that already exist in the TordContract, chatContract,
 * mediaSessionContract, ChatMessageContract and purchaseObjects tables. Every method is an UPDATE
 * and never an INSERT. When no row has the given key, nothing is written, and because the row
 * count from update() is dropped, the caller cannot tell. Every row that shares the key is
 * changed, not only the first. getWritableDatabase() may throw SQLiteException when the database
 * cannot be opened for writing, and that exception goes straight to the caller.
 */
public class SqlHelper extends SQLiteOpenHelper {

    public void updateGroupPlayer9Submitted(int gameId, int value)
    {
        // Once the helper has opened the database, getWritableDatabase() returns the same
        // connection, so repeated calls in this class do not reopen the file.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("tordGroupSubmitPlayer9", value);
        // gameId fills the "?" placeholder as a bound argument and is not joined into the SQL
        // text. It is converted with String.valueOf because selection arguments are strings.
        // SQLite compares that text with the stored gameId according to the column's type
        // affinity.
        db.update("TordContract", values, "gameId= ?", new String[]{String.valueOf(gameId)});
    }
    public void updateGroupSubmitTurn(int gameId, int value)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("tordGroupSubmitTurn", value);
        db.update("TordContract", values, "gameId= ?", new String[]{String.valueOf(gameId)});

    }
    public void updateInviteChoice(int gameId, int choice)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("inviteChoice", choice);
        db.update("TordContract", values, "gameId= ?", new String[] { String.valueOf(gameId) });
    }
    public void updateInviteNotificationId(int gameId, int notificationID)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("inviteNotification", notificationID);
        db.update("TordContract",values,"gameId= ?",new String[] { String.valueOf(gameId) });
    }
    public void updateInviteResponseStatus(int gameId, int status)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("inviteResponseStatus", status);
        db.update("TordContract", values, "gameId= ?", new String[] { String.valueOf(gameId) });
    }
    /**
     * The time is stored as a long exactly as passed. No unit conversion happens here.
     */
    public void updateInviteResponseStatusTime(int gameId, long time)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("inviteResponseStatusTime", time);
        db.update("TordContract", values, "gameId= ?", new String[] { String.valueOf(gameId) });
    }
    /**
     * Two different ids are used here. fromId selects the chatContract row through chatAccountId,
     * and accountId is only stored into lastMessageAccountId. All six last-message columns go out
     * in one UPDATE, so a reader never sees the text of one message paired with the time or status
     * of another.
     */
    public void updateLastMessage(int fromId,String chatMessage, long timeReceived, int type,
                                  int messageStatus,int messageId,int accountId)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("lastMessage",chatMessage);
        values.put("lastMessageTime",timeReceived);
        values.put("lastMessageType",type);
        values.put("lastMessageStatus",messageStatus);
        values.put("lastMessageId",messageId);
        values.put("lastMessageAccountId",accountId);
        db.update("chatContract", values, "chatAccountId= ?", new String[] { String.valueOf(fromId) });

    }
    /**
     * The status and the timeout of a media session are written by separate methods, as two
     * separate statements. A reader between the two calls can see the new status together with the
     * old timeout.
     */
    public void updateMediaSessionStatus(int accountId, int request)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("userRequestStatus",request);
        db.update("mediaSessionContract",values,"userAccountId= ?",new String[]{String.valueOf(accountId)});
    }
    public void updateMediaSessionTimeOut(int accountId, long timeOut)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("userRequestTimeOut",timeOut);
        db.update("mediaSessionContract",values,"userAccountId= ?",new String[]{String.valueOf(accountId)});
    }
    /**
     * Matches ChatMessageContract rows by messageId. The String overload below and every other
     * String-keyed message method use messageStatusId instead.
     */
    public void updateMediaThumb(int messageId, String thumb)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("messageMediaVideoThumb", thumb);
        db.update("ChatMessageContract",values,"messageId= ?",new String[]{String.valueOf(messageId)});
    }
    /**
     * This overload matches on the messageStatusId column, while the int overload above matches on
     * messageId. The two are not interchangeable even for the same message. Passing the id as a
     * String selects this one.
     */
    public void updateMediaThumb(String messageId, String thumb)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("messageMediaVideoThumb", thumb);
        db.update("ChatMessageContract", values, "messageStatusId= ?", new String[]{String.valueOf(messageId)});

    }
    /**
     * From here to updateMessageStatus, every ChatMessageContract update is keyed by
     * messageStatusId. String.valueOf turns a null id into the text "null", so the lookup uses
     * that literal and does not throw.
     */
    public void updateMediaViewed(String messageId, int viewed)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("messageMediaIsViewed", viewed);
        db.update("ChatMessageContract", values, "messageStatusId= ?", new String[]{String.valueOf(messageId)});

    }
    /**
     * The completed flag and its timeout are written by separate methods, so each call changes
     * only its own column.
     */
    public void updateMessageGiftPurchaseCompleted(String messageId, int isCompleted)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("messageGiftPurchaseCompleted", isCompleted);
        db.update("ChatMessageContract", values, "messageStatusId= ?", new String[]{String.valueOf(messageId)});

    }
    public void updateMessageGiftPurchaseCompletedTimeOut(String messageId, long timeOut)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("messageGiftPurchaseCompletedTimeOut", timeOut);
        db.update("ChatMessageContract", values, "messageStatusId= ?", new String[]{String.valueOf(messageId)});
    }
    public void updateMessageLayoutType(String messageId, int layoutType)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("messageLayoutType",layoutType);
        db.update("ChatMessageContract", values, "messageStatusId= ?", new String[]{String.valueOf(messageId)});

    }
    /**
     * All five link-preview fields are written in one statement, so the stored preview is either
     * entirely old or entirely new. A null title, description, image or url is stored as SQL NULL,
     * which clears that field.
     */
    public void updateMessageLink(String messageId, String title, String message, String image, String url, int isDownloaded)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("messageLinkTitle", title);
        values.put("messageLinkDescription", message);
        values.put("messageLinkImage", image);
        values.put("messageLinkUrl", url);
        values.put("messageLinkDownloaded", isDownloaded);
        db.update("ChatMessageContract", values, "messageStatusId= ?", new String[]{String.valueOf(messageId)});

    }
    public void updateMessageMedia(String messageID, String trueMessage)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("message", trueMessage);
        db.update("ChatMessageContract", values, "messageStatusId= ?", new String[]{String.valueOf(messageID)});

    }
    /**
     * The percentage is stored as given. Nothing here clamps it to 0–100.
     */
    public void updateMessageMediaUploadPercentage(String messageId, int percent)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("messageMediaUploadPercentage", percent);
        db.update("ChatMessageContract", values, "messageStatusId= ?", new String[]{String.valueOf(messageId)});

    }
    public void updateMessageStatus(String messageId, int messageStatus)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("messageStatus", messageStatus);
        db.update("ChatMessageContract", values, "messageStatusId= ?", new String[]{String.valueOf(messageId)});

    }

    public void updateMirroredRecipientCreateTordTurn(int gameId, int value)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("gameMirroredRecipientCreateTordTurn", value);
        db.update("TordContract", values, "gameId= ?", new String[]{String.valueOf(gameId)});
    }
    public void updateMirroredRecipientWaiting(int gameId, int value)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("gameMirroredRecipientWaiting", value);
        db.update("TordContract", values, "gameId= ?", new String[]{String.valueOf(gameId)});
    }
    /**
     * Sets the total to value and does not add to it, so callers must pass the new total.
     */
    public void updateMirroredTotalCompletedTurns(int gameId, int value)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("gameMirroredTotalTurnsCompleted",value);
        db.update("TordContract", values, "gameId= ?", new String[]{String.valueOf(gameId)});
    }
    /**
     * Like the other chatContract methods, this is keyed by chatAccountId. accountId must be the
     * chat partner's id that was used when the row was created.
     */
    public void updateNewChatAdded(int accountId, int added)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("newChatAdded",added);
        db.update("chatContract", values, "chatAccountId= ?", new String[] { String.valueOf(accountId) });
    }
    public void updateNewChatReceivedStatus(int accountId, int status)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("newChatReceivedStatus",status);
        db.update("chatContract", values, "chatAccountId= ?", new String[] { String.valueOf(accountId) });
    }
    public void updateNewChatStartedStatus(int accountId, int status)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("newChatStartedStatus",status);
        db.update("chatContract", values, "chatAccountId= ?", new String[] { String.valueOf(accountId) });
    }
    public void updateNextRoundCompletedConfettiShown(int gameId,int value)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("gameNextRoundCompletedConfettiShown",value);
        db.update("TordContract",values,"gameId= ?",new String[]{String.valueOf(gameId)});
    }
    /**
     * The muted flag and its end time are written in the same statement, so they always change as
     * a pair. mutedUntil is an int, so the stored time is limited to the int range, while the
     * other time fields in this class take a long.
     */
    public void updateNotificationsMuted(int accountId, int muted, int mutedUntil)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("notificationsMuted", muted);
        values.put("notificationsMutedTime",mutedUntil);
        db.update("chatContract", values,"chatAccountId= ?", new String[] { String.valueOf(accountId) });
    }
    public void updatePaidChatViewed(int accountId, int isViewed)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("paidChatViewed",isViewed);
        db.update("chatContract", values,"chatAccountId= ?", new String[] { String.valueOf(accountId) });

    }
    /**
     * Each of the three ping notification ids has its own column and method. Writing one leaves
     * the other two unchanged.
     */
    public void updatePingNotificationId1(int gameId, int notificationID)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("pingNotification1", notificationID);
        db.update("TordContract",values,"gameId= ?",new String[]{String.valueOf(gameId)});

    }
    public void updatePingNotificationId2(int gameId, int notificationID)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("pingNotification2", notificationID);
        db.update("TordContract",values,"gameId= ?",new String[]{String.valueOf(gameId)});
    }
    public void updatePingNotificationId3(int gameId, int notificationID)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("pingNotification3", notificationID);
        db.update("TordContract",values,"gameId= ?",new String[]{String.valueOf(gameId)});
    }
    /**
     * purchaseId is bound as given, without String.valueOf, and matched against purchasedId.
     * status replaces the stored purchasedStatus outright.
     */
    public void updatePurchaseObject(String purchaseId, int status)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("purchasedStatus",status);
        db.update("purchaseObjects",values,"purchasedId= ?",new String[] {purchaseId});

    }

    /**
     * Like the mirrored total, this overwrites the count with valueSet and does not increment it.
     */
    public void updateRecipientCompletedTurns(int gameId, int valueSet)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("recipientCompletedTurns",valueSet);
        db.update("TordContract", values, "gameId= ?", new String[]{String.valueOf(gameId)});

    }
    /**
     * Answer slots are numbered 1 to 5. Each slot has its own columns in the ChoiceSent,
     * ChoiceReceived, ChoiceTextSent, ChoiceTextReceived and RateReceived families. No method
     * takes a slot index, so a new slot needs a new column and a new method in each family.
     */
    public void updateRecipientGameChoiceReceived1(int gameId, int receivedChoice)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("gameAnswerChoiceReceived1", receivedChoice);
        db.update("TordContract", values, "gameId= ?", new String[]{String.valueOf(gameId)});
    }
    public void updateRecipientGameChoiceReceived2(int gameId, int receivedChoice)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("gameAnswerChoiceReceived2", receivedChoice);
        db.update("TordContract", values, "gameId= ?", new String[]{String.valueOf(gameId)});
    }
    public void updateRecipientGameChoiceReceived3(int gameId, int receivedChoice)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("gameAnswerChoiceReceived3", receivedChoice);
        db.update("TordContract", values, "gameId= ?", new String[]{String.valueOf(gameId)});
    }
    public void updateRecipientGameChoiceReceived4(int gameId, int receivedChoice)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("gameAnswerChoiceReceived4", receivedChoice);
        db.update("TordContract", values, "gameId= ?", new String[]{String.valueOf(gameId)});
    }
    public void updateRecipientGameChoiceReceived5(int gameId, int receivedChoice)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("gameAnswerChoiceReceived5", receivedChoice);
        db.update("TordContract", values, "gameId= ?", new String[]{String.valueOf(gameId)});
    }
    public void updateRecipientGameChoiceSent1(int gameId, int address)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("gameAnswerChoiceSent1", address);
        db.update("TordContract", values, "gameId= ?", new String[]{String.valueOf(gameId)});
    }
    public void updateRecipientGameChoiceSent2(int gameId, int address)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("gameAnswerChoiceSent2", address);
        db.update("TordContract", values, "gameId= ?", new String[]{String.valueOf(gameId)});
    }
    public void updateRecipientGameChoiceSent3(int gameId, int address)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("gameAnswerChoiceSent3", address);
        db.update("TordContract", values, "gameId= ?", new String[]{String.valueOf(gameId)});
    }
    public void updateRecipientGameChoiceSent4(int gameId, int address)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("gameAnswerChoiceSent4", address);
        db.update("TordContract", values, "gameId= ?", new String[]{String.valueOf(gameId)});
    }
    public void updateRecipientGameChoiceSent5(int gameId, int address)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("gameAnswerChoiceSent5", address);
        db.update("TordContract", values, "gameId= ?", new String[]{String.valueOf(gameId)});
    }
    public void updateRecipientGameChoiceTextReceived1(int gameId,String answerChoiceText)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("gameAnswerChoiceTextReceived1", answerChoiceText);
        db.update("TordContract", values, "gameId= ?", new String[]{String.valueOf(gameId)});
    }
    public void updateRecipientGameChoiceTextReceived2(int gameId, String answerChoiceText)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("gameAnswerChoiceTextReceived2", answerChoiceText);
        db.update("TordContract", values, "gameId= ?", new String[]{String.valueOf(gameId)});
    }
    public void updateRecipientGameChoiceTextReceived3(int gameId, String answerChoiceText)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("gameAnswerChoiceTextReceived3", answerChoiceText);
        db.update("TordContract", values, "gameId= ?", new String[]{String.valueOf(gameId)});
    }
    public void updateRecipientGameChoiceTextReceived4(int gameId, String answerChoiceText)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("gameAnswerChoiceTextReceived4", answerChoiceText);
        db.update("TordContract", values, "gameId= ?", new String[]{String.valueOf(gameId)});
    }
    public void updateRecipientGameChoiceTextReceived5(int gameId, String answerChoiceText)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("gameAnswerChoiceTextReceived5", answerChoiceText);
        db.update("TordContract", values, "gameId= ?", new String[]{String.valueOf(gameId)});
    }
    /**
     * The string is stored into gameAnswerChoiceTextSent1 exactly as passed, with no lookup or
     * conversion. A null becomes SQL NULL.
     */
    public void updateRecipientGameChoiceTextSent1(int gameId, String imageName)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("gameAnswerChoiceTextSent1", imageName);
        db.update("TordContract", values, "gameId= ?", new String[]{String.valueOf(gameId)});
    }
    public void updateRecipientGameChoiceTextSent2(int gameId, String imageName)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("gameAnswerChoiceTextSent2", imageName);
        db.update("TordContract", values, "gameId= ?", new String[]{String.valueOf(gameId)});
    }
    public void updateRecipientGameChoiceTextSent3(int gameId, String imageName)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("gameAnswerChoiceTextSent3", imageName);
        db.update("TordContract", values, "gameId= ?", new String[]{String.valueOf(gameId)});
    }
    public void updateRecipientGameChoiceTextSent4(int gameId, String imageName)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("gameAnswerChoiceTextSent4", imageName);
        db.update("TordContract", values, "gameId= ?", new String[]{String.valueOf(gameId)});
    }
    public void updateRecipientGameChoiceTextSent5(int gameId, String imageName)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("gameAnswerChoiceTextSent5", imageName);
        db.update("TordContract", values, "gameId= ?", new String[]{String.valueOf(gameId)});
    }
    public void updateRecipientGameRateReceived1(int gameId, int answerRate)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("gameAnswerRateReceived1", answerRate);
        db.update("TordContract", values, "gameId= ?", new String[]{String.valueOf(gameId)});
    }
    public void updateRecipientGameRateReceived2(int gameId, int answerRate)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("gameAnswerRateReceived2", answerRate);
        db.update("TordContract", values, "gameId= ?", new String[]{String.valueOf(gameId)});
    }
    public void updateRecipientGameRateReceived3(int gameId, int answerRate)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("gameAnswerRateReceived3", answerRate);
        db.update("TordContract", values, "gameId= ?", new String[]{String.valueOf(gameId)});
    }
    public void updateRecipientGameRateReceived4(int gameId, int answerRate)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("gameAnswerRateReceived4", answerRate);
        db.update("TordContract", values, "gameId= ?", new String[]{String.valueOf(gameId)});
    }
    public void updateRecipientGameRateReceived5(int gameId, int answerRate)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("gameAnswerRateReceived5", answerRate);
        db.update("TordContract", values, "gameId= ?", new String[]{String.valueOf(gameId)});
    }
}
