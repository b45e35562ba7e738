/*
 * Adapts the CallApiBase operations onto three back ends. The first is direct reads and writes of
 * the current CallSession held by the MainService singleton. The second is the provisioning and
 * app-mode singletons. The third is two IPC connections reached by casting the injected
 * controllers: a CallSignalSender over IpcClient for call signalling, and a VideoInputSender over
 * LegacyIpcClient for volume, layout, window, speaker and SVC statistics requests. Most IPC
 * methods use one blocking exchange: take a fresh id, register the expected response class for
 * that id, marshal the request as XML onto the socket and flush, then wait on the listener's
 * responses monitor until the reply for that id arrives. Failures inside the exchange are logged
 * and swallowed, and several methods post a named result afterwards whether or not it succeeded,
 * while input validation that throws runs before the exchange and reaches the caller.
 */
package app.call2;

import com.rallavex.cmad.mobile.android.MainService;
import com.rallavex.cmad.mobile.android.xml.schema.DTMFKey;
import com.rallavex.cmad.mobile.android.xml.schema.LayoutStyle;
import com.rallavex.cmad.mobile.android.xml.schema.MediaStatistics;
import com.rallavex.cmad.mobile.android.xml.schema.SpeakerType;
import com.rallavex.cmad.mobile.android.xml.schema.WindowId;
import com.rallavex.cmad.mobile.android.xml.schema.WindowState;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import app.api.CallApi.CallApiBase;
import app.call4.CallRecord;
import app.call4.CallStateNames;
import app.call4.CallSession;
import app.call4.CallState;
import app.enummap.CallStateMapper;
import app.enummap.PatternEncoder;
import app.format.NameFormatter;
import app.ipc.IpcClient;
import app.ipc.LegacyIpcClient;
import app.mode.AppModeManager;
import app.mode.ApplicationModes;
import app.model2.CallEventType;
import app.model2.DtmfKey;
import app.model2.MediaState;
import app.model2.WindowState2;
import app.notification.RegistrationStatus;
import app.proxy.ProvisionServiceProxy;
import app.proxy.VideoInputService;
import app.settings.PrefsStore;
import app.signal.CallSignalSender;
import app.signal.VideoInputSender;
import app.sip.model.RegistrationInfo;
import app.util.IdGenerator;
import app.util.XmlMarshaller;
import app.util.list.IntUtil;
import app.xml.request.CreateCallReq;
import app.xml.request.EnableSpeakerReq;
import app.xml.request.EnterVoiceModeReq;
import app.xml.request.GetCallStatisticsRequest;
import app.xml.request.GetContactsRequest;
import app.xml.request.GetSVCMediaStatisticsRequest;
import app.xml.request.LogoutProvisionServerReq;
import app.xml.request.SendContentRequest;
import app.xml.request.SendDTMFKeyRequest;
import app.xml.request.SetSvcRemoteChannelReq;
import app.xml.request.SetVolumeReq;
import app.xml.request.SetWindowStateReq;
import app.xml.response.CreateCallResponse;
import app.xml.response.EnableSpeakerResponse;
import app.xml.response.EnterVoiceModeResponse;
import app.xml.response.GetCallStatisticsResp;
import app.xml.response.GetContactsResp;
import app.xml.response.GetSVCMediaStatisticsResp;
import app.xml.response.LogoutProvisionServerResp;
import app.xml.response.SendContentResp;
import app.xml.response.SendDTMFKeyResp;
import app.xml.response.SetSvcRemoteChannelResponse;
import app.xml.response.SetVolumeResponse;
import app.xml.response.SetWindowStateResponse;
import provision.ProvisionManager;
import provision.ProvisionState;
import provision.Provisioner;

/**
 * Keeps only the four fields below as its own state; every call property it reads or writes lives
 * on MainService's session or on static CallSession flags, so the data is shared with the rest of
 * the service.
 */
public final class CallBridge extends CallApiBase {

	/**
	 * Each method that uses this field casts it to CallSignalSender to reach its IpcClient
	 * connection, so it must hold a CallSignalSender at runtime or those methods throw
	 * ClassCastException. hangUp, signOut and setMuted instead use MainService's own
	 * getCallController.
	 */
	public ProvisionServiceProxy callController;
	/**
	 * Backing store for the pref accessor methods; they delegate to it without checks, so it must
	 * be assigned before any of them is called.
	 */
	public PrefsStore prefs;
	/**
	 * Reported by isSuspended and forces isReady to false while true; no method here assigns it.
	 */
	public boolean suspended;
	/**
	 * Cast to VideoInputSender wherever it is used; its LegacyIpcClient connection carries the
	 * volume, layout, SVC statistics, window state and speaker requests.
	 */
	public VideoInputService windowController;

