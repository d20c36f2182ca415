/*
 * Holds one chat row's data as plain fields: the other party's profile, icon strings, last-message
 * summary, session values and daily limits. It is filled either from a database Cursor row or from
 * an Android Parcel. The Cursor constructor reads a fixed column order by index. writeToParcel and
 * the private Parcel constructor are a matched pair that also carry four UI-state fields the
 * Cursor never supplies. Callers read values through getters, through boolean helpers that compare
 * stored ints with a constant, and through a smaller set of setters that change fields in memory
 * only; nothing here writes back to the database.
 */
package com.jalravio.objects;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Mutable holder with no synchronization; setters change fields in place, so every place holding
 * the same reference sees the update.
 */
public class ChatObject implements Parcelable {
    /**
     * Android looks up this static field by name when unparcelling; createFromParcel hands the
     * parcel to the private constructor, which must consume values in exactly the order
     * writeToParcel produced them.
     */
    public static final Creator<ChatObject> CREATOR = new Creator() {
        // Reads from the parcel's current position, so the parcel must sit where writeToParcel
        // began writing this object.
        public ChatObject createFromParcel(Parcel parcel) {
            return new ChatObject(parcel);
        }

        // Returns an array of the requested length with every slot null; Android fills it when
        // unparcelling arrays of this type.
        public ChatObject[] newArray(int size) {
            return new ChatObject[size];
        }
    };
    /**
     * Most int fields below hold integer database columns; the is... helpers treat a flag as set
     * only when it equals exactly 1, or 0 in the case of isChatSession.
     */
    private int mChatAccountId;
    private int mChatAge;
    private int mChatBodyHeight;
    private int mChatBodyType;
    private String mChatCountry;
    private String mChatDescription;
    private int mChatFree;
    private int mChatGender;
    private int mChatHeaderType;
    private String mChatIconBlur;
    private String mChatIconBlurFileName;
    private String mChatIconExtra1;
    /**
     * Each ...IsNSFW int sits beside a ...NSFW string for the same icon slot; both the cursor and
     * the parcel handle them as adjacent pairs, for the main icon and for extra icons 1 to 3.
     */
    private int mChatIconExtra1IsNSFW;
    private String mChatIconExtra1NSFW;
    private String mChatIconExtra1Medium;
    private String mChatIconExtra2;
    private int mChatIconExtra2IsNSFW;
    private String mChatIconExtra2NSFW;
    private String mChatIconExtra2Medium;
    private String mChatIconExtra3;
    private int mChatIconExtra3IsNSFW;
    private String mChatIconExtra3NSFW;
    private String mChatIconExtra3Medium;
    private String mChatIconSmallFileName;
    private int mChatIconIsNSFW;
    private String mChatIconLarge;
    private String mChatIconMedium;
    private String mChatIconNSFW;
    private String mChatIconSmall;
    private int mChatInviteNotificationShown;
    private int mChatIsFreeSession;
    private String mChatLikes;
    private String mChatLimits;
    private int mChatLoggedIn;
    private String mChatMediaDescription;
    private int mChatMediaPhotoAmount;
    private int mChatMediaVideoAmount;
    private int mChatPaidRequested;
    private int mChatPaidSessionsInterested;
    private int mChatPersonality;
    private int mChatPinned;
    private int mChatPlatformGoal;
    private int mChatPrivacy;
    private int mChatProfileType;
    private int mChatProfileTypeStatus;
    private int mChatReadRecipients;
    /**
     * Fields declared long are read with getLong or readLong and written with writeLong, so they
     * keep their full 64-bit range on both the cursor and parcel paths.
     */
    private long mChatRefundTimeOut;
    private int mChatRelationship;
    private long mChatReplyTimeOut;
    private int mChatRequestSent;
    private int mChatRequestType;
    private int mChatSessionArchivedViewed;
    private long mChatSessionDurationCheck;
    private String mChatSessionDescription;
    private int mChatSessionEndedViewed;
    private String mChatSessionId;
    private int mChatSessionMediaAcceptReceived;
    private int mChatSessionMediaRequest;
    private int mChatSessionMediaRequestSent;
    private int mChatSessionRated;
    private int mChatSessionStatus;
    private int mChatSessionType;
    private int mChatShowAge;
    private int mChatShowUnverifiedWarning;
    private int mChatSuperLikeStatus;
    private int mChatType;
    private int mChatTypingStatus;
    private int mChatUnverifiedWarning;
    private int mChatUploadNotificationId;
    private int mChatVerified;
    private String mChatWork;
    /**
     * No cursor column fills this: it stays 0 (unselected) for cursor-built objects until
     * setCheckMarkSelected is called, and it carries over only through the parcel.
     */
    private int mCheckMarkSelected;
    private int mDailyChats;
    private int mDailyChatsLimit;
    private int mDailyTord;
    private int mDailyTordLimit;
    /**
     * Like mCheckMarkSelected, this is set only by setLastItemRow or by the parcel; a cursor-built
     * object starts at 0.
     */
    private int mLastItemRow;
    private String mLastMessage;
    private int mLastMessageAccountId;
    private int mLastMessageId;
    private int mLastMessageStatus;
    /**
     * Part of the last-message summary, together with mLastMessage, type, status, id and account
     * id; each of these has a setter, so a new message can update the summary without reloading
     * the row.
     */
    private long mLastMessageTime;
    private int mLastMessageType;
    private long mLastSeen;
    /**
     * Parcel-only state: setLoading stores 1 or 0 here, and isLoading tests for 1.
     */
    private int mLoading;
    private int mLoadingStatus;
    private int mNewChatAdded;
    private int mNewChatReceivedStatus;
    private int mNewChatStartedStatus;
    private int mNewChatViewed;
    private int mNotificationsMuted;
    /**
     * Declared int, unlike the long time fields, and handled with getInt, readInt and writeInt
     * throughout.
     */
    private int mNotificationsMutedTime;
    private int mPaidChatViewed;
    private String mPreferenceGender;
    private int mPreferenceMaximumAge;
    private int mPreferenceMinimumAge;
    private String mPreferencePersonalities;
    private int mReceiveChats;
    private int mReceiveDares;
    private int mSelfDestructTimer;
    private String mServerChatId;
    private int mSexualOrientation;
    /**
     * Parcel-only, like mLoading; it is 0 after the Cursor constructor until setShowCount runs.
     */
    private int mShowCount;
    private int mShowCountry;
    private int mSuperLike;
    private int mSuperLikeCount;
    private int mTimeLastActive;
    private int mTordActivityStatus;
    private int mTordReputation;
    private int mUnreadMessages;
    private long mUpdateDate;
    private int mUserPaidChatDuration;
    private int mUserPaidReputation;
    /**
     * The three paid amounts are floats, read with getFloat from columns 81 to 83 and written with
     * writeFloat.
     */
    private float mUserPaidChat;
    private float mUserPaidTord;
    private float mUserPaidMedia;
    /**
     * Filled from column 6 and returned by getUsername.
     */
    private String mChatName;

