/*
 * Extends SimpleAdapter so each row can also show an icon. After the normal binding, getView looks
 * up the row's map under iconKey and sets that value as the background of the view with
 * iconViewId. A null iconKey turns this off.
 */
package com.rallavex.cmad.mobile.android.phone.contacts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

public class OperationAdapter extends SimpleAdapter {

	public OperationAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, String iconKey, int iconViewId) {
		super(context, data, resource, from, to);
		this.data = data;
		this.iconResIdKey = iconKey;
		this.iconViewId = iconViewId;
	}

	public static final String OPERATION_ICON = "operationIcon";
	public static final String OPERATION_NAME = "operationName";

	private final List<? extends Map<String, ?>> data;
	private final String iconResIdKey;
	private final int iconViewId;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		if (iconResIdKey != null) {
			View iconView = view.findViewById(iconViewId);
			Map<String, ?> clause = this.data.get(position);
			Object resId = clause.get(iconResIdKey);
			// The value must be an Integer resource id; a missing value or any other type makes
			// this line throw.
			iconView.setBackgroundResource((Integer)resId);
		}
		return view;
	}
}
