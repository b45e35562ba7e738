/*
 * Carries the details of a call to place or join, and maps to a join-conference-info XML element
 * through the Simple XML framework. The root is not strict and every field is not required, so
 * unknown elements are skipped and absent ones keep their Java initial values.
 */
package app.call4;

import java.io.Serializable;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Root;

import app.model2.CallType2;

/**
 * 呼叫时提供的想关信息
 * 
 */
@Root(name = "join-conference-info", strict = false)
@Default(required = false)
public final class CallInfo implements Serializable {

	public String protocol;
	public String number;
	public String address;
	public String host;
	public String displayName;
	public String title;
	public int rate;
	public String password;
	public String status;
	public float frameRate;
	public String meetingId;
	public boolean muted;
	public boolean videoMuted;
	public CallType2 callType;

	/**
	 * When XML leaves these out, they stay empty strings; fields without an initializer stay null,
	 * zero or false.
	 */
	public String notes = "";

	public String extra = "";
	public String language = "";
	public String timezone = "";
	public String region = "";
	public String version = "";
	public String model = "";
	public String serial = "";
	public String userAgent = "";
	public String locale = "";
	public String platform = "";
	public String osName = "";

	/**
	 * Defaults to true, so input that omits it turns auto answer on.
	 */
	public boolean autoAnswer = true;

	public String comment = "";

	/**
	 * The meeting's own address, and the auto discovery that picks its media transport.
	 */
	public String rawAddress;
	public boolean autoDiscovery;
	public String discoveryServer;
	public int accountType;
	public String accountName;
	public String discoveryDomain;
	public String discoveryOptions;
	public boolean useTcp;
	public String useTcpValue;
	public String mediaProtocol;

}