    /**
     * Builds the object from the row the cursor currently points at. It never moves, checks or
     * closes the cursor, so the caller must position it on a valid row and close it afterwards.
     * The query's projection must list its columns in exactly the order indexed below, 0 to 112; a
     * different order fills the wrong fields.
     */
    public ChatObject(Cursor cursor) {
        // Indexes are fixed positions, not getColumnIndex lookups, so inserting a column in the
        // middle of the query shifts every later field by one.
        this.mChatAccountId = cursor.getInt(0);
        this.mServerChatId = cursor.getString(1);
        this.mChatType = cursor.getInt(2);
        this.mChatLoggedIn = cursor.getInt(3);
        this.mChatPinned = cursor.getInt(4);
        this.mChatVerified = cursor.getInt(5);
        // Column 6 is the name that getUsername returns.
        this.mChatName = cursor.getString(6);
        this.mChatAge = cursor.getInt(7);
        this.mChatShowAge = cursor.getInt(8);
        this.mChatGender = cursor.getInt(9);
        this.mChatBodyType = cursor.getInt(10);
        this.mChatBodyHeight = cursor.getInt(11);
        this.mChatRelationship = cursor.getInt(12);
        this.mChatWork = cursor.getString(13);
        this.mChatPersonality = cursor.getInt(14);
        this.mChatCountry = cursor.getString(15);
        this.mChatIconSmall = cursor.getString(16);
        this.mChatIconSmallFileName = cursor.getString(17);
        this.mChatIconBlur = cursor.getString(18);
        this.mChatIconBlurFileName = cursor.getString(19);
        this.mChatIconMedium = cursor.getString(20);
        this.mChatIconLarge = cursor.getString(21);
        this.mChatIconExtra1Medium = cursor.getString(22);
        this.mChatIconExtra1 = cursor.getString(23);
        this.mChatIconExtra2Medium = cursor.getString(24);
        this.mChatIconExtra2 = cursor.getString(25);
        this.mChatIconExtra3Medium = cursor.getString(26);
        this.mChatIconExtra3 = cursor.getString(27);
        this.mChatPrivacy = cursor.getInt(28);
        this.mChatDescription = cursor.getString(29);
        this.mLastMessage = cursor.getString(30);
        // Column 31 is read as a long; getInt would cut off values outside the int range.
        this.mLastMessageTime = cursor.getLong(31);
        this.mLastMessageType = cursor.getInt(32);
        this.mLastMessageStatus = cursor.getInt(33);
        this.mLastMessageId = cursor.getInt(34);
        this.mLastMessageAccountId = cursor.getInt(35);
        this.mUnreadMessages = cursor.getInt(36);
        this.mSelfDestructTimer = cursor.getInt(37);
        this.mNotificationsMuted = cursor.getInt(38);
        this.mNotificationsMutedTime = cursor.getInt(39);
        this.mReceiveChats = cursor.getInt(40);
        this.mReceiveDares = cursor.getInt(41);
        this.mSuperLike = cursor.getInt(42);
        this.mSuperLikeCount = cursor.getInt(43);
        this.mLastSeen = cursor.getLong(44);
        this.mLoadingStatus = cursor.getInt(45);
        // Column 46 is followed directly by column 47. The parcel order instead puts mLoading,
        // mLastItemRow and mShowCount at this point, and the cursor never supplies them.
        this.mUpdateDate = cursor.getLong(46);
        this.mChatHeaderType = cursor.getInt(47);
        this.mNewChatAdded = cursor.getInt(48);
        this.mNewChatViewed = cursor.getInt(49);
        this.mChatPaidSessionsInterested = cursor.getInt(50);
        // Column 51 is a string, read with getString, unlike the int columns around it.
        this.mPreferenceGender = cursor.getString(51);
        this.mSexualOrientation = cursor.getInt(52);
        this.mTimeLastActive = cursor.getInt(53);
        this.mPreferenceMinimumAge = cursor.getInt(54);
        this.mPreferenceMaximumAge = cursor.getInt(55);
        this.mDailyChatsLimit = cursor.getInt(56);
        this.mDailyChats = cursor.getInt(57);
        this.mDailyTordLimit = cursor.getInt(58);
        this.mDailyTord = cursor.getInt(59);
        // Column 60 leads straight to mShowCountry at 61, skipping mCheckMarkSelected, which only
        // the parcel carries.
        this.mPreferencePersonalities = cursor.getString(60);
        this.mShowCountry = cursor.getInt(61);
        this.mTordReputation = cursor.getInt(62);
        this.mTordActivityStatus = cursor.getInt(63);
        this.mNewChatStartedStatus = cursor.getInt(64);
        this.mNewChatReceivedStatus = cursor.getInt(65);
        this.mChatSuperLikeStatus = cursor.getInt(66);
        // From column 67, the NSFW icon strings and their int flags alternate, string then int,
        // for the main icon and then extra icons 1 to 3.
        this.mChatIconNSFW = cursor.getString(67);
        this.mChatIconIsNSFW = cursor.getInt(68);
        this.mChatIconExtra1NSFW = cursor.getString(69);
        this.mChatIconExtra1IsNSFW = cursor.getInt(70);
        this.mChatIconExtra2NSFW = cursor.getString(71);
        this.mChatIconExtra2IsNSFW = cursor.getInt(72);
        this.mChatIconExtra3NSFW = cursor.getString(73);
        this.mChatIconExtra3IsNSFW = cursor.getInt(74);
        this.mChatProfileType = cursor.getInt(75);
        this.mPaidChatViewed = cursor.getInt(76);
        this.mChatUnverifiedWarning = cursor.getInt(77);
        this.mChatShowUnverifiedWarning = cursor.getInt(78);
        this.mChatInviteNotificationShown = cursor.getInt(79);
        this.mUserPaidChatDuration = cursor.getInt(80);
        // Columns 81, 82 and 83 are read as floats for the three paid amounts.
        this.mUserPaidChat = cursor.getFloat(81);
        this.mUserPaidTord = cursor.getFloat(82);
        this.mUserPaidMedia = cursor.getFloat(83);
        this.mUserPaidReputation = cursor.getInt(84);
        this.mChatRequestSent = cursor.getInt(85);
        // The session id at column 86 is a string, while the refund timeout next to it at 87 is a
        // long.
        this.mChatSessionId = cursor.getString(86);
        this.mChatRefundTimeOut = cursor.getLong(87);
        this.mChatSessionStatus = cursor.getInt(88);
        this.mChatSessionType = cursor.getInt(89);
        this.mChatSessionEndedViewed = cursor.getInt(90);
        this.mChatSessionRated = cursor.getInt(91);
        this.mChatProfileTypeStatus = cursor.getInt(92);
        this.mChatPaidRequested = cursor.getInt(93);
        this.mChatRequestType = cursor.getInt(94);
        this.mChatMediaPhotoAmount = cursor.getInt(95);
        this.mChatMediaVideoAmount = cursor.getInt(96);
        this.mChatMediaDescription = cursor.getString(97);
        // Columns 98 and 99 are longs; both have setters, so these values can change in memory
        // after loading.
        this.mChatSessionDurationCheck = cursor.getLong(98);
        this.mChatReplyTimeOut = cursor.getLong(99);
        this.mChatSessionArchivedViewed = cursor.getInt(100);
        this.mChatIsFreeSession = cursor.getInt(101);
        this.mChatLimits = cursor.getString(102);
        this.mChatLikes = cursor.getString(103);
        this.mChatSessionDescription = cursor.getString(104);
        this.mChatSessionMediaRequest = cursor.getInt(105);
        this.mChatSessionMediaRequestSent = cursor.getInt(106);
        this.mChatSessionMediaAcceptReceived = cursor.getInt(107);
        this.mChatUploadNotificationId = cursor.getInt(108);
        this.mChatReadRecipients = cursor.getInt(109);
        this.mChatTypingStatus = cursor.getInt(110);
        this.mChatPlatformGoal = cursor.getInt(111);
        // Column 112 is the highest index read, so the query must return at least 113 columns.
        this.mChatFree = cursor.getInt(112);
    }

