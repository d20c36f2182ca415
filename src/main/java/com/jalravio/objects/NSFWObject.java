/*
 * Carries two profile URL strings and an int flag between components as a Parcelable. Instances
 * are built either by the public constructor or by CREATOR from a parcel. writeToParcel and the
 * Parcel constructor use the same order: the two strings, then the int.
 */
package com.jalravio.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class NSFWObject implements Parcelable
{
    public static final Creator<NSFWObject> CREATOR = new Creator<NSFWObject>()
    {
        public NSFWObject createFromParcel(Parcel source)
        {
            return new NSFWObject(source);
        }

        public NSFWObject[] newArray(int size)
        {
            return new NSFWObject[size];
        }
    };

    private final String mProfileUrl, mProfileUrlNSFW;
    private final int mProfileUrlIsNSFW;

    private NSFWObject(Parcel in)
    {
        mProfileUrl = in.readString();
        mProfileUrlNSFW = in.readString();
        mProfileUrlIsNSFW = in.readInt();
    }

    public NSFWObject(String profileUrl, String profileUrlNSFW, int profileUrlIsNSFW)
    {
        mProfileUrl = profileUrl;
        mProfileUrlNSFW = profileUrlNSFW;
        mProfileUrlIsNSFW = profileUrlIsNSFW;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public String getProfileUrl()
    {
        return mProfileUrl;
    }

    /**
     * Returns the raw int flag with no boolean conversion, so callers decide which values count as
     * set.
     */
    public int getProfileUrlIsNSFW()
    {
        return mProfileUrlIsNSFW;
    }

    public String getProfileUrlNSFW()
    {
        return mProfileUrlNSFW;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(mProfileUrl);
        dest.writeString(mProfileUrlNSFW);
        dest.writeInt(mProfileUrlIsNSFW);
    }
}
