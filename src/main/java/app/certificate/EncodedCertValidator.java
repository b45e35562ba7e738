/*
 * Pins one certificate by its encoded bytes. A chain passes only when its first certificate
 * encodes to exactly the same bytes. The text form shows the pinned bytes in hex.
 */
package app.certificate;

import app.enummap.HexUtils;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;

public final class EncodedCertValidator implements CertValidator {

	public final byte[] encodedCert;

	@Override
	public final boolean validate(ArrayList certChain) {
		boolean result = false;

		try {
			// Only the leaf at index 0 is compared, so the chain must not be empty.
			byte[] encodedServerCert = ((X509Certificate) certChain.get(0)).getEncoded();
			result = Arrays.equals(encodedServerCert, this.encodedCert);
		} catch (CertificateEncodingException e) {
			e.printStackTrace();
		}

		return result;
	}

	public EncodedCertValidator(byte[] encodedCert) {
		this.encodedCert = encodedCert;
	}

	@Override
	public final String toString() {
		String str = EncodedCertValidator.class.getName() +
				"[cert=" + HexUtils.bytesToHex(encodedCert) + "]";
		return str;
	}
}
