/*
 * Flattens a list of (section title, items) pairs into one run of positions for a sectioned list
 * with pinned headers. Each position is mapped to a section and item by walking the sections and
 * adding up their sizes. Items whose epName equals one of five marker strings are drawn as status
 * rows (a detecting spinner, or a message for Bluetooth off, no network, no room found, or no
 * pairing history) and are disabled. Other items show their location name, or their location id
 * when the name is empty.
 */
package com.rallavex.cmad.mobile.android.phone.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallavex.cmad.mobile.android.phone.lib.R;
import com.rallavex.cmad.mobile.android.phone.model.PairItemInfo;
import app.util.StringUtils;
import com.rallavex.cmad.mobile.android.widget.AmazingAdapter;

import java.util.List;

public class PairListAdapter2 extends AmazingAdapter{

	private Context mContext;
	/**
	 * Held by reference, so later changes to the caller's list show up on the next getCount or
	 * getItem.
	 */
	private List<Pair<String, List<PairItemInfo>>> mPairList;
	
	public PairListAdapter2(Context context, List<Pair<String, List<PairItemInfo>>> pairList){
		this.mContext = context;
		this.mPairList = pairList;
	}
	
	/**
	 * Paging is not used; requests for further pages load nothing.
	 */
	@Override
	protected void onNextPageRequested(int page) {
	}

	@Override
	protected void bindSectionHeader(View view, int position,
			boolean displaySectionHeader) {
		// The header area is shown only when the caller asks, titled with the section that
		// contains position.
		if(displaySectionHeader){
			view.findViewById(R.id.pair_section).setVisibility(View.VISIBLE);
			TextView lSectionTitle = (TextView) view.findViewById(R.id.pair_item_header);
			lSectionTitle.setText(getSections()[getSectionForPosition(position)]);
		}else{
			view.findViewById(R.id.pair_section).setVisibility(View.GONE);
		}

	}

	@Override
	public View getAmazingView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder ;
		if(convertView == null){
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.pair_list_item_2, null);
			viewHolder = new ViewHolder();
			viewHolder.endPoint = (TextView) convertView.findViewById(R.id.device_name);
			viewHolder.noRoom = (TextView) convertView.findViewById(R.id.no_room_detected);
			viewHolder.pairItem = convertView.findViewById(R.id.pair_item);
			viewHolder.beaconProgress = convertView.findViewById(R.id.beacon_progress);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		PairItemInfo info = getItem(position);
		//show progress while detecting beacon
		if("~!?BEACON_DETECTING#$%".equals(info.epName)){
			viewHolder.noRoom.setVisibility(View.GONE);
			viewHolder.beaconProgress.setVisibility(View.VISIBLE);
			viewHolder.pairItem.setVisibility(View.GONE);
		}else if("~!?BEACON_BLUETOOTH_OFF#$%".equals(info.epName)){
			viewHolder.noRoom.setVisibility(View.VISIBLE);
			viewHolder.noRoom.setText(R.string.RPM_BEACON_TURN_ON);
			viewHolder.beaconProgress.setVisibility(View.GONE);
			viewHolder.pairItem.setVisibility(View.GONE);
		}else if("~!?BEACON_NETWORK_OFF#$%".equals(info.epName)){
			viewHolder.noRoom.setVisibility(View.VISIBLE);
			viewHolder.noRoom.setText(R.string.CMAD_NO_NETWORK);
			viewHolder.beaconProgress.setVisibility(View.GONE);
			viewHolder.pairItem.setVisibility(View.GONE);
		}else if("~!?BEACON_NO_ROOM#$%".equals(info.epName)){
			viewHolder.noRoom.setVisibility(View.VISIBLE);
			viewHolder.noRoom.setText(R.string.no_room_system_detected);
			viewHolder.beaconProgress.setVisibility(View.GONE);
			viewHolder.pairItem.setVisibility(View.GONE);
		}else if("~!?HISTORY_NO_ROOM#$%".equals(info.epName)){
			viewHolder.noRoom.setVisibility(View.VISIBLE);
			viewHolder.noRoom.setText(R.string.RPM_CCE_NO_RECENTLY_PAIR);
			viewHolder.beaconProgress.setVisibility(View.GONE);
			viewHolder.pairItem.setVisibility(View.GONE);
		}else{
			viewHolder.beaconProgress.setVisibility(View.GONE);
			viewHolder.noRoom.setVisibility(View.GONE);
			viewHolder.pairItem.setVisibility(View.VISIBLE);
			// Falls back to the location id when no location name is set.
			if( !StringUtils.isEmpty(info.locationName)){
				viewHolder.endPoint.setText(info.locationName);
			}else{
				viewHolder.endPoint.setText(info.locationId);
			}
		}
		
