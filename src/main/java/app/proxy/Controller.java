package app.proxy;

/**
 * A device event that is reported to the provisioning server.
 */
public final class Controller
{
    public final String eventType;
    public final String eventInfo;
    public final String configuredServer;

    public Controller( String eventType, String eventInfo, String configuredServer )
    {
        this.eventType = eventType;
        this.eventInfo = eventInfo;
        this.configuredServer = configuredServer;
    }
}
