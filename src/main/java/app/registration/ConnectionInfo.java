/*
 * Carries connection settings between Android components as a Parcelable and also supports Java
 * serialization. The Parcel constructor reads fields in the order writeToParcel writes them:
 * address, extras, provisionMode, mode. Changing one order without the other makes each later
 * field read the wrong data.
 */
package app.registration;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;

public final class ConnectionInfo implements Parcelable, Serializable {
	public int provisionMode;
	public int mode;
	public NetworkAddress address;
	public HashMap extras = new HashMap();

	public ConnectionInfo() {
	}

	public ConnectionInfo(Parcel in) {
		this.address = (NetworkAddress)in.readSerializable();
		// Fills the already-created extras map in place.
		in.readMap(this.extras, this.extras.getClass().getClassLoader());
		this.provisionMode = in.readInt();
		this.mode = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel out, int i) {
		out.writeSerializable(this.address);
		out.writeMap(this.extras);
		out.writeInt(this.provisionMode);
		out.writeInt(this.mode);
	}
	@Override
	public int describeContents() {
		return 0;
	}
	public static final Parcelable.Creator<ConnectionInfo> CREATOR = new Parcelable.Creator<ConnectionInfo>() {

		@Override
		public ConnectionInfo createFromParcel(Parcel in) {
			return new ConnectionInfo(in);
		}
		@Override
		public ConnectionInfo[] newArray(int i) {
			return new ConnectionInfo[i];
		}
	};

}
