package call.info;

/**
 * The far end of the current call, as dialled or as the engine reported it.
 */
public final class CallInfo {
    public String displayName;
    public String remoteAddress;
    public String sipAddress;
    public String e164Number;
    public String h323Alias;
    public String ipAddress;
}
