/*
 * Carries one final account id, taken from a database row, through Parcels. No getter reads it
 * back.
 */
package com.jalravio.objects;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class BlockObject implements Parcelable {
	private final int mAccountId;

	/**
	 * Uses column 0 of the current row, so the query must return the account id first.
	 */
	public BlockObject(Cursor cursor) {
		mAccountId = cursor.getInt(0);
	}

	private BlockObject(Parcel in) {
		mAccountId = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mAccountId);
	}

	public static final Creator<BlockObject> CREATOR = new Creator<BlockObject>() {

		@Override
		public BlockObject createFromParcel(Parcel source) {
			return new BlockObject(source);
		}

		@Override
		public BlockObject[] newArray(int size) {
			return new BlockObject[size];
		}
	};

}
