package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * List adapter over an ArrayList, one row per item. A row view is made by newView unless the list
 * hands back a recycled one, then filled by bindView.
 */
public abstract class ArrayListAdapter extends BaseListAdapter {

    public final ArrayList items;

    public ArrayListAdapter(Context context, ArrayList items) {
        super(context);
        this.items = items;
    }

    public abstract View newView(Context context);

    public abstract void bindView(View view, Context context, Object item, int position);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newView(context);
        bindView(view, context, getItem(position), position);
        return view;
    }
}
