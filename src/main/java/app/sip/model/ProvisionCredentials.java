package app.sip.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The sign-in form as stored in the settings. Parceled through Java serialization like the other
 * model classes. The password is the encrypted text.
 */
public final class ProvisionCredentials implements Serializable, Parcelable {
    public boolean cmaLoginEnabled;
    /** The provisioning server is looked up from the e-mail address. */
    public boolean autoSearch;
    public String serverAddress;
    public String serverType;
    public int port;
    public String domain;
    public String emailAddress;
    public String userName;
    public boolean savePassword;
    public String password;
    public String extension;
    public boolean autoLogin;

    public int describeContents() {
        return 0;
    }

    public static final Creator<ProvisionCredentials> CREATOR = new Creator<ProvisionCredentials>() {
        public ProvisionCredentials createFromParcel(Parcel parcel) {
            return (ProvisionCredentials) parcel.readSerializable();
        }

        public ProvisionCredentials[] newArray(int size) {
            return new ProvisionCredentials[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
