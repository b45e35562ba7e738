/*
 * Lists hang-up options as single text rows. Each item's isOptionsEnabled flag drives both the
 * row's color (red, or state_disable) and, through isEnabled, whether the list treats the row as
 * clickable. bindView reads isEnabled so that color and clickability always come from the same
 * flag.
 */
package com.rallavex.cmad.mobile.android.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallavex.cmad.mobile.android.phone.lib.R;
import com.rallavex.cmad.mobile.android.phone.model.HangUpOptions;
import com.rallavex.cmad.mobile.android.widget.PSimpleAdapter;

import java.util.List;

public class HangUpOptionAdapter extends PSimpleAdapter<HangUpOptions> {

    public HangUpOptionAdapter(Context context, List<HangUpOptions> objects) {
        super(context, objects);
    }

    @Override
    protected View newView(Context context, ViewGroup parent) {
        // Inflated without a parent, so the layout root's own layout parameters are not resolved
        // against parent.
        View view = LayoutInflater.from(context).inflate(R.layout.hang_up_option, null);
        Holder holder = new Holder();
        holder.option = (TextView) view.findViewById(R.id.action_hang_up_txt);
        view.setTag(holder);
        return view;
    }

    @Override
    protected void bindView(View view, Context context, HangUpOptions data, int position) {
        Holder holder = (Holder) view.getTag();
        holder.option.setText(data.hangUpOptions);
        if (isEnabled(position)) {
            holder.option.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            holder.option.setTextColor(context.getResources().getColor(R.color.state_disable));
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // The cast assumes every item in the backing list is a HangUpOptions, which the
        // constructor's list type ensures.
        return ((HangUpOptions) getItem(position)).isOptionsEnabled;
    }

    private static final class Holder {
        public TextView option;
    }
}
