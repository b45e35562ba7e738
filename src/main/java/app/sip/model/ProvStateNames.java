package app.sip.model;

/**
 * Names of the provision modes that Provisioner reports.
 */
public final class ProvStateNames {

    /**
     * Returns the literal string "null" for 0 and other unknown modes.
     */
    public static String nameOf(int provisionMode) {
        switch (provisionMode) {
        case 1:
            return "NotProvisioned";
        case 2:
            return "Provisioning";
        case 3:
            return "Provisioned";
        case 4:
            return "ProvisionFailed";
        case 5:
            return "ProvisionCancelled";
        default:
            return "null";
        }
    }
}