	/**
	 * Volumes above 100 are dropped without sending anything or logging; any value at or below
	 * 100, negatives included, is sent unchanged. The caller blocks until a SetVolumeResponse for
	 * this request arrives, and the response content is not inspected.
	 */
	@Override
	public final void setVolume(int volume)
	{
		VideoInputSender videoInputSender = (VideoInputSender)(windowController);
		if (volume <= 100)
		{
			VideoInputSender.log.info((new StringBuilder("Send SetVolumeReq to MP (volume: ")).append(volume).append(")").toString());
			LegacyIpcClient ipcClient = videoInputSender.connection;
			try
			{
				// These checks only log and do not return, so a null socket or listener surfaces
				// as an exception at the next dereference and ends up in the catch block below.
				if (ipcClient.socket == null)
				{
					LegacyIpcClient.LOGGER.severe("socket is null");
				}
				if (ipcClient.socket.getOutputStream() == null)
				{
					LegacyIpcClient.LOGGER.severe("socket.getOutputStream() is null");
				}
				if (ipcClient.listener == null)
				{
					LegacyIpcClient.LOGGER.severe("listener is null");
				}
				// The id from IdGenerator ties this request to its reply: it keys the type
				// registration, is written with the message, and is the key passed to
				// takeResponse.
				int requestId = IdGenerator.nextId();
				SetVolumeReq setVolumeReq = new SetVolumeReq();
				setVolumeReq.setVolume(volume);
				// Registration happens before the request is written, so the listener already
				// knows the response class for this id by the time a reply can come back.
				ipcClient.listener.registerType(SetVolumeResponse.class, requestId);
				XmlMarshaller.writeMessage(setVolumeReq, requestId, ipcClient.socket.getOutputStream());
				ipcClient.socket.getOutputStream().flush();
				Object message;
				// takeResponse is tried before each wait, so a reply that arrived before this
				// thread took the monitor is still picked up; after each wake-up the loop checks
				// again because the notification may have been for another id. wait has no
				// timeout, so the thread stays here until a reply for this id is delivered or it
				// is interrupted, and an interrupt lands in the catch.
				synchronized (ipcClient.listener.responses)
				{
					while (true)
					{
						message = ipcClient.listener.takeResponse(requestId);
						if (message != null)
						{
							break;
						}
						ipcClient.listener.responses.wait();
					}
				}
				SetVolumeResponse setVolumeResponse = (SetVolumeResponse)message;
			}
			catch (Exception exception)
			{
				Logger logger = LegacyIpcClient.LOGGER;
				Level level = Level.SEVERE;
				// Any exception in the exchange, including interruption, is logged at SEVERE with
				// a "Catch Exception: " prefix and then swallowed; the method returns normally and
				// the caller gets no signal of failure.
				LogHelper.logException(exception, android.support.v4.media.StringBuilders.of("Catch Exception: "), logger, level, exception);
			}
		}
	}

	/**
	 * layoutStyleName must match a LayoutStyle constant name exactly; Enum.valueOf runs before the
	 * try, so an unknown name throws IllegalArgumentException, and a null throws
	 * NullPointerException, straight to the caller before anything is sent. forcedSsrcs is passed
	 * to the request as given.
	 */
	@Override
	public final void setLayout(String terminalId, String layoutStyleName, int channelNumber, ArrayList forcedSsrcs)
	{
		VideoInputService windowController = this.windowController;
		LayoutStyle layoutStyle = LayoutStyle.valueOf(layoutStyleName);
		LegacyIpcClient ipcClient = ((VideoInputSender)(windowController)).connection;
		try
		{
			if (ipcClient.socket == null)
			{
				LegacyIpcClient.LOGGER.severe("socket is null");
			}
			if (ipcClient.socket.getOutputStream() == null)
			{
				LegacyIpcClient.LOGGER.severe("socket.getOutputStream() is null");
			}
			if (ipcClient.listener == null)
			{
				LegacyIpcClient.LOGGER.severe("listener is null");
			}
			int requestId = IdGenerator.nextId();
			SetSvcRemoteChannelReq channelReq = new SetSvcRemoteChannelReq();
			channelReq.setTerminalId(terminalId);
			channelReq.setLayoutStyle(layoutStyle);
			channelReq.setChannelNumber(channelNumber);
			channelReq.setForcedSsrcs(forcedSsrcs);
			ipcClient.listener.registerType(SetSvcRemoteChannelResponse.class, requestId);
			XmlMarshaller.writeMessage(channelReq, requestId, ipcClient.socket.getOutputStream());
			ipcClient.socket.getOutputStream().flush();
			Object message;
			synchronized (ipcClient.listener.responses)
			{
				while (true)
				{
					message = ipcClient.listener.takeResponse(requestId);
					if (message != null)
					{
						break;
					}
					ipcClient.listener.responses.wait();
				}
			}
			SetSvcRemoteChannelResponse channelResponse = (SetSvcRemoteChannelResponse)message;
		}
		catch (Exception exception)
		{
			Logger logger = LegacyIpcClient.LOGGER;
			Level level = Level.SEVERE;
			LogHelper.logException(exception, android.support.v4.media.StringBuilders.of("Catch Exception: "), logger, level, exception);
		}
	}

	@Override
	public final void setVideoMuted(int index, boolean muted)
	{
		// muteVideo is static on CallSession, so it is shared rather than per session. It is only
		// set while a current call exists, and the int argument is not used.
		if (MainService.getInstance().callSession != null)
			CallSession.muteVideo = muted;
	}

	/**
	 * Returns a new snapshot on each call, or null while MainService has no current session.
	 */
	@Override
	public final CallState getCallState()
	{
		return buildCallState();
	}

	/**
	 * The index argument is unused; the camera value is stored only when a session exists and
	 * later appears as width in buildCallState snapshots. resetCall puts it back to 1.
	 */
	@Override
	public final void setCurrentCamera(int index, int camera)
	{
		CallSession callSession = MainService.getInstance().callSession;
		if (callSession != null)
			callSession.currentCamera = camera;
	}

	/**
	 * Returns null until login information exists; otherwise the server address comes from the
	 * Provisioner's loginInfo, which signOut clears.
	 */
	@Override
	public final String getServerAddress()
	{
		if (Provisioner.INSTANCE.loginInfo == null)
			return null;
		return Provisioner.INSTANCE.loginInfo.getServerAddress();
	}

	/**
	 * callId is unused; the status goes onto the current session, if any, and is copied into
	 * contentStatus by buildCallState.
	 */
	@Override
	public final void setContentStatus(int callId, MediaState mediaState)
	{
		CallSession callSession = MainService.getInstance().callSession;
		if (callSession != null)
			callSession.contentStatus = mediaState;
	}

	/**
	 * Each pref method here and below is a one-line delegation to prefs; any missing-key or type
	 * behaviour is that of PrefsStore.
	 */
	public final boolean hasPref(String key)
	{
		return prefs.containsKey(key);
	}

	public final int getPrefInt(String key)
	{
		return prefs.getInt(key);
	}

	public final List getPrefList(String key)
	{
		return prefs.getList(key);
	}

