/*
 * Locates the app's server-certificate directory and the two bookkeeping files used by the
 * rotating public store. "cert.gen" holds the rotation counter and "cert.lck" is the target of the
 * cross-process file lock. Each lookup creates what is missing and falls back or returns null when
 * creation fails, logging the cause.
 */
package app.certificate;

import android.content.Context;

import app.device.AppGlobals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.logging.Logger;

public final class CertFiles {

	public static final Logger logger = Logger.getLogger(CertFiles.class.getName());

	public static File getCertDir2()
	{
		Context context = AppGlobals.getAppContext();
		// An app-private directory named "servercerts", reached through the global application
		// context.
		File filesDir = context.getDir("servercerts", Context.MODE_PRIVATE);

		if (!filesDir.exists()) {
			boolean endedNormal;
			try {
				if (!filesDir.mkdirs())
					throw new IOException("cannot create " + filesDir);
				endedNormal = true;
			}
			catch (IOException e) {
				logger.throwing(CertFiles.class.getName(), "getCertDir()", e);
				endedNormal = false;
			}
			if (endedNormal) {
				return filesDir;
			}
			// If the directory could not be made, certificates go to the app's plain files
			// directory instead.
			return context.getFilesDir();
		}
		return filesDir;
	}

	public static File getCertGenFile2(File parent) {
		File certGenFile = new File(parent, "cert.gen");
		if (!certGenFile.exists()) {
			try {
				certGenFile.createNewFile();

				ObjectOutputStream localObjectOutputStream = null;
				try {
					// A new file gets an object stream header plus one written byte, and later
					// reads of the counter fall back to 0 whenever the stored int cannot be read.
					localObjectOutputStream = new ObjectOutputStream(new FileOutputStream(certGenFile));
					localObjectOutputStream.write(0);
				}
				finally {
					if (localObjectOutputStream != null) {
						localObjectOutputStream.close();
					}
				}
			}
			catch (IOException localException) {
				logger.throwing(CertFiles.class.getName(), "getCertGenFile(File certDir)", localException);
				// Callers get null when the file could not be created or written.
				certGenFile = null;
			}
		}

		return certGenFile;
	}

	public static File getCertLockFile(File parent) {
		File certGenFile = new File(parent, "cert.lck");
		if (!certGenFile.exists()) {
			try {
				// An empty file is enough, because only its channel lock is used. Null is returned
				// if creation fails.
				certGenFile.createNewFile();
			}
			catch (IOException ioException) {
				logger.throwing(CertFiles.class.getName(), "createFileIfNotExist()", ioException);
				certGenFile = null;
			}
		}

		return certGenFile;
	}

}
