package app.sip.model;

/**
 * Int codes of the directory server types; 0 stands for no type. The names are those of the
 * schema's LDAPServerType constants.
 */
public final class LdapServerType {
    public static final int GAB = 1;
    public static final int LDAP = 2;
    public static final int MOBILESERVER = 3;

    /**
     * Unknown codes throw IllegalArgumentException.
     */
    public static String toName(int code) {
        switch (code) {
        case GAB:
            return "GAB";
        case LDAP:
            return "LDAP";
        case MOBILESERVER:
            return "MOBILESERVER";
        default:
            throw new IllegalArgumentException("LdapServerType " + code);
        }
    }

    /**
     * Exact, case-sensitive match; unknown names throw IllegalArgumentException.
     */
    public static int fromName(String name) {
        if ("GAB".equals(name)) {
            return GAB;
        } else if ("LDAP".equals(name)) {
            return LDAP;
        } else if ("MOBILESERVER".equals(name)) {
            return MOBILESERVER;
        }
        throw new IllegalArgumentException("LdapServerType " + name);
    }
}
