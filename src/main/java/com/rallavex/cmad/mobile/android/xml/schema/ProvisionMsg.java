package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * 
 * The content model for type ProvisionMsg is
 * 
 *        <ul>
 *        <li> element retCode - type integer, min occurs 0, max occurs 1.
 *        <li> element provisionData - type string, min occurs 0, max occurs 1.
 *        </ul>
 * 
 */
@Default
@Root(name = "ProvisionMsg")
@Namespace(reference = "http://www.rallavex.com/cmad/xml/schema")
public class ProvisionMsg {
 /**
  * An absent retCode reads as 0, the same as an explicit 0, so callers cannot tell whether the
  * element was sent. provisionData stays null when absent.
  */
 @Element(required = false)
 private int retCode;
 @Element(required = false)
 private String provisionData;

 /** provisionData - type string, min occurs 0, max occurs 1. */
 public String getProvisionData() {
  return provisionData;
 }

 /** retCode - type integer, min occurs 0, max occurs 1. */
 public int getRetCode() {
  return retCode;
 }

 /** provisionData - type string, min occurs 0, max occurs 1. */
 public void setProvisionData(String provisionData) {
  this.provisionData = provisionData;
 }

 /** retCode - type integer, min occurs 0, max occurs 1. */
 public void setRetCode(int retCode) {
  this.retCode = retCode;
 }
}