    /**
     * Private and reached only through CREATOR. It mirrors writeToParcel value by value: a field
     * added, removed or moved there must change here at the same position, or every later read
     * takes the value meant for another field.
     */
    private ChatObject(Parcel parcel) {
        // The opening order matches the cursor path: account id, server chat id, type, logged-in,
        // pinned, then verified.
        this.mChatAccountId = parcel.readInt();
        this.mServerChatId = parcel.readString();
        this.mChatType = parcel.readInt();
        this.mChatLoggedIn = parcel.readInt();
        this.mChatPinned = parcel.readInt();
        this.mChatVerified = parcel.readInt();
        this.mChatName = parcel.readString();
        this.mChatAge = parcel.readInt();
        this.mChatShowAge = parcel.readInt();
        this.mChatGender = parcel.readInt();
        this.mChatBodyType = parcel.readInt();
        this.mChatBodyHeight = parcel.readInt();
        this.mChatRelationship = parcel.readInt();
        this.mChatWork = parcel.readString();
        this.mChatPersonality = parcel.readInt();
        this.mChatCountry = parcel.readString();
        this.mChatIconSmall = parcel.readString();
        this.mChatIconSmallFileName = parcel.readString();
        this.mChatIconBlur = parcel.readString();
        this.mChatIconBlurFileName = parcel.readString();
        this.mChatIconMedium = parcel.readString();
        this.mChatIconLarge = parcel.readString();
        this.mChatIconExtra1Medium = parcel.readString();
        this.mChatIconExtra1 = parcel.readString();
        this.mChatIconExtra2Medium = parcel.readString();
        this.mChatIconExtra2 = parcel.readString();
        this.mChatIconExtra3Medium = parcel.readString();
        this.mChatIconExtra3 = parcel.readString();
        this.mChatPrivacy = parcel.readInt();
        this.mChatDescription = parcel.readString();
        this.mLastMessage = parcel.readString();
        this.mLastMessageTime = parcel.readLong();
        this.mLastMessageType = parcel.readInt();
        this.mLastMessageStatus = parcel.readInt();
        this.mLastMessageId = parcel.readInt();
        this.mLastMessageAccountId = parcel.readInt();
        this.mUnreadMessages = parcel.readInt();
        this.mSelfDestructTimer = parcel.readInt();
        this.mNotificationsMuted = parcel.readInt();
        this.mNotificationsMutedTime = parcel.readInt();
        this.mReceiveChats = parcel.readInt();
        this.mReceiveDares = parcel.readInt();
        this.mSuperLike = parcel.readInt();
        this.mSuperLikeCount = parcel.readInt();
        this.mLastSeen = parcel.readLong();
        this.mLoadingStatus = parcel.readInt();
        this.mUpdateDate = parcel.readLong();
        // These three parcel-only values follow mUpdateDate, as in writeToParcel; an object first
        // built from a cursor carries 0 for each unless its setters ran.
        this.mLoading = parcel.readInt();
        this.mLastItemRow = parcel.readInt();
        this.mShowCount = parcel.readInt();
        this.mChatHeaderType = parcel.readInt();
        this.mNewChatAdded = parcel.readInt();
        this.mNewChatViewed = parcel.readInt();
        this.mChatPaidSessionsInterested = parcel.readInt();
        this.mPreferenceGender = parcel.readString();
        this.mSexualOrientation = parcel.readInt();
        this.mTimeLastActive = parcel.readInt();
        this.mPreferenceMinimumAge = parcel.readInt();
        this.mPreferenceMaximumAge = parcel.readInt();
        this.mDailyChatsLimit = parcel.readInt();
        this.mDailyChats = parcel.readInt();
        this.mDailyTordLimit = parcel.readInt();
        this.mDailyTord = parcel.readInt();
        this.mPreferencePersonalities = parcel.readString();
        // The parcel-only check-mark value sits between mPreferencePersonalities and mShowCountry,
        // the same place writeToParcel writes it.
        this.mCheckMarkSelected = parcel.readInt();
        this.mShowCountry = parcel.readInt();
        this.mTordReputation = parcel.readInt();
        this.mTordActivityStatus = parcel.readInt();
        this.mNewChatStartedStatus = parcel.readInt();
        this.mNewChatReceivedStatus = parcel.readInt();
        this.mChatSuperLikeStatus = parcel.readInt();
        this.mChatIconNSFW = parcel.readString();
        this.mChatIconIsNSFW = parcel.readInt();
        this.mChatIconExtra1NSFW = parcel.readString();
        this.mChatIconExtra1IsNSFW = parcel.readInt();
        this.mChatIconExtra2NSFW = parcel.readString();
        this.mChatIconExtra2IsNSFW = parcel.readInt();
        this.mChatIconExtra3NSFW = parcel.readString();
        this.mChatIconExtra3IsNSFW = parcel.readInt();
        this.mChatProfileType = parcel.readInt();
        this.mPaidChatViewed = parcel.readInt();
        this.mChatUnverifiedWarning = parcel.readInt();
        this.mChatShowUnverifiedWarning = parcel.readInt();
        this.mChatInviteNotificationShown = parcel.readInt();
        this.mUserPaidChatDuration = parcel.readInt();
        // readFloat pairs with writeFloat for the three paid amounts; each read type must match
        // the write at that position.
        this.mUserPaidChat = parcel.readFloat();
        this.mUserPaidTord = parcel.readFloat();
        this.mUserPaidMedia = parcel.readFloat();
        this.mUserPaidReputation = parcel.readInt();
        this.mChatRequestSent = parcel.readInt();
        this.mChatSessionId = parcel.readString();
        this.mChatRefundTimeOut = parcel.readLong();
        this.mChatSessionStatus = parcel.readInt();
        this.mChatSessionType = parcel.readInt();
        this.mChatSessionEndedViewed = parcel.readInt();
        this.mChatSessionRated = parcel.readInt();
        this.mChatProfileTypeStatus = parcel.readInt();
        this.mChatPaidRequested = parcel.readInt();
        this.mChatRequestType = parcel.readInt();
        this.mChatMediaPhotoAmount = parcel.readInt();
        this.mChatMediaVideoAmount = parcel.readInt();
        this.mChatMediaDescription = parcel.readString();
        this.mChatSessionDurationCheck = parcel.readLong();
        this.mChatReplyTimeOut = parcel.readLong();
        this.mChatSessionArchivedViewed = parcel.readInt();
        this.mChatIsFreeSession = parcel.readInt();
        this.mChatLimits = parcel.readString();
        this.mChatLikes = parcel.readString();
        this.mChatSessionDescription = parcel.readString();
        this.mChatSessionMediaRequest = parcel.readInt();
        this.mChatSessionMediaRequestSent = parcel.readInt();
        this.mChatSessionMediaAcceptReceived = parcel.readInt();
        this.mChatUploadNotificationId = parcel.readInt();
        this.mChatReadRecipients = parcel.readInt();
        this.mChatTypingStatus = parcel.readInt();
        this.mChatPlatformGoal = parcel.readInt();
        // mChatFree is the final value in both the read and write sequences.
        this.mChatFree = parcel.readInt();
    }

