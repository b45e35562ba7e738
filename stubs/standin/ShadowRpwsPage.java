package standin;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stands in for the room-pairing widget, a web page whose script Robolectric does not run. The
 * page is the one the app loads with "?onload=RPWSEventHandler.handle"; each
 * "javascript:rallavex.<fn>(json);" the app then loads is answered through the page bridge's
 * handle(json) with the widget's reply events. Accounts come from accounts.properties, rooms and
 * their endpoints from rooms.csv (a room's beacon has major and minor of its location id's high
 * and low 16 bits), meetings and PINs from calendar.csv. A meeting's participants are the
 * accounts whose calendar holds it and the room's system; the page's roster view (SelectView)
 * lists them. Each room keeps the mute and volume the app sets, reports them in its status and
 * tells a new volume in a status change. The far end ends a meeting with endMeeting(), its
 * chairperson hangs the room up with hangUpByChairperson(); the room dials one itself with
 * dialMeeting(vmr).
 */
@Implements(WebView.class)
public class ShadowRpwsPage extends ShadowWebView {
    private static final List<String[]> ROOMS = EngineStandIn.csv("rooms.csv");
    private static final List<String[]> MEETINGS = EngineStandIn.csv("calendar.csv");
    private static final Map<String, JSONObject> AUDIO = new HashMap<>();

