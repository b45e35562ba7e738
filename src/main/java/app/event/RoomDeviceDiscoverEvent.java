/*
 * Payload-free event whose type is the fixed qualified-name string given here; listeners must
 * match that exact string.
 */
package app.event;

public final class RoomDeviceDiscoverEvent extends CmadEvent {

    public RoomDeviceDiscoverEvent() {
        super("com.rallavex.cmad.call.events.RoomDeviceDiscoverEvent");
    }

}
