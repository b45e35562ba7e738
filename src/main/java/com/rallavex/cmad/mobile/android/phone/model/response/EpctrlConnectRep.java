/*
 * Carries a connect outcome: CommonResponse status plus endpoint id, IP and room name, and two
 * flags that are false unless set.
 */
package com.rallavex.cmad.mobile.android.phone.model.response;

import app.model3.CallEvent;

import java.io.Serializable;

public class EpctrlConnectRep extends CallEvent{
	public Value value;
	
	public static class Value implements Serializable{
		public CommonResponse commonResponse;
		public String epId;
		public String epIp;
		public boolean epCtrlExists;
		public boolean isInMeeting;
		public String roomName;;
	}
}
