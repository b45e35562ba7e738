/*
 * Transport choices for a SIP account; SipAccount defaults to UDP.
 */
package app.sip.model;

public enum Transport {
    TCP, UDP, TLS, TPTCP;
}
