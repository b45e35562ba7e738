/*
 * Declares far-end camera control key codes 1 to 6 and converts between those codes and their
 * names in both directions.
 */
package app.model2;

/**
 * LOGIC enum for FECC (far end camera control) keys.
 */
public final class FeccKey {

  /** Left key. */
  public static final int LEFT = 1;
  /** Right key. */
  public static final int RIGHT = 2;
  /** UP key. */
  public static final int UP = 3;
  /** DOWN key. */
  public static final int DOWN = 4;
  /** ZOOM IN key. */
  public static final int ZOOMIN = 5;
  /** ZOOM OUT key. */
  public static final int ZOOMOUT = 6;

  /**
   * Any code outside 1 to 6 returns the text "null", not a null reference.
   */
  public static String nameOf(int p) {
    switch (p) {
      case LEFT:
        return "LEFT";
      case RIGHT:
        return "RIGHT";
      case UP:
        return "UP";
      case DOWN:
        return "DOWN";
      case ZOOMIN:
        return "ZOOMIN";
      case ZOOMOUT:
        return "ZOOMOUT";
      default:
        return "null";
    }
  }

  /**
   * Returns literal numbers equal to the constants above, so nameOf(parseKey(n)) gives n back for
   * all six names. Matching is exact: "left" or "ZOOM_IN" throws IllegalArgumentException.
   */
  public static int parseKey(String name) {
    if (name == null) {
      throw new NullPointerException("Name is null");
    }
    if (name.equals("LEFT")) {
      return 1;
    }
    if (name.equals("RIGHT")) {
      return 2;
    }
    if (name.equals("UP")) {
      return 3;
    }
    if (name.equals("DOWN")) {
      return 4;
    }
    if (name.equals("ZOOMIN")) {
      return 5;
    }
    if (name.equals("ZOOMOUT")) {
      return 6;
    }
    throw new IllegalArgumentException("No enum constant com.rallavex.cmad.call.data.FECCKey."
                                           + name);
  }

}
