package com.jalravio.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.jalravio.utils.AndroidUtilities;

/*
 * Update methods that write single or grouped column values for chat, game, message and favorite rows.
 */
public class SqlHelper extends SQLiteOpenHelper {

    // UPDATE OPERATIONS

    public void updateDailyTord(int accountId, int dailyTord) {

        // Write to database
        SQLiteDatabase db = this.getWritableDatabase();

        // declare and fill content values
        ContentValues cValues = new ContentValues();
        cValues.put("chatDailyTords", dailyTord);

        // Every row whose chatAccountId equals accountId is updated. If none match, nothing is
        // inserted and no error is raised. The count of changed rows is dropped, so callers cannot
        // tell a missed row from a hit.
        db.update(
                "chatContract",
                cValues,
                "chatAccountId" + "= ?",
                new String[]{String.valueOf(accountId)});
    }

    public void updateDailyChats(int accountId, int dailyChats) {

        // Write to database
        SQLiteDatabase db = this.getWritableDatabase();

        // declare and fill content values
        ContentValues cValues = new ContentValues();
        // Per-account count in chatContract. Do not confuse it with gameTordDailyChats, which
        // updateGameDailyChats keeps per game.
        cValues.put("chatDailyChats", dailyChats);

        db.update(
                "chatContract",
                cValues,
                "chatAccountId" + "= ?",
                new String[]{String.valueOf(accountId)});
    }

    public void updateChatUnverifiedWarning(int accountId, int unverifiedWarning) {

        // Write to database
        SQLiteDatabase db = this.getWritableDatabase();

        // declare and fill content values
        ContentValues cValues = new ContentValues();
        cValues.put("chatUnverifiedWarning", unverifiedWarning);

        db.update(
                "chatContract",
                cValues,
                "chatAccountId" + "= ?",
                new String[]{String.valueOf(accountId)});
    }

    public void updateChatShowUnverifiedWarning(int accountId, int showUnverifiedWarning) {

        // Write to database
        SQLiteDatabase db = this.getWritableDatabase();

        // declare and fill content values
        ContentValues cValues = new ContentValues();
        cValues.put("chatShowUnverifiedWarning", showUnverifiedWarning);

        db.update(
                "chatContract",
                cValues,
                "chatAccountId" + "= ?",
                new String[]{String.valueOf(accountId)});
    }

    public void updateChatSuperLikeAdapterStatus(int accountId, int superLikeAdapterStatus) {

        // Write to database
        SQLiteDatabase db = this.getWritableDatabase();

        // declare and fill content values
        ContentValues cValues = new ContentValues();
        // The column written is chatSuperLikeStatus; the "Adapter" in the method name has no
        // counterpart in the column.
        cValues.put("chatSuperLikeStatus", superLikeAdapterStatus);

        db.update(
                "chatContract",
                cValues,
                "chatAccountId" + "= ?",
                new String[]{String.valueOf(accountId)});
    }

    public void updateChatSessionStatus(int accountId, int sessionStatus) {

        // Write to database
        SQLiteDatabase db = this.getWritableDatabase();

        // declare and fill content values
        ContentValues cValues = new ContentValues();
        cValues.put("userChatSessionStatus", sessionStatus);

        db.update(
                "chatContract",
                cValues,
                "chatAccountId" + "= ?",
                new String[]{String.valueOf(accountId)});
    }

    public void updateChatSessionRated(int accountId, int sessionRated) {

        // Write to database
        SQLiteDatabase db = this.getWritableDatabase();

        // declare and fill content values
        ContentValues cValues = new ContentValues();
        cValues.put("userChatSessionRated", sessionRated);

        db.update(
                "chatContract",
                cValues,
                "chatAccountId" + "= ?",
                new String[]{String.valueOf(accountId)});
    }

    public void updateChatSessionDescription(int accountId, String sessionDescription) {

        // Write to database
        SQLiteDatabase db = this.getWritableDatabase();

        // declare and fill content values
        ContentValues cValues = new ContentValues();
        // A null description writes NULL to userChatSessionDescription rather than leaving the old
        // text in place.
        cValues.put("userChatSessionDescription", sessionDescription);

        db.update(
                "chatContract",
                cValues,
                "chatAccountId" + "= ?",
                new String[]{String.valueOf(accountId)});
    }

