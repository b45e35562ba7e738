package app.crypto;

import com.rallavex.cmad.mobile.android.JNICollection;

import app.enummap.Codec;

/**
 * Encodes and decodes strings with the native AES routines; null becomes an
 * empty string.
 */
public final class AesStringCipher implements Codec
{
  /*
   * (non-Javadoc)
   *
   * @see app.enummap.Codec#encode(java.lang.Object)
   */
  @Override
  public String encode(final String pin)
  {
    // Null input gives an empty string without calling the native routine.
    String encoded = "";
    if (pin != null)
    {
      encoded = JNICollection.AESSecEncrypt(pin);
    }
    return encoded;
  }

  /*
   * (non-Javadoc)
   *
   * @see app.enummap.Codec#decode(java.lang.Object)
   */
  @Override
  public String decode(final String pin)
  {
    // Decoding null also gives an empty string, so a null value does not come back as null.
    String decoded = "";
    if (pin != null)
    {
      decoded = JNICollection.AESSecDecrypt(pin);
    }
    return decoded;
  }
}