	/**
	 * Returns null when there is no current session, so callers must handle a null CallState.
	 */
	public final CallState buildCallState()
	{
		CallSession callSession = MainService.getInstance().callSession;
		CallState callState = null;
		if (callSession != null)
		{
			// Fields are copied under the session's monitor, so the snapshot is consistent against
			// writers that lock the same session. The two mute flags are static and are read from
			// the class; width carries the camera index.
			synchronized (callSession){
				callState = new CallState();
				callState.muted = CallSession.muted;
				callState.videoMuted = CallSession.muteVideo;
				callState.width = callSession.currentCamera;
				callState.connected = callSession.active;
				callState.state = callSession.state;
				callState.direction = callSession.direction;
				callState.callRate = callSession.callRate;
				callState.callType = callSession.callTypeValue;
				callState.resolutions = callSession.peopleResolutions;
				callState.contentInfo = callSession.contentResolution;
				callState.terminalInfo = callSession.terminalInfo;
				callState.audioOnly = callSession.audioOnly;
				callState.contentStatus = callSession.contentStatus;
				callState.speakerOn = callSession.speakerOn;
			}
		}

		return callState;
	}

	public final String getPrefString(String key)
	{
		return prefs.getString(key);
	}

	/**
	 * Sends a SendContentRequest over the call connection, blocks for its SendContentResp, and
	 * then always posts an empty "SendContentResp" result.
	 */
	public final void sendContentResponse(String moduleId, String modulePath, String monitorExtra, boolean isEmptyContent)
	{
		CallSignalSender callSignalSender = (CallSignalSender)callController;
		CallSignalSender.log.info("Send SendContentResp.");
		IpcClient ipcClient = callSignalSender.connection;
		try
		{
			if (ipcClient.socket == null)
			{
				IpcClient.LOGGER.severe("socket is null");
			}
			if (ipcClient.socket.getOutputStream() == null)
			{
				IpcClient.LOGGER.severe("socket.getOutputStream() is null");
			}
			if (ipcClient.listener == null)
			{
				IpcClient.LOGGER.severe("listener is null");
			}
			int requestId = IdGenerator.nextId();
			SendContentRequest sendContentRequest = new SendContentRequest();
			// The parameter names differ from the request fields they fill: moduleId becomes the
			// terminal id, isEmptyContent the zoom-content flag, modulePath the window ids, and
			// monitorExtra the monitor name.
			sendContentRequest.setTerminalId(moduleId);
			sendContentRequest.setIsZoomContent(isEmptyContent);
			sendContentRequest.setWindowIDs(modulePath);
			sendContentRequest.setMonitorName(monitorExtra);
			ipcClient.listener.registerType(SendContentResp.class, requestId);
			XmlMarshaller.writeMessage(sendContentRequest, requestId, ipcClient.socket.getOutputStream());
			ipcClient.socket.getOutputStream().flush();
			Object message;
			synchronized (ipcClient.listener.responses)
			{
				while (true)
				{
					message = ipcClient.listener.takeResponse(requestId);
					if (message != null)
					{
						break;
					}
					ipcClient.listener.responses.wait();
				}
			}
			SendContentResp sendContentResp = (SendContentResp)message;
		}
		catch (Exception exception)
		{
			Logger logger = IpcClient.LOGGER;
			Level level = Level.SEVERE;
			LogHelper.logException(exception, android.support.v4.media.StringBuilders.of("Catch Exception: "), logger, level, exception);
		}
		// Placed after the try/catch, so the empty "SendContentResp" result is posted whether the
		// exchange succeeded or failed.
		CallSignalSender.postResponse("", "SendContentResp");
	}

	public final void putPrefBoolean(String key, boolean value)
	{
		prefs.putBoolean(key, value);
	}

	public final void setPrefSlot(int slot, String key)
	{
		prefs.setSlot(slot, key);
	}

	public final void putPrefList(String key, ArrayList list)
	{
		prefs.putList(key, list);
	}

	public final void putPrefString(String key,
			String value)
	{
		prefs.putString(key, value);
	}

	/**
	 * Requests SVC media statistics for callId over the window connection rather than the call
	 * connection. It converts the reply with CallStateMapper and posts the resulting list, or
	 * null, as "GetSVCMediaStatisticsResp".
	 */
	@Override
	public final void getMediaStatistics(String callId)
	{
		VideoInputSender videoInputSender = (VideoInputSender)windowController;
		VideoInputSender.log.info("Send GetSVCMediaStatisticsReq");
		LegacyIpcClient ipcClient = videoInputSender.connection;
		ArrayList list = null;
		List<MediaStatistics> statistics;
		try
		{
			if (ipcClient.socket == null)
			{
				LegacyIpcClient.LOGGER.severe("socket is null");
			}
			if (ipcClient.socket.getOutputStream() == null)
			{
				LegacyIpcClient.LOGGER.severe("socket.getOutputStream() is null");
			}
			if (ipcClient.listener == null)
			{
				LegacyIpcClient.LOGGER.severe("listener is null");
			}
			int requestId = IdGenerator.nextId();
			GetSVCMediaStatisticsRequest statisticsRequest = new GetSVCMediaStatisticsRequest();
			statisticsRequest.setCallId(callId);
			statisticsRequest.clearFilter();
			ipcClient.listener.registerType(GetSVCMediaStatisticsResp.class, requestId);
			XmlMarshaller.writeMessage(statisticsRequest, requestId, ipcClient.socket.getOutputStream());
			ipcClient.socket.getOutputStream().flush();
			Object message;
			synchronized (ipcClient.listener.responses)
			{
				while (true)
				{
					message = ipcClient.listener.takeResponse(requestId);
					if (message != null)
					{
						break;
					}
					ipcClient.listener.responses.wait();
				}
			}
			statistics = ((GetSVCMediaStatisticsResp)message).getMediaStatistics();
		}
		catch (Exception exception)
		{
			Logger logger = LegacyIpcClient.LOGGER;
			Level level = Level.SEVERE;
			LogHelper.logException(exception, android.support.v4.media.StringBuilders.of("Catch Exception: "), logger, level, exception);
			// Clearing statistics on failure sends control to the warning branch below, so list
			// stays null and null is what gets posted.
			statistics = null;
		}
		if (statistics != null)
		{
			VideoInputSender.log.info("Get GetCallStatisticsResp.");
			list = CallStateMapper.convertStatistics(statistics);
		}
		else
		{
			VideoInputSender.log.warning("Get call statistic failed.");
		}
		// Runs on both paths, so a failed request still posts "GetSVCMediaStatisticsResp",
		// carrying a null list.
		VideoInputSender.postMessage(list, "GetSVCMediaStatisticsResp");
	}

