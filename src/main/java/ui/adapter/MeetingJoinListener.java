package ui.adapter;

import android.view.View;

import adapters.BaseListAdapter;

import app.bridge.RpwsController;

import app.model3.SerializableHolder;

/**
 * Click handler for a calendar row's join button, keeping the adapter and the row's item.
 */
public final  class MeetingJoinListener implements View.OnClickListener {

    public final  CalendarAdapter adapter;

    public final  SerializableHolder.SerialMarker item;

    public MeetingJoinListener(CalendarAdapter adapter, SerializableHolder.SerialMarker item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        BaseListAdapter adapter = this.adapter;
        SerializableHolder.SerialMarker serialMarker = this.item;
        // Looked up with the application context, which outlives the adapter's activity.
        RpwsController adapter2 = RpwsController.getInstance(adapter.context.getApplicationContext());
        if (adapter2.joined) {
            serialMarker.getClass();
            throw null;
        }
        serialMarker.getClass();
        throw null;
    }
}
