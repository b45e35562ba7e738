package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * 
 * The content model for type Monitor is
 * 
 *        <ul>
 *        <li> element monitorName - type string, min occurs 0, max occurs 1.
 *        <li> element positionType - type PositionType, min occurs 0, max
 *        occurs 1.
 *        </ul>
 * 
 */
@Default
@Root(name = "Monitor")
@Namespace(reference = "http://www.rallavex.com/cmad/xml/schema")
public class Monitor {
 /**
  * Both elements are optional, and an absent element leaves its field null.
  */
 @Element(required = false)
 private String monitorName;
 /**
  * The XML element is named PositionType after the enum type, not positionType, so renaming this
  * field leaves the wire name unchanged.
  */
 @Element(name = "PositionType", required = false)
 private PositionType positionType;

 /** monitorName - type string, min occurs 0, max occurs 1. */
 public String getMonitorName() {
  return monitorName;
 }

 /** positionType, min occurs 0, max occurs 1. */
 public PositionType getPositionType() {
  return positionType;
 }

 /** monitorName - type string, min occurs 0, max occurs 1. */
 public void setMonitorName(String monitorName) {
  this.monitorName = monitorName;
 }

 /** positionType, min occurs 0, max occurs 1. */
 public void setPositionType(PositionType positionType) {
  this.positionType = positionType;
 }
}
