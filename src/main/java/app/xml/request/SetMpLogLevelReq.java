/*
 * Builds the SetMPLogLevelReq element, the counterpart of SetControlLogLevelReq with the same
 * single LogLevel child set through setLogLevel.
 */
package app.xml.request;

import com.rallavex.cmad.mobile.android.xml.schema.LogLevel;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
@Root(name = "SetMPLogLevelReq")
public final class SetMpLogLevelReq {
	@Element(required = false, name = "LogLevel")
	private LogLevel logLevel;

	/**
	 * @param logLevel
	 *           the logLevel to set
	 */
	public final void setLogLevel(final LogLevel logLevel) {
		// Passing null clears the level, so the element is omitted.
		this.logLevel = logLevel;
	}

}
