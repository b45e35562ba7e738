/*
 * Turns an address-type name into a code from 1 to 5.
 */
package app.model2;

/**
 * LOGIC enum for types of call address.
 */
public final class CallAddressType {

  /**
   * The match is exact and case-sensitive, so "sipurl" throws IllegalArgumentException. A null
   * name throws NullPointerException.
   */
  public static int parseType(String name) {
    if (name == null) {
      throw new NullPointerException("Name is null");
    }
    if (name.equals("IPADDRESS")) {
      return 1;
    }
    if (name.equals("H323ALIAS")) {
      return 2;
    }
    if (name.equals("E164NUMBER")) {
      return 3;
    }
    if (name.equals("H323URL")) {
      return 4;
    }
    if (name.equals("SIPURL")) {
      return 5;
    }
    throw new IllegalArgumentException("No enum constant com.rallavex.cmad.call.data.CallAddressType."
                                           + name);
  }

}
