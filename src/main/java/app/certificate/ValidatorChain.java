/*
 * Accepts a chain as soon as any child validator accepts it, trying them in insertion order, and
 * rejects it when none does or there are none.
 */
package app.certificate;

import java.util.ArrayList;
import java.util.Iterator;

public class ValidatorChain extends CompositeCertValidator {

	public ValidatorChain() {
	}

	@Override
	public final boolean validate(ArrayList certChain) {
		Iterator validatorsIter = this.validators.iterator();
		while (validatorsIter.hasNext()) {
			CertValidator certValidator = (CertValidator)validatorsIter.next();
			if (certValidator.validate(certChain)) {
				return true;
			}
		}
		return false;
	}
}
