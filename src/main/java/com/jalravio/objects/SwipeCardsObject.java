/*
 * Holds one account id read from a cursor row and passes it between Android components as a
 * Parcelable that contains a single int.
 */
package com.jalravio.objects;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class SwipeCardsObject implements Parcelable {

    private int mAccountId;

    /**
     * Uses column 0 of the row the cursor currently points at, so the query must put the account
     * id first; the cursor is not advanced here.
     */
    public SwipeCardsObject(Cursor cursor) {
        mAccountId = cursor.getInt(0);
    }

    private SwipeCardsObject(Parcel source) {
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

    public static final Parcelable.Creator<SwipeCardsObject> CREATOR = new Parcelable.Creator<SwipeCardsObject>() {
        @Override
        public SwipeCardsObject createFromParcel(Parcel source) {
            return new SwipeCardsObject(source);
        }

        @Override
        public SwipeCardsObject[] newArray(int size) {
            return new SwipeCardsObject[size];
        }
    };
}
