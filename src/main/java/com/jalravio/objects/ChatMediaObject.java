/*
 * Mutable carrier for a chat media item and its video settings: paths, captions, int flags,
 * original and result dimensions, start and end times, bitrate and rotation. There are no setters;
 * callers assign the public fields directly after the no-argument constructor. The object is then
 * passed between components as a Parcelable. writeToParcel and the private Parcel constructor walk
 * all twenty-three fields in one shared order.
 */
package com.jalravio.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatMediaObject implements Parcelable {
	public String mPath;
	public String mCaption;
	public int mVideo;
	public int mTimer;
	public int mCamera;
	public int mDare;
	public int mLocked;
	public int mOrientation;
	public String mVideoThumbPath;
	public int mVideoRotationValue;
	public int mVideoOriginalWidth;
	public int mVideoOriginalHeight;
	public int mVideoResultWidth;
	public int mVideoResultHeight;
	public long mVideoStartTime;
	public long mVideoEndTime;
	public int mVideoBitrate;
	public String mVideoOriginalPath;
	public long mVideoEstimatedDuration;
	public int mVideoMuted;
	public String mVideoAttachFile;
	public String mVideoCaption;
	public int mVideoNeedConvert;

	/**
	 * Leaves strings null and numbers 0 until callers fill the public fields.
	 */
	public ChatMediaObject() {
	}

	/**
	 * Mixes readString, readInt and readLong in step with writeToParcel. A type or order mismatch
	 * on one field corrupts every field read after it.
	 */
	private ChatMediaObject(Parcel in) {
		mPath = in.readString();
		mCaption = in.readString();
		mVideo = in.readInt();
		mTimer = in.readInt();
		mCamera = in.readInt();
		mDare = in.readInt();
		mLocked = in.readInt();
		mOrientation = in.readInt();
		mVideoThumbPath = in.readString();
		mVideoRotationValue = in.readInt();
		mVideoOriginalWidth = in.readInt();
		mVideoOriginalHeight = in.readInt();
		mVideoResultWidth = in.readInt();
		mVideoResultHeight = in.readInt();
		mVideoStartTime = in.readLong();
		mVideoEndTime = in.readLong();
		mVideoBitrate = in.readInt();
		mVideoOriginalPath = in.readString();
		mVideoEstimatedDuration = in.readLong();
		mVideoMuted = in.readInt();
		mVideoAttachFile = in.readString();
		mVideoCaption = in.readString();
		mVideoNeedConvert = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Null strings are written with a null marker and read back as null, so unset paths survive
	 * the round trip.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mPath);
		dest.writeString(mCaption);
		dest.writeInt(mVideo);
		dest.writeInt(mTimer);
		dest.writeInt(mCamera);
		dest.writeInt(mDare);
		dest.writeInt(mLocked);
		dest.writeInt(mOrientation);
		dest.writeString(mVideoThumbPath);
		dest.writeInt(mVideoRotationValue);
		dest.writeInt(mVideoOriginalWidth);
		dest.writeInt(mVideoOriginalHeight);
		dest.writeInt(mVideoResultWidth);
		dest.writeInt(mVideoResultHeight);
		dest.writeLong(mVideoStartTime);
		dest.writeLong(mVideoEndTime);
		dest.writeInt(mVideoBitrate);
		dest.writeString(mVideoOriginalPath);
		dest.writeLong(mVideoEstimatedDuration);
		dest.writeInt(mVideoMuted);
		dest.writeString(mVideoAttachFile);
		dest.writeString(mVideoCaption);
		dest.writeInt(mVideoNeedConvert);
	}

	public static final Creator<ChatMediaObject> CREATOR = new Creator<ChatMediaObject>() {

		@Override
		public ChatMediaObject createFromParcel(Parcel source) {
			return new ChatMediaObject(source);
		}

		@Override
		public ChatMediaObject[] newArray(int size) {
			return new ChatMediaObject[size];
		}
	};

}
