/*
 * Lists the twelve keypad tones that can be sent: the digits zero to nine, then star and pound.
 */
package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * Keypad tone sent in a SendDTMFKeyRequest.
 */
@Root
@Namespace(reference = "http://www.vendor.example/cmad/xml/schema")
public enum DTMFKey {
	ZERO, ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN, EIGHT, NINE, STAR, POUND
}
