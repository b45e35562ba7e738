package com.rallavex.cmad.mobile.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsoluteLayout;

/**
 * A layout whose children sit at the x and y of their layout parameters.
 */
public class FloatLayout extends AbsoluteLayout {

	public FloatLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public android.view.ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	public static class LayoutParams extends AbsoluteLayout.LayoutParams {
		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
	}
}