    /**
     * Returning 0 declares that the parcelled form holds no file descriptors or other special
     * objects.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The getter name has no Chat prefix, but it returns mChatAccountId, read from column 0.
     */
    public int getAccountId() {
        return this.mChatAccountId;
    }

    public int getChatAge() {
        return this.mChatAge;
    }

    public int getChatBodyHeight() {
        return this.mChatBodyHeight;
    }

    public int getChatBodyType() {
        return this.mChatBodyType;
    }

    public String getChatCountry() {
        return this.mChatCountry;
    }

    public int getChatGender() {
        return this.mChatGender;
    }

    public int getChatHeaderType() {
        return this.mChatHeaderType;
    }

    public String getChatIconBlur() {
        return this.mChatIconBlur;
    }

    public String getChatIconExtra1() {
        return this.mChatIconExtra1;
    }

    /**
     * Returns the raw int flag; unlike the is... helpers, it does not reduce the value to a
     * boolean.
     */
    public int getChatIconExtra1IsNSFW() {
        return this.mChatIconExtra1IsNSFW;
    }

    public String getChatIconExtra1NSFW() {
        return this.mChatIconExtra1NSFW;
    }

    public String getChatIconExtra2() {
        return this.mChatIconExtra2;
    }

    public int getChatIconExtra2IsNSFW() {
        return this.mChatIconExtra2IsNSFW;
    }

