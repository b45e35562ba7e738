package app.model2;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Media state.
 */
public final class MediaState implements Serializable, Parcelable {

  /** Unsupported state. */
  public static final MediaState UNSUPPORTED = new MediaState("UnSupported");

  /** Idle state. */
  public static final MediaState IDLE_STATE = new MediaState("idle");

  /** Sending state. */
  public static final MediaState SENDING = new MediaState("isSending");

  /** Receiving state. */
  public static final MediaState RECEIVING = new MediaState("isReceiving");
  

  /** label. */
  public String label;

  /**
   * Constructor.
   * @param label label
   */
  public MediaState(String label) {
    // The label must be non-null, because equals and hashCode call methods on it.
    this.label = label;
  }

  /**
   * Return descriptor.
   * @return 0
   */
  public int describeContents() {
    return 0;
  }

  /**
   * Indicate whether some other object is "equal to" this one.
   * @param o the reference object with which to compare.
   * @return true if this object is equal to the obj argument, false otherwise.
   */
  @Override
  public boolean equals(Object o) {
    if (o instanceof MediaState) {
      MediaState tmp = (MediaState)o;
      // Equality is by label, case-sensitive, so a state read back from a parcel still equals the
      // constant it was written from. Compare with equals, not ==.
      return this.label.equals(tmp.label);
    }
    return false;
  }

  /**
   * Returns a hash code value for the object.
   * @return a hash code value for this object.
   */
  @Override
  public int hashCode() {
    // Kept consistent with equals: the same label gives the same hash.
    return this.label.hashCode();
  }

  /**
   * Returns a string representation of the object.
   * @return a string representation of the object.
   */
  @Override
  public String toString() {
    return this.label;
  }

  /**
   * Flatten this object in to a Parcel.
   * @param dest The Parcel in which the object should be written.
   * @param flags Additional flags about how the object should be written. May be 0 or
   *        PARCELABLE_WRITE_RETURN_VALUE.
   */
  public void writeToParcel(Parcel dest, int flags) {
    // The whole object goes through Java serialization; CREATOR reads it back with
    // readSerializable.
    dest.writeSerializable(this);
  }


  public static final Parcelable.Creator<MediaState> CREATOR = new Parcelable.Creator<MediaState>() {
    /**
     * Return a new MediaState instance.
     * @param in the parcel.
     * @return the instance of MediaState.
     */
    public MediaState createFromParcel(Parcel in) {
      return (MediaState)in.readSerializable();
    }

    /**
     * Return a array of MediaState.
     * @param size the size of array.
     * @return the array of MediaState.
     */
    public MediaState[] newArray(int size) {
      return new MediaState[size];
    }
  };

}
