/*
 * Enumerates six positions used by the Monitor element's PositionType field; each constant stores
 * its own name as its value.
 */
package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root
@Namespace(reference = "http://www.rallavex.com/cmad/xml/schema")
public enum PositionType {
 PositionType_Signal("PositionType_Signal"), 
 PositionType_Left("PositionType_Left"), 
 PositionType_Right("PositionType_Right"), 
 PositionType_Top("PositionType_Top"), 
 PositionType_Bottom("PositionType_Bottom"), 
 PositionType_Duplicate("PositionType_Duplicate");

 private final String value;

 PositionType(String v) {
  value = v;
 }

 /**
  * Calls valueOf, so fromValue("PositionType_Left") yields PositionType_Left while "Left" throws
  * IllegalArgumentException.
  */
 public static PositionType fromValue(String v) {
  return valueOf(v);
 }

 public String value() {
  return value;
 }
}
