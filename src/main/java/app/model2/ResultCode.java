/*
 * Declares request result codes 1 to 9 and gives their names through nameOf.
 */
package app.model2;

/**
 * LOGIC enum for result code of Request State.
 */
public final class ResultCode {

  /**
   * Codes start at 1, so 0 is not a code here, and nameOf(0) gives the text "null".
   */
  public static final int SUCCESS = 1;
  public static final int UNDEFINED_ERROR = 2;
  public static final int CONNECTION_ERROR = 3;
  public static final int AUTHENTICATE_ERROR = 4;
  public static final int REGISTER_ERROR = 5;
  public static final int CONTROL_ACK = 6;
  public static final int TIMELIMIT_EXCEEDED = 7;
  public static final int SIZELIMIT_EXCEEDED = 8;
  public static final int FAILVERIFY_SRVCERT = 9;

  /**
   * Any code outside 1 to 9 returns the text "null" and not a null reference. Each name matches
   * its constant exactly.
   */
  public static String nameOf(int p) {
    switch (p) {
      case SUCCESS:
        return "SUCCESS";
      case UNDEFINED_ERROR:
        return "UNDEFINED_ERROR";
      case CONNECTION_ERROR:
        return "CONNECTION_ERROR";
      case AUTHENTICATE_ERROR:
        return "AUTHENTICATE_ERROR";
      case REGISTER_ERROR:
        return "REGISTER_ERROR";
      case CONTROL_ACK:
        return "CONTROL_ACK";
      case TIMELIMIT_EXCEEDED:
        return "TIMELIMIT_EXCEEDED";
      case SIZELIMIT_EXCEEDED:
        return "SIZELIMIT_EXCEEDED";
      case FAILVERIFY_SRVCERT:
        return "FAILVERIFY_SRVCERT";
      default:
        return "null";
    }
  }

}
