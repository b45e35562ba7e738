/*
 * Event with a caller-chosen type carrying a SimpleRecord device and CallTerminal info. clone
 * shares both objects, and toString comes from CmadEvent, so it shows only the class and type.
 */
package app.event;

import app.model2.CallTerminal;
import app.model2.SimpleRecord;

public final class TerminalSettingEvent extends CmadEvent {

    public final SimpleRecord device;
    public final CallTerminal terminalInfo;

    public TerminalSettingEvent(String type, SimpleRecord device, CallTerminal terminalInfo) {
        super(type);
        this.device = device;
        this.terminalInfo = terminalInfo;
    }

    @Override
    public final Object clone() {
        return new TerminalSettingEvent(type, device, terminalInfo);
    }
}
