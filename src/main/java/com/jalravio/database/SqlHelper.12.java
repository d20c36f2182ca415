package com.jalravio.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.jalravio.preferences.Prefs;

/**
 * Column-level writer for the chatContract, TordContract, ChatMessageContract and
 * notificationSoundContract tables. Each update method changes one column in every row whose key
 * equals the argument. When no row matches, nothing is inserted and no error is raised. The
 * affected-row count from update is dropped, so callers cannot tell a hit from a miss.
 */
public class SqlHelper extends SQLiteOpenHelper 
{
	public void updateSuperLikeState(int accountId, int superLikeStateValue)
    {
        // Each method asks the helper for the database; SQLiteOpenHelper keeps the opened database
        // and hands back the same one, and the first call may run onCreate or onUpgrade before
        // returning.
        SQLiteDatabase database=getWritableDatabase();
        ContentValues values = new ContentValues();
        // The int is stored as given; no range is enforced here.
        values.put("superLike", superLikeStateValue);
        // The where clause concatenates to "chatAccountId= ?"; the account id is bound as its
        // decimal string, so 42 becomes "42".
        database.update("chatContract", values, "chatAccountId"+"= ?",new String[]{String.valueOf(accountId)});
    }
	
	public void updateSuperLikesCount(int accountId, int superLikeCountValue)
    {
        SQLiteDatabase database=getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("superLikeCount", superLikeCountValue);
        database.update("chatContract", values, "chatAccountId"+"= ?",new String[]{String.valueOf(accountId)});
    }
	
	public void updateSelfDestructTimer(int accountId, int timer)
    {
		SQLiteDatabase database=getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("selfDestructTimer", timer);
        // The timer value is stored unchanged; no range check is made here, so zero or negative
        // values reach the table.
        database.update("chatContract", values, "chatAccountId"+"= ?",new String[]{String.valueOf(accountId)});
    }
	
	public void updateServerChatId(int accountId, String chatId)
    {
        SQLiteDatabase database=getWritableDatabase();
        ContentValues values = new ContentValues();
        // chatId is stored as text; a null chatId writes SQL NULL into serverChatId.
        values.put("serverChatId", chatId);
        database.update("chatContract", values, "chatAccountId"+"= ?",new String[]{String.valueOf(accountId)});
    }
	
	public void updateTordPaidRequestTimeOut(int gameId, long tordPaidRequestTimeOut)
    {
        SQLiteDatabase database=getWritableDatabase();
        ContentValues values = new ContentValues();
        // The long is stored unchanged; narrowing it to int would wrap any value above 2147483647.
        values.put("tordPaidRequestTimeOut", tordPaidRequestTimeOut);
        database.update("TordContract", values, "gameId"+"= ?",new String[]{String.valueOf(gameId)});
    }
	
	public void updateTordPaidRequest(int gameId, int tordPaidRequest)
    {
        SQLiteDatabase database=getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("tordPaidRequest", tordPaidRequest);        
        database.update("TordContract", values, "gameId"+"= ?",new String[]{String.valueOf(gameId)});
    }
	
	public void updateResponseNotificationId(int gameId, int notificationId)
    {
        SQLiteDatabase database=getWritableDatabase();
        ContentValues values = new ContentValues();
        // Writes the inviteResponseNotification column, whose name differs from the method's.
        values.put("inviteResponseNotification", notificationId);
        database.update("TordContract", values, "gameId"+"= ?",new String[]{String.valueOf(gameId)});
    }
	
	public void updateSkipCount(int gameId, int skipCount)
    {
        SQLiteDatabase database=getWritableDatabase();
        ContentValues values = new ContentValues();
        // The column is acctIdSkipsUsed, not one named after skipCount; search the schema by that
        // name.
        values.put("acctIdSkipsUsed", skipCount);
        database.update("TordContract", values, "gameId"+"= ?",new String[]{String.valueOf(gameId)});
    }
	
