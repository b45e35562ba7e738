package provision;

/**
 * The account source that the application publishes in AppGlobals.userProvider.
 */
public interface UserProvider {
}
