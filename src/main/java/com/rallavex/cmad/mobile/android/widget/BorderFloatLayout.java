package com.rallavex.cmad.mobile.android.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A FloatLayout whose subclass places its children (video cells with their borders) itself.
 */
public class BorderFloatLayout extends FloatLayout {

	public BorderFloatLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
