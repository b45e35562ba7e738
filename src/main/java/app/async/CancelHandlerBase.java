/*
 * Cancel handler that is also a pending state, for subclasses to extend.
 */
package app.async;

public abstract class CancelHandlerBase extends CancelHandler implements PendingState {
}