	public void updateSkipThisQuestion(int gameId, int skipThisQuestion)
    {
        SQLiteDatabase database=getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("acctIdSkipsUsedThisQuestion", skipThisQuestion);
        database.update("TordContract", values, "gameId"+"= ?",new String[]{String.valueOf(gameId)});
    }
	
	public void updateTordLastUpdatedTime(int gameId, long lastUpdatedTimeForPosition)
    {
        SQLiteDatabase database=getWritableDatabase();
        ContentValues values = new ContentValues();
        // Writes the timeUpdated column; the long is stored unchanged.
        values.put("timeUpdated", lastUpdatedTimeForPosition);
        database.update("TordContract", values, "gameId"+"= ?",new String[]{String.valueOf(gameId)});
    }
	
	public void updateRecipientSkipsUsedThisQuestion(int gameId, int recipientSkipsUsedThisQuestion)
    {
        SQLiteDatabase database=getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("recipientSkipsUsedThisQuestion", recipientSkipsUsedThisQuestion);
        database.update("TordContract", values, "gameId"+"= ?",new String[]{String.valueOf(gameId)});
    }
	
	public void updateRecipientsTurn(int gameId, int recipientsTurn)
    {
        SQLiteDatabase database=getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("recipientsTurn", recipientsTurn);
        database.update("TordContract", values, "gameId"+"= ?",new String[]{String.valueOf(gameId)});
    }
	
	public void updateRequestedSkipNotification(int gameId, int requestSkipNotification)
    {
        SQLiteDatabase database=getWritableDatabase();
        ContentValues values = new ContentValues();
        // Each request-skip method from here on owns one gameTordRequestSkip* column; setting one
        // never resets the others.
        values.put("gameTordRequestSkipNotification", requestSkipNotification);
        database.update("TordContract", values, "gameId"+"= ?",new String[]{String.valueOf(gameId)});
    }
	
	public void updateRequestedSkipChoice(int gameId, int requestSkipChoice)
    {
        SQLiteDatabase database=getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("gameTordRequestSkipChoice", requestSkipChoice);
        database.update("TordContract", values, "gameId"+"= ?",new String[]{String.valueOf(gameId)});
    }
	
	public void updateRequestedSkipReason(int gameId, String reason)
    {
        SQLiteDatabase database=getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("gameTordRequestSkipReason", reason);
        database.update("TordContract", values, "gameId"+"= ?",new String[]{String.valueOf(gameId)});
    }
	
	public void updateRequestedSkipResultNotification(int gameId, int resultNotification)
    {
        SQLiteDatabase database=getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("gameTordRequestSkipResultNotification", resultNotification);
        database.update("TordContract", values, "gameId"+"= ?",new String[]{String.valueOf(gameId)});
    }
	
	public void updateRequestSkipUsed(int gameId, int requestSkipUsed)
    {
        SQLiteDatabase database=getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("gameTordRequestSkipUsed", requestSkipUsed);
        database.update("TordContract", values, "gameId"+"= ?",new String[]{String.valueOf(gameId)});
    }
	
	public void updateTimeLimitReached(int gameId, int timeLimitReached)
    {
        SQLiteDatabase database=getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("gameTimeLimitReached", timeLimitReached);
        database.update("TordContract", values, "gameId"+"= ?",new String[]{String.valueOf(gameId)});
    }
	
	public void updateRequestedSkipResponseStatus(int gameId, int responseStatus)
    {
        SQLiteDatabase database=getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("gameTordRequestSkipResponseStatus", responseStatus);
        database.update("TordContract", values, "gameId"+"= ?",new String[]{String.valueOf(gameId)});
    }
	
	public void updateRequestedSkipResponseStatusTime(int gameId, long responseStatusTime)
    {
        SQLiteDatabase database=getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("gameTordRequestSkipResponseStatusTime", responseStatusTime);
        // Written by its own update, apart from the status; callers that want both set call both
        // methods.
        database.update("TordContract", values, "gameId"+"= ?",new String[]{String.valueOf(gameId)});
    }
	
