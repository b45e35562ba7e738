package app.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.rallavex.cmad.mobile.android.phone.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A SimpleAdapter subclass that understands how to bind the operation icon specific to
 * the operation.
 */
public final class OperationIconAdapter extends SimpleAdapter {

    public final List<? extends Map<String, ?>> items;

    public final String iconKey;
    public final int iconViewId;

    /**
     * Constructs a ListAdapter instance.
     * 
     * @param activity
     *              The Activity associated with this adapter.
     * @param items
     *              A list of data items, each representing an item to be bound to a UI
     *              element, and containing a set of name-value pairs of UI data.
     * @param from
     *              The keys of the data items to bind.
     * @param to
     *              The view ids the keys are bound to.
     */
    public OperationIconAdapter(Activity activity, ArrayList items, String[] from,
            int[] to) {
        super(activity, items, R.layout.directory_result_operation, from, to);
        this.items = items;
        // Every item must hold an Integer drawable id under this key.
        this.iconKey = "operationIcon";
        this.iconViewId = R.id.operation_icon;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        if (iconKey != null) {
            // Unboxing throws NullPointerException when the key is missing and ClassCastException
            // when the value isn't an Integer.
            int iconId = (Integer) items.get(position).get(iconKey);
            // The row layout must contain operation_icon; otherwise findViewById returns null and
            // the next line throws.
            View icon = v.findViewById(iconViewId);
            // Set on every call because reused rows would otherwise keep the previous item's icon.
            icon.setBackgroundResource(iconId);
        }
        return v;
    }
}
