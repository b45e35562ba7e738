/*
 * Video cell that places its video view inside stored cell bounds. New bounds from
 * layoutVideo(int...) or a new size from setVideoSize both trigger the no-argument layoutVideo.
 * That method fits the video inside the cell and centers it, then lays out the video view.
 */
package app.video.render;

import android.content.Context;
import android.view.ViewGroup;

import com.rallavex.cmad.mobile.android.widget.svc.VideoCell;

public class AspectLayoutView extends VideoCell {

    public int left2 = 0;
    public int right2 = 0;
    public int top2 = 0;
    public int bottom2 = 0;

    public AspectLayoutView(Context context, ViewGroup parentView, int index) {
        super(context, parentView, index);
    }

    @Override
    public void layoutVideo(int left, int top, int right, int bottom) {
        this.left2 = left;
        this.top2 = top;
        this.right2 = right;
        this.bottom2 = bottom;
        layoutVideo();
    }

    @Override
    public void setVideoSize(int width, int height) {
        super.setVideoSize(width, height);
        layoutVideo();
    }

    /**
     * Centers the video in the cell, keeping its aspect ratio unless it is
     * within 15% of the cell's, in which case the video fills the cell.
     */
    public final void layoutVideo() {
        int iw = state.width;
        int ih = state.height;
        int cw = this.right2 - this.left2 + 1;
        int ch = this.bottom2 - this.top2 + 1;
        // Divides the video's aspect ratio by the cell's, so 1.0 means the shapes match.
        double videoAR = (iw / (float) ih) / (cw / (float) ch);

        // Example with cell bounds 0..639 by 0..479 (640x480) and a 1280x720 video: ratio
        // 1.78/1.33 is about 1.33, so the width is 640 and the height is 720*640/1280 = 360.
        if (videoAR > 1.15) {
            iw = cw;
            ih = state.height * cw / state.width;
        } else if (videoAR < 0.85) {
            ih = ch;
            iw = state.width * ch / state.height;
        } else {
            iw = cw;
            ih = ch;
        }
        int l = (cw - iw) / 2;
        int t = (ch - ih) / 2;
        // The bounds are inclusive, so the right and bottom edges are pulled in by the same
        // margin. For the 640x480 example this gives layout(0, 60, 639, 419).
        final int r = this.right2 - l;
        final int b = this.bottom2 - t;
        l = l + this.left2;
        t = t + this.top2;
        videoView.layout(l, t, r, b);
    }
}
