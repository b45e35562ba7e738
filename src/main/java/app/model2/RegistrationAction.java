/*
 * Declares registration action codes 1 to 3. nameOf returns the constant's name, or the text
 * "null" for any other code.
 */
package app.model2;

/**
 * LOGIC enum for registration actions.
 */
public final class RegistrationAction {

  /** register. */
  public static final int REGISTER = 1;
  /** unregister. */
  public static final int UNREGISTER = 2;
  /** notify. */
  public static final int NOTIFY = 3;

  public static String nameOf(int p) {
    switch (p) {
      case REGISTER:
        return "REGISTER";
      case UNREGISTER:
        return "UNREGISTER";
      case NOTIFY:
        return "NOTIFY";
      default:
        return "null";
    }
  }

}
