package app.model2;

import java.io.Serializable;

/**
 * LOGIC object for error information. It includes error code and error text.
 */
public final class ErrorInfo implements Serializable {

  /** Error code. */
  public int code = 0;

  /** Error text. */
  public String message = null;

  /**
   * Constructor with code.
   * @param code error code
   */
  public ErrorInfo(int code) {
    // A message set here starts empty rather than null.
    this.code = code;
    message = "";
  }
  
  /**
   * Leaves code at 0 and message null.
   */
  public ErrorInfo() {
    
  }

}
