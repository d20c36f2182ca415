package com.jalravio.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Writes single columns of TordContract, chatContract and ChatMessageContract rows, keyed by
 * gameId, chatAccountId or messageStatusId. Every method opens the writable database and ignores
 * the count that update returns. A key with no row therefore changes nothing and reports nothing,
 * and a key shared by several rows changes them all.
 */
public class SqlHelper extends SQLiteOpenHelper {

	/**
	 * Callers pass these values by position. The Extra3 group takes the full picture before its
	 * medium one, while Extra1 and Extra2 take the medium one first, so swapping them writes each
	 * URL into the other's column. Columns not named here, such as the session and refund ones,
	 * keep their stored values.
	 */
	public void updateTordProfileInformation(int gameId, String recipientUsername, String recipientProfileSmall,
			String recipientProfileMedium, String recipientProfileLarge, String recipientProfilePictureBlurred, String recipientProfileNSFW,
			int recipientProfileIsNSFW, String recipientProfilePictureExtra1Medium, String recipientProfilePictureExtra1, String recipientProfilePictureExtra1NSFW,
			int recipientProfilePictureExtra1IsNSFW, String recipientProfilePictureExtra2Medium, String recipientProfilePictureExtra2, String recipientProfilePictureExtra2NSFW,
			int recipientProfilePictureExtra2IsNSFW, String recipientProfilePictureExtra3, String recipientProfilePictureExtra3Medium, String recipientProfilePictureExtra3NSFW,
			int recipientProfilePictureExtra3IsNSFW, int recipientInfoGender, int recipientInfoPersonality, int recipientInfoSexuality, int recipientInfoBodyType,
			int recipientInfoBodyHeight, String recipientInfoCountry, int recipientInfoAge, int recipientInfoShowAge, int recipientInfoRelationship, String recipientInfoWork,
			String recipientLimits, int recipientVerified, String gameTordGenderPreference, String gameTordPersonalitiesPreference,
			int recipientReceiveDares, int recipientReceiveChats, int gameTordPreferenceMinimumAge, int gameTordPreferenceMaximumAge, int gameTordDailyChatsLimit,
			int gameTordDailyChats, int gameTordDailyTordLimit, int gameTordDailyTord, String recipientLikes, int gameShowCountry, int gameTordReputation,
			int gameTordActivityStatus, int userPaidChatDuration,  float userPaidChat,  float userPaidTord,  float userPaidMedia, int userPaidReputation, int tordPlatformGoal) {
		// getWritableDatabase can throw SQLiteException when the file cannot be opened for
		// writing. Nothing here catches it, so the caller receives it.
		SQLiteDatabase mDatabase = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("recipientUsername", recipientUsername);
		values.put("recipientProfileSmall", recipientProfileSmall);
		values.put("recipientProfileMedium", recipientProfileMedium);
		values.put("recipientProfileLarge", recipientProfileLarge);
		values.put("recipientProfilePictureBlurred", recipientProfilePictureBlurred);
		values.put("recipientProfileNSFW", recipientProfileNSFW);
		values.put("recipientProfileIsNSFW", recipientProfileIsNSFW);
		values.put("recipientProfilePictureExtra1", recipientProfilePictureExtra1);
		values.put("recipientProfilePictureExtra1Medium", recipientProfilePictureExtra1Medium);
		values.put("recipientProfilePictureExtra1NSFW", recipientProfilePictureExtra1NSFW);
		values.put("recipientProfilePictureExtra1IsNSFW", recipientProfilePictureExtra1IsNSFW);
		values.put("recipientProfilePictureExtra2", recipientProfilePictureExtra2);
		values.put("recipientProfilePictureExtra2Medium", recipientProfilePictureExtra2Medium);
		values.put("recipientProfilePictureExtra2NSFW", recipientProfilePictureExtra2NSFW);
		values.put("recipientProfilePictureExtra2IsNSFW", recipientProfilePictureExtra2IsNSFW);
		values.put("recipientProfilePictureExtra3", recipientProfilePictureExtra3);
		values.put("recipientProfilePictureExtra3Medium", recipientProfilePictureExtra3Medium);
		values.put("recipientProfilePictureExtra3NSFW", recipientProfilePictureExtra3NSFW);
		values.put("recipientProfilePictureExtra3IsNSFW", recipientProfilePictureExtra3IsNSFW);
		values.put("recipientInfoGender", recipientInfoGender);
		values.put("recipientInfoPersonality", recipientInfoPersonality);
		values.put("recipientInfoSexuality", recipientInfoSexuality);
		values.put("recipientInfoBodyType", recipientInfoBodyType);
		values.put("recipientInfoBodyHeight", recipientInfoBodyHeight);
		values.put("recipientInfoCountry", recipientInfoCountry);
		values.put("recipientInfoAge", recipientInfoAge);
		values.put("recipientInfoShowAge", recipientInfoShowAge);
		values.put("recipientInfoRelationship", recipientInfoRelationship);
		values.put("recipientInfoWork", recipientInfoWork);
		values.put("recipientVerified", recipientVerified);
		values.put("recipientLimits", recipientLimits);
		values.put("recipientReceiveDares", recipientReceiveDares);
		values.put("recipientReceiveChats", recipientReceiveChats);
		values.put("gameTordGenderPreference", gameTordGenderPreference);
		values.put("gameTordPersonalitiesPreference", gameTordPersonalitiesPreference);
		values.put("gameTordPreferenceMinimumAge", gameTordPreferenceMinimumAge);
		values.put("gameTordPreferenceMaximumAge", gameTordPreferenceMaximumAge);
		values.put("gameTordDailyChatsLimit", gameTordDailyChatsLimit);
		values.put("gameTordDailyChats", gameTordDailyChats);
		values.put("gameTordDailyTordLimit", gameTordDailyTordLimit);
		values.put("gameTordDailyTord", gameTordDailyTord);
		values.put("recipientLikes", recipientLikes);
		values.put("gameShowCountry", gameShowCountry);
		values.put("gameTordReputation", gameShowCountry);
		values.put("gameShowCountry", gameShowCountry);
		// ContentValues keeps one value per key, so this put replaces the earlier
		// gameTordReputation value and is the one written.
		values.put("gameTordReputation", gameTordReputation);
		values.put("gameTordActivityStatus", gameTordActivityStatus);

		values.put("userPaidChatDuration", userPaidChatDuration);
		// The three paid amounts are floats and are stored as REAL values, while
		// userPaidChatDuration and userPaidReputation stay integers.
		values.put("userPaidChat", userPaidChat);
		values.put("userPaidTord", userPaidTord);
		values.put("userPaidMedia", userPaidMedia);
		values.put("userPaidReputation", userPaidReputation);
		values.put("tordPlatformGoal", tordPlatformGoal);

		// The id is bound as a string argument, not spliced into the clause. Every row whose
		// gameId matches receives the whole set of columns above in one statement.
		mDatabase.update("TordContract", values, "gameId= ?",
				new String[]{String.valueOf(gameId)});

		return;
	}

