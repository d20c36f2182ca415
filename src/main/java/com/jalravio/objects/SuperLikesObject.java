/*
 * Wraps a single account id as a Parcelable. The id is taken from the first column of a database
 * cursor row and carried across components as one int.
 */
package com.jalravio.objects;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class SuperLikesObject  implements Parcelable {

    private final int mAccountId;

    /**
     * Reads column index 0 of the cursor's current row without moving the cursor, so the caller
     * must position it on a row first.
     */
    public SuperLikesObject(Cursor cursor) {
        mAccountId = cursor.getInt(0);
    }

    public static final Parcelable.Creator<SuperLikesObject> CREATOR = new Parcelable.Creator<SuperLikesObject>() {
        @Override
        public SuperLikesObject createFromParcel(Parcel source) {
            return new SuperLikesObject(source);
        }

        @Override
        public SuperLikesObject[] newArray(int size) {
            return new SuperLikesObject[size];
        }
    };

    private SuperLikesObject(Parcel source) {
        mAccountId = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mAccountId);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
