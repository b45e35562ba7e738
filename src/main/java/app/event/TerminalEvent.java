/*
 * Event with a caller-chosen type carrying a SimpleRecord device and its CallTerminal info, and
 * clone creates a new event sharing both objects. toString calls terminalInfo.toString directly,
 * so it needs terminalInfo to be non-null.
 */
package app.event;

import app.model2.CallTerminal;
import app.model2.SimpleRecord;

public final class TerminalEvent extends CmadEvent {

    public final SimpleRecord device;
    public final CallTerminal terminalInfo;

    public TerminalEvent(String type, SimpleRecord device, CallTerminal terminalInfo) {
        super(type);
        this.device = device;
        this.terminalInfo = terminalInfo;
    }

    @Override
    public final Object clone() {
        return new TerminalEvent(type, device, terminalInfo);
    }
    
    @Override
    public final String toString() {
        return super.toString() + ", terminalInfo = "+ terminalInfo.toString();
    }
}
