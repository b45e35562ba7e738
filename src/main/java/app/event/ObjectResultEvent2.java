package app.event;

public final class ObjectResultEvent2
    extends CmadEvent
{
    public final Object result;

    public ObjectResultEvent2(final Object result, final String type) {
        super(type);
        this.result = result;
    }

    @Override
    public final Object clone() {
        return new ObjectResultEvent2(result, this.type);
    }
}