	/**
	 * Same single-column pattern as the methods below: one value written to each row with this
	 * gameId.
	 */
	public void updateTordProfileTypeStatus(int gameId, int tordProfileType) {
		SQLiteDatabase mDatabase = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("tordProfileTypeStatus", tordProfileType);

		mDatabase.update("TordContract", values, "gameId= ?",
				new String[]{String.valueOf(gameId)});

		return;
	}

	public void updateTordPublicGame(int gameId, int gamePublicGame) {
		SQLiteDatabase mDatabase = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("gameTordPublicGame", gamePublicGame);

		mDatabase.update("TordContract", values, "gameId= ?",
				new String[]{String.valueOf(gameId)});

		return;
	}

	/**
	 * Times go in as long so they are not cut to 32 bits. The unit is whatever the caller
	 * supplies.
	 */
	public void updateTordRecipientLastResponseTime(int gameId, long lastResponseTime) {
		SQLiteDatabase mDatabase = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("tordRecipientLastResponseTime", lastResponseTime);

		mDatabase.update("TordContract", values, "gameId= ?",
				new String[]{String.valueOf(gameId)});

		return;
	}

	/**
	 * Stored as a long like the other time values.
	 */
	public void updateTordRefundTimeOut(int gameId, long tordRefundTimeOut) {
		SQLiteDatabase mDatabase = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("tordRefundTimeOut", tordRefundTimeOut);

		mDatabase.update("TordContract", values, "gameId= ?",
				new String[]{String.valueOf(gameId)});

		return;
	}

	public void updateTordRefundedNotification(int gameId, int tordRefundedNotification) {
		SQLiteDatabase mDatabase = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("tordRefundedNotification", tordRefundedNotification);

		mDatabase.update("TordContract", values, "gameId= ?",
				new String[]{String.valueOf(gameId)});

		return;
	}

	public void updateTordRefundingNotification(int gameId, int tordRefundingNotification) {
		SQLiteDatabase mDatabase = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("tordRefundingNotification", tordRefundingNotification);

		mDatabase.update("TordContract", values, "gameId= ?",
				new String[]{String.valueOf(gameId)});

		return;
	}

	public void updateTordReplyTimeOut(int gameId, long tordReplyTimeOut) {
		SQLiteDatabase mDatabase = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("tordReplyTimeOut", tordReplyTimeOut);

		mDatabase.update("TordContract", values, "gameId= ?",
				new String[]{String.valueOf(gameId)});

		return;
	}

	public void updateTordRound(int gameId, int round) {
		SQLiteDatabase mDatabase = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("round", round);

		mDatabase.update("TordContract", values, "gameId= ?",
				new String[]{String.valueOf(gameId)});

		return;
	}

