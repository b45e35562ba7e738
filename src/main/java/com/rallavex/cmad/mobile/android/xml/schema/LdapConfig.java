package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * 
 * The content model for type LdapConfig is
 * 
 *        <ul>
 *        <li> element bUsingSSL - type boolean, min occurs 0, max occurs 1.
 *        <li> element serverType - type LDAPServerType, min occurs 0,
 *        max occurs 1.
 *        <li> element serverAddressDirectory - type string, min
 *        occurs 0, max
 *        occurs 1.
 *        <li> element ldapAuthenticationType - type
 *        LDAPAuthenticationType, min OCCURS 0, max occurs 1.
 *        <li>
 *        element userName - type string, min occurs 0, max occurs 1.
 *        <li> element
 *        password - type string, min occurs 0, max occurs 1.
 *        <li> element deviceDN - type string, min occurs 0, max occurs 1.
 *        <li> element
 *        baseDN - type string, min occurs 0, max occurs 1.
 *        <li> element defaultGroup
 *        - type string, min occurs 0, max occurs 1.
 *        <li> element expireTime - type integer, min occurs 0,
 *        max occurs 1.
 *        </ul>
 * 
 */
@Default
@Root(name = "LdapConfig")
@Namespace(reference = "http://www.rallavex.com/cmad/xml/schema")
public class LdapConfig {
 /**
  * Every element here is optional. For the primitive fields bUsingSSL and expireTime, an absent
  * element leaves the Java default, so a missing element reads as false or 0. That cannot be told
  * apart from one sent as false or 0.
  */
 @Element(required = false)
 private boolean bUsingSSL;
 /**
  * The XML element is named LDAPServerType, not serverType, so renaming this field keeps the wire
  * name. Fields without a name attribute take their element name from the field itself, and
  * renaming those changes the XML.
  */
 @Element(name = "LDAPServerType", required = false)
 private LDAPServerType serverType;
 /**
  * An absent string element leaves its field null, so callers must check for null before use.
  */
 @Element(required = false)
 private String serverAddressDirectory;
 /**
  * The element name is fixed to LDAPAuthenticationType. When the element is absent the field stays
  * null rather than taking any enum constant.
  */
 @Element(name = "LDAPAuthenticationType", required = false)
 private LDAPAuthenticationType ldapAuthenticationType;
 @Element(required = false)
 private String userName;
 @Element(required = false)
 private String password;
 @Element(required = false)
 private String deviceDN;
 @Element(required = false)
 private String baseDN;
 @Element(required = false)
 private String defaultGroup;
 /**
  * The element text is read into a 32-bit int, so text that is not a number or lies outside int
  * range cannot be read here. An absent element reads as 0.
  */
 @Element(required = false)
 private int expireTime;

 /** bUsingSSL - type boolean, min occurs 0, max occurs 1. */
 public boolean getBUsingSSL() {
  return bUsingSSL;
 }

 /** baseDN - type string, min occurs 0, max occurs 1. */
 public String getBaseDN() {
  return baseDN;
 }

 /** defaultGroup - type string, min occurs 0, max occurs 1. */
 public String getDefaultGroup() {
  return defaultGroup;
 }

 /** deviceDN - type string, min occurs 0, max occurs 1. */
 public String getDeviceDN() {
  return deviceDN;
 }

 /** expireTime - type integer, min occurs 0, max occurs 1. */
 public int getExpireTime() {
  return expireTime;
 }

 /** ldapAuthenticationType, min OCCURS 0, 
  * max occurs 1. */
 public LDAPAuthenticationType getLdapAuthenticationType() {
  return ldapAuthenticationType;
 }

 /** password - type string, min occurs 0, max occurs 1. */
 public String getPassword() {
  return password;
 }

 /** serverAddressDirectory, min occurs 0, max occurs 1. */
 public String getServerAddressDirectory() {
  return serverAddressDirectory;
 }

 /** serverType, min occurs 0, max occurs 1. */
 public LDAPServerType getServerType() {
  return serverType;
 }

 /** userName - type string, min occurs 0, max occurs 1. */
 public String getUserName() {
  return userName;
 }

 /** bUsingSSL - type boolean, min occurs 0, max occurs 1. */
 public void setBUsingSSL(boolean bUsingSSL) {
  this.bUsingSSL = bUsingSSL;
 }

 /** baseDN - type string, min occurs 0, max occurs 1. */
 public void setBaseDN(String baseDN) {
  this.baseDN = baseDN;
 }

 /** defaultGroup - type string, min occurs 0, max occurs 1. */
 public void setDefaultGroup(String defaultGroup) {
  this.defaultGroup = defaultGroup;
 }

 /** deviceDN - type string, min occurs 0, max occurs 1. */
 public void setDeviceDN(String deviceDN) {
  this.deviceDN = deviceDN;
 }

 /** expireTime - type integer, min occurs 0, max occurs 1. */
 public void setExpireTime(int expireTime) {
  this.expireTime = expireTime;
 }

 /** ldapAuthenticationType, min OCCURS 0, max occurs 1. */
 public void setLdapAuthenticationType(
   LDAPAuthenticationType ldapAuthenticationType) {
  this.ldapAuthenticationType = ldapAuthenticationType;
 }

 /** password - type string, min occurs 0, max occurs 1. */
 public void setPassword(String password) {
  this.password = password;
 }

 /** serverAddressDirectory, min occurs 0, max occurs 1. */
 public void setServerAddressDirectory(String serverAddressDirectory) {
  this.serverAddressDirectory = serverAddressDirectory;
 }

 /** serverType, min occurs 0, max occurs 1. */
 public void setServerType(LDAPServerType serverType) {
  this.serverType = serverType;
 }

 /** userName - type string, min occurs 0, max occurs 1. */
 public void setUserName(String userName) {
  this.userName = userName;
 }
}
