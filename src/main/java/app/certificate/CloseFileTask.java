/*
 * Closes the store's lock file for FileUtils.closeQuietly. It reads the field when called, before
 * release sets it to null.
 */
package app.certificate;

import java.io.IOException;
import java.util.concurrent.Callable;

public final class CloseFileTask implements Callable {
	public final RotatingCertStore store;

	@Override
	public final Object call() throws IOException {
		store.lockFile.close();
		return null;
	}

	public CloseFileTask(RotatingCertStore fileLockWrapper) { store = fileLockWrapper; }
}
