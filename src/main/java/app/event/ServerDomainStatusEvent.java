package app.event;

/**
 * The engine's answer to a server probe: the status (PROBE_SUCCESS or another word), the sign-in
 * domain the server announced and whether the server lets the password be saved.
 */
public final class ServerDomainStatusEvent
    extends CmadEvent
{
    public final String status;
    public final String domain;
    public final boolean savePassword;

    public ServerDomainStatusEvent(final String status, final String domain, final boolean savePassword) {
        super("ServerDomainStatusEvent");
        this.status = status;
        this.domain = domain;
        this.savePassword = savePassword;
    }

    @Override
    public final String toString()
    {
        return (super.toString() + ";status = " + status + ";domain = " + domain + ";savePassword = " + savePassword);
    }
}
