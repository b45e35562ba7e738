package decorator;

import app.certificate.CertRepository;

/**
 * A certificate repository that adds behaviour to another repository, which it keeps in
 * <code>decorated</code>.
 */
public abstract class RepositoryDecorator implements CertRepository {

	public final CertRepository decorated;

	public RepositoryDecorator(CertRepository decorated) {
		this.decorated = decorated;
	}
}
