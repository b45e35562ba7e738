package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * 
 * The content model for type LicenseStatus is
 * 
 *        <ul>
 *        <li> element property - type string, min occurs 0, max
 *        occurs 1.
 *        <li> element status - type integer, min occurs 0, max occurs 1.
 *        </ul>
 * 
 */
@Default
@Root(name = "LicenseStatus")
@Namespace(reference = "http://www.rallavex.com/cmad/xml/schema")
public class LicenseStatus {
 @Element(required = false)
 private String property;
 /**
  * An absent status element leaves 0, the same as a status sent as 0. property stays null when
  * absent.
  */
 @Element(required = false)
 private int status;

 /** property - type string, min occurs 0, max occurs 1. */
 public String getProperty() {
  return property;
 }

 /** status - type integer, min occurs 0, max occurs 1. */
 public int getStatus() {
  return status;
 }

 /** property - type string, min occurs 0, max occurs 1. */
 public void setProperty(String property) {
  this.property = property;
 }

 /** status - type integer, min occurs 0, max occurs 1. */
 public void setStatus(int status) {
  this.status = status;
 }
}
