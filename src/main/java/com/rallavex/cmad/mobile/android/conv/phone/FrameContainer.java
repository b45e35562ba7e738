package com.rallavex.cmad.mobile.android.conv.phone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The call screen's pages (local preview, people, content). A tap on a page shows or hides the
 * toolbar.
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

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