	public void updateSessionShowHistory(int gameId, int showHistory)
    {
        SQLiteDatabase database=getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("tordSessionShowHistory", showHistory);
        database.update("TordContract", values, "gameId"+"= ?",new String[]{String.valueOf(gameId)});
    }
	
	public void updateTimePingSent(int gameId, long timePingSent)
    {
        SQLiteDatabase database=getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("timePingSent", timePingSent);
        // The ping time is written without comparing it to the current value, so an older time can
        // replace a newer one.
        database.update("TordContract", values, "gameId"+"= ?",new String[]{String.valueOf(gameId)});
    }
	
	public void updateTordGamePinned(int gameId, int isPinned)
    {
        SQLiteDatabase database=getWritableDatabase();
        ContentValues values = new ContentValues();
        // isPinned is an int column value, not a boolean; any int is accepted.
        values.put("gameTordPinned", isPinned);
        database.update("TordContract", values, "gameId"+"= ?",new String[]{String.valueOf(gameId)});
    }
	
	// Marks this user's messages in the chat that have status 1 as status 2
	public void updateToFinalStatus(int chatId)
    {
        // The ids are ints spliced into the SQL text, so chatId 42 and a stored accountId of 7
        // give "... WHERE chatId=42 AND messageStatus=1 AND accountId=7". If Prefs holds no
        // "accountId", the default 0 is used and only rows with accountId 0 can change. Rows
        // already at 2 are left alone, so repeating the call changes nothing more.
        String sql= "UPDATE ChatMessageContract SET messageStatus=2 WHERE chatId=" + chatId + " AND messageStatus=1"
				+" AND accountId="+Prefs.getInt("accountId", 0);
        // execSQL returns nothing, so there is no count of marked messages; an SQL error surfaces
        // as an SQLException.
        getWritableDatabase().execSQL(sql);
    }
	
	public void updateTordGameReactionmessage(int gameId, String message)
    {
        SQLiteDatabase database=getWritableDatabase();
        ContentValues values = new ContentValues();
        // The reaction-message writers below follow one pattern: the digit in the method name is
        // the digit in the column name, so updateTordGameReactionmessage3 writes
        // gameReactionMessage3 and the Received variants write gameReactionMessageReceivedN. A
        // null message writes SQL NULL.
        values.put("gameReactionMessage", message);
        database.update("TordContract", values, "gameId"+"= ?",new String[]{String.valueOf(gameId)});
    }
	
	public void updateTordGameReactionmessage1(int gameId, String message)
	{
		SQLiteDatabase database=getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("gameReactionMessage1", message);
		database.update("TordContract", values, "gameId"+"= ?",new String[]{String.valueOf(gameId)});
	}
	
	public void updateTordGameReactionmessage2(int gameId, String message)
	{
		SQLiteDatabase database=getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("gameReactionMessage2", message);
		database.update("TordContract", values, "gameId"+"= ?",new String[]{String.valueOf(gameId)});
	}

	public void updateTordGameReactionmessage3(int gameId, String message)
	{
		SQLiteDatabase database=getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("gameReactionMessage3", message);
		database.update("TordContract", values, "gameId"+"= ?",new String[]{String.valueOf(gameId)});
	}
	
	public void updateTordGameReactionmessage4(int gameId, String message)
	{
		SQLiteDatabase database=getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("gameReactionMessage4", message);
		database.update("TordContract", values, "gameId"+"= ?",new String[]{String.valueOf(gameId)});
	}

	public void updateTordGameReactionmessage5(int gameId, String message)
	{
		SQLiteDatabase database=getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("gameReactionMessage5", message);
		database.update("TordContract", values, "gameId"+"= ?",new String[]{String.valueOf(gameId)});
	}

	public void updateTordGameReactionmessageReceived1(int gameId, String message)
	{
		SQLiteDatabase database=getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("gameReactionMessageReceived1", message);
		database.update("TordContract", values, "gameId"+"= ?",new String[]{String.valueOf(gameId)});
	}
	
	public void updateTordGameReactionmessageReceived2(int gameId, String message)
	{
		SQLiteDatabase database=getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("gameReactionMessageReceived2", message);
		database.update("TordContract", values, "gameId"+"= ?",new String[]{String.valueOf(gameId)});
	}
	
