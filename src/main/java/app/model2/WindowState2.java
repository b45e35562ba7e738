/*
 * Parses a window state name into 1 for TOP, 2 for NORMAL or 3 for INVISIBLE. A null name throws
 * NullPointerException, and any other name throws IllegalArgumentException.
 */
package app.model2;

/**
 * LOGIC enum for window state.
 */
public final class WindowState2 {

  public static int parseState(String name) {
    if (name == null) {
      throw new NullPointerException("Name is null");
    }
    if (name.equals("TOP")) {
      return 1;
    }
    if (name.equals("NORMAL")) {
      return 2;
    }
    if (name.equals("INVISIBLE")) {
      return 3;
    }
    throw new IllegalArgumentException("No enum constant com.rallavex.cmad.call.data.WindowState."
                                           + name);
  }

}