    public String getChatIconExtra2NSFW() {
        return this.mChatIconExtra2NSFW;
    }

    public String getChatIconExtra3() {
        return this.mChatIconExtra3;
    }

    public int getChatIconExtra3IsNSFW() {
        return this.mChatIconExtra3IsNSFW;
    }

    public String getChatIconExtra3NSFW() {
        return this.mChatIconExtra3NSFW;
    }

    /**
     * Returns mChatIconSmallFileName, the value that setChatIconFileName writes, not
     * mChatIconSmall.
     */
    public String getChatIconFileName() {
        return this.mChatIconSmallFileName;
    }

    public int getChatIconIsNSFW() {
        return this.mChatIconIsNSFW;
    }

    public String getChatIconLarge() {
        return this.mChatIconLarge;
    }

    public String getChatIconMedium() {
        return this.mChatIconMedium;
    }

    public String getChatIconNSFW() {
        return this.mChatIconNSFW;
    }

    public String getChatIconSmall() {
        return this.mChatIconSmall;
    }

    public int getChatInviteNotificationShown() {
        return this.mChatInviteNotificationShown;
    }

    public String getChatLikes() {
        return this.mChatLikes;
    }

    public String getChatLimits() {
        return this.mChatLimits;
    }

    public String getChatMediaDescription() {
        return this.mChatMediaDescription;
    }

    public int getChatPaidRequested() {
        return this.mChatPaidRequested;
    }

    public int getChatPersonality() {
        return this.mChatPersonality;
    }

    public int getChatPlatformGoal() {
        return this.mChatPlatformGoal;
    }

    public int getChatProfileType() {
        return this.mChatProfileType;
    }

    public int getChatProfileTypeStatus() {
        return this.mChatProfileTypeStatus;
    }

    public int getChatReadRecipients() {
        return this.mChatReadRecipients;
    }

    /**
     * A long from column 87, carried through the parcel with writeLong.
     */
    public long getChatRefundTimeOut() {
        return this.mChatRefundTimeOut;
    }

    public int getChatRelationship() {
        return this.mChatRelationship;
    }

    public long getChatReplyTimeOut() {
        return this.mChatReplyTimeOut;
    }

    public int getChatRequestSent() {
        return this.mChatRequestSent;
    }

    public long getChatSessionDurationCheck() {
        return this.mChatSessionDurationCheck;
    }

    public String getChatSessionId() {
        return this.mChatSessionId;
    }

    public int getChatSessionMediaRequest() {
        return this.mChatSessionMediaRequest;
    }

    public int getChatSessionMediaRequestSent() {
        return this.mChatSessionMediaRequestSent;
    }

    public int getChatSessionRated() {
        return this.mChatSessionRated;
    }

    public int getChatSessionStatus() {
        return this.mChatSessionStatus;
    }

    public int getChatShowAge() {
        return this.mChatShowAge;
    }

    public int getChatShowUnverifiedWarning() {
        return this.mChatShowUnverifiedWarning;
    }

    public int getChatSuperLikeStatus() {
        return this.mChatSuperLikeStatus;
    }

    public int getChatType() {
        return this.mChatType;
    }

    public int getChatTypingStatus() {
        return this.mChatTypingStatus;
    }

    public int getChatUnverifiedWarning() {
        return this.mChatUnverifiedWarning;
    }

    public int getChatUploadNotificationId() {
        return this.mChatUploadNotificationId;
    }

    public String getChatWork() {
        return this.mChatWork;
    }

    public int getDailyChatsLimit() {
        return this.mDailyChatsLimit;
    }

    public int getDailyTord() {
        return this.mDailyTord;
    }

    public int getDailyTordLimit() {
        return this.mDailyTordLimit;
    }

    public int getLastItemRow() {
        return this.mLastItemRow;
    }

    public String getLastMessage() {
        return this.mLastMessage;
    }

    public int getLastMessageAccountId() {
        return this.mLastMessageAccountId;
    }

