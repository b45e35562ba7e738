/*
 * Empty final class that is Serializable and carries no fields.
 */
package app.model4;

import java.io.Serializable;

public final class SerializableStub implements Serializable {
}
