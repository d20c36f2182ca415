package com.jalravio.objects;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class DeclinedChatsObject implements Parcelable {

    private final int mAccountId;
    private final long mDate;

    public DeclinedChatsObject(Cursor cursor) {
        this.mAccountId = cursor.getInt(0);
        this.mDate = cursor.getLong(1);
    }

    private DeclinedChatsObject(Parcel in) {
        mAccountId = in.readInt();
        mDate = in.readLong();
    }

    public static final Creator<DeclinedChatsObject> CREATOR = new Creator<DeclinedChatsObject>() {
        @Override
        public DeclinedChatsObject createFromParcel(Parcel in) {
            return new DeclinedChatsObject(in);
        }

        @Override
        public DeclinedChatsObject[] newArray(int size) {
            return new DeclinedChatsObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public long getDate() {
        return mDate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mAccountId);
        dest.writeLong(mDate);
    }
}
