/*
 * Shared string constants for work with a CCE service: service, command and status names, MEA
 * error and status message keys, meeting status type names, where a pairing came from, a user name
 * and time format patterns. The class holds only fixed values and has no behavior. Changing a
 * value changes the text used everywhere the constant is referenced.
 */
package com.rallavex.cmad.mobile.android.phone.utils;

public class Constants {
	
	//CCE service names
	public static final String SERVICE_AUTHENTICATION = "authentication";
	public static final String SERVICE_LOCATION = "location";
	public static final String SERVICE_EPCTRL = "epctrl";
	public static final String SERVICE_MEETINGCOLLAB = "meetingCollab";
	
	//CCE command names
	public static final String EPCTRL_CAPABILITIES = "epctrlCapabilities";
	/**
	 * Command names mix casing, such as "hangUp" and "dialDtmfDigit". Each value must be kept
	 * exactly as written, since it cannot be derived from the constant's name.
	 */
	public static final String DIAL = "dial";
	public static final String HANGUP = "hangUp";
	public static final String DIAL_DTMF_DIGIT = "dialDtmfDigit";
	public static final String JOIN_CONFERENCE = "joinConference",
							   SET_LOCAL_CAMERA_CONTROL = "setLocalCameraControl";
	
	//CCE status names
	public static final String CALL_STATUS = "callStatus",
							   CAMERA_CONTROL = "cameraControl";
	public static final String VOLUME_LEVEL = "volumeLevel",
							   VOLUME_RANGE = "volumeRange";
	public static final String SET_VOLUME = "setVolume";
	public static final String EP_INACTIVITY = "epInactivity";
	public static final String MUTE_AUDIO = "muteAudio";
	public static final String SET_AUDIO_MUTE = "setAudioMute";
	public static final String AUDIO_MUTE = "audioMute";
	public static final String SET_VIDEO_MUTE = "setVideoMute";
	public static final String VIDEO_MUTE = "videoMute";
	
	/**
	 * The only beacon type value here, written in lower case.
	 */
	public static final String BEACON_TYPE_IBEACON = "ibeacon";
	
	//mea error messages
	public static final String 	MEA_ERROR_RECOVERABLE = "MEA_ERROR_RECOVERABLE",
								MEA_ERROR_UNKNOWN_EXCEPTION = "MEA_ERROR_UNKNOWN_EXCEPTION",
								MEA_ERROR_TOKEN_VALIDATION_FAILED = "MEA_ERROR_TOKEN_VALIDATION_FAILED",
								MEA_ERROR_UNABLE_TO_CONNECT_TO_DMA = "MEA_ERROR_UNABLE_TO_CONNECT_TO_DMA",
								MEA_ERROR_INVALID_MEETING = "MEA_ERROR_INVALID_MEETING",
								MEA_ERROR_LICENSE_DISABLED = "MEA_ERROR_LICENSE_DISABLED",
								MEA_ERROR_ACCESS_DENIED = "MEA_ERROR_ACCESS_DENIED",
								MEA_ERROR_CONFERENCE_IS_LOCKED = "MEA_ERROR_CONFERENCE_IS_LOCKED",
								MEA_ERROR_MISSING_MEETING_PIN = "MEA_ERROR_MISSING_MEETING_PIN",
								MEA_ERROR_INVALID_MEETING_PIN = "MEA_ERROR_INVALID_MEETING_PIN",
								MEA_ERROR_LOBBY_CODE_INVALID = "MEA_ERROR_LOBBY_CODE_INVALID",
								MEA_ERROR_AUTHENTICATION_REQUIRED = "MEA_ERROR_AUTHENTICATION_REQUIRED";
	
	//mea message in status period
	public static final String 	MEA_STATUS_MEETING_ENDED = "MEA_STATUS_MEETING_ENDED",
								MEA_STATUS_CHAIRPERSON_REQUIRED = "MEA_STATUS_CHAIRPERSON_REQUIRED",
								MEA_STATUS_MEETING_NOT_ACTIVE = "MEA_STATUS_MEETING_NOT_ACTIVE",
								MEA_STATUS_MEETING_NOT_STARTED = "MEA_STATUS_MEETING_NOT_STARTED",
								MEA_STATUS_EP_ALREADY_IN_ANOTHER_CALL = "MEA_STATUS_EP_ALREADY_IN_ANOTHER_CALL",
								MEA_STATUS_ATTENDEE_WITH_SAME_ADDRESS_JOINED = "MEA_STATUS_ATTENDEE_WITH_SAME_ADDRESS_JOINED";
																				
	
	//mea error code
	public static final String 	MEA_ERROR_LICENCE_RESOURCE_LIMIT_MSG = "MEA_ERROR_LICENCE_RESOURCE_LIMIT_MSG";

	/**
	 * Meeting status types use capitalised camel case, unlike the MEA keys, whose values repeat
	 * their own constant names.
	 */
	public static final String MT_STATUS_TYPE_MEETING = "Meeting",
							   MT_STATUS_TYPE_PRIVILEGES = "Privileges",
							   MT_STATUS_TYPE_PRESENTATION_RIGHTS = "PresentationRights",
							   MT_STATUS_TYPE_DIALED_EP_JOINED = "DialedEpJoined",
							   MT_STATUS_TYPE_DIALED_EP_LEFT = "DialedEpLeft",
							   MT_STATUS_TYPE_RECORDING = "Recording",
							   MT_STATUS_TYPE_JOINED = "Joined",
							   MT_STATUS_TYPE_STATUS_MESSAGE = "StatusMessage",
							   MT_STATUS_TYPE_CHAT = "Chat",
							   MT_STATUS_TYPE_LEFT = "Left";

	/**
	 * Records which screen or mechanism a CCE pairing came from.
	 */
	public static enum ByodCcePairFrom {
		QR_CODE,	//qrcode screen
		MANUAL_INPUT, //manual connect screen
		PAIRED_HISTORY, //paired history screen
		BEACON //beacon
	}

    public static final String BYOD_USER_NAME = "byod_user";

    /**
     * SimpleDateFormat pattern for 12-hour time with no leading zero on the hour and an AM/PM
     * marker. In an English locale, 14:05 prints as "2:05 PM".
     */
    public static final String PATTERN_HOUR_MINITES_12 = "h:mm aa";
    /**
     * 24-hour pattern with two-digit hours: 14:05 prints "14:05" and 9:05 prints "09:05".
     */
    public static final String PATTERN_HOUR_MINITES_24  = "HH:mm";
    /**
     * The quoted 'Z' is literal text, not a zone field. The output is only UTC if the formatter's
     * own time zone is set to UTC. Milliseconds always take three digits.
     */
    public static final String PATTERN_ISO8601_UTC = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
}
