package com.jalravio.objects;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class FavoritedByYouObject implements Parcelable {

    private int mAccountId;

    public FavoritedByYouObject(Cursor cursor){
        this.mAccountId = cursor.getInt(0);
    }

    private FavoritedByYouObject(Parcel in) {
        mAccountId = in.readInt();
    }

    public static final Creator<FavoritedByYouObject> CREATOR = new Creator<FavoritedByYouObject>() {
        @Override
        public FavoritedByYouObject createFromParcel(Parcel in) {
            return new FavoritedByYouObject(in);
        }

        @Override
        public FavoritedByYouObject[] newArray(int size) {
            return new FavoritedByYouObject[size];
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
