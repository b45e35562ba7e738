/*
 * Listener callback that receives a ProvisionData record for a provision event.
 */
package provision;

import java.util.EventListener;

/**
 * Provision listener
 *
 */
public interface ProvisionListener extends EventListener {
    void onProvisionEvent(ProvisionData info);
}
