package app.enummap;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * HashUtils provides utils for creating hex encoded hash digests.
 */
public final class HashUtils
{
    public static Logger LOGGER = Logger.getLogger(HashUtils.class.getName());

    /**
     * creates a hex encoded string version of the sha-256 hash digest
     *
     * @param value to hash
     * @return hash digest
     */
    public static String sha256Hex( String value)
    {
        String hexString; // return value

        try
        {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            // value must be non-null. The text is hashed as UTF-8 bytes.
            messageDigest.update(value.getBytes("utf-8"));
            byte[] digest = messageDigest.digest();

            hexString = toHexString(digest);
        }
        catch (NoSuchAlgorithmException e)
        {
            // Neither failure is rethrown; callers get "" and must not treat it as a digest.
            LOGGER.log(Level.SEVERE, "SHA-256 algorithm does not exist.", e);
            hexString = "";
        }
        catch (UnsupportedEncodingException e)
        {
            LOGGER.log(Level.SEVERE, "utf-8 encoding does not exist.", e);
            hexString = "";
        }

        return hexString;
    }

    /**
     * convert bytes to string
     *
     * @param digest bytes
     * @return hexString
     */
    public static String toHexString(byte[] digest)
    {
        // Convert the bytes to lowercase hex format
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < digest.length; ++i)
        {
            // The 0xFF mask turns a negative byte such as -1 into 255, giving "ff" rather than a
            // sign-extended value.
            String hex = Integer.toHexString(digest[i] & 0xFF);
            // A single digit is padded, so 0x0F becomes "0f" and a 32-byte digest always gives 64
            // characters.
            if (hex.length() == 1)
            {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }
}
