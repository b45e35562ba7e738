/*
 * Groups several sets of public fields behind plain getters: HTTP CONNECT proxy settings for SIP
 * and ICE traffic, HTTP tunnel settings for SIP and media, a separate media CONNECT proxy, an RTP
 * mode and a BFCP-over-TCP setting. Unlike the other model classes it is only Serializable, not
 * Parcelable. Every string starts as "" rather than null, so a getter returns "" until its field
 * is assigned, but since the fields are public, a caller can still store null.
 */
package app.sip.model;

import java.io.Serializable;

/**
 * HTTP proxy and tunnel settings written into the engine's provision file. A new config has
 * everything off and every address, port and credential empty.
 */
public final class HttpTunnelConfig implements Serializable {
    /**
     * Both booleans start false, and each getter returns its stored value whether or not the
     * matching flag is set.
     */
    public boolean httpConnectEnabled;
    public String sipHttpProxyServer = "";
    /**
     * Ports are kept as strings, exactly as given, so nothing here checks that they are numeric or
     * within a port range.
     */
    public String sipHttpProxyPort = "";
    public String sipHttpUserName = "";
    public String sipHttpPassword = "";
    public String iceHttpProxyServer = "";
    public String iceHttpProxyPort = "";
    public String iceHttpUserName = "";
    public String iceHttpPassword = "";
    public boolean httpTunnelEnabled;
    public String sipHttpTunnelProxy = "";
    public String sipHttpTunnelPort = "";
    public String mediaHttpTunnelProxy = "";
    public String mediaHttpTunnelPort = "";
    public String mediaHttpConnectProxy = "";
    public String mediaHttpConnectPort = "";
    public String mediaHttpConnectUserName = "";
    public String mediaHttpConnectPassword = "";
    public String rtpMode = "";
    /**
     * Kept as a string rather than a boolean, so whatever text is stored passes through unchanged.
     */
    public String tcpBfcpForced = "";

    public boolean isHttpConnectEnabled() {
        return httpConnectEnabled;
    }

    public String getSipHttpProxyServer() {
        return sipHttpProxyServer;
    }

    public String getSipHttpProxyPort() {
        return sipHttpProxyPort;
    }

    public String getSipHttpUserName() {
        return sipHttpUserName;
    }

    public String getSipHttpPassword() {
        return sipHttpPassword;
    }

    public String getIceHttpProxyServer() {
        return iceHttpProxyServer;
    }

    public String getIceHttpProxyPort() {
        return iceHttpProxyPort;
    }

    public String getIceHttpUserName() {
        return iceHttpUserName;
    }

    public String getIceHttpPassword() {
        return iceHttpPassword;
    }

    public boolean isHttpTunnelEnabled() {
        return httpTunnelEnabled;
    }

    public String getSipHttpTunnelProxy() {
        return sipHttpTunnelProxy;
    }

    public String getSipHttpTunnelPort() {
        return sipHttpTunnelPort;
    }

    public String getMediaHttpTunnelProxy() {
        return mediaHttpTunnelProxy;
    }

    public String getMediaHttpTunnelPort() {
        return mediaHttpTunnelPort;
    }

    public String getMediaHttpConnectProxy() {
        return mediaHttpConnectProxy;
    }

    public String getMediaHttpConnectPort() {
        return mediaHttpConnectPort;
    }

    public String getMediaHttpConnectUserName() {
        return mediaHttpConnectUserName;
    }

    public String getMediaHttpConnectPassword() {
        return mediaHttpConnectPassword;
    }

    public String getRtpMode() {
        return rtpMode;
    }

    public String getTcpBfcpForced() {
        return tcpBfcpForced;
    }
}
