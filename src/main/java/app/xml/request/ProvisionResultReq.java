/*
 * Reads a ProvisionResultReq element whose only content is a ProvisionSetting child, handed out by
 * the getter.
 */
package app.xml.request;

import com.rallavex.cmad.mobile.android.xml.schema.ProvisionSetting;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
@Root(name = "ProvisionResultReq")
public final class ProvisionResultReq {
	@Element(required = false, name = "ProvisionSetting")
	private ProvisionSetting provisionSetting;

	/**
	 * @return the provisionSetting
	 */
	public final ProvisionSetting getProvisionSetting() {
		// Null when the ProvisionSetting element was missing from the message.
		return provisionSetting;
	}
	
}
