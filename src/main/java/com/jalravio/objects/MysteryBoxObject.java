/*
 * Immutable holder of an id and four int counts, set once in the constructor and read through
 * getters. Unlike the other classes here, it is not Parcelable and has no cursor constructor.
 */
package com.jalravio.objects;

public class MysteryBoxObject
{
    private final int mId, mRewinds, mSuperLikes, mBoosts, mCoins;

    public MysteryBoxObject(int id, int rewinds, int superLikes, int boosts, int coins)
    {
        mId = id;
        mRewinds = rewinds;
        mSuperLikes = superLikes;
        mBoosts = boosts;
        mCoins = coins;
    }

    public int getBoosts()
    {
        return mBoosts;
    }

    public int getCoins()
    {
        return mCoins;
    }

    public int getId()
    {
        return mId;
    }

    public int getRewinds()
    {
        return mRewinds;
    }

    public int getSuperLikes()
    {
        return mSuperLikes;
    }
}