		return convertView;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		TextView lSectionHeader = (TextView)header.findViewById(R.id.pair_item_header);
	    lSectionHeader.setText(getSections()[getSectionForPosition(position)]);
	}

	@Override
	public int getPositionForSection(int section) {
		// Clamps out-of-range sections, then adds up the sizes of the earlier sections. With sizes
		// [2, 3], section 1 gives 2 and section 5 is clamped to 1, also giving 2. An empty list
		// clamps to -1, the loop never runs, and the result is 0.
		if (section < 0) section = 0;
	    if (section >= mPairList.size()) section = mPairList.size() - 1;
	    int c = 0;
	    for (int i = 0; i < mPairList.size(); i++) {
	      if (section == i) { 
	        return c;
	      }
	      c += mPairList.get(i).second.size();
	    }
	    return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		// With sizes [2, 3], position 3 falls in 2..4, giving section 1. Position 5 matches no
		// section and gives -1.
		int c = 0;
	    for (int i = 0; i < mPairList.size(); i++) {
	        if (position >= c && position < c + mPairList.get(i).second.size()) {     
	          return i;
	        }
	        c += mPairList.get(i).second.size();
	    }
	    return -1;
	}

	@Override
	public String[] getSections() {
		// Titles are returned in list order, so section index i matches mPairList index i.
		String[] sections = new String[mPairList.size()];
	    for (int i = 0; i < mPairList.size(); i++)
	      sections[i] = mPairList.get(i).first;
	    return sections;
	}
	
	@Override
	public int getCount() {
		int total=0;
	    // With sizes [2, 3] the count is 5.
	    for (int i=0;i<mPairList.size();i++) total+=mPairList.get(i).second.size(); //Count size of all individual sections lists.
	    return total;
	}
	
	@Override
	public PairItemInfo getItem(int position) {
		// Subtracts the start of the matching section. With sizes [2, 3], position 3 gives the
		// second section's item 1. Positions outside 0..count-1 give null.
		int c = 0;
	    for (int i = 0; i < mPairList.size(); i++) {
	      if (position >= c && position < c + mPairList.get(i).second.size()) return mPairList.get(i).second.get(position - c);
	      c += mPairList.get(i).second.size();
	    }
	    return null;
	}

	@Override
	public boolean isEnabled(int position) {
		PairItemInfo info = getItem(position);
		// Marker rows are not clickable, so only real pair items can be tapped.
		if("~!?BEACON_DETECTING#$%".equals(info.epName)
				|| "~!?BEACON_NO_ROOM#$%".equals(info.epName) 
				|| "~!?HISTORY_NO_ROOM#$%".equals(info.epName)
				|| "~!?BEACON_BLUETOOTH_OFF#$%".equals(info.epName)
				|| "~!?BEACON_NETWORK_OFF#$%".equals(info.epName)){
			return false;
		}
		return true;
	}
	
	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever items are added or removed ahead of
		// it.
		return position;
	}
	
	/**
	 * Views of one row, cached on its tag by getAmazingView.
	 */
	private static class ViewHolder{
		public TextView endPoint;
		public TextView noRoom;
		public View pairItem;
		public View beaconProgress;
	}
}
