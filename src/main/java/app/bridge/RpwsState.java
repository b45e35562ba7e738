/*
 * Maps the controller's numeric state codes 1 to 7 to their names; any other value gives the
 * string "null", not a null reference.
 */
package app.bridge;

public final class RpwsState {

	public static String stateName(int state) {
		if (state == 1)
			return "RPWS_UNLOAD";
		if (state == 2)
			return "RPWS_LOADING";
		if (state == 3)
			return "RPWS_UNPAIRED";
		if (state == 4)
			return "RPWS_PAIRING";
		if (state == 5)
			return "RPWS_PAIRED";
		if (state == 6)
			return "RPWS_JOINING";
		if (state == 7)
			return "RPWS_JOINED";

		return "null";
	}
}
