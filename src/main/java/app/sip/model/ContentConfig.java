/*
 * Holds call settings as public mutable fields, with read-only getters for the port, NAT and
 * fixed-port ones. It crosses process boundaries by writing the whole object into a Parcel as one
 * Java-serialized value. Equality compares all ten fields. The hash is built from four of those
 * fields, so equal configs always hash alike.
 */
package app.sip.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Objects;

/**
 * Call settings from the provisioning server: content sharing, call rates, port ranges and NAT.
 */
public final class ContentConfig implements Serializable, Parcelable {
    public boolean enableContent;
    public int wifiCallRate;
    public int cellularCallRate;
    public int tcpPortStart;
    public int tcpPortEnd;
    public int udpPortStart;
    public int udpPortEnd;
    public String natConfig;
    public String natWanAddress;
    public boolean useFixedPorts;

    public String getNatMode() {
        return this.natConfig;
    }

    public String getManualWanAddress() {
        return this.natWanAddress;
    }

    public int getTcpStartPort() {
        return this.tcpPortStart;
    }

    public int getTcpEndPort() {
        return this.tcpPortEnd;
    }

    public int getUdpStartPort() {
        return this.udpPortStart;
    }

    public int getUdpEndPort() {
        return this.udpPortEnd;
    }

    public boolean isUseFixedPorts() {
        return this.useFixedPorts;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ContentConfig)) {
            return false;
        }
        ContentConfig o = (ContentConfig) other;
        return enableContent == o.enableContent && wifiCallRate == o.wifiCallRate
                && cellularCallRate == o.cellularCallRate && tcpPortStart == o.tcpPortStart
                && tcpPortEnd == o.tcpPortEnd && udpPortStart == o.udpPortStart && udpPortEnd == o.udpPortEnd
                && useFixedPorts == o.useFixedPorts && Objects.equals(natConfig, o.natConfig)
                && Objects.equals(natWanAddress, o.natWanAddress);
    }

    /**
     * Hashes only enableContent, both call rates and natConfig. Equals compares all four, so equal
     * configs share a hash, while configs that differ only in ports or the WAN address collide.
     */
    public int hashCode() {
        return Objects.hash(enableContent, wifiCallRate, cellularCallRate, natConfig);
    }

    /**
     * Zero reports that the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public static final Creator<ContentConfig> CREATOR = new Creator<ContentConfig>() {
        public ContentConfig createFromParcel(Parcel parcel) {
            // Reads back the single serialized value that writeToParcel wrote, so the two methods
            // must stay paired. If the parcel holds some other serialized class at this point, the
            // cast throws ClassCastException.
            return (ContentConfig) parcel.readSerializable();
        }

        public ContentConfig[] newArray(int size) {
            return new ContentConfig[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
