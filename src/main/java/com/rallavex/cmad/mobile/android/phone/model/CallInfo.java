/*
 * Serializable record of whether a call is active, its destination, and whether a meeting is
 * active.
 */
package com.rallavex.cmad.mobile.android.phone.model;

import java.io.Serializable;

public class CallInfo implements Serializable {
    public boolean isInCall;
    public String destinationCall;
    public boolean isInMeeting;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CallInfo)) {
            return false;
        }
        CallInfo callInfo = (CallInfo) o;
        if ((isInCall == callInfo.isInCall) &&
                (destinationCall == null ? callInfo.destinationCall == null
                        : destinationCall.equals(callInfo.destinationCall)) &&
                (isInMeeting == callInfo.isInMeeting)
                ) {
            return true;
        }
        return false;
    }
}
