/*
 * Implements CertVerifier by accepting every certificate list without inspecting it and by
 * reporting no key store; each call only logs at fine level.
 */
package certificate;

import com.rallavex.cmad.mobile.android.certificate.PathAndPwd;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.logging.Logger;

public final class TrustAllCertVerifier implements CertVerifier {
    public static final Logger LOGGER = Logger.getLogger(TrustAllCertVerifier.class.getName());

    @Override
    public boolean verifyCertificates(ArrayList<X509Certificate> alias,
            boolean notifyUserIfNotVerified) {
        LOGGER.fine(TrustAllCertVerifier.class.getName() + " is called .");
        // The notify flag is ignored, so the user is never prompted here.
        return true; // always trust all certificates
    }

    @Override
    public PathAndPwd getPathAndPwd() {
        LOGGER.fine(TrustAllCertVerifier.class.getName() + " is called .");
        return null; // no key store
    }

}
