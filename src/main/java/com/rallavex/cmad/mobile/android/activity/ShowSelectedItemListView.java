/*
 * ListView that also stores a selected row id and position, which callers set and read; the view
 * itself never updates them.
 */
package com.rallavex.cmad.mobile.android.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ShowSelectedItemListView extends ListView {
	/**
	 * Starts at -1 until a caller sets an id.
	 */
	public long selectedId =-1;
	public int selectedPosition;
	public ShowSelectedItemListView(Context context, AttributeSet attrs) {
		super(context,attrs);
	}
	public long getSelectedId() {
		return selectedId;
	}
	public int getSelectedPosition() {
		return selectedPosition;
	}
	public void setSelectedId(long selectedId) {
		this.selectedId = selectedId;
	}
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}
}
