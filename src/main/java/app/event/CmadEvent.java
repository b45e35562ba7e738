/*
 * Base event whose type string is what listeners compare before casting, as CalendarFragment does.
 * clone builds a fresh CmadEvent, so subclasses that override it keep their own class and fields.
 */
package app.event;

import java.io.Serializable;

public class CmadEvent
    implements Serializable, Cloneable
{
    public final String type;

    public CmadEvent(final String theType) {
        super();
        this.type = theType;
    }

    @Override
    public Object clone() {
        return new CmadEvent(this.type);
    }

    @Override
    public String toString() {
        return this.getClass().getName() + "[type=" + this.type + "]";
    }
}
