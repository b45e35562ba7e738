package app.model3;

/**
 * Has no fields of its own; the type alone marks this state.
 */
public final class ExitState extends CallEvent {

}
