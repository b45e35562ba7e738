/*
 * Upgrade step that writes false to one stored registration boolean setting.
 */
package app.upgrade;

import app.settings.SettingsManager;

public final class RegistrationFlagUpgrader implements Upgrader {

    /**
     * @see Upgrader#upgrade()
     */
    @Override
    public final void upgrade() {
        SettingsManager.setBooleanValue("registered_to_plcm", false);
    }
}
