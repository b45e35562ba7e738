/*
 * Parses a far-end camera control action name, case-sensitive, into 1 for Start, 2 for Continue or
 * 3 for Stop. A null name throws NullPointerException, and any other name throws
 * IllegalArgumentException.
 */
package app.model2;

/**
 * LOGIC enum for FECC (far end camera control) actions.
 */
public final class FeccAction {

  public static int parseAction(String name) {
    if (name == null) {
      throw new NullPointerException("Name is null");
    }
    if (name.equals("Start")) {
      return 1;
    }
    if (name.equals("Continue")) {
      return 2;
    }
    if (name.equals("Stop")) {
      return 3;
    }
    throw new IllegalArgumentException("No enum constant com.rallavex.cmad.call.data.FECCAction."
                                           + name);
  }

}
