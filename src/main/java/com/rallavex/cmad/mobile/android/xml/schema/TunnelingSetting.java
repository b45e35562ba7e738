/*
 * Holds the tunneling switch and the media and SIP tunnel endpoints as the TunnelingSetting
 * element. Simple XML reads each one from an optional child element named after its field. The
 * accessors store and return values unchanged.
 */
package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/schema")
@Root(name = "TunnelingSetting")
public class TunnelingSetting {
    /**
     * False when the element is absent, so a document without it reads as tunneling off.
     */
    @Element(required = false)
    private boolean enableTunneling;

    @Element(required = false)
    private String mediaTunnelAddr;

    /**
     * Ports are kept as strings, so nothing here parses them or checks their range; a value like
     * "5061" stays text, and an absent element leaves null.
     */
    @Element(required = false)
    private String mediaTunnelPort;

    @Element(required = false)
    private String sipTunnelAddr;

    @Element(required = false)
    private String sipTunnelPort;

    public boolean getEnableTunneling() {
        return enableTunneling;
    }

    public String getMediaTunnelAddr() {
        return mediaTunnelAddr;
    }

    public String getMediaTunnelPort() {
        return mediaTunnelPort;
    }

    public String getSipTunnelAddr() {
        return sipTunnelAddr;
    }

    public String getSipTunnelPort() {
        return sipTunnelPort;
    }

    public void setEnableTunneling(boolean value) {
        this.enableTunneling = value;
    }

    public void setMediaTunnelAddr(String value) {
        this.mediaTunnelAddr = value;
    }

    public void setMediaTunnelPort(String value) {
        this.mediaTunnelPort = value;
    }

    public void setSipTunnelAddr(String value) {
        this.sipTunnelAddr = value;
    }

    public void setSipTunnelPort(String value) {
        this.sipTunnelPort = value;
    }
}
