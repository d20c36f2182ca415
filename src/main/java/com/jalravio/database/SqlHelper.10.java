package com.jalravio.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Every method here overwrites one column of TordContract in each row whose gameId equals the
 * given id. Each call commits on its own. A caller that changes several columns in a row can leave
 * the game row partly updated if a later call throws. The row count from update is ignored, so an
 * id with no matching row does nothing and no row is inserted.
 */
public class SqlHelper extends SQLiteOpenHelper {

    /**
     * The id goes through the "?" placeholder as its decimal text, so 42 is bound as "42" and -1
     * as "-1". It is never spliced into the SQL string.
     */
    public void updateGamePerformDareNotification(int id, int value) {
        // SQLiteOpenHelper caches the opened database and returns the same instance on later
        // calls, so it is not closed here. The first call may run the helper's create or upgrade
        // step and does disk I/O. It throws SQLiteException when the file cannot be opened for
        // writing.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // The column name is not the method name: it adds "Tord" and drops "Game". Renaming the
        // method leaves the column as it is. If the name does not match the table schema, update
        // throws instead of skipping the value.
        values.put("gameTordPerformDareNotification", value);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    //update random 1
        public void updateGameRandomText1(int id, String gameRandomText1) {
        // A null text is written as SQL NULL, not as an empty string. Each random-text slot has
        // its own column, so setting one leaves the other two unchanged.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("gameRandomText1", gameRandomText1);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    //update random 2
    public void updateGameRandomText2(int id, String gameRandomText2) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("gameRandomText2", gameRandomText2);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    //update random 3
    public void updateGameRandomText3(int id, String gameRandomText3) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("gameRandomText3", gameRandomText3);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * The value replaces the stored count and nothing is added here. The caller passes the new
     * total, e.g. 3 after reading 2. Two read-then-write callers on the same game must not
     * overlap, or one of their increments is lost.
     */
    public void updateGameRateReceivedCounter(int id, int value) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("gameRateReceivedCounter", value);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Absolute value as for the received counter. The caller works out the new total.
     */
    public void updateGameRateSentCounter(int id, int value) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("gameRateSentCounter", value);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * The status and its time are separate columns written by separate calls. Setting the status
     * leaves gameRateStatusTime as it was, so the two can disagree until updateGameRateStatusTime
     * also runs.
     */
    public void updateGameRateStatus(int id, int value) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("gameRateStatus", value);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    public void updateGameRateStatusTime(int id, long value) {
        // Takes a long, so a millisecond timestamp keeps its full 64-bit range. As an int it would
        // overflow past 2,147,483,647.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("gameRateStatusTime", value);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * The column is gameRecipientReadyNextRound, without the "For" in the method name.
     */
    public void updateGameRecipientReadyForNextRound(int id, int value) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("gameRecipientReadyNextRound", value);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    //update Skip request
    public void updateGameRequestedSkipHistory(int id, String playerName) {
        // The given name replaces the stored value. Despite "History", nothing is appended to
        // earlier entries. A null name clears the column to NULL.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("gameRequestedSkipHistory", playerName);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    //update Skip request
    public void updateGameRequestedSkipHistory2(int id, String playerName2) {
        // This writes gameRequestedSkipHistory2, a separate column from gameRequestedSkipHistory,
        // so setting one never changes the other.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("gameRequestedSkipHistory2", playerName2);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    public void updateGameRequestedSkipSubmitNotification(int id, int value) {
        // The column is gameTordRequestSkipSubmitNotification, which does not follow the method
        // name.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("gameTordRequestSkipSubmitNotification", value);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    public void updateGameSkipNotification(int id, int value) {
        // The column is gameTordSkipTordNotification.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("gameTordSkipTordNotification", value);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Like the rate status, the skip status and gameSkipStatusTime are written by separate calls
     * and are not kept in step here.
     */
    public void updateGameSkipStatus(int id, int value) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("gameSkipStatus", value);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * A long timestamp, stored with the same 64-bit range as the other time columns.
     */
    public void updateGameSkipStatusTime(int id, long value) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("gameSkipStatusTime", value);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * The submit status and gameSubmitStatusTime are written by separate calls, so a caller sets
     * both when both must change.
     */
    public void updateGameSubmitStatus(int id, int value) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("gameSubmitStatus", value);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Takes a long for the same reason as the other time columns: an int could not hold a
     * millisecond time.
     */
    public void updateGameSubmitStatusTime(int id, long value) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("gameSubmitStatusTime", value);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    // update viewing status
    public void updateGameViewingStatus(int id, int value) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("gameViewingStatus", value);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * The completed flag and giftPurchaseCompletedTimeOut are separate columns. Writing one never
     * clears or resets the other.
     */
    public void updateGiftPurchaseCompleted(int id, int value) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("giftPurchaseCompleted", value);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * The timeout is a long so that a millisecond value fits.
     */
    public void updateGiftPurchaseCompletedTimeOut(int id, long value) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("giftPurchaseCompletedTimeOut", value);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    //update LIVES ******************************************** LIVES - SUBMIT - POINTS ***************************
	/*
     * All Players
	 */

    public void updateGroupPlayer10LivesUsed(int id, int player10LivesUsed) {
        // Each player slot, 1 through 10, has its own Lives, Points, RoundPlayed and Submit
        // columns in the game's single row, with no row per player. The slot number is the column
        // suffix, so slot 10 writes tordGroupLivesPlayer10. Note that "LivesUsed" in the method
        // name maps to a column named only "Lives".
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("tordGroupLivesPlayer10", player10LivesUsed);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    //update points
    public void updateGroupPlayer10Points(int id, int player10points) {
        // The points are written as the new total and nothing is added to the stored value. The
        // caller reads, adds, then passes the result.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("tordGroupPointsPlayer10", player10points);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Overwrites the round-played value for slot 10 only. Other slots keep their own values.
     */
    public void updateGroupPlayer10RoundPlayed(int id, int player10RoundPlayed) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("tordGroupRoundPlayedPlayer10", player10RoundPlayed);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * The submit value for slot 10 lands in tordGroupSubmitPlayer10.
     */
    public void updateGroupPlayer10Submitted(int id, int player10Submitted) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("tordGroupSubmitPlayer10", player10Submitted);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    //******************PlayerCount1

    public void updateGroupPlayer1LivesUsed(int id, int player1livesUsed) {
        // Slot 1 uses the same column pattern as slot 10, with suffix Player1. A wrong suffix
        // would silently change another player's data.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("tordGroupLivesPlayer1", player1livesUsed);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    //update points
    public void updateGroupPlayer1Points(int id, int player1points) {
        // Absolute total for slot 1, as with every points setter.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("tordGroupPointsPlayer1", player1points);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    public void updateGroupPlayer1RoundPlayed(int id, int player1RoundPlayed) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("tordGroupRoundPlayedPlayer1", player1RoundPlayed);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    public void updateGroupPlayer1Submitted(int id, int player1Submitted) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("tordGroupSubmitPlayer1", player1Submitted);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    //******************************PlayerCount2

    public void updateGroupPlayer2LivesUsed(int id, int player2LivesUsed) {
        // Slot 2 follows the same pattern, writing its Player2 columns.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("tordGroupLivesPlayer2", player2LivesUsed);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    //update points
    public void updateGroupPlayer2Points(int id, int player2points) {
        // Absolute points total for slot 2.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("tordGroupPointsPlayer2", player2points);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    public void updateGroupPlayer2RoundPlayed(int id, int player2RoundPlayed) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("tordGroupRoundPlayedPlayer2", player2RoundPlayed);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    public void updateGroupPlayer2Submitted(int id, int player2Submitted) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("tordGroupSubmitPlayer2", player2Submitted);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    //******************************PlayerCount3

    public void updateGroupPlayer3LivesUsed(int id, int player3LivesUsed) {
        // Slot 3 follows the same pattern, writing its Player3 columns.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("tordGroupLivesPlayer3", player3LivesUsed);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    //update points
    public void updateGroupPlayer3Points(int id, int player3points) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("tordGroupPointsPlayer3", player3points);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    public void updateGroupPlayer3RoundPlayed(int id, int player3RoundPlayed) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("tordGroupRoundPlayedPlayer3", player3RoundPlayed);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    public void updateGroupPlayer3Submitted(int id, int player3Submitted) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("tordGroupSubmitPlayer3", player3Submitted);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    //******************************PlayerCount4

    public void updateGroupPlayer4LivesUsed(int id, int player4LivesUsed) {
        // Slot 4 follows the same pattern, writing its Player4 columns.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("tordGroupLivesPlayer4", player4LivesUsed);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    //update points
    public void updateGroupPlayer4Points(int id, int player4points) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("tordGroupPointsPlayer4", player4points);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    public void updateGroupPlayer4RoundPlayed(int id, int player4RoundPlayed) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("tordGroupRoundPlayedPlayer4", player4RoundPlayed);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    public void updateGroupPlayer4Submitted(int id, int player4Submitted) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("tordGroupSubmitPlayer4", player4Submitted);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    //******************************PlayerCount5

    public void updateGroupPlayer5LivesUsed(int id, int player5LivesUsed) {
        // Slot 5 follows the same pattern, writing its Player5 columns.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("tordGroupLivesPlayer5", player5LivesUsed);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    //update points
    public void updateGroupPlayer5Points(int id, int player5points) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("tordGroupPointsPlayer5", player5points);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    public void updateGroupPlayer5RoundPlayed(int id, int player5RoundPlayed) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("tordGroupRoundPlayedPlayer5", player5RoundPlayed);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    public void updateGroupPlayer5Submitted(int id, int player5Submitted) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("tordGroupSubmitPlayer5", player5Submitted);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    //******************************PlayerCount6

    public void updateGroupPlayer6LivesUsed(int id, int player6LivesUsed) {
        // Slot 6 follows the same pattern, writing its Player6 columns.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("tordGroupLivesPlayer6", player6LivesUsed);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    //update points
    public void updateGroupPlayer6Points(int id, int player6points) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("tordGroupPointsPlayer6", player6points);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    public void updateGroupPlayer6RoundPlayed(int id, int player6RoundPlayed) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("tordGroupRoundPlayedPlayer6", player6RoundPlayed);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    public void updateGroupPlayer6Submitted(int id, int player6Submitted) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("tordGroupSubmitPlayer6", player6Submitted);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    //******************************PlayerCount7

    public void updateGroupPlayer7LivesUsed(int id, int player7LivesUsed) {
        // Slot 7 follows the same pattern, writing its Player7 columns.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("tordGroupLivesPlayer7", player7LivesUsed);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    //update points
    public void updateGroupPlayer7Points(int id, int player7points) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("tordGroupPointsPlayer7", player7points);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    public void updateGroupPlayer7RoundPlayed(int id, int player7RoundPlayed) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("tordGroupRoundPlayedPlayer7", player7RoundPlayed);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    public void updateGroupPlayer7Submitted(int id, int player7Submitted) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("tordGroupSubmitPlayer7", player7Submitted);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    //******************************PlayerCount8

    public void updateGroupPlayer8LivesUsed(int id, int player8LivesUsed) {
        // Slot 8 follows the same pattern, writing its Player8 columns.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("tordGroupLivesPlayer8", player8LivesUsed);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    //update points
    public void updateGroupPlayer8Points(int id, int player8points) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("tordGroupPointsPlayer8", player8points);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    public void updateGroupPlayer8RoundPlayed(int id, int player8RoundPlayed) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("tordGroupRoundPlayedPlayer8", player8RoundPlayed);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    public void updateGroupPlayer8Submitted(int id, int player8Submitted) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("tordGroupSubmitPlayer8", player8Submitted);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    //******************************PlayerCount9
    public void updateGroupPlayer9LivesUsed(int id, int player9LivesUsed) {
        // Slot 9 follows the same pattern, writing its Player9 columns.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("tordGroupLivesPlayer9", player9LivesUsed);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    //update points
    public void updateGroupPlayer9Points(int id, int player9points) {
        // Absolute points total for slot 9. No addition happens here.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("tordGroupPointsPlayer9", player9points);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }

    public void updateGroupPlayer9RoundPlayed(int id, int player9RoundPlayed) {
        // Overwrites the round-played value for slot 9 only.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("tordGroupRoundPlayedPlayer9", player9RoundPlayed);
        // updating row
        db.update("TordContract", values, "gameId= ?",
                new String[]{String.valueOf(id)});
    }
}
