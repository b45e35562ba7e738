package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * A speaker that the media processor lists. Read only from engine notifications; unknown children are skipped.
 */
@Namespace(reference = "http://www.rallavex.com/cmad/xml/schema")
@Root(name = "AudioOutputDevice", strict = false)
public class AudioOutputDevice {
}