    public void updateChatSessionId(int accountId, String sessionId) {

        // Write to database
        SQLiteDatabase db = this.getWritableDatabase();

        // declare and fill content values
        ContentValues cValues = new ContentValues();
        // The session id is stored as text. A null argument clears the column to NULL.
        cValues.put("userChatSessionId", sessionId);

        db.update(
                "chatContract",
                cValues,
                "chatAccountId" + "= ?",
                new String[]{String.valueOf(accountId)});
    }

    public void updateChatSessionDurationCheck(int accountId, long sessionDurationCheck) {

        // Write to database
        SQLiteDatabase db = this.getWritableDatabase();

        // declare and fill content values
        ContentValues cValues = new ContentValues();
        // Stored as a long, so a value that does not fit in an int is not truncated. The same
        // holds for the other time and timeout columns written with a long.
        cValues.put("userChatSessionDurationCheck", sessionDurationCheck);

        db.update(
                "chatContract",
                cValues,
                "chatAccountId" + "= ?",
                new String[]{String.valueOf(accountId)});
    }

    public void updateChatSessionsArchivedViewed(int accountId, int archivedViewed) {

        // Write to database
        SQLiteDatabase db = this.getWritableDatabase();

        // declare and fill content values
        ContentValues cValues = new ContentValues();
        cValues.put("userChatSessionArchivedViewed", archivedViewed);

        db.update(
                "chatContract",
                cValues,
                "chatAccountId" + "= ?",
                new String[]{String.valueOf(accountId)});
    }

    public void updateChatSessionCompletedViewed(int accountId, int completedViewed) {

        // Write to database
        SQLiteDatabase db = this.getWritableDatabase();

        // declare and fill content values
        ContentValues cValues = new ContentValues();
        // The column is userChatSessionsEndedViewed, with "Ended" and a plural "Sessions", so a
        // search for a "Completed" column will not find it.
        cValues.put("userChatSessionsEndedViewed", completedViewed);

        db.update(
                "chatContract",
                cValues,
                "chatAccountId" + "= ?",
                new String[]{String.valueOf(accountId)});
    }

    public void updateChatSessionMediaRequest(int accountId, int mediaRequest) {

        // Write to database
        SQLiteDatabase db = this.getWritableDatabase();

        // declare and fill content values
        ContentValues cValues = new ContentValues();
        cValues.put("userChatSessionMediaRequest", mediaRequest);

        db.update(
                "chatContract",
                cValues,
                "chatAccountId" + "= ?",
                new String[]{String.valueOf(accountId)});
    }

    public void updateChatSessionMediaRequestSent(int accountId, int mediaRequestSent) {

        // Write to database
        SQLiteDatabase db = this.getWritableDatabase();

        // declare and fill content values
        ContentValues cValues = new ContentValues();
        cValues.put("userChatSessionMediaRequestSent", mediaRequestSent);

        db.update(
                "chatContract",
                cValues,
                "chatAccountId" + "= ?",
                new String[]{String.valueOf(accountId)});
    }

    public void updateChatSessionMediaAcceptReceived(int accountId, int mediaAcceptReceived) {

        // Write to database
        SQLiteDatabase db = this.getWritableDatabase();

        // declare and fill content values
        ContentValues cValues = new ContentValues();
        cValues.put("userChatSessionMediaAcceptReceived", mediaAcceptReceived);

        db.update(
                "chatContract",
                cValues,
                "chatAccountId" + "= ?",
                new String[]{String.valueOf(accountId)});
    }

    public void updateChatUploadNotificationId(int accountId, int uploadNotificationId) {

        // Write to database
        SQLiteDatabase db = this.getWritableDatabase();

        // declare and fill content values
        ContentValues cValues = new ContentValues();
        // Overwrites any previously stored notification id for every row of this account, with no
        // check of the old value.
        cValues.put("userChatUploadNotificationId", uploadNotificationId);

        db.update(
                "chatContract",
                cValues,
                "chatAccountId" + "= ?",
                new String[]{String.valueOf(accountId)});
    }

    public void updateChatRequestType(int accountId, int requestType) {

        // Write to database
        SQLiteDatabase db = this.getWritableDatabase();

        // declare and fill content values
        ContentValues cValues = new ContentValues();
        cValues.put("userChatRequestType", requestType);

        db.update(
                "chatContract",
                cValues,
                "chatAccountId" + "= ?",
                new String[]{String.valueOf(accountId)});
    }

