/*
 * List row that shows a device name and colors it dark blue when checked and black otherwise.
 */
package com.rallavex.cmad.mobile.android.phone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.rallavex.cmad.mobile.android.phone.lib.R;

public class PairDeviceItemView extends SingleListItemLayout {
	
    public PairDeviceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each constructor inflates the row, so device is non-null once construction finishes.
        initLayout();
    }

    public PairDeviceItemView(Context context) {
        super(context);
        initLayout();
    }

    public PairDeviceItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }
    
    private TextView device;

    private void initLayout() {
        // Inflates room_ep_item with this view as root, attaching its views as children so
        // findViewById can locate room_ep_name.
        LayoutInflater.from(getContext()).inflate(R.layout.room_ep_item, this);
        device = (TextView)findViewById(R.id.room_ep_name);
    }

    @Override
    public void setChecked(boolean checked) {
        // Stores the state in the inherited mChecked without calling super, so here only the text
        // color reflects it.
        mChecked = checked;
        if (mChecked) {
        	device.setTextColor(this.getResources().getColor(R.color.dark_blue));
        } else {
        	device.setTextColor(this.getResources().getColor(android.R.color.black));
        }
    }

}
