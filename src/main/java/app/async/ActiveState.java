package app.async;

/**
 * Shared state whose string form is "Active".
 */
public final class ActiveState implements PendingState {

    /**
     * Holds no state, so one shared instance serves every use.
     */
    public static final ActiveState ACTIVE = new ActiveState();

    public String toString() {
        return "Active";
    }
}
