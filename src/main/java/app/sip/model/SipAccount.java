/*
 * Holds one SIP account's addresses, credentials, ports, transport and status flags, with getters
 * for most of them. It passes through a Parcel as one serialized object that CREATOR reads back.
 * equals compares all fourteen fields, while hashCode uses only four string fields, which still
 * gives equal accounts equal hashes.
 */
package app.sip.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Objects;

public final class SipAccount implements Serializable, Parcelable {
    public String authName;
    public String displayName;
    public boolean enabled;
    /**
     * The local and remote ports stay zero until they are assigned.
     */
    public int localPort = 0;
    public String proxyAddress;
    public int remotePort = 0;
    public boolean registered;
    public String realm;
    public String serverAddress;
    public String sipUri;
    public int port;
    public int tlsPort;
    public boolean secure;
    /**
     * UDP is used when no other transport is assigned.
     */
    public Transport transport = Transport.UDP;

    public static boolean objectsEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String getAuthName() {
        return this.authName;
    }

    public String getServerAddress() {
        return this.serverAddress;
    }

    public int getPort() {
        return this.port;
    }

    public int getTlsPort() {
        return this.tlsPort;
    }

    public String getProxyAddress() {
        return this.proxyAddress;
    }

    public int getLocalPort() {
        return this.localPort;
    }

    public int getRemotePort() {
        return this.remotePort;
    }

    public String getRealm() {
        return this.realm;
    }

    public Transport getTransport() {
        return this.transport;
    }

    /**
     * Strips every leading sip: prefix regardless of case, so SIP:sip:user@host becomes user@host;
     * a null sipUri returns null, and a URI without the prefix is returned unchanged.
     */
    public String getUser() {
        String str = this.sipUri;
        while (str != null && str.toLowerCase().startsWith("sip:")) {
            str = str.substring(4);
        }
        return str;
    }

    public boolean isRegistered() {
        return this.registered;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean equals(Object other) {
        boolean equal = true;
        if (this == other) {
            return true;
        }
        if (!(other instanceof SipAccount)) {
            return false;
        }
        SipAccount sipAccount = (SipAccount) other;
        // The boolean flags are boxed before comparison, which gives the same result as comparing
        // them with ==.
        if (!objectsEqual(Boolean.valueOf(this.registered), Boolean.valueOf(sipAccount.registered)) || !objectsEqual(Boolean.valueOf(this.enabled), Boolean.valueOf(sipAccount.enabled)) || !objectsEqual(this.serverAddress, sipAccount.serverAddress) || !objectsEqual(this.proxyAddress, sipAccount.proxyAddress) || this.localPort != sipAccount.localPort || this.remotePort != sipAccount.remotePort || !objectsEqual(this.authName, sipAccount.authName) || !objectsEqual(this.sipUri, sipAccount.sipUri) || !objectsEqual(this.displayName, sipAccount.displayName) || !objectsEqual(this.realm, sipAccount.realm) || !objectsEqual(this.transport, sipAccount.transport) || this.port != sipAccount.port || this.tlsPort != sipAccount.tlsPort || this.secure != sipAccount.secure) {
            equal = false;
        }
        return equal;
    }

    public int hashCode() {
        // Hashes a subset of the fields that equals compares, so equal accounts always get equal
        // hashes.
        return Objects.hash(serverAddress, proxyAddress, sipUri, displayName);
    }

    public int describeContents() {
        return 0;
    }

    public static final Creator<SipAccount> CREATOR = new Creator<SipAccount>() {
        public SipAccount createFromParcel(Parcel parcel) {
            return (SipAccount) parcel.readSerializable();
        }

        public SipAccount[] newArray(int size) {
            return new SipAccount[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