    public void updateChatReadRecipients(int accountId, int readRecipients) {

        // Write to database
        SQLiteDatabase db = this.getWritableDatabase();

        // declare and fill content values
        ContentValues cValues = new ContentValues();
        cValues.put("userChatReadRecipients", readRecipients);

        db.update(
                "chatContract",
                cValues,
                "chatAccountId" + "= ?",
                new String[]{String.valueOf(accountId)});
    }

    public void updateChatReplyTimeOut(int accountId, long replyTimeOut) {

        // Write to database
        SQLiteDatabase db = this.getWritableDatabase();

        // declare and fill content values
        ContentValues cValues = new ContentValues();
        // The timeout is written as given; nothing here checks it against the current time or
        // against the refund timeout.
        cValues.put("userChatReplyTimeOut", replyTimeOut);

        db.update(
                "chatContract",
                cValues,
                "chatAccountId" + "= ?",
                new String[]{String.valueOf(accountId)});
    }

    public void updateChatRefundTimeOut(int accountId, long refundTimeOut) {

        // Write to database
        SQLiteDatabase db = this.getWritableDatabase();

        // declare and fill content values
        ContentValues cValues = new ContentValues();
        cValues.put("userChatRefundTimeOut", refundTimeOut);

        db.update(
                "chatContract",
                cValues,
                "chatAccountId" + "= ?",
                new String[]{String.valueOf(accountId)});
    }

    public void updateGameContent(int gameId, int gameContent) {

        // Write to database
        SQLiteDatabase db = this.getWritableDatabase();

        // declare and fill content values
        ContentValues cValues = new ContentValues();
        cValues.put("gameContent", gameContent);

        // Game rows live in TordContract and are matched on gameId. As with the chat updates, an
        // unknown gameId changes nothing and reports nothing.
        db.update(
                "TordContract",
                cValues,
                "gameId" + "= ?",
                new String[]{String.valueOf(gameId)});
    }

    public void updateGameFromRandom(int gameId, int fromRandom) {

        // Write to database
        SQLiteDatabase db = this.getWritableDatabase();

        // declare and fill content values
        ContentValues cValues = new ContentValues();
        cValues.put("gameFromRandom", fromRandom);

        db.update(
                "TordContract",
                cValues,
                "gameId" + "= ?",
                new String[]{String.valueOf(gameId)});
    }

    public void updateGameEndedReason(int gameId, int endedReason) {

        // Write to database
        SQLiteDatabase db = this.getWritableDatabase();

        // declare and fill content values
        ContentValues cValues = new ContentValues();
        cValues.put("gameEndedReason", endedReason);

        db.update(
                "TordContract",
                cValues,
                "gameId" + "= ?",
                new String[]{String.valueOf(gameId)});
    }

    public void updateGameEndedNotification(int gameId, int endedNotification) {

        // Write to database
        SQLiteDatabase db = this.getWritableDatabase();

        // declare and fill content values
        ContentValues cValues = new ContentValues();
        // The column written is gameTordEndGameNotification, whose name does not follow the method
        // name.
        cValues.put("gameTordEndGameNotification", endedNotification);

        db.update(
                "TordContract",
                cValues,
                "gameId" + "= ?",
                new String[]{String.valueOf(gameId)});
    }

    public void updateGameDailyChats(int gameId, int dailyChats) {

        // Write to database
        SQLiteDatabase db = this.getWritableDatabase();

        // declare and fill content values
        ContentValues cValues = new ContentValues();
        // This is the per-game count in TordContract, keyed by gameId. updateDailyChats writes a
        // different column, chatDailyChats, in chatContract keyed by chatAccountId.
        cValues.put("gameTordDailyChats", dailyChats);

        db.update(
                "TordContract",
                cValues,
                "gameId" + "= ?",
                new String[]{String.valueOf(gameId)});
    }

    public void updateGameNextRoundStatus(int gameId, int status) {

        // Write to database
        SQLiteDatabase db = this.getWritableDatabase();

        // declare and fill content values
        ContentValues cValues = new ContentValues();
        cValues.put("gameNextRoundStatus", status);

        db.update(
                "TordContract",
                cValues,
                "gameId" + "= ?",
                new String[]{String.valueOf(gameId)});
    }

