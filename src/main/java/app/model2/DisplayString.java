package app.model2;

/**
 * Logic object for DisplayString.
 */
public final class DisplayString {
  /** The value of string. */
  public String value;

  /**
   * Constructor.
   * @param value value
   */
  public DisplayString(String value) {
    this.value = value;
  }

  /**
   * Override method for this object. Return the text of this object.
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    // Returns the raw value, so a null value yields null rather than text.
    return value;
  }
}
