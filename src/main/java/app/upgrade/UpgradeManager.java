package app.upgrade;

import java.util.logging.Logger;

/**
 * Logs the upgrade steps that run when the stored app version is older than the installed one.
 */
public final class UpgradeManager {
    public static final Logger LOGGER = Logger.getLogger(UpgradeManager.class.getName());
}
