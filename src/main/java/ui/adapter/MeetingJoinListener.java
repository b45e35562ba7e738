/*
 * Click handler for a calendar row's join button. CalendarAdapter creates a new one on each bind,
 * holding that row's item. onClick follows one of two paths, chosen by whether the RpwsController
 * is joined to a room. The room path fills controller fields and opens the conference screen, or
 * asks through showHangupDialog to end the room's other call first. The direct path builds a dial
 * string and starts a video call. Both paths check isAvailableToCall first, and that check alerts
 * the user itself.
 */
package ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.rallavex.cmad.mobile.android.RallavexVideoCallReceiver;
import com.rallavex.cmad.mobile.android.phone.ByodCceConference;
import com.rallavex.cmad.mobile.android.phone.R;
import com.rallavex.cmad.mobile.android.phone.model.CallData;
import com.rallavex.cmad.mobile.android.phone.model.CallInfo;
import com.rallavex.cmad.mobile.android.phone.model.response.MeetingCalenderRsp;

import adapters.BaseListAdapter;

import app.bridge.RpwsController;

import app.notification.NotificationCenter;
import app.settings.SettingsManager;
import app.util.StringUtils;

public final  class MeetingJoinListener implements View.OnClickListener {

    public final  CalendarAdapter adapter;

    public final  MeetingCalenderRsp.CalenderData item;

    public MeetingJoinListener(CalendarAdapter adapter, MeetingCalenderRsp.CalenderData item) {
        this.adapter = adapter;
        this.item = item;
    }

    /**
     * Paired to a room, the meeting is joined through the room (asking first to hang up a call
     * the room is in to another meeting); otherwise it is called with its signalling prefix, VMR
     * and passcode.
     */
    @Override
    public final void onClick(View view) {
        BaseListAdapter adapter = this.adapter;
        MeetingCalenderRsp.CalenderData serialMarker = this.item;
        Context context = adapter.context;
        // The controller is looked up with the application context, not the row's activity
        // context.
        RpwsController adapter2 = RpwsController.getInstance(adapter.context.getApplicationContext());
        MeetingCalenderRsp.VmrData vmr = serialMarker.vmrOptions;
        // The chair passcode wins over the meeting passcode.
        String pinCode = !StringUtils.isEmpty(vmr.chairPasscode) ? vmr.chairPasscode : vmr.meetingPasscode;
        if (adapter2.joined) {
            // The room is dialed with the dial-in prefix and VMR joined, with empty parts left
            // out.
            String dialString = (StringUtils.isEmpty(vmr.dialinPrefix) ? "" : vmr.dialinPrefix) + (StringUtils.isEmpty(vmr.vmr) ? "" : vmr.vmr);
            if (!isAvailableToCall(context, dialString)) {
                return;
            }
            String meetingId = RpwsController.meetingIdOf(serialMarker);
            // These are stored on the controller before the hang-up check, so they are already set
            // when the dialog path returns early.
            adapter2.meetingId = meetingId;
            adapter2.meetingPin = pinCode;
            adapter2.lastUrl = dialString;
            CallInfo callInfo = adapter2.callInfo;
            // The scheme and domain are stripped from the room's current destination to compare it
            // with the meeting id, for example "sip:1234@host" becomes "1234".
            String current = callInfo == null || StringUtils.isEmpty(callInfo.destinationCall) ? null
                    : callInfo.destinationCall.replaceAll("^[^:@]*:", "").replaceAll("@.*$", "");
            // The dialog appears only when the room is in a call to some other meeting. With no
            // call, no known destination, or the same meeting, the conference screen opens
            // directly.
            if (callInfo != null && callInfo.isInCall && !StringUtils.isEmpty(current) && !current.equals(meetingId)) {
                showHangupDialog(context, adapter2, serialMarker);
                return;
            }
            Intent intent = new Intent(context, ByodCceConference.class);
            intent.putExtra("DIAL_STRING", dialString);
            intent.putExtra("VMR", meetingId);
            intent.putExtra("MEETING_PIN", pinCode);
            intent.putExtra("TITLE", serialMarker.subject);
            intent.putExtra("LOCATION", serialMarker.location);
            context.startActivity(intent);
            return;
        }
        // sip: and h323: dial strings carry the passcode after ** or ##; others are the bare
        // number with the default call type.
        String prefix = vmr.signallingPrefix;
        StringBuilder dial = new StringBuilder();
        // For H.323 the dial-in postfix is held back so that it can come after the passcode.
        for (String part : new String[]{vmr.dialinPrefix, vmr.vmr, "h323".equals(prefix) ? null : vmr.dialinPostfix}) {
            dial.append(StringUtils.isEmpty(part) ? "" : part);
        }
        // Worked through with vmr "1234", pin "99" and dial-in postfix "@host": sip gives
        // "1234@host**99", h323 gives "1234##99@host", and any other prefix gives "1234@host" with
        // no pin. The signalling postfix, if any, is then appended for sip and h323 only.
        if (("sip".equals(prefix) || "h323".equals(prefix)) && !StringUtils.isEmpty(pinCode)) {
            dial.append("sip".equals(prefix) ? "**" : "##").append(pinCode);
        }
        if ("h323".equals(prefix) && !StringUtils.isEmpty(vmr.dialinPostfix)) {
            dial.append(vmr.dialinPostfix);
        }
        if (("sip".equals(prefix) || "h323".equals(prefix)) && !StringUtils.isEmpty(vmr.signallingPostfix)) {
            dial.append(vmr.signallingPostfix);
        }
        String callType = "sip".equals(prefix) ? "rallavex.videocall.calltype.sip"
                : "h323".equals(prefix) ? "rallavex.videocall.calltype.h323" : defaultCallType();
        if (isAvailableToCall(context, dial.toString())) {
            Intent intent = new Intent("com.rallavex.cmad.mobile.android.intent.VIDEO_CALL");
            // isAvailableToCall already ignores surrounding spaces, and the number sent is trimmed
            // to match.
            intent.putExtra("rallavex.videocall.dialnumber", dial.toString().trim());
            intent.putExtra("rallavex.videocall.calltype", callType);
            intent.putExtra("rallavex.videocall.callrate", SettingsManager.getDefaultBandwidth());
            intent.setPackage(context.getPackageName());
            // startVideoCall is handed only the extras bundle, not the intent itself.
            RallavexVideoCallReceiver.startVideoCall(context, intent.getExtras());
        }
    }

