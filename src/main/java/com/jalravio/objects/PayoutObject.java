/*
 * Carries one payout record built from plain values rather than a cursor, and passes it between
 * Android components as a Parcelable. The amount is kept as a String and both times as ints. The
 * private parcel constructor reads the seven fields in the order writeToParcel writes them, so a
 * field added or moved has to change in both places together.
 */
package com.jalravio.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class PayoutObject implements Parcelable {
	private int mId;
	private int mAcctId;
	private String mAmount;	
	private int mPaymentMethod;
	private int mStatus;
	private int mTime;
	private int mTimeInitiated;
	
	public PayoutObject(int id, int acctId, String amount, int paymentMethod, int status, int time, int timeInitiated) {
		mId = id;
		mAcctId = acctId;
		mAmount = amount;
		mPaymentMethod = paymentMethod;
		mStatus = status;
		mTime = time;
		mTimeInitiated = timeInitiated;
	}
	
	/**
	 * Reached only through CREATOR. If this order ever differs from writeToParcel, every later
	 * field is read from the wrong slot.
	 */
	private PayoutObject(Parcel in) {
		mId = in.readInt();
		mAcctId = in.readInt();
		mAmount = in.readString();
		mPaymentMethod = in.readInt();
		mStatus = in.readInt();
		mTime = in.readInt();
		mTimeInitiated = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mId);
		dest.writeInt(mAcctId);
		dest.writeString(mAmount); 
		dest.writeInt(mPaymentMethod);
		dest.writeInt(mStatus);
		dest.writeInt(mTime);
		dest.writeInt(mTimeInitiated);
	}
	
	public static final Parcelable.Creator<PayoutObject> CREATOR = new Parcelable.Creator<PayoutObject>() {
	    public PayoutObject createFromParcel(Parcel in) {
	        return new PayoutObject(in);
	    }
	    public PayoutObject[] newArray(int size) {
	        return new PayoutObject[size];
	    }
	};

	
	public String getAmount() {
		return mAmount;
	}

	public int getId() {
		return mId;
	}

	public int getPaymentMethod() {
		return mPaymentMethod;
	}

	public int getStatus() {
		return mStatus;
	}

	public int getTime() {
		return mTime;
	}
}
