/*
 * Event of type LDAPRegisterEvent giving an operation type and its error code as ints. toString
 * turns both into names through RegistrationAction.nameOf and ResultCode.nameOf, so logs show
 * names rather than raw numbers.
 */
package app.event;

import app.model2.RegistrationAction;
import app.model2.ResultCode;

public final class LdapRegisterEvent
    extends CmadEvent {

    public final int errorCode;
    public final int operationType;

    public LdapRegisterEvent(final int operationType, final int errorCode) {
        super("LDAPRegisterEvent");
        this.errorCode = errorCode;
        this.operationType = operationType;
    }

    @Override
    public final String toString() {
        return LdapRegisterEvent.class.getName()
                + "[type=" + type
                + ",errorCode=" + ResultCode.nameOf(errorCode)
                + ",operationType=" + RegistrationAction.nameOf(operationType) + "]";
    }
}