    public int getLastMessageStatus() {
        return this.mLastMessageStatus;
    }

    public long getLastMessageTime() {
        return this.mLastMessageTime;
    }

    public long getLastSeen() {
        return this.mLastSeen;
    }

    public int getNewChatAdded() {
        return this.mNewChatAdded;
    }

    public int getNewChatReceivedStatus() {
        return this.mNewChatReceivedStatus;
    }

    public int getNewChatStartedStatus() {
        return this.mNewChatStartedStatus;
    }

    public int getNewChatViewed() {
        return this.mNewChatViewed;
    }

    public int getNotificationsMuted() {
        return this.mNotificationsMuted;
    }

    public int getNotificationsMutedTime() {
        return this.mNotificationsMutedTime;
    }

    public int getPaidChatViewed() {
        return this.mPaidChatViewed;
    }

    public int getPreferenceMaximumAge() {
        return this.mPreferenceMaximumAge;
    }

    public int getPreferenceMinimumAge() {
        return this.mPreferenceMinimumAge;
    }

    public int getReceiveChats() {
        return this.mReceiveChats;
    }

    public int getReceiveDares() {
        return this.mReceiveDares;
    }

    public int getSelfDestructTimer() {
        return this.mSelfDestructTimer;
    }

    public String getServerChatId() {
        return this.mServerChatId;
    }

    public int getSexualOrientation() {
        return this.mSexualOrientation;
    }

    public int getShowCount() {
        return this.mShowCount;
    }

    public int getShowCountry() {
        return this.mShowCountry;
    }

    /**
     * Returns mPreferenceGender, the raw string from column 51.
     */
    public String getShowGenders() {
        return this.mPreferenceGender;
    }

    /**
     * Returns mPreferencePersonalities, the raw string from column 60.
     */
    public String getShowPersonalities() {
        return this.mPreferencePersonalities;
    }

    public int getSuperLike() {
        return this.mSuperLike;
    }

    public int getSuperLikeCount() {
        return this.mSuperLikeCount;
    }

    public int getTordActivityStatus() {
        return this.mTordActivityStatus;
    }

    public int getTordReputation() {
        return this.mTordReputation;
    }

    public int getUnreadMessages() {
        return this.mUnreadMessages;
    }

    public float getUserPaidChat() {
        return this.mUserPaidChat;
    }

    public int getUserPaidChatDuration() {
        return this.mUserPaidChatDuration;
    }

    public float getUserPaidTord() {
        return this.mUserPaidTord;
    }

    /**
     * Returns mChatName from column 6.
     */
    public String getUsername() {
        return this.mChatName;
    }

    /**
     * True only when the stored int is exactly 1; a value of 2 or -1 counts as false.
     */
    public boolean isChatFreeSession() {
        return this.mChatIsFreeSession == 1;
    }

    /**
     * mChatPinned comes from column 4; 0 or any value other than 1 means not pinned.
     */
    public boolean isChatPinned() {
        return this.mChatPinned == 1;
    }

    /**
     * The reverse of the other helpers: true when mChatRequestType equals 0, so a request type of
     * 1 or any other nonzero value returns false.
     */
    public boolean isChatSession() {
        return this.mChatRequestType == 0;
    }

    /**
     * Reads the parcel-only field, so a freshly cursor-built object returns false until
     * setCheckMarkSelected(true) is called.
     */
    public boolean isCheckMarkSelected() {
        return this.mCheckMarkSelected == 1;
    }

    /**
     * Also false for cursor-built objects until setLoading(true) stores 1.
     */
    public boolean isLoading() {
        return this.mLoading == 1;
    }

    /**
     * Tests mChatSessionMediaAcceptReceived from column 107; only the cursor or the parcel can set
     * it.
     */
    public boolean isMediaAcceptReceived() {
        return this.mChatSessionMediaAcceptReceived == 1;
    }

    /**
     * Uses the same field as getNotificationsMuted; setMuted writes it as 1 or 0.
     */
    public boolean isMuted() {
        return this.mNotificationsMuted == 1;
    }

    /**
     * mChatVerified comes from column 5; only the value 1 counts as verified.
     */
    public boolean isVerified() {
        return this.mChatVerified == 1;
    }

    /**
     * Changes only this instance; this file-name string is separate from mChatIconBlur, which
     * getChatIconBlur returns.
     */
    public void setChatIconBlurFileName(String chatIconBlurFileName) {
        this.mChatIconBlurFileName = chatIconBlurFileName;
    }

    /**
     * Writes mChatIconSmallFileName, the field that getChatIconFileName returns.
     */
    public void setChatIconFileName(String chatIconFileName) {
        this.mChatIconSmallFileName = chatIconFileName;
    }

    public void setChatReadRecipients(int chatReadRecipients) {
        this.mChatReadRecipients = chatReadRecipients;
    }

    public void setChatReplyTimeOut(long chatReplyTimeOut) {
        this.mChatReplyTimeOut = chatReplyTimeOut;
    }

    public void setChatSessionDurationCheck(long chatSessionDurationCheck) {
        this.mChatSessionDurationCheck = chatSessionDurationCheck;
    }

    public void setChatSessionRated(int chatSessionRated) {
        this.mChatSessionRated = chatSessionRated;
    }

    public void setChatSessionStatus(int chatSessionStatus) {
        this.mChatSessionStatus = chatSessionStatus;
    }

    public void setChatShowUnverifiedWarning(int chatShowUnverifiedWarning) {
        this.mChatShowUnverifiedWarning = chatShowUnverifiedWarning;
    }

