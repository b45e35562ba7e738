package com.rallavex.cmad.mobile.android.conv.phone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The call screen's pages (local preview, people, content). A tap on a page that does not take
 * the tap itself shows or hides the toolbar.
 */
public class FrameContainer extends ViewPager {
	private AnimateToolbar animateToolbar;
	private final GestureDetector gestureDetector;

	public FrameContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (animateToolbar != null) {
					animateToolbar.Toggle();
				}
				return false;
			}
		});
	}

	public void setAnimateToolbar(AnimateToolbar toolbar) {
		animateToolbar = toolbar;
	}

	/** Touches that no page took, such as a tap on the local preview. */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}
}
