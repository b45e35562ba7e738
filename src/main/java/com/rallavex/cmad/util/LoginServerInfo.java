package com.rallavex.cmad.util;

/**
 * A provisioning server found for a sign-in: its address, its server type (a ServerType value
 * such as "CMA") and its port.
 */
public final class LoginServerInfo {
    public final String address;
    public final String type;
    public final int port;

    /**
     * A server given by address only: type UNKNOWN on the default port 443.
     */
    public LoginServerInfo(String address) {
        this(address, "UNKNOWN", 443);
    }

    public LoginServerInfo(String address, String type, int port) {
        this.address = address;
        this.type = type;
        this.port = port;
    }

    @Override
    public String toString() {
        return "LoginServerInfo[address=" + address + ", type=" + type + ", port=" + port + "]";
    }
}
