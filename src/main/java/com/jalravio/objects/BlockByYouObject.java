/*
 * Wraps one account id read from a database row so it can be passed as a Parcelable. It exposes no
 * getter.
 */
package com.jalravio.objects;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class BlockByYouObject implements Parcelable {
	private int mAccountId;

	/**
	 * Reads column 0 of the cursor's current row, so the cursor must already be positioned on a
	 * row.
	 */
	public BlockByYouObject(Cursor cursor) {
		mAccountId = cursor.getInt(0);
	}

	private BlockByYouObject(Parcel in) {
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

	public static final Creator<BlockByYouObject> CREATOR = new Creator<BlockByYouObject>() {

		@Override
		public BlockByYouObject createFromParcel(Parcel source) {
			return new BlockByYouObject(source);
		}

		@Override
		public BlockByYouObject[] newArray(int size) {
			return new BlockByYouObject[size];
		}
	};

}
