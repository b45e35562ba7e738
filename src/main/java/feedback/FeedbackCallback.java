package feedback;

/**
 * Marks the screen that starts a {@link FeedbackTask}; the task keeps it as the report's sender.
 */
public interface FeedbackCallback {
}
