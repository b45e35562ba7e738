/*
 * Mutable holder of call detail record upload settings, with public fields and plain getters over
 * them. Equality compares all seven fields, while the hash uses only three of them. In the
 * stand-alone mode, ProvisionedSettings.getUserInfo fills one with enabled false and empty
 * strings.
 */
package app.sip.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * Call detail record upload settings.
 */
public final class CdrConfig implements Serializable {
    public boolean enabled;
    public String server;
    public String serverAddress;
    public String transport;
    public boolean useAdLoginCredentials;
    public String userName;
    public String password;

    public boolean isEnabled() {
        return this.enabled;
    }

    public String getServer() {
        return this.server;
    }

    public String getServerAddress() {
        return this.serverAddress;
    }

    public String getTransport() {
        return this.transport;
    }

    public boolean isUseAdLoginCredentials() {
        return this.useAdLoginCredentials;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getPassword() {
        return this.password;
    }

    /**
     * Compares every field, using Objects.equals for the strings so that two null values count as
     * equal.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CdrConfig)) {
            return false;
        }
        CdrConfig o = (CdrConfig) other;
        return enabled == o.enabled && useAdLoginCredentials == o.useAdLoginCredentials
                && Objects.equals(server, o.server) && Objects.equals(serverAddress, o.serverAddress)
                && Objects.equals(transport, o.transport) && Objects.equals(userName, o.userName)
                && Objects.equals(password, o.password);
    }

    /**
     * Hashes only enabled, serverAddress and userName, which equals also compares, so equal
     * objects hash alike. For example, two configs that differ only in password are unequal but
     * share a hash code.
     */
    public int hashCode() {
        return Objects.hash(enabled, serverAddress, userName);
    }
}
