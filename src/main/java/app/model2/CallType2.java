package app.model2;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * SIP or H.323 call type.
 */
public enum CallType2 implements Parcelable {
  SIP,
  H323,
  AUTO;
  
  /**
   * Accepts both H323 and H.323, the second being what toString gives, so printed text maps back.
   * Null or any other text gives AUTO.
   */
  public static CallType2 fromString(String csv) {
	  if ("H323".equals(csv) || "H.323".equals(csv)) {
		  return H323;
	  } else if ("SIP".equals(csv)) {
		  return SIP;
	  } else {
		  return AUTO;
	  }
  }

  /**
   * Return description of object.
   * @see android.os.Parcelable#describeContents()
   */
  public int describeContents() {
    return 0;
  }

  /**
   * Return a string name of this object.
   * @return the string name of object
   */
  @Override
  public String toString() {
    // H323 prints as H.323, which fromString accepts in return.
    if (this == H323) {
      return "H.323";
    } else if (this == SIP) {
      return "SIP";
    } else {
      return "AUTO";
    }
  }

  /**
   * Flatten this object in to a Parcel.
   * @param dest The Parcel in which the object should be written.
   * @param flags Additional flags about how the object should be written.
   *              May be 0 or PARCELABLE_WRITE_RETURN_VALUE.
   */
  public void writeToParcel(Parcel dest, int flags) {
    // Java serializes an enum by its name and resolves it back to the same constant, so == still
    // holds after a parcel round trip.
    dest.writeSerializable(this);
  }

  /** Creates CallType objects on demand. */
  public static final Parcelable.Creator<CallType2> CREATOR = new Parcelable.Creator<CallType2>() {
    /**
     * Create from passed parcel.
     * @param in Parcel to read from.
     * @return Returns CallType with values from passed parcel.
     */
    public CallType2 createFromParcel(Parcel in) {
      return (CallType2)in.readSerializable();
    }

    /**
     * Array force cast.
     * @param size Array size.
     * @return Returns array.
     */
    public CallType2[] newArray(int size) {
      return new CallType2[size];
    }
  };
}
