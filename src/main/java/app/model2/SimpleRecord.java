package app.model2;

import java.io.Serializable;

/**
 * Logic object for those types which use only one string parameter to print itself.
 */
public final class SimpleRecord implements Serializable {
  
  /** The value of string.*/
  public String value;

}
