package app.model2;

import com.rallavex.cmad.mobile.android.phone.R;

import java.io.Serializable;

/**
 * Logic object for Disconnect Reason.
 */

public final class DisconnectReason implements Serializable {

  /** Mapping by reason id. */
  public static final DisconnectReason NO_ANSWER = new DisconnectReason("No Answer",
                                                                        R.string.NO_ANSWER);
  /** Mapping by reason id. */
  public static final DisconnectReason BUSY = new DisconnectReason("Busy", R.string.BUSY);
  /** Mapping by reason id. */
  public static final DisconnectReason NOT_REACHABLE = new DisconnectReason("Not Reachable",
                                                                            R.string.UNREACHABLE);
  /** Mapping by reason id. */
  public static final DisconnectReason HANG_UP = new DisconnectReason("Hang Up",
                                                                      R.string.FAREND_HANGUPC);
  /** Mapping by reason id. */
  public static final DisconnectReason ABORTED = new DisconnectReason("Aborted",
                                                                      R.string.ABK_HANGUP);

  /** Mapping by reason id. */
  public static final DisconnectReason DEFLECTION = new DisconnectReason();

  /** Mapping by reason id. */
  public static final DisconnectReason SECURITY_DENIED = new DisconnectReason("Security Denied",
                                                                              R.string.SECURITY_CONFIG_ERROR);
  /** Mapping by reason id. */
  public static final DisconnectReason LOST_CONNECTION = new DisconnectReason("Lost Connection",
                                                                              R.string.CAUSE154SHORT);
  /** Mapping by reason id. */
  public static final DisconnectReason NO_PERMISSION = new DisconnectReason("No Permission",
                                                                            R.string.FAR_END_REJECTED);
  /** Mapping by reason id. */
  public static final DisconnectReason UNKNOWN_REASON = new DisconnectReason("Unknown Reason",
                                                                             R.string.ERR_UNKNOWN);
  /** Mapping by reason id. */
  public static final DisconnectReason CREDENTIALS_ERROR = new DisconnectReason("User name or password error",
                                                                                R.string.USERNAME_PW_ERR);
  /** Mapping by reason id. */
  public static final DisconnectReason REQUEST_REJECTED = new DisconnectReason("Request rejected",
                                                                               R.string.REQUEST_REJECTED);
  /** Mapping by reason id. */
  public static final DisconnectReason FAR_END_NOT_FOUND = new DisconnectReason("Far end not found",
                                                                                R.string.RPM_FAREND_NOT_FOUND);
  /** Mapping by reason id. */
  public static final DisconnectReason FAR_END_CANNOT_ANSWER = new DisconnectReason("Far end unable to answer",
                                                                                    R.string.FAREND_CANNOT_ANSWER);
  /** Mapping by reason id. */
  public static final DisconnectReason SERVER_ERROR = new DisconnectReason("Server error",
                                                                           R.string.SERV_ERR);
  /** Mapping by reason id. */
  public static final DisconnectReason INSUFFICIENT_BANDWIDTH = new DisconnectReason("Insufficient server resource for this call rate",
                                                                                     R.string.INSUFFICIENT_BW);


  /**
   * There is no equals, so a reason read back by Java serialization is a new object. Compare it by
   * label, not by reference, against the constants above.
   */
  public String label;
  /**
   * Several reasons share a message: DEFLECTION and UNKNOWN_REASON both show ERR_UNKNOWN. The
   * message id therefore does not identify a reason.
   */
  public int messageResId;

  /**
   * label is the fixed English text that toString returns. resourceId is the string resource for
   * the user message.
   */
  public DisconnectReason(String label, int resourceId) {
    this.label = label;
    this.messageResId = resourceId;
  }

  /**
   * DEFLECTION is built with this constructor: its label is Deflection and it reuses the
   * unknown-error message.
   */
  public DisconnectReason() {
    this.label = "Deflection";
    this.messageResId = R.string.ERR_UNKNOWN;
  }

  /**
   * The reason for a disconnect cause code of DisconnectCause2 (1 to 17); any other code gives
   * UNKNOWN_REASON.
   */
  public static DisconnectReason fromCause(int cause) {
    DisconnectReason[] reasons = {NO_ANSWER, BUSY, NOT_REACHABLE, HANG_UP, ABORTED, DEFLECTION,
        SECURITY_DENIED, LOST_CONNECTION, NO_PERMISSION, UNKNOWN_REASON, CREDENTIALS_ERROR,
        REQUEST_REJECTED, FAR_END_NOT_FOUND, FAR_END_CANNOT_ANSWER, SERVER_ERROR, NOT_REACHABLE,
        INSUFFICIENT_BANDWIDTH};
    return cause >= 1 && cause <= reasons.length ? reasons[cause - 1] : UNKNOWN_REASON;
  }

  /**
   * Override method for display string.
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    // Returns the fixed label, not the localised resource text.
    return this.label;
  }

}
