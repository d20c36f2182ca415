package com.jalravio.objects;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class FavoriteObject implements Parcelable {

    private int mAccountId;

    public FavoriteObject(Cursor cursor){
        this.mAccountId = cursor.getInt(0);
    }

    private FavoriteObject(Parcel in) {
        mAccountId = in.readInt();
    }

    public static final Creator<FavoriteObject> CREATOR = new Creator<FavoriteObject>() {
        @Override
        public FavoriteObject createFromParcel(Parcel in) {
            return new FavoriteObject(in);
        }

        @Override
        public FavoriteObject[] newArray(int size) {
            return new FavoriteObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mAccountId);
    }
}
