/*
 * Holds two ints, an account id and a type, read from a cursor row and passed between components
 * as a Parcelable. Only the type has a getter; the account id is written to and read back from the
 * parcel alongside it.
 */
package com.jalravio.objects;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class FreeActionObject implements Parcelable
{
    public static final Creator<FreeActionObject> CREATOR = new Creator<FreeActionObject>()
    {
        public FreeActionObject createFromParcel(Parcel source)
        {
            return new FreeActionObject(source);
        }

        public FreeActionObject[] newArray(int size)
        {
            return new FreeActionObject[size];
        }
    };

    private final int mAccountId, mType;

    /**
     * Reads columns 0 and 1 of the cursor's current row without moving the cursor, so the caller
     * must already have positioned it on a row.
     */
    public FreeActionObject(Cursor cursor)
    {
        mAccountId = cursor.getInt(0);
        mType = cursor.getInt(1);
    }

    private FreeActionObject(Parcel in)
    {
        mAccountId = in.readInt();
        mType = in.readInt();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public int getType()
    {
        return mType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(mAccountId);
        dest.writeInt(mType);
    }
}
