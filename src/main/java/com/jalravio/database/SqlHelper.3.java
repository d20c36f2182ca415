package com.jalravio.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.objects.BlockByYouObject;
import com.jalravio.objects.BlockObject;
import com.jalravio.objects.ChatMessageObject;
import com.jalravio.objects.DeclinedChatsObject;
import com.jalravio.objects.DeleteObject;
import com.jalravio.objects.FavoriteObject;
import com.jalravio.objects.FavoritedByYouObject;
import com.jalravio.objects.FreeActionObject;
import com.jalravio.objects.SendObject;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access over the app's SQLite tables. Each read opens its own cursor and builds model
 * objects from the current row. Single-row lookups return null when no row matches. List lookups
 * return an empty list in that case.
 */
public class SqlHelper extends SQLiteOpenHelper {

    /**
     * Static, so every SqlHelper instance shares one writable handle. It is reopened by
     * getWritableDatabase once it has been closed.
     */
    private static SQLiteDatabase mWritableDatabase = null;

    public SendObject getSendObject(int accountId){


        SQLiteDatabase db = this.getReadableDatabase();
        String queryString = String.format("SELECT * FROM sendMediaObjects WHERE accountId=%d",accountId);
        SendObject sendObject = null;
        Cursor get = db.rawQuery(queryString, null);

        // Only the first matching row is used. Any further rows with the same accountId are
        // ignored.
        if (get != null && get.getCount() > 0 && get.moveToFirst())
            sendObject = new SendObject(get);

        if (get != null)
            get.close();

        return sendObject;
    }



    public List getSendObjects(boolean shouldSortDcs) {
        List sendList = new ArrayList();

        SQLiteDatabase db = this.getReadableDatabase();
        // Favourites always come first. The flag only flips the direction of timeUpdated within
        // each group.
        String queryString = String.format("SELECT * FROM sendMediaObjects ORDER BY isFavorite DESC, timeUpdated %s", shouldSortDcs ? "DESC" : "ASC");
        Cursor get = db.rawQuery(queryString, null);

        while (get.moveToNext())
            sendList.add(new SendObject(get));

        get.close();
        return sendList;
    }

    public List getTordAllEndedObjects() {
        List tordList = new ArrayList();

        SQLiteDatabase db = this.getReadableDatabase();
        String queryString = "SELECT * FROM TordContract" +
                            " WHERE gameTordAddNewGame=0 AND gameTordAddEndedGame=1" +
                            " ORDER BY timeUpdated DESC";

        Cursor get = db.rawQuery(queryString, null);

        while (get.moveToNext())
            tordList.add(new TordObject(get));

        get.close();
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
        Cursor get = db.rawQuery(queryString, null);

        while (get.moveToNext())
            tordList.add(new TordObject(get));

        get.close();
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
        Cursor get = db.rawQuery(queryString, null);

        while (get.moveToNext())
            tordList.add(new TordObject(get));

        get.close();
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

        Cursor get = db.rawQuery(queryString, null);
        while (get.moveToNext())
            tordList.add(new TordObject(get));

        get.close();
        return tordList;
    }

    public TordObject getTordObjectByGameId(int gameId) {
        TordObject tordObject = null;

        Cursor get = null;
        // This is one of only two lookups that catch SQLiteException. A failed query is reported
        // to Crashlytics and returns null, the same result as no match.
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String queryString = String.format("SELECT * FROM TordContract WHERE gameId=%d",gameId);

            get = db.rawQuery(queryString, null);

            // If several rows share the gameId, only the first is returned.
            if (get != null && get.getCount() > 0 && get.moveToFirst())
                tordObject = new TordObject(get);

        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            if (get != null)
                get.close();
        }

