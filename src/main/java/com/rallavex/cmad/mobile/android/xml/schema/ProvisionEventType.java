/*
 * Enumerates four provisioning event kinds, each constant holding a string equal to its name.
 */
package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root
@Namespace(reference = "http://www.rallavex.com/cmad/xml/schema")
public enum ProvisionEventType {
 TYPE_GK("TYPE_GK"), 
 TYPE_SIP("TYPE_SIP"), 
 TYPE_LDAP("TYPE_LDAP"), 
 TYPE_XMPP("TYPE_XMPP");

 private final String value;

 ProvisionEventType(String v) {
  value = v;
 }

 public static ProvisionEventType fromValue(String v) {
  return valueOf(v);
 }

 /**
  * Returns the stored string, which equals name() for every constant.
  */
 public String value() {
  return value;
 }

}
