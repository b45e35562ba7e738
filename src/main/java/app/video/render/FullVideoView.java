/*
 * Scaling video cell created with index -1 under the given parent view.
 */
package app.video.render;

import android.content.Context;
import android.view.ViewGroup;

import com.rallavex.cmad.mobile.android.widget.svc.ScaleVideoCell;

public final class FullVideoView extends ScaleVideoCell {

    public FullVideoView(Context context, ViewGroup parentView) {
        super(context, parentView, -1);
    }

}
