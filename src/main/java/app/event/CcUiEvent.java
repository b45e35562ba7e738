/*
 * Event of type CC_2_UI_EVENT with an int status, a data string and a terminal id, all fixed at
 * construction. The constructor takes data before terminalId, and toString adds those two but not
 * status.
 */
package app.event;

public final class CcUiEvent
    extends CmadEvent
{
    public final int status;
    public final String terminalId;
    public final String data;

    public CcUiEvent(final int status, final String data, final String terminalId) {
        super("CC_2_UI_EVENT");
        this.status = status;
        this.data = data;
        this.terminalId = terminalId;
    }

    @Override
    public final String toString()
    {
        return super.toString() + " terminalId:"+terminalId+ " data:"+data;
    }
}
