/*
 * Lists video adjustment modes, each constant carrying a string equal to its own name.
 */
package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root
@Namespace(reference = "http://www.rallavex.com/cmad/xml/schema")
public enum MonitorVideoAdjustment {
 VIDEO_ADJUSTMENT_NORMAL("VIDEO_ADJUSTMENT_NORMAL"), 
 VIDEO_ADJUSTMENT_ZOOM("VIDEO_ADJUSTMENT_ZOOM"), 
 VIDEO_ADJUSTMENT_STRETCH("VIDEO_ADJUSTMENT_STRETCH");

 private final String value;

 MonitorVideoAdjustment(String v) {
  value = v;
 }

 /**
  * Looks up by constant name via valueOf; an unmatched string throws IllegalArgumentException.
  */
 public static MonitorVideoAdjustment fromValue(String v) {
  return valueOf(v);
 }

 public String value() {
  return value;
 }
}
