package app.model2;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * LOGIC object for call terminal information.
 */
public final class CallTerminal implements Serializable, Parcelable {
  /** Terminal id. */
  public String terminalId = null;
  /** Display name. */
  public String displayName = null;
  /** Call type. */
  public CallType2 callType = null;
  /** IP Address. */
  public String ipAddress = null;
  /** h323 Alias. */
  public String h323Alias = null;
  /** e164 Number. */
  public String e164Number = null;
  /** sip address. */
  public String sipAddress = null;
  /** Terminal status. */
  public TerminalStatus2 terminalStatus;
  /** Last disconnect reason. */
  public int disconnectCause;
  /** The far end plays its own ring-back tone (early media). */
  public boolean earlyMedia;
  /** mute, true is mute and false is not mute. */
  public boolean muted;
  /** active */
  public boolean active;
  /**
   * Max Call Rate.
   */
  public int callRate;

  /**
   * Constructor that starts the terminal in the idle status.
   * @param ignored not used
   */
  public CallTerminal(int ignored) {
    // Only this constructor sets a status; the no-arg one leaves terminalStatus null, which
    // toString then prints as null.
    terminalStatus = TerminalStatus2.IDLE;
  }

  /** Constructor that leaves the terminal status unset. */
  public CallTerminal() {
  }

  /**
   * Return description of object.
   * @see android.os.Parcelable#describeContents()
   */
  @Override
  public int describeContents() {
    // Nothing written holds file descriptors, so no content flags are reported.
    return 0;
  }

  /**
   * Return a string containing a concise, human-readable description of this object.
   * @return a printable representation of this object
   */
  @Override
  public String toString() {
    // disconnectCause goes through DisconnectCause2.nameOf, so an unset cause of 0 prints as the
    // text null. The active flag is not included.
    return CallTerminal.class.getName() + "[terminalId=" + terminalId + ",displayName=" + displayName
        + ",callType=" + callType + ",ipAddress=" + ipAddress + ",h323Alias=" + h323Alias + ",e164Number="
        + e164Number + ",sipAddress=" + sipAddress + ",terminalStatus=" + terminalStatus + ",disconnectCause="
        + DisconnectCause2.nameOf(disconnectCause) + ",muted=" + muted + ",callRate=" + callRate + "]";
  }

  /**
   * Flatten this object in to a Parcel.
   * @param dest The Parcel in which the object should be written.
   * @param flags Additional flags about how the object should be written.
   *              May be 0 or PARCELABLE_WRITE_RETURN_VALUE.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Writes the whole object through Java serialization, so every field type must stay
    // Serializable: CallType2 is an enum and TerminalStatus2 implements Serializable.
    dest.writeSerializable(this);
  }

  /** Creates CallTerminal objects on demand. */
  public static final Parcelable.Creator<CallTerminal> CREATOR = new Parcelable.Creator<CallTerminal>() {
    /**
     * Create from passed parcel.
     * @param in Parcel to read from.
     * @return Returns CallTerminal with values from passed parcel.
     */
    public CallTerminal createFromParcel(Parcel in) {
      // Must mirror writeToParcel: reads back the serialized object and casts it.
      return (CallTerminal)in.readSerializable();
    }

    /**
     * Array force cast.
     * @param size Array size.
     * @return Returns array.
     */
    public CallTerminal[] newArray(int size) {
      return new CallTerminal[size];
    }
  };

}
