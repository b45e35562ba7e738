/*
 * Draws one dot per page of the pager it is attached to, with the current page's dot white and the
 * others grey. setViewPager registers the indicator as the pager's page change listener, and each
 * page selection redraws the dots. Every page event is also passed on to the listener given
 * through setOnPageChangeListener.
 */
package com.rallavex.cmad.mobile.android.conv.phone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots under the pager, one per page, the current page's dot filled.
 */
public class PagerIndicator extends View implements ViewPager.OnPageChangeListener {
	private static final int DOT_RADIUS = 6;
	private static final int DOT_GAP = 24;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;

	public PagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		pager.addOnPageChangeListener(this);
		invalidate();
	}

	/** Also told of every page change the indicator sees. */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
		listener = pageChangeListener;
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Redraws so the white dot moves to the newly selected page.
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until a pager with an adapter has been set.
		if (viewPager == null || viewPager.getAdapter() == null) {
			return;
		}
		int count = viewPager.getAdapter().getCount();
		int current = viewPager.getCurrentItem();
		// Centres the row of dots: with 3 pages on a 100-pixel-wide view, x = (100 - 2 * 24) / 2 =
		// 26, so the dots sit at 26, 50 and 74.
		float x = (getWidth() - (count - 1) * DOT_GAP) / 2f;
		// Centred vertically in the space left between the top and bottom padding.
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == current ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(x + i * DOT_GAP, y, DOT_RADIUS, paint);
		}
	}
}
