/*
 * Clears DirectorySearchFragment.searchRunning on provision events of type 3, so the next resume
 * or search can start a ProvisionTask again.
 */
package app.contacts.directory;

import provision.ProvisionData;
import provision.ProvisionListener;

public final class SearchStateListener implements ProvisionListener {

    public SearchStateListener() {
    }

    @Override
    public void onProvisionEvent(final ProvisionData data) {
        if (data.type == 3) {
            DirectorySearchFragment.searchRunning.set(false);
        }
    }

}