    /**
     * Needs a network with an address and a dial string; else the user is told why.
     */
    public static boolean isAvailableToCall(Context context, String dialno) {
        ConnectivityManager cn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is checked first, so with no network the user sees that alert even when the
        // address is also missing.
        if (cn.getActiveNetworkInfo() == null || !NotificationCenter.INSTANCE.isIpAvailable()) {
            CalendarAdapter.alert(context, R.string.CMAD_NO_NETWORK);
            return false;
        }
        // A null or blank dial string, for example when every VMR part is empty, is refused with
        // the address-needed alert.
        if (dialno == null || dialno.trim().length() == 0) {
            CalendarAdapter.alert(context, R.string.ADDR_NEEDED);
            return false;
        }
        return true;
    }

    /**
     * With SIP and H.323 both on, the stored default decides; null when neither is on.
     */
    public static String defaultCallType() {
        boolean sip = SettingsManager.isSipEnabled();
        boolean h323 = SettingsManager.isH323Enabled();
        // H.323 only gives H.323, SIP only gives SIP, and both give H.323 only when the stored
        // default is "H323", otherwise SIP.
        if (h323 && (!sip || "H323".equals(SettingsManager.getDefaultCallType()))) {
            return "rallavex.videocall.calltype.h323";
        }
        return sip ? "rallavex.videocall.calltype.sip" : null;
    }

    /**
     * OK keeps the meeting, hangs up the room's call and marks the join to follow it; the dialog
     * cannot be dismissed by Back.
     */
    public static void showHangupDialog(Context context, final RpwsController controller, final MeetingCalenderRsp.CalenderData item) {
        // Cancel has no listener, so it only closes the dialog and stores nothing further. The
        // meeting id, pin and URL set in onClick stay on the controller either way.
        new AlertDialog.Builder(context).setTitle(R.string.join_meeting)
                .setMessage(R.string.hangup_first_join_meeting_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The CallData is built from the item's VMR fields when OK is pressed, not
                        // when the dialog opens.
                        CallData callData = new CallData();
                        callData.vmr = item.vmrOptions.vmr;
                        callData.chairPasscode = item.vmrOptions.chairPasscode;
                        callData.dialinPostfix = item.vmrOptions.dialinPostfix;
                        callData.dialinPrefix = item.vmrOptions.dialinPrefix;
                        callData.signallingPrefix = item.vmrOptions.signallingPrefix;
                        callData.signallingPostfix = item.vmrOptions.signallingPostfix;
                        callData.start = item.start;
                        callData.end = item.end;
                        callData.meetingPasscode = item.vmrOptions.meetingPasscode;
                        callData.location = item.location;
                        callData.subject = item.subject;
                        controller.callData = callData;
                        // callData is assigned before sendHangUp is called, and loaded is set only
                        // after that call.
                        controller.sendHangUp();
                        controller.loaded = true;
                    }
                }).setNegativeButton(android.R.string.cancel, null).setCancelable(false).show();
    }
}
