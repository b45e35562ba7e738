/*
 * List adapter for meeting calendar rows. newView inflates a row and caches its views in a holder
 * stored as the view tag. bindView reads that tag back to fill the title, the time and meeting-id
 * line, the organizer and the join button. formatTime turns the UTC times into local clock text.
 * alert is the simple OK dialog that MeetingJoinListener uses to explain why a join cannot start.
 */
package ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.rallavex.cmad.mobile.android.phone.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.logging.Logger;

import adapters.ArrayListAdapter;

import com.rallavex.cmad.mobile.android.phone.model.response.MeetingCalenderRsp;

import app.bridge.RpwsController;
import app.util.StringUtils;

public final  class CalendarAdapter extends ArrayListAdapter {

    private static final Logger logger = Logger.getLogger(CalendarAdapter.class.getName());

    public CalendarAdapter(Activity activity, ArrayList<MeetingCalenderRsp.CalenderData> parent) {
        super(activity, parent);
    }

    @Override
    public final void bindView(View view, Context context, Object obj, int i) {
        MeetingCalenderRsp.CalenderData item = (MeetingCalenderRsp.CalenderData) obj;
        CalendarViewHolder holder = (CalendarViewHolder) view.getTag();
        // Rows are recycled, so the title is cleared before it is reused. The room's current
        // meeting is marked "now" and green; a row of that call with no subject gets the
        // placeholder.
        holder.title.setText(null);
        // The title is shown unless the item is the in-call meeting and has an empty subject. For
        // example, subject "Review" in call gives "Review (" + the now_status text + ")"; the same
        // subject not in call shows just "Review".
        if (!StringUtils.isEmpty(item.subject) || !item.isIncall) {
            holder.title.setText(item.isIncall ? item.subject + " (" + context.getString(R.string.now_status) + ")" : item.subject);
        } else {
            holder.title.setText(R.string.meeting_title_place_holder);
        }
        int color = item.isIncall ? 0xFF37B34A : context.getResources().getColor(android.R.color.black);
        holder.title.setTextColor(color);
        // Middle truncation keeps both ends of the text, so the "now" suffix on the in-call row
        // stays visible when the title is too long.
        holder.title.setEllipsize(item.isIncall ? TextUtils.TruncateAt.MIDDLE : TextUtils.TruncateAt.END);
        // "start - end (meeting id)", the parts that are known.
        StringBuilder builder = new StringBuilder();
        if (item.start != null) {
            builder.append(formatTime(context, item.start));
        }
        if (item.end != null) {
            // The separator is added only when a start time is already there. Start and end give
            // "09:30 - 10:00"; an end alone gives "10:00".
            builder.append(builder.length() > 0 ? " - " : "").append(formatTime(context, item.end));
        }
        // With no vmrOptions the id is empty. That both hides the id in the text and disables the
        // join button below.
        String meetingId = item.vmrOptions == null ? "" : RpwsController.meetingIdOf(item);
        if (!meetingId.isEmpty()) {
            // With times the id is wrapped in parentheses after them, for example "09:30 - 10:00
            // (id)"; without times the id stands alone.
            builder.append(builder.length() > 0 ? " (" + meetingId + ")" : meetingId);
        }
        if(builder.length() > 0) {
            holder.timeVmr.setVisibility(View.VISIBLE);
            holder.timeVmr.setText(builder.toString());
        } else {
            // GONE rather than INVISIBLE, so an empty line takes no space in the row.
            holder.timeVmr.setVisibility(View.GONE);
        }
        holder.timeVmr.setTextColor(color);
        // The organizer line appears only when an organizer with a name exists; the text is set
        // either way, so a recycled row never keeps the previous organizer.
        holder.owner.setVisibility(item.organizer != null && item.organizer.name != null ? View.VISIBLE : View.GONE);
        holder.owner.setText(item.organizer == null ? null : item.organizer.name);
        holder.owner.setTextColor(color);
        // A new listener per bind, so a recycled row always joins its current item. A row without
        // a meeting id cannot be joined.
        holder.join.setOnClickListener(new MeetingJoinListener(this, item));
        holder.join.setEnabled(!meetingId.isEmpty());
    }

    /**
     * A UTC time with milliseconds ("2026-01-02T09:30:00.000Z") in the device's zone and 12 or
     * 24-hour form; "" when it does not parse.
     */
    public static String formatTime(Context context, String time) {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date;
        try {
            date = utc.parse(time);
        } catch (ParseException e) {
            logger.info("calendar time " + time + ": " + e);
            return "";
        }
        // The device's 12/24-hour setting picks the pattern. The same instant prints as "14:05" or
        // "2:05 PM".
        SimpleDateFormat local = new SimpleDateFormat(DateFormat.is24HourFormat(context) ? "HH:mm" : "h:mm aa");
        local.setTimeZone(TimeZone.getDefault());
        return local.format(date);
    }

    /**
     * The OK button has no listener, so it only dismisses the dialog.
     */
    public static void alert(Context context, int message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    public final View newView(Context context)  {
        // Inflated without a parent; the list attaches the row when it is shown.
        View view = LayoutInflater.from(context).inflate(R.layout.calender_list_item, null);
        CalendarViewHolder holder = new CalendarViewHolder();
        holder.title = (TextView) view.findViewById(R.id.meeting_title);
        holder.timeVmr = (TextView) view.findViewById(R.id.meeting_time_vmr);
        holder.owner = (TextView) view.findViewById(R.id.meeting_owner);
        holder.join = (TextView) view.findViewById(R.id.meeting_join);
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
