package ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.rallavex.cmad.mobile.android.phone.R;

import java.util.ArrayList;
import java.util.logging.Logger;

import adapters.ArrayListAdapter;

import app.model3.SerializableHolder;

/**
 * List adapter for calendar meeting rows. Views come from newView and are filled in bindView.
 */
public final  class CalendarAdapter extends ArrayListAdapter {

    private static final Logger logger = Logger.getLogger(CalendarAdapter.class.getName());

    public CalendarAdapter(Activity activity, ArrayList<SerializableHolder.SerialMarker> parent) {
        super(activity, parent);
    }

    @Override
    public final void bindView(View view, Context context, Object obj, int i) {
        SerializableHolder.SerialMarker item = (SerializableHolder.SerialMarker) obj;
        // The holder is set by newView; a view from elsewhere fails this cast.
        CalendarViewHolder holder = (CalendarViewHolder) view.getTag();
        // Throws NullPointerException when the item is null.
        item.getClass();
        // Rows are recycled, so the title is cleared before it is reused.
        holder.title.setText(null);
        holder.title.setTextColor(context.getResources().getColor(android.R.color.black));
        holder.title.setEllipsize(TextUtils.TruncateAt.END);
        StringBuilder builder = new StringBuilder();
        if(builder.length() > 0) {
            holder.timeVmr.setVisibility(View.VISIBLE);
            holder.timeVmr.setText(builder.toString());
        } else {
            holder.timeVmr.setVisibility(View.GONE);
        }
        holder.timeVmr.setTextColor(context.getResources().getColor(android.R.color.black));
        holder.owner.setVisibility(View.GONE);
        holder.owner.setTextColor(context.getResources().getColor(android.R.color.black));
        // A new listener per bind, so a recycled row always joins its current item.
        holder.join.setOnClickListener(new MeetingJoinListener(this, item));
        throw null;
    }

    @Override
    public final View newView(Context context)  {
        // Inflated without a parent; the list attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.calender_list_item, null);
        CalendarViewHolder holder = new CalendarViewHolder();
        holder.title = (TextView) view.findViewById(R.id.meeting_title);
        holder.timeVmr = (TextView) view.findViewById(R.id.meeting_time_vmr);
        holder.owner = (TextView) view.findViewById(R.id.meeting_owner);
        holder.join = (TextView) view.findViewById(R.id.meeting_join);
        // Holding the looked-up views lets bindView skip findViewById on every bind.
        view.setTag(holder);
        return view;
    }

    public static final class CalendarViewHolder {
        public TextView join;
        public TextView owner;
        public TextView timeVmr;
        public TextView title;
    }

}
