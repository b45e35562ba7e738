package app.model2;

/**
 * The direction of call.
 */
public final class CallDirection {
  /** Direction is outgoing. */
  public static final CallDirection OUTGOING = new CallDirection("Call Out");
  /** Direction is incoming. */
  public static final CallDirection INCOMING = new CallDirection("Incoming Call");

  /** Label. */
  public String label = null;

  /**
   * Constructor with label.
   * @param label the label.
   */
  public CallDirection(String label) {
    // The label is what toString returns; CallHistoryEntry stores that text as its direction.
    this.label = label;
  }

  /**
   * Return the label.
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return this.label;
  }

}
