/*
 * Enumerates record and playback commands: start, stop, pause, resume and relocate, plus setting
 * or clearing the remote video or audio. Each value string equals its constant name.
 */
package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root
@Namespace(reference = "http://www.vendor.example/cmad/xml/schema")
public enum RecordPlaybackAction {
	START("START"), STOP("STOP"), PAUSE("PAUSE"), RESUME("RESUME"), RELOCATE(
			"RELOCATE"), REMOTE_SET_VIDEO("REMOTE_SET_VIDEO"), REMOTE_SET_AUDIO(
			"REMOTE_SET_AUDIO"), REMOTE_CLEAR_AUDIO("REMOTE_CLEAR_AUDIO"), REMOTE_CLEAR_VIDEO(
			"REMOTE_CLEAR_VIDEO");

	private final String value;

	RecordPlaybackAction(String v) {
		value = v;
	}

	/**
	 * Looks up the exact constant name, so unknown or null input throws.
	 */
	public static RecordPlaybackAction fromValue(String v) {
		return valueOf(v);
	}

	public String value() {
		return value;
	}

}