        return tordObject;
    }

    public TordObject getTordObjectByGameSessionId(String sessionId) {
        TordObject tordObject = null;

        SQLiteDatabase db = this.getReadableDatabase();
        String queryString = "SELECT * FROM TordContract WHERE tordSessionId =?";

        // String.valueOf turns a null sessionId into the text "null". A null argument then matches
        // only rows holding that text, not rows whose column is SQL NULL.
        Cursor get = db.rawQuery(queryString, new String[]{String.valueOf(sessionId)});

        if (get != null && get.getCount() > 0 && get.moveToFirst())
            tordObject = new TordObject(get);

        if(get != null) get.close();
        return tordObject;
    }

    public TordObject getTordObjectByHeaderArchived() {
        TordObject tordObject = null;

        SQLiteDatabase db = this.getReadableDatabase();
        // Matches on gameTordHeaderType 6. Only the first such row is returned.
        String queryString = "SELECT * FROM TordContract WHERE gameTordHeaderType=6";

        Cursor get = db.rawQuery(queryString, null);

        if (get != null && get.getCount() > 0 && get.moveToFirst())
            tordObject = new TordObject(get);

        if(get != null) get.close();
        return tordObject;
    }


    public TordObject getTordObjectByHeaderEmpty() {
        TordObject tordObject = null;

        SQLiteDatabase db = this.getReadableDatabase();
        // Matches on gameTordHeaderType 1. Only the first such row is returned.
        String queryString = ("SELECT * FROM TordContract WHERE gameTordHeaderType=1");

        Cursor get = db.rawQuery(queryString, null);

        if (get != null && get.getCount() > 0 && get.moveToFirst())
            tordObject = new TordObject(get);

        if(get != null) get.close();
        return tordObject;
    }

    public TordObject getTordObjectByHeaderEnded() {
        TordObject tordObject = null;

        SQLiteDatabase db = this.getReadableDatabase();
        // Matches on gameTordHeaderType 2.
        String queryString = ("SELECT * FROM TordContract WHERE gameTordHeaderType=2");

        Cursor get = db.rawQuery(queryString, null);

        if (get != null && get.getCount() > 0 && get.moveToFirst())
            tordObject = new TordObject(get);

        if(get != null) get.close();
        return tordObject;
    }

    public TordObject getTordObjectByHeaderInvite() {
        TordObject tordObject = null;

        SQLiteDatabase db = this.getReadableDatabase();
        // Matches on gameTordHeaderType 3.
        String queryString = ("SELECT * FROM TordContract WHERE gameTordHeaderType=3");

        Cursor get = db.rawQuery(queryString, null);

        if (get != null && get.getCount() > 0 && get.moveToFirst())
            tordObject = new TordObject(get);

        if(get != null) get.close();
        return tordObject;
    }

    public TordObject getTordObjectByHeaderPaid() {
        TordObject tordObject = null;

        SQLiteDatabase db = this.getReadableDatabase();
        // Matches on gameTordHeaderType 4.
        String queryString = ("SELECT * FROM TordContract WHERE gameTordHeaderType=4");

        Cursor get = db.rawQuery(queryString, null);

        if (get != null && get.getCount() > 0 && get.moveToFirst())
            tordObject = new TordObject(get);

        if(get != null) get.close();
        return tordObject;
    }

    public TordObject getTordObjectByHeaderPublic() {
        TordObject tordObject = null;

        SQLiteDatabase db = this.getReadableDatabase();
        // Matches on gameTordHeaderType 5.
        String queryString = ("SELECT * FROM TordContract WHERE gameTordHeaderType=5");

        Cursor get = db.rawQuery(queryString, null);

        if (get != null && get.getCount() > 0 && get.moveToFirst())
            tordObject = new TordObject(get);

        if(get != null) get.close();
        return tordObject;
    }

    public TordObject getTordObjectByLink(String link) {
        TordObject tordObject = null;

        SQLiteDatabase db = this.getReadableDatabase();
        String queryString = "SELECT * FROM TordContract WHERE gameTordCreateLink =?";

        // Same as the session lookup: a null link is bound as the text "null".
        Cursor get = db.rawQuery(queryString, new String[]{String.valueOf(link)});

        if (get != null && get.getCount() > 0 && get.moveToFirst())
            tordObject = new TordObject(get);

        if(get != null) get.close();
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

        Cursor get = db.rawQuery(queryString, null);

        while (get.moveToNext())
            tordList.add(new TordObject(get));

        get.close();
        return tordList;
    }


    public List getTordObjectsByRecipientAcctId(int accountId) {
        List tordList = new ArrayList();

        SQLiteDatabase db = this.getReadableDatabase();
        String queryString = String.format("SELECT * FROM TordContract WHERE recipientAcctId=%d ORDER BY timeUpdated DESC",accountId);

        Cursor get = db.rawQuery(queryString, null);

        while (get.moveToNext())
            tordList.add(new TordObject(get));

        get.close();

        return tordList;
    }

    public List getTordObjectsRequestedByPremiumProfile() {
        List tordList = new ArrayList();

        SQLiteDatabase db = this.getReadableDatabase();
        // Returns every row whose tordSessionStatus is -1, in no defined order.
        String queryString = String.format("SELECT * FROM TordContract WHERE tordSessionStatus=-1");
        Cursor get = db.rawQuery(queryString, null);

        while (get.moveToNext())
            tordList.add(new TordObject(get));

        get.close();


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

        Cursor get = db.rawQuery(queryString, null);

        while (get.moveToNext())
            tordList.add(new TordObject(get));

        get.close();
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

        Cursor get = db.rawQuery(queryString, null);

        while (get.moveToNext())
            tordList.add(new TordObject(get));

        get.close();
        return tordList;
    }


    public TordObject getTordSessionByRecipientAcctId(int accountId) {
        TordObject tordObject = null;

        SQLiteDatabase db = this.getReadableDatabase();
        // The query has no ORDER BY. When several rows for this account have one of the four
        // listed statuses, the row returned is whichever SQLite yields first.
        String queryString = String.format("SELECT * FROM TordContract WHERE recipientAcctId=%d AND (tordSessionStatus=1 OR tordSessionStatus=2 OR tordSessionStatus=-1 OR tordSessionStatus=-2)",accountId);
        Cursor get = db.rawQuery(queryString, null);

        if (get != null && get.getCount() > 0 && get.moveToFirst())
            tordObject = new TordObject(get);

        if(get != null) get.close();

        return tordObject;
    }


    public List getUploadingMediaObjects(int chatRoomId) {
        List chatKeyMessages = new ArrayList();

        SQLiteDatabase db = this.getReadableDatabase();
        String queryString = "SELECT * FROM ChatMessageContract WHERE chatId=%d AND accountId=%d AND messageType=1 AND messageUploadStatus=0";
        // Restricted to the account stored in Prefs. If no accountId is stored, the default 0 is
        // used and only rows with accountId 0 match.
        queryString = String.format(queryString, chatRoomId, Prefs.getInt("accountId",0));

        Cursor get = null;
        get = db.rawQuery(queryString, null);

        while (get.moveToNext())
            chatKeyMessages.add(new ChatMessageObject(get));

        get.close();

        return chatKeyMessages;
    }

    public FreeActionObject getUserFreeAction(int userId) {

        SQLiteDatabase db = this.getReadableDatabase();
        String queryString = "SELECT * FROM freeActionContract WHERE userAccountId=%d";
        queryString = String.format(queryString, userId);
        FreeActionObject freeActionObject = null;
        Cursor get = null;
        get = db.rawQuery(queryString, null);

        if (get != null && get.getCount() > 0 && get.moveToFirst())
            freeActionObject = new FreeActionObject(get);

        if(get != null) get.close();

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
        Cursor get = db.rawQuery(queryString, null);

        while (get.moveToNext())
            chatKeyMessages.add(new ChatMessageObject(get));

        get.close();

        return chatKeyMessages;
    }

    public boolean hasBeenDeclinedByYou(int userId) {

        SQLiteDatabase db = this.getReadableDatabase();
        String queryString = "SELECT * FROM declinedChatsContract WHERE userAccountId=%d";
        queryString = String.format(queryString, userId);
        DeclinedChatsObject declinedChatsObject = null;
        Cursor get = null;
        get = db.rawQuery(queryString, null);

        if (get != null && get.getCount() > 0 && get.moveToFirst())
            declinedChatsObject = new DeclinedChatsObject(get);

        if(get != null) get.close();

        // True when at least one row exists for userId. The object is built only to test for
        // presence.
        return declinedChatsObject != null;
    }

    public boolean hasUserFavoriteYou(int accountId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String queryString = String.format("SELECT * FROM FavoriteUserContract WHERE userAccountId=%d",accountId);
        FavoriteObject favoriteObject = null;

        Cursor get = db.rawQuery(queryString, null);

        if (get != null && get.getCount() > 0 && get.moveToFirst())
            favoriteObject = new FavoriteObject(get);

        if(get != null) get.close();
        return favoriteObject != null;
    }

    public boolean hasBeenFavoritedByYou(int userId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String queryString = "SELECT * FROM FavoriteByYouContract WHERE userAccountId=%d";
        queryString = String.format(queryString,userId);
        FavoritedByYouObject favoritedByYouObject = null;
        Cursor get = null;
        get = db.rawQuery(queryString, null);

        if (get != null && get.getCount() > 0 && get.moveToFirst())
            favoritedByYouObject = new FavoritedByYouObject(get);

        if(get != null) get.close();

        return favoritedByYouObject != null;

    }

    public boolean hasUserFreeAction(int userId) {

        SQLiteDatabase db = this.getReadableDatabase();
        String queryString = "SELECT * FROM freeActionContract WHERE userAccountId=%d";
        queryString = String.format(queryString, userId);
        FreeActionObject freeActionObject = null;
        Cursor get = null;
        get = db.rawQuery(queryString, null);

        if (get != null && get.getCount() > 0 && get.moveToFirst())
            freeActionObject = new FreeActionObject(get);

        if(get != null) get.close();

        return freeActionObject != null;

    }

    public boolean hasUserBeenBlockedByYou(int userId) {

        SQLiteDatabase db = this.getReadableDatabase();
        String queryString = "SELECT * FROM blockedByYouContract WHERE userAccountId=%d";
        queryString = String.format(queryString, userId);
        BlockByYouObject blockedObject = null;
        Cursor get = null;
        get = db.rawQuery(queryString, null);

        if (get != null && get.getCount() > 0 && get.moveToFirst())
            blockedObject = new BlockByYouObject(get);

        if(get != null) get.close();

        return blockedObject != null;
    }

    public boolean hasUserBlockedYou(int accountId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String queryString = String.format("SELECT * FROM blockedUserContract WHERE userAccountId=%d",accountId);
        BlockObject blockObject = null;

        Cursor get = db.rawQuery(queryString, null);

        if (get != null && get.getCount() > 0 && get.moveToFirst())
            blockObject = new BlockObject(get);

        if(get != null) get.close();

        return blockObject != null;
    }

    public boolean hasUserBeenDeleted(int accountId) {

        DeleteObject deleteObject = null;

        // Any SQLiteException is swallowed here, so a failed query reports false, the same as "not
        // deleted".
        try {

            SQLiteDatabase db = this.getReadableDatabase();
            String queryString = String.format("SELECT * FROM DeleteUserContract WHERE userAccountId=%d",accountId);

            Cursor get = db.rawQuery(queryString, null);

            if (get != null && get.getCount() > 0 && get.moveToFirst())
                deleteObject = new DeleteObject(get);

            // If rawQuery or moveToFirst throws, this close is skipped because it sits inside the
            // try.
            if(get != null) get.close();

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

}
