/*
 * Holds a reaction row of id, option, type and date, plus checked and selected flags. The flags
 * are not read from the row but do travel through parcels, in the order writeToParcel writes them.
 */
package com.jalravio.objects;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class ReactionObject implements Parcelable {
	private int mId;
	private int mOption;
	private int mType;
	private long mDate;
	private int mChecked;
	private int mSelected;

	/**
	 * Reads four columns, with the date as a long. The flags stay at 0, so a fresh object reports
	 * unchecked and unselected.
	 */
	public ReactionObject(Cursor cursor) {
		mId = cursor.getInt(0);
		mOption = cursor.getInt(1);
		mType = cursor.getInt(2);
		mDate = cursor.getLong(3);
	}

	private ReactionObject(Parcel in) {
		mId = in.readInt();
		mOption = in.readInt();
		mType = in.readInt();
		mDate = in.readLong();
		mChecked = in.readInt();
		mSelected = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mId);
		dest.writeInt(mOption);
		dest.writeInt(mType);
		dest.writeLong(mDate);
		dest.writeInt(mChecked);
		dest.writeInt(mSelected);
	}

	public static final Parcelable.Creator<ReactionObject> CREATOR = new Parcelable.Creator<ReactionObject>() {
		public ReactionObject createFromParcel(Parcel in) {
			return new ReactionObject(in);
		}

		public ReactionObject[] newArray(int size) {
			return new ReactionObject[size];
		}
	};

	public int getId() {
		return mId;
	}

	public int getOption() {
		return mOption;
	}

	/**
	 * True only when the flag equals exactly 1. A setter given 2 makes this read false.
	 */
	public boolean isChecked() {
		return mChecked == 1 ? true : false;
	}

	public boolean isSelected() {
		return mSelected == 1 ? true : false;
	}

	public void setChecked(int type) {
		mChecked = type;
	}

	public void setSelected(int type) {
		mSelected = type;
	}
}
