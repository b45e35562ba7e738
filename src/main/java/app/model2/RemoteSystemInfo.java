package app.model2;

/**
 * Logic object for remote system information.
 */
public final class RemoteSystemInfo implements SerializableTag {

  /**
   * Fields are set directly and are kept as text; all but encrypted may be null.
   */
  public String remoteSystemId;
  public String txCallRate;
  public String rxCallRate;
  public boolean encrypted;

  public String feccEncrypt;

  /** {@inheritDoc} */
  @Override
  public String toString() {
    // Appending a null String gives the text null, so packetLost and packetLoss always print null.
    return new StringBuilder(VideoChannelStats.class.getName())
        .append("[remoteSystemId=").append(remoteSystemId)
        .append(",txCallRate=").append(txCallRate)
        .append(",rxCallRate=").append(rxCallRate)
        .append(",packetLost=").append((String) null)
        .append(",packetLoss=").append((String) null)
        .append(",feccEncrypt=").append(feccEncrypt)
        .append(",encrypted=").append(encrypted)
        .append("]").toString();
  }

}
