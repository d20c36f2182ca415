/*
 * Holds one location row, made of an id, latitude, longitude, address text, an int selection
 * marker and a long date. It is built from a six-column cursor row or rebuilt from a Parcel. The
 * address and the selection marker can change after construction, and writeToParcel sends their
 * current values.
 */
package com.jalravio.objects;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class LocationObject implements Parcelable
{
    public static final Creator<LocationObject> CREATOR = new Creator<LocationObject>()
    {
        public LocationObject createFromParcel(Parcel source)
        {
            return new LocationObject(source);
        }

        public LocationObject[] newArray(int size)
        {
            return new LocationObject[size];
        }
    };

    private int mId, mSelected;
    private double mLatitude, mLongitude;
    private String mAddress;
    private long mDate;

    /**
     * Reads columns 0 to 5 of the cursor's current row without moving it; the caller must position
     * the cursor and supply the columns in this order.
     */
    public LocationObject(Cursor cursor)
    {
        mId = cursor.getInt(0);
        mLatitude = cursor.getDouble(1);
        mLongitude = cursor.getDouble(2);
        mAddress = cursor.getString(3);
        mSelected = cursor.getInt(4);
        mDate = cursor.getLong(5);
    }

    private LocationObject(Parcel in)
    {
        mId = in.readInt();
        mLatitude = in.readDouble();
        mLongitude = in.readDouble();
        mAddress = in.readString();
        mSelected = in.readInt();
        mDate = in.readLong();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public String getAddress()
    {
        return mAddress;
    }

    public int getId()
    {
        return mId;
    }

    /**
     * Only the exact value 1 counts as selected; 0, 2 or -1 all return false.
     */
    public boolean isSelected()
    {
        return mSelected == 1;
    }

    public void setAddress(String address)
    {
        mAddress = address;
    }

    /**
     * Takes the raw int, so isSelected becomes true only when 1 is passed.
     */
    public void setSelected(int selected)
    {
        mSelected = selected;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(mId);
        dest.writeDouble(mLatitude);
        dest.writeDouble(mLongitude);
        dest.writeString(mAddress);
        dest.writeInt(mSelected);
        dest.writeLong(mDate);
    }
}
