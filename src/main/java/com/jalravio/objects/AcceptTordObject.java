/*
 * Holds seven int settings for a game request, built directly or rebuilt from a Parcel.
 * writeToParcel writes the fields in one fixed order, and the private Parcel constructor reads
 * them back in that same order. CREATOR uses that constructor to recreate instances passed between
 * components. There are no setters, so the values given at construction stay as they are.
 */
package com.jalravio.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class AcceptTordObject implements Parcelable {
	private int mType;
	private int mGameMode;
	private int mGamePlayStyle;
	private int mGamePlayContent;
	private int mGameLives;
	private int mGameSkipping;
	private int mGameTimeLimit;

	public AcceptTordObject(int type, int gameMode, int gamePlayStyle, int gamePlayContent, int gameLives, int gameSkipping, int gameTimeLimit) {
		mType = type;
		mGameMode = gameMode;
		mGamePlayStyle = gamePlayStyle;
		mGamePlayContent = gamePlayContent;
		mGameLives = gameLives;
		mGameSkipping = gameSkipping;
		mGameTimeLimit = gameTimeLimit;
	}

	/**
	 * Reads in exactly the order writeToParcel writes. Reordering either side would shift every
	 * later field into the wrong member.
	 */
	private AcceptTordObject(Parcel in) {
		mType = in.readInt();
		mGameMode = in.readInt();
		mGamePlayStyle = in.readInt();
		mGamePlayContent = in.readInt();
		mGameLives = in.readInt();
		mGameSkipping = in.readInt();
		mGameTimeLimit = in.readInt();
	}

	@Override
	public int describeContents() {
		// Returns zero because no file descriptors are written.
		return 0;
	}

	public int getGameLives() {
		return mGameLives;
	}

	public int getGameMode() {
		return mGameMode;
	}

	public int getGamePlayContent() {
		return mGamePlayContent;
	}

	public int getGamePlayStyle() {
		return mGamePlayStyle;
	}

	public int getGameSkipping() {
		return mGameSkipping;
	}

	public int getGameTimeLimit() {
		return mGameTimeLimit;
	}

	public int getType() {
		return mType;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mType);
		dest.writeInt(mGameMode);
		dest.writeInt(mGamePlayStyle);
		dest.writeInt(mGamePlayContent);
		dest.writeInt(mGameLives);
		dest.writeInt(mGameSkipping);
		dest.writeInt(mGameTimeLimit);
	}

	/**
	 * Static field the Parcelable framework looks up by name to rebuild instances and arrays.
	 */
	public static final Creator<AcceptTordObject> CREATOR = new Creator<AcceptTordObject>() {

		@Override
		public AcceptTordObject createFromParcel(Parcel source) {
			return new AcceptTordObject(source);
		}

		@Override
		public AcceptTordObject[] newArray(int size) {
			return new AcceptTordObject[size];
		}
	};

}
