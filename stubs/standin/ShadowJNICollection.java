package standin;

import com.rallavex.cmad.mobile.android.JNICollection;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the app's native library (JNICollection). Engine start and port probes reach the
 * engine stand-in; AESSecEncrypt/AESSecDecrypt are AES-128-CBC with a key of the stand-in's own, a
 * random IV in front of the cipher text, all as Base64 text. The natives not listed here (GL
 * rendering, audio, codecs, CA and storage set-up) keep Robolectric's default: they do nothing
 * and return 0 or null.
 */
@Implements(JNICollection.class)
public class ShadowJNICollection {
    /** The stand-in's AES key, as Base64 text. */
    public static final String KEY = "c3RhbmQtaW4gYWVzIGtleQ==";

    /** The last value the app gave the engine's noise blocker, null before any. */
    public static volatile Boolean noiseBlocker;

    @Implementation
    protected static void enableNoiseBlocker(boolean enabled) {
        noiseBlocker = enabled;
    }

    @Implementation
    protected static void MPEngineStart(int mode) {
        EngineStandIn.get().startMediaProcessor();
    }

    @Implementation
    protected static void callControlStart() {
        EngineStandIn.get().startCallControl();
    }

    /** The channel's number; a LocalSocket connects to the channel under that number as its name. */
    @Implementation
    protected static int getProbedPort(String channel) {
        return EngineStandIn.get().port(channel);
    }

    @Implementation
    protected static String AESSecEncrypt(String plainText) {
        if (plainText == null) {
            return null;
        }
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            byte[] sealed = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, iv.length + sealed.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Null for text that is not this key's cipher text. */
    @Implementation
    protected static String AESSecDecrypt(String cipherText) {
        if (cipherText == null) {
            return null;
        }
        try {
            byte[] in = Base64.getDecoder().decode(cipherText);
            byte[] plain = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(in, 16)).doFinal(in, 16, in.length - 16);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Base64.getDecoder().decode(KEY), "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
