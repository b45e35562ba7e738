/*
 * Empty serializable class; its nested SerialMarker is an equally empty serializable type.
 */
package app.model3;

import java.io.Serializable;

public final class SerializableHolder implements Serializable {

    public static final class SerialMarker implements Serializable {
    }

}
