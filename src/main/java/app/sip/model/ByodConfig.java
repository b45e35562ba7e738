package app.sip.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * Calendar service settings from the provisioning server: the host and path of the calendar
 * requests and their request type.
 */
public final class ByodConfig implements Serializable {
    public boolean enabled;
    public String host;
    public String path;
    public int type;

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ByodConfig)) {
            return false;
        }
        ByodConfig o = (ByodConfig) other;
        return enabled == o.enabled && type == o.type && Objects.equals(host, o.host)
                && Objects.equals(path, o.path);
    }

    public int hashCode() {
        return Objects.hash(enabled, host, path, type);
    }
}