    public void setChatUnverifiedWarning(int chatUnverifiedWarning) {
        this.mChatUnverifiedWarning = chatUnverifiedWarning;
    }

    /**
     * Turns the boolean into 1 or 0, so isCheckMarkSelected and the parcel see the same int form
     * as the cursor-backed flags.
     */
    public void setCheckMarkSelected(boolean checkMarkSelected) {
        this.mCheckMarkSelected = checkMarkSelected ? 1 : 0;
    }

    /**
     * Replaces the count read from column 57; the new value travels with the parcel.
     */
    public void setDailyChats(int dailyChats) {
        this.mDailyChats = dailyChats;
    }

    public void setDailyTord(int dailyTord) {
        this.mDailyTord = dailyTord;
    }

    public void setLastItemRow(int lastItemRow) {
        this.mLastItemRow = lastItemRow;
    }

    public void setLastMessage(String lastMessage) {
        this.mLastMessage = lastMessage;
    }

    public void setLastMessageAccountId(int lastMessageAccountId) {
        this.mLastMessageAccountId = lastMessageAccountId;
    }

    /**
     * Changes the last-message id read from column 34; the value is carried through the parcel.
     */
    public void setLastMessageId(int lastMessageId) {
        this.mLastMessageId = lastMessageId;
    }

    public void setLastMessageStatus(int lastMessageStatus) {
        this.mLastMessageStatus = lastMessageStatus;
    }

    public void setLastMessageTime(long lastMessageTime) {
        this.mLastMessageTime = lastMessageTime;
    }

    public void setLastMessageType(int lastMessageType) {
        this.mLastMessageType = lastMessageType;
    }

    /**
     * Takes an int but stores into the long mLastSeen, so values set this way stay within
     * -2,147,483,648 to 2,147,483,647, even though getLastSeen returns a long.
     */
    public void setLastSeen(int lastSeen) {
        this.mLastSeen = lastSeen;
    }

    /**
     * Stores 1 or 0; isLoading tests for 1.
     */
    public void setLoading(boolean loading) {
        this.mLoading = loading ? 1 : 0;
    }

    public void setLoadingStatus(int loadingStatus) {
        this.mLoadingStatus = loadingStatus;
    }

    /**
     * Writes mNotificationsMuted, so after setMuted(true) getNotificationsMuted returns 1 and
     * isMuted returns true.
     */
    public void setMuted(boolean muted) {
        this.mNotificationsMuted = muted ? 1 : 0;
    }

    public void setNewChatReceivedStatus(int newChatReceivedStatus) {
        this.mNewChatReceivedStatus = newChatReceivedStatus;
    }

    public void setNewChatStartedStatus(int newChatStartedStatus) {
        this.mNewChatStartedStatus = newChatStartedStatus;
    }

    public void setSelfDestructTimer(int selfDestructTimer) {
        this.mSelfDestructTimer = selfDestructTimer;
    }

    public void setServerChatId(String serverChatId) {
        this.mServerChatId = serverChatId;
    }

    public void setShowCount(int showCount) {
        this.mShowCount = showCount;
    }

    public void setSuperLikeCount(int superLikeCount) {
        this.mSuperLikeCount = superLikeCount;
    }

    /**
     * Writes mSuperLike, which getSuperLike returns; mChatSuperLikeStatus, returned by
     * getChatSuperLikeStatus, is a separate field this does not touch.
     */
    public void setSuperLikeState(int superLikeState) {
        this.mSuperLike = superLikeState;
    }

    /**
     * Replaces the count read from column 36; no range check is applied, so negative values are
     * stored as given.
     */
    public void setUnreadMessages(int unreadMessages) {
        this.mUnreadMessages = unreadMessages;
    }

