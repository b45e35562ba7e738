/*
 * Decides whether a list of certificates, leaf first, is accepted.
 */
package app.certificate;

import java.util.ArrayList;

public interface CertValidator {
	boolean validate(ArrayList certChain);
}
