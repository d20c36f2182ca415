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

public class SqlHelper extends SQLiteOpenHelper {
   private static SqlHelper sInstance;

   /* The database this helper is managing. */
   private static SQLiteDatabase mWritableDatabase;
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


}
