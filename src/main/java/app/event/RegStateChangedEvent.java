/*
 * Event of type RegStateChangedEvent reporting a registration state change for one CallType2, with
 * the state and a fail reason as ints fixed at construction. toString prints the state through
 * RegistrationStatus.stateName and the fail reason through AliasErrorMapping.toName, so logs show
 * names instead of raw numbers.
 */
package app.event;

import app.model2.AliasErrorMapping;
import app.model2.CallType2;
import app.model2.RegistrationStatus;

public final class RegStateChangedEvent
    extends CmadEvent
{
    public final CallType2 callType;
    public final int state;
    public final int failReason;

    public RegStateChangedEvent(final CallType2 callType, final int regState, final int failReason) {
        super("RegStateChangedEvent");
        this.callType = callType;
        this.state = regState;
        this.failReason = failReason;
    }

    @Override
    public final String toString()
    {
        return (super.toString() + ";callType=" + callType + ";regState=" + RegistrationStatus.stateName(state)
                + ";failReason=" + AliasErrorMapping.toName(failReason));
    }
}
