/*
 * Reads a client certificate as a PKCS#12 file path plus its password from a directory. The
 * password file holds Base64 text that decodes to UTF-8. Loading returns null whenever the
 * directory is missing or is not a directory, either file is unreadable, the password file cannot
 * be read, or its content is not valid Base64. Only the path of the PKCS#12 file is returned, not
 * its bytes.
 */
package app.certificate;

import android.util.Base64;

import com.rallavex.cmad.mobile.android.certificate.PathAndPwd;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.logging.Logger;

public final class ClientCertStore {

	public static final Logger logger = Logger.getLogger(ClientCertStore.class.getName());

	public final File certDir;
	public final File p12File;
	public final File pwdFile;

	public final boolean isCertDirValid() {
		// True only for a non-null path that exists and is a directory.
		return !(certDir == null) && !(!(certDir.exists()) || !(certDir.isDirectory()));
	}

	public final PathAndPwd loadPathAndPwd() {
		if (!isCertDirValid())
			return null;

		File p12File = this.p12File;
		File pwdFile = this.pwdFile;

		PathAndPwd result = null;

		if (FileUtils.isReadableFile(p12File) && FileUtils.isReadableFile(pwdFile)) {
			String p12Path = p12File.getAbsolutePath();
			// A null default makes a read failure skip the whole result rather than produce an
			// empty password.
			byte[] pwdFileBytes  = FileUtils.readFileBytes(pwdFile, null);
			if (pwdFileBytes != null) {
				try {
					byte[] pwdBytes = Base64.decode(pwdFileBytes, Base64.DEFAULT);
					String pwd = new String(pwdBytes, "UTF-8");
					result = new PathAndPwd(p12Path, pwd);
				}
				catch (IllegalArgumentException e) {
					logger.warning("Client certificate password file is not valid base64: " + pwdFile.getAbsolutePath());

				} catch (UnsupportedEncodingException e) {
				}
			}
		}

		return result;
	}

	@Override
	public final String toString()
	{
		String str;
		StringBuilder localStringBuilder = new StringBuilder().append(ClientCertStore.class.getName()).append("[certDir=");
		File localFile = this.certDir;
		str = localStringBuilder.append(localFile).append("]").toString();
		return str;
	}

	/**
	 * A null directory still yields the bare relative file names, which is why loadPathAndPwd
	 * checks the directory first.
	 */
	public ClientCertStore(File directory) {
		certDir = directory;
		this.p12File = new File(this.certDir, "client.p12");
		this.pwdFile = new File(this.certDir, "client.pwd");
	}
}