	public void updateTordSessionDescription(int gameId, String sessionDescription) {
		SQLiteDatabase mDatabase = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("tordSessionDescription", sessionDescription);

		mDatabase.update("TordContract", values, "gameId= ?",
				new String[]{String.valueOf(gameId)});

		return;
	}

	public void updateTordSessionId(int gameId, String sessionId) {
		SQLiteDatabase mDatabase = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("tordSessionId", sessionId);

		mDatabase.update("TordContract", values, "gameId= ?",
				new String[]{String.valueOf(gameId)});

		return;
	}

	public void updateTordSessionRated(int gameId, int tordSessionRated) {
		SQLiteDatabase mDatabase = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("tordSessionRated", tordSessionRated);

		mDatabase.update("TordContract", values, "gameId= ?",
				new String[]{String.valueOf(gameId)});

		return;
	}

	public void updateTordSessionStatus(int gameId, int tordSessionStatus) {
		SQLiteDatabase mDatabase = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("tordSessionStatus", tordSessionStatus);

		mDatabase.update("TordContract", values, "gameId= ?",
				new String[]{String.valueOf(gameId)});

		return;
	}

	/**
	 * The column written is recipientProfileSmallFileName, not one named after the method.
	 */
	public void updateTordSmallProfileFileName(int gameId, String smallProfileFileName) {
		SQLiteDatabase mDatabase = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("recipientProfileSmallFileName", smallProfileFileName);

		mDatabase.update("TordContract", values, "gameId= ?",
				new String[]{String.valueOf(gameId)});

		return;
	}

	public void updateTordStatus(int gameId, int status) {
		SQLiteDatabase mDatabase = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("status", status);

		mDatabase.update("TordContract", values, "gameId= ?",
				new String[]{String.valueOf(gameId)});

		return;
	}

	public void updateTotalPingsSent(int gameId, int totalPingsSent) {
		SQLiteDatabase mDatabase = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("totalPingsSent", totalPingsSent);

		mDatabase.update("TordContract", values, "gameId= ?",
				new String[]{String.valueOf(gameId)});
		return;
	}

	public void updateTraditionalRecipientCreateTordTurn(int gameId, int gameTraditionalRecipientCreateTordTurn) {
		SQLiteDatabase mDatabase = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("gameTraditionalRecipientCreateTordTurn", gameTraditionalRecipientCreateTordTurn);

		mDatabase.update("TordContract", values, "gameId= ?",
				new String[]{String.valueOf(gameId)});
		return;
	}

	/**
	 * The column is gameTraditionalTotalTurnsCompleted, worded differently from the method name.
	 */
	public void updateTraditionalTotalCompletedTurns(int gameId, int gameTraditionalTotalTurnsCompleted) {
		SQLiteDatabase mDatabase = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("gameTraditionalTotalTurnsCompleted", gameTraditionalTotalTurnsCompleted);

		mDatabase.update("TordContract", values, "gameId= ?",
				new String[]{String.valueOf(gameId)});
		return;
	}

	/**
	 * Keyed by account rather than by game, so every chatContract row with this chatAccountId gets
	 * the new count.
	 */
	public void updateUnreadMessages(int accountId, int unreadMessages) {
		SQLiteDatabase mDatabase = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("unreadMessages", unreadMessages);

		mDatabase.update("chatContract", values, "chatAccountId= ?",
				new String[]{String.valueOf(accountId)});

		return;
	}

	/**
	 * String.valueOf on a null id yields the text "null". A null id therefore matches only a row
	 * whose messageStatusId is that text, never a NULL column.
	 */
	public void updateUploadMediaRetries(String messageStatusId, int uploadRetries) {
		SQLiteDatabase mDatabase = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("messageMediaUploadRetries", uploadRetries);

		mDatabase.update("ChatMessageContract", values,
				"messageStatusId= ?",
				new String[]{String.valueOf(messageStatusId)});

		return;
	}

	/**
	 * Shares the messageStatusId key with the retry counter above. Status and retry count are
	 * separate writes, not one transaction, so a reader can see one changed without the other.
	 */
	public void updateUploadMediaStatus(String messageStatusId, int uploadStatus) {
		SQLiteDatabase mDatabase = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("messageUploadStatus", uploadStatus);

		mDatabase.update("ChatMessageContract", values,
				"messageStatusId= ?",
				new String[]{String.valueOf(messageStatusId)});

		return;
	}

	/**
	 * The column written is gameAnswerReactionPlaced on TordContract, which differs from the
	 * method name.
	 */
	public void updateYourGameReactionPlaced(int gameId, int reactionPlaced) {
		SQLiteDatabase mDatabase = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("gameAnswerReactionPlaced", reactionPlaced);

		mDatabase.update("TordContract", values, "gameId= ?",
				new String[]{String.valueOf(gameId)});
		return;
	}

}
