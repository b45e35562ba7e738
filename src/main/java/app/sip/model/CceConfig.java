/*
 * Mutable settings holder whose equality compares all four fields, so two instances match only
 * when the enabled flags, URL and beacon UUID all agree.
 */
package app.sip.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * Conference-experience (CCE) settings from the provisioning server.
 */
public final class CceConfig implements Serializable {
    public boolean enabled;
    public String url;
    public String beaconUuid;
    public boolean beaconEnabled;

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CceConfig)) {
            return false;
        }
        CceConfig o = (CceConfig) other;
        return enabled == o.enabled && beaconEnabled == o.beaconEnabled && Objects.equals(url, o.url)
                && Objects.equals(beaconUuid, o.beaconUuid);
    }

    /**
     * Hashes only a subset of the fields that equals compares, leaving out beaconEnabled, so equal
     * objects still get equal hashes.
     */
    public int hashCode() {
        return Objects.hash(enabled, url, beaconUuid);
    }
}
