/*
 * Builds a validator chain from the certificates a caching repository knows when the object is
 * created. Each stored encoding becomes one exact-match validator, so a server chain passes if its
 * leaf equals any of them.
 */
package app.certificate;

import java.util.ArrayList;
import java.util.Iterator;

public final class CachedCertValidator extends ValidatorChain {

	public final CertRepository repository;

	@Override
	public final String toString() {
		String str = new StringBuilder().append(CachedCertValidator.class.getName()).append("[certRepository=").append(this.repository).append(",").toString();
		str = str + super.toString() + "]";
		return str;
	}

	public CachedCertValidator(CachingCertRepository certRepository) {
		this.repository = certRepository;
		// A snapshot: certificates installed after construction are not seen by this validator.
		ArrayList certs = certRepository.listCerts();

		Iterator certsIter = certs.iterator();
		while (certsIter.hasNext()) {
			byte[] encodedCert = (byte[])certsIter.next();
			EncodedCertValidator certValidator = new EncodedCertValidator(encodedCert);
			validators.add(certValidator);
		}
	}
}
