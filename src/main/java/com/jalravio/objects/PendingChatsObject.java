/*
 * Holds a pending chat row of account id, status and date, all final once built from a cursor or a
 * parcel. The parcel read order must match the write order exactly.
 */
package com.jalravio.objects;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class PendingChatsObject implements Parcelable {
	private final int mAccountId;
	private final int mStatus;
	private final long mDate;

	/**
	 * Reads columns 0 to 2 as account id, status and date. The date is read as a long.
	 */
	public PendingChatsObject(Cursor cursor) {
		mAccountId = cursor.getInt(0);
		mStatus = cursor.getInt(1);
		mDate = cursor.getLong(2);
	}

	private PendingChatsObject(Parcel in) {
		mAccountId = in.readInt();
		mStatus = in.readInt();
		mDate = in.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mAccountId);
		dest.writeInt(mStatus);
		dest.writeLong(mDate);
	}

	public static final Parcelable.Creator<PendingChatsObject> CREATOR = new Parcelable.Creator<PendingChatsObject>() {
		public PendingChatsObject createFromParcel(Parcel in) {
			return new PendingChatsObject(in);
		}

		public PendingChatsObject[] newArray(int size) {
			return new PendingChatsObject[size];
		}
	};

	public int getAccountId() {
		return mAccountId;
	}

	public int getStatus() {
		return mStatus;
	}
}
