/*
 * Passes certificate checks to the verifier held in AppGlobals.certVerifier. getPathAndPwd returns
 * that verifier's key store path and password, and falls back to a TrustAllCertVerifier when none
 * is set. verify may first let the app mode end the check early. Otherwise it unpacks a buffer of
 * length-prefixed certificates into X509Certificate objects, checks the dates of the first one
 * only, and hands the list to the same global verifier along with the requestFromUser flag. Both
 * methods read the global verifier at call time rather than caching it.
 */
package com.rallavex.cmad.mobile.android.certificate;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import app.device.AppGlobals;

import app.model2.CertificateDelegate;

import app.sip.model.RegistrationInfo;

import certificate.CertVerifier;
import certificate.TrustAllCertVerifier;

import app.certificate.CertDecoder;

import app.mode.AppModeManager;

import app.enummap.HexUtils;

public class CertificateServiceDelegate {

    public final static Logger logger = Logger.getLogger(CertificateServiceDelegate.class.getName());
    public static CertificateDelegate verifier;

    public static PathAndPwd getPathAndPwd() {
        logger.fine(CertificateServiceDelegate.class.getName()
                + "#getPathAndPwd() is called");
        CertVerifier cv = (CertVerifier) AppGlobals.certVerifier.get();
        if (cv == null)
            cv = new TrustAllCertVerifier();

        return cv.getPathAndPwd();
    }

    /**
     * Returns true when the mode or a per-protocol flag skips the check, or when the verifier
     * accepts the chain; returns false on any CertificateException while decoding, or when no
     * verifier is registered.
     */
    public static boolean verify(byte[] certStore,
            boolean requestFromUser, int sslVerificationFrom) {

        logger.fine(HexUtils.bytesToHex(certStore));

        logger.info("notifyUserIfNotVerified: " + requestFromUser + ", sslVerificationFrom: "
                + sslVerificationFrom);

        // Mode 4 is kept when getAppMode throws, so a failing mode lookup takes the mode 4 path
        // and forces requestFromUser to true.
        int mode = 4;
        try {
            mode = AppModeManager.INSTANCE.getAppMode();
        } catch (Exception e) {
            // keep the default mode
        }
        
        if (mode == 4) {
            requestFromUser = true;
        } else if (mode == 3) {
            RegistrationInfo sipAccountRegInfo = null;
            try {
                sipAccountRegInfo = AppModeManager.INSTANCE.getManagedInstance();
            } catch (RuntimeException e) {
            }
            // Both flags start as true, so a missing managed registration, or one whose lookup
            // threw, keeps verification on.
            boolean sipVerifyCert = true;
            if (sipAccountRegInfo != null) {
                sipVerifyCert = sipAccountRegInfo.sipAccount.secure;
            }

            boolean ldapVerifyCert = true;
            // the managed registration info holds the LDAP settings too
            RegistrationInfo ldapActiveRegInfo = sipAccountRegInfo;
            if (ldapActiveRegInfo != null) {
                ldapVerifyCert = ldapActiveRegInfo.profile.verifyCert;
            }

            logger.info("sipVerifyCert: " + sipVerifyCert
                    + ", ldapVerifyCert:" + ldapVerifyCert);

            if (sslVerificationFrom == 2) {
                // Skip verification for SIP when its verify flag is off
                if (!sipVerifyCert) {
                    return true;
                }
            }
            if (sslVerificationFrom == 1) {
                // Skip verification for LDAP when its verify flag is off
                if (!ldapVerifyCert) {
                    return true;
                }
            }
        } else if (mode == 5) {
            return true;
        }
                
        // certStore is a run of records, each a four-byte length in the platform's native byte
        // order followed by that many certificate bytes; a record of length 3 uses 4+3=7 bytes
        // before the next length is read. An empty array skips the loop and passes an empty list
        // to the verifier.
        ByteBuffer buf = ByteBuffer.wrap(certStore);
        buf.order(ByteOrder.nativeOrder());
        ArrayList<X509Certificate> decodedCerts = new ArrayList<X509Certificate>();
        int certIndex = 0;

        while (buf.hasRemaining()) {
            int lenCert = buf.getInt();
            byte[] cert = new byte[lenCert];
            buf.get(cert);
            try {

                X509Certificate x509Certificate = CertDecoder
                        .decodeCertificate(cert);

                // Only the first record is date-checked here; later certificates are decoded and
                // added without a validity check.
                if (certIndex == 0) {
                    // check server cert's valid date
                    x509Certificate.checkValidity();
                }

                decodedCerts.add(x509Certificate);
                certIndex++;
            } catch (CertificateExpiredException e) {
                logger.log(Level.SEVERE,
                        "CertificateServiceDelegate.verify failed -- expired",
                        e);
                return false;
            } catch (CertificateNotYetValidException e) {
                logger.log(Level.SEVERE,
                        "CertificateServiceDelegate.verify failed -- not yet valid",
                        e);
                return false;
            } catch (CertificateException e) {
                logger.log(Level.SEVERE,
                        "CertificateServiceDelegate.verify failed.", e);
                return false;
            }

        }
        
        // Unlike getPathAndPwd there is no trust-all fallback here: with no registered verifier
        // the decoded chain is rejected.
        CertVerifier cv = (CertVerifier) AppGlobals.certVerifier.get();
        if (cv == null)
            return false;

        return cv.verifyCertificates(decodedCerts, requestFromUser);
    }
}
