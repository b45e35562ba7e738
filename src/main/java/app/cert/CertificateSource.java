package app.cert;

import android.content.Context;
import android.content.Intent;

import com.rallavex.cmad.mobile.android.certificate.PathAndPwd;
import com.rallavex.cmad.mobile.android.certificate.impl.AcceptCertificateDialog;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.logging.Logger;

import app.certificate.AndroidCaStoreValidator;
import app.certificate.CachedCertValidator;
import app.certificate.CertManager;
import app.certificate.ValidatorChain;

import certificate.AbstractCertVerifier;

import semaphore.NotifySemaphore;
import semaphore.NotifySemaphoreRegistry;

/**
 * The app's certificate verifier. A server chain is trusted when its server certificate is in
 * CertManager's repository or the device CA store trusts the chain; otherwise the user is asked
 * with AcceptCertificateDialog.
 */
public final class CertificateSource extends AbstractCertVerifier {

	public static final Logger logger = Logger.getLogger(CertificateSource.class.getName());

	public final Context context;

	public CertificateSource(Context context) {
		this.context = context;
	}

	@Override
	public final boolean isVerified(ArrayList<X509Certificate> chain) {
		// built on each call, so that certificates accepted since the last call are taken
		ValidatorChain validators = new ValidatorChain();
		validators.validators.add(new CachedCertValidator(CertManager.INSTANCE.repository));
		validators.validators.add(new AndroidCaStoreValidator());
		return validators.validate(chain);
	}

	/**
	 * Shows the server certificate in AcceptCertificateDialog and blocks the calling thread until
	 * the dialog is answered or goes away.
	 */
	@Override
	public final void promptUser(ArrayList<X509Certificate> chain) {
		int notifyId = NotifySemaphoreRegistry.nextId.incrementAndGet();
		NotifySemaphore semaphore = new NotifySemaphore();
		NotifySemaphoreRegistry.semaphores.put(notifyId, semaphore);
		try {
			Intent intent = new Intent(context, AcceptCertificateDialog.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("extraCertSerializable", chain.get(0));
			intent.putExtra("notifyId", notifyId);
			logger.info("ssl ask the user about certificate " + notifyId);
			context.startActivity(intent);
			semaphore.acquireUninterruptibly();
		} finally {
			NotifySemaphoreRegistry.semaphores.remove(notifyId);
		}
	}

	/**
	 * The client key store from the certificates folder, else the one in the repository.
	 */
	@Override
	public final PathAndPwd loadPathAndPwd() {
		PathAndPwd pathAndPwd = CertManager.INSTANCE.clientStore.loadPathAndPwd();
		if (pathAndPwd == null)
			pathAndPwd = CertManager.INSTANCE.repository.getPathAndPwd();
		return pathAndPwd;
	}
}
