package app.model2;

/**
 * Logic object for audio channel stats.
 */
public final class AudioChannelStats extends ChannelStats {

  /** {@inheritDoc} */
  @Override
  public String toString() {
    // Nests the parent's text under super= and adds no fields of its own.
    return new StringBuilder(AudioChannelStats.class.getSimpleName())
        .append("[super=")
        .append(super.toString())
        .append("]")
        .toString();
    
  }

}
