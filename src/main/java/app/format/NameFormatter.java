package app.format;

/**
 * Window names as the UI passes them.
 */
public final class NameFormatter {

  /**
   * Maps LOCAL_VIDEO, REMOTE_VIDEO and CONTENT to 1, 2 and 3, and null to 0; any other name throws.
   */
  public static int parse(String name) {
    if (name == null) {
      return 0;
    }
    if (name.equals("LOCAL_VIDEO")) {
      return 1;
    }
    if (name.equals("REMOTE_VIDEO")) {
      return 2;
    }
    if (name.equals("CONTENT")) {
      return 3;
    }
    throw new IllegalArgumentException("No window named " + name);
  }

  public static String withPrefix(String prefix, String text) {
    return prefix + text;
  }

}
