/*
 * Sectioned list of pairable rooms. sectionList holds pairs of a header and its items. A list
 * position is a flat index running through all sections in order, and getItem,
 * getSectionForPosition and getPositionForSection each walk the sections adding up sizes to map
 * between the two. getView and isEnabled both treat five special endpoint names as placeholder
 * rows: these show a progress view or a status message and cannot be selected.
 */
package ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.rallavex.cmad.mobile.android.phone.R;
import com.rallavex.cmad.mobile.android.phone.model.PairItemInfo;

import java.util.ArrayList;
import java.util.List;

import adapters.SectionedAdapter;

import app.util.StringUtils;

public final  class PairListAdapter extends SectionedAdapter {
    public Context context;
    public List<Pair<String, List<PairItemInfo>>> sectionList;

    public PairListAdapter(Activity activity, ArrayList<Pair<String, List<PairItemInfo>>> listMap) {
        context = activity;
        sectionList = listMap;
    }

    @Override
    public final void bindSectionHeader(View view, int i, boolean lastChild) {
        // The header block inside the row is shown with its section's title only when lastChild is
        // true; otherwise it is hidden, so a recycled row does not keep a stale header.
        if (lastChild) {
            view.findViewById(R.id.pair_section).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.pair_item_header)).setText(getSections()[getSectionForPosition(i)]);
        } else {
            view.findViewById(R.id.pair_section).setVisibility(View.GONE);
        }
    }

    @Override
    public final void bindHeader(View view, int i) {
        ((TextView) view.findViewById(R.id.pair_item_header)).setText(getSections()[getSectionForPosition(i)]);
    }

    @Override
    public final View getView(int i, View view) {
        PairViewHolder viewHolder;
        // A recycled view already carries its holder in the tag, so views are looked up only when
        // the row is first inflated.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.pair_list_item_2, null);
            viewHolder = new PairViewHolder();
            viewHolder.name = (TextView) view.findViewById(R.id.device_name);
            viewHolder.noRoomText = (TextView) view.findViewById(R.id.no_room_detected);
            viewHolder.pairItem = view.findViewById(R.id.pair_item);
            viewHolder.progress = view.findViewById(R.id.beacon_progress);
            view.setTag(viewHolder);
        } else {
            viewHolder = (PairViewHolder) view.getTag();
        }
        PairItemInfo object = getItem(i);
        // Endpoint names of this form mark placeholder rows. "Detecting" shows only the progress view, the
        // status ids show a message with the item hidden, and any other name is a real location.
        if (!"~!?BEACON_DETECTING#$%".equals(object.epName)) {
            if ("~!?BEACON_BLUETOOTH_OFF#$%".equals(object.epName)) {
                viewHolder.noRoomText.setVisibility(View.VISIBLE);
                viewHolder.noRoomText.setText(R.string.RPM_BEACON_TURN_ON);
            } else if ("~!?BEACON_NETWORK_OFF#$%".equals(object.epName)) {
                viewHolder.noRoomText.setVisibility(View.VISIBLE);
                viewHolder.noRoomText.setText(R.string.CMAD_NO_NETWORK);
            } else if ("~!?BEACON_NO_ROOM#$%".equals(object.epName)) {
                viewHolder.noRoomText.setVisibility(View.VISIBLE);
                viewHolder.noRoomText.setText(R.string.no_room_system_detected);
            } else if ("~!?HISTORY_NO_ROOM#$%".equals(object.epName)) {
                viewHolder.noRoomText.setVisibility(View.VISIBLE);
                viewHolder.noRoomText.setText(R.string.RPM_CCE_NO_RECENTLY_PAIR);
            } else {
                viewHolder.progress.setVisibility(View.GONE);
                viewHolder.noRoomText.setVisibility(View.GONE);
                viewHolder.pairItem.setVisibility(View.VISIBLE);
                boolean empty = StringUtils.isEmpty(object.locationName);
                TextView textView = viewHolder.name;
                // Uses locationId when locationName is null or empty.
                textView.setText(!empty ? object.locationName : object.locationId);
                return view;
            }
            // The status-message placeholders reach here with their text shown, and the progress
            // view and item hidden.
            viewHolder.progress.setVisibility(View.GONE);
            viewHolder.pairItem.setVisibility(View.GONE);
            return view;
        }
        // The detecting placeholder shows only the progress view.
        viewHolder.noRoomText.setVisibility(View.GONE);
        viewHolder.progress.setVisibility(View.VISIBLE);
        viewHolder.pairItem.setVisibility(View.GONE);
        return view;
    }

    @Override
    public final PairItemInfo getItem(int position) {
        // With section sizes [2, 3], position 3 falls in the second section, whose start is 2, and
        // returns its item at index 1. Positions past the total, like 5, return null.
        int start = 0;
        for (int section = 0; section < sectionList.size(); section++) {
            if (position >= start && position < sectionList.get(section).second.size() + start) {
                return sectionList.get(section).second.get(position - start);
            }
            start += sectionList.get(section).second.size();
        }
        return null;
    }

    @Override
    public final String[] getSections() {
        // A new array is built on each call, in section order, so index i is the header of section
        // i.
        String[] strArr = new String[sectionList.size()];
        for (int i = 0; i < sectionList.size(); i++) {
            strArr[i] = sectionList.get(i).first;
        }
        return strArr;
    }

    @Override
    public final int getCount() {
        // The sum of all section sizes, so sections [2, 3] give 5. Headers are not counted as
        // rows.
        int count = 0;
        for (int section = 0; section < sectionList.size(); section++) {
            count += sectionList.get(section).second.size();
        }
        return count;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getPositionForSection(int sectionIndex) {
        int start = 0;
        // Out-of-range section indexes are clamped first. With sizes [2, 3], -1 gives 0 and 9
        // becomes section 1, giving 2. An empty sectionList returns 0.
        if (sectionIndex < 0) {
            sectionIndex = 0;
        }
        if (sectionIndex >= sectionList.size()) {
            sectionIndex = sectionList.size() - 1;
        }
        for (int section = 0; section < sectionList.size(); section++) {
            if (sectionIndex == section) {
                return start;
            }
            start += sectionList.get(section).second.size();
        }
        return 0;
    }

    @Override
    public final int getSectionForPosition(int position) {
        // Uses the same walk as getItem, returning -1 for a position past the last row instead of
        // null.
        int start = 0;
        for (int section = 0; section < sectionList.size(); section++) {
            if (position >= start && position < sectionList.get(section).second.size() + start) {
                return section;
            }
            start += sectionList.get(section).second.size();
        }
        return -1;
    }

    @Override
    public final boolean isEnabled(int position) {
        PairItemInfo object = getItem(position);
        // These are the same five names that getView handles as placeholders, so only rows that
        // show a real location can be selected.
        return (("~!?BEACON_DETECTING#$%".equals(object.epName)) || "~!?BEACON_NO_ROOM#$%".equals(object.epName) || "~!?HISTORY_NO_ROOM#$%".equals(object.epName) || "~!?BEACON_BLUETOOTH_OFF#$%".equals(object.epName) || "~!?BEACON_NETWORK_OFF#$%".equals(object.epName)) ? false : true;
    }

    public static final class PairViewHolder {
        public TextView name;
        public View pairItem;
        public TextView noRoomText;
        public View progress;
    }
}
