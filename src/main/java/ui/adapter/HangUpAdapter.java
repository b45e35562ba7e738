/*
 * Adapter for the list of hang-up choices. isEnabled reads each option's isOptionsEnabled flag.
 * bindView uses the same check to colour the label red or in the disabled colour, so a row looks
 * clickable exactly when the list lets it be clicked. newView caches the label in a holder kept as
 * the view tag.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.rallavex.cmad.mobile.android.phone.R;
import com.rallavex.cmad.mobile.android.phone.model.HangUpOptions;

import java.util.ArrayList;

import adapters.ArrayListAdapter;

public final class HangUpAdapter extends ArrayListAdapter {

    public HangUpAdapter(Context context, ArrayList<HangUpOptions> parent) {
        super(context, parent);
    }

    @Override
    public final void bindView(View view, Context context, Object obj, int i) {
        HangUpOptions option = (HangUpOptions) obj;
        HangUpViewHolder viewHolder = (HangUpViewHolder) view.getTag();
        viewHolder.text.setText(option.hangUpOptions);
        // Going through isEnabled keeps the colour and the clickability from drifting apart if the
        // enabled rule changes.
        int color = context.getResources().getColor(isEnabled(i) ? R.color.red : R.color.state_disable);
        viewHolder.text.setTextColor(color);
    }

    @Override
    public final View newView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.hang_up_option, null);
        HangUpViewHolder viewHolder = new HangUpViewHolder();
        viewHolder.text = (TextView) view.findViewById(R.id.action_hang_up_txt);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public final boolean isEnabled(int i) {
        return ((HangUpOptions) getItem(i)).isOptionsEnabled;
    }

    public static final class HangUpViewHolder {
        public TextView text;
    }
}
