/*
 * Holds the XMPP options, JID and URI as the XMPPSetting element. Simple XML fills each field from
 * an optional child element named after it. The getters and setters pass values through unchanged,
 * with no check on the format of jid or uri.
 */
package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/schema")
@Root(name = "XMPPSetting")
public class XMPPSetting {
    /**
     * All five boolean options read false when their element is absent, so a document that omits
     * any of them turns that option off, verifyCert included.
     */
    @Element(required = false)
    private boolean allowIM;

    @Element(required = false)
    private boolean allowIMStorage;

    @Element(required = false)
    private boolean autoAcceptInvitation;

    @Element(required = false)
    private boolean enableXMPPDirectory;

    /**
     * jid and uri stay null when their elements are absent, so callers reading them need a null
     * check.
     */
    @Element(required = false)
    private String jid;

    @Element(required = false)
    private String uri;

    @Element(required = false)
    private boolean verifyCert;

    public boolean getAllowIM() {
        return allowIM;
    }

    public boolean getAllowIMStorage() {
        return allowIMStorage;
    }

    public boolean getAutoAcceptInvitation() {
        return autoAcceptInvitation;
    }

    public boolean getEnableXMPPDirectory() {
        return enableXMPPDirectory;
    }

    public String getJid() {
        return jid;
    }

    public String getUri() {
        return uri;
    }

    public boolean getVerifyCert() {
        return verifyCert;
    }

    public void setAllowIM(boolean value) {
        this.allowIM = value;
    }

    public void setAllowIMStorage(boolean value) {
        this.allowIMStorage = value;
    }

    public void setAutoAcceptInvitation(boolean value) {
        this.autoAcceptInvitation = value;
    }

    public void setEnableXMPPDirectory(boolean value) {
        this.enableXMPPDirectory = value;
    }

    public void setJid(String value) {
        this.jid = value;
    }

    public void setUri(String value) {
        this.uri = value;
    }

    public void setVerifyCert(boolean value) {
        this.verifyCert = value;
    }
}
