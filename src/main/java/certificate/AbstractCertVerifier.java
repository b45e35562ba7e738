package certificate;

import com.rallavex.cmad.mobile.android.certificate.PathAndPwd;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.logging.Logger;

/**
 * Guarantee the execution order of the implementation of verify certificate
 */
public abstract class AbstractCertVerifier implements CertVerifier {

	public static final Logger LOGGER = Logger
			.getLogger(AbstractCertVerifier.class.getName());

	public final boolean verifyCertificates(ArrayList<X509Certificate> alias,
			boolean promptUser) {
		LOGGER.info("ssl verify certs, notifyUserIfNotVerified:" + promptUser);
		if (isVerified(alias)) {
			LOGGER.info("ssl verify certs, return true");
			return true;
		}

		if (promptUser) {
			LOGGER.info("ssl verify certs, notifyUserIfNotVerified");
			promptUser(alias);
			boolean verified = isVerified(alias);
			LOGGER.info("ssl verify certs, return " + verified);
			return verified;
		}

		LOGGER.info("ssl verify certs, return false");
		return false;
	}

	public final PathAndPwd getPathAndPwd() {
		return loadPathAndPwd();
	}

	// prompt user to confirm the certificates
	public abstract void promptUser(ArrayList<X509Certificate> alias);

	// return true if all certificates are verified
	public abstract boolean isVerified(ArrayList<X509Certificate> alias);

	// get path and pwd of key store file
	public abstract PathAndPwd loadPathAndPwd();
}
