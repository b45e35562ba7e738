package app.call2;

/**
 * Key name for the end-user license agreement, derived from the bootstrap
 * class name: {@code ServiceBootstrap.class.getName() + ".EULA"}.
 */
public final class LegalPaths {
    /**
     * Renaming or moving ServiceBootstrap changes this key's value.
     */
    public static final String EULA_KEY = ServiceBootstrap.class.getName() + ".EULA";
}
