/*
 * Payload-free event of type ProvisionInfoChangeEvent; listeners learn what happened from its type
 * alone.
 */
package app.event;

public final class ProvisionInfoChangeEvent extends CmadEvent {

    public ProvisionInfoChangeEvent() {
        super("ProvisionInfoChangeEvent");
    }

}
