/*
 * Builds a LoginProvisionServerReq element whose only content is a LoginInfo child, supplied
 * through setLoginInfo.
 */
package app.xml.request;

import com.rallavex.cmad.mobile.android.xml.schema.LoginInfo;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
@Root(name = "LoginProvisionServerReq")
public final class LoginProvisionServerReq {
	/**
	 * Stays null, and the LoginInfo element is left out, until setLoginInfo runs.
	 */
	@Element(required = false, name = "LoginInfo")
	private LoginInfo loginInfo;

	/**
	 * @param loginInfo
	 *           the loginInfo to set
	 */
	public final void setLoginInfo(final LoginInfo loginInfo) {
		this.loginInfo = loginInfo;
	}
}
