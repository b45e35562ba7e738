package provision;

/**
 * The account source that the application publishes in AppGlobals.callService.
 */
public interface UserProvider {
}
