/*
 * Carries one terminal's call state as the TerminalInfo element: addresses and aliases, display
 * names, call rate, flags, and the call, conference and terminal status values. Simple XML builds
 * it through its field annotations and fills each field from a child element. The accessors only
 * read and write those fields, with no checks or conversion. Every element is optional, so a
 * parsed instance may hold any mix of set and default fields, and callers must test each one they
 * read.
 */
package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/schema")
@Root(name = "TerminalInfo")
public class TerminalInfo {
    /**
     * Five elements carry explicit capitalised names (CallMode, CallType, ConfType,
     * DisconnectCause, TerminalStatus), while the rest use the field name unchanged. The XML must
     * match that mixed casing, and renaming a field or dropping a name attribute changes the
     * element that is expected.
     */
    @Element(name = "CallMode", required = false)
    private CallMode callMode;

    /**
     * An absent callRate element leaves 0, which cannot be told apart from a rate sent as 0.
     */
    @Element(required = false)
    private int callRate;

    @Element(name = "CallType", required = false)
    private CallType callType;

    @Element(name = "ConfType", required = false)
    private ConfType confType;

    @Element(required = false)
    private String destDisplayName;

    @Element(name = "DisconnectCause", required = false)
    private DisconnectCause disconnectCause;

    @Element(required = false)
    private String e164Number;

    @Element(required = false)
    private String h323Alias;

    @Element(required = false)
    private String ipAddress;

    /**
     * The element name follows the field, isEarlyMedia, not the getter; when the element is
     * absent, this flag and muted read false.
     */
    @Element(required = false)
    private boolean isEarlyMedia;

    @Element(required = false)
    private boolean muted;

    @Element(required = false)
    private String placeId;

    @Element(required = false)
    private String regId;

    @Element(required = false)
    private String sipAddress;

    @Element(required = false)
    private String srcDisplayName;

    @Element(required = false)
    private String terminalId;

    /**
     * When TerminalStatus is absent this stays null; when it is present, its text must match one
     * of the enum's constant names, so a value such as CONNECTED maps directly.
     */
    @Element(name = "TerminalStatus", required = false)
    private TerminalStatus terminalStatus;

    public CallMode getCallMode() {
        return callMode;
    }

    public int getCallRate() {
        return callRate;
    }

    public CallType getCallType() {
        return callType;
    }

    public ConfType getConfType() {
        return confType;
    }

    public String getDestDisplayName() {
        return destDisplayName;
    }

    public DisconnectCause getDisconnectCause() {
        return disconnectCause;
    }

    public String getE164Number() {
        return e164Number;
    }

    public String getH323Alias() {
        return h323Alias;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * Named getIsEarlyMedia rather than isEarlyMedia and returns the raw field, so false may also
     * mean the element was missing.
     */
    public boolean getIsEarlyMedia() {
        return isEarlyMedia;
    }

    public boolean getMuted() {
        return muted;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getRegId() {
        return regId;
    }

    public String getSipAddress() {
        return sipAddress;
    }

    public String getSrcDisplayName() {
        return srcDisplayName;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public TerminalStatus getTerminalStatus() {
        return terminalStatus;
    }

    public void setCallMode(CallMode value) {
        this.callMode = value;
    }

    public void setCallRate(int value) {
        this.callRate = value;
    }

    public void setCallType(CallType value) {
        this.callType = value;
    }

    public void setConfType(ConfType value) {
        this.confType = value;
    }

    public void setDestDisplayName(String value) {
        this.destDisplayName = value;
    }

    public void setDisconnectCause(DisconnectCause value) {
        this.disconnectCause = value;
    }

    public void setE164Number(String value) {
        this.e164Number = value;
    }

    public void setH323Alias(String value) {
        this.h323Alias = value;
    }

    public void setIpAddress(String value) {
        this.ipAddress = value;
    }

    public void setIsEarlyMedia(boolean value) {
        this.isEarlyMedia = value;
    }

    public void setMuted(boolean value) {
        this.muted = value;
    }

    public void setPlaceId(String value) {
        this.placeId = value;
    }

    public void setRegId(String value) {
        this.regId = value;
    }

    public void setSipAddress(String value) {
        this.sipAddress = value;
    }

    public void setSrcDisplayName(String value) {
        this.srcDisplayName = value;
    }

    public void setTerminalId(String value) {
        this.terminalId = value;
    }

    public void setTerminalStatus(TerminalStatus value) {
        this.terminalStatus = value;
    }
}
