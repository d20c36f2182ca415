/*
 * Holds one account profile row. Its fields cover username, picture strings, an NSFW picture and
 * flag, favorite status, date, and country, age, gender, verification and show settings. It is
 * built from a positioned cursor or rebuilt from a parcel, and every field except favorite and
 * date is final. The getters return the show, verified and NSFW flags as raw ints rather than
 * booleans.
 */
package com.jalravio.objects;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class SendObject implements Parcelable {
	private final int mAccountId;
	private final String mUsername;
	private final String mProfilePicture;
	private final String mProfilePictureNSFW;
	private final int mProfilePictureIsNSFW;
	private int mIsFavorite;
	private long mDate;
	private final String mCountry;
	private final int mShowCountry;
	private final int mVerified;
	private final int mProfileType;
	private final int mAge;
	private final int mShowAge;
	private final int mGender;
	private final int mPersonality;

	/**
	 * Columns are not read in ascending order. Favorite is column 3 and date column 4, while the
	 * NSFW picture and its flag come from columns 5 and 6. Columns 7 to 14 are country, show
	 * country, verified, profile type, age, show age, gender and personality.
	 */
	public SendObject(Cursor cursor) {
		mAccountId = cursor.getInt(0);
		mUsername = cursor.getString(1);
		mProfilePicture = cursor.getString(2);
		mProfilePictureNSFW = cursor.getString(5);
		mProfilePictureIsNSFW = cursor.getInt(6);
		mIsFavorite = cursor.getInt(3);
		mDate = cursor.getLong(4);
		mCountry = cursor.getString(7);
		mShowCountry = cursor.getInt(8);
		mVerified = cursor.getInt(9);
		mProfileType = cursor.getInt(10);
		mAge = cursor.getInt(11);
		mShowAge = cursor.getInt(12);
		mGender = cursor.getInt(13);
		mPersonality = cursor.getInt(14);
	}

	/**
	 * Must mirror writeToParcel, whose order (pictures, NSFW flag, favorite, then date) differs
	 * from the cursor column order.
	 */
	private SendObject(Parcel in) {
		mAccountId = in.readInt();
		mUsername = in.readString();
		mProfilePicture = in.readString();
		mProfilePictureNSFW = in.readString();
		mProfilePictureIsNSFW = in.readInt();
		mIsFavorite = in.readInt();
		mDate = in.readLong();
		mCountry = in.readString();
		mShowCountry = in.readInt();
		mVerified = in.readInt();
		mProfileType = in.readInt();
		mAge = in.readInt();
		mShowAge = in.readInt();
		mGender = in.readInt();
		mPersonality = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mAccountId);
		dest.writeString(mUsername);
		dest.writeString(mProfilePicture);
		dest.writeString(mProfilePictureNSFW);
		dest.writeInt(mProfilePictureIsNSFW);
		dest.writeInt(mIsFavorite);
		dest.writeLong(mDate);
		dest.writeString(mCountry);
		dest.writeInt(mShowCountry);
		dest.writeInt(mVerified);
		dest.writeInt(mProfileType);
		dest.writeInt(mAge);
		dest.writeInt(mShowAge);
		dest.writeInt(mGender);
		dest.writeInt(mPersonality);
	}

	public static final Parcelable.Creator<SendObject> CREATOR = new Parcelable.Creator<SendObject>() {
		public SendObject createFromParcel(Parcel in) {
			return new SendObject(in);
		}

		public SendObject[] newArray(int size) {
			return new SendObject[size];
		}
	};

	public int getAccountId() {
		return mAccountId;
	}

	public int getAge() {
		return mAge;
	}

	public String getCountry() {
		return mCountry;
	}

	public int getGender() {
		return mGender;
	}

	public int getProfilePictureIsNSFW() {
		return mProfilePictureIsNSFW;
	}

	public String getProfilePictureNSFW() {
		return mProfilePictureNSFW;
	}

	/**
	 * Returns mProfilePicture, the value read from column 2.
	 */
	public String getProfilePictureSmall() {
		return mProfilePicture;
	}

	public int getProfileType() {
		return mProfileType;
	}

	public int getShowAge() {
		return mShowAge;
	}

	public int getShowCountry() {
		return mShowCountry;
	}

	public String getUsername() {
		return mUsername;
	}

	public int getVerified() {
		return mVerified;
	}
}
