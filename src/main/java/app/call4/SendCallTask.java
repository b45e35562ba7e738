/*
 * Runnable that places an outgoing call: it keeps the target number, display name, rate and call
 * type with the session, and when run hands a dial request to the app's call controller.
 */
package app.call4;

import com.rallavex.cmad.mobile.android.MainService;

import app.model2.CallType2;
import app.proxy.DialTerminalInfo;
import app.proxy.ProvisionServiceProxy;
import app.signal.CallSignalSender;

/**
 * Send Call Task
 * 
 */
public final class SendCallTask implements Runnable {

	public final CallSession session;

	public final String number;
	public final String displayName;
	public final int rate;
	public final CallType2 callType;

	public SendCallTask(CallSession pSession, String pNumber, String pDisplayName, int pRate, CallType2 pCallType) {
		this.session = pSession;
		this.number = pNumber;
		this.displayName = pDisplayName;
		this.rate = pRate;
		this.callType = pCallType;
	}

	@Override
	public void run() {
		ProvisionServiceProxy proxy = MainService.getInstance().getCallController();
		// The session's callRate is read when the task runs, not when it is built.
		DialTerminalInfo request = new DialTerminalInfo(this.number, this.displayName, this.rate,
				this.session.callRate, this.callType);
		((CallSignalSender) proxy).dialTerminal(request);
	}

}
