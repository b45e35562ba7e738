/*
 * Releases the store's file lock for FileUtils.closeQuietly. It reads the field when called, so
 * release must run it before clearing that field.
 */
package app.certificate;

import java.io.IOException;
import java.util.concurrent.Callable;

public final class  ReleaseLockTask implements Callable {
	public final RotatingCertStore store;

	@Override
	public final Object call()
			throws IOException
	{
		store.fileLock.release();
		return null;
	}
	public ReleaseLockTask(RotatingCertStore fileLockWrapper) { store = fileLockWrapper; }
}
