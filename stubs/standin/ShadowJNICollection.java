package standin;

import android.net.ConnectivityManager;

import com.rallavex.cmad.mobile.android.JNICollection;
import com.rallavex.cmad.mobile.android.certificate.DnsAddressDelegate;
import com.rallavex.cmad.mobile.android.certificate.PathAndPwd;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stands in for the app's native library (JNICollection). Engine start and port probes reach the
 * engine stand-in; AESSecEncrypt/AESSecDecrypt are AES-128-CBC with a key of the stand-in's own, a
 * random IV in front of the cipher text, all as Base64 text. Audio capture and playback and the
 * audio source object reach the media stand-in (MediaStandIn) of the connected call, and the
 * resolver's start-up reads the host's DNS servers. initCa keeps the certificate callbacks the app
 * registers, which the engine stand-in calls at its TLS handshakes; the business-card buffers and
 * the mute-video picture path are kept for the media processor. The natives not listed here (GL
 * rendering, storage set-up) keep Robolectric's default: they do nothing and return 0 or null.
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

    /** The media side's microphone while a call is connected (MediaStandIn), else null. */
    @Implementation
    protected static Object getAudioSourceObject() {
        MediaStandIn media = MediaStandIn.current();
        return media == null ? null : media.source;
    }

    @Implementation
    protected static void onAudioSourceDataReceived(byte[] data) {
        MediaStandIn media = MediaStandIn.current();
        if (media != null) {
            media.captured(data);
        }
    }

    @Implementation
    protected static byte[] onAudioDataRendered(int playedFrames) {
        MediaStandIn media = MediaStandIn.current();
        return media == null ? null : media.toPlay();
    }

    /**
     * The engine's resolver start-up: the host gives its networks their link properties (the active
     * one the machine's DNS servers), then the resolver reads the DNS servers as the engine does.
     */
    @Implementation
    protected static int initAres(ConnectivityManager manager) {
        HostNetwork.setUp(manager);
        dnsServers = DnsAddressDelegate.getDnsAddress() + ";" + DnsAddressDelegate.getVpnDnsAddress();
        return 0;
    }

    /** The DNS servers and the VPN's that the resolver read at start-up. */
    public static String dnsServers;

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

    /**
     * The app's certificate callbacks: class, verify method and JNI signature, key store method and
     * signature, then the CA file and the CA folder.
     */
    public static String[] certificateCallbacks;

    /** The image buffers handed to the media processor, by the number setImageBuffer returned. */
    public static final Map<Integer, byte[]> imageBuffers = new HashMap<>();

    /** The mute-video pictures' path without extension, null for none. */
    public static String muteVideoImage;

    @Implementation
    protected static void initCa(String verifierClass, String verifyMethod, String verifySignature, String keyStoreMethod,
            String keyStoreSignature, String caFile, String caPath) {
        certificateCallbacks = new String[] {verifierClass, verifyMethod, verifySignature, keyStoreMethod,
            keyStoreSignature, caFile, caPath};
    }

    /** Keeps the image (its first length bytes) and returns the number the media processor knows it by. */
    @Implementation
    protected static synchronized int setImageBuffer(int resolution, int length, byte[] buffer) {
        imageBuffers.put(imageBuffers.size() + 1, Arrays.copyOf(buffer, length));
        return imageBuffers.size();
    }

    @Implementation
    protected static void setMuteVideoImageWithPath(String path) {
        muteVideoImage = path;
    }

    /**
     * The app's verify callback with a server chain (per certificate a native-order length, then
     * DER); with no callback registered the engine verifies nothing.
     */
    public static boolean verify(byte[] chain, boolean askUser, int from) throws Throwable {
        return certificateCallbacks == null || (boolean) callback(1).invoke(chain, askUser, from);
    }

    /** The app's client key store callback; none when no callback is registered. */
    public static PathAndPwd clientKeyStore() throws Throwable {
        return certificateCallbacks == null ? null : (PathAndPwd) callback(3).invoke();
    }

    /** Each app start registers its own callbacks and buffers. */
    @Resetter
    public static synchronized void reset() {
        certificateCallbacks = null;
        imageBuffers.clear();
        muteVideoImage = null;
    }

    /** The static method registered at index (name) and index + 1 (JNI signature). */
    private static MethodHandle callback(int index) throws ReflectiveOperationException {
        ClassLoader loader = ShadowJNICollection.class.getClassLoader();
        Class<?> type = Class.forName(certificateCallbacks[0].replace('/', '.'), true, loader);
        return MethodHandles.publicLookup().findStatic(type, certificateCallbacks[index],
                MethodType.fromMethodDescriptorString(certificateCallbacks[index + 1], loader));
    }

    private static Cipher cipher(int mode, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Base64.getDecoder().decode(KEY), "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