    /**
     * This time is written in its own statement, apart from the status written by
     * updateGameNextRoundStatus. Each runs in its own implicit transaction, so a reader between
     * the two calls can see the new status with the old time.
     */
    public void updateGameNextRoundStatusTime(int gameId, long statusTime) {

        // Write to database
        SQLiteDatabase db = this.getWritableDatabase();

        // declare and fill content values
        ContentValues cValues = new ContentValues();
        cValues.put("gameNextRoundStatusTime", statusTime);

        db.update(
                "TordContract",
                cValues,
                "gameId" + "= ?",
                new String[]{String.valueOf(gameId)});
    }

    public void updateGameNextRoundStartedFirst(int gameId, int first) {

        // Write to database
        SQLiteDatabase db = this.getWritableDatabase();

        // declare and fill content values
        ContentValues cValues = new ContentValues();
        cValues.put("gameNextRoundStartedFirst", first);

        db.update(
                "TordContract",
                cValues,
                "gameId" + "= ?",
                new String[]{String.valueOf(gameId)});
    }

    public void updateGameNextRoundNotification(int gameId, int nextRoundNotification) {

        // Write to database
        SQLiteDatabase db = this.getWritableDatabase();

        // declare and fill content values
        ContentValues cValues = new ContentValues();
        cValues.put("gameTordNextRoundNotification", nextRoundNotification);

        db.update(
                "TordContract",
                cValues,
                "gameId" + "= ?",
                new String[]{String.valueOf(gameId)});
    }

    public void updateGameAskTruthNotification(int gameId, int askTruthNotification) {

        // Write to database
        SQLiteDatabase db = this.getWritableDatabase();

        // declare and fill content values
        ContentValues cValues = new ContentValues();
        cValues.put("gameTordAskTruthNotification", askTruthNotification);

        db.update(
                "TordContract",
                cValues,
                "gameId" + "= ?",
                new String[]{String.valueOf(gameId)});
    }

    public void updateGameAnswerTruthNotification(int gameId, int answerTruthNotification) {

        // Write to database
        SQLiteDatabase db = this.getWritableDatabase();

        // declare and fill content values
        ContentValues cValues = new ContentValues();
        cValues.put("gameTordAnswerTruthNotification", answerTruthNotification);

        db.update(
                "TordContract",
                cValues,
                "gameId" + "= ?",
                new String[]{String.valueOf(gameId)});
    }

    public void updateGameAnswerTruthStatus(int gameId, int status) {

        // Write to database
        SQLiteDatabase db = this.getWritableDatabase();

        // declare and fill content values
        ContentValues cValues = new ContentValues();
        cValues.put("gameAnswerTruthStatus", status);

        db.update(
                "TordContract",
                cValues,
                "gameId" + "= ?",
                new String[]{String.valueOf(gameId)});
    }

    /**
     * Written separately from gameAnswerTruthStatus, so the status and its time are not updated
     * atomically. Callers that need both should expect a moment where only one has changed.
     */
    public void updateGameAnswerTruthStatusTime(int gameId, long statusTime) {

        // Write to database
        SQLiteDatabase db = this.getWritableDatabase();

        // declare and fill content values
        ContentValues cValues = new ContentValues();
        cValues.put("gameAnswerTruthStatusTime", statusTime);

        db.update(
                "TordContract",
                cValues,
                "gameId" + "= ?",
                new String[]{String.valueOf(gameId)});
    }

    public void updateGameGiveDareNotification(int gameId, int giveDareNotification) {

        // Write to database
        SQLiteDatabase db = this.getWritableDatabase();

        // declare and fill content values
        ContentValues cValues = new ContentValues();
        cValues.put("gameTordGiveDareNotification", giveDareNotification);

        db.update(
                "TordContract",
                cValues,
                "gameId" + "= ?",
                new String[]{String.valueOf(gameId)});
    }

    public void updateGameAnswerDareStatus(int gameId, int status) {

        // Write to database
        SQLiteDatabase db = this.getWritableDatabase();

        // declare and fill content values
        ContentValues cValues = new ContentValues();
        cValues.put("gameAnswerDareStatus", status);

        db.update(
                "TordContract",
                cValues,
                "gameId" + "= ?",
                new String[]{String.valueOf(gameId)});
    }

