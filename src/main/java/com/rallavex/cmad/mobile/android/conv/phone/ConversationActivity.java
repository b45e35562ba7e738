/*
 * Runs the phone screen for one video call, from dialing or ringing through the conversation to
 * the end screen, driven by service events that onEvent sorts by their type string. onServiceReady
 * shows the connecting view. A Connected event moves to the conversation view through
 * go2Conversation. A create or dial error or a Disconnected event goes through go2Disconnect,
 * which shows the result and finishes shortly after. mViewStatus records which stage is current
 * and decides what onKeyDown, onStart, onStop and onDestroy touch. The local preview, people view
 * and content view are pages of one pager whose list changes with content, voice mode and
 * disconnection, and background tasks for camera, mute and hangup share mCameraLock.
 */
package com.rallavex.cmad.mobile.android.conv.phone;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rallavex.cmad.mobile.android.JNICollection;
import com.rallavex.cmad.mobile.android.MainService;
import com.rallavex.cmad.mobile.android.activity.FullScreenRingWithAECActivity;
import com.rallavex.cmad.mobile.android.activity.SoftEncodingLocalCallback;
import com.rallavex.cmad.mobile.android.activity.ViewDimensions;
import com.rallavex.cmad.mobile.android.audio.AudioSource;
import com.rallavex.cmad.mobile.android.camera.CameraHolder;
import com.rallavex.cmad.mobile.android.cloud.CloudAxisHelper;
import com.rallavex.cmad.mobile.android.listener.InvokeOnceOnClickListener;
import com.rallavex.cmad.mobile.android.listener.OnAnswerListener;
import com.rallavex.cmad.mobile.android.phone.R;
import com.rallavex.cmad.mobile.android.specialdevice.SpecialDeviceManager;
import com.rallavex.cmad.mobile.android.widget.FloatLayout;
import com.rallavex.cmad.mobile.android.widget.StatisticView;
import com.rallavex.cmad.mobile.android.widget.VideoGLSurfaceView;
import com.rallavex.cmad.mobile.android.widget.svc.ScaleVideoGLSurfaceView;
import com.rallavex.cmad.mobile.android.widget.svc.VideoCell;
import com.rallavex.cmad.mobile.android.widget.svc.VideoGroupView;
import com.rallavex.cmad.mobile.android.xml.schema.DTMFKey;
import com.rallavex.cmad.mobile.android.xml.schema.LayoutStyle;
import com.rallavex.cmad.mobile.android.xml.schema.WindowId;

import android.text.format.DateUtils;

