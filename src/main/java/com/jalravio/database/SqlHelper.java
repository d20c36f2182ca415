package com.jalravio.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.objects.ChargeObject;
import com.jalravio.objects.ChatMessageObject;
import com.jalravio.objects.ChatObject;
import com.jalravio.objects.DeclinedChatsObject;
import com.jalravio.objects.TordObject;
import com.jalravio.objects.UpdateViewsObject;
import com.jalravio.utils.AndroidUtilities;

import java.util.ArrayList;
import java.util.List;
import android.util.Log;
import com.jalravio.objects.FcmObject;
import com.jalravio.objects.GooglePlayObject;
import com.jalravio.objects.LocationObject;
import com.jalravio.objects.NotificationSoundObject;
import com.jalravio.objects.PendingChatsObject;
import com.jalravio.objects.PushMessageObject;
import com.jalravio.objects.ReactionBannerObject;
import com.jalravio.objects.ReactionObject;
import com.jalravio.objects.ReportObject;
import com.jalravio.objects.SendObject;
import com.jalravio.preferences.Prefs;
import android.content.ContentValues;
import com.jalravio.objects.BlockByYouObject;
import com.jalravio.objects.BlockObject;
import com.jalravio.objects.DeleteObject;
import com.jalravio.objects.FavoriteObject;
import com.jalravio.objects.FavoritedByYouObject;
import com.jalravio.objects.FreeActionObject;
import com.jalravio.objects.SuperLikesObject;
import com.jalravio.objects.SwipeCardsObject;

public class SqlHelper extends SQLiteOpenHelper {
   private static SqlHelper sInstance;

    /* The database this helper is managing. */
    /**
     * Static, so every SqlHelper instance shares one writable handle. It is reopened by
     * getWritableDatabase once it has been closed.
     */
    private static SQLiteDatabase mWritableDatabase = null;
   /**
    * Static, so every SqlHelper instance shares one handle. Only getReadableDatabase assigns it.
    */
   private static SQLiteDatabase mReadableDatabase;

   /**
    * The first caller's context creates the single instance. Later calls return that instance and
    * ignore the context they pass. The private constructor makes this the only way to get a
    * helper.
    */
   public static SqlHelper getInstance(Context context) {
      //Use the application context, which will ensure that you
      //don't accidentally leak an Activity's context.
      if (sInstance == null) {
         sInstance = new SqlHelper(context.getApplicationContext());
      }
      return sInstance;
   }

   // ****************   Constructor  ***************************
   private SqlHelper(Context context) {
      // 37 is the schema version given to SQLiteOpenHelper. Raising it makes the framework run
      // onUpgrade on the next open. The null factory selects the default cursor.
      super(context, "com.jalravio.android.db", null, 37);
   }


   // ****************   Basic helper functions  ***************************
   private static boolean doesColumnExist(SQLiteDatabase sqLiteDatabase, String tableName, String columnName) {
      String tableInfoQuery = "PRAGMA table_info(" + tableName + ")";
      Cursor tableInfoCursor = sqLiteDatabase.rawQuery(tableInfoQuery, null);
      while (tableInfoCursor.moveToNext()) {
         String columnNameFromTableInfo = tableInfoCursor.getString(tableInfoCursor.getColumnIndexOrThrow("name"));
         // This is an exact, case-sensitive match against the declared column name.
         if (columnNameFromTableInfo.equals(columnName)) {
            // The cursor is closed on both the found and the not-found paths.
            tableInfoCursor.close();
            return true;
         }
      }
      tableInfoCursor.close();
      return false;
   }

   @Override
   public synchronized void close() {
      // The cached handles are closed and nulled before super.close so a second close call does
      // not close them again.
      if (mReadableDatabase != null) {
         mReadableDatabase.close();
         mReadableDatabase = null;
      }

      if (mWritableDatabase != null) {
         mWritableDatabase.close();
         mWritableDatabase = null;
      }
      // super.close then closes the database the helper opened itself.
      super.close();
   }

   /**
    * Each list getter builds a new list that is empty when nothing matches. The row order is
    * whatever SQLite returns unless an ORDER BY is given.
    */
   public List getAllCompletedChatSessions() {
      List chatObjectList = new ArrayList();
      SQLiteDatabase readableDatabase = this.getReadableDatabase();
      Cursor cursor = readableDatabase.rawQuery("SELECT * FROM chatContract WHERE newChatAdded=3", null);
      while(cursor.moveToNext()) {
         ChatObject dbObject = new ChatObject(cursor);
         chatObjectList.add(dbObject);
      }
      cursor.close();
      return chatObjectList;
   }

   public List getAllActiveObjects() {
      List chatObjectList = new ArrayList();
      SQLiteDatabase readableDatabase = this.getReadableDatabase();
      Cursor cursor = readableDatabase.rawQuery("SELECT * FROM chatContract WHERE newChatAdded=0 AND chatHeaderType=0", null);
      while(cursor.moveToNext()) {
         ChatObject dbObject = new ChatObject(cursor);
         chatObjectList.add(dbObject);
      }
      cursor.close();
      return chatObjectList;
   }

   public List getAllNewChatObjectsLast24Hours() {
      List chatObjectList = new ArrayList();
      SQLiteDatabase readableDatabase = this.getReadableDatabase();
      try {
         // 86400000 is 24 × 60 × 60 × 1000, one day in milliseconds, so lastMessageTime must use
         // the same millisecond clock as AndroidUtilities.getCurrentTime. Rows with a zero time
         // are excluded.
         String statement = String.format("SELECT * FROM chatContract WHERE newChatAdded=1 AND superLike=0 AND lastMessageTime > 0  AND lastMessageTime>=%d", (AndroidUtilities.getCurrentTime() - 86400000L));
         Cursor cursor = readableDatabase.rawQuery(statement, null);

         while(cursor.moveToNext()) {
            ChatObject dbObject = new ChatObject(cursor);
            chatObjectList.add(dbObject);
         }
         cursor.close();
      }

      catch (SQLiteException e) {
         // On a query error, the rows already collected are still returned, so the caller may get
         // a partial or empty list instead of an exception.
         FirebaseCrashlytics.getInstance().recordException(e);
      }
      return chatObjectList;
   }

   public List getAllNewChatObjects() {
      List chatObjectList = new ArrayList();
      SQLiteDatabase readableDatabase = this.getReadableDatabase();
      // Newest conversation first. Super-liked rows are kept out of this list.
      Cursor cursor = readableDatabase.rawQuery("SELECT * FROM chatContract WHERE newChatAdded=1 AND superLike=0 ORDER BY lastMessageTime DESC", null);
      while(cursor.moveToNext()) {
         ChatObject dbObject = new ChatObject(cursor);
         chatObjectList.add(dbObject);
      }
      cursor.close();
      return chatObjectList;
   }

   public List getAllChatSuperLikes() {
      List chatObjectList = new ArrayList();
      SQLiteDatabase readableDatabase = this.getReadableDatabase();
      // Super likes are ordered by superLikeCount in ascending order, the SQL default.
      Cursor cursor = readableDatabase.rawQuery("SELECT * FROM chatContract WHERE superLike=1 AND chatProfileType=0 ORDER BY superLikeCount", null);
      while(cursor.moveToNext()) {
         ChatObject dbObject = new ChatObject(cursor);
         chatObjectList.add(dbObject);
      }
      cursor.close();
      return chatObjectList;
   }

   public List getAllPinnedChatObjects() {
      List chatObjectList = new ArrayList();
      SQLiteDatabase readableDatabase = this.getReadableDatabase();
      Cursor cursor = readableDatabase.rawQuery("SELECT * FROM chatContract WHERE chatPinned=1 ORDER BY lastMessageTime DESC", null);
      while(cursor.moveToNext()) {
         ChatObject dbObject = new ChatObject(cursor);
         chatObjectList.add(dbObject);
      }
      cursor.close();
      return chatObjectList;
   }

   public List getAllPaidChatObjects() {
      List chatObjectList = new ArrayList();
      SQLiteDatabase readableDatabase = this.getReadableDatabase();
      Cursor cursor = readableDatabase.rawQuery("SELECT * FROM chatContract WHERE newChatAdded=2 AND superLike=0 ORDER BY lastMessageTime DESC", null);
      while(cursor.moveToNext()) {
         ChatObject dbObject = new ChatObject(cursor);
         chatObjectList.add(dbObject);
      }
      cursor.close();
      return chatObjectList;

   }

   public List getAllArchivedChatObjects() {
      List chatObjectList = new ArrayList();
      SQLiteDatabase readableDatabase = this.getReadableDatabase();
      Cursor cursor = readableDatabase.rawQuery("SELECT * FROM chatContract WHERE newChatAdded=4 AND superLike=0 ORDER BY lastMessageTime DESC", null);
      while(cursor.moveToNext()) {
         ChatObject dbObject = new ChatObject(cursor);
         chatObjectList.add(dbObject);
      }
      cursor.close();
      return chatObjectList;

   }

   public List getArchivedChatObjectsByPage(int pagenumber) {
      List chatObjectList = new ArrayList();
      SQLiteDatabase readableDatabase = this.getReadableDatabase();
      // LIMIT takes "offset,count" here, so pages are zero-based and 25 rows long. Page 2 gives
      // "LIMIT 50,25", which skips 50 rows and returns rows 51 to 75. Unlike
      // getAllArchivedChatObjects, this query does not filter on superLike.
      String statement = String.format("SELECT * FROM chatContract WHERE newChatAdded=4 ORDER BY lastMessageTime DESC LIMIT  %s", (String.valueOf(pagenumber * 25) + "," + "25"));
      Cursor cursor = readableDatabase.rawQuery(statement, null);
      while(cursor.moveToNext()) {
         ChatObject dbObject = new ChatObject(cursor);
         chatObjectList.add(dbObject);
      }
      cursor.close();
      return chatObjectList;

   }

   public List getAllArchivedUnReadChatObjects() {
      List chatObjectList = new ArrayList();
      SQLiteDatabase readableDatabase = this.getReadableDatabase();
      Cursor cursor = readableDatabase.rawQuery("SELECT * FROM chatContract WHERE newChatAdded=4 AND unreadMessages > 0 AND superLike=0 ORDER BY lastMessageTime DESC", null);
      while(cursor.moveToNext()) {
         ChatObject dbObject = new ChatObject(cursor);
         chatObjectList.add(dbObject);
      }
      cursor.close();
      return chatObjectList;

   }

   public List getAllChatObjects(boolean success) {
      List chatObjectList = new ArrayList();
      SQLiteDatabase readableDatabase = this.getReadableDatabase();
      // Pinned rows always come first. success only flips the time order within each group: true
      // puts the newest first. Only the two fixed keywords are ever inserted into the SQL.
      String statement = String.format("SELECT * FROM chatContract ORDER BY chatPinned DESC, lastMessageTime %s", success ? "DESC" : "ASC");
      Cursor cursor = readableDatabase.rawQuery(statement, null);
      while(cursor.moveToNext()) {
         ChatObject dbObject = new ChatObject(cursor);
         chatObjectList.add(dbObject);
      }
      cursor.close();

      return chatObjectList;

   }
   

   // ****************   Chatobject database  ***************************
   public ChatObject getChatObject(String serverChatId) {
      SQLiteDatabase readableDatabase = this.getReadableDatabase();
      String statement = "SELECT * FROM chatContract WHERE serverChatId =?";
      // serverChatId is passed as a bound argument. String.valueOf turns a null id into the text
      // "null", so a null id searches for that literal string rather than failing.
      Cursor cursor = readableDatabase.rawQuery(statement, new String[]{String.valueOf(serverChatId)});
      ChatObject dbObject = null;
      // Only the first matching row is used. No match gives null.
      if (cursor != null && cursor.getCount() > 0) {
         if (cursor.moveToFirst()) {
            dbObject = new ChatObject(cursor);
         }
      }
      if (cursor != null) cursor.close();

      return dbObject;
   }

