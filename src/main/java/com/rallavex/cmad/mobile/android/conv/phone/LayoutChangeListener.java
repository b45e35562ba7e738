/*
 * Refits the activity's preview surface to its parent container when layout changes. It acts only
 * when the view's bounds moved or the container width differs from the last recorded one. It posts
 * the fit on the surface with a 1 ms delay, so it runs after the current layout callback returns.
 */
package com.rallavex.cmad.mobile.android.conv.phone;

import android.view.View;

public final class LayoutChangeListener
  implements View.OnLayoutChangeListener
{
  public final ConversationActivity activity;

  public LayoutChangeListener(ConversationActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
  {
    ConversationActivity.LOG.info("onLayoutChange-called.new:" + left + "," + top + "," + right + "," + bottom + ", old" + oldLeft + "," + oldTop + "," + oldRight + "," + oldBottom);
    int currentContainerWidth = ((View)this.activity.previewSurface.getParent()).getWidth();
    // lastContainerWidth is updated before posting. If bounds are unchanged and the container
    // stays 720 wide across two callbacks, only the first posts a refit.
    if ((left != oldLeft) || (top != oldTop) || (right != oldRight) || (bottom != oldBottom) || (this.activity.lastContainerWidth != currentContainerWidth))
    {
      this.activity.lastContainerWidth = currentContainerWidth;
      this.activity.previewSurface.postDelayed(new Runnable()
      {
        @Override
        public final void run()
        {
          ConversationActivity.fitSurfaceToContainer(LayoutChangeListener.this.activity.previewSurface, (View)LayoutChangeListener.this.activity.previewSurface.getParent());
        }
      }
      , 1L);
    }
  }
}
