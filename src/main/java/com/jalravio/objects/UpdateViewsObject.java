/*
 * Holds one account id read from a cursor row. It sends the id between components as a single-int
 * Parcelable and exposes it through getAccountId.
 */
package com.jalravio.objects;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class UpdateViewsObject implements Parcelable {

    private int mAccountId;

    /**
     * Reads column index 0 of the current row without moving the cursor, so the caller positions
     * the cursor and must select the account id first.
     */
    public UpdateViewsObject(Cursor cursor) {
        mAccountId = cursor.getInt(0);
    }

    private UpdateViewsObject(Parcel source) {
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

    public static final Parcelable.Creator<UpdateViewsObject> CREATOR = new Parcelable.Creator<UpdateViewsObject>() {
        @Override
        public UpdateViewsObject createFromParcel(Parcel source) {
            return new UpdateViewsObject(source);
        }

        @Override
        public UpdateViewsObject[] newArray(int size) {
            return new UpdateViewsObject[size];
        }
    };

    public int getAccountId() {
        return mAccountId;
    }
}
