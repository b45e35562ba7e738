/*
 * Holds a call's name, number, type and state, and crosses Android Parcels by writing itself as
 * one Serializable value.
 */
package app.call4;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import app.model2.CallType2;

/**
 * 呼叫记录
 * 
 */
public final class CallRecord implements Serializable, Parcelable {

	public String name;
	public String number;
	public CallType2 callType;
	public int state;

	public static final Creator<CallRecord> CREATOR = new Creator<CallRecord>() {

		@Override
		public CallRecord createFromParcel(Parcel source) {
			// Reads back what writeToParcel wrote; the cast fails if the parcel holds a different
			// serialized type.
			return (CallRecord) source.readSerializable();
		}

		@Override
		public CallRecord[] newArray(int size) {
			return new CallRecord[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}

}
