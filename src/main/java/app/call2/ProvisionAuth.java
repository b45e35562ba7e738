package app.call2;

/**
 * How the next sign-in authenticates: with a token instead of the user name and password when
 * useToken is set.
 */
public final class ProvisionAuth {
    public static boolean useToken;
    public static String token;
}
