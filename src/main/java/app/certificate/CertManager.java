/*
 * Holds the process-wide certificate repository and client certificate store, both built once when
 * the class loads.
 */
package app.certificate;

import android.os.Environment;

import java.io.File;

public final class CertManager {

	public static final CertManager INSTANCE = new CertManager();

	public final CachingCertRepository repository;
	public final ClientCertStore clientStore;

	public CertManager() {
		this.repository = new CachingCertRepository(new FileCertRepository(CertFiles.getCertDir2()));
		File certDir = new File(Environment.getExternalStorageDirectory(), "rallavex/certificates/");
		File clientStoreDir = null;
		// When the external directory neither exists nor can be created, the store gets a null
		// directory, so its loads return null.
		if (certDir.exists() || certDir.mkdirs()) {
			clientStoreDir = certDir;
		}
		clientStore = new ClientCertStore(clientStoreDir);
	}
}
