/*
 * Aspect-preserving video cell with index 0 in a video group that attaches a people video callback
 * to its surface.
 */
package app.video.render;

import android.content.Context;

import app.call3.PeopleVideoCallback;

import com.rallavex.cmad.mobile.android.widget.svc.VideoGroupView;

public final class RemoteVideoView extends AspectLayoutView {

    public RemoteVideoView(Context context, VideoGroupView videoGroup) {
        super(context, videoGroup, 0);
        videoView.getHolder().addCallback(new PeopleVideoCallback());
    }
}
