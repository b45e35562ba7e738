/*
 * Adapter that gives the row matching the list's selected id the selectedBackground drawable and
 * clears every other row's background.
 */
package app.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.rallavex.cmad.mobile.android.activity.ShowSelectedItemListView;
import com.rallavex.cmad.mobile.android.phone.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class SelectionHighlightAdapter extends SimpleAdapter {

    public final List<HashMap<String, Object>> items;

	public SelectionHighlightAdapter(Activity activity,
                                     ArrayList items, String[] from, int[] to) {
		super(activity, items, R.layout.directory_contact_brief, from, to);
		this.items = items;
	}

    public volatile int selectedBackground = R.drawable.listview_item_bg_static;


    /**
     * Null and empty input come back unchanged; only the exact text "(null)" becomes null.
     */
    public static String normalizeText(String str) {
        String result = str;
        if (TextUtils.isEmpty(result))
            return result;
        if (result.equals("(null)")) {
            result = null;
        }
        return result;
    }

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// The parent must be a ShowSelectedItemListView, or this cast throws ClassCastException.
		ShowSelectedItemListView listView = (ShowSelectedItemListView) parent;

		long selId = listView.getSelectedId();
		// SimpleAdapter's getItemId returns the position, so the selected id is compared with the
		// row index.
		if (getItemId(position) == selId) {
            view.setBackgroundResource(this.selectedBackground);
		} else {
            // Clearing is needed because a recycled convertView may still carry the highlight from
            // an earlier row.
            view.setBackgroundDrawable(null);
		}

		return view;
	}
}
