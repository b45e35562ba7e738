/*
 * Holds meeting details: subject, location, times, vmr, signalling and dial-in prefixes and
 * postfixes, and chair and meeting passcodes.
 */
package com.rallavex.cmad.mobile.android.phone.model;

public class CallData {
    public String subject;
    public String location;
    public String start;
    public String end;
    public String vmr;
    public String signallingPrefix;
    public String dialinPrefix;
    public String signallingPostfix;
    public String dialinPostfix;
    public String chairPasscode;
    public String meetingPasscode;
}
