/*
 * Decorates a file-backed certificate repository with an in-memory list of the most recently
 * installed public certificates. Installs go into the list and then to the wrapped repository.
 * Listing returns the cached entries followed by the wrapped repository's entries. The list is
 * guarded by this object's monitor, and the client-certificate calls pass straight through.
 */
package app.certificate;

import com.rallavex.cmad.mobile.android.certificate.PathAndPwd;

import decorator.RepositoryDecorator;

import java.util.ArrayList;
import java.util.List;

public final class CachingCertRepository extends RepositoryDecorator {
	public static final int CACHE_SIZE = 20;

	public final int cacheSize = CACHE_SIZE;
	public final ArrayList cache;

	@Override
	public final PathAndPwd getPathAndPwd() {
		return decorated.getPathAndPwd();
	}

	@Override
	public final boolean installPublicCert2(byte[] cert) {
		synchronized (this) {
			// FIFO eviction: with 20 entries cached, a 21st install drops the oldest at index 0
			// and appends the new one, keeping the size at 20.
			if (cache.size() >= cacheSize)
				cache.remove(0);

			cache.add(cert);
		}
		// The certificate stays cached even when this delegated install returns false.
		return decorated.installPublicCert2(cert);
	}

	@Override
	public final ArrayList listCerts() {
		List certs = decorated.listCerts();
		int localCacheSize = certs.size();
		int initialCapacity = localCacheSize + cache.size();
		ArrayList localCacheList = new ArrayList(initialCapacity);

		synchronized (this) {
			// Cached entries come first, and a certificate that is both cached and on disk appears
			// twice.
			localCacheList.addAll(cache);
		}
		localCacheList.addAll(certs);
		return localCacheList;
	}

	@Override
	public final boolean installClientCert(byte[] p12, byte[] pwdForP12) {
		return decorated.installClientCert(p12, pwdForP12);
	}

	@Override
	public final String toString() {
		return CachingCertRepository.class.getName()+"[decorated cert repository="+decorated+", cache="+cache+"]";
	}

	public CachingCertRepository(FileCertRepository fileCertRepository)
	{
		super(fileCertRepository);
		this.cache = new ArrayList(this.cacheSize);
	}
}
