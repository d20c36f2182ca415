package com.jalravio.objects;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class FcmObject implements Parcelable {

    private int mId;
    private String mFcmId;
    private long mFcmIdInsertTime;

    public FcmObject(Cursor cursor){
        this.mId = cursor.getInt(0);
        this.mFcmId = cursor.getString(1);
        this.mFcmIdInsertTime = cursor.getLong(2);
    }

    private FcmObject(Parcel in) {
        mId = in.readInt();
        mFcmId = in.readString();
        mFcmIdInsertTime = in.readLong();
    }

    public static final Creator<FcmObject> CREATOR = new Creator<FcmObject>() {
        @Override
        public FcmObject createFromParcel(Parcel in) {
            return new FcmObject(in);
        }

        @Override
        public FcmObject[] newArray(int size) {
            return new FcmObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getFcmId() {
        return mFcmId;
    }

    public long getFcmIdInsertTime() {
        return mFcmIdInsertTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mFcmId);
        dest.writeLong(mFcmIdInsertTime);
    }

}
