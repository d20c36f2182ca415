package com.jalravio.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import com.jalravio.objects.BlockByYouObject;
import com.jalravio.objects.BlockObject;
import com.jalravio.objects.SuperLikesObject;
import com.jalravio.objects.SwipeCardsObject;
import com.jalravio.utils.AndroidUtilities;

/**
 * Local SQLite store for truth-or-dare game rows in TordContract and for per-account flag tables.
 * The helper keeps the database it opens, so the methods here fetch it on each call and never
 * close it.
 */
public class SqlHelper extends SQLiteOpenHelper {

    /**
     * Writes one full TordContract row from positional arguments, including status,
     * inviteResponseStatus, the create link and the paid fields. Many neighbouring parameters
     * share a type, so a swapped argument still compiles. Extra1Medium comes before Extra1 in the
     * parameter list, but Extra3 comes before Extra3Medium, and the receive flags follow
     * tordAction here.
     */
    public void insertTordContract(
            int gameId, int acctId, int recipientAcctId, String recipientUsername, int recipientProfileType,
            String recipientProfileSmall, String recipientProfileMedium, String recipientProfileLarge, String recipientProfilePictureBlurred,
            String recipientProfileNSFW, int recipientProfileIsNSFW, String recipientProfilePictureExtra1Medium,
            String recipientProfilePictureExtra1, String recipientProfilePictureExtra1NSFW, int recipientProfilePictureExtra1IsNSFW,
            String recipientProfilePictureExtra2Medium, String recipientProfilePictureExtra2, String recipientProfilePictureExtra2NSFW,
            int recipientProfilePictureExtra2IsNSFW, String recipientProfilePictureExtra3, String recipientProfilePictureExtra3Medium,
            String recipientProfilePictureExtra3NSFW, int recipientProfilePictureExtra3IsNSFW, int recipientInfoGender,
            int recipientInfoPersonality, int recipientInfoSexuality, int recipientInfoBodyType, int recipientInfoBodyHeight,
            String recipientInfoCountry, int recipientInfoAge, int recipientInfoShowAge, int recipientInfoRelationship, String recipientInfoWork,
            int recipientVerified, int tordAction, int recipientReceiveDares, int recipientReceiveChats,
            long timeInvited, long timeStarted, long timeUpdated,
            int gameMode, int gamePlayStyle, int gameContent, int gameLives, int gameSkipping, int gameTimeLimit,
            int status, int inviteResponseStatus, String gameTordCreateLink, String recipientLimits, String gameTordGenderPreference,
            String gameTordPersonalitiesPreference, int gameTordTimeLastActive, int gameTordPreferenceMinimumAge,
            int gameTordPreferenceMaximumAge, int gameTordDailyChatsLimit, int gameTordDailyChats, int gameTordDailyTordLimit, int gameTordDailyTord,
            String recipientLikes, int gameShowCountry, int gameTordReputation, int gameTordActivityStatus, int userPaidChatDuration, float userPaidChat, float userPaidTord, float userPaidMedia, int userPaidReputation) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("gameId", gameId);
        values.put("acctId", acctId);
        values.put("recipientAcctId", recipientAcctId);
        values.put("recipientUsername", recipientUsername);
        values.put("recipientProfileType", recipientProfileType);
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
        values.put("recipientReceiveDares", recipientReceiveDares);
        values.put("recipientReceiveChats", recipientReceiveChats);
        values.put("tordAction", tordAction);
        values.put("timeInvited", timeInvited);
        values.put("timeStarted", timeStarted);
        values.put("timeUpdated", timeUpdated);
        values.put("gameMode", gameMode);
        values.put("gamePlayStyle", gamePlayStyle);
        values.put("gameContent", gameContent);
        values.put("gameLives", gameLives);
        values.put("gameSkipping", gameSkipping);
        values.put("gameTimeLimit", gameTimeLimit);
        values.put("status", status);
        values.put("inviteResponseStatus", inviteResponseStatus);
        values.put("gameTordCreateLink", gameTordCreateLink);
        values.put("recipientLimits", recipientLimits);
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
        values.put("userPaidChatDuration", userPaidChatDuration);
        values.put("userPaidChat", userPaidChat);
        values.put("userPaidTord", userPaidTord);
        values.put("userPaidMedia", userPaidMedia);
        values.put("userPaidReputation", userPaidReputation);

