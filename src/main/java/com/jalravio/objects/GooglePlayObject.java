/*
 * Keeps a snapshot of one 84-column query row and passes it between Android components as a
 * Parcelable. The cursor constructor copies columns 0 to 83 into final fields. writeToParcel emits
 * those fields in that same column sequence, and the private Parcel constructor reads them back in
 * it, so cursor indices, writes and reads form one layout that must be edited together. Once built
 * the object does not change; eight getters expose some of the values, and the rest are carried
 * only through the parcel.
 */
package com.jalravio.objects;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class GooglePlayObject implements Parcelable
{
    /**
     * Android looks up this public static field to rebuild instances, and createFromParcel must
     * consume exactly the values writeToParcel produced, in the same order.
     */
    public static final Creator<GooglePlayObject> CREATOR = new Creator<GooglePlayObject>()
    {
        public GooglePlayObject createFromParcel(Parcel source)
        {
            return new GooglePlayObject(source);
        }

        public GooglePlayObject[] newArray(int size)
        {
            return new GooglePlayObject[size];
        }
    };

    /**
     * Fifty int columns. Declaration order here is not the layout order: each constructor and
     * writeToParcel interleaves these with the long, String and float fields by cursor index, and
     * the flag-like columns stay ints so they move with writeInt.
     */
    private final int mId, mPayAmount, mMessageId, mRecipientAccountId, mDownloadUrlType, mSelfDestructTimer, mSubscriptionEndTime, mSubscriptionMonths, mPurchaseCoins, mNotificationId, mPaymentStatus, mPaymentGameId, mReactionPlaced, mChatProfileType, mChatAge, mChatShowAge, mChatGender, mChatBodyType, mChatBodyHeight, mChatRelationShip, mChatPersonality, mChatIconIsNSFW, mChatIconExtra1IsNSFW, mChatIconExtra2IsNSFW, mChatIconExtra3IsNSFW, mReceiveChats, mReceiveTords, mIsVerified, mChatSexualOrientation, mChatTimeLastActive, mPreferenceMinimumAge, mPreferenceMaximumAge, mDailyChatsLimit, mDailyChats, mDailyTordLimit, mDailyTord, mShowCountry, mTordReputation, mTordActivityStatus, mUserPaidChatDuration, mUserPaidReputation, mPaymentType, mSelfStarted, mTordGamePrivacy, mTordGameMode, mTordGamePlayStyle, mTordGameContent, mTordGameLives, mTordGameSkipping, mTordGameTimeLimit;
    /**
     * The only values read with getLong (columns 17, 70 and 74) and moved with writeLong and
     * readLong; holding them as int would drop the high 32 bits of larger values.
     */
    private final long mPaymentExpireTime, mChatPaymentTimeOut, mTordPaymentTimeOut;
    /**
     * Twenty-eight text columns; a null held in any of them comes back as null after a parcel
     * round trip, because writeString and readString carry null.
     */
    private final String mOrderId, mPayPrice, mMessageStatusId, mDownloadUrl, mDownloadUrlThumb, mPurchaseSku, mChatName, mChatWork, mChatCountry, mChatIconSmall, mChatIconSmallBlur, mChatIconMedium, mChatIconLarge, mChatIconNSFW, mChatIconExtra1Medium, mChatIconExtra1, mChatIconExtra1NSFW, mChatIconExtra2Medium, mChatIconExtra2, mChatIconExtra2NSFW, mChatIconExtra3Medium, mChatIconExtra3, mChatIconExtra3NSFW, mPreferenceGender, mPreferencePersonalities, mChatLimits, mChatLikes, mPurchaseToken;
    /**
     * Columns 66 to 68, read with getFloat and moved with writeFloat and readFloat, so fractional
     * values such as 2.5 keep their fraction instead of sitting in an int field.
     */
    private final float mUserPaidChat, mUserPaidTord, mUserPaidMedia;

    /**
     * Reads the cursor's current row by fixed column index without moving the cursor, so the
     * caller must position it on a row and supply the columns in exactly this order; a shifted
     * projection puts values into the wrong fields without any error here.
     */
    public GooglePlayObject(Cursor cursor)
    {
        mId = cursor.getInt(0);
        mOrderId = cursor.getString(1);
        mPayAmount = cursor.getInt(2);
        mPayPrice = cursor.getString(3);
        mMessageId = cursor.getInt(4);
        mMessageStatusId = cursor.getString(5);
        mRecipientAccountId = cursor.getInt(6);
        mDownloadUrl = cursor.getString(7);
        mDownloadUrlThumb = cursor.getString(8);
        mDownloadUrlType = cursor.getInt(9);
        mSelfDestructTimer = cursor.getInt(10);
        mSubscriptionEndTime = cursor.getInt(11);
        mSubscriptionMonths = cursor.getInt(12);
        mPurchaseCoins = cursor.getInt(13);
        mPurchaseSku = cursor.getString(14);
        mNotificationId = cursor.getInt(15);
        mPaymentStatus = cursor.getInt(16);
        // First of the three long reads; a value such as 3,000,000,000 exceeds Integer.MAX_VALUE
        // (2,147,483,647) and stays intact only because getLong is used.
        mPaymentExpireTime = cursor.getLong(17);
        mPaymentGameId = cursor.getInt(18);
        mReactionPlaced = cursor.getInt(19);
        mChatProfileType = cursor.getInt(20);
        mChatName = cursor.getString(21);
        mChatAge = cursor.getInt(22);
        mChatShowAge = cursor.getInt(23);
        mChatGender = cursor.getInt(24);
        mChatBodyType = cursor.getInt(25);
        mChatBodyHeight = cursor.getInt(26);
        mChatRelationShip = cursor.getInt(27);
        mChatWork = cursor.getString(28);
        mChatPersonality = cursor.getInt(29);
        mChatCountry = cursor.getString(30);
        mChatIconSmall = cursor.getString(31);
        mChatIconSmallBlur = cursor.getString(32);
        mChatIconMedium = cursor.getString(33);
        mChatIconLarge = cursor.getString(34);
        mChatIconNSFW = cursor.getString(35);
        mChatIconIsNSFW = cursor.getInt(36);
        // The three extra icon groups repeat one four-column pattern, medium, main and NSFW
        // strings followed by an int flag, at columns 37 to 40, 41 to 44 and 45 to 48.
        mChatIconExtra1Medium = cursor.getString(37);
        mChatIconExtra1 = cursor.getString(38);
        mChatIconExtra1NSFW = cursor.getString(39);
        mChatIconExtra1IsNSFW = cursor.getInt(40);
        mChatIconExtra2Medium = cursor.getString(41);
        mChatIconExtra2 = cursor.getString(42);
        mChatIconExtra2NSFW = cursor.getString(43);
        mChatIconExtra2IsNSFW = cursor.getInt(44);
        mChatIconExtra3Medium = cursor.getString(45);
        mChatIconExtra3 = cursor.getString(46);
        mChatIconExtra3NSFW = cursor.getString(47);
        mChatIconExtra3IsNSFW = cursor.getInt(48);
        mReceiveChats = cursor.getInt(49);
        mReceiveTords = cursor.getInt(50);
        mIsVerified = cursor.getInt(51);
        mPreferenceGender = cursor.getString(52);
        mPreferencePersonalities = cursor.getString(53);
        mChatSexualOrientation = cursor.getInt(54);
        mChatTimeLastActive = cursor.getInt(55);
        mPreferenceMinimumAge = cursor.getInt(56);
        mPreferenceMaximumAge = cursor.getInt(57);
        mDailyChatsLimit = cursor.getInt(58);
        mDailyChats = cursor.getInt(59);
        mDailyTordLimit = cursor.getInt(60);
        mDailyTord = cursor.getInt(61);
        mShowCountry = cursor.getInt(62);
        mTordReputation = cursor.getInt(63);
        mTordActivityStatus = cursor.getInt(64);
        mUserPaidChatDuration = cursor.getInt(65);
        // The only float reads in the row; the three columns 66, 67 and 68 sit between int columns
        // 65 and 69.
        mUserPaidChat = cursor.getFloat(66);
        mUserPaidTord = cursor.getFloat(67);
        mUserPaidMedia = cursor.getFloat(68);
        mUserPaidReputation = cursor.getInt(69);
        mChatPaymentTimeOut = cursor.getLong(70);
        mPaymentType = cursor.getInt(71);
        mPurchaseToken = cursor.getString(72);
        mSelfStarted = cursor.getInt(73);
        mTordPaymentTimeOut = cursor.getLong(74);
        mTordGamePrivacy = cursor.getInt(75);
        mTordGameMode = cursor.getInt(76);
        mTordGamePlayStyle = cursor.getInt(77);
        mTordGameContent = cursor.getInt(78);
        mTordGameLives = cursor.getInt(79);
        mTordGameSkipping = cursor.getInt(80);
        mTordGameTimeLimit = cursor.getInt(81);
        // The last two columns, 82 and 83, are text; 84 columns are consumed in all, one per
        // declared field.
        mChatLimits = cursor.getString(82);
        mChatLikes = cursor.getString(83);
    }

    /**
     * Private, so it is reached only through CREATOR. A Parcel carries no field names, so the
     * reads must follow writeToParcel one for one; any reordering, missed field or type change
     * here shifts every later value.
     */
    private GooglePlayObject(Parcel in)
    {
        mId = in.readInt();
        mOrderId = in.readString();
        mPayAmount = in.readInt();
        mPayPrice = in.readString();
        mMessageId = in.readInt();
        mMessageStatusId = in.readString();
        mRecipientAccountId = in.readInt();
        mDownloadUrl = in.readString();
        mDownloadUrlThumb = in.readString();
        mDownloadUrlType = in.readInt();
        mSelfDestructTimer = in.readInt();
        mSubscriptionEndTime = in.readInt();
        mSubscriptionMonths = in.readInt();
        mPurchaseCoins = in.readInt();
        mPurchaseSku = in.readString();
        mNotificationId = in.readInt();
        mPaymentStatus = in.readInt();
        // readLong must pair with writeLong at the same position; an int read here would consume
        // four of the eight bytes and misalign every field after it.
        mPaymentExpireTime = in.readLong();
        mPaymentGameId = in.readInt();
        mReactionPlaced = in.readInt();
        mChatProfileType = in.readInt();
        mChatName = in.readString();
        mChatAge = in.readInt();
        mChatShowAge = in.readInt();
        mChatGender = in.readInt();
        mChatBodyType = in.readInt();
        mChatBodyHeight = in.readInt();
        mChatRelationShip = in.readInt();
        mChatWork = in.readString();
        mChatPersonality = in.readInt();
        mChatCountry = in.readString();
        mChatIconSmall = in.readString();
        mChatIconSmallBlur = in.readString();
        mChatIconMedium = in.readString();
        mChatIconLarge = in.readString();
        mChatIconNSFW = in.readString();
        mChatIconIsNSFW = in.readInt();
        mChatIconExtra1Medium = in.readString();
        mChatIconExtra1 = in.readString();
        mChatIconExtra1NSFW = in.readString();
        mChatIconExtra1IsNSFW = in.readInt();
        mChatIconExtra2Medium = in.readString();
        mChatIconExtra2 = in.readString();
        mChatIconExtra2NSFW = in.readString();
        mChatIconExtra2IsNSFW = in.readInt();
        mChatIconExtra3Medium = in.readString();
        mChatIconExtra3 = in.readString();
        mChatIconExtra3NSFW = in.readString();
        mChatIconExtra3IsNSFW = in.readInt();
        mReceiveChats = in.readInt();
        mReceiveTords = in.readInt();
        mIsVerified = in.readInt();
        mPreferenceGender = in.readString();
        mPreferencePersonalities = in.readString();
        mChatSexualOrientation = in.readInt();
        mChatTimeLastActive = in.readInt();
        mPreferenceMinimumAge = in.readInt();
        mPreferenceMaximumAge = in.readInt();
        mDailyChatsLimit = in.readInt();
        mDailyChats = in.readInt();
        mDailyTordLimit = in.readInt();
        mDailyTord = in.readInt();
        mShowCountry = in.readInt();
        mTordReputation = in.readInt();
        mTordActivityStatus = in.readInt();
        mUserPaidChatDuration = in.readInt();
        // Three floats in a row, mirrored by the three writeFloat calls in writeToParcel.
        mUserPaidChat = in.readFloat();
        mUserPaidTord = in.readFloat();
        mUserPaidMedia = in.readFloat();
        mUserPaidReputation = in.readInt();
        mChatPaymentTimeOut = in.readLong();
        mPaymentType = in.readInt();
        mPurchaseToken = in.readString();
        mSelfStarted = in.readInt();
        mTordPaymentTimeOut = in.readLong();
        mTordGamePrivacy = in.readInt();
        mTordGameMode = in.readInt();
        mTordGamePlayStyle = in.readInt();
        mTordGameContent = in.readInt();
        mTordGameLives = in.readInt();
        mTordGameSkipping = in.readInt();
        mTordGameTimeLimit = in.readInt();
        mChatLimits = in.readString();
        // Last read; the parcel position then ends where writeToParcel stopped, which keeps any
        // data following this object in the same parcel aligned.
        mChatLikes = in.readString();
    }

    /**
     * Zero because no field is a file descriptor, so the CONTENTS_FILE_DESCRIPTOR bit stays clear.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * The fields read elsewhere have getters (MainActivity reports a stored purchase with them). The
     * others are filled from the cursor and copied through the parcel only.
     */
    public int getPayAmount()
    {
        return mPayAmount;
    }

    /**
     * The price is text from column 3, kept separate from the int amount read from column 2.
     */
    public String getPayPrice()
    {
        return mPayPrice;
    }

    /**
     * Returns text, matching the getString read at column 5.
     */
    public String getMessageStatusId()
    {
        return mMessageStatusId;
    }

    public int getRecipientAccountId()
    {
        return mRecipientAccountId;
    }

    public int getPaymentGameId()
    {
        return mPaymentGameId;
    }

    public int getPaymentType()
    {
        return mPaymentType;
    }

    public String getPurchaseSku()
    {
        return mPurchaseSku;
    }

    /**
     * Returns the long from column 74, so callers receive the full 64-bit value.
     */
    public long getTordPaymentTimeOut()
    {
        return mTordPaymentTimeOut;
    }

    /**
     * Writes fields in cursor-column order 0 through 83, the exact order the Parcel constructor
     * reads them; flags is not consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(mId);
        dest.writeString(mOrderId);
        dest.writeInt(mPayAmount);
        dest.writeString(mPayPrice);
        dest.writeInt(mMessageId);
        dest.writeString(mMessageStatusId);
        dest.writeInt(mRecipientAccountId);
        dest.writeString(mDownloadUrl);
        dest.writeString(mDownloadUrlThumb);
        dest.writeInt(mDownloadUrlType);
        dest.writeInt(mSelfDestructTimer);
        dest.writeInt(mSubscriptionEndTime);
        dest.writeInt(mSubscriptionMonths);
        dest.writeInt(mPurchaseCoins);
        dest.writeString(mPurchaseSku);
        dest.writeInt(mNotificationId);
        dest.writeInt(mPaymentStatus);
        // Pairs with readLong at the same position in the Parcel constructor.
        dest.writeLong(mPaymentExpireTime);
        dest.writeInt(mPaymentGameId);
        dest.writeInt(mReactionPlaced);
        dest.writeInt(mChatProfileType);
        dest.writeString(mChatName);
        dest.writeInt(mChatAge);
        dest.writeInt(mChatShowAge);
        dest.writeInt(mChatGender);
        dest.writeInt(mChatBodyType);
        dest.writeInt(mChatBodyHeight);
        dest.writeInt(mChatRelationShip);
        dest.writeString(mChatWork);
        dest.writeInt(mChatPersonality);
        dest.writeString(mChatCountry);
        dest.writeString(mChatIconSmall);
        dest.writeString(mChatIconSmallBlur);
        dest.writeString(mChatIconMedium);
        dest.writeString(mChatIconLarge);
        dest.writeString(mChatIconNSFW);
        dest.writeInt(mChatIconIsNSFW);
        dest.writeString(mChatIconExtra1Medium);
        dest.writeString(mChatIconExtra1);
        dest.writeString(mChatIconExtra1NSFW);
        dest.writeInt(mChatIconExtra1IsNSFW);
        dest.writeString(mChatIconExtra2Medium);
        dest.writeString(mChatIconExtra2);
        dest.writeString(mChatIconExtra2NSFW);
        dest.writeInt(mChatIconExtra2IsNSFW);
        dest.writeString(mChatIconExtra3Medium);
        dest.writeString(mChatIconExtra3);
        dest.writeString(mChatIconExtra3NSFW);
        dest.writeInt(mChatIconExtra3IsNSFW);
        dest.writeInt(mReceiveChats);
        dest.writeInt(mReceiveTords);
        dest.writeInt(mIsVerified);
        dest.writeString(mPreferenceGender);
        dest.writeString(mPreferencePersonalities);
        dest.writeInt(mChatSexualOrientation);
        dest.writeInt(mChatTimeLastActive);
        dest.writeInt(mPreferenceMinimumAge);
        dest.writeInt(mPreferenceMaximumAge);
        dest.writeInt(mDailyChatsLimit);
        dest.writeInt(mDailyChats);
        dest.writeInt(mDailyTordLimit);
        dest.writeInt(mDailyTord);
        dest.writeInt(mShowCountry);
        dest.writeInt(mTordReputation);
        dest.writeInt(mTordActivityStatus);
        dest.writeInt(mUserPaidChatDuration);
        dest.writeFloat(mUserPaidChat);
        dest.writeFloat(mUserPaidTord);
        dest.writeFloat(mUserPaidMedia);
        dest.writeInt(mUserPaidReputation);
        dest.writeLong(mChatPaymentTimeOut);
        dest.writeInt(mPaymentType);
        dest.writeString(mPurchaseToken);
        dest.writeInt(mSelfStarted);
        dest.writeLong(mTordPaymentTimeOut);
        dest.writeInt(mTordGamePrivacy);
        dest.writeInt(mTordGameMode);
        dest.writeInt(mTordGamePlayStyle);
        dest.writeInt(mTordGameContent);
        dest.writeInt(mTordGameLives);
        dest.writeInt(mTordGameSkipping);
        dest.writeInt(mTordGameTimeLimit);
        dest.writeString(mChatLimits);
        // The layout ends here; a field added after this must also be read after mChatLikes in the
        // Parcel constructor.
        dest.writeString(mChatLikes);
    }
}
