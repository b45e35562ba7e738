/*
 * Parses raw bytes into one X.509 certificate with the platform certificate factory. Parse errors
 * propagate as CertificateException. A failure while closing the byte stream is only logged.
 */
package app.certificate;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.logging.Logger;

public final class CertDecoder {

	public static final Logger logger = Logger.getLogger(CertDecoder.class.getName());

	public static X509Certificate decodeCertificate(byte[] data) throws CertificateException {
		InputStream is = null;
		try {
			is = new ByteArrayInputStream(data);
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			X509Certificate localX509Certificate =
					(X509Certificate)cf.generateCertificate(is);
			return localX509Certificate;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ioException) {
					logger.throwing(CertDecoder.class.getName(), "decodeCertificate", ioException);
				}
			}
		}
	}

}
