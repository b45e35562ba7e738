package adapters;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * List adapter that keeps the context its rows are built with.
 */
public abstract class BaseListAdapter extends BaseAdapter {

    public final Context context;

    public BaseListAdapter(Context context) {
        this.context = context;
    }
}
