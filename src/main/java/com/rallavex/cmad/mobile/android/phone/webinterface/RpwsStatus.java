/*
 * States ordered from unloaded through loading, pairing and joining.
 */
package com.rallavex.cmad.mobile.android.phone.webinterface;

public enum RpwsStatus {
	RPWS_UNLOAD,
	RPWS_LOADING,
	RPWS_UNPAIRED,
	RPWS_PAIRING,
	RPWS_PAIRED,
	RPWS_JOINING, 
	RPWS_JOINED
	;
}
