/*
 * Paints an action bar container's backgrounds by reading the container's fields on every call, so
 * it keeps no state beyond the container reference. In split mode only the split background is
 * drawn. Otherwise the main background is drawn, and when the container is stacked the stacked
 * background is drawn over it. The outline follows the same split choice, and alpha and
 * colour-filter calls are ignored.
 */
package actionbar;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ActionBarContainer;

/**
 * A Drawable that can be used as a ActionBar background.
 */
public final class ActionBarBackgroundDrawable extends Drawable
{
    public final ActionBarContainer container;

    public ActionBarBackgroundDrawable(ActionBarContainer container)
    {
        this.container = container;
    }

    @Override
    public final void draw(Canvas canvas)
    {
        if (this.container.mIsSplit)
        {
            if (this.container.mSplitBackground != null)
            {
                this.container.mSplitBackground.draw(canvas);
            }
        }
        else
        {
            if (this.container.mBackground != null)
            {
                this.container.mBackground.draw(canvas);
            }

            // Drawn after the main background so it sits on top, and only when it exists and the
            // container is stacked.
            if (this.container.mStackedBackground != null && this.container.mIsStacked)
            {
                this.container.mStackedBackground.draw(canvas);
            }
        }
    }

    @Override
    public final int getOpacity()
    {
        // 0 is PixelFormat.UNKNOWN, so no opacity is promised for the layered backgrounds.
        return 0;
    }

    @Override
    public final void getOutline(Outline outline)
    {
        Drawable bottomBackground;
        // In split mode the outline comes from the split background, otherwise from the main
        // background; the stacked background never shapes it, and a missing background leaves the
        // outline untouched.
        if (this.container.mIsSplit)
        {
            if (this.container.mSplitBackground == null)
            {
                return;
            }

            bottomBackground = this.container.mSplitBackground;
        }
        else
        {
            if (this.container.mBackground == null)
            {
                return;
            }

            bottomBackground = this.container.mBackground;
        }

        bottomBackground.getOutline(outline);
    }

    @Override
    public final void setAlpha(int alpha)
    {
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter)
    {
    }
}
