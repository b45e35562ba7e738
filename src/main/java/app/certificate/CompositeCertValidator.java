/*
 * Holds child validators in insertion order for subclasses that combine their results. The text
 * form lists each child's own text inside brackets with no separator.
 */
package app.certificate;

import java.util.Iterator;
import java.util.LinkedHashSet;

public abstract class CompositeCertValidator implements CertValidator {
	/**
	 * Insertion order sets the order in which subclasses such as ValidatorChain try the children.
	 */
	public final LinkedHashSet<CertValidator> validators = new LinkedHashSet();

	@Override
	public String toString() {
		LinkedHashSet validatorsCopy = new LinkedHashSet(this.validators);
		StringBuilder resultStr = new StringBuilder();
		resultStr.append(getClass().getName()).append("[");

		Iterator validatorsCopyIter = validatorsCopy.iterator();
		while (validatorsCopyIter.hasNext()) {
			resultStr.append(validatorsCopyIter.next());
		}
		resultStr.append("]");
		return resultStr.toString();
	}
}
