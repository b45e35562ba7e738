/*
 * Maps the integer error codes 1 to 11 declared below to a symbolic name for logs and to an
 * Android string resource id for the user message. Callers pass one of these constants to either
 * static method; the two switches must stay in step when a code is added.
 */
package app.model2;

import com.rallavex.cmad.mobile.android.phone.R;

public final class AliasErrorMapping {
  
  public static final int CONFLICT = 1;
  public static final int REQ_TIMEOUT = 2;
  public static final int AUTHENTICATE_FAIL = 3;
  public static final int SERV_ERROR = 4;
  public static final int SERV_REJECTED = 5;
  public static final int LOST_CONNECTION = 6;
  public static final int CONFIG_ERROR = 7;
  public static final int FINAL_FAILURE = 8;
  public static final int TLS_CERT_FAIL = 9;
  public static final int RESOURCE_UNAVAILABLE = 10;
  public static final int UNKNOWN = 11;
  

  /**
   * Some names differ from their constant, such as CONFLICT giving "DUPLICATE_ALIAS". Any code
   * outside 1 to 11 returns the four-letter text "null", not a null reference.
   */
  public static String toName(int errorType) {
    switch (errorType) {
    case CONFLICT: return "DUPLICATE_ALIAS";
    case REQ_TIMEOUT: return "TIMEOUT";
    case AUTHENTICATE_FAIL: return "AUTH_FAILED";
    case SERV_ERROR: return "SERVER_ERROR";
    case SERV_REJECTED: return "SERVER_REJECT";
    case LOST_CONNECTION: return "LOST_CONNECTION";
    case CONFIG_ERROR: return "CONFIG_ERROR";
    case FINAL_FAILURE: return "FINAL_FAILURE";
    case TLS_CERT_FAIL: return "TLS_CERT_ERROR";
    case RESOURCE_UNAVAILABLE: return "RESOURCE_UNAVAILABLE";
    case UNKNOWN: return "UNKNOWN";
    default: return "null";
    }
  }

  /**
   * FINAL_FAILURE and UNKNOWN share one message resource. Any code outside 1 to 11, including 0,
   * reaches throw null and so throws NullPointerException.
   */
  public static int toResourceId(int errorType) {
    switch (errorType) {
    case CONFLICT:
      return R.string.DULPLICATE_NAME_EXT;
    case REQ_TIMEOUT:
      return R.string.REQUEST_TIMOUT_PROMPT;
    case AUTHENTICATE_FAIL:
      return R.string.USERNAME_PW_ERR;
    case SERV_ERROR:
      return R.string.SERV_ERR;
    case SERV_REJECTED:
      return R.string.REQUEST_REJECTED;
    case LOST_CONNECTION:
      return R.string.CONNECTION_LOSTC;
    case CONFIG_ERROR:
      return R.string.CONFIGURATION_ERROR;
    case FINAL_FAILURE:
      return R.string.SERV_NO_RESP_CONTACT;
    case TLS_CERT_FAIL:
      return R.string.CERT_FAIL;
    case RESOURCE_UNAVAILABLE:
      return R.string.RESOURCE_UNAVAILABLE;
    case UNKNOWN:
      return R.string.SERV_NO_RESP_CONTACT;
    default: throw null;
    }
  }

}
