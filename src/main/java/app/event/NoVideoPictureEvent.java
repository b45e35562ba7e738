/*
 * Event of type shownovideopicture with no payload; clone returns an ObjectEvent with a null value
 * and the same type.
 */
package app.event;

public final class NoVideoPictureEvent extends CmadEvent {

    public NoVideoPictureEvent() {
        super("shownovideopicture");
    }

    @Override
    public final Object clone() {
        return new ObjectEvent(null, type);
    }
}
