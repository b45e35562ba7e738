/*
 * Converts DTMF key names to codes 1 to 12 and back. Each digit's code is its value plus one, STAR
 * is 11 and POUND is 12.
 */
package app.model2;

public final class DtmfKey {

  /**
   * The match is exact and upper-case. For example, "FIVE" gives 6. A null name throws
   * NullPointerException, and any other name throws IllegalArgumentException.
   */
  public static int parseKey(String name) {
    if (name == null) {
      throw new NullPointerException("Name is null");
    }
    if (name.equals("ZERO")) {
      return 1;
    }
    if (name.equals("ONE")) {
      return 2;
    }
    if (name.equals("TWO")) {
      return 3;
    }
    if (name.equals("THREE")) {
      return 4;
    }
    if (name.equals("FOUR")) {
      return 5;
    }
    if (name.equals("FIVE")) {
      return 6;
    }
    if (name.equals("SIX")) {
      return 7;
    }
    if (name.equals("SEVEN")) {
      return 8;
    }
    if (name.equals("EIGHT")) {
      return 9;
    }
    if (name.equals("NINE")) {
      return 10;
    }
    if (name.equals("STAR")) {
      return 11;
    }
    if (name.equals("POUND")) {
      return 12;
    }
    throw new IllegalArgumentException("No enum constant com.rallavex.cmad.call.data.DTMFKey."
                                           + name);
  }

  /**
   * This is the inverse of parseKey, so toName(parseKey(n)) gives n back for every valid name.
   */
  public static String toName(int key) {
    switch (key) {
      case 1:
        return "ZERO";
      case 2:
        return "ONE";
      case 3:
        return "TWO";
      case 4:
        return "THREE";
      case 5:
        return "FOUR";
      case 6:
        return "FIVE";
      case 7:
        return "SIX";
      case 8:
        return "SEVEN";
      case 9:
        return "EIGHT";
      case 10:
        return "NINE";
      case 11:
        return "STAR";
      case 12:
        return "POUND";
      default:
        // throw null raises NullPointerException for any code outside 1 to 12.
        throw null;
    }
  }

  /**
   * Uses the same table as toName, but an unknown code returns the text "null". So toNameOrNull(0)
   * gives "null", where toName(0) would throw.
   */
  public static String toNameOrNull(int key) {
    switch (key) {
      case 1:
        return "ZERO";
      case 2:
        return "ONE";
      case 3:
        return "TWO";
      case 4:
        return "THREE";
      case 5:
        return "FOUR";
      case 6:
        return "FIVE";
      case 7:
        return "SIX";
      case 8:
        return "SEVEN";
      case 9:
        return "EIGHT";
      case 10:
        return "NINE";
      case 11:
        return "STAR";
      case 12:
        return "POUND";
      default:
        return "null";
    }
  }

}
