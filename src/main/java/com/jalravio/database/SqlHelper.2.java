package com.jalravio.database;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.objects.ChatMessageObject;
import com.jalravio.objects.ChatObject;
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
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Android SQLiteOpenHelper giving typed read access to the app's tables. Each query maps cursor
 * rows through the model constructor that takes a Cursor. Every cursor is closed before returning.
 */
public class SqlHelper extends SQLiteOpenHelper {

    /**
     * Static, so every SqlHelper instance shares one handle. Only getReadableDatabase assigns it.
     */
    private static SQLiteDatabase mReadableDatabase;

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
        // not expire. The current time is divided by 1000 and rounded to an int, matching the %d
        // placeholder.
        Cursor cursor = database.rawQuery(String.format("SELECT * FROM ChatMessageContract WHERE chatId=%d AND messageTimeExpired > 0 AND messageTimeExpired<=%d", sessionId, Math.round(AndroidUtilities.getCurrentTime() / 1000f)), null);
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
        Cursor cursor = database.rawQuery(String.format("SELECT * FROM notificationSoundContract ORDER BY selected=1 AND date %s", descending ? "DESC" : "ASC"), null);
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

}
