package app.registration;

/**
 * The call protocols whose registration phases ConnectionInfo.extras holds.
 */
public enum Protocol {
    H323, SIP
}