	/**
	 * The index is unused; audioOnly is stored only when a session exists and is copied into the
	 * snapshot's audioOnly.
	 */
	@Override
	public final void setAudioOnly(int index, boolean audioOnly)
	{
		CallSession callSession = MainService.getInstance().callSession;
		if (callSession != null)
			callSession.audioOnly = audioOnly;
	}

	/**
	 * callId is unused; active on the session is what buildCallState reports as connected.
	 */
	@Override
	public final void setCallEnabled(int callId, boolean enable)
	{
		CallSession callSession = MainService.getInstance().callSession;
		if (callSession != null)
			callSession.active = enable;
	}

	/**
	 * Does nothing when there is no current session. Otherwise it clears needRecall and sends
	 * hang-up signalling chosen by the ordinal of the session state, all while holding
	 * MainService's lock.
	 */
	@Override
	public final void hangUp()
	{
		MainService mainService = MainService.getInstance();
		MainService.LOGGER.info("[performance check point] User hang up call");
		ProvisionServiceProxy callController = mainService.getCallController();
		Object callLock = mainService.lock;

		// Holding mainService.lock keeps the session read, the needRecall write and the signalling
		// together against other code that locks the same object.
		synchronized (callLock){
			CallSession callSession = mainService.callSession;
			if (callSession != null)
			{
				mainService.needRecall = false;
				// For example, state ordinal 0 sends endCall and then hangUp, ordinal 2 sends only
				// hangUp, and any ordinal above 3 sends nothing, although needRecall has already
				// been cleared.
				switch (IntUtil.ordinal(callSession.state)) {
					case 0:
						((CallSignalSender) callController).endCall();
						((CallSignalSender) callController).hangUp();
						break;
					case 1:
					case 2:
					case 3:
						((CallSignalSender) callController).hangUp();
						break;
				}
			}
		}
	}

	/** Answers the incoming call of the current session. */
	@Override
	public final void answerCall()
	{
		((CallSignalSender) callController).answerCall();
	}

	/**
	 * True only when MainService reports ready and this bridge is not suspended.
	 */
	@Override
	public final boolean isReady()
	{
		return MainService.getInstance().ready && !suspended;
	}

	/**
	 * In managed mode with provisionMode 2, nothing happens at all. In any other managed case, the
	 * Provisioner's listener is detached from RegistrationStatus and ProvisionState, a logout is
	 * sent and awaited, and then local provisioning state is reset.
	 */
	@Override
	public final void signOut()
	{
		AppModeManager appModeManager = AppModeManager.INSTANCE;
		// Any mode other than MANAGED signs out standalone.
		if (appModeManager.appMode != ApplicationModes.MANAGED)
		{
			AppModeManager.log.info("signOutStandAlone.");
			appModeManager.setAppMode(ApplicationModes.SIGNED_OUT, false);
		} else
		{
			Provisioner provisioner = Provisioner.INSTANCE;
			if (Provisioner.provisionMode != 2)
			{
				RegistrationStatus registrationStatus = RegistrationStatus.INSTANCE;
				ProvisionManager callStateListener = Provisioner.callStateListener;
				// Each removal takes the lock its container uses: RegistrationStatus guards
				// observers with its lock field, while ProvisionState is locked on the instance
				// itself. Both happen before the logout request is written.
				synchronized (registrationStatus.lock){
					registrationStatus.observers.remove(callStateListener);
				}
				ProvisionState provisionState = ProvisionState.INSTANCE;
				synchronized (provisionState){
					provisionState.listeners.remove(callStateListener);
				}
				IpcClient ipcClient = ((CallSignalSender)MainService.getInstance().getCallController()).connection;
				try
				{
					if (ipcClient.socket == null)
					{
						IpcClient.LOGGER.severe("socket is null");
					}
					if (ipcClient.socket.getOutputStream() == null)
					{
						IpcClient.LOGGER.severe("socket.getOutputStream() is null");
					}
					if (ipcClient.listener == null)
					{
						IpcClient.LOGGER.severe("listener is null");
					}
					int requestId = IdGenerator.nextId();
					LogoutProvisionServerReq logoutRequest = new LogoutProvisionServerReq();
					logoutRequest.clearKickedOff();
					ipcClient.listener.registerType(LogoutProvisionServerResp.class, requestId);
					XmlMarshaller.writeMessage(logoutRequest, requestId, ipcClient.socket.getOutputStream());
					ipcClient.socket.getOutputStream().flush();
					Object message;
					synchronized (ipcClient.listener.responses)
					{
						while (true)
						{
							message = ipcClient.listener.takeResponse(requestId);
							if (message != null)
							{
								break;
							}
							ipcClient.listener.responses.wait();
						}
					}
					LogoutProvisionServerResp logoutResponse = (LogoutProvisionServerResp)message;
				}
				catch (Exception exception)
				{
					Logger logger = IpcClient.LOGGER;
					Level level = Level.SEVERE;
					LogHelper.logException(exception, android.support.v4.media.StringBuilders.of("Catch Exception: "), logger, level, exception);
				}
				// Runs after the catch, so the state is set to 1 and loginInfo is cleared even
				// when the logout exchange failed.
				provisioner.setState(1);
				provisioner.loginInfo = null;
			}
		}
	}

	@Override
	public final void setVideoInput(String sourceId)
	{
		((VideoInputSender)windowController).setVideoInput(sourceId);
	}

