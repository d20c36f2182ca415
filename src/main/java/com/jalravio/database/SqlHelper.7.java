package com.jalravio.database;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Opens the app's local SQLite database and migrates its schema. SQLiteOpenHelper runs onUpgrade
 * inside one transaction. If any unguarded statement throws, every change made in this call is
 * rolled back and the stored version stays at oldVersion. The whole chain is then retried from the
 * same case on the next open.
 */
public class SqlHelper extends SQLiteOpenHelper
{
	// The cases fall through on purpose, so every schema change after oldVersion is applied in turn.
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
	{
		// These log lines are the only use of newVersion. Which steps run depends on oldVersion
		// alone.
		Log.d("SqlHelper", "newVersion == " + newVersion);
		Log.d("SqlHelper", "oldVersion == " + oldVersion);

		// SQLiteOpenHelper calls this only when the stored version is above zero and below the
		// requested one; a new database goes to onCreate instead. Each case label is a version a
		// database may be at, and the statements under it are the changes that version lacks.
		// Example: a database at version 30 enters at case 30 and runs cases 30 through 36, seven
		// steps, before the break at the end of case 36.
		switch(oldVersion) {
			// A database at version 1 runs every statement in this method, from here down to the
			// final break.
			case 1:
				// SQLite's ALTER TABLE adds one column per statement, hence one execSQL per
				// column. Adding a column that already exists throws a SQLException, and outside a
				// try block that aborts the whole upgrade. So each unguarded column must be added
				// in exactly one case. The DEFAULT given here is what every row that already
				// exists reads for the new column.
				database.execSQL("alter table TordContract add column gameTordRequestSkipReason TEXT DEFAULT ''");
				database.execSQL("alter table TordContract add column gameTordRequestSkipChoice INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column gameTordRequestSkipResponseStatus INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column gameTordRequestSkipResponseStatusTime INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column gameTordRequestSkipNotification INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column gameTordRequestSkipResultNotification INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column gameTordRequestSkipUsed INTEGER DEFAULT 0");
				// Existing rows read -1 here, not 0 like the skip columns around it.
				database.execSQL("alter table TordContract add column gameTordForceSkipReceived INTEGER DEFAULT -1");
				database.execSQL("alter table TordContract add column gameTordForceSkipNotification INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column recipientReceiveChats INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column recipientReceiveDares INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column recipientProfilePictureExtra1Medium TEXT DEFAULT ''");
				database.execSQL("alter table TordContract add column recipientProfilePictureExtra2Medium TEXT DEFAULT ''");
				database.execSQL("alter table TordContract add column recipientProfilePictureExtra3Medium TEXT DEFAULT ''");
				database.execSQL("alter table TordContract add column recipientProfilePictureBlurred TEXT DEFAULT ''");
				database.execSQL("alter table TordContract add column recipientLimits TEXT DEFAULT ''");
				database.execSQL("alter table TordContract add column gameAnswerChoiceReceived1 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column gameAnswerChoiceReceived2 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column gameAnswerChoiceReceived3 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column gameAnswerChoiceReceived4 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column gameAnswerChoiceReceived5 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column gameChoiceReceivedCounter INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column gameAnswerChoiceTextReceived1 TEXT DEFAULT ''");
				database.execSQL("alter table TordContract add column gameAnswerChoiceTextReceived2 TEXT DEFAULT ''");
				database.execSQL("alter table TordContract add column gameAnswerChoiceTextReceived3 TEXT DEFAULT ''");
				database.execSQL("alter table TordContract add column gameAnswerChoiceTextReceived4 TEXT DEFAULT ''");
				database.execSQL("alter table TordContract add column gameAnswerChoiceTextReceived5 TEXT DEFAULT ''");
				database.execSQL("alter table TordContract add column gameRequestedSkipHistory TEXT DEFAULT ''");
				database.execSQL("alter table TordContract add column gameTordRequestSkipSubmitNotification INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column gameTordStarted INTEGER DEFAULT 0");

			// A statement placed under case k reaches only databases whose stored version is k or
			// lower. A database already past k never runs it, so new columns go into a new case,
			// never into an existing one.
			case 2:
				database.execSQL("alter table TordContract add column gameTordAddNewGame INTEGER DEFAULT 0");

				database.execSQL("alter table TordContract add column gameTordAddEndedGame INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column gameTordAddNewGameViewed INTEGER DEFAULT 0");

				database.execSQL("alter table TordContract add column gameTordAddEndedGameViewed INTEGER DEFAULT 0");

				database.execSQL("alter table TordContract add column gameTordHeaderType INTEGER DEFAULT 0");

				database.execSQL("alter table TordContract add column gameTordPinned INTEGER DEFAULT 0");

				database.execSQL("alter table TordContract add column gameTordPaidSessionInterested INTEGER DEFAULT 0");

				database.execSQL("alter table TordContract add column gameTordGenderPreference TEXT DEFAULT ''");

				// chatContract is altered from here on but never created in this method, so it
				// must already exist in any database that reaches this step.
				database.execSQL("alter table chatContract add column chatHeaderType INTEGER DEFAULT 0");

				database.execSQL("alter table chatContract add column newChatAdded INTEGER DEFAULT 0");

				database.execSQL("alter table chatContract add column newChatViewed INTEGER DEFAULT 0");

				database.execSQL("alter table chatContract add column chatPaidSessionsInterested INTEGER DEFAULT 0");

				database.execSQL("alter table chatContract add column chatGenderPreference TEXT DEFAULT ''");

			case 3:
				database.execSQL("alter table chatContract add column chatSexualOrientation INTEGER DEFAULT 0");

				database.execSQL("alter table chatContract add column chatTimeLastActive INTEGER DEFAULT 0");

				database.execSQL("alter table chatContract add column chatPreferenceMinimumAge INTEGER DEFAULT 0");

				database.execSQL("alter table chatContract add column chatPreferenceMaximumAge INTEGER DEFAULT 0");

				database.execSQL("alter table chatContract add column chatDailyChatLimits INTEGER DEFAULT 0");

				database.execSQL("alter table chatContract add column chatDailyChats INTEGER DEFAULT 0");

				database.execSQL("alter table chatContract add column chatDailyTordsLimit INTEGER DEFAULT 0");

				database.execSQL("alter table chatContract add column chatDailyTords INTEGER DEFAULT 0");

				database.execSQL("alter table chatContract add column chatPersonalitiesPreference INTEGER DEFAULT 0");


				database.execSQL("alter table TordContract add column gameTordTimeLastActive INTEGER DEFAULT 0");

				database.execSQL("alter table TordContract add column gameTordPreferenceMinimumAge INTEGER DEFAULT 0");

				database.execSQL("alter table TordContract add column gameTordPreferenceMaximumAge INTEGER DEFAULT 0");

				database.execSQL("alter table TordContract add column gameTordDailyChatsLimit INTEGER DEFAULT 0");

				database.execSQL("alter table TordContract add column gameTordDailyChats INTEGER DEFAULT 0");

				database.execSQL("alter table TordContract add column gameTordDailyTordLimit INTEGER DEFAULT 0");

				database.execSQL("alter table TordContract add column gameTordDailyTord INTEGER DEFAULT 0");

				database.execSQL("alter table TordContract add column gameTordPersonalitiesPreference INTEGER DEFAULT 0");

			case 4:
				database.execSQL("alter table TordContract add column recipientLikes TEXT DEFAULT ''");

				database.execSQL("alter table TordContract add column gameAnswerChoiceSent1 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column gameAnswerChoiceSent2 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column gameAnswerChoiceSent3 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column gameAnswerChoiceSent4 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column gameAnswerChoiceSent5 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column gameChoiceSentCounter INTEGER DEFAULT 0");

				database.execSQL("alter table TordContract add column gameAnswerChoiceTextSent1 TEXT DEFAULT ''");
				database.execSQL("alter table TordContract add column gameAnswerChoiceTextSent2 TEXT DEFAULT ''");
				database.execSQL("alter table TordContract add column gameAnswerChoiceTextSent3 TEXT DEFAULT ''");
				database.execSQL("alter table TordContract add column gameAnswerChoiceTextSent4 TEXT DEFAULT ''");
				database.execSQL("alter table TordContract add column gameAnswerChoiceTextSent5 TEXT DEFAULT ''");

				database.execSQL("alter table TordContract add column gameAnswerReactionSent1 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column gameAnswerReactionSent2 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column gameAnswerReactionSent3 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column gameAnswerReactionSent4 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column gameAnswerReactionSent5 INTEGER DEFAULT 0");

				// Existing rows read -1 for these rate columns, while the reaction columns above
				// default to 0.
				database.execSQL("alter table TordContract add column gameAnswerRateSent1 INTEGER DEFAULT -1");
				database.execSQL("alter table TordContract add column gameAnswerRateSent2 INTEGER DEFAULT -1");
				database.execSQL("alter table TordContract add column gameAnswerRateSent3 INTEGER DEFAULT -1");
				database.execSQL("alter table TordContract add column gameAnswerRateSent4 INTEGER DEFAULT -1");
				database.execSQL("alter table TordContract add column gameAnswerRateSent5 INTEGER DEFAULT -1");

				database.execSQL("alter table TordContract add column gameRateSentCounter INTEGER DEFAULT 0");

			case 5:
				// IF NOT EXISTS makes this a no-op when the table is already there, and in that
				// case it adds none of the listed columns to it. AUTOINCREMENT keeps _id values
				// from being reused after rows are deleted.
				database.execSQL("CREATE TABLE IF NOT EXISTS FcmContract (_id INTEGER PRIMARY KEY ASC AUTOINCREMENT, fcmId TEXT DEFAULT '', fcmIdInsertTime INTEGER DEFAULT 0)");

			case 6:
				database.execSQL("alter table TordContract add column gameFromRandom INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column gameShowCountry INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column gameTordReputation INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column gameTordActivityStatus INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column choiceResponseType INTEGER DEFAULT 0");

				database.execSQL("alter table chatContract add column chatShowCountry INTEGER DEFAULT 0");
				database.execSQL("alter table chatContract add column chatTordReputation INTEGER DEFAULT 0");
				database.execSQL("alter table chatContract add column chatTordActivityStatus INTEGER DEFAULT 0");

				// This CREATE already holds every GooglePlayContract column that the guarded ALTER
				// blocks in cases 7, 8, 12 and 15 add. For a database entering at 6 or below, each
				// of those blocks therefore fails on its first ALTER with a duplicate-column
				// error, which its catch absorbs. The REAL columns have no DEFAULT and read NULL
				// when an insert omits them. This statement runs only for databases at 6 or below,
				// so a column listed here alone never reaches a GooglePlayContract that already
				// exists.
				database.execSQL("CREATE TABLE IF NOT EXISTS GooglePlayContract (_id INTEGER PRIMARY KEY ASC AUTOINCREMENT, orderId TEXT DEFAULT '', payAmount INTEGER DEFAULT 0, payPrice TEXT DEFAULT '', messageId INTEGER DEFAULT 0, messageStatusId TEXT DEFAULT '', recipientAccountId INTEGER DEFAULT 0, downloadUrl TEXT DEFAULT '', downloadUrlThumb TEXT DEFAULT '', downloadUrlType INTEGER DEFAULT 0, selfDestructTimer INTEGER DEFAULT 0, subscriptionEndTime INTEGER DEFAULT 0, subscriptionMonths INTEGER DEFAULT 0, purchaseCoins INTEGER DEFAULT 0, purchaseSku TEXT DEFAULT '', notificationId INTEGER DEFAULT 0, paymentStatus INTEGER DEFAULT 0, paymentExpireTime INTEGER DEFAULT 0, paymentGameId INTEGER DEFAULT 0, reactionPlaced INTEGER DEFAULT 0, chatProfileType INTEGER DEFAULT 0, chatName TEXT DEFAULT '', chatAge INTEGER DEFAULT 0, chatShowAge INTEGER DEFAULT 0, chatGender INTEGER DEFAULT 0, chatBodyType INTEGER DEFAULT 0, chatBodyHeight INTEGER DEFAULT 0, chatRelationShip INTEGER DEFAULT 0, chatWork TEXT DEFAULT '', chatPersonality INTEGER DEFAULT 0, chatCountry TEXT DEFAULT '', chatIconSmall TEXT DEFAULT '', chatIconSmallBlur TEXT DEFAULT '', chatIconMedium TEXT DEFAULT '', chatIconLarge TEXT DEFAULT '', chatIconNSFW TEXT DEFAULT '', chatIconIsNSFW INTEGER DEFAULT 0, chatIconExtra1Medium TEXT DEFAULT '', chatIconExtra1 TEXT DEFAULT '', chatIconExtra1NSFW TEXT DEFAULT '', chatIconExtra1IsNSFW INTEGER DEFAULT 0, chatIconExtra2Medium TEXT DEFAULT '', chatIconExtra2 TEXT DEFAULT '', chatIconExtra2NSFW TEXT DEFAULT '', chatIconExtra2IsNSFW INTEGER DEFAULT 0, chatIconExtra3Medium TEXT DEFAULT '', chatIconExtra3 TEXT DEFAULT '', chatIconExtra3NSFW TEXT DEFAULT '', chatIconExtra3IsNSFW INTEGER DEFAULT 0, receiveChats INTEGER DEFAULT 0, receiveTords INTEGER DEFAULT 0, isVerified INTEGER DEFAULT 0, preferenceGender TEXT DEFAULT '', preferencePersonalities TEXT DEFAULT '', chatSexualOrientation INTEGER DEFAULT 0, chatTimeLastActive INTEGER DEFAULT 0, preferenceMinimumAge INTEGER DEFAULT 0, preferenceMaximumAge INTEGER DEFAULT 0, dailyChatLimit INTEGER DEFAULT 0, dailyChats INTEGER DEFAULT 0, dailyTordLimit INTEGER DEFAULT 0, dailyTord INTEGER DEFAULT 0, showCountry INTEGER DEFAULT 0, tordReputation INTEGER DEFAULT 0, tordActivityStatus INTEGER DEFAULT 0, userPaidChatDuration INTEGER DEFAULT 0, userPaidChat REAL,  userPaidTord REAL, userPaidMedia REAL, userPaidReputation INTEGER DEFAULT 0, chatPaymentTimeOut INTEGER DEFAULT 0, paymentType INTEGER DEFAULT 0, purchaseToken TEXT DEFAULT '', selfStarted INTEGER DEFAULT 0, tordPaymentTimeOut INTEGER DEFAULT 0, tordGamePrivacy INTEGER DEFAULT 0, tordGameMode INTEGER DEFAULT 0, tordGamePlayStyle INTEGER DEFAULT 0, tordGameContent INTEGER DEFAULT 0, tordGameLives INTEGER DEFAULT 0, tordGameSkipping INTEGER DEFAULT 0, tordGameTimeLimit INTEGER DEFAULT 0, userChatLimits TEXT DEFAULT '', userChatLikes TEXT DEFAULT '')");

			case 7:
				// Inside a try block the first failing statement skips all the rest, so these
				// blocks hold only while either all or none of their columns already exist. A
				// failed ALTER undoes only itself, not the surrounding transaction, so the upgrade
				// carries on after the catch. Example: a database entering at 6 gets paymentStatus
				// from the CREATE above, so the first ALTER throws and paymentExpireTime is never
				// attempted. That is harmless because the CREATE added paymentExpireTime too.
				try {
					database.execSQL("alter table GooglePlayContract add column paymentStatus INTEGER DEFAULT 0");
					database.execSQL("alter table GooglePlayContract add column paymentExpireTime INTEGER DEFAULT 0");
				} catch (SQLException e) {
					// Column already exists, ignore
				}

			case 8:
				// Columns declared without DEFAULT, such as type, coins and timeUpdated, read NULL
				// when an insert leaves them out.
				database.execSQL("CREATE TABLE IF NOT EXISTS reactionBannerObjects (_id INTEGER PRIMARY KEY ASC AUTOINCREMENT, type INTEGER, option INTEGER, coins INTEGER, cash TEXT DEFAULT '', purchaseType INTEGER, giftOption INTEGER, timeUpdated INTEGER)");

				database.execSQL("alter table TordContract add column giftPurchaseCompleted INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column giftPurchaseCompletedTimeOut INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column giftPurchaseCompletedNotificationId INTEGER DEFAULT 0");

				// ChatMessageContract is not created in this method, so it must already exist at
				// version 8 or lower. If it were missing, this statement would throw and the whole
				// upgrade would roll back.
				database.execSQL("alter table ChatMessageContract add column messageGiftPurchaseCompleted INTEGER DEFAULT 0");
				database.execSQL("alter table ChatMessageContract add column messageGiftPurchaseCompletedTimeOut INTEGER DEFAULT 0");

				// Same all-or-none pattern as case 7. For a table created by case 6, paymentGameId
				// already exists, so the block ends at its first statement.
				try {
					database.execSQL("alter table GooglePlayContract add column paymentGameId INTEGER DEFAULT 0");
					database.execSQL("alter table GooglePlayContract add column reactionPlaced INTEGER DEFAULT 0");
				} catch (SQLException e) {
					// Column already exists, ignore
				}

			case 9:
				// These two default to 1, so every chat row that exists before this step reads 1,
				// not 0.
				database.execSQL("alter table chatContract add column newChatStartedStatus INTEGER DEFAULT 1");
				database.execSQL("alter table chatContract add column newChatReceivedStatus INTEGER DEFAULT 1");
				database.execSQL("alter table chatContract add column chatSuperLikeStatus INTEGER DEFAULT 0");

				// In these tables userAccountId is INTEGER PRIMARY KEY, an alias of SQLite's
				// rowid. Each account therefore has at most one row, and a second plain insert for
				// the same account fails with a constraint error.
				database.execSQL("CREATE TABLE IF NOT EXISTS declinedChatsContract (userAccountId INTEGER PRIMARY KEY, userDate INTEGER DEFAULT 0)");
				database.execSQL("CREATE TABLE IF NOT EXISTS pendingChatsContract (userAccountId INTEGER PRIMARY KEY, userStatus INTEGER DEFAULT 1, userDate INTEGER DEFAULT 0)");
				database.execSQL("CREATE TABLE IF NOT EXISTS superLikesContract (userAccountId INTEGER PRIMARY KEY)");

			case 10:
				database.execSQL("alter table TordContract add column gameTordPublicGameViewed INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column gameTordPublicSmallProfileUrl1 TEXT DEFAULT ''");
				database.execSQL("alter table TordContract add column gameTordPublicSmallProfileUrl2 TEXT DEFAULT ''");
				database.execSQL("alter table TordContract add column gameTordPublicSmallProfileUrl3 TEXT DEFAULT ''");
				database.execSQL("alter table TordContract add column gameTordPublicGame INTEGER DEFAULT 0");

			case 11:
				// sendMediaObjects is also altered without being created in this method, so it
				// must already exist at version 11 or lower.
				database.execSQL("alter table sendMediaObjects add column profileUrlNSFW TEXT DEFAULT ''");
				database.execSQL("alter table sendMediaObjects add column profileUrlIsNSFW INTEGER DEFAULT 0");

				database.execSQL("alter table TordContract add column recipientProfileNSFW TEXT DEFAULT ''");
				database.execSQL("alter table TordContract add column recipientProfileIsNSFW INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column recipientProfilePictureExtra1NSFW TEXT DEFAULT ''");
				database.execSQL("alter table TordContract add column recipientProfilePictureExtra1IsNSFW INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column recipientProfilePictureExtra2NSFW TEXT DEFAULT ''");
				database.execSQL("alter table TordContract add column recipientProfilePictureExtra2IsNSFW INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column recipientProfilePictureExtra3NSFW TEXT DEFAULT ''");
				database.execSQL("alter table TordContract add column recipientProfilePictureExtra3IsNSFW INTEGER DEFAULT 0");

				database.execSQL("alter table chatContract add column chatIconNSFW TEXT DEFAULT ''");
				database.execSQL("alter table chatContract add column chatIconIsNSFW INTEGER DEFAULT 0");
				database.execSQL("alter table chatContract add column chatIconExtra1NSFW TEXT DEFAULT ''");
				database.execSQL("alter table chatContract add column chatIconExtra1IsNSFW INTEGER DEFAULT 0");
				database.execSQL("alter table chatContract add column chatIconExtra2NSFW TEXT DEFAULT ''");
				database.execSQL("alter table chatContract add column chatIconExtra2IsNSFW INTEGER DEFAULT 0");
				database.execSQL("alter table chatContract add column chatIconExtra3NSFW TEXT DEFAULT ''");
				database.execSQL("alter table chatContract add column chatIconExtra3IsNSFW INTEGER DEFAULT 0");

			case 12:
				// Group play is stored as numbered per-player columns, with slots for players 1 to
				// 10 only. Each per-player group below follows the same 1 to 10 numbering.
				database.execSQL("alter table TordContract add column tordIsGroup INTEGER DEFAULT 0");

				database.execSQL("alter table TordContract add column tordGroupUsernamePlayer1 TEXT DEFAULT ''");
				database.execSQL("alter table TordContract add column tordGroupUsernamePlayer2 TEXT DEFAULT ''");
				database.execSQL("alter table TordContract add column tordGroupUsernamePlayer3 TEXT DEFAULT ''");
				database.execSQL("alter table TordContract add column tordGroupUsernamePlayer4 TEXT DEFAULT ''");
				database.execSQL("alter table TordContract add column tordGroupUsernamePlayer5 TEXT DEFAULT ''");
				database.execSQL("alter table TordContract add column tordGroupUsernamePlayer6 TEXT DEFAULT ''");
				database.execSQL("alter table TordContract add column tordGroupUsernamePlayer7 TEXT DEFAULT ''");
				database.execSQL("alter table TordContract add column tordGroupUsernamePlayer8 TEXT DEFAULT ''");
				database.execSQL("alter table TordContract add column tordGroupUsernamePlayer9 TEXT DEFAULT ''");
				database.execSQL("alter table TordContract add column tordGroupUsernamePlayer10 TEXT DEFAULT ''");

				database.execSQL("alter table TordContract add column tordGroupIconPlayer1 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordGroupIconPlayer2 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordGroupIconPlayer3 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordGroupIconPlayer4 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordGroupIconPlayer5 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordGroupIconPlayer6 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordGroupIconPlayer7 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordGroupIconPlayer8 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordGroupIconPlayer9 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordGroupIconPlayer10 INTEGER DEFAULT 0");

				database.execSQL("alter table TordContract add column tordGroupLivesPlayer1 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordGroupLivesPlayer2 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordGroupLivesPlayer3 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordGroupLivesPlayer4 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordGroupLivesPlayer5 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordGroupLivesPlayer6 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordGroupLivesPlayer7 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordGroupLivesPlayer8 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordGroupLivesPlayer9 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordGroupLivesPlayer10 INTEGER DEFAULT 0");

				database.execSQL("alter table TordContract add column tordGroupPointsPlayer1 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordGroupPointsPlayer2 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordGroupPointsPlayer3 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordGroupPointsPlayer4 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordGroupPointsPlayer5 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordGroupPointsPlayer6 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordGroupPointsPlayer7 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordGroupPointsPlayer8 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordGroupPointsPlayer9 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordGroupPointsPlayer10 INTEGER DEFAULT 0");

				database.execSQL("alter table TordContract add column tordGroupRoundPlayedPlayer1 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordGroupRoundPlayedPlayer2 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordGroupRoundPlayedPlayer3 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordGroupRoundPlayedPlayer4 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordGroupRoundPlayedPlayer5 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordGroupRoundPlayedPlayer6 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordGroupRoundPlayedPlayer7 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordGroupRoundPlayedPlayer8 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordGroupRoundPlayedPlayer9 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordGroupRoundPlayedPlayer10 INTEGER DEFAULT 0");

				database.execSQL("alter table TordContract add column tordGroupSubmitPlayer1 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordGroupSubmitPlayer2 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordGroupSubmitPlayer3 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordGroupSubmitPlayer4 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordGroupSubmitPlayer5 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordGroupSubmitPlayer6 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordGroupSubmitPlayer7 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordGroupSubmitPlayer8 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordGroupSubmitPlayer9 INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordGroupSubmitPlayer10 INTEGER DEFAULT 0");

				database.execSQL("alter table TordContract add column tordGroupTotalPlayers INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordGroupSubmitTurn INTEGER DEFAULT 0");

				database.execSQL("alter table chatContract add column chatProfileType INTEGER DEFAULT 0");

				database.execSQL("alter table TordContract add column recipientProfileType INTEGER DEFAULT 0");

				database.execSQL("alter table chatContract add column paidChatViewed INTEGER DEFAULT 0");

				database.execSQL("alter table TordContract add column tordAddPaidGameViewed INTEGER DEFAULT 0");

				database.execSQL("alter table chatContract add column chatUnverifiedWarning INTEGER DEFAULT 0");

				database.execSQL("alter table chatContract add column chatShowUnverifiedWarning INTEGER DEFAULT 0");

				database.execSQL("alter table chatContract add column chatInviteNotificationShown INTEGER DEFAULT 0");

				database.execSQL("alter table chatContract add column userPaidChatDuration INTEGER DEFAULT 0");
				// REAL columns added without DEFAULT read NULL in all existing rows, so readers
				// cannot assume 0 here. The same holds for the TordContract copies below.
				database.execSQL("alter table chatContract add column userPaidChat REAL");
				database.execSQL("alter table chatContract add column userPaidTord REAL");
				database.execSQL("alter table chatContract add column userPaidMedia REAL");
				database.execSQL("alter table chatContract add column userPaidReputation INTEGER DEFAULT 0");

				database.execSQL("alter table TordContract add column userPaidChatDuration INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column userPaidChat REAL");
				database.execSQL("alter table TordContract add column userPaidTord REAL");
				database.execSQL("alter table TordContract add column userPaidMedia REAL");
				database.execSQL("alter table TordContract add column userPaidReputation INTEGER DEFAULT 0");

				database.execSQL("alter table sendMediaObjects add column profileCountry TEXT DEFAULT ''");
				database.execSQL("alter table sendMediaObjects add column profileShowCountry INTEGER DEFAULT 0");
				database.execSQL("alter table sendMediaObjects add column profileVerified INTEGER DEFAULT 0");
				database.execSQL("alter table sendMediaObjects add column profileType INTEGER DEFAULT 0");
				database.execSQL("alter table sendMediaObjects add column profileAge INTEGER DEFAULT 0");
				database.execSQL("alter table sendMediaObjects add column profileShowAge INTEGER DEFAULT 0");
				database.execSQL("alter table sendMediaObjects add column profileGender INTEGER DEFAULT 0");
				database.execSQL("alter table sendMediaObjects add column profilePersonality INTEGER DEFAULT 0");

				database.execSQL("alter table chatContract add column userChatRequestSent INTEGER DEFAULT 0");
				database.execSQL("alter table chatContract add column userChatSessionId TEXT DEFAULT ''");
				database.execSQL("alter table chatContract add column userChatRefundTimeOut INTEGER DEFAULT 0");
				database.execSQL("alter table chatContract add column userChatSessionStatus INTEGER DEFAULT 0");
				database.execSQL("alter table chatContract add column userChatSessionType INTEGER DEFAULT 0");
				database.execSQL("alter table chatContract add column userChatSessionsEndedViewed INTEGER DEFAULT 0");
				database.execSQL("alter table chatContract add column userChatSessionRated INTEGER DEFAULT 0");
				database.execSQL("alter table chatContract add column userChatProfileTypeStatus INTEGER DEFAULT 0");
				database.execSQL("alter table chatContract add column userChatPaidRequested INTEGER DEFAULT 0");
				database.execSQL("alter table chatContract add column userChatRequestType INTEGER DEFAULT 0");
				database.execSQL("alter table chatContract add column userChatMediaPhotoAmount INTEGER DEFAULT 0");
				database.execSQL("alter table chatContract add column userChatMediaVideoAmount INTEGER DEFAULT 0");
				database.execSQL("alter table chatContract add column userChatMediaDescription TEXT DEFAULT ''");

				// This block adds to older tables the columns that the case 6 CREATE already
				// holds. A table created by case 6 has chatProfileType, so the first statement
				// throws and the remaining 53 are skipped.
				try {
					database.execSQL("alter table GooglePlayContract add column chatProfileType INTEGER DEFAULT 0");
					database.execSQL("alter table GooglePlayContract add column chatName TEXT DEFAULT ''");
					database.execSQL("alter table GooglePlayContract add column chatAge INTEGER DEFAULT 0");
					database.execSQL("alter table GooglePlayContract add column chatShowAge INTEGER DEFAULT 0");
					database.execSQL("alter table GooglePlayContract add column chatGender INTEGER DEFAULT 0");
					database.execSQL("alter table GooglePlayContract add column chatBodyType INTEGER DEFAULT 0");
					database.execSQL("alter table GooglePlayContract add column chatBodyHeight INTEGER DEFAULT 0");
					database.execSQL("alter table GooglePlayContract add column chatRelationShip INTEGER DEFAULT 0");
					database.execSQL("alter table GooglePlayContract add column chatWork TEXT DEFAULT ''");
					database.execSQL("alter table GooglePlayContract add column chatPersonality INTEGER DEFAULT 0");
					database.execSQL("alter table GooglePlayContract add column chatCountry TEXT DEFAULT ''");
					database.execSQL("alter table GooglePlayContract add column chatIconSmall TEXT DEFAULT ''");
					database.execSQL("alter table GooglePlayContract add column chatIconSmallBlur TEXT DEFAULT ''");
					database.execSQL("alter table GooglePlayContract add column chatIconMedium TEXT DEFAULT ''");
					database.execSQL("alter table GooglePlayContract add column chatIconLarge  TEXT DEFAULT ''");
					database.execSQL("alter table GooglePlayContract add column chatIconNSFW  TEXT DEFAULT ''");
					database.execSQL("alter table GooglePlayContract add column chatIconIsNSFW INTEGER DEFAULT 0");
					database.execSQL("alter table GooglePlayContract add column chatIconExtra1Medium  TEXT DEFAULT ''");
					database.execSQL("alter table GooglePlayContract add column chatIconExtra1  TEXT DEFAULT ''");
					database.execSQL("alter table GooglePlayContract add column chatIconExtra1NSFW  TEXT DEFAULT ''");
					database.execSQL("alter table GooglePlayContract add column chatIconExtra1IsNSFW INTEGER DEFAULT 0");
					database.execSQL("alter table GooglePlayContract add column chatIconExtra2Medium  TEXT DEFAULT ''");
					database.execSQL("alter table GooglePlayContract add column chatIconExtra2  TEXT DEFAULT ''");
					database.execSQL("alter table GooglePlayContract add column chatIconExtra2NSFW  TEXT DEFAULT ''");
					database.execSQL("alter table GooglePlayContract add column chatIconExtra2IsNSFW INTEGER DEFAULT 0");
					database.execSQL("alter table GooglePlayContract add column chatIconExtra3Medium  TEXT DEFAULT ''");
					database.execSQL("alter table GooglePlayContract add column chatIconExtra3  TEXT DEFAULT ''");
					database.execSQL("alter table GooglePlayContract add column chatIconExtra3NSFW  TEXT DEFAULT ''");
					database.execSQL("alter table GooglePlayContract add column chatIconExtra3IsNSFW INTEGER DEFAULT 0");
					database.execSQL("alter table GooglePlayContract add column receiveChats INTEGER DEFAULT 0");
					database.execSQL("alter table GooglePlayContract add column receiveTords INTEGER DEFAULT 0");
					database.execSQL("alter table GooglePlayContract add column isVerified INTEGER DEFAULT 0");
					database.execSQL("alter table GooglePlayContract add column preferenceGender  TEXT DEFAULT ''");
					database.execSQL("alter table GooglePlayContract add column preferencePersonalities  TEXT DEFAULT ''");
					database.execSQL("alter table GooglePlayContract add column chatSexualOrientation INTEGER DEFAULT 0");
					database.execSQL("alter table GooglePlayContract add column chatTimeLastActive INTEGER DEFAULT 0");
					database.execSQL("alter table GooglePlayContract add column preferenceMinimumAge INTEGER DEFAULT 0");
					database.execSQL("alter table GooglePlayContract add column preferenceMaximumAge INTEGER DEFAULT 0");
					database.execSQL("alter table GooglePlayContract add column dailyChatLimit INTEGER DEFAULT 0");
					database.execSQL("alter table GooglePlayContract add column dailyChats INTEGER DEFAULT 0");
					database.execSQL("alter table GooglePlayContract add column dailyTordLimit INTEGER DEFAULT 0");
					database.execSQL("alter table GooglePlayContract add column dailyTord INTEGER DEFAULT 0");
					database.execSQL("alter table GooglePlayContract add column showCountry INTEGER DEFAULT 0");
					database.execSQL("alter table GooglePlayContract add column tordReputation INTEGER DEFAULT 0");
					database.execSQL("alter table GooglePlayContract add column tordActivityStatus INTEGER DEFAULT 0");
					database.execSQL("alter table GooglePlayContract add column userPaidChatDuration INTEGER DEFAULT 0");
					database.execSQL("alter table GooglePlayContract add column userPaidChat REAL");
					database.execSQL("alter table GooglePlayContract add column userPaidTord REAL");
					database.execSQL("alter table GooglePlayContract add column userPaidMedia REAL");
					database.execSQL("alter table GooglePlayContract add column userPaidReputation INTEGER DEFAULT 0");
					database.execSQL("alter table GooglePlayContract add column chatPaymentTimeOut INTEGER DEFAULT 0");
					database.execSQL("alter table GooglePlayContract add column paymentType INTEGER DEFAULT 0");
					database.execSQL("alter table GooglePlayContract add column purchaseToken TEXT DEFAULT ''");
					database.execSQL("alter table GooglePlayContract add column selfStarted INTEGER DEFAULT 0");
				} catch (SQLException e) {
					// Columns already exist when the table was created with the full schema above, ignore
				}

				database.execSQL("alter table TordContract add column tordSessionId TEXT DEFAULT ''");
				database.execSQL("alter table TordContract add column tordSessionRated INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordSessionStatus INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordRequestType INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordProfileTypeStatus INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordRefundTimeOut INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordReplyTimeOut INTEGER DEFAULT 0");

				database.execSQL("alter table chatContract add column userChatSessionDurationCheck INTEGER DEFAULT 0");
				database.execSQL("alter table chatContract add column userChatReplyTimeOut INTEGER DEFAULT 0");

				database.execSQL("alter table TordContract add column tordRecipientLastResponseTime INTEGER DEFAULT 0");

				// Same all-or-none rule. For a table created by case 6, tordPaymentTimeOut already
				// exists, so the other seven are skipped with it.
				try {
					database.execSQL("alter table GooglePlayContract add column tordPaymentTimeOut INTEGER DEFAULT 0");
					database.execSQL("alter table GooglePlayContract add column tordGamePrivacy INTEGER DEFAULT 0");
					database.execSQL("alter table GooglePlayContract add column tordGameMode INTEGER DEFAULT 0");
					database.execSQL("alter table GooglePlayContract add column tordGamePlayStyle INTEGER DEFAULT 0");
					database.execSQL("alter table GooglePlayContract add column tordGameContent INTEGER DEFAULT 0");
					database.execSQL("alter table GooglePlayContract add column tordGameLives INTEGER DEFAULT 0");
					database.execSQL("alter table GooglePlayContract add column tordGameSkipping INTEGER DEFAULT 0");
					database.execSQL("alter table GooglePlayContract add column tordGameTimeLimit INTEGER DEFAULT 0");
				} catch (SQLException e) {
					// Columns already exist when the table was created with the full schema above, ignore
				}

				database.execSQL("alter table TordContract add column tordAddArchivedSessionViewed INTEGER DEFAULT 0");

				database.execSQL("alter table TordContract add column tordRefundingNotification INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordRefundedNotification INTEGER DEFAULT 0");
				database.execSQL("alter table chatContract add column userChatSessionArchivedViewed INTEGER DEFAULT 0");

				database.execSQL("alter table TordContract add column tordSessionShowHistory INTEGER DEFAULT 0");

			case 13:
				// With DEFAULT 1, every TordContract row that exists before this step reads 1.
				database.execSQL("alter table TordContract add column tordPaidRequest INTEGER DEFAULT 1");

			case 14:
				database.execSQL("alter table TordContract add column tordPaidRequestTimeOut INTEGER DEFAULT 0");

			case 15:
				database.execSQL("alter table chatContract add column userChatIsFreeSession INTEGER DEFAULT 0");
				database.execSQL("alter table chatContract add column userChatLimits TEXT DEFAULT ''");
				database.execSQL("alter table chatContract add column userChatLikes TEXT DEFAULT ''");

				// Same pattern; the case 6 CREATE already includes userChatLimits and
				// userChatLikes.
				try {
					database.execSQL("alter table GooglePlayContract add column userChatLimits TEXT DEFAULT ''");
					database.execSQL("alter table GooglePlayContract add column userChatLikes TEXT DEFAULT ''");
				} catch (SQLException e) {
					// Columns already exist when the table was created with the full schema above, ignore
				}

			case 16:
				database.execSQL("alter table chatContract add column userChatSessionDescription TEXT DEFAULT ''");

				database.execSQL("alter table TordContract add column tordSessionDescription TEXT DEFAULT ''");

			case 17:
				database.execSQL("CREATE TABLE IF NOT EXISTS requestFreeSessionContract (userAccountId INTEGER PRIMARY KEY, userRequestTimeOut INTEGER DEFAULT 0)");

			case 18:
				database.execSQL("alter table chatContract add column userChatSessionMediaRequest INTEGER DEFAULT 0");
				database.execSQL("alter table chatContract add column userChatSessionMediaRequestSent INTEGER DEFAULT 0");

			case 19:
				database.execSQL("CREATE TABLE IF NOT EXISTS mediaSessionContract (userAccountId INTEGER PRIMARY KEY, userRequestTimeOut INTEGER DEFAULT 0, userRequestStatus INTEGER DEFAULT 0)");

			case 20:
				database.execSQL("alter table chatContract add column userChatSessionMediaAcceptReceived INTEGER DEFAULT 0");

			case 21:
				// This is a separate column. gameRequestedSkipHistory from case 1 stays in place
				// beside it.
				database.execSQL("alter table TordContract add column gameRequestedSkipHistory2 TEXT DEFAULT ''");

			case 22:
				database.execSQL("alter table ChatMessageContract add column messageMediaUploadPercentage INTEGER DEFAULT 0");

			case 23:
				database.execSQL("alter table chatContract add column userChatUploadNotificationId INTEGER DEFAULT 0");

			case 24:
				database.execSQL("alter table TordContract add column gameShuffleCount INTEGER DEFAULT 0");

			case 25:
				database.execSQL("alter table TordContract add column gameReactionMessage TEXT DEFAULT ''");

			case 26:
				database.execSQL("alter table TordContract add column gameReactionMessageViewed INTEGER DEFAULT 0");

			case 27:
				database.execSQL("alter table TordContract add column gameReactionMessage1 TEXT DEFAULT ''");
				database.execSQL("alter table TordContract add column gameReactionMessage2 TEXT DEFAULT ''");
				database.execSQL("alter table TordContract add column gameReactionMessage3 TEXT DEFAULT ''");
				database.execSQL("alter table TordContract add column gameReactionMessage4 TEXT DEFAULT ''");
				database.execSQL("alter table TordContract add column gameReactionMessage5 TEXT DEFAULT ''");

			case 28:
				database.execSQL("alter table TordContract add column gameReactionMessageReceived1 TEXT DEFAULT ''");
				database.execSQL("alter table TordContract add column gameReactionMessageReceived2 TEXT DEFAULT ''");
				database.execSQL("alter table TordContract add column gameReactionMessageReceived3 TEXT DEFAULT ''");
				database.execSQL("alter table TordContract add column gameReactionMessageReceived4 TEXT DEFAULT ''");
				database.execSQL("alter table TordContract add column gameReactionMessageReceived5 TEXT DEFAULT ''");

			case 29:
				database.execSQL("CREATE TABLE IF NOT EXISTS swipeCardsContract (userAccountId INTEGER PRIMARY KEY)");

			case 30:
				database.execSQL("alter table chatContract add column userChatReadRecipients INTEGER DEFAULT 0");
				database.execSQL("alter table chatContract add column userChatTypingStatus INTEGER DEFAULT 0");

			case 31:
				// This CREATE already includes chargeTimeOut, which case 32 then checks for.
				// chargeDate has no DEFAULT and reads NULL when an insert omits it.
				database.execSQL("CREATE TABLE IF NOT EXISTS ChargeContract (_id INTEGER PRIMARY KEY ASC AUTOINCREMENT, chargeOrderId TEXT DEFAULT '', chargePurchaseToken TEXT DEFAULT '', chargeCreditAmount INTEGER DEFAULT 0, chargePaymentAmount INTEGER DEFAULT 0, chargeSku TEXT DEFAULT '', chargeIsPending INTEGER DEFAULT 0, chargeSubWeeks INTEGER DEFAULT 0, chargeType INTEGER DEFAULT 0, chargeDate INTEGER, chargeTimeOut INTEGER DEFAULT 0)");

			case 32:
				// Unlike the GooglePlayContract blocks, this step tests before altering instead of
				// catching the error. The ALTER runs only when doesColumnExist returns false. A
				// database entering at 31 or below has just had the table created with
				// chargeTimeOut, so the test should skip it. One entering at 32 gets the column
				// only if its table lacks it.
				if (!doesColumnExist(database, "ChargeContract", "chargeTimeOut")) {
					database.execSQL("alter table ChargeContract add column chargeTimeOut INTEGER DEFAULT 0");
				}

			case 33:
				database.execSQL("alter table chatContract add column userChatPlatformGoal INTEGER DEFAULT 0");

			case 34:
				database.execSQL("alter table TordContract add column tordPlatformGoal INTEGER DEFAULT 0");

			case 35:
				database.execSQL("alter table chatContract add column userChatFree INTEGER DEFAULT 0");
				database.execSQL("alter table TordContract add column tordFree INTEGER DEFAULT 0");

			case 36:
				// This is the last step. A new version's changes go after this statement as case
				// 37, and the break must move to the end of that new case. Left here, it would
				// stop the fall-through before the new step.
				database.execSQL("CREATE TABLE IF NOT EXISTS freeActionContract (userAccountId INTEGER PRIMARY KEY, userType INTEGER DEFAULT 0)");
				break;

			// An oldVersion outside 1 to 36 runs nothing, yet SQLiteOpenHelper still stores
			// newVersion once this method returns.
			default:
				break;
		}

	}

}
