package app.registration;

/**
 * Registration state of one protocol, in the order of the engine's registration state codes 1 to 6.
 */
public enum RegistrationPhase {
    REGISTERING, REGISTERFAILED, REGISTERED, UNREGISTERING, UNREGISTERFAILED, UNREGISTERED
}