    /**
     * Same split as the truth status: gameAnswerDareStatus and this time are two separate updates
     * with no shared transaction.
     */
    public void updateGameAnswerDareStatusTime(int gameId, long statusTime) {

        // Write to database
        SQLiteDatabase db = this.getWritableDatabase();

        // declare and fill content values
        ContentValues cValues = new ContentValues();
        cValues.put("gameAnswerDareStatusTime", statusTime);

        db.update(
                "TordContract",
                cValues,
                "gameId" + "= ?",
                new String[]{String.valueOf(gameId)});
    }

    public void updateGameChoiceNotification(int gameId, int choiceNotification) {

        // Write to database
        SQLiteDatabase db = this.getWritableDatabase();

        // declare and fill content values
        ContentValues cValues = new ContentValues();
        cValues.put("gameTordChoiceNotification", choiceNotification);

        db.update(
                "TordContract",
                cValues,
                "gameId" + "= ?",
                new String[]{String.valueOf(gameId)});
    }

    public void updateGameChoiceReceivedCounter(int gameId, int receivedCounter) {

        // Write to database
        SQLiteDatabase db = this.getWritableDatabase();

        // declare and fill content values
        ContentValues cValues = new ContentValues();
        cValues.put("gameChoiceReceivedCounter", receivedCounter);

        db.update(
                "TordContract",
                cValues,
                "gameId" + "= ?",
                new String[]{String.valueOf(gameId)});
    }

    public void updateGameChoiceSentCounter(int gameId, int sentCounter) {

        // Write to database
        SQLiteDatabase db = this.getWritableDatabase();

        // declare and fill content values
        ContentValues cValues = new ContentValues();
        cValues.put("gameChoiceSentCounter", sentCounter);

        db.update(
                "TordContract",
                cValues,
                "gameId" + "= ?",
                new String[]{String.valueOf(gameId)});
    }

    public void updateChoiceResponseNotificationId(int gameId, int choiceNotificationId) {
        // getWritableDatabase can throw SQLiteException when the database cannot be opened for
        // writing, and it may run the helper's create or upgrade step on first use. Nothing in
        // these methods catches it, so it reaches the caller.
        SQLiteDatabase db = this.getWritableDatabase();

        // declare and fill content values
        ContentValues cValues = new ContentValues();
        // Overwrites the stored choice-response notification id for the game with whatever is
        // passed, including zero.
        cValues.put("choiceResponseNotification", choiceNotificationId);
        // The compact single-line call behaves exactly like the multi-line updates: bound gameId,
        // all matching rows, no insert when none match.
        db.update("TordContract", cValues, "gameId" + "= ?", new String[]{String.valueOf(gameId)});
    }

    public void updateChoiceResponseStatus(int gameId, int choiceResponseStatus) {
        SQLiteDatabase db = this.getWritableDatabase();

        // declare and fill content values
        ContentValues cValues = new ContentValues();
        cValues.put("choiceResponseStatus", choiceResponseStatus);
        db.update("TordContract", cValues, "gameId" + "= ?", new String[]{String.valueOf(gameId)});
    }

    public void updateChoiceResponseType(int gameId, int choiceResponseType) {
        SQLiteDatabase db = this.getWritableDatabase();

        // declare and fill content values
        ContentValues cValues = new ContentValues();
        cValues.put("choiceResponseType", choiceResponseType);
        db.update("TordContract", cValues, "gameId" + "= ?", new String[]{String.valueOf(gameId)});
    }

    /**
     * Written apart from choiceResponseStatus and choiceResponseType, so the three choice-response
     * columns can briefly disagree between calls.
     */
    public void updateChoiceResponseStatusTime(int gameId, long choiceResponseStatusTime) {
        SQLiteDatabase db = this.getWritableDatabase();

        // declare and fill content values
        ContentValues cValues = new ContentValues();
        cValues.put("choiceResponseStatusTime", choiceResponseStatusTime);
        db.update("TordContract", cValues, "gameId" + "= ?", new String[]{String.valueOf(gameId)});
    }

    public void updateGameAnswerRateNotificationId(int gameId, int answerRateNotificationId) {
        // Write to database
        SQLiteDatabase db = this.getWritableDatabase();

        // declare and fill content values
        ContentValues cValues = new ContentValues();
        // Replaces the stored answer-rate notification id for every TordContract row with this
        // gameId.
        cValues.put("gameAnswerRateNotification", answerRateNotificationId);

        db.update(
                "TordContract",
                cValues,
                "gameId" + "= ?",
                new String[]{String.valueOf(gameId)});
    }

