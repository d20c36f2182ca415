/*
 * Wraps a single account id, read from cursor column 0, so it can be passed between Android
 * components as a Parcelable. The parcel holds just that one int.
 */
package com.jalravio.objects;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class ReportObject implements Parcelable {
	private int mAccountId;

	public ReportObject(Cursor cursor) {
		mAccountId = cursor.getInt(0);
	}

	private ReportObject(Parcel in) {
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

	public static final Parcelable.Creator<ReportObject> CREATOR = new Parcelable.Creator<ReportObject>() {
		public ReportObject createFromParcel(Parcel in) {
			return new ReportObject(in);
		}

		public ReportObject[] newArray(int size) {
			return new ReportObject[size];
		}
	}; 
}
