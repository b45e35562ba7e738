/*
 * Carries the H.323 settings: whether it is on, the gatekeeper and whether to register to it, the
 * alias and E.164 number, listening ports, H.460 traversal and call rates. The getters rename the
 * fields; for example, enabled is read through isGatekeeperEnabled and accountReady through
 * isGatekeeperSpecified. Parceling writes the whole object as one Java-serialized value, and
 * createFromParcel casts it back.
 */
package app.sip.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Objects;

/**
 * H.323 settings. Parceled through Java serialization like the other model classes, so its
 * fields must stay Serializable.
 */
public final class H323Config implements Serializable, Parcelable {
    /** H.323 is switched on. */
    public boolean enabled;
    /** A gatekeeper is given, so the account registers to it. */
    public boolean accountReady;
    /** The gatekeeper address. */
    public String serverAddress;
    public String h323Name;
    public String h323E164;
    public int h323TcpPort;
    public int h323UdpPort;
    /**
     * No getter exposes this flag, so callers read the public field; it still takes part in
     * equals.
     */
    public boolean h460FireWallTraversal;
    public int inboundCallRate;
    public int outBoundCallRate;

    public boolean isGatekeeperEnabled() {
        return this.enabled;
    }

    public boolean isGatekeeperSpecified() {
        return this.accountReady;
    }

    public String getGatekeeperAddress() {
        return this.serverAddress;
    }

    public String getH323Alias() {
        return this.h323Name;
    }

    public String getE164Number() {
        return this.h323E164;
    }

    public int getListeningTcpPort() {
        return this.h323TcpPort;
    }

    public int getListeningUdpPort() {
        return this.h323UdpPort;
    }

    public int getInboundCallRate() {
        return this.inboundCallRate;
    }

    public int getOutboundCallRate() {
        return this.outBoundCallRate;
    }

    /**
     * Every field takes part; strings compare null-safely.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof H323Config)) {
            return false;
        }
        H323Config o = (H323Config) other;
        return enabled == o.enabled && accountReady == o.accountReady
                && Objects.equals(serverAddress, o.serverAddress) && Objects.equals(h323Name, o.h323Name)
                && Objects.equals(h323E164, o.h323E164) && h323TcpPort == o.h323TcpPort
                && h323UdpPort == o.h323UdpPort && h460FireWallTraversal == o.h460FireWallTraversal
                && inboundCallRate == o.inboundCallRate && outBoundCallRate == o.outBoundCallRate;
    }

    /**
     * Hashes four of the ten fields that equals compares, so equal configs always hash alike.
     * Configs that differ only in ports, rates or flags share a hash.
     */
    public int hashCode() {
        return Objects.hash(enabled, serverAddress, h323Name, h323E164);
    }

    public int describeContents() {
        return 0;
    }

    public static final Creator<H323Config> CREATOR = new Creator<H323Config>() {
        public H323Config createFromParcel(Parcel parcel) {
            // Paired with writeToParcel: the parcel must hold one serialized H323Config at this
            // point, or the cast throws ClassCastException.
            return (H323Config) parcel.readSerializable();
        }

        public H323Config[] newArray(int size) {
            return new H323Config[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
