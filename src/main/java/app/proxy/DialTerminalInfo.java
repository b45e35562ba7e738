package app.proxy;

import app.model2.CallType2;

/**
 * What a DialTerminalReq carries: the call to dial into, the address and its kind, the rate and
 * the protocol.
 */
public final class DialTerminalInfo
{
    public final String callId;
    public final String address;
    public final int addressType;
    public final int rate;
    public final CallType2 callType;

    public DialTerminalInfo( String callId, String address, int addressType, int rate, CallType2 callType )
    {
        this.callId = callId;
        this.address = address;
        this.addressType = addressType;
        this.rate = rate;
        this.callType = callType;
    }
}