    /**
     * Writes every field, including the four the cursor never fills, in the same order the private
     * constructor reads them; flags is ignored. Strings go through writeString, which accepts null
     * and returns null on reading.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        // The opening fields follow the same order as the cursor columns until mUpdateDate.
        parcel.writeInt(this.mChatAccountId);
        parcel.writeString(this.mServerChatId);
        parcel.writeInt(this.mChatType);
        parcel.writeInt(this.mChatLoggedIn);
        parcel.writeInt(this.mChatPinned);
        parcel.writeInt(this.mChatVerified);
        parcel.writeString(this.mChatName);
        parcel.writeInt(this.mChatAge);
        parcel.writeInt(this.mChatShowAge);
        parcel.writeInt(this.mChatGender);
        parcel.writeInt(this.mChatBodyType);
        parcel.writeInt(this.mChatBodyHeight);
        parcel.writeInt(this.mChatRelationship);
        parcel.writeString(this.mChatWork);
        parcel.writeInt(this.mChatPersonality);
        parcel.writeString(this.mChatCountry);
        parcel.writeString(this.mChatIconSmall);
        parcel.writeString(this.mChatIconSmallFileName);
        parcel.writeString(this.mChatIconBlur);
        parcel.writeString(this.mChatIconBlurFileName);
        parcel.writeString(this.mChatIconMedium);
        parcel.writeString(this.mChatIconLarge);
        parcel.writeString(this.mChatIconExtra1Medium);
        parcel.writeString(this.mChatIconExtra1);
        parcel.writeString(this.mChatIconExtra2Medium);
        parcel.writeString(this.mChatIconExtra2);
        parcel.writeString(this.mChatIconExtra3Medium);
        parcel.writeString(this.mChatIconExtra3);
        parcel.writeInt(this.mChatPrivacy);
        parcel.writeString(this.mChatDescription);
        parcel.writeString(this.mLastMessage);
        parcel.writeLong(this.mLastMessageTime);
        parcel.writeInt(this.mLastMessageType);
        parcel.writeInt(this.mLastMessageStatus);
        parcel.writeInt(this.mLastMessageId);
        parcel.writeInt(this.mLastMessageAccountId);
        parcel.writeInt(this.mUnreadMessages);
        parcel.writeInt(this.mSelfDestructTimer);
        parcel.writeInt(this.mNotificationsMuted);
        parcel.writeInt(this.mNotificationsMutedTime);
        parcel.writeInt(this.mReceiveChats);
        parcel.writeInt(this.mReceiveDares);
        parcel.writeInt(this.mSuperLike);
        parcel.writeInt(this.mSuperLikeCount);
        // mLastSeen, mUpdateDate and the timeout fields are written as longs and must be read back
        // with readLong.
        parcel.writeLong(this.mLastSeen);
        parcel.writeInt(this.mLoadingStatus);
        parcel.writeLong(this.mUpdateDate);
        // The parcel-only UI state is written here, between mUpdateDate and mChatHeaderType.
        parcel.writeInt(this.mLoading);
        parcel.writeInt(this.mLastItemRow);
        parcel.writeInt(this.mShowCount);
        parcel.writeInt(this.mChatHeaderType);
        parcel.writeInt(this.mNewChatAdded);
        parcel.writeInt(this.mNewChatViewed);
        parcel.writeInt(this.mChatPaidSessionsInterested);
        parcel.writeString(this.mPreferenceGender);
        parcel.writeInt(this.mSexualOrientation);
        parcel.writeInt(this.mTimeLastActive);
        parcel.writeInt(this.mPreferenceMinimumAge);
        parcel.writeInt(this.mPreferenceMaximumAge);
        parcel.writeInt(this.mDailyChatsLimit);
        parcel.writeInt(this.mDailyChats);
        parcel.writeInt(this.mDailyTordLimit);
        parcel.writeInt(this.mDailyTord);
        parcel.writeString(this.mPreferencePersonalities);
        // mCheckMarkSelected is written between the personalities string and mShowCountry.
        parcel.writeInt(this.mCheckMarkSelected);
        parcel.writeInt(this.mShowCountry);
        parcel.writeInt(this.mTordReputation);
        parcel.writeInt(this.mTordActivityStatus);
        parcel.writeInt(this.mNewChatStartedStatus);
        parcel.writeInt(this.mNewChatReceivedStatus);
        parcel.writeInt(this.mChatSuperLikeStatus);
        parcel.writeString(this.mChatIconNSFW);
        parcel.writeInt(this.mChatIconIsNSFW);
        parcel.writeString(this.mChatIconExtra1NSFW);
        parcel.writeInt(this.mChatIconExtra1IsNSFW);
        parcel.writeString(this.mChatIconExtra2NSFW);
        parcel.writeInt(this.mChatIconExtra2IsNSFW);
        parcel.writeString(this.mChatIconExtra3NSFW);
        parcel.writeInt(this.mChatIconExtra3IsNSFW);
        parcel.writeInt(this.mChatProfileType);
        parcel.writeInt(this.mPaidChatViewed);
        parcel.writeInt(this.mChatUnverifiedWarning);
        parcel.writeInt(this.mChatShowUnverifiedWarning);
        parcel.writeInt(this.mChatInviteNotificationShown);
        parcel.writeInt(this.mUserPaidChatDuration);
        // Floats for the three paid amounts come next, then mUserPaidReputation as an int.
        parcel.writeFloat(this.mUserPaidChat);
        parcel.writeFloat(this.mUserPaidTord);
        parcel.writeFloat(this.mUserPaidMedia);
        parcel.writeInt(this.mUserPaidReputation);
        parcel.writeInt(this.mChatRequestSent);
        parcel.writeString(this.mChatSessionId);
        parcel.writeLong(this.mChatRefundTimeOut);
        parcel.writeInt(this.mChatSessionStatus);
        parcel.writeInt(this.mChatSessionType);
        parcel.writeInt(this.mChatSessionEndedViewed);
        parcel.writeInt(this.mChatSessionRated);
        parcel.writeInt(this.mChatProfileTypeStatus);
        parcel.writeInt(this.mChatPaidRequested);
        parcel.writeInt(this.mChatRequestType);
        parcel.writeInt(this.mChatMediaPhotoAmount);
        parcel.writeInt(this.mChatMediaVideoAmount);
        parcel.writeString(this.mChatMediaDescription);
        parcel.writeLong(this.mChatSessionDurationCheck);
        parcel.writeLong(this.mChatReplyTimeOut);
        parcel.writeInt(this.mChatSessionArchivedViewed);
        parcel.writeInt(this.mChatIsFreeSession);
        parcel.writeString(this.mChatLimits);
        parcel.writeString(this.mChatLikes);
        parcel.writeString(this.mChatSessionDescription);
        parcel.writeInt(this.mChatSessionMediaRequest);
        parcel.writeInt(this.mChatSessionMediaRequestSent);
        parcel.writeInt(this.mChatSessionMediaAcceptReceived);
        parcel.writeInt(this.mChatUploadNotificationId);
        parcel.writeInt(this.mChatReadRecipients);
        parcel.writeInt(this.mChatTypingStatus);
        parcel.writeInt(this.mChatPlatformGoal);
        // The final value; the private constructor's last read must stay aligned with it.
        parcel.writeInt(this.mChatFree);
    }
}
