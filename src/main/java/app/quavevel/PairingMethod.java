/*
 * Names four ways a pairing can be made; constants carry no data.
 */
package app.quavevel;

public enum PairingMethod {
    QR_CODE, MANUAL_INPUT, PAIRED_HISTORY, BEACON;
}
