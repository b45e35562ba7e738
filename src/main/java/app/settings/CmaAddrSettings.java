/*
 * Reports itself loaded from the try_cma_addr flag, which is true when never stored.
 */
package app.settings;

public final class CmaAddrSettings extends BaseSettings {

    @Override
    public final boolean isLoaded() {
        return SettingsManager.preferences.getBoolean("try_cma_addr", true);
    }

}
