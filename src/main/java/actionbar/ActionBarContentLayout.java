/*
 * Abstract base view group for action bar content that gives its subclasses shared measuring,
 * centring and input handling. The constructor picks a themed context from the popup theme
 * attribute. On a configuration change it re-reads a height from the action bar style and stores
 * it through setContentHeight, which requests a new layout. The static helpers measure a child
 * against a shrinking width budget and place it centred vertically, returning how far to advance.
 * The hover and touch handlers always report the event as handled, and stop forwarding a gesture
 * to the base handler when its first event was not handled.
 */
package actionbar;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.common.ActionBarStyleable;

import com.rallavex.cmad.mobile.android.phone.R;

public abstract class ActionBarContentLayout extends ViewGroup
{
    public final ActionBarContentLayout.AnimationState animationState = new AnimationState();
    /**
     * Holds a wrapper for the actionBarPopupTheme resource when that attribute resolves to a
     * nonzero resource id, otherwise the plain constructor context.
     */
    public final Context themedContext;
    public boolean hoverConsumed;
    public boolean touchConsumed;
    public int contentHeight;

    public ActionBarContentLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ActionBarContentLayout(Context context, AttributeSet attrs,
                                     int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(R.attr.actionBarPopupTheme,
                value, true) && value.resourceId != 0)
        {
            this.themedContext = new ContextThemeWrapper(context, value.resourceId);
        }
        else
        {
            this.themedContext = context;
        }
    }

    public static int measureChildView(View child, int availableWidth,
                                      int heightMeasureSpec)
    {
        child.measure(MeasureSpec.makeMeasureSpec(availableWidth,
                MeasureSpec.AT_MOST), heightMeasureSpec);
        // Returns the width left after this child, floored at 0; for example, 300 available and a
        // 120-wide child leave 180.
        return Math.max(0, availableWidth - child.getMeasuredWidth() - 0);
    }

    public static int layoutChild(int startPosition, int position, int height,
                                   View child, boolean reverse)
    {
        int childWidth = child.getMeasuredWidth();
        int childHeight = child.getMeasuredHeight();
        // Centres the child in the band that starts at position; for example, a band height of 56
        // and a child height of 24 give a top of position + 16.
        int childTop = position + (height - childHeight) / 2;
        if (reverse)
        {
            child.layout(startPosition - childWidth, childTop, startPosition,
                    childTop + childHeight);
        }
        else
        {
            child.layout(startPosition, childTop, startPosition + childWidth,
                    childTop + childHeight);
        }
        // Signed advance for the caller: with startPosition 100 and a 40-wide child, the child
        // spans 100 to 140 and 40 is returned, or it spans 60 to 100 and -40 is returned when
        // reverse is set.
        return reverse ? -childWidth : childWidth;
    }

    public int getAnimatedVisibility()
    {
        return this.getVisibility();
    }

    public int getContentHeight()
    {
        return this.contentHeight;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        TypedArray a = this.getContext().obtainStyledAttributes((AttributeSet) null, ActionBarStyleable.ACTION_BAR,
                R.attr.actionBarStyle, 0);
        this.setContentHeight(a.getLayoutDimension(13, 0));
        // The TypedArray must be recycled once the value has been read.
        a.recycle();
    }

    @Override
    public final boolean onHoverEvent(MotionEvent ev)
    {
        int action = ev.getActionMasked();
        if (action == 9)
        {
            this.hoverConsumed = false;
        }
        if (!this.hoverConsumed)
        {
            boolean handled = super.onHoverEvent(ev);
            // If the base handler ignored HOVER_ENTER (9), the rest of that hover sequence is not
            // forwarded until HOVER_EXIT (10) or CANCEL (3) clears the flag.
            if (action == 9 && !handled)
            {
                this.hoverConsumed = true;
            }
        }
        if (action == 10 || action == 3)
        {
            this.hoverConsumed = false;
        }
        // Reports every hover event as handled, even when the base handler declined it.
        return true;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev)
    {
        int action = ev.getActionMasked();
        if (action == 0)
        {
            this.touchConsumed = false;
        }
        if (!this.touchConsumed)
        {
            boolean handled = super.onTouchEvent(ev);
            // Touch uses the same gating: an unhandled DOWN (0) stops forwarding until UP (1) or
            // CANCEL (3), and every touch event is reported as handled.
            if (action == 0 && !handled)
            {
                this.touchConsumed = true;
            }
        }
        if (action == 1 || action == 3)
        {
            this.touchConsumed = false;
        }
        return true;
    }

    public void setContentHeight(int height)
    {
        this.contentHeight = height;
        this.requestLayout();
    }

    @Override
    public void setVisibility(int visibility)
    {
        // Forwards only real changes, so setting the current visibility again skips the base
        // visibility handling.
        if (visibility != this.getVisibility())
        {
            super.setVisibility(visibility);
        }
    }

    public final class AnimationState
    {
    }
}
