/*
 * Holds one registration result as a set of public configuration fields that can be serialized or
 * passed in a Parcel. Parceling writes the whole object with writeSerializable, and CREATOR reads
 * it back, so each field's type must itself be serializable. equals and hashCode use the same
 * eight fields, so objects that compare equal also hash alike.
 */
package app.sip.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.rallavex.cmad.mobile.android.xml.schema.AESEncryptionType;

import java.io.Serializable;
import java.util.Arrays;

public final class RegistrationInfo implements Serializable, Parcelable {
    public CceConfig callState;
    public CdrConfig contact;
    public ContentConfig sessionInfo;
    public H323Config listener;
    public LdapConfig2 profile;
    public ResultCode resultCode;
    public ServerType2 serverType;
    public ServiceSettings settings;
    public ByodConfig callback;
    public HttpTunnelConfig httpTunnel;
    public String displayName;
    public AESEncryptionType account;
    public SipAccount sipAccount;
    public String token;

    /**
     * Null-safe equality: two nulls are equal, while a null and a non-null value are not.
     */
    public static boolean objectsEqual(Serializable serializable, Serializable serializable2) {
        return serializable == serializable2 || (serializable != null && serializable.equals(serializable2));
    }

    public int describeContents() {
        return 0;
    }

    public ContentConfig getContentConfig() {
        return this.sessionInfo;
    }

    public String getSystemName() {
        return this.token;
    }

    /**
     * Ignores callState, sessionInfo, settings, callback, httpTunnel and token, so two objects
     * that differ only in those fields compare equal.
     */
    public boolean equals(Object other) {
        boolean equal = true;
        if (this == other) {
            return true;
        }
        if (!(other instanceof RegistrationInfo)) {
            return false;
        }
        RegistrationInfo registrationInfo = (RegistrationInfo) other;
        if (!objectsEqual(this.resultCode, registrationInfo.resultCode) || !objectsEqual(this.serverType, registrationInfo.serverType) || !objectsEqual(this.displayName, registrationInfo.displayName) || !objectsEqual(this.account, registrationInfo.account) || !objectsEqual(this.listener, registrationInfo.listener) || !objectsEqual(this.sipAccount, registrationInfo.sipAccount) || !objectsEqual(this.profile, registrationInfo.profile) || !objectsEqual(this.contact, registrationInfo.contact) || !objectsEqual(null, null)) {
            equal = false;
        }
        return equal;
    }

    public int hashCode() {
        return Arrays.hashCode(new Object[]{this.resultCode, this.serverType, this.displayName, this.account, this.listener, this.sipAccount, this.profile, this.contact});
    }

    /**
     * Restores an object written by writeToParcel; the cast throws if the parcel holds a different
     * serializable type.
     */
    public static final Creator<RegistrationInfo> CREATOR = new Creator<RegistrationInfo>() {
        public RegistrationInfo createFromParcel(Parcel parcel) {
            return (RegistrationInfo) parcel.readSerializable();
        }

        public RegistrationInfo[] newArray(int size) {
            return new RegistrationInfo[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
