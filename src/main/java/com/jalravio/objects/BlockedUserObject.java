/*
 * Parcelable record of a blocked user: account id, username, two profile image URLs, an int NSFW
 * flag and a blocked marker. The first five fields round-trip through a Parcel in the order
 * writeToParcel uses. userBlocked is not written, so every instance, whether new or unparceled,
 * reports 1.
 */
package com.jalravio.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class BlockedUserObject implements Parcelable {
	private final int mAccountId;
	private final String mUsername;
	private final String mProfileUrlSmall;
	private final String mProfileUrlNSFW;
	private final int mProfileUrlIsNSFW;
	/**
	 * Not parceled and never changed in the shown code, so getUserBlocked returns 1 for every
	 * instance.
	 */
	private int userBlocked = 1;

	public BlockedUserObject(int accountId, String username, String profileUrlSmall, String profileUrlNSFW, int profileUrlIsNSFW) {
		mAccountId = accountId;
		mUsername = username;
		mProfileUrlSmall = profileUrlSmall;
		mProfileUrlNSFW = profileUrlNSFW;
		mProfileUrlIsNSFW = profileUrlIsNSFW;
	}

	/**
	 * Reads fields in the order writeToParcel writes them; readString gives back null wherever
	 * null was written.
	 */
	private BlockedUserObject(Parcel in) {
		mAccountId = in.readInt();
		mUsername = in.readString();
		mProfileUrlSmall = in.readString();
		mProfileUrlNSFW = in.readString();
		mProfileUrlIsNSFW = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getAccountId() {
		return mAccountId;
	}

	public int getProfileUrlIsNSFW() {
		return mProfileUrlIsNSFW;
	}

	public String getProfileUrlNSFW() {
		return mProfileUrlNSFW;
	}

	public String getProfileUrlSmall() {
		return mProfileUrlSmall;
	}

	public int getUserBlocked() {
		return userBlocked;
	}

	public String getUsername() {
		return mUsername;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mAccountId);
		dest.writeString(mUsername);
		dest.writeString(mProfileUrlSmall);
		dest.writeString(mProfileUrlNSFW);
		dest.writeInt(mProfileUrlIsNSFW);
	}

	public static final Creator<BlockedUserObject> CREATOR = new Creator<BlockedUserObject>() {

		@Override
		public BlockedUserObject createFromParcel(Parcel source) {
			return new BlockedUserObject(source);
		}

		@Override
		public BlockedUserObject[] newArray(int size) {
			return new BlockedUserObject[size];
		}
	};

}