	/**
	 * Returns true only when the statistics reply arrives and converts to a non-empty list. A
	 * failed exchange, a null list or an empty list all give false, and the list itself is
	 * discarded.
	 */
	@Override
	public final boolean hasCallStatistics(String callId)
	{
		CallSignalSender callSignalSender = (CallSignalSender)callController;
		CallSignalSender.log.info("Send GetCallStatisticsReq.");
		IpcClient ipcClient = callSignalSender.connection;
		List list = null;
		List<MediaStatistics> statistics;
		try
		{
			if (ipcClient.socket == null)
			{
				IpcClient.LOGGER.severe("socket is null");
			}
			if (ipcClient.socket.getOutputStream() == null)
			{
				IpcClient.LOGGER.severe("socket.getOutputStream() is null");
			}
			if (ipcClient.listener == null)
			{
				IpcClient.LOGGER.severe("listener is null");
			}
			int requestId = IdGenerator.nextId();
			GetCallStatisticsRequest statisticsRequest = new GetCallStatisticsRequest();
			statisticsRequest.setCallId(callId);
			statisticsRequest.clearFilter();
			ipcClient.listener.registerType(GetCallStatisticsResp.class, requestId);
			XmlMarshaller.writeMessage(statisticsRequest, requestId, ipcClient.socket.getOutputStream());
			ipcClient.socket.getOutputStream().flush();
			Object message;
			synchronized (ipcClient.listener.responses)
			{
				while (true)
				{
					message = ipcClient.listener.takeResponse(requestId);
					if (message != null)
					{
						break;
					}
					ipcClient.listener.responses.wait();
				}
			}
			statistics = ((GetCallStatisticsResp)message).getMediaStatistics();
		}
		catch (Exception exception)
		{
			Logger logger = IpcClient.LOGGER;
			Level level = Level.SEVERE;
			LogHelper.logException(exception, android.support.v4.media.StringBuilders.of("Catch Exception: "), logger, level, exception);
			statistics = null;
		}
		boolean flag = true;
		if (statistics != null)
		{
			CallSignalSender.log.info("Get GetCallStatisticsResp.");
			list = CallStateMapper.convertStatistics(statistics);
		}
		else
		{
			CallSignalSender.log.warning("Get call statistic failed.");
		}
		// Example: a reply converting to three entries gives true, while an exception in the
		// exchange leaves statistics and list null and gives false.
		if (list == null || list.size() <= 0)
			flag = false;
		return flag;
	}

	/**
	 * Sends an empty CreateCallReq and posts the call id from the reply as "CreateCallResp"; the
	 * id is not stored here.
	 */
	@Override
	public final void createCall()
	{
		CallSignalSender callSignalSender = (CallSignalSender)callController;
		CallSignalSender.log.info("Send CreateCallReq.");
		IpcClient ipcClient = callSignalSender.connection;
		String newCallId;
		try
		{
			if (ipcClient.socket == null)
			{
				IpcClient.LOGGER.severe("socket is null");
			}
			if (ipcClient.socket.getOutputStream() == null)
			{
				IpcClient.LOGGER.severe("socket.getOutputStream() is null");
			}
			if (ipcClient.listener == null)
			{
				IpcClient.LOGGER.severe("listener is null");
			}
			int requestId = IdGenerator.nextId();
			CreateCallReq createCallReq = new CreateCallReq();
			ipcClient.listener.registerType(CreateCallResponse.class, requestId);
			XmlMarshaller.writeMessage(createCallReq, requestId, ipcClient.socket.getOutputStream());
			ipcClient.socket.getOutputStream().flush();
			Object message;
			synchronized (ipcClient.listener.responses)
			{
				while (true)
				{
					message = ipcClient.listener.takeResponse(requestId);
					if (message != null)
					{
						break;
					}
					ipcClient.listener.responses.wait();
				}
			}
			// Any exception, including a failed cast of the reply, sets newCallId to null in the
			// catch, so listeners of "CreateCallResp" receive null on failure.
			newCallId = ((CreateCallResponse)message).getCallId();
		}
		catch (Exception exception)
		{
			Logger logger = IpcClient.LOGGER;
			Level level = Level.SEVERE;
			LogHelper.logException(exception, android.support.v4.media.StringBuilders.of("Catch Exception: "), logger, level, exception);
			newCallId = null;
		}

		if (newCallId != null)
		{
			CallSignalSender.log.info((new StringBuilder("CallController: Received createCallResp with callId:")).append(newCallId).toString());
		}
		else
		{
			CallSignalSender.log.warning("Create call failed.");
		}

		CallSignalSender.postResponse(newCallId, "CreateCallResp");
	}

	/**
	 * Both names are parsed and validated before any I/O. A bad name throws
	 * IllegalArgumentException to the caller, and nothing is sent or posted in that case.
	 */
	@Override
	public final void setWindowState(String windowIdlocal, String uiWindowState)
	{
		VideoInputService windowController = this.windowController;
		int windowIdCode = NameFormatter.parse(windowIdlocal);
		int windowStateCode = WindowState2.parseState(uiWindowState);
		VideoInputSender videoInputSender = (VideoInputSender)windowController;
		VideoInputSender.log.info("Send SetWindowStateReq.");
		LegacyIpcClient ipcClient = videoInputSender.connection;
		// A parsed code of 0 is rejected first. Otherwise IntUtil.ordinal of the code selects the
		// window, and an ordinal outside 0 to 2 is rejected with the same message even though the
		// input was not null.
		if (windowIdCode == 0)
			throw new IllegalArgumentException("windowIdlocal is null");
		WindowId windowId;
		switch (IntUtil.ordinal(windowIdCode)) {
			default:
				throw new IllegalArgumentException("windowIdlocal is null");

			case 0:
				windowId = WindowId.LOCAL_VIDEO;
				break;

			case 1:
				windowId = WindowId.REMOTE_VIDEO;
				break;

			case 2:
				windowId = WindowId.CONTENT;
				break;
		}
		// Same rule for the state: code 0 is rejected, and ordinals 0, 1 and 2 map to TOP, NORMAL
		// and INVISIBLE; anything else throws.
		if (windowStateCode == 0)
			throw new IllegalArgumentException("uiWindowState is null");
		WindowState windowState;
		switch (IntUtil.ordinal(windowStateCode)) {
			default:
				throw new IllegalArgumentException("uiWindowState is null");

			case 0:
				windowState = WindowState.TOP;
				break;

			case 1:
				windowState = WindowState.NORMAL;
				break;

			case 2:
				windowState = WindowState.INVISIBLE;
				break;
		}
		try
		{
			if (ipcClient.socket == null)
			{
				LegacyIpcClient.LOGGER.severe("socket is null");
			}
			if (ipcClient.socket.getOutputStream() == null)
			{
				LegacyIpcClient.LOGGER.severe("socket.getOutputStream() is null");
			}
			if (ipcClient.listener == null)
			{
				LegacyIpcClient.LOGGER.severe("listener is null");
			}
			int requestId = IdGenerator.nextId();
			SetWindowStateReq setWindowStateReq = new SetWindowStateReq();
			setWindowStateReq.setWindowId(windowId);
			setWindowStateReq.setWindowState(windowState);
			ipcClient.listener.registerType(SetWindowStateResponse.class, requestId);
			XmlMarshaller.writeMessage(setWindowStateReq, requestId, ipcClient.socket.getOutputStream());
			ipcClient.socket.getOutputStream().flush();
			Object message;
			synchronized (ipcClient.listener.responses)
			{
				while (true)
				{
					message = ipcClient.listener.takeResponse(requestId);
					if (message != null)
					{
						break;
					}
					ipcClient.listener.responses.wait();
				}
			}
			SetWindowStateResponse setWindowStateResponse = (SetWindowStateResponse)message;
		}
		catch (Exception exception)
		{
			Logger logger = LegacyIpcClient.LOGGER;
			Level level = Level.SEVERE;
			LogHelper.logException(exception, android.support.v4.media.StringBuilders.of("Catch Exception: "), logger, level, exception);
		}

		// Reached only after validation passed, and posted whether the exchange succeeded or
		// failed.
		VideoInputSender.postMessage("", "SetWindowStateResp");
	}