    private static Object bridge;
    private static String[] room;
    private static String meeting;
    private static WebView page;
    private static TextView roster;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        if (!url.startsWith("javascript:")) {
            // a script run in the page leaves the page's address as it is
            super.loadUrl(url);
        }
        if (url.startsWith("https://") && url.contains("onload=RPWSEventHandler.handle")) {
            bridge = getJavascriptInterface("RPWSEventHandler");
            room = null;
            meeting = null;
            page = (WebView) realView;
            page.removeAllViews();
            roster = null;
            send("rallavex", "init", value("init", true));
        } else if (url.startsWith("javascript:rallavex.") && bridge != null) {
            String fn = url.substring("javascript:rallavex.".length(), url.indexOf('('));
            String arg = url.substring(url.indexOf('(') + 1, url.lastIndexOf(')'));
            answer(fn, arg.isEmpty() ? new JSONObject() : JSON.parseObject(arg));
        }
    }

    /** The page takes the bounds its parent lays it out at, so that the view it shows is drawn. */
    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        boolean changed = realView.getLeft() != left || realView.getTop() != top || realView.getRight() != right
                || realView.getBottom() != bottom;
        ReflectionHelpers.setField(View.class, realView, "mLeft", left);
        ReflectionHelpers.setField(View.class, realView, "mTop", top);
        ReflectionHelpers.setField(View.class, realView, "mRight", right);
        ReflectionHelpers.setField(View.class, realView, "mBottom", bottom);
        return changed;
    }

    private static void answer(String fn, JSONObject request) {
        switch (fn) {
            case "getVersion":
                send("rallavex", "version", value("version", "1.0"));
                break;
            case "ServiceListRequest":
                JSONArray services = new JSONArray();
                for (String name : new String[]{"authentication", "epctrl", "location", "meetingCollab"}) {
                    services.add(value("service", name).fluentPut("versions", new String[]{"1"}));
                }
                send("rallavex", "ServiceListResponse", value("services", services));
                break;
            case "ServiceVersionRequest":
                send("rallavex", "ServiceVersionResponse", value("service", request.getString("service"))
                        .fluentPut("version", "1").fluentPut("status", request.getJSONArray("versions").contains("1")));
                break;
            case "auth.Login":
                String user = request.getString("username");
                String password = EngineStandIn.get().accounts.getProperty(user + ".password");
                boolean ok = password != null && password.equals(request.getString("password"));
                send("auth", "LoginResponse", ok ? value("authenticated", true).fluentPut("userId", "u-" + user)
                        .fluentPut("username", user) : value("authenticated", false).fluentPut("error",
                        value("errorKey", "MEA_ERROR_AUTHENTICATION_FAILED")));
                break;
            case "location.FindLocationsAtLocatorIds":
                JSONArray found = new JSONArray();
                for (Object locator : request.getJSONArray("locators")) {
                    JSONObject info = ((JSONObject) locator).getJSONObject("info");
                    String id = String.valueOf((Integer.parseInt(info.getString("majorKey"), 16) << 16)
                            + Integer.parseInt(info.getString("minorKey"), 16));
                    String[] row = room(id);
                    if (row != null && info.getString("uuid").equalsIgnoreCase(EngineStandIn.get().accounts.getProperty("cce.beacon"))) {
                        found.add(value("locationId", row[0]).fluentPut("locationName", row[1]));
                    }
                }
                send("location", "LocationsAtLocatorIds", value("locations", found));
                break;
            case "location.FindDevicesByLocation":
                JSONArray devices = new JSONArray();
                for (Object location : request.getJSONArray("locations")) {
                    String[] row = room(((JSONObject) location).getString("locationId"));
                    if (row != null) {
                        devices.add(value("locationId", row[0]).fluentPut("locationName", row[1]).fluentPut("epInfo",
                                value("epId", row[2]).fluentPut("epName", row[3]).fluentPut("epIp", row[4])
                                        .fluentPut("epType", row[5])));
                    }
                }
                send("location", "DevicesFoundAtLocation", devices.isEmpty()
                        ? value("error", "MEA_ERROR_UNKNOWN_LOCATION") : value("locations", devices));
                break;
            case "epctrl.ConnectRequest":
                for (String[] row : ROOMS) {
                    if (row[2].equals(request.getString("epId"))) {
                        room = row;
                    }
                }
                send("epctrl", "ConnectResponse", value("commonResponse", status(room == null ? 404 : 200))
                        .fluentPut("epCtrlExists", room != null && Boolean.parseBoolean(room[6])));
                break;
            case "epctrl.StatusRequest":
                JSONArray responses = new JSONArray();
                for (Object item : request.getJSONArray("requests")) {
                    JSONObject response = value("value", item).fluentPut("commonResponse", status(200));
                    responses.add(response.fluentPutAll(audio()).fluentPut("minVolumeLevel", 0)
                            .fluentPut("maxVolumeLevel", 20)
                            .fluentPut("epctrlCapabilities", new String[]{"setAudioMute", "setVolume"})
                            .fluentPut("callInfo", callInfo()));
                }
                send("epctrl", "StatusResponse", value("responses", responses));
                break;
            case "meetingCollab.JoinRequest":
                String vmr = request.getString("meetingID");
                String[] row = null;
                for (String[] m : MEETINGS) {
                    row = m[6].equals(vmr) ? m : row;
                }
                String pin = request.getString("meetingPin") == null ? "" : request.getString("meetingPin");
                if (row == null || !row[7].isEmpty() && !row[7].equals(pin)) {
                    String key = row == null ? "MEA_ERROR_INVALID_MEETING"
                            : pin.isEmpty() ? "MEA_ERROR_MISSING_MEETING_PIN" : "MEA_ERROR_INVALID_MEETING_PIN";
                    send("meetingCollab", "Error", value("error", value("errorKey", key)));
                    break;
                }
                meeting = vmr;
                send("meetingCollab", "JoinResponse", value("agenda", row[1]));
                if (!Boolean.parseBoolean(room[6])) {
                    send("meetingCollab", "MeetingStatusNotification", value("type", "Privileges").fluentPut("value",
                            value("RoomCtrlDial", true).fluentPut("RecordingCtrl", true).fluentPut("RoomCtrlHangup", true)));
                }
                break;
            case "epctrl.ClickToJoinRequest":
                send("epctrl", "ClickToJoinResponse", value("commonResponse", status(200)));
                joined();
                break;
            case "meetingCollab.DialToEpRequest":
                send("meetingCollab", "MeetingStatusNotification", value("type", "DialedEpJoined")
                        .fluentPut("value", value("dialString", meeting)));
                joined();
                break;
            case "SelectView":
                // the page shows its roster view
                if (roster == null) {
                    roster = new TextView(page.getContext());
                    roster.setTextColor(Color.BLACK);
                    page.addView(roster);
                }
                showRoster();
                break;
            case "epctrl.SetRequest":
                JSONArray set = new JSONArray();
                JSONArray changed = new JSONArray();
                for (Object item : request.getJSONArray("requests")) {
                    JSONObject command = (JSONObject) item;
                    set.add(value("commandType", command.getString("value")).fluentPut("commonResponse", status(200)));
                    if ("muteAudio".equals(command.getString("value"))) {
                        audio().put("isMuted", command.getBooleanValue("isMute"));
                    } else if ("setVolume".equals(command.getString("value"))) {
                        audio().put("volumeLevel", command.getIntValue("volumeLevel"));
                        changed.add(value("value", "volumeLevel").fluentPut("commonResponse", status(200)).fluentPutAll(audio()));
                    }
                }
                send("epctrl", "SetResponse", value("responses", set));
                if (!changed.isEmpty()) {
                    // the room tells its new volume
                    send("epctrl", "StatusChangeIndication", value("responses", changed));
                }
                break;
            case "meetingCollab.StartRecording":
            case "meetingCollab.StopRecording":
                send("meetingCollab", "MeetingStatusNotification", value("type", "Recording")
                        .fluentPut("value", value("status", fn.endsWith("StartRecording"))));
                break;
            case "epctrl.CommandRequest":
                meeting = null;
                send("epctrl", "CommandResponse", value("responses", new JSONArray().fluentAdd(
                        value("commandType", "hangUp").fluentPut("commonResponse", status(200)))));
                // the room then reports that it has left its call
                endMeeting();
                break;
            case "meetingCollab.Leave":
                send("meetingCollab", "disconnected", new JSONObject());
                break;
            default:
                // setLogLevel, SetMyLocation, SelectView, WakeEp, HangupEpRequest and
                // DisconnectRequest need no reply the app waits for.
                break;
        }
    }

    /** The room is in the meeting: the meeting tells who is in it. */
    private static void joined() {
        for (String name : participants()) {
            send("meetingCollab", "MeetingStatusNotification", value("type", "Joined").fluentPut("value", value("participant", name)));
        }
        showRoster();
    }

    private static List<String> participants() {
        List<String> names = new ArrayList<>();
        for (String[] m : MEETINGS) {
            if (m[6].equals(meeting)) {
                names.add(EngineStandIn.get().accounts.getProperty(m[0] + ".name"));
            }
        }
        if (meeting != null) {
            names.add(room[3]);
        }
        return names;
    }

    private static void showRoster() {
        if (roster != null) {
            roster.setText(String.join("\n", participants()));
        }
    }

    /** The meeting's chairperson hangs the room up: the meeting tells it so, with the reason. */
    public static void hangUpByChairperson() {
        meeting = null;
        showRoster();
        send("meetingCollab", "disconnected", value("reason", "Hung up by the chairperson"));
    }

    /** The far end ends the meeting the room is in: the room reports that it left the call. */
    public static void endMeeting() {
        meeting = null;
        showRoster();
        send("epctrl", "StatusChangeIndication", value("responses", new JSONArray().fluentAdd(value("value", "callStatus")
                .fluentPut("commonResponse", status(200)).fluentPut("callInfo", callInfo()))));
    }

    /** The room dials that meeting from its own controls: it reports that it is in the call. */
    public static void dialMeeting(String vmr) {
        meeting = vmr;
        send("epctrl", "StatusChangeIndication", value("responses", new JSONArray().fluentAdd(value("value", "callStatus")
                .fluentPut("commonResponse", status(200)).fluentPut("callInfo", callInfo()))));
    }

    /** The paired room's audio as it was last set: isMuted and volumeLevel (at first 10 of 20). */
    private static JSONObject audio() {
        return AUDIO.computeIfAbsent(room[2], ep -> value("isMuted", false).fluentPut("volumeLevel", 10));
    }

    private static JSONObject callInfo() {
        return value("isInCall", meeting != null).fluentPut("isInMeeting", meeting != null)
                .fluentPut("destinationCall", meeting == null ? "" : "sip:" + meeting + "@example.test");
    }

    private static String[] room(String locationId) {
        for (String[] row : ROOMS) {
            if (row[0].equals(locationId)) {
                return row;
            }
        }
        return null;
    }

    private static JSONObject status(int httpStatus) {
        return value("httpStatus", httpStatus);
    }

    private static JSONObject value(String key, Object value) {
        return new JSONObject().fluentPut(key, value);
    }

    /** The page's script calls the bridge the app gave it. */
    private static void send(String source, String event, JSONObject value) {
        String message = value("source", source).fluentPut("event", event).fluentPut("value", value).toJSONString();
        try {
            bridge.getClass().getMethod("handle", String.class).invoke(bridge, message);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
