/*
 * Maps a SUTLiteMessageNotifyReq element with four optional children: placeId, message, a type
 * written as SUTLiteMessageType and an ID written as SUTLiteId. It has no accessors.
 */
package app.xml.request;

import com.rallavex.cmad.mobile.android.xml.schema.SUTLiteMessageType;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Root(name = "SUTLiteMessageNotifyReq")
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
public class SUTLiteMessageNotifyRequest {

	@Element(required = false)
	private String placeId;

	@Element(required = false, name = "SUTLiteMessageType")
	private SUTLiteMessageType type;

	@Element(required = false, name = "SUTLiteId")
	private String sutLiteId;

	@Element(required = false)
	private String message;

}
