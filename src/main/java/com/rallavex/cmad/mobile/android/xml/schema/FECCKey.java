/*
 * Eight FECC key constants, each holding a string equal to its name.
 */
package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * Java class for FECCKey.
 * 
 */
@Namespace(reference = "http://www.rallavex.com/cmad/xml/schema")
@Root
public enum FECCKey {

	UP("UP"), DOWN("DOWN"), LEFT("LEFT"), RIGHT("RIGHT"), ZOOMIN("ZOOMIN"), ZOOMOUT(
			"ZOOMOUT"), MUTE("MUTE"), UNMUTE("UNMUTE");

	private final String value;

	FECCKey(String v) {
		value = v;
	}

	/**
	 * Resolves by constant name, so "ZOOMIN" yields ZOOMIN, while "ZOOM_IN" throws
	 * IllegalArgumentException.
	 */
	public static FECCKey fromValue(String v) {
		return valueOf(v);
	}

	public String value() {
		return this.value;
	}
}
