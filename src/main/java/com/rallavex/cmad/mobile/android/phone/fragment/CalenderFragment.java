/*
 * Shows the meeting calendar in a list. The list is filled first from the latest calendar held by
 * the web interface, then replaced whenever a calendar retrieval event or a calendar update
 * arrives. The fragment registers with the event center in onCreate and with the web interface in
 * onActivityCreated, and removes both in onDestroy. Retrieval events are passed to the Handler by
 * message code, so the list is only changed inside handleMessage. The empty-view text is set back
 * to "no meeting" on resume, on show and after each merged response.
 */
package com.rallavex.cmad.mobile.android.phone.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rallavex.cmad.call.events.CMADEvent;
import com.rallavex.cmad.call.events.CalendarRetrievalEvent;
import com.rallavex.cmad.mobile.android.callstate.CmadRemainningEventListener;
import com.rallavex.cmad.mobile.android.gatekeeper.ListenerCenter;
import com.rallavex.cmad.mobile.android.phone.adapter.CalenderAdapter;
import com.rallavex.cmad.mobile.android.phone.lib.R;
import com.rallavex.cmad.mobile.android.phone.model.response.MeetingCalenderRsp;
import com.rallavex.cmad.mobile.android.phone.webinterface.RpwsInterface;

import java.util.List;
import java.util.logging.Logger;

public class CalenderFragment extends Fragment implements CmadRemainningEventListener,
        RpwsInterface.onUpdateCalenderListener {

    public static final Logger LOGGER = Logger.getLogger(CalenderFragment.class.getName());
    /**
     * Message codes shared by onRemainningCmadEvent, which sends them, and mHandler, which handles
     * them.
     */
    private static final int CALENDER_STATUS_ERROR = 1;
    private static final int CALENDER_RESPONSE = 0;
    private CalenderAdapter mAdapter;
    private ListView mListView;
    private TextView mTextView;
    // Moves calendar retrieval results onto the UI thread
    private Handler mHandler = new Handler() {
        // For CALENDER_RESPONSE, msg.obj holds the raw response body as a String. Any other code
        // falls through the switch and is ignored.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CALENDER_RESPONSE:
                    String response = (String) msg.obj;
                    handleCalenderResponse(response);
                    break;
                case CALENDER_STATUS_ERROR:
                    mTextView.setText(R.string.RPM_CALENDAR_STATUS_ERROR);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListenerCenter.getInstance().addCmadRemainningEventListener(this);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout params of the XML root are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.calender_layout, null);

        mListView = (ListView) view.findViewById(R.id.calender_list);
        mTextView = (TextView) view.findViewById(R.id.no_meeting_view);
        mAdapter = new CalenderAdapter(getActivity(), RpwsInterface.getInstance(
                getActivity().getApplicationContext()).getLatestCalender());
        mListView.setAdapter(mAdapter);
        // The list shows mTextView only while the adapter is empty, so this one view shows both
        // the "no meeting" text and the error text.
        mListView.setEmptyView(mTextView);

        return view;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        RpwsInterface.getInstance(getActivity().getApplicationContext()).registeOnUpdateCalenderListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RpwsInterface.getInstance(getActivity().getApplicationContext()).unRegisteOnUpdateCalenderListener(this);
        ListenerCenter.getInstance().removeCmadRemainningEventListener(this);
    }

    @Override
    public void onResume() {
        LOGGER.info("onResume");
        super.onResume();
        // Clears any error text left over from an earlier failed retrieval.
        mTextView.setText(R.string.RPM_CALENDAR_NO_MEETING);
    }

    public void onFragmentShow() {
        LOGGER.info("onFragmentShow");
        mTextView.setText(R.string.RPM_CALENDAR_NO_MEETING);
    }

    private void handleCalenderResponse(String response) {
        // A queued message can arrive after the fragment is detached, when getActivity() would
        // return null, so the work is skipped then.
        if (isAdded()) {
            List<MeetingCalenderRsp.CalenderData> datas =
                    RpwsInterface.getInstance(getActivity().getApplicationContext()).mergeCalender(response);
            mAdapter = new CalenderAdapter(getActivity(), datas);
            mListView.setAdapter(mAdapter);
            mTextView.setText(R.string.RPM_CALENDAR_NO_MEETING);
        }
    }

    @Override
    public void onRemainningCmadEvent(final CMADEvent event) {
        Logger log = LOGGER;
        log.info("onRemanningCmadEvent enter");
        String msg = event.getMessage();
        // Only this message string is handled, and the cast depends on that string marking the
        // event as a CalendarRetrievalEvent.
        if ("CALENDAR_RETRIEVAL_EVENT".equals(msg)) {
            CalendarRetrievalEvent temp = (CalendarRetrievalEvent) event;
            int status = temp.getStatusCode();
            String body = temp.getData();
            log.info("calender - status:" + status + " reason:" + temp.getReason() + " cmadEvent:"
                    + String.valueOf(event.getClass()));
            // A status of 0 sends the body on to be merged. Any other status, for example 500,
            // only changes the empty-view text to the error string.
            if (status == 0) {
                Message.obtain(mHandler, CALENDER_RESPONSE, body).sendToTarget();
            } else {
                mHandler.sendEmptyMessage(CALENDER_STATUS_ERROR);
            }
        }
    }

    @Override
    public void onUpdateCalender(List<MeetingCalenderRsp.CalenderData> datas) {
        LOGGER.info("onUpdateCalender");
        if (isAdded()) {
            // The "no meeting" text is not reset here, so an earlier error text stays until
            // onResume or onFragmentShow runs.
            mAdapter = new CalenderAdapter(getActivity(), datas);
            mListView.setAdapter(mAdapter);
        }
    }
}
