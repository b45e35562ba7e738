/*
 * Event of type CALENDAR_RETRIEVAL_EVENT holding a status code, a data string and a reason.
 * CalendarFragment treats status 0 as success and passes data to mergeCalender.
 */
package app.event;

public final class CalendarRetrievalEvent extends CmadEvent {

    public final String data;
    public final int status;
    public final String reason;

    public CalendarRetrievalEvent(int status, String data, String reason) {
        super("CALENDAR_RETRIEVAL_EVENT");
        this.data = data;
        this.status = status;
        this.reason = reason;
    }

    @Override
    public final String toString()
    {
        return super.toString() + " status:"+status + " data:"+data;
    }
}
