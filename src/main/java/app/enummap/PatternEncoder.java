package app.enummap;

/**
 * Escapes a directory search text for an LDAP filter: \ * ( ) and NUL become \ and two hex digits.
 */
public final class PatternEncoder
{
    public static String encode(String pattern)
    {
        if (pattern == null)
        {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (char c : pattern.toCharArray())
        {
            if (c == '\\' || c == '*' || c == '(' || c == ')' || c == '\0')
            {
                sb.append('\\').append(HexUtils.HEX_DIGITS[c >> 4]).append(HexUtils.HEX_DIGITS[c & 0xF]);
            }
            else
            {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
