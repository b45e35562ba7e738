/*
 * Turns a meeting notification into a typed item: the event's Value holds a type name and raw
 * JSON, and parseValue, through Value.parseItem, reads type-specific keys into one BaseItemValue
 * subclass stored in item. Callers must run parseValue before reading item, which stays null until
 * then. Joined and Left share JoinLeftValue, and DialedEpJoined and DialedEpLeft share
 * DialedEpJoinLeftValue, so type is still needed to tell them apart.
 */
package com.rallavex.cmad.mobile.android.phone.model.response;

import app.model3.CallEvent;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class MeetingStatusNotificationRep extends CallEvent {
	public Value value;

	/**
	 * Does nothing when value is null, so no item is produced.
	 */
	public void parseValue(){
		if(null != value){
			value.parseItem();
		}
	}
	
	public static class Value implements Serializable {
		public String type;
		/**
		 * Raw JSON payload, distinct from the outer event's value field, which holds this Value.
		 */
		public JSONObject value;
		public BaseItemValue item;
		
		/** Builds the typed item for the notification type from the raw JSON value. */
		public void parseItem(){
			// Returns early with item unchanged when there is no JSON to read.
			if(null == value){
				return;
			}
			// Types match ignoring case, so recording also selects this branch; a null or unknown
			// type matches no branch and leaves item unchanged.
			if("Recording".equalsIgnoreCase(type)){
				RecordingValue recVal = new RecordingValue();
				// getBooleanValue yields false when the key is absent, and getString yields null.
				recVal.status = value.getBooleanValue("status");
				item = recVal;
			}else if("Chat".equalsIgnoreCase(type)){
				ChatValue chatValue = new ChatValue();
				chatValue.sender = value.getString("sender");
				item = chatValue;
			}else if("Joined".equalsIgnoreCase(type)){
				JoinLeftValue joinVal = new JoinLeftValue();
				joinVal.participant = value.getString("participant");
				item = joinVal;
			}else if("Left".equalsIgnoreCase(type)){
				JoinLeftValue joinVal = new JoinLeftValue();
				joinVal.participant = value.getString("participant");
				item = joinVal;
			}else if("PresentationRights".equalsIgnoreCase(type)){
				PresentationRightsValue prVal = new PresentationRightsValue();
				prVal.participant = value.getString("participant");
				prVal.approved = value.getBooleanValue("approved");
				item = prVal;
			}else if("Privileges".equalsIgnoreCase(type)){
				PrivilegesValue prVal = new PrivilegesValue();
				prVal.RecordingCtrl = value.getBooleanValue("RecordingCtrl");
				prVal.RoomCtrlDial = value.getBooleanValue("RoomCtrlDial");
				prVal.RoomCtrlHangup = value.getBooleanValue("RoomCtrlHangup");
				item = prVal;
			}else if("StatusMessage".equalsIgnoreCase(type)){
				StatusMessageValue val = new StatusMessageValue();
				val.key = value.getString("key");
				val.description = value.getString("description");
				item = val;
			}else if("DialedEpJoined".equalsIgnoreCase(type)){
				DialedEpJoinLeftValue val = new DialedEpJoinLeftValue();
				val.dialString = value.getString("dialString");
				item = val;
			}else if("DialedEpLeft".equalsIgnoreCase(type)){
				DialedEpJoinLeftValue val = new DialedEpJoinLeftValue();
				val.dialString = value.getString("dialString");
				item = val;
			}else if("Meeting".equals(type)){
			    MeetingValue val = new MeetingValue();
                val.key = value.getString("key");
                val.description = value.getString("description");
                item = val;
            }
		}
	}
	
	public static class PrivilegesValue extends BaseItemValue{
		public boolean RoomCtrlDial;
		public boolean RoomCtrlHangup;
		public boolean RecordingCtrl;
	}
	public static class PresentationRightsValue extends BaseItemValue{
		public String participant;
		public boolean approved;
	}
	public static class JoinLeftValue extends BaseItemValue{
		public String participant;
	}
	public static class ChatValue extends BaseItemValue{
		public String sender;
	}
	public static class RecordingValue extends BaseItemValue{
		public boolean status;
	}
	public static class StatusMessageValue extends BaseItemValue{
		public String key;
		public String description;
	}
	public static class DialedEpJoinLeftValue extends BaseItemValue{
		public String dialString;
	}
	public static class MeetingValue extends BaseItemValue{
        public String key;
        public String description;
    }
	/**
	 * Marker base with no members; callers must check the concrete subclass of item before reading
	 * its fields.
	 */
	public static abstract class BaseItemValue implements Serializable{

	}
}