	public void updateTordGameReactionmessageReceived3(int gameId, String message)
	{
		SQLiteDatabase database=getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("gameReactionMessageReceived3", message);
		database.update("TordContract", values, "gameId"+"= ?",new String[]{String.valueOf(gameId)});
	}
	
	public void updateTordGameReactionmessageReceived4(int gameId, String message)
	{
		SQLiteDatabase database=getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("gameReactionMessageReceived4", message);
		database.update("TordContract", values, "gameId"+"= ?",new String[]{String.valueOf(gameId)});
	}
	
	public void updateTordGameReactionmessageReceived5(int gameId, String message)
	{
		SQLiteDatabase database=getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("gameReactionMessageReceived5", message);
		database.update("TordContract", values, "gameId"+"= ?",new String[]{String.valueOf(gameId)});
	}
	
	public void updateTordGameReactionmessageViewed(int gameId, int isViewed)
	{
		SQLiteDatabase database=getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("gameReactionMessageViewed", isViewed);
		database.update("TordContract", values, "gameId"+"= ?",new String[]{String.valueOf(gameId)});
	}
	
	public void updateTordGameShuffleCount(int gameId, int shuffleCount)
	{
		SQLiteDatabase database=getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("gameShuffleCount", shuffleCount);
		database.update("TordContract", values, "gameId"+"= ?",new String[]{String.valueOf(gameId)});
	}
	
	public void updateRecipientGameRateSent1(int gameId, int rateSentAnswer1)
	{
		SQLiteDatabase database=getWritableDatabase();
		ContentValues values = new ContentValues();
		// The rate, reaction-sent and reaction-received writers map suffix N to
		// gameAnswerRateSentN, gameAnswerReactionSentN and gameAnswerReactionReceivedN; the
		// "Recipient" in their names does not appear in the columns.
		values.put("gameAnswerRateSent1", rateSentAnswer1);
		database.update("TordContract", values, "gameId"+"= ?",new String[]{String.valueOf(gameId)});
	}
	
	public void updateRecipientGameRateSent2(int gameId, int rateSentAnswer2)
	{
		SQLiteDatabase database=getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("gameAnswerRateSent2", rateSentAnswer2);
		database.update("TordContract", values, "gameId"+"= ?",new String[]{String.valueOf(gameId)});
	}
	
	public void updateRecipientGameRateSent3(int gameId, int rateSentAnswer3)
	{
		SQLiteDatabase database=getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("gameAnswerRateSent3", rateSentAnswer3);
		database.update("TordContract", values, "gameId"+"= ?",new String[]{String.valueOf(gameId)});
	}
	
	public void updateRecipientGameRateSent4(int gameId, int rateSentAnswer4)
	{
		SQLiteDatabase database=getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("gameAnswerRateSent4", rateSentAnswer4);
		database.update("TordContract", values, "gameId"+"= ?",new String[]{String.valueOf(gameId)});
	}
	
	public void updateRecipientGameRateSent5(int gameId, int rateSentAnswer5)
	{
		SQLiteDatabase database=getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("gameAnswerRateSent5", rateSentAnswer5);
		database.update("TordContract", values, "gameId"+"= ?",new String[]{String.valueOf(gameId)});
	}
	
	public void updateRecipientGameReactionSent1(int gameId, int reactionSentAnswer1)
	{
		SQLiteDatabase database=getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("gameAnswerReactionSent1", reactionSentAnswer1);
		database.update("TordContract", values, "gameId"+"= ?",new String[]{String.valueOf(gameId)});
	}
	
	public void updateRecipientGameReactionSent2(int gameId, int reactionSentAnswer2)
	{
		SQLiteDatabase database=getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("gameAnswerReactionSent2", reactionSentAnswer2);
		database.update("TordContract", values, "gameId"+"= ?",new String[]{String.valueOf(gameId)});
	}
	
