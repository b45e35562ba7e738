/*
 * Builds a SetControlLogLevelReq element holding one LogLevel value, written under the element
 * name LogLevel and assigned by setLogLevel.
 */
package app.xml.request;

import com.rallavex.cmad.mobile.android.xml.schema.LogLevel;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
@Root(name = "SetControlLogLevelReq")
public final class SetControlLogLevelReq {
	/**
	 * Omitted from the XML while no level has been set.
	 */
	@Element(required  = false, name = "LogLevel")
	private LogLevel logLevel;

	/**
	 * @param logLevel
	 *           the logLevel to set
	 */
	public final void setLogLevel(final LogLevel logLevel) {
		this.logLevel = logLevel;
	}
	
}