        // replace is INSERT OR REPLACE. When the new row clashes with an existing one on a unique
        // constraint, the old row is deleted, not merged, so any column not put above returns to
        // its default. The row id, or -1 on failure, is not passed back, so callers cannot tell
        // whether the write happened.
        db.replace("TordContract", null, values);
    }

    /**
     * This overload takes recipientReceiveChats, recipientReceiveDares and then tordAction, the
     * reverse of the overload above. It has no create link, status or inviteResponseStatus, and
     * adds gameTordAddNewGame and tordPlatformGoal. The parameter counts differ, so overload
     * resolution never mixes these two up, but the argument order inside each must match its own
     * signature.
     */
    public void insertTordContract(
            int gameId, int acctId, int recipientAcctId, String recipientUsername, int recipientProfileType,
            String recipientProfileSmall, String recipientProfileMedium, String recipientProfileLarge, String recipientProfilePictureBlurred,
            String recipientProfileNSFW, int recipientProfileIsNSFW, String recipientProfilePictureExtra1Medium,
            String recipientProfilePictureExtra1, String recipientProfilePictureExtra1NSFW, int recipientProfilePictureExtra1IsNSFW,
            String recipientProfilePictureExtra2Medium, String recipientProfilePictureExtra2, String recipientProfilePictureExtra2NSFW,
            int recipientProfilePictureExtra2IsNSFW, String recipientProfilePictureExtra3, String recipientProfilePictureExtra3Medium,
            String recipientProfilePictureExtra3NSFW, int recipientProfilePictureExtra3IsNSFW, int recipientInfoGender,
            int recipientInfoPersonality, int recipientInfoSexuality, int recipientInfoBodyType, int recipientInfoBodyHeight,
            String recipientInfoCountry, int recipientInfoAge, int recipientInfoShowAge, int recipientInfoRelationship, String recipientInfoWork,
            int recipientVerified, int recipientReceiveChats,
            int recipientReceiveDares, int tordAction,
            long timeInvited, long timeStarted, long timeUpdated,
            int gameMode, int gamePlayStyle, int gameContent, int gameLives, int gameSkipping, int gameTimeLimit,
            String recipientLimits, String gameTordGenderPreference,
            String gameTordPersonalitiesPreference, int gameTordTimeLastActive, int gameTordPreferenceMinimumAge, int gameTordPreferenceMaximumAge,
            int gameTordDailyChatsLimit, int gameTordDailyChats, int gameTordDailyTordLimit, int gameTordDailyTord,
            String recipientLikes, int gameShowCountry, int gameTordReputation, int gameTordActivityStatus, int gameTordAddNewGame,
            int userPaidChatDuration, float userPaidChat, float userPaidTord, float userPaidMedia, int userPaidReputation, int tordPlatformGoal) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("gameId", gameId);
        values.put("acctId", acctId);
        values.put("recipientAcctId", recipientAcctId);
        values.put("recipientUsername", recipientUsername);
        values.put("recipientProfileType", recipientProfileType);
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
        values.put("recipientReceiveDares", recipientReceiveDares);
        values.put("recipientReceiveChats", recipientReceiveChats);
        values.put("tordAction", tordAction);
        values.put("timeInvited", timeInvited);
        values.put("timeStarted", timeStarted);
        values.put("timeUpdated", timeUpdated);
        values.put("gameMode", gameMode);
        values.put("gamePlayStyle", gamePlayStyle);
        values.put("gameContent", gameContent);
        values.put("gameLives", gameLives);
        values.put("gameSkipping", gameSkipping);
        values.put("gameTimeLimit", gameTimeLimit);
        values.put("gameTordAddNewGame", gameTordAddNewGame);
        values.put("recipientLimits", recipientLimits);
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
        values.put("userPaidChatDuration", userPaidChatDuration);
        values.put("userPaidChat", userPaidChat);
        values.put("userPaidTord", userPaidTord);
        values.put("userPaidMedia", userPaidMedia);
        values.put("userPaidReputation", userPaidReputation);
        values.put("tordPlatformGoal", tordPlatformGoal);

        // A replace through this overload leaves gameTordCreateLink, status and
        // inviteResponseStatus at their column defaults for the rewritten row, even if an earlier
        // call had set them.
        db.replace("TordContract", null, values);
    }

    /**
     * Same positional layout as the first overload, but without the receive-dares and
     * receive-chats flags, status, inviteResponseStatus and every userPaid field. A replace
     * through this overload resets those columns to their defaults.
     */
    public void insertTordContract(
            int gameId, int acctId, int recipientAcctId, String recipientUsername, int recipientProfileType,
            String recipientProfileSmall, String recipientProfileMedium, String recipientProfileLarge, String recipientProfilePictureBlurred,
            String recipientProfileNSFW, int recipientProfileIsNSFW, String recipientProfilePictureExtra1Medium,
            String recipientProfilePictureExtra1, String recipientProfilePictureExtra1NSFW, int recipientProfilePictureExtra1IsNSFW,
            String recipientProfilePictureExtra2Medium, String recipientProfilePictureExtra2, String recipientProfilePictureExtra2NSFW,
            int recipientProfilePictureExtra2IsNSFW, String recipientProfilePictureExtra3, String recipientProfilePictureExtra3Medium,
            String recipientProfilePictureExtra3NSFW, int recipientProfilePictureExtra3IsNSFW, int recipientInfoGender,
            int recipientInfoPersonality, int recipientInfoSexuality, int recipientInfoBodyType, int recipientInfoBodyHeight,
            String recipientInfoCountry, int recipientInfoAge, int recipientInfoShowAge, int recipientInfoRelationship, String recipientInfoWork,
            int recipientVerified, int tordAction,
            long timeInvited, long timeStarted, long timeUpdated,
            int gameMode, int gamePlayStyle, int gameContent, int gameLives, int gameSkipping, int gameTimeLimit,
            String gameTordCreateLink, String recipientLimits, String gameTordGenderPreference,
            String gameTordPersonalitiesPreference, int gameTordTimeLastActive, int gameTordPreferenceMinimumAge, int gameTordPreferenceMaximumAge,
            int gameTordDailyChatsLimit, int gameTordDailyChats, int gameTordDailyTordLimit, int gameTordDailyTord,
            String recipientLikes, int gameShowCountry, int gameTordReputation, int gameTordActivityStatus, int tordPlatformGoal) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("gameId", gameId);
        values.put("acctId", acctId);
        values.put("recipientAcctId", recipientAcctId);
        values.put("recipientUsername", recipientUsername);
        values.put("recipientProfileType", recipientProfileType);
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
        values.put("tordAction", tordAction);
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
        values.put("recipientLimits", recipientLimits);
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
        values.put("tordPlatformGoal", tordPlatformGoal);

        db.replace("TordContract", null, values);
    }

    /** Insert tord groups additions */
    public void insertTordContract(int groupId, String groupNamePlayer1, String groupNamePlayer2, String groupNamePlayer3, String groupNamePlayer4,
                                   String groupNamePlayer5, String groupNamePlayer6, String groupNamePlayer7, String groupNamePlayer8,
                                   String groupNamePlayer9, String groupNamePlayer10, int groupIconPlayer1, int groupIconPlayer2, int groupIconPlayer3, int groupIconPlayer4,
                                   int groupIconPlayer5, int groupIconPlayer6, int groupIconPlayer7, int groupIconPlayer8, int groupIconPlayer9, int groupIconPlayer10, int gamePlayStyle, int gameContent,
                                   int gameLives, int gameSkipping, int gameTimeLimit, int groupTotalPlayer) {

        // Gets the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        // The group id goes into the same gameId column as one-to-one games. A group and a game
        // with equal ids therefore address the same row, and the later write replaces the earlier
        // one.
        values.put("gameId", groupId);
        values.put("tordGroupUsernamePlayer1", groupNamePlayer1);
        values.put("tordGroupUsernamePlayer2", groupNamePlayer2);
        values.put("tordGroupUsernamePlayer3", groupNamePlayer3);
        values.put("tordGroupUsernamePlayer4", groupNamePlayer4);
        values.put("tordGroupUsernamePlayer5", groupNamePlayer5);
        values.put("tordGroupUsernamePlayer6", groupNamePlayer6);
        values.put("tordGroupUsernamePlayer7", groupNamePlayer7);
        values.put("tordGroupUsernamePlayer8", groupNamePlayer8);
        values.put("tordGroupUsernamePlayer9", groupNamePlayer9);
        values.put("tordGroupUsernamePlayer10", groupNamePlayer10);
        values.put("tordGroupIconPlayer1", groupIconPlayer1);
        values.put("tordGroupIconPlayer2", groupIconPlayer2);
        values.put("tordGroupIconPlayer3", groupIconPlayer3);
        values.put("tordGroupIconPlayer4", groupIconPlayer4);
        values.put("tordGroupIconPlayer5", groupIconPlayer5);
        values.put("tordGroupIconPlayer6", groupIconPlayer6);
        values.put("tordGroupIconPlayer7", groupIconPlayer7);
        values.put("tordGroupIconPlayer8", groupIconPlayer8);
        values.put("tordGroupIconPlayer9", groupIconPlayer9);
        values.put("tordGroupIconPlayer10", groupIconPlayer10);
        // The player count is stored as given and not derived from the name slots. Names for three
        // players with a total of 4 store 4. Unused name slots stay NULL when null is passed.
        values.put("tordGroupTotalPlayers", groupTotalPlayer);
        // Group rows are always written with tordIsGroup 1, gameMode 1 and tordAction 1, whatever
        // the caller's settings are. No recipient or paid columns are set, so they take their
        // defaults.
        values.put("tordIsGroup", 1);
        values.put("gameMode", 1);
        values.put("tordAction", 1);
        values.put("gamePlayStyle", gamePlayStyle);
        values.put("gameContent", gameContent);
        values.put("gameLives", gameLives);
        values.put("gameSkipping", gameSkipping);
        values.put("gameTimeLimit", gameTimeLimit);
        // Each timestamp comes from a separate call, so timeStarted and timeUpdated can be a tick
        // later than timeInvited.
        values.put("timeInvited", AndroidUtilities.getCurrentTime());
        values.put("timeStarted", AndroidUtilities.getCurrentTime());
        values.put("timeUpdated", AndroidUtilities.getCurrentTime());

        db.replace("TordContract", null, values);
    }

    /** Inserts a minimal row for the given game id, marked with tordIsGroup 3; groupChat is not used */
    public void insertTordContract(int message_id, boolean groupChat) {
        // Gets the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("gameId", message_id);
        // tordIsGroup 3 marks these minimal rows apart from one-to-one rows and group rows (1).
        // timeInvited and gamePlayStyle are not set, so they take their column defaults. A replace
        // on an existing id wipes every other column of that row.
        values.put("tordIsGroup", 3);
        values.put("gameMode", 1);
        values.put("tordAction", 1);
        values.put("gameContent", 1);
        values.put("timeStarted", AndroidUtilities.getCurrentTime());
        values.put("timeUpdated", AndroidUtilities.getCurrentTime());

        db.replace("TordContract", null, values);
    }

    /**
     * Stores only the account id. A replace on an existing entry leaves just this column set.
     */
    public void insertViewsObject(int accountId) {
        // Gets the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("userAccountId", accountId);

        db.replace("updateViewsContract", null, values);
    }

    /**
     * Returns true when at least one swipeCardsContract row has this account id. The row's
     * contents only matter through the object being built.
     */
    public boolean isCardAlreadySwiped(int accountId) {
        SwipeCardsObject swipeCardsObject = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // accountId is an int formatted with %d, so the WHERE clause compares against a
            // numeric literal with no quoting.
            String sql = String.format("SELECT * FROM swipeCardsContract WHERE userAccountId=%d", accountId);
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                // Only the first matching row is read. Duplicates for the same account change
                // nothing.
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        swipeCardsObject = new SwipeCardsObject(cursor);
                    }
                }
                // The cursor is closed only when the query returned one. A SQLiteException thrown
                // before this line skips the close.
                cursor.close();
            }
        } catch (SQLiteException e) {
            // a failed query counts as not swiped
        }
        return swipeCardsObject != null;
    }

    /**
     * No exception handling here, unlike the swipe and block checks. A missing table or a failed
     * query throws SQLiteException to the caller instead of returning false.
     */
    public boolean isSuperLikedByYou(int accountId) {
        SuperLikesObject superLikesObject = null;
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = String.format("SELECT * FROM superLikesContract WHERE userAccountId=%d", accountId);
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    superLikesObject = new SuperLikesObject(cursor);
                }
            }
            cursor.close();
        }
        return superLikesObject != null;
    }

    /**
     * Returns true when the account appears in either blockedByYouContract or blockedUserContract.
     * The first query failing yields false outright, while the second failing keeps the first
     * result.
     */
    public boolean isUserBlocked(int accountId) {
        BlockByYouObject blockByYouObject = null;
        // Left unassigned on purpose. The catch below returns, so the compiler sees cursor as
        // assigned wherever it is read later.
        Cursor cursor;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String sql = String.format("SELECT * FROM blockedByYouContract WHERE userAccountId=%d", accountId);
            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        blockByYouObject = new BlockByYouObject(cursor);
                    }
                }
            }
        } catch (SQLiteException e) {
            // when the first query fails, the second table is not checked
            return false;
        }
        BlockObject blockObject = null;
        try {
            if (cursor != null) {
                // The first cursor is closed only here, before the second query, so at most one of
                // the two cursors is open at a time.
                cursor.close();
            }
            SQLiteDatabase db = this.getReadableDatabase();
            String sql = String.format("SELECT * FROM blockedUserContract WHERE userAccountId=%d", accountId);
            Cursor blockCursor = db.rawQuery(sql, null);
            if (blockCursor != null) {
                if (blockCursor.getCount() > 0) {
                    if (blockCursor.moveToFirst()) {
                        blockObject = new BlockObject(blockCursor);
                    }
                }
                blockCursor.close();
            }
        } catch (SQLiteException e) {
            // keep whatever was found before the failure
        }
        // Either table alone is enough. A row in blockedUserContract with none in
        // blockedByYouContract still returns true.
        return blockByYouObject != null || blockObject != null;
    }

}
