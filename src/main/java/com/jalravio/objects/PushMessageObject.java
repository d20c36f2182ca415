/*
 * Holds one stored push message row and passes it between Android components as a Parcelable.
 * Twelve columns are read from a positioned cursor, and writeToParcel and the parcel constructor
 * keep that same field order. The cursor layout, the writer and the reader therefore have to
 * change together. Only the text, status id, time and type have getters.
 */
package com.jalravio.objects;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class PushMessageObject implements Parcelable {
	private int mMessageId;
	private int mChatAccountId;
	private String mMessage;
	private String mMessageCaption;
	private int mMessageType;
	private int mMessageLayoutType;
	private int mMessageStatus;
	private String mMessageStatusId;
	private int mAccountId;
	private long mMessageTime;
	private long mMessageTimeExpired;
	private String mMessageDate;
	
	/**
	 * Column order is id, chat account id, text, caption, type, layout type, status, status id,
	 * account id, time, expiry time and a date string. Both times are read as longs, and the date
	 * is kept as text.
	 */
	public PushMessageObject(Cursor cursor) {
		mMessageId = cursor.getInt(0);
		mChatAccountId = cursor.getInt(1);
		mMessage = cursor.getString(2);
		mMessageCaption = cursor.getString(3);
		mMessageType = cursor.getInt(4);
		mMessageLayoutType = cursor.getInt(5);
		mMessageStatus = cursor.getInt(6);
		mMessageStatusId = cursor.getString(7);
		mAccountId = cursor.getInt(8);
		mMessageTime = cursor.getLong(9);
		mMessageTimeExpired = cursor.getLong(10);
		mMessageDate = cursor.getString(11);
	}
	
	private PushMessageObject(Parcel in) {
		mMessageId = in.readInt();
		mChatAccountId = in.readInt();
		mMessage = in.readString();
		mMessageCaption = in.readString();
		mMessageType = in.readInt();
		mMessageLayoutType = in.readInt();
		mMessageStatus = in.readInt();
		mMessageStatusId = in.readString();
		mAccountId = in.readInt();
		mMessageTime = in.readLong();
		mMessageTimeExpired = in.readLong();
		mMessageDate = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mMessageId);
		dest.writeInt(mChatAccountId);
		dest.writeString(mMessage);
		dest.writeString(mMessageCaption);
		dest.writeInt(mMessageType);
		dest.writeInt(mMessageLayoutType);
		dest.writeInt(mMessageStatus);
		dest.writeString(mMessageStatusId);
		dest.writeInt(mAccountId);
		dest.writeLong(mMessageTime);
		dest.writeLong(mMessageTimeExpired);
		// The date string is written last and read last in the parcel constructor. Anything
		// appended must be added at the end of both methods.
		dest.writeString(mMessageDate); 
	}

	public static final Parcelable.Creator<PushMessageObject> CREATOR = new Parcelable.Creator<PushMessageObject>() {
		public PushMessageObject createFromParcel(Parcel in) {
			return new PushMessageObject(in);
		}

		public PushMessageObject[] newArray(int size) {
			return new PushMessageObject[size];
		}
	};

	public String getMessage() {
		return mMessage;
	}

	public String getMessageStatusId() {
		return mMessageStatusId;
	}

	public long getMessageTime() {
		return mMessageTime;
	}

	public int getMessageType() {
		return mMessageType;
	}
}