    public void updateForceSkipNotification(int gameId, int forceSkipNotification) {
        // Write to database
        SQLiteDatabase db = this.getWritableDatabase();

        // declare and fill content values
        ContentValues cValues = new ContentValues();
        cValues.put("gameTordForceSkipNotification", forceSkipNotification);

        db.update(
                "TordContract",
                cValues,
                "gameId" + "= ?",
                new String[]{String.valueOf(gameId)});
    }

    /**
     * Stores the absolute retry count the caller passes in, not an increment. Two callers that
     * each read the same count and write count plus one will store a single increment between
     * them.
     */
    public void updateDownloadMediaRetries(int messageId, int retries) {
        // Write to database
        SQLiteDatabase db = this.getWritableDatabase();
        // declare and fill content values
        ContentValues cValues = new ContentValues();
        cValues.put("messageMediaDownloadRetries", retries);
        // Message rows are matched on messageId here. Every row carrying that id gets the new
        // retry count.
        db.update(
                "ChatMessageContract",
                cValues,
                "messageId" + "= ?",
                new String[]{String.valueOf(messageId)});
    }

    /**
     * Unlike the int overload above, this one matches on messageStatusId rather than messageId, so
     * the two overloads can hit different rows for the same number. The key goes through
     * String.valueOf(Object), which turns a null mediaId into the text "null" rather than failing.
     */
    public void updateDownloadMediaRetries(String mediaId, int retries) {
        // Write to database
        SQLiteDatabase db = this.getWritableDatabase();
        // declare and fill content values
        ContentValues cValues = new ContentValues();
        cValues.put("messageMediaDownloadRetries", retries);
        db.update(
                "ChatMessageContract",
                cValues,
                "messageStatusId" + "= ?",
                new String[]{String.valueOf(mediaId)});
    }

    public void updateDownloadMediaStatus(int messageId, int status) {
        // Write to database
        SQLiteDatabase db = this.getWritableDatabase();
        // declare and fill content values
        ContentValues cValues = new ContentValues();
        cValues.put("messageDownloadStatus", status);
        db.update(
                "ChatMessageContract",
                cValues,
                "messageId" + "= ?",
                new String[]{String.valueOf(messageId)});
    }

    /**
     * Matches on messageStatusId like the other String overloads, while
     * updateDownloadMediaStatus(int, int) matches on messageId.
     */
    public void updateDownloadMediaStatus(String mediaId, int status) {
        // Write to database
        SQLiteDatabase db = this.getWritableDatabase();
        // declare and fill content values
        ContentValues cValues = new ContentValues();
        cValues.put("messageDownloadStatus", status);
        db.update(
                "ChatMessageContract",
                cValues,
                "messageStatusId" + "= ?",
                new String[]{String.valueOf(mediaId)});
    }

    /**
     * The message is found by messageStatusId, not messageId, and the remaining time is written as
     * a long.
     */
    public void updateDestroyableTimeLeft(String mid, long destroyableTimeLeft) {
        // Write to database
        SQLiteDatabase db = this.getWritableDatabase();
        // declare and fill content values
        ContentValues cValues = new ContentValues();
        cValues.put("messageDestroyableTimeLeft", destroyableTimeLeft);
        db.update(
                "ChatMessageContract",
                cValues,
                "messageStatusId" + "= ?",
                new String[]{String.valueOf(mid)});
    }

    /**
     * Thumbnail retries live in their own column, so counting them never changes the full-media
     * retry count kept by updateDownloadMediaRetries.
     */
    public void updateDownloadMediaThumbRetries(int messageId, int retries) {
        // Write to database
        SQLiteDatabase db = this.getWritableDatabase();
        // declare and fill content values
        ContentValues cValues = new ContentValues();
        cValues.put("messageMediaThumbDownloadRetries", retries);
        db.update(
                "ChatMessageContract",
                cValues,
                "messageId" + "= ?",
                new String[]{String.valueOf(messageId)});
    }

