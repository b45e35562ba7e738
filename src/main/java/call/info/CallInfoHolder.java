/*
 * Keeps one CallInfo that describes the remote party of the current call. It is filled either from
 * a dialed record or from a terminal's call info. getInstance lazily creates a shared holder on
 * first use. populateFromDial replaces info with a new object, while populateFromCallInfo
 * overwrites fields of whatever info already holds, so fields it leaves unset keep their earlier
 * values.
 */
package call.info;

import java.util.logging.Logger;
import java.util.regex.Pattern;

import app.model2.CallTerminal;
import app.model2.CallType2;
import app.call4.CallRecord;
import app.util.StringUtils;

public final  class CallInfoHolder {
    private static final Logger logger = Logger.getLogger(CallInfoHolder.class.getName());
    public static CallInfoHolder instance;
    public CallInfo info;

    public CallInfoHolder() {
        info = new CallInfo();
    }

    public static CallInfoHolder getInstance() {
        if(instance == null)
            instance = new CallInfoHolder();
        return instance;
    }

    /**
     * Only one of sipAddress, e164Number or h323Alias is set on the fresh CallInfo. Which one
     * depends on the call type and the shape of the dialed string.
     */
    public final void populateFromDial(CallRecord recordedCall) {
        String dialedNumber;
        info = new CallInfo();
        String dialed = recordedCall.name;
        // Display name falls back to the dialed string when the record has no display name.
        if(StringUtils.isEmpty(recordedCall.number))
            dialedNumber = dialed;
        else
            dialedNumber = recordedCall.number;
        CallInfo callInfo = info;
        callInfo.displayName = dialedNumber;
        callInfo.remoteAddress = dialed;
        if(CallType2.SIP == recordedCall.callType)
            callInfo.sipAddress = dialed;
        else if((!StringUtils.isEmpty(dialed) && Pattern.compile("^([0-9]*[1-9][0-9]*)$").matcher(dialed).matches())
                || (!StringUtils.isEmpty(dialed) && Pattern.compile("^([0-9]*[1-9][0-9]*)##[0-9]+$").matcher(dialed).matches()))
            info.e164Number = dialed;
        else
            info.h323Alias = dialed;
    }

    public final void populateFromCallInfo(CallTerminal callTerminalInfo) {
        info.displayName = callTerminalInfo.displayName;
        CallType2 calltype = callTerminalInfo.callType;
        // remoteAddress takes the first non-null candidate: for H.323 the alias, then the E.164
        // number, then the IP address; for SIP the SIP address, then the IP. If every candidate is
        // null, or the type is neither H.323 nor SIP, remoteAddress keeps its previous value.
        if(calltype == CallType2.H323) {
            String remoteSite = callTerminalInfo.h323Alias;
            if(remoteSite != null || (remoteSite = callTerminalInfo.e164Number) != null || (remoteSite = callTerminalInfo.ipAddress) != null)
                info.remoteAddress = remoteSite;
        } else if(calltype == CallType2.SIP) {
            String remoteRecord = callTerminalInfo.sipAddress;
            if(remoteRecord != null || (remoteRecord = callTerminalInfo.ipAddress) != null)
                info.remoteAddress = remoteRecord;
        }
        // These four are copied as they are, nulls included, whatever the call type.
        info.e164Number = callTerminalInfo.e164Number;
        info.h323Alias = callTerminalInfo.h323Alias;
        info.ipAddress = callTerminalInfo.ipAddress;
        info.sipAddress = callTerminalInfo.sipAddress;
    }
}
