/*
 * Event with a caller-chosen type and a mutable result object. clone shares the same result, and
 * toString prints the simple class name with the type and result.
 */
package app.event;

public final class ResultEvent
    extends CmadEvent
{
    public Object result;

    public ResultEvent(final Object result, final String type) {
        super(type);
        this.result = result;
    }

    @Override
    public final Object clone() {
        return new ResultEvent(result, this.type);
    }

    @Override
    public final String toString() {
        return ResultEvent.class.getSimpleName() + "[type=" + type
            + ",result=" + result + "]";
    }
}
