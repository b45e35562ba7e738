/*
 * Shows the meeting calendar as a list and keeps it current. onCreate registers with
 * NotificationHub, onActivityCreated registers with RpwsController, and onDestroy removes both.
 * onCreateView fills the list from the controller's cached calendarJson. After that,
 * onCalendarUpdated sets a ready list, while onChanged turns a calendar retrieval event into a
 * message for messageHandler, which calls calenderSuccess or calenderFailed. noMeetingView is the
 * list's empty view, so its no-meeting or error text appears only when there are no rows.
 */
package app.calendar;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rallavex.cmad.mobile.android.phone.R;

import java.util.ArrayList;
import java.util.logging.Logger;

import app.bridge.RpwsController;
import app.call4.ChangeListener;
import app.event.CalendarRetrievalEvent;
import app.event.CmadEvent;
import com.rallavex.cmad.mobile.android.phone.model.response.MeetingCalenderRsp;
import app.notification.NotificationHub;
import ui.adapter.CalendarAdapter;

public final class CalendarFragment
    extends android.app.Fragment
    implements ChangeListener, RpwsController.CalendarListener
{
    /** the logger */
    public final static Logger LOG = Logger.getLogger(CalendarFragment.class.getName());
    public ListView listView;
    public TextView noMeetingView;
    /**
     * Created at construction with no Looper argument, so it handles messages on the looper of the
     * thread that built the fragment. what 0 carries the calendar data string in obj, what 1
     * signals failure with no payload, and any other value is ignored.
     */
    public Handler messageHandler = new Handler()
    {

        @Override
        public void handleMessage(final Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    CalendarFragment.this.calenderSuccess((String) msg.obj);
                    break;
                case 1:
                    CalendarFragment.this.calenderFailed();
                    break;
            }
        }
    };

    @Override
    public void onCalendarUpdated(ArrayList calendarResultList) {
        LOG.info("onUpdateCalender");
        // isAdded guards getActivity, which the adapter needs, so a result arriving after detach
        // is dropped; each update replaces the adapter instead of changing the old one.
        if (isAdded()) {
            CalendarAdapter adapter = new CalendarAdapter(getActivity(), calendarResultList);
            listView.setAdapter(adapter);
        }
    }

    /**
     * Forwards the result of a calendar retrieval event to the UI thread.
     *
     * @param cmadEvent the received event
     */
    @Override
    public void onChanged(CmadEvent cmadEvent)
    {
        LOG.info("onRemanningCmadEvent enter");
        // The cast holds because CalendarRetrievalEvent's constructor always sets this type
        // string; other event types are ignored.
        if ("CALENDAR_RETRIEVAL_EVENT".equals(cmadEvent.type)) {
            CalendarRetrievalEvent calendarEvent = (CalendarRetrievalEvent) cmadEvent;
            int status = calendarEvent.status;
            String calenderJson = calendarEvent.data;
            LOG.info("calender - status:" + status + " reason:" + calendarEvent.reason + " cmadEvent:" + cmadEvent.getClass());
            // Status 0 posts the data as message 0; any other status, for example 3, posts message
            // 1 and leads to the error text. Both go through messageHandler, so the view work runs
            // on its thread.
            if (status == 0) {
                Message.obtain(messageHandler, 0, calenderJson).sendToTarget();
            } else {
                messageHandler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        RpwsController controller = RpwsController.getInstance(getActivity().getApplicationContext());
        // The contains check keeps a single registration if this runs again, so updates are not
        // delivered twice.
        if (!controller.calendarListeners.contains(this)) {
            controller.calendarListeners.add(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationHub.INSTANCE.addUiListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calender_layout, null);
        listView = (ListView) view.findViewById(R.id.calender_list);
        noMeetingView = (TextView) view.findViewById(R.id.no_meeting_view);
        RpwsController controller = RpwsController.getInstance(getActivity().getApplicationContext());
        // The first rows come from data the controller already holds, so the list has content
        // before any new retrieval completes.
        ArrayList<MeetingCalenderRsp.CalenderData> result = controller.mergeCalender(controller.calendarJson);
        CalendarAdapter adapter = new CalendarAdapter(getActivity(), result);
        listView.setAdapter(adapter);
        listView.setEmptyView(noMeetingView);
        return view;
    }

    /**
     * Shows the meetings parsed from the given calendar data.
     *
     * @param calenderJson the retrieved calendar data
     */
    private void calenderSuccess(final String calenderJson) {
        if (isAdded()) {
            RpwsController controller = RpwsController.getInstance(this.getActivity().getApplicationContext());
            ArrayList<MeetingCalenderRsp.CalenderData> result = controller.mergeCalender(calenderJson);
            CalendarAdapter adapter = new CalendarAdapter(this.getActivity(), result);
            listView.setAdapter(adapter);
            // Puts back the no-meeting text, replacing an error text left by an earlier failure.
            noMeetingView.setText(R.string.RPM_CALENDAR_NO_MEETING);
        }
    }
    
    /**
     * meeting retrieval failed
     */
    private void calenderFailed(){
        // Only the empty-view text changes and the current adapter stays, so the error is visible
        // only when the list has no rows.
        noMeetingView.setText(R.string.RPM_CALENDAR_STATUS_ERROR);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RpwsController controller = RpwsController.getInstance(getActivity().getApplicationContext());
        if (controller.calendarListeners.contains(this)) {
            controller.calendarListeners.remove(this);
        }
        // Removes this from the hub's uiListeners list directly, undoing the addUiListener call in
        // onCreate.
        NotificationHub.INSTANCE.uiListeners.remove(this);
    }

    @Override
    public void onResume() {
        LOG.info("onResume");
        super.onResume();
        // Each resume starts from the no-meeting text, clearing an earlier error message.
        noMeetingView.setText(R.string.RPM_CALENDAR_NO_MEETING);
    }
}
