/*
 * Maps a certificate directory's absolute path to the one in-process Lock shared by every
 * RotatingCertStore built for that path.
 */
package app.certificate;

import java.util.concurrent.ConcurrentHashMap;

public final class LockRegistry {
	public static final ConcurrentHashMap locks = new ConcurrentHashMap();
}
