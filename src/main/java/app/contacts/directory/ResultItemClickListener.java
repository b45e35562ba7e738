/*
 * Handles a tap on one of a contact's devices by opening a dialog of operations for that device.
 * The device map is read from the owner's contactData under "devices" at the tapped position and
 * copied. The operation list always starts with add to contacts, followed by a SIP call and an
 * H.323 call when their addresses are present and the settings allow them. The dialog's click
 * handler maps the chosen index back to an operation: it either stores the contact through the
 * owner's ContentResolver or starts a video call through ContactInfoFragment2.startVideoCall.
 */
package app.contacts.directory;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import app.call3.DialTarget;
import app.notification.NotificationCenter;
import app.settings.SettingsManager;
import app.ui.OperationIconAdapter;

import com.rallavex.cmad.mobile.android.phone.R;
import com.rallavex.cmad.mobile.android.provider.RealPresenseMobileContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ResultItemClickListener implements OnItemClickListener {

    /**
     * Supplies contactData, the address helpers getSipUrl and getH323Number, the resources, and
     * the activity used for dialogs and the content resolver.
     */
    public final ContactInfoFragment2 owner;

    public ResultItemClickListener(final ContactInfoFragment2 owner) {
        this.owner = owner;
    }

    /**
     * Shows msg in a plain alert with no buttons; the call cases use it when no network is
     * available.
     */
    public static void showMessage(final ResultItemClickListener $this, final String msg) {
        final AlertDialog.Builder errorDialog = new AlertDialog.Builder($this.owner.getActivity());
        errorDialog.setMessage(msg);
        final AlertDialog alert = errorDialog.create();
        alert.show();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final List<Map<String, ?>> devices = (List<Map<String, ?>>) this.owner.contactData.get("devices");
        // Copied so that the putAll in case 0 adds contact fields to this copy and not to the
        // stored device map.
        final Map<String, Object> detailData = new HashMap<String, Object>(devices.get(position));
        // operations offered in the dialog
        final ArrayList<Map<String, Object>> buttons = new ArrayList<Map<String, Object>>();

        // This entry is always index 0 of the dialog, which case 0 of the click handler relies on.
        final HashMap<String, Object> addContactButton = new HashMap<String, Object>();
        addContactButton.put("operationName", this.owner.getResources().getString(R.string.DIR_ADD_TO_CONTACTS));
        addContactButton.put("operationIcon", R.drawable.ic_item_add);
        buttons.add(addContactButton);

        // The SIP entry is gated by isH323Enabled and the H.323 entry by isAccountReady. With both
        // present they take indexes 1 and 2; with only one present, it takes index 1.
        if (!TextUtils.isEmpty(this.owner.getSipUrl(detailData)) && SettingsManager.isH323Enabled()) {
            final HashMap<String, Object> sipButton = new HashMap<String, Object>();
            sipButton.put("operationName", this.owner.getResources().getString(R.string.PLACECALL_SIP));
            sipButton.put("operationIcon", R.drawable.ic_call_normal);
            buttons.add(sipButton);
        }
        if (!TextUtils.isEmpty(this.owner.getH323Number(detailData)) && SettingsManager.isAccountReady()) {
            final HashMap<String, Object> h323Button = new HashMap<String, Object>();
            h323Button.put("operationName", this.owner.getResources().getString(R.string.PLACECALL_H323));
            h323Button.put("operationIcon", R.drawable.ic_call_normal);
            buttons.add(h323Button);
        }
        final AlertDialog.Builder callTypeDialog = new AlertDialog.Builder(this.owner.getActivity());
        callTypeDialog.setTitle("");
        final String[] operations = new String[] { "operationName" };
        final int[] operationViews = new int[] { R.id.operation_name };
        callTypeDialog.setAdapter(
                new OperationIconAdapter(this.owner.getActivity(), buttons, operations, operationViews),
                new DialogInterface.OnClickListener() {

                    // index of the chosen operation: add to contacts, then the offered calls
                    @Override
                    public void onClick(final DialogInterface dialog, final int dialTarget) {
                        // Indexes follow the order in which the buttons were added. Case 1 is the
                        // SIP entry when it exists and otherwise the H.323 entry; case 2 exists
                        // only when both were added.
                        switch (dialTarget) {
                        case 0: {
                            // Contact fields are merged over the device fields; on a shared key
                            // the contact's value wins because it is put last.
                            detailData.putAll(ResultItemClickListener.this.owner.contactData);
                            final ContactInfoFragment2 fragment = ResultItemClickListener.this.owner;
                            final DialTarget contact = new DialTarget();
                            contact.displayName = (String) detailData.get("userName");
                            contact.title = (String) detailData.get("title");
                            contact.phone = (String) detailData.get("phoneNum");
                            contact.email = (String) detailData.get("email");
                            contact.location = (String) detailData.get("location");
                            contact.deviceName = (String) detailData.get("deviceName");
                            contact.ip = (String) detailData.get("ipAddr");
                            contact.h323Extension = (String) detailData.get("extension");
                            contact.h323Name = (String) detailData.get("h323Alias");
                            contact.h323Url = (String) detailData.get("h323URL");
                            contact.sipUrl = (String) detailData.get("sipURL");
                            contact.commonUniqueId = (String) detailData.get("commonUniqueId");
                            final ContentValues values = new ContentValues();
                            values.put("display_name", contact.displayName);
                            values.put("title", contact.title);
                            values.put("phone", contact.phone);
                            values.put("email", contact.email);
                            values.put("location", contact.location);
                            values.put("device_name", contact.deviceName);
                            values.put("common_unique_id", contact.commonUniqueId);
                            values.put("ip", contact.ip);
                            values.put("h_323_extension", contact.h323Extension);
                            values.put("h_323_name", contact.h323Name);
                            values.put("h_323_url", contact.h323Url);
                            values.put("sip_url", contact.sipUrl);
                            final Uri contentUri = RealPresenseMobileContract.LocalContactsColumns.CONTENT_URI;
                            ContentUris.withAppendedId(contentUri, -1L);
                            final ContentResolver resolver = fragment.getActivity().getContentResolver();
                            try {
                                // update the stored contact of the same device, else add a new one
                                final long contactId = fragment.findContactId(contact.commonUniqueId);
                                if (contactId > 0L) {
                                    resolver.update(ContentUris.withAppendedId(contentUri, contactId), values,
                                            null, null);
                                } else {
                                    resolver.insert(contentUri, values);
                                }
                            } catch (final Throwable t) {
                                // A failure is logged, and no success toast follows.
                                ContactInfoFragment2.LOG.severe("When inserting local contact encounters " + t);
                                break;
                            }
                            // Reached only when the update or insert did not throw; the toast text
                            // is the same string as the button label.
                            final Toast addSuccessToast = Toast.makeText(
                                    ResultItemClickListener.this.owner.getActivity(), ResultItemClickListener.this.owner
                                            .getResources().getString(R.string.DIR_ADD_TO_CONTACTS), Toast.LENGTH_SHORT);
                            addSuccessToast.setGravity(Gravity.CENTER, 0, 0);
                            addSuccessToast.show();
                            break;
                        }
                        case 1:
                            // get available ip
                            if (!NotificationCenter.INSTANCE.isIpAvailable()) {
                                // Without an IP the call is not attempted, and a dialog explains
                                // why.
                                showMessage(ResultItemClickListener.this, ResultItemClickListener.this.owner
                                        .getResources().getString(R.string.CMAD_NO_NETWORK));
                                break;
                            }

                            String targetNumber;
                            String callType;
                            // The SIP condition is checked again rather than trusting the index,
                            // because index 1 is the H.323 entry when no SIP entry was offered.
                            // Example: an empty SIP URL with an H.323 number gives the buttons
                            // [add, H.323], and tapping index 1 takes the else branch with the
                            // H.323 number.
                            if (!TextUtils.isEmpty(ResultItemClickListener.this.owner.getSipUrl(detailData))
                                    && SettingsManager.isH323Enabled()) {
                                targetNumber = ResultItemClickListener.this.owner.getSipUrl(detailData);
                                callType = "rallavex.videocall.calltype.sip";
                            } else {
                                targetNumber = ResultItemClickListener.this.owner.getH323Number(detailData);
                                callType = "rallavex.videocall.calltype.h323";
                            }
                            ContactInfoFragment2.startVideoCall(ResultItemClickListener.this.owner, callType,
                                    targetNumber);
                            break;
                        case 2:
                            // get available ip
                            if (!NotificationCenter.INSTANCE.isIpAvailable()) {
                                showMessage(ResultItemClickListener.this, ResultItemClickListener.this.owner
                                        .getResources().getString(R.string.CMAD_NO_NETWORK));
                                break;
                            }
                            // Index 2 exists only when both call entries were added, so this case
                            // is always the H.323 choice.
                            final String h323Number = ResultItemClickListener.this.owner.getH323Number(detailData);
                            ContactInfoFragment2.startVideoCall(ResultItemClickListener.this.owner,
                                    "rallavex.videocall.calltype.h323", h323Number);
                            break;
                        default:
                            break;
                        }
                    }
                });
        final AlertDialog detailCallTypeDialog = callTypeDialog.create();
        detailCallTypeDialog.show();
        // The wrap-content size is applied after show(), so it holds for the window that is
        // displayed.
        detailCallTypeDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

}
