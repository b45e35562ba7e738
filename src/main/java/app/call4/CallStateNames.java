/*
 * Lists the five call state codes, 1 to 5, and maps a code to its name for logs such as
 * CallSession.toString.
 */
package app.call4;

/**
 * Call State
 * 
 */
public final class CallStateNames {

	public static final int CREATING_CALL = 1;
	public static final int DIALING_TERMINAL = 2;
	public static final int INCOMING_CONNECTING = 3;
	public static final int CONNECTED = 4;
	public static final int DISCONNECTED = 5;

	public static String nameOf(int pState) {
		if (pState == CREATING_CALL) {
			return "CREATING_CALL";
		} else if (pState == DIALING_TERMINAL) {
			return "DIALING_TERMINAL";
		} else if (pState == INCOMING_CONNECTING) {
			return "INCOMING_CONNECTING";
		} else if (pState == CONNECTED) {
			return "CONNECTED";
		} else if (pState == DISCONNECTED) {
			return "DISCONNECTED";
		} else {
			// Any code outside 1 to 5, including 0, gives the text "null", not a null reference.
			return "null";
		}
	}

}
