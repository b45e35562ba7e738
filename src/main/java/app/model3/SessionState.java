package app.model3;

import app.quavevel.PairingMethod;

public final class SessionState extends CallEvent {
	
	/**
	 * Not set here, so it stays null until assigned.
	 */
	public PairingMethod session;
	
}
