/*
 * Binds one row per entry of the list handed to SimpleAdapter and adds a tip line to each row,
 * built from the device at the same position in devices combined with the owner's contact data.
 */
package app.contacts.directory;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.rallavex.cmad.mobile.android.phone.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The adapter for a contact's device list
 */
public final class DeviceListAdapter extends SimpleAdapter {

    public final ContactInfoFragment2 owner;
    public final List<? extends Map<String, ?>> devices;

    @SuppressWarnings("unchecked")
    public DeviceListAdapter(final ContactInfoFragment2 owner, final Activity context, final List contact,
            final String[] keys, final int[] ids, final List devices) {
        super(context, contact, R.layout.directory_contact_item_devices, keys, ids);
        this.owner = owner;
        this.devices = devices;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final View view = super.getView(position, convertView, parent);
        // The device map is copied and the contact data is put over it, so contact keys win on a
        // clash. The tip shows the H.323 number when it is non-empty, otherwise the SIP URL.
        // devices needs an entry for every row position.
        final Map<String, Object> deviceDetail = new HashMap<String, Object>(this.devices.get(position));
        deviceDetail.putAll(this.owner.contactData);
        final TextView tip = (TextView) view.findViewById(R.id.tip);
        tip.setText(!TextUtils.isEmpty(this.owner.getH323Number(deviceDetail)) ? this.owner
                .getH323Number(deviceDetail) : this.owner.getSipUrl(deviceDetail));
        return view;
    }

}
