package app.upgrade;

import android.text.TextUtils;
import android.util.Base64;

import app.device.AppGlobals;
import app.settings.SettingsManager;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Logger;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Change cma provision pwd stored in setting from old encrypted text to new encrypted text
 */
public final class LegacyPasswordUpgrader implements Upgrader {
    public static final Logger log = Logger.getLogger(LegacyPasswordUpgrader.class.getName());

    /**
     * AES 128 bit pin code
     */
    private static final String AES_PINCODE = "REPLACE_WITH_KEY";

    /**
     * UTF-8 is a charset every Java platform must support, so the default-charset fallback is not
     * expected to run.
     */
    public static String bytesToString(final byte[] bytes) {
        try {
            return new String(bytes, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            log.severe("Can't decode from bytes with UTF-8," +
                    "so we use default encoding to decode");
            return new String(bytes);
        }
    }

    /**
     * 使用密钥解密密文字符串
     */
    public static String decryptPassword(final String password) {
        // null gives an empty string; any cipher failure below gives null.
        if (password == null) {
            return "";
        }
        byte[] encodeByte;
        try {
            encodeByte = AES_PINCODE.getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            log.severe("Can't encode to bytes with UTF-8," +
                    "so we use default encoding to encode");
            encodeByte = AES_PINCODE.getBytes();
        }
        // AES accepts only 16, 24 or 32 key bytes; other lengths raise InvalidKeyException and the
        // method returns null.
        final var secretKeySpec = new SecretKeySpec(encodeByte, "AES");
        final var iv = new byte[]{0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0};
        // Key, IV and CBC mode must match those that produced the stored value, or decryption
        // fails and null is returned.
        final var ivParameterSpec = new IvParameterSpec(iv);
        // Input that is not valid Base64 throws IllegalArgumentException, which is caught below.
        try {
            final byte[] passwordBytes =
                    Base64.decode(password, Base64.DEFAULT);
            final var cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            return bytesToString(cipher.doFinal(passwordBytes));
        } catch (NoSuchAlgorithmException
                | NoSuchPaddingException
                | InvalidKeyException
                | IllegalBlockSizeException
                | BadPaddingException
                | InvalidAlgorithmParameterException
                | IllegalArgumentException err) {
            log.severe(err.toString());
        }
        return null;
    }

    /**
     * @see Upgrader#upgrade()
     */
    @Override
    public final void upgrade() {
        // A password that fails to decrypt is left as stored. Running this again would pass
        // re-encrypted text to decryptPassword.
        final String password = SettingsManager.getLoginPassword();
        if (!TextUtils.isEmpty(password)) {
            final String decryptedPasssword = decryptPassword(password);
            final String encryptedPassword = decryptedPasssword == null ? password : AppGlobals.getPasswordCipher().encode(decryptedPasssword);
            // An unsaved password goes to pendingPassword instead of settings.
            if (SettingsManager.isPasswordSaved()) {
                SettingsManager.putString2("login_password", encryptedPassword);
            }
            else {
                SettingsManager.pendingPassword = encryptedPassword;
            }
        }
        // The SIP password is always rewritten in place when present.
        final String SIPAuthPassword = SettingsManager.getString("sip_password", null);
        if (!TextUtils.isEmpty(SIPAuthPassword)) {
            final String decryptedSIPAuthPassword = decryptPassword(SIPAuthPassword);
            final String encryptedSIPAuthPassword = decryptedSIPAuthPassword == null ? SIPAuthPassword : AppGlobals.getPasswordCipher().encode(decryptedSIPAuthPassword);
            SettingsManager.putString2("sip_password", encryptedSIPAuthPassword);
        }
    }

    @Override
    public final String toString() {
        return LegacyPasswordUpgrader.class.getName()
                + "[change cma provision pwd stored in setting from old encrypted text to new encrypted text]";
    }
}
