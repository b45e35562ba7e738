/*
 * Aspect-preserving video cell with index -1 that attaches a content video callback to its video
 * surface.
 */
package app.video.render;

import android.content.Context;
import android.view.ViewGroup;

import app.call3.ContentVideoCallback;

public final class PreviewVideoView extends AspectLayoutView {

    public PreviewVideoView(Context context, ViewGroup parentView) {
        super(context, parentView, -1);

        videoView.getHolder().addCallback(new ContentVideoCallback());
    }

}
