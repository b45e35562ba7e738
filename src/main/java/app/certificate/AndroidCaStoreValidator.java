/*
 * Checks a certificate chain against the Android system CA store. It builds an X509 trust manager
 * over the "AndroidCAStore" keystore and asks it whether the chain is a trusted server chain. Any
 * failure is logged and reported as false rather than thrown.
 */
package app.certificate;

import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class AndroidCaStoreValidator implements CertValidator {

	@Override
	public final boolean validate(ArrayList certChain) {
		boolean validateOk = false;
		// The list must hold only X509Certificate objects, leaf first, or the array copy fails.
		X509Certificate[] chain = (X509Certificate[])certChain.toArray(new X509Certificate[0]);
		try {
			KeyStore keyStore = KeyStore.getInstance("AndroidCAStore");
			keyStore.load(null, null);
			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("X509");
			trustManagerFactory.init(keyStore);
			((X509TrustManager)trustManagerFactory.getTrustManagers()[0]).checkServerTrusted(chain, chain[0].getPublicKey().getAlgorithm());
			validateOk = true;
		}
		catch (Exception e) {
			CertDecoder.logger.warning(e.getMessage());
		}
		return validateOk;
	}
}