	@Override
	public final int getProvisionMode()
	{
		// Reports the provisioning mode from Provisioner.resolveMode as an ordinal.
		return IntUtil.ordinal(Provisioner.resolveMode());
	}

	@Override
	public final RegistrationInfo getRegistrationInfo()
	{
		return AppModeManager.INSTANCE.getManagedInstance();
	}

	/**
	 * The terminal id is read from the current session before the try, so calling this with no
	 * session, or with a session whose terminalInfo is null, throws NullPointerException to the
	 * caller and posts nothing.
	 */
	@Override
	public final void enterVoiceMode(boolean flag)
	{
		CallSignalSender callSignalSender = (CallSignalSender)callController;
		CallSignalSender.log.info("CallController: Send Enter Voice Mode");
		String terminalId = MainService.getInstance().callSession.terminalInfo.terminalId;
		IpcClient ipcClient = callSignalSender.connection;
		try
		{
			if (ipcClient.socket == null)
			{
				IpcClient.LOGGER.severe("socket is null");
			}
			if (ipcClient.socket.getOutputStream() == null)
			{
				IpcClient.LOGGER.severe("socket.getOutputStream() is null");
			}
			if (ipcClient.listener == null)
			{
				IpcClient.LOGGER.severe("listener is null");
			}
			int requestId = IdGenerator.nextId();
			EnterVoiceModeReq enterVoiceModeReq = new EnterVoiceModeReq();
			enterVoiceModeReq.setTerminalId(terminalId);
			enterVoiceModeReq.setVoiceMode(flag);
			ipcClient.listener.registerType(EnterVoiceModeResponse.class, requestId);
			XmlMarshaller.writeMessage(enterVoiceModeReq, requestId, ipcClient.socket.getOutputStream());
			ipcClient.socket.getOutputStream().flush();
			Object message;
			synchronized (ipcClient.listener.responses)
			{
				while (true)
				{
					message = ipcClient.listener.takeResponse(requestId);
					if (message != null)
					{
						break;
					}
					ipcClient.listener.responses.wait();
				}
			}
			EnterVoiceModeResponse enterVoiceModeResponse = (EnterVoiceModeResponse)message;
		}
		catch (Exception exception)
		{
			Logger logger = IpcClient.LOGGER;
			Level level = Level.SEVERE;
			LogHelper.logException(exception, android.support.v4.media.StringBuilders.of("Catch Exception: "), logger, level, exception);
		}
		// After the exchange, an empty "EnterVoiceModeResp" is posted regardless of its outcome.
		CallSignalSender.postResponse("", "EnterVoiceModeResp");
	}

	/**
	 * The argument is unused; when a session exists it is marked DISCONNECTED and the camera is
	 * reset to 1, which makes isIdle true as long as the service is not paused.
	 */
	@Override
	public final void resetCall(int i)
	{
		CallSession callSession = MainService.getInstance().callSession;
		if (callSession != null)
		{
			callSession.state = CallStateNames.DISCONNECTED;
			callSession.currentCamera = 1;
		}
	}

	/**
	 * Uses the plain-text named-request channel instead of an XML exchange, so nothing waits for a
	 * reply and no request id is involved.
	 */
	@Override
	public final void startAutoDiscovery(String destAddress, String destPort, String userId, String destUser)
	{
		CallSignalSender callSignalSender = (CallSignalSender)callController;
		Logger log = CallSignalSender.log;
		log.info("CallController :: Auto discovery");
		// Values are inserted verbatim between fixed keys; for example, destPort "5060" becomes
		// the segment "destPort=5060". Locale.US fixes the formatting locale.
		String message = String.format(Locale.US,
				"MessageType=startAutoDiscovery;destAddress=%s;destPort=%s;userID=%s;destUser=%s", destAddress, destPort, userId, destUser);
		log.info((new StringBuilder("setAutoDiscovery:")).append(message).toString());
		callSignalSender.connection.sendNamedRequest(message);
		// Posted immediately after sending, without waiting for any answer.
		CallSignalSender.postResponse("", "UI2CCResp");
	}

