/*
 * Stores certificates on disk in one directory. Public server certificates go through a rotating
 * store that writes files such as "trust_public_cert_3.crt", and listing reads back every ".crt"
 * file there. The client PKCS#12 file and its password file sit beside them in the same directory.
 * Public installs run under an in-process lock plus a file lock, and client installs are
 * serialised on the ClientCertStore class.
 */
package app.certificate;

import com.rallavex.cmad.mobile.android.certificate.PathAndPwd;

import app.enummap.HexUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class FileCertRepository implements CertRepository {

	public final ClientCertStore clientCertStore;
	public final RotatingCertStore publicCertStore;

	@Override
	public final PathAndPwd getPathAndPwd() {
		return clientCertStore.loadPathAndPwd();
	}

	@Override
	public final boolean installPublicCert2(byte[] cert) {
		RotatingCertStore store = this.publicCertStore;
		boolean installed;
		try {
			// Order matters: take the lock, read the counter to choose the target file, write the
			// bytes, then advance the counter. Advancing it before the write would skip a slot.
			store.lockCertDir();
			store.loadCertFileIndex();
			FileUtils.writeFileBytes(store.certFile, cert);
			store.writeCertFileIndex();
			Logger logger = RotatingCertStore.logger;
			logger.info("Install public cert successfully");
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("The installed certs is " + HexUtils.bytesToHex(cert));
			}
			installed = true;
		}
		catch (Throwable e) {
			// Any failure, including a lock held by another process, makes the install return
			// false.
			RotatingCertStore.logger.throwing(RotatingCertStore.class.getName(), "installPublicCert(byte[] cert)", e);
			installed = false;
		}
		finally {
			// Runs even when locking fails part way, so the in-process lock is always unlocked and
			// any opened lock resources are closed.
			store.release();
		}
		return installed;
	}

	@Override
	public final ArrayList listCerts() {
		ArrayList certs;
		File[] certFiles = this.publicCertStore.certDir.
				listFiles(new CrtFileFilter());
		// A missing directory or a listing error gives an empty list instead of null.
		if (certFiles == null) {
			return new ArrayList();
		}
		certs = new ArrayList(certFiles.length);
		for (File certFile : certFiles) {
			// An unreadable file adds an empty array rather than being skipped.
			certs.add(FileUtils.readFileBytes(certFile, new byte[0]));
		}
		return certs;
	}

	@Override
	public final boolean installClientCert(byte[] p12, byte[] pwdForP12) {
		ClientCertStore store = this.clientCertStore;
		File p12File = new File(store.certDir, "client.p12");
		File pwdFile = new File(store.certDir, "client.pwd");
		boolean installed;
		try {
			// The class monitor serialises client installs across all store instances in this
			// process. The PKCS#12 file is written first, so if the password write then fails, the
			// new PKCS#12 file stays and the call returns false.
			synchronized (ClientCertStore.class) {
				FileUtils.writeFileBytes(p12File, p12);
				FileUtils.writeFileBytes(pwdFile, pwdForP12);
				installed = true;
			}
		}
		catch (IOException e) {
			ClientCertStore.logger.throwing(ClientCertStore.class.getName(), "install(byte[] p12, byte[] pwdForP12)", e);
			installed = false;
		}
		return installed;
	}

	@Override
	public final String toString() {
		return (FileCertRepository.class.getName())
				+ "[publicCertficateFiles=" + publicCertStore + ", p12File=" + clientCertStore + "]";
	}

	public FileCertRepository(File certDir) {
		clientCertStore = new ClientCertStore(certDir);
		publicCertStore = new RotatingCertStore(certDir);
	}
}
