/*
 * Record of one purchase charge, filled from an eleven-column database row or rebuilt from a
 * Parcel. The cursor constructor and both Parcel methods use the same field order: id, order id,
 * token, two int amounts, SKU, three int flags, then two longs. Because of that, the query's
 * column order and the parcel layout must change together. Only getters are public, and the
 * purchase token and pending flag are carried along but never read back.
 */
package com.jalravio.objects;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class ChargeObject implements Parcelable {
	private int id;
	private String chargeOrderId;
	private String chargePurchaseToken;
	private int chargeCreditAmount;
	private int chargePaymentAmount;
	private String chargeSku;
	@SuppressWarnings("unused")
	private int chargeIsPending;
	private int chargeSubWeeks;
	private int chargeType;
	private long chargeDate;
	private long chargeTimeOut;

	/**
	 * Column indexes 0 to 10 are fixed, so the query's select list must return columns in exactly
	 * this order. A shifted column would silently land in the wrong field.
	 */
	public ChargeObject(Cursor cursor) {
		id = cursor.getInt(0);
		chargeOrderId = cursor.getString(1);
		chargePurchaseToken = cursor.getString(2);
		chargeCreditAmount = cursor.getInt(3);
		chargePaymentAmount = cursor.getInt(4);
		chargeSku = cursor.getString(5);
		chargeIsPending = cursor.getInt(6);
		chargeSubWeeks = cursor.getInt(7);
		chargeType = cursor.getInt(8);
		chargeDate = cursor.getLong(9);
		chargeTimeOut = cursor.getLong(10);
	}

	/**
	 * Protected rather than private, so subclasses can also be rebuilt from a Parcel. The read
	 * order mirrors writeToParcel field by field.
	 */
	protected ChargeObject(Parcel in) {
		id = in.readInt();
		chargeOrderId = in.readString();
		chargePurchaseToken = in.readString();
		chargeCreditAmount = in.readInt();
		chargePaymentAmount = in.readInt();
		chargeSku = in.readString();
		chargeIsPending = in.readInt();
		chargeSubWeeks = in.readInt();
		chargeType = in.readInt();
		chargeDate = in.readLong();
		chargeTimeOut = in.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getChargeCreditAmount() {
		return chargeCreditAmount;
	}

	public long getChargeDate() {
		return chargeDate;
	}

	public String getChargeOrderId() {
		return chargeOrderId;
	}

	public int getChargePaymentAmount() {
		return chargePaymentAmount;
	}

	public String getChargeSku() {
		return chargeSku;
	}

	public int getChargeSubWeeks() {
		return chargeSubWeeks;
	}

	public long getChargeTimeOut() {
		return chargeTimeOut;
	}

	public int getChargeType() {
		return chargeType;
	}

	public int getId() {
		return id;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(chargeOrderId);
		dest.writeString(chargePurchaseToken);
		dest.writeInt(chargeCreditAmount);
		dest.writeInt(chargePaymentAmount);
		dest.writeString(chargeSku);
		dest.writeInt(chargeIsPending);
		dest.writeInt(chargeSubWeeks);
		dest.writeInt(chargeType);
		dest.writeLong(chargeDate);
		dest.writeLong(chargeTimeOut);
	}

	public static final Parcelable.Creator<ChargeObject> CREATOR = new Parcelable.Creator<ChargeObject>() {
		@Override
		public ChargeObject createFromParcel(Parcel in) {
			return new ChargeObject(in);
		}

		@Override
		public ChargeObject[] newArray(int size) {
			return new ChargeObject[size];
		}
	};

}
