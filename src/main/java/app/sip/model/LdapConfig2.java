/*
 * Holds the directory connection settings: server address and type code, base and device DNs,
 * domain, credentials, authentication type and TLS options. Equality compares all eleven fields,
 * the hash uses three of them, and parceling writes the whole object as one Java-serialized value.
 */
package app.sip.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.rallavex.cmad.mobile.android.xml.schema.LDAPAuthenticationType;

import java.io.Serializable;
import java.util.Objects;

/**
 * Directory (LDAP) settings. Parceled through Java serialization like the other model classes.
 */
public final class LdapConfig2 implements Serializable, Parcelable {
    public boolean enabled;
    /** A LdapServerType code; 0 means not set. */
    public int serverType;
    public String serverAddress;
    public String baseDn;
    public String deviceDn;
    public String domainName;
    public String userName;
    public String password;
    /**
     * Compared with == in equals, so two configs match here only when they hold the same instance
     * or both hold null.
     */
    public LDAPAuthenticationType authType;
    public boolean usingSsl;
    public boolean verifyCert;

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LdapConfig2)) {
            return false;
        }
        LdapConfig2 o = (LdapConfig2) other;
        return enabled == o.enabled && serverType == o.serverType && usingSsl == o.usingSsl
                && verifyCert == o.verifyCert && authType == o.authType
                && Objects.equals(serverAddress, o.serverAddress) && Objects.equals(baseDn, o.baseDn)
                && Objects.equals(deviceDn, o.deviceDn) && Objects.equals(domainName, o.domainName)
                && Objects.equals(userName, o.userName) && Objects.equals(password, o.password);
    }

    public int hashCode() {
        // Hashes enabled, serverAddress and userName, which equals also compares, so equal configs
        // hash alike.
        return Objects.hash(enabled, serverAddress, userName);
    }

    public int describeContents() {
        return 0;
    }

    public static final Creator<LdapConfig2> CREATOR = new Creator<LdapConfig2>() {
        public LdapConfig2 createFromParcel(Parcel parcel) {
            // Expects the one serialized LdapConfig2 that writeToParcel put there; any other class
            // fails the cast.
            return (LdapConfig2) parcel.readSerializable();
        }

        public LdapConfig2[] newArray(int size) {
            return new LdapConfig2[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
