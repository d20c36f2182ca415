/*
 * Parcelable avatar entry holding an id and four int flags. Only the id and the used flag have
 * getters.
 */
package com.jalravio.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class AvatarObject implements Parcelable {
	private int mId;
	private int mOption;
	private int mAlreadyUsed;
	private int mChecked;
	private int mSelected;

	/**
	 * mOption, mChecked and mSelected stay 0 here and are only filled when the object is rebuilt
	 * from a Parcel.
	 */
	public AvatarObject(int id, int alreadyUsed) {
		mId = id;
		mAlreadyUsed = alreadyUsed;
	}

	private AvatarObject(Parcel in) {
		mId = in.readInt();
		mOption = in.readInt();
		mAlreadyUsed = in.readInt();
		mChecked = in.readInt();
		mSelected = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getId() {
		return mId;
	}

	/**
	 * Only the value 1 counts as used, so 0 or any other number reads as false.
	 */
	public boolean isAlreadyUsed() {
		return mAlreadyUsed == 1;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mId);
		dest.writeInt(mOption);
		dest.writeInt(mAlreadyUsed);
		dest.writeInt(mChecked);
		dest.writeInt(mSelected);
	}

	public static final Creator<AvatarObject> CREATOR = new Creator<AvatarObject>() {

		@Override
		public AvatarObject createFromParcel(Parcel source) {
			return new AvatarObject(source);
		}

		@Override
		public AvatarObject[] newArray(int size) {
			return new AvatarObject[size];
		}
	};

}
