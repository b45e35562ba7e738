/*
 * Accepts only readable regular files whose path ends in ".crt", the suffix used for the rotating
 * public certificate files.
 */
package app.certificate;

import java.io.File;
import java.io.FileFilter;

public final class CrtFileFilter implements FileFilter {
	public final String suffix = ".crt";

	@Override
	public final  boolean accept(File certFile) {
		boolean result = false;
		if ((certFile.isFile()) && (certFile.canRead())) {
			String path = certFile.getPath();
			if (path.endsWith(this.suffix))
				result = true;
		}
		return result;
	}
}
