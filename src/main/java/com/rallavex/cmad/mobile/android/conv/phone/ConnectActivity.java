/*
 * Runs the call-setup screen for both directions of a call, choosing its layout from the session
 * direction in onCreate. For an outgoing call it wires the toolbar and DTMF pad and starts the
 * call through the call controller. For an incoming call it rings and shows an answer button.
 * Call-control callbacks then decide where to go: a connect leads to go2Conversation, and errors
 * or a disconnect lead to go2Disconnect. Both release the ringtone, stop event delivery and finish
 * before opening the next screen. The m_bHangup flag carries a user hangup across these callbacks,
 * and finish hands mDisconnectCamera to the preview callback.
 */
package com.rallavex.cmad.mobile.android.conv.phone;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.rallavex.cmad.call.data.DTMFKey;
import com.rallavex.cmad.call.events.AudioOnlyFlagChangedEvent;
import com.rallavex.cmad.call.events.CMADEvent;
import com.rallavex.cmad.call.events.CallControlEvent;
import com.rallavex.cmad.call.events.TerminalStatusChangedEvent;
import com.rallavex.cmad.mobile.android.CmadApplication;
import com.rallavex.cmad.mobile.android.activity.FullScreenRingActivity;
import com.rallavex.cmad.mobile.android.activity.LocalCallback;
import com.rallavex.cmad.mobile.android.calllog.AddressInfoOfCall;
import com.rallavex.cmad.mobile.android.calllog.CallRecordManager;
import com.rallavex.cmad.mobile.android.callstate.Direction;
import com.rallavex.cmad.mobile.android.callstate.Session;
import com.rallavex.cmad.mobile.android.callstate.State;
import com.rallavex.cmad.mobile.android.conv.R;
import com.rallavex.cmad.mobile.android.listener.InvokeOnceOnClickListener;
import com.rallavex.cmad.mobile.android.listener.OnAnswerListener;
import com.rallavex.cmad.mobile.android.service.control.CallControllerWrapper;
import com.rallavex.cmad.mobile.android.service.control.MediaControllerWrapper;
import com.rallavex.cmad.mobile.android.service.control.SendDTMFKeyParams;
import com.rallavex.cmad.mobile.android.user.RemoteUserManager;
import com.rallavex.cmad.mobile.android.util.LauncherHelper;
import app.util.StringUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ConnectActivity extends FullScreenRingActivity {

    private static final String TAG = "ConnectActivity";
    private static final Logger LOGGER = Logger.getLogger(ConnectActivity.class
            .getName());
    private View mAnswerBtn;
    private View mEndCallBtn;
    /**
     * Set only by endCall and never cleared. Once true, onConnected no longer opens the
     * conversation, and the back key and end button do nothing more.
     */
    private boolean m_bHangup = false;
    private TextView mCallUserInfo;
    /**
     * Surface callback for the local preview; finish tells it whether to disconnect the camera
     * before the preview is hidden.
     */
    private LocalCallback mPreviewCallback = LocalCallback.newInstance(false);
    /**
     * Becomes true on a disconnect and follows the audio-only flag from events; finish reads it to
     * pass on the camera disconnect and to pause one second.
     */
    private boolean mDisconnectCamera = false;
    private SurfaceView mPreview;

    @Override
    public void onCreateCallErroResponse(CallControlEvent e) {
        go2Disconnect(e);
    }

    @Override
    public void onDialTerminalErrorResponse(CallControlEvent callControlEvent) {
        go2Disconnect(callControlEvent);
    }

    @Override
    public void onDialTerminalResponse(CallControlEvent callControlEvent) {
        // If the user hung up while the session was still in CREATING_CALL, endCall skipped ending
        // the call; running it again now ends the call unless the session is still in that state.
        if (m_bHangup) {
            endCall();
        }
        mPreview.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConnected(
            TerminalStatusChangedEvent terminalStatusChangeEvent) {
        Log.i(TAG, "onConnected()--------------------------enter.");
        Log.i(TAG, "m_bHangup is: " + m_bHangup);
        // The end button is disabled before switching screens so a late click cannot hang up a
        // call that is moving to the conversation screen.
        if (!m_bHangup) {
            if (null != mEndCallBtn) {
                mEndCallBtn.setEnabled(false);
            }
            go2Conversation(terminalStatusChangeEvent.getTermInfo()
                    .getTerminalId());
        }
    }

    @Override
    public void onDisconnected(
            TerminalStatusChangedEvent terminalStatusChangeEvent) {
        Log.i(TAG, "onDisconnected()--------------------------enter.");
        mDisconnectCamera = true;
        go2Disconnect(terminalStatusChangeEvent);
    }

    @Override
    public void onOtherCmadEvent(CMADEvent e) {
        super.onOtherCmadEvent(e);
        String msg = e.getMessage();
        // Events are told apart by message text, and each cast relies on that text matching the
        // event class.
        if ("AudioOnlyFlagChanged".equals(msg)) {
            AudioOnlyFlagChangedEvent event = (AudioOnlyFlagChangedEvent) e;
            boolean audioOnly = event.isAudioOnlyFlag();
            mDisconnectCamera = audioOnly;
        } else if ("RingBack".equals(msg)) {
            TerminalStatusChangedEvent event = (TerminalStatusChangedEvent) e;
            boolean isEarlyMedia = event.getTermInfo().getIsEarlyMedia();
            beginToRing(R.raw.ring, isEarlyMedia);
            // With early media the remote side already sends audio, so the DTMF panel toggle is
            // shown and digits can be sent before the call connects.
            if (isEarlyMedia) {
                findViewById(R.id.toolbar_conv_panel).setVisibility(
                        View.VISIBLE);
            }
        } else if (LOGGER.isLoggable(Level.INFO)) {
            LOGGER.info("ignored event: " + msg);
        }
    }

    @Override
    public void finish() {
        // The callback must learn about the camera disconnect before the preview is shrunk to zero
        // and hidden, because hiding it can tear down the surface.
        mPreviewCallback.setDisconnectCamera(mDisconnectCamera);
        ConversationActivity.resizeSurfaceView(mPreview, 0, 0, 0, 0);
        mPreview.setVisibility(View.INVISIBLE);
        // This sleep runs on the calling thread and delays super.finish by one second; an
        // interrupt only cuts the wait short.
        if (mDisconnectCamera) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Any direction other than INCOMING is handled as an outgoing call.
        if (getSession().getDirection() != Direction.INCOMING) {
            // outgoing call
            setContentView(R.layout.phone_connect_layout);
            mEndCallBtn = findViewById(R.id.toolbar_conv_hangup);
            mCallUserInfo = (TextView) findViewById(R.id.conn_mo_dial_to_text);
            findViewById(R.id.toolbar_conv_signal).setVisibility(View.GONE);
            // Fills the PERCENTAGE_S format string with the remote party's name.
            showDisplayName(R.string.PERCENTAGE_S);

            // Set alpha for toolbar.
            View toolBarView = findViewById(R.id.toolbar_conv);
            toolBarView.setBackgroundResource(R.drawable.toolbar_bg2);
            toolBarView.setAlpha(0.6f);
            toolBarView.invalidate();

            EditText dtmfPadInfo = (EditText) findViewById(R.id.dtmf_info);
            // TYPE_NULL keeps the soft keyboard closed; digits reach this field only through the
            // key events sent by onNumberBtnClick.
            dtmfPadInfo.setInputType(InputType.TYPE_NULL);

            // Toggle DTMF dial panel.
            ToggleButton dtmfBtn = (ToggleButton) findViewById(R.id.toolbar_conv_panel);
            // The toggle's checked state is set from the pad's actual visibility instead of being
            // trusted, so the button and panel cannot drift apart. Hiding the pad also clears the
            // digits typed so far.
            dtmfBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinearLayout dtmfLayout = (LinearLayout) findViewById(R.id.dtmf_pad_layout);
                    if (isDtmfVisible()) {
                        dtmfLayout.setVisibility(View.GONE);
                        dtmfBtn.setChecked(false);
                        EditText dtmfPadInfo = (EditText) findViewById(R.id.dtmf_info);
                        dtmfPadInfo.setText(new char[] {}, 0, 0);
                        findViewById(R.id.btm_placeholder).setVisibility(
                                View.GONE);
                    } else {
                        findViewById(R.id.btm_placeholder).setVisibility(
                                View.VISIBLE);
                        dtmfLayout.setVisibility(View.VISIBLE);
                        dtmfBtn.setChecked(true);
                    }
                }

                private boolean isDtmfVisible() {
                    LinearLayout dtmfLayout = (LinearLayout) findViewById(R.id.dtmf_pad_layout);
                    return dtmfLayout != null
                            && dtmfLayout.getVisibility() == View.VISIBLE;
                }
            });

            // Initialize call connection.
            CallControllerWrapper cc = getCmadApp()
                    .getCallControllerWrapper();
            // Starts the outgoing call; failures come back through onCreateCallErroResponse and
            // onDialTerminalErrorResponse above.
            cc.createCall();

            addListenersForBtns();
        } else {
            // incoming call
            setContentView(R.layout.phone_connect_mt);
            mAnswerBtn = findViewById(R.id.conn_mt_answer_btn);
            mEndCallBtn = findViewById(R.id.conn_mt_endcall_btn);
            mCallUserInfo = (TextView) findViewById(R.id.conn_mt_dial_from_text);

            beginToRing(R.raw.ring, false);
        }

        if (isNetwork3G()) {
            display3gWarning(findViewById(R.id.reminder_3g));
        }

        // Both layouts set mEndCallBtn, so this listener covers both directions; a layout without
        // that view would fail here.
        mEndCallBtn.setOnClickListener(onEndCallBtnClicked);
        mPreview = (SurfaceView) findViewById(R.id.connect_preview);
        mPreview.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                    int bottom, int oldLeft, int oldTop, int oldRight,
                    int oldBottom) {
                Log.i(TAG, "onLayoutChange-called.new:" + left + "," + top
                        + "," + right + "," + bottom + ", old" + oldLeft + ","
                        + oldTop + "," + oldRight + "," + oldBottom + ",");
                // Only a real change of bounds triggers a resize. The one-millisecond post runs
                // after the current layout pass, when the parent's size is final, and fits the
                // preview to a 4:3 shape.
                if (left != oldLeft || top != oldTop || right != oldRight
                        || bottom != oldBottom) {
                    mPreview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ConversationActivity.adjustSurfaceViewSize(
                                    mPreview, new Rect(0, 0, 4, 3),
                                    (View) mPreview.getParent());
                        }
                    }, 1);
                }
            }
        });
        
        populateView();
    }

    /**
     * Only the outgoing layout has these toolbar buttons. The saved mute states are shown first so
     * the toggles match the session before any click.
     */
    private void addListenersForBtns() {
        displayMuteStatus();
        displayVideoMuteStatus();
        addAudioMuteBtnListener();
        addVideoMuteBtnListener();
        addSpeakerBtnListener();
    }

    private void addSpeakerBtnListener() {
        final ToggleButton mMuteBtn = (ToggleButton) findViewById(R.id.toolbar_conv_mute_speaker);
        mMuteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A checked toggle means the speaker is muted, so the session receives the
                // inverse.
                getSession().setSpeakerEnabled(!mMuteBtn.isChecked());
            }
        });
    }

    private void displayVideoMuteStatus() {
        final ToggleButton videoMuteBtn = (ToggleButton) findViewById(R.id.toolbar_conv_mute_video);
        videoMuteBtn.setChecked(Session.isVideoMute());
    }

    private void addVideoMuteBtnListener() {
        final ToggleButton mMuteBtn = (ToggleButton) findViewById(R.id.toolbar_conv_mute_video);
        mMuteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video input switch runs off the UI thread. Camera 1 maps to the front input
                // and 0 to the primary one, each with a _Mute variant. For example, camera 0 with
                // the toggle checked selects Primary_camera_Mute. Any other camera value changes
                // no input, but the mute flag is still stored.
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        MediaControllerWrapper mc = getCmadApp()
                                .getMediaControllerWrapper();
                        ToggleButton videoMuteBtn = (ToggleButton) findViewById(R.id.toolbar_conv_mute_video);
                        boolean bVideoMute = videoMuteBtn.isChecked();
                        int camera = getSession().getCurrentCamera();

                        // Once the activity is finishing, nothing is changed, so a late click
                        // cannot reconfigure the camera for a screen that is closing.
                        if (!isFinishing()) {
                            if (!bVideoMute) {
                                if (1 == camera) {
                                    mc.setVideoInput("Front_camera");
                                } else if (camera == 0) {
                                    mc.setVideoInput("Primary_camera");
                                }
                            } else {
                                if (1 == camera) {
                                    mc.setVideoInput("Front_camera_Mute");
                                } else if (camera == 0) {
                                    mc.setVideoInput("Primary_camera_Mute");
                                }
                            }

                            Session.setVideoMute(bVideoMute);
                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                    }
                }.execute();
            }
        });
    }

    private void addAudioMuteBtnListener() {
        final ToggleButton mMuteBtn = (ToggleButton) findViewById(R.id.toolbar_conv_mute_audio);
        mMuteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checked state of the toggle becomes the audio mute state of the session.
                Session.setMute(mMuteBtn.isChecked(), false);
            }
        });
    }

    private void displayMuteStatus() {
        final ToggleButton mMuteBtn = (ToggleButton) findViewById(R.id.toolbar_conv_mute_audio);
        mMuteBtn.setChecked(Session.isMute());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here. It hangs up at most once and does not call finish
        // itself; other keys go to the superclass.
        boolean handled = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            if (!m_bHangup) {
                endCall();
            }
            break;
        default:
            handled = super.onKeyDown(keyCode, event);
            break;
        }

        return handled;
    }

    private void showDisplayName(int resId) {
        // The address is built from the remote user's fields and the call type. It is first
        // matched against local contacts, and the computed recent-call name is used only when that
        // lookup gives an empty or null result.
        AddressInfoOfCall address = new AddressInfoOfCall(
                RemoteUserManager.instance().mRemoteUser.mDisplayName,
                RemoteUserManager.instance().mRemoteUser.mH323Alias,
                RemoteUserManager.instance().mRemoteUser.mE164Number,
                RemoteUserManager.instance().mRemoteUser.mSIPURL,
                getSession().getCallType().toString(),
                RemoteUserManager.instance().mRemoteUser.mIPAddress);
        String displayName = null;
        // The contact lookup is skipped when no application instance exists, which leaves the
        // fallback name.
        if (CmadApplication.getInstance() != null) {
            displayName = CallRecordManager.getInstance()
                    .getLocalContactDisplayName(address);
        }
        if (TextUtils.isEmpty(displayName)) {
            displayName = address.getComputedRecentCallDisplayName();
        }
        // The name is cut with StringUtils.abbreviate at a width of 20 so long names fit the
        // label.
        String showName = StringUtils.abbreviate(displayName, 20);
        mCallUserInfo.setText(getString(resId, showName), TextView.BufferType.NORMAL);
    }

    private void populateView() {
        SurfaceHolder holder = mPreview.getHolder();
        holder.addCallback(mPreviewCallback);
        // The preview is fed by the media engine rather than drawn by the app, hence the
        // push-buffer surface type.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // An incoming call shows the preview at once. An outgoing call shows it only when
        // onDialTerminalResponse arrives.
        if (getSession().getDirection() == Direction.INCOMING) {
            // Incoming call
            mPreview.setVisibility(View.VISIBLE);

            mAnswerBtn.setVisibility(View.VISIBLE);
            mAnswerBtn.setOnClickListener(new OnAnswerListener() {
                @Override
                public void onClick(View v) {
                    // The label changes to the connecting text and the end button is disabled
                    // before the inherited click handling answers the call, so the two buttons
                    // cannot both act.
                    showDisplayName(R.string.CONNECTING);
                    mEndCallBtn.setEnabled(false);
                    super.onClick(v);
                }
            });
            showDisplayName(R.string.PERCENTAGE_S);
        }
    }

    /**
     * The ringtone and event delivery are stopped before finish, so no further callback can act on
     * this screen. Only then does the conversation screen open with the terminal id.
     */
    private void go2Conversation(String terminalId) {
        releaseRingtone();
        stopListenCmadEvent();
        finish();

        Intent intent = new Intent(this, ConversationActivity.class);
        intent.putExtra("terminalId", terminalId);
        startActivity(intent);
    }

    private void go2Disconnect(CMADEvent cmadEvent) {
        releaseRingtone();
        stopListenCmadEvent();
        finish();

        LauncherHelper.go2Disconnect(this, cmadEvent);
    }

    /**
     * appearAni runs first for 2000 ms, keepAni holds full opacity for 5000 ms, then fadeAni fades
     * out over 2000 ms. The banner shows for about 9 seconds in all.
     */
    protected void display3gWarning(View view) {
        ObjectAnimator fadeAni = ObjectAnimator.ofFloat(view, "alpha", 1.0F,
                0.0F);
        fadeAni.setDuration(2000);

        ObjectAnimator keepAni = ObjectAnimator.ofFloat(view, "alpha", 1.0F,
                1.0F);
        keepAni.setDuration(5000);

        ObjectAnimator appearAni = ObjectAnimator.ofFloat(view, "alpha", 0.0F,
                1.0F);
        appearAni.setDuration(2000);

        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.play(fadeAni).after(keepAni);
        animatorSet.play(keepAni).after(appearAni);

        animatorSet.start();
    }

    /**
     * Click handler for the DTMF pad number buttons.
     * 
     * @param v
     */
    public void onNumberBtnClick(View v) {
        // The key is chosen from the button's text. The "5" button, for example, gives KEYCODE_5
        // and DTMFKey.FIVE. Text matching no case leaves keyCode at 0, so nothing is echoed or
        // sent.
        DTMFKey dtmfKey = DTMFKey.ZERO;
        View editText = v.getRootView()
                .findViewById(R.id.dtmf_info);
        CallControllerWrapper cc = getCmadApp()
                .getCallControllerWrapper();

        int keyCode = 0;
        String buttonText = ((Button) v).getText().toString();

        if (buttonText.contentEquals("0")) {
            keyCode = KeyEvent.KEYCODE_0;
            dtmfKey = DTMFKey.ZERO;
        }

        if (buttonText.contentEquals("1")) {
            keyCode = KeyEvent.KEYCODE_1;
            dtmfKey = DTMFKey.ONE;
        }

        if (buttonText.contentEquals("2")) {
            keyCode = KeyEvent.KEYCODE_2;
            dtmfKey = DTMFKey.TWO;
        }

        if (buttonText.contentEquals("3")) {
            keyCode = KeyEvent.KEYCODE_3;
            dtmfKey = DTMFKey.THREE;
        }

        if (buttonText.contentEquals("4")) {
            keyCode = KeyEvent.KEYCODE_4;
            dtmfKey = DTMFKey.FOUR;
        }

        if (buttonText.contentEquals("5")) {
            keyCode = KeyEvent.KEYCODE_5;
            dtmfKey = DTMFKey.FIVE;
        }

        if (buttonText.contentEquals("6")) {
            keyCode = KeyEvent.KEYCODE_6;
            dtmfKey = DTMFKey.SIX;
        }

        if (buttonText.contentEquals("7")) {
            keyCode = KeyEvent.KEYCODE_7;
            dtmfKey = DTMFKey.SEVEN;
        }

        if (buttonText.contentEquals("8")) {
            keyCode = KeyEvent.KEYCODE_8;
            dtmfKey = DTMFKey.EIGHT;
        }

        if (buttonText.contentEquals("9")) {
            keyCode = KeyEvent.KEYCODE_9;
            dtmfKey = DTMFKey.NINE;
        }

        if (buttonText.contentEquals("*")) {
            keyCode = KeyEvent.KEYCODE_STAR;
            dtmfKey = DTMFKey.STAR;
        }

        if (buttonText.contentEquals("#")) {
            keyCode = KeyEvent.KEYCODE_POUND;
            dtmfKey = DTMFKey.POUND;
        }

        // The down and up events echo the digit into the pad's text field, and then the tone is
        // sent for the session's current terminal.
        if (keyCode != 0) {
            // Simulate key press only.
            editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                    keyCode));
            editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));

            String terminalId = getSession().getTerminalInfo().getTerminalId();
            cc.sendDTMFKey(new SendDTMFKeyParams(dtmfKey, terminalId));

            // Log the sent DTMF key.
            Log.e(TAG, "send DTMF key " + dtmfKey + " terminalId " + terminalId);
        }
    }

    /**
     * The flag is set first, so callbacks that arrive while the call is ending see the hangup.
     * Both buttons may be null depending on the layout, hence the checks.
     */
    private void endCall() {
        m_bHangup = true;

        if (null != mAnswerBtn) {
            mAnswerBtn.setEnabled(false);
        }
        if (null != mEndCallBtn) {
            mEndCallBtn.setEnabled(false);
        }

        // While the call is still being created there is no call to end yet;
        // onDialTerminalResponse later calls endCall again for this case.
        if (getSession().getState() != State.CREATING_CALL) {
            // If not in the stage of creating call. We will end call.
            getCmadApp().endCall();
        }
    }

    /**
     * The m_bHangup check keeps a second hangup from running even if the click reaches this
     * handler again.
     */
    private View.OnClickListener onEndCallBtnClicked = new InvokeOnceOnClickListener() {
        @Override
        protected void invokeOnlyOneTime(View v) {
            if (!m_bHangup) {
                endCall();
            }
        }
    };
}
