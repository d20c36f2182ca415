package com.jalravio.objects;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class DeleteObject implements Parcelable {

    private int mAccountId;

    public DeleteObject(Cursor cursor) {
        this.mAccountId = cursor.getInt(0);
    }

    private DeleteObject(Parcel in) {
        mAccountId = in.readInt();
    }

    public static final Creator<DeleteObject> CREATOR = new Creator<DeleteObject>() {
        @Override
        public DeleteObject createFromParcel(Parcel in) {
            return new DeleteObject(in);
        }

        @Override
        public DeleteObject[] newArray(int size) {
            return new DeleteObject[size];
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
