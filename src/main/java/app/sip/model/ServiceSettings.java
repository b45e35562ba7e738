/*
 * Holds the settings for one service and passes through a Parcel by Java serialization of the
 * whole object.
 */
package app.sip.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public final class ServiceSettings implements Serializable, Parcelable {
    public String address;
    public boolean compressed;
    public boolean enabled;
    public boolean encrypted;
    public String name;
    public boolean registered;
    public boolean secure;

    public int describeContents() {
        return 0;
    }

    /**
     * Compares enabled first, then name and address null-safely, then the secure, encrypted,
     * compressed and registered flags. All seven fields take part, and any difference returns
     * false.
     */
    public boolean equals(Object other) {
        boolean namesEqual = false;
        if (this == other) {
            return true;
        }
        if (!(other instanceof ServiceSettings)) {
            return false;
        }
        ServiceSettings serviceSettings = (ServiceSettings) other;
        if (this.enabled != serviceSettings.enabled) {
            return false;
        }
        if (this.name == serviceSettings.name || (this.name != null && this.name.equals(serviceSettings.name))) {
            namesEqual = true;
        }
        if (!namesEqual || (this.address != serviceSettings.address && (this.address == null || !this.address.equals(serviceSettings.address)))) {
            return false;
        }
        if (this.secure == serviceSettings.secure && this.encrypted == serviceSettings.encrypted && this.compressed == serviceSettings.compressed && this.registered == serviceSettings.registered) {
            return true;
        }
        return false;
    }

    public static final Creator<ServiceSettings> CREATOR = new Creator<ServiceSettings>() {
        // Reads back what writeToParcel stored; the parcel must hold a ServiceSettings, or the
        // cast throws.
        public ServiceSettings createFromParcel(Parcel source) {
            return (ServiceSettings) source.readSerializable();
        }

        public ServiceSettings[] newArray(int size) {
            return new ServiceSettings[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
