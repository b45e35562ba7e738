/*
 * Scaling video cell created with index 0 inside the given video group.
 */
package app.video.render;

import android.content.Context;

import com.rallavex.cmad.mobile.android.widget.svc.ScaleVideoCell;
import com.rallavex.cmad.mobile.android.widget.svc.VideoGroupView;

public final class GroupVideoView extends ScaleVideoCell {

    public GroupVideoView(Context context, VideoGroupView videoGroupView) {
        super(context, videoGroupView, 0);
    }

}
