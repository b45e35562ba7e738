/*
 * Event of type SVCRefreshLayout describing a video layout: its id, its mode and one ErrorInfo per
 * channel. Each ErrorInfo's code holds the channel's ssrc and its message holds the display name.
 * Channels are converted in order at construction, so two params give two items in the same order.
 */
package app.event;

import com.rallavex.cmad.mobile.android.xml.schema.SvcLayoutModeType;
import com.rallavex.cmad.mobile.android.xml.schema.SvcVideoChannelParam;

import app.model2.ErrorInfo;

import java.util.ArrayList;
import java.util.List;

public final class LayoutRefreshEvent
    extends CmadEvent
{
    public final int layoutId;
    public final SvcLayoutModeType layoutMode;
    public final ArrayList<ErrorInfo> items;

    public LayoutRefreshEvent(final int layoutId, final SvcLayoutModeType svcLayoutModeType,
            final List<SvcVideoChannelParam> svcVideoChannelParams) {
        super("SVCRefreshLayout");
        this.layoutMode = svcLayoutModeType;
        this.layoutId = layoutId;

        items = new ArrayList<ErrorInfo>();

        ErrorInfo element = null;
        // A null or empty channel list leaves items as an empty list, never null.
        if (null != svcVideoChannelParams && svcVideoChannelParams.size() > 0) {
            for (final SvcVideoChannelParam row : svcVideoChannelParams) {
                element = new ErrorInfo();
                element.code = row.getSsrc();
                element.message = row.getDisplayName();

                // the view id is read but not kept
                @SuppressWarnings("unused")
                final int viewId = row.getViewId();
                items.add(element);
            }
        }
    }
}
