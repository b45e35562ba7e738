package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * 
 * The content model for type LdapDevice is
 * 
 *        <ul>
 *        <li> element resourceName - type string, min occurs 0, max
 *        occurs 1.
 *        <li> element deviceModel - type string, min occurs 0,
 *        max occurs 1.
 *        <li> element commonUniqueId - type string, min occurs 0, max
 *        occurs 1.
 *        <li> element ipAddr - type string, min occurs 0, max occurs
 *        1.
 *        <li> element h323Alias - type string, min occurs 0, max occurs 1.
 *        <li>
 *        element h323URL - type string, min occurs 0, max occurs 1.
 *        <li> element e164Ext - type string, min occurs 0, max occurs 1.
 *        <li> element
 *        sipURL - type string, min occurs 0, max occurs 1.
 *        </ul>
 * 
 */
@Default
@Root(name = "LdapDevice")
@Namespace(reference = "http://www.rallavex.com/cmad/xml/schema")
public class LdapDevice {
 /**
  * All eight elements are optional strings with no name attribute, so each XML element name is the
  * field name itself. Renaming a field changes the element it reads and writes, and an absent
  * element leaves the field null.
  */
 @Element(required = false)
 private String resourceName;
 @Element(required = false)
 private String deviceModel;
 @Element(required = false)
 private String commonUniqueId;
 /**
  * ipAddr is kept as plain text and nothing here checks its form, so parse it before use.
  */
 @Element(required = false)
 private String ipAddr;
 @Element(required = false)
 private String h323Alias;
 @Element(required = false)
 private String h323URL;
 /**
  * e164Ext is text, not a number, so leading zeros or a plus sign survive exactly as sent.
  */
 @Element(required = false)
 private String e164Ext;
 @Element(required = false)
 private String sipURL;

 /** commonUniqueId - type string, min occurs 0, max occurs 1. */
 public String getCommonUniqueId() {
  return commonUniqueId;
 }

 /** deviceModel - type string, min occurs 0, max occurs 1. */
 public String getDeviceModel() {
  return deviceModel;
 }

 /** e164Ext - type string, min occurs 0, max occurs 1. */
 public String getE164Ext() {
  return e164Ext;
 }

 /** h323Alias - type string, min occurs 0, max occurs 1. */
 public String getH323Alias() {
  return h323Alias;
 }

 /** h323URL - type string, min occurs 0, max occurs 1. */
 public String getH323URL() {
  return h323URL;
 }

 /** ipAddr - type string, min occurs 0, max occurs 1. */
 public String getIpAddr() {
  return ipAddr;
 }

 /** resourceName - type string, min occurs 0, max occurs 1. */
 public String getResourceName() {
  return resourceName;
 }

 /** sipURL - type string, min occurs 0, max occurs 1. */
 public String getSipURL() {
  return sipURL;
 }

 /** commonUniqueId - type string, min occurs 0, max occurs 1. */
 public void setCommonUniqueId(String commonUniqueId) {
  this.commonUniqueId = commonUniqueId;
 }

 /** deviceModel - type string, min occurs 0, max occurs 1. */
 public void setDeviceModel(String deviceModel) {
  this.deviceModel = deviceModel;
 }

 /** e164Ext - type string, min occurs 0, max occurs 1. */
 public void setE164Ext(String e164Ext) {
  this.e164Ext = e164Ext;
 }

 /** h323Alias - type string, min occurs 0, max occurs 1. */
 public void setH323Alias(String h323Alias) {
  this.h323Alias = h323Alias;
 }

 /** h323URL - type string, min occurs 0, max occurs 1. */
 public void setH323URL(String h323URL) {
  this.h323URL = h323URL;
 }

 /** ipAddr - type string, min occurs 0, max occurs 1. */
 public void setIpAddr(String ipAddr) {
  this.ipAddr = ipAddr;
 }

 /** resourceName - type string, min occurs 0, max occurs 1. */
 public void setResourceName(String resourceName) {
  this.resourceName = resourceName;
 }

 /** sipURL - type string, min occurs 0, max occurs 1. */
 public void setSipURL(String sipURL) {
  this.sipURL = sipURL;
 }
}
