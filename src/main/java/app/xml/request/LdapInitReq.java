/*
 * Builds an LDAPInitReq element around one LdapConfig, assigned through the setter; the root name
 * is upper-case LDAP while the class uses Ldap.
 */
package app.xml.request;

import com.rallavex.cmad.mobile.android.xml.schema.LdapConfig;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/request")
@Root(name = "LDAPInitReq")
public final class LdapInitReq {
	/**
	 * Omitted from output while null.
	 */
	@Element(required = false, name = "LdapConfig")
	private LdapConfig ldapConfig;

	/**
	 * @param ldapConfig
	 *           the ldapConfig to set
	 */
	public final void setLdapConfig(final LdapConfig ldapConfig) {
		this.ldapConfig = ldapConfig;
	}

}
