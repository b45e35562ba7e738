/*
 * Event of type SVCRefreshChannelStatus that copies the ssrc and display name out of an
 * SvcVideoChannelParam once, at construction. news must be non-null.
 */
package app.event;

import com.rallavex.cmad.mobile.android.xml.schema.SvcVideoChannelParam;

public final class ChannelStatusEvent
    extends CmadEvent
{
    public final int ssrc;
    public final String displayName;

    public ChannelStatusEvent(final SvcVideoChannelParam news) {
        super("SVCRefreshChannelStatus");
        ssrc = news.getSsrc();
        displayName = news.getDisplayName();
    }
}
