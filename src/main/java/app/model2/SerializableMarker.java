package app.model2;

import java.io.Serializable;

/**
 * Empty serializable class without any state.
 */
public final class SerializableMarker implements Serializable {
}
