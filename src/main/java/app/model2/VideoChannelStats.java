/*
 * Adds video-only string fields to the shared channel statistics. toString prints them after the
 * parent's fields.
 */
package app.model2;

/**
 * Logic object for video channel stats.
 */
public final class VideoChannelStats extends ChannelStats {

  public String frameRate;

  public String rateUsed;

  public String format;

  public String errorConcealment;

  /** {@inheritDoc} */
  @Override
  public String toString() {
    // The parent's output is nested inside, as
    // VideoChannelStats[super=ChannelStats[...],rateUsed=...,frameRate=...].
    return new StringBuilder(VideoChannelStats.class.getSimpleName())
        .append("[super=")
        .append(super.toString())
        .append(",rateUsed=").append(rateUsed)
        .append(",frameRate=").append(frameRate)
        .append(",format=").append(format)
        .append(",errorConcealment=").append(errorConcealment)
        .append("]").toString();
  }

}
