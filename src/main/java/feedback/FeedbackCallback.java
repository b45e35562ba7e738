package feedback;

/**
 * The screen that starts a {@link FeedbackTask}; the task closes it once the report has gone.
 */
public interface FeedbackCallback {
	void finish();
}
