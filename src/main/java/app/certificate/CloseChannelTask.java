/*
 * Closes the store's lock channel when run through FileUtils.closeQuietly. The field is read at
 * call time, so it must run before release clears it.
 */
package app.certificate;

import java.io.IOException;
import java.util.concurrent.Callable;

public final class CloseChannelTask implements Callable {

	public final RotatingCertStore store;

	@Override
	public final Object call() throws IOException {
		store.lockChannel.close();
		return null;
	}

	public CloseChannelTask(RotatingCertStore fileLockWrapper) { store = fileLockWrapper; }
}
