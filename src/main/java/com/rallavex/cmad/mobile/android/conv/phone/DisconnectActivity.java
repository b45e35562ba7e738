/*
 * Shows the end-of-call screen. onCreate inflates the layout and registers a LocalCallback on the
 * holder of the preview SurfaceView. It refits that view to a 4:3 rectangle whenever its bounds
 * change. It then fills the toolbar texts from the "disconnect" event in the launching Intent,
 * using a dial failure reason or the terminal's disconnect cause, and shows the call duration only
 * when the current record is connected. onResume schedules hiding the preview and finishing the
 * activity DISCONNECT_TIME milliseconds later.
 */
package com.rallavex.cmad.mobile.android.conv.phone;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.rallavex.cmad.call.data.CallRecord;
import com.rallavex.cmad.call.data.CallStatus;
import com.rallavex.cmad.call.data.DialTerminalFailReason;
import com.rallavex.cmad.call.data.DisconnectCause;
import com.rallavex.cmad.call.data.TerminalInfo;
import com.rallavex.cmad.call.events.CMADEvent;
import com.rallavex.cmad.call.events.CallControlEvent;
import com.rallavex.cmad.call.events.TerminalStatusChangedEvent;
import com.rallavex.cmad.mobile.android.activity.FullscreenActivity;
import com.rallavex.cmad.mobile.android.activity.LocalCallback;
import com.rallavex.cmad.mobile.android.calllog.CallRecordManager;
import com.rallavex.cmad.mobile.android.conv.R;

public class DisconnectActivity extends FullscreenActivity {
    /**
     * Delay in milliseconds from onResume until the screen closes; 2000 keeps the message visible
     * for two seconds.
     */
    public static final int   DISCONNECT_TIME = 2000;
    private LocalCallback     mPreviewCallback;
    private SurfaceView       mPreview;

    public DisconnectActivity() {
        // Created in the constructor so the callback already exists when onCreate adds it to the
        // surface holder.
        mPreviewCallback = LocalCallback.newInstance(false);
    }

    private void setToolbarView() {
        TextView callInfoView = (TextView) findViewById(R.id.disconn_dial_text);
        TextView callTimeView = (TextView) findViewById(R.id.disconn_time_text);
        // Without this extra, the whole block is skipped and both text views keep their layout
        // defaults, including a visible duration view.
        CMADEvent disconnectEvent = (CMADEvent) getIntent().getSerializableExtra("disconnect");
        if (disconnectEvent != null) {
            if (disconnectEvent instanceof CallControlEvent) {
                final String terminalId = (String) ((CallControlEvent) disconnectEvent).getResult();

                // Fallback text when getDialTerminalErrorMsg finds no reason for the returned
                // terminal id.
                int resId = R.string.UNREACHABLE;

                DialTerminalFailReason errorMsg = DialTerminalFailReason.getDialTerminalErrorMsg(terminalId);
                if (errorMsg != null) {
                    resId = errorMsg.getResId();
                }

                callInfoView.setText(resId);

            } else if (disconnectEvent instanceof TerminalStatusChangedEvent) {
                TerminalStatusChangedEvent e = (TerminalStatusChangedEvent) disconnectEvent;
                TerminalInfo t = e.getTermInfo();
                DisconnectCause d = t.getDisconnectCause();
                callInfoView.setText(d.getResID());
            } 
            CallRecord record = CallRecordManager.getInstance().getCurrentRecord();
            // Status is compared through toString; for any status other than CONNECTED, or with no
            // record, the duration view is removed from layout.
            if (record != null && record.getCallStatus().toString().equals(CallStatus.CONNECTED.toString())) {
                callTimeView.setText(getResources().getString(R.string.RPM_DURATION_TIME, record.getDurationString()), TextView.BufferType.NORMAL);
            } else {
                findViewById(R.id.disconn_time_text).setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_endcall);
        mPreview = (SurfaceView) findViewById(R.id.disconnect_preview_main);
        mPreview.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a real change of bounds triggers a refit, so a layout pass that leaves the
                // view in place posts nothing.
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    // Posting defers the resize until after the current layout pass instead of
                    // changing size inside it.
                    mPreview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ConversationActivity.adjustSurfaceViewSize(mPreview, new Rect(0, 0, 4, 3), (View) mPreview.getParent());
                        }
                    }, 1);
                }
            }
        });
        SurfaceHolder previewHolder = mPreview.getHolder();
        previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        previewHolder.addCallback(mPreviewCallback);
        // Must run after setContentView, because it looks up the text views in the inflated
        // layout.
        setToolbarView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Close the screen automatically after the disconnect message has been shown
        mPreview.postDelayed(new Runnable() {

            @Override
            public void run() {
                mPreview.setVisibility(View.INVISIBLE);
                finish();
            }
        }, DISCONNECT_TIME);
    }
}
