/*
 * Carries the settings for starting a game, plus ten group player slots that each pair a username
 * with an int icon value, as a mutable Android Parcelable. Callers build it with one of three
 * constructors and adjust it through the setters. It is then handed across components, where
 * CREATOR rebuilds it from a Parcel by reading the same thirty-one values in the same order that
 * writeToParcel wrote them. mType is final; the settings, loading value and player slots all have
 * setters.
 */
package com.jalravio.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class StartTordObject implements Parcelable {

    /**
     * Fixed at construction and written first to the parcel, so a reader always gets it before any
     * other value.
     */
    private final int mType;
    /**
     * mWithRecipient and mRecipient have no constructor argument or setter here. They are set only
     * when the object is rebuilt from a Parcel and are otherwise 0 and null, yet both are always
     * written out.
     */
    private int mWithRecipient;
    /**
     * Every constructor starts from these defaults: privacy 1, mode 1, play style 3, play content
     * 1, and lives, skipping and time limit 0. The seven-argument constructor replaces all of them
     * except privacy, which stays 1 until setGamePrivacy is called.
     */
    private int mGamePrivacy = 1;
    private int mGameMode = 1;
    private int mGamePlayStyle = 3;
    private int mGamePlayContent = 1;
    private int mGameLives = 0;
    private int mGameSkipping = 0;
    private int mGameTimeLimit = 0;
    /**
     * Has no initializer, so it is 0 until setLoading is called.
     */
    private int mLoading;

    private String mRecipient;
    /**
     * The slots are ten separate fields rather than an array, and an unset slot is null. Null
     * survives a parcel round trip because Parcel.writeString and readString carry null
     * explicitly.
     */
    private String mGroupUsernamePlayer1;
    private String mGroupUsernamePlayer2;
    private String mGroupUsernamePlayer3;
    private String mGroupUsernamePlayer4;
    private String mGroupUsernamePlayer5;
    private String mGroupUsernamePlayer6;
    private String mGroupUsernamePlayer7;
    private String mGroupUsernamePlayer8;
    private String mGroupUsernamePlayer9;
    private String mGroupUsernamePlayer10;

    /**
     * Icon values are matched to the username slots by number. An unset icon is 0, so it cannot be
     * told apart from an icon set to 0 on purpose.
     */
    private int mGroupIconPlayer1;
    private int mGroupIconPlayer2;
    private int mGroupIconPlayer3;
    private int mGroupIconPlayer4;
    private int mGroupIconPlayer5;
    private int mGroupIconPlayer6;
    private int mGroupIconPlayer7;
    private int mGroupIconPlayer8;
    private int mGroupIconPlayer9;
    private int mGroupIconPlayer10;

    /**
     * Leaves every setting at its field default and all player slots empty.
     */
    public StartTordObject(int type) {
        mType = type;
    }

    /**
     * Sets the gameplay settings in one call. mGamePrivacy keeps its default of 1, and all player
     * slots stay empty.
     */
    public StartTordObject(int type, int mode, int playStyle, int playContent, int lives, int skipping, int timeLimit) {
        mType = type;
        mGameMode = mode;
        mGamePlayStyle = playStyle;
        mGamePlayContent = playContent;
        mGameLives = lives;
        mGameSkipping = skipping;
        mGameTimeLimit = timeLimit;
    }

    /**
     * Fills username slot 1 only. Slots 2 to 10 stay null, and icon 1 stays 0 until
     * setGroupIconPlayer1 is called.
     */
    public StartTordObject(int type, String myUsername) {
        mType = type;
        mGroupUsernamePlayer1 = myUsername;
    }

    public int getType() {
        return mType;
    }

    public int getGamePrivacy() {
        return mGamePrivacy;
    }

    public int getGameMode() {
        return mGameMode;
    }

    public int getGamePlayStyle() {
        return mGamePlayStyle;
    }

    public int getGamePlayContent() {
        return mGamePlayContent;
    }

    public int getGameLives() {
        return mGameLives;
    }

    public int getGameSkipping() {
        return mGameSkipping;
    }

    public int getGameTimeLimit() {
        return mGameTimeLimit;
    }



    public int getLoading() {
        return mLoading;
    }

    public String getGroupUsernamePlayer1() {
        return mGroupUsernamePlayer1;
    }

    public String getGroupUsernamePlayer2() {
        return mGroupUsernamePlayer2;
    }

    public String getGroupUsernamePlayer3() {
        return mGroupUsernamePlayer3;
    }

    public String getGroupUsernamePlayer4() {
        return mGroupUsernamePlayer4;
    }

    public String getGroupUsernamePlayer5() {
        return mGroupUsernamePlayer5;
    }

    public String getGroupUsernamePlayer6() {
        return mGroupUsernamePlayer6;
    }

    public String getGroupUsernamePlayer7() {
        return mGroupUsernamePlayer7;
    }

    public String getGroupUsernamePlayer8() {
        return mGroupUsernamePlayer8;
    }

    public String getGroupUsernamePlayer9() {
        return mGroupUsernamePlayer9;
    }

    public String getGroupUsernamePlayer10() {
        return mGroupUsernamePlayer10;
    }

    public int getGroupIconPlayer1() {
        return mGroupIconPlayer1;
    }

    public int getGroupIconPlayer2() {
        return mGroupIconPlayer2;
    }

    public int getGroupIconPlayer3() {
        return mGroupIconPlayer3;
    }

    public int getGroupIconPlayer4() {
        return mGroupIconPlayer4;
    }

    public int getGroupIconPlayer5() {
        return mGroupIconPlayer5;
    }

    public int getGroupIconPlayer6() {
        return mGroupIconPlayer6;
    }

    public int getGroupIconPlayer7() {
        return mGroupIconPlayer7;
    }

    public int getGroupIconPlayer8() {
        return mGroupIconPlayer8;
    }

    public int getGroupIconPlayer9() {
        return mGroupIconPlayer9;
    }

    public int getGroupIconPlayer10() {
        return mGroupIconPlayer10;
    }

	/**
	 * The setters do no range checks; any int is stored as given and written to the parcel
	 * unchanged.
	 */
	public void setGamePrivacy(int gamePrivacy) {
        mGamePrivacy = gamePrivacy;
	}

    public void setGameMode(int gameMode) {
        mGameMode = gameMode;
    }

    public void setGamePlayStyle(int gamePlayStyle) {
        mGamePlayStyle = gamePlayStyle;
    }

    public void setGamePlayContent(int gamePlayContent) {
        mGamePlayContent = gamePlayContent;
    }

    public void setGameLives(int gameLives) {
        mGameLives = gameLives;
    }

    public void setGameSkipping(int gameSkipping) {
        mGameSkipping = gameSkipping;
    }

    public void setGameTimeLimit(int gameTimeLimit) {
        mGameTimeLimit = gameTimeLimit;
    }



    public void setLoading(int i) {
        mLoading = i;
    }

    /**
     * Overwrites any username passed to the constructor for slot 1.
     */
    public void setGroupUsernamePlayer1(String groupUsernamePlayer1) {
        mGroupUsernamePlayer1 = groupUsernamePlayer1;
    }

    public void setGroupUsernamePlayer2(String groupUsernamePlayer2) {
        mGroupUsernamePlayer2 = groupUsernamePlayer2;
    }

    public void setGroupUsernamePlayer3(String groupUsernamePlayer3) {
        mGroupUsernamePlayer3 = groupUsernamePlayer3;
    }

    public void setGroupUsernamePlayer4(String groupUsernamePlayer4) {
        mGroupUsernamePlayer4 = groupUsernamePlayer4;
    }

    public void setGroupUsernamePlayer5(String groupUsernamePlayer5) {
        mGroupUsernamePlayer5 = groupUsernamePlayer5;
    }

    public void setGroupUsernamePlayer6(String groupUsernamePlayer6) {
        mGroupUsernamePlayer6 = groupUsernamePlayer6;
    }

    public void setGroupUsernamePlayer7(String groupUsernamePlayer7) {
        mGroupUsernamePlayer7 = groupUsernamePlayer7;
    }

    public void setGroupUsernamePlayer8(String groupUsernamePlayer8) {
        mGroupUsernamePlayer8 = groupUsernamePlayer8;
    }

    public void setGroupUsernamePlayer9(String groupUsernamePlayer9) {
        mGroupUsernamePlayer9 = groupUsernamePlayer9;
    }

    public void setGroupUsernamePlayer10(String groupUsernamePlayer10) {
        mGroupUsernamePlayer10 = groupUsernamePlayer10;
    }

    public void setGroupIconPlayer1(int groupIconPlayer1) {
        mGroupIconPlayer1 = groupIconPlayer1;
    }

    public void setGroupIconPlayer2(int groupIconPlayer2) {
        mGroupIconPlayer2 = groupIconPlayer2;
    }

    public void setGroupIconPlayer3(int groupIconPlayer3) {
        mGroupIconPlayer3 = groupIconPlayer3;
    }

    public void setGroupIconPlayer4(int groupIconPlayer4) {
        mGroupIconPlayer4 = groupIconPlayer4;
    }

    public void setGroupIconPlayer5(int groupIconPlayer5) {
        mGroupIconPlayer5 = groupIconPlayer5;
    }

    public void setGroupIconPlayer6(int groupIconPlayer6) {
        mGroupIconPlayer6 = groupIconPlayer6;
    }

    public void setGroupIconPlayer7(int groupIconPlayer7) {
        mGroupIconPlayer7 = groupIconPlayer7;
    }

    public void setGroupIconPlayer8(int groupIconPlayer8) {
        mGroupIconPlayer8 = groupIconPlayer8;
    }

    public void setGroupIconPlayer9(int groupIconPlayer9) {
        mGroupIconPlayer9 = groupIconPlayer9;
    }

    public void setGroupIconPlayer10(int groupIconPlayer10) {
        mGroupIconPlayer10 = groupIconPlayer10;
    }

    /**
     * Parcelable requires this static field, through which instances are recreated from a Parcel.
     * newArray only allocates an array of nulls of the requested length.
     */
    public static final Parcelable.Creator<StartTordObject> CREATOR = new Parcelable.Creator<StartTordObject>() {
        @Override
        public StartTordObject createFromParcel(Parcel source) {
            return new StartTordObject(source);
        }

        @Override
        public StartTordObject[] newArray(int size) {
            return new StartTordObject[size];
        }
    };

    /**
     * Reads values back in exactly the order writeToParcel writes them: two ints, the recipient
     * string, eight setting ints, ten usernames, then ten icons. Moving or adding a field on only
     * one side shifts every later read, so both methods must change together.
     */
    private StartTordObject(Parcel source) {
        // Field initializers such as mGamePrivacy = 1 also run for this constructor, but each is
        // overwritten at once by the parcel value.
        mType = source.readInt();
        mWithRecipient = source.readInt();
        mRecipient = source.readString();
        mGamePrivacy = source.readInt();
        mGameMode = source.readInt();
        mGamePlayStyle = source.readInt();
        mGamePlayContent = source.readInt();
        mGameLives = source.readInt();
        mGameSkipping = source.readInt();
        mGameTimeLimit = source.readInt();
        mLoading = source.readInt();
        mGroupUsernamePlayer1 = source.readString();
        mGroupUsernamePlayer2 = source.readString();
        mGroupUsernamePlayer3 = source.readString();
        mGroupUsernamePlayer4 = source.readString();
        mGroupUsernamePlayer5 = source.readString();
        mGroupUsernamePlayer6 = source.readString();
        mGroupUsernamePlayer7 = source.readString();
        mGroupUsernamePlayer8 = source.readString();
        mGroupUsernamePlayer9 = source.readString();
        mGroupUsernamePlayer10 = source.readString();
        mGroupIconPlayer1 = source.readInt();
        mGroupIconPlayer2 = source.readInt();
        mGroupIconPlayer3 = source.readInt();
        mGroupIconPlayer4 = source.readInt();
        mGroupIconPlayer5 = source.readInt();
        mGroupIconPlayer6 = source.readInt();
        mGroupIconPlayer7 = source.readInt();
        mGroupIconPlayer8 = source.readInt();
        mGroupIconPlayer9 = source.readInt();
        mGroupIconPlayer10 = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mType);
        dest.writeInt(mWithRecipient);
        dest.writeString(mRecipient);
        dest.writeInt(mGamePrivacy);
        dest.writeInt(mGameMode);
        dest.writeInt(mGamePlayStyle);
        dest.writeInt(mGamePlayContent);
        dest.writeInt(mGameLives);
        dest.writeInt(mGameSkipping);
        dest.writeInt(mGameTimeLimit);
        dest.writeInt(mLoading);
        dest.writeString(mGroupUsernamePlayer1);
        dest.writeString(mGroupUsernamePlayer2);
        dest.writeString(mGroupUsernamePlayer3);
        dest.writeString(mGroupUsernamePlayer4);
        dest.writeString(mGroupUsernamePlayer5);
        dest.writeString(mGroupUsernamePlayer6);
        dest.writeString(mGroupUsernamePlayer7);
        dest.writeString(mGroupUsernamePlayer8);
        dest.writeString(mGroupUsernamePlayer9);
        dest.writeString(mGroupUsernamePlayer10);
        dest.writeInt(mGroupIconPlayer1);
        dest.writeInt(mGroupIconPlayer2);
        dest.writeInt(mGroupIconPlayer3);
        dest.writeInt(mGroupIconPlayer4);
        dest.writeInt(mGroupIconPlayer5);
        dest.writeInt(mGroupIconPlayer6);
        dest.writeInt(mGroupIconPlayer7);
        dest.writeInt(mGroupIconPlayer8);
        dest.writeInt(mGroupIconPlayer9);
        dest.writeInt(mGroupIconPlayer10);
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written values is a file descriptor.
        return 0;
    }




}
