/*
 * Simple XML mapping of an AECStatusChangedReq element with one optional AECStatus child. It has
 * no accessors, so Simple reaches the field by reflection.
 */
package app.xml.request;

import com.rallavex.cmad.mobile.android.xml.schema.AECStatus;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Root(name = "AECStatusChangedReq")
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
public class AECStatusChangedRequest {
	@Element(required = false, name = "AECStatus")
	private AECStatus statusCode;
}
