/*
 * Holds one reaction banner row with coins, a cash string and a purchase type. It also carries
 * checked and selected flags that exist only in memory and in parcels. Cursor-sourced fields are
 * final. The two flags change through setters and are parcelled, so they survive being passed
 * between components.
 */
package com.jalravio.objects;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class ReactionBannerObject implements Parcelable {
	private final int mId;
	private final int mType;
	private final int mOption;
	private final int mCoins;
	private final String mCash;
	private final int mPurchaseType;
	private final long mDate;
	private int mChecked;
	private final int mGiftOption;
	private int mSelected;

	/**
	 * Reads columns 0 to 7, with the gift option from column 6 and the date from column 7. Neither
	 * flag is read here, so both start at 0, and isChecked and isSelected return false until a
	 * setter runs.
	 */
	public ReactionBannerObject(Cursor cursor) {
		mId = cursor.getInt(0);
		mType = cursor.getInt(1);
		mOption = cursor.getInt(2);
		mCoins = cursor.getInt(3);
		mCash = cursor.getString(4);
		mPurchaseType = cursor.getInt(5);
		mGiftOption = cursor.getInt(6);
		mDate = cursor.getLong(7);
	}

	/**
	 * The order here puts the date before the gift option, unlike the cursor columns. It must
	 * follow writeToParcel, not the cursor.
	 */
	private ReactionBannerObject(Parcel in) {
		mId = in.readInt();
		mType = in.readInt();
		mOption = in.readInt();
		mCoins = in.readInt();
		mCash = in.readString();
		mPurchaseType = in.readInt();
		mDate = in.readLong();
		mChecked = in.readInt();
		mGiftOption = in.readInt();
		mSelected = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mId);
		dest.writeInt(mType);
		dest.writeInt(mOption);
		dest.writeInt(mCoins);
		dest.writeString(mCash);
		dest.writeInt(mPurchaseType);
		dest.writeLong(mDate);
		dest.writeInt(mChecked);
		dest.writeInt(mGiftOption);
		dest.writeInt(mSelected);
	}

	public static final Parcelable.Creator<ReactionBannerObject> CREATOR = new Parcelable.Creator<ReactionBannerObject>() {
		public ReactionBannerObject createFromParcel(Parcel in) {
			return new ReactionBannerObject(in);
		}

		public ReactionBannerObject[] newArray(int size) {
			return new ReactionBannerObject[size];
		}
	};

	public int getCredits() {
		return mCoins;
	}

	public int getId() {
		return mId;
	}

	public int getOption() {
		return mOption;
	}

	public int getPurchaseType() {
		return mPurchaseType;
	}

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
