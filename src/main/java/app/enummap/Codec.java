package app.enummap;

/**
 * Provides a contract for encoding and decoding values.
 */
public interface Codec
{
    /**
     * encode the value into a string of any length and content necessary
     * to store and recall the same value.
     *
     * @param value of the value to code
     * @return encoded value
     */
    public abstract String encode(String value);

    /**
     * reverse the code process
     *
     * @param value to decode
     * @return decoded value
     */
    public abstract String decode(String value);
}
