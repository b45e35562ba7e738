package app.model2;

/**
 * The object ServiceBootstrap keeps in CertificateServiceDelegate.verifier when it registers that
 * class with the engine; setting the field loads CertificateServiceDelegate on the starting thread.
 */
public final class CertificateDelegate {

}
