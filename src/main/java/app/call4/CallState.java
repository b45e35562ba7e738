package app.call4;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.io.Serializable;

import app.model2.CallTerminal;
import app.model2.CallType2;
import app.model2.MediaState;
import app.model2.VideoFormat;

/**
 * Call State
 * 
 */
public final class CallState implements Serializable, Parcelable {

	/**
	 * The session state, one of the CallStateNames codes.
	 */
	public int state;
	public int direction;
	public int width;
	public int height;
	public boolean connected;

	public int callRate;

	public CallType2 callType;
	public transient SparseArray<VideoFormat> resolutions;
	public VideoFormat contentInfo;

	public CallTerminal terminalInfo;

	public boolean audioOnly;

	public boolean muted;
	public boolean videoMuted;
	public MediaState contentStatus;
	public boolean speakerOn;

	/**
	 * Same scheme as CallRecord: the object is written and read as a single serialized value. Both
	 * sides must stay in step, and all fields but the transient resolutions must be serializable.
	 */
	public static final Creator<CallState> CREATOR = new Creator<CallState>() {

		@Override
		public CallState createFromParcel(Parcel source) {
			return (CallState) source.readSerializable();
		}

		@Override
		public CallState[] newArray(int size) {
			return new CallState[size];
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
