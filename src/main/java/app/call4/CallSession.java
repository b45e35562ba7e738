/*
 * Tracks one call's live state: id, start time, direction, media settings and per-channel
 * resolution maps, plus global mute flags shared by all sessions. The constructor takes a unique
 * id from a static counter and picks the first state from the direction. finishCall stamps the end
 * time on the call's history entry, saves the log store's pending entry unless its status is
 * missing or "Error", clears that entry and marks the session DISCONNECTED. Volatile makes new
 * references visible across threads but does not guard the SparseArrays' contents.
 */
package app.call4;

import android.util.SparseArray;

import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

import app.event.ChannelStatusEvent;
import app.event.DisplayNameEvent;
import app.event.ResolutionChangedEvent;
import app.model2.CallHistoryEntry;
import app.model2.CallTerminal;
import app.model2.CallType2;
import app.model2.MediaState;
import app.model2.SimpleRecord;
import app.model2.VideoFormat;
import calllog.CallLogStore;

/**
 * Call Session
 * 
 */
public final class CallSession {

	public static final Logger LOGGER = Logger.getLogger(CallSession.class.getName());

	/*
	 * Global Mute
	 */
	public static volatile boolean muted = false;
	/*
	 * Global Video mute
	 */
	public static volatile boolean muteVideo;

	/**
	 * Static, so ids are unique across every session in the process; the first session gets 0.
	 */
	public final static AtomicInteger idCounter = new AtomicInteger();

	public final int id;

	public final Date startTime;

	public volatile int state;

	public final int direction;

	public volatile CallType2 callTypeValue = CallType2.H323;

	public volatile int callRate;

	public volatile boolean audioOnly = false;

	public volatile int currentCamera = 1;

	public volatile MediaState contentStatus = MediaState.UNSUPPORTED;

	public volatile SparseArray<ResolutionChangedEvent> peopleResolution = new SparseArray<ResolutionChangedEvent>();
	public volatile SparseArray<VideoFormat> peopleResolutions = new SparseArray<VideoFormat>();
	public volatile SparseArray<ChannelStatusEvent> resolutions = new SparseArray<ChannelStatusEvent>();
	public volatile ViewRect peopleVideo;

	public volatile VideoFormat contentResolution;
	public volatile CallHistoryEntry callRecord;
	public volatile SimpleRecord callInfo = new SimpleRecord();
	public volatile CallTerminal terminalInfo = new CallTerminal(0);

	public volatile boolean active = true;

	public volatile boolean feccFlag;

	public volatile boolean remoteState;

	public volatile boolean speakerOn = true;

	public volatile SparseArray<DisplayNameEvent> displayNames = new SparseArray<DisplayNameEvent>();

	public CallSession(int callDirection) {
		this.id = idCounter.getAndIncrement();
		this.startTime = new Date();
		this.direction = callDirection;
		// INCOMING (1) starts at INCOMING_CONNECTING; OUTGOING and any other value start at
		// CREATING_CALL.
		this.state = (callDirection == CallDirection.INCOMING) ? CallStateNames.INCOMING_CONNECTING
				: CallStateNames.CREATING_CALL;

	}

	public void finishCall() {

		// A call hung up before CreateCallResp has no record yet.
		if (this.callRecord == null) {
			this.callRecord = CallLogStore.INSTANCE.pendingRecord;
		}
		// After the fallback this can be the same object as the store's pending entry, so the end
		// time set here is also what gets saved below.
		if (this.callRecord != null) {
			this.callRecord.endMillis = System.currentTimeMillis();
		}

		CallLogStore store = CallLogStore.INSTANCE;
		CallHistoryEntry pending = store.pendingRecord;
		if (pending != null) {
			// A null status skips the save just like "Error".
			String result = pending.callStatus;
			// failed calls are not saved to the call log
			if (result != null && !result.equals("Error")) {
				try {
					store.insertRecord(store.pendingRecord);
				} catch (Throwable e) {
					CallLogStore.LOG.severe("When saving callrecord encounters " + e);
				}
			}
			// The record belongs to this call only; a later call that ends without one of its own
			// finds none.
			store.pendingRecord = null;
		}
		// Set last, after logging, even when there was no record to save.
		this.state = CallStateNames.DISCONNECTED;
		// Returns the camera to 1, the same value a new session starts with.
		this.currentCamera = 1;

	}

	@Override
	public String toString() {
		return CallSession.class.getSimpleName() + '[' + "Global MUTE=" + muted + ",GLOBAL VIDEO_MUTE=" + muteVideo
				+ ",id=" + this.id + ",state=" + CallStateNames.nameOf(this.state) + ",callType=" + this.callTypeValue
				+ ",callRate=" + this.callRate + ",audioOnly=" + this.audioOnly + ",contentStatus="
				+ this.contentStatus + ",currentCamera=" + this.currentCamera + ",direction="
				+ CallDirection.nameOf(this.direction) + ",peopleResolution=" + this.peopleResolutions
				+ ",peopleSize=" + this.peopleVideo + ",contentResolution=" + this.contentResolution + ",callInfo="
				+ this.callInfo + ",terminalInfo=" + this.terminalInfo + ",feccflag = " + this.feccFlag + ']';
	}

}
