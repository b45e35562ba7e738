package app.model2;

/**
 * Super class of {@link AudioChannelStats} and {@link VideoChannelStats}.
 * It is designed to show the common information between an audio and video channel stats.
 */
public class ChannelStats implements SerializableTag {
  
  /** SSRC of the stat. */
  public String ssrc;

  /** CSRC of the stat. */
  public String csrc;

  /** The name of Channel.*/
  public String channelName;

  /** Protocol of the channel. */
  public String protocol;

  /** Call rate of the channel. */
  public String callRate;

  /** Packets lost on the channel. */
  public String packetsLost;
  
  /** Lost percentage of the channel. */
  public String lostPercentage;
  
  /** Jitter of the channel. */
  public String jitter;
  
  /** Encryption of the channel. */
  public String encrypted;
  
  /** The corresponding name of participant. */
  public String participantName;

  /** Get the host name (without port number) of channel's participant name.*/
  public final String getParticipantHost() {
    if (participantName.contains(":")) {
      return participantName.substring(0, participantName.lastIndexOf(":"));
    } else {
      return participantName;
    }
  }

  /** {@inheritDoc} */
  @Override
  public String toString() {
    // Uses the simple class name; subclasses nest this whole text under super=.
    return new StringBuilder(ChannelStats.class.getSimpleName())
        .append("[channelName=").append(channelName)
        .append(",protocol=").append(protocol)
        .append(",callRate=").append(callRate)
        .append(",packetsLost=").append(packetsLost)
        .append(",lostPercentag=").append(lostPercentage)
        .append(",jitter=").append(jitter)
        .append(",encrypted=").append(encrypted)
        .append(",participantName=").append(participantName)
        .append(",ssrc=").append(ssrc).append(",csrc=").append(csrc)
        .append("]").toString();
  }
}
