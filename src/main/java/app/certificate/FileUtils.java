/*
 * Collects the file helpers used by the certificate stores: a readability check, whole-file reads
 * with a fallback value, overwriting writes, and a quiet runner for close tasks. Read failures and
 * close failures are logged rather than thrown, while write failures propagate to the caller.
 */
package app.certificate;

import app.enummap.HexUtils;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.concurrent.Callable;
import java.util.logging.Logger;

public final class FileUtils {

	public static final Logger logger = Logger.getLogger(FileUtils.class.getName());

	public static boolean isReadableFile(File file) {
		// False for null, missing, non-regular or unreadable files.
		return ((file != null) && (file.exists()) && (file.isFile()) && (file.canRead()));
	}

	/**
	 * Runs one close step and logs any exception, so a failed step does not stop the close steps
	 * after it in RotatingCertStore.release.
	 */
	public static void closeQuietly(Callable<Void> callable) {
		try {
			callable.call();
		}
		catch (Exception ex) {
			logger.throwing(FileUtils.class.getName(), "closeResourceIgnoreException(Callable<Void> closeResourceTask)", ex);
		}
	}

	public static byte[] readFileBytes(File file, byte[] defaultValue) {

		Closeable closer = null;
		Closeable chan = null;
		try {
			//noinspection IOResourceOpenedButNotSafelyClosed
			closer = new FileInputStream(file);
			//noinspection IOResourceOpenedButNotSafelyClosed
			chan = ((FileInputStream)closer).getChannel();

			long chanSize = ((FileChannel)chan).size();
			// Maps the whole file read-only and copies it into a new array of exactly the mapped
			// length.
			MappedByteBuffer mappedBytes = ((FileChannel)chan).map(FileChannel.MapMode.READ_ONLY, 0L, chanSize);

			byte[] bytes = new byte[mappedBytes.remaining()];
			mappedBytes.get(bytes);
			return bytes;
		}
		catch (IOException ioException) {
			FileUtils.logger.throwing(FileUtils.class.getName(), "getBytesFromFile(File f,byte[] defaultValue)", ioException);
			FileUtils.logger.severe("Exception occurs , we return default value +" + HexUtils.bytesToHex(defaultValue));
		}
		finally {

			// The channel and the stream are closed separately, ignoring errors, after either a
			// return or a failure.
			if (chan != null) {
				try {
					((FileChannel)chan).close();
				} catch (IOException ioException) {
				}
			}

			if (closer != null) {
				try {
					((FileInputStream) closer).close();
				} catch (IOException ioException) {
				}
			}
		}

		// Reached only after an IOException, such as a missing file; the caller's default is
		// returned as is.
		return defaultValue;
	}

	/**
	 * Writes bytes to a File.
	 */
	public static void writeFileBytes(File file, byte[] content)
			throws IOException {

		BufferedOutputStream s = null;
		try {
			// FileOutputStream truncates, so the file ends up holding exactly content; errors
			// propagate and the stream is still closed.
			s = new BufferedOutputStream(new FileOutputStream(file));
			s.write(content);
			s.flush();
		} finally {
			if (s != null) {
				s.close();
			}
		}
	}

}
