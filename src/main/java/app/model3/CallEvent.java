package app.model3;

import java.io.Serializable;

/**
 * Base of every reply and event the room widget sends; the subclass tells which one it is. Each
 * is parsed from the reply's JSON (source, event, value).
 */
public class CallEvent implements Serializable {

}
