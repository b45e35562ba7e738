/*
 * Event of type AUTO_DISCOVERY_STAT_EVENT carrying a user id, a status and a reason as strings.
 * The fields stay public and mutable, and toString formats all three for logging.
 */
package app.event;

public final class AutoDiscoveryStatusEvent
    extends CmadEvent
{
    public String userId;
    public String status;
    public String reason;

    public AutoDiscoveryStatusEvent(final String userId, final String status, final String reason) {
        super("AUTO_DISCOVERY_STAT_EVENT");
        this.userId = userId;
        this.status = status;
        this.reason = reason;
    }

    @Override
    public final String toString() {
        return String.format("the auto discover status: UserID:%s, Status:%s, Reason:%s", userId, status, reason);
    }

}
