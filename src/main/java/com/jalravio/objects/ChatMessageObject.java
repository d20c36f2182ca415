package com.jalravio.objects;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class ChatMessageObject implements Parcelable {

    private int mMessageId;
    private int mChatId;
    private String mMessage;
    private String mMessageReplyName;
    private String mMessageReplyText;
    private String mMessageReplyId;
    private int mMessageTippingStatus;
    private int mMessageTippingRetries;
    private String mMessageLinkTitle;
    private String mMessageLinkDescription;
    private String mMessageLinkImageUrl;
    private String mMessageLinkUrl;
    private int mMessageLinkDownloaded;
    private int mMessageType;
    private int mMessagePayAmount;
    private String mMessageMediaId;
    private String mMessageMediaFileName;
    private int mMessageLockedMediaPaymentStatus;
    private String mMessageMediaCaption;
    private int mMessageMediaIsVideo;
    private String mMessageMediaVideoThumb;
    private String mMessageMediaVideoThumbFileName;
    private int mMessageMediaVideoDuration;
    private int mMessageMediaIsMuted;
    private int mMessageMediaIsDare;
    private int mMessageMediaIsCamera;
    private int mMessageMediaIsViewed;
    private int mMessageMediaLocked;
    private int mMessageMediaLockedStatus;
    private int mMessageMediaOrientation;
    private int mMessageMediaTimer;
    private int mMessageMediaReactionPlaced;
    private int mMessageMediaUploadRetries;
    private int mMessageMediaDownloadRetries;
    private int mMessageMediaThumbDownloadRetries;
    private int mMessageMediaUploadStatus;
    private int mMessageMediaDownloadStatus;
    private int mMessageMediaThumbDownloadStatus;
    private int mMessageLayoutType;
    private int mMessageStatus;
    private String mMessageStatusId;
    private int mAccountId;
    private int mMessageTime;
    private int mMessageTimeExpired;
    private String mMessageDate;
    private long mMessageLastSeen;
    private long mDestroyTimeLeft;
    private int mMessageGiftPurchaseCompleted;
    private long mMessageGiftPurchaseCompletedTimeOut;
    private int mMessageMediaUploadPercentage;
    private int mMessageLinkSuccess;

    public ChatMessageObject(Cursor cursor) {
        this.mMessageId = cursor.getInt(0);
        this.mChatId = cursor.getInt(1);
        this.mMessage = cursor.getString(2);
        this.mMessageReplyName = cursor.getString(3);
        this.mMessageReplyText = cursor.getString(4);
        this.mMessageReplyId = cursor.getString(5);
        this.mMessageTippingStatus = cursor.getInt(6);
        this.mMessageTippingRetries = cursor.getInt(7);
        this.mMessageLinkTitle = cursor.getString(8);
        this.mMessageLinkDescription = cursor.getString(9);
        this.mMessageLinkImageUrl = cursor.getString(10);
        this.mMessageLinkUrl = cursor.getString(11);
        this.mMessageLinkDownloaded = cursor.getInt(12);
        this.mMessage = cursor.getString(2);
        this.mMessageType = cursor.getInt(13);
        this.mMessagePayAmount = cursor.getInt(14);
        this.mMessageMediaId = cursor.getString(15);
        this.mMessageMediaFileName = cursor.getString(16);
        this.mMessageLockedMediaPaymentStatus = cursor.getInt(17);
        this.mMessageMediaCaption = cursor.getString(18);
        this.mMessageMediaIsVideo = cursor.getInt(19);
        this.mMessageMediaVideoThumb = cursor.getString(20);
        this.mMessageMediaVideoThumbFileName = cursor.getString(21);
        this.mMessageMediaVideoDuration = cursor.getInt(22);
        this.mMessageMediaIsMuted = cursor.getInt(23);
        this.mMessageMediaIsDare = cursor.getInt(24);
        this.mMessageMediaIsCamera = cursor.getInt(25);
        this.mMessageMediaIsViewed = cursor.getInt(26);
        this.mMessageMediaLocked = cursor.getInt(27);
        this.mMessageMediaLockedStatus = cursor.getInt(28);
        this.mMessageMediaOrientation = cursor.getInt(29);
        this.mMessageMediaTimer = cursor.getInt(30);
        this.mMessageMediaReactionPlaced = cursor.getInt(31);
        this.mMessageMediaUploadRetries = cursor.getInt(32);
        this.mMessageMediaDownloadRetries = cursor.getInt(33);
        this.mMessageMediaThumbDownloadRetries = cursor.getInt(34);
        this.mMessageMediaUploadStatus = cursor.getInt(35);
        this.mMessageMediaDownloadStatus = cursor.getInt(36);
        this.mMessageMediaThumbDownloadStatus = cursor.getInt(37);
        this.mMessageLayoutType = cursor.getInt(38);
        this.mMessageStatus = cursor.getInt(39);
        this.mMessageStatusId = cursor.getString(40);
        this.mAccountId = cursor.getInt(41);
        this.mMessageTime = cursor.getInt(42);
        this.mMessageTimeExpired = cursor.getInt(43);
        this.mMessageDate = cursor.getString(44);
        this.mMessageLastSeen = cursor.getLong(45);
        this.mDestroyTimeLeft = cursor.getLong(46);
        this.mMessageGiftPurchaseCompleted = cursor.getInt(47);
        this.mMessageGiftPurchaseCompletedTimeOut = cursor.getLong(48);
        this.mMessageMediaUploadPercentage = cursor.getInt(49);
    }

    private ChatMessageObject(Parcel in) {
        mMessageId = in.readInt();
        mChatId = in.readInt();
        mMessage = in.readString();
        mMessageReplyName = in.readString();
        mMessageReplyText = in.readString();
        mMessageReplyId = in.readString();
        mMessageTippingStatus = in.readInt();
        mMessageTippingRetries = in.readInt();
        mMessageLinkSuccess = in.readInt();
        mMessageLinkTitle = in.readString();
        mMessageLinkDescription = in.readString();
        mMessageLinkImageUrl = in.readString();
        mMessageLinkUrl = in.readString();
        mMessageLinkDownloaded = in.readInt();
        mMessageType = in.readInt();
        mMessagePayAmount = in.readInt();
        mMessageMediaId = in.readString();
        mMessageMediaFileName = in.readString();
        mMessageLockedMediaPaymentStatus = in.readInt();
        mMessageMediaCaption = in.readString();
        mMessageMediaIsVideo = in.readInt();
        mMessageMediaVideoThumb = in.readString();
        mMessageMediaVideoThumbFileName = in.readString();
        mMessageMediaVideoDuration = in.readInt();
        mMessageMediaIsMuted = in.readInt();
        mMessageMediaIsDare = in.readInt();
        mMessageMediaIsCamera = in.readInt();
        mMessageMediaIsViewed = in.readInt();
        mMessageMediaLocked = in.readInt();
        mMessageMediaLockedStatus = in.readInt();
        mMessageMediaOrientation = in.readInt();
        mMessageMediaTimer = in.readInt();
        mMessageMediaReactionPlaced = in.readInt();
        mMessageMediaUploadRetries = in.readInt();
        mMessageMediaDownloadRetries = in.readInt();
        mMessageMediaThumbDownloadRetries = in.readInt();
        mMessageMediaUploadStatus = in.readInt();
        mMessageMediaDownloadStatus = in.readInt();
        mMessageMediaThumbDownloadStatus = in.readInt();
        mMessageLayoutType = in.readInt();
        mMessageStatus = in.readInt();
        mMessageStatusId = in.readString();
        mAccountId = in.readInt();
        mMessageTime = in.readInt();
        mMessageTimeExpired = in.readInt();
        mMessageDate = in.readString();
        mMessageLastSeen = in.readLong();
        mDestroyTimeLeft = in.readLong();
        mMessageGiftPurchaseCompleted = in.readInt();
        mMessageGiftPurchaseCompletedTimeOut = in.readLong();
        mMessageMediaUploadPercentage = in.readInt();
    }

    public static final Creator<ChatMessageObject> CREATOR = new Creator<ChatMessageObject>() {
        @Override
        public ChatMessageObject createFromParcel(Parcel in) {
            return new ChatMessageObject(in);
        }

        @Override
        public ChatMessageObject[] newArray(int size) {
            return new ChatMessageObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getAccountId() {
        return mAccountId;
    }

    public int getChatId() {
        return mChatId;
    }

    public long getDestroyTimeLeft() {
        return mDestroyTimeLeft;
    }

    public String getMediaCaption() {
        return mMessageMediaCaption;
    }

    public int getMediaTimer() {
        return mMessageMediaTimer;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getMessageDate() {
        return mMessageDate;
    }

    public int getMessageId() {
        return mMessageId;
    }

    public long getMessageLastSeen() {
        return mMessageLastSeen;
    }

    public int getMessageLayoutType() {
        return mMessageLayoutType;
    }

    public String getMessageLinkDescription() {
        return mMessageLinkDescription;
    }

    public int getMessageLinkDownloaded() {
        return mMessageLinkDownloaded;
    }

    public String getMessageLinkImageUrl() {
        return mMessageLinkImageUrl;
    }

    public String getMessageLinkTitle() {
        return mMessageLinkTitle;
    }

    public String getMessageLinkUrl() {
        return mMessageLinkUrl;
    }

    public int getMessageLockedMediaPaymentStatus() {
        return mMessageLockedMediaPaymentStatus;
    }

    public int getMessageMediaDownloadRetries() {
        return mMessageMediaDownloadRetries;
    }

    public int getMessageMediaDownloadStatus() {
        return mMessageMediaDownloadStatus;
    }

    public String getMessageMediaFileName() {
        return mMessageMediaFileName;
    }

    public String getMessageMediaId() {
        return mMessageMediaId;
    }

    public int getMessageMediaIsCamera() {
        return mMessageMediaIsCamera;
    }

    public int getMessageMediaIsDare() {
        return mMessageMediaIsDare;
    }

    public int getMessageMediaIsMuted() {
        return mMessageMediaIsMuted;
    }

    public int getMessageMediaIsVideo() {
        return mMessageMediaIsVideo;
    }

    public int getMessageMediaLocked() {
        return mMessageMediaLocked;
    }

    public int getMessageMediaOrientation() {
        return mMessageMediaOrientation;
    }

    public int getMessageMediaReactionPlaced() {
        return mMessageMediaReactionPlaced;
    }

    public int getMessageMediaRetries() {
        return mMessageMediaUploadRetries;
    }

    public int getMessageMediaThumbDownloadRetries() {
        return mMessageMediaThumbDownloadRetries;
    }

    public int getMessageMediaThumbDownloadStatus() {
        return mMessageMediaThumbDownloadStatus;
    }

    public int getMessageMediaUploadPercentage() {
        return mMessageMediaUploadPercentage;
    }

    public int getMessageMediaUploadStatus() {
        return mMessageMediaUploadStatus;
    }

    public String getMessageMediaVideoThumb() {
        return mMessageMediaVideoThumb;
    }

    public String getMessageMediaVideoThumbFileName() {
        return mMessageMediaVideoThumbFileName;
    }

    public String getMessageReplyId() {
        return mMessageReplyId;
    }

    public String getMessageReplyName() {
        return mMessageReplyName;
    }

    public String getMessageReplyText() {
        return mMessageReplyText;
    }

    public int getMessageStatus() {
        return mMessageStatus;
    }

    public String getMessageStatusId() {
        return mMessageStatusId;
    }

    public int getMessageTime() {
        return mMessageTime;
    }

    public int getMessageTippingStatus() {
        return mMessageTippingStatus;
    }

    public int getMessageType() {
        return mMessageType;
    }

    public int getVideoDuration() {
        return mMessageMediaVideoDuration;
    }

    public boolean isDestroyableReplayed() {
        return mMessageMediaIsViewed == 2;
    }

    public boolean isMediaVideo() {
        return mMessageMediaIsVideo == 1;
    }

    public boolean isMediaViewed() {
        return mMessageMediaIsViewed == 1;
    }

    public void setDestroyTimeLeft(long destroyTimeLeft) {
        mDestroyTimeLeft = destroyTimeLeft;
    }

    public void setMediaViewed(int mediaViewed) {
        mMessageMediaIsViewed = mediaViewed;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setMessageLayoutType(int messageLayoutType) {
        mMessageLayoutType = messageLayoutType;
    }

    public void setMessageLinkDescription(String messageLinkDescription) {
        mMessageLinkDescription = messageLinkDescription;
    }

    public void setMessageLinkDownloaded(int messageLinkDownloaded) {
        mMessageLinkDownloaded = messageLinkDownloaded;
    }

    public void setMessageLinkImageUrl(String messageLinkImageUrl) {
        mMessageLinkImageUrl = messageLinkImageUrl;
    }

    public void setMessageLinkTitle(String messageLinkTitle) {
        mMessageLinkTitle = messageLinkTitle;
    }

    public void setMessageLinkUrl(String messageLinkUrl) {
        mMessageLinkUrl = messageLinkUrl;
    }

    public void setMessageLockedMediaPaymentStatus(int messageLockedMediaPaymentStatus) {
        mMessageLockedMediaPaymentStatus = messageLockedMediaPaymentStatus;
    }

    public void setMessageMediaDownloadRetries(int messageMediaDownloadRetries) {
        mMessageMediaDownloadRetries = messageMediaDownloadRetries;
    }

    public void setMessageMediaDownloadStatus(int messageMediaDownloadStatus) {
        mMessageMediaDownloadStatus = messageMediaDownloadStatus;
    }

    public void setMessageMediaFileName(String messageMediaFileName) {
        mMessageMediaFileName = messageMediaFileName;
    }

    public void setMessageMediaReactionPlaced(int messageMediaReactionPlaced) {
        mMessageMediaReactionPlaced = messageMediaReactionPlaced;
    }

    public void setMessageMediaThumbDownloadRetries(int messageMediaThumbDownloadRetries) {
        mMessageMediaThumbDownloadRetries = messageMediaThumbDownloadRetries;
    }

    public void setMessageMediaThumbDownloadStatus(int messageMediaThumbDownloadStatus) {
        mMessageMediaThumbDownloadStatus = messageMediaThumbDownloadStatus;
    }

    public void setMessageMediaUploadPercentage(int messageMediaUploadPercentage) {
        mMessageMediaUploadPercentage = messageMediaUploadPercentage;
    }

    public void setMessageMediaUploadStatus(int messageMediaUploadStatus) {
        mMessageMediaUploadStatus = messageMediaUploadStatus;
    }

    public void setMessageMediaVideoThumb(String messageMediaVideoThumb) {
        mMessageMediaVideoThumb = messageMediaVideoThumb;
    }

    public void setMessageMediaVideoThumbFileName(String messageMediaVideoThumbFileName) {
        mMessageMediaVideoThumbFileName = messageMediaVideoThumbFileName;
    }

    public void setMessageStatus(int messageStatus) {
        mMessageStatus = messageStatus;
    }

    public void setMessageTippingStatus(int messageTippingStatus) {
        mMessageTippingStatus = messageTippingStatus;
    }

    public void setUploadMediaRetries(int uploadMediaRetries) {
        mMessageMediaUploadRetries = uploadMediaRetries;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mMessageId);
        dest.writeInt(mChatId);
        dest.writeString(mMessage);
        dest.writeString(mMessageReplyName);
        dest.writeString(mMessageReplyText);
        dest.writeString(mMessageReplyId);
        dest.writeInt(mMessageTippingStatus);
        dest.writeInt(mMessageTippingRetries);
        dest.writeInt( mMessageLinkSuccess);
        dest.writeString(mMessageLinkTitle);
        dest.writeString(mMessageLinkDescription);
        dest.writeString(mMessageLinkImageUrl);
        dest.writeString(mMessageLinkUrl);
        dest.writeInt(mMessageLinkDownloaded);
        dest.writeInt(mMessageType);
        dest.writeInt(mMessagePayAmount);
        dest.writeString(mMessageMediaId);
        dest.writeString(mMessageMediaFileName);
        dest.writeInt(mMessageLockedMediaPaymentStatus);
        dest.writeString(mMessageMediaCaption);
        dest.writeInt(mMessageMediaIsVideo);
        dest.writeString(mMessageMediaVideoThumb);
        dest.writeString(mMessageMediaVideoThumbFileName);
        dest.writeInt(mMessageMediaVideoDuration);
        dest.writeInt(mMessageMediaIsMuted);
        dest.writeInt(mMessageMediaIsDare);
        dest.writeInt(mMessageMediaIsCamera);
        dest.writeInt(mMessageMediaIsViewed);
        dest.writeInt(mMessageMediaLocked);
        dest.writeInt(mMessageMediaLockedStatus);
        dest.writeInt(mMessageMediaOrientation);
        dest.writeInt(mMessageMediaTimer);
        dest.writeInt(mMessageMediaReactionPlaced);
        dest.writeInt(mMessageMediaUploadRetries);
        dest.writeInt(mMessageMediaDownloadRetries);
        dest.writeInt(mMessageMediaThumbDownloadRetries);
        dest.writeInt(mMessageMediaUploadStatus);
        dest.writeInt(mMessageMediaDownloadStatus);
        dest.writeInt(mMessageMediaThumbDownloadStatus);
        dest.writeInt(mMessageLayoutType);
        dest.writeInt(mMessageStatus);
        dest.writeString(mMessageStatusId);
        dest.writeInt(mAccountId);
        dest.writeInt(mMessageTime);
        dest.writeInt(mMessageTimeExpired);
        dest.writeString(mMessageDate);
        dest.writeLong(mMessageLastSeen);
        dest.writeLong(mDestroyTimeLeft);
        dest.writeInt(mMessageGiftPurchaseCompleted);
        dest.writeLong(mMessageGiftPurchaseCompletedTimeOut);
        dest.writeInt(mMessageMediaUploadPercentage);
    }
}
