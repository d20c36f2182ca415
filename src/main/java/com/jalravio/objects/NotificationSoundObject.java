/*
 * Holds one notification sound row read from a database cursor and passes it between Android
 * components as a Parcelable. The parcel constructor must read fields in exactly the order
 * writeToParcel writes them. The selected flag is the only field that can change after
 * construction.
 */
package com.jalravio.objects;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class NotificationSoundObject implements Parcelable {
	private int mId;
	private String mTitle;
	private int mSound;
	private int mSelected;
	private long mDate;

	/**
	 * Expects the cursor to sit on a row whose columns are id, title, sound, selected flag and
	 * date, in that order, with the date read as a long.
	 */
	public NotificationSoundObject(Cursor cursor) {
		mId = cursor.getInt(0);
		mTitle = cursor.getString(1);
		mSound = cursor.getInt(2);
		mSelected = cursor.getInt(3);
		mDate = cursor.getLong(4);
	}

	private NotificationSoundObject(Parcel in) {
		mId = in.readInt();
		mTitle = in.readString();
		mSound = in.readInt();
		mSelected = in.readInt();
		mDate = in.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mId);
		dest.writeString(mTitle);
		dest.writeInt(mSound);
		dest.writeInt(mSelected);
		dest.writeLong(mDate);
	}

	public static final Parcelable.Creator<NotificationSoundObject> CREATOR = new Parcelable.Creator<NotificationSoundObject>() {
		public NotificationSoundObject createFromParcel(Parcel in) {
			return new NotificationSoundObject(in);
		}

		public NotificationSoundObject[] newArray(int size) {
			return new NotificationSoundObject[size];
		}
	};

	public int getId() {
		return mId;
	}

	public int getSound() {
		return mSound;
	}

	public String getTitle() {
		return mTitle;
	}

	/**
	 * True only for a stored value of 1; 0, 2 or any other value counts as not selected.
	 */
	public boolean isSelected() {
		return mSelected == 1 ? true : false;
	}

	public void setSelected(int type) {
		mSelected = type;
	}
}
