/*
 * Tests CertificateServiceDelegate.verify, the check applied to certificate chains in the engine's
 * length-prefixed format. cert builds self-signed EC certificates with chosen validity windows
 * using BouncyCastle's X509V1CertificateGenerator, and records packs them into that format. One
 * test shows that an installed certificate is still refused once it has expired. The other swaps
 * in a managed provisioning config and app mode 3, and restores both in finally because they live
 * on process-wide singletons.
 */
package com.rallavex.cmad.mobile.android.certificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import app.cert.CertificateSource;
import app.certificate.CertManager;
import app.device.AppGlobals;
import app.mode.AppModeManager;
import app.sip.model.LdapConfig2;
import app.sip.model.RegistrationInfo;
import app.sip.model.SipAccount;

import com.rallavex.cmad.mobile.android.certificate.impl.AcceptCertificateDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.security.auth.x500.X500Principal;

import provision.Provisioner;

import org.bouncycastle.x509.X509V1CertificateGenerator;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CertificateTrustTest {

    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86400000.
     */
    private static final long DAY = 86400000L;
    /**
     * Taken once per test instance, so every validity window is relative to the test's start.
     */
    private final long now = System.currentTimeMillis();
    private Application app;

    @Before
    public void startApp() {
        // the app finishes starting (its service bound) before the engine opens TLS connections
        shadowOf(Looper.getMainLooper()).idle();
        app = RuntimeEnvironment.getApplication();
        // Confirms that start-up installed a CertificateSource as the verifier before any verify
        // call runs.
        assertTrue(AppGlobals.certVerifier.get() instanceof CertificateSource);
    }

    @Test
    public void acceptedCertificateIsRefusedOnceExpired() throws Exception {
        // Valid from three days ago until one day ago, so it expired a day before the check.
        X509Certificate old = cert("CN=old.example", now - 3 * DAY, now - DAY);
        CertManager.INSTANCE.repository.installPublicCert2(old.getEncoded());
        // The certificate is in the repository, yet verify still refuses it because its validity
        // has ended.
        assertFalse(CertificateServiceDelegate.verify(records(old), false, 2));
    }

    @Test
    public void managedModeSkipsTheCheckWhoseVerifyFlagIsOff() throws Exception {
        // Valid from yesterday until tomorrow and never installed, so the repository does not know
        // it.
        byte[] unknown = records(cert("CN=pbx.example", now - DAY, now + DAY));
        RegistrationInfo saved = Provisioner.INSTANCE.provisionConfig;
        int savedMode = AppModeManager.INSTANCE.appMode;
        RegistrationInfo managed = new RegistrationInfo();
        managed.sipAccount = new SipAccount();
        managed.profile = new LdapConfig2();
        managed.profile.verifyCert = true;
        Provisioner.INSTANCE.provisionConfig = managed;
        AppModeManager.INSTANCE.appMode = 3;
        try {
            // Under managed provisioning and mode 3, the same unknown chain passes when the last
            // argument is 2 and fails when it is 1.
            assertTrue(CertificateServiceDelegate.verify(unknown, false, 2));
            assertFalse(CertificateServiceDelegate.verify(unknown, false, 1));
        } finally {
            Provisioner.INSTANCE.provisionConfig = saved;
            AppModeManager.INSTANCE.appMode = savedMode;
        }
    }

    private static X509Certificate cert(String subject, long from, long to) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(256);
        KeyPair keys = generator.generateKeyPair();
        X509V1CertificateGenerator builder = new X509V1CertificateGenerator();
        // System.nanoTime gives certificates made in one run different serial numbers.
        builder.setSerialNumber(BigInteger.valueOf(System.nanoTime()));
        // Issuer and subject are the same name and the certificate is signed with its own private
        // key, so it is self-signed.
        builder.setIssuerDN(new X500Principal(subject));
        builder.setSubjectDN(new X500Principal(subject));
        builder.setNotBefore(new Date(from));
        builder.setNotAfter(new Date(to));
        builder.setPublicKey(keys.getPublic());
        builder.setSignatureAlgorithm("SHA256withECDSA");
        return builder.generate(keys.getPrivate());
    }

    /** The engine's chain format: per certificate a native-order int length, then its DER. */
    private static byte[] records(X509Certificate... certs) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (X509Certificate c : certs) {
            byte[] der = c.getEncoded();
            // The length prefix uses the host's byte order; on a little-endian host a 300-byte DER
            // is preceded by the bytes 2C 01 00 00.
            out.write(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putInt(der.length).array());
            out.write(der);
        }
        return out.toByteArray();
    }
}
