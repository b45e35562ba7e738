/*
 * Declares disconnect cause codes 1 to 17 as int constants. nameOf gives each code's name, and
 * _values supplies the code list.
 */
package app.model2;

import app.util.list.IntUtil;

public final class DisconnectCause2 {

  /**
   * Passes IntUtil.ordinals the count 17, which matches the number of constants below.
   */
  public static int[] _values() {
    return IntUtil.ordinals(17);
  }
  
  /**
   * Any code outside 1 to 17, including 0, returns the text "null" and not a null reference.
   */
  public static String nameOf(int p) {
    switch (p) {
      case NOANSWER:
        return "NOANSWER";
      case BUSY:
        return "BUSY";
      case UNREACHABLE:
        return "UNREACHABLE";
      case HANGUP:
        return "HANGUP";
      case ABORTED:
        return "ABORTED";
      case DEFLECTION:
        return "DEFLECTION";
      case SECURITYDENIED:
        return "SECURITYDENIED";
      case LOSTCONNECTION:
        return "LOSTCONNECTION";
      case NOPERMISSION:
        return "NOPERMISSION";
      case UNKNOWN:
        return "UNKNOWN";

      case AUTHFAILED:
        return "AUTHFAILED";
      case SERVERREJECTED:
        return "SERVERREJECTED";
      case PEERNOTFOUND:
        return "PEERNOTFOUND";
      case UNABLEPROCESS:
        return "UNABLEPROCESS";
      case SERVERERROR:
        return "SERVERERROR";
      case ICECHECKFAIL:
        return "ICECHECKFAIL";
      case INSUFFICIENTBW:
        return "INSUFFICIENTBW";
      default:
        return "null";
    }
  }

  /**
   * The codes must stay contiguous from 1. DisconnectReason.fromCause looks up its reason at index
   * code minus one, so renumbering a code changes which reason it gets.
   */
  public static final int NOANSWER = 1;
  public static final int BUSY = 2;
  public static final int UNREACHABLE = 3;
  public static final int HANGUP = 4;
  public static final int ABORTED = 5;
  public static final int DEFLECTION = 6;
  public static final int SECURITYDENIED = 7;
  public static final int LOSTCONNECTION = 8;
  public static final int NOPERMISSION = 9;
  public static final int UNKNOWN = 10;

  /**
   * These codes continue the sequence. INSUFFICIENTBW, at 17, is the last valid code.
   */
  public static final int AUTHFAILED = 11;
  public static final int SERVERREJECTED = 12;
  public static final int PEERNOTFOUND = 13;
  public static final int UNABLEPROCESS = 14;
  public static final int SERVERERROR = 15;
  public static final int ICECHECKFAIL = 16;
  public static final int INSUFFICIENTBW = 17;

}
