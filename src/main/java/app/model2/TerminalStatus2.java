package app.model2;

import java.io.Serializable;

/**
 * Connected status of terminal.
 */
public final class TerminalStatus2 implements Serializable {

  /** Idle Status. */
  public static final TerminalStatus2 IDLE = new TerminalStatus2("Idle");

  /** Pending status. */
  public static final TerminalStatus2 PENDING = new TerminalStatus2("Pending");

  /** Ringback status. */
  public static final TerminalStatus2 RING_BACK = new TerminalStatus2("RingBack");

  /** Incoming status. */
  public static final TerminalStatus2 INCOMING_STATUS = new TerminalStatus2("Incoming");

  /** Offering status. */
  public static final TerminalStatus2 OFFERING = new TerminalStatus2("Offering");

  /** Connected status. */
  public static final TerminalStatus2 CONNECTED = new TerminalStatus2("Connected");

  /** Disconnected status. */
  public static final TerminalStatus2 DISCONNECTED = new TerminalStatus2("Disconnected");

  
  /** Symbol for terminal status. */
  public String label;

  /**
   * Constructor with label string.
   * @param label terminal status name
   */
  public TerminalStatus2(String label) {
    // There is no equals or readResolve, so a status read back by Java serialization is a new
    // object. Compare labels, not references, against the constants above.
    this.label = label;
  }

  /**
   * Return a string name of this object.
   * @return the string name of object
   */
  @Override
  public String toString() {
    return this.label;
  }

}
