/*
 * Job state with no handlers, which reports whether it is active or new. For example, the string
 * form is "Empty{Active}" or "Empty{New}".
 */
package app.async;

/**
 * State without handlers, either active or new.
 */
public final class EmptyState implements JobState {

    public final boolean active;

    public EmptyState(boolean active) {
        this.active = active;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public HandlerList getHandlers() {
        // This state holds no handler list, so callers get null here.
        return null;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("Empty");
        builder.append('{');
        builder.append( active ? "Active" : "New" );
        builder.append('}');
        return builder.toString();
    }
}