	@Override
	public final void sendRotation(int degrees, String moduleId)
	{
		CallSignalSender callSignalSender = (CallSignalSender)callController;
		// Only right-angle rotations are forwarded.
		if (degrees % 90 == 0)
		{
			// Example: degrees 270 with moduleId "m" sends
			// "TerminalId=m;MessageType=RotationEvent;RotationAngle=270", and -90 also passes the
			// check because -90 % 90 is 0. A value such as 45 sends nothing and posts no
			// "UI2CCResp".
			String message = String.format(Locale.US, "TerminalId=%s;MessageType=RotationEvent;RotationAngle=%d", moduleId,
					Integer.valueOf(degrees));
			CallSignalSender.log.info((new StringBuilder("setVideoRotationAngle:")).append(message).toString());
			callSignalSender.connection.sendNamedRequest(message);
			CallSignalSender.postResponse("", "UI2CCResp");
		}
	}

	@Override
	public final boolean makeCall(CallRecord record)
	{
		return MainService.getInstance().makeCall(record);
	}

	/**
	 * Unlike most other call-connection requests here, this waits for the SendDTMFKeyResp but
	 * posts no result afterwards.
	 */
	@Override
	public final void sendDtmf(String key, String moduleId)
	{
		int keyCode = DtmfKey.parseKey(key);
		CallSignalSender callSignalSender = (CallSignalSender)callController;
		// The key name is logged before validation, so a rejected key still appears in this log
		// line.
		CallSignalSender.log.info((new StringBuilder("Send SendDTMFKeyReq:")).append(DtmfKey.toName(keyCode)).toString());
		IpcClient ipcClient = callSignalSender.connection;
		// Code 0 is rejected. Otherwise ordinals 0 to 9 map to the digits, 10 to STAR and 11 to
		// POUND, and any other ordinal throws before anything is sent.
		if (keyCode == 0)
			throw new IllegalArgumentException("uiDTMFKey is null");
		DTMFKey dtmfKey;
		switch (IntUtil.ordinal(keyCode)) {
			default:
				throw new IllegalArgumentException("uiDTMFKey is null");

			case 0:
				dtmfKey = DTMFKey.ZERO;
				break;

			case 1:
				dtmfKey = DTMFKey.ONE;
				break;

			case 2:
				dtmfKey = DTMFKey.TWO;
				break;

			case 3:
				dtmfKey = DTMFKey.THREE;
				break;

			case 4:
				dtmfKey = DTMFKey.FOUR;
				break;

			case 5:
				dtmfKey = DTMFKey.FIVE;
				break;

			case 6:
				dtmfKey = DTMFKey.SIX;
				break;

			case 7:
				dtmfKey = DTMFKey.SEVEN;
				break;

			case 8:
				dtmfKey = DTMFKey.EIGHT;
				break;

			case 9:
				dtmfKey = DTMFKey.NINE;
				break;

			case 10:
				dtmfKey = DTMFKey.STAR;
				break;

			case 11:
				dtmfKey = DTMFKey.POUND;
				break;
		}

		try
		{
			if (ipcClient.socket == null)
			{
				IpcClient.LOGGER.severe("socket is null");
			}
			if (ipcClient.socket.getOutputStream() == null)
			{
				IpcClient.LOGGER.severe("socket.getOutputStream() is null");
			}
			if (ipcClient.listener == null)
			{
				IpcClient.LOGGER.severe("listener is null");
			}
			int requestId = IdGenerator.nextId();
			SendDTMFKeyRequest sendDtmfKeyRequest = new SendDTMFKeyRequest();
			sendDtmfKeyRequest.setDtmfKey(dtmfKey);
			sendDtmfKeyRequest.setTerminalId(moduleId);
			ipcClient.listener.registerType(SendDTMFKeyResp.class, requestId);
			XmlMarshaller.writeMessage(sendDtmfKeyRequest, requestId, ipcClient.socket.getOutputStream());
			ipcClient.socket.getOutputStream().flush();
			Object message;
			synchronized (ipcClient.listener.responses)
			{
				while (true)
				{
					message = ipcClient.listener.takeResponse(requestId);
					if (message != null)
					{
						break;
					}
					ipcClient.listener.responses.wait();
				}
			}
			SendDTMFKeyResp sendDtmfKeyResp = (SendDTMFKeyResp)message;
		}
		catch (Exception exception)
		{
			Logger logger = IpcClient.LOGGER;
			Level level = Level.SEVERE;
			LogHelper.logException(exception, android.support.v4.media.StringBuilders.of("Catch Exception: "), logger, level, exception);
		}
	}

	/**
	 * The int is turned into a mode by ApplicationModes.toCode before being handed to
	 * AppModeManager together with the flag.
	 */
	@Override
	public final void setAppMode(int mode, boolean flag)
	{
		AppModeManager.INSTANCE.setAppMode(ApplicationModes.toCode(mode), flag);
	}

	/**
	 * Reports the current mode as an ordinal through IntUtil.ordinal.
	 */
	@Override
	public final int getAppMode()
	{
		return IntUtil.ordinal(AppModeManager.INSTANCE.appMode);
	}

	/**
	 * callId is unused. With no current session, neither the flag nor the signalling changes.
	 */
	@Override
	public final void setMuted(int callId, boolean flag)
	{
		if (MainService.getInstance().callSession != null)
		{
			// muted is static, so it is set for the class as a whole before the controller is told
			// to mute.
			CallSession.muted = flag;
			((CallSignalSender)MainService.getInstance().getCallController()).muteCall(flag);
		}
	}

