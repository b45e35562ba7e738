/*
 * Serializable record of a remote system's id, its send and receive call rates as strings, and its
 * encryption flags.
 */
package app.model2;

/**
 * Logic object for remote system information.
 */
public final class RemoteSystemInfo implements SerializableTag {

  public String remoteSystemId;
  public String txCallRate;
  public String rxCallRate;
  public boolean encrypted;

  public String feccEncrypt;

  /** {@inheritDoc} */
  @Override
  public String toString() {
    // Uses the fully qualified class name, unlike the channel stats classes, which print their
    // simple name.
    return new StringBuilder(RemoteSystemInfo.class.getName())
        .append("[remoteSystemId=").append(remoteSystemId)
        .append(",txCallRate=").append(txCallRate)
        .append(",rxCallRate=").append(rxCallRate)
        .append(",feccEncrypt=").append(feccEncrypt)
        .append(",encrypted=").append(encrypted)
        .append("]").toString();
  }

}
