/*
 * Migrates the saved login password from clear text to AES/CBC/PKCS5Padding ciphertext encoded as
 * Base64. upgrade reads the password, encrypts it with encryptPassword, and writes the result
 * either to the "login_password" setting when passwords are saved or to
 * SettingsManager.pendingPassword otherwise.
 */
package app.upgrade;

import android.text.TextUtils;
import android.util.Base64;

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
 * Change cma provision pwd stored in setting from clear text to encrypted text
 */
public final class PasswordEncryptUpgrader implements Upgrader {
    public static final Logger log = Logger.getLogger(PasswordEncryptUpgrader.class.getName());

    /**
     * AES 128 bit pin code
     */
    private static final String AES_PINCODE = "REPLACE_WITH_KEY";

    /**
     * AES encrypt
     */
    private static String encryptPassword(final String original) {
        // A null input returns an empty string; upgrade never passes null because it checks
        // isEmpty first.
        if (original == null) {
            return "";
        }
        // Key bytes come from UTF-8, falling back to the platform default charset.
        byte[] encodeByte;
        try {
            encodeByte = AES_PINCODE.getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            log.severe("Can't encode to bytes with UTF-8," +
                    "so we use default encoding to encode");
            encodeByte = AES_PINCODE.getBytes();
        }
        // The key must be 16, 24 or 32 bytes; any other length makes init throw
        // InvalidKeyException, which is caught below.
        final var secretKeySpec = new SecretKeySpec(encodeByte, "AES");
        // With a fixed key and IV, the same password always encrypts to the same text.
        final var iv = new byte[]{0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0};
        final var ivParameterSpec = new IvParameterSpec(iv);
        try {
            // The same cipher, key and IV that LegacyPasswordUpgrader decrypts with.
            final var cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);

            final byte[] passwordBytes;
            try {
                passwordBytes = original.getBytes("UTF-8");
            }
            catch (UnsupportedEncodingException e) {
                log.severe("Can't encode to bytes with UTF-8," +
                        "so we use default encoding to encode");
                return Base64.encodeToString(cipher.doFinal(original.getBytes()),
                        Base64.DEFAULT);
            }
            // Base64.DEFAULT matches the flag that LegacyPasswordUpgrader decodes with.
            return Base64.encodeToString(cipher.doFinal(passwordBytes),
                    Base64.DEFAULT);
        } catch (NoSuchAlgorithmException
                | NoSuchPaddingException
                | InvalidKeyException
                | IllegalBlockSizeException
                | BadPaddingException
                | InvalidAlgorithmParameterException err) {
            log.severe(err.toString());
        } //end of catch (...)
        // Any cipher failure yields an empty string, which upgrade then stores in place of the
        // password.
        return "";
    } //end of encryptPassword(java.lang.String)

    /**
     * @see Upgrader#upgrade()
     */
    @Override
    public final void upgrade() {
        // Each run encrypts whatever is currently stored, so running it on an encrypted value
        // encrypts it again.
        final String password = SettingsManager.getLoginPassword();
        if (!TextUtils.isEmpty(password)) {
            String encryptedPassword = encryptPassword(password);
            // Saved passwords are written to settings; otherwise the result is held in
            // pendingPassword.
            if (SettingsManager.isPasswordSaved()) {
                SettingsManager.putString2("login_password", encryptedPassword);
            }
            else {
                SettingsManager.pendingPassword = encryptedPassword;
            }
        }
    }

    @Override
    public final String toString() {
        return PasswordEncryptUpgrader.class.getName()
                + "[change cma provision pwd stored in setting from clear text to encrypted text]";
    }
}
