package certificate;

import com.rallavex.cmad.mobile.android.certificate.PathAndPwd;

import java.security.cert.X509Certificate;
import java.util.ArrayList;

/**
 * <code>CertVerifier</code> is responsible for certificate verification
 */
public interface CertVerifier {
    boolean verifyCertificates(ArrayList<X509Certificate> alias, boolean notifyUserIfNotVerified);
    // get path and pwd of key store file
    PathAndPwd getPathAndPwd();
}
