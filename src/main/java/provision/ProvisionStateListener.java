/*
 * Registered by the Provisioner constructor, it runs on every mode change that setState fires. It
 * leaves the app mode untouched for mode 2, mode 4 and any other value.
 */
package provision;

import app.mode.AppModeManager;
import app.mode.ApplicationModes;

/**
 * Mirrors the provision modes 3 and 1 into the app mode.
 */
public final class ProvisionStateListener implements ProvisionListener {
    
    @Override
    public void onProvisionEvent(ProvisionData evt) {
        if (evt.type == 3) {
            AppModeManager.INSTANCE.setAppMode(ApplicationModes.MANAGED, false);
        }else if (evt.type == 1) {
            AppModeManager.INSTANCE.setAppMode(ApplicationModes.SIGNED_OUT, false);
        }
    }

}
