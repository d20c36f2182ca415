/*
 * Holds a username with an icon number, a player number, points and lives left, and can be passed
 * between components as a Parcelable. The Parcel constructor reads the five values in the same
 * order writeToParcel writes them. The two public constructors build entries directly, and the
 * shorter one leaves points and lives at zero.
 */
package com.jalravio.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupObject implements Parcelable
{
    public static final Creator<GroupObject> CREATOR = new Creator<GroupObject>()
    {
        public GroupObject createFromParcel(Parcel source)
        {
            return new GroupObject(source);
        }

        public GroupObject[] newArray(int size)
        {
            return new GroupObject[size];
        }
    };

    private final String mUsername;
    private final int mIcon, mPlayerNumber;

    /**
     * Not final, unlike the three fields above; the three-argument constructor leaves both at the
     * int default of 0.
     */
    private int mPoints;
    private int mLivesLeft;

    private GroupObject(Parcel in)
    {
        mUsername = in.readString();
        mIcon = in.readInt();
        mPlayerNumber = in.readInt();
        mPoints = in.readInt();
        mLivesLeft = in.readInt();
    }

    public GroupObject(String username, int icon, int playerNumber)
    {
        mUsername = username;
        mIcon = icon;
        mPlayerNumber = playerNumber;
    }

    /**
     * Argument order differs from the field and parcel order, since lives come before points.
     * Example: new GroupObject("a", 3, 2, 10, 1) gives icon 3, lives 2, points 10 and player
     * number 1.
     */
    public GroupObject(String username, int icon, int livesLeft, int points, int playerNumber)
    {
        mUsername = username;
        mIcon = icon;
        mPlayerNumber = playerNumber;
        mPoints = points;
        mLivesLeft = livesLeft;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public int getIcon()
    {
        return mIcon;
    }

    public int getLivesLeft()
    {
        return mLivesLeft;
    }

    public int getPlayerNumber()
    {
        return mPlayerNumber;
    }

    public int getPoints()
    {
        return mPoints;
    }

    public String getUsername()
    {
        return mUsername;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(mUsername);
        dest.writeInt(mIcon);
        dest.writeInt(mPlayerNumber);
        dest.writeInt(mPoints);
        dest.writeInt(mLivesLeft);
    }
}
