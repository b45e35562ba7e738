package codec;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Decodes Base64 text into the UTF-8 string it holds.
 */
public final class Base64Decoder {

    public static String decode(String encoded) {
        return new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
    }
}
