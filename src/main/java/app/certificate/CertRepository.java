/*
 * The operations shared by the file-backed repository and its caching decorator.
 */
package app.certificate;

import com.rallavex.cmad.mobile.android.certificate.PathAndPwd;

import java.util.ArrayList;

public interface CertRepository {
	PathAndPwd getPathAndPwd();

	boolean installPublicCert2(byte[] cert);

	ArrayList listCerts();
	boolean installClientCert(byte[] p12, byte[] pwdForP12);
}
