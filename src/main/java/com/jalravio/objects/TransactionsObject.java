/*
 * Immutable record of one transaction: its id, type and subtype, currency and amount, a time
 * value, and the sending and receiving accounts with their usernames, small profile URLs and
 * verified values. It also holds on-hold, refunded and network values. All seventeen fields are
 * final and set once, either by the public constructor or by CREATOR reading a Parcel. Only some
 * fields have getters here, but every field is written to and read from the parcel.
 */
package com.jalravio.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class TransactionsObject implements Parcelable {

    private final int mId;
    private final int mType;
    private final int mSubType;
    private final String mCurrency;
    /**
     * Kept as a String rather than a number, so the value passes through exactly as supplied, with
     * no parsing or rounding.
     */
    private final String mAmount;
    private final int mTime;
    private final int mAcctId;
    private final String mUsername;
    private final String mProfileUrlSmall;
    /**
     * The verified, on-hold, refunded and network values are plain ints, and this class checks
     * none of them against any range.
     */
    private final int mProfileVerified;
    private final int mToAcctId;
    private final String mToUsername;
    private final String mToProfileUrlSmall;
    private final int mToProfileVerified;
    private final int mOnHold;
    private final int mRefunded;
    private final int mNetwork;

    /**
     * Takes every field by position. Many neighbouring arguments share a type (int or String), so
     * swapped arguments still compile.
     */
    public TransactionsObject(int id, int type, int subType, String currency, String amount, int time, int acctId,
                              String username, String profileUrlSmall, int profileVerified, int toAcctId,
                              String toUsername, String toProfileUrlSmall, int toProfileVerified,
                              int onHold, int refunded, int network) {
        mId = id;
        mType = type;
        mSubType = subType;
        mCurrency = currency;
        mAmount = amount;
        mTime = time;
        mAcctId = acctId;
        mUsername = username;
        mProfileUrlSmall = profileUrlSmall;
        mProfileVerified = profileVerified;
        mToAcctId = toAcctId;
        mToUsername = toUsername;
        mToProfileUrlSmall = toProfileUrlSmall;
        mToProfileVerified = toProfileVerified;
        mOnHold = onHold;
        mRefunded = refunded;
        mNetwork = network;
    }

    public static final Parcelable.Creator<TransactionsObject> CREATOR = new Parcelable.Creator<TransactionsObject>() {
        @Override
        public TransactionsObject createFromParcel(Parcel source) {
            return new TransactionsObject(source);
        }

        @Override
        public TransactionsObject[] newArray(int size) {
            return new TransactionsObject[size];
        }
    };

    /**
     * Reads the seventeen values in the same sequence writeToParcel writes them. Every field is
     * final, so each must be assigned exactly once here. If the order changes on only one side,
     * values of the same type silently land in the wrong fields.
     */
    private TransactionsObject(Parcel source) {
        mId = source.readInt();
        mType = source.readInt();
        mSubType = source.readInt();
        mCurrency = source.readString();
        mAmount = source.readString();
        mTime = source.readInt();
        mAcctId = source.readInt();
        mUsername = source.readString();
        mProfileUrlSmall = source.readString();
        mProfileVerified = source.readInt();
        mToAcctId = source.readInt();
        mToUsername = source.readString();
        mToProfileUrlSmall = source.readString();
        mToProfileVerified = source.readInt();
        mOnHold = source.readInt();
        mRefunded = source.readInt();
        mNetwork = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeInt(mType);
        dest.writeInt(mSubType);
        dest.writeString(mCurrency);
        dest.writeString(mAmount);
        dest.writeInt(mTime);
        dest.writeInt(mAcctId);
        dest.writeString(mUsername);
        dest.writeString(mProfileUrlSmall);
        dest.writeInt(mProfileVerified);
        dest.writeInt(mToAcctId);
        dest.writeString(mToUsername);
        dest.writeString(mToProfileUrlSmall);
        dest.writeInt(mToProfileVerified);
        dest.writeInt(mOnHold);
        dest.writeInt(mRefunded);
        dest.writeInt(mNetwork);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return mId;
    }

    public int getSubType() {
        return mSubType;
    }

    public String getAmount() {
        return mAmount;
    }

    public int getTime() {
        return mTime;
    }

    public int getAcctId() {
        return mAcctId;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getToUsername() {
        return mToUsername;
    }

    public int getOnHold() {
        return mOnHold;
    }

    public int getRefunded() {
        return mRefunded;
    }

    public int getNetwork() {
        return mNetwork;
    }
}