   /**
    * Returns null both when no row matches and when an SQLiteException is raised. The cursor is
    * always closed in finally.
    */
   public ChatObject getChatObject(int chataccountId) {
      SQLiteDatabase readableDatabase = null;
      Cursor cursor = null;
      ChatObject dbObject = null;
      try {
         readableDatabase = this.getReadableDatabase();
         String statement = String.format("SELECT * FROM chatContract WHERE chatAccountId=%d", chataccountId);
         cursor = readableDatabase.rawQuery(statement, null);
         if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
               dbObject = new ChatObject(cursor);
            }
         }
      }
      catch (SQLiteException e) {
         FirebaseCrashlytics.getInstance().recordException(e);
      }
      finally {
         if (cursor != null) {
            cursor.close();
         }
      }
      return dbObject;
   }

   /**
    * Same query as getChatObject(int), but any Exception is recorded and turned into a null
    * result.
    */
   public ChatObject getChatObjectByAccountId(int chataccountId) {
      SQLiteDatabase readableDatabase = null;
      Cursor cursor = null;
      ChatObject dbObject = null;
      try {
         readableDatabase = this.getReadableDatabase();
         String statement = String.format("SELECT * FROM chatContract WHERE chatAccountId=%d", chataccountId);
         cursor = readableDatabase.rawQuery(statement, null);
         if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
               dbObject = new ChatObject(cursor);
            }
         }
      }
      catch (Exception e) {
         FirebaseCrashlytics.getInstance().recordException(e);
      }
      finally {
         if (cursor != null) {
            cursor.close();
         }
      }
      return dbObject;
   }

   public List getAllTordObjects() {
      List chatObjectList = new ArrayList();
      SQLiteDatabase readableDatabase = this.getReadableDatabase();
      Cursor cursor = readableDatabase.rawQuery("SELECT * FROM TordContract ORDER BY timeUpdated DESC", null);
      while(cursor.moveToNext()) {
         TordObject dbObject = new TordObject(cursor);
         chatObjectList.add(dbObject);
      }
      cursor.close();
      return chatObjectList;

   }

   public List getAllTordInviteObjects() {
      List chatObjectList = new ArrayList();
      SQLiteDatabase readableDatabase = this.getReadableDatabase();
      Cursor cursor = readableDatabase.rawQuery("SELECT * FROM TordContract WHERE gameTordAddNewGame=1 ORDER BY timeUpdated DESC", null);
      while(cursor.moveToNext()) {
         TordObject dbObject = new TordObject(cursor);
         chatObjectList.add(dbObject);
      }
      cursor.close();
      return chatObjectList;

   }

   public List getAllTordInviteObjectsLast24Hours() {
      List chatObjectList = new ArrayList();
      SQLiteDatabase readableDatabase = null;
      Cursor cursor = null;
      try {
         readableDatabase = this.getReadableDatabase();
         // The same one-day window as the chat query, measured on timeUpdated in milliseconds.
         // Rows with a zero timeUpdated are excluded.
         String statement = String.format("SELECT * FROM TordContract WHERE gameTordAddNewGame=1 AND timeUpdated > 0 AND timeUpdated>=%d", AndroidUtilities.getCurrentTime() - 86400000L);

         cursor = readableDatabase.rawQuery(statement, null);
         while (cursor.moveToNext()) {
            TordObject dbObject = new TordObject(cursor);
            chatObjectList.add(dbObject);
         }

      }

      catch (SQLException e) {
         // This catches android.database.SQLException, the parent of SQLiteException, so any
         // database error leaves the list as filled so far.
         FirebaseCrashlytics.getInstance().recordException(e);
      }
      finally {
         if (cursor != null) {
            cursor.close();
         }
      }
      return chatObjectList;
   }

   public List getAllTordArchivedObjects() {
      List chatObjectList = new ArrayList();
      SQLiteDatabase readableDatabase = this.getReadableDatabase();
      Cursor cursor = readableDatabase.rawQuery("SELECT * FROM TordContract WHERE gameTordAddNewGame=3 ORDER BY timeUpdated DESC", null);
      while(cursor.moveToNext()) {
         TordObject dbObject = new TordObject(cursor);
         chatObjectList.add(dbObject);
      }
      cursor.close();
      return chatObjectList;

   }

   public List getAllTordArchivedObjectsYourTurn() {
      List chatObjectList = new ArrayList();
      SQLiteDatabase readableDatabase = this.getReadableDatabase();
      // Narrows getAllTordArchivedObjects to rows where recipientsTurn is 0.
      Cursor cursor = readableDatabase.rawQuery("SELECT * FROM TordContract WHERE gameTordAddNewGame=3 AND recipientsTurn=0 ORDER BY timeUpdated DESC", null);
      while(cursor.moveToNext()) {
         TordObject dbObject = new TordObject(cursor);
         chatObjectList.add(dbObject);
      }
      cursor.close();
      return chatObjectList;

   }

   public List getAllTordPaidObjects() {
      List chatObjectList = new ArrayList();
      SQLiteDatabase readableDatabase = this.getReadableDatabase();
      Cursor cursor = readableDatabase.rawQuery("SELECT * FROM TordContract WHERE gameTordAddNewGame=2 ORDER BY timeUpdated DESC", null);
      while(cursor.moveToNext()) {
         TordObject dbObject = new TordObject(cursor);
         chatObjectList.add(dbObject);
      }
      cursor.close();
      return chatObjectList;

   }

   public List getAllPinnedTordObjects() {
      List chatObjectList = new ArrayList();
      SQLiteDatabase readableDatabase = this.getReadableDatabase();
      Cursor cursor = readableDatabase.rawQuery("SELECT * FROM TordContract WHERE gameTordPinned=1 ORDER BY timeUpdated DESC", null);
      while(cursor.moveToNext()) {
         TordObject dbObject = new TordObject(cursor);
         chatObjectList.add(dbObject);
      }
      cursor.close();
      return chatObjectList;

   }

   public List getAllActiveTordObjects() {
      List chatObjectList = new ArrayList();
      SQLiteDatabase readableDatabase = this.getReadableDatabase();
      // A row must have both flags at 0. A game that is new or ended is left out.
      Cursor cursor = readableDatabase.rawQuery("SELECT * FROM TordContract WHERE gameTordAddNewGame=0 AND gameTordAddEndedGame=0 ORDER BY timeUpdated DESC", null);
      while(cursor.moveToNext()) {
         TordObject dbObject = new TordObject(cursor);
         chatObjectList.add(dbObject);
      }

      cursor.close();
      return chatObjectList;

   }

   public List getAllViewObjects() {
      List viewObjectList = new ArrayList();
      SQLiteDatabase readableDatabase = this.getReadableDatabase();
      Cursor cursor = readableDatabase.rawQuery("SELECT * FROM updateViewsContract", null);
      while(cursor.moveToNext()) {
         UpdateViewsObject dbObject = new UpdateViewsObject(cursor);
         viewObjectList.add(dbObject);
      }
      cursor.close();
      return viewObjectList;
   }

   public boolean blockIncomingChatRequest(int chatAccountId) {

      SQLiteDatabase readableDatabase = this.getReadableDatabase();
      String statement = String.format("SELECT * FROM declinedChatsContract WHERE userAccountId=%d", chatAccountId);
      Cursor cursor = readableDatabase.rawQuery(statement, null);
      DeclinedChatsObject dbObject = null;
      if (cursor != null && cursor.getCount() > 0) {
         // Only the first row for this account is checked, even if several were stored.
         if (cursor.moveToFirst()) {
            dbObject = new DeclinedChatsObject(cursor);
         }
      }
      if (cursor != null) cursor.close();

      if (dbObject != null) { // blocked until the stored date has passed
         long currentTime = AndroidUtilities.getCurrentTime();
         // A stored date equal to the current time still counts as blocked. No matching row means
         // the request is allowed.
         if (dbObject.getDate() >= currentTime)
            return true;
      }

      return false;
   }

   public void deleteCardsAccount(int chatAccountId) {
      SQLiteDatabase writableDatabase = this.getWritableDatabase();
      String statement = String.format("DELETE FROM swipeCardsContract WHERE userAccountId=%d", chatAccountId);
      writableDatabase.execSQL(statement);
   }

   public void deleteChargeObject(int objectId) {
      SQLiteDatabase writableDatabase = this.getWritableDatabase();
      // This deletes by the table's _id row key, not by an account id.
      String statement = String.format("DELETE FROM ChargeContract WHERE _id=%d", objectId);
      writableDatabase.execSQL(statement);
   }

   public List getChargeObjects() {
      List chatObjectList = new ArrayList();
      SQLiteDatabase readableDatabase = this.getReadableDatabase();
      // There is nothing to format here. The statement is a fixed query, newest charge first.
      String statement = String.format("SELECT * FROM ChargeContract ORDER BY chargeDate DESC");
      Cursor cursor = readableDatabase.rawQuery(statement, null);
      while(cursor.moveToNext()) {
         ChargeObject dbObject = new ChargeObject(cursor);
         chatObjectList.add(dbObject);
      }
      cursor.close();
      return chatObjectList;

   }

   /**
    * SQLite errors, including failure to open the database, are silently ignored, so the caller
    * cannot tell whether the row was removed.
    */
   public void deleleReactionBannerObject(int objectId) {
      try {
         SQLiteDatabase writableDatabase = this.getWritableDatabase();
         String statement = String.format("DELETE FROM reactionBannerObjects WHERE _id=%d", objectId);
         writableDatabase.execSQL(statement);
      }
      catch (SQLiteException e) {
      }
   }

   /**
    * Errors are ignored here the same way as in deleleReactionBannerObject.
    */
   public void deleleReactionObject(int objectId) {
      try {
         SQLiteDatabase writableDatabase = this.getWritableDatabase();
         String statement = String.format("DELETE FROM reactionObjects WHERE _id=%d", objectId);
         writableDatabase.execSQL(statement);
      }
      catch (SQLiteException e) {
      }
   }

   public void deleteAllChatMessages(int chatAccountId) {
      SQLiteDatabase writableDatabase = this.getWritableDatabase();
      String statement = String.format("DELETE FROM ChatMessageContract WHERE chatId=%d", chatAccountId);
      writableDatabase.execSQL(statement);
   }

   public void deleteBlockedByYouUser(int userAccountId) {
      SQLiteDatabase writableDatabase = this.getWritableDatabase();
      String statement = String.format("DELETE FROM blockedByYouContract WHERE userAccountId=%d", userAccountId);
      writableDatabase.execSQL(statement);
   }

   public void deleteBlockedUser(int userAccountId) {
      SQLiteDatabase writableDatabase = this.getWritableDatabase();
      String statement = String.format("DELETE FROM blockedUserContract WHERE userAccountId=%d", userAccountId);
      writableDatabase.execSQL(statement);
   }

   /**
    * This matches a single message by messageId. deleteAllChatMessages removes every message in a
    * chat by chatId instead.
    */
   public void deleteChatMessage(int chatId) {
      SQLiteDatabase writableDatabase = this.getWritableDatabase();
      String statement = String.format("DELETE FROM ChatMessageContract WHERE messageId=%d", chatId);
      writableDatabase.execSQL(statement);
   }

   public void deleteChatObject(int chatAccountId) {
      SQLiteDatabase writableDatabase = this.getWritableDatabase();
      String statement = String.format("DELETE FROM chatContract WHERE chatAccountId=%d", chatAccountId);
      writableDatabase.execSQL(statement);
   }

   public void deleteDeclinedChat(int userAccountId) {
      SQLiteDatabase writableDatabase = this.getWritableDatabase();
      String statement = String.format("DELETE FROM declinedChatsContract WHERE userAccountId=%d", userAccountId);
      writableDatabase.execSQL(statement);
   }

   public void deleteFavoriteByYou(int userAccountId) {
      SQLiteDatabase writableDatabase = this.getWritableDatabase();
      String statement = String.format("DELETE FROM FavoriteByYouContract WHERE userAccountId=%d", userAccountId);
      writableDatabase.execSQL(statement);
   }

   public void deleteFavoriteObject(int accountId) {
      // An accountId of 0 returns without touching the database, so rows stored with accountId 0
      // are never deleted through this method.
      if (accountId == 0) {
         return;
      }
      SQLiteDatabase writableDatabase = this.getWritableDatabase();
      String statement = String.format("DELETE FROM sendMediaObjects WHERE accountId=%d", accountId);
      writableDatabase.execSQL(statement);
   }

   public void deleteFavoriteUser(int userAccountId) {
      SQLiteDatabase writableDatabase = this.getWritableDatabase();
      String statement = String.format("DELETE FROM FavoriteUserContract WHERE userAccountId=%d", userAccountId);
      writableDatabase.execSQL(statement);
   }

   public void deleteMediasRequestSession(int userAccountId) {
      SQLiteDatabase writableDatabase = this.getWritableDatabase();
      String statement = String.format("DELETE FROM mediaSessionContract WHERE userAccountId=%d", userAccountId);
      writableDatabase.execSQL(statement);
   }

   public void deletePendingChat(int userAccountId) {
      SQLiteDatabase writableDatabase = this.getWritableDatabase();
      String statement = String.format("DELETE FROM pendingChatsContract WHERE userAccountId=%d", userAccountId);
      writableDatabase.execSQL(statement);
   }

   public void deletePushMessages(int chatAccountId) {
      SQLiteDatabase writableDatabase = this.getWritableDatabase();
      String statement = String.format("DELETE FROM PushNotificationsContract WHERE chatAccountId=%d", chatAccountId);
      writableDatabase.execSQL(statement);
   }

   public void deleteSuperLikedByYou(int userAccountId) {
      SQLiteDatabase writableDatabase = this.getWritableDatabase();
      String statement = String.format("DELETE FROM superLikesContract WHERE userAccountId=%d", userAccountId);
      writableDatabase.execSQL(statement);
   }

   public void deleteTordObject(int tordId) {
      SQLiteDatabase writableDatabase = this.getWritableDatabase();
      // tordId is matched against gameId, so every row for that game is removed.
      String statement = String.format("DELETE FROM TordContract WHERE gameId=%d", tordId);
      writableDatabase.execSQL(statement);
   }


   public void deleteFcmId(String fcmId) {
      SQLiteDatabase writableDatabase = this.getWritableDatabase();
      String statement = "DELETE FROM FcmContract WHERE fcmId =?";
      // fcmId is bound as an argument. A null id becomes the text "null" and matches only that
      // string.
      writableDatabase.execSQL(statement, new Object[]{String.valueOf(fcmId)});
   }

   public List getAllActiveChatSessionsNormal() {
      List chatObjectList = new ArrayList();
      SQLiteDatabase readableDatabase = this.getReadableDatabase();
      Cursor cursor = readableDatabase.rawQuery("SELECT * FROM chatContract WHERE (userChatSessionStatus=1 OR userChatSessionStatus=2) AND userChatIsFreeSession=0", null);
      while(cursor.moveToNext()) {
         ChatObject dbObject = new ChatObject(cursor);
         chatObjectList.add(dbObject);
      }
      cursor.close();
      return chatObjectList;
   }

   public List getAllActiveChatSessionsPaid() {
      List chatObjectList = new ArrayList();
      SQLiteDatabase readableDatabase = this.getReadableDatabase();
      // Same as getAllActiveChatSessionsNormal, plus sessions with status -2.
      Cursor cursor = readableDatabase.rawQuery("SELECT * FROM chatContract WHERE (userChatSessionStatus=1 OR userChatSessionStatus=2 OR userChatSessionStatus=-2) AND userChatIsFreeSession=0", null);
      while(cursor.moveToNext()) {
         ChatObject dbObject = new ChatObject(cursor);
         chatObjectList.add(dbObject);
      }
      cursor.close();
      return chatObjectList;
   }

   public List getAllActiveTordSessionsNormal() {
      List chatObjectList = new ArrayList();
      SQLiteDatabase readableDatabase = this.getReadableDatabase();
      Cursor cursor = readableDatabase.rawQuery("SELECT * FROM TordContract WHERE (tordSessionStatus=1 OR tordSessionStatus=2) AND tordPaidRequest=0", null);
      while(cursor.moveToNext()) {
         TordObject dbObject = new TordObject(cursor);
         chatObjectList.add(dbObject);
      }
      cursor.close();
      return chatObjectList;
   }

   public List getAllActiveTordSessionsPaid() {
      List chatObjectList = new ArrayList();
      SQLiteDatabase readableDatabase = this.getReadableDatabase();
      // Same as getAllActiveTordSessionsNormal, plus sessions with status -2.
      Cursor cursor = readableDatabase.rawQuery("SELECT * FROM TordContract WHERE (tordSessionStatus=1 OR tordSessionStatus=2 OR tordSessionStatus=-2) AND tordPaidRequest=0", null);
      while(cursor.moveToNext()) {
         TordObject dbObject = new TordObject(cursor);
         chatObjectList.add(dbObject);
      }
      cursor.close();
      return chatObjectList;
   }

   public List getChatMedia(int chatAccountId) {
      List chatObjectList = new ArrayList();
      SQLiteDatabase readableDatabase = this.getReadableDatabase();
      // Only type-1 messages with no media timer and a file name are returned, oldest first. NULL
      // file names are excluded too, because NULL != '' is not true in SQL.
      String statement = String.format("SELECT * FROM ChatMessageContract WHERE chatId=%d AND messageType=1 AND messageMediaTimer=0 AND messageMediaFileName!='' ORDER BY messageTime ASC", chatAccountId);
      Cursor cursor = readableDatabase.rawQuery(statement, null);
      while(cursor.moveToNext()) {
         ChatMessageObject dbObject = new ChatMessageObject(cursor);
         chatObjectList.add(dbObject);
      }
      cursor.close();
      return chatObjectList;
   }

   /*
    * Android SQLiteOpenHelper giving typed read access to the app's tables. Each query maps cursor
    * rows through the model constructor that takes a Cursor. Every cursor is closed before returning.
    */

    /**
     * Returns the first chat with this session id, or null when none matches.
     */
    public ChatObject getChatObjectBySessionId(String sessionId) {
        SQLiteDatabase database = this.getReadableDatabase();
        ChatObject chatObject = null;
        // String.valueOf on a String argument resolves to valueOf(Object), so a null sessionId is
        // bound as the text "null" and matches only a row that stores that text.
        Cursor cursor = database.rawQuery("SELECT * FROM chatContract WHERE userChatSessionId = ?", new String[]{String.valueOf(sessionId)});
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            chatObject = new ChatObject(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        return chatObject;
    }

    /**
     * Lists non-super-like chats. Pinned chats always come first, whatever the direction. The flag
     * sets only the lastMessageTime order.
     */
    public List<ChatObject> getChatObjects(boolean descending) {
        List<ChatObject> chatObjects = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(String.format("SELECT * FROM chatContract WHERE superLike=0 ORDER BY chatPinned DESC, lastMessageTime %s", descending ? "DESC" : "ASC"), null);
        while (cursor.moveToNext()) {
            ChatObject chatObject = new ChatObject(cursor);
            chatObjects.add(chatObject);
        }
        cursor.close();
        return chatObjects;
    }

    public List<ChatObject> getChatObjectsByPage(int page) {
        List<ChatObject> chatObjects = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        // Pages hold 25 rows, starting at page 0. For example, page 2 gives "LIMIT 50,25", rows 51
        // to 75. Header rows sort before pinned rows, which sort before the rest.
        Cursor cursor = database.rawQuery(String.format("SELECT * FROM chatContract WHERE superLike=0 AND newChatAdded=0 ORDER BY chatHeaderType DESC, chatPinned DESC, lastMessageTime DESC LIMIT  %s", page * 25 + ",25"), null);
        while (cursor.moveToNext()) {
            ChatObject chatObject = new ChatObject(cursor);
            chatObjects.add(chatObject);
        }
        cursor.close();
        return chatObjects;
    }

    public List<ChatObject> getChatObjectsRequestedByPremiumProfile() {
        List<ChatObject> chatObjects = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        // Selects chats whose userChatSessionStatus is -1.
        Cursor cursor = database.rawQuery(String.format("SELECT * FROM chatContract WHERE userChatSessionStatus=-1"), null);
        while (cursor.moveToNext()) {
            ChatObject chatObject = new ChatObject(cursor);
            chatObjects.add(chatObject);
        }
        cursor.close();
        return chatObjects;
    }

    /**
     * Returns how many regular chats (newChatAdded=0) have at least one unread message.
     */
    public int getChatObjectsUnreadMessages() {
        List<ChatObject> chatObjects = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        // Counts matching chats, not messages. A chat with five unread messages adds one.
        Cursor cursor = database.rawQuery("SELECT * FROM chatContract WHERE newChatAdded=0 AND unreadMessages > 0", null);
        while (cursor.moveToNext()) {
            ChatObject chatObject = new ChatObject(cursor);
            chatObjects.add(chatObject);
        }
        cursor.close();
        return chatObjects.size();
    }

    public List<ChatObject> getChatSuperLikesByPage(int page) {
        List<ChatObject> chatObjects = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        // Super-like chats of profile type 0, highest superLikeCount first, 25 per page from page
        // 0.
        Cursor cursor = database.rawQuery(String.format("SELECT * FROM chatContract WHERE superLike=1 AND chatProfileType=0 ORDER BY superLikeCount DESC LIMIT  %s", page * 25 + ",25"), null);
        while (cursor.moveToNext()) {
            ChatObject chatObject = new ChatObject(cursor);
            chatObjects.add(chatObject);
        }
        cursor.close();
        return chatObjects;
    }

    public List<ChatObject> getChatSuperLikesByPageAndNumber(int page, int totalNumberOfSuperLikes) {
        List<ChatObject> chatObjects = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        // Offset is page times page size. For example, page 3 with 10 per page gives "30,10", rows
        // 31 to 40. A size of 0 gives "LIMIT 0,0" and an empty list.
        String limit = (page * totalNumberOfSuperLikes) + "," + totalNumberOfSuperLikes;
        Log.d("SqlHelper", "LIMIT == " + limit);
        Cursor cursor = database.rawQuery(String.format("SELECT * FROM chatContract WHERE superLike=1 AND chatProfileType=0 ORDER BY superLikeCount DESC LIMIT  %s", limit), null);
        while (cursor.moveToNext()) {
            ChatObject chatObject = new ChatObject(cursor);
            chatObjects.add(chatObject);
        }
        cursor.close();
        return chatObjects;
    }

    public List<ChatObject> getCompletedChatObjectsByPage(int page) {
        List<ChatObject> chatObjects = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        // Chats with newChatAdded=3, newest first, 25 per page from page 0.
        Cursor cursor = database.rawQuery(String.format("SELECT * FROM chatContract WHERE newChatAdded=3 ORDER BY lastMessageTime DESC LIMIT  %s", page * 25 + ",25"), null);
        while (cursor.moveToNext()) {
            ChatObject chatObject = new ChatObject(cursor);
            chatObjects.add(chatObject);
        }
        cursor.close();
        return chatObjects;
    }

    public List<ChatMessageObject> getDownloadingMediaObjects(int chatId) {
        List<ChatMessageObject> messageObjects = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        // Media messages (messageType 1) in this chat whose messageDownloadStatus is 0.
        Cursor cursor = database.rawQuery(String.format("SELECT * FROM ChatMessageContract WHERE chatId=%d AND messageType=1 AND messageDownloadStatus=0", chatId), null);
        while (cursor.moveToNext()) {
            ChatMessageObject chatMessageObject = new ChatMessageObject(cursor);
            messageObjects.add(chatMessageObject);
        }
        cursor.close();
        return messageObjects;
    }

    public TordObject getDownloadingTordObjects(int gameId) {
        SQLiteDatabase database = this.getReadableDatabase();
        TordObject tordObject = null;
        // Returns only the first game row with a pending dare media download, or null when none.
        Cursor cursor = database.rawQuery(String.format("SELECT * FROM TordContract WHERE gameId=%d AND gameAnswerDareMediaDownloadStatus=0", gameId), null);
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            tordObject = new TordObject(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        return tordObject;
    }

    public List<ChatMessageObject> getExpiredMessages(int sessionId) {
        List<ChatMessageObject> messageObjects = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        // Rows with messageTimeExpired of 0 or less never match, so 0 marks a message that does
        // not expire. The current time is divided by 1000 and rounded to a long, matching the %d
        // placeholder.
        Cursor cursor = database.rawQuery(String.format("SELECT * FROM ChatMessageContract WHERE chatId=%d AND messageTimeExpired > 0 AND messageTimeExpired<=%d", sessionId, Math.round(AndroidUtilities.getCurrentTime() / 1000d)), null);
        while (cursor.moveToNext()) {
            ChatMessageObject object = new ChatMessageObject(cursor);
            messageObjects.add(object);
        }
        cursor.close();
        return messageObjects;
    }

    public List<SendObject> getFavoriteObjects() {
        List<SendObject> sendObjects = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM sendMediaObjects WHERE isFavorite=1 ORDER BY timeUpdated DESC", null);
        while (cursor.moveToNext()) {
            SendObject sendObject = new SendObject(cursor);
            sendObjects.add(sendObject);
        }
        cursor.close();
        return sendObjects;
    }

    public FcmObject getFcmObject(String fcmId) {
        FcmObject object = null;
        try {
            SQLiteDatabase database = this.getReadableDatabase();

            // A null fcmId is bound as the text "null", the same as in getChatObjectBySessionId.
            Cursor cursor = database.rawQuery("SELECT * FROM FcmContract WHERE fcmId = ?", new String[]{String.valueOf(fcmId)});
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                object = new FcmObject(cursor);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            // Any failure is reported to Crashlytics and null is returned, so callers cannot tell
            // a failed read from a missing row.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return object;
    }

    public List<FcmObject> getFcmObjects() {
        List<FcmObject> fcmObjects = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        // Most recently inserted token first.
        Cursor cursor = database.rawQuery("SELECT * FROM FcmContract ORDER BY fcmIdInsertTime DESC", null);
        while (cursor.moveToNext()) {
            FcmObject object = new FcmObject(cursor);
            fcmObjects.add(object);
        }
        cursor.close();
        return fcmObjects;
    }

    public GooglePlayObject getGooglePlayObject(int recipientAccountId) {
        SQLiteDatabase database = this.getReadableDatabase();
        GooglePlayObject googlePlayObject = null;
        // First row for this recipient, or null when none.
        Cursor cursor = database.rawQuery(String.format("SELECT * FROM GooglePlayContract WHERE recipientAccountId=%d", recipientAccountId), null);
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            googlePlayObject = new GooglePlayObject(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        return googlePlayObject;
    }

    /** The purchase a PaymentDialogFragment stored for this store order, or null. */
    public GooglePlayObject getGooglePlayObject(String orderId) {
        SQLiteDatabase database = this.getReadableDatabase();
        GooglePlayObject googlePlayObject = null;
        Cursor cursor = database.rawQuery("SELECT * FROM GooglePlayContract WHERE orderId=?", new String[]{orderId});
        if (cursor.moveToFirst()) {
            googlePlayObject = new GooglePlayObject(cursor);
        }
        cursor.close();
        return googlePlayObject;
    }

    public ChatMessageObject getLastMessageObject(int sessionId) {
        SQLiteDatabase database = this.getReadableDatabase();
        ChatMessageObject chatMessageObject = null;
        // "Last" means highest messageId, not latest messageTime.
        Cursor cursor = database.rawQuery(String.format("SELECT * FROM ChatMessageContract WHERE chatId=%d ORDER BY messageId DESC LIMIT 1", sessionId), null);
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            chatMessageObject = new ChatMessageObject(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        return chatMessageObject;
    }

    public ChatObject getLastUpdatedObject() {
        SQLiteDatabase database = this.getReadableDatabase();
        ChatObject chatObject = null;
        // Skips header and pinned rows, so this is the newest ordinary chat in the same set that
        // getChatObjectsByPage lists.
        Cursor cursor = database.rawQuery(String.format("SELECT * FROM chatContract WHERE superLike=0 AND newChatAdded=0 AND chatHeaderType=0 AND chatPinned=0 ORDER BY lastMessageTime DESC LIMIT 1"), null);
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            chatObject = new ChatObject(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        return chatObject;
    }

    public List<LocationObject> getLocationObjects(boolean descending) {
        List<LocationObject> locationObjects = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(String.format("SELECT * FROM locationObjects ORDER BY timeUpdated %s", descending ? "DESC" : "ASC"), null);
        while (cursor.moveToNext()) {
            LocationObject object = new LocationObject(cursor);
            locationObjects.add(object);
        }
        cursor.close();
        return locationObjects;
    }

    public ChatMessageObject getMessageObject(int messageId) {
        SQLiteDatabase database = this.getReadableDatabase();
        ChatMessageObject chatMessageObject = null;
        // Returns null when no message has this id.
        Cursor cursor = database.rawQuery(String.format("SELECT * FROM ChatMessageContract WHERE messageId=%d", messageId), null);
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            chatMessageObject = new ChatMessageObject(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        return chatMessageObject;
    }

    public ChatMessageObject getMessageObject(String messageStatusId) {
        SQLiteDatabase database = this.getReadableDatabase();
        ChatMessageObject chatMessageObject = null;
        // Same query and result as getObjectByMessageStatusId. A null id is bound as the text
        // "null".
        Cursor cursor = database.rawQuery("SELECT * FROM ChatMessageContract WHERE messageStatusId = ?", new String[]{String.valueOf(messageStatusId)});
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            chatMessageObject = new ChatMessageObject(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        return chatMessageObject;
    }

    public List<ChatMessageObject> getMessageObjects(int SessionId) {
        List<ChatMessageObject> messageObjects = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        // Newest messageId first, the same order used by the paged variant.
        Cursor cursor = database.rawQuery(String.format("SELECT * FROM ChatMessageContract WHERE chatId=%d ORDER BY messageId DESC", SessionId), null);
        while (cursor.moveToNext()) {
            ChatMessageObject object = new ChatMessageObject(cursor);
            messageObjects.add(object);
        }
        cursor.close();
        return messageObjects;
    }

    public List<ChatMessageObject> getMessageObjectsByPage(int SessionId, int page) {
        List<ChatMessageObject> messageObjects = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        // 25 messages per page from page 0. Page 0 holds the highest messageIds.
        Cursor cursor = database.rawQuery(String.format("SELECT * FROM ChatMessageContract WHERE chatId=%d ORDER BY messageId DESC LIMIT  %s", SessionId, page * 25 + ",25"), null);
        while (cursor.moveToNext()) {
            ChatMessageObject object = new ChatMessageObject(cursor);
            messageObjects.add(object);
        }
        cursor.close();
        return messageObjects;
    }

    public List<ChatMessageObject> getMessageObjectsByYourAccountId(int sessionId) {
        List<ChatMessageObject> messageObjects = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        // Reads accountId from Prefs with a default of 0. If none is stored, only messages whose
        // accountId is 0 match.
        Cursor cursor = database.rawQuery(String.format("SELECT * FROM ChatMessageContract WHERE chatId=%d AND accountId=%d", sessionId, Prefs.getInt("accountId", 0)), null);
        while (cursor.moveToNext()) {
            ChatMessageObject object = new ChatMessageObject(cursor);
            messageObjects.add(object);
        }
        cursor.close();
        return messageObjects;
    }

    public List<ChatObject> getNewChatObjectsByPage(int page) {
        List<ChatObject> chatObjects = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        // Chats with newChatAdded=1, newest first, 25 per page.
        Cursor cursor = database.rawQuery(String.format("SELECT * FROM chatContract WHERE newChatAdded=1 ORDER BY lastMessageTime DESC LIMIT  %s", page * 25 + ",25"), null);
        while (cursor.moveToNext()) {
            ChatObject chatObject = new ChatObject(cursor);
            chatObjects.add(chatObject);
        }
        cursor.close();
        return chatObjects;
    }

    public List<NotificationSoundObject> getNotificationSoundObjects(boolean descending) {
        List<NotificationSoundObject> soundObjects = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(String.format("SELECT * FROM notificationSoundContract ORDER BY selected=1 %s, date %s", descending ? "DESC" : "ASC", descending ? "DESC" : "ASC"), null);
        while (cursor.moveToNext()) {
            NotificationSoundObject object = new NotificationSoundObject(cursor);
            soundObjects.add(object);
        }
        cursor.close();
        return soundObjects;
    }

    public ChatMessageObject getObjectByMessageStatusId(String messageStatusId) {
        SQLiteDatabase database = this.getReadableDatabase();
        ChatMessageObject chatMessageObject = null;
        Cursor cursor = database.rawQuery("SELECT * FROM ChatMessageContract WHERE messageStatusId = ?", new String[]{String.valueOf(messageStatusId)});
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            chatMessageObject = new ChatMessageObject(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        return chatMessageObject;
    }

    public List<ChatObject> getPaidChatObjectsByPage(int page) {
        List<ChatObject> chatObjects = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        // Chats with newChatAdded=2, newest first, 25 per page.
        Cursor cursor = database.rawQuery(String.format("SELECT * FROM chatContract WHERE newChatAdded=2 ORDER BY lastMessageTime DESC LIMIT  %s", page * 25 + ",25"), null);
        while (cursor.moveToNext()) {
            ChatObject chatObject = new ChatObject(cursor);
            chatObjects.add(chatObject);
        }
        cursor.close();
        return chatObjects;
    }

    public PendingChatsObject getPendingChatObject(int userAccountId) {
        SQLiteDatabase database = this.getReadableDatabase();
        PendingChatsObject pendingChatsObject = null;
        // First pending-chat row for this account, or null.
        Cursor cursor = database.rawQuery(String.format("SELECT * FROM pendingChatsContract WHERE userAccountId=%d", userAccountId), null);
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            pendingChatsObject = new PendingChatsObject(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        return pendingChatsObject;
    }

    public List<PushMessageObject> getPushObjects(int chatId) {
        List<PushMessageObject> pushMessageObjects = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        // The parameter is matched against chatAccountId.
        Cursor cursor = database.rawQuery(String.format("SELECT * FROM PushNotificationsContract WHERE chatAccountId=%d", chatId), null);
        while (cursor.moveToNext()) {
            PushMessageObject pushMessageObject = new PushMessageObject(cursor);
            pushMessageObjects.add(pushMessageObject);
        }
        cursor.close();
        return pushMessageObjects;
    }

    public ReactionBannerObject getReactionBannerObject(int option) {
        SQLiteDatabase database = this.getReadableDatabase();
        ReactionBannerObject reactionBannerObject = null;
        // First banner row with this option, or null.
        Cursor cursor = database.rawQuery(String.format("SELECT * FROM reactionBannerObjects WHERE option=%d", option), null);
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            reactionBannerObject = new ReactionBannerObject(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        return reactionBannerObject;
    }

    public List<ReactionBannerObject> getReactionBannerObjects() {
        List<ReactionBannerObject> reactionBannerObjects = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM reactionBannerObjects", null);
        while (cursor.moveToNext()) {
            ReactionBannerObject reactionBannerObject = new ReactionBannerObject(cursor);
            reactionBannerObjects.add(reactionBannerObject);
        }
        cursor.close();
        return reactionBannerObjects;
    }

    public List<ReactionBannerObject> getReactionBannerObjects(int reactionBannerType) {
        List<ReactionBannerObject> reactionBannerObjects = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        String query;
        // Any value other than 0, 1 or 2, negatives included, selects type 3.
        if (reactionBannerType == 0) {
            query = "SELECT * FROM reactionBannerObjects WHERE type=0";
        } else if (reactionBannerType == 1) {
            query = "SELECT * FROM reactionBannerObjects WHERE type=1";
        } else if (reactionBannerType == 2) {
            query = "SELECT * FROM reactionBannerObjects WHERE type=2";
        } else {
            query = "SELECT * FROM reactionBannerObjects WHERE type=3";
        }
        Cursor cursor = database.rawQuery(query, null);
        while (cursor.moveToNext()) {
            ReactionBannerObject reactionBannerObject = new ReactionBannerObject(cursor);
            reactionBannerObjects.add(reactionBannerObject);
        }
        cursor.close();
        return reactionBannerObjects;
    }

    public List<ReactionObject> getReactionObjects() {
        List<ReactionObject> reactionObjects = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM reactionObjects", null);
        while (cursor.moveToNext()) {
            ReactionObject reactionObject = new ReactionObject(cursor);
            reactionObjects.add(reactionObject);
        }
        cursor.close();
        return reactionObjects;
    }

    // Reuses one shared readable database for as long as it stays open
    @Override
    public SQLiteDatabase getReadableDatabase() {
        // Opens again through the superclass only when no handle exists yet or it was closed.
        // Readers here never close the handle, so one connection serves them all.
        if (mReadableDatabase == null || !mReadableDatabase.isOpen()) {
            mReadableDatabase = super.getReadableDatabase();
        }
        return mReadableDatabase;
    }

    public List<ChatMessageObject> getRecipientMediaObjects(int chatId) {
        List<ChatMessageObject> messageObjects = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        // Media messages newest first by messageTime, not messageId.
        Cursor cursor = database.rawQuery(String.format("SELECT * FROM ChatMessageContract WHERE chatId=%d AND accountId=%d AND messageType=1 ORDER BY messageTime DESC", chatId, chatId), null);
        while (cursor.moveToNext()) {
            ChatMessageObject messageObject = new ChatMessageObject(cursor);
            messageObjects.add(messageObject);
        }
        cursor.close();
        return messageObjects;
    }

    public boolean getReportedUser(int userReportAccountId) {
        SQLiteDatabase database = this.getReadableDatabase();
        ReportObject reportObject = null;
        Cursor cursor = database.rawQuery(String.format("SELECT * FROM ReportedContract WHERE userReportAccountId=%d", userReportAccountId), null);
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            reportObject = new ReportObject(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        // True when at least one ReportedContract row has this id. No field of the row is used.
        return reportObject != null;
    }

    public List<ChatObject> getSearchChatObjects(String chatName) {
        List<ChatObject> chatObjects = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        // Exact match on chatName, not a prefix or substring search. Super-like chats are
        // excluded.
        Cursor cursor = database.rawQuery("SELECT * FROM chatContract WHERE superLike=0 AND chatName = ? ORDER BY chatPinned DESC, lastMessageTime DESC", new String[]{String.valueOf(chatName)});
        while (cursor.moveToNext()) {
            ChatObject object = new ChatObject(cursor);
            chatObjects.add(object);
        }
        cursor.close();
        return chatObjects;
    }

    public List<TordObject> getSearchTordObjects(String recipientUsername) {
        List<TordObject> tordObjects = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        // Exact match on recipientUsername, newest timeUpdated first.
        Cursor cursor = database.rawQuery("SELECT * FROM TordContract WHERE recipientUsername = ? ORDER BY timeUpdated DESC", new String[]{String.valueOf(recipientUsername)});
        while (cursor.moveToNext()) {
            TordObject object = new TordObject(cursor);
            tordObjects.add(object);
        }
        cursor.close();
        return tordObjects;
    }

    public LocationObject getSelectedLocation() {
        SQLiteDatabase database = this.getReadableDatabase();
        LocationObject locationObject = null;
        // If several rows have selected=1, only the first one returned is used.
        Cursor cursor = database.rawQuery("SELECT * FROM locationObjects WHERE selected=1", null);
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            locationObject = new LocationObject(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        return locationObject;
    }

    public int getSelectedLocationId() {
        SQLiteDatabase database = this.getReadableDatabase();
        LocationObject selectedLocationObject = this.getSelectedLocation();
        LocationObject locationObject = null;
        // Returns 0 when no location has selected=1.
        if (selectedLocationObject == null) {
            return 0;
        }
        Cursor cursor = database.rawQuery(String.format("SELECT * FROM locationObjects WHERE _id=%d", this.getSelectedLocation().getId()), null);
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            locationObject = new LocationObject(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        // Also 0 if the row read by _id is no longer there.
        return locationObject == null ? 0 : locationObject.getId();
    }

    public NotificationSoundObject getSelectedSoundObject() {
        SQLiteDatabase database = this.getReadableDatabase();
        NotificationSoundObject notificationSoundObject = null;
        // First row with selected=1, or null when no sound is selected.
        Cursor cursor = database.rawQuery("SELECT * FROM notificationSoundContract WHERE selected=1", null);
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            notificationSoundObject = new NotificationSoundObject(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        return notificationSoundObject;
    }

   /*
    * Data access over the app's SQLite tables. Each read opens its own cursor and builds model
    * objects from the current row. Single-row lookups return null when no row matches. List lookups
    * return an empty list in that case.
    */

    public SendObject getSendObject(int accountId){


        SQLiteDatabase db = this.getReadableDatabase();
        String queryString = String.format("SELECT * FROM sendMediaObjects WHERE accountId=%d",accountId);
        SendObject sendObject = null;
        Cursor cursor = db.rawQuery(queryString, null);

        // Only the first matching row is used. Any further rows with the same accountId are
        // ignored.
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst())
            sendObject = new SendObject(cursor);

        if (cursor != null)
            cursor.close();

        return sendObject;
    }

    public List getSendObjects(boolean shouldSortDcs) {
        List sendList = new ArrayList();

        SQLiteDatabase db = this.getReadableDatabase();
        // Favourites always come first. The flag only flips the direction of timeUpdated within
        // each group.
        String queryString = String.format("SELECT * FROM sendMediaObjects ORDER BY isFavorite DESC, timeUpdated %s", shouldSortDcs ? "DESC" : "ASC");
        Cursor cursor = db.rawQuery(queryString, null);

        while (cursor.moveToNext())
            sendList.add(new SendObject(cursor));

        cursor.close();
        return sendList;
    }

    public List getTordAllEndedObjects() {
        List tordList = new ArrayList();

        SQLiteDatabase db = this.getReadableDatabase();
        String queryString = "SELECT * FROM TordContract" +
                            " WHERE gameTordAddNewGame=0 AND gameTordAddEndedGame=1" +
                            " ORDER BY timeUpdated DESC";

        Cursor cursor = db.rawQuery(queryString, null);

        while (cursor.moveToNext())
            tordList.add(new TordObject(cursor));

        cursor.close();
        return tordList;
    }

    public List getTordArchivedObjectsByPage(int page) {
        List tordList = new ArrayList();

        SQLiteDatabase db = this.getReadableDatabase();
        // LIMIT takes "offset,count". Page 0 gives "0,25" (rows 1 to 25). Page 2 gives "50,25"
        // (rows 51 to 75).
        String limit =  page * 25 +","+25;
        String queryString = String.format("SELECT * FROM TordContract WHERE gameTordAddNewGame=3" +
                                " AND gameTordAddEndedGame=0" +
                                " ORDER BY timeUpdated DESC" +
                                " LIMIT  %s",limit);
        Cursor cursor = db.rawQuery(queryString, null);

        while (cursor.moveToNext())
            tordList.add(new TordObject(cursor));

        cursor.close();
        return tordList;
    }

    public List getTordEndedObjectsByPage(int page) {
        List tordList = new ArrayList();

        SQLiteDatabase db = this.getReadableDatabase();
        // Same 25-row paging as the other ByPage queries: offset is page*25.
        String limit =  page * 25 +","+25;
        String queryString = String.format("SELECT * FROM TordContract WHERE gameTordAddNewGame=0" +
                " AND gameTordAddEndedGame=1" +
                " ORDER BY timeUpdated DESC" +
                " LIMIT  %s",limit);
        Cursor cursor = db.rawQuery(queryString, null);

        while (cursor.moveToNext())
            tordList.add(new TordObject(cursor));

        cursor.close();
        return tordList;
    }

    public List getTordInviteObjectsByPage(int page) {
        List tordList = new ArrayList();

        SQLiteDatabase db = this.getReadableDatabase();
        // Same 25-row paging: page 1 gives "25,25".
        String limit =  page * 25 +","+25;
        String queryString = String.format("SELECT * FROM TordContract" +
                                " WHERE gameTordAddNewGame=1" +
                                " AND gameTordAddEndedGame=0" +
                                " ORDER BY timeUpdated DESC" +
                                " LIMIT  %s",limit);

        Cursor cursor = db.rawQuery(queryString, null);
        while (cursor.moveToNext())
            tordList.add(new TordObject(cursor));

        cursor.close();
        return tordList;
    }

    public TordObject getTordObjectByGameId(int gameId) {
        TordObject tordObject = null;

        Cursor cursor = null;
        // This is one of only two lookups that catch SQLiteException. A failed query is reported
        // to Crashlytics and returns null, the same result as no match.
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String queryString = String.format("SELECT * FROM TordContract WHERE gameId=%d",gameId);

            cursor = db.rawQuery(queryString, null);

            // If several rows share the gameId, only the first is returned.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst())
                tordObject = new TordObject(cursor);

        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return tordObject;
    }

    public TordObject getTordObjectByGameSessionId(String sessionId) {
        TordObject tordObject = null;

        SQLiteDatabase db = this.getReadableDatabase();
        String queryString = "SELECT * FROM TordContract WHERE tordSessionId =?";

        // String.valueOf turns a null sessionId into the text "null". A null argument then matches
        // only rows holding that text, not rows whose column is SQL NULL.
        Cursor cursor = db.rawQuery(queryString, new String[]{String.valueOf(sessionId)});

        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst())
            tordObject = new TordObject(cursor);

        if(cursor != null) cursor.close();
        return tordObject;
    }

    public TordObject getTordObjectByHeaderArchived() {
        TordObject tordObject = null;

        SQLiteDatabase db = this.getReadableDatabase();
        // Matches on gameTordHeaderType 6. Only the first such row is returned.
        String queryString = "SELECT * FROM TordContract WHERE gameTordHeaderType=6";

        Cursor cursor = db.rawQuery(queryString, null);

        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst())
            tordObject = new TordObject(cursor);

        if(cursor != null) cursor.close();
        return tordObject;
    }

    public TordObject getTordObjectByHeaderEmpty() {
        TordObject tordObject = null;

        SQLiteDatabase db = this.getReadableDatabase();
        // Matches on gameTordHeaderType 1. Only the first such row is returned.
        String queryString = ("SELECT * FROM TordContract WHERE gameTordHeaderType=1");

        Cursor cursor = db.rawQuery(queryString, null);

        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst())
            tordObject = new TordObject(cursor);

        if(cursor != null) cursor.close();
        return tordObject;
    }

    public TordObject getTordObjectByHeaderEnded() {
        TordObject tordObject = null;

        SQLiteDatabase db = this.getReadableDatabase();
        // Matches on gameTordHeaderType 2.
        String queryString = ("SELECT * FROM TordContract WHERE gameTordHeaderType=2");

        Cursor cursor = db.rawQuery(queryString, null);

        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst())
            tordObject = new TordObject(cursor);

        if(cursor != null) cursor.close();
        return tordObject;
    }

    public TordObject getTordObjectByHeaderInvite() {
        TordObject tordObject = null;

        SQLiteDatabase db = this.getReadableDatabase();
        // Matches on gameTordHeaderType 3.
        String queryString = ("SELECT * FROM TordContract WHERE gameTordHeaderType=3");

        Cursor cursor = db.rawQuery(queryString, null);

        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst())
            tordObject = new TordObject(cursor);

        if(cursor != null) cursor.close();
        return tordObject;
    }

    public TordObject getTordObjectByHeaderPaid() {
        TordObject tordObject = null;

        SQLiteDatabase db = this.getReadableDatabase();
        // Matches on gameTordHeaderType 4.
        String queryString = ("SELECT * FROM TordContract WHERE gameTordHeaderType=4");

        Cursor cursor = db.rawQuery(queryString, null);

        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst())
            tordObject = new TordObject(cursor);

        if(cursor != null) cursor.close();
        return tordObject;
    }

    public TordObject getTordObjectByHeaderPublic() {
        TordObject tordObject = null;

        SQLiteDatabase db = this.getReadableDatabase();
        // Matches on gameTordHeaderType 5.
        String queryString = ("SELECT * FROM TordContract WHERE gameTordHeaderType=5");

        Cursor cursor = db.rawQuery(queryString, null);

        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst())
            tordObject = new TordObject(cursor);

        if(cursor != null) cursor.close();
        return tordObject;
    }

    public TordObject getTordObjectByLink(String link) {
        TordObject tordObject = null;

        SQLiteDatabase db = this.getReadableDatabase();
        String queryString = "SELECT * FROM TordContract WHERE gameTordCreateLink =?";

        // Same as the session lookup: a null link is bound as the text "null".
        Cursor cursor = db.rawQuery(queryString, new String[]{String.valueOf(link)});

        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst())
            tordObject = new TordObject(cursor);

        if(cursor != null) cursor.close();
        return tordObject;
    }

    public List getTordObjectsByPage(int page) {
        List tordList = new ArrayList();

        SQLiteDatabase db = this.getReadableDatabase();
        // Page 3 gives "75,25".
        String limit =  page * 25 +","+25;
        // no invites and no ended games
        String queryString =  String.format("SELECT * FROM TordContract" +
                                            " WHERE gameTordAddNewGame=0" +
                                            " AND gameTordAddEndedGame=0" +
                                            " ORDER BY gameTordHeaderType DESC, gameTordPinned DESC, timeUpdated DESC" +
                                            " LIMIT  %s",limit);

        Cursor cursor = db.rawQuery(queryString, null);

        while (cursor.moveToNext())
            tordList.add(new TordObject(cursor));

        cursor.close();
        return tordList;
    }

    public List getTordObjectsByRecipientAcctId(int accountId) {
        List tordList = new ArrayList();

        SQLiteDatabase db = this.getReadableDatabase();
        String queryString = String.format("SELECT * FROM TordContract WHERE recipientAcctId=%d ORDER BY timeUpdated DESC",accountId);

        Cursor cursor = db.rawQuery(queryString, null);

        while (cursor.moveToNext())
            tordList.add(new TordObject(cursor));

        cursor.close();

        return tordList;
    }

    public List getTordObjectsRequestedByPremiumProfile() {
        List tordList = new ArrayList();

        SQLiteDatabase db = this.getReadableDatabase();
        // Returns every row whose tordSessionStatus is -1, in no defined order.
        String queryString = String.format("SELECT * FROM TordContract WHERE tordSessionStatus=-1");
        Cursor cursor = db.rawQuery(queryString, null);

        while (cursor.moveToNext())
            tordList.add(new TordObject(cursor));

        cursor.close();


        return tordList;
    }

    /**
     * Returns the number of matching rows, not the rows themselves. Each row is still turned into
     * a TordObject before counting.
     */
    public int getTordObjectsUnreadMessages() {
        List tordList = new ArrayList();

        SQLiteDatabase db = this.getReadableDatabase();

        // no invites, no ended games, no groups and no headers
        String queryString =  ("SELECT * FROM TordContract WHERE recipientsTurn=0" +
                               " AND gameTordAddNewGame=0" +
                               " AND gameTordAddEndedGame=0" +
                               " AND tordIsGroup=0" +
                               " AND gameTordHeaderType=0");

        Cursor cursor = db.rawQuery(queryString, null);

        while (cursor.moveToNext())
            tordList.add(new TordObject(cursor));

        cursor.close();
        return tordList.size();
    }

    public List getTordPaidObjectsByPage(int page) {
        List tordList = new ArrayList();

        SQLiteDatabase db = this.getReadableDatabase();
        // Same 25-row paging scheme as the other ByPage queries.
        String limit =  page * 25 +","+25;
        String queryString = String.format("SELECT * FROM TordContract WHERE gameTordAddNewGame=2" +
                                " AND gameTordAddEndedGame=0" +
                                " ORDER BY timeUpdated DESC" +
                                " LIMIT  %s",limit);

        Cursor cursor = db.rawQuery(queryString, null);

        while (cursor.moveToNext())
            tordList.add(new TordObject(cursor));

        cursor.close();
        return tordList;
    }

    public TordObject getTordSessionByRecipientAcctId(int accountId) {
        TordObject tordObject = null;

        SQLiteDatabase db = this.getReadableDatabase();
        // The query has no ORDER BY. When several rows for this account have one of the four
        // listed statuses, the row returned is whichever SQLite yields first.
        String queryString = String.format("SELECT * FROM TordContract WHERE recipientAcctId=%d AND (tordSessionStatus=1 OR tordSessionStatus=2 OR tordSessionStatus=-1 OR tordSessionStatus=-2)",accountId);
        Cursor cursor = db.rawQuery(queryString, null);

        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst())
            tordObject = new TordObject(cursor);

        if(cursor != null) cursor.close();

        return tordObject;
    }

    public List getUploadingMediaObjects(int chatRoomId) {
        List chatKeyMessages = new ArrayList();

        SQLiteDatabase db = this.getReadableDatabase();
        String queryString = "SELECT * FROM ChatMessageContract WHERE chatId=%d AND accountId=%d AND messageType=1 AND messageUploadStatus=0";
        // Restricted to the account stored in Prefs. If no accountId is stored, the default 0 is
        // used and only rows with accountId 0 match.
        queryString = String.format(queryString, chatRoomId, Prefs.getInt("accountId",0));

        Cursor cursor = null;
        cursor = db.rawQuery(queryString, null);

        while (cursor.moveToNext())
            chatKeyMessages.add(new ChatMessageObject(cursor));

        cursor.close();

        return chatKeyMessages;
    }

    public FreeActionObject getUserFreeAction(int userId) {

        SQLiteDatabase db = this.getReadableDatabase();
        String queryString = "SELECT * FROM freeActionContract WHERE userAccountId=%d";
        queryString = String.format(queryString, userId);
        FreeActionObject freeActionObject = null;
        Cursor cursor = null;
        cursor = db.rawQuery(queryString, null);

        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst())
            freeActionObject = new FreeActionObject(cursor);

        if(cursor != null) cursor.close();

        return freeActionObject;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        // Reuse the shared handle while it is open. If it was never opened or was closed, fetch a
        // new one from the base class and cache it again.
        if (mWritableDatabase == null || !mWritableDatabase.isOpen()) {
            mWritableDatabase = super.getWritableDatabase();
        }

        return mWritableDatabase;
    }

    public List getYourLast25UnSendMessages(int chatId) {
        List chatKeyMessages = new ArrayList();

        SQLiteDatabase db = this.getReadableDatabase();
        // Messages of type 0 from this account with status 0 or 3, sorted by ascending messageId.
        String queryString = "SELECT * FROM ChatMessageContract WHERE chatId=%d AND messageType=0 AND accountId=%d" +
                             " AND (messageStatus=0 OR messageStatus=3)" +
                             " ORDER BY messageId ASC LIMIT  %s";
        // Offset 0 and count 25, so the result holds at most the 25 rows with the lowest
        // messageId.
        String offset = "0" + "," + 25;
        // Placeholder order is chatId, the Prefs accountId (default 0), then the limit string.
        queryString = String.format(queryString, chatId,Prefs.getInt("accountId",0),offset);
        Cursor cursor = db.rawQuery(queryString, null);

        while (cursor.moveToNext())
            chatKeyMessages.add(new ChatMessageObject(cursor));

        cursor.close();

        return chatKeyMessages;
    }

    public boolean hasBeenDeclinedByYou(int userId) {

        SQLiteDatabase db = this.getReadableDatabase();
        String queryString = "SELECT * FROM declinedChatsContract WHERE userAccountId=%d";
        queryString = String.format(queryString, userId);
        DeclinedChatsObject declinedChatsObject = null;
        Cursor cursor = null;
        cursor = db.rawQuery(queryString, null);

        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst())
            declinedChatsObject = new DeclinedChatsObject(cursor);

        if(cursor != null) cursor.close();

        // True when at least one row exists for userId. The object is built only to test for
        // presence.
        return declinedChatsObject != null;
    }

    public boolean hasUserFavoriteYou(int accountId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String queryString = String.format("SELECT * FROM FavoriteUserContract WHERE userAccountId=%d",accountId);
        FavoriteObject favoriteObject = null;

        Cursor cursor = db.rawQuery(queryString, null);

        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst())
            favoriteObject = new FavoriteObject(cursor);

        if(cursor != null) cursor.close();
        return favoriteObject != null;
    }

    public boolean hasBeenFavoritedByYou(int userId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String queryString = "SELECT * FROM FavoriteByYouContract WHERE userAccountId=%d";
        queryString = String.format(queryString,userId);
        FavoritedByYouObject favoritedByYouObject = null;
        Cursor cursor = null;
        cursor = db.rawQuery(queryString, null);

        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst())
            favoritedByYouObject = new FavoritedByYouObject(cursor);

        if(cursor != null) cursor.close();

        return favoritedByYouObject != null;

    }

    public boolean hasUserFreeAction(int userId) {

        SQLiteDatabase db = this.getReadableDatabase();
        String queryString = "SELECT * FROM freeActionContract WHERE userAccountId=%d";
        queryString = String.format(queryString, userId);
        FreeActionObject freeActionObject = null;
        Cursor cursor = null;
        cursor = db.rawQuery(queryString, null);

        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst())
            freeActionObject = new FreeActionObject(cursor);

        if(cursor != null) cursor.close();

        return freeActionObject != null;

    }

    public boolean hasUserBeenBlockedByYou(int userId) {

        SQLiteDatabase db = this.getReadableDatabase();
        String queryString = "SELECT * FROM blockedByYouContract WHERE userAccountId=%d";
        queryString = String.format(queryString, userId);
        BlockByYouObject blockedObject = null;
        Cursor cursor = null;
        cursor = db.rawQuery(queryString, null);

        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst())
            blockedObject = new BlockByYouObject(cursor);

        if(cursor != null) cursor.close();

        return blockedObject != null;
    }

    public boolean hasUserBlockedYou(int accountId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String queryString = String.format("SELECT * FROM blockedUserContract WHERE userAccountId=%d",accountId);
        BlockObject blockObject = null;

        Cursor cursor = db.rawQuery(queryString, null);

        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst())
            blockObject = new BlockObject(cursor);

        if(cursor != null) cursor.close();

        return blockObject != null;
    }

    public boolean hasUserBeenDeleted(int accountId) {

        DeleteObject deleteObject = null;

        // Any SQLiteException is swallowed here, so a failed query reports false, the same as "not
        // deleted".
        try {

            SQLiteDatabase db = this.getReadableDatabase();
            String queryString = String.format("SELECT * FROM DeleteUserContract WHERE userAccountId=%d",accountId);

            Cursor cursor = db.rawQuery(queryString, null);

            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst())
                deleteObject = new DeleteObject(cursor);

            // If rawQuery or moveToFirst throws, this close is skipped because it sits inside the
            // try.
            if(cursor != null) cursor.close();

        } catch (SQLiteException ex) {
        }

        return deleteObject != null;
    }

    public void insertBlockedByYouContract(int userAccountId) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("userAccountId", userAccountId);

        // replace is used rather than insert. If the table has a unique constraint on
        // userAccountId, a repeat call overwrites the row instead of adding a second one.
        db.replace("blockedByYouContract", null, values);
    }

    /**
     * Same row shape as inserChargeObject, but it stores subWeeks in chargeSubWeeks instead of a
     * credit amount.
     */
    public void inserChargeObjectSub(String orderId, int subWeeks, int paymentAmount, String productId, int chargeType) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("chargeOrderId", orderId);
        values.put("chargeSubWeeks", subWeeks);
        values.put("chargePaymentAmount", paymentAmount);
        values.put("chargeSku", productId);
        values.put("chargeType", chargeType);
        values.put("chargeDate", AndroidUtilities.getCurrentTime());
        // 1000*60*60*2 = 7,200,000, which is two hours in milliseconds. This stays well within int
        // range.
        values.put("chargeTimeOut", AndroidUtilities.getCurrentTime() + 1000 * 60 * 60 * 2);// 2 hours on pending time

        // Keyed by replace, so storing the same order again overwrites the pending row. This only
        // holds if the table constrains chargeOrderId.
        db.replace("ChargeContract", null, values);
    }

    public void inserChargeObject(String orderId, int creditAmount, int paymentAmount, String productId, int chargeMethodType) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("chargeOrderId", orderId);
        values.put("chargeCreditAmount", creditAmount);
        values.put("chargePaymentAmount", paymentAmount);
        values.put("chargeSku", productId);
        values.put("chargeType", chargeMethodType);
        values.put("chargeDate", AndroidUtilities.getCurrentTime());
        // The pending deadline is set 7,200,000 after chargeDate, the same two-hour window as the
        // subscription variant.
        values.put("chargeTimeOut", AndroidUtilities.getCurrentTime() + 1000 * 60 * 60 * 2);// 2 hours on pending time

        db.replace("ChargeContract", null, values);
    }

    public void insertBlockedContract(int userAccountId) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("userAccountId", userAccountId);

        db.replace("blockedUserContract", null, values);
    }

    /**
     * The parameters are stored by position into the columns below. timeExpired goes to
     * messageTime and timeEnded goes to messageTimeExpired, so callers must pass them in that
     * order.
     */
    public void insertChatMessageObject(int chatId, String message, int messageType, int payAmount,
                                        int layoutType, int messageStatus, String messageStatusId,
                                        int accountId, int timeExpired, int timeEnded, String dateOfCreation) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("chatId", chatId);
        values.put("message", message);
        values.put("messageType", messageType);
        values.put("messagePayAmount", payAmount);
        values.put("messageLayoutType", layoutType);
        values.put("messageStatus", messageStatus);
        values.put("messageStatusId", messageStatusId);
        values.put("accountId", accountId);
        values.put("messageTime", timeExpired);
        values.put("messageTimeExpired", timeEnded);
        values.put("messageDate", dateOfCreation);
        // messageLastSeen is always stamped with the current time at insert, not taken from the
        // caller.
        values.put("messageLastSeen", AndroidUtilities.getCurrentTime());

        // Plain insert: every call adds a new row. The row id returned by insert, -1 on failure,
        // is not used.
        db.insert("ChatMessageContract", null, values);
    }

   /*
    * Write-only helper over the app's local SQLite tables. Each method opens the writable database,
    * fills one ContentValues row and writes it in its own implicit transaction, so a group of calls
    * is never atomic. Any table or column not in the schema makes the write fail rather than be
    * added.
    */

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

   /*
    * Local SQLite store for truth-or-dare game rows in TordContract and for per-account flag tables.
    * The helper keeps the database it opens, so the methods here fetch it on each call and never
    * close it.
    */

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
    public void insertTordContract(int gameId, boolean groupChat) {
        // Gets the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("gameId", gameId);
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

	/**
	 * A new database is made as it stood at version 1 and then taken through every onUpgrade step,
	 * so a fresh install gets the same columns in the same order as an upgraded one: the objects read
	 * rows by column position.
	 */
	@Override
	public void onCreate(SQLiteDatabase database)
	{
		database.execSQL("CREATE TABLE IF NOT EXISTS chatContract (chatAccountId INTEGER PRIMARY KEY, serverChatId TEXT DEFAULT '', chatType INTEGER DEFAULT 0, chatLoggedIn INTEGER DEFAULT 0, chatPinned INTEGER DEFAULT 0, chatVerified INTEGER DEFAULT 0, chatName TEXT DEFAULT '', chatAge INTEGER DEFAULT 0, chatShowAge INTEGER DEFAULT 0, chatGender INTEGER DEFAULT 0, chatBodyType INTEGER DEFAULT 0, chatBodyHeight INTEGER DEFAULT 0, chatRelationShip INTEGER DEFAULT 0, chatWork TEXT DEFAULT '', chatPersonality INTEGER DEFAULT 0, chatCountry TEXT DEFAULT '', chatIconSmall TEXT DEFAULT '', chatIconFileName TEXT DEFAULT '', chatIconBlur TEXT DEFAULT '', chatIconBlurFileName TEXT DEFAULT '', chatIconMedium TEXT DEFAULT '', chatIconLarge TEXT DEFAULT '', chatIconExtra1Medium TEXT DEFAULT '', chatIconExtra1 TEXT DEFAULT '', chatIconExtra2Medium TEXT DEFAULT '', chatIconExtra2 TEXT DEFAULT '', chatIconExtra3Medium TEXT DEFAULT '', chatIconExtra3 TEXT DEFAULT '', chatPrivacy INTEGER DEFAULT 0, chatDescription TEXT DEFAULT '', lastMessage TEXT DEFAULT '', lastMessageTime INTEGER DEFAULT 0, lastMessageType INTEGER DEFAULT 0, lastMessageStatus INTEGER DEFAULT 0, lastMessageId INTEGER DEFAULT 0, lastMessageAccountId INTEGER DEFAULT 0, unreadMessages INTEGER DEFAULT 0, selfDestructTimer INTEGER DEFAULT 0, notificationsMuted INTEGER DEFAULT 0, notificationsMutedTime INTEGER DEFAULT 0, receiveChats INTEGER DEFAULT 0, receiveDares INTEGER DEFAULT 0, superLike INTEGER DEFAULT 0, superLikeCount INTEGER DEFAULT 0, messageLastSeen INTEGER DEFAULT 0, loadingStatus INTEGER DEFAULT 0, messageUpdateDate INTEGER DEFAULT 0)");
		database.execSQL("CREATE TABLE IF NOT EXISTS ChatMessageContract (messageId INTEGER PRIMARY KEY ASC AUTOINCREMENT, chatId INTEGER DEFAULT 0, message TEXT DEFAULT '', messageReplyName TEXT DEFAULT '', messageReplyText TEXT DEFAULT '', messageReplyId TEXT DEFAULT '', tippingStatus INTEGER DEFAULT 0, tippingRetries INTEGER DEFAULT 0, messageLinkTitle TEXT DEFAULT '', messageLinkDescription TEXT DEFAULT '', messageLinkImage TEXT DEFAULT '', messageLinkUrl TEXT DEFAULT '', messageLinkDownloaded INTEGER DEFAULT 0, messageType INTEGER DEFAULT 0, messagePayAmount INTEGER DEFAULT 0, messageMediaId TEXT DEFAULT '', messageMediaFileName TEXT DEFAULT '', messageLockedPaymentStatus INTEGER DEFAULT 0, messageMediaCaption TEXT DEFAULT '', messageMediaIsVideo INTEGER DEFAULT 0, messageMediaVideoThumb TEXT DEFAULT '', messageMediaVideoThumbFileName TEXT DEFAULT '', messageMediaVideoDuration INTEGER DEFAULT 0, messageMediaIsMuted INTEGER DEFAULT 0, messageMediaIsDare INTEGER DEFAULT 0, messageMediaIsCamera INTEGER DEFAULT 0, messageMediaIsViewed INTEGER DEFAULT 0, messageMediaLocked INTEGER DEFAULT 0, messageMediaLockedStatus INTEGER DEFAULT 0, messageMediaOrientation INTEGER DEFAULT 0, messageMediaTimer INTEGER DEFAULT 0, messageMediaReactionPlaced INTEGER DEFAULT 0, messageMediaUploadRetries INTEGER DEFAULT 0, messageMediaDownloadRetries INTEGER DEFAULT 0, messageMediaThumbDownloadRetries INTEGER DEFAULT 0, messageUploadStatus INTEGER DEFAULT 0, messageDownloadStatus INTEGER DEFAULT 0, messageThumbDownloadStatus INTEGER DEFAULT 0, messageLayoutType INTEGER DEFAULT 0, messageStatus INTEGER DEFAULT 0, messageStatusId TEXT DEFAULT '', accountId INTEGER DEFAULT 0, messageTime INTEGER DEFAULT 0, messageTimeExpired INTEGER DEFAULT 0, messageDate TEXT DEFAULT '', messageLastSeen INTEGER DEFAULT 0, messageDestroyableTimeLeft INTEGER DEFAULT 0)");
		database.execSQL("CREATE TABLE IF NOT EXISTS TordContract (gameId INTEGER PRIMARY KEY, acctId INTEGER DEFAULT 0, acctIdLivesLeft INTEGER DEFAULT 0, acctIdSkipsUsed INTEGER DEFAULT 0, acctIdSkipsUsedThisQuestion INTEGER DEFAULT 0, acctIdCompletedTurns INTEGER DEFAULT 0, recipientAcctId INTEGER DEFAULT 0, recipientUsername TEXT DEFAULT '', recipientProfileSmall TEXT DEFAULT '', recipientProfileSmallFileName TEXT DEFAULT '', recipientProfileMedium TEXT DEFAULT '', recipientProfileLarge TEXT DEFAULT '', recipientProfilePictureExtra1 TEXT DEFAULT '', recipientProfilePictureExtra2 TEXT DEFAULT '', recipientProfilePictureExtra3 TEXT DEFAULT '', recipientInfoGender INTEGER DEFAULT 0, recipientInfoPersonality INTEGER DEFAULT 0, recipientInfoSexuality INTEGER DEFAULT 0, recipientInfoBodyType INTEGER DEFAULT 0, recipientInfoBodyHeight INTEGER DEFAULT 0, recipientInfoCountry TEXT DEFAULT '', recipientInfoAge INTEGER DEFAULT 0, recipientInfoShowAge INTEGER DEFAULT 0, recipientInfoRelationship INTEGER DEFAULT 0, recipientInfoWork TEXT DEFAULT '', recipientVerified INTEGER DEFAULT 0, recipientLivesLeft INTEGER DEFAULT 0, recipientSkipsUsedThisQuestion INTEGER DEFAULT 0, recipientCompletedTurns INTEGER DEFAULT 0, recipientsTurn INTEGER DEFAULT 0, status INTEGER DEFAULT 0, round INTEGER DEFAULT 0, totalPingsSent INTEGER DEFAULT 0, pingNotification1 INTEGER DEFAULT 0, pingNotification2 INTEGER DEFAULT 0, pingNotification3 INTEGER DEFAULT 0, inviteNotification INTEGER DEFAULT 0, inviteChoice INTEGER DEFAULT 0, inviteResponseNotification INTEGER DEFAULT 0, inviteResponseStatus INTEGER DEFAULT 0, inviteResponseStatusTime INTEGER DEFAULT 0, choiceResponseNotification INTEGER DEFAULT 0, choiceResponseStatus INTEGER DEFAULT 0, choiceResponseStatusTime INTEGER DEFAULT 0, timeInvited INTEGER DEFAULT 0, timeStarted INTEGER DEFAULT 0, timeUpdated INTEGER DEFAULT 0, timePingSent INTEGER DEFAULT 0, tordChoice INTEGER DEFAULT 0, tordAction INTEGER DEFAULT 0, gameMode INTEGER DEFAULT 0, gamePlayStyle INTEGER DEFAULT 0, gameContent INTEGER DEFAULT 0, gameLives INTEGER DEFAULT 0, gameSkipping INTEGER DEFAULT 0, gameTimeLimit INTEGER DEFAULT 0, gameRandomText1 TEXT DEFAULT '', gameRandomText2 TEXT DEFAULT '', gameRandomText3 TEXT DEFAULT '', gameAskTruthText TEXT DEFAULT '', gameAnswerTruthText TEXT DEFAULT '', gameAskDareText TEXT DEFAULT '', gameAnswerDareMediaUrl TEXT DEFAULT '', gameAnswerDareMediaFileName TEXT DEFAULT '', gameAnswerDareMediaDownloadStatus INTEGER DEFAULT 0, gameAnswerDareMediaDownloadRetries INTEGER DEFAULT 0, gameAnswerDareVideoThumbUrl TEXT DEFAULT '', gameAnswerDareVideoThumbFileName TEXT DEFAULT '', gameAnswerDareVideoThumbDownloadStatus INTEGER DEFAULT 0, gameAnswerDareVideoThumbDownloadRetries INTEGER DEFAULT 0, gameAnswerDareMediaRewinded INTEGER DEFAULT 0, gameAnswerDareMediaIsMuted INTEGER DEFAULT 0, gameAnswerDareMediaIsCamera INTEGER DEFAULT 0, gameAnswerDareMediaIsVideo INTEGER DEFAULT 0, gameAnswerDareMediaOrientation INTEGER DEFAULT 0, gameAnswerDareMediaVideoDuration INTEGER DEFAULT 0, gameAnswerDareMediaCaption TEXT DEFAULT '', gameAnswerReactionPlaced INTEGER DEFAULT 0, gameAnswerReactionReceived1 INTEGER DEFAULT 0, gameAnswerReactionReceived2 INTEGER DEFAULT 0, gameAnswerReactionReceived3 INTEGER DEFAULT 0, gameAnswerReactionReceived4 INTEGER DEFAULT 0, gameAnswerReactionReceived5 INTEGER DEFAULT 0, gameAnswerRatePlaced INTEGER DEFAULT 0, gameAnswerRateReceived1 INTEGER DEFAULT 0, gameAnswerRateReceived2 INTEGER DEFAULT 0, gameAnswerRateReceived3 INTEGER DEFAULT 0, gameAnswerRateReceived4 INTEGER DEFAULT 0, gameAnswerRateReceived5 INTEGER DEFAULT 0, gameAnswerRateNotification INTEGER DEFAULT 0, gameEndedReason INTEGER DEFAULT 0, gameTimeLimitReached INTEGER DEFAULT 0, gameMirroredRecipientWaiting INTEGER DEFAULT 0, gameMirroredRecipientCreateTordTurn INTEGER DEFAULT 0, gameTraditionalRecipientCreateTordTurn INTEGER DEFAULT 0, gameMirroredAnswerBgNotification INTEGER DEFAULT 0, gameRecipientReadyNextRound INTEGER DEFAULT 0, gameMirroredTotalTurnsCompleted INTEGER DEFAULT 0, gameTraditionalTotalTurnsCompleted INTEGER DEFAULT 0, gameSubmitStatus INTEGER DEFAULT 0, gameSubmitStatusTime INTEGER DEFAULT 0, gameSkipStatus INTEGER DEFAULT 0, gameSkipStatusTime INTEGER DEFAULT 0, gameAnswerTruthStatus INTEGER DEFAULT 0, gameAnswerTruthStatusTime INTEGER DEFAULT 0, gameAnswerDareStatus INTEGER DEFAULT 0, gameAnswerDareStatusTime INTEGER DEFAULT 0, gameViewingStatus INTEGER DEFAULT 0, gameViewingStatusTime INTEGER DEFAULT 0, gameRateStatus INTEGER DEFAULT 0, gameRateStatusTime INTEGER DEFAULT 0, gameNextRoundStatus INTEGER DEFAULT 0, gameNextRoundStatusTime INTEGER DEFAULT 0, gameRateReceivedCounter INTEGER DEFAULT 0, gameNextRoundCompletedConfettiShown INTEGER DEFAULT 0, gameNextRoundStartedFirst INTEGER DEFAULT 0, gameTordAskTruthNotification INTEGER DEFAULT 0, gameTordAnswerTruthNotification INTEGER DEFAULT 0, gameTordGiveDareNotification INTEGER DEFAULT 0, gameTordPerformDareNotification INTEGER DEFAULT 0, gameTordSkipTordNotification INTEGER DEFAULT 0, gameTordChoiceNotification INTEGER DEFAULT 0, gameTordNextRoundNotification INTEGER DEFAULT 0, gameTordEndGameNotification INTEGER DEFAULT 0, gameTordCreateLink TEXT DEFAULT '', gameTordCreateLinkExpiryTime INTEGER DEFAULT 0)");
		database.execSQL("CREATE TABLE IF NOT EXISTS sendMediaObjects (accountId INTEGER PRIMARY KEY, username TEXT DEFAULT '', profileUrl TEXT DEFAULT '', isFavorite INTEGER DEFAULT 0, timeUpdated INTEGER DEFAULT 0)");
		database.execSQL("CREATE TABLE IF NOT EXISTS PushNotificationsContract (_id INTEGER PRIMARY KEY ASC AUTOINCREMENT, chatAccountId INTEGER DEFAULT 0, message TEXT DEFAULT '', messageCaption TEXT DEFAULT '', messageType INTEGER DEFAULT 0, messageLayoutType INTEGER DEFAULT 0, messageStatus INTEGER DEFAULT 0, messageStatusId TEXT DEFAULT '', accountId INTEGER DEFAULT 0, messageTime INTEGER DEFAULT 0, messageTimeExpired INTEGER DEFAULT 0, messageDate TEXT DEFAULT '')");
		database.execSQL("CREATE TABLE IF NOT EXISTS notificationSoundContract (_id INTEGER PRIMARY KEY ASC AUTOINCREMENT, title TEXT DEFAULT '', sound INTEGER DEFAULT 0, selected INTEGER DEFAULT 0, date INTEGER DEFAULT 0)");
		database.execSQL("CREATE TABLE IF NOT EXISTS reactionObjects (_id INTEGER PRIMARY KEY ASC AUTOINCREMENT, option INTEGER DEFAULT 0, type INTEGER DEFAULT 0, timeUpdated INTEGER DEFAULT 0)");
		database.execSQL("CREATE TABLE IF NOT EXISTS locationObjects (_id INTEGER PRIMARY KEY ASC AUTOINCREMENT, latitude REAL DEFAULT 0, longitude REAL DEFAULT 0, address TEXT DEFAULT '', selected INTEGER DEFAULT 0, timeUpdated INTEGER DEFAULT 0)");
		database.execSQL("CREATE TABLE IF NOT EXISTS blockedUserContract (userAccountId INTEGER PRIMARY KEY)");
		database.execSQL("CREATE TABLE IF NOT EXISTS blockedByYouContract (userAccountId INTEGER PRIMARY KEY)");
		database.execSQL("CREATE TABLE IF NOT EXISTS DeleteUserContract (userAccountId INTEGER PRIMARY KEY)");
		database.execSQL("CREATE TABLE IF NOT EXISTS FavoriteUserContract (userAccountId INTEGER PRIMARY KEY)");
		database.execSQL("CREATE TABLE IF NOT EXISTS FavoriteByYouContract (userAccountId INTEGER PRIMARY KEY)");
		database.execSQL("CREATE TABLE IF NOT EXISTS ReportedContract (userReportAccountId INTEGER PRIMARY KEY)");
		database.execSQL("CREATE TABLE IF NOT EXISTS updateViewsContract (userAccountId INTEGER PRIMARY KEY)");
		database.execSQL("CREATE TABLE IF NOT EXISTS purchaseObjects (purchasedId TEXT PRIMARY KEY, purchasedStatus INTEGER DEFAULT 0)");
		onUpgrade(database, 1, 37);
	}

   /*
    * Opens the app's local SQLite database and migrates its schema. SQLiteOpenHelper runs onUpgrade
    * inside one transaction. If any unguarded statement throws, every change made in this call is
    * rolled back and the stored version stays at oldVersion. The whole chain is then retried from the
    * same case on the next open.
    */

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

   /*
    * Handles and improves database interactions
    */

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

   /*
    * Update methods that write single or grouped column values for chat, game, message and favorite rows.
    */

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

   /*
    * Every method here overwrites one column of TordContract in each row whose gameId equals the
    * given id. Each call commits on its own. A caller that changes several columns in a row can leave
    * the game row partly updated if a later call throws. The row count from update is ignored, so an
    * id with no matching row does nothing and no row is inserted.
    */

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

   /*
    * Writes fields of rows that already exist in the TordContract, chatContract,
    * mediaSessionContract, ChatMessageContract and purchaseObjects tables. Every method is an UPDATE
    * and never an INSERT. When no row has the given key, nothing is written, and because the row
    * count from update() is dropped, the caller cannot tell. Every row that shares the key is
    * changed, not only the first. getWritableDatabase() may throw SQLiteException when the database
    * cannot be opened for writing, and that exception goes straight to the caller.
    */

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

   /*
    * Column-level writer for the chatContract, TordContract, ChatMessageContract and
    * notificationSoundContract tables. Each update method changes one column in every row whose key
    * equals the argument. When no row matches, nothing is inserted and no error is raised. The
    * affected-row count from update is dropped, so callers cannot tell a hit from a miss.
    */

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

   /*
    * Writes single columns of TordContract, chatContract and ChatMessageContract rows, keyed by
    * gameId, chatAccountId or messageStatusId. Every method opens the writable database and ignores
    * the count that update returns. A key with no row therefore changes nothing and reports nothing,
    * and a key shared by several rows changes them all.
    */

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
			int recipientProfilePictureExtra2IsNSFW, String recipientProfilePictureExtra3Medium, String recipientProfilePictureExtra3, String recipientProfilePictureExtra3NSFW,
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
