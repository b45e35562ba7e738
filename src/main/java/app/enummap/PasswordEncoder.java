package app.enummap;

import java.nio.charset.StandardCharsets;

/**
 * Puts a directory password into the hex form that goes out in the LDAP settings.
 */
public final class PasswordEncoder
{
    public static String encrypt(String password)
    {
        return password == null ? null : HexUtils.bytesToHex(password.getBytes(StandardCharsets.UTF_8));
    }
}
