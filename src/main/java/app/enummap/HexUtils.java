package app.enummap;

/**
 * Provides utilities for converting bytes to hex strings.
 */
public final class HexUtils
{
    // hex digits indexed by nibble value
    public static char[] HEX_DIGITS = new char[]
    {
            '0', '1', '2','3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    /**
     * Converts an array of bytes into a string hex dump
     *
     * @param data array
     * @return string hex dump
     */
    public  static String bytesToHex(byte[] data)
    {
        String retval; // retval of this method

        // Null and empty input both give ""; otherwise two uppercase digits per byte.
        if ( (data == null) || (data.length == Defaults.ZERO_INT))
        {
            retval = "";
        }
        else
        {
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < data.length; i++)
            {
                byte b = data[i];
                // Masking before the shift drops sign extension, so 0xAB gives index 10 ('A'), not
                // a negative index.
                sb.append(HEX_DIGITS[((b & 0xF0) >> 4)]);
                sb.append(HEX_DIGITS[((b & 0x0F))]);
            }

            retval = sb.toString();
        }
        return retval;
    }
}
