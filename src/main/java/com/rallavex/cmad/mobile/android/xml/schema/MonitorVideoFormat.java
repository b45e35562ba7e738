/*
 * Enumerates monitor video formats; each constant stores a string identical to its name, so
 * value() and name() return the same text.
 */
package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root
@Namespace(reference = "http://www.rallavex.com/cmad/xml/schema")
public enum MonitorVideoFormat {
 MONITOR_VIDEO_FORMAT_UNKNOW("MONITOR_VIDEO_FORMAT_UNKNOW"), 
 MONITOR_VIDEO_FORMAT_HDMI("MONITOR_VIDEO_FORMAT_HDMI"), 
 MONITOR_VIDEO_FORMAT_SDI("MONITOR_VIDEO_FORMAT_SDI"), 
 MONITOR_VIDEO_FORMAT_VGA("MONITOR_VIDEO_FORMAT_VGA");

 private final String value;

 MonitorVideoFormat(String v) {
  value = v;
 }

 /**
  * Resolves through valueOf, so a null argument throws NullPointerException.
  */
 public static MonitorVideoFormat fromValue(String v) {
  return valueOf(v);
 }

 public String value() {
  return value;
 }
}
