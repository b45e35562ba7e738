package app.text;

/**
 * Joins texts end to end, as in a domain, its separator and a user name.
 */
public final class DomainUserJoiner {

    public static String join(String first, String separator, String last) {
        return first + separator + last;
    }
}