import app.call2.IRPService;
import app.call2.RpmApplication;
import app.call4.CallDirection;
import app.call4.CallInfo;
import app.call4.CallState;
import app.call4.CallStateNames;
import app.camera.OrientationWatcher;
import app.camera.RotationListener;
import app.event.ActiveSpeakerEvent;
import app.event.CcUiEvent;
import app.event.ChannelStatusEvent;
import app.event.CmadEvent;
import app.event.FlagEvent;
import app.event.LayoutRefreshEvent;
import app.event.ObjectResultEvent;
import app.event.ResolutionChangedEvent;
import app.event.ResultEvent;
import app.event.TerminalEvent;
import app.mode.AppModeManager;
import app.mode.ApplicationModes;
import app.model2.AudioChannelStats;
import app.model2.CallHistoryEntry;
import app.model2.CallTerminal;
import app.model2.ChannelStats;
import app.model2.DialError;
import app.model2.DisconnectReason;
import app.model2.MediaState;
import app.model2.RemoteSystemInfo;
import app.model2.SerializableTag;
import app.model2.VideoChannelStats;
import app.model2.VideoFormat;
import app.settings.SettingsManager;
import app.util.BitmapUtils;
import app.util.StringUtils;
import app.util.list.IntUtil;
import app.video.render.GestureCallback;
import call.info.CallInfoHolder;
import calllog.CallLogRecord;
import calllog.CallLogStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConversationActivity extends FullScreenRingWithAECActivity{
	private static final Logger LOGGER = Logger.getLogger(ConversationActivity.class.getName());

	/**
	 * Lowest volume this screen treats as muted. onCreate sets it to 1 on the built-in AEC device
	 * group, which uses the voice call stream, and to 0 elsewhere; being static, the value set by
	 * the last created instance holds for every instance.
	 */
	private static int MUTE_SPEAKER_VOLUME = 0;
	/**
	 * Stream whose volume the speaker mute, the volume keys and checkVolumn read and write; chosen
	 * in onCreate together with MUTE_SPEAKER_VOLUME.
	 */
	private int mAudioStream;
	/**
	 * Audio mode and speakerphone state found in onCreate before this screen sets up its audio,
	 * put back near the end of onDestroy.
	 */
	private int prevAudioMode;
	private boolean prevSpeakerphoneOn;

	/**
	 * Chain of listeners for back presses and audio-only changes; panel listeners (DTMF pad,
	 * roster, statistics) are inserted at the front, while the quit dialog and audio listeners
	 * from initMediator are appended at the end.
	 */
	private Mediator mediator = new Mediator();
	
	private CloudAxisHelper cloudaxisHelper;

	/**
	 * Serializes the background camera work: muteVideo, unmuteVideo, the mute button task, the
	 * camera switch task and the hangup task all hold it, and the camera tasks recheck isFinishing
	 * inside it.
	 */
	private Object mCameraLock = new Object();
	/**
	 * Last width seen for the local preview's parent, so the layout listener can tell a parent
	 * resize from a layout that did not change.
	 */
	private int mParentViewWid = 0;
	/**
	 * Set by onRefreshLayout; while true, remote resolution changes go to cell 0 and phone
	 * rotations may be sent to the far end.
	 */
	private boolean isAVCMode = false;
	private boolean isFESupportRotation = false;
	/**
	 * Far end video rotation in degrees as last applied to cell 0, after reduction with % 360.
	 */
	private int FEVideoAngle = 0;
	/**
	 * Last local rotation sent to the far end; the rotation listener sends only when the
	 * orientation differs from it.
	 */
	private int localVideoAngle = 0;
	/**
	 * Set once the user asks to end the call; afterwards Connected events are ignored, a pending
	 * dial response triggers the hangup, and repeated back or end-call presses do nothing.
	 */
	private boolean m_bHangup = false;
	
	/**
	 * Statistics polling timer; null whenever no polling runs, which lets start and stop be called
	 * any number of times.
	 */
	private Timer timer = null;
	private static final int STATISTICS_UPDATE_INTERVAL = 5000;
	
	/**
	 * Keeps the speaker mute toggle in step with the volume after the audio route changes.
	 */
	@Override
	public void onAudioRouteChanged()
	{
		checkVolumn();
		
	}

	/**
	 * Unchecks the speaker-mute toggle once the stream volume differs from the mute level, e.g.
	 * after the user raises the volume with the hardware keys; it never checks the toggle, and it
	 * does nothing while the toolbar has not been created yet.
	 */
	private void checkVolumn() {
		AudioManager searchamanager = (AudioManager)(getSystemService(Context.AUDIO_SERVICE));
		if ((searchamanager.getStreamVolume(mAudioStream)) != MUTE_SPEAKER_VOLUME&&mAnimateToolbar != null)
		{
			mAnimateToolbar.setChecked(R.id.toolbar_conv_mute_speaker,false);
		}
	}

	// UI entity
	private AlertDialog mQuitDialog;
	/**
	 * Page containers are inflated lazily by their find methods and then reused, so the same view
	 * objects can be added to and removed from the pager.
	 */
	private View mMainViewContainer;
	private VideoGroupView mMainView;
	private View mLocalViewContainer;
	private SurfaceView mLocalView;
	private View mContentViewContainer;
	/**
	 * Layout shown for the current call stage; its tag tells onConfigurationChanged whether the
	 * incoming or the end-call layout must be rebuilt.
	 */
	private View mCurrentActiveView;
	/**
	 * Answer and end-call buttons of the connecting layout; their enabled state is carried over
	 * when the incoming layout is re-inflated and is cleared by endCall.
	 */
	private View mAnswerBtn;
	private View mEndCallBtn;
	private ScrollView mStatisticsWrapView;
	private StatisticView mStatisticsView;
	private SoftEncodingLocalCallback mLocalCallback;
	/**
	 * Event that ended the call, read by showDisconnectView to pick the result text: a ResultEvent
	 * carries a dial error string, a TerminalEvent a disconnect cause.
	 */
	private CmadEvent mDisconnectEvent;
	/**
	 * Far end terminal id, first taken from a DialTerminalResp and then set by go2Conversation
	 * from the Connected event; the rotation listener and showCallStatistics do nothing while it
	 * is null.
	 */
	private String mTerminalId;
	/**
	 * Call stage: CONNECTTING until Connected, CONVERSATION until a disconnect, then
	 * DISCONNECTING.
	 */
	private ConversationStatus mViewStatus = ConversationStatus.CONNECTTING;
	private AssetManager mgr;
	private onVideoGroupEventListener mVideoGroupEventListener = new onVideoGroupEventListener();
	private onContentViewEventListener mContentViewEventListener = new onContentViewEventListener();
	/**
	 * True while the content page is in the pager; set by contentVideoResolutionChange and cleared
	 * on a contentStatusChanged event.
	 */
	private boolean m_bContentPresent = false;
	protected boolean m_bVoiceMode = false;
	/**
	 * Time of the last applied voice mode change; setVoiceMode ignores calls that come within 1000
	 * ms of it.
	 */
	private long mLastSetVoiceModeTime = 0L;
	
	/**
	 * Sets orientation and audio stream choices before super.onCreate, then builds the layout, the
	 * local preview, the DTMF field, the rotation listener, the proximity wake lock and the hidden
	 * system bars.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Without the virtual business card preference the screen follows the sensor between both
		// landscape directions; with it the screen stays in landscape.
		if (!SettingsManager.preferences.getBoolean("virtual_business_card", false))
		{
			registerRotationContentObserver(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE); 
		}
		else 
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		mgr = this.getResources().getAssets();
		setAssetManager(mgr);
		// Read before initAudioMode runs, so onDestroy restores the audio state that existed
		// before this call.
		AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		prevAudioMode = am.getMode();
		prevSpeakerphoneOn = am.isSpeakerphoneOn();
		// Devices in the built-in AEC group use the voice call stream with mute level 1; all
		// others use the music stream with mute level 0.
		if (SpecialDeviceManager
				.deviceIsInGroup(SpecialDeviceManager.USE_BUILD_IN_AEC_GROUP)) {
			mAudioStream = AudioManager.STREAM_VOICE_CALL;
			MUTE_SPEAKER_VOLUME = 1;
		} else {
			mAudioStream = AudioManager.STREAM_MUSIC;
			MUTE_SPEAKER_VOLUME = 0;
		}
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, which Android enforces.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		initAudioMode();
		setContentView(R.layout.phone_conversation);
		
		// Builds the pager with the local preview as its only page and attaches the local camera
		// callback to the preview surface.
		initFrameContainerWithLocalPreview();
		initDTMFView();
		// Sends phone rotations to the far end only once a terminal id is known, in AVC mode, when
		// the far end said it supports rotation, and when the orientation actually changed.
		lanchOrientationEventListener(new RotationListener() {
			@Override
			public void onRotationChanged(int upRightImgRotation, int orientation) {
				
				if (mTerminalId == null)
				{
					return;
				}
				if (isAVCMode && isFESupportRotation && localVideoAngle != orientation)
				{
					localVideoAngle = orientation;
					try
					{
						JNICollection.setNoCameraImageRotationDegree(localVideoAngle);
						getService().sendRotation(localVideoAngle, mTerminalId);
					}
					catch (RemoteException re)
					{
						LOGGER.warning("ConversationActivity.java Exception: \n" + re.toString());
					}
				}

			}
		});
		// The wake lock is only created here; updateProximitySensorMode acquires it during
		// audio-only or voice-mode conversations.
		PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		mProximityWakeLock = pm.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, ConversationActivity.class.getName());
		mCreated = true;
		
		// keep the system bars hidden during the call
		final View decorView = getWindow().getDecorView();
		final int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_IMMERSIVE;
		   
		decorView.setSystemUiVisibility(uiOptions);		
		decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {			
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				// the system bars became visible, hide them again shortly
				if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							decorView.setSystemUiVisibility(uiOptions);
							}
						}, 1*1000);
					}
			}
		});
		
	}
	
	/**
	 * Re-applies orientation-dependent views after a rotation that the activity handles itself.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
                || newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mCurrentActiveView != null) {
                if ("incoming-layout".equals(mCurrentActiveView.getTag())) {
                    initIncomingConnectingView();
                } else if ("endcall-layout".equals(mCurrentActiveView.getTag())) {
                    showDisconnectView();
                }
            }
            // Picks the local mute image matching the new orientation.
            setLocalMuteImage(newConfig);
            if (null != mLocalView) {
                // The resize is posted so it runs after the next layout pass has given the
                // container its rotated size.
                mLocalView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adjustSurfaceViewSize(mLocalView,
                                (View) mLocalView.getParent());
                    }
                }, 1);
            }
        }
	}

	/**
	 * Runs once the service connection exists; without a call state there is nothing to show, so
	 * the screen closes.
	 */
	@Override
	public void onServiceReady() {
		CallState sd = getCallState();
		if (sd == null) {
			finish();
			return;
		}
		try {
			getService().setVideoInput("Front_camera");  // always use Front camera by default;
		} catch (RemoteException e2) {
			LOGGER.warning("ConversationActivity.java Exception: \n" + e2.toString());
		}
		
		// initToolbar must come first, because showConnectingView uses mToolbarView and the
		// toolbar object it creates.
		initToolbar();
		showConnectingView();
		
	}
	
	/**
	 * Undoes the video mute that onStop applied when the screen went to the background, on a
	 * worker thread because it calls the service.
	 */
	@Override
    public void onStart() {
        super.onStart();
        LOGGER.info("onStart m_bNeedsVideoUnmute: " + m_bNeedsVideoUnmute);
        if (m_bNeedsVideoUnmute) {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    unmuteVideo();
                    m_bNeedsVideoUnmute = false;
                }
            });
        }
        
		// The GL views are resumed only in conversation, which matches onStop pausing them only
		// then.
		if (mViewStatus == ConversationStatus.CONVERSATION) {
			findMainView().onResume();
			((VideoGLSurfaceView) findContentView()).onResume();
		}
		// Marks the call screen as shown, which is one of the conditions for holding the proximity
		// wake lock.
		mIsShowingCallScreenForProximity = true;
		mLocalView.requestLayout();
		updateProximitySensorMode();
    }
	
	/**
	 * Video is muted while the screen is hidden unless the user had already muted it;
	 * m_bNeedsVideoUnmute remembers that onStart must undo this mute.
	 */
	@Override
	public void onStop() {
	    LOGGER.info("onStop() m_bNeedsVideoUnmute: " + m_bNeedsVideoUnmute
	            + ", isFinishing=" + isFinishing());
	    m_bNeedsVideoUnmute = false;
	    if (!isVideoMute()) {
	        m_bNeedsVideoUnmute = true;
	        muteVideo();
	    }
	    
		if (mViewStatus == ConversationStatus.CONVERSATION) {
			findMainView().onPause();
			((VideoGLSurfaceView) findContentView()).onPause();
		}
        // The call screen counts as hidden only when the display is still on; with the display off
        // the flag keeps its value, so the proximity lock is not released just because the display
        // went dark.
        if (((PowerManager) getSystemService(Context.POWER_SERVICE))
                .isScreenOn()) {
            mIsShowingCallScreenForProximity = false;
        }
        updateProximitySensorMode();
        super.onStop();
    }
	
	/**
	 * Switches the camera input to the muted variant of the camera in use and marks video muted in
	 * the service. It does nothing when the service or call state is missing or video is already
	 * muted. The call state's width field is compared with the Camera facing constants; any other
	 * value changes no input but still sets the mute flag.
	 */
	private void muteVideo() {
	    LOGGER.info("muteVideo------------------enter--------!");
        IRPService rpService = getService();
        if (rpService == null) {
            LOGGER.severe("muteVideo, rpService is null");
            return;
        }
        CallState sessionData = getCallState();
        if (sessionData == null) {
            LOGGER.severe("muteVideo, sessionData is null");
            return;
        }
        if (sessionData.videoMuted) {
            return;
        }
        int cameraId = sessionData.width;
        // Holding mCameraLock keeps this from interleaving with a camera switch or the mute button
        // task, and nothing is sent once the activity is finishing.
        synchronized (mCameraLock) {
            if (!isFinishing()) {
                LOGGER.info("muteVideo------------------really excuted--------!");
                try {
                    if (Camera.CameraInfo.CAMERA_FACING_FRONT == cameraId) {
                        rpService.setVideoInput("Front_camera_Mute");
                    } else if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK){
                        rpService.setVideoInput("Primary_camera_Mute");
                    }
				rpService.setVideoMuted(0, true);
                } catch (RemoteException e) {
                    LOGGER.warning("ConversationActivity.java Exception: \n" + e.toString());
                }
                
            }
        }
    }
    
    /**
     * Mirror of muteVideo: selects the unmuted input for the camera in use and clears the
     * service's mute flag, only when the call state says video is muted.
     */
    private void unmuteVideo() {
        IRPService rpService = getService();
        if (rpService == null) {
            LOGGER.severe("unmuteVideo, rpService is null");
            return;
        }
        CallState sessionData = getCallState();
        if (sessionData == null) {
            LOGGER.severe("unmuteVideo, sessionData is null");
            return;
        }
        if (!sessionData.videoMuted) {
            return;
        }
        int cameraId = sessionData.width;
        synchronized (mCameraLock) {
            if (!isFinishing()) {
                try {
                    if (Camera.CameraInfo.CAMERA_FACING_FRONT == cameraId) {
                        rpService.setVideoInput("Front_camera");
                    } else if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK){
                        rpService.setVideoInput("Primary_camera");
                    }
				rpService.setVideoMuted(0, false);
                } catch (RemoteException e) {
                    LOGGER.warning("ConversationActivity.java Exception: \n" + e.toString());
                }
                
            }
        }
    }
	
	@Override
    public void finish() {
        LOGGER.info("finish()");        
        super.finish();
    }

    @Override
    public void onDestroy() {
        
		if (null != mQuitDialog && mQuitDialog.isShowing()) {
			mQuitDialog.dismiss();
			mQuitDialog = null;
		}
		// Receivers and listeners registered in go2Conversation are released here only if the call
		// is still in conversation; go2Disconnect releases them itself and moves the stage to
		// DISCONNECTING, so each one is unregistered once.
		if (mViewStatus == ConversationStatus.CONVERSATION) {
			unregisterReceiver(m_volumeChangeReceiver);
			unregisterReceiver(mHeadsetPlugReceiver);
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
			((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(mProximitySensorEventListener);
		}
		stopMediaStatisticsTimer();
		if (mProximityWakeLock != null && mProximityWakeLock.isHeld()) {
			mProximityWakeLock.release();
		}
		// The call is hung up and reset in the service whatever stage it reached.
		doEndCall();
		
		try {
            if (getService() != null)
                getService().resetCall(1);
        } catch (Exception e) {
            LOGGER.warning("ConversationActivity.java Exception: \n" + e.toString());
        }
       // A pending flag means the account is signed out after this call: CMA login is disabled,
       // the service signs out, the foreground service stops, settings are reinitialized and the
       // app switches to signed-out mode.
       if( RpmApplication.pendingFlag)
        {
        	RpmApplication.pendingFlag = false;
        	SettingsManager.setEnableCmaLogin(false);
        	try {
            if (getService() != null)
                getService().signOut();
        } catch (Exception e) {
            LOGGER.warning("ConversationActivity.java Exception: \n" + e.toString());
        }
        MainService.getInstance().stopForegroundService();
        
        SettingsManager.initSettingsImpl();
		AppModeManager.INSTANCE.setAppMode(ApplicationModes.SIGNED_OUT, false);
        }
		
		if (null != cloudaxisHelper) {
			cloudaxisHelper.destroy();			
		}
		
        // Restores the stream volume saved when the speaker was muted, without showing the volume
        // panel.
        enableSpeaker(true,false);
		unRegisterRotationContentObserver();
		AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		am.setMode(prevAudioMode);
		LOGGER.info("AudioManager.setMode #2 = " + prevAudioMode);
		am.setSpeakerphoneOn(prevSpeakerphoneOn);
		// The cached mute images belong to this screen and are recycled here.
		if(null != m_landscapeMuteImage)
        {
            m_landscapeMuteImage.recycle();
        }
        
        if(null != m_portraitMuteImage)
        {
            m_portraitMuteImage.recycle();
        }
		super.onDestroy();
	}

	/**
	 * Back ends a call that is still connecting, goes down the mediator chain in conversation, and
	 * falls through to the default handling (after the volume check) while disconnecting.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			switch (mViewStatus) {
			case CONNECTTING:
			    // A back press after the hangup request is swallowed so endCall is not repeated.
			    if (m_bHangup) {
			        return true;
			    }
				endCall();// real quit when get disconnect event;
				return true;
			case DISCONNECTING:
				break;
			case CONVERSATION:
				mediator.onEvent(BackEvent.class, new BackEvent(this));
				return true;
			default:
				return true;
			}
		}
		// The volume is read before the key takes effect, so it is the level before this press;
		// pressing up at level 0 records 0.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
				|| keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			m_nVolumeBeforeMute = audioManager.getStreamVolume(mAudioStream);
		}
		// Any key while the recorded level is above the mute level unchecks the speaker-mute
		// toggle.
		if (m_nVolumeBeforeMute > MUTE_SPEAKER_VOLUME) {
			mAnimateToolbar.setChecked(R.id.toolbar_conv_mute_speaker, false);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Handles the four call lifecycle event types here and passes every other type to
	 * onOtherCmadEvent.
	 */
	@Override
	public void onEvent(CmadEvent event) {
		String msg = event.type;
		// A null result from createCall means the call could not be created, so the end screen
		// follows.
		if ("CreateCallResp".equals(msg)) {
			ResultEvent ev = (ResultEvent) event;
			String result = (String) ev.result;
			if (null == result) {
				onCreateCallErroResponse(ev);
			}
		} else if ("DialTerminalResp".equals(msg)) {
			ResultEvent ev = (ResultEvent) event;

			String terminalId = (String) ev.result;
			// Only the first dial response's terminal id is kept here; go2Conversation later
			// replaces it with the id from the Connected event.
			if (TextUtils.isEmpty(mTerminalId)) {
				mTerminalId = terminalId;
			}

			// The result may hold an error code known to DialError. Success needs a
			// non-null result that is not one of those codes.
			DialError terminalError = DialError.fromErrorString(terminalId);
			boolean isSuccess = null != terminalId && null == terminalError;
			if (!isSuccess)
				onDialTerminalErrorResponse(ev);
			else
				onDialTerminalResponse(ev);
		} else if ("Connected".equals(msg)) {
			onConnected((TerminalEvent) event);
		} else if ("Disconnected".equals(msg)) {
			onDisconnected((TerminalEvent) event);
		} else {
			onOtherCmadEvent(event);
		}
	}

	private void onCreateCallErroResponse(ResultEvent e) {
		go2Disconnect(e);
	}

	private void onDialTerminalErrorResponse(ResultEvent e) {
		go2Disconnect(e);
	}

	/**
	 * If the user hung up while the call was still being created, endCall returned early; now that
	 * a terminal exists, calling it again sends the hangup.
	 */
	private void onDialTerminalResponse(ResultEvent e) {
		if(m_bHangup) {
			endCall();
		}
	}

	/**
	 * Ignored after a hangup request; otherwise the end-call button is disabled before the
	 * conversation layout replaces the connecting one.
	 */
	private void onConnected(TerminalEvent e) {
	    LOGGER.info("onConnected()--------------------------enter.");
	    LOGGER.info("m_bHangup is: " + m_bHangup);
		if(!m_bHangup) {
			if (null != mEndCallBtn) {
				mEndCallBtn.setEnabled(false);
			}
			go2Conversation(e.terminalInfo.terminalId);
		}
	}

	/**
	 * Clears the far end rotation capability in CameraHolder before showing the end screen.
	 */
	private void onDisconnected(TerminalEvent e) {		
	    LOGGER.info("onDisconnected()--------------------------enter.");
	    CameraHolder.getInstance().setIsFESupportVideoRotation(false);
		go2Disconnect(e);
	}

	private void onOtherCmadEvent(CmadEvent event) {
		final String msg = event.type;
		if ("ResolutionChanged".equals(msg)) {
			onResolutionchange(event);
		} else if ("SVCRefreshLayout".equals(msg)) {
			onRefreshLayout(event);
		} else if ("SVCRefreshActiveSpeaker".equals(msg)) {
			ActiveSpeakerEvent e = (ActiveSpeakerEvent) event;
			mMainView.setActiveSpeaker(e.speakerId,
					e.active);
		} else if ("SVCRefreshChannelStatus".equals(msg)) {
			ChannelStatusEvent e = (ChannelStatusEvent) event;
			mMainView.onRefreshChannelStatus(e);
		} else if ("contentStatusChanged".equals(msg)) {
			// If the call state still reports RECEIVING, the content page is taken down: the
			// people page is appended and made visible, the content page removed and the content
			// flag cleared. The event's status is passed to the service in every case.
			ObjectResultEvent e = (ObjectResultEvent) event;
			MediaState status = (MediaState) e.result;
         LOGGER.info("Receive content status:" + status);
			if (MediaState.RECEIVING.equals(getCallState().contentStatus)) {
				((ScaleVideoGLSurfaceView)findContentView () ).commitLayout ();
				m_adapterFrameContainer.addPage (findMainViewContainer () );
				findMainView ().setVisibility (View.VISIBLE);
				m_adapterFrameContainer.removePage (findContentViewContainer () );
				setContentPresent (false);
			}
			try {
				getService().setContentStatus (0 , status);
			} catch (RemoteException e1) {
				LOGGER.warning("ConversationActivity.java Exception: \n" + e1.toString());
			}
		} else if ("AudioOnlyFlagChanged".equals(msg)) {
			// An audio-only change goes through the mediator, whose AudioEvent listener tells the
			// service and updates the no-video picture; the proximity lock is then re-evaluated
			// because audio-only calls may hold it.
			FlagEvent e = (FlagEvent) event;
			mediator.onEvent(AudioEvent.class,
			        new AudioEvent(this,e.flag));			
			updateProximitySensorMode();
		}else if ("GetSVCMediaStatisticsResp".equals(msg)) {	
			ObjectResultEvent e = (ObjectResultEvent) event;
			List<SerializableTag> list = (List<SerializableTag>) e.result;
			updateStatistics(list);
		}else if ("HangupTerminalResp".equals(msg)
		        || "SetWindowStateResp".equals(msg)
		        || "CallOverResp".equals(msg)) {
			if (LOGGER.isLoggable(Level.INFO)) {
				LOGGER.info("ignored event: " + msg);
			}
		}
		else if ("shownovideopicture".equals(msg)) {
			displayAudioOnly(true);
			try {
                getService().setAudioOnly(0, true);
            } catch (RemoteException e1) {
                LOGGER.warning("ConversationActivity.java Exception: \n" + e1.toString());
            }
		}
		else if ("FarSiteMuteStatusChanged".equals(msg)) {
			// nothing to do
		}
		else if ("RingBack".equals(msg)) {
			// With early media the DTMF panel button is made visible while the call is still
			// connecting.
			TerminalEvent e = (TerminalEvent) event;
			boolean isEarlyMedia = e.terminalInfo.earlyMedia;
			startRinging(isEarlyMedia);
			if (isEarlyMedia) {
				findViewById (R.id.toolbar_conv_panel).setVisibility (View.VISIBLE);
			}
		}
		else if("CC_2_UI_EVENT".equals(msg)){
		    CcUiEvent ev = (CcUiEvent) event;
		    handleCC2UiEvent(ev);
		}
		else if ("AudioInitlizationFailEvent".equals(msg)) {
			Toast.makeText(this,R.string.RPM_AUDIO_INITIALIZE_ERROR,
					Toast.LENGTH_LONG).show();
		} else {
			if (LOGGER.isLoggable(Level.WARNING)) {
				LOGGER.warning("missed event: " + msg);
			}
		}
	}
	
	/**
	 * Acts only on messages for the current terminal. Status 10 carries, as text, whether the far
	 * end supports video rotation; status 11 carries the far end's rotation angle.
	 */
	private void handleCC2UiEvent(CcUiEvent event){
	    if(event.terminalId.equals(mTerminalId)){
	    	// far end video rotation capability
	    	if(event.status == 10)
	    	{
	    		// Boolean.valueOf gives false for anything but a case-insensitive "true".
	    		isFESupportRotation = Boolean.valueOf(event.data);
	    		CameraHolder.getInstance().setIsFESupportVideoRotation(isFESupportRotation);
	    		// When rotation is supported, the current camera rotation is sent at once so the
	    		// far end starts with the right angle; otherwise the no-camera image rotation goes
	    		// back to 0.
	    		if (isFESupportRotation)
	    		{
	    			localVideoAngle = OrientationWatcher.getCameraRotation(this);
	    			try
	    			{
	    				JNICollection.setNoCameraImageRotationDegree(localVideoAngle);
	    				getService().sendRotation(localVideoAngle, mTerminalId);
	    			}
	    			catch (RemoteException re)
	    			{
	    				LOGGER.warning("ConversationActivity.java Exception: \n" + re.toString());
	    			}
	    		}
	    		else
	    		{
	    			JNICollection.setNoCameraImageRotationDegree(0);
	    		}
	    	}
	    	// far end video rotation angle
	    	else if(event.status == 11 ){
	    		int angle = Integer.valueOf(event.data);
	    		// Angles that are not multiples of 90 are dropped. The rest are reduced with %
	    		// 360, so 450 becomes 90, while -90 stays -90 because Java's remainder keeps the
	    		// sign; cell 0 is rotated only when the value changed.
	    		if (angle %90 != 0)
	    		{
	    			return;
	    		}
	    		if (FEVideoAngle != angle%360)
	    		{
	    			FEVideoAngle = angle%360;
	    			findMainView().setVideoCellRotation(0, FEVideoAngle);
	    		}
	    	}
	    }
	}

	/**
	 * Disables the video mute button and the camera switch while a background camera task runs;
	 * onPostCameraChange re-enables them, so the two calls must stay paired.
	 */
	private void onPreCameraChange() {
		mAnimateToolbar.setEnabled(R.id.toolbar_conv_mute_video, false);
		View view = findLocalViewContainer().findViewById(R.id.local_camera_switch);
		view.setEnabled (false);
	}

	/**
	 * Runs on the UI thread after the camera task; the switch icon and the mute toggle are set
	 * from the call state as read now.
	 */
	private void onPostCameraChange() {
		mAnimateToolbar.setEnabled(R.id.toolbar_conv_mute_video, true);
		View view = findLocalViewContainer().findViewById(R.id.local_camera_switch);
		ImageButton cameraswitch = (ImageButton)view;
		cameraswitch.setEnabled(true);
		CallState data = getCallState();
		if (null == data) {
			LOGGER.severe("onPostCameraChange, sessionData is null");
			return;
		}
		int cameraId = data.width;
		// Front camera gets the default switch icon and back camera the left-facing one; any other
		// value keeps the current icon.
		if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT)
		{
			cameraswitch.setImageResource(R.drawable.local_camera_switch);
		}
		else if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK){
			cameraswitch.setImageResource(R.drawable.local_camera_switch_left);
		}
		mAnimateToolbar.setChecked (R.id.toolbar_conv_mute_video, data.videoMuted);
	}

	/**
	 * Toggles local video mute on a background task. Muting selects the camera's _Mute input and
	 * calls the local callback's muteVideo, unmuting does the reverse, and the service's mute flag
	 * is then set to the opposite of the value read at the start.
	 */
	private void onVideoMuteButtonClick() {
		onPreCameraChange();
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				IRPService rpService = getService();
				CallState data = getCallState();
				
				if(null == rpService || null == data) {
					LOGGER.severe("onVideoMuteButtonClick, rpService or sessionData is null");
					return null;
				}
				
				boolean bVideoMute = data.videoMuted;
				//either mute or unmute, need to know which camera is in use
				int cameraId = data.width;
				synchronized (mCameraLock) {
					if (!isFinishing ()) {
						try {
							if(bVideoMute) {
								if (Camera.CameraInfo.CAMERA_FACING_FRONT == cameraId) {
									rpService.setVideoInput("Front_camera");
								} else if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK){
									rpService.setVideoInput("Primary_camera");
								}
								mLocalCallback.unmuteVideo();
							} else {
								if (Camera.CameraInfo.CAMERA_FACING_FRONT == cameraId) {
									rpService.setVideoInput("Front_camera_Mute");
								} else if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK){
									rpService.setVideoInput("Primary_camera_Mute");
								}
								mLocalCallback.muteVideo();
							}
						rpService.setVideoMuted(0,!bVideoMute);
						} catch (RemoteException e) {
							LOGGER.warning("ConversationActivity.java Exception: \n" + e.toString());
						}
						// The preview becomes fully transparent and the mute image visible when
						// muted, reading the call state again on the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								boolean visibleAndTranslucent = isVideoMute();
								findLocalView().setAlpha(visibleAndTranslucent ? 0.0f : 1.0f);
								findLocalMuteView().setVisibility(visibleAndTranslucent ? View.VISIBLE : View.INVISIBLE);
								if (visibleAndTranslucent) 
								{
									setLocalMuteImage(getResources().getConfiguration());
								}
							}});
						
					} 
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				onPostCameraChange();
			}
			
		}.execute();
	}

	/**
	 * Appends the default listeners: back opens the quit dialog, and an AudioEvent sets audio-only
	 * in the service and on screen. It is called from showConversationView, so these defaults
	 * exist only in conversation.
	 */
	private void initMediator() {
		mediator.insertAtLast(BackEvent.class,
				new ConversationEventListener<BackEvent>() {
					@Override
					public boolean onEvent(BackEvent e) {
						showQuitDialog();
						return true;
					}

				});
		mediator.insertAtLast(AudioEvent.class,
		        new ConversationEventListener<AudioEvent>() {
		            @Override
		            public boolean onEvent(AudioEvent e) {
		                try {
		                    getService().setAudioOnly(0, e.isAudioOnly());
		                } catch (RemoteException e1) {
		                    LOGGER.warning("ConversationActivity.java Exception: \n" + e1.toString());
		                }
		                displayAudioOnly (e.isAudioOnly());
		                return true;
		            }
		        });	
	}

	/**
	 * A dialog still showing is dismissed before a new one replaces it, so repeated back presses
	 * leave a single dialog. Yes disables the hangup button and ends the call; No only closes the
	 * dialog.
	 */
	private void showQuitDialog() {
		if (null != mQuitDialog && mQuitDialog.isShowing()) {
			mQuitDialog.dismiss();
		}
		mQuitDialog = new AlertDialog.Builder(this)
				.setPositiveButton(R.string.RPM_YES,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								mAnimateToolbar.setEnabled(R.id.toolbar_conv_hangup, false);
								endCall();
							}
						}).setNegativeButton(R.string.NO, null)
				.setMessage(R.string.EXIT_CALL_PROMPT).show();
	}

	/**
	 * Inflates the people page once, tags it, and returns the same view on later calls.
	 */
	private View findMainViewContainer() {
		if (null == mMainViewContainer) {
			mMainViewContainer = getLayoutInflater().inflate(
					R.layout.phone_mainframe, null);
			mMainViewContainer.setTag("People");
		}
		return mMainViewContainer;
	}

	/**
	 * Finds the VideoGroupView inside the people page, so it works whether or not that page is
	 * currently in the pager.
	 */
	public VideoGroupView findMainView() {
		mMainViewContainer = findMainViewContainer();
		VideoGroupView mainview = (VideoGroupView) mMainViewContainer.findViewById(R.id.phone_main_view);
		return mainview;
	}

	private View findLocalViewContainer() {
		if (null == mLocalViewContainer) {
			mLocalViewContainer = getLayoutInflater().inflate(
					R.layout.phone_localframe, null);
			mLocalViewContainer.setTag("Local");
		}
		return mLocalViewContainer;
	}

	private SurfaceView findLocalView() {
		mLocalViewContainer = findLocalViewContainer();
		SurfaceView localView = (SurfaceView) mLocalViewContainer.findViewById (R.id.phone_local_view);
		return localView;
	}

	private ImageView findLocalMuteView() {
	    mLocalViewContainer = findLocalViewContainer();
        ImageView localMuteView = (ImageView) mLocalViewContainer.findViewById (R.id.local_mute_view);
        return localMuteView;
    }
	
	View findContentViewContainer() {
		if (null == mContentViewContainer) {
			mContentViewContainer = getLayoutInflater().inflate(
					R.layout.phone_contentframe, null);
			mContentViewContainer.setTag("Content");
		}
		return mContentViewContainer;
	}

	/**
	 * Every lookup also resets the content view's ssrc to -1.
	 */
	SurfaceView findContentView() {
		mContentViewContainer = findContentViewContainer();
		VideoGLSurfaceView contentview = (VideoGLSurfaceView) mContentViewContainer.findViewById (R.id.phone_content_view);
		contentview.setSsrc(-1);
		return contentview;
	}

	/**
	 * Carries the local camera resolution from the camera callback to the thread that created the
	 * activity, where views may be changed; arg1 and arg2 hold width and height.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// local camera resolution changed
			if (msg.what == 0) {
				try {
					// The local cell is addressed with -2, the same id
					// onFullScreenVideoCellStateChanged ignores; the preview is then refitted to
					// its container.
					mMainView.onResolutionChanged(-2, new VideoFormat(msg.arg1, msg.arg2));
					adjustSurfaceViewSize(mLocalView,
							(View) mLocalView.getParent());
				} catch (Exception e) {
					LOGGER.warning("ConversationActivity.java Exception: \n"
							+ e.toString());
				}
			}
		}

	};

	/**
	 * Only remote and content windows react here; the local preview is resized from the camera
	 * callback through handler instead.
	 */
	private void onResolutionchange(CmadEvent event) {
		ResolutionChangedEvent ev = (ResolutionChangedEvent) event;
		// Window codes 1 to 3 stand for LOCAL_VIDEO, REMOTE_VIDEO and CONTENT (NameFormatter.parse).
		WindowId windowId = new WindowId[] {WindowId.LOCAL_VIDEO, WindowId.REMOTE_VIDEO,
				WindowId.CONTENT}[IntUtil.ordinal(ev.windowId)];
		switch (windowId) {
		case REMOTE_VIDEO:
			remoteVideoResolutionChange(ev);
			break;
		case LOCAL_VIDEO:
			break;
		case CONTENT:
			contentVideoResolutionChange(ev);
			break;
		default:
			if (LOGGER.isLoggable(Level.WARNING)) {
				LOGGER.log(Level.WARNING, "wrong windows? " + windowId);
			}
		}
	}

	/**
	 * Converts the layout mode into the cell count handed to the people view: 2 for 1x2, 4 for 2x2
	 * and 3x3, -3 for 1+2, -4 for 1+3 and 1+5, and 1 for everything else.
	 */
	private void onRefreshLayout(CmadEvent event) {
		LayoutRefreshEvent ev = (LayoutRefreshEvent) event;
		LOGGER.info("ConversationActivity RefreshLayout, ModeType = "
				+ ev.layoutMode);

		int videoChannelCount = 0;
		isAVCMode = false;
		switch (ev.layoutMode) {
		case SVC_LAYOUT_MODE_1_X_2:
			videoChannelCount = 2;
			break;
		case SVC_LAYOUT_MODE_2_X_2:
			videoChannelCount = 4;
			break;
		case SVC_LAYOUT_MODE_3_X_3:
			videoChannelCount = 4;
			break;
		case SVC_LAYOUT_MODE_1_P_2:
			videoChannelCount = -3;
			break;
		case SVC_LAYOUT_MODE_1_P_3:
			videoChannelCount = -4;
			break;
		case SVC_LAYOUT_MODE_1_P_5:
			videoChannelCount = -4;
			break;
		case SVC_LAYOUT_MODE_UNKNOWN:
		// AVC and unknown modes set isAVCMode and fall through to the default single cell.
		case SVC_LAYOUT_MODE_AVC:
            isAVCMode = true;
		default:
			videoChannelCount = 1;
			break;
		}
		// A layout with more than one item clears AVC mode, whatever the mode said.
		if (null != ev.items
				&& 1 < ev.items.size()) {
			isAVCMode = false;
		}
		if (null != mMainView) {
			mMainView.onRefreshLayout(videoChannelCount,
					ev.layoutId,
					ev.items);
		}

	}

	/**
	 * Short side over long side, so orientation does not matter: 4x3 and 3x4 both give 0.75. A
	 * zero-sized rectangle gives NaN, which fails the comparison in getAdjustedVideoSize.
	 */
	private static float getAspectRatio(Rect dim) {
		float ratio = Math.max(dim.width(), dim.height()); // Max
		float ratio2 = Math.min(dim.width(), dim.height()); // Min
		return ratio2 / ratio;
	}

	/**
	 * Largest difference in aspect ratio at which the video simply fills the whole area instead of
	 * being scaled.
	 */
	private static final float ACCEPTABLE_ASPECT_RATIO_DELTA = 0.071428575f;

	/**
	 * Fits videoSize centred in maxSize, then scales it about its centre so its width fills
	 * maxSize and the other side is cropped. Example: 4x3 into 1280x720 differs in ratio by
	 * 0.1875, so the CENTER fit gives 960x720 at x 160, and the width scale 1280/960 turns it into
	 * (0, -120, 1280, 840). A 16x9 video in 1280x720 has equal ratios and returns (0, 0, 1280,
	 * 720).
	 */
	private static Rect getAdjustedVideoSize(Rect videoSize, Rect maxSize) {
		// Aspect ratios are close enough: fill the whole area
		if (Math.abs(getAspectRatio(videoSize) - getAspectRatio(maxSize)) <= ACCEPTABLE_ASPECT_RATIO_DELTA) {
			return new Rect(0, 0, maxSize.width(), maxSize.height());
		}

		RectF videoRectF = new RectF(0, 0, videoSize.width(), videoSize.height());
		RectF maxRectF = new RectF(0, 0, maxSize.width(), maxSize.height());

		Matrix mtx = new Matrix();
		mtx.setRectToRect(videoRectF, maxRectF, Matrix.ScaleToFit.CENTER);
		mtx.mapRect(videoRectF);

		float x = (videoRectF.right + videoRectF.left) / 2;
		float y = (videoRectF.bottom + videoRectF.top) / 2;

		float widthScale = maxRectF.width() / videoRectF.width();
		float scale = widthScale;
		// On devices in the preview resize group with a wide area the height is matched instead,
		// so the 4x3 example keeps scale 1 and stays 960x720 at x 160.
		if (SpecialDeviceManager
				.deviceIsInGroup(SpecialDeviceManager.CAMERA_PREVIEW_RESIZE)) {
			if (maxRectF.height() < maxRectF.width()) {
				scale = maxRectF.height() / videoRectF.height();
			}
		}
		mtx.reset();
		mtx.setScale(scale, scale, x, y);
		mtx.mapRect(videoRectF);
		Rect result = new Rect((int) videoRectF.left, (int) videoRectF.top,
				(int) videoRectF.right, (int) videoRectF.bottom);

		return result;
	}
	
	/**
	 * Sizes the local preview from the camera preview shape and its container: 4:3 unless the
	 * preview is 16:9, turned to 3:4 or 9:16 when the container is taller than wide, then fitted
	 * into the container minus its padding.
	 */
	public void adjustSurfaceViewSize(SurfaceView surfaceView,
                                      View localViewContainer) {
		int parentViewWid = localViewContainer.getWidth();
		int parentViewHei = localViewContainer.getHeight();
		LOGGER.info("In adjustSurfaceViewSize, Parent Width: " + parentViewWid + " Parent height is: " + parentViewHei);
		android.util.Size previewSize = CameraHolder.getInstance()
				.getPreviewSize();
		Rect videoSize = new Rect(0, 0, 4, 3);// default value is 4:3
		if (previewSize != null
				&& ViewDimensions.isView16x9(previewSize.getWidth(),
						previewSize.getHeight())) {
			videoSize = new Rect(0, 0, 16, 9);
		}

		// portrait
		if (parentViewWid < parentViewHei) {
			videoSize = new Rect(0, 0, 3, 4);
			if (previewSize != null
					&& ViewDimensions.isView16x9(previewSize.getWidth(),
							previewSize.getHeight())) {
				videoSize = new Rect(0, 0, 9, 16);
			}
		}
		parentViewWid = parentViewWid - localViewContainer.getPaddingLeft()
				- localViewContainer.getPaddingRight();

		parentViewHei = parentViewHei - localViewContainer.getPaddingTop()
				- localViewContainer.getPaddingBottom();

		Rect parentViewRect = new Rect(0, 0, parentViewWid, parentViewHei);
		Rect newSize = getAdjustedVideoSize(videoSize, parentViewRect);

		// resizeSurfaceView takes the height before the width.
		resizeSurfaceView(surfaceView, newSize.left, newSize.top,
				newSize.height(), newSize.width());

	}

	private void remoteVideoResolutionChange(ResolutionChangedEvent ev) {
		remoteVideoResolutionChange(ev.key);
	}

	/**
	 * Skipped until the people page has been laid out; otherwise forwards the stream's stored
	 * resolution, addressed to cell 0 in AVC mode and to the ssrc otherwise.
	 */
	private void remoteVideoResolutionChange(int ssrc) {
		
		View view = findMainViewContainer();

		int parentViewWid = view.getWidth();
		int parentViewHei = view.getHeight();

		LOGGER.info("remoteVideoResolutionChange--parent Width:"
				+ parentViewWid + "parent height:" + parentViewHei);

		if (parentViewWid == 0 || parentViewHei == 0) {
			return;
		}
		CallState data = getCallState();
		VideoFormat resolution = data
				.resolutions.get(ssrc);
		mMainView.onResolutionChanged(isAVCMode?0:ssrc, resolution, ssrc);
	}

	/**
	 * The first content resolution adds the content page, hides the people view and moves the
	 * pager to the last page; later ones only pass the new resolution to the content view.
	 */
	private void contentVideoResolutionChange(ResolutionChangedEvent ev) {
		int screenWidth;
		int screenHeight;
		
		ScaleVideoGLSurfaceView contentview = (ScaleVideoGLSurfaceView) findContentView();
		contentview.setMotionEventListener (mContentViewEventListener);
		if (!m_bContentPresent) {
			m_adapterFrameContainer.addPage (findContentViewContainer ());
			findMainView().setVisibility (View.INVISIBLE);
		}
		
		screenWidth = findMainViewContainer ().getWidth ();
		screenHeight = findMainViewContainer ().getHeight ();
		View contentViewContainer = findContentViewContainer ();
		int paddingHorizontal = contentViewContainer.getPaddingLeft ()
				+ contentViewContainer.getPaddingRight ();
		int paddingVerticle = contentViewContainer.getPaddingTop ()
				+ contentViewContainer.getPaddingBottom ();
		RectF rectRenderArea = new RectF (0, 0, screenWidth - paddingHorizontal, screenHeight -
				paddingVerticle);
		final VideoFormat resolution = getCallState().contentInfo;

		if (ViewDimensions.isView16x9(resolution.width,
				resolution.height)) {
			rectRenderArea = new RectF(0, 0, rectRenderArea.width(),
					rectRenderArea.height());
		} else {
			RectF videoRectF = new RectF(0, 0, resolution.width,
					resolution.height);

			Matrix mtx = new Matrix();
			mtx.setRectToRect(videoRectF, rectRenderArea, Matrix.ScaleToFit.CENTER);
			mtx.mapRect(videoRectF);
			rectRenderArea = videoRectF;
		}

		contentview.setResolution(resolution.width,resolution.height);
		
		FrameContainer fcontainer = (FrameContainer) findViewById (R.id.frame_container);
		if (!m_bContentPresent) {
			fcontainer.setCurrentItem (m_adapterFrameContainer.getCount() - 1, true);  // switch to the page of content
			setContentPresent (true);
		}
		

	}

	/**
	 * FloatLayout children also get the x and y offset, other layouts only the size; setFixedSize
	 * makes the surface buffer match the new view size.
	 */
	public static void resizeSurfaceView(SurfaceView surfaceView, int x, int y,
			int newHeight, int newWidth) {
		ViewGroup.LayoutParams surfaceLayoutParams = surfaceView.getLayoutParams();
		if (surfaceLayoutParams instanceof FloatLayout.LayoutParams) {
			FloatLayout.LayoutParams floatLayoutParams = (FloatLayout.LayoutParams) surfaceLayoutParams;
				floatLayoutParams.x = x;
				floatLayoutParams.y = y;
				floatLayoutParams.height = newHeight;
				floatLayoutParams.width = newWidth;
				surfaceView.setLayoutParams(floatLayoutParams);
		} else {
			surfaceLayoutParams.height = newHeight;
			surfaceLayoutParams.width = newWidth;
			surfaceView.setLayoutParams(surfaceLayoutParams);
		}
		surfaceView.getHolder().setFixedSize(newWidth, newHeight);
		surfaceView.invalidate();
	}

    /**
     * Shows or hides the no-video picture and icon and tells the toolbar; skipped in voice mode,
     * where showVoiceModePic uses the same picture view.
     */
    private void displayAudioOnly(boolean display) {
        if (m_bVoiceMode) {
            return;
        }
        View audioOnly = findViewById(R.id.audio_only_pic);
        audioOnly.setBackgroundResource(R.drawable.novideo_bg);
        audioOnly.setVisibility(display ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.audio_only_pic_icon).setVisibility(
                display ? View.VISIBLE : View.INVISIBLE);
        mAnimateToolbar.setAudioOnly(display);
    }

	private ViewGroup mToolbarView;
	/**
	 * Null until initToolbar runs from onServiceReady.
	 */
	protected AnimateToolbar mAnimateToolbar;

	/**
	 * Platform broadcast sent when a stream volume changes; m_volumeChangeReceiver listens for it
	 * during the conversation.
	 */
	public static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
	
	// other related UI
	private View mDTMFView;

	/**
	 * Keypad handler: the button's label chooses both a key code and a DTMF key. The key is echoed
	 * into the dtmf_info field as a down and an up event, since that field takes no keyboard
	 * input, and then sent to the far end; a label other than 0-9, * or # sends nothing.
	 */
	public void onNumberBtnClick(View pView) {
		DTMFKey key = DTMFKey.ZERO;
		View dtmfInfo = pView.getRootView().findViewById(R.id.dtmf_info);
		String chName = ((Button) pView).getText().toString();
		int keyCode = KeyEvent.KEYCODE_UNKNOWN;

		if (chName.contentEquals("0")) {
			keyCode = KeyEvent.KEYCODE_0;
			key = DTMFKey.ZERO;
		}
		if (chName.contentEquals("1")) {
			keyCode = KeyEvent.KEYCODE_1;
			key = DTMFKey.ONE;
		}
		if (chName.contentEquals("2")) {
			keyCode = KeyEvent.KEYCODE_2;
			key = DTMFKey.TWO;
		}
		if (chName.contentEquals("3")) {
			keyCode = KeyEvent.KEYCODE_3;
			key = DTMFKey.THREE;
		}
		if (chName.contentEquals("4")) {
			keyCode = KeyEvent.KEYCODE_4;
			key = DTMFKey.FOUR;
		}
		if (chName.contentEquals("5")) {
			keyCode = KeyEvent.KEYCODE_5;
			key = DTMFKey.FIVE;
		}
		if (chName.contentEquals("6")) {
			keyCode = KeyEvent.KEYCODE_6;
			key = DTMFKey.SIX;
		}
		if (chName.contentEquals("7")) {
			keyCode = KeyEvent.KEYCODE_7;
			key = DTMFKey.SEVEN;
		}
		if (chName.contentEquals("8")) {
			keyCode = KeyEvent.KEYCODE_8;
			key = DTMFKey.EIGHT;
		}
		if (chName.contentEquals("9")) {
			keyCode = KeyEvent.KEYCODE_9;
			key = DTMFKey.NINE;
		}
		if (chName.contentEquals("*")) {
			key = DTMFKey.STAR;
			keyCode = KeyEvent.KEYCODE_STAR;
		}
		if (chName.contentEquals("#")) {
			keyCode = KeyEvent.KEYCODE_POUND;
			key = DTMFKey.POUND;
		}

		if (keyCode != KeyEvent.KEYCODE_UNKNOWN) {
			KeyEvent keyDownEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
			dtmfInfo.dispatchKeyEvent(keyDownEvent);
			KeyEvent keyUpEvent = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
			dtmfInfo.dispatchKeyEvent(keyUpEvent);

			try {
				getService().sendDtmf(key.toString(), mTerminalId);
			} catch (RemoteException e) {
				LOGGER.warning("ConversationActivity.java Exception: \n" + e.toString());
			}
			LOGGER.severe("send DTMF key " + key + " terminalId "
					                    + mTerminalId);
		}

	}

	/**
	 * Builds a lookup record from the current call info and prefers a matching local contact's
	 * name, shortened to 20 characters by StringUtils.abbreviate, then formats it into the string
	 * resId; it needs mCallUserInfo from one of the connecting layouts.
	 */
	private void showFarendDisplayName(int resId) {
		CallLogRecord addressInfo = new CallLogRecord(
				CallInfoHolder.getInstance().info.displayName,
				CallInfoHolder.getInstance().info.h323Alias,
				CallInfoHolder.getInstance().info.e164Number,
				CallInfoHolder.getInstance().info.sipAddress,
				getCallState().callType.toString(),
				CallInfoHolder.getInstance().info.ipAddress);
		// prefer the name of a matching local contact
		String localName = CallLogStore.INSTANCE.lookupDisplayName(addressInfo);
		String displayName = StringUtils.abbreviate(TextUtils.isEmpty(localName)
				? addressInfo.getDisplayName() : localName, 20);
		if (null != mCallUserInfo) {
			mCallUserInfo.setText(getString(resId, displayName), TextView.BufferType.NORMAL);
		} else {
			LOGGER.warning("showFarendDisplayName when mCallUserInfo is null");
		}
	}

	/**
	 * The adapter starts with the local preview as its only page; an offscreen limit of 8 keeps
	 * every page attached while the pager moves.
	 */
	private void initFrameContainerWithLocalPreview() {
		m_pagerFrameContainer = (FrameContainer) findViewById(R.id.frame_container);
		m_pagerFrameContainer.setOffscreenPageLimit(8);
		m_adapterFrameContainer = new FrameContainerPagerAdapter();
		m_pagerFrameContainer.setAdapter(m_adapterFrameContainer);
		m_pagerIndicator = (PagerIndicator) findViewById(R.id.pager_indicator);
		m_pagerIndicator.setViewPager(m_pagerFrameContainer);
		m_pagerFrameContainer.setCurrentItem(0, true);
		mLocalView = findLocalView();
		// Before the first layout the width is 0, so the first real layout of the preview triggers
		// a resize.
		mParentViewWid = ((View) mLocalView.getParent()).getWidth();
		mLocalView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				LOGGER.info("onLayoutChange-called.new:" + left + "," + top + "," + right + "," + bottom
						+ ", old" + oldLeft + "," + oldTop + "," + oldRight + "," + oldBottom);
				int parentWid = ((View) mLocalView.getParent()).getWidth();
				// resize only when the layout or the parent width really changed
				if (left == oldLeft && top == oldTop && right == oldRight && bottom == oldBottom
						&& mParentViewWid == parentWid) {
					return;
				}
				mParentViewWid = parentWid;
				mLocalView.postDelayed(new Runnable() {
					@Override
					public void run() {
						adjustSurfaceViewSize(mLocalView,
								(View) mLocalView.getParent());
					}
				}, 1);
			}
		});
		// Switches between the front and back cameras off the UI thread, keeping the mute state by
		// picking the matching _Mute input, records the new camera in the service and then lets
		// the local callback switch.
		findLocalViewContainer().findViewById(R.id.local_camera_switch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!v.isEnabled()) {
					return;
				}
				onPreCameraChange();
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						IRPService rpService = getService();
						CallState data = getCallState();

						if (null == rpService || null == data) {
							LOGGER.severe("initFrameContainerWithLocalPreview, rpService of sessionData is null");
							return null;
						}

						int cameraId = data.width;
						boolean bVideoMute = data.videoMuted;
						synchronized (mCameraLock) {
							if (!isFinishing()) {
								try {
									if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
										if (bVideoMute) {
											rpService.setVideoInput("Primary_camera_Mute");
										} else {
											rpService.setVideoInput("Primary_camera");
										}
										getService().setCurrentCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
									} else if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
										if (bVideoMute) {
											rpService.setVideoInput("Front_camera_Mute");
										} else {
											rpService.setVideoInput("Front_camera");
										}
										rpService.setCurrentCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
									}
								} catch (RemoteException e) {
									LOGGER.warning("ConversationActivity.java Exception: \n" + e.toString());
								}
								mLocalCallback.switchCamera();
							}
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						onPostCameraChange();
					}

				}.execute();
			}
		});
		setLocalRecording();
	}

	/**
	 * Creates the local camera callback once and attaches it to the preview's surface holder;
	 * resolution changes go to handler, and setCameraOrientation runs each time a camera opens.
	 */
	private void setLocalRecording() {
		SurfaceView localView = findLocalView();
		SurfaceHolder holder = localView.getHolder();
		synchronized (localView) {
			if (null == mLocalCallback) {
				mLocalCallback = new SoftEncodingLocalCallback() {
					@Override
					public void onCameraResolutionChanged(int width, int height) {
						Message msg = handler.obtainMessage(0, width, height);
						handler.sendMessage(msg);
					}
				};
				mLocalCallback.setCameraSwitchCallback(new SoftEncodingLocalCallback.CameraSwitchCallback() {
					@Override
					public void onCameraOpen() {
						setCameraOrientation();
					}
				});
			}
			holder.addCallback(mLocalCallback);
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}

	private void initDTMFView() {
		mDTMFView = findViewById(R.id.dtmf_pad_layout);
		EditText dtmf_info = (EditText)findViewById(R.id.dtmf_info);
		// TYPE_NULL keeps the soft keyboard closed, so digits reach the field only through
		// onNumberBtnClick.
		dtmf_info.setInputType(InputType.TYPE_NULL);
	}

	/**
	 * Records the hangup and disables the connecting buttons. While the call is still being
	 * created there is no terminal to hang up, so the hangup waits for the dial response, where
	 * onDialTerminalResponse calls this again.
	 */
	private void endCall() {
		m_bHangup = true;
		if (null != mAnswerBtn) {
			mAnswerBtn.setEnabled(false);
		}
		if (null != mEndCallBtn) {
			mEndCallBtn.setEnabled(false);
		}
		int connectStateInToolbar = getCallState().state;
		if (connectStateInToolbar == CallStateNames.CREATING_CALL)
			return;
		
		doEndCall();
	}

	// /////////////////////////////////////////////////////////////////////
	// animated toolbar
	// /////////////////////////////////////////////////////////////////////
	protected void initToolbar() {
		// Creates the toolbar and syncs its toggles with the call state; if the call starts with
		// the speaker off, the current volume is saved and the stream muted now.
		mToolbarView = (ViewGroup) findViewById(R.id.toolbar_conv);
		mAnimateToolbar = createAnimateToolbar();
		mAnimateToolbar.setAllButtonOnClickListener(mToolbarListener);
		m_pagerFrameContainer.setAnimateToolbar(mAnimateToolbar);
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		m_nVolumeBeforeMute = audioManager.getStreamVolume(mAudioStream);
		CallState data = getCallState();
		if (null == data) {
			return;
		}

		boolean isSpeakerEnabled = data.speakerOn;
		if (!isSpeakerEnabled) {
			enableSpeaker(isSpeakerEnabled,false);
			mAnimateToolbar.setChecked(R.id.toolbar_conv_mute_speaker,
					!isSpeakerEnabled);
		}
		mAnimateToolbar.setChecked(R.id.toolbar_conv_mute_audio,
				data.muted);
		mAnimateToolbar.setChecked(R.id.toolbar_conv_mute_video,
				data.videoMuted);
	}

	/**
	 * Volume to restore when the speaker is unmuted; set by initToolbar, the volume keys and
	 * enableSpeaker(false).
	 */
	private int m_nVolumeBeforeMute = 0;
	private View.OnClickListener mToolbarListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.toolbar_conv_hangup) {
				// Hangup clears the back handlers and freezes the toolbar so nothing else starts,
				// then runs endCall on a background task under mCameraLock, after any camera task
				// in progress.
				mediator.clear(BackEvent.class);
				mAnimateToolbar.disableAllbutton();
				mAnimateToolbar.freeze();
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						stopMediaStatisticsTimer();
						synchronized (mCameraLock) {	
							endCall();
						}
						return null;
					}
				}.execute();
			} else if (id == R.id.toolbar_conv_mute_audio) {
			    boolean toMute = ((ToggleButton)v).isChecked();
				try {
					getService().setMuted(0, toMute);
				} catch (RemoteException e) {
					LOGGER.warning("ConversationActivity.java Exception: \n" + e.toString());
				}
			} else if (id == R.id.toolbar_conv_mute_speaker) {
				// The toggle is checked while the speaker is muted, so enabling the speaker means
				// unchecked.
				boolean enable = !((ToggleButton) v).isChecked();
				enableSpeaker(enable,true);
			} else if (id == R.id.toolbar_conv_panel) {
				LinearLayout dtmf_pad_layout = (LinearLayout) findViewById(R.id.dtmf_pad_layout);
				if (dtmf_pad_layout == null)
					return;
				// Opening the DTMF pad puts hideDtmfListener at the front of the back chain and
				// freezes the toolbar; closing clears the typed digits and undoes both.
				if (((ToggleButton) v).isChecked()) {
					dtmf_pad_layout.setVisibility(View.VISIBLE);
					mediator.insertAtFirst(BackEvent.class, hideDtmfListener);
					mAnimateToolbar.freeze();
				} else {
					dtmf_pad_layout.setVisibility(View.GONE);
					EditText dtmf_info = (EditText)findViewById(R.id.dtmf_info);
					dtmf_info.setText(new char[0],0,0);		
					mediator.remove(BackEvent.class, hideDtmfListener);
					mAnimateToolbar.unFreeze();
				}
			} else if (id == R.id.toolbar_conv_mute_video) {
				if (!v.isEnabled()) {
					return;
				}
				onVideoMuteButtonClick();
			} else if (id == R.id.switch_roster) {
				// switchRosterList reports whether the roster is now shown, and the back listener
				// is added or removed to match.
				if (cloudaxisHelper.switchRosterList()) {
					mediator.insertAtFirst(BackEvent.class, hideRosterListener);
				} else {
					mediator.remove(BackEvent.class, hideRosterListener);
				}
			} else {
				onClickToolbar(v);
			}
		}
	};

	/**
	 * The listener removes itself, so it runs once per opening, and consumes the back press so
	 * that each press closes one panel.
	 */
	public ConversationEventListener<BackEvent> hideRosterListener = new ConversationEventListener<BackEvent>() {

		@Override
		public boolean onEvent(BackEvent e) {
			mediator.remove(BackEvent.class, this);
			cloudaxisHelper.hideRosterList();
			return true;
		}
	};

	/**
	 * Passes false because the listener has already removed itself from the chain.
	 */
	ConversationEventListener<BackEvent> hideStatisticsListener = new ConversationEventListener<BackEvent>() {
		@Override
		public boolean onEvent(BackEvent e) {
			mediator.remove(BackEvent.class, this);
			hideCallStatistics(false);
			return true;
		}

	};

	/**
	 * Does the same as closing the pad with its toolbar button and also unchecks that button.
	 */
	public ConversationEventListener<BackEvent> hideDtmfListener = new ConversationEventListener<BackEvent>() {

		@Override
		public boolean onEvent(BackEvent e) {
			mediator.remove(BackEvent.class, this);
			LinearLayout rlDtmf =  (LinearLayout)findViewById(R.id.dtmf_pad_layout);
			rlDtmf.setVisibility(android.view.View.GONE);
			final ToggleButton panelButton = (ToggleButton) findViewById(R.id.toolbar_conv_panel);
			panelButton.setChecked(false);
			EditText dtmf_info = (EditText)findViewById(R.id.dtmf_info);
			dtmf_info.setText(new char[0],0,0);
			mAnimateToolbar.unFreeze();
			return true;
		}
	};

	/**
	 * Hook for toolbar buttons not handled above; empty here.
	 */
	protected void onClickToolbar(View v) {
	};

	protected AnimateToolbar createAnimateToolbar() {
		return new AnimateToolbar(mToolbarView, mToolbarStateListener);
	}

	/**
	 * Keeps the pager indicator clear of the toolbar. COMPACT subtracts the toolbar height from
	 * its bottom padding and enters full screen, NORMAL adds it back and leaves full screen: with
	 * a 120 px toolbar, 150 becomes 30 and then 150 again, and the guards stop a repeated state
	 * from subtracting or adding twice.
	 */
	private AnimateToolbar.AnimateToolbarStateListener mToolbarStateListener = new AnimateToolbar.AnimateToolbarStateListener() {
		@Override
		public void onStateChanged(AnimateToolbar.State state) {
			final int height = mToolbarView.getMeasuredHeight();
			int left = m_pagerIndicator.getPaddingLeft ();
			int right = m_pagerIndicator.getPaddingRight ();
			int top = m_pagerIndicator.getPaddingTop ();
			int bottom = m_pagerIndicator.getPaddingBottom ();

			switch (state) {
			case COMPACT:
				if (bottom > height) {
					bottom -= height;
				}
				getWindow ().addFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN);
				break;
			case NORMAL:
				if (bottom < height) {
					bottom += height;

				}
				getWindow ().clearFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN);
				break;
			default:
				break;
			}
			m_pagerIndicator.setPadding (left, top, right, bottom);
		}
	};

	/**
	 * The animation runs fade in over 2 s, hold for 5 s, then fade out over 2 s, because the hold
	 * is played after the fade in and the fade out after the hold.
	 */
	protected void display3gWarning(View v) {

		ObjectAnimator animatorOut = ObjectAnimator.ofFloat(v, "alpha", 1f, 0f);
		animatorOut.setDuration(2000);
		ObjectAnimator animatorStay = ObjectAnimator.ofFloat(v, "alpha", 1f, 1f);
		animatorStay.setDuration(5000);
		ObjectAnimator animatorIn = ObjectAnimator.ofFloat(v, "alpha", 0f, 1f);
		animatorIn.setDuration(2000);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(animatorOut).after(animatorStay);
		animatorSet.play(animatorStay).after(animatorIn);
		animatorSet.start();
	}

	// //////////////////////////////////////////////////////
	// Different Connecting Views (outgoing and incoming)
	// //////////////////////////////////////////////////////

	private void initIncomingConnectingView() {
		// Re-inflates the incoming layout, rewires its buttons and name text, and handles auto
		// answer.
		mCurrentActiveView = findViewById(R.id.connect_incoming_layout);
		// Button states are copied from the previous inflation, so a rebuild after rotation keeps
		// a pressed answer or end-call button disabled.
		boolean btn1Enable = true;
		boolean btn2Enable = true;
		if (null != mAnswerBtn) {
			btn1Enable = mAnswerBtn.isEnabled();
		}
		if (null != mEndCallBtn) {
			btn2Enable = mEndCallBtn.isEnabled();
		}
		View connMtView = getLayoutInflater().inflate(R.layout.phone_connect_mt,
				null);
		
		((ViewGroup)mCurrentActiveView).removeAllViews ();
		((ViewGroup)mCurrentActiveView).addView(connMtView);
		mCurrentActiveView.setTag("incoming-layout");
		mCurrentActiveView.setVisibility(View.VISIBLE);
		mAnswerBtn = connMtView.findViewById(R.id.conn_mt_answer_btn);
		mEndCallBtn = connMtView.findViewById(R.id.conn_mt_endcall_btn);
		mCallUserInfo = (TextView)connMtView.findViewById (R.id.conn_mt_dial_from_text);
		mAnswerBtn.setVisibility(View.VISIBLE);
		mAnswerBtn.setOnClickListener(new AnswerButtonClickListener());
		mAnswerBtn.setEnabled(btn1Enable);
		mEndCallBtn.setEnabled(btn2Enable);
		// The view is re-inflated (e.g. after rotation), so
		// re-show the far end display name.
		showFarendDisplayName(R.string.PERCENTAGE_S);
		// Auto answer fires only while answering is still possible, so a rebuild after answering
		// does not answer again; the auto-answer mute preferences are then applied in the service.
		if(btn1Enable && SettingsManager.preferences.getBoolean("auto_answer", false)){
			new AnswerButtonClickListener().onClick(mAnswerBtn);
			try{
			if(SettingsManager.isAutoAnswerVideoMuted())
				getService().setVideoMuted(0, SettingsManager.isAutoAnswerVideoMuted());
			if(SettingsManager.isAutoAnswerMuted())
				getService().setMuted(0, SettingsManager.isAutoAnswerMuted());
			}
			catch(RemoteException e){
				LOGGER.warning("ConversationActivity.java Exception: \n" + e.toString());
			}
		}
		mEndCallBtn.setOnClickListener(onEndCallBtnClicked);
	}

	protected boolean isContentPresent() {
		return m_bContentPresent;
	}

	/**
	 * The voice mode picture and hint show only in voice mode with no content present.
	 */
	protected void setContentPresent(boolean flag) {
		m_bContentPresent = flag;
		
		boolean bDisplayVoicePic = m_bVoiceMode && !m_bContentPresent;
		showVoiceModePic (bDisplayVoicePic);
		findViewById (R.id.voice_mode_hint).setVisibility (bDisplayVoicePic ? View.VISIBLE: View.GONE);
	}

	public boolean isVoiceMode() {
		return m_bVoiceMode;
	}

	/**
	 * Ignored within 1000 ms of the last applied change, so a second tap 600 ms later does nothing
	 * and the old flag stays. Outside conversation only the flag is stored, and go2Conversation
	 * applies it later.
	 */
	public void setVoiceMode(boolean flag) {
	    if (System.currentTimeMillis() - mLastSetVoiceModeTime <= 1000) {
	        return;
	    }
		m_bVoiceMode = flag;
		if (mViewStatus != ConversationStatus.CONVERSATION) {
			return;
		}
		try {
			getService().enterVoiceMode (flag);
		} catch (RemoteException e) {
			LOGGER.warning("ConversationActivity.java Exception: \n" + e.toString());
		}
		
		// Voice mode removes the local page, and the people page too when content is present;
		// leaving voice mode rebuilds local, people and, with content, the content page, then
		// shows the last of them.
		if (m_bVoiceMode) {
			m_adapterFrameContainer.removePage (findLocalViewContainer ());
			if (m_bContentPresent) {
				m_adapterFrameContainer.removePage(findMainViewContainer());
			}
			m_pagerFrameContainer.setCurrentItem(0, true);
		}
		else 
		{
			m_adapterFrameContainer.removeAllPage();
			m_adapterFrameContainer.addPage (findLocalViewContainer ());
			m_adapterFrameContainer.addPage (findMainViewContainer ());
			int index = 1;
			if (m_bContentPresent)
			{
				m_adapterFrameContainer.addPage (findContentViewContainer ());
				index = 2;
			}
			m_pagerFrameContainer.setCurrentItem(index, true);
		}

		boolean bDisplayVoicePic = m_bVoiceMode && !m_bContentPresent;
		showVoiceModePic (bDisplayVoicePic);
		findViewById (R.id.voice_mode_hint).setVisibility (bDisplayVoicePic ? View.VISIBLE: View.GONE);
		mLastSetVoiceModeTime = System.currentTimeMillis();
		updateProximitySensorMode();
	}
	/**
	 * Shares the picture view with displayAudioOnly but uses another background; hiding it
	 * restores that background and sets the toolbar's audio-only state from the call state.
	 */
	public void showVoiceModePic(boolean display){
	    View audioOnlyPic = findViewById(R.id.audio_only_pic);
        View audioOnlyIcon = findViewById(R.id.audio_only_pic_icon);
        if(display){
            audioOnlyPic.setBackgroundResource(R.drawable.voice_mode_720p);
            audioOnlyPic.setVisibility(View.VISIBLE);
            audioOnlyIcon.setVisibility(View.INVISIBLE);
            mAnimateToolbar.setAudioOnly(false);
        }else{
            audioOnlyPic.setVisibility(View.INVISIBLE);
            audioOnlyPic.setBackgroundResource(R.drawable.novideo_bg);
            audioOnlyIcon.setVisibility(View.INVISIBLE);
            mAnimateToolbar.setAudioOnly(getCallState().audioOnly);
        }
	}

	/**
	 * Opening puts hideStatisticsListener at the front of the back chain; closing through
	 * hideCallStatistics(true) removes it.
	 */
	protected void toggleCallStatistic() {
		if (isCallStatisticsShown()) {
			hideCallStatistics(true);
		} else {
			mediator.insertAtFirst(BackEvent.class, hideStatisticsListener);
			showCallStatistics();
		}
	}

	/**
	 * Queries statistics at once and then every 5000 ms on the timer thread. Until the service
	 * reports statistics for the terminal, each run also waits a quarter interval (1250 ms) and
	 * asks hasCallStatistics, and once that answers true the check stops for this timer. Each
	 * query is skipped unless the call state is CONNECTED.
	 */
	private void startMediaStatisticsTimer() {
		if(timer==null){
			timer = new Timer();
			timer.schedule(new TimerTask() {
				boolean needCallStatisticsToServer = true;
				@Override
				public void run() {
					queryStatistics();
					// keep asking the server for call statistics until it succeeds
					if(needCallStatisticsToServer){
						try {
							Thread.sleep(STATISTICS_UPDATE_INTERVAL/4);
						} catch (InterruptedException e) {
							LOGGER.warning("ConversationActivity.java Exception: \n" + e.toString());
						}
						IRPService service = getService();
						CallState data = getCallState();
						if(service == null|| data == null|| data.state!=CallStateNames.CONNECTED)
							return;
						try {
							needCallStatisticsToServer = !service.hasCallStatistics(mTerminalId);
						} catch (RemoteException e) {
							LOGGER.warning("ConversationActivity.java Exception: \n" + e.toString());
						}
					}
				}
			}, 0, STATISTICS_UPDATE_INTERVAL);
		}
	}
	/**
	 * cancel stops future runs; a run already in progress, including its sleep, still finishes on
	 * the timer thread.
	 */
	private void stopMediaStatisticsTimer() {
		if(timer!=null){
			timer.cancel();
			timer.purge();
			timer=null;
		}
		
	}
	
	/**
	 * Loss thresholds in percent: at or above THRESHOLD1 a channel is a warning, at or above
	 * THRESHOLD2 it is critical; audio tolerates more loss than video.
	 */
	private static final int AUDIO_THRESHOLD1 = 15;
	private static final int AUDIO_THRESHOLD2 = 30;
	private static final int VIDEO_THRESHOLD1 = 3;
	private static final int VIDEO_THRESHOLD2 = 8;
	/**
	 * Jitter below 40 is fine, below 70 a warning, and 70 or more critical, for audio and video
	 * alike.
	 */
	private static final int JITTER_THRESHOLD1 = 40;
	private static final int JITTER_THRESHOLD2 = 70;
	
	private static final String CVTX_CHANNEL_NAME ="CVTX";
	private static final String CVRX_CHANNEL_NAME ="CVRX";
	private static final String PVTX_CHANNEL_NAME ="PVTX";
	private static final String PVRX_CHANNEL_NAME ="PVRX";
	private ImageView mStatisticsCloseBtn;

	/**
	 * Null or non-numeric values count as 0, e.g. "12.5" gives 0, so they never raise the
	 * indicator.
	 */
	private int parsePercentageLost(ChannelStats e) {
		int num = 0;
		String percent = e.lostPercentage;
		try {
			num = Integer.parseInt(percent);
		} catch (NumberFormatException ex) {
			LOGGER.warning("ConversationActivity.java Exception: \n" + ex.toString());
		}
		return num;
	}

	private int parseJitter(ChannelStats e) {
		int num = 0;
		String percent = e.jitter;
		try {
			num = Integer.parseInt(percent);
		} catch (NumberFormatException ex) {
			LOGGER.warning("ConversationActivity.java Exception: \n" + ex.toString());
		}
		return num;
	}
	private int getThreshold1(ChannelStats statistics) {
		if(statistics instanceof VideoChannelStats)
			return VIDEO_THRESHOLD1; 
		return AUDIO_THRESHOLD1;// Audio;
	}
	
	private int getThreshold2(ChannelStats statistics) {
		if(statistics instanceof VideoChannelStats)
			return VIDEO_THRESHOLD2; 
		return AUDIO_THRESHOLD2;
	}
	
	/**
	 * The worst channel decides the level. A video channel with 5% loss (3 <= 5 < 8) is a warning,
	 * an audio channel with 30% loss is critical, and jitter of 50 on any channel is a warning;
	 * one critical channel gives level 1.
	 */
	private void updateNetworkIndicator(List<SerializableTag> list,boolean isEncrypted){
		boolean hasCriticalChannel = false;
		boolean hasWarningChannel = false;
		for(SerializableTag statistics: list){
			if(statistics instanceof ChannelStats){
				ChannelStats s = (ChannelStats) statistics;
				int lossPercentage = parsePercentageLost(s);
				int threshold1 = getThreshold1(s);
				int threshold2 = getThreshold2(s);
				if(lossPercentage>=threshold1){
					if(lossPercentage<threshold2)
						hasWarningChannel=true;
					else
						hasCriticalChannel=true;
				}
				int jitter = parseJitter(s);
				
				if(jitter<JITTER_THRESHOLD1){
					//do nothing;
				}
				else if(jitter<JITTER_THRESHOLD2) 
					hasWarningChannel=true;
				else 
					hasCriticalChannel=true;
			}
		}
		// signal levels: 1 critical, 2 warning, 3 ok
		if(hasCriticalChannel){
			mAnimateToolbar.signalStrengthChanged(1,isEncrypted);
		}
		else if(hasWarningChannel){
			mAnimateToolbar.signalStrengthChanged(2,isEncrypted);
		}
		else{
			mAnimateToolbar.signalStrengthChanged(3,isEncrypted);
		}
		mStatisticsWrapView.getVisibility ();
	}
	
	
	private void updateCallStatistics(List<SerializableTag> list) {
		// The panel is refreshed only while it is visible.
		if (mStatisticsWrapView.getVisibility () != View.VISIBLE) {
			return;
		}
		mStatisticsView.update (list);
	}
	
	/**
	 * Marks the indicator as encrypted if the FECC, received video (PVRX) or received audio (ARX)
	 * channel reports "true", and overwrites the remote system's receive and send rates with the
	 * call state's rate before display; a null list changes nothing.
	 */
	private void updateStatistics(List<SerializableTag> list) {
		if(list == null)
			return;
		boolean audioEncrypted=false;
		boolean videoEncrypted=false;
	    boolean feccEncrypted=false;
		for(SerializableTag statistics:list){
			if(statistics instanceof RemoteSystemInfo){
				RemoteSystemInfo ts = ((RemoteSystemInfo)statistics);
				String encrypted = ts.feccEncrypt;
				if(TextUtils.equals(encrypted, "true")){
				    feccEncrypted=true;
				}
				CallState data = getCallState();
				int callRate = data.callRate;
				ts.rxCallRate = String.valueOf(callRate);
				ts.txCallRate = String.valueOf(callRate);
			}
			
			if(statistics instanceof VideoChannelStats){
				VideoChannelStats videoStatistics = (VideoChannelStats)statistics;
				String cn = videoStatistics.channelName;
				String encrypted = videoStatistics.encrypted;
				if(cn.equals(PVRX_CHANNEL_NAME) && TextUtils.equals(encrypted, "true")){
				    videoEncrypted=true;
				}
			}
			
			if(statistics instanceof AudioChannelStats){
				AudioChannelStats as = (AudioChannelStats)statistics;
				String cn = as.channelName;
				String encrypted = as.encrypted;
				if(cn.equals("ARX") && TextUtils.equals(encrypted, "true")){
				    audioEncrypted=true;
				}
			}
		}
		updateNetworkIndicator(list,feccEncrypted||videoEncrypted||audioEncrypted);
		updateCallStatistics(list);
	}
	
	
	
	/**
	 * The answer arrives later as a GetSVCMediaStatisticsResp event, which goes to
	 * updateStatistics.
	 */
	private void queryStatistics() {
		IRPService service = getService();
		CallState data = getCallState();
		if(service == null|| data == null|| data.state!=CallStateNames.CONNECTED)
			return;
		try {
			service.getMediaStatistics(mTerminalId);
		} catch (RemoteException e) {
			LOGGER.warning("ConversationActivity.java Exception: \n" + e.toString());
		}
	}

	
	
	public boolean isCallStatisticsShown() {
		if(mStatisticsWrapView == null)
			return false;
		return ( mStatisticsWrapView.getVisibility () == View.VISIBLE );
	}

	/**
	 * Needs a terminal id; starts polling (nothing new if it already runs), shows the panel
	 * scrolled to the top, and shows its close button.
	 */
	private void showCallStatistics() {
		// Show statistics view and set to top
		if (mStatisticsWrapView != null) {
			int visibility = mStatisticsWrapView.getVisibility ();
			if (visibility != View.VISIBLE && null != mTerminalId) {
				startMediaStatisticsTimer();
				mStatisticsWrapView.setVisibility (View.VISIBLE);
				mStatisticsWrapView.scrollTo(0,0);
				mStatisticsCloseBtn.setVisibility (View.VISIBLE);
			}
		}

	}

	/**
	 * Also stops the polling timer, including the one showConversationView started.
	 */
	private void hideCallStatistics(boolean removeEventListener) {
		if (mStatisticsWrapView != null) {
			stopMediaStatisticsTimer();
			if (removeEventListener)
				mediator.remove(BackEvent.class, hideStatisticsListener);
			mStatisticsWrapView.setVisibility (View.GONE);
			mStatisticsCloseBtn.setVisibility (View.GONE);
		}
	}

	/**
	 * Muting saves the current volume and sets the mute level; unmuting sets the saved volume
	 * back, and showUi decides whether the system volume panel appears. At volume 7, muting stores
	 * 7 and sets 0 (1 on AEC devices), and unmuting sets 7 again.
	 */
	private void enableSpeaker(boolean pEnable,boolean showUi) {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if (pEnable) {
			audioManager.setStreamVolume(mAudioStream, m_nVolumeBeforeMute, (showUi)?AudioManager.FLAG_SHOW_UI:0);
		} else {
			m_nVolumeBeforeMute = audioManager.getStreamVolume(mAudioStream);
			audioManager.setStreamVolume(mAudioStream,MUTE_SPEAKER_VOLUME, (showUi)?AudioManager.FLAG_SHOW_UI:0);
		}
	}

    /**
     * Shows the connecting text and disables both buttons before the base listener answers, so the
     * call cannot be answered or declined a second time.
     */
    private class AnswerButtonClickListener extends OnAnswerListener {

        @Override
        public void onClick(View view) {
            showFarendDisplayName(R.string.CONNECTING);
            mAnswerBtn.setEnabled(false);
            mEndCallBtn.setEnabled(false);

            super.onClick(view);
        }
    }

	private void showConnectingView() {
		mMainView = findMainView();
		
		// Outgoing calls use the toolbar's hangup button as end-call, hide the statistics button
		// and start the call with createCall; incoming calls get the answer layout and ringing.
		if (getCallState().direction != CallDirection.INCOMING) {
			mCurrentActiveView = findViewById(R.id.connect_outgoing_layout);
			mCurrentActiveView.setVisibility(View.VISIBLE);
			mToolbarView.setVisibility (View.VISIBLE);
			mToolbarView.setBackgroundResource (R.drawable.toolbar_bg2);
			mToolbarView.setAlpha(0.6f);
			mToolbarView.invalidate ();
			mEndCallBtn = findViewById(R.id.toolbar_conv_hangup);
			mCallUserInfo = (TextView)findViewById (R.id.conn_mo_dial_to_text);			
			findViewById (R.id.toolbar_network_statistics).setVisibility (View.GONE);
			showFarendDisplayName(R.string.PERCENTAGE_S); 
			try {
				getService().createCall();
			} catch (RemoteException e) {
				LOGGER.warning("ConversationActivity.java Exception: \n" + e.toString());
			}
			mEndCallBtn.setOnClickListener(onEndCallBtnClicked);
		} else {
			initIncomingConnectingView();
			startRinging(false);
		}
		if (isNetwork3G() && getCallState() != null) {
			if (getCallState().direction != CallDirection.INCOMING)
				display3gWarning(findViewById(R.id.reminder_3g_o));
			else {
				display3gWarning(findViewById(R.id.reminder_3g));
			}
		}
		Intent intent = getIntent();
		// The roster needs cloud info of version 1.1 or later: "1.2" creates the helper, "1.0"
		// does not.
		CallInfo cloudAxisInfo = (CallInfo)intent.getSerializableExtra("com.rallavex.cmad.mobile.android.activity.RallavexVideoCallActivity.CLOUD_AXIS_INFO");
		if(cloudAxisInfo !=null && Float.parseFloat(cloudAxisInfo.version) >= 1.1f)
		{
			cloudaxisHelper = new CloudAxisHelper(this);
			cloudaxisHelper.initRoster(cloudAxisInfo);
		}
	}
	
	/**
	 * m_bHangup skips the click when a hangup was already requested elsewhere.
	 */
	private View.OnClickListener onEndCallBtnClicked = new InvokeOnceOnClickListener() {

        @Override
        protected void invokeOnlyOneTime(View v) {
            if (m_bHangup) {
                return;
            }
            endCall();
        }
    };

	private void hideConnectingView() {
		if (null != mCurrentActiveView) {
			mCurrentActiveView.setVisibility(View.GONE);
		}
		if (null != mToolbarView){
			mToolbarView.setVisibility(View.INVISIBLE);
		}
		if (null != mDTMFView) {
			mDTMFView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Builds the conversation screen: back and audio handlers, the people page as page 1,
	 * statistics polling and the volume receiver, which go2Disconnect or onDestroy later
	 * unregister.
	 */
	private void  showConversationView() {
		mCurrentActiveView = findViewById(R.id.conversation_layout);
		mCurrentActiveView.setVisibility(View.VISIBLE);
		mToolbarView.setVisibility (View.VISIBLE);
		if (cloudaxisHelper!=null){			
			mAnimateToolbar.addViewId(R.id.switch_roster);			
		}
		View statisticsView = findViewById(R.id.toolbar_network_statistics);
		statisticsView.setVisibility (View.VISIBLE);		
		mStatisticsWrapView = (ScrollView)findViewById (R.id.call_statistics_wrap);		
		mStatisticsView = (StatisticView)findViewById (R.id.call_statistics);
			
		initMediator();
		m_adapterFrameContainer.addPage (findMainViewContainer ());
		m_pagerFrameContainer.setCurrentItem (1, true);
		mMainView = findMainView();
		mMainView.setVideoGroupEventListener (mVideoGroupEventListener);		
		findMainViewContainer().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				LOGGER.info("MainViewContainer: onLayoutChange. left , top , right, bottom:" 
			+ left + ","	+ top+","+ right+","+bottom); 
			
			}
		});
		
		// init default behaviours for this fresh conversation.
		mediator.onEvent(AudioEvent.class,
		        new AudioEvent(this, getCallState().audioOnly));
		// Polling starts with the conversation, so the signal indicator updates even while the
		// statistics panel is closed.
		startMediaStatisticsTimer();
		IntentFilter filter = new IntentFilter(VOLUME_CHANGED_ACTION);
		registerReceiver(m_volumeChangeReceiver, filter);
		statisticsView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleCallStatistic();
			}
		});
		mStatisticsCloseBtn = (ImageView)findViewById(R.id.statistics_close_btn);
		mStatisticsCloseBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideCallStatistics(true);					
			}
		});
		
		if(null != mEndCallBtn)
			mEndCallBtn.setEnabled(true);
		try {
		    CallState data = getCallState();
		    // With video muted in the call state, not audio-only, and not muted by onStop, the
		    // service is told video is unmuted and the mute button task then runs.
		    if(data.videoMuted && !data.audioOnly && !m_bNeedsVideoUnmute){
		        getService().setVideoMuted(0, false);
		        onVideoMuteButtonClick();
		    }
		    if(data.muted) {
                mAnimateToolbar.setChecked(R.id.toolbar_conv_mute_audio, true);
            }
		} catch (RemoteException e) {
			LOGGER.warning("ConversationActivity.java Exception: \n" + e.toString());
		}
		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mAnimateToolbar.Toggle();
			}
		}, 200);
	}

	private void hideConversationView() {
		if (null != mCurrentActiveView) {
			mCurrentActiveView.setVisibility(View.GONE);
		}
		if (null != mToolbarView)
			mToolbarView.setVisibility(View.INVISIBLE);

		if (null != mDTMFView) {
			mDTMFView.setVisibility(View.INVISIBLE);
		}
		stopMediaStatisticsTimer();
	}

	
	/**
	 * Dial errors show their DialError message or UNREACHABLE, disconnects show their cause. The
	 * duration appears only for a record with status Connected, which also gets its end time
	 * stamped: 125000 ms elapsed is 125 s, shown as 02:05.
	 */
	private void showDisconnectView() {
		mCurrentActiveView = findViewById(R.id.disconnect_layout);
		View disconnect = getLayoutInflater().inflate(R.layout.phone_endcall,
				null);
		((ViewGroup)mCurrentActiveView).removeAllViews();
		((ViewGroup)mCurrentActiveView).addView(disconnect);
		mCurrentActiveView.setTag("endcall-layout");
		mCurrentActiveView.setVisibility(View.VISIBLE);
		TextView resultText = (TextView) findViewById (R.id.disconn_dial_text);
		TextView callTimeText = (TextView) findViewById (R.id.disconn_time_text);

		if (mDisconnectEvent != null) {
			if (mDisconnectEvent instanceof ResultEvent) {
				String terminalId = (String) ((ResultEvent) mDisconnectEvent)
						.result;
				int resId = R.string.UNREACHABLE;
				DialError terminalError = DialError.fromErrorString(terminalId);
				if (null != terminalError) {
					resId = terminalError.messageId;
				}
				resultText.setText(resId);
			} else if (mDisconnectEvent instanceof TerminalEvent) {
				CallTerminal ti = ((TerminalEvent) mDisconnectEvent)
						.terminalInfo;
				resultText
						.setText(DisconnectReason.fromCause(ti.disconnectCause).messageResId);
			}
			
			//show call time
			final CallHistoryEntry record = MainService.getInstance().callSession.callRecord;
			if (null != record
					&& "Connected".equals(record.callStatus)) {
				record.endMillis = System.currentTimeMillis();
				String showString = getResources().getString(
						R.string.RPM_DURATION_TIME,
						DateUtils.formatElapsedTime((record.endMillis - record.startMillis) / 1000));

				callTimeText.setText(showString,
						TextView.BufferType.NORMAL);
			} else {
				callTimeText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The terminal id and stage are set before showConversationView so polling and the mute logic
	 * see the conversation; a voice mode chosen while connecting is applied afterwards, then the
	 * phone-call, headset and proximity listeners are registered.
	 */
	private void go2Conversation(final String terminalId) {
		stopRinging();

		mTerminalId = terminalId;
		mViewStatus = ConversationStatus.CONVERSATION;
		hideConnectingView();
		showConversationView();
		if (m_bVoiceMode) {
			setVoiceMode (m_bVoiceMode);
		}
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		tm.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);	
		updateProximitySensorMode();
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
		intentFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
		registerReceiver(mHeadsetPlugReceiver, intentFilter);
        SensorManager mgr = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mProximitySensor = mgr.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        if (mProximitySensor != null){
            mgr.registerListener(mProximitySensorEventListener, mProximitySensor, SensorManager.SENSOR_DELAY_UI);
        }
	}

	/**
	 * Tears the conversation down to the local preview page, releases the audio mode, records the
	 * event for the end screen, and finishes 500 ms later, opening the login screen first when a
	 * sign-out is pending.
	 */
	private void go2Disconnect(CmadEvent e) {
		stopRinging();
		if (null != cloudaxisHelper) {
			cloudaxisHelper.hideRosterList();
		}
		
		if (mViewStatus == ConversationStatus.CONVERSATION ) {
			findMainView().onPause();
			((VideoGLSurfaceView) findContentView()).onPause();
			// addPage moves the local page to the end, or makes it the only page in voice mode;
			// with people and content removed it is then the single page at index 0.
			m_adapterFrameContainer.addPage (findLocalViewContainer ());
			m_adapterFrameContainer.removePage (findMainViewContainer ());
			m_adapterFrameContainer.removePage (findContentViewContainer ());
			m_pagerFrameContainer.setCurrentItem (0, true);
			unregisterReceiver(m_volumeChangeReceiver);
			TelephonyManager tm = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
			tm.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
		}
		uninitAudioMode();
		// The stage becomes DISCONNECTING so onDestroy does not unregister the receivers a second
		// time.
		mViewStatus = ConversationStatus.DISCONNECTING;
		mDisconnectEvent = e;
		hideConversationView();
		showDisconnectView();
		updateProximitySensorMode();
		
		// These releases sit in try blocks because the listener and receiver may not be
		// registered, for example when the call never reached conversation, and unregistering an
		// unknown receiver throws.
		try{
			SensorManager mgr = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	        mgr.unregisterListener(mProximitySensorEventListener);
	    } catch (Exception e1) {
	    	LOGGER.warning("ConversationActivity.java Exception: \n" + e1.toString());
	    }
		
		try{
			unregisterReceiver(mHeadsetPlugReceiver);
		} catch (Exception e2) {
			LOGGER.warning("ConversationActivity.java Exception: \n" + e2.toString());
		}
		
		mLocalView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mLocalView.setVisibility(View.INVISIBLE);
				if(RpmApplication.pendingFlag) gotoInputEmailActivity();
				finish();
			}
			
		}, 500);
	}

	/**
	 * What the people page tells the screen: taps, a cell going full screen, and the pager to turn.
	 */
	public interface VideoGroupEventHandler extends VideoGroupView.VideoGroupEventListener {
		void onFullScreenVideoCellStateChanged(int ssrc, boolean fullScreen);

		ViewPager getViewPager();
	}

	private enum ConversationStatus {
		CONNECTTING, CONVERSATION, DISCONNECTING,
	}

	public class onVideoGroupEventListener implements VideoGroupEventHandler {

		@Override
		public void handleSingleTap() {
			mAnimateToolbar.Toggle();
		}

		@Override
		public ViewPager getViewPager() {
			return m_pagerFrameContainer;
		}

		/**
		 * Ids -2, -1 and -3 are skipped. Entering full screen locks one stream, given as its ssrc
		 * or, for the active speaker, the ssrc with a leading minus such as "-42"; leaving full
		 * screen sends AUTO with no list and lock -1.
		 */
		@Override
		public void onFullScreenVideoCellStateChanged(int ssrc, boolean bfullscreen) {
			if(ssrc==-2){
				return;
			}
			else if(ssrc!=-1&&ssrc!=-3){
				ArrayList<String> videoFlowList =null;
				int lockedVlss = -1;
				if(bfullscreen&&ssrc!=findMainView().getActiveSpeakerSsrc()){
					videoFlowList = new ArrayList<String>();
					videoFlowList.add(String.valueOf(ssrc));
					lockedVlss = 1;
				}else if(bfullscreen&&ssrc==findMainView().getActiveSpeakerSsrc()){
					videoFlowList = new ArrayList<String>();
					videoFlowList.add("-"+String.valueOf(ssrc));
					lockedVlss = 1;
				}
				try {			
					getService().setLayout(getCallState().terminalInfo.terminalId,
							bfullscreen? LayoutStyle.FORCE.toString():LayoutStyle.AUTO.toString(),
									lockedVlss, videoFlowList);
				} catch (RemoteException e) {
					LOGGER.warning("ConversationActivity.java Exception: \n" + e.toString());
				}
			}
			
		}

		public boolean onDoubleTap(MotionEvent e, VideoCell v) {
			return false;
		}

		/**
		 * Flings faster than 2500 px/s turn the pager: rightward to the previous page with the
		 * people view hidden, leftward to the next page, hiding the people view only when content
		 * is present.
		 */
		public boolean onFling (MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY, VideoCell v)
		{
			if (velocityX > 2500)
			{
				m_pagerFrameContainer.setCurrentItem (m_pagerFrameContainer.getCurrentItem() - 1, true);
				findMainView().setVisibility (View.INVISIBLE);
			}
			else if (velocityX < -2500)
			{
				m_pagerFrameContainer.setCurrentItem (m_pagerFrameContainer.getCurrentItem() + 1, true);
				if (m_bContentPresent) {
					findMainView().setVisibility (View.INVISIBLE);
				}
			}
			m_pagerFrameContainer.invalidate ();
			return false;
		};
	}

	public class onContentViewEventListener implements GestureCallback {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			mAnimateToolbar.Toggle();
			return false;
		}
		
		@Override
		public void onFling (MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY)
		{
			// A rightward fling on content moves back and shows the people view again.
			if (velocityX > 2500)
			{
				m_pagerFrameContainer.setCurrentItem (m_pagerFrameContainer.getCurrentItem() - 1, true);
				findMainView().setVisibility (View.VISIBLE);
			}
			else if (velocityX < -2500)
			{
				m_pagerFrameContainer.setCurrentItem (m_pagerFrameContainer.getCurrentItem() + 1, true);
			}
			m_pagerFrameContainer.invalidate ();
		};

		@Override
		public void onDoubleTap(MotionEvent e) {
		}

	}

	/**
	 * Pauses this call's audio while a phone call rings or is active. Once per phone call it stops
	 * capture, remembering the sample rate, and mutes with volume 0; on idle it waits 2 s,
	 * restores mute from the toolbar button and volume 100, and restarts capture at the remembered
	 * rate.
	 */
	private class CMadPhoneStateListener extends PhoneStateListener {
		
		private int cachedSampleRate = 0;

		boolean m_bOffHooked = false;
		
		@Override
		public void onCallStateChanged(int state, String incomingNumber) 
        {
			switch (state) {
            case TelephonyManager.CALL_STATE_OFFHOOK:
            case TelephonyManager.CALL_STATE_RINGING:
                // OFFHOOK following RINGING belongs to the same phone call, so the flag prevents a
                // second pause.
                if (m_bOffHooked) {
                    break;
                }

                m_bOffHooked = true;

                Object audioSrc = JNICollection.getAudioSourceObject();
                if (audioSrc != null) {
                    AudioSource source = (AudioSource) audioSrc;
                    cachedSampleRate = source.getSampleRate();
                    source.stopCapture();
                }
                try {
                    getService().setMuted(0, true);
                    getService().setVolume(0);
                } catch (RemoteException e) {
                    LOGGER.warning("ConversationActivity.java Exception: \n"
                            + e.toString());
                }
                break;

            case TelephonyManager.CALL_STATE_IDLE:
                if (m_bOffHooked == false) {
                    break;
                }

                m_bOffHooked = false;

                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... voids) {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            LOGGER.warning("ConversationActivity.java Exception: \n"
                                    + e.toString());
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void ok) {
                        try {
                            if (getService() != null) {
                                ToggleButton btnMute = (ToggleButton) findViewById(R.id.toolbar_conv_mute_audio);
                                getService().setMuted(0,
                                        btnMute.isChecked());
                                getService().setVolume(100);
                            }
                        } catch (RemoteException e) {
                            LOGGER.warning("ConversationActivity.java Exception: \n"
                                    + e.toString());
                        }
                        Object src = JNICollection
                                .getAudioSourceObject();
                        // A remembered rate of 0 means no capture was stopped, so none is
                        // restarted.
                        if (null != src && cachedSampleRate != 0) {
                            AudioSource source = (AudioSource) src;
                            source.startCapture(cachedSampleRate);
                        }
                    }
                }.execute();
                break;

            default:
                break;
            }

            super.onCallStateChanged(state, incomingNumber);
        }
	}

	private boolean m_bNeedsVideoUnmute = false;
	private boolean mCreated = false;
	PhoneStateListener mPhoneListener = new CMadPhoneStateListener();
	BroadcastReceiver m_volumeChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(VOLUME_CHANGED_ACTION)) {
				checkVolumn();
			}
		}
	};

	FrameContainerPagerAdapter m_adapterFrameContainer;
	FrameContainer m_pagerFrameContainer;
	private int m_nFlipDistance = 0;
	PagerIndicator m_pagerIndicator;

	
	/**
	 * Pages are the views in m_viewList, each one serving as its own key.
	 */
	private class FrameContainerPagerAdapter extends PagerAdapter {
		
		public FrameContainerPagerAdapter() {
			m_viewList.add (findLocalViewContainer ());
		}
		
		@Override
		public int getCount() {
			return m_viewList.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(m_viewList.get(position), 0);
			return m_viewList.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView((View)object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Views no longer in the list give POSITION_NONE, so notifyDataSetChanged drops them; the
		 * rest keep their index shifted by m_nFlipDistance modulo 3, and every add and remove
		 * resets that distance to 0.
		 */
		@Override
		public int getItemPosition(Object object)
		{
			int position = m_viewList.indexOf (object);
			if(position == -1)
		      {
		          return PagerAdapter.POSITION_NONE;
		      }
			int itemCount = 3;
			return (position + m_nFlipDistance) % itemCount;
		}
		
		/**
		 * In voice mode the list is cleared, so the added view becomes the only page; otherwise
		 * any earlier copy is removed and the view appended, so no page appears twice.
		 */
		public void addPage (View view)
		{
			if (m_bVoiceMode) {
				m_viewList.clear ();
			}
			else {
				m_viewList.remove (view);
			}
			m_viewList.add(view);
			notifyDataSetChanged ();
			m_nFlipDistance = 0;
		}

		/**
		 * Replaces the indicator's page change listener with a do-nothing one before the list
		 * changes.
		 */
		public void removePage (View view)
		{
			m_nFlipDistance = 0;
			m_pagerIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener());
			m_viewList.remove(view);
			notifyDataSetChanged ();
		}
		
		public void removeAllPage()
		{
			m_nFlipDistance = 0;
			m_pagerIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener());
			m_viewList.clear ();
			notifyDataSetChanged ();
		}

	}
	
	private List<View> m_viewList = new ArrayList<View> ();
	
	/**
	 * A wired or Bluetooth headset change re-evaluates the proximity lock, which is not held while
	 * a headset is in use.
	 */
	private class HeadsetPlugReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
				LOGGER.info("wired headset plug in/plug out");
				updateProximitySensorMode();
			} else if (intent.getAction().equals(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)) {
				LOGGER.info("bluetooth headset plug in/plug out");
				updateProximitySensorMode();
			}
			
			
		}
		
	}
	
	private HeadsetPlugReceiver mHeadsetPlugReceiver = new HeadsetPlugReceiver();
	private Sensor mProximitySensor;
	PowerManager.WakeLock mProximityWakeLock = null;
	boolean mIsShowingCallScreenForProximity = false;
	

    /**
     * A distance under 1.0 counts as near.
     */
    private SensorEventListener mProximitySensorEventListener = new SensorEventListener() {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
        	if(event.sensor.getType()== Sensor.TYPE_PROXIMITY) {
        		if (event.values[0] < 1.0f) {
        			updateProximitySpeakerMode(true);
        			LOGGER.info("updateProximitySpeakerMode(true)--------");
        		} else {
        			updateProximitySpeakerMode(false);
        			LOGGER.info("updateProximitySpeakerMode(false)--------");
        		}
        	}
        }
    };
    
    /**
     * The lock is held only in conversation, with no wired or Bluetooth headset, while the call
     * screen is shown, and in voice mode or an audio-only call; otherwise it is released and audio
     * routing handed back.
     */
    protected void updateProximitySensorMode() {
        if (mProximityWakeLock != null) {
        	synchronized (mProximityWakeLock) {
            
            CallState data = getCallState();
            boolean audioOnly = false;
            if(data!=null)
            	audioOnly=data.audioOnly;
            boolean holdingProximityWakeLock = !( isHeadsetPlugged() || isBluetoothHeadsetAudioOn() ) && isShowingCallScreenForProximity()
                    && (m_bVoiceMode || audioOnly);

            if (mViewStatus == ConversationStatus.CONVERSATION && holdingProximityWakeLock) {
                // Acquire the lock.
                if (!mProximityWakeLock.isHeld()) {
                    mProximityWakeLock.acquire();
                    LOGGER.info("proximity wake lock acquiring...");
                }
            } else {
                // Release the lock.
                if (mProximityWakeLock.isHeld()) {
                    mProximityWakeLock.release();
                    
                    updateProximitySpeakerMode(false);
                    LOGGER.info("proximity wake lock released...");
                }
            }
        }
        }
    }
    
    /**
     * Near with the lock held switches to communication mode with the speakerphone off; any other
     * case leaves routing to updateAudioRoute.
     */
    protected void updateProximitySpeakerMode(boolean nearby) {
    	AudioManager	am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if (mProximityWakeLock.isHeld() && nearby) {
			am.setMode(AudioManager.MODE_IN_COMMUNICATION);
			LOGGER.info("AudioManager.setMode #3 = " + AudioManager.MODE_IN_COMMUNICATION);
			am.setSpeakerphoneOn(false);
		} else {
			updateAudioRoute();
		}    	
    }
    
    /**
     * Hands the asset manager to native code; onCreate calls it before super.onCreate.
     */
    public native void setAssetManager(AssetManager mgr);
    
    private boolean isHeadsetPlugged(){
      return ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).isWiredHeadsetOn();
    }
    
    private boolean isBluetoothHeadsetAudioOn(){
    	AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    	return am.isBluetoothA2dpOn() || am.isBluetoothScoOn();
    			
    }
    
	private boolean isShowingCallScreenForProximity() {
		return mIsShowingCallScreenForProximity;
	}
	private void doEndCall() {
		try {
			getService().hangUp();
		} catch (RemoteException e) {
			LOGGER.warning("ConversationActivity.java Exception: \n" + e.toString());
		}
	}
	
	    /**
	     * False when no call state exists.
	     */
	    private boolean isVideoMute(){
	        CallState data = getCallState();
	        if (null == data)
	            return false;
	        return data.videoMuted;
	    }
	    private TextView mCallUserInfo;    
	    
	    private Bitmap m_landscapeMuteImage;
	    private Bitmap m_portraitMuteImage;
	    
	    /**
	     * Acts only while the mute image is visible: loads the profile icon for the orientation
	     * once and caches it, falling back to a default drawable when no icon loads.
	     */
	    private void setLocalMuteImage(Configuration newConfig) {
	        ImageView localMuteView = findLocalMuteView ();
	        if(localMuteView.getVisibility() == View.VISIBLE){
	            if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
	                if(null == m_landscapeMuteImage)
	                {
	                    m_landscapeMuteImage = BitmapUtils.loadProfileIcon(false);
	                }
	                if ( null != m_landscapeMuteImage )
	                {
	                    localMuteView.setImageBitmap(m_landscapeMuteImage);
	                }
	                else
	                {
	                    localMuteView.setImageResource (R.drawable.mute_video_default_landscape);
	                }
	            }
	            else
	            {
	                if(null == m_portraitMuteImage)
	                {
	                    m_portraitMuteImage = BitmapUtils.loadProfileIcon(true);
	                }
	                if ( null != m_portraitMuteImage )
	                {
	                    localMuteView.setImageBitmap(m_portraitMuteImage);
	                }
	                else
	                {
	                    localMuteView.setImageResource (R.drawable.mute_video_default_portrait);
	                }
	            }   
	        }
	    }
	    /**
	     * Opens the login screen in a fresh task, clearing the activities of the current one.
	     */
	    private void gotoInputEmailActivity() {
	    	Intent intent = new Intent ("com.rallavex.tablet.intent.action.SHOW_LOGIN_ACTIVITY");

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity (intent);
			
		}
}
