/*
 * Event of type ProvisionStatusChanged. The constructor does not set provisionInfo, so it stays
 * null until a caller assigns it.
 */
package app.event;

import app.sip.model.RegistrationInfo;

public final class ProvisionStatusChangedEvent extends CmadEvent {

    public RegistrationInfo provisionInfo;

    public ProvisionStatusChangedEvent() {
        super("ProvisionStatusChanged");
    }

}
