/*
 * Enumerates failures of a dial command. Each constant carries an Android string resource id for
 * the user message and a label that toString returns. fromErrorString maps an error string to a
 * constant, or to null.
 */
package app.model2;

import com.rallavex.cmad.mobile.android.phone.R;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * LOGIC object for problems encountered when sending dial command.
 */
public enum DialError {

  IN_A_CALL(R.string.CMAD_DISCONNECT_CAUSE_INACALL,"In A Call"),

  REGISTERING(R.string.REGISTERING_PROMPT,"In Registering"),

  INVALID_FORMAT(R.string.INVALID_ADDRESSC,"Invalid Format"),

  NO_CONNECT(R.string.CMAD_NO_NETWORK,"No Connect"),

  UNREACHABLE(R.string.UNREACHABLE,"Unreachable"),

  ENCRYPTION_CONFIG_ERROR(R.string.SECURITY_CONFIG_ERROR,"Encryption Config Error"),

  UNKOWN_HOST(R.string.UNKNOWN_HOST,"Unknown Host"),
  
  UNKOWN_ERROR(R.string.ERR_UNKNOWN,"Unknow Error"),

  STACK_INITIALIZE_ERROR(R.string.RPM_STACK_INITIALIZE_ERROR,"Stack initialization error"),

  EXCEED_MAXIMUM_CALLS(R.string.RPM_DISCONNECTING_LAST_CALL,"Exceed Maximum Calls");

  /**
   * The string resource id given by each constant, used for the message shown to the user.
   */
  public int messageId;
  public String label = null;

  DialError(int messageId, String label) {
    this.label  = label;
    this.messageId = messageId;
  }

  /**
   * Known strings are matched exactly first. Any other string that starts with "exception" is
   * logged and becomes UNKOWN_ERROR. For example, "exception_Foo" gives UNKOWN_ERROR, while
   * "error_x" gives null.
   */
  public static DialError fromErrorString(String errString) {
    DialError result = null;
    if ("exception_InACall".equals(errString)) {
      result = DialError.IN_A_CALL;
    }
    // registering
    else if ("exception_InRegistering".equals(errString)) {
      result = DialError.REGISTERING;
    }
    // invalid format
    else if ("exception_InvalidFormat".equals(errString)) {
      result = DialError.INVALID_FORMAT;
    }
    // No connect
    else if ("exception_NoConnect".equals(errString)) {
      result = DialError.NO_CONNECT;
    }
    // Unreachable
    else if ("exception_UNREACHABLE".equals(errString)) {
      result = DialError.UNREACHABLE;
    } else if ("exception_EncryptionConfigError".equals(errString)) {
      result = DialError.ENCRYPTION_CONFIG_ERROR;
    } else if ("exception_HostUnknown".equals(errString)) {
      result = DialError.UNKOWN_HOST;
    } else if ("exception".equals(errString)) {
      result = DialError.UNKOWN_ERROR;
    }else if ("exception_ExceedMaximumCalls".equals(errString)) {
      result = DialError.EXCEED_MAXIMUM_CALLS;
    } else if ("exception_STACKINITIALIZATIONFAIL".equals(errString)) {
      result = DialError.STACK_INITIALIZE_ERROR;
    } else {
      // The prefix must sit at index 0, so "xexception" returns null. A null string returns null
      // and does not throw.
      if (errString == null || errString.indexOf("exception") != 0) {
        // just ignore it.
        result = null;
      } else {
        // The IllegalArgumentException is only built to attach the bad string and a stack trace to
        // the SEVERE log record. It is never thrown.
        Logger.getLogger(DialError.class.getName()).log(Level.SEVERE, 
            "fails to parse the Dial Terminal Fail Reason string.",
            new IllegalArgumentException(
                "Can not parse the dial terminal fail reasion string. errorString:" + errString));
        result = DialError.UNKOWN_ERROR;
      }
    }
    
    return result;
  }

  /**
   * Override method for this object. Return the text of this object.
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return this.label;
  }

}