    /**
     * Keyed by messageStatusId; a null mediaId becomes the text "null" through String.valueOf and
     * so only matches rows holding that literal text.
     */
    public void updateDownloadMediaThumbRetries(String mediaId, int retries) {
        // Write to database
        SQLiteDatabase db = this.getWritableDatabase();
        // declare and fill content values
        ContentValues cValues = new ContentValues();
        cValues.put("messageMediaThumbDownloadRetries", retries);
        db.update(
                "ChatMessageContract",
                cValues,
                "messageStatusId" + "= ?",
                new String[]{String.valueOf(mediaId)});
    }

    public void updateDownloadMediaThumbStatus(int messageId, int status) {
        // Write to database
        SQLiteDatabase db = this.getWritableDatabase();
        // declare and fill content values
        ContentValues cValues = new ContentValues();
        cValues.put("messageThumbDownloadStatus", status);
        db.update(
                "ChatMessageContract",
                cValues,
                "messageId" + "= ?",
                new String[]{String.valueOf(messageId)});
    }

    /**
     * Same key rule as the other String overloads: messageStatusId, with null turned into "null".
     */
    public void updateDownloadMediaThumbStatus(String mediaId, int status) {
        // Write to database
        SQLiteDatabase db = this.getWritableDatabase();
        // declare and fill content values
        ContentValues cValues = new ContentValues();
        cValues.put("messageThumbDownloadStatus", status);
        db.update(
                "ChatMessageContract",
                cValues,
                "messageStatusId" + "= ?",
                new String[]{String.valueOf(mediaId)});
    }

    /**
     * Only this overload writes isFavorite and stamps timeUpdated. The overload below refreshes
     * the same profile columns but leaves both of those as they were, so pick this one when the
     * favorite flag or the update time must change.
     */
    public void updateFavoriteObject(int accountId, int favorite, String accountMainPhoto, String accountLargerPhoto, int accountPhotoNSFW, String accountCountry, int accountShowCountry, int accountVerified, int accountType, int accountAge, int accountShowAge, int accountGender, int accountPersonality) {
        // Get writable access to database
        SQLiteDatabase db = this.getWritableDatabase();

        // Fill content values
        ContentValues values = new ContentValues();
        values.put("isFavorite", favorite);
        // A null String argument puts NULL in its column, replacing the stored value instead of
        // keeping it. The two photo Strings are adjacent, so a swap in the caller's argument order
        // still compiles.
        values.put("profileUrl", accountMainPhoto);
        values.put("profileUrlNSFW", accountLargerPhoto);
        values.put("profileUrlIsNSFW", accountPhotoNSFW);
        values.put("profileCountry", accountCountry);
        values.put("profileShowCountry", accountShowCountry);
        values.put("profileVerified", accountVerified);
        values.put("profileType", accountType);
        values.put("profileAge", accountAge);
        values.put("profileShowAge", accountShowAge);
        values.put("profileGender", accountGender);
        values.put("profilePersonality", accountPersonality);
        // The stamp comes from AndroidUtilities.getCurrentTime() at the moment of the write, not
        // from any value the caller passes in.
        values.put("timeUpdated", AndroidUtilities.getCurrentTime());

        db.update(
            "sendMediaObjects",
            values,
            "accountId" + "= ?",
            new String[]{String.valueOf(accountId)});
    }

    /**
     * Writes the same eleven profile columns as the overload above, but not isFavorite or
     * timeUpdated. A refresh through here does not move the row's update time.
     */
    public void updateFavoriteObject(int accountId, String accountMainPhoto, String accountLargerPhoto, int accountPhotoNSFW, String accountCountry, int accountShowCountry, int accountVerified, int accountType, int accountAge, int accountShowAge, int accountGender, int accountPersonality) {
        // Get writable access to database
        SQLiteDatabase db = this.getWritableDatabase();

        // Fill content values
        ContentValues values = new ContentValues();
        values.put("profileUrl", accountMainPhoto);
        values.put("profileUrlNSFW", accountLargerPhoto);
        values.put("profileUrlIsNSFW", accountPhotoNSFW);
        values.put("profileCountry", accountCountry);
        values.put("profileShowCountry", accountShowCountry);
        values.put("profileVerified", accountVerified);
        values.put("profileType", accountType);
        values.put("profileAge", accountAge);
        values.put("profileShowAge", accountShowAge);
        values.put("profileGender", accountGender);
        values.put("profilePersonality", accountPersonality);

        db.update(
                "sendMediaObjects",
                values,
                "accountId" + "= ?",
                new String[]{String.valueOf(accountId)});
    }
}
