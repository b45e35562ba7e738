package app.model2;

import java.io.Serializable;

/**
 * Interface tag for serializable.
 */
public interface SerializableTag extends Serializable {
}