	public void updateRecipientGameReactionSent3(int gameId, int reactionSentAnswer3)
	{
		SQLiteDatabase database=getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("gameAnswerReactionSent3", reactionSentAnswer3);
		database.update("TordContract", values, "gameId"+"= ?",new String[]{String.valueOf(gameId)});
	}
	
	public void updateRecipientGameReactionSent4(int gameId, int reactionSentAnswer4)
	{
		SQLiteDatabase database=getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("gameAnswerReactionSent4", reactionSentAnswer4);
		database.update("TordContract", values, "gameId"+"= ?",new String[]{String.valueOf(gameId)});
	}
	
	public void updateRecipientGameReactionSent5(int gameId, int reactionSentAnswer5)
	{
		SQLiteDatabase database=getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("gameAnswerReactionSent5", reactionSentAnswer5);
		database.update("TordContract", values, "gameId"+"= ?",new String[]{String.valueOf(gameId)});
	}
	
	public void updateRecipientGameReactionReceived1(int gameId, int reactionReceivedAnswer1)
	{
		SQLiteDatabase database=getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("gameAnswerReactionReceived1", reactionReceivedAnswer1);
		database.update("TordContract", values, "gameId"+"= ?",new String[]{String.valueOf(gameId)});
	}
	
	public void updateRecipientGameReactionReceived2(int gameId, int reactionReceivedAnswer2)
	{
		SQLiteDatabase database=getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("gameAnswerReactionReceived2", reactionReceivedAnswer2);
		database.update("TordContract", values, "gameId"+"= ?",new String[]{String.valueOf(gameId)});
	}
	
	public void updateRecipientGameReactionReceived3(int gameId, int reactionReceivedAnswer3)
	{
		SQLiteDatabase database=getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("gameAnswerReactionReceived3", reactionReceivedAnswer3);
		database.update("TordContract", values, "gameId"+"= ?",new String[]{String.valueOf(gameId)});
	}
	
	public void updateRecipientGameReactionReceived4(int gameId, int reactionReceivedAnswer4)
	{
		SQLiteDatabase database=getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("gameAnswerReactionReceived4", reactionReceivedAnswer4);
		database.update("TordContract", values, "gameId"+"= ?",new String[]{String.valueOf(gameId)});
	}
	
	public void updateRecipientGameReactionReceived5(int gameId, int reactionReceivedAnswer5)
	{
		SQLiteDatabase database=getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("gameAnswerReactionReceived5", reactionReceivedAnswer5);
		database.update("TordContract", values, "gameId"+"= ?",new String[]{String.valueOf(gameId)});
	}
	
	public void updateSoundDate(int soundCount)
	{
		SQLiteDatabase database=getWritableDatabase();
		ContentValues values = new ContentValues();
		// The stored date is the device's wall-clock time in milliseconds since the Unix epoch at
		// the moment of the call, not a value passed in; soundCount only selects the row by _id.
		values.put("date", System.currentTimeMillis());
		database.update("notificationSoundContract",values,"_id" + "= ?",new String[] { String.valueOf(soundCount) });
	}
	
	public void updateSoundSelected(int soundCount, int soundValue)
	{
		SQLiteDatabase database=getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("selected", soundValue);
		// Only the row with this _id changes; the selected value of every other sound row stays as
		// it was.
		database.update("notificationSoundContract",values,"_id" + "= ?",new String[] { String.valueOf(soundCount) });
	}
	
	public void updateTordAction(int gameId, int tordAction)
	{
		SQLiteDatabase database=getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("tordAction", tordAction);
		database.update("TordContract",values,"gameId" + "= ?",new String[] { String.valueOf(gameId) });
	}
	
	public void updateTordChoice(int gameId, long mTordChoice)
	{
		SQLiteDatabase database=getWritableDatabase();
		ContentValues values = new ContentValues();
		// tordChoice is written as a long, unlike the int flags around it, so the column receives
		// the full 64-bit value.
		values.put("tordChoice", mTordChoice);
		database.update("TordContract",values,"gameId" + "= ?",new String[] { String.valueOf(gameId) });
	}

}