	/**
	 * Sends a contacts query over the call connection and waits for the reply. The reply is
	 * discarded and no result is posted here.
	 */
	@Override
	public final void requestContacts(String group, String type, String pattern)
	{
		ProvisionServiceProxy callController = this.callController;
		// The pattern is encoded once by PatternEncoder, and that encoded form is what is both
		// logged and sent.
		String encodedPattern = PatternEncoder.encode(pattern);
		CallSignalSender callSignalSender = (CallSignalSender)callController;
		CallSignalSender.log.info((new StringBuilder("Send GetContactslReq(group=")).append(group).append(",").append("type=").append(type).append(",pattern=").append(encodedPattern).append(")").toString());
		IpcClient ipcClient = callSignalSender.connection;
		try
		{
			if (ipcClient.socket == null)
			{
				IpcClient.LOGGER.severe("socket is null");
			}
			if (ipcClient.socket.getOutputStream() == null)
			{
				IpcClient.LOGGER.severe("socket.getOutputStream() is null");
			}
			if (ipcClient.listener == null)
			{
				IpcClient.LOGGER.severe("listener is null");
			}
			int requestId = IdGenerator.nextId();
			GetContactsRequest getContactsRequest = new GetContactsRequest();
			getContactsRequest.setGroup(group);
			getContactsRequest.setType(type);
			getContactsRequest.setPattern(encodedPattern);
			getContactsRequest.clearId();
			ipcClient.listener.registerType(GetContactsResp.class, requestId);
			XmlMarshaller.writeMessage(getContactsRequest, requestId, ipcClient.socket.getOutputStream());
			ipcClient.socket.getOutputStream().flush();
			Object message;
			synchronized (ipcClient.listener.responses)
			{
				while (true)
				{
					message = ipcClient.listener.takeResponse(requestId);
					if (message != null)
					{
						break;
					}
					ipcClient.listener.responses.wait();
				}
			}
			GetContactsResp getContactsResp = (GetContactsResp)message;
		}
		catch (Exception exception)
		{
			Logger logger = IpcClient.LOGGER;
			Level level = Level.SEVERE;
			LogHelper.logException(exception, android.support.v4.media.StringBuilders.of("Catch Exception: "), logger, level, exception);
		}
	}

	@Override
	public final boolean isSuspended()
	{
		return suspended;
	}

	/**
	 * True while no call is under way and no room system is being paired (pairing pauses the
	 * service).
	 */
	@Override
	public final boolean isIdle()
	{
		MainService service = MainService.getInstance();
		CallSession session = service.callSession;
		// Example: a session in DISCONNECTED with paused false gives true, and paused true gives
		// false whatever the session state.
		return (session == null || session.state == CallStateNames.DISCONNECTED) && !service.paused;
	}

	/**
	 * Reads the same paused flag that isIdle checks.
	 */
	@Override
	public final boolean isSmartPairing()
	{
		return MainService.getInstance().paused;
	}

	/**
	 * Sets the provision state, 1 being signed out.
	 */
	@Override
	public final void setState(int state)
	{
		Provisioner.INSTANCE.setState(state);
	}

	@Override
	public final void signIn()
	{
		Provisioner.INSTANCE.signInByUser();
	}

	/**
	 * Maps the speaker name to a SpeakerType before any I/O, then sends an EnableSpeakerReq on the
	 * window connection, waits for its response, and posts "EnableSpeakerResp".
	 */
	@Override
	public final void openChannel(String speaker, boolean enabled, int volume, boolean isPlayImmediately)
	{
		VideoInputService windowController = this.windowController;
		int speakerCode = CallEventType.fromName(speaker);
		VideoInputSender videoInputSender = (VideoInputSender)windowController;
		VideoInputSender.log.info("Send EnableSpeakerReq.");
		LegacyIpcClient ipcClient = videoInputSender.connection;
		// Code 0 is rejected. Otherwise ordinals 0 to 7 map to the eight SpeakerType values in the
		// order below, and any other ordinal throws IllegalArgumentException to the caller.
		if (speakerCode == 0)
			throw new IllegalArgumentException("uiSpeakerType is null");
		SpeakerType speakerType;
		switch (IntUtil.ordinal(speakerCode)) {
			default:
				throw new IllegalArgumentException("uiSpeakerType is null");

			case 0:
				speakerType = SpeakerType.RING_BACK;
				break;

			case 1:
				speakerType = SpeakerType.INCOMING_CALL;
				break;

			case 2:
				speakerType = SpeakerType.INCOMING_IM;
				break;

			case 3:
				speakerType = SpeakerType.CONTACT_OFFLINE;
				break;

			case 4:
				speakerType = SpeakerType.ADDED_ME;
				break;

			case 5:
				speakerType = SpeakerType.CONTACT_ONLINE;
				break;

			case 6:
				speakerType = SpeakerType.AUDIO_CALL_TEST;
				break;

			case 7:
				speakerType = SpeakerType.EARLY_MEDIA;
				break;
		}

		try
		{
			if (ipcClient.socket == null)
			{
				LegacyIpcClient.LOGGER.severe("socket is null");
			}
			if (ipcClient.socket.getOutputStream() == null)
			{
				LegacyIpcClient.LOGGER.severe("socket.getOutputStream() is null");
			}
			if (ipcClient.listener == null)
			{
				LegacyIpcClient.LOGGER.severe("listener is null");
			}
			int requestId = IdGenerator.nextId();
			EnableSpeakerReq enableSpeakerReq = new EnableSpeakerReq();
			enableSpeakerReq.setSpeakerType(speakerType);
			enableSpeakerReq.setEnabled(enabled);
			// Unlike setVolume, volume is not range-checked here; it goes into the request
			// unchanged.
			enableSpeakerReq.setVolume(volume);
			enableSpeakerReq.setPlayImmediately(isPlayImmediately);
			ipcClient.listener.registerType(EnableSpeakerResponse.class, requestId);
			XmlMarshaller.writeMessage(enableSpeakerReq, requestId, ipcClient.socket.getOutputStream());
			ipcClient.socket.getOutputStream().flush();
			Object message;
			synchronized (ipcClient.listener.responses)
			{
				while (true)
				{
					message = ipcClient.listener.takeResponse(requestId);
					if (message != null)
					{
						break;
					}
					ipcClient.listener.responses.wait();
				}
			}
			EnableSpeakerResponse enableSpeakerResponse = (EnableSpeakerResponse)message;
		}
		catch (Exception exception)
		{
			Logger logger = LegacyIpcClient.LOGGER;
			Level level = Level.SEVERE;
			LogHelper.logException(exception, android.support.v4.media.StringBuilders.of("Catch Exception: "), logger, level, exception);
		}
		// Posted after the exchange whether it succeeded or failed; not reached when the speaker
		// name was rejected.
		VideoInputSender.postMessage("", "EnableSpeakerResp");
	}
}
